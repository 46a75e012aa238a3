/*
 * Holds two static root paths set by init, and offers static helpers for file extensions, a
 * photo-or-file type and Uri-to-path lookup. Path lookup falls through in order. A file or
 * scheme-less Uri gives its path. Otherwise the media store's data column is tried. Otherwise
 * getPathFromContentUri copies the content into the cache folder. deleteContents empties a folder
 * depth-first and stops at the first file it cannot delete.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 应用启动时确定存储根目录，并提供文件路径、扩展名与文件类型的工具方法
 */
public class AppInitializer {

    /** 应用内部存储根目录（以分隔符结尾） */
    public static String internalRootPath = "";
    /** 外部存储根目录（不以分隔符结尾） */
    public static String externalRootPath = "";

    /**
     * Compared after lower-casing, so JPG and Jpg count as photos too.
     */
    private static final String[] PHOTO_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};

    /**
     * Both roots keep their initial values until this runs, so it must come before any use of
     * them.
     */
    public static void init(Context context) {
        internalRootPath = context.getFilesDir().getPath() + File.separator;
        File external = Environment.getExternalStorageDirectory();
        // The fallback is the internal root, which ends with a separator, so externalRootPath then
        // ends with one too.
        externalRootPath = external != null ? external.getPath() : internalRootPath;
    }

    /**
     * 文件类型：图片扩展名为 "photo"，其余为 "file"
     */
    public static String getFileType(String extension) {
        if (extension != null) {
            // Locale.ROOT keeps lower-casing the same whatever the device language.
            String ext = extension.toLowerCase(Locale.ROOT);
            for (String photo : PHOTO_EXTENSIONS) {
                if (photo.equals(ext)) {
                    return "photo";
                }
            }
        }
        return "file";
    }

    /**
     * 最后一个点之后的扩展名，没有时为空串
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the last path segment is searched, so a dot in a folder name is ignored: /a.b/c
        // gives none, /x/photo.JPG gives JPG and .hidden gives hidden.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /**
     * file:// 的 Uri 直接给出路径，其他的返回 null
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare path; content and any other scheme give null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 从媒体库的 _data 列读取路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = getPathFromUri(uri);
        if (path != null) {
            return path;
        }
        // Only the first row is read; a missing column or a failed query gives null.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过 ContentResolver 读取内容：媒体库给出路径时用它，否则复制到缓存目录再返回副本路径
     */
    public static String getPathFromContentUri(Context context, Uri uri) {
        String path = getRealPathFromUri(context, uri);
        // A media path is used only if a file exists there; otherwise the content is copied.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "content";
        }
        // getName keeps only the part after the last separator, so the copy lands directly in the
        // cache folder and replaces any earlier file of that name.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除目录下的全部内容（目录本身保留）
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Folders are emptied before their own delete, since delete fails on a non-empty
            // folder; files deleted before a failure stay deleted.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
