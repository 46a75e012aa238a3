/*
 * Shows the signed-in user's offline download history in a pull-to-refresh list, fetched from the
 * server 20 rows per page. onCreateView finds the views, binds the listeners and starts the first
 * load. LoadOfflineListTask fetches a page on a background thread, then on the UI thread either
 * resets offlineList or appends to it, advances page, and adds or removes the footer used for
 * loading more. A tap opens the guideline detail. A long press offers delete, which runs
 * BatchDeleteTask to remove the server record, then the local database row, the stored PDF and the
 * ebook, and finally the list entry. offlineList, page and adapter are shared by the tasks and
 * listeners on the UI thread, and onDestroy cancels pending tasks and unregisters the adapter's
 * receiver.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.guideline.ui.GuidelineOfflineAdapter;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.pdfdownload.PdfStorage;
import app.push.BroadcastUtil;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;

import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * page and offlineList are fields rather than view state, so when the view is recreated
 * onCreateView finds page nonzero and keeps the rows it already has instead of loading again.
 */
@SensorsDataFragmentTitle(title = "我的下载-下载历史")
public class GuidelineDownloadListFragment extends BaseFragment {

    //用户id
    private String userId;

    /**
     * Set as the list's empty view only after a first load or refresh finishes, so the placeholder
     * does not show while the first request is still running.
     */
    private LinearLayout emptyView;

    //列表视图
    private PullToRefreshListView listView;

    //底部视图，加载更多
    private LinearLayout footerView;

    //列表的适配器
    private GuidelineOfflineAdapter adapter;

    //离线下载数据库操作辅助类对象
    private GuidelineOfflineDb dbHelper;

    //加载网络消息异步任务
    private LoadOfflineListTask loadTask;

    //页数
    private int page = 0;

    /**
     * True while the list is being scrolled by touch or fling; firstVisible keeps the first visible
     * position seen during that scroll.
     */
    private boolean scrolling;
    private int firstVisible;

    //离线下载指南数据
    private ArrayList<GuidelineOffline> offlineList = new ArrayList<>();

    //加载数据页的视图
    private View progressView;

    /**
     * Holds only the most recent BatchDeleteTask, which is the one onDestroy can cancel.
     */
    private BatchDeleteTask deleteTask;

    /**
     * Captured in onCreateView and used as the context for intents and dialogs.
     */
    private Activity activity;

    /**
     * Read once in onCreateView from the "pdf_config" preference, defaulting to an empty string.
     */
    private String pdfConfig;
    //存储和访问App配置信息
    private SharedPreferences prefs;
    //编辑者
    private SharedPreferences.Editor prefsEditor;

    /**
     * 删除服务器上的离线记录
     */
    private void deleteOnServer(GuidelineOffline guidelineOffline) {
        // Runs the server call off the UI thread; its result only produces a toast and leaves
        // offlineList unchanged.
        new ServerDeleteTask().execute(guidelineOffline);
    }

    /**
     * Wraps one record in a list so the batch path can handle it; the id string sent is then just
     * that record's id.
     */
    private void deleteOfflineBatch(GuidelineOffline guidelineOffline) {
        ArrayList<GuidelineOffline> arrayList = new ArrayList<>();
        arrayList.add(guidelineOffline);
        deleteTask = new BatchDeleteTask(arrayList);
        deleteTask.execute();
    }

    public GuidelineDownloadListFragment() {
    }

