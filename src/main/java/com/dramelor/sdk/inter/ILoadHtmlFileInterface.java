/*
 * Callback reporting whether an HTML file load finished or failed.
 */
package com.dramelor.sdk.inter;

public interface ILoadHtmlFileInterface {

    interface OnLoadFinishedListener {
        void onLoadFinished();

        void onLoadFailed();
    }
}
