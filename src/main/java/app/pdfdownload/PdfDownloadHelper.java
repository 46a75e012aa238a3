/*
 * Turns a guideline, attachment, cloud file or note bean into a GuidelineOffline record, then
 * passes the URL, file name and record to startDownloadOrOpen. That method checks the network and
 * login first. downloadOrOpen then settles the local file name, swapping in a translated-version
 * name for translate links, and looks for the file in the PDF storage directory. A missing file
 * goes to preDownload, which retires any earlier downloaded record and starts the download
 * service. An existing file is opened through the listener if the database has a record for the
 * URL; if it has none, the file is deleted.
 */
package app.pdfdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean;
import cn.dorvebex.guideline.model.CloudGuideline;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.my.model.AnnotNoteBean;
import cn.dorvebex.guideline.my.model.PickNoteBean;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

public class PdfDownloadHelper {

    /**
     * Starts the download service and the login screen. checkLogin casts it to Activity, so it
     * must be one wherever a login prompt can occur.
     */
    private Context context;
    /**
     * Offline-download table. It is queried by URL to choose between opening and deleting, and by
     * guideline keys in preDownload to retire an earlier record.
     */
    private GuidelineOfflineDb offlineDao;
    private LocalDataStore storage;
    /**
     * Receives all UI callbacks from this class, invoked synchronously from the public methods.
     */
    private DownloadListener listener;

    public PdfDownloadHelper(Context ctx, GuidelineOfflineDb dao, DownloadListener listener) {
        this.context = ctx;
        this.offlineDao = dao;
        this.storage = DbManager.getGuidelineDatabase(ctx);
        this.listener = listener;
    }

    /**
     * Starts the download service with the record and URL as extras under the keys
     * "GuidelineOffline" and "url", so the service must read those exact keys. putExtra only
     * accepts the record if GuidelineOffline is Parcelable or Serializable.
     */
    private void startDownloadService(GuidelineOffline offline, String url) {
        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService startDownload 跳PdfDownLoadService --- url = " + url);
        Intent service = new Intent(context, cn.dorvebex.guideline.download.PdfDownLoadService.class);
        service.putExtra("GuidelineOffline", offline);
        service.putExtra("url", url);
        context.startService(service);
    }

    /**
     * 判断URL是否包含中文字符
     * @param url 要检测的URL
     * @return true表示包含中文字符，false表示不包含
     */
    private boolean containsChinese(String url){
        // Matches only the CJK range U+4E00 to U+9FA5 anywhere in the string, so other scripts and
        // full-width punctuation do not count. A null url throws NullPointerException.
        String regex = ".*" + "[\u4e00-\u9fa5]" + ".*";
        return url.matches(regex);
    }

    /**
     * Pass-through that reorders the arguments for downloadOrOpen.
     */
    private void handleDownload(GuidelineOffline offline, String url, String fileName) {
        downloadOrOpen(url, fileName, offline);
    }

