/*
 * Loads a preview URL from the launching intent into a JavaScript-enabled WebView with pinch zoom,
 * and shows a progress view while each page loads. On each resume it requests one popup ad until a
 * result has been handled, and a successful result opens AdDialogActivity.
 */
package cn.dorvebex.guideline.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.util2.AppUtils;
import cn.dorvebex.android.api.AdLoader;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.AdDialogActivity;
import cn.dorvebex.vip.bean.Ad;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.HashMap;

/**
 * PDF预览
 */
public class PreviewPDFActivity extends BaseActivity {
    /**
     * Filled by dependency injection in onCreate, which must happen before onResume calls adTask.
     */
    AdLoader adRequester;
    private String pageTitle;
    private String userKey;
    private String previewUrl;
    /**
     * Set once an ad result has been handled, whether or not an ad came back; until then every
     * onResume sends a new request.
     */
    private boolean adShown;
    private Toolbar toolbar; //顶部工具栏
    private WebView webView;
    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_pdf);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra("title");
            userKey = AppApplication.getUserToken();
            previewUrl = getIntent().getStringExtra("previewUrl");
        }
        initViews();
    }

    private void initViews() {
        if (!TextUtils.isEmpty(pageTitle)) {
            setHeaderTitle(pageTitle);
        }
        //工具栏
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        progressView = findViewById(R.id.progress);
        webView = findViewById(R.id.preview_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true); // 设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        webView.getSettings().setDisplayZoomControls(false); //隐藏缩放按钮
        // The progress view is shown in onPageStarted and hidden in onPageFinished, so it follows
        // every page load in this view.
        webView.setWebViewClient(new WebViewClient() {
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

            @Override
            public void onPageFinished(WebView view, String url) {
                progressView.setVisibility(View.GONE);
                // If the view ends on about:blank, the preview URL is loaded again.
                if (url.equals("about:blank")) {
                    loadPreviewUrl();
                }
            }
        });
        loadPreviewUrl();
    }

    private void loadPreviewUrl() {
        // An empty or missing previewUrl leaves the WebView without a page.
        if (!TextUtils.isEmpty(previewUrl)) {
            JSHookAop.loadUrl(webView, previewUrl);
            webView.loadUrl(previewUrl);
        }
    }

    /**
     * Callback passed to loadAd; here the dialog intent is built with the flag set to false.
     */
    private void handleAdResult(Boolean success, Ad ad) throws Exception {
        if (success) {
            startActivity(AdDialogActivity.createIntent(this, ad, false));
        }
        adShown = true;
    }

    /**
     * 广告
     */
    public void adTask() {
        HashMap<String, String> paramMap = new HashMap<String, String>(7);
        String place = "guide_app_view_popup"; // 广告位标识
        paramMap.put("place", place);
        // Falls back to branch 0 when no profession branch is stored.
        int branchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0); // 专业id
        paramMap.put("branch", String.valueOf(branchId));
        paramMap.put("start", "0");
        paramMap.put("number", "1");
        paramMap.put("add_log_flg", "Y");
        String userId = AppApplication.getUserId();
        paramMap.put("userid", userId);
        paramMap.put("app_name", "guide_android");
        paramMap.put("app_version", AppUtils.getVersionName(mContext));

        adRequester.loadAd(paramMap, this::handleAdResult, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!adShown) {
            adTask();
        }
    }
}
