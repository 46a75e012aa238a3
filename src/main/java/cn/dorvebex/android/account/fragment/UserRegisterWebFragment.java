/*
 * Shows a registration web page inside a fragment, with a progress bar laid over it while pages
 * load. onCreateView inflates the layout, turns on JavaScript, starts loading the page, and then
 * attaches two clients. The WebViewClient shows and hides the progress bar around each page load.
 * The WebChromeClient turns the page's JavaScript alert dialogs into toasts.
 */
package cn.dorvebex.android.account.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class UserRegisterWebFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The suppression covers the setJavaScriptEnabled(true) call below, which the registration
     * page needs to run its scripts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_register_web_fragment, container, false);
        progressBar = v.findViewById(R.id.progress);
        webView = v.findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The analytics SDK's JSHookAop is given the WebView and the same address just before the
        // WebView loads it itself.
        JSHookAop.loadUrl(webView,"https://m.signup-portal.example/reg_mobile?resource=app&app_name=guide_android");
        webView.loadUrl("https://m.signup-portal.example/reg_mobile?resource=app&app_name=guide_android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Together with onPageStarted, this keeps the bar visible only between the start
                // and the finish of each navigation, redirects included.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Null or empty alert texts produce no toast, but the alert is still confirmed.
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                // Confirming releases the page's alert() call, and returning true tells the
                // WebView the alert was handled, so no native dialog appears.
                result.confirm();
                return true;
            }
        });
        return v;
    }
}
