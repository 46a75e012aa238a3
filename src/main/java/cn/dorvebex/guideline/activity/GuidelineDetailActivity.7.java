package cn.dorvebex.guideline.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.OnBackPressedCallback;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.vip.view.promotion.PromotionTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import appinfo.AppInfo;
import constants.BranchConstants;
import app.pdfdownload.PdfDownloadHelper;
import app.network.gson.ApiObserver;
import app.ui.GuidelineAttachmentPopup;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.find.model.GuidelineRepo;
import repository.MedCaseRepository;
import rx.AutoDisposeHelper;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import async.LogoutOnErrorTask;
import async.QuickLoginUnionCheckTask;
import text.TextJoiner;
import app.util4.LogUtil;
import app.util4.UserManager;
import widget.LoadingStateView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidelineDetailActivity extends BaseActivity {
    /**
     * AbsoluteSizeSpan built with only a size reads it as pixels, so these title sizes do not
     * scale with screen density.
     */
    private static final int TITLE_SIZE_LARGE = 32;
    private static final int TITLE_SIZE_MEDIUM = 30;
    private static final int TITLE_SIZE_SMALL = 22;

    private PromotionTextView vipNoticeView;
    private int chapterIndex;
    private LinearLayout copyRightLayout;
    private LinearLayout vipNoticeLayout;
    private TextView copyrightNoticeText;
    protected View commentBadge;
    private OnBackPressedCallback backCallback;
    private PdfDownloadHelper downloadManager;
    private boolean hasCoupon;
    private long couponId;
    private LinearLayout bottomActionLayout;
    private String source;
    private View anchorView;
    private Dialog loadingDialog;
    private View bottomBar;
    private TextView applyButton;
    private RelativeLayout contentLayout;
    private TextView applyAddView;
    private RelativeLayout bannerLayout;
    private TextView applyNoticeView;
    private LoadingStateView loadingStateView;
    private TextView articleTitleView;
    private InfoLoadTask uiHandler;
    private TextView tipText;
    private TextView publishDateText;
    private View guideView;
    private TextView authorLabelText;
    private TextView authorText2;
    private LinearLayout authorContainer;
    private String shareImagePath;
    private TextView referenceText;
    private String shareUrl;
    private String appVersion;
    private String channel;
    private String userId;
    private Activity hostActivity;
    private TextView commentCountText;
    private LocalDataStore localDataStore;
    private GuidelineOfflineDb offlineStore;
    private RelativeLayout catalogTabLayout;
    private String requestSource;
    private ListView catalogListView;
    private String requestFrom;
    private Guideline guideline;
    private String firstAttachmentUrl;
    private View relatedLayout;
    private String channelName;
    private ListView relatedListView;
    GuidelineRepo guidelineApi;
    private int branchId;
    UserManager couponService;
    private String branchName;
    MedCaseRepository accountManager;
    private long guidelineId;
    private TextView completeInfoView;
    ApiClient apiClient;
    private int subType = 1;
    private int location = 0;
    private String miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private GuideInterSpecialInfoBean specialInfo = null;
    private String lastQuery = "";
    String guidelineSubtitle = null;
    private boolean buyChecked = false;
    private boolean isProfileNoticeShown = false;

    private void updateApplyStatus(int type, String status, int maxNum, int num) {
        // Slots still open: maxNum 10 with num 3 gives 7, which is formatted into the button or
        // help text and passed to the invite listener.
        int total = maxNum - num;
        // Only four type/status pairs are handled; any other pair leaves the four panels as they
        // were. The status must not be null.
        if (type == 0 && status.equals("applying")) {
            findViewById(R.id.ll_apply).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_help).setVisibility(View.GONE);
            findViewById(R.id.ll_wait).setVisibility(View.GONE);
            findViewById(R.id.ll_notice).setVisibility(View.GONE);
            String str = String.format(getResources().getString(R.string.guideline_detail_apply_btn), String.valueOf(total));
            Spannable ssb = new SpannableStringBuilder(str);

            // These span ranges are positions in the formatted apply_btn text: the text up to "南",
            // the three characters after it, and the last 7 characters. Rewording that resource
            // shifts every range, and setSpan throws if an end falls before its start or past the
            // text.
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
            applyButton.setText(ssb);
            applyButton.setOnClickListener(this::applyForListing);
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

            // This builds the help text the same way: sizes are keyed to the position of "有" and
            // to the last 7 characters of the apply_add text, with 40 px for the middle part.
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
            applyAddView.setText(ssb);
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
            applyNoticeView.setOnClickListener(this::requestListingNotice);

        }
    }

    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 从推送等外部入口进入时，返回首页
                if ("app_push".equals(GuidelineDetailActivity.accessFromSource(GuidelineDetailActivity.this))
                        || GuidelineDetailActivity.accessOpenedExternally(GuidelineDetailActivity.this)) {
                    Intent intent = new Intent(GuidelineDetailActivity.accessHostActivity(GuidelineDetailActivity.this),
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GuidelineDetailActivity.this.startActivity(intent);
                }
                GuidelineDetailActivity.this.finish();
            }
        };
        // Registering with this as lifecycle owner ties the callback to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void initShareImagePath() {
        try {
            // The share icon is written to the app directory only when the file is missing. An
            // existing file is reused as it is.
            shareImagePath = StorageDirs.getAppDir().toString() + "/ic_launcher.png";
            File file = new File(shareImagePath);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);
                FileOutputStream stream = new FileOutputStream(file);
                String path = shareImagePath;
                // The extension check picks the image format. The path always ends in .png, so PNG
                // is used, and Bitmap.compress ignores quality for PNG.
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

    private boolean isLogin() {
        String savedUserId = ConfigPreferences.userConfig.getString("user_id", "0");
        // Both the userId field and the stored user_id (not "0") must be set to count as logged
        // in.
        if (!TextUtils.isEmpty(userId) && !"0".equals(savedUserId)) {
            return true;
        }
        // 未登录时尝试一键登录
        QuickLoginUnionCheckTask task = new QuickLoginUnionCheckTask(uiHandler);
        task.execute(channelName);
        return false;
    }

    /**
     * These static accessors let the anonymous listeners and observers reach private members of
     * this activity.
     */
    static int accessChapterIndex(GuidelineDetailActivity activity) {
        return activity.chapterIndex;
    }

    static void accessReloadDetail(GuidelineDetailActivity activity) {
        activity.reloadDetail();
    }

    private String getCategory() {
        // sub_type maps as 1 to "guide", 2 to "inter" and 3 to "trans". Any other value falls back
        // to "guide".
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

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        share();
        // Analytics are recorded after the share action runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 打开全文：单个附件直接处理，多个附件弹出选择框
    private void openFullText() {
        Guideline current = guideline;
        if (current == null) {
            return;
        }
        // A single attachment is handled in place. Two or more open the picker popup.
        if (current.list_attachment.size() == 1) {
            GuidelineAttachment attachment = guideline.list_attachment.get(0);
            GuidelineOffline offline = offlineStore.getByFileUrl(attachment.file_url);
            // download_flag 2 marks a local copy that is ready to open. Non-free guidelines also
            // start a LogoutOnErrorTask tagged "cache_pdf" before it opens.
            if (offline != null && offline.download_flag == 2) {
                if (!isFreeGuideline()) {
                    new LogoutOnErrorTask(guidelineId, subType, "cache_pdf").execute();
                }
                openOfflineAttachment(attachment);
            } else if (hasCopyRight()) {
                // The download source is recorded before downloading so the download flow knows it
                // started from the detail page.
                SharedPreferences.Editor editor = ConfigPreferences.downloadConfig.edit();
                editor.remove("pdf_download_from");
                editor.putString("pdf_download_from", "pdf_download_from_detail");
                editor.apply();
                downloadManager.downloadGuideline(guideline, 1);
            } else {
                showThirdPartyDialog(attachment.fullTextLink);
            }
            return;
        }
        GuidelineAttachmentPopup popup = new GuidelineAttachmentPopup(this, guideline, hasCoupon, couponId);
        popup.setSelectedIndex(0);
        // 80 is Gravity.BOTTOM. The y offset adds the bottom bar's height to the popup's height.
        popup.showAtLocation(anchorView, 80, 0, bottomBar.getHeight() + popup.getHeight());
        popup.setOnAttachmentSelectListener(new GuidelineAttachmentPopup.OnAttachmentSelectListener() {
            @Override
            public boolean onAttachmentSelected(GuidelineAttachment attachment, boolean downloaded, int index) {
                popup.dismiss();
                if (downloaded) {
                    GuidelineDetailActivity.accessOpenOfflineAttachment(GuidelineDetailActivity.this, attachment);
                } else {
                    SharedPreferences.Editor editor = ConfigPreferences.downloadConfig.edit();
                    editor.remove("pdf_attachment_index");
                    // Records which attachment is being downloaded. It must be written before
                    // openAttachment runs.
                    editor.putInt("pdf_attachment_index", index);
                    editor.remove("pdf_download_from");
                    editor.putString("pdf_download_from", "pdf_download_from_detail");
                    editor.apply();
                    if (!GuidelineDetailActivity.accessHasCopyRight(GuidelineDetailActivity.this)
                            && !GuidelineDetailActivity.accessIsFreeGuideline(GuidelineDetailActivity.this)) {
                        GuidelineDetailActivity.accessShowThirdPartyDialog(GuidelineDetailActivity.this, attachment.fullTextLink);
                        return true;
                    }
                    GuidelineDetailActivity.accessOpenAttachment(GuidelineDetailActivity.this, attachment);
                }
                return true;
            }

            @Override
            public boolean onGuidelineSelected(Guideline selected, boolean downloaded) {
                popup.dismiss();
                // Choosing a whole guideline always uses its first attachment and index 0.
                GuidelineAttachment attachment = selected.list_attachment.get(0);
                if (downloaded) {
                    GuidelineDetailActivity.accessOpenOfflineAttachment(GuidelineDetailActivity.this, attachment);
                } else {
                    SharedPreferences.Editor editor = ConfigPreferences.downloadConfig.edit();
                    editor.remove("pdf_attachment_index");
                    editor.putInt("pdf_attachment_index", 0);
                    editor.remove("pdf_download_from");
                    editor.putString("pdf_download_from", "pdf_download_from_detail");
                    editor.apply();
                    if (!GuidelineDetailActivity.accessHasCopyRight(GuidelineDetailActivity.this)
                            && !GuidelineDetailActivity.accessIsFreeGuideline(GuidelineDetailActivity.this)) {
                        GuidelineDetailActivity.accessShowThirdPartyDialog(GuidelineDetailActivity.this, attachment.fullTextLink);
                        return true;
                    }
                    GuidelineDetailActivity.accessDownloadManager(GuidelineDetailActivity.this).downloadGuideline(selected, 1);
                    // The download URL is set right after the download starts, to that guideline's
                    // first attachment.
                    GuidelineDetailActivity.accessSetDownloadUrl(GuidelineDetailActivity.this, selected.list_attachment.get(0).file_url);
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
        // Without a loaded guideline, analytics get an empty property map.
        if (guideline == null) {
            return map;
        }
        map.put("cat", getCategory());
        map.put("title", guideline.title_cn);
        map.put("guide_id", guideline.guideline_id);
        map.put("branch_id", guideline.branch_id);
        map.put("branch_name", guideline.branch_name);
        map.put("is_free", isFreeGuideline() ? 1 : 0);
        return map;
    }

    @SensorsDataInstrumented
    private void onFavClick(View view) {
        fav();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void processGuidelineDtl(String response) {
        // The raw response is kept before parsing, so it is stored even when it turns out to be an
        // error or invalid JSON.
        this.guidelineSubtitle = response;
        try {
            JSONObject object = new JSONObject(response);
            // A non-empty err_msg ends the method here, so initBottomBar and updateReadButtons are
            // skipped. Any exception thrown later still reaches them.
            if (!TextUtils.isEmpty(object.optString("err_msg"))) {
                showToast(object.getString("err_msg"));
                loadingStateView.showError();
                return;
            }
            guideline = new Guideline(object.getJSONObject("data"), 0, 1);
            if (guideline.copyRight != 4) {
                showLoadedState(true);
            } else {
                handleNoCopyright();
            }
            loadingStateView.showContent();
            trackDetailBrowse(source, location);
            // The literal text "null" counts as no notice.
            if (!TextUtils.isEmpty(guideline.copyright_notice) && !guideline.copyright_notice.equals("null")) {
                copyrightNoticeText.setText(guideline.copyright_notice);
                copyRightLayout.setVisibility(View.VISIBLE);
            }
            updateToolbar();
            int replyCount = guideline.reply_count;
            if (replyCount > 0) {
                // Counts above 99 show the overflow string. The badge is made visible only for a
                // positive count.
                if (99 < replyCount) {
                    commentCountText.setText(R.string.comment_over_size);
                } else {
                    commentCountText.setText(String.valueOf(replyCount));
                }
                commentBadge.setVisibility(View.VISIBLE);
            } else {
                commentCountText.setText("0");
            }
            // Title fallback order: title, then title_cn, then title_en.
            String title = guideline.title;
            if (TextUtils.isEmpty(title)) {
                title = guideline.title_cn;
            }
            String displayTitle = TextUtils.isEmpty(title) ? guideline.title_en : title;
            articleTitleView.setText(displayTitle);
            publishDateText.setText(guideline.publish_date.trim());
            updateTitleLabels();
            if (!TextUtils.isEmpty(guideline.author) && !"null".equals(guideline.author)) {
                findViewById(R.id.ll_label_author).setVisibility(View.VISIBLE);
                // Sub-types above 1 show the author as one plain line. Sub-type 1 shows one tag
                // per entry in authors.
                if (subType > 1) {
                    authorText2.setVisibility(View.VISIBLE);
                    authorContainer.setVisibility(View.GONE);
                    authorLabelText.setText(R.string.guideline_label_author);
                    authorText2.setText(guideline.author.trim());
                } else {
                    authorText2.setVisibility(View.GONE);
                    authorContainer.setVisibility(View.VISIBLE);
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
            // Back versions and interpretation/translation lists load only for sub_type 1.
            if (guideline.sub_type == 1) {
                loadBackVersions();
                loadInterAndTrans();
            }
            int interspecialId = guideline.interspecial_id;
            if (interspecialId != 0) {
                loadInterpretation(interspecialId);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            String[] spcies = guideline.spcies;
            if (spcies.length > 0) {
                LogUtil.d(TAG, TextJoiner.join(spcies, ","));
                loadRelated(TextJoiner.join(guideline.spcies, ","));
            } else {
                relatedLayout.setVisibility(View.GONE);
            }
            Guideline current = guideline;
            // Interpretations and translations also fetch their original guideline and show it as
            // one item that can be tapped.
            if (current.sub_type != 1) {
                // 解读或翻译：加载对应的原版指南
                long originalId = current.guideline_id;
                // A non-positive guideline_id falls back to guideline_sub_id when asking for the
                // original guideline.
                long requestId = originalId <= 0L ? current.guideline_sub_id : originalId;
                guidelineApi.getGuidelineDetail(requestId, 1, AppApplication.getUserToken(), 1, requestFrom, requestSource,
                                AppInfo.getVersionName(AppApplication.context))
                        .compose(ResultTransformers.schedulerTransformer())
                        .as(AutoDisposeHelper.autoDispose(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(new ApiObserver<String>() {
                            @SensorsDataInstrumented
                            private void onOriginalClick(Guideline original, View view) {
                                // Opens a fresh detail screen for the original and tags the visit
                                // with from "detail_original".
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
                                // If the original cannot be loaded, its section stays hidden and
                                // the rest of the page is unaffected.
                                GuidelineDetailActivity.accessOriginalLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    Guideline original = new Guideline(json.getJSONObject("data"), 0, 1);
                                    View view = View.inflate(GuidelineDetailActivity.accessHostActivity(GuidelineDetailActivity.this),
                                            R.layout.guideline_detail_item, null);
                                    TextView fileNameView = (TextView) view.findViewById(R.id.tv_file_name);
                                    if (original.list_attachment.size() > 0) {
                                        String fileName = original.list_attachment.get(0).file_name;
                                        // Shows the file name between "】" and the last ".pdf":
                                        // "【X】Name.pdf" becomes "Name". Without "】" the name is
                                        // kept from its start, and the name must contain ".pdf".
                                        fileNameView.setText(fileName.substring(fileName.indexOf("\u3011") + 1,
                                                fileName.lastIndexOf(".pdf")));
                                    } else {
                                        String originalTitle = original.title.trim();
                                        if (TextUtils.isEmpty(originalTitle)) {
                                            fileNameView.setText(original.title_cn);
                                        } else {
                                            fileNameView.setText(originalTitle);
                                        }
                                    }
                                    GuidelineDetailActivity.accessOriginalLayout(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                    GuidelineDetailActivity.accessOriginalContainer(GuidelineDetailActivity.this).removeAllViews();
                                    GuidelineDetailActivity.accessOriginalContainer(GuidelineDetailActivity.this).addView(view);
                                    view.setOnClickListener(clicked -> onOriginalClick(original, clicked));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    GuidelineDetailActivity.accessOriginalLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                                }
                            }
                        });
            }
            updateDownloadButton();
            ArrayList<GuidelineAttachment> attachments = guideline.list_attachment;
            // The first attachment's URL is kept for later download checks.
            if (attachments != null && attachments.size() > 0) {
                firstAttachmentUrl = attachments.get(0).file_url;
            }
            // This holds only when there are two or more attachments.
            if (attachments != null && !attachments.isEmpty() && attachments.size() != 1
                    && attachments.size() > 1) {
                // 除第一个外的其余附件
                ArrayList<GuidelineAttachment> extraAttachments = new ArrayList<>(attachments);
                // The copy is shallow, so the attachments stamped below are the same objects held
                // in guideline.list_attachment. Only the first attachment is left out of the list
                // handed to the offline store.
                extraAttachments.remove(0);
                for (int i = 0; i < extraAttachments.size(); i++) {
                    extraAttachments.get(i).guideline_id = guideline.guideline_id;
                    extraAttachments.get(i).sub_type = guideline.sub_type;
                    extraAttachments.get(i).guideline_sub_id = guideline.guideline_sub_id;
                }
                GuidelineOfflineDb store = offlineStore;
                if (store != null) {
                    store.setAttachments(extraAttachments);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
            branchId = guideline.branch_id;
            branchName = guideline.branch_name;
            // A missing branch name is filled from BranchConstants by branch id.
            if (branchId > 0 && TextUtils.isEmpty(branchName)) {
                branchName = BranchConstants.branchNames.get(branchId);
            }
            // The catalog layout with a single tab is used only when a CMA content id exists and
            // the visit does not come from "guide_ai".
            if (guideline.cma_content_id != 0 && !"guide_ai".equals(source)) {
                // notice_once makes the invite-for-VIP promotion appear at most once per install
                // across both branches. This branch saves it with apply(), which is asynchronous.
                if (!ConfigPreferences.userConfig.getBoolean("notice_once", false)) {
                    vipNoticeView.post(this::updatePromotionMargin);
                    vipNoticeView.showPromotion(getString(R.string.invite_friends_get_vip));
                    vipNoticeLayout.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putBoolean("notice_once", true);
                    editor.apply();
                    countdownTimer.start();
                }
                this.catalogTabLayout.setVisibility(View.VISIBLE);
                List<String> tabs = new ArrayList<>(1);
                tabs.add("\u76ee\u5f55");
                showCatalog(tabs);
                loadCatalog();
            } else {
                if (!ConfigPreferences.userConfig.getBoolean("notice_once", false)) {
                    vipNoticeView.post(this::updatePromotionMarginAgain);
                    vipNoticeView.showPromotion(getString(R.string.invite_friends_get_vip));
                    vipNoticeLayout.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putBoolean("notice_once", true);
                    // commit() writes synchronously here, unlike apply() in the catalog branch.
                    editor.commit();
                    countdownTimer.start();
                }
                initContentTabs();
            }
            if (isFreeGuideline()) {
                // For free guidelines, the complete-profile prompt replaces the bottom actions
                // only while it hasn't been dismissed, the profile flag is 0 and a user id is
                // present.
                if (isProfileNoticeShown) {
                    completeInfoView.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                } else if (ConfigPreferences.userConfig.getInt("is_user_profile_complete", 0) == 0
                        && !TextUtils.isEmpty(AppApplication.getUserId())) {
                    completeInfoView.setVisibility(View.VISIBLE);
                    bottomActionLayout.setVisibility(View.GONE);
                } else {
                    completeInfoView.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                completeInfoView.setVisibility(View.GONE);
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom bar and read buttons are set up even if parsing fails partway through.
        initBottomBar();
        updateReadButtons();
    }

    static View accessGuideView(GuidelineDetailActivity activity) {
        return activity.guideView;
    }

    static void accessDownloadWithCoupon(GuidelineDetailActivity activity, int index) {
        activity.downloadWithCoupon(index);
    }
}
