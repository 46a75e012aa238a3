/*
 * Shows one guideline as an e-book inside a WebView and handles every reader action around it.
 * onCreate reads the cached e-book JSON from the local user database and, once the WebView is laid
 * out, renderGuidelineData turns it into HTML from an asset template and into a catalog tree in
 * the sliding side menu. renderGuidelineData then requests the guideline detail; for paid guides
 * that are not downloaded, this starts a trial countdown that ends in a dialog offering coupons,
 * tasks or purchase. The page reports tapped text through "appcmd::capturetext::" URLs, and the
 * word under the tap is looked up and shown in a popup. Share, collect, PDF attachment, email,
 * search, font size and day/night mode all run from the bottom bar and a popup menu, sharing the
 * guide, id and preference state held in this activity.
 */
package cn.dorvebex.mytree.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseSlidingActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineSendMailActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.TopicListActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.CouponCount;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.view.EbookDialog;
import cn.dorvebex.view.ScrollWebView;
import cn.dorvebex.vip.ui.VipCenterActivity;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.signseekbar.SignSeekBar;
import com.slidingmenu.lib.SlidingMenu;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.treeview.model.TreeNode;
import com.treeview.view.AndroidTreeView;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.login.SearchResultUtils;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.push.BroadcastUtil;
import catalog.CatalogViewHolder;
import app.storage.DbManager;
import app.di.AppComponentHolder;
import app.task2.WordSearchTask;
import ebook.CatalogNode;
import ebook.EbookCatalog;
import ebook.EbookDetail;
import repository.GuidelineRepository;
import app.network.gson.ApiObserver;
import app.ui.GuidelineAttachmentPopup;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.common.prefs.StorageDirs;
import app.result.DicWordBean;
import app.result.Result2;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.ToastUtils;
import app.util4.UserManager;
import app.translate.WordPopup;
import app.collect.UserRepo;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util2.TextSizeUtils;
import vipstatus.VipManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catalog tree taps arrive through onClick(TreeNode, Object) and theme changes through
 * onThemeChanged, which repaints the bars with applyTheme.
 */
public class TextGuideInfoActivity extends BaseSlidingActivity implements TreeNode.TreeNodeClickListener, ThemeManager.ThemeListener {

    // 微信小程序路径前缀
    private static final String WECHAT_PATH_PREFIX = "/pages/index/index?url=/pages/detail/detail-guideId.";

    // 倒计时变量
    private int cd_time = 1;

    // 主界面view
    private ScrollWebView webView;
    /**
     * Bottom tool bar; it is shown when the page finishes loading and shown or hidden by vertical
     * swipes on the WebView.
     */
    private LinearLayout bottomLayout;
    /**
     * Font-size panel with the seek bar; it is shown together with view_mask, and a tap on the
     * mask or a new touch on the page closes it.
     */
    private LinearLayout fontLayout;

    /** 视图元素缓存 */
    private EditText etSearchContent;
    private TextView mSearch;
    /**
     * Bottom-bar buttons; collect shows the collected state through its top drawable, and download
     * is also clicked from code after a coupon is used or a pay-success broadcast arrives.
     */
    private TextView share, collect, mTvDownload;
    private ImageView icMenu;
    private TextView menu;
    // 顶部标题
    private TextView headerTitle;
    /**
     * text_book_time shows the remaining trial seconds while the countdown runs, and
     * text_book_time_vip opens the VIP centre.
     */
    private TextView text_book_time, text_book_time_vip;
    //倒计时布局
    private LinearLayout bottomLayoutTime;
    // 搜索
    private View rlSearch;
    /**
     * Step backwards and forwards through the WebView's find-in-page matches.
     */
    private ImageView icPre, icNext;
    private TextView textSearch;
    // 字号减小、增大图标
    private ImageView ivFontSizeReduce, ivFontSizePlus;
    /** Web 加载进度条 */
    private ProgressBar progressBar;
    /**
     * Title bar, shown and hidden together with the bottom bar by swipes.
     */
    private View rlTitle;
    /** 红点 */
    private View commentRedDot;
    // 目录
    private View v;
    //主体目录菜单布局
    private ViewGroup container;
    // 字体大小调整布局
    protected SignSeekBar mSignSeekBar;
    // 半透明蒙层
    private View view_mask;

    /**
     * Y positions of the last touch down and up on the WebView; their difference against a 20
     * pixel threshold decides whether the bars are shown or hidden.
     */
    private float touchDownY, touchUpY;

    /** 电子书说明弹窗 */
    private EbookDialog ebookDialog;
    /** 下载券提示弹窗 */
    private Dialog shareDialog;
    /** 取词开关 view*/
    private ImageView ebook_ib_select;
    // 根节点
    private TreeNode root;
    // 菜单父布局
    private RelativeLayout ebook_toolbar_rl_menu_parent;
    /** 取词提示 view*/
    View capture_view;
    /** 目录列表 */
    private ArrayList<EbookCatalog> list;
    /**
     * Maps each catalog id to its HTML body; catalog entries with no key here get an empty content
     * block in buildAndLoadHtml.
     */
    private HashMap<String, String> contentMap;
    /** TreeView */
    private AndroidTreeView treeview;
    /**
     * Visible display frame filled in onCreate; its width and height are passed to the page's
     * InitCaptureText call in onPageFinished.
     */
    private final Rect r = new Rect();

    private final int baseLevel = 0;

    // 电子书内容
    private String ebook_content;
    // 指南id
    long guidelineId;
    //升级指南id
    long guidelineSubId;
    // 指南类型
    int sub_type;
    // 指南 webview 阅读的代上次阅读位置
    private double readProgress;
    /**
     * Comment count from the intent; any value above 0 shows the red dot, and the menu badge caps
     * it at "99+".
     */
    private int commentCount;
    // 上次的选择位置
    private String menuIndex;
    /** 字号设置 SharedPreferences Editor */
    private SharedPreferences.Editor editor;
    //微信小程序
    private String WeChatInfo = WECHAT_PATH_PREFIX;
    //guide info
    private Guideline guide;
    //收藏状态
    private boolean collect_status;
    /**
     * These three are filled by the inject call in onCreate, which runs before any method here
     * makes a request through them.
     */
    UserManager service;
    GuidelineRepository guidelineApi;
    UserRepo collectRepo;
    // 指南指南标题
    private String bookTitle;
    // 是否开启查词
    private boolean wordFlg = true;
    /**
     * Recreated in every onResume, hidden in onPause and released in onDestroy; capture callbacks
     * show results through it.
     */
    private WordPopup wordPopup;

    // 下载券数目
    private int downloadCouponCount = 0;
    // 倒计时结束弹窗左侧按钮文字
    private String tooltip;
    /**
     * Latest dictionary lookup; a new captured word cancels the previous task so only the newest
     * result opens the popup.
     */
    private WordSearchTask task;
    /**
     * Path of the cached share icon, set by initShareImagePath each time the share dialog opens.
     */
    private String sharePicturePath;
    /**
     * Fetched on first use by initInputMethodManager, so it stays null until a search is
     * submitted.
     */
    private InputMethodManager imm;
    // 网页缩放比例
    private float webScale;

    /**
     * 收藏状态改变，收藏图标状态改变 并添加或更新收藏记录
     */
    private void addCollect(final boolean status) {
        // The busy indicator is dismissed in both the result and the error callbacks below.
        showBusyProgress();
        Observable<Result2<Object>> viewF;
        // true requests a collect and false a removal; chooseCollectStatus passes the opposite of
        // the current state.
        if (status) {
            viewF = addCollect();
        } else {
            viewF = delCollect();
        }
        // AutoDispose binds the subscription to this activity's lifecycle, so the callback does
        // not run after the scope has ended.
        viewF.compose(ResultTransformers.schedulerTransformer())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(viewResult2 -> {
            dismissBusyProgress();
            if (viewResult2 instanceof Result2.Success) {
                // The local flag flips only on a Success result, so an Error result leaves the
                // icon unchanged; for example a collected guide (true) whose removal succeeds
                // becomes false and shows "取消收藏".
                collect_status = !collect_status;
                if (collect_status) {
                    showToast("收藏成功");
                } else {
                    showToast("取消收藏");
                }
                setCollectStatus(collect_status);
            } else if (viewResult2 instanceof Result2.Error) {
                // The server message of the failed request is shown as is.
                Result2.Error objectError = (Result2.Error)viewResult2;
                showToast(objectError.getMsg());
            }
        },
                ex -> {
                    // A thrown error only logs and clears the busy indicator; the state and icon
                    // stay as they were.
                    ex.printStackTrace();
                    dismissBusyProgress();
                });
    }

    /**
     *  根据收藏状态返回收藏与取消收藏的被观察者
     */
    private Observable<Result2<Object>> delCollect() {
        // Removal is keyed by user token, guideline id and sub_type.
        return collectRepo.deCollectGuideline(AppApplication.getUserToken(), guidelineId, sub_type);
    }

    private Observable<Result2<Object>> addCollect() {
        // Adding also sends bookTitle, which is only set once renderGuidelineData has parsed the
        // e-book.
        return collectRepo.collectGuideline(AppApplication.getUserToken(), guidelineId, sub_type, bookTitle);
    }