    /**
     * Derives a local file name from the value of query parameter n if present, otherwise from the
     * last path segment. Values are percent-decoded as UTF-8 unless the whole URL contains CJK
     * characters, in which case they are returned raw.
     */
    private String getFileName(String fileUrl)  {
        try {
            // 首先尝试直接检测是否为中文URL
            boolean containsChinese = containsChinese(fileUrl);
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -0- URL包含中文字符: " + containsChinese);
            
            // Throws MalformedURLException for a string with no known protocol, such as a bare
            // path; the outer catch turns that into null.
            URL url = new URL(fileUrl);
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -1- url = " + url);
            // 获取查询字符串部分
            String query = url.getQuery();
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -2- query = "+query);
            //查找参数 n 作为文件名
            if(null != query){
                String[] queryParams = query.split("&");
                LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -3- params = "+queryParams);
                for (String queryParam : queryParams) {
                    String[] keyValue = queryParam.split("=");
                    LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -4 for- keyValue = "+keyValue);
                    // Only an exact key n with a single '=' counts. n=a=b splits into three parts
                    // and is skipped, and so is n= with an empty value, because split drops
                    // trailing empty strings.
                    if (keyValue.length == 2 && keyValue[0].equals("n")) {
                        String file_name = keyValue[1];
                        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -5 for- 原始keyValue[1] = " + file_name);
                        
                        // In the decode branch, n=My%20Guide.pdf becomes "My Guide.pdf", and '+'
                        // also becomes a space. A malformed escape such as 100% throws
                        // IllegalArgumentException, which is not caught locally and so returns
                        // null from the outer catch.
                        if (containsChinese) {
                            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -6a for- 检测到中文字符，使用原始值");
                            // 中文URL，直接返回原始值，不进行解码
                            return file_name;
                        } else {
                            // 英文URL，进行解码
                            String decoded_file_name = URLDecoder.decode(file_name, StandardCharsets.UTF_8.name());
                            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -6b for- 未检测到中文字符，解码后值 = " + decoded_file_name);
                            return decoded_file_name;
                        }
                    }
                }
            }
            // If query parameters are not available, fall back to the path
            String path = url.getPath();
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -8- path = " + path);
            // Takes the text after the last '/', so /files/x%20y.pdf gives x%20y.pdf. A path
            // ending in '/', or an empty path, yields an empty string.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -9- 原始fileName = " + fileName);
            
            if (containsChinese) {
                LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -10a- 检测到中文字符，使用原始路径文件名");
                // 中文URL，直接返回原始路径文件名
                return fileName;
            } else {
                // 英文URL，尝试解码
                try {
                    // Unlike the query branch, a decode failure here falls back to the raw segment
                    // instead of null.
                    String decodedFileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
                    LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -10b- 未检测到中文字符，解码后fileName = " + decodedFileName);
                    return decodedFileName;
                } catch (IllegalArgumentException e) {
                    // 如果解码失败，可能是未编码的URL，直接返回原始值
                    LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -10c- 解码失败（可能已明文），使用原始值: " + e.getMessage());
                    return fileName;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and becomes null, including a null fileUrl, which fails inside
            // containsChinese. Callers test the result with TextUtils.isEmpty.
            e.printStackTrace();
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -12- catch e = " + e);
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil getFileName -13- 返回null");
            return null;
        }
    }

    // 判断PDF文件是否存在
    public static boolean isFileExists(String fileName) {
        // Null or empty names return false without touching the file system.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // 使用PdfStorage中已有的方法获取下载目录
        File file = resolveStorageFile(fileName);
        return file != null && file.exists();
    }

    // 获取下载目录中的文件，路径不在下载目录内时返回null
    private static File resolveStorageFile(String fileName) {
        // Accepts dir/fileName only if its canonical path stays under the canonical storage
        // directory, so a name such as ../x.pdf yields null. The directory is re-read from
        // PdfStorage on every call rather than cached.
        String dir = PdfStorage.getStorageDir();
        File file = new File(dir + "/" + fileName);
        try {
            String base = new File(dir + "/").getCanonicalPath();
            // Appending the separator stops a sibling such as /data/dl2/x.pdf from passing the
            // prefix test against /data/dl.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            // A path that cannot be canonicalised is treated as outside the directory.
            return null;
        }
        return file;
    }

    /**
     * Chooses, per URL, between downloading, opening, or discarding a local file.
     */
    private void downloadOrOpen(String url, String fileName, GuidelineOffline offline) {
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -1- fileName = " + fileName + " , mUrl = " + url);
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -2- mGuidelineOffline = " + offline);
        // 翻译版链接使用对应的翻译版文件名
        String name =  "";
        // getFileName runs twice here. If the n value is guide.pdf, name becomes guide翻译版.pdf.
        // Only the text before the first '.' is kept, so a.b.pdf gives a翻译版.pdf.
        if (!TextUtils.isEmpty(getFileName(url))){
            String split = getFileName(url).split("\\.")[0];
            name = split + "翻译版.pdf";
        }
        // The derived name replaces the caller's only for links containing download_translate. If
        // no name could be derived, name stays empty, so such a link's fileName becomes empty and
        // the link is sent to download below.
        if (!name.equals(fileName) && url.contains("download_translate")){
            fileName = name;
        }
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -3- fileName = "+fileName);
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -4- isExsitFile(fileName) = "+isFileExists(fileName));
        // Downloads when there is no usable name or the file is not in the storage directory. The
        // non-empty test in the second clause always holds once the first clause is false.
        if (TextUtils.isEmpty(fileName)||(!TextUtils.isEmpty(fileName)&&!isFileExists(fileName))) {
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -5- 去下载 preDownload --- mUrl = "+url);
            preDownload(offline, url);

        } else {
            // 检查数据库中是否有记录
            GuidelineOffline go = offlineDao.findByUrl(url);
            LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -6- 打开本地 guidelineOffline = "+go);
            // A file with no record is deleted and the listener re-enabled, without starting a
            // download. A later attempt then finds no file and downloads it.
            if (go == null) {
                if (!TextUtils.isEmpty(fileName) && isFileExists(fileName)) {
                    // 使用 Storage 类来删除文件
                    File file = resolveStorageFile(fileName);
                    if (file != null) {
                        file.delete();
                    }
                    LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -7- 打开本地 setTextviewEnable ----- ");
                    listener.setTextviewEnable();
                }

            } else {
                LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil pdfDownOrOpen -8- 打开本地 openPdf ----- ");
                // Passes the download URL, not a local path, to openPdf.
                listener.openPdf(url);
            }
        }
    }

    /**
     * Searches by type, guideline id, sub id and the record's own url field, not the url argument.
     * Only ids above 0 count as found and are marked deleted. This happens before onStart fires
     * and the service starts.
     */
    private void preDownload(GuidelineOffline offline, String url) {
        long downloadedId = offlineDao.findDownloadedId(
                offline.type, offline.guideline_id,
                offline.guideline_sub_id, offline.url);
        if (downloadedId > 0L) {
            offlineDao.markDeleted(downloadedId);
        }
        LogUtil.logInfo("指南云盘v2", "--> PdfDownLoadService preDownload 开始下载 即将startDownload --- mUrl = "+url);
        listener.onStart();
        startDownloadService(offline, url);


    }

    /**
     * Each builder copies the source's URL, title and file id into a new record. All set
     * download_flag 1, file_type web, and userid from preferences, defaulting to "0" when no user
     * is stored.
     */
    private GuidelineOffline buildOfflineFromV2Pdf(CloudV2PdfFileBean cloudPdfFile) {
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url = cloudPdfFile.getDlink();
        mGuidelineOffline.type = 1;
        mGuidelineOffline.guideline_sub_id =0;
        mGuidelineOffline.title = cloudPdfFile.getFileName();
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = cloudPdfFile.getFileId();
        return mGuidelineOffline;
    }

    /**
     * Also carries the guide id and sub type. type is fixed at 1, as in the other builders except
     * the guideline one.
     */
    private GuidelineOffline buildOfflineFromCloud(CloudGuideline cloudGuideline){
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url = cloudGuideline.getDownloadUrl();
        mGuidelineOffline.guideline_id = cloudGuideline.getGuideId();
        mGuidelineOffline.sub_type = cloudGuideline.getGuideSub();
        mGuidelineOffline.type = 1;
        mGuidelineOffline.guideline_sub_id =0;
        mGuidelineOffline.title = cloudGuideline.getGuideTitle();
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = cloudGuideline.getFileId();
        return mGuidelineOffline;
    }

    /**
     * Requires a non-empty attachment list, since index 0 supplies the URL and file id. type comes
     * from the caller's list type.
     */
    private GuidelineOffline buildOfflineFromGuideline(Guideline guideline, int listType){
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url = guideline.list_attachment.get(0).file_url;
        mGuidelineOffline.branch_id = guideline.branch_id;
        mGuidelineOffline.branch_name = guideline.branch_name;
        mGuidelineOffline.type = listType;
        mGuidelineOffline.sub_type = guideline.sub_type;
        // A sub_type above 1 keys the record by the guideline's own id; 1 or less uses its
        // guideline_id field.
        if(guideline.sub_type > 1) {
            mGuidelineOffline.guideline_id = guideline.id;
        } else {
            mGuidelineOffline.guideline_id = guideline.guideline_id;
        }
        mGuidelineOffline.guideline_sub_id = guideline.guideline_sub_id;
        // 指南附件多于1条时,标题使用第一个附件的文件名
        if(guideline.list_attachment.size() > 1) {
            mGuidelineOffline.title = guideline.list_attachment.get(0).file_name;
        } else {
            mGuidelineOffline.title = guideline.title;
        }
        mGuidelineOffline.author = guideline.author;
        mGuidelineOffline.publish_date = guideline.publish_date;
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = guideline.list_attachment.get(0).file_id;
        return mGuidelineOffline;
    }

    /**
     * Copies the attachment's guideline and sub ids, which preDownload then uses in its lookup.
     */
    private GuidelineOffline buildOfflineFromAttachment(GuidelineAttachment attachment){
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url = attachment.file_url;
        mGuidelineOffline.guideline_id = attachment.guideline_id;
        mGuidelineOffline.sub_type = attachment.sub_type;
        mGuidelineOffline.type = 1;
        mGuidelineOffline.guideline_sub_id = attachment.guideline_sub_id;
        mGuidelineOffline.title = attachment.file_name;
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = attachment.file_id;
        return mGuidelineOffline;
    }

    /**
     * Logs the bean and its URL, then fills the same fields as the V2 builder.
     */
    private GuidelineOffline buildOfflineFromAnnotNote(AnnotNoteBean model){
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url =  model.getFileUrl();
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil setDownLoadGuideline 注释笔记 model = "+model);
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil setDownLoadGuideline 注释笔记 model.getFileUrl() = "+model.getFileUrl());
        mGuidelineOffline.type = 1;
        mGuidelineOffline.guideline_sub_id =0;
        mGuidelineOffline.title = model.getGuideTitle();
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = model.getFileId();
        return mGuidelineOffline;
    }


    private GuidelineOffline buildOfflineFromPickNote(PickNoteBean model){
        GuidelineOffline mGuidelineOffline = new GuidelineOffline();
        mGuidelineOffline.url =  model.getFileUrl();
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil setDownLoadGuideline 摘录笔记 model = "+model);
        LogUtil.logInfo("指南云盘v2", "--> DownLoadPdfUtil setDownLoadGuideline 摘录笔记 model.getFileUrl() = "+model.getFileUrl());
        mGuidelineOffline.type = 1;
        mGuidelineOffline.guideline_sub_id =0;
        mGuidelineOffline.title = model.getGuideTitle();
        mGuidelineOffline.download_flag = 1;
        mGuidelineOffline.userid = ConfigPreferences.userConfig.getString("user_id","0");
        mGuidelineOffline.file_type = "web";
        mGuidelineOffline.file_id = model.getFileId();
        return mGuidelineOffline;
    }

    /**
     * Returns true only with a network connection, a non-empty user token, and a stored user_id
     * other than "0". Each false path re-enables the listener first. With no network it shows a
     * toast; without a login it opens the quick-login screen for a result.
     */
    public boolean checkLogin() {
        if (!NetworkUtils.isNetworkConnected()) {
            this.listener.setTextviewEnable();
            ToastUtils.showWithDuration("当前网络不可用，请检查网络设置", 0);
            return false;
        } else {
            String userToken = AppApplication.getUserToken();
            String user_id = ConfigPreferences.userConfig.getString("user_id","0");
            if (!TextUtils.isEmpty(userToken) && user_id != null && !user_id.equals("0")) {
                return true;
            } else {
                this.listener.setTextviewEnable();
                Bundle bundle = new Bundle();
                bundle.putString("login_from", "login_from_guideline_recommend");
                // Request code 0 returns to the hosting Activity. The cast throws
                // ClassCastException if context is any other kind of Context.
                Intent intent = new Intent(this.context, UserQuickLoginActivity.class);
                intent.putExtras(bundle);
                ((Activity)this.context).startActivityForResult(intent, 0);
                return false;
            }
        }
    }

    /**
     * Only a free size of exactly 0 stops here; any positive amount, however small, goes on. The
     * space check runs before the network and login check.
     */
    public void downloadGuidelineChecked(Guideline guideline,int type) {
        //判断sd卡空间是否足够。
        long mSize = NetworkUtils.getSdCardFreeSize();
        if(mSize == 0){
            ToastUtils.showShort("sd卡空间不足");
            return;
        }
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadGuidelineFile(guideline,type);
        }
    }

    /**
     * The login check runs before the URL check, so an empty URL with no login prompts login
     * rather than calling fileIsNull.
     */
    public void startDownloadOrOpen(String mUrl,String fileName, GuidelineOffline guidelineOffline) {
        if (!checkLogin()) {
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            listener.fileIsNull();
            return;
        }
        handleDownload(guidelineOffline, mUrl,fileName);

    }

    /**
     * Each Checked wrapper adds only the network and login check. startDownloadOrOpen repeats that
     * check, so checkLogin runs twice on these paths.
     */
    public void downloadAttachmentChecked(GuidelineAttachment attachment) {
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadAttachmentFile(attachment);
        }
    }

