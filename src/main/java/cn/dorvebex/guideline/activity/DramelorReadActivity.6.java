package cn.dorvebex.guideline.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.guideline.fragment.DramelorCatalogueDialogFragment;
import cn.dorvebex.guideline.model.CouponCount;
import cn.dorvebex.guideline.model.GuidePodcastHasStatusBean;
import cn.dorvebex.guideline.model.ResponseBean;

import com.google.gson.Gson;
import com.quick.core.ui.widget.NorlaLioGuide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;

import app.adapter4.DirectoryAdapter2;
import analytics.EventKeys;
import analytics.EventTracker;
import data.ResultData;
import app.util2.DialogHelper;
import dispose.AutoDisposeTransformer;
import functions.ValueHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.network.gson.ApiObserver;
import app.network.gson.ApiResult;
import repo.CollectRepo;
import service.GuideApiService;
import app.util4.LogUtil;
import util.ShareManager;
import app.util4.ThemeManager;
import app.util4.ToastUtils;
import vipstatus.VipManager;

public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {

    private Dialog busyDialog;
    private DirectoryAdapter2 directoryAdapter;
    private DrawerLayout drawerLayout;
    private Button btnPodcast;  // 播客按钮
    private int subType;
    private String pdfPath;
    private PopupWindow mCloudV2PopupWindow;
    protected PopupWindow morePopup;
    private ZhHtmlView htmlView;
    private ZhPdfView pdfView;
    private Content content;
    private LinearLayout leftLayout;
    private MyCagegory catalogue;
    private LinearLayout rightLayout;
    private boolean isCollected;
    private ImageView coverImage;
    private ImageView moreImage;
    CollectRepo collectApi;
    GuideApiService apiService;
    private TextView titleView;
    ShareManager shareHelper;
    private TextView contentMenuView;
    private long guideId;
    private String guideTitle;
    private String title;
    private String detailText;
    private ContentSyncTask htmlTask;
    private DownloadCheckTask appraiseTask;
    private AdLoadTask adTask;
    private Dialog guideDialog;
    private boolean isGuidelineFree;
    private String cachedHtml;
    private TextView aiView;
    private TextView subtitleView;
    private final ArrayList<Chapters> mDirectoryList;
    private Dialog appraiseDialog;
    private String fileId;
    private boolean isShowVipPage;
    private boolean isFullScreen;
    private boolean isGotLatestHasPodcast;
    private int appraiseScore;
    private String weWorkFriendId;
    private boolean hasMenu;
    private boolean hasAISummary;
    private String aiSummaryText;
    private DramelorCatalogueDialogFragment mCatalogueDialogFragment;  // 目录Fragment
    private GuidePodcastDialogFragment mPodcastDialogFragment;      // 播客Fragment
    /**
     * Set from the floating player's close callback and reset to 0 when the player is not open; 0
     * makes showPodcastDialog fall back to this page's guide.
     */
    private long mLastReadGuideId;   // 记录播客播放的guideId
    private int mLastReadSubType;    // 记录播客播放的subType
    private boolean isPlaying;

    /**
     * 防重复显示播客界面的标志变量
     * true: 正在显示播客界面或处于等待状态，false: 可以显示播客界面
     */
    private boolean mIsShowingPodcast;

    private boolean hasPodcast;
    CountDownTimer countDownTimer;

    /**
     * The popup is dismissed before the cloud screen opens with tab index 2 and the guide page
     * flag set.
     */
    @SensorsDataInstrumented
    private void onPdfToCloudConfirmClick(View view) {
        mCloudV2PopupWindow.dismiss();
        Intent intent = new Intent(this, CloudV2MainActivity.class);
        intent.putExtra("cloudSelectIndex", 2);
        intent.putExtra("gotoGuidePage", true);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * These static accessors let the anonymous listeners and callbacks below read and write this
     * activity's private state.
     */
    static Button getPodcastButton(DramelorReadActivity activity) {
        return activity.btnPodcast;
    }

    static void setFileId(DramelorReadActivity activity, String value) {
        activity.fileId = value;
    }

    @SensorsDataInstrumented
    private void onDownloadPdfClick(PopupWindow window, View view) {
        window.dismiss();
        handleDownloadPdf();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static Content getContent(DramelorReadActivity activity) {
        return activity.content;
    }

    static void setPdfPath(DramelorReadActivity activity, String value) {
        activity.pdfPath = value;
    }

    @SensorsDataInstrumented
    private void onSendPdfClick(PopupWindow window, View view) {
        window.dismiss();
        handleSendPdf();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static Dialog getBusyDialog(DramelorReadActivity activity) {
        return activity.busyDialog;
    }

    static void setCatalogue(DramelorReadActivity activity, MyCagegory value) {
        activity.catalogue = value;
    }

    /**
     * Sets the window alpha back to 1.0, which is fully opaque.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 1.0F;
        getWindow().setAttributes(attributes);
    }

    static DownloadCheckTask getAppraiseTask(DramelorReadActivity activity) {
        return activity.appraiseTask;
    }

    static void setGotLatestHasPodcast(DramelorReadActivity activity, boolean value) {
        activity.isGotLatestHasPodcast = value;
    }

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
     * VIP users start a new content task, kept in htmlTask. Everyone else gets the VIP prompt with
     * empty source and page values.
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
     * Records which channel the guide was shared to. Only success is logged, and the request is
     * disposed together with the activity lifecycle.
     */
    private void addGuideShareLog(String channel) {
        apiService.addGuideShareLog("guideline", String.valueOf(guideId), subType, title, Integer.valueOf(AppApplication.getAppType()), channel)
                .compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("分享回流", DramelorReadActivity.this.TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
            }
        });
    }

    /**
     * Free guides are shared at once. Other guides log the invite event and need a VIP check
     * first.
     */
    @SensorsDataInstrumented
    private void onInviteFriendClick(View view) {
        morePopup.dismiss();
        if (isGuidelineFree) {
            shareToFriend();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("location", "detail");
            EventTracker.track(EventTracker.GUIDE_DETAIL_INVITE_FRIEND_CLICK, "G-指南详情-请好友免费看点击", map);
            VipManager.getInstance().checkVipStatus((isVip, message) -> onVipChecked(isVip, message), this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A response with null data changes nothing and does not touch the UI. A failed request still
     * applies the UI using whatever hasPodcast already held. Parse errors are caught here, so the
     * error handler is not reached from this branch.
     */
    private void refreshPodcastStatusAndApplyUI() {
        LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI: 开始请求最新播客状态");
        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guideId);
        map.put("sub_type", subType);
        collectApi.getPodcastStatus(map).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ValueHandler<ApiResult<GuidePodcastHasStatusBean>>() {
            @Override
            public void accept(ApiResult<GuidePodcastHasStatusBean> result) throws Exception {
                LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI result.code = " + result.getCode());
                try {
                    if (result.getData() != null) {
                        DramelorReadActivity.setHasPodcast(DramelorReadActivity.this, result.getData().getHasPodcast());
                        LogUtil.logInfo("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI: 获取到最新hasPodcast = "
                                + DramelorReadActivity.getHasPodcast(DramelorReadActivity.this));
                        DramelorReadActivity.callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI parse error = " + e.getMessage());
                }
            }
        }, new ValueHandler<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                e.printStackTrace();
                LogUtil.logError("播客", "--> DramelorReadActivity refreshPodcastStatusAndApplyUI error = " + e.getMessage());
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
     * Fetches a token, then the coupon count. Any failure in that chain, including the token load,
     * sends the user to the VIP centre instead of showing an error.
     */
    private void downloadPdfWithCoupon() {
        showBusyProgress();
        shareHelper.getToken().load().flatMap(token -> {
            return fetchGuideContent(token);
        }).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<CouponCount>() {
            @Override
            public void onError(Throwable e) {
                dismissBusyProgress();
                callOpenVipCenter(DramelorReadActivity.this, "获取PDF", "中华指南详情页");
            }

            @Override
            public void onSuccess(CouponCount coupon) {
                dismissBusyProgress();
                // A positive count asks for confirmation to spend one coupon. For example, a count
                // of 3 shows "1" needed and "3" owned. A count of 0 or less goes to the VIP
                // dialog.
                if (coupon.getCount() > 0) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            confirmCouponDownload(DramelorReadActivity.this);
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
     * This call is not bound to the activity lifecycle, so the save can finish after the screen
     * closes. The guide and subType are passed in because they may belong to the floating player
     * rather than this page.
     */
    @SuppressLint("AutoDispose")
    private void savePodcastPositionData(long guideId, int subType, float position) {
        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guideId);
        map.put("sub_type", subType);
        map.put("position", position);
        collectApi.savePodcastPosition(map).compose(ResultTransformers.schedulerTransformer()).subscribe(new ValueHandler<ApiResult<ResultData>>() {
            @Override
            public void accept(ApiResult<ResultData> result) throws Exception {
                LogUtil.logInfo("播客", "--> DramelorReadActivity savePodcastPositionData result.code = " + result.getCode());
            }
        }, new ValueHandler<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.logError("播客", "--> DramelorReadActivity savePodcastPositionData error: " + e.getMessage());
            }
        });
    }

    /**
     * An empty response is ignored. Otherwise the body is parsed as a ResponseBean, and its info
     * text is shown as a toast whatever the status is.
     */
    private void sendPdfToWeWork() {
        LogUtil.logInfo("企业微信好友", "--> Dramelor sendPdfToWeWork 是好友，调用发送接口 ");
        apiService.sendPdfToWeWork(guideId, subType, guideTitle, weWorkFriendId).compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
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
     * The collected flag is updated even when no icon view is given. An open "more" popup is
     * closed so it does not show a stale state.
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
     * When the floating player closes, the podcast button is made to match hasPodcast. The
     * position is saved only if an audio URL was playing. If the player was open, its guide,
     * subType and playing state are kept and the podcast dialog reopens; otherwise they are reset
     * to 0 and false.
     */
    private void setupNorlaLioGuideCloseListener() {
        NorlaLioGuide.getInstance().setOnCloseListener(new NorlaLioGuide.OnCloseListener() {
            @Override
            public void onClose(long guideId, int subType, String audioUrl, float position, boolean isOpen, boolean playing) {
                LogUtil.logInfo("播客", "--> DramelorReadActivity NorlaLioGuide onClose: guideId=" + guideId + ", subType=" + subType
                        + ", audioUrl=" + audioUrl + ", position=" + position + ", isOpen=" + isOpen + ", isPlaying=" + playing);
                if (DramelorReadActivity.getHasPodcast(DramelorReadActivity.this)) {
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
                    DramelorReadActivity.callSavePodcastPositionData(DramelorReadActivity.this, guideId, subType, position);
                }
                if (isOpen) {
                    DramelorReadActivity.setLastReadGuideId(DramelorReadActivity.this, guideId);
                    DramelorReadActivity.setLastReadSubType(DramelorReadActivity.this, subType);
                    DramelorReadActivity.setPlaying(DramelorReadActivity.this, playing);
                    // The dialog fragment cannot be shown once the activity is finishing or
                    // destroyed, so that case is only logged.
                    if (!DramelorReadActivity.this.isFinishing() && !DramelorReadActivity.this.isDestroyed()) {
                        DramelorReadActivity.callShowPodcastDialog(DramelorReadActivity.this, "float_menu");
                    } else {
                        LogUtil.logError("播客", "--> DramelorReadActivity NorlaLioGuide onClose: Activity正在销毁，无法显示Fragment");
                    }
                } else {
                    DramelorReadActivity.setLastReadGuideId(DramelorReadActivity.this, 0L);
                    DramelorReadActivity.setLastReadSubType(DramelorReadActivity.this, 0);
                    DramelorReadActivity.setPlaying(DramelorReadActivity.this, false);
                }
            }
        });
    }

    /**
     * At most one rating dialog is shown at a time. The exposure event is tracked only when a new
     * dialog actually appears.
     */
    private void showAppraiseAppDialog(String source) {
        Dialog dialog = appraiseDialog;
        if (dialog == null || !dialog.isShowing()) {
            (appraiseDialog = DialogHelper.createAppraiseDialog(this, view -> onAppraisePraiseClick(source, view),
                    view -> onAppraiseFeedbackClick(source, view), view -> onAppraiseCloseClick(source, view))).show();
            EventTracker.track(EventKeys.APP_RATING_DIALOG_SHOW, "指南app评分弹窗曝光");
        }
    }

    /**
     * hasMenu is recomputed on every call from the current catalogue. A null or empty chapter list
     * counts as no menu. When there is neither a menu nor an AI summary, a toast is shown instead
     * of the dialog.
     */
    private void showCatalogueAISummaryPop() {
        if (this.catalogue != null && this.catalogue.getList_chapters() != null && this.catalogue.getList_chapters().size() > 0) {
            this.hasMenu = true;
            if (this.mDirectoryList != null) {
                this.mDirectoryList.clear();
            }
            // The chapter list is replaced, not appended to, so repeated calls do not duplicate
            // chapters.
            this.mDirectoryList.addAll(this.catalogue.getList_chapters());
            directoryAdapter.setData(this.catalogue.getList_chapters());
        } else {
            this.hasMenu = false;
        }
        LogUtil.logInfo("AI大纲","--> showCatalogueAISummaryPop hasMenu = " + this.hasMenu + " ,  hasAISummary = " + this.hasAISummary + " , mDirectoryList.size = " + this.mDirectoryList.size());


        // 如果什么都没有则弹出提示
        if (!this.hasMenu && !this.hasAISummary) {
            ToastUtils.showShort("此指南暂时未添加目录和AI大纲!");
        } else {
            // The catalogue fragment is created lazily on first use.
            if (mCatalogueDialogFragment == null) {
                LogUtil.logInfo("AI大纲", "--> showCatalogueAISummaryPop mCatalogueDialogFragment is null , need initCatalogueAISummaryPop first ");
                // 需要重新初始化
                initCatalogueAISummaryPop();
            }
            // 检查 Fragment 是否已经添加，避免重复显示
            if (mCatalogueDialogFragment.isAdded()) {
                LogUtil.logInfo("AI大纲", "--> showCatalogueAISummaryPop mCatalogueDialogFragment is already added, showing it again");
                return;
            }
            // 显示目录Fragment
            mCatalogueDialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Only one podcast dialog opens per 500 ms. The flag is set before the fragment is created and
     * cleared by a delayed task, so a second call inside that window returns without showing
     * anything.
     */
    private void showPodcastDialog(String detailFrom) {
        // 如果文稿页正在显示，不显示播客页
        if (mIsShowingPodcast) {
            LogUtil.logInfo("播客", "--> DramelorReadActivity showPodcastDialog: 正在显示文稿页，直接返回");
            return;
        }
        long guideId = 0;
        int subType = 0;

        // A last-read id of 0 or less means no floating player is open, so the page's own guide is
        // used. For example, mLastReadGuideId = 0 and guideId = 812 opens guide 812.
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
     * The buy choice calls onBuyVipClick with the source and page it was given, so the purchase
     * can be attributed.
     */
    private void showVipDialog(String message, String source, String page) {
        new com.afollestad.materialdialogs.d_2.d_3(this).g(message).w("购买").q("取消")
                .s((dialog, action) -> onBuyVipClick(source, page, dialog, action)).y();
    }

    static long getGuideId(DramelorReadActivity activity) {
        return activity.guideId;
    }

    static void callApplyPodcastUIBasedOnLatestStatus(DramelorReadActivity activity) {
        activity.applyPodcastUIBasedOnLatestStatus();
    }

    /**
     * The result goes to handleCloudResult and any error goes to onLoadError. Both are dropped if
     * the lifecycle ends first.
     */
    private void loadCloudContent() {
        collectApi.fetchGuidelineStatus(AppApplication.getUserToken(), this.guideId, this.subType)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                            handleCloudResult(result);
                        },
                        error -> {
                            onLoadError(error);
                        });
    }

    /**
     * Runs 500 ms after a podcast dialog is shown, which allows the next one to open.
     */
    private void resetPodcastShowing() {
        mIsShowingPodcast = false;
        LogUtil.logInfo("播客", "--> DramelorReadActivity showPodcastDialog: 已重置标志位");
    }
}
