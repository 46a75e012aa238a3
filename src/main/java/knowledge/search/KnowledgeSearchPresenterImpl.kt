/*
 * Runs a knowledge search and reports the outcome to a KnowledgeSearchView. search builds the
 * request parameters and sends them through GuidelineRepository.postParamsB. It converts the
 * response with SearchKnowledge.list() and binds the subscription to the owner's lifecycle. The
 * observer then picks which view methods to call from the page number and the result size.
 */
package knowledge.search

import androidx.lifecycle.LifecycleOwner
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import app.util2.DeviceInfo
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util4.bindLifecycle

class KnowledgeSearchPresenterImpl(
        private val view: KnowledgeSearchView,
        private val owner: LifecycleOwner,
        private val guidelineRepo: GuidelineRepository
) : KnowledgeSearchPresenter {
    override fun search(token: String, appVersion: String, keyword: String, page: Int,
                        pageSize: Int, type: String, isSuggest: Int) {
        // The uuid is read from DeviceInfo on each call; resource and app_name are fixed values
        // sent with every request.
        val map = mutableMapOf<String, Any>(
                "app_version" to appVersion,
                "q" to keyword,
                "page" to page,
                "pagesize" to pageSize,
                "type" to type,
                "token" to token,
                "uuid" to DeviceInfo.getUuid(),
                "is_suggest" to isSuggest,
                "resource" to "app",
                "app_name" to "guide_android"
        )

        guidelineRepo.postParamsB(map)
                .compose(ResultTransformers.schedulerTransformer())
                .map(SearchKnowledge.list())

                .bindLifecycle(owner)
                .subscribe(object: ApiObserver<List<SearchKnowledge>>() {
                    override fun onSuccess(result: List<SearchKnowledge>) {
                        // showEmpty runs on every success, before the page branch.
                        view.showEmpty()
                        // Page 1 replaces the shown list and any other page appends. For example,
                        // page 1 with zero items calls showResults then hideProgress, while page 3
                        // with zero items calls appendResults then showEmpty2.
                        when (page) {
                            1 -> {
                                view.showResults(result)
                                if (result.isEmpty()) {
                                    view.hideProgress()
                                }
                            }
                            else -> {
                                view.appendResults(result)
                                if (result.isEmpty()) {
                                    view.showEmpty2()
                                }
                            }
                        }
                    }

                    override fun onApiError(code: Int, err: String) {
                        // The base handler runs first, then err is shown and showEmpty is called.
                        // onError ends the same way but shows a fixed message.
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
