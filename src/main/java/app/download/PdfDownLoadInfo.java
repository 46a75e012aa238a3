/*
 * Describes a PDF article download with the same endpoint, flag, zip name and directories as
 * HtmlDownLoadInfo but type 2. Its two file names come from the last segment of art_pdf_path
 * instead of from the content id.
 */
package app.download;

import app.core.AppUtils;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadFileInterface;

public class PdfDownLoadInfo implements ILoadFileInterface.InfoDownLoad{
    public Content content;

    public PdfDownLoadInfo(Content content) {
        this.content = content;
    }

    @Override
    public Content getContent() {
        return content;
    }

    @Override
    public String getDownLoadUrl() {
        return "http://sdk.journal.example/api/app/resource/down";
    }

    @Override
    public boolean getIsNeedCode() {
        return true;
    }

    @Override
    public String getPassedFile() {
        // Example: a path ending in /x/paper.pdf gives articleDir/paper.pdf here and
        // articleDir/paper.zip from getUnPassFile.
        String[] arr = content.getArt_pdf_path().split("/");
        String fileName = arr[arr.length-1];
        return AppUtils.articleDir(content.getContent_id()) + "/" + fileName;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getUnPassFile() {
        String[] arr = content.getArt_pdf_path().split("/");
        // replace swaps every occurrence of .pdf in the name, not only the extension.
        String fileName = arr[arr.length-1].replace(".pdf",".zip");
        return AppUtils.articleDir(content.getContent_id()) + "/" + fileName;
    }

    @Override
    public String getZipName() {
        return content.getContent_id()+ ".zip";
    }

    @Override
    public String getZipPath() {
        return AppUtils.zipDir();
    }

    @Override
    public String getZipedFullPath() {
        return AppUtils.articleDir(content.getContent_id());
    }
}
