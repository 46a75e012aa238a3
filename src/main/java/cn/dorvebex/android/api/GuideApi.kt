/*
 * Declares the Retrofit endpoints the guideline app calls, each returning an RxJava Observable
 * that makes the HTTP call on subscribe and emits the parsed reply. By path they cover paid-module
 * orders, goods, VIP checks and charges; VIP coupons; push read tasks; collections; cloud-drive v2
 * files; portal annotation and note sync; and assistant-host memory cards and podcasts. Most
 * methods carry an add-cookie header and some a host-header, which this interface only attaches as
 * request headers. Replies come as raw strings for callers to parse or wrapped in Result, Results,
 * Results2 or ApiResult.
 */
package cn.dorvebex.android.api

import adapter.ChapterAdapter
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileExistBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileNoteBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2LastDownloadBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2MkdirBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2ShareBean
import cn.dorvebex.guideline.model.GuidePodcastDetailBean
import cn.dorvebex.guideline.model.GuidePodcastGetPositionBean
import cn.dorvebex.guideline.model.GuidePodcastHasStatusBean
import cn.dorvebex.guideline.model.GuidePodcastHistoryBean
import cn.dorvebex.guideline.model.PushTaskInfo
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionBean
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindData
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardGuideDetailBean
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardHomeData
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardStudyOverviewBean
import cn.dorvebex.guideline.my.model.AnnotNoteListBean
import cn.dorvebex.guideline.my.model.AnnotPickNoteFileUrlBean
import cn.dorvebex.guideline.my.model.PickNoteListBean
import cn.dorvebex.guideline.my.model.UserCollect
import cn.dorvebex.network.Result
import cn.dorvebex.network.Results
import cn.dorvebex.network.Results2
import cn.dorvebex.vip.bean.CouponUrl
import cn.dorvebex.vip.bean.GiftVipBean
import cn.dorvebex.vip.bean.GiftVipCoupon
import cn.dorvebex.vip.bean.Order
import cn.dorvebex.vip.bean.SuperVip
import com.bririzo.tools.common.pdf.bean.XfdfBean
import app.network.gson.ApiResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Without this, Kotlin compiles parameters such as Map<String, Any> to Java wildcard types like
 * Map<String, ? extends Object>, and Retrofit refuses to build methods whose parameter types
 * contain wildcards.
 */
@JvmSuppressWildcards
interface GuideApi {
    /**
     * Every entry of the params map becomes one query parameter, its value turned into text with
     * toString; orders for the medkb, guide, wholevip and drug modules share this shape and differ
     * only in the path.
     */
    @GET("serv/pay/medkb/orders")
    @Headers("add-cookie:OK")
    fun getMedkbOrders(@QueryMap params: Map<String, Any>): Observable<Result<List<Order>>>

    @GET("serv/pay/guide/orders")
    @Headers("add-cookie:OK")
    fun getGuideOrders(@QueryMap params: Map<String, Any>): Observable<Result<List<Order>>>

