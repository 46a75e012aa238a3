package cn.dorvebex.guideline.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileExistBean;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.guideline.fragment.DramelorCatalogueDialogFragment;
import cn.dorvebex.guideline.model.GuidePodcastDetailBean;
import cn.dorvebex.guideline.model.PodcastCloseEvent;
import cn.dorvebex.guideline.model.PodcastShowNorlaLioEvent;
import cn.dorvebex.network.Results;

import repo.UserRepo;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.network.gson.ApiResult;
import app.push.BroadcastUtil;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.ToastUtils;
import cn.dorvebex.android.api.ResultTransformers;
import lifecycle.AutoDisposeTransformer;
import consumer.ResultConsumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.gson.Gson;
import com.quick.core.ui.widget.NorlaLioGuide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Content;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DramelorReadActivity extends BaseActivity implements
        ThemeManager.ThemeListener,
        GuideDramelorCatalogueFragment.OnCatalogueItemClickListener,
        ScreenAutoTracker {
    UserRepo userRepo;
    // --- 页面/网络任务缓存（onDestroy 中需要 cancel）---
    private HtmlLoadTask htmlTask;
    private DownloadCheckTask appraiseTask;
    private AdLoadTask adTask;
    private ContentLoadTask catalogueTask;
    // --- 弹窗（onDestroy 中需要 dismiss 以防内存泄漏）---
    private Dialog appraiseDialog;
    protected PopupWindow emailPopup;
    private PopupWindow cloudPopup;
    private Dialog confirmDialog;
    private Dialog cloudDialog;

    // --- Toolbar Views ---
    private LinearLayout leftLayout;
    private TextView contentMenuView;
    private TextView titleView;

    // --- 目录弹窗 Fragment 引用 ---
    private DramelorCatalogueDialogFragment catalogueDialog;

    // --- 播客按钮 ---
    private Button podcastButton;
    private ZhPdfView pdfView;
    private ZhHtmlView htmlView;
    // --- 播客 Fragment 引用 ---
    private GuidePodcastDialogFragment podcastDialog;

    @Override
    public void onCatalogueItemClick(String itemId) {
        // The catalogue dialog is closed before jumping, and only when it is visible. htmlView is
        // dereferenced without a null check, so it must already be set.
        if (catalogueDialog != null && catalogueDialog.isVisible()) {
            catalogueDialog.dismiss();
        }
        htmlView.moveToId(itemId);
    }

    private void applyLeftDrawable(int iconResId, EditText view) {
        Drawable drawable = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, iconResId));
        // setCompoundDrawables draws using the drawable's own bounds. Without these intrinsic
        // bounds the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    protected PopupWindow morePopup;

    /**
     * Same as applyLeftDrawable, but the icon goes above the text.
     */
    private void applyTopDrawable(int iconResId, TextView view) {
        Drawable drawable = ContextCompat.getDrawable(this, ThemeManager.getThemedResId(this, iconResId));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Static accessor that lets code holding only an activity reference read the private hasMenu
     * flag.
     */
    static boolean isHasMenu(DramelorReadActivity activity) {
        return activity.hasMenu;
    }

    /**
     * Static accessor for the activity's preferences editor.
     */
    static SharedPreferences.Editor obtainEditor(DramelorReadActivity activity) {
        return activity.getEditor();
    }

    private int appraiseScore;
    private String contentId;
    private boolean hasMenu;
    private boolean dialogShown;
    private String copyrightNotice;
    private long guideId;
    private String fileId;
    private String title;
    private String detailText;
    private String guideTitle;
    private boolean isGuidelineFree;
    private boolean isGuidelinePay;
    private boolean catalogueShown;
    private int subType;
    private Content content;
    private int commentCount;
    private ContentReceiver contentReceiver;
    private String pageFrom;
    private boolean downloading;


    private boolean fullScreen;

    // 检查当前文件在云盘上是否已存在
    public void getCloudDiskCheckData() {
        // The server takes file_ids as a JSON array string, not a raw list. For example, fileId
        // "abc" is sent as ["abc"], and a null fileId is sent as [null].
        String[] fileIds = {fileId};
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("file_ids", gson.toJson(fileIds));
        params.put("guide_id", guideId);
        params.put("sub_type", subType);
        // The subscription is bound to the activity lifecycle through AutoDispose, so it is
        // disposed at the matching end event and neither callback runs after that point.
        userRepo.checkCloudFileExist(params)
                .d(ResultTransformers.schedulerTransformer())
                .b(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(new ResultConsumer<Results<Map<String, CloudV2CheckFileExistBean>>>() {
                    @Override
                    public void accept(Results<Map<String, CloudV2CheckFileExistBean>> results) throws Exception {
                        LogUtil.logInfo("云盘检查", "--> DramelorReadActivity getCloudDiskCheckData userRepo onSuccess it = " + results);
                        // The stored state ends as 1.0 only when data_list is a non-null,
                        // non-empty Map. A null data_list fails instanceof and lands in the else
                        // branch with 0.0, the same value the error path records.
                        if (results.getData_list() instanceof Map) {
                            DramelorReadActivity.setCloudDiskState(DramelorReadActivity.this, 1.0);
                            LogUtil.logInfo("指南云盘v2", "--> CPDFDocumentFragment 检测是否存在 isCloudDisk = "
                                    + DramelorReadActivity.getCloudDiskState(DramelorReadActivity.this));
                            if (results.getData_list() != null && !results.getData_list().isEmpty()) {
                                DramelorReadActivity.setCloudDiskState(DramelorReadActivity.this, 1.0);
                            } else {
                                DramelorReadActivity.setCloudDiskState(DramelorReadActivity.this, 0.0);
                            }
                        } else {
                            DramelorReadActivity.setCloudDiskState(DramelorReadActivity.this, 0.0);
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 accept data_list 不是 Map 类型 ");
                        }
                        if (DramelorReadActivity.getCloudDiskState(DramelorReadActivity.this) == 1.0) {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 subscribe 云盘上已存在 ---- false ");
                            DramelorReadActivity.onCloudDiskChecked(DramelorReadActivity.this, false, false);
                        } else {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 subscribe 云盘上不存在，先同步云盘，再弹窗 ---- true ");
                            DramelorReadActivity.onCloudDiskChecked(DramelorReadActivity.this, false, false);
                        }
                    }
                }, new ResultConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity getCloudDiskCheckData 检测是否存在 error = " + throwable);
                        // A network or parse failure is recorded as 0.0, the same state as a file
                        // that is not on the cloud disk.
                        DramelorReadActivity.setCloudDiskState(DramelorReadActivity.this, 0.0);
                        DramelorReadActivity.onCloudDiskChecked(DramelorReadActivity.this, false, false);
                    }
                });
    }

    @Override
    public void onThemeChanged(ThemeManager.ThemeMode mode) {
        applyTheme(mode);
    }

    @Override
    public String getScreenUrl() {
        return "";
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so a missing title leaves
     * "title" out of the properties. biz_id carries subType, which defaults to 0 when the extra is
     * absent.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("title", title);
        properties.put("guide_id", guideId);
        properties.put("biz_id", subType);
        return properties;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dramelor_read);
        // Injection must happen before anything uses userRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this);

        contentId = AppApplication.getUserToken();

        // 注册广播接收器
        contentReceiver = new ContentReceiver();
        // This action string must match the sender's, otherwise onReceive never runs. The receiver
        // is registered unconditionally here and unregistered unconditionally in onDestroy.
        BroadcastUtil.register(mContext, contentReceiver, "cn.dorvebex.download.adapter.to.detail.zhyxhread.BROADCAST");

        // 获取传递过来的数据
        content = (Content) getIntent().getSerializableExtra("content");
        // Absent extras fall back to 0, false or null. A missing guideline_id therefore becomes
        // guideId 0, and a missing file_id makes fileId null.
        commentCount = getIntent().getIntExtra("commentCount", 0);
        subType = getIntent().getIntExtra("sub_type", 0);
        copyrightNotice = getIntent().getStringExtra("copyright_notice");
        guideId = getIntent().getLongExtra("guideline_id", 0);
        fileId = getIntent().getStringExtra("file_id");
        title = getIntent().getStringExtra("title");
        detailText = getIntent().getStringExtra("publisher");
        isGuidelineFree = getIntent().getBooleanExtra("fee", false);
        isGuidelinePay = getIntent().getBooleanExtra("payed", false);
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
            EventBus.getDefault().register(this);
        }

        initView();
        initData();
        // 加载指南详情
        loadGuideDetail();

        reportGuideRead();

        // The night theme applies only when user_content_night is true; a missing setting means
        // day.
        if (ConfigPreferences.userSetting.getBoolean("user_content_night", false)) {
            ThemeManager.setMode(ThemeManager.ThemeMode.NIGHT);
        } else {
            ThemeManager.setMode(ThemeManager.ThemeMode.DAY);
        }
        // 获取内容
        if (catalogueTask != null) {
            catalogueTask.cancel(true);
        }
        catalogueTask = new ContentLoadTask();
        catalogueTask.execute();

        // Opening from a scan shows the popups immediately on creation.
        if ("scan".equals(pageFrom)) {
            showPopups(false, true);
        }
        // 广告图
        getAdTask();
    }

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
        // cancel() also fires any cancel listener before dismissing, unlike the dismiss() used for
        // the other windows.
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

    // 接收广播
    class ContentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The broadcast's content replaces the current one even when the extra is absent, in
            // which case it becomes null. The activity is then marked ready and reloaded.
            DramelorReadActivity.setContent(DramelorReadActivity.this, (Content) intent.getSerializableExtra("content"));
            LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity onReceive content = " + DramelorReadActivity.getContent(DramelorReadActivity.this));

            DramelorReadActivity.setReady(DramelorReadActivity.this, true);
            DramelorReadActivity.reloadData(DramelorReadActivity.this);
        }

    }

    /**
     * 接收播客关闭事件
     *
     * @param event 播客关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PodcastCloseEvent event) {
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

            // Calling show only when the player is not already showing keeps repeated events from
            // adding a second floating window.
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
        // Re-showing requires both an active player and a hidden window; every other combination
        // only logs the state.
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
        LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 开始获取新指南的播客详情, guideId=" + guideId + ", subType=" + subType);


        Map<String, Object> params = new HashMap<>();
        params.put("guide_id", guideId);
        params.put("sub_type", subType);

        // 使用 autoDispose 自动管理生命周期，防止内存泄漏
        userRepo.fetchPodcastDetail(params)
                .d(ResultTransformers.schedulerTransformer())
                .b(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(new ResultConsumer<ApiResult<GuidePodcastDetailBean>>() {
                    @Override
                    public void accept(ApiResult<GuidePodcastDetailBean> result) throws Exception {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio result.code = " + result.getCode());

                        try {
                            // Each step is checked separately: no detail means the guide has no
                            // podcast, and a detail without audio or with an empty URL means there
                            // is no audio.
                            if (result.getData() != null && result.getData().getDetail() != null) {
                                GuidePodcastDetailBean.Detail detail = result.getData().getDetail();
                                String audioUrl = (detail.getAudio() != null) ? detail.getAudio().getAudioUrl() : null;
                                String actualGuideName = detail.getGuideName();

                                if (!TextUtils.isEmpty(audioUrl)) {
                                    LogUtil.logInfo("播客", "--> DramelorReadActivity fetchAndSwitchPodcastAudio: 获取到音频URL=" + audioUrl);

                                    // 切换浮窗到新音频
                                    NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
                                    // Position 0 starts the new guide's audio from the beginning.
                                    // The guide name from the server takes precedence, and the
                                    // caller's guideName is used only when the server returns
                                    // none.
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
                }, new ResultConsumer<Throwable>() {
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
        // Home closes the activity. Both paths record the menu click exactly once before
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
        super.onResume();

        // 刷新播客状态
        LogUtil.logInfo("播客", "--> DramelorReadActivity onResume: 开始刷新播客状态");
        refreshPodcastStatusAndApplyUI();

        // The flag is cleared before the dialog is requested, so each time it is set the appraise
        // dialog appears at most once.
        if (downloading) {
            // 重置
            downloading = false;
            // 弹出好评弹窗
            isShowAppraiseAppDialog("share");
        }
    }

    @Override
    protected void setHeaderTitle(String title) {
        // titleView must already be set. The toolbar's own title is cleared so only titleView
        // shows text, and it is installed as the action bar before the up arrow is enabled. If no
        // toolbar exists, the existing action bar, if any, gets the up arrow.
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
}
