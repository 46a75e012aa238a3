package com.dramelor.sdk.inter;

import com.dramelor.sdk.entry.Content;

public interface ILoadFileInterface {

    /** Where a content's archive is fetched from and where its files land on disk. */
    interface InfoDownLoad {
        Content getContent();

        String getDownLoadUrl();

        boolean getIsNeedCode();

        String getPassedFile();

        int getType();

        String getUnPassFile();

        String getZipName();

        String getZipPath();

        String getZipedFullPath();
    }
}