    /**
     * Unlike the order lists, the VIP status comes back as a raw String, so the caller parses it.
     */
    @GET("serv/pay/medref/vip")
    @Headers("add-cookie:OK")
    fun getMedrefVip(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/wholevip/orders")
    @Headers("add-cookie:OK")
    fun getWholeVipOrders(@QueryMap params: Map<String, Any>): Observable<Result<List<Order>>>

    @GET("serv/pay/drug/orders")
    @Headers("add-cookie:OK")
    fun getDrugOrders(@QueryMap params: Map<String, Any>): Observable<Result<List<Order>>>

    /**
     * Only the wholevip goods list is typed, as Result<List<SuperVip>>; the medkb, guide and drug
     * goods below return raw strings.
     */
    @GET("serv/pay/wholevip/goods")
    @Headers("add-cookie:OK")
    fun getWholeVipGoods(@QueryMap params: Map<String, Any>): Observable<Result<List<SuperVip>>>

    @GET("serv/pay/medkb/goods")
    @Headers("add-cookie:OK")
    fun getMedkbGoods(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/guide/goods")
    @Headers("add-cookie:OK")
    fun getGuideGoods(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/drug/goods")
    @Headers("add-cookie:OK")
    fun getDrugGoods(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * VIP checks for medkb, drug and guide use the same query-map form and raw string reply,
     * differing only in the module segment of the path.
     */
    @GET("serv/pay/medkb/vip/check")
    @Headers("add-cookie:OK")
    fun checkMedkbVip(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/drug/vip/check")
    @Headers("add-cookie:OK")
    fun checkDrugVip(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/guide/vip/check")
    @Headers("add-cookie:OK")
    fun checkGuideVip(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * Charges are sent as GET requests, with every order detail carried in the query string rather
     * than a body.
     */
    @GET("serv/pay/medkb/charge")
    @Headers("add-cookie:OK")
    fun chargeMedkb(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/drug/charge")
    @Headers("add-cookie:OK")
    fun chargeDrug(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/guide/charge")
    @Headers("add-cookie:OK")
    fun chargeGuide(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/wholevip/charge")
    @Headers("add-cookie:OK")
    fun chargeWholeVip(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/vipcoupon/list")
    @Headers("add-cookie:OK")
    fun getVipCouponList(
        @Query("sign") sign: String?, @Query("timestamp") timeStamp: String?,
        @Query("user_id") userId: String?, @Query("status") status: Int
    ): Observable<Result<List<GiftVipCoupon>>>

    /**
     * Here user_id is an Int and always present, whereas the list call above takes it as a
     * nullable String; module and app_version are dropped when null.
     */
    @GET("serv/pay/vipcoupon/goods")
    @Headers("add-cookie:OK")
    fun getVipCouponGoods(
        @Query("sign") sign: String?, @Query("vid") vid: String?,
        @Query("app_version") appVersion: String?, @Query("timestamp") timeStamp: String?,
        @Query("user_id") userId: Int, @Query("module") module: String?
    ): Observable<Result<List<GiftVipBean>>>

    /**
     * Coupon charges use the same query-map form as the module charges.
     */
    @GET("serv/pay/vipcoupon/charge")
    @Headers("add-cookie:OK")
    fun chargeVipCoupon(@QueryMap params: Map<String, Any>): Observable<String>

    @POST("serv/pay/guide/upgrade")
    @Headers("add-cookie:OK")
    fun upgradeGuide(@QueryMap params: Map<String, Any>): Observable<String>

    @GET("serv/pay/guide/success_order_list")
    @Headers("add-cookie:OK")
    fun getSuccessOrderList(@QueryMap params: Map<String, Any>): Observable<String>
    /**
     * The agreement list pairs with the cancel call below, which is again a bodiless POST with its
     * parameters in the query string.
     */
    @GET("serv/pay/guide/agreement/list")
    @Headers("add-cookie:OK")
    fun getGuideAgreementList(@QueryMap params: Map<String, Any>): Observable<String>
    @POST("serv/pay/guide/agreement/cancel")
    @Headers("add-cookie:OK")
    fun cancelGuideAgreement(@QueryMap params: Map<String, Any>): Observable<String>
    /**
     * Kotlin callers that omit resource or app_name get the declared defaults filled in before the
     * proxy is invoked; Java callers must pass every argument, and a null resource or app_name
     * drops that form field.
     */
    @FormUrlEncoded
    @POST("apppush/push_read_task_add.php")
    @Headers("add-cookie:OK")
    fun addPushTask(
        @Field("token") token: String?,
        @Field("resource") resource: String? = "app",
        @Field("app_name") appName: String? = "guide_android",
        @Field("read_id") readId: Int,
        @Field("task_id") taskId: String
    ): Observable<Result<Any>>
    /**
     * Form-encoded POST whose map entries each become one body field, with keys and values
     * URL-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("serv/pay/guide/maili")
    @Headers("add-cookie:OK")
    fun submitGuideMail(@FieldMap params: Map<String, Any>): Observable<String>

    /**
     * data.result is 1 when the user has bought this guideline.
     */
    @GET("guideline/get_guideline_by_id_v3.php")
    @Headers("add-cookie:OK")
    fun getGuidelineByIdV3(
        @Query("token") token: String?, @Query("id") guidelineId: Long,
        @Query("sub_type") subType: Int
    ): Observable<String>

    /**
     * The guide VIP expiry query returns its reply as a raw String.
     */
    @GET("serv/pay/guide/expire")
    @Headers("add-cookie:OK")
    fun getGuideExpire(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * Companion read to addPushTask on the same apppush path, with the same resource and app_name
     * defaults, parsed as a typed Result<PushTaskInfo>.
     */
    @GET("apppush/push_read_task_info.php")
    @Headers("add-cookie:OK")
    fun getPushTaskInfo(
        @Query("token") token: String?,
        @Query("resource") resource: String? = "app",
        @Query("app_name") appName: String? = "guide_android"
    ): Observable<Result<PushTaskInfo>>

    /**
     * Identifies the user by a userid query parameter rather than the token the other collect
     * calls use.
     */
    @GET("collect/get_collect_info.php")
    @Headers("add-cookie:OK")
    fun getCollectInfo(
        @Query("resource_id") resourceId: String?,
        @Query("type") type: String?, @Query("userid") userId: String?
    ): Observable<String>

    /**
     * id and sub_type default to empty strings, not null, so those keys are still sent when
     * omitted, while passing null drops them. Removal goes over GET, whereas adding below is a
     * form POST.
     */
    @GET("collect/del_collect.php")
    @Headers("add-cookie:OK")
    fun deCollect(
        @Query("token") token: String?, @Query("id") kbId: String? = "",
        @Query("main_type") mainType: String?,
        @Query("sub_type") subType: String? = "",
        @Query("resource_id") detailId: String?
    ): Observable<String>

    /**
     * Adds a collection as a form POST; title and company travel with the resource id, and
     * resource and app_name take the same defaults as the push task calls.
     */
    @FormUrlEncoded
    @POST("collect/add_collect.php")
    @Headers("add-cookie:OK")
    fun collect(
        @Field("token") token: String?, @Field("main_type") mainType: String?,
        @Field("sub_type") subType: String?, @Field("resource_id") detailId: String?,
        @Field("title") title: String?, @Field("company") company: String?,
        @Field("resource") resource: String? = "app",
        @Field("app_name") appName: String? = "guide_android"
    ): Observable<String>

    /**
     * Paged by start and limit, and a null keyword is left out of the query. The reply uses the
     * Results2 wrapper, unlike the Result used elsewhere.
     */
    @GET("collect/get_collect_list.php")
    @Headers("add-cookie:OK")
    fun getCollectList(
        @Query("token") token: String?, @Query("type") type: String?,
        @Query("start") start: Int, @Query("limit") limit: Int,
        @Query("keyword") keyword: String?
    ): Observable<Results2<List<UserCollect>>>

    /**
     * Takes the guide id as a Long and sub_type as an Int, the same shape as getGuidelineByIdV3
     * above.
     */
    @GET("guideline/coupon_download_history.php")
    @Headers("add-cookie:OK")
    fun getCouponDownloadHistory(
        @Query("token") token: String?, @Query("guide_id") guideId: Long,
        @Query("sub_type") subType: Int
    ): Observable<String>

    /**
     * Same path as getVipCouponHandselHtml below: this form spells out each query key and parses
     * the reply into Result<CouponUrl>, while the map form returns the raw String.
     */
    @GET("serv/pay/vipcoupon/handselhtml")
    @Headers("add-cookie:OK")
    fun getCouponUrl(
        @Query("sign") sign: String?, @Query("channel") channel: String?,
        @Query("timestamp") timeStamp: String?, @Query("user_id") userId: String?,
        @Query("resource") resource: String?, @Query("app_name") appName: String?,
        @Query("app_version") appVersion: String?
    ): Observable<Result<CouponUrl>>

    @GET("serv/pay/vipcoupon/handselhtml")
    @Headers("add-cookie:OK")
    fun getVipCouponHandselHtml(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * Task log entries are written with a GET whose parameters all come from the map.
     */
    @GET("user/task/add_log.php")
    @Headers("add-cookie:OK")
    fun addTaskLog(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * Returns the profile for the given token as a raw String.
     */
    @GET("user/get_user_info.php")
    @Headers("add-cookie:OK")
    fun getUserInfo(@Query("token") token: String?): Observable<String>

    @GET("guideline/wechat/wecom_user_log.php")
    @Headers("add-cookie:OK")
    fun logWecomUser(@QueryMap params: Map<String, Any>): Observable<String>

    /**
     * Cloud-drive v2 calls take the Authorization value per call and a ready-made RequestBody,
     * which Retrofit sends as-is with its own content type, so the caller builds the payload
     * format. A null Authorization leaves the header out.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/share.php")
    fun shareCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<CloudV2ShareBean>>

    /**
     * The reply maps each requested key to its download link bean inside the Results wrapper.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/download.php")
    fun downloadCloudFiles(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Results<Map<String, CloudV2FileDlinkBean>>>

    /**
     * The existence check replies with one CloudV2CheckFileExistBean per key, again inside
     * Results.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/exists.php")
    fun checkCloudFileExists(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Results<Map<String, CloudV2CheckFileExistBean>>>

    @GET
    fun downloadFile(@Url fileUrl: String?): Observable<okhttp3.ResponseBody>

    /**
     * Also addressed by a caller-supplied URL, but the reply is parsed as
     * Result<AnnotPickNoteFileUrlBean> instead of being handed over as raw bytes.
     */
    @GET
    fun getPickNoteFileUrl(@Url fileDownload: String?): Observable<Result<AnnotPickNoteFileUrlBean>>

    /**
     * Raw-body variant of the upload call below; both hit the same path, one exposing the
     * ResponseBody and the other its text.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/upload.php")
    fun uploadCloudFileRaw(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<okhttp3.ResponseBody?>

    @Headers("add-cookie:OK")
    @POST("v2/cloud/upload.php")
    fun uploadCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<String>

    /**
     * Save replies as a raw String, while mkdir below is parsed into Result<CloudV2MkdirBean>.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/save.php")
    fun saveCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<String>

    @Headers("add-cookie:OK")
    @POST("v2/cloud/mkdir.php")
    fun makeCloudDir(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<CloudV2MkdirBean>>

    /**
     * Rename, move and delete reply with Result<Any>, so callers read only the status wrapper, not
     * a typed payload.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/rename.php")
    fun renameCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    @Headers("add-cookie:OK")
    @POST("v2/cloud/move.php")
    fun moveCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    @Headers("add-cookie:OK")
    @POST("v2/cloud/delete.php")
    fun deleteCloudFile(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    /**
     * Listing returns Results<List<CloudV2FileBean>>, and last downloads below use the same
     * wrapper with their own bean.
     */
    @Headers("add-cookie:OK")
    @POST("v2/cloud/list.php")
    fun listCloudFiles(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Results<List<CloudV2FileBean>>>

    @Headers("add-cookie:OK")
    @POST("v2/cloud/last_download.php")
    fun getLastDownloads(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Results<List<CloudV2LastDownloadBean>>>

    /**
     * The certification request sits under v2/user but uses the same Authorization and body
     * pattern as the cloud calls.
     */
    @Headers("add-cookie:OK")
    @POST("v2/user/certify/apply.php")
    fun applyCertify(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    /**
     * Two header values are listed, so Retrofit adds both add-cookie and host-header; the xpdf
     * annotation and note calls below carry this same pair.
     */
    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/download/xpdf")
    fun downloadCloudXpdf(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<XfdfBean>>

    /**
     * Lists stored xpdf annotation entries as an AnnotNoteListBean.
     */
    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/list/xpdf")
    fun listCloudXpdf(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<AnnotNoteListBean>>

    /**
     * The annotation check reply is typed as CloudV2CheckFileNoteBean.
     */
    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/annotation/check")
    fun getAnnotNoteCheck(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<CloudV2CheckFileNoteBean>>

    /**
     * The xpdf and notes uploads reply with Result<Any>, carrying only the status.
     */
    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/upload/xpdf")
    fun uploadCloudXpdf(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/upload/notes")
    fun uploadNotes(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<Any>>

    /**
     * The notes list pairs with uploadNotes above and returns a PickNoteListBean.
     */
    @Headers("add-cookie:OK", "host-header:https://portal.example/")
    @POST("api/cloud/list/notes")
    fun listNotes(
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody?
    ): Observable<Result<PickNoteListBean>>

    /**
     * A POST with its fields in the query string and no body, so Retrofit sends an empty body; the
     * token is non-null here, unlike the nullable tokens elsewhere.
     */
    @Headers("add-cookie:OK")
    @POST("guideline/interspecial/action_collection.php")
    fun actionCollection(
        @Query("token") token: String,
        @Query("resource") resource: String?,
        @Query("app_name") appName: String?,
        @Query("g_id") gId: Int,
        @Query("status") status: Int
    ): Observable<String>

    /**
     * Memory-card calls carry only a host-header, without add-cookie, declare a non-null
     * Authorization and body, and wrap replies in ApiResult instead of Result.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/list")
    fun getMemoryCardList(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<MemoryCardCollectionBean>>

    /**
     * collect, learn and vote share one ApiResult response type.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/collect")
    fun collectMemoryCard(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<ChapterAdapter>>

    /**
     * Overview, guideline detail and guideline list each post a body and get their own bean type
     * back.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/study/overview")
    fun getMemoryCardStudyOverview(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<MemoryCardStudyOverviewBean>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/guideline/detail")
    fun getMemoryCardGuideDetail(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<MemoryCardGuideDetailBean>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/guideline/list")
    fun getMemoryCardGuidelineList(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<MemoryCardFindData>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/learn")
    fun learnMemoryCard(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<ChapterAdapter>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/vote")
    fun voteMemoryCard(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<ChapterAdapter>>

    /**
     * Home data for the user's own memory-card guides, under the my/guides path.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/memory_card/my/guides")
    fun getMyMemoryCardGuides(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<MemoryCardHomeData>>

    /**
     * Podcast calls reuse the assistant host and ApiResult wrapper from the memory-card group.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/podcast/detail")
    fun getPodcastDetail(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<GuidePodcastDetailBean>>

    /**
     * The position read here pairs by name with save_position below, whose reply shares the
     * response type of the memory-card writes.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/podcast/get_position")
    fun getPodcastPosition(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<GuidePodcastGetPositionBean>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/podcast/history")
    fun getPodcastHistory(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<GuidePodcastHistoryBean>>

    @Headers("host-header:https://assistant.example/")
    @POST("api/podcast/save_position")
    fun savePodcastPosition(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<ChapterAdapter>>

    /**
     * The status check is typed as GuidePodcastHasStatusBean.
     */
    @Headers("host-header:https://assistant.example/")
    @POST("api/podcast/status")
    fun getPodcastStatus(
        @Header("Authorization") authorization: String,
        @Body body: RequestBody
    ): Observable<ApiResult<GuidePodcastHasStatusBean>>

}
