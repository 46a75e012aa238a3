/*
 * Shows a cloud-drive PDF in a document fragment and adds sharing, note extraction, translation
 * hints and an outline drawer around it. The document is opened from a content URI or a file path
 * passed as intent extras. onCreate reads the extras, opens the document, wires the bottom bar,
 * attaches the note dialog and prefetches a share link into preferences. Once the fragment reports
 * its view controller, the outline is flattened and the reader theme and page modes are applied
 * from user settings. Sharing either sends the file to an app picked in a popup, with WeChat
 * routed through ShareSDK and an intent fallback on error, or shows a link dialog built from a
 * freshly fetched share URL. An EventBus subscription keeps the note dialog in step with
 * note-extraction events.
 */
package com.bririzo;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2ShareBean;
import cn.dorvebex.network.Result;
import cn.dorvebex.view.AppRecyclerView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.artifex.mupdfdemo.XCSlideView;
import com.bririzo.tools.common.basic.activity.CBasicPDFActivity;
import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfnote.PDFPickNoteDialogFragment;
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData;
import com.google.gson.Gson;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.quick.core.util.io.FileUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.binding.OpenCompdfBinding;

import app.ui.SharePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

import config.PdfConfiguration;

import viewer.ConfigReader;
import viewer.ConfigApplier;

import app.util4.LogUtil;
import app.util4.ToastUtils;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.collect.UserRepo;
import app.analytics.AnalyticsEvents;
import app.ui.util.ThemeUtil;
import app.util2.NetworkUtils;
import app.di.AppComponentHolder;
import com.uber.autodispose.AutoDispose;
import outline.OutlineUtils;
import picknote.PickNoteEvent;

public class CloudComPDFActivity extends CBasicPDFActivity {

    /**
     * Extras from the launching intent. Bundle.getString returns null for a missing key, so with a
     * bundle present these may end up null rather than empty; the empty defaults survive only when
     * there is no bundle.
     */
    private String fileUriString = "";
    private String filePath = "";
    /**
     * getInt yields 0 for a missing key, so 0 also stands for an absent folder or resource id.
     */
    private int folderId = 0;
    private int resourceId = 0;
    private String fileId = "";
    private String fileName = "";
    /**
     * Set by saveLauncherIcon to the cached icon file and handed to the link-share dialog as its
     * image.
     */
    private String iconPath = "";
    /**
     * pdfPath and pdfUri record the source chosen by showShareMenu; the app-click handler reads
     * them afterwards, and a non-null pdfUri selects the URI-based send methods.
     */
    private String pdfPath = "";
    private Uri pdfUri = null;
    /**
     * Evaluated once when the class loads; showShareMenu uses rootPath + fileName as the fallback
     * file when neither a URI nor a path was given.
     */
    private static String rootPath = StorageDirs.getDownloadDirectory() +"/";
    /**
     * Translation popup, kept so its option handlers and onDestroy can dismiss it; each
     * showTranslatePopup call replaces it with a new one.
     */
    private PopupWindow popupWindow;
    private OpenCompdfBinding viewBinding;

    /**
     * Static, so one flag is shared by all instances of this activity; true while the note
     * container is visible.
     */
    public static boolean noteVisible = false;
    private PDFPickNoteDialogFragment noteDialogFragment = null;
    /**
     * Latest non-empty annotation JSON from a PickNoteEvent; still empty when the note dialog is
     * created in onCreate.
     */
    private String annotationJson = "";

    private XCSlideView outlineSlideView;
    private AppRecyclerView outlineRecyclerView;
    private OutlineDirectoryAdapter outlineAdapter;

    /**
     * Decides whether the menu button opens the outline drawer or shows a toast; set by the
     * view-ready callbacks.
     */
    private boolean hasOutline = false;
    /**
     * Flattened outline, replaced in the view-ready callbacks just before setupOutlineView hands
     * it to the adapter.
     */
    private ArrayList<COutlineData> outlineDataList = new ArrayList<>();
    private Context appContext;
    private PdfConfiguration pdfConfig;
    private OnBackPressedCallback backPressCallback;
    /**
     * Only assigned by onPdfViewReady, the callback of a URI-opened document.
     */
    private CPDFViewCtrl pdfViewCtrl;



    /**
     * Filled by the component injection in onCreate, which must run before requestCloudShare calls
     * it at the end of onCreate.
     */
    @Inject UserRepo cloudApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewBinding = OpenCompdfBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        AppComponentHolder.obtain().getAppComponent().inject(this);
        appContext = this;

        // Registered before the intent check so the unconditional unregister in onDestroy always
        // has a matching registration, even when onCreate returns early.
        EventBus.getDefault().register(this);
        // Set up before the intent check so back navigation works even when onCreate returns
        // early.
        initOnBackPressedCallback();

        Intent intent = getIntent();
        if(intent == null) return;

