/*
 * Shows one message in full, with an optional video, and reports how long it is read. onCreate
 * runs LoadMessageTask, which loads the detail at once or after a statement dialog.
 * ContentLoadTask then replaces the shared message field with the parsed detail, fills an HTML
 * asset template line by line and loads it into the content WebView, starting the embedded player
 * for video messages. When that page finishes loading, visit and recommendation tasks push data
 * into it through javascript: calls, and page scripts call back through JsBridge. The reward
 * dialogs share the dialogShown and videoConfirmFlag flags, and onDestroy cancels the tasks and
 * dismisses the dialogs held in fields.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import b1.ResourceColors;

import cn.dorvebex.core.onekeyshare.customizeshare.CustomizedShareDialog;
import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.emractivity.ViewImageActivity;
import cn.dorvebex.emrandroid.emractivity.ViewVideoActivity;
import cn.dorvebex.emrandroid.videoplayer.GSYBaseActivityDetail;
import cn.dorvebex.emrandroid.videoplayer.video.NormalGSYVideoPlayer;
import cn.dorvebex.emrandroid.videoplayer.video.base.GSYBaseVideoPlayer;
import cn.dorvebex.emrandroid.widget.CircleImageView;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import d4.CreditInfo;
import d4.DebateResult;
import d4.MessageInfo;
import d4.RecommendItem;

import e4.FloatLayoutTask;

import f4.DialogHelper;
import f4.MessageListParser;

import g3.ShareItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k4.PlayerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pg.AppConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import v3.ApiClient;

import y3.AppPrefs;
import y3.LinkRouter;
import y3.NetworkUtil;
import y3.TextSizeUtil;
import y3.ToastUtil;
import y3.UserIdUtil;

import z3.ErrorType;

/**
 * Detail screen built on the player base activity: the overrides below give that base class the
 * embedded player and its configuration, while the rest of the class drives the WebView page, the
 * dialogs and the server calls.
 */
public class MessageDetailActivity extends GSYBaseActivityDetail {

    private static final String TAG = MessageDetailActivity.class.getName();

    // 信息详情
    private MessageInfo message;
    // 来源页面
    private String from;
    // 推送通知类型
    private String pushType;
    // 播放定时器
    private Timer timer;
    /**
     * Read-log id taken from the loaded message. Zero means no log, and then onPause sends no read
     * time; ReadLogTask and ReadTimeTask both receive this value.
     */
    private long readLogId;
    /**
     * Wall-clock start of the current reading span. It is reset in onResume and when content with
     * a log id arrives; onPause subtracts it from the current time to get the milliseconds read.
     */
    private long resumeTime = 0;
    /**
     * Video position in seconds, sent with the read time. The player timer only ever raises it to
     * a larger sampled position, while setHtml5VideoTime overwrites it with whatever the page
     * reports.
     */
    private long videoPosition = 0;
    // 用户token
    private String userToken;
    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     * JsBridge methods run on a WebView background thread and post their view changes through this
     * handler.
     */
    private Handler handler = new Handler();
    // 视频页返回结果标识
    private int resultCode = 0;
    // 已经弹框提示标识
    private int dialogShown = 0;
    // 视频播放时确认
    private int videoConfirmFlag = 0;
    // 全屏播放控件
    private FullscreenChromeClient fullscreenClient;
    // 是否为全屏模式标识
    private boolean fullscreenCustomView = false;
    // 网络类型，2G/3G/4G/wifi
    private int networkType;
    // 播放状态
    private int playingState = 0;
    /**
     * HTML5 full-screen state reported by the page, 1 while full screen and 0 otherwise.
     * setHtml5VideoState flips or sets it and then hides or restores the header and toolbar to
     * match.
     */
    private int fullscreenState = 0;
    private PowerManager.WakeLock wakeLock;
    // 视频播放倍速
    private float speed = 1.2f;
    /**
     * 1 while the header is transparent over the video and 0 while it is opaque.
     * setWin4TransparentStatusBar writes it from the colour resource, and the scroll listener
     * compares it so the style is only reapplied when the scroll crosses the threshold.
     */
    private int headerMode = 0;
    /**
     * Item templates read from assets on first use and then cached. buildVisitListHtml and
     * buildHotListHtml try the read again while the cached value is still empty.
     */
    private String visitListTemplate;
    private String hotListTemplate;
    // 视频地址与封面
    private String videoUrl;
    /**
     * Cover image address for the embedded player. Together with videoUrl it must be set before
     * the player builder runs, because getPlayerConfig reads both.
     */
    private String coverUrl;
    // 视频播放时处理事件
    public Handler playerHandler;

    /**
     * Set to this activity in onCreate and again by the JsBridge constructor. Listeners, dialogs
     * and tasks use it to start activities and inflate views.
     */
    private Context context;
    // view
    private FrameLayout contentLayout;
    private LinearLayout headerLayout;
    private LinearLayout headerWrapLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private View headerDivider;
    private View progressView;
    private WebView contentWebView;
    private LinearLayout supportLayout;
    private WebView surveyWebView;
    private WebView surveyChooseWebView;
    private LinearLayout infoLayout;
    private CircleImageView avatarView;
    private TextView nickText;
    private TextView companyText;
    private TextView titleText;
    private TextView timeText;
    private TextView creditText;
    private TextView creditPackageText;
    private TextView creditTipText;
    private LinearLayout toolbarLayout;
    private LinearLayout surveyLayout;
    private LinearLayout surveyChooseLayout;
    private LinearLayout qaLayout;
    private TextView answerCreditsText;
    private RelativeLayout videoLayout;
    private NormalGSYVideoPlayer videoPlayer;
    private NestedScrollView scrollView;
    private Dialog videoPlayDialog;
    private Dialog confirmDialog;
    private Dialog spareDialog;
    private Dialog lotteryDialog;
    private Dialog mobileDialog;
    private TextView confirmText;
    private TextView resultText;
    private EditText mobileInput;

    // 异步任务
    private LoadMessageTask loadMessageTask;
    /**
     * Each task field is replaced whenever a task of that kind starts, and all of them are
     * cancelled in onDestroy. Several kinds (mobile submit, statement choice, visit choice, vote,
     * like) cancel the running task before starting a new one.
     */
    private ContentLoadTask contentLoadTask;
    private ReadTimeTask readTimeTask;
    private ReadLogTask readLogTask;
    private VideoConfirmTask videoConfirmTask;
    private VisitInfoTask visitInfoTask;
    private VisitChooseTask visitChooseTask;
    private SupportTask supportTask;
    private DebateVoteTask debateVoteTask;
    private MobileSubmitTask mobileSubmitTask;
    private FloatLayoutTask floatLayoutTask;
    /**
     * Three RecommendTask instances that differ only in their type string, which chooses both the
     * request and the page function that receives the result.
     */
    private RecommendTask pageTurnTask;
    private RecommendTask recommendVisitTask;
    private RecommendTask recommendHotTask;

