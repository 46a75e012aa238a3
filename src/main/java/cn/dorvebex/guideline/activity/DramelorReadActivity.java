package cn.dorvebex.guideline.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.guideline.fragment.DramelorCatalogueDialogFragment;
import cn.dorvebex.view.AppRecyclerView;
import com.quick.core.ui.widget.NorlaLioGuide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.signseekbar.SignSeekBar;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter4.DirectoryAdapter2;
import app.analytics.AnalyticsEvents;
import app.collect.UserRepo;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.find.model.GuidelineRepo;
import app.util2.DialogHelper;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.UserManager;
import rx.AutoDisposeTransformer;

/**
 * 中华医学会诊疗指南
 */
public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {

    class ContentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The content is updated and the activity flagged as loaded before initData runs, so
            // initData sees the new state.
            updateContent(DramelorReadActivity.this, (Content) intent.getSerializableExtra("content"));
            LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onReceive content = " + getContent(DramelorReadActivity.this));
            setLoaded(DramelorReadActivity.this, true);
            initData();
        }
    }

    private String shareImagePath;
    private Dialog busyDialog;
    private ProgressBar progressBar;
    private DirectoryAdapter2 chapterAdapter;
    private RelativeLayout contentLayout;
    private AppRecyclerView chapterRecyclerView;
    private ImageView menuButton;
    private DrawerLayout drawerLayout;
    private Button podcastButton;
    private ContentReceiver receiver;
    private ImageView transferButton;
    private ImageView pdfModeButton;
    private ImageView commentButton;
    protected PopupWindow sendPopup;
    private RelativeLayout menuAnchor;
    private Dialog confirmDialog;
    private int commentCount;
    private AdLoadTask adTask;
    private String contentId;
    private String pageFrom;
    private int subType;
    private String copyrightNotice;
    private View toolbarView;
    private String aiSummaryText;
    private View overlayView;
    private Dialog cloudDialog;
    private ImageView arrowUpIcon;
    private PopupWindow aiSummaryPopup;
    private ImageView arrowDownIcon;
    private EditText searchEditText;
    protected PopupWindow morePopup;
    private LinearLayout popupParent;
    private ZhHtmlView htmlView;
    protected SignSeekBar seekBar;
    private ZhPdfView pdfView;
    private View menuPanel;
    private Content content;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout leftLayout;
    private MyCagegory catalogue;
    private LinearLayout rootLayout;
    private boolean isCollected;
    private ImageView coverImage;
    private InputMethodManager inputMethodManager;
    private ImageView backButton;
    private View guideFooter;
    private TextView titleView;
    private TextView fontSizeView;
    UserRepo collectApi;
    GuidelineRepo apiService;
    UserManager shareHelper;
    private long guideId;
    private String guideCode;
    private String pdfPath;
    private String emailAddress;
    private ContentLoadTask catalogueTask;
    private ContentSyncTask syncTask;
    private DownloadCheckTask downloadCheckTask;
    private Dialog guideDialog;
    private boolean guidelineFree;
    private String aiCachedText;
    private TextView searchTextView;
    private TextView contentMenuView;
    private TextView shareView;
    private boolean catalogueShown;
    private TextView aiView;
    private boolean isLoaded;
    private TextView bookmarkView;
    private String detailText;
    private final int defaultType = 0;
    private final ArrayList<Chapters> chapters = new ArrayList<>();
    private String pageUrlPrefix = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private Dialog loadingDialog = null;
    private boolean dialogShowing = false;
    private String podcastUrl = "";
    private double readProgress = 0.0;
    private String shareTitle = "";
    private boolean isFirstLoad = true;
    private boolean isFirstShow = true;
    private boolean toolbarVisible = true;
    private boolean showWechatOption = false;
    private int currentPage = 0;
    private String shareUrl = "";
    private String friendPdfUrlPrefix = "/pages/index/index?url=/subPackage/pages/getPdfByAddFriend/getPdfByAddFriend-dorvebexId.";
    private boolean hasMenu = false;
    private boolean hasAISummary = false;
    private String shareDesc = "";
    private String shareImageUrl = "";
    private String chapterTitle = "";
    private DramelorCatalogueDialogFragment catalogueDialog = null;
    private GuidePodcastDialogFragment podcastDialog = null;
    private long podcastGuideId = 0L;
    private int podcastSubType = 0;
    private boolean fullScreen = false;
    private boolean docPageShowing = false;
    private boolean podcastChecked = false;
    // 10 秒后自动关闭加载框
    CountDownTimer dismissTimer = new CountDownTimer(10000L, 1000L) {
        @Override
        public void onFinish() {
            DramelorReadActivity.this.hideDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so the +1 makes the log count down from 10 to 1
            // instead of 9 to 0. For example, 9500 ms gives 9 + 1 = 10 and 400 ms gives 0 + 1 = 1.
            int seconds = (int) (millisUntilFinished / 1000L + 1L);
            LogUtil.logDebug(DramelorReadActivity.this.TAG, seconds + "倒计时");
        }
    };

    static boolean isGuidelineFree(DramelorReadActivity activity) {
        return activity.guidelineFree;
    }

    static void callHideKeyboard(DramelorReadActivity activity) {
        activity.hideKeyboard();
    }

    private void showCloudBackupDialog(boolean isSynced) {
        String message = getResources().getString(R.string.synchronized_guide_to_cloud_to_see);
        // isSynced is captured here and passed on to the click handler.
        cloudDialog = DialogHelper.createDialog(mContext, null, message, "查看备份", "在电脑阅读", null,
                "DramelorReadActivity_cloud", view -> onCloudDialogClick(isSynced, view));
        cloudDialog.show();
    }

    static boolean isToolbarVisible(DramelorReadActivity activity) {
        return activity.toolbarVisible;
    }

    static void callInitCatalogueAISummaryPop(DramelorReadActivity activity) {
        activity.initCatalogueAISummaryPop();
    }

    private void loadGuideDetail() {
        // The subscription is bound to this activity's lifecycle, so it is disposed with it.
        // Errors are only printed and the collect state stays unchanged.
        collectApi.checkGuidelineCollected(AppApplication.getUserId(), guideId).d(ResultTransformers.schedulerTransformer())
                .b(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(result -> onCollectStatusResult(result), Throwable::printStackTrace);

    }

    private void toggleCatalogue() {
        // leftLayout and menuPanel always change visibility together. The overlay is hidden only
        // when the catalogue opens.
        if (leftLayout.getVisibility() == View.VISIBLE) {
            leftLayout.setVisibility(View.GONE);
            menuPanel.setVisibility(View.GONE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            menuPanel.setVisibility(View.VISIBLE);
            hideOverlay();
        }
    }

    static boolean isDocPageShowing(DramelorReadActivity activity) {
        return activity.docPageShowing;
    }

    static void callInitData(DramelorReadActivity activity) {
        activity.initData();
    }

    private void initInputMethodManager() {
        // The service is looked up once and then reused.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    private void showGetPdfPopup() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pdf_get_dramelor_layout, popupParent, false);
        sendPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set so that outside touches can dismiss the popup. Older
        // Android versions ignore outside touches on a PopupWindow without a background.
        sendPopup.setBackgroundDrawable(new ColorDrawable());
        sendPopup.setOutsideTouchable(true);
        sendPopup.setFocusable(true);
        sendPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        sendPopup.setOnDismissListener(() -> onSendPopupDismiss());
        // The window is dimmed to 0.7 alpha while the popup is open. The same pattern appears in
        // the ebook menu and the more popup.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().setAttributes(attributes);
        View sendLayout = view.findViewById(R.id.pop_send_layout);
        View emailView = view.findViewById(R.id.tvEmail);
        View wechatView = view.findViewById(R.id.tvWechat);
        View cloudView = view.findViewById(R.id.tvCloud);
        TextView sendTitleView = (TextView) view.findViewById(R.id.tv_send_title);
        // The WeChat option is shown only when showWechatOption is set. Email and cloud are always
        // shown.
        if (showWechatOption) {
            wechatView.setVisibility(View.VISIBLE);
        } else {
            wechatView.setVisibility(View.GONE);
        }
        // 夜间模式
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            sendTitleView.setTextColor(Color.parseColor("#D2D2D2"));
            sendLayout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            emailView.setBackgroundResource(R.drawable.pdf_line_night_bg);
            wechatView.setBackgroundResource(R.drawable.pdf_line_night_bg);
            cloudView.setBackgroundResource(R.drawable.pdf_line_night_bg);
        } else {
            sendTitleView.setTextColor(Color.parseColor("#333333"));
            sendLayout.setBackgroundResource(R.drawable.user_info_edit_bg);
            emailView.setBackgroundResource(R.drawable.guideline_fillet_bg);
            wechatView.setBackgroundResource(R.drawable.guideline_fillet_bg);
            cloudView.setBackgroundResource(R.drawable.guideline_fillet_bg);
        }
        emailView.setOnClickListener(v -> onEmailClick(v));
        wechatView.setOnClickListener(v -> onWechatClick(v));
        cloudView.setOnClickListener(v -> onCloudClick(v));
    }

    static String getContentId(DramelorReadActivity activity) {
        return activity.contentId;
    }

    static void callSetupListeners(DramelorReadActivity activity) {
        activity.setupListeners();
    }

    private void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void showEbookMenu(View anchor) {
        View menuView = getLayoutInflater().inflate(R.layout.layout_ebook_menu, menuAnchor, false);
        PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // The menu drops down 20 px below the anchor. The offset is in pixels, not dp.
        window.showAsDropDown(anchor, 0, 20);
        window.setOnDismissListener(() -> onEbookMenuDismiss());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().setAttributes(attributes);
        TextView modeView = (TextView) menuView.findViewById(R.id.textMode);
        TextView commentsView = (TextView) menuView.findViewById(R.id.textComments);
        TextView commentCountView = (TextView) menuView.findViewById(R.id.textCommentCount);
        // The badge shows only for positive counts and is capped in text. For example, 99 shows
        // "99" and 150 shows "99+".
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            int count = commentCount;
            commentCountView.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
        // The label names the mode a tap switches to. In night mode it reads "日间" (day), otherwise
        // "夜间" (night).
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            modeView.setText("日间");
        } else {
            modeView.setText("夜间");
        }
        menuView.setBackground(ContextCompat.getDrawable(this,
                ThemeManager.getThemedResId(this, R.drawable.dra_ebook_menu)));
        setMenuIcon(R.mipmap.ic_pdf_mode, modeView);
        setMenuIcon(R.mipmap.ic_comment, commentsView);
        modeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        commentsView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        modeView.setOnClickListener(v -> onModeClick(window, v));
        commentsView.setOnClickListener(v -> onCommentsClick(window, v));
        // This method is the menu button's click handler, so the click is tracked once the menu
        // has been set up.
        SensorsDataAutoTrackHelper.trackViewOnClick(anchor);
    }

    static String getPageFrom(DramelorReadActivity activity) {
        return activity.pageFrom;
    }

    static void callProcessResult(DramelorReadActivity activity, String text) {
        activity.processResult(text);
    }

    private void prepareShareImage() {
        try {
            // shareImagePath is assigned before anything can throw, so it holds this path even
            // when creating or writing the file fails.
            shareImagePath = StorageDirs.getStorageDir().toString() + "/share_free.png";
            File file = new File(shareImagePath);
            // The image is written only when the file does not exist yet. An existing file is
            // reused as it is and never rewritten.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_friend_free);
                FileOutputStream stream = new FileOutputStream(file);
                String path = shareImagePath;
                // With the fixed "/share_free.png" name set above, the text after the last dot is
                // "png", so the PNG branch is the one that runs. PNG is lossless, so the quality
                // value of 50 has no effect there.
                if (!path.substring(path.lastIndexOf(".") + 1).toUpperCase().contains("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                }
                stream.flush();
                stream.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showMorePopup() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pdf_more_layout, popupParent, false);
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(new ColorDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        morePopup.setOnDismissListener(() -> onMorePopupDismiss());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().setAttributes(attributes);
        LinearLayout favLayout = (LinearLayout) view.findViewById(R.id.llFav);
        ImageView favIcon = (ImageView) view.findViewById(R.id.ivFav);
        LinearLayout noteLayout = (LinearLayout) view.findViewById(R.id.llNote);
        ImageView noteIcon = (ImageView) view.findViewById(R.id.ivNote);
        TextView noteText = (TextView) view.findViewById(R.id.tvNote);
        LinearLayout translateLayout = (LinearLayout) view.findViewById(R.id.llFullTextTranslate);
        ((LinearLayout) view.findViewById(R.id.llEbook)).setVisibility(View.GONE);
        translateLayout.setVisibility(View.GONE);
        // 笔记入口改为“朋友免费看”
        noteIcon.setImageResource(R.mipmap.ic_friend_free);
        noteText.setText("朋友免费看");
        // The icon reflects isCollected at the moment the popup opens. The icon is passed to the
        // click handler so it can be updated in place.
        if (isCollected) {
            favIcon.setImageResource(R.mipmap.ic_fav_checked);
        } else {
            favIcon.setImageResource(R.mipmap.ic_fav_normal);
        }
        favLayout.setOnClickListener(v -> onFavClick(favIcon, v));
        noteLayout.setOnClickListener(v -> onFriendFreeClick(v));
    }

    static Dialog getConfirmDialog(DramelorReadActivity activity) {
        return activity.confirmDialog;
    }

    static void callIsShowAppraiseAppDialog(DramelorReadActivity activity, String text) {
        activity.isShowAppraiseAppDialog(text);
    }

    private void setupListeners() {
        // There is a menu only when the catalogue, its chapter list, and at least one chapter all
        // exist. Otherwise hasMenu is false and chapters keeps whatever it held before.
        boolean hasCatalogue = catalogue != null && catalogue.getList_chapters() != null && catalogue.getList_chapters().size() > 0;

        if (hasCatalogue) {
            hasMenu = true;
            if (chapters != null) {
                // Clearing first makes a repeated call replace the chapter list instead of
                // appending a second copy.
                chapters.clear();
            }
            chapters.addAll(catalogue.getList_chapters());
            chapterAdapter.setData(catalogue.getList_chapters());
        } else {
            hasMenu = false;
        }
        LogUtil.logInfo("AI大纲", "--> initListener hasMenu = " + hasMenu);
        getAISummary();
        checkPodcastStatusData(guideId, subType);
        menuButton.setOnClickListener(view -> showEbookMenu(view));

        transferButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap();
                map.put("detail_from", "dramelor");
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailTransferToComputericonClick, "指南正文页-传输到电脑icon点击", map);
                // The VIP flag defaults to false when it is absent. Such users are sent to the VIP
                // center instead of the cloud disk.
                boolean isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false);
                LogUtil.logInfo("指南云盘v2", "--> 中华指南详情页 传输到电脑 isVipUser = " + isVipUser);
                if (isVipUser) {
                    checkCloudDisk();
                } else {
                    callOpenVipCenter(DramelorReadActivity.this, "同步到指南云盘", "中华指南详情页");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // For type 2 content the comment and PDF-mode buttons are hidden. Their listeners are
        // still set below, but hidden views receive no clicks.
        if (content.getType() == 2) {
            commentButton.setVisibility(View.GONE);
            pdfModeButton.setVisibility(View.GONE);
        }
        pdfModeButton.setOnClickListener(view -> onActionButtonClick(view));
        commentButton.setOnClickListener(view -> onBottomButtonClick(view));
        fontSizeView.setOnClickListener(view -> onPdfObtainClick(view));
        searchTextView.setOnClickListener(view -> onSearchClick(view));
        arrowDownIcon.setOnClickListener(view -> onPrevClick(view));
        arrowUpIcon.setOnClickListener(view -> onNextClick(view));
        contentMenuView.setOnClickListener(view -> onCatalogClick(view));
        aiView.setOnClickListener(view -> onAiQaClick(view));
        bookmarkView.setOnClickListener(view -> onFavoriteClick(view));
        shareView.setOnClickListener(view -> onShareClick(view));
        // Tapping the panel closes the catalogue the same way toggleCatalogue does, but the
        // overlay is left as it is.
        menuPanel.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                getLeftLayout(DramelorReadActivity.this).setVisibility(View.GONE);
                getMenuPanel(DramelorReadActivity.this).setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        podcastButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("guide_podcast_click", "“听”点击");
                // Taps are ignored while the document page is showing. The click is still tracked
                // before the early return, so analytics counts it.
                if (docPageShowing) {
                    LogUtil.logInfo("播客", "--> DramelorReadActivity btnPodcast: 正在显示文稿页，忽略重复点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
                if (playerGuide.isPlayerActive()) {
                    long playingId = playerGuide.getCurrentGuideId();
                    int playingSubType = playerGuide.getCurrentSubType();

                    // The guide is treated as the same one only when both the guide id and the
                    // subType match the active player. A difference in either one switches the
                    // audio instead of opening the dialog.
                    if (playingId != getGuideId(DramelorReadActivity.this) || playingSubType != getSubType(DramelorReadActivity.this)) {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity btnPodcast: 检测到不同指南，准备切换音频");
                        DramelorReadActivity activity = DramelorReadActivity.this;
                        switchPodcast(activity, getGuideId(activity), getSubType(DramelorReadActivity.this), getGuideTitle(DramelorReadActivity.this));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // This is reached when no floating player is active, or when the active one is
                // already playing this guide.
                callShowPodcastDialog(DramelorReadActivity.this, "guide");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registered on every call, after the podcast button is wired up.
        setupNorlaLioGuideCloseListener();
    }
}
