/*
 * Shows one known account, taken from the "userInfo" and "deviceId" intent extras, and lets the
 * user either continue as it or switch to another login. onCreate reads the extras and gets the
 * QuickLogin instance before initViews, because initViews needs both the user info and QuickLogin.
 * bindClickListeners runs after initViews, which looks up the views it uses. If the user info has
 * no nick, initViews skips the account card and goes straight to one-pass login or the quick login
 * screen. A switch made through the quick login screen comes back in onActivityResult, which
 * passes a successful result on to this activity's caller.
 */
package cn.dorvebex.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.account.util.LoginHelper;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.ImageLoader;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.config.AppConfig;
import cn.dorvebex.guideline.task.UnionLoginTask;
import cn.dorvebex.guideline.model.UserInfo;
import cn.util.LogUtil;

import com.baidu.mobstat.StatService;
import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 选择账户页：使用传入的用户信息继续登录，或切换账户。
 */
public class UserLoginQuickUnionActivity extends BaseActivity {

    private Context context;
    private CircleImageView avatarView;
    private TextView userInfoText;
    private TextView switchAccountText;
    private TextView continueButton;
    private UserInfo userInfo;
    private String deviceId;
    private QuickLogin quickLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_quick);
        context = this;
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.main_color));
        }
        // The caller must put both extras in the intent, and "userInfo" must hold a Serializable
        // UserInfo; the casts and reads here assume both are present.
        userInfo = (UserInfo)getIntent().getExtras().getSerializable("userInfo");
        deviceId = getIntent().getExtras().getString("deviceId");
        // 获取QuickLogin对象。
        quickLogin = QuickLogin.getInstance(context, LoginHelper.businessId);
        initViews();
        bindClickListeners();
        // 预获取本机号码
        LoginHelper.prefetchMobileNumber(quickLogin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug("union", "newIntent");
    }

    private void initViews() {
        setHeaderTitle("选择账户");
        setHeaderBack();
        userInfoText = (TextView)findViewById(R.id.tv_login_user_info);
        continueButton = (TextView)findViewById(R.id.tv_continue);
        switchAccountText = (TextView)findViewById(R.id.switch_account_tv);
        avatarView = (CircleImageView)findViewById(R.id.civ_user_avatar);

        // A non-null nick selects the account card (highlighted name plus avatar); a null nick
        // means there is no account to show, so another login path is taken.
        String nick = userInfo.nick;
        if (nick != null) {
            //添加高亮
            String longStrLayout = String.format(getResources().getString(R.string.login_user_info), nick);
            SpannableStringBuilder spannable = new SpannableStringBuilder(longStrLayout);
            // The span covers the first place the nick appears in the formatted text, e.g. text
            // "Hi Tom!" with nick "Tom" colours positions 3 to 6.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#02aba1")),
                    longStrLayout.indexOf(nick), longStrLayout.indexOf(nick) + nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userInfoText.setText(spannable);

            //加载头像
            String url = userInfo.avatar;
            // Everything from the first "small" in the avatar URL on is replaced by "big", e.g.
            // "a/u1_small.jpg" becomes "a/u1_big". A URL without "small" is loaded as it is.
            String bigAvatar = url.contains("small") ? url.substring(0, url.indexOf("small")) + "big" : url;
            ImageLoader.with(this).load(bigAvatar).into(avatarView);
        } else {
            // This flag is read before the prefetch call at the end of onCreate, so it only
            // reflects a prefetch result recorded earlier.
            if (LoginHelper.prefetchSuccess) {
                // 如果已经成功预获取到了本机号码，则尝试直接走一键登录。
                LoginHelper.onePassLogin(context, quickLogin);
            } else { // 如果没有预获取到，则打开快捷登录页
                Intent intent = new Intent(context, UserQuickLoginActivity.class);
                startActivity(intent);
                // This screen is closed so that Back from the quick login screen does not return
                // to an empty account card.
                finish();
            }
        }
    }

    private void bindClickListeners() {
        // 继续登录
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(UserLoginQuickUnionActivity.this.context.getApplicationContext(), AppConfig.EVENT_UNION_LOGIN, "联合登录按钮点击", 1);
                // The device id is passed as the task's execute argument, and the button is handed
                // to the task together with the context.
                new UnionLoginTask(context, continueButton).execute(deviceId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 切换账户
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.prefetchSuccess) {
                    LoginHelper.onePassLogin(context, quickLogin);
                } else {
                    Intent loginIntent = new Intent(context, UserQuickLoginActivity.class);
                    // Request code 12 is the one onActivityResult checks for; the one-pass branch
                    // does not start an activity for a result here.
                    UserLoginQuickUnionActivity.this.startActivityForResult(loginIntent, 12);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled login or any other request
        // leaves this screen open.
        boolean loginSuccess = requestCode == 12 & resultCode == Activity.RESULT_OK;
        if (loginSuccess) {
            // RESULT_OK is forwarded so the activity that opened this screen also sees the login
            // as done.
            setResult(Activity.RESULT_OK);
            UserLoginQuickUnionActivity.this.finish();
        }
    }

}
