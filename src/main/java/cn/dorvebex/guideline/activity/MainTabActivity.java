/*
 * Runs the app's main screen as a TabActivity with four fixed tabs, switched by four LinearLayout
 * buttons whose children are marked selected to show the active one. onCreate opens the user
 * guideline database, then starts user loading, a network sync, launch counting, VIP reporting,
 * device-info logging and a one-time upload of downloaded guidelines, and registers a receiver for
 * open and close broadcasts. An open broadcast adds an extra tab under a fixed tag and shows it,
 * and a close broadcast returns to a base tab. The back key maps the current tab tag to the
 * matching close broadcast, or falls through to a double-press exit. The device id, the login
 * handler and the weak self-reference are fields shared between the startup path, the login
 * handler and the upload task.
 */
package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.dorvebex.account.activity.UserInfoActivity;
import cn.dorvebex.account.activity.UserLoginActivity;
import cn.dorvebex.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.MapJsonEncoder;
import cn.dorvebex.android.task.LoadUserTask;
import cn.dorvebex.android.task.SyncTask;
import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.common.util.FileUtil;
import cn.dorvebex.classicalcase.activity.ClassicalCaseListActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.task.DeviceLoginTask;
import cn.dorvebex.guideline.task.TokenRefreshTask;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.home.HomeActivity;
import cn.dorvebex.guideline.model.GuidelineRecord;
import cn.dorvebex.guideline.model.UserProfile;
import cn.dorvebex.guideline.my.activity.MyGuidelineActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;
import cn.dorvebex.news.activity.GuidelineBillBoardChildActivity;
import cn.dorvebex.subject.activity.SubjectListActivity;
import cn.dorvebex.vip.VipCallback;
import cn.dorvebex.vip.api.PayApi;
import cn.dorvebex.vip.task.VipCheckTask;
import cn.util.DownloadUtil;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import cn.util.analytics.device.AnalyticsManager;
import cn.util.analytics.device.MapCallback;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * Extends TabActivity, so each tab's content is a child activity started from an Intent and owned
 * by getLocalActivityManager(), which onNewIntent clears before rebuilding the tabs.
 */
public class MainTabActivity extends TabActivity {

    /**
     * Static so the static UploadGuidelinesTask can log with it as well.
     */
    private static final String TAG = MainTabActivity.class.getName();

    /**
     * Holds this same instance. It is assigned first in onCreate because setupTabs, bindDeviceId
     * and countAppLaunch use it as their Context.
     */
    private Activity activity;
    // 存储空间最低剩余2G
    private static final Long MIN_FREE_BYTES = 2L * 1024 * 1024 * 1024;
    private TabHost tabHost;
    private LinearLayout recommendTab;
    private LinearLayout guidelineTab, myTab;
    private LinearLayout recentTab;
    private LinearLayout selectedTab;
    /**
     * Time of the last back press that only showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private BroadcastReceiver receiver;
    /**
     * Stays null if the database can't be opened. buildGuidelineJson checks for that and then
     * uploads nothing.
     */
    private GuidelineOfflineDb guidelineDao;

    /**
     * Kept so that a running sync can be cancelled before a new one starts and again in onDestroy.
     */
    private SyncTask syncTask;
    // 指南文件下载
    private DownloadUtil downloadUtil;

    /**
     * These tags name the four fixed tabs. The click listener and onCreate select tabs by these
     * tags, so they must match setupTabs.
     */
    private final String newTabTag = "tab_guideline_new";
    private final String guidelineTabTag = "tab_guideline";
    private final String myTabTag = "tab_my";
    private final String recentTabTag = "tab_recently_read";

