/*
 * Declares the Retrofit service contract for the guideline app's backend calls, with one HTTP
 * endpoint per method: guideline search and lists, view logging, payment and coupon checks, ads,
 * daily tasks, translation tasks, browsing history, and a group of AI chat calls. The interface
 * holds no state. Each method only describes a request (path, static headers, query, form or body
 * parameters), and Retrofit builds the implementation. Callers supply the token, resource and
 * app_name values on each call. Most methods return the raw body as a String for the caller to
 * parse. A few declare Result or Results wrappers, which the configured converter decodes. The
 * only ordering between calls is whatever the caller imposes, such as passing a token or
 * Authorization value obtained earlier.
 */
package cn.dorvebex.android.api

import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.CouponCount
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.TranslateCorrection
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.network.Result
import cn.dorvebex.network.Results
import weekly.WeeklyItem
import app.util2.AppUtils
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

/**
 * Retrofit implements this interface as a dynamic proxy, so every method needs an HTTP method
 * annotation. Each returned Observable is cold: nothing is sent when the method is called, and a
 * new request goes out for every subscription. Kotlin default argument values apply only when the
 * caller is Kotlin code that omits them. Java callers must pass every argument.
 */
interface GuidelineApi {

    /**
     * Sends every search option as a separate typed query parameter. The ints pagesize, is_group
     * and is_suggest are written as their decimal text. app_name and resource default to
     * guide_android and app. Unlike searchGuide on the same path, it carries no add-cookie header.
     */
    @GET("guideline/guide_search.php")
    fun searchAll(
        @Query("token") token: String,
        @Query("uuid") uuid: String,
        @Query("app_version") app_version: String,
        @Query("q") q: String,
        @Query("pagesize") pagesize: Int,
        @Query("is_group") is_group: Int,
        @Query("is_suggest") isSuggest: Int,
        @Query("app_name") appName: String = "guide_android",
        @Query("resource") resource: String = "app"
    ): io.reactivex.Observable<String>

