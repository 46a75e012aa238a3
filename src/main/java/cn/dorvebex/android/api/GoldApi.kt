package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户麦粒（金币）接口
 */
interface GoldApi {
    /**
     * 当前用户的麦粒数量（原始 JSON）
     */
    @GET("serv/pay/maili/my")
    fun fetchMyGold(@Query("token") token: String): Observable<String>
}
