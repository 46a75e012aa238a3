/*
 * Turns server JSON into guideline lists and offline-download records, and opens a downloaded
 * guideline file. The parse methods throw when the response carries a non-empty err_msg, and
 * return null when the response is empty or data_list has no entries. Every open wrapper funnels
 * into openGuidelineFileInternal. That method checks that the file exists in the PDF storage
 * directory or the guideline download directory. It then starts a PDF activity with a bundle of
 * the record's fields, or a system viewer for other types, and finally saves a view log through
 * the LocalDataStore.
 */
package app.common.prefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.ViewLog;

import com.bririzo.DorvebexComPDFActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AnalyticsEvents;
import app.pdfdownload.PdfStorage;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util4.LogUtil;
import app.util4.ToastUtils;

public class GuidelineUtil {
    //文件不存在时的回调接口
    public interface FileUnavailableCallback {
        /**
         * Lets a caller replace the default "file missing" toast: when a non-null callback is
         * passed, onUnavailable runs instead of the toast, and nothing is opened.
         */
        void onUnavailable();
    }

    public static ArrayList<Guideline> parseGuidelines(String result)
            throws Exception {
        // Parses with a null id, which is passed on to every Guideline constructor.
        return parseGuidelinesWithId(result, null);
    }

    /**
     * Callers must null-check the result, because an empty result or an empty data_list gives null
     * rather than an empty list; each Guideline built here receives the same id.
     */
    public static ArrayList<Guideline> parseGuidelinesWithId(String result,
                                                             Integer id) throws Exception {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(result);
        // A non-empty err_msg turns the whole response into an exception carrying that message,
        // even when data_list is also present.
        if (!TextUtils.isEmpty(jsonObj.optString("err_msg"))) {
            throw new Exception(jsonObj.getString("err_msg"));
        }
        // A missing or non-array data_list key throws a JSONException from getJSONArray instead of
        // returning null.
        JSONArray jsonArray = jsonObj.getJSONArray("data_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<Guideline> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new Guideline(jsonArray.getJSONObject(i), id));
        }
        return list;
    }

    /**
     * 解析指南下载信息
     */
    public static GuidelineOffline parseOfflineGuideline(
            long userid, JSONObject obj) throws Exception {
        // A null object gives null, so callers building lists must handle null records.
        if (obj == null) {
            return null;
        }
        GuidelineOffline data = new GuidelineOffline();
        data.userid = String.valueOf(userid);
        data.branch_id = obj.optInt("branch_id");
        int sub_type = obj.optInt("sub_type");
        long id = obj.optLong("guide_id");
        // sub_type 1 stores guide_id as guideline_id; any other value stores it as
        // guideline_sub_id and zeroes the other id. For example, sub_type 2 with guide_id 57 gives
        // guideline_id 0 and guideline_sub_id 57.
        if (sub_type == 1) {
            data.guideline_id = id;
            data.guideline_sub_id = 0;
        } else {
            data.guideline_id = 0;
            data.guideline_sub_id = id;
        }
        data.sub_type = sub_type;
        data.file_type = obj.optString("file_type");
        data.file_id = obj.optString("file_id");
        JSONObject jsonFileInfo = obj.optJSONObject("file_info");
        JSONObject jsonExtInfo = obj.optJSONObject("ext_info");
        // Without both file_info and ext_info, or without ext_info.parameter below, the record
        // comes back with only userid, ids, sub_type, file_type and file_id set; title, url and
        // the flags stay at their defaults.
        if (jsonFileInfo == null || jsonExtInfo == null) {
            return data;
        }
        JSONObject jsonFrom = jsonExtInfo.optJSONObject("parameter");
        if (jsonFrom == null) {
            return data;
        }
        // From here on, the record is marked type 1, del_flg "N", and not yet downloaded
        // (download_flag 0).
        data.type = 1;
        data.title = jsonFileInfo.optString("title");
        data.author = jsonFileInfo.optString("publisher");
        data.publish_date = jsonFileInfo.optString("publish_date");
        data.del_flg = "N";
        data.download_flag = 0;
        data.file_name = jsonFileInfo.optString("fn");
        String u = jsonExtInfo.optString("url");
        String f = jsonFrom.optString("f");
        String n = jsonFrom.optString("n");
        String k = jsonFrom.optString("k");
        String g = jsonFrom.optString("g");
        String o = jsonFrom.optString("o");
        // For web files, url is set only when all six parts are non-empty; otherwise it stays
        // unset. Only n is URL-encoded. For example, u "/view", f "a", n "x y", k "b", g "c", o
        // "d" gives "/view?f=a&n=x+y&k=b&g=c&o=d&from=app".
        if ("web".equals(data.file_type)) {
            if (!TextUtils.isEmpty(u)
                    && !TextUtils.isEmpty(f)
                    && !TextUtils.isEmpty(n)
                    && !TextUtils.isEmpty(k)
                    && !TextUtils.isEmpty(g)
                    && !TextUtils.isEmpty(o)) {
                data.url = u +
                        "?f=" +
                        f +
                        "&n=" +
                        URLEncoder.encode(n, "utf-8") +
                        "&k=" +
                        k +
                        "&g=" +
                        g +
                        "&o=" +
                        o +
                        "&from=app";
            }
        } else {
            // Non-web types always get a url, even when u is empty; for example, id 57 and
            // sub_type 2 give u + "?id=57&sub_type=2".
            data.url = u + "?id=" + id + "&sub_type=" + sub_type;
        }
        return data;
    }


