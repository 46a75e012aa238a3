/*
 * Hosts a web note editor inside a bottom sheet and exchanges annotation and keyboard data with
 * its JavaScript. newInstance packs the annotation JSON and the page URL into arguments.
 * onCreateView calls initViews, which configures the WebView, registers the "Android" bridge and
 * loads the URL. When a page whose URL contains "notes-extract" finishes loading, the stored JSON
 * is pushed into the editor. Clicks in the editor come back through the bridge and are forwarded
 * to the host activity captured in onAttach. onStart sizes the sheet to five sixths of the screen,
 * and updateKeyboardListener sends the keyboard height to the page in dp.
 */
package com.bririzo.tools.viewer.pdfnote;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.GuidelineRepository;

import app.keyboard.KeyboardHeightObserver;
import app.ui.util.ThemeUtil;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import com.bririzo.CloudComPDFActivity;
import com.bririzo.DorvebexComPDFActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import dialog.DialogUtil;

/**
 * 说明：摘录笔记底部弹窗，通过 WebView 加载笔记页面，并与页面中的 JavaScript 交互。
 */
public class PDFPickNoteDialogFragment extends BottomSheetDialogFragment {
    /**
     * Created in initViews; every JavaScript call in this class goes through it, so none may run
     * before onCreateView.
     */
    private WebView webView;

    /**
     * Both are replaced from arguments in initViews; annotationJson is reused each time the
     * matching page finishes, and a null or empty value skips the editor call.
     */
    private String noteUrl = "";
    private String annotationJson = "";

    private LinearLayout container;
    private BottomSheetBehavior<FrameLayout> mBehavior;
    /**
     * Created in initViews, so updateKeyboardListener relies on the view having been created.
     */
    private KeyboardHeightObserver keyboardHelper = null;
    /**
     * Set only in onAttach when the host is one of the two reader activity types; otherwise it
     * stays null and bridge data is only logged.
     */
    private AppCompatActivity mActivity;

