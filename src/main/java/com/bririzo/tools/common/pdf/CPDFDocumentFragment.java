/*
 * Hosts a PDF reader screen. It opens a document from a path or Uri given in its arguments, sets
 * up the viewer's toolbars, search, annotation, form, edit and signature views, and reports
 * reading behaviour and annotations to backend services. Opening starts in onViewCreated, which
 * asks the server for a stored XFDF annotation file and downloads it to a shared static path when
 * there is one. It then calls openDocument, whose callback onDocumentOpened initializes the views
 * in a fixed order. After the reader reports load completion, the fragment jumps to the requested
 * page, draws highlight boxes from chunk-position JSON, installs selection-menu listeners and
 * starts a repeating timer on a static handler that reports read, zoom and slide events.
 * Highlights made from the selection menu are exported as XFDF, uploaded, and saved as pick notes
 * whose JSON is posted on the EventBus. The last page read is kept in shared preferences per file
 * name.
 */
package com.bririzo.tools.common.pdf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.analytics.AnalyticsEvents;
import analytics.AnalyticsKeys;
import annottool.AnnotToolType;
import config.PdfConfiguration;
import config.ToolbarConfig;
import menuhost.PdfMenuHost;
import contract.PickDocumentContract;
import coords.CoordinateConverter;
import app.di.AppComponentHolder;
import app.ui.TipDialog;
import com.uber.autodispose.AutoDispose;
import edit.EditMode;
import editstyle.EditStyleBinder;
import org.greenrobot.eventbus.EventBus;
import executor.TaskExecutor;
import app.util2.DateUtils;
import format.TextFormatUtil;
import formwidget.FormWidgetDialogs;
import repository.GuidelineRepository;
import okhttp3.ResponseBody;
import io.reactivex.schedulers.Schedulers;
import kitutil.KitLog;
import kitutil.UriUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import pdf.menu.SelectContentMenuProvider;
import app.network.gson.ApiObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import pdfmode.PreviewMode;
import com.bririzo.ui.reader.ReaderView.ReaderViewCallback;
import picknote.PickNoteBean;
import picknote.PickNoteEvent;
import popup.MenuPopup;
import app.common.prefs.ConfigPreferences;
import signstatus.SignStatus;
import signverify.SignVerifier;
import signwidget.SignatureWidgetImpl;
import app.task2.WordSearchTask;
import app.translate.WordPopup;
import com.quick.core.util.device.DeviceUtil;
import app.ui.util.ThemeUtil;
import app.collect.UserRepo;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import viewer.ConfigApplier;
import viewer.ConfigReader;
import viewer.PreviewModeChangeHandler;
import viewer.ToolbarStateManager;
import app.result.DicWordBean;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBean;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBeanAdapter;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadResult;
import cn.dorvebex.guideline.cloud.v2.bean.ErrorFileInfo;
import cn.dorvebex.guideline.cloud.v2.bean.ValidFileInfo;
import cn.dorvebex.network.Result;
import cn.dorvebex.network.Results;
import cn.dorvebex.vip.ui.VipCenterActivity;

import com.bririzo.DorvebexComPDFActivity;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.tools.annotation.pdfannotationbar.CAnnotationToolbar;
import com.bririzo.tools.annotation.pdfproperties.pdflnk.CInkCtrlView;
import com.bririzo.tools.common.basic.fragment.CBasicPDFFragment;
import com.bririzo.tools.common.basic.fragment.CPermissionFragment;
import com.bririzo.tools.common.pdf.bean.PageData;
import com.bririzo.tools.common.pdf.bean.XfdfBean;
import com.bririzo.tools.common.views.CPDFToolBar;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.contenteditor.CEditToolbar;
import com.bririzo.tools.forms.pdfformbar.CFormToolbar;
import com.bririzo.tools.signature.CSignatureToolBar;
import com.bririzo.tools.signature.info.signlist.CPDFCertDigitalSignListDialog;
import com.bririzo.tools.signature.verify.CVerifySignStatusView;
import com.bririzo.tools.viewer.pdfsearch.CSearchReplaceToolbar;
import com.bririzo.tools.viewer.pdftranslate.TranslateParagraphDialogFragment;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFPushbuttonWidgetImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IDocumentStatusCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several members used here, such as configuration, documentUri, documentPath, editLoadType,
 * menuProvider, permissionLauncher and multiplePermissionLauncher, come from the base fragment and
 * are not declared in this class.
 */
public class CPDFDocumentFragment extends CBasicPDFFragment {
    /**
     * These three are static, so every instance shares one XFDF file, path and cache directory.
     * Each onViewCreated overwrites them with documents/xfdf/<name>.xfdf and cache/xfdf/, and
     * every download, export and upload reads the values set last.
     */
    public static File xfdfFile;
    public static File xfdfCacheDir;
    public static String xfdfPath;
    /**
     * One handler shared by all instances, created when the class loads. The read-tracking
     * runnable is posted on it, and onDestroy removes every callback and message on it, including
     * ones posted by other live instances.
     */
    private static final Handler mainHandler;
    public CAnnotationToolbar annotationToolbar;
    public CEditToolbar editToolbar;
    public CFormToolbar formToolbar;
    public CSignatureToolBar signatureToolbar;
    private View blockView;
    private OnBackPressedCallback backPressCallback;
    private MenuPopup popupMenu;
    /**
     * Optional. It is notified at the end of onDocumentOpened only if it was set before the
     * document finished opening.
     */
    private ViewCtrlListener viewCtrlListener;
    /**
     * Word popup created in onCreateView and released and nulled in onDestroy. lookupWord shows or
     * updates it when a dictionary search finishes.
     */
    private WordPopup loadingHelper;
    /**
     * Only the newest dictionary lookup is kept: lookupWord cancels the previous task before
     * starting another, and onDestroy cancels the last one.
     */
    private WordSearchTask translateTask;
    private String fileName = "";
    private String xfdfName = "";
    /**
     * Set from the server reply in downloadFilePath. downloadFile downloads from this field.
     */
    private String xfdfUrl = "";
    private String guidelineId = "";
    private int subtype = 0;
    private String category = "";
    private String fileId = "";
    private int resourceId = 0;
    private int folderId = 0;
    private Uri fileUri = null;
    private String filePath = "";
    private String from = "";

    private File tempFile = null;

    /**
     * True from onLoadComplete until onSaveInstanceState or onDestroy. While it is true, onResume
     * does not jump to the stored page, so a resume after loading keeps the current position.
     */
    private boolean documentLoaded = false;
    private TipDialog pickSuccessDialog = null;
    private boolean highlightAdded = false;
    /**
     * JSON of the last highlight built by getAnnotationInfo. It stays unchanged when other
     * annotation types are added, and addPickNote posts it on success.
     */
    private String annotationJson = "";
    /**
     * Page height in page units. initPdfView first sets it from the current page, then
     * getAnnotationInfo sets it from each highlight's page. receiveDataFromPickNoteDialog converts
     * incoming rectangles with whatever value was stored last.
     */
    private double pageHeight = 0.0;
    private double pageWidth = 0.0;
    private Dialog pendingDialog;
    /**
     * Fill paint created in initPdfView and handed to the edit config in initEditToolbar. It is
     * still null until initPdfView has run, which is why onDocumentOpened calls initPdfView first.
     */
    private Paint paint;
    /**
     * The runnable that is currently allowed to reschedule itself. Replacing or clearing this
     * field stops an older runnable after its next run, and stopReadTracking also removes it from
     * the handler.
     */
    private Runnable scrollPollTask;
    /**
     * The page view and action of the last selection-menu annotation action.
     * onRequestPermissionsResult uses them to apply the highlight once the storage permission is
     * granted.
     */
    private CPDFPageView.SelectFuncType selectFuncType;
    private CPDFPageView selectPageView;
    /**
     * Scale captured in onLoadComplete. isZoomedIn and the reported zoom status compare against
     * it, and both treat a value of 0 or less as not zoomed.
     */
    private float lastScale = 0.0F;
    /**
     * lastActionTime starts the current quiet period for read reports. reportedRead marks that the
     * single non-zoomed read for that period was sent. Scrolling, moving to a child page and the
     * end of a zoom reset both.
     */
    private long lastActionTime = 0L;
    private boolean reportedRead = false;
    /**
     * Zoom state from the previous tick, used to detect the tick on which zooming ends.
     */
    private boolean zoomed = false;
    /**
     * Scale seen at the previous tick. startReadTracking does not reset it, so the first tick
     * after a restart compares against the last tick of the earlier loop. While it is 0, no zoom
     * event is reported.
     */
    private float zoomBaseline = 0.0F;
    /**
     * sessionStartTime (seconds) and lastPageIndex (1-based page) describe the scroll in progress.
     * A sessionStartTime of 0 means no scroll has been seen since the last onEndScroll.
     */
    private long sessionStartTime = 0L;
    private int lastPageIndex = 0;
    /**
     * Launches the document picker. The chosen Uri goes to onDocumentPicked.
     */
    private ActivityResultLauncher<Void> filePicker;

    /**
     * Both are injected by the app component in onCreateView. historyService posts view history
     * and read behaviour; apiService handles pick notes, XFDF files and cloud saving.
     */
    GuidelineRepository historyService;
    UserRepo apiService;
    public ConstraintLayout rootLayout;
    public CPDFViewCtrl pdfViewCtrl;
    public FrameLayout toolContainer;
    public CPDFToolBar pdfToolBar;
    public CSearchReplaceToolbar searchToolbar;
    public CInkCtrlView inkCtrlView;
    public CVerifySignStatusView signStatusView;
    public FrameLayout bottomToolContainer;
    /**
     * Shows, hides and animates the tool views. It is bound to this fragment in onViewCreated and
     * told about mode and annotation changes.
     */
    public ToolbarStateManager toolbarState = new ToolbarStateManager();
    private PopupWindow cloudPopup;


    static {
        xfdfPath = "";
        mainHandler = new Handler();
    }

    /**
     * Every constructor registers the picker, because registerForActivityResult has to be called
     * before the fragment is created. The no-argument form passes empty values to the base
     * constructor and is the one the system uses when it recreates the fragment.
     */
    public CPDFDocumentFragment() {
        super("", "", "", 0);
        filePicker = registerForActivityResult(new PickDocumentContract(), this::onDocumentPicked);
    }

    public CPDFDocumentFragment(String category, String fileName, String guidelineId, int subtype) {
        super(category, fileName, guidelineId, subtype);
        filePicker = registerForActivityResult(new PickDocumentContract(), this::onDocumentPicked);
    }

    public CPDFDocumentFragment(String category, String fileName, String guidelineId, int subtype, String from) {
        super(category, fileName, guidelineId, subtype, from);
        filePicker = registerForActivityResult(new PickDocumentContract(), this::onDocumentPicked);
    }

