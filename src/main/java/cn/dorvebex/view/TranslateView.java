/*
 * Translation popup that shows a source text and its translation, with two provider tabs, an edit
 * button and two copy buttons. setContent fills in the source. translate() and the tv_baidu tab
 * run TranslateTask2, an AsyncTask that picks the direction from the text and calls TranslateApi
 * off the main thread. The tv_google tab instead fetches a translate endpoint through the injected
 * UrlApi with Rx scheduling. Both paths hide the progress view when done and write the result into
 * resultTextView. The edit action passes the source and the result to EditTranslateActivity, then
 * clears and hides the popup.
 */
package cn.dorvebex.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsEvents;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.api.TranslateApi;
import cn.dorvebex.android.api.UrlApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.EditTranslateActivity;
import cn.dorvebex.guideline.android.R;

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateView extends LinearLayout implements View.OnClickListener {

    /**
     * Package-private so that TranslateViewInjector can assign it. The constructor's inject call
     * sets it before any click can use it.
     */
    UrlApi translateApi;

    private final Context context;

    private TextView resultTextView;
    private View progressView;
    private TextView googleTab;
    private TextView baiduTab;
    private String sourceText;
    private TextView sourceTextView;

    private View editButton;
    private View srcCopyButton;
    private View dstCopyButton;

    public TranslateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection comes first, so translateApi is set before bindViews attaches the click
        // listeners.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        LayoutInflater.from(context).inflate(R.layout.layout_translate_popup_window, this, true);
        // bindViews runs here and again in onFinishInflate, finding the same child views and
        // attaching the listeners again.
        bindViews();

        // context is assigned after bindViews. bindViews does not read it, but copyToClipboard,
        // the edit action and TranslateTask2 do.
        this.context = context;
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("临床指南", text);
        // The toast appears only when a clipboard service was obtained.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showWithDuration("内容已复制到粘贴板", Toast.LENGTH_SHORT);
        }
    }

    private void bindViews() {
        editButton = findViewById(R.id.iv_edit);
        dstCopyButton = findViewById(R.id.iv_dst_copy);
        srcCopyButton = findViewById(R.id.iv_src_copy);
        progressView = findViewById(R.id.rl_progress);
        googleTab = (TextView) findViewById(R.id.tv_google);
        baiduTab = (TextView) findViewById(R.id.tv_baidu);
        sourceTextView = (TextView) findViewById(R.id.et_content);
        resultTextView = (TextView) findViewById(R.id.et_result);

        // On the first call, from the constructor, sourceText is still null. A later call restores
        // text that setContent already stored.
        if (!TextUtils.isEmpty(sourceText)) sourceTextView.setText(sourceText);
        // Neither tab starts out selected; onClick marks the chosen one.
        googleTab.setSelected(false);
        baiduTab.setSelected(false);

        googleTab.setOnClickListener(this);
        baiduTab.setOnClickListener(this);

        editButton.setOnClickListener(this);
        srcCopyButton.setOnClickListener(this);
        dstCopyButton.setOnClickListener(this);
    }

    public void clearContent() {
        // Only the text views are cleared. sourceText keeps the last setContent value, which the
        // edit action still sends.
        sourceTextView.setText("");
        resultTextView.setText("");
    }

    public void translate() {
        startBaiduTranslate();
    }

    private void startBaiduTranslate() {
        // Translates the text currently displayed in sourceTextView, not the sourceText field.
        new TranslateTask2(sourceTextView.getText().toString()).execute();
    }

    private void translateWithGoogle() {

        // The query fixes the direction as en to zh-CN, unlike TranslateTask2, and sends the
        // displayed text as q.
        Map<String, String> querys = new HashMap<>();
        querys.put("client", "gtx");
        querys.put("sl", "en");
        querys.put("tl", "zh-CN");
        querys.put("dt", "t");
        querys.put("q", sourceTextView.getText().toString());
        translateApi.fetchUrl("http://translate.google.cn/translate_a/single", querys)
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        t.printStackTrace();
                        // On failure only the progress view is hidden, and the previous result
                        // stays on screen.
                        progressView.setVisibility(GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        progressView.setVisibility(GONE);
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // The response is read as nested arrays. The first element holds
                                // segments, each an array whose first string is one translated
                                // piece, and the pieces are joined in order. For example,
                                // [[["A","a"],["B","b"]]] yields "AB".
                                JSONArray jsonArray = new JSONArray(result);
                                if (jsonArray.length() > 0) {
                                    JSONArray json2 = jsonArray.getJSONArray(0);
                                    for (int i = 0; i < json2.length(); i++) {
                                        sb.append(json2.getJSONArray(i).getString(0));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressView.setVisibility(GONE);
                            }
                        }

                        // After a parse error, whatever pieces were appended so far are still
                        // shown. An empty response gives an empty result.
                        resultTextView.setText(sb);
                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int viewId = v.getId();
        // The tab branches update the selection before translating; every branch also records an
        // analytics event.
        if (viewId == R.id.tv_google) {
            baiduTab.setSelected(false);
            googleTab.setSelected(true);

            translateWithGoogle();

            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransGoogleClick, "G-pdf-翻译-谷歌点击");
        } else if (viewId == R.id.tv_baidu) {
            baiduTab.setSelected(true);
            googleTab.setSelected(false);

            startBaiduTranslate();

            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransBaiduClick, "G-pdf-翻译-百度点击");
        } else if (viewId == R.id.iv_edit) {
            Intent intent = new Intent(this.context, EditTranslateActivity.class);
            // Sends the sourceText field, not the displayed source text, together with the
            // displayed result.
            intent.putExtra("src", sourceText);
            intent.putExtra("dst", resultTextView.getText().toString());
            // The edit screen opens only when the context is DorvebexPDFActivity, with request code
            // 2. The popup is cleared and hidden either way.
            if (context instanceof DorvebexPDFActivity) {
                ((DorvebexPDFActivity) context).startActivityForResult(intent, 2);
            }
            clearContent();
            setVisibility(GONE);

            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransEditClick, "G-pdf-翻译-编辑点击");
        } else if (viewId == R.id.iv_dst_copy) {
            copyToClipboard(resultTextView.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy2Click, "G-pdf-翻译-复制（中）点击");

        } else if (viewId == R.id.iv_src_copy) {
            copyToClipboard(sourceTextView.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy1Click, "G-pdf-翻译-复制（英）点击");

        }
        // Runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setContent(String content) {
        this.sourceText = content;
        // Stores the text for the edit action and shows it. Translation does not start until
        // translate() or a tab click.
        sourceTextView.setText(content);
    }

    private class TranslateTask2 extends AsyncTask<String, Integer, String> {
        private final String text;
        /**
         * connected and error are written in doInBackground and read in onPostExecute, which
         * AsyncTask runs afterwards on the main thread.
         */
        private boolean connected = false;
        private Exception error;

        public TranslateTask2(String text) {
            this.text = text;
        }

        @Override
        protected String doInBackground(String... arg0) {

            String result = null;
            String src = null;
            String to = null;
            try {
                // 判断是否有网络，以及网络状态
                int netType = NetworkUtils.getNetworkType(context);
                // A network type of 0 ends the task early with connected false, and onPostExecute
                // reports this as no network.
                if (netType == 0) {
                    connected = false;
                    return null;
                } else {
                    connected = true;
                }
                // Text that AccountValidator.isChinese accepts is translated from zh to en; any
                // other text goes from en to zh.
                if (AccountValidator.isChinese(text)) {
                    src = "zh";
                } else {
                    src = "en";
                }
                if (!"zh".equals(src)) {
                    to = "zh";
                } else {
                    to = "en";
                }

                // Any exception is kept in error and result stays null. onPostExecute checks
                // connected first, then error, then the response.
                result = TranslateApi.translate(AppApplication.getUserId(), text, src, to);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!connected) {
                progressView.setVisibility(GONE);
                ToastUtils.showShort("网络不可用,请检查网络");
                return;
            }
            if (error != null) {
                progressView.setVisibility(GONE);
                ToastUtils.showShort("请求出错,请重试");
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any code other than the string "2000" is treated as a failure.
                    if (!"2000".equals(json.optString("code"))) {
                        progressView.setVisibility(GONE);
                        ToastUtils.showShort("请求出错,请重试");
                        return;
                    }
                    String content = json.optString("trans_result");

                    // An empty trans_result shows the error toast but still overwrites the result
                    // view with the empty text.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showShort("请求出错,请重试");
                    }
                    progressView.setVisibility(GONE);
                    resultTextView.setText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressView.setVisibility(GONE);
                    ToastUtils.showShort("请求出错,请重试");
                }
            } else {
                progressView.setVisibility(GONE);
                ToastUtils.showShort("请求出错,请重试");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts. Every exit from
            // onPostExecute hides it again.
            progressView.setVisibility(VISIBLE);
        }
    }

}
