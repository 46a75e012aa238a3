package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideApplyInfo;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.DialogHelper;
import app.util4.LogUtil;
import app.util4.UserManager;

/**
 * Guideline detail screen. Its AsyncTasks cover applying for free use, checking apply status, the
 * share quota and invite flow, and profile completeness. Each of these tasks, except
 * DetailLoadTask, shows busy progress in onPreExecute and dismisses it first thing in
 * onPostExecute, which runs on the UI thread.
 */
public class GuidelineDetailActivity extends BaseActivity {

    private DetailLoadTask mTaskListGuide;
    private Handler mHandler;
    private String mShareUrl;
    private String mShareTitle;
    private androidx.activity.h_2 onBackPressedCallback;
    private boolean appraiseDialogShown;
    private TextView userNameTextView;
    private TextView authTextView;
    private TextView userJobTitleTextView;
    private Dialog appraiseDialog;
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
    UserManager couponService;
    cn.dorvebex.android.api.GuideRepository apiService;
    private View mBtnDownload;
    /**
     * Stays true until the first resume has been handled.
     */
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
            // The timestamp is in whole seconds and is taken when the task is built, not when it
            // runs. For example, 1234567 ms becomes "1234".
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
                GuideApplyInfo mApplyInfo = strToGuideApplyInfo(GuidelineDetailActivity.this, result);
                // After a successful apply, isApply is passed as a fixed 1. ApplyStatusTask passes
                // the server's isApply value instead.
                addDirectoryRow(GuidelineDetailActivity.this, 1, mApplyInfo.status,mApplyInfo.totalNum,mApplyInfo.num);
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
                    // The remaining free quota is totalNum minus num. For example, 5 minus 3
                    // leaves 2. loadDiseaseRange runs only when some quota is left. Type 2 never
                    // reaches here, because it only shows the notice dialog.
                    int total = mApplyInfo.totalNum - mApplyInfo.num;
                    if(total > 0)  loadDiseaseRange(GuidelineDetailActivity.this, mApplyInfo.totalNum,mApplyInfo.num);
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
        private String type;
        private String guide_platform;
        private String unix_time;
        private String key;
        private String http_guide_source;
        private Exception e;

