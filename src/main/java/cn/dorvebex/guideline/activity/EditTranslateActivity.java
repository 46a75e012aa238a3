/*
 * Shows a source text beside its translation, lets the user copy either side to the clipboard, and
 * runs a translation request off the main thread. onCreate injects dependencies, registers the
 * back handler, binds the views and fills both fields from the launching intent's "src" and "dst"
 * extras. onNewIntent refills them when a new intent is delivered to this instance. The translate
 * button starts TranslateTask2, which picks the direction from the text, calls TranslateApi, then
 * on the main thread hides the progress view and writes trans_result into the result view. Leaving
 * sets RESULT_OK with a boolean "show_capture": true for back or the header arrow, false for the
 * close button.
 */
package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.TranslateApi;
import cn.dorvebex.android.api.UrlApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.di.AppComponentHolder;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.LogUtil;
import app.util4.ToastUtils;

public class EditTranslateActivity extends BaseActivity implements View.OnClickListener {
    UrlApi urlApi;

    private View headerLeftView;
    private View closeButton;
    private TextView googleTab;
    private TextView baiduTab;
    private EditText contentInput;
    private TextView resultView;
    private View translateButton;
    private View dstCopyButton;
    private View srcCopyButton;
    private View progressView;
    /**
     * Created enabled, so every back press goes to finishWithCapture instead of the default finish
     * with no result.
     */
    private OnBackPressedCallback backPressCallback;

