/*
 * Describes a trial download: it uses the probation endpoint, returns false from getIsNeedCode and
 * reads its type from the content rather than fixing it. Its archive is <id>_t.zip in the shared
 * zip directory, and it works in the suffixed article directory, where getPassedFile and
 * getUnPassFile both name the same <id>_st.html file.
 */
package app.download;

import app.core.AppUtils;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadFileInterface;

public class TrialDownLoadInfo implements ILoadFileInterface.InfoDownLoad{
    public Content content;

    public TrialDownLoadInfo(Content content) {
        this.content = content;
    }

    @Override
    public Content getContent() {
        return content;
    }

    @Override
    public String getDownLoadUrl() {
        return "http://sdk.journal.example/api/app/resource/probation";
    }

    @Override
    public boolean getIsNeedCode() {
        return false;
    }

    @Override
    public String getPassedFile() {
        return AppUtils.articleDirWithSuffix(content.getContent_id()) + "/" + content.getContent_id()  + "_st.html";
    }

    @Override
    public int getType() {
        return content.getType();
    }

    @Override
    public String getUnPassFile() {
        return AppUtils.articleDirWithSuffix(content.getContent_id()) + "/" + content.getContent_id()  + "_st.html";
    }

    @Override
    public String getZipName() {
        return content.getContent_id() + "_t.zip";
    }

    @Override
    public String getZipPath() {
        return AppUtils.zipDir();
    }

    @Override
    public String getZipedFullPath() {
        return AppUtils.articleDirWithSuffix(content.getContent_id());
    }
}
