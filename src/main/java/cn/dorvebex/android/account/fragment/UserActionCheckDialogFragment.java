/*
 * Shows a translucent dialog whose WebView loads a verification page for an account action. The
 * factories store the url and check values in the arguments. onCreateDialog reads them back and,
 * when no mainType argument is present, appends them as query parameters. The page answers through
 * a JavaScript interface: success or close dismisses the dialog and tells the hosting login,
 * password-reset or bind screen whether to run its countdown. The remaining lifecycle overrides
 * only forward events to a tracking helper.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.account.activity.UserForgetPwdActivity;
import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.android.account.activity.UserThirdPartyBindActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class UserActionCheckDialogFragment
        extends DialogFragment {

    private Activity activity;
    /**
     * Starts as the base page address from the arguments and becomes the full address once the
     * query is appended in onCreateDialog.
     */
    private String url;
    private String mobile;
    private String mid;
    private long time;
    private String check;
    private String type;
    private long userId;
    private String mainType;

    public UserActionCheckDialogFragment() {

    }

    /**
     * 参数1：调用哪个网址
     * 参数2：手机号
     * 参数3：mid
     * 参数4：当前时间
     * 参数5：check计算结果
     */
    public static UserActionCheckDialogFragment newInstance(String url, String mobile, String mid, long time, String check) {
        // Stores the values under the keys onCreateDialog reads; type and userid are not stored,
        // so those query parameters are left out.
        UserActionCheckDialogFragment f = new UserActionCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url);
        args.putString("mobile", mobile);
        args.putString("mid", mid);
        args.putString("check", check);
        args.putLong("time", time);
        f.setArguments(args);
        return f;
    }

    /**
     * Variant carrying a type and an optional user id instead of mid; with no mid stored, that
     * parameter is left out of the url.
     */
    public static UserActionCheckDialogFragment newInstanceWithType(String url, String type, String mobile, Long userId, long time, String check) {
        UserActionCheckDialogFragment f = new UserActionCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("url_check", url);
        args.putString("type", type);
        args.putString("mobile", mobile);
        // userid is stored only when given; otherwise getLong in onCreateDialog falls back to 0
        // and the parameter is skipped.
        if (userId != null) {
            args.putLong("userid", userId);
        }
        args.putString("check", check);
        args.putLong("time", time);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        /* 获取传递的参数,并对url进行拼装 */
        activity = getActivity();
        url = getArguments().getString("url_check");
        mobile = getArguments().getString("mobile");
        mid = getArguments().getString("mid");
        time = getArguments().getLong("time");
        check = getArguments().getString("check");
        type = getArguments().getString("type");
        userId = getArguments().getLong("userid");
        mainType = getArguments().getString("mainType");

        // Neither factory stores mainType, so for them the query is always appended. Example: a
        // url with no '?', mobile M, time T, check C, no mid or type and userid 0 becomes
        // url?mobile=M&time=T&check=C&resource=app&app_name=guide_android; a url already holding
        // '?' gets '&' first instead.
        if (TextUtils.isEmpty(mainType)) {
            if (url.contains("?")) {
                url = url + "&";
            } else {
                url = url + "?";
            }
            url = url + "mobile=" + mobile;
            if (!TextUtils.isEmpty(mid)) {
                url = url + "&mid=" + mid;
            }
            url = url + "&time=" + time;
            url = url + "&check=" + check;
            if (!TextUtils.isEmpty(type)) {
                url = url + "&type=" + type;
            }
            if(userId>0){
                url=url+"&userid="+userId;
            }
            url = url + "&resource=app";
            url = url + "&app_name=guide_android";
        }

        Dialog dialog = new Dialog(activity,R.style.dialog_translucent);
        // Touches outside do not close the dialog; it closes through the page's bridge calls or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View viewDialog = inflater.inflate(R.layout.account_action_check_dialog, null);
        dialog.setContentView(viewDialog);


        WebView webView = viewDialog.findViewById(R.id.wv_content);

        // Script must run for the page to reach the bridge, while saved passwords, file access and
        // reads of file URLs from the page are turned off.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new JsBridge(), "jsbridge");
        // Remote debugging of the page is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        CookieManager cookieManager = CookieManager.getInstance();
        // Lets the verification page use cookies from other origins inside this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // The tracking hook receives the url first, then the WebView loads it.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);

        // Replaces the page's alert() with a native dialog that back cannot cancel; pressing OK
        // confirms the result so the page's script resumes, and returning true tells the WebView
        // the alert was handled.
        webView.setWebChromeClient(new WebChromeClient() {

            // 通过alert()进行js调用
            // 覆盖html端alert()，实现输出信息到android的终端
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // 弹出窗内容
                new AlertDialog.Builder(activity).setTitle("提示：")
                        .setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // 表明JS的结果为true
                        result.confirm();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setCancelable(false).create().show();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                loadUrlInThread(webView, url);
                // Returning false lets the WebView load the requested navigation itself.
                return false;
            }
        });

        return dialog;
    }

    private void loadUrlInThread(final WebView webView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Exposed to the page's script under the name jsbridge, and each method dismisses the dialog.
     * The first two also tell the hosting screen whether to run its countdown; other hosting
     * activities only see the dialog close.
     */
    class JsBridge {
        /**
         * 验证成功
         */
        @JavascriptInterface
        public void onVerifySuccess() {
            // Success asks the hosting screen to start its countdown; the three screen types each
            // expose their own setter for it.
            getDialog().dismiss();
            if (activity instanceof UserQuickLoginActivity) {
                ((UserQuickLoginActivity) activity).setCountdownRunning(true);
            }else if (activity instanceof UserForgetPwdActivity){
                ((UserForgetPwdActivity) activity).setCountdownActive(true);
            }else if (activity instanceof UserThirdPartyBindActivity){
                ((UserThirdPartyBindActivity) activity).setCountdownActive(true);
            }
        }

        /**
         * 关闭弹框
         */
        @JavascriptInterface
        public void closeDialog() {
            // Closing without verifying passes false instead, so no countdown starts.
            getDialog().dismiss();
            if (activity instanceof UserQuickLoginActivity) {
                ((UserQuickLoginActivity) activity).setCountdownRunning(false);
            } else if (activity instanceof UserForgetPwdActivity) {
                ((UserForgetPwdActivity) activity).setCountdownActive(false);
            }else if (activity instanceof UserThirdPartyBindActivity){
                ((UserThirdPartyBindActivity) activity).setCountdownActive(false);
            }
        }

        /**
         * 关闭弹框
         */
        @JavascriptInterface
        public void onPostMessage(String msg) {
            // The message argument is ignored; only the dialog is closed.
            getDialog().dismiss();
        }
    }

    /**
     * This and the following lifecycle overrides only call the base method and forward the event
     * to the analytics tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this,view, savedInstanceState);
    }

}
