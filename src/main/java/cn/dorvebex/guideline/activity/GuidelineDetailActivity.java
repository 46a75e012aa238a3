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
import app.find.model.GuidelineRepo;
import rx.AutoDisposeHelper;
import share.ShareHelper;
import state.StateLayoutManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.ui.TipDialog;
import app.util4.LogUtil;
import app.util4.UserManager;

public class GuidelineDetailActivity extends BaseActivity {

    // Reacts to a successful VIP payment broadcast.
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook. It runs for every broadcast this receiver gets, before the action is
            // checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String receivedAction = intent.getAction();
            if ("cn.dorvebex.vip.pay.success".equals(receivedAction)) {
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                // Runs only for the pay-success action, which reloads the page with the current
                // id, sub id and sub type so paid content shows at once. Any other action is
                // ignored.
                GuidelineDetailActivity.callReloadAfterPay(activity, GuidelineDetailActivity.getGuidelineId(activity),
                        GuidelineDetailActivity.getGuidelineSubId(GuidelineDetailActivity.this),
                        GuidelineDetailActivity.getGuidelineSubType(GuidelineDetailActivity.this));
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
    private long guidelineId;
    private LinearLayout emailLayout;
    private InfoLoadTask infoLoadTask;
    private Handler notificationHandler;
    private TextView freeTipText;
    private DetailLoadTask detailLoadTask;
    private Runnable hideNotificationRunnable;
    protected View topicView;
    private String shareTitle;
    private Handler delayHandler;
    private DownloadReceiver downloadReceiver;
    private String shareDesc;
    private Runnable delayRunnable;
    private PayResultReceiver payReceiver;
    private String shareImageUrl;
    private androidx.activity.h_2 backPressedCallback;
    private boolean isFromMlink;
    private ApplyTask applyTask;
    private PdfDownloadHelper pdfDownloadHelper;
    private ShareHelper shareHelper;
    private boolean detailBrowseTracked;
    private TextView readGuideButton;
    private ShareInfoTask shareInfoTask;
    private boolean pageLoaded;
    private TextView aiQaButton;
    private AppraiseTask appraiseTask;
    private long stayStartTime;
    private Long sourceId;
    private LinearLayout authorLayout;
    private ApplyStatusTask applyStatusTask;
    private String fromSource;
    private View headerDivider;
    private Dialog shareDialog;
    private boolean searchClickReported;
    private View footerDivider;
    private Dialog friendHelpDialog;
    private String searchKeyword;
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
    private AttachmentLoadTask attachmentLoadTask;
    private TextView historyToggleText;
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
    private String couponId;
    private String freeShareImagePath;
    private WebView contentWebView;
    private LinearLayout summaryLayout;
    private String inviteShareImagePath;
    private TextView expandAllButton;
    private View tagDivider;
    private TextView inviteTitleText;
    private String shareUrl;
    private LinearLayout tagLayout;
    private LinearLayout diseaseLayout;
    private TextView inviteDescText;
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
    FenneNorApi fenneNorApi;
    UserRepo userRepo;
    private List<BackVersBean> backVersions;
    GuidelineRepo guidelineRepo;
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
    private int subType = 1;
    private String keyword = "";
    private int pageIndex = 0;
    private String extraInfo = "";
    private int catalogIndex = 0;
    private String miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private boolean firstResume = true;
    private GuideInterSpecialInfoBean guideInterSpecialInfo = null;
    private int unscrambleId = 0;
    private String catalogJson = "";
    String shareMiniPath = null;
    private boolean expandAll = true;
    private boolean adClosed = false;
    private int scrollY = 0;
    private boolean isDownloading = false;
    private TipDialog tipDialog = null;
    private Dialog appraiseDialog = null;
    private boolean appraiseShown = false;
    private int readCount = 0;
    private List<String> keywordList = new ArrayList<>();
    private String lastQuery = "";
    private boolean hasScrolled = false;
    // Hides the layout after five seconds.
    CountDownTimer autoHideTimer = new CountDownTimer(5000L, 1000L) {
        @Override
        public void onFinish() {
            GuidelineDetailActivity.getAutoHideLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds one so the log counts 5 down to 1 instead of 4 down to 0. For example, 4300 ms
            // left gives 4300 / 1000 + 1 = 5.
            int seconds = (int) (millisUntilFinished / 1000L + 1L);
            LogUtil.debug(GuidelineDetailActivity.this.TAG, seconds + "倒计时");
        }
    };
    private boolean isVisible = false;

    /**
     * These static accessors give the anonymous listeners and task classes access to private
     * state. They only pass values through.
     */
    static Dialog getFriendHelpDialog(GuidelineDetailActivity activity) {
        return activity.friendHelpDialog;
    }

    static TextView getInviteDescText(GuidelineDetailActivity activity) {
        return activity.inviteDescText;
    }

    static boolean callIsPaidGuideline(GuidelineDetailActivity activity) {
        return activity.isPaidGuideline();
    }

    /**
     * Both fields stay null until the popup and its handler are set up, so either may be missing
     * here. Removing the pending runnable stops a hide already scheduled from firing after this
     * manual hide.
     */
    private void hideNotificationPopup() {
        View popup = this.notificationPopup;
        if (popup != null) {
            popup.setVisibility(View.GONE);
        }
        Handler handler = notificationHandler;
        if (handler != null) {
            handler.removeCallbacks(hideNotificationRunnable);
        }
    }

    @SensorsDataInstrumented
    private void openRelatedGuideline(BackVersBean backVersion, String from, View v) {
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

    private void openVipCenter(String source, String trigger, String extra) {
        // Prefers the sub id when it is positive and falls back to the main id. A sub id of 0 or
        // less sends guideline.id. Assumes guideline is already loaded.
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
        return activity.isFreeGuideline();
    }

    private void saveFreeSharePoster() {
        try {
            // The field is set before any file work, so it holds the path even when the write
            // below fails.
            freeShareImagePath = StorageDirs.getCacheDirectory().toString() + "/share_free.png";
            File shareFile = new File(freeShareImagePath);
            // Writes the poster only once. An existing file at this path is reused on later calls
            // and later launches.
            if (shareFile.exists()) return;
            shareFile.createNewFile();
            Bitmap posterBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_friend_free);
            FileOutputStream writer = new FileOutputStream(shareFile);
            // The path above always ends in ".png", so the PNG branch is the one taken. PNG
            // ignores the quality value of 50.
            String ext = freeShareImagePath.substring(freeShareImagePath.lastIndexOf(".") + 1).toUpperCase();
            if (ext.contains("PNG")) {
                posterBitmap.compress(Bitmap.CompressFormat.PNG, 50, writer);
            } else {
                posterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, writer);
            }
            writer.flush();
            writer.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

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
     * Both states leave the two buttons enabled and style the AI button the same way. Only the
     * read button's text and background show whether the guideline is free or VIP.
     */
    private void updateReadButtons() {
        if (isFreeGuideline()) {
            readGuideButton.setText("免费阅读指南");
            readGuideButton.setEnabled(true);
            readGuideButton.setBackgroundResource(R.drawable.shape_btn_centerly);
            aiQaButton.setEnabled(true);
            aiQaButton.setBackgroundResource(R.drawable.shape_bg_btn_ai);
            aiQaButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.c_E1BD8B));
        } else {
            readGuideButton.setText("阅读VIP指南");
            readGuideButton.setEnabled(true);
            readGuideButton.setBackgroundResource(R.drawable.shape_btn_vip_down);
            aiQaButton.setEnabled(true);
            aiQaButton.setBackgroundResource(R.drawable.shape_bg_btn_ai);
            aiQaButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.c_E1BD8B));
        }
    }

    static ShareHelper getShareHelper(GuidelineDetailActivity activity) {
        return activity.shareHelper;
    }

    static TextView getExpandAllButton(GuidelineDetailActivity activity) {
        return activity.expandAllButton;
    }

    static boolean callIsLogin(GuidelineDetailActivity activity) {
        return activity.isLogin();
    }

    private void saveInvitePoster() {
        try {
            // Works like saveFreeSharePoster with the invite image. The file is written once,
            // reused while it exists, and errors are swallowed.
            inviteShareImagePath = StorageDirs.getCacheDirectory().toString() + "/share_invite.png";
            File shareFile = new File(inviteShareImagePath);
            if (shareFile.exists()) return;
            shareFile.createNewFile();
            Bitmap posterBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_invite_friend_help);
            FileOutputStream writer = new FileOutputStream(shareFile);
            String ext = inviteShareImagePath.substring(inviteShareImagePath.lastIndexOf(".") + 1).toUpperCase();
            if (ext.contains("PNG")) {
                posterBitmap.compress(Bitmap.CompressFormat.PNG, 50, writer);
            } else {
                posterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, writer);
            }
            writer.flush();
            writer.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void applyForListing(View v) {
        // Mode 1 is sent from the listing-apply click. requestListingNotice sends 2 for the
        // notify-me click.
        applyTask = new ApplyTask(guideline.guideline_id, guideline.sub_type, 1);
        applyTask.execute();
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailShelfApplyClick, "G-指南详情-指南上架-申请点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports the browse event at most once per activity. The flag is set after the first call
     * whether or not it reported.
     */
    private void trackDetailBrowse(String source, int location) {
        if (!detailBrowseTracked) {
            Map<String, Object> params = new HashMap<>(6);
            params.put("detail_from", source);
            // The link origin overrides any source. An empty or null source is reported as
            // "unknown".
            if (isFromMlink) {
                params.put("detail_from", "link");
            } else if (TextUtils.isEmpty(source)) {
                params.put("detail_from", "unknown");
            }
            // Only the five home-feed sources keep their list position. Every other source reports
            // location 0.
            if (source != null && (source.equals("home_recommend") || source.equals("home_subscription") || source.equals("home_recommend_vip") || source.equals("home_allguide") || source.equals("home_rank_list"))) {
                params.put("location", location);
            } else {
                params.put("location", 0);
            }
            // Added last, so any shared key in these params overwrites the values set above.
            params.putAll(buildTrackingParams());
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailView, "指南详情浏览", params);
        }
        detailBrowseTracked = true;
    }

    static DetailLoadTask getDetailLoadTask(GuidelineDetailActivity activity) {
        return activity.detailLoadTask;
    }

    static TextView getHistoryToggleText(GuidelineDetailActivity activity) {
        return activity.historyToggleText;
    }

    static void callRefreshDetail(GuidelineDetailActivity activity) {
        activity.refreshDetail();
    }

    private void showFriendHelpDialog(int total, int helped) {
        // For example, total 5 and helped 2 give remaining 3 and percent 40. The int cast
        // truncates, so 1 of 3 gives 33.
        int remaining = total - helped;
        int percent = (int) multiply(divide(helped, total), 100.0);
        friendHelpDialog = DialogHelper.createFriendHelpDialog(hostActivity, remaining, helped, percent,
                view -> onFriendHelpClick(remaining, view));
        friendHelpDialog.show();
    }

    @SensorsDataInstrumented
    private void requestListingNotice(View v) {
        // Same task as applyForListing, but with mode 2 for the notify-me click.
        applyTask = new ApplyTask(guideline.guideline_id, guideline.sub_type, 2);
        applyTask.execute();
        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailShelfNoticeClick, "G-指南详情-指南上架-上架通知我点击");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void reportSearchClick(String source, String flag) {
        // Reports only when the page was opened from search, and only on the first call. The flag
        // below is set even when nothing is sent, including when extras are null.
        if ("search".equals(this.fromSource) && !this.searchClickReported) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String searchId = extras.getString("searchId");
                // Bundle.getInt returns 0 when "position" is absent.
                int clickPosition = extras.getInt("position");
                // The server reply is ignored. The request is disposed when the activity reaches
                // ON_DESTROY.
                this.guidelineRepo.postSearchClick(AppApplication.getUserToken(), searchId, flag, source, clickPosition)
                        .compose(ResultTransformers.schedulerTransformer())
                        .as(AutoDisposeHelper.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<String>() {
                            @Override
                            public void onSuccess(String result) {
                            }
                        });
            }
        }
        this.searchClickReported = true;
    }

    static Guideline getGuideline(GuidelineDetailActivity activity) {
        return activity.guideline;
    }

    static ApplyStatusTask getApplyStatusTask(GuidelineDetailActivity activity) {
        return activity.applyStatusTask;
    }

    static void callOnGuidelineLoaded(GuidelineDetailActivity activity, String result, Guideline guideline) {
        activity.onGuidelineLoaded(result, guideline);
    }

    /**
     * Every listener calls trackViewOnClick on each return path, so the click is recorded even
     * when the handler does nothing.
     */
    private void bindClickListeners() {
        loginActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The login action does anything only for a logged-in user. Otherwise the click is
                // only tracked.
                if (!GuidelineDetailActivity.callIsLogin(GuidelineDetailActivity.this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                GuidelineDetailActivity.callOnLoginActionClick(GuidelineDetailActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        topicView.setOnClickListener(this::onTopicClick);
        readGuideButton.setOnClickListener(this::onReadGuideClick);
        aiQaButton.setOnClickListener(this::onAiQaClick);
        completeInfoButton.setOnClickListener(this::onCompleteInfoClick);
        downloadButton.setOnClickListener(this::onDownloadClick);
        shareButton.setOnClickListener(this::onShareClick);
        collectIcon.setOnClickListener(this::onCollectClick);
        favText.setOnClickListener(this::onFavClick);
        taskIcon.setOnClickListener(this::onTaskClick);
        taskBannerText.setOnClickListener(this::onTaskBannerClick);
        emailIcon.setOnClickListener(this::onEmailClick);
        emailButton.setOnClickListener(this::onEmailButtonClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Pages entered from a push or a link have no app screens below them. MainActivity
                // is started with CLEAR_TOP so that leaving does not exit the app.
                if ("app_push".equals(GuidelineDetailActivity.getFromSource(GuidelineDetailActivity.this))
                        || GuidelineDetailActivity.isOpenedFromLink(GuidelineDetailActivity.this)) {
                    Intent intent = new Intent(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GuidelineDetailActivity.this.startActivity(intent);
                }
                // Finishes on every path, whether or not MainActivity was started.
                GuidelineDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        copyTitleText.setOnClickListener(this::onCopyTitleClick);
        historyToggleText.setOnClickListener(this::onHistoryToggleClick);
        interpretLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                // Expects guideInterSpecialInfo to have been loaded before this layout can be
                // clicked. The field starts as null.
                params.put("detail_from", GuidelineDetailActivity.getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getTitle());
                AnalyticsEvents.trackEventWithParams("guide_detai_relate_interpret_click", "指南详情页-关联指南解读点击", params);
                Intent intent = new Intent(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                        GuidelineUnscrambleWordDetailsActivity.class);
                intent.putExtra("unscrambleId", GuidelineDetailActivity.getUnscrambleId(GuidelineDetailActivity.this));
                GuidelineDetailActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The memory card entry is optional, so its listener is bound only when the layout exists.
        View memoryCardView = memoryCardLayout;
        if (memoryCardView != null) {
            memoryCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The ids go to the card screen as strings.
                    MemoryCardDetailActivity.Companion.start(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                            "" + GuidelineDetailActivity.getGuidelineId(GuidelineDetailActivity.this),
                            "" + GuidelineDetailActivity.getGuidelineSubType(GuidelineDetailActivity.this), "guide_detail",
                            GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        expandAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The toggle works by matching the button label exactly, including the two spaces
                // in "收起  ^". Changing either label anywhere breaks the toggle.
                if (GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).getText().toString().equals("查看全部")) {
                    GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).setText("收起  ^");
                    GuidelineDetailActivity.setExpandAll(GuidelineDetailActivity.this, true);
                } else if (GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).getText().toString().equals("收起  ^")) {
                    GuidelineDetailActivity.getExpandAllButton(GuidelineDetailActivity.this).setText("查看全部");
                    GuidelineDetailActivity.setExpandAll(GuidelineDetailActivity.this, false);
                }
                // Runs even when the label matches neither text, and then re-applies the current
                // expandAll value unchanged.
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                GuidelineDetailActivity.callUpdateExpandState(activity, GuidelineDetailActivity.isExpandAll(activity));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @SensorsDataInstrumented
    private void onAppraiseGoodClick(String logId, View v) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseGoodClick, "指南app评分弹窗-喜欢给个好评点击");
        // appraiseDialog starts as null, so this handler assumes the dialog has been created and
        // shown. The dialog is dismissed before the log upload and the store jump.
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(logId, "good");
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
     * The popup views must exist in the layout. The url is captured once, so every click on the
     * action opens that same address in QuickWebLoader.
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
                QuickBean bean = new QuickBean(url);
                Intent webIntent = new Intent(GuidelineDetailActivity.this, QuickWebLoader.class);
                webIntent.putExtra("bean", bean);
                GuidelineDetailActivity.this.startActivity(webIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @SensorsDataInstrumented
    private void onAppraiseFeedbackClick(String logId, View v) {
        AnalyticsEvents.trackEvent(EventKeys.appraiseFeedbackClick, "指南app评分弹窗-我要吐槽点击");
        // Same order as the good-review path: dismiss, upload the click log, then leave. The log
        // id goes to the feedback screen so the feedback can be linked to this prompt.
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(logId, "feedback");
        Intent feedbackIntent = new Intent(this, FeedbackV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "dialog_appraise");
        bundle.putString("appraise_log_id", logId);
        feedbackIntent.putExtras(bundle);
        startActivity(feedbackIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
