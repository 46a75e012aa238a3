/*
 * Provides the app's blocking HTTP helpers: GET and POST calls that return the response body as a
 * string, multipart file uploads, file downloads with optional progress messages to a Handler, and
 * a two-pass scaled image fetch. Three client stacks sit side by side. HttpURLConnection serves
 * the string GETs and two POSTs, the Apache DefaultHttpClient serves downloadFile, the image load,
 * the session form POST and both uploads, and OkHttp serves downloadFileWithTemp. Identity is sent
 * either as the ymtinfo cookie from createYmtinfoCookie placed in a cookie store or header, or as
 * a Cookie header string from YmtInfoUtils. Three of the five query wrappers first write fixed app
 * fields into the caller's own map, then flatten it with buildQueryString and delegate to the
 * matching GET.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.common.prefs.ConfigPreferences;
import app.network.gson.YmtInfoUtils;
import app.util2.DeviceInfo.ConfigLoader;
import app.util4.LogUtil;

import cn.dorvebex.guideline.AppApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求辅助类
 *
 */

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Builds the ymtinfo identity cookie: a JSON object of user, app and device fields is turned
     * into text, Base64-encoded with Base64Utils, URL-encoded as UTF-8 and stored as the cookie
     * value. The result is null whenever any step throws, so every caller checks for null and then
     * sends its request without the cookie.
     */
    public static Cookie createYmtinfoCookie(String uid, String appName){
        JSONObject ymtinfo = new JSONObject();
        BasicClientCookie cookie = null;
        try {
            ymtinfo.put("uid", uid);
            ymtinfo.put("resource", "app");
            ymtinfo.put("app_name", appName);
            ymtinfo.put("ext_version", "4");
            // The client id comes from the ConfigLoader singleton, so it reflects whatever that
            // loader holds at call time.
            ymtinfo.put("client_id", ConfigLoader.INSTANCE.getClientId());

            String manufacturer = android.os.Build.MANUFACTURER;
            ymtinfo.put("manufacturer", manufacturer);
            // Falls back to "self" when the preference was never stored. The log line below reads
            // the same key a second time rather than reusing this value.
            ymtinfo.put("start_utm_medium",ConfigPreferences.startConfig.getString("start_utm_medium","self"));
            LogUtil.logInfo("启动配置","--> dealYmtinfoCookie - manufacturer = "+manufacturer+" , start_utm_medium = "+ConfigPreferences.startConfig.getString("start_utm_medium","self"));

            // 对 ymtinfo 进行编码和 url encode
            String encodeYmtinfo = URLEncoder.encode(
                    Base64Utils.encodeBase64(ymtinfo.toString()), "UTF-8");
            // This is the only assignment of cookie, so an exception in any earlier step leaves it
            // null.
            cookie = new BasicClientCookie("ymtinfo", encodeYmtinfo);
            //设置cookie参数
            cookie.setDomain(".dorvebex.cn");
            // A root path makes the cookie match every path on its domain.
            cookie.setPath("/");
        } catch (Exception e) {
            // The exception is swallowed after logging only its message, and the method returns
            // the still-null cookie.
            LogUtil.logDebug(TAG, e.getMessage());
        }

        return cookie;
    }

    /**
     * 文件下载
     *
     * @param strUrl  网络路径
     * @param path 本地路径
     * @param context 上下文
     */
    public static File downloadFile(String strUrl, String path, Handler handler, Context context) throws IOException {
        // Returns the File for path once the whole body is written. A non-200 response or a
        // failed transfer throws IOException. A URL that toURI rejects leaves file null; the
        // scan below then throws inside its own try, and null is returned.
        InputStream in = null;
        // Stays null until the URL has parsed, which decides whether the media scan at the end can
        // succeed.
        File file = null;
        BufferedOutputStream out = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, which is logged and
            // rethrown below. A URISyntaxException from toURI is instead swallowed.
            URI uri = new URL(strUrl).toURI();
            file = new File(path);
            // Uses the shared setup with 60-second connect and read timeouts and redirect
            // following.
            DefaultHttpClient httpClient = createHttpClient();
            HttpGet getHttpMethod = new HttpGet(uri);
            // 设置下载请求说明
            getHttpMethod.setHeader("User-Agent", getUserAgent());
            // The cookie is always built for the currently signed-in user, not for a
            // caller-supplied uid.
            Cookie cookie = createYmtinfoCookie(AppApplication.getUserId(), "guide_android");
            CookieStore cookieStore = null;
            // A cookie store is attached only when the cookie was built; otherwise the client
            // keeps its default store and the request goes without it.
            if (cookie != null) {
                cookieStore = new BasicCookieStore();
                cookieStore.addCookie(cookie);
            }
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }
            // Blocks until the status line and headers arrive; the body is then read from the
            // entity stream.
            HttpResponse response = httpClient.execute(getHttpMethod);
            // 非 200 时不写入文件，抛出 IOException
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                in = new BufferedInputStream(inputStream, 10240);
                // 创建目录,文件
                if(!file.exists()) {
                    // Creates missing parent folders and the file only when the file does not
                    // exist yet. An existing file is reused and truncated by the stream opened
                    // below.
                    File mDir = file.getParentFile();
                    if (mDir != null && !mDir.exists()) {
                        // The result of mkdirs is not checked; if it fails, createNewFile throws
                        // an IOException, which is rethrown to the caller.
                        mDir.mkdirs();
                    }
                    file.createNewFile();
                }
                // Append is false, so the file is written from offset zero. For example, an old
                // 5000-byte file replaced by a 3000-byte download ends with 3000 bytes.
                out = new BufferedOutputStream(new FileOutputStream(file, false), 10240);

                byte[] buffer = new byte[10240];
                int n;
                // Without a Handler the body is copied with no progress reporting.
                if(handler == null){
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }else{
                    // getContentLength returns a negative value when the server gave no length,
                    // usually -1, which is passed on as -1L.
                    long totalContentSize = entity.getContentLength();
                    long updateCount = 0;
                    // 发送文件大小消息给进度条
                    if(-1 == totalContentSize){
                        // Both branches send message what 0 with a Long object. The receiver must
                        // treat the first what-0 message as the total size and later ones as
                        // progress.
                        handler.sendMessage(handler.obtainMessage(0,-1L));
                    }else{
                        handler.sendMessage(handler.obtainMessage(0,totalContentSize));
                    }
                    while ((n = in.read(buffer)) != -1){
                        out.write(buffer, 0, n);

                        updateCount += n;
                        // Progress also uses what 0 and carries the running byte count. For
                        // example, a 25000-byte body read as 10240, 10240 and 4520 bytes yields
                        // 25000, then 10240, 20480 and 25000.
                        handler.sendMessage(handler.obtainMessage(0,updateCount));
                    }
                }
                // Pushes the 10240-byte buffer to disk before the stream is closed in finally.
                out.flush();
            } else {
                // The thrown IOException goes to the IOException catch below, which logs and
                // rethrows it, so no file is returned.
                throw new IOException("下载失败");
            }
        } catch (URISyntaxException e) {
            // Swallowed, so execution reaches the scan with file still null and the method returns
            // null.
            LogUtil.logDebug(TAG,"downloadFile URISyntaxException = " + e.getMessage() +" , e = "+e);
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException but is caught first, so it is not
            // rethrown. The method goes on to scan and return the File for path.
            LogUtil.logDebug(TAG,"downloadFile ClientProtocolException = " + e.getMessage() +" , e = "+e);
        } catch (IOException e) {
            LogUtil.logDebug(TAG,"downloadFile IOException = " + e.getMessage() +" , e = "+e);
            // Rethrowing here still runs finally to close the streams, but the scan and return
            // below are skipped.
            throw e;
        } finally {
            // The input is closed before the output. One shared catch means a failure closing the
            // input only gets logged.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.logDebug(TAG,"downloadFile finally catch Exception = " + e.getMessage() +" , e = "+e);
            }
        }

        // The scan is skipped when a non-200 response or a failed transfer throws. When file is
        // null, getAbsolutePath throws, and that is caught here.
        try {
            // scanFile runs asynchronously and returns at once. The lambda's result is only
            // logged, so the method does not wait for the scan to finish.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    (scannedPath, scannedUri) -> logScanResult(scannedPath, scannedUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the File object even when the scan threw.
        return file;
    }

    /**
     * Returns null on a null argument, a non-2xx response, a missing body, a failed rename or an
     * IOException.
     */
    public static File downloadFileWithTemp(String strUrl, String path, Handler handler, Context context) {
        // Guards against null inputs before any network or file work; handler may still be null.
        if (strUrl == null || path == null || context == null) {
            LogUtil.logDebug(TAG, "Invalid input parameters: strUrl, path or context is null.");
            return null;
        }

        InputStream inputStream = null;
        BufferedOutputStream out = null;
        File finalFile = null;

        try {
            // A malformed URL surfaces as an IOException and yields null. A URISyntaxException
            // from toURI is handled separately below.
            URI uri = new URL(strUrl).toURI();
            finalFile = new File(path);

            // 确保输出目录存在
            File parentDir = finalFile.getParentFile();
            // The parent folder is created up front because the temp file sits next to the final
            // path.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // 创建临时文件
            File tempFile = new File(path + ".tmp");
            // Removes a leftover temp file from an earlier attempt, so the new download starts
            // empty.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            // 创建 HTTP 请求
            OkHttpClient httpClient = new OkHttpClient();
            // A new OkHttpClient is made per call, so OkHttp's own default timeouts apply here,
            // not the 60-second ones from createHttpClient.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(uri.toURL())
                    .addHeader("User-Agent", getUserAgent());

            Cookie cookie = createYmtinfoCookie(AppApplication.getUserId(), "guide_android");
            if (cookie != null) {
                // Only the name=value pair is sent as a raw Cookie header; the cookie's domain and
                // path attributes play no part on this path.
                requestBuilder.addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
            }

            Request request = requestBuilder.build();
            Response response = httpClient.newCall(request).execute();

            // isSuccessful accepts any 2xx code. For example, 206 continues while 404 closes the
            // response and returns null.
            if (!response.isSuccessful()) {
                LogUtil.logDebug(TAG, "HTTP request failed with code: " + response.code());
                // Closing the response frees its connection, because nothing else will read the
                // body.
                response.close();
                return null;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                LogUtil.logDebug(TAG, "Response body is null.");
                response.close();
                return null;
            }

            // OkHttp reports -1 when the length is unknown, and that value is forwarded unchanged.
            long totalContentSize = responseBody.contentLength();
            if (handler != null) {
                // The total is sent as what 0 and progress as what 1 below, unlike downloadFile,
                // which uses what 0 for both.
                handler.sendMessage(handler.obtainMessage(0, totalContentSize));
            }

            // 下载数据到临时文件
            inputStream = new BufferedInputStream(responseBody.byteStream(), 10240);
            // The body goes to the temp file first, so a reader of path never sees a partly
            // written download.
            out = new BufferedOutputStream(new FileOutputStream(tempFile), 10240);

            byte[] buffer = new byte[10240];
            int bytesRead;
            long downloadedBytes = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
                downloadedBytes += bytesRead;
                if (handler != null) {
                    // Each message carries the cumulative count. For example, chunks of 10240 and
                    // 5000 bytes report 10240, then 15240.
                    handler.sendMessage(handler.obtainMessage(1, downloadedBytes));
                }
            }
            // Flushed before the rename below, so the buffered tail is on disk when the file takes
            // its final name.
            out.flush();

            // 重命名临时文件
            if (!tempFile.renameTo(finalFile)) {
                // When the rename fails, the temp file stays on disk and null is returned.
                String errorMessage = "Failed to rename temp file to final file.";
                LogUtil.logDebug(TAG, errorMessage);
                // Returning inside try still runs finally, so both streams are closed.
                return null;
            }

        } catch (URISyntaxException e) {
            // This catch does not return, so execution continues to the scan. The scan runs only
            // if a file already exists at path, and finalFile is returned either way.
            LogUtil.logDebug(TAG, "downloadFile URISyntaxException = " + e.getMessage() + " , e = " + e);
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "downloadFile IOException = " + e.getMessage() + " , e = " + e);
            // Any other I/O failure returns null; finally still closes whatever streams were
            // opened.
            return null;
        } finally {
            // Close failures are ignored, since the outcome has already been decided by this
            // point.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }

        // Scans only a file that exists, so a missing file never reaches the media scanner.
        if (finalFile != null && finalFile.exists()) {
            try {
                MediaScannerConnection.scanFile(context, new String[]{finalFile.getAbsolutePath()}, null,
                        (p, uri) -> logScanResultTemp(p, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finalFile;
    }

    /**
     * load url Drawable
     */
    public static Drawable loadScaledDrawable(String url) {
        // Any exception in the two passes below leaves d null.
        Drawable d;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
            // returns no bitmap, so the full image is not held in memory.
            options.inJustDecodeBounds = true;

            // This client has no timeouts configured here, unlike the one from createHttpClient.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet getHttpMethod = new HttpGet(url);
            // The image is requested twice. The first response is used only to measure its size.
            HttpResponse response = httpClient.execute(getHttpMethod);
            InputStream inputStream = response.getEntity().getContent();
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // 按 360x480 计算采样率
            int sampleSize = BitmapUtils.calculateSampleSize(options, 360, 480);

            // A fresh Options object clears the bounds-only flag and the measured sizes from the
            // first pass.
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // 设置样本率，就是多少像素点采样为一个像素点
            options.inSampleSize = sampleSize;

            // The same request object is run again on the same client to get a second copy of the
            // body for the real decode.
            InputStream inputStream2 = httpClient.execute(getHttpMethod).getEntity()
                    .getContent();
            // The decoder applies the sample size as a power of two. For example, a 1440x1920
            // image with sample size 4 decodes to 360x480.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, options);
            inputStream2.close();

            // Wraps the bitmap without a Resources argument.
            d = new BitmapDrawable(bitmap);
            // Bounds are set to the image's own size so the drawable can be drawn before any view
            // gives it a size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } catch (Exception e) {
            d = null;
        }
        return d;
    }

    /**
     * init HttpClient
     */
    private static DefaultHttpClient createHttpClient() {
        // Gives the shared Apache client setup used by downloadFile and httpPostFormWithSession.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // 设置网络超时参数
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        // The socket read timeout is 60 seconds, matching the connect timeout above.
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        // A 10240-byte socket buffer, the same size as the download buffers.
        HttpConnectionParams.setSocketBufferSize(params, 10240);
        // Redirects are followed automatically, so callers see only the final response.
        HttpClientParams.setRedirecting(params, true);

        // Pins the protocol to HTTP/1.1 for every request sent by this client.
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        return httpClient;
    }

    /**
     * Map转换参数
     */
    private static String buildQueryString(Map<String, Object> params) {
        // A null or empty map yields null. Callers treat null and "" alike and then use the bare
        // URL.
        if (params != null && !params.isEmpty()) {
            String queryString;
            StringBuilder sbQueryString = new StringBuilder();
            for (String key : params.keySet()) {
                // Entries with null values are skipped entirely rather than sent as empty keys.
                Object value = params.get(key);

                if (value != null) {
                    sbQueryString.append(key);
                    sbQueryString.append("=");
                    // Keys and values are appended through toString without URL encoding, so
                    // callers must pass text that is already safe in a query.
                    sbQueryString.append(value);
                    sbQueryString.append("&");
                }
            }
            queryString = sbQueryString.toString();
            // Drops the single trailing separator. For example, {a=1, b=null, c=x} becomes
            // "a=1&c=x&" and then "a=1&c=x", in the map's iteration order. A map whose values are
            // all null gives "".
            if (queryString.endsWith("&")) {
                queryString = queryString.substring(0, queryString.length() - 1);
            }
            return queryString;
        } else {
            return null;
        }
    }

    /**
     * Returns one fixed User-Agent string, sent on every request in this class.
     */
    public static String getUserAgent(){
        return "guide_android/ 9.14.0";
    }

    /**
     * Receives the asynchronous scanFile result. The uri is null when the scan failed.
     */
    private static void logScanResult(String path, Uri uri) {
        LogUtil.logInfo(TAG, "Scanned file: " + path + ", URI: " + uri);
    }

    private static void logScanResultTemp(String path, Uri uri) {
        LogUtil.logInfo(TAG, "Scanned file: " + path + ", URI: " + uri);
    }

    /**
     * Returns the body on status 200 and "" for any other status. Unknown host, socket and timeout
     * failures are rethrown as a plain Exception with a user-facing network message; other I/O
     * failures are logged and return "".
     */
    public static String httpGet(String url) throws Exception {
        try {
            // Starts as "", so a non-200 status returns an empty string, not null.
            String responseString = "";
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // 60-second connect timeout; the read timeout on the next line has the same limit.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("User-Agent", getUserAgent());
            // Only exactly 200 is read. For example, 204 or 304 leave responseString as "".
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = is.read(data)) != -1) {
                    sb.write(data, 0, length);
                }
                is.close();
                // ByteArrayOutputStream.toString decodes with the platform default charset, which
                // is UTF-8 on Android.
                responseString = sb.toString();
            }
            return responseString;
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            // Only the user-facing message reaches the caller; the original exception is kept in
            // the log only.
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            // A protocol error is logged and falls through to the final return of "".
            LogUtil.logDebug(TAG, "HttpGet Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = "+e);
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: IOException = "
                    + e.getMessage() + " , e = "+e);
        }
        return "";
    }

    /**
     * params must be non-null because it is written to right away. The map is changed in place:
     * resource and app_version are always overwritten, and app_name is added only when absent.
     */
    public static String httpGetWithParams(String url, Map<String, Object> params) throws Exception {
        params.put("resource", "app");
        params.put("app_version", AppUtils.getVersionName(AppApplication.instance));
        if (!params.containsKey("app_name")) {
            params.put("app_name", "guide_android");
        }
        String queryString = buildQueryString(params);
        // After the puts above the query is never empty here. For example, {page=2} yields page=2
        // plus the three app fields, in map order.
        boolean hasQueryString = queryString != null && !queryString.equals("");
        return httpGet(hasQueryString ? url + "?" + queryString : url);
    }

    /**
     * Unlike httpGet, a non-200 status returns null, and every I/O failure is rethrown with the
     * user-facing message. The Cookie header comes from YmtInfoUtils.buildYmtInfo().
     */
    public static String httpGetWithCookie(String url, String cookieString) throws Exception {
        try {
            // Starts as null, so any non-200 status returns null to the caller.
            String responseString = null;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            // The cookie header comes from YmtInfoUtils, not from createYmtinfoCookie.
            connection.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            connection.setRequestProperty("User-Agent", getUserAgent());
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = is.read(data)) != -1) {
                    sb.write(data, 0, length);
                }
                is.close();
                responseString = sb.toString();
            }
            return responseString;
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: IOException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        }
    }

    /**
     * Unlike httpGetWithParams, params may be null; the URL is then used bare. app_version is
     * added only together with a missing app_name, so a caller that supplies app_name gets no
     * app_version.
     */
    public static String httpGetWithAppParams(String url, Map<String, Object> params, String cookieString)
            throws Exception {
        if (params != null) {
            params.put("resource", "app");
            if (!params.containsKey("app_name")) {
                params.put("app_name", "guide_android");
                params.put("app_version", AppUtils.getVersionName(AppApplication.instance));
            }
        }
        String queryString = buildQueryString(params);
        boolean hasQueryString = queryString != null && !queryString.equals("");
        return httpGetWithCookie(hasQueryString ? url + "?" + queryString : url, cookieString);
    }

    /**
     * Same flow as httpGetWithCookie: null on non-200, and every I/O failure becomes the
     * user-facing message. The cookie here comes from buildYmtInfoNoClientId.
     */
    public static String httpGetWithAltCookie(String url) throws Exception {
        try {
            String responseString = null;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Cookie",
                    YmtInfoUtils.buildYmtInfoNoClientId());
            connection.setRequestProperty("User-Agent", getUserAgent());
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = is.read(data)) != -1) {
                    sb.write(data, 0, length);
                }
                is.close();
                responseString = sb.toString();
            }
            return responseString;
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: IOException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        }
    }

    /**
     * Accepts a null map. When non-null, the map gains resource and a default app_name but no
     * app_version, then goes to httpGetWithAltCookie.
     */
    public static String httpGetWithParamsAltCookie(String url, Map<String, Object> params)
            throws Exception {
        if (params != null) {
            params.put("resource", "app");
            if (!params.containsKey("app_name")) {
                params.put("app_name", "guide_android");
            }
        }
        String queryString = buildQueryString(params);
        boolean hasQueryString = queryString != null && !queryString.equals("");
        return httpGetWithAltCookie(hasQueryString ? url + "?" + queryString : url);
    }

    /**
     * Adds no app fields; it only flattens params, which may be null, and delegates to
     * httpGetWithCookie.
     */
    public static String httpGetWithParamsAndCookie(String url, Map<String, Object> params, String cookieString) throws Exception {
        String queryString = buildQueryString(params);
        boolean hasQueryString = queryString != null && !queryString.equals("");
        return httpGetWithCookie(hasQueryString ? url + "?" + queryString : url, cookieString);
    }

    /**
     * Same flow as httpGetWithCookie, plus an Authorization header that carries auth exactly as
     * given.
     */
    public static String httpGetWithAuth(String url, String auth) throws Exception {
        try {
            String responseString = null;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            // The value is sent verbatim, so any scheme prefix must already be part of auth.
            connection.setRequestProperty("Authorization", auth);
            connection.setRequestProperty("User-Agent", getUserAgent());
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = is.read(data)) != -1) {
                    sb.write(data, 0, length);
                }
                is.close();
                responseString = sb.toString();
            }
            return responseString;
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpGet Method failed: IOException = "
                    + e.getMessage() + " , e = "+e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        }
    }

    /**
     * Adds no app fields and accepts a null map before delegating to httpGetWithAuth.
     */
    public static String httpGetWithParamsAndAuth(String url, Map<String, Object> params, String auth)
            throws Exception {
        String queryString = buildQueryString(params);
        boolean hasQueryString = queryString != null && !queryString.equals("");
        return httpGetWithAuth(hasQueryString ? url + "?" + queryString : url, auth);
    }

    /**
     * Sends params as multipart text fields. params must be non-null and gains resource and
     * app_name, overwriting any values already there. Returns the body on 200; any other status
     * throws an Exception carrying that code.
     */
    public static String httpPostMultipart(String url, Map<String, Object> params)
            throws Exception {
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        // A random UUID boundary is very unlikely to appear inside any field value, so the parts
        // stay separable.
        String boundary = UUID.randomUUID().toString();
        String responseString = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // The boundary in this header must match the delimiters written into the body below.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("Charset", HTTP.UTF_8);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // doOutput enables the request body. getOutputStream below then opens the connection.
            connection.setDoOutput(true);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            connection.setRequestProperty("User-Agent", getUserAgent());

            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, HTTP.UTF_8));

            // Each entry becomes one text part. String.valueOf turns a null value into the text
            // "null", unlike the other builders here, which skip nulls.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                writer.write("--" + boundary + "\r\n");
                writer.write("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                writer.write("Content-Type: text/plain; charset=" + HTTP.UTF_8 + "\r\n");
                writer.write("\r\n");
                writer.write(String.valueOf(entry.getValue()));
                writer.write("\r\n");
            }

            // A closing delimiter with two trailing dashes ends the multipart body.
            writer.write("--" + boundary + "--\r\n");
            writer.flush();
            // Closing the writer also closes the request stream, which completes the body before
            // the response is read.
            writer.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // The reader decodes with the platform default charset, UTF-8 on Android.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    // Each line is followed by '\r' instead of its original line break. For
                    // example, "a\nb" comes back as "a\rb\r".
                    sb.append('\r');
                }
                reader.close();
                inputStream.close();
                responseString = sb.toString();
                // The connection is disconnected only on the success path.
                connection.disconnect();
            } else {
                // This plain Exception matches none of the catch blocks below, so its status
                // message reaches the caller unchanged.
                throw new Exception("Server returned non-OK status: " + responseCode);
            }
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            throw new Exception("连接超时，请重试");
        } catch (UnknownHostException | SocketException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: UnknownHostException | SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = " + e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: IOException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        }
        return responseString;
    }

    /**
     * Posts params as a form-style body. params must be non-null and gains resource and app_name.
     * Returns the body on 200, null on any other status, and turns every I/O failure into a
     * user-facing message.
     */
    public static String httpPostForm(String url, Map<String, Object> params, String cookieString)
            throws Exception {
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        // Built before the connection opens; null values are skipped and nothing is URL-encoded.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    query.append(entry.getKey()).append("=");
                    query.append(value).append("&");
                }
            }
            String responseString = null;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            connection.setRequestProperty("User-Agent", getUserAgent());

            // PrintWriter encodes the text with the platform default charset, UTF-8 on Android.
            PrintWriter writer = new PrintWriter(connection.getOutputStream());
            if (query.length() > 0) {
                // Writes the query minus its trailing separator. For example, "a=1&b=2&" is sent
                // as "a=1&b=2". With no entries, the body stays empty.
                writer.write(query.substring(0, query.length() - 1));
            }
            writer.flush();

            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int len;
                while ((len = is.read(data)) != -1) {
                    sb.write(data, 0, len);
                }
                is.close();
                responseString = sb.toString();
            }
            return responseString;
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ConnectTimeoutException = "
                    + e.getMessage());
            throw new Exception("连接超时，请重试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("连接超时，请重试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: SocketException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ClientProtocolException = "
                    + e.getMessage() + " , e = " + e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: IOException = "
                    + e.getMessage() + " , e = " + e);
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        }
    }

    /**
     * Posts params as a URL-encoded form through the Apache client. The cookie is built for the
     * given uid, and Authorization is set only for a non-empty sessionId. A non-200 status throws
     * the server-busy message; protocol and other I/O failures return null.
     */
    public static String httpPostFormWithSession(String url, Map<String, Object> params, String uid, String sessionId) throws Exception {
        String responseString = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("User-Agent", getUserAgent());
            if (!TextUtils.isEmpty(sessionId)) {
                httpPost.setHeader("Authorization", sessionId);
            }
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    // List values expand into repeated keys. For example, ids=[1,2] is sent as
                    // ids=1&ids=2. Each element goes through String.valueOf, so a null element
                    // becomes "null".
                    if (value instanceof List) {
                        List<?> tempValues = (List<?>) value;
                        for (Object tempValue : tempValues) {
                            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(tempValue)));
                        }
                    } else {
                        nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(value)));
                    }
                }
            }

            Cookie cookie = createYmtinfoCookie(uid, "guide_android");
            CookieStore cookieStore = null;
            if (cookie != null) {
                cookieStore = new BasicCookieStore();
                cookieStore.addCookie(cookie);
            }

            DefaultHttpClient httpClient = createHttpClient();
            // These calls apply the same 60-second connect and read timeouts that createHttpClient
            // already set.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            // UrlEncodedFormEntity does the percent-encoding as UTF-8, so raw values are safe
            // here, unlike httpPostForm.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // A plain Exception matches none of the catches below, so this message goes
                // straight to the caller.
                throw new Exception("服务器开小差了，请耐心等待一会儿");
            }
            // EntityUtils decodes with the charset named in the response's Content-Type, or
            // ISO-8859-1 when none is given.
            responseString = EntityUtils.toString(response.getEntity());
        } catch (ConnectTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ConnectTimeoutException = " + e.getMessage());
            throw new Exception("连接超时，请重试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: SocketTimeoutException = " + e.getMessage());
            throw new Exception("连接超时，请重试");
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: UnknownHostException = " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: SocketException = " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (ClientProtocolException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: ClientProtocolException = " + e.getMessage() + " , e = " + e);
        } catch (IOException e) {
            LogUtil.logDebug(TAG, "HttpPost Method failed: IOException = " + e.getMessage() + " , e = " + e);
        }
        return responseString;
    }

    /**
     * Uploads one file plus text fields as multipart. params must be non-null and gains resource
     * and app_name. Returns the body on 200 and null on other statuses. Network failures become
     * the user-facing message, and any other exception is rethrown unchanged.
     */
    public static String httpUploadFile(String url, HashMap<String, Object> params, String filePath, String name) throws Exception {
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Zero retries, so a failed upload is never sent a second time automatically.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        String result = null;
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(url);
            httpPost.setHeader("User-Agent", getUserAgent());
            MultipartEntity multipartEntityBuilder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            File file = new File(filePath);
            // FileBody opens the file only when the body is written during execute. A missing file
            // surfaces there as an exception rethrown by the generic catch.
            multipartEntityBuilder.addPart(name, new FileBody(file, "binary/octet-stream"));
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    // Null values are skipped, and each text part is encoded as UTF-8.
                    StringBody stringBody = new StringBody(params.get(key).toString(), StandardCharsets.UTF_8);
                    multipartEntityBuilder.addPart(key, stringBody);
                }
            }

            Cookie cookie = createYmtinfoCookie(AppApplication.getUserId(), "guide_android");
            CookieStore cookieStore = null;
            if (cookie != null) {
                cookieStore = new BasicCookieStore();
                cookieStore.addCookie(cookie);
            }
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            httpPost.setEntity(multipartEntityBuilder);
            HttpResponse response = httpClient.execute(httpPost);
            // A non-200 status is only logged, so the caller gets null, not an exception.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                LogUtil.logDebug(TAG, "HttpPost Method failed: response.getStatusLine() = "
                        + response.getStatusLine());
            }
        } catch (UnknownHostException e) {
            LogUtil.logDebug(TAG, "httpPost Method failed: UnknownHostException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            LogUtil.logDebug(TAG, "httpPost Method failed: SocketException = " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            LogUtil.logDebug(TAG, "httpPost Method failed: SocketTimeoutException = "
                    + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (Exception e) {
            LogUtil.logDebug(TAG, "httpPost Method failed: Exception = " + e.getMessage());
            throw  e;
        } finally {
            if (httpPost != null) {
                // Abort and shutdown in finally release the connection on every path. They run
                // after the body has already been read into result.
                httpPost.abort();
            }
            // Shutting down the connection manager closes this client's connections; the client is
            // built per call and never reused.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }


    /**
     * Unlike httpUploadFile, params get no resource or app_name, a non-200 status throws, and the
     * cookie is built from uid rather than the current user. Authorization is added only when
     * sessionId is not empty.
     */
    public static String httpUploadFiles(String url, HashMap<String, Object> params, String imgUrlTop, String imgUrlLeft, String videoUrl, String name, String videoKey,String uid, String sessionId) throws Exception {
        // A fresh client per call with zero retries, so a large upload is never silently sent
        // twice.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        // Timeouts default to 20 seconds. For example, an imgUrlTop of "clip.mp4" raises them to
        // 200 seconds; only imgUrlTop is checked, not videoUrl.
        int timeOutTime = 20 * 1000;
        if (!TextUtils.isEmpty(imgUrlTop)){
            if (imgUrlTop.contains(".mp4")){
                timeOutTime = 200 * 1000;//如果是视频文件，延长超时时间
            }
        }
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOutTime);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOutTime);
        String result = null;
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(url);
            httpPost.setHeader("User-Agent", getUserAgent());
            if (!TextUtils.isEmpty(sessionId)) {
                httpPost.setHeader("Authorization", sessionId);
            }
            MultipartEntity multipartEntityBuilder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Each path is added only when non-null. Both images use the same field name, so the
            // server receives two parts under that name.
            if(imgUrlTop != null){
                multipartEntityBuilder.addPart(name, new FileBody(new File(imgUrlTop), "binary/octet-stream"));
            }
            if(imgUrlLeft != null){
                multipartEntityBuilder.addPart(name, new FileBody(new File(imgUrlLeft), "binary/octet-stream"));
            }
            if(videoUrl != null){
                // The video part uses its own field name, videoKey.
                multipartEntityBuilder.addPart(videoKey, new FileBody(new File(videoUrl), "binary/octet-stream"));
            }
            // params must be non-null here. Text fields are added as UTF-8 and null values are
            // skipped.
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    StringBody stringBody = new StringBody(params.get(key).toString(), StandardCharsets.UTF_8);
                    multipartEntityBuilder.addPart(key, stringBody);
                }
            }
            httpPost.setEntity(multipartEntityBuilder);

            // The cookie is built from the uid argument, so it can name a user other than the one
            // signed in.
            Cookie cookie = createYmtinfoCookie(uid, "guide_android");
            CookieStore cookieStore = null;
            if (cookie != null) {
                cookieStore = new BasicCookieStore();
                cookieStore.addCookie(cookie);
            }
            if (cookieStore != null) {
                httpClient.setCookieStore(cookieStore);
            }

            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                Log.e(TAG, "HttpPost Method failed: " + response.getStatusLine());
                // This plain Exception is caught by the generic catch below, logged a second time
                // and rethrown, so the caller still gets the server-busy message.
                throw new Exception("服务器开小差了，请耐心等待一会儿");
            }
        } catch (UnknownHostException e) {
            Log.e(TAG, "httpPost Method failed: " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketException e) {
            Log.e(TAG, "httpPost Method failed: " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "httpPost Method failed: " + e.getMessage());
            throw new Exception("您的网络有些问题，请检查网络后重新试试");
        } catch (Exception e) {
            Log.e(TAG, "httpPost Method failed: " + e.getMessage());
            // Rethrows any other failure unchanged, such as a missing file or a protocol error,
            // after logging it with Log.e.
            throw e;
        } finally {
            if (httpPost != null) {
                httpPost.abort();
            }
            // Closes this client's connections after the response has been read or the request has
            // failed.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

}
