package cn.dorvebex.guideline.activity;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionResultHandler {

    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Ignores every request code except 6. A grant runs downloadIndexIfNeeded, and any other
     * result shows the storage permission tip.
     */
    static void handleStoragePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 6) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.downloadIndexIfNeeded();
            } else {
                activity.showStoragePermissionTip();
            }
        }
    }
}
