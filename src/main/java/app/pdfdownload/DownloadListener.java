/*
 * Callbacks a download helper drives to update UI state; only onStart has a default, which does
 * nothing.
 */
package app.pdfdownload;

public abstract class DownloadListener {
    public abstract void setTextviewEnable();
    public abstract void setTextviewDownloaded();
    public void onStart() {}
    public abstract void openPdf(String filePath);
    public abstract void fileIsNull();
}
