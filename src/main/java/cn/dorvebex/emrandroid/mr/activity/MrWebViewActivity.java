/*
 * Generic web page screen driven by intent extras for the URL, an optional title and a need_auth
 * flag. Pages on the site domain are forced to need auth, and in that case the saved user token is
 * appended to the URL as a query parameter. PageViewClient keeps navigation inside the WebView and
 * fills the header from the page title when no title was given. FullscreenChromeClient swaps the
 * WebView for a fullscreen video view and back, and shares the customViewShown flag with
 * onBackPressed. Lifecycle callbacks pause and resume the WebView through reflection and destroy
 * it in onDestroy.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.Method;
import java.util.Locale;

import y3.AppPrefs;

public class MrWebViewActivity extends BaseCompatActivity {
    private LinearLayout header;
    private WebView webView;
    private FullscreenChromeClient chromeClient;
    private String url;
    private String title;
    /**
     * 1 means the token is appended to the URL; onCreate sets it from the extra and forces 1 for
     * the site host.
     */
    private int needAuth = 0;
    private String userToken;
    /**
     * True while a fullscreen view sits in place of the WebView; written by the chrome client and
     * read by onBackPressed.
     */
    private boolean customViewShown = false;

    /**
     * Leaving fullscreen first puts the WebView back into its parent before it is hidden and
     * destroyed.
     */
    private void releaseWebView() {

        // 释放视频全屏
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }

        // 释放WebView
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    private void initWebView() {

        if (!TextUtils.isEmpty(title)) {
            setHeaderTitle(title);
        }

        header = (LinearLayout) findViewById(R.id.header);

        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webViewSettings.setMediaPlaybackRequiresUserGesture(false); //允许自动播放

        // Third-party cookies are enabled only when the URL host is that domain or one of its
        // subdomains.
        if (isHostInDomain(url, "clinichub.example")) {
            enableThirdPartyCookies();
        }

        webView.setWebViewClient(new PageViewClient());
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        // 需要登录用户信息
        if (needAuth == 1 && !TextUtils.isEmpty(userToken)) {
            try {
                // Uses & when a query already exists, otherwise ?; for example, page?a=1 becomes
                // page?a=1&token=abc and page becomes page?token=abc. An empty token skips this
                // entirely.
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "token=" + userToken;
            } catch (Exception e) {
            }
        }

        // The url field now carries any appended token, and onSaveInstanceState stores that form.
        webView.loadUrl(url);
        JSHookAop.loadUrl(webView, url);

    }

    /**
     * 扩展WebViewClient，加载页面完毕触发onPageFinished
     */
    private class PageViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page title fills the header only when no title extra was given; this runs after
            // each page finishes, so the header follows navigation.
            if (TextUtils.isEmpty(MrWebViewActivity.this.title)) {
                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    MrWebViewActivity.this.setHeaderTitle(pageTitle);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps followed links inside this WebView.
            view.loadUrl(url);
            JSHookAop.loadUrl(view, url);
            return true;
        }
    }

    private class FullscreenChromeClient extends WebChromeClient
            implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        /**
         * Non-null exactly while a fullscreen view has replaced the WebView in its parent.
         */
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onCompletion(MediaPlayer paramMediaPlayer) {
            paramMediaPlayer.stop();
            onHideCustomView();
        }

        @Override
        public void onHideCustomView() {
            // The callback is notified before the views are swapped back. If the custom view has
            // no parent, it is only cleared. The flag is reset even when nothing was shown.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(customView);
                    viewGroup.addView(webView);
                }
                customView = null;
            }
            customViewShown = false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Builds the dialog with activityContext, which onCreate sets to this activity. The
            // dialog cannot be cancelled, so the page's alert resumes only when OK confirms the
            // result. Returning true tells the WebView the alert was handled.
            new AlertDialog.Builder(activityContext)
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback callback) {
            // A second request while one view is already shown is refused at once through its
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The WebView is removed from its parent and the video view takes its place;
            // onHideCustomView reverses this.
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.removeView(webView);
            viewGroup.addView(paramView);

            customView = paramView;
            customViewCallback = callback;
            customViewShown = true;
        }

        @Override
        public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            onHideCustomView();
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits fullscreen first, then walks WebView history, and finishes only when neither
        // applies.
        if (chromeClient != null && customViewShown) {
            chromeClient.onHideCustomView();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr_mr_web_view);

        activityContext = this;   // 需要传入Activity实例

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        needAuth = getIntent().getIntExtra("need_auth", 0);

        // 判断是否为站点地址，强制验证用户信息
        if (needAuth == 0 && isHostInDomain(url, "mr.clinichub.example")) {
            // Hosts on that site or its subdomains need auth even when the extra says 0.
            needAuth = 1;
        }

        // 获取用户token
        if (needAuth == 1) {
            // The token is read only when auth is needed; it is empty when none is saved, and
            // initWebView then leaves the URL unchanged.
            userToken = AppPrefs.sharedPreferences.getString("user_token", "");
        }

        initWebView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            // With only a default branch, every item goes to the base class, and the result is
            // returned after tracking.
            default:
                break;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @SuppressWarnings("rawtypes")
    private void toggleWebViewPause(boolean paramBoolean) {
        try {
            Class clazz = Class.forName("android.webkit.WebView");
            String methodName = paramBoolean ? "onPause" : "onResume";

            Method method = clazz.getMethod(methodName, new Class[]{});
            method.invoke(webView, new Object[]{});
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleWebViewPause(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleWebViewPause(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("url", url);
        bundle.putString("title", title);
        // The URL and title are stored in the same bundle as the WebView's back and forward state.
        webView.saveState(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing both here and in onPause keeps the WebView paused while the screen is stopped;
        // onResume resumes it.
        toggleWebViewPause(true);
    }

    private void initData() {
    }

    public final void enableThirdPartyCookies() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    private static boolean isHostInDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The comparison is lowercase and needs a dot before the suffix: for domain d, "a.d" and
        // "d" match but "xd" does not. A URL without a host returns false.
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
