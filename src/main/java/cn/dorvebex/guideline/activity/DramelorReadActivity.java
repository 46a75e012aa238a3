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
import repository.GuidelineRepository;
import app.util2.DialogHelper;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.UserManager;
import com.uber.autodispose.AutoDispose;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.appcompat.widget.Toolbar;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import java.util.List;
import app.result.Result2;
import app.util2.AccountValidator;
import app.util2.TextSizeUtils;
import app.util4.ToastUtils;
import io.reactivex.Observable;
import android.os.Bundle;
import app.analytics.PrefKeys;
import cn.dorvebex.vip.ui.VipCenterActivity;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import app.util2.AppUtils;
import app.util2.DateUtils;
import java.util.Date;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import cn.dorvebex.guideline.model.GuidePodcastHasStatusBean;
import cn.dorvebex.guideline.model.ResponseBean;
import cn.dorvebex.vip.bean.Ad;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.json.JSONArray;
import app.util2.DeviceInfo;
import io.reactivex.functions.Consumer;
import app.network.gson.ApiResult;
import vipstatus.VipManager;
import cn.dorvebex.guideline.fragment.AISummaryDataHolder;
import cn.dorvebex.guideline.model.IsWeworkFriendBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import android.os.Handler;
import android.os.Looper;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.model.CouponCount;
import analytics.EventKeys;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import adapter.ChapterAdapter;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBean;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBeanAdapter;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadResult;
import cn.dorvebex.guideline.cloud.v2.bean.ErrorFileInfo;
import cn.dorvebex.guideline.cloud.v2.bean.ValidFileInfo;
import cn.dorvebex.network.Results;
import ui.option.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.inter.OnSendEmailListener;
import java.util.Collections;
import android.view.MenuItem;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileExistBean;
import cn.dorvebex.guideline.model.GuidePodcastDetailBean;
import cn.dorvebex.guideline.model.PodcastCloseEvent;
import cn.dorvebex.guideline.model.PodcastShowNorlaLioEvent;
import app.di.AppComponentHolder;
import app.push.BroadcastUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.AsyncTask;
import app.util2.NetworkUtils;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import model2.UserProfile;

/**
 * Implements ThemeManager.ThemeListener so onThemeChanged can recolour the chrome through
 * applyReadTheme. ScreenAutoTracker lets analytics page views carry title, guide_id and biz_id
 * from getTrackProperties. The catalogue fragment's item-click callback lets a chapter picked in
 * DramelorCatalogueDialogFragment scroll the HTML reader through onCatalogueItemClick.
 */
