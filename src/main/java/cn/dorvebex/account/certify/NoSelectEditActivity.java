/*
 * Collects one free-text value for a user's certification profile, chosen by the integer "type"
 * extra: type 2 edits the doctor record's company and type 7 edits the student record's school.
 * onCreate reads the type and the serialized user, then initView sets the title and hint and wires
 * both header buttons. Back returns the unchanged user to the matching doctor or student edit
 * screen. The right header button writes the trimmed input into the user and forwards it the same
 * way, and each path finishes this activity after starting the next one.
 */
package cn.dorvebex.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.account.model.UserInfo2;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NoSelectEditActivity extends BaseActivity{

    /**
     * Falls back to Integer.MAX_VALUE when the extra is absent, which matches neither case, so
     * neither switch branch in this class runs.
     */
    private int type;
    /**
     * These constant initialized finals are compile-time constants, which is what lets them serve
     * as switch case labels.
     */
    private final int doctorType = 2;
    private final int studentType = 7;

    private EditText editText;
    private TextView headerRight;

    /**
     * Received and passed on under the key "dorvebex_user", so the next screen gets the instance
     * this screen edited.
     */
    private UserInfo2 user;

    /**
     * Serves as the toast message when the right header button is pressed with blank input.
     */
    private String hint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_no_select_edit);

        mContext = this;

        Intent intent = getIntent();
        if(intent != null){
            type = intent.getIntExtra("type", Integer.MAX_VALUE);
            user = (UserInfo2) intent.getExtras().getSerializable("dorvebex_user");
        }

        initView();
    }

    private void initView(){
        setWin4TransparentStatusBar();

        editText = (EditText) findViewById(R.id.edit);

        // The listeners installed here read type only when clicked, so setting it after this call
        // in the switch below still takes effect.
        setHeaderBack();

        switch (type){
            case doctorType:
                setHeaderTitle("单位");
                hint = "请输入单位";
                break;
            case studentType:
                setHeaderTitle("学校");
                hint = "请输入学校";
                break;
        }

    }

    @Override
    protected void setHeaderBack() {
        Button btnHeaderBack = (Button) findViewById(
                R.id.account_user_info_edit_header_left);
        // Back forwards the user without reading the edit field, so anything typed here is
        // dropped.
        if (btnHeaderBack != null) btnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case doctorType:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dorvebex_user", user);
                        Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    case studentType:
                        Bundle bundle_s = new Bundle();
                        bundle_s.putSerializable("dorvebex_user", user);
                        Intent intent_s = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                        intent_s.putExtras(bundle_s);
                        startActivity(intent_s);
                        finish();
                        break;
                }
                // Runs after either branch, or after none, so every click is tracked.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerRight = (TextView) findViewById(R.id.account_user_info_edit_header_right);
        if (headerRight != null) headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so "   " counts as empty and shows the hint instead of
                // saving.
                if(TextUtils.isEmpty(editText.getText().toString().trim())){
                    showToast(hint);
                }else {
                    switch (type){
                        case doctorType:
                            Bundle bundle = new Bundle();
                            // Overwrites the company on the doctor record before it is serialized
                            // into the outgoing bundle.
                            user.doctorInfo.company = editText.getText().toString().trim();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            break;
                        case studentType:
                            Bundle bundle_s = new Bundle();
                            // Overwrites the school on the student record before it is serialized
                            // into the outgoing bundle.
                            user.studentInfo.school = editText.getText().toString().trim();
                            bundle_s.putSerializable("dorvebex_user", user);
                            Intent intent_s = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                            intent_s.putExtras(bundle_s);
                            startActivity(intent_s);
                            finish();
                            break;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void setHeaderTitle(String headerTitle) {
        // Skips setting the text if this layout has no view with the title id.
        TextView textView = (TextView) findViewById(R.id.account_user_info_edit_header_title);
        if (textView != null) {
            textView.setText(headerTitle);
        }
    }

}