        Bundle bundle =  intent.getExtras();
        if(bundle != null){
            folderId = bundle.getInt("folder_id");
            resourceId = bundle.getInt("resource_id");
            fileId = bundle.getString("file_id");
            fileName = bundle.getString("file_name");
            fileUriString = bundle.getString("file_uri");
            filePath = bundle.getString("file_path");
        }

        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity onCreate folderId = "+folderId +" , resourceId = "+resourceId +" , fileId = "+fileId+" , fileName = "+fileName
                +" , fileUri = "+fileUriString +" , filePath = "+filePath);

        // A URI wins over a path; with neither there is nothing to open, so a toast is shown and
        // the activity is finished.
        if(!TextUtils.isEmpty(fileUriString)){
            openCPdfFile(Uri.parse(fileUriString));

        }else if(!TextUtils.isEmpty(filePath)){
            openCPdfFile(filePath);

        }else {
            ToastUtils.showShort("本地路径不存在");
            finish();
        }

        setOnClickListener();
        initPdfPickNoteDialogFragment();

        // Wraps the single resource id in an int array and serialises it with Gson, so id 42
        // becomes the text "[42]" sent as resource_ids. The local String resourceId hides the int
        // field from here to the end of onCreate.
        int resourceIds[];
        List<Integer> rIds = new ArrayList<>();
        rIds.add(resourceId);
        resourceIds = new int[rIds.size()];
        for(int i=0;i<rIds.size();i++){
            resourceIds[i]=rIds.get(i);
        }
        String resourceId = new Gson().toJson(resourceIds);
        // Prefetch with isShowShare false: on success the link is stored in preferences and
        // nothing is shown; failures are only logged.
        requestCloudShare(resourceId, fileName, false);
    }

    /**
     * Added with this activity as lifecycle owner, so the dispatcher drops the callback when the
     * activity is destroyed; each back press simply finishes.
     */
    private void initOnBackPressedCallback() {
        backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理popupWindow
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // 清理BottomSheetDialog
        if (noteDialogFragment != null) {
            noteDialogFragment.dismiss();
            noteDialogFragment = null;
        }
        // Pairs with the registration near the start of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求接口，获取分享信息
     */
    private void requestCloudShare(String resourceId, String fileName, boolean isShowShare){
        // resourceId must already be the JSON array text built by the callers, e.g. "[42]";
        // expire_day is always sent as 30.
        Map<String, Object> params = new HashMap<>();
        params.put("resource_ids", resourceId);
        params.put("expire_day", 30);
        // AutoDispose with AndroidLifecycleScopeProvider disposes the subscription at the matching
        // lifecycle end event, so neither consumer runs after that.
        cloudApi.getCloudShare(params)
                .compose(ResultTransformers.<Result<CloudV2ShareBean>>schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Result<CloudV2ShareBean>>() {
                    @Override
                    public void accept(Result<CloudV2ShareBean> result) throws Exception {
                        // Success needs both the success flag and non-null data; a null or empty
                        // link is then reported only when the user asked to share.
                        if (result.success() && result.getData() != null) {
                            CloudV2ShareBean cloudV2ShareBean = result.getData();
                            if (cloudV2ShareBean.getShareLink() != null && !cloudV2ShareBean.getShareLink().isEmpty()) {
                                // True opens the link-share dialog; false only caches the link
                                // under cloud_v2_share_url in userConfig.
                                if(isShowShare){
                                    showShareDialog(cloudV2ShareBean.getShareLink(), fileName);
                                }else{
                                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                                    editor.putString("cloud_v2_share_url", cloudV2ShareBean.getShareLink());
                                    editor.apply();
                                    LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity doCloudV2Share 存sp CLOUD_V2_SHARE_URL = " + ConfigPreferences.userConfig.getString("cloud_v2_share_url", ""));
                                }
                            } else {
                                if(isShowShare){
                                    ToastUtils.showWithDuration("分享链接为空", Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            // Falls back to a generic message when the result carries no error
                            // text; the toast appears only for a user-initiated share.
                            String errorMsg = "分享失败: " + (result.getErr() != null ? result.getErr() : "未知错误");
                            LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity doCloudV2Share error = " + errorMsg);
                            if(isShowShare){
                                ToastUtils.showWithDuration(errorMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity doCloudV2Share error = " + e.getMessage());
                        if(isShowShare){
                            // Duration 0 is the value of Toast.LENGTH_SHORT.
                            ToastUtils.showWithDuration(e.getMessage(), 0);
                        }
                    }
                });
    }

    /**
     * Loads the bundled JSON reader configuration into pdfConfig and applies its theme;
     * openCPdfFile calls this before building the fragment, which receives pdfConfig.
     */
    private void initComPDFConfig() {
        pdfConfig = ConfigReader.readFromAssets(this, "tools_default_configuration.json");
        int themes = ConfigApplier.getInstance().getThemeId(getApplicationContext(), pdfConfig);
        setTheme(themes);
    }

    /**
     * Picks theme and colours by matching the saved content colour against four colour resources,
     * defaulting to the light colour when nothing is saved. Light uses the fixed control
     * background; dark, sepia and reseda paint the control in their own colour at alpha 190 of
     * 255. Sepia and reseda keep the current activity theme. An unmatched value only chooses the
     * dark or light theme from the system night mode and leaves the reader colours alone.
     */
    private void setComPDFTheme(CPDFViewCtrl pdfViewCtrl) {
        pdfConfig = ConfigReader.readFromAssets(this, "tools_default_configuration.json");
        int themes = ConfigApplier.getInstance().getThemeId(getApplicationContext(), pdfConfig);

        int readerBg = ConfigPreferences.userSetting.getInt("user_setting_compdf_content_theme", ContextCompat.getColor(this, R.color.tools_themes_light));

        if (readerBg == ContextCompat.getColor(this, R.color.tools_themes_light)) {
            setTheme(themes);
            setReaderBackgroundColor(pdfViewCtrl, ContextCompat.getColor(this, R.color.tools_themes_light));
            pdfViewCtrl.setBackgroundColor(ContextCompat.getColor(this, R.color.tools_pdf_view_ctrl_background_color));
        } else if (readerBg == ContextCompat.getColor(this, R.color.tools_themes_dark)) {
            setTheme(R.style.BririZo_Theme_Dark);
            int color = ContextCompat.getColor(this, R.color.tools_themes_dark);

            setReaderBackgroundColor(pdfViewCtrl, ContextCompat.getColor(this, R.color.tools_themes_dark));
            pdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
        } else if (readerBg == ContextCompat.getColor(this, R.color.tools_themes_sepia)) {
            int color = ContextCompat.getColor(this, R.color.tools_themes_sepia);
            setReaderBackgroundColor(pdfViewCtrl, color);
            pdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
            
        } else if (readerBg == ContextCompat.getColor(this, R.color.tools_themes_reseda)) {
            int color = ContextCompat.getColor(this, R.color.tools_themes_reseda);

            setReaderBackgroundColor(pdfViewCtrl, color);
            pdfViewCtrl.setBackgroundColor(ThemeUtil.withAlpha(color, 190));
        } else {
            if (ThemeUtil.isDarkMode(this)) {
                setTheme(R.style.BririZo_Theme_Dark);
            } else {
                setTheme(R.style.BririZo_Theme_Light);
            }
        }

    }

    /**
     * Sets the page reading background on the reader view; does nothing for a null controller.
     */
    private void setReaderBackgroundColor(CPDFViewCtrl pdfViewCtrl, int readerBg) {
        if (pdfViewCtrl == null) {
            return;
        }
        pdfViewCtrl.getCPdfReaderView().setReadBackgroundColor(readerBg);

    }

    /**
     * Page-layout settings: vertical and continuous modes default to true and crop mode to false
     * when the user saved no choice, and each setter is skipped for a null controller.
     */
    private void setComPDFVerticalMode(CPDFViewCtrl pdfViewCtrl) {
        boolean verticalMode = ConfigPreferences.userSetting.getBoolean("user_setting_compdf_vertical_mode", true);
        if(pdfViewCtrl != null){
            pdfViewCtrl.getCPdfReaderView().setVerticalMode(verticalMode);
        }

    }

    private void setComPDFContinueMode(CPDFViewCtrl pdfViewCtrl) {
        boolean continueMode = ConfigPreferences.userSetting.getBoolean("user_setting_compdf_continue_mode", true);
        if(pdfViewCtrl != null){
            pdfViewCtrl.getCPdfReaderView().setContinueMode(continueMode);
        }
    }

    private void setComPDFCropMode(CPDFViewCtrl pdfViewCtrl){
        boolean cropMode = ConfigPreferences.userSetting.getBoolean("user_setting_compdf_crop_mode", false);
        if(pdfViewCtrl != null){
            pdfViewCtrl.getCPdfReaderView().setCropMode(cropMode);
        }

    }

    private void setOnClickListener() {
        // Both bottom-bar buttons also report the click to the analytics helper inside their
        // handlers.
        viewBinding.llGetPdf.setOnClickListener((view) -> onShareClick(view)); // 分享
        viewBinding.llTranslate.setOnClickListener((view) -> onAnnotateClick(view));

        // Opens the note panel after logging an analytics event with the file name.
        viewBinding.llNote.setOnClickListener(view -> {
            LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 底部笔记icon点击 annotationJson = "+annotationJson);

            Map<String, Object> params = new HashMap<>();
            params.put("detail", fileName);
            AnalyticsEvents.trackEventWithParams("guide_PDF_note_click", "指南PDF页-笔记点击", params);
            // Clears any text selection in the document first; the fragment is found by the tag
            // given in openCPdfFile.
            CPDFDocumentFragment currentFragment = (CPDFDocumentFragment) getSupportFragmentManager().findFragmentByTag("documentFragment");
            if(currentFragment != null){
                currentFragment.cancelSelections();
            }
            // Showing a fragment that is already added would throw, so show runs only when the
            // dialog is not attached.
            if(noteDialogFragment != null && !noteDialogFragment.isAdded()){
                noteDialogFragment.show(getSupportFragmentManager(), "pickNoteDialogFragment");
            }
            noteDialogFragment.updateKeyboardListener(true);
            viewBinding.llNoteContainer.setVisibility(View.VISIBLE);
            noteVisible = true;
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });

        // Tapping the container closes the note panel the same way a PickNoteEvent with
        // isShowDialog false does, without dismissing the dialog fragment.
        viewBinding.llNoteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteDialogFragment.updateKeyboardListener(false);
                viewBinding.llNoteContainer.setVisibility(View.GONE);
                noteVisible = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Builds the same one-element JSON array as onCreate, but passes isShowShare true so the
        // result opens the share dialog or toasts an error.
        viewBinding.llShare.setOnClickListener(view -> {
            int resourceIds[];
            List<Integer> rIds = new ArrayList<>();
            rIds.add(resourceId);
            resourceIds = new int[rIds.size()];
            for(int i=0;i<rIds.size();i++){
                resourceIds[i]=rIds.get(i);
            }


            String resourceId = new Gson().toJson(resourceIds);
            requestCloudShare(resourceId, fileName, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });

        // Opens the outline drawer only when the document had outline entries and the drawer was
        // built; an already open drawer is left as it is.
        viewBinding.tvPdfMenu.setOnClickListener(view -> {
            if(hasOutline){
                if(outlineSlideView != null){
                    if(!outlineSlideView.isShow()){
                        outlineSlideView.show();
                    }
                }
            }else{
                ToastUtils.showShort("此指南暂时未添加目录!");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

    /**
     * 分享
     */
    private void onShareClick(View view) {
        showShareMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 翻译
     */
    private void onAnnotateClick(View view) {
        showTranslatePopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Picks the file in the same order onCreate opens it: URI, then path, then rootPath +
     * fileName, for example the download directory plus "/report.pdf". The choice is remembered in
     * pdfUri or pdfPath for the app-click handler.
     */
    private void showShareMenu() {
        Intent shareIntent = null;
        // 判断是需要分享会原文件还是filePath文件
        if(!TextUtils.isEmpty(fileUriString)){
            pdfUri =  Uri.parse(fileUriString);
            LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 获取PDF getPdf uri = "+pdfUri);
            shareIntent = FileUtil.getPdfFileIntentByUri(pdfUri);

        }else if(!TextUtils.isEmpty(filePath)){
            pdfPath = filePath;
            LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 获取PDF getPdf path = "+ pdfPath);
            shareIntent = FileUtil.getPdfFileIntent(pdfPath);

        }else {
            pdfPath = rootPath + fileName;
            LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 获取PDF getPdf -else- path = "+ pdfPath);
            shareIntent = FileUtil.getPdfFileIntent(pdfPath);
        }

        // The window is dimmed to 0.7 alpha while the popup shows, and the dismiss listener
        // restores full opacity.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(appContext,"分享", shareIntent,new ArrayList<>());
        sharePopupWindow.showAtLocation(viewBinding.rootLayout, Gravity.BOTTOM, 0, 0);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        sharePopupWindow.setOnAppClickListener(new SharePopupWindow.OnAppClickListener() {
            @Override
            public void onAppClick(ResolveInfo packageName) {
                LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 文件分享 onAppClick path = "+pdfPath +" , uri = "+pdfUri);
                LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 文件分享 onAppClick packageName.name = "+packageName.activityInfo.name);

                // activityInfo.name holds the class of the chosen activity, not a package name.
                // Only WeChat's share activity goes through ShareSDK; every other target gets a
                // direct ACTION_SEND.
                String packageNameStr = packageName.activityInfo.name;
                // 微信通过ShareSDK分享文件，其他应用直接发送
                if("com.tencent.mm.ui.tools.ShareImgUI".equals(packageNameStr)){
                    if(pdfUri != null){
                        shareFileToWechat(packageName,pdfUri);
                    }else {
                        sharePathToWechat(packageName,pdfPath);
                    }
                }else{
                    if(pdfUri != null){
                        sendUriToApp(packageName,pdfUri);
                    }else {
                        sendFile(packageName, pdfPath);
                    }
                }

                // Dismissed after the share has been started, which also runs the listener that
                // undims the window.
                sharePopupWindow.dismiss();
            }
        });
    }


    /**
     * Wraps the path in a content URI from the app's FileProvider authority and targets the exact
     * component chosen in the popup. The read-permission flag lets that app open the URI.
     * getUriForFile throws IllegalArgumentException for a file outside the provider's configured
     * paths.
     */
    private void sendFile(ResolveInfo packageName, String pdfPath) {
        Uri contentUri = FileProvider.getUriForFile(CloudComPDFActivity.this,
                "cn.dorvebex.guideline.android.provider", new File(pdfPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName.activityInfo.packageName);// 设置要启动的应用的包名
        shareIntent.setComponent(new ComponentName(packageName.activityInfo.packageName, packageName.activityInfo.name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("application/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    /**
     * Sends the incoming URI unchanged to the chosen component, with the same explicit targeting
     * and read grant as sendFile.
     */
    private void sendUriToApp(ResolveInfo packageName, Uri pdfUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName.activityInfo.packageName);// 设置要启动的应用的包名
        shareIntent.setComponent(new ComponentName(packageName.activityInfo.packageName, packageName.activityInfo.name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        shareIntent.setType("application/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    /**
     * Package-private static entry points that let the retry tasks reach the private send methods.
     */
    static void launchUriShare(CloudComPDFActivity activity, ResolveInfo info, Uri uri) {
        activity.sendUriToApp(info, uri);
    }

    static void launchFileShare(CloudComPDFActivity activity, ResolveInfo info, String path) {
        activity.sendFile(info, path);
    }

    /**
     * 摘录笔记 监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PickNoteEvent event) {
        LogUtil.logInfo("摘录笔记", "--> CloudComPDFActivity 摘录笔记 onEventMainThread event = "+ event.toString());

        if(!event.isShowDialog()){
            noteDialogFragment.updateKeyboardListener(false);
            viewBinding.llNoteContainer.setVisibility(View.GONE);
            noteVisible = false;
        }

        if(!TextUtils.isEmpty(event.getAnnotationJson())){
            annotationJson = event.getAnnotationJson();
            if(noteDialogFragment != null && !noteDialogFragment.isAdded()){
                noteDialogFragment.show(getSupportFragmentManager(), "pickNoteDialogFragment");
            }
            noteDialogFragment.callAddAnnotationToEditor(event.getAnnotationJson());
        }
    }

    /**
     * 将摘录的数据data传给text页面去渲染
     */
    public void sendDataToDocumentFragment(String data) {
        // Does nothing when no fragment is registered under documentFragment yet.
        LogUtil.logInfo("摘录笔记", "--> CloudComPDFActivity sendDataToDocumentFragment jsonData = "+ data);
        // 获取展示 PDF 的 Fragment 实例并传递数据
        CPDFDocumentFragment documentFragment = (CPDFDocumentFragment) getSupportFragmentManager().findFragmentByTag("documentFragment");
        if (documentFragment != null) {
            documentFragment.receiveDataFromPickNoteDialog(data); // 将数据传递给 CPDFDocumentFragment
        }
    }

    /**
     * Depth-first pre-order flattening: each node is appended before its descendants, and
     * recursion into b() happens only when a() is false. For A with children B and C, and B with
     * child D, where a() is false for A and B, the list becomes A, B, D, C.
     */
    private void addOutlineData(ArrayList<COutlineData> arrayList, COutlineData data) {
        arrayList.add(data);
        if (!data.a()) {
            for (COutlineData son : data.b()) {
                addOutlineData(arrayList, son);
            }
        }
    }

    /**
     * saveLauncherIcon must run first because it sets iconPath, which the builder passes as the
     * share image.
     */
    private void showShareDialog(String shareUrl, String title) {
        saveLauncherIcon(appContext);
        List<com.mob.onekeyshare.customizeshare.Platform> platforms = new ArrayList<>(2);
        platforms.add(new com.mob.onekeyshare.customizeshare.Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new com.mob.onekeyshare.customizeshare.Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));

        CustomizedShareDialog shareDialog = new CustomizedShareDialog.Companion.Builder(appContext)
                .platforms(platforms) //显示微信的平台
                .imagePath(iconPath)
                .title(title)
                .titleUrl(shareUrl)
                .url(shareUrl)
                .text("打开临床指南app，在线查看")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .show();

        // Adjusted after show(): the background drawable is removed, the dialog sits at the
        // bottom, and its width is the display width in pixels.
        Window window = shareDialog.getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;  // 保持在底部显示
        WindowManager wm = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        layoutParams.width = width;   // 宽度为屏幕宽度
        window.setAttributes(layoutParams);
    }

    /**
     * Writes the share icon into the cache directory only when the file is missing, so later calls
     * reuse it. If writing fails, the partial file is deleted and the rethrown error is only
     * printed by the outer catch, so the next call tries again. iconPath is set even when writing
     * fails.
     */
    private void saveLauncherIcon(Context appContext) {
        try {
            iconPath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            File file = new File(iconPath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.share_icon_gray);
                    // iconPath ends in .png, so the suffix is png and the PNG branch runs.
                    String imageSuffix = iconPath.substring(iconPath.lastIndexOf(".") + 1);
                    if (!imageSuffix.toUpperCase().contains("PNG")) {
                        icon.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    } else {
                        icon.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable t) {
                    file.delete();
                    throw t;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Resolves the URI to a filesystem path because ShareSDK is given a file path. If the share
     * fails, UriShareListener sends the original URI straight to the same app instead.
     */
    private void shareFileToWechat(ResolveInfo packageName, Uri uri) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(fileName);
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity ShareFile uri = "+ uri);
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity ShareFile uri.getPath() = "+ uri.getPath());
        sp.setFilePath(getFilePathFromUri(uri,appContext));
        // Share type 8 is passed to ShareSDK here and in sharePathToWechat.
        sp.setShareType(8);
        //2、调用第三方平台实例，把参数传给平台
        Platform pl = ShareSDK.getPlatform(Wechat.NAME);
        //设置分享事件回调
        pl.setPlatformActionListener(new UriShareListener(this,packageName,uri));
        //执行分享
        pl.share(sp);

    }

    /**
     * Path counterpart of shareFileToWechat; on failure PathShareListener falls back to sendFile
     * with the same path.
     */
    private void sharePathToWechat(ResolveInfo packageName, String pdfPath) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(fileName);
        sp.setFilePath(pdfPath);
        sp.setShareType(8);
        //2、调用第三方平台实例，把参数传给平台
        Platform pl = ShareSDK.getPlatform(Wechat.NAME);
        //设置分享事件回调
        pl.setPlatformActionListener(new PathShareListener(this,packageName,pdfPath));
        //执行分享
        pl.share(sp);
    }
    /**
     * 从 Uri 获取文件路径
     * @param uri Uri
     * @param context 上下文
     * @return 文件路径
     */
    public String getFilePathFromUri(Uri uri, Context context) {
        // Stays null when neither lookup yields a value in the data column.
        String filePath = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        // 首先尝试直接通过 ContentResolver 获取文件路径
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // Read errors are logged and the cursor is closed in finally, leaving filePath null for
        // the second attempt.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                LogUtil.logInfo("指南云盘v2", "--> FileUtils catch Error retrieving file path , e = "+ e);
            } finally {
                cursor.close();
            }
        }

        // 如果第一次查询失败，尝试从 DocumentsProvider 中获取 DocumentId 后再查询
        if (filePath == null) {
            // The second attempt applies only to media-documents URIs, whose document id has the
            // form type:id. For example, image:1234 gives type image and id 1234, which is looked
            // up by _id in the external images table. Types other than image, video and audio use
            // the generic external files table.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 媒体文档
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if (split.length >= 2) {
                    String type = split[0];
                    String id = split[1];

                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }

                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{id};

                    cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                                filePath = cursor.getString(columnIndex);
                            }
                        } catch (Exception e) {
                            LogUtil.logInfo("指南云盘v2", "--> FileUtils catch Error retrieving file path from document ID , e = "+ e);
                        } finally {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Builds a new translation popup on each call and stores it in popupWindow for the option
     * handlers and onDestroy.
     */
    private void showTranslatePopup() {
        // 创建 LayoutInflater 对象来加载布局文件
        LayoutInflater inflater = getLayoutInflater();
        // 加载指定的布局资源
        View dialog = inflater.inflate(R.layout.dialog_pdf_recognise_layout, viewBinding.fragmentContainerView, false);
        dialog.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 创建 PopupWindow 对象，第一个参数是要显示的布局视图，第二个参数是宽度，第三个参数是高度
        popupWindow = new PopupWindow(dialog,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置 PopupWindow 的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // 设置 PopupWindow 是否可以获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Shown at the bottom, anchored to the operation bar; the window is dimmed after the
        // dismiss listener is set and restored by restoreWindowAlpha.
        popupWindow.showAtLocation(viewBinding.llPdfOperation, Gravity.BOTTOM, 0, 0);

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());

        // 设置Window的透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // 获取弹出窗口中的控件并设置相应的点击事件
        View translateParagraphLinear =  dialog.findViewById(R.id.ll_translate_paragraph);
        View pdfWordLinear =  dialog.findViewById(R.id.ll_pdf_word);
        View pdfTranslateLinear =  dialog.findViewById(R.id.ll_pdf_translate);
        ImageView pdfWordIcon = dialog.findViewById(R.id.img_pdf_word);
        TextView pdfWordText = dialog.findViewById(R.id.tv_pdf_word);
        ImageView paragraphWordIcon = dialog.findViewById(R.id.img_translate_paragraph);
        TextView paragraphWordText = dialog.findViewById(R.id.tv_translate_paragraph);
        TextView translateText = dialog.findViewById(R.id.tv_pdf_translate);
        ImageView translateIcon = dialog.findViewById(R.id.img_pdf_translate);
        View dialogLayout = dialog.findViewById(R.id.pop_translate_paragraph);
        TextView title = dialog.findViewById(R.id.tv_word_title);
        CheckBox wordCheckBox = dialog.findViewById(R.id.cb_pdf_word);

        // Only the word and paragraph rows stay visible and get handlers; the checkbox and the
        // translate row are hidden.
        wordCheckBox.setVisibility(View.GONE);
        pdfTranslateLinear.setVisibility(View.GONE);
        // Colours follow the user_content_night setting, which is separate from the reader content
        // colour used by setComPDFTheme.
        if(ConfigPreferences.userSetting.getBoolean("user_content_night",false)){
            dialogLayout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            title.setTextColor(Color.parseColor("#FFFFFF"));
            pdfWordText.setTextColor(Color.parseColor("#FFFFFF"));
            paragraphWordText.setTextColor(Color.parseColor("#FFFFFF"));
            translateText.setTextColor(Color.parseColor("#FFFFFF"));
            translateParagraphLinear.setBackgroundResource(R.drawable.pdf_line_night_bg);
            pdfWordLinear.setBackgroundResource(R.drawable.pdf_line_night_bg);
            pdfTranslateLinear.setBackgroundResource(R.drawable.pdf_line_night_bg);
            // 单词
            pdfWordIcon.setBackgroundResource(R.mipmap.ic_pdf_word_night);
            // 段落
            paragraphWordIcon.setBackgroundResource(R.mipmap.ic_pdf_parag_night);
            // 翻译
            translateIcon.setBackgroundResource(R.mipmap.ic_pdf_translate_night);

        }else{
            dialogLayout.setBackgroundResource(R.drawable.user_info_edit_bg);
            title.setTextColor(Color.parseColor("#333333"));
            pdfWordText.setTextColor(Color.parseColor("#333333"));
            paragraphWordText.setTextColor(Color.parseColor("#333333"));
            translateText.setTextColor(Color.parseColor("#333333"));
            translateParagraphLinear.setBackgroundResource(R.drawable.guideline_fillet_bg);
            pdfWordLinear.setBackgroundResource(R.drawable.guideline_fillet_bg);
            pdfTranslateLinear.setBackgroundResource(R.drawable.guideline_fillet_bg);
            pdfWordIcon.setBackgroundResource(R.mipmap.ic_pdf_word);
            paragraphWordIcon.setBackgroundResource(R.mipmap.ic_pdf_parag);
            translateIcon.setBackgroundResource(R.mipmap.ic_pdf_translate);
        }
        pdfWordLinear.setOnClickListener((view) -> onTranslateWordClick(view));  // PDF翻译单词
        translateParagraphLinear.setOnClickListener((view) -> onTranslateParagraphClick(view));  // PDF翻译段落

    }

    /**
     * PDF翻译单词
     */
    private void onTranslateWordClick(View view) {
        // Only closes the popup and shows a hint; no state changes.
        popupWindow.dismiss();
        ToastUtils.showShort("长按选中单词，可进行翻译");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * PDF翻译段落
     */
    private void onTranslateParagraphClick(View view) {
        // The paragraph option also reports an analytics event with the file name before closing
        // and hinting.
        Map<String, Object> params = new HashMap<>();
        params.put("detail", fileName);
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guidePdfPassagetranslation, "指南PDF页-选定段落翻译点击", params);
        popupWindow.dismiss();
        ToastUtils.showShort("长按选择文本，可进行翻译");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 恢复Window透明度
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the flattened outline, or an empty list for a null controller; the top-level entries
     * come from OutlineUtils called with 10.
     */
    private ArrayList<COutlineData> getOutlineData(CPDFViewCtrl pdfViewCtrl) {
        ArrayList<COutlineData> arrayList = new ArrayList<>();
        if(pdfViewCtrl != null){
            List<COutlineData> outlineDataList = OutlineUtils.getOutlineList(pdfViewCtrl,10);
            for (COutlineData data : outlineDataList) {
                addOutlineData(arrayList, data);
            }
        }else{
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Builds a left slide-in drawer 290 dp wide with a list of the flattened outline. A tap with a
     * non-negative section position closes the drawer and jumps the reader to that entry's page
     * index. The tap uses the controller captured here.
     */
    private void setupOutlineView(CPDFViewCtrl pdfViewCtrl){
        View menu = LayoutInflater.from(appContext).inflate(R.layout.layout_slideview, null);
        outlineSlideView = XCSlideView.create(this, XCSlideView.Positon.LEFT);
        outlineSlideView.setMenuView(this, menu);
        outlineSlideView.setMenuWidth(NetworkUtils.dip2px(this,290.0F));   //设置菜单的宽度
        outlineRecyclerView = menu.findViewById(R.id.arv_directory);
        outlineRecyclerView.setLoadingMoreEnabled(false);
        outlineRecyclerView.setPullRefreshEnabled(false);
        outlineRecyclerView.setItemDecoration(null);
        outlineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        outlineAdapter = new OutlineDirectoryAdapter(appContext, outlineDataList);
        outlineRecyclerView.setAdapter(outlineAdapter);
        outlineAdapter.setOnItemClickListener((sectionPosition, pageIndex) -> {
            if (sectionPosition >= 0) {
                //关闭
                if(outlineSlideView.isShow()){
                    outlineSlideView.dismiss();
                }
                if (null != pdfViewCtrl) {
                    pdfViewCtrl.getCPdfReaderView().setDisplayPageIndex(pageIndex);
                }
            }
        });
    }

    /**
     * Ready callback for path-opened documents. It matches onPdfViewReady except that it does not
     * store the controller in the field. The outline is built before the theme and page modes are
     * applied.
     */
    private void onPdfPathViewReady(CPDFViewCtrl pdfViewCtrl){
        outlineDataList = getOutlineData(pdfViewCtrl);
        if (outlineDataList != null && outlineDataList.size() > 0) {
            hasOutline = true;
            setupOutlineView(pdfViewCtrl);

        }else{
            hasOutline = false;
        }
        setComPDFTheme(pdfViewCtrl);
        setComPDFVerticalMode(pdfViewCtrl);
        setComPDFContinueMode(pdfViewCtrl);
        setComPDFCropMode(pdfViewCtrl);
    }

    /**
     * Ready callback for URI-opened documents; keeps the controller in pdfViewCtrl, then builds
     * the outline and applies theme and page modes.
     */
    private void onPdfViewReady(CPDFViewCtrl pdfViewCtrl){
        this.pdfViewCtrl = pdfViewCtrl;
        outlineDataList = getOutlineData(pdfViewCtrl);
        if (outlineDataList != null && outlineDataList.size() > 0) {
            hasOutline = true;
            setupOutlineView(pdfViewCtrl);

        }else{
            hasOutline = false;
        }
        setComPDFTheme(pdfViewCtrl);
        setComPDFVerticalMode(pdfViewCtrl);
        setComPDFContinueMode(pdfViewCtrl);
        setComPDFCropMode(pdfViewCtrl);

    }

    /**
     * Creates the document fragment for a path and puts it in the container under the tag
     * documentFragment, which other methods use to find it. commit() runs the transaction later on
     * the main thread, so setting the listener after it still happens before the transaction
     * executes.
     */
    private void openCPdfFile(String filePath) {
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity openCPdfFile 打开文档 filePath = "+filePath);

        // Fills pdfConfig, which the fragment factory receives next.
        initComPDFConfig();

        CPDFDocumentFragment documentFragment = CPDFDocumentFragment.newCloudInstanceWithPath("CloudComPDFActivity",folderId,resourceId,fileId,fileName, filePath,"",
                pdfConfig);

        // 将 PDFDocumentFragment 添加到 FragmentManager 中
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerView, documentFragment, "documentFragment")
                .commit();
        documentFragment.setViewCtrlListener((pdfViewCtrl -> {
            onPdfPathViewReady(pdfViewCtrl);
        }));

    }

    /**
     * URI variant of the method above; its ready callback also keeps the controller in
     * pdfViewCtrl.
     */
    private void openCPdfFile(Uri filePath) {
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity openCPdfFile 打开文档 fileUri = "+fileUriString);

        initComPDFConfig();

        CPDFDocumentFragment documentFragment = CPDFDocumentFragment.newCloudInstanceWithUri("CloudComPDFActivity",folderId,resourceId,fileId,fileName, filePath,"",
                pdfConfig);

        // 将 PDFDocumentFragment 添加到 FragmentManager 中
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerView, documentFragment, "documentFragment")
                .commit();
        documentFragment.setViewCtrlListener((pdfViewCtrl -> {
            onPdfViewReady(pdfViewCtrl);
        }));

    }

    private void initPdfPickNoteDialogFragment() {
        // Values are URL-encoded into the query string. fileId and fileName may be the text
        // "null" when their extras were missing.
        String userToken = AppApplication.getUserToken();
        // The log below cuts the URL at the last "&token=", which is the one appended here,
        // because Uri.encode turns any & inside the values into %26.
        String noteUrl =  "https://guide-cloud.example/cloud/mobile/notes-extract?"+
                "file_id="+ Uri.encode(fileId) + "&" +
                "file_name="+ Uri.encode(fileName) + "&" +
                "token="+ Uri.encode(userToken);

        // 日志中不输出token
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 摘录笔记 initPdfPickNoteDialogFragment noteUrl = "+noteUrl.substring(0, noteUrl.lastIndexOf("&token=")));

        // Created with the still empty annotationJson and attached to fragmentContainerDialog
        // under the tag that the later show() calls reuse; later JSON reaches it through
        // callAddAnnotationToEditor.
        noteDialogFragment = PDFPickNoteDialogFragment.newInstance(annotationJson, noteUrl);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerDialog, noteDialogFragment, "pickNoteDialogFragment").commit();
    }
}
