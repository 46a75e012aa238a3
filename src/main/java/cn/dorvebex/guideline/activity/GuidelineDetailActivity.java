/*
 * Shows one guideline's detail page. onCreate reads the id, sub id and sub type from a numeric URI
 * segment or from extras, and each onResume calls saveRecord. Its response goes to
 * processGuidelineDtl, which parses it into the guideline field, fills the page, and starts side
 * requests for versions, interpretations, related guidelines, drugs, directory and ads. The read
 * button runs readGuideline: openCmaRead when cma_content_id is set, otherwise openFullText, which
 * opens a downloaded attachment, starts a download or checks purchase. DownloadBroadcastReceiver
 * follows firstAttachmentUrl and opens the finished file. Static accessors let callbacks and inner
 * AsyncTask classes reach private state.
 */
package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BackVersBean;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.vip.ui.VipCenterActivity;
import cn.dorvebex.vip.view.promotion.PromotionTextView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ad.AdRepository;
import app.analytics.AnalyticsEvents;
import analytics.EventKeys;
import app.util2.DialogHelper;
import app.pdfdownload.PdfDownloadHelper;
import app.fennenor.FenneNorApi;
import app.common.prefs.StorageDirs;
import medcase.MedCaseRepository;
import app.network.gson.ApiObserver;
import repository.GuidelineRepository;
import com.uber.autodispose.AutoDispose;
import statelayout.StateLayoutManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.ui.TipDialog;
import app.util4.LogUtil;
import app.util4.UserManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import cn.dorvebex.guideline.model.DiseaseBean;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import app.pdfdownload.PdfStorage;
import ui.option.DialogAction;
import app.util3.DebugLog;
import async.GuidelineLinkTask;
import java.math.BigDecimal;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import cn.dorvebex.view.RecentReadPdfView;
import cn.dorvebex.vip.bean.Ad;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.login.SearchResultUtils;
import app.util2.AppUtils;
import cn.dorvebex.guideline.model.CouponCount;
import cn.dorvebex.guideline.model.GuidelineAuthor;
import cn.dorvebex.guideline.model.GuidelineDirectoryBean;
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionBean;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.network.gson.ApiResult;
import io.reactivex.Observable;
import cn.dorvebex.network.Result;
import com.quick.core.util.device.DensityUtil;
import app.collect.UserRepo;
import android.widget.AdapterView;
import cn.dorvebex.guideline.model.InterVTransBean;
import cn.dorvebex.guideline.model.MedCaseBean;
import cn.dorvebex.guideline.model.RelevantGuideline;
import cn.dorvebex.guideline.promotion.PromotionActivity;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.model.News;
import com.google.gson.GsonBuilder;
import app.adapter4.GuidelineDirectoryAdapter;
import app.adapter4.MedCaseAdapter;
import app.adapter4.NewsListAdapter;
import app.ad.ResourceParams;
import app.result.Result2;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.widget.Toast;
import app.adapter4.RelevantGuidelineAdapter;
import cn.dorvebex.guideline.model.GuideApplyInfo;
import cn.dorvebex.guideline.model.GuideTranslatorBean;
import cn.dorvebex.guideline.model.GuideTranslatorTeam;
import cn.dorvebex.guideline.model.WechatBind;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import com.bumptech.glide.Glide;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.glide2.Glides;
import com.uber.autodispose.ObservableSubscribeProxy;
import app.util4.ToastUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import androidx.activity.OnBackPressedCallback;
import cn.dorvebex.android.api.ApiClient;
import constants.BranchConstants;
import app.ui.GuidelineAttachmentPopup;
import async.LogoutOnErrorTask;
import async.QuickLoginUnionCheckTask;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import app.network.gson.ErrorHandler;
import io.reactivex.functions.Consumer;
import app.pay.SignUtil;
import cn.dorvebex.drug.bean.Drug;
import cn.dorvebex.drug.ui.DrugDetailActivity;
import cn.dorvebex.mr.model.GuideTaskV2Bean;
import org.json.JSONArray;
import app.analytics.PrefKeys;
import app.util2.AccountValidator;
import vipstatus.VipManager;
import android.view.Display;
import com.dramelor.sdk.admin.OnLoadListener;
import android.os.Message;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.guideline.model.RecomendHis;
import cn.dorvebex.guideline.model.UserInfo;
import java.lang.ref.WeakReference;
import app.push.BroadcastUtil;
import app.di.AppComponentHolder;
import app.pdfdownload.DownloadListener;
import app.login.LoginHelper;
import statelayout.RetryCallback;
import app.storage.DbManager;
import android.os.AsyncTask;
import cn.dorvebex.android.api.DorvebexApi;

/**
 * showBusyProgress, dismissBusyProgress, showToast and TAG are used throughout but not declared in
 * this class, so they come from BaseActivity or a class above it. Network requests are mostly
 * bound to this activity's lifecycle through AutoDispose. A handful, such as addShareLog,
 * trackingStore and the rating-log upload, are deliberately unbound so they finish even after the
 * screen closes.
 */
public class GuidelineDetailActivity extends BaseActivity {

    // Reacts to a successful VIP payment broadcast.
    class PayResultReceiver extends BroadcastReceiver {
        /**
         * A pay-success broadcast reloads the whole detail through doSaveRecord with the current
         * id, sub id and sub type. The page then redraws from a fresh response, so buttons and
         * toolbars reflect whatever access the server now reports for this user.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String receivedAction = intent.getAction();
            // Only the exact pay-success action triggers the reload. onCreate registers this
            // receiver for that action alone and onDestroy unregisters it, so the check mostly
            // guards against a null or unexpected action.
            if ("cn.dorvebex.vip.pay.success".equals(receivedAction)) {
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                GuidelineDetailActivity.doSaveRecord(activity, GuidelineDetailActivity.getGuidelineId(activity),
                        GuidelineDetailActivity.getGuidelineSubId(GuidelineDetailActivity.this),
                        GuidelineDetailActivity.getSubType(GuidelineDetailActivity.this));
            }
        }
    }

    private PromotionTextView promotionTextView;
    private int readProgress;
    private TextView notificationTitleText;
    private LinearLayout vipLayout;
    private TextView notificationDescText;
    private LinearLayout couponLayout;
    private LinearLayout relatedLayout;
    private TextView notificationActionText;
    private LinearLayout shelfLayout;
    private Content sdkContent;
    private ImageView notificationIcon;
    /**
     * Taken from the "guideline_id" extra, from source-specific keys (guide_id for quick, guide_ai
     * and medcase_h5 entries, a string guideline_id for guide_qa), or from a numeric last URI
     * segment. It stays 0 when none of these applies.
     */
    private long guidelineId;
    private LinearLayout emailLayout;
    private InfoLoadTask infoLoadTask;
    private Handler notificationHandler;
    private TextView freeTipText;
    private DetailLoadTask detailLoadTask;
    private Runnable hideNotificationRunnable;
    protected View topicView;
    private String shareTitle;
    /**
     * Main-looper handler shared by two delayed jobs. onCreate posts the ten-second ad request on
     * it, and initDelayHandler later replaces it with a new handler that schedules hiding the
     * notification popup.
     */
    private Handler delayHandler;
    private DownloadBroadcastReceiver downloadReceiver;
    private String shareDesc;
    /**
     * The runnable currently scheduled on delayHandler. removeCallbacks only cancels the instance
     * held here at the moment of the call, so replacing this field changes what later
     * cancellations reach.
     */
    private Runnable delayRunnable;
    private PayResultReceiver payReceiver;
    private String shareImageUrl;
    private OnBackPressedCallback backPressedCallback;
    private boolean isFromMlink;
    private ApplyTask applyTask;
    private PdfDownloadHelper pdfDownloadHelper;
    /**
     * Guideline database from DbManager, opened in onCreate. It stays null if opening throws;
     * openAttachment, fav and the download receiver then return early instead of using it.
     */
    private LocalDataStore shareHelper;
    /**
     * Set after the first trackDetailBrowse call, so the browse event is sent once per activity
     * even though processGuidelineDtl runs on every resume.
     */
    private boolean detailBrowseTracked;
    private DataLoadTask shareInfoTask;
    private boolean pageLoaded;
    private AppraiseTask appraiseTask;
    private long stayStartTime;
    private Long sourceId;
    private LinearLayout authorLayout;
    private ApplyStatusTask applyStatusTask;
    /**
     * The "from" extra, used for analytics and routing. onPause clears it unless
     * is_jump_to_guideline_web is set, and openAttachment clears a "scan" value when that flag is
     * off and isFromExternal is false.
     */
    private String fromSource;
    private View headerDivider;
    private Dialog shareDialog;
    /**
     * Latches on the first reportSearchClick call, whether or not that call sent anything.
     */
    private boolean searchClickReported;
    private View footerDivider;
    private Dialog friendHelpDialog;
    private String searchKeyword = "";
    private View versionDivider;
    private boolean isSubscribed;
    private TextView versionTitleText;
    private ImageView memberIcon;
    private RelativeLayout topBarLayout;
    private TextView versionCountText;
    private TextView memberTitleText;
    private RelativeLayout interpretLayout;
    private TextView versionMoreText;
    private TextView memberDescText;
    private StateLayoutManager stateLayout;
    private TextView memberPriceText;
    private TextView titleText;
    private ChunkLoadTask attachmentLoadTask;
    private TextView publisherText;
    private View relatedDivider;
    private TextView loginActionText;
    private TextView publishDateText;
    private TextView relatedTitleText;
    private LinearLayout memberLayout;
    private TextView implementDateText;
    private TextView relatedMoreText;
    private Dialog vipDialog;
    private LinearLayout infoLayout;
    private TextView copyTitleText;
    private Dialog couponDialog;
    private String guidelineTitle;
    private TextView summaryText;
    private View summaryDivider;
    private long couponId;
    private String freeShareImagePath;
    private WebView contentWebView;
    private LinearLayout summaryLayout;
    private String inviteShareImagePath;
    private View tagDivider;
    private TextView inviteTitleText;
    private String shareUrl;
    private LinearLayout tagLayout;
    private LinearLayout diseaseLayout;
    private TextView inviteDescText;
    /**
     * Set to this in onCreate and used as the Context for intents, adapters and dialogs; it is
     * null until that assignment runs.
     */
    private Activity hostActivity;
    private TextView tagTitleText;
    private View diseaseDivider;
    private LocalDataStore localDataStore;
    private TextView diseaseTitleText;
    private LinearLayout attachmentLayout;
    private GuidelineOfflineDb offlineDb;
    private ImageView coverImage;
    private View attachmentDivider;
    private RelativeLayout catalogLayout;
    private String userId;
    private ImageView vipIcon;
    private LinearLayout recommendLayout;
    private ListView catalogListView;
    private String token;
    private View downloadButton;
    private View recommendDivider;
    private Guideline guideline;
    private View shareButton;
    private LinearLayout newsLayout;
    private View feedbackView;
    private View newsDivider;
    private String adUrl;
    private TextView favText;
    private ListView newsListView;
    private MyCagegory category;
    private ImageView collectIcon;
    private View memoryCardDivider;
    private ImageView backButton;
    private View interpretDivider;
    private String adImageUrl;
    private ImageView taskIcon;
    private RelativeLayout adLayout;
    private ImageView emailIcon;
    private RelativeLayout memoryCardLayout;
    private TextView taskBannerText;
    private TagLayoutView tagLayoutView;
    private String adTitle;
    private TextView emailButton;
    private ListView attachmentListView;
    private ListView recommendListView;
    /**
     * These package-private dependencies are never assigned in this class; they are read only
     * after onCreate's inject(this) call.
     */
    FenneNorApi fenneNorApi;
    UserRepo userRepo;
    private List<BackVersBean> backVersions;
    GuidelineRepository guidelineRepo;
    private int position;
    UserManager userManager;
    private String fromPage;
    private TextView submitButton;
    private TextView completeInfoTitle;
    AdRepository adRepository;
    MedCaseRepository medCaseRepository;
    private long startTime;
    private TextView completeInfoButton;
    GuideRepository guideRepository;
    private View notificationPopup;
    /**
     * Defaults to 1. onCreate may overwrite it from extras and then resets any value of 0 or below
     * to 1. getCategory maps 1, 2 and 3 to guide, inter and trans; other values also count as
     * guide.
     */
    private int subType = 1;
    private String keyword = "";
    /**
     * Target page inside the file. It is set from the "page_index" extra for guide_ai entries and
     * handed to openAttachment when the download receiver opens a finished file.
     */
    private int pageIndex = 0;
    private String extraInfo = "";
    private int catalogIndex = 0;
    /**
     * Starts as the share path prefix alone. showShareDialog(String) rebuilds it from the
     * guideline ids before each share, and onPlatformClick appends the chosen share way.
     */
    private String miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private boolean firstResume = true;
    /**
     * Filled by loadInterpretation. The interpretation row's click handler reads its title without
     * a check, which works only because the row is made visible after this bean and its data are
     * non-null.
     */
    private GuideInterSpecialInfoBean guideInterSpecialInfo = null;
    /**
     * Id of the linked interpretation. loadInterpretation takes it from guideInterSpecialInfo, and
     * the interpretation row's click passes it as "unscrambleId".
     */
    private int unscrambleId = 0;
    private String catalogJson = "";
    String shareMiniPath = null;
    /**
     * Whether the summary web view shows full content (true) or the clamped excerpt. The
     * moreContentText label flips it and passes it to showContentHtml.
     */
    private boolean expandAll = true;
    private boolean adClosed = false;
    private int scrollY = 0;
    private boolean isDownloading = false;
    private Dialog tipDialog;
    private Dialog appraiseDialog = null;
    private boolean appraiseShown = false;
    private int readCount = 0;
    private List<String> keywordList = new ArrayList<>();
    private String lastQuery = "";
    private boolean hasScrolled = false;
    // Hides the layout after five seconds.
    CountDownTimer autoHideTimer = new CountDownTimer(5000L, 1000L) {
        // processGuidelineDtl starts this timer only when the notice_once preference is unset, and
        // writes the preference right away, so the tip and its auto-hide happen once until that
        // preference is cleared.
        @Override
        public void onFinish() {
            shareTagLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction and the +1 rounds up: 4,300 ms left gives 4 + 1
            // = 5, and 900 ms gives 0 + 1 = 1.
            int seconds = (int) (millisUntilFinished / 1000L + 1L);
            LogUtil.logDebug(GuidelineDetailActivity.this.TAG, seconds + "倒计时");
        }
    };
    private boolean isVisible = false;

    /**
     * Static helpers like this one expose a private member to anonymous classes and inner tasks.
     * They add no checks, so a read before the field is set returns null or 0.
     */
    static Dialog getFriendHelpDialog(GuidelineDetailActivity activity) {
        return activity.friendHelpDialog;
    }

    static TextView getInviteDescText(GuidelineDetailActivity activity) {
        return activity.inviteDescText;
    }

    /**
     * Returns isDownloadAllowed, the downloadFlg check, not the payMoney check used by isFree.
     */
    static boolean callIsPaidGuideline(GuidelineDetailActivity activity) {
        return activity.isDownloadAllowed();
    }

    /**
     * Hides the notification popup if initNotificationPopup has bound it, then removes
     * delayRunnable from delayHandler. Both fields are null-checked because they are only set by
     * onCreate and initDelayHandler.
     */
    private void hideNotificationPopup() {
        View popup = this.notificationPopup;
        if (popup != null) {
            popup.setVisibility(View.GONE);
        }
        Handler handler = delayHandler;
        if (handler != null) {
            handler.removeCallbacks(delayRunnable);
        }
    }

    /**
     * Opens another instance of this activity for a version row. The sub id is 0, so the new
     * screen's guidelineIdLong becomes backVersion.id, and the row's category name becomes its
     * "from" value for tracking.
     */
    @SensorsDataInstrumented
    private void openRelatedGuideline(BackVersBean backVersion, String from, View v) {
        Bundle args = new Bundle();
        args.putLong("guideline_id", backVersion.id);
        // With sub id 0, onCreate in the new screen falls back to guideline_id when computing
        // guidelineIdLong, and saveRecord requests that id directly.
        args.putLong("guideline_sub_id", 0L);
        args.putInt("sub_type", backVersion.subType);
        args.putString("from", from);

        Intent intent = new Intent(hostActivity, GuidelineDetailActivity.class);
        intent.putExtras(args);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Opens the VIP center for the current guideline. It reads guideline without a null check, so
     * it needs a loaded detail.
     */
    private void openVipCenter(String source, String trigger, String extra) {
        // Uses guideline_sub_id when it is above 0, else the id field: sub id 0 and id 42 give 42,
        // while sub id 7 gives 7.
        long planId = this.guideline.guideline_sub_id <= 0L ? this.guideline.id : this.guideline.guideline_sub_id;
        VipCenterActivity.launchWithExtras(this, planId, this.subType, source, trigger, extra);
    }

    static String getFromSource(GuidelineDetailActivity activity) {
        return activity.fromSource;
    }

    static TextView getInviteTitleText(GuidelineDetailActivity activity) {
        return activity.inviteTitleText;
    }

    static boolean callIsFreeGuideline(GuidelineDetailActivity activity) {
        return activity.isFree();
    }

    /**
     * Fixes the free-share poster path in the cache directory and writes the poster once.
     * shareInviteFree reads freeShareImagePath right after this call, so the path must be set
     * before the dialog builder runs.
     */
    private void saveFreeSharePoster() {
        freeShareImagePath = StorageDirs.getCacheDirectory().toString() + "/share_free.png";
        writePosterOnce(freeShareImagePath, R.mipmap.share_friend_free);
    }

    /**
     * Writes the poster only once. An existing file at this path is reused on later calls and
     * later launches; a failed write deletes the file, and errors are swallowed.
     */
    private void writePosterOnce(String path, int posterRes) {
        try {
            File shareFile = new File(path);
            if (shareFile.exists()) return;
            shareFile.createNewFile();
            try (FileOutputStream writer = new FileOutputStream(shareFile)) {
                Bitmap posterBitmap = BitmapFactory.decodeResource(this.getResources(), posterRes);
                // The paths always end in ".png", so the PNG branch is the one taken. PNG
                // ignores the quality value of 50.
                String ext = path.substring(path.lastIndexOf(".") + 1).toUpperCase();
                if (ext.contains("PNG")) {
                    posterBitmap.compress(Bitmap.CompressFormat.PNG, 50, writer);
                } else {
                    posterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, writer);
                }
                writer.flush();
            } catch (Throwable t) {
                // Deleting the partial file matters because the exists check above would otherwise
                // keep returning early and serving a truncated poster on every later call.
                shareFile.delete();
                throw t;
            }
        } catch (Throwable t) {
            // Failures are only printed. The caller still passes the path to the share dialog,
            // whether or not the file was written.
            t.printStackTrace();
        }
    }

    /**
     * Same launch as openRelatedGuideline. bindRecommendedLinks routes its rows here, which covers
     * the first, collapsed history list drawn by loadBackVersions.
     */
    @SensorsDataInstrumented
    private void openRecommendedGuideline(BackVersBean backVersion, String from, View v) {
        Bundle args = new Bundle();
        args.putLong("guideline_id", backVersion.id);
        args.putLong("guideline_sub_id", 0L);
        args.putInt("sub_type", backVersion.subType);
        args.putString("from", from);

        Intent intent = new Intent(hostActivity, GuidelineDetailActivity.class);
        intent.putExtras(args);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Sets the read and AI buttons from isFree alone. Both buttons are enabled either way; only
     * the read label and its background differ. Before guideline loads, isFree is false, so the
     * VIP label shows until a later call after parsing.
     */
    private void updateReadButtons() {
        if (isFree()) {
            actionTextView.setText("免费阅读指南");
            actionTextView.setEnabled(true);
            actionTextView.setBackgroundResource(R.drawable.shape_btn_centerly);
            aiSearchText.setEnabled(true);
            aiSearchText.setBackgroundResource(R.drawable.shape_bg_btn_ai);
            aiSearchText.setTextColor(ContextCompat.getColor(hostActivity, R.color.c_E1BD8B));
        } else {
            actionTextView.setText("阅读VIP指南");
            actionTextView.setEnabled(true);
            actionTextView.setBackgroundResource(R.drawable.shape_btn_vip_down);
            aiSearchText.setEnabled(true);
            aiSearchText.setBackgroundResource(R.drawable.shape_bg_btn_ai);
            aiSearchText.setTextColor(ContextCompat.getColor(hostActivity, R.color.c_E1BD8B));
        }
    }

    static LocalDataStore getShareHelper(GuidelineDetailActivity activity) {
        return activity.shareHelper;
    }

    static TextView getExpandAllButton(GuidelineDetailActivity activity) {
        return activity.moreContentText;
    }

    /**
     * isLogin is not a pure check: when the user is not logged in it also starts a
     * QuickLoginUnionCheckTask, so each call through this helper may begin a login flow.
     */
    static boolean callIsLogin(GuidelineDetailActivity activity) {
        return activity.isLogin();
    }

    private void saveInvitePoster() {
        // Works like saveFreeSharePoster with the invite image.
        inviteShareImagePath = StorageDirs.getCacheDirectory().toString() + "/share_invite.png";
        writePosterOnce(inviteShareImagePath, R.mipmap.share_invite_friend_help);
    }

    /**
     * Type 1 is the apply request. ApplyTask then updates the apply panels and opens the
     * friend-help dialog when seats remain. requestListingNotice sends type 2 for the same
     * guideline instead.
     */
    @SensorsDataInstrumented
    private void applyForListing(View v) {
        applyTask = new ApplyTask(guideline.guideline_id, guideline.sub_type, 1);
        applyTask.execute();
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailShelfApplyClick, "G-指南详情-指南上架-申请点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the detail-browse event once per activity. processGuidelineDtl passes source, which
     * holds the third_source extra, and location, which holds the location extra.
     */
    private void trackDetailBrowse(String source, int location) {
        if (!detailBrowseTracked) {
            Map<String, Object> params = new HashMap<>(6);
            params.put("detail_from", source);
            // detail_from is overridden with "link" when the isFromMlink field is set, or with
            // "unknown" when source is empty; otherwise the raw source stays.
            if (isFromMlink) {
                params.put("detail_from", "link");
            } else if (TextUtils.isEmpty(source)) {
                params.put("detail_from", "unknown");
            }
            // location is only kept for the home-feed sources listed here. Source "home_rank_list"
            // with location 4 sends 4, while "search" with location 4 sends 0.
            if (source != null && (source.equals("home_recommend") || source.equals("home_subscription") || source.equals("home_recommend_vip") || source.equals("home_allguide") || source.equals("home_rank_list"))) {
                params.put("location", location);
            } else {
                params.put("location", 0);
            }
            // The common properties (category, title, ids, branch, is_free) are merged in last;
            // with a null guideline that map is empty and only detail_from and location are sent.
            params.putAll(getTrackProperties());
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailViewNew, "指南详情浏览", params);
        }
        // Set outside the if, so a second call changes nothing and sends nothing.
        detailBrowseTracked = true;
    }

    static DetailLoadTask getDetailLoadTask(GuidelineDetailActivity activity) {
        return activity.detailLoadTask;
    }

    static TextView getHistoryToggleText(GuidelineDetailActivity activity) {
        return activity.moreHistoryText;
    }

    /**
     * Forwards to requestGuidelineDetail, which redraws the read buttons after the sub-type query
     * succeeds.
     */
    static void callRefreshDetail(GuidelineDetailActivity activity) {
        activity.requestGuidelineDetail();
    }

    /**
     * Shows the friend-help dialog with the remaining seats, the helped count and a whole-number
     * percent. Its button calls startGuidelineLink with the remaining count.
     */
    private void showFriendHelpDialog(int total, int helped) {
        int remaining = total - helped;
        // divide rounds to two decimals before scaling, and multiply avoids binary error: total 3,
        // helped 1 gives 0.33 × 100 = 33; total 5, helped 2 gives 40. A total of 0 would make the
        // BigDecimal division throw ArithmeticException; ApplyTask calls this only when totalNum -
        // num is above 0.
        int percent = (int) multiply(divide(helped, total), 100.0);
        friendHelpDialog = DialogHelper.createFriendHelpDialog(hostActivity, remaining, helped, percent,
                view -> startGuidelineLink(remaining, view));
        friendHelpDialog.show();
    }

    /**
     * Asks to be told when the guideline is listed. ApplyTask's type 2 branch answers with a
     * notice dialog instead of the friend-help dialog.
     */
    @SensorsDataInstrumented
    private void requestListingNotice(View v) {
        applyTask = new ApplyTask(guideline.guideline_id, guideline.sub_type, 2);
        applyTask.execute();
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailShelfNoticeClick, "G-指南详情-指南上架-上架通知我点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports one search-result click when this screen was opened from search, using the searchId
     * and position extras. onDestroy passes "c" and downloadAttachment passes "d" as source, each
     * with the guideline title as flag.
     */
    private void reportSearchClick(String source, String flag) {
        if ("search".equals(this.fromSource) && !this.searchClickReported) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String searchId = extras.getString("searchId");
                int clickPosition = extras.getInt("position");
                // Argument order on the request is token, searchId, flag, source, position. The
                // result is ignored, and the request is disposed at the activity's ON_DESTROY
                // event.
                this.guidelineRepo.postSearchClick(AppApplication.getUserToken(), searchId, flag, source, clickPosition)
                        .compose(ResultTransformers.schedulerTransformer())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<String>() {
                            @Override
                            public void onSuccess(String result) {
                            }
                        });
            }
        }
        // Latched outside the if: the first call uses up the report even when fromSource isn't
        // "search" or extras are null. fromSource is also cleared in onPause unless the web flag
        // is set, which can turn a later call into a no-op.
        this.searchClickReported = true;
    }

    static Guideline getGuideline(GuidelineDetailActivity activity) {
        return activity.guideline;
    }

