/*
 * Shows the certification success screen with three step buttons, each reopening an earlier step
 * and closing this screen. The "type" string extra picks the target for steps two and three:
 * "student" leads to the student info and licence editors, and "doctor" to the doctor info and
 * occupation licence editors. Step one returns to UserCertifyActivity whatever the type.
 */
package cn.dorvebex.account.certify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 用户认证成功后页面
 */
public class UserCertifySuccessActivity extends BaseActivity {

    private Context context;
    private TextView stepOneView, stepTwoView, stepThreeView;
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_certify_success);
        context = this;
        Intent intent = getIntent();
        if (intent != null){
            // userType is null when the "type" key is absent, and a null value matches neither
            // branch in the listeners below.
            userType = intent.getExtras().getString("type");
        }
        initView();
        initListener();
    }

    private void initView(){
        setHeaderTitle("认证");
        stepOneView = findViewById(cn.dorvebex.emrandroid.R.id.user_info_certify_1);
        stepTwoView = findViewById(cn.dorvebex.emrandroid.R.id.user_info_certify_2);
        stepThreeView = findViewById(cn.dorvebex.emrandroid.R.id.user_info_certify_3);
    }

    private void initListener(){
        stepOneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, UserCertifyActivity.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so going back from the
                // reopened step does not land here.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        stepTwoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // TextUtils.equals accepts a null userType. For any value other than "student" or
                // "doctor", the click only reports to analytics and the screen stays open.
                if (TextUtils.equals(userType, "student")) {
                    Intent intent = new Intent(context, StudentCertifyUserInfoEditActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(userType, "doctor")) {
                    Intent intent = new Intent(context, DoctorCertifyUserInfoEditActivity.class);
                    startActivity(intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        stepThreeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.equals(userType, "student")) {
                    Intent intent = new Intent(context, StudentLicenceEditActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(userType, "doctor")) {
                    Intent intent = new Intent(context, DoctorOccupationLicenceEditActivity.class);
                    startActivity(intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
