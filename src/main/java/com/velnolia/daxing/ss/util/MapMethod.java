/*
 * Wraps a Baidu MKSearch to run reverse geocoding, POI, driving, walking and transit searches, and
 * reports the current location. Each constructor makes sure the application holds one shared
 * BMapManager and attaches a DS_MapSearch listener. The search methods only start requests. The
 * listener later packs the results into a Bundle and posts them to the handler under a numeric
 * what code, or, when search_type is 0x134, draws the route on mapView. search_type,
 * search_position and search_step are static, so every instance reads and writes the same values.
 * addRoute_ForBus must run before a transit search for its plan and step to take effect.
 */
package com.velnolia.daxing.ss.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 定位和地图方法,用于定位和地图处理
 *
 */
public class MapMethod {

	//变量
	Application application = null;
	Context context = null;
	private Handler handler = null;
	private BaseApplication base = null;
	/**
	 * Stays null with the handler-only constructor, so only the constructors that take a MapView
	 * suit the 0x134 drawing mode.
	 */
	MapView mapView = null;
	public GeoPoint locationPoint = null;

	MKSearch mKSearch = null;
	
	/**
	 * Shared by all instances. Each constructor given a type overwrites it, and a successful
	 * onGetAddrResult resets it to 0, which also leaves the 0x134 drawing mode.
	 */
	static int search_type = 0;
	/**
	 * Plan index chosen through addRoute_ForBus; -1 means draw plan 0 and centre on the route
	 * start.
	 */
	private static int search_position = -1;
	/**
	 * Line index within the chosen plan; read only when search_position is not -1.
	 */
	private static int search_step = -2;
	/**
	 * Last key given to doSearchSuggestion; onGetSuggestionResult leaves out suggestions equal to
	 * it.
	 */
	String suggestion_key = null;
	//构造方法
	public MapMethod(Application application, Context context, Handler handler, int type){
		this.application = application;
		this.context = context;
		this.handler = handler;
		search_type = type;

		base = (BaseApplication) this.application;
		// The BMapManager lives on BaseApplication and is created and initialised only when it is
		// absent, so all instances share it.
		if(base.mBMapMan==null){
			base.mBMapMan = new BMapManager(application);
			base.mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		}
		mKSearch = new MKSearch();
		// The listener is an inner class, so its callbacks use this instance's handler, context
		// and mapView.
		mKSearch.init(base.mBMapMan, new DS_MapSearch());
	}
	
	/**
	 * Drawing form; handler is left null here, so use the five-argument form when callbacks must
	 * also post messages.
	 */
	public MapMethod(Application application, Context context, MapView mapView){
		this.application = application;
		this.context = context;
		this.mapView = mapView;
		
		base = (BaseApplication) this.application;
		if(base.mBMapMan==null){
			base.mBMapMan = new BMapManager(application);
			base.mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		}
		mKSearch = new MKSearch();
		mKSearch.init(base.mBMapMan, new DS_MapSearch());
	}
	
	public MapMethod(Application application, Context context, MapView mapView, Handler handler, int type){
		// Reuses the three-argument constructor for context and mapView, then adds the handler and
		// the search type.
		this(application,context,mapView);
		this.handler = handler;
		search_type = type;
		
		base = (BaseApplication) this.application;
		if(base.mBMapMan==null){
			base.mBMapMan = new BMapManager(application);
			base.mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		}
		mKSearch = new MKSearch();
		mKSearch.init(base.mBMapMan, new DS_MapSearch());
	}
	
	//捕捉实时定位
	public void catchLocation(){
		
		// When the application already has a fix, the stored coordinates and address are sent at
		// once as strings under what 17. Otherwise the handler is handed to BaseApplication
		// through setHandler and nothing is sent here.
		if(BaseApplication.LOCATION_FLAG){
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("MAP_LONGITUDE", ""+BaseApplication.LONGITUDE);
			bundle.putString("MAP_LATITUDE", ""+BaseApplication.LATITUDE);
			bundle.putString("ADDRESS", ""+BaseApplication.ADDRESS);

			msg.setData(bundle);
			msg.what =17;
			handler.sendMessage(msg);
		}else{
			//系统默认传到应用程序
			BaseApplication base =  (BaseApplication) application;
			base.setHandler(handler);
		}		
	}
	
