package app.offline

import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.guideline.my.fragment.localGuideline.LocalGuideFragment
import pp.a_2
import java.lang.ref.WeakReference

/** 存储权限请求的回调 */
class GuidePermissionCallback(
    target: LocalGuideFragment,
    guideline: GuidelineOffline
) : a_2 {
    private val guideline: GuidelineOffline = guideline
    /**
     * Held weakly so a pending callback does not keep the fragment alive; both callbacks do
     * nothing once it is collected.
     */
    private val fragmentRef: WeakReference<LocalGuideFragment> =
        WeakReference(target)
    //已获得权限，执行下载
    override fun a() {
        val fragment = fragmentRef.get() ?: return
        fragment.downloadGuideline(guideline)
    }
    //再次申请权限
    override fun b() {
        val fragment = fragmentRef.get() ?: return
        fragment.requestPermissions(STORAGE_PERMISSIONS, 5)
    }
}
