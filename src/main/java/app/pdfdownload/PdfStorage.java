package app.pdfdownload;

import app.common.prefs.StorageDirs;

/**
 * PDF 存储路径管理工具类。
 * 使用 {@link StorageDirs} 管理的统一存储路径。
 */
public class PdfStorage {
    
    /**
     * 获取 PDF 存储目录路径。
     * 
     * @return PDF 存储目录的绝对路径
     */
    public static String getStorageDir() {
        // Concatenating "" always yields a String, whatever getDownloadDirectory returns.
        return StorageDirs.getDownloadDirectory() + "";
    }
}