    private boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // 获取GuidelineDao的实例化对象
        try {
            // A failure here is only printed, so the screen still opens without the local
            // guideline database.
            guidelineDao = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 权限检查
        PermissionHelper.checkPermissions(this);

        // The weak reference must exist before uploadDownloadedGuidelines runs, because its upload
        // task reaches the activity through this field. The handler is the one that fetchUserToken
        // gives to DeviceLoginTask.
        activityRef = new WeakReference<MainTabActivity>(MainTabActivity.this);
        loginHandler = new UserLoginHandler(activityRef);

        // The layout must be set before getTabHost and bindTabViews, because both look up views
        // inside it.
        setContentView(R.layout.main_tab_two);
        tabHost = getTabHost();

        // Android 5.0 以上导航栏半透明
        Window window = getWindow();
        // On API 21 and up, the navigation bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Order matters: the views are bound before listeners are attached, and the tabs are added
        // before one is selected by tag. Selecting the recommend button matches the first tab
        // shown.
        bindTabViews();
        bindTabClicks();
        setupTabs();
        setTabSelected(recommendTab, true);
        tabHost.setCurrentTabByTag(newTabTag);

        // Throws NumberFormatException if the stored user id is not a numeric string, which aborts
        // the rest of onCreate.
        userId = Long.parseLong(AppApplication.getUserId());
        new LoadUserTask(activity, userId).execute();

        // Syncs only when the reported network type is not 0. Any earlier sync task is cancelled
        // first, so only one runs at a time.
        if (DeviceUtil.getNetworkType(activity) != 0) {
            if (syncTask != null) {
                syncTask.cancel(true);
            }
            syncTask = new SyncTask(activity, false);
            syncTask.execute();
        }

        countAppLaunch();

        receiver = new Receiver();
        // Listens for "abcde" and each open/close action pair. The Receiver adds a tab for each
        // open action and switches back for each close action.
        IntentFilter filter = new IntentFilter("abcde");
        filter.addAction("close_abcde");
        filter.addAction("action_open_guidelinelist");
        filter.addAction("action_close_guidelinelist");
        filter.addAction("action_open_diseaseActivity");
        filter.addAction("action_close_diseaseActivity");
        filter.addAction("action_open_guidelineBillBoardActivity");
        filter.addAction("action_close_guidelineBillBoardActivity");
        filter.addAction("action_open_clinicalway_list");
        filter.addAction("action_close_clinicalway_list");
        filter.addAction("action_open_clinicalway_branch_list");
        filter.addAction("action_close_clinicalway_branch_list");
        filter.addAction("action_open_subject_list");
        filter.addAction("action_close_subject_list");
        filter.addAction("action_open_case_list");
        filter.addAction("action_close_case_list");
        // On API 33 and up, the receiver is registered as not exported, so only this app can
        // deliver these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        PermissionHelper.bindDeviceIdWithCheck(this, this);

        uploadDownloadedGuidelines();

        // VIP状态报告
        reportVipStatus();

        // 检查用户资料是否完整
        if (!TextUtils.isEmpty(AppApplication.getToken())) {
            // The profile check runs only for a logged-in user, that is, one whose token is
            // non-empty.
            checkProfileComplete();
        }

        loadAndUploadDeviceInfo();
    }

    /**
     * 绑定设备号并获取登录用户身份Token
     */
    void bindDeviceId(Activity activity) {
        // Reads the device id through the activity field. An empty id skips both the save under
        // "deviceId" and the token lookup.
        deviceId = DeviceUtil.getDeviceId(this.activity);
        if (!TextUtils.isEmpty(deviceId)) {
            AppPrefs.userSettings.edit().putString("deviceId", deviceId).apply();
            fetchUserToken();
        }
    }

