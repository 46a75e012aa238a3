/*
 * Runs paged keyword searches through two repository endpoints and feeds the results to
 * PriviTroSearchView. Both methods build a parameter map, post it, map the response into a list of
 * GuidePriviTroSearchBean and subscribe with a lifecycle-bound ApiObserver. Their success and
 * failure handling is the same: page 1 replaces the results, later pages append or signal the end,
 * and errors show a message.
 */
package app.privitro

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindToLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import cn.dorvebex.guideline.search.privitro.PriviTroPresenter

class PriviTroSearchPresenter constructor(private val view: PriviTroSearchView, private val guideRepo: GuidelineRepository, private val owner: LifecycleOwner) : PriviTroPresenter {

    /**
     * Sends the device uuid, token and client labels along with the query; isSuggest is passed
     * through as given.
     */
    override fun fetchClinicPaths(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int) {
        val params = mutableMapOf<String, Any>()
        params["app_version"] = appVersion
        params["q"] = keyword
        params["page"] = page
        params["pagesize"] = pageSize
        params["type"] = type
        params["token"] = token
        params["uuid"] = DeviceInfo.ConfigLoader.getUuid()
        params["is_suggest"] = isSuggest
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        guideRepo.postParamsB(params).compose(ResultTransformers.schedulerTransformer()).map(GuidePriviTroSearchBean.searchList()).bindToLifecycle(owner).subscribe(object : ApiObserver<List<GuidePriviTroSearchBean>>() {
            public override fun onSuccess(data: List<GuidePriviTroSearchBean>) {
                // showEmpty is called first on every outcome, before results or a message.
                view.showEmpty()
                // Page 1 replaces the list, and progress is hidden here only when that first page
                // is empty; e.g. page 3 with zero items calls showNoMoreResults instead.
                if (page == 1) {
                    view.showResults(data)
                    if (data.isEmpty()) view.hideProgress()
                } else {
                    if (!data.isEmpty()) view.appendResults(data) else view.showNoMoreResults()
                }
            }

            // API-reported errors show the server's message text, while transport and other
            // failures go to onError.
            override fun onApiError(code: Int, err: String) {
                super.onApiError(code, err)
                view.showEmpty()
                view.showMessage(err)
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
                view.showEmpty()
                // The localized message is shown when present, otherwise the exception's text.
                view.showMessage(e.localizedMessage ?: e.toString())
            }
        })
    }

    /**
     * Posts to the search endpoint with file time, sort and pagenum instead of the token, uuid and
     * client fields, and maps with GuidePriviTroSearchBean.list().
     */
    override fun getClinics(keyword: String, time: String, sort: String, page: Int, pageNum: Int) {
        val params = mutableMapOf<String, Any>()
        params["q"] = keyword
        params["file_time"]=time
        params["sort"]=sort
        params["page"]=page
        params["pagenum"]=pageNum
        guideRepo.postSearchParams(params).compose(ResultTransformers.schedulerTransformer()).map(GuidePriviTroSearchBean.list()).bindToLifecycle(owner).subscribe(object : ApiObserver<List<GuidePriviTroSearchBean>>() {
            public override fun onSuccess(data: List<GuidePriviTroSearchBean>) {
                view.showEmpty()
                if (page == 1) {
                    view.showResults(data)
                    if (data.isEmpty()) view.hideProgress()
                } else {
                    if (!data.isEmpty()) view.appendResults(data) else view.showNoMoreResults()
                }
            }

            override fun onApiError(code: Int, err: String) {
                super.onApiError(code, err)
                view.showEmpty()
                view.showMessage(err)
            }

            public override fun onError(e: Throwable) {
                super.onError(e)
                view.showEmpty()
                view.showMessage(e.localizedMessage ?: e.toString())
            }
        })
    }
}