        ApplyStatusTask(Long mGuideLindID, int mType){
            this.guideline_id       = String.valueOf(mGuideLindID);
            // Unlike ApplyTask, the type is sent as a string here.
            this.type               = String.valueOf(mType);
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

                GuideApplyInfo mApplyInfo = strToGuideApplyInfo(GuidelineDetailActivity.this, result);
                addDirectoryRow(GuidelineDetailActivity.this, mApplyInfo.isApply, mApplyInfo.status,mApplyInfo.totalNum,mApplyInfo.num);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's free-share quota and offers either a share dialog or an exhausted notice.
     * A non-empty err_msg or a missing data object ends it silently.
     */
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
                // Any non-empty err_msg stops processing without a message to the user.
                if(!TextUtils.isEmpty(err_msg)) {
                    return;
                }
                int total = 0;
                if (json.optJSONObject("data") != null) {
                    int numbers = json.optJSONObject("data").optInt("numbers");
                    int totals = json.optJSONObject("data").optInt("totals");
                    // Remaining shares equal totals minus numbers. With totals 3 and numbers 1,
                    // two shares are left, and the message is formatted with (2, 3). Zero or a
                    // negative result shows the exhausted dialog and records an analytics event.
                    total = totals - numbers;
                    if(total > 0){
                        String msg = String.format(getResources().getString(R.string.guideline_vip_free_share), total, totals);
                        setAppraiseDialog(GuidelineDetailActivity.this,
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
                        // This loading dialog stays up while the share confirmation is pending.
                        // shareOnClick dismisses it when the user confirms.
                        getLoadingDialog(GuidelineDetailActivity.this).show();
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
                        AnalyticsEvents.trackEvent(AnalyticsEvents.GUIDE_DETAIL_FREE_EXHAUSTED_CLICK, "G-指南详情-请好友免费看-分享次数用尽弹窗展示");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SensorsDataInstrumented
        private void shareOnClick(View view) {
            //1收集邀请码
            setOfflineSaveTask(GuidelineDetailActivity.this, new ChunkLoadTask());
            getRelevantTopicsTask(GuidelineDetailActivity.this).execute();
            getLoadingDialog(GuidelineDetailActivity.this).dismiss();
            // 神策统计埋点
            Map<String,Object> properties = new HashMap<>();
            String title = getGuideline(GuidelineDetailActivity.this).title;
            properties.put("title", title);
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.GUIDE_DETAIL_FREE_CONFIRM_CLICK,"G-指南详情-请好友免费看-确定分享点击", properties);
            // Reports the click to Sensors Analytics auto-track after this handler's own work has
            // run.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Requests an invite id for the current guideline and sub_type. The guideline is read through
     * getGuideline from the background thread.
     */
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
                // Without a data object, no AppraiseTask is created and the share flow stops here
                // silently.
                if (json.optJSONObject("data") != null) {
                    String invite_id = json.optJSONObject("data").optString("invite_id");
                    setAppraiseTask(GuidelineDetailActivity.this, new AppraiseTask(invite_id));
                    getReviewTask(GuidelineDetailActivity.this).execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the invite id and, on success, shows it to the user through showMessage.
     */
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
                // The invite message is shown only when the submit response has an empty err_msg.
                // Any other response ends the flow without feedback.
                showMessage(GuidelineDetailActivity.this, inviteId);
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
                    // The profile counts as complete only when is_complete is exactly "Y", and the
                    // check is case-sensitive. A missing field gives an empty string, which is
                    // stored as 0.
                    int done = json_data.optString("is_complete").equals("Y") ? 1 : 0;
                    // 用户资料信息是否完善
                    SharedPreferences cfgUser = ConfigPreferences.userConfig;
                    SharedPreferences.Editor mUserEditor = cfgUser.edit();
                    mUserEditor.putInt("is_user_profile_complete", done);
                    // apply() writes to disk asynchronously. The in-memory value is readable at
                    // once.
                    mUserEditor.apply();
                }

            } catch (Exception e) {
            }
        }
    }

    class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sensors Analytics push tracking is notified before the broadcast is filtered, so
            // every broadcast is reported, including ones ignored below.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String purl = intent.getStringExtra("mUrl");

            // Only broadcasts for this screen's PDF are handled. A missing mUrl, or a URL that
            // differs from getPdfUrl, is ignored, so progress from other downloads never changes
            // this page's buttons.
            if(purl == null || !purl.equals(getPdfUrl(GuidelineDetailActivity.this))) {
                return;
            }
            boolean error       = intent.getBooleanExtra("error", false);
            int errorCode       = intent.getIntExtra("code", 0);
            int finish          = intent.getIntExtra("finish", 0);
            int increase        = intent.getIntExtra("key", 0);

            if(error) {
                String msg = intent.getStringExtra("msg");

                // Error codes 55001 and 55002 go to their own handlers. Any other code only shows
                // the broadcast's msg as a toast.
                if(errorCode == 55001){
                    openPdf3(GuidelineDetailActivity.this, msg, "", "", "");
                } else if(errorCode == 55002){
                    applyQ7(GuidelineDetailActivity.this, msg);
                } else {
                    showToast(msg);
                }
                // After an error, the action button is reset to its idle label and style. The
                // label and style depend on VIP status, and the text colour is then set the same
                // for both cases.
                if(getActionTextView(GuidelineDetailActivity.this) != null) {
                    if (isVipUser(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }
                    getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                }

                LogUtil.logDebug("download err", msg + ":" + errorCode);
            } else {

                // A finish value of 0 means the download is still running. The "key" extra is
                // shown as a percentage, so 42 becomes "42%". The button stays disabled until a
                // finished or error broadcast arrives, which blocks repeated taps.
                if (finish == 0) {
                    if (isVipUser(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }
                    getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.white));
                    getActionTextView(GuidelineDetailActivity.this).setText(String.format(Locale.CHINA, "%d%%", increase));
                    // The action button is disabled while the download is in progress.
                    getActionTextView(GuidelineDetailActivity.this).setEnabled(false);
                }else {
                    getActionTextView(GuidelineDetailActivity.this).setEnabled(true);

                    GuidelineOfflineDb mGuidelineOfflineDb = getOfflineStore(GuidelineDetailActivity.this);
                    LocalDataStore mShareHelper = getShareHelper(GuidelineDetailActivity.this);

                    // If either store is missing, the action button has already been re-enabled
                    // above, but the restyling and auto-open below are skipped.
                    if(mGuidelineOfflineDb == null
                            || mShareHelper == null){
                        return;
                    }

                    if (isVipUser(GuidelineDetailActivity.this)) {
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setText("免费阅读指南");
                        getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_centerly);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    } else {
                        getActionTextView(GuidelineDetailActivity.this).setEnabled(true);
                        getActionTextView(GuidelineDetailActivity.this).setText("阅读VIP指南");
                        getActionTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.main_color));
                        getActionTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_btn_vip_down);
                        getAiTextView(GuidelineDetailActivity.this).setBackgroundResource(R.drawable.shape_bg_btn_ai);
                        getAiTextView(GuidelineDetailActivity.this).setTextColor(ContextCompat.getColor(getHostActivity(GuidelineDetailActivity.this), R.color.c_E1BD8B));
                    }

                    // 下载完成后自动打开对应的附件
                    if(mGuidelineOfflineDb != null
                            && mShareHelper != null
                            && getGuideline(GuidelineDetailActivity.this) != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment.size() == 1){
                        // With exactly one attachment, that attachment is opened automatically
                        // after the download. Zero attachments, or a null list, opens nothing.
                        setAutoDownload(GuidelineDetailActivity.this, true);
                        callDownloadAttachment(GuidelineDetailActivity.this, getGuideline(GuidelineDetailActivity.this).list_attachment.get(0), getPageNum(GuidelineDetailActivity.this));
                    } else if(mGuidelineOfflineDb != null
                            && mShareHelper != null
                            && getGuideline(GuidelineDetailActivity.this) != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment != null
                            && getGuideline(GuidelineDetailActivity.this).list_attachment.size() > 1) {
                        SharedPreferences mPdfConfig  = ConfigPreferences.pdfConfig;
                        // With several attachments, the index saved under pdf_attachment_index
                        // picks the attachment to open, defaulting to 0. The key is removed right
                        // after it is read, so a later download falls back to 0 instead of reusing
                        // the old choice.
                        int clicked_position = mPdfConfig.getInt("pdf_attachment_index",0);
                        setClickedPosition(GuidelineDetailActivity.this, clicked_position);
                        SharedPreferences.Editor pdfEditor = ConfigPreferences.pdfConfig.edit();
                        pdfEditor.remove("pdf_attachment_index");
                        pdfEditor.apply();
                        setAutoDownload(GuidelineDetailActivity.this, true);
                        callDownloadAttachment(GuidelineDetailActivity.this, getGuideline(GuidelineDetailActivity.this).list_attachment.get(clicked_position), getPageNum(GuidelineDetailActivity.this));
                    }
                }

            }
        }

    }

    /**
     * Reacts only to the VIP payment success action. It saves the reading record from the saved
     * time, start time and current page.
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if ("cn.dorvebex.vip.pay.success".equals(action)) {
                doSaveRecord(GuidelineDetailActivity.this, getSavedTime(GuidelineDetailActivity.this), getStartTime(GuidelineDetailActivity.this), getCurrentPage(GuidelineDetailActivity.this));
            }
        }
    }
}
