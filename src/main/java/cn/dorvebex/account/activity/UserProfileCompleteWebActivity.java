/*
 * Opens the profile-completion web page for the current token and shows a progress view while each
 * page loads. JavaScript alerts appear as toasts. A JsBridge object is exposed to the page as
 * "user_listener". When the page calls setAppUserProfileState, the completed flag is stored in the
 * app preferences and the screen closes.
 */
package cn.dorvebex.account.activity;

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

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

/**
 * 用户信息完善网页
 */
public class UserProfileCompleteWebActivity extends BaseActivity {

    private Activity activity;

    private WebView webView;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_complete_web);
        activity = this;
        String token = AppApplication.getToken();
        setHeaderTitle("完善用户信息");
        setHeaderBack();
        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge under the name "user_listener"; only methods marked
        // @JavascriptInterface can be called from them.
        webView.addJavascriptInterface(new JsBridge(activity), "user_listener");
        String url = "https://m.guideapp.example/app/setting_info?complete=1&refresh_app=1&token=" + token;
        webView.loadUrl(url);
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
                result.confirm();
                return true;
            }
        });
    }

    public class JsBridge {

        public JsBridge(Activity c) {
            // This writes the outer activity's field, so the activity passed in replaces the one
            // stored in onCreate.
            activity = c;
        }

        @JavascriptInterface
        public void setAppUserProfileState() {
            SharedPreferences.Editor editor = AppPrefs.prefs.edit();
            // The key "is_user_profile_complete" is stored as the int 1. apply() saves it without
            // blocking, and finish() then closes the web screen.
            editor.putInt("is_user_profile_complete", 1);
            editor.apply();
            finish();
        }
    }
}