    static ApplyStatusTask getApplyStatusTask(GuidelineDetailActivity activity) {
        return activity.applyStatusTask;
    }

    /**
     * Forwards a URL and guideline to openGuidelineWeb, which opens the web reader for a result.
     */
    static void callOnGuidelineLoaded(GuidelineDetailActivity activity, String result, Guideline guideline) {
        activity.openGuidelineWeb(result, guideline);
    }

    /**
     * Binds every click handler. It must run after initViews because it reads the view fields
     * directly; onCreate keeps that order.
     */
    private void bindClickListeners() {
        completeInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!GuidelineDetailActivity.callIsLogin(GuidelineDetailActivity.this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                onImproveInfoClick(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Paired views share one handler: the read button and preview text both read, the
        // favourite icon and label both toggle, the two promotion views both load the task popup,
        // and the mail icon and email label both run email().
        commentView.setOnClickListener(this::onTopicListClick);
        actionTextView.setOnClickListener(this::onReadGuideClick);
        aiSearchText.setOnClickListener(this::onAiQaClick);
        completeInfoText.setOnClickListener(this::onImproveInfoClick);
        previewText.setOnClickListener(this::onReadGuideClick);
        shareView.setOnClickListener(this::onShareClick);
        favImage.setOnClickListener(this::onFavClick);
        favText.setOnClickListener(this::onFavClick);
        promotionImage.setOnClickListener(this::onMailiTaskClick);
        promotionContentText.setOnClickListener(this::onMailiBannerClick);
        mailImage.setOnClickListener(this::onEmailClick);
        emailText.setOnClickListener(this::onEmailBtnClick);
        giveFriendText.setOnClickListener(this::onFreeViewClick);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Entries from a push or an mlink start MainActivity with CLEAR_TOP before
                // finishing, so the user lands on the main screen. initOnBackPressedCallback
                // repeats this rule for the system back action, and the two should change
                // together.
                if ("app_push".equals(GuidelineDetailActivity.getFromSource(GuidelineDetailActivity.this))
                        || GuidelineDetailActivity.isFromMlink(GuidelineDetailActivity.this)) {
                    Intent intent = new Intent(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GuidelineDetailActivity.this.startActivity(intent);
                }
                GuidelineDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        titleCopyText.setOnClickListener(this::onCopyClick);
        moreHistoryText.setOnClickListener(this::onHistoryToggleClick);
        guideInterSpecialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                // getData() is read without a check; the row only becomes visible after
                // loadInterpretation stored a bean whose data is non-null.
                params.put("detail_from", GuidelineDetailActivity.getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getTitle());
                AnalyticsEvents.trackEventWithParams("guide_detai_relate_interpret_click", "指南详情页-关联指南解读点击", params);
                Intent intent = new Intent(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                        GuidelineUnscrambleWordDetailsActivity.class);
                // unscrambleId comes from loadInterpretation, and
                // GuidelineUnscrambleWordDetailsActivity receives it under the "unscrambleId" key.
                intent.putExtra("unscrambleId", GuidelineDetailActivity.getUnscrambleId(GuidelineDetailActivity.this));
                GuidelineDetailActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // findViewById returns null when the layout has no rlMemoryCard view, hence the guard
        // before binding.
        View memoryCardView = memoryCardLayout;
        if (memoryCardView != null) {
            memoryCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The id and sub type go over as strings, built by concatenating with "",
                    // together with the fixed source "guide_detail" and the title.
                    MemoryCardDetailActivity.Companion.start(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                            "" + GuidelineDetailActivity.getGuidelineId(GuidelineDetailActivity.this),
                            "" + GuidelineDetailActivity.getSubType(GuidelineDetailActivity.this), "guide_detail",
                            GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The label text itself stores the expand state; there is no separate flag for which label
        // is showing.
        moreContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // "查看全部" switches to full content and shows "收起  ^" with two spaces; that exact
                // text switches back. Any other label leaves expandAll unchanged and only redraws.
                if (GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).getText().toString().equals("查看全部")) {
                    GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).setText("收起  ^");
                    expandAll = true;
                } else if (GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).getText().toString().equals("收起  ^")) {
                    GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).setText("查看全部");
                    expandAll = false;
                }
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                // Redraws the summary web view: true loads full content, false the clamped excerpt
                // built by loadTruncatedContent.
                activity.showContentHtml(expandAll);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * logId is the log_id that checkShareState got from the server and passed to
     * showAppraiseAppDialog. It tags the uploaded review log and the feedback fallback.
     */
    @SensorsDataInstrumented
    private void onAppraiseGoodClick(String logId, View v) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseGoodClick, "指南app评分弹窗-喜欢给个好评点击");
        // appraiseDialog3 starts as null, so this handler assumes the dialog has been created and
        // shown. The dialog is dismissed before the log upload and the store jump.
        appraiseDialog3.dismiss();
        uploadAppraiseDialogClickReviewLog(logId, "good");
        // gotoAppStore opens the store listing, or the feedback screen when no app handles the
        // market URI.
        gotoAppStore(this, logId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    static int getUnscrambleId(GuidelineDetailActivity activity) {
        return activity.unscrambleId;
    }

    static String getMiniProgramPath(GuidelineDetailActivity activity) {
        return activity.miniProgramPath;
    }

    static void callOpenAttachment(GuidelineDetailActivity activity, GuidelineAttachment attachment) {
        activity.openAttachment(attachment);
    }

    /**
     * Binds the notification popup's views. loadMailiTask calls this before showNoticeBanner,
     * which sets their text, and each call rebinds the action listener to the newest task URL.
     */
    private void initNotificationPopup(String url) {
        notificationPopup = findViewById(R.id.notificationPopup);
        notificationTitleText = (TextView) notificationPopup.findViewById(R.id.tvNotificationTitle);
        notificationDescText = (TextView) notificationPopup.findViewById(R.id.tvNotificationDesc);
        notificationActionText = (TextView) notificationPopup.findViewById(R.id.tvNotificationAction);
        notificationIcon = (ImageView) notificationPopup.findViewById(R.id.ivNotificationIcon);
        notificationActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsEvents.trackEvent("in_app_notification_emr_look_click", "应用内通知-e信使内容-去看看点击");
                // The URL is captured from this call's argument, so the button opens the task that
                // was current when the popup was built.
                QuickBean bean = new QuickBean(url);
                Intent webIntent = new Intent(GuidelineDetailActivity.this, QuickWebLoader.class);
                webIntent.putExtra("bean", bean);
                GuidelineDetailActivity.this.startActivity(webIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Dismisses the rating dialog, records "feedback" for this log id, then opens
     * FeedbackV2Activity tagged as coming from the appraise dialog with the same log id.
     */
    @SensorsDataInstrumented
    private void onAppraiseFeedbackClick(String logId, View v) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseFeedbackClick, "指南app评分弹窗-我要吐槽点击");
        appraiseDialog3.dismiss();
        uploadAppraiseDialogClickReviewLog(logId, "feedback");
        Intent feedbackIntent = new Intent(this, FeedbackV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "dialog_appraise");
        bundle.putString("appraise_log_id", logId);
        feedbackIntent.putExtras(bundle);
        startActivity(feedbackIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    private PromotionTextView promotionTipView;
    private LinearLayout copyRightLayout;
    private LinearLayout transLayout;
    private LinearLayout shareTagLayout;
    // 知药小花
    private Content dramelorContent;
    /**
     * The "guideline_sub_id" extra. When it is above 0 it replaces guidelineId in guidelineIdLong
     * and in saveRecord's request.
     */
    private long guidelineSubId;
    private LinearLayout shareTabLayout;
    private TextView copyRightText;
    protected View commentView;
    private String pageTitle;
    private Handler mainHandler;
    private String pageUrl;
    private Runnable mainRunnable;
    private String pageDesc;
    private OnBackPressedCallback backCallback;
    private GuidelineLinkTask linkTask;
    private boolean hasResumed;
    private TextView downloadText;
    private boolean hasLoaded;
    private TextView aiSearchText;
    private DataLoadTask dataLoadTask;
    private LinearLayout aiAndDownloadLayout;
    /**
     * Invite-id task started from DataLoadTask's confirm button; onDestroy cancels it if still
     * set.
     */
    private ChunkLoadTask chunkLoadTask;
    private View contentView;
    private Dialog progressDialog;
    private View bottomToolbar;
    private View bottomToolbarApply;
    private TextView applyNumText;
    private ImageView masterHeaderImage;
    private RelativeLayout guidelineAllLayout;
    private TextView applyAddText;
    private TextView masterNameText;
    private RelativeLayout guideInterSpecialLayout;
    private TextView applyNoticeText;
    private TextView masterCompanyText;
    private TextView teamDetailsText;
    private TextView articleTitleText;
    /**
     * History toggle label. loadBackVersions shows it only when there are more than three
     * versions, and onHistoryToggleClick switches its text.
     */
    private TextView moreHistoryText;
    private TextView pubDateText;
    private TextView subscribeSameButton;
    private TextView authorLabelText;
    private TextView adTitleText;
    private LinearLayout teamsLayout;
    private TextView authorText;
    private TextView adDesText;
    private LinearLayout authorsLayout;
    private TextView titleCopyText;
    private TextView referenceText;
    private View relativeDrugLayout;
    private String shareImagePath;
    private LinearLayout relativeDrugContainer;
    private String extraText;
    private TextView moreContentText;
    private View relativeHistoryLayout;
    private TextView guideInterSpecialTitleText;
    private LinearLayout guidelineContentLayout;
    private LinearLayout relativeHistoryContainer;
    private TextView guideInterSpecialReferenceText;
    private TextView commentCountText;
    private View relativeUnscrambleLayout;
    private TextView promotionContentText;
    private LinearLayout relativeUnscrambleContainer;
    private ImageView adCloseImage;
    private View relativeTranslateLayout;
    private RelativeLayout directoryLayout;
    private ImageView promotionImage;
    private LinearLayout relativeTranslateContainer;
    private ListView directoryListView;
    private View shareImage;
    private View relativeOriginalLayout;
    private View shareView;
    private LinearLayout relativeOriginalContainer;
    private View promotionLayout;
    private View relativePointsLayout;
    private ListView pointsListView;
    private ImageView favImage;
    private View relativeGuidelineLayout;
    private ImageView backImage;
    private View medCaseLayout;
    private ImageView previewImage;
    private RelativeLayout relativeTopicsLayout;
    private ImageView mailImage;
    private TextView previewText;
    private TextView emailText;
    private TagLayoutView diseaseTagLayout;
    private ListView guidelineListView;
    private ListView medCaseListView;
    private TextView giveFriendText;
    private TextView headerTitle;
    private TextView completeInfoText;
    private int currentIndex = 0;
    private String savedText = "";
    private boolean firstLoad = true;
    private boolean isCollected = false;
    /**
     * Holds the latest VipManager.checkVip result via setProfileNoticeShown; when true, free
     * guidelines skip the complete-profile prompt.
     */
    private boolean isProfileNoticeShown = false;

    static GuideInterSpecialInfoBean getGuideInterSpecialInfo(GuidelineDetailActivity activity) {
        return activity.guideInterSpecialInfo;
    }

    static Content getDramelorContent(GuidelineDetailActivity activity) {
        return activity.dramelorContent;
    }

    static void callOpenAttachment(GuidelineDetailActivity activity, GuidelineAttachment attachment, int mode) {
        activity.openAttachment(attachment, mode);
    }

    /**
     * Replaces both delayHandler and delayRunnable with a hide-popup pair. loadMailiTask calls
     * this before showing the banner, so later removeCallbacks calls in hideNotificationPopup,
     * showNoticeBanner and onDestroy target that hide runnable.
     */
    private void initDelayHandler() {
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                hideNotificationPopup();
            }
        };
    }

    /**
     * scene is the log id passed to showAppraiseAppDialog. This records "later" and, unlike the
     * other two rating buttons, opens no further screen.
     */
    @SensorsDataInstrumented
    private void onAppraiseLaterClick(String scene, View view) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseLaterClick, "\u6307\u5357app\u8bc4\u5206\u5f39\u7a97-\u4ee5\u540e\u518d\u8bf4\u70b9\u51fb");
        // appraiseDialog3 must already exist here. It is null until the appraise dialog is created.
        appraiseDialog3.dismiss();
        uploadAppraiseDialogClickReviewLog(scene, "later");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static long getGuidelineId(GuidelineDetailActivity activity) {
        return activity.guidelineId;
    }

    /**
     * Takes a raw List; loadBackVersions passes the List<BackVersBean> it received, and later
     * readers treat it as that type.
     */
    static void setBackVersions(GuidelineDetailActivity activity, List versions) {
        activity.backVersions = versions;
    }

    /**
     * Builds one clickable tag per disease in diseaseTagLayout, clearing old tags first so a
     * reload doesn't duplicate them.
     */
    private void showDiseaseTags(ArrayList<DiseaseBean> list) {
        diseaseTagLayout.removeAllViews();
        // An empty list leaves the layout cleared. loadRelativeDiseaseTopics already hides the
        // section and returns before reaching here in that case.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String speciesName = list.get(i).getSpeciesName();
                TextView view = new TextView(this);
                view.setText(speciesName);
                // The 14 is in scaled pixels, so it scales with the user's font size setting.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                view.setTextColor(ContextCompat.getColor(this, R.color.text_color_999));
                // At density 3.0, 6 dp is 18 px across and 2 dp is 6 px tall. The cast truncates
                // any fraction.
                int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, getResources().getDisplayMetrics());
                int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, getResources().getDisplayMetrics());
                view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                // The 16 margins are raw pixels, not dp.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 16, 16);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.shape_bg_f9f9f9_r5);
                diseaseTagLayout.addView(view);
                // A fresh local per iteration gives the lambda an effectively final index, so each
                // tag opens its own disease.
                int index = i;
                view.setOnClickListener(clicked -> onRelevantTopicClick(view, list, index, clicked));
            }
        }
        diseaseTagLayout.invalidate();
    }

    /**
     * Places the invite tip relative to the share tab. processGuidelineDtl runs it through post(),
     * so it runs after layout when the tab's measured width is known.
     */
    private void positionPromotionTip() {
        promotionTipView.getMeasuredWidth();
        int tabWidth = shareTabLayout.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionTipView.getLayoutParams();
        // The tip sits an eighth of the tab width plus 2 px from the right: a tab 800 px wide
        // gives 800 / 8 + 2 = 102 px. The bottom margin is a fixed 5 px.
        layoutParams.rightMargin = tabWidth / 8 + 2;
        layoutParams.bottomMargin = 5;
        promotionTipView.setLayoutParams(layoutParams);
    }

    static long getGuidelineSubId(GuidelineDetailActivity activity) {
        return activity.guidelineSubId;
    }

    static void setDataLoadTask(GuidelineDetailActivity activity, DataLoadTask task) {
        activity.dataLoadTask = task;
    }

    static void callRefreshBottomBar(GuidelineDetailActivity activity) {
        activity.updateReadButtons();
    }

    /**
     * Looks up every view field. onCreate calls it after setContentView and before
     * bindClickListeners, which reads these fields.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        headerTitleView = (TextView) findViewById(R.id.header_title);
        relativeDrugLayout = findViewById(R.id.rlRelativeDrug);
        relativeDrugContainer = (LinearLayout) findViewById(R.id.llRelativeDrugContainer);
        relativeHistoryLayout = findViewById(R.id.rlRelativeHistroy);
        relativeHistoryContainer = (LinearLayout) findViewById(R.id.llRelativeHistroyContainer);
        relativeUnscrambleLayout = findViewById(R.id.rlRelativeUnscramble);
        relativeUnscrambleContainer = (LinearLayout) findViewById(R.id.llRelativeUnscrambleContainer);
        relativeTranslateLayout = findViewById(R.id.rlRelativeTranslate);
        relativeTranslateContainer = (LinearLayout) findViewById(R.id.llRelativeTranslateContainer);
        relativeOriginalLayout = findViewById(R.id.rlRelativeOriginal);
        relativeOriginalContainer = (LinearLayout) findViewById(R.id.llRelativeOriginalContainer);
        relativePointsLayout = findViewById(R.id.rlRelativePoints);
        pointsListView = (ListView) findViewById(R.id.listViewPoints);
        relativeGuidelineLayout = findViewById(R.id.rlRelativeGuideline);
        guidelineListView = (ListView) findViewById(R.id.listViewGuideline);
        medCaseLayout = findViewById(R.id.rlMedCase);
        medCaseListView = (ListView) findViewById(R.id.listViewMedCase);
        relativeTopicsLayout = (RelativeLayout) findViewById(R.id.rlRelativeTopics);
        diseaseTagLayout = (TagLayoutView) findViewById(R.id.tagDisease);
        commentCountText = (TextView) findViewById(R.id.tv_header_comment_count);
        guidelineAllLayout = (RelativeLayout) findViewById(R.id.ll_guideline_all);
        articleTitleText = (TextView) findViewById(R.id.tv_artical_title);
        pubDateText = (TextView) findViewById(R.id.tv_pub_date);
        authorLabelText = (TextView) findViewById(R.id.tv_label_author);
        authorText = (TextView) findViewById(R.id.tv_author);
        authorsLayout = (LinearLayout) findViewById(R.id.ll_authors);
        referenceText = (TextView) findViewById(R.id.tv_reference);
        moreContentText = (TextView) findViewById(R.id.tv_more_content);
        guidelineContentLayout = (LinearLayout) findViewById(R.id.ll_guideline_content);
        (contentWebView = (WebView) findViewById(R.id.tv_guideline_content)).getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled just above and a default chrome client attached because the HTML
        // built in loadTruncatedContent and showContentHtml loads update_width.js from the assets.
        contentWebView.setWebChromeClient(new WebChromeClient());
        directoryLayout = (RelativeLayout) findViewById(R.id.rl_directory);
        directoryListView = (ListView) findViewById(R.id.mlv_directory);
        memoryCardLayout = (RelativeLayout) findViewById(R.id.rlMemoryCard);
        promotionLayout = findViewById(R.id.rlPromotion);
        promotionContentText = (TextView) findViewById(R.id.promotionContent);
        promotionImage = (ImageView) findViewById(R.id.promotionView);
        adCloseImage = (ImageView) findViewById(R.id.ivAdClose);
        shareImage = findViewById(R.id.image_share);
        shareView = findViewById(R.id.tv_share);
        favText = (TextView) findViewById(R.id.tv_fav);
        previewImage = (ImageView) findViewById(R.id.image_preview);
        previewText = (TextView) findViewById(R.id.tv_preview);
        actionTextView = (TextView) findViewById(R.id.tv_download);
        aiSearchText = (TextView) findViewById(R.id.tvAISearch);
        (aiAndDownloadLayout = (LinearLayout) findViewById(R.id.llAIAndDownload)).setVisibility(View.VISIBLE);
        mailImage = (ImageView) findViewById(R.id.image_mail);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        emailText = (TextView) findViewById(R.id.tv_email);
        shareTagLayout = (LinearLayout) findViewById(R.id.ll_share_tag);
        promotionTipView = (PromotionTextView) findViewById(R.id.ptvTip);
        shareTabLayout = (LinearLayout) findViewById(R.id.llShareTab);
        commentView = findViewById(R.id.comment);
        contentView = findViewById(R.id.content);
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbarApply = findViewById(R.id.bottom_toolbar_apply);
        applyNumText = (TextView) findViewById(R.id.tv_guideline_apply_num);
        applyAddText = (TextView) findViewById(R.id.tv_guideline_apply_add);
        applyNoticeText = (TextView) findViewById(R.id.tv_guideline_apply_notice);
        favImage = (ImageView) findViewById(R.id.image_fav);
        giveFriendText = (TextView) findViewById(R.id.give_friend);
        adLayout = findViewById(R.id.rl_ad);
        adTitleText = (TextView) findViewById(R.id.textAdTitle);
        adDesText = (TextView) findViewById(R.id.textAdDes);
        completeInfoText = (TextView) findViewById(R.id.tv_complete_info);
        copyRightLayout = (LinearLayout) findViewById(R.id.ll_guideline_copy_right);
        copyRightText = (TextView) findViewById(R.id.tv_copy_right);
        titleCopyText = (TextView) findViewById(R.id.tv_title_copy);
        transLayout = (LinearLayout) findViewById(R.id.ll_trans);
        masterHeaderImage = (ImageView) findViewById(R.id.iv_master_header);
        masterNameText = (TextView) findViewById(R.id.tv_master_name);
        masterCompanyText = (TextView) findViewById(R.id.tv_master_company);
        teamDetailsText = (TextView) findViewById(R.id.tv_team_details);
        teamsLayout = (LinearLayout) findViewById(R.id.ll_teams);
        moreHistoryText = (TextView) findViewById(R.id.tv_more_histroy);
        subscribeSameButton = (TextView) findViewById(R.id.btn_subscribe_same);
        guideInterSpecialLayout = (RelativeLayout) findViewById(R.id.rlGuideInterSpecial);
        guideInterSpecialTitleText = (TextView) findViewById(R.id.tvGuideInterSpecialTitle);
        guideInterSpecialReferenceText = (TextView) findViewById(R.id.tvGuideInterSpecialReference);
    }

    /**
     * Same placement as positionPromotionTip; processGuidelineDtl posts this one when its CMA
     * branch is not taken.
     */
    private void alignPromotionTip() {
        promotionTipView.getMeasuredWidth();
        int tabWidth = shareTabLayout.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionTipView.getLayoutParams();
        layoutParams.rightMargin = tabWidth / 8 + 2;
        layoutParams.bottomMargin = 5;
        promotionTipView.setLayoutParams(layoutParams);
    }

    static Dialog getTipDialog(GuidelineDetailActivity activity) {
        return activity.tipDialog;
    }

    static void setSavedText(GuidelineDetailActivity activity, String text) {
        activity.savedText = text;
    }

    /**
     * Forwards to showLoadedState: checkPurchaseStatus passes true for the normal bottom toolbar
     * and false for the apply toolbar.
     */
    static void callUpdateFavorite(GuidelineDetailActivity activity, boolean state) {
        activity.showLoadedState(state);
    }

    /** 分享“请好友免费看”邀请链接到微信或朋友圈 */
    private void shareInviteFree(String inviteId) {
        // Builds the invite link from the invite id, the current user id as both giver and sharer,
        // the guideline id and sub type, and a source and app name tag.
        StringBuilder builder = new StringBuilder();
        builder.append("https://guide.example/invite_free/index.php?");
        builder.append("invite_id=");
        builder.append(inviteId);
        builder.append("&give_userid=");
        builder.append(AppApplication.getUserId());
        builder.append("&share_userid=");
        builder.append(AppApplication.getUserId());
        builder.append("&source=app");
        builder.append("&app_name=guide_android");
        builder.append("&guide_id=");
        builder.append(guideline.guideline_id);
        builder.append("&sub_type=");
        builder.append(guideline.sub_type);
        builder.append("&openinstall=1");
        String nick = ConfigPreferences.userConfig.getString("user_nick", "");
        // Must run before the builder below, because it sets freeShareImagePath.
        saveFreeSharePoster();
        List list = new ArrayList<>(2);
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "\u5fae\u4fe1", Wechat.NAME, false));
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "\u670b\u53cb\u5708", WechatMoments.NAME,
                false));
        // Bottom share sheet with the two platforms; the title joins the user's nickname and the
        // guideline title, and both link fields carry the invite link.
        Window window = new CustomizedShareDialog.Companion.Builder(this).platforms(list).imagePath(freeShareImagePath)
                .title(nick + " \u9080\u8bf7\u60a8\u514d\u8d39\u6d4f\u89c8VIP\u6307\u5357\uff1a\u300a" + guideline.title
                + "\u300b").titleUrl(builder.toString()).url(builder.toString())
                .text("\u4ec5\u524d5\u540d\u7528\u6237\u53ef\u514d\u8d39\u9886\u53d6VIP\u6307\u5357\u9605\u8bfb\u6743\u9650\uff0c\u5148\u5230\u5148\u5f97\uff01")
                .site(getString(R.string.app_name)).siteUrl(getString(R.string.app_name)).wxPath("").isNetImage("0")
                .isShowShareTips(true).callback(new PlatformActionListener() {
            @Override
            public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
                GuidelineDetailActivity.this.showToast("\u53d6\u6d88\u5206\u4eab");
            }

            @Override
            public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> map) {
                GuidelineDetailActivity.this.showToast("\u5206\u4eab\u6210\u529f");
                // A platform named "Wechat" is tracked as wechat; every other platform is tracked
                // as moments.
                String caseType = platform.getName().equals("Wechat") ? "wechat" : "moments";
                Map<String, Object> params = new HashMap<>();
                params.put("case_type", caseType);
                params.put("title", GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).title);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailFreeShareClick,
                        "G-\u6307\u5357\u8be6\u60c5-\u8bf7\u597d\u53cb\u514d\u8d39\u770b-\u5206\u4eab\u8def\u5f84\u70b9\u51fb",
                        params);
            }

            // Share errors are ignored; only cancel and completion give feedback.
            @Override
            public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {}
        }).show().getWindow();
        // A null background drops the dialog's default frame, and the width is set to the full
        // display width, so the sheet fills the bottom edge.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        window.setAttributes(attributes);
    }

    /**
     * Runs when the buy dialog's positive button is pressed. showBuyDialog passes its third
     * argument here as fromPage, its second as sourceTag and its fourth as detailTag.
     */
    private void onVipDialogConfirm(String fromPage, String sourceTag, String detailTag,
                                    MaterialDialog dialog, DialogAction action) {
        Map<String, Object> map = new HashMap<>();
        // When fromPage equals the fixed preview string, the VIP page opens without a guideline
        // (id 0, type 0). Anything else, including the "" passed on download error 55001, opens it
        // for the current guideline, which must already be loaded.
        if ("\u9884\u89c8".equals(fromPage)) {
            AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP\u8d2d\u4e70\u9875-\u4e34\u5e8a\u6307\u5357VIPtab\u8fdb\u5165", map);
            VipCenterActivity.launchWithExtras(this, 0L, 0, sourceTag, fromPage, detailTag);
        } else {
            map.put("detail_from", "guidedetail_present");
            AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP\u8d2d\u4e70\u9875-\u4e34\u5e8a\u6307\u5357VIPtab\u8fdb\u5165", map);
            Guideline current = guideline;
            VipCenterActivity.launchWithExtras(this, current.id, current.sub_type, sourceTag, fromPage, detailTag);
        }
    }

    static boolean isFirstLoad(GuidelineDetailActivity activity) {
        return activity.firstLoad;
    }

    static void setProgressDialog(GuidelineDetailActivity activity, Dialog dialog) {
        activity.progressDialog = dialog;
    }

    /** 检查指南附件是否已离线下载且本地文件存在 */
    private boolean hasOfflineFile() {
        Guideline current = guideline;
        if (current != null && current.list_attachment != null) {
            for (int i = 0; i < guideline.list_attachment.size(); i++) {
                GuidelineAttachment attachment = guideline.list_attachment.get(i);
                GuidelineOffline offline = offlineStore.findByUrl(attachment.file_url);
                // The loop stops at the first attachment with a completed record (download_flag 2)
                // and answers only whether that record's file is on disk.
                if (offline != null && offline.download_flag == 2) {
                    String path = PdfStorage.getStorageDir() + "/" + offline.file_name;
                    if (!new File(path).exists()) {
                        DebugLog.log("page" + offline.file_name);
                        return false;
                    }
                    return true;
                }
                // Only attachment 0 gets the second check: a downloaded-id lookup using its
                // record, or one built by toOfflineGuideline. Example: attachment 0 with no record
                // and a lookup of 0, then attachment 1 with flag 2 and its file present, gives
                // true.
                if (i == 0) {
                    if (offline == null) {
                        offline = toOfflineGuideline(guideline);
                    }
                    if (offlineStore.findDownloadedId(offline.type, offline.guideline_id, offline.guideline_sub_id, offline.url) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * showKnownDialog's positive button needs a callback; this one does nothing.
     */
    private static void ignoreDialogAction(MaterialDialog dialog, DialogAction action) {}

    static boolean getCollected(GuidelineDetailActivity activity) {
        return activity.isCollected;
    }

    static void setLinkTask(GuidelineDetailActivity activity, GuidelineLinkTask task) {
        activity.linkTask = task;
    }

    static GuidelineLinkTask getLinkTask(GuidelineDetailActivity activity) {
        return activity.linkTask;
    }

    static void callShowNews(GuidelineDetailActivity activity, List list) {
        activity.showNewsList(list);
    }

    /**
     * Free means payMoney is 0 or less; with no guideline loaded the answer is false. Example: 0.0
     * is free, 9.9 is not.
     */
    private boolean isFree() {
        Guideline current = guideline;
        boolean result = false;
        if (current == null) {
            return false;
        }
        return current.payMoney <= 0.0 ? true : result;
    }

    /**
     * Multiplies through decimal strings to avoid binary rounding: 0.57 * 100 is 56.99999999999999
     * as doubles, which an int cast turns into 56, while this returns 57.0.
     */
    public static double multiply(double left, double right) {
        return new BigDecimal(Double.toString(left)).multiply(new BigDecimal(Double.toString(right))).doubleValue();
    }

    static LinearLayout getRelativeDrugContainer(GuidelineDetailActivity activity) {
        return activity.relativeDrugContainer;
    }

    static void setApplyTask(GuidelineDetailActivity activity, ApplyTask task) {
        activity.applyTask = task;
    }

    /**
     * Unchecked cast: the list must really be an ArrayList, or the cast throws ClassCastException.
     */
    static void callShowTags(GuidelineDetailActivity activity, List list) {
        activity.showDiseaseTags((ArrayList<DiseaseBean>) list);
    }

    /**
     * Readable when the guideline is free or its downloadFlg grants access; both parts are false
     * before the detail loads.
     */
    private boolean canRead() {
        return isFree() || isDownloadAllowed();
    }

    /**
     * Opens at page 0.
     */
    private void openAttachment(GuidelineAttachment attachment) {
        openAttachment(attachment, 0);
    }

    static LinearLayout getRelativeHistoryContainer(GuidelineDetailActivity activity) {
        return activity.relativeHistoryContainer;
    }

    static void setCurrentIndex(GuidelineDetailActivity activity, int index) {
        activity.currentIndex = index;
    }

    /**
     * handlePurchaseResult and downloadWithCoupon write "Y" into downloadFlg before clicking the
     * read button again, so this check relies on guideline_yes matching that value.
     */
    private boolean isDownloadAllowed() {
        return guideline != null && getResources().getString(R.string.guideline_yes).equals(guideline.downloadFlg);
    }

    /**
     * The "third_id" extra, forwarded to the detail request in saveRecord.
     */
    private String channel;

    /**
     * The "progress" extra, -1 when absent. It is passed as the start chapter to the file opener
     * and to the directory screen.
     */
    private int chapterIndex;

    /**
     * Holds the raw detail JSON from processGuidelineDtl; openAttachment stores it under
     * pdf_config, and the directory launches pass it along.
     */
    String guidelineSubtitle = null;
    /**
     * Request code for the web reader; its result makes onActivityResult redraw the read buttons.
     */
    private static final int REQUEST_CODE_WEB = 1001;
    GuidelineRepository guidelineApi;
    FenneNorApi drugApi;
    /**
     * Per-user offline store from DbManager; null when opening failed, which stops openAttachment.
     */
    private GuidelineOfflineDb offlineStore;
    /**
     * Built in onCreate with a listener that drives the read button's text and enabled state
     * during downloads.
     */
    private PdfDownloadHelper downloadManager;
    private String categoryName;
    private boolean collected;
    /**
     * Server favourite state: fav() picks delete or add from it, and handleCollectResult flips it
     * on success.
     */
    private boolean collected2;
    /**
     * Chunk positions from a guide_ai entry, handed to the file opener together with the page
     * index.
     */
    private String chunkPositionJson = "";
    private Dialog emailAuthDialog;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout historyLayout2;
    private LinearLayout commentLayout;
    /**
     * Pending-directory flag: a directory click before the Dramelor chapters arrive sets it, and
     * showCatalog clears it when it opens the chapter list.
     */
    private boolean isVersionsShown = false;
    /**
     * The "third_source" extra. It picks the VIP-center labels for guide_qa and guide_ai and is
     * sent with the detail request and the browse event.
     */
    private String source;
    /**
     * Set after the user picks a share platform; the next onResume clears it and calls
     * checkShareState.
     */
    private boolean autoScroll = false;

    /**
     * Reset to false on every resume; while true, openAttachment keeps a "scan" fromSource.
     */
    private boolean isFromExternal = false;
    /**
     * Filled by bindAdDescription with the share-button ad's description; showShareDialog uses it
     * as share text when non-empty.
     */
    private String appraiseLogId;
    private ImageView adImageView;
    private ImageView adCloseView;

    /**
     * Hands one attachment to GuidelineUtil for reading. newVal is the start page: 0 from the
     * one-argument overload, pageIndex from the download receiver.
     */
    private void openAttachment(GuidelineAttachment arr, int newVal) {
        // A scan entry loses its source tag unless the user is coming back from the web reader or
        // from outside.
        if (null != fromSource && fromSource.equals("scan") && !ConfigPreferences.userConfig.getBoolean("is_jump_to_guideline_web", false) && !isFromExternal) {
            fromSource = "";
        }

        // Both stores are needed by the opener; when either failed to open, nothing happens and no
        // message is shown.
        if (null == offlineStore || null == shareHelper) {
            return;
        }

        // Reads guideline without a check, so guideline must already be loaded. A non-empty
        // web_file_url stores the subtitle under pdf_config and marks the guide as not dramelor, both
        // in preferences and in RecentReadPdfView.
        if (!TextUtils.isEmpty(guideline.web_file_url)) {
            SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
            editor.remove("pdf_config");
            editor.putString("pdf_config", guidelineSubtitle);
            editor.apply();

            SharedPreferences.Editor aEditor = ConfigPreferences.dramelorGuideConfig.edit();
            aEditor.remove("dramelor_guide_config");
            aEditor.putBoolean("isDramelorGuide", false);
            aEditor.apply();
            LogUtil.logInfo("最近阅读", "--> 指南详情页 openPdf isDramelorGuide = " + false);
            RecentReadPdfView.updateDramelorGuide(getApplicationContext(), false);
        }

        // The record may be null when the file was never stored; it is passed along as is.
        GuidelineOffline guidelineOffline = offlineStore.findByUrl(arr.file_url);
        // downloadPdf is given as the callback the opener can use when it needs the file fetched.
        GuidelineUtil.openGuidelineFileAtPageWithChunk(hostActivity, chapterIndex, "guideline", shareHelper, guidelineOffline, fromSource, () -> downloadPdf(), newVal, chunkPositionJson);
        AnalyticsEvents.trackEvent(AnalyticsEvents.pdfOpenClick, "PDF查看");
        // A guide_ai entry closes this screen after handing off the file.
        if ("guide_ai".equals(fromSource)) {
            finish();
        }
    }

    /**
     * Fills the landing-page ad strip with the first ad from the placement. Errors are only
     * logged, leaving the strip as it was.
     */
    private void loadAdView() {
        guidelineApi.getPlaceInfo("guide_app_landingpage", "N", AppApplication.getUserId(), "guide_android", AppUtils.getVersionName(AppApplication.instance), "Y").compose(ResultTransformers.schedulerTransformer()).map(Ad.first()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GuidelineDetailActivity.this))).subscribe(new ApiObserver<Ad>() {
            @Override
            public void onSuccess(Ad ad) {
                if (ad != null && adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adTitleText.setText(ad.getTitle());
                    adDesText.setText(ad.getDescription());
                    adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view1) {
                            AnalyticsEvents.trackEvent("guide_detail_ad_click", "G-指南详细页-推广点击");
                            // Ads whose real URL points at the case-book host get
                            // "&from=guide_app" appended to the open URL; others open unchanged.
                            if (ad.getRealUrl().contains("https://casebook.example")) {
                                startActivity(AdWebView2.createIntent(GuidelineDetailActivity.this, ad.getUrl() + "&from=guide_app", ad.getTitle()));
                            } else {
                                startActivity(AdWebView2.createIntent(GuidelineDetailActivity.this, ad.getUrl(), ad.getTitle()));
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> 广告 addADView - onError e = " + throwable);
            }
        });
    }

    static LinearLayout getFooterLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.footerLayout;
    }

    static void setSpecialInfo(GuidelineDetailActivity guidelineDetailActivity, GuideInterSpecialInfoBean guideInterSpecialInfoBean) {
        guidelineDetailActivity.guideInterSpecialInfo = guideInterSpecialInfoBean;
    }

    static void showRelatedGuidelines(GuidelineDetailActivity guidelineDetailActivity, List list) {
        guidelineDetailActivity.bindRelatedGuidelines(list);
    }

    /**
     * After a share, asks the server whether to show the app-rating dialog. Skipped without a
     * token.
     */
    private void checkShareState() {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            return;
        }
        guidelineApi.postContentAction(AppApplication.getUserToken(), "share", "guide", String.valueOf(guidelineId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance)).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GuidelineDetailActivity.this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(s);
                    // An empty err_msg means success: is_show "Y" opens the rating dialog with the
                    // returned log_id.
                    if (TextUtils.isEmpty(jSONObject.optString("err_msg"))) {
                        String isShow = jSONObject.optJSONObject("data").optString("is_show");
                        String log_id = jSONObject.optJSONObject("data").optString("log_id");
                        if (isShow.equals("Y")) {
                            callShowAppraiseAppDialog(GuidelineDetailActivity.this, log_id);
                        }
                    } else if (jSONObject.optString("result_code").equals("20002")) {
                        SearchResultUtils.logout2(AppApplication.instance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records which channel a share went through, such as wechat_moments. It isn't bound to the
     * lifecycle, so it completes even after the screen closes.
     */
    @SuppressLint({"AutoDispose"})
    private void addShareLog(String channelId) {
        guidelineApi.addShareLog("guideline", String.valueOf(guidelineId), subType, guideline.title, Integer.valueOf(AppApplication.getUserId()), channelId).compose(ResultTransformers.schedulerTransformer()).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("分享回流", GuidelineDetailActivity.this.TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
            }
        });
    }

    private void handleNoop() {
    }

    static LinearLayout getRelativeTranslateContainer(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.relativeTranslateContainer;
    }

    static void setLoading(GuidelineDetailActivity guidelineDetailActivity, boolean firstLoad) {
        guidelineDetailActivity.firstLoad = firstLoad;
    }

    static void showBackVersions(GuidelineDetailActivity guidelineDetailActivity, List list, LinearLayout headerLayout, String categoryName) {
        guidelineDetailActivity.bindBackVersLinks(list, headerLayout, categoryName);
    }

    /**
     * Fetches Dramelor content after a permission check, then loads it into a view only to read
     * its chapter list. buyChecked is true only after a successful download and false during
     * start, progress and errors; openCmaRead and onResume read it.
     */
    private void downloadDramelorGuide() {
        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload -start- 即将toCheckPermission--");
        if (dramelorContent == null) {
            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload -return- dramelorContent空 = " + dramelorContent);
            return;
        }
        DramelorSDK.getDramelorApiInstance().toCheckPermission(dramelorContent, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                // The permission type is written into the content and decides the loader below: 2
                // uses ZhPdfView, anything else ZhHtmlView.
                dramelorContent.setType(type);
                DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(dramelorContent, new OnContentDownLoadListener() {
                    @Override
                    public void onDonnLoadStart() {
                        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDonnLoadStart 中华医学会指南数据开始下载");
                        setBuyChecked(GuidelineDetailActivity.this, false);
                    }

                    @Override
                    public void onDownLoadError(String msg) {
                        LogUtil.logDebug("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadError 中华医学会指南下载失败 msg = " + msg);
                        setBuyChecked(GuidelineDetailActivity.this, false);
                        dismissBusyProgress();
                    }

                    @Override
                    public void onDownLoadSucceed() {
                        setBuyChecked(GuidelineDetailActivity.this, true);
                        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed 中华医学会指南数据下载成功，type = " + type + " , isDramelorDownloadSuccess = " + true);
                        if (type == 2) {
                            ZhPdfView zhPdfView = new ZhPdfView(GuidelineDetailActivity.this);
                            zhPdfView.loadFile(dramelorContent, dramelorContent.getType());
                            zhPdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -if- onLoadFinished ZhPdfView 加载完成");
                                    dismissBusyProgress();
                                    // Stores the chapter list and redraws the directory;
                                    // refreshCatalog then calls showCatalog, which completes a
                                    // directory click left pending.
                                    setChapterCategory(GuidelineDetailActivity.this, zhPdfView.getCagegory());
                                    refreshCatalog();
                                }

                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -if- onLoadFailed ZhPdfView 加载失败");
                                    dismissBusyProgress();
                                }
                            });
                        } else {
                            ZhHtmlView zhHtmlView = new ZhHtmlView(GuidelineDetailActivity.this);
                            zhHtmlView.loadFile(dramelorContent, dramelorContent.getType());
                            zhHtmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -else- onLoadFinished ZhHtmlView 加载完成");
                                    dismissBusyProgress();
                                    setChapterCategory(GuidelineDetailActivity.this, zhHtmlView.getCagegory());
                                    refreshCatalog();
                                }

                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -else- onLoadFailed ZhHtmlView 加载失败 ");
                                    dismissBusyProgress();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownLoading(long progress, long total) {
                        LogUtil.logDebug("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoading 中华医学会指南下载进度：" + progress + ":" + total);
                        setBuyChecked(GuidelineDetailActivity.this, false);
                    }
                });
            }
        });
    }

    /**
     * Joins at most the first three entries with commas, skipping null or empty ones and capping
     * the text at 500 characters. Empty or null input gives "".
     */
    private String joinLimitedList(List<String> channelIds) {
        if (channelIds == null || channelIds.size() == 0)
            return "";
        int limit = 3;
        // Only indices 0 to 2 are looked at: ["a", "", "b", "c"] gives "a,b", since "c" sits at
        // index 3.
        int count = Math.min(limit, channelIds.size());
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            String id = channelIds.get(i);
            if (id == null || id.isEmpty())
                continue;
            if (stringBuilder.length() > 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append(id);

            // A very long id is cut mid-entry at 500 characters and the loop stops.
            if (stringBuilder.length() > 500) {
                stringBuilder.setLength(500);
                break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Starts a checked guideline download when readable, else goes to the purchase check.
     * openAttachment passes this to the file opener as a callback.
     */
    private void downloadPdf() {
        if (guideline == null)
            return;
        if (canRead()) {
            // pdf_download_from marks the download as started from this page; it is rewritten
            // before each download.
            SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
            editor.remove("pdf_download_from");
            editor.putString("pdf_download_from", "pdf_download_from_detail");
            editor.apply();
            downloadManager.downloadGuidelineChecked(guideline, 1);
            // Tracking only fires when the entry source is known.
            if (!TextUtils.isEmpty(fromSource)) {
                Map<String, Object> params = new HashMap<>();
                params.put("detail_from", fromSource);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.pdfDownloadClick, "G-PDF下载", params);
            }
        } else {
            checkGuidelinePurchase();
        }
    }

    static LinearLayout getRelativeUnscrambleContainer(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.relativeUnscrambleContainer;
    }

    static void setVersionsShown(GuidelineDetailActivity detailActivity, boolean versionsShown) {
        detailActivity.isVersionsShown = versionsShown;
    }

    static void showLocalVersions(GuidelineDetailActivity guidelineDetailActivity, List list, LinearLayout headerLayout, String categoryName) {
        guidelineDetailActivity.bindRecommendedLinks(list, headerLayout, categoryName);
    }

    /**
     * Same permission and view flow as downloadDramelorGuide, but it loads content already on the
     * device, with no download listener.
     */
    private void loadDramelorGuide() {
        if (dramelorContent == null) {
            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad 中华医学会指南数据未成功下载");
            return;
        }
        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad -start- 即将toCheckPermission--");
        DramelorSDK.getDramelorApiInstance().toCheckPermission(dramelorContent, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                // The permission result overwrites the content type before loading, and the load
                // call reuses that type.
                dramelorContent.setType(type);
                if (type == 2) {
                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- ");
                    ZhPdfView zhPdfView = new ZhPdfView(GuidelineDetailActivity.this);
                    zhPdfView.loadFile(dramelorContent, dramelorContent.getType());
                    zhPdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                        @Override
                        public void onLoadFinished() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- onLoadFinished ZhPdfView 已下载数据加载完成");
                            dismissBusyProgress();
                            setChapterCategory(GuidelineDetailActivity.this, zhPdfView.getCagegory());
                            refreshCatalog();
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- onLoadFailed ZhPdfView 已下载数据加载失败");
                            dismissBusyProgress();
                        }
                    });
                } else {
                    ZhHtmlView zhHtmlView = new ZhHtmlView(GuidelineDetailActivity.this);
                    zhHtmlView.loadFile(dramelorContent, dramelorContent.getType());
                    zhHtmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                        @Override
                        public void onLoadFinished() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -else- onLoadFinished ZhHtmlView 已下载数据加载完成");
                            dismissBusyProgress();
                            setChapterCategory(GuidelineDetailActivity.this, zhHtmlView.getCagegory());
                            refreshCatalog();
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -else- onLoadFailed ZhHtmlView 已下载数据加载失败");
                            dismissBusyProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the web reader for a result. is_jump_to_guideline_web is set first so onPause keeps
     * fromSource while the reader is on top; onResume clears the flag on return.
     */
    private void openGuidelineWeb(String url, Guideline guideline) {
        ConfigPreferences.userConfig.edit().putBoolean("is_jump_to_guideline_web", true).apply();
        Intent intent = new Intent(GuidelineDetailActivity.this, GuidelineWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", guideline);
        intent.putExtra("from", GuidelineDetailActivity.this.fromSource);
        // REQUEST_CODE_WEB brings control back to onActivityResult, which redraws the read
        // buttons.
        startActivityForResult(intent, REQUEST_CODE_WEB);
    }

    /**
     * Asks for mailbox consent the first time. The IS_FRIST_GUIDE_AGREE_SEND_EMAIL flag defaults
     * to "Y"; agreeing stores "N" in onGuideEmailAgreed, after which calls go straight to
     * openSendMail.
     */
    private void requestEmailAuth() {
        String emailFLag = ConfigPreferences.appConfig.getString("IS_FRIST_GUIDE_AGREE_SEND_EMAIL", "Y");
        if (!"Y".equals(emailFLag)) {
            openSendMail();
        } else {
            // The negative button gets no listener.
            emailAuthDialog = DialogHelper.createConfirmDialog(hostActivity, "邮箱信息授权", "该功能需您将个人邮箱授权给中华医学会", "同意授权，继续", "拒绝", (view -> {
                onGuideEmailAgreed(view);
            }), null);
            emailAuthDialog.show();
        }
    }

    static LinearLayout getTransLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.transLayout;
    }

    /**
     * Static bridge that writes autoScroll.
     */
    static void setAutoScroll(GuidelineDetailActivity guidelineDetailActivity, boolean autoScroll) {
        guidelineDetailActivity.autoScroll = autoScroll;
    }

    /**
     * Forwards the translator JSON to parseTranslatorInfo.
     */
    static void showGuideTitle(GuidelineDetailActivity guidelineDetailActivity, String tInfo) {
        guidelineDetailActivity.parseTranslatorInfo(tInfo);
    }
    private ImageView arrowImage;
    /**
     * The three access flags come from checkPurchaseStatus; a "Y" in any of them counts as access.
     */
    private String buyFlag;
    private String cloudFlag;
    private String couponFlag;
    private TextView actionTextView;
    /**
     * Sub id when above 0, else guideline id. Set in onCreate and used by the favourite, version,
     * news and interpretation/translation requests.
     */
    private Long guidelineIdLong;
    private AppraiseTask copyrightLoadTask;
    private View bottomBar;
    private View bottomBar2;
    private TextView masterNameView;
    private TextView authorText2;
    private TextView dateText;
    private TextView favoriteButton;
    private LinearLayout authorContainer;
    private View bottomBar4;
    /**
     * URL of the attachment whose download broadcasts this screen follows;
     * DownloadBroadcastReceiver ignores any other URL.
     */
    private String firstAttachmentUrl;
    /**
     * Working copy of the summary HTML; loadTruncatedContent and showContentHtml overwrite it
     * before each load.
     */
    private String guideTitleCache;
    /**
     * Ad repository used for the share-button and bottom-banner ads.
     */
    AdRepository eventTracker;
    /**
     * Branch id from the detail, read by fav()'s tracking when above 0.
     */
    private int branchId;
    /**
     * Supplies the token that purchaseGuideline exchanges for a coupon count.
     */
    UserManager couponService;
    private TextView giveFriendView;
    /**
     * Repository for favourites, purchase status and memory cards.
     */
    UserRepo guidelineApi2;
    private String directoryJson = "";
    /**
     * Directory position clicked while chapters were still loading; showCatalog opens the
     * directory there once they arrive.
     */
    private int catalogPage = 0;
    /**
     * True only after the latest Dramelor download succeeded; onResume reloads the content from
     * disk when it is set.
     */
    private boolean buyChecked = false;
    /**
     * Index of the attachment used for mail, reading and file ids; the download receiver sets it
     * from the pdf_attachment_index preference.
     */
    private int attachmentIndex = 0;

    /**
     * Result of checkGuidelinePurchase. Errors show their message; a success carries whether the
     * user may read.
     */
    private void handlePurchaseResult(Result2<Boolean> result) throws Exception {
        this.dismissBusyProgress();
        if (result instanceof Result2.Success) {
            if (((Result2.Success<Boolean>) result).getData()) {
                this.guideline.downloadFlg = "Y";
                // Marks access locally and clicks the read button, so onReadGuideClick runs again
                // and now passes canRead.
                this.actionTextView.performClick();
                return;
            }
            // No access: moves on to the coupon or VIP flow.
            this.purchaseGuideline();
        } else if (result instanceof Result2.Error) {
            this.showToast(((Result2.Error) result).getMsg());
        }
    }

    /**
     * Opens the mail screen for a non-Dramelor guideline. It reads list_attachment at
     * attachmentIndex, so the guideline needs that attachment.
     */
    private void openSendMailPage() {
        Intent in = new Intent(this.hostActivity, GuidelineSendMailActivity.class);
        in.putExtra("is_dramelor", "N");
        // Sends the sub id when above 0, else guideline_id.
        in.putExtra("guide_id", (this.guideline.guideline_sub_id > 0L) ? this.guideline.guideline_sub_id : this.guideline.guideline_id);
        in.putExtra("guide_type", this.guideline.sub_type);
        in.putExtra("title", this.guideline.title);
        in.putExtra("cat", this.getCategory());
        in.putExtra("branch_id", this.guideline.branch_id);
        in.putExtra("branch_name", this.guideline.branch_name);
        // The fee extra is 1 when isFree() is true and 0 otherwise.
        in.putExtra("fee", this.isFree() ? 1 : 0);
        in.putExtra("file_id", this.guideline.list_attachment.get(this.attachmentIndex).file_id);
        this.startActivity(in);
    }

    static GuidelineOfflineDb getOfflineStore(GuidelineDetailActivity activity) {
        return activity.offlineStore;
    }

    static void setFromExternal(final GuidelineDetailActivity guidelineDetailActivity, final boolean isFromExternal) {
        guidelineDetailActivity.isFromExternal = isFromExternal;
    }

    static void callUpdateApplyStatus(final GuidelineDetailActivity guidelineDetailActivity, final int n, final String s, final int n2, final int n3) {
        guidelineDetailActivity.updateApplyStatus(n, s, n2, n3);
    }

    /**
     * Loads the PDF directory for guidelines without a cma_content_id and turns it into tab names.
     */
    private void loadGuidelineDirectory() {
        this.guidelineApi.getGuidelineDirectory((int) this.guidelineId, this.guideline.sub_type).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onError(Throwable throwable) {
                directoryLayout.setVisibility(View.GONE);
                LogUtil.logDebug("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onError - e = " + throwable);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onSuccess - s = " + response);
                if (TextUtils.isEmpty(response)) {
                    directoryJson = "";
                    directoryLayout.setVisibility(View.GONE);
                } else {
                    // The raw JSON is kept in directoryJson before parsing.
                    directoryJson = response;
                    GuidelineDirectoryBean directoryBean = new Gson().fromJson(response, GuidelineDirectoryBean.class);
                    if (directoryBean.getStatus()) {
                        // status true with an empty data list changes nothing here, so the
                        // directory keeps its current visibility.
                        if (!directoryBean.getData().isEmpty() && !directoryBean.getData().isEmpty()) {
                            directoryLayout.setVisibility(View.VISIBLE);
                            List<String> nameList = new ArrayList<>(10);
                            // Several entries are numbered from 1: three give 目录1, 目录2, 目录3; a
                            // single entry is just 目录.
                            if (directoryBean.getData().size() > 1) {
                                int i = 0;
                                while (i < directoryBean.getData().size()) {
                                    nameList.add("目录" + ++i);
                                }
                            } else {
                                nameList.add("目录");
                            }
                            showCatalog(nameList);
                        }
                    } else {
                        directoryLayout.setVisibility(View.GONE);
                        LogUtil.logDebug("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onSuccess - err_msg = " + directoryBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Error path of checkGuidelinePurchase: prints the error and clears any busy progress.
     */
    private void handleRequestError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        this.dismissBusyProgress();
    }

    /**
     * Adds a tag for the first author only. The scan over existing children stops a duplicate when
     * processGuidelineDtl runs again on a later resume.
     */
    private void addAuthorTag(final ArrayList<GuidelineAuthor> authors) {
        for (int i = 0; i < this.authorsLayout.getChildCount(); ++i) {
            View view = this.authorsLayout.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(authors.get(0).name)) {
                return;
            }
        }
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, 0, 0, DensityUtil.dip2px(this, 2.0f));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        textView.setTextColor(ContextCompat.getColor(this, R.color.col_btn_new));
        textView.setText(authors.get(0).name);
        // Clicking opens the guideline list for this author.
        textView.setOnClickListener(v -> this.openAuthorGuidelines(authors, v));
        this.authorsLayout.addView(textView);
    }

    static String getBuyFlag(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.buyFlag;
    }

    static void setBuyChecked(final GuidelineDetailActivity guidelineDetailActivity, final boolean buyChecked) {
        guidelineDetailActivity.buyChecked = buyChecked;
    }

    static void callShowAppraiseAppDialog(final GuidelineDetailActivity guidelineDetailActivity, final String source) {
        guidelineDetailActivity.showAppraiseAppDialog(source);
    }

    /**
     * Asks whether this user may read this guideline; userId holds the value from
     * AppApplication.getUserToken().
     */
    private void checkGuidelinePurchase() {
        this.guidelineApi2.fetchGuidelineStatus(this.userId, this.guidelineId, this.subType).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(result -> this.handlePurchaseResult(result), throwable -> this.handleRequestError(throwable));
    }

    /**
     * Returns the coupon count for the given token, unwrapped by resultTransformer.
     */
    private Observable<CouponCount> fetchGuidelineDetail(String s) throws Exception {
        return this.guidelineApi.getCouponCount(s).map(ResultTransformers.resultTransformer());
    }

    /**
     * true shows the normal toolbar and, for paid guidelines, the give-friend button; false swaps
     * in the apply toolbar.
     */
    private void showLoadedState(final boolean b) {
        if (b) {
            this.bottomToolbarApply.setVisibility(View.GONE);
            this.bottomToolbar.setVisibility(View.VISIBLE);
            if (this.isFree()) {
                this.giveFriendText.setVisibility(View.GONE);
            }
            else {
                this.giveFriendText.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.bottomToolbarApply.setVisibility(View.VISIBLE);
            this.bottomToolbar.setVisibility(View.GONE);
        }
    }

    static String getCloudFlag(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.cloudFlag;
    }

    static void setBuyFlag(final GuidelineDetailActivity guidelineDetailActivity, final String buyFlag) {
        guidelineDetailActivity.buyFlag = buyFlag;
    }

    static void callParseGuidelineJson(final GuidelineDetailActivity guidelineDetailActivity, final String s) {
        guidelineDetailActivity.processGuidelineDtl(s);
    }

    /**
     * Coupon-or-VIP flow when the user has no access. The token is exchanged for a coupon count;
     * with at least one coupon a confirm dialog offers to spend one, else the VIP center opens.
     */
    private void purchaseGuideline() {
        this.showBusyProgress();
        this.couponService.getToken().toObservable().flatMap(token -> this.fetchGuidelineDetail(token)).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<CouponCount>() {
            @Override
            public void onSuccess(CouponCount couponCount) {
                GuidelineDetailActivity.this.dismissBusyProgress();
                if (couponCount.getCount() > 0) {
                    // The count fills %d: with 2 coupons the text reads 您目前拥有 2张下载券. Confirm
                    // spends one through downloadWithCoupon(1); cancel goes to the VIP center.
                    new MaterialDialog.Builder(GuidelineDetailActivity.this).title("提示").content(String.format(Locale.CHINA, "本篇为VIP指南，需要消耗 1 张下载券获取阅读权限\n您目前拥有 %d张下载券，确定消耗并阅读指南吗？", couponCount.getCount())).negativeText("取消").onNegative((dialog, which) -> this.onCancelClick(dialog, which)).positiveText("确定").onPositive((dialog, which) -> this.onConfirmClick(dialog, which)).show();
                    return;
                }
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                // The entry source picks the VIP-center detail label: guide_qa, guide_ai or the
                // default.
                if ("guide_qa".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            @Override
            public void onError(final Throwable t) {
                // A failed coupon lookup falls back to the VIP center, like having no coupons.
                GuidelineDetailActivity.this.dismissBusyProgress();
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                if ("guide_qa".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            private void onCancelClick(final MaterialDialog dialog, final DialogAction which) {
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                if ("guide_qa".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.this.source)) {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipCenter(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            // Spends one coupon; downloadWithCoupon then marks access and clicks the read button.
            private void onConfirmClick(final MaterialDialog dialog, final DialogAction which) {
                GuidelineDetailActivity.accessDownloadWithCoupon(GuidelineDetailActivity.this, 1);
            }
        });
    }

    /**
     * Shows the memory-card entry only for code "200" with a non-empty list; anything else hides
     * it.
     */
    private void handleMemoryCardResult(final ApiResult apiResult) throws Exception {
        if (apiResult != null && "200".equals(apiResult.getCode())) {
            if (apiResult.getData() != null && !((MemoryCardCollectionBean) apiResult.getData()).isListEmpty()) {
                if (this.memoryCardLayout != null) {
                    this.memoryCardLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (this.memoryCardLayout != null) {
                this.memoryCardLayout.setVisibility(View.GONE);
            }
        }
        else if (this.memoryCardLayout != null) {
            this.memoryCardLayout.setVisibility(View.GONE);
        }
    }

    // Shows the leading paragraphs of the content, clamped to five lines
    private void loadTruncatedContent() {
        // Each call rebuilds from guideline.content; empty content loads nothing.
        this.guideTitleCache = this.guideline.content;
        if (TextUtils.isEmpty(this.guideTitleCache)) {
            return;
        }
        // Without DOTALL, '.' does not cross line breaks, so a paragraph whose text spans lines is
        // not matched.
        final Matcher matcher = Pattern.compile("<p\\b[^>]*>(.*?)<\\/p>").matcher(this.guideTitleCache);
        final StringBuilder sb = new StringBuilder();
        int n = 0;
        // Takes the first paragraph, and the second only if the first contains "<strong": a bold
        // heading paragraph plus the next, or one plain paragraph.
        while (matcher.find() && n < 2) {
            sb.append(matcher.group());
            sb.append(System.getProperty("line.separator"));
            if (!sb.toString().contains("<strong")) {
                break;
            }
            ++n;
        }
        // No <p> blocks: the whole content is wrapped in one paragraph, and "more" shows only when
        // it has over 80 Chinese characters.
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append(String.format("<p>%s</p>", this.guideline.content));
            if (this.countChineseChars(this.guideline.content) > 80) {
                this.moreContentText.setVisibility(View.VISIBLE);
            }
            else {
                this.moreContentText.setVisibility(View.GONE);
            }
        }
        else {
            // Any matched paragraph always shows the "more" label.
            this.moreContentText.setVisibility(View.VISIBLE);
        }
        this.guideTitleCache = sb.toString();
        // The CSS clamps each paragraph to five lines and fits images to width.
        final String s = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style type=\"text/css\"> img {width:100%;height:auto;}body {word-break:break-all;}p {display: -webkit-box;-webkit-line-clamp: 5;-webkit-box-orient: vertical;overflow: hidden;}</style></head><body>"
                + this.guideTitleCache
                + "</body></html><script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
        final WebView contentWebView = this.contentWebView;
        JSHookAop.loadDataWithBaseURL(contentWebView, null, s, "text/html", "utf-8", null);
        contentWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        this.adLayout.setVisibility(View.VISIBLE);
    }

    static Activity getHostActivity(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.hostActivity;
    }

    static void setCloudFlag(final GuidelineDetailActivity guidelineDetailActivity, final String cloudFlag) {
        guidelineDetailActivity.cloudFlag = cloudFlag;
    }

    static void callShowShareDialog(final GuidelineDetailActivity guidelineDetailActivity, final String url, final int numberAllowed) {
        guidelineDetailActivity.showShareDialog(url, numberAllowed);
    }

    private void checkPurchaseStatus() {
        // The timestamp is in seconds.
        this.guidelineApi.getGuideStatusByMode(1, String.valueOf(System.currentTimeMillis() / 1000L), AppApplication.getUserId(), this.guideline.guideline_id, this.guideline.sub_type).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(final String s) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    // This response reports errors under error_msg; a non-empty one ends the
                    // method with the toolbar unchanged.
                    if (!TextUtils.isEmpty(jsonObject.optString("error_msg"))) {
                        return;
                    }
                    final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        GuidelineDetailActivity.setBuyFlag(GuidelineDetailActivity.this, optJSONObject.optString("buy_flg"));
                        GuidelineDetailActivity.setCloudFlag(GuidelineDetailActivity.this, optJSONObject.optString("cloud_flg"));
                        GuidelineDetailActivity.setCouponFlag(GuidelineDetailActivity.this, optJSONObject.optString("coupon_flg"));
                        // No flag equal to "Y" means no access: the apply toolbar shows and
                        // ApplyStatusTask fetches the apply state.
                        if (!GuidelineDetailActivity.getBuyFlag(GuidelineDetailActivity.this).equals("Y") && !GuidelineDetailActivity.getCloudFlag(GuidelineDetailActivity.this).equals("Y") && !GuidelineDetailActivity.getCouponFlag(GuidelineDetailActivity.this).equals("Y")) {
                            GuidelineDetailActivity.callUpdateFavorite(GuidelineDetailActivity.this, false);
                            applyStatusTask = (GuidelineDetailActivity.this.new ApplyStatusTask(GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).guideline_id, GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).sub_type));
                            GuidelineDetailActivity.getApplyStatusTask(GuidelineDetailActivity.this).execute();
                            return;
                        }
                        // Any single "Y" gives the normal toolbar: buy_flg "N", cloud_flg "" and
                        // coupon_flg "Y" land here.
                        GuidelineDetailActivity.callUpdateFavorite(GuidelineDetailActivity.this, true);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * A failed memory-card query hides the entry.
     */
    private void handleMemoryCardError(final Throwable t) throws Exception {
        LogUtil.logInfo("记忆卡", "--> GuidelineDetailActivity checkMemoryCardListIsEmpty error = " + t.getMessage());
        if (this.memoryCardLayout != null) {
            this.memoryCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true loads the full content with no line clamp; false delegates to loadTruncatedContent.
     */
    private void showContentHtml(final boolean b) {
        if (b) {
            this.guideTitleCache = this.guideline.content;
            // Empty content leaves the web view as it was.
            if (!TextUtils.isEmpty(this.guideTitleCache)) {
                final String s = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style type=\"text/css\"> img {width:100%;height:auto;}body {word-break:break-all;}</style></head><body>"
                        + this.guideTitleCache
                        + "</body></html><script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
                final WebView contentWebView = this.contentWebView;
                JSHookAop.loadDataWithBaseURL(contentWebView, null, s, "text/html", "utf-8", null);
                contentWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                this.adLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.loadTruncatedContent();
        }
    }

    static String getCouponFlag(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.couponFlag;
    }

    static void setCouponFlag(final GuidelineDetailActivity guidelineDetailActivity, final String couponFlag) {
        guidelineDetailActivity.couponFlag = couponFlag;
    }

    static void callShowNoticeBanner(final GuidelineDetailActivity guidelineDetailActivity, final String content, final String title, final String imageUrl) {
        guidelineDetailActivity.showNoticeBanner(content, title, imageUrl);
    }

    /**
     * Loads past versions of this guideline into the history section.
     */
    private void loadBackVersions() {
        this.guidelineApi.getGuidePayStatus(this.guidelineIdLong, "Y", "app", "guide_android", this.userId).compose(ResultTransformers.schedulerTransformer()).map(BackVersBean.mapToList()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<Result2<List<BackVersBean>>>() {
            @Override
            public void onSuccess(final Result2<List<BackVersBean>> result) {
                if (result instanceof Result2.Success) {
                    final Result2.Success<List<BackVersBean>> success = (Result2.Success<List<BackVersBean>>) result;
                    // An empty list or a failure result falls through and hides the section.
                    if (success.getData().size() > 0) {
                        GuidelineDetailActivity.getBannerLayout(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                        GuidelineDetailActivity.setBackVersions(GuidelineDetailActivity.this, success.getData());
                        // Five versions show the first three and the toggle, which
                        // onHistoryToggleClick uses; three or fewer show all without it.
                        if (GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this).size() > 3) {
                            moreHistoryText.setVisibility(View.VISIBLE);
                            GuidelineDetailActivity.showLocalVersions(GuidelineDetailActivity.this, GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this).subList(0, 3), GuidelineDetailActivity.getRelativeHistoryContainer(GuidelineDetailActivity.this), "detail_history");
                        }
                        else {
                            moreHistoryText.setVisibility(View.GONE);
                            GuidelineDetailActivity.showLocalVersions(GuidelineDetailActivity.this, GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this), GuidelineDetailActivity.getRelativeHistoryContainer(GuidelineDetailActivity.this), "detail_history");
                        }
                        return;
                    }
                }
                GuidelineDetailActivity.getBannerLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onError(final Throwable t) {
                GuidelineDetailActivity.getBannerLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
            }
        });
    }
    /**
     * Cleared of callbacks and messages in onDestroy.
     */
    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Wraps contentView with loading, content and error states; built in onCreate.
     */
    private StateLayoutManager stateLayoutManager;
    private TextView titleView;
    private LinearLayout bottomLayout;
    private String userToken;
    private String shareContent;
    private String fileUrl;
    private String filePath;
    private TextView authorView;
    private TextView publishDateView;
    private TextView branchView;
    private TextView sourceView;
    private ListView relatedListView;
    private View tipView;
    private String pageKey;
    /**
     * Dramelor chapter list, set when a loaded view reports its category.
     */
    private MyCagegory chapterCategory;
    private View maskView;
    private String sourceTag;
    private int loadCount = 0;
    private boolean pdfLoaded = false;
    private int pageState = 0;
    /**
     * URL of the last clicked case, stored before opening it.
     */
    private String caseUrl = "";

    /**
     * Favourite toggle result. On success, XOR with true flips collected2: false becomes true and
     * shows 收藏成功; true becomes false and shows 取消收藏.
     */
    private void handleCollectResult(Result2 result) throws Exception {
        dismissBusyProgress();
        if (result instanceof Result2.Success) {
            collected2 ^= true;
            if (collected2) {
                showToast("收藏成功");
            } else {
                showToast("取消收藏");
            }
            setCollectStatus(collected2);
        } else if (result instanceof Result2.Error) {
            showToast(((Result2.Error) result).getMsg());
        }
    }

    /**
     * Builds a fresh offline record from the first attachment, marked type 1, download_flag 1 and
     * file_type web; list_attachment must not be empty.
     */
    private GuidelineOffline toOfflineGuideline(Guideline g) {
        GuidelineOffline guideOffline = new GuidelineOffline();

        guideOffline.url = g.list_attachment.get(0).file_url;
        guideOffline.branch_id = g.branch_id;
        guideOffline.branch_name = g.branch_name;
        guideOffline.type = 1;
        guideOffline.sub_type = g.sub_type;
        guideOffline.guideline_id = g.guideline_id;
        guideOffline.guideline_sub_id = g.guideline_sub_id;
        // With several attachments the record takes the first file's name as title; with one it
        // takes the guideline title.
        if (g.list_attachment.size() > 1) {
            guideOffline.title = g.list_attachment.get(0).file_name;
        } else {
            guideOffline.title = g.title;
        }
        guideOffline.author = g.author;
        guideOffline.publish_date = g.publish_date;
        guideOffline.download_flag = 1;
        // userid falls back to "0" when no user is stored.
        guideOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        guideOffline.file_type = "web";
        return guideOffline;
    }

    static String getSourceTag(GuidelineDetailActivity activity) {
        return activity.sourceTag;
    }

    static void setPageKey(GuidelineDetailActivity activity, String pageKey) {
        activity.pageKey = pageKey;
    }

    /**
     * Loads up to 20 key-point news items (page 0, size 20) into the points list.
     */
    private void loadNews() {
        // 添加相关news内容
        guidelineApi.getGuideSubList(guidelineIdLong,subType,0,20).compose(ResultTransformers.schedulerTransformer())
                .map(News.mapToList())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result2<List<News>>>() {
                    @Override
                    public void onError(Throwable e) {
                        relativePointsLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Result2<List<News>> result) {
                        if(result instanceof Result2.Success) {
                            Result2.Success<List<News>> response = (Result2.Success<List<News>>) result;
                            // A failure result or empty list hides the section.
                            if (response.getData().size() > 0) {
                                relativePointsLayout.setVisibility(View.VISIBLE);
                                callShowNews(GuidelineDetailActivity.this, response.getData());
                            } else {
                                relativePointsLayout.setVisibility(View.GONE);
                            }
                        }else{
                            relativePointsLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void handleRequestError2(Throwable e) throws Exception {
        e.printStackTrace();
        dismissBusyProgress();
    }

    /**
     * Each row opens NewsDetailActivity for that item with a fixed category and title.
     */
    private void showNewsList(List<News> newsList) {
        NewsListAdapter adapter = new NewsListAdapter(hostActivity, newsList);
        pointsListView.setAdapter(adapter);
        pointsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Bundle bundle = new Bundle();

				bundle.putLong("contentid", newsList.get(position).contentid);
				bundle.putString("cat", "classical");
				bundle.putString("title","指南要点");
				Intent intent = new Intent(getHostActivity(GuidelineDetailActivity.this), NewsDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
                AnalyticsEvents.trackEvent("guide_detail_more_view", "G-指南详情-要点列表点击");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    static String getPageKey(GuidelineDetailActivity activity) {
        return activity.pageKey;
    }

    static void setCaseUrl(GuidelineDetailActivity activity, String caseUrl) {
        activity.caseUrl = caseUrl;
    }

    /**
     * Loads interpretations and translations of this guideline into two sections;
     * processGuidelineDtl calls it only for sub_type 1.
     */
    private void loadInterAndTrans() {
        // 获取相关数据
        guidelineApi.getGuidePayInfo(guidelineIdLong, "Y", "app", "guide_android", userId)
                .compose(ResultTransformers.schedulerTransformer())
                .map(InterVTransBean.mapToBean())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result2<InterVTransBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        relativeUnscrambleLayout.setVisibility(View.GONE);
                        relativeTranslateLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Result2<InterVTransBean> result) {
                        if(result instanceof Result2.Success) {
                            Result2.Success<InterVTransBean> data = (Result2.Success<InterVTransBean>) result;
                            // Each non-empty list shows its section; empty lists leave the
                            // section's visibility unchanged.
                            if (data.getData().inters.size() > 0) {
                                relativeUnscrambleLayout.setVisibility(View.VISIBLE);
                                showBackVersions(GuidelineDetailActivity.this, data.getData().inters, getRelativeUnscrambleContainer(GuidelineDetailActivity.this), "detail_inter");
                            }
                            if (data.getData().trans.size() > 0) {
                                relativeTranslateLayout.setVisibility(View.VISIBLE);
                                showBackVersions(GuidelineDetailActivity.this, data.getData().trans, getRelativeTranslateContainer(GuidelineDetailActivity.this), "detail_trans");
                            }

                        }
                    }
                });
    }

    /**
     * Shows up to three cases from the case-library response; a null bean or an empty list hides
     * the section.
     */
    private void handleMedCaseData(String it) throws Exception {
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData onSuccess it = " + it);
        if (!TextUtils.isEmpty(it)) {
            GsonBuilder gson = new GsonBuilder();
            MedCaseBean caseBean = gson.create().fromJson(it, MedCaseBean.class);
            if (caseBean != null && caseBean.getData() != null
                    && caseBean.getData().getList() != null && caseBean.getData().getList().size() > 0) {
                medCaseLayout.setVisibility(View.VISIBLE);
                // 最多展示 3 条病例
                int size = Math.min(3, caseBean.getData().getList().size());
                // subList is a view of the parsed list, not a copy.
                List<MedCaseBean.Data.CaseItem> dataList = caseBean.getData().getList().subList(0, size);
                showMedCaseList(dataList);
            } else {
                medCaseLayout.setVisibility(View.GONE);
            }
        } else {
            medCaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the directory tabs and, if a Dramelor directory click is pending and the chapters have
     * arrived, opens that directory now.
     */
    private void showCatalog(List<String> chapterNames) {
        GuidelineDirectoryAdapter adapter = new GuidelineDirectoryAdapter(hostActivity, chapterNames);
        directoryListView.setAdapter(adapter);
        // isVersionsShown is set by a click that came before the chapters loaded; clearing it here
        // keeps the directory from opening twice.
        if(isVersionsShown&&dramelorContent!=null){
            if(chapterCategory!=null && chapterCategory.getList_chapters()!=null && chapterCategory.getList_chapters().size()>0){
                isVersionsShown = false;
                GuidelineDirectoryActivity.launchDramelorStatic(GuidelineDetailActivity.this, isFree()?0:1, guidelineId, subType, "指南目录", guideline, guidelineSubtitle,
                       chapterIndex, catalogPage, dramelorContent, chapterCategory.getList_chapters());
            }

        }
        directoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                AnalyticsEvents.trackEvent("guide_detail_catalog_click", "指南详情页-目录点击");
                if(dramelorContent!=null){
                    // A Dramelor click first restarts the download; its success calls
                    // refreshCatalog, which comes back here to finish a pending open.
                    callDownloadDramelorGuide(GuidelineDetailActivity.this);
                    if(chapterCategory!=null && chapterCategory.getList_chapters()!=null && chapterCategory.getList_chapters().size()>0){
                        GuidelineDirectoryActivity.launchDramelorStatic(GuidelineDetailActivity.this, 1,  getGuidelineId(GuidelineDetailActivity.this),
                                getSubType(GuidelineDetailActivity.this), "指南目录", getGuideline(GuidelineDetailActivity.this),
                                guidelineSubtitle,attachmentIndex, position, dramelorContent, chapterCategory.getList_chapters());
                    } else {
                        // 目录数据尚未加载，记下点击位置，加载完成后再打开
                        LogUtil.logInfo(TAG, "--> onItemClick 中华医学会目录数据为空");
                        // Chapters not ready: shows progress, marks the open as pending and
                        // remembers the clicked tab.
                        showBusyProgress();
                        setVersionsShown(GuidelineDetailActivity.this, true);
                        setCatalogPage(GuidelineDetailActivity.this, position);
                        // When content was already downloaded it is also loaded from disk; either
                        // load reports chapters through refreshCatalog.
                        if(buyChecked)
                        callLoadDramelorGuide(GuidelineDetailActivity.this);
                    }
                }else{
                    // Without Dramelor content the PDF directory opens directly with the file path
                    // and first attachment URL.
                    LogUtil.logInfo(TAG, "--> onItemClick dramelorContent 空，pdfStart ");
                    GuidelineDirectoryActivity.launchPdfStatic(GuidelineDetailActivity.this, 0, getGuidelineId(GuidelineDetailActivity.this), getSubType(GuidelineDetailActivity.this),
                            "指南目录", getGuideline(GuidelineDetailActivity.this), filePath,
                            firstAttachmentUrl, guidelineSubtitle,attachmentIndex, position, searchKeyword);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    static LinearLayout getContentLayout(GuidelineDetailActivity activity) {
        return activity.guidelineContentLayout;
    }

    static void setChapterCategory(GuidelineDetailActivity activity, MyCagegory chapterCategory) {
        activity.chapterCategory = chapterCategory;
    }

    /**
     * Shows the memory-card entry only if this guideline has cards. Without a user token the entry
     * hides at once.
     */
    private void loadGuidelineMeta() {
        if (TextUtils.isEmpty(userId)) {
            if (memoryCardLayout != null) {
                memoryCardLayout.setVisibility(View.GONE);
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("guide_id", guidelineId);
        params.put("sub_type", subType);
        params.put("data_type", "simple");
        params.put("page_num", 1);
        // One item of one page is enough to learn whether the list is empty.
        params.put("page_size", 1);
        (guidelineApi2.fetchMemoryCardCollectionList(params).compose(
                        ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe((Consumer<ApiResult>) result -> handleMemoryCardResult(result),
                        (Consumer<Throwable>) t -> handleMemoryCardError(t));
    }

    private void handleMedCaseError(Throwable e) throws Exception {
        medCaseLayout.setVisibility(View.GONE);
        LogUtil.logDebug("病例库", "--> 指南详情页 getMedCaseData onError e = " + e);
    }

    /**
     * Called after Dramelor content loads: a non-empty chapter list shows a single 目录 tab, else
     * the directory hides.
     */
    private void refreshCatalog() {
        if (chapterCategory != null && chapterCategory.getList_chapters() != null && chapterCategory.getList_chapters().size() > 0) {
            directoryLayout.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>(1);
            list.add("目录");
            showCatalog(list);
        } else {
            directoryLayout.setVisibility(View.GONE);
            LogUtil.logInfo(TAG, "--> 中华医学会目录数据为空");
        }
    }

    static StateLayoutManager getStateLayoutManager(GuidelineDetailActivity activity) {
        return activity.stateLayoutManager;
    }

    static void setPageState(GuidelineDetailActivity activity, int pageState) {
        activity.pageState = pageState;
    }

    /**
     * Loads guidelines sharing the given comma-joined species, excluding this one, into the
     * related section.
     */
    private void loadRelated(String title) {
        // 添加相关指南内容
        guidelineApi.getSpeciesGuides(title, guideline.guideline_id+","+guideline.sub_type,"app","guide_android")
                .compose(ResultTransformers.schedulerTransformer())
                .map(RelevantGuideline.mapToList())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result2<List<RelevantGuideline>>>() {
                    @Override
                    public void onError(Throwable e) {

                        getNoticeView(GuidelineDetailActivity.this).setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(Result2<List<RelevantGuideline>> result) {
                        if(result instanceof Result2.Success) {
                            Result2.Success<List<RelevantGuideline>> data = (Result2.Success<List<RelevantGuideline>>) result;
                            if (data.getData().size() > 0) {
                                // 去掉当前指南本身
                                for (int i = 0; i < data.getData().size(); i++) {
                                    // Entries with this screen's id are removed before showing.
                                    if (data.getData().get(i).id == getGuidelineId(GuidelineDetailActivity.this)) {
                                        data.getData().remove(data.getData().get(i));
                                    }
                                }
                                if (data.getData().size() > 0) {
                                    getNoticeView(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                    showRelatedGuidelines(GuidelineDetailActivity.this,data.getData());
                                }
                                return;
                            }
                        }
                        getNoticeView(GuidelineDetailActivity.this).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Close handler bound by bindAdImage; it hides the tip view.
     */
    @SensorsDataInstrumented
    private void onTipCloseClick(View view) {
        tipView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Fills the case list; each click builds a case URL with the user token and opens it in
     * QuickWebLoader.
     */
    private void showMedCaseList(List<MedCaseBean.Data.CaseItem> caseList) {
        MedCaseAdapter adapter = new MedCaseAdapter(hostActivity, caseList);
        medCaseListView.setAdapter(adapter);
        medCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Case types 3, 5 and 6 use the video path, others the plain case path; both carry
                // from, token, app name and version.
                if (caseList.get(position).getCaseType() == 3||caseList.get(position).getCaseType() == 5 || caseList.get(position).getCaseType() == 6){
                    setCaseUrl(GuidelineDetailActivity.this, "https://medcase.example/m/case/video/"+caseList.get(position).getId()+"?from=guide_detail"+"&token="+AppApplication.getUserToken()+"&app_name="+"guide_android"+"&app_version="+AppUtils.getVersionName(GuidelineDetailActivity.this));
                } else {
                    setCaseUrl(GuidelineDetailActivity.this, "https://medcase.example/m/case/"+caseList.get(position).getId()+"?from=guide_detail"+"&token="+ AppApplication.getUserToken()+"&app_name="+"guide_android"+"&app_version="+AppUtils.getVersionName(GuidelineDetailActivity.this));
                }
                LogUtil.logInfo("病例库", "--> setGuidelineMedCaseView onItemClick caseId = " + caseList.get(position).getId());
                Map<String, Object> data = new HashMap<>();
                data.put("content_id", caseList.get(position).getId());
                data.put("title", caseList.get(position).getContentTitle());
                AnalyticsEvents.trackEventWithParams("guide_detail_case_click", "指南详情页-经典病例点击", data);

                QuickBean bean = new QuickBean(getCaseUrl(GuidelineDetailActivity.this));
                Intent intent = new Intent(GuidelineDetailActivity.this, QuickWebLoader.class);
                intent.putExtra("bean", bean);
                startActivity(intent);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    /**
     * Add-favourite request for fav(); delCollect is the opposite.
     */
    private Observable<Result2<Object>> addCollect() {
        return guidelineApi2.collectGuideline(
                AppApplication.getUserToken(), guidelineIdLong, subType, guideline.title);
    }

    /**
     * Logs a detail share on the server; result_code 20002 logs the user out.
     */
    private void addShare() {
        guidelineApi.postShareRecord(AppApplication.getUserToken(), "detail_share", String.valueOf(guideline.guideline_id),
                String.valueOf(guideline.sub_type), AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logDebug(TAG, "添加分享 s = " + s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject json = new JSONObject(s);
                        if (TextUtils.isEmpty(json.optString("err_msg"))) {
                            String successMsg = json.getString("success_msg");
                            LogUtil.logDebug(TAG, "添加分享 成功 success_msg = " + successMsg);
                        } else {
                            // 登录已失效
                            if (json.optString("result_code").equals("20002")) {
                                SearchResultUtils.logout2(AppApplication.instance);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static int getPageIndex(GuidelineDetailActivity activity) {
        return activity.pageIndex;
    }

    static void setTipDialog(GuidelineDetailActivity activity, Dialog dialog) {
        activity.tipDialog = dialog;
    }

    static void callOpenVipCenter(GuidelineDetailActivity activity, String source, String trigger, String extra) {
        activity.openVipCenter(source, trigger, extra);
    }

    /**
     * Reads guideline directly, so it needs a loaded detail.
     */
    private boolean isCopyRightAvailable() {
        return guideline.isCopyRightAvailable();
    }

    /**
     * Opens the ad's resource URL when logged in; isLogin starts the quick-login check otherwise
     * and nothing opens.
     */
    @SensorsDataInstrumented
    private void onAdClick(Ad ad, View view) {
        if (isLogin()) {
            String url = PromotionActivity.buildUrl(ad.getRealUrl(), ResourceParams.buildParams("android_xiangqing", AppApplication.getUserToken()));
            QuickBean bean = new QuickBean(url);
            Intent intent = new Intent(this, QuickWebLoader.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    private String branchName;

    /**
     * Set when the intent's "mlink" extra is true; back navigation then goes to MainActivity.
     */
    private boolean fromMlink;
    /**
     * The link task from startGuidelineLink; cancelled in onDestroy.
     */
    private GuidelineLinkTask exportTask;
    private String appVersion;
    /**
     * Share-count task started by handleDownloadPermission; cancelled in onDestroy.
     */
    private DataLoadTask attachmentDownloadTask;
    private View medcaseMoreView;
    private TextView aiButton;
    private RelativeLayout bannerLayout;
    private ImageView moreIcon;

    private ImageView badgeImage;
    private TextView guideInterSpecialReferenceView;
    private LinearLayout bottomBar3;
    private View actionButton;

    /**
     * Fills the related list; each click opens a detail with sub id 0 and from relate_guide.
     */
    private void bindRelatedGuidelines(List<RelevantGuideline> relatedGuidelines) {
        RelevantGuidelineAdapter adapter = new RelevantGuidelineAdapter(this.hostActivity, relatedGuidelines);
        this.guidelineListView.setAdapter(adapter);
        this.guidelineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong("guideline_id", ((RelevantGuideline) relatedGuidelines.get(position)).id);
                bundle.putLong("guideline_sub_id", 0L);
                bundle.putInt("sub_type", ((RelevantGuideline) relatedGuidelines.get(position)).sub_type);
                bundle.putString("from", "relate_guide");
                Intent intent = new Intent(getHostActivity(GuidelineDetailActivity.this), GuidelineDetailActivity.class);
                intent.putExtras(bundle);
                GuidelineDetailActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    static void setCopyrightLoadTask(GuidelineDetailActivity activity, AppraiseTask task) {
        activity.copyrightLoadTask = task;
    }

    /**
     * 关注成功查询公众号绑定情况
     */
    private void checkSubscribeStatus() {
        // Asks whether the user's account is bound to the official account, to follow up a
        // successful subscription.
        guidelineApi.getWechatBind(AppApplication.getUserToken(),
                        AppUtils.getVersionName(hostActivity))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<WechatBind>>() {

                    @Override
                    public void onSuccess(Result<WechatBind> result) {
                        if (result.getResultCode().equals("20002")) {
                            SearchResultUtils.logout2(AppApplication.instance);
                        }
                        // Bound: a toast confirms. Not bound: a dialog offers to open
                        // WxOfficialBindActivity, and its button dismisses the dialog after
                        // starting that screen.
                        if (result.getData().isBinded()) {
                            ToastUtils.showShort("订阅成功，同类指南上新后将通过公众号通知您");
                        } else {
                            View.OnClickListener rightClick = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    Intent intent = new Intent(getHostActivity(GuidelineDetailActivity.this), WxOfficialBindActivity.class);
                                    intent.putExtra("from", "subscribe_success");
                                    startActivity(intent);
                                    promptDialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };
                            promptDialog = (
                                    DialogHelper.createNoticeDialog(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                                            "订阅成功",
                                            "关注指南公众号，同类指南上新后微信公众号通知您，完成关注后<font color = '#36BBCB'> 赠送3天指南VIP </font>",
                                            "算了",
                                            "去关注",
                                            rightClick,
                                            null)
                            );
                            promptDialog.show();
                        }
                    }
                });
    }

    /**
     * Bottom banner: on success shows the tip view, loads the ad image with a default thumbnail,
     * and binds close and click handlers.
     */
    private void bindAdImage(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            Ad ad = (Ad) ((Result2.Success<?>) result).getData();
            tipView.setVisibility(View.VISIBLE);
            Glide
                    .with(GuidelineDetailActivity.this)
                    .load(ad.getAdImg())
                    .thumbnail(Glide.with(GuidelineDetailActivity.this).load(R.drawable.app_default_thumb))
                    .into(promotionImage);
            adCloseImage.setOnClickListener(v -> onTipCloseClick(v));
            tipView.setOnClickListener(v -> onAdClick(ad, v));
        }
    }

    /**
     * Rebuilds a link list from version beans, clearing first so repeat calls don't stack rows.
     * Used by the history toggle and by the interpretation and translation sections.
     */
    private void bindBackVersLinks(List<BackVersBean> backVersBeans, final LinearLayout headerLayout, final String categoryName) {
        headerLayout.removeAllViews();
        for (final BackVersBean back : backVersBeans) {
            TextView textView = new TextView(GuidelineDetailActivity.this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);

            //设置view的padding属性，px为单位
            int left =0;
            // 16 dp top and bottom padding, converted to px.
            int top= NetworkUtils.dpToPx(GuidelineDetailActivity.this,16f);
            int right =0;
            int bottom= NetworkUtils.dpToPx(GuidelineDetailActivity.this,16f);
            textView.setPadding(left,top,right,bottom);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            textView.setTextColor(ContextCompat.getColor(GuidelineDetailActivity.this,R.color.col_text_title));
            textView.setText(back.title);
            // categoryName becomes the "from" value of the opened detail.
            textView.setOnClickListener(v -> openRelatedGuideline(back, categoryName, v));

            headerLayout.addView(textView);
        }
    }

    /**
     * 复制
     */
    private void copy(String text) {
        // Copies text to the clipboard under a fixed label; with no clipboard service nothing
        // happens and no toast shows.
        ClipboardManager cmb = (ClipboardManager) hostActivity.
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData data = ClipData.newPlainText("临床指南", text);
            cmb.setPrimaryClip(data);
            ToastUtils.showWithDuration("复制成功", Toast.LENGTH_SHORT);
        }
    }

    static String getShareImagePath(GuidelineDetailActivity activity) {
        return activity.shareImagePath;
    }

    static void setDramelorContent(GuidelineDetailActivity activity, Content content) {
        activity.dramelorContent = content;
    }

    /**
     * 统计汉字个数
     */
    private int countChineseChars(String source) {
        // Counts characters in U+4E00 to U+9FA5 one match at a time: "abc中文" gives 2.
        int num = 0;
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);
        while (m.find()) {
            num++;
        }
        return num;
    }

    /**
     * Only a success result changes appraiseLogId; a failure keeps the old value.
     */
    private void bindAdDescription(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            appraiseLogId = ((Ad) ((Result2.Success<?>) result).getData()).getDescription();
        }
    }

    /**
     * Same rows as bindBackVersLinks but clicks go to openRecommendedGuideline; loadBackVersions
     * uses it for the first view of the history list.
     */
    private void bindRecommendedLinks(List<BackVersBean> recommendBeans, final LinearLayout headerLayout, final String categoryName) {
        headerLayout.removeAllViews();
        for (final BackVersBean back : recommendBeans) {
            TextView textView = new TextView(GuidelineDetailActivity.this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);

            //设置view的padding属性，px为单位
            int left = 0;
            int top = NetworkUtils.dpToPx(GuidelineDetailActivity.this, 16f);
            int right = 0;
            int bottom = NetworkUtils.dpToPx(GuidelineDetailActivity.this, 16f);
            textView.setPadding(left, top, right, bottom);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(ContextCompat.getColor(GuidelineDetailActivity.this, R.color.col_text_title));
            textView.setText(back.title);
            textView.setOnClickListener(v -> openRecommendedGuideline(back, categoryName, v));
            headerLayout.addView(textView);
        }
    }

    private Observable<Result2<Object>> delCollect() {
        // 删除收藏
        return guidelineApi2.deCollectGuideline(
                AppApplication.getUserToken(),
                guidelineIdLong,
                subType
        );
    }

    /**
     * Spends a coupon for this guideline, then continues according to i.
     */
    private void downloadWithCoupon(final int i) {
        dismissBusyProgress();
        guidelineApi.getGuideInfo(
                AppApplication.getUserToken(),
                guideline.guideline_id,
                guideline.sub_type,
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
                    public void onSuccess(String string) {
                        dismissBusyProgress();
                        // 下载券，兑换文件
                        try {
                            JSONObject json = new JSONObject(string);
                            String errMsg = json.optString("err_msg");
                            // Empty err_msg is success; success_msg defaults to a fixed text when
                            // missing.
                            if (TextUtils.isEmpty(errMsg)) {
                                String successMsg = json.optString("success_msg", "下载券扣除成功");
                                ToastUtils.showShort(successMsg);
                                // i == 1 comes from the coupon confirm dialog: access is marked
                                // and the read button clicked again.
                                if (i == 1) {
                                    getGuideline(GuidelineDetailActivity.this).downloadFlg = "Y";
                                    getActionTextView(GuidelineDetailActivity.this).performClick();
                                } else {
                                    // Other values redraw the directory for CMA guidelines or the
                                    // read buttons for others.
                                    if (getGuideline(GuidelineDetailActivity.this).cma_content_id != 0) {
                                        refreshCatalog();
                                    } else {
                                        callRefreshBottomBar(GuidelineDetailActivity.this);
                                    }
                                }

                            } else {
                                ToastUtils.showShort(errMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.logDebug("download", string);
                    }
                });
    }

    static int getSubType(GuidelineDetailActivity activity) {
        return activity.subType;
    }

    static void setCatalogPage(GuidelineDetailActivity activity, int catalogPage) {
        activity.catalogPage = catalogPage;
    }

    /**
     * Two-decimal half-up division: divide(2, 3) is 0.67.
     */
    public static double divide(double v1, double v2) {

        return divide(v1, v2, 2);

    }

    /**
     * Callback for VipManager.checkVip; the VIP flag is stored as isProfileNoticeShown.
     */
    private void setProfileNoticeShown(Boolean tag, String source) throws Exception {
        isProfileNoticeShown = tag;
    }

    /**
     * @param tInfo 解析翻译信息
     */
    private void parseTranslatorInfo(String tInfo) {
        try {
            JSONObject jsonObject = new JSONObject(tInfo);
            // 解析 json
            String err = jsonObject.optString("err_msg");
            // A non-empty err_msg hides the translator block; otherwise it is shown and filled.
            if (!TextUtils.isEmpty(err)) {
                transLayout.setVisibility(View.GONE);
            } else {
                transLayout.setVisibility(View.VISIBLE);
                GuideTranslatorBean translatorBean = new GuideTranslatorBean(jsonObject);
                showTranslatorInfo(translatorBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 邮箱
    private void email() {
        if (guideline == null) {
            return;
        }
        // CMA guidelines ask for the mailbox consent first; the others open the mail page at once.
        if (guideline.cma_content_id != 0) {
            requestEmailAuth();
        } else {
            openSendMailPage();
        }
    }

    static String getShareUrl(GuidelineDetailActivity activity) {
        return activity.shareUrl;
    }

    static void callDownloadDramelorGuide(GuidelineDetailActivity activity) {
        activity.downloadDramelorGuide();
    }

    /**
     * Divides through decimal strings, rounded half-up to scale places; a negative scale throws.
     * Example: divide(1, 8, 2) is 0.125 rounded to 0.13. A zero divisor throws
     * ArithmeticException.
     */
    public static double divide(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Result of the VIP check from inviteFriendsToRead. VIP users get DataLoadTask, which checks
     * share quota; others get the buy dialog with a source-specific label.
     */
    private void handleDownloadPermission(Boolean granted, String permissionName) throws Exception {
        if (granted) {
            attachmentDownloadTask = new DataLoadTask();
            attachmentDownloadTask.execute();
        } else if ("guide_qa".equals(source)) {
            // showBuyDialog maps these so onVipDialogConfirm opens the VIP center for the current
            // guideline, tagged guidedetail_present.
            showBuyDialog("此功能仅限VIP用户使用，请开通VIP后重试",
                    "guidedetail_present",
                    "赠送好友VIP指南",
                    "问答-VIP指南详情页");
        } else {
            showBuyDialog("此功能仅限VIP用户使用，请开通VIP后重试",
                    "guidedetail_present",
                    "赠送好友VIP指南",
                    "VIP指南详情页");
        }
    }

    /**
     * Fills the translator block: leader avatar, name with title, company, then one inflated row
     * per team member.
     */
    private void showTranslatorInfo(final GuideTranslatorBean translatorBean) {
        if (translatorBean != null) {
            Glides.withFragmentActivity(this)
                    .load(translatorBean.masterAvatar)
                    .into(masterHeaderImage);

            masterNameText.setText(translatorBean.masterName + " " + translatorBean.masterCarclass);
            masterCompanyText.setText(translatorBean.masterCompany);

            // Team rows are cleared first, since this can run on each resume.
            teamsLayout.removeAllViews();
            for (GuideTranslatorTeam team : translatorBean.teamsList) {
                View teamView = getLayoutInflater().inflate(R.layout.guideline_team_scroll_layout, null);
                // 15 dp left and 5 dp right padding per row.
                teamView.setPadding(NetworkUtils.dpToPx(this, 15), 0, NetworkUtils.dpToPx(this, 5f), 0);
                ImageView teamAvatarView = (ImageView) teamView.findViewById(R.id.iv_team_avatar);
                TextView teamNameView = (TextView) teamView.findViewById(R.id.tv_team_name);
                TextView teamCompanyView = (TextView) teamView.findViewById(R.id.tv_team_company);
                Glides.withFragmentActivity(this)
                        .load(team.teamAvatar)
                        .into(teamAvatarView);

                teamNameView.setText(team.teamName);
                teamCompanyView.setText(team.teamCompany);
                teamsLayout.addView(teamView);
            }

            teamDetailsText.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    AnalyticsEvents.trackEvent("guide_detail_team_click","G-指南详情-团队详情点击");
                    Intent intent = new Intent(GuidelineDetailActivity.this, GuideTeamDetailsActivity.class);
                    intent.putExtra("trans", translatorBean);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    // 收藏
    private void fav() {
        // Toggles the favourite: needs login, a loaded guideline and the guideline store, then
        // sends delete or add according to collected2.
        appVersion = "guide_collection";
        if (!isLogin()) {
            return;
        }
        if (guideline == null) {
            return;
        }

        // A missing store shows the network error message.
        if (shareHelper == null) {
            showToast(NetworkUtils.getNetworkErrorMessage());
            return;
        }

        showBusyProgress();
        Observable<Result2<Object>> api = collected2
                ? delCollect() : addCollect();

        api.compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> handleCollectResult(result),
                        error -> handleRequestError2(error));


        // record analytics event
        Map<String, Object> params = new HashMap<>(4);
        // Tracking is sent at once, before the request finishes and whether or not it succeeds.
        params.put("biz_type", subType);
        params.put("biz_id", guidelineIdLong);
        // Branch fields are added only for a positive branch id.
        if (branchId > 0) {
            params.put("branch_id", branchId);
            params.put("branch_name", branchName);
        }
        params.putAll(getTrackProperties());
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideCollect, "G-指南-收藏", params);
    }

    static String getCaseUrl(GuidelineDetailActivity activity) {
        return activity.caseUrl;
    }

    static void callLoadDramelorGuide(GuidelineDetailActivity activity) {
        activity.loadDramelorGuide();
    }

    /**
     * Starts GuidelineLinkTask with a callback carrying linkType, the remaining-seat count from
     * the friend-help dialog.
     */
    @SensorsDataInstrumented
    private void startGuidelineLink(int linkType, View view) {
        exportTask = new GuidelineLinkTask(guideline.guideline_id, guideline.sub_type, new InviteDialogCallback(GuidelineDetailActivity.this, linkType));
        exportTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private GuidelineOffline resolveOfflineGuideline(Guideline guideline) {
        GuidelineOffline guidelineOffline;
        GuidelineAttachment attachment = guideline.list_attachment.get(0);
        if (attachment.guideline_offline != null) {
            // 下载过单机版
            boolean downloaded = PdfDownloadHelper.isFileExists(attachment.guideline_offline.file_name);
            if (downloaded) {
                // 如果本地有文件
                guidelineOffline = attachment.guideline_offline;
                if (TextUtils.isEmpty(guidelineOffline.file_type)) {
                    guidelineOffline.file_type = "web";
                }
            } else {
                // 没有文件 重新获取
                guidelineOffline = toOfflineGuideline(guideline);
            }
        } else {
            guidelineOffline = toOfflineGuideline(guideline);
        }
        return guidelineOffline;
    }

    private void getAdTask() {
        Map<String, String> map = new HashMap<>(9);
        map.put("place", "guide_in_app_push");
        map.put("branch", "99");
        map.put("number", "3");
        map.put("add_log_flg", "Y");
        map.put("is_need_mini", "Y");
        map.put("userid", AppApplication.getUserId());
        map.put("app_name", "guide_android");
        map.put("device_id", DeviceInfo.ConfigLoader.getDeviceId());
        map.put("app_version", AppUtils.getVersionName(hostActivity));
        LogUtil.logInfo("广告位", "--> 应用内通知弹窗 guide_in_app_push request params notificationMap = " + map);

        ((ObservableSubscribeProxy) guidelineApi.postStringMap(map)
                .compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe(new ApiObserver<Ad>() {

                    @Override
                    public void onSuccess(Ad ad) {
                        LogUtil.logInfo("广告位", "--> 应用内通知弹窗 guide_in_app_push onSuccess ad = " + ad);
                        if (ad != null) {
                            triggerMailiTask(GuidelineDetailActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("广告位", "--> 应用内通知弹窗 guide_in_app_push onError e = " + e.getMessage());
                    }
                });
    }

    private void gotoAppStore(Context context, String logId) {
        String uri = "market://details?id=" + context.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(uri));
        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(marketIntent);
        } else {
            Intent intent = new Intent(this, FeedbackV2Activity.class);
            Bundle b = new Bundle();
            b.putString("from", "dialog_appraise");
            b.putString("appraise_log_id", logId);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    static boolean isFromMlink(GuidelineDetailActivity activity) {
        return activity.fromMlink;
    }

    static void callAddShareLog(GuidelineDetailActivity activity, String appraiseLogId) {
        activity.addShareLog(appraiseLogId);
    }

    private void downloadAttachment(GuidelineAttachment attachment) {
        // 指南附件下载
        downloadManager.downloadAttachmentChecked(attachment);
        firstAttachmentUrl = attachment.file_url;
        reportSearchClick("d", guideline.title);
    }

    @SensorsDataInstrumented
    private void onImproveInfoClick(View v) {
        AnalyticsEvents.trackEvent("guide_detail_improveinfo","G-指南详情-完善信息");
        String redirect = this.getResources().getString(R.string.url_user_set_info) + "?token=" + AppApplication.getUserToken();
        QuickBean item = new QuickBean(redirect);
        Intent intent = new Intent(this, QuickWebLoader.class);
        intent.putExtra("bean",item);
        this.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareClick(View v) {
        shareGuideline();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void shareGuideline() {
        if (guideline == null) {
            return;
        }
        String myTitle = guideline.title_cn;
        if (TextUtils.isEmpty(myTitle)) {
            myTitle = guideline.title_en;
        }
        if (TextUtils.isEmpty(myTitle)) {
            myTitle = guideline.title;
        }
        if (TextUtils.isEmpty(myTitle)) {
            return;
        }
        StringBuilder shareUrlBuffer = new StringBuilder();
        if (guideline.sub_type > 1) {
            shareUrlBuffer.append("https://guide.example/guidelinesub/");
            shareUrlBuffer.append(guidelineId);
        } else {
            shareUrlBuffer.append("https://guide.example/guideline/");
            shareUrlBuffer.append(guidelineId);
        }
        shareUrlBuffer.append("?inviter=")
                .append(AppApplication.getUserId())
                .append("&openinstall=1");
        showShareDialog(shareUrlBuffer.toString());
        AnalyticsEvents.trackEventWithParams("guide_detail_share_click", "G-指南-分享", getTrackProperties());
    }

    static MyCagegory getCategory(GuidelineDetailActivity activity) {
        return activity.category;
    }

    static boolean callHasCopyRight(GuidelineDetailActivity activity) {
        return activity.isCopyRightAvailable();
    }

    private GuideApplyInfo parseApplyInfo(String info) throws Exception {
        JSONObject jsonObject = new JSONObject(info);
        String err = jsonObject.optString("err_msg");
        if (!TextUtils.isEmpty(err)) {
            return null;
        } else {
            return new GuideApplyInfo(jsonObject.getJSONObject("data"));
        }
    }
    private static final int TITLE_SIZE_LARGE = 32;
    private static final int TITLE_SIZE_MEDIUM = 30;
    private static final int TITLE_SIZE_SMALL = 22;

    private PromotionTextView vipNoticeView;
    private LinearLayout vipNoticeLayout;
    private TextView copyrightNoticeText;
    protected View commentBadge;
    private boolean hasCoupon;
    private LinearLayout bottomActionLayout;
    private View anchorView;
    private TextView applyButton;
    private TextView applyAddView;
    private TextView applyNoticeView;
    private StateLayoutManager loadingStateView;
    private TextView articleTitleView;
    private InfoLoadTask uiHandler;
    private TextView tipText;
    private View guideView;
    private RelativeLayout catalogTabLayout;
    private String requestSource;
    private String requestFrom;
    private String channelName;
    MedCaseRepository accountManager;
    private TextView completeInfoView;
    ApiClient apiClient;
    private int location = 0;

    private void updateApplyStatus(int type, String status, int maxNum, int num) {
        int total = maxNum - num;
        if (type == 0 && status.equals("applying")) {
            findViewById(R.id.ll_apply).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_help).setVisibility(View.GONE);
            findViewById(R.id.ll_wait).setVisibility(View.GONE);
            findViewById(R.id.ll_notice).setVisibility(View.GONE);
            String str = String.format(getResources().getString(R.string.guideline_detail_apply_btn), String.valueOf(total));
            Spannable ssb = new SpannableStringBuilder(str);

            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_MEDIUM),
                    0,
                    str.indexOf("南") + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_LARGE),
                    str.indexOf("南") + 2,
                    str.length() - 7,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_SMALL),
                    str.indexOf("南") + 1,
                    str.indexOf("南") + 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_SMALL),
                    str.length() - 7,
                    str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            applyNumText.setText(ssb);
            applyNumText.setOnClickListener(this::applyForListing);
        } else if (type == 1 && status.equals("applying")) {
            findViewById(R.id.ll_apply).setVisibility(View.GONE);
            findViewById(R.id.ll_help).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_wait).setVisibility(View.GONE);
            findViewById(R.id.ll_notice).setVisibility(View.GONE);
            String str = String.format(getResources().getString(R.string.guideline_detail_apply_add), String.valueOf(total));
            Spannable ssb = new SpannableStringBuilder(str);

            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_LARGE),
                    0,
                    str.indexOf("有") + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.setSpan(
                    new AbsoluteSizeSpan(40),
                    str.indexOf("有") + 1,
                    str.length() - 7,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(
                    new AbsoluteSizeSpan(TITLE_SIZE_LARGE),
                    str.length() - 7,
                    str.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            applyAddText.setText(ssb);
            findViewById(R.id.tv_invite_friend_help).setOnClickListener(new InviteClickListener(this, total));
        } else if (type == 1 && status.equals("finish")) {
            findViewById(R.id.ll_apply).setVisibility(View.GONE);
            findViewById(R.id.ll_help).setVisibility(View.GONE);
            findViewById(R.id.ll_wait).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_notice).setVisibility(View.GONE);

        } else if (type == 0 && status.equals("finish")) {
            findViewById(R.id.ll_apply).setVisibility(View.GONE);
            findViewById(R.id.ll_help).setVisibility(View.GONE);
            findViewById(R.id.ll_wait).setVisibility(View.GONE);
            findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
            applyNoticeText.setOnClickListener(this::requestListingNotice);

        }
    }

    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 从推送等外部入口进入时，返回首页
                if ("app_push".equals(GuidelineDetailActivity.getFromSource(GuidelineDetailActivity.this))
                        || GuidelineDetailActivity.isFromMlink(GuidelineDetailActivity.this)) {
                    Intent intent = new Intent(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GuidelineDetailActivity.this.startActivity(intent);
                }
                GuidelineDetailActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void initShareImagePath() {
        try {
            shareImagePath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            File file = new File(shareImagePath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);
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

    private boolean isLogin() {
        String savedUserId = ConfigPreferences.userConfig.getString("user_id", "0");
        if (!TextUtils.isEmpty(userId) && !"0".equals(savedUserId)) {
            return true;
        }
        // 未登录时尝试一键登录
        QuickLoginUnionCheckTask task = new QuickLoginUnionCheckTask(uiHandler);
        task.execute(channelName);
        return false;
    }

    static int accessChapterIndex(GuidelineDetailActivity activity) {
        return activity.chapterIndex;
    }

    static void accessReloadDetail(GuidelineDetailActivity activity) {
        activity.requestGuidelineDetail();
    }

    private String getCategory() {
        int type = subType;
        String category = "guide";
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    category = "trans";
                }
            } else {
                category = "inter";
            }
        }
        return category;
    }

    // 打开全文：单个附件直接处理，多个附件弹出选择框
    private void openFullText() {
        Guideline current = guideline;
        if (current == null) {
            return;
        }
        if (current.list_attachment.size() == 1) {
            GuidelineAttachment attachment = guideline.list_attachment.get(0);
            GuidelineOffline offline = offlineStore.findByUrl(attachment.file_url);
            if (offline != null && offline.download_flag == 2) {
                if (!isFree()) {
                    new LogoutOnErrorTask(guidelineId, subType, "cache_pdf").execute();
                }
                openAttachment(attachment);
            } else if (isCopyRightAvailable()) {
                SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
                editor.remove("pdf_download_from");
                editor.putString("pdf_download_from", "pdf_download_from_detail");
                editor.apply();
                downloadManager.downloadGuidelineChecked(guideline, 1);
            } else {
                showThirdPartyDialog(attachment.fullTextLink);
            }
            return;
        }
        GuidelineAttachmentPopup popup = new GuidelineAttachmentPopup(this, guideline, hasCoupon, couponId);
        popup.setDisplayMode(0);
        popup.showAtLocation(contentView, 80, 0, bottomToolbar.getHeight() + popup.getHeight());
        popup.setActionListener(new GuidelineAttachmentPopup.AttachmentActionListener() {
            @Override
            public boolean onAttachmentAction(GuidelineAttachment attachment, boolean downloaded, int index) {
                popup.dismiss();
                if (downloaded) {
                    GuidelineDetailActivity.accessOpenAttachment(GuidelineDetailActivity.this, attachment);
                } else {
                    SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
                    editor.remove("pdf_attachment_index");
                    editor.putInt("pdf_attachment_index", index);
                    editor.remove("pdf_download_from");
                    editor.putString("pdf_download_from", "pdf_download_from_detail");
                    editor.apply();
                    if (!GuidelineDetailActivity.callHasCopyRight(GuidelineDetailActivity.this)
                            && !GuidelineDetailActivity.callIsFreeGuideline(GuidelineDetailActivity.this)) {
                        showThirdPartyDialog( attachment.fullTextLink);
                        return true;
                    }
                    GuidelineDetailActivity.accessOpenAttachment(GuidelineDetailActivity.this, attachment);
                }
                return true;
            }

            @Override
            public boolean onGuidelineAction(Guideline selected, boolean downloaded) {
                popup.dismiss();
                GuidelineAttachment attachment = selected.list_attachment.get(0);
                if (downloaded) {
                    GuidelineDetailActivity.accessOpenAttachment(GuidelineDetailActivity.this, attachment);
                } else {
                    SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
                    editor.remove("pdf_attachment_index");
                    editor.putInt("pdf_attachment_index", 0);
                    editor.remove("pdf_download_from");
                    editor.putString("pdf_download_from", "pdf_download_from_detail");
                    editor.apply();
                    if (!GuidelineDetailActivity.callHasCopyRight(GuidelineDetailActivity.this)
                            && !GuidelineDetailActivity.callIsFreeGuideline(GuidelineDetailActivity.this)) {
                        showThirdPartyDialog( attachment.fullTextLink);
                        return true;
                    }
                    GuidelineDetailActivity.getDownloadManager(GuidelineDetailActivity.this).downloadGuidelineChecked(selected, 1);
                    firstAttachmentUrl = selected.list_attachment.get(0).file_url;
                }
                return true;
            }
        });
    }

    static String accessShareUrl(GuidelineDetailActivity activity) {
        return activity.shareUrl;
    }

    static void accessOpenAttachment(GuidelineDetailActivity activity, GuidelineAttachment attachment) {
        activity.openAttachment(attachment);
    }

    private Map<String, Object> getTrackProperties() {
        Map<String, Object> map = new HashMap<>();
        if (guideline == null) {
            return map;
        }
        map.put("cat", getCategory());
        map.put("title", guideline.title_cn);
        map.put("guide_id", guideline.guideline_id);
        map.put("branch_id", guideline.branch_id);
        map.put("branch_name", guideline.branch_name);
        map.put("is_free", isFree() ? 1 : 0);
        return map;
    }

    @SensorsDataInstrumented
    private void onFavClick(View view){
        fav();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void processGuidelineDtl(String response) {
        this.guidelineSubtitle = response;
        try {
            JSONObject object = new JSONObject(response);
            // A non-empty err_msg ends the method here, so loadGuidelineMeta and updateReadButtons
            // are skipped. Any exception thrown later still reaches them.
            if (!TextUtils.isEmpty(object.optString("err_msg"))) {
                showToast(object.getString("err_msg"));
                stateLayoutManager.showError();
                return;
            }
            guideline = new Guideline(object.getJSONObject("data"), 0, 1);
            if (guideline.copyRight != 4) {
                showLoadedState(true);
            } else {
                checkPurchaseStatus();
            }
            stateLayoutManager.showContent();
            trackDetailBrowse(source, location);
            if (!TextUtils.isEmpty(guideline.copyright_notice) && !guideline.copyright_notice.equals("null")) {
                copyRightText.setText(guideline.copyright_notice);
                copyRightLayout.setVisibility(View.VISIBLE);
            }
            int replyCount = guideline.reply_count;
            if (replyCount > 0) {
                if (99 < replyCount) {
                    commentCountText.setText(R.string.comment_over_size);
                } else {
                    commentCountText.setText(String.valueOf(replyCount));
                }
                commentCountText.setVisibility(View.VISIBLE);
            } else {
                commentCountText.setText("0");
            }
            String title = guideline.title;
            if (TextUtils.isEmpty(title)) {
                title = guideline.title_cn;
            }
            String displayTitle = TextUtils.isEmpty(title) ? guideline.title_en : title;
            articleTitleText.setText(displayTitle);
            pubDateText.setText(guideline.publish_date.trim());
            loadGuidelineSection();
            if (!TextUtils.isEmpty(guideline.author) && !"null".equals(guideline.author)) {
                findViewById(R.id.ll_label_author).setVisibility(View.VISIBLE);
                if (subType > 1) {
                    authorText.setVisibility(View.VISIBLE);
                    authorsLayout.setVisibility(View.GONE);
                    authorLabelText.setText(R.string.guideline_label_author);
                    authorText.setText(guideline.author.trim());
                } else {
                    authorText.setVisibility(View.GONE);
                    authorsLayout.setVisibility(View.VISIBLE);
                    addAuthorTag(guideline.authors);
                }
            } else {
                findViewById(R.id.ll_label_author).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(guideline.reference)) {
                findViewById(R.id.ll_reference).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_reference).setVisibility(View.VISIBLE);
                referenceText.setText(guideline.reference.trim());
            }
            if (guideline.sub_type == 1) {
                loadBackVersions();
                loadInterAndTrans();
            }
            int interspecialId = guideline.interspecial_id;
            if (interspecialId != 0) {
                loadInterpretation(interspecialId);
            } else {
                guideInterSpecialLayout.setVisibility(View.GONE);
            }
            String[] spcies = guideline.spcies;
            if (spcies.length > 0) {
                LogUtil.logDebug(TAG, TextUtils.join(",", spcies));
                loadRelated(TextUtils.join(",", guideline.spcies));
            } else {
                relativeGuidelineLayout.setVisibility(View.GONE);
            }
            Guideline current = guideline;
            if (current.sub_type != 1) {
                // 解读或翻译：加载对应的原版指南
                long originalId = current.guideline_id;
                long requestId = originalId <= 0L ? current.guideline_sub_id : originalId;
                guidelineApi.getGuidelineDetail(requestId, 1, AppApplication.getUserToken(), 1, requestFrom, requestSource,
                                AppUtils.getVersionName(AppApplication.context))
                        .compose(ResultTransformers.schedulerTransformer())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(new ApiObserver<String>() {
                            @SensorsDataInstrumented
                            private void onOriginalClick(Guideline original, View view) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("guideline_id", original.guideline_id);
                                bundle.putLong("guideline_sub_id", original.guideline_sub_id);
                                bundle.putInt("sub_type", original.sub_type);
                                bundle.putString("from", "detail_original");
                                Intent intent = new Intent(GuidelineDetailActivity.this, GuidelineDetailActivity.class);
                                intent.putExtras(bundle);
                                GuidelineDetailActivity.this.startActivity(intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                relativeOriginalLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    Guideline original = new Guideline(json.getJSONObject("data"), 0, 1);
                                    View view = View.inflate(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                                            R.layout.guideline_detail_item, null);
                                    TextView fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
                                    if (original.list_attachment.size() > 0) {
                                        String fileName = original.list_attachment.get(0).file_name;
                                        // Shows the file name between "】" and the last ".pdf":
                                        // "【X】Name.pdf" becomes "Name". Without "】" the name is
                                        // kept from its start, and without ".pdf" to its end.
                                        int pdfIndex = fileName.lastIndexOf(".pdf");
                                        fileNameView.setText(fileName.substring(fileName.indexOf("\u3011") + 1,
                                                pdfIndex < 0 ? fileName.length() : pdfIndex));
                                    } else {
                                        String originalTitle = original.title.trim();
                                        if (TextUtils.isEmpty(originalTitle)) {
                                            fileNameView.setText(original.title_cn);
                                        } else {
                                            fileNameView.setText(originalTitle);
                                        }
                                    }
                                    relativeOriginalLayout.setVisibility(View.VISIBLE);
                                    relativeOriginalContainer.removeAllViews();
                                    relativeOriginalContainer.addView(view);
                                    view.setOnClickListener(clicked -> onOriginalClick(original, clicked));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    relativeOriginalLayout.setVisibility(View.GONE);
                                }
                            }
                        });
            }
            updateReadButtons();
            ArrayList<GuidelineAttachment> attachments = guideline.list_attachment;
            if (attachments != null && attachments.size() > 0) {
                firstAttachmentUrl = attachments.get(0).file_url;
            }
            if (attachments != null && !attachments.isEmpty() && attachments.size() != 1
                    && attachments.size() > 1) {
                // 除第一个外的其余附件
                ArrayList<GuidelineAttachment> extraAttachments = new ArrayList<>(attachments);
                extraAttachments.remove(0);
                for (int i = 0; i < extraAttachments.size(); i++) {
                    extraAttachments.get(i).guideline_id = guideline.guideline_id;
                    extraAttachments.get(i).sub_type = guideline.sub_type;
                    extraAttachments.get(i).guideline_sub_id = guideline.guideline_sub_id;
                }
                GuidelineOfflineDb store = offlineStore;
                if (store != null) {
                    store.fillAttachments(extraAttachments);
                }
            }
            guidelineContentLayout.setVisibility(View.VISIBLE);
            branchId = guideline.branch_id;
            branchName = guideline.branch_name;
            if (branchId > 0 && TextUtils.isEmpty(branchName)) {
                branchName = BranchConstants.branchNames.get(branchId);
            }
            if (guideline.cma_content_id != 0 && !"guide_ai".equals(source)) {
                if (!ConfigPreferences.userConfig.getBoolean("notice_once", false)) {
                    promotionTipView.post(this::positionPromotionTip);
                    promotionTipView.showPromotion(getString(R.string.invite_friends_get_vip));
                    shareTagLayout.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putBoolean("notice_once", true);
                    editor.apply();
                    autoHideTimer.start();
                }
                this.directoryLayout.setVisibility(View.VISIBLE);
                List<String> tabs = new ArrayList<>(1);
                tabs.add("\u76ee\u5f55");
                showCatalog(tabs);
                loadDramelorContent();
            } else {
                if (!ConfigPreferences.userConfig.getBoolean("notice_once", false)) {
                    promotionTipView.post(this::alignPromotionTip);
                    promotionTipView.showPromotion(getString(R.string.invite_friends_get_vip));
                    shareTagLayout.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putBoolean("notice_once", true);
                    editor.commit();
                    autoHideTimer.start();
                }
                loadGuidelineDirectory();
            }
            if (isFree()) {
                // For free guidelines, the complete-profile prompt replaces the bottom actions
                // only while it hasn't been dismissed, the profile flag is 0 and a user is
                // logged in.
                if (isProfileNoticeShown) {
                    completeInfoText.setVisibility(View.GONE);
                    aiAndDownloadLayout.setVisibility(View.VISIBLE);
                } else if (ConfigPreferences.userConfig.getInt("is_user_profile_complete", 0) == 0
                        && !TextUtils.isEmpty(AppApplication.getUserToken())) {
                    completeInfoText.setVisibility(View.VISIBLE);
                    aiAndDownloadLayout.setVisibility(View.GONE);
                } else {
                    completeInfoText.setVisibility(View.GONE);
                    aiAndDownloadLayout.setVisibility(View.VISIBLE);
                }
            } else {
                completeInfoText.setVisibility(View.GONE);
                aiAndDownloadLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The memory-card entry and the read buttons are set up even if parsing fails partway
        // through.
        loadGuidelineMeta();
        updateReadButtons();
    }

    static View accessGuideView(GuidelineDetailActivity activity) {
        return activity.guideView;
    }

    static void accessDownloadWithCoupon(GuidelineDetailActivity activity, int index) {
        activity.downloadWithCoupon(index);
    }
    private TextView expertView;
    private Runnable hideBannerRunnable;
    private RelativeLayout contentLayout2;
    private TextView versionText;
    private View drugSection;
    private View collectSection;
    private View footerView;
    private View noticeView;
    private String remark;
    private String recommender;
    private TipDialog confirmDialog = null;

    private void loadConceptIds() {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("app_name", "guide_android");
        params.put("user_id", AppApplication.getUserId());
        params.put("type_id", 3);
        if (subType == 1){
            params.put("contentids", guidelineId + "0");
        } else {
            params.put("contentids", guidelineId + "1");
        }
        String header = new SignUtil().sign(params);
        LogUtil.logInfo("病例库","--> getConceptIdOfDisease 请求参数 param = "+params);
        LogUtil.logInfo("病例库","--> getConceptIdOfDisease 请求参数 header = "+header);
        guidelineApi.postHeaderParams(header, params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onSuccess json = "+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optBoolean("status",false)){
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null){
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = data.optJSONObject(i);
                                        if (jsonObject1 != null){
                                            String label_id = jsonObject1.optString("label_id");
                                            if (label_id != null){
                                                getCategoryNames(GuidelineDetailActivity.this).add(label_id);
                                            }
                                        }
                                    }
                                    if (getCategoryNames(GuidelineDetailActivity.this).size() > 0){
                                        callLoadMedCaseData(GuidelineDetailActivity.this);
                                    } else {
                                        medCaseLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    medCaseLayout.setVisibility(View.GONE);
                                }
                                LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onSuccess conceptIds = "+getCategoryNames(GuidelineDetailActivity.this));
                            } else {
                                String code = jsonObject.optString("code");
                                if (code.equals("20002")){
                                    SearchResultUtils.logout2(GuidelineDetailActivity.this);
                                }
                                medCaseLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease catch e = "+e);
                            medCaseLayout.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onError e = "+e);
                        medCaseLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void showShareDialog(String url, int numberAllowed) {
        saveInvitePoster();

        String nick = ConfigPreferences.userConfig.getString("user_nick", "");
        List<Platform> customItems = new java.util.ArrayList<>(2);
        Platform itemWeChat = new Platform(R.drawable.ssdk_oks_classic_wechat, "\u5fae\u4fe1", Wechat.NAME, false);
        customItems.add(itemWeChat);
        Platform itemMoments = new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "\u670b\u53cb\u5708", WechatMoments.NAME, false);
        customItems.add(itemMoments);

        Window dialogWindow = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(customItems)
                .imagePath(inviteShareImagePath)
                .title(nick + "\u9080\u8bf7\u60a8\u4e00\u8d77\u4e0a\u67b6\u4e34\u5e8a\u6307\u5357\uff1a\u300a" + guideline.title + "\u300b")
                .titleUrl(url)
                .url(url)
                .text("\u8fd8\u5269" + numberAllowed + "\u540d\u8001\u5e08\u7533\u8bf7\u4e0a\u67b6\u5373\u53ef\u4e0a\u67b6\u6b64\u7bc7\u6307\u5357")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int actionId, HashMap<String, Object> responseData) {
                        showToast("\u5206\u4eab\u6210\u529f");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int actionId, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int actionId) {
                        showToast("\u53d6\u6d88\u5206\u4eab");
                    }
                })
                .show()
                .getWindow();

        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
    }

    static View getBannerLayout(GuidelineDetailActivity activity) {
        return activity.relativeHistoryLayout;
    }

    static void triggerAdTask(GuidelineDetailActivity activity) {
        activity.getAdTask();
    }

    @SensorsDataInstrumented
    private void onMailiTaskClick(View view){
        loadMailiTask();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showNoticeBanner(String content, String title, String imageUrl) {
        AnalyticsEvents.trackEvent("in_app_notification_emr_look_show", "\u5e94\u7528\u5185\u901a\u77e5-e\u4fe1\u4f7f\u5185\u5bb9-\u53bb\u770b\u770b\u66dd\u5149");
        if (notificationDescText != null) {
            notificationDescText.setText(content);
        }
        if (notificationTitleText != null) {
            notificationTitleText.setText(title);
        }
        if (notificationPopup != null) {
            notificationPopup.setVisibility(View.VISIBLE);
        }
        if (notificationIcon != null) {
            Glides.withFragmentActivity(this).load(imageUrl).into(notificationIcon);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        if (delayHandler != null) {
            delayHandler.postDelayed(delayRunnable, 5000);
        }
    }

    static View getNoticeView(GuidelineDetailActivity activity) {
        return activity.relativeGuidelineLayout;
    }

    static GuideApplyInfo fetchApplyInfo(GuidelineDetailActivity activity, String url) {
        try {
            return activity.parseApplyInfo(url);
        } catch (Throwable th) {
            throw new RuntimeException(th);
        }
    }

    @SensorsDataInstrumented
    private void onMailiBannerClick(View view){
        loadMailiTask();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showThirdPartyDialog(String url) {
        Spanned dialogText = Html.fromHtml(getString(R.string.guideline_third_party));
        confirmDialog = new TipDialog(this);
        confirmDialog.setTitleText(getString(R.string.notice_to_close_sign_title))
                .setMessage(dialogText)
                .setTitleText("\u63d0\u793a")
                .setSingleButton(false)
                .setLeftText("\u53d6\u6d88")
                .setRightText("\u786e\u5b9a")
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        confirmDialog.dismiss();
                        openGuidelineWeb(url, getGuideline(GuidelineDetailActivity.this));
                    }
                });
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    static View getDrugSection(GuidelineDetailActivity activity) {
        return activity.relativeDrugLayout;
    }

    static void loadDrugsFor(GuidelineDetailActivity activity, long guideId, int type) {
        activity.loadDrugs(guideId, type);
    }

    private void loadInterpretation(int groupId) {
        guidelineApi.getGroupByUserId(AppApplication.getUserId(), groupId)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onSuccess - s = " + s);
                        if (TextUtils.isEmpty(s)) {
                            getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            if (TextUtils.isEmpty(js.optString("err_msg"))) {
                                setSpecialInfo(GuidelineDetailActivity.this,new Gson().fromJson(js.toString(), GuideInterSpecialInfoBean.class));
                                if (getGuideInterSpecialInfo(GuidelineDetailActivity.this) != null && getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData() != null) {
                                    getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                    unscrambleId = (getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getId());
                                    guideInterSpecialTitleText.setText(getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getTitle());
                                    guideInterSpecialReferenceText.setText(getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getExpertName());
                                }
                            } else {
                                getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                                LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onSuccess - err_msg = " + js.optString("err_msg"));
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onEmailClick(View view){
        email();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static View getCollectSection(GuidelineDetailActivity activity) {
        return activity.collectSection;
    }

    static void doSaveRecord(GuidelineDetailActivity activity, long guidelineId, long base, int type) {
        activity.saveRecord(guidelineId, base, type);
    }

    private void loadDrugs(long guidelineId, int type) {
        drugApi.getDrugsByGuide(guidelineId, type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Result2<List<Drug>>>() {
                    @Override
                    public void accept(Result2<List<Drug>> drugResult) throws Exception {
                        if (drugResult instanceof Result2.Success) {
                            getRelativeDrugContainer(GuidelineDetailActivity.this).removeAllViews();
                            for (final Drug drug : ((Result2.Success<List<Drug>>) drugResult).component1()) {
                                getDrugSection(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                TextView drugView = new TextView(GuidelineDetailActivity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                drugView.setLayoutParams(layoutParams);
                                drugView.setPadding(0, NetworkUtils.dp2px(GuidelineDetailActivity.this, 16.0F), 0, NetworkUtils.dp2px(GuidelineDetailActivity.this, 16.0F));
                                drugView.setTypeface(Typeface.DEFAULT_BOLD);
                                drugView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                drugView.setTextColor(ContextCompat.getColor(GuidelineDetailActivity.this, R.color.col_text_title));

                                if (TextUtils.isEmpty(drug.getTradeMarkName())) {
                                    drugView.setText(drug.getName());
                                } else {
                                    drugView.setText(String.format("%s (%s)", drug.getTradeMarkName(), drug.getName()));
                                }
                                drugView.setOnClickListener(new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(DrugDetailActivity.companion.newIntent(GuidelineDetailActivity.this, drug.getDetailId()));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                // The container is cleared once before the loop, so every drug in
                                // the list gets its own row.
                                getRelativeDrugContainer(GuidelineDetailActivity.this).addView(drugView);
                            }
                        } else if (drugResult instanceof Result2.Error) {
                            LogUtil.logDebug("drug", ((Result2.Error) drugResult).getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @SensorsDataInstrumented
    private void onEmailBtnClick(View view){
        email();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showBuyDialog(String message, final String productId, final String guideId, final String price) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText("\u8d2d\u4e70")
                .negativeText("\u53d6\u6d88")
                .onPositive((dialog, which) -> {
                    onVipDialogConfirm(guideId, productId, price, dialog, which);
                })
                .show();
    }

    static RelativeLayout getInterpretationLayout(GuidelineDetailActivity activity) {
        return activity.guideInterSpecialLayout;
    }

    static void triggerMailiTask(GuidelineDetailActivity activity) {
        activity.loadMailiTask();
    }

    private void saveRecord(long guidelineId, long base, int type) {
        stateLayoutManager.showLoading();
        if (base > 0) {
            guidelineId = base;
        }
        final long targetId = guidelineId;
        guidelineApi.loadGuideline(guidelineId, type, AppApplication.getUserId(), 1, source, channel, AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String loadData) {
                        getStateLayoutManager(GuidelineDetailActivity.this).showContent();
                        callLoadBottomBanner(GuidelineDetailActivity.this);
                        callLoadShareButtonAd(GuidelineDetailActivity.this);
                        callParseGuidelineJson(GuidelineDetailActivity.this, loadData);
                        loadDrugsFor(GuidelineDetailActivity.this, targetId, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "\u8bf7\u6c42\u51fa\u9519\uff0c\u91cd\u65b0\u5c1d\u8bd5\u95ee\u9898" + e.getMessage());
                        getStateLayoutManager(GuidelineDetailActivity.this).showError();
                    }
                });
    }

    @SensorsDataInstrumented
    private void onFreeViewClick(View view){
        inviteFriendsToRead();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showKnownDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText("\u77e5\u9053\u4e86")
                .onPositive((dialog, which) -> ignoreDialogAction(dialog, which))
                .show();
    }

    static View getFooterView(GuidelineDetailActivity activity) {
        return activity.footerView;
    }

    static void callLoadMedCaseData(GuidelineDetailActivity activity) {
        activity.loadMedCaseData();
    }

    private void loadMailiTask() {
        guideRepository.fetchGuideTaskV2("guide_info")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<GuideTaskV2Bean>() {
                    @Override
                    public void accept(GuideTaskV2Bean result) throws Exception {
                        if (result == null || result.getDataList() == null) {
                            return;
                        }
                        List<GuideTaskV2Bean.DataListBean.TaskBean> tasks = new ArrayList<>();
                        if (result.getDataList().getDailyTask() != null) {
                            tasks.addAll(result.getDataList().getDailyTask());
                        }
                        if (result.getDataList().getAdvancedTask() != null) {
                            tasks.addAll(result.getDataList().getAdvancedTask());
                        }
                        // Only the first unfinished task that rewards maili is shown
                        for (GuideTaskV2Bean.DataListBean.TaskBean task : tasks) {
                            if (task.getMaili() != null && task.getMaili() > 0) {
                                if (task.isFinish() != null && task.isFinish() == 0) {
                                    initNotificationPopup(task.getUrl());
                                    callInitDelayHandler(GuidelineDetailActivity.this);
                                    callShowNoticeBanner(GuidelineDetailActivity.this, task.getHeadtitle(), task.getTitle(), task.getThumb());
                                    return;
                                }
                            }
                        }
                    }
                }, new ErrorHandler<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        LogUtil.logInfo("\u9ea6\u7c92\u4efb\u52a1", "--> 指南详情页 getMailiTask onError e = " + e.getMessage());
                    }
                });

    }

    @SensorsDataInstrumented
    private void onCopyClick(View view){
        AnalyticsEvents.trackEvent("guide_detail_copy_click", "G-\u6307\u5357\u8be6\u60c5-\u590d\u5236\u6807\u9898");
        String title = guideline.title;
        if (TextUtils.isEmpty(title)) {
            title = guideline.title_cn;
        }
        if (TextUtils.isEmpty(title)) {
            title = guideline.title_en;
        }
        copy(title);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    protected View actionView;
    private ImageView collectButton;
    private View bottomContainer;
    private View dividerLine;
    private LinearLayout historyLayout;
    private View relativePointsRow;
    private TextView promotionContentView;
    private Dialog appraiseDialog3 = null;
    private Dialog appraiseDialog2;
    private TextView adTitleView;
    private TextView adDesView;
    private TextView aiGuideButton;
    private List<String> categoryNames = new ArrayList<>();
    private boolean autoDownload = true;

    private void requestGuidelineDetail() {
        showBusyProgress();
        guidelineApi.getSubTypeById(guideline.guideline_id, guideline.sub_type, AppApplication.getUserToken())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissBusyProgress();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissBusyProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                ToastUtils.showShort(jsonObject.optString("err_msg"));
                                return;
                            }
                            updateReadButtons();
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    }
                });
    }

    static TextView getPromotionContentView(GuidelineDetailActivity activity) {
        return activity.promotionContentView;
    }

    static View getRelativePointsRow(GuidelineDetailActivity activity) {
        return activity.relativePointsRow;
    }

    static void callLoadBottomBanner(GuidelineDetailActivity activity) {
        activity.loadBottomBanner();
    }

    private void loadMedCaseData() {
        String conceptIds = joinLimitedList(categoryNames);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData concept_Ids = " + conceptIds);
        Map<String, Object> params = new HashMap<>();
        params.put("concept_ids", conceptIds);
        params.put("case_type", 2);
        params.put("page", 1);
        params.put("page_size", 3);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData 请求参数 param = " + params);

        // Signed auth headers for the case request
        Map<String, String> headers = new HashMap<>();
        String timestamp = "" + System.currentTimeMillis() / 1000L;
        String nonce = AccountValidator.generateNonce(16);
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        headers.put("channel", "app");
        String sign = new SignUtil().sign(headers);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData 请求参数 auth = " + headers);
        accountManager.fetchMedCases(sign, nonce, timestamp, params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> handleMedCaseData(result), error -> handleMedCaseError(error));
    }

    @SensorsDataInstrumented
    private void onHistoryToggleClick(View v) {

        if (autoDownload) {
            autoDownload = false;

            moreHistoryText.setText("收起  ^");
            bindBackVersLinks(backVersions, relativeHistoryContainer, "detail_history");
        } else {
            autoDownload = true;
            moreHistoryText.setText("查看更多历史版本");
            bindBackVersLinks(backVersions.subList(0, 3), relativeHistoryContainer, "detail_history");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void launchDetailWithProgress(Context context, int progress, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setCollectStatus(boolean collected) {
        collected2 = collected;
        if (!collected) {
            favImage.setImageResource(R.mipmap.ic_fav_normal);

        } else {
            favImage.setImageResource(R.mipmap.ic_fav_checked);
        }
    }

    private void showAppraiseAppDialog(String source) {
        if (appraiseDialog3 == null || !appraiseDialog3.isShowing()) {
            appraiseDialog3 = DialogHelper.createAppraiseDialog(

                    this, view -> onAppraiseGoodClick(source, view), view -> onAppraiseFeedbackClick(source, view), view -> onAppraiseLaterClick(source, view));

            appraiseDialog3.show();
            AnalyticsEvents.trackEvent(PrefKeys.APPRAISE_DIALOG_EXPOSURE, "指南app评分弹窗曝光");
        }
    }

    static TextView getAdTitleView(GuidelineDetailActivity activity) {
        return activity.adTitleView;
    }

    static View getDividerLine(GuidelineDetailActivity activity) {
        return activity.dividerLine;
    }

    static void callLoadShareButtonAd(GuidelineDetailActivity activity) {
        activity.loadShareButtonAd();
    }

    private void loadShareButtonAd() {
        // The share-button ad slot's description becomes the share text (appraiseLogId); errors
        // are only printed.
        eventTracker.fetchAd("guide_app_share_button")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> bindAdDescription(result), Throwable::printStackTrace);
    }

    private void loadBottomBanner() {
        eventTracker.fetchAd("guide_app_detail_bottom")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> bindAdImage(result), Throwable::printStackTrace);
    }

    @SensorsDataInstrumented
    private void onTopicListClick(View view) {
        if (guideline == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String title = guideline.title_cn;
        Bundle bundle = new Bundle();
        bundle.putInt("sub_type", subType);
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);

        bundle.putString("cat", getCategory());
        bundle.putString("title", title);

        bundle.putLong("branch_id", guideline.branch_id);
        bundle.putString("branch_name", guideline.branch_name);
        bundle.putInt("fee", isFree() ? 1 : 0);
        bundle.putString("copyright_notice", guideline.copyright_notice);
        Intent intent = new Intent(hostActivity, TopicListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void launchDetailWithLocation(Context context, int progress, String pageName, int location, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        bundle.putString("from", pageName);
        bundle.putInt("location", location);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @SuppressLint("AutoDispose")
    private void trackingStore(String section, String sectionTitle) {
        LogUtil.logInfo("AI搜索", "--> GuidelineDetailActivity trackingStore secParam = " + section + ", secTitle = " + sectionTitle);
        guidelineApi.postSectionLog(section, sectionTitle, "", "", "", "")
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug("AI搜索", "--> GuidelineDetailActivity trackingStore onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI搜索", "--> GuidelineDetailActivity trackingStore onSuccess - s = " + s);
                    }
                });
    }

    static List getBackVersions(GuidelineDetailActivity activity) {
        return activity.backVersions;
    }

    static View getBottomContainer(GuidelineDetailActivity activity) {
        return activity.bottomContainer;
    }

    static void callInitDelayHandler(GuidelineDetailActivity activity) {
        activity.initDelayHandler();
    }

    private void loadRelativeDiseaseTopics() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", guidelineId);
        params.put("sub_type", subType);
        params.put("token", AppApplication.getUserToken());
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        params.put("app_version", AppUtils.getVersionName(hostActivity));
        Map<String, Object> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics 请求参数 param = " + loggedParams);
        guidelineApi.getRelativeDiseaseTopics(params).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics onError e = " + e);
                        medCaseLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String json) {
                        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics onSuccess json = " + json);
                        try {

                            if (TextUtils.isEmpty(json)) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject obj = new JSONObject(json);
                            String errCode = obj.optString("err_msg");
                            if (!TextUtils.isEmpty(errCode)) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }

                            JSONArray arr = obj.getJSONArray("data_list");
                            if (arr == null || arr.length() == 0) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }

                            ArrayList<DiseaseBean> diseaseList = new ArrayList<>();

                            for (int i = 0; i < arr.length(); i++) {
                                diseaseList.add(new DiseaseBean((String) arr.getJSONObject(i).get("id"), (String) arr.getJSONObject(i).get("species_name"), (String) arr.getJSONObject(i).get("type")));
                            }

                            relativeTopicsLayout.setVisibility(View.VISIBLE);

                            showDiseaseTags(diseaseList);
                        } catch (Exception e) {
                            LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics catch e = " + e);
                            relativeTopicsLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onReadGuideClick(View v) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(actionTextView.getText()) && actionTextView.getText().equals("阅读VIP指南")) {
            map.put("detail", "阅读VIP指南");
        } else {
            map.put("detail", "免费阅读指南");
        }
        AnalyticsEvents.trackEventWithParams("guide_detail_readguide_click", "指南详情页-阅读指南按钮点击", map);
        readGuideline();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void launchDetailWithSource(Context context, int progress, String source, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        bundle.putString("from", source);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @SuppressLint("AutoDispose")
    private void uploadAppraiseDialogClickReviewLog(String title, String content) {
        guidelineApi.postFeedback(AppApplication.getUserToken(), title, content, "", AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }
                });

    }

    static List getCategoryNames(GuidelineDetailActivity activity) {
        return activity.categoryNames;
    }

    static View getMedCaseLayout(GuidelineDetailActivity activity) {
        return activity.medCaseLayout;
    }

    static void callLoadDiseaseRange(GuidelineDetailActivity activity, int first, int second) {
        activity.showFriendHelpDialog(first, second);
    }

    @SensorsDataInstrumented
    private void onAiQaClick(View view) {

        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guidelineId);
        map.put("biz_id", subType);

        String title = "";
        if (null != guideline) {
            String name = guideline.title_cn;
            if (TextUtils.isEmpty(name)) {
                name = guideline.title_en;
            }
            if (TextUtils.isEmpty(name)) {
                name = guideline.title;
            }
            if (!TextUtils.isEmpty(name)) {
                title = name;
            }
        }

        map.put("title", title);
        if (!TextUtils.isEmpty(actionTextView.getText()) && actionTextView.getText().equals("阅读VIP指南")) {
            map.put("type", "付费");
        } else {
            map.put("type", "免费");
        }

        AnalyticsEvents.trackEventWithParams("guide_detail_AIqa_click", "指南详情页-AI问答点击", map);


        String section = "guideapp_guide_detail";
        String sectionTitle = "指南详情页";
        trackingStore(section, sectionTitle);
        if (!isLogin()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (canRead()) {
            String url = "https://assistant.example/" +
                    "m/?from=guide_android" +
                    "&guide_id=" + guidelineId +
                    "&sub_type=" + subType +
                    "&token=" + AppApplication.getUserToken() +
                    "&app_name=guide_android" +
                    "&app_version=" + AppUtils.getVersionName(hostActivity) +
                    "&title=" + guideline.title +
                    "&section=" + section +
                    "&section_title=" + sectionTitle;
            LogUtil.logInfo("AI入口", "--> GuidelineDetailActivity MedSeeker" +
                    " guidelineId = " + guidelineId +
                    " , mSubType = " + subType +
                    " , title = " + guideline.title);
            LogUtil.logInfo("AI入口", "--> GuidelineDetailActivity MedSeeker" +
                    " url = " + url.replace("&token=" + AppApplication.getUserToken(), "&token=***"));
            QuickBean bean = new QuickBean(url);
            bean.pageStyle = -1;
            startActivity(new Intent(this, QuickWebLoader.class).putExtra("bean", bean));
        } else {
            checkGuidelinePurchase();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public static void launchDetailSimple(Context context, long guidelineId, long guidelineSubId, int subType) {
        launchDetailWithSource(context, -1, "", guidelineId, guidelineSubId, subType);
    }

    static ChunkLoadTask getChunkLoadTask(GuidelineDetailActivity activity) {
        return activity.chunkLoadTask;
    }

    static RelativeLayout getRelativeTopicsLayout(GuidelineDetailActivity activity) {
        return activity.relativeTopicsLayout;
    }

    private void loadGuidelineSection() {
        guidelineApi.getGuideFiles(guidelineId, guideline.sub_type)

                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        getTransLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        LogUtil.logDebug(TAG, "请求出错，重新尝试问题" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        showGuideTitle(GuidelineDetailActivity.this, response);
                    }
                });
    }

    @SensorsDataInstrumented
    private void onRelevantTopicClick(TextView tv, ArrayList diseaseList, int i, View view) {
        //相关主题

        Map<String, Object> map3 = new HashMap<>();
        map3.put("detail", tv.getText().toString());
        AnalyticsEvents.trackEventWithParams("guide_detail_relevant_topics_click", "指南详情页-相关主题点击", map3);
        Bundle bundle = new Bundle();
        bundle.putString("disease", tv.getText().toString());
        bundle.putString("disease_id", ((DiseaseBean) diseaseList.get(i)).getId());
        Intent intent = new Intent(hostActivity, GuidelineListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void launchDetailFromSource(Context context, String pageName, long guidelineId, long guidelineSubId, int subType) {
        launchDetailWithSource(context, -1, pageName, guidelineId, guidelineSubId, subType);
    }

    static String getLastQuery(GuidelineDetailActivity activity) {
        return activity.lastQuery;
    }

    static Dialog getAppraiseDialog2(GuidelineDetailActivity activity) {
        return activity.appraiseDialog2;
    }

    private void registerCollectListener() {
        VipManager.getInstance().checkVip((isVip, errMsg) -> setProfileNoticeShown(isVip, errMsg), this);
    }

    private void onCollectResult(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            setCollectStatus((Boolean) ((Result2.Success) result).getData());
        }
    }

    private void openSendMail() {
        if (dramelorContent != null) {
            Intent intent = new Intent(hostActivity, GuidelineSendMailActivity.class);
            intent.putExtra("content", dramelorContent);
            intent.putExtra("is_dramelor", "Y");
            intent.putExtra("title", guideline.title_cn);
            long guideId = guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.guideline_id;
            intent.putExtra("guide_id", guideId);
            intent.putExtra("guide_type", guideline.sub_type);
            intent.putExtra("cat", getCategory());
            intent.putExtra("file_id", guideline.list_attachment.get(attachmentIndex).file_id);
            startActivity(intent);
        } else {
            ToastUtils.showShort("未找到相关资源");
        }
    }

    static PdfDownloadHelper getDownloadManager(GuidelineDetailActivity activity) {
        return activity.downloadManager;
    }

    static TextView getAdDesView(GuidelineDetailActivity activity) {
        return activity.adDesView;
    }

    static void callBindDiseaseTags(GuidelineDetailActivity activity, ArrayList diseaseList) {
        activity.showDiseaseTags(diseaseList);
    } // 中华医学会图文对象
    private Runnable pendingRunnable;
    private LinearLayout aiDownloadLayout;
    private Dialog promptDialog;
    private String actionType;
    private LocalDataStore dataStore;
    private TextView hintTextView;
    private View headerView;

    /**
     * 加载中华医学会图文内容对象
     */
    private void loadDramelorContent() {
        LogUtil.logDebug("最近阅读", "--> 指南详情页 getDramelorContent 中华医学会id = " + guideline.cma_content_id + " , 即将getContentById--");
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadError(String msg) {
                LogUtil.logDebug("最近阅读", "--> 指南详情页 getDramelorContent onLoadError 获取医学会的文章content失败, msg = " + msg);
            }
            @Override
            public void onLoadSucceed(List<Content> contentList, int code) {

                GuidelineDetailActivity.setDramelorContent(GuidelineDetailActivity.this, contentList.get(0));

                LogUtil.logInfo("最近阅读", "--> 指南详情页 getDramelorContent onLoadSucceed 获取医学会的文章content成功");
            }
        }, String.valueOf(guideline.cma_content_id));
    }
    /**
     * 打开医学会:免费阅读指南,看VIP指南,查看完整指南
     */
    private void openCmaRead() {
        trackDownloadEvent("open");
        if (canRead()) {
            // dramelorContent is set asynchronously by loadDramelorContent. While it is still null,
            // reading falls back to the PDF or purchase path used for guidelines without a CMA id.
            if (dramelorContent != null) {
                new LogoutOnErrorTask(guidelineId, subType, "cma").execute();
                LogUtil.logInfo("最近阅读", "--> 指南详情页 startCmaRead -1-");
                SharedPreferences configPreferences = ConfigPreferences.dramelorGuideConfig;
                SharedPreferences.Editor editor = configPreferences.edit();
                //清除医学会配置
                editor.remove("dramelor_guide_config");
                editor.putBoolean("isDramelorGuide", true);
                //存储医学会文章内容对象
                Gson gson = new Gson();
                String jsonString = gson.toJson(dramelorContent);
                editor.putString("content", jsonString);
                editor.putInt("commentCount", guideline.reply_count);
                editor.putLong("guideline_id", guidelineId);
                editor.putInt("sub_type", subType);
                editor.putString("title", guideline.title_cn);
                editor.putString("publisher", guideline.author);
                editor.putBoolean("fee", isFree());
                editor.putBoolean("payed", isDownloadAllowed());
                editor.putString("copyright_notice", guideline.copyright_notice);
                editor.putBoolean("is_dramelor_download_success", buyChecked);
                // 附件列表不为空时,取第attachmentIndex个附件的file_id
                if (guideline.list_attachment != null && guideline.list_attachment.size() != 0) {
                    editor.putString("file_id", guideline.list_attachment.get(attachmentIndex).file_id);
                } else {
                    editor.putString("file_id", "");
                }
                editor.apply();
                LogUtil.logInfo("最近阅读", "--> 指南详情页 startCmaRead isDramelorDownloadSuccess = " + buyChecked);
                LogUtil.logInfo("最近阅读", "--> 指南详情页 startCmaRead dramelorContent = " + dramelorContent);
                LogUtil.logInfo("最近阅读", "--> 指南详情页 startCmaRead jsonString = " + jsonString);
                RecentReadPdfView.notifyRecentRead(getApplicationContext(), true);
                Intent intent = new Intent(hostActivity, DramelorReadActivity.class);
                intent.putExtra("content", dramelorContent);
                intent.putExtra("commentCount", guideline.reply_count);
                intent.putExtra("guideline_id", guidelineId);
                intent.putExtra("sub_type", subType);
                intent.putExtra("title", guideline.title_cn);
                intent.putExtra("publisher", guideline.author);
                intent.putExtra("fee", isFree());
                intent.putExtra("payed", isDownloadAllowed());
                intent.putExtra("copyright_notice", guideline.copyright_notice);
                intent.putExtra("is_dramelor_download_success", buyChecked);
                intent.putExtra("from", fromSource);
                // 附件列表不为空时,取第attachmentIndex个附件的file_id
                if (guideline.list_attachment != null && guideline.list_attachment.size() != 0) {
                    intent.putExtra("file_id", guideline.list_attachment.get(attachmentIndex).file_id);
                } else {
                    intent.putExtra("file_id", "");
                }
                hostActivity.startActivity(intent);
            } else {
                if ("免费阅读指南".contentEquals(actionTextView.getText()) || "阅读VIP指南".contentEquals(actionTextView.getText())) {
                    trackDownloadEvent("download");
                } else {
                    trackDownloadEvent("open");
                }
                if (canRead()) {
                    openFullText();
                } else {
                    checkGuidelinePurchase();
                }
            }
        } else {
            checkGuidelinePurchase();
        }
    }

    static Dialog getPromptDialog(GuidelineDetailActivity activity) {
        return activity.promptDialog;
    }

    static TextView getActionTextView(GuidelineDetailActivity activity) {
        return activity.actionTextView;
    }

    static TextView getAiSearchText(GuidelineDetailActivity activity) {
        return activity.aiSearchText;
    }

    private void inviteFriendsToRead() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("location", "overview");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailFreeClick, "G-指南详情-请好友免费看点击", properties);
        GuidelineDetailActivity activity = this;
        // The result is forwarded to handleDownloadPermission on this activity.
        VipManager.getInstance().checkVip((granted, message) -> activity.handleDownloadPermission(granted, message), this);
    }

    public void readGuideline() {
        actionType = "guide_read";
        if (guideline == null) {
            return;
        }
        if (!isLogin()) {
            return;
        }
        if (guideline.cma_content_id != 0) {
            openCmaRead();
        } else {
            if ("免费阅读指南".contentEquals(actionTextView.getText()) || "阅读VIP指南".contentEquals(actionTextView.getText())) {
                trackDownloadEvent("download");
            } else {
                trackDownloadEvent("open");
            }
            if (canRead()) {
                openFullText();
            } else {
                checkGuidelinePurchase();
            }
        }
    }

    public long getGuidelineId() {
        return guidelineId;
    }

    public int getSubType() {
        return subType;
    }
    /**
     * 首次进入点击邮箱授权对话框开始使用
     */
    @SensorsDataInstrumented
    private void onGuideEmailAgreed(View v) {
        SharedPreferences isGuideAuthorizedPreferences = ConfigPreferences.appConfig;
        SharedPreferences.Editor isGuideAuthorizedEditor = isGuideAuthorizedPreferences.edit();
        isGuideAuthorizedEditor.putString("IS_FRIST_GUIDE_AGREE_SEND_EMAIL","N").apply();
        emailAuthDialog.dismiss();
        openSendMail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //显示分享弹出框
    public void showShareDialog(String url) {
        miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId." + (guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.id);
        miniProgramPath += "-subType."+getSubType();
        miniProgramPath += "-index.0-share_userid."+AppApplication.getUserId()+"-share_resource.app-share_app_name.guide_android-share_datetime."+System.currentTimeMillis()/1000;

        initShareImagePath();

        List<Platform> platforms = new ArrayList<>(2);
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));

        String subStr = guideline.content.length() > 40 ? guideline.content.substring(0, 40) : guideline.content;

        // 分享上报
        addShare();
        String shareTextDes = !TextUtils.isEmpty(appraiseLogId) ? appraiseLogId: subStr ;
        Window alertDialogWindow = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(platforms)
                .imagePath(shareImagePath)
                .title(guideline.title)
                .titleUrl(url)
                .url(url)
                .text(shareTextDes)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath(miniProgramPath)
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam shareParam, Platform platform, CustomizedShareDialog shareDialog) {
                        LogUtil.logInfo("分享回流","--> onPlatformClick - param = " + shareParam + " , platform = " + platform);
                        String shareWay = "";
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareWay = "wechat_moments";
                        } else {
                            shareWay = platform.getTag().toLowerCase();
                        }
                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(url);
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains("?")) {
                                urlShareParam.append("&");
                            } else {
                                urlShareParam.append("?");
                            }
                            // 分享时分享网页地址上追加分享渠道，分享用户，分享来源app，分享app名称，分享时间
                            urlShareParam.append("sw=" + shareWay);
                            urlShareParam.append("&su=" + AppApplication.getUserId());
                            urlShareParam.append("&sr=app");
                            urlShareParam.append("&sa=guide_android");
                            urlShareParam.append("&ts=" + System.currentTimeMillis()/1000);
                        }
                        LogUtil.logInfo("分享回流","--> onPlatformClick - urlShareParam = " + urlShareParam);
                        shareParam.titleUrl = urlShareParam.toString();
                        shareParam.url = urlShareParam.toString();
                        shareParam.wxPath = GuidelineDetailActivity.getMiniProgramPath(GuidelineDetailActivity.this) + "-share_way." + shareWay;
                        shareDialog.share(shareParam, platform);
                        shareDialog.dismiss();
                        GuidelineDetailActivity.setAutoScroll(GuidelineDetailActivity.this, true);
                        GuidelineDetailActivity.callAddShareLog(GuidelineDetailActivity.this, shareWay);
                    }
                })
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        showToast("分享成功");

                        String channel = "wechat";
                        if (platform.getName().equals("Wechat")) {
                            channel = "wechat";
                        } else {
                            channel = "moments";
                        }

                        Map<String,Object> params = new HashMap<>();
                        params.put("case_type", channel);
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationShareClick,"G-指南详情-指南上架-分享路径点击", params);

                        requestGuidelineDetail();
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        showToast("取消分享");
                    }
                })
                .show()
                .getWindow();
        // 修改背景为透明
        alertDialogWindow.setBackgroundDrawable(null);
        //修改对齐方式，使之底部对齐
        WindowManager.LayoutParams lp = alertDialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        //设置对话框的宽度为手机屏幕的宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        lp.width = d.getWidth();
        alertDialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 0:
            case 12: {
                if (resultCode == Activity.RESULT_OK) {
                    userId = AppApplication.getUserToken();
                    saveRecord(guidelineId, guidelineSubId, subType);
                }
                break;
            }
            case REQUEST_CODE_WEB: {
                updateReadButtons();
                break;
            }
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sharedPreferences = ConfigPreferences.userConfig;
                    int isUserProfileComplete = sharedPreferences.getInt("is_user_profile_complete", 0);
                    if (isUserProfileComplete != 0 || TextUtils.isEmpty(AppApplication.getUserToken())) {
                        completeInfoText.setVisibility(View.GONE);
                        aiAndDownloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        completeInfoText.setVisibility(View.VISIBLE);
                        aiAndDownloadLayout.setVisibility(View.GONE);
                    }
                }
                saveRecord(guidelineId, guidelineSubId, subType);
            }
        }
    }

    @SensorsDataInstrumented
    private void openAuthorGuidelines(ArrayList  authorList , View v) {
        AnalyticsEvents.trackEvent("guide_detail_author_click", "G-指南详情-制定者点击");
        Bundle bundle = new Bundle();
        if (authorList != null && !authorList.isEmpty()) {
            if (((GuidelineAuthor) authorList.get(0)).id != null) {
                try {
                    bundle.putString("publisher_id", ((GuidelineAuthor) authorList.get(0)).id);
                } catch (NumberFormatException e) {
                    LogUtil.logDebug(TAG, "--> 指南详情页 setAuthorsItemView 作者ID不是有效的整数: " + ((GuidelineAuthor) authorList.get(0)).id);
                    bundle.putString("publisher_id", "0");
                    bundle.putString("publisher_name", "");
                }
            } else {
                LogUtil.logDebug(TAG, "--> 指南详情页 setAuthorsItemView 作者ID为空");
                bundle.putString("publisher_id", "0");
                bundle.putString("publisher_name", "");
            }
            if (((GuidelineAuthor) authorList.get(0)).name != null) {
                bundle.putString("publisher_name", ((GuidelineAuthor) authorList.get(0)).name);
            } else {
                bundle.putString("publisher_name", "");
            }
        } else {
            LogUtil.logDebug(TAG, "--> 指南详情页 setAuthorsItemView 作者列表为空");
            bundle.putString("publisher_id", "0");
            bundle.putString("publisher_name", "");
        }
        Intent intent = new Intent(hostActivity, GuidelineListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    private void trackDownloadEvent(String classify) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("classify", classify);
        properties.putAll(getTrackProperties());
        AnalyticsEvents.trackEventWithParams("guide_detail_download", "G-指南详情-下载", properties);
    }
    private ApplyStatusTask authorsLoadTask;
    private TextView headerTitleView;
    private String cachedTitle;
    private ApplyTask adapterHolder;
    private String cachedPageTitle;
    private String fileId2 = "";//精准定位 高亮位置
    private StateLayoutManager commentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_detail);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        this.initShareImagePath();
        final WeakReference<GuidelineDetailActivity> weakRef = new WeakReference<GuidelineDetailActivity>(this);
        try {
            shareHelper = DbManager.getGuidelineDatabase(getApplicationContext());
            offlineStore = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        registerCollectListener();
        if (this.getIntent().getBooleanExtra("mlink", false)) fromMlink = true;
        Bundle bundle = getIntent().getExtras();
        if (getIntent().getData() != null) {
            // 从Uri跳转过来
            String lastPathSegment = getIntent().getData().getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment)
                    && TextUtils.isDigitsOnly(lastPathSegment)) {
                this.guidelineId = Long.parseLong(lastPathSegment);
                this.subType = 1;
            }
        } else if (bundle != null) {
            this.guidelineId = bundle.getLong("guideline_id");
            this.guidelineSubId = bundle.getLong("guideline_sub_id");
            this.subType = bundle.getInt("sub_type");
            this.fromSource = bundle.getString("from");
            this.location = bundle.getInt("location", 0);
            this.chapterIndex = bundle.getInt("progress", -1);
            this.channel = bundle.getString("third_id");
            this.source = bundle.getString("third_source");
            LogUtil.logInfo("病例库", "--> 指南详情页 onCreate bundle = " + bundle);
            LogUtil.logInfo("埋点", "--> 指南详情页 onCreate from = " + fromSource);
            LogUtil.logInfo("埋点", "--> 指南详情页 onCreate location = " + location);

            if ("quick".equals(this.fromSource)) {
                this.guidelineId = bundle.getInt("guide_id");
                if (!TextUtils.isEmpty(bundle.getString("sub_type")))
                    this.subType = Integer.parseInt(bundle.getString("sub_type"));
            }
            if ("guide_qa".equals(this.fromSource)) {
                this.guidelineId = Long.parseLong(bundle.getString("guideline_id"));
                if (!TextUtils.isEmpty(bundle.getString("sub_type")))
                    this.subType = Integer.parseInt(bundle.getString("sub_type"));
            }
            if ("guide_ai".equals(this.fromSource)) {
                this.guidelineId = bundle.getLong("guide_id");
                this.subType = bundle.getInt("sub_type");
                this.fileId2 = bundle.getString("fileid");
                this.pageIndex = bundle.getInt("page_index");
                this.chunkPositionJson = bundle.getString("chunkPositionJsonStr");
                LogUtil.logInfo("高亮画框", "--> 指南详情页 onCreate mChunkPositionJsonStr = " + chunkPositionJson);
                // 离线文件存在时直接打开离线文件并跳转到指定页面
                GuidelineOffline guidelineOffline = offlineStore.findByFileId(fileId2);
                if (guidelineOffline != null) {
                    GuidelineUtil.openOfflineGuidelineFile(
                            GuidelineDetailActivity.this,
                            shareHelper,
                            guidelineOffline,
                            fromSource,
                            null,
                            pageIndex,
                            chunkPositionJson);
                    finish();
                    return;
                }
            }
            if ("medcase_h5".equals(this.fromSource)) {
                this.guidelineId = bundle.getLong("guide_id");
                this.subType = bundle.getInt("sub_type");
            }

        }
        // Records the visit in the local store.
        new RecomendHis(this.shareHelper, this.guidelineId, this.subType, this.guidelineSubId);
        guidelineIdLong = guidelineSubId > 0 ? guidelineSubId : guidelineId;
        if (subType <= 0) {
            subType = 1;
        }
        this.hostActivity = this;
        this.userId = AppApplication.getUserToken();
        uiHandler = new InfoLoadTask(weakRef);
        channelName = AppUtils.getChannelId(this);
        this.initViews();
        bindClickListeners();

        if (userId != null) {
            this.guidelineApi2.fetchCollectStatus(AppApplication.getUserId(), guidelineIdLong)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(result -> this.onCollectResult(result), Throwable::printStackTrace);
        }
        // Wraps contentView with loading and retry states. Retry repeats the same doSaveRecord call
        // as the pay-success receiver.
        this.stateLayoutManager = StateLayoutManager.wrap(this.contentView, new RetryCallback() {
            @SensorsDataInstrumented
            private void onRetryClick(View view) {
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                GuidelineDetailActivity.doSaveRecord(activity, GuidelineDetailActivity.getGuidelineId(activity),
                        GuidelineDetailActivity.getGuidelineSubId(GuidelineDetailActivity.this),
                        GuidelineDetailActivity.getSubType(GuidelineDetailActivity.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void setRetryEvent(View retryView) {
                if (retryView != null) {
                    retryView.setOnClickListener(view -> onRetryClick(view));
                }
            }
        });
        this.stateLayoutManager.showLoading();
        this.downloadReceiver = new DownloadBroadcastReceiver();
        BroadcastUtil.register(this.hostActivity, this.downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
        this.payReceiver = new PayResultReceiver();
        BroadcastUtil.register(this.hostActivity, this.payReceiver, "cn.dorvebex.vip.pay.success");
        this.initOnBackPressedCallback();
        this.downloadManager = new PdfDownloadHelper(this.hostActivity, offlineStore, new DownloadListener() {
            @Override
            public void openPdf(String fileName) {
                getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
            }

            @Override
            public void setTextviewEnable() {
                getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
            }

            @Override
            public void setTextviewDownloaded() {
                if (callIsFreeGuideline(GuidelineDetailActivity.this)) {
                    getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                    getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                    getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                    getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                } else {
                    getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                    getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                    getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                    getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                }
            }

            @Override
            public void fileIsNull() {
                GuidelineDetailActivity.this.showToast("指南文件不存在");
            }

            @Override
            public void onStart() {
                getActionTextView(GuidelineDetailActivity.this).setText("下载中");
                getActionTextView(GuidelineDetailActivity.this).setEnabled(false);
            }
        });
        this.updateReadButtons();
        this.loadAdView();
        loadConceptIds();
        // 延迟10秒执行
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                triggerAdTask(GuidelineDetailActivity.this);
            }
        };
        delayHandler.postDelayed(delayRunnable, 10000L);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregister(this.hostActivity, this.downloadReceiver);
        BroadcastUtil.unregister(this.hostActivity, this.payReceiver);

        if (this.guideline != null) {
            this.reportSearchClick("c", this.guideline.title);
        }
        if (this.detailLoadTask != null) {
            this.detailLoadTask.cancel(true);
            this.detailLoadTask = null;
        }
        if (this.authorsLoadTask != null) {
            this.authorsLoadTask.cancel(true);
            this.authorsLoadTask = null;
        }
        if (this.adapterHolder != null) {
            this.adapterHolder.cancel(true);
            this.adapterHolder = null;
        }
        if (this.exportTask != null) {
            this.exportTask.cancel(true);
            this.exportTask = null;
        }
        if (this.attachmentDownloadTask != null) {
            this.attachmentDownloadTask.cancel(true);
            this.attachmentDownloadTask = null;
        }
        if (this.chunkLoadTask != null) {
            this.chunkLoadTask.cancel(true);
            this.chunkLoadTask = null;
        }
        if (this.copyrightLoadTask != null) {
            this.copyrightLoadTask.cancel(true);
            this.copyrightLoadTask = null;
        }
        if (this.appraiseDialog3 != null) {
            this.appraiseDialog3.dismiss();
            this.appraiseDialog3 = null;
        }

        // 取消所有Handler的Message和Runnable以防内存泄露
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开的时候也需要清空
        if (!ConfigPreferences.userConfig.getBoolean("is_jump_to_guideline_web", false)) {
            this.fromSource = "";
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.headerTitleView != null) {
            if (this.subType == 2) {
                this.headerTitleView.setText("指南解读");
            } else if (this.subType == 3) {
                this.headerTitleView.setText("指南翻译");
            } else {
                this.headerTitleView.setText("指南详情");
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isFromExternal = false;
        ConfigPreferences.userConfig.edit().putBoolean("is_jump_to_guideline_web", false).apply();
        this.userId = AppApplication.getUserToken();
        View focusedView = this.hostActivity.getWindow().peekDecorView();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        if (this.detailLoadTask != null) {
            this.detailLoadTask.cancel(true);
        }

        this.detailLoadTask = new DetailLoadTask();
        this.detailLoadTask.execute();
        registerCollectListener();
        saveRecord(guidelineId, guidelineSubId, subType);
        if (this.guideline != null) {
            this.updateReadButtons();
        }
        if (this.buyChecked) {
            this.loadDramelorGuide();
        }
        if (autoScroll) {
            autoScroll = false;
            this.checkShareState();
        }
        if (userId != null) {
            this.guidelineApi2.fetchCollectStatus(AppApplication.getUserId(), guidelineIdLong)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(result -> onCollectResult(result), Throwable::printStackTrace);
        }
    }

    private static class InfoLoadTask extends Handler {
        private WeakReference<GuidelineDetailActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() == null) {
                return;
            } else {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    UserInfo user = (UserInfo) msg.obj;
                    Intent intent = new Intent(getHostActivity(this.activityRef.get()), UserLoginQuickUnionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", user);
                    bundle.putString("deviceId", getShareUrl(this.activityRef.get()));
                    bundle.putString("regSource", getFromSource(this.activityRef.get()));
                    intent.putExtras(bundle);
                    this.activityRef.get().startActivityForResult(intent, 12);
                } else if (1 == msg.what) {
                    if (callIsFreeGuideline(this.activityRef.get())) {
                        getActionTextView(this.activityRef.get()).setText("免费阅读指南");
                        getActionTextView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiSearchText(this.activityRef.get()).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(this.activityRef.get()).setTextColor(ContextCompat.getColor(getHostActivity(this.activityRef.get()), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(this.activityRef.get()).setText("阅读VIP指南");
                        getActionTextView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiSearchText(this.activityRef.get()).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(this.activityRef.get()).setTextColor(ContextCompat.getColor(getHostActivity(this.activityRef.get()), R.color.c_E1BD8B));
                    }
                    getAiSearchText(this.activityRef.get()).setEnabled(true);
                    getActionTextView(this.activityRef.get()).setEnabled(true);
                    this.activityRef.get().readGuideline();
                } else {
                    if (1001 == msg.what) {
                        LoginHelper.startLoginCodeActivity(getHostActivity(this.activityRef.get()), getFromSource(this.activityRef.get()));
                    }

                }
            }
        }


        private InfoLoadTask(WeakReference<GuidelineDetailActivity> weakRef) {
            this.activityRef = weakRef;
        }
    }

    private DetailLoadTask mTaskListGuide;
    private Handler mHandler;
    private String mShareUrl;
    private String mShareTitle;
    private OnBackPressedCallback onBackPressedCallback;
    private boolean appraiseDialogShown;
    private TextView userNameTextView;
    private TextView authTextView;
    private TextView userJobTitleTextView;
    private String mShareContent;
    private String mFrom;
    private String mGuidelineTitle;
    private TextView likeTextView;
    private String mPdfUrl;
    private Activity mActivity;
    private LocalDataStore mShareHelper;
    private String mShareImageUrl;
    private ListView mListView2;
    private String mSubTitle;
    private Guideline mGuideline;
    private ListView mListView1;
    cn.dorvebex.android.api.GuideRepository apiService;
    private View mBtnDownload;
    private boolean mFirstResume = true;
    private GuideInterSpecialInfoBean mSpecialInfo = null;
    private String mSourceName = "";
    private boolean mAutoDownload = false;

    /**
     * 申请免费使用
     */
    class ApplyTask extends AsyncTask<Object,Integer,String> {
        private String guideline_id;
        private String sub_type;
        private int    type;
        private String guide_platform;
        private String unix_time;
        private String key;
        private String http_guide_source;
        private Exception e;

        ApplyTask(Long mGuideLindID, int mSubType, int mType){
            this.guideline_id       = String.valueOf(mGuideLindID);
            this.sub_type           = String.valueOf(mSubType);
            this.type               = mType;
            this.guide_platform     = "app";
            this.unix_time          = String.valueOf(System.currentTimeMillis()/1000);
            this.http_guide_source  = "guide_android";
            this.key                = AppApplication.getUserId();

        }

        @Override
        protected void onPreExecute() {
            showBusyProgress();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.applyForGuideline(key, guideline_id, sub_type, type, guide_platform, unix_time,http_guide_source);
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissBusyProgress();

            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            if(result == null || TextUtils.isEmpty(result)) {
                return;
            }

            try {
                GuideApplyInfo mApplyInfo = parseApplyInfo(result);
                callUpdateApplyStatus(GuidelineDetailActivity.this, 1, mApplyInfo.status,mApplyInfo.totalNum,mApplyInfo.num);
                if(type == 2) {
                    DialogHelper.createCheckboxNoticeDialog(getHostActivity(GuidelineDetailActivity.this)
                            , null
                            , getResources().getString(R.string.guideline_apply_notice_word)
                            , null
                            , "知道了"
                            , null
                            , "GuidelineDetailActivity"
                            , null
                    ).show();
                } else {
                    int total = mApplyInfo.totalNum - mApplyInfo.num;
                    if(total > 0)  showFriendHelpDialog(mApplyInfo.totalNum,mApplyInfo.num);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 查询该指南的申请状态
     */
    class ApplyStatusTask extends AsyncTask<Object,Integer,String> {
        private String guideline_id;
        private int type;
        private String guide_platform;
        private String unix_time;
        private String key;
        private String http_guide_source;
        private Exception e;

        ApplyStatusTask(Long mGuideLindID, int mType){
            this.guideline_id       = String.valueOf(mGuideLindID);
            this.type               = mType;
            this.guide_platform     = "app";
            this.unix_time          = String.valueOf(System.currentTimeMillis()/1000);
            this.http_guide_source  = "guide_android";
            this.key                = AppApplication.getUserId();

        }

        @Override
        protected void onPreExecute() {
            showBusyProgress();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.getApplyStatus(key, guideline_id, type, guide_platform, unix_time,http_guide_source);
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissBusyProgress();

            if (e != null) {
                showToast(e.getMessage());
            return;

            }

            if(result == null || TextUtils.isEmpty(result)){
                return;
            }

            try {

                GuideApplyInfo mApplyInfo = parseApplyInfo(result);
                callUpdateApplyStatus(GuidelineDetailActivity.this, mApplyInfo.isApply, mApplyInfo.status,mApplyInfo.totalNum,mApplyInfo.num);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class DataLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected void onPreExecute() {
            showBusyProgress();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.getShareCount(AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissBusyProgress();
            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            if(result == null || TextUtils.isEmpty(result)){
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                if(!TextUtils.isEmpty(err_msg)) {
                    return;
                }
                int total = 0;
                if (json.optJSONObject("data") != null) {
                    int numbers = json.optJSONObject("data").optInt("numbers");
                    int totals = json.optJSONObject("data").optInt("totals");
                    total = totals - numbers;
                    if(total > 0){
                        String msg = String.format(getResources().getString(R.string.guideline_vip_free_share), total, totals);
                        appraiseDialog = (
                                DialogHelper.createCheckboxNoticeDialog(
                                        getHostActivity(GuidelineDetailActivity.this),
                                        null,
                                        msg,
                                        "取消",
                                        "确定分享",
                                        "bigAndColor",
                                        "GuidelineDetailActivity",
                                        this::shareOnClick
                                )
                        );
                        appraiseDialog.show();
                    } else {
                        DialogHelper.createCheckboxNoticeDialog(
                                getHostActivity(GuidelineDetailActivity.this)
                                , null
                                , getResources().getString(R.string.guideline_vip_free_share_exhaust)
                                , null
                                , "知道了"
                                , null
                                , "GuidelineDetailActivity"
                                , null
                        ).show();
                        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeExhaustedClick, "G-指南详情-请好友免费看-分享次数用尽弹窗展示");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SensorsDataInstrumented
        private void shareOnClick(View view) {
            //1收集邀请码
            chunkLoadTask = new ChunkLoadTask();
            chunkLoadTask.execute();
            appraiseDialog.dismiss();
            // 神策统计埋点
            Map<String,Object> properties = new HashMap<>();
            String title = getGuideline(GuidelineDetailActivity.this).title;
            properties.put("title", title);
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailFreeConfirmClick,"G-指南详情-请好友免费看-确定分享点击", properties);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    class ChunkLoadTask extends AsyncTask<Object,Integer,String> {

        private Exception e;

        @Override
        protected void onPreExecute() {
            showBusyProgress();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.getInviteId(AppApplication.getUserToken(),getGuideline(GuidelineDetailActivity.this).guideline_id,getGuideline(GuidelineDetailActivity.this).sub_type);
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissBusyProgress();
            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            if(result == null || TextUtils.isEmpty(result)){
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                if(!TextUtils.isEmpty(err_msg)) {
                    return;
                }
                if (json.optJSONObject("data") != null) {
                    String invite_id = json.optJSONObject("data").optString("invite_id");
                    appraiseTask = new AppraiseTask(invite_id);
                    appraiseTask.execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class AppraiseTask extends AsyncTask<Object,Integer,String> {

        private Exception e;

        private String inviteId;

        AppraiseTask(String invite_id) {
            inviteId = invite_id;
        }

        @Override
        protected void onPreExecute() {
            showBusyProgress();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = ApiClient.submitAppraise(AppApplication.getUserToken(),inviteId);
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissBusyProgress();

            if (e != null) {
                showToast(e.getMessage());
                return;
            }

            if(result == null || TextUtils.isEmpty(result)){
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                if(!TextUtils.isEmpty(err_msg)) {
                    return;
                }
                shareInviteFree(inviteId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                ret = DorvebexApi.checkUserInfoComplete();
            } catch (Exception e) {
                this.e = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if (e != null) {
                return;
            }

            if(result == null || TextUtils.isEmpty(result)){
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                if(!TextUtils.isEmpty(err_msg)) {
                    return;
                }
                JSONObject json_data = json.optJSONObject("data");
                if (json_data != null) {
                    int done = json_data.optString("is_complete").equals("Y") ? 1 : 0;
                    // 用户资料信息是否完善
                    SharedPreferences cfgUser = ConfigPreferences.userConfig;
                    SharedPreferences.Editor mUserEditor = cfgUser.edit();
                    mUserEditor.putInt("is_user_profile_complete", done);
                    mUserEditor.apply();
                }

            } catch (Exception e) {
            }
        }
    }

    class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String purl = intent.getStringExtra("mUrl");

            if(purl == null || !purl.equals(firstAttachmentUrl)) {
                return;
            }
            boolean error       = intent.getBooleanExtra("error", false);
            int errorCode       = intent.getIntExtra("code", 0);
            int finish          = intent.getIntExtra("finish", 0);
            int increase        = intent.getIntExtra("key", 0);

            if(error) {
                String msg = intent.getStringExtra("msg");

                if(errorCode == 55001){
                    showBuyDialog(msg, "", "", "");
                } else if(errorCode == 55002){
                    showKnownDialog(msg);
                } else {
                    showToast(msg);
                }
                if(getActionTextView(GuidelineDetailActivity.this) != null) {
                    if (callIsFreeGuideline(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }
                    getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                }

                LogUtil.logDebug("download err", msg + ":" + errorCode);
            } else {

                if (finish == 0) {
                    if (callIsFreeGuideline(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }
                    getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.white));
                    getActionTextView(GuidelineDetailActivity.this).setText(String.format(Locale.CHINA, "%d%%", increase));
                    getActionTextView(GuidelineDetailActivity.this).setEnabled(false);
                }else {
                    getActionTextView(GuidelineDetailActivity.this).setEnabled(true);

                    GuidelineOfflineDb mGuidelineOfflineDb = getOfflineStore(GuidelineDetailActivity.this);
                    LocalDataStore mShareHelper = getShareHelper(GuidelineDetailActivity.this);

                    if(mGuidelineOfflineDb == null
                            || mShareHelper == null){
                        return;
                    }

                    if (callIsFreeGuideline(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                        getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                        getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiSearchText(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiSearchText(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }

                    // 下载完成后自动打开对应的附件
                    if(mGuidelineOfflineDb != null
                            && mShareHelper != null
                            && getGuideline(GuidelineDetailActivity.this) != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment.size() == 1){
                        autoDownload = true;
                        callOpenAttachment(GuidelineDetailActivity.this, getGuideline(GuidelineDetailActivity.this).list_attachment.get(0), pageIndex);
                    } else if(mGuidelineOfflineDb != null
                            && mShareHelper != null
                            && getGuideline(GuidelineDetailActivity.this) != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment.size() > 1) {
                        SharedPreferences mPdfConfig  = ConfigPreferences.pdfConfig;
                        int clicked_position = mPdfConfig.getInt("pdf_attachment_index",0);
                        attachmentIndex = clicked_position;
                        SharedPreferences.Editor pdfEditor = ConfigPreferences.pdfConfig.edit();
                        pdfEditor.remove("pdf_attachment_index");
                        pdfEditor.apply();
                        autoDownload = true;
                        callOpenAttachment(GuidelineDetailActivity.this, getGuideline(GuidelineDetailActivity.this).list_attachment.get(clicked_position), pageIndex);
                    }
                }

            }
        }

    }
}
