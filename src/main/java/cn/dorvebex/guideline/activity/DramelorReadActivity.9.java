package cn.dorvebex.guideline.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Content;
import java.util.HashMap;
import java.util.Map;
import model2.UserProfile;
import org.json.JSONObject;

public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener{
    private ZhHtmlView htmlView;
    private ZhPdfView pdfView;
    private int appraiseScore;
    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private Content content;

    private boolean canAppraise;
    private TextView fontSizeView;
    private int podcastSubType;
    private ImageView arrowUpIcon;
    private boolean dialogShown;
    private boolean fullScreen;
    private boolean stateFlag;
    CountDownTimer countDownTimer;

    /**
     * Loads the user's profile, stores email, name and nick, then builds the share text from the
     * guide code or PDF path and the title.
     */
    class ContentLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;
        private boolean isNetworkConnect = false;

        @Override
        protected String doInBackground(Object... arg0) {
            String temp = null;
            try {
                temp = DorvebexApi.getUserInfo(getContentId(DramelorReadActivity.this), null);
            } catch (Exception e) {
                this.e = e;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            // The offline check comes before the error check, so with no network the user sees the
            // network toast rather than the request's exception message.
            if (!isNetworkConnect){
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (e != null) {
                showToast(e.getMessage());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                UserProfile userProfile = new UserProfile(jsonObject.optJSONObject("data"));
                setUserEmail(DramelorReadActivity.this, userProfile.email);
                setUserName(DramelorReadActivity.this, userProfile.name);

                setUserNick(DramelorReadActivity.this, userProfile.nick);
                // The guide code takes precedence over the PDF path as the prefix. For example,
                // code "G1" and title "T" give "G1发送给您一份临床指南:T". With an empty title, none of the
                // branches sends anything.
                if(!TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& !TextUtils.isEmpty(getGuideCode(DramelorReadActivity.this))&&!TextUtils.isEmpty(getTitle(DramelorReadActivity.this))){
                    sendShareText(DramelorReadActivity.this,getGuideCode(DramelorReadActivity.this)+"发送给您一份临床指南:"+getTitle(DramelorReadActivity.this));

                }else if(!TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& TextUtils.isEmpty(getGuideCode(DramelorReadActivity.this))&&!TextUtils.isEmpty(getTitle(DramelorReadActivity.this))){
                    sendShareText(DramelorReadActivity.this,getPdfPath(DramelorReadActivity.this)+"发送给您一份临床指南:"+getTitle(DramelorReadActivity.this));

                }else if(TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&& !TextUtils.isEmpty(getGuideCode(DramelorReadActivity.this))&&!TextUtils.isEmpty(getTitle(DramelorReadActivity.this))){
                    sendShareText(DramelorReadActivity.this,getGuideCode(DramelorReadActivity.this)+"发送给您一份临床指南:"+getTitle(DramelorReadActivity.this));

                }else if(TextUtils.isEmpty(getPdfPath(DramelorReadActivity.this))&&TextUtils.isEmpty(getGuideCode(DramelorReadActivity.this))&&!TextUtils.isEmpty(getTitle(DramelorReadActivity.this))){
                    sendShareText(DramelorReadActivity.this,getTitle(DramelorReadActivity.this));

                }
                // Only email and nick are written to preferences; name is set on the activity
                // only. Any exception above skips this write.
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                editor.putString("user_email", userProfile.email);
                editor.putString("user_nick", userProfile.nick);
                editor.apply();
            } catch (Exception ex) {
                LogUtil.logInfo("发送邮件","--> UserInfoTask e = "+ex);
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so connectivity is sampled once, before the
         * request starts.
         */
        @Override
        protected void onPreExecute() {
            // network type 0 means no connection
            isNetworkConnect = NetworkUtils.getNetworkType(mContext) != 0;
        }
    }
    /**
     * Fetches the free-share quota and shows either the share-confirm dialog or the
     * quota-exhausted dialog.
     */
    class ContentSyncTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                r = ApiClient.getShareStatus(AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString yields "" when err_msg is absent, so only a non-empty server message
                // aborts, and it does so silently.
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    return;
                }
                if(jsonObject.optJSONObject("data")!=null){
                    // optInt yields 0 for a missing key, so a response without totals falls
                    // through to the exhausted dialog.
                    int number = jsonObject.optJSONObject("data").optInt("numbers");
                    int totals = jsonObject.optJSONObject("data").optInt("totals");
                    // Remaining free shares. For example, totals 5 and numbers 2 give 3, shown
                    // with the total as (3, 5).
                    int sum = totals-number;
                    if(sum>0){
                        String message = String.format(getResources()
                        .getString(R.string.guideline_vip_free_share), sum,totals);
                        View.OnClickListener onClickListener = v -> {
                            // A fresh task per click, because an AsyncTask instance can be
                            // executed only once.
                            setAppraiseTask(DramelorReadActivity.this, new DownloadCheckTask());
                            getAppraiseTask(DramelorReadActivity.this).execute();
                            getPopupDialog(DramelorReadActivity.this).dismiss();

                            Map<String, String> props = new HashMap<>();
                            props.put("title", getTitle(DramelorReadActivity.this));
                            AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeConfirmClick, "G-指南详情-请好友免费看-确定分享点击");
                        };
                        // Stored on the activity so the click listener above can dismiss this same
                        // dialog.
                        setPopupDialog(DramelorReadActivity.this, DialogHelper.createCheckboxNoticeDialog(mContext, null, message,"取消", "确定分享", "bigAndColor","DramelorReadActivity", onClickListener));
                        getPopupDialog(DramelorReadActivity.this).show();
                    }else{
                        String text= getResources().getString(R.string.guideline_vip_free_share_exhaust);
                        DialogHelper.createCheckboxNoticeDialog(mContext, null, text,null, "知道了", null,"DramelorReadActivity", null).show();
                        AnalyticsEvents.trackEvent(AnalyticsEvents.guideDetailFreeExhaustedClick, "G-指南详情-请好友免费看-分享次数用尽弹窗展示");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }
    /**
     * Checks download eligibility for the current time limit and sub type, then continues the
     * invite flow with the returned invite_id.
     */
    class DownloadCheckTask extends AsyncTask<Object, Integer, String> {

        private Exception e;

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                r = ApiClient.checkDownload(AppApplication.getUserToken(),getTimeLimit(DramelorReadActivity.this),getSubType(DramelorReadActivity.this));
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    return;
                }
                if(jsonObject.optJSONObject("data")!=null){
                    // optString yields "" when invite_id is missing, so the next task may receive
                    // an empty id.
                    String inviteId = jsonObject.optJSONObject("data").optString("invite_id");
                    setAdLoadTask(DramelorReadActivity.this, new AdLoadTask(inviteId));
                    getPodcastTask(DramelorReadActivity.this).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }

    /**
     * Submits the invite. Only a response with no err_msg records inviteId through setTitleFrom.
     */
    class AdLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception e;
        private final String inviteId;
        AdLoadTask(String inviteId){
            this.inviteId = inviteId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String r = null;
            try {
                r = ApiClient.submitInvite(AppApplication.getUserToken(),inviteId);
            } catch (Exception e) {
                this.e = e;
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            //关闭进度框
            dismissBusyProgress();
            if (e != null) {
                // 显示错误信息
                showToast(e.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.optString("err_msg");
                if(!TextUtils.isEmpty(msg)){
                    return;
                }
                // Reached only when the response is non-empty, parses as JSON and carries no
                // err_msg.
                setTitleFrom(DramelorReadActivity.this, inviteId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            //显示进度框
            showBusyProgress();
        }
    }


}