    // 分享按钮
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The id check makes the listener act only for the share button. A click before any
            // message is held records the click and returns without opening the share sheet.
            if (v.getId() == R.id.app_header_share) {
                if (message == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showShareDialog(message);
                SensorsDataAPI.sharedInstance(context).track("emr_detail_share_click", null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Reported to the player base class as its automatic-rotation setting for the detail view.
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    @Override
    public GSYBaseVideoPlayer getVideoPlayer() {
        // Returns the player found in initViews; it stays null until initViews has run.
        return videoPlayer;
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        // 增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Builds the player setup from the current videoUrl and coverUrl with a centre-cropped
        // cover image, caching during play off and touch gestures on. Automatic rotation,
        // landscape lock, the full-screen animation and the full-screen lock are all switched off.
        AppConfig.getInstance().displayImage(coverUrl, imageView);
        String url = videoUrl;
        PlayerConfig playerConfig = new PlayerConfig()
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle("\u89c6\u9891")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(false);
        return playerConfig;
    }

    /**
     * Empty override: this screen adds nothing when the player asks for full screen.
     */
    @Override
    public void clickForFullScreen() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field of the same name. A 101 result opens the mobile dialog
        // when the message has a gift flag and the lottery dialog otherwise, each only if no
        // reward dialog has been shown yet. A 102 result sets videoPlayConfirm to 2, which
        // openVideo2 treats as needing no reward dialog, and sets the field so the back button
        // reports 102 to the caller.
        if (resultCode == 101) {
            if (message.flowGiftFlag > 0) {
                if (dialogShown == 0)
                    showMobileDialog();
            } else {
                if (dialogShown == 0)
                    showLotteryDialog();
            }
        } else if (resultCode == 102) {
            this.resultCode = 1;
            message.videoPlayConfirm = 2;
        }
    }

    /**
     * 创建图文导读弹框
     */
    private Dialog createGuideDialog() {
        // Full-screen guide overlay that closes when its OK image is tapped. requestFeature has to
        // run before setContentView, otherwise the platform throws; the dialog is already showing
        // when it is returned.
        final Dialog dialog = new Dialog(context, R.style.dialog_Fullscree);
        View contentView = LayoutInflater.from(context).inflate(R.layout.mr_message_detail_guide_page, null);
        ImageView okButton = (ImageView) contentView.findViewById(R.id.iv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        return dialog;
    }

    /**
     * rewrite anchor links
     */
    private String convertAnchorLinks(String content) {
        String regex = "<a\\s*href=\\\"([http|https][^>][^\\\"]*)\\\"";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        boolean result = m.find();
        StringBuffer sb = new StringBuffer();
        while (result) {
            String foundLink = m.group(1);
            m.appendReplacement(sb,"<a href=\"javascript:openInMrWeb('" + foundLink + "')\"");
            result = m.find();
        }
        // appendTail adds whatever follows the last match; without it the end of the content would
        // be lost, because appendReplacement only copies text up to each match.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 改写内容中的站内信链接
     */
    private String convertMessageLinks(String content) {
        // Two passes rewrite links to single-message pages, first the show-page form and then the
        // mobile-site form, into calls to openMessageInApp with the message id and an empty
        // source, so those links open inside the app instead of going to an external view.
        Pattern p;
        Matcher m;
        // 展示页站内信
        String regexMr = "href=\\\"https://mr.site.example/show/(.*?)\\\"";
        p = Pattern.compile(regexMr);
        m = p.matcher(content);
        boolean result = m.find();
        StringBuffer sb = new StringBuffer();
        while (result) {
            String foundId = m.group(1);
            int index = foundId.indexOf("?");
            // A query string is cut off at the first '?', so 123?from=x becomes 123. The index > 0
            // test leaves a value that begins with '?' untouched.
            if (index > 0) {
                foundId = foundId.substring(0, index);
            }
            m.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + foundId + ",'')\"");
            result = m.find();
        }
        m.appendTail(sb);
        content = sb.toString();
        // 移动站站内信
        String regexM = "href=\\\"https://m.site.example/mr/message/(.*?)\\\"";
        // The second pass runs over the output of the first, so links already rewritten there no
        // longer match here.
        p = Pattern.compile(regexM);
        m = p.matcher(content);
        result = m.find();
        sb = new StringBuffer();
        while (result) {
            String foundId = m.group(1);
            int index = foundId.indexOf("?");
            if (index > 0) {
                foundId = foundId.substring(0, index);
            }
            m.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + foundId + ",'')\"");
            result = m.find();
        }
        m.appendTail(sb);
        content = sb.toString();
        return content;
    }

    /**
     * 释放WebView
     */
    private void releaseWebView() {
        // Any open full-screen custom view is hidden first, which puts the content WebView back
        // into its parent; then the WebView is hidden and destroyed. The null checks cover a
        // destroy that happens before initViews has assigned these fields.
        if (null != fullscreenClient) {
            fullscreenClient.onHideCustomView();
        }
        if (null != contentWebView) {
            contentWebView.setVisibility(View.GONE);
            contentWebView.destroy();
        }
    }

    private String buildHotListHtml(final ArrayList<RecommendItem> hotList) {
        // Returns an empty string for a null or empty list and also when the template cannot be
        // read, so the caller always has a string to hand to the page.
        if (hotList == null || hotList.size() <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(hotListTemplate)) {
            // The template is read once and cached. If the read failed, the value stays empty and
            // the next call tries again.
            hotListTemplate = readAssetText("mr/message_content_recommend_hot_list_item.html");
        }
        if (TextUtils.isEmpty(hotListTemplate)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hotList.size(); i++) {
            RecommendItem item = hotList.get(i);
            sb.append(fillHotItem(hotListTemplate, item, i));
        }
        return sb.toString();
    }

    private String fillHotItem(String template, final RecommendItem item, int index) {
        // Each placeholder is replaced at every occurrence. A missing source becomes an empty
        // string; the other fields are inserted as they are, so they must be non-null for
        // String.replace to succeed.
        String html = template;
        html = html.replace("${recommend_hot_item_id}", String.valueOf(item.message.id));
        html = html.replace("${recommend_hot_item_title}", item.message.title);
        html = html.replace("${recommend_hot_item_thumb}", item.message.thumb);
        html = html.replace("${recommend_hot_item_hits}", String.valueOf(item.message.hits));
        if (!TextUtils.isEmpty(item.message.from)) {
            html = html.replace("${recommend_hot_item_from}", item.message.from);
        } else {
            html = html.replace("${recommend_hot_item_from}", "");
        }

        // Award markup: positive credits add a span with icon01 when creditType is 1 and icon02
        // otherwise, and flowPackageFlag 1 adds an icon03 span. For example credits 5, type 1 and
        // flag 1 give a +5 icon01 span followed by an empty icon03 span; without creditInfo the
        // placeholder becomes empty.
        StringBuilder sb = new StringBuilder();
        CreditInfo creditInfo = item.creditInfo;
        if (creditInfo != null) {
            if (creditInfo.credits > 0) {
                if (creditInfo.creditType == 1) {
                    sb.append("<span class=\"prize prize_icon01\">+" + item.creditInfo.credits + "</span>");
                } else {
                    sb.append("<span class=\"prize prize_icon02\">+" + item.creditInfo.credits + "</span>");
                }
            }
            if (item.creditInfo.flowPackageFlag == 1) {
                sb.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        html = html.replace("${recommend_hot_item_award}", sb.toString());
        return html;
    }

    private String buildVisitListHtml(final ArrayList<RecommendItem> visitList) {
        // Same flow as buildHotListHtml, but with the visit item template and its own cache field.
        if (visitList == null || visitList.size() <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(visitListTemplate)) {
            visitListTemplate = readAssetText("mr/message_content_recommend_visit_list_item.html");
        }
        if (TextUtils.isEmpty(visitListTemplate)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < visitList.size(); i++) {
            RecommendItem item = visitList.get(i);
            sb.append(fillVisitItem(visitListTemplate, item, i));
        }
        return sb.toString();
    }

    private String fillVisitItem(String template, final RecommendItem item, int index) {
        // Works like fillHotItem but has no hit count, and it also fills the sender's avatar, name
        // and company from item.account, so each visit item needs an account.
        String html = template;
        html = html.replace("${recommend_visit_item_id}", String.valueOf(item.message.id));
        html = html.replace("${recommend_visit_item_title}", item.message.title);
        html = html.replace("${recommend_visit_item_thumb}", item.message.thumb);
        if (!TextUtils.isEmpty(item.message.from)) {
            html = html.replace("${recommend_visit_item_from}", item.message.from);
        } else {
            html = html.replace("${recommend_visit_item_from}", "");
        }
        html = html.replace("${recommend_visit_item_emr_avatar}", item.account.avatar);
        html = html.replace("${recommend_visit_item_emr_manager_name}", item.account.name);
        html = html.replace("${recommend_visit_item_emr_name_cn}", item.account.companyName);

        StringBuilder sb = new StringBuilder();
        CreditInfo creditInfo = item.creditInfo;
        if (creditInfo != null) {
            if (creditInfo.credits > 0) {
                if (creditInfo.creditType == 1) {
                    sb.append("<span class=\"prize prize_icon01\">+" + item.creditInfo.credits + "</span>");
                } else {
                    sb.append("<span class=\"prize prize_icon02\">+" + item.creditInfo.credits + "</span>");
                }
            }
            if (item.creditInfo.flowPackageFlag == 1) {
                sb.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        html = html.replace("${recommend_visit_item_award}", sb.toString());

        return html;
    }

    private String readAssetText(String path) {
        // Reads the whole asset into one buffer sized from available() and decodes it as UTF-8.
        // Any failure is logged and null is returned, which the list builders treat as an empty
        // template.
        String html = null;
        try (InputStream inputStream = getAssets().open(path)) {
            byte[] in = new byte[inputStream.available()];
            inputStream.read(in);
            html = new String(in, "utf8");
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        return html;
    }

    /**
     * 打开视频播放
     */
    private void openVideo2(final String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        boolean confirmBack = false;
        // Reward gating applies only when playPopupFlag is 1 and videoPlayConfirm is neither 1 nor
        // 2. A positive videoDelayCloseTime is then passed on and the video starts for a result.
        // Otherwise a gift flag shows the mobile dialog, or else the lottery dialog, and playback
        // is skipped. Once dialogShown is 1, both of those branches fall through and the video
        // plays plainly, so a second tap after closing the lottery dialog opens the video.
        if (message.playPopupFlag == 1 && (message.videoPlayConfirm != 1 && message.videoPlayConfirm != 2)) {
            if (message.videoDelayCloseTime > 0) {
                bundle.putInt("time_video_delay_close", message.videoDelayCloseTime);
                confirmBack = true;
            } else if (message.flowGiftFlag > 0) {
                if (dialogShown == 0) {
                    showMobileDialog();
                    return;
                }
            } else {  // 默认是抽奖的情形
                if (dialogShown == 0) {
                    showLotteryDialog();
                    return;
                }
            }
        }
        Intent intent = new Intent(context, ViewVideoActivity.class); // 视频播放
        intent.putExtras(bundle);
        // Only the delay-close case uses request code 1, so the video screen's result reaches
        // onActivityResult; in every other case the video opens as a plain activity.
        if (confirmBack == false) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * init view data
     */
    private void bindClickListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Set up in bindClickListeners, which needs the views found by initViews. The back
                // button passes 102 to its caller only when onActivityResult recorded a 102 result
                // earlier, and then finishes.
                if (resultCode == 1) {
                    setResult(102);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 分享按钮
        if (shareButton != null) {
            shareButton.setOnClickListener(shareClickListener);
        }
        // 用户信息
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the sender's account page. message is read at click time, so once loading
                // is done the parsed detail's account is the one passed.
                bundle.putSerializable("mr", message.account);
                Intent intent = new Intent(context, MrAccountHomeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAPI.sharedInstance(context).track("emr_detail_portrait_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 问卷调查
        surveyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                long msgId = message.id;
                // The survey address is built from the user token and the message id. Loading it
                // into surveyWebView lets that view's onPageFinished swap it in over the content.
                String url = ApiClient.SURVEY_URL + userToken + "?skipauth=1" + "&msgid=" + msgId + "&device_type=guide_android";
                WebView webView = surveyWebView;
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView,url);
                SensorsDataAPI.sharedInstance(context).track("emr_detail_answer_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 选择问卷
        surveyChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                long msgId = message.id;
                // Same as the survey entry, but it loads the survey-choice page into its own
                // WebView, whose onPageFinished then shows it over the content.
                String url = "https://mr.service.example/apisurvey/survey-choose/" + userToken + "?skipauth=1" + "&msgid=" + msgId + "&device_type=guide_android";
                WebView webView = surveyChooseWebView;
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                SensorsDataAPI.sharedInstance(context).track("emr_detail_survey_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 问答
        qaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the question list for the sender and this message id; by the time content
                // has loaded, updateToolbarVisibility has copied showAsk onto message.account.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mr", message.account);
                bundle.putLong("msgid", message.id);
                Intent intent = new Intent(context, UserQAListActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                SensorsDataAPI.sharedInstance(context).track("emr_detail_letter_click", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 往上下滚动页面
        final int threshold = videoPlayer.getLayoutParams().height;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Messages without a video keep the opaque header that ContentLoadTask chose for
                // them.
                if (TextUtils.isEmpty(message.videoUrl)) {
                    return;
                }
                if (scrollY <= threshold) {
                    if (headerMode == 0) {
                        headerMode = 1;
                        applyHeaderStyle(headerMode);
                    }
                } else {
                    if (headerMode == 1) {
                        headerMode = 0;
                        applyHeaderStyle(headerMode);
                    }
                }
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        // 透明状态栏
        setWin4TransparentStatusBar(android.R.color.transparent);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerWrapLayout = (LinearLayout) findViewById(R.id.layout_header_wrap);
        // Posted so it runs after layout, when the header wrapper has a measured height; it only
        // logs that height.
        headerWrapLayout.post(new Runnable() {
            @Override
            public void run() {
                Log.e("height", "" + headerWrapLayout.getHeight());
            }
        });
        backButton = (ImageView) findViewById(R.id.app_header_left);
        shareButton = (ImageView) findViewById(R.id.app_header_share);
        headerDivider = findViewById(R.id.header_divider);
        progressView = findViewById(R.id.progress_loading);

        // 内容
        supportLayout = (LinearLayout) findViewById(R.id.layout_web_content);
        contentWebView = (WebView) findViewById(R.id.wv_content);
        // Hidden until ContentLoadTask has loaded the filled template; that task's finally block
        // shows it again.
        contentWebView.setVisibility(View.GONE);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsBridge under the name newslistener. JavaScript is enabled on the
        // line before so those scripts can run at all.
        contentWebView.addJavascriptInterface(new JsBridge(context), "newslistener");
        // Kept in a field so releaseWebView can close an open full-screen video before the view is
        // destroyed.
        fullscreenClient = new FullscreenChromeClient();
        contentWebView.setWebChromeClient(fullscreenClient);
        contentWebView.setWebViewClient(new WebViewClient() {
            // Runs each time the content page finishes loading. A gift message without a
            // delay-close time opens the mobile dialog at once, unless a reward dialog was already
            // shown.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 发放奖励，自动弹框
                if (message.flowGiftFlag > 0 && message.videoDelayCloseTime == 0 && dialogShown == 0) {
                    showMobileDialog();
                }
                // link render
                if (message.linkList != null && message.linkList.size() > 0) {
                    final WebView webView = contentWebView;
                    webView.loadUrl("javascript:setLinkInfo(1)");
                    JSHookAop.loadUrl(webView,"javascript:setLinkInfo(1)");
                }
                // visit
                visitInfoTask = new VisitInfoTask(message);
                visitInfoTask.execute();
                // page turn
                pageTurnTask = new RecommendTask(message.id, "previous_and_next");
                pageTurnTask.execute();
                // recommend visit
                recommendVisitTask = new RecommendTask(message.id, "recommend_visit");
                recommendVisitTask.execute();
                // recommend hot
                recommendHotTask = new RecommendTask(message.id, "recommend_hot_except_visit");
                recommendHotTask.execute();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation other than a blank page is handed to an external VIEW intent, and
                // true is returned in every case, so the content WebView never leaves the loaded
                // template. A URL that no app can handle is only logged.
                if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
                return true;
            }
        });

        surveyWebView = (WebView) findViewById(R.id.wv_survey);
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        surveyWebView.setScrollbarFadingEnabled(false);
        surveyWebView.setHorizontalScrollBarEnabled(false);
        surveyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The survey page closes itself by navigating to ymt::close or ymt::close::true,
                // compared without regard to case after splitting on ::. For example YMT::Close
                // splits into two parts and matches, which restores the content, toolbar and
                // header. Returning true for every URL keeps this WebView from loading any of
                // them.
                if (!TextUtils.isEmpty(url)) {
                    String[] arr = url.split("::");
                    if (arr.length == 2 && arr[0].equalsIgnoreCase("ymt") && arr[1].equalsIgnoreCase("close")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                answerCreditsText.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                        headerWrapLayout.setVisibility(View.VISIBLE);
                    } else if (arr.length == 3 && arr[0].equalsIgnoreCase("ymt")
                            && arr[1].equalsIgnoreCase("close") && arr[2].equalsIgnoreCase("true")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                answerCreditsText.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                        headerWrapLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }

            // Once a survey page has loaded, it takes over the screen: the choice view, content
            // scroll view, toolbar and header are hidden and the survey is shown.
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surveyChooseWebView.setVisibility(View.GONE);
                        toolbarLayout.setVisibility(View.GONE);
                        surveyWebView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        headerWrapLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        surveyWebView.setWebChromeClient(new WebChromeClient() {
            // Page alerts appear as a native dialog that cannot be cancelled, so the page resumes
            // only after OK confirms the JsResult. Returning true tells the WebView the alert has
            // been handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("javaScript dialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        surveyChooseWebView = (WebView) findViewById(R.id.wv_survey_choose);
        surveyChooseWebView.getSettings().setJavaScriptEnabled(true);
        surveyChooseWebView.setScrollbarFadingEnabled(false);
        surveyChooseWebView.setHorizontalScrollBarEnabled(false);
        surveyChooseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same close protocol as the survey view, plus ymt::jump::target, which opens the
                // target in a separate web activity with a fixed title. For example
                // ymt::jump::page splits into three parts and passes page as the url extra.
                if (!TextUtils.isEmpty(url)) {
                    String[] arr = url.split("::");
                    if (arr.length == 2 && arr[0].equalsIgnoreCase("ymt") && arr[1].equalsIgnoreCase("close")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                surveyChooseWebView.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                        headerWrapLayout.setVisibility(View.VISIBLE);
                    } else if (arr.length == 3 && arr[0].equalsIgnoreCase("ymt")
                            && arr[1].equalsIgnoreCase("close") && arr[2].equalsIgnoreCase("true")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                surveyChooseWebView.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                        headerWrapLayout.setVisibility(View.VISIBLE);
                    } else if (arr.length == 3 && arr[0].equalsIgnoreCase("ymt") && arr[1].equalsIgnoreCase("jump")) {
                        // 跳转到资料展示页面
                        Intent intent = new Intent(context, MrSurveyChooseWebViewActivity.class);
                        intent.putExtra("url", arr[2]);
                        intent.putExtra("title", "资料展示");
                        context.startActivity(intent);
                    }
                }
                return true;
            }

            // The choice page takes over the screen the same way as the survey, but hides the
            // survey view rather than itself.
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surveyWebView.setVisibility(View.GONE);
                        surveyChooseWebView.setVisibility(View.VISIBLE);
                        toolbarLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        headerWrapLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        surveyChooseWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示：")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });

        infoLayout = (LinearLayout) findViewById(R.id.layout_mr_info);
        avatarView = (CircleImageView) infoLayout.findViewById(R.id.iv_user_avatar);
        nickText = (TextView) infoLayout.findViewById(R.id.tv_user_nick);
        companyText = (TextView) infoLayout.findViewById(R.id.tv_company);
        titleText = (TextView) infoLayout.findViewById(R.id.tv_title);
        timeText = (TextView) infoLayout.findViewById(R.id.tv_time);
        creditText = (TextView) infoLayout.findViewById(R.id.tv_credit);
        creditPackageText = (TextView) infoLayout.findViewById(R.id.tv_credit_package);
        creditTipText = (TextView) infoLayout.findViewById(R.id.tv_credit_tip);
        // The intent must carry a message: its title and date fill the header before the detail
        // arrives.
        titleText.setText(message.title);
        timeText.setText(message.date);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar);
        surveyLayout = (LinearLayout) findViewById(R.id.layout_survey);
        surveyChooseLayout = (LinearLayout) findViewById(R.id.layout_survey_choose);
        qaLayout = (LinearLayout) findViewById(R.id.layout_qa);
        answerCreditsText = (TextView) findViewById(R.id.tv_answer_credits);

        // 发送账号信息
        if (message.account != null) {
            // Sender header filled from the passed message when it has an account; ContentLoadTask
            // fills it later only if the nick is still empty.
            final String userAvatar = message.account.avatar;
            if (!TextUtils.isEmpty(userAvatar))
                AppConfig.getInstance().displayImage(userAvatar, avatarView);
            nickText.setText(message.account.name);
            // remove sup label
            final String companyName = message.account.companyName.replaceAll("<sup>", "").replaceAll("</sup>", "");
            companyText.setText(companyName);
        }

        // 视频播放布局
        videoLayout = (RelativeLayout) findViewById(R.id.web_top_layout_video);
        videoPlayer = (NormalGSYVideoPlayer) findViewById(R.id.web_player);
        scrollView = (NestedScrollView) findViewById(R.id.web_top_layout);
        // Stays invisible until ContentLoadTask learns that the message has a video; for other
        // messages it becomes GONE.
        videoLayout.setVisibility(View.INVISIBLE);

        // 隐藏视频播放页标题栏
        hideVideoTitleBar();

        // 视频播放时处理事件
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // getData returns an empty Bundle when none was set, so a message without msg_type
                // reads 0 and matches no case. Type 1 applies a new speed to the player, type 2
                // stores the mobile-data confirmation and type 3 starts the read log.
                int msgType = 1;
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    msgType = bundle.getInt("msg_type");
                }
                switch (msgType) {
                    case 1: // 倍速变化
                        speed = bundle.getFloat("speed");
                        videoPlayer.setSpeed(speed);
                        videoPlayer.setSpeedPlaying(speed, true);
                        break;
                    case 2: // 流量播放确认
                        // Read by JsBridge.openVideo and setHtml5VideoState: any non-zero value
                        // skips the mobile-data dialog.
                        videoConfirmFlag = bundle.getInt("is_video_play_confirm");
                        break;
                    case 3: // 开始记录观看
                        startWatchTask();
                        break;
                }
            }
        };
        videoPlayer.setHandler(playerHandler);
    }

    private void hideVideoTitleBar() {

        // The player's own title and back button are hidden because this activity's header
        // supplies both.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
    }

    /**
     * 应用头部样式，透明（背景无色、按钮白色）或不透明（背景色）
     */
    private void applyHeaderStyle(int headerMode) {
        // 透明模式
        if (headerMode == 1) {
            // Mode 1 is transparent: clear status bar and header, no divider, white-tinted buttons
            // and no title. Mode 0 uses the header background for both bars, shows the divider,
            // clears the tint and shows message.title. In both cases setWin4TransparentStatusBar
            // rewrites the headerMode field to match, and the header wrapper becomes visible again
            // after a survey hid it.
            setWin4TransparentStatusBar(android.R.color.transparent);
            headerLayout.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent));
            headerDivider.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.header_btn_back_n);
            shareButton.setColorFilter(ResourceColors.getColor(context.getResources(), R.color.white, null));
            backButton.setColorFilter(ResourceColors.getColor(context.getResources(), R.color.white, null));
            setHeaderTitle("");
        } else {
            setWin4TransparentStatusBar(R.drawable.app_header_bg);
            headerLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.app_header_bg));
            headerDivider.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.header_btn_back_n);
            shareButton.clearColorFilter();
            backButton.clearColorFilter();
            setHeaderTitle(message.title);
        }
        headerWrapLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 修改底栏显示
     */
    private void updateToolbarVisibility() {

        // The toolbar is shown only when asking, the survey or the survey choice is enabled; when
        // all three are 0, its visibility is left as it was. showAsk is copied onto
        // message.account, so an account is required here. If only asking is on, its entry fills
        // the bar: showAsk 1, showSurvey 0 and showSurveyChoose 0 give one full-width entry.
        if (message.showAsk == 1 || message.showSurvey == 1 || message.showSurveyChoose == 1) {
            toolbarLayout.setVisibility(View.VISIBLE);
            if (message.showAsk == 0) {
                // 隐藏问答功能
                message.account.showAsk = 0;
                qaLayout.setVisibility(View.GONE);
            } else {
                message.account.showAsk = 1;
                // 调整显示
                if (message.showSurvey == 0 && message.showSurveyChoose == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    qaLayout.setLayoutParams(params);
                }
                qaLayout.setVisibility(View.VISIBLE);
            }
            if (message.showSurvey == 0)
                surveyLayout.setVisibility(View.GONE);
            if (message.showSurveyChoose == 0)
                surveyChooseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 抽奖窗口
     */
    private void showLotteryDialog() {
        // The dialog is built once and reused. Draw opens the lottery screen with request code 2
        // and the message id captured when the dialog was built. dialogShown is set to 1, so
        // openVideo2, onActivityResult and onPageFinished open no further reward dialog.
        if (lotteryDialog == null) {
            final long msgId = message.id;
            View.OnClickListener draw = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    lotteryDialog.dismiss();
                    // 转到抽奖
                    Bundle bundle = new Bundle();
                    bundle.putLong("msgid", msgId);
                    Intent intent = new Intent(context, LotteryDrawActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            View.OnClickListener cancel = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    lotteryDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            lotteryDialog = DialogHelper.createLotteryDialog(context, draw, cancel);
        }

        lotteryDialog.show();
        dialogShown = 1;
    }

    /**
     * 显示手机获取奖品窗口
     */
    private void showMobileDialog() {
        TextView messageText = null;
        LinearLayout prizeLayout;
        TextView messageConfirmText;
        // The first call builds the dialog: the close image and the message confirm text dismiss
        // it, and the confirm button submits the number entered.
        if (mobileDialog == null) {
            mobileDialog = new Dialog(context, R.style.dialog_translucent);
            Window window = mobileDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            window.setAttributes(lp);
            // The width wraps the content while the existing height is kept.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
            mobileDialog.setCanceledOnTouchOutside(true);     // 点击外部Dialog消失
            View contentView = LayoutInflater.from(context).inflate(R.layout.mr_dialog_mobile_package, null);
            ImageView closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
            prizeLayout = (LinearLayout) contentView.findViewById(R.id.layout_prize);
            messageText = (TextView) contentView.findViewById(R.id.tv_message);
            messageConfirmText = (TextView) contentView.findViewById(R.id.tv_message_confirm);
            resultText = (TextView) contentView.findViewById(R.id.tv_result);
            confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
            mobileInput = (EditText) contentView.findViewById(R.id.et_mobile);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mobileDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });  // 关闭
            messageConfirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mobileDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String mobile = mobileInput.getText().toString();
                    // An empty number is ignored. A submit still running is cancelled before a new
                    // one starts, so only the latest number's result updates the dialog.
                    if (TextUtils.isEmpty(mobile)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mobileSubmitTask != null) {
                        mobileSubmitTask.cancel(true);
                    }
                    mobileSubmitTask = new MobileSubmitTask(message.id, mobile);
                    mobileSubmitTask.execute();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mobileDialog.setContentView(contentView);
        } else {
            prizeLayout = null;
            messageConfirmText = null;
        }

        // flowGiftFlag 1 shows the server message with a confirm text that only closes the dialog.
        // flowGiftFlag 2 shows the message with the prize layout and hides that confirm text.
        if (message.flowGiftFlag == 1) {
            messageText.setText(message.flowGiftMessage);
            messageConfirmText.setVisibility(View.VISIBLE);
        } else if (message.flowGiftFlag == 2) {
            messageText.setText(message.flowGiftMessage);
            messageConfirmText.setVisibility(View.GONE);
            prizeLayout.setVisibility(View.VISIBLE);
        }

        mobileDialog.show();
        // Records that a reward dialog has been shown, which stops the automatic openings in
        // openVideo2, onActivityResult, onPageFinished and setHtml5VideoTime.
        dialogShown = 1;
    }

    /**
     * 显示视频播放确认
     */
    private void showVideoPlayDialog() {
        // A fresh dialog is built on each call. Cancel resets videoConfirmFlag to 0 and pauses the
        // page video; confirm sets it to 1, plays the page video and starts the read log. Once the
        // flag is 1, openVideo and setHtml5VideoState skip this dialog.
        videoPlayDialog = new Dialog(context, R.style.dialog_translucent);
        Window window = videoPlayDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
        videoPlayDialog.setCanceledOnTouchOutside(true);     // 点击外部Dialog消失

        View contentView = LayoutInflater.from(context).inflate(R.layout.mr_dialog_video_play, null);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                videoPlayDialog.dismiss();
                videoConfirmFlag = 0;
                // The JavaScript call is posted to the handler, so it runs on the main thread
                // after the click handler returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.loadUrl("javascript:pauseVideo()");
                        JSHookAop.loadUrl(contentWebView,"javascript:pauseVideo()");
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                videoPlayDialog.dismiss();
                videoConfirmFlag = 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.loadUrl("javascript:playVideo()");
                        JSHookAop.loadUrl(contentWebView,"javascript:playVideo()");
                        startWatchTask();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        videoPlayDialog.setContentView(contentView);
        videoPlayDialog.show();
    }

    /**
     * show share dialog
     */
    private void showShareDialog(MessageInfo info) {
        // Shares the message's show-page link to two platforms from a bottom sheet. The share text
        // is the title with its HTML removed, followed by ~ and the link. The sheet has no window
        // background, sits at the bottom and spans the display width.
        final String linkUrl = "https://mr.site.example/show/" + info.id;
        List<ShareItem> platforms = new ArrayList<ShareItem>(2);
        // wechat
        ShareItem wechatItem = new ShareItem(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false);
        platforms.add(wechatItem);
        // wechat moments
        ShareItem wechatMomentsItem = new ShareItem(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false);
        platforms.add(wechatMomentsItem);
        // share dialog
        CustomizedShareDialog.ShareDialogCompanion.Builder builder = new CustomizedShareDialog.ShareDialogCompanion.Builder(this)
                .withPlatforms(platforms)
                .setImagePath("")
                .setTitle(info.title)
                .setTitleUrl(linkUrl)
                .setUrl(linkUrl)
                .setText(Html.fromHtml(info.title) + "~" + linkUrl)
                .setSite(getString(R.string.app_name))
                .setSiteUrl(getString(R.string.app_name))
                .setWxPath("")
                .setIsNetImage("0");
        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = windowManager.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * 开始记录视频播放
     */
    private void startWatchTask() {
        // Sends a new read-log request with the current readLogId on every call. The player's type
        // 3 message, the mobile-data confirm button and the page's play states all call it.
        readLogTask = new ReadLogTask(readLogId);
        readLogTask.execute();
    }

    /**
     * 通过反射暂停或恢复内容WebView
     */
    private void pauseOrResumeWebView(boolean pause) { // pause就是true，resume就是false
        // Calls WebView.onPause or onResume on the content view by reflection. Any exception is
        // swallowed, so the lifecycle callback carries on either way.
        String methodName = pause ? "onPause" : "onResume";
        String className = "android.webkit.WebView";
        try {
            Class ownerClass = Class.forName(className);

            Method method = ownerClass.getMethod(methodName);
            method.invoke(contentWebView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews looks up views, context must
        // be set before JsBridge and the listeners use it, and bindClickListeners needs the views
        // from initViews. The statement check then decides whether content loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr_mr_message_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            message = (MessageInfo) bundle.getSerializable("data");
            from = bundle.getString("from");
            pushType = bundle.getString("push_type");
        }
        context = this;
        // A missing token becomes an empty string, and every request below sends that value.
        userToken = AppPrefs.user.getString("user_token", "");
        initViews();
        bindClickListeners();
        if (loadMessageTask != null)
            loadMessageTask.cancel(true);
        loadMessageTask = new LoadMessageTask(message);
        loadMessageTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any full-screen video and destroys the content WebView, then drops pending player
        // messages with what codes 1 to 3.
        releaseWebView();
        playerHandler.removeMessages(1);
        playerHandler.removeMessages(2);
        playerHandler.removeMessages(3);
        // Cancelling the timer stops the position sampling that ContentLoadTask started for a
        // video message.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Each task is cancelled with interruption and cleared, and each dialog is dismissed, so a
        // cancelled task's onPostExecute no longer runs against destroyed views and no dialog
        // window stays attached.
        if (null != contentLoadTask) {
            contentLoadTask.cancel(true);
            contentLoadTask = null;
        }
        if (null != readTimeTask) {
            readTimeTask.cancel(true);
            readTimeTask = null;
        }
        if (null != readLogTask) {
            readLogTask.cancel(true);
            readLogTask = null;
        }
        if (null != loadMessageTask) {
            loadMessageTask.cancel(true);
            loadMessageTask = null;
        }
        if (null != videoConfirmTask) {
            videoConfirmTask.cancel(true);
            videoConfirmTask = null;
        }
        if (null != visitInfoTask) {
            visitInfoTask.cancel(true);
            visitInfoTask = null;
        }
        if (null != visitChooseTask) {
            visitChooseTask.cancel(true);
            visitChooseTask = null;
        }
        if (null != supportTask) {
            supportTask.cancel(true);
            supportTask = null;
        }
        if (null != debateVoteTask) {
            debateVoteTask.cancel(true);
            debateVoteTask = null;
        }
        if (null != mobileSubmitTask) {
            mobileSubmitTask.cancel(true);
            mobileSubmitTask = null;
        }
        if (null != pageTurnTask) {
            pageTurnTask.cancel(true);
            pageTurnTask = null;
        }
        if (null != recommendVisitTask) {
            recommendVisitTask.cancel(true);
            recommendVisitTask = null;
        }
        if (null != recommendHotTask) {
            recommendHotTask.cancel(true);
            recommendHotTask = null;
        }
        if (null != floatLayoutTask) {
            floatLayoutTask.cancel(true);
            floatLayoutTask = null;
        }
        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (null != spareDialog) {
            spareDialog.dismiss();
            spareDialog = null;
        }
        if (null != lotteryDialog) {
            lotteryDialog.dismiss();
            lotteryDialog = null;
        }
        if (null != mobileDialog) {
            mobileDialog.dismiss();
            mobileDialog = null;
        }
        if (null != videoPlayDialog) {
            videoPlayDialog.dismiss();
            videoPlayDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the content page, then reports the time since resumeTime in whole seconds
        // together with the current video position. For example a span of 65,400 ms reports 65
        // seconds; nothing is sent until a log id is known.
        pauseOrResumeWebView(true);
        long deltaTime = System.currentTimeMillis() - resumeTime;
        if (readLogId > 0 && deltaTime > 0) {
            readTimeTask = new ReadTimeTask(readLogId, deltaTime / 1000, videoPosition);
            readTimeTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pauseOrResumeWebView(false);
        // Starts a new reading span, so onPause reports each foreground period separately.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the page again once the activity is no longer visible.
        pauseOrResumeWebView(true);
    }

    /**
     * 设置标题
     */
    protected void setHeaderTitle(String title) {
        // The title view is looked up on each call and may be absent from the layout, hence the
        // null check.
        TextView headerTitle = (TextView) findViewById(R.id.app_header_title);
        if (headerTitle != null) headerTitle.setText(title);
    }

    /**
     * 设置透明状态栏
     */
    protected void setWin4TransparentStatusBar(int res) {
        // initViews calls this before the header fields are assigned, so it finds them itself. It
        // lays the content under the status bar and sets the bar colour from res. The second
        // setSystemUiVisibility call replaces the flags of the first, leaving light status-bar
        // icons with full-screen layout. The header wrapper then gets a top margin equal to the
        // status-bar height, which requires FrameLayout parameters.
        if (headerLayout == null) {
            headerLayout = (LinearLayout) findViewById(R.id.header);
        }
        if (headerWrapLayout == null) {
            headerWrapLayout = (LinearLayout) findViewById(R.id.layout_header_wrap);
        }
        // 透明状态栏
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(res));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (res == android.R.color.transparent) {
            // Only the transparent colour resource gives mode 1; any other resource, such as the
            // header background, gives 0.
            headerMode = 1;
        } else {
            headerMode = 0;
        }
        // 重置标题Margin
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerWrapLayout.getLayoutParams();
        lp.setMargins(0, NetworkUtil.getStatusBarHeight(this), 0, 0);
        headerWrapLayout.setLayoutParams(lp);
    }

    /**
     * 浏览内容异步任务
     */
    private class ContentLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Fetches the full detail for one message. The network type code is turned into a name
         * sent with the request: 1 wifi, 2 2G, 3 3G, 4 4G and anything else an empty string, so
         * code 3 sends 3G.
         */
        private long messageId;
        private String from;
        private String networkName;
        private String pushType;
        private Exception error;
        private boolean loaded = false;

        ContentLoadTask(long messageId, int networkType, String from, String pushType) {
            this.messageId = messageId;
            this.from = from;
            this.pushType = pushType;
            switch (networkType) {
                case 1:
                    networkName = "wifi";
                    break;
                case 2:
                    networkName = "2G";
                    break;
                case 3:
                    networkName = "3G";
                    break;
                case 4:
                    networkName = "4G";
                    break;
                default:
                    networkName = "";
                    break;
            }
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                // loaded is set in onPreExecute on the main thread before this runs. With no
                // network no request is made and null is returned.
                if (loaded) {
                    result = ApiClient.getMessageDetail(userToken, messageId, networkName, from, pushType);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden first. No network, a request error, an empty body or success
            // false each end the method here, with a toast for the network and error cases and for
            // a failure that carries a message.
            progressView.setVisibility(View.GONE);
            if (!loaded) {
                ToastUtil.showError(MessageDetailActivity.this, "网络连接不可用，请稍后再试", ErrorType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                // The parsed detail replaces the shared message field, so everything afterwards,
                // including JsBridge and the reward dialogs, works on the server's version.
                message = MessageListParser.parseMessage(jsonObject.getJSONObject("detail"));
                scrollView.setVisibility(View.VISIBLE);
                // 分享按钮显示
                if (message.shareFlag == 1) {
                    // shareFlag 1 shows the share button; otherwise it becomes invisible and keeps
                    // its space in the header.
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.INVISIBLE);
                }
                // floating view
                if (message.account != null) {
                    View floatLayout = findViewById(R.id.layout_float);
                    // The floating layout is loaded by its own task for the sender and message
                    // ids.
                    floatLayoutTask = new FloatLayoutTask(context, floatLayout, message.account.id, message.id);
                    floatLayoutTask.execute();
                }
                // 视频播放
                if (!TextUtils.isEmpty(message.videoUrl)) {
                    //图文导读
                    int loginUserId = UserIdUtil.getUserId(context);
                    // The guide overlay appears once per logged-in user id: the flag key ends with
                    // that id, so another account on the same device sees it again.
                    boolean isShowed = AppPrefs.common.getBoolean("is_showed_mr_detail_page_" + loginUserId, false);
                    if (!isShowed) {
                        createGuideDialog();
                        SharedPreferences.Editor editor = AppPrefs.common.edit();
                        editor.putBoolean("is_showed_mr_detail_page_" + loginUserId, true);
                        editor.apply();
                    }
                    // The header starts out transparent over the video.
                    applyHeaderStyle(1);

                    videoLayout.setVisibility(View.VISIBLE);
                    // These fields must be set before initVideoBuilderMode, because
                    // getPlayerConfig reads them.
                    videoUrl = message.videoUrl;
                    coverUrl = message.videoThumb;
                    // 设置url，cover
                    initVideoBuilderMode();
                    // 设置播放倍速
                    videoPlayer.setSpeedPlaying(speed, true);
                    // The speed label shows the float as text, so 1.2 gives 1.2X. Clicking the
                    // start button then begins playback without user action.
                    videoPlayer.getSpeedButton().setText(speed + "X");
                    videoPlayer.getStartButton().performClick();
                    timer = new Timer();
                    // Every second, after a one-second delay, the timer thread samples the playing
                    // position in whole seconds and keeps the largest value. For example after
                    // watching to 30 s and seeking back to 10 s, videoPosition stays 30.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            IMediaPlayer mediaPlayer = GSYVideoManager.instance()
                                    .getMediaPlayer();
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                long time = mediaPlayer.getCurrentPosition() / 1000;
                                if (time > videoPosition) {
                                    videoPosition = time;
                                }
                            }
                        }
                    }, 1000, 1000);  // 每秒统计一次视频已经播放过的时间
                } else {
                    // Without a video the header is opaque and the content is pushed below it by a
                    // top margin of header height plus status-bar height, for example 144 px plus
                    // 72 px gives a 216 px margin.
                    applyHeaderStyle(0);
                    setHeaderTitle(message.title);
                    videoLayout.setVisibility(View.GONE);
                    int headerHeight = headerLayout.getHeight()
                            + NetworkUtil.getStatusBarHeight(context);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, headerHeight, 0, 0);
                    supportLayout.setLayoutParams(lp);
                }
                if (message.answerCredits > 0) {
                    // The answer reward is shown as +credits with an icon chosen by the award
                    // type.
                    answerCreditsText.setText("+" + message.answerCredits);
                    if (message.answerAwardType == 1)
                        answerCreditsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_toolbar_ic_maili, 0);
                    else
                        answerCreditsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_icon_score, 0);
                }
                // Fills the sender header only when initViews could not, because the passed
                // message had no account.
                if (TextUtils.isEmpty(nickText.getText().toString()) && message.account != null) {
                    final String userAvatar = message.account.avatar;
                    if (!TextUtils.isEmpty(userAvatar))
                        AppConfig.getInstance().displayImage(userAvatar, avatarView);
                    nickText.setText(message.account.name);
                    // remove sup label
                    final String companyName = message.account.companyName.replaceAll("<sup>", "").replaceAll("</sup>", "");
                    companyText.setText(companyName);
                }

                // credits
                String creditsInfo = "";
                // awardStatus 1 shows +credits with an icon chosen by award type; 2 shows the bare
                // number, with an icon only when credits are positive; any other status shows
                // nothing. For example status 1 with 10 credits gives +10, and status 2 with 0
                // credits gives 0 and no icon.
                boolean creditsDisplayed = false;
                boolean creditsPackageDisplayed = false;
                switch (message.awardStatus) {
                    case 1:
                        if (message.awardType == 1)
                            creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_ic_maili, 0);
                        else
                            creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_ic_score, 0);
                        creditsInfo = "+" + message.credits;
                        creditsDisplayed = true;
                        break;
                    case 2:
                        if (message.awardType == 1) {
                            if (message.credits > 0) {
                                creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_ic_maili, 0);
                            }
                        } else {
                            if (message.credits > 0) {
                                creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mr_ic_score, 0);
                            }
                        }
                        creditsInfo = String.valueOf(message.credits);
                        creditsDisplayed = true;
                        break;
                    default:
                        break;
                }
                creditText.setText(creditsInfo);
                // creditsPackage
                if (message.videoPlayConfirm == 2) {
                    // With videoPlayConfirm 2 a package part counts as shown, and a / separator
                    // follows the credits if those are shown; otherwise the package text is
                    // hidden.
                    if (creditsDisplayed == true) {
                        creditPackageText.setText("/");
                    }
                    creditsPackageDisplayed = true;
                } else {
                    creditPackageText.setVisibility(View.GONE);
                }
                // 积分状态显示
                final String labelInvalid = "（奖励已失效）";
                // The status tip appears only when credits or a package are shown: an invalid
                // award gets the first label, and any other status gets the second.
                final String labelReceived = "（已领取）";
                String creditsStatus = "";
                if (creditsDisplayed == true || creditsPackageDisplayed == true) {
                    if ("invalid".equals(message.awardStatusDesc)) {
                        creditsStatus = labelInvalid;
                    } else {
                        creditsStatus = labelReceived;
                    }
                    creditTipText.setText(creditsStatus);
                }

                // handle message content
                String messageContent = message.content;
                // Each self-closing img tag gets an onload that calls resizeImage, and tags whose
                // attributes contain ppt_pic also open the image on click. For example <img
                // src=a.png class=ppt_pic/> gains both handlers, while tags that do not end in />
                // are left alone.
                if (!TextUtils.isEmpty(messageContent)) {
                    String regex = "<img ([^>]+)/>";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(messageContent);
                    boolean result1 = m.find();
                    StringBuffer sb = new StringBuffer();
                    while (result1) {
                        String matchedContent = m.group(1);
                        if (matchedContent.contains("ppt_pic")) {
                            m.appendReplacement(sb, "<img " + matchedContent + " onload='resizeImage(this);' onclick='openImage(this.src)' />");
                        } else {
                            m.appendReplacement(sb, "<img " + matchedContent + " onload='resizeImage(this);' />");
                        }
                        result1 = m.find();
                    }
                    m.appendTail(sb);
                    messageContent = sb.toString();
                    // rewrite msg link
                    messageContent = convertMessageLinks(messageContent);
                    // rewrite anchor
                    messageContent = convertAnchorLinks(messageContent);
                    // Link rewriting runs after the image pass, and the result is stored back so
                    // the template fill below uses it.
                    message.content = messageContent;
                }
            } catch (JSONException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
            if (message != null) {
                // Runs even when JSON parsing failed above, with whatever message is held at that
                // point. A positive log id resets resumeTime, so the first reading span starts
                // when the content loads.
                readLogId = message.logId;
                if (readLogId > 0) {
                    resumeTime = System.currentTimeMillis();
                }
                if (message.account != null) {
                // The allow flags are copied onto the account, so screens opened with
                // message.account carry them.
                if (message.allowAnswerLetter == 0)
                    message.account.showAnswerLetter = 0;
                else
                    message.account.showAnswerLetter = 1;
                if (message.allowFollowArticle == 0)
                    message.account.showFollowArticle = 0;
                else
                    message.account.showFollowArticle = 1;
                }
                timeText.setText(message.date);
                updateToolbarVisibility();

                // 显示消息内容
                BufferedReader reader = null;
                // The template is read line by line; readLine drops the line breaks and they are
                // not added back. Four independent groups of checks run on each line, so one line
                // can be changed by more than one group, and setting it to an empty string drops
                // the line.
                InputStreamReader isr = null;
                try {
                    String lineTxt;
                    isr = new InputStreamReader(getResources().getAssets().open("mr/message_content.html"));
                    reader = new BufferedReader(isr);
                    StringBuffer content = new StringBuffer();
                    while ((lineTxt = reader.readLine()) != null) {
                        // stat js
                        if (lineTxt.contains("${stat_js}")) {
                            // Inserts the sender's statistics script, or nothing when it is empty.
                            lineTxt = lineTxt.replace("${stat_js}", !TextUtils.isEmpty(message.account.statJs) ? message.account.statJs : "");
                        } else if (lineTxt.contains("${head_title}")) {
                            lineTxt = lineTxt.replace("${head_title}", message.title.replaceAll("<sup>", "").replaceAll("</sup>", ""));
                        } else if (lineTxt.contains("${NewsTitle}")) {
                            // The title, credits and date lines are dropped; those values are
                            // shown in the native header views instead.
                            lineTxt = "";
                        } else if (lineTxt.contains("${NewsContent}")) {
                            // The content placed here is the HTML rewritten above.
                            lineTxt = lineTxt.replace("${NewsContent}", message.content);
                        } else if (lineTxt.contains("${MrCustomMsg}")) {
                            String mrCustomMsg = message.account.customMessage;
                            if (!TextUtils.isEmpty(mrCustomMsg)) {
                                lineTxt = lineTxt.replace("${MrCustomMsg}", mrCustomMsg);
                            } else {
                                lineTxt = "";
                            }
                        } else if (lineTxt.contains("${credits}") || lineTxt.contains("${date}")) {
                            lineTxt = "";
                        } else if (lineTxt.contains("${AeContent}")) {
                            if (TextUtils.isEmpty(message.aeContent)) {
                                lineTxt = "";
                            } else {
                                lineTxt = lineTxt.replace("${AeContent}", message.aeContent);
                            }
                        } else if (lineTxt.contains("${Support}")) {
                            // A message not yet liked gets a link that calls doSupport and shows
                            // the current count; once liked, the link carries the active icon
                            // class and no onclick.
                            if (message.supported == 0) {
                                lineTxt = lineTxt.replace("${Support}",
                                        "<a id=\"a_support\" class=\"thumb\" href=\"javascript:void(0)\" onclick=\"doSupport()\"><span id=\"span_support_cnt\">" + message.supportCount + "</span></a>");
                            } else {
                                lineTxt = lineTxt.replace("${Support}",
                                        "<a id=\"a_support\" class=\"thumb thumb_icon\" href=\"javascript:void(0)\"><span id=\"span_support_cnt\">" + message.supportCount + "</span></a>");
                            }
                        }
                        // extend
                        if (lineTxt.contains("${AD_THUMB}")) {
                            // The ad image line is kept only when there is an ad thumb, the
                            // image-video line is always dropped, and the vote title appears only
                            // when it is enabled and not empty.
                            if (!TextUtils.isEmpty(message.adThumb)) {
                                lineTxt = lineTxt.replace("${AD_THUMB}", "<img src=\"" + message.adThumb + "\" width=\"100%\" />");
                            } else {
                                lineTxt = "";
                            }
                        } else if (lineTxt.contains("${NewsImgVideo}")) {
                            lineTxt = "";
                        } else if (lineTxt.contains("${CurrentVote}")) {
                            if (message.showCurrentVote == 1 && !TextUtils.isEmpty(message.currentVoteTitle)) {
                                lineTxt = lineTxt.replace("${CurrentVote}", message.currentVoteTitle);
                            } else {
                                lineTxt = "";
                            }
                        }

                        // 关联链接
                        if (message.linkList != null && message.linkList.size() > 0) {
                            // The sender avatar, name, company and the related-message list are
                            // filled only when the message has related links.
                            if (lineTxt.contains("${MrAvatar}")) {
                                lineTxt = lineTxt.replace("${MrAvatar}", " <img class=\"d_pic\" src=\"" + message.account.avatar + "\" />");
                            } else if (lineTxt.contains("${MrName}")) {
                                lineTxt = lineTxt.replace("${MrName}", message.account.name);
                            } else if (lineTxt.contains("${MrCompanyName}")) {
                                lineTxt = lineTxt.replace("${MrCompanyName}", MessageListParser.getCompanyName(message.account.companyName));
                            } else if (lineTxt.contains("${MrLinkList}")) {
                                StringBuilder sb1 = new StringBuilder();
                                for (int i = 0; i < message.linkList.size(); i++) {
                                    MessageInfo info = message.linkList.get(i);
                                    sb1.append("<div class=\"new_box\">");
                                    // Each related item gets a new label, or an unread label when
                                    // it is neither new nor read, followed by a link that opens it
                                    // in the app and the same award icons as the recommendation
                                    // items.
                                    if (info.newFlag == 1) {
                                        sb1.append("<div class=\"new_icon\">新</div>");
                                    } else {
                                        if (info.readFlag == 0) {
                                            sb1.append("<div class=\"new_icon\">未读</div>");
                                        }
                                    }
                                    String fromAttr = info.from;
                                    if (null == fromAttr) {
                                        fromAttr = "";
                                    }
                                    // The source is first turned into a JavaScript string literal
                                    // and then HTML-escaped for the attribute. For example x
                                    // becomes "x" and then &quot;x&quot;, which the browser turns
                                    // back into "x" before running the call.
                                    sb1.append("<div class=\"new_tit\"><a href=\"javascript:openMessageInApp(" + info.id + "," + TextUtils.htmlEncode(JSONObject.quote(fromAttr)) + ")\">" + info.title + "</a></div>");
                                    if (info.credits > 0) {
                                        if (info.awardType == 1) {
                                            sb1.append("<span class=\"prize prize_icon01\">+" + info.credits + "</span>");
                                        } else {
                                            sb1.append("<span class=\"prize prize_icon02\">+" + info.credits + "</span>");
                                        }
                                    }
                                    if (info.flowPackageFlag == 1) {
                                        sb1.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
                                    }
                                    sb1.append("</div>");
                                }
                                lineTxt = lineTxt.replace("${MrLinkList}", sb1.toString());
                            }
                        }

                        // debate result
                        if (lineTxt.contains("${DebateDisplay}")) {
                            // Debate block: showDebateResult 0 hides it with display none, and the
                            // two percentages come from debateResult or are left empty.
                            if (message.showDebateResult == 0) {
                                lineTxt = lineTxt.replace("${DebateDisplay}", "none");
                            } else {
                                lineTxt = lineTxt.replace("${DebateDisplay}", "");
                            }
                        } else if (lineTxt.contains("${DebateVotePercLeft}")) {
                            if (message.debateResult != null) {
                                lineTxt = lineTxt.replace("${DebateVotePercLeft}", String.valueOf(message.debateResult.leftPercent));
                            } else {
                                lineTxt = lineTxt.replace("${DebateVotePercLeft}", "");
                            }
                        } else if (lineTxt.contains("${DebateVotePercRight}")) {
                            if (message.debateResult != null) {
                                lineTxt = lineTxt.replace("${DebateVotePercRight}", String.valueOf(message.debateResult.rightPercent));
                            } else {
                                lineTxt = lineTxt.replace("${DebateVotePercRight}", "");
                            }
                        }

                        content.append(lineTxt);
                    }
                    // The filled page is loaded with a base URL so relative resources resolve
                    // against it; the hook call passes the same arguments to the analytics helper.
                    contentWebView.loadDataWithBaseURL("http://mr.service.example", content.toString(), "text/html", "utf-8", null);
                    JSHookAop.loadDataWithBaseURL(contentWebView,"http://mr.service.example", content.toString(), "text/html", "utf-8", null);
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                } finally {
                    // The content view is shown even when reading the template failed, and both
                    // readers are then closed.
                    contentWebView.setVisibility(View.VISIBLE);
                    try {
                        if (isr != null) {
                            isr.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // State 0 means no network: the request is skipped and onPostExecute shows the network
            // toast. Otherwise the spinner shows while the detail loads.
            if (NetworkUtil.getNetworkState(context) == 0) {
                loaded = false;
            } else {
                loaded = true;
                progressView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 获取声明信息
     */
    class LoadMessageTask extends AsyncTask<Object, Integer, String> {

        /**
         * Asks the server whether a statement must be accepted before the message is shown. It
         * needs the message passed to onCreate and a network, which onPreExecute checks.
         */
        private MessageInfo messageInfo;
        private Exception error;
        private boolean loaded = false;

        LoadMessageTask(MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                if (loaded) {
                    result = ApiClient.checkStatement(userToken, messageInfo.id);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!loaded) {
                ToastUtil.showError(MessageDetailActivity.this, "网络连接不可用，请稍后再试", ErrorType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                // The network type is read now so that ContentLoadTask can report it.
                networkType = NetworkUtil.getNetworkType(context);
                // show_statement_flag 0 loads the content at once. Otherwise the server msg is
                // shown in a statement dialog: agreeing sends choice 1 and loads the content, and
                // disagreeing sends choice 0 and closes the screen. A choice request still running
                // is cancelled first in both cases.
                if (jsonObject.optInt("show_statement_flag") == 0) {
                    contentLoadTask = new ContentLoadTask(message.id, networkType, from, pushType);
                    contentLoadTask.execute();
                } else {
                    // 同意声明后加载内容
                    View.OnClickListener agree = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            if (videoConfirmTask != null) {
                                videoConfirmTask.cancel(true);
                            }
                            videoConfirmTask = new VideoConfirmTask(messageInfo.id, 1);
                            videoConfirmTask.execute();
                            contentLoadTask = new ContentLoadTask(message.id, networkType, from, pushType);
                            contentLoadTask.execute();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    // 不同意声明则关闭页面
                    View.OnClickListener disagree = new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            if (videoConfirmTask != null) {
                                videoConfirmTask.cancel(true);
                            }
                            videoConfirmTask = new VideoConfirmTask(messageInfo.id, 0);
                            videoConfirmTask.execute();
                            finish();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    };
                    confirmDialog = DialogHelper.createStatementDialog(context, msg, agree, disagree);
                    confirmDialog.show();
                }
            } catch (Exception e) {
                // Parse errors and dialog failures end in a toast with the exception message, and
                // the content is not loaded.
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // No network leaves loaded false, so doInBackground skips the request and
            // onPostExecute shows only the network toast.
            loaded = NetworkUtil.getNetworkState(context) != 0;
        }

    }

    class ReadTimeTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends one reading span: the log id, the seconds read and the video position. A failure
         * is only logged, with no toast.
         */
        private long logId; //系统消息日志id
        private long readSeconds; //阅读时长(秒)
        private long videoPos;
        private Exception error;

        ReadTimeTask(long id, long time, long videoPosition) {
            this.logId = id;
            this.readSeconds = time;
            this.videoPos = videoPosition;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.saveReadTime(userToken, logId, readSeconds, videoPos);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                Log.e(TAG, String.valueOf(error.getMessage()));
            }
        }

    }

    /**
     * 记录开始阅读消息日志
     */
    class ReadLogTask extends AsyncTask<Object, Integer, String> {

        /**
         * Tells the server that reading or watching for this log has started; an error is shown as
         * a network toast.
         */
        private long logId; //系统消息日志id
        private Exception error;

        ReadLogTask(long logId) {
            this.logId = logId;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.startReadLog(userToken, logId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
            }
        }

    }

    /**
     * 声明确认请求异步任务
     */
    class VideoConfirmTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends the statement choice, 1 to agree and 0 to disagree. Only a failure that carries a
         * message, or an error, is shown to the user.
         */
        private long messageId;
        private int choice;
        private Exception error;

        VideoConfirmTask(long messageId, int choice) {
            this.messageId = messageId;
            this.choice = choice;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.commitStatementChoice(userToken, messageId, choice);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    }
                    return;
                }
            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

    }

    /**
     * Fetches one kind of recommendation for a message and hands the result to the matching page
     * function. Network is checked in onPreExecute; without it no request is made and a toast is
     * shown.
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private String type;
        private Exception error;
        private boolean loaded = false;

        RecommendTask(long messageId, String type) {
            this.messageId = messageId;
            this.type = type;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                if (loaded) {
                    result = ApiClient.getRecommendList(userToken, messageId, type);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!loaded) {
                ToastUtil.showError(MessageDetailActivity.this, "网络连接不可用，请稍后再试", ErrorType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    return;
                }
                String visitList;
                String hotList;
                JSONArray jsonArray;
                JSONObject data;
                switch (type) {
                    case "previous_and_next":
                        data = jsonObject.optJSONObject("datalist");
                        // Missing neighbours are sent as id 0 and an empty source. For example a
                        // previous entry with id 7 and source a, and no next entry, calls
                        // setPageTurn(7,"a",0,"").
                        long previousId = 0;
                        String previousFrom = "";
                        long nextId = 0;
                        String nextFrom = "";
                        JSONObject previous = data.optJSONObject("previous");
                        JSONObject next = data.optJSONObject("next");
                        if (previous != null) {
                            previousId = previous.optLong("id");
                            previousFrom = previous.optString("from");
                        }
                        if (next != null) {
                            nextId = next.optLong("id");
                            nextFrom = next.optString("from");
                        }
                        final WebView webView0 = contentWebView;
                        webView0.loadUrl("javascript:setPageTurn(" + previousId + "," + JSONObject.quote(previousFrom) + "," + nextId + "," + JSONObject.quote(nextFrom) + ")");
                        JSHookAop.loadUrl(webView0,"javascript:setPageTurn(" + previousId + "," + JSONObject.quote(previousFrom) + "," + nextId + "," + JSONObject.quote(nextFrom) + ")");
                        break;
                    case "recommend_visit":
                        // Each entry becomes a RecommendItem, and the rendered list goes to
                        // setRecommendVisit as a quoted JavaScript string; with no entries the
                        // function is still called, with an empty string.
                        jsonArray = jsonObject.optJSONArray("datalist");
                        visitList = "";
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<RecommendItem> listData = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectVisit = jsonArray.optJSONObject(i);
                                RecommendItem recommendItem = new RecommendItem(jsonObjectVisit);
                                listData.add(recommendItem);
                            }
                            if (listData.size() > 0) {
                                visitList = buildVisitListHtml(listData);
                            }
                        }
                        final WebView webView1 = contentWebView;
                        webView1.loadUrl("javascript:setRecommendVisit(" + JSONObject.quote(visitList) + ")");
                        JSHookAop.loadUrl(webView1,"javascript:setRecommendVisit(" + JSONObject.quote(visitList) + ")");
                        break;
                    case "recommend_hot_except_visit":
                        jsonArray = jsonObject.optJSONArray("datalist");
                        hotList = "";
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<RecommendItem> listData = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectHot = jsonArray.optJSONObject(i);
                                // Hot items are built field by field from the JSON rather than
                                // through the RecommendItem JSON constructor.
                                MessageInfo mi = new MessageInfo();
                                mi.id = jsonObjectHot.optLong("id"); //信息id
                                mi.title = jsonObjectHot.optString("title"); //信息标题
                                mi.thumb = jsonObjectHot.optString("thumb"); //示例缩略图
                                mi.hits = jsonObjectHot.optInt("hits");  //浏览量
                                mi.from = jsonObjectHot.optString("from");
                                RecommendItem recommendItem = new RecommendItem();
                                recommendItem.message = mi;
                                int credits = jsonObjectHot.optInt("credits");
                                int isFlowPackageFlag = jsonObjectHot.optInt("is_flow_package_flag");
                                // Award data is attached only when there are credits or a flow
                                // package. For example credits 0 with flag 1 gives only the
                                // package icon, and an item with neither gets no award markup.
                                if (credits > 0 || isFlowPackageFlag > 0) {
                                    CreditInfo creditInfo = new CreditInfo();
                                    creditInfo.creditType = jsonObjectHot.optInt("credit_type");
                                    creditInfo.credits = credits;
                                    creditInfo.flowPackageFlag = isFlowPackageFlag;
                                    recommendItem.creditInfo = creditInfo;
                                }
                                listData.add(recommendItem);
                            }
                            if (listData.size() > 0) {
                                hotList = buildHotListHtml(listData);
                            }
                        }
                        final WebView webView2 = contentWebView;
                        webView2.loadUrl("javascript:setRecommendHot(" + JSONObject.quote(hotList) + ")");
                        JSHookAop.loadUrl(webView2,"javascript:setRecommendHot(" + JSONObject.quote(hotList) + ")");
                        break;
                }

            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            loaded = NetworkUtil.getNetworkState(context) != 0;
        }

    }

    /**
     * 获取拜访信息
     */
    class VisitInfoTask extends AsyncTask<Object, Integer, String> {

        /**
         * Loads the visit invitation for the message and sets up the page's visit choice.
         */
        private MessageInfo info;
        private Exception error;

        VisitInfoTask(MessageInfo info) {
            this.info = info;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.getVisitInfo(userToken, info.id);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg))
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("datalist");

                String visitMsg = "";
                String userChoose = "N";
                int isTop = 0;
                String visitDetail = "";
                // Unless is_show_visit_flag is 1, the page gets empty texts, choice N and top flag
                // 0. isTop is passed as a single-quoted string while the texts are JSON-quoted.
                if (data.optInt("is_show_visit_flag", 0) == 1) {
                    visitMsg = data.optString("visit_msg");
                    userChoose = data.optString("user_choose");
                    isTop = data.optInt("is_top");
                    visitDetail = data.optString("visit_msg_detail");
                }
                final WebView webView = contentWebView;
                webView.loadUrl("javascript:initVisitChoose(" + JSONObject.quote(visitMsg) + "," + JSONObject.quote(userChoose) + ",'" + isTop + "'," + JSONObject.quote(visitDetail) + ")");
                JSHookAop.loadUrl(webView,"javascript:initVisitChoose(" + JSONObject.quote(visitMsg) + "," + JSONObject.quote(userChoose) + ",'" + isTop + "'," + JSONObject.quote(visitDetail) + ")");
            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

    }

    /**
     * 提交拜访邀请选择
     */
    class VisitChooseTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends the user's visit choice from the page and shows the server message, or a default
         * thank-you text when the message is empty.
         */
        private long messageId;
        private int choice;
        private Exception error;

        VisitChooseTask(long messageId, int choice) {
            this.messageId = messageId;
            this.choice = choice;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.commitVisitChoose(userToken, messageId, choice);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    }
                    return;
                } else {
                    if (TextUtils.isEmpty(msg)) msg = "谢谢你的参与";
                    ToastUtil.show(MessageDetailActivity.this, msg);
                }

            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

    }

