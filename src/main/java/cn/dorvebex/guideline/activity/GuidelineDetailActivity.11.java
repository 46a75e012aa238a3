package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.RecomendHis;
import cn.dorvebex.guideline.model.UserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import java.lang.ref.WeakReference;

import async.GuidelineLinkTask;
import app.push.BroadcastUtil;
import channel.ChannelProvider;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.di.AppComponentHolder;
import dispose.AutoDisposeHelper;
import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.login.LoginHelper;
import medcase.MedCaseRepository;
import repo.UserRepo;
import state.RetryCallback;
import state.StateLayoutManager;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util4.LogUtil;

public class GuidelineDetailActivity extends BaseActivity {

    // region Instance fields
    private long guidelineId, guidelineSubId;
    private Activity hostActivity;
    private String userId;
    private InfoLoadTask uiHandler;
    UserRepo guidelineApi2;
    private AppraiseTask copyrightLoadTask;
    private DetailLoadTask detailLoadTask;
    private ApplyStatusTask authorsLoadTask;
    private DownloadBroadcastReceiver downloadReceiver;
    private PayResultReceiver payReceiver;
    private PdfDownloadHelper downloadManager;
    private int subType = 1, pageIndex = 0;
    private Guideline guideline;
    private TextView headerTitleView;
    private int location = 0;
    private int chapterIndex;
    private String cachedTitle;
    private View anchorView;
    private LinearLayout bottomBar3;
    private TextView historyToggleText;
    private LocalDataStore shareHelper;
    private View actionButton;
    private RelativeLayout contentLayout2;
    private String channelName;
    private String shareImagePath;
    private GuidelineOfflineDb offlineStore; // 离线指南数据
    private Long guidelineIdLong;
    private String shareUrl;
    private Dialog appraiseDialog3 = null;
    private AdapterLoadTask adapterHolder;
    private DataLoadTask attachmentDownloadTask;
    private String firstAttachmentUrl;
    private boolean autoScroll = false;
    private GuidelineLinkTask exportTask;
    private boolean isFromExternal = false;
    private ChunkLoadTask chunkLoadTask;
    private String fromSource;//来源
    private boolean fromMlink;
    private String channel;//第三方id
    private String source; //第三方来源
    private Handler delayHandler;
    private Runnable delayRunnable;
    private String cachedPageTitle;
    MedCaseRepository accountManager;
    private String fileId2 = "";//精准定位 文档id
    private String chunkPositionJson = "";//精准定位 高亮位置
    private StateLayoutManager commentAdapter;
    private Handler handler;
    private String appVersion;
    private String categoryName;
    private String buyFlag;
    private boolean buyChecked = false;
    private GuideInterSpecialInfoBean specialInfo = null;
    // endregion

