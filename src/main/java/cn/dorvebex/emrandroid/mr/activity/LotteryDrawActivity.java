/*
 * Shows a web page for a lottery draw tied to one message, and tells the caller whether the page
 * reported success. onCreate needs intent extras. It builds the page URL from the saved user token
 * and the msgid extra, then sets up the WebView before loading the page. The page reports success
 * by going to a command URL, and the WebView client records this in successFlag. The back key and
 * the header close button both turn that flag into result code 102 for the caller. JavaScript
 * alerts appear as native dialogs.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import api.ApiClient;

import prefs.AppPrefs;

public class LotteryDrawActivity extends BaseActivity {

    private Context context;
    private WebView webView;
    private View closeButton;

    /**
     * Set to 1 once the page sends the success command and never reset. While it is 0, neither
     * exit path calls setResult.
     */
    private int successFlag = 0;

    // 初始化内嵌浏览器
    private void initWebView() {
        setHeaderTitle("e信使");

        webView = (WebView)findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Command URLs have the form appcmd::activity_package::success::<x>. For example,
                // "appcmd::activity_package::success::1" splits into exactly four parts and sets
                // the flag, while URLs with three or five parts are ignored.
                if(!TextUtils.isEmpty(url)) {
                    String[] cmdArgs = url.split("::");
                    if(cmdArgs.length == 4) {
                        if(cmdArgs[0].equalsIgnoreCase("appcmd")
                                && cmdArgs[1].equalsIgnoreCase("activity_package")
                                && cmdArgs[2].equalsIgnoreCase("success")) {
                            try {
                                successFlag = 1;
                            } catch(Exception e) {
                            }
                        }
                    }
                }
                // Only command URLs are reported as handled; ordinary links load in this WebView.
                return url != null && url.regionMatches(true, 0, "appcmd", 0, 6);
            }

        });

        // alert 处理
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView,
                                     final String url, String message, final JsResult result) {
                // The dialog can't be cancelled, so the page's alert call waits until OK confirms
                // the JsResult. Returning true stops the WebView from showing its own dialog.
                new AlertDialog.Builder(context)
                        .setTitle("javaScript dialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).setCancelable(false).create().show();
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 102 is set only after the page has reported success. Otherwise no result is
        // set here and the caller gets the default cancelled result.
        if(successFlag == 1) {
            setResult(102);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_lottery_draw);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        // Stored before initWebView runs, because the alert dialog builder uses this context.
        context = this;

        SharedPreferences userPrefs = AppPrefs.userPrefs;
        String userToken = userPrefs.getString("user_token", "");

        // init webview
        initWebView();
        bindCloseButton();

        // getLong returns 0 when msgid is missing, so the URL then ends in msgid=0.
        long record = extras.getLong("msgid");
        // The token is appended to the base URL as part of the path, before the query string
        // starts.
        String url = ApiClient.LOTTERY_DRAW_URL +
                userToken +
                "?device_type=guide_android&skipauth=1&msgid=" +
                record;
        webView.loadUrl(url);

        JSHookAop.loadUrl(webView, url);
    }

    // close button
    private void bindCloseButton() {
        closeButton = findViewById(R.id.app_header_left);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Works the same way as onBackPressed, so both exit routes report success alike.
                if(successFlag == 1) {
                    setResult(102);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
