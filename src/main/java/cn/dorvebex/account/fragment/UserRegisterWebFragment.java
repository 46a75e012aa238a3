/*
 * Loads a fixed registration page into a WebView with JavaScript enabled. The progress bar is
 * shown when a page starts loading and hidden when it finishes. JavaScript alert() calls go to the
 * fragment's showMessage instead of a browser dialog.
 */
package cn.dorvebex.account.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;

public class UserRegisterWebFragment extends BaseFragment {
    private WebView webView;
    ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_register_web_fragment,
                container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        webView = (WebView) view.findViewById(R.id.wv_content);
        // JavaScript is turned on for the registration page's scripts; the lint warning about this
        // is suppressed on the method.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://m.register-portal.example/reg_mobile?resource=app&app_name=guide_android");
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs for every page the WebView starts, including pages reached by links or
                // redirects, so the bar reappears on each navigation.
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);//加载完成后隐藏进度条
            }
        });
        /**
         * Js空间与Android进行交互时利用的工具类
         */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Empty alert text is not shown, but the alert is still confirmed below so the
                // page does not stay blocked.
                if (!TextUtils.isEmpty(message)){
                    showMessage(message);
                }
                // confirm() lets the script waiting on alert() continue, and returning true tells
                // the WebView the alert was handled, so it shows no dialog of its own.
                result.confirm();
                return true;
            }

        });
        return view;
    }
}
