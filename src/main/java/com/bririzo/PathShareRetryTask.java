/*
 * Replays a failed path-based WeChat share by passing the listener's activity, target app and file
 * path to launchFileShare.
 */
package com.bririzo;

class PathShareRetryTask implements Runnable {
    final PathShareListener listener;

    PathShareRetryTask(PathShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PathShareListener shareListener = this.listener;
        CloudComPDFActivity.launchFileShare(shareListener.activity, shareListener.info, shareListener.path);
    }
}
