package cn.dorvebex.guideline.cloud.v2.activity

import android.content.pm.ResolveInfo

import app.ui.SharePopupWindow

import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean

import app.util4.LogUtil

/**
 * 文件分享至其他app的点击事件
 */
class ShareAppClickListener(
    private val path: String,
    private val activity: CloudV2SubFolderActivity,
    private val bean: CloudV2FileBean,
    private val popupWindow: SharePopupWindow
) : SharePopupWindow.OnAppClickListener {

    override fun onAppClick(resolveInfo: ResolveInfo) {
        LogUtil.logInfo("指南云盘v2", "--> 文件分享 onAppClick path = $path")
        // Only the one package compared here goes through shareFileToWechat with the bean. Every
        // other app is sent the file path directly.
        if ("com.tencent.mm" == resolveInfo.activityInfo.packageName) {
            activity.shareFileToWechat(resolveInfo, path, bean)
        } else {
            activity.sendFile(resolveInfo, path)

        }
        // Dismissed after either branch, so any app tap closes the popup.
        popupWindow.dismiss()
    }
}
