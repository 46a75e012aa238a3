/*
 * Holds the SDK's process-wide static state (context, app id, app key, debug flag) and sets it up
 * once. The init methods store these values, install the crash handler as the default uncaught
 * exception handler, log the asset folder size and schedule the asset check. They then configure
 * the image loader and the shared OkHttp client. Once a context is stored, later init calls do
 * nothing, so the first caller's id and key stay in effect. The HTTP interceptor reads appid,
 * appkey and the context when each request is sent, so init must run before any request outside
 * the base URL.
 */
package com.dramelor.sdk.admin;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.drarorel.android.auth.Auth;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dramelor.sdk.inter.SDKApi;

import app.download.DramelorSdkImpl;
import app.core.ApiConfig;
import app.core.AppUtils;
import app.core.CrashHandler;
import app.core.PrefsStore;
import app.util.FileUtils;
import http.HttpBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DramelorManager {

    public static final String HOST_PATH_API = "http://api.sdkservice.example/v20/api";
    public static final String mAppSvcSvr = "http://203.0.113.10:8014/appsvc";

    public static final String TAG = "DramelorManager";

    public static String PREF_NAME = "cnki.kns";
    public static String appkey = "";
    public static String appid = "";
    /**
     * Starts true, so logging stays on until setDebug(false) is called.
     */
    public static boolean mDebug = true;

    /**
     * Set only by the first init call that receives a non-null context; getContext and the
     * interceptor rely on it.
     */
    public static Context mContext;

    public static void AppLog(String msg) {
        System.out.println(msg);
    }

    /**
     * Returns false without scanning when no user id is set. Otherwise it queues the scan and
     * returns true at once, before any copy has happened, so the result only says whether the scan
     * was scheduled.
     */
    public static boolean CheckFile() {
        if (TextUtils.isEmpty(DramelorSDK.getUserId())) {
            return false;
        }
        AppUtils.isAvailable();
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                File fileCss = new File(AppUtils.zipDir(), "mobile_content.css");
                File fileJs = new File(AppUtils.zipDir(), "jquery-1.7.js");
                File fileCma = new File(AppUtils.zipDir(), "css_cma_qikan_art.js");
                List<File> listFiles = new ArrayList();
                listFiles.add(fileCss);
                listFiles.add(fileJs);
                listFiles.add(fileCma);
                // Unpack the bundled assets when any required file is missing
                boolean isNeedUnZip = false;
                for (File file : listFiles) {
                    if (!file.exists()) {
                        isNeedUnZip = true;
                        break;
                    }
                }
                // The whole asset tree is copied into zipDir, not only the missing file.
                if (isNeedUnZip) {
                    FileUtils.copyAssetsDir(mContext, "", AppUtils.zipDir());
                }
            }
        });
        return true;
    }

    /**
     * Messages are printed only while mDebug is true; null or empty messages are dropped.
     */
    public static void Log(String msg) {
        if (mDebug) {
            if (!TextUtils.isEmpty(msg)) {
                AppLog(msg);
            }
        }
    }

    /**
     * Paths that deleteFile keeps: a child whose absolute path ends with one of these paths is not
     * deleted.
     */
    public static List<File> listFile = new ArrayList<>();

    /**
     * Empties the directory but leaves the directory itself in place. Returns false when the path
     * is missing or not a directory. Returns true only if at least one subdirectory was found;
     * deleting plain files alone leaves it false.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator: "/a/" becomes "/a/b", and "/a" also becomes "/a/b".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The child is emptied before it is removed, because File.delete only removes
                // empty directories.
                delAllFile(path + "/" + tempList[i]);
                delFolder(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Clears the folder's contents, then removes the folder. Exceptions are printed and swallowed,
     * so the caller cannot tell whether the deletion succeeded.
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each direct child of file unless it matches an entry in listFile. If file cannot be
     * listed, listFiles returns null; the resulting exception is caught and printed, and nothing
     * is deleted.
     */
    public static void deleteFile(File file) {
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                boolean hasFile = false;
                for (File f : listFile) {
                    String path = f.getAbsolutePath();
                    // For example, with /data/x/keep in listFile, the child /data/x/keep is kept
                    // and its siblings are removed.
                    if (files[i].getAbsolutePath().endsWith(path)) {
                        hasFile = true;
                        break;
                    }
                }
                if (!hasFile) {
                    if (files[i].isDirectory()) {
                        FileUtils.deleteRecursive(files[i].getAbsolutePath(), true);
                        files[i].deleteOnExit();
                    } else {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as the three-argument init, then also sets the user id, which resets the DAO
     * and database singletons.
     */
    public static void init(Context context, String appidT, String appkeyT, String userId) {
        if (mContext == null && context != null) {

            appid = TextUtils.isEmpty(appidT) ? "" : appidT;
            appkey = TextUtils.isEmpty(appkeyT) ? "" : appkeyT;
            mContext = context;

            PrefsStore.instance = PrefsStore.getInstance(mContext);
            CrashHandler crashHandler = CrashHandler.INSTANCE;
            crashHandler.context = mContext;
            // The previous default handler is stored on the crash handler before it is replaced,
            // so a reference to it is kept.
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            // The byte count is divided by 1024 twice to give megabytes, so 5,767,168 bytes logs
            // "5M".
            DramelorSDK.Log((FileUtils.getFolderSize(new File(AppUtils.zipDir())) / 1024 / 1024) + "M");
            DramelorSDK.setUserId(userId);

            // CheckFile itself queues background work, so this background task only schedules
            // another one.
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DramelorManager.CheckFile();
                }
            });

            initImageLoader();
            initOkhttp();
        }
    }

    /**
     * Leaves the user id untouched, so the asset check returns false unless a user id was set
     * earlier.
     */
    public static void init(Context context, String appidT, String appkeyT) {
        if (mContext == null && context != null) {

            appid = TextUtils.isEmpty(appidT) ? "" : appidT;
            appkey = TextUtils.isEmpty(appkeyT) ? "" : appkeyT;
            mContext = context;

            PrefsStore.instance = PrefsStore.getInstance(mContext);
            CrashHandler crashHandler = CrashHandler.INSTANCE;
            crashHandler.context = mContext;
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            DramelorSDK.Log((FileUtils.getFolderSize(new File(AppUtils.zipDir())) / 1024 / 1024) + "M");

            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DramelorManager.CheckFile();
                }
            });

            initImageLoader();
            initOkhttp();
        }
    }

    /**
     * Reads mContext, so it must run after the context is stored; init calls it only after that.
     */
    public static void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a client with 60-second read, write and connect timeouts and hands it to HttpBuilder
     * as the client to use.
     */
    public static void initOkhttp() {
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        // Requests outside the base API get a CloudAuth token, renewed every five minutes
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                DramelorSDK.Log(request.url().toString());

                if (!request.url().toString().startsWith(ApiConfig.baseUrl)) {
                    Request.Builder builder;
                    builder = request.newBuilder();

                    // The token lives in static AppUtils fields shared by all requests. For
                    // example, with lastTime 1,000,000 and a current time of 1,300,001, more than
                    // 300000 ms have passed, so the token is rebuilt.
                    if (TextUtils.isEmpty(AppUtils.currentPath) || System.currentTimeMillis() - AppUtils.lastTime > 300000) {
                        DramelorSDK.Log("appid:" + appid);
                        // The token is built from appid and appkey joined with "|", plus the
                        // current time.
                        AppUtils.currentPath = Auth.buildRequest(getContext(), appid + "|" + appkey, System.currentTimeMillis());
                        DramelorSDK.Log("System.currentTimeMillis()" + System.currentTimeMillis());
                        AppUtils.lastTime = System.currentTimeMillis();
                    }

                    // Logs only whether a token is present, never its value.
                    DramelorSDK.Log("cloudAccessToken:" + (TextUtils.isEmpty(AppUtils.currentPath) ? "empty" : "set"));

                    Request newRequest = builder.header("CloudAuth", AppUtils.currentPath).build();

                    return chain.proceed(newRequest);
                } else {
                    return chain.proceed(request);
                }
            }
        };

        httpBuilder.addInterceptor(interceptor);
        httpBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);
        httpBuilder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        httpBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        OkHttpClient httpClient = httpBuilder.build();
        HttpBuilder.setClient(httpClient);
    }

    /**
     * Logs a warning when init has not run, but still returns null.
     */
    public static Context getContext() {
        if (mContext == null) {
            Log("未初始化");
        }
        return mContext;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getAppkey() {
        return appkey;
    }

    public static void setDebug(boolean debug) {
        DramelorManager.mDebug = debug;
    }

    /**
     * Delegates to the DramelorSdkImpl singleton.
     */
    public static SDKApi getSDKApiInstance() {
        return DramelorSdkImpl.getInstance();
    }
}