    /**
     * 添加分享的观察者记录
     */
    private void addShare() {
        // Records a share with the "txt_share" tag, the ids and the app version; showShareDialog
        // calls it when the dialog opens, before any platform is chosen.
        guidelineApi.postShareRecord(AppApplication.getUserToken(), "txt_share", String.valueOf(guidelineId), String.valueOf(sub_type), AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logDebug(TAG, "添加分享 s = " + s);
                        try {
                            // An empty body is ignored; otherwise an empty err_msg means success
                            // and only the success message is logged.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject = new JSONObject(s);
                                if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                    String success_msg = jsonObject.getString("success_msg");
                                    LogUtil.logDebug(TAG, "添加分享 成功 success_msg = " + success_msg);
                                } else {
                                    // Of the error results, only result_code "20002" is acted on,
                                    // by logging the user out; other codes are dropped.
                                    if (jsonObject.optString("result_code").equals("20002")) {
                                        SearchResultUtils.logout2(AppApplication.instance);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 添加分享的日志记录
     */
    private void postShareLog(String platform) {
        // Logs which platform the user picked, using the string built in onPlatformClick such as
        // "wechat_moments".
        guidelineApi.addShareLog("guideline", String.valueOf(guidelineId), sub_type, bookTitle, Integer.valueOf(AppApplication.getUserId()), platform)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Only the server reply is logged; failures go to ApiObserver's own error
                        // handling.
                        LogUtil.logInfo("分享回流", TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
                    }
                });
    }

    // 当前webview 滑动的距离
    int scrollY = 0;

    /** 提供给网页调用的 JS 接口 */
    public class TextGuideJsBridge {

        /**
         * Stores the given context in the activity's context field, which openImage and the word
         * lookup use.
         */
        public TextGuideJsBridge(Context context){
            TextGuideInfoActivity.this.context = context;
        }

        /**
         * Called by page script through the "textGuideListener" object; opens the tapped image URL
         * full screen in ViewImageActivity.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * Lets the page read the night-mode flag that toggleNightModel writes, defaulting to day.
         */
        @JavascriptInterface
        public boolean getBackground() {
            SharedPreferences sp = ConfigPreferences.userSetting;
            return sp.getBoolean("user_content_night", false);
        }

        /**
         * Lets the page read the saved text size as the numeric code TextSizeUtils maps it to.
         */
        @JavascriptInterface
        public int getTextSize() {
            int textSize;
            SharedPreferences sp = ConfigPreferences.userSetting;
            // The default "中号字" is the same as in onPageFinished, so until a size is saved the page
            // and the seek bar start from the same size.
            String text_size = sp.getString("user_content_text_size", "中号字");
            textSize = TextSizeUtils.textSizeToCode(text_size);
            return textSize;
        }

    }

    /**
     * 设置菜单点击跳转到目录的位置
     * @param i 菜单编号
     */
    private void toMenu(int i) {
        // i is an EbookCatalog.index; the page's scroll2Item function scrolls to that item.
        String url = "javascript:scroll2Item(" + i + ")";
        // The same URL is passed to the analytics JS hook and then loaded in the WebView.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    /** WebView调用主activity响应方法 */
    private class GuideWebClient extends WebViewClient {

        /**
         * The page reports captured text by navigating to "appcmd::capturetext::" URLs; every
         * other URL is loaded into this same WebView, and true is returned in both cases so the
         * system never hands a link elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            if (urlString.startsWith("appcmd::capturetext::")) {
                // replaceAll does one pass, so this repeats until no triple colon is left; for
                // example "a:::::b" becomes "a::::b", then "a:::b", then "a::b".
                while (urlString.contains(":::")) {
                    urlString = urlString.replaceAll(":::", "::");
                }
                // Expected fields: [0] "appcmd", [1] "capturetext", [2] percent-encoded text, [3]
                // tap offset in the text, [4] x, [5] y, [6] one more field.
                String[] paramsArr = urlString.split("::");

                // A message with fewer than seven fields hides the popup.
                if (paramsArr.length < 7) {
                    wordPopup.hide();
                } else {
                    String stringEncord = paramsArr[6];
                    String text = "";
                    String currentWord = "";
                    String content = paramsArr[2];
                    // Empty captured text goes to the else branch below, which hides the popup.
                    if (content.length() > 0) {
                        int maxLen = content.length();
                        byte[] src = new byte[maxLen];
                        int iLen = 0;
                        for (int i = 0; i < maxLen; i++) {
                            // Percent-decoding: a '%' needs two more characters after it (i <
                            // maxLen - 2), and both must be 0-9 or upper-case A-F to count as an
                            // escape; for example "%41" becomes the byte 0x41 and a lower-case
                            // "%e4" is copied character by character.
                            if (content.charAt(i) == '%' && i < maxLen - 2) {
                                if ((content.charAt(i + 1) >= '0' && content.charAt(i + 1) <= '9')
                                        || (content.charAt(i + 1) >= 'A'
                                        && content.charAt(i + 1) <= 'F')) {
                                    if ((content.charAt(i + 2) >= '0'
                                            && content.charAt(i + 2) <= '9')
                                            || (content.charAt(i + 2) >= 'A'
                                            && content
                                            .charAt(i + 2) <= 'F')) {
                                        // Parses the two hex digits as base 16, so "E4" gives 228,
                                        // stored as the byte 0xE4.
                                        src[iLen] = (byte) Integer.parseInt(
                                                content.substring(i + 1, i + 3), 16);
                                        // Skips the two hex digits just consumed; the loop's own
                                        // i++ then moves past the escape.
                                        i += 2;
                                    } else {
                                        src[iLen] = (byte) content.charAt(i);
                                    }

                                } else {
                                    src[iLen] = (byte) content.charAt(i);
                                }
                            } else {
                                // Any character that is not part of an escape is copied as its low
                                // byte.
                                src[iLen] = (byte) content.charAt(i);
                            }
                            iLen++;

                        }

                        // Escapes shrink the text, so only the first iLen bytes are kept;
                        // "%E4%B8%AD" is 9 characters but 3 bytes, which decode as UTF-8 to one
                        // character.
                        byte[] destin = new byte[iLen];
                        System.arraycopy(src, 0, destin, 0, iLen);
                        text = new String(destin, StandardCharsets.UTF_8);
                        // The tap offset is reset to 0 when it falls at or past the end of the
                        // decoded text.
                        int index = Integer.parseInt(paramsArr[3]);
                        if (index >= text.length()) {
                            index = 0;
                        }
                        // Screen coordinates of the tap, used below to place the popup.
                        int luoChangeX = Integer.parseInt(paramsArr[4]);
                        int luoChangeY = Integer.parseInt(paramsArr[5]);

                        text = text.trim();
                        String t1;
                        // Scans the trimmed text for runs of ASCII letters and keeps the run that
                        // contains the tap offset.
                        int typeEndIndex = text.length();
                        StringBuilder sb1 = null;
                        int typeStartIndex = 0;
                        for (int i = 0; i < text.toCharArray().length; i++) {
                            char c = text.charAt(i);
                            if (String.valueOf(c).matches("[a-zA-Z]")) {
                                if (sb1 == null) {
                                    sb1 = new StringBuilder();
                                    typeStartIndex = i;
                                }
                                sb1.append(c);

                            } else {
                                if (sb1 != null) {
                                    t1 = sb1.toString();
                                    if (!TextUtils.isEmpty(t1)) {
                                        // The run ends on the character before the first
                                        // non-letter, clamped at 0.
                                        typeEndIndex = i - 1;
                                        if (typeEndIndex < 0) {
                                            typeEndIndex = 0;
                                        }
                                        // The tap falls inside this run, so it is the captured
                                        // word and the scan stops.
                                        if (typeStartIndex <= index && index <= typeEndIndex) {
                                            currentWord = t1;
                                            break;
                                        }
                                        // The run missed the tap; reset so the next letter starts
                                        // a new run.
                                        typeStartIndex = 0;
                                        sb1 = null;
                                    }

                                }
                            }
                        }
                        // A run reaching the end of the text never meets a non-letter, so it is
                        // checked here with the last index as its end. For "hello world" with
                        // offset 7, "hello" (0..4) misses and "world" (6..10) is picked here.
                        if (sb1 != null) {
                            t1 = sb1.toString();
                            if (!TextUtils.isEmpty(t1)) {
                                typeEndIndex = text.toCharArray().length - 1;
                                if (typeStartIndex <= index && index <= typeEndIndex) {
                                    currentWord = t1;
                                }
                            }
                        }

                        final int x = luoChangeX, y = luoChangeY;
                        // When no run contains the offset, the whole trimmed text is kept and
                        // checked below.
                        if (!TextUtils.isEmpty(currentWord)) {
                            text = currentWord;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            // Text with anything but letters gets no lookup and returns at once;
                            // for "hello world" tapped on the space (offset 5) no run matches, the
                            // text keeps its space and nothing happens.
                            if (!text.matches("[a-zA-Z]+")) {
                                return true;
                            }
                            text = text.trim();
                            String actualText = text;
                            WordSearchTask.WordSearchListener wordSearchListener = new WordSearchTask.WordSearchListener() {
                                @Override
                                public void onTaskSuccessListener(ArrayList<DicWordBean> dicWordList) {
                                    // Without a dictionary match, a bean carrying only the
                                    // captured word as title is shown.
                                    DicWordBean dicWordBean = new DicWordBean();
                                    if (dicWordList != null && dicWordList.size() > 0) {
                                        dicWordBean = dicWordList.get(0);
                                    } else {
                                        dicWordBean.title = actualText;
                                    }
                                    // wordFlg is read when the result arrives, so switching
                                    // capture off during a lookup suppresses the popup.
                                    if (wordFlg) {
                                        // The popup is anchored to the WebView, 100 pixels left of
                                        // and 240 pixels below the reported point.
                                        wordPopup.show(webView, dicWordBean, false, x - 100,
                                                y + 240);
                                    }
                                }
                            };
                            // Cancels a still-running lookup so an older result cannot replace the
                            // newer word.
                            if (task != null) {
                                task.cancel(true);
                            }
                            // The lookup runs as an async task with the trimmed word and reports
                            // back through the listener above.
                            task = new WordSearchTask(context, text.trim(), wordSearchListener);
                            task.execute();
                        }
                    } else {
                        wordPopup.hide();
                    }
                }
            } else {
                // Ordinary links open in this WebView, passing through the analytics hook first.
                JSHookAop.loadUrl(view, urlString);
                view.loadUrl(urlString);
                view.requestFocusFromTouch();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Restores the read position passed in the intent; with the default 0 the page starts
            // at the top.
            webView.scrollToPercent(readProgress);
            // Capture setup is skipped for command URLs; for real pages the script gets the
            // visible frame size and is put in capture and portrait mode.
            if (!url.startsWith("appcmd::capturetext::")) {
                String urlString = "javascript:InitCaptureText(true," + r.width() + "," + r.height() + ");";
                JSHookAop.loadUrl(view, urlString);
                view.loadUrl(urlString);
                JSHookAop.loadUrl(view, "javascript:SetEnableCapture(true);");
                view.loadUrl("javascript:SetEnableCapture(true);");
                JSHookAop.loadUrl(view, "javascript:SetPortraitMode(true);");
                view.loadUrl("javascript:SetPortraitMode(true);");
            }
            // Undoes onPageStarted: hides the spinner and shows the page and the bottom bar.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            /*
             * 调整指南的显示字体大小
             */
            SharedPreferences sp = ConfigPreferences.userSetting;
            // Saved sizes are 1-based codes and the seek bar is 0-based, so progress is the code
            // minus 1; for example code 3 sets progress 2.
            String text_size = sp.getString("user_content_text_size", "中号字");
            int textSize = TextSizeUtils.textSizeToCode(text_size);
            mSignSeekBar.setProgress(textSize - 1);
            // Each finished page load installs a new listener, replacing the one before.
            mSignSeekBar.setOnProgressChangedListener(
                    new SignSeekBar.OnProgressChangedListener() {
                        @Override
                        public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat,
                                      boolean fromUser) {
                            // Reads the seek bar's own progress, adds 1 back and turns the code
                            // into the stored size name.
                            int progress1 = signSeekBar.getProgress();
                            String text_size = TextSizeUtils.textSizeCodeToName(progress1 + 1);
                            LogUtil.logInfo("字体大小", text_size);
                            // commit writes synchronously before the page is told, so getTextSize,
                            // called from the page, reads the new size.
                            getEditor().putString("user_content_text_size", text_size);
                            getEditor().commit();
                            String url = "javascript:setTextSize()";
                            JSHookAop.loadUrl(webView, url);
                            webView.loadUrl(url);
                        }

                        @Override
                        public void onProgressSettled(SignSeekBar seekBar, int progress, float progressFloat,
                                      boolean fromUser) {
                        }

                        @Override
                        public void onActionUp(SignSeekBar seekBar, int progress, float progressFloat) {
                        }
                    });
            // Jumps once to the catalog entry given by menuIndex; list is set in
            // renderGuidelineData before the HTML is loaded, and clearing menuIndex keeps later
            // page loads from jumping again. A null menuIndex matches no entry.
            for (EbookCatalog menu : list) {
                if (menu.id.equals(menuIndex)) {
                    toMenu(menu.index);
                    menuIndex = "";
                    break;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the page while it loads so the spinner shows until onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            LogUtil.logDebug("scale", newScale);
            // The last zoom level reported by the WebView is kept in webScale.
            webScale = newScale;
        }
    }

    /**
     * 把分享用的图标保存到缓存目录，得到分享 logo 的路径
     */
    private void initShareImagePath() {
        try {
            // The icon is written once to the cache directory and reused; later calls find the
            // file and skip the write.
            sharePicturePath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            File file = new File(sharePicturePath);

            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);

                    // The file type follows the path's extension, so this ".png" path is saved as
                    // PNG, for which Bitmap.compress ignores the quality value.
                    if (!sharePicturePath.substring(sharePicturePath.lastIndexOf(".") + 1)
                            .toUpperCase()
                            .contains("PNG")) {
                        icon.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    } else {
                        icon.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable t) {
                    // A failed write removes the partial file and rethrows to the outer catch,
                    // which only logs it.
                    file.delete();
                    throw t;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void showShareDialog() {

        // The share button only gets here when guide is set, which the title and the WeChat path
        // below rely on.
        initShareImagePath();

        StringBuilder urlShare = new StringBuilder();
        // Upgraded guides (sub_type above 1) share the sub-guideline page and its id; the rest
        // share the main guideline page.
        if (sub_type > 1) {
            urlShare.append("https://guide.example/guidelinesub/");
            urlShare.append(guidelineSubId);
        } else {
            urlShare.append("https://guide.example/guideline/");
            urlShare.append(guidelineId);
        }
        // The user id is added as the inviter. This "?" is why the platform handler below
        // always adds "&".
        urlShare.append("?inviter=").append(AppApplication.getUserId());
        // The mini-program path uses the sub id when it is above 0, else the main id; for example
        // guideline_id 42, sub id 0 and sub_type 1 give the prefix plus "42-subType.1".
        WeChatInfo = WECHAT_PATH_PREFIX + (guide.guideline_sub_id > 0 ? guide.guideline_sub_id : guide.guideline_id);
        WeChatInfo = WeChatInfo + "-" + "subType." + sub_type;

        LogUtil.logDebug("微信路径 = ", WeChatInfo + " guidelineId = " + guide.guideline_id+ " guidelineSubId = " + guidelineSubId);
        // Only two targets are offered: WeChat chat and Moments.
        List<Platform> platforms = new ArrayList<>(2);
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        // The share record is posted when the dialog opens, whether or not a share follows.
        addShare();
        Window window = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(platforms)
                .imagePath(sharePicturePath)
                .title(guide.title)
                .titleUrl(urlShare.toString())
                .url(urlShare.toString())
                .text(bookTitle)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath(WeChatInfo)
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam param,
                                                Platform platform,
                                                CustomizedShareDialog dialog) {
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + param + " , platform = " + platform);

                        // The Moments tag maps to "wechat_moments"; any other tag is lowercased.
                        String platformStr = "WechatMoments".equals(platform.getTag())?"wechat_moments":platform.getTag().toLowerCase();
                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(urlShare);
                        // urlShare already holds "?inviter=", so this always appends "&". The
                        // result looks like "...?inviter=<user id>&sw=wechat_moments&su=<user
                        // id>&sr=app&sa=guide_android&ts=<seconds>".
                        if(urlShare.toString().contains("?"))
                            urlShareParam.append("&");
                        else
                            urlShareParam.append("?");


                        // Tracking parameters: sw is the platform, su the user, sr and sa the
                        // source, ts the click time in seconds.
                        urlShareParam.append("sw=" + platformStr);
                        urlShareParam.append("&su=" + AppApplication.getUserId()); // 用户id

                        urlShareParam.append("&sr=" + "app");
                        urlShareParam.append("&sa=" + "guide_android");

                        urlShareParam.append("&ts=" + (System.currentTimeMillis()/1000)); // 时间戳

                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + urlShareParam);
                        // Both the title link and the content link carry the tracking parameters,
                        // replacing the plain links set on the builder.
                        param.titleUrl = urlShareParam.toString();
                        param.url = urlShareParam.toString();

                        // Shares with the edited parameters, closes the dialog and logs the
                        // platform on the server.
                        dialog.share(param, platform);
                        dialog.dismiss();

                        postShareLog(platformStr);
                    }
                })
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res) {
                        // Only completion and cancel show a toast; an error is silent.
                        showToast("分享成功");
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
                        showToast("取消分享");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {
                    }
                })
                .show()
                .getWindow();
        // The dialog window sits at the bottom and spans the full display width.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        WindowManager manager = (WindowManager)getSystemService(android.content.Context.WINDOW_SERVICE);
        params.width = manager.getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }

    /**
     * 收藏状态改变，收藏图标状态改变
     */
    private void chooseCollectStatus() {
        // Requests the opposite of the current state; the flag and icon change only after the
        // server agrees.
        addCollect(!collect_status);
    }

    /**
     * 下载指南中文 pdf 模式
     */
    private void attachmentsDialog() {
        // Display mode 1 of the attachment popup, for the current guideline and sub-guideline.
        GuidelineAttachmentPopup attachmentPopup = new GuidelineAttachmentPopup(this, guidelineId, guidelineSubId, sub_type);
        attachmentPopup.setDisplayMode(1);
        attachmentPopup.setActionListener(new GuidelineAttachmentPopup.AttachmentActionListener() {
            @Override
            public boolean onGuidelineAction(Guideline guide, boolean isPlay) {
                // 一个文件
                GuidelineAttachment attachment = guide.list_attachment.get(0);
                // For a guide-level action only the first attachment is used, and only a play
                // request closes the popup and opens it.
                if (isPlay) {
                    attachmentPopup.dismiss();
                    openOfflineAttachment(attachment);
                }
                return false;
            }

            @Override
            public boolean onAttachmentAction(GuidelineAttachment attachment, boolean isOffline, int status) {
                // Only an attachment already available offline is opened here; other statuses are
                // left to the popup, since false is returned.
                if (isOffline) {
                    attachmentPopup.dismiss();
                    openOfflineAttachment(attachment);
                }
                return false;
            }
        });
        // The popup is shown at the bottom of the window, anchored to the WebView.
        attachmentPopup.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    private void openOfflineAttachment(GuidelineAttachment attachment) {
        try {
            // Finds the offline record by the attachment's file URL in the user database and opens
            // it with the guideline database; any exception is only logged.
            GuidelineOffline offline =  DbManager.getUserGuidelineDatabase(AppApplication.instance).findByUrl(attachment.file_url);
            GuidelineUtil.openOfflineGuidelineFileSimple(
                    this,
                    DbManager.getGuidelineDatabase(AppApplication.instance),
                    offline,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the launch intent; the extra keys are the ones onCreate reads, and menIndexString is
     * a catalog id to scroll to once the page loads.
     */
    public static Intent createIntent(Context context, long guidelineId, long guideLineSubId,
                                      int type, double readProgress, int commentCount,
                                      String menIndexString) {
        Intent intent = new Intent(context, TextGuideInfoActivity.class);
        intent.putExtra("guideline_id", guidelineId);
        intent.putExtra("guideline_sub_id",guideLineSubId);
        intent.putExtra("sub_type", type);
        intent.putExtra("progress", readProgress);
        intent.putExtra("comment_count", commentCount);
        intent.putExtra("menuIndex", menIndexString);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.text_guide_info_activity);
        // Injection fills service, guidelineApi and collectRepo, which are used later in this
        // method.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        context = this;
        // Captures the visible frame now; onPageFinished passes its size to the page.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Window window = getWindow();
        // Listens for the pay-success broadcast; onDestroy unregisters it.
        BroadcastUtil.register
                (context, payReceiver, "cn.dorvebex.vip.pay.success");
        // 获取 intent 穿过来的参数
        Intent i = getIntent();
        // Missing extras default to 0 (progress 0.0) and menuIndex to null.
        guidelineId = i.getLongExtra("guideline_id", 0);
        guidelineSubId = i.getLongExtra("guideline_sub_id",0);
        sub_type = i.getIntExtra("sub_type", 0);
        commentCount = i.getIntExtra("comment_count", 0);
        readProgress = i.getDoubleExtra("progress", 0);
        menuIndex = i.getStringExtra("menuIndex");
        // A missing e-book row or a database error is only logged, leaving ebook_content null, in
        // which case the posted runnable renders nothing.
        try {
            ebook_content =
                    DbManager.getUserGuidelineDatabase(context.getApplicationContext())
                            .findEbook(guidelineId, sub_type).ebook_content;
            LogUtil.logDebug(
                    TAG, "指南id = " + guidelineId + "sub_id = " + guidelineSubId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        addListener();
        initSlidingMenu();
        webView.setGuidelineRepo(guidelineApi);
        // Posting defers rendering until the WebView is attached; the saved tree state is restored
        // only after renderGuidelineData has built treeview.
        webView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(ebook_content)) {
                            renderGuidelineData(ebook_content);

                            if (savedInstanceState != null) {
                                String String = savedInstanceState.getString("tState");
                                if (!TextUtils.isEmpty(String)) {
                                    treeview.restoreState(String);
                                }
                            }
                        }
                    }
                });



        // The theme follows the saved night flag that toggleNightModel writes.
        SharedPreferences sp = ConfigPreferences.userSetting;
        boolean night = sp.getBoolean("user_content_night", false);
        if (night) {
            ThemeManager.setMode(ThemeManager.ThemeMode.NIGHT);
        } else {
            ThemeManager.setMode(ThemeManager.ThemeMode.DAY);
        }


        /** 收藏状态 */
        loadCollectStatus();
        /** 获取下载卷数 */
        loadDownloadCouponCount();
        // Runs on every open and only writes when the month has changed.
        resetNoticeMonthIfChanged();
    }

    /**
     * 判断是否点击查词
     */
    public void getWordClick(String value, String des) {
        // Only the fixed word-capture event is sent; value and des are not part of it.
        AnalyticsEvents.trackEvent(PrefKeys.EBOOK_GET_WORD, "ebook_get_word_click");
    }

    /**
     * 选择的背景变换
     */
    public void trackBackgroundClick(String value, String des) {
        // Only the fixed background event is sent; value and des are not part of it.
        AnalyticsEvents.trackEvent(PrefKeys.EBOOK_BACKGROUND, "ebook_background_click");
    }

    /**
     * Binds the views and configures the WebView; it must run before addListener, which sets
     * listeners on these fields.
     */
    private void initViews() {
        rlSearch = findViewById(R.id.rlSearch);
        icPre = (ImageView) findViewById(R.id.icPre);
        icNext = (ImageView) findViewById(R.id.icNext);
        textSearch = (TextView) findViewById(R.id.textSearch);
        // enter text
        etSearchContent = (EditText) findViewById(R.id.etSearchContent);

        // 底部栏按钮
        share = (TextView) findViewById(R.id.share);
        collect = (TextView) findViewById(R.id.collect);
        mTvDownload = (TextView) findViewById(R.id.download);
        mSearch = (TextView) findViewById(R.id.search);

        rlTitle = findViewById(R.id.rl_title);
        headerTitle = (TextView) findViewById(R.id.app_header_title);
        // 字体设置的布局
        fontLayout = (LinearLayout) findViewById(R.id.font_ll_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll_layout);
        // 字号大小调整滑动条
        mSignSeekBar = (SignSeekBar) findViewById(R.id.sign_seek_bar);
        view_mask = findViewById(R.id.view_mask);
        ivFontSizeReduce = (ImageView) findViewById(R.id.ivFontSizeReduce);
        ivFontSizePlus = (ImageView) findViewById(R.id.ivFontSizePlus);

        icMenu = (ImageView) findViewById(R.id.icMenu);
        // 界面加载的webview
        webView = (ScrollWebView) findViewById(R.id.wv_text_guide_info);
        progressBar = (ProgressBar) findViewById(R.id.text_guide_info_progress);
        menu = (TextView) findViewById(R.id.menu);
        commentRedDot = findViewById(R.id.commentRedDot);

        bottomLayoutTime = (LinearLayout) findViewById(R.id.bottom_ll_layout_time);
        text_book_time = (TextView) findViewById(R.id.text_book_time);
        text_book_time_vip = (TextView) findViewById(R.id.text_book_time_vip);
        // Buy button on the countdown bar; it opens the VIP centre with empty source and place.
        text_book_time_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 行为日志 K 介绍页 指南/article 购买入口 S 电子书-倒计时弹窗-购买指南/单篇点击
                AnalyticsEvents.trackEvent(
                        "guide_txt_timing_buy_click", "G-电子书-倒计时弹窗-购买指南/单篇点击");
                openVipCenter("", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The red dot starts hidden and is shown only for a positive comment count.
        if (commentCount > 0) {
            commentRedDot.setVisibility(View.VISIBLE);
        }
        // 获得web的设置
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page's scroll, capture, size and background functions and
        // for the bridge.
        webSettings.setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);

        // 设置背景色
        webView.setBackgroundColor(Color.parseColor("#eeeeee"));
        // Page script reaches TextGuideJsBridge as "textGuideListener".
        webView.addJavascriptInterface(new TextGuideJsBridge(this), "textGuideListener");
        webView.setWebViewClient(new GuideWebClient());

        // 初始化第五版的底部菜单
        initBottomMenu();
    }

    /**
     * 获取主题的颜色什么的 int
     */
    private int getThemeColor(int value) {
        // Resolves a colour resource to its day or night variant through ThemeManager.
        return ContextCompat.getColor(this, ThemeManager.getThemedResId(this, value));
    }

    /**
     * 初始化底部的工具栏
     */
    private void initBottomMenu() {
        ebook_ib_select = (ImageView) findViewById(R.id.ebook_ib_select);
        // The capture switch starts visible; addListener hides it when the online dictionary
        // setting is 0.
        ebook_ib_select.setVisibility(View.VISIBLE);
        // The capture hint view is inflated once and reused by showTicket's toast.
        capture_view = getLayoutInflater().inflate(R.layout.layout_capture_word, ebook_toolbar_rl_menu_parent, false);
        // Registers for theme changes; onDestroy removes the listener.
        ThemeManager.addListener(this);
    }

    /**
     * 滑动菜单设置
     */
    private void initSlidingMenu() {
        // The behind view holds the catalog tree container that buildAndShowCatalogTree fills.
        v = getLayoutInflater().inflate(R.layout.fragment_selectable_nodes, null);
        //树状菜单的主体容器
        container = (ViewGroup) v.findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBehindContentView(v, layoutParams);

        SlidingMenu menu = getSlidingMenu();
        // 设置滑动菜单的样式
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        //全屏手势
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Finger sliding is off, so the menu opens and closes only through slidingHelper.toggle.
        menu.setSlidingEnabled(false);
    }

    /**
     * 把html文件加载到webview里面**
     * 读取assets 中 HTML 文件
     * webview以utf-8编码读取文件
     * 以String形式读取文件
     */
    private void buildAndLoadHtml() {
        // Builds one titled block per catalog entry, in list order, and places it in the asset
        // template.
        StringBuilder contentBuilder = new StringBuilder();
        int itemIndex = 0;
        String str = "";
        for (EbookCatalog ml : list) {
            // Entries without content still get a title block with empty content.
            if (contentMap.containsKey(ml.id)) {
                str =
                        "<div class='item'><div class='item_title'>${item_title}</div><div class='item_content'>${item_content}</div></div>"
                                .replace("${item_title}", ml.title)
                                .replace("${item_content}", contentMap.get(ml.id));
            } else {
                str =
                        "<div class='item'><div class='item_title'>${item_title}</div><div class='item_content'>${item_content}</div></div>"
                                .replace("${item_title}", ml.title)
                                .replace("${item_content}", "");
            }
            // Each block is preceded by an anchor "a_0", "a_1" and so on, numbered by position in
            // the list.
            contentBuilder.append("<a id='a_" + itemIndex + "' name='a_" + itemIndex + "'></a>");
            contentBuilder.append(str);
            itemIndex++;
        }

        String content = contentBuilder.toString();
        if (!TextUtils.isEmpty(content)) {
            // Rewrites every img tag, ignoring case.
            String imgRegex = "<img ([^>]+)>"; // 查询所有img标签
            Pattern p = Pattern.compile(imgRegex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(content);
            StringBuffer sb = new StringBuffer();
            boolean result = matcher.find();
            while (result) {

                // 如果网络不通的话，就显示[连网查看原图]，否则显示 content
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                    matcher.appendReplacement(sb, "[连网查看原图]");
                } else {
                    // Online, title attributes are removed and handlers added so each image
                    // resizes on load and opens full screen on tap.
                    matcher.appendReplacement(
                            sb,
                            "<img "
                                    + matcher
                                    .group(1)
                                    .replaceAll("title=\"(.*?)\"", "")
                                    + " onload='resizeImage(this);' onclick='openImage(this.src)' />");
                }
                result = matcher.find();
            }
            // Copies the text after the last image.
            matcher.appendTail(sb);

            content = sb.toString();
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // 读取html文件
            inputStreamReader =
                    new InputStreamReader(getResources().getAssets().open("text_detail_info.html"));
            reader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(CONTENT_KEY) >= 0) {
                    line = line.replace(CONTENT_KEY, content);
                }
                // Lines are joined without line breaks.
                stringBuffer.append(line);
            }

            /*
             * 将 html文件加载到 webview中
             * javascript可用
             */
            String loadData = stringBuffer.toString();
            // The page is loaded from a string with no base URL, after the analytics hook sees the
            // same call.
            JSHookAop.loadDataWithBaseURL(webView, null, loadData, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, loadData, "text/html", "utf-8", null);

        } catch (Exception e) {
            // A failure to read the template is only logged, leaving the WebView empty.
            Log.e(TAG, String.valueOf(e.getMessage()));
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e2) {
                Log.e(TAG, e2.getMessage());
            }
        }
    }

    private void loadCollectStatus() {
        // Collect state is keyed by user id and guideline id; a failure only logs, leaving the
        // default icon.
        collectRepo.fetchCollectStatus(AppApplication.getUserId(), guidelineId)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    if (result instanceof Result2.Success) {
                        Result2.Success<Boolean> success = (Result2.Success<Boolean>) result;
                        setCollectStatus(success.getData());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     *  月份变化时重置通知设置的首次标记
     */
    private void resetNoticeMonthIfChanged() {
        // The stored month defaults to 0, so the first run always writes; a change, for example
        // from 3 to 4, stores 4 and sets notice_setting_frist back to true.
        int current_month = DateUtils.getCurrentMonth(new Date(System.currentTimeMillis()));
        int old_month = ConfigPreferences.noticeSetting.getInt("notice_setting_month", 0);
        LogUtil.logDebug(TAG, "当前月份 = " + current_month + "上一次月份 = " + old_month);
        if (current_month != old_month) {
            SharedPreferences.Editor editor = ConfigPreferences.noticeSetting.edit();
            editor.putInt("notice_setting_month", current_month);
            editor.putBoolean("notice_setting_frist", true);
            editor.apply();
        }
    }

    private void loadDownloadCouponCount() {
        // Gets the user token, then asks for the coupon count with it.
        service.getToken().toObservable().flatMap(this::requestDownloadCoupon).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<CouponCount>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(CouponCount couponCount) {
                        // 下载券不为0
                        if (couponCount.getCount() > 0) {
                            // 下载券数量
                            downloadCouponCount = couponCount.getCount();
                            tooltip = "使用下载卷下载";
                        } else {
                            tooltip = "做任务得下载卷";
                        }
                    }
                });

    }

    /**
     *  判断指南是否属于付费指南
     */
    private void checkEmailFee() {
        // Asks the server for the guide's status using the current time in seconds.
        guidelineApi.getGuideStatus(String.valueOf(System.currentTimeMillis() / 1000), AppApplication.getUserId(),
                guidelineId, sub_type)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String error_msg = jsonObject.optString("error_msg");
                            // A non-empty error_msg goes to the purchase and coupon check;
                            // otherwise a data object opens the mail screen directly.
                            if (!TextUtils.isEmpty(error_msg)) {
                                checkPurchaseAndDownload();
                            } else if (jsonObject.optJSONObject("data") != null) {
                                openSendMail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送邮件
     * @link GuidelineSendMailActivity
     */
    private void openSendMail() {
        // Needs guide for the branch, fee and attachment extras, so it refuses to continue until
        // the detail has loaded.
        if (guide == null) {
            showToast("指南信息加载中，请稍后重试");
            return;
        }
        Intent intent = new Intent(context, GuidelineSendMailActivity.class);
        String is_dramelor = "N";
        intent.putExtra("is_dramelor", is_dramelor);
        // The sub-guideline id is sent when it is above 0, else the main id.
        intent.putExtra("guide_id", guidelineSubId>0?guidelineSubId:guidelineId);
        intent.putExtra("guide_type", sub_type);
        intent.putExtra("title", bookTitle);
        intent.putExtra("branch_id", guide.branch_id);
        intent.putExtra("branch_name", guide.branch_name);
        // fee is 1 for a free guide and 0 for a paid one.
        intent.putExtra("fee", (isFreeGuide() ? 1 : 0));// 是否免费，1：免费，0：收费
        // The first attachment's file id is sent, so the guide must have at least one attachment.
        intent.putExtra("file_id", guide.list_attachment.get(0).file_id);
        startActivity(intent);
    }

    private boolean isFreeGuide() {
        // Before the detail loads, the guide counts as paid.
        if (guide == null) {
            return false;
        }
        // A payMoney of 0 or below counts as free.
        if (guide.payMoney <= 0) {
            // 免费电子书
            return true;
        } else {
            // 付费
            return false;
        }
    }

    private boolean isDownloaded() {
        // A guide is downloaded when downloadFlg equals the guideline_yes string; guide must
        // already be set.
        String isDownload = getResources().getString(R.string.guideline_yes);
        if (isDownload.equals(guide.downloadFlg)) {
            return true;
        }
        return false;
    }

    // 展示倒计时，并校验是否展示过
    private void startCountdown(int i) {
        // A non-empty stored mark for this guideline with cd_time at 1 means the trial has already
        // been used, so the end dialog opens straight away.
        if (!(
                ConfigPreferences.ebookSetting.getString(""+guidelineId, "")
        ).equals("") && cd_time == 1) {
            cd_1test();
            return;
        } else {
            // Otherwise the mark is written as "N" and the countdown bar is shown.
            SharedPreferences.Editor editor = ConfigPreferences.ebookSetting.edit();
            editor.remove("" + guidelineId);
            editor.putString("" + guidelineId, "N");
            editor.apply();
            AnalyticsEvents.trackEvent("guide_txt_timing_show", "G-电子书-倒计时弹窗展示");
            bottomLayoutTime.setVisibility(View.VISIBLE);
            // interval emits 0, 1, 2 … from the first second on, and take(i) stops after i ticks.
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .take(i)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            t -> {
                                // For i = 15 the tick t = 0 shows 15 and the last tick t = 14
                                // shows 1; cd_time keeps the remaining seconds for onResume.
                                cd_time = (int) (i - t);
                                LogUtil.logDebug("countdown", cd_time);
                                text_book_time.setText("本指南为付费指南，您还可试读" + cd_time + "s");
                                // On the last tick cd_time is 1, the bar hides and the trial-end
                                // dialog opens, i - 1 seconds after the start.
                                if (((t + 1) == i)) {
                                    bottomLayoutTime.setVisibility(View.GONE);
                                    cd_1test();
                                }
                            }, err->{
                                err.printStackTrace();
                            });
        }
    }

    /**
     * 校验用户权限并弹出提示框
     */
    private void showVipDialog(String note,String from, String place){
        // Positive button opens the VIP centre for guide's ids, so guide must be set.
        new MaterialDialog.Builder(TextGuideInfoActivity.this)
                .content(note)
                .positiveText("购买").negativeText("取消")
                .onPositive(((dialog, which) -> {
                    VipCenterActivity.launchWithExtras(TextGuideInfoActivity.this, guide.guideline_id, guide.sub_type, "", from, place);
                }))
                .show();
    }

    private Observable<CouponCount> requestPdfCoupon(String token) throws Exception {
        // Coupon count for the PDF flow; the result transformer unwraps the response into a
        // CouponCount.
        return guidelineApi.getCouponCount(token).map(ResultTransformers.resultTransformer());
    }

    private Observable<CouponCount> requestDownloadCoupon(String token) throws Exception {
        // Same request as requestPdfCoupon, used by loadDownloadCouponCount at startup.
        return guidelineApi.getCouponCount(token).map(ResultTransformers.resultTransformer());
    }

    private void openVipCenter(String from, String place) {
        // Uses the sub-guideline id when it is above 0, else the main id.
        VipCenterActivity.launchWithExtras(TextGuideInfoActivity.this, guidelineSubId>0?guidelineSubId:guidelineId, sub_type, "", from, place);
    }

    private void checkPdfDownloadCoupon(){
        showBusyProgress();
        // Asks for the coupon count with the user token while the busy indicator shows.
        service.getToken().toObservable().flatMap(this::requestPdfCoupon)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<CouponCount>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissBusyProgress();
                        super.onError(e);
                        // A failed count request sends the user to the VIP centre.
                        openVipCenter("获取PDF", "电子书详情页");
                    }

                    @Override
                    public void onSuccess(CouponCount couponCount) {
                        dismissBusyProgress();
                        // With coupons the user confirms spending one; with none the VIP dialog is
                        // shown.
                        if (couponCount.getCount() > 0) {
                            // 点击确定事件监听
                            View.OnClickListener linListener = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Mode 0: after the coupon is spent, the mail screen opens.
                                    downloadWithCoupon(0);
                                    shareDialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };
                            shareDialog = DialogHelper.createNoticeDialog(context,
                                    "提示",
                                    "下载本篇指南需要消耗<font color = '#36BBCB'> 1 </font>张下载券，您目前拥有<font color = '#36BBCB'> "
                                            + couponCount.getCount() +
                                            "   </font>张下载券，确定消耗并下载指南吗？",
                                    "取消",
                                    "确定",
                                    linListener,
                                    null);
                            shareDialog.show();
                        }else{
                            // 没有下载券时展示开通弹窗
                            showVipDialog("此功能仅限VIP用户使用，请开通VIP后重试", "获取PDF", "电子书详情页");
                        }
                    }
                });
    }

    private void checkPurchaseAndDownload(){
        // Asks whether the user already has this guide; true opens mail directly, false falls back
        // to the coupon flow.
        collectRepo.fetchGuidelineStatus(AppApplication.getUserToken(), guidelineId, sub_type)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    dismissBusyProgress();
                    if (r instanceof Result2.Success) {
                        Result2.Success<Boolean> success = (Result2.Success<Boolean>) r;
                        if (success.getData()) {
                            // 打开发送邮件页面
                            openSendMail();
                        }else{
                            // 走下载券流程
                            checkPdfDownloadCoupon();
                        }
                    }else if (r instanceof Result2.Error){
                        // An Error result only shows its message.
                        Result2.Error error = (Result2.Error) r;
                        showToast(error.getMsg());
                    }
                }, e->{
                    e.printStackTrace();
                    dismissBusyProgress();
                });
    }

    private void downloadWithCoupon(int type){
        dismissBusyProgress();
        // This request consumes a download coupon, as the default success text says; type chooses
        // what follows.
        guidelineApi.getGuideInfo(AppApplication.getUserToken(), guidelineId, sub_type, "guide_android", "app")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissBusyProgress();
                        super.onError(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissBusyProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String err_msg = jsonObject.optString("err_msg");
                            // An empty err_msg means success; otherwise the server message is
                            // shown and nothing else happens.
                            if (TextUtils.isEmpty(err_msg)) {
                                String success_msg = jsonObject.optString("success_msg", "下载券扣除成功");
                                ToastUtils.showShort(success_msg);
                                // Type 1 comes from the trial-end dialog: it closes that dialog
                                // and clicks download to open the attachment popup. Type 0 opens
                                // the mail screen.
                                if(type == 1) {
                                    // 下载券消耗成功 开始下载
                                    ebookDialog.dismiss();
                                    mTvDownload.performClick();
                                }else{
                                    // 打开发送邮件界面
                                    openSendMail();
                                }

                            }else{
                                //不成功
                                ToastUtils.showShort(err_msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.logDebug("download", s);
                    }
                });
    }

    private void cd_1test() {

        // Left button: with coupons it offers to spend one, otherwise it opens the task centre
        // where coupons are earned.
        EbookDialog.OnLeftClickListener onLeftClickListener = new EbookDialog.OnLeftClickListener() {
            @Override
            public void onClick(View v, EbookDialog dialog) {
                if (downloadCouponCount > 0) {
                    // 行为日志 K 电子书阅读页 S 电子书-倒计时结束弹窗-使用下载券点击
                    AnalyticsEvents.trackEvent("guide_txt_TimeOut_ticket_click", "G-电子书-倒计时结束弹窗-使用下载券点击");
                    showDownloadCouponDialog();
                } else {
                    // 行为日志 K 电子书阅读页 S 电子书-倒计时结束弹窗-做任务点击
                    AnalyticsEvents.trackEvent("guide_txt_TimeOut_task_click", "G-电子书-倒计时结束弹窗-做任务点击");
                    startActivity(
                            new Intent(TextGuideInfoActivity.this, GuidelineTaskCenterActivity.class)
                    );
                }
            }
        };

        EbookDialog.OnRightClickListener onRightClickListener = new EbookDialog.OnRightClickListener() {
            // Right button opens the VIP centre for purchase.
            @Override
            public void onClick(View view, EbookDialog dialog) {
                AnalyticsEvents.trackEvent(
                        "guide_txt_TimeOut_buy_click", "G-电子书-倒计时结束弹窗-购买指南/单篇点击");
                openVipCenter("", "");
            }
        };

        AnalyticsEvents.trackEvent("guide_txt_TimeOut_show", "G-电子书-倒计时结束弹窗展示");
        // The left button text is tooltip as set by loadDownloadCouponCount.
        ebookDialog = EbookDialog.create(
                "温馨提示",
                "本指南为付费指南\n您的试读时间已到",
                tooltip,
                "开通VIP/购买单篇");
        // Listeners are set right after show, and closing the dialog finishes the activity, so a
        // paid guide cannot be read further once the trial ends.
        ebookDialog.show(getSupportFragmentManager(), "EbookDialog");
        ebookDialog.setOnLeftClickListener(onLeftClickListener);
        ebookDialog.setOnRightClickListener(onRightClickListener);
        // 弹窗关闭时结束页面
        ebookDialog.setOnCloseListener(() -> finish());
    }

    private void showDownloadCouponDialog() {

        // Declining here also finishes the activity; accepting spends a coupon in mode 1.
        new MaterialDialog.Builder(TextGuideInfoActivity.this)
            .title("提示")
            .content(String.format(Locale.CHINA, "你的账户下有%d下载券，\n是否使用1下载券下载该指南？", downloadCouponCount))
            .negativeText("取消")
            .onNegative((dialog, which) -> {
                finish();
            })
            .positiveText("确定")
            .onPositive(((dialog, which) -> {
                downloadWithCoupon(1);
            }))
            .show();
    }

    private void loadGuidelineData() {
        showBusyProgress();
        // Details are requested for the sub-guideline id when it is above 0, else the main id.
        long id = guidelineSubId > 0 ? guidelineSubId : guidelineId;
        guidelineApi.getGuidelineDetail(id, sub_type, AppApplication.getUserId(), 1, "","", AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissBusyProgress();
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The busy indicator closes before parsing, which decides on the
                        // countdown.
                        dismissBusyProgress();
                        // 解析返回的 json 数据
                        parseGuidelineDetail(s);
                    }
                });
    }

    private void addListener() {
        // 底部按钮
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sharing needs guide for its title and ids; until it loads, a toast asks the user
                // to retry.
                if (guide == null) {
                    showToast("指南信息加载中，请稍后重试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 行为日志 K 分享 S 电子书-分享点击
                Map<String, Object> properties = new HashMap<>();
                properties.put("title", guide.title);
                AnalyticsEvents.trackEventWithParams("guide_txt_share_click", "G-电子书-分享点击", properties);
                showShareDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        collect.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 行为日志 K 收藏 S 电子书-收藏点击
                        AnalyticsEvents.trackEvent("guide_txt_collect_click", "G-电子书-收藏点击");
                        // The icon and toast change only after the server confirms.
                        chooseCollectStatus();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        mTvDownload.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 行为日志 K 下载 S 电子书-下载PDF点击
                        AnalyticsEvents.trackEvent("guide_txt_PDFdownload_click", "G-电子书-下载PDF点击");
                        // Download opens the attachment popup; the coupon and pay-success flows
                        // also reach it by clicking this button.
                        attachmentsDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        mSearch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 行为日志 E 查找 S 电子书-查找点击
                        AnalyticsEvents.trackEvent("guide_txt_filter_click", "G-电子书-查找点击");
                        // Toggles the search bar and closes the font panel.
                        toggleSearch();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // 搜索内容
        textSearch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // An empty keyword only shows a toast; otherwise every match is
                        // highlighted and the keyboard is hidden.
                        String text = etSearchContent.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            showToast("请输入关键词");
                        } else {
                            webView.findAllAsync(text);
                            initInputMethodManager();
                            hidenSoftInput(imm,etSearchContent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        icPre.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // false steps backwards to the previous match and true forwards.
                        webView.findNext(false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        icNext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        webView.findNext(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        // 点击菜单
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 行为日志 K 目录显示入口 S G-电子书-目录点击
                AnalyticsEvents.trackEvent("guide_txt_catalog_click", "G-电子书-目录点击");
                onCatalogMenuClicked();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Opens the popup menu with font size, mode, comments and email.
        icMenu.setOnClickListener(v -> showFunctionMenu(v));

        // webview 触摸事件处理
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the catalog menu shows, a touch on the page closes it.
                if (slidingHelper.isMenuShowing()) {
                    slidingHelper.toggle(true);
                    return false;
                }
                float currentY = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = currentY;
                        // A new touch closes the font panel.
                        fontLayout.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = currentY;
                        // Finger moved more than 20 pixels down shows the bars; more than 20 up
                        // hides them. For example down at 500 and up at 450 is 50 up, so the bars
                        // hide.
                        if (touchUpY - touchDownY > 20) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            rlTitle.setVisibility(View.VISIBLE);
                        }
                        if (touchDownY - touchUpY > 20) {
                            bottomLayout.setVisibility(View.GONE);
                            rlTitle.setVisibility(View.GONE);
                        }

                        break;
                    default:
                        break;
                }
                // false lets the WebView handle every touch, so scrolling still works.
                return false;
            }
        });

        webView.setScrollListener(
                (la, ta, oldla, oldta) -> {
                    LogUtil.logDebug("abcd", "l=" + la + " t=" + ta);
                    // Keeps the latest vertical scroll offset in scrollY.
                    scrollY = ta;
                    return null;
                });

        SharedPreferences writeSharderPreferences = ConfigPreferences.userSetting;
        // The setting defaults to 1, so the capture switch shows unless it is stored as 0.
        int ic_select = writeSharderPreferences.getInt("setting_meddic_online", 1);
        if (ic_select == 0) {
            ebook_ib_select.setVisibility(View.GONE);
            getWordClick("0", "关闭");
        } else {
            getWordClick("1", "开启");
            ebook_ib_select.setVisibility(View.VISIBLE);
            ebook_ib_select.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The toast gets the new state before wordFlg flips, then the icon
                            // follows.
                            showTicket(!wordFlg);
                            wordFlg = !wordFlg;
                            setSelectIcon(wordFlg);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        view_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the dim mask closes the font panel and the mask.
                fontLayout.setVisibility(View.GONE);
                view_mask.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void toggleSearch() {
        // Opening or closing search always closes the font panel and mask.
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
        } else {
            rlSearch.setVisibility(View.GONE);
        }
        fontLayout.setVisibility(View.GONE);
        view_mask.setVisibility(View.GONE);
    }


    private void hideSearch() {
        rlSearch.setVisibility(View.GONE);
    }

    private void toggleSetting() {
        // Opening the font panel shows the mask and hides search, so only one of them is open.
        if (fontLayout.getVisibility() == View.VISIBLE) {
            fontLayout.setVisibility(View.GONE);
            view_mask.setVisibility(View.GONE);
        } else {
            fontLayout.setVisibility(View.VISIBLE);
            view_mask.setVisibility(View.VISIBLE);
            hideSearch();
        }
    }

    /**
     * 导航目录 index为 标签的id <a id='a_'></>标签的id
     */
    private void onCatalogMenuClicked() {
        AnalyticsEvents.trackEvent(PrefKeys.EBOOK_CATALOG_CLICK, "G-ebook-目录点击");
        // The click only logs and toggles the sliding menu.
        trackCatalogOpen();
    }

    /**
     * 取词开关图标
     *
     * @param select 是否开启取词
     */
    private void setSelectIcon(boolean select) {
        // Also sets wordFlg, so the icon and the popup check stay in step.
        wordFlg = select;
        if (wordFlg) {
            ebook_ib_select.setImageResource(R.mipmap.pdf_hand1_btn_n);
        } else {
            ebook_ib_select.setImageResource(R.mipmap.pdf_hand2_btn_n);
        }
    }

    private Toast toast;

    private void showTicket(boolean enabled) {
        // One toast is built on first use around capture_view and reused, changing only its text.
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(capture_view);
        }
        TextView text_tick = (TextView) capture_view.findViewById(R.id.text_tick);
        if (enabled) {
            text_tick.setText("开启取词翻译功能");
        } else {
            text_tick.setText("取词翻译功能关闭");
        }
        toast.show();
    }

    private void initInputMethodManager() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 把文章目录编排为一颗树
     */
    private void buildAndShowCatalogTree() {
        root = TreeNode.root();
        // p_li groups every non-top entry under its parentId; t_li keeps top-level (level 1)
        // entries in list order.
        HashMap<String, List<EbookCatalog>> p_li = new HashMap<>();
        List<CatalogNode> t_li = new ArrayList<>();

        for (EbookCatalog ml : list) {
            if (ml.level == 1) {
                TreeNode t = new TreeNode(new CatalogViewHolder.CatalogItem(ml)).setViewHolder(new CatalogViewHolder(context));
                t_li.add(new CatalogNode(ml.id, t));
            } else {
                if (p_li.containsKey(ml.parentId)) {
                    List<EbookCatalog> li = p_li.get(ml.parentId);
                    li.add(ml);
                } else {
                    List<EbookCatalog> li = new ArrayList<>();
                    li.add(ml);
                    p_li.put(ml.parentId, li);
                }
            }
        }

        /**
         * 按照层次的顺序，显示 层级在前
         * 编排多级目录
         */
        for (CatalogNode req : t_li) {
            // Attaches each top entry's descendants first, then adds the entry to the root. For [A
            // level 1 id a, B parent a, C parent b] the tree is root > A > B > C; an entry whose
            // parent never appears is left out.
            appendTreeNodes(req, p_li);
            root.addChild(req.node);
        }

        /** 初始化部分，写死 */
        treeview = new AndroidTreeView(context, root);
        // Nodes below the top have no view holder of their own and use the default
        // CatalogViewHolder class set here.
        treeview.setDefaultAnimation(true);
        treeview.setUse2dScroll(false);
        treeview.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeview.setDefaultNodeClickListener(this);
        treeview.setDefaultViewHolder(CatalogViewHolder.class);
        // The tree view goes into the sliding menu's container and starts fully expanded.
        container.addView(treeview.getView());
        treeview.setSelectionModeEnabled(false);
        treeview.expandAll();
    }

    /**
     * 追加一个目录到目录树，为递归
     * @param req    目录节点，用于拿里面的id，树结构存到req
     * @param p_li   全部目录列表map
     */
    private void appendTreeNodes(CatalogNode req, Map<String, List<EbookCatalog>> p_li)  {

        // Recursion stops at entries with no children; its depth equals the catalog's depth.
        if (!p_li.containsKey(req.id)) {
            return;
        }

        // Children are added in the order they appear in the catalog list.
        for (EbookCatalog model : p_li.get(req.id)) {
            TreeNode treeNode = new TreeNode(new CatalogViewHolder.CatalogItem(model));
            /** 树上追加一个有子节点的树节点 */
            req.node.addChild(treeNode);
            /** 以目录信息填充子 @link treeModel */
            CatalogNode treeModel = new CatalogNode(model.id, treeNode);
            /** 为该子树追加子节点 */
            appendTreeNodes(treeModel, p_li);
        }

    }


    // 用于解析html文件中的标签
    private static final String CONTENT_KEY = "${content}";

    // 解析电子书数据
    private void renderGuidelineData(String ebook) {
        try {
            // Catalog, contents and title come from the "data" object; a parse error is only
            // logged and nothing is shown.
            JSONObject jsonObject = new JSONObject(ebook);
            EbookDetail ebookModel = new EbookDetail(jsonObject.optJSONObject("data"));
            // 目录
            list = ebookModel.catalogs;
            // 目录名称--目录内容
            contentMap = ebookModel.contents;
            // 加载html到 webview
            buildAndLoadHtml();
            // 加载目录到树
            buildAndShowCatalogTree();
            // 加载指南详情
            loadGuidelineData();
            // bookTitle is set after the detail request starts; collect, share and mail read it
            // later.
            bookTitle = ebookModel.title;
            setHeaderTitle(bookTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 页面加载的json */
    String lastJson = null;
    // 通过json加载电子书数据到界面上
    private void parseGuidelineDetail(String s) {
        // The raw detail response is kept in lastJson.
        lastJson = s;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String error_msg = jsonObject.optString("err_msg");
            // A server error only shows its message; guide stays null.
            if (!TextUtils.isEmpty(error_msg)) {
                showToast(jsonObject.getString("err_msg"));
            } else {
                // Free guides drop any trial mark, paid and downloaded guides drop it too, and
                // only paid, not downloaded guides start a 15 second countdown.
                guide = new Guideline(jsonObject.getJSONObject("data"),0);
                // 免费的
                if (isFreeGuide()) {
                    // 免费电子书
                    SharedPreferences.Editor editor = ConfigPreferences.ebookSetting.edit();
                    editor.remove(""+guidelineId);
                    editor.apply();
                } else {

                    if (!isDownloaded()) {
                        // 展示倒计时，并校验是否展示过
                        startCountdown(15);
                    } else {
                        SharedPreferences.Editor editor = ConfigPreferences.ebookSetting.edit();
                        editor.remove(""+guidelineId);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 标题栏的布局构造函数 */
    @Override
    protected void setHeaderTitle(String title) {
        // The text view shows the title, so the toolbar's own title is cleared and the toolbar
        // becomes the action bar with an up arrow.
        headerTitle.setText(title);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() !=

                null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onDestroy() {
        // Reports the read with the sub id when above 0 (cast to int) and the author, or "" when
        // guide or author is missing.
        long id = guidelineSubId > 0 ? guidelineSubId : guidelineId;
        if(guide!=null && !TextUtils.isEmpty(guide.author)){
            webView.reportBrowse(AppApplication.getUserId(), bookTitle, "guideline", "text", (int)id, sub_type, 0, guide.author);
        }else{
            webView.reportBrowse(AppApplication.getUserId(), bookTitle, "guideline", "text", (int)id, sub_type, 0, "");
        }
        // The WebView is destroyed after the report.
        webView.destroy();
        // The popup is hidden and released and the pending lookup cancelled, so no late callback
        // uses them.
        wordPopup.hide();
        wordPopup.release();
        wordPopup = null;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        // Matches the register call in onCreate.
        BroadcastUtil.unregister(context, payReceiver);
        super.onDestroy();
        ThemeManager.removeListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:{
                // The up arrow closes the page; other items go to the superclass.
                finish();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }
            default:{

            }
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onPause() {
        // Hides the word popup when the page leaves the foreground.
        wordPopup.hide();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new popup is built on each resume, before any capture result can arrive.
        wordPopup = new WordPopup(context);
        // A countdown stopped part way (cd_time above 1) restarts from the seconds left; since the
        // mark is already "N" and cd_time is not 1, startCountdown takes the counting branch.
        if (cd_time > 1) {
            startCountdown(cd_time);
        }
        super.onResume();
    }

    /**
     * 保存目录树的展开状态
     * @param outState 最新的存储状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 调用父类的方法，否则其他的View的状态无法被保存
        super.onSaveInstanceState(outState);
        // Saved under "tState", the key onCreate restores from; nothing is saved before the tree
        // exists.
        if (treeview != null) {
            outState.putString("tState", treeview.getSaveState());
        }
    }

    @Override
    public void onClick(TreeNode node, Object value)  {
        // Scrolls the page to the tapped entry's index and closes the catalog menu.
        toMenu(((CatalogViewHolder.CatalogItem) value).catalog.index);
        trackCatalogOpen();
        AnalyticsEvents.trackEvent(AnalyticsEvents.ebookRateClick, "G-ebook-进度点击");
    }

    private void trackCatalogOpen() {
        // The catalog statistic is sent only when the menu is about to open; toggling happens
        // either way.
        if (!slidingHelper.isMenuShowing()) {
            // 自定义事件 目录
            StatService.onEvent(context.getApplicationContext(), PrefKeys.EBOOK_CATALOG, "电子书-目录", 1);
        }

        slidingHelper.toggle(true);
    }

    private final BroadcastReceiver payReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                    String action = intent.getAction();
                    // After a successful payment, download is clicked to open the attachment
                    // popup.
                    if ("cn.dorvebex.vip.pay.success".equals(action)) {
                        mTvDownload.performClick();
                    }
                }
            };

    private void showFunctionMenu(View anchorView){
        View contentView = getLayoutInflater().inflate(R.layout.layout_ebook_menu, ebook_toolbar_rl_menu_parent, false);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable and outside-touchable make a tap outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchorView,0,20);
        // The window is dimmed to 0.7 while the popup shows and restored to 1 on dismiss.
        popupWindow.setOnDismissListener(()->{
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        });
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f; // 透明度设置为0.7
        getWindow().setAttributes(attributes);

        TextView textFontSize = (TextView) contentView.findViewById(R.id.textFontSize);
        TextView textMode = (TextView) contentView.findViewById(R.id.textMode);
        TextView textComments = (TextView) contentView.findViewById(R.id.textComments);
        TextView textCommentCount = (TextView) contentView.findViewById(R.id.textCommentCount);
        TextView textEmail = (TextView) contentView.findViewById(R.id.textEmail);


        if(commentCount > 0){
            textCommentCount.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+".
            textCommentCount.setText(commentCount > 99 ? "99+" : String.valueOf(commentCount));
        }else{
            textCommentCount.setVisibility(View.GONE);
        }

        SharedPreferences sp = ConfigPreferences.userSetting;
        boolean night = sp.getBoolean("user_content_night", false);
        // The label names the mode the tap switches to: "日间" in night mode, "夜间" in day mode.
        if(night){
            textMode.setText("日间");
        }else{
            textMode.setText("夜间");
        }


        // Background and icons use the current theme's variants.
        contentView.setBackground(ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, R.drawable.dra_ebook_menu)));
        setTopDrawable(R.mipmap.ic_pdf_mode, textMode);
        setTopDrawable(R.mipmap.ic_ebook_font_size, textFontSize);
        setTopDrawable(R.mipmap.ic_comment, textComments);
        setTopDrawable(R.mipmap.ic_ebook_email, textEmail);
        textMode.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        textFontSize.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        textComments.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        textEmail.setTextColor(getThemeColor(R.color.bookTextColorPrimary));

        // 字号
        textFontSize.setOnClickListener(v->{
            // 行为日志 K 字号设置入口 S 电子书-字号点击
            AnalyticsEvents.trackEvent("guide_txt_FontSize_click", "G-电子书-字号点击");
            popupWindow.dismiss(); // 关闭窗体
            toggleSetting();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 夜间/日间模式切换
        textMode.setOnClickListener(v->{
            popupWindow.dismiss(); // 关闭窗体
            toggleNightModel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 评论点击事件
        textComments.setOnClickListener(v->{
            // 行为日志 K 评论入口 S 电子书-评论点击
            AnalyticsEvents.trackEvent("guide_txt_comment_click", "G-电子书-评论点击");
            popupWindow.dismiss(); // 关闭窗体
            jump2Topic();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 邮件点击事件
        textEmail.setOnClickListener( v->{
            // 行为日志 K 邮件点击入口 S G-电子书-邮件点击
            AnalyticsEvents.trackEvent("guide_txt_Email_click", "G-电子书-邮件点击");
            email();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }



    private void email() {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailEmailClick, "G-指南详情-邮件点击");
        // VIP users go straight to mail; others go through the fee check.
        VipManager.getInstance().checkVip((isVip, message)->{
            if(isVip){
                // 已经是会员，直接打开发送邮箱界面
                openSendMail();
            }else{
                // 非会员，判断是否为付费指南
                checkEmailFee();
            }

        }, this);

    }

    private void toggleNightModel(){
        StatService.onEvent(context.getApplicationContext(), PrefKeys.EBOOK_NIGHT_MODE, "电子书-夜间模式", 1);
        SharedPreferences sharedPreferences = ConfigPreferences.userSetting;
        // Flips the saved night flag.
        boolean is_night = sharedPreferences.getBoolean("user_content_night", false);
        is_night = !is_night;
        editor = getEditor();
        editor.putBoolean("user_content_night", is_night);
        // commit writes synchronously before setBackground runs in the page, so getBackground
        // returns the new value.
        editor.commit();
        Map<String, Object> properties = new HashMap<>();
        if (is_night) {
            properties.put("detail", "night");
            trackBackgroundClick("1", "晚上");
        } else {
            properties.put("detail", "day");
            trackBackgroundClick("0", "白天");
        }
        // 行为日志 K 日/夜间点击 S 电子书-日/夜间点击
        AnalyticsEvents.trackEventWithParams("guide_txt_DayNight_click", "G-电子书-日/夜间点击", properties);
        String url = "javascript:setBackground()";
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
        // Switches the app theme too; the bars repaint through the theme listener.
        ThemeManager.setMode(
                is_night ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
    }

    private void jump2Topic(){
        // Opens the comment topic list for this guideline, sending both ids and sub_type.
        Bundle bundle = new Bundle();
        //为bundle装载数据
        bundle.putInt("sub_type", sub_type);
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        Intent intent = new Intent(context, TopicListActivity.class);
        //在Intent对象当中添加一个键值对
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private SharedPreferences.Editor getEditor() {
        // The editor is built once and reused by the size listener and the night toggle.
        if (editor == null) {
            editor = ConfigPreferences.userSetting.edit();
        }
        return editor;
    }

    /**
     * 更新收藏状态及收藏图标
     */
    private void setCollectStatus(boolean isCollect) {
        // 是否已收藏
        collect_status = isCollect;
        // 改变收藏图标
        if (!collect_status) {
            // Not collected uses the themed normal icon; collected uses the checked icon without
            // theming, and applyTheme leaves it as it is.
            setTopDrawable(R.mipmap.ic_fav_normal, collect);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_fav_checked);
            drawable.setBounds(
                    0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collect.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void setSearchIcon(int drawable, EditText editText) {
        // Themed search icon on the left of the input, sized to its intrinsic bounds as
        // setCompoundDrawables requires.
        Drawable drawableSearch = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, drawable));
        drawableSearch.setBounds(
                0, 0, drawableSearch.getIntrinsicWidth(), drawableSearch.getIntrinsicHeight());
        editText.setCompoundDrawables(drawableSearch, null, null, null);
    }


    private void setTopDrawable(int drawable, TextView tv) {
        // Themed icon above the text, sized to its intrinsic bounds as setCompoundDrawables
        // requires.
        Drawable drawableTop = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, drawable));
        drawableTop.setBounds(
                0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
        tv.setCompoundDrawables(null, drawableTop, null, null);
    }

    private void applyTheme(ThemeManager.ThemeMode mode) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        Drawable up = ContextCompat.getDrawable(context, R.mipmap.ic_back);


        // The back icon is tinted with the title colour of the mode passed in.
        if (mode.equals(ThemeManager.ThemeMode.DAY)) {
            up.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }else{
            up.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary_night), PorterDuff.Mode.SRC_ATOP);
        }
        mToolbar.setNavigationIcon(up);
        // Toolbar, bottom bar and status bar share the themed primary colour.
        mToolbar.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        bottomLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        Window window = getWindow();
        window.setStatusBarColor(getThemeColor(R.color.bookColorPrimary));
        icMenu.setImageResource(resolveThemeAttr(R.mipmap.ic_pdf_more));
        icPre.setImageResource(resolveThemeAttr(R.mipmap.ic_arrow_up));
        icNext.setImageResource(resolveThemeAttr(R.mipmap.ic_arrow_down));
        ivFontSizeReduce.setImageResource(resolveThemeAttr(R.mipmap.ic_font_size_reduce));
        ivFontSizePlus.setImageResource(resolveThemeAttr(R.mipmap.ic_font_size_plus));

        setTopDrawable(R.mipmap.ic_ebook_content_menu, menu);
        setTopDrawable(R.mipmap.ic_share, share);
        // The collect icon is only repainted when not collected, so a checked icon stays.
        if(!collect_status)
            setTopDrawable(R.mipmap.ic_fav_normal, collect);
        setTopDrawable(R.mipmap.ic_original, mTvDownload);
        setTopDrawable(R.mipmap.ic_ebook_search, mSearch);
        headerTitle.setTextColor(getThemeColor(R.color.bookTitleTextColorPrimary));
        menu.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        share.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        collect.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        mTvDownload.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        mSearch.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        textSearch.setTextColor(getThemeColor(R.color.bookSearchTextColorPrimary));
        mSearch.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        fontLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        rlSearch.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        etSearchContent.setBackground(ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, R.drawable.bg_knowledge_edittext)));
        setSearchIcon(R.mipmap.ic_search_btn, etSearchContent);
    }

    private int resolveThemeAttr(int drawable) {
        // Returns the resource id of the current theme's variant of the drawable.
        return ThemeManager.getThemedResId(this, drawable);
    }

    @Override
    public void onThemeChanged(ThemeManager.ThemeMode mode) {
        // Repaints the bars and icons for the new mode.
        applyTheme(mode);
    }

}
