/*
 * Shows one downloadable item by id: reads the id and a reading progress from the launching
 * intent, checks login, fetches the detail JSON in the background and fills the text views from
 * it. parseDetail turns the response into priviTro and a Guideline with a single PDF attachment,
 * and the download, open, favourite and share actions all read those two objects. Download
 * progress arrives through a broadcast receiver that finds the button in downloadViews by the
 * file's download URL. onCreate opens the offline stores and reads the extras before initViews,
 * bindListeners and the first load. onDestroy unregisters the receiver that initViews registered.
 */
package cn.dorvebex.guideline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ad.AdRepository;
import async.QuickLoginUnionCheckTask;
import app.collect.UserRepo;
import app.di.AppComponentHolder;
import model2.Resource;
import repository.GuidelineRepository;
import app.network.gson.ApiObserver;
import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.common.prefs.StorageDirs;
import app.push.BroadcastUtil;
import app.result.Result2;
import com.uber.autodispose.AutoDispose;
import statelayout.RetryCallback;
import statelayout.StateLayoutManager;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.task.FavoriteAddTask;
import app.task.FavoriteCancelTask;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import cn.dorvebex.android.account.activity.UserInfoCompleteActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.base.LoginHandler;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidePriviTroBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.artifex.mupdfdemo.ClinicalPathPDFActivity;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PriviTroDetailActivity extends BaseActivity {
    /**
     * 文章id
     */
    private long priviTroId;
    /**
     * api token
     */
    private String token;

    private LinearLayout downloadLayout;
    /**
     * Built only in parseDetail, from priviTro, and stays null until a detail load succeeds; the
     * download helper, the share dialog and the share log all read it.
     */
    private Guideline guideline;
    private RelativeLayout allLayout;
    private View contentLayout;
    private TextView pubDateText;
    private TextView titleText;
    private TextView authorText;
    private TextView authorLabel;
    private TextView referenceText;
    private TextView contentText;
    private TextView downloadButton;
    /**
     * 分享区域
     */
    private View shareIcon;
    private View shareText;
    /**
     * 收藏区域
     */
    private ImageView favIcon;
    private TextView favText;

    /**
     * Parsed detail, null until parseDetail succeeds; shareClick and fav return early while it is
     * null.
     */
    private GuidePriviTroBean priviTro;

    /**
     * Offline record store that isDownloaded and openPdf query by priviTro.id; it stays null if
     * opening the database threw in onCreate.
     */
    private GuidelineOfflineDb offlineStore;
    /**
     * Second offline store, passed to the file opener; fav shows a network error and stops when it
     * is null.
     */
    private LocalDataStore offlineHelper;
    /**
     * Created in onCreate with offlineStore, so it gets whatever that store holds at that point,
     * null included.
     */
    private PdfDownloadHelper downloadManager;

    AdRepository httpService;
    /**
     * Assigned by the injector in onCreate; addGuideShareLog sends share records through it.
     */
    GuidelineRepository shareLogApi;
    /**
     * Assigned by the injector in onCreate; loadCollectStatus asks it whether the item is already
     * a favourite.
     */
    UserRepo pathApi;
    /**
     * Weak reference handed to the login handler.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Reading progress from the "progress" extra, -1 when the caller used createIntent; it is
     * passed through to the PDF opener.
     */
    private int progress;

    /**
     * Kept so that a second tap cancels a still-running add before a new one starts.
     */
    private FavoriteAddTask collectTask;
    private FavoriteCancelTask uncollectTask;

    private String shareImagePath;

    private String shareUrl;
    /**
     * Mirrors the icon state set by setCollectStatus; fav uses it to choose between add and
     * cancel.
     */
    private boolean collected;
    private TextView profileCompleteText;

    /**
     * Maps a download URL to button slots. downloadPriviTro stores the button under slot 0, and
     * the receiver ignores any URL that is not a key here.
     */
    private Map<String, Map<Integer, TextView>> downloadViews = new HashMap<>();

    /**
     * Switches the rl_content area between its loading, error and content states.
     */
    private StateLayoutManager stateView;
    private View stateContainer;
    private Context context;

    private DownloadReceiver downloadReceiver;

    /**
     * Without a stored token, starts the quick-login check with the device id and returns false,
     * so onCreate skips the first detail load.
     */
    private boolean ensureLoggedIn() {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            String deviceId = DeviceInfo.ConfigLoader.getDeviceId();
            new QuickLoginUnionCheckTask(new LoginHandler(activityRef, deviceId, "road")).execute(deviceId);
            return false;
        }
        return true;
    }

    /**
     * Ids of zero or below, including the -1 default from onCreate, start no request and leave the
     * state view unchanged.
     */
    private void loadDetail() {
        if (priviTroId > 0) {
            // The token is read fresh here rather than from the field, so a load after login uses
            // the new one.
            DetailLoadTask task = new DetailLoadTask(priviTroId, AppApplication.getUserToken());
            task.execute();
        }
    }

    /**
     * Fetches the detail body off the main thread. onPreExecute shows loading, and onPostExecute
     * turns an empty body, a non-empty err_msg or a parse failure into the error state; any other
     * body goes to parseDetail.
     */
    class DetailLoadTask extends AsyncTask<Object, Integer, String> {

        private Long pathId;
        private String token;
        private Exception error;

        public DetailLoadTask(Long id, String token) {
            pathId = id;
            this.token = token;
        }

        @Override
        protected String doInBackground(Object... params) {
            String body = null;
            try {
                body = ApiClient.getPriviTroDetail(pathId, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }

        protected void onPostExecute(String body) {
            if (error != null) {
                showToast(error.getMessage());
                stateView.showError();
            } else {
                if (TextUtils.isEmpty(body)) {
                    stateView.showError();
                } else {
                    try {

                        JSONObject json = new JSONObject(body);
                        // optString gives an empty string when the key is absent, so only a
                        // response such as {"err_msg":"x"} shows the toast "x" and the error
                        // state.
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showShort(errMsg);
                            stateView.showError();
                            return;
                        }
                        parseDetail(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stateView.showError();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stateView.showLoading();
        }
    }

    /**
     * Uses -1 as the progress, the same value onCreate falls back to when the extra is absent.
     */
    public static Intent createIntent(Context context, long articleId) {
        return createIntentWithProgress(context, articleId, -1);
    }

    public static Intent createIntentWithProgress(Context context, long articleId, int progress) {
        Intent intent = new Intent(context, PriviTroDetailActivity.class);
        // Stored as a long; onCreate reads it as a long first and falls back to an int extra.
        intent.putExtra("id", articleId);
        intent.putExtra("progress", progress);
        return intent;
    }

    /**
     * Writes the bundled share icon into the cache directory so the share dialog can point to it
     * by path. An existing file is reused as it is, so the bitmap is only decoded the first time.
     */
    private void saveShareIcon(Context context) {
        try {
            shareImagePath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            File file = new File(shareImagePath);
            if (!file.exists()) {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_icon_gray);
                    String picName = shareImagePath;
                    // The path always ends in ".png", so ext is "PNG" and the PNG branch is the
                    // one taken.
                    String ext = picName.substring(picName.lastIndexOf(".") + 1).toUpperCase();
                    if (ext.contains("PNG")) {
                        pic.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    } else {
                        pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    }
                    fos.flush();
                } catch (Throwable t) {
                    // Removes the partly written file so the next call sees it as missing and
                    // writes it again; the rethrow reaches the outer catch, which only prints it.
                    file.delete();
                    throw t;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True only when an offline record exists for priviTro.id and its download_flag equals 2;
     * parseDetail uses this to choose the button label.
     */
    private boolean isDownloaded() {
        if (priviTro != null) {
            GuidelineOffline off = offlineStore.findByGuidelineId(priviTro.id);
            return off != null && off.download_flag == 2;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void openUserInfoComplete(View view) {
        Intent intent = new Intent(context, UserInfoCompleteActivity.class);
        startActivityForResult(intent, 1000);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only a Success result updates the icon, with its Boolean data; any other Result2 leaves the
     * current state.
     */
    private void onCollectResult(Result2 res) throws Exception {
        if (res instanceof Result2.Success) {
            boolean collect = ((Result2.Success<Boolean>) res).getData();
            setCollectStatus(collect);
        }
    }

    /**
     * Registered in initViews for the download-to-detail action and unregistered in onDestroy.
     * Each broadcast carries the file URL, an error flag, a finish flag and a percentage.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Broadcasts are ignored until downloadPriviTro has registered the button under the
            // attachment's download URL. The "mUrl" extra must equal priviTro.download_url for
            // the button to update.
            if (PriviTroDetailActivity.this.downloadViews.size() > 0) {
                // 更新文件下载进度
                String url = intent.getStringExtra("mUrl");
                if (PriviTroDetailActivity.this.downloadViews.containsKey(url)) {
                    // On error the button goes back to the not-downloaded label and is enabled
                    // again, so tapping it restarts the download.
                    boolean isErr = intent.getBooleanExtra("error", false);
                    int code = intent.getIntExtra("code", 0);
                    if (isErr) {
                        // 显示文件下载异常提示
                        final String errMsg = intent.getStringExtra("msg");
                        showToast(errMsg);
                        Map<Integer, TextView> map = PriviTroDetailActivity.this.downloadViews.get(url);
                        if (map != null) {
                            TextView downloadBtn = map.get(0);
                            if (downloadBtn != null) {
                                downloadBtn.setText("免费阅读");
                                downloadBtn.setEnabled(true);
                                downloadBtn.setBackgroundResource(R.drawable.shape_btn_centerly);
                                downloadBtn.setTextColor(
                                        ContextCompat.getColor(PriviTroDetailActivity.this.context, R.color.main_color));
                            }
                        }
                        LogUtil.logDebug("download err", errMsg + ":" + code);
                    } else {
                        String key = url;
                        if (PriviTroDetailActivity.this.downloadViews.get(key) == null ||
                                PriviTroDetailActivity.this.downloadViews.get(key).entrySet() == null) {
                            return;
                        }
                        Iterator<Map.Entry<Integer, TextView>> iter =
                                PriviTroDetailActivity.this.downloadViews.get(key).entrySet().iterator();
                        // Only the first entry is used. downloadPriviTro always stores a single
                        // entry under key 0.
                        if (iter.hasNext()) {

                            Map.Entry<Integer, TextView> entry = iter.next();
                            Integer group = entry.getKey();
                            TextView downloadBtn = entry.getValue();
                            if (downloadBtn == null) {
                                return;
                            }
                            // The button stays disabled while progress arrives, so onDownloadClick
                            // cannot start a second download of the same file.
                            downloadBtn.setEnabled(false);
                            // finish 0 means still in progress, and "key" holds the percentage: a
                            // key of 42 shows "42%".
                            int isfinish = intent.getIntExtra("finish", 0);
                            int streamProgress = intent.getIntExtra("key", 0);
                            if (isfinish == 0) {
                                String sbStr = String.format(Locale.CHINA, "%d%%",
                                        streamProgress);
                                downloadBtn.setBackgroundResource(R.drawable.shape_btn_centerly);
                                downloadBtn.setTextColor(ContextCompat.getColor(
                                        PriviTroDetailActivity.this.context, R.color.main_color));
                                downloadBtn.setText(sbStr);
                                downloadBtn.setEnabled(false);

                            } else {
                                // Finished: the button gets the downloaded label, which
                                // onDownloadClick maps to openPdf. parseDetail always builds
                                // exactly one attachment, so the size check passes whenever
                                // guideline is set and the PDF opens straight away.
                                downloadBtn.setEnabled(true);
                                if (PriviTroDetailActivity.this.offlineStore != null &&
                                        PriviTroDetailActivity.this.offlineHelper != null) {
                                    downloadBtn.setEnabled(true);
                                    downloadBtn.setText("继续阅读");
                                    downloadBtn.setBackgroundResource(R.drawable.shape_btn_centerly);
                                    downloadBtn.setTextColor(
                                            ContextCompat.getColor(PriviTroDetailActivity.this.context, R.color.main_color));
                                    if (PriviTroDetailActivity.this.offlineStore != null && PriviTroDetailActivity.this.offlineHelper != null &&
                                            PriviTroDetailActivity.this.guideline != null &&
                                            PriviTroDetailActivity.this.guideline.list_attachment != null &&
                                            PriviTroDetailActivity.this.guideline.list_attachment.size() == 1) {
                                        PriviTroDetailActivity.this.openPdf();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when either store is missing or there is no offline record for the item. It
     * needs priviTro to be set. If the opener reports the file unavailable, the callback downloads
     * it again.
     */
    private void openPdf() {
        if (offlineStore != null && offlineHelper != null) {

            GuidelineOffline guidelineOffline = offlineStore.findByGuidelineId(priviTro.id);
            if (guidelineOffline != null) {
                GuidelineUtil.openGuidelineFileInternal(context, progress, "clinicalway", offlineHelper,
                        guidelineOffline, "", new GuidelineUtil.FileUnavailableCallback() {
                            @Override
                            public void onUnavailable() {
                                downloadPriviTro();
                            }
                        }, ClinicalPathPDFActivity.class, 0, "");
            }
        }
    }

    /**
     * Uses the current user id and priviTro.id, so it must run after parseDetail sets priviTro.
     * AutoDispose ties the subscription to this activity's lifecycle, and errors are only printed,
     * leaving the icon as it was.
     */
    private void loadCollectStatus() {
        pathApi.checkClinicalWayCollected(AppApplication.getUserId(), priviTro.id)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(res -> this.onCollectResult(res), Throwable::printStackTrace);
    }

    /**
     * 点击分享按钮
     */
    private void shareClick() {
        // Sharing needs the parsed detail with a non-empty title, because the dialog and the share
        // log use guideline.title.
        if (priviTro == null) {
            return;
        }
        if (TextUtils.isEmpty(priviTro.title)) {
            return;
        }
        String url;
        // A fixed address is used for every item; only the share log carries this item's id.
        url = "https://share.example/index.php";
        shareUrl = url;
        showShareDialog(url);
    }

    /**
     * 增加分享日志
     *
     * @param type 分享类型，临床路径为 clinical_pathway
     * @param sub  分享平台，如 wechat：微信好友，wechat_moments：微信朋友圈
     */
    private void addGuideShareLog(String type, String sub) {
        // guideline is built in parseDetail at the same time as priviTro, and shareClick returns
        // while priviTro is null, so the title is set by the time a share is logged.
        shareLogApi.addShareLog(type, priviTroId + "", 0, guideline.title, Integer.valueOf(AppApplication.getUserId()), sub)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("分享回流", TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
                    }
                });
    }

    /**
     * Also runs from openPdf when the file is unavailable. Registering the button under
     * download_url, the same URL parseDetail gave the attachment, is what lets the receiver match
     * progress broadcasts to it; a repeated call replaces the previous entry.
     */
    private void downloadPriviTro() {
        downloadManager.downloadGuidelineChecked(guideline, 2);
        Map<Integer, TextView> map = new HashMap<>();
        map.put(0, downloadButton);
        downloadViews.put(priviTro.download_url, map);
    }

    /**
     * 点击收藏按钮
     */
    private void fav() {

        // Favourites need a token, a parsed detail and the offline store; each missing
        // precondition returns silently, except the store, which shows an error.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (priviTro == null) {
            // 文章详情为空
            return;
        }
        if (offlineHelper == null) {
            // 文章离线库为空
            showToast(NetworkUtils.getErrorMessage());
            return;
        }

        // The icon flips right away, before the task finishes. Both branches use the same type
        // pair 13/1 and priviTro.id, so a cancel targets what an add created.
        if (collected) {
            if (uncollectTask != null) {
                uncollectTask.cancel(true);
            }
            uncollectTask = new FavoriteCancelTask(context, favIcon, 13
                    , priviTro.id, 1);
            uncollectTask.execute();
            setCollectStatus(false);
        } else {
            Resource resource = new Resource();
            resource.mainType = 13;
            resource.subType = 1;
            resource.resourceId = priviTro.id;
            resource.title = priviTro.title;
            if (collectTask != null) {
                collectTask.cancel(true);
            }
            collectTask = new FavoriteAddTask(context, favIcon, resource);
            collectTask.execute();
            setCollectStatus(true);
        }
    }

    /**
     * Updates only the field and the icon; no request is made from here.
     */
    private void setCollectStatus(boolean isCollect) {
        collected = isCollect;
        if (!isCollect) {
            favIcon.setImageResource(R.mipmap.ic_fav_normal);
        } else {
            favIcon.setImageResource(R.mipmap.ic_fav_checked);
        }
    }

    /**
     * The button text doubles as its state. The not-downloaded label downloads, but only with a
     * token; the downloaded label opens the file; a percentage label matches neither, so taps
     * during a download do nothing.
     */
    public void onDownloadClick() {
        if ("免费阅读".equals(downloadButton.getText()) && TextUtils.isEmpty(token)) return;
        if ("免费阅读".equals(downloadButton.getText())) {
            downloadPriviTro();
        } else if ("继续阅读".equals(downloadButton.getText())) {
            openPdf();
        }
    }

    /**
     * Must run after initViews, which assigns every view used here. The share icon and text both
     * lead to shareClick, and the favourite icon and text both lead to fav.
     */
    public void bindListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                onDownloadClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        favIcon.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                fav();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        favText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                fav();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        profileCompleteText.setOnClickListener((view)->openUserInfoComplete(view));
    }

    /**
     * The download button starts disabled and only parseDetail or a download callback enables it,
     * so no action runs before the detail is known.
     */
    public void initViews() {
        setHeaderTitle("临床路径详情");
        setHeaderBack();

        contentLayout = findViewById(R.id.ll_guideline_content);
        allLayout = findViewById(R.id.ll_guideline_all);

        titleText = findViewById(R.id.tv_artical_title);
        pubDateText = findViewById(R.id.tv_pub_date);
        downloadLayout = findViewById(R.id.ll_guideline_download);

        authorLabel = findViewById(R.id.tv_label_author);
        authorText = findViewById(R.id.tv_author);

        referenceText = findViewById(R.id.tv_reference);

        contentText = findViewById(R.id.tv_guideline_content);
        downloadButton = findViewById(R.id.tv_clinic_download);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);

        shareIcon = findViewById(R.id.ic_image_share);
        shareText = findViewById(R.id.tv_clinic_share);

        favIcon = findViewById(R.id.ic_image_fav);
        favText = findViewById(R.id.tv_clinic_fav);
        profileCompleteText = findViewById(R.id.tv_clinic_complete_info);

        downloadReceiver = new DownloadReceiver();
        // Registered here; onDestroy unregisters the same instance.
        BroadcastUtil.registerReceiver(context, downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
    }

    /**
     * Parses the detail response, fills the text views and builds the Guideline the download and
     * share code use. Empty fields keep the layout's default text. Any exception, including "data"
     * not being an object, prints it and shows the error state.
     */
    public void parseDetail(JSONObject json) {
        if (json != null) {
            try {
                allLayout.setVisibility(View.VISIBLE);
                Object obj = json.opt("data");
                // A response of "data": false means no detail, so the error state is shown before
                // anything is parsed.
                if (obj instanceof Boolean) {
                    if (!(boolean) obj) {
                        stateView.showError();
                        return;
                    }
                }
                // Shown before parsing starts; the catch below switches back to error if parsing
                // then fails.
                stateView.showContent();
                JSONObject dataobj = json.getJSONObject("data");
                priviTro = new GuidePriviTroBean(dataobj);
                if (!TextUtils.isEmpty(priviTro.title)) {
                    titleText.setText(priviTro.title);
                }
                if (!TextUtils.isEmpty(priviTro.publisher)) {
                    authorText.setText(priviTro.publisher);
                }
                if (!TextUtils.isEmpty(priviTro.description)) {
                    contentText.setText(priviTro.description);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(priviTro.publish_date)) {
                    pubDateText.setText(priviTro.publish_date);
                }
                // Wraps the item in a Guideline holding one attachment whose URL is download_url,
                // so the PDF download helper can handle it and the receiver can match its
                // broadcasts.
                guideline = new Guideline();
                // 指南名称
                guideline.title = priviTro.title;
                GuidelineAttachment attachment = new GuidelineAttachment();
                // 文件名称
                attachment.file_name = priviTro.title + ".pdf";
                // 文件url
                attachment.file_url = priviTro.download_url;
                ArrayList<GuidelineAttachment> list = new ArrayList<>();
                list.add(attachment);
                guideline.list_attachment = list;
                guideline.guideline_id = priviTro.id;
                guideline.author = priviTro.publisher;
                // The label decides what a tap does in onDownloadClick, so it has to follow the
                // offline record.
                if (isDownloaded()) {

                    downloadButton.setText("继续阅读");
                } else {
                    downloadButton.setText("免费阅读");
                }
                // Called after priviTro is set, which loadCollectStatus needs for the id.
                loadCollectStatus();
                downloadButton.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                stateView.showError();
            }
        }
    }

    /**
     * Saves the icon first so imagePath points to a written file. The dialog offers two platforms
     * and uses the guideline's title, with content as the text when it is set and the title
     * otherwise.
     */
    public void showShareDialog(String shareUrl) {
        saveShareIcon(context);
        List<Platform> platforms = new ArrayList<>(2);
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));

        CustomizedShareDialog dialog = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(platforms)
                .imagePath(shareImagePath)
                .title(guideline.title)
                .titleUrl(shareUrl)
                .url(shareUrl)
                .text(guideline.content == null ? guideline.title : guideline.content)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam param, Platform
                            platform, CustomizedShareDialog dialog) {
                        // 点击分享平台回调 , tag 为分享平台名称
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + param + " , platform = " + platform);
                        // Turns the platform tag into the log's sub value: "WechatMoments" becomes
                        // "wechat_moments", and any other tag is lowercased, so "Wechat" becomes
                        // "wechat".
                        String sub = "WechatMoments".equals(platform.getTag()) ? "wechat_moments" : platform.getTag().toLowerCase();
                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(shareUrl);
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + urlShareParam.toString());
                        // The builder holds only shareUrl, so both URLs are set back to the same
                        // address the dialog was built with.
                        param.titleUrl = urlShareParam.toString();
                        param.url = urlShareParam.toString();
                        dialog.share(param, platform);
                        // The dialog is dismissed and the share is logged right after it is handed
                        // to the platform, whatever the platform reports later.
                        dialog.dismiss();
                        // 记录分享统计日志
                        addGuideShareLog("clinical_pathway", sub);
                    }
                })
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        showToast("分享成功");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        showToast("取消分享");
                    }
                })
                .show();
        // Run after show(): clears the window background, anchors the dialog to the bottom and
        // stretches it to the full display width.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == RESULT_OK) {
            token = AppApplication.getUserToken();
            loadDetail();
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (ConfigPreferences.userConfig.getInt("is_user_profile_complete", 0) == 0) { // 资料未完善
                downloadButton.setVisibility(View.GONE);
                profileCompleteText.setVisibility(View.VISIBLE);
            } else {
                profileCompleteText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        context = this;
        setContentView(R.layout.clinic_path_detail);
        activityRef = new WeakReference<>(this);
        stateContainer = findViewById(R.id.rl_content);
        stateView = StateLayoutManager.create(stateContainer, new RetryCallback() {
            @Override
            public void setRetryEvent(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        loadDetail();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public void setEmptyEvent(View view) {
            }
        });
        stateView.showContent();
        try {
            // Failures are only printed and leave the stores null. fav, openPdf and the receiver
            // check for null before using them.
            offlineStore = DbManager.getUserGuidelineDatabase(getApplicationContext());
            offlineHelper = DbManager.getGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent() != null) {
            // Falls back to an int "id" extra when no long one was given. If neither exists the id
            // stays -1 and loadDetail does nothing.
            priviTroId = getIntent().getLongExtra("id", -1);
            progress = getIntent().getIntExtra("progress", -1);
            if (priviTroId == -1) {
                priviTroId = getIntent().getIntExtra("id", -1);
            }
        }
        this.token = AppApplication.getUserToken();
        initViews();
        bindListeners();
        // The helper's callbacks only enable or relabel the download button, or show a toast when
        // the file is missing; progress comes through the receiver instead.
        downloadManager = new PdfDownloadHelper(context, offlineStore, new DownloadListener() {
            @Override
            public void fileIsNull() {
                showToast("指南文件不存在");
            }

            @Override
            public void openPdf(String path) {
                downloadButton.setEnabled(true);
            }

            @Override
            public void setTextviewDownloaded() {
                downloadButton.setText("继续阅读");
            }

            @Override
            public void setTextviewEnable() {
                downloadButton.setEnabled(true);
            }
        });
        if (ensureLoggedIn()) {
           loadDetail();
        }
        // With the profile flag at 0 (the default when unset), the download button is replaced by
        // the profile-complete link; onActivityResult for request 1000 reverses this once the flag
        // changes.
        if (ConfigPreferences.userConfig.getInt("is_user_profile_complete", 0) == 0) { // 资料未完善
            downloadButton.setVisibility(View.GONE);
            profileCompleteText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(context, downloadReceiver);
    }
}
