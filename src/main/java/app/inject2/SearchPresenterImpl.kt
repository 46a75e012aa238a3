package app.inject2

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.UnscrambleSearchBean

/**
 * Builds the search request, sends it through the repository and passes the outcome to the view.
 * Success is split by page: page 1 replaces the results, later pages append to them. Every path
 * ends in onLoadFinished.
 */
class SearchPresenterImpl(
    private val view: SearchView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepository
) : SearchPresenter {

    override fun fetch(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int) {
        // Besides the caller's values, the request always carries the device id as uuid, resource
        // "app" and app_name "guide_android".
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
            .map(UnscrambleSearchBean.list())
            .bindLifecycle(owner)
            .subscribe(object : ApiObserver<List<UnscrambleSearchBean>>() {
                override fun onSuccess(t: List<UnscrambleSearchBean>) {
                    // Called before the results are shown on success, but after the error message
                    // on failure.
                    view.onLoadFinished()
                    // If page 1 is empty, showResults still gets the empty list, which clears the
                    // old results, and then the empty view is shown.
                    if (page == 1) {
                        view.showResults(t)
                        if (t.isEmpty()) {
                            view.showEmptyView()
                        }
                    } else {
                        // An empty later page is still passed to showMoreResults, and then
                        // showNoMore tells the view there is nothing more to load.
                        view.showMoreResults(t)
                        if (t.isEmpty()) {
                            view.showNoMore()
                        }
                    }
                }

                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    // Shows the error text the server sent.
                    view.showError(err)
                    view.onLoadFinished()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any other failure shows a fixed Chinese message asking the user to try
                    // again.
                    view.showError("请求出错,请重试")
                    view.onLoadFinished()
                }
            })
    }
}
