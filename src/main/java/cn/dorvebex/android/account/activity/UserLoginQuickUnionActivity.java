/*
 * Offers a returning user either to continue with a known account or to switch to another login.
 * When the extras carry no "from" value, the user info, device id and registration source come
 * from them and the page shows the nickname and avatar. Otherwise it redirects at once: to
 * one-pass login if a mobile number was prefetched, or else to the SMS login page. That SMS page
 * is started with request code 12, and finishWithResult turns its RESULT_OK into a result that
 * depends on the "from" value.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.PrefKeys;
import app.glide2.Glides;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import async.QuickLoginUnionTask;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;

import com.baidu.mobstat.StatService;
import com.netease.nis.quicklogin.QuickLogin;

/**
 * 选择账户页
 *
 */
public class UserLoginQuickUnionActivity extends BaseActivity {

    private Context context;

    private TextView userInfoText;//登录用户信息提示语

    private CircleImageView avatarView;

    private TextView continueText; //继续登录

    private TextView switchAccountText; //切换账号

    //a.phone--手机分辨率，a.pad--平板分辨率
    private String guideSource = "guide_aphone";

    private UserInfo userInfo;

    private String deviceId;

    private QuickLogin quickLogin;
    //注册来源
    private String regSource;

    /**
     * Defaults to an empty string so the comparisons in initViews work when no "from" extra was
     * given.
     */
    private String loginFrom = "";

    //来源页面传递的信息Bundle对象
    private Bundle extrasBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_quick);
        context = this;

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.main_color));

        extrasBundle = getIntent().getExtras();
        // The activity has to be started with extras, since getString is called on the bundle
        // directly. When "from" is present, userInfo stays null, so initViews always takes the
        // redirect path.
        if (extrasBundle.getString("from") == null) {
            userInfo = (UserInfo) extrasBundle.getSerializable("userInfo");
            deviceId = extrasBundle.getString("deviceId");
            regSource = extrasBundle.getString("regSource");
        } else {
            //来源页面
            loginFrom = extrasBundle.getString("from");
        }
        LogUtil.logInfo("UserLoginQuickUnionActivity", "--> 联合登录 onCreate - 注册来源 regSource = " + regSource);

        /** 初始化预取号需要*/
        quickLogin = QuickLogin.getInstance();
        // Initialised before initViews, which may already call loginOnePass with this instance.
        quickLogin.init(context, LoginHelper.appKey);

        initViews();
        bindListeners();

        /** 预取号首行免密 */
        LoginHelper.prefetchMobile(quickLogin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the stored extras and fields keep their values from onCreate.
        LogUtil.logInfo("UserLoginQuickUnionActivity", "--> 联合登录 newIntent");
    }

    /**
     * 初始化
     */
    private void initViews() {
        // 配置标题栏
        setHeaderTitle("选择账户");
        setHeaderBack();

        userInfoText = (TextView) findViewById(R.id.tv_login_user_info);
        continueText = (TextView) findViewById(R.id.tv_continue);
        switchAccountText = (TextView) findViewById(R.id.switch_account_tv);
        avatarView = (CircleImageView) findViewById(R.id.civ_user_avatar);

        if (userInfo != null) {
            //登录用户信息提示语
            String userInfoTip = String.format(getResources().getString(R.string.login_user_info), userInfo.nick);
            SpannableStringBuilder builder = new SpannableStringBuilder(userInfoTip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#02aba1"));
            // The span covers the first occurrence of the nickname in the formatted text; for a
            // tip of "Hi Ann" it would colour characters 3 to 6.
            builder.setSpan(foregroundColorSpan, userInfoTip.indexOf(userInfo.nick), userInfoTip.indexOf(userInfo.nick) + userInfo.nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userInfoText.setText(builder);

            //加载头像
            String avatar = userInfo.avatar.contains("small")
                    ? userInfo.avatar.substring(0, userInfo.avatar.indexOf("small")) + "big"
                    : userInfo.avatar;
            Glides.withFragmentActivity(this)
                    .load(avatar)
                    .into(avatarView);
        } else {

            //先判断来源
            if (loginFrom.equals("quick")) {
                //走短信登录逻辑
                Intent intent = new Intent(context, UserQuickLoginActivity.class);
                if (extrasBundle != null) {
                    intent.putExtras(extrasBundle);
                }
                // Request code 12 is the one onActivityResult waits for.
                startActivityForResult(intent, 12);
            } else {

                if (LoginHelper.mobilePrefetched) {
                    // This page closes right after starting one-pass login, so on this path it
                    // returns no result to its caller.
                    LoginHelper.loginOnePass(context, quickLogin, regSource, loginFrom);
                    finish();
                } else {
                    //走短信登录逻辑
                    Intent intent = new Intent(context, UserQuickLoginActivity.class);
                    if (extrasBundle != null) {
                        intent.putExtras(extrasBundle);
                    }
                    startActivityForResult(intent, 12);
                }
            }
        }
    }


    private void bindListeners() {
        //判断是否为平板
        if (NetworkUtils.isPad(context)) {
            guideSource = "guide_apad";
        } else {
            guideSource = "guide_aphone";
        }

        /**继续登录*/
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context.getApplicationContext(), PrefKeys.QUICK_UNION_LOGIN_EVENT_ID, "联合登录按钮点击", 1);
                QuickLoginUnionTask quickLoginUnionTask = new QuickLoginUnionTask(context, continueText);
                quickLoginUnionTask.execute(deviceId, guideSource);
            }
        });

        /** 切换账号*/
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the redirect in initViews: one-pass login when a number was
                // prefetched, otherwise the SMS page.
                if (LoginHelper.mobilePrefetched) {
                    LoginHelper.loginOnePass(context, quickLogin, regSource, loginFrom);
                    finish();
                } else {
                    //切换账号
                    Intent intent = new Intent(context, UserQuickLoginActivity.class);
                    if (extrasBundle != null) {
                        intent.putExtras(extrasBundle);
                    }
                    startActivityForResult(intent, 12);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //校验码登陆页跳转，向上回传信息，跳转到之前的页面
        boolean isOk = requestCode == 12 & resultCode == RESULT_OK;
        if (isOk) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // Guideline callers get back their original extras in an intent aimed at
        // GuidelineDetailActivity.
        if ("login_from_guideline".equals(loginFrom)) {
            Intent intent = new Intent(context, GuidelineDetailActivity.class);
            intent.putExtras(extrasBundle);
            setResult(RESULT_OK, intent);
        } else if ("quick".equals(loginFrom)) {
            Bundle bundle = new Bundle();
            // Callers with from="quick" get the current user token under the key "resultData".
            bundle.putString("resultData", AppApplication.getUserToken());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            // Any other caller receives only RESULT_OK without data.
            setResult(RESULT_OK);
        }
        finish();
    }
}
