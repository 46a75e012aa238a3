/*
 * Drives a one-tap phone-number login through the QuickLogin SDK, and falls back to a separate
 * login screen when the number can't be prefetched. startLoginCodeActivity initializes the SDK
 * singleton with appKey and calls startQuickLogin, which prefetches the masked number. On success,
 * loginOnePass installs the authorization-page look from buildUiConfig, requests a token, and
 * hands the token and access code to LoginAsyncTask. On failure, UserQuickLoginActivity opens
 * carrying the registration source. The static mobilePrefetched flag is written from the SDK
 * prefetch callbacks and holds the outcome of whichever one ran last.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.task.LoginAsyncTask;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class LoginHelper {

    /**
     * Stays false until a prefetch callback runs, then mirrors that callback: true on success,
     * false on error.
     */
    public static boolean mobilePrefetched;

    /**
     * Business identifier passed to QuickLogin.init in startLoginCodeActivity before any prefetch
     * or onePass call on the singleton.
     */
    public static String appKey = "YOUR_QUICK_LOGIN_BUSINESS_ID";

    /**
     * The prefetch result picks the path: success goes on to the one-tap authorization page, while
     * error opens the fallback login activity.
     */
    private static void startQuickLogin(final Context context, final QuickLogin quickLogin, final String regSource) {
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                LogUtil.logInfo("LoginHelper", "--> doLogin 预取号成功"
                        + " 获取的手机号码掩码：" + mobileNumber + "boolean 值 ：" + true);

                mobilePrefetched = true;
                // loginFrom is passed as an empty string on this path, so LoginAsyncTask receives
                // "" as the login origin.
                loginOnePass(context, quickLogin, regSource, "");
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogUtil.logInfo("LoginHelper", "--> doLogin 预取号失败"
                        + " 错误信息：" + msg + "boolean 值 ：" + false);

                mobilePrefetched = false;
                // The registration source travels in the extras under the key "regSource", so the
                // fallback screen records the same source as the one-tap path would.
                Intent intent = new Intent(context, UserQuickLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("regSource", regSource);
                intent.putExtras(bundle);
                // As the switch-account button does, an Activity gets the result with request code 12.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 12);
                } else {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK on Android, and no result can be returned in that
                    // case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns mobilePrefetched as it stands when prefetchMobileNumber returns; the listener sets
     * the flag from the prefetch outcome whenever the SDK calls it.
     */
    public static boolean prefetchMobile(QuickLogin quickLogin) {
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                mobilePrefetched = false;
                LogUtil.logInfo("LoginHelper", "--> getLoginPrefetchMobileNumber 预取号失败"
                        + " 错误信息：" + msg + "boolean 值 ：" + false);
            }

            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobile) {
                LogUtil.logInfo("LoginHelper", "--> getLoginPrefetchMobileNumber 预取号成功"
                        + " 获取的手机号码掩码：" + mobile + "boolean 值 ：" + true);
                mobilePrefetched = true;
            }
        });
        return mobilePrefetched;
    }

    /**
     * Builds the authorization-page configuration and adds two inflated views on top of the SDK
     * layout. Logo, slogan, number and button are positioned by offsets from the top, and the
     * privacy bar by an offset from the bottom.
     */
    public static UnifyUiConfig buildUiConfig(final Context context, String loginFrom, final QuickLogin quickLogin) {
        //自定义自己的控件
        View welcomeView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.account_login_welcome_inc, null);
        // The welcome view spans the full width, pinned to the parent top, and serves as the
        // header because the SDK navigation bar is hidden further down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        welcomeView.setLayoutParams(params);

        // The back button opens MainActivity first and then closes the SDK authorization page with
        // quitActivity.
        ImageView mHeaderLeftBtn = (ImageView) welcomeView.findViewById(R.id.app_header_left);
        mHeaderLeftBtn.setVisibility(View.VISIBLE);
        mHeaderLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                quickLogin.quitActivity();
            }
        });

        View layout_welcom_other_cmcc = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.account_quick_login_other_inc, null);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // dipToPx turns 440 dp into pixels for the top margin, so this row keeps the same
        // density-independent height on every screen.
        params2.setMargins(0, NetworkUtils.dipToPx(context, 440), 0, 0);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_welcom_other_cmcc.setLayoutParams(params2);

        // Switch-account closes the authorization page and starts UserQuickLoginActivity with
        // request code 12, the same code the prefetch-failure path uses. The caller's result
        // handling therefore sees both routes alike, although this one sends an empty bundle with
        // no regSource.
        TextView tv_switch_account = (TextView) layout_welcom_other_cmcc.findViewById(R.id.tv_switch_account);
        tv_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity thisActivity = (Activity) context;
                quickLogin.quitActivity();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, UserQuickLoginActivity.class);
                intent.putExtras(bundle);
                thisActivity.startActivityForResult(intent, 12);
            }
        });

        // Top offsets stack the elements downward: logo at 150, slogan at 286, masked number at
        // 310, login button at 386. Moving one of them can make it overlap its neighbour. The
        // privacy checkbox starts unchecked, and the privacy dialog is enabled automatically.
        return new UnifyUiConfig.Builder()
                .setStatusBarColor(ContextCompat.getColor(context, R.color.status_bar_color_5))
                .setStatusBarDarkColor(true)
                .setNavigationTitle("一键登录")        //顶部title(导航栏标题)
                .setNavigationTitleColor(Color.BLACK)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationIcon("header_btn_back")   //顶部导航栏返回按钮
                .setNavigationHeight(2)         //顶部导航栏高度
                .setHideNavigation(true)

                .setLogoIconName("icon")    //logo
                .setLogoWidth(330)                //logo 宽度
                .setLogoHeight(83)             //logo 高度
                .setLogoXOffset(0)              // logo 偏移量
                .setLogoTopYOffset(150)          //logo距离顶部 偏移量
                .setHideLogo(false)     //是否隐藏logo
                .setLogoIconDrawable(ContextCompat.getDrawable(context, R.drawable.img_login_logo))

                .setSloganSize(14)
                .setSloganColor(ContextCompat.getColor(context, R.color.grey))
                .setSloganXOffset(0)
                .setSloganTopYOffset(286)     //slogan距离顶部 偏移量
                .setSloganBottomYOffset(0)

                .setMaskNumberColor(ContextCompat.getColor(context, R.color.text_color_333))
                .setMaskNumberSize(16)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(310)        //号码距离顶部 偏移量
                .setMaskNumberBottomYOffset(0)

                .setLoginBtnText("本机号码一键登录")
                .setLoginBtnTextColor(Color.WHITE)//登录按钮字体颜色
                .setLoginBtnBackgroundRes("account_quick_login_btn_onepass") //登录按钮背景图
                .setLoginBtnWidth(188)             //登录按钮的宽度
                .setLoginBtnHeight(45)             //登录按钮的高度
                .setLoginBtnTextSize(16)           //按钮上字体size
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(386)         //登录按钮距离顶部 偏移量
                .setLoginBtnBottomYOffset(0)

                // 隐私栏
                .setPrivacyTextStart("未注册的手机号验证后将自动创建临床指南账号，登录即同意")
                .setProtocolText("《临床指南用户协议》")
                .setProtocolLink(context.getString(R.string.register_user_protocol))
                .setProtocol2Text("《临床指南隐私政策》")
                .setProtocol2Link(ConfigPreferences.appConfig.getString(PrefKeys.PRIVACY_LINK, ""))
                .setPrivacyTextEnd("且授权易盾一键登录SDK使用本机号码")
                .setPrivacyTextColor(ContextCompat.getColor(context, R.color.text_hint_color))//隐私栏常规字体的颜色
                .setPrivacyProtocolColor(ContextCompat.getColor(context, R.color.col_btn)) //隐私栏协议字段的颜色
                .setPrivacyMarginLeft(16)
                .setPrivacyMarginRight(16)
                .setPrivacyState(false)  // CheckBox 默认是否选中
                .setCheckBoxGravity(Gravity.TOP)
                .setPrivacyCheckBoxWidth(18)        //隐私栏checkbox 的宽度
                .setPrivacyCheckBoxHeight(18)          //隐私栏checkbox 的高度
                .setPrivacySize(12)               //隐私栏字体大小
                .setPrivacyBottomYOffset(48)  //隐私栏距离底部 偏移量
                .setPrivacyTextGravityCenter(true)  // true - 隐私栏的内容居中； false - 隐私栏的内容居左

                .setCheckedImageName("account_user_info_gender_s")    // 选中时checkbox图片
                .setUnCheckedImageName("account_user_info_gender_n")  // 未选中时checkbox图片

                .setProtocolPageNavTitle("易盾一键登录SDK服务条款")
                .setProtocolPageNavBackIcon("yd_checkbox_checked")
                .setProtocolPageNavColor(ContextCompat.getColor(context, R.color.colorAccent))

                .setPrivacyDialogAuto(true)
                .setPrivacyDialogTextSize(14)

                .addCustomView(welcomeView, "layout_welcome", 0, null)
                .addCustomView(layout_welcom_other_cmcc, "layout_other", 0, null)
                .build(context);
    }

    /**
     * 易盾一键登录
     * @param context 上下文
     */
    public static void loginOnePass(final Context context, final QuickLogin quickLogin, final String regSource, final String loginFrom) {
        LogUtil.logInfo("LoginHelper", "--> loginOnePass 易盾一键登录 regSource = " + regSource + " , loginFrom = " + loginFrom);
        // The configuration must be set before onePass so the authorization page that onePass
        // shows uses it.
        quickLogin.setUnifyUiConfig(buildUiConfig(context, "", quickLogin));
        quickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenError(String YDToken, int code, String msg) {
                LogUtil.logInfo("LoginHelper", "--> loginOnePass 拉取授权页失败"
                        + " 错误信息：" + msg);

                // A token failure only shows a toast; unlike a prefetch failure, it opens no
                // fallback screen.
                ToastUtils.showShort("号码一键登录失败,请使用其他登录方式");
            }

            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                LogUtil.logInfo("LoginHelper", "--> 拉取授权页成功"
                        + " 注册来源regSource：" + regSource);

                // The SDK token, carrier access code and device ID go to LoginAsyncTask together
                // with quickLogin, so the task can also act on the authorization page.
                new LoginAsyncTask(context, YDToken, accessCode, DeviceInfo.ConfigLoader.getDeviceId(), quickLogin, regSource, loginFrom).execute();
            }
        });
    }

    /**
     * Entry point. init must run before startQuickLogin, because the prefetch there uses the same
     * singleton.
     */
    public static void startLoginCodeActivity(final Context context, final String regSource) {
        LogUtil.logInfo("LoginHelper", "--> 易盾一键登录 startLoginCodeActivity");
        QuickLogin quickLogin = QuickLogin.getInstance();
        quickLogin.init(context, appKey);
        startQuickLogin(context, quickLogin, regSource);
    }
}