    /**
     * 支付状态广播
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics SDK before the action check.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Only the pay-success action is handled; other intents are ignored.
            if ("cn.dorvebex.vip.pay.success".equals(intent.getAction())) {
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                GuidelineDetailActivity.doSaveRecord(activity, GuidelineDetailActivity.getStartTime(activity),
                        GuidelineDetailActivity.getSavedTime(GuidelineDetailActivity.this),
                        GuidelineDetailActivity.getSubType(GuidelineDetailActivity.this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_detail);
        AppComponentHolder.getInstance().getAppComponent().inject(this);
        this.initShareImagePath();
        // Handler messages hold only this weak reference, so a pending message cannot keep a
        // destroyed activity in memory.
        final WeakReference<GuidelineDetailActivity> weakRef = new WeakReference<GuidelineDetailActivity>(this);
        try {
            // A failure opening either database is only logged, and the field stays null.
            shareHelper = DbManager.getGuidelineDatabase(getApplicationContext());
            offlineStore = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        registerCollectListener();
        if (this.getIntent().getBooleanExtra("mlink", false)) fromMlink = true;
        Bundle bundle = getIntent().getExtras();
        // A launch Uri takes precedence, and the bundle extras are then ignored entirely. Only a
        // numeric last path segment sets the id; otherwise guidelineId stays 0.
        if (getIntent().getData() != null) {
            // 从Uri跳转过来
            String lastPathSegment = getIntent().getData().getLastPathSegment();
            // The isEmpty check is needed because isDigitsOnly("") returns true, which would pass
            // an empty string to parseLong.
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
            // -1 means no saved reading progress was passed.
            this.chapterIndex = bundle.getInt("progress", -1);
            this.channel = bundle.getString("third_id");
            this.source = bundle.getString("third_source");
            LogUtil.logInfo("病例库", "--> 指南详情页 onCreate bundle = " + bundle);
            LogUtil.logInfo("埋点", "--> 指南详情页 onCreate from = " + fromSource);
            LogUtil.logInfo("埋点", "--> 指南详情页 onCreate location = " + location);

            // Each source sends the id and sub_type under different keys and types, and these
            // branches overwrite the values read above. Bundle returns the default (0) when a key
            // holds another type, so each source must be read with its own getter.
            if ("quick".equals(this.fromSource)) {
                this.guidelineId = bundle.getInt("guide_id");
                if (!TextUtils.isEmpty(bundle.getString("sub_type")))
                    this.subType = Integer.parseInt(bundle.getString("sub_type"));
            }
            if ("guide_qa".equals(this.fromSource)) {
                // guide_qa sends the id as a string; it must hold digits or parseLong throws.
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
        RecomendHis rh = new RecomendHis(this.shareHelper, this.guidelineId, this.subType, this.guidelineSubId);
        rh.save();
        // A positive sub id takes priority; e.g. sub id 0 and guideline id 42 give 42. The collect
        // check and its listener use this value.
        guidelineIdLong = guidelineSubId > 0 ? guidelineSubId : guidelineId;
        // A missing sub_type reads as 0; anything not positive falls back to 1. The record saved
        // above still gets the unclamped value.
        if (subType <= 0) {
            subType = 1;
        }
        this.hostActivity = this;
        // A null token means no logged-in user, so the collect check below is skipped.
        this.userId = AppApplication.getUserToken();
        uiHandler = new InfoLoadTask(weakRef);
        channelName = ChannelProvider.INSTANCE.getChannel();
        this.bindViews();
        bindClickListeners();

        if (userId != null) {
            this.guidelineApi2.checkGuidelineCollected(AppApplication.getUserId(), guidelineIdLong)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDisposeHelper.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(result -> this.onCreateCollectResult(result), Throwable::printStackTrace);
        }
        // Wraps anchorView with loading and retry states. Retry repeats the same doSaveRecord call
        // as the pay-success receiver.
        this.commentAdapter = StateLayoutManager.wrap(this.anchorView, new RetryCallback() {
            @SensorsDataInstrumented
            private void onRetryClick(View view) {
                GuidelineDetailActivity activity = GuidelineDetailActivity.this;
                GuidelineDetailActivity.doSaveRecord(activity, GuidelineDetailActivity.getStartTime(activity),
                        GuidelineDetailActivity.getSavedTime(GuidelineDetailActivity.this),
                        GuidelineDetailActivity.getSubType(GuidelineDetailActivity.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void bindRetryClick(View retryView) {
                if (retryView != null) {
                    retryView.setOnClickListener(view -> onRetryClick(view));
                }
            }
        });
        this.commentAdapter.showLoading();
        this.downloadReceiver = new DownloadBroadcastReceiver();
        // Both receivers are unregistered in onDestroy. The action strings must match what the
        // senders broadcast.
        BroadcastUtil.register(this.hostActivity, this.downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
        this.payReceiver = new PayResultReceiver();
        BroadcastUtil.register(this.hostActivity, this.payReceiver, "cn.dorvebex.vip.pay.success");
        this.initOnBackPressedCallback();
        // The action button is disabled while a download runs (onStart) and re-enabled by openPdf
        // or setTextviewEnable.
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
                // Same styling as message 1 in InfoLoadTask; keep the two in step.
                if (isVipUser(GuidelineDetailActivity.this)) {
                    getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                    getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                    getHistoryCountView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                    getHistoryCountView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                } else {
                    getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                    getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                    getHistoryCountView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                    getHistoryCountView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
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
        // 10000 ms = 10 s. onDestroy removes this runnable, so it never fires after destruction.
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
            // Reported only when the detail load has produced a guideline.
            this.reportSearchClick("c", this.guideline.title);
        }
        // Each task is cancelled and its field nulled so no callback touches the destroyed
        // activity.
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
            // A null token removes every pending message and runnable on this handler.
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
            // 2 and 3 get their own titles; every other sub type shows the default.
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
        // The token is re-read because the user may have logged in or out while away.
        this.isFromExternal = false;
        ConfigPreferences.userConfig.edit().putBoolean("is_jump_to_guideline_web", false).apply();
        this.userId = AppApplication.getUserToken();
        // peekDecorView returns null instead of creating the decor view, so the keyboard is hidden
        // only if a window already exists.
        View focusedView = this.hostActivity.getWindow().peekDecorView();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        // The detail load restarts on every resume; the previous task is cancelled first so two
        // loads never run at once.
        if (this.detailLoadTask != null) {
            this.detailLoadTask.cancel(true);
        }

        this.detailLoadTask = new DetailLoadTask();
        this.detailLoadTask.execute();
        registerCollectListener();
        saveRecord(guidelineId, guidelineSubId, subType);
        if (this.guideline != null) {
            this.refreshGuidelineView();
        }
        // Reloads only after a purchase check has been flagged.
        if (this.buyChecked) {
            this.loadDramelorGuide();
        }
        // One-shot flag, cleared before use so the share check runs once.
        if (autoScroll) {
            autoScroll = false;
            this.checkShareState();
        }
        if (userId != null) {
            this.guidelineApi2.checkGuidelineCollected(AppApplication.getUserId(), guidelineIdLong)
                    .compose(ResultTransformers.schedulerTransformer())
                    .as(AutoDisposeHelper.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(result -> onCollectResult(result), Throwable::printStackTrace);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; every access goes through the
     * weak reference. Codes used: 1000, 1 and 1001; others are ignored.
     */
    private static class InfoLoadTask extends Handler {
        private WeakReference<GuidelineDetailActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity is collected are dropped.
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
                    bundle.putString("regSource", getShareTitle(this.activityRef.get()));
                    intent.putExtras(bundle);
                    // The result comes back with request code 12.
                    this.activityRef.get().startActivityForResult(intent, 12);
                } else if (1 == msg.what) {
                    if (isVipUser(this.activityRef.get())) {
                        getActionTextView(this.activityRef.get()).setText("免费阅读指南");
                        getActionTextView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getHistoryCountView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getHistoryCountView(this.activityRef.get()).setTextColor(ContextCompat.getColor(getHostActivity(this.activityRef.get()), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(this.activityRef.get()).setText("阅读VIP指南");
                        getActionTextView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getHistoryCountView(this.activityRef.get()).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getHistoryCountView(this.activityRef.get()).setTextColor(ContextCompat.getColor(getHostActivity(this.activityRef.get()), R.color.c_E1BD8B));
                    }
                    // Both buttons are re-enabled before onReadClick runs.
                    getHistoryCountView(this.activityRef.get()).setEnabled(true);
                    getActionTextView(this.activityRef.get()).setEnabled(true);
                    this.activityRef.get().onReadClick();
                } else {
                    if (1001 == msg.what) {
                        LoginHelper.startLoginCodeActivity(getHostActivity(this.activityRef.get()), getShareTitle(this.activityRef.get()));
                    }

                }
            }
        }


        private InfoLoadTask(WeakReference<GuidelineDetailActivity> weakRef) {
            this.activityRef = weakRef;
        }
    }
}
