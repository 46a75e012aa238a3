/*
 * Runs a paged drug search for a SearchView: search packs its arguments and some fixed fields into
 * one map, posts it through GuidelineRepository.postParamsB, maps the reply with Drug.list() into
 * a List<Drug> and passes the result to the view. The subscription is bound to the LifecycleOwner,
 * and all three outcome handlers end the view's refresh.
 */
package drugsearch

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.drug.bean.Drug

class SearchPresenterImpl(
    private val view: SearchView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepository
) : SearchPresenter {

    override fun search(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int) {
        // Keys are the server's field names; resource and app_name are fixed, and uuid is read
        // from DeviceInfo on each call.
        val params = mutableMapOf<String, Any>()
        params["app_version"] = appVersion
        params["q"] = keyword
        params["page"] = page
        params["pagesize"] = pageSize
        params["type"] = type
        params["token"] = token
        params["uuid"] = DeviceInfo.getDeviceId()
        params["is_suggest"] = isSuggest
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        guidelineRepo.postParamsB(params)
            .compose(ResultTransformers.schedulerTransformer())
            .map(Drug.list())
            .bindLifecycle(owner)
            .subscribe(object : ApiObserver<List<Drug>>() {
                override fun onSuccess(t: List<Drug>) {
                    view.stopRefresh()
                    // An empty first page means nothing matched, so the empty list is passed on
                    // first and the empty state is then shown.
                    if (page == 1) {
                        view.onFirstPageLoaded(t)
                        if (t.isEmpty()) {
                            view.showEmpty()
                        }
                    } else {
                        view.onMorePageLoaded(t)
                        // An empty later page, for example page 4 returning [], marks the end of
                        // the results, not an empty search.
                        if (t.isEmpty()) {
                            view.onNoMore()
                        }
                    }
                }

                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    view.onError(err)
                    view.stopRefresh()
                }

                // Failures without an API code get a fixed retry message instead of the
                // throwable's text.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onError("请求出错,请重试")
                    view.stopRefresh()
                }
            })
    }
}