public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {

    // 接收广播
    class ContentReceiver extends BroadcastReceiver {

        /**
         * Registered in onCreate for the download-to-detail broadcast and unregistered in
         * onDestroy. When a download finishes elsewhere, the new Content arrives in the "content"
         * extra, replaces the current one, and the whole permission-and-load sequence in initData
         * runs again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // content is replaced before initData reads it; the extra is cast straight to Content.
            DramelorReadActivity.setContent(DramelorReadActivity.this, (Content) intent.getSerializableExtra("content"));
            LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onReceive content = " + DramelorReadActivity.getContent(DramelorReadActivity.this));

            // Set before initData so that, if the HTML view later reports a load failure inside
            // downloadSdk, that path knows a broadcast-driven load has happened and reruns
            // initData instead of stopping.
            isLoaded = true;
            initData();
        }

    }

    /**
     * Cache-directory file handed to the share dialogs as their image. prepareShareImage points it
     * at share_free.png for the invite share and initShareImagePath at ic_launcher.png for the
     * plain share, so it holds whichever path was prepared last.
     */
    private String shareImagePath;
    /**
     * Coupon confirmation dialog built in downloadPdfWithCoupon when the user still has coupons;
     * its confirm listener deducts a coupon and then dismisses it.
     */
    private Dialog busyDialog;
    private ProgressBar progressBar;
    /**
     * Adapter for the drawer's chapter list, created in initView over the shared chapters list;
     * setupListeners and showCatalogueAISummaryPop push the latest catalogue into it with setData.
     */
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
    private RelativeLayout menuAnchor;
    private Dialog confirmDialog;
    /**
     * Comment count from the launch intent. Above zero it shows the red dot in initView and a
     * badge in the overflow menu, where 150 renders as "99+" and 42 as "42".
     */
    private int commentCount;
    private AdLoadTask adTask;
    /**
     * Holds the user token, copied in onCreate; ContentLoadTask reads it through getContentId to
     * fetch the user profile.
     */
    private String contentId;
    /**
     * Launch source from the "from" extra; the value "scan" makes onCreate open the get-PDF sheet
     * once the layout is attached.
     */
    private String pageFrom;
    /**
     * Paired with guideId, this identifies the guideline in every request, share link, analytics
     * event and podcast comparison on this screen.
     */
    private int subType;
    /**
     * Passed on to TopicListActivity when the comments entry in the overflow menu is chosen.
     */
    private String copyrightNotice;
    private View toolbarView;
    private String aiSummaryText;
    private View overlayView;
    private Dialog cloudDialog;
    private ImageView arrowUpIcon;
    private PopupWindow aiSummaryPopup;
    private ImageView arrowDownIcon;
    private EditText searchEditText;
    /**
     * Bottom sheet created fresh by showMorePopup each time. setCollectStatus dismisses it after a
     * collect change so reopening shows the new icon, and onDestroy dismisses it so no window is
     * left attached.
     */
    protected PopupWindow morePopup;
    private LinearLayout popupParent;
    /**
     * The two reader views share one layout slot: the permission type decides which one loads the
     * content, and the other is set to GONE. Search, chapter jumps, font size and night colours
     * act only on htmlView.
     */
    private ZhHtmlView htmlView;
    protected SignSeekBar seekBar;
    private ZhPdfView pdfView;
    private View menuPanel;
    /**
     * SDK content from the launch intent or the latest broadcast. Its type field is overwritten
     * with the result of every permission check, and setupListeners reads it to hide two buttons
     * for type 2.
     */
    private Content content;
    /**
     * Created lazily by getEditor and reused, so the seek bar and the night-mode toggle write
     * through the same editor.
     */
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout leftLayout;
    /**
     * Chapter tree taken from whichever reader view finished loading, via getCagegory; null or an
     * empty chapter list means the screen has no catalogue and hasMenu becomes false.
     */
    private MyCagegory catalogue;
    /**
     * Current collect state. It starts from loadGuideDetail's server answer and flips only when an
     * add or delete request succeeds.
     */
    private boolean isCollected;
    private ImageView coverImage;
    private InputMethodManager inputMethodManager;
    private ImageView backButton;
    private View guideFooter;
    private TextView titleView;
    private TextView fontSizeView;
    /**
     * Not assigned anywhere in this class; they are expected to be filled by the inject(this) call
     * near the top of onCreate, which runs before any request here. collectApi serves collect,
     * podcast and cloud-save calls, apiService most other endpoints, and shareHelper supplies the
     * token for the coupon lookup.
     */
    UserRepo collectApi;
    GuidelineRepository apiService;
    UserManager shareHelper;
    /**
     * guideline_id from the intent, 0 when the extra is absent.
     */
    private long guideId;
    private String guideCode;
    /**
     * Receives the nick field of the user profile in ContentLoadTask and is one of the names tried
     * when composing the clipboard message there.
     */
    private String pdfPath;
    /**
     * Prefilled from the user profile by ContentLoadTask and shown in the email dialog. The
     * dialog's text watcher overwrites it with the trimmed text on every keystroke, so the send
     * button validates exactly what is typed.
     */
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
    /**
     * Final list owned by the activity and shared by reference with chapterAdapter and the
     * catalogue dialog. setupListeners clears it before refilling, so repeated loads do not
     * duplicate chapters.
     */
    private final ArrayList<Chapters> chapters = new ArrayList<>();
    /**
     * Base mini-program path for shares. showShareDialog starts from it each time and appends the
     * guide, subType, sharer and timestamp; guideId 123 and subType 4 give
     * "...detail-guideId.123-subType.4-share_userid.<id>-share_resource.app-...".
     */
    private final String pageUrlBase = "/pages/index/index?url=/pages/detail/detail-guideId.";
    /**
     * Current mini-program path used as the share dialog's wxPath. The platform click handler
     * reads it back through getWxPath and adds "-share_way.<channel>".
     */
    private String pageUrlPrefix = pageUrlBase;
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
    /**
     * Base path of the friend-PDF mini program; jumpToWeWorkMiniProgram appends the user id,
     * guide, subType, file id and the share-tracking suffix before launching it.
     */
    private String friendPdfUrlPrefix = "/pages/index/index?url=/subPackage/pages/getPdfByAddFriend/getPdfByAddFriend-dorvebexId.";
    /**
     * True when the loaded catalogue has at least one chapter; decides whether the catalogue
     * dialog receives the chapter list.
     */
    private boolean hasMenu = false;
    /**
     * Set from getAISummary's outcome. Together with hasMenu it decides whether the catalogue
     * button opens the dialog or only shows the "no catalogue and no AI outline" toast.
     */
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
            // Hides the sending dialog when the ten seconds run out, even if DramelorSDK never
            // reports back; onSendEmailSucceed cancels the timer first.
            DramelorReadActivity.this.hideDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds one so the log counts down from 10 instead of 9. With 9500 ms left, 9500 / 1000
            // is 9, plus 1 logs 10; the last tick, just under a second, logs 1.
            int seconds = (int) (millisUntilFinished / 1000L + 1L);
            LogUtil.logDebug(DramelorReadActivity.this.TAG, seconds + "倒计时");
        }
    };

    /**
     * Static accessors and callers like this one take the instance explicitly and only read, write
     * or invoke the matching member. The inner listeners and AsyncTask subclasses go through them.
     */
    static boolean isGuidelineFree(DramelorReadActivity activity) {
        return activity.guidelineFree;
    }

    static void callHideKeyboard(DramelorReadActivity activity) {
        activity.hideKeyboard();
    }

    /**
     * Shows the "synchronised to cloud" notice after a cloud save started from the transfer
     * button. The click listener passes isSynced on to onCloudDialogClick, which forwards it to
     * showPDFtoCloudDialog, where it decides whether closing that popup asks for an app review.
     */
    private void showCloudBackupDialog(boolean isSynced) {
        String message = getResources().getString(R.string.synchronized_guide_to_cloud_to_see);
        cloudDialog = DialogHelper.createCheckboxNoticeDialog(mContext, null, message, "查看备份", "在电脑阅读", null,
                "DramelorReadActivity_cloud", view -> onCloudDialogClick(isSynced, view));
        cloudDialog.show();
    }

    static boolean isToolbarVisible(DramelorReadActivity activity) {
        return activity.toolbarVisible;
    }

    static void callInitCatalogueAISummaryPop(DramelorReadActivity activity) {
        activity.initCatalogueAISummaryPop();
    }

    /**
     * Asks the server whether this user has collected the guideline. The answer reaches
     * setCollectStatus with a null view, so only isCollected changes. Failures are only printed,
     * and the flag keeps its false default.
     */
    private void loadGuideDetail() {
        collectApi.fetchCollectStatus(AppApplication.getUserId(), guideId).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> onCollectStatusResult(result), Throwable::printStackTrace);

    }

    /**
     * Bound to the ivFontSize button through onBottomButtonClick. font_ll_layout and the view_mask
     * overlay are shown or hidden together here, and tapping the mask closes both (see
     * setupListeners).
     */
    private void toggleCatalogue() {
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

    /**
     * Fetches the input-method service once and caches it for onSearchClick.
     */
    private void initInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Bottom sheet offering email, WeChat (WeWork) and cloud-disk delivery of the PDF. It dims the
     * window to 70% alpha and restores full alpha on dismiss. Each option's handler dismisses this
     * sheet before starting its VIP check.
     */
    private void showGetPdfPopup() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pdf_get_dramelor_layout, popupParent, false);
        // Stored in emailPopup so showSendEmailDialog and onDestroy can dismiss it later.
        emailPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emailPopup.setBackgroundDrawable(new ColorDrawable());
        emailPopup.setOutsideTouchable(true);
        emailPopup.setFocusable(true);
        emailPopup.showAtLocation(popupParent, Gravity.BOTTOM, 0, 0);
        emailPopup.setOnDismissListener(() -> restoreWindowAlpha());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().setAttributes(attributes);
        View sendLayout = view.findViewById(R.id.pop_send_layout);
        View emailView = view.findViewById(R.id.tvEmail);
        View wechatView = view.findViewById(R.id.tvWechat);
        View cloudView = view.findViewById(R.id.tvCloud);
        TextView sendTitleView = (TextView) view.findViewById(R.id.tv_send_title);
        // showWechatOption comes from getAdTask: the WeChat row appears only when that request
        // returned an ad for the wework PDF-send slot.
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
        emailView.setOnClickListener(v -> onEmailSendClick(v));
        wechatView.setOnClickListener(v -> onSendToWechatClick(v));
        cloudView.setOnClickListener(v -> onSyncToCloudClick(v));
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

    /**
     * Overflow menu dropped 20 px below the tapped icon, with the same 0.7 window dimming as the
     * bottom sheets. It holds the day/night switch and the comment list.
     */
    @SensorsDataInstrumented
    private void showEbookMenu(View anchor) {
        View menuView = getLayoutInflater().inflate(R.layout.layout_ebook_menu, menuAnchor, false);
        PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.showAsDropDown(anchor, 0, 20);
        window.setOnDismissListener(() -> restoreWindowAlpha());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7F;
        getWindow().setAttributes(attributes);
        TextView modeView = (TextView) menuView.findViewById(R.id.textMode);
        TextView commentsView = (TextView) menuView.findViewById(R.id.textComments);
        TextView commentCountView = (TextView) menuView.findViewById(R.id.textCommentCount);
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            int count = commentCount;
            commentCountView.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
        // The label names the mode a tap will switch to: "日间" while night mode is stored, "夜间"
        // otherwise.
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            modeView.setText("日间");
        } else {
            modeView.setText("夜间");
        }
        // Background and icons come from ThemeManager's themed resource ids, so the menu follows
        // the current day or night theme.
        menuView.setBackground(ContextCompat.getDrawable(this,
                ThemeManager.getThemedResId(this, R.drawable.dra_ebook_menu)));
        setMenuIcon(R.mipmap.ic_pdf_mode, modeView);
        setMenuIcon(R.mipmap.ic_comment, commentsView);
        modeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        commentsView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        // Each item dismisses the menu first, so its dismiss listener restores the window alpha
        // before the theme changes or the next screen opens.
        modeView.setOnClickListener(v -> { window.dismiss(); toggleNightMode(); });
        commentsView.setOnClickListener(v -> { window.dismiss(); openTopicList(); });
        SensorsDataAutoTrackHelper.trackViewOnClick(anchor);
    }

    static String getPageFrom(DramelorReadActivity activity) {
        return activity.pageFrom;
    }

    /**
     * Writes the share_friend_free image into the cache once, as share_free.png, for the invite
     * share; an existing file is reused untouched. The extension test picks PNG here because the
     * path ends in ".png", and PNG ignores the quality value of 50.
     */
    private void prepareShareImage() {
        try {
            // The file sits in the cache directory supplied by StorageDirs.
            shareImagePath = StorageDirs.getCacheDirectory().toString() + "/share_free.png";
            File file = new File(shareImagePath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_friend_free);
                    String path = shareImagePath;
                    if (!path.substring(path.lastIndexOf(".") + 1).toUpperCase().contains("PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    }
                    stream.flush();
                } catch (Throwable e) {
                    file.delete();
                    throw e;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet reached from the "more" button with collect and invite-a-friend rows; the ebook
     * and full-text translate rows are hidden. The collect icon reflects isCollected at the moment
     * the sheet opens.
     */
    private void showMorePopup() {
        View view = getLayoutInflater().inflate(R.layout.dialog_pdf_more_layout, popupParent, false);
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(new ColorDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.showAtLocation(popupParent, Gravity.BOTTOM, 0, 0);
        morePopup.setOnDismissListener(() -> restoreWindowAlpha());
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
        if (isCollected) {
            favIcon.setImageResource(R.mipmap.ic_fav_checked);
        } else {
            favIcon.setImageResource(R.mipmap.ic_fav_normal);
        }
        // The icon view is passed along so a successful toggle can redraw it in place.
        favLayout.setOnClickListener(v -> onCollectClick(favIcon, v));
        noteLayout.setOnClickListener(v -> onInviteFriendClick(v));
    }

    static Dialog getConfirmDialog(DramelorReadActivity activity) {
        return activity.confirmDialog;
    }

    static void callIsShowAppraiseAppDialog(DramelorReadActivity activity, String text) {
        activity.isShowAppraiseAppDialog(text);
    }

    /**
     * Runs after every successful load, from initData's and downloadSdk's load-finished callbacks,
     * so it may run more than once. Each run recomputes hasMenu, refreshes the chapter list,
     * restarts the AI-outline and podcast-status requests, and reattaches all click listeners;
     * setOnClickListener replaces the earlier ones.
     */
    private void setupListeners() {
        // A catalogue counts only when it and its chapter list are non-null and the list has at
        // least one entry. Otherwise hasMenu becomes false and the previous chapter list stays as
        // it was.
        boolean hasCatalogue = catalogue != null && catalogue.getList_chapters() != null && catalogue.getList_chapters().size() > 0;

        if (hasCatalogue) {
            hasMenu = true;
            if (chapters != null) {
                chapters.clear();
            }
            // The adapter gets the catalogue's own list, while chapters receives a copy of its
            // entries; the catalogue dialog later receives chapters.
            chapters.addAll(catalogue.getList_chapters());
            chapterAdapter.setData(catalogue.getList_chapters());
        } else {
            hasMenu = false;
        }
        LogUtil.logInfo("AI大纲", "--> initListener hasMenu = " + hasMenu);
        // Both requests finish asynchronously: getAISummary rebuilds the catalogue dialog and
        // checkPodcastStatusData updates the podcast button when they return.
        getAISummary();
        checkPodcastStatusData(guideId, subType);
        menuButton.setOnClickListener(view -> showEbookMenu(view));

        // The VIP flag is read from local preferences rather than VipManager. VIP users go on to
        // the cloud-disk existence check; everyone else goes to the VIP centre with this entry's
        // source labels.
        transferButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap();
                map.put("detail_from", "dramelor");
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailTransferToComputericonClick, "指南正文页-传输到电脑icon点击", map);
                boolean isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false);
                LogUtil.logInfo("指南云盘v2", "--> 中华指南详情页 传输到电脑 isVipUser = " + isVipUser);
                if (isVipUser) {
                    getCloudDiskCheckData();
                } else {
                    callOpenVipCenter(DramelorReadActivity.this, "同步到指南云盘", "中华指南详情页");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Type 2 is the value the permission check uses to route content to ZhPdfView. For it the
        // ivFontSize and ivSearch buttons are hidden; both drive panels that act on the HTML view.
        if (content.getType() == 2) {
            commentButton.setVisibility(View.GONE);
            pdfModeButton.setVisibility(View.GONE);
        }
        // Field-to-layout mapping: pdfModeButton is ivSearch and toggles the search bar,
        // commentButton is ivFontSize and toggles the font panel, fontSizeView is tv_get_pdf and
        // opens the get-PDF sheet.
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
        // Tapping the dimming mask closes the font panel and the mask itself.
        menuPanel.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                getLeftLayout(DramelorReadActivity.this).setVisibility(View.GONE);
                getMenuPanel(DramelorReadActivity.this).setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Podcast entry point. If the shared player is already playing a different guide or
        // subType, the tap switches its audio to this guide instead of opening the dialog.
        // Otherwise the podcast dialog opens with detail source "guide".
        podcastButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("guide_podcast_click", "“听”点击");
                // While the document page is marked as showing, taps are ignored so it is not
                // opened twice.
                if (docPageShowing) {
                    LogUtil.logInfo("播客", "--> DramelorReadActivity btnPodcast: 正在显示文稿页，忽略重复点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
                if (playerGuide.isPlayerActive()) {
                    long playingId = playerGuide.getCurrentGuideId();
                    int playingSubType = playerGuide.getCurrentSubType();

                    // Example: the player holds guide 10/subType 1 while this page is 12/1, so the
                    // ids differ and fetchAndSwitchPodcastAudio loads guide 12's audio.
                    if (playingId != getGuideId(DramelorReadActivity.this) || playingSubType != getSubType(DramelorReadActivity.this)) {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity btnPodcast: 检测到不同指南，准备切换音频");
                        DramelorReadActivity activity = DramelorReadActivity.this;
                        activity.fetchAndSwitchPodcastAudio(getGuideId(activity), getSubType(DramelorReadActivity.this), getGuideTitle(DramelorReadActivity.this));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                callShowPodcastDialog(DramelorReadActivity.this, "guide");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers this page's handler on the NorlaLioGuide singleton so closing the floating
        // player updates this screen.
        setupNorlaLioGuideCloseListener();
    }
    /**
     * Holds the get-PDF bottom sheet. Its option handlers call dismiss on it, so it must have been
     * shown first.
     */
    protected PopupWindow emailPopup;
    private View bottomBar;
    /**
     * Popup from showPDFtoCloudDialog; both of its buttons dismiss it before acting.
     */
    private PopupWindow cloudPopup;
    /**
     * Search box (etSearchContent) whose text onSearchClick uses as the search key.
     */
    private EditText feedbackInput;
    /**
     * Bottom toolbar (bottom_ll_layout); also the anchor for the PDF-to-cloud popup.
     */
    private LinearLayout rightLayout;
    private ImageView fontSizePlusIcon;
    /**
     * Guideline title from the intent; used in the header, shares, analytics, the AI page URL and
     * the PDF file name shown in the cloud popup.
     */
    private String title;
    private String cachedHtml;
    private String pdfUrl;
    private boolean dialogShown;
    CountDownTimer countDownTimer;

    /**
     * Popup confirming a cloud save, showing "<title>.pdf" with copy-link and view buttons.
     * Gravity 80 is Gravity.BOTTOM, and -1/-2 are MATCH_PARENT/WRAP_CONTENT.
     */
    private void showPDFtoCloudDialog(boolean flag) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pdf_to_cloud_layout, this.popupParent, false);
        dialogView.measure(0, 0);
        PopupWindow popupWindow = new PopupWindow(dialogView, -1, -2);
        this.cloudPopup = popupWindow;
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.cloudPopup.setOutsideTouchable(true);
        this.cloudPopup.setFocusable(true);
        this.cloudPopup.showAtLocation(this.rightLayout, 80, 0, 0);
        // The flag given here decides later whether closing the popup asks for a review (source
        // "email").
        this.cloudPopup.setOnDismissListener(() -> onEmailPopupDismissed(flag));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        LinearLayout linearLayout = dialogView.findViewById(R.id.pop_pdf_cloud);
        LinearLayout linearLayout2 = dialogView.findViewById(R.id.ll_pdf);
        TextView textView = dialogView.findViewById(R.id.tv_pdf_title);
        TextView btn_copy = dialogView.findViewById(R.id.tv_pdf_cloud_copy);
        TextView btn_see = dialogView.findViewById(R.id.tv_pdf_cloud_see);
        textView.setText(title + ".pdf");
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            linearLayout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            linearLayout2.setBackgroundResource(R.drawable.pdf_line_night_bg);
        } else {
            linearLayout.setBackgroundResource(R.drawable.user_info_edit_bg);
            textView.setTextColor(Color.parseColor("#333333"));
            linearLayout2.setBackgroundResource(R.drawable.guideline_fillet_bg);
        }
        btn_copy.setOnClickListener(view -> onCopyLinkClick(view));
        btn_see.setOnClickListener(view -> onPdfToCloudConfirmClick(view));
    }

    static int getSubType(DramelorReadActivity activity) {
        return activity.subType;
    }

    static void checkWeworkFriend(DramelorReadActivity activity) {
        activity.isWeworkFriend();
    }

    // 当前主题下的颜色
    private int getThemeColor(int value) {
        return ContextCompat.getColor(this, ThemeManager.getThemedResId(this, value));
    }

    // 当前主题下的图标
    private int getThemeIconRes(int value) {
        return ThemeManager.getThemedResId(this, value);
    }

    // 菜单项上方的图标
    private void setMenuIcon(int drawable, TextView tv) {
        Drawable icon = ContextCompat.getDrawable(this, getThemeIconRes(drawable));
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        tv.setCompoundDrawables(null, icon, null, null);
    }

    /**
     * Reapplies colours and icons to the toolbar, title bar, bottom bars, search box and menu
     * texts for the given mode; a null mode is ignored. Most resources go through
     * ThemeManager.getThemedResId.
     */
    private void applyReadTheme(ThemeManager.ThemeMode mode) {
        if (mode == null) {
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        RelativeLayout rl_title = findViewById(R.id.rl_title);
        // The back arrow is tinted explicitly with the day or night title colour chosen from the
        // mode argument, not through getThemedResId.
        Drawable drawable1 = ContextCompat.getDrawable(mContext,R.mipmap.ic_back);
        if(mode.equals(ThemeManager.ThemeMode.DAY)){
            drawable1.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }else{
            drawable1.setColorFilter(getResources().getColor(R.color.bookTitleTextColorPrimary_night), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar.setNavigationIcon(drawable1);
        toolbar.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        rl_title.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        rightLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        getWindow().setStatusBarColor(getThemeColor(R.color.bookColorPrimary));
        pdfModeButton.setImageResource(getThemeIconRes(R.mipmap.ic_ebook_search));
        transferButton.setImageResource(getThemeIconRes(R.mipmap.ic_transfer));
        commentButton.setImageResource(getThemeIconRes(R.mipmap.ic_ebook_font_size));
        menuButton.setImageResource(getThemeIconRes(R.mipmap.ic_pdf_more));
        arrowUpIcon.setImageResource(getThemeIconRes(R.mipmap.ic_arrow_up));
        arrowDownIcon.setImageResource(getThemeIconRes(R.mipmap.ic_arrow_down));
        coverImage.setImageResource(getThemeIconRes(R.mipmap.ic_font_size_reduce));
        fontSizePlusIcon.setImageResource(getThemeIconRes(R.mipmap.ic_font_size_plus));
        applyTopDrawable(R.mipmap.ic_ebook_content_menu, contentMenuView);
        applyTopDrawable(R.mipmap.ic_share, shareView);
        applyTopDrawable( R.mipmap.ic_original,fontSizeView);
        applyTopDrawable(R.mipmap.ic_pdf_ai, aiView);
        applyTopDrawable(R.mipmap.ic_pdf_more2, bookmarkView);
        titleView.setTextColor(getThemeColor(R.color.bookTitleTextColorPrimary));
        contentMenuView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        shareView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        aiView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        bookmarkView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        fontSizeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        searchTextView.setTextColor(getThemeColor(R.color.bookSearchTextColorPrimary));
        fontSizeView.setTextColor(getThemeColor(R.color.bookTextColorPrimary));
        leftLayout.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        bottomBar.setBackgroundColor(getThemeColor(R.color.bookColorPrimary));
        feedbackInput.setBackground(ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, R.drawable.bg_knowledge_edittext)));
        applyLeftDrawable(R.mipmap.ic_search_btn,feedbackInput);
    }
    /**
     * Syncs the font-size seek bar with the stored size name. Sizes are 1-based codes while
     * progress is 0-based, so code 3 shows at progress 2, and a move to progress 2 stores the name
     * for code 3. Each change commits the preference and applies the new size to the HTML view
     * immediately.
     */
    private void initTextSizeSeekBar() {
        String UserTextSize = ConfigPreferences.userSetting.getString("user_content_text_size", "中号字");
        int userTextSize = TextSizeUtils.textSizeToCode(UserTextSize);
        seekBar.setProgress(userTextSize - 1);
        seekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                String textSz = TextSizeUtils.textSizeCodeToName(signSeekBar.getProgress() + 1);
                obtainEditor(DramelorReadActivity.this).putString("user_content_text_size", textSz);
                obtainEditor(DramelorReadActivity.this).commit();
                float userTextSize = TextSizeUtils.getUserTextSize(mContext);
                LogUtil.logInfo("字体大小", "--> 字体大小 = " + userTextSize);
                // The size is truncated to int before it reaches the HTML view.
                getHtmlView(DramelorReadActivity.this).setTextSize((int) userTextSize);

            }

            @Override
            public void onProgressSettled(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
            }

            @Override
            public void onActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
            }
        });
    }

    static String getCloudLink(DramelorReadActivity activity) {
        return activity.cachedHtml;
    }

    static void openWeWorkMiniProgram(DramelorReadActivity activity) {
        activity.jumpToWeWorkMiniProgram();
    }

    /**
     * Invite share. It builds a landing URL carrying invite_id, the user as giver and sharer, the
     * app source and name, guide_id and sub_type, e.g.
     * "...index.php?invite_id=7&give_userid=9&share_userid=9&source=app&app_name=guide_android&guide_id=123&sub_type=4".
     * The title combines the stored nickname with the guideline title.
     */
    private void showShareDialog( final String invite_id){
        StringBuilder url = new StringBuilder();
        url.append("https://guide.example/invite_free/index.php?");
        url.append("invite_id="+invite_id);
        url.append("&give_userid="+ AppApplication.getUserId());
        url.append("&share_userid="+AppApplication.getUserId());
        url.append("&source=app");
        url.append("&app_name=guide_android");
        url.append("&guide_id="+guideId);
        url.append("&sub_type="+subType);
        // An absent nickname yields an empty string, so the title then starts with a space.
        String nickname = ConfigPreferences.userConfig.getString("user_nick", "");

        //保存分享图片
        prepareShareImage();

        // Only WeChat friends and Moments are offered as targets.
        List<Platform> list = new ArrayList<>(2);
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        Dialog dialog=  new CustomizedShareDialog.Companion.Builder(DramelorReadActivity.this)
                .platforms(list)
                .imagePath(shareImagePath).title(nickname+" 邀请您免费浏览VIP指南：《"+title+"》").titleUrl(url.toString()).url(url.toString()).text("仅前5名用户可免费领取VIP指南阅读权限，先到先得！").site(getString(R.string.app_name)).siteUrl(getString(R.string.app_name)).wxPath("")
                .isNetImage("0")
                .isShowShareTips(true)
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> res) {
                        showToast("分享成功");
                        String case_type="wechat";
                        // Any platform name other than "Wechat" is reported as "moments" in the
                        // share analytics.
                        if (!"Wechat".equals(platform.getName())) {
                            case_type="moments";
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("case_type", case_type);
                        map.put("title", title);
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailFreeShareClick,
                                "G-指南详情-请好友免费看-分享路径点击", map);

                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        showToast("取消分享");
                    }
                }).show();

        // The returned dialog is pinned to the bottom and stretched to the display width, with its
        // window background removed.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;//设置显示在底部
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    /**
     * Flips the search bar (rlSearch) and always closes the font panel and mask, so the two panels
     * are not left open together.
     */
    private void toggleBottomBar() {
        if (bottomBar.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.VISIBLE);
        }else {
            bottomBar.setVisibility(View.GONE);
        }
        leftLayout.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);
    }

    static void savePodcastPosition(DramelorReadActivity activity, long progress, int duration, float speed) {
        activity.savePodcastPositionData(progress, duration, speed);
    }

    /**
     * Requests the download-coupon count for the given string, which downloadPdfWithCoupon
     * supplies from shareHelper's token, and unwraps the API result into a CouponCount.
     */
    private Observable<CouponCount> fetchGuideContent(final String diseaseId) throws Exception {
        return apiService.getCouponCount(diseaseId)
                .map(ResultTransformers.resultTransformer());
    }


    //填写邮箱，发送邮件
    private void showSendEmailDialog(){
        // Replaces the get-PDF sheet with a bottom dialog for entering an email address. The
        // agreement checkbox must be ticked and the address must pass AccountValidator.isEmail
        // before sendPdfEmail runs; otherwise a toast says which step is missing.
        if (emailPopup != null && emailPopup.isShowing()) {
            emailPopup.dismiss();
        }
        View adbView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pdf_email_layout, null);
        // Kept in confirmDialog so the cancel and send handlers, and onDestroy, can dismiss it.
        confirmDialog = new Dialog(mContext,R.style.dialog_translucent);
        Window window = confirmDialog.getWindow();
        window.setContentView(adbView);
        WindowManager.LayoutParams attr= window.getAttributes();
        attr.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        window.setGravity(Gravity.BOTTOM);
        confirmDialog.show();
        // Hides the keyboard whenever the dialog goes away, whether by cancel, send or back.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callHideKeyboard(DramelorReadActivity.this);
            }
        });
        TextView tv_cancel = adbView.findViewById(R.id.tv_cancel);
        TextView tv_send = adbView.findViewById(R.id.tv_send);
        EditText et_email_address = adbView.findViewById(R.id.et_email_address);
        CheckBox checkBox = adbView.findViewById(R.id.cb_dramelor_auth);
        LinearLayout ll_dramelor_auth = adbView.findViewById(R.id.ll_dramelor_auth);
        TextView title = adbView.findViewById(R.id.tv_send_email_title);
        LinearLayout dialog_send_email_layout = adbView.findViewById(R.id.pop_send_email_layout);
        TextView tv_dramelor_grant_auth = adbView.findViewById(R.id.tv_dramelor_grant_auth);
        LinearLayout pop_send_email_layout = adbView.findViewById(R.id.ll_input_email);
        ll_dramelor_auth.setVisibility(View.VISIBLE);
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            et_email_address.setTextColor(Color.parseColor("#333333"));
            et_email_address.setHintTextColor(Color.parseColor("#333333"));
            title.setTextColor(Color.parseColor("#C1C1C1"));
            tv_cancel.setTextColor(Color.parseColor("#FFFFFF"));
            tv_dramelor_grant_auth.setTextColor(Color.parseColor("#FFFFFF"));
            dialog_send_email_layout.setBackgroundResource(R.drawable.pdf_dialog_night_bg);
            pop_send_email_layout.setBackgroundResource(R.drawable.pdf_send_email_edit_night_bg);
        } else {
            et_email_address.setTextColor(Color.parseColor("#333333"));
            et_email_address.setHintTextColor(Color.parseColor("#333333"));
            title.setTextColor(Color.parseColor("#333333"));
            tv_cancel.setTextColor(Color.parseColor("#999999"));
            tv_dramelor_grant_auth.setTextColor(Color.parseColor("#333333"));
            dialog_send_email_layout.setBackgroundResource(R.drawable.user_info_edit_bg);
            pop_send_email_layout.setBackgroundResource(R.drawable.pdf_send_email_edit_bg);
        }
        //EditText 复制emailAddress
        if (!TextUtils.isEmpty(emailAddress)) {
            // Prefilled with the address from the profile or the last one typed.
            et_email_address.setText(emailAddress);
        }
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Keeps emailAddress equal to the trimmed field text after every change.
        et_email_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //发送邮件时，保存当前输入
                emailAddress = et_email_address.getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                getConfirmDialog(DramelorReadActivity.this).dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("cat", "guide");
                map.put("title", title);
                map.put("guide_id",getGuideId(DramelorReadActivity.this));
                map.put("branch_id", 0);
                map.put("branch_name", "");
                // is_free is reported as 0 only while docPageShowing is set, otherwise 1.
                int is_free = 1;
                if (isDocPageShowing(DramelorReadActivity.this)) {
                    is_free = 0;
                }
                map.put("is_free", is_free);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideEmailSendClick,
                        "G-邮件-发送点击", map);

                // The checkbox is checked first: an unticked box shows the authorisation prompt
                // and nothing is sent, whatever the address.
                if(!checkBox.isChecked()){
                    //未点击“已阅读并同意邮件发送”
                    ToastUtils.showShort(getString(R.string.dialog_send_pdf_email_dramelor_grant_auth_prompt));
                }else{
                    // The check uses emailAddress, kept in sync by the text watcher, rather than a
                    // fresh read of the field.
                    if (AccountValidator.isEmail(emailAddress)) {

                        getConfirmDialog(DramelorReadActivity.this).dismiss();
                        sendPdfEmail(DramelorReadActivity.this, emailAddress);
                    } else {
                        ToastUtils.showShort(getString(R.string.dialog_send_pdf_email_input_error));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
    }

    static String getPdfPath(DramelorReadActivity activity) {
        return activity.pdfPath;
    }

    static void sendPdfEmail(DramelorReadActivity activity, String email) {
        activity.sendEmailDramelor(email);
    }

    /**
     * Result of fetchGuidelineStatus in loadCloudContent. True data opens the email dialog, false
     * starts the coupon flow, and an error result only shows its message.
     */
    private void handleCloudResult(Result2 result) throws Exception {
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            // The success payload is cast to Boolean before the branch.
            boolean boolean_data  = (Boolean)((Result2.Success) result).getData();
            if (boolean_data ) {
                showSendEmailDialog();
            } else {
                downloadPdfWithCoupon();
            }
        } else if(result instanceof Result2.Error) {
            showToast(((Result2.Error) result).getMsg());
        }
    }
    private int appraiseScore;
    private long lastReadTime;
    private Dialog appraiseDialog;
    private Dialog promptDialog;
    private Dialog popupDialog;
    private String cloudUrl;
    private AdLoadTask adLoadTask;
    private String cachedAiSummary;
    private boolean isPlaying;

    /**
     * Error handler for loadCloudContent; it only logs and hides the busy indicator, leaving the
     * user on the reader.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        dismissBusyProgress();
    }

    /**
     * Error handler for toggleCollect; isCollected stays unchanged because it flips only on
     * success.
     */
    private void onPdfError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        dismissBusyProgress();
    }

    /**
     * Flips isCollected only on success, because toggleCollect chose add or delete from the old
     * value. With collected true a delete is sent, and its success turns the flag false with the
     * "取消收藏" toast.
     */
    private void onCollectResult(ImageView view, Result2 result) throws Exception {
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            isCollected = !isCollected;
            if (isCollected) showToast("收藏成功");
            else showToast("取消收藏");
            setCollectStatus(isCollected, view);
        } else if(result instanceof Result2.Error) {
            Result2.Error error = (Result2.Error) result;
            showToast(error.getMsg());
        }
    }

    /**
     * Second VIP check on the email path. VIP users go on to loadCloudContent; others go to
     * checkOrder(0), whose success also ends in loadCloudContent.
     */
    private void onReadPermissionResult(Boolean granted, String message) throws Exception {
        if (granted) {
            loadCloudContent();
        } else {
            checkOrder(0);
        }
    }

    /**
     * Only a success result updates the flag. The null view leaves icon drawing to the next
     * showMorePopup.
     */
    private void onCollectStatusResult(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            Result2.Success<Boolean> success = (Result2.Success<Boolean>) result;
            setCollectStatus(success.getData(), null);
        }
    }

    /**
     * Plain share of the guideline page. The link is
     * ".../guideline/<guideId>?inviter=<userId>&openinstall=1", the mini-program path is rebuilt
     * from pageUrlBase, and addShare records the share with the server before the dialog opens.
     */
    private void showShareDialog() {
        initShareImagePath();
        StringBuilder taskDownLoadUrl = new StringBuilder();
        taskDownLoadUrl.append("https://guide.readerapp.example/guideline/");
        taskDownLoadUrl.append(guideId);
        taskDownLoadUrl.append("?inviter=");
        taskDownLoadUrl.append(AppApplication.getUserId());
        taskDownLoadUrl.append("&openinstall=1");
        // Reset from the base each time so suffixes from an earlier share are not carried over.
        pageUrlPrefix = pageUrlBase + guideId + "-subType." + subType;
        // The share_datetime suffix is the current time in whole seconds (milliseconds divided by
        // 1000).
        pageUrlPrefix = pageUrlPrefix + "-share_userid." + AppApplication.getUserId() + "-share_resource.app-share_app_name.guide_android-share_datetime." + (System.currentTimeMillis() / 1000L);
        LogUtil.logInfo("微信路径 = ", pageUrlPrefix + " guideline_id = " + guideId);
        ArrayList<Platform> plumicoms = new ArrayList<>(2);
        plumicoms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        plumicoms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        addShare();
        Window window = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(plumicoms)
                .imagePath(shareImagePath)
                .title(title)
                .titleUrl(taskDownLoadUrl.toString())
                .url(taskDownLoadUrl.toString())
                .text(title)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath(pageUrlPrefix)
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam shareParam, Platform platform, CustomizedShareDialog customizedShareDialog) {
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + shareParam + " , platform = " + platform);
                        String shareWay;
                        // Channel name for tracking: the tag "WechatMoments" becomes
                        // "wechat_moments", and any other tag is lower-cased, so "Wechat" becomes
                        // "wechat".
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareWay = "wechat_moments";
                        } else {
                            shareWay = platform.getTag().toLowerCase();
                        }

                        // Adds tracking parameters to the link. The base already contains "?", so
                        // "&" is used, giving e.g.
                        // "...?inviter=9&openinstall=1&sw=wechat&su=9&sr=app&sa=guide_android&ts=<seconds>".
                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(taskDownLoadUrl);
                        if (!TextUtils.isEmpty(taskDownLoadUrl)) {
                            if (taskDownLoadUrl.toString().contains("?")) {
                                urlShareParam.append("&");
                            } else {
                                urlShareParam.append("?");
                            }
                            urlShareParam.append("sw=" + shareWay);
                            urlShareParam.append("&su=" + AppApplication.getUserId());
                            urlShareParam.append("&sr=app");
                            urlShareParam.append("&sa=guide_android");
                            urlShareParam.append("&ts=" + System.currentTimeMillis() / 1000L);
                        }
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + urlShareParam);

                        // The tagged link replaces both titleUrl and url on the share parameters
                        // before sharing.
                        shareParam.titleUrl = urlShareParam.toString();
                        shareParam.url = urlShareParam.toString();
                        // The mini-program path gets the same channel, e.g.
                        // "...-share_datetime.<seconds>-share_way.wechat".
                        shareParam.wxPath = DramelorReadActivity.getWxPath(DramelorReadActivity.this) + "-share_way." + shareWay;
                        customizedShareDialog.share(shareParam, platform);
                        customizedShareDialog.dismiss();

                        // Marks a share in progress. On return from the share target, onResume
                        // clears the flag and asks whether to show the review dialog with source
                        // "share".
                        DramelorReadActivity.setDownloading(DramelorReadActivity.this, true);
                        DramelorReadActivity.callAddGuideShareLog(DramelorReadActivity.this, shareWay);
                    }
                })
                .callback(new PlatformActionListener() {
                    // A completed share shows a toast and asks whether to show the review dialog.
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        DramelorReadActivity.this.showToast("分享成功");
                        callIsShowAppraiseAppDialog(DramelorReadActivity.this, "share");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        DramelorReadActivity.this.showToast("取消分享");
                    }
                })
                .show().getWindow();
        // Pinned to the bottom at full display width, like the invite share dialog.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);
    }

    private void openTopicList() {
        Bundle bundle = new Bundle();
        bundle.putInt("sub_type", subType);
        bundle.putLong("guideline_id", guideId);
        bundle.putString("copyright_notice", copyrightNotice);
        Intent intent = new Intent(mContext, TopicListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Records a view-history entry; a user id of "0" skips it. The server gets the local time as
     * "yyyy-MM-dd HH:mm:ss", the title, the publisher text from the intent and the fixed kind
     * values "guideline" and "pdf". The response is ignored.
     */
    private void reportGuideRead() {
        if ("0".equals(AppApplication.getUserId())) {
            return;
        }
        String dateTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");

        apiService.addViewHistory(dateTime, AppApplication.getUserId(), title, "guideline", "pdf", "" + guideId, subType, 0, 0.0, "", "", detailText,"")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }
                });
    }

    /**
     * Opens the VIP centre for this guideline with the caller's source and page labels.
     */
    private void openVipCenter(String fromType, String titleId) {
        VipCenterActivity.launchWithExtras(this, guideId, subType, "", fromType, titleId);
    }

    @SensorsDataInstrumented
    private void onActionButtonClick(View view) {
        toggleBottomBar();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Searches the HTML view for the typed text and hides the keyboard; an empty box only shows a
     * prompt. The analytics tracking call still runs on the early return.
     */
    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        String searchKey = feedbackInput.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            showToast("请输入关键词");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

            return;
        }
        htmlView.search(searchKey);
        initInputMethodManager();
        // Uses the input manager cached by initInputMethodManager.
        hidenSoftInput(inputMethodManager, feedbackInput);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * The ivFontSize button toggles the font panel.
     */
    @SensorsDataInstrumented
    private void onBottomButtonClick(View view) {
        toggleCatalogue();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onPrevClick(View view) {
        htmlView.next(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        htmlView.next(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onPdfObtainClick(View view) {
        AnalyticsEvents.trackEvent("guide_PDF_obtain_click", "G-PDF-获取PDF点击");
        showGetPdfPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Logs the catalogue tap and opens the catalogue/AI-outline dialog.
     */
    @SensorsDataInstrumented
    private void onCatalogClick(View view) {
        AnalyticsEvents.trackEvent("guide_txt_catalog_click", "G-电子书-目录点击");
        showCatalogueAISummaryPop();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the AI Q&A web page in QuickWebLoader. The URL carries guide_id, sub_type, the user
     * token, app name and version, the title and the same section labels that trackingStore sends.
     */
    @SensorsDataInstrumented
    private void onAiQaClick(View view) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("guide_id", guideId);
        properties.put("biz_id", subType);
        properties.put("title", title);
        properties.put("detail", "dramelor");
        AnalyticsEvents.trackEventWithParams("guide_fulltext_AIqa_click", "指南全文页-AI问答点击", properties);
        // The section log request is started before the page opens.
        trackingStore("guideapp_guide_fulltext", "指南正文页");

        String url = "https://ebm-ai.readerapp.example/m/?from=guide_android&guide_id=" + guideId + "&sub_type=" + subType + "&token=" + AppApplication.getUserToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(mContext) + "&title=" + title + "&section=guideapp_guide_fulltext&section_title=指南正文页";
        LogUtil.logInfo("AI入口", "--> DramelorReadActivity guidelineId = " + guideId + " , mSubType = " + subType + " , title = " + title);
        LogUtil.logInfo("AI入口", "--> DramelorReadActivity url = " + url);
        QuickBean qBean = new QuickBean(url);
        qBean.pageStyle = -1;
        startActivity(new Intent(this, QuickWebLoader.class).putExtra("bean", qBean));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * bookmarkView is bound to tvMore and opens the more sheet with the collect and invite rows.
     */
    @SensorsDataInstrumented
    private void onFavoriteClick(View view) {
        showMorePopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Logs the share tap with the title, then opens the plain guideline share.
     */
    @SensorsDataInstrumented
    private void onShareClick(View view) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("title", title);
        AnalyticsEvents.trackEventWithParams("guide_txt_share_click", "G-电子书-分享点击", properties);
        showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Cancel callback for the sending dialog in sendEmailDramelor.
     */
    private static void dismissDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    /**
     * Good-review choice in the review dialog. The first argument carries the log id returned by
     * isShowAppraiseAppDialog; it is reported with click type "good" and handed to gotoAppStore
     * for the feedback fallback.
     */
    @SensorsDataInstrumented
    private void onGoodReviewClick(final String from, View view) {
        AnalyticsEvents.trackEvent(PrefKeys.appraiseEvent, "指南app评分弹窗-喜欢给个好评点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(from, "good");
        gotoAppStore(this, from);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    static ZhPdfView getPdfView(DramelorReadActivity activity) {
        return activity.pdfView;
    }

    static void callSendPdfToWeWork(DramelorReadActivity activity) {
        activity.sendPdfToWeWork();
    }

    static ProgressBar getProgressBar(DramelorReadActivity activity) {
        return activity.progressBar;
    }

    static void callShowAppraiseAppDialog(DramelorReadActivity activity, String from) {
        activity.showAppraiseAppDialog(from);
    }

    static String getGuideTitle(DramelorReadActivity activity) {
        return activity.title;
    }

    static void callShowPdfToCloudDialog(DramelorReadActivity activity, boolean value) {
        activity.showPDFtoCloudDialog(value);
    }

    static String getTitleText(DramelorReadActivity activity) {
        return activity.title;
    }

    static AdLoadTask getAdLoadTask(DramelorReadActivity activity) {
        return activity.adLoadTask;
    }

    static void callShowPodcastDialog(DramelorReadActivity activity, String value) {
        activity.showPodcastDialog(value);
    }

    static View getMenuPanel(DramelorReadActivity activity) {
        return activity.menuPanel;
    }

    static String getWxPath(DramelorReadActivity activity) {
        return activity.pageUrlPrefix;
    }

    static void callOpenReader(DramelorReadActivity activity) {
        activity.loadCloudContent();
    }

    static void setCloudUrl(DramelorReadActivity activity, String cloudUrl) {
        activity.cloudUrl = cloudUrl;
    }

    static void callShowVipDialog(DramelorReadActivity activity, String first, String second, String third) {
        activity.showVipDialog(first, second, third);
    }

    static void setCachedAiSummary(DramelorReadActivity activity, String cachedAiSummary) {
        activity.cachedAiSummary = cachedAiSummary;
    }

    static void callOpenVipCenter(DramelorReadActivity activity, String fromType, String titleId) {
        activity.openVipCenter(fromType, titleId);
    }

    static void setPodcastUrl(DramelorReadActivity activity, String podcastUrl) {
        activity.podcastUrl = podcastUrl;
    }

    static void setContent(DramelorReadActivity activity, Content content) {
        activity.content = content;
    }

    static void setPopupDialog(DramelorReadActivity activity, Dialog dialog) {
        activity.popupDialog = dialog;
    }

    static void setDownloadCheckTask(DramelorReadActivity activity, DownloadCheckTask task) {
        activity.downloadCheckTask = task;
    }

    static void setLastReadTime(DramelorReadActivity activity, long lastReadTime) {
        activity.lastReadTime = lastReadTime;
    }

    static void setPlaying(DramelorReadActivity activity, boolean isPlaying) {
        activity.isPlaying = isPlaying;
    }

    static void setPodcastSubType(DramelorReadActivity activity, int podcastSubType) {
        activity.podcastSubType = podcastSubType;
    }

    static void setPromptDialog(DramelorReadActivity activity, Dialog dialog) {
        activity.promptDialog = dialog;
    }

    /**
     * Adds this guideline to the user's collection; the title is sent along with guideId and
     * subType.
     */
    private Observable<Result2<Object>> addCollect() {
        return collectApi.collectGuideline(AppApplication.getUserToken(), guideId, subType, title);
    }

    /**
     * 我的分享
     */
    private void addShare() {
        // Records a share with the server under "CMA_share". An empty reply is ignored. Without
        // err_msg the success_msg is logged, and a missing success_msg throws and is caught. A
        // result_code of "20002" calls SearchResultUtils.logout2.
        apiService.postShareRecord(AppApplication.getUserToken(), "CMA_share", String.valueOf(guideId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logDebug(DramelorReadActivity.this.TAG, "添加分享 s = " + s);
                        try {
                            if (TextUtils.isEmpty(s)) return;
                            JSONObject obj = new JSONObject(s);
                            String errMsg = obj.optString("err_msg");
                            if (TextUtils.isEmpty(errMsg)) {
                                String successMsg = obj.getString("success_msg");
                                LogUtil.logDebug(DramelorReadActivity.this.TAG, "添加分享 成功 success_msg = " + successMsg);
                            } else if (obj.optString("result_code")
                                    .equals("20002")) {
                                SearchResultUtils.logout2(AppApplication.instance);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Latest server answer on whether this guideline has a podcast; read by
     * applyPodcastUIBasedOnLatestStatus and by the floating player's close handler.
     */
    private boolean hasPodcast = false;   // 当前指南是否有播客

    private String fileId;

    /**
     * Set when a share platform is chosen; consumed once by onResume.
     */
    private boolean downloading = false;

    private String pendingText;

    private DownloadCheckTask appraiseTask;

    private boolean canAppraise = false;

    /**
     * Reconciles the podcast button with hasPodcast and the shared player. Without a podcast the
     * button is hidden, and an active player keeps or regains its floating window. With a podcast
     * and an idle player the button shows. With an active player the floating window is shown or
     * attached to this activity, and the button is hidden when the player is on this guide and
     * shown when it is on another, e.g. player on 10/1 while the page is 12/1.
     */
    private void applyPodcastUIBasedOnLatestStatus() {
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: hasPodcast = " + hasPodcast);
        
        NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
        boolean playerIsActive = playerGuide.isPlayerActive();
        boolean floatWindowIsShowing = playerGuide.isShowing();
        
        // 记录按钮初始状态
        boolean btnInitiallyVisible = (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE);
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: isPlayerActive=" + playerIsActive 
            + ", isShowing=" + floatWindowIsShowing
            + ", btnPodcast初始状态=" + (btnInitiallyVisible ? "VISIBLE" : "GONE"));
        
        // 检测是否有UI控制器
        if (playerGuide.hasUiController()) {
            // A player with its own UI controller is left alone, and the button keeps its current
            // visibility.
            LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 检测到UI控制器，跳过悬浮窗显示");
            return;
        }

        if(!hasPodcast) {
            // 情况1：当前指南无播客
            if (!playerIsActive) {
                // 播放器未激活，只隐藏按钮
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况1 - 当前指南无播客且播放器未激活，隐藏btnPodcast");
                if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                    podcastButton.setVisibility(View.GONE);
                }
                // 不隐藏悬浮窗，保持其当前状态
            } else {
                // 播放器活跃，但可能是播放其他指南的播客
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况2 - 当前指南无播客但播放器活跃（播放其他指南），显示悬浮窗，隐藏btnPodcast");
                if (!floatWindowIsShowing) {
                    // 如果悬浮窗当前未显示但播放器活跃，则重新显示
                    playerGuide.show(this);
                    LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 重新显示悬浮播放器");
                } else {
                    // 更新为当前上下文
                    playerGuide.updateContext(this);
                }
                // 隐藏按钮
                if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                    podcastButton.setVisibility(View.GONE);
                }
            }
        } else {
            // 情况3：当前指南内有播客
            if (!playerIsActive) {
                // 播放器未激活
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况3 - 当前指南有播客且播放器未激活，显示btnPodcast");
                // 不主动显示悬浮播放器
                if (podcastButton != null && podcastButton.getVisibility() != View.VISIBLE) {
                    podcastButton.setVisibility(View.VISIBLE);
                }
            } else {
                // 播放器活跃，检查播放的是否是当前指南的播客
                if (!floatWindowIsShowing) {
                    // 如果悬浮窗当前未显示但播放器活跃，则重新显示
                    playerGuide.show(this);
                    LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 重新显示悬浮播放器");
                } else {
                    // 更新为当前上下文
                    playerGuide.updateContext(this);
                }

                // 检查播放的是否是当前指南的播客
                long playerGuideId = playerGuide.getCurrentGuideId();
                int playerSubType = playerGuide.getCurrentSubType();
                // Both guideId and subType must match; the same guide under another subType counts
                // as a different podcast.
                boolean isSameGuide = (playerGuideId == this.guideId && playerSubType == this.subType);
                
                // 记录播放器状态
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: playerGuideId=" + playerGuideId 
                    + ", playerSubType=" + playerSubType 
                    + ", pageGuideId=" + this.guideId
                    + ", pageSubType=" + this.subType
                    + ", isSameGuide=" + isSameGuide);
                
                if (isSameGuide) {
                    // 如果播放的是同一指南的播客，只隐藏按钮（保留悬浮窗）
                    if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                        podcastButton.setVisibility(View.GONE);
                        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况4a - 同一指南，隐藏btnPodcast按钮（只显示悬浮窗）");
                    }
                } else {
                    // 如果播放的是其他指南的播客，显示按钮
                    // 只有在按钮之前是隐藏状态时才记录显示操作
                    if (podcastButton != null && podcastButton.getVisibility() != View.VISIBLE) {
                        podcastButton.setVisibility(View.VISIBLE);
                        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况4b - 不同指南，显示btnPodcast按钮（悬浮窗和按钮都显示）");
                    }
                }
            }
        }
        
        // 最终状态检查
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 最终状态 - btnPodcast=" 
            + (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")
            + ", NorlaLioGuide.isShowing=" + playerGuide.isShowing());
    }

    static void setHasAISummary(DramelorReadActivity activity, boolean hasAISummary) {
        activity.hasAISummary = hasAISummary;
    }

    // 评价弹窗“我要吐槽”点击：记录日志并进入反馈页
    @SensorsDataInstrumented
    private void onAppraiseFeedbackClick(String appraiseLogId, View view) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseFeedbackClick, "指南app评分弹窗-我要吐槽点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(appraiseLogId, "feedback");
        // Opens FeedbackV2Activity tagged "dialog_appraise" with the log id, after reporting the
        // click as "feedback".
        Intent intent = new Intent(this, FeedbackV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "dialog_appraise");
        bundle.putString("appraise_log_id", appraiseLogId);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static void setHasPodcast(DramelorReadActivity activity, boolean hasPodcast) {
        activity.hasPodcast = hasPodcast;
    }

    // 评价弹窗“以后再说”点击
    @SensorsDataInstrumented
    private void onAppraiseLaterClick(String appraiseLogId, View view) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseLaterClick, "指南app评分弹窗-以后再说点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(appraiseLogId, "later");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fallback when VipManager says the user is not VIP: asks the server for the guide's order
     * status with the current time in seconds. An error_msg sends the user to the coupon flow. A
     * data object resumes the action that asked, by type: 1 runs the WeWork friend check, 2 the
     * cloud save with popup, anything else the email path via loadCloudContent. Without data
     * nothing happens.
     */
    private void checkOrder(int type) {
        apiService.getGuideStatus(String.valueOf(System.currentTimeMillis() / 1000),AppApplication.getUserId(),guideId,subType)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject o = null;
                        try {
                            o = new JSONObject(s);
                            String error_msg = o.optString("error_msg");
                            if (!TextUtils.isEmpty(error_msg)) {
                                downloadPdfWithCoupon();
                                return;
                            }
                            // 这里处理返回的数据
                            JSONObject data = o.optJSONObject("data");
                            if (data != null) {
                                // 数据不为空
                                if (type == 1) {
                                    DramelorReadActivity.checkWeworkFriend(DramelorReadActivity.this);
                                } else if (type == 2) {
                                    DramelorReadActivity.doCloudV2SaveFrom(DramelorReadActivity.this, true, true);
                                }else {
                                    DramelorReadActivity.callOpenReader(DramelorReadActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called from setupListeners after each load. A non-null payload updates hasPodcast and
     * reapplies the podcast UI. Errors are only logged, so the button keeps its current state.
     */
    private void checkPodcastStatusData(long guideId, int subType) {

        Map<String, Object> params = new HashMap<>();

        params.put("guide_id", guideId);
        params.put("sub_type", subType);

        collectApi.checkPodcastStatus(params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<ApiResult<GuidePodcastHasStatusBean>>() {
                    @Override
                    public void accept(ApiResult<GuidePodcastHasStatusBean> dailyQaQuestionApiResult) throws Exception {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData result.code = " + dailyQaQuestionApiResult.getCode());
                        try {

                            // 解析返回的播客是否存在状态
                            if (dailyQaQuestionApiResult.getData() != null) {
                                GuidePodcastHasStatusBean guidePodcastHasStatusBean  = dailyQaQuestionApiResult.getData();
                                DramelorReadActivity.setHasPodcast(DramelorReadActivity.this, guidePodcastHasStatusBean.getHasPodcast());
                                LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData: 获取到最新hasPodcast = " + hasPodcast);

                                // 重新应用播客状态逻辑，以确保按钮显示正确
                                DramelorReadActivity.callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData parse error = " + e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData error = " + t.getMessage());
                    }
                });
    }

    /**
     * Copies the text under the label "临床指南"; without a clipboard service nothing is copied and no
     * toast appears.
     */
    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("临床指南", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showWithDuration("复制成功", 0);
        }
    }

    static void setReadProgress(DramelorReadActivity activity, double readProgress) {
        activity.readProgress = readProgress;
    }

    // 已同步到指南云盘弹窗点击“在电脑阅读”
    @SensorsDataInstrumented
    private void onCloudDialogClick(boolean flag, View view) {
        cloudDialog.dismiss();
        Map<String, Object> props = new HashMap<>();
        props.put("detail", "在电脑阅读");
        props.put("detail_from", "dramelor");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailCloudSendTanchuangClick,
                "指南正文页-已同步到指南云盘弹窗点击", props);
        showPDFtoCloudDialog(flag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private Observable<Result2<Object>> delCollect() {
        return collectApi.deCollectGuideline(AppApplication.getUserToken(),guideId,subType);
    }

    static void setAppraiseScore(DramelorReadActivity activity, int appraiseScore) {
        activity.appraiseScore = appraiseScore;
    }

    /**
     * Undoes the 0.7 window dimming applied when a popup opened.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Reached from onEmailSendVipChecked once the user is VIP. It logs the email and VIP-tab
     * events, then runs a second VIP check whose result goes to onReadPermissionResult.
     */
    private void email() {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailEmailClick, "G-指南详情-邮件点击");
        Map<String, Object> props = new HashMap<>();
        props.put("detail_from", "guidedetail_original");
        AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", props);
        // The lambda forwards both callback arguments unchanged.
        VipManager.getInstance().checkVip((isVip, message) -> onReadPermissionResult(isVip, message), this);
    }

    static void setCanAppraise(DramelorReadActivity activity, boolean canAppraise) {
        activity.canAppraise = canAppraise;
    }

    // 发送邮件前的VIP校验结果：是VIP则发邮件，否则检查订单
    private void onEmailSendVipChecked(Boolean isVip, String message) throws Exception {
        if (isVip) {
            email();
        } else {
            checkOrder(0);
        }
    }

    static void setDownloading(DramelorReadActivity activity, boolean downloading) {
        activity.downloading = downloading;
    }

    // 邮件弹窗中“发送”点击
    @SensorsDataInstrumented
    private void onEmailSendClick(View view) {
        // The email row dismisses the sheet; VIP users then continue into email(), others into
        // checkOrder(0). The full path ends in loadCloudContent and then in showSendEmailDialog or
        // the coupon dialog.
        emailPopup.dismiss();
        AnalyticsEvents.trackEvent("guide_pdf_email_send_click", "G-pdf-邮件-发送点击");
        VipManager.getInstance().checkVip((isVip, message) -> onEmailSendVipChecked(isVip, message), this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fetches the AI outline for guideId, subType and fileId. It is not tied to the lifecycle, so
     * its callbacks can arrive after the screen closes. Every path except an empty body ends by
     * rebuilding the catalogue dialog with the new flags and texts; an empty body returns first
     * and leaves the previous state.
     */
    @SuppressLint("AutoDispose")
    private void getAISummary() {
        apiService.getAISummary(guideId, subType, fileId)
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("AI大纲", "--> getAISummary onError e = " + e.toString());
                        DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, false);
                        DramelorReadActivity.setCachedAiSummary(DramelorReadActivity.this, "");
                        DramelorReadActivity.setCloudUrl(DramelorReadActivity.this, "");
                        DramelorReadActivity.setPodcastUrl(DramelorReadActivity.this, "");
                        callInitCatalogueAISummaryPop(DramelorReadActivity.this);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess s = " + s);

                        if (s.isEmpty()) {
                            return;
                        }
                        
                        Gson gson = new Gson();
                        ResponseBean response = gson.fromJson(s, ResponseBean.class);
                        
                        LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess response.getStatus() = " + response.getStatus());
                        
                        // status false means no outline: the three texts are cleared and
                        // hasAISummary turns false.
                        if (response.getStatus()) {
                            LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess 该文档有AI大纲 ");
                            DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, true);

                            // 解析JSON数据
                            try {
                                // data is re-serialised with toString and parsed back as a
                                // JsonObject. A non-object value throws into the catch below,
                                // which clears the three texts while hasAISummary stays true.
                                JsonObject dataObject = JsonParser.parseString(response.getData().toString()).getAsJsonObject();
                                
                                // 解析data部分的各个字段
                                if (dataObject.has("summary_text") && !dataObject.get("summary_text").isJsonNull()) {
                                    DramelorReadActivity.setCachedAiSummary(DramelorReadActivity.this, dataObject.get("summary_text").getAsString());
                                } else {
                                    DramelorReadActivity.setCachedAiSummary(DramelorReadActivity.this, "");
                                }
                                
                                if (dataObject.has("relation_refer") && !dataObject.get("relation_refer").isJsonNull()) {
                                    // relation_refer and relation_refer_chunk are stored with
                                    // toString, that is as JSON text, so a string value keeps its
                                    // quotes and arrays stay serialised. Only summary_text is read
                                    // with getAsString.
                                    DramelorReadActivity.setCloudUrl(DramelorReadActivity.this, dataObject.get("relation_refer").toString());
                                } else {
                                    DramelorReadActivity.setCloudUrl(DramelorReadActivity.this, "");
                                }
                                
                                if (dataObject.has("relation_refer_chunk") && !dataObject.get("relation_refer_chunk").isJsonNull()) {
                                    DramelorReadActivity.setPodcastUrl(DramelorReadActivity.this, dataObject.get("relation_refer_chunk").toString());
                                } else {
                                    DramelorReadActivity.setPodcastUrl(DramelorReadActivity.this, "");
                                }
                                
                            } catch (Exception e) {
                                // Any parse failure clears all three texts but still falls through
                                // to the dialog rebuild.
                                LogUtil.logInfo("AI大纲", "--> getAISummary 解析JSON数据时出现异常: " + e.getMessage());
                                e.printStackTrace();
                                // 如果解析失败，清空所有字段
                                DramelorReadActivity.setCachedAiSummary(DramelorReadActivity.this, "");
                                DramelorReadActivity.setCloudUrl(DramelorReadActivity.this, "");
                                DramelorReadActivity.setPodcastUrl(DramelorReadActivity.this, "");
                            }
                        } else {
                            LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess 该文档暂无AI大纲 ");
                            DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, false);
                            DramelorReadActivity.setCachedAiSummary(DramelorReadActivity.this, "");
                            DramelorReadActivity.setCloudUrl(DramelorReadActivity.this, "");
                            DramelorReadActivity.setPodcastUrl(DramelorReadActivity.this, "");
                        }

                        callInitCatalogueAISummaryPop(DramelorReadActivity.this);

                    }
                });
    }

    /**
     * Asks for ads in the "guide_app_wework_pdf_send" slot. A non-null first ad turns on the
     * WeChat row in the get-PDF sheet; an error or no ad turns it off. The request also carries
     * the user id, device id and app version.
     */
    private void getAdTask() {
        // The initial capacity matches the nine parameters put below.
        Map<String, String> params = new HashMap<>(9);

        // 获取远程开关，判断是否使用企业微信发送PDF
        params.put("place", "guide_app_wework_pdf_send");
        params.put("branch", "99");
        params.put("number", "3");

        params.put("add_log_flg", "Y");
        params.put("is_need_mini", "Y");
        params.put("userid", AppApplication.getUserId());
        params.put("app_name", "guide_android");

        params.put("device_id", DeviceInfo.INSTANCE.getDeviceId());
        params.put("app_version", AppUtils.getVersionName(mContext));

        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 getAdTask request params map = " + params);
        apiService.postStringMap(params)
                .compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first()) // 取第一个广告
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 guide_app_wework_pdf_send onSuccess ad = " + ad);
                        if (ad != null) {
                            showWechatOption = true;
                        } else {
                            showWechatOption = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 guide_app_wework_pdf_send onError e = " + e.getMessage());
                        showWechatOption = false;
                    }
                });
    }

    private SharedPreferences.Editor getEditor() {
        if (prefsEditor == null) {
            prefsEditor = ConfigPreferences.userSetting.edit();
        }
        return prefsEditor;
    }

    /**
     * Builds the one-element JSON array used as guide_file_list for the cloud save, e.g.
     * [{"guide_id":123,"guide_sub":4,"file_id":"abc"}]. When fileId is null, org.json's put drops
     * the file_id key.
     */
    private String getRequestParam() {
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("guide_id", guideId);
            item.put("guide_sub", subType);
            item.put("file_id", fileId);
            array.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private void gotoAppStore(Context context, String appLogId) {
        String packName = context.getPackageName();
        String url = "market://details?id=" + packName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //跳转前，先判断是否有安装应用市场
        if (intent.resolveActivity(context.getPackageManager()) != null) {//有应用市场
            context.startActivity(intent);
        } else {//无应用市场
            Intent feedbackIntent = new Intent(this, FeedbackV2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dialog_appraise");
            bundle.putString("appraise_log_id", appLogId);
            feedbackIntent.putExtras(bundle);
            startActivity(feedbackIntent);
        }
    }

    static void setDialogShown(DramelorReadActivity activity, boolean dialogShown) {
        activity.dialogShown = dialogShown;
    }
    private AppRecyclerView catalogueRecycler;
    private ContentReceiver contentReceiver;
    private View bottomBar2;
    /**
     * Set once a reader view finishes loading; only logged.
     */
    private boolean isDramelorDownloadSuccess;
    private boolean landscapeMode;
    private boolean sendPdfByWework;
    private int weworkFriend;
    /**
     * Gates the retry in downloadSdk's download-error callback, and is cleared before that retry
     * starts.
     */
    private boolean soundEnabled;

    /**
     * WeChat row after the VIP check. VIP users go straight to the WeWork friend check; others go
     * to checkOrder(1), which resumes the same check when the order exists.
     */
    private void onSendToWechatChecked(Boolean allowed, String message) throws Exception {
        if (allowed) {
            LogUtil.logInfo("企业微信好友", "--> 发送至微信按钮点击 sendPDFbyWework = " + sendPdfByWework);
            isWeworkFriend();
        } else {
            checkOrder(1);
        }
    }

    /**
     * Hides the soft keyboard using fontSizeView's window token; called when the email dialog is
     * dismissed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = fontSizeView;
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    static void setCatalogueShown(DramelorReadActivity activity, boolean catalogueShown) {
        activity.catalogueShown = catalogueShown;
    }

    @SensorsDataInstrumented
    private void onSendToWechatClick(View v) {
        emailPopup.dismiss();
        AnalyticsEvents.trackEvent("guide_pdf_wechat_send_click", "指南PDF页-获取PDF-发送至微信");
        VipManager.getInstance().checkVip((canDownload, reason) -> onSendToWechatChecked(canDownload, reason), DramelorReadActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Publishes the AI outline texts to the shared AISummaryDataHolder and builds a fresh
     * catalogue dialog, replacing any previous instance; showCatalogueAISummaryPop shows it later.
     * The chapter list is passed only when hasMenu is true, otherwise null.
     */
    private void initCatalogueAISummaryPop() {
        LogUtil.logInfo("AI大纲", "--> initCatalogueAISummaryPop hasMenu = " + hasMenu + " ,  hasAISummary = " + hasAISummary);
        AISummaryDataHolder.INSTANCE.setData(cachedAiSummary, cloudUrl, podcastUrl, "DramelorReadActivity");

        ArrayList<Chapters> catalogueData = hasMenu ? chapters : null;

        catalogueDialog = DramelorCatalogueDialogFragment.newInstance(
                catalogueData, hasMenu, hasAISummary, guideId
        );
        catalogueDialog.setActivity(this);
    }

    /**
     * Loads the current Content through DramelorSDK. The permission check's type is stored on the
     * content and picks the view: type 2 uses ZhPdfView, any other ZhHtmlView. When the chosen
     * view finishes, it hides the progress bar, takes the view's catalogue and calls
     * setupListeners. With no content only a log line is written, and the progress bar stays
     * visible.
     */
    private void initData() {
        LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData 即将toCheckPermission-- " + "isDramelorDownloadSuccess = " + isDramelorDownloadSuccess + " , content = " + content);
        if (content != null) {
            DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
                @Override
                public void onCheckPermission(int type, String mes) {
                    LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission type = " + type + " , errorMsg = " + mes);
                    // The type is written back so later code, such as setupListeners, reads it
                    // from the content.
                    DramelorReadActivity.getContent(DramelorReadActivity.this).setType(type);
                    if (type == 2) {
                        DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setVisibility(View.GONE);
                        // The type argument is the value just stored on the content.
                        DramelorReadActivity.getPdfView(DramelorReadActivity.this).loadFile(DramelorReadActivity.getContent(DramelorReadActivity.this), DramelorReadActivity.getContent(DramelorReadActivity.this).getType());
                        DramelorReadActivity.getPdfView(DramelorReadActivity.this).setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                            @Override
                            public void onLoadFinished() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -if- " + "onLoadFinished ZhPdfView 已下载数据加载完成");
                                DramelorReadActivity.getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);
                                // Marks the download as successful before the catalogue is read
                                // and the listeners are wired.
                                setDramelorDownloadSuccess(DramelorReadActivity.this, true);
                                DramelorReadActivity activity = DramelorReadActivity.this;
                                DramelorReadActivity.setCatalogue(activity, DramelorReadActivity.getPdfView(activity).getCagegory());
                                DramelorReadActivity.callSetupListeners(DramelorReadActivity.this);
                            }

                            @Override
                            public void onLoadFailed() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -if- " + "onLoadFailed ZhPdfView 已下载数据加载失败，重新下载 ");
                                // A PDF load failure falls back to a fresh SDK download.
                                DramelorReadActivity.downloadSdkFrom(DramelorReadActivity.this);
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
                                setDramelorDownloadSuccess(DramelorReadActivity.this, true);
                                DramelorReadActivity activity = DramelorReadActivity.this;
                                DramelorReadActivity.setCatalogue(activity, DramelorReadActivity.getHtmlView(activity).getCagegory());
                                DramelorReadActivity.callSetupListeners(DramelorReadActivity.this);
                                // The HTML reader's night colours, stored text size and saved
                                // position are applied here, after loading.
                                if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setBgColor("#000000");
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setTextStyle("#FFFFFF", 0, 0);
                                }
                                float currentTextSize = TextSizeUtils.getUserTextSize(mContext);
                                DramelorReadActivity.getHtmlView(DramelorReadActivity.this).setTextSize((int) currentTextSize);
                                // A saved position stored under "page" + guideId is applied once
                                // and then removed, so later loads start from the top.
                                String id = ConfigPreferences.pdfPage.getString("page" + guideId, "");
                                if (!TextUtils.isEmpty(id)) {
                                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).moveToId(id);
                                    SharedPreferences.Editor edit = ConfigPreferences.pdfPage.edit();
                                    edit.remove("page" + guideId);
                                    edit.apply();
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData onCheckPermission -else- " + "onLoadFailed ZhHtmlView 已下载数据加载失败，重新下载 " + ", isGotoDownload = " + stateFlag);
                                // stateFlag lets an HTML load failure trigger the re-download only
                                // once per activity instance; later failures are only logged.
                                if (stateFlag) {
                                    stateFlag = false;
                                    DramelorReadActivity.downloadSdkFrom(DramelorReadActivity.this);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            LogUtil.logInfo("最近阅读", "--> " + "ZhxyhReadActivity" + " initData 中华医学会指南数据未成功下载");
        }
    }

    /**
     * The same one-time cache write as prepareShareImage, but for the plain share: share_icon_gray
     * is saved as ic_launcher.png, kept if already present and deleted again if writing fails.
     */
    private void initShareImagePath() {
        try {
            shareImagePath = StorageDirs.getCacheDirectory().toString() + "/" + "ic_launcher" + ".png";
            File file = new File(shareImagePath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);
                    if (shareImagePath.substring(shareImagePath.lastIndexOf(".") + 1)
                            .toUpperCase().contains("PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                    out.flush();
                } catch (Throwable e) {
                    file.delete();
                    throw e;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and sets their initial state. It must run before initData, whose load
     * callbacks use htmlView, pdfView and progressBar. The progress bar stays visible until a
     * reader view finishes loading.
     */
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

        titleView = findViewById(R.id.app_header_title);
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
        // Locked closed, so the drawer does not respond to swipe gestures.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        contentLayout = findViewById(R.id.rl_left);
        catalogueRecycler = findViewById(R.id.arv_left);

        // 播客按钮
        podcastButton = findViewById(R.id.btnPodcast);

        // The catalogue list neither refreshes nor loads more; it only shows what setupListeners
        // provides.
        catalogueRecycler.setItemDecoration(null);
        catalogueRecycler.setPullRefreshEnabled(false);// 未开启下拉刷新
        catalogueRecycler.setLoadingMoreEnabled(false);// 未开启上拉加载
        // Adapter and activity share the same chapters list object.
        chapterAdapter = new DirectoryAdapter2(mContext, chapters);
        catalogueRecycler.setAdapter(chapterAdapter);

        // 设置章节点击监听
        chapterAdapter.setOnChapterClickListener(new DirectoryAdapter2.OnChapterClickListener() {
            @Override
            public void onChapterSelected(int position, String guideChapters) {
                // A chapter pick with a negative position is ignored; otherwise the drawer closes
                // and the HTML view scrolls to the chapter id.
                if (position >= 0) {
                    DramelorReadActivity.getDrawerLayout(DramelorReadActivity.this).close();
                    DramelorReadActivity.getHtmlView(DramelorReadActivity.this).moveToId(guideChapters);// 跳转到选中的章节
                }
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        setHeaderTitle(title);
        // The red dot appears only with a positive count; zero keeps the layout's default.
        if (commentCount > 0) {
            guideFooter.setVisibility(View.VISIBLE);
        }
        // Registered here and removed in onDestroy.
        ThemeManager.addListener(this);
    }

    /**
     * Asks the server whether to show the app-review dialog after the named action, e.g. "share"
     * or "email"; without a token nothing is sent. An err_msg ends it, after logging out when
     * result_code is "20002", and is_show "Y" opens the dialog with the returned log_id.
     */
    private void isShowAppraiseAppDialog(String evaluationId) {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            return;
        }
        apiService.postContentAction(AppApplication.getUserToken(), evaluationId, "guide", String.valueOf(guideId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance)).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s))
                        return;
                    JSONObject jsonObject = new JSONObject(s);
                    if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                        if (jsonObject.optString("result_code").equals("20002")) {
                            SearchResultUtils.logout2(AppApplication.instance);
                        }
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null)
                        return;
                    String isShow = data.optString("is_show");
                    String logId = data.optString("log_id");
                    if ("Y".equals(isShow)) {
                        DramelorReadActivity.callShowAppraiseAppDialog(DramelorReadActivity.this, logId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Asks whether the user is a WeWork friend of staff. isFriend 1 sends the PDF through the
     * server to the returned staffId, and any other value opens the friend mini program. Empty
     * replies, false status or missing data stop silently.
     */
    private void isWeworkFriend() {
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend -1-");
        apiService.checkWeworkFriend().compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(DramelorReadActivity.this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend onSuccess s = " + s);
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
                    // The staff id is stored before dispatch because sendPdfToWeWork reads it from
                    // the field.
                    weworkFriend = data.isFriend();
                    DramelorReadActivity.setWeWorkFriendId(DramelorReadActivity.this, data.getStaffId());
                    LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " isWeworkFriend isFriend = " + weworkFriend + " , staffId = " + weWorkFriendId);
                    if (weworkFriend == 1) {
                        DramelorReadActivity.callSendPdfToWeWork(DramelorReadActivity.this);
                    } else {
                        DramelorReadActivity.openWeWorkMiniProgram(DramelorReadActivity.this);
                    }
                }
            }
        });
    }

    static void setDramelorDownloadSuccess(DramelorReadActivity activity, boolean isDramelorDownloadSuccess) {
        activity.isDramelorDownloadSuccess = isDramelorDownloadSuccess;
    }

    /**
     * Cloud row after the VIP check. VIP users save to cloud with (true, true); others go through
     * checkOrder(2), which makes the same call on success.
     */
    private void onSyncToCloudChecked(Boolean canDownload, String reason) throws Exception {
        if (canDownload) {
            doCloudV2Save(true, true);
        } else {
            checkOrder(2);
        }
    }

    /**
     * Launches the release version of the friend-PDF mini program with a path built on
     * friendPdfUrlPrefix, e.g.
     * "...-dorvebexId.<userId>-guideId.123-subType.4-fileId.abc-share_userid.<userId>-share_resource.app-...-share_datetime.<seconds>".
     */
    private void jumpToWeWorkMiniProgram() {
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " jumpToWeWorkMiniProgram 不是好友，跳转到小程序页面 ");
        friendPdfUrlPrefix = friendPdfUrlPrefix + AppApplication.getUserId() + "-guideId." + guideId + "-subType." + subType + "-fileId." + fileId;
        String analyticsParams = "-share_userid." + AppApplication.getUserId() + "-share_resource.app-share_app_name.guide_android-share_datetime." + System.currentTimeMillis() / 1000;
        friendPdfUrlPrefix = friendPdfUrlPrefix + analyticsParams;
        LogUtil.logInfo("企业微信好友", "--> " + "Dramelor" + " jumpToWeWorkMiniProgram wxPathWork = " + friendPdfUrlPrefix);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = friendPdfUrlPrefix;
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
        VipManager.getInstance().checkVip((canDownload, reason) -> onSyncToCloudChecked(canDownload, reason), DramelorReadActivity.this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static void setGuideCode(DramelorReadActivity activity, String guideCode) {
        activity.guideCode = guideCode;
    }

    /**
     * Copy-link button of the cloud popup: closes it, logs the click and copies a fixed cloud
     * address string.
     */
    @SensorsDataInstrumented
    private void onCopyLinkClick(View v) {
        cloudPopup.dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put("detail_from", "dramelor");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailCloudSendTanchuangCopyurlClick, "指南正文页-已同步到指南云盘弹窗-在电脑阅读-复制链接点击", params);
        copy("guide.example/cloud");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    private DirectoryAdapter2 directoryAdapter;
    private PopupWindow mCloudV2PopupWindow;
    private ImageView moreImage;
    private ContentSyncTask htmlTask;
    private boolean isGuidelineFree;
    private TextView subtitleView;
    private final ArrayList<Chapters> mDirectoryList = new ArrayList<>();
    private boolean isShowVipPage;
    private boolean isFullScreen;
    private boolean isGotLatestHasPodcast;
    private String weWorkFriendId;
    private DramelorCatalogueDialogFragment mCatalogueDialogFragment;  // 目录Fragment
    private GuidePodcastDialogFragment mPodcastDialogFragment;      // 播客Fragment
    private long mLastReadGuideId;   // 记录播客播放的guideId
    private int mLastReadSubType;

    /**
     * 防重复显示播客界面的标志变量
     * true: 正在显示播客界面或处于等待状态，false: 可以显示播客界面
     */
    private boolean mIsShowingPodcast;

    /**
     * View button of the cloud popup: opens CloudV2MainActivity with cloudSelectIndex 2 and
     * gotoGuidePage true.
     */
    @SensorsDataInstrumented
    private void onPdfToCloudConfirmClick(View view) {
        cloudPopup.dismiss();
        Intent intent = new Intent(this, CloudV2MainActivity.class);
        intent.putExtra("cloudSelectIndex", 2);
        intent.putExtra("gotoGuidePage", true);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static Button getPodcastButton(DramelorReadActivity activity) {
        return activity.podcastButton;
    }

    static void setFileId(DramelorReadActivity activity, String value) {
        activity.fileId = value;
    }

    /**
     * Closes the given popup, then starts the coupon flow.
     */
    @SensorsDataInstrumented
    private void onDownloadPdfClick(PopupWindow window, View view) {
        window.dismiss();
        downloadPdfWithCoupon();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static Content getContent(DramelorReadActivity activity) {
        return activity.content;
    }

    /**
     * Closes the given popup, then opens the get-PDF sheet.
     */
    @SensorsDataInstrumented
    private void onSendPdfClick(PopupWindow window, View view) {
        window.dismiss();
        showGetPdfPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static Dialog getBusyDialog(DramelorReadActivity activity) {
        return activity.busyDialog;
    }

    static void setCatalogue(DramelorReadActivity activity, MyCagegory value) {
        activity.catalogue = value;
    }

    static DownloadCheckTask getAppraiseTask(DramelorReadActivity activity) {
        return activity.appraiseTask;
    }

    static void setGotLatestHasPodcast(DramelorReadActivity activity, boolean value) {
        activity.isGotLatestHasPodcast = value;
    }

    /**
     * Logs the tap, then toggles collect and passes the sheet's icon so it can be redrawn.
     */
    @SensorsDataInstrumented
    private void onCollectClick(ImageView collectView, View view) {
        EventTracker.track("guide_txt_collect_click", "G-电子书-收藏点击");
        toggleCollect(collectView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static DrawerLayout getDrawerLayout(DramelorReadActivity activity) {
        return activity.drawerLayout;
    }

    static void setWeWorkFriendId(DramelorReadActivity activity, String value) {
        activity.weWorkFriendId = value;
    }

    /**
     * Invite row for non-free guidelines, after the VIP check. VIP users start ContentSyncTask to
     * read their free-share quota; others get the VIP dialog with empty source labels.
     */
    private void onVipChecked(Boolean isVip, String message) throws Exception {
        if (isVip) {
            (htmlTask = new ContentSyncTask()).execute();
        } else {
            showVipDialog("此功能仅限VIP用户使用，请开通VIP后重试", "", "");
        }
    }

    static LinearLayout getLeftLayout(DramelorReadActivity activity) {
        return activity.leftLayout;
    }

    static void setAdTask(DramelorReadActivity activity, AdLoadTask task) {
        activity.adTask = task;
    }

    /**
     * Logs a share with the chosen channel. The app type string is parsed with Integer.valueOf, so
     * a non-numeric value throws before any request is made.
     */
    private void addGuideShareLog(String channel) {
        apiService.addShareLog("guideline", String.valueOf(guideId), subType, title, Integer.valueOf(AppApplication.getAppType()), channel)
                .compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("分享回流", DramelorReadActivity.this.TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
            }
        });
    }

    /**
     * Invite row. Free guidelines (the "fee" extra) open the plain share; otherwise the chain is
     * VIP check, ContentSyncTask (quota), DownloadCheckTask (invite id), AdLoadTask (submit
     * invite) and finally the invite share dialog.
     */
    @SensorsDataInstrumented
    private void onInviteFriendClick(View view) {
        morePopup.dismiss();
        if (isGuidelineFree) {
            showShareDialog();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("location", "detail");
            EventTracker.track(EventKeys.guideDetailInviteFriendClick, "G-指南详情-请好友免费看点击", map);
            VipManager.getInstance().checkVip((isVip, message) -> onVipChecked(isVip, message), this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called from onResume. Unlike checkPodcastStatusData, a failed request still reapplies the
     * podcast UI, using the last known hasPodcast.
     */
    private void refreshPodcastStatusAndApplyUI() {
        LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI: 开始请求最新播客状态");
        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guideId);
        map.put("sub_type", subType);
        collectApi.checkPodcastStatus(map).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<ApiResult<GuidePodcastHasStatusBean>>() {
            @Override
            public void accept(ApiResult<GuidePodcastHasStatusBean> result) throws Exception {
                LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI result.code = " + result.getCode());
                try {
                    if (result.getData() != null) {
                        DramelorReadActivity.setHasPodcast(DramelorReadActivity.this, result.getData().getHasPodcast());
                        LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI: 获取到最新hasPodcast = "
                                + hasPodcast);
                        DramelorReadActivity.callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logDebug("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI parse error = " + e.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                e.printStackTrace();
                LogUtil.logDebug("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI error = " + e.getMessage());
                // Even on error the UI is reapplied from the current hasPodcast.
                DramelorReadActivity.callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity.this);
            }
        });
    }

    static Dialog getGuideDialog(DramelorReadActivity activity) {
        return activity.guideDialog;
    }

    static void callAddGuideShareLog(DramelorReadActivity activity, String channel) {
        activity.addGuideShareLog(channel);
    }

    /**
     * Coupon path for getting the PDF. It shows the busy indicator, gets the token from
     * shareHelper and then the coupon count. With coupons, a confirm dialog shows the count, e.g.
     * 3, and confirm calls deductCoupon; with none, the VIP dialog appears. A failed lookup opens
     * the VIP centre directly.
     */
    private void downloadPdfWithCoupon() {
        showBusyProgress();
        // The token from shareHelper is mapped into the coupon request through fetchGuideContent.
        shareHelper.getToken().toObservable().flatMap(token -> {
            return fetchGuideContent(token);
        }).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<CouponCount>() {
            @Override
            public void onError(Throwable e) {
                dismissBusyProgress();
                callOpenVipCenter(DramelorReadActivity.this, "获取PDF", "中华指南详情页");
            }

            @Override
            public void onSuccess(CouponCount coupon) {
                dismissBusyProgress();
                if (coupon.getCount() > 0) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            deductCouponFrom(DramelorReadActivity.this);
                            busyDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    };
                    ((DramelorReadActivity)((DramelorReadActivity)DramelorReadActivity.this)).busyDialog = DialogHelper.createNoticeDialog(mContext, "提示", "下载本篇指南需要消耗<font color = '#36BBCB'> 1 </font>张下载券，您目前拥有<font color = '#36BBCB'> " + coupon.getCount() + "   </font>张下载券，确定消耗并下载指南吗？", "取消", "确定", listener, null);
                    busyDialog.show();
                } else {
                    callShowVipDialog(DramelorReadActivity.this, "此功能仅限VIP用户使用，请开通VIP后重试", "获取PDF", "中华指南详情页");
                }
            }
        });
    }

    // 弹窗关闭时恢复窗口透明度，发送成功后询问是否评价应用
    private void onEmailPopupDismissed(boolean sent) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 1.0F;
        getWindow().setAttributes(attributes);
        if (sent) {
            isShowAppraiseAppDialog("email");
        }
    }

    /**
     * Saves the floating player's position for a guide. It is not tied to the lifecycle, so a save
     * started while leaving can still complete. The static savePodcastPosition wrapper forwards
     * its arguments to guideId, subType and position in that order.
     */
    @SuppressLint("AutoDispose")
    private void savePodcastPositionData(long guideId, int subType, float position) {
        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guideId);
        map.put("sub_type", subType);
        map.put("position", position);
        // Only the response code is logged; failures are logged at debug level.
        collectApi.savePodcastPosition(map).compose(ResultTransformers.schedulerTransformer()).subscribe(new Consumer<ApiResult<ChapterAdapter>>() {
            @Override
            public void accept(ApiResult<ChapterAdapter> result) throws Exception {
                LogUtil.logInfo("播客", "--> DramelorReadActivity savePodcastPositionData result.code = " + result.getCode());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.logDebug("播客", "--> DramelorReadActivity savePodcastPositionData error: " + e.getMessage());
            }
        });
    }

    /**
     * Asks the server to send the PDF to the WeWork staff id stored by isWeworkFriend. The reply's
     * info text is shown as a toast; empty replies are ignored.
     */
    private void sendPdfToWeWork() {
        LogUtil.logInfo("企业微信好友", "--> Dramelor sendPdfToWeWork 是好友，调用发送接口 ");
        apiService.doSendPdfToWework(guideId, subType, fileId, weWorkFriendId).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("企业微信好友", "--> Dramelor sendPdfToWeWork onSuccess s = " + s);
                if (s.isEmpty()) {
                    return;
                }
                ResponseBean bean = new Gson().fromJson(s, ResponseBean.class);
                LogUtil.logInfo("企业微信好友", "--> Dramelor sendPdfToWeWork onSuccess response.getStatus() = " + bean.getStatus());
                ToastUtils.showShort(bean.getInfo());
            }
        });
    }

    /**
     * Stores the collect state and, when given a view, draws the matching icon. It also dismisses
     * the more sheet if it is showing, so its next opening reads the new isCollected.
     */
    private void setCollectStatus(boolean collected, ImageView view) {
        isCollected = collected;
        if (view != null) {
            if (!collected) {
                view.setImageResource(cn.dorvebex.guideline.android.R.mipmap.ic_fav_normal);
            } else {
                view.setImageResource(cn.dorvebex.guideline.android.R.mipmap.ic_fav_checked);
            }
        }
        PopupWindow window = morePopup;
        if (window != null && window.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * Handles the floating player closing. The podcast button follows hasPodcast, and a non-empty
     * audio URL has its position saved. With isOpen, the player's guide and subType are remembered
     * and the podcast dialog opens as "float_menu" while the activity is alive; otherwise the
     * remembered ids reset to 0 and playing to false.
     */
    private void setupNorlaLioGuideCloseListener() {
        NorlaLioGuide.getInstance().setOnCloseListener(new NorlaLioGuide.OnCloseListener() {
            @Override
            public void onClose(long guideId, int subType, String audioUrl, float position, boolean isOpen, boolean playing) {
                LogUtil.logInfo("播客", "--> DramelorReadActivity NorlaLioGuide onClose: guideId=" + guideId + ", subType=" + subType
                        + ", audioUrl=" + audioUrl + ", position=" + position + ", isOpen=" + isOpen + ", isPlaying=" + playing);
                if (hasPodcast) {
                    if (DramelorReadActivity.getPodcastButton(DramelorReadActivity.this) != null
                            && DramelorReadActivity.getPodcastButton(DramelorReadActivity.this).getVisibility() == View.GONE) {
                        DramelorReadActivity.getPodcastButton(DramelorReadActivity.this).setVisibility(View.VISIBLE);
                        LogUtil.logInfo("播客", "--> DramelorReadActivity NorlaLioGuide onClose: hasPodcast=true，显示btnPodcast按钮");
                    }
                } else if (DramelorReadActivity.getPodcastButton(DramelorReadActivity.this) != null
                        && DramelorReadActivity.getPodcastButton(DramelorReadActivity.this).getVisibility() == View.VISIBLE) {
                    DramelorReadActivity.getPodcastButton(DramelorReadActivity.this).setVisibility(View.GONE);
                    LogUtil.logInfo("播客", "--> DramelorReadActivity NorlaLioGuide onClose: hasPodcast=false，隐藏btnPodcast按钮");
                }
                if (!TextUtils.isEmpty(audioUrl)) {
                    DramelorReadActivity.savePodcastPosition(DramelorReadActivity.this, guideId, subType, position);
                }
                if (isOpen) {
                    mLastReadGuideId = guideId;
                    mLastReadSubType = subType;
                    DramelorReadActivity.setPlaying(DramelorReadActivity.this, playing);
                    // Showing a dialog fragment is skipped while the activity is finishing or
                    // destroyed.
                    if (!DramelorReadActivity.this.isFinishing() && !DramelorReadActivity.this.isDestroyed()) {
                        DramelorReadActivity.callShowPodcastDialog(DramelorReadActivity.this, "float_menu");
                    } else {
                        LogUtil.logDebug("播客", "--> DramelorReadActivity NorlaLioGuide onClose: Activity正在销毁，无法显示Fragment");
                    }
                } else {
                    mLastReadGuideId = 0L;
                    mLastReadSubType = 0;
                    DramelorReadActivity.setPlaying(DramelorReadActivity.this, false);
                }
            }
        });
    }

    /**
     * Shows the review dialog unless one is already showing. All three buttons carry the same log
     * id, passed in as source.
     */
    private void showAppraiseAppDialog(String source) {
        Dialog dialog = appraiseDialog;
        if (dialog == null || !dialog.isShowing()) {
            (appraiseDialog = DialogHelper.createAppraiseDialog(this, view -> onGoodReviewClick(source, view),
                    view -> onAppraiseFeedbackClick(source, view), view -> onAppraiseLaterClick(source, view))).show();
            EventTracker.track(EventKeys.appraiseShow, "指南app评分弹窗曝光");
        }
    }

    /**
     * Opens the catalogue/AI-outline dialog. It recomputes hasMenu from the catalogue and
     * refreshes the drawer adapter; with neither chapters nor an AI outline it only shows a toast.
     * The dialog is built on demand if no AI-outline response has built it yet.
     */
    private void showCatalogueAISummaryPop() {
        if (this.catalogue != null && this.catalogue.getList_chapters() != null && this.catalogue.getList_chapters().size() > 0) {
            this.hasMenu = true;
            if (this.mDirectoryList != null) {
                this.mDirectoryList.clear();
            }
            this.mDirectoryList.addAll(this.catalogue.getList_chapters());
            chapterAdapter.setData(this.catalogue.getList_chapters());
        } else {
            this.hasMenu = false;
        }
        LogUtil.logInfo("AI大纲","--> showCatalogueAISummaryPop hasMenu = " + this.hasMenu + " ,  hasAISummary = " + this.hasAISummary + " , mDirectoryList.size = " + this.mDirectoryList.size());


        // 如果什么都没有则弹出提示
        if (!this.hasMenu && !this.hasAISummary) {
            ToastUtils.showShort("此指南暂时未添加目录和AI大纲!");
        } else {
            if (catalogueDialog == null) {
                LogUtil.logInfo("AI大纲", "--> showCatalogueAISummaryPop mCatalogueDialogFragment is null , need initCatalogueAISummaryPop first ");
                // 需要重新初始化
                initCatalogueAISummaryPop();
            }
            // 检查 Fragment 是否已经添加，避免重复显示
            if (catalogueDialog.isAdded()) {
                // A fragment that is already added returns here; adding the same fragment twice
                // would throw.
                LogUtil.logInfo("AI大纲", "--> showCatalogueAISummaryPop mCatalogueDialogFragment is already added, showing it again");
                return;
            }
            // 显示目录Fragment
            catalogueDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Opens the podcast dialog, and mIsShowingPodcast blocks repeats for 500 ms after a show. The
     * guide shown is the one remembered from the floating player when set, else this page's:
     * mLastReadGuideId 88 with page 12 shows 88. subType is chosen the same way.
     */
    private void showPodcastDialog(String detailFrom) {
        // 如果文稿页正在显示，不显示播客页
        if (mIsShowingPodcast) {
            LogUtil.logInfo("播客", "--> DramelorReadActivity showPodcastDialog: 正在显示文稿页，直接返回");
            return;
        }
        long guideId = 0;
        int subType = 0;

        if (mLastReadGuideId > 0) {
            guideId = mLastReadGuideId;
        } else {
            guideId = this.guideId;
        }

        if (mLastReadSubType > 0) {
            subType = mLastReadSubType;
        } else {
            subType = this.subType;
        }

        LogUtil.logInfo("听指南", "--> DramelorReadActivity showPodcastDialog guideId = " + guideId + ", subType = " + subType + ", isPlaying = " + isPlaying + ", detailFrom = " + detailFrom);

        // 立即设置标志位，防止重复显示播客界面
        mIsShowingPodcast = true;

        // 创建 GuidePodcastDialog
        mPodcastDialogFragment = GuidePodcastDialogFragment.newInstance(
                guideId,
                subType,
                title,
                isPlaying,
                detailFrom
        );

        // 在显示对话框前检查，防止重复显示
        if (mPodcastDialogFragment.isAdded()) {
            LogUtil.logInfo("听指南", "--> DramelorReadActivity showPodcastDialog mPodcastDialogFragment is already added");
            // 对话框已添加，重置标志位并返回
            mIsShowingPodcast = false;
            return;
        }

        // 显示对话框
        mPodcastDialogFragment.showDialog(getSupportFragmentManager());

        // 500ms 后重置标志位
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            resetPodcastShowing();
        }, 500);
    }

    /**
     * The buy choice calls openVipCenter with the source and page it was given, so the purchase
     * can be attributed.
     */
    private void showVipDialog(String message, String source, String page) {
        // The negative button only closes the dialog.
        new MaterialDialog.Builder(this).content(message).positiveText("购买").negativeText("取消")
                .onPositive((dialog, action) -> openVipCenter(source, page, dialog, action)).show();
    }

    static long getGuideId(DramelorReadActivity activity) {
        return activity.guideId;
    }

    static void callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity activity) {
        activity.applyPodcastUIBasedOnLatestStatus();
    }

    /**
     * Asks the server for this guideline's status with the user token; the result goes to
     * handleCloudResult, which opens the email dialog or the coupon flow. Reached from the email
     * VIP path, from checkOrder(0) and after a coupon is deducted.
     */
    private void loadCloudContent() {
        collectApi.fetchGuidelineStatus(AppApplication.getUserToken(), this.guideId, this.subType)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                            handleCloudResult(result);
                        },
                        error -> {
                            onLoadError(error);
                        });
    }

    private void resetPodcastShowing() {
        mIsShowingPodcast = false;
        LogUtil.logInfo("播客", "--> DramelorReadActivity showPodcastDialog: 已重置标志位");
    }


    /**
     * Logs a section visit for the AI entry; not lifecycle-bound, and results are only logged.
     */
    @SuppressLint("AutoDispose")
    private void trackingStore(String sec_param, String sec_title) {
        LogUtil.logInfo("AI搜索", "--> DramelorReadActivity trackingStore secParam = " + sec_param + ", secTitle = " + sec_title);
        // 发起网络请求
        apiService.postSectionLog(sec_param,sec_title,"","","","")
                .compose(ResultTransformers.schedulerTransformer()).subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug("AI搜索", "--> DramelorReadActivity trackingStore onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI搜索", "--> DramelorReadActivity trackingStore onSuccess - s = " + s);
                    }
                });
    }

    static boolean isFullScreen(DramelorReadActivity activity) {
        return activity.fullScreen;
    }

    /**
     * Adds or removes the collection according to the current state, with the busy indicator shown
     * until a result arrives.
     */
    private void toggleCollect(ImageView ivCollect) {
        showBusyProgress();
        Observable<Result2<Object>> obs = isCollected ? delCollect() : addCollect();
        obs.compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {onCollectResult(ivCollect, result);}, error -> onPdfError(error));
    }


    /**
     * Positive-button handler for showVipDialog. dialog and action are not used, and the two
     * labels go to the VIP centre.
     */
    private void openVipCenter(String guide_detail_style, String position , MaterialDialog dialog, DialogAction action) {
        VipCenterActivity.launchWithExtras(this, guideId, subType, "", guide_detail_style, position);
    }

    /**
     * Reports which button of the review dialog was pressed, with its log id. The reply is
     * ignored, and the call is not lifecycle-bound.
     */
    @SuppressLint("AutoDispose")
    private void uploadAppraiseDialogClickReviewLog(String click_content, String click_type) {
        apiService.postFeedback(
                        AppApplication.getUserToken(),
                        click_content,
                        click_type, "",
                        AppUtils.getVersionName(AppApplication.instance)
                )
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String response) {

                    }
                });
    }

    static ZhHtmlView getHtmlView(DramelorReadActivity activity) {
        return activity.htmlView;
    }

    static void doCloudV2SaveFrom(DramelorReadActivity activity, boolean isShare, boolean isOpenCloud) {
        activity.doCloudV2Save(isShare, isOpenCloud);
    }

    /**
     * Switches day/night. The new flag is committed synchronously, the HTML page colours are set
     * directly (black background with white text, or the reverse), the choice is logged, and
     * ThemeManager's mode is updated for the chrome.
     */
    private void toggleNightMode() {
        boolean currentNightMode = ConfigPreferences.userSetting.getBoolean("user_content_night", false);
        boolean newNightMode = !currentNightMode;

        getEditor().putBoolean("user_content_night", newNightMode);
        getEditor().commit();

        Map<String, Object> map = new HashMap<>();
        if (newNightMode) {
            map.put("detail", "night");
            htmlView.setBgColor("#000000");
            htmlView.setTextStyle("#FFFFFF",0,0);
        } else {
            map.put("detail", "day");
            htmlView.setBgColor("#FFFFFF");
            htmlView.setTextStyle("#000000",0,0);

        }
        AnalyticsEvents.trackEventWithParams("guide_txt_DayNight_click", "G-电子书-日/夜间点击", map);
        ThemeManager.setMode(newNightMode ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
    }

    /**
     * Same lookups as getThemeIconRes and getThemeColor above.
     */
    private int themedResId(int lightColorId) {
            return ThemeManager.getThemedResId(this, lightColorId);
        }

        private int getThemedColor(int lightColorId) {
            return ContextCompat.getColor(this, ThemeManager.getThemedResId(this, lightColorId));
        }

    static double getReadProgress(DramelorReadActivity activity) {
        return activity.readProgress;
    }

    static void deductCouponFrom(DramelorReadActivity activity) {
        activity.deductCoupon();
    }

    /**
     * Saves this guide's file to the cloud disk and reports the outcome. The response is parsed on
     * an io thread into a CloudV2UploadResult and handled on the main thread. With at least one
     * file saved, isOpenCloud picks the PDF-to-cloud popup, with isShare as its flag, over the
     * backup notice; with none saved, isShare triggers the review check. Not lifecycle-bound.
     */
    @SuppressLint("AutoDispose")
    private void doCloudV2Save(boolean isShare, boolean isOpenCloud) {
        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save guideline_id = " + guideId + " , guide_sub = " + subType + " , file_id = " + fileId);
        Map<String, Object> map = new HashMap<>();
        map.put("guide_file_list", getRequestParam());
        collectApi.getCloudSave(map)
                .map(new Function<String, CloudV2UploadResult>() {
                    @Override
                    public CloudV2UploadResult apply(String responseString) throws Exception {
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 云盘保存指南附件 map it = " + responseString);
                        GsonBuilder gsonBuilder = new GsonBuilder();

                        gsonBuilder.registerTypeAdapter(
                                CloudV2UploadFileBean.class,
                                new CloudV2UploadFileBeanAdapter()
                        );

                        Gson gson = gsonBuilder.create();

                        JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                        // A missing err_msg key makes get return null, and the resulting exception
                        // goes to onError.
                        String error = jsonObject.get("err_msg").getAsString();
                        // A non-empty err_msg becomes one error with zero successes.
                        if (!error.isEmpty()) {
                            List<String> errorMessages = Collections.singletonList(error);
                            return new CloudV2UploadResult(0, errorMessages.size(), errorMessages, new ArrayList<>());
                        } else {
                            Results<Map<String, CloudV2UploadFileBean>> mapResponse = gson.fromJson(responseString, new TypeToken<Results<Map<String, CloudV2UploadFileBean>>>() {}.getType());

                            // The data_list map is copied before iterating; a null data_list makes
                            // the copy throw into onError.
                            Map<String, CloudV2UploadFileBean> result = new HashMap<>(mapResponse.getData_list());

                            int successCount = 0;
                            int errorCount = 0;
                            List<String> errorMessages = new ArrayList<>();
                            List<CloudV2UploadFileBean> results = new ArrayList<>();

                            // Each data_list entry is classified by its deserialised type.
                            // ValidFileInfo counts as a success and gets its key as origin name,
                            // ErrorFileInfo counts as an error with its message or "未知错误", and
                            // anything else counts as an error marked type mismatch. One valid and
                            // one error entry give successCount 1 and errorCount 1.
                            for (Map.Entry<String, CloudV2UploadFileBean> entry : result.entrySet()) {
                                String originalFileName = entry.getKey();
                                CloudV2UploadFileBean fileInfo = entry.getValue();
                                // 根据文件信息的类型处理
                                if (fileInfo instanceof ValidFileInfo) {
                                    ValidFileInfo validFileInfo = (ValidFileInfo) fileInfo;
                                    validFileInfo.setOriginName(originalFileName);
                                    results.add(validFileInfo);
                                    successCount++;
                                } else if (fileInfo instanceof ErrorFileInfo) {
                                    ErrorFileInfo errorFileInfo = (ErrorFileInfo) fileInfo;
                                    errorCount++;
                                    errorMessages.add("文件 '" + originalFileName + "' 错误: " + 
                                            (errorFileInfo.getError() != null ? errorFileInfo.getError() : "未知错误"));
                                    results.add(errorFileInfo);
                                } else {
                                    errorCount++;
                                    String errorMsg = "文件 '" + originalFileName + "' 类型不匹配";
                                    errorMessages.add(errorMsg);
                                    results.add(new ErrorFileInfo(errorMsg));
                                }
                            }

                            return new CloudV2UploadResult(successCount, errorCount, errorMessages, results);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CloudV2UploadResult>() {
                    @Override
                    public void onNext(CloudV2UploadResult result) {
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 最终结果 = " + result);
                        String resultMessage;
                        // Message forms: both counts positive, e.g. "上传成功1个，上传失败1个"; successes
                        // only; or failures followed by the joined error messages.
                        if (result.getSuccessCount() > 0 && result.getErrorCount() > 0) {
                            resultMessage = "上传成功" + result.getSuccessCount() + "个，上传失败" + result.getErrorCount() + "个";
                        } else if (result.getSuccessCount() > 0) {
                            resultMessage = "上传成功" + result.getSuccessCount() + "个";
                        } else {
                            String errorMessagesText = result.getErrorMessages().size() > 0 ? 
                                ("：" + String.join("；", result.getErrorMessages())) : "";
                            resultMessage = "上传失败" + result.getErrorCount() + "个" + errorMessagesText;
                        }
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save resultMessage = " + resultMessage);
                        // 如果至少一个文件上传成功
                        if (result.getSuccessCount() > 0) {
                            if (isOpenCloud) {
                                callShowPdfToCloudDialog(DramelorReadActivity.this, isShare);
                            } else {
                                showCloudBackupDialog(isShare);
                            }
                        } else {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save onNext 上传失败 = " + resultMessage);
                            if (isShare) {
                                callIsShowAppraiseAppDialog(DramelorReadActivity.this, "email");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On failure, only the isShare case asks for a review.
                        e.printStackTrace();
                        String errorMessage = e.getMessage() != null ? e.getMessage() : "未知错误";
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 上传失败 error = " + errorMessage);
                        if (isShare) {
                            callIsShowAppraiseAppDialog(DramelorReadActivity.this, "email");
                        }
                    }
                });
    }

    static int getAppraiseScore(DramelorReadActivity activity) {
        return activity.appraiseScore;
    }

    static void downloadSdkFrom(DramelorReadActivity activity) {
        activity.downloadSdk();
    }

    /**
     * Confirm button of the coupon dialog. It calls getGuideInfo with the token, guide, subType
     * and fixed app labels. An err_msg is shown as a toast; otherwise success_msg, defaulting to
     * "下载券扣除成功", is shown and loadCloudContent runs again through callOpenReader.
     */
    private void deductCoupon() {
        dismissBusyProgress();
        apiService.getGuideInfo(
                        AppApplication.getUserToken(),
                        guideId,
                        subType,
                        "guide_android",
                        "app"
                )
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissBusyProgress();
                        super.onError(e);
                        e.printStackTrace();
                    }
                    @Override
                    public void onSuccess(String s) {
                        dismissBusyProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errMsg = jsonObject.optString("err_msg");
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.showShort(errMsg);
                            } else {
                                String success_msg = jsonObject.optString("success_msg", "下载券扣除成功");
                                ToastUtils.showShort(success_msg);
                                callOpenReader(DramelorReadActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.logDebug("download", s);
                    }
                });
    }

    /**
     * Sends the current Content by email through DramelorSDK, one address at a time. split drops
     * trailing empty strings, so one address followed by a comma still gives one part, while two
     * addresses separated by a comma give two parts and are refused. The sending dialog and the
     * ten-second dismiss timer start before the request.
     */
    private void sendEmailDramelor(String emails) {
        LogUtil.logInfo("发送邮件", "-> sendEmailDramelor contact = " + emails);
        String[] split = emails.split(",");
        if (split.length > 1) {
            ToastUtils.showShort("本指南每次仅支持单个邮箱发送");
            return;
        }

        dismissTimer.start();
        showDialog("正在发送", dialog -> DramelorReadActivity.dismissDialog(dialog));
        DramelorSDK.getDramelorApiInstance().toSendEmail(emails, content, new OnSendEmailListener() {
            @Override
            public void onSendEmailError(String msg) {
                // An SDK error hides the dialog and shows the SDK's message.
                hideDialog();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSendEmailSucceed() {
                hideDialog();
                ToastUtils.showWithDuration("邮件发送成功", 0);
                // The timer is cancelled after a success, and the review check then runs with
                // source "email".
                dismissTimer.cancel();
                callIsShowAppraiseAppDialog(DramelorReadActivity.this, "email");
            }
        });
    }

    static boolean canAppraise(DramelorReadActivity activity) {
        return activity.canAppraise;
    }

    /**
     * Clears the SDK cache and fetches the content again: it re-checks permission, stores the type
     * and downloads. On success it loads the same way as initData: type 2 into ZhPdfView, else
     * ZhHtmlView with night colours, text size and a saved position. An HTML load failure reruns
     * initData only after a broadcast has set isLoaded.
     */
    private void downloadSdk(){
        DramelorSDK.clearCache();


        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK -start- 即将toCheckPermission--");
        DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                getContent(DramelorReadActivity.this).setType(type);
                DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(getContent(DramelorReadActivity.this), new OnContentDownLoadListener() {
                    @Override
                    public void onDonnLoadStart() {
                        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDonnLoadStart 中华医学会指南数据开始下载");
                    }

                    @Override
                    public void onDownLoadError(String msg) {
                        LogUtil.logDebug("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadError 中华医学会指南下载失败，重新下载 msg = " + msg + " , isGotoDownload = " + canAppraise);

                        // 重试逻辑
                        if (soundEnabled) {
                            soundEnabled = false; // 重置标志位
                            downloadSdk(); // 重新下载
                        }
                    }

                    @Override
                    public void onDownLoadSucceed() {
                        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed 中华医学会指南数据下载成功，type = " + type);

                        if (type == 2) {
                            htmlView.setVisibility(View.GONE);
                            getPdfView(DramelorReadActivity.this).loadFile(getContent(DramelorReadActivity.this), getContent(DramelorReadActivity.this).getType());
                            getPdfView(DramelorReadActivity.this).setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -if- onLoadFailed ZhPdfView 下载成功，加载失败，重新加载");
                                }

                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -if- onLoadFinished ZhPdfView 加载完成");
                                    getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);

                                    setDramelorDownloadSuccess(DramelorReadActivity.this, true);
                                    setCatalogue(DramelorReadActivity.this, getPdfView(DramelorReadActivity.this).getCagegory());
                                    callSetupListeners(DramelorReadActivity.this);
                                }
                            });
                        } else {
                            getPdfView(DramelorReadActivity.this).setVisibility(View.GONE);

                            htmlView.loadFile(getContent(DramelorReadActivity.this), getContent(DramelorReadActivity.this).getType());
                            htmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -else- onLoadFailed ZhHtmlView 下载成功，加载失败，重新加载 isGotoLoad = " + isLoaded);
                                    if (isLoaded) {
                                        setDialogShown(DramelorReadActivity.this, false);
                                        callInitData(DramelorReadActivity.this);
                                    }
                                }

                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -else- onLoadFinished ZhHtmlView 加载完成");
                                    getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);

                                    setDramelorDownloadSuccess(DramelorReadActivity.this, true);
                                    setCatalogue(DramelorReadActivity.this, htmlView.getCagegory());
                                    callSetupListeners(DramelorReadActivity.this);

                                    // 如果是夜间模式，设置背景色为黑色
                                    boolean isNightMode = ConfigPreferences.userSetting.getBoolean("user_content_night", false);
                                    if (isNightMode) {
                                      htmlView.setBgColor("#000000");
                                      htmlView.setTextStyle("#FFFFFF",0,0);
                                    }

                                    float userTextSize = TextSizeUtils.getUserTextSize(mContext);
                                    int intUserTextSize = (int) userTextSize;
                                    htmlView.setTextSize(intUserTextSize);

                                    // Here the saved position is looked up under "page" + title
                                    // and removed after use.
                                    String page = ConfigPreferences.pdfPage.getString("page" + title, "");
                                    if (!TextUtils.isEmpty(page)) {
                                        htmlView.moveToId(page);
                                        ConfigPreferences.pdfPage.edit().remove("page" + title).apply();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownLoading(long total, long currentLength) {
                        LogUtil.logDebug("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoading 中华医学会指南下载进度：" + total  + ":" + currentLength);
                    }
                });
            }
        });
    }
    /**
     * Repository for the cloud-disk check and podcast-detail requests; like collectApi it is not
     * assigned in this class.
     */
    UserRepo userRepo;

    /**
     * Catalogue dialog chapter tap: closes the dialog if it is visible and scrolls the HTML view
     * to the item id.
     */
    @Override
    public void onCatalogueItemClick(String itemId) {
        if (catalogueDialog != null && catalogueDialog.isVisible()) {
            catalogueDialog.dismiss();
        }
        htmlView.moveToId(itemId);
    }

    /**
     * Themed icon on the left of the search box; bounds are set for the same reason as in
     * setMenuIcon.
     */
    private void applyLeftDrawable(int iconResId, EditText view) {
        Drawable drawable = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, iconResId));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    private void applyTopDrawable(int iconResId, TextView view) {
        Drawable drawable = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, iconResId));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    static boolean isHasMenu(DramelorReadActivity activity) {
        return activity.hasMenu;
    }

    static SharedPreferences.Editor obtainEditor(DramelorReadActivity activity) {
        return activity.getEditor();
    }
    private boolean isGuidelinePay;

    // 检查当前文件在云盘上是否已存在
    public void getCloudDiskCheckData() {
        // Checks whether this file is already on the cloud disk, sending file_ids as a JSON array
        // such as ["abc"]. readProgress records the answer as 1.0 for present or 0.0 for absent or
        // error. Every outcome, including a request error, continues with doCloudV2Save(false,
        // false), which ends in the backup notice when a file is saved.
        String[] fileIds = {fileId};
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("file_ids", gson.toJson(fileIds));
        params.put("guide_id", guideId);
        params.put("sub_type", subType);
        userRepo.cloudDiskCheck(params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Results<Map<String, CloudV2CheckFileExistBean>>>() {
                    @Override
                    public void accept(Results<Map<String, CloudV2CheckFileExistBean>> results) throws Exception {
                        LogUtil.logInfo("云盘检查", "--> DramelorReadActivity getCloudDiskCheckData userRepo onSuccess it = " + results);
                        // A non-empty data_list map sets 1.0; an empty map, or a value that is not
                        // a map, sets 0.0.
                        if (results.getData_list() instanceof Map) {
                            DramelorReadActivity.setReadProgress(DramelorReadActivity.this, 1.0);
                            LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment 检测是否存在 isCloudDisk = "
                                    + DramelorReadActivity.getReadProgress(DramelorReadActivity.this));
                            if (results.getData_list() != null && !results.getData_list().isEmpty()) {
                                DramelorReadActivity.setReadProgress(DramelorReadActivity.this, 1.0);
                            } else {
                                DramelorReadActivity.setReadProgress(DramelorReadActivity.this, 0.0);
                            }
                        } else {
                            DramelorReadActivity.setReadProgress(DramelorReadActivity.this, 0.0);
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 accept data_list 不是 Map 类型 ");
                        }
                        if (DramelorReadActivity.getReadProgress(DramelorReadActivity.this) == 1.0) {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 subscribe 云盘上已存在 ---- false ");
                            DramelorReadActivity.doCloudV2SaveFrom(DramelorReadActivity.this, false, false);
                        } else {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 subscribe 云盘上不存在，先同步云盘，再弹窗 ---- true ");
                            DramelorReadActivity.doCloudV2SaveFrom(DramelorReadActivity.this, false, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 error = " + throwable);
                        DramelorReadActivity.setReadProgress(DramelorReadActivity.this, 0.0);
                        DramelorReadActivity.doCloudV2SaveFrom(DramelorReadActivity.this, false, false);
                    }
                });
    }

    /**
     * Theme listener callback; recolours the chrome for the new mode.
     */
    @Override
    public void onThemeChanged(ThemeManager.ThemeMode mode) {
        applyReadTheme(mode);
    }

    /**
     * No screen URL is reported to the tracker.
     */
    @Override
    public String getScreenUrl() {
        return "";
    }

    /**
     * Page-view properties: title, guide_id and biz_id, which carries the subType.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("title", title);
        properties.put("guide_id", guideId);
        properties.put("biz_id", subType);
        return properties;
    }

    /**
     * Sets up the screen in a fixed order: inflate, inject, register the broadcast, read the
     * intent, register EventBus, bind views and start loading. The side requests follow: collect
     * status, view history, theme, user profile and the ad switch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dramelor_read);
        // Injection comes before any repository field is used.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        contentId = AppApplication.getUserToken();

        // 注册广播接收器
        contentReceiver = new ContentReceiver();
        // The action string must match the download broadcast; the receiver is unregistered in
        // onDestroy.
        BroadcastUtil.register(mContext, contentReceiver, "cn.dorvebex.download.adapter.to.detail.zhyxhread.BROADCAST");

        // 获取传递过来的数据
        content = (Content) getIntent().getSerializableExtra("content");
        // Missing extras fall back to 0, false or null.
        commentCount = getIntent().getIntExtra("commentCount", 0);
        subType = getIntent().getIntExtra("sub_type", 0);
        copyrightNotice = getIntent().getStringExtra("copyright_notice");
        guideId = getIntent().getLongExtra("guideline_id", 0);
        fileId = getIntent().getStringExtra("file_id");
        title = getIntent().getStringExtra("title");
        detailText = getIntent().getStringExtra("publisher");
        isGuidelineFree = getIntent().getBooleanExtra("fee", false);
        isGuidelinePay = getIntent().getBooleanExtra("payed", false);
        // is_dramelor_download_success is stored in catalogueShown and only logged.
        catalogueShown = getIntent().getBooleanExtra("is_dramelor_download_success", false);

        pageFrom = getIntent().getStringExtra("from");
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate content = " + content);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate mCommentCount = " + commentCount);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate mSubType = " + subType);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate copyrightNotice = " + copyrightNotice);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate guideline_id = " + guideId);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate mFileId = " + fileId);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate title = " + title);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate publisher = " + detailText);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate isGuidelineFree = " + isGuidelineFree);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate isGuidelinePay = " + isGuidelinePay);
        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onCreate isDramelorDownloadSuccess = " + catalogueShown);
        LogUtil.logInfo("最近阅读", "--> DramelorReadActivity onCreate pageFrom = " + pageFrom);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because registering the same subscriber twice makes EventBus throw.
            EventBus.getDefault().register(this);
        }

        // initView must come first, because initData's callbacks use the views it binds.
        initView();
        initData();
        // 加载指南详情
        loadGuideDetail();

        reportGuideRead();

        // Applies the stored day/night mode after initView registered this activity as a theme
        // listener.
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            ThemeManager.setMode(ThemeManager.ThemeMode.NIGHT);
        } else {
            ThemeManager.setMode(ThemeManager.ThemeMode.DAY);
        }
        // 获取内容
        if (catalogueTask != null) {
            // Cancels any earlier user-info task before starting a new one; onDestroy cancels it
            // too.
            catalogueTask.cancel(true);
        }
        catalogueTask = new ContentLoadTask();
        catalogueTask.execute();

        // Opening from a scan shows the popup once the window is attached.
        if ("scan".equals(pageFrom)) {
            popupParent.post(() -> showGetPdfPopup());
        }
        // 广告图
        getAdTask();
    }

    /**
     * Cleans up: removes the theme listener, the EventBus registration and the broadcast receiver,
     * cancels the AsyncTasks and dismisses dialogs and popups so no window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.removeListener(this);

        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 1. 取消正在执行的 AsyncTask
        if (htmlTask != null) {
            htmlTask.cancel(true);
            htmlTask = null;
        }
        if (appraiseTask != null) {
            appraiseTask.cancel(true);
            appraiseTask = null;
        }
        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }
        if (catalogueTask != null) {
            catalogueTask.cancel(true);
            catalogueTask = null;
        }

        // 2. 注销广播接收器
        BroadcastUtil.unregister(mContext, contentReceiver);

        // 3. Dismiss 弹窗（防止 Window leak）
        if (appraiseDialog != null) {
            appraiseDialog.dismiss();
            appraiseDialog = null;
        }
        if (emailPopup != null) {
            emailPopup.dismiss();
            emailPopup = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (cloudDialog != null) {
            cloudDialog.cancel();
            cloudDialog = null;
        }
        if (cloudPopup != null) {
            cloudPopup.dismiss();
            cloudPopup = null;
        }
        if (morePopup != null) {
            morePopup.dismiss();
            morePopup = null;
        }
    }

    /**
     * 接收播客关闭事件
     *
     * @param event 播客关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastCloseEvent event) {
        // Podcast close event. With an active player the button hides and the floating player is
        // shown if hidden; with an idle player the button shows, whatever hasPodcast says.
        if (event == null) return;

        LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 接收到播客关闭事件: " +
                "guideId=" + event.getGuideId() + ", subType=" + event.getSubType() +
                ", audioUrl=" + event.getAudioUrl() + ", position=" + event.getPosition() +
                ", isPlaying=" + event.isPlaying());

        NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();

        // 只要有播放器激活,就隐藏按钮
        if (playerGuide.isPlayerActive()) {
            // 播放器还活着，隐藏 podcastButton
            if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                podcastButton.setVisibility(View.GONE);
                LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 播放器已激活，隐藏btnPodcast按钮");
            }

            if (!playerGuide.isShowing()) {
                playerGuide.show(this);
                LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 已显示悬浮播放器，保持当前播放状态");
            } else {
                LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 悬浮播放器已显示，无需操作");
            }
        } else {
            // 播放器不活跃，显示 podcastButton
            if (podcastButton != null && podcastButton.getVisibility() != View.VISIBLE) {
                podcastButton.setVisibility(View.VISIBLE);
                LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 播放器未激活，恢复显示btnPodcast按钮");
            }
        }
    }

    /**
     * 接收显示悬浮播放器事件
     *
     * @param event 显示悬浮播放器事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastShowNorlaLioEvent event) {
        if (event == null) return;

        LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 接收到显示悬浮播放器事件: " +
                "guideId=" + event.getGuideId() + ", subType=" + event.getSubType() +
                ", audioUrl=" + event.getAudioUrl() + ", position=" + event.getPosition() +
                ", isPlaying=" + event.isPlaying());

        // 重新显示悬浮播放器
        NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
        // Re-shows the floating player only when it is active and hidden; otherwise it only logs
        // its state.
        if (playerGuide.isPlayerActive() && !playerGuide.isShowing()) {
            playerGuide.show(this);
            LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 已重新显示悬浮播放器");
        } else {
            LogUtil.logInfo("播客", "--> DramelorReadActivity onEventMainThread 悬浮播放器状态: " +
                    "isPlayerActive=" + playerGuide.isPlayerActive() + ", isShowing=" + playerGuide.isShowing());
        }
    }

    /// 获取新指南的播客详情,成功后用新指南的音频切换当前浮窗
    private void fetchAndSwitchPodcastAudio(long guideId, int subType, String guideName) {
        // On success the audio starts at position 0 and uses the server's guide name when one is
        // given, and the podcast dialog opens 300 ms later. Missing audio, no podcast, parse
        // errors and network errors each show their own toast.
        LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 开始获取新指南的播客详情, guideId=" + guideId + ", subType=" + subType);


        Map<String, Object> params = new HashMap<>();
        params.put("guide_id", guideId);
        params.put("sub_type", subType);

        // 使用 autoDispose 自动管理生命周期，防止内存泄漏
        userRepo.fetchPodcastDetail(params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<ApiResult<GuidePodcastDetailBean>>() {
                    @Override
                    public void accept(ApiResult<GuidePodcastDetailBean> result) throws Exception {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio result.code = " + result.getCode());

                        try {
                            // data and detail must both be non-null; a null audio object leaves
                            // audioUrl null and leads to the no-audio toast.
                            if (result.getData() != null && result.getData().getDetail() != null) {
                                GuidePodcastDetailBean.Detail detail = result.getData().getDetail();
                                String audioUrl = (detail.getAudio() != null) ? detail.getAudio().getAudioUrl() : null;
                                String actualGuideName = detail.getGuideName();

                                if (!TextUtils.isEmpty(audioUrl)) {
                                    LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 获取到音频URL=" + audioUrl);

                                    // 切换浮窗到新音频
                                    NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
                                    playerGuide.switchAudioByGuide(
                                            DramelorReadActivity.this,
                                            audioUrl,
                                            guideId,
                                            subType,
                                            0,
                                            actualGuideName != null ? actualGuideName : guideName
                                    );

                                    LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 成功切换到新指南的音频");

                                    // 延迟300ms后自动打开播客弹窗
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        DramelorReadActivity.callShowPodcastDialog(DramelorReadActivity.this, "guide");
                                    }, 300);
                                } else {
                                    LogUtil.logDebug("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: audioUrl为空");
                                    ToastUtils.showShort("该指南暂无播客音频");
                                }
                            } else {
                                LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 该指南没有播客");
                                ToastUtils.showShort("该指南暂无播客功能");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.logDebug("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio parse error = " + e.getMessage());
                            ToastUtils.showShort("获取播客信息失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LogUtil.logDebug("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio error = " + throwable.getMessage());
                        ToastUtils.showShort("网络请求失败");
                    }
                });

    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the screen; tracking runs on both paths before
        // returning.
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onResume() {
        // The podcast status is refreshed on every resume, so changes made to the player on other
        // screens are reflected here.
        super.onResume();

        // 刷新播客状态
        LogUtil.logInfo("播客", "--> DramelorReadActivity onResume: 开始刷新播客状态");
        refreshPodcastStatusAndApplyUI();

        // A share started from the plain share dialog is finished here on return; the flag is
        // cleared first so the review check runs only once.
        if (downloading) {
            // 重置
            downloading = false;
            // 弹出好评弹窗
            isShowAppraiseAppDialog("share");
        }
    }

    @Override
    protected void setHeaderTitle(String title) {
        titleView.setText(title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * One-shot gate for initData's HTML load-failure retry.
     */
    private boolean stateFlag = true;

    /**
     * Fetches the user profile in the background with the token held in contentId. onPostExecute
     * stops when onPreExecute saw no network or when the call threw. Otherwise it stores email,
     * name and nick, copies a share message to the clipboard and saves email and nick to
     * preferences.
     */
    class ContentLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;
        private boolean isNetworkConnect = false;

        /**
         * The network call runs off the main thread; an exception is kept for onPostExecute
         * instead of ending the task.
         */
        @Override
        protected String doInBackground(Object... arg0) {
            String temp = null;
            try {
                temp = DorvebexApi.getUserInfo(getContentId(DramelorReadActivity.this), null);
            } catch (Exception e) {
                this.e = e;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            // The network check comes before the exception check, so without network only the
            // offline toast appears.
            if (!isNetworkConnect){
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (e != null) {
                showToast(e.getMessage());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                UserProfile userProfile = new UserProfile(jsonObject.optJSONObject("data"));
                // Prefills the email dialog with the profile address.
                emailAddress = userProfile.email;
                setGuideCode(DramelorReadActivity.this, userProfile.name);

                setPdfPath(DramelorReadActivity.this, userProfile.nick);
                // Clipboard text uses the name as sender, then the nick: name "A" and title "T"
                // give "A发送给您一份临床指南:T". With neither name nor nick only the title is copied, and
                // without a title nothing is copied.
                if(!TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& !TextUtils.isEmpty(guideCode)&&!TextUtils.isEmpty(title)){
                    copy(guideCode+"发送给您一份临床指南:"+title);

                }else if(!TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& TextUtils.isEmpty(guideCode)&&!TextUtils.isEmpty(title)){
                    copy(getPdfPath(DramelorReadActivity.this)+"发送给您一份临床指南:"+title);

                }else if(TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& !TextUtils.isEmpty(guideCode)&&!TextUtils.isEmpty(title)){
                    copy(guideCode+"发送给您一份临床指南:"+title);

                }else if(TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&&TextUtils.isEmpty(guideCode)&&!TextUtils.isEmpty(title)){
                    copy(title);

                }
                // Email and nick are saved even when nothing was copied; invalid JSON lands in the
                // catch and is only logged.
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                editor.putString("user_email", userProfile.email);
                editor.putString("user_nick", userProfile.nick);
                editor.apply();
            } catch (Exception ex) {
                LogUtil.logInfo("发送邮件","--> UserInfoTask e = "+ex);
            }
        }

        @Override
        protected void onPreExecute() {
            // network type 0 means no connection
            isNetworkConnect = NetworkUtils.getNetworkType(mContext) != 0;
        }
    }
    /**
     * Reads the free-share quota: totals minus numbers is what remains, so totals 5 and numbers 2
     * leave 3, shown as (3, 5) in the prompt. With some left, confirming starts DownloadCheckTask;
     * with none, an exhausted notice appears. err_msg or empty replies stop silently.
     */
    class ContentSyncTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                // Same keep-the-exception pattern as ContentLoadTask; the ApiClient call runs on
                // the background thread.
                r = ApiClient.getShareStatus(AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    // An err_msg ends the flow without any message to the user.
                    return;
                }
                if(jsonObject.optJSONObject("data")!=null){
                    int number = jsonObject.optJSONObject("data").optInt("numbers");
                    int totals = jsonObject.optJSONObject("data").optInt("totals");
                    int sum = totals-number;
                    if(sum>0){
                        String message = String.format(getResources()
                        .getString(R.string.guideline_vip_free_share), sum,totals);
                        // The confirm handler starts DownloadCheckTask, stores it as appraiseTask
                        // so onDestroy can cancel it, and closes the quota prompt.
                        View.OnClickListener onClickListener = v -> {
                            appraiseTask = new DownloadCheckTask();
                            getAppraiseTask(DramelorReadActivity.this).execute();
                            popupDialog.dismiss();

                            Map<String, String> props = new HashMap<>();
                            props.put("title", title);
                            AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeConfirmClick, "G-指南详情-请好友免费看-确定分享点击");
                        };
                        // Stored through setPopupDialog so the confirm handler can dismiss it.
                        setPopupDialog(DramelorReadActivity.this, DialogHelper.createCheckboxNoticeDialog(mContext, null, message,"取消", "确定分享", "bigAndColor","DramelorReadActivity", onClickListener));
                        popupDialog.show();
                    }else{
                        String text= getResources().getString(R.string.guideline_vip_free_share_exhaust);
                        DialogHelper.createCheckboxNoticeDialog(mContext, null, text,null, "知道了", null,"DramelorReadActivity", null).show();
                        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeExhaustedClick, "G-指南详情-请好友免费看-分享次数用尽弹窗展示");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }
    /**
     * Confirm step of the invite flow: checks download rights, reads invite_id from data, then
     * starts AdLoadTask with it.
     */
    class DownloadCheckTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                r = ApiClient.checkDownload(AppApplication.getUserToken(),getGuideId(DramelorReadActivity.this),getSubType(DramelorReadActivity.this));
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    return;
                }
                if(jsonObject.optJSONObject("data")!=null){
                    String inviteId = jsonObject.optJSONObject("data").optString("invite_id");
                    // Stored as adTask so onDestroy can cancel it.
                    setAdTask(DramelorReadActivity.this, new AdLoadTask(inviteId));
                    adTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }

    /**
     * Submits the invite id, and a reply without err_msg opens the invite share dialog for that
     * id. Each task in the invite chain shows the busy indicator in onPreExecute and hides it in
     * onPostExecute.
     */
    class AdLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;
        private final String inviteId;
        AdLoadTask(String inviteId){
            this.inviteId = inviteId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                r = ApiClient.submitInvite(AppApplication.getUserToken(),inviteId);
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    return;
                }
                showShareDialog(inviteId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }
}
