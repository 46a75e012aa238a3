/*
 * Loads the url Intent extra in a JavaScript-enabled WebView with file access, uses a toolbar as
 * the action bar, and shows the title extra as header text. Links stay inside the WebView, each
 * finished page's title minus a fixed suffix replaces the header title, and the system back key
 * steps back through WebView history before closing. Full-screen video is handled in two ways.
 * MyWebChromeClient swaps the WebView for a custom view, and the jsBridge object lets the page
 * report fullscreen events, which hide the header, force landscape and set the full-screen window
 * flag, and which are undone in reverse order. The activity's pause, resume and stop are passed to
 * the WebView through reflection.
 */
package cn.dorvebex.mr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util4.LogUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/*
 * 通用 webview 页，加载 Intent 中传入的 url
 * */
public class MrWebViewActivity extends BaseActivity{

    private LinearLayout container;
    private Toolbar toolbar;
    private TextView titleView;
    private WebView webView;
    private MyWebChromeClient chromeClient;
    private boolean fullscreen = false;//判断是不是全屏模式
    /**
     * 1 while the page reports its video as full screen, otherwise 0; only
     * JsBridge.setHtml5VideoState changes it.
     */
    private int videoState = 0;
    /**
     * Created during field initialization on the main thread, where Android builds activities, so
     * Runnables posted from the bridge's JavaScript thread run on the main thread.
     */
    private final Handler handler = new Handler();

    /** 物理返回键处理 */
    private androidx.activity.OnBackPressedCallback backCallback;

    private void initOnBackPressedCallback() {
        backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Earlier pages in the WebView history are shown first; the activity closes only
                // when there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上个页面
                } else {
                    finish();//退出webview
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /** 释放 WebView */
    private void releaseWebView() {
        // Puts the WebView back into the layout from any full-screen view before hiding and
        // destroying it.
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emr_mr_web_view);

        initOnBackPressedCallback(); // 物理返回键

        loadPageFromIntent(); // 读取 Intent 加载 WebView

        // 当前为空
        initPlaceholder();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        releaseWebView(); // 释放 WebView
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // 顶部返回
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        boolean returnValue = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return returnValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity; onStop pauses it again, and onResume undoes
        // the pause.
        toggleWebViewLifecycle(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleWebViewLifecycle(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        toggleWebViewLifecycle(true);
    }

    /** 读取 Intent 中的标题 / 链接并加载页面 */
    private void loadPageFromIntent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String mUrl = intent.getStringExtra("url");
        LogUtil.logDebug(TAG,"加载得H5地址"+mUrl);

        // set header
        container = (LinearLayout) findViewById(R.id.header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.app_header_title);
        // Clearing the toolbar's own title leaves titleView as the only visible title.
        toolbar.setTitle("");
        titleView.setText(title);
        setSupportActionBar(toolbar);

        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings mSettings = webView.getSettings();
        mSettings.setJavaScriptEnabled(true);//允许使用js
        mSettings.setDefaultTextEncodingName("utf-8");//设置编码
        mSettings.setAllowFileAccess(true);// 设置允许访问文件数据

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        webView.setWebViewClient(new PageWebViewClient());
        chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Exposes JsBridge to page scripts as window.jsBridge, and the page calls its
        // setHtml5VideoState on fullscreen events.
        webView.addJavascriptInterface(new JsBridge(mContext), "jsBridge");
        JSHookAop.loadUrl(webView, mUrl);
        webView.loadUrl(mUrl);
    }

    /** 空的初始化占位 */
    private void initPlaceholder() {

    }

    /** 对 WebView 的 onPause/onResume 做反射调用 */
    private void toggleWebViewLifecycle(boolean isPause) {
        // Reflection looks up WebView.onPause or onResume by name; any exception, including one
        // from a webView that is not set yet, is swallowed so these lifecycle callbacks do not
        // throw from here.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(isPause ? "onPause" : "onResume")
                    .invoke(webView);
        } catch (Exception e) {
        }
    }

    /**
     * 自定义WebViewClient，使点击页面中的链接后完全在本webview加载
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JSHookAop.loadUrl(view, url);
            // Every link is loaded in this same WebView and true is returned, so the WebView does
            // not handle the navigation itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String webTitle = view.getTitle();
            // Pages without a title leave the header unchanged; otherwise every occurrence of the
            // fixed site suffix is removed before the title is shown.
            if(!TextUtils.isEmpty(webTitle)){
                webTitle = webTitle.replace("-示例医疗的在线拜访平台—e信使—示例医疗","");
                setHeaderTitle(webTitle);
            }
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、视频全屏显示等
     */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * The view currently shown in the WebView's place, or null when not in full screen.
         */
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onCompletion(MediaPlayer mp) {
            // When playback ends, stops the player and leaves full screen.
            mp.stop();
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            return true;
        }

        @Override
        public void onHideCustomView() {
            // Changes nothing in the layout when no custom view is showing but always clears
            // fullscreen, so releaseWebView can call it unconditionally.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The WebView goes back into the parent that held the custom view, after the page
                // has been told its view is hidden.
                ViewGroup group = (ViewGroup) customView.getParent();
                group.removeView(customView);
                group.addView(webView);
                customView = null;
            }
            fullscreen = false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Non-cancelable with one OK button, so the script waiting on the alert resumes only
            // through result.confirm; returning true marks the alert as handled here.
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);
            b.setTitle("javaScript dialog");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            //已有全屏视图时拒绝新的全屏视图
            if (customView != null) {
                // The rejected request's own callback is told its view is hidden, so the page is
                // not left waiting for a view that never appears.
                callback.onCustomViewHidden();
                return;
            }
            // The WebView and the custom view swap places in the WebView's parent, so the
            // full-screen view takes the WebView's slot in the layout.
            ViewGroup group = (ViewGroup) webView.getParent();
            group.removeView(webView);
            group.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreen = true;
        }
    }

    /**
     * 提供一个专门和网页交互的类
     * 主要处理视频全屏播放问题
     */
    public class JsBridge {

        public JsBridge(Context context) {
            // loadPageFromIntent passes mContext itself here, so this assignment leaves that
            // field's value unchanged.
            mContext = context;
        }

        @JavascriptInterface
        public void setHtml5VideoState(String state) {
            //这里在开启视频全屏显示的时候、进行一系列操作
            if ("webkitfullscreenchange".equals(state) || "fullscreenchange".equals(state)) {
                if (videoState == 0) {
                    videoState = 1;
                } else {
                    videoState = 0;
                }
            } else if ("webkitbeginfullscreen".equals(state)) {
                videoState = 1;
            } else if ("webkitendfullscreen".equals(state)) {
                videoState = 0;
            }

            // The flags are read once here, before posting, so the check inside the posted task
            // uses their value at the time of the call.
            final int windowFlags = getWindow().getAttributes().flags;
            if (videoState == 1) {
                handler.post(new Runnable() {
                    public void run() {
                        // Entering full screen hides the header, switches to landscape unless
                        // already requested, and sets FLAG_FULLSCREEN only if it is not already
                        // present.
                        container.setVisibility(View.GONE);

                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        if ((windowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        // Leaving full screen shows the header again and returns to portrait;
                        // FLAG_FULLSCREEN is cleared without a check, since clearing an absent
                        // flag changes nothing.
                        container.setVisibility(View.VISIBLE);

                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                });
            }
        }
    }

}
