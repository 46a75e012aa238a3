package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import app.adapter4.RelevantGuidelineAdapter;
import app.analytics.AnalyticsEvents;
import app.network.gson.ApiObserver;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BackVersBean;
import cn.dorvebex.guideline.model.GuideApplyInfo;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.GuideTranslatorBean;
import cn.dorvebex.guideline.model.GuideTranslatorTeam;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.RelevantGuideline;
import cn.dorvebex.guideline.model.WechatBind;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import cn.dorvebex.network.Result;
import cn.dorvebex.vip.bean.Ad;
import collect.UserRepo;
import com.bumptech.glide.Glide;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.pdfdownload.PdfDownloadHelper;
import app.find.model.GuidelineRepo;
import app.glide2.Glides;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.login.SearchResultUtils;
import org.json.JSONException;
import org.json.JSONObject;
import reactive.RequestStream;
import app.result.Result2;
import scope.AutoDisposer;
import scope.ScopedSubscription;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import async.GuidelineLinkTask;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.util4.UserManager;

public class GuidelineDetailActivity extends BaseActivity {

    private String source;
    private String categoryName;
    private String userId;
    private MyCagegory category;
    private Guideline guideline;
    private GuideInterSpecialInfoBean specialInfo = null;
    private int catalogIndex = 0;
    private String lastQuery = "";
    private boolean firstLoad = true;
    private int catalogPage = 0;
    private String caseUrl = "";
    private long guidelineId;
    private int subType = 1;
    private int branchId;
    private String branchName;

    private boolean fromMlink;
    private boolean isProfileNoticeShown = false;
    private String fromSource;
    private Activity hostActivity;
    private GuidelineLinkTask exportTask;
    private String appVersion;
    private boolean collected2;
    private String channel;
    private String firstAttachmentUrl;
    private GuidelineOfflineDb offlineStore;
    private DetailLoadTask detailLoadTask;
    private LoadCopyrightTask copyrightLoadTask;
    private DownloadAttachmentTask attachmentDownloadTask;
    private PdfDownloadHelper downloadManager;

    private String shareUrl;
    private String shareImagePath;

    GuidelineRepo guidelineApi;
    UserRepo guidelineApi2;
    UserManager couponService;
    private Long guidelineIdLong;

    private LocalDataStore shareHelper;
    private String appraiseLogId;
    private Content dramelorContent;

    private LinearLayout copyRightLayout;
    private View medcaseMoreView;
    private TextView aiButton;
    private LinearLayout headerLayout;
    private RelativeLayout bannerLayout;
    private ImageView adCloseView;
    private ImageView adImageView;
    private ImageView moreIcon;

    private ImageView badgeImage;
    private TextView dateText;
    private TextView authorText;
    private TextView guideInterSpecialReferenceView;
    private TextView masterNameView;
    private LinearLayout bottomBar3;
    private TextView historyToggleText;
    private ListView relatedListView;
    private ListView guidelineListView;
    private View actionButton;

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

    static GuidelineOfflineDb getOfflineStore(GuidelineDetailActivity activity) {
        return activity.offlineStore;
    }

    static void setCopyrightLoadTask(GuidelineDetailActivity activity, LoadCopyrightTask task) {
        activity.copyrightLoadTask = task;
    }

