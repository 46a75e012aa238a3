/*
 * Shows one news, research, guide-topic or clinical-case article with its comments. onCreate reads
 * the content id and category from the intent extras or a deep-link path, then starts
 * DetailLoadTask for the article and CommentListTask for the first page of comments.
 * DetailLoadTask fills an HTML template from assets with the article and loads it into a WebView;
 * the WebView reaches back into the app through NewsJsInterface and through link interception. The
 * bottom bar shares the article, toggles the favorite and opens a comment box; CommentSubmitTask
 * posts a comment or reply and then reloads the comment list from page zero. Actions that need a
 * user token start QuickLoginUnionCheckTask with the MessageHandler, which opens a login screen.
 */
package cn.dorvebex.news.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.adapter3.CommentAdapter;
import app.analytics.AnalyticsEvents;
import app.collect.UserRepo;
import app.comment.Article;
import app.comment.Comment;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.login.LoginHelper;
import model2.Resource;
import app.network.gson.ApiObserver;
import statelayout.RetryCallback;
import statelayout.StateLayoutManager;
import repository.GuidelineRepository;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.task.FavoriteAddTask;
import app.task.FavoriteCancelTask;
import app.util2.DateUtils;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util2.PopupUtils;
import app.util4.LogUtil;
import async.QuickLoginUnionCheckTask;
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.android.view.CommentPullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.news.model.News;
import cn.dorvebex.view.GuideNestedScrollView;
import cn.dorvebex.view.ScrollWebView;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScreenAutoTracker so the analytics SDK can read getScreenUrl and getTrackProperties
 * for this screen.
 */
public class NewsDetailActivity extends SwipeBackActivity implements ScreenAutoTracker {

    /** 非WiFi下不显示图片的设置，1为开启 */
    private int noImageNoWifi = 0;
    /** 当前内容ID */
    private long contentId;
    /*
     * 当前类别 news资讯　research最新进展 classical临床病例
     */
    private String cat;
    /** 详情数据实体类 */
    private News news;
    /** 从哪里进入当前页面 */
    private String from;
    /** 打开指南详情时传递的来源 */
    private String listSource;
    /** 评论模式 0:评论文章，1：回复评论 */
    private int commentMode = 0;
    /** 分页请求 起始页 */
    private int pageIndex = 0;
    /** 用户token */
    private String userId;
    /** 评论列表 */
    private ArrayList<Comment> comments;
    /**
     * Set to the activity in onCreate and again by the NewsJsInterface constructor; the bridge
     * methods and the favorite tasks start activities and build views from it.
     */
    private Context context;

    /**
     * Read from the "from_list_pos" extra and only forwarded to the detail API call in
     * DetailLoadTask.
     */
    private int fromListPos;
    /**
     * Position passed by launchWithLocation; used only as the "location" field of the detail-view
     * analytics event.
     */
    private int location;

    /**
     * Obtained in onCreate; the favorite button shows the no-network message instead of acting
     * when this is null.
     */
    private LocalDataStore userService;
    /** 加载详情数据异步任务 */
    private DetailLoadTask detailTask;
    /** 请求评论列表异步任务 */
    private CommentListTask listTask;
    /** 提交评论异步任务 */
    private CommentSubmitTask submitTask;
    /** 添加收藏异步任务 */
    private FavoriteAddTask addFavTask;
    /** 取消收藏异步任务 */
    private FavoriteCancelTask cancelFavTask;
    /** 异常重试 */
    private StateLayoutManager retryHelper;
    /**
     * Kept so initBackPressHandler can disable and remove a previously registered callback before
     * adding a new one.
     */
    private OnBackPressedCallback backPressedCallback;

    private InputMethodManager inputMethodManager;
    /** 是否已收藏 */
    private boolean collected;
    /** 联合登录设备id */
    private String deviceId;

    /**
     * Sampled once in onCreate and compared with NetworkUtils.NETWORK_WIFI when image tags are
     * rewritten.
     */
    private int networkType = 0;
    /**
     * Registration source handed to both login screens that MessageHandler can open.
     */
    private final String commentRegSource = "news_comment";
    // 标题
    private String title;

    /**
     * Favorite sub-type chosen in initViews from cat: 1 for news and any unlisted category, 4 for
     * research and guideproject, 2 for classical. Sent as Resource.subType when adding and as the
     * type argument when cancelling.
     */
    private int type = 1;    //收藏类型

    /**
     * Given to QuickLoginUnionCheckTask whenever a comment or favorite is attempted without a
     * token; its messages are handled by MessageHandler.
     */
    private MessageHandler handler;
    /**
     * Read from the "progress" extra; getDouble yields 0.0 when the key is absent.
     */
    private Double progress;
    /**
     * Starts as the "branch_id" extra (0 when absent), then is overwritten by DetailLoadTask from
     * news.branch, or set to 0 when the article has no branch.
     */
    private Integer branchId;
    /**
     * Like branchId: first the "branch_name" extra, then the article's branch name or the fixed
     * hot-news label.
     */
    private String branchName;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView commentLabel;
    private TextView commentCountView;
    // 加载Loading
    private LinearLayout loadingLayout;
    private ImageView progressView;
    // ListView的Footer控件
    private LinearLayout footerView;
    //加载更多——》正在加载
    private LinearLayout loadMoreLayout;
    //加载更多文字
    private TextView loadMoreText;
    //评论列表
    private CommentPullToRefreshListView commentListView;
    // Adapter布局渲染器
    private CommentAdapter commentAdapter;
    // 资讯内容webView
    private ScrollWebView contentWebView;
    // 评论编辑Input输入框
    private EditText commentInput;
    // 底部点击评论
    private LinearLayout commentEntry;
    // 底部分享
    private LinearLayout shareLayout;
    // 底部收藏
    private LinearLayout favLayout;
    // 底部收藏icon
    private ImageView favIcon;
    // 底部评论编辑
    private LinearLayout commentEditLayout;
    private LinearLayout aboveLayout;
    // 评论列表Layout
    private LinearLayout commentListLayout;
    /**
     * Scrolled by scrollToComments to bring the comment list into view.
     */
    private GuideNestedScrollView scrollView;
    // 评论输入框Layout
    private View addCommentView;
    // 评论输入框——》取消
    private View cancelView;
    // 评论输入框——》发布
    private View publishView;

