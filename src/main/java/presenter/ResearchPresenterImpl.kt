/*
 * Sends one research search request per search call and hands the parsed list to ResearchView. The
 * request map mixes the caller's values with the device id from DeviceInfo and two fixed values,
 * resource "app" and app_name "guide_android". The Rx chain goes through
 * ResultTransformers.schedulerTransformer, maps the reply with ResearchSearchBean.list() and is
 * tied to owner by bindLifecycle before ApiObserver subscribes. A success, a server error or any
 * other failure each ends with the view's loading finished.
 */
package presenter

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.ResearchSearchBean

class ResearchPresenterImpl(
    private val view: ResearchView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepository
) : ResearchPresenter {

    override fun search(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int) {
        // Keys are the server's parameter names; page and pageSize go in as numbers and the rest
        // as strings.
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
            .map(ResearchSearchBean.list())
            .bindLifecycle(owner)
            .subscribe(object : ApiObserver<List<ResearchSearchBean>>() {
                override fun onSuccess(t: List<ResearchSearchBean>) {
                    // Loading ends before the list is touched, so the view stops its spinner even
                    // when the list turns out empty.
                    view.finishLoading()
                    // Page 1 replaces the list: 0 hits calls showResults with an empty list, then
                    // hideResults. A later page appends: 0 hits on page 3 calls appendResults with
                    // an empty list, then onNoMoreData.
                    if (page == 1) {
                        view.showResults(t)
                        if (t.isEmpty()) {
                            view.hideResults()
                        }
                    } else {
                        view.appendResults(t)
                        if (t.isEmpty()) {
                            view.onNoMoreData()
                        }
                    }
                }

                // A server error shows the server's own err text, and loading ends after the
                // message.
                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    view.showMessage(err)
                    view.finishLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any other failure shows a fixed retry message instead of the exception's
                    // text.
                    view.showMessage("请求出错,请重试")
                    view.finishLoading()
                }
            })
    }
}
