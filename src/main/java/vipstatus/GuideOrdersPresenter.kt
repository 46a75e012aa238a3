/*
 * Loads the order dynamics list from UserRepo on request and pushes it to GuideOrdersView. The
 * request runs through the shared scheduler transformer and is bound to the owner's lifecycle. A
 * thrown error and a Result2.Error both end in showLoadFailed, so the view has a single failure
 * path.
 */
package vipstatus

import androidx.lifecycle.LifecycleOwner
import app.collect.UserRepo
import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.vip.bean.VipGuideOrdersDynamicsBean

class GuideOrdersPresenter(
    private val view: GuideOrdersView,
    private val repo: UserRepo,
    private val owner: LifecycleOwner
) : VipGuidePresenter {

    override fun loadOrders() {
        repo.getOrdersDynamics()
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(object : ApiObserver<Result2<List<VipGuideOrdersDynamicsBean>>>() {
            override fun onError(e: Throwable) {
                // No error detail reaches the view.
                view.showLoadFailed()
            }

            override fun onSuccess(t: Result2<List<VipGuideOrdersDynamicsBean>>) {
                when (t) {
                    is Result2.Success -> view.showOrders(t.data)
                    is Result2.Error -> view.showLoadFailed()
                }
            }
        })
    }
}
