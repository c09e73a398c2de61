/*
 * Shows the signed-in user's collected sellers in a list, fetching them page by page from the
 * network and letting the user remove entries. onResume starts AsyncGetDataFromNetwork, whose
 * onPostExecute turns each Collection into a Seller and passes the batch to notifyListView.
 * notifyListView merges the batch into sellerList and switches between the list and the
 * empty-state text. A shared deleteFlag puts the screen into delete mode: the manage button,
 * return button, back key and onPause toggle it, CollectionAdapter reads it to show per-row delete
 * icons, and isEnabled uses it to block row clicks. Tapping a delete icon removes the row locally
 * at once and then runs AysncTaskDeleteCollection, which deletes on the server and, after a
 * success reply, in the local store.
 */
package com.velnolia.daxing.ss.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateSeller;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Collection;
import com.velnolia.daxing.ss.entity.CollectionListResult;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.network.CollectionNetwork;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.Exit;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActicity {
    private ListView listView_collection = null;

    private Button button_manage = null;

    private Button button_return = null;

    private TextView textViewNoData = null;

    private ImageView imageViewMask = null;

    private CollectionAdapter adapter = null;

    /**
     * Delete-mode switch: 1 while delete icons and the mask are shown, 0 otherwise. Each toggle is
     * followed by notifyListView so rows are rebuilt with the new mode.
     */
    private int deleteFlag = 0;

    public static final String ACTIVITY_INTENT_OR_IAFO = "ACTIVITY_INTENT_OR_IAFO";

    private CollectionNetwork collectionNetwork = null;

    private CollectionListResult collectionResult = null;

    Seller seller = null;

    List<Collection> collectionList = null;

    private List<Seller> sellerList = null;

    private List<Seller> newsellerList = null;

    private Button footerButton = null;

    /**
     * Holds only the task started by the footer button; the task started in onResume is not stored
     * here.
     */
    private AsyncGetDataFromNetwork asyncTask = null;

    /**
     * These paging values stay -1 until the first response. onPostExecute then overwrites all
     * three with what the server reports, and showMore compares them to decide on the footer
     * button.
     */
    private int total = -1;

    private int pageNumber = -1;

    private int pageSize = -1;

    /**
     * Read from shared preferences in onResume and sent as the first parameter of both the list
     * and delete requests.
     */
    private int uid;

    private View view = null;

    private LinearLayout relat_footer = null;

    private Exit exit = null;

    public RadioButton radioButtonHome = null;

    static int times = 0;

    /**
     * Set to false when notifyListView shows the empty state. While it is false the manage button
     * ignores taps apart from logging its analytics event.
     */
    private boolean hasData = true;

    private AsyncImageLoader asyncImageLoader = null;

    private OperateSellerClass operateSellerClass = null;

    private ProgressBar progressBar = null;

    private OperationSharedPreferance operationSharedPreferance = null;

    /**
     * Set true on each logged-in resume so the first notifyListView afterwards clears the old rows
     * before adding the fresh page. notifyListView resets it, so later footer pages append
     * instead.
     */
    private boolean newTask = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        initView();

        initData();

        setListener();
    }

    private void initView() {

        listView_collection = (ListView) findViewById(R.id.listView_collection);

        textViewNoData = (TextView) findViewById(R.id.textView_noData);

        button_manage = (Button) findViewById(R.id.button_manage);

        button_return = (Button) findViewById(R.id.button_collect_return);

        imageViewMask = (ImageView) findViewById(R.id.imageView_mask);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The footer is inflated without a parent and attached before initData sets the adapter,
        // since ListView on older platform versions requires footers to be added before
        // setAdapter. Its loading layout and load button start hidden until showMore or a running
        // request reveals them.
        view = LayoutInflater.from(CollectionActivity.this).inflate(
                R.layout.view_listfooter_2, null);
        footerButton = (Button) view.findViewById(R.id.loadButton);

        relat_footer = (LinearLayout) view.findViewById(R.id.linearlayout);

        listView_collection.addFooterView(view);
        relat_footer.setVisibility(View.GONE);
        footerButton.setVisibility(View.GONE);
    }

    private void initData() {
        exit = new Exit();
        context = this;
        asyncImageLoader = BaseApplication.asyncImageLoader;
        operateSellerClass = new OperateSellerClass(this);
        operationSharedPreferance = new OperationSharedPreferance(this);
        sellerList = new ArrayList<Seller>();
        collectionList = new ArrayList<Collection>();

        // The adapter ignores the list passed here and always reads the sellerList field. That way
        // notifyListView can replace sellerList with a different list object and the adapter still
        // follows it.
        adapter = new CollectionAdapter(this, sellerList);
        listView_collection.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);

        collectionNetwork = new CollectionNetwork(this);
    }

    private void setListener() {
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In delete mode the return button only leaves delete mode and redraws the rows.
                // It finishes the activity only from normal mode, matching how onKeyDown handles
                // the back key.
                if (deleteFlag == 1) {
                    deleteFlag = 0;
                    button_manage.setText("删除");
                    imageViewMask.setVisibility(View.GONE);
                    notifyListView(sellerList, false);
                } else {
                    finish();
                }

            }
        });

        button_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (hasData) {
                    // The current mode is read from the button label. The delete label means
                    // normal mode, so the tap switches to the cancel label and delete mode, and a
                    // tap on the cancel label does the reverse.
                    if (button_manage.getText().equals("删除")) {
                        button_manage.setText("取消");
                        deleteFlag = 1;
                        imageViewMask.setVisibility(View.VISIBLE);
                    } else {
                        button_manage.setText("删除");
                        deleteFlag = 0;
                        imageViewMask.setVisibility(View.GONE);
                    }
                    notifyListView(sellerList, false);
                }
                MobclickAgent.onEvent(CollectionActivity.this, "COLA_MG");
            }
        });

        listView_collection
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Row clicks act only in normal mode. isEnabled already disables rows in
                        // delete mode, so this is a second guard.
                        if (deleteFlag == 0) {
                            // The footer is a selectable list row too, so tapping it gives a
                            // position equal to sellerList.size(). The resulting out-of-bounds
                            // exception is caught here and the list is simply redrawn.
                            try {
                                startActivity(new Intent(
                                        CollectionActivity.this,
                                        Organization_Result_DetailActivity.class)
                                        .putExtra("ACTIVITY_INTENT_OR_IAFO",
                                                (Serializable) sellerList.get(position))
                                        .putExtra("ACTIVITY_FLAG",
                                                "COLLECTION_FLAG"));

                            } catch (Exception e) {
                                Log.e("ConllectionActivity", "indexOfBounds");
                                notifyListView(sellerList, false);
                            }

                        }

                    }
                });

        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // pageNumber holds the page the server reported last, so incrementing it requests
                // the next one; e.g. after page 1 this asks for page 2. While the request runs,
                // the loading layout replaces the button.
                pageNumber++;
                if (CheckInternet.isConect(CollectionActivity.this)) {
                    asyncTask = new AsyncGetDataFromNetwork();
                    asyncTask.execute(new String[]{uid + "",
                            pageNumber + "",
                            AsyncGetDataFromNetwork.PAGE_SIZE});
                    relat_footer.setVisibility(View.VISIBLE);
                    footerButton.setVisibility(View.GONE);
                } else {
                    relat_footer.setVisibility(View.GONE);
                    Toast.makeText(CollectionActivity.this, "您的网络出错了，请检查网络连接",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Redraws the list from a message. The bundle carries the sellers under "key", wrapped in
     * ListTemp, and msg.obj carries the Boolean passed to notifyListView as isHaveData. The
     * activity is held weakly so a pending message does not keep it alive.
     */
    static class MHandler extends Handler {
        private WeakReference<CollectionActivity> weakReference = null;

        public MHandler(CollectionActivity collectionActivity) {
            weakReference = new WeakReference<CollectionActivity>(
                    collectionActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CollectionActivity activity = weakReference.get();
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            ListTemp listTemp = (ListTemp) bundle.getSerializable("key");

            activity.notifyListView(listTemp.getSellers(), (Boolean) msg.obj);
        }

    }

    /**
     * Wraps a seller list so it can travel in a Bundle as one Serializable value. As a non-static
     * inner class it also holds a reference to the enclosing activity.
     */
    class ListTemp implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<Seller> sellers = null;

        public ListTemp(List<Seller> sellers) {
            this.sellers = sellers;
        }

        public List<Seller> getSellers() {
            return sellers;
        }

        public void setSellers(List<Seller> sellers) {
            this.sellers = sellers;
        }
    }

    /**
     * Merges or replaces the shown data, then picks the list view or the empty view. With
     * isHaveData true, the sellers are a freshly fetched page appended to sellerList; with false,
     * they become sellerList as is, and the false calls outside MHandler pass sellerList itself
     * just to redraw. The empty check looks at the sellers argument, not at the merged sellerList,
     * so an empty argument switches to the empty-state text and also resets delete mode.
     */
    private void notifyListView(List<Seller> sellers, boolean isHaveData) {

        if (newTask) {
            sellerList.clear();
            newTask = false;
        }

        if (isHaveData) {
            newsellerList = sellers;
            // A null or empty page adds nothing and leaves the footer button as it was, because
            // showMore is reached only from here.
            if (newsellerList != null && newsellerList.size() > 0) {
                sellerList.addAll(newsellerList);
                showMore(total);
            }

        } else {
            sellerList = sellers;
        }

        progressBar.setVisibility(View.GONE);
        if (sellers != null && !sellers.isEmpty()) {
            hasData = true;
            adapter.notifyDataSetChanged();
            button_manage.setClickable(true);
            button_manage.setVisibility(View.VISIBLE);
            textViewNoData.setVisibility(View.GONE);
            listView_collection.setVisibility(View.VISIBLE);

        } else {
            hasData = false;
            textViewNoData.setText("您尚未收藏任何商家，快去收藏吧");
            textViewNoData.setVisibility(View.VISIBLE);
            button_manage.setText("删除");
            deleteFlag = 0;
            button_manage.setClickable(false);
            button_manage.setVisibility(View.GONE);
            listView_collection.setVisibility(View.GONE);
            imageViewMask.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer load button only when the server's page size is at least 500 and rows
     * remain beyond the pages seen so far. Example: pageNumber 1, pageSize 500 and total 1200 give
     * 500 < 1200, so the button appears; pageNumber 0 makes the product 0 and the button stays
     * hidden. Returns whether the button was shown.
     */
    private boolean showMore(int total) {

        boolean status = false;

        if (pageSize >= AsyncGetDataFromNetwork.PAGE_SIZE_500_INT) {
            if (total > pageNumber * pageSize && pageNumber * pageSize > 0
                    && total > 0) {
                footerButton.setVisibility(View.VISIBLE);
                status = true;
            } else if (total <= pageNumber + pageSize) {
                footerButton.setVisibility(View.GONE);
            } else {
                footerButton.setVisibility(View.GONE);
            }
        } else {
            footerButton.setVisibility(View.GONE);
        }

        return status;
    }

    @Override
    protected void onPause() {
        // Leaving the screen always drops delete mode, so the user returns to normal rows. The
        // label is reset even when the screen is already in normal mode.
        super.onPause();
        progressBar.setVisibility(View.GONE);

        button_manage.setText("删除");
        if (deleteFlag == 1) {
            deleteFlag = 0;
            imageViewMask.setVisibility(View.GONE);
            notifyListView(sellerList, false);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);

        // -1 is sent as the page number of the first request; the page number in the reply
        // replaces it in onPostExecute.
        pageNumber = -1;

        if (operationSharedPreferance.checkUserLogined()) {

            uid = operationSharedPreferance.getUserID();

            newTask = true;

            // When offline or logged out, only the message text and footer change; rows already in
            // sellerList are left untouched.
            if (CheckInternet.isConect(CollectionActivity.this)) {
                progressBar.setVisibility(View.VISIBLE);
                new AsyncGetDataFromNetwork().execute(new String[]{uid + "",
                        pageNumber + "",
                        AsyncGetDataFromNetwork.PAGE_SIZE});

            } else {
                textViewNoData.setText("您的网络出错了，请检查网络连接");
                textViewNoData.setVisibility(View.VISIBLE);

                relat_footer.setVisibility(View.GONE);
                footerButton.setVisibility(View.GONE);
            }
        } else {
            textViewNoData.setText("请您先行登录");
            textViewNoData.setVisibility(View.VISIBLE);

            relat_footer.setVisibility(View.GONE);
            footerButton.setVisibility(View.GONE);
        }

        MobclickAgent.onResume(this);
    }

    class AsyncGetDataFromNetwork extends
            AsyncTask<String, Void, CollectionListResult> {
        /**
         * The page size is sent as this string, and showMore compares the returned page size with
         * the int form.
         */
        public static final String PAGE_SIZE = "500";
        public static final int PAGE_SIZE_500_INT = 500;

        @Override
        protected CollectionListResult doInBackground(String... params) {
            // Runs off the main thread; the result is also kept in collectionResult.
            collectionResult = collectionNetwork.getList(params[0], params[1],
                    params[2]);
            return collectionResult;
        }

        @Override
        protected void onPostExecute(CollectionListResult collectionListResult) {
            // The loading footer and spinner are hidden whatever the outcome, before the result is
            // inspected.
            relat_footer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (collectionListResult != null) {
                pageNumber = collectionListResult.getPageNumber();
                pageSize = collectionListResult.getPageSize();
                total = collectionListResult.getTotalCount();
                collectionList = collectionListResult.getList();
                // Each Collection becomes a Seller field by field: the collection id becomes sid,
                // classid becomes cid and title becomes name, and "--" is shown in place of a null
                // phone number.
                if (collectionList != null) {
                    newsellerList = new ArrayList<Seller>();
                    Collection collection = null;
                    for (int index = 0; index < collectionList.size(); index++) {
                        collection = collectionList.get(index);
                        seller = new Seller();
                        seller.setSid(collection.getId());
                        seller.setUid(collection.getUid());
                        seller.setCid(collection.getClassid());
                        seller.setName(collection.getTitle());
                        seller.setAvatar(collection.getAvatar());

                        if (collection.getTel() != null) {
                            seller.setTel(collection.getTel());
                        } else {
                            seller.setTel("--");
                        }
                        seller.setAddress(collection.getAddress());

                        seller.setAvetotalpoint(collection.getAvetotalpoint());
                        seller.setTags(collection.getTags());
                        seller.setCreatetime(collection.getCreatetime());
                        seller.setStatus(collection.getStatus());
                        seller.setAudit(collection.getAudit());

                        newsellerList.add(seller);
                    }
                }
            }
            // When the result or its list is null, newsellerList keeps whatever it held from an
            // earlier call, which is null before any successful load. A null list ends in the
            // empty-state view.
            notifyListView(newsellerList, true);

            super.onPostExecute(collectionListResult);
        }
    }

    /**
     * Deletes one collected seller on the server and, after a success reply, in the local seller
     * store too. The parameters are uid, seller id and the type string "seller"; the seller id
     * must parse as an int for the local delete.
     */
    class AysncTaskDeleteCollection extends
            AsyncTask<String, Void, Map<String, String>> {
        String openid = null;
        Map<String, String> map = null;
        boolean isConnectInternet = false;

        public AysncTaskDeleteCollection() {
            map = new HashMap<String, String>();
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // Connectivity is checked again here because it may have dropped after the tap. When
            // offline, the empty map from the constructor is returned and onPostExecute shows the
            // network toast.
            if (CheckInternet.isConect(CollectionActivity.this)) {
                isConnectInternet = true;
                map = collectionNetwork.delete(params[0], params[1], params[2]);
                // 服务器删除成功后，删除本地的收藏记录
                if (map != null && "true".equals(map.get("success"))) {
                    new OperateSeller(CollectionActivity.this).deleteCollectedSellerBySid(Integer.parseInt(params[1]), uid);
                }
            } else {
                isConnectInternet = false;
            }
            return map;

        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            super.onPostExecute(map);
            if (!isConnectInternet) {
                Toast.makeText(CollectionActivity.this, "您的网络出错了，请检查网络连接",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The list row was already removed before this request. Success only re-runs
                // notifyListView so that removing the last row switches to the empty view; a
                // failed delete leaves the row gone until the next reload.
                if (map != null && "true".equals(map.get("success"))) {
                    try {
                        notifyListView(sellerList, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The server's "message" entry is shown after success and failure alike.
                if (map != null) {
                    Toast.makeText(CollectionActivity.this, map.get("message"),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Builds one row per seller, with the delete icon replacing the arrow while in delete mode.
     */
    class CollectionAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = null;

        public CollectionAdapter(Context context, List<Seller> dataList) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sellerList.size();
        }

        @Override
        public Object getItem(int position) {
            return sellerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a new row rather than reusing convertView, so a mode change
            // always produces fresh rows with the current listeners.
            View v = layoutInflater.inflate(R.layout.list_item_collection, null);

            ImageView imageView_organization_image = (ImageView) v
                    .findViewById(R.id.imageView_organization_image);

            ImageView imageView_arrow = (ImageView) v
                    .findViewById(R.id.imageView_arrow);

            ImageView imageView_delete = (ImageView) v
                    .findViewById(R.id.imageView_right_delete);

            TextView textView_name = (TextView) v
                    .findViewById(R.id.textView_name);

            TextView textView_address = (TextView) v
                    .findViewById(R.id.textView_address);

            TextView textView_telephone = (TextView) v
                    .findViewById(R.id.textView_telephone);

            TextView textView_classes = (TextView) v
                    .findViewById(R.id.textView_classes);

            final Seller seller = sellerList.get(position);

            ImageCallback imageCallback = new ImageCallback(
                    imageView_organization_image);
            // A non-null bitmap returned here is applied at once. A later load arrives through the
            // callback, which sets it on this row's image view; either way it becomes the view's
            // background.
            Bitmap iconBitmap = asyncImageLoader.loadDrawable(
                    seller.getAvatar(), imageCallback);
            if (iconBitmap != null) {
                imageView_organization_image.setBackgroundDrawable(new BitmapDrawable(
                        iconBitmap));
            }

            final int cid = seller.getCid();

            textView_name.setText(seller.getName());
            textView_address.setText("地址：" + seller.getAddress());
            textView_telephone.setText("电话：" + seller.getTel());
            textView_name.setText(seller.getName());
            // The category name is looked up from the cid through OperateSellerClass each time a
            // row is built.
            textView_classes.setText("类别："
                    + operateSellerClass.getSellerClassNameById(cid));

            if (deleteFlag == 1) {
                imageView_delete.setVisibility(View.VISIBLE);
                imageView_arrow.setVisibility(View.INVISIBLE);
                imageView_delete
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The row is removed before the server answers, and the uid and
                                // seller id are captured now. The position is the one this row was
                                // built with; notifyDataSetChanged right after rebuilds the rows
                                // so the remaining ones get new positions.
                                if (CheckInternet.isConect(CollectionActivity.this)) {
                                    sellerList.remove(position);
                                    adapter.notifyDataSetChanged();
                                    new AysncTaskDeleteCollection()
                                            .execute(new String[]{
                                                    uid + "",
                                                    seller.getSid() + "",
                                                    "seller"});
                                } else {
                                    Toast.makeText(CollectionActivity.this,
                                            "您的网络出错了，请检查网络连接",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                imageView_delete.setVisibility(View.GONE);
                imageView_arrow.setVisibility(View.VISIBLE);
            }

            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling rows in delete mode stops the list's own item clicks, so only the delete
            // icons respond.
            if (deleteFlag != 1) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Applies a bitmap that finishes loading later to the image view of the row it was created
         * for.
         */
        class ImageCallback implements AsyncImageLoader.ImageCallback {

            private ImageView imageView = null;

            public ImageCallback(ImageView imageView) {
                this.imageView = imageView;
            }

            @Override
            public void imageLoaded(Bitmap iconBitmap) {
                if (iconBitmap != null) {
                    imageView.setBackgroundDrawable(new BitmapDrawable(
                            iconBitmap));
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean status = true;
        // Other keys keep their default handling. The back key is always consumed and returns
        // true, either leaving delete mode or finishing the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK) {

            status = super.onKeyDown(keyCode, event);

        } else {

            if (deleteFlag == 1) {
                deleteFlag = 0;
                button_manage.setText("删除");
                imageViewMask.setVisibility(View.GONE);
                notifyListView(sellerList, false);
            } else {
                finish();
            }

        }

        return status;
    }

}
