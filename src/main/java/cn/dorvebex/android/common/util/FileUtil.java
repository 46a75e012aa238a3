/*
 * Two file-system helpers: an existence check that accepts null or empty paths and returns false
 * for them, and the free space on the volume that holds the app's files.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 应用外部文件目录所在存储的可用字节数（无外部存储时取内部文件目录）
     */
    public static long getAvailableBytes(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is measured instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new StatFs(dir.getPath()).getAvailableBytes();
    }
}
