/*
 * Requests the Nav ad list: it builds a parameter map, signs it with SignUtil, posts the signature
 * and map through the repository, and hands the mapped list or a failure to NavView. The
 * subscription is bound to the owner's lifecycle.
 */
package app.nav

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.util4.bindToLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.Nav

class NavPresenter constructor(private val view: NavView, private val repo: GuidelineRepository, private val signUtil: SignUtil, private val owner: LifecycleOwner) {

    fun loadAds(appVersion: String) {
        val params = mutableMapOf<String, Any>()
        params["source"] = "app"
        params["app_id"] = "YOUR_APP_ID"
        params["app_version"] = appVersion
        params["app_name"] = "guide_android"
        // Whole seconds since the epoch; e.g. 12345678 ms becomes 12345.
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["token"] = AppApplication.getUserToken()
        params["resource"] = "app"
        // Responses are mapped with Nav.adList(); on error the observer's own handling runs before
        // showNavError.
        repo.postWithHeader(signUtil.sign(params), params).compose(ResultTransformers.schedulerTransformer()).map(Nav.adList()).bindToLifecycle(owner).subscribe(object : ApiObserver<List<Nav>>() {
            override fun onSuccess(data: List<Nav>) {
                view.showNavs(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showNavError()
            }
        })
    }
}
