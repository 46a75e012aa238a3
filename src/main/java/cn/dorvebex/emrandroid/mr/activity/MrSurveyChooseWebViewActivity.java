/*
 * Shows a survey help page in a WebView, with the header title and URL taken from intent extras.
 * JavaScript is enabled, and every link is loaded back into the same WebView. The back key walks
 * the page history before closing the screen, and the WebView is destroyed in onDestroy.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseActivity;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 问卷调查帮助页面
 */
public class MrSurveyChooseWebViewActivity extends BaseActivity {

    private LinearLayout header;
    private WebView webView;
    private boolean isLoaded = false;
    private int counter = 0;
    private Handler handler = new Handler();

    /**
     * Hidden before destroy; the null check covers a destroy before initWebView has assigned the
     * field.
     */
    private void releaseWebView() {

        // 释放WebView
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void initWebView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        setHeaderTitle(title);
        header = (LinearLayout) findViewById(R.id.header);

        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new SurveyWebViewClient());
        webView.loadUrl(url);
        // Each load is passed with the same URL to the analytics JS hook as well; the client below
        // does the same for followed links.
        JSHookAop.loadUrl(webView, url);

    }

    /**
     * 扩展WebViewClient，加载页面完毕触发onPageFinished
     */
    private class SurveyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links inside this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            JSHookAop.loadUrl(view, url);
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr_mr_web_view);
        initWebView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history; only with no history left does it finish the screen.
        // Keys other than back go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return false;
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

    private void initData() {
    }
}
