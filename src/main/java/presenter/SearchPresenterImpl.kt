package presenter

import androidx.lifecycle.LifecycleOwner
import app.find.model.GuidelineRepo
import app.network.gson.ApiObserver
import app.util2.DeviceInfo
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.drug.bean.Drug

class SearchPresenterImpl(
    private val view: SearchView,
    private val owner: LifecycleOwner,
    private val guidelineRepo: GuidelineRepo
) : SearchPresenter {

    override fun search(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int) {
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
                    view.showEmpty()
                    if (page == 1) {
                        view.showResults(t)
                        if (t.isEmpty()) {
                            view.hideProgress()
                        }
                    } else {
                        view.appendResults(t)
                        if (t.isEmpty()) {
                            view.noMoreData()
                        }
                    }
                }

                override fun onApiError(code: Int, err: String) {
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
