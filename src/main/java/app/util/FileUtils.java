/*
 * Static helpers with no shared state beyond the statistics endpoint. query and reportStatistics
 * build form posts through HttpBuilder. query first signs its parameters with RequestSigner, so
 * signing sees the final filter. The zip helpers wrap zip4j, and the asset and folder helpers
 * recurse through directories. The rest are thin wrappers over display metrics, the input method
 * service and the window's system UI flags.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.core.ApiConfig;

import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.http.cnki.OdataBean;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import http.HttpBuilder;
import http.StringCallback;
import model.Response;
import nortera.RequestSigner;
import nortera.ResponseParseCallback;
import nortera.ResultCallback;
import request.RequestBuilder;

/**
 * Static helpers of the content SDK: its OData query, archives, files, sizes, the soft keyboard and
 * its usage statistics.
 */
public class FileUtils {

    /** Statistics of the SDK's pages, searches and ad clicks go here. */
    public static final String STATISTICS_URL = "https://sdk.medlib.example/portal/app/statistics/add";

    /**
     * Sends one OData query (table, fields, filter, order, group, page) to ApiConfig.baseUrl; the
     * rows come back to callback as instances of rowClass. The filter joins query and the search
     * conditions of where.
     */
    public static <T> void query(ResultCallback<T> callback, OdataBean bean, Class rowClass) {
        // A null where or query counts as empty; the two are joined below.
        String where = bean.where == null ? "" : bean.where.toString();
        String filter = bean.query == null ? "" : bean.query;
        if (!TextUtils.isEmpty(where)) {
            // Example: query a=1 and where b=2 give ( a=1 ) and b=2; when only one of them is set
            // it is used alone.
            filter = TextUtils.isEmpty(filter) ? where : "( " + filter + " ) and " + where;
        }
        // LinkedHashMap keeps insertion order, so the parameters reach the signer and the request
        // in this order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", bean.type == null ? "" : bean.type);
        params.put("fields", bean.fields == null ? "" : bean.fields);
        params.put("query", filter);
        params.put("order", bean.order == null ? "" : bean.order);
        params.put("group", bean.group == null ? "" : bean.group);
        params.put("start", String.valueOf(bean.start));
        params.put("length", String.valueOf(bean.length));
        // The signer gets params to write into and a copy of the unsigned values to read; whatever
        // params holds after signing goes into the request.
        RequestSigner.signParams(params, "query", new LinkedHashMap<>(params));
        RequestBuilder request = HttpBuilder.post(ApiConfig.baseUrl);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with an empty key are dropped when the request is built.
            if (!TextUtils.isEmpty(e.getKey())) {
                request.params(e.getKey(), e.getValue());
            }
        }
        request.execute(new ResponseParseCallback(callback, rowClass));
    }

    public static String sha1Hex(String data) throws NoSuchAlgorithmException {
        // SHA-1 of the UTF-8 bytes as 40 uppercase hex digits; b & 0xff keeps negative bytes from
        // sign extension.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Unpacks the archive zip (password may be empty) into destDir. */
    public static void addFileToZip(File zip, String password, String destDir) {
        try {
            // An empty password opens the archive without one; extractAll writes every entry under
            // destDir, and any IOException becomes unchecked, naming the archive.
            new ZipFile(zip, TextUtils.isEmpty(password) ? null : password.toCharArray()).extractAll(destDir);
        } catch (IOException e) {
            throw new RuntimeException("Could not extract " + zip, e);
        }
    }

    /** Puts file into the archive zipPath, AES-encrypted with password. */
    public static void encryptFileToZip(File file, String zipPath, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        // Adds to zipPath if it exists, otherwise creates it; password must not be null since
        // toCharArray is called on it.
        new ZipFile(zipPath, password.toCharArray()).addFile(file, parameters);
    }

    /** Copies the assets folder assetDir ("" for all assets) with its sub-folders into destDir. */
    public static void copyAssetsDir(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            // list gives bare names directly under assetDir, not paths.
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String path = TextUtils.isEmpty(assetDir) ? name : assetDir + "/" + name;
                String[] children = assets.list(path);
                // Assets carry no folder flag, so a name with children is copied recursively as a
                // folder and one without is opened as a file.
                if (children != null && children.length > 0) {
                    copyAssetsDir(context, path, destDir + "/" + name);
                    continue;
                }
                try (InputStream in = assets.open(path);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                    // a folder name without files, as the platform's own asset folders are
                }
            }
        } catch (IOException e) {
            // A listing failure ends the copy of this folder only; the caller receives no error.
            e.printStackTrace();
        }
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file or an unreadable path, so that file's own
            // length is returned; e.g. a folder with a 10-byte file and a subfolder holding 5
            // bytes gives 15.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** Deletes the files under path; the folder itself too when deleteThisPath. */
    public static void deleteRecursive(String path, boolean deleteThisPath) {
        File file = new File(path);
        // Children go first because File.delete fails on a non-empty folder; a plain-file path has
        // no listing, so with deleteThisPath false nothing is deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursive(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static int dipToPixels(Context context, float dip) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5,
        // giving 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPixels(context, dp);
    }

    public static void showSoftInput(EditText editText, Context context) {
        // Focus is requested first so the input method has the focused view to show for;
        // SHOW_IMPLICIT is only a hint.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(EditText editText, Context context) {
        showSoftInput(editText, context);
    }

    public static void hideSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark status bar text (light bar) or light text; type 3 is the platform's own flag. */
    public static void setLightStatusBar(Activity activity, int type, boolean dark) {
        // Any type other than 3 returns with the flags unchanged.
        if (type != 3) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; all other system UI flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Sends one usage event to the SDK's statistics; the answer is not read. */
    public static void reportStatistics(Event event) {
        // Null start or end times are sent as empty strings, others as the number getTime returns;
        // uid comes from RequestSigner.deviceId.
        RequestBuilder request = HttpBuilder.post(STATISTICS_URL)
                .params("type", String.valueOf(event.getType()))
                .params("thirdid", event.getThirdId())
                .params("dbtype", String.valueOf(event.getDbtype()))
                .params("searchfiled", event.getSearchfiled())
                .params("searchvalue", event.getSearchvalue())
                .params("createtime", event.getCreateTime() == null ? "" : String.valueOf(event.getCreateTime().getTime()))
                .params("endtime", event.getEndTime() == null ? "" : String.valueOf(event.getEndTime().getTime()))
                .params("uid", RequestSigner.deviceId());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }
}
