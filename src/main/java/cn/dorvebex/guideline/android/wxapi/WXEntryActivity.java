/*
 * Receives WeChat SDK callbacks when the app is opened from a WeChat message or returns from a
 * mini program, and sends the user to the matching screen. onCreate and onNewIntent hand each
 * intent to the IWXAPI, which dispatches to onReq or onResp. In onReq the JSON in messageExt picks
 * the target: a check-in opens the task center, and an id of "0" or empty opens main tab 1.
 * Otherwise a share-back record is posted through the injected repository, and the wiki or
 * guideline detail opens whether or not that post succeeds. Opening a detail screen also starts an
 * AppStartTask to report the launch, cancelling the previous one held in statTask. onResp stores a
 * valid mini-program upload result in preferences.
 */
package cn.dorvebex.guideline.android.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import repository.GuidelineRepository;
import app.network.gson.ApiObserver;
import app.util2.AppUtils;
import app.util4.LogUtil;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.quick.jsbridge.bean.QuickBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * 处理微信开放标签跳转与小程序返回
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate before the first handleIntent; onNewIntent reuses it for later intents
     * delivered to this instance.
     */
    private IWXAPI wxApi;
    /**
     * Filled by the inject call in onCreate, which runs before handleIntent, so it is set by the
     * time onReq reaches addShareBackLog.
     */
    @Inject
    GuidelineRepository shareApi;

    /**
     * Posts the share-back record with the current user id, then navigates by type. Both callbacks
     * route the same way, so the outcome of the post never blocks navigation. For example,
     * "disease_wiki" opens the wiki detail, "guideline" opens the guideline detail, and any other
     * type opens main tab 1.
     */
    @SuppressLint("AutoDispose")
    private void addShareBackLog(String type, String id, String title, JSONObject jsonObject) {
        shareApi.addShareBackLog(type, id, 1, title, Integer.valueOf(AppApplication.getUserId()))

                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("微信开放标签", "--> addShareBackLog " + "分享回流统计 onSuccess - s = " + s);

                        // A missing or non-numeric id read by the detail methods lands in the
                        // catch below and falls back to the main tab.
                        try {
                            if (type.equals("disease_wiki")) {
                                intentToWikiDetail(jsonObject);
                            } else if (type.equals("guideline")) {
                                intentToGuidelineDetail(jsonObject);
                            } else {
                                openMainTab();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            LogUtil.logInfo("微信开放标签", "--> addShareBackLog " + "分享回流统计 onSuccess - e = " + e);
                            openMainTab();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("微信开放标签", "--> addShareBackLog " + "分享回流统计 onError - e = " + e);

                        // Same routing as onSuccess, so a failed or unreachable log request still
                        // moves the user on.
                        try {
                            if (type.equals("disease_wiki")) {
                                intentToWikiDetail(jsonObject);
                            } else if (type.equals("guideline")) {
                                intentToGuidelineDetail(jsonObject);
                            } else {
                                openMainTab();
                            }
                        } catch (JSONException | NumberFormatException ex) {
                            LogUtil.logInfo("微信开放标签", "--> addShareBackLog " + "分享回流统计 onError - ex = " + ex);
                            openMainTab();
                        }
                    }
                });
    }

    /**
     * Common fallback for every parse failure. Finishing afterwards keeps this pass-through
     * activity off the back stack.
     */
    private void openMainTab() {
        Intent it = new Intent(WXEntryActivity.this, MainActivity.class);
        it.putExtra("selectIndex", 1);
        startActivity(it);
        finish();
    }

    private void intentToGuidelineDetail(JSONObject json) throws JSONException {

        // This default only feeds the stats report; the intent below re-reads the id with
        // getString, which throws if it is absent.
        String id = "";
        if (json.has("id")) {
            id = json.optString("id");
        }

        // Defaults to 1 when absent, and optInt yields 0 for a non-numeric value. Both map to
        // "guide_guide"; sub_type 2 gives "guide_subguide" and 3 gives "guide_subguide_trans".
        int guidelineSubType = 1;
        if (json.has("sub_type")) {
            guidelineSubType = json.optInt("sub_type");
        }

        String utm_term = "guide_guide";
        if (guidelineSubType == 2) {
            utm_term = "guide_subguide";
        } else if (guidelineSubType == 3) {
            utm_term = "guide_subguide_trans";
        }

        LogUtil.logInfo("微信开放标签", "--> WXEntryActivity intentToGuidelineDetail "
                + "- m站文章启动页wap - utm_term = " + utm_term + " , utm_content = " + id);

        // Keeps at most one tracked report. The execute arguments are medium, term and content, in
        // the order doInBackground reads params.
        if (statTask != null) {
            statTask.cancel(true);
        }
        statTask = new AppStartTask();
        statTask.execute("wap", utm_term, id);

        Intent it = new Intent(WXEntryActivity.this, GuidelineDetailActivity.class);
        // NEW_TASK plus CLEAR_TOP reuses an existing detail instance in the task rather than
        // stacking another one above it.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // getString throws JSONException when "id" is missing, and the caller then opens the main
        // tab. A non-numeric id is caught there as well.
        it.putExtra("guideline_id", Long.parseLong(json.getString("id")));
        it.putExtra("sub_type", guidelineSubType);
        it.putExtra("mlink", true);
        // Optional third-party identifiers are forwarded only when the message carries them.
        if (json.has("user_id")) {
            it.putExtra("third_id", json.getString("user_id"));
        }
        if (json.has("source")) {
            it.putExtra("third_source", json.getString("source"));
        }
        startActivity(it);
        finish();
    }

    /**
     * Reports the launch as "disease_wiki_detail", then opens MainActivity at tab 4 with a
     * QuickBean whose URL carries the wiki id, user token and app version. optString returns ""
     * for a missing id, so no JSONException arises here.
     */
    private void intentToWikiDetail(JSONObject json) throws JSONException {

        if (statTask != null) {
            statTask.cancel(true);
        }
        LogUtil.logInfo("微信开放标签", "--> " + "intentToWikiDetail 跳转到词条详情 "
                + "wap disease_wiki_detail ");
        statTask = new AppStartTask();
        statTask.execute("wap", "disease_wiki_detail", json.optString("id"));

        QuickBean bean = new QuickBean("https://wiki.example/ymt/h5/wiki-detail?wiki_id=" + json.optString("id") + "&token=" + AppApplication.getUserToken() + "&scene=lczn_app" + "&app_version=" + AppUtils.getVersionName(WXEntryActivity.this) + "&app_name=guide_android");
        Intent it = new Intent(WXEntryActivity.this, MainActivity.class);
        it.putExtra("selectIndex", 4);
        it.putExtra("bean", bean);
        startActivity(it);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before handleIntent, because onReq may call addShareBackLog, which
        // needs shareApi.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Dispatches the launching intent's WeChat payload to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Brings the app up through its default launcher activity for the package.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * Holds the most recent report task and is replaced each time a detail screen is opened.
     */
    public AppStartTask statTask;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later WeChat intents here. getIntent is not updated, so only the
        // passed intent is dispatched.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests are handled; any other request type leaves the activity as it
        // is.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage mediaMessage = showReq.message;
            String extInfo = mediaMessage.messageExt;
            LogUtil.logInfo("微信开放标签", "--> " + "onReq - extInfo = " + extInfo);
            try {
                // A null extInfo becomes "", which JSONObject rejects with JSONException, so the
                // user lands on the main tab.
                JSONObject jsonObject = new JSONObject(extInfo == null ? "" : extInfo);
                LogUtil.logInfo("微信开放标签", "--> " + "onReq - jsonObject = " + jsonObject);
                // The type checks run before the id checks, so a "wiki_detail" message with id "0"
                // still takes the wiki path. For example, {"id":"42","title":"x"} posts a
                // guideline log, while a missing title throws and opens the main tab.
                if (jsonObject.has("type") && "checkin".equals(jsonObject.optString("type"))) {
                    startActivity(new Intent(WXEntryActivity.this, GuidelineTaskCenterActivity.class));
                    finish();
                } else if (jsonObject.has("type") && "wiki_detail".equals(jsonObject.optString("type"))) {
                    addShareBackLog("disease_wiki", jsonObject.getString("id"), jsonObject.getString("title"), jsonObject);
                } else if (jsonObject.has("id") && ("0".equals(jsonObject.optString("id")) || jsonObject.optString("id").isEmpty())) {
                    Intent it = new Intent(WXEntryActivity.this, MainActivity.class);
                    it.putExtra("selectIndex", 1);
                    startActivity(it);
                    finish();
                } else {
                    addShareBackLog("guideline", jsonObject.getString("id"), jsonObject.getString("title"), jsonObject);
                }
            } catch (JSONException e) {
                LogUtil.logInfo("微信开放标签", "--> onReq - e = " + e);
                openMainTab();
            }
        }
    }

    /**
     * Reports the app start off the main thread; the response is only logged.
     */
    private class AppStartTask extends AsyncTask<String, Integer, String> {

        private Exception error;

        public AppStartTask() {}

        //可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(String... params) {

            String jsonStr = null;
            try {
                LogUtil.logInfo("启动统计", "--> WXEntryActivity AppStartTask doInBackground ："
                        + "utm_medium = " + params[0] + " , utm_term = " + params[1]
                        + " , utm_content = " + params[2]);
                // Any exception is kept in error, and null is returned, so onPostExecute logs
                // null.
                jsonStr = DorvebexApi.reportAppStart(params[0], params[1], params[2]);
            } catch (Exception e) {
                error = e;
                LogUtil.logInfo("启动统计", "--> WXEntryActivity AppStartTask doInBackground ："
                        + "mException = " + error);

            }
            return jsonStr;
        }

        //doInBackground得到的返回值返回给onPostExecute方法
        @Override
        protected void onPostExecute(String jsonStr) {

            // AsyncTask skips this for a cancelled task, so a report replaced through
            // statTask.cancel logs nothing here.
            LogUtil.logInfo("启动统计", "--> WXEntryActivity "
                    + "AppStartTask onPostExecute - jsonStr = " + jsonStr);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only mini-program launch responses are handled; every other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extData = launchMiniProResp.extMsg;
            // 检查 extMsg 是否为空
            if (!TextUtils.isEmpty(extData)) {
                try {
                    JSONObject extJson = new JSONObject(extData);
                    // 验证场景值和协议版本号
                    String scene = extJson.optString("scene");
                    int protocolVersion = extJson.optInt("protocolVersion", -1);
                    String from = extJson.optString("from");
                    JSONArray filesArray = extJson.optJSONArray("files");
                    // For example,
                    // {"scene":"medseeker_upload","protocolVersion":1,"files":[{"name":"a.pdf"}]}
                    // passes, while a missing protocolVersion reads as -1 and fails.
                    boolean isValid = TextUtils.equals("medseeker_upload", scene)
                            && protocolVersion == 1
                            && filesArray != null
                            && filesArray.length() > 0;
                    if (isValid) {
                        boolean isFileValid = false;
                        for (int i = 0; i < filesArray.length(); i++) {
                            JSONObject fileJson = filesArray.optJSONObject(i);
                            if (fileJson != null) {
                                String fileName = fileJson.optString("name");
                                String fileUrl = fileJson.optString("url");

                                // One entry with a non-empty name or url is enough to accept the
                                // whole result.
                                if (!TextUtils.isEmpty(fileName) || !TextUtils.isEmpty(fileUrl)) {
                                    isFileValid = true;
                                    break;
                                }
                            }
                        }

                        if (isFileValid) {
                            // Initialises the shared config on demand when it has not yet been set
                            // up in this process.
                            if (ConfigPreferences.appConfig == null) {
                                ConfigPreferences.init(AppApplication.instance);
                            }
                            SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
                            // Stores the raw extMsg under a fixed key. commit writes
                            // synchronously, so the value is saved before MainActivity starts.
                            editor.putString("medseeker_wx_upload_result", extData);
                            editor.commit();

                            // Only a result marked as coming from "medseeker_h5" reopens
                            // MainActivity at tab 2 with medseekerRefresh 0; otherwise the
                            // activity just finishes.
                            if (!TextUtils.isEmpty(from) && from.equals("medseeker_h5")) {
                                Intent intent = new Intent(this, MainActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("selectIndex", 2);
                                mBundle.putInt("medseekerRefresh", 0);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                            }

                            finish();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // JSON 解析失败处理
                }
            }
        }
    }
}
