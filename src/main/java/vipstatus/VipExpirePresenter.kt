/*
 * Asks UserRepo for a user's knowledge VIP state at a given time and maps the answer onto
 * VipExpireView. The request is composed with the shared scheduler transformer and tied to the
 * owner's lifecycle. A thrown error or a Result2.Error becomes a message, while a success carries
 * a code and a date string that handleVipStatus dispatches.
 */
package vipstatus

import androidx.lifecycle.LifecycleOwner
import app.collect.UserRepo
import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers

class VipExpirePresenter(
    private val view: VipExpireView,
    private val repo: UserRepo,
    private val owner: LifecycleOwner
) : VipStatusCallback2 {

    override fun checkVipStatus(userId: String, time: Long) {
        repo.getKnowledgeVipState(userId, time)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(object : ApiObserver<Result2<Pair<Int, String>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.showMessage(e.localizedMessage)
            }

            override fun onSuccess(t: Result2<Pair<Int, String>>) {
                when (t) {
                    is Result2.Success -> handleVipStatus(t.data)
                    is Result2.Error -> view.showMessage(t.msg)
                }
            }
        })
    }

    private fun handleVipStatus(kv: Pair<Int, String>) {
        // Code 0 shows the date as valid-until, -1 as expired, -2 shows not-member; e.g. (0, d)
        // calls showValidUntil(d), and any other code makes no view call.
        when (kv.first) {
            0 -> view.showValidUntil(kv.second)
            -1 -> view.showExpired(kv.second)
            -2 -> view.showNotMember()
        }
    }
}
