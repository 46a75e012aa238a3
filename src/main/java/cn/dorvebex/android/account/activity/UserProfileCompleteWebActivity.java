/*
 * Shows a web page where the logged-in user completes their profile, and closes once the page
 * reports that the profile is complete. The user token is appended to the page URL. Page script
 * calls setAppUserProfileState through the bridge named "user_listener", which records completion
 * in the user preferences and then finishes the screen. A progress view shows while a page loads,
 * and JavaScript alerts appear as toasts instead of dialogs.
 */
package cn.dorvebex.android.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.prefs.ConfigPreferences;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class UserProfileCompleteWebActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate, and set again by the bridge constructor.
     */
    private Activity hostActivity;
    private WebView webView;
    private View progressView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_complete_web);
        hostActivity = this;
        String userToken = AppApplication.getUserToken();
        setHeaderTitle("完善用户信息");
        setHeaderBack();
        progressView = findViewById(R.id.progress);

        webView = findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before any URL is loaded, so the object already exists when the
        // page's scripts run.
        webView.addJavascriptInterface(new ProfileStateBridge(hostActivity), "user_listener");
        String profileCompleteUrl = "https://m.health-portal.example/app/setting_info?complete=1&refresh_app=1&token=" + userToken;
        JSHookAop.loadUrl(webView, profileCompleteUrl);
        webView.loadUrl(profileCompleteUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                // Confirming lets the page's alert() call return. Returning true tells the WebView
                // that the alert was handled, so it shows no dialog of its own.
                result.confirm();
                return true;
            }
        });
    }

    public class ProfileStateBridge {
        public ProfileStateBridge(Activity activity) {
            hostActivity = activity;
        }

        /**
         * WebView calls this on its JavaScript thread, not the main thread. It stores 1 under
         * is_user_profile_complete with an asynchronous apply, then closes the screen.
         */
        @JavascriptInterface
        public void setAppUserProfileState() {
            SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
            editor.putInt("is_user_profile_complete", 1);
            editor.apply();
            finish();
        }
    }

}
