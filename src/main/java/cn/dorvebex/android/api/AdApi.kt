/*
 * Retrofit turns fetchAdList into a GET on promotion/v2/get_ad_list.php, relative to its base URL.
 * Each argument is sent as the named query parameter, and the body arrives as a single String
 * emission.
 */
package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 广告位的广告列表（原始 JSON）
 */
interface AdApi {
    @GET("promotion/v2/get_ad_list.php")
    fun fetchAdList(
        @Query("place") place: String,
        @Query("start") start: Int,
        @Query("branch_id") branchId: Int,
        @Query("limit") limit: Int,
        @Query("is_show") isShow: String,
        @Query("userid") userId: String,
        @Query("app_name") appName: String,
        @Query("app_version") appVersion: String
    ): Observable<String>
}