    /**
     * 辩论投票
     */
    class DebateVoteTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends a debate vote with the type chosen in the page. On a response with data, it stores
         * both percentages and vote counts in message.debateResult, shows a toast and calls
         * afterDebateVote with the percentages as quoted strings, so 60 and 40 give
         * afterDebateVote('60','40').
         */
        private long messageId;
        private int type;
        private Exception error;

        DebateVoteTask(long messageId, int type) {
            this.messageId = messageId;
            this.type = type;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.debateVote(userToken, messageId, type);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                        return;
                    }
                }
                JSONObject data = jsonObject.optJSONObject("datalist");
                if (data != null) {
                    DebateResult debateResult = new DebateResult();
                    debateResult.leftPercent = data.optInt("perc1");
                    debateResult.leftVotes = data.optInt("vote1");
                    debateResult.rightPercent = data.optInt("perc2");
                    debateResult.rightVotes = data.optInt("vote2");
                    message.debateResult = debateResult;

                    ToastUtil.show(MessageDetailActivity.this, getString(R.string.mr_tip_vote_success));
                    final WebView webView = contentWebView;
                    webView.loadUrl("javascript:afterDebateVote('" + debateResult.leftPercent + "','" + debateResult.rightPercent + "')");
                    JSHookAop.loadUrl(webView,"javascript:afterDebateVote('" + debateResult.leftPercent + "','" + debateResult.rightPercent + "')");
                }
            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

    }

    /**
     * 赞
     */
    class SupportTask extends AsyncTask<Object, Integer, String> {

        /**
         * Sends a like for the message; on success a toast is shown and afterSupport is called in
         * the page.
         */
        private long messageId;
        private Exception error;

        SupportTask(long messageId) {
            this.messageId = messageId;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.support(userToken, messageId);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                if (!success) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(MessageDetailActivity.this, msg);
                    }
                    return;
                }
                ToastUtil.show(MessageDetailActivity.this, getString(R.string.mr_tip_support_success));
                WebView webView = contentWebView;
                webView.loadUrl("javascript:afterSupport()");
                JSHookAop.loadUrl(webView,"javascript:afterSupport()");
            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

    }

    /**
     * 手机奖励
     */
    class MobileSubmitTask extends AsyncTask<Object, Integer, String> {

        /**
         * Submits the phone number for the gift reward. onPreExecute disables the input and
         * button; an error, an empty body or success false enables them again, while a success
         * leaves them disabled. The server msg goes into resultText, or into a toast if that
         * fails.
         */
        private long messageId;
        private String mobile;
        private Exception error;

        MobileSubmitTask(long messageId, String mobile) {
            this.messageId = messageId;
            this.mobile = mobile;
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = null;
            try {
                result = ApiClient.submitMobile(userToken, messageId, mobile);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showError(MessageDetailActivity.this, error.getMessage(), ErrorType.NET);
                mobileInput.setEnabled(true);
                confirmText.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                mobileInput.setEnabled(true);
                confirmText.setEnabled(true);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                if (!success) {
                    mobileInput.setEnabled(true);
                    confirmText.setEnabled(true);
                }
                try {
                    resultText.setText(msg);
                    resultText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ToastUtil.show(MessageDetailActivity.this, msg);
                }
            } catch (Exception e) {
                ToastUtil.show(MessageDetailActivity.this, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            mobileInput.setEnabled(false);
            confirmText.setEnabled(false);
        }

    }

    /**
     * 供网页内容调用的 JS 接口
     */
    public class JsBridge {

        /**
         * Methods that page JavaScript calls under the name newslistener. The constructor also
         * sets the activity's context field.
         */
        public JsBridge(Context context) {
            MessageDetailActivity.this.context = context;
        }

        /**
         * Cancels any visit choice still running and sends the new one for the current message.
         */
        @JavascriptInterface
        public void doCommitVisitChoose(int type) {
            if (visitChooseTask != null) {
                visitChooseTask.cancel(true);
            }
            visitChooseTask = new VisitChooseTask(message.id, type);
            visitChooseTask.execute();
        }

        /**
         * Same pattern for debate votes: the previous vote task is cancelled before the new one
         * starts.
         */
        @JavascriptInterface
        public void doDebateVote(int type) {
            if (debateVoteTask != null) {
                debateVoteTask.cancel(true);
            }
            debateVoteTask = new DebateVoteTask(message.id, type);
            debateVoteTask.execute();
        }

        /**
         * Returns the content text size stored in settings, with a fixed default label, converted
         * to a size by TextSizeUtil.
         */
        @JavascriptInterface
        public int getTextSize() {
            String textSize = AppPrefs.setting.getString("user_content_text_size", "中");
            return TextSizeUtil.getTextSize(textSize);
        }

        /**
         * Same as tapping the sender header: opens the account page with message.account, but
         * records no analytics event.
         */
        @JavascriptInterface
        public void goAccountCenter() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mr", message.account);
            Intent intent = new Intent(context, MrAccountHomeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Same as the toolbar entry: opens the question list for the sender and this message id,
         * without an analytics event.
         */
        @JavascriptInterface
        public void goQa() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mr", message.account);
            bundle.putLong("msgid", message.id);
            Intent intent = new Intent(context, UserQAListActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * Cancels a like still running before sending a new one, then records the like event.
         */
        @JavascriptInterface
        public void goSupport() {
            if (supportTask != null) {
                supportTask.cancel(true);
            }
            supportTask = new SupportTask(message.id);
            supportTask.execute();

            SensorsDataAPI.sharedInstance(context).track("emr_detail_like_click", null);
        }

        /**
         * Opens the tapped image in the image viewer, with downloading turned off by no_download
         * 1.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("no_download", 1);
            Intent intent = new Intent(context, ViewImageActivity.class); // 查看图片
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * LinkRouter chooses the screen for the link. A null intent means nothing opens, and any
         * exception is printed and swallowed.
         */
        @JavascriptInterface
        public void openInMrWeb(String url) {
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable("url", url);
                Intent intent = LinkRouter.route("mr", context, url);
                if (intent != null) {
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Opens a new detail screen with only the message id and the optional source, then
         * finishes this one; the new screen fetches everything itself. The analytics event depends
         * on the source: two recommendation sources have their own events, and anything else
         * counts as a sender list click.
         */
        @JavascriptInterface
        public void openMessageInApp(long messageId, String from) {
            MessageInfo mi = new MessageInfo();
            mi.id = messageId;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mi);
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            finish();
            if ("right_recommend_android".equals(from)) {
                SensorsDataAPI.sharedInstance(context).track("emr_detail_recom_list_click", null);
            } else if ("right_recommend_visit_android".equals(from)) {
                SensorsDataAPI.sharedInstance(context).track("emr_detail_hot_list_click", null);
            } else {
                SensorsDataAPI.sharedInstance(context).track("emr_detail_person_list_click", null);
            }
        }

        /**
         * Posted to the main thread because dialogs and activities are started here. The address
         * played is message.videoUrl, and nothing happens when it is empty. With cancelPlayPopup 1
         * or network state 1 the video opens directly; on any other state it opens only after the
         * mobile-data confirmation, so state 2 with videoConfirmFlag 0 shows the dialog.
         */
        @JavascriptInterface
        public void openVideo(String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
            if (!TextUtils.isEmpty(message.videoUrl)) {
                if (message.cancelPlayPopup == 1)
                    openVideo2(message.videoUrl);  // 如果取消播放弹窗提醒
                else {
                    int netType = NetworkUtil.getNetworkState(context);
                    if (netType == 1) {
                        openVideo2(message.videoUrl);
                    } else {
                        // 提醒是否手机流量播放
                        if (videoConfirmFlag == 0)
                            showVideoPlayDialog();
                        else
                            openVideo2(message.videoUrl);
                    }
                }
            }
                }
            });
        }

        /**
         * playing starts the read log. play on a network state other than 1 shows the mobile-data
         * dialog when no confirmation is stored and otherwise does nothing; on state 1 it plays
         * and starts the log. Any other state stops playback tracking and updates full screen:
         * change events toggle it, begin sets it and end clears it, so two change events in a row
         * give 1 and then 0.
         */
        @JavascriptInterface
        public void setHtml5VideoState(String state) {
            if ("playing".equals(state)) {
                playingState = 1;
                startWatchTask();
            } else if ("play".equals(state)) {
                int netType = NetworkUtil.getNetworkState(context);
                if (netType != 1) {   // 手机流量
                    // 提醒是否手机流量播放
                    if (videoConfirmFlag == 0)
                        showVideoPlayDialog();
                } else {
                    playingState = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentWebView.loadUrl("javascript:playVideo()");
                            JSHookAop.loadUrl(contentWebView,"javascript:playVideo()");
                        }
                    });
                    startWatchTask();
                }
            } else {
                playingState = 0;
                if ("webkitfullscreenchange".equals(state) || "fullscreenchange".equals(state)) {
                    if (fullscreenState == 0)
                        fullscreenState = 1;
                    else
                        fullscreenState = 0;
                } else if ("webkitbeginfullscreen".equals(state)) {
                    fullscreenState = 1;
                } else if ("webkitendfullscreen".equals(state)) {
                    fullscreenState = 0;
                }
                Window window = getWindow();
                // The window flags are read now; the posted runnable adds the full-screen flag
                // only if they lacked it.
                final int flags = window.getAttributes().flags;
                // Full screen hides the toolbar and header and requests landscape; otherwise both
                // bars come back, portrait is requested and the full-screen flag is cleared.
                if (fullscreenState == 1) {  // 全屏播放
                    // 隐藏顶部和底部标题栏
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toolbarLayout.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                    != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    });
                } else {  // 正常播放
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            headerLayout.setVisibility(View.VISIBLE);
                            toolbarLayout.setVisibility(View.VISIBLE);
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    });
                }
            }
            // 是否播放中
            if (playingState == 1) {
                if (wakeLock != null) wakeLock.acquire();
            } else {
                if (wakeLock != null) wakeLock.release();
            }
        }

        /**
         * The page's time replaces videoPosition outright. A gift message opens the mobile dialog
         * only when the reported time equals videoDelayCloseTime exactly: with 30, a report of 30
         * shows it, while a jump from 29 to 31 never does.
         */
        @JavascriptInterface
        public void setHtml5VideoTime(long time) {
            videoPosition = time;
            if (message.flowGiftFlag > 0 && message.videoDelayCloseTime == videoPosition && dialogShown == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMobileDialog();
                    }
                });
            }
        }

    }

    /**
     * Handles HTML5 full-screen video for the content WebView by swapping the WebView out of its
     * parent for the supplied view and back again, and shows page alerts natively. The media
     * completion and error callbacks both close the full-screen view.
     */
    private class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        /**
         * Stops the finished player and leaves full screen.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            onHideCustomView();
        }

        @Override
        public void onHideCustomView() {
            // Tells the WebView the custom view is hidden, then puts the content WebView back
            // where the custom view was. The flag is cleared even when no custom view was showing.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(contentWebView);
                customView = null;
            }
            fullscreenCustomView = false;
        }

        /**
         * Same native, non-cancellable alert as the survey views, with a different title.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view callback is already held, this request only hides the held view and
            // does not show the new one; otherwise the WebView is replaced in its parent by the
            // new view.
            if (null != customViewCallback) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                ViewGroup parent = (ViewGroup) contentWebView.getParent();
                parent.removeView(contentWebView);
                parent.addView(view);
                customView = view;
                customViewCallback = callback;
                fullscreenCustomView = true;
            }
        }

        /**
         * Returning true marks the error as handled, so the media player does not also report
         * completion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }

    }

}
