/*
 * Shows the outcome of a certification step and offers three routes onward, two of which depend on
 * whether the user type is "student" or "doctor". onCreate reads the "type" string extra,
 * initViews looks up the three buttons, and bindClickListeners must run after it because it calls
 * methods on those buttons. Every route starts a new activity without extras and finishes this
 * one.
 */
package cn.dorvebex.android.account.certify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserCertifySuccessActivity extends BaseActivity {

    /**
     * Kept so the anonymous click listeners can build intents.
     */
    private Context context;
    private TextView firstButton, secondButton, thirdButton;
    /**
     * Expected to be "student" or "doctor"; any other value, including null, means the second and
     * third buttons only record the click.
     */
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_certify_success);

        this.context = this;
        Intent intent = this.getIntent();
        if(intent != null) {
            userType = intent.getExtras().getString("type");
        }

        //初始化控件
        this.initViews();
        //监听事件
        this.bindClickListeners();

    }

    private void bindClickListeners() {
        this.firstButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The first button goes to UserCertifyActivity whatever the user type.
                Intent intent = new Intent(context, UserCertifyActivity.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.secondButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // TextUtils.equals accepts a null userType and simply returns false.
                if (TextUtils.equals(userType,"student")) {
                    Intent intent = new Intent(context, StudentCertifyUserInfoEditActivity.class);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(userType,"doctor")) {
                    Intent intent = new Intent(context, DoctorCertifyUserInfoEditActivity.class);
                    startActivity(intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.thirdButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(userType,"student")) {
                    // A student goes to the student licence screen, a doctor to the occupation
                    // licence screen.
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

    private void initViews() {
        // The title and the button lookups rely on setContentView having already run in onCreate.
        this.setHeaderTitle("认证");

        this.firstButton = (TextView) this.findViewById(R.id.user_info_certify_1);
        this.secondButton = (TextView) this.findViewById(R.id.user_info_certify_2);
        this.thirdButton = (TextView) this.findViewById(R.id.user_info_certify_3);
    }
}
