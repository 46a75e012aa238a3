/*
 * Shows a web page in a WebView, taken from the launching intent's url extra, and optionally lets
 * the user share it through a bottom dialog with two WeChat targets. onCreate reads the intent
 * extras, then initWebView builds the page and share button, and bindShareButton wires the click.
 * When need_auth is 1 and a saved user token exists, the page is opened through a token-login
 * address that carries the encrypted token and the original url. The WebView's pause, resume and
 * destroy follow the activity lifecycle.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.PermissionUtil;
import app.common.prefs.StorageDirs;
import app.util2.CipherUtils;

public class ViewWebActivity extends BaseActivity {

    private WebView webView;
    private Button shareButton;

    /**
     * targetUrl stays null unless the authenticated login address is built; imagePath is set each
     * time the share dialog is prepared.
     */
    private String title, url, targetUrl, imagePath, token;
    /**
     * Both flags are read from the intent as ints, and only the value 1 switches the feature on.
     */
    private int needShare = 0;
    private int needAuth = 0;

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_web);
        mContext = this;

        //header
        Intent intent = getIntent();
        //标题
        title = intent.getStringExtra("title");
        // An empty title extra leaves the header to be filled from the loaded page's own title in
        // onPageFinished.
        if (!TextUtils.isEmpty(title)) {
            setHeaderTitle(title);
        }

        //url
        url = intent.getStringExtra("url");
        //是否需要分享
        needShare = intent.getIntExtra("need_share", 0);
        needAuth = intent.getIntExtra("need_auth", 0);
        // The token is read only when auth is requested, so token stays null otherwise and
        // initWebView skips the login address.
        if (needAuth == 1) {
            token = ConfigPreferences.userConfig.getString("user_token", "");
        }

        // initWebView must run first because it assigns shareButton; bindShareButton skips the
        // listener while that field is still null.
        initWebView();
        bindShareButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hiding the view before destroy detaches it from display while its resources are
        // released.
        releaseWebView();
    }

    /**
     * 释放WebView资源
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    /**
     * 加密token信息
     */
    private String encryptToken(String token) {
        // A null result here reaches URLEncoder.encode in initWebView, whose exception is caught
        // there and leaves the login address half built.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // The payload is a small JSON object holding the token with fixed resource and app_name
        // fields, then encrypted and Base64-encoded.
        JSONObject _j = new JSONObject();
        try {
            _j.put("token", token);
            _j.put("resource", "app");
            _j.put("app_name", "guide_android");
        } catch (Exception e) {

        }
        return CipherUtils.encryptToBase64(_j.toString(), "");
    }

    private void bindShareButton() {
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Sharing uses the intent's url and title fields, not the address that was
                    // actually loaded.
                    showShareDialog(url, title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void saveShareIcon(Context context) {
        File myCaptureFile;
        try {
            //初始化默认分享图标
            imagePath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            myCaptureFile = new File(imagePath);
            // The file is written only once; later calls reuse the existing file.
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
                //解析默认图标
                try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_icon_gray);
                    //设置压缩模式
                    if (imagePath.substring(imagePath.lastIndexOf(".") + 1).toUpperCase().contains("PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable e) {
                    // A partly written file is removed so the next call retries instead of reusing
                    // it, then the error reaches the outer catch, which prints it.
                    myCaptureFile.delete();
                    throw e;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        if (needShare == 1) {
            shareButton = (Button) findViewById(R.id.app_header_right);
            shareButton.setBackgroundResource(R.drawable.header_btn_share);
            shareButton.setVisibility(View.VISIBLE);
        }
        // Both conditions are needed: auth requested and a non-empty stored token.
        if (needAuth == 1 && !TextUtils.isEmpty(token)) {
            String urlToken = encryptToken(token);
            targetUrl = "https://www.service.example/token_login.php";
            try {
                // The base address has no "?", so "?" is appended before the parameters.
                if ("https://www.service.example/token_login.php".contains("?")) {
                    targetUrl += "&";
                } else {
                    targetUrl += "?";
                }
                // Both values are form-encoded as UTF-8, e.g. a url "a b&c" becomes "a+b%26c", so
                // it cannot break the outer query string.
                targetUrl += "info=" + URLEncoder.encode(urlToken, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {

            }
        }
        webView = (WebView) findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //设置标题
                if (TextUtils.isEmpty(title)) {
                    String _title = view.getTitle();
                    if (!TextUtils.isEmpty(_title)) {
                        setHeaderTitle(_title);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from handing it to another app.
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        // Falls back to the raw url when no login address was built.
        if (!TextUtils.isEmpty(targetUrl)) {
            JSHookAop.loadUrl(webView, targetUrl);
            webView.loadUrl(targetUrl);
        } else {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        }
    }

    /**
     * 调用webView onResume/onPause方法
     */
    private void invokeWebViewLifecycle(boolean isPause) {
        try {
            // The WebView's onPause or onResume is looked up by name and invoked by reflection,
            // and any failure is ignored.
            Class.forName("android.webkit.WebView")
                    .getMethod(isPause ? "onPause" : "onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewLifecycle(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewLifecycle(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 reopens the share dialog only when every requested permission was
        // granted, and otherwise shows a denial message.
        switch (requestCode) {
            case 1: {
                if (PermissionUtil.isAllGranted(grantResults)) {
                    showShareDialog(url, title);
                } else {
                    showToast(R.string.permission_share_denied);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 分享
     */
    protected void showShareDialog(String url, String title) {
        //save share image
        saveShareIcon(mContext);

        // The list holds two entries, WeChat friends and WeChat Moments.
        List<Platform> list = new ArrayList<Platform>(2);
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "", Wechat.NAME, false));
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "", WechatMoments.NAME, false));

        CustomizedShareDialog dialog = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(list)
                .imagePath(imagePath)
                .title(title)
                .titleUrl(url)
                .url(url)
                .text(title + "~" + url)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.site_url))
                .wxPath("")
                .isNetImage("0")
                .show();

        // The dialog's window is configured only after show() returns it.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width is set to the full display width so the dialog spans the bottom edge.
        lp.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);

    }
}