    /**
     * Uses the same envelope handling as parseGuidelinesWithId, but builds each entry with the
     * GuidelineOffline JSON constructor; optJSONObject gives that constructor null for an entry
     * that is not an object.
     */
    public static ArrayList<GuidelineOffline> parseOfflineGuidelines(String result) throws Exception {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(result);
        if (!TextUtils.isEmpty(jsonObj.optString("err_msg"))) {
            throw new Exception(jsonObj.getString("err_msg"));
        }
        JSONArray jsonArray = jsonObj.getJSONArray("data_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<GuidelineOffline> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new GuidelineOffline(jsonArray.optJSONObject(i)));
        }
        return list;
    }

    // 打开阅读文件
    public static Intent buildOpenFileIntent(String fileName) {
        // Returns null for an empty name or when the file is absent from both the general and the
        // guideline download directories. Lowercasing is only for the extension match; the file
        // itself is looked up with the name as given.
        if (!TextUtils.isEmpty(fileName)) {
            String storagePath = StorageDirs.getDownloadDirectory() + "/" + fileName;
            File file = new File(storagePath);
            if (!file.exists()) {
                file = new File(StorageDirs.getGuidelineDownloadDirectory() + "/" + fileName);
            }
            if (!file.exists()) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            // A name with an extension outside this list still returns the intent, but without any
            // data or type set.
            fileName = fileName.toLowerCase(Locale.getDefault());
            if (fileName.endsWith(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else if (fileName.endsWith(".txt")) {
                intent.setDataAndType(uri, "text/plain");
            } else if (fileName.endsWith(".doc")
                    || fileName.endsWith(".docx")) {
                intent.setDataAndType(uri, "application/msword");
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            }
            return intent;
        } else {
            return null;
        }
    }

    /**
     * 打开指南文件，PDF文件跳转到阅读页
     */
    public static void openGuidelineFile(Context context, int position, String category, LocalDataStore local, GuidelineOffline data, String from, FileUnavailableCallback callback) {
        // Opens at page 0 with no chunk data, using the default PDF activity.
        openGuidelineFileInternal(context, position, category, local, data, from, callback, null, 0, "");
    }

    public static void openGuidelineFileAtPage(Context context, int position, String category, LocalDataStore local, GuidelineOffline data, String from, FileUnavailableCallback callback, int page) {
        openGuidelineFileInternal(context, position, category, local, data, from, callback, null, page, "");
    }

    public static void openGuidelineFileAtPageWithChunk(Context context, int position, String category, LocalDataStore local, GuidelineOffline data, String from, FileUnavailableCallback callback, int page, String chunkJson) {
        openGuidelineFileInternal(context, position, category, local, data, from, callback, null, page, chunkJson);
    }

    // 不做分类
    public static void openOfflineGuidelineFile(Context context, LocalDataStore local, GuidelineOffline data, String from, FileUnavailableCallback callback, int page, String chunkPositionJsonStr) {
        // Position -1 and an empty category route the file through the non-guideline branch, which
        // also accepts the guideline download directory.
        openGuidelineFileInternal(context, -1, "", local, data, from, callback, null, page, chunkPositionJsonStr);
    }

    public static void openOfflineGuidelineFileSimple(Context context, LocalDataStore local, GuidelineOffline data, FileUnavailableCallback callback) {
        openGuidelineFileInternal(context, -1, "", local, data, "", callback, null, 0, "");
    }

    public static void openGuideline(Context context, LocalDataStore local, GuidelineOffline data, FileUnavailableCallback callback) {
        openOfflineGuidelineFileSimple(context, local, data, callback);
    }

    /**
     * cls selects the PDF activity, and null means the default one. page is saved to preferences
     * for the viewer to jump to. chunkPositionJsonStr is forwarded only when it is non-empty.
     * category must be non-null, because equals is called on it.
     */
    public static void openGuidelineFileInternal(Context context, int position, String category, LocalDataStore local, GuidelineOffline data, String from, FileUnavailableCallback callback, Class cls, int page, String chunkPositionJsonStr) {
        if (context == null) return;
        Intent intent;
        // A missing record or file name stops here, before any view log is written.
        if (data == null || TextUtils.isEmpty(data.file_name)) {
            LogUtil.logInfo("指南云盘v2", "--> GuidelineUtil openPDFFile data空 或 data.file_name空 = " + data);
            if (callback != null) {
                callback.onUnavailable();
            } else {
                ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
            }
            return;
        }
        LogUtil.logInfo("指南云盘v2", "--> GuidelineUtil openPDFFile data.file_name = " + data.file_name);
        //fileName指南原名
        String fileName = data.file_name;
        //filePath阅读的路径
        File filePath = new File(PdfStorage.getStorageDir() + "/" + fileName);
        File downloadPath = new File(StorageDirs.getGuidelineDownloadDirectory() + "/" + fileName);
        //fileNewName指南处理后的名称
        String fileNewName = data.file_new_name;

        // The "clinicalway" and "guideline" categories need the file in PDF storage; every other
        // category also accepts the guideline download directory.
        if (category.equals("clinicalway") || category.equals("guideline")) {
            //临床路径和指南
            if (!TextUtils.isEmpty(from) && "translate".equals(from)) {
                // With from "translate", the translated copy is checked instead: the name up to
                // its first dot plus 翻译版.pdf. For example, "abc.v2.pdf" becomes "abc翻译版.pdf".
                filePath = new File(PdfStorage.getStorageDir() + "/" + fileName.split("\\.")[0] + "翻译版.pdf");
            }
            if (!filePath.exists()) {
                if (callback != null) {
                    callback.onUnavailable();
                } else {
                    ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
                }
                return;
            }
        } else {
            // 云盘
            if (!TextUtils.isEmpty(from) && "translate".equals(from)) {
                filePath = new File(PdfStorage.getStorageDir() + "/" + fileName.split("\\.")[0] + "翻译版.pdf");
                downloadPath = new File(StorageDirs.getGuidelineDownloadDirectory() + "/" + fileName.split("\\.")[0] + "翻译版.pdf");
            }
            if (!filePath.exists()
                    && !downloadPath.exists()) {
                if (callback != null) {
                    callback.onUnavailable();
                } else {
                    ToastUtils.showWithDuration("指南文件不存在", Toast.LENGTH_SHORT);
                }
                return;
            }
        }

        // The extension test uses the original file_name, so a translate request for a PDF still
        // goes to the PDF activity.
        if (fileName.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            String fileSuffix = fileName.replace("\\.", "\\.");
            Bundle mBundle = new Bundle();
            mBundle.putString("file_name", fileName.replace("\\.", "\\."));
            mBundle.putString("file_new_name", fileNewName);
            mBundle.putString("file_web_name", data.title);
            mBundle.putInt("sub_type", data.sub_type);
            // The id sent is guideline_id for sub_type 1 and guideline_sub_id otherwise, mirroring
            // how parseOfflineGuideline stored it.
            mBundle.putLong("id", data.sub_type != 1 ? data.guideline_sub_id : data.guideline_id);
            mBundle.putInt("position", position);
            mBundle.putString("category", category);
            mBundle.putString("publisher", data.author);
            mBundle.putString("file_id", data.file_id);

            //文件路径
            if (!filePath.exists()) {
                // Only the directory is passed, and PDF storage wins whenever filePath exists
                // there; the activity combines it with the file name from the bundle.
                mBundle.putString("path", StorageDirs.getGuidelineDownloadDirectory() + "/");
            } else {
                mBundle.putString("path", PdfStorage.getStorageDir() + "/");
            }

            if (!TextUtils.isEmpty(from)) mBundle.putString("from", from);
            LogUtil.logInfo("扫码", "--> GuidelineUtil openPDFFile from = " + from);
            if (!TextUtils.isEmpty(chunkPositionJsonStr)) {
                mBundle.putString("chunkPositionJsonStr", chunkPositionJsonStr);
            }

            //跳页
            SharedPreferences.Editor edit = ConfigPreferences.pdfPage.edit();
            // The page key is "page" plus the file name. If that name itself contains 翻译版, the
            // text is dropped from the key, so the file shares the saved page of the untranslated
            // name. The key is written before the activity starts.
            if (fileSuffix.contains("翻译版")) {
                edit.putInt("page" + fileSuffix.replace("翻译版", ""), page);
            } else {
                edit.putInt("page" + fileSuffix, page);
            }
            edit.apply();
            LogUtil.logInfo("目录跳页", "--> GuidelineUtil openPDFFile fileName = " + fileSuffix + " , pageIndex = " + page);
            LogUtil.logInfo("支付来源", "--> GuidelineUtil openPDFFile from = " + from);
            intent = new Intent(context, cls == null ? DorvebexComPDFActivity.class : cls);
            intent.putExtras(mBundle);
            context.startActivity(intent);
        } else {
            intent = buildOpenFileIntent(fileName);
            // The content uri comes from the package name plus ".provider" and points at PDF
            // storage when filePath exists there, otherwise at the guideline download directory.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File((filePath.exists() ? PdfStorage.getStorageDir() : StorageDirs.getGuidelineDownloadDirectory()) + "/" + fileName));
            // A null intent means the file is in neither download directory. Nothing opens and no
            // message is shown, but the view log below is still written.
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", fileName);
                intent.putExtras(bundle);
                // setData 会清除类型，保留已设置的 MIME 类型
                intent.setDataAndType(uri, intent.getType());
                // The read grant lets the external viewer open the content uri; without a matching
                // viewer, a toast is shown instead of a crash.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showWithDuration("请安装相应阅读软件", Toast.LENGTH_SHORT);
                }
            }
        }
        // 更新我的足迹
        ViewLog viewLog = new ViewLog();
        // Every call that passes the existence checks saves a view log for the current user, even
        // when no viewer was started.
        viewLog.type = 1;
        viewLog.sub_type = data.sub_type;
        viewLog.content_id = data.guideline_id;
        viewLog.content_sub_id = data.guideline_sub_id;
        viewLog.title = data.title;
        viewLog.author = data.author;
        viewLog.file_name = data.file_name;
        viewLog.file_new_name = data.file_new_name;
        viewLog.userid = AppApplication.getUserId();
        local.saveViewLog(viewLog);
    }

    public static void openGuidelineAttachment(Context context, GuidelineOfflineDb dbOffline, LocalDataStore local, int position, FileUnavailableCallback callback, GuidelineAttachment attachment, String fromStr) {
        if (dbOffline == null || local == null) return;
        // The offline record is looked up by the attachment's file url and opened under the
        // "guideline" category, which needs the file in PDF storage. The analytics event is sent
        // whether or not the file opens.
        openGuidelineFile(context, position, "guideline", local, dbOffline.findByUrl(attachment.file_url), fromStr, callback);
        // 埋点：点击PDF查看
        AnalyticsEvents.trackEvent(AnalyticsEvents.pdfOpenClick, "PDF查看");
    }
}
