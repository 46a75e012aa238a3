/*
 * Shows the page whose address and header title arrive as the url and title Intent extras, in a
 * JavaScript-enabled WebView that keeps every link inside itself. The system back key steps back
 * through the WebView history before closing, while the header button closes at once.
 * MyWebChromeClient moves the WebView out of its parent for a full-screen view supplied by the
 * page and puts it back afterwards, records the mode in fullscreen, and shows script alerts as
 * native dialogs. onDestroy leaves any full-screen view and then destroys the WebView.
 */
package cn.dorvebex.mr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/*
 * 加载 Intent 中传入 url 的 webview 页
 * */
public class MrSurveyChooseWebViewActivity extends BaseActivity {

    private LinearLayout header;
    private WebView webView;
    private MyWebChromeClient chromeClient;
    private boolean fullscreen = false;//判断是不是全屏模式
    private final int reserved = 0;
    private final Handler handler = new Handler();

    /** 物理返回键处理 */
    private androidx.activity.OnBackPressedCallback backCallback;

    /**
     * The callback reads webView only when back is pressed, and by then loadPageFromIntent has
     * assigned it.
     */
    private void initOnBackPressedCallback() {
        backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Earlier pages in the WebView history are shown first; the activity closes only
                // when there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上个页面
                } else {
                    finish();//退出webview
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /** 释放 WebView 与 ChromeClient */
    private void releaseWebView() {
        // Leaving full screen first puts the WebView back into its parent and notifies the page
        // before the WebView is destroyed.
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    /** 顶部返回按钮 */
    private void bindBackButton() {
        TextView backBtn = (TextView) findViewById(R.id.app_header_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closes directly and skips the WebView history that the system back key steps
                // through.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /** 读取 Intent 中的标题 / 链接并加载页面 */
    private void loadPageFromIntent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String mUrl = intent.getStringExtra("url");

        // set header
        setHeaderTitle(title);

        header = (LinearLayout) findViewById(R.id.header);
        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings msettings = webView.getSettings();
        msettings.setJavaScriptEnabled(true);//允许使用js
        msettings.setDefaultTextEncodingName("utf-8");//设置编码

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        webView.setWebViewClient(new SurveyWebViewClient());
        chromeClient = new MyWebChromeClient();
        // Kept in a field so that releaseWebView calls onHideCustomView on this same instance.
        webView.setWebChromeClient(chromeClient);
        JSHookAop.loadUrl(webView, mUrl);
        webView.loadUrl(mUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr_mr_web_view);

        initOnBackPressedCallback(); // 物理返回键

        loadPageFromIntent(); // 读取 Intent 加载 WebView

        // 设置返回键
        bindBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseWebView(); // 释放 WebView
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 内部类 - SurveyWebViewClient
     * */
    private class SurveyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView and true is returned, so the WebView does
            // not handle the navigation itself and no outside browser opens.
            JSHookAop.loadUrl(view, url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

    }

    /**
     * 内部类 - MyWebChromeClient
     * 处理视频全屏显示
     * */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * The view currently shown in the WebView's place, or null when not in full screen.
         */
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, stops the player and leaves full screen.
            mp.stop();
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    // The page is told first that its custom view is gone, and then the WebView
                    // takes the custom view's place in the same parent.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup group = (ViewGroup) customView.getParent();
                group.removeView(customView);
                group.addView(webView);
                customView = null;
            }
            fullscreen = false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // Built on mContext and made non-cancelable with one OK button, so the script waiting
            // on the alert resumes only through result.confirm.
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);
            b.setTitle("提示：");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A show request that arrives while a callback is still held is not displayed; instead
            // the held callback is told its view was hidden and is cleared, and the method returns
            // without changing the layout.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The WebView and the custom view swap places in the WebView's parent, so the
            // full-screen view takes the WebView's slot in the layout.
            ViewGroup group = (ViewGroup) webView.getParent();
            group.removeView(webView);
            group.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreen = true;
        }
    }

}
