/*
 * Hosts an ad landing page in a WebView, loading the "url" extra under a header whose title comes
 * first from the "title" extra and then from the page title. The WebViewClient keeps http(s) links
 * inside the WebView with a Referer header and hands WeChat-pay and Alipay scheme URLs to outside
 * apps. Full-screen video works two ways: the chrome client swaps the WebView for the page's
 * custom view, and the page's JavaScript calls jsBridge.setHtml5VideoState to toggle landscape,
 * the full-screen flag and the header. A long press on an image offers to save it; DownloadManager
 * fetches the file, and a registered receiver then copies it into the gallery. Back walks the page
 * history and, once it is empty, opens MainActivity.
 */
package cn.dorvebex.guideline.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.push.BroadcastUtil;
import statelayout.RetryCallback;
import statelayout.StateLayoutManager;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class LoadingAdWebViewActivity extends BaseActivity {

    /**
     * Created by the layout in initWebView; the lifecycle methods, the back callback and the
     * chrome client all act on this one instance.
     */
    protected WebView webView;
    private StateLayoutManager loadingView;
    private LinearLayout header;

    private MyWebChromeClient chromeClient;
    /**
     * Set true by onShowCustomView and false by onHideCustomView.
     */
    private boolean fullscreen = false;
    /**
     * 1 while the page reports full-screen video and 0 otherwise; written on the JavaScript bridge
     * thread by setHtml5VideoState.
     */
    private int fullScreenState = 0;
    /**
     * Built during field initialization on the main thread, so posted runnables run on the UI
     * thread where views and window flags can be changed.
     */
    private Handler handler = new Handler();

    private boolean isAlipayUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else return url.toLowerCase().contains("platformapi") && url.contains("startapp");
    }

    /**
     * Intent.URI_INTENT_SCHEME lets "intent:" style URIs be parsed too; clearing the component
     * makes the system resolve the target by action and data instead of any class named in the
     * URI, and BROWSABLE limits it to activities that accept browser links.
     */
    private void launchAlipayIntent(String url) {
        try {
            // 以下固定写法
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            LoadingAdWebViewActivity.this.startActivity(intent);
        } catch (Exception e) {
            // Parse or launch failures are only logged; the caller still returns true, so the
            // WebView does not try to load the URL itself.
            e.printStackTrace();
            Log.e("alipay", "error " + e.getMessage());
        }
    }

    /**
     * Calls WebView.onPause or onResume through reflection on webView and ignores any failure, so
     * a missing method or a null webView never reaches the lifecycle callers.
     */
    private void toggleWebViewPause(boolean pause) {
        try {
            Class.forName("android.webkit.WebView").getMethod(pause ? "onPause" : "onResume").invoke(webView);
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Exposed to page JavaScript as "jsBridge" in initWebView; its methods run on the WebView's
     * JavaScript thread, not the UI thread.
     */
    public class JsBridge {

        /**
         * Replaces the activity's mContext with the given context; initWebView passes mContext, so
         * it stays the activity.
         */
        public JsBridge(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setHtml5VideoState(String event) {
            // "fullscreenchange" events toggle the state (1, then 0 on the next), whereas the
            // WebKit begin and end events set it directly; any other event leaves the state as it
            // is but still reapplies the matching UI below.
            if ("webkitfullscreenchange".equals(event) || "fullscreenchange".equals(event)) {
                if (fullScreenState == 0) {
                    fullScreenState = 1;
                } else {
                    fullScreenState = 0;
                }
            } else if ("webkitbeginfullscreen".equals(event)) {
                fullScreenState = 1;
            } else if ("webkitendfullscreen".equals(event)) {
                fullScreenState = 0;
            }
            // The flags are read here on the bridge thread, so the posted runnable tests the flags
            // as they were when the event arrived.
            final LayoutParams attrs = getWindow().getAttributes();
            final int windowFlags = attrs.flags;
            if (fullScreenState == 1) {
                // Window and view changes are posted to the main-thread handler, because this
                // method runs on the JavaScript thread.
                handler.post(new Runnable() {
                    public void run() {
                        header.setVisibility(View.GONE);
                        // The orientation and full-screen flag are set only when not already in
                        // place, which avoids a needless reconfiguration on repeated events.
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        if ((windowFlags & LayoutParams.FLAG_FULLSCREEN) != LayoutParams.FLAG_FULLSCREEN) {
                            getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        // Leaving full screen restores the header and portrait, and always clears
                        // the flag.
                        header.setVisibility(View.VISIBLE);
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
                    }
                });
            }
        }
    }

    private OnBackPressedCallback backCallback;

    /**
     * Back first walks the WebView history; only when there is none left does it open MainActivity
     * and finish, so the user lands on the main screen rather than wherever the ad was launched
     * from.
     */
    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    // 下载图片并保存到相册
    private File downloadedFile;

    /**
     * The custom view is hidden first so its callback is notified and webView is put back into the
     * layout before being destroyed; both steps are skipped when their object is null.
     */
    private void releaseWebView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    /**
     * Must run after setContentView, because it finds header and wv_content in the
     * loading_ad_web_view layout.
     */
    private void initWebView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        //set header title
        setHeaderTitle(title);

        header = (LinearLayout) findViewById(R.id.header);
        webView = findViewById(R.id.wv_content);
        // The retry callback turns the error view into a plain message: the retry button is hidden
        // and "网络连接不可用" is shown.
        loadingView = StateLayoutManager.create(webView, new RetryCallback() {
            @Override
            public void setRetryEvent(View errorView) {
                if (errorView == null) return;
                View view = errorView.findViewById(R.id.id_btn_retry);
                view.setVisibility(View.INVISIBLE);
                TextView tv = errorView.findViewById(R.id.textMsg);
                tv.setText("网络连接不可用");
            }
        });
        // When NetworkUtils reports type 0 the error state is shown before loading starts; the URL
        // is still loaded afterwards.
        if (NetworkUtils.getNetworkType(this) == 0) {
            loadingView.showError();
        }
        final WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for jsBridge and the full-screen events to reach the app.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new LoadingWebViewClient());
        chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Registered before loadUrl so the bridge already exists when the first page's scripts
        // run.
        webView.addJavascriptInterface(new JsBridge(mContext), "jsBridge");
        //load url
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);

        // 点击长按图片事件
        webView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                WebView webView = LoadingAdWebViewActivity.this.webView;
                // Acts only on an IMAGE_TYPE hit test with a URL that URLUtil accepts; long
                // presses on anything else show nothing.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // 如果是图片类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 获取图片的路径
                    final String imageUrl = hitTestResult.getExtra();
                    // 判断URL是否有效
                    if (URLUtil.isValidUrl(imageUrl)) {
                        // 弹出AlertDialog
                        new AlertDialog.Builder(LoadingAdWebViewActivity.this)
                                .setTitle("提示")
                                .setItems(new String[]{"保存", "取消"}, new DialogInterface.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Index 0 is "保存"; "取消" and dismissing do nothing beyond
                                        // the tracking call.
                                        if (which == 0) {
                                            downloadImage(imageUrl);
                                        }
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        // 注册广播监听图片下载
        BroadcastUtil.register(mContext, downloadReceiver, DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    private class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The page title replaces the Intent title only when it is non-empty, so a page
            // without a title keeps the one from the extra.
            String webTitle = view.getTitle();
            if (!TextUtils.isEmpty(webTitle)) {
                setHeaderTitle(webTitle);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "http" prefix also covers https. Such links are reloaded here with a Referer
            // header, and returning true stops the WebView's own load; because this test comes
            // first, an http URL that also matches isAlipayUrl still stays in the WebView.
            if (url.startsWith("http")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://www.clinic.example");
                //load url
                JSHookAop.loadUrl(view, url, extraHeaders);
                view.loadUrl(url, extraHeaders);
                return true;
            } else if (url.startsWith("weixin://wap/pay")) {   // 处理微信支付
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (LoadingAdWebViewActivity.this.isAlipayUrl(url)) {  // 处理支付宝支付
                LoadingAdWebViewActivity.this.launchAlipayIntent(url);
                return true;
            }
            // Returning false lets the WebView handle every remaining scheme itself.
            return false;
        }
    }

    /**
     * Tracks at most one custom view at a time, plus the callback that must be told when it goes
     * away.
     */
    private class MyWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private View customView = null;
        private WebChromeClient.CustomViewCallback customViewCallback = null;

        // 播放完成
        @Override
        public void onCompletion(MediaPlayer player) {
            // The end of playback and playback errors both leave full screen through
            // onHideCustomView.
            player.stop();
            onHideCustomView();
        }

        // 播放出错
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onHideCustomView();
            // Returning true marks the error as handled by this listener.
            return true;
        }

        // 隐藏视频自定义view，退出全屏
        @Override
        public void onHideCustomView() {
            // Also called from releaseWebView and onShowCustomView; with no custom view it only
            // resets fullscreen.
            if (customView != null) {
                // 通知自定义视图已隐藏
                if (customViewCallback != null) {
                    // The callback is told exactly once and then dropped, so a repeated hide
                    // cannot notify it again.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The WebView goes back into the same parent that held the custom view, undoing
                // the swap in onShowCustomView.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                // webview重新添加到布局
                parent.addView(webView);
                customView = null;
            }
            fullscreen = false;
        }

        // 显示alert对话框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app shows the alert; the dialog cannot be cancelled, so OK
            // is the only way out and result.confirm always unblocks the page script.
            new android.app.AlertDialog.Builder(mContext)
                    .setTitle("javaScript dialog")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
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

        // 显示自定义视图，用于全屏播放视频
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // An existing custom view is hidden first so its callback is notified and webView is
            // back in its parent before the new swap.
            if (customView != null) {
                onHideCustomView();
            }
            // remove 原有webview
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The video view takes the WebView's place in the same parent, which fills the area
            // the page used.
            parent.removeView(webView);
            // 添加全屏视图
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreen = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initWebView looks up its views.
        setContentView(R.layout.loading_ad_web_view);
        mContext = this;
        initOnBackPressedCallback();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initWebView; the receiver is unregistered
        // before the WebView is released.
        BroadcastUtil.unregister(mContext, downloadReceiver);
        releaseWebView();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home action goes straight to MainActivity without walking the page history,
        // unlike back; tracking is recorded before either return.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStop pauses again as well, so the WebView stays paused however the activity leaves the
        // foreground; onResume undoes both.
        toggleWebViewPause(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleWebViewPause(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        toggleWebViewPause(true);
    }

    /**
     * 下载图片
     *
     * @param imageUrl 图片链接
     */
    public void downloadImage(String imageUrl) {
        // The file sits in the app's external Downloads directory and is named by the current
        // milliseconds, as in "<millis>.png", whatever the image type.
        downloadedFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".png");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
        request.setDestinationUri(Uri.fromFile(downloadedFile));
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            // When the download service is not available the request is silently dropped, although
            // downloadedFile has already been replaced.
            downloadManager.enqueue(request);
        }
    }

    // 监听下载完成广播
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Any completed download triggers the save, and it always uses the latest
            // downloadedFile.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                if (downloadedFile != null) {
                    // 下载完成，保存到相册
                    try {
                        // insertImage copies the file into the gallery and returns null on
                        // failure, which selects the failure toast; a missing file throws
                        // FileNotFoundException and shows the same toast.
                        if (MediaStore.Images.Media.insertImage(getContentResolver(), downloadedFile.getAbsolutePath(), downloadedFile.getName(), "download_url") != null) {
                            ToastUtils.showShort("图片已保存至相册");
                        } else {
                            ToastUtils.showShort("图片保存失败");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("图片保存失败");
                    }
                    // 通知相册更新
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(downloadedFile.getParent()));
                    media.setPackage(AppApplication.instance.getPackageName());
                    media.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(media);
                }
            }
        }
    };

}
