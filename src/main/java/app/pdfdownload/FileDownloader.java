/*
 * Downloads a document over HttpURLConnection into the app download directory, posts length and
 * progress Messages to a Handler, and reports the outcome through a DownloadCallback. The
 * constructor runs the whole download on the thread that calls it. It picks one of two paths by
 * whether the URL contains either of two host substrings: downloadNew lets the connection follow
 * redirects and takes the file name from the requested URL, while downloadLegacy adds a token,
 * follows up to two redirects by hand and takes the name from the last Location header. Both paths
 * share one static list of URLs in progress, so a second request for the same URL from any
 * instance returns at once without a callback. Message what 0 carries the total length and what 1
 * carries a percent.
 */
package app.pdfdownload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.network.gson.YmtInfoUtils;
import app.util2.HttpUtil;
import app.util4.LogUtil;
import app.common.prefs.StorageDirs;

import cn.dorvebex.guideline.AppApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloader {
    /**
     * The URL exactly as the caller passed it; it is the key in urlsInDownloading and is passed
     * back in onSuccess and in progress messages, even when the legacy path requests a
     * token-appended or redirected address.
     */
    private final String url;
    /**
     * Receives the length and progress Messages; sendMessage queues them on the Handler's looper,
     * so they are handled apart from this download thread.
     */
    private final Handler handler;
    // 当前文档正在下载中
    private static final List<String> urlsInDownloading = Collections.synchronizedList(new ArrayList<>());
    // 记录当前下载百分比
    private int lastProgress = 0;

    /**
     * The boolean result of either path is discarded, so a duplicate request gives the caller no
     * signal at all.
     */
    public FileDownloader(String mUrlStr, Handler handler, DownloadCallback callback) {
        this.url = mUrlStr;
        this.handler = handler;
        LogUtil.logInfo("FileDownloader2","--> FileDownloader2 mUrlStr = "+mUrlStr);
        LogUtil.logInfo("FileDownloader2","--> FileDownloader2 urlsInDownloading = "+urlsInDownloading);
        if (mUrlStr.contains("res.files.example") || mUrlStr.contains("res-docs.files.example")){
            LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile2 走新逻辑 --- ");
            downloadNew(callback);
        }else {
            LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 走老逻辑 --- ");
            downloadLegacy(callback);
        }
    }

    /**
     * Sends the GET without automatic redirects and learns the file name only from a 301/302
     * Location. It writes the body to a time-named file and returns true on success. A request
     * with no redirect is read as a JSON error body.
     */
    private boolean downloadLegacy(DownloadCallback callback) {
        // 判断是否正在下载中
        synchronized (urlsInDownloading) {
            // The check and the add sit in one synchronized block so two threads cannot both pass
            // contains before either adds the URL.
            if (urlsInDownloading.contains(url)) {
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 urlsInDownloading = "+urlsInDownloading);
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 mUrlStr = "+url);
                return false;
            }else {
                urlsInDownloading.add(url);
            }
        }

        String file_name = "";
        String requestUrl = url;
        if (!requestUrl.contains("token=")) {
            String user_token = AppApplication.getUserToken();
            if (requestUrl.indexOf("?")>0) {
                requestUrl = requestUrl + "&token=" + user_token;
            }else {
                requestUrl = requestUrl + "?token=" + user_token;
            }
        }

        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            // ============ 获取下载文件全名开始 ============
            URL getUrl = new URL(requestUrl);
            // 根据URL打开连接
            conn = (HttpURLConnection) getUrl.openConnection();
            // 设置请求方式为GET
            conn.setRequestMethod("GET");
            // 设置超时时间
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // Redirects are turned off so the Location header stays readable; the file name is
            // taken from it below.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent", HttpUtil.getUserAgent());
            conn.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            int statusCode = conn.getResponseCode();
            // Only 301 and 302 enter this branch; any other status leaves file_name empty.
            if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
                    || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                String location = conn.getHeaderField("Location");
                // 使用重定向的地址再次请求下载
                conn.disconnect();
                // Requests after a redirect send a fixed User-Agent and no Cookie header.
                conn = (HttpURLConnection) new URL(location).openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.addRequestProperty("User-Agent", "Docs-Reader-Android");
                statusCode = conn.getResponseCode();
                // Only one more 302 is followed; a 301 here or a third redirect falls through to
                // the status check with the latest code.
                if (statusCode == 302) {
                    // 再次获取新的重定向地址
                    location = conn.getHeaderField("Location");
                    conn.disconnect();
                    conn = (HttpURLConnection) new URL(location).openConnection();
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.addRequestProperty("User-Agent", "Docs-Reader-Android");
                    statusCode = conn.getResponseCode();
                }
                // 根据URL获取文件name
                int queryIndex = location.indexOf("?");
                String location_path = queryIndex != -1 ? location.substring(0, queryIndex) : location;
                String file_name_back = URLDecoder.decode(location_path.substring(location_path.lastIndexOf("/") + 1), "utf-8");
                file_name = file_name_back;
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 解码后 file_name = "+file_name);
            }

            // ============ 获取下载文件全名结束 ============
            if (statusCode != HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                StringBuilder result = new StringBuilder();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    String str = new String(buffer,0,len);
                    result.append(str);
                }
                // 关流
                in.close();
                LogUtil.logDebug("FileDownloader2","httpGetDownload Method failed: " + result.toString());
                throw new Exception("文件下载失败，请稍后再试");
            }

            LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 file_name 空不空？ = "+file_name);
            // An empty name means no redirect happened, so the body is taken as a JSON error
            // object; codes 55001 and 55002 are passed through and any other code is reported as
            // -4.
            if (TextUtils.isEmpty(file_name)) {
                // 得到输入流
                InputStream inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                StringBuilder result = new StringBuilder();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((len = inputStream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, len);
                }
                result.append(new String(bytes.toByteArray()));
                JSONObject result_json = new JSONObject(result.toString());
                int code = result_json.optInt("code", -1);
                String err_msg = result_json.optString("err_msg");
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 result = "+result);
                if (code == 55001 || code == 55002){
                    callback.onError(code, err_msg);
                }else {
                    callback.onError(-4, err_msg);
                }
                inputStream.close();
                //异常退出移除该url
                urlsInDownloading.remove(url);
                return false;
            }

            // Takes the extension with its dot, e.g. ".pdf"; a name with no dot makes
            // substring(-1) throw, which ends in onError(-1).
            String extension = file_name.substring(file_name.lastIndexOf("."));
            // Saved under the current millisecond count plus the extension, e.g. 12345.pdf; the
            // decoded server name is only passed to onSuccess.
            String file_new_name = System.currentTimeMillis() + extension;
            LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 file_new_name = "+file_new_name);
            // 获取文件的长度
            int file_length = conn.getContentLength();
            LogUtil.logDebug("FileDownloader2", "文件长度：" + file_length);

            // 添加消息
            Message msg = new Message();
            msg.what = 0;
            msg.getData().putInt("filelength", file_length);
            handler.sendMessage(msg);

            // 得到输入流
            InputStream is = conn.getInputStream();
            if (null == is) {
                urlsInDownloading.remove(url);
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile 老逻辑 code -4 ");
                callback.onError(-4, "当前网络不可用，请检查网络设置");
                return false;
            }

            File file_local = new File(StorageDirs.getDownloadDirectory() + File.separator + file_new_name);
            int count = 0;
            int readCount = 0;
            byte[] buffer = new byte[4096];
            fos = new FileOutputStream(file_local);
            while ((readCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readCount);// 缓存写文件
                count += readCount;
                Message msg1 = new Message();
                msg1.what = 1;
                // The long multiply keeps count * 100 from overflowing int past about 21 MB.
                // Example: 512000 of 2048000 bytes gives 25. Only a change in percent is posted,
                // so there are at most about 100 messages, and 100 itself is logged, not sent,
                // leaving completion to onSuccess.
                int percent = (int) (count * 100L / file_length);
                if (file_length > 0 && lastProgress != percent) {
                    lastProgress = percent;
                    msg1.getData().putInt("currentlength", lastProgress);
                    msg1.getData().putString("url_real", url);
                    // 每次更新百分比
                    if (lastProgress < 100) {
                        handler.sendMessage(msg1);
                    } else {
                        LogUtil.logDebug("FileDownloader2","--> progress final:" + percent + " download:" + count);
                    }
                }
            }
            // 刷新缓冲区
            fos.flush();
            // Closing before onSuccess means the whole file is written when the callback reads it;
            // closing again in finally has no effect.
            fos.close();

            if (callback != null) {
                callback.onSuccess(count, file_name, file_new_name, url);
                LogUtil.logDebug("FileDownloader2", "complete");
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "MalformedURLException: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "httpGetDownload Method failed: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "JSONException: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "Exception: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } finally {
            // Runs on every exit after the URL was added, including the early returns, so the URL
            // can be requested again.
            urlsInDownloading.remove(url);
            if (null != conn) {
                conn.disconnect();
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the catch blocks has already called onError.
        return true;
    }

    /**
     * Sends the GET with automatic redirects and takes the file name from the requested URL, not
     * from the final address. It writes the body to a time-named file and returns true on success.
     */
    private boolean downloadNew(DownloadCallback callback) {
        // 判断是否正在下载中
        synchronized (urlsInDownloading) {
            if (urlsInDownloading.contains(url)) {
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile2 新逻辑 urlsInDownloading = "+urlsInDownloading);
                LogUtil.logInfo("FileDownloader2","--> FileDownloader2 downloadFile2 新逻辑 mUrlStr = "+url);
                return false;
            }else {
                urlsInDownloading.add(url);
            }
        }
        
        String currentUrl = this.url;
        HttpURLConnection conn = null;
        
        try {
            URI uri = new URI(currentUrl);
            URL getUrl = uri.toURL();
            
            // 根据URL打开连接
            conn = (HttpURLConnection) getUrl.openConnection();
            // 设置请求方式为GET
            conn.setRequestMethod("GET");
            // 设置超时时间
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // Redirects are followed inside getResponseCode, so the status checked below is the
            // final one.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent", HttpUtil.getUserAgent());
            conn.setRequestProperty("Cookie", YmtInfoUtils.buildYmtInfo());
            
            int statusCode = conn.getResponseCode();
            LogUtil.logDebug("FileDownloader2","--> FileDownloader2 downloadFile2 新逻辑 responseCode = "+statusCode);
            
            // 处理非200状态码
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // 读取错误响应内容用于日志记录
                try (InputStream errorStream = conn.getErrorStream()) {
                    StringBuilder result = new StringBuilder();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = errorStream.read(buffer)) != -1) {
                        result.append(new String(buffer, 0, len));
                    }
                    LogUtil.logDebug("FileDownloader2", "httpGetDownload Method failed: " + result.toString());
                    throw new Exception("文件下载失败，请稍后再试");
                }
            }
            
            // 从URL中解析文件名（支持中文）
            String fileName = "";
            
            // 使用原始URL字符串解析文件名
            int lastIndex = currentUrl.lastIndexOf("/");
            LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 lastIndex = " + lastIndex);

            // 使用正则表达式判断是否包含中文字符
            boolean containsChinese = currentUrl.matches(".*[\u4e00-\u9fa5].*");
            LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 containsChinese = " + containsChinese);

            if (lastIndex != -1) {
                String tempFileName = currentUrl.substring(lastIndex + 1);
                LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 tempFileName = " + tempFileName);

                int queryIndex = tempFileName.indexOf("?");
                LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 queryIndex = " + queryIndex);
                
                if (queryIndex != -1) {
                    tempFileName = tempFileName.substring(0, queryIndex);
                    LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 tempFileName = " + tempFileName);
                }
                
                // 如果包含中文，使用原始字符串；否则进行解码
                if (containsChinese) {
                    fileName = tempFileName;
                    LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 包含中文，不解码 file_name = " + fileName);
                } else {
                    fileName = URLDecoder.decode(tempFileName, "UTF-8");
                    LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 文件名解析 不包含中文，解码 file_name = " + fileName);
                }
            }
            
            // 检查文件名是否为空
            if (TextUtils.isEmpty(fileName)) {
                // With Chinese characters present, the body is not read as JSON and the error is
                // reported at once.
                if (containsChinese) {
                    callback.onError(-4, "文件名解析失败");
                    urlsInDownloading.remove(currentUrl);
                    return false;
                }
                
                // 如果不包含中文但文件名为空，尝试读取JSON响应
                try (InputStream inputStream = conn.getInputStream()) {
                    String result = readStream(inputStream);
                    JSONObject resultJson = new JSONObject(result);
                    int code = resultJson.optInt("code", -1);
                    String errMsg = resultJson.optString("err_msg");
                    LogUtil.logInfo("FileDownloader2", "--> FileDownloader2 downloadFile2 新逻辑 result = " + result);
                    
                    if (code == 55001 || code == 55002) {
                        callback.onError(code, errMsg);
                    } else {
                        callback.onError(-4, errMsg);
                    }
                } catch (JSONException e) {
                    callback.onError(-4, "服务器返回数据格式异常");
                }
                
                urlsInDownloading.remove(currentUrl);
                return false;
            }
            
            // 非PDF文件名时使用默认扩展名
            String extension = ".pdf";
            if (fileName.toLowerCase().endsWith(".pdf")) {
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
            
            String newFileName = System.currentTimeMillis() + extension;
            int fileLength = conn.getContentLength();
            LogUtil.logDebug("FileDownloader2", "文件长度：" + fileLength);
            
            // 发送文件长度消息
            Message msg = new Message();
            msg.what = 0;
            msg.getData().putInt("filelength", fileLength);
            handler.sendMessage(msg);
            
            // 创建文件并下载
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(StorageDirs.getDownloadDirectory() + File.separator + newFileName)) {
                int count = 0;
                int readCount;
                byte[] buffer = new byte[4096];

                // Unlike the legacy path, a percent of 100 is also posted, and Messages come from
                // Message.obtain.
                while ((readCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, readCount);
                    count += readCount;

                    // 计算下载进度
                    int percent = (int) (count * 100L / fileLength);
                    if (fileLength > 0 && lastProgress != percent) {
                        lastProgress = percent;
                        Message progressMsg = Message.obtain();
                        progressMsg.what = 1;
                        progressMsg.getData().putInt("currentlength", lastProgress);
                        progressMsg.getData().putString("url_real", currentUrl);
                        handler.sendMessage(progressMsg);
                    }
                }

                // 下载成功回调
                if (callback != null) {
                    callback.onSuccess(count, fileName, newFileName, currentUrl);
                    LogUtil.logDebug("FileDownloader2", "complete");
                }
            }
            
            return true;
            
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "URISyntaxException: " + e.getMessage());
            callback.onError(-1, "无效的URL格式");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "IOException: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "JSONException: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileDownloader2", "Exception: " + e.getMessage());
            callback.onError(-1, "您的网络有些问题，请检查网络后重新试试");
        } finally {
            // 清理资源
            urlsInDownloading.remove(currentUrl);
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after one of the catch blocks has reported onError.
        return true;
    }
    
    /**
     * 读取输入流内容转换为字符串
     */
    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }
}
