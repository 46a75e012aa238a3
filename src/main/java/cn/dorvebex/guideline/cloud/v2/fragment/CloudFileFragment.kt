package cn.dorvebex.guideline.cloud.v2.fragment

import android.content.pm.ResolveInfo
import app.ui.SharePopupWindow
import app.util4.LogUtil
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean

/**
 * Holds the share-target click handler for a file share popup.
 */
internal class CloudFileFragment {
   class ShareAppClickListener(private val path: String, private val fragment: CloudFileFragment, private val bean: CloudV2FileBean, private val popupWindow: SharePopupWindow) : SharePopupWindow.OnAppClickListener {
      override fun onAppClick(resolveInfo: ResolveInfo) {
         LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 文件分享 onAppClick path = $path")
         // Targets with package "com.tencent.mm" go through shareFileFrom with the file bean;
         // every other app gets only the path.
         if ("com.tencent.mm" == resolveInfo.activityInfo.packageName) {
            fragment.shareFileFrom(resolveInfo, path, bean)
         } else {
            fragment.shareFileToApp(resolveInfo, path)
         }
         // The popup closes after either branch.
         popupWindow.dismiss()
      }
   }
}
