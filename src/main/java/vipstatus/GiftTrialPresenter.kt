/*
 * Serves two independent requests for GiftTrialView through UserRepo, each run through the shared
 * scheduler transformer and bound to the owner's lifecycle. checkGiftTrial fetches a code-and-date
 * pair for the user, passing 1 as the third argument, and hands a success to handleTrialStatus. A
 * thrown error or a Result2.Error from that request is shown as a message. checkTrialHtml fetches
 * a trial card bean and shows its total and url, while every failure there ends in showTrialError.
 */
package vipstatus

import androidx.lifecycle.LifecycleOwner
import app.collect.UserRepo
import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.LogUtil
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.vip.bean.GiftVipTrialCardBean

class GiftTrialPresenter(
    private val view: GiftTrialView,
    private val repo: UserRepo,
    private val owner: LifecycleOwner
) : GiftTrialCallback {

    override fun checkGiftTrial(userId: String, time: Long) {
        repo.fetchVipExpireDate(userId, time, 1)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(object : ApiObserver<Result2<Pair<Int, String>>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                view.showMessage(e.localizedMessage)
            }

            override fun onSuccess(t: Result2<Pair<Int, String>>) {
                when (t) {
                    is Result2.Success -> handleTrialStatus(t.data)
                    is Result2.Error -> view.showMessage(t.msg)
                }
            }
        })
    }

    private fun handleTrialStatus(kv: Pair<Int, String>) {
        // Code 0 leads to showTrialActivated with the date, -1 to showTrialExpired, -2 to
        // showNotEligible; e.g. (-1, d) calls showTrialExpired(d), and any other code makes no
        // view call.
        when (kv.first) {
            0 -> view.showTrialActivated(kv.second)
            -1 -> view.showTrialExpired(kv.second)
            -2 -> view.showNotEligible()
        }
    }

    override fun checkTrialHtml(channel: String) {
        repo.getVipHandSelHtml(channel)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(owner).subscribe(object : ApiObserver<Result2<GiftVipTrialCardBean>>() {
            // Failures here are only logged at debug level, so the view never receives the error
            // text.
            override fun onError(e: Throwable) {
                LogUtil.logDebug("VIP体验卡", "--> VipStatusPresenter getVipHandSelHtml onError e = $e")
                view.showTrialError()
            }

            // A success passes the bean's total and url straight to the view; an error result is
            // treated like a thrown error.
            override fun onSuccess(t: Result2<GiftVipTrialCardBean>) {
                when (t) {
                    is Result2.Success -> view.showTrialCard(t.data.total, t.data.url)
                    is Result2.Error -> {
                        LogUtil.logDebug("VIP体验卡", "--> VipStatusPresenter getVipHandSelHtml onSuccess error_msg = ${t.msg}")
                        view.showTrialError()
                    }
                }
            }
        })
    }
}
