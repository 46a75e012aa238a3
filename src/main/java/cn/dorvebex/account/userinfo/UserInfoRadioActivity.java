/*
 * Lets a signed-in user switch their gender between two radio options and saves each new choice to
 * the server. onCreate reads the stored token and sends the user to login if there is none. It
 * then takes the current value from the "edit" extra and presets the radios before any listener
 * exists. Each radio's listener restyles both options, unchecks the other radio and starts a
 * GenderUpdateTask. The task checks connectivity on the main thread, posts the token and a numeric
 * gender in the background, and on success sets RESULT_OK and closes the screen.
 */
package cn.dorvebex.account.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.account.helper.LoginHelper;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.network.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改用户资料，单选（性别）
 */
public class UserInfoRadioActivity extends BaseActivity {

    /**
     * Holds only the most recently started update, so onDestroy cancels just that one.
     */
    private GenderUpdateTask genderTask;
    private String token;
    /**
     * Current gender label passed in by the caller; only "男" or "女" preset a radio, and any other
     * value or null leaves both unchecked.
     */
    private String gender;

    private ImageView maleImage;
    private RadioButton maleRadio;
    private TextView maleText;

    private ImageView femaleImage;
    private RadioButton femaleRadio;
    private TextView femaleText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_radio);

        mContext = this;

        // An empty token means no signed-in user; the return skips view setup, so no listener or
        // request runs after finish().
        token = AppPrefs.prefs.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            LoginHelper.startLogin(mContext);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            gender = intent.getStringExtra("edit");
        }

        // initViews must run before bindListeners: presetting a radio with setChecked while no
        // listener is attached restyles it without sending an update to the server.
        initViews();
        bindListeners();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (genderTask != null) {
            // cancel(true) interrupts the background call, and AsyncTask skips onPostExecute for a
            // cancelled task, so no toast or finish follows on the destroyed screen.
            genderTask.cancel(true);
            genderTask = null;
        }
    }

    private void initViews() {
        setHeaderBack();
        setHeaderTitle("性别");
        setWin4TransparentStatusBar();

        maleImage = (ImageView) findViewById(R.id.us_gender_image_male);
        maleText = (TextView) findViewById(R.id.us_gender_text_male);
        maleRadio = (RadioButton) findViewById(R.id.us_gender_radio_male);

        femaleImage = (ImageView) findViewById(R.id.us_gender_image_female);
        femaleText = (TextView) findViewById(R.id.us_gender_text_female);
        femaleRadio = (RadioButton) findViewById(R.id.us_gender_radio_female);

        // Only the unselected option's image background is cleared; the selected one keeps
        // whatever the layout gives it.
        if (TextUtils.equals(gender, "男")) {
            maleRadio.setChecked(true);

            femaleImage.setBackgroundResource(0);
            maleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else if (TextUtils.equals(gender, "女")) {
            femaleRadio.setChecked(true);

            maleImage.setBackgroundResource(0);
            femaleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        }
    }

    private void bindListeners() {
        maleRadio.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        maleImage.setBackgroundResource(R.drawable.shape_account_user_info_gender_green_green_bg);
                        maleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                        // Unchecked text uses a colour from another module's R class, while the
                        // highlight uses this module's main_color.
                        femaleText.setTextColor(ContextCompat.getColor(mContext, cn.dorvebex.emrandroid.R.color.text_light_color));

                        // This fires the female listener with checked false, which restyles the
                        // texts again and calls maleRadio.setChecked(true); male is already
                        // checked, so no second callback and no second request follow.
                        femaleRadio.setChecked(false);

                        // A new task is started per selection: tapping male and then female
                        // quickly starts two requests, and the field keeps only the second.
                        genderTask = new GenderUpdateTask();
                        genderTask.execute("男");
                    } else {
                        maleImage.setBackgroundResource(0);

                        femaleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                        maleText.setTextColor(ContextCompat.getColor(mContext, cn.dorvebex.emrandroid.R.color.text_light_color));

                        // Reached when the other radio's listener unchecks this one; checking the
                        // other radio here changes nothing when it is already checked, so the
                        // chain stops after one round.
                        femaleRadio.setChecked(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            }
        );

        femaleRadio.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        femaleImage.setBackgroundResource(R.drawable.shape_account_user_info_gender_green_green_bg);
                        femaleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                        maleText.setTextColor(ContextCompat.getColor(mContext, cn.dorvebex.emrandroid.R.color.text_light_color));

                        maleRadio.setChecked(false);

                        genderTask = new GenderUpdateTask();
                        genderTask.execute("女");
                    } else {
                        femaleImage.setBackgroundResource(0);

                        maleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                        femaleText.setTextColor(ContextCompat.getColor(mContext, cn.dorvebex.emrandroid.R.color.text_light_color));

                        maleRadio.setChecked(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            }
        );
    }

    /**
     * The result string is the raw JSON reply; error and networkAvailable carry the outcome from
     * doInBackground to onPostExecute.
     */
    private class GenderUpdateTask extends AsyncTask<String, Void, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override protected void onPreExecute() {
            // Network type 0 is treated as no connection; the flag is set here on the main thread
            // before doInBackground reads it.
            if (NetworkUtil.getNetworkType(mContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override protected String doInBackground(String... params) {
            String json = null;

            try {
                if (networkAvailable) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("token", token);
                    // The label maps to the server's numeric code: "男" sends 0 and "女" sends 1;
                    // any other value throws, and its message "请选择性别" becomes the toast.
                    if (TextUtils.equals(params[0], "男")) {
                        data.put("gender", 0);
                    } else if (TextUtils.equals(params[0], "女")) {
                        data.put("gender", 1);
                    } else {
                        throw new Exception("请选择性别");
                    }

                    json = ApiClient.updateUserInfo(data, null);
                }
            } catch (Exception e) {
                error = e;
            }

            // An empty reply with no exception is turned into a generic server error, so
            // onPostExecute never parses an empty string on this path.
            if (networkAvailable && error == null && TextUtils.isEmpty(json)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return json;
        }

        @Override protected void onPostExecute(String json) {
            // Checks run in order: offline, then any stored exception, then the reply's err_msg;
            // only a reply whose err_msg is missing or empty counts as success.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }

            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            try {
                // A reply that is not valid JSON lands in the catch below and shows the parser's
                // exception message.
                JSONObject result = new JSONObject(json);
                String errNo = result.optString("err_msg");

                if (!TextUtils.isEmpty(errNo)) {
                    //返回错误提示
                    showToast(result.getString("err_msg"));
                } else {
                    showToast("修改成功");
                    //返回性别修改成功
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }
}
