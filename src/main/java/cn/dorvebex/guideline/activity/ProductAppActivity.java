/*
 * Shows a bundled HTML page about a dictionary app in a WebView and exposes this activity to the
 * page's JavaScript under the name android. When the page calls startFunction, an analytics event
 * is logged depending on the type extra, and the APK download link is opened.
 */
package cn.dorvebex.guideline.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class ProductAppActivity extends BaseActivity {
    /**
     * Intent extra type, read in onCreate and used only by startFunction to pick the analytics
     * event.
     */
    private String downloadType;
    private WebView webView;
    private View progressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_app);
        mContext = this;
        if (getIntent() != null) {
            downloadType = getIntent().getStringExtra("type");
        }
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        setHeaderTitle("全医药学大词典下载地址");
        setHeaderBack();
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.product_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        //将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true);

        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);

        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        JSHookAop.loadUrl(webView, "file:///android_asset/products_dictionary_app.html");
        webView.loadUrl("file:///android_asset/products_dictionary_app.html");
        // Scripts on the page reach this activity through the name android, and only methods
        // marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(this, "android");
    }
    @JavascriptInterface
    public void startFunction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PDF and ebook each log their own event; any other type logs nothing but still
                // opens the download.
                if(!getDownloadType().isEmpty()&&getDownloadType().equals("PDF")){
                    AnalyticsEvents.trackEvent(AnalyticsEvents.pdfDicDownloadClick,
                            "G-pdf-下载词典点击");
                }else if(!getDownloadType().isEmpty()&&getDownloadType().equals("ebook")){
                    AnalyticsEvents.trackEvent(AnalyticsEvents.ebookDicDownloadClick,
                            "G-ebook-下载词典点击");
                }

                Uri uri = Uri.parse("https://downloads.example/app/dictionary-free.apk");
                // ACTION_VIEW hands the link to whatever app handles it, such as a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private String getDownloadType() {
        return this.downloadType;
    }
}
