/*
 * Retrofit interface for the drug library: each call joins its relative path to the base URL of
 * the Retrofit instance that builds it and emits the response body once as a String. Paging comes
 * in two styles, page/num and start/limit, chosen per endpoint.
 */
package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 临床用药库的接口；除 addFeedback 外，响应为加密文本，由 FenneNorParser 解密后解析。
 */
interface DrugApi {

    @FormUrlEncoded
    @POST("drug/feedback/add.php")
    fun addFeedback(@Header("Authorization") header: String, @FieldMap param: Map<String, @JvmSuppressWildcards Any>): Observable<String>

    @GET("drug/category/children.php")
    fun listDrugCategories(@Query("app_name") appName: String, @Query("tree_code") treeCode: String): Observable<String>

    /**
     * page and num select one page of drugs under treeCode, for example page 2 with num 20.
     */
    @GET("drug/category/drugs.php")
    fun listLatestDrugCategories(
        @Query("app_name") appName: String,
        @Query("tree_code") treeCode: String,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Observable<String>

    /**
     * Pages by offset instead: start 0 with limit 20 asks for the first twenty warnings.
     */
    @GET("drug/warning/list.php")
    fun listDrugWarnings(
        @Query("preparation_id") preparationId: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("app_name") appName: String
    ): Observable<String>

    @GET("drug/notice/categories.php")
    fun listNoticeCategories(
        @Query("app_name") appName: String,
        @Query("tree_code") treeCode: String,
        @Query("type") type: String,
        @Query("client_version") clientVersion: String
    ): Observable<String>

    @GET("drug/notice/list.php")
    fun listLatestNotices(
        @Query("app_name") appName: String,
        @Query("tree_code") treeCode: String,
        @Query("type") type: String,
        @Query("client_version") clientVersion: String
    ): Observable<String>

    @GET("drug/guide/drugs.php")
    fun getGuideDrugs(
        @Query("guide_id") guideId: Long,
        @Query("sub_type") subType: Int,
        @Query("app_name") appName: String,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Observable<String>

    /**
     * Retrofit turns each Boolean into the query text "true" or "false", so all three flags are
     * always sent.
     */
    @GET("drug/detail.php")
    fun fetchDrugDetail(
        @Query("app_name") appName: String,
        @Query("translate") translate: Boolean,
        @Query("simple") simple: Boolean,
        @Query("with_notice") withNotice: Boolean,
        @Query("id") id: String
    ): Observable<String>
}
