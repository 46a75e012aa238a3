/*
 * Started service that downloads guideline PDFs and reports each download's progress, completion
 * or failure by broadcast to the screen that requested it. onStartCommand stores the guideline
 * record and the requesting source, read from the pdf_download_from preference, under the URL and
 * calls startDownload. startDownload saves the offline record and runs a FileDownloader on a new
 * thread. The downloader is handed DownloadHandler, and the download callback posts messages to
 * that handler on the main thread. The handler picks a broadcast action from the source, renames
 * the finished file, marks it downloaded in the database and drops the per-URL entries. All three
 * broadcast helpers clear the pdf_download_from preference, so callers must write a source before
 * each start.
 */
package cn.dorvebex.guideline.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.GuidelineOffline;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.analytics.PrefKeys;

import app.common.prefs.ConfigPreferences;

import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;

import app.pdfdownload.DownloadCallback;
import app.pdfdownload.FileDownloader;
import app.pdfdownload.PdfStorage;

import app.util4.LogUtil;
import app.util4.ToastUtils;

/**
 * PDF 下载服务
 */
public class PdfDownLoadService extends Service {
    /**
     * The service itself; the handler reads it through the weak reference to send error
     * broadcasts.
     */
    private Context context;
    private DownloadHandler handler;
    /**
     * Left null when opening the user database throws in onCreate.
     */
    private GuidelineOfflineDb guidelineDao;

    /**
     * URL to the record given in the start command. It is written on the main thread and read by
     * the download thread in onSuccess, which is why it is synchronized. The entry is removed
     * after a completion; an error leaves it in place.
     */
    private Map<String, GuidelineOffline> pendingGuidelines = Collections.synchronizedMap(new HashMap<String, GuidelineOffline>());
    /**
     * Source of the latest start command. Progress, finish and error messages set it from the
     * source recorded for their URL before routing, and keep it when none is recorded.
     */
    private String downloadFrom = "pdf_download_from_detail";
    /**
     * Source of each download, keyed by download URL. Used only on the main thread.
     */
    private Map<String, String> downloadSources = new HashMap<>();

    /**
     * URLs with no recorded source, for example after completion removed the entry, fall back to
     * the source of the latest start command.
     */
    private String sourceFor(String url) {
        String from = downloadSources.get(url);
        return from != null ? from : downloadFrom;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;
        // A failure here only shows the exception message as a toast; the service still starts.
        try {
            guidelineDao = DbManager.getUserGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }

        // The handler holds the service only weakly and reaches it through owner.get() for each
        // message.
        handler = new DownloadHandler(new WeakReference<PdfDownLoadService>(this));
    }

    /**
     * Runs on the main thread and dispatches on msg.what: -1000 routed error, -1 toast only, 0
     * total length, 1 progress, 2 completion.
     */
    private static class DownloadHandler extends Handler {
        private WeakReference<PdfDownLoadService> owner;
        int totalLength = 1;

