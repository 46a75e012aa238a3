/*
 * Describes an HTML article download for the SDK's file loader: the shared download endpoint, true
 * from getIsNeedCode, type 0, and paths built from the content id. The archive is <id>.zip in the
 * shared zip directory, getZipedFullPath returns the article directory, and the two file paths
 * point inside it at dncrypt.html and <id>_s.html.
 */
package app.download;

import app.core.AppUtils;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadFileInterface;

public class HtmlDownLoadInfo implements ILoadFileInterface.InfoDownLoad {
    public Content content;

    public HtmlDownLoadInfo(Content content) {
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
        return AppUtils.articleDir(content.getContent_id()) + "/" + "dncrypt.html";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getUnPassFile() {
        return AppUtils.articleDir(content.getContent_id()) + "/" + content.getContent_id() + "_s.html";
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
