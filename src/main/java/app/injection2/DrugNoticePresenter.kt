/*
 * Sends a drug notice search through the guideline repository and hands the parsed list to a
 * DrugNoticeView. The call runs on schedulers from ResultTransformers and is bound to the owner's
 * lifecycle. Page 1 replaces the shown list, and later pages append to it. Errors show a message
 * and the empty state.
 */
package app.injection2

import androidx.lifecycle.LifecycleOwner
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.DrugNoticeSearchBean

class DrugNoticePresenter(
    private val view: DrugNoticeView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepository,
) : DrugNoticeSearcher {

    override fun search(
        token: String,
        appVersion: String,
        keyword: String,
        page: Int,
        pageSize: Int,
        type: String,
        isSuggest: Int
    ) {
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap["app_version"] = appVersion
        paramsMap["q"] = keyword
        paramsMap["page"] = page
        paramsMap["pagesize"] = pageSize
        paramsMap["type"] = type
        paramsMap["token"] = token
        // The device id is read on every call rather than passed in by callers.
        paramsMap["uuid"] = DeviceInfo.getDeviceId()
        paramsMap["is_suggest"] = isSuggest
        paramsMap["resource"] = "app"
        paramsMap["app_name"] = "guide_android"
        // The postParamsB result is scheduled, mapped to a list of beans and bound to the owner
        // before the observer receives it.
        guidelineRepo.postParamsB(paramsMap)
            .compose(ResultTransformers.schedulerTransformer())
            .map(DrugNoticeSearchBean.list())
            .bindLifecycle(owner)
            .subscribe(object : ApiObserver<List<DrugNoticeSearchBean>>() {
                override fun onSuccess(t: List<DrugNoticeSearchBean>) {
                    view.showEmpty()
                    if (page == 1) {
                        view.showDrugNotices(t)
                        if (t.isEmpty()) {
                            view.hideProgress()
                        }
                    } else {
                        // An empty page after the first means there are no more results.
                        view.appendDrugNotices(t)
                        if (t.isEmpty()) {
                            view.showNoMore()
                        }
                    }
                }

                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    view.showMessage(err)
                    view.showEmpty()
                }

                override fun onError(e: Throwable) {
                    // For an ApiException, super.onError has already called onApiError above
                    // before this generic message is shown.
                    super.onError(e)
                    view.showMessage("请求出错,请重试")
                    view.showEmpty()
                }
            })
    }
}