    /**
     * 关注成功查询公众号绑定情况
     */
    private void checkSubscribeStatus() {
        guidelineApi.getWechatBind(AppApplication.getUserToken(),
                        AppUtils.getVersionName(hostActivity))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposer.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<WechatBind>>() {

                    @Override
                    public void onSuccess(Result<WechatBind> result) {
                        if (result.getResultCode().equals("20002")) {
                            SearchResultUtils.logout2(AppApplication.instance);
                        }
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
                                    getPromptDialog(GuidelineDetailActivity.this).dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };
                            setShareDialog(GuidelineDetailActivity.this,
                                    DialogHelper.createNoticeDialog(GuidelineDetailActivity.getHostActivity(GuidelineDetailActivity.this),
                                            "订阅成功",
                                            "关注指南公众号，同类指南上新后微信公众号通知您，完成关注后<font color = '#36BBCB'> 赠送3天指南VIP </font>",
                                            "算了",
                                            "去关注",
                                            rightClick,
                                            null)
                            );
                            getPromptDialog(GuidelineDetailActivity.this).show();
                        }
                    }
                });
    }

    private void bindAdImage(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            Ad ad = (Ad) ((Result2.Success<?>) result).getData();
            medcaseMoreView.setVisibility(View.VISIBLE);
            Glide
                    .with(GuidelineDetailActivity.this)
                    .load(ad.getAdImg())
                    .thumbnail(Glide.with(GuidelineDetailActivity.this).load(R.drawable.app_default_thumb))
                    .into(badgeImage);
            adCloseView.setOnClickListener(v -> hideMedcaseView(v));
            medcaseMoreView.setOnClickListener(v -> openAdLink(ad, v));
        }
    }

    private void bindBackVersLinks(List<BackVersBean> backVersBeans, final LinearLayout headerLayout, final String categoryName) {
        for (final BackVersBean back : backVersBeans) {
            TextView textView = new TextView(GuidelineDetailActivity.this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);

            //设置view的padding属性，px为单位
            int left =0;
            int top= NetworkUtils.dpToPx(GuidelineDetailActivity.this,16f);
            int right =0;
            int bottom= NetworkUtils.dpToPx(GuidelineDetailActivity.this,16f);
            textView.setPadding(left,top,right,bottom);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            textView.setTextColor(ContextCompat.getColor(GuidelineDetailActivity.this,R.color.col_text_title));
            textView.setText(back.title);
            textView.setOnClickListener(v -> openRelatedGuideline(back, categoryName, v));

            headerLayout.removeAllViews();
            headerLayout.addView(textView);
        }
    }

    /**
     * 复制
     */
    private void copy(String text) {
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
        int num = 0;
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);
        while (m.find()) {
            num++;
        }
        return num;
    }

    private void bindAdDescription(Result2 result) throws Exception {
        if (result instanceof Result2.Success) {
            appraiseLogId = ((Ad) ((Result2.Success<?>) result).getData()).getDescription();
        }
    }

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

    private RequestStream<Result2<Object>> delCollect() {
        // 删除收藏
        return guidelineApi2.deleteGuidelineNote(
                AppApplication.getUserToken(),
                guidelineIdLong,
                subType
        );
    }

    private void downloadWithCoupon(final int i) {
        dismissBusyProgress();
        guidelineApi.getGuideFileInfo(
                AppApplication.getUserToken(),
                guideline.guideline_id,
                guideline.sub_type,
                "guide_android",
                "app"
        )
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposer.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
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
                            if (TextUtils.isEmpty(errMsg)) {
                                String successMsg = json.optString("success_msg", "下载券扣除成功");
                                ToastUtils.showShort(successMsg);
                                if (i == 1) {
                                    getGuideline(GuidelineDetailActivity.this).downloadFlg = "Y";
                                    getActionTextView(GuidelineDetailActivity.this).performClick();
                                } else {
                                    if (getGuideline(GuidelineDetailActivity.this).cma_content_id != 0) {
                                        callRefreshDirectory(GuidelineDetailActivity.this);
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

    public static double divide(double v1, double v2) {

        return divide(v1, v2, 2);

    }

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
            if (!TextUtils.isEmpty(err)) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                GuideTranslatorBean translatorBean = new GuideTranslatorBean(jsonObject);
                showTranslatorInfo(translatorBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 邮箱
    private void email() {

    }

    static String getShareUrl(GuidelineDetailActivity activity) {
        return activity.shareUrl;
    }

    static void callDownloadDramelorGuide(GuidelineDetailActivity activity) {
        activity.downloadDramelorGuide();
    }

    public static double divide(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void handleDownloadPermission(Boolean granted, String permissionName) throws Exception {
        if (granted) {
            attachmentDownloadTask = new DownloadAttachmentTask();
            attachmentDownloadTask.execute();
        } else if ("guide_qa".equals(source)) {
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

    private void showTranslatorInfo(final GuideTranslatorBean translatorBean) {
        if (translatorBean != null) {
            Glides.withFragmentActivity(this)
                    .load(translatorBean.masterAvatar)
                    .into(adImageView);

            masterNameView.setText(translatorBean.masterName + " " + translatorBean.masterCarclass);
            authorText.setText(translatorBean.masterCompany);

            for (GuideTranslatorTeam team : translatorBean.teamsList) {
                View teamView = getLayoutInflater().inflate(R.layout.guideline_team_scroll_layout, null);
                teamView.setPadding(NetworkUtils.dpToPx(this, 15), 0, NetworkUtils.dpToPx(this, 5f), 0);
                ImageView teamAvatarView = (ImageView) teamView.findViewById(R.id.iv_team_avatar);
                TextView teamNameView = (TextView) teamView.findViewById(R.id.tv_team_name);
                TextView teamCompanyView = (TextView) teamView.findViewById(R.id.tv_team_company);
                Glides.withFragmentActivity(this)
                        .load(team.teamAvatar)
                        .into(teamAvatarView);

                teamNameView.setText(team.teamName);
                teamCompanyView.setText(team.teamCompany);
                bottomBar3.removeAllViews();
                bottomBar3.addView(teamView);
            }

            dateText.setOnClickListener(new View.OnClickListener() {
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
        appVersion = "guide_collection";
        if (!isLogin()) {
            return;
        }
        if (guideline == null) {
            return;
        }

        if (shareHelper == null) {
            showToast(NetworkUtils.getNetworkErrorMessage());
            return;
        }

        showBusyProgress();
        RequestStream<Result2<Object>> api = collected2
                ? delCollect() : addCollect();

        ((ScopedSubscription) api.compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposer.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe(result -> handleCollectResult(result),
                        error -> handleRequestError2(error));


        // record analytics event
        Map<String, Object> params = new HashMap<>(4);
        params.put("biz_type", subType);
        params.put("biz_id", guidelineIdLong);
        if (branchId > 0) {
            params.put("branch_id", branchId);
            params.put("branch_name", branchName);
        }
        params.putAll(buildTrackingParams());
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideCollect, "G-指南-收藏", params);
    }

    static String getCaseUrl(GuidelineDetailActivity activity) {
        return activity.caseUrl;
    }

    static void callLoadDramelorGuide(GuidelineDetailActivity activity) {
        activity.loadDramelorGuide();
    }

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

        ((ScopedSubscription) guidelineApi.postStringMap(map)
                .compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first())
                .as(AutoDisposer.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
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
                .append(AppApplication.getUserToken())
                .append("&openinstall=1");
        showShareDialog(shareUrlBuffer.toString());
        AnalyticsEvents.trackEventWithParams("guide_detail_share_click", "G-指南-分享", buildTrackingParams());
    }

    static MyCagegory getCategory(GuidelineDetailActivity activity) {
        return activity.category;
    }

    static boolean callHasCopyRight(GuidelineDetailActivity activity) {
        return activity.hasCopyRight();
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

}
