/*
 * Shows a bottom sheet with a paragraph passed in through the fragment arguments, its machine
 * translation, and buttons to expand the sheet and copy the result. newInstance stores the text
 * under "translate_text". When the view is inflated, initViews binds the views and loadTranslation
 * starts TranslateTask2, whose onPostExecute writes translatedText and the content view on the
 * main thread. onStart sizes the sheet to the screen height, opens it half-expanded and registers
 * a state callback. The More button and that callback switch the title and content between a
 * one-line layout and an 18-line scrolling layout, using lastState to redirect a settle that
 * starts from full expansion.
 */
package com.bririzo.tools.viewer.pdftranslate;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.api.TranslateApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.ScrollableTextTouchListener;

import app.analytics.AnalyticsEvents;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateParagraphDialogFragment extends BottomSheetDialogFragment {
    /**
     * Assigned in onStart; onMoreClick and the state callback use it, so the More button depends
     * on onStart having run first.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * Paragraph read from the arguments, with line breaks turned into spaces; stays empty unless
     * loadTranslation finds non-empty text.
     */
    private String sourceText = "";
    /**
     * Translation from the last accepted response; stays empty if the request is skipped, fails or
     * returns another code, and the layout methods write it back into contentView.
     */
    private String translatedText = "";
    /**
     * Last settled state seen by the callback; starts as half-expanded to match the state onStart
     * requests, and SETTLING never updates it.
     */
    private int lastState = BottomSheetBehavior.STATE_HALF_EXPANDED;

    private TextView titleView;
    private TextView moreButton;
    private TextView copyButton;
    private TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_sheet_translate_paragraph, container, false);
        initViews(view);
        return view;
    }

    /**
     * Full display height in pixels, used as both the sheet height and the peek height so the
     * sheet can cover the screen.
     */
    protected int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Reads and stores the argument in one condition; with no arguments or an empty string the
     * title keeps its inflated text and no request is sent. Example: "line one\nline two" becomes
     * "line one line two" before it is shown and translated.
     */
    private void loadTranslation() {
        if (getArguments() == null || TextUtils.isEmpty(sourceText = getArguments().getString("translate_text")))
            return;

        sourceText = sourceText.replace("\n", " ");
        titleView.setText(sourceText);
        new TranslateTask2(sourceText).execute();
    }

    /**
     * Called from onCreateView, so the translation request starts as soon as the layout is
     * inflated, before onStart sizes the sheet.
     */
    private void initViews(View view) {

        titleView = view.findViewById(R.id.tvTextTitle);
        moreButton = view.findViewById(R.id.tvMore);
        copyButton = view.findViewById(R.id.tvCopy);

        contentView = view.findViewById(R.id.tvTransContent);
        contentView.setOnTouchListener(new ScrollableTextTouchListener(contentView));
        titleView.setOnTouchListener(new ScrollableTextTouchListener(titleView));

        loadTranslation();

        // The copy button reads whatever contentView holds at click time, which is the translation
        // only once the task has set it.
        moreButton.setOnClickListener(this::onMoreClick);
        copyButton.setOnClickListener(this::onCopyClick);
    }

    /**
     * 扩大到全屏, 标题需要显示全部, 翻译内容也需要显示全部且可以上下滚动
     */
    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        // Requesting EXPANDED also makes the callback set lastState to EXPANDED, so a later drag
        // down is redirected to half-expanded.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        expandTitleLayout();
        applyFullContentLayout();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 复制内容到剪贴板
     */
    @SensorsDataInstrumented
    private void onCopyClick(View view) {
        // Copies the text currently displayed in the content view rather than reading
        // translatedText.
        String text = contentView.getText().toString();
        copyToClipboard(text);
        AnalyticsEvents.trackEvent(AnalyticsEvents.pdfTransCopy2Click, "G-pdf-翻译-复制（中）点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The argument key must match the one read in loadTranslation.
     */
    public static TranslateParagraphDialogFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("translate_text", text);

        TranslateParagraphDialogFragment fragment = new TranslateParagraphDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Content layout for full expansion: the text wraps, is capped at 18 lines and scrolls inside
     * the view, and the height is reset to WRAP_CONTENT so the view grows with the text up to that
     * cap.
     */
    private void applyFullContentLayout() {
        contentView.setText(translatedText);
        contentView.setSingleLine(false);
        contentView.setMaxLines(18);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setEllipsize(null);
        contentView.setHorizontallyScrolling(false);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Hides More because the sheet is already expanded, and lets the whole paragraph wrap over up
     * to 18 scrollable lines instead of one.
     */
    private void expandTitleLayout() {
        moreButton.setVisibility(View.GONE);
        titleView.setText(sourceText);
        titleView.setSingleLine(false);
        titleView.setMaxLines(18);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView.setEllipsize(null);
        titleView.setHorizontallyScrolling(false);
    }

    /**
     * Content layout used after a redirect to half-expanded: the text wraps, the line limit is
     * left as previously set, and the title stops scrolling.
     */
    private void applyUnlimitedContentLayout() {
        contentView.setText(translatedText);
        contentView.setSingleLine(false);
        contentView.setEllipsize(null);
        contentView.setHorizontallyScrolling(false);

        titleView.setMovementMethod(null);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the title to a single line ending in an ellipsis, with More visible so the sheet can
     * be expanded again.
     */
    private void resetTitleLayout() {
        moreButton.setVisibility(View.VISIBLE);

        titleView.setText(sourceText);
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setHorizontallyScrolling(false);
        titleView.setMovementMethod(null);

    }

    private void applyExpandedLayout() {
        resetTitleLayout();
        applyFullContentLayout();
    }

    /**
     * Called when the callback redirects a settle from EXPANDED to HALF_EXPANDED.
     */
    private void applyHalfExpandedLayout() {
        resetTitleLayout();
        applyUnlimitedContentLayout();
    }



    @Override
    public void onStart() {
        super.onStart();

        // Each step is guarded against a missing dialog or window; if the sheet container is not
        // found, only the window gravity is set.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View bottomSheet = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // A transparent container background leaves only the inflated layout's own
                // background visible.
                bottomSheet.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                FrameLayout frameLayout = (FrameLayout) dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (frameLayout != null) {
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    // Example: on a display 2400 pixels tall, the container height and the peek
                    // height are both 2400.
                    layoutParams.height = getPeekHeight();
                    frameLayout.setLayoutParams(layoutParams);
                    bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
                    bottomSheetBehavior.setPeekHeight(getPeekHeight());
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(View bottomSheet, int newState) {
                            LogUtil.logInfo("段落翻译", "--> onStateChanged lastState = " + lastState + " , newState = " + newState);
                            switch (newState) {
                                case BottomSheetBehavior.STATE_DRAGGING:
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 正在拖动 STATE_DRAGGING");
                                    break;
                                case BottomSheetBehavior.STATE_SETTLING:
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 松手后即将到达某个状态 STATE_DRAGGING");
                                    // Only a settle that starts from full expansion is redirected.
                                    // Example: lastState is EXPANDED, the user drags down and
                                    // releases, SETTLING arrives, setState(HALF_EXPANDED) runs and
                                    // the compact layout returns; the later HALF_EXPANDED event
                                    // then updates lastState.
                                    if (lastState == BottomSheetBehavior.STATE_EXPANDED) {
                                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                                        LogUtil.logInfo("段落翻译", "--> onStateChanged 松手后即将到达某个状态 设为半展开");
                                        applyHalfExpandedLayout();
                                    }
                                    break;
                                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                                    lastState = newState;
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 半展开状态 STATE_HALF_EXPANDED lastState = " + lastState);
                                    break;
                                case BottomSheetBehavior.STATE_EXPANDED:
                                    lastState = newState;
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 完全展开 STATE_EXPANDED lastState = " + lastState);
                                    // Reapplies the scrolling content layout whenever the sheet
                                    // reaches full expansion, whether by dragging or through More;
                                    // the title keeps its current layout.
                                    applyFullContentLayout();
                                    break;
                                case BottomSheetBehavior.STATE_COLLAPSED:
                                    lastState = newState;
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 折叠状态 STATE_COLLAPSED lastState = " + lastState);
                                    break;
                                case BottomSheetBehavior.STATE_HIDDEN:
                                    lastState = newState;
                                    LogUtil.logInfo("段落翻译", "--> onStateChanged 隐藏状态 STATE_HIDDEN lastState = " + lastState);
                                    break;
                                default:
                                    break;
                            }

                        }

                        @Override
                        public void onSlide(View bottomSheet, float slideOffset) {

                        }
                    });
                }

                // Anchors the dialog window to the bottom of the screen.
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * This and the following lifecycle overrides call super first, then report the same event to
     * FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * 发送到剪贴板
     */
    private void copyToClipboard(String content) {
        // Line breaks become spaces so the copied text is a single line; an empty or null string
        // is passed through unchanged.
        if(!TextUtils.isEmpty(content)) {
            content = content.replace("\n", " ");
        }

        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("临床指南", content);
        // The toast appears only when the clipboard service was obtained; otherwise nothing is
        // copied and no message is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClipData);
            ToastUtils.showWithDuration("内容已复制到粘贴板", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Runs the request off the main thread and keeps the network and error outcome in fields that
     * onPostExecute reads back on the main thread.
     */
    private class TranslateTask2 extends AsyncTask<String, Integer, String> {
        /**
         * Set by any exception in doInBackground; onPostExecute then leaves the content untouched.
         */
        private Exception error;
        /**
         * Stays false when the network state is 0, or when an exception is thrown before the check
         * sets it.
         */
        private boolean networkAvailable = false;

        /**
         * execute() is called without parameters, so this field is the task's only input.
         */
        private final String sourceText;
        public TranslateTask2(String sourceText) {
            this.sourceText = sourceText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // A network state of 0 is treated as offline: the request is skipped and null is
                // returned.
                int networkStatus = NetworkUtils.getNetworkState(getContext());
                if (networkStatus == 0) {
                    networkAvailable = false;
                } else {
                    networkAvailable = true;
                    String from = "en";
                    String to = "zh";
                    // Direction defaults to English to Chinese and flips to Chinese to English
                    // when containsChinese returns true. Example: an all-English paragraph goes en
                    // to zh.
                    if (AccountValidator.containsChinese(sourceText)) {
                        from = "zh";
                    }

                    if ("zh".equals(from)) {
                        to = "en";
                    }

                    // Returns the response body that onPostExecute parses as JSON; any exception
                    // is stored in error instead of being thrown.
                    result = TranslateApi.translate(AppApplication.getUserId(), sourceText, from, to);
                }
            } catch (Exception e) {
                this.error = e;
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            // The offline and failure cases end silently, leaving the content view as it was.
            if (!networkAvailable)
                return;

            if (error != null)
                return;

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Only codes 2000 and 2101 are applied; any other code, or a JSON parse error,
                    // leaves translatedText and the view unchanged.
                    if ("2000".equals(code) || "2101".equals(code)) {
                        translatedText = jsonObject.optString("trans_result");
                        // An accepted code with an empty trans_result shows a retry toast and
                        // still sets the content view to empty text.
                        if (TextUtils.isEmpty(translatedText))
                            ToastUtils.showShort("请求出错，请重试");

                        contentView.setText(translatedText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
