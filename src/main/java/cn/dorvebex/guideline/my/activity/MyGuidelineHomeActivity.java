/*
 * Hosts a four-tab screen that swaps one fragment at a time into a single container: local
 * guidelines, clinical pathways, download history and marks. onCreate builds the views, wires one
 * shared click listener and clicks the local tab. The listener reuses a fragment found by its tag
 * or creates a new one, replaces the container and records the tag in currentTab, which
 * onResumeFragments later reads to refresh whatever is shown. When no user token is stored, a
 * quick login task starts on creation and again whenever the history tab is tapped. A receiver
 * registered in onResume and removed in onPause refreshes the marks list when a mark-change
 * broadcast arrives.
 */
package cn.dorvebex.guideline.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.push.BroadcastUtil;
import async.QuickLoginUnionCheckTask;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.base.LoginHandler;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.GuidelineDownloadListFragment;
import cn.dorvebex.guideline.my.fragment.MarkListFragment;
import cn.dorvebex.guideline.my.fragment.MyLocalGuidelineListFragment;
import cn.dorvebex.guideline.my.fragment.localGuideline.LocalGuideFragment;

import app.util2.DeviceInfo;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 我的下载指南页面
 */
public class MyGuidelineHomeActivity  extends BaseActivity{
    public static final Integer[] downloadFlags = new Integer[]{0,2};

    /**
     * Holds the activity itself; it is used for colour lookups and for registering and
     * unregistering the receiver.
     */
    private Context context;
    private FragmentManager fragmentManager;
    private BroadcastReceiver markReceiver;
    /**
     * Handed to every LoginHandler, so the async login task holds the activity only weakly and
     * does not keep it alive.
     */
    private WeakReference<BaseActivity> activityRef;

    //标题：我的下载
    private ImageView leftIcon;
    private TextView titleView;
    private Toolbar toolbar;

    /**
     * Set by the performClick in onCreate, so it is already non-null when onResumeFragments runs
     * with currentTab "local".
     */
    private LocalGuideFragment localGuideFragment;
    //临床路径fragment
    private MyLocalGuidelineListFragment localListFragment;
    //最近下载fragment
    private GuidelineDownloadListFragment downloadListFragment;
    /**
     * Also read by MarkChangedReceiver; it stays null until the marks tab is first opened, which
     * the receiver checks.
     */
    private MarkListFragment markListFragment;

    //当前tab
    private String currentTab;

    //头部tab：本地指南、临床路径、下载记录、收藏
    private TextView localTab;
    private View localTabBottom;
    private TextView allTab;//最近下载
    private View allTabBottom;
    private TextView markTab;
    private View markTabBottom;
    private TextView clinicalwayTab;
    private View clinicalwayTabBottom;

    //是否已注册接收器
    private boolean receiverRegistered = false;

