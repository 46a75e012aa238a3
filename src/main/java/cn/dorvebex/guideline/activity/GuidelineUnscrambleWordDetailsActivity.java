/*
 * Shows one guideline interpretation: it loads its details and table of contents, builds an HTML
 * page from the content items, and displays it in a WebView with a drawer menu for jumping between
 * sections. onCreate starts a details request, and its success callback fills the shared fields
 * (title, images, ids, menu items) before starting DetailLoadTask. That task fetches the content
 * JSON, and renderContent turns it into markup inside an asset template. Bottom-bar actions toggle
 * the favourite state, share to a mini-program page, or open the source guideline. A favourite
 * toggle first requires login, which may start a quick-login check whose result comes back through
 * ActivityHandler.
 */
package cn.dorvebex.guideline.activity;

import cn.dorvebex.android.api.ResultTransformers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

import app.analytics.AnalyticsEvents;
import app.collect.UserRepo;
import app.common.prefs.ConfigPreferences;
import repository.GuidelineRepository;
import app.di.AppComponentHolder;
import app.login.LoginHelper;
import unscramble.UnscrambleMenu;
import app.network.gson.ApiObserver;
import app.result.Result2;
import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.util2.DateUtils;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import async.GuidelineDetailsCallback;
import async.GuidelineDetailsTask;
import async.QuickLoginUnionCheckTask;

import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineUnscrambleDetails;
import cn.dorvebex.guideline.model.GuidelineUnscrambleWord;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.view.AppRecyclerView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指南解读详情
 */
public class GuidelineUnscrambleWordDetailsActivity extends BaseActivity {
    /**
     * Receives the generated page through loadDataWithBaseURL; it has JavaScript enabled and a
     * JsImageBridge attached so that tapped images can open a native viewer.
     */
    private WebView webView;
    /**
     * Read from the "unscrambleId" intent extra, or -1 when absent. It is used for the details and
     * content requests, the favourite call, the share path and the view history.
     */
    private int unscrambleId;
    /**
     * Locked closed in initView, so the contents panel opens only through the menu button.
     */
    private DrawerLayout drawerLayout;
    private RelativeLayout leftLayout;
    private TextView menuButton;
    private ImageView favIcon;
    private TextView favText;
    /**目录list展示条目格式*/
    private SingleTypeAdapter<UnscrambleMenu> menuAdapter;
    private LinearLayout collectLayout;
    private LinearLayout shareLayout;
    private LinearLayout readLayout;
    /**左侧目录listview*/
    private AppRecyclerView menuList;

    /**
     * Backing list handed to menuAdapter at construction. It is filled once from the details
     * response, and the adapter is then notified.
     */
    public ArrayList<UnscrambleMenu> menuItems = new ArrayList<>();

    /** 是否收藏  true: 收藏   false: 取消收藏*/
    private boolean collected;
    /** 收藏类型 1: 收藏 0: 取消收藏*/
    private int collectType;

    /** 详情页 id */
    private int detailId;
    /**
     * guideId and subType come from the details response. "Read original" is shown only when both
     * are non-zero, and both are passed to GuidelineDetailActivity.
     */
    private int guideId;
    private int subType;
    /**
     * title, coverImage, expertImage and expertName are all null until the details callback
     * succeeds. renderContent, shareGuide and submitSpecialLog all read them afterwards.
     */
    private String title;
    private String coverImage;
    private String expertImage;
    private String expertName;
    /**
     * Kept so that onDestroy can cancel the content fetch if the activity goes away first.
     */
    private DetailLoadTask detailTask;

    /**
     * Target for the messages QuickLoginUnionCheckTask posts back after a login check.
     */
    private ActivityHandler handler;
    /**
     * 指南解读文章
     */
    UserRepo guidelineApi;
    //新增学习记录
    GuidelineRepository logApi;

    /**
     * Read from the "from" intent extra; the value "app_push" makes both back paths relaunch
     * MainActivity before finishing.
     */
    private String from;

