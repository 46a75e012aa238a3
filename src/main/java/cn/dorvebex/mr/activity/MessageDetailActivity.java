/*
 * Shows one article. On creation it first asks the server whether a disclaimer must be accepted,
 * and only then fetches the article detail. The detail fills the bundled HTML template from
 * assets, which is loaded into the content WebView. When that page finishes loading, four more
 * tasks fetch the Q&A state and the previous/next, visit and hot recommendation lists, and push
 * each result back into the page through javascript: URLs. The page calls back through JsBridge to
 * open images, videos and other articles, vote, support, and report HTML5 video state, which
 * drives fullscreen layout, orientation and award dialogs. Two survey WebViews take over the
 * screen when loaded and hand it back on "ymt::close" URLs. Every task and dialog is held in a
 * field so onDestroy can cancel or dismiss it, and read time is reported when the user leaves.
 */
package cn.dorvebex.mr.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewVideoActivity;
import cn.dorvebex.android.common.base.BaseActivity;
import app.util2.NetworkUtils;
import app.util2.TextSizeUtils;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.android.R;
import app.common.prefs.ConfigPreferences;
import cn.dorvebex.mr.api.MrApi;
import cn.dorvebex.mr.model.MrAward;
import cn.dorvebex.mr.model.MrDebateVote;
import cn.dorvebex.mr.model.MrMessage;
import cn.dorvebex.mr.model.MrRecommend;
import cn.dorvebex.mr.util.MrDialogUtil;
import cn.dorvebex.mr.util.MrMessageUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mr文章详情
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Log tag used by every Log.e call in this class, including those inside the inner tasks.
     */
    private static final String TAG = MessageDetailActivity.class.getName();

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private RelativeLayout headerLayout;
    private View shareButton;
    private View progressView;
    private WebView contentWebView;
    private LinearLayout mrInfoHeader;
    private CircleImageView avatarView;
    private TextView nickView;
    private TextView companyView;
    private LinearLayout toolbarLayout;
    private LinearLayout surveyLayout;
    private LinearLayout surveyChooseLayout;
    private WebView surveyWebView;
    private WebView surveyChooseWebView;
    private TextView creditsView;
    /**
     * Chrome client of the content WebView; it swaps in the fullscreen video view, and back
     * navigation, Up navigation and releaseWebViews call its onHideCustomView to leave that state.
     */
    private VideoChromeClient videoChromeClient;
    private Dialog statementDialog;
    private Dialog promptDialog;
    /**
     * Built lazily on the first showLotteryDialog call and reused after that, so its draw listener
     * keeps the message id that was current when it was built.
     */
    private Dialog lotteryDialog;

    /**
     * Built on the first showMobilePackageDialog call; the edit field and the confirm and result
     * views below are cached from it so CommentTask can disable, re-enable and fill them.
     */
    private Dialog mobileDialog;
    private EditText mobileEdit;
    private TextView confirmView;
    private TextView resultView;

    /**
     * Rebuilt on every showVideoPlayDialog call; the field always points at the most recent
     * instance so its buttons can dismiss it.
     */
    private Dialog videoDialog;
    /**
     * Created on the UI thread, so Runnables posted to it run there; bridge methods and WebView
     * callbacks use it to touch views and call loadUrl.
     */
    private Handler handler = new Handler();
    /**
     * 0 until the user accepts playback on a non-WiFi network in the video dialog, which sets it
     * to 1; cancelling sets it back to 0. While it is 1, openVideo skips the dialog and
     * onPageFinished does not autoplay.
     */
    private int videoPlayMode;

    /**
     * Statistics id copied from message.statId once the detail is parsed, not the article id;
     * read-time and play-count reports use it. While it stays 0, leaving the screen reports no
     * read time.
     */
    private long messageId;
    /**
     * Starts as the message passed in the intent, which usually carries only an id, and is
     * replaced by the fully parsed detail in MessageContentTask.
     */
    private MrMessage message = new MrMessage();
    /**
     * Set when the detail loads with a positive statId; on leaving, read time is now minus this
     * value in milliseconds.
     */
    private long openTime = 0;
    /**
     * Latest playback position reported by the page through setHtml5VideoTime; it is sent along
     * with the read time.
     */
    private long videoTime = 0;
    private String fromSource;

    /**
     * Session token from the user config, empty when absent; every API call and both survey URLs
     * include it.
     */
    private String userToken;
    /**
     * HTML fragments for one recommendation item, read from assets on first use and kept for later
     * lists.
     */
    private String visitItemTemplate;
    private String hotItemTemplate;

    private Context context;

    /**
     * Each running task is kept in a field so it can be cancelled before a replacement starts and
     * in onDestroy.
     */
    private MessageContentTask contentTask;
    private ReadTimeTask readTimeTask;
    private PlayCountTask playCountTask;
    private MessageStatementTask messageTask;
    private ChoiceReportTask choiceReportTask;
    private VisitChooseTask visitTask;
    private VisitChooseSubmitTask visitSubmitTask;
    private SupportTask supportTask;
    private DebateVoteTask debateTask;
    private CommentTask commentTask;
    private RecommendTask previousNextTask;
    private RecommendTask visitRecommendTask;
    private RecommendTask hotRecommendTask;

    /**
     * Set to 1 when a child activity returns result code 102; on leaving, this activity then
     * passes 102 back to its own caller.
     */
    private int resultReturned = 0;
    /**
     * Set to 1 once the lottery or mobile-package dialog has been shown. This class only ever sets
     * it to 1, so the automatic triggers open those dialogs at most once per screen.
     */
    private int dialogShown = 0;
    /**
     * Network code refreshed just before the detail request and mapped to a label by
     * MessageContentTask.
     */
    private int networkType = 0;
    /**
     * True while VideoChromeClient shows a custom fullscreen view in place of the content WebView.
     */
    private boolean fullscreen = false;

    /**
     * 1 while the page reports its HTML5 video as playing, 0 after any other state; it decides
     * whether the wake lock is held.
     */
    private int html5Playing = 0;
    /**
     * Fullscreen state of the in-page HTML5 player, tracked from the events the page reports; 1
     * forces landscape and hides the header and toolbar.
     */
    private int fullscreenState = 0;

    /**
     * Touched only in setHtml5VideoState, and only when it is non-null.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Reads the passed message and source, builds the views, then starts the chain of loading:
     * statement check, then detail, then extras after the page finishes loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_message_detail);

        // Without extras, message keeps its empty default and fromSource stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            message = (MrMessage) bundle.getSerializable("data");
            fromSource = bundle.getString("from");
        }
        context = this;
        userToken = ConfigPreferences.userConfig.getString(
                "user_token",
                ""
        );
        // initViews must run before bindClickListeners, which attaches listeners to the views it
        // looks up. Both must run before any task, because their onPostExecute methods write to
        // those views.
        initViews();
        bindClickListeners();

        // 加载内容信息
        if (messageTask != null) {
            messageTask.cancel(true);
        }
        // The statement check is the first network step; MessageContentTask is started from its
        // result, never from here.
        messageTask = new MessageStatementTask(message);
        messageTask.execute();

    }

    /**
     * Stores the current message under the same "data" key the launching intent uses, along with
     * the content WebView's navigation state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存
        outState.putSerializable("data", message);
        contentWebView.saveState(outState);
    }

    /**
     * Cancelling with interruption stops each pending onPostExecute from writing to views of a
     * destroyed screen. Dismissing the dialogs prevents leaked windows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves any custom video view and destroys the content WebView before the tasks are
        // cancelled.
        releaseWebViews();
        if (contentTask != null) {
            contentTask.cancel(true);
            contentTask = null;
        }
        if (readTimeTask != null) {
            readTimeTask.cancel(true);
            readTimeTask = null;
        }
        if (playCountTask != null) {
            playCountTask.cancel(true);
            playCountTask = null;
        }
        if (messageTask != null) {
            messageTask.cancel(true);
            messageTask = null;
        }
        if (choiceReportTask != null) {
            choiceReportTask.cancel(true);
            choiceReportTask = null;
        }
        if (visitTask != null) {
            visitTask.cancel(true);
            visitTask = null;
        }
        if (visitSubmitTask != null) {
            visitSubmitTask.cancel(true);
            visitSubmitTask = null;
        }
        if (supportTask != null) {
            supportTask.cancel(true);
            supportTask = null;
        }
        if (debateTask != null) {
            debateTask.cancel(true);
            debateTask = null;
        }
        if (commentTask != null) {
            commentTask.cancel(true);
            commentTask = null;
        }
        if (previousNextTask != null) {
            previousNextTask.cancel(true);
            previousNextTask = null;
        }
        if (visitRecommendTask != null) {
            visitRecommendTask.cancel(true);
            visitRecommendTask = null;
        }
        if (hotRecommendTask != null) {
            hotRecommendTask.cancel(true);
            hotRecommendTask = null;
        }
        if (statementDialog != null) {
            statementDialog.dismiss();
            statementDialog = null;
        }
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }
        if (lotteryDialog != null) {
            lotteryDialog.dismiss();
            lotteryDialog = null;
        }
        if (mobileDialog != null) {
            mobileDialog.dismiss();
            mobileDialog = null;
        }
        if (videoDialog != null) {
            videoDialog.dismiss();
            videoDialog = null;
        }
    }

    /**
     * Resumes the content WebView's timers and media through setWebViewPaused when the screen is
     * visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        setWebViewPaused(false);
    }

    /**
     * Pauses the content WebView so in-page video and scripts stop while the screen is not in
     * front; onStop repeats this.
     */
    @Override
    public void onPause() {
        super.onPause();
        setWebViewPaused(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setWebViewPaused(true);
    }

    /**
     * Back press first leaves fullscreen video. Otherwise it reports the read time, passes on
     * result 102 if one was received, and closes the screen.
     */
    @Override
    public void onBackPressed() {
        // While a custom view is showing, back only restores the content WebView and the screen
        // stays open.
        if (videoChromeClient != null && fullscreen) {
            videoChromeClient.onHideCustomView();
        } else {
            // 计算阅读时间
            long closeTime = System.currentTimeMillis();
            // Example: opened at 1 000 000 ms and closed at 1 095 400 ms gives 95 400 ms; the
            // report sends 95 400 / 1000 = 95 whole seconds.
            long interval = closeTime - openTime;

            // A messageId of 0 means the detail never loaded with a statistics id, so nothing is
            // reported.
            if (messageId > 0 && interval > 0) {
                readTimeTask = new ReadTimeTask(messageId, interval / 1000, videoTime);
                readTimeTask.execute();
            }

            if (resultReturned == 1) {
                setResult(102);
            }
            super.onBackPressed();
        }
    }

    /**
     * Acts on the result code only; the request code is not checked, so any child returning these
     * codes triggers the same handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 opens an award dialog unless one was already shown: the mobile-package dialog when
        // mobilePackageType is positive, otherwise the lottery dialog.
        switch (resultCode) {
            case 101:
                if (message.mobilePackageType > 0) {
                    if (dialogShown == 0) {
                        showMobilePackageDialog();
                    }
                } else {
                    if (dialogShown == 0) {
                        showLotteryDialog();
                    }
                }
                break;
            // 102 marks the award as claimed (awardState 2), so openVideoPlayer stops offering it,
            // and records that 102 must be passed back on exit.
            case 102:
                resultReturned = 1;
                message.awardState = 2;
                break;
        }
    }

    /**
     * Looks up the public onPause or onResume of WebView by reflection and invokes it on the
     * content WebView. Any exception is swallowed, including the NullPointerException from a null
     * view.
     */
    private void setWebViewPaused(boolean paused) {
        // 通过反射分别调用 WebView 的 onPause() 和 onResume()
        try {
            Method method = WebView.class.getMethod(paused ? "onPause" : "onResume");
            method.invoke(contentWebView);
        } catch (Exception e) {
            // 未发现方法，出现异常，忽略
        }
    }

    /**
     * 回收WebView的资源
     */
    private void releaseWebViews() {
        // Leaving the custom view first puts the content WebView back into the layout before it is
        // hidden and destroyed. Only the content WebView is destroyed here.
        if (videoChromeClient != null) {
            // 当webview退出以后，需要回收非全屏状态播放用的视图对象
            videoChromeClient.onHideCustomView();
        }
        // 内容browse
        if (contentWebView != null) {
            contentWebView.setVisibility(View.GONE);
            contentWebView.destroy();
        }
    }

    /**
     * Looks up and configures all views. It wires three WebViews: the article page with its JS
     * bridge and video client, and the two survey pages that take over the screen when loaded. The
     * author header is filled at once if the intent's message already carries author info.
     */
    private void initViews() {
        // Kept so the header can be hidden while in-page video is fullscreen.
        headerLayout = findViewById(R.id.header);

        // 设置分享按钮
        shareButton = findViewById(R.id.share);

        // 设置标题
        setHeaderTitle("");

        // 进度
        progressView = findViewById(R.id.progress);

        // 内容 webview
        contentWebView = findViewById(R.id.wv_content);
        // Stays hidden until MessageContentTask loads the template; its finally block makes it
        // visible.
        contentWebView.setVisibility(View.GONE);
        // 可以和JavaScript交互
        contentWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JsBridge methods through window.newslistener; the bridge
        // constructor also sets the context field, here to this activity.
        contentWebView.addJavascriptInterface(new JsBridge(context), "newslistener");
        videoChromeClient = new VideoChromeClient();
        contentWebView.setWebChromeClient(videoChromeClient);
        // The template's own JS functions exist only after this page finishes loading, so every
        // call into them and every follow-up task starts here.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 判断是否有视频播放地址，如果有的话，直接调用播放的javascript
                if (!TextUtils.isEmpty(message.videoUrl)) {
                    if (message.videoPlayFlag == 1) {
                        contentWebView.loadUrl("javascript:playVideo()");
                    } else {
                        int network = NetworkUtils.getNetworkType(context);
                        if (network == NetworkUtils.NETWORK_WIFI) {
                            contentWebView.loadUrl("javascript:playVideo()");
                        } else {
                            if (videoPlayMode == 0) {
                                showVideoPlayDialog();
                            }
                        }
                    }
                }

                // With no delay-close time set, the mobile-package dialog opens as soon as the
                // page loads. With a delay set, setHtml5VideoTime opens it when playback reaches
                // that time.
                if (message.mobilePackageType > 0 && message.videoDelayCloseTime == 0 && dialogShown == 0) {
                    showMobilePackageDialog();
                }

                // 显示相关链接
                if (message.linkList != null && message.linkList.size() > 0) {
                    // Tells the page that related links exist, so it can show the section that the
                    // link placeholders filled.
                    contentWebView.loadUrl("javascript:setLinkInfo(1)");
                }
                // 判断是否显示可选与必选问答
                visitTask = new VisitChooseTask(message);
                // These four tasks, started on each page finish, feed the Q&A block, the
                // previous/next links and the two recommendation lists into the page through its
                // JS functions.
                visitTask.execute();
                // 加载相关信息
                // 上一篇与下一篇
                previousNextTask = new RecommendTask(message.id, "previous_and_next");
                previousNextTask.execute();
                // 加载到访达人信息
                visitRecommendTask = new RecommendTask(message.id, "recommend_visit");
                visitRecommendTask.execute();
                // 加載熱門文章信息
                hotRecommendTask = new RecommendTask(message.id, "recommend_hot_except_visit");
                hotRecommendTask.execute();
            }

            // Every link tap in the article page is handed to an ACTION_VIEW intent for an outside
            // app, and the WebView never follows it itself. Empty URLs and about:blank are
            // ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                return true;
            }
        });

        // The survey WebView is loaded only when the survey bar is tapped; its page closes itself
        // by navigating to a "ymt::close" URL.
        surveyWebView = findViewById(R.id.wv_survey);
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        surveyWebView.setScrollbarFadingEnabled(false);
        surveyWebView.setHorizontalScrollBarEnabled(false);
        surveyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Splitting on "::" gives ["ymt","close"] for "ymt::close" and three parts for
                    // "ymt::close::true", compared ignoring case. Both forms restore the article
                    // view and toolbar in the same way, and any other URL is dropped.
                    String[] parts = url.split("::");
                    if (parts.length == 2 && parts[0].equalsIgnoreCase("ymt") && parts[1].equalsIgnoreCase("close")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                    } else if (parts.length == 3 && parts[0].equalsIgnoreCase("ymt") && parts[1].equalsIgnoreCase("close") && parts[2].equalsIgnoreCase("true")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true for every URL keeps the survey page from navigating away.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.setVisibility(View.GONE);
                        surveyWebView.setVisibility(View.VISIBLE);
                        surveyChooseWebView.setVisibility(View.GONE);
                        toolbarLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        // JS alerts from the survey page become a native dialog that cannot be cancelled;
        // result.confirm() on OK lets the waiting page script continue.
        surveyWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(context)
                        .setTitle("javaScript dialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }
        });

        // Same close protocol as the survey WebView, plus a jump form that opens a page in another
        // activity.
        surveyChooseWebView = findViewById(R.id.wv_survey_choose);
        surveyChooseWebView.getSettings().setJavaScriptEnabled(true);
        surveyChooseWebView.setScrollbarFadingEnabled(false);
        surveyChooseWebView.setHorizontalScrollBarEnabled(false);
        surveyChooseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    String[] parts = url.split("::");
                    if (parts.length == 2 && parts[0].equalsIgnoreCase("ymt") && parts[1].equalsIgnoreCase("close")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                surveyChooseWebView.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                    } else if (parts.length == 3 && parts[0].equalsIgnoreCase("ymt") && parts[1].equalsIgnoreCase("close") && parts[2].equalsIgnoreCase("true")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                surveyWebView.setVisibility(View.GONE);
                                surveyChooseWebView.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                            }
                        });
                        toolbarLayout.setVisibility(View.VISIBLE);
                    } else if (parts.length == 3 && parts[0].equalsIgnoreCase("ymt") && parts[1].equalsIgnoreCase("jump")) {
                        // For "ymt::jump::<target>" the third part is the target. A target that
                        // itself contains "::" splits into more than three parts and matches no
                        // branch.
                        Intent intent = new Intent(context, MrSurveyChooseWebViewActivity.class);
                        intent.putExtra("url", parts[2]);
                        intent.putExtra("title", "资料展示");
                        context.startActivity(intent);
                    }
                }
                return true;
            }

            // Like the survey page, a finished choose-survey page hides the article, the other
            // survey and the toolbar.
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.setVisibility(View.GONE);
                        surveyWebView.setVisibility(View.GONE);
                        surveyChooseWebView.setVisibility(View.VISIBLE);
                        toolbarLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Same native alert handling as the survey WebView.
        surveyChooseWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(context)
                        .setTitle("javaScript dialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }
        });

        // 头部内容view
        // 设置文章作者信息
        mrInfoHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mr_message_detail_mr_info, contentWebView,false);
        // The header was inflated with the content WebView as parent for layout params only,
        // without attaching it; MessageContentTask later adds it as the WebView's first child.
        avatarView = mrInfoHeader.findViewById(R.id.iv_user_avatar);
        nickView = mrInfoHeader.findViewById(R.id.tv_user_nick);
        companyView = mrInfoHeader.findViewById(R.id.tv_company);

        // 底部工具条：问卷调查条
        toolbarLayout = findViewById(R.id.toolbar1);

        // Tapping these bars loads the matching survey WebView; MessageContentTask shows or hides
        // them from the survey flags.
        surveyLayout = findViewById(R.id.layout_survey);
        surveyChooseLayout = findViewById(R.id.layout_survey_choose);
        creditsView = findViewById(R.id.tv_answer_credits);

        // Only when the intent's message already has author info; otherwise MessageContentTask
        // fills the header once the detail arrives.
        if (message.mrInfo != null) {
            String avatarUrl = message.mrInfo.avatar;
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
            }
            nickView.setText(message.mrInfo.name);
            // Strips literal <sup> and </sup> tags from the company name before showing it as
            // plain text.
            String company = message.mrInfo.company.replaceAll("<sup>", "").replaceAll("</sup>", "");
            companyView.setText(company);
        }

    }

    /**
     * Attaches the share listener when a share button exists, and the two survey bar listeners
     * that start loading the survey pages.
     */
    private void bindClickListeners() {
        // 分享
        if (shareButton != null) {
            shareButton.setOnClickListener(shareClickListener);
        }

        // 问卷调查布局
        surveyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long messageId = message.id;
                // The survey view is not shown here; it appears when its onPageFinished runs. The
                // URL is MrApi.SURVEY_URL + token, then skipauth=1, the article id and
                // device_type=android.
                String url = MrApi.SURVEY_URL + userToken + "?skipauth=1&msgid=" + messageId + "&device_type=android";
                surveyWebView.loadUrl(url);
            }
        });

        // 问答布局
        surveyChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long messageId = message.id;
                // Same query shape as the survey URL, but with a fixed base address for the choose
                // survey.
                String url = "https://mr.service.example/apisurvey/survey-choose/" + userToken + "?skipauth=1&msgid=" + messageId + "&device_type=android";
                surveyChooseWebView.loadUrl(url);
            }
        });
    }



    /**
     * Dispatches on view id; only the share button is handled.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    if (message != null) {
                        shareMessage(message);
                    }
                    break;
            }
        }
    };

    /**
     * Up navigation mirrors onBackPressed: it reports read time, passes on result 102 and
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The fullscreen check applies only below KitKat; on later versions Up closes the
            // screen even while a custom video view is showing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (videoChromeClient != null && fullscreen) {
                    videoChromeClient.onHideCustomView();
                    return true;
                }
            }

            // 计算阅读时间
            long closeTime = System.currentTimeMillis();
            // Same seconds rounding as onBackPressed.
            long interval = closeTime - openTime;

            if (messageId > 0 && interval > 0) {
                readTimeTask = new ReadTimeTask(messageId, interval / 1000, videoTime);
                readTimeTask.execute();
            }

            if (resultReturned == 1) {
                setResult(102);
            }
            finish();
        }
        // super is still called after finish, and its return value is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a link to the web page of this article through OnekeyShare, with HTML removed from
     * the title and text.
     */
    private void shareMessage(MrMessage message) {
        String url = "http://mr.example/show/" + message.id;
        // The text drops U+FFFC, the object replacement character Html.fromHtml puts where images
        // were, and removes every newline, so the share text is one line.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(Html.fromHtml(message.title).toString());
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText(Html.fromHtml(message.content).toString().replace("\ufffc", "").replace("\n",""));
        // 图片的网络路径
        oks.setImageUrl(message.imageUrl);
        // 分享链接
        oks.setUrl(url);
        // 评论
        oks.setComment(Html.fromHtml(message.title).toString());
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl(getString(R.string.site_url));

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Shows the lottery dialog, building it on first use. Drawing closes the dialog and opens
     * LotteryDrawActivity for a result.
     */
    private void showLotteryDialog() {
        if (lotteryDialog == null) {
            // Captured once, when the dialog is built; reusing the dialog keeps this id.
            final long messageIdValue = message.id;
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lotteryDialog.dismiss();
                }
            };
            View.OnClickListener drawListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lotteryDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putLong("msgid", messageIdValue);
                    Intent intent = new Intent(context, LotteryDrawActivity.class);
                    intent.putExtras(bundle);
                    // Request code 2; the returned result code is handled in onActivityResult,
                    // where 102 marks the award as claimed.
                    startActivityForResult(intent, 2);
                }
            };

            lotteryDialog = MrDialogUtil.createLotteryDialog(context, drawListener, cancelListener);
        }

        lotteryDialog.show();
        // Stops the automatic triggers from opening an award dialog again.
        dialogShown = 1;
    }

    /**
     * Shows the mobile-package dialog. The first call inflates it, wires the close, confirm and
     * submit buttons, and caches the mobile edit field and result view for CommentTask.
     */
    private void showMobilePackageDialog() {
        TextView messageConfirmView = null;
        LinearLayout prizeLayout;
        TextView messageView;

        if (mobileDialog == null) {
            mobileDialog = new Dialog(context, R.style.dialog_translucent);
            Window dialogWindow = mobileDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Fully opaque window, wrap-content width and unchanged height.
            lp.alpha = 1.0f;
            dialogWindow.setAttributes(lp);
            dialogWindow.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    lp.height);
            mobileDialog.setCanceledOnTouchOutside(true);

            View view = LayoutInflater.from(context).inflate(R.layout.mr_dialog_mobile_package, null);

            ImageView closeView = view.findViewById(R.id.iv_close);
            prizeLayout = view.findViewById(R.id.layout_prize);
            messageView = view.findViewById(R.id.tv_message);
            messageConfirmView = view.findViewById(R.id.tv_message_confirm);

            resultView = view.findViewById(R.id.tv_result);
            confirmView = view.findViewById(R.id.tv_confirm);
            mobileEdit = view.findViewById(R.id.et_mobile);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileDialog.dismiss();
                }
            });

            messageConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileDialog.dismiss();
                }
            });

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty number is submitted with the current article id; an empty field
                    // does nothing. A running submission is cancelled, so only the latest one
                    // reports back.
                    String content = mobileEdit.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        if (commentTask != null) {
                            commentTask.cancel(true);
                        }
                        commentTask = new CommentTask(message.id, content);
                        commentTask.execute();
                    }
                }
            });
            mobileDialog.setContentView(view);
        } else {
            messageView = null;
            prizeLayout = null;
        }

        // Type 1 shows the server message with a confirm button that just closes the dialog. Type
        // 2 hides that button and shows the prize layout with the number input.
        switch (message.mobilePackageType) {
            case 1:
                messageView.setText(message.mobilePackageMsg);
                messageConfirmView.setVisibility(View.VISIBLE);
                break;
            case 2:
                messageView.setText(message.mobilePackageMsg);
                messageConfirmView.setVisibility(View.GONE);
                prizeLayout.setVisibility(View.VISIBLE);
                break;
        }

        mobileDialog.show();
        // Set on every show, so the automatic triggers stay suppressed.
        dialogShown = 1;
    }

    /**
     * Opens ViewVideoActivity for the video URL, unless an unclaimed video award first needs a
     * dialog.
     */
    private void openVideoPlayer(String videoUrl) {
        int playNextFlag = 0;

        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);

        // Applies only when the video carries an award and awardState is neither 1 nor 2.
        if (message.videoAwardFlag == 1 && message.awardState != 1 && message.awardState != 2) {
            // A delay-close time passes that time to the player and opens it for a result (request
            // code 1).
            if (message.videoDelayCloseTime > 0) {
                bundle.putInt("time_video_delay_close", message.videoDelayCloseTime);
                playNextFlag = 1;
            } else if (message.mobilePackageType > 0) {
                // Example: awardFlag 1, awardState 0, no delay, mobilePackageType 2 and
                // dialogShown 0 shows the dialog and plays nothing. The next tap finds dialogShown
                // 1 and plays the video.
                if (dialogShown == 0) {
                    showMobilePackageDialog();
                    return;
                }
            } else {
                if (dialogShown == 0) {
                    showLotteryDialog();
                    return;
                }
            }
        }

        // Reached when there is no award, the award is claimed, or an award dialog was already
        // shown.
        Intent intent = new Intent(context, ViewVideoActivity.class);
        intent.putExtras(bundle);

        // Only the delay-close path needs a result back; the others start the player without one.
        if (playNextFlag == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Asks before playing on a non-WiFi network. Cancel pauses the in-page video, and confirm
     * plays it and counts the play; both record the choice in videoPlayMode.
     */
    private void showVideoPlayDialog() {
        videoDialog = new Dialog(context, R.style.dialog_translucent);
        Window dialogWindow = videoDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                lp.height);
        videoDialog.setCanceledOnTouchOutside(true);

        // The layout comes from mr_dialog_video_play; only its cancel and confirm views are wired.
        View view = LayoutInflater.from(context).inflate(R.layout.mr_dialog_video_play, null);

        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView confirmView = view.findViewById(R.id.tv_confirm);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDialog.dismiss();
                // Resetting to 0 makes the next play attempt ask again.
                videoPlayMode = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.loadUrl("javascript:pauseVideo()");
                    }
                });
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDialog.dismiss();
                // With 1 stored, later plays through openVideo go straight to the player without
                // asking.
                videoPlayMode = 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentWebView.loadUrl("javascript:playVideo()");
                        // Counted with the statistics id, which stays 0 until the detail has
                        // loaded.
                        playCountTask = new PlayCountTask(messageId);
                        playCountTask.execute();
                    }
                });
            }
        });

        videoDialog.setContentView(view);

        videoDialog.show();
    }

    /**
     * Turns links to the web versions of articles into javascript:openMessageInApp(id,'') calls,
     * so tapping them opens the article in this activity through the bridge. Two web address forms
     * are handled by two identical passes.
     */
    private String rewriteMessageLinks(String content) {
        // 替换网页版的站内链接为app的站内链接
        Pattern pattern = Pattern.compile("href=\\\"http://mr.example/show/(.*?)\\\"");
        // The lazy group stops at the first closing quote, so each match takes one href value.
        Matcher matcher = pattern.matcher(content);
        boolean result = matcher.find();
        StringBuffer sb = new StringBuffer();
        String oldLink;
        String messageId;
        while (result) {
            oldLink = matcher.group(1);
            // Any query string is dropped. Example: group "123?a=1" has "?" at index 3, so the id
            // is "123" and the href becomes javascript:openMessageInApp(123,''). An index of 0
            // keeps the whole group.
            int index = oldLink.indexOf("?");
            if (index > 0) {
                messageId = oldLink.substring(0, index);
            } else {
                messageId = oldLink;
            }
            matcher.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + messageId + ",'')\"");
            result = matcher.find();
        }
        // appendTail copies the text after the last match; without it the rest of the content
        // would be lost.
        matcher.appendTail(sb);
        content = sb.toString();

        // Second pass over the output of the first, for the other web address form.
        pattern = Pattern.compile("href=\\\"http://m.example/mr/message/(.*?)\\\"");
        matcher = pattern.matcher(content);
        result = matcher.find();
        sb = new StringBuffer();
        while (result) {
            oldLink = matcher.group(1);
            int index = oldLink.indexOf("?");
            if (index > 0) {
                messageId = oldLink.substring(0, index);
            } else {
                messageId = oldLink;
            }
            matcher.appendReplacement(sb, "href=\"javascript:openMessageInApp(" + messageId + ",'')\"");
            result = matcher.find();
        }
        matcher.appendTail(sb);
        content = sb.toString();

        return content;
    }

    /**
     * Reads a whole asset as UTF-8 text. Any exception is logged and null returned; callers treat
     * null or empty as "no template".
     */
    private String readAssetText(String assetName) {
        String text = null;
        try (InputStream inputStream = getAssets().open(assetName)) {
            // The buffer is sized from available() and filled with one read call.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            text = new String(buffer, "utf8");
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        return text;
    }

    /**
     * Fills one hot-item template copy: id, title, thumb, hit count, source (empty when missing)
     * and an award badge.
     */
    private String fillHotItemTemplate(String html, MrRecommend recommend, int idx) {
        html = html.replace("${recommend_hot_item_id}", String.valueOf(recommend.message.id));
        html = html.replace("${recommend_hot_item_title}", recommend.message.title);
        html = html.replace("${recommend_hot_item_thumb}", recommend.message.thumb);
        html = html.replace("${recommend_hot_item_hits}", String.valueOf(recommend.message.hits));
        if (!TextUtils.isEmpty(recommend.message.from)) {
            html = html.replace("${recommend_hot_item_from}", recommend.message.from);
        } else {
            html = html.replace("${recommend_hot_item_from}", "");
        }
        // Badge rule: positive credits add "+N" with prize_icon01 for the gold credit type and
        // prize_icon02 otherwise, and flow-package flag 1 adds a prize_icon03 span. Example: 5
        // gold credits plus flow package gives a "+5" icon01 span followed by an icon03 span.
        StringBuilder sb = new StringBuilder();
        if (recommend.award != null) {
            if (recommend.award.credits > 0) {
                if (recommend.award.creditType == MrAward.CREDIT_TYPE_GOLD) {
                    sb.append("<span class=\"prize prize_icon01\">+" + recommend.award.credits + "</span>");
                } else {
                    sb.append("<span class=\"prize prize_icon02\">+" + recommend.award.credits + "</span>");
                }
            }
            if (recommend.award.flowPackageFlag == 1) {
                sb.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        // With no award the placeholder becomes empty and no badge shows.
        html = html.replace("${recommend_hot_item_award}", sb.toString());
        return html;
    }

    /**
     * Same as the hot-item fill, but without hits and with the author avatar, name and company
     * taken from recommend.mrInfo.
     */
    private String fillVisitItemTemplate(String html, MrRecommend recommend, int idx) {
        html = html.replace("${recommend_visit_item_id}", String.valueOf(recommend.message.id));
        html = html.replace("${recommend_visit_item_title}", recommend.message.title);
        html = html.replace("${recommend_visit_item_thumb}", recommend.message.thumb);
        if (!TextUtils.isEmpty(recommend.message.from)) {
            html = html.replace("${recommend_visit_item_from}", recommend.message.from);
        } else {
            html = html.replace("${recommend_visit_item_from}", "");
        }
        html = html.replace("${recommend_visit_item_emr_avatar}", recommend.mrInfo.avatar);
        html = html.replace("${recommend_visit_item_emr_manager_name}", recommend.mrInfo.name);
        html = html.replace("${recommend_visit_item_emr_name_cn}", recommend.mrInfo.company);
        StringBuilder sb = new StringBuilder();
        if (recommend.award != null) {
            if (recommend.award.credits > 0) {
                if (recommend.award.creditType == MrAward.CREDIT_TYPE_GOLD) {
                    sb.append("<span class=\"prize prize_icon01\">+" + recommend.award.credits + "</span>");
                } else {
                    sb.append("<span class=\"prize prize_icon02\">+" + recommend.award.credits + "</span>");
                }
            }
            if (recommend.award.flowPackageFlag == 1) {
                sb.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
            }
        }
        html = html.replace("${recommend_visit_item_award}", sb.toString());
        return html;
    }

    /**
     * Builds one filled template copy per visit recommendation and joins them. A null or empty
     * list returns "" without reading the template.
     */
    private String buildVisitItems(ArrayList<MrRecommend> list) {
        String templateParsed = "";
        if (list != null && list.size() > 0) {
            // 读取模板
            if (TextUtils.isEmpty(visitItemTemplate)) {
                // Read only while the cached template is empty, so a missing asset is retried on
                // each call.
                visitItemTemplate = readAssetText("mr/message_content_recommend_visit_list_item.html");
            }
            // Without a template the result stays "", and the page receives an empty list.
            if (!TextUtils.isEmpty(visitItemTemplate)) {
                StringBuilder sb = new StringBuilder();
                MrRecommend item;
                for (int i = 0; i < list.size(); i++) {
                    item = list.get(i);
                    sb.append(
                            fillVisitItemTemplate(
                                    visitItemTemplate,
                                    item,
                                    i
                            )
                    );
                }
                templateParsed = sb.toString();
            }
        }

        return templateParsed;
    }

    /**
     * Same build-and-join as buildVisitItems, using the hot-item template and fill.
     */
    private String buildHotItems(ArrayList<MrRecommend> list) {
        String templateParsed = "";
        if (list != null && list.size() > 0) {
            // 读取模板
            if (TextUtils.isEmpty(hotItemTemplate)) {
                hotItemTemplate = readAssetText("mr/message_content_recommend_hot_list_item.html");
            }
            if (!TextUtils.isEmpty(hotItemTemplate)) {
                StringBuilder sb = new StringBuilder();
                MrRecommend item;
                for (int i = 0; i < list.size(); i++) {
                    item = list.get(i);
                    sb.append(
                            fillHotItemTemplate(
                                    hotItemTemplate,
                                    item,
                                    i
                            )
                    );
                }
                templateParsed = sb.toString();
            }
        }

        return templateParsed;
    }


    public class JsBridge {
        /**
         * The constructor writes the activity's context field.
         */
        public JsBridge(Context context) {
            MessageDetailActivity.this.context = context;
        }

        /**
         * Opens the image viewer for the tapped image; the "no_downlad" extra set to 1 hides its
         * save-to-device button.
         */
        @JavascriptInterface
        public void openImage(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // 不显示保存到本地按钮
            bundle.putInt("no_downlad", 1);
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * The url argument is not read; the player always gets message.videoUrl, and nothing
         * happens when that is empty.
         */
        @JavascriptInterface
        public void openVideo(String url) {
            // Posted to the UI thread, since it may show a dialog or start an activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
            if (!TextUtils.isEmpty(message.videoUrl)) {
                if (message.videoPlayFlag == 1) {
                    openVideoPlayer(message.videoUrl);
                } else {
                    int network = NetworkUtils.getNetworkType(context);
                    if (network == NetworkUtils.NETWORK_WIFI) {
                        // wifi环境直接播放
                        openVideoPlayer(message.videoUrl);
                    } else {
                        // Unlike onPageFinished, a stored choice of 1 opens the player directly
                        // here.
                        if (videoPlayMode == 0) {
                            showVideoPlayDialog();
                        } else {
                            openVideoPlayer(message.videoUrl);
                        }
                    }
                }
            }
                }
            });
        }

        /**
         * Gives the page the user's text size as a code, defaulting to the medium-size setting
         * when none is stored.
         */
        @JavascriptInterface
        public int getTextSize() {
            String size = ConfigPreferences.userSetting.getString(
                    "user_content_text_size",
                    "中号字"
            );

            return TextSizeUtils.textSizeToCode(size);
        }

        /**
         * Sends a like for the article; a pending like request is cancelled first.
         */
        @JavascriptInterface
        public void goSupport() {
            if (supportTask != null) {
                supportTask.cancel(true);
            }
            supportTask = new SupportTask(message.id);
            supportTask.execute();
        }

        /**
         * Opens another article in a new instance of this activity, carrying only its id plus the
         * source when it is non-empty, and finishes this one. The new instance loads everything
         * from that id.
         */
        @JavascriptInterface
        public void openMessageInApp(long messageId, String fromSource) {
            // 跳转到相关文章页面
            MrMessage messageTmp = new MrMessage();
            messageTmp.id = messageId;

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", messageTmp);
            if (!TextUtils.isEmpty(fromSource)) {
                bundle.putString("from", fromSource);
            }

            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            finish();
        }

        /**
         * Opens the URL in MrWebViewActivity, passing the string as a serializable extra under
         * "url".
         */
        @JavascriptInterface
        public void openInMrWeb(String url) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("url", url);
            Intent intent = new Intent(context, MrWebViewActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * Sends the user's debate choice; a pending vote is cancelled first so only the latest
         * choice reports back.
         */
        @JavascriptInterface
        public void doDebateVote(int userChoose) {
            if (debateTask != null) {
                debateTask.cancel(true);
            }
            debateTask = new DebateVoteTask(message.id, userChoose);
            debateTask.execute();
        }

        /**
         * Sends the user's Q&A choice, cancelling any pending submission first.
         */
        @JavascriptInterface
        public void doCommitVisitChoose(int userChoose) {
            if (visitSubmitTask != null) {
                visitSubmitTask.cancel(true);
            }

            visitSubmitTask = new VisitChooseSubmitTask(message.id, userChoose);
            visitSubmitTask.execute();
        }

        /**
         * Receives HTML5 video events from the page. "playing" and "play" start play counting.
         * Every other state is treated as a fullscreen event or change and re-applies the current
         * fullscreen layout. The wake lock follows html5Playing at the end.
         */
        @JavascriptInterface
        public void setHtml5VideoState(final String state) {
            // "playing" marks playback and counts it, whatever the network.
            if ("playing".equals(state)) {
                html5Playing = 1;
                // 开始播放视频计数
                playCountTask = new PlayCountTask(messageId);
                playCountTask.execute();
            } else if ("play".equals(state)) {
                // WIFI环境下直接播放视频
                int network = NetworkUtils.getNetworkType(context);
                // "play" off WiFi asks first while no choice is stored; with choice 1 nothing
                // happens here. On WiFi it starts the page player and counts the play.
                if (network != NetworkUtils.NETWORK_WIFI) {
                    if (videoPlayMode == 0) {
                        showVideoPlayDialog();
                    }
                } else {
                    html5Playing = 1;
                    // 开始播放视频
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentWebView.loadUrl("javascript:playVideo()");
                        }
                    });
                    // 开始播放视频计数
                    playCountTask = new PlayCountTask(messageId);
                    playCountTask.execute();
                }
            } else {
                // Every other state, including pauses, clears the playing flag.
                html5Playing = 0;
                // Generic change events toggle the state. Example: two "fullscreenchange" events
                // in a row give 1 and then 0.
                if ("webkitfullscreenchange".equals(state) || "fullscreenchange".equals(state)) {
                    if (fullscreenState == 0) {
                        fullscreenState = 1;
                    } else {
                        fullscreenState = 0;
                    }
                } else if ("webkitbeginfullscreen".equals(state)) {
                    // The WebKit begin and end events set the state directly instead of toggling
                    // it.
                    fullscreenState = 1;
                } else if ("webkitendfullscreen".equals(state)) {
                    fullscreenState = 0;
                }

                // The flags are read on the bridge thread when the event arrives; the posted
                // Runnable uses this snapshot.
                int flag = getWindow().getAttributes().flags;
                // Fullscreen hides the header and toolbar, forces landscape and sets the window
                // fullscreen flag. Leaving restores them and forces portrait.
                if (fullscreenState == 1) {
                    // 全屏
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            toolbarLayout.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            // FLAG_FULLSCREEN is 1024, so this skips setFlags when the flag is
                            // already set.
                            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 1024) {
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                );
                            }
                        }
                    });
                } else {
                    // 非全屏
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            headerLayout.setVisibility(View.VISIBLE);
                            toolbarLayout.setVisibility(View.VISIBLE);
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            // Cleared without checking, since clearing an unset flag has no
                            // effect.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    });
                }
            }

            // Holds the screen awake while playing and releases it after any non-playing event.
            if (html5Playing == 1) {
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }

        }

        /**
         * Records playback progress for the read-time report and opens the mobile-package dialog
         * when it reaches the delay-close time.
         */
        @JavascriptInterface
        public void setHtml5VideoTime(long playTime) {
            videoTime = playTime;
            // Needs an exact match. Example: with a delay of 30 the dialog opens when the page
            // reports 30, but not if the reports jump from 29 to 31.
            if (message.mobilePackageType > 0 && message.videoDelayCloseTime == videoTime && dialogShown == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMobilePackageDialog();
                    }
                });
            }
        }

    }

    /**
     * Fetches the article detail, parses it into message and updates the header, share button and
     * survey bars. It then rewrites images and links in the content and fills the asset template
     * line by line before loading it into the content WebView.
     */
    class MessageContentTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private String networkType;
        private String fromSource;
        private boolean networkAvailable = false;
        private Exception error;

        MessageContentTask(long messageId, int networkType, String fromSource) {
            this.messageId = messageId;
            this.fromSource = fromSource;
            // Maps the network code to the label sent to the server: 1 wifi, 2 2G, 3 3G, 4 4G, and
            // "" for anything else.
            switch (networkType) {
                case 1:
                    this.networkType = "wifi";
                    break;
                case 2:
                    this.networkType = "2G";
                    break;
                case 3:
                    this.networkType = "3G";
                    break;
                case 4:
                    this.networkType = "4G";
                    break;
                default:
                    this.networkType = "";
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // With no network the request is skipped and onPostExecute shows a toast; the spinner
            // shows only when a request will be made.
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = MrApi.getMessageDetail(
                            userToken,
                            messageId,
                            networkType,
                            fromSource
                    );
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            InputStreamReader isr = null;
            BufferedReader br = null;

            // Hidden on every outcome, before the early returns.
            progressView.setVisibility(View.GONE);

            // On these early returns, and on an empty result, the content WebView stays hidden.
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
                return;
            } else if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    // A response with success false stops here, with a toast only when msg is
                    // non-empty.
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        return;
                    }
                    JSONObject detail = json.getJSONObject("detail");
                    // Replaces the activity's message with the parsed detail; everything below and
                    // all later callbacks read this new object.
                    message = MrMessageUtil.parseMessage(detail);

                    // 标题
                    setHeaderTitle("");

                    // Shown when shareFlag is 1. Otherwise the button is INVISIBLE, so it keeps
                    // its space in the header.
                    if (message.shareFlag == 1) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.INVISIBLE);
                    }

                    // The answer-credit label shows "+N" with one icon for credit type 1 and
                    // another for any other type; with no credits it is left as laid out.
                    if (message.answerCredits > 0) {
                        creditsView.setText("+" + message.answerCredits);
                        if (message.answerCreditType == 1) {
                            creditsView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.mr_ic_maili,
                                    0
                            );
                        } else {
                            creditsView.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.mr_ic_score,
                                    0
                            );
                        }
                    }

                    // Fills the author header only when the intent's message did not already fill
                    // it.
                    String userName = nickView.getText().toString();
                    if (TextUtils.isEmpty(userName)
                            && message.mrInfo != null) {
                        String avatarUrl = message.mrInfo.avatar;
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
                        }
                        nickView.setText(message.mrInfo.name);
                        String company = message.mrInfo.company.replaceAll("<sup>", "").replaceAll("</sup>", "");
                        companyView.setText(company);
                    }
                    // Index 0 makes the author header the first child of the content WebView.
                    contentWebView.addView(mrInfoHeader, 0);

                    // 内容网页
                    String content = message.content;
                    if (!TextUtils.isEmpty(content)) {
                        // Only self-closing image tags of the form <img .../> match. Each one gets
                        // an onload call to the page's resizeImage so images fit the page width.
                        Pattern img_pattern = Pattern.compile("<img ([^>]+)/>");
                        Matcher matcher = img_pattern.matcher(content);
                        boolean found = matcher.find();
                        StringBuffer sb = new StringBuffer();

                        while (found) {
                            String imgHtml = matcher.group(1);
                            if (imgHtml.contains("ppt_pic")) {
                                matcher.appendReplacement(sb, "<img " + imgHtml + " onload='resizeImage(this);' />");
                            } else {
                                matcher.appendReplacement(sb, "<img " + imgHtml + " onload='resizeImage(this);' />");
                            }
                            found = matcher.find();
                        }
                        matcher.appendTail(sb);
                        // Links to web article pages are rewritten next, then the result goes back
                        // into message.content for the ${NewsContent} placeholder.
                        content = sb.toString();

                        // 替换站内链接
                        content = rewriteMessageLinks(content);

                        // 最后赋值给 message.content
                        message.content = content;
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the steps below still run with whatever
                    // message now holds.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
                if (message != null) {
                    // The statistics id, not the article id, is what read-time and play-count
                    // reports use.
                    messageId = message.statId;

                    // 记录打开文章时间
                    if (messageId > 0) {
                        // Read time counts from here, so it does not include the statement check
                        // or the detail request.
                        openTime = System.currentTimeMillis();
                    }

                    // Copies the flags onto mrInfo as 0 or 1; any non-zero value becomes 1, so an
                    // mrFlag of 3 gives flag 1.
                    if (message.mrFlag == 0) {
                        message.mrInfo.flag = 0;
                    } else {
                        message.mrInfo.flag = 1;
                    }

                    if (message.mrStatus == 0) {
                        message.mrInfo.status = 0;
                    } else {
                        message.mrInfo.status = 1;
                    }

                    // Each survey bar is shown only when its flag is non-zero.
                    if (message.surveyFlag == 0) {
                        surveyLayout.setVisibility(View.GONE);
                    } else {
                        surveyLayout.setVisibility(View.VISIBLE);
                    }

                    if (message.surveyChooseFlag == 0) {
                        surveyChooseLayout.setVisibility(View.GONE);
                    } else {
                        surveyChooseLayout.setVisibility(View.VISIBLE);
                    }

                    if (message.mrState == 0) {
                        message.mrInfo.state = 0;
                    } else {
                        message.mrInfo.state = 1;
                    }

                    // The toolbar holding the survey bars is shown when either flag is exactly 1.
                    if (message.surveyFlag == 1 || message.surveyChooseFlag == 1) {
                        toolbarLayout.setVisibility(View.VISIBLE);
                    }

                    // 正文part
                    try {
                        // The template is filled line by line. Within each else-if chain only the
                        // first matching placeholder on a line is replaced. Lines are joined
                        // without their newlines.
                        isr = new InputStreamReader(getResources().getAssets().open("mr/message_content.html"));
                        br = new BufferedReader(isr);
                        String line;
                        StringBuffer sb = new StringBuffer();
                        // The chains run in this order: text fields; ad, video and vote; the
                        // link-list block (only when links exist); then the debate fields.
                        while ((line = br.readLine()) != null) {
                            // Empty stat script text gives an empty replacement.
                            if (line.contains("${stat_js}")) {
                                String stat = "";
                                if (!TextUtils.isEmpty(message.mrInfo.statJs)) {
                                    stat = message.mrInfo.statJs;
                                }
                                line = line.replace("${stat_js}", stat);
                            } else if (line.contains("${head_title}")) {
                                // The page title is the article title with literal <sup> and
                                // </sup> tags removed; the visible title goes through
                                // MrMessageUtil.formatText instead.
                                line = line.replace(
                                        "${head_title}",
                                        message.title.replaceAll("<sup>", "").replaceAll("</sup>", "")
                                );
                            } else if (line.contains("${NewsTitle}")) {
                                line = line.replace(
                                        "${NewsTitle}",
                                        MrMessageUtil.formatText(message.title)
                                );
                            } else if (line.contains("${NewsContent}")) {
                                line = line.replace(
                                        "${NewsContent}",
                                        message.content
                                );
                            } else if (line.contains("${MrCustomMsg}")) {
                                // An empty custom message removes the whole template line, not
                                // just the placeholder.
                                String customMsg = message.mrInfo.customMsg;
                                if (TextUtils.isEmpty(customMsg)) {
                                    line = "";
                                } else {
                                    line = line.replace(
                                            "${MrCustomMsg}",
                                            customMsg
                                    );
                                }
                            } else if (line.contains("${credits}")) {
                                // Credit text: creditState 1 always formats the credits or score
                                // string. State 2 uses the disabled variants, and only when
                                // credits are positive. Any other state adds nothing.
                                StringBuilder sbCredit = new StringBuilder();
                                switch (message.creditState) {
                                    case 1:
                                        if (message.creditType == 1) {
                                            sbCredit.append(String.format(
                                                    context.getString(R.string.mr_message_detail_credit),
                                                    message.credits
                                            ));
                                        } else {
                                            sbCredit.append(String.format(
                                                    context.getString(R.string.mr_message_detail_score),
                                                    message.credits
                                            ));
                                        }
                                        break;
                                    case 2:
                                        if (message.creditType == 1) {
                                            if (message.credits > 0) {
                                                sbCredit.append(
                                                        String.format(
                                                                context.getString(
                                                                        R.string.mr_message_detail_credit_disable
                                                                ),
                                                                message.credits
                                                        )
                                                );
                                            }
                                        } else {
                                            if (message.credits > 0) {
                                                sbCredit.append(
                                                        String.format(
                                                                context.getString(
                                                                        R.string.mr_message_detail_score_disable
                                                                ),
                                                                message.credits
                                                        )
                                                );
                                            }
                                        }
                                        break;
                                }
                                // A claimed award (awardState 2) adds an icon04 span: a blank one
                                // when there is no credit text, or a "/" separator after it.
                                if (message.awardState == 2) {
                                    if (sbCredit.toString().length() == 0) {
                                        sbCredit.append("<span class=\"icon04\">&nbsp;</span>");
                                    } else {
                                        sbCredit.append("<span class=\"icon04\">/</span>");
                                    }
                                }
                                // Non-empty text gets a suffix: "reward expired" when awardStatus
                                // is "invalid", otherwise "claimed". Example: state 1, type 1, 10
                                // credits and awardState 2 give the formatted credit text, the "/"
                                // icon span, then "claimed".
                                if (sbCredit.toString().length() > 0) {
                                    if ("invalid".equals(message.awardStatus)) {
                                        sbCredit.append("（奖励已失效）");
                                    } else {
                                        sbCredit.append("（已领取）");
                                    }
                                }
                                line = line.replace("${credits}", sbCredit.toString());
                            } else if (line.contains("${date}")) {
                                line = line.replace(
                                        "${date}",
                                        message.date
                                );
                            } else if (line.contains("${AeContent}")) {
                                if (TextUtils.isEmpty(message.aeContent)) {
                                    line = "";
                                } else {
                                    line = line.replace("${AeContent}", message.aeContent);
                                }
                            } else if (line.contains("${Support}")) {
                                // Not yet liked (flag 0) renders a like link that calls doSupport.
                                // Otherwise it renders the thumb_icon style with no click handler.
                                // Both show the current count.
                                if (message.supportFlag == 0) {
                                    line = line.replace(
                                            "${Support}",
                                            "<a id=\"a_support\" class=\"thumb\" href=\"javascript:void(0)\" onclick=\"doSupport()\"><span id=\"span_support_cnt\">" + message.supportCount + "</span></a>"
                                    );
                                } else {
                                    line = line.replace(
                                            "${Support}",
                                            "<a id=\"a_support\" class=\"thumb thumb_icon\" href=\"javascript:void(0)\"><span id=\"span_support_cnt\">" + message.supportCount + "</span></a>"
                                    );
                                }
                            }
                            // Without an ad thumbnail the whole line is removed.
                            if (line.contains("${AD_THUMB}")) {
                                if (!TextUtils.isEmpty(message.adThumb)) {
                                    line = line.replace(
                                            "${AD_THUMB}",
                                            "<img src=\"" + message.adThumb + "\" width=\"100%\" />"
                                    );
                                } else {
                                    line = "";
                                }
                            } else if (line.contains("${NewsImgVideo}")) {
                                // The video tag uses preload none, so nothing downloads until
                                // playback starts, and the article image as its poster. Without a
                                // video URL the line is removed.
                                if (!TextUtils.isEmpty(message.videoUrl)) {
                                    line = line.replace(
                                            "${NewsImgVideo}",
                                            "<video id=\"video_1\" width=\"100%\" style='display:block' preload=\"none\" controls='controls' src='" + message.videoUrl + "' poster='" + message.imageUrl + "' />"
                                    );
                                } else {
                                    line = "";
                                }
                            } else if (line.contains("${CurrentVote}")) {
                                // The vote content is shown only when currentVoteFlag is 1 and the
                                // text is non-empty; otherwise the line is removed.
                                if (message.currentVoteFlag == 1 && !TextUtils.isEmpty(message.currentVote)) {
                                    line = line.replace("${CurrentVote}", message.currentVote);
                                } else {
                                    line = "";
                                }
                            }
                            // These author and link placeholders are replaced only when related
                            // links exist; otherwise they stay in the page as literal text.
                            if (message.linkList != null && message.linkList.size() > 0) {
                                if (line.contains("${MrAvatar}")) {
                                    line = line.replace(
                                            "${MrAvatar}",
                                            " <img class=\"d_pic\" src=\"" + message.mrInfo.avatar + "\" />"
                                    );
                                } else if (line.contains("${MrName}")) {
                                    line = line.replace(
                                            "${MrName}",
                                            message.mrInfo.name
                                    );
                                } else if (line.contains("${MrCompanyName}")) {
                                    line = line.replace(
                                            "${MrCompanyName}",
                                            MrMessageUtil.formatText(message.mrInfo.company)
                                    );
                                } else if (line.contains("${MrLinkList}")) {
                                    // 查看最新通知 html
                                    StringBuilder sbMrLinkList = new StringBuilder();
                                    MrMessage mrlink;
                                    // Each link becomes a new_box div whose title calls
                                    // openMessageInApp with the link's id and source, plus the
                                    // same credit and flow-package badges as the recommendation
                                    // items.
                                    for (int j = 0; j < message.linkList.size(); j++) {
                                        mrlink = message.linkList.get(j);
                                        sbMrLinkList.append("<div class=\"new_box\">");
                                        // The "new" label wins over "unread": the unread label
                                        // shows only for items not flagged new and with readFlag
                                        // 0.
                                        if (mrlink.newFlag == 1) {
                                            sbMrLinkList.append("<div class=\"new_icon\">新</div>");
                                        } else if (mrlink.readFlag == 0) {
                                            sbMrLinkList.append("<div class=\"new_icon\">未读</div>");
                                        }

                                        // A null source becomes "", so the generated call never
                                        // contains the word null.
                                        String from = mrlink.from;
                                        if (from == null) {
                                            from = "";
                                        }
                                        sbMrLinkList.append("<div class=\"new_tit\"><a href=\"javascript:openMessageInApp(" + mrlink.id + ",'" + from + "')\">" + mrlink.title + "</a></div>");
                                        if (mrlink.credits > 0) {
                                            if (mrlink.creditType == 1) {
                                                sbMrLinkList.append("<span class=\"prize prize_icon01\">+" + mrlink.credits + "</span>");
                                            } else {
                                                sbMrLinkList.append("<span class=\"prize prize_icon02\">+" + mrlink.credits + "</span>");
                                            }
                                        }
                                        if (mrlink.flowPackageFlag == 1) {
                                            sbMrLinkList.append("<span class=\"prize prize_icon03\">&nbsp;</span>");
                                        }
                                        sbMrLinkList.append("</div>");
                                    }
                                    line = line.replace("${MrLinkList}", sbMrLinkList.toString());
                                }
                            }
                            // Flag 0 fills "none", used by the template to hide the debate block;
                            // any other value leaves the placeholder empty.
                            if (line.contains("${DebateDisplay}")) {
                                if (message.debateFlag == 0) {
                                    line = line.replace(
                                            "${DebateDisplay}",
                                            "none"
                                    );
                                } else {
                                    line = line.replace(
                                            "${DebateDisplay}",
                                            ""
                                    );
                                }
                            } else if (line.contains("${DebateVotePercLeft}")) {
                                // Without vote data both percentages are left empty.
                                if (message.debateVote != null) {
                                    line = line.replace(
                                            "${DebateVotePercLeft}",
                                            String.valueOf(message.debateVote.perc1)
                                    );
                                } else {
                                    line = line.replace(
                                            "${DebateVotePercLeft}",
                                            ""
                                    );
                                }
                            } else if (line.contains("${DebateVotePercRight}")) {
                                if (message.debateVote != null) {
                                    line = line.replace(
                                            "${DebateVotePercRight}",
                                            String.valueOf(message.debateVote.perc2)
                                    );
                                } else {
                                    line = line.replace(
                                            "${DebateVotePercRight}",
                                            ""
                                    );
                                }
                            }
                            // readLine strips line endings, so the template lines are joined into
                            // one line of HTML.
                            sb.append(line);
                        }

                        // The fixed base URL lets relative resources and the page's origin resolve
                        // against the service host; no history URL is given.
                        contentWebView.loadDataWithBaseURL("http://mr.service.example",
                                sb.toString(), "text/html", "utf-8", null);
                    } catch (Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    } finally {

                        // The WebView is made visible even if reading or loading the template
                        // failed; the readers are closed afterwards.
                        contentWebView.setVisibility(View.VISIBLE);
                        try {
                            if (isr != null) {
                                isr.close();
                            }
                            if (br != null) {
                                br.close();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports read seconds and video play time on leaving. Errors are only logged and the response
     * is ignored.
     */
    class ReadTimeTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private long duration;
        private long videoTime;

        private Exception error;

        ReadTimeTask(long messageId, long duration, long videoTime) {
            this.messageId = messageId;
            this.duration = duration;
            this.videoTime = videoTime;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                // The duration is already in whole seconds; videoTime is passed as the page
                // reported it.
                result = MrApi.addReadTime(
                        userToken,
                        messageId,
                        duration,
                        videoTime
                );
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
     * Counts one video play for the statistics id; only failures are shown to the user.
     */
    class PlayCountTask extends AsyncTask<Object, Integer, String> {

        private long messageId;

        private Exception error;

        PlayCountTask(long messageId) {
            this.messageId = messageId;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.addPlayCount(
                        userToken,
                        messageId
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
            }

        }
    }

    /**
     * Sends a debate vote, stores the returned percentages in message.debateVote and passes them
     * to the page's afterDebateVote.
     */
    class DebateVoteTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private int choice;
        private Exception error;

        DebateVoteTask(long messageId, int choice) {
            this.messageId = messageId;
            this.choice = choice;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.doDebateVote(
                        userToken,
                        messageId,
                        choice
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    // A failure with a non-empty msg stops after the toast. A failure with an
                    // empty msg still goes on to read datalist.
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                            return;
                        }
                    }

                    JSONObject datalist = json.optJSONObject("datalist");
                    if (datalist != null) {
                        MrDebateVote debate = new MrDebateVote();
                        debate.perc1 = datalist.optInt("perc1");
                        debate.vote1 = datalist.optInt("vote1");
                        debate.perc2 = datalist.optInt("perc2");
                        debate.vote2 = datalist.optInt("vote2");
                        message.debateVote = debate;
                        showToast("谢谢您的参与");
                        // The page receives both percentages as quoted strings, for example
                        // afterDebateVote('60','40').
                        contentWebView.loadUrl("javascript:afterDebateVote('" + debate.perc1 + "','" + debate.perc2 + "')");
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * Sends a like. On success it thanks the user and calls afterSupport in the page so the page
     * can update the like display.
     */
    class SupportTask extends AsyncTask<Object, Integer, String> {

        private long messageId;

        private Exception error;

        SupportTask(long messageId) {
            this.messageId = messageId;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.support(
                        userToken,
                        messageId
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        return;
                    }

                    showToast("谢谢您的参与");
                    contentWebView.loadUrl("javascript:afterSupport()");
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * Submits the Q&A choice and shows the server message, or a default thank-you when the message
     * is empty.
     */
    class VisitChooseSubmitTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private int choice;

        private Exception error;

        VisitChooseSubmitTask(long messageId, int choice) {
            this.messageId = messageId;
            this.choice = choice;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.submitVisitChoose(
                        userToken,
                        messageId,
                        choice
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = "谢谢你的参与";
                    }
                    showToast(msg);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * First step of loading. It asks whether a disclaimer must be accepted, then either fetches
     * the detail at once or shows the statement dialog. Agreeing fetches it too, and refusing
     * closes the screen. Both choices are reported.
     */
    class MessageStatementTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;
        /**
         * Holds the message passed in at construction, which shadows the activity's field inside
         * this task.
         */
        private MrMessage message;

        MessageStatementTask(MrMessage message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            // Network availability is checked once, before the request; onPostExecute uses the
            // same answer.
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = MrApi.getMessageStatement(
                            userToken,
                            message.id
                    );
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("您的网络有些问题，请检查网络后重新试试");
                return;
            } else if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        return;
                    }
                    // The network code is refreshed right before the detail request so its label
                    // matches the current connection.
                    networkType = NetworkUtils.getNetworkType(context);

                    int show_statement_flag = json.optInt("show_statement_flag", 0);
                    if (show_statement_flag == 0) {
                        // 获取文章详细内容
                        contentTask = new MessageContentTask(MessageDetailActivity.this.message.id, networkType, fromSource);
                        // A show_statement_flag of 0, or a missing flag, skips the dialog. The id
                        // comes from the activity's message, which at this point is still the one
                        // passed to this task.
                        contentTask.execute();
                    } else {
                        // 显示交互性免责声明
                        // 点同意继续阅读
                        View.OnClickListener confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statementDialog.dismiss();
                                // 上报用户的选择
                                if (choiceReportTask != null) {
                                    choiceReportTask.cancel(true);
                                }
                                // Choice 1 records that the user agreed; the detail request starts
                                // right after the report.
                                choiceReportTask = new ChoiceReportTask(message.id, 1);
                                choiceReportTask.execute();

                                // 获取文章详细内容
                                contentTask = new MessageContentTask(MessageDetailActivity.this.message.id, networkType, fromSource);
                                contentTask.execute();
                            }
                        };
                        // 点退出不再阅读
                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statementDialog.dismiss();
                                if (choiceReportTask != null) {
                                    choiceReportTask.cancel(true);
                                }
                                // Choice 0 records the refusal before the screen closes.
                                choiceReportTask = new ChoiceReportTask(message.id, 0);
                                choiceReportTask.execute();
                                // Closing the screen leads to onDestroy, which also cancels this
                                // report task if it is still running.
                                finish();
                            }
                        };

                        // The server's msg becomes the dialog body; the two null arguments are
                        // passed on to MrDialogUtil unchanged.
                        statementDialog = MrDialogUtil.createStatementDialog(context, "友情提示", msg, null, null,
                                confirmListener, cancelListener);
                        statementDialog.show();
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * Reports the user's statement choice. Only an exception, or a failure with a non-empty msg,
     * is shown to the user.
     */
    class ChoiceReportTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private int choice;

        private Exception error;

        ChoiceReportTask(long messageId, int choice) {
            this.messageId = messageId;
            this.choice = choice;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.reportStatementChoice(
                        userToken,
                        messageId,
                        choice
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * 可选与必选问答
     */
    class VisitChooseTask extends AsyncTask<Object, Integer, String> {

        /**
         * Fetches the Q&A state for the article and passes it to the page's initVisitChoose.
         */
        private Exception error;
        private MrMessage message;

        VisitChooseTask(MrMessage message) {
            this.message = message;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.getVisitChoose(
                        userToken,
                        message.id
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        return;
                    }

                    JSONObject datalist = json.optJSONObject("datalist");
                    int isShowVisitFlag = datalist.optInt("is_show_visit_flag", 0);
                    String visitMsg = "";
                    String userChoose = "N";
                    int isTop = 0;
                    String visitMsgDetail = "";
                    // When is_show_visit_flag is not 1, the page receives empty texts, choice "N"
                    // and top 0. The four values are passed as quoted strings in the order
                    // message, choice, top, detail.
                    if (isShowVisitFlag == 1) {
                        visitMsg = datalist.optString("visit_msg");
                        userChoose = datalist.optString("user_choose");
                        isTop = datalist.optInt("is_top");
                        visitMsgDetail = datalist.optString("visit_msg_detail");
                    }
                    // 显示数据
                    contentWebView.loadUrl("javascript:initVisitChoose('" + visitMsg + "','" + userChoose + "','" + isTop + "','" + visitMsgDetail + "')");
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * One class serves three requests selected by type: previous_and_next, recommend_visit and
     * recommend_hot_except_visit. Each result is turned into a call to a page function.
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private String type;

        private boolean networkAvailable = false;

        private Exception error;

        RecommendTask(long messageId, String type) {
            this.messageId = messageId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Each instance checks the network itself, so with no network each of the three
            // instances shows its own toast.
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = MrApi.getRecommend(
                            userToken,
                            messageId,
                            type
                    );
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
                return;
            } else if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    // A response with success false is ignored without any message.
                    if (success) {
                        switch (type) {
                            case "previous_and_next":
                                JSONObject datalist = json.optJSONObject("datalist");
                                JSONObject previous = datalist.optJSONObject("previous");
                                JSONObject next = datalist.optJSONObject("next");
                                // A missing previous or next entry leaves id 0 and an empty
                                // source, so the page receives setPageTurn(0,'',0,'') when neither
                                // exists.
                                long previousId = 0;
                                long nextId = 0;
                                String previousFrom = "";
                                String nextFrom = "";
                                if (previous != null) {
                                    previousId = previous.optLong("id");
                                    previousFrom = previous.optString("from");
                                }
                                if (next != null) {
                                    nextId = next.optLong("id");
                                    nextFrom = next.optString("from");
                                }
                                contentWebView.loadUrl("javascript:setPageTurn(" +
                                        previousId + ",'" + previousFrom + "'," + nextId + ",'" + nextFrom + "')");
                                break;
                            // Each entry is parsed by the MrRecommend constructor, and the joined
                            // item HTML goes to setRecommendVisit inside single quotes. An empty
                            // list sends an empty string.
                            case "recommend_visit":
                                String html = "";
                                JSONArray array = json.optJSONArray("datalist");
                                MrRecommend recommend;
                                JSONObject o;
                                if (array != null && array.length() > 0) {
                                    ArrayList<MrRecommend> list = new ArrayList<MrRecommend>();
                                    for (int i = 0; i < array.length(); i++) {
                                        o = array.optJSONObject(i);
                                        recommend = new MrRecommend(o);
                                        list.add(recommend);
                                    }
                                    if (list != null && list.size() > 0) {
                                        html = buildVisitItems(list);
                                    }
                                }
                                contentWebView.loadUrl("javascript:setRecommendVisit('" + html + "')");
                                break;
                            case "recommend_hot_except_visit":
                                // Hot entries are parsed field by field into a new MrMessage here
                                // instead of through the MrRecommend constructor.
                                array = json.optJSONArray("datalist");
                                html = "";
                                recommend = null;
                                MrMessage item;
                                MrAward credit;
                                if (array != null && array.length() > 0) {
                                    ArrayList<MrRecommend> list = new ArrayList<MrRecommend>();
                                    for (int i = 0; i < array.length(); i++) {
                                        o = array.optJSONObject(i);
                                        item = new MrMessage();
                                        item.id = o.optLong("id");
                                        item.title = o.optString("title");
                                        item.thumb = o.optString("thumb");
                                        item.hits = o.optInt("hits");
                                        item.from = o.optString("from");
                                        recommend = new MrRecommend();
                                        recommend.message = item;
                                        int credits = o.optInt("credits");
                                        int isFlowPackageFlag = o.optInt("is_flow_package_flag");
                                        // An award is attached only when credits are positive or
                                        // the flow flag is set, so other items show no badge.
                                        if (credits > 0 || isFlowPackageFlag > 0) {
                                            credit = new MrAward();
                                            credit.creditType = o.optInt("credit_type");
                                            credit.credits = credits;
                                            credit.flowPackageFlag = isFlowPackageFlag;
                                            recommend.award = credit;
                                        }
                                        list.add(recommend);
                                    }
                                    if (list != null && list.size() > 0) {
                                        html = buildHotItems(list);
                                    }
                                }
                                // The joined hot items go to setRecommendHot inside single quotes,
                                // empty when there are none.
                                contentWebView.loadUrl("javascript:setRecommendHot('" + html + "')");
                                break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * Submits the mobile number typed in the package dialog. The input and confirm button stay
     * disabled while the request runs, and stay disabled after a success.
     */
    class CommentTask extends AsyncTask<Object, Integer, String> {

        private long messageId;
        private String comment;

        private Exception error;

        CommentTask(long messageId, String comment) {
            this.messageId = messageId;
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            // Disabling both views stops the number from being edited or sent again while the
            // request is in flight.
            mobileEdit.setEnabled(false);
            confirmView.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                result = MrApi.submitMobile(
                        userToken,
                        messageId,
                        comment
                );
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An exception, an empty response or success false re-enables the input so the user
            // can try again.
            if (error != null) {
                showToast(error.getMessage());
                mobileEdit.setEnabled(true);
                confirmView.setEnabled(true);
            } else if (TextUtils.isEmpty(result)) {
                mobileEdit.setEnabled(true);
                confirmView.setEnabled(true);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean success = json.optBoolean("success");
                    String msg = json.optString("msg");
                    if (!success) {
                        mobileEdit.setEnabled(true);
                        confirmView.setEnabled(true);
                    }
                    // The server message goes into the dialog's result view, falling back to a
                    // toast if that fails.
                    try {
                        resultView.setText(msg);
                        resultView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * Shows fullscreen HTML5 video by taking the content WebView out of its parent and putting the
     * view supplied by WebView in its place, then swapping them back. It also turns JS alerts into
     * native dialogs.
     */
    private class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        /**
         * The view currently shown in place of the content WebView, with the callback that ends
         * its session.
         */
        private View customView = null;
        private WebChromeClient.CustomViewCallback customViewCallback = null;

        /**
         * JS alerts from the article page become a native dialog that cannot be cancelled;
         * confirm() on OK lets the page script continue.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(context)
                    .setTitle("javaScript dialog")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
            return true;
        }

        /**
         * If a session is already active, the old one is ended and this request returns without
         * showing the new view.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }

            // The supplied view is added to the content WebView's former parent with default
            // layout params.
            ViewGroup parent = ((ViewGroup) contentWebView.getParent());
            parent.removeView(contentWebView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;

            // Back and Up navigation read this flag to leave fullscreen instead of closing the
            // screen.
            fullscreen = true;
        }

        /**
         * Ends the session, swaps the content WebView back and clears fullscreen. When no custom
         * view is showing, only the flag is cleared.
         */
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                // The content WebView goes back as the last child of the parent, not at its former
                // index.
                parent.addView(contentWebView);
                customView = null;
            }

            fullscreen = false;

        }

        /**
         * When playback completes, the player is stopped and the view leaves fullscreen.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            onHideCustomView();
        }

        /**
         * An error also leaves fullscreen; returning true marks it as handled.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }
    }

}
