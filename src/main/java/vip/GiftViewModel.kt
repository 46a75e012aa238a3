/*
 * Keeps the gift screen's state in LiveData the UI observes, with the chosen count held as a plain
 * field. The two load methods return Observables from UserRepo whose doOnNext steps post results
 * only once the caller subscribes, and threading is left to that caller. selectVip and updateCount
 * set values directly, so they belong on the main thread, and both recompute amount from the
 * selected card.
 */
package vip

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.collect.UserRepo
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.network.Result
import cn.dorvebex.vip.bean.GiftVipBean
import cn.dorvebex.vip.bean.GiftVipCoupon
import io.reactivex.Observable

/**
 * 赠送好友会员：可买的会员卡、选中的卡、份数、总价，以及库存里还有未赠出的权益时的提醒。
 */
class GiftViewModel(app: AppApplication, private val userRepo: UserRepo) : AndroidViewModel(app) {
    private val giftList = MutableLiveData<List<GiftVipBean>>()
    private val selectedVip = MutableLiveData<GiftVipBean>()
    private val amount = MutableLiveData<Float>()
    private val maxCount = MutableLiveData<Int>()
    private val stockWarning = MutableLiveData<Boolean>()
    /**
     * Starts at 1; selectVip leaves it as is, so a new card is priced at the count already chosen.
     */
    private var count = 1

    fun giftList(): LiveData<List<GiftVipBean>> = giftList
    fun selectedVip(): LiveData<GiftVipBean> = selectedVip
    fun amount(): LiveData<Float> = amount
    fun maxCount(): LiveData<Int> = maxCount
    fun stockWarning(): LiveData<Boolean> = stockWarning

    /**
     * userId must parse as an Int, or toInt throws before any request; a failed result leaves
     * giftList unchanged.
     */
    fun loadVipList(userId: String): Observable<Result<List<GiftVipBean>>> =
        userRepo.getVipGoodsList((System.currentTimeMillis() / 1000).toString(), userId.toInt(), "guide_android")
            .doOnNext { if (it.success()) giftList.postValue(it.data) }

    /** 库存（未赠出的权益）不为空时提醒用户先去查看 */
    fun loadBenefits(userId: String, module: String): Observable<Result<List<GiftVipCoupon>>> =
        userRepo.giftguideVipCoupon((System.currentTimeMillis() / 1000).toString(), userId, 0)
            .doOnNext { stockWarning.postValue(it.success() && !it.data.isNullOrEmpty()) }

    fun selectVip(vip: GiftVipBean) {
        selectedVip.value = vip
        maxCount.value = vip.num
        updateAmount()
    }

    fun updateCount(newCount: Int) {
        count = newCount
        updateAmount()
    }

    private fun updateAmount() {
        // Does nothing before a card is chosen; amount 99.0 and count 3 give 297.0.
        val vip = selectedVip.value ?: return
        amount.value = vip.amount * count
    }

    /**
     * Ignores modelClass and always returns a new GiftViewModel.
     */
    class Factory(private val app: AppApplication, private val userRepo: UserRepo) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = GiftViewModel(app, userRepo) as T
    }
}