    private OnBackPressedCallback backCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dependency injection must run before any click handler or callback uses guidelineApi or
        // logApi; otherwise those fields stay null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideline_unscramble_details);
        AppComponentHolder.obtain().getAppComponent().inject(this);

        // The handler holds only a weak reference, so a pending login-check message does not keep
        // a finished activity in memory.
        this.handler = new ActivityHandler(new WeakReference<>(this));
        this.unscrambleId = getIntent().getIntExtra("unscrambleId",-1);
        this.from = getIntent().getStringExtra("from");

        //目录item
        initMenuAdapter();
        // initMenuAdapter runs first because initView passes menuAdapter to the list; reversing
        // the order would give the list a null adapter.
        initView();
        initOnBackPressedCallback();

        //获取截取列表数据
        showBusyProgress();
        // The busy progress shown above is dismissed here only on failure. On success it stays up
        // until DetailLoadTask finishes, and every branch of that task's onPostExecute dismisses
        // it.
        new GuidelineDetailsTask(unscrambleId, new GuidelineDetailsCallback() {
            @Override
            public void onFail(String tip) {
                dismissBusyProgress();
                ToastUtils.showShort(tip);
            }

            @Override
            public void onSuccess(GuidelineUnscrambleDetails word) {
                LogUtil.logDebug(TAG, word.isCollection);
                // An isCollection value of 1 means favourited, and any other value means not.
                // setCollectStatus also fires an analytics event, so loading the page records one.
                setCollectStatus(word.isCollection == 1);
                // The menu is appended rather than replaced, so it relies on this callback running
                // once per activity.
                menuItems.addAll(word.menuList);
                expertImage = word.expertImage;
                coverImage = word.coverImage;
                expertName = word.expertName;
                title = word.title;
                guideId = word.guideId;
                subType = word.typeAssociation;
                detailId = word.id;

                //刷新目录列表
                menuAdapter.notifyDataSetChanged();

                //设置阅读原文的可见性
                if (0 != guideId && 0 != subType){
                    readLayout.setVisibility(View.VISIBLE);
                }else {
                    readLayout.setVisibility(View.GONE);
                }

                // The content fetch starts only here, after title, coverImage and expertImage are
                // set, because renderContent builds markup from them.
                detailTask = new DetailLoadTask();
                detailTask.execute();

                // Runs after title and coverImage are assigned, since the view-history record
                // sends both.
                submitSpecialLog();
            }
        }).execute();

    }

    /**
     * OnBackPressedCallback
     * */
    private void initOnBackPressedCallback() {
        // Enabled from the start and scoped to this activity's lifecycle. It repeats the header
        // back button's logic so that the system back gesture behaves the same way.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if ("app_push".equals(from)){
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // CLEAR_TOP reuses an existing MainActivity on the back stack and closes what
                    // lies above it, so returning from a push notification lands on the main
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,backCallback);
    }


    private void initView() {
        setHeaderTitle("指南解读");
        webView = findViewById(R.id.wb_guideline_unscramble);
        menuButton = findViewById(R.id.unscramble_menu);
        menuList = findViewById(R.id.lv_left);
        // The contents list is a plain, non-refreshing list; pull-to-refresh and load-more are
        // turned off.
        menuList.setItemDecoration(null);
        menuList.setBackgroundResource(R.drawable.dialog_word_menu_bg);
        menuList.setPullRefreshEnabled(false);
        menuList.setLoadingMoreEnabled(false);
        menuList.setAdapter(menuAdapter);
        collectLayout = findViewById(R.id.ll_collect);
        shareLayout = findViewById(R.id.ll_share);
        readLayout = findViewById(R.id.ll_read);
        drawerLayout = findViewById(R.id.drawer_layout);
        //不响应手势，只能手动打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        leftLayout = findViewById(R.id.rl_left);
        favIcon = findViewById(R.id.image_fav);
        favText = findViewById(R.id.tv_fav);
        findViewById(R.id.app_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("app_push".equals(from)){
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        // 开启JavaScript支持
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //设置图片加载
        webView.addJavascriptInterface(new JsImageBridge(this), "unscrambleGuideListener");

        collectLayout.setOnClickListener(this::onCollectClick);
        shareLayout.setOnClickListener(this::onShareClick);
        readLayout.setOnClickListener(this::onReadClick);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.trackEvent("interpret_detail_content_click", "G-指南解读详情页-目录点击");
                // The drawer opens only once menuItems holds entries; before the details load, or
                // with an empty menu, a toast is shown instead.
                if (menuItems.size() > 0){
                    drawerLayout.openDrawer(leftLayout);
                }else {
                    ToastUtils.showShort("暂无目录");
                }
            }
        });
    }

    //js与android交互
    public class JsImageBridge {
        /**
         * Assigns the enclosing activity's mContext field, because the bridge declares none of its
         * own; here it is passed the activity itself.
         */
        public JsImageBridge(Context c) {
            mContext = c;
        }

        //方法名必须与网页中js的方法名一致
        @JavascriptInterface
        public void openImage(String img) {
            Bundle bundle = new Bundle();
            bundle.putString("url", img);
            Intent intent = new Intent(mContext, ViewImageActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) stops DetailLoadTask from reaching onPostExecute, so renderContent never
        // touches a destroyed WebView.
        if (detailTask != null){
            detailTask.cancel(true);
            detailTask = null;
        }
        //解决内存泄露
        if (handler != null) {
            // A null token removes every pending message and callback, so no login redirect fires
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * It is static and holds a WeakReference, so queued messages do not pin the activity. Each
     * message is dropped once the activity has been collected.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<GuidelineUnscrambleWordDetailsActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
            //判断此Activity是否已经释放掉了，如果释放掉了就不继续进行了
            switch (msg.what) {
                //未注册：注册或绑定手机号码
                case 1000:
                    // In this branch, msg.obj is expected to be a UserInfo. The activity is
                    // started with request code 12 and a blank "regSource".
                    UserInfo userThird = (UserInfo) msg.obj;
                    Intent intent = new Intent(activityRef.get().mContext, UserLoginQuickUnionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userThird);
                    bundle.putString("deviceId", DeviceInfo.ConfigLoader.getDeviceId());
                    bundle.putString("regSource", "");
                    intent.putExtras(bundle);
                    activityRef.get().startActivityForResult(intent, 12);
                    break;
                // Any what value other than 1000 or 1001 is ignored.
                case 1001://已注册: 直接登陆
                    LoginHelper.startLoginCodeActivity(activityRef.get().mContext, "");
                    break;
            }
        }

        private ActivityHandler(WeakReference<GuidelineUnscrambleWordDetailsActivity> activityRef) {
            this.activityRef = activityRef;
        }

    }

    /**
     * 判断是否已经登录，未登录则发起快捷登录检查
     */
    private boolean isLogin() {
        // A missing "user_id" preference defaults to "0", which counts as logged out, as does an
        // empty token.
        String userId = ConfigPreferences.userConfig.getString("user_id", "0");
        if(TextUtils.isEmpty(AppApplication.getToken())
                || "0".equals(userId)){
            // Returning false does not end the login flow: the check task reports back through
            // handler, which then opens the matching login screen.
            QuickLoginUnionCheckTask quickLoginUnionCheckTask = new QuickLoginUnionCheckTask(handler);
            quickLoginUnionCheckTask.execute(DeviceInfo.ConfigLoader.getDeviceId());
            return false;
        }
        return true;
    }

    /**
     * 指南解读 分享统计记录
     */
    private void addGuideShareLog() {
        // Records the share under detailId, the id from the details response, not unscrambleId.
        // The user id string is parsed into an integer, and the call is disposed automatically
        // with the activity lifecycle.
        logApi.addShareLog("guide_explain",String.valueOf(detailId),0,title,Integer.valueOf(AppApplication.getUserId()),"wechat")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>(){

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logInfo("分享回流", TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + data);
                    }
                });
    }

    /**
     * 解析指南解读条目
     */
    private List<GuidelineUnscrambleWord> parseWords(String json) {
        // Every failure returns an empty list rather than null: empty input, a non-empty
        // "error_msg", a missing or empty "data" array, or malformed JSON. The caller reports an
        // error whenever the list is empty.
        if(TextUtils.isEmpty(json)){
            return Collections.emptyList();
        }else {
            try {
                // 读取单条文献
                JSONObject jsonObject = new JSONObject(json);
                if(!TextUtils.isEmpty(jsonObject.optString("error_msg"))){
                    return Collections.emptyList();
                }
                // 读取文献数据data
                JSONArray list = jsonObject.optJSONArray("data");
                if (list == null || list.length() == 0) {
                    return Collections.emptyList();
                }
                List<GuidelineUnscrambleWord> guidelineUnscrambleWords = new ArrayList<>();
                // 遍历文献数据
                for (int i = 0; i < list.length(); i++) {
                    // Example: {"data":[{..},{..}]} yields two items, each built from its
                    // JSONObject; one bad element drops the whole list through the catch.
                    guidelineUnscrambleWords.add(new GuidelineUnscrambleWord(list.getJSONObject(i)));
                }
                return guidelineUnscrambleWords;
            } catch (JSONException e) {
                e.printStackTrace();
                return Collections.emptyList();
            }
        }
    }

    private void onCollectClick(View v) {
        // When logged out, the click only starts the quick-login check; the favourite state is
        // left unchanged.
        if (!isLogin()) {
            return;
        }
        toggleCollect();
    }

    private void onShareClick(View v) {
        shareGuide();
    }

    private void onReadClick(View v) {
        openOriginal();
    }

    /**
     * The toast is chosen from the state before the flip. With collected false it shows "收藏成功" and
     * then sets collected true. Results that are neither Success nor Error only dismiss the
     * progress.
     */
    private void onCollectResult(Result2 result) throws Exception {
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            showToast(!collected ? "收藏成功" : "取消收藏");
            collected = !collected;
            setCollectStatus(collected);
        } else if (result instanceof Result2.Error) {
            showToast(((Result2.Error)result).getMsg());
        }
    }

    /**
     * On a network or stream error, the progress is hidden and the icon and collected flag stay as
     * they were.
     */
    private void onCollectError(Throwable error) throws Exception {
        error.printStackTrace();
        dismissBusyProgress();
    }

    /**
     * 收藏实体
     * @subscriptionType 1收藏  0取消
     *
     */
    private void toggleCollect(){
        showBusyProgress();
        // collectType 1 asks the server to add a favourite and 0 to remove one, always the
        // opposite of the current collected state.
        if(collected) {
            collectType = 0;
        }else {
            collectType = 1;
        }
        // Sends unscrambleId, not detailId, and subscribes with lifecycle auto-disposal, so a
        // result arriving after destruction is dropped.
        guidelineApi.updateSubscriptionStatus(AppApplication.getToken(), "app","guide_android",unscrambleId,collectType)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> onCollectResult(result), error -> onCollectError(error));
    }

    /**跳转原文*/
    private void openOriginal(){
        AnalyticsEvents.trackEvent("interpret_detail_original_click", "G-指南解读详情页-阅读原文点击");
        Intent intent = new Intent(this, GuidelineDetailActivity.class);
        Bundle bundle = new Bundle();
        // guideId is widened to long because the receiving activity reads "guideline_id" as a
        // long.
        bundle.putLong("guideline_id", guideId);
        bundle.putInt("sub_type", subType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**分享*/
    private void shareGuide(){
        AnalyticsEvents.trackEvent("interpret_detail_share_click", "G-指南解读详情页-分享点击");

        String imgUrl = "https://cdn.guide-share.example/share/cover.jpg";
        //分享参数
        StringBuilder url =  new StringBuilder();
        // The share path is the page path followed by "-key.value" segments. Example: unscrambleId
        // 42 and user id "7" give
        // ".../guideExplainDetail-id.42-sw.wechat-su.7-sr.app-sa.guide_android-ts.T..." with T as
        // the current Unix seconds.
        String pagePath = "/pages/index/index?url=/pages/guideExplainDetail/guideExplainDetail-id."+ unscrambleId;

        url.append(pagePath);
        String sw = "wechat";
        String su = AppApplication.getUserId();
        String sr = "app";
        String sa = "guide_android";
        // ts and share_datetime come from two separate clock reads. They are usually equal, but
        // can differ by one if a second boundary falls between them.
        String ts = "" + System.currentTimeMillis()/1000;
        String share_userid = AppApplication.getUserId();
        String share_resource = "app";
        String share_app_name = "guide_android";
        String share_datetime = "" + System.currentTimeMillis()/1000;
        String share_way = "wechat";

        url.append("-sw."+sw);
        url.append("-su."+su);
        url.append("-sr."+sr);
        url.append("-sa."+sa);
        url.append("-ts."+ts);
        url.append("-share_userid."+share_userid);
        url.append("-share_resource."+share_resource);
        url.append("-share_app_name."+share_app_name);
        url.append("-share_datetime."+share_datetime);
        url.append("-share_way."+share_way);
        LogUtil.logInfo("分享回流","--> Share 指南解读 分享微信小程序 urlShareParam = " + url.toString());
        //分享内容
        Platform weChat = new Wechat();
        Platform.ShareParams shareParams = new Platform.ShareParams();
        //分享的标题
        shareParams.setTitle(title);
        //分享的内容
        shareParams.setText(title);
        //分享的链接
        shareParams.setUrl("aaaa");
        //分享的图片url
        shareParams.setImageUrl(imgUrl);
        //小程序分享需要的郊游参数--用来区分版本
        shareParams.setWxMiniProgramType(0);
        // 小程序路径
        shareParams.setWxPath(url.toString());
        // 小程序原始id
        shareParams.setWxUserName("YOUR_WX_MINIPROGRAM_ID");
        // 分享类型：微信小程序
        shareParams.setShareType(11);
        // The callbacks only write to the log; the UI does not react to success, failure or
        // cancel.
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                platform.getName();
                Log.d("ShareSDK", "onComplete ---->  " + "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ---->  " + "分享失败" + throwable.getStackTrace().toString());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  " + "分享取消");
            }
        });
        // The share log below runs right after share is called, without waiting for the listener,
        // so it records every attempt whatever its outcome.
        weChat.share(shareParams);
        //分享统计记录
        addGuideShareLog();
    }

    /**
     * Stores the flag, swaps the icon and fires an analytics event. It is called both on initial
     * load and after each successful toggle, so the event names follow the resulting state, not a
     * click.
     */
    private void setCollectStatus(boolean collected) {
        this.collected = collected;
        if(!collected){
            AnalyticsEvents.trackEvent("interpret_detail_collectcancel_click", "G-指南解读详情页-取消收藏点击");
            favIcon.setBackgroundResource(R.mipmap.ic_fav_normal);
        }
        else {
            AnalyticsEvents.trackEvent("interpret_detail_collect_click", "G-指南解读详情页-收藏点击");
            favIcon.setBackgroundResource(R.mipmap.ic_fav_checked);
        }
    }

    /**目录 list适配器*/
    private void initMenuAdapter(){
        // menuItems is handed to the adapter here, before it has entries; the details callback
        // fills it later and notifies the adapter.
        menuAdapter = new SingleTypeAdapter<UnscrambleMenu>(mContext, R.layout.dialog_word_menu_listview_item, menuItems) {

            @Override
            public void bindItem(MultiTypeAdapter<UnscrambleMenu>.ViewHolder holder, int position, UnscrambleMenu item, int itemType) {
                holder.findView(R.id.item_frist_tv);
                if (item!=null){
                    // Level 1 entries show the plain title in the highlight colour, and every
                    // other level is indented by two spaces in the title colour. A null item
                    // leaves the row as it was.
                    if (item.level == 1){
                        ((TextView) holder.findView(R.id.item_frist_tv)).setText(item.title);
                        ((TextView) holder.findView(R.id.item_frist_tv)).setTextColor(getResources().getColor(R.color.header_tab_text_color_s));
                    }else {
                        ((TextView) holder.findView(R.id.item_frist_tv)).setText("  "+item.title);
                        ((TextView) holder.findView(R.id.item_frist_tv)).setTextColor(getResources().getColor(R.color.col_text_title));
                    }
                }
            }

            @Override
            public void bindData(UnscrambleMenu data, int position) {
                // Reports the chosen entry's title, scrolls the page to it by calling the page's
                // scroll2Item with the entry's index, and closes the drawer.
                Map<String, Object> params = new HashMap<>();
                params.put("detail",data.title);
                AnalyticsEvents.trackEventWithParams("interpret_detail_contentdetail_click", "G-指南解读详情页-目录-详情点击", params);
                String jsStr = "javascript:scroll2Item(" + data.index + ")";
                webView.loadUrl(jsStr);
                drawerLayout.closeDrawers();
            }
        };
    }

    /**加载截取指南列表数据*/
    class DetailLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on the worker thread and read in onPostExecute; it is non-null only when the fetch
         * threw.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread; any exception is stored instead of thrown, so the
            // main-thread callback can show its message.
            String jsonStr = null;
            try {
                // 获取解读内容数据
                jsonStr = ApiClient.getUnscrambleContent(unscrambleId);
            } catch (Exception e) {
                this.error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Every early return still dismisses the busy progress started in onCreate. An empty
            // body ends quietly, with no toast.
            if (error != null) {
                dismissBusyProgress();
                showToast(error.getMessage());
                return;
            }
            // 返回数据可能为空
            if(TextUtils.isEmpty(result)){
                dismissBusyProgress();
                return;
            }
            List<GuidelineUnscrambleWord> wordList;
            wordList = parseWords(result);
            // An empty parse result covers both server errors and malformed JSON, so both show the
            // same generic toast.
            if (wordList.size() > 0) {
                dismissBusyProgress();
                renderContent(wordList);
            } else {
                dismissBusyProgress();
                ToastUtils.showShort("加载出错啦");
            }


        }
    }

    /**填充文章内容webview*/
    private void renderContent(List<GuidelineUnscrambleWord> wordList) {
        //最终要放入html页面<div>里的内容
        StringBuilder sb = new StringBuilder();
        //顶部大图
        String topImgHtml = "<img class='interpret-img' src='${coverImage}'>".replace("${coverImage}",coverImage.equals("") ? "":coverImage);
        // The cover image always comes first. The ${...} markers are filled with String.replace,
        // so values go into the markup as plain text, without escaping.
        sb.append(topImgHtml);
        //模板
        String title3 ="";
        String content3 ="";
        String professorImage ="";
        String professorUserName ="";
        String professorContent = "";
        //遍历所有条目生成页面
        int i =0;
        // Counter i numbers the a_<i> anchors. Example: a first item with two children gets a_0,
        // its children a_1 and a_2, and the next item a_3. Third-level entries get no anchor.
        for (int j = 0; j < wordList.size(); j++) {
            //父条目有guidelineUnscrambleTag（存在导语部分），条目id为110
            if (wordList.get(j).guidelineUnscrambleTag != null){
                // A tag of 110 produces the heading block with the activity title. Its text comes
                // from the first item in the list, not from item j.
                if (wordList.get(j).guidelineUnscrambleTag.tagId == 110){
                    title3 =  "<a id='a_" + i + "' name='a_" + i + "'></a>"+
                            "<div class='large-box'><div class='wrap1'><div class='interpret-name'>${item_title}</div>" +
                            "<div class='interpret-card interpret-card-padTop24'><div class='interpret-icon'>序</div><div class='interpret-card-txt'>" +
                            "${item_content}</div></div>";

                    title3 = title3.replace("${item_title}",title.equals("") ? "" : title);
                    title3 = title3.replace("${item_content}",wordList.get(0).content);
                    //一级标题文字加入html范本
                    sb.append(title3);
                }else {
                    //其他标签的父条目按专家卡片展示
                    professorImage = expertImage;
                    // Other tagged top-level items become an expert card: the shared expertImage,
                    // with the item's name and content.
                    professorUserName = wordList.get(j).name;
                    professorContent = wordList.get(j).content;
                    content3 = " <div class='interpret-card'>" +
                            "<div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'>" +
                            "<div class='cardUser-name flex1'>${professorUserName}</div></div>" +
                            "<div class='interpret-card-txt'>${professorContent}</div></div>";
                    content3 = content3.replace("${professorImage}",professorImage);
                    content3 = content3.replace("${professorUserName}",professorUserName);
                    content3 = content3.replace("${professorContent}",professorContent);

                    sb.append("<a id='a_" + i + "' name='a_" + i + "'></a>");
                    sb.append(content3);
                }
            }else {
                //一级标题和内容的范本
                content3 = " <div class='wrap1'>" +
                        "<div class='first-title'>${item_first_title}</div>" +
                        "<div class='interpret-txts'>${item_first_content}</div>";


                // A name or content equal to the literal text "null" is rendered as empty.
                content3 = content3.replace("${item_first_title}",wordList.get(j).name.equals("null")? "" : wordList.get(j).name);
                content3 = content3.replace("${item_first_content}",wordList.get(j).content.equals("null")? "" : wordList.get(j).content);
                //一级标题加入html范本
                sb.append("<a id='a_" + i + "' name='a_" + i + "'></a>");
                //一级标题文字加入html范本
                sb.append(content3);
            }

            //判断是否有child,判断是否child条目为空
            if(wordList.get(j).child.size() == 0){

            }else {
                //遍历child
                for (int m = 0; m < wordList.get(j).child.size(); m++) {
                    // i is advanced before each child is written, even a tagged child that is not
                    // 111 and writes nothing, so anchor numbers stay in step with the children.
                    i++;
                    //第二部分导语   params.tag_id == 111是导语
                    //第二部分标题父条目有guidelineUnscrambleTag（存在导语部分），条目id为111
                    if (wordList.get(j).child.get(m).guidelineUnscrambleTag != null){

                        // Only tag 111 is rendered for tagged children; other tagged children add
                        // nothing to the page.
                        if (wordList.get(j).child.get(m).guidelineUnscrambleTag.tagId == 111){
                            professorImage = expertImage;
                            professorUserName = wordList.get(j).child.get(m).name;
                            professorContent = wordList.get(j).child.get(m).content;
                            content3 = " <div class='interpret-card'>" +
                                    "<div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'>" +
                                    "<div class='cardUser-name flex1'>${professorUserName}</div></div>" +
                                    "<div class='interpret-card-txt'>${professorContent}</div></div>";
                            content3 = content3.replace("${professorImage}",professorImage);
                            content3 = content3.replace("${professorUserName}",professorUserName);
                            content3 = content3.replace("${professorContent}",professorContent);

                            sb.append("<a id='a_" + i + "' name='a_" + i + "'></a>");
                            sb.append(content3);
                        }

                    }
                    else {
                        //第二部分标题内容模板
                        String title4="";
                        String item_title4 = wordList.get(j).child.get(m).name;
                        String item_content4 = wordList.get(j).child.get(m).content;
                        title4 = "<div class='second-title'>${item_second_title}</div>" +
                                "<div class='interpret-txts'>${item_second_content}</div>";
                        title4 = title4.replace("${item_second_title}",item_title4.equals("null") ? "" : item_title4);
                        title4 = title4.replace("${item_second_content}",item_content4.equals("null") ? "" : item_content4);
                        sb.append("<a id='a_" + i + "' name='a_" + i + "'></a>");
                        sb.append(title4);
                    }
                    //判断child里面是否child为空

                    if(wordList.get(j).child.get(m).child.size() == 0){

                    }else {
                        //遍历第三级条目
                        for (int g = 0; g < wordList.get(j).child.get(m).child.size(); g++) {
                            //有标签的按专家卡片展示
                            if (wordList.get(j).child.get(m).child.get(g).guidelineUnscrambleTag != null){
                                //第四部分条目内容模板
                                String item_six_pro = " <div class='interpret-card'>" +
                                        "<div class='cardUser-wrap flex-center'><img class='cardUser-photo' src='${professorImage}'>" +
                                        "<div class='cardUser-name flex1'>${professorUserName}</div></div>" +
                                        "<div class='interpret-card-txt'>${professorContent}</div></div>";
                                // Tagged third-level entries also use the card layout, but their
                                // name and content are inserted without the "null" check that
                                // other levels apply.
                                item_six_pro = item_six_pro.replace("${professorImage}",expertImage);
                                item_six_pro = item_six_pro.replace("${professorUserName}",wordList.get(j).child.get(m).child.get(g).name);
                                item_six_pro = item_six_pro.replace("${professorContent}",wordList.get(j).child.get(m).child.get(g).content);
                                sb.append(item_six_pro);
                            }else{
                                //第三部分标题内容模板
                                String title6="";
                                title6 = "<div class='interpret-txts interpretIcon-txts'>${item_three_content}</div>";
                                // Untagged third-level entries show only their content; their name
                                // is not used.
                                title6 = title6.replace("${item_three_content}",wordList.get(j).child.get(m).child.get(g).content.equals("null") ? "" : wordList.get(j).child.get(m).child.get(g).content);
                                sb.append(title6);
                            }
                        }
                    }

                }
            }

            // Each top-level item ends with a closing div and a separator, and i advances so the
            // next item's anchor follows the last child's.
            sb.append("</div>");
            sb.append("<div class='page-line'></div>");
            i++;
        }

        sb.append("</div>");
        String html = sb.toString();

        // 如果文字中含有图片，则在页面加载完成后自动调整图片大小
        if (!TextUtils.isEmpty(html)) {
            // Matches every <img ...> tag in a case-insensitive way and captures its attributes.
            Pattern p = Pattern.compile("<img ([^>]+)>", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(html);
            boolean result = m.find();
            StringBuffer sb2 = new StringBuffer();
            while (result) {
                //如果无网络，将图片替换为提示文字
                if(NetworkUtils.getNetworkType(mContext) == 0){
                    m.appendReplacement(sb2, "[连网查看原图]");
                }else {
                    m.appendReplacement(sb2, "<img " +
                            m.group(1).replaceAll("title=\"(.*?)\"","") +
                            " onload='resizeImage(this);' onclick='openImage(this.src)' />");
                }

                result = m.find();
            }
            m.appendTail(sb2);
            html = sb2.toString();
        }


        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(getResources()
                    .getAssets().open("unscramble/unscramble_details.html"));
            reader = new BufferedReader(isr);
            StringBuffer sb1 = new StringBuffer();
            String line = null;
            // readLine drops line endings, so the template is joined onto one line; the generated
            // markup is placed where the ${content} marker stands.
            while ((line = reader.readLine()) != null) {
                if(line.indexOf("${content}")>=0){
                    line = line.replace("${content}",html);
                }
                sb1.append(line);
            }

            String data = sb1.toString();
            // With a null base URL and inline data, any failure to read the template is only
            // logged and the WebView stays empty.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, String.valueOf(ex.getMessage()));
            }
        }


    }

    /**提交指南解读新增浏览记录*/
    private void submitSpecialLog() {
        // Skipped for the anonymous user id "0". Otherwise, it records a free view of this item
        // with the time formatted as yyyy-MM-dd HH:mm:ss.
        if("0".equals(AppApplication.getUserId())){
            return;
        }
        String accessTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String accesssTitle = title;
        String from_business_type = "interpret_special";
        String from_business_id = "detail";
        String from_business_value = ""+unscrambleId;
        int from_is_free = 1;
        int free_from_entry = 0;
        double price = 0;
        String thumb = coverImage;
        String professor_name = expertName;
        String professor_image = expertImage;
        String professor_title = "";
        // The record uses the current title, coverImage and expert fields, so it must run after
        // the details callback has assigned them.
        logApi.addViewHistory(accessTime,
                AppApplication.getUserId(),
                accesssTitle,
                from_business_type,
                from_business_id,
                from_business_value,
                from_is_free,
                free_from_entry,
                price,
                thumb,
                professor_image,
                professor_name,
                professor_title).compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Object>(){

                    // The server response is ignored; the observer exists only so the request is
                    // subscribed and runs.
                    @Override
                    public void onSuccess(Object data) {
                    }
                });
    }
}
