/*
 * Map screen for correcting a seller's position. onCreate builds a GeoPoint from the extras,
 * falling back to a fixed point when they are missing, unparsable or zero, centres the map on it
 * and pins the pop view there. MoveOverlay moves the pin and selectPoint on each tap, and
 * showPoint mirrors selectPoint into the two labels. Saving runs AsyncChangePosition, which sends
 * the label texts plus the typed note through Correction and finishes on success. The shared
 * BMapManager is created once on the application and is started and stopped with this activity.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.network.Correction;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

/**
 * 商家位置纠错：地图上标出商家原位置（extras "longitude"、"latitude"，单位为度），
 * 用户点击地图移动标记后提交新位置（extra "sid" 为商家）。
 */
public class ChangeGeoPosition_Activity extends Activity {
	private MapView mapView = null;
	private View pop = null;
	/**
	 * Holds microdegrees, since GeoPoint stores degrees times one million; every tap replaces it.
	 */
	private GeoPoint selectPoint = null;
	private TextView text_map_lon = null;
	private TextView text_map_lat = null;
	private EditText edit_chg_geop_message = null;
	private OperationSharedPreferance shared = null;
	private ProgressDialog dialog = null;
	private ResultForNetworkInterface resultFromNetwork = null;
	private int sid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication application = (BaseApplication) this.getApplication();
		// The manager lives on BaseApplication, so it is created and initialised only when a
		// screen finds it still null.
		if (application.mBMapMan == null) {
			application.mBMapMan = new BMapManager(getApplication());
			application.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		setContentView(R.layout.activity_chg_geoposition);
		text_map_lon = (TextView) findViewById(R.id.text_map_lon);
		text_map_lat = (TextView) findViewById(R.id.text_map_lat);
		edit_chg_geop_message = (EditText) findViewById(R.id.edit_chg_geop_message);
		Button button_chg_geop_save = (Button) findViewById(R.id.button_chg_geop_save);
		Button back = (Button) findViewById(R.id.button_linelistmap_back);
		shared = new OperationSharedPreferance(this);
		sid = getIntent().getIntExtra("sid", 0);

		// 商家坐标无效时使用默认位置
		try {
			// GeoPoint takes latitude first, in degrees times 1E6, so a latitude of "39.5" becomes
			// 39500000; a missing extra or non-numeric text throws and ends in the catch.
			selectPoint = new GeoPoint(
					(int) (Double.parseDouble(getIntent().getStringExtra("latitude")) * 1E6),
					(int) (Double.parseDouble(getIntent().getStringExtra("longitude")) * 1E6));
		} catch (Exception e) {
			selectPoint = null;
		}
		// A zero in either component is treated like a failed parse, so an extra of "0" also gives
		// the fallback point.
		if (selectPoint == null || selectPoint.getLatitudeE6() == 0
				|| selectPoint.getLongitudeE6() == 0) {
			selectPoint = new GeoPoint(39732471, 116348179);
		}

		mapView = (MapView) findViewById(R.id.map_busline);
		mapView.getController().setCenter(selectPoint);
		mapView.getController().setZoom(18);
		// 标记商家位置
		pop = getLayoutInflater().inflate(R.layout.pop_chgposition, null);
		// The pin is added once here; onTap only changes the layout of this same view, so it must
		// be attached before any tap.
		mapView.addView(pop, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, selectPoint,
				MapView.LayoutParams.BOTTOM_CENTER));
		// 只用于接收地图点击
		mapView.getOverlays().add(new MoveOverlay(null, null));
		mapView.refresh();
		// The labels are filled now because AsyncChangePosition reads the submitted coordinates
		// back from them.
		showPoint();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_chg_geop_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckInternet.isConect(ChangeGeoPosition_Activity.this)) {
					dialog = ProgressDialog.show(ChangeGeoPosition_Activity.this,
							null, "请稍后...", false, true);
					new AsyncChangePosition().execute();
				} else {
					Toast.makeText(ChangeGeoPosition_Activity.this,
							"您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showPoint() {
		// Dividing by 1E6 gives a double, so 116348179 shows as 116.348179 in the label.
		text_map_lon.setText("经度：" + selectPoint.getLongitudeE6() / 1E6);
		text_map_lat.setText("纬度：" + selectPoint.getLatitudeE6() / 1E6);
	}

	/* 点击地图，把标记移到点击处 */
	public class MoveOverlay extends ItemizedOverlay<OverlayItem> {
		public MoveOverlay(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}

		@Override
		public boolean onTap(GeoPoint point, MapView map) {
			// Returning true consumes the tap; the pin, the map centre and the labels all follow
			// the tapped point.
			selectPoint = point;
			mapView.updateViewLayout(pop, new MapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,
					MapView.LayoutParams.BOTTOM_CENTER));
			mapView.getController().animateTo(point);
			mapView.refresh();
			showPoint();
			return true;
		}
	}

	/**
	 * 错误类型取纠错列表中的位置错误项，新坐标和说明写在意见中。
	 */
	class AsyncChangePosition extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String type = getResources().getStringArray(R.array.str_errortapy)[1];
			// The opinion is built from the label texts with their prefixes, the longitude label
			// first and then the latitude label, followed by the note when one was typed.
			String opinion = text_map_lon.getText() + "，" + text_map_lat.getText();
			String message = edit_chg_geop_message.getText().toString().trim();
			if (!message.equals("")) {
				opinion = opinion + "，" + message;
			}
			// The result goes into a field that onPostExecute reads; a null result is reported the
			// same as an unsuccessful one.
			resultFromNetwork = new Correction().errorCorrection(String.valueOf(sid),
					String.valueOf(shared.getUserID()), type, "", opinion);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (resultFromNetwork != null && resultFromNetwork.isSuccess()) {
				Toast.makeText(ChangeGeoPosition_Activity.this,
						"感谢您对商家信息的反馈，我们会尽快核实，谢谢", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(ChangeGeoPosition_Activity.this, "纠错失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		BaseApplication application = (BaseApplication) this.getApplication();
		// The map view and the shared manager are paused before super.onPause, and the progress
		// dialog is cancelled so it does not outlast the screen; onResume starts both again.
		mapView.onPause();
		if (application.mBMapMan != null) {
			application.mBMapMan.stop();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication application = (BaseApplication) this.getApplication();
		mapView.onResume();
		if (application.mBMapMan != null) {
			application.mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