    /**
     * 监听器方法集合
     */
    private void bindListeners() {
        //设置一个数据项的监听器，当某个数据项被按下和选中时，调用该方法。
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is a list header, so a data row at pos maps to offlineList index pos
                // - 1, e.g. pos 3 opens offlineList.get(2); taps on the header or footer are only
                // tracked.
                if (pos == 0 || view == footerView) {
                    SensorsDataAutoTrackHelper.trackListView(parent,view,pos);
                    return;
                }

                GuidelineOffline offline = offlineList.get(pos - 1);
                openDetail(offline);
                SensorsDataAutoTrackHelper.trackListView(parent,view,pos);
            }
        });

        //设置一个数据项的长按监听器，以便显示一个上下文菜单
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Returning false leaves a long press on the header or footer unconsumed; true
                // marks the row press as handled.
                if (pos == 0 || view == footerView) {
                    return false;
                }
                final GuidelineOffline offline = offlineList.get(pos - 1);
                showDeleteDialog(offline);
                return true;
            }
        });
        //设置列表下拉刷新监听事件
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // The token is read again on each refresh so a login finished since onCreateView
                // is picked up; without one, the refresh is ended at once so the spinner does not
                // stay on.
                userId = AppApplication.getUserToken();
                if (TextUtils.isEmpty(userId)) {
                    Bundle data = new Bundle();
                    data.putString("login_from", "login_from_my_guideline");
                    Intent intent = new Intent(activity, UserQuickLoginActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, 0);
                    listView.onRefreshComplete();
                    return;
                }

                // Cancelling the running load stops its onPostExecute, so a stale page cannot be
                // appended after the refresh resets the list.
                if (loadTask != null) loadTask.cancel(true);
                loadTask = new LoadOfflineListTask("load_pull_refresh");
                loadTask.execute();
            }
        });

        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                // Same cancel-then-replace order as refresh, so only one load task writes to the
                // list at a time.
                if (loadTask != null) loadTask.cancel(true);
                loadTask = new LoadOfflineListTask("load_more");
                loadTask.execute();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrolling is set only during touch scroll or fling, so firstVisible holds the first
                // visible position from the last active scroll.
                if (scrolling) {
                    firstVisible = firstVisibleItem;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrolling = false;
                        listView.getLastVisiblePosition();
                        listView.getCount();
                        listView.getFirstVisiblePosition();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                }
            }
        });
    }

    public static GuidelineDownloadListFragment newInstance() {
        return new GuidelineDownloadListFragment();
    }

    /**
     * 显示删除的对话框
     */
    private void showDeleteDialog(final GuidelineOffline guidelineOffline) {
        // which is the index of the chosen entry in setItems; the single entry "删除" is index 0,
        // which deletes through BatchDeleteTask and logs the analytics event.
        DialogInterface.OnClickListener dialog_click = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {

                if(which==1){
                    deleteOnServer(guidelineOffline);
                }else if(which==0){
                    deleteOfflineBatch(guidelineOffline);
                    //点击删除统计
                    AnalyticsEvents.trackEvent(AnalyticsEvents.recentRecordDeleteClick,"G-下载记录-删除指南");
                }

                // Tracking runs after whichever branch was taken.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("我的指南");
        dialog.setItems(
                new String[]{"删除"}, dialog_click
        );
        Dialog del_dialog = dialog.create();
        // Tapping outside closes the dialog without deleting anything.
        del_dialog.setCanceledOnTouchOutside(true);
        del_dialog.show();
    }

    /**
     * Passes both ids and sub_type so the detail screen opens the same guideline; "from" marks
     * this list as the source.
     */
    private void openDetail(GuidelineOffline offline){
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", offline.guideline_id);
        bundle.putLong("guideline_sub_id", offline.guideline_sub_id);
        bundle.putInt("sub_type", offline.sub_type);
        bundle.putString("from", "recent_download");
        Intent intent = new Intent(activity, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //加载网络消息异步任务
    class LoadOfflineListTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it chooses which loading views
         * are reset and whether the list is cleared before appending.
         */
        private String mode;
        private Exception error;
        /**
         * Copied from page in onPreExecute, so doInBackground reads a fixed value even if page
         * changes while it runs.
         */
        private int startPage;

        LoadOfflineListTask(String m) {
            this.mode = m;
        }

        @Override
        protected String doInBackground(Object... undefined) {
            String response;
            try {
                // The offset is startPage * 20 and the page size is 20. startPage = 2 asks for
                // rows 40 to 59.
                response = ApiClient.getOfflineList(userId, startPage * 20, 20);
            } catch (Exception ex) {
                // The exception is kept rather than thrown, because only onPostExecute on the UI
                // thread can show it as a toast.
                this.error = ex;
                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String response) {
            if (offlineList == null) {
                return;
            }

            // The loading views are reset for the mode before any error checks, so a failed
            // request also hides the progress view, footer or refresh spinner.
            if ("load_first".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
                listView.setEmptyView(emptyView);
            } else if ("load_more".equals(this.mode)) {
                listView.removeFooterView(footerView);
            } else if ("load_pull_refresh".equals(this.mode)) {
                listView.onRefreshComplete();
                listView.setEmptyView(emptyView);
            }

            // Each early return clears the list's loading flag, just as the normal path does at
            // the end.
            if (this.error != null) {
                showToast(this.error.getMessage());
                listView.setLoading(false);
                return;
            }

            // 检查返回 response 是否可用
            if (TextUtils.isEmpty(response)) {
                listView.setLoading(false);
                return;
            }

            ArrayList<GuidelineOffline> items;
            //解析返回的列表
            try {
                items = GuidelineUtil.parseOfflineGuidelines(response);
            } catch (Exception ex) {
                showToast(ex.getMessage());
                listView.setLoading(false);
                return;
            }

            //首次加载或下拉刷新时清空原有数据
            if ("load_first".equals(mode)
                    || "load_pull_refresh".equals(mode)) {
                // Resetting page before appending means the first page leaves page at 1.
                page = 0;
                if (offlineList != null) {
                    offlineList.clear();
                } else {
                    offlineList = new ArrayList<>();
                }
            }


            // A full page of 20 keeps the footer because more rows may follow; a short page, e.g.
            // 7 rows, or an empty one removes it and ends load more. Local offline status is
            // filled into the items before they are added, and the footer count check stops a
            // second footer being added.
            if (items != null && items.size() > 0) {
                dbHelper.fillOfflineStatus(items);
                if (items.size() < 20) {
                    listView.removeFooterView(footerView);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView, null, false);
                    }
                }
                offlineList.addAll(items);
                // page counts the pages appended; after the first page and one load more it is 2,
                // so the next load more asks for offset 40.
                page++;
            } else {
                listView.removeFooterView(footerView);
            }

            if (adapter != null) {
                adapter.setGuidelines(offlineList);
                adapter.notifyDataSetChanged();
            }
            listView.setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            startPage = page;
            if ("load_first".equals(this.mode)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
                // startPage is set here on the UI thread before doInBackground reads it, so a
                // refresh always starts at offset 0.
                startPage = 0;
            } else if ("load_more".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
                // The footer shows while the load-more request runs; onPostExecute removes it for
                // this mode.
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 批量删除异步任务
     */
    class BatchDeleteTask extends AsyncTask<Object, Integer, String> {

        private ArrayList<GuidelineOffline> offlines;
        //以逗号拼接的记录id
        private StringBuilder sb = new StringBuilder();
        private Exception error;

        BatchDeleteTask(ArrayList<GuidelineOffline> offlines) {
            this.offlines = offlines;
            // Joins the ids with commas and no trailing comma, e.g. ids 5 and 9 give "5,9".
            for (int i = 0; i < offlines.size(); i++) {
                sb.append(offlines.get(i).id);
                if (i < this.offlines.size() - 1) {
                    sb.append(",");
                }
            }
        }

        @Override
        protected String doInBackground(Object... undefined) {
            String response;
            try {
                response = ApiClient.deleteOfflineList(userId, sb.toString());
            } catch (Exception ex) {
                this.error = ex;
                return null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String response) {
            // Nothing local is removed unless the server accepts the delete: an exception, an
            // empty response, an err_msg, or JSON that fails to parse each returns first.
            if (this.error != null) {
                showToast(this.error.getMessage());
                return;
            }

            // 检查返回 response 是否可用
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                String err = new JSONObject(response).optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
            } catch (Exception ex) {
                showToast("网络错误");
                return;
            }

            for (GuidelineOffline item : this.offlines) {
                // Only records with a file_new_name have a local offline row, and the stored file
                // is deleted only when that row deletion removed at least one row.
                if (!TextUtils.isEmpty(item.file_new_name)) {
                    if (dbHelper.deleteOffline(
                            Long.parseLong(item.userid),
                            item.guideline_id,
                            item.guideline_sub_id,
                            item.url
                    ) > 0) {
                        //删除离线存储文件
                        if (!TextUtils.isEmpty(item.file_name)) {
                            String file_name = item.file_name;
                            // The file path is the PDF storage directory joined with the record's
                            // file_name.
                            File file = new File(PdfStorage.getStorageDir() + "/" + file_name);
                            file.delete();
                        }
                    }
                }
                //删除电子书
                if(dbHelper.hasEbook(item.guideline_id, item.sub_type)){
                    dbHelper.deleteEbook(item.guideline_id, item.sub_type);
                }
                // The records passed in came from offlineList, so remove finds those same
                // instances.
                offlineList.remove(item);
            }
            adapter.setGuidelines(offlineList);
            adapter.notifyDataSetChanged();
            showToast("删除成功");
        }
    }

    /**
     * 删除服务器的上的用户离线数据信息
     */
    class ServerDeleteTask extends AsyncTask<GuidelineOffline, Void, String> {

        @Override
        protected String doInBackground(GuidelineOffline... offlines) {
            try {
                // Only the first record's id is sent.
                return ApiClient.deleteServerOffline(String.valueOf(offlines[0].id));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the progress view shown in onPreExecute, whatever the result.
            progressView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(result)) {
                showToast("操作失败");
                return;
            }
            try {
                JSONObject json_result = new JSONObject(result);
                if (!TextUtils.isEmpty(json_result.optString("err_msg"))) {
                    showToast(json_result.optString("err_msg"));
                    return;
                }
                // On success the server's success_msg is shown as the toast.
                showToast(json_result.optString("success_msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只加载过一页时重新加载第一页
     */
    public void loadIfPending() {
        // Reloads from scratch with load_first only when exactly one page was loaded; with more
        // pages nothing happens, so the rows loaded so far stay in place.
        if (this.page == 1) {
            this.page = 0;
            loadTask = new LoadOfflineListTask("load_first");
            loadTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_guideline_list_fm, container, false);

        activity = getActivity();
        LocalDataStore dataStore;
        // If a database fails to open, the inflated layout is returned with no listeners, adapter
        // or load, and listView and the other view fields stay unset.
        try {
            dataStore = DbManager.getGuidelineDatabase(activity);
            dbHelper = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
        } catch (Exception ex) {
            showToast(ex.getMessage());
            return view;
        }

        prefs = ConfigPreferences.pdfConfig;
        prefsEditor = prefs.edit();
        pdfConfig = prefs.getString("pdf_config", "").toString();

        progressView = view.findViewById(R.id.progress);

        listView = view.findViewById(R.id.plv_data_list);

        emptyView = view.findViewById(R.id.layout_noresult);

        // Inflated with listView as parent for layout params but not attached; it is added as a
        // footer only when more rows may exist.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer,
                listView, false);

        // Must run after listView and footerView are assigned, since the listeners use both.
        bindListeners();

        userId = AppApplication.getUserToken();

        // The adapter is built around the same offlineList instance the tasks fill.
        adapter = new GuidelineOfflineAdapter(activity, dataStore, dbHelper, offlineList);
        listView.setAdapter(adapter);

        // page 0 means nothing has loaded yet. On a recreated view the kept rows are shown, and
        // the footer is added back only when the row count is exactly page * 20, e.g. 2 pages and
        // 40 rows gives a footer, while 35 rows does not.
        if (page == 0) {
            loadTask = new LoadOfflineListTask("load_first");
            loadTask.execute();
        } else if (offlineList.size() == page * 20) {
            listView.addFooterView(footerView);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onPostExecute from touching this fragment's views after it is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (adapter != null) {
            // Unregisters the receiver that the adapter exposes, so it does not stay registered
            // after the fragment ends.
            BroadcastUtil.unregisterReceiver(this.getActivity(), adapter.getReceiver());
        }
    }

}