    /**
     * Declared as an inner class rather than static, so it can reach the activity's
     * markListFragment field.
     */
    private class MarkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            //标记发生改变，刷新收藏列表指南
            if(markListFragment!=null) markListFragment.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in order: the layout must be set before views are looked up,
        // fragmentManager must be set before performClick runs the listener, and activityRef must
        // exist before any login task is created.
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.my_guideline_home);
        activityRef = new WeakReference<>(this);
        context = this;
        //获取Fragment管理器
        fragmentManager = getSupportFragmentManager();
        //初始化View
        initViews();
        //给tab绑定点击事件
        bindTabClicks();
        //默认显示本地指南
        localTab.performClick();

        //如果账号匿名，调用一键登录
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            // The same device id goes both to the handler and to the task.
            String deviceId = DeviceInfo.ConfigLoader.getDeviceId();
            new QuickLoginUnionCheckTask(new LoginHandler(activityRef, deviceId)).execute(deviceId);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        //设置标题
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is cleared; the visible title comes from the header TextView.
        toolbar.setTitle("");
        titleView = findViewById(R.id.app_header_title);
        titleView.setText("我的下载");
        setSupportActionBar(toolbar);
        leftIcon = findViewById(R.id.app_header_left);
        localTab = findViewById(R.id.tv_guideline_local);
        clinicalwayTab = findViewById(R.id.tv_clinicalway_local);
        allTab = findViewById(R.id.tv_guideline_all);
        markTab = findViewById(R.id.tv_guideline_mark);
        localTabBottom = findViewById(R.id.header_tab_bottom_local);
        clinicalwayTabBottom = findViewById(R.id.header_tab_bottom_clinicalway_local);
        allTabBottom = findViewById(R.id.header_tab_bottom_all);
        markTabBottom = findViewById(R.id.header_tab_bottom_mark);

        //底部指示条宽度与tab文字宽度一致
        localTab.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a post so the tab has been laid out; before layout, getWidth would
                // return 0.
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) localTabBottom.getLayoutParams();
                mParams.width = localTab.getWidth();
                localTabBottom.setLayoutParams(mParams);
                // The same params object is applied to the history indicator, so it also takes the
                // local tab's width; the clinical-pathway and mark indicators keep their layout
                // widths.
                allTabBottom.setLayoutParams(mParams);
            }
        });
    }

    /**
     * All four tabs share one listener, which dispatches on the clicked view's id.
     */
    private void bindTabClicks() {
        localTab.setOnClickListener(tabClickListener);
        allTab.setOnClickListener(tabClickListener);
        markTab.setOnClickListener(tabClickListener);

        clinicalwayTab.setOnClickListener(tabClickListener);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // One transaction is opened for each click and committed at the end; the early return
            // in the history branch leaves it uncommitted.
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // 进行Fragment切换
            switch (v.getId()) {
                //本地指南
                case R.id.tv_guideline_local:
                    // A lookup by tag reuses an instance the fragment manager already holds, for
                    // example after a restore, instead of stacking a duplicate.
                    localGuideFragment = (LocalGuideFragment) fragmentManager.findFragmentByTag("local");
                    if (localGuideFragment == null) {
                        //新建
                        localGuideFragment = LocalGuideFragment.newInstance(1);
                    }
                    transaction.replace(R.id.layout_fragment, localGuideFragment, "local");
                    // onResumeFragments switches on this value, so it must match one of the tags
                    // used in replace.
                    currentTab = "local";
                    //选中
                    selectTab(v.getId());
                    //----------埋点-----------
                    SensorsDataAPI.sharedInstance().trackViewScreen(localGuideFragment);
                    AnalyticsEvents.trackEvent(AnalyticsEvents.recentLocalClick, "G-我的下载-本地指南点击");
                    break;
                //临床路径
                case R.id.tv_clinicalway_local:
                    // Stored under the tag "clinicalway_local", and onResumeFragments later swaps
                    // in a fresh instance under that same tag.
                    localListFragment = (MyLocalGuidelineListFragment) fragmentManager.findFragmentByTag("clinicalway_local");
                    if (localListFragment == null) {
                        //新建
                        localListFragment = MyLocalGuidelineListFragment.newInstance(null,new Integer[]{2},2);
                    }
                    transaction.replace(R.id.layout_fragment, localListFragment, "clinicalway_local");
                    currentTab = "clinicalway_local";
                    //选中
                    selectTab(v.getId());
                    //----------埋点-----------
                    AnalyticsEvents.trackEvent(PrefKeys.clinicalwayLocalClick, "G-我的下载-临床路径点击");
                    SensorsDataAPI.sharedInstance().trackViewScreen(localListFragment);
                    break;
                //最近下载 --- 需登录
                case R.id.tv_guideline_all:
                    //未登录时发起一键登录，不切换tab
                    if (!ensureLoggedIn()) {
                        //----------埋点-----------
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Because of this return, currentTab, the selected styling and the shown
                        // fragment all stay on the previous tab.
                        return;
                    }

                    // The tag "history" is also the currentTab value checked in onResumeFragments.
                    downloadListFragment = (GuidelineDownloadListFragment) fragmentManager.findFragmentByTag("history");
                    if (downloadListFragment == null) {
                        //新建
                        downloadListFragment = GuidelineDownloadListFragment.newInstance();
                    }
                    transaction.replace(R.id.layout_fragment, downloadListFragment, "history");
                    currentTab = "history";
                    //选中
                    selectTab(v.getId());
                    //----------埋点-----------
                    SensorsDataAPI.sharedInstance().trackViewScreen(downloadListFragment);
                    AnalyticsEvents.trackEvent(AnalyticsEvents.recentRecordClick, "G-我的下载-下载记录点击");

                    break;
                //收藏
                case R.id.tv_guideline_mark:
                    // Opening this tab is what makes markListFragment non-null, so the receiver
                    // can refresh it.
                    markListFragment = (MarkListFragment) fragmentManager.findFragmentByTag("mark");
                    if (markListFragment == null) {
                        //新建
                        markListFragment = MarkListFragment.newInstance(1, 1);
                    }
                    transaction.replace(R.id.layout_fragment, markListFragment, "mark");
                    currentTab = "mark";
                    //选中
                    selectTab(v.getId());
                    // Apart from the final click tracking, this branch records no analytics event.
                    break;
            }
            // 提交事务
            transaction.commit();
            // Tracking for every click that reaches the end.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 选中某个fragment
     * @param id
     */
    private void selectTab(int id) {
        //重置
        localTab.setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
        // First every tab is reset to normal text colour and an unselected indicator; then only
        // the chosen tab is highlighted.
        clinicalwayTab.setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
        allTab.setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
        markTab.setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
        localTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);
        clinicalwayTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);
        allTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);
        markTabBottom.setBackgroundResource(R.color.header_tab_bottom_color_n);
        //选中
        TextView textView = (TextView) this.findViewById(id);

        textView.setTextColor(ContextCompat.getColor(context, R.color.col_btn));
        // This relies on the layout: each tab TextView sits in a RelativeLayout whose child at
        // index 1 is its indicator bar.
        RelativeLayout parentView = (RelativeLayout) textView.getParent();
        View bottomView = parentView.getChildAt(1);
        bottomView.setBackgroundResource(R.color.col_btn);
    }
    /**
     * Returns true when a user token is stored. Otherwise it starts a quick login and returns
     * false; nothing here switches the tab once the login finishes.
     */
    private boolean ensureLoggedIn() {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            String deviceId = DeviceInfo.ConfigLoader.getDeviceId();
            new QuickLoginUnionCheckTask(new LoginHandler(activityRef, deviceId)).execute(deviceId);
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag keeps onPause from unregistering twice or unregistering a receiver that was
        // never registered.
        if(receiverRegistered) {
            BroadcastUtil.unregisterReceiver(context, markReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册接收器
        markReceiver = new MarkChangedReceiver();
        String[] actions = {"cn.dorvebex.guideline.broadcast.USER_GUIDELINE_MARK_CNANGED"};
        BroadcastUtil.register(context, markReceiver, Arrays.asList(actions));
        receiverRegistered = true;
    }

    @Override
    protected void onResumeFragments() {
        // If currentTab is empty, nothing is refreshed. The "mark" tab has no case here; it is
        // refreshed only through the broadcast receiver.
        super.onResumeFragments();
        //刷新
        if(TextUtils.isEmpty(currentTab)) return;
        switch (currentTab) {
            //本地
            case "local":
                localGuideFragment.reloadOfflines();
                break;
            //临床路径
            case "clinicalway_local":
                // The instance is rebuilt only if this tab has already been created; it is swapped
                // in under the same tag, so later lookups find the new fragment.
                if(localListFragment != null) {
                    // A new instance, since detach/attach would rebuild the view of the same one
                    // and register its adapter's receiver again.
                    localListFragment = MyLocalGuidelineListFragment.newInstance(null,new Integer[]{2},2);
                    fragmentManager.beginTransaction().replace(R.id.layout_fragment, localListFragment, "clinicalway_local").commit();
                }
                break;
            //下载
            case "history":
                // For the history tab, refreshing is left to the fragment itself, which loads only
                // if it has something pending.
                downloadListFragment.loadIfPending();
                break;
        }
    }
}