    public void trackPage() {
        LogUtil.logInfo("p", "d");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to PermissionHelper together with this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts a token refresh, but only when a token exists. The
        // token is also kept in userToken.
        userToken = AppApplication.getToken();
        if (!TextUtils.isEmpty(userToken)) {
            TokenRefreshTask asyncTask = new TokenRefreshTask();
            asyncTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver is wrapped in a try because it throws if the receiver was never
        // registered, as happens when onCreate stopped early. downloadUtil is set only by
        // checkAndDownload, so it is released only after a download was started.
        super.onDestroy();
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        if (downloadUtil != null) {
            downloadUtil.release(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Rebuilds the tab set from scratch. The current tab is reset, all tabs are cleared and
        // every child activity is destroyed, so the fixed tabs restart fresh and any tabs added by
        // broadcasts are dropped. The click on the recommend button then restores the button
        // highlight.
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();
        getLocalActivityManager().removeAllActivities();
        setupTabs();
        recommendTab.performClick();
    }

    /**
     * Adds the tabs in index order 0 to 3: latest, category, mine and recently read.
     * setCurrentTab(0) in onNewIntent therefore lands on the latest tab.
     */
    private void setupTabs() {
        TabHost.TabSpec spec1 = tabHost.newTabSpec(newTabTag);
        spec1.setIndicator("最新");
        spec1.setContent(new Intent(this, HomeActivity.class));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec(guidelineTabTag);
        spec2.setIndicator("分类");
        spec2.setContent(new Intent(this, GuidelineHomeNewActivity.class));
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec(myTabTag);
        spec3.setIndicator("我的");
        Intent intent3 = new Intent(this, MyGuidelineActivity.class);
        // The "my" tab's child is started with FLAG_ACTIVITY_CLEAR_TOP.
        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec3.setContent(intent3);
        tabHost.addTab(spec3);

        TabHost.TabSpec spec5 = tabHost.newTabSpec(recentTabTag);
        spec5.setIndicator(activity.getText(R.string.main_tab_text_recently_read));
        spec5.setContent(new Intent(this, MyGuidelineHomeActivity.class));
        tabHost.addTab(spec5);

        // Makes each tab indicator non-focusable. The null check covers a layout without a
        // TabWidget.
        final TabWidget tabWidget = tabHost.getTabWidget();
        if (tabWidget != null) {
            final int tabCount = tabWidget.getChildCount();
            for (int idx = 0; idx < tabCount; idx++)
                tabWidget.getChildAt(idx).setFocusable(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnResult = true;
        // Only the back key's ACTION_DOWN is handled here, and it is consumed by returning true.
        // For example, on the "GuidelineListActivity" tab it broadcasts
        // action_close_guidelinelist, and the Receiver then switches to the "abcde" tab. All other
        // keys, and back ACTION_UP, go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("abcde".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("close_abcde");
                sendBroadcast(intent);
            } else if ("GuidelineListActivity".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_guidelinelist");
                sendBroadcast(intent);
            } else if ("GuidelineListByDiseaseActivity".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_diseaseActivity");
                sendBroadcast(intent);
            } else if ("GuidelineBillBoardActivity".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_guidelineBillBoardActivity");
                sendBroadcast(intent);
            } else if ("tag_clinicalway".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_clinicalway_list");
                sendBroadcast(intent);
            } else if ("tag_clinicalway_branch".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_clinicalway_branch_list");
                sendBroadcast(intent);
            } else if ("GuideClinicBranchListActivity".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_subject_list");
                sendBroadcast(intent);
            } else if ("ClassicalCaseListActivity".equals(tabHost.getCurrentTabTag())) {
                Intent intent = new Intent("action_close_case_list");
                sendBroadcast(intent);
            } else {
                // The current tab is a fixed tab, or its tag has no matching close action.
                confirmExit();
            }
        } else {
            returnResult = super.dispatchKeyEvent(event);
        }
        return returnResult;
    }

    // 两秒内连按两次返回键退出应用
    private void confirmExit() {
        // Example: a press at 10000 ms with mExitTime 0 gives a gap over 2000, so the toast shows
        // and mExitTime becomes 10000. A second press at 11500 gives a gap of 1500, so the
        // activity finishes and System.exit(0) ends the process.
        long now = System.currentTimeMillis();
        if ((now - mExitTime) > 2000) {
            ToastUtils.showShort("再按一次退出临床指南");
            mExitTime = now;
        } else {
            finish();
            System.exit(0);
        }
    }

    private void bindTabViews() {
        recommendTab = (LinearLayout) this.findViewById(R.id.main_tab_radio_guideline_recommend);
        guidelineTab = (LinearLayout) this.findViewById(R.id.main_tab_radio_guideline);
        // The recently-read button is the view with the id main_tab_radio_group.
        recentTab = (LinearLayout) this.findViewById(R.id.main_tab_radio_group);
        myTab = (LinearLayout) this.findViewById(R.id.main_tab_radio_my);
    }

    private void bindTabClicks() {
        recommendTab.setOnClickListener(tabClickListener);
        guidelineTab.setOnClickListener(tabClickListener);
        recentTab.setOnClickListener(tabClickListener);
        myTab.setOnClickListener(tabClickListener);
    }

    /**
     * Clears the selected state on all four buttons, then selects the clicked one and shows its
     * tab. performClick calls from the Receiver and onNewIntent go through this same path. A view
     * with any other id leaves all buttons deselected.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setTabSelected(recommendTab, false);
            setTabSelected(guidelineTab, false);
            setTabSelected(recentTab, false);
            setTabSelected(myTab, false);

            switch (v.getId()) {
                case R.id.main_tab_radio_guideline_recommend:
                    tabHost.setCurrentTabByTag(newTabTag);
                    setTabSelected(recommendTab, true);
                    selectedTab = recommendTab;
                    break;
                case R.id.main_tab_radio_guideline:
                    tabHost.setCurrentTabByTag(guidelineTabTag);
                    setTabSelected(guidelineTab, true);
                    selectedTab = guidelineTab;
                    break;
                case R.id.main_tab_radio_my:
                    tabHost.setCurrentTabByTag(myTabTag);
                    setTabSelected(myTab, true);
                    selectedTab = myTab;
                    break;
                case R.id.main_tab_radio_group:
                    tabHost.setCurrentTabByTag(recentTabTag);
                    setTabSelected(recentTab, true);
                    selectedTab = recentTab;
                    break;
            }
        }
    };

    /**
     * Static, and holds only a weak reference, so the background work does not keep the activity
     * alive.
     */
    private static class UploadGuidelinesTask extends AsyncTask<Void, Void, String> {

        private WeakReference<MainTabActivity> activityRef;

        public UploadGuidelinesTask(WeakReference<MainTabActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        protected String doInBackground(Void... params) {
            String resultStr = "";
            try {
                // If the activity was already collected, get() returns null. The resulting
                // NullPointerException is caught like any other failure and turns into an empty
                // result.
                resultStr = activityRef.get().buildGuidelineJson();
            } catch (Exception e) {
                e.printStackTrace();
                resultStr = "";
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            // An empty result means there was nothing to upload or the upload failed, so the flag
            // stays unset and the upload is tried again on a later launch.
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    JSONObject result = new JSONObject(resultStr);
                    String errorMsg = result.optString("error");
                    // The upload counts as successful when the response has no "error" value. The
                    // flag key ends with the user id, for example
                    // "is_downloaded_guidelines_uploads42", so each user uploads once.
                    if (TextUtils.isEmpty(errorMsg)) {
                        LogUtil.logInfo(TAG, "上传成功：" + result.optString("success_msg"));
                        // 设置标志位，表示本地指南已上传
                        AppPrefs.guidelineSettings.edit().putBoolean("is_downloaded_guidelines_uploads" + AppApplication.getUserId(), true).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the background thread and returns the server's response text, or "" when there is no
     * database or nothing is left to send.
     */
    private String buildGuidelineJson() throws Exception {
        String resultStr = "";
        if (guidelineDao == null) {
            return resultStr;
        }
        // 获取并整合用户本地下载与阅读过的指南
        ArrayList<GuidelineRecord> viewList = guidelineDao.getViewList();
        ArrayList<GuidelineRecord> downloadList = guidelineDao.getDownloadList(null, 1, null, new Integer[]{2}, 0, Integer.MAX_VALUE);
        // For each viewed record, the first download with the same guidelineId and subType gives
        // it its localPath and localId and is then removed. For example, views {A/1} and downloads
        // {A/1, B/1} leave only B/1 to upload. The break right after remove ends the inner
        // for-each before it can continue over the changed list.
        for (GuidelineRecord view : viewList) {
            for (GuidelineRecord download : downloadList) {
                if (view.guidelineId == download.guidelineId && view.subType == download.subType) {
                    view.localPath = download.localPath;
                    view.localId = download.localId;
                    downloadList.remove(download);
                    break;
                }
            }
        }
        if (downloadList.size() == 0) {
            return resultStr;
        }
        List<Map<String, Object>> temp = new ArrayList<>();
        // 遍历整理好要上传的data数据
        for (GuidelineRecord d : downloadList) {
            Map<String, Object> m = new HashMap<>();
            // The sub-guideline id is sent when it is positive. Otherwise the main guideline id is
            // sent as guideId.
            long guidelineId = d.guidelineSubId > 0 ? d.guidelineSubId : d.guidelineId;
            m.put("subType", d.subType);
            m.put("guideId", guidelineId);
            m.put("fileId", d.fileId);
            temp.add(m);
        }
        if (temp.size() == 0) {
            return resultStr;
        }
        resultStr = ApiClient.uploadGuidelines(temp);
        return resultStr;
    }

    /**
     * Each action is checked in its own if, so an intent triggers only the block whose action it
     * carries. Open blocks add a tab under a fixed tag and select it. Close blocks either click a
     * fixed button, so that the highlight updates, or switch by tag to an earlier extra tab
     * without changing the highlight.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();
            if ("action_open_clinicalway_list".equals(action)) {
                TabHost.TabSpec spec1 = tabHost.newTabSpec("tag_clinicalway");
                spec1.setIndicator("首页");
                spec1.setContent(new Intent(MainTabActivity.this, GuideClinicBranchListActivity.class));
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("tag_clinicalway");
            }

            if ("action_close_clinicalway_list".equals(action)) {
                recommendTab.performClick();
            }

            // branch_name and branch_id default to null and 0 when the intent has no extras. They
            // are passed on as branchName and branchId to the new tab's activity and in the update
            // broadcast, which is sent before the tab is added.
            if ("action_open_clinicalway_branch_list".equals(action)) {
                String branchName = null;
                int branchId = 0;
                Bundle extras = arg1.getExtras();
                if (extras != null) {
                    branchName = extras.getString("branch_name");
                    branchId = extras.getInt("branch_id");
                }
                TabHost.TabSpec spec1 = tabHost.newTabSpec("tag_clinicalway_branch");
                spec1.setIndicator("首页");
                Intent intent = new Intent(MainTabActivity.this, GuidelinePriviTroActivity.class);
                intent.putExtra("branchName", branchName);
                intent.putExtra("branchId", branchId);
                spec1.setContent(intent);
                Intent updateIntent = new Intent("guidelinelistchildactivity_update");
                updateIntent.putExtra("branchName", branchName);
                updateIntent.putExtra("branchId", branchId);
                sendBroadcast(updateIntent);
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("tag_clinicalway_branch");
            }

            if ("action_close_clinicalway_branch_list".equals(action)) {
                // Back from the branch list returns to the clinical-way list tab added by
                // action_open_clinicalway_list.
                tabHost.setCurrentTabByTag("tag_clinicalway");
            }

            // The tag reads "GuideClinicBranchListActivity", but the tab shows
            // SubjectListActivity. dispatchKeyEvent uses this same tag to send
            // action_close_subject_list.
            if ("action_open_subject_list".equals(action)) {
                TabHost.TabSpec spec1 = tabHost.newTabSpec("GuideClinicBranchListActivity");
                spec1.setIndicator("首页");
                spec1.setContent(new Intent(MainTabActivity.this, SubjectListActivity.class));
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("GuideClinicBranchListActivity");
            }

            if ("action_close_subject_list".equals(action)) {
                recommendTab.performClick();
            }


            if ("action_open_case_list".equals(action)) {
                TabHost.TabSpec spec1 = tabHost.newTabSpec("ClassicalCaseListActivity");
                spec1.setIndicator("首页");
                spec1.setContent(new Intent(MainTabActivity.this, ClassicalCaseListActivity.class));
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("ClassicalCaseListActivity");
            }

            if ("action_close_case_list".equals(action)) {
                recommendTab.performClick();
            }

            // Opens a category tab for one branch under the tag "abcde". The guideline-list and
            // disease tabs return to this tag when they close.
            if ("abcde".equals(action)) {
                String branchName = arg1.getStringExtra("branch_name");
                TabHost.TabSpec spec1 = tabHost.newTabSpec("abcde");
                spec1.setIndicator("分类");
                Intent intent = new Intent(MainTabActivity.this, GuidelineSpecificBranchActivity.class);
                intent.putExtra("branch_name", branchName);
                spec1.setContent(intent);
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("abcde");
            }

            if ("close_abcde".equals(action)) {
                // Closing the "abcde" tab clicks the category button, which shows the fixed
                // category tab again.
                guidelineTab.performClick();
            }

            // Unlike the clinical-way branch block, the child activity here gets the keys
            // branch_name and branch_id, while the update broadcast uses branchName and branchId.
            if ("action_open_guidelinelist".equals(action)) {
                String branchName = null;
                int branchId = 0;
                Bundle extras = arg1.getExtras();
                if (extras != null) {
                    branchName = extras.getString("branch_name");
                    branchId = extras.getInt("branch_id");
                }
                TabHost.TabSpec spec1 = tabHost.newTabSpec("GuidelineListActivity");
                spec1.setIndicator("分类");
                Intent intent = new Intent(MainTabActivity.this, GuidelineListChildActivity.class);
                intent.putExtra("branch_name", branchName);
                intent.putExtra("branch_id", branchId);
                spec1.setContent(intent);
                Intent updateIntent = new Intent("guidelinelistchildactivity_update");
                updateIntent.putExtra("branchName", branchName);
                updateIntent.putExtra("branchId", branchId);
                sendBroadcast(updateIntent);
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("GuidelineListActivity");
            }

            if ("action_close_guidelinelist".equals(action)) {
                tabHost.setCurrentTabByTag("abcde");
            }

            if ("action_open_diseaseActivity".equals(action)) {
                Bundle extras = arg1.getExtras();
                // The disease name is null when the intent has no extras. It goes both to the
                // child tab and to the update broadcast.
                String disease = extras != null ? extras.getString("disease") : null;
                TabHost.TabSpec spec1 = tabHost.newTabSpec("GuidelineListByDiseaseActivity");
                spec1.setIndicator("分类");
                Intent intent = new Intent(MainTabActivity.this, GuidelineListByDiseaseChildActivity.class);
                intent.putExtra("disease", disease);
                Intent updateIntent = new Intent("GuidelineListByDiseaseChildActivity_update");
                updateIntent.putExtra("disease", disease);
                sendBroadcast(updateIntent);
                spec1.setContent(intent);
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("GuidelineListByDiseaseActivity");
            }

            if ("action_close_diseaseActivity".equals(action)) {
                tabHost.setCurrentTabByTag("abcde");
            }

            if ("action_open_guidelineBillBoardActivity".equals(action)) {
                String branchName = arg1.getStringExtra("branch_name");
                TabHost.TabSpec spec1 = tabHost.newTabSpec("GuidelineBillBoardActivity");
                spec1.setIndicator("首页");
                Intent intent = new Intent(MainTabActivity.this, GuidelineBillBoardChildActivity.class);
                intent.putExtra("branch_name", branchName);
                spec1.setContent(intent);
                // This update broadcast carries no extras, and only the child tab's intent gets
                // branch_name.
                Intent updateIntent = new Intent("action_update_GuidelineBillBoardChildActivity");
                sendBroadcast(updateIntent);
                tabHost.addTab(spec1);
                tabHost.setCurrentTabByTag("GuidelineBillBoardActivity");
            }

            if ("action_close_guidelineBillBoardActivity".equals(action)) {
                recommendTab.performClick();
            }
        }
    }

    private void setTabSelected(ViewGroup g, boolean selected) {
        // Does nothing when the group is null. It sets the selected state on direct children only,
        // and nested views are left unchanged.
        if (g == null) return;
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            v.setSelected(selected);
        }
    }

    public void checkAndDownload() {
        // 数据包不存在且剩余空间足够时下载
        try {
            // The package file lives in the app's external files folder. It is downloaded only
            // when it is missing and free space is above MIN_FREE_BYTES, which is 2 GiB or
            // 2147483648 bytes. With 1.5 GB free, nothing happens. Any exception is only printed.
            String filePath = activity.getExternalFilesDir(DownloadUtil.getFolder()) + File.separator + DownloadUtil.Companion.getFileName();
            if (!FileUtil.exists(filePath)) {
                if (FileUtil.getAvailableBytes(this) > MIN_FREE_BYTES) {
                    // Storing the instance lets onDestroy release it.
                    downloadUtil = DownloadUtil.Companion.getInstance();
                    downloadUtil.download(activity, DownloadUtil.Companion.getDownloadUrl(), false, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStoragePermissionDenied() {
        ToastUtils.showShort("存储卡权限未开启");
    }

    void proceedWithPermission(PermissionRequest request) {
        // Continues the pending permission request that the caller passes in.
        request.proceed();
    }

    /**
     * Handles messages from the handler that fetchUserToken gives to DeviceLoginTask. It does
     * nothing once the activity is gone.
     */
    private static class UserLoginHandler extends Handler {

        private WeakReference<MainTabActivity> activityRef;

        public UserLoginHandler(WeakReference<MainTabActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Code 1000 carries a UserProfile in obj. That profile and the activity's deviceId
                // go to the quick-login screen, which is started with request code 12.
                // onActivityResult only passes results to the superclass.
                case 1000:
                    // 已取得账号信息，进入快捷登录
                    UserProfile profile = (UserProfile) msg.obj;
                    Intent intent = new Intent(activityRef.get(), UserLoginQuickUnionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", profile);
                    bundle.putString("deviceId", activityRef.get().deviceId);
                    intent.putExtras(bundle);
                    activityRef.get().startActivityForResult(intent, 12);
                    break;
                // Code 1001 opens the normal login screen. Any other code is ignored.
                case 1001:
                    // 进入普通登录
                    intent = new Intent(activityRef.get(), UserLoginActivity.class);
                    activityRef.get().startActivity(intent);
                    break;
            }
        }
    }

    private UserLoginHandler loginHandler;
    private WeakReference<MainTabActivity> activityRef;
    /**
     * Set by bindDeviceId and read by fetchUserToken and UserLoginHandler.
     */
    private String deviceId;
    private String userToken;
    private Long userId;

    private void countAppLaunch() {
        // 判断用户是否已加过分
        int used = AppPrefs.appSettings.getInt("user_has_boot_app_score", 0);
        int count = 0;
        if (used == 0) {
            // 读取已启动次数并累加
            count = AppPrefs.appSettings.getInt("user_count_boot_app", 0) + 1;
            // The count is checked before the hourly limit, so the tenth counted launch prompts at
            // once. The prompt shows a toast, sets the flag and opens the app market for this
            // package.
            if (count == 10) {
                // 提示用户评分
                String market = "安卓市场";
                Toast.makeText(activity, "感谢使用临床指南APP\n请进入" + market + "为临床指南评分", Toast.LENGTH_LONG).show();
                AppPrefs.appSettings.edit().putInt("user_has_boot_app_score", 1).apply();
                String packageName = activity.getPackageName();
                DeviceUtil.openAppMarket(activity, packageName);
            } else {
                long countTime = AppPrefs.appSettings.getLong("user_count_boot_app_last_time", 0);
                long now = System.currentTimeMillis();
                // The count is saved only if more than 3600000 ms (one hour) has passed since the
                // last saved launch. For example, launches at 0:00, 0:30 and 1:05 save counts 1,
                // none and 2.
                if (now - countTime > 3600000) {
                    SharedPreferences.Editor editor = AppPrefs.appSettings.edit();
                    editor.putLong("user_count_boot_app_last_time", now);
                    editor.putInt("user_count_boot_app", count);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 用户登录 Token 获取
     */
    private void fetchUserToken() {
        // DeviceLoginTask runs only when there is no token. Its result comes back through
        // loginHandler.
        userToken = AppApplication.getToken();
        if (TextUtils.isEmpty(userToken)) {
            // 检查用户信息
            new DeviceLoginTask(this, loginHandler).execute(deviceId);
        }
    }

    private void reportVipStatus() {
        // Runs only for a logged-in user, on a plain background thread. Any network or JSON
        // failure is only printed.
        if (!TextUtils.isEmpty(AppApplication.getToken())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String resultStr = PayApi.getVipState();
                        JSONObject json = new JSONObject(resultStr);
                        JSONObject profile = new JSONObject();
                        // Maps error_msg to the profile value. "尚未开通VIP服务" becomes temporary or
                        // common, depending on PayApi.isTemporaryVip. "VIP服务已到期" becomes overdue,
                        // and an empty value becomes vip. Any other message is sent unchanged.
                        String vip = json.optString("error_msg");
                        if ("尚未开通VIP服务".equals(vip)) {
                            if (PayApi.isTemporaryVip()) {
                                vip = "temporary";
                            } else {
                                vip = "common";
                            }
                        } else if ("VIP服务已到期".equals(vip)) {
                            vip = "overdue";
                        } else if (TextUtils.isEmpty(vip)) {
                            vip = "vip";
                        }
                        profile.put("vip", vip);
                        // Stores the result as the "vip" profile property in Sensors Analytics.
                        SensorsDataAPI.sharedInstance(AppApplication.context).profileSet(profile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void checkProfileComplete() {
        // An unset flag reads as 0, so the profile screen also opens when the flag was never
        // written.
        int complete = AppPrefs.userSettings.getInt("is_user_profile_complete", 0);
        if (complete == 0) {
            Intent intent = new Intent(activity, UserInfoActivity.class);
            startActivity(intent);
        }
    }

    public void loadAndUploadDeviceInfo() {
        // The collected map is only encoded to JSON and logged, on a new thread. The shown code
        // sends nothing anywhere.
        AnalyticsManager.getInstance().collect(new MapCallback() {
            @Override
            public void onResult(final Map<String, Object> map) {
                // 在子线程中处理采集结果并打印
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsonStr = MapJsonEncoder.encode(map);
                            LogUtil.logInfo(TAG, jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 本地指南信息上传
     */
    private void uploadDownloadedGuidelines() {
        // 仅对已登录用户处理
        if (!TextUtils.isEmpty(AppApplication.getToken())) {
            // 检查该用户是否曾经上传过下载指南信息
            boolean uploaded = AppPrefs.guidelineSettings.getBoolean("is_downloaded_guidelines_uploads" + AppApplication.getUserId(), false);
            // The upload is attempted only while this user's flag is false, and only after the VIP
            // check succeeds. The error and exception callbacks do nothing, so the flag stays
            // unset and the check runs again on the next launch. The flag is set by
            // UploadGuidelinesTask.onPostExecute.
            if (!uploaded) {
                // 验证当前用户VIP状态
                new VipCheckTask(new VipCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // 验证成功后触发指南数据上传
                        new UploadGuidelinesTask(activityRef).execute();
                    }

                    @Override
                    public void onError(String result) {

                    }

                    @Override
                    public void onException(Exception e) {

                    }
                }).execute();
            }
        }
    }
}
