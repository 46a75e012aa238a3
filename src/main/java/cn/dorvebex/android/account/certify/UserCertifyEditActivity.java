/*
 * Edits one text field of a certification form (name, email or phone, chosen by the "type" extra)
 * and hands the trimmed value back to the caller as an activity result. onCreate reads the "edit"
 * and "type" extras. initView then prefills the field and sets the title, hint and empty-input
 * toast, and submitActivityResult wires the save button. The result code is the type itself (0, 1
 * or 6) and the data intent carries the text under "edit", so the caller tells the fields apart by
 * result code. The home menu item returns code 99 with no data.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util2.AccountValidator;

public class UserCertifyEditActivity extends BaseActivity {

    /**
     * Mode read from the "type" extra; it is also used as the result code when saving.
     */
    private int type;
    private EditText name_email;
    private TextView btnSave;
    /**
     * Current value passed by the caller, shown in the field so the user edits it instead of
     * retyping it.
     */
    private String mEdit;
    // 姓名 type
    private final int nameType = 0;
    // 邮箱 type
    private final int emailType = 1;
    // 手机 type
    private final int phoneType = 6;

    private String toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_name_email_edit);
        this.mContext = this;

        Intent intent = this.getIntent();
        if(intent != null) {
            this.mEdit = intent.getStringExtra("edit");
            // The Integer.MAX_VALUE default matches no case, so nothing is prefilled and saving
            // with text does nothing beyond tracking.
            this.type = intent.getIntExtra("type", 2147483647);
        }

        this.initView();
        this.submitActivityResult();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        this.setHeaderBack();

        this.name_email = (EditText) this.findViewById(R.id.et_name_email);
        // nameType, emailType and phoneType are final fields set from constants, which is what
        // makes them valid case labels here and in the save listener.
        switch (this.type) {
            case nameType: {
                this.setHeaderTitle("姓名");
                this.name_email.setHint("请输入您的真实姓名，以便能尽快通过审核");
                this.name_email.setText(this.mEdit);
                toast = "请输入姓名";
                break;
            }
            case emailType: {
                this.setHeaderTitle("邮箱");
                this.name_email.setHint("请输入您的真实邮箱，以便能尽快通过审核");
                this.name_email.setText(this.mEdit);
                toast = "请输入邮箱";
                break;
            }
            case phoneType: {
                this.setHeaderTitle("手机");
                this.name_email.setHint("请输入您的手机号");
                this.name_email.setText(this.mEdit);
                toast = "请输入手机号";
                break;
            }
        }
    }

    /**
     * 提交
     */
    private void submitActivityResult() {
        this.btnSave = this.findViewById(R.id.account_user_info_edit_header_right);// 完成按钮
        if(this.btnSave != null) {
            this.btnSave.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String edit = name_email.getText().toString().trim();
                    // Empty or whitespace-only input shows the toast for the current type, and no
                    // result is set.
                    if(!TextUtils.isEmpty(edit)) {
                        // The intent only serves as result data for setResult; the caller reads
                        // the value back from the "edit" extra.
                        Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                        intent.putExtra("edit", edit);
                        switch (type) {
                            // A name is accepted once it is non-empty, with no format check.
                            case nameType:
                                setResult(nameType, intent);
                                finish();
                                break;
                            case emailType:
                                // Email and phone are checked by AccountValidator; on failure the
                                // screen stays open with an error toast and no result is set.
                                if (AccountValidator.isValidEmail(name_email.getText().toString().trim())) {
                                    setResult(emailType, intent);
                                    finish();
                                } else {
                                    showToast("邮箱格式错误");
                                }
                                break;
                            case phoneType:
                                if (AccountValidator.isValidPhone(name_email.getText().toString().trim())) {
                                    setResult(phoneType, intent);
                                    finish();
                                } else {
                                    showToast("手机号格式错误");
                                }
                                break;
                        }
                    } else {
                        showToast(toast);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Result code 99 with no data tells the caller the edit was abandoned, kept apart from
            // the codes 0, 1 and 6.
            this.setResult(99);
            this.finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else {
            boolean result = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return result;
        }
    }
}
