/*
 * Receives a download's outcome: saved file details on success, an error message otherwise.
 */
package app.pdfdownload;

public interface DownloadCallback {
    void onSuccess(int downloadId, String fileName, String filePath, String url);
    void onError(int downloadId, String error);
}