	//地址查询
	public void search_poi(final GeoPoint point_centure, final GeoPoint point_furthest, final String keyword){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The option index is which: 0 searches the box between point_centure and point_furthest,
		// 1 searches all of 北京, and 2 searches within radius 2000 of point_centure. Each result
		// comes back through onGetPoiResult.
		builder.setItems(new String[] { "范围检索", "城市检索", "周边检索" }, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:mKSearch.poiSearchInbounds(keyword,point_centure,point_furthest);break;
						case 1:mKSearch.poiSearchInCity("北京", keyword);break;
						case 2:mKSearch.poiSearchNearBy(keyword, point_centure, 2000);break;
						}
						
					}
					
				});
		builder.create().show();		
		
	}
	
	//执行地址转换
	public void doSearchAddress(GeoPoint point){
		System.out.println("执行地址转换方法了");
		// The result arrives in onGetAddrResult, which replies with what 21 or 404.
		mKSearch.reverseGeocode(point);
	}
	
	//执行搜索建议
	public void doSearchSuggestion(String key, int city){
		
		suggestion_key = key;
		
		// Page capacity 20 matches the cap in onGetPoiResult. This is a city POI search, so its
		// results arrive there as what 0x14.
		MKSearch.setPoiPageCapacity(20);
		mKSearch.poiSearchInCity("北京", key);
		
	}
	
	//执行驾车搜索
	public void doSearchDrivingRoute(GeoPoint startp, GeoPoint endp, int type){
		//设置起终点
		MKPlanNode start = new MKPlanNode();
		start.pt = startp;
		MKPlanNode end = new MKPlanNode();
		end.pt = endp;
		// 0x45 gives driving policy 2, 0x46 gives 1, and 0x40 or any other code gives 0.
		switch(type){
		case 0x45:mKSearch.setDrivingPolicy(2);break;
		case 0x46:mKSearch.setDrivingPolicy(1);break;
		case 0x40:mKSearch.setDrivingPolicy(0);break;
			default:mKSearch.setDrivingPolicy(0);break;
		}
		// The result arrives in onGetDrivingRouteResult.
		mKSearch.drivingSearch("北京", start, "北京", end);
	}
	
	//执行步行搜索
	public void doSearchWalkRoute(GeoPoint startp, GeoPoint endp, int type){
		//设置起终点
		MKPlanNode start = new MKPlanNode();
		start.pt = startp;
		MKPlanNode end = new MKPlanNode();
		end.pt = endp;
		switch(type){
		case 0x45:mKSearch.setDrivingPolicy(2);break;
		case 0x46:mKSearch.setDrivingPolicy(1);break;
		case 0x40:mKSearch.setDrivingPolicy(0);break;
		default:mKSearch.setDrivingPolicy(0);break;
		}
		// The result arrives in onGetWalkingRouteResult.
		mKSearch.walkingSearch("北京", start, "北京", end);
	}
	
	//执行公交搜索
	public void doSearchBusRoute(GeoPoint startp, GeoPoint endp, int type){
		//设置起终点
		MKPlanNode start = new MKPlanNode();
		start.pt = startp;
		MKPlanNode end = new MKPlanNode();
		end.pt = endp;
		// 0x42, 0x43 and 0x44 give transit policies 4, 5 and 6; 0x40 or any other code gives 3.
		switch(type){
		case 0x42:mKSearch.setTransitPolicy(4);break;
		case 0x43:mKSearch.setTransitPolicy(5);break;
		case 0x44:mKSearch.setTransitPolicy(6);break;
		case 0x40:mKSearch.setTransitPolicy(3);break;
		default:mKSearch.setTransitPolicy(3);break;
		}
		// The result arrives in onGetTransitRouteResult.
		mKSearch.transitSearch("北京", start, end);
	}
	
	//处理其他路线的情况
	public void other_transferData(MKTransitRouteResult result){
		// Called after plan 0 has gone out as what 18. It sends every plan, plan 0 included, in
		// one what 19 message, with keys prefixed by the plan index such as "NO.0 ROUTE_TITLE".
		int PLAN_NUM = result.getNumPlan();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		for(int m=0;m<PLAN_NUM;m++){
			//整理数据
			MKTransitRoutePlan plan = result.getPlan(m);
			int line_num = plan.getNumLines();
			// One entry per ride plus two trailing entries for walking to and reaching the
			// destination, so two lines give four entries.
			String data[]=new String[line_num+2];
			String line_carName="";
			for(int j=0;j<line_num;j++){
				MKLine mkLine = plan.getLine(j);
				MKPoiInfo startstopInfo = mkLine.getGetOnStop();
				MKPoiInfo endstopInfo = mkLine.getGetOffStop();
				
				//去掉线路名中括号及之后的部分
				String lineName = mkLine.getTitle();
				int k = lineName.indexOf('(');
				// k>0 keeps the whole name when there is no bracket or the bracket is the first
				// character; "300(A)" becomes "300".
				if(k>0){
					lineName = lineName.substring(0, k);
				}
				
				String startPointName = startstopInfo.name;
				String endPointName = endstopInfo.name;
				// Names are joined with "->", so lines A and B give "A->B".
				if(j==line_num-1){
					line_carName+=lineName;
				}else{
					line_carName+=lineName+"->";
				}
				data[j]="从 "+startPointName+"乘坐"+lineName+",在 "+endPointName+"下车";
				data[line_num]="步行到达终点";
				data[line_num+1]="到达终点";
				// Both keys are rewritten on every line, so the last pass leaves the full title; a
				// plan with no lines adds no keys.
				bundle.putString("NO."+m+" "+"ROUTE_TITLE",line_carName);
				bundle.putStringArray("NO."+m+" "+"ROUTE_MESSAGE", data);
			}
		}
		msg.setData(bundle);
		msg.what = 19;
		handler.sendMessage(msg);
	}

	
	//定义公交路线的路径
	public void addRoute_ForBus(int position, int step){
		// Stored statically for the next transit result in 0x134 mode. That result draws this
		// plan, centres on this step's boarding stop, then resets both values.
		search_position = position;
		search_step = step;
	}
	
	//监听器
	public class DS_MapSearch implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			
			System.out.println("反解完成");
			// Any non-zero error code posts an empty what 404 message.
			if(iError != 0){
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}else{
				String add = result.strAddr;
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("ROUTE_TITLE", add);	
				
				// Only 0x21 and 0x22 are echoed back under "type"; any other search_type leaves
				// the bundle without that key.
				if(search_type == 0x21){
					bundle.putInt("type", 0x21);
				}else if(search_type == 0x22){
					bundle.putInt("type", 0x22);
				}
				
				System.out.println("返回地址信息"+add);
				msg.setData(bundle);
				msg.what = 21;
				System.out.println("b");
				handler.sendMessage(msg);
				System.out.println("c");
				search_type = 0;
			}		
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {
			
			// Only a null result leads to what 404.
			if(result == null){
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}else{
			
				// Outside drawing mode, plan 0 is sent as what 18 with line names kept whole, then
				// other_transferData sends all plans as what 19 with brackets stripped.
				if(search_type != 0x134){
				
					//整理数据
					MKTransitRoutePlan plan = result.getPlan(0);
					int line_num = plan.getNumLines();
					String data[]=new String[line_num+2];
					
					String line_carName="";
					
					for(int j=0;j<line_num;j++){
						MKLine mkLine = plan.getLine(j);
						MKPoiInfo startstopInfo = mkLine.getGetOnStop();
						MKPoiInfo endstopInfo = mkLine.getGetOffStop();
						
						String lineName = mkLine.getTitle();
						String startPointName = startstopInfo.name;
						String endPointName = endstopInfo.name;
						if(j==line_num-1){
							line_carName+=lineName;
						}else{
							line_carName+=lineName+"->";
						}
						data[j]="从"+startPointName+"乘坐"+lineName+",在"+endPointName+"下车";
						
					}
					data[line_num]="步行到达终点";
					data[line_num+1]="到达终点";
					//发送消息，将路线数据发送给handler
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("ROUTE_TITLE",line_carName);
					bundle.putStringArray("ROUTE_MESSAGE", data);
					msg.setData(bundle);
					msg.what = 18;
					handler.sendMessage(msg);
					
					//处理另外路线的情况
					other_transferData(result);
					
				}else{

					// With no plan chosen, plan 0 is drawn and the view moves to the route start.
					if(search_position == -1){
						
						//绘制路线
						TransitOverlay routeOverlay = new TransitOverlay((Activity) context,mapView);
						//设置路线数据
						routeOverlay.setData(result.getPlan(0));
						//清除原有图层
						mapView.getOverlays().clear();
						//在图层中加入，路线图
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						//移动到起点
						mapView.getController().animateTo(result.getStart().pt);
						
					}else{

						//绘制路线
						TransitOverlay routeOverlay = new TransitOverlay((Activity) context,mapView);
						//设置路线数据
						routeOverlay.setData(result.getPlan(search_position));
						//清除原有图层
						mapView.getOverlays().clear();
						//在图层中加入，路线图
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						//移动到所选步骤的站点
						if(search_step<result.getPlan(search_position).getNumLines()){
							// A step below the plan's line count names a ride, so the view centres
							// on that line's boarding stop.
							mapView.getController().animateTo(result.getPlan(search_position).getLine(search_step).getGetOnStop().pt);	
						}else{
							// The two trailing entries (walking, arrival) centre on the last
							// line's get-off stop instead.
							mapView.getController().animateTo(result.getPlan(search_position).getLine(result.getPlan(search_position).getNumLines()-1).getGetOffStop().pt);
						}
						// Reset so that a later transit result with no new addRoute_ForBus call
						// draws plan 0 again.
						search_position = -1;
						search_step = -1;
					}
					
				}
								
				
			}
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {

			if(result == null){
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}else{
				
				// Only the first route of plan 0 is reported.
				if(search_type != 0x134){
					//整理数据
					MKRoute route = result.getPlan(0).getRoute(0);
				
					// Three parallel arrays indexed by step hold the instruction text and the step
					// point's longitude and latitude as E6 integer strings. For example,
					// "116404000" is the nine-digit form that LocationFormat.formatLon turns back
					// into 116.404.
					String data[]=new String[route.getNumSteps()];
					String long_data[]=new String[route.getNumSteps()];
					String lati_data[]=new String[route.getNumSteps()];
					
					for(int j=0;j<route.getNumSteps();j++){
						MKStep mk = route.getStep(j);
						data[j]=mk.getContent();
						long_data[j]=""+mk.getPoint().getLongitudeE6();
						lati_data[j]=""+mk.getPoint().getLatitudeE6();
					}
					//发送消息，将路线数据发送给handler
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("ROUTE_TITLE","步行信息");
					bundle.putStringArray("ROUTE_MESSAGE", data);
					bundle.putStringArray("MAP_LONGITUDE", long_data);
					bundle.putStringArray("MAP_LATITUDE", lati_data);			
					msg.setData(bundle);
					msg.what = 18;
					handler.sendMessage(msg);
					
				}else{
					
					//绘制路线
					RouteOverlay routeOverlay = new RouteOverlay((Activity) context,mapView);
					//设置路线数据
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					//清除原有图层
					mapView.getOverlays().clear();
					//在图层中加入，路线图
					mapView.getOverlays().add(routeOverlay);
					mapView.refresh();
					//移动到起点
					mapView.getController().animateTo(result.getStart().pt);
					
					// A what 18 message still goes out in drawing mode, but with no bundle, so the
					// receiver must handle missing route data.
					Message msg = new Message();
					msg.what = 18;
					handler.sendMessage(msg);
					
				}
							
			}

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {
			if(result == null){
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}else{
				
				// Same flow as the walking callback: plan 0's first route becomes parallel step
				// arrays sent as what 18, titled 驾车信息.
				if(search_type != 0x134){
					//整理数据
					MKRoute route = result.getPlan(0).getRoute(0);
					
					String data[]=new String[route.getNumSteps()];
					String long_data[]=new String[route.getNumSteps()];
					String lati_data[]=new String[route.getNumSteps()];
					
					for(int j=0;j<route.getNumSteps();j++){
						MKStep mk = route.getStep(j);
						data[j]=mk.getContent();
						long_data[j]=""+mk.getPoint().getLongitudeE6();
						lati_data[j]=""+mk.getPoint().getLatitudeE6();
					}
					//发送消息，将路线数据发送给handler
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("ROUTE_TITLE","驾车信息");
					bundle.putStringArray("ROUTE_MESSAGE", data);
					bundle.putStringArray("MAP_LONGITUDE", long_data);
					bundle.putStringArray("MAP_LATITUDE", lati_data);
					msg.setData(bundle);
					msg.what = 18;
					handler.sendMessage(msg);			
					
				}else{
					
					//绘制路线
					RouteOverlay routeOverlay = new RouteOverlay((Activity) context,mapView);
					//设置路线数据
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					//清除原有图层
					mapView.getOverlays().clear();
					//在图层中加入，路线图
					mapView.getOverlays().add(routeOverlay);
					mapView.refresh();
					//移动到起点
					mapView.getController().animateTo(result.getStart().pt);

					// As in the walking case, the drawing branch posts a bare what 18.
					Message msg = new Message();
					msg.what = 18;
					handler.sendMessage(msg);
					
				}
				
			}
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			
			
		}
		
		//地址显示 suggestion
		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
			
			if(result == null){
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}else{
				
				ArrayList<MKSuggestionInfo> data = result.getAllSuggestions();
				int size = data.size();
				
				//统计与关键字不同的建议数
				int num = 0;
				// Two passes are made. The first counts suggestions whose key differs from
				// suggestion_key so the array is sized exactly, and the second copies them in
				// order. With key 天安门 and suggestions 天安门 and 天安门广场, only 天安门广场 is sent.
				for(int k=0;k<size;k++){
					if(!result.getSuggestion(k).key.equals(suggestion_key)){
						num++;
					}
				}
				
				String s[] = new String[num];
				int j = 0;
				for(int k=0;k<size;k++){
					if(!result.getSuggestion(k).key.equals(suggestion_key)){
						s[j] = result.getSuggestion(k).key;
						j++;
					}
				}
				
				//发送消息，将建议数据发送给handler
				Message msg = new Message();
				Bundle bundle = new Bundle();
				
				bundle.putString("ROUTE_TITLE","Suggestion");
				bundle.putStringArray("ROUTE_MESSAGE", s);

				msg.setData(bundle);
				// 0x14 is the code onGetPoiResult also uses, but this bundle carries only names,
				// with no address or coordinate arrays.
				msg.what = 0x14;
				
				handler.sendMessage(msg);
			}
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {	
			
			// Only a null result leads to what 404; type and iError are not read.
			if(result != null){
				int ss = result.getNumPois();
				// At most 20 results are sent, matching the page capacity set in
				// doSearchSuggestion; 35 POIs give 20 entries.
				if(ss>20){
					ss=20;
				}

				// Four parallel arrays indexed by POI hold the name, the address, and the E6
				// longitude and latitude strings.
				String data[] = new String[ss];
				String data_add[] = new String[ss];
				String data_longitude[] = new String[ss];
				String data_latitude[] = new String[ss];
				
				for(int i=0;i<ss;i++){
					final MKPoiInfo infos = result.getPoi(i);
					data[i]=infos.name;
					data_add[i]=infos.address;
					data_longitude[i]=""+infos.pt.getLongitudeE6();
					data_latitude[i]=""+infos.pt.getLatitudeE6();
					
				}
				
				//发送消息，将检索结果发送给handler
				Message msg = new Message();
				Bundle bundle = new Bundle();
				
				bundle.putString("ROUTE_TITLE", "Suggestion");
				bundle.putStringArray("ROUTE_MESSAGE", data);
				bundle.putStringArray("ROUTE_ADDRESS", data_add);
				bundle.putStringArray("MAP_LONGITUDE", data_longitude);
				bundle.putStringArray("MAP_LATITUDE", data_latitude);
				
				msg.setData(bundle);
				msg.what = 0x14;
				
				handler.sendMessage(msg);

				
			}else{
				//发送消息，检索错误
				Message msg = new Message();
				msg.what = 404;
				handler.sendMessage(msg);
			}
			
		}
		
	}
	
	
}
