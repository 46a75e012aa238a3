package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.ad.AdRepository;
import app.analytics.AnalyticsEvents;
import app.find.model.GuidelineRepo;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BackVersBean;
import cn.dorvebex.guideline.model.CouponCount;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAuthor;
import cn.dorvebex.guideline.model.GuidelineDirectoryBean;
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionBean;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.entry.Content;
import dialog.DialogButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.network.gson.ApiObserver;
import app.network.gson.ApiResult;
import org.json.JSONObject;
import reactive.AsyncSource;
import result.Result;
import rx.AutoDisposeTransformer;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import ui.DensityUtil;
import user.UserRepo;
import app.util4.LogUtil;
import app.util4.UserManager;

/**
 * Guideline detail screen. It renders content in a WebView and checks purchase, coupon and VIP
 * access, and it shows the directory, back versions, authors and memory cards. The static methods
 * expose private state and calls to the anonymous callbacks.
 */
public class GuidelineDetailActivity extends BaseActivity {
    private Content dramelorContent;
    private ImageView arrowImage;
    private LoadDirectoryTask detailLoadTask;
    private String buyFlag;
    private String cloudFlag;
    private Runnable delayRunnable;
    private String couponFlag;
    private TextView actionTextView;
    private long couponId;
    private Long guidelineIdLong;
    private LoadCopyrightTask copyrightLoadTask;
    private View bottomBar;
    private View bottomBar2;
    private TextView masterNameView;
    private TextView authorText;
    private TextView authorText2;
    private TextView dateText;
    private TextView favoriteButton;
    private TextView historyToggleText;
    private LinearLayout authorContainer;
    private String shareUrl;
    private String shareImagePath;
    private WebView contentWebView;
    private String categoryName;
    private TextView expandAllButton;
    private String userId;
    private LinearLayout adLayout;
    private Activity hostActivity;
    private GuidelineOfflineDb offlineStore;
    private LocalDataStore shareHelper;
    private String lastQuery;
    private View bottomBar4;
    private Guideline guideline;
    private String firstAttachmentUrl;
    private String guideTitleCache;
    private RelativeLayout memoryCardLayout;
    private ListView attachmentListView;
    AdRepository eventTracker;
    GuidelineRepo guidelineApi;
    private int branchId;
    UserManager couponService;
    private TextView giveFriendView;
    UserRepo guidelineApi2;
    private long guidelineId;
    /**
     * Sent as the type to the status check in checkGuidelinePurchase.
     */
    private int subType = 1;
    private String miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private GuideInterSpecialInfoBean specialInfo = null;
    /**
     * An empty string means no directory was loaded.
     */
    private String directoryJson = "";
    private boolean firstLoad = true;
    private int catalogPage = 0;
    private boolean buyChecked = false;
    private int attachmentIndex = 0;
    private boolean isFromExternal = false;

    private void handlePurchaseResult(Result result) throws Exception {
        // The progress dialog is dismissed before branching so that every outcome, including
        // errors, clears it.
        this.dismissBusyProgress();
        if (result instanceof Result.Success) {
            // A true result means access is already granted. Marking downloadFlg as Y and clicking
            // the action again re-runs the action on the granted path. False starts the coupon/VIP
            // purchase flow.
            if ((Boolean) ((Result.Success) result).getData()) {
                this.guideline.downloadFlg = "Y";
                this.actionTextView.performClick();
                return;
            }
            this.purchaseGuideline();
        } else if (result instanceof Result.Error) {
            this.showToast(((Result.Error) result).getMessage());
        }
    }

    private void openSendMailPage() {
        Intent in = new Intent(this.hostActivity, GuidelineSendMailActivity.class);
        in.putExtra("is_dramelor", "N");
        // The sub-guideline id takes precedence whenever it is positive. Otherwise the main
        // guideline id is sent.
        in.putExtra("guide_id", (this.guideline.guideline_sub_id > 0L) ? this.guideline.guideline_sub_id : this.guideline.guideline_id);
        in.putExtra("guide_type", this.guideline.sub_type);
        in.putExtra("title", this.guideline.title);
        in.putExtra("cat", this.getCategory());
        in.putExtra("branch_id", this.guideline.branch_id);
        in.putExtra("branch_name", this.guideline.branch_name);
        // The fee extra is 1 when isFreeGuideline() is true and 0 otherwise.
        in.putExtra("fee", this.isFreeGuideline() ? 1 : 0);
        // attachmentIndex must be a valid index into list_attachment, or this throws.
        in.putExtra("file_id", this.guideline.list_attachment.get(this.attachmentIndex).file_id);
        this.startActivity(in);
    }