    private void initViews(@NonNull View rootView) {
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment initViews -1- ");
        // 监听输入法弹出状态-0-
        keyboardHelper = KeyboardHeightObserver.Companion.create(requireActivity(), false);


        webView = rootView.findViewById(R.id.wvContent);
        container = rootView.findViewById(R.id.llContainer);

        // 配置 WebView 和 JavaScript 交互
        configureWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onPageFinished url = " + url);
                LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onPageFinished mAnnotationJson = " + annotationJson);
                // Only pages whose URL contains "notes-extract" get the annotation, and the call
                // is repeated on every load of such a page.
                if (url.contains("notes-extract")) {
                    LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onPageFinished mAnnotationJson = " + annotationJson);
                    // 调用 JS 方法，将注释添加到编辑器
                    callAddAnnotationToEditor(annotationJson);
                }

                // 设置 WebView 的触摸监听
                webView.setOnTouchListener(new GuidelineRepository(webView));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 当开始加载页面时调用
                LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment shouldOverrideUrlLoading url = " + url);
                // 当加载过程中点击链接进行跳转时调用
                // 让所有链接都在当前WebView中打开
                return false;
            }
        });
        // 处理 WebView 中的 JS 弹窗
        webView.setWebChromeClient(new WebChromeClient() {
            //JS截取Alert警告框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a short toast instead of a native dialog. confirm
                // runs even for an empty message so the page's alert call returns, and returning
                // true tells the WebView the alert was handled.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showWithDuration(message, Toast.LENGTH_SHORT);
                }
                result.confirm();
                return true;
            }
        });

        // 解析传入的笔记地址和注释 JSON
        Bundle arguments = getArguments();
        // Without arguments both values keep their empty defaults; with arguments, a missing key
        // yields null, which TextUtils.isEmpty also treats as empty.
        if (arguments != null) {
            noteUrl = arguments.getString("note_url");
            annotationJson = arguments.getString("annotation_json");
        }
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment initView mNoteUrl = " + noteUrl);
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment initView mAnnotationJson = " + annotationJson);
        // 让WebView加载指定Url
        JSHookAop.loadUrl(webView, noteUrl);
        webView.loadUrl(noteUrl);
    }

    /**
     * 配置 WebView
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.getUserAgentString();
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 添加JavaScript接口-0-
        webView.addJavascriptInterface(new NoteJsBridge(getContext()), "Android");

        // 使用广泛的视图端口
        webSettings.setUseWideViewPort(true);
        // 以用户可见的方式加载页面-这将完全适合屏幕的内容
        webSettings.setLoadWithOverviewMode(true);
        // 是否支持多页面缩放
        webSettings.setBuiltInZoomControls(true);
        // 加载模式-默认
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 仅在可调试构建中开启远程调试
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 密码
        webSettings.setSavePassword(false);
        // A fixed 100% text zoom keeps page font sizes independent of the system font scale.
        webSettings.setTextZoom(100);
    }

    /**
     * 创建 PDFPickNoteDialogFragment
     *
     * @param annotationJson 注释 JSON
     * @param noteUrl        笔记页面的 URL
     *
     * @return fragment
     */
    public static PDFPickNoteDialogFragment newInstance(String annotationJson, String noteUrl) {
        // 设置 JSON 字符串和网页地址到 Bundle
        Bundle args = new Bundle();
        // These keys must match the ones read in initViews.
        args.putString("annotation_json", annotationJson);
        args.putString("note_url", noteUrl);

        // 创建一个 PDFPickNoteDialogFragment 实例并设置其参数
        PDFPickNoteDialogFragment fragment = new PDFPickNoteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The WebView calls bridge methods on its own background thread, not the main thread, so
     * onEditorAnnotationClick and the activity method it reaches run off the UI thread.
     */
    public class NoteJsBridge {
        private Context context;

        public NoteJsBridge(Context context) {
            this.context = context;
        }

        /**
         * 编辑器中的注释被点击时由 JS 调用，将数据转交给 Activity
         */
        @JavascriptInterface
        public void onEditorAnnotationClick(String jsonData) {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onEditorAnnotationClick json = " + jsonData);
            // 处理接收到的数据
            sendDataToActivity(jsonData);
        }

    }

    /**
     * 弹窗高度为屏幕高度的 5/6.
     */
    protected int getPeekHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer math multiplies before dividing, e.g. 2,400 px gives 12,000 / 6 = 2,000 px;
        // onStart uses this value for both the sheet height and the peek height.
        return displayMetrics.heightPixels * 5 / 6;
    }


    /**
     * 通过在 webView 中执行 javascript 方法，将注释添加到编辑器中-3-
     */
    public void callAddAnnotationToEditor(String annotationJson) {
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment callAddAnnotationToEditor annotationJson = " + annotationJson);
        // The JSON is inserted unquoted as the argument, so it must be a valid JavaScript
        // expression such as an object literal, e.g. {"id":1} becomes
        // addAnnotationToEditor({"id":1}). Null or empty input sends nothing.
        if (!TextUtils.isEmpty(annotationJson)) {
            // 构建要调用的 JavaScript 方法 -3-
            String javascriptCommand = "javascript:addAnnotationToEditor(" + annotationJson + ")";
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment callAddAnnotationToEditor javascriptCommand = " + javascriptCommand);
            // 异步调用 JavaScript 方法
            webView.evaluateJavascript(javascriptCommand, null);
        }
    }

    /**
     * 如果输入法正在接收输入，则将其收起.
     *
     * @param context   上下文
     * @param container 视图
     */
    public void hideSoftInput(Context context, View container) {
        // The keyboard is hidden only while the input method reports it is accepting text; the
        // window token comes from the given view, so that view must be attached.
        InputMethodManager mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mIMM.isAcceptingText()) {
            mIMM.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }
    }

    /**
     * 将 JS 传来的数据转交给所在的 PDF 阅读页 Activity
     */
    private void sendDataToActivity(String jsonData) {
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment sendDataToCPDFDocumentFragment jsonData = " + jsonData);
        // 调用Activity的方法传递数据
        if (mActivity != null && mActivity instanceof DorvebexComPDFActivity) {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment sendDataToCPDFDocumentFragment DorvebexComPDFActivity = " + mActivity);
            ((DorvebexComPDFActivity) mActivity).sendDataToDocumentFragment(jsonData);
        } else if (mActivity != null && mActivity instanceof CloudComPDFActivity) {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment sendDataToCPDFDocumentFragment CloudComPDFActivity = " + mActivity);
            ((CloudComPDFActivity) mActivity).sendDataToDocumentFragment(jsonData);
        } else {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment sendDataToCPDFDocumentFragment else mActivity = " + mActivity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate the layout of this BottomSheetDialog
        View view = inflater.inflate(R.layout.fragment_pdf_pick_note, container, false);
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onCreateView rootView = " + view);
        // init the view
        initViews(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the two reader activity types are stored; with any other context mActivity is left
        // unchanged, and bridge clicks are then only logged.
        if (context instanceof DorvebexComPDFActivity) {
            // 保存onAttach传递的Activity
            mActivity = (DorvebexComPDFActivity) context;
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onAttach if 指南PDF阅读页 mActivity = " + mActivity);
        } else if (context instanceof CloudComPDFActivity) {
            // 保存onAttach传递的Activity
            mActivity = (CloudComPDFActivity) context;
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onAttach else if 云盘PDF阅读页 mActivity = " + mActivity);
        } else {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onAttach else mActivity = " + mActivity);
        }
    }

    /**
     * 根据键盘是否显示，注册键盘高度监听或收起输入法-1-
     */
    public void updateKeyboardListener(boolean isKeyboardShow) {
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment isKeyboardShow show = "  + isKeyboardShow + " , llContainer = " + container);
        // With true and a bound container, this starts the observer and adds a listener that
        // forwards each height change to the page. Otherwise it dismisses the observer and hides
        // the input method.
        if (isKeyboardShow && container != null) {
            keyboardHelper.show(true);
            keyboardHelper.addCallback(new KeyboardHeightObserver.OnHeightChangedListener() {
                @Override
                public void onHeightChanged(int keyboardHeight) {
                    LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onKeyboardHeightChanged height = " + keyboardHeight);
                    if (keyboardHeight > 0) {
                        // 将键盘高度转换为dp单位的像素值
                        int pixels = (int) (keyboardHeight / PDFPickNoteDialogFragment.this.getResources().getDisplayMetrics().density);
                        // 在这里处理键盘高度变化...
                        notifyKeyboardShown(pixels);
                    } else {
                        // 键盘收起
                        notifyKeyboardHidden();
                    }
                }
            });
        } else {
            LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment else 若软键盘显示，使其收起 --- ");
            keyboardHelper.dismiss();
            hideSoftInput(getContext(), container);
        }
    }

    private void notifyKeyboardShown(int height) {
        // 构建要调用的 JavaScript 方法，将软键盘高度传递给JS
        String javascriptCommand = "javascript:handleKeyboardHeight('" + height + "')";
        LogUtil.logInfo("摘录笔记", "--> onKeyboardShow height = " + height);
        webView.evaluateJavascript(javascriptCommand, null);
    }

    private void notifyKeyboardHidden() {
        LogUtil.logInfo("摘录笔记", "--> onKeyboardHide height = 0");
        webView.evaluateJavascript("javascript:handleKeyboardHeight('0')", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onStart -1- ");
        // In portrait the dim behind the sheet is turned off.
        if (!ThemeUtil.isLandscape(getContext())) {
            DialogUtil.setDimAmount(getDialog(), 0.f);
        }
        // 获取BottomSheetDialogFragment的根视图
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置 BottomSheetDialog 背景透明
                window.findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                FrameLayout bottomSheet = (FrameLayout)dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                    // The sheet height and peek height both come from getPeekHeight, and the state
                    // is set to expanded on every start, so the sheet opens fully at five sixths
                    // of the screen.
                    layoutParams.height = getPeekHeight();
                    bottomSheet.setLayoutParams(layoutParams);
                    mBehavior = BottomSheetBehavior.from(bottomSheet);
                    //设置弹窗 peekHeight 为 getPeekHeight()
                    mBehavior.setPeekHeight(getPeekHeight());
                    //设置弹窗默认状态为展开
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                        }

                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {

                        }
                    });
                }
                // 弹窗位于窗口底部
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                // 应用新的布局参数
                window.setAttributes(params);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        LogUtil.logInfo("摘录笔记", "--> PDFPickNoteDialogFragment onResume getDialog() 是否空 = " + getDialog());
        // 使输入始终可调整视口大小-1-
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // 设置软键盘弹出时窗口的行为
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // As in the other lifecycle overrides below, super runs first and the event is then
        // reported to the fragment tracking helper.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }
}
