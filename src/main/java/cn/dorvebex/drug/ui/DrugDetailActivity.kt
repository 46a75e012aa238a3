package cn.dorvebex.drug.ui

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.LogUtil
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import java.util.Locale

class DrugDetailActivity {

    class ShareListener(private val url: String, private val activity: DrugDetailActivity) :
            CustomizedShareDialog.Companion.OnPlatformClickListener {

        override fun onPlatformClick(param: CustomizedShareDialog.Companion.ShareParam, platform: Platform, dialog: CustomizedShareDialog) {
            LogUtil.logInfo("分享回流", "--> onPlatformClick - param = $param , platform = $platform")

            // "WechatMoments" becomes "wechat_moments"; every other tag is just lowercased.
            val platformStr = if ("WechatMoments" == platform.tag) "wechat_moments" else platform.tag.lowercase(Locale.getDefault())

            val urlShareParam = StringBuilder(url)

            // An empty url is shared unchanged, without tracking parameters.
            if (!TextUtils.isEmpty(url)) {
                // Pick the separator from the existing query: "a?x=1" gets "&sw=...", "a" gets
                // "?sw=...".
                if (url.contains("?")) {
                    urlShareParam.append("&")
                }
                else {
                    urlShareParam.append("?")
                }
                urlShareParam.append("sw=$platformStr")
                urlShareParam.append("&su=${AppApplication.getUserId()}")
                urlShareParam.append("&sr=app")
                urlShareParam.append("&sa=guide_android")
                // Timestamp in whole seconds, e.g. 12345 ms becomes 12.
                urlShareParam.append("&ts=${System.currentTimeMillis() / 1000}")
            }

            LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = $urlShareParam")

            // Both the title link and the content link carry the tagged url.
            param.setTitleUrl(urlShareParam.toString())
            param.setUrl(urlShareParam.toString())

            // Share before dismissing the dialog.
            dialog.share(param, platform)
            dialog.dismiss()

            activity.logShare(platformStr)
        }
    }

    class MenuAdapter(list: List<String>, private val activity: DrugDetailActivity, context: Context, itemLayoutId: Int) :
            SingleTypeAdapter<String>(context, itemLayoutId, list) {

        override fun bindItem(holder: MultiTypeAdapter<String>.ViewHolder, position: Int, menuBean: String, type: Int) {
            holder.getView(R.id.item_frist_tv)
            (holder.getView(R.id.item_frist_tv) as TextView).text = menuBean
            (holder.getView(R.id.item_frist_tv) as TextView).setTextColor(activity.resources.getColor(R.color.col_text_title))
        }

        override fun bindData(menuBean: String, position: Int) {
            // Tracks the tapped entry's name under "detail", then passes its list position on.
            val params = HashMap<String, Any>()
            params["detail"] = menuBean
            AnalyticsEvents.trackEventWithParams("drug_detail_catalogdetail_click", "G-临床用药-药品说明书-目录点击", params)
            activity.scrollWebToItemOf(position)

            val binding = activity.binding
            binding.drawerLayout.f()
        }
    }

}
