/*
 * Holds a deferred storage-permission action: on grant it shows the download popup for the held
 * guideline, and on proceed it requests the permission again.
 */
package app.offline

import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.guideline.my.fragment.localGuideline.LocalGuideFragment
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

/** 存储权限请求的回调 */
class GuidePermissionCallback(
    target: LocalGuideFragment,
    guideline: GuidelineOffline
) : GrantableRequest {
    private val guideline: GuidelineOffline = guideline
    /**
     * Weak so that a pending request never keeps the fragment alive; each callback does nothing
     * once the fragment is gone.
     */
    private val fragmentRef: WeakReference<LocalGuideFragment> =
        WeakReference(target)
    //已获得权限，执行下载
    override fun grant() {
        val fragment = fragmentRef.get() ?: return
        fragment.showDownloadPopup(guideline)
    }
    //再次申请权限
    override fun proceed() {
        val fragment = fragmentRef.get() ?: return
        // Code 5 must match the check in onPermissionResult, or the result is ignored.
        fragment.requestPermissions(STORAGE_PERMISSIONS, 5)
    }
    //拒绝后不再处理
    override fun cancel() {}
}
