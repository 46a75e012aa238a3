/*
 * Reports one content download's start, progress sizes, and success or error.
 */
package com.dramelor.sdk.admin;

public interface OnContentDownLoadListener {
    void onDonnLoadStart();

    void onDownLoading(long currentSize, long totalSize);

    void onDownLoadSucceed();

    void onDownLoadError(String msg);
}
