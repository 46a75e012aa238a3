package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class ViewWebActivity extends BaseActivity {
    private WebView webView;
    private View progressView;
    private String title;
    private String content;

    /**
     * Does nothing if webView is still null; otherwise the view is hidden before it is destroyed.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void loadContent() {
        Intent intent = getIntent();

        // 加载标题
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setHeaderTitle(title);
        }
        setHeaderBack();

        // 加载指南内容
        content = intent.getStringExtra("content");
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page hides the progress view, including the about:blank load that
                // triggers the inline HTML load.
                progressView.setVisibility(View.GONE);
                if (url.equals("about:blank") && !TextUtils.isEmpty(content)) {
                    // Each load is first handed to JSHookAop, the analytics SDK's bridge hook, and
                    // then performed on the WebView itself.
                    JSHookAop.loadData(webView, content, "text/html", "utf-8");
                    webView.loadData(content, "text/html", "utf-8");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the URL as handled here; other schemes return false so the
                // WebView processes them itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    JSHookAop.loadUrl(view, url);
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

        });
        JSHookAop.loadUrl(webView, content);
        webView.loadUrl(content);
    }

    /**
     * Looks up onPause or onResume by name and invokes it on webView; any failure, including a
     * null webView, is silently ignored.
     */
    private void callWebViewLifecycle(boolean myPause) {
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(myPause ? "onPause" : "onResume")
                    .invoke(webView);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_web);
        mContext = this;
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        callWebViewLifecycle(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        callWebViewLifecycle(false);
    }
}
