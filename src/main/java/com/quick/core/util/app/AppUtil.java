/*
 * Gathers shortcut helpers that hand out the application instance, build Universal Image Loader
 * display options and read the app's version name from package info.
 */
package com.quick.core.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.quick.core.application.FrmApplication;
import com.quick.core.util.common.RuntimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 用于存储一些快捷通用方法
 */
public class AppUtil {

    public static FrmApplication getApplicationContext(){
        return FrmApplication.getInstance();
    }

    /**
     * Uses one resource for the loading, empty-URI and failed images, with memory and disk caching
     * both on.
     */
    public static DisplayImageOptions getImageLoaderOptions(int resId){
        return getImageLoaderOptions(resId,resId,true,true);
    }

    public static DisplayImageOptions getImageLoaderOptions(int loadingDefaultimg, int emptyImage, boolean cacheInMemory, boolean cacheOnDisk){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingDefaultimg)
                .showImageForEmptyUri(emptyImage)
                .showImageOnFail(emptyImage)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static String getVerName(Context context) {
        PackageInfo pi = RuntimeUtil.getPackageInfo(context);
        // Yields an empty string instead of null when no package info is available.
        return pi == null ? "" : pi.versionName;
    }
}