    static GuidelineOfflineDb getOfflineStore(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.offlineStore;
    }

    static void setFromExternal(final GuidelineDetailActivity guidelineDetailActivity, final boolean isFromExternal) {
        guidelineDetailActivity.isFromExternal = isFromExternal;
    }

    static void callUpdateApplyStatus(final GuidelineDetailActivity guidelineDetailActivity, final int n, final String s, final int n2, final int n3) {
        guidelineDetailActivity.updateApplyStatus(n, s, n2, n3);
    }

    private void loadGuidelineDirectory() {
        this.guidelineApi.getGuidelineDirectory((int) this.guidelineId, this.guideline.sub_type).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onError(Throwable throwable) {
                GuidelineDetailActivity.getMoreButtonContainer(GuidelineDetailActivity.this).setVisibility(8);
                LogUtil.logDebug("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onError - e = " + throwable);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logInfo("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onSuccess - s = " + response);
                // An empty reply clears the stored directory JSON and hides the directory button.
                // A non-empty reply is stored raw before it is parsed.
                if (TextUtils.isEmpty(response)) {
                    GuidelineDetailActivity.setDirectoryJson(GuidelineDetailActivity.this, "");
                    GuidelineDetailActivity.getMoreButtonContainer(GuidelineDetailActivity.this).setVisibility(8);
                } else {
                    GuidelineDetailActivity.setDirectoryJson(GuidelineDetailActivity.this, response);
                    GuidelineDirectoryBean directoryBean = new Gson().fromJson(response, GuidelineDirectoryBean.class);
                    if (directoryBean.getStatus()) {
                        // With status true but an empty list, the button visibility is left as it
                        // was.
                        if (!directoryBean.getData().isEmpty() && !directoryBean.getData().isEmpty()) {
                            GuidelineDetailActivity.getMoreButtonContainer(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                            List<String> nameList = new ArrayList<>(10);
                            // Several directories are numbered from 1 (three entries give 目录1,
                            // 目录2, 目录3). A single one is shown unnumbered.
                            if (directoryBean.getData().size() > 1) {
                                int i = 0;
                                while (i < directoryBean.getData().size()) {
                                    nameList.add("目录" + ++i);
                                }
                            } else {
                                nameList.add("目录");
                            }
                            GuidelineDetailActivity.callUpdateTeams(GuidelineDetailActivity.this, nameList);
                        }
                    } else {
                        GuidelineDetailActivity.getMoreButtonContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        LogUtil.logDebug("目录", "--> addGuidelineDirectoryPDFData 请求指南目录接口 onSuccess - err_msg = " + directoryBean.getMsg());
                    }
                }
            }
        });
    }

    private void handleRequestError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        this.dismissBusyProgress();
    }

    private void addAuthorTag(final ArrayList<GuidelineAuthor> authors) {
        // Returns early when a TextView already shows the first author's name, so repeated calls
        // add no duplicate tag.
        for (int i = 0; i < this.authorContainer.getChildCount(); ++i) {
            View view = this.authorContainer.getChildAt(i);
            // Only the first author is used, so the list must not be empty.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(authors.get(0).name)) {
                return;
            }
        }
        TextView textView = new TextView(this);
        // Full width and wrap-content height. The text size unit 2 is scaled pixels.
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textView.setPadding(0, 0, 0, DensityUtil.dp2px(this, 2.0f));
        textView.setTextSize(2, 12.0f);
        textView.setTextColor(ContextCompat.getColor(this, R.color.col_btn_new));
        textView.setText(authors.get(0).name);
        textView.setOnClickListener(v -> this.openAuthorGuidelines(authors, v));
        this.authorContainer.addView(textView);
    }

    static String getBuyFlag(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.buyFlag;
    }

    static void setBuyChecked(final GuidelineDetailActivity guidelineDetailActivity, final boolean buyChecked) {
        guidelineDetailActivity.buyChecked = buyChecked;
    }

    static void callShowAppraiseAppDialog(final GuidelineDetailActivity guidelineDetailActivity, final String s) {
        guidelineDetailActivity.showAppraiseAppDialog(s);
    }

    private void checkGuidelinePurchase() {
        // Both subscriptions are bound to the activity lifecycle through AutoDispose, so callbacks
        // stop once the scope ends.
        this.guidelineApi2.fetchGuidelineStatus(this.userId, this.guidelineId, this.subType).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(result -> this.handlePurchaseResult(result), throwable -> this.handleRequestError(throwable));
    }

    private AsyncSource fetchGuidelineDetail(String s) throws Exception {
        // Despite the name, this requests the coupon count for the given token and unwraps it
        // through the result transformer.
        return this.guidelineApi.getCouponCount(s).map(ResultTransformers.resultTransformer());
    }

    private void showLoadedState(final boolean b) {
        if (b) {
            // True shows the primary bar and hides the alternate one. The give-friend entry is
            // shown only for guidelines that are not free.
            this.bottomBar2.setVisibility(8);
            this.bottomBar.setVisibility(0);
            if (this.isFreeGuideline()) {
                this.giveFriendView.setVisibility(8);
            }
            else {
                this.giveFriendView.setVisibility(0);
            }
        }
        else {
            this.bottomBar2.setVisibility(0);
            this.bottomBar.setVisibility(8);
        }
    }

    static String getCloudFlag(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.cloudFlag;
    }

    static void setBuyFlag(final GuidelineDetailActivity guidelineDetailActivity, final String buyFlag) {
        guidelineDetailActivity.buyFlag = buyFlag;
    }

    static void callParseGuidelineJson(final GuidelineDetailActivity guidelineDetailActivity, final String s) {
        guidelineDetailActivity.parseGuidelineJson(s);
    }

    private void purchaseGuideline() {
        this.showBusyProgress();
        // The token is fetched first and the coupon-count request is chained on it. A failure in
        // either step lands in onError.
        this.couponService.getAccount().getToken().flatMap(token -> this.fetchGuidelineDetail(token)).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<CouponCount>() {
            @Override
            public void onSuccess(CouponCount couponCount) {
                GuidelineDetailActivity.this.dismissBusyProgress();
                // A coupon is offered only when the count is positive. Zero coupons, cancelling
                // the dialog or any request error all send the user to the VIP page instead.
                if (couponCount.getCount() > 0) {
                    new MaterialDialog.Builder(GuidelineDetailActivity.this).title("提示").content(String.format(Locale.CHINA, "本篇为VIP指南，需要消耗 1 张下载券获取阅读权限\n您目前拥有 %d张下载券，确定消耗并阅读指南吗？", couponCount.getCount())).negativeText("取消").onNegative((dialog, which) -> this.onCancelClick(dialog, which)).positiveText("确定").onPositive((dialog, which) -> this.onConfirmClick(dialog, which)).show();
                    return;
                }
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                // The source picks the VIP page label: guide_qa and guide_ai get their own labels,
                // and any other or null source gets the default one.
                if ("guide_qa".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            @Override
            public void onError(final Throwable t) {
                GuidelineDetailActivity.this.dismissBusyProgress();
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                if ("guide_qa".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            private void onCancelClick(final MaterialDialog dialog, final DialogButton which) {
                final Map<String, Object> map = new HashMap<>();
                map.put("detail_from", "guidedetail_read");
                AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", map);
                if ("guide_qa".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "问答-VIP指南详情页");
                }
                else if ("guide_ai".equals(GuidelineDetailActivity.getSource(GuidelineDetailActivity.this))) {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "MedSeeker-VIP指南详情页");
                }
                else {
                    GuidelineDetailActivity.callOpenVipPage(GuidelineDetailActivity.this, "guidedetail_read", "阅读VIP指南", "VIP指南详情页");
                }
            }

            private void onConfirmClick(final MaterialDialog dialog, final DialogButton which) {
                // Confirming spends exactly one coupon, matching the count stated in the dialog
                // text.
                GuidelineDetailActivity.callDownloadWithCoupon(GuidelineDetailActivity.this, 1);
            }
        });
    }

    private void handleMemoryCardResult(final ApiResult apiResult) throws Exception {
        // The memory-card entry is shown only for code 200 with a non-null, non-empty list. Every
        // other result hides it. The layout may be null, hence the checks.
        if (apiResult != null && "200".equals(apiResult.getCode())) {
            if (apiResult.getData() != null && !((MemoryCardCollectionBean) apiResult.getData()).isListEmpty()) {
                if (this.memoryCardLayout != null) {
                    this.memoryCardLayout.setVisibility(0);
                }
            }
            else if (this.memoryCardLayout != null) {
                this.memoryCardLayout.setVisibility(8);
            }
        }
        else if (this.memoryCardLayout != null) {
            this.memoryCardLayout.setVisibility(8);
        }
    }

    // Shows the leading paragraphs of the content, clamped to five lines
    private void loadTruncatedContent() {
        this.guideTitleCache = this.guideline.content;
        if (TextUtils.isEmpty(this.guideTitleCache)) {
            return;
        }
        // Without DOTALL the dot stops at line breaks, so a paragraph whose text spans a newline
        // is not matched and does not count toward the excerpt.
        final Matcher matcher = Pattern.compile("<p\\b[^>]*>(.*?)<\\/p>").matcher(this.guideTitleCache);
        final StringBuilder sb = new StringBuilder();
        int n = 0;
        // Takes at most two leading paragraphs. The first matched paragraph is always kept. A
        // second is added only when the text so far contains a strong tag. For example, p1 with
        // strong and then p2 gives both; p1 without strong gives p1 alone.
        while (matcher.find() && n < 2) {
            sb.append(matcher.group());
            sb.append(System.getProperty("line.separator"));
            if (!sb.toString().contains("<strong")) {
                break;
            }
            ++n;
        }
        // No paragraph matched, so the whole content is wrapped in one paragraph. The expand
        // button appears only when the measured length is over 80.
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append(String.format("<p>%s</p>", this.guideline.content));
            if (this.measureTextLength(this.guideline.content) > 80) {
                this.expandAllButton.setVisibility(0);
            }
            else {
                this.expandAllButton.setVisibility(8);
            }
        }
        else {
            this.expandAllButton.setVisibility(0);
        }
        // The cache now holds the excerpt, not the full content, until showContentHtml(true)
        // restores it.
        this.guideTitleCache = sb.toString();
        // The CSS clamps every paragraph to five lines and hides the overflow, so a long lead
        // paragraph is still cut in the excerpt.
        final String s = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style type=\"text/css\"> img {width:100%;height:auto;}body {word-break:break-all;}p {display: -webkit-box;-webkit-line-clamp: 5;-webkit-box-orient: vertical;overflow: hidden;}</style></head><body>"
                + this.guideTitleCache
                + "</body></html><script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
        final WebView contentWebView = this.contentWebView;
        // The hook call and the real load are paired with identical arguments; change both
        // together.
        JSHookAop.loadDataWithBaseURL(contentWebView, null, s, "text/html", "utf-8", null);
        contentWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
        this.adLayout.setVisibility(0);
    }

    static Activity getHostActivity(final GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.hostActivity;
    }

    static void setCloudFlag(final GuidelineDetailActivity guidelineDetailActivity, final String cloudFlag) {
        guidelineDetailActivity.cloudFlag = cloudFlag;
    }

    static void callShowShareDialog(final GuidelineDetailActivity guidelineDetailActivity, final String s, final int n) {
        guidelineDetailActivity.showShareDialog(s, n);
    }

    private void checkPurchaseStatus() {
        // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        this.guidelineApi.getGuideStatus(1, String.valueOf(System.currentTimeMillis() / 1000L), AppApplication.getUserId(), this.guideline.guideline_id, this.guideline.sub_type).compose(ResultTransformers.schedulerTransformer()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(final String s) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    // A non-empty error_msg leaves the three flags at their previous values.
                    if (!TextUtils.isEmpty(jsonObject.optString("error_msg"))) {
                        return;
                    }
                    final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        GuidelineDetailActivity.setBuyFlag(GuidelineDetailActivity.this, optJSONObject.optString("buy_flg"));
                        GuidelineDetailActivity.setCloudFlag(GuidelineDetailActivity.this, optJSONObject.optString("cloud_flg"));
                        GuidelineDetailActivity.setCouponFlag(GuidelineDetailActivity.this, optJSONObject.optString("coupon_flg"));
                        // Flags come from optString, so a missing key is an empty string and never
                        // Y; the comparisons cannot hit null here. Favorite is enabled if any one
                        // of buy, cloud or coupon is Y. Otherwise the apply-status task is
                        // started.
                        if (!GuidelineDetailActivity.getBuyFlag(GuidelineDetailActivity.this).equals("Y") && !GuidelineDetailActivity.getCloudFlag(GuidelineDetailActivity.this).equals("Y") && !GuidelineDetailActivity.getCouponFlag(GuidelineDetailActivity.this).equals("Y")) {
                            GuidelineDetailActivity.callUpdateFavorite(GuidelineDetailActivity.this, false);
                            GuidelineDetailActivity.setApplyStatusTask(GuidelineDetailActivity.this, GuidelineDetailActivity.this.new ApplyStatusTask(GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).guideline_id, GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).sub_type));
                            GuidelineDetailActivity.getApplyStatusTask(GuidelineDetailActivity.this).execute();
                            return;
                        }
                        GuidelineDetailActivity.callUpdateFavorite(GuidelineDetailActivity.this, true);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void handleMemoryCardError(final Throwable t) throws Exception {
        // On error the entry is hidden, the same as for an empty result.
        LogUtil.logInfo("记忆卡", "--> GuidelineDetailActivity checkMemoryCardListIsEmpty error = " + t.getMessage());
        if (this.memoryCardLayout != null) {
            this.memoryCardLayout.setVisibility(8);
        }
    }

    /**
     * True renders the full content without the line clamp and leaves the cache as the full text.
     * False renders the excerpt.
     */
    private void showContentHtml(final boolean b) {
        if (b) {
            this.guideTitleCache = this.guideline.content;
            // Empty content loads nothing and leaves the ad layout as it was.
            if (!TextUtils.isEmpty(this.guideTitleCache)) {
                final String s = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style type=\"text/css\"> img {width:100%;height:auto;}body {word-break:break-all;}</style></head><body>"
                        + this.guideTitleCache
                        + "</body></html><script type='text/javascript' src=\"file:///android_asset/update_width.js\"></script>";
                final WebView contentWebView = this.contentWebView;
                JSHookAop.loadDataWithBaseURL(contentWebView, null, s, "text/html", "utf-8", null);
                contentWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                this.adLayout.setVisibility(0);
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

    static void callShowNoticeBanner(final GuidelineDetailActivity guidelineDetailActivity, final String s, final String s2, final String s3) {
        guidelineDetailActivity.showNoticeBanner(s, s2, s3);
    }

    private void loadBackVersions() {
        // Results are mapped to a list of BackVersBean before reaching the observer. Any
        // non-success, an empty list or an error hides the banner.
        this.guidelineApi.getGuidePayStatus(this.guidelineIdLong, "Y", "app", "guide_android", this.userId).compose(ResultTransformers.schedulerTransformer()).map(BackVersBean.mapToList()).as(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<Result<List<BackVersBean>>>() {
            @Override
            public void onSuccess(final Result<List<BackVersBean>> result) {
                if (result instanceof Result.Success) {
                    final Result.Success<List<BackVersBean>> success = (Result.Success<List<BackVersBean>>) result;
                    if (success.getData().size() > 0) {
                        GuidelineDetailActivity.getBannerLayout(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                        GuidelineDetailActivity.setBackVersions(GuidelineDetailActivity.this, success.getData());
                        // At most three versions are shown inline, and more than three reveals the
                        // more button. The subList is a view over the stored list, not a copy.
                        if (GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this).size() > 3) {
                            GuidelineDetailActivity.getMoreButton(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                            GuidelineDetailActivity.callShowLocalVersions(GuidelineDetailActivity.this, GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this).subList(0, 3), GuidelineDetailActivity.getRelativeHistoryContainer(GuidelineDetailActivity.this), "detail_history");
                        }
                        else {
                            GuidelineDetailActivity.getMoreButton(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            GuidelineDetailActivity.callShowLocalVersions(GuidelineDetailActivity.this, GuidelineDetailActivity.getBackVersions(GuidelineDetailActivity.this), GuidelineDetailActivity.getRelativeHistoryContainer(GuidelineDetailActivity.this), "detail_history");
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
}