    private void initOnBackPressedCallback() {
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithCapture();
            }
        };
        // Registering with this activity as lifecycle owner lets the dispatcher drop the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    private void initViews() {
        this.headerLeftView = findViewById(R.id.app_header_left);
        this.headerLeftView.setVisibility(View.VISIBLE);
        this.closeButton = findViewById(R.id.iv_close);
        this.dstCopyButton = findViewById(R.id.iv_dst_copy);
        this.srcCopyButton = findViewById(R.id.iv_src_copy);
        this.progressView = findViewById(R.id.rl_progress);
        this.googleTab = findViewById(R.id.tv_google);
        this.baiduTab = findViewById(R.id.tv_baidu);
        this.contentInput = findViewById(R.id.et_content);
        this.resultView = findViewById(R.id.et_result);
        this.translateButton = findViewById(R.id.btn_translate);

        // Baidu starts selected; onClick keeps exactly one of the two tabs selected.
        this.googleTab.setSelected(false);
        this.baiduTab.setSelected(true);

        // All seven clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        this.googleTab.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.baiduTab.setOnClickListener(this);
        this.dstCopyButton.setOnClickListener(this);
        this.srcCopyButton.setOnClickListener(this);
        this.headerLeftView.setOnClickListener(this);
        this.translateButton.setOnClickListener(this);
    }

    /**
     * A missing extra comes back as null, and a TextView shows null as empty text, so an intent
     * without extras clears both fields.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        String src = intent.getStringExtra("src");
        String dst = intent.getStringExtra("dst");
        this.contentInput.setText(src);
        this.resultView.setText(dst);
    }

    /**
     * Both the back callback and the header arrow end here, so both report show_capture as true.
     */
    private void finishWithCapture() {
        Intent data = new Intent();
        data.putExtra("show_capture", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void startTranslate() {
        // The input is read at tap time, and each tap builds a fresh task because an AsyncTask
        // instance can be executed only once.
        new TranslateTask2(contentInput.getText().toString()).execute();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // At most one branch below runs per click, and trackViewOnClick at the end runs for every
        // id, even after finish() was called.
        int viewID = view.getId();
        if (viewID == R.id.app_header_left){
            finishWithCapture();
        } else if (viewID == R.id.tv_google){
            this.baiduTab.setSelected(false);
            this.googleTab.setSelected(true);
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransGoogleClick, "G-pdf-翻译-谷歌点击");
        } else if (viewID == R.id.tv_baidu){
            this.baiduTab.setSelected(true);
            this.googleTab.setSelected(false);
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransBaiduClick, "G-pdf-翻译-百度点击");
        } else if (viewID == R.id.iv_dst_copy){
            copy(this.resultView.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy2Click, "G-pdf-翻译-复制（中）点击");
        } else if (viewID == R.id.iv_src_copy){
            copy(this.contentInput.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy1Click, "G-pdf-翻译-复制（英）点击");
        } else if (viewID == R.id.btn_translate){
            startTranslate();
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransTransClick, "G-pdf-翻译-翻译点击");
        } else if (viewID == R.id.iv_close){
            // Unlike back and the header arrow, close reports show_capture as false.
            Intent data = new Intent();
            data.putExtra("show_capture", false);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void copy(String text){
        // mContext is assigned at the end of onCreate; copy only runs from a click, which comes
        // after onCreate has finished.
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clipData = android.content.ClipData.newPlainText("临床指南" , text);
        clipboardManager.setPrimaryClip(clipData);
        showToast("内容已复制到粘贴板");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_translate);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        initOnBackPressedCallback();
        initViews();
        loadIntentExtras();
        this.mContext = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what makes getIntent inside loadIntentExtras see the new
        // extras rather than the first ones.
        setIntent(intent);
        loadIntentExtras();
    }

    /**
     * Inner task that reads the activity's mContext and views; success and error are set in
     * doInBackground and read in onPostExecute, which AsyncTask makes visible across the two
     * threads.
     */
    private class TranslateTask2 extends AsyncTask<String, Integer, String> {
        private String sourceText;
        private boolean success = false;
        private Exception error;

        public TranslateTask2(String sourceText) {
            this.sourceText = sourceText;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // A network type of 0 returns null with success=false, so onPostExecute only
                // hides the progress view and shows the error toast.
                if(NetworkUtils.getNetworkType(mContext) == 0){
                    this.success = false;
                    return result;
                }
                // success turns true before the API call, so an exception thrown after this point
                // is reported through error instead.
                this.success = true;
                String from;
                String to;
                // The source language is zh when containsChinese returns true for the text,
                // otherwise en.
                if(AccountValidator.containsChinese(this.sourceText)){
                    from = "zh";
                } else {
                    from = "en";
                }
                // The target is always the other language: from zh gives en, from en gives zh.
                to = !"zh".equals(from) ? "zh" : "en";
                result = TranslateApi.translate(AppApplication.getUserId(), this.sourceText, from, to);
            }catch (Exception e){
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonStringData) {
            // Every outcome hides the progress view. No network, an exception, an empty body or a
            // non-success code leaves the result as it was and shows an error toast.
            getProgressView(EditTranslateActivity.this).setVisibility(View.GONE);
            if(!this.success){
                ToastUtils.showShort("请求出错,请重试");
                return;
            }
            if(this.error != null) {
                ToastUtils.showShort("请求出错,请重试");
                return;
            }
            if(!TextUtils.isEmpty(jsonStringData)) {
                try {
                    JSONObject jsonResult = new JSONObject(jsonStringData);
                    // optString yields an empty string when code is absent, which fails the
                    // comparison, so a body without a code counts as an error.
                    String code = jsonResult.optString("code");
                    if (!"2000".equals(code)) {
                        ToastUtils.showShort("请求出错,请重试");
                        return;
                    }

                    String result = jsonResult.optString("trans_result");
                    // An empty trans_result still falls through. The result view is set to empty
                    // after the toast.
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.showShort("请求出错,请重试");
                    }
                    getResultView(EditTranslateActivity.this).setText(result);
                    LogUtil.logDebug("翻译内容", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("请求出错,请重试");
                }
            } else {
                ToastUtils.showShort("请求出错,请重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts; onPostExecute hides it again
            // on every path.
            getProgressView(EditTranslateActivity.this).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors that take the activity explicitly, used by the inner task to reach its
     * private views.
     */
    static View getProgressView(EditTranslateActivity thisClass){
        return thisClass.progressView;
    }

    static TextView getResultView(EditTranslateActivity thisClass) {
        return thisClass.resultView;
    }

    static void finishFromBack(EditTranslateActivity thisClass) {
        thisClass.finishWithCapture();
    }
}
