/*
 * Listens to banner page changes and reports an ad's exposure to HomeFragment only the first time
 * that ad's page is selected. It keeps a per-ad-id flag in the banner show-count preferences to
 * remember which ads were already reported.
 */
package cn.dorvebex.guideline.home

import android.content.SharedPreferences
import app.common.prefs.ConfigPreferences
import cn.dorvebex.vip.bean.Ad
import com.youth.banner.listener.OnPageChangeListener

//Banner页面滑动监听
class AdBannerPageListener(
    private val adList: List<Ad>,
    private val fragment: HomeFragment
) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val dataSp: SharedPreferences = ConfigPreferences.bannerAdShowCountConfig
        val showCount = dataSp.getInt(adList[position].id.toString(), 0)
        // A missing key reads as 0. The flag is written before reporting, so later selections of
        // the same id skip the report.
        if (showCount == 0) {
            val sp: SharedPreferences.Editor = ConfigPreferences.bannerAdShowCountConfig.edit()
            sp.putInt(adList[position].id.toString(), 1) // 每条资讯广告，只报一次展示量
            sp.apply()
            fragment.reportBannerExposure(adList[position])
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
