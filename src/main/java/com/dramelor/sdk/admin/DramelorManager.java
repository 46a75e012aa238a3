package com.dramelor.sdk.admin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import co.b0;
import co.d0_2;
import co.w_2;
import co.z_2;

import com.drarorel.android.auth.Auth;
import com.dramelor.sdk.image.core.assist.QueueProcessingType;
import com.dramelor.sdk.inter.SDKApi;

import app.download.DramelorSdkImpl;
import app.core.ApiConfig;
import app.core.AppUtils;
import app.core.CrashHandler;
import app.core.PrefsStore;
import app.util.FileUtils;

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
    public static boolean mDebug = true;

    public static Context mContext;

    public static void AppLog(String msg) {
        System.out.println(msg);
    }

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
                if (isNeedUnZip) {
                    FileUtils.copyAssetsDir(mContext, "", AppUtils.zipDir());
                }
            }
        });
        return true;
    }

    public static void Log(String msg) {
        if (mDebug) {
            if (!TextUtils.isEmpty(msg)) {
                AppLog(msg);
            }
        }
    }

    public static List<File> listFile = new ArrayList<>();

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
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);
                delFolder(path + "/" + tempList[i]);
                flag = true;
            }
        }
        return flag;
    }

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

    public static void deleteFile(File file) {
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                boolean hasFile = false;
                for (File f : listFile) {
                    String path = f.getAbsolutePath();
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

    public static void init(Context context, String appidT, String appkeyT, String userId) {
        if (mContext == null && context != null) {

            appid = TextUtils.isEmpty(appidT) ? "" : appidT;
            appkey = TextUtils.isEmpty(appkeyT) ? "" : appkeyT;
            mContext = context;

            PrefsStore.instance = PrefsStore.init(mContext);
            CrashHandler crashHandler = CrashHandler.INSTANCE;
            crashHandler.context = mContext;
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            DramelorSDK.Log((FileUtils.getFolderSize(new File(AppUtils.zipDir())) / 1024 / 1024) + "M");
            DramelorSDK.setUserId(userId);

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

    public static void init(Context context, String appidT, String appkeyT) {
        if (mContext == null && context != null) {

            appid = TextUtils.isEmpty(appidT) ? "" : appidT;
            appkey = TextUtils.isEmpty(appkeyT) ? "" : appkeyT;
            mContext = context;

            PrefsStore.instance = PrefsStore.init(mContext);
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

    public static void initImageLoader() {
        z.c_2.b_2 optionsBuilder = new z.c_2.b_2();
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        z.c_2 defaultOptions = optionsBuilder.a();
        z.e_2.b_2 configBuilder = new z.e_2.b_2(mContext);
        configBuilder.v = defaultOptions;
        if (configBuilder.f != null || configBuilder.g != null) {
            h0.c_2.e("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        configBuilder.k = 3;
        configBuilder.l = true;
        w.c_2 fileNameGenerator = new w.c_2();
        if (configBuilder.r != null) {
            h0.c_2.e("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        configBuilder.s = fileNameGenerator;
        QueueProcessingType type = QueueProcessingType.LIFO;
        if (configBuilder.f != null || configBuilder.g != null) {
            h0.c_2.e("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        configBuilder.m = type;
        if (configBuilder.f == null) {
            configBuilder.f = FileUtils.createExecutor(configBuilder.j, configBuilder.k, type);
        } else {
            configBuilder.h = true;
        }
        if (configBuilder.g == null) {
            configBuilder.g = FileUtils.createExecutor(configBuilder.j, configBuilder.k, configBuilder.m);
        } else {
            configBuilder.i = true;
        }
        if (configBuilder.r == null) {
            if (configBuilder.s == null) {
                configBuilder.s = new w.b_2();
            }
            Context context = configBuilder.a;
            w.a_2 nameGenerator = configBuilder.s;
            long maxCacheSize = configBuilder.o;
            int maxFileCount = configBuilder.p;
            File reserveDir = FileUtils.getCacheDirectory(context, false);
            File reserveImagesDir = new File(reserveDir, "uil-images");
            if (reserveImagesDir.exists() || reserveImagesDir.mkdir()) {
                reserveDir = reserveImagesDir;
            }
            t.a_2 diskCache;
            createDiskCache:
            {
                // A size or file count limit selects the limited disk cache
                if (maxCacheSize > 0L || maxFileCount > 0) {
                    File cacheDir = FileUtils.getIndividualCacheDirectory(context);
                    File imagesDir = new File(cacheDir, "uil-images");
                    File diskCacheDir = !imagesDir.exists() && !imagesDir.mkdir() ? cacheDir : imagesDir;
                    try {
                        diskCache = new v.b_2(diskCacheDir, reserveDir, nameGenerator, maxCacheSize, maxFileCount);
                        break createDiskCache;
                    } catch (IOException e) {
                        h0.c_2.c(e);
                    }
                }
                File cacheDir = FileUtils.getIndividualCacheDirectory(context);
                diskCache = new u.b_2(cacheDir, reserveDir, nameGenerator);
            }
            configBuilder.r = diskCache;
        }
        if (configBuilder.q == null) {
            Context context = configBuilder.a;
            int memoryCacheSize = configBuilder.n;
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                // 0x100000 is the large heap flag of the application info
                memoryCacheSize = ((context.getApplicationInfo().flags & 0x100000) != 0 ? activityManager.getLargeMemoryClass() : memoryClass)
                        * 1048576 / 8;
            }
            configBuilder.q = new y.b_2(memoryCacheSize);
        }
        if (configBuilder.l) {
            configBuilder.q = new y.a_2(configBuilder.q, new h0.d_2());
        }
        if (configBuilder.t == null) {
            configBuilder.t = new e0.a_2(configBuilder.a);
        }
        if (configBuilder.u == null) {
            configBuilder.u = new c0.a_2(configBuilder.w);
        }
        if (configBuilder.v == null) {
            configBuilder.v = new z.c_2.b_2().a();
        }
        z.e_2 config = new z.e_2(configBuilder, null);
        z.d_2.f().e(config);
    }

    public static void initOkhttp() {
        final z_2.a_2 httpBuilder = new z_2.a_2();

        // Requests outside the base API get a CloudAuth token, renewed every five minutes
        w_2 interceptor = new w_2() {
            @Override
            public d0_2 intercept(w_2.a_2 chain) throws IOException {
                b0 request = chain.L();

                DramelorSDK.Log(request.k().v().toString());

                if (!request.k().v().toString().startsWith(ApiConfig.baseUrl)) {
                    b0.a_2 builder;
                    request.e();
                    builder = request.h();

                    if (TextUtils.isEmpty(AppUtils.currentPath) || System.currentTimeMillis() - AppUtils.lastTime > 300000) {
                        DramelorSDK.Log("appid:" + appid);
                        AppUtils.currentPath = Auth.a(getContext(), appid + "|" + appkey, System.currentTimeMillis());
                        DramelorSDK.Log("System.currentTimeMillis()" + System.currentTimeMillis());
                        AppUtils.lastTime = System.currentTimeMillis();
                    }

                    DramelorSDK.Log("cloudAccessToken:" + (TextUtils.isEmpty(AppUtils.currentPath) ? "empty" : "set"));

                    b0 newRequest = builder.f("CloudAuth", AppUtils.currentPath).b();

                    return chain.a(newRequest);
                } else {
                    return chain.a(request);
                }
            }
        };

        httpBuilder.a(interceptor);
        httpBuilder.O(60000, TimeUnit.MILLISECONDS);
        httpBuilder.f0(60000, TimeUnit.MILLISECONDS);
        httpBuilder.e(60000, TimeUnit.MILLISECONDS);

        eg.a_2 httpCallback = new eg.a_2();
        z_2 httpClient = httpBuilder.c();
        uf.a_2.a_3.a
                .l((Application) mContext)
                .p(httpClient)
                .n(wf.b_2.NO_CACHE)
                .o(-1L)
                .q(0)
                .a(httpCallback);
    }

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

    public static SDKApi getSDKApiInstance() {
        return DramelorSdkImpl.getInstance();
    }
}
