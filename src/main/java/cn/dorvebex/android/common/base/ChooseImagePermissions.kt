/*
 * Provides runtime permission helpers for BaseChooseImageActivity. Each request function runs its
 * action at once when the permissions are already held, and otherwise asks for them with its own
 * request code. onPermissionResult maps that code back to the same action only when every result
 * is granted. The codes are 0 for camera plus storage (launchCamera), 1 for camera
 * (launchCameraIntent), 2 for read storage (openGallery) and 3 for media images
 * (openGalleryIntent), so both halves must keep the same numbers.
 */
package cn.dorvebex.android.common.base

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val CAMERA_STORAGE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

private val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)

private val READ_STORAGE_PERMISSION = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

private val MEDIA_IMAGES_PERMISSION: Array<String> =
    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)

/**
 * Must be fed from the activity's permission result callback; unknown codes, or any denied entry,
 * lead to no action.
 */
fun BaseChooseImageActivity.onPermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        0 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            launchCamera()
        }

        1 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            launchCameraIntent()
        }

        2 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            openGallery()
        }

        3 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            openGalleryIntent()
        }
    }
}

fun BaseChooseImageActivity.requestCameraAndStorage() {
    // Every listed permission must already be held; if any one is missing, the whole array is
    // requested again.
    val hasPermissions: Boolean = PermissionUtils.hasSelfPermissions(this, *CAMERA_STORAGE_PERMISSIONS)
    if (hasPermissions) {
        launchCamera()
    } else {
        ActivityCompat.requestPermissions(this, CAMERA_STORAGE_PERMISSIONS, 0)
    }
}

fun BaseChooseImageActivity.requestCamera() {
    val hasPermissions: Boolean = PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSION)
    if (hasPermissions) {
        launchCameraIntent()
    } else {
        ActivityCompat.requestPermissions(this, CAMERA_PERMISSION, 1)
    }
}

fun BaseChooseImageActivity.requestReadStorage() {
    val hasPermissions: Boolean = PermissionUtils.hasSelfPermissions(this, *READ_STORAGE_PERMISSION)
    if (hasPermissions) {
        openGallery()
    } else {
        ActivityCompat.requestPermissions(this, READ_STORAGE_PERMISSION, 2)
    }
}

fun BaseChooseImageActivity.requestMediaImages() {
    val hasPermissions: Boolean = PermissionUtils.hasSelfPermissions(this, *MEDIA_IMAGES_PERMISSION)
    if (hasPermissions) {
        openGalleryIntent()
    } else {
        ActivityCompat.requestPermissions(this, MEDIA_IMAGES_PERMISSION, 3)
    }
}
