/*
 * Shows the signed-in user's collected gifts as a paged, pull-to-refresh list, and lets the user
 * select rows in an edit mode and remove them from the collection. All loading goes through
 * GiftListLoadTask in one of three modes ("load_first", "load_pull_refresh", "load_more"), which
 * share the page, hasMore and giftList fields. The first two modes reset to page one and replace
 * the list, while "load_more" appends. Selections live in the adapter, keyed by row index. The
 * delete button turns them into ids, asks for confirmation in a reused dialog, and runs
 * GiftDeleteTask, which trims the local list and reloads from the first page when more pages
 * remain.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gift.GiftApi;
import app.gift.adapter.GiftCollectAdapter;
import app.gift.model.GiftExchangeRecord;
import app.gift.util.GiftJsonParser;
import app.common.prefs.ConfigPreferences;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCollectListActivity extends BaseActivity {

    /**
     * Holds this activity itself; it is used for inflating views, for network checks and for
     * building intents.
     */
    private Activity context;
    private LinearLayout noDataLayout;
    private PullToRefreshPagingListView listView;
    private ProgressBar progressBar;

    /**
     * Stays null until the first successful load. After that the adapter receives it through
     * setItems, and its indices are the same indices the adapter uses for checked states.
     */
    private ArrayList<GiftExchangeRecord> giftList;
    private GiftCollectAdapter adapter;
    private RadioButton selectAllBox;
    private Button deleteButton;
    private TextView headerRightText;
    private LinearLayout bottomBar;
    /**
     * Only the most recent load is tracked; every place that starts a load cancels this one first.
     */
    private GiftListLoadTask loadTask;
    private GiftDeleteTask deleteTask;

    /**
     * Read once in onCreate; it is an empty string when no token is stored.
     */
    private String userToken;
    /**
     * Number of pages loaded so far; each request asks for page+1. For example, after two full
     * pages page is 2, so the next load-more asks for page 3.
     */
    private int page = 0;
    /**
     * True only when the last non-empty page held at least 20 rows; it decides whether load-more
     * runs and whether a delete triggers a reload.
     */
    private boolean hasMore = false;
    /**
     * Mirrors the select-all button so each click can flip it. It is reset on every edit-mode
     * switch and after a delete.
     */
    private boolean allSelected = false;

    // 删除提示dialog
    private Dialog deleteDialog;

    /**
     * Request code 1 is the code used when a row opens the detail screen. A RESULT_OK return
     * restarts from the first page and cancels any load still running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择单个商品返回刷新数据
        if (resultCode==RESULT_OK&&requestCode==1) {
            if (loadTask!=null) {
                loadTask.cancel(true);
            }
            loadTask = new GiftListLoadTask("load_first");
            loadTask.execute();
        }
    }

    /**
     * Views and listeners are set up before the adapter is built. The adapter starts with the
     * still-null giftList and gets real data in the first load's onPostExecute.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_collect_list);
        context = GiftCollectListActivity.this;
        userToken = ConfigPreferences.userConfig.getString("user_token", "");

        initViews();
        bindListeners();

        adapter = new GiftCollectAdapter(context, giftList, itemClickListener);
        listView.setAdapter(adapter);
        loadTask = new GiftListLoadTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancelling both tasks means their onPostExecute is not called after the views are gone,
        // since AsyncTask skips onPostExecute for cancelled tasks.
        super.onDestroy();
        if (loadTask!=null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask!=null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle("商品收藏");
        setHeaderBack();

        headerRightText = (TextView) findViewById(R.id.app_header_right_text);
        selectAllBox = (RadioButton) findViewById(R.id.rb_all_choice);
        deleteButton = (Button) findViewById(R.id.btn_del);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        listView = (PullToRefreshPagingListView) findViewById(R.id.paging_list_view);
        // No paging footer loading before the first response arrives; onPostExecute sets the real
        // value.
        listView.setHasMoreItems(false);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

    }

    private void bindListeners(){
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header text doubles as the mode flag: "编辑" means the list is not in edit
                // mode yet, and any other text means it is.
                String buttonTitle = headerRightText.getText().toString();
                if (TextUtils.equals(buttonTitle, "编辑")) {
                    headerRightText.setText("完成");
                    bottomBar.setVisibility(View.VISIBLE);
                    // 默认全不选
                    allSelected = false;
                    selectAllBox.setChecked(false);
                    adapter.clearSelection();
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }else{
                    headerRightText.setText("编辑");
                    bottomBar.setVisibility(View.GONE);
                    allSelected = false;
                    selectAllBox.setChecked(false);
                    adapter.clearSelection();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing before data has loaded or when the list is empty.
                if (giftList==null||giftList.size()==0) {
                    return;
                }
                allSelected = !allSelected;
                selectAllBox.setChecked(allSelected);

                // Applies the new state to every loaded row index, so rows appended later by
                // load-more are not covered.
                for(int i=0; i< giftList.size(); i++){
                    adapter.setChecked(i, allSelected);
                }
                adapter.notifyDataSetChanged();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are row indices stored as strings, and only true entries are used. For
                // example, {"0":true,"2":false,"3":true} gives the ids of rows 0 and 3.
                Map<String, Boolean> checkedStates = adapter.getCheckedStates();
                List<Long> giftIds = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
                    if (entry.getValue()) {
                        int key = Integer.valueOf(entry.getKey());
                        GiftExchangeRecord giftExchangeRecord = giftList.get(key);
                        giftIds.add(giftExchangeRecord.id);
                    }
                }
                if (giftIds.size()==0) {
                    showToast("请选择您要删除的商品");
                    return;
                }
                // The dialog object is built once and reused; buildDeleteDialog only rebinds its
                // confirm action and message.
                deleteDialog = buildDeleteDialog(giftIds);
                deleteDialog.show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of record indices, so position 1 maps to giftList
                // index 0. The range check drops clicks outside the records.
                int index = position-1;
                if (index>=0 && index<giftList.size()){
                    GiftExchangeRecord giftExchangeRecord = giftList.get(index);
                    if(giftExchangeRecord != null && giftExchangeRecord.gift!=null){
                        Bundle bundle = new Bundle();
                        //传这个序列化的gift
                        bundle.putSerializable("data",giftExchangeRecord.gift);
                        Intent intent = new Intent(context,GiftDetailActivity.class);
                        intent.putExtras(bundle);
                        // Request code 1 is the code onActivityResult checks to reload the list.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more pages, the list is told loading is finished so its footer stops.
                if (hasMore){
                    if (loadTask!=null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new GiftListLoadTask("load_more");
                    loadTask.execute();
                }else{
                    listView.onFinishLoading(false, null);
                }
            }

        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A pull refresh replaces any load in flight, including a load-more whose rows
                // would otherwise be appended after the clear.
                if (loadTask!=null) {
                    loadTask.cancel(true);
                }
                loadTask = new GiftListLoadTask("load_pull_refresh");
                loadTask.execute();
            }
        });

    }

    /**
     * 删除dialog
     */
    private Dialog buildDeleteDialog(List<Long> giftIds) {
        View.OnClickListener onClickListener;
        // Inflation, background and cancel handling run only on the first call. The confirm
        // listener below is replaced on every call so that it captures the current giftIds.
        if (deleteDialog==null) {
            deleteDialog = DialogHelper.createTransparentDialog(context);
            View deleteDialogView = LayoutInflater.from(context).inflate(R.layout.gift_shopping_cart_delete_item_dialog, null);
            deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_gift_shopping_cart_delete_item_dialog_bg);
            Button cancel = (Button) deleteDialogView.findViewById(R.id.gift_shopping_cart_delete_item_btn_cancel);
            deleteDialog.setContentView(deleteDialogView);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            };
            cancel.setOnClickListener(onClickListener);
        }
        final Button okButton = deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_btn_ok);
        // Re-enabled because the previous confirm disabled it before dismissing.
        okButton.setEnabled(true);
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling first keeps a second quick tap from starting another delete while the
                // dialog closes.
                okButton.setEnabled(false);
                deleteDialog.dismiss();

                // 执行删除任务
                if (deleteTask!=null) {
                    deleteTask.cancel(true);
                }
                deleteTask = new GiftDeleteTask(giftIds);
                deleteTask.execute();
            }
        };
        okButton.setOnClickListener(onClickListener);

        TextView message = deleteDialog.findViewById(R.id.gift_shopping_cart_delete_item_message);
        // The resource string takes the number of selected ids as its argument.
        message.setText(String.format(context.getString(R.string.gift_my_collect_delete_item_confirm), giftIds.size()));
        return deleteDialog;
    }

    /**
     * Handed to the adapter for row controls. A view with id rb_item_choice carries its row index
     * as the plain tag and its radio button under the gift_my_collect_item_tag_rb key. The button
     * is flipped in place, so no full notifyDataSetChanged is needed.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rb_item_choice:
                    //如果是item的选择，触发的是这里
                    int position = (int) view.getTag();
                    // 取反
                    boolean isChecked = adapter.isChecked(position);
                    adapter.setChecked(position, !isChecked);
                    // 更改 CheckBox 状态
                    RadioButton checkBox = (RadioButton) view.getTag(R.id.gift_my_collect_item_tag_rb);
                    checkBox.setChecked(!isChecked);
                    break;
            } //end switch
        }
    };

    /**
     * 商品收藏列表
     *
     */
    private class GiftListLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * "load_first" and "load_pull_refresh" reset and replace the list; any other value, such
         * as "load_more", appends.
         */
        private final String loadType;
        private Exception loadError;
        /**
         * Set on the UI thread in onPreExecute, which runs before doInBackground reads it.
         */
        private boolean networkAvailable = false;

        GiftListLoadTask(String loadType){
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object...object) {
            String result = null;
            try{
                if (networkAvailable) {
                    // Requests 20 rows per page; page itself only advances in onPostExecute after
                    // rows arrive.
                    result = GiftApi.getMyGiftCollectList(userToken, page+1, 20);
                }
            }catch(Exception e){
                // Kept and reported on the UI thread, since toasts cannot be shown from here.
                loadError = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result){
            // Offline, a toast is shown and the refresh and loading indicators are stopped; the
            // progress bar and list are left as they are.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                listView.onRefreshComplete();
                listView.onFinishLoading(hasMore, null);
                return;
            }
            progressBar.setVisibility(View.GONE);
            listView.onRefreshComplete();

            if(loadError != null){
                showToast(loadError.getMessage());
                return;
            }
            // An empty response leaves the list, page and hasMore as they were.
            if (TextUtils.isEmpty(result)){
                return;
            }

            ArrayList<GiftExchangeRecord> newData;
            try {
                newData = GiftJsonParser.parseCouponList(result);
            }catch(Exception e){
                showToast(e.getMessage());
                return;
            }
            // Clearing happens only after parsing succeeds, so a failed refresh keeps the rows
            // already shown.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                if (giftList!=null) {
                    giftList.clear();
                }else{
                    giftList = new ArrayList<>();
                }
            }

            if (newData!=null && newData.size()>0){
                // A full page suggests more may follow. For example, 20 rows give true and 7 rows
                // give false.
                hasMore = newData.size()>= 20;
                giftList.addAll(newData);
                // Advances only for non-empty pages, so an empty reply leaves the next request at
                // the same page.
                page += 1;
                listView.onFinishLoading(hasMore, newData);
            }else{
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);

            adapter.setItems(giftList);
            adapter.notifyDataSetChanged();

            // An empty result shows the no-data view and hides the edit toggle, since there is
            // nothing to edit.
            if (giftList==null || giftList.size()==0){
                noDataLayout.setVisibility(View.VISIBLE);
                headerRightText.setVisibility(View.INVISIBLE);
            }else{
                headerRightText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            int network = NetworkUtils.getNetworkType(context);
            // The check runs on the UI thread before the background step, so doInBackground skips
            // the request when offline.
            networkAvailable = (network!=NetworkUtils.NETWORK_NONE);
            if (!networkAvailable) {
                return;
            }
            noDataLayout.setVisibility(View.GONE);
            // Only a first load shows the progress bar; a pull refresh relies on the list's own
            // pull indicator. Both reset page so the request is for page 1, while load-more keeps
            // the current page.
            if("load_first".equals(loadType)){
                progressBar.setVisibility(View.VISIBLE);
                page = 0;
            }else if("load_pull_refresh".equals(loadType)){
                progressBar.setVisibility(View.GONE);
                page = 0;
            }
        }
    }

    /**
     * Sends the chosen ids for removal from the collection and, on success, removes the same rows
     * locally, reloading from the first page when more pages remain on the server.
     */
    class GiftDeleteTask extends AsyncTask<Object, Integer, String> {
        private final List<Long> giftIds;
        private Exception deleteError;
        private boolean networkAvailable = false;

        GiftDeleteTask(List<Long> giftIds) {
            this.giftIds = giftIds;
        }

        @Override
        protected String doInBackground(Object...object) {
            String result = null;
            try{
                if (networkAvailable) {
                    // Sends every selected id in one request.
                    result = GiftApi.cancelGiftCollect(userToken, giftIds);
                }
            }catch(Exception e){
                deleteError = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled in every outcome, including offline, where onPreExecute never disabled
            // it.
            deleteButton.setEnabled(true);
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if(deleteError != null){
                showToast(deleteError.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)){
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-empty err_msg means the server rejected the delete, so the local list is
                // left untouched.
                String errorMessage = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                    return;
                }

                // 刷新商品列表
                for (Long giftId : giftIds) {
                    for (int i = 0; i < giftList.size(); i++) {
                        if (giftList.get(i).id == giftId) {
                            giftList.remove(i);
                            break;
                        }
                    }
                }
                //刷新adapter
                adapter.clearSelection();
                adapter.notifyDataSetChanged();

                // Falls back to a fixed message when the server sends no success_msg.
                String successMessage = jsonObject.optString("success_msg");
                if (TextUtils.isEmpty(successMessage)) {
                    successMessage = "删除成功";
                }
                showToast(successMessage);
                allSelected = false;
                selectAllBox.setChecked(false);
                //如果列表为0,则不显示全选和删除的视图
                if (giftList==null || giftList.size()==0){
                    noDataLayout.setVisibility(View.VISIBLE);
                    headerRightText.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.GONE);
                }
                // When more pages remain, the list reloads from page 1 in pull-refresh mode so
                // rows from later pages move up. Otherwise the trimmed local list is final.
                if (hasMore) {
                    if (loadTask!=null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new GiftListLoadTask("load_pull_refresh");
                    loadTask.execute();
                }
            } catch (JSONException e) {
                // Reached when the response is not valid JSON.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            int network = NetworkUtils.getNetworkType(context);
            // Offline, the button is left enabled and doInBackground sends nothing.
            if (network==NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
                return;
            }else {
                networkAvailable = true;
            }
            deleteButton.setEnabled(false);
        }
    }
}
