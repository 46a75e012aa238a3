/*
 * Edits one text field for the user certification flow, chosen by the integer "type" extra: 0 for
 * name, 1 for email, 6 for phone number. onCreate reads the initial text and the type, initView
 * sets the title, hint, prefilled text and empty-input message for that type, and initListener
 * wires the header's right button to check and return the trimmed text. On success the text goes
 * back in the "edit" extra with the type value as the result code, and the screen finishes. The
 * home button instead returns 99 with no data.
 */
package cn.dorvebex.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 用户认证 医生 编辑 姓名、邮箱、手机号
 */
public class UserCertifyEditActivity extends BaseActivity {

    /**
     * Defaults to Integer.MAX_VALUE when the extra is missing. That value matches no case in
     * initView, so no title or hint is set and emptyTip stays null.
     */
    private int type;
    //传入的初始文本
    private String inputText;
    private TextView headerRightView;
    private EditText inputView;
    //空字符串提示
    private String emptyTip;
    /**
     * These values are both the accepted "type" extras and the result codes handed back, so the
     * calling screen must use the same numbers.
     */
    private final int typeName = 0;
    private final int typeEmail = 1;
    private final int typePhone = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_name_email_edit);
        mContext = this;
        Intent intent = getIntent();
        if(intent != null){
            inputText = intent.getStringExtra("edit");
            type = intent.getIntExtra("type", Integer.MAX_VALUE);
        }
        initView();
        initListener();
    }

    private void initView(){
        setHeaderBack();
        inputView = findViewById(R.id.et_name_email);
        switch (type){
            case typeName:
                setHeaderTitle("姓名");
                inputView.setHint("请输入您的真实姓名，以便能尽快通过审核");
                inputView.setText(inputText);
                emptyTip = "请输入姓名";

                break;
            case typeEmail:
                setHeaderTitle("邮箱");
                inputView.setHint("请输入您的真实邮箱，以便能尽快通过审核");
                inputView.setText(inputText);
                emptyTip = "请输入邮箱";
                break;

            case typePhone:
                setHeaderTitle("手机");
                inputView.setHint("请输入您的手机号");
                inputView.setText(inputText);
                emptyTip = "请输入手机号";
                break;
        }
    }

    private void initListener(){
        headerRightView = findViewById(R.id.account_user_info_edit_header_right);
        // The submit listener is attached only if the layout contains this header view.
        if(headerRightView != null) {
            headerRightView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The text is trimmed first, so a field holding only spaces counts as empty
                    // and shows emptyTip.
                    String text = inputView.getText().toString().trim();
                    //返回医生基本信息编辑页面
                    if (TextUtils.isEmpty(text)) {
                        showToast(emptyTip);
                    } else {
                        // This intent targets the doctor info edit screen, but it is only passed
                        // to setResult as result data and is never started.
                        Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                        intent.putExtra("edit", text);
                        //验证输入合法性
                        switch (type) {
                            case typeName:
                                // 姓名输入不进行校验
                                setResult(typeName, intent);
                                finish();
                                break;
                            case typeEmail:
                                //邮箱输入校验合法性
                                if (PhoneValidator.isEmail(inputView.getText().toString().trim())) {
                                    setResult(typeEmail, intent);
                                    finish();
                                } else {
                                    showToast("邮箱格式错误");
                                }
                                break;

                            case typePhone:
                                //手机输入校验合法性
                                if (PhoneValidator.isMobile(inputView.getText().toString().trim())) {
                                    setResult(typePhone, intent);
                                    finish();
                                } else {
                                    showToast("手机号格式错误");
                                }
                                break;
                        }
                    }
                    // The click is reported to analytics whatever the outcome, including empty or
                    // rejected input.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Result code 99 with no data lets the caller tell a back-out apart from a saved edit,
            // which comes back as 0, 1 or 6.
            setResult(99);
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean rs =  super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return rs;
    }
}
