/*
 * Runs one paged search: builds a request parameter map, posts it through GuidelineRepository,
 * maps the response to ClassicalSearchBean items, and reports to SearchView. Page 1 replaces the
 * shown results and later pages append to them. The subscription is disposed at the owner's
 * ON_DESTROY.
 */
package app.inject4

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.ClassicalSearchBean

class SearchPresenter(
    private val view: SearchView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepository
) : SearchPresenterApi {
    override fun search(
        token: String,
        appVersion: String,
        keyword: String,
        page: Int,
        pageSize: Int,
        type: String,
        isSuggest: Int
    ) {
        // Keys are the server's field names: for example, keyword goes under q and pageSize under
        // pagesize. The resource and app_name values are fixed.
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
            .map(ClassicalSearchBean.list())
            .autoDispose(owner)
            .subscribe(object : ApiObserver<List<ClassicalSearchBean>>() {
                override fun onSuccess(data: List<ClassicalSearchBean>) {
                    // showEmpty runs before every success branch, whatever the page or list size.
                    view.showEmpty()
                    if (page == 1) {
                        view.showResults(data)
                        if (data.isEmpty()) {
                            view.hideProgress()
                        }
                    } else {
                        view.appendResults(data)
                        // An empty later page, such as page 2 with no items, appends nothing and
                        // then signals that there is no more data.
                        if (data.isEmpty()) {
                            view.showNoMoreData()
                        }
                    }
                }

                override fun onApiError(code: Int, err: String) {
                    // Both error paths keep the ApiObserver base handling, then show the message
                    // and the empty state.
                    super.onApiError(code, err)
                    view.showMessage(err)
                    view.showEmpty()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showMessage("请求出错,请重试")
                    view.showEmpty()
                }
            })
    }
}
