/*
 * Shows the signed-in user's offline guidelines from a local database, 50 rows per page, and syncs
 * them with the server by hand or by pull-to-refresh. onCreateView reads the arguments, opens the
 * two databases, loads the first page and wires the listeners. The sync button and pull-to-refresh
 * each start a GuidelineSyncTask, or open the login screen when no user is signed in. The task
 * gathers local changes and sync times on the UI thread, posts them in the background, then writes
 * the server's list into the database and reloads every page loaded so far. The footer row loads
 * the next page, and a long press offers deletion.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.SyncTime;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import app.guideline.ui.GuidelineOfflineAdapter2;
import app.analytics.PrefKeys;
import app.push.BroadcastUtil;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util2.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGuidelineListFragment extends BaseFragment {
    private static final String TAG = MyGuidelineListFragment.class.getName();
    private Activity activity;
    private LinearLayout headerLayout;
    private TextView syncButton;
    private PullToRefreshListView listView;
    private TextView emptyView;
    private LinearLayout footerView;
    private AlertDialog dialog;
    /**
     * Filter passed to every searchOffline query; null when the arguments carry no "branch_id".
     */
    private Integer branchId;
    /**
     * Starts as the host activity's shared array, but onCreateView replaces it with the argument
     * value, and that value is null when newInstance received null.
     */
    private Integer[] downloadFlags = MyGuidelineHomeActivity.downloadFlags;
    /**
     * Zero-based count of extra pages loaded through the footer; each page is 50 rows.
     */
    private int pageIndex = 0;

    private GuidelineOfflineDb offlineDao;
    private LocalDataStore dbHelper;
    private GuidelineOfflineAdapter2 adapter;
    private ArrayList<GuidelineOffline> offlineList;
    /**
     * The click and refresh handlers cancel the previous task before storing a new one, and
     * onDestroy cancels and clears it.
     */
    private GuidelineSyncTask syncTask;
    private GestureDetector gestureDetector;
    private String loginUserId;
    /**
     * Numeric user id read from preferences in onPreExecute, "0" when unset; used to scope sync
     * times and rows to one user.
     */
    private long loginUserIdLong;


    /**
     * Each non-null value is stored as a Serializable. A missing key later reads back as null in
     * onCreateView.
     */
    public static MyGuidelineListFragment newInstance(Integer branchId, Integer[] downloadFlags) {
        MyGuidelineListFragment fragment = new MyGuidelineListFragment();
        Bundle arg = new Bundle();
        if (branchId != null) {
            arg.putSerializable("branch_id", branchId);
        }
        if (downloadFlags != null) {
            arg.putSerializable("downloadFlags", downloadFlags);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Re-reads from offset 0 with limit (pageIndex + 1) * 50, so every page already shown stays
     * visible; with pageIndex 2 that is up to 150 rows. The footer is not added or removed here.
     */
    public void refreshList() {
        offlineList = offlineDao.searchOffline(null, 1, branchId, downloadFlags, 0, (pageIndex + 1) * 50);
        adapter.updateGuidelines(offlineList);
        adapter.notifyDataSetChanged();
        if (offlineList == null || offlineList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page only, at offset pageIndex * 50; pageIndex 1 gives rows 50 to 99.
     */
    private ArrayList<GuidelineOffline> queryOfflineList() {
        return offlineDao.searchOffline(null, 1, branchId, downloadFlags, pageIndex * 50, 50);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.my_guideline_list_fm, container, false);
        activity = getActivity();
        try {
            Bundle arg = getArguments();
            if (arg != null) {
                branchId = (Integer) arg.getSerializable("branch_id");
                downloadFlags = (Integer[]) arg.getSerializable("downloadFlags");
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        // If either database fails to open, the inflated view is returned without an adapter or
        // listeners.
        try {
            dbHelper = DbManager.getGuidelineDatabase(activity);
            offlineDao = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
        } catch (Exception e) {
            showToast(e.getMessage());
            return mainView;
        }

        // The header and sync button are looked up in the host activity's layout, not in this
        // fragment's view, so the activity must already contain them.
        headerLayout = (LinearLayout) getActivity().findViewById(R.id.header);
        syncButton = (TextView) activity.findViewById(R.id.btn_header_sync);
        listView = (PullToRefreshListView) mainView.findViewById(R.id.plv_data_list);

        listView.setRefreshType("sync");
        emptyView = (TextView) mainView.findViewById(R.id.tv_noresult);
        // Inflated against the list but attached only when the first page comes back full.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, listView, false);
        initListeners();

        offlineList = offlineDao.searchOffline(null, 1, branchId, downloadFlags, pageIndex * 50, 50);
        adapter = new GuidelineOfflineAdapter2(activity, dbHelper, offlineDao, offlineList);
        listView.setAdapter(adapter);
        // Exactly 50 rows means more may exist, so the load-more footer is shown; 37 rows means no
        // footer.
        if (offlineList == null || offlineList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (offlineList.size() == 50) {
            listView.addFooterView(footerView);
        }
        return mainView;
    }

    /**
     * Must run after headerLayout, syncButton, listView and footerView are assigned, since every
     * listener below dereferences them.
     */
    private void initListeners() {
        //导航栏手势操作监听
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AppUtils.scrollListToTop(listView);
                return true;
            }
        });
        headerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every header touch, so the detector sees the whole
                // down/up sequence and can recognise a double tap.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                loginUserId = AppApplication.getLoginUserId();
                if (TextUtils.isEmpty(loginUserId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("login_from", "login_from_my_guideline");
                    Intent intent = new Intent(activity, UserQuickLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    // Only one sync runs at a time; a newer request cancels the older task.
                    if (syncTask != null) {
                        syncTask.cancel(true);
                    }
                    syncTask = new GuidelineSyncTask("load_first");
                    syncTask.execute();
                    StatService.onEvent(activity.getApplicationContext(), PrefKeys.EVENT_MY_GUIDELINE, "guideline_sync_manual", 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so list positions are shifted by one: position 3
                // maps to offlineList index 2.
                if (position == 0 || view == footerView) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                GuidelineOffline offline = offlineList.get(position - 1);
                Bundle data = new Bundle();
                data.putLong("guideline_id", offline.guideline_id);
                data.putLong("guideline_sub_id", offline.guideline_sub_id);
                data.putInt("sub_type", offline.sub_type);
                data.putString("from", "recent_search");
                Intent intent = new Intent(activity, GuidelineDetailActivity.class);
                intent.putExtras(data);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for the first row or the footer lets the long press fall through
                // unhandled.
                if (position == 0 || view == footerView) return false;
                GuidelineOffline offline = offlineList.get(position - 1);
                showDeleteDialog(offline);
                return true;
            }
        });
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // Login is checked again at refresh time. When no user is signed in, no task will
                // end the refresh, so onRefreshComplete is called here straight away.
                loginUserId = AppApplication.getLoginUserId();
                if (TextUtils.isEmpty(loginUserId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("login_from", "login_from_my_guideline");
                    Intent intent = new Intent(activity, UserQuickLoginActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    listView.onRefreshComplete();
                } else {
                    if (syncTask != null) {
                        syncTask.cancel(true);
                    }
                    syncTask = new GuidelineSyncTask("load_pull_refresh");
                    syncTask.execute();
                }
            }
        });
        //加载更多内容
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // pageIndex is advanced before the query, and it stays advanced even when the page
                // comes back empty, in which case the footer stays.
                pageIndex++;
                ArrayList<GuidelineOffline> list = queryOfflineList();
                if (list != null && list.size() > 0) {
                    if (offlineList == null) {
                        offlineList = new ArrayList<>();
                    }
                    offlineList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // A short page ends paging: after a second page of 30, the list holds 80 rows,
                    // which is fewer than 100, so the footer is removed.
                    if (offlineList.size() < (pageIndex + 1) * 50) {
                        listView.removeFooterView(footerView);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onPostExecute from running against this destroyed fragment, because
        // AsyncTask calls onCancelled instead. The adapter's broadcast receiver is also
        // unregistered.
        super.onDestroy();
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        if (adapter != null) {
            BroadcastUtil.unregisterReceiver(getActivity(), adapter.getReceiver());
        }
    }

    /**
     * Runs in three steps. onPreExecute reads sync times and local changes on the UI thread,
     * doInBackground makes the network call, and onPostExecute applies the reply. action marks
     * whether a pull-to-refresh must be ended.
     */
    class GuidelineSyncTask extends AsyncTask<Object, Integer, String> {
        /**
         * Epoch seconds. It holds the stored client sync time until onPreExecute overwrites it
         * with the current time.
         */
        private int clientSyncTime;
        /**
         * The server's merge_date from the last successful sync, or 0 when none is stored.
         */
        private int serverSyncTime;
        /**
         * JSON array string of local changes since the last client sync, or empty when there are
         * none.
         */
        private String jsonCache;
        private String action;
        private Exception syncException;

        GuidelineSyncTask(String action) {
            clientSyncTime = 0;
            serverSyncTime = 0;
            jsonCache = "";
            this.action = action;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            // Any failure is kept in syncException and null is returned, so the error is reported
            // on the UI thread in onPostExecute.
            try {
                result = ApiClient.syncGuidelineOffline(loginUserId, serverSyncTime, jsonCache);
            } catch (Exception e) {
                syncException = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The button is restored before any early return, so a failed sync does not leave it
            // disabled or spinning.
            syncButton.setEnabled(true);
            syncButton.clearAnimation();

            // Only a pull-to-refresh ends the refresh header and scrolls back to the top.
            if ("load_pull_refresh".equals(action)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            if (syncException != null) {
                showToast(syncException.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) return;
            try {
                JSONObject json = new JSONObject(s);
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    showToast(json.getString("err_msg"));
                    return;
                }
                JSONArray data = json.optJSONArray("data_list");
                // If data_list is missing, data is null and this loop throws. The exception is
                // caught and logged below, so no sync time is saved.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    GuidelineOffline offline = GuidelineUtil.parseOfflineGuideline(loginUserIdLong, item);
                    // Items without a url are skipped. A del_flg of "Y" removes the matching local
                    // row.
                    if (!TextUtils.isEmpty(offline.url)) {
                        if (item.optString("del_flg").equals("Y")) {
                            //del_flg = Y，表示此项已删除
                            offlineDao.deleteOffline(loginUserIdLong, offline.guideline_id, offline.guideline_sub_id, offline.url);
                        } else {
                            GuidelineOffline mOffline = offlineDao.findByUrl(offline.url);
                            // If a row with the same url already belongs to this user, its delete
                            // flag is reset to "N" instead of inserting a duplicate. A new row is
                            // saved only when both title and file_id are present.
                            if (mOffline != null && mOffline.userid.equals(loginUserIdLong)) {
                                offlineDao.updateDelFlag(mOffline.id, "N");
                            } else if (!TextUtils.isEmpty(offline.title) && !TextUtils.isEmpty(offline.file_id)) {
                                String updateDate = item.optString("update_date"); //取相对应服务器所用的时间戳
                                if (!TextUtils.isEmpty(updateDate)) {
                                    // update_date is a count of seconds, which is formatted into
                                    // the row's time string.
                                    offline.time = DateUtils.formatSeconds(Integer.parseInt(updateDate), "yyyy-MM-dd HH:mm:ss");
                                }
                                offlineDao.saveOffline(offline);
                            }
                        }
                    }
                }
                // The sync time is written only after every item has been applied. The client time
                // is the one taken in onPreExecute, and the server time is merge_date, or 0 when
                // that key is absent.
                JSONObject syncData = json.optJSONObject("data");
                SyncTime syncTime = new SyncTime();
                syncTime.type = 1;
                syncTime.userid = loginUserIdLong;
                syncTime.sync_time_client = clientSyncTime; //客户端时间
                syncTime.sync_time_server = syncData.optInt("merge_date"); //取相对应服务器所用的时间戳
                offlineDao.saveSyncTime(syncTime);

                // Reloads every page already loaded, so items that sync added or removed show up
                // without resetting paging.
                refreshList();
                showToast("云同步完成");
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        @Override
        protected void onPreExecute() {
            // The button stays disabled and spinning until onPostExecute restores it.
            syncButton.setEnabled(false);
            Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.header_refresh_anim);
            syncButton.startAnimation(rotate);
            //获得登录id
            loginUserId = AppApplication.getLoginUserId();
            loginUserIdLong = Long.parseLong(ConfigPreferences.userConfig.getString("userid", "0"));
            //获得同步时间
            SyncTime syncTime = offlineDao.findSyncTime(1, loginUserIdLong);
            // With no stored sync time, this is the user's first sync. assignUserId is called and
            // serverSyncTime stays 0.
            if (syncTime != null) {
                clientSyncTime = syncTime.sync_time_client;
                serverSyncTime = syncTime.sync_time_server;
            } else {
                offlineDao.assignUserId(loginUserIdLong);
            }
            // The stored client time, or 0 on a first sync, must be used for this query before the
            // next line overwrites it with the current time.
            JSONArray arr = offlineDao.getUpdateJson(1, clientSyncTime, loginUserIdLong);
            if (arr != null && arr.length() > 0) {
                jsonCache = arr.toString();
            }
            // Taken before the request is sent, so changes made while it is in flight fall after
            // this stamp and are picked up by the next sync.
            clientSyncTime = (int) (System.currentTimeMillis() / 1000);
        }
    }

    private void showDeleteDialog(final GuidelineOffline offline) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // The dialog has a single item, so which == 0 is the delete choice.
                if (which == 0) {
                    int res = deleteOfflineItem(offline);
                    if (res > 0) {
                        showToast("删除成功");
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("删除失败");
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("我的指南");
        builder.setItems(new String[]{"删除"}, listener);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private int deleteOfflineItem(GuidelineOffline offline) {
        // The row is only marked deleted rather than removed. The PDF file and the list entry are
        // cleared only when at least one row was marked, and the returned count does not depend on
        // whether the file delete succeeded.
        int res = offlineDao.markDeleted(offline.id);
        if (res > 0) {
            String filename = offline.file_new_name;
            if (!TextUtils.isEmpty(filename)) {
                String path = PdfStorage.getStorageDir();
                File file = new File(path + "/" + filename);
                file.delete();
            }
            offlineList.remove(offline);
        }
        return res;
    }
}
