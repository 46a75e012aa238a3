/*
 * Fetches banner ads from GuidelineRepository for a fixed placement and app name, maps the
 * response into Ad objects, and hands either the list or the error to BannerView. The subscription
 * is bound to the owner's lifecycle, so it is disposed at ON_DESTROY.
 */
package app.banner

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.AppUtils
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.vip.bean.Ad

class BannerPresenter(
    private val view: BannerView,
    private val repo: GuidelineRepository,
    private val owner: LifecycleOwner
) {
    fun loadBanners(appType: String, areaType: String, limit: Int) {
        repo.getPlaceInfo(
            "guide_app_banner_v7", "Y", AppApplication.getUserId(),"guide_android",
            AppUtils.getVersionName(AppApplication.instance),
            "N")
            .compose(ResultTransformers.schedulerTransformer())
            .map(Ad.adList())
            .autoDispose(owner)
            .subscribe(object : ApiObserver<List<Ad>>() {
                override fun onSuccess(t: List<Ad>) {
                    // The list is converted to a mutable list of nullable Ad to match the
                    // BannerView.showBanners signature.
                    view.showBanners(t.toMutableList<Ad?>())
                }

                override fun onError(e: Throwable) {
                    view.showBannerError()
                }
            })
    }
}
