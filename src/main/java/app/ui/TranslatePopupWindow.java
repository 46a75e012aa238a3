/*
 * Shows a popup that translates text between Chinese and English and lets the user copy either
 * side or open both in an editor. The constructor inflates the layout and sends every button to
 * onClick. showAtLocation refreshes the source text, shows the popup and starts a TranslateTask2.
 * That task calls TranslateApi in the background and parses the JSON reply into the result view on
 * the UI thread. sourceText is shared state: setSourceText changes it, and it is read on each show
 * and when the editor is launched.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.api.TranslateApi;
import cn.dorvebex.android.api.UrlApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.EditTranslateActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.analytics.AnalyticsEvents;
import app.di.AppComponentHolder;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslatePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not final: setSourceText replaces it, and the new value reaches etContent only on the next
     * showAtLocation.
     */
    private String sourceText;

    private View editButton;
    private View dstCopyButton;
    private View srcCopyButton;
    private View progressView;

    private TextView etContent;
    private TextView etResult;
    private TextView tvGoogle;
    private TextView tvBaidu;

    /**
     * Package-private so that TranslatePopupWindowInjector in this package can write it directly.
     */
    UrlApi api;

    public TranslatePopupWindow(Context context, String sourceText) {
        super(context);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        this.sourceText = sourceText;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_translate_popup_window, null, false);

        setContentView(view);
        // Outside-touchable plus focusable lets a tap outside close the popup. The transparent
        // background is needed because on older Android releases a PopupWindow without a
        // background ignores outside touches.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initViews(view);
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("临床指南", text);
        // If the clipboard service is unavailable, the copy is skipped silently and no toast is
        // shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showWithDuration("内容已复制到粘贴板", Toast.LENGTH_SHORT);
        }
    }

    private void initViews(View view) {
        editButton = view.findViewById(R.id.iv_edit);
        dstCopyButton = view.findViewById(R.id.iv_dst_copy);
        srcCopyButton = view.findViewById(R.id.iv_src_copy);
        progressView = view.findViewById(R.id.rl_progress);

        tvGoogle = (TextView) view.findViewById(R.id.tv_google);
        tvBaidu = (TextView) view.findViewById(R.id.tv_baidu);
        etContent = (TextView) view.findViewById(R.id.et_content);
        etResult = (TextView) view.findViewById(R.id.et_result);
        // An empty or null source leaves the text the layout defines.
        if (!TextUtils.isEmpty(this.sourceText)) {
            etContent.setText(this.sourceText);
        }

        // Baidu starts selected. The selection only changes how the buttons look and which event
        // is tracked, because the request passes no engine choice.
        tvGoogle.setSelected(false);
        tvBaidu.setSelected(true);

        tvGoogle.setOnClickListener(this);
        tvBaidu.setOnClickListener(this);
        editButton.setOnClickListener(this);
        srcCopyButton.setOnClickListener(this);
        dstCopyButton.setOnClickListener(this);

        // A touch that reaches the root view dismisses the popup, and returning true consumes the
        // event.
        view.setOnTouchListener((v, event) -> dismissOnTouch(v, event));
    }

    private boolean dismissOnTouch(View v, MotionEvent event) {
        dismiss();
        return true;
    }

    private void startTranslation() {
        // Translates what etContent currently shows, not the sourceText field. A new task is built
        // on each call because an AsyncTask instance can execute only once.
        TranslateTask2 t = new TranslateTask2(etContent.getText().toString());
        t.execute();
    }

    /**
     * 翻译接口
     */
    private class TranslateTask2 extends AsyncTask<String, Integer, String> {

        private final String sourceText;
        /**
         * Set only by the network check. True means a connection existed, not that the request
         * worked; the error and the reply body are checked separately.
         */
        private boolean success = false;
        private Exception error;

        public TranslateTask2(String text) {
            this.sourceText = text;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                int status = NetworkUtils.getNetworkType(context);
                // 0: no network connection
                if (status == 0) {
                    success = false;
                    return null;
                } else {
                    success = true;
                }

                // When AccountValidator.isChinese accepts the text, the request goes zh to en;
                // otherwise it goes en to zh. For example, a false result gives from = en and to =
                // zh.
                String from = AccountValidator.isChinese(sourceText) ?"zh":"en";
                String to = "zh".equals(from) ? "en" : "zh";

                result = TranslateApi.translate(AppApplication.getUserId(), sourceText, from, to);
            } catch (Exception e) {
                // The exception is stored rather than rethrown, so onPostExecute can report it on
                // the UI thread; result stays null.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // The checks run in order: no network, a stored exception, an empty body, a code other
            // than 2000, then an empty translation. Every path hides the progress view.
            if (!success) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showShort("请求出错,请重试");
                return;
            }
            if (error != null) {
                progressView.setVisibility(View.GONE);
                ToastUtils.showShort("请求出错,请重试");
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code "2000" counts as success; any other code hides progress and
                    // shows an error toast.
                    if (!"2000".equals(json.optString("code"))) {
                        progressView.setVisibility(View.GONE);
                        ToastUtils.showShort("请求出错,请重试");
                        return;
                    }
                    String dst = json.optString("trans_result");
                    // An empty trans_result shows the error toast but does not return, so the
                    // result view is still set to the empty text below.
                    if (TextUtils.isEmpty(dst)) {
                        ToastUtils.showShort("请求出错,请重试");
                    }
                    progressView.setVisibility(View.GONE);
                    etResult.setText(dst);
                    LogUtil.logDebug("翻译内容14", dst);
                } catch (JSONException e) {
                    // A body that is not valid JSON ends up here.
                    e.printStackTrace();
                    progressView.setVisibility(View.GONE);
                    ToastUtils.showShort("请求出错,请重试");
                }
            } else {
                progressView.setVisibility(View.GONE);
                ToastUtils.showShort("请求出错,请重试");
            }
        }
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_google) {
            tvBaidu.setSelected(false);
            tvGoogle.setSelected(true);
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransGoogleClick, "G-pdf-翻译-谷歌点击");
        } else if (i == R.id.tv_baidu) {
            tvBaidu.setSelected(true);
            tvGoogle.setSelected(false);
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransBaiduClick, "G-pdf-翻译-百度点击");
        } else if (i == R.id.iv_edit) {
            // Dismisses first, then passes the sourceText field and the current result text to
            // EditTranslateActivity as the src and dst extras.
            dismiss();
            Intent intent = new Intent(context, EditTranslateActivity.class);
            intent.putExtra("src", sourceText);
            intent.putExtra("dst", etResult.getText().toString());
            context.startActivity(intent);
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransEditClick, "G-pdf-翻译-编辑点击");

        } else if (i == R.id.iv_dst_copy) {
            copyToClipboard(etResult.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy2Click, "G-pdf-翻译-复制（中）点击");

        } else if (i == R.id.iv_src_copy) {
            copyToClipboard(etContent.getText().toString());
            AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy1Click, "G-pdf-翻译-复制（英）点击");
        }
        // Runs after every branch, including ids that match none, so every click handled by this
        // listener is reported to Sensors Data.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Pushes any text set through setSourceText into etContent before showing; an empty value
        // keeps the previous text.
        if (!TextUtils.isEmpty(this.sourceText)) {
            etContent.setText(this.sourceText);
        }
        super.showAtLocation(parent, gravity, x, y);
        // Translation starts after the popup is shown, so each showAtLocation call sends a new
        // request for the text in etContent.
        startTranslation();
    }

}
