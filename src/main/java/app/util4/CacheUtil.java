/*
 * Reports and clears the app's internal cache directory, plus the external one when external
 * storage is mounted. Sizes are summed recursively over files and formatted in 1024-based units.
 * Deletion recurses depth-first and also removes the cache directories themselves.
 */
package app.util4;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CacheUtil {
    /**
     * 清除app缓存
     */
    public static void clearCache(Context context) {
        deleteDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除 文件夹
     */
    private static boolean deleteDirectory(File dir) {
        // getExternalCacheDir can return null, which arrives here and returns false.
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first child that cannot be deleted, leaving the rest and the directory
            // in place; dir.delete only succeeds once a directory is empty.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 计算返回该文件下的文件总大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // Any exception, such as from a null file or a null listing, is caught and the total
        // summed so far is returned, so a missing directory counts as 0.
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 格式化缓存大小
     */
    public static String formatSize(double size) {
        String fileSizeString = "";
        double kiloByte = size / 1024;
        // Anything below 1024 bytes shows "0KB". For example, 1536 bytes is 1.5 KB and formats as
        // "1.50KB", and 5242880 bytes gives "5.00MB".
        if (kiloByte < 1)
            fileSizeString = "0KB";
        else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Going through Double.toString starts the BigDecimal from the double's shortest
                // decimal form before rounding to two places.
                BigDecimal b = new BigDecimal(Double.toString(kiloByte));
                fileSizeString = b.setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";

            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal b = new BigDecimal(Double.toString(megaByte));
                    fileSizeString = b.setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        BigDecimal b = new BigDecimal(Double.toString(gigaByte));
                        fileSizeString = b.setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal b = new BigDecimal(teraByte);
                        fileSizeString = b.setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 获取Cache总大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }
}
