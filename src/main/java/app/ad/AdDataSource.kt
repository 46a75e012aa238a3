/*
 * Source that emits one Ad result for a given placement name.
 */
package app.ad

import app.result.Result2
import cn.dorvebex.vip.bean.Ad
import io.reactivex.Observable

interface AdDataSource {
    fun fetchAd(place: String): Observable<Result2<Ad>>
}