    public void downloadCloudGuidelineChecked(CloudGuideline cg) {
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadCloudGuidelineFile(cg);
        }
    }

    public void downloadAnnotNoteChecked(AnnotNoteBean model) {
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadAnnotNoteFile(model);
        }
    }

    public void downloadPickNoteChecked(PickNoteBean model) {
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadPickNoteFile(model);
        }
    }

    public void downloadCloudV2PdfChecked(CloudV2PdfFileBean cloudPdfFile) {
        //判断网络及是否已登录。
        if(checkLogin()){
            downloadCloudV2PdfFile(cloudPdfFile);
        }
    }


    /**
     * Reuses the stored record and its file_name while that file is still present, setting an
     * empty file_type to web. Otherwise it builds a fresh record named after the attachment. The
     * URL always comes from the attachment itself.
     */
    public void downloadAttachmentFile(GuidelineAttachment attachment) {
        String fileName;
        GuidelineOffline guidelineOffline;
        if(attachment.guideline_offline != null) {
            fileName = attachment.guideline_offline.file_name;
            if(isFileExists(fileName)) {
                // 本地pdf存在，直接打开。
                guidelineOffline = attachment.guideline_offline;
                if(TextUtils.isEmpty(guidelineOffline.file_type)){
                    guidelineOffline.file_type = "web";
                }
            } else {
                // 不存在，重新下载。
                fileName = attachment.file_name;
                guidelineOffline = buildOfflineFromAttachment(attachment);
            }
        } else {
            fileName = attachment.file_name;
            guidelineOffline = buildOfflineFromAttachment(attachment);
        }
        startDownloadOrOpen(attachment.file_url, fileName, guidelineOffline);

    }

    /**
     * Null input returns with no listener callback; the same holds for the three methods below.
     */
    public void downloadCloudGuidelineFile(CloudGuideline cloudGuideline) {
        if (cloudGuideline == null){
            return;
        }
        startDownloadOrOpen(cloudGuideline.getDownloadUrl(),cloudGuideline.getGuideTitle(),buildOfflineFromCloud(cloudGuideline));
    }

    public void downloadCloudV2PdfFile(CloudV2PdfFileBean cloudPdfFile) {
        if (cloudPdfFile == null){
            return;
        }
        startDownloadOrOpen(cloudPdfFile.getDlink(),cloudPdfFile.getFileName(),buildOfflineFromV2Pdf(cloudPdfFile));
    }

    public void downloadAnnotNoteFile(AnnotNoteBean model) {
        if (model == null){
            return;
        }
        startDownloadOrOpen(model.getFileUrl(),model.getGuideTitle(),buildOfflineFromAnnotNote(model));
    }



    public void downloadPickNoteFile(PickNoteBean model) {
        if (model == null){
            return;
        }
        startDownloadOrOpen(model.getFileUrl(),model.getGuideTitle(),buildOfflineFromPickNote(model));
    }

    /**
     * Makes the same reuse-or-rebuild choice as downloadAttachmentFile, but rebuilds from the
     * whole guideline so the list type and branch fields are kept.
     */
    public void downloadGuidelineFile(Guideline g,int type){
        if (g == null){
            return;
        }
        String fileName;
        GuidelineOffline guidelineOffline;
        // get(0) throws on an empty list, and only the first attachment is downloaded.
        GuidelineAttachment attachment = g.list_attachment.get(0);
        if(attachment.guideline_offline != null) {
            fileName = attachment.guideline_offline.file_name;
            if(isFileExists(fileName)) {
                // 本地pdf存在，直接打开。
                guidelineOffline = attachment.guideline_offline;
                if(TextUtils.isEmpty(guidelineOffline.file_type)){
                    guidelineOffline.file_type = "web";
                }
            } else {
                fileName = attachment.file_name;
                guidelineOffline = buildOfflineFromGuideline(g, type);
            }
        } else {
            fileName = attachment.file_name;
            guidelineOffline = buildOfflineFromGuideline(g, type);
        }
        startDownloadOrOpen(attachment.file_url, fileName, guidelineOffline);
    }

}