        private DownloadHandler(WeakReference<PdfDownLoadService> owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onError with url, msg and code; routed by the source recorded for that
                // URL.
                case -1000:
                    Bundle errorData = msg.getData();
                    String errorUrl = errorData.getString("url");
                    String errorMsg = errorData.getString("msg");
                    int errorCode = errorData.getInt("code");
                    sendErrorToTarget(owner.get().context, errorUrl, errorMsg, errorCode, owner.get().sourceFor(errorUrl));
                    break;
                // Posted when FileDownloader throws. It shows only a toast, with a default text
                // when the message is empty, and no broadcast reaches the requesting screen.
                case -1:
                    String mErr = (String) msg.obj;
                    if (TextUtils.isEmpty(mErr)) {
                        mErr = "下载失败，请重试";
                    }
                    ToastUtils.showShort(mErr);
                    break;
                // Total length is kept on the handler; it starts at 1.
                case 0:
                    totalLength = msg.getData().getInt("filelength");
                    break;
                // Progress for url_real. The shared downloadFrom is overwritten with that URL's
                // source, so concurrent downloads each reach their own screen.
                case 1:
                    int currentLength = msg.getData().getInt("currentlength");
                    String url_real = msg.getData().getString("url_real");
                    owner.get().downloadFrom = owner.get().sourceFor(url_real);
                    // Each known source string maps to its own broadcast action. Any other value,
                    // including the default detail source, uses the detail action; the same
                    // mapping appears in the completion branch and in sendErrorToTarget.
                    if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_search_file_root")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.file.root.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_search_all_root")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.all.root.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_file_root")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.root.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_file_sub")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.sub.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_home")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.home.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_note_pick")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.note.pick.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_note")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.note.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.BROADCAST", currentLength, url_real);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_directory")) {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.detail.directory.BROADCAST", currentLength, url_real);
                    } else {
                        sendProgressBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.detail.BROADCAST", currentLength, url_real);
                    }

                    break;
                // Completion posted by onSuccess with the record for the URL and the two file
                // names.
                case 2:
                    Bundle data = msg.getData();
                    if (data == null) {
                        break;
                    }
                    String mUrl = data.getString("mUrl");
                    GuidelineOffline mGuidelineOffline = (GuidelineOffline) data.getSerializable("mGuidelineOffline");
                    String file_name = data.getString("file_name");
                    String file_new_name = data.getString("file_new_name");
                    // With no record for this URL, nothing is renamed, stored or broadcast, and
                    // the per-URL entries stay.
                    if (mGuidelineOffline == null) {
                        return;
                    }
                    mGuidelineOffline.file_name = file_name;
                    mGuidelineOffline.file_new_name = file_new_name;
                    if (owner.get() == null) {
                        break;
                    }
                    // Resolved before the entries are removed below, so the finish broadcast still
                    // reaches the right source.
                    owner.get().downloadFrom = owner.get().sourceFor(mUrl);
                    // 将下载得到的文件重命名为指南文件名
                    File f = new File(PdfStorage.getStorageDir() + "/" + file_new_name);
                    // If the downloaded file does not exist, the rename and scan are skipped, but
                    // the row is still marked downloaded and a finish broadcast still goes out.
                    if (f.exists()) {
                        final boolean result;
                        if (mUrl.contains("download_translate")) {
                            result = f.renameTo(new File(PdfStorage.getStorageDir() + "/" + file_name.split("\\.")[0] + "翻译版.pdf"));
                        } else {
                            result = f.renameTo(new File(PdfStorage.getStorageDir() + "/" + file_name));
                        }
                        LogUtil.logDebug("result", result);
                        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService 下载的指南的存放路径 path = " + PdfStorage.getStorageDir() + "/" + file_name);
                        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService result = " + result);

                        // 重命名后需要上报Media数据库
                        scanPdfFile(AppApplication.instance, mUrl.contains("download_translate") ? PdfStorage.getStorageDir() + "/" + file_name.split("\\.")[0] + "翻译版.pdf" : PdfStorage.getStorageDir() + "/" + file_name);

                        // On a failed rename, the downloaded file is deleted, error code -1 is
                        // sent, and the row is not marked; the pending entries for this URL
                        // remain.
                        if (!result) {
                            f.delete();
                            sendErrorToTarget(owner.get().context, mUrl, "文件存储失败", -1, owner.get().downloadFrom);
                            break;
                        }
                    }
                    // The row is marked downloaded only after the file has been stored.
                    owner.get().guidelineDao.markDownloaded(
                            mGuidelineOffline.guideline_id,
                            mGuidelineOffline.guideline_sub_id,
                            file_name,
                            file_new_name,
                            mGuidelineOffline.url,
                            mGuidelineOffline.type
                    );
                    // After this, later messages for this URL fall back to downloadFrom in
                    // sourceFor.
                    if (owner.get() != null) {
                        owner.get().pendingGuidelines.remove(mUrl);
                        owner.get().downloadSources.remove(mUrl);
                    }
                    // Uses the source resolved before removal, not the latest start command's.
                    LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService mFrom = " + owner.get().downloadFrom);
                    if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_search_file_root")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.file.root.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_search_all_root")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.all.root.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_file_root")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.root.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_file_sub")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.sub.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud_v2_home")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.v2.home.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_note_pick")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.note.pick.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_note")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.note.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_cloud")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.guide.cloud.BROADCAST", mUrl);
                    } else if (owner.get().downloadFrom.equals("pdf_download_from_directory")) {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.detail.directory.BROADCAST", mUrl);
                    } else {
                        sendFinishBroadcast(owner.get(), "cn.dorvebex.download.adapter.to.detail.BROADCAST", mUrl);
                    }
                    break;
            }
        }
    }

    /**
     * Adds the file to the media store as application/pdf; the completion callback only logs the
     * path and URI.
     */
    public static void scanPdfFile(Context context, String filePath) {

        File file = new File(filePath);

        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService scanFile filePath = " + filePath);
        MediaScannerConnection.scanFile(context,
                new String[]{file.toString()},
                new String[]{"application/pdf"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService scanFile Scanned " + path + ":");
                        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService scanFile uri=" + uri);
                    }
                });
    }

    /**
     * Same source-to-action mapping as the progress and completion branches; an unrecognised
     * source goes to the detail action.
     */
    private static void sendErrorToTarget(Context context, String url, String mErr, int code, String from) {
        if (from.equals("pdf_download_from_cloud_v2_search_file_root")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.file.root.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_cloud_v2_search_all_root")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.all.root.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_cloud_v2_file_root")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.root.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_cloud_v2_file_sub")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.sub.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_cloud_v2_home")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.v2.home.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_note_pick")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.note.pick.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_note")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.note.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_cloud")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.guide.cloud.BROADCAST", url, mErr, code);
        } else if (from.equals("pdf_download_from_directory")) {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.detail.directory.BROADCAST", url, mErr, code);
        } else {
            sendErrorBroadcast(context, "cn.dorvebex.download.adapter.to.detail.BROADCAST", url, mErr, code);
        }
    }

    /**
     * setPackage plus FLAG_RECEIVER_REGISTERED_ONLY limit delivery to receivers registered at
     * runtime in this app. The "key" extra carries currentLength, and "finish" 0 marks this as
     * progress.
     */
    private static void sendProgressBroadcast(Context context, String mAction, int currentLength, String url) {
        Intent intent = new Intent();
        intent.setAction(mAction);
        intent.setPackage(AppApplication.instance.getPackageName());
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("open", 0);
        intent.putExtra("key", currentLength);
        intent.putExtra("mUrl", url);
        intent.putExtra("finish", 0);
        if (context != null) {
            context.sendBroadcast(intent);
        }

        // Clearing the preference means a later start without a freshly written source falls back
        // to the detail source in onStartCommand.
        SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
        editor.remove("pdf_download_from");
        editor.apply();
    }

    private static void sendErrorBroadcast(Context context, String mAction, String url, String mErr, int code) {
        Intent intent = new Intent();
        intent.setAction(mAction);
        intent.setPackage(AppApplication.instance.getPackageName());
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("mUrl", url);
        // The "error" flag marks the broadcast as a failure. The code is the value passed to
        // onError, or -1 for a storage failure.
        intent.putExtra("error", true);
        intent.putExtra("msg", mErr);
        intent.putExtra("code", code);
        if (context != null) {
            context.sendBroadcast(intent);
        }

        SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
        editor.remove("pdf_download_from");
        editor.apply();
    }

    private static void sendFinishBroadcast(Context context, String mAction, String url) {
        Intent intent = new Intent();
        intent.setAction(mAction);
        intent.setPackage(AppApplication.instance.getPackageName());
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("mUrl", url);
        intent.putExtra("open", 0);
        // "finish" 1 is what tells receivers this broadcast is the completion, not progress.
        intent.putExtra("finish", 1);

        if (context != null) {
            context.sendBroadcast(intent);
        }

        SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
        editor.remove("pdf_download_from");
        editor.apply();
    }

    /**
     * 开始下载任务
     */
    private synchronized void startDownload(final GuidelineOffline mGuidelineOffline, final String url) {
        // The method is synchronized on the service, but the lock covers only the setup below; the
        // download runs on its own thread after the method returns.
        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService startDownload -1- mUrl = " + url);
        // One analytics event is counted for each start.
        StatService.onEvent(context.getApplicationContext(), PrefKeys.downloadEventId, "download", 1);

        // The record is saved with the current user id ("0" when none is stored) before the
        // download begins. With a null record nothing is saved, and completion later does nothing
        // for this URL.
        if (mGuidelineOffline != null) {
            mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id", "0");
            guidelineDao.saveOffline(mGuidelineOffline);
        }

        // 在新线程中根据url开始下载
        new Thread() {
            public void run() {
                try {
                    // The downloader instance is not kept; results come only through the handler
                    // it is given and through this callback.
                    new FileDownloader(url, handler, new DownloadCallback() {
                        @Override
                        public void onSuccess(int current_length, String file_name, String file_new_name, String mUrl) {
                            LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService FileDownloader2 isComplete file_name = " + file_name + " , url = " + mUrl);
                            LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService FileDownloader2 isComplete file_new_name = " + file_new_name);
                            Message msg = new Message();
                            msg.what = 2;
                            Bundle data = new Bundle();
                            data.putString("mUrl", mUrl);
                            // Runs on the download thread and looks up the record by the URL the
                            // downloader reports; a missing record reaches the handler as null.
                            data.putSerializable("mGuidelineOffline", (Serializable) pendingGuidelines.get(mUrl));
                            data.putString("file_name", file_name);
                            data.putString("file_new_name", file_new_name);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(int currentlength, String err) {
                            LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService FileDownloader2 onError code = " + currentlength + " , err = " + err);
                            LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService FileDownloader2 onError mUrl = " + url);
                            Bundle data = new Bundle();
                            // Uses the URL captured at start rather than one from the downloader,
                            // so the error is routed by the source stored for the requested URL.
                            data.putString("url", url);
                            data.putString("msg", err);
                            data.putInt("code", currentlength);
                            Message errMsg = handler.obtainMessage();
                            errMsg.what = -1000;
                            errMsg.setData(data);
                            handler.sendMessage(errMsg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService FileDownloader2 catch Exception = " + e);
                    // Exceptions thrown while the downloader runs become a what=-1 toast instead
                    // of a routed error broadcast.
                    if (handler != null) {
                        Message errMsg = handler.obtainMessage();
                        errMsg.what = -1;
                        errMsg.obj = e.getLocalizedMessage();
                        handler.sendMessage(errMsg);
                    }
                }
            }
        }.start();
    }

    // 每次开始启动Service都会进入到这个方法
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        GuidelineOffline mGuidelineOffline = (GuidelineOffline) intent.getSerializableExtra("GuidelineOffline");
        String mUrl = (String) intent.getSerializableExtra("url");
        // Starting the same URL again overwrites its stored record and source.
        pendingGuidelines.put(mUrl, mGuidelineOffline);
        // Reads the preference with the detail source as default; this value also becomes the
        // fallback in sourceFor for URLs with no entry.
        downloadFrom = ConfigPreferences.pdfConfig.getString("pdf_download_from", "pdf_download_from_detail");
        downloadSources.put(mUrl, downloadFrom);

        startDownload(mGuidelineOffline, mUrl);
        // START_NOT_STICKY: if the process is killed, the service is not restarted, and downloads
        // in progress are not resumed.
        return START_NOT_STICKY;
    }
}
