package cn.dorvebex.guideline.download;

import app.pdfdownload.PdfStorage;

/**
 * Where downloaded guideline files are kept: the PDF storage directory.
 */
public class DownloadPaths {
    public static String getDownloadDir() {
        return PdfStorage.getStorageDir();
    }
}
