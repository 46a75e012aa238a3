/*
 * Runs the app's main screen. Six bottom tabs share one fragment container: a click on any tab
 * hides every fragment, adds that tab's fragment under a fixed tag the first time, and shows it,
 * so each tab keeps its state while another is in front. onCreate wires services, a broadcast
 * receiver and the views, then picks the start tab from the "selectIndex" extra by simulating a
 * click; onNewIntent repeats that choice for a reused instance. onResume repeats the
 * token-dependent work each time: login logging, unread counts and sign status, plus the start-up
 * loads and ad configuration once per instance. Fields such as selectedTab, isVip, isMemberVisible
 * and the per-tab header offsets are written by network callbacks and listeners, then read back
 * whenever a tab is shown again.
 */
package cn.dorvebex.guideline.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.activity.SafetyWraningActivity;
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.AdLoader;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.drug.ui.DrugHomeFragment2;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.ProgressFragment;
import cn.dorvebex.guideline.home.HomeFragment;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;
import cn.dorvebex.guideline.model.GuideApplyNoticeList;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.my.activity.UserCenterFragment;
import cn.dorvebex.message.activity.MessageTypeActivity;
import cn.dorvebex.message.bean.MsgCountBean;
import cn.dorvebex.news.activity.GuidelineBillBoardFragment;
import cn.dorvebex.news.fragment.NewsListFragment;
import cn.dorvebex.view.RecentReadPdfView;
import cn.dorvebex.vip.bean.Ad;
import cn.dorvebex.vip.ui.VipCenterActivity;
import cn.dorvebex.vip.view.promotion.PromotionTextView;
import cn.util.DownloadUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.quick.core.ui.widget.NorlaLioGuide;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickFragment;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.google.zxing.client.android.Intents;
import com.quick.core.baseapp.component.scan.ScanCaptureActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import async.GuidelineSyncTask;
import async.QuickLoginUnionCheckTask;
import async.SyncTokenTask;
import com.uber.autodispose.AutoDispose;
import listener.ResultCallback;
import app.di.AppComponentHolder;
import app.ui.PermissionDialog;
import app.login.LoginHelper;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.pay.CdkeyApi;
import app.pdfdownload.PdfStorage;
import app.common.prefs.ConfigPreferences;
import presenter.ContentPresenter;
import app.push.BroadcastUtil;
import repository.GuidelineRepository;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.task2.DeviceIdInsertTask;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.collect.UserRepo;
import app.util4.UserManager;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;
import cn.dorvebex.android.common.util.FileUtil;
import app.util2.NetworkUtils;
import vipstatus.VipManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Static, so one value holds for every instance. In this class it is only read, when the
     * recommend tab is shown, and the recent-read bar appears only if it and
     * RecentReadPdfView.hasRecentRead are both true.
     */
    public static boolean showRecentRead;
    /**
     * 2147483648 is 2³¹. downloadIndexIfNeeded downloads only when FileUtil.getAvailableBytes
     * reports strictly more than this.
     */
    private static final Long OS_SIZE = 2147483648L;

    AdLoader adApiService;
    /**
     * Set by the injection call in onCreate. Every request this class sends goes through it, so
     * nothing that uses it may run before that call.
     */
    GuidelineRepository apiService;
    UserRepo drugService;
    UserManager apiService2;

    /**
     * Registered in initOnBackPressedCallback with this activity as lifecycle owner, so the
     * dispatcher drops it when the activity is destroyed.
     */
    private OnBackPressedCallback backPressCallback;
    /**
     * Set at the end of onFirstResumeLoad. onResume calls that method on every resume, and this
     * flag limits its work to the first resume of each instance.
     */
    private boolean started;
    /**
     * Same object as this, assigned at the start of onCreate and used as the Context for intents,
     * dialogs and version lookups.
     */
    private Activity activity;
    private ImageView promotionArrow4, promotionArrow2;
    private RecentReadPdfView recentReadView;
    private PromotionTextView promotionView;
    private AppCompatTextView promotionText1, promotionText2, promotionText3, promotionText4, promotionText5;
    private ConstraintLayout promotionContainer2, promotionContainer4;
    private RelativeLayout rlPromotionView;
    /**
     * Guards showPushDialog: -1 means no push dialog is up, and 0 means one is showing or was left
     * through its settings button. Only the dialog's cancel button puts it back to -1, so once the
     * settings button is used the dialog cannot open again in this instance.
     */
    private int selectedOffset = -1;
    private int lastOffset = -1;
    /**
     * Request code passed to the scan screen. onActivityResult matches it and also needs RESULT_OK
     * before it reads the scan text.
     */
    private int scanRequestCode = 99;
    /**
     * Becomes true when the login log request succeeds. onResume resets it when the token differs
     * from lastUserToken, so the log is sent once per token per instance, and a failed request is
     * retried on the next resume.
     */
    private boolean userInfoLoaded;
    /**
     * Offline guideline database opened in onCreate. It stays null if opening throws, and
     * RenameOfflineFilesTask then renames nothing.
     */
    private GuidelineOfflineDb pushService;
    /**
     * Set only when downloadIndexIfNeeded starts a download; onDestroy releases it only when it is
     * non-null.
     */
    private DownloadUtil downloadUtil;
    /**
     * Token seen by the last onResume. It is updated there before onFirstResumeLoad, so
     * checkNoticeDevices sees the current value. It is null until the first resume.
     */
    private String lastUserToken;
    /**
     * The unread-count task currently in flight. onResume cancels the previous one before starting
     * a new one, and onDestroy cancels the last.
     */
    private VipInfoTask loadTask;
    /**
     * Read again from the header's layout params on every tab click. When the layout gives the
     * header no behavior it is null, and the click then simply expands the header.
     */
    private AppBarLayout.Behavior appBarBehavior;
    /**
     * Check-in dot on the My tab. initViews shows it while the "checkInTag" preference is true
     * (default true); opening the My tab writes false and hides it, so it stays off in later
     * launches.
     */
    private View redDot;
    private View redDotClassify;
    private ImageView mainIcon, msgRedDot, signRedDot, scanIcon, signIcon, msgIcon;
    private boolean userSignedIn = false;
    /**
     * Set only by VipInfoTask from the unread counts: true when either the notice or the activity
     * count is nonzero. The tab listener reads it to decide whether the message red dot is shown
     * each time it rebuilds the header.
     */
    private boolean isVip = false;
    /**
     * Mirrors the sign red dot: setMemberVisible sets it true when it shows the dot and false when
     * it hides it. The tab listener reads it to restore the dot after switching tabs.
     */
    private boolean isMemberVisible = false;
    private AppBarLayout appBarLayout;
    /**
     * Refreshed by getAdSwitchStatus just before each home popup request. showHomeAdDialog
     * consults it only for VIP users; everyone else gets the popup request regardless.
     */
    private int adSwitchStatus = 1; //首页弹窗广告开关状态 1:展示；0:不展示（默认展示）
    /**
     * Current tab as a number: 1 recommend, 2 AI, 3 drug, 4 knowledge, 5 My. The guideline tab
     * leaves it unchanged. The header offset listener and the analytics "detail" values are keyed
     * on it.
     */
    private int selectedTab = 1;
    private RelativeLayout headerLayout;
    /**
     * Copy of the "medseekerRefresh" extra, read when the AI tab is clicked again. The default of
     * 1 makes the AI page reload with a freshly built URL.
     */
    private int tabDetail = 1;

    private LinearLayout recommendTab, guidelineTab, myTab, drugTab, aiTab, knowledgeTab;
    private ConstraintLayout msgLayout, signLayout;

    /**
     * Saved header offsets, one per tab, written by the offset listener in initViews; recommend,
     * My and any other tab number share this one. AppBarLayout offsets are zero or negative, so 0
     * means never scrolled or fully expanded. A tab click restores a nonzero value (e.g. -120 px
     * after collapsing the header by 120 px) and otherwise expands the header.
     */
    private int appBarOffsetGuideline = 0;
    private int appBarOffsetAi = 0;
    private int appBarOffsetDrug = 0;
    private int appBarOffsetKnowledge = 0;

    /**
     * Starts as 56 dp in pixels, set in initViews (e.g. 168 px at density 3.0), and is replaced by
     * the measured tab bar height once laid out. applyWindowInsets subtracts it from the
     * navigation bar inset.
     */
    private int headerHeight = 0;
    private View horizonTabGroup;
    /**
     * Lets onResume call adTask only on the first resume that has a token.
     */
    private boolean firstResume = true;
    /**
     * Last parsed unread counts. VipInfoTask overwrites it, with null when the reply cannot be
     * parsed, and onMessageClick passes the counts on only when it is non-null.
     */
    private MsgCountBean msgCount;

    /**
     * The apply-notice dialog from checkGuideApplyNotice; its item click handler dismisses it
     * through this field.
     */
    private Dialog adDialog;
    /**
     * Created on demand by showLoading and set to null by hideLoading, so each loading phase gets
     * a new dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * One weak reference shared by the login handler and the rename task, so neither keeps a
     * finished activity in memory. Each checks for null before use.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * Receives the quick-login check result posted by QuickLoginUnionCheckTask.
     */
    private LoginMessageHandler handler;

    /**
     * Read once in onCreate and reused for ad requests, the quick-login check and the union login
     * screen.
     */
    private String deviceId;

    /** 记录最后一次按返回键的时间，用于判断是否双击 */
    private long lastBackPressTime = 0L;

    /**
     * Last slide animation of the recent-read bar. animateRecentView checks it so a new slide
     * never starts while one is running.
     */
    ObjectAnimator slideAnimator;
    /**
     * Y of the last ACTION_DOWN. It does not move during the gesture, so every MOVE is measured
     * from where the finger first touched.
     */
    float touchStartY = 0;

    // 底部气泡提示 5 秒后隐藏
    CountDownTimer bubbleTimer = new CountDownTimer(5000L, 1000L) {
        // With a 5000 ms span and a 1000 ms interval the timer ticks about once a second. On
        // finish it hides the bubble container and both arrows. getTabTipAdTask starts it after
        // showing a bubble.
        @Override
        public void onFinish() {
            rlPromotionView.setVisibility(View.GONE);
            promotionArrow2.setVisibility(View.GONE);
            promotionArrow4.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up: e.g. 4998 ms left gives 4 + 1 = 5, so the log counts
            // down from 5 rather than 4.
            int seconds = (int) (millisUntilFinished / 1000L + 1L);
            LogUtil.logInfo(TAG, "气泡显示倒计时: " + seconds);
        }
    };

    /**
     * Shared by all six tab buttons. It deselects every tab, hides every fragment in its own
     * committed transaction and closes the keyboard. Then, in a second transaction, it adds the
     * tab's fragment if the manager has none under its tag, shows it and reselects the tab.
     * Fragments are found by tag, so repeated clicks reuse one instance per tab.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // On Android 15 (API 35) and later applyWindowInsets pads the root view instead, so
            // only older versions get the status bar height as a top margin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                adjustRootTopMargin();
            }
            setGroupSelected(recommendTab, false);
            setGroupSelected(aiTab, false);
            setGroupSelected(guidelineTab, false);
            setGroupSelected(myTab, false);
            setGroupSelected(drugTab, false);
            setGroupSelected(knowledgeTab, false);
            // Committed before the show transaction below. Transactions run in commit order, so
            // these hides never undo the show.
            removeAllFragments();
            // Closes the soft keyboard of whichever view has focus, such as a text field in the
            // tab being left.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int id = view.getId();
            if (id == R.id.main_tab_radio_guideline_recommend) {
                selectedTab = 1;
                appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
                // A saved nonzero offset is put back through the behavior, and requestLayout asks
                // for a layout pass so the header is drawn at that offset. With no behavior or no
                // saved offset, the header is expanded without animation.
                if (appBarBehavior != null && appBarOffsetGuideline != 0) {
                    appBarBehavior.setTopAndBottomOffset(appBarOffsetGuideline);
                    appBarLayout.requestLayout();
                } else {
                    appBarLayout.setExpanded(true, false);
                }
                headerLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.VISIBLE);
                scanIcon.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
                msgIcon.setVisibility(View.VISIBLE);
                // msgRedDot follows isVip, that is, whether the last unread-count reply had any
                // nonzero count.
                if (isVip) {
                    msgRedDot.setVisibility(View.VISIBLE);
                } else {
                    msgRedDot.setVisibility(View.GONE);
                }
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.VISIBLE);
                // Restores the sign dot as setMemberVisible last left it, since other tabs may
                // have hidden it.
                if (isMemberVisible) {
                    signRedDot.setVisibility(View.VISIBLE);
                } else {
                    signRedDot.setVisibility(View.GONE);
                }
                mainIcon.setBackgroundResource(R.mipmap.icon_main_guideline);
                // Looking up by tag reuses a fragment the manager already holds, including one
                // restored by the system, instead of stacking a second copy.
                HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("TAG_HOME");
                if (fragment == null) {
                    fragment = new HomeFragment();
                    transaction.add(R.id.flContainer, fragment, "TAG_HOME");
                }
                transaction.show(fragment);
                setGroupSelected(recommendTab, true);
                // The recent-read bar can show only on this tab; every other branch hides it.
                if (showRecentRead && RecentReadPdfView.hasRecentRead) {
                    recentReadView.setVisibility(View.VISIBLE);
                } else {
                    recentReadView.setVisibility(View.GONE);
                }
                AnalyticsEvents.trackEvent("guide_home_click", "临床指南点击");
            } else if (id == R.id.llAI) {
                // The AI tab hides the whole header, its icons and both red dots. It shows a web
                // page whose URL is rebuilt with the current token on every click, so a login
                // change reaches the page.
                trackingStore("guideapp_bottomtab", "底部tab");
                selectedTab = 2;
                appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
                if (appBarBehavior != null && appBarOffsetAi != 0) {
                    appBarBehavior.setTopAndBottomOffset(appBarOffsetAi);
                    appBarLayout.requestLayout();
                } else {
                    appBarLayout.setExpanded(true, false);
                }
                headerLayout.setVisibility(View.GONE);
                mainIcon.setVisibility(View.GONE);
                scanIcon.setVisibility(View.GONE);
                msgLayout.setVisibility(View.GONE);
                msgIcon.setVisibility(View.GONE);
                msgRedDot.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                signIcon.setVisibility(View.GONE);
                signRedDot.setVisibility(View.GONE);
                QuickFragment fragment = (QuickFragment) fragmentManager.findFragmentByTag("TAG_AI");
                String url = "https://ebm-ai.app.example/m/?from=guide_android&token=" + AppApplication.getToken()
                        + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(activity)
                        + "&page=home&section=guideapp_bottomtab&section_title=底部tab";
                // The token is logged only as "***", or as empty when there is none, and the URL
                // log replaces the token text the same way.
                LogUtil.logInfo("AI搜索", "--> MainActivity MedSeeker token = "
                        + (TextUtils.isEmpty(AppApplication.getToken()) ? "" : "***"));
                LogUtil.logInfo("AI搜索", "--> MainActivity MedSeeker url = "
                        + url.replace("token=" + AppApplication.getToken(), "token=***"));
                QuickBean bean = new QuickBean(url);
                bean.pageStyle = -1;
                // On the first visit the fragment is created with the URL. On later visits the
                // page is reloaded with the new URL only when tabDetail is 1.
                if (fragment == null) {
                    fragment = QuickFragment.newInstance(bean);
                    transaction.add(R.id.flContainer, fragment, "TAG_AI");
                } else {
                    // getIntent() returns the latest intent because onNewIntent stores it, so a
                    // caller can skip the reload by passing any value other than 1.
                    tabDetail = getIntent().getIntExtra("medseekerRefresh", 1);
                    if (tabDetail == 1) {
                        QuickBean quickBean = fragment.getQuickBean();
                        // The bean and the web view can each be null, e.g. before the fragment has
                        // built its view, and each step is skipped on its own.
                        if (quickBean != null) {
                            quickBean.pageUrl = url;
                            fragment.setQuickBean(quickBean);
                        }
                        WebView quickWebView = fragment.getQuickWebView();
                        if (quickWebView != null) {
                            JSHookAop.loadUrl(quickWebView, url);
                            quickWebView.loadUrl(url);
                        }
                    }
                }
                transaction.show(fragment);
                setGroupSelected(aiTab, true);
                promotionView.hide();
                SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
                recentReadView.setVisibility(View.GONE);
                AnalyticsEvents.trackEvent("home_AI_bottomtab_click", "首页-AI底部tab点击");
            } else if (id == R.id.main_tab_radio_guideline) {
                // The guideline tab leaves selectedTab, the header and the header offset as the
                // previous tab left them. Offsets recorded while it is in front therefore go to
                // that previous tab's slot.
                redDotClassify.setVisibility(View.GONE);
                // The dot's off state is stored, so it stays off after a restart.
                ConfigPreferences.appConfig.edit().putBoolean("should_show_classify_red_dot", false).apply();
                QuickFragment fragment = (QuickFragment) fragmentManager.findFragmentByTag("TAG_CLASSIFY");
                if (fragment == null) {
                    // The search page URL is built only when the fragment is first created; later
                    // clicks show the same page with the token it was made with.
                    fragment = QuickFragment.newInstance(new QuickBean("https://search.app.example/wap?app_name=guide_android&token="
                            + AppApplication.getToken()));
                    transaction.add(R.id.flContainer, fragment, "TAG_CLASSIFY");
                }
                transaction.show(fragment);
                setGroupSelected(guidelineTab, true);
                recentReadView.setVisibility(View.GONE);
                SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
            } else if (id == R.id.main_tab_radio_my) {
                // My hides only the main icon from the header and shares the recommend tab's saved
                // offset.
                selectedTab = 5;
                appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
                if (appBarBehavior != null && appBarOffsetGuideline != 0) {
                    appBarBehavior.setTopAndBottomOffset(appBarOffsetGuideline);
                    appBarLayout.requestLayout();
                } else {
                    appBarLayout.setExpanded(true, false);
                }
                headerLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.GONE);
                scanIcon.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
                msgIcon.setVisibility(View.VISIBLE);
                if (isVip) {
                    msgRedDot.setVisibility(View.VISIBLE);
                } else {
                    msgRedDot.setVisibility(View.GONE);
                }
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.VISIBLE);
                if (isMemberVisible) {
                    signRedDot.setVisibility(View.VISIBLE);
                } else {
                    signRedDot.setVisibility(View.GONE);
                }
                UserCenterFragment fragment = (UserCenterFragment) fragmentManager.findFragmentByTag("TAG_PROFILE");
                if (fragment == null) {
                    fragment = new UserCenterFragment();
                    transaction.add(R.id.flContainer, fragment, "TAG_PROFILE");
                }
                transaction.show(fragment);
                setGroupSelected(myTab, true);
                promotionView.hide();
                SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
                // Writing false here keeps redDot hidden on later launches, since initViews shows
                // it only while this preference is true.
                ConfigPreferences.appConfig.edit().putBoolean("checkInTag", false).apply();
                redDot.setVisibility(View.GONE);
                recentReadView.setVisibility(View.GONE);
                AnalyticsEvents.trackEvent("home_my_click", "G-首页-我的底部tab点击");
            } else if (id == R.id.drug) {
                // Drug, knowledge and recommend all show the full header. They differ only in the
                // saved offset slot, the main icon image and the fragment.
                selectedTab = 3;
                appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
                if (appBarBehavior != null && appBarOffsetDrug != 0) {
                    appBarBehavior.setTopAndBottomOffset(appBarOffsetDrug);
                    appBarLayout.requestLayout();
                } else {
                    appBarLayout.setExpanded(true, false);
                }
                headerLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.VISIBLE);
                scanIcon.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
                msgIcon.setVisibility(View.VISIBLE);
                if (isVip) {
                    msgRedDot.setVisibility(View.VISIBLE);
                } else {
                    msgRedDot.setVisibility(View.GONE);
                }
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.VISIBLE);
                if (isMemberVisible) {
                    signRedDot.setVisibility(View.VISIBLE);
                } else {
                    signRedDot.setVisibility(View.GONE);
                }
                mainIcon.setBackgroundResource(R.mipmap.icon_main_drug);
                DrugHomeFragment2 fragment = (DrugHomeFragment2) fragmentManager.findFragmentByTag("TAG_DRUG");
                if (fragment == null) {
                    fragment = new DrugHomeFragment2();
                    transaction.add(R.id.flContainer, fragment, "TAG_DRUG");
                }
                transaction.show(fragment);
                setGroupSelected(drugTab, true);
                recentReadView.setVisibility(View.GONE);
                AnalyticsEvents.trackEvent("drug_click", "G-临床用药点击");
            } else if (id == R.id.knowledgeBase) {
                selectedTab = 4;
                appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                        .getBehavior();
                if (appBarBehavior != null && appBarOffsetKnowledge != 0) {
                    appBarBehavior.setTopAndBottomOffset(appBarOffsetKnowledge);
                    appBarLayout.requestLayout();
                } else {
                    appBarLayout.setExpanded(true, false);
                }
                headerLayout.setVisibility(View.VISIBLE);
                mainIcon.setVisibility(View.VISIBLE);
                scanIcon.setVisibility(View.VISIBLE);
                msgLayout.setVisibility(View.VISIBLE);
                msgIcon.setVisibility(View.VISIBLE);
                if (isVip) {
                    msgRedDot.setVisibility(View.VISIBLE);
                } else {
                    msgRedDot.setVisibility(View.GONE);
                }
                signLayout.setVisibility(View.VISIBLE);
                signIcon.setVisibility(View.VISIBLE);
                if (isMemberVisible) {
                    signRedDot.setVisibility(View.VISIBLE);
                } else {
                    signRedDot.setVisibility(View.GONE);
                }
                mainIcon.setBackgroundResource(R.mipmap.icon_main_knowledge);
                KnowledgeFragment fragment = (KnowledgeFragment) fragmentManager.findFragmentByTag("TAG_KNOWLEDGE_BASE");
                if (fragment == null) {
                    fragment = new KnowledgeFragment();
                    transaction.add(R.id.flContainer, fragment, "TAG_KNOWLEDGE_BASE");
                }
                transaction.show(fragment);
                setGroupSelected(knowledgeTab, true);
                recentReadView.setVisibility(View.GONE);
                AnalyticsEvents.trackEvent("disease_click", "G-知识库点击");
            }
            // commit is asynchronous: the fragment appears on a later main-loop pass, after the
            // hide transaction committed earlier in this click.
            transaction.commit();
            View rootView = findViewById(R.id.rootView);
            // Posted so the inset request runs after this click's layout changes. It re-runs
            // applyWindowInsets, which recomputes the content margin for the new tab.
            rootView.post(() -> ViewCompat.requestApplyInsets(rootView));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * 首次 resume 时的加载：气泡提示广告、启动评分计数、VIP 状态上报、登录设备校验
     */
    public void onFirstResumeLoad() {
        // onResume calls this every time; the flag makes the loads below run only once per
        // instance. It is set last, so if a step throws, the next resume tries again.
        if (started) return;

        // The presenter loads the VIP promotion text. The "action_get_promotion" broadcast
        // attaches a new one later for a logged-in user.
        promotionView.setPresenter(new ContentPresenter(promotionView, this));

        // Tab tip bubble ad, hidden again by bubbleTimer after 5 seconds.
        getTabTipAdTask();

        //app boot计数，第10次启动状态栏弹窗评价
        checkBootScore();

        // 更新 VIP 状态以同步到神策平台
        startVipProfileUpdate();

        // Needs lastUserToken, which onResume sets before calling this method.
        checkNoticeDevices();

        started = true;
    }

    /**
     * Renames downloaded offline PDFs in the storage folder from their file_new_name back to
     * file_name, off the main thread, while a loading dialog shows. onCreate starts it until the
     * "fileRename" preference holds 1, which onPostExecute writes. It is static and reaches the
     * activity only through the weak reference, so it does not keep a destroyed activity alive.
     */
    static class RenameOfflineFilesTask extends AsyncTask<String, Integer, Boolean> {
        private WeakReference<MainActivity> activityRef;

        RenameOfflineFilesTask(WeakReference<MainActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Activity already collected: nothing is renamed.
            if (activityRef.get() == null) return false;

            GuidelineOfflineDb pushService = activityRef.get().pushService;
            if (pushService == null) return false;

            List<GuidelineOffline> offlineList = pushService.searchOffline(
                    null, 1, null, new Integer[]{2}, null, null);

            // A null list skips the loop and still counts as done.
            for (int i = 0; offlineList != null && i < offlineList.size(); i++) {
                String fileNameOld = PdfStorage.getStorageDir() + "/" + offlineList.get(i).file_new_name;
                File fileOld = new File(fileNameOld);
                // Only names that exist on disk are renamed. The result of renameTo is ignored, so
                // a failed rename is not retried.
                if (fileOld.exists()) {
                    String fileNameNew = PdfStorage.getStorageDir() + "/" + offlineList.get(i).file_name;
                    fileOld.renameTo(new File(fileNameNew));
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // If the activity is gone the flag is not written, so the rename runs again on the
            // next launch. Otherwise the flag is written whatever doInBackground returned.
            if (activityRef.get() == null) return;

            activityRef.get().hideLoading();

            ConfigPreferences.appConfig.edit()
                    .putInt("fileRename", 1)
                    .apply();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog on the main thread before doInBackground starts; onPostExecute
            // closes it through hideLoading.
            activityRef.get().showLoading("本地文件更新中...");
        }
    }

    // 更新 VIP 状态
    private void startVipProfileUpdate() {
        // Without a login there is no VIP status to report. The work runs on a new thread so the
        // calls in uploadVipProfile stay off the main thread.
        if (TextUtils.isEmpty(AppApplication.getToken())) return;
        new Thread(MainActivity::uploadVipProfile).start();
    }

    /**
     * 上传 VIP 状态到神策用户属性
     * 未开通：有订单则 temporary，否则 common；已到期：overdue；无错误信息：vip
     */
    private static void uploadVipProfile() {
        // Apart from the three cases in the note above, any other non-empty message is sent
        // unchanged as the property value. optString returns "" when error_msg is missing, which
        // is the "vip" case.
        try {
            String checkJson = CdkeyApi.checkVip();
            JSONObject jsonObject = new JSONObject(checkJson);

            JSONObject checkConfig = new JSONObject();
            String vipStatus = jsonObject.optString("error_msg");

            if ("尚未开通VIP服务".equals(vipStatus)) {
                if (CdkeyApi.hasPurchasedOrders()) {
                    vipStatus = "temporary";
                } else {
                    vipStatus = "common";
                }
            } else if ("VIP服务已到期".equals(vipStatus)) {
                vipStatus = "overdue";
            } else if (TextUtils.isEmpty(vipStatus)) {
                vipStatus = "vip";
            }

            checkConfig.put("vip", vipStatus);
            SensorsDataAPI.sharedInstance(AppApplication.context).profileSet(checkConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示加载Loading
    public void showLoading(String msg) {
        // One dialog is reused until hideLoading clears it. While it is showing, a second call
        // returns early and keeps the old message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.theme_customer_progress_dialog);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Dropping the reference makes the next showLoading build a new dialog.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 校验当前登录设备，异常时清除登录数据并重新登录
     */
    public void checkNoticeDevices() {
        // Runs only with a token. A non-empty err_msg in the reply clears local login data; the
        // exact device-limit message then opens the safety warning screen, and any other message
        // starts the quick-login check. An empty err_msg or an unparsable reply changes nothing.
        if (TextUtils.isEmpty(lastUserToken)) return;
        apiService.checkDevice(AppApplication.getToken())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            String errMsg = new JSONObject(s).optString("err_msg");
                            if (!TextUtils.isEmpty(errMsg)) {
                                SearchResultUtils.clearLocalData();
                                if (errMsg.equals("设备数达到上限")) {
                                    startActivity(new Intent(activity, SafetyWraningActivity.class));
                                } else {
                                    checkQuickLogin();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取广告的配置
     * 配置广告 "guide_task_wechat"  完成任务 微信公众号弹窗
     * 配置广告 "guide_single_VIP"   单次会员弹窗
     * 配置广告 "guide_year_vip"     年度会员弹窗
     * 配置广告 "guide_annually_vip" 年订会员弹窗
     */
    public void adTask() {
        // Starts the popup-ad chain through getAdSwitchStatus, then queries four ad places
        // independently and stores a "Y"/"N" flag for each: "Y" from onSuccess when an ad came
        // back, "N" from onError. The first two flags go to appConfig; the yearly ones go to
        // userConfig together with the product id parsed from the ad description. AutoDispose ties
        // every request to this activity's lifecycle.
        getAdSwitchStatus();

        HashMap<String, String> paramsWechat = new HashMap<>(9);
        paramsWechat.put("place", "guide_task_wechat");
        paramsWechat.put("branch", "99");
        paramsWechat.put("number", "3");
        paramsWechat.put("add_log_flg", "Y");
        paramsWechat.put("is_need_mini", "Y");
        paramsWechat.put("userid", AppApplication.getUserId());
        paramsWechat.put("app_name", "guide_android");
        paramsWechat.put("device_id", deviceId);
        paramsWechat.put("app_version", AppUtils.getVersionName(activity));

        apiService.getAds(paramsWechat).compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        // An empty ad list never gets here: Ad.first() gives null for it, which
                        // map hands on as an error (Rx carries no null), so onError writes "N" for
                        // it as for a failed request.
                        if (null != ad) {
                            ConfigPreferences.appConfig.edit().putString(PrefKeys.TASK_WECHAT_AD, "Y").apply();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.TASK_WECHAT_AD, "N").apply();
                    }
                });

        HashMap<String, String> paramsSingleVip = new HashMap<>(9);
        paramsSingleVip.put("place", "guide_single_VIP");
        paramsSingleVip.put("branch", "99");
        paramsSingleVip.put("number", "3");
        paramsSingleVip.put("add_log_flg", "Y");
        paramsSingleVip.put("is_need_mini", "Y");
        paramsSingleVip.put("userid", AppApplication.getUserId());
        paramsSingleVip.put("app_name", "guide_android");
        paramsSingleVip.put("device_id", deviceId);
        paramsSingleVip.put("app_version", AppUtils.getVersionName(activity));

        apiService.getAds(paramsSingleVip).compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        if (null != ad) {
                            ConfigPreferences.appConfig.edit().putString(PrefKeys.SINGLE_VIP_AD, "Y").apply();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.SINGLE_VIP_AD, "N").apply();
                    }
                });

        HashMap<String, String> paramsYearVip = new HashMap<>(9);
        paramsYearVip.put("place", "guide_year_vip");
        paramsYearVip.put("branch", "99");
        paramsYearVip.put("number", "3");
        paramsYearVip.put("add_log_flg", "Y");
        paramsYearVip.put("is_need_mini", "Y");
        paramsYearVip.put("userid", AppApplication.getUserId());
        paramsYearVip.put("app_name", "guide_android");
        paramsYearVip.put("device_id", deviceId);
        paramsYearVip.put("app_version", AppUtils.getVersionName(activity));

        apiService.getAds(paramsYearVip).compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        // The description is JSON whose "android" entry holds the product info:
                        // e.g. {"android":{"good_id":"g1"}} stores "g1", and a missing good_id
                        // stores "".
                        if (null != ad) {
                            ConfigPreferences.userConfig.edit().putString(PrefKeys.YEAR_VIP_AD, "Y").apply();
                            try {
                                JSONObject adDesJson = new JSONObject(ad.getDescription());
                                // optString returns the entry as text even when it is a nested
                                // object, so new JSONObject parses either form: an object, or a
                                // string holding JSON.
                                JSONObject androidJson = new JSONObject(adDesJson.optString("android"));
                                String goodId = androidJson.optString("good_id");
                                ConfigPreferences.userConfig.edit().putString(PrefKeys.YEAR_VIP_GOOD_ID, goodId).apply();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConfigPreferences.userConfig.edit().putString(PrefKeys.YEAR_VIP_AD, "N").apply();
                    }
                });

        HashMap<String, String> paramsAnnVip = new HashMap<>(9);
        paramsAnnVip.put("place", "guide_annually_vip");
        paramsAnnVip.put("branch", "99");
        paramsAnnVip.put("number", "3");
        paramsAnnVip.put("add_log_flg", "Y");
        paramsAnnVip.put("is_need_mini", "Y");
        paramsAnnVip.put("userid", AppApplication.getUserId());
        paramsAnnVip.put("app_name", "guide_android");
        // This request reads the device id from DeviceInfo again instead of the deviceId field;
        // onCreate filled the field from the same call.
        paramsAnnVip.put("device_id", DeviceInfo.ConfigLoader.getDeviceId());
        paramsAnnVip.put("app_version", AppUtils.getVersionName(activity));
        apiService.getAds(paramsAnnVip).compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        if (null != ad) {
                            ConfigPreferences.userConfig.edit().putString(PrefKeys.ANNUALLY_VIP_AD, "Y").apply();

                            try {
                                JSONObject adDesJson = new JSONObject(ad.getDescription());
                                JSONObject androidJson = new JSONObject(adDesJson.optString("android"));
                                String goodId = androidJson.optString("good_id");
                                ConfigPreferences.userConfig.edit().putString(PrefKeys.ANNUALLY_VIP_GOOD_ID, goodId).apply();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ConfigPreferences.userConfig.edit().putString(PrefKeys.ANNUALLY_VIP_AD, "N").apply();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Watches every touch before the views get it and slides the recent-read bar: a downward
        // drag past the touch slop shows it, an upward one hides it. The event is always passed on
        // to super, so scrolling and clicks behave as they would without this. Example: with a
        // slop of 24 px, touching at y = 500 and moving to y = 530 gives deltaY 30 > 24, so the
        // bar slides in.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float deltaY = currentY - touchStartY;
                if (currentY > touchStartY && deltaY > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    animateRecentView(true, recentReadView);
                } else if (currentY < touchStartY && touchStartY - currentY > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    animateRecentView(false, recentReadView);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    // show 为 true 时滑回原位，否则滑出到底部
    private void animateRecentView(boolean show, RecentReadPdfView recentReadView) {
        // Skips while a slide is running, and skips showing a bar that is already in place. Hiding
        // moves the bar down by its own height plus its bottom margin (e.g. 120 + 16 = 136 px), so
        // it ends fully below its slot; showing returns translationY to 0. The catch also covers
        // the layout params cast.
        try {
            if (slideAnimator != null && slideAnimator.isRunning()) {
                return;
            }
            if (show && recentReadView.getTranslationY() == 0) {
                return;
            }
            float offset = show ? 0 : recentReadView.getMeasuredHeight() + ((RelativeLayout.LayoutParams) recentReadView.getLayoutParams()).bottomMargin;
            slideAnimator = ObjectAnimator.ofFloat(recentReadView, "translationY", recentReadView.getTranslationY(), offset);
            slideAnimator.setInterpolator(new OvershootInterpolator());
            slideAnimator.setDuration(100);
            if (!slideAnimator.isRunning()) {
                slideAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task reports back through handler: message 1000 opens the union login screen, and 1001
     * opens the code login screen.
     */
    private void checkQuickLogin() {
        new QuickLoginUnionCheckTask(handler).execute(deviceId);
    }

    /**
     * 登录信息返回处理 Handler
     * 防止内存泄露
     */
    private static class LoginMessageHandler extends Handler {
        /**
         * A weak reference, so messages queued after the activity finishes don't keep it alive;
         * handleMessage drops them once it is gone. The handler is built in onCreate with no
         * Looper argument, so it handles messages on the main thread.
         */
        private final WeakReference<MainActivity> activityRef;

        LoginMessageHandler(WeakReference<MainActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) return;
            // Message 1000 carries the found UserInfo in obj. The union login screen is started
            // for result with code 12; onActivityResult has no branch for 12, so that result only
            // reaches super.
            if (msg.what == 1000) {
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(activityRef.get(), UserLoginQuickUnionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                bundle.putString("deviceId", activityRef.get().deviceId);
                bundle.putString("regSource", "register");
                intent.putExtras(bundle);
                activityRef.get().startActivityForResult(intent, 12);
            } else if (msg.what == 1001) {
                LoginHelper.startLoginCodeActivity(activityRef.get(), "register");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000: any result other than RESULT_OK closes this activity.
        if (requestCode == 1000) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == 1010) {
            // 从通知设置页返回
            if (isNotificationEnabled()) {
                // Back from the app settings page opened by showPushDialog; points are submitted
                // only if notifications are now on.
                submitPoint();
            }
        } else if (requestCode == scanRequestCode && resultCode == RESULT_OK) {
            // A result without extras is ignored, and super is skipped.
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String content = extras.getString(Intents.Scan.RESULT);
            Intent intent = new Intent();

            // 扫描结果为指南详情地址时，取出末尾两段 sub_type/guideline_id
            if (!TextUtils.isEmpty(content) && content.contains("m.app.example/guide/")) {
                // Finds the second-to-last slash, so the text after it holds the last two path
                // segments. Example: ".../guide/3/12345?from=x" gives "3/12345?from=x", then
                // "3/12345" once the query is cut, then sub_type 3 and guideline_id 12345.
                int lastSlashIndex = content.lastIndexOf("/", content.lastIndexOf("/") - 1);
                String keySubStrWholes = content.substring(lastSlashIndex + 1);

                if (keySubStrWholes.contains("?")) {
                    String[] keySubStr_1 = keySubStrWholes.split("\\?");
                    keySubStrWholes = keySubStr_1[0];
                }

                if (keySubStrWholes.contains("/")) {
                    String[] split = keySubStrWholes.split("/", 2);
                    if (split.length == 2) {
                        try {
                            // A numeric pair opens the detail screen and returns early, skipping
                            // super.onActivityResult.
                            intent.setClass(this, GuidelineDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("sub_type", Integer.parseInt(split[0]));
                            bundle.putLong("guideline_id", Long.parseLong(split[1]));
                            bundle.putString("from", "scan");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                            return;
                        } catch (NumberFormatException e) {
                            // Non-numeric segments fall through to the web view.
                        }
                    }
                }
            }
            // Empty text, other addresses and non-numeric segments all land here, and the web
            // screen opens with the raw scan text.
            intent.setClass(this, ViewWebActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);

        }
        // Reached for every request code except the two early returns in the scan branch.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        // Injection must come before anything that sends a request; loadSignStatus below is the
        // first such call.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // 处理系统返回键：有回退栈则返回，否则双击退出
        initOnBackPressedCallback();

        // A failure here only leaves pushService null.
        try {
            pushService = DbManager.getUserGuidelineDatabase(getApplicationContext());
            pushService.deleteDownloaded();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created before the handler and the rename task, which both hold only this weak
        // reference.
        activityRef = new WeakReference<>(this);
        handler = new LoginMessageHandler(activityRef);

        deviceId = DeviceInfo.ConfigLoader.getDeviceId();

        // Registered here and unregistered in onDestroy.
        registerActionReceiver();
        registerDeviceId();

        // Each create starts the rename again until one run has finished while the activity was
        // still alive.
        if (ConfigPreferences.appConfig.getInt("fileRename", 0) != 1) {
            new RenameOfflineFilesTask(activityRef).execute();
        }

        loadSignStatus();

        initViews();
        bindTabClicks();

        // Defaults to 1. selectedTab is set before the click, though the tab listener sets it
        // again. Values other than 2, 3 and 4, including 5, show the recommend tab. For 4 the
        // knowledge tab is shown and a web screen also opens with the intent's "bean" extra, which
        // can be null.
        int selectIndex = getIntent().getIntExtra("selectIndex", 1);
        selectedTab = selectIndex;

        if (selectIndex == 2) {
            setGroupSelected(aiTab, true);
            aiTab.performClick();
        } else if (selectIndex == 3) {
            setGroupSelected(drugTab, true);
            drugTab.performClick();
        } else if (selectIndex == 4) {
            setGroupSelected(knowledgeTab, true);
            knowledgeTab.performClick();
            QuickBean bean = (QuickBean) getIntent().getSerializableExtra("bean");
            Intent intent = new Intent(this, QuickWebLoader.class);
            intent.putExtra("bean", bean);

            startActivity(intent);
        } else {
            setGroupSelected(recommendTab, true);
            recommendTab.performClick();
        }

        // Runs after the tab click, so the analytics detail names the tab just shown.
        handleGuideSignIntent();

        checkGuideApplyNotice();
    }

    /**
     * 传入 type=guide_sign 时：已登录跳转 GuidelineTaskCenterActivity，未登录则 checkQuickLogin() 去登录。
     */
    private void handleGuideSignIntent() {
        // Handles a launch with type "guide_sign": it logs the same check-in event as the sign
        // button, then opens the task center when logged in, or starts the quick-login check
        // otherwise. Any other intent leaves at the first two checks.
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        String type = extras.getString("type");
        if (!"guide_sign".equals(type)) return;

        // 神策：home_checkin_click，与签到按钮点击一致
        Map<String, Object> properties = new HashMap<>();
        // Detail values follow selectedTab: 2 ai, 3 drug, 4 disease, 5 my, anything else home.
        if (selectedTab == 2) {
            properties.put("detail", "ai");
        } else if (selectedTab == 3) {
            properties.put("detail", "drug");
        } else if (selectedTab == 4) {
            properties.put("detail", "disease");
        } else if (selectedTab == 5) {
            properties.put("detail", "my");
        } else {
            properties.put("detail", "home");
        }
        AnalyticsEvents.trackEventWithParams("home_checkin_click", "M-首页-签到点击", properties);

        String userToken = AppApplication.getToken();
        if (!TextUtils.isEmpty(userToken)) {
            startActivity(new Intent(activity, GuidelineTaskCenterActivity.class));
        } else {
            checkQuickLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 设置新的 Intent，以便 getIntent() 能获取到最新的数据
        setIntent(intent);

        // Here the sign intent is handled before the tab switch below, so its detail names the tab
        // that was showing before the new intent.
        handleGuideSignIntent();

        // Unlike onCreate, selectedTab is not set first; the tab listener sets it during the
        // click.
        int selectIndex = getIntent().getIntExtra("selectIndex", 1);

        if (selectIndex == 2) {
            setGroupSelected(aiTab, true);
            aiTab.performClick();
        } else if (selectIndex == 3) {
            setGroupSelected(drugTab, true);
            drugTab.performClick();
        } else if (selectIndex == 4) {
            setGroupSelected(knowledgeTab, true);
            knowledgeTab.performClick();
            QuickBean bean = (QuickBean) getIntent().getSerializableExtra("bean");
            Intent intents = new Intent(this, QuickWebLoader.class);
            intents.putExtra("bean", bean);
            startActivity(intents);
        } else {
            setGroupSelected(recommendTab, true);
            recommendTab.performClick();
        }
    }

    /**
     * 解析指南上架申请公告列表
     */
    private List<GuideApplyNoticeList> parseNoticeList(String s) {
        // Returns an empty list for an empty reply, a non-empty err_msg, a missing or empty
        // data_list, or any parse error, so one bad row anywhere drops the whole list. The empty
        // lists are immutable; callers only read them.
        if (TextUtils.isEmpty(s)) return Collections.emptyList();
        try {
            JSONObject json = new JSONObject(s);
            String errMsg = json.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                return Collections.emptyList();
            }
            JSONArray rows = json.optJSONArray("data_list");
            if (rows == null || rows.length() == 0) return Collections.emptyList();
            List<GuideApplyNoticeList> noticeList = new ArrayList<GuideApplyNoticeList>();
            for (int i = 0; i < rows.length(); i++) {
                GuideApplyNoticeList notice = new GuideApplyNoticeList(rows.getJSONObject(i));
                noticeList.add(notice);
            }
            return noticeList;
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Needs a token. The stored start time (seconds, 0 on the first run) is sent so the sync task
     * asks for notices since then, and a non-empty list opens a dialog whose items open each
     * guideline's detail. The new start time is written right after the task starts, not when its
     * reply arrives, so the next launch asks only from this one on.
     */
    private void checkGuideApplyNotice() {
        if (TextUtils.isEmpty(AppApplication.getToken())) {
            return;
        }
        LogUtil.logDebug(TAG, "上次启动时间" + ConfigPreferences.userConfig.getLong("user_last_startapp_date", 0L));
        //判断是否有待读的指南申请公告
        GuidelineSyncTask task = new GuidelineSyncTask(ConfigPreferences.userConfig.getLong("user_last_startapp_date", 0L), new ResultCallback() {
            @Override
            public void onSuccess(String jsonString) {
                List<GuideApplyNoticeList> tempList = parseNoticeList(jsonString);
                if (tempList.size() > 0) {
                    // position indexes tempList directly, which relies on the dialog listing the
                    // notices in the same order.
                    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
                        Bundle bundle = new Bundle();
                        bundle.putLong("guideline_id", tempList.get(position).guideId);
                        bundle.putLong("guideline_sub_id", 0L);
                        bundle.putInt("sub_type", tempList.get(position).subType);
                        bundle.putString("from", "shelf_notice");
                        Intent i = new Intent(activity, GuidelineDetailActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                        // adDialog is assigned just below, before the dialog can be clicked, so
                        // here it refers to this dialog.
                        adDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    };
                    adDialog = DialogHelper.createApplyNoticeListDialog(
                            activity,
                            tempList,
                            itemClickListener);
                    adDialog.show();
                    AnalyticsEvents.trackEvent(AnalyticsEvents.homeShelfDialog, "G-指南上架申请弹窗展示");
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
        task.execute();

        //保存更新时间,防止以后弹出通知
        SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
        // Stored in seconds: e.g. 1,234,567,890 ms becomes 1,234,567.
        editor.putLong("user_last_startapp_date", System.currentTimeMillis() / 1000);
        editor.apply();
    }

    /**
     * 首页广告配置 展示首页弹窗
     */
    private void loadHomePopupAd() {
        // Unlike the other ad places, branch comes from the user's profile (0 when unset). The VIP
        // check then lets showHomeAdDialog decide whether the popup ad is requested.
        HashMap<String, String> params = new HashMap<String, String>(9);
        params.put("place", "guide_app_index_popup");

        //这里传入个人中心所填写资料中的 branchId
        int branch = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0);
        params.put("branch", String.valueOf(branch));

        params.put("number", "3");
        params.put("add_log_flg", "Y");
        params.put("is_need_mini", "Y");
        params.put("userid", AppApplication.getUserId());
        params.put("app_name", "guide_android");
        params.put("device_id", deviceId);
        params.put("app_version", AppUtils.getVersionName(activity));

        VipManager.getInstance().checkVip((isVip, vipLevel) -> {
            showHomeAdDialog(params, isVip, vipLevel);
        }, this);

    }

    /**
     * 获取广告开关的状态
     */
    private void getAdSwitchStatus() {
        // Sets adSwitchStatus, then calls loadHomePopupAd. With an err_msg, a missing data object
        // or a network error it uses the saved setting (default 1); with data present, "Y" in
        // ad_status means 1, anything else 0, and the value is saved. If parsing throws, for
        // example when data has no ad_status, no popup is requested this time.
        apiService.getAdSwitchStatus(AppApplication.getToken())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("首页弹窗广告", "--> getAdSwitchStatus 查询弹窗广告开关状态 onSuccess - s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String msg = jsonObject.optString("err_msg");
                            if (!TextUtils.isEmpty(msg)) {
                                adSwitchStatus = ConfigPreferences.userConfig.getInt("setting_dialog_msg", 1);
                                loadHomePopupAd();
                            } else {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String switchStatus = data.getString("ad_status");
                                    if ("Y".equals(switchStatus)) {
                                        // 「开关状态」开
                                        adSwitchStatus = 1;
                                        SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                                        editor.putInt("setting_dialog_msg", 1);
                                        editor.apply();
                                    } else {
                                        // 「开关状态」关
                                        adSwitchStatus = 0;
                                        SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                                        editor.putInt("setting_dialog_msg", 0);
                                        editor.apply();
                                    }
                                } else {
                                    // 查询状态返回值为空，以保存的状态为准
                                    adSwitchStatus = ConfigPreferences.userConfig.getInt("setting_dialog_msg", 1);
                                }
                                loadHomePopupAd();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("首页弹窗广告", "--> getAdSwitchStatus 查询弹窗广告开关状态 onError - e = " + e);
                        adSwitchStatus = ConfigPreferences.userConfig.getInt("setting_dialog_msg", 1);
                        loadHomePopupAd();
                    }
                });

    }

    /**
     * VIP users get the ad request only when adSwitchStatus is 1; other users always get it. Each
     * path hands the ad chosen by Ad.first() to its own observer class.
     */
    private void showHomeAdDialog(HashMap<String, String> params, Boolean isVip, String vipLevel) throws Exception {
        if (isVip) {
            // 会员根据开关状态判断是否展示弹窗广告
            if (adSwitchStatus == 1) {
                LogUtil.logInfo("首页弹窗广告", "--> showHomeAdDialog - 会员弹广告 setting_dialog_msg = " + adSwitchStatus);
                apiService.getAds(params).compose(ResultTransformers.schedulerTransformer())
                        .map(Ad.first())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(new HomeMemberAdCallback(this));
            } else {
                LogUtil.logInfo("首页弹窗广告", "--> showHomeAdDialog - 会员不弹广告 setting_dialog_msg = " + adSwitchStatus);
            }
        } else {
            // 非会员不管设置状态如何，都要弹出
            apiService.getAds(params).compose(ResultTransformers.schedulerTransformer())
                    .map(Ad.first())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new HomeNonMemberAdCallback(this));
        }
    }

    /**
     * 获取底部 tab 气泡提示广告 "guide_tab_tip"
     */
    private void getTabTipAdTask() {
        // Shows a tab tip bubble for the ad Ad.first() picks from place "guide_tab_tip", but only
        // while the "vipPromotion" preference is empty. The ad's sort place picks the bubble: 2,
        // 3, 4 or 5 use that bubble and hide the others, and any other value uses bubble 1. A
        // missing ad, a set preference or an error hides the container and both arrows.
        HashMap<String, String> params = new HashMap<String, String>(9);
        params.put("place", "guide_tab_tip");
        params.put("branch", "99");
        params.put("number", "3");
        params.put("add_log_flg", "Y");
        params.put("is_need_mini", "Y");
        params.put("userid", AppApplication.getUserId());
        params.put("app_name", "guide_android");
        params.put("device_id", deviceId);
        params.put("app_version", AppUtils.getVersionName(activity));

        apiService.getAds(params).compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Ad>() {

                    @Override
                    public void onSuccess(Ad ad) {
                        String vipPromotion = ConfigPreferences.userConfig.getString("vipPromotion", "");
                        LogUtil.logInfo("vipPromotion", "--> MainActivity getTabTipAdTask onSuccess vipPromotion = " + vipPromotion + " , ad = " + ad);
                        if (null != ad && TextUtils.isEmpty(vipPromotion)) {
                            rlPromotionView.setVisibility(View.VISIBLE);
                            if (ad.getSortPlace() == 2) {
                                promotionText2.setText(ad.getTitle());
                                promotionContainer2.setVisibility(View.VISIBLE);
                                promotionArrow2.setVisibility(View.VISIBLE);
                                promotionText1.setVisibility(View.GONE);
                                promotionText3.setVisibility(View.GONE);
                                promotionContainer4.setVisibility(View.GONE);
                                promotionArrow4.setVisibility(View.GONE);
                                promotionText5.setVisibility(View.GONE);
                            } else if (ad.getSortPlace() == 3) {
                                promotionText3.setText(ad.getTitle());
                                promotionText3.setVisibility(View.VISIBLE);
                                promotionContainer2.setVisibility(View.GONE);
                                promotionArrow2.setVisibility(View.GONE);
                                promotionText1.setVisibility(View.GONE);
                                promotionContainer4.setVisibility(View.GONE);
                                promotionArrow4.setVisibility(View.GONE);
                                promotionText5.setVisibility(View.GONE);
                            } else if (ad.getSortPlace() == 4) {
                                promotionText4.setText(ad.getTitle());
                                promotionContainer4.setVisibility(View.VISIBLE);
                                promotionArrow4.setVisibility(View.VISIBLE);
                                promotionContainer2.setVisibility(View.GONE);
                                promotionArrow2.setVisibility(View.GONE);
                                promotionText3.setVisibility(View.GONE);
                                promotionText1.setVisibility(View.GONE);
                                promotionText5.setVisibility(View.GONE);
                            } else if (ad.getSortPlace() == 5) {
                                promotionText5.setText(ad.getTitle());
                                promotionText5.setVisibility(View.VISIBLE);
                                promotionContainer2.setVisibility(View.GONE);
                                promotionArrow2.setVisibility(View.GONE);
                                promotionText3.setVisibility(View.GONE);
                                promotionContainer4.setVisibility(View.GONE);
                                promotionArrow4.setVisibility(View.GONE);
                                promotionText1.setVisibility(View.GONE);
                            } else {
                                promotionText1.setText(ad.getTitle());
                                promotionText1.setVisibility(View.VISIBLE);
                                promotionContainer2.setVisibility(View.GONE);
                                promotionArrow2.setVisibility(View.GONE);
                                promotionText3.setVisibility(View.GONE);
                                promotionContainer4.setVisibility(View.GONE);
                                promotionArrow4.setVisibility(View.GONE);
                                promotionText5.setVisibility(View.GONE);
                            }

                            // 开始计时
                            bubbleTimer.start();
                        } else {
                            rlPromotionView.setVisibility(View.GONE);
                            promotionArrow2.setVisibility(View.GONE);
                            promotionArrow4.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("vipPromotion", "--> MainActivity getTabTipAdTask onError e = " + e);
                        rlPromotionView.setVisibility(View.GONE);
                        promotionArrow2.setVisibility(View.GONE);
                        promotionArrow4.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Puts a full-screen fragment over the tabs. It replaces the container's content on a back
     * stack entry, so Back or the toolbar home button pops it and returns to the tab.
     * commitAllowingStateLoss stops a broadcast that arrives after state saving from throwing, but
     * this change may then be lost when state is restored.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.flContainer, fragment);
        ft.show(fragment);
        ft.addToBackStack("abc");
        ft.commitAllowingStateLoss();

        SensorsDataAPI.sharedInstance().trackViewScreen(fragment);
    }

    /**
     * Hides every fragment the manager currently holds, whatever container it is in; a null entry
     * in the list is skipped.
     */
    private void removeAllFragments() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final List<Fragment> activeFragments = fragmentManager.getFragments();
        for (final Fragment fragment : activeFragments) {
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Selection is set on each direct child of the group, not on the group itself; a null group is
     * ignored.
     */
    private void setGroupSelected(ViewGroup group, boolean selected) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setSelected(selected);
            }
        }
    }

    /**
     * The params are changed in place without setLayoutParams, so the new margin takes effect on
     * the next layout pass.
     */
    private void adjustRootTopMargin() {
        ((FrameLayout.LayoutParams) findViewById(R.id.rootView).getLayoutParams()).topMargin = NetworkUtils.getStatusBarHeight(this);
    }

    /**
     * All six tabs share tabClickListener, which tells them apart by view id.
     */
    private void bindTabClicks() {
        recommendTab.setOnClickListener(tabClickListener);
        guidelineTab.setOnClickListener(tabClickListener);
        myTab.setOnClickListener(tabClickListener);
        drugTab.setOnClickListener(tabClickListener);
        aiTab.setOnClickListener(tabClickListener);
        knowledgeTab.setOnClickListener(tabClickListener);
    }

    /**
     * Looks up every view, then sets up deferred sizing, the header offset recorder, the click
     * handlers and the window insets listener. Both posted actions run after the first layout,
     * when measured sizes are known. It must run after setContentView and before bindTabClicks and
     * the first tab click, which use these fields.
     */
    private void initViews() {
        horizonTabGroup = findViewById(R.id.horizon_tab_radio_group);
        // 56 dp in pixels as a first guess for the tab bar height, replaced once the bar is
        // measured.
        headerHeight = (int) (getResources().getDisplayMetrics().density * 56.0F);
        horizonTabGroup.post(() -> updateTabBarHeight());
        promotionView = (PromotionTextView) findViewById(R.id.promotionView);
        promotionView.post(() -> adjustPromotionMargin());
        promotionView.setOnClickListener(view -> onPromotionClick(view));
        rlPromotionView = (RelativeLayout) findViewById(R.id.rlPromotionView);
        promotionText1 = (AppCompatTextView) findViewById(R.id.promotionView1);
        promotionText2 = (AppCompatTextView) findViewById(R.id.promotionView2);
        promotionContainer2 = (ConstraintLayout) findViewById(R.id.llPromotionView2);
        promotionArrow2 = (ImageView) findViewById(R.id.ivPromotionTriangle2);
        promotionText3 = (AppCompatTextView) findViewById(R.id.promotionView3);
        promotionText4 = (AppCompatTextView) findViewById(R.id.promotionView4);
        promotionContainer4 = (ConstraintLayout) findViewById(R.id.llPromotionView4);
        promotionArrow4 = (ImageView) findViewById(R.id.ivPromotionTriangle4);
        promotionText5 = (AppCompatTextView) findViewById(R.id.promotionView5);
        recommendTab = (LinearLayout) findViewById(R.id.main_tab_radio_guideline_recommend);
        guidelineTab = (LinearLayout) findViewById(R.id.main_tab_radio_guideline);
        myTab = (LinearLayout) findViewById(R.id.main_tab_radio_my);
        drugTab = (LinearLayout) findViewById(R.id.drug);
        aiTab = (LinearLayout) findViewById(R.id.llAI);
        knowledgeTab = (LinearLayout) findViewById(R.id.knowledgeBase);
        recentReadView = (RecentReadPdfView) findViewById(R.id.recentView);
        redDot = findViewById(R.id.redDot);
        redDotClassify = findViewById(R.id.redDotClassify);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_main_header);
        mainIcon = (ImageView) findViewById(R.id.iv_main);
        msgRedDot = (ImageView) findViewById(R.id.iv_msg_red);
        signRedDot = (ImageView) findViewById(R.id.iv_sign_red);
        scanIcon = (ImageView) findViewById(R.id.iv_scan);
        msgLayout = (ConstraintLayout) findViewById(R.id.cl_msg);
        msgIcon = (ImageView) findViewById(R.id.iv_msg);
        signLayout = (ConstraintLayout) findViewById(R.id.cl_sign);
        signIcon = (ImageView) findViewById(R.id.iv_sign);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // 记录各 tab 下 AppBar 的滚动位置
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Records the header position for the tab currently in front. The guideline tab
                // never changes selectedTab, so scrolling there is written to the tab before it.
                if (selectedTab == 2) {
                    appBarOffsetAi = verticalOffset;
                } else if (selectedTab == 3) {
                    appBarOffsetDrug = verticalOffset;
                } else if (selectedTab == 4) {
                    appBarOffsetKnowledge = verticalOffset;
                } else {
                    appBarOffsetGuideline = verticalOffset;
                }
            }
        });
        // userSignedIn is still false here unless the sign-status reply has already arrived, so
        // the sign dot starts visible.
        setMemberVisible(userSignedIn);
        if (ConfigPreferences.appConfig.getBoolean("checkInTag", true)) {
            redDot.setVisibility(View.VISIBLE);
        }
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsEvents.trackEvent(AnalyticsEvents.homeScanClick, "首页-扫一扫");
                openScan();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same detail mapping and login check as handleGuideSignIntent, so a tap and a
                // guide_sign launch log the same event.
                Map<String, Object> properties = new HashMap<>();
                if (selectedTab == 2) {
                    properties.put("detail", "ai");
                } else if (selectedTab == 3) {
                    properties.put("detail", "drug");
                } else if (selectedTab == 4) {
                    properties.put("detail", "disease");
                } else if (selectedTab == 5) {
                    properties.put("detail", "my");
                } else {
                    properties.put("detail", "home");
                }
                AnalyticsEvents.trackEventWithParams("home_checkin_click", "M-首页-签到点击", properties);
                if (!TextUtils.isEmpty(AppApplication.getToken())) {
                    Intent intent = new Intent(activity, GuidelineTaskCenterActivity.class);
                    startActivity(intent);
                } else {
                    checkQuickLogin();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        msgLayout.setOnClickListener(view -> onMessageClick(view));
        View coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // On API 35 and later the content fills the parent above the divider, because
        // applyWindowInsets pads the root there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
            coordinatorLayout.setLayoutParams(layoutParams);
        }
        // The listener runs on each inset dispatch, including the one requested after every tab
        // click.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootView),
                (rootView, insets) -> applyWindowInsets(coordinatorLayout, rootView, insets));
    }

    private void updateTabBarHeight() {
        // Before layout the height is 0, and the 56 dp estimate stays.
        if (horizonTabGroup.getHeight() > 0) {
            headerHeight = horizonTabGroup.getHeight();
        }
    }

    // 气泡水平对齐到底部 tab
    private void adjustPromotionMargin() {
        // The right margin puts the bubble's centre one tenth of the tab bar width from its right
        // edge, the middle of the last fifth. Example: a 1080 px bar and a 200 px bubble give 108
        // - 100 = 8 px; a bubble wider than a fifth of the bar gives a negative margin.
        int promotionWidth = promotionView.getMeasuredWidth();
        int tabGroupWidth = horizonTabGroup.getMeasuredWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promotionView.getLayoutParams();
        layoutParams.rightMargin = tabGroupWidth / 10 - promotionWidth / 2;
        promotionView.setLayoutParams(layoutParams);
    }

    @SensorsDataInstrumented
    private void onPromotionClick(View view) {
        VipCenterActivity.launch(this, 0L, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMessageClick(View view) {
        // Same detail mapping as the sign button but with no AI case, so selectedTab 2 would
        // report home; the message layout is hidden on the AI tab. Without a token, only a toast
        // asks the user to log in. The counts are passed only once VipInfoTask has parsed them.
        Map<String, Object> properties = new HashMap<>();
        if (selectedTab == 3) {
            properties.put("detail", "drug");
        } else if (selectedTab == 4) {
            properties.put("detail", "disease");
        } else if (selectedTab == 5) {
            properties.put("detail", "my");
        } else {
            properties.put("detail", "home");
        }
        AnalyticsEvents.trackEventWithParams("home_mesage_click", "G-首页-消息", properties);
        if (!TextUtils.isEmpty(AppApplication.getToken())) {
            Intent intent = new Intent(activity, MessageTypeActivity.class);
            if (msgCount != null) {
                intent.putExtra("adminCount", msgCount.noticeCount);
                intent.putExtra("newsCount", msgCount.activityCount);
            }
            startActivity(intent);
        } else {
            ToastUtils.showShort("请登录后查看");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 根据导航栏高度调整内容区域底部间距
    private WindowInsetsCompat applyWindowInsets(View contentView, View rootView, WindowInsetsCompat insets) {
        // Computes the content's bottom margin from the navigation bar inset. On API 35 and later
        // the root is padded by the system bars, those insets are consumed, and the margin is the
        // navigation inset minus twice the tab bar height; below that it is the inset minus one
        // tab bar height. It never goes below 0. Example below API 35: a 200 px inset and a 150 px
        // bar give 50 px; a 126 px inset and a 168 px bar give 0.
        int navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(insets);
        int bottomMargin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            rootView.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            builder.setInsets(WindowInsetsCompat.Type.systemBars(), Insets.NONE);
            bottomMargin = Math.max(0, navigationBottom - headerHeight * 2);
        } else {
            bottomMargin = Math.max(0, navigationBottom - headerHeight);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Layout params are reset only when the margin changes, so repeated inset passes don't
        // each request a new layout.
        if (layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin;
            contentView.setLayoutParams(layoutParams);
        }
        // When a margin is applied, the navigation bar inset is consumed so children don't pad for
        // it a second time.
        if (bottomMargin > 0) {
            builder.setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.NONE);
        }
        return builder.build();
    }

    /**
     * While the CAMERA_PERMISSION_TIP preference is "Y" (the default), an explanation dialog comes
     * first. Its positive button opens the scanner and stores "N" with commit, a synchronous
     * write, so the dialog is shown only once. The negative button only closes it, so it appears
     * again on the next tap.
     */
    private void openScan() {
        if (ConfigPreferences.appConfig.getString(PrefKeys.CAMERA_PERMISSION_TIP, "Y").equals("Y")) {
            Spanned message = Html.fromHtml(getString(R.string.permission_camera));
            PermissionDialog permissionDialog = new PermissionDialog(this);
            permissionDialog.setMessage(message).setTitle(getString(R.string.permission_title)).setSingleButton(false)
                    .setListener(new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onNegtiveClick() {
                            permissionDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(AppApplication.context, ScanCaptureActivity.class);
                            startActivityForResult(intent, scanRequestCode);
                            ConfigPreferences.appConfig.edit().putString(PrefKeys.CAMERA_PERMISSION_TIP, "N").commit();
                            permissionDialog.dismiss();
                        }
                    }).show();
        } else {
            startActivityForResult(new Intent(AppApplication.context, ScanCaptureActivity.class), scanRequestCode);
        }
    }

    /**
     * Maps each broadcast action to a screen change: a promotion reload, a full-screen list pushed
     * by replaceFragment, or a tab click. Any action without its own case, including the
     * tab-update and VIP-guide-tab actions, shows the recommend tab.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "action_get_promotion":
                    // The promotion is reloaded only for a logged-in user, and only once
                    // promotionView exists.
                    if (!TextUtils.isEmpty(AppApplication.getToken())) {
                        if (promotionView != null) {
                            promotionView.setPresenter(new ContentPresenter(promotionView, MainActivity.this));
                        } else {
                            LogUtil.logInfo("vipPromotion", "--> MainActivity BroadcastReceiver ACTION_GET_PROMOTION mPromotionTextView is null");
                        }
                    } else {
                        LogUtil.logInfo("vipPromotion", "--> MainActivity BroadcastReceiver ACTION_GET_PROMOTION 未登录 ");
                    }
                    break;
                case "action_open_clinicalway_list": {
                    // 临床路径
                    GuideClinicBranchListFragment fragment = new GuideClinicBranchListFragment();
                    replaceFragment(fragment);

                    AnalyticsEvents.trackScreen("临床路径", GuideClinicBranchListFragment.class.getName());
                    break;
                }
                case "action_open_clinicalway_branch_list": {
                    // 临床路径分科列表
                    String branch_name = "";
                    int branch_id = 0;
                    // Missing extras leave an empty name and branch id 0.
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        branch_name = extras.getString("branch_name", "");
                        branch_id = extras.getInt("branch_id");
                    }

                    Fragment fragment = GuidelinePriviTroFragment.newInstance(branch_id, branch_name);
                    replaceFragment(fragment);
                    break;
                }
                case "action_open_case_list": {
                    // 病例列表
                    ProgressFragment progressFragment = ProgressFragment.createInstance("classical", true);
                    progressFragment.setHeaderVisible(false);
                    progressFragment.setClassicalCase(true);
                    replaceFragment(progressFragment);

                    AnalyticsEvents.trackScreen("病例", ProgressFragment.class.getName());
                    break;
                }
                case "action_open_subject_list": {
                    // 指南专题列表
                    Fragment fragmentSubject = NewsListFragment.newInstance(10000, "指南专题", "", true);
                    replaceFragment(fragmentSubject);

                    AnalyticsEvents.trackScreen("指南专题", NewsListFragment.class.getName());
                    break;
                }
                case "action_open_guidelinebillboardactivity": {
                    Fragment guidelineBillBoardFragment = new GuidelineBillBoardFragment();
                    replaceFragment(guidelineBillBoardFragment);
                    break;
                }
                case "action_open_drug_home":
                    // The listener already selects the drug tab; setGroupSelected applies the
                    // selection again after it.
                    drugTab.performClick();
                    setGroupSelected(drugTab, true);
                    break;
                case "action_open_guideline":
                    guidelineTab.performClick();
                    break;
                case "action_update_tab_view":
                case "cn.dorvebex.guideline.broadcast.HOME_VIP_GUIDE_TAB":
                default:
                    recommendTab.performClick();
                    break;
            }
        }
    };

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        // Registers the ten actions that the receiver's switch handles; onDestroy unregisters the
        // receiver.
        ArrayList<String> filter = new ArrayList<>(9);
        filter.add("action_open_clinicalway_branch_list");
        filter.add("action_open_clinicalway_list");
        filter.add("action_open_subject_list");
        filter.add("action_update_tab_view");
        filter.add("action_open_case_list");
        filter.add("action_open_guidelinebillboardactivity");
        filter.add("action_open_drug_home");
        filter.add("action_open_guideline");
        filter.add("cn.dorvebex.guideline.broadcast.HOME_VIP_GUIDE_TAB");
        filter.add("action_get_promotion");
        BroadcastUtil.register(activity, actionReceiver, filter);
    }

    /**
     * 通知未开启时，首次弹窗引导开启推送
     */
    private void checkNoticeSetting() {
        // The dialog shows only while "notice_setting_frist" is true (it defaults to false) and
        // notifications are off. The flag is then written false, so the dialog appears at most
        // once.
        ConfigPreferences.noticeSetting.getInt("notice_setting_month", 0);
        boolean isFrist = ConfigPreferences.noticeSetting.getBoolean("notice_setting_frist", false);
        DateUtils.getCurrentMonth(new Date(System.currentTimeMillis()));

        if (isFrist && !isNotificationEnabled()) {
            showPushDialog();

            SharedPreferences.Editor editor = ConfigPreferences.noticeSetting.edit();
            editor.putBoolean("notice_setting_frist", false);
            editor.apply();
        }
    }

    /**
     * Shows the enable-notifications dialog unless one is already up; touching outside does not
     * close it. Its settings button opens this app's system details page with code 1010, which
     * onActivityResult checks on return.
     */
    private void showPushDialog() {
        if (selectedOffset == -1) {
            selectedOffset = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            View view = View.inflate(this, R.layout.push_dialog_layout, null);
            builder.setView(view);
            final AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            view.findViewById(R.id.negtive).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    selectedOffset = -1;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            //跳转到设置中心，开启通知
            view.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 1010);

                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Counts launches spaced more than one hour apart. When the count reaches 10, a thank-you
     * toast shows, the app market opens, and the prompt is marked done so it never repeats. The
     * tenth launch acts at once whatever the gap: a stored count of 9 becomes 10 and opens the
     * market even 5 minutes later, while a stored 3 with the last count 30 minutes ago stays 3.
     * Runs once per instance, from onFirstResumeLoad.
     */
    private void checkBootScore() {
        int hasBootScore = ConfigPreferences.userSetting.getInt("user_has_boot_app_score", 0);
        if (hasBootScore == 0) {
            int userCountBootApp = ConfigPreferences.userSetting.getInt("user_count_boot_app", 0);
            userCountBootApp++;

            if (userCountBootApp == 10) {
                // 引导到应用市场评分
                ToastUtils.showShort("感谢使用临床指南APP\n请进入安卓市场为临床指南评分");
                ConfigPreferences.userSetting.edit().putInt("user_has_boot_app_score", 1).apply();
                String packName = activity.getPackageName();
                NetworkUtils.openAppMarket(activity, packName);

            } else {
                long beforeTime = ConfigPreferences.userSetting.getLong("user_count_boot_app_last_time", 0);
                long nowTime = System.currentTimeMillis();

                if (nowTime - beforeTime > 60 * 60 * 1000) {
                    // 间隔一小时以上才计数
                    SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
                    editor.putLong("user_count_boot_app_last_time", nowTime);
                    editor.putInt("user_count_boot_app", userCountBootApp);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 注册deviceId
     */
    private void registerDeviceId() {
        // Builds the content URI from scheme, authority and table name, plus a query for one
        // device id. It prefers the id stored in appConfig, falls back to DeviceInfo, then runs
        // DeviceIdInsertTask with these values.
        String TABLE_NAME = "device_id_table";
        String AUTHORITY = "cn.dorvebex.guideline.android.deviceid.provider";
        String SCHEME = "content://";
        Uri URI = Uri.parse(SCHEME + AUTHORITY + "/" + TABLE_NAME);

        String deviceIdString = ConfigPreferences.appConfig.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceIdString)) {
            deviceIdString = DeviceInfo.ConfigLoader.getDeviceId();
        }

        String[] projections = new String[]{"device_id"};
        String selection = "device_id = ?";
        String[] selectionArgs = new String[]{deviceIdString};

        ContentResolver resolver = AppApplication.context.getContentResolver();
        DeviceIdInsertTask insertTask = new DeviceIdInsertTask(this, resolver, URI,
                projections, selection, selectionArgs);
        insertTask.execute();
    }

    /**
     * Reports whether notifications are enabled for the app as a whole.
     */
    private boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /**
     * The time is sent in seconds. The reply's err_msg is shown if present, otherwise success_msg,
     * which may be empty.
     */
    private void submitPoint() {
        long time = System.currentTimeMillis() / 1000;
        String secret = "YOUR_POINT_SECRET";
        apiService.submitPoint(AppApplication.getToken(), secret, time, "app", "guide_android")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String error_msg = jsonObject.optString("err_msg");
                            String success_msg = jsonObject.optString("success_msg");
                            if (!TextUtils.isEmpty(error_msg)) {
                                ToastUtils.showShort(error_msg);
                            } else {
                                ToastUtils.showShort(success_msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取用户签到状态
    private void loadSignStatus() {
        // The result drives the sign dot through setMemberVisible: status "Y" counts as signed in
        // and hides it, while any other status, an err_msg, a failed request or bad JSON shows it.
        // result_code "20002" with an err_msg also logs the user out. onCreate and every resume
        // call this, so the first launch sends it twice.
        apiService.getSignStatus(AppApplication.getToken(), "app", "guide_android", AppUtils.getVersionName(AppApplication.context))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        userSignedIn = false;
                        setMemberVisible(false);
                        ToastUtils.showShort(e.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo(TAG, "--> 获取用户签到状态 onSuccess jsonString = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                if ("Y".equals(jsonObject.optJSONObject("data").optString("status"))) {
                                    userSignedIn = true;
                                } else {
                                    userSignedIn = false;
                                }
                                setMemberVisible(userSignedIn);
                            } else {
                                userSignedIn = false;
                                setMemberVisible(false);
                                if (jsonObject.optString("result_code").equals("20002")) {
                                    SearchResultUtils.logout2(AppApplication.context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            userSignedIn = false;
                            setMemberVisible(false);
                        }
                    }
                });
    }

    /**
     * Returns true once per ad per day and records that at the same time. The key joins the ad id
     * and the local date, e.g. ad 42 gives "42_" followed by the date in yyyy-MM-dd form, so a
     * second call the same day returns false and the next day starts again.
     */
    public boolean shouldShowAdToday(Ad ad) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String key = ad.getId() + "_" + today;
        if (!ConfigPreferences.userConfig.getBoolean(key, false)) {
            SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
            editor.putBoolean(key, true);
            editor.apply();
            return true;
        }
        return false;
    }

    // 本地索引文件不存在且剩余空间足够时下载
    public void downloadIndexIfNeeded() {
        // Downloads only when the index file is missing from the app's external files folder and
        // free space exceeds OS_SIZE; any exception is printed and ignored.
        try {
            if (!FileUtil.exists(activity.getExternalFilesDir(DownloadUtil.getFolder()) + File.separator + DownloadUtil.getFileName())
                    && FileUtil.getAvailableBytes(this) > OS_SIZE) {
                downloadUtil = DownloadUtil.getInstance();
                downloadUtil.download(activity, DownloadUtil.getDownloadUrl(), false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the unread-count task, releases the downloader if one was started, and
        // unregisters the receiver that registerActionReceiver added.
        super.onDestroy();

        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (downloadUtil != null) {
            downloadUtil.release(this);
        }

        // 取消广播注册
        BroadcastUtil.unregister(activity, actionReceiver);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button first pops a fragment pushed by replaceFragment; with nothing to pop, it
        // falls back to the default handling. Both paths record the menu click.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate()) {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onResume() {
        // Keeps the floating podcast player tied to this activity: it shows the player again if
        // active but hidden, or gives it this context if already shown. The close listener is set
        // again on each resume, so it captures this instance.
        super.onResume();

        LogUtil.logInfo("播客", "--> MainActivity onResume: 检查FloatPlayerGuide状态");
        NorlaLioGuide floatGuide = NorlaLioGuide.getInstance();
        if (floatGuide.isPlayerActive() && !floatGuide.isShowing()) {
            LogUtil.logInfo("播客", "--> MainActivity onResume: NorlaLioGuide活跃但未显示，重新显示");
            floatGuide.show(this);
        } else if (floatGuide.isPlayerActive() && floatGuide.isShowing()) {
            LogUtil.logInfo("播客", "--> MainActivity onResume: NorlaLioGuide已显示，更新Context");
            floatGuide.updateContext(this);
        }

        // 悬浮窗关闭且需要打开时，展示播客文稿页
        floatGuide.setOnCloseListener(new NorlaLioGuide.OnCloseListener() {
            @Override
            public void onClose(long guideId, int subType, String guideTitle, float f, boolean isOpen, boolean ignoreNextVideo) {
                LogUtil.logInfo("播客", "--> MainActivity NorlaLioGuide onClose: guideId=" + guideId +
                        ", subType=" + subType + ", isOpen=" + isOpen);

                // Only a close that asks to open the script page does more. That page is a dialog
                // fragment, shown only while the activity is still alive.
                if (isOpen) {
                    if (!isFinishing() && !isDestroyed()) {
                        LogUtil.logInfo("播客", "--> MainActivity NorlaLioGuide onClose: 开始打开播客文稿页");
                        // 传入的 guideId/subType 无效时使用悬浮窗中保存的值
                        long podcastGuideId = guideId;
                        if (podcastGuideId <= 0) {
                            podcastGuideId = floatGuide.getCurrentGuideId();
                        }
                        int podcastSubType = subType;
                        if (podcastSubType <= 0) {
                            podcastSubType = floatGuide.getCurrentSubType();
                        }

                        String title = floatGuide.getCurrentGuideTitle();
                        LogUtil.logInfo("播客", "--> MainActivity NorlaLioGuide onClose: podcastGuideId=" + podcastGuideId +
                                ", podcastSubType=" + podcastSubType + ", title=" + title);

                        try {
                            GuidePodcastDialogFragment fragment =
                                    GuidePodcastDialogFragment.newInstance(podcastGuideId, podcastSubType, title != null ? title : "", ignoreNextVideo);
                            fragment.showDialog(getSupportFragmentManager());
                            LogUtil.logInfo("播客", "--> MainActivity NorlaLioGuide onClose: 已成功打开播客文稿页");
                        } catch (Exception e) {
                            LogUtil.logDebug("播客", "--> MainActivity NorlaLioGuide onClose: 打开播客文稿页失败: " + e.getMessage() + " , e = " + e);
                        }
                    } else {
                        LogUtil.logDebug("播客", "--> MainActivity NorlaLioGuide onClose: Activity正在销毁，无法显示Fragment");
                    }
                }
            }
        });

        // 用户切换后需要重新上报登录信息
        if (!AppApplication.getToken().equals(lastUserToken)) {
            // A different token, or the first resume when lastUserToken is still null, makes the
            // login log be sent again.
            userInfoLoaded = false;
        }

        lastUserToken = AppApplication.getToken();

        // Runs after lastUserToken is updated, so its device check uses the current token.
        onFirstResumeLoad();

        // The logged-in work below repeats on every resume: token sync, the login log, and a fresh
        // unread-count task replacing any running one. adTask runs only on the first such resume.
        if (!TextUtils.isEmpty(lastUserToken)) {
            new SyncTokenTask().execute();

            if (firstResume) {
                adTask();

                firstResume = false;
            }

            loadUserVipStatus();

            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new VipInfoTask();
            loadTask.execute();
        }

        // These two run whether or not the user is logged in.
        checkNoticeSetting();

        loadSignStatus();
    }

    private void initOnBackPressedCallback() {
        // Enabled from the start. Back first pops a fragment pushed by replaceFragment, and only
        // with an empty back stack goes on to the double-press exit.
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return;
                }
                exitByTwoClicks();  // 双击退出
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /** 双击按键（BACK）退出 App
     * - 距上次按键不超过2秒，退出App
     * - 否则，提示“再按一次...”
     */
    private void exitByTwoClicks() {
        // A second Back within 2000 ms (inclusive) exits the whole app; otherwise a hint shows and
        // a new window starts. Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms
        // show the hint again, and the window restarts from 2500.
        long curTime = System.currentTimeMillis();

        if ((curTime - lastBackPressTime) <= 2000) {
            LogUtil.logInfo("播客", "--> MainActivity exitBy2Click: 用户双击退出，调用完全退出方法");
            AppApplication.exitApp();
        } else {
            ToastUtils.showShort("再按一次退出临床指南");
            lastBackPressTime = curTime;
        }

    }

    /**
     * 上报用户登录信息，成功后本次登录不再上报
     */
    private void loadUserVipStatus() {
        // Sends the login log, not a VIP query. The flag stops repeats after a success, and an
        // error leaves it false so the next resume retries.
        if (userInfoLoaded) {
            return;
        }
        apiService.saveLoginLog(AppApplication.getToken(),
                AppApplication.getUserId(), "guide_android", "app")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        userInfoLoaded = true;

                    }
                });
    }

    /**
     * Records the AI tab entry on the server with empty extra fields. It is not bound to the
     * lifecycle (the lint warning is suppressed), and both callbacks only log.
     */
    @SuppressLint("AutoDispose")
    private void trackingStore(String sectionName, String sectionTitle) {
        LogUtil.logInfo("AI搜索", "--> MainActivity trackingStore secParam = " + sectionName + ", secTitle = " + sectionTitle);
        apiService.trackingStore(sectionName,
                        sectionTitle,
                        "", "", "", "")
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug("AI搜索", "--> MainActivity trackingStore onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI搜索", "--> MainActivity trackingStore onSuccess - s = " + s);
                    }
                });
    }

    /**
     * Fetches unread message counts in the background and updates the message dot: both counts 0
     * hide it and set isVip false, while any nonzero count shows it and sets isVip true. As an
     * inner class it holds the activity until it finishes; onResume and onDestroy cancel it.
     */
    class VipInfoTask extends AsyncTask<String, Integer, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String str = null;
            try {
                str = DorvebexApi.getUserMsgCount(AppApplication.getToken());
            } catch (Exception e) {
                error = e;
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            // An exception from the request is shown as a toast, and nothing else changes.
            if (null != error) {
                MainActivity.this.showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(str)) {
                return;
            }

            // msgCount is replaced even with null, which leaves the dot and isVip as they were.
            msgCount = parseMsgCount(str);
            if (msgCount != null) {
                if (msgCount.noticeCount == 0 && msgCount.activityCount == 0) {
                    msgRedDot.setVisibility(View.GONE);
                    isVip = false;
                } else {
                    msgRedDot.setVisibility(View.VISIBLE);
                    isVip = true;
                }
            }
        }

    }

    /**
     * Returns null for a reply with an err_msg, no data object, or invalid JSON.
     */
    private MsgCountBean parseMsgCount(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String errMsg = json.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) return null;

            return new MsgCountBean(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The argument means signed in: true hides the sign dot and false shows it. isMemberVisible
     * records whether the dot is shown, which is the opposite of the argument.
     */
    private void setMemberVisible(boolean isMemberVisible) {
        if (!isMemberVisible) {
            signRedDot.setVisibility(View.VISIBLE);
            this.isMemberVisible = true;
        } else {
            signRedDot.setVisibility(View.GONE);
            this.isMemberVisible = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage handler sees every result; only code 104 is forwarded further.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        StoragePermissionResultHandler.handleStoragePermissionResult(this, requestCode, grantResults);

        // 录音权限请求码为 104，转交给当前的 QuickFragment
        if (requestCode == 104) {
            // findFragmentById searches the fragments added to the container, hidden ones
            // included, so the result is forwarded only when the one it returns is a
            // QuickFragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContainer);
            if (fragment instanceof QuickFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            LogUtil.logInfo("录音权限", "--> MainActivity onRequestPermissionsResult 非录音权限请求，requestCode = " + requestCode);
        }
    }

    public void showStoragePermissionTip() {
        ToastUtils.showShort("存储卡权限未开启");
    }

}
