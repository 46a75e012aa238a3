/*
 * Shows a feedback form and sends what the user writes to the server. onCreate inflates the layout
 * and wires the views. It then fills in the saved contact and puts an app and device prefix in the
 * content box. Tapping the toolbar submit button checks the content and starts a FeedbackTask,
 * which calls FeedbackApi off the main thread while both buttons are disabled. A reply with no
 * err_msg shows a success toast and closes the screen, and any error is shown as a toast. The
 * click handler, submitFeedback and onDestroy all cancel the task held in feedbackTask, so one
 * field tracks the current submission.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.guideline.AppApplication;

import app.common.prefs.ConfigPreferences;

import org.json.JSONObject;

import quick.com.core.R;

import cn.dorvebex.android.api.FeedbackApi;

import app.util2.DeviceInfo;

public class FeedbackActivity extends SwipeBackActivity {

    /**
     * The submission in flight, or null before the first tap and after the click handler or
     * onDestroy has cancelled it.
     */
    private FeedbackActivity.FeedbackTask feedbackTask;
    private Context context;

    private Toolbar toolbar;
    private TextView titleView;
    private EditText content_et;
    private EditText contact_et;
    private Button post_btn;
    private TextView submit_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.dorvebex.guideline.android.R.layout.feedback);
        context = this;

        // Must run before the listener binding and the prefill below, because both use view fields
        // that initViews assigns and would throw NullPointerException on null.
        initViews();
        bindSubmitListener();

        //获取记录的联系方式
        String contact = ConfigPreferences.userSetting.getString("user_setting_contact", "");
        if (!TextUtils.isEmpty(contact)) contact_et.setText(contact);
        // Example: appVersion "3.1", model "X1" and release "13" give "临床指南3.1 X1 13 " with a
        // trailing space, so the user's text follows a separator.
        String content = "临床指南" + AppApplication.appVersion + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                + " ";
        content_et.setText(content);
        // Places the cursor after the prefix so typing appends to it; the content box is therefore
        // non-empty unless the user clears it.
        content_et.setSelection(content.length());
    }

    @Override
    protected void onDestroy() {
        //取消提交子线程
        if (feedbackTask != null) {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute, so no toast or finish() reaches a destroyed activity.
            feedbackTask.cancel(true);
            feedbackTask = null;
        }
        super.onDestroy();
    }

    private void submitFeedback() {
        //异步提交意见反馈
        String content = content_et.getText().toString();
        String contact = contact_et.getText().toString();

        // Cancels an older task before replacing the reference, so a stale response cannot toast
        // or close the screen.
        if (feedbackTask != null) {
            feedbackTask.cancel(true);
        }
        feedbackTask = new FeedbackActivity.FeedbackTask(content, contact);
        feedbackTask.execute();
    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the main
     * thread. The error field carries a failure from the first to the last.
     */
    private class FeedbackTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String contact;
        private String content;

        FeedbackTask(String content, String contact) {
            this.contact = contact;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            // Blocks repeated taps while the request is pending; onPostExecute enables both
            // buttons again whatever the outcome.
            post_btn.setEnabled(false);
            submit_btn.setEnabled(false);
        }

        @Override
        protected String doInBackground(Object... objects) {
            String responseStr = null;
            try {
                String osVersion = Build.VERSION.RELEASE;
                String DeviceID = DeviceInfo.instance.getDeviceId();
                String manufacture = Build.MANUFACTURER;
                String deviceName = Build.MODEL;
                // Sends the user token, content, contact, app version and device fields; the
                // remaining arguments are fixed empty strings, nulls and zeros. Any exception is
                // stored in error and null is returned.
                responseStr = FeedbackApi.submitFeedback(AppApplication.getUserToken(), "", content, "",
                        contact, "", AppApplication.appVersion, osVersion, DeviceID, manufacture, deviceName,
                        null, null, null, "", 0, 0);
            } catch (Exception e) {
                error = e;
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            post_btn.setEnabled(true);
            submit_btn.setEnabled(true);
            // A stored exception is checked before the result, because the result is null in that
            // case.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            // A null or empty reply ends quietly, with the buttons already enabled again.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                // Success means err_msg is absent, JSON null or empty. {"err_msg":""} toasts
                // success and finishes; {"err_msg":"x"} toasts "x". A reply that is not JSON ends
                // in the catch and toasts the parse message.
                if (!json.isNull("err_msg") && !TextUtils.isEmpty(json.getString("err_msg"))) {
                    String errMsg = json.getString("err_msg");
                    showToast(errMsg);
                } else {
                    showToast("提交成功");
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }

    private void initViews() {
        // 设置actionbar toolbar
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tb_title);
        // The toolbar's own title is blanked because titleView shows the screen title.
        toolbar.setTitle("");
        titleView.setText("意见反馈");
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns the toolbar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        content_et =  findViewById(cn.dorvebex.guideline.android.R.id.et_content);
        contact_et = findViewById(cn.dorvebex.guideline.android.R.id.et_contact_info);
        post_btn = findViewById(cn.dorvebex.guideline.android.R.id.btn_post);
        submit_btn = findViewById(cn.dorvebex.guideline.android.R.id.feedback_submit_btn);
        submit_btn.setVisibility(View.VISIBLE);
    }

    private void bindSubmitListener() {
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any running submission is cancelled first, so even a tap with empty content
                // stops a pending request.
                if (feedbackTask != null) {
                    feedbackTask.cancel(true);
                    feedbackTask = null;
                }
                // Only rejects empty text; whitespace-only content is submitted.
                if (TextUtils.isEmpty(content_et.getText().toString())) {
                    showToast("意见内容不能为空!");
                } else {
                    submitFeedback();
                }
            }
        });
    }


}
