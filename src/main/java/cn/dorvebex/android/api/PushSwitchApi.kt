/*
 * Retrofit interface for push switches; each call carries a sign value that the caller computes
 * over the other parameters.
 */
package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 消息推送提醒开关的接口（用户 id、秒级时间戳与签名）
 */
interface PushSwitchApi {

    @GET("apppush/push_type_switch_list.php")
    fun getSwitchList(
        @Query("user_id") userId: String,
        @Query("timestamp") timestamp: String,
        @Query("sign") sign: String
    ): Observable<String>

    /**
     * The five values travel as form fields in the request body.
     */
    @FormUrlEncoded
    @POST("apppush/push_type_switch.php")
    fun setSwitch(
        @Field("user_id") userId: String,
        @Field("timestamp") timestamp: String,
        @Field("switch_key") switchKey: String,
        @Field("switch_flg") switchFlg: Int,
        @Field("sign") sign: String
    ): Observable<String>
}