    @GET("guideline/guide_search.php")
    @Headers("add-cookie:OK")
    fun searchGuide(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Looks up related guide content by numeric id and sub_type. The two values are written
     * straight into the query string.
     */
    @GET("guideline/text_guide_relate_v2.ajax.php")
    @Headers("add-cookie:OK")
    fun getTextGuideRelate(
        @Query("id") id: Long,
        @Query("sub_type") subType: Int
    ): io.reactivex.Observable<String>

    /**
     * Takes the same five parameters as getGuideSubList and differs only in path. pay_flg is
     * passed as a String, not a number or boolean.
     */
    @GET("guideline/guide_ver_list.ajax.php")
    @Headers("add-cookie:OK")
    fun getGuideVersionList(
        @Query("id") guidelineId: Long,
        @Query("pay_flg") payFlg: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("token") token: String
    ): io.reactivex.Observable<String>

    /**
     * Takes the same parameter shape as getGuideVersionList. The guideline id is sent under the
     * key id, not guide_id.
     */
    @GET("guideline/guide_sub_list.ajax.php")
    @Headers("add-cookie:OK")
    fun getGuideSubList(
        @Query("id") guidelineId: Long,
        @Query("pay_flg") payFlg: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("token") token: String
    ): io.reactivex.Observable<String>

    /**
     * Builds the branch list query entirely from the caller's map. It uses the same map rules as
     * searchGuide.
     */
    @GET("guideline/guide_branchs_list.ajax.php")
    @Headers("add-cookie:OK")
    fun getGuideBranchList(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Pages through related CMS entries. start and limit are sent exactly as given, with no bounds
     * check here.
     */
    @GET("guideline/guide_relate_cms_list.php")
    @Headers("add-cookie:OK")
    fun getGuideRelateCmsList(
        @Query("guide_id") guidelineId: Long,
        @Query("sub_type") subType: Int,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<String>

    /**
     * Unlike most guide calls, this one takes the guide id as a String. It is passed through as
     * text under guide_id.
     */
    @GET("guideline/guide_relate_by_species.ajax.php")
    @Headers("add-cookie:OK")
    fun getGuideRelateBySpecies(
        @Query("species") species: String,
        @Query("guide_id") guideId: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String
    ): io.reactivex.Observable<String>

    /**
     * Records a guide view. userid, third_source, third_id and app_version are nullable, and
     * Retrofit drops a null query parameter entirely rather than sending an empty value. For
     * example, with thirdSource and thirdId both null, the URL carries only id, sub_type, userid,
     * data_mode, resource, app_name and app_version.
     */
    @GET("guideline/view.ajax.php")
    @Headers("add-cookie:OK")
    fun recordGuideView(
        @Query("id") id: Long,
        @Query("sub_type") subType: Int,
        @Query("userid") userId: String?,
        @Query("data_mode") dataMode: Int,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("third_source") thirdSource: String?,
        @Query("third_id") thirdId: String?,
        @Query("app_version") appVersion: String?
    ): io.reactivex.Observable<String>

    @GET("guideline/text_guide_info_v2.ajax.php")
    @Headers("add-cookie:OK")
    fun getTextGuideInfo(
        @Query("id") id: String
    ): io.reactivex.Observable<String>

    /**
     * Fetches translator information for one guide, identified by guide_id and sub_type.
     */
    @GET("guideline/get_translator_relate.php")
    @Headers("add-cookie:OK")
    fun getTranslatorRelate(@Query("guide_id") id: Long, @Query("sub_type") subType: Int): io.reactivex.Observable<String>

    /**
     * Publisher details are requested with a caller-built query map and no typed parameters.
     */
    @GET("guideline/publisher_info.ajax.php")
    @Headers("add-cookie:OK")
    fun getPublisherInfo(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * The Int branchId is sent under the key branch. type and pay_flg are free-form strings passed
     * through unchanged.
     */
    @GET("guideline/get_download_billboard_list.ajax.php")
    @Headers("add-cookie:OK")
    fun getDownloadBillboardList(
        @Query("branch") branchId: Int,
        @Query("type") type: String,
        @Query("limit") limit: Int,
        @Query("pay_flg") payFlg: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String
    ): io.reactivex.Observable<String>

    /**
     * Uses the cms/ path prefix instead of guideline/, with all parameters supplied as a query
     * map.
     */
    @GET("cms/get_list_info.php")
    @Headers("add-cookie:OK")
    fun getCmsListInfo(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * 获取指南讨论区最新话题
     */
    @GET("group/get_last_topic.ajax.php")
    fun getLastTopic(
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<String>

    /**
     * 根据主题id获取讨论列表
     */
    @GET("group/get_group_topic.ajax.php")
    fun getGroupTopic(
        @Query("group_id") groupId: Int,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<String>

    @FormUrlEncoded
    @Headers("add-cookie:OK")
    @POST("guideline/app_module/get_list.php")
    fun getAppModuleList(
        @Header("Authorization") authorization: String,
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Form-encoded POST with no add-cookie header, unlike most guideline calls. The map entries
     * become the form body.
     */
    @FormUrlEncoded
    @POST("drug/add_drug_question_log.php")
    fun addDrugQuestionLog(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Lists drug questions with a caller-built query map. Like the other drug calls, it carries no
     * add-cookie header.
     */
    @GET("drug/get_drug_question_list.php")
    fun getDrugQuestionList(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * The question id parameter goes out under the key id. from and act are plain strings passed
     * through.
     */
    @GET("drug/get_drug_question_info.php")
    fun getDrugQuestionInfo(
        @Query("from") from: String,
        @Query("app_name") appName: String,
        @Query("act") act: String,
        @Query("id") questionId: String
    ): io.reactivex.Observable<String>

    /**
     * 开通信息
     */
    @GET("serv/pay/guide/paytype")
    fun getGuidePayType(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * Mirrors the guide pay-type call above for the whole-VIP product, taking its parameters from
     * a map.
     */
    @GET("serv/pay/wholevip/paytype")
    fun getWholeVipPayType(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * Requests the whole-VIP redemption page as raw text, with parameters from the map.
     */
    @GET("serv/pay/wholevip/cdkhtml")
    fun getWholeVipCdkHtml(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * The guide counterpart of getWholeVipCdkHtml, using the same map-only parameter shape.
     */
    @GET("serv/pay/guide/cdkhtml")
    fun getGuideCdkHtml(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    @GET("adclick")
    @Headers("host-header:https://promotion.dorvebex.cn/")
    fun logAdClick(@QueryMap param: Map<String, String>): io.reactivex.Observable<String>

    /**
     * Same shape and host-header as logAdClick, but on the adshow path.
     */
    @GET("adshow")
    @Headers("host-header:https://promotion.dorvebex.cn/")
    fun logAdShow(@QueryMap param: Map<String, String>): io.reactivex.Observable<String>

    /**
     * Takes no parameters. The request is the path plus the static add-cookie header.
     */
    @GET("guideline/interspecial/branch.php")
    @Headers("add-cookie:OK")
    fun getInterSpecialBranch(): io.reactivex.Observable<String>

    /**
     * If a Kotlin caller omits appVersion, its default calls AppUtils.getVersionName on
     * AppApplication.instance each time the method is called, not once. user_id is nullable and is
     * left out of the URL when null.
     */
    @GET("guideline/interspecial/info.php")
    @Headers("add-cookie:OK")
    fun getGuideInterSpecialInfo(
        @Query("user_id") user_id: String?,
        @Query("g_id") g_id: Int,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("app_version") appVersion: String = AppUtils.getVersionName(AppApplication.instance)
    ): io.reactivex.Observable<String>

    /**
     * Parameterless branch lookup for clinical pathways.
     */
    @GET("guideline/guide_clinicalway_branch.php")
    @Headers("add-cookie:OK")
    fun getClinicalWayBranch(): io.reactivex.Observable<String>

    /**
     * Parameterless branch lookup for disease topics.
     */
    @GET("guideline/get_disease_v2_branch.ajax.php")
    @Headers("add-cookie:OK")
    fun getDiseaseBranch(): io.reactivex.Observable<String>

    /**
     * Every filter is required. An empty keyword still adds keyword= to the query, because only
     * null values are dropped. start and limit page the results.
     */
    @GET("guideline/guide_clinicalway_list.php")
    @Headers("add-cookie:OK")
    fun getClinicalWayList(
        @Query("keyword") keyword: String,
        @Query("branch") branch: Int,
        @Query("country_version") countryVersion: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<String>

    /**
     * 获取分学科指南筛选 tree 结构
     */
    @GET("guideline/subscribe/v2/guide_species_tree.php")
    @Headers("add-cookie:OK")
    fun getGuideSpeciesTree(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * A GET that changes subscription state for one guide, identified by id and sub_type. It uses
     * the same resource and app_name defaults as searchAll.
     */
    @GET("guideline/subscribe/v2/guide_species_subscribe.php")
    @Headers("add-cookie:OK")
    fun guideSpeciesSubscribe(
        @Query("id") id: Long,
        @Query("sub_type") subType: Int,
        @Query("token") token: String,
        @Query("app_name") appName: String = "guide_android",
        @Query("resource") resource: String = "app"
    ): io.reactivex.Observable<String>

    /**
     * 在线签到
     */
    @GET("guideline/checkin/get_checkin_status.php")
    @Headers("add-cookie:OK")
    fun getCheckinStatus(
        @Query("token") token: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("app_version") appVersion: String
    ): io.reactivex.Observable<String>

    /**
     * Takes exactly the same four parameters as the status query above it. The two calls differ
     * only in path: this one performs the check-in, while that one reads its state.
     */
    @GET("guideline/checkin/guide_checkin.php")
    @Headers("add-cookie:OK")
    fun doCheckin(
        @Query("token") token: String,
        @Query("resource") resource: String,
        @Query("app_name") appName: String,
        @Query("app_version") appVersion: String
    ): io.reactivex.Observable<String>

    /**
     * 获取指南首页tab配置
     */
    @GET("guideline/subscribe/v2/get_subscribe_tab_content_all.php")
    @Headers("add-cookie:OK")
    fun getSubscribeTabContent(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 获取指南标签
     */
    @GET("guideline/subscribe/v2/get_guide_label.php")
    @Headers("add-cookie:OK")
    fun getGuideLabel(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 获取版本号cdn链接
     */
    @GET("v2/user/advert/get_app_version_cdn.php")
    @Headers("host-header:https://api-cdn.dorvebex.cn/")
    fun getAppVersionCdn(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 获取每周指南栏目
     */
    @GET("guideline/week/category.php")
    @Headers("add-cookie:OK")
    fun getWeekCategory(
        @Query("week_id") weekId: Int,
        @Query("token") token: String
    ): io.reactivex.Observable<String>

    /**
     * 获取每周指南列表
     */
    @GET("guideline/week/guideline.php")
    @Headers("add-cookie:OK")
    fun getWeekGuidelines(
        @Query("week_id") weekId: Int,
        @Query("category_id") categoryId: Int,
        @Query("token") token: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<String>

    /**
     * 获取指南日期
     */
    @GET("guideline/week/date.php")
    @Headers("add-cookie:OK")
    fun getWeekDates(
        @Query("year") year: String,
        @Query("token") token: String
    ): io.reactivex.Observable<Results<List<WeeklyItem>>>

    /**
     * Clinical search driven wholly by a query map, on a different path from guide_search.
     */
    @GET("guideline/search_clinical.ajax.php")
    @Headers("add-cookie:OK")
    fun searchClinical(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * Form POST in which every field has a default. A null field is omitted from the body, while
     * an empty string still sends the key. For example, getPromotionAd(place = "home") sends
     * place, is_need_mini=N, app_name=guide_android, app_version, add_log_flg=Y and number=20.
     * userid is sent only when AppApplication.getUserId(), evaluated at call time, returns
     * non-null.
     */
    @FormUrlEncoded
    @Headers("host-header:https://promotion.dorvebex.cn/")
    @POST("adlist")
    fun getPromotionAd(
        @Field("place") place: String? = "",
        @Field("is_need_mini") needMini: String? = "N",
        @Field("userid") userId: String? = AppApplication.getUserId(),
        @Field("app_name") appName: String? = "guide_android",
        @Field("app_version") appVersion: String? = "",
        @Field("add_log_flg") addLogFlg: String? = "Y",
        @Field("number") count: Int = 20
    ): io.reactivex.Observable<String>

    /**
     * The v2 ad list takes a String-only field map instead of the fixed fields of getPromotionAd.
     * It goes to the same host-header value.
     */
    @FormUrlEncoded
    @Headers("host-header:https://promotion.dorvebex.cn/")
    @POST("promotion-api/adlistv2")
    fun getAdListV2(@FieldMap param: Map<String, String>): io.reactivex.Observable<String>

    /**
     * 支付后优惠模块
     */
    @GET("serv/pay/guide/discount/check")
    @Headers("add-cookie:OK")
    fun checkGuideDiscount(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 下载指南内容更新
     */
    @GET("serv/pay/guide/download/check")
    @Headers("add-cookie:OK")
    fun checkGuideDownload(
        @Query("sign") sign: String,
        @Query("timestamp") timestamp: String,
        @Query("user_id") user_id: Int,
        @Query("guide_id") guide_id: Long,
        @Query("guide_type") guide_type: Int,
        @Query("mode") mode: Int
    ): io.reactivex.Observable<String>

    /**
     * 已购买指南更新内文档
     */
    @GET("serv/pay/guide/order/check")
    @Headers("add-cookie:OK")
    fun checkGuideOrder(
        @Query("sign") sign: String,
        @Query("timestamp") timestamp: String,
        @Query("user_id") user_id: Int,
        @Query("guide_id") guide_id: Long,
        @Query("guide_type") guide_type: Int
    ): io.reactivex.Observable<String>

    // 代金券
    @FormUrlEncoded
    @POST("v2/guideline/get_coupon_list.php")
    fun getCouponList(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * Declares a Result<CouponCount> return, so the response converter decodes the body before the
     * Observable emits it, instead of passing raw text.
     */
    @GET("guideline/user_coupons_count.php")
    @Headers("add-cookie:OK")
    fun getUserCouponsCount(@Query("token") token: String): io.reactivex.Observable<Result<CouponCount>>

    /**
     * A form POST whose decoded result is a Result<CouponCountHint> wrapper.
     */
    @FormUrlEncoded
    @POST("v2/guideline/get_coupon_count.php")
    fun getCouponCountHint(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<Result<CouponCountHint>>

    /**
     * A GET that claims a coupon for the guide given by guideId and subType. All five parameters
     * are required.
     */
    @GET("guideline/coupon_download_do.php")
    @Headers("add-cookie:OK")
    fun downloadCoupon(
        @Query("token") token: String,
        @Query("guide_id") guideId: Long,
        @Query("sub_type") subType: Int,
        @Query("app_name") appName: String,
        @Query("resource") resource: String
    ): io.reactivex.Observable<String>

    /**
     * Form POST built entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("v2/guideline/open_push_coupon.php")
    fun openPushCoupon(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    @FormUrlEncoded
    @POST("serv/pay/cashcoupon/count")
    fun getCashCouponCount(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 获取微信绑定情况
     */
    @GET("guideline/wechat/get_guide_wechat_bind.php")
    @Headers("add-cookie:OK")
    fun getWechatBind(
        @Query("token") token: String,
        @Query("app_version") appVersion: String
    ): io.reactivex.Observable<Result<WechatBind>>

    /**
     * 获取广告开关状态
     */
    @GET("guideline/ad/get_switch_status.php")
    @Headers("add-cookie:OK")
    fun getAdSwitchStatus(
        @Query("token") token: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") appName: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 修改广告开关状态
     */
    @GET("guideline/ad/edit_switch_status.php")
    @Headers("add-cookie:OK")
    fun editAdSwitchStatus(
        @Query("switch_status") switchStatus: String,
        @Query("token") token: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") appName: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 获取每日任务状态
     */
    @GET("guideline/daily_task/get_daily_task_status.php")
    @Headers("add-cookie:OK")
    fun getDailyTaskStatus(
        @Query("token") token: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 获取阅读VIP指南任务状态
     */
    @GET("guideline/daily_task/download/get_download_task_status.php")
    @Headers("add-cookie:OK")
    fun getReadVipGuideTaskStatus(
        @Query("token") token: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * task_type selects which daily task earns score. It is passed as a string with no checking
     * here.
     */
    @GET("guideline/daily_task/add_daily_task.php")
    @Headers("add-cookie:OK")
    fun addDailyTaskScore(
        @Query("token") token: String,
        @Query("task_type") task_type: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 完成分享任务
     */
    @GET("guideline/daily_task/share/add_share.php")
    @Headers("add-cookie:OK")
    fun addShare(
        @Query("token") token: String,
        @Query("share_place") share_place: String,
        @Query("guide_id") guide_id: String,
        @Query("sub_type") sub_type: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 获取分享任务的状态
     */
    @GET("guideline/daily_task/share/get_share_task_status.php")
    @Headers("add-cookie:OK")
    fun getShareTaskStatus(
        @Query("token") token: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 获取每日奖励配置
     */
    @GET("guideline/daily_task/get_daily_reward.php")
    @Headers("add-cookie:OK")
    fun getDailyTaskReward(
        @Query("token") token: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 获取指南vip奖励配置
     */
    @GET("guideline/get_vip_reward_detail.php")
    @Headers("add-cookie:OK")
    fun getVipRewardDetail(
        @Query("token") token: String,
        @Query("app_version") app_version: String,
        @Query("resource") resource: String = "app",
        @Query("app_name") app_name: String = "guide_android"
    ): io.reactivex.Observable<String>

    /**
     * 判断是否需要显示评分弹窗
     *
     * @param actionType 操作类型
     *
     * @param contentType 内容类型
     *
     * @param contentId 内容id
     *
     * @param contentSubtype 子分类id
     */
    @GET("guideline/app_store/is_review.php")
    @Headers("add-cookie:OK")
    fun isShowAppraiseAppDialog(
        @Query("token") token: String,
        @Query("action_type") actionType: String,
        @Query("content_type") contentType: String,
        @Query("content_id") contentId: String,
        @Query("content_sub_type") contentSubtype: String,
        @Query("app_version") appVersion: String,
        @Query("app_name") appName: String = "guide_android",
        @Query("resource") resource: String = "app"
    ): io.reactivex.Observable<String>

    /**
     * 点击评分弹窗时记录日志
     *
     * @param clickType 点击的对话框类型
     *
     * @param feedbackType 反馈类型
     */
    @GET("guideline/app_store/click_review.php")
    @Headers("add-cookie:OK")
    fun uploadAppraiseDialogClickReviewLog(
        @Query("token") token: String,
        @Query("log_id") logId: String,
        @Query("click_type") clickType: String?,
        @Query("feedback_type") feedbackType: String?,
        @Query("app_version") appVersion: String,
        @Query("app_name") appName: String = "guide_android",
        @Query("resource") resource: String = "app"
    ): io.reactivex.Observable<String>

    /**
     * token, userId and the parameter named resource are nullable and are dropped from the URL
     * when null. Note that resource is sent under the key source, not resource as in the other
     * methods.
     */
    @GET("guideline/invite_login.php")
    @Headers("add-cookie:OK")
    fun inviteLogin(
        @Query("token") token: String?,
        @Query("user_id") userId: String?,
        @Query("app_name") appName: String,
        @Query("source") resource: String?
    ): io.reactivex.Observable<String>

    /**
     * 翻译任务列表
     */
    @GET("guideline/trans/get_task_list.php")
    @Headers("add-cookie:OK")
    fun getTranslateTaskList(
        @Query("token") token: String,
        @Query("guide_id") guideId: Int,
        @Query("status") status: Int,
        @Query("has_attachment") hasAttachment: Int,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<Results<List<TranslateTask>>>

    /**
     * 领任务
     */
    @FormUrlEncoded
    @POST("guideline/trans/receive_do.php")
    fun receiveTranslateTask(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<Result<Any>>

    /**
     * 评分
     *
     * @param token 用户凭证
     * @param taskId 任务id
     * @param receiveId 领任务id
     */
    @FormUrlEncoded
    @POST("guideline/trans/score_add.php")
    fun addTranslateScore(
        @Field("token") token: String,
        @Field("task_id") taskId: Int,
        @Field("receive_id") receiveId: Int,
        @Field("score") score: String,
        @Field("resource") resource: String,
        @Field("app_name") appName: String
    ): io.reactivex.Observable<Result<Any>>

    /**
     * 纠错列表
     */
    @GET("guideline/trans/correction_list.php")
    fun getTranslateCorrectionList(
        @Query("token") token: String,
        @Query("task_id") taskId: Int,
        @Query("receive_id") receiveId: Int,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): io.reactivex.Observable<Results<List<TranslateCorrection>>>

    /**
     * 提交纠错
     *
     * @param token 用户凭证
     * @param taskId 任务id
     * @param receiveId 领任务id
     * @param content 内容
     */
    @FormUrlEncoded
    @POST("guideline/trans/correction_add.php")
    fun addTranslateCorrection(
        @Field("token") token: String,
        @Field("task_id") taskId: Int,
        @Field("receive_id") receiveId: Int,
        @Field("content") content: String,
        @Field("resource") resource: String,
        @Field("app_name") appName: String
    ): io.reactivex.Observable<Result<Any>>

    /**
     * 下载翻译文献
     */
    @FormUrlEncoded
    @POST("guideline/guide_translate_download.php")
    fun downloadGuideTranslate(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 获取用户临时id
     */
    @GET("user/user_token.php")
    @Headers("add-cookie:OK")
    fun getUserToken(@Query("token") token: String): io.reactivex.Observable<String>

    /**
     * 浏览历史列表
     */
    @GET("log/history/v2/list")
    @Headers("add-cookie:OK")
    fun getViewHistoryList(
        @Header("Authorization") authorization: String,
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<Results<List<ViewHistory>>>

    /**
     * 记录浏览历史
     */
    @FormUrlEncoded
    @Headers("add-cookie:OK")
    @POST("log/history/v2/add")
    fun addViewHistory(
        @Header("Authorization") jwtToken: String,
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<Result<Any>>

    /**
     * Form POST with a per-call Authorization header. The share details come from the map.
     */
    @FormUrlEncoded
    @Headers("add-cookie:OK")
    @POST("log/share/add")
    fun addShareLog(
        @Header("Authorization") authorization: String,
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Same shape as addShareLog: an Authorization header plus form fields from the map.
     */
    @FormUrlEncoded
    @Headers("add-cookie:OK")
    @POST("v2/guideline/report_read_behavior.php")
    fun reportReadBehavior(
        @Header("Authorization") authorization: String,
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * 热门药品
     */
    @GET("log/drug/hot")
    @Headers("add-cookie:OK")
    fun getDrugHot(
        @Header("Authorization") authorization: String,
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * 记录搜索结果页用户行为
     */
    @GET("guideline/search_user_action.php")
    @Headers("add-cookie:OK")
    fun logSearchUserAction(
        @Query("token") token: String,
        @Query("search_id") searchId: String?,
        @Query("title") title: String,
        @Query("type") type: String,
        @Query("position") position: Int
    ): io.reactivex.Observable<String>

    @Headers("host-header:https://search.dorvebex.cn/")
    @POST("api/label")
    fun getLabel(
        @Header("Authorization") authorization: String,
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * A GET counterpart to getLabel on the same host-header. It carries the same Authorization
     * header and query map.
     */
    @Headers("host-header:https://search.dorvebex.cn/")
    @GET("api/tips")
    fun getTips(
        @Header("Authorization") authorization: String,
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): io.reactivex.Observable<String>

    /**
     * Form POST on the search host with no Authorization header, unlike getLabel and getTips.
     */
    @FormUrlEncoded
    @Headers("host-header:https://search.dorvebex.cn/")
    @POST("api/tj")
    fun reportStatistics(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * Sends the caller's RequestBody unchanged, with its own content type. It takes only
     * X-Api-Signature, no Authorization, and the caller supplies that signature value.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/auth/login")
    fun login(
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Like every chat call below, it needs both an Authorization and an X-Api-Signature value from
     * the caller and sends the body as given.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/collection/collection-add")
    fun addCollection(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Takes the same three inputs as the other chat endpoints. Only the path differs.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/check-guide")
    fun checkChatGuide(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Submits an evaluation, whose content is entirely in the caller's RequestBody.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/content-evaluation")
    fun submitContentEvaluation(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Although it is a read of options, it is a POST with a body, like the rest of the chat group.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/content-evaluation-options")
    fun getContentEvaluationOptions(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Creates a chat session. The body and both headers come from the caller.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/new-session")
    fun createChatSession(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Query analysis uses the same header pair and raw-body pattern.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/query-analysis")
    fun analyzeChatQuery(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Main chat processing call. The response is returned as a single String body.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/process")
    fun processChat(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Records a chat share with the same header pair and body.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/share-record")
    fun addChatShareRecord(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Uses a v2 path segment but keeps the same header pair and body as the other chat calls.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/chat/v2/content-like-dislike")
    fun submitContentLikeDislike(
        @Header("Authorization") authorization: String,
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Like login, it carries only X-Api-Signature and no Authorization header.
     */
    @Headers("host-header:https://ebm-ai.dorvebex.cn/")
    @POST("api/tracking/store")
    fun storeTracking(
        @Header("X-Api-Signature") signature: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Pages by page and page_size, not the start and limit offsets used by most guideline lists.
     */
    @GET("api/daily-qas")
    @Headers("host-header:https://yzy.dorvebex.cn/")
    fun getDailyQas(
        @Query("dorvebex_id") dorvebexId: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): io.reactivex.Observable<String>

    /**
     * Despite the get prefix, it is a POST whose whole payload is the caller's RequestBody. It has
     * no authorization header.
     */
    @Headers("host-header:https://yzy.dorvebex.cn/")
    @POST("api/daily-qas/answer")
    fun getDailyQasAnswer(
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Carries an Authorization header but no X-Api-Signature, unlike the chat group.
     */
    @Headers("host-header:https://guide-ai.dorvebex.cn/")
    @POST("api/doc_parse/get/summary")
    fun getDocSummary(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Same header and body shape as getDocSummary, on the toc path.
     */
    @Headers("host-header:https://guide-ai.dorvebex.cn/")
    @POST("api/guide/toc")
    fun getGuideToc(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Sends the caller's body with an Authorization header to the external guide log path.
     */
    @Headers("host-header:https://qdwork.dorvebex.cn/")
    @POST("api/external/guide/execute-send-log")
    fun sendExternalGuideLog(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * Same shape as sendExternalGuideLog; only the path differs.
     */
    @Headers("host-header:https://qdwork.dorvebex.cn/")
    @POST("api/external/guide/is-friend")
    fun isExternalGuideFriend(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): io.reactivex.Observable<String>

    /**
     * 指南列表（最新指南）
     */
    @GET("guideline/guide_list.php")
    fun getGuidelineList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

    /**
     * 校验当前登录设备
     */
    @GET("user/check_device.php")
    fun checkDevice(@Query("token") token: String): io.reactivex.Observable<String>

    /**
     * 开启通知后提交积分
     */
    @GET("user/task/add_point.php")
    fun submitPoint(
        @Query("token") token: String,
        @Query("secret") secret: String,
        @Query("time") time: Long,
        @Query("resource") resource: String,
        @Query("app_name") appName: String
    ): io.reactivex.Observable<String>

    /**
     * 上报登录信息
     */
    @GET("user/request_log.php")
    fun saveLoginLog(
        @Query("token") token: String,
        @Query("userid") userId: String,
        @Query("app_name") appName: String,
        @Query("resource") resource: String
    ): io.reactivex.Observable<String>

    /**
     * 指南相关的疾病专题
     */
    @GET("guideline/subscribe/v2/get_guide_species.php")
    fun getGuideSpecies(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<String>

}
