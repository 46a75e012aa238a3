/*
 * Loads one ad for users who are not VIP and reports the outcome through the given BiConsumer.
 * VipManager.checkVip runs first. For a VIP user the consumer gets false and null at once.
 * Otherwise the params are posted through the repository, moved onto schedulers by the
 * transformer, mapped with Ad.first(), and observed by an AdCallback bound to the owner's
 * lifecycle.
 */
package cn.dorvebex.android.api

import androidx.lifecycle.LifecycleOwner
import cn.dorvebex.vip.bean.Ad
import app.network.gson.ApiObserver
import io.reactivex.Observable
import repository.GuidelineRepository
import io.reactivex.functions.BiConsumer
import app.util4.bindLifecycle
import vipstatus.VipManager

class AdLoader(private val guidelineRepo: GuidelineRepository) {

    fun loadAd(
        params: MutableMap<String, String>,
        consumer: BiConsumer<Boolean, Ad>,
        owner: LifecycleOwner
    ) {
        VipManager.getInstance().checkVip({ isVip: Boolean, _: String ->
            // Ads are only loaded for users without VIP
            if (!isVip) {
                val observable: Observable<Ad> = guidelineRepo.postStringMap(params)
                    .compose(ResultTransformers.schedulerTransformer())
                    .map(Ad.first())
                observable.bindLifecycle(owner)
                    .subscribe(AdCallback(consumer))
            } else {
                consumer.accept(false, null)
            }
        }, owner)
    }

    class AdCallback(private val consumer: BiConsumer<Boolean, Ad>) : ApiObserver<Ad>() {
        override fun onSuccess(result: Ad) {
            consumer.accept(true, result)
        }

        override fun onError(t: Throwable) {
            // The base observer's error handling runs before the consumer is told false with a
            // null ad.
            super.onError(t)
            consumer.accept(false, null)
        }
    }
}
