/*
 * Resolves the app's cache, document, download and image directories. External storage is used
 * when the shared storage is mounted or not removable, and internal storage otherwise. Most
 * getters create the directory when it is missing; getCacheDirectory does not. The paths built
 * from AppInitializer.internalRootPath and externalRootPath need those values set before the first
 * call.
 */
package app.common.prefs;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.dorvebex.guideline.AppApplication;

import java.io.File;

import app.util2.AppInitializer;

public class StorageDirs {
    /**
     * 获取缓存路径
     */
    public static File getCacheDirectory() {
        String cachePath;
        // The external branch also runs for built-in storage that is not mounted; a null external
        // cache dir then falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //如果外部储存可用
            File externalCacheDir = AppApplication.instance.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath()
                    : AppApplication.instance.getCacheDir().getPath();
        } else {
            cachePath = AppApplication.instance.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    /**
     * 获取APP内的文档路径
     */
    public static File getDocumentsDirectory() {
        // internalRootPath is joined with no separator, so it has to end with one; mkdir creates
        // only the last level.
        String documentPath = AppInitializer.internalRootPath + "Documents";
        File file = new File(documentPath);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * 获取文件下载路径(AppApplication.instance.getExternalFilesDir("download"))
     */
    public static File getDownloadDirectory() {
        File file = null;
        try {
            // Any exception while querying external storage is swallowed and treated as
            // unavailable, which leads to the internal files/download directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                //如果外部储存可用
                file = AppApplication.instance.getExternalFilesDir("download");
            }
        } catch (Exception e) {
        }
        // This fallback covers both the exception case and getExternalFilesDir returning null.
        if (file == null) {
            //如果外部储存不可用,文件则存放于在应用目录下data\data\files中
            String downloadPath = AppApplication.instance.getFilesDir().getPath() + File
                    .separator + "download";
            file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    /**
     * 获取指南下载路径
     */
    public static File getGuidelineDownloadDirectory() {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //如果外部储存可用
            file = new File(AppInitializer.externalRootPath + "/sample_app/download");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            //如果外部储存不可用,文件则存放于在应用目录下
            String downloadPath = AppInitializer.internalRootPath + "download";
            file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    /**
     * 获取指南图片保存路径
     */
    public static File getGuidelineImageDirectory() {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //如果外部储存可用
            file = new File(AppInitializer.externalRootPath + "/sample_app/image");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            //如果外部储存不可用,文件则存放于在应用目录下
            String imagePath = AppInitializer.internalRootPath + "image";
            file = new File(imagePath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    public static File getContextImageDirectory(Context context) {
        // 优先使用外部存储的应用专属目录，如果不可用则使用内部存储
        File file;
        //Android 10及以上都保存在应用专属目录files下面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 (API 29) and above, the external app-specific files dir plus image is
            // always used, with no mounted check; earlier versions use sample_app/image there, or
            // internal files/image.
            file = new File(context.getExternalFilesDir(null), "image");
        } else {
            //兼容10之前
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                file = new File(context.getExternalFilesDir(null), "sample_app/image");
            } else {
                file = new File(context.getFilesDir(), "image");
            }
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
