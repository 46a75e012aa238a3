package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAuthor;
import cn.dorvebex.view.RecentReadPdfView;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.storage.LocalDataStore;
import app.util4.LogUtil;
import async.LogoutOnErrorTask;
import vipstatus.VipManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidelineDetailActivity extends BaseActivity {

    private int subType = 1;
    private String fromSource;  //来源
    private String miniProgramPath = "/pages/index/index?url=/pages/detail/detail-guideId.";
    private boolean autoDownload = true;
    private String shareUrl;
    private boolean buyChecked = false;
    private long guidelineId;
    private long guidelineSubId;
    private Guideline guideline;
    private Activity hostActivity;
    /**
     * This selects the attachment whose file_id is passed to the CMA reader; 0 means the first.
     */
    private int attachmentIndex = 0;
    private Content dramelorContent; // 中华医学会图文对象
    private Runnable pendingRunnable;
    private TextView actionTextView;
    private LinearLayout aiDownloadLayout;
    private Dialog promptDialog;
    private String appraiseLogId;
    private Dialog emailAuthDialog;
    private String shareImagePath;
    private String actionType;
    private LocalDataStore dataStore;
    private TextView hintTextView;
    private ListView attachmentListView;
    private TextView completeInfoView;
    GuideRepository guideRepository;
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

                // Only the first item of the result is kept.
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
        if (canAccessGuideline()) {
            // dramelorContent is set asynchronously by loadDramelorContent. While it is still null,
            // reading falls back to the PDF or purchase path used for guidelines without a CMA id.
            if (dramelorContent != null) {
                new LogoutOnErrorTask(guidelineId, subType, "cma").execute();
                LogUtil.logInfo("最近阅读", "--> 指南详情页 startCmaRead -1-");
                // These keys mirror the intent extras below, so a key added or renamed here must
                // change in both places. apply() updates the in-memory preferences at once and
                // writes to disk later, so readers in this process see the values before the
                // activity starts.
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
                editor.putBoolean("fee", isFreeGuideline());
                editor.putBoolean("payed", hasDownloadFlag());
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
                intent.putExtra("fee", isFreeGuideline());
                intent.putExtra("payed", hasDownloadFlag());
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
                // The event type depends on the button label matching one of these two strings
                // exactly. This event follows the "open" event already sent on entry.
                if ("免费阅读指南".contentEquals(actionTextView.getText()) || "阅读VIP指南".contentEquals(actionTextView.getText())) {
                    trackDownloadEvent("download");
                } else {
                    trackDownloadEvent("open");
                }
                if (canAccessGuideline()) {
                    onPdfClicked();
                } else {
                    checkGuidelinePurchase();
                }
            }
        } else {
            checkGuidelinePurchase();
        }
    }

    /**
     * Static accessors let callbacks and helper classes reach private members of a given instance.
     */
    static Dialog getPromptDialog(GuidelineDetailActivity activity) {
        return activity.promptDialog;
    }

    static TextView getActionTextView(GuidelineDetailActivity activity) {
        return activity.actionTextView;
    }

    static void callHandleAction(GuidelineDetailActivity activity, String action) {
        activity.handleAction(action);
    }

    private void inviteFriendsToRead() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("location", "overview");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailInviteFriendClick, "G-指南详情-请好友免费看点击", properties);
        GuidelineDetailActivity activity = this;
        // The result is forwarded to onInviteResult on this activity.
        VipManager.getInstance().requestInviteStatus((granted, message) -> activity.onInviteResult(granted, message), this);
    }

    public void readGuideline() {
        // actionType is set before the checks, so it is recorded even when the method returns
        // early.
        actionType = "guide_read";
        if (guideline == null) {
            return;
        }
        // When not logged in, the method returns without any feedback here.
        if (!isLogin()) {
            return;
        }
        // A non-zero cma_content_id sends reading to the CMA reader; zero uses the PDF flow.
        if (guideline.cma_content_id != 0) {
            openCmaRead();
        } else {
            if ("免费阅读指南".contentEquals(actionTextView.getText()) || "阅读VIP指南".contentEquals(actionTextView.getText())) {
                trackDownloadEvent("download");
            } else {
                trackDownloadEvent("open");
            }
            if (canAccessGuideline()) {
                onPdfClicked();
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
        // The first-use flag is stored as "N" before the dialog closes and the mail screen opens.
        isGuideAuthorizedEditor.putString("IS_FRIST_GUIDE_AGREE_SEND_EMAIL","N").apply();
        emailAuthDialog.dismiss();
        openSendMail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String userId;

    //显示分享弹出框
    public void showShareDialog(String url) {
        // The path ends in "detail-guideId.", so the id joins it directly. A positive
        // guideline_sub_id wins over id; with sub id 0, id 123 and subType 1 this adds
        // "123-subType.1-index.0-share_userid.…".
        miniProgramPath += (guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.id);
        miniProgramPath += "-subType."+getSubType();
        // The share time is in whole seconds: 1700000000123 ms becomes 1700000000.
        miniProgramPath += "-index.0-share_userid."+AppApplication.getUserId()+"-share_resource.app-share_app_name.guide_android-share_datetime."+System.currentTimeMillis()/1000;

        initShareImagePath();

        List<Platform> platforms = new ArrayList<>(2);
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));

        String subStr = guideline.content.length() > 40 ? guideline.content.substring(0, 40) : guideline.content;

        // 分享上报
        addShare();
        // A non-empty appraiseLogId replaces the summary; otherwise the text is the first 40
        // characters of content.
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
                        // The "WechatMoments" tag maps to "wechat_moments". Any other tag is
                        // lowercased, so "Wechat" becomes "wechat".
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareWay = "wechat_moments";
                        } else {
                            shareWay = platform.getTag().toLowerCase();
                        }
                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(url);
                        // An empty url gets no tracking parameters and is shared as it is.
                        // Otherwise the parameters are joined with "&" when the url already has a
                        // query and with "?" when it has none.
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
                        // The path is rebuilt on each click from the field plus "-share_way.", so
                        // the field itself keeps no channel suffix.
                        shareParam.wxPath = GuidelineDetailActivity.getMiniProgramPath(GuidelineDetailActivity.this) + "-share_way." + shareWay;
                        shareDialog.share(shareParam, platform);
                        shareDialog.dismiss();
                        GuidelineDetailActivity.setCategoryShown(GuidelineDetailActivity.this, true);
                        GuidelineDetailActivity.trackSharePlatform(GuidelineDetailActivity.this, shareWay);
                    }
                })
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        showToast("分享成功");

                        String channel = "wechat";
                        // Only two platforms are offered, so any name other than "Wechat" is
                        // reported as "moments".
                        if (platform.getName().equals("Wechat")) {
                            channel = "wechat";
                        } else {
                            channel = "moments";
                        }

                        Map<String,Object> params = new HashMap<>();
                        params.put("case_type", channel);
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationShareClick,"G-指南详情-指南上架-分享路径点击", params);

                        GuidelineDetailActivity.reloadData(GuidelineDetailActivity.this);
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
            // Requests 0 and 12 save the record only on RESULT_OK. userId is refreshed from the
            // token first.
            case 12: {
                if (resultCode == Activity.RESULT_OK) {
                    userId = AppApplication.getUserToken();
                    saveRecord(guidelineId, guidelineSubId, subType);
                }
                break;
            }
            // The read buttons are refreshed whatever the result code.
            case 1001: {
                updateReadButtons();
                break;
            }
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sharedPreferences = ConfigPreferences.userConfig;
                    int isUserProfileComplete = sharedPreferences.getInt("is_user_profile_complete", 0);
                    // The complete-info prompt is hidden when the profile flag is non-zero or no
                    // one is logged in. Otherwise it replaces the AI download area.
                    if (isUserProfileComplete != 0 || TextUtils.isEmpty(AppApplication.getUserToken())) {
                        completeInfoView.setVisibility(View.GONE);
                        aiDownloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        completeInfoView.setVisibility(View.VISIBLE);
                        aiDownloadLayout.setVisibility(View.GONE);
                    }
                }
                // The record is saved for request 1000 whatever the result code. This is the last
                // case, so it needs no break.
                saveRecord(guidelineId, guidelineSubId, subType);
            }
        }
    }

    @SensorsDataInstrumented
    private void openAuthorGuidelines(ArrayList  authorList , View v) {
        AnalyticsEvents.trackEvent("guide_detail_author_click", "G-指南详情-制定者点击");
        Bundle bundle = new Bundle();
        // Only the first author is used. A missing list or a null id yields publisher_id "0", and
        // a null name yields "".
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
        // classify goes in before the shared params, so a "classify" key from buildTrackingParams
        // would replace it.
        properties.put("classify", classify);
        properties.putAll(buildTrackingParams());
        AnalyticsEvents.trackEventWithParams("guide_detail_download", "G-指南详情-下载", properties);
    }
}
