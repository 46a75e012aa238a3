/*
 * Hosts a JavaScript-enabled WebView that shows a lottery page for one message and watches the
 * page's navigations for a success command. onCreate reads the msgid extra and the stored user
 * token, then sets up the views, the header button and the back callback, and finally builds the
 * page URL and loads it. The WebViewClient sets drawSuccess to 1 when the page navigates to an
 * appcmd success URL. Both ways out, the header button and the system back key, read that flag and
 * set result code 102 for the caller before the page closes.
 */
package cn.dorvebex.mr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 抽奖 WebView 页。
 * 本页仅作 webView 容器，根据页面发出的 appcmd 判断是否抽奖成功。
 * */
public class LotteryDrawActivity extends BaseActivity{

    private WebView webView;
    /**
     * Set to this activity in onCreate, and used by the alert dialog builder; it stays null if
     * onCreate finishes early because there are no extras.
     */
    private Context context;
    /**
     * Only ever changes from 0 to 1, in shouldOverrideUrlLoading, and is never reset; both exit
     * paths read it.
     */
    private int drawSuccess = 0; //抽奖是否成功,0-否，1-是
    private View headerLeft;

    /** 物理返回键处理 */
    private androidx.activity.OnBackPressedCallback backCallback;

    private void initOnBackPressedCallback() {
        // Enabled from the start, so it intercepts every system back press while the page is
        // showing.
        backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (drawSuccess == 1) {
                    setResult(102);
                }
                // Disabling itself before dispatching again keeps this callback from catching the
                // same press a second time, so the dispatcher passes it on to the next handler or
                // to the activity's default back behavior.
                backCallback.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /** 顶部左上角返回键 */
    private void bindHeaderClick() {
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Result code 102 is set only after a successful draw; otherwise finish runs
                // without a result being set here.
                if (drawSuccess == 1) {
                    setResult(102);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /** 标题设置+webView 逻辑初始化 */
    private void initViews() {
        setHeaderTitle("e信使");
        headerLeft = findViewById(R.id.app_header_left);
        headerLeft.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用js

        //重写shouldOverrideUrlLoading方法，这样跳转不会另开系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // isEmpty also covers null, so a null url skips parsing and the return below gives
                // false.
                if (!TextUtils.isEmpty(url)) {
                    //appcmd::activity_package::success::1
                    String[] urlAry = url.split("::");
                    // Example: "appcmd::activity_package::success::1" splits into four parts whose
                    // first three match ignoring case, so the flag is set; the fourth part is not
                    // examined, so any value there is accepted.
                    if (urlAry.length == 4
                            && urlAry[0].equalsIgnoreCase("appcmd")
                            && urlAry[1].equalsIgnoreCase("activity_package")
                            && urlAry[2].equalsIgnoreCase("success")) {
                        try {
                            drawSuccess = 1;
                        } catch (Exception e) {
                        }
                    }
                }
                // Any URL whose first six characters equal appcmd, ignoring case, is consumed by
                // returning true, so the WebView does not try to open it; every other URL returns
                // false and loads inside this WebView.
                return url != null && url.regionMatches(true, 0, "appcmd", 0, 6);
            }
        });

        //js alert 用原生对话框显示
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Non-cancelable with a single OK button, so the only way out calls
                // result.confirm, which the page's script waits on; returning true tells the
                // WebView the alert was handled here.
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle("javaScript dialog").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_lottery_draw);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no msgid, so the activity closes before any view or WebView
        // setup runs.
        if(bundle == null){
            finish();
            return;
        }
        context = this;

        //token
        String user_token = ConfigPreferences.userConfig.getString("user_token","");

        // initViews must run before bindHeaderClick, because bindHeaderClick uses the headerLeft
        // view that initViews looks up.
        initViews(); // 初始化标题与 webView
        bindHeaderClick(); // 顶部返回按钮
        initOnBackPressedCallback(); // 物理返回键

        //msgid
        long msgid = bundle.getLong("msgid");
        // The token goes into the path and msgid into the query string.
        String url = "https://mr.service.example/mrapi/api-show-package/" + user_token + "?device_type=guide_android&skipauth=1&msgid=" + msgid;
        JSHookAop.loadUrl(webView,url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

}
