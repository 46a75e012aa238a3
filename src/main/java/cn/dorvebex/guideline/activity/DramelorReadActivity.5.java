package cn.dorvebex.guideline.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.AISummaryDataHolder;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.guideline.fragment.DramelorCatalogueDialogFragment;
import cn.dorvebex.guideline.model.IsWeworkFriendBean;
import cn.dorvebex.view.AppRecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.signseekbar.SignSeekBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.login.SearchResultUtils;
import app.adapter4.DirectoryAdapter2;
import app.analytics.AnalyticsEvents;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.network.gson.ApiObserver;
import app.find.model.GuidelineRepo;
import scope.ScopeBinder;
import app.util2.AppUtils;
import app.util2.TextSizeUtils;
import vipstatus.VipManager;
import org.json.JSONException;
import org.json.JSONObject;

public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {
    private ProgressBar progressBar;
    private DirectoryAdapter2 chapterAdapter;
    private RelativeLayout contentLayout;
    private AppRecyclerView catalogueRecycler;
    private ImageView menuButton;
    private DrawerLayout drawerLayout;
    private Button podcastButton;
    private ContentReceiver contentReceiver;
    private ImageView transferButton;
    private ImageView pdfModeButton;
    private ImageView commentButton;
    protected PopupWindow emailPopup;
    private int commentCount;
    private String pdfPath;
    private String guideCode;
    private int subType;
    private View guideFooter;
    private View bottomBar;
    private ImageView arrowUpIcon;
    private PopupWindow cloudPopup;
    private ImageView arrowDownIcon;
    private EditText feedbackInput;
    private LinearLayout popupParent;
    private ZhHtmlView htmlView;
    protected SignSeekBar seekBar;
    private ZhPdfView pdfView;
    private View menuPanel;
    private Content content;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView coverImage;
    private ImageView fontSizePlusIcon;
    private View bottomBar2;
    GuidelineRepo apiService;
    private TextView tvTitle;
    private TextView fontSizeView;
    private long guideId;
    private String fileId;
    private String title;
    private String shareImagePath;
    private TextView searchTextView;
    private TextView contentMenuView;
    private TextView shareView;
    private TextView aiView;
    private boolean isDramelorDownloadSuccess;
    private TextView bookmarkView;
    /**
     * This one list instance is handed to the chapter adapter and to the catalogue dialog. Changes
     * must be made in place for both to see them.
     */
    private final ArrayList<Chapters> chapters = new ArrayList<>();
    private boolean landscapeMode;
    private boolean catalogueShown;
    private boolean sendPdfByWework;
    private int weworkFriend;
    private String friendPdfUrlPrefix;
    private boolean hasMenu;
    private boolean hasAISummary;
    private String cachedAiSummary;
    private String podcastUrl;
    private String cloudUrl;
    private DramelorCatalogueDialogFragment catalogueDialog;
    private GuidePodcastDialogFragment podcastDialog;
    private boolean dialogShown;
    private boolean soundEnabled;

    private void onSendToWechatChecked(Boolean allowed, String message) throws Exception {
        if (allowed) {
            LogUtil.logInfo("企业微信好友", "--> 发送至微信按钮点击 sendPDFbyWework = " + sendPdfByWework);
            isWeworkFriend();
        } else {
            // Without VIP access the WeChat path asks for an order check with 1; the cloud path
            // passes 2.
            checkOrder(1);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The soft keyboard is hidden through this view's window token. Any view attached to
            // the window works, but a null view skips the call.
            View currentFocus = fontSizeView;
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Static setter used by listener code to write this field on a given instance.
     */
    static void setCatalogueShown(DramelorReadActivity activity, boolean catalogueShown) {
        activity.catalogueShown = catalogueShown;
    }

    @SensorsDataInstrumented
    private void onSendToWechatClick(View v) {
        // The popup is dismissed before the VIP check runs. Any dialog the check opens then does
        // not sit under it.
        emailPopup.dismiss();
        AnalyticsEvents.trackEvent("guide_pdf_wechat_send_click", "指南PDF页-获取PDF-发送至微信");
        VipManager.getSharedInstance().checkVip((canDownload, reason) -> onSendToWechatChecked(canDownload, reason), DramelorReadActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void initCatalogueAISummaryPop() {
        LogUtil.logInfo("AI大纲", "--> initCatalogueAISummaryPop hasMenu = " + hasMenu + " ,  hasAISummary = " + hasAISummary);
        // The shared holder is filled before the dialog is built, so the new fragment can read the
        // summary, cloud and podcast URLs.
        AISummaryDataHolder.INSTANCE.setData(cachedAiSummary, cloudUrl, podcastUrl, "DramelorReadActivity");

        // The chapter list is passed only when the guide has a menu. Otherwise the dialog gets
        // null and shows just the AI summary side.
        ArrayList<Chapters> catalogueData = hasMenu ? chapters : null;

        catalogueDialog = DramelorCatalogueDialogFragment.newInstance(
                catalogueData, hasMenu, hasAISummary, guideId
        );
        catalogueDialog.setActivity(this);
    }

    private void initData() {
        LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData 即将toCheckPermission-- " + "isDramelorDownloadSuccess = " + isDramelorDownloadSuccess + " , content = " + content);
        if (content != null) {
            DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
                @Override
                public void onCheckPermission(int type, String mes) {
                    LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission type = " + type + " , errorMsg = " + mes);
                    // The permission type is stored on the content before either view loads.
                    // loadFile reads it back through getType(), so doing this later would load
                    // with the old type.
                    DramelorReadActivity.getContent(DramelorReadActivity.this).setType(type);
                    // Type 2 shows the PDF view and hides the HTML view. Every other type goes the
                    // other way, so exactly one of the two views is ever loaded.
                    if (type == 2) {
                        DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setVisibility(View.GONE);
                        DramelorReadActivity.getPdfView(DramelorReadActivity.this).loadFile(DramelorReadActivity.getContent(DramelorReadActivity.this), DramelorReadActivity.getContent(DramelorReadActivity.this).getType());
                        DramelorReadActivity.getPdfView(DramelorReadActivity.this).setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                            @Override
                            public void onLoadFinished() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -if- " + "onLoadFinished ZhPdfView 已下载数据加载完成");
                                DramelorReadActivity.getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);
                                DramelorReadActivity.onContentShown(DramelorReadActivity.this);
                                DramelorReadActivity activity = DramelorReadActivity.this;
                                DramelorReadActivity.setCategory(activity, DramelorReadActivity.getPdfView(activity).getCagegory());
                                DramelorReadActivity.refreshReadingState(DramelorReadActivity.this);
                            }

                            @Override
                            public void onLoadFailed() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -if- " + "onLoadFailed ZhPdfView 已下载数据加载失败，重新下载 ");
                                // A failed PDF load always starts a new download, with no guard.
                                // The HTML branch below allows only one retry.
                                DramelorReadActivity.retryDownload(DramelorReadActivity.this);
                            }
                        });
                    } else {
                        DramelorReadActivity.getPdfView(DramelorReadActivity.this).setVisibility(View.GONE);
                        DramelorReadActivity.getHtmlView(DramelorReadActivity.this).loadFile(DramelorReadActivity.getContent(DramelorReadActivity.this), DramelorReadActivity.getContent(DramelorReadActivity.this).getType());
                        DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                            @Override
                            public void onLoadFinished() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -else- " + "onLoadFinished ZhHtmlView 已下载数据加载完成 ");
                                DramelorReadActivity.getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);
                                DramelorReadActivity.onContentShown(DramelorReadActivity.this);
                                DramelorReadActivity activity = DramelorReadActivity.this;
                                DramelorReadActivity.setCategory(activity, DramelorReadActivity.getHtmlView(activity).getCagegory());
                                DramelorReadActivity.refreshReadingState(DramelorReadActivity.this);
                                // Night colours are applied only after the page has finished
                                // loading. They override the HTML view's default black-on-white
                                // text.
                                if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setBgColor("#000000");
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setTextStyle("#FFFFFF", 0, 0);
                                }
                                float currentTextSize = TextSizeUtils.getUserTextSize(mContext);
                                // The stored size is a float and the cast truncates it, so 17.8
                                // becomes 17.
                                DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setTextSize((int) currentTextSize);
                                // The reading position is keyed by "page" plus the page key; a
                                // page key of 42 gives "page42". An empty value means there is no
                                // saved position, and no jump is made.
                                String id = ConfigPreferences.pdfPage.getString("page" + DramelorReadActivity.getPageKey(DramelorReadActivity.this), "");
                                if (!TextUtils.isEmpty(id)) {
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).moveToId(id);
                                    // The saved position is used once and then removed. Later
                                    // opens start from the top unless a new position is saved.
                                    SharedPreferences.Editor edit = ConfigPreferences.pdfPage.edit();
                                    edit.remove("page" + DramelorReadActivity.getPageKey(DramelorReadActivity.this));
                                    edit.apply();
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -else- " + "onLoadFailed ZhHtmlView 已下载数据加载失败，重新下载 " + ", isGotoDownload = " + DramelorReadActivity.isGotoDownload(DramelorReadActivity.this));
                                if (DramelorReadActivity.isGotoDownload(DramelorReadActivity.this)) {
                                    // The flag is cleared before retrying, so a second HTML load
                                    // failure does not start another download.
                                    DramelorReadActivity.setGotoDownload(DramelorReadActivity.this, false);
                                    DramelorReadActivity.retryDownload(DramelorReadActivity.this);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // When the content is null, nothing is loaded and the progress bar stays visible.
            LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData 中华医学会指南数据未成功下载");
        }
    }

    private void initShareImagePath() {
        try {
            shareImagePath = StorageDirs.getCacheDirectory().toString() + "/" + "ic_launcher" + ".png";
            File file = new File(shareImagePath);
            // The share icon is written only when the file does not yet exist. An existing file is
            // reused as it is.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);
                FileOutputStream out = new FileOutputStream(file);
                // The path is built above with a ".png" ending. The PNG branch is therefore the
                // one taken, and the quality value of 50 has no effect for lossless PNG.
                if (shareImagePath.substring(shareImagePath.lastIndexOf(".") + 1)
                        .toUpperCase().contains("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                }
                out.flush();
                out.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        popupParent = findViewById(R.id.llContainerView);
        contentMenuView = findViewById(R.id.menu);
        aiView = findViewById(R.id.tvAiMedSeeker);
        bookmarkView = findViewById(R.id.tvMore);

        fontSizeView = findViewById(R.id.tv_get_pdf);
        arrowUpIcon = findViewById(R.id.icPre);
        arrowDownIcon = findViewById(R.id.icNext);
        searchTextView = findViewById(R.id.textSearch);
        feedbackInput = findViewById(R.id.etSearchContent);

        seekBar = findViewById(R.id.sign_seek_bar);
        menuPanel = findViewById(R.id.view_mask);

        bottomBar = findViewById(R.id.rlSearch);

        htmlView = findViewById(R.id.dramelor_html_view);
        pdfView = findViewById(R.id.dramelor_pdf_view);
        bottomBar2 = findViewById(R.id.rl_title);

        tvTitle = findViewById(R.id.app_header_title);
        leftLayout = findViewById(R.id.font_ll_layout);
        coverImage = findViewById(R.id.ivFontSizeReduce);
        fontSizePlusIcon = findViewById(R.id.ivFontSizePlus);
        rightLayout = findViewById(R.id.bottom_ll_layout);
        progressBar = findViewById(R.id.text_guide_info_progress);
        menuButton = findViewById(R.id.icMenu);
        transferButton = findViewById(R.id.ivPc);
        pdfModeButton = findViewById(R.id.ivSearch);
        commentButton = findViewById(R.id.ivFontSize);
        guideFooter = findViewById(R.id.commentRedDot);

        shareView = findViewById(R.id.share);
        drawerLayout = findViewById(R.id.drawer_layout);
        // With the drawer locked closed it cannot be swiped open, so the catalogue opens only from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        contentLayout = findViewById(R.id.rl_left);
        catalogueRecycler = findViewById(R.id.arv_left);

        // 播客按钮
        podcastButton = findViewById(R.id.btnPodcast);

        catalogueRecycler.setItemDecoration(null);
        catalogueRecycler.setPullRefreshEnabled(false);// 未开启下拉刷新
        catalogueRecycler.setLoadingMoreEnabled(false);// 未开启上拉加载
        chapterAdapter = new DirectoryAdapter2(mContext, chapters);
        catalogueRecycler.setAdapter(chapterAdapter);

        // 设置章节点击监听
        chapterAdapter.setOnChapterClickListener(new DirectoryAdapter2.OnChapterClickListener() {
            @Override
            public void onChapterSelected(int position, String guideChapters) {
                // A negative position is ignored, leaving the drawer open and the reading position
                // unchanged.
                if (position >= 0) {
                    DramelorReadActivity.getCataloguePanel(DramelorReadActivity.this).close();
                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).moveToId(guideChapters);// 跳转到选中的章节
                }
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        setHeaderTitle(title);
        // The comment dot is shown only for a positive count. A count of zero leaves its layout
        // visibility as it is.
        if (commentCount > 0) {
            guideFooter.setVisibility(View.VISIBLE);
        }
        // Registers this activity with ThemeManager so it is notified of theme changes.
        ThemeManager.addListener(this);
    }

    private void isShowAppraiseAppDialog(String evaluationId) {
        // Without a user token the request is never sent and no dialog can appear.
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            return;
        }
        // The request is bound to this activity's lifecycle through AutoDispose. Its callbacks are
        // disposed with the screen instead of arriving after it is gone.
        apiService.postContentAction(AppApplication.getUserToken(), evaluationId, "guide", String.valueOf(guideId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance)).compose(ResultTransformers.schedulerTransformer()).as(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s))
                        return;
                    JSONObject jsonObject = new JSONObject(s);
                    // A non-empty err_msg counts as failure whatever the other fields say. Result
                    // code "20002" also logs the user out.
                    if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                        if (jsonObject.optString("result_code").equals("20002")) {
                            SearchResultUtils.logout(AppApplication.instance);
                        }
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null)
                        return;
                    String isShow = data.optString("is_show");
                    String logId = data.optString("log_id");
                    // The dialog appears only for an is_show of exactly "Y", and it is passed the
                    // returned log_id.
                    if ("Y".equals(isShow)) {
                        DramelorReadActivity.showAppraiseAppDialog(DramelorReadActivity.this, logId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void isWeworkFriend() {
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend -1-");
        apiService.getCheckWeworkFriend().compose(ResultTransformers.schedulerTransformer()).as(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(DramelorReadActivity.this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend onSuccess s = " + s);
                // An empty response is ignored, so the send action does nothing visible. The same
                // happens when status is false or data is absent.
                if (s.isEmpty()) {
                    return;
                }
                IsWeworkFriendBean response = new Gson().fromJson(s, IsWeworkFriendBean.class);
                LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend onSuccess response.getStatus() = " + response.getStatus());
                if (response.getStatus()) {
                    IsWeworkFriendBean.Data data = response.getDataAsObject();
                    if (null == data) {
                        return;
                    }
                    DramelorReadActivity.setWeworkFriend(DramelorReadActivity.this, data.isFriend());
                    DramelorReadActivity.setStaffId(DramelorReadActivity.this, data.getStaffId());
                    LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend isFriend = " + DramelorReadActivity.getWeworkFriend(DramelorReadActivity.this) + " , staffId = " + DramelorReadActivity.getStaffId(DramelorReadActivity.this));
                    // Only a value of exactly 1 counts as a friend and sends the PDF directly. Any
                    // other value opens the mini program instead.
                    if (DramelorReadActivity.getWeworkFriend(DramelorReadActivity.this) == 1) {
                        DramelorReadActivity.sendPdfToWework(DramelorReadActivity.this);
                    } else {
                        DramelorReadActivity.launchWeworkMiniProgram(DramelorReadActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Records whether the download finished. initData logs this flag but does not use it to decide
     * anything.
     */
    static void setDramelorDownloadSuccess(DramelorReadActivity activity, boolean isDramelorDownloadSuccess) {
        activity.isDramelorDownloadSuccess = isDramelorDownloadSuccess;
    }

    private void onSyncToCloudChecked(Boolean canDownload, String reason) throws Exception {
        if (canDownload) {
            // Runs only after the VIP check allows the download.
            syncPdfToCloud(true, true);
        } else {
            // The cloud path passes 2 to the order check, where the WeChat path passes 1.
            checkOrder(2);
        }
    }

    private void jumpToWeWorkMiniProgram() {
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " jumpToWeWorkMiniProgram 不是好友，跳转到小程序页面 ");
        // The mini program path is built onto friendPdfUrlPrefix, and the result is stored back in
        // that field. For user 7, guide 12, subType 3 and fileId "a1", it gains
        // "7-guideId.12-subType.3-fileId.a1".
        friendPdfUrlPrefix = friendPdfUrlPrefix + AppApplication.getUserId() + "-guideId." + guideId + "-subType." + subType + "-fileId." + fileId;
        // The share timestamp is in whole seconds. A clock of 5000123 ms gives
        // "share_datetime.5000".
        String analyticsParams = "-share_userid." + AppApplication.getUserId() + "-share_resource.app-share_app_name.guide_android-share_datetime." + System.currentTimeMillis() / 1000;
        friendPdfUrlPrefix = friendPdfUrlPrefix + analyticsParams;
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " jumpToWeWorkMiniProgram wxPathWork = " + friendPdfUrlPrefix);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = friendPdfUrlPrefix;
        // This opens the release build of the mini program, not a development or trial build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        IWXAPI WEWORK_API = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WEWORK_API.sendReq(req);
    }

    static void setPdfPath(DramelorReadActivity activity, String pdfPath) {
        activity.pdfPath = pdfPath;
    }

    @SensorsDataInstrumented
    private void onSyncToCloudClick(View v) {
        emailPopup.dismiss();
        AnalyticsEvents.trackEvent("guide_pdf_cloud_send_click", "指南PDF页-获取PDF-同步到指南云盘");
        VipManager.getSharedInstance().checkVip((canDownload, reason) -> onSyncToCloudChecked(canDownload, reason), DramelorReadActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static void setGuideCode(DramelorReadActivity activity, String guideCode) {
        activity.guideCode = guideCode;
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window back to fully opaque, undoing the dimming used while a popup is shown.
        lp.alpha = 1.0f;
        // The edited attributes take effect only when they are set back on the window.
        getWindow().setAttributes(lp);
    }

    @SensorsDataInstrumented
    private void onCopyLinkClick(View v) {
        cloudPopup.dismiss();
        Map<String, Object> params = new HashMap<>();
        // The "detail_from" value marks this copy-link click as coming from the reading screen.
        params.put("detail_from", "dramelor");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailCloudSendTanchuangCopyurlClick, "指南正文页-已同步到指南云盘弹窗-在电脑阅读-复制链接点击", params);
        // A fixed cloud link is copied, the same for every guide.
        copy("guide.example/cloud");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
