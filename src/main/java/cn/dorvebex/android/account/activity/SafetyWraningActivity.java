/*
 * Shown when the password login answers with result code 20008, and offers SMS quick login,
 * password login or one-click mobile login instead. The quick-login SDK is initialised and a
 * mobile number prefetch is started as soon as the screen opens. The login screens it starts use
 * request code 12, and a RESULT_OK from one of them closes this screen with RESULT_OK too.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.login.LoginHelper;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SafetyWraningActivity extends BaseActivity {


    private QuickLogin quickLogin;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only a successful login with request code 12 closes this screen and passes RESULT_OK
        // back to the screen that opened it.
        if (requestCode == 12 & resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_wraning);
        setHeaderBack();
        setHeaderTitle("安全警告");

        // Init and prefetch run in onCreate so that the mobilePrefetched flag can be set before
        // the one-click button is pressed.
        quickLogin = QuickLogin.getInstance();
        // 初始化
        quickLogin.init(mContext, LoginHelper.appKey);
        LoginHelper.prefetchMobile(quickLogin);


        findViewById(R.id.btn_login_code).setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, UserQuickLoginActivity.class), 12);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_login_wechat).setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Despite its id, this button opens the password login screen.
                startActivityForResult(new Intent(mContext, AccountLoginActivity.class), 12);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_login_one_click).setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
            @Override
            public void onClick(View arg0) {
                // One-click login is used only once the prefetch has succeeded; otherwise the SMS
                // quick-login screen is opened with the same request code.
                if (LoginHelper.mobilePrefetched) {
                    LoginHelper.loginOnePass(mContext, quickLogin, "", "");
                } else {
                    startActivityForResult(new Intent(mContext, UserQuickLoginActivity.class), 12);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }
}
