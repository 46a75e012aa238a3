/*
 * Replays a failed URI-based WeChat share by passing the listener's activity, target app and URI
 * to launchUriShare.
 */
package com.bririzo;

class UriShareRetryTask implements Runnable {
    final UriShareListener listener;

    UriShareRetryTask(UriShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UriShareListener shareListener = this.listener;
        CloudComPDFActivity.launchUriShare(shareListener.activity, shareListener.info, shareListener.uri);
    }
}