    /**
     * Menu item handler installed by showMenuPopup. It shows document info for the current view
     * controller, then passes the click to the analytics tracker.
     */
    @SensorsDataInstrumented
    private void onDocumentInfoClick(View view) {
        showDocumentInfo(pdfViewCtrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismiss listener of the menu popup. It undoes the selected state that showMenuPopup set on
     * the toolbar button.
     */
    private static void clearSelected(View view) {
        view.setSelected(false);
    }

    /**
     * Runs on the main thread after verification. A null status leaves the view as it is;
     * otherwise the status view slides down and is registered as shown.
     */
    private void showSignStatus(SignStatus signStatus) {
        if (signStatus != null) {
            signStatusView.setStatus(signStatus);
            toolbarState.animator.slideDownIn(signStatusView);
            toolbarState.showView(signStatusView);
        }
    }

    /**
     * Called on a background thread from verifyDocumentSignatures. The verification stays off the
     * main thread, and only the view update is posted back.
     */
    private void verifySignatures(CPDFDocument cPDFDocument) {
        SignStatus signStatus = SignVerifier.verify(cPDFDocument);
        TaskExecutor.getInstance().runOnMainThread(() -> showSignStatus(signStatus));
    }

    /**
     * Factory for a plain local document. openDocument reads file_uri and file_password, and
     * initConfiguration reads extra_configuration. No file id or name is set, so the XFDF file is
     * named ".xfdf" with an empty base name.
     */
    public static CPDFDocumentFragment newInstanceWithUri(Uri uri, String password, PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putParcelable("file_uri", uri);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment = new CPDFDocumentFragment("", "", "", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a cloud drive file. from is passed both in the arguments, for onViewCreated, and
     * to the base constructor. folder_id and resource_id are only read into fields and logged in
     * onViewCreated.
     */
    public static CPDFDocumentFragment newCloudInstanceWithUri(String fr, int folderId, int resId, String fileId,
                                                              String fileName, Uri filePath, String password,
                                                              PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putString("from", fr);
        args.putInt("folder_id", folderId);
        args.putInt("resource_id", resId);
        args.putString("file_id", fileId);
        args.putString("file_name", fileName);
        args.putParcelable("file_uri", filePath);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment =
                new CPDFDocumentFragment("", fileName, "", 0, fr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts a view-history record; only the leaving branch of the back callback calls it. It is
     * skipped for user id "0", when category is empty, and when no document is open. The page is
     * the index stored by onPause or onSaveInstanceState, and names containing 翻译版 read the key of
     * the name without it. Progress is page*100/pageCount to two decimals with HALF_DOWN rounding:
     * page 12 of 50 gives 24.00, and page 1 of 3 gives 33.33.
     */
    @SuppressLint("AutoDispose")
    private void addViewHistory() {
        if ("0".equals(AppApplication.getUserId())) {
            return;
        }
        int pageNumber = 0;
        if (fileName.contains("翻译版")) {
            pageNumber = ConfigPreferences.pdfPage.getInt("page" + fileName.replace("翻译版", ""), 0);

        } else {
            pageNumber = ConfigPreferences.pdfPage.getInt("page" + fileName, 0);
        }
        String publisher = getArguments().getString("publisher", "");
        if (!TextUtils.isEmpty(category)) {
            BigDecimal big = new BigDecimal(pageNumber * 100);
            CPDFDocument doc = pdfViewCtrl.getCPdfReaderView().getPDFDocument();
            if (doc == null) {
                return;
            }
            int pageCount = doc.getPageCount();
            BigDecimal bigPage = new BigDecimal(pageCount);
            double progress = Double.parseDouble(big.divide(bigPage, 2, RoundingMode.HALF_DOWN).toString());
            historyService
                    .addViewHistory(
                            DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"),
                            AppApplication.getUserId(),
                            fileName,
                            category,
                            "pdf",
                            guidelineId,
                            subtype,
                            pageNumber,
                            progress,
                            "",
                            "",
                            publisher,
                            "")
                    .compose(ResultTransformers.schedulerTransformer())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onEnd() {
                            super.onEnd();
                            LogUtil.logInfo("浏览记录", "--> 添加浏览记录 addViewHistory - onEnd ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.logInfo("浏览记录", "--> 添加浏览记录 addViewHistory - onError - e = " + e);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            LogUtil.logInfo("浏览记录", "--> 添加浏览记录 addViewHistory - onSuccess - o = " + o);
                        }
                    });
        }
    }

    /**
     * Saves the selected text as a pick note under the current file id and name. On success it
     * shows the success tip and, if the view controller still exists, posts a PickNoteEvent
     * carrying annotationJson. Both values of from end in the same post. A failure only shows a
     * short toast.
     */
    private void addPickNote(String content) {
        LogUtil.logInfo("摘录笔记", "--> addPickNote 添加摘录笔记 mFileName = " + fileName);
        Map<String, Object> map = new HashMap<>();
        map.put("file_id", fileId);
        map.put("file_name", fileName);
        map.put("content", content);
        apiService
                .addPickNotes(map)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        LogUtil.logInfo("摘录笔记", "--> CPDFFragment addPickNote onSuccess - " + result.getSuccess() + " , mFrom = " + from);
                        showPickSuccessDialog();
                        if (pdfViewCtrl != null) {
                            LogUtil.logInfo("摘录笔记", "--> CPDFFragment addPickNote 发送annotationJson = " + annotationJson);
                            if (from.equals("CloudComPDFActivity")) {
                                LogUtil.logInfo("摘录笔记", "--> CPDFFragment addPickNote onSuccess 发送给云盘v2 ");
                            } else {
                                LogUtil.logInfo("摘录笔记", "--> CPDFFragment addPickNote onSuccess 发送给指南PDF页 ");
                            }
                            EventBus.getDefault()
                                    .post(new PickNoteEvent(annotationJson));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("摘录笔记", "--> CPDFFragment addPickNote onError - e = " + e);
                        ToastUtils.showShort("摘录失败");
                    }
                });
    }

    /**
     * Same as the Uri cloud factory, but it stores file_path, which openDocument tries before
     * file_uri.
     */
    public static CPDFDocumentFragment newCloudInstanceWithPath(String fr, int folderId, int resId, String fileId,
                                                               String fileName, String filePath, String password,
                                                               PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putString("from", fr);
        args.putInt("folder_id", folderId);
        args.putInt("resource_id", resId);
        args.putString("file_id", fileId);
        args.putString("file_name", fileName);
        args.putString("file_path", filePath);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment =
                new CPDFDocumentFragment("", fileName, "", 0, fr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Guideline factory. category, file name, guideline id and subtype also go to the base
     * constructor. onLoadComplete reads file_page_index and file_chunk_position to choose the
     * first page and draw highlight boxes. addViewHistory sends publisher with the view history.
     */
    public static CPDFDocumentFragment newGuidelineInstanceWithUri(String fr, String guidelineId, int subtype,
                                                                  String category, String publisher,
                                                                  String fileId, String fileName, int filePageIndex,
                                                                  String filePosition, Uri uri, String password,
                                                                  PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putString("from", fr);
        args.putString("guideline_id", guidelineId);
        args.putInt("subtype", subtype);
        args.putString("category", category);
        args.putString("publisher", publisher);

        args.putString("file_id", fileId);
        args.putString("file_name", fileName);
        args.putInt("file_page_index", filePageIndex);
        args.putString("file_chunk_position", filePosition);

        args.putParcelable("file_uri", uri);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment =
                new CPDFDocumentFragment(category, fileName, guidelineId, subtype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Path form of the guideline factory. A non-empty file_path wins over any Uri in openDocument.
     */
    public static CPDFDocumentFragment newGuidelineInstanceWithPath(String fr, String guidelineId, int subtype,
                                                                   String category, String publisher,
                                                                   String fileId, String fileName, int filePageIndex,
                                                                   String filePosition, String filePath,
                                                                   String password, PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putString("from", fr);
        args.putString("guideline_id", guidelineId);
        args.putInt("subtype", subtype);
        args.putString("category", category);
        args.putString("publisher", publisher);

        args.putString("file_id", fileId);
        args.putString("file_name", fileName);
        args.putInt("file_page_index", filePageIndex);
        args.putString("file_chunk_position", filePosition);

        args.putString("file_path", filePath);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment =
                new CPDFDocumentFragment(category, fileName, guidelineId, subtype);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies plain text under a fixed clip label. The success toast appears only when the
     * clipboard service was found.
     */
    private void copyToClipboard(String myContent) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("临床指南", myContent);
        // 将ClipData内容放到系统剪贴板里。
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showWithDuration("复制成功", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Local path factory without file id, file name or guideline data, so no view history or pick
     * note has a name to use.
     */
    public static CPDFDocumentFragment newInstanceWithPath(String filePath, String password,
                                                           PdfConfiguration configuration) {
        Bundle args = new Bundle();
        args.putString("file_path", filePath);
        args.putString("file_password", password);
        args.putSerializable("extra_configuration", configuration);
        CPDFDocumentFragment fragment = new CPDFDocumentFragment("", "", "", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the server to save this guideline file to the cloud drive and summarizes the reply. The
     * map step runs on the io scheduler, the observer runs on the main thread, and the
     * subscription is disposed at ON_DESTROY. Any success shows the cloud popup; otherwise a toast
     * shows the failure count and messages. With 2 successes and 1 error, the mixed message is
     * only logged, because the popup branch wins.
     */
    @SuppressLint("AutoDispose")
    private void doCloudV2Save() {
        Map<String, Object> map = new HashMap<>();
        map.put("guide_file_list", buildGuideFileList());
        apiService.getCloudSave(map).map(new Function<String, CloudV2UploadResult>() {
                    @Override
                    public CloudV2UploadResult apply(String s) throws Exception {
                        LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment doCloudV2Save 云盘保存指南附件 map it = " + s);

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(
                                CloudV2UploadFileBean.class,
                                new CloudV2UploadFileBeanAdapter()
                        );
                        Gson gson = gsonBuilder.create();

                        // A non-empty err_msg means the whole request failed and is reported as 0
                        // successes and 1 error. A reply without err_msg makes get return null, so
                        // the call throws and the error reaches onError.
                        JsonObject jsonObject2 = JsonParser.parseString(s).getAsJsonObject();
                        String errMsg = jsonObject2.get("err_msg").getAsString();
                        if (!errMsg.isEmpty()) {
                            List<String> errorMessages = Collections.singletonList(errMsg);
                            return new CloudV2UploadResult(0, errorMessages.size(), errorMessages, new ArrayList<>());
                        }

                        // The registered adapter builds each value, so the instanceof checks below
                        // sort the entries by whatever subtype it produced.
                        Results<Map<String, CloudV2UploadFileBean>> results =
                                gson.fromJson(
                                        s,
                                        new TypeToken<Results<Map<String, CloudV2UploadFileBean>>>() {
                                        }.getType()
                                );

                        Map<String, CloudV2UploadFileBean> resultMap = results.getData_list();
                        // Entries are visited in HashMap order, so the error messages do not
                        // follow the order of the reply.
                        Map<String, CloudV2UploadFileBean> newMap = new HashMap<>(resultMap);


                        List<String> errorMessages = new ArrayList<>();
                        List<CloudV2UploadFileBean> validFiles = new ArrayList<>();
                        int successCount = 0;
                        int errorCount = 0;
                        // Each key is used as the original file name. Error and mismatched entries
                        // are also added to the file list, so its size always equals successCount
                        // + errorCount.
                        for (Map.Entry<String, CloudV2UploadFileBean> entry : newMap.entrySet()) {
                            String fileName = entry.getKey();
                            CloudV2UploadFileBean fileBean = entry.getValue();

                            if (fileBean instanceof ValidFileInfo) {
                                // 成功文件
                                ValidFileInfo validFile = (ValidFileInfo) fileBean;
                                validFile.setOriginName(fileName); // 设置原始文件名
                                validFiles.add(validFile);
                                successCount++;
                            } else if (fileBean instanceof ErrorFileInfo) {
                                // 失败文件
                                ErrorFileInfo errorFile = (ErrorFileInfo) fileBean;
                                String errorMsg = "文件 '" + fileName + "' 错误: " +
                                        (errorFile.getError() != null ? errorFile.getError() : "未知错误");
                                errorMessages.add(errorMsg);
                                validFiles.add(errorFile);
                                errorCount++;
                            } else {
                                String errorMsg = "文件 '" + fileName + "' 类型不匹配";
                                errorMessages.add(errorMsg);
                                validFiles.add(new ErrorFileInfo(errorMsg));
                                errorCount++;
                            }
                        }

                        return new CloudV2UploadResult(successCount, errorCount, errorMessages, validFiles);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DisposableObserver<CloudV2UploadResult>() {
                    @Override
                    public void onNext(CloudV2UploadResult uploadResult) {
                        LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment doCloudV2Save 最终结果 = " + uploadResult);
                        String resultMessage;
                        // Example: 3 successes and 0 errors give 上传成功3个. 0 successes and 2 errors
                        // give 上传失败2个, followed by the two messages joined with a full-width
                        // semicolon.
                        if (uploadResult.getSuccessCount() > 0 && uploadResult.getErrorCount() > 0) {
                            resultMessage = "上传成功" + uploadResult.getSuccessCount() + "个，上传失败" +
                                    uploadResult.getErrorCount() + "个";
                        } else if (uploadResult.getSuccessCount() > 0) {
                            resultMessage = "上传成功" + uploadResult.getSuccessCount() + "个";
                        } else {
                            resultMessage = "上传失败" + uploadResult.getErrorCount() + "个";
                            if (uploadResult.getErrorMessages().size() > 0) {
                                resultMessage += "：" + String.join("；", uploadResult.getErrorMessages());
                            }
                        }
                        LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment doCloudV2Save resultMessage = " + resultMessage);
                        if (uploadResult.getSuccessCount() > 0) {
                            showCloudPopup();
                        } else {
                            LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment doCloudV2Save onNext 上传失败 = " + resultMessage);
                            ToastUtils.showWithDuration(resultMessage == null ? "未知错误" : resultMessage, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment doCloudV2Save 上传失败 error = " + (e.getMessage() != null ? e.getMessage() : "未知错误"));
                        ToastUtils.showWithDuration(e.getMessage() != null ? e.getMessage() : "未知错误", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty URL opens the document at once. Otherwise the request downloads from the xfdfUrl
     * field, which is the value downloadFilePath passes in. saveFile writes the body to the static
     * xfdfPath before opening, and a failed request opens the document without it.
     */
    private void downloadFile(String url) {
        if (TextUtils.isEmpty(url)) {
            openAndInitDocument();
        } else {
            apiService
                    .downloadFile(xfdfUrl)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            LogUtil.logInfo("注释操作", "--> CPDFFragment downloadFile onSuccess - responseBody = " + responseBody);
                            saveFile(responseBody, xfdfPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.logInfo("注释操作", "--> CPDFFragment downloadFile onError - e = " + e);
                            openAndInitDocument();
                        }
                    });
        }

    }

    /**
     * First step of opening: asks the server for the stored XFDF URL of fileId and hands a
     * non-empty URL to downloadFile.
     */
    private void downloadFilePath() {
        Map<String, Object> map = new HashMap<>();
        map.put("file_id", fileId);
        apiService
                .downloadFilePath(map)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<XfdfBean>>() {
                    @Override
                    public void onSuccess(Result<XfdfBean> objectResult) {
                        LogUtil.logInfo("注释操作", "--> CPDFFragment downloadFilePath onSuccess - objectResult = " + objectResult);
                        if (objectResult.success()) {
                            if (TextUtils.isEmpty(objectResult.getData().getXfdfUrl())) {
                                LogUtil.logInfo("注释操作", "--> CPDFFragment XFDF_PATH 空 return ");
                                openAndInitDocument();
                                return;
                            }
                            xfdfUrl = objectResult.getData().getXfdfUrl();
                            downloadFile(xfdfUrl);
                        } else {
                            openAndInitDocument();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("注释操作", "--> CPDFFragment downloadFilePath onError - e = " + e);
                        openAndInitDocument();
                    }
                });
    }

    /**
     * Turns chunk-position JSON, a list of entries with a 1-based page_id and position lists, into
     * view rectangles keyed by zero-based page index. Only lists of exactly 8 numbers are used:
     * left comes from element 0, right from 2, top from 5 and bottom from 1. Each is divided by 3,
     * y is flipped against pageHeight, and the page origin is added. Every rectangle is converted
     * with the one page passed in and the rect2 size, whatever its page_id. A later entry with the
     * same page_id replaces an earlier one.
     */
    private Map<Integer, List<RectF>> parseJsonToMap(String jsonStr, CPDFPage cpdfPage, float pageOriginX,
                                                     float pageOriginY, float pageHeight, RectF rect2) {
        Gson gson = new Gson();
        List<PageData> pageDataList = gson.fromJson(jsonStr, new TypeToken<List<PageData>>() {
        }.getType());
        Map<Integer, List<RectF>> resultMap = new HashMap<>();

        for (PageData pageData : pageDataList) {
            int pageIndex = pageData.getPage_id() - 1;
            List<RectF> rectList = new ArrayList<>();
            for (List<Integer> position : pageData.getPositions()) {
                if (position.size() == 8) {
                    // Example: origin (0, 0), pageHeight 792, element 0 = 300, 1 = 600, 2 = 900, 5
                    // = 1200. This gives left 100, right 300, top 792 - 400 = 392 and bottom 792 -
                    // 200 = 592.
                    float left = pageOriginX + (position.get(0) / 3.0f);
                    float top = pageOriginY + (pageHeight - (position.get(5) / 3.0f));
                    float right = pageOriginX + (position.get(2) / 3.0f);
                    float bottom = pageOriginY + (pageHeight - (position.get(1) / 3.0f));
                    RectF tempRect = new RectF(left, top, right, bottom);
                    RectF screenRect = cpdfPage.convertRectFromPage(
                            pdfViewCtrl.getCPdfReaderView().isCropMode(),
                            rect2.width(),
                            rect2.height(),
                            tempRect
                    );
                    rectList.add(screenRect);
                }
            }
            resultMap.put(pageIndex, rectList);
        }
        LogUtil.logInfo("高亮画框", "--> CPDFDocumentFragment parseJsonToMap resultMap = " + resultMap);
        return resultMap;
    }

    /**
     * Records a new highlight as pick-note JSON in annotationJson and returns it. The page height
     * is kept in the field, and receiveDataFromPickNoteDialog later converts stored rects with
     * that same height. Quad rects and the bounding rect go through CoordinateConverter with that
     * height, and line breaks are removed from the marked text. For other annotation types the
     * previous annotationJson is returned unchanged.
     */
    private String getAnnotationInfo(CPDFViewCtrl pdfViewCtrl, CPDFHighlightAnnotation highlightAnnotation) {
        int page = highlightAnnotation.pdfPage.getPageNum();
        pageHeight = highlightAnnotation.pdfPage.getSize().height();
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment getAnnotationInfo pageHeight = " + pageHeight);
        if (highlightAnnotation.getType() == CPDFAnnotation.Type.HIGHLIGHT) {
            CoordinateConverter converter = new CoordinateConverter(pageHeight);

            List<RectF> rectFs = new ArrayList<>();
            if (highlightAnnotation.getQuadRects() != null) {
                rectFs = converter.convertRects(highlightAnnotation.getQuadRects()); // 转换矩形列表
            }

            RectF localRect = highlightAnnotation.getRect();
            if (highlightAnnotation.getRect() != null) {
                localRect = converter.convertRect(highlightAnnotation.getRect()); // 转换单个矩形
            }
            LogUtil.logInfo("摘录笔记", "--> CPDFFragment getAnnotationInfo highlightAnnotation.getRect() = " + highlightAnnotation.getRect());
            LogUtil.logInfo("摘录笔记", "--> CPDFFragment getAnnotationInfo highlightAnnotation.getMarkedText() = " + highlightAnnotation.getMarkedText());
            // 过滤换行符
            String markedText = highlightAnnotation.getMarkedText().replaceAll("[\r\n]", "");

            PickNoteBean xfdfJsonBean = new PickNoteBean();
            xfdfJsonBean.setText(markedText); // 选中的文字
            xfdfJsonBean.setPage(page); // 页码
            xfdfJsonBean.setQuadRects(rectFs); // 摘抄笔记四个顶点坐标
            xfdfJsonBean.setRect(localRect); // 注释所在区域左、上、右、下四个坐标
            Gson gson = new Gson();
            annotationJson = gson.toJson(xfdfJsonBean);

        }

        LogUtil.logInfo("摘录笔记", "--> CPDFFragment getAnnotationInfo annotationJson = " + annotationJson);
        return annotationJson;
    }

    /**
     * Builds a one-element JSON array string for the cloud save request, for example
     * [{"guide_id":"12","guide_sub":1,"file_id":"ab"}]. guide_id stays a string because
     * guidelineId is one. If a put throws, the object is never added and "[]" is returned.
     */
    private String buildGuideFileList() {
        JSONArray guidFileList = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guide_id", guidelineId);
            jsonObject.put("guide_sub", subtype);
            jsonObject.put("file_id", fileId);
            guidFileList.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guidFileList.toString();
    }

    /**
     * Example: "a\r\nb\rc\nd" becomes "a b c d", with one space for each line break of any style.
     * Null returns null. A highlight's selected text passes through here before it is saved as a
     * pick note.
     */
    public static String replaceNewLinesWithSpace(String str){
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment replaceNewLinesWithSpace 转换前 input = " + str);
        if (str == null)  return null;
        // 先处理 \r\n -> \n 避免重复替换
        String normalized = str.replace("\r\n", "\n");
        // 再处理单独 \r
        normalized = normalized.replace("\r", "\n");
        // 最后替换所有 \n
        String result =  normalized.replace("\n", " ");
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment replaceNewLinesWithSpace 转换后 input = " + result);
        return result;
    }

    /**
     * Period in milliseconds of the read-tracking loop, and the quiet time before a non-zoomed
     * read report. The host activity decides it; any other host gets 3000.
     */
    private long getReportInterval() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DorvebexComPDFActivity) {
            return ((DorvebexComPDFActivity) activity).getReportInterval();
        }
        return 3000;
    }

    /**
     * For each laid-out child page that overlaps the reader's bounds, collects the visible part
     * relative to that page's top-left corner. Example: a 1080x1920 reader with a page view from
     * top -500 to 1500 shows 0..1500 of the view, which is 500..2000 within the page.
     * RectF.intersects requires real overlap, so a page that only touches an edge is skipped.
     * Results come in child order; the caller sorts them by page.
     */
    private static List<PageRect> getVisiblePageRects(CPDFReaderView readerView) {
        List<PageRect> result = new ArrayList<>();
        RectF viewport = new RectF(0, 0, readerView.getWidth(), readerView.getHeight());


        for (int i = 0; i < readerView.getChildCount(); i++) {
            PageView pageView = (PageView) readerView.getChildAt(i);
            if (pageView == null) continue;


            RectF pageRectInView = new RectF(
                    pageView.getLeft(),
                    pageView.getTop(),
                    pageView.getRight(),
                    pageView.getBottom());


            // 判断是否有交集
            if (RectF.intersects(pageRectInView, viewport)) {
                // 可见区域 = 视口 ∩ 页面矩形 （结果在屏幕/View 坐标系）
                RectF intersectionInView = new RectF(
                        Math.max(pageRectInView.left, viewport.left),
                        Math.max(pageRectInView.top, viewport.top),
                        Math.min(pageRectInView.right, viewport.right),
                        Math.min(pageRectInView.bottom, viewport.bottom)
                );

                // 转成页面内相对坐标（从页面左上角开始计数）
                RectF localVisible = new RectF(
                        intersectionInView.left - pageRectInView.left,
                        intersectionInView.top - pageRectInView.top,
                        intersectionInView.right - pageRectInView.left,
                        intersectionInView.bottom - pageRectInView.top
                );

                result.add(new PageRect(pageView.getPageNum(), localVisible));
            }
        }

        return result;
    }

    /**
     * Posts one JSON array of records. Only success is logged here.
     */
    @SuppressLint("AutoDispose")
    private void reportGuideReadBehavior(String jsonStr) {
        historyService
                .reportReadBehavior(jsonStr)
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("屏幕内容", "--> reportGuideReadBehavior 指南阅读行为上报 onSuccess - s = " + s);
                    }
                });
    }

    /**
     * A read report passes no content; getVisibleScreenTextInfo fills the content from the visible
     * text instead.
     */
    private void reportRead() {
        reportActionNow("read", null);
    }

    /**
     * Starts a new quiet period, so the next non-zoomed read report waits a full interval from
     * now.
     */
    private void resetReadTimer() {
        lastActionTime = System.currentTimeMillis();
        reportedRead = false;
    }

    /**
     * Event at a single moment: start and end are both the current time in whole seconds, and the
     * page range falls back to the current page.
     */
    private void reportActionNow(String type, String content) {
        long ts = System.currentTimeMillis() / 1000;
        reportActionInRange(type, content, ts, ts);
    }

    /**
     * Rounds to two decimals for the coordinate report, e.g. 3.14159 → 314.159 → 314 → 3.14.
     */
    private static float round2(float value) {
        return Math.round(value * 100.0f) / 100.0f;
    }

    /**
     * Passes -1 for both explicit pages, so start and end both become the current page plus one.
     */
    private void reportActionInRange(String type, String content, long startTime, long endTime) {
        getVisibleScreenTextInfo(type, content, startTime, endTime, -1, -1);
    }

    /**
     * Streams the body in 4096-byte chunks to the given path, replacing any earlier file. The
     * document is opened from the finally block, so it also opens after a failed copy.
     */
    private void saveFile(ResponseBody responseBody, String filePath) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            LogUtil.logInfo("注释操作", "--> CPDFFragment saveFile savePath = " + filePath);
            inputStream = responseBody.byteStream();
            fos = new FileOutputStream(new File(filePath));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            LogUtil.logInfo("注释操作", "--> CPDFFragment File downloaded successfully to: " + filePath);
        } catch (IOException e) {
            LogUtil.logInfo("注释操作", "--> CPDFFragment Error saving file: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
                openAndInitDocument();
            } catch (IOException e) {
                LogUtil.logInfo("注释操作", "--> CPDFFragment save file error closing streams: " + e.getMessage());
            }
        }
    }

    /**
     * Builds and sends one reading-behaviour record for the visible pages. The visible rectangles
     * are sorted by page, converted to page coordinates and listed as rounded coordinates with
     * 1-based page numbers. Only the read type also extracts the text inside them. explicitStart
     * and explicitEnd are 1-based, and -1 means the value is derived. Every exception is caught
     * and logged, and then no record is sent.
     */
    private void getVisibleScreenTextInfo(String type, String content, long startTime, long endTime,
                                          int explicitStart, int explicitEnd) {
        if (pdfViewCtrl == null) return;
        try {
            CPDFReaderView readerView = pdfViewCtrl.getCPdfReaderView();
            if (readerView == null || readerView.getPDFDocument() == null) return;

            // 获取可见页面矩形
            List<PageRect> pageRects = getVisiblePageRects(readerView);
            if (pageRects.isEmpty()) return;

            Collections.sort(pageRects, (a, b) -> comparePageIndex(a, b));

            // Only these five types carry the caller's content. Other types, such as jump, slide
            // or zoom_in, send an empty content.
            boolean extractText = "read".equals(type);
            boolean hasParamInfo = "copy".equals(type) || "highlight".equals(type)
                    || "note".equals(type) || "share".equals(type) || "long_press".equals(type);

            StringBuilder textBuilder = new StringBuilder();
            JSONArray coordinatesArray = new JSONArray();

            for (PageRect pageRect : pageRects) {
                CPDFPage page = readerView.getPDFDocument().pageAtIndex(pageRect.pageIndex);
                if (page == null) continue;

                // 获取页面在视图中的尺寸
                RectF pageSizeInView = readerView.getPageSize(pageRect.pageIndex);

                // 转换坐标：视图坐标 → PDF坐标
                RectF pdfRect = page.convertRectToPage(
                        false, // 非裁剪模式
                        pageSizeInView.width(),   // 视图宽度
                        pageSizeInView.height(),  // 视图高度
                        pageRect.rect            // 可见区域矩形
                );

                // 提取可见文本内容
                if (extractText) {
                    CPDFTextPage textPage = page.getTextPage();
                    // In read mode, a page without a valid text page is skipped entirely,
                    // including its coordinates.
                    if (textPage == null || !textPage.isValid()) continue;
                    String visibleText = textPage.getBoundedText(pdfRect);
                    if (visibleText != null && !visibleText.isEmpty()) {
                        textBuilder.append(visibleText);
                    }
                }

                JSONObject coordObj = new JSONObject();
                coordObj.put("page", pageRect.pageIndex + 1);
                coordObj.put("left", round2(pdfRect.left));
                coordObj.put("top", round2(pdfRect.top));
                coordObj.put("right", round2(pdfRect.right));
                coordObj.put("bottom", round2(pdfRect.bottom));
                coordinatesArray.put(coordObj);
            }

            // 提前返回条件检查
            if (extractText && textBuilder.length() == 0) return;

            // 获取从0开始的页码
            int pageNumFromZero = readerView.getPageNum();

            // 缩放状态
            String status = "normal";
            // The status compares the current scale with the load-time scale, and changes under
            // 0.05 count as normal. With lastScale 1.0, a scale of 1.04 stays normal and 1.2 gives
            // zoom_in.
            if (lastScale > 0) {
                float currScale = readerView.getScale();
                if (Math.abs(currScale - lastScale) >= 0.05f) {
                    status = currScale > lastScale ? "zoom_in" : "zoom_out";
                }
            }

            // Strips a final .pdf in any letter case, so guide.PDF becomes guide. Other names are
            // kept as they are.
            String fileBase = fileName != null && fileName.toLowerCase().endsWith(".pdf")
                    ? fileName.substring(0, fileName.length() - 4) : fileName;

            String recordContent = "";
            if (extractText) {
                recordContent = textBuilder.toString();
            } else if (hasParamInfo && content != null) {
                recordContent = content;
            }

            // 页码逻辑（从1开始）
            int startpage = explicitStart >= 0 ? explicitStart : pageNumFromZero + 1;
            // Example with current index 4: explicit (-1, 12) gives startpage 5 and endpage 12,
            // and (-1, -1) gives 5 and 5.
            int endpage = explicitEnd >= 0 ? explicitEnd : startpage;

            JSONObject recordObj = new JSONObject();
            recordObj.put("status", status);
            recordObj.put("startpage", startpage);
            recordObj.put("endpage", endpage);
            recordObj.put("start_time", startTime);
            recordObj.put("end_time", endTime);
            // parseLong throws for an empty or non-numeric guidelineId, and the catch below then
            // drops the whole record.
            recordObj.put("guide_id", Long.parseLong(guidelineId));
            recordObj.put("sub_type", subtype);
            recordObj.put("file_id", fileId);
            recordObj.put("title", fileBase);
            recordObj.put("type", type);
            recordObj.put("content", recordContent);
            recordObj.put("coordinates", coordinatesArray.toString());

            JSONArray resultArray = new JSONArray();
            resultArray.put(recordObj);
            LogUtil.logInfo("屏幕内容", "--> getVisibleScreenTextInfo type = " + type + ", result = " + resultArray);
            FragmentActivity activity = getActivity();
            // Sending depends on the host. Outside this activity, or when it turns reporting off,
            // the record is only logged.
            if (activity instanceof DorvebexComPDFActivity) {
                if (((DorvebexComPDFActivity) activity).isReportReadBehavior()) {
                    reportGuideReadBehavior(resultArray.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("屏幕内容", "--> getVisibleScreenTextInfo error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored continuous-mode setting (default on) into the reader. Like the vertical
     * and crop helpers, it runs on every resume and ignores a null controller.
     */
    private void applyContinueMode(CPDFViewCtrl cpdfViewCtrl) {
        boolean continueMode =
                ConfigPreferences.userSetting.getBoolean("user_setting_compdf_continue_mode", true);
        if (cpdfViewCtrl != null)
            cpdfViewCtrl.getCPdfReaderView().setContinueMode(continueMode);
    }

    /**
     * Crop mode defaults to off. The crop flag also feeds the rect conversions in parseJsonToMap
     * and receiveDataFromPickNoteDialog.
     */
    private void applyCropMode(CPDFViewCtrl cpdfViewCtrl) {
        boolean cropMode =
                ConfigPreferences.userSetting.getBoolean("user_setting_compdf_crop_mode", false);
        if (cpdfViewCtrl != null)
            cpdfViewCtrl.getCPdfReaderView().setCropMode(cropMode);
    }

    /**
     * The stored setting is a color int, compared against four theme colors resolved now, with
     * light as the default. Each known color also becomes the reader's read background. Light
     * applies the configured theme with the normal controller background, and dark switches to the
     * dark style. Dark, sepia and reseda tint the controller background with the color at alpha
     * 190 of 255. Sepia and reseda keep the current context theme. An unknown value only picks the
     * light or dark style from the system's dark mode and changes no colors.
     */
    private void applyContentTheme(CPDFViewCtrl cpdfViewCtrl) {
        int tmpTheme = ConfigApplier.getInstance().getThemeId(getContext(), configuration);
        int contentTheme = ConfigPreferences.userSetting
                .getInt("user_setting_compdf_content_theme",
                        ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_light));

        if (contentTheme == ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_light)) {
            getContext().setTheme(tmpTheme);
            setReadBackgroundColor(cpdfViewCtrl, ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_light));
            cpdfViewCtrl.setBackgroundColor(ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_pdf_view_ctrl_background_color));
        } else if (contentTheme == ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_dark)) {
            getContext().setTheme(cn.dorvebex.guideline.android.R.style.BririZo_Theme_Dark);
            int color = ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_dark);
            setReadBackgroundColor(cpdfViewCtrl, color);
            cpdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
        } else if (contentTheme == ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_sepia)) {
            int color = ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_sepia);
            setReadBackgroundColor(cpdfViewCtrl, color);
            cpdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
        } else if (contentTheme == ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_reseda)) {
            int color = ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_themes_reseda);
            setReadBackgroundColor(cpdfViewCtrl, color);
            cpdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
        } else {
            // 默认分支
            tmpTheme = ThemeUtil.isDarkMode(getContext()) ?
                    cn.dorvebex.guideline.android.R.style.BririZo_Theme_Dark : cn.dorvebex.guideline.android.R.style.BririZo_Theme_Light;
            getContext().setTheme(tmpTheme);
        }
    }

    /**
     * Vertical scrolling defaults to on when the setting was never stored.
     */
    private void applyVerticalMode(CPDFViewCtrl cpdfViewCtrl) {
        boolean verticalMode =
                ConfigPreferences.userSetting.getBoolean("user_setting_compdf_vertical_mode", true);
        if (cpdfViewCtrl != null)
            cpdfViewCtrl.getCPdfReaderView().setVerticalMode(verticalMode);
    }

    /**
     * End point of every branch of the XFDF lookup. Opening finishes in onDocumentOpened.
     */
    private void openAndInitDocument() {
        openDocument(this::onDocumentOpened);
    }

    /**
     * Null-safe, since the apply helpers can run before a controller exists.
     */
    private void setReadBackgroundColor(CPDFViewCtrl cpdfViewCtrl, int color) {
        if (cpdfViewCtrl != null) {
            cpdfViewCtrl.getCPdfReaderView().setReadBackgroundColor(color);
        }
    }

    /**
     * Shown after a successful cloud save. It is a full-width popup at the bottom of the window
     * that holds the edit toolbar. The activity window is dimmed to alpha 0.7 until the popup is
     * dismissed, when restoreWindowAlpha sets it back to 1.0. The night-content setting picks dark
     * or light backgrounds, and each button dismisses the popup before acting.
     */
    private void showCloudPopup() {
        View bodyView = getLayoutInflater().inflate(cn.dorvebex.guideline.android.R.layout.dialog_pdf_to_cloud_layout, rootLayout, false);
        bodyView.measure(0, 0);
        cloudPopup = new PopupWindow(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cloudPopup.setBackgroundDrawable(new ColorDrawable());
        cloudPopup.setOutsideTouchable(true);
        cloudPopup.setFocusable(true);
        cloudPopup.showAtLocation(editToolbar, Gravity.BOTTOM, 0, 0);
        cloudPopup.setOnDismissListener(() -> restoreWindowAlpha());

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);

        LinearLayout popCloud = bodyView.findViewById(cn.dorvebex.guideline.android.R.id.pop_pdf_cloud);
        LinearLayout llPdf = bodyView.findViewById(cn.dorvebex.guideline.android.R.id.ll_pdf);
        TextView tvTitle = bodyView.findViewById(cn.dorvebex.guideline.android.R.id.tv_pdf_title);
        TextView tvCopy = bodyView.findViewById(cn.dorvebex.guideline.android.R.id.tv_pdf_cloud_copy);
        TextView tvSee = bodyView.findViewById(cn.dorvebex.guideline.android.R.id.tv_pdf_cloud_see);
        tvTitle.setText(fileName);

        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            popCloud.setBackgroundResource(cn.dorvebex.guideline.android.R.drawable.pdf_dialog_night_bg);
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            llPdf.setBackgroundResource(cn.dorvebex.guideline.android.R.drawable.pdf_line_night_bg);
        } else {
            popCloud.setBackgroundResource(cn.dorvebex.guideline.android.R.drawable.user_info_edit_bg);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            llPdf.setBackgroundResource(cn.dorvebex.guideline.android.R.drawable.guideline_fillet_bg);
        }

        tvCopy.setOnClickListener(v -> onCloudCopyClick(v));

        tvSee.setOnClickListener(v -> onCloudSeeClick(v));
    }

    /**
     * Skipped once the not-remind-again preference is true. Otherwise a new single-button tip is
     * built on each call, and either button dismisses it.
     */
    private void showPickSuccessDialog() {
        // pick note success dialog
        boolean hasRemind = ConfigPreferences.userConfig.getBoolean("not_remind_again_pick_success_dialog", false);

        if (!hasRemind) {
            pickSuccessDialog = new TipDialog(getContext());
            pickSuccessDialog.
                    setAlertCenter(new SpannedString("选中的内容摘录成功！"), 1)
                    .setSingleButton(true).
                    setConfirmText("确定")
                    .setListener(new TipDialog.TipDialogListener() {
                        @Override
                        public void onNegativeClick() {
                            pickSuccessDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            pickSuccessDialog.dismiss();
                        }
                    });
            if (!pickSuccessDialog.isShowing()) {
                pickSuccessDialog.show();
            }
        }
    }

    /**
     * True only when the scale exceeds the load-time scale by more than 0.05. With lastScale 1.0,
     * a scale of 1.05 is not zoomed and 1.06 is. It is false until onLoadComplete has set
     * lastScale.
     */
    private boolean isZoomedIn() {
        if (pdfViewCtrl == null || lastScale <= 0) return false;
        ReaderView rv = pdfViewCtrl.getCPdfReaderView();
        if (rv == null) return false;
        return rv.getScale() > lastScale + 0.05f;
    }

    /**
     * Restarts the polling loop that drives read and zoom reports. It is called after load and
     * after each scroll ends. It cancels the old loop, opens a new quiet period and takes the
     * current zoom state. The first tick runs one interval later, and each tick reschedules itself
     * with a freshly read interval.
     */
    private void startReadTracking() {
        // cancel old
        stopReadTracking();
        // reset tracking
        lastActionTime = System.currentTimeMillis();
        reportedRead = false;
        zoomed = isZoomedIn();

        scrollPollTask = new Runnable() {
            @Override
            public void run() {
                // Each tick reports zoom_in or zoom_out against the previous tick's scale, and
                // restarts the quiet period when zooming has just ended. It then reports read on
                // every tick while zoomed, or once per quiet period otherwise. With a 3000 ms
                // interval and no zoom, a reader who stops scrolling gets one read report on the
                // first tick about 3 s later, then none until the next scroll.
                boolean stillScaled = isZoomedIn();

                // 读取当前缩放值
                CPDFViewCtrl ctrl = pdfViewCtrl;
                if (ctrl != null) {
                    ReaderView rv = ctrl.getCPdfReaderView();
                    if (rv != null) {
                        float curScale = rv.getScale();
                        // 缩放事件上报
                        if (zoomBaseline > 0) {
                            if (curScale > zoomBaseline) {
                                // 放大
                                reportActionNow("zoom_in", null);
                            } else if (curScale < zoomBaseline) {
                                // 缩小
                                reportActionNow("zoom_out", null);
                            }
                        }

                        // 更新当前基准值
                        zoomBaseline = curScale;
                    }
                }

                // 缩放中断 → 重置 read 计时
                if (!stillScaled && zoomed) {
                    reportedRead = false;
                    lastActionTime = System.currentTimeMillis();
                }
                zoomed = stillScaled;

                // read 检查
                long interval = getReportInterval();
                boolean readTimeoutReached = (System.currentTimeMillis() - lastActionTime) >= interval;

                if (stillScaled) {
                    // 放大中，每次都上报 read
                    reportRead();
                } else {
                    // 未放大时，到达间隔后只上报一次 read
                    if (!reportedRead && readTimeoutReached) {
                        reportRead();
                        reportedRead = true;
                    }
                }

                // Only the runnable still stored in scrollPollTask reposts itself. A loop replaced
                // by startReadTracking or cleared by stopReadTracking therefore ends here, even if
                // it was already running.
                if (scrollPollTask == this) {
                    mainHandler.postDelayed(this, interval);
                }
            }
        };

        mainHandler.postDelayed(scrollPollTask, getReportInterval());
    }

    /**
     * Ascending zero-based page index, so the coordinates list pages in page order.
     */
    private static int comparePageIndex(PageRect a, PageRect b) {
        return Integer.compare(a.pageIndex, b.pageIndex);
    }

    private void stopReadTracking() {
        if (scrollPollTask != null) {
            mainHandler.removeCallbacks(scrollPollTask);
            scrollPollTask = null;
        }
    }

    /**
     * On denial, resetting the touch mode drops the sound tool. The required-permissions dialog
     * appears only when shouldShowRequestPermissionRationale returns false.
     */
    private void onRecordAudioPermissionResult(Boolean bool) {
        if (!bool) {
            // denied
            pdfViewCtrl.resetTouchMode();
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), "android.permission.RECORD_AUDIO"))
                showPermissionsRequiredDialog();
        }
    }

    /**
     * Logs an analytics event carrying the file name, then opens the paragraph translation dialog
     * for the selected text.
     */
    private void showTranslateParagraph(String text) {
        KitLog.info("BririZo", "translateListener 段落翻译 ：" + text);
        Map<String, Object> map = new HashMap<>();
        map.put("detail", fileName);
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guidePdfGuidetranslation, "指南PDF页-翻译指南点击", map);
        TranslateParagraphDialogFragment.newInstance(text).show(getChildFragmentManager(), "translateParagraphDialog");
    }

    /**
     * Forwards the tool change to the toolbar state. Picking the sound tool without microphone
     * permission asks for it, and the answer goes to onRecordAudioPermissionResult.
     */
    private void onAnnotationChanged(AnnotToolType type) {
        toolbarState.onAnnotationChanged(type);
        if (type == AnnotToolType.SOUND && !hasPermission("android.permission.RECORD_AUDIO")) {
            permissionLauncher.launch("android.permission.RECORD_AUDIO", this::onRecordAudioPermissionResult);
        }
    }

    /**
     * Looks up the first word of a selection. It takes the text before the first space when that
     * space is not the first character, trims it with trimSymbols, converts it when
     * needsConversion says so, and cuts it at a line break. Only a word made purely of ASCII
     * letters after removing punctuation is searched. 'Hello, world' starts from 'Hello,', while
     * 'abc123' is dropped because of its digits.
     */
    private void lookupWord(String text) {
        String word = TextFormatUtil.trimSymbols(text.indexOf(" ") > 0 ? text.substring(0, text.indexOf(" ")) : text);
        if (TextFormatUtil.needsConversion(word)) {
            word = TextFormatUtil.convert(word);
        }
        if (word.contains("\n")) {
            word = word.substring(0, word.indexOf("\n"));
        }
        if (!TextUtils.isEmpty(word)) {
            String letters = word.replaceAll("\\p{Punct}", "");
            if (letters.matches("[a-zA-Z]+")) {
                String keyword = letters.trim();
                AnalyticsEvents.trackEvent(AnalyticsEvents.pdfGetWordClick, "G-pdf-实际取词点击");
                WordSearchTask.WordSearchListener listener = new WordSearchTask.WordSearchListener() {
                    @Override
                    public void onTaskSuccessListener(ArrayList<DicWordBean> list) {
                        AnalyticsEvents.trackEvent(AnalyticsKeys.WORD_LOOKUP_SUCCESS, "G-pdf-取词成功点击");
                        // An empty result still shows the popup, with the searched word as its
                        // only title. An open popup is updated in place rather than shown again.
                        DicWordBean wordBean = new DicWordBean();
                        if (list != null && list.size() > 0) {
                            wordBean = list.get(0);
                        } else {
                            wordBean.title = keyword;
                        }
                        if (loadingHelper.popup != null && loadingHelper.popup.isShowing()) {
                            loadingHelper.update(CPDFDocumentFragment.this.getView(), wordBean, false, 0, 0);
                        } else {
                            loadingHelper.show(CPDFDocumentFragment.this.getView(), wordBean, false, 0, 0);
                        }
                    }
                };
                // Cancelling the previous task keeps a slower, older lookup from overwriting the
                // popup of the newer word.
                if (translateTask != null) {
                    translateTask.cancel(true);
                }
                translateTask = new WordSearchTask(getContext(), letters.trim(), listener);
                translateTask.execute(new String[0]);
            }
        }
    }

    /**
     * Shows the style dialog for the selected text or image area.
     */
    @SensorsDataInstrumented
    private void onEditPropertyClick(View v) {
        // Select-area type 1 maps to text editing and 2 to image editing; any other type only
        // records the click. The context menu listener has to be a PdfMenuHost with a selection,
        // because the style binder works on its selection and page view. The menu is closed once
        // the dialog is shown.
        EditMode edit = EditMode.UNKNOWN;
        int type = pdfViewCtrl.getCPdfReaderView().getSelectAreaType();
        if (type == 1)
            edit = EditMode.EDIT_TEXT;
        if (type == 2)
            edit = EditMode.EDIT_IMAGE;
        if (edit != EditMode.UNKNOWN) {
            PdfMenuHost listener = (PdfMenuHost) pdfViewCtrl
                    .getCPdfReaderView()
                    .getContextMenuShowListener();
            if (listener == null || listener.getSelectArea() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            EditStyleBinder binder =
                    new EditStyleBinder(listener.getEditSelection(), listener.getPageView());
            CStyleDialogFragment dialogFragment =
                    CStyleDialogFragment.newInstance(binder.getStyle(edit));
            binder.bindDialog(dialogFragment);
            binder.bindReaderView(dialogFragment, pdfViewCtrl.getCPdfReaderView());
            dialogFragment.show(getChildFragmentManager(), "textPropertyDialogFragment");
            listener.dismissContextMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uploads the exported XFDF at myXfdfFileName under fileId and this.fileName; userFileName is
     * only logged. A missing file returns without a request, and results are only logged.
     */
    private void uploadXfdfFile(String userFileName, String myXfdfFileName) {
        Map<String, Object> map = new HashMap<>();
        map.put("file_id", fileId);
        LogUtil.logInfo("摘录笔记", "--> uploadXfdfFile 上传xfdf注释文件 注释文件名 fileName = " + userFileName);
        LogUtil.logInfo("摘录笔记", "--> uploadXfdfFile 上传xfdf注释文件 附件名 mFileName = " + this.fileName);
        map.put("file_name", this.fileName);
        // 单文件
        File file = new File(myXfdfFileName);
        if (!file.exists()) {
            LogUtil.logInfo("注释操作", "xfdf注释文件不存在");
            return;
        }
        apiService.uploadFile(
                        map,
                        file
                )
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<Object>>() {
                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        LogUtil.logInfo("注释操作", "--> CPDFFragment uploadFile onSuccess - " + objectResult.getSuccess());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("注释操作", "--> CPDFFragment uploadFile onError - e = " + e);
                    }
                });
    }

    /**
     * The order matters. initPdfView sets the configuration, registers annotation and form helpers
     * and creates paint before initEditToolbar uses it. applyConfiguration runs after all toolbars
     * exist, and the listener is told last, once everything is ready.
     */
    private void onDocumentOpened() {
        initPdfView();
        initToolbar();
        initSearchToolbar();
        initAnnotationToolbar();
        initFormToolbar();
        initEditToolbar();
        initSignatureViews();
        applyConfiguration();
        requestStoragePermissions();
        if (viewCtrlListener != null) {
            viewCtrlListener.onViewCtrlInitialized(pdfViewCtrl);
        }
    }

    /**
     * Only reacts while the ink controls are visible and a non-ink type is chosen, so the toolbar
     * state can switch away from ink.
     */
    private void onAnnotTypeChanged(CPDFAnnotation.Type type) {
        if (type != CPDFAnnotation.Type.INK && inkCtrlView.getVisibility() == View.VISIBLE) {
            toolbarState.onAnnotTypeSelected(type);
        }
    }

    /**
     * Runs for each annotation the reader adds. The title is the user's nickname or, when that is
     * empty, the configured author, and it is set before updateAp. Highlights are also turned into
     * pick-note JSON. New list box, combo box and push button widgets open their option or action
     * dialogs at once.
     */
    private void onAnnotAdded(CPDFPageView cPDFPageView, CPDFBaseAnnotImpl cPDFBaseAnnotImpl) {
        KitLog.debug("BririZo", "Add Annot Callback- type:" + cPDFBaseAnnotImpl.getAnnotType().name());
        CPDFAnnotation annotation = cPDFBaseAnnotImpl.onGetAnnotation();
        if (!TextUtils.isEmpty(AppApplication.getUserNick()))
            annotation.setTitle(AppApplication.getUserNick());
        else
            annotation.setTitle(configuration.annotationsConfig.annotationAuthor);
        annotation.updateAp();

        if (annotation.getType() == CPDFAnnotation.Type.HIGHLIGHT) {
            // 保存摘录笔记选中的文字和坐标
            getAnnotationInfo(pdfViewCtrl, (CPDFHighlightAnnotation) annotation);
        }

        KitLog.debug("BririZo", "Add Annot Callback- setTitle:" + annotation.getTitle());
        if (cPDFBaseAnnotImpl instanceof CPDFListboxWidgetImpl) {
            new FormWidgetDialogs()
                    .showListBoxOptions(
                            getChildFragmentManager(),
                            cPDFBaseAnnotImpl,
                            cPDFPageView,
                            false);
        } else if (cPDFBaseAnnotImpl instanceof CPDFComboboxWidgetImpl) {
            new FormWidgetDialogs()
                    .showComboBoxOptions(
                            getChildFragmentManager(),
                            cPDFBaseAnnotImpl,
                            cPDFPageView,
                            true);
        } else if (cPDFBaseAnnotImpl instanceof CPDFPushbuttonWidgetImpl) {
            new FormWidgetDialogs()
                    .showPushButtonAction(
                            getChildFragmentManager(),
                            pdfViewCtrl.getCPdfReaderView(),
                            cPDFBaseAnnotImpl,
                            cPDFPageView);
        }
    }

    /**
     * Undoes onSearchClick. A positive editLoadType means edit mode was on, so editing restarts
     * with that load type and undo/redo is refreshed. The main toolbar returns, and in JALDETRO
     * view mode the bottom tools slide back.
     */
    private void onExitSearch() {
        if (editLoadType > 0) {
            CPDFEditManager editManager =
                    pdfViewCtrl.getCPdfReaderView().getEditManager();
            if (!editManager.isEditMode()) {
                editManager.enable();
                editManager.beginEdit(editLoadType);
            }
            editToolbar.updateUndoRedo();
        }
        pdfToolBar.setVisibility(View.VISIBLE);
        searchToolbar.setVisibility(View.GONE);
        if (pdfViewCtrl.getCPdfReaderView().getViewMode() == CPDFReaderView.ViewMode.JALDETRO) {
            toolbarState.animator.slideUpIn(bottomToolContainer);
            toolbarState.showView(bottomToolContainer);
        }
        blockView.setVisibility(View.GONE);
    }

    /**
     * The list dialog's refresh runs verification again, so the status view reflects changes made
     * in the dialog.
     */
    @SensorsDataInstrumented
    private void onSignDetailsClick(View v) {
        CPDFCertDigitalSignListDialog signListDialog =
                CPDFCertDigitalSignListDialog.newInstance();
        signListDialog.initWithPDFView(pdfViewCtrl);
        signListDialog.setRefreshListener(this::verifyDocumentSignatures);
        signListDialog.show(getChildFragmentManager(), "signListDialog");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs verification on demand from the signature toolbar.
     */
    @SensorsDataInstrumented
    private void onVerifySignClick(View v) {
        verifyDocumentSignatures();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // The callback may have been disabled by an earlier back press, so it is re-enabled
        // before being invoked directly.
        backPressCallback.setEnabled(true);
        backPressCallback.handleOnBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stores the edit load type (0 when not editing) for onExitSearch, leaves edit mode and shows
     * search. JALDETRO view mode gets search-and-replace, with the bottom tools sliding out and
     * hidden after 200 ms; every other mode gets plain search. The back callback is enabled so
     * that back closes search.
     */
    @SensorsDataInstrumented
    private void onSearchClick(View v) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.pdfSearchClick, "G-pdf-检索点击");

        if (pdfViewCtrl.getCPdfReaderView().getEditManager().isEditMode())
            editLoadType = pdfViewCtrl.getCPdfReaderView().getLoadType();
        else
            editLoadType = 0;

        pdfViewCtrl.exitEditMode();
        pdfToolBar.setVisibility(View.GONE);
        CSearchReplaceToolbar.ViewType mode = CSearchReplaceToolbar.ViewType.SearchReplace;
        if (pdfViewCtrl.getCPdfReaderView().getViewMode() == CPDFReaderView.ViewMode.JALDETRO)
            mode = CSearchReplaceToolbar.ViewType.SearchReplace;
        else
            mode = CSearchReplaceToolbar.ViewType.Search;
        backPressCallback.setEnabled(true);
        searchToolbar.setViewType(mode);
        searchToolbar.setVisibility(View.VISIBLE);
        searchToolbar.showKeyboard();
        if (mode == CSearchReplaceToolbar.ViewType.SearchReplace) {
            toolbarState.animator.slideDownOut(bottomToolContainer);
            toolbarState.animator.hideAfter(bottomToolContainer, 200);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * VIP users save straight to the cloud drive. Others go to the VIP center with the guideline
     * id as a long, or 0 when it is empty.
     */
    @SensorsDataInstrumented
    private void onTransferClick(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("detail_from", "pdf");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailTransferToComputericonClick, "指南正文页-传输到电脑icon点击", map);
        boolean isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false);
        LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment 传输到电脑 isVipUser = " + isVipUser);
        if (isVipUser) {
            doCloudV2Save();
        } else {
            if (TextUtils.isEmpty(guidelineId)) {
                VipCenterActivity.launchWithExtras(requireContext(), 0L, subtype, "", "同步到指南云盘", "指南PDF页");
            } else {
                VipCenterActivity.launchWithExtras(requireContext(), Long.valueOf(guidelineId), subtype, "", "同步到指南云盘", "指南PDF页");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Completion callback for reopening after a pick; it turns the edit toolbar off.
     */
    private void disableEditMode() {
        editToolbar.setEditMode(false);
    }

    /**
     * Opens a newly picked document in the same view; a null Uri does nothing. Editing and the
     * context menu are closed, and every toolbar returns to the configured initial mode before the
     * new Uri opens without a password.
     */
    private void onDocumentPicked(Uri uri) {
        if (uri != null) {
            CPDFReaderView readerView = pdfViewCtrl.getCPdfReaderView();
            if (readerView != null && readerView.getEditManager() != null)
                readerView.getEditManager().endEdit();
            if (readerView != null && readerView.getContextMenuShowListener() != null)
                readerView.getContextMenuShowListener().dismissContextMenu();
            documentUri = uri;
            UriUtil.takeUriPermission(getContext(), uri);
            pdfViewCtrl.resetTouchMode();
            formToolbar.reset();
            editToolbar.resetStatus();
            signatureToolbar.reset();
            setPreviewMode(configuration.modeConfig.initialViewMode);
            toolbarState.onModeChanged(configuration.modeConfig.initialViewMode);
            toolbarState.hideView(signStatusView);
            pdfViewCtrl.openUri(uri, null, this::disableEditMode);
        }
    }

    private static void onPermissionsResult(Map<String, Boolean> map) {}

    /**
     * Opens the cloud drive main screen with cloudSelectIndex 2 and gotoGuidePage set.
     */
    @SensorsDataInstrumented
    private void onCloudSeeClick(View view) {
        cloudPopup.dismiss();

        Intent intent = new Intent(getContext(), CloudV2MainActivity.class);
        intent.putExtra("cloudSelectIndex", 2);
        intent.putExtra("gotoGuidePage", true);
        getContext().startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismiss listener of the cloud popup; it undoes the 0.7 dimming.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Dismisses the popup and copies a fixed text to the clipboard.
     */
    @SensorsDataInstrumented
    private void onCloudCopyClick(View view) {
        cloudPopup.dismiss();
        copyToClipboard("docs.example/cloud");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onViewSettingsClick(View v) {
        showViewSettings(pdfViewCtrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void applyConfiguration() {
        ConfigApplier.getInstance().apply(this, configuration);
    }

    /**
     * Public entry for drawing chunk-position boxes on one page; it does the same work
     * onLoadComplete does for its arguments. Any exception, for example from malformed JSON, is
     * caught and logged, and nothing is drawn.
     */
    public void applyHighlightFromAIData(String chunkPositionJsonStr, int pageIndex) {
        LogUtil.logInfo("AI大纲", "--> CPDFFragment applyHighlightFromAIData chunkPositionJsonStr = " + chunkPositionJsonStr + ", pageIndex = " + pageIndex);
        try {
            ReaderView readerView = pdfViewCtrl.getCPdfReaderView();

            //  pdf page表示真实pdf页面 review page则认为是view页面，缩放对应也是pdfpage；
            CPDFPage pdfPage = readerView.getPDFDocument().pageAtIndex(pageIndex);
            int gvOfRow = DeviceUtil.getScreenWidth(getContext());
            RectF localRect = pdfPage.getSize();

            // The reference view size is the screen width by the height that keeps the page's
            // aspect ratio. A 1080-pixel screen and a 612x792 page give 1080x1397.6.
            RectF rect2 = new RectF(0, 0, gvOfRow, gvOfRow / localRect.width() * localRect.height());
            float pageOriginX = (float) (pdfPage.getBounds().left);
            float pageOriginY = (float) (pdfPage.getBounds().bottom);
            Map<Integer, List<RectF>> displayPageRectangles = parseJsonToMap(chunkPositionJsonStr, pdfPage, pageOriginX, pageOriginY, localRect.height(), rect2);

            readerView.setDisplayPageRectangles(displayPageRectangles);
            readerView.setDisplayPageIndex(pageIndex);

            LogUtil.logInfo("AI大纲", "--> CPDFFragment applyHighlightFromAIData 高亮画框已应用");

        } catch (Exception e) {
            LogUtil.logDebug("AI大纲", "---> applyHighlightFromAIData error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the context menu and clears the selection on the child that shows the current page.
     * Nothing happens when there is no menu listener.
     */
    public void cancelSelections() {
        CPDFReaderView pdfReader = pdfViewCtrl.getCPdfReaderView();
        if (pdfReader != null) {
            if (pdfReader.getContextMenuShowListener() != null) {
                pdfReader.getContextMenuShowListener().dismissContextMenu();
                for (int i = 0; i < pdfReader.getChildCount(); i++) {
                    View child = pdfReader.getChildAt(i);
                    if (child instanceof CPDFPageView
                            && ((PageView) child).getPageNum() == pdfViewCtrl.currentPageIndex) {
                        ((CPDFPageView) child).cancelSelections();
                    }
                }
            }
        }

    }

    /**
     * Requests storage permissions once the document is open. The result handler does nothing with
     * the answer.
     */
    protected void requestStoragePermissions() {
        multiplePermissionLauncher.launch(CPermissionFragment.STORAGE_PERMISSIONS, CPDFDocumentFragment::onPermissionsResult);
    }

    /**
     * The app's external documents directory. The XFDF file goes in its xfdf subfolder.
     */
    protected File getXfdfDirectory() {
        return getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * Takes the configuration from the arguments, using the typed getSerializable on Android 13
     * and later. When it is absent, the bundled default JSON is used. It has to run before
     * onCreateView applies the theme, which is derived from it.
     */
    protected void initConfiguration() {
        if (getArguments() != null && getArguments().containsKey("extra_configuration")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                configuration = getArguments().getSerializable("extra_configuration", PdfConfiguration.class);
            } else {
                configuration = (PdfConfiguration) getArguments().getSerializable("extra_configuration");
            }
        }
        if (configuration == null) {
            configuration = ConfigReader.readFromAssets(getContext(), "tools_default_configuration.json");
        }
    }

    /**
     * Shows a saved pick note. It parses the note JSON and converts its rect with the stored
     * pageHeight, then into view coordinates for the page given by the note. It then jumps there
     * with the rect highlighted and posts PickNoteEvent(false). The page value is used directly as
     * the page index.
     */
    public void receiveDataFromPickNoteDialog(String annotationJson) {
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment receiveDataFromPickNoteDialog annotationJson = " + annotationJson);
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment receiveDataFromPickNoteDialog mPageHeight = " + pageHeight);
        Gson gson = new Gson();
        // 解析 JSON 字符串
        PickNoteBean xfdfJsonBean = gson.fromJson(annotationJson, PickNoteBean.class);

        int pageNumber = xfdfJsonBean.getPage();
        LogUtil.logInfo("摘录笔记", "--> CPDFFragment receiveDataFromPickNoteDialog pageIndex = " + pageNumber);

        CoordinateConverter converter = new CoordinateConverter(pageHeight);
        RectF rectF = converter.convertRect(xfdfJsonBean.getRect());

        CPDFReaderView readerView = pdfViewCtrl.getCPdfReaderView();
        CPDFPage pdfPage = readerView.getPDFDocument().pageAtIndex(pageNumber);
        RectF reviewPageRect = readerView.getPageSize(pageNumber);
        RectF convertRectF = pdfPage.convertRectFromPage(readerView.isCropMode(), reviewPageRect.width(), reviewPageRect.height(), rectF);
        readerView.setDisplayPageIndex(pageNumber, new RectF[]{convertRectF});
        readerView.invalidateAllChildren();

        EventBus.getDefault()
                .post(new PickNoteEvent(false));
    }

    /**
     * Takes zero-based indices and reports 1-based pages. A jump from index 4 to 9 reports pages 5
     * to 10 at a single timestamp.
     */
    public void reportJump(int oldIndex, int newIndex) {
        long ts = System.currentTimeMillis() / 1000;
        // 跳转事件：传入原页起始和目标页结束（从1开始）
        getVisibleScreenTextInfo("jump", null, ts, ts, oldIndex + 1, newIndex + 1);
    }

    /**
     * Ties the annotation toolbar and the ink controls to the view controller and the child
     * fragment manager. Tool changes are routed to onAnnotationChanged.
     */
    protected void initAnnotationToolbar() {
        annotationToolbar.initWithPDFView(pdfViewCtrl);
        annotationToolbar.setFragmentManager(getChildFragmentManager());
        annotationToolbar.setAnnotationChangeListener(this::onAnnotationChanged);
        inkCtrlView.initWithPDFView(pdfViewCtrl);
        inkCtrlView.setFragmentManager(getChildFragmentManager());
    }

    /**
     * A non-empty file_path wins. Otherwise a file_uri is opened after UriUtil.takeUriPermission.
     * documentPath or documentUri records the choice. With no arguments, or neither key, nothing
     * opens and the callback never runs.
     */
    protected void openDocument(CPDFViewCtrl.OnOpenCallback callback) {
        if (getArguments() != null) {
            String password = getArguments().getString("file_password");
            if (!TextUtils.isEmpty(getArguments().getString("file_path"))) {
                documentPath = getArguments().getString("file_path");
                pdfViewCtrl.openPath(documentPath, password, callback);
            } else if (getArguments().getParcelable("file_uri") != null) {
                Uri uri = getArguments().getParcelable("file_uri");
                UriUtil.takeUriPermission(getContext(), uri);
                documentUri = uri;
                pdfViewCtrl.openUri(uri, password, callback);
            }
        }
    }

    /**
     * Starts with the edit toolbar off and configures the edit manager. Screenshots get a
     * transparent fill with an accent dashed border (8 on, 4 off). The preview paint comes from
     * initPdfView, and page rectangles use fill alpha 0 and border width 2.
     */
    protected void initEditToolbar() {
        if (pdfViewCtrl == null || pdfViewCtrl.getCPdfReaderView() == null) return;
        editToolbar.initWithPDFView(pdfViewCtrl);
        editToolbar.setEditMode(false);
        CPDFEditConfig buildCPDFEditConfig =
                pdfViewCtrl
                        .getCPdfReaderView()
                        .getEditManager()
                        .getEditConfigBuilder()
                        .setScreenshotRectColor(Color.TRANSPARENT)
                        .setScreenshotBorderColor(
                                ContextCompat.getColor(getContext(),
                                        cn.dorvebex.guideline.android.R.color.tools_color_accent))
                        .setScreenshotBorderDash(new float[]{8, 4})
                        .setFormPreviewPaint(paint)
                        .setDisplayPageRectFillAlpha(0)
                        .setDisplayPageRectBorderWidth(2)
                        .build();
        pdfViewCtrl
                .getCPdfReaderView()
                .getEditManager()
                .updateEditConfig(buildCPDFEditConfig);
        editToolbar.setEditPropertyBtnClickListener(this::onEditPropertyClick);
    }

    protected void initFormToolbar() {
        formToolbar.initWithPDFView(pdfViewCtrl);
        formToolbar.setFragmentManager(getChildFragmentManager());
    }

    /**
     * It has to be set before the document finishes opening; onDocumentOpened only reads it once.
     */
    public void setViewCtrlListener(ViewCtrlListener viewCtrlListener) {
        this.viewCtrlListener = viewCtrlListener;
    }

    /**
     * Switches between viewer, annotation and edit mode. If the app preference says the PDF was
     * opened from translate, every request becomes Viewer. Focus, the menu, and the form and
     * signature tools are reset, and the mode is stored for signature widgets before the view mode
     * changes. Edit sets JALDETRO and starts editing with load type 3 when not already editing.
     * Other modes leave edit mode first, and a screenshot touch mode in JALDETRO goes back to
     * EDIT. Modes other than Viewer and Annotation keep the current view mode.
     */
    public void setPreviewMode(PreviewMode mode) {
        if (pdfViewCtrl.getCPdfReaderView() == null) return;

        if (ConfigPreferences.appConfig.getString("pdf_open_from", "").equals("translate")) {
            mode = PreviewMode.Viewer;
        }
        CPDFReaderView cPDFReaderView = pdfViewCtrl.getCPdfReaderView();
        cPDFReaderView.removeAllAnnotFocus();
        IContextMenuShowListener contextMenuShowListener =
                cPDFReaderView.getContextMenuShowListener();
        if (contextMenuShowListener != null) {
            contextMenuShowListener.dismissContextMenu();
        }
        toolbarState.onModeChanged(mode);
        pdfToolBar.selectMode(mode);
        formToolbar.reset();
        signatureToolbar.reset();
        applyModeToolbar(pdfViewCtrl, mode);
        SignatureWidgetImpl.currentMode = mode;
        CPDFEditManager editManager = cPDFReaderView.getEditManager();
        if (mode == PreviewMode.Edit) {

            cPDFReaderView.setViewMode(CPDFReaderView.ViewMode.JALDETRO);

            if (editManager != null && !editManager.isEditMode()) {
                editManager.enable();
                editManager.beginEdit(3);
            }
        } else {
            if (cPDFReaderView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT
                    && cPDFReaderView.getViewMode() == CPDFReaderView.ViewMode.JALDETRO) {
                cPDFReaderView.setTouchMode(CPDFReaderView.TouchMode.EDIT);
            }

            pdfViewCtrl.exitEditMode();
            switch (mode) {
                case Viewer:
                    pdfViewCtrl
                            .getCPdfReaderView()
                            .setViewMode(CPDFReaderView.ViewMode.VIEW);
                    break;
                case Annotation:
                    pdfViewCtrl
                            .getCPdfReaderView()
                            .setViewMode(CPDFReaderView.ViewMode.ANNOT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the configuration, turns off the minimum scale, registers helpers, prepares the
     * accent paint and stores the current page height. It also installs the scroll, annotation and
     * load callbacks that drive reporting.
     */
    protected void initPdfView() {
        pdfViewCtrl.setCPDFConfiguration(configuration);
        pdfViewCtrl.getCPdfReaderView().setMinScaleEnable(false);
        registerAnnotHelpers(pdfViewCtrl);
        registerFormHelpers(pdfViewCtrl);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), cn.dorvebex.guideline.android.R.color.tools_color_accent_50));
        pageHeight = pdfViewCtrl.getCPdfReaderView().getPDFDocument().pageAtIndex(pdfViewCtrl.currentPageIndex).getSize().height();
        pdfViewCtrl.addAnnotTypeListener(this::onAnnotTypeChanged);
        pdfViewCtrl.addReaderViewCallback(new ReaderViewCallback() {
            // Closes a scroll session. When onScrolling opened one, a slide record covers its
            // start time to now and its first page to the page now shown, both 1-based. The
            // session then resets, and read tracking restarts even when no session was open.
            @Override
            public void onEndScroll() {
                super.onEndScroll();
                searchToolbar.refreshLayout();
                editToolbar.updateUndoRedo();
                // report the slide when scrolling ends, then restart read tracking
                if (sessionStartTime > 0) {
                    CPDFViewCtrl v = pdfViewCtrl;
                    if (v != null) {
                        ReaderView rv = v.getCPdfReaderView();
                        if (rv != null) {
                            int endPageNum = rv.getPageNum() + 1; // from 1
                            long ts = System.currentTimeMillis() / 1000;
                            // 报告slide：传入原页起始和目标页结束（从1开始）
                            getVisibleScreenTextInfo("slide", null, sessionStartTime, ts, lastPageIndex, endPageNum);
                        }
                        sessionStartTime = 0;
                        lastPageIndex = 0;
                    }
                }
                startReadTracking();
            }

            // Moving to another child page counts as activity and restarts the quiet period.
            @Override
            public void onMoveToChild(int i) {
                resetReadTimer();
            }

            // Only the first callback of a session records its start time and page. Every callback
            // restarts the quiet period.
            @Override
            public void onScrolling() {
                if (sessionStartTime == 0) {
                    sessionStartTime = System.currentTimeMillis() / 1000;
                    CPDFViewCtrl v = pdfViewCtrl;
                    if (v != null) {
                        ReaderView rv = v.getCPdfReaderView();
                        if (rv != null) {
                            lastPageIndex = rv.getPageNum() + 1; // from 1
                        }
                    }
                }
                resetReadTimer();

            }

            @Override
            public void onTapMainDocArea() {}
        });
        pdfViewCtrl
                .getCPdfReaderView()
                .setPdfAddAnnotCallback(this::onAnnotAdded);

        pdfViewCtrl
                .getCPdfReaderView()
                .setDocumentStatusCallback(new IDocumentStatusCallback() {
                    // Result of the translate menu. Status 1 closes any open search and shows the
                    // paragraph translation; any other status looks up the first word.
                    private void handleStatus(int status, String s) {
                        if (status == 1) {
                            if (searchToolbar.getVisibility() == View.VISIBLE) {
                                searchToolbar.exitSearch();
                                backPressCallback.setEnabled(true);
                            }
                            showTranslateParagraph(s);
                        } else {
                            lookupWord(s);
                        }

                    }

                    // Runs once the document has loaded. It jumps to file_page_index, defaulting
                    // to the current page, and draws any chunk-position boxes. It installs the
                    // selection-menu listeners except for the clinicalway category, fixes
                    // lastScale as the zoom reference, and starts read tracking and jump
                    // reporting.
                    @Override
                    public void onLoadComplete() {
                        documentLoaded = true;

                        if (getArguments() != null) {
                            int filePageIndex = getArguments().getInt("file_page_index", pdfViewCtrl.getCPdfReaderView().getPageNum());
                            LogUtil.logInfo("AI大纲", "--> onLoadComplete pageIndex: " + filePageIndex);
                            String filePosition = getArguments().getString("file_chunk_position", "");
                            LogUtil.logInfo("AI大纲", "--> CPDFDocumentFragment onLoadComplete chunkPositionJsonStr = " + filePosition);
                            if (TextUtils.isEmpty(filePosition)) {
                                pdfViewCtrl.getCPdfReaderView().setDisplayPageIndex(filePageIndex);
                            } else {
                                try {
                                    ReaderView readerView = pdfViewCtrl.getCPdfReaderView();

                                    //  pdf page表示真实pdf页面 review page则认为是view页面，缩放对应也是pdfpage；
                                    CPDFPage pdfPage = readerView.getPDFDocument().pageAtIndex(filePageIndex);
                                    int gvOfRow = DeviceUtil.getScreenWidth(getContext());
                                    RectF localRect = pdfPage.getSize();

                                    // Uses the same screen-width reference size as
                                    // applyHighlightFromAIData. If anything here throws, the page
                                    // jump is skipped as well.
                                    RectF rect2 = new RectF(0, 0, gvOfRow, gvOfRow / localRect.width() * localRect.height());

                                    float pageOriginX = (float) (pdfPage.getBounds().left);
                                    float pageOriginY = (float) (pdfPage.getBounds().bottom);
                                    Map<Integer, List<RectF>> resultMap = parseJsonToMap(filePosition, pdfPage, pageOriginX, pageOriginY, localRect.height(), rect2);

                                    pdfViewCtrl
                                            .getCPdfReaderView()
                                            .setDisplayPageRectangles(resultMap);
                                    pdfViewCtrl.getCPdfReaderView().setDisplayPageIndex(filePageIndex);
                                } catch (Exception e) {
                                    LogUtil.logDebug("高亮画框", "Position array convert error: " + e);
                                }
                            }
                        }
                        if (!category.equals("clinicalway")) {
                            SelectContentMenuProvider provider = CPDFDocumentFragment.this.menuProvider;
                            if (provider != null) {
                                provider.setTranslateListener((event, result) -> handleStatus(event, result));
                                provider.setAnnotListener(new SelectContentMenuProvider.AnnotListener() {

                                    // Export without highlighting. Below Android 13 it needs
                                    // READ_EXTERNAL_STORAGE, on exactly Android 13 it needs
                                    // READ_MEDIA_IMAGES, and newer versions skip the check. A
                                    // missing permission is requested with code 1, and
                                    // onRequestPermissionsResult finishes the export. Otherwise
                                    // all annotations are exported to xfdfPath and uploaded.
                                    @Override
                                    public void onDone() {
                                        LogUtil.logInfo("注释操作", "--> CPDFFragment exportAnnotations 无参 导出注释 XFDF_PATH = " + xfdfPath);
                                        int sdkVersion = Build.VERSION.SDK_INT;
                                        if (sdkVersion < Build.VERSION_CODES.TIRAMISU &&
                                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            // 我们需要为该应用程序授予权限
                                            requestPermissions(new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                            }, 1);
                                        } else if (sdkVersion == Build.VERSION_CODES.TIRAMISU &&
                                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                            // 我们需要为该应用程序授予权限
                                            requestPermissions(new String[]{
                                                    Manifest.permission.READ_MEDIA_IMAGES
                                            }, 1);
                                        } else {
                                            pdfViewCtrl.getCPdfReaderView().getPDFDocument().exportAnnotations(xfdfPath, xfdfCacheDir.getAbsolutePath());

                                            LogUtil.logInfo("注释操作", "--> CPDFFragment 导出注释 XFDF_PATH = " + xfdfPath);
                                            uploadXfdfFile(xfdfName, xfdfPath);
                                        }
                                    }

                                    // Only HIGHLIGHT acts, after the page view and function type
                                    // are stored for onRequestPermissionsResult. With permission,
                                    // the selection is highlighted, all annotations are exported
                                    // and uploaded, and non-empty selected text becomes a pick
                                    // note with line breaks turned into spaces. On Android 13
                                    // without READ_MEDIA_IMAGES, the context menu closes before
                                    // the request.
                                    @Override
                                    public void onAnnotAction(PdfMenuHost listener, CPDFPageView pageView, CPDFPageView.SelectFuncType funcType, String selectedText) {
                                        LogUtil.logInfo("注释操作", "--> CPDFFragment exportAnnotations 高亮 导出注释 funcType = " + funcType + " , XFDF_PATH = " + xfdfPath + " , selectedText = " + selectedText);
                                        selectPageView = pageView;
                                        selectFuncType = funcType;
                                        if (funcType == CPDFPageView.SelectFuncType.HIGHLIGHT) {
                                            int sdkVersion = Build.VERSION.SDK_INT;
                                            if (sdkVersion < Build.VERSION_CODES.TIRAMISU &&
                                                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                // 我们需要为该应用程序授予权限
                                                requestPermissions(new String[]{
                                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                                }, 1);
                                            } else if (sdkVersion == Build.VERSION_CODES.TIRAMISU &&
                                                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                                // 我们需要为该应用程序授予权限
                                                listener.dismissContextMenu();
                                                requestPermissions(new String[]{
                                                        Manifest.permission.READ_MEDIA_IMAGES
                                                }, 1);
                                            } else {
                                                pageView.operateSelections(CPDFPageView.SelectFuncType.HIGHLIGHT);
                                                pdfViewCtrl.getCPdfReaderView().getPDFDocument().exportAnnotations(xfdfPath, xfdfCacheDir.getAbsolutePath());

                                                LogUtil.logInfo("注释操作", "--> CPDFFragment 有参 导出注释 XFDF_PATH = " + xfdfPath);
                                                uploadXfdfFile(xfdfName, xfdfPath);

                                                LogUtil.logInfo("摘录笔记", "--> CPDFFragment onLoadComplete selectedText = " + selectedText);
                                                LogUtil.logInfo("摘录笔记", "--> CPDFFragment onLoadComplete selectedText.length() = " + selectedText.length());
                                                if (!TextUtils.isEmpty(selectedText)) {
                                                    LogUtil.logInfo("摘录笔记", "--> CPDFFragment onLoadComplete 添加摘录笔记 ---");
                                                    addPickNote(replaceNewLinesWithSpace(selectedText));
                                                }
                                            }

                                        }
                                    }
                                });
                                // Tracked menu actions such as copy, share or note are reported at
                                // once with their content.
                                provider.setTrackListener((event, result) -> onActionType(event, result));
                            }
                        }

                        // The scale at load becomes the zoom reference for isZoomedIn and for the
                        // reported status.
                        ReaderView readerView = pdfViewCtrl.getCPdfReaderView();
                        if (readerView != null)
                            lastScale = readerView.getScale();
                        startReadTracking();
                        pdfViewCtrl.setOnGotoPageActionListener((action, content) -> onGotoPageAction(action, content));

                    }

                    private void onActionType(String action, String content) {
                        LogUtil.logInfo("屏幕内容", "--> CPDFFragment onActionType type = " + action + ", content = " + content);
                        reportActionNow(action, content);
                    }

                    @Override
                    public void onLoadFailed() {

                    }

                    @Override
                    public void onLoading() {

                    }

                    // A jump whose content is a number reports that number as the end page and the
                    // current page plus one as the start. Non-numeric content reports the current
                    // page only. Other actions go through reportActionNow with their content.
                    private void onGotoPageAction(String action, String content) {
                        LogUtil.logInfo("屏幕内容", "--> CPDFFragment onGotoPageAction type = " + action + ", content = " + content);
                        if ("jump".equals(action)) {
                            long ts = System.currentTimeMillis() / 1000;
                            try {
                                int targetPage = Integer.parseInt(content);
                                // 跳转事件：页码从1开始，仅目标页（原页为null）
                                getVisibleScreenTextInfo(action, null, ts, ts, -1, targetPage);
                            } catch (NumberFormatException e) {
                                // 解析失败则回退为普通单页事件
                                reportActionInRange(action, null, ts, ts);
                            }
                        } else {
                            reportActionNow(action, content);
                        }
                    }
                });
    }

    /**
     * After a search ends, onExitSearch restores the toolbars and any edit session.
     */
    protected void initSearchToolbar() {

        searchToolbar.initWithPDFView(pdfViewCtrl);
        searchToolbar.setExitSearchListener(this::onExitSearch);

    }

    /**
     * The status view's details button and the toolbar's verify button both lead to
     * verifyDocumentSignatures, either directly or through the list dialog's refresh.
     */
    protected void initSignatureViews() {
        signStatusView.initWithPDFView(pdfViewCtrl);
        signStatusView.getBtnDetails().setOnClickListener(this::onSignDetailsClick);
        signatureToolbar.initWithPDFView(pdfViewCtrl);
        signatureToolbar.getVerifySignButton().setOnClickListener(this::onVerifySignClick);
    }

    /**
     * Adds buttons in the order of the configured actions; unlisted actions are ignored. Transfer
     * is left out when from is CloudComPDFActivity or ClinicalPathPDFActivity. Without a
     * configuration, no buttons are added.
     */
    protected void initToolbar() {
        pdfToolBar.setPreviewModeChangeListener(new PreviewModeChangeHandler(this));
        PdfConfiguration config = configuration;
        if (config != null) {
            for (ToolbarConfig.ToolbarAction action : config.toolbarConfig.actions) {
                switch (action) {
                    case Transfer:
                        if (!from.equals("CloudComPDFActivity") && !from.equals("ClinicalPathPDFActivity")) {
                            pdfToolBar.addMenuButton(cn.dorvebex.guideline.android.R.mipmap.ic_transfer, this::onTransferClick);
                        }
                        break;
                    case Search:
                        pdfToolBar.addMenuButton(cn.dorvebex.guideline.android.R.drawable.tools_ic_search, this::onSearchClick);
                        break;
                    case Back:
                        pdfToolBar.addBackButton(this::onBackClick);
                        break;
                    case Menu:
                        pdfToolBar.addMenuButton(cn.dorvebex.guideline.android.R.drawable.tools_ic_more, this::showMenuPopup);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * An empty or null menu item list returns without a popup, while a null configuration or
     * toolbar config still shows an empty one. The button stays selected while the popup is open
     * and is cleared when it is dismissed.
     */
    @SensorsDataInstrumented
    protected void showMenuPopup(View v) {
        popupMenu = new MenuPopup(getContext());
        PdfConfiguration config = configuration;
        if (config != null) {
            ToolbarConfig toolbarConfig = config.toolbarConfig;
            if (toolbarConfig != null) {
                List<ToolbarConfig.MenuAction> list = toolbarConfig.menuItems;
                if (list != null && list.size() != 0) {
                    v.setSelected(true);
                    for (ToolbarConfig.MenuAction menuAction : list) {
                        switch (menuAction) {
                            case ViewSettings:
                                popupMenu.addItem(cn.dorvebex.guideline.android.R.drawable.tools_ic_preview_settings, cn.dorvebex.guideline.android.R.string.tools_view_setting, this::onViewSettingsClick);
                                break;
                            case ViewInfo:
                                popupMenu.addItem(cn.dorvebex.guideline.android.R.drawable.tools_ic_document_info, cn.dorvebex.guideline.android.R.string.tools_about_info, this::onDocumentInfoClick);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
        }
        popupMenu.setOnDismissListener(() -> clearSelected(v));
        popupMenu.showAsDropDown(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Registers SignatureWidgetImpl for CPDFSignatureWidget after the base form helpers.
     * setPreviewMode keeps its static currentMode in step with the mode.
     */
    @Override
    protected void registerFormHelpers(CPDFViewCtrl cpdfViewCtrl) {
        super.registerFormHelpers(cpdfViewCtrl);
        cpdfViewCtrl
                .getCPdfReaderView()
                .getAnnotImplRegistry()
                .registImpl(CPDFSignatureWidget.class, SignatureWidgetImpl.class);
    }

    /**
     * With signatures, verification runs in the background and the status view appears afterwards.
     * Without signatures, a visible status view slides up and hides.
     */
    protected void verifyDocumentSignatures() {
        CPDFDocument cPDFDocument =
                pdfViewCtrl.getCPdfReaderView().getPDFDocument();
        if (SignVerifier.hasSignatures(cPDFDocument)) {
            TaskExecutor.getInstance().runInBackground(() -> verifySignatures(cPDFDocument));
        } else if (signStatusView.getVisibility() == View.VISIBLE) {
            toolbarState.animator.slideUpOut(signStatusView);
            toolbarState.hideView(signStatusView);
        }
    }

    /**
     * The back callback follows this fragment's lifecycle and handles three cases in order: close
     * search, close the pick-note dialog through the EventBus, or leave. Leaving disables the
     * callback first, so the activity's own back press, called after savePdf succeeds or fails, is
     * not caught here again. addViewHistory runs right after savePdf starts, not from its
     * callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        backPressCallback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (searchToolbar.getVisibility() == View.VISIBLE) {
                            searchToolbar.exitSearch();
                            backPressCallback.setEnabled(true);
                        } else if (DorvebexComPDFActivity.isPDFPickNoteDialogShow) {
                            EventBus.getDefault().post(new PickNoteEvent(false));
                        } else {
                            backPressCallback.setEnabled(false);
                            if (pdfViewCtrl != null) {
                                pdfViewCtrl.savePdf((s, uri) -> {
                                    requireActivity().onBackPressed();
                                }, error -> {
                                    error.printStackTrace();
                                    requireActivity().onBackPressed();
                                });
                            }
                            addViewHistory();
                        }
                    }
                };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    /**
     * A change to landscape or portrait re-lays out the search toolbar so it fits the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            searchToolbar.refreshLayout();
        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            searchToolbar.refreshLayout();
        } else if (getResources().getConfiguration().hardKeyboardHidden
                == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (getResources().getConfiguration().hardKeyboardHidden
                == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    /**
     * Injection comes first so the repositories exist, then the configuration, then its theme,
     * which is applied before inflating so the views pick it up. The view fields are found here,
     * and onViewCreated opens the document later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppComponentHolder.obtain().getAppComponent().inject(this);
        initConfiguration();
        getContext().getTheme().applyStyle(ConfigApplier.getInstance().getThemeId(getContext(), configuration), true);
        View root = inflater.inflate(cn.dorvebex.guideline.android.R.layout.tools_pdf_document_fragment, container, false);
        rootLayout = root.findViewById(cn.dorvebex.guideline.android.R.id.cl_root);
        pdfViewCtrl = root.findViewById(cn.dorvebex.guideline.android.R.id.pdf_view);
        toolContainer = root.findViewById(cn.dorvebex.guideline.android.R.id.fl_tool);
        pdfToolBar = root.findViewById(cn.dorvebex.guideline.android.R.id.pdf_tool_bar);
        searchToolbar = root.findViewById(cn.dorvebex.guideline.android.R.id.search_toolbar_view);
        inkCtrlView = root.findViewById(cn.dorvebex.guideline.android.R.id.ink_ctrl_view);
        signStatusView = root.findViewById(cn.dorvebex.guideline.android.R.id.sign_status_view);
        bottomToolContainer = root.findViewById(cn.dorvebex.guideline.android.R.id.fl_bottom_tool_bar);
        annotationToolbar = root.findViewById(cn.dorvebex.guideline.android.R.id.annotation_tool_bar);
        editToolbar = root.findViewById(cn.dorvebex.guideline.android.R.id.edit_tool_bar);
        formToolbar = root.findViewById(cn.dorvebex.guideline.android.R.id.form_tool_bar);
        signatureToolbar = root.findViewById(cn.dorvebex.guideline.android.R.id.signature_tool_bar);
        blockView = root.findViewById(cn.dorvebex.guideline.android.R.id.block_view);
        loadingHelper = new WordPopup(getContext());
        return root;
    }

    /**
     * Stops tracking, then within one catch-all block releases the word popup, cancels the lookup,
     * hides the keyboard, closes the document and dismisses menus. A failure there skips the rest
     * of that block, but super.onDestroy and the popup and dialog cleanup still run. Clearing the
     * static handler also drops callbacks posted by other instances.
     */
    @Override
    public void onDestroy() {

        documentLoaded = false;
        stopReadTracking();
        try {
            loadingHelper.hide();
            loadingHelper.release();
            loadingHelper = null;
            if (translateTask != null) {
                translateTask.cancel(true);
                translateTask = null;
            }
            ThemeUtil.hideSoftInput(getActivity().getWindow().getDecorView());

            Log.e("BririZo", "CPDFDocumentFragment:onDestroy() document close()");
            if (pdfViewCtrl.getCPdfReaderView().getPDFDocument() != null) {
                pdfViewCtrl.getCPdfReaderView().getPDFDocument().close();
            }
            pdfViewCtrl.getCPdfReaderView().getContextMenuShowListener().dismissContextMenu();
            pdfViewCtrl.getCPdfReaderView().setShowDisplayPageRect(false);

            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();

        if (cloudPopup != null) {
            cloudPopup.dismiss();
            cloudPopup = null;
        }

        if (pendingDialog != null) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
        mainHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Saves the current page under "page" + file name. Names containing 翻译版 save under the name
     * without it, so a translated copy and its original share one position. Nothing is saved while
     * the view controller is missing.
     */
    @Override
    public void onPause() {
        super.onPause();
        fileName = getArguments().getString("file_name", "");
        if (!TextUtils.isEmpty(fileName) && pdfViewCtrl != null) {
            SharedPreferences.Editor page = ConfigPreferences.pdfPage.edit();
            if (fileName.contains("翻译版")) {
                page.putInt("page" + fileName.replace("翻译版", ""), pdfViewCtrl.getCPdfReaderView().getPageNum());
            } else {
                page.putInt("page" + fileName, pdfViewCtrl.getCPdfReaderView().getPageNum());
            }
            page.apply();
        }
    }

    /**
     * Finishes the annotation export for request code 1 once it is granted. It repeats a pending
     * highlight from onAnnotAction, then exports to xfdfPath and uploads; this path adds no pick
     * note. A denial, or a cancelled request with empty results, is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //注释操作
        if (requestCode == 1) {
            // 如果请求被取消，那么 results 就为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //注释操作
                if (selectFuncType == CPDFPageView.SelectFuncType.HIGHLIGHT) {
                    if (selectPageView != null) {
                        selectPageView.operateSelections(CPDFPageView.SelectFuncType.HIGHLIGHT);
                    }
                }
                pdfViewCtrl.getCPdfReaderView().getPDFDocument().exportAnnotations(xfdfPath, xfdfCacheDir.getAbsolutePath());

                LogUtil.logInfo("注释操作", "--> CPDFFragment onRequestPermissionsResult 导出注释 XFDF_PATH = " + xfdfPath);
                uploadXfdfFile(xfdfName, xfdfPath);

            } else {
                // 权限请求被拒绝，而我们什么都不能继续做
                LogUtil.logInfo("注释操作", "Permission denied");
            }
        }
    }

    /**
     * Until the document reports loading, it jumps to the page stored for this name, except for
     * names containing 翻译版. Every resume reapplies the theme, vertical, continuous and crop
     * settings, so changes made on other screens take effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        fileName = getArguments().getString("file_name", "");
        if (!TextUtils.isEmpty(fileName) && !fileName.contains("翻译版")) {
            if (pdfViewCtrl != null && !documentLoaded) {
                pdfViewCtrl.getCPdfReaderView().setDisplayPageIndex(ConfigPreferences.pdfPage.getInt("page" + fileName, pdfViewCtrl.getCPdfReaderView().getPageNum()));
            }
        }

        applyContentTheme(pdfViewCtrl);
        applyVerticalMode(pdfViewCtrl);
        applyContinueMode(pdfViewCtrl);
        applyCropMode(pdfViewCtrl);
    }

    /**
     * Stores the page the same way onPause does and records FileName in the state. Without a view
     * controller, the stored page is reset to 0. documentLoaded is cleared so that the next
     * onResume jumps to the stored page again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        documentLoaded = false;
        fileName = getArguments().getString("file_name", "");
        if (!TextUtils.isEmpty(fileName) && pdfViewCtrl != null) {
            outState.putString("FileName", fileName);
            SharedPreferences.Editor page = ConfigPreferences.pdfPage.edit();
            if (fileName.contains("翻译版")) {
                page.putInt("page" + fileName.replace("翻译版", ""), pdfViewCtrl.getCPdfReaderView().getPageNum());
            } else {
                page.putInt("page" + fileName, pdfViewCtrl.getCPdfReaderView().getPageNum());
            }
            page.apply();
        } else if (!TextUtils.isEmpty(fileName)) {
            outState.putString("FileName", fileName);
            SharedPreferences.Editor page = ConfigPreferences.pdfPage.edit();
            if (fileName.contains("翻译版")) {
                page.putInt("page" + fileName.replace("翻译版", ""), 0);
            } else {
                page.putInt("page" + fileName, 0);
            }
            page.apply();
        }
    }

    /**
     * Reads all arguments into fields and builds the XFDF name by removing every ".pdf". For
     * example, 'guide.pdf' gives 'guide' and the file documents/xfdf/guide.xfdf. It then creates
     * the XFDF and cache folders and starts the lookup that ends with the document opening.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarState.bind(this);

        fileId = getArguments().getString("file_id", "");
        fileName = getArguments().getString("file_name", "");
        guidelineId = getArguments().getString("guideline_id", "");
        subtype = getArguments().getInt("subtype", 0);
        category = getArguments().getString("category", "");
        resourceId = getArguments().getInt("resource_id", 0);
        folderId = getArguments().getInt("folder_id", 0);
        fileUri = getArguments().getParcelable("file_uri");
        filePath = getArguments().getString("file_path", "");
        from = getArguments().getString("from", "");
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mFrom = " + from);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mGuidelineId = " + guidelineId);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mFileName = " + fileName);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mCategory = " + category);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mResourceId = " + resourceId);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mFolderId = " + folderId);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mFileUri = " + fileUri);
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated mFilePath = " + filePath);
        if (fileName.contains(".pdf")) {
            xfdfName = fileName.replace(".pdf", "");
        } else {
            xfdfName = fileName;
        }
        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated xfdfName = " + xfdfName);

        xfdfFile = new File(getXfdfDirectory(), "xfdf/" + xfdfName + ".xfdf");
        if (xfdfFile.getParentFile() != null && !xfdfFile.getParentFile().exists()) {
            xfdfFile.getParentFile().mkdirs();
        }
        xfdfPath = xfdfFile.getAbsolutePath();

        xfdfCacheDir = new File(getContext().getCacheDir(), "xfdf/");
        if (!xfdfCacheDir.exists()) {
            xfdfCacheDir.mkdirs();
        }

        LogUtil.logInfo("AI大纲", "--> CPDFFragment onViewCreated XFDF_PATH = " + xfdfPath);

        // The document is opened only after the annotation file lookup ends. Every path through
        // the lookup (empty URL, failed request, finished or failed download) leads to
        // openAndInitDocument, including a response whose success() is false.
        downloadFilePath();

    }

    /**
     * Visible part of one page, as built by getVisiblePageRects. It holds the zero-based page
     * index and the rectangle in view pixels relative to the page's top-left corner.
     */
    private static class PageRect {

        public final int pageIndex;
        public final RectF rect;

        public PageRect(int pageIndex, RectF rect) {
            this.pageIndex = pageIndex;
            this.rect = rect;
        }
    }

    /**
     * Set through setViewCtrlListener. Its callback is the last step of onDocumentOpened, after
     * every toolbar is initialized and the configuration is applied.
     */
    public interface ViewCtrlListener {
        /**
         * Invoked when the initialization of the PDF view controller is completed.
         *
         * @param pdfViewCtrl The initialized view controller.
         */
        void onViewCtrlInitialized(CPDFViewCtrl pdfViewCtrl);
    }


}
