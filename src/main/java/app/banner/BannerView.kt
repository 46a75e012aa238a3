/*
 * Receives the banner presenter's results: a loaded ad list, or a failure.
 */
package app.banner

import cn.dorvebex.vip.bean.Ad

interface BannerView {
    fun showBanners(banners: MutableList<Ad?>)
    fun showBannerError()
}
