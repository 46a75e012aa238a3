/*
 * Shows the page given by the "url" extra in a WebView. The header title comes from the "title"
 * extra, or from the page title when that extra is empty. With need_share set to 1 a share button
 * appears. With need_auth set to 1 and a stored token, the page first goes through a token-login
 * address that carries the encrypted token and the target url. The WebView pauses and resumes with
 * the activity through reflection and is destroyed in onDestroy. Sharing writes the app icon to a
 * file the first time, then opens a share dialog with two WeChat targets.
 */
package cn.dorvebex.account.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.tools.EncryptUtil;
import cn.dorvebex.emrandroid.R;
import cn.dorvebex.guideline.common.util.AppDirs;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.common.util.PermissionUtils;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import onekeyshare.customizeshare.CustomizedShareDialog;
import onekeyshare.customizeshare.ShareItem;

import org.json.JSONObject;

public class ViewWebActivity extends BaseActivity {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private Button shareButton;//分享按钮
    private String sharePicPath;//分享图片路径
    private String title, url;//需要打开的url
    private WebView webView;
    //是否需要分享功能,0不需要
    private int needShare = 0;
    //是否需要享有的用户身份验证，0不需要
    private int needAuth = 0;

    /**
     * Read from preferences only when need_auth is 1.
     */
    private String token;
    /**
     * Stays null unless auth is requested and a token exists; initWebView then loads this instead
     * of url.
     */
    private String tokenUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_web);
        // Set here because showShareDialog passes mContext to saveShareIcon.
        mContext = this;

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setHeaderTitle(title);
        }
        url = intent.getStringExtra("url");
        needShare = intent.getIntExtra("need_share", 0);
        needAuth = intent.getIntExtra("need_auth", 0);
        if (needAuth == 1) {
            SharedPreferences prefs = AppPrefs.prefs;
            token = prefs.getString("user_token", "");
        }

        // initWebView must run first because it finds shareButton. Called the other way round,
        // bindShareButton would see null and bind nothing.
        initWebView();
        bindShareButton();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true makes setWebViewActive call WebView.onPause; onResume passes false to call
        // WebView.onResume.
        setWebViewActive(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWebViewActive(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * webView的激活与暂停
     */
    private void setWebViewActive(boolean active) {
        // Picks onPause when active is true and onResume otherwise, and invokes it on webView.
        // Every exception is swallowed, so a null webView or a missing method does nothing.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod(active ? "onPause" : "onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);

        } catch (Exception e) {
        }
    }

    private void initWebView() {
        if (needShare == 1) {
            shareButton = (Button) findViewById(cn.dorvebex.guideline.android.R.id.app_header_right);
            shareButton.setBackgroundResource(R.drawable.header_btn_share);
            shareButton.setVisibility(View.VISIBLE);
        }

        if (needAuth == 1 && !TextUtils.isEmpty(token)) {
            String encryptString = encryptToken(token);
            tokenUrl = "https://www.health-portal.example/token_login.php";
            try {
                // Adds '&' if the base address already has a query, otherwise '?'. Both values are
                // URL-encoded as UTF-8, so an '&' or '=' inside the target url can't break the
                // parameters apart.
                if ("https://www.health-portal.example/token_login.php".contains("?")) {
                    tokenUrl += "&";
                } else {
                    tokenUrl += "?";
                }
                tokenUrl = tokenUrl + "info=" + URLEncoder.encode(encryptString, "utf-8") + "&url=" + URLEncoder.encode(url, "utf-8") ;
            } catch (Exception e) {
            }

        }
        // 内置浏览器
        webView = (WebView) findViewById(cn.dorvebex.guideline.android.R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every link loads back into this same WebView, and returning true stops the system from
        // handling it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title is used only when the intent gave no title.
                if (TextUtils.isEmpty(title)) {
                    String pageTitle = view.getTitle();
                    if (!TextUtils.isEmpty(pageTitle)) {
                        setHeaderTitle(pageTitle);
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(tokenUrl)) {
            webView.loadUrl(tokenUrl);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * 给分享按钮绑定事件
     */
    private void bindShareButton() {
        // No button exists unless need_share is 1, so nothing is bound then.
        if (shareButton == null) return;

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(url, title);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void releaseWebView() {
        if (webView != null) {
            // The view is hidden before it is destroyed.
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
    }

    /**
     * Returns null for an empty token. Otherwise the token, the "app" resource and the app name go
     * into a JSON object, whose text is encrypted.
     */
    private String encryptToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        JSONObject tokenInfo = new JSONObject();
        try {
            tokenInfo.put("token", token);
            tokenInfo.put("resource", "app");
            tokenInfo.put("app_name", "guide_android");
        } catch (Exception ignore) {
        }
        return EncryptUtil.encrypt(tokenInfo.toString(), "");
    }

    protected void showShareDialog(String url, String title) {
        // The icon is saved first so that sharePicPath is set before the dialog builder reads it.
        saveShareIcon(mContext);
        List<ShareItem> list = new ArrayList<ShareItem>(2);
        list.add(new ShareItem(quick.com.core.R.drawable.ssdk_oks_classic_wechat
                , ""
                , Wechat.NAME
                , false));
        list.add(new ShareItem(quick.com.core.R.drawable.ssdk_oks_classic_wechatmoments
                , ""
                , WechatMoments.NAME
                , false));

        new CustomizedShareDialog.Options.Builder(ViewWebActivity.this)
                .setShareItems(list)
                .setImagePath(sharePicPath)
                .setTitle(title)
                .setTitleUrl(url)
                .setUrl(url)
                .setText(title + "~" + url)
                .setSite(getString(com.vivo.push.R.string.app_name))
                .setSiteUrl(getString(cn.dorvebex.guideline.android.R.string.site_url))
                .setComment("")
                .setShareType("0")
                .show();
    }

    private void saveShareIcon(Context context) {
        try {
            // The icon is written only when the file is missing, and later shares reuse it. If
            // writing fails, the partial file is deleted and the error is rethrown to the outer
            // catch, which prints it.
            sharePicPath = AppDirs.getAppDir().toString() + "/ic_launcher.png";
            File file = new File(sharePicPath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), cn.dorvebex.guideline.android.R.mipmap.icon);
                    String suffix = sharePicPath.substring(sharePicPath.lastIndexOf(".") + 1);
                    // The path ends in ".png", so the suffix uppercases to "PNG" and PNG is
                    // chosen. PNG is lossless, so the quality of 50 has no effect.
                    if (suffix.toUpperCase().contains("PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable throwable) {
                    file.delete();
                    throw throwable;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 1, the share dialog opens only when every permission was granted;
        // otherwise a denial toast is shown. Other codes go to the superclass.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.allGranted(grantResults)) {
                    showShareDialog(url, title);
                } else {
                    showToast(R.string.permission_share_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
