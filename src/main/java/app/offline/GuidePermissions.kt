/*
 * Routes download clicks through a storage-permission check. With permission already held, the
 * popup opens at once. Otherwise a GuidePermissionCallback is parked in pendingCallback. That
 * callback is then either handed to handlePermissionRequest or followed by the system dialog with
 * request code 5. onPermissionResult turns the result of that dialog into a grant.
 */
package app.offline

import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.guideline.my.fragment.localGuideline.LocalGuideFragment
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Top-level, so it is shared by every fragment in the process. Only the latest request is kept,
 * and it is dropped after each code-5 result.
 */
private var pendingCallback: GrantableRequest? = null
//需要的存储权限
val STORAGE_PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
//申请权限回调结果
fun LocalGuideFragment.onPermissionResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == 5) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            pendingCallback?.grant()
        } else {
            // The permission was denied and the rationale is no longer shown, so
            // requestStoragePermission is called instead.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this,
                    *STORAGE_PERMISSIONS
                )
            ) {
                requestStoragePermission()
            }
        }
        pendingCallback = null
    }
}

//点击下载
fun LocalGuideFragment.requestDownload(item: GuidelineOffline) {
    //已有存储权限时直接执行下载
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_PERMISSIONS)) {
        showDownloadPopup(item)
    //申请权限
    } else {
        //保存待处理的权限请求
        pendingCallback = GuidePermissionCallback(this,item)
        //shouldShowRequestPermissionRationale
        //false 授权拒绝，并勾选了“不再提醒”
        //true 授权拒绝，但没有勾选
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS)) {
            pendingCallback?.let {
                handlePermissionRequest(it)
            }
        } else {
            //申请权限
            requestPermissions(STORAGE_PERMISSIONS, 5)
        }
    }
}
