/*
 * Hosts a gold-coin lottery web page in a WebView and lets its script open the gold-coin task
 * center. The page URL carries the stored user token as a query parameter. It loads only when a
 * network check passes; otherwise a retry layout replaces the WebView and reloads the page when
 * tapped. Without a token, a tappable prompt starts login, and an OK result with request code 1
 * rereads the token and reloads. The WebView is paused and resumed with the activity and destroyed
 * in onDestroy.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.prefs.ConfigPreferences;
import app.util2.NetworkUtils;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.android.R;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.Method;

public class GoldCoinLotteryActivity extends BaseActivity {
    private Context context;
    private LinearLayout userLayout;
    private TextView userInfoView;

    private WebView webView;
    private View progressView;

    private LinearLayout noNetLayout;

    /**
     * Holds whether a network connection was present at the last check, set in initViews and by
     * the retry click.
     */
    private boolean loggedIn;
    private String token; // 用户登录token
    private String lotteryUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_lottery);
        this.context = this;
        // Read before initViews, which uses the token both to decide whether to show the login
        // prompt and to build the page URL.
        this.token = ConfigPreferences.userConfig.getString("user_token", "");
        initViews();
        bindReloadClick();
        //百度统计绑定WebView
        StatService.bindJSInterface(this, webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * The view is hidden before destroy(), and the null check covers the case where the WebView
     * was never assigned.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void bindReloadClick() {
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The network is checked again on retry. On success the retry layout is swapped
                // for the WebView and the page is reloaded with the current token, which
                // onActivityResult may have updated.
                loggedIn = NetworkUtils.getNetworkState(context) != 0;
                if (loggedIn) {
                    webView.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                    lotteryUrl = "https://gift.app.example/app/game_lottery.do?token=" + token;
                    // The analytics JS hook is given each URL before the WebView loads it.
                    JSHookAop.loadUrl(webView, lotteryUrl);
                    webView.loadUrl(lotteryUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        //标头及初始化
        setHeaderTitle(getResources().getString(R.string.gold_coin_lottery_title));
        setHeaderBack();
        progressView = this.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) this.findViewById(R.id.layout_no_net);
        //用户登录判断
        this.userLayout = (LinearLayout) this.findViewById(R.id.layout_user);
        this.userInfoView = (TextView) this.userLayout.findViewById(R.id.tv_user_info);
        // An empty token shows the login prompt, and tapping the prompt starts the login flow.
        if (TextUtils.isEmpty(token)) {
            this.userLayout.setVisibility(View.VISIBLE);
            this.userInfoView.setText(R.string.gold_lottery_nologin_tip);
            this.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    login();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            this.userLayout.setVisibility(View.GONE);
        }

        //初试化webView
        this.webView = (WebView) this.findViewById(R.id.wv_content);
        WebSettings settings = this.webView.getSettings();
        // JavaScript must be on for page scripts to reach JsBridge, which they call under the name
        // "jsbrige".
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(context), "jsbrige");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        // Without a connection the WebView is hidden and the retry layout is shown.
        loggedIn = NetworkUtils.getNetworkState(context) != 0;
        if (loggedIn) {
            lotteryUrl = "https://gift.app.example/app/game_lottery.do?token=" + token;
            JSHookAop.loadUrl(webView, lotteryUrl);
            webView.loadUrl(lotteryUrl);
        } else {
            webView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过反射调用WebView的onPause或onResume
     * @param pause true时暂停，false时恢复
     */
    private void pauseOrResumeWebView(final boolean pause) {
        // onPause or onResume is looked up on WebView by name and invoked reflectively. Any
        // failure is ignored, so pausing and resuming happen only when the lookup succeeds.
        try {
            Method pauseOrResumeMethod = Class.forName("android.webkit.WebView").getMethod(pause ? "onPause" : "onResume");
            pauseOrResumeMethod.invoke(webView);
        } catch (Exception ignore) {
        }
    }

    /**
     * 供页面JS调用的接口
     */
    public class JsBridge {
        /**
         * Stores the given context in the outer activity's context field, which goGoldTask then
         * uses.
         */
        public JsBridge(Context ctx) {
            context = ctx;
        }

        /**
         * The annotation is what lets page script call this method; the call opens the gold-coin
         * task center.
         */
        @JavascriptInterface
        public void goGoldTask() {
            Intent intent = new Intent(context, GuidelineTaskCenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 1 is handled: the prompt is hidden, the token is
        // read again and the page is reloaded with it.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            userLayout.setVisibility(View.GONE);
            token = ConfigPreferences.userConfig.getString("user_token", "");
            lotteryUrl = "https://gift.app.example/app/game_lottery.do?token=" + token;
            JSHookAop.loadUrl(webView, lotteryUrl);
            webView.loadUrl(lotteryUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity, and onResume resumes it.
        pauseOrResumeWebView(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        pauseOrResumeWebView(false);
    }
}
