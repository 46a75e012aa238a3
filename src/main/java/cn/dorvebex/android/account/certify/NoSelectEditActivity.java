/*
 * Lets the user type a free-text unit or school name that is not picked from a list, writes it
 * into the passed-in user profile and goes on to the matching certification edit screen. onCreate
 * reads the "type" and the serialized "dorvebex_user" extras before initView runs, because
 * initView and both header listeners switch on type. Type 2 leads to
 * DoctorCertifyUserInfoEditActivity and fills companyInfo.companyOther. Type 7 leads to
 * StudentCertifyUserInfoEditActivity and fills schoolInfo.schoolOther. Each route starts a new
 * activity carrying the profile and finishes this one, instead of returning a result.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import model2.UserProfile;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoSelectEditActivity extends BaseActivity {

    /**
     * Mode read from the "type" extra; only 2 and 7 give the screen a title, a toast text and
     * header buttons that navigate.
     */
    private int type;
    private TextView btnSave;
    private EditText edit;
    /**
     * Profile received from the previous screen; the save handler changes it in place and passes
     * it on under the same "dorvebex_user" key.
     */
    private UserProfile user;

    // 单位 type
    private final int doctorType = 2;
    // 学校 type
    private final int studentType = 7;

    /**
     * Empty-input message chosen by initView for the current type; it stays null when type is
     * neither 2 nor 7.
     */
    private String toast;

    /**
     * 初始化控件
     */
    private void initView() {
        this.setWin4TransparentStatusBar();
        edit = (EditText) this.findViewById(R.id.edit);

        this.setHeaderBack();

        // doctorType and studentType are final fields set from constants, which is why they are
        // legal case labels here and in both listener switches; making either non-constant would
        // stop these switches from compiling.
        switch (this.type) {
            case doctorType: {
                this.setHeaderTitle("单位");

                toast = "请输入单位";
                break;
            }
            case studentType: {
                this.setHeaderTitle("学校");

                toast = "请输入学校";
                break;
            }
        }
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_no_select_edit);
        this.mContext = this;

        Intent intent = this.getIntent();
        if(intent != null) {
            // Integer.MAX_VALUE is the fallback when no "type" is sent, so it matches no case and
            // the screen gets no title or toast.
            this.type = intent.getIntExtra("type", 2147483647);
            this.user = (UserProfile) intent.getExtras().getSerializable("dorvebex_user");
        }

        this.initView();
    }

    @Override
    protected void setHeaderBack() {
        // Back returns to the edit screen for the current type with the profile unchanged, so any
        // text typed here is dropped.
        Button btnBack = this.findViewById(R.id.account_user_info_edit_header_left);
        if(btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch (type) {
                        case studentType: {
                            Bundle b = new Bundle();
                            b.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                            break;
                        }
                        case doctorType: {
                            Bundle b = new Bundle();
                            b.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                            finish();
                            break;
                        }
                    }
                    // Tracking runs on every click, including when type matches no case and
                    // nothing navigates.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        this.btnSave = this.findViewById(R.id.account_user_info_edit_header_right);// 完成按钮
        if(btnSave != null) {
            this.btnSave.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Whitespace-only input counts as empty: "  " trims to "", so the toast is
                    // shown and nothing is saved.
                    if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                        showToast(toast);
                    } else {
                        switch (type) {
                            case studentType: {
                                Bundle b = new Bundle();
                                // The trimmed text is stored before the profile is serialized into
                                // the bundle, so the next screen receives the updated value.
                                user.schoolInfo.schoolOther = edit.getText().toString().trim();
                                b.putSerializable("dorvebex_user", user);
                                Intent intent = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            case doctorType: {
                                Bundle b = new Bundle();
                                user.companyInfo.companyOther = edit.getText().toString().trim();
                                b.putSerializable("dorvebex_user", user);
                                Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                                intent.putExtras(b);
                                startActivity(intent);
                                finish();
                                break;
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 设置标题
     *
     * @param title 界面标题
     */
    @Override
    protected void setHeaderTitle(String title) {
        // A missing header title view makes this do nothing rather than fail.
        TextView t = this.findViewById(R.id.account_user_info_edit_header_title);
        if(t != null) {
            t.setText(title);
        }
    }


}