    /**
     * Injected in onCreate through AppComponentHolder.
     */
    @Inject
    UserRepo userRepo;

    /**
     * Injected in onCreate; records view history in logBrowse and share events in reportShareLog.
     */
    @Inject
    GuidelineRepository logService;

    private static final String TAG = NewsDetailActivity.class.getName();

    // WebView中调用的JS接口
    public class NewsJsInterface {

        /**
         * Assigns the enclosing activity's context field, not a field of this class, so every
         * bridge method starts activities from the context passed here; initViews passes the
         * activity itself.
         */
        public NewsJsInterface(Context context) {
            NewsDetailActivity.this.context = context;
        }

        /**
         * 打开大图
         * @param url String 要打开的图片地址
         */
        @JavascriptInterface
        public void openImage(String url) {
            // Exposed to page scripts through the newslistener bridge; hands the image address to
            // ViewImageActivity under the "url" key.
            Bundle b = new Bundle();
            b.putString("url", url);
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtras(b);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public int getTextSize() {
            // Always reports 0 to the page.
            return 0;
        }

        @JavascriptInterface
        public void openMessageInApp(long contentId) {
            // Only the content id is passed, so the new screen's cat extra is null and onCreate
            // falls back to the news category.
            Bundle b = new Bundle();
            b.putLong("contentid", contentId);
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtras(b);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void openMiniProgram(String appId, String path) {
            LogUtil.logInfo("资讯详情", "--> openMiniProgram appId = " + appId + " , path = " + path);
            // The path is split at its first question mark: "/pages/a?x=1&y=2" gives miniPath
            // "pages/a" and query "x=1&y=2", which Uri.encode turns into "x%3D1%26y%3D2" so it
            // travels as a single query parameter of the scheme URL.
            try {
                // 将小程序路径拆分为 path 和 query 两部分
                String miniPath = "";
                // A null path leaves miniPath empty, and a null query means the query parameter is
                // omitted altogether.
                String query = null;
                if (path != null) {
                    int qmIndex = path.indexOf("?");
                    if (qmIndex >= 0) {
                        miniPath = path.substring(0, qmIndex);
                        query = path.substring(qmIndex + 1);
                    } else {
                        miniPath = path;
                    }
                    // 去掉 path 前面的斜杠
                    if (miniPath.startsWith("/")) {
                        miniPath = miniPath.substring(1);
                    }
                }
                // 构造微信官方 URL Scheme：weixin://dl/business/?appid=xxx&path=xxx&query=xxx
                String url = "weixin://dl/business/?appid=" + appId + "&path=" + miniPath;
                if (query != null) {
                    url += "&query=" + Uri.encode(query);
                }
                LogUtil.logInfo("资讯详情", "--> openMiniProgram url = " + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the same call work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as no app handling the scheme (ActivityNotFoundException), is
                // only logged, so the click simply has no effect.
                Log.e(TAG, "openMiniProgram error: " + e.getMessage());
            }
        }
    }

    /**
     * 上报内容详情调用接口保存浏览记录 只对最新进展、临床病例有用
     */
    private void logBrowse() {
        String userIdz = AppApplication.getUserId();
        if ("0" == userIdz) {
            return;
        }

        // Only research and classical articles are written to view history; other categories are
        // recorded only by the analytics event in DetailLoadTask. This reads news.title and
        // news.thumb, so it must only run after DetailLoadTask has set news. AutoDispose ties the
        // request to this activity's lifecycle.
        if ("research".equalsIgnoreCase(cat) || "classical".equalsIgnoreCase(cat)) {
            logService.addViewHistory(
                    DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"),
                    AppApplication.getUserId(),
                    news.title,
                    cat,
                    "detail",
                    contentId + "",
                    0, 0, 0.0, news.thumb, "", "", ""
            )
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(NewsDetailActivity::onLogSuccess, NewsDetailActivity::onLogError);
        }
    }

    /**
     * The history-write result is not used.
     */
    private static void onLogSuccess(Object s) throws Exception {

    }

    /**
     * Errors from the history write end here, so they are dropped instead of reaching RxJava's
     * global error handler.
     */
    private static void onLogError(Throwable e) throws Exception {

    }

    /**
     * Starts the detail screen for one content id and category; from is later compared with
     * "quick" and "app_push" and sent to the detail API and to analytics.
     */
    public static void launch(Context context, long contentId, String cat, String from) {
        Bundle b = new Bundle();
        b.putLong("contentid", contentId);
        b.putString("cat", cat);
        b.putString("from", from);
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     *
     * @param context 上下文
     * @param contentId 文章ID
     * @param cat 各种分类
     * @param from 进入详情的来源
     * @param location 位置
     */
    public static void launchWithLocation(Context context, long contentId, String cat, String from,
                                          int location) {
        // Uses the same extras as launch plus location, which only ends up in the detail-view
        // analytics event.
        Bundle b = new Bundle();
        b.putLong("contentid", contentId);
        b.putString("cat", cat);
        b.putString("from", from);
        b.putInt("location", location);
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        this.context = this;
        // Must run before the detail task finishes, since logBrowse and reportShareLog use the
        // injected logService.
        AppComponentHolder.obtain().getAppComponent().inject(this);//Dagger注入
        deviceId = DeviceInfo.ConfigLoader.load();    //联合登录设备id
        // MessageHandler holds the activity only weakly, so a queued login message does not keep a
        // finished screen in memory.
        WeakReference<NewsDetailActivity> hRef = new WeakReference<>(this);
        handler = new MessageHandler(hRef);//利用弱引用创建handler对象

        /*
         * 获取传递过来的参数
         */
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Extras win over the intent data URI: once any extras exist, the deep-link path is not
        // read. Missing keys give 0 or null, so a plain launch leaves branchId at 0 and progress
        // at 0.0.
        if (bundle != null) {
            branchId = bundle.getInt("branch_id");
            progress = bundle.getDouble("progress");
            branchName = bundle.getString("branch_name");

            contentId = bundle.getLong("contentid");
            cat = bundle.getString("cat");
            title = bundle.getString("title");
            from = bundle.getString("from");
            location = bundle.getInt("location");
            // Quick-entry launches re-read the id and derive the category from "open_type"
            // instead.
            if ("quick".equals(from)) {
                readBundleExtras(bundle);
            }
            fromListPos = bundle.getInt("from_list_pos");
        } else {
            // Deep link, e.g. a path ending in "/research/123": the last segment becomes contentId
            // 123 and the one before it becomes cat "research". A non-numeric last segment leaves
            // contentId at 0 and cat null.
            Uri uri = intent.getData();
            if (uri != null) {
                List<String> segments = uri.getPathSegments();
                int length = segments.size();
                if (length >= 2) {
                    String idStr = segments.get(length - 1);
                    String catStr = segments.get(length - 2);
                    if (TextUtils.isDigitsOnly(idStr)) {
                        this.contentId = Long.parseLong(idStr);
                        this.cat = catStr;
                    }
                }
            }
        }

        // Covers deep links without a category and launches such as openMessageInApp that pass no
        // cat.
        if (TextUtils.isEmpty(this.cat)) {
            cat = "news";
        }

        userService = DbManager.getGuidelineDatabase(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Read only here, so changing the setting or the network later does not affect image
        // handling until the screen is reopened.
        noImageNoWifi = ConfigPreferences.userSetting.getInt("setting_news_no_image_no_wifi", 0);
        networkType = NetworkUtils.getNetworkType(context);

        // Order matters: bindListeners attaches to the views that initViews finds, and the tasks'
        // onPreExecute uses retryHelper, loadingLayout and progressView, which initViews creates.
        initBackPressHandler();
        initViews();
        bindListeners();

        // AsyncTask.execute queues both tasks on the default serial executor, so the comment
        // request runs after the detail request completes.
        detailTask = new DetailLoadTask(cat, contentId);
        detailTask.execute();
        listTask = new CommentListTask("load_first", contentId);
        listTask.execute();

        // The tip popup appears until it has been shown once; the flag is saved only when
        // showPopupDropdown reports success, so a popup that could not be shown is tried again on
        // the next visit.
        if (!ConfigPreferences.slideConfig.getBoolean("dic_new_tip_flag", false)) {
            View anchor = findViewById(R.id.header);
            boolean show = PopupUtils.showPopupDropdown(this, anchor, R.drawable.dic_news_tip);
            if (show) {
                SharedPreferences.Editor editor = ConfigPreferences.slideConfig.edit();
                editor.putBoolean("dic_new_tip_flag", true);
                editor.apply();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) prevents onPostExecute from running, so finished tasks do not touch this
        // destroyed screen's views. Removing all handler messages drops pending login results.
        super.onDestroy();
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        dealInputLeak();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button behaves like the back callback without the WebView history step: push
        // launches first bring MainActivity forward with CLEAR_TOP, then this screen finishes.
        if (item.getItemId() == android.R.id.home) {
            if ("app_push".equals(from)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.currentTimeMillis();

        // Closes the keyboard when the screen comes back, for example from a login screen started
        // while the comment box was open.
        hideSoftkeyboard();
    }

    /*
    隐藏软键盘
     */
    private void hideSoftkeyboard() {
        // peekDecorView returns null when the window has no decor yet; nothing is hidden in that
        // case.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    private void readBundleExtras(Bundle bundle) {
        // Called only when from is "quick". Reads "contentid" with getInt, replacing the value
        // onCreate read with getLong. "open_type" is dereferenced, so it must be present. Unknown
        // values keep the cat read from the extras.
        contentId = bundle.getInt("contentid");
        String path = bundle.getString("open_type");

        if (path.equals("news_drug") || path.equals("news_info")) {
            cat = "warning";
        } else if (path.equals("news_research")) {
            cat = "research";
        } else if (path.equals("news_case")) {
            cat = "classical";
        }
    }

    private void setCollectStatus(boolean collected) {
        // Only records the flag that the favorite button toggles; the icon is changed by the
        // favorite tasks and by DetailLoadTask.
        this.collected = collected;
    }

    private void initBackPressHandler() {
        // Removing the earlier callback keeps exactly one back handler registered however often
        // this runs.
        OnBackPressedCallback backCallback = backPressedCallback;
        if (backCallback != null) {
            backCallback.setEnabled(false);
            backPressedCallback.remove();
        }
        OnBackPressedCallback newCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first walks the WebView's own history, such as pages opened from in-article
                // links, and only finishes the screen when there is none.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    // A screen opened from a push brings MainActivity forward with CLEAR_TOP
                    // before finishing.
                    if ("app_push".equals(from)) {
                        Intent floatI = new Intent(context, MainActivity.class);
                        floatI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(floatI);
                    }
                    finish();
                }
            }
        };
        backPressedCallback = newCallback;
        getOnBackPressedDispatcher().addCallback(this, newCallback);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        titleView = findViewById(R.id.app_header_title);
        // The title goes from a generic default to a per-category label, and a non-empty "title"
        // extra overrides both. listSource is set only for guideproject and classical; otherwise
        // GuidelineDetailActivity receives null as its from value.
        titleView.setText("资讯详情");
        if ("news".equals(cat)) {
            titleView.setText("业内新闻");
            type = 1;
        } else if ("research".equals(cat)) {
            titleView.setText("最新进展");
            type = 4;
        } else if ("guideproject".equals(cat)) {
            titleView.setText("指南专题");
            type = 4;
            listSource = "topic_list";
        } else if ("classical".equals(cat)) {
            titleView.setText("经典病例");
            type = 2;
            listSource = "cases_list";
        }
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        commentEntry = findViewById(R.id.ll_comment);
        commentLabel = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_comment_num);
        commentEntry.setVisibility(View.VISIBLE);

        addCommentView = findViewById(R.id.rl_add_comment);
        cancelView = findViewById(R.id.text_cancel);
        publishView = findViewById(R.id.text_publish);

        loadingLayout = findViewById(R.id.layout_loading);
        progressView = findViewById(R.id.progress);

        commentInput = findViewById(R.id.et_comment);
        shareLayout = findViewById(R.id.ll_share);
        favIcon = findViewById(R.id.image_fav);
        favLayout = findViewById(R.id.ll_fav);
        commentEditLayout = findViewById(R.id.ll_comment_edit);
        aboveLayout = findViewById(R.id.ll_above);
        commentListLayout = findViewById(R.id.ll_comment_layout);
        scrollView = findViewById(R.id.nested_scroll);
        //设置ListView
        commentListView = findViewById(R.id.plv_data_list);
        //实例化Footer
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, commentListView, false);
        //实例化加载更多
        loadMoreLayout = footerView.findViewById(R.id.layout_loading_more);
        //加载更多文字
        loadMoreText = footerView.findViewById(R.id.tv_load_more);
        // 初始化Adapter
        commentAdapter = new CommentAdapter(context, contentId, comments);
        commentListView.setAdapter(commentAdapter);
        // 设置WebView支持Js而且设置WebViewClient
        contentWebView = findViewById(R.id.wv_content);
        WebSettings webSettings = contentWebView.getSettings();
        // Scripts are needed by the injected mini-program click handler and by the onload/onclick
        // attributes that DetailLoadTask adds to images.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);

        contentWebView.requestFocus();
        contentWebView.setHorizontalScrollBarEnabled(true);
        contentWebView.setVerticalScrollBarEnabled(true);
        contentWebView.setWebChromeClient(new WebChromeClient());
        // Registered as window.newslistener, the object the injected click script checks before
        // calling openMiniProgram.
        contentWebView.addJavascriptInterface(new NewsJsInterface(context), "newslistener");
        contentWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs after every page load and installs a capture-phase click listener.
                        // From the clicked element it walks up to the nearest A tag with
                        // data-miniprogram-appid, cancels that navigation and passes the appid and
                        // data-miniprogram-path to openMiniProgram.
                        super.onPageFinished(view, url);
                        // 注入 JS 拦截带 data-miniprogram-appid 的小程序链接
                        String js = "(function(){" +
                                "document.addEventListener('click',function(e){" +
                                "var el=e.target;" +
                                "while(el&&el!==document){" +
                                "if(el.tagName==='A'&&el.getAttribute('data-miniprogram-appid')){" +
                                "e.preventDefault();" +
                                "e.stopPropagation();" +
                                "var appid=el.getAttribute('data-miniprogram-appid');" +
                                "var path=el.getAttribute('data-miniprogram-path');" +
                                "if(appid&&window.newslistener){" +
                                "window.newslistener.openMiniProgram(appid,path);" +
                                "}" +
                                "return;" +
                                "}" +
                                "el=el.parentElement;" +
                                "}" +
                                "},true);" +
                                "})();";
                        view.evaluateJavascript(js, null);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Links under the guideline URL prefix, which is 35 characters long, are
                        // opened natively: a remainder of "4521" opens GuidelineDetailActivity
                        // with guideline_id 4521, sub_type 1 and listSource. A non-numeric
                        // remainder returns false and the WebView loads the link itself. Every
                        // other URL goes to an external ACTION_VIEW handler.
                        String url = request.getUrl().toString();
                        LogUtil.logInfo("资讯详情", "--> NewsDetailActivity shouldOverrideUrlLoading url = " + url);
                        if (url != null && url.startsWith("https://guide.hc.example/guideline/")) {
                            String paramId = url.substring(35);
                            if (TextUtils.isDigitsOnly(paramId)) {
                                int id = Integer.parseInt(paramId);
                                Intent intent = new Intent(NewsDetailActivity.this, GuidelineDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("guideline_id", id);
                                bundle.putInt("sub_type", 1);
                                bundle.putString("from", listSource);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                return true;
                            }
                        } else {
                            // 跳转到外部浏览器处理
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }

                }
        );
        // Wraps the WebView in a state layout; the retry view reloads only the article, not the
        // comment list.
        retryHelper = StateLayoutManager.wrap(contentWebView, new RetryCallback() {
            // 点击重试，重新加载详情
            @SensorsDataInstrumented
            private void onRetryClick(View v) {
                detailTask = new DetailLoadTask(cat, contentId);
                detailTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void setRetryEvent(View view) {
                // The state layout may pass no retry view; then no click handler is attached.
                if (view == null) {
                    return;
                }
                view.setOnClickListener(v -> onRetryClick(v));
            }
        });
    }

    private void bindListeners() {
        shareLayout.setOnClickListener(bottomBarClickListener);
        favLayout.setOnClickListener(bottomBarClickListener);// 收藏
        commentEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Mode 0 makes the next publish a top-level comment on the article.
                commentMode = 0;
                AnalyticsEvents.trackEvent(AnalyticsEvents.newsCommentClick, "G-资讯详情-评论按钮点击");
                addCommentView.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                // Shows the keyboard for the comment box.
                inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);// 打开软键盘
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clearCommentInput();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        commentEntry.setOnClickListener(v -> onCommentEntryClick(v));
        footerView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Cancels any list request still running, then fetches the page at the current
                // pageIndex; load_more does not reset the index.
                if (listTask != null) {
                    listTask.cancel(true);
                }
                listTask = new CommentListTask("load_more", contentId);
                listTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReply() {
                // Mode 1 makes the next publish a reply; the adapter keeps the selected comment id
                // that publish reads.
                commentMode = 1;
                AnalyticsEvents.trackEvent(AnalyticsEvents.newsCommentClick, "G-资讯详情-评论按钮点击");
                addCommentView.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);// 打开软键盘
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Publish is enabled for any non-empty text; whitespace-only input is trimmed to
                // nothing on publish and ignored.
                publishView.setEnabled(!TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        publishView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a token the comment is not sent, and the quick-login check runs instead.
                // With one, the trimmed text becomes a Comment whose commentId is -1 for an
                // article comment, or the adapter's selected id for a reply; that id must parse as
                // an int.
                String accessToken = AppApplication.getUserToken();
                if (TextUtils.isEmpty(accessToken)) {
                    new QuickLoginUnionCheckTask(handler).execute(deviceId);
                } else {
                    String commentContent = commentInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(commentContent)) {
                        hidenSoftInput(inputMethodManager, commentInput);
                        Comment comment = new Comment();
                        comment.contentId = contentId;
                        comment.lastUpdate = 0;
                        comment.content = commentContent;
                        if (commentMode == 0) {
                            comment.commentId = -1;
                        } else {
                            comment.commentId = Integer.parseInt(commentAdapter.getSelectedCommentId());
                        }
                        submitCommentTask(comment);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tapping the dimmed overlay around the comment box dismisses it like the cancel button.
        addCommentView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clearCommentInput();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void onCommentEntryClick(View v) {
        // Scrolls to the comment list and records the toolbar comment click.
        scrollToComments();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getScreenUrl() {
        // No screen URL is reported to the analytics SDK.
        return "";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Returns an empty object until the article has loaded. Only news, research and classical
        // set a prefixed title and change the activity title; every other loaded category reports
        // only content_id.
        JSONObject properties = new JSONObject();
        if (news == null) {
            return properties;
        }
        if ("news".equals(cat)) {
            this.setTitle("资讯详情");
            properties.put("title", "资讯-" + news.title);
        } else if ("research".equals(cat)) {
            this.setTitle("进展详情");
            properties.put("title", "进展-" + news.title);
        } else if ("classical".equals(cat)) {
            this.setTitle("病例详情");
            properties.put("title", "病例-" + news.title);
        }
        properties.put("content_id", news.contentid);
        return properties;
    }

    View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, dispatched by view id; both do nothing until the
            // article has loaded.
            int id = v.getId();
            if (id == R.id.ll_share) {
                if (news == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The shared link is the public page for contentId; showShareDialog adds tracking
                // parameters when a platform is picked.
                String mobileContentUrl = "https://news.hc.example/all/info-progress/show-" + contentId + ".html";
                showShareDialog(mobileContentUrl);
            } else if (id == R.id.ll_fav) {
                if (news == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (userService == null) {
                    showToast(NetworkUtils.getNoNetworkMessage());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // userId holds the access token here, which is empty when logged out.
                userId = AppApplication.getUserToken();

                if (TextUtils.isEmpty(userId)) {
                    new QuickLoginUnionCheckTask(handler).execute(deviceId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The flag flips as soon as a task starts, so repeated taps alternate between add
                // and cancel even if a request has not finished. Cancel passes main type 1, the
                // content id and the category's type; add passes the same values in a Resource.
                if (collected) {
                    if (cancelFavTask != null) {
                        cancelFavTask.cancel(true);
                    }

                    cancelFavTask = new FavoriteCancelTask(context, favIcon, 1,
                            contentId, type);
                    cancelFavTask.execute();
                    setCollectStatus(false);
                } else {
                    Resource resource = new Resource();
                    resource.mainType = 1;
                    resource.subType = type;
                    resource.resourceId = contentId;
                    resource.title = news.title;
                    if (addFavTask != null) {
                        addFavTask.cancel(true);
                    }
                    addFavTask = new FavoriteAddTask(context, favIcon, resource);
                    addFavTask.execute();
                    setCollectStatus(true);
                }

                // Branch fields are added only when the article has a branch, using the values
                // DetailLoadTask copied from news.branch.
                Map<String, Object> params = new HashMap<>();
                params.put("cat", cat);
                params.put("biz_id", contentId);
                if (news.branch != null) {
                    params.put("branch_id", branchId);
                    params.put("branch_name", branchName);
                }
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.newsCollect, "G-资讯详情-收藏", params);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 异步加载详情数据，加载成功后显示详情文本内容，评论个数及收藏状态
     */
    class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Copies of cat and contentId taken at creation, so a retry uses the values current when
         * it was started.
         */
        private final String cat;
        private final long contentId;
        private Exception error;
        private AnimationDrawable loadingAnimation;
        /**
         * A separate numeric id from the activity's String userId, read from preferences when the
         * task is created; "0" is used when none is stored.
         */
        protected long userId = Long.parseLong(ConfigPreferences.userConfig.getString("user_id", "0"));

        DetailLoadTask(String cat, long contentId) {
            this.cat = cat;
            this.contentId = contentId;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Network or parse failures are stored in error rather than thrown, so onPostExecute
            // can show the retry state on the main thread.
            String result = null;
            try {
                result = CmsApi.getContentDetail(String.valueOf(userId), cat, contentId, "guide_android", from,
                        fromListPos);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Cast assumes progressView's drawable is an AnimationDrawable; the loading overlay
            // stays visible until onPostExecute.
            retryHelper.showContent();
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnimation = (AnimationDrawable) progressView.getDrawable();
            loadingAnimation.start();
        }

        @Override
        protected void onPostExecute(String s) {
            // A stored exception or an empty response shows the retry layout; only the exception
            // also shows a toast.
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.GONE);
            if (error != null) {
                retryHelper.showError();
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(s)) {
                retryHelper.showError();
                return;
            } else {
                retryHelper.showContent();
            }

            try {
                // The "data" object becomes news; a JSONException shows the retry layout and
                // leaves the WebView unchanged.
                JSONObject json = new JSONObject(s);
                JSONObject items = json.getJSONObject("data");
                news = new News(items);
                String newsteamp = news.content;
                if (!TextUtils.isEmpty(newsteamp)) {
                    // Rewrites every self-closing img tag. With the no-image setting on and no
                    // WiFi, each becomes "[图]". Otherwise, for example, <img src="a.jpg" title="t"
                    // style="width:600px" /> loses its title, gets a style limited to 90% width,
                    // and gains onload='resizeImage(this);' and onclick='openImage(this.src)'.
                    // Tags not ending in "/>" do not match and are left as they are.
                    Pattern pat = Pattern.compile("<img ([^>]+)/>");
                    Matcher mat = pat.matcher(newsteamp);
                    boolean result = mat.find();
                    StringBuffer sbr = new StringBuffer();
                    while (result) {
                        // 非WiFi且设置不显示图片时用[图]代替
                        if (noImageNoWifi == 1 && networkType != NetworkUtils.NETWORK_WIFI) {
                            mat.appendReplacement(sbr, "[图]");
                            result = mat.find();
                        } else {
                            String img = mat.group(1).replaceAll("title=\"(.*?)\"", "");
                            img = img.replaceAll("style=\"(.*?)\"", "style=\"max-width: 90%;width: auto;height: auto;\"");
                            mat.appendReplacement(
                                    sbr,
                                    "<img " + img
                                            + " onload='resizeImage(this);' onclick='openImage(this.src)' />");
                            result = mat.find();
                        }
                    }
                    // Copies the text after the last match; without it the end of the article
                    // would be lost.
                    mat.appendTail(sbr);
                    news.content = sbr.toString();
                }

            } catch (JSONException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                retryHelper.showError();
                return;
            }
            // 加载评论个数
            if (news != null) {
                if (commentLabel != null) {
                    // Counts above 99 show the over-size string: 120 is shown as that label, while
                    // 99 is shown as "99".
                    if (99 < news.comment_count) {
                        commentLabel.setText("评论(" + getString(R.string.comment_over_size) + ")");
                        commentCountView.setText("全部评论(" + getString(R.string.comment_over_size) + ")");
                    } else {
                        commentLabel.setText("评论(" + news.comment_count + ")");
                        commentCountView.setText("全部评论(" + news.comment_count + ")");
                    }
                }
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    // The template is read line by line, and placeholders are replaced per line; a
                    // placeholder is only recognised at an index greater than 0 on its line.
                    isr = new InputStreamReader(getResources().getAssets().open(
                            "news_content.html"));
                    br = new BufferedReader(isr);
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        // Title and content are in an else-if, so a line containing both
                        // placeholders gets only the title.
                        if (line.indexOf("${NewsTitle}") > 0) {
                            line = line.replace("${NewsTitle}", news.title);
                        } else if (line.indexOf("${NewsContent}") > 0) {
                            line = line.replace("${NewsContent}", news.content);
                        }
                        // The source and "来源：" label lines are removed entirely when copyfrom is
                        // empty or the text "null".
                        if (line.indexOf("${copyfrom}") > 0) {
                            if (!TextUtils.isEmpty(news.copyfrom)
                                    && !news.copyfrom.equals("null")) {
                                line = line.replace("${copyfrom}", news.copyfrom);
                            } else {
                                line = "";
                            }

                        }
                        if (line.indexOf("${from}") > 0) {
                            if (!TextUtils.isEmpty(news.copyfrom)
                                    && !news.copyfrom.equals("null")) {
                                line = line.replace("${from}", "来源：");
                            } else {
                                line = "";
                            }

                        }
                        // inputtime is formatted as seconds into a year-month-day date.
                        if (line.indexOf("${date}") > 0) {
                            line = line.replace("${date}",
                                    DateUtils.formatSeconds(news.inputtime, "yyyy-MM-dd"));
                        }
                        // A video element with the thumbnail as its poster replaces the
                        // placeholder when a mobile video URL exists; otherwise the line is
                        // removed.
                        if (line.indexOf("${NewsImgVideo}") > 0) {
                            if (!TextUtils.isEmpty(news.mobile_video_url)) {
                                line = line.replace(
                                        "${NewsImgVideo}",
                                        "<video style='max-width:100%;  width:100%; height:auth;object-fit: fill' poster='"
                                                + news.thumb
                                                + "' src='"
                                                + news.mobile_video_url
                                                + "'controls='controls'></video>"
                                );
                            } else {
                                line = "";
                            }

                        }
                        // Each related article becomes a paragraph with one link, its URL and
                        // title taken as they are; with no related articles the line is removed.
                        if (line.indexOf("${CmsLinkList}") > 0) {
                            if (news.relation_list == null || news.relation_list.size() == 0) {
                                line = "";
                            } else {
                                StringBuilder sb2 = new StringBuilder();
                                for (int i = 0; i < news.relation_list.size(); i++) {
                                    Article a = news.relation_list.get(i);
                                    sb2.append("<p>")
                                            .append("<a href=\"")
                                            .append(a.url)
                                            .append("\">")
                                            .append(a.title)
                                            .append("</a>")
                                            .append("</p>");
                                }
                                line = line.replace("${CmsLinkList}", sb2.toString());
                            }
                        }
                        sb.append(line);
                    }
                    // Every "<video " in the assembled page, including the one built above, gets a
                    // full-width inline style.
                    String webContent = sb.toString().replaceAll("<video ",
                            "<video style=\"max-width:100%; width:100%; height:100%;object-fit: fill\"");
                    // News links are rewritten only when related articles exist, and the rewrite
                    // covers the whole page, not just the related list.
                    if (news.relation_list != null && news.relation_list.size() > 0) {
                        webContent = rewriteNewsLinks(webContent);
                    }
                    JSHookAop.loadDataWithBaseURL(contentWebView, null, webContent, "text/html", "utf-8", null);
                    // With no base URL, relative paths in the content have nothing to resolve
                    // against.
                    contentWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
                    Map<String, Object> params = new HashMap<>();
                    // Articles without a branch are reported with branch 0 and the hot-news label.
                    if (news.branch != null) {
                        branchId = news.branch.branch_id;
                        branchName = news.branch.branch_name;
                    } else {
                        branchId = 0;
                        branchName = "热门资讯";
                    }
                    params.put("cat", news.cat);
                    params.put("title", news.title);
                    params.put("biz_id", news.contentid);
                    params.put("branch_id", branchId);
                    params.put("branch_name", branchName);
                    params.put("detail_from", from);
                    params.put("location", location);
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.newsDetailView, "新闻、进展、病例详情浏览", params);
                    // Must follow the assignment of news, because logBrowse reads its title and
                    // thumbnail.
                    logBrowse();

                    // 收藏状态
                    if (news.is_collect == 1) {
                        favIcon.setImageResource(R.mipmap.ic_fav_checked);
                        setCollectStatus(true);
                    } else {
                        setCollectStatus(false);
                    }

                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                } finally {
                    // Both readers are closed even when reading failed.
                    try {
                        if (isr != null)
                            isr.close();
                        if (br != null)
                            br.close();
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            }
        }

    }

    /**
     * 清空并隐藏评论输入框
     */
    private void clearCommentInput() {
        // Clearing the text also disables publish through the TextWatcher; the box and keyboard
        // are then hidden.
        commentInput.setText(null);
        commentInput.clearFocus();
        addCommentView.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * 加载评论列表，每页20条
     */
    class CommentListTask extends AsyncTask<Object, Integer, String> {
        /**
         * One of "load_first", "load_more" or "load_pull_refresh"; it picks which loading
         * indicator is shown and reset.
         */
        private final String mode;
        private Exception error;
        private final long contentId;

        CommentListTask(String mode, long contentId) {
            this.mode = mode;
            this.contentId = contentId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // Requests 20 comments starting at pageIndex * 20, e.g. pageIndex 2 asks for
                // offset 40. pageIndex is read on the background thread.
                result = CmsApi.getCommentList(AppApplication.getUserId(), contentId, pageIndex * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so a first load always asks for page 0 and starts from
            // an empty list.
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.VISIBLE);
                comments = null;
                pageIndex = 0;// 只在LOAD_FIRST时重置
            } else if ("load_pull_refresh".equals(mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                loadMoreText.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                loadMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
                // After loading more, the list scrolls to its last item.
                commentListView.scrollToLastItem();
            } else if ("load_pull_refresh".equals(mode)) {
                commentListView.onRefreshComplete();// 刷新完成
            }
            // On a failed request the existing list and footer stay as they were.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(s)) {
                return;
            }

            ArrayList<Comment> list = null;
            try {
                // parseComments throws when the response carries err_msg; that message is shown as
                // a toast.
                list = parseComments(s);
            } catch (Exception e) {
                showToast(e.getMessage());
                return;
            }

            if (list != null && list.size() > 0) {
                if ("load_first".equals(mode)) {
                    commentListLayout.setVisibility(View.VISIBLE);
                }
                // A full page of 20 keeps or adds the footer; a shorter page removes it. With 45
                // comments the pages hold 20, 20 and 5, and the footer disappears after the third.
                if (list.size() < 20) {
                    commentListView.removeFooterView(footerView);
                } else {
                    if (commentListView.getFooterViewsCount() == 0) {
                        commentListView.addFooterView(footerView);
                    }
                }
                if (comments == null) {
                    comments = new ArrayList<Comment>();
                }
                comments.addAll(list);
                // Advanced only after a non-empty page, so load more after an empty response asks
                // for the same page again.
                pageIndex++;// 加载下一页
            } else {
                // An empty first page hides the whole comment section; any empty page removes the
                // load-more footer.
                if ("load_first".equals(mode)) {
                    commentListLayout.setVisibility(View.GONE);
                }
                commentListView.removeFooterView(footerView);
            }

            // The adapter receives the same list instance that later pages append to.
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();

        }

    }

    private void scrollToComments() {
        // Scrolls only once comments exist, moving the scroll view down by the screen-relative top
        // of the comment section; the click is recorded either way.
        if (comments != null) {
            Rect globalVisibleRect = new Rect();
            commentListLayout.getGlobalVisibleRect(globalVisibleRect);
            scrollView.scrollBy(0, globalVisibleRect.top);
        }
        AnalyticsEvents.trackEvent(AnalyticsEvents.newsDetailCommentClick, "G-资讯详情-工具条评论列表点击");
    }

    /**
     * 把评论数据转化成Comment对象
     */
    private ArrayList<Comment> parseComments(String s) throws Exception {
        // Returns null, not an empty list, for empty text or a missing or empty data_list;
        // CommentListTask treats both cases as no comments.
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        JSONObject json = new JSONObject(s);
        String err = json.optString("err_msg");
        if (!TextUtils.isEmpty(err)) {
            throw new Exception(err);
        }

        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<Comment> list = new ArrayList<Comment>();
        JSONObject o;
        for (int i = 0; i < array.length(); i++) {
            o = array.getJSONObject(i);
            list.add(new Comment(o));
        }

        return list;
    }

    private void submitCommentTask(Comment comment) {
        // Only one submission runs at a time; the newest publish cancels the previous one.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new CommentSubmitTask();
        // The comment must be the first parameter; doInBackground reads only params[0].
        submitTask.execute(comment, null);
    }

    class CommentSubmitTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // The token is re-read at send time and stored in the activity's userId.
                userId = AppApplication.getUserToken();
                result = CmsApi.addComment(userId, contentId, ((Comment) params[0]).content, ((Comment) params[0]).commentId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Publish stays disabled while the request runs and is re-enabled however it ends.
            publishView.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String s) {
            publishView.setEnabled(true);
            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                // After a successful post the box closes and the list reloads from page 0, so the
                // new comment appears in server order.
                showToast("提交成功");
                clearCommentInput();
                pageIndex = 0;
                comments = null;
                listTask = new CommentListTask("load_first", contentId);
                listTask.execute();
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }

    }

    /*
        资讯工具条分享
         */
    private void showShareDialog(String mobileContentUrl) {
        // Offers only WeChat and Moments. The share text falls back to the title when there is no
        // description, and the thumbnail is passed as a network image.
        List<Platform> cidata = new ArrayList<Platform>(2);
        cidata.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信",
                Wechat.NAME, false));
        cidata.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments,
                "朋友圈", WechatMoments.NAME, false));
        Window window = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(cidata)
                .imagePath(this.news.thumb)
                .title(this.news.title)
                .titleUrl(mobileContentUrl)
                .url(mobileContentUrl)
                .text(this.news.description != null ? this.news.description : this.news.title)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("1")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick
                            (CustomizedShareDialog.Companion.ShareParam param,
                             Platform platform,
                             CustomizedShareDialog dialog) {
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + param + " , platform = " + platform);
                        // The channel is the platform tag in lower case, except "WechatMoments",
                        // which becomes "wechat_moments".
                        String shareChannel = platform.getTag().toLowerCase();
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareChannel = "wechat_moments";
                        }
                        // 拼接分享回流参数
                        StringBuilder urlShareParamBuilder = new StringBuilder();
                        urlShareParamBuilder.append(mobileContentUrl);
                        if (mobileContentUrl.contains("?")) {
                            urlShareParamBuilder.append("&");
                        } else {
                            urlShareParamBuilder.append("?");
                        }
                        // 用户来源
                        urlShareParamBuilder.append("sw=" + shareChannel);
                        // 用户分享用户id
                        urlShareParamBuilder.append("&su=" + AppApplication.getUserId());
                        // 产品来源
                        urlShareParamBuilder.append("&sr=" + "app");
                        // 平台来源
                        urlShareParamBuilder.append("&sa=" + "guide_android");
                        // 当前时间戳
                        urlShareParamBuilder.append("&ts=" + System.currentTimeMillis() / 1000);
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + urlShareParamBuilder);
                        // Both link fields are replaced, so whichever one the platform uses
                        // carries the tracking parameters.
                        param.titleUrl = urlShareParamBuilder.toString();
                        param.url = urlShareParamBuilder.toString();
                        dialog.share(param, platform);
                        dialog.dismiss();
                        // The share is reported once the platform has been picked and the share
                        // started, not once sharing has completed.
                        reportShareLog(shareChannel);
                    }
                })
                .show()
                .getWindow();
        // Clears the dialog background and pins it to the bottom at the full display width.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        window.setAttributes(p);
    }

    /*
     * 分享回流
     * */
    private void reportShareLog(String channel) {
        // Uses the same category codes as the favorite type, but categories other than news,
        // research and classical are reported with -1 and an empty tag.
        int tagType = -1;
        String tag = "";
        if ("news".equals(cat)) {
            tagType = 1;
            tag = "news";
        } else if ("research".equals(cat)) {
            tagType = 4;
            tag = "research";
        } else if ("classical".equals(cat)) {
            tagType = 2;
            tag = "classical";
        }
        // The user id is converted with Integer.valueOf, so it must be numeric; only success is
        // logged.
        logService.addShareLog(
                tag,
                news.contentid + "",
                tagType,
                news.title,
                Integer.valueOf(AppApplication.getUserId()),
                channel
        ).compose(ResultTransformers.schedulerTransformer())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("分享回流", TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
            }
        });
    }

    /**
     * 把详情内容中资讯链接地址替换成js调用，在应用内打开。
     */
    private String rewriteNewsLinks(String content) {
        // Turns links to article pages into page-script calls: href=".../show-123_2.html" captures
        // "123_2", is cut at the underscore to "123", and becomes
        // href="javascript:openMessageInApp(123)".
        String pattern = "href=\"https://news.hc.example/[a-zA-Z_/-]+/show-(.*?)(.html)\"";
        Pattern pat = Pattern.compile(pattern);
        Matcher mat = pat.matcher(content);
        boolean result = mat.find();
        StringBuffer sb = new StringBuffer();
        while (result) {
            String contentId = mat.group(1);
            int pos = contentId.indexOf("_");
            if (pos > 0) {
                contentId = contentId.substring(0, pos);
            }
            mat.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + contentId + ")\"");
            result = mat.find();
        }
        mat.appendTail(sb);
        return sb.toString();
    }

    /**
     * Static with a weak reference, so queued login results do not keep a finished activity alive;
     * the no-argument Handler uses the looper of the thread that creates it, here the main thread
     * in onCreate.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<NewsDetailActivity> theActivity;

        private MessageHandler(WeakReference<NewsDetailActivity> aRef) {
            super();
            theActivity = aRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity has been collected are ignored.
            if (theActivity.get() == null) {
                return;
            }
            super.handleMessage(msg);
            // 1000 carries the UserInfo for a first-time user and opens quick union registration
            // with the device id and comment registration source, using request code 12; 1001
            // opens the login-code screen. Other codes are ignored.
            if (msg.what == 1000) {//首次登录并注册
                UserInfo ui = (UserInfo) msg.obj;
                Intent intent = new Intent(theActivity.get().context, UserLoginQuickUnionActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("userInfo", ui);
                b.putString("deviceId", theActivity.get().deviceId);
                b.putString("regSource", theActivity.get().commentRegSource);
                intent.putExtras(b);
                theActivity.get().startActivityForResult(intent, 12);
            } else if (1001 == msg.what) {
                LoginHelper.startLoginCodeActivity(theActivity.get().context, theActivity.get().commentRegSource);
            }
        }
    }
}
