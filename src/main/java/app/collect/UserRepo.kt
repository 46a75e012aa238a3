/*
 * Wraps the GuideApi endpoints for collections, memory cards, podcasts, VIP goods, orders,
 * payment, push tasks, annotation notes and cloud-disk files as RxJava Observables. Most methods
 * fill a parameter map with fixed client fields, a seconds timestamp and the user's id or token.
 * They sign it with SignUtil or CdkeyApi and pass it to one of two GuideApi instances. userService
 * calls return typed results that are passed back as they are, while userStringService calls
 * return JSON text that the private parse functions at the end turn into Result2 values.
 * Caller-supplied maps are changed in place, and every signing method needs the three-argument
 * constructor with a non-null signer.
 */
package app.collect

import android.text.TextUtils
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.network.gson.ApiResult
import app.pay.CdkeyApi
import app.pay.SignUtil
import app.result.Result2
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.DateFormatUtil
import app.util4.LogUtil
import adapter.ChapterAdapter
import cn.dorvebex.android.api.GuideApi
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileExistBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileNoteBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2LastDownloadBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2MkdirBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2ShareBean
import cn.dorvebex.guideline.cloud.v2.bean.ProgressRequestBody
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
import cn.dorvebex.vip.bean.DrugVipBean
import cn.dorvebex.vip.bean.GiftVipBean
import cn.dorvebex.vip.bean.GiftVipCoupon
import cn.dorvebex.vip.bean.GiftVipTrialCardBean
import cn.dorvebex.vip.bean.GuideUpgradeBean
import cn.dorvebex.vip.bean.Order
import cn.dorvebex.vip.bean.SuperVip
import cn.dorvebex.vip.bean.VipAutoRenewMgmtBean
import cn.dorvebex.vip.bean.VipBean
import cn.dorvebex.vip.bean.VipGuideOrdersDynamicsBean
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import com.bririzo.tools.common.pdf.bean.XfdfBean
import model2.UserProfile
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The only state is the two services and the signer. The no-argument primary constructor leaves
 * both lateinit services unset, so any request method on an instance built that way throws
 * UninitializedPropertyAccessException before anything is sent. Build instances through the
 * secondary constructor.
 */
class UserRepo() {
    /**
     * Service whose results are returned to the caller unparsed: Result, Results, Results2,
     * ApiResult or a raw ResponseBody, depending on the call.
     */
    private lateinit var userService: GuideApi
    /**
     * Service whose calls here yield the response as text. Most of them are parsed with org.json
     * in a map step, so a body that is not a JSON object makes JSONObject throw inside map, and
     * the Observable emits that exception through onError.
     */
    private lateinit var userStringService: GuideApi
    /**
     * Every SignUtil-based method dereferences this with !!, so with a null signer those methods
     * throw NullPointerException synchronously, before an Observable exists. The collect calls,
     * the CdkeyApi-signed calls, logAppClick, setTaskRead and the push-task calls do not touch it.
     */
    private var signer: SignUtil? = null

    /**
     * Delegates to the empty primary constructor first, then assigns all three fields. This is the
     * only place the services are set.
     */
    constructor(
        service: GuideApi,
        stringService: GuideApi,
        signer: SignUtil?,
    ) : this() {
        userService = service
        userStringService = stringService
        this.signer = signer
    }

    /**
     * Asks the collect-info endpoint about a guideline with type guide. parseCollectFlag turns an
     * empty err_msg into Success(data.collect_flg), where a missing flag reads as false. Any other
     * err_msg becomes Error, so a server message arrives as a value and not through onError.
     */
    fun fetchCollectStatus(
        userId: String,
        guidelineId: Long,
    ): Observable<Result2<Boolean>> = userStringService
        .getCollectInfo(guidelineId.toString(), "guide", userId)
        .map(::parseCollectFlag)

    /**
     * Unlike the collect checks, the flag here comes from data.result, and only the value 1 counts
     * as true. A non-empty err_msg gives Error, and result_code 20002 first calls
     * SearchResultUtils.logout2 inside parseResultFlag.
     */
    fun fetchGuidelineStatus(
        token: String,
        guidelineId: Long,
        subType: Int,
    ): Observable<Result2<Boolean>> =
        userStringService
            .getGuidelineByIdV3(token, guidelineId, subType)
            .map(::parseResultFlag)

    /**
     * Same request shape as fetchCollectStatus, with type clinicalway. parseCollectStatus applies
     * the same err_msg and collect_flg rules as parseCollectFlag.
     */
    fun checkClinicalWayCollected(
        userId: String,
        guidelineId: Long,
    ): Observable<Result2<Boolean>> = userStringService
        .getCollectInfo(guidelineId.toString(), "clinicalway", userId)
        .map(::parseCollectStatus)

    /**
     * Returns a plain Boolean instead of Result2. A non-empty err_msg is thrown as
     * ApiException(-1, msg) inside map, so subscribers see it in onError rather than as an emitted
     * value.
     */
    fun fetchDrugCollectStatus(
        userId: String,
        drugDetailId: String,
    ): Observable<Boolean> = userStringService
        .getCollectInfo(drugDetailId, "drug", userId)
        .map(::parseCollectFlagOrThrow)

    /**
     * Collects a guideline under main type 8, sending subType and the id as strings and an empty
     * last argument. parseEmptyResult yields Success when err_msg is empty and Error otherwise,
     * logging out first on result_code 20002.
     */
    fun collectGuideline(
        token: String,
        guidelineId: Long,
        subType: Int,
        title: String,
    ): Observable<Result2<Any>> =
        userStringService
            .collect(token, "8", subType.toString(), guidelineId.toString(), title, "")
            .map(::parseEmptyResult)

    /**
     * Removal counterpart of collectGuideline, with the same main type 8 and string-converted sub
     * type and id. parseDeCollectResult follows the same err_msg and 20002 rules as
     * parseEmptyResult.
     */
    fun deCollectGuideline(
        token: String,
        guidelineId: Long,
        subType: Int,
    ): Observable<Result2<Any>> =
        userStringService
            .deCollect(token, mainType = "8", subType = subType.toString(), detailId = guidelineId.toString())
            .map(::parseDeCollectResult)

    /**
     * Collects a drug under main type 12 and sub type 1. The response string is returned unparsed,
     * so the caller reads success or failure from the JSON itself.
     */
    fun collectDrug(
        token: String,
        drugDetailId: String?,
        tradeName: String?,
        generalName: String?,
        corporationName: String?,
    ): Observable<String> {
        LogUtil.logInfo(
            "FDA说明书",
            "--> UserRepo collectDrug 请求参数 drugDetailId =$drugDetailId , tradeName = $tradeName" +
                " , generalName = $generalName , corporationName = $corporationName",
        )
        // A null or empty id never reaches the network. The returned Observable emits ApiException
        // with code -1 once subscribed, so callers handle it through the same onError path as a
        // failed request.
        if (TextUtils.isEmpty(drugDetailId)) {
            return Observable.create<String> { it.onError(ApiException(-1, "id 不能为空")) }
        }
        // 商品名(通用名)，无商品名时使用通用名
        val title = if (!TextUtils.isEmpty(tradeName)) {
            // Example: trade name A with general name B gives A(B). Trade name A with no general
            // name gives A. No trade name with general name B falls to the else branch and gives
            // B.
            tradeName + (if (!TextUtils.isEmpty(generalName)) "($generalName)" else "")
        } else {
            "" + generalName
        }
        // drugDetailId is non-null here because TextUtils.isEmpty returned false for it above. The
        // request Observable is returned without a map step.
        return userStringService.collect(token, "12", "1", drugDetailId!!, title, corporationName!!)
    }

    /**
     * Removal counterpart of collectDrug. It has the same empty-id guard and the same main type 12
     * and sub type 1 pair, and returns the raw response string.
     */
    fun deCollectDrug(
        token: String,
        drugDetailId: String?,
    ): Observable<String> {
        if (TextUtils.isEmpty(drugDetailId)) {
            return Observable.create<String> { it.onError(ApiException(-1, "id 不能为空")) }
        }
        return userStringService.deCollect(token, mainType = "12", subType = "1", detailId = drugDetailId!!)
    }

    /**
     * Typed call on userService with the fixed category drug_info_notice. start and limit page the
     * list and keyword filters it; all are forwarded unchanged.
     */
    fun fetchCollectList(
        token: String,
        start: Int,
        limit: Int,
        keyword: String,
    ): Observable<Results2<List<UserCollect>>> =
        userService.getCollectList(token, "drug_info_notice", start, limit, keyword)

    /**
     * Memory-card and podcast calls below share one pattern. The signature is computed over a
     * separate map holding only from, timestamp and user_id, so any other fields the caller put in
     * param are sent but not part of what is signed. The same three values are then written into
     * param, which changes the caller's map, and the whole map goes out as a JSON body with the
     * signature as a separate argument.
     */
    fun fetchMemoryCardCollectionList(param: MutableMap<String, Any>): Observable<ApiResult<MemoryCardCollectionBean>> {
        // Seconds, not milliseconds: 1700000123456 ms becomes 1700000123. The one value is used in
        // both the signed map and the body, so the two agree even if the clock moves between
        // steps.
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        // Signing before param is filled has no effect on the result, because tempMap is its own
        // map with its own copies of the three fields.
        val sign = signer!!.sign(tempMap)

        // Overwrites any from, timestamp or user_id the caller supplied, so the body always
        // carries the same values that were signed.
        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        // JSONObject(Map) makes each entry a JSON field, and the media type declares the body as
        // UTF-8 JSON.
        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo fetchMemoryCardCollectionListData 请求参数 param = $param"
        )
        // Logging runs before the request is built, so the logged map already shows the three
        // added fields.
        return userService.getMemoryCardList(sign, body)
    }

    /**
     * Same signing and JSON body steps as fetchMemoryCardCollectionList; only the endpoint and
     * result type differ.
     */
    fun fetchMemoryCardFindList(param: MutableMap<String, Any>): Observable<ApiResult<MemoryCardFindData>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo fetchMemoryCardFindListData 请求参数 param = $param"
        )
        return userService.getMemoryCardGuidelineList(sign, body)
    }

    /**
     * Same pattern for the user's memory-card home list; user_id is taken from AppApplication, not
     * from an argument.
     */
    fun fetchMemoryCardHome(param: MutableMap<String, Any>): Observable<ApiResult<MemoryCardHomeData>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo fetchMemoryCardHomeListData 请求参数 param = $param"
        )
        return userService.getMyMemoryCardGuides(sign, body)
    }

    /**
     * Same pattern for one guide's card detail; the guide identifier has to be among the caller's
     * fields in param, which are sent but not signed.
     */
    fun fetchMemoryCardGuideDetail(param: MutableMap<String, Any>): Observable<ApiResult<MemoryCardGuideDetailBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo fetchMemoryCardGuideDetailData 请求参数 param = $param"
        )
        return userService.getMemoryCardGuideDetail(sign, body)
    }

    /**
     * Same pattern for the study overview; it has a different result type but identical request
     * building.
     */
    fun fetchMemoryCardStudyOverview(param: MutableMap<String, Any>): Observable<ApiResult<MemoryCardStudyOverviewBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo fetchMemoryCardStudyOverviewData 请求参数 param = $param"
        )
        return userService.getMemoryCardStudyOverview(sign, body)
    }

    /**
     * Learn, collect and vote are the three memory-card writes. All post the same JSON body shape
     * and declare ApiResult<ChapterAdapter> as their result, which is returned unexamined.
     */
    fun postMemoryCardLearn(param: MutableMap<String, Any>): Observable<ApiResult<ChapterAdapter>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo doMemoryCardLearnData 请求参数 param = $param"
        )
        return userService.learnMemoryCard(sign, body)
    }

    /**
     * Same body and signature as postMemoryCardLearn, sent to the collect endpoint.
     */
    fun postMemoryCardCollect(param: MutableMap<String, Any>): Observable<ApiResult<ChapterAdapter>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo doMemoryCardCollectData 请求参数 param = $param"
        )
        return userService.collectMemoryCard(sign, body)
    }

    /**
     * Same body and signature as postMemoryCardLearn, sent to the vote endpoint.
     */
    fun postMemoryCardVote(param: MutableMap<String, Any>): Observable<ApiResult<ChapterAdapter>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "记忆卡",
            "--> UserRepo doMemoryCardVoteData 请求参数 param = $param"
        )
        return userService.voteMemoryCard(sign, body)
    }

    /**
     * Podcast calls reuse the memory-card pattern unchanged, with the podcast log tag.
     */
    fun fetchPodcastDetail(param: MutableMap<String, Any>): Observable<ApiResult<GuidePodcastDetailBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "播客",
            "--> UserRepo fetchPodcastDetailData 请求参数 param = $param"
        )
        return userService.getPodcastDetail(sign, body)
    }

    fun fetchPodcastHistory(param: MutableMap<String, Any>): Observable<ApiResult<GuidePodcastHistoryBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "播客",
            "--> UserRepo fetchPodcastHistoryData 请求参数 param = $param"
        )
        return userService.getPodcastHistory(sign, body)
    }

    fun fetchPodcastPosition(param: MutableMap<String, Any>): Observable<ApiResult<GuidePodcastGetPositionBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "播客",
            "--> UserRepo fetchPodcastPositionData 请求参数 param = $param"
        )
        return userService.getPodcastPosition(sign, body)
    }

    /**
     * Status check for a podcast; the result type carries whatever the server reports, and nothing
     * is interpreted here.
     */
    fun checkPodcastStatus(param: MutableMap<String, Any>): Observable<ApiResult<GuidePodcastHasStatusBean>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "播客",
            "--> UserRepo checkPodcastStatusData 请求参数 param = $param"
        )
        return userService.getPodcastStatus(sign, body)
    }

    /**
     * The only podcast write. Like the reads, it signs just from, timestamp and user_id, so the
     * position values in param travel unsigned.
     */
    fun savePodcastPosition(param: MutableMap<String, Any>): Observable<ApiResult<ChapterAdapter>> {
        val timestamp = System.currentTimeMillis() / 1000
        val tempMap = hashMapOf<String, Any>(
            "from" to "guide_android",
            "timestamp" to timestamp,
            "user_id" to AppApplication.getUserId()
        )
        val sign = signer!!.sign(tempMap)

        param["from"] = "guide_android"
        param["timestamp"] = timestamp
        param["user_id"] = AppApplication.getUserId()

        val json = JSONObject(param).toString()
        val body: RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        LogUtil.logInfo(
            "播客",
            "--> UserRepo savePodcastPositionData 请求参数 param = $param"
        )
        return userService.savePodcastPosition(sign, body)
    }

    /**
     * Goods lists use the other signing style. The device vid is added first, then signMap runs
     * over the whole param map and its result is stored under sign in that same map. Every field
     * sent except sign itself was seen by signMap.
     */
    fun fetchDrugVipList(param: MutableMap<String, Any>): Observable<Result2<List<DrugVipBean>>> =
        run {
            param["vid"] = DeviceInfo.getVid()
            // The sign key has to be written last. A field added after this line would be sent
            // without signMap ever having seen it.
            param["sign"] = signer!!.signMap(param)
            userStringService.getMedkbGoods(param).map(::parseDrugVipList)
        }

    /**
     * Adds both vid and the app version name before signing, so both are covered. parseVipPackages
     * logs the whole response before checking error_msg.
     */
    fun fetchVipPackages(param: MutableMap<String, Any>): Observable<Result2<List<VipBean>>> =
        run {
            param["vid"] = DeviceInfo.getVid()
            param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            param["sign"] = signer!!.signMap(param)
            userStringService.getGuideGoods(param).map(::parseVipPackages)
        }

    /**
     * Builds its own map instead of taking one, and needs no SignUtil. Inside apply,
     * CdkeyApi.signParams sees user_id, good_id and timestamp, and its result is put last, so four
     * fields are sent.
     */
    fun fetchGuideUpgrade(
        userId: String,
        timestamp: Long,
        goodTd: Int,
    ): Observable<Result2<GuideUpgradeBean>> =
        run {
            val params = LinkedHashMap<String, Any>().apply {
                put("user_id", userId)
                put("good_id", goodTd)
                put("timestamp", timestamp)
                put("sign", CdkeyApi.signParams(this))
            }
            // parseGuideVipList treats an absent or empty error_msg as success and hands the whole
            // body to GuideUpgradeBean.getVipList. Any other text becomes Error.
            userStringService.upgradeGuide(params).map(::parseGuideVipList)
        }

    /**
     * Signs the caller's map in place and returns the raw response text. No vid, timestamp or
     * version is added here, so only the caller's fields are signed and sent.
     */
    fun chargeVipCoupon(param: MutableMap<String, Any>): Observable<String> =
        run {
            param["sign"] = signer!!.signMap(param)
            userStringService.chargeVipCoupon(param)
        }

    /**
     * 获取赠送的指南Vip优惠券
     */
    fun giftguideVipCoupon(
        timestamp: String,
        userId: String,
        status: Int,
    ): Observable<Result<List<GiftVipCoupon>>> =
        run {
            // This LinkedHashMap only feeds signMap and is never sent. The same three values go to
            // the request as separate arguments, so a change to one of them has to be made in both
            // places for the signature to match what is sent.
            val params = LinkedHashMap<String, Any>()
            params["timestamp"] = timestamp
            params["user_id"] = userId
            params["status"] = status
            userService.getVipCouponList(
                signer!!.signMap(params),
                timestamp,
                userId,
                status,
            )
        }

    fun getVipGoodsList(
        timestamp: String,
        userId: Int,
        module: String,
    ): Observable<Result<List<GiftVipBean>>> =
        run {
            // vid and the app version are looked up twice, once for the signed map and once for
            // the arguments. The signature matches the sent values only while both lookups return
            // the same thing. userId is an Int here.
            val params = LinkedHashMap<String, Any>()
            params["vid"] = DeviceInfo.getVid()
            params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            params["timestamp"] = timestamp
            params["user_id"] = userId
            params["module"] = module
            userService.getVipCouponGoods(
                signer!!.signMap(params),
                DeviceInfo.getVid(),
                AppUtils.getVersionName(AppApplication.instance),
                timestamp,
                userId,
                module,
            )
        }

    /**
     * 获取优惠券地址
     */
    fun getCouponUrl(
        timestamp: String,
        userId: String,
        resource: String,
        appName: String,
        appVersion: String,
    ): Observable<Result<CouponUrl>> = run {
        // channel is fixed to buy both in the signed map and as the first request argument after
        // the signature; the two literals have to stay equal.
        val params = LinkedHashMap<String, Any>()
        params["timestamp"] = timestamp
        params["user_id"] = userId
        params["resource"] = resource
        params["app_name"] = appName
        params["app_version"] = appVersion
        params["channel"] = "buy"
        userService
            .getCouponUrl(
                signer!!.signMap(params),
                "buy",
                timestamp,
                userId,
                resource,
                appName,
                appVersion,
            )
    }

    fun getSuperVipList(
        timestamp: Long,
        userId: String,
        length: Int,
    ): Observable<Result<List<SuperVip>>> =
        run {
            // The Long timestamp is signed and sent as a string, and module, product and vid are
            // fixed by this method.
            val param = LinkedHashMap<String, Any>()
            param["timestamp"] = timestamp.toString()
            param["module"] = "guide_android"
            param["user_id"] = userId
            param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            // length is sent only when it is 1 or 12. For example, 12 adds length=12, while 0 or 6
            // leave the field out of both the request and the signature.
            if (length == 1 || length == 12) {
                param["length"] = length
            }
            param["product"] = "guide"
            param["vid"] = DeviceInfo.getVid()
            param["sign"] = signer!!.signMap(param)
            userService.getWholeVipGoods(param)
        }

    /**
     * getOrderList, getVipOrderList and getOrderHistory build identical paging maps and differ
     * only in endpoint. Everything put in param, in insertion order, is signed, and sign goes in
     * last.
     */
    fun getOrderList(
        timestamp: String,
        userId: String,
        start: Int,
        limit: Int,
    ): Observable<Result<List<Order>>> =
        run {
            val param = LinkedHashMap<String, Any>()
            param["timestamp"] = timestamp
            param["user_id"] = userId
            param["start"] = start
            param["limit"] = limit
            param["sign"] = signer!!.signMap(param)
            userService.getMedkbOrders(param)
        }

    fun getVipOrderList(
        timestamp: String,
        userId: String,
        start: Int,
        limit: Int,
    ): Observable<Result<List<Order>>> =
        run {
            val param = LinkedHashMap<String, Any>()
            param["timestamp"] = timestamp
            param["user_id"] = userId
            param["start"] = start
            param["limit"] = limit
            param["sign"] = signer!!.signMap(param)
            userService.getDrugOrders(param)
        }

    /**
     * Same paging fields as getOrderList plus order_type, which is added before signing so it is
     * covered.
     */
    fun getOrders(
        timestamp: String,
        userId: String,
        start: Int,
        orderType: String,
        limit: Int,
    ): Observable<Result<List<Order>>> =
        run {
            val params = LinkedHashMap<String, Any>()
            params["timestamp"] = timestamp
            params["user_id"] = userId
            params["start"] = start
            params["limit"] = limit
            params["order_type"] = orderType

            params["sign"] = signer!!.signMap(params)
            userService.getGuideOrders(params)
        }

    fun getOrderHistory(
        timestamp: String,
        userId: String,
        start: Int,
        limit: Int,
    ): Observable<Result<List<Order>>> =
        run {
            val param = LinkedHashMap<String, Any>()
            param["timestamp"] = timestamp
            param["user_id"] = userId
            param["start"] = start
            param["limit"] = limit
            param["sign"] = signer!!.signMap(param)
            userService.getWholeVipOrders(param)
        }

    /**
     * Signed with CdkeyApi rather than SignUtil, so a null signer does not affect it. type is not
     * sent; it only tells parseExpireDate whether to reformat end_time as a date.
     */
    fun fetchVipExpireDate(
        userId: String,
        timestamp: Long,
        type: Int,
    ): Observable<Result2<Pair<Int, String>>> =
        run {
            val params = LinkedHashMap<String, Any>()
            params["user_id"] = userId
            params["timestamp"] = timestamp
            params["resource"] = "app"
            params["app_name"] = "guide_android"
            params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            params["sign"] = CdkeyApi.signParams(params)
            userStringService.checkGuideVip(params).map { parseExpireDate(type, it) }
        }

    /**
     * Same fields and CdkeyApi signature as fetchVipExpireDate, but the map is built before the
     * run block. parseKnowledgeVipState returns data unchanged, with no date formatting.
     */
    fun getKnowledgeVipState(
        userId: String,
        timestamp: Long,
    ): Observable<Result2<Pair<Int, String>>> {
        val params = LinkedHashMap<String, Any>()
        params["user_id"] = userId
        params["timestamp"] = timestamp
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        params["sign"] = CdkeyApi.signParams(params)
        return run {
            userStringService.checkMedkbVip(params).map(::parseKnowledgeVipState)
        }
    }

    /**
     * Sends only user_id, timestamp and sign, without resource, app name or version.
     * parseVipExpireState reads expiry from data.is_expired rather than from data_list.is_valid.
     */
    fun getVipExpireState(
        userId: String,
        timestamp: Long,
    ): Observable<Result2<Pair<Int, String>>> =
        run {
            val params = LinkedHashMap<String, Any>()
            params["user_id"] = userId
            params["timestamp"] = timestamp
            params["sign"] = CdkeyApi.signParams(params)
            userStringService.getMedrefVip(params).map(::parseVipExpireState)
        }

    /**
     * 获取药品VIP 到期时间
     */
    fun getDrugExpireDate(
        userId: String,
        timestamp: Long,
    ): Observable<Result2<Pair<Int, String>>> =
        run {
            // Same fields as fetchVipExpireDate, sent to the drug endpoint. parseDrugExpireDate
            // applies the same state codes as parseKnowledgeVipState.
            val params = LinkedHashMap<String, Any>()
            params["user_id"] = userId
            params["timestamp"] = timestamp
            params["resource"] = "app"
            params["app_name"] = "guide_android"
            params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            params["sign"] = CdkeyApi.signParams(params)
            userStringService.checkDrugVip(params).map(::parseDrugExpireDate)
        }

    /**
     * 获取VIP体验卡信息
     */
    fun getVipHandSelHtml(channel: String): Observable<Result2<GiftVipTrialCardBean>> =
        run {
            // Takes the user and clock from AppApplication and System rather than from arguments.
            // It uses a HashMap, so the entries are not kept in insertion order as in the
            // LinkedHashMap calls.
            val params = HashMap<String, Any>()
            params["timestamp"] = System.currentTimeMillis() / 1000
            params["user_id"] = AppApplication.getUserId()
            params["channel"] = channel
            params["resource"] = "app"
            params["app_name"] = "guide_android"
            params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            params["sign"] = signer!!.signMap(params)
            userStringService.getVipCouponHandselHtml(params).map(::parseTrialCard)
        }

    /**
     * Forwards all five arguments to actionCollection unchanged.
     */
    fun updateSubscriptionStatus(
        token: String,
        resource: String,
        app_name: String,
        g_id: Int,
        status: Int,
    ): Observable<Result2<Any>> = actionCollection(token, resource, app_name, g_id, status)

    fun actionCollection(
        token: String,
        resource: String,
        app_name: String,
        g_id: Int,
        status: Int,
    ): Observable<Result2<Any>> =
        run {
            // Unsigned; the token identifies the user. parseEmptyResultWithCode reads error_msg
            // rather than err_msg, and calls logout2 on result_code 20002 before returning Error.
            userStringService.actionCollection(token, resource, app_name, g_id, status).map(::parseEmptyResultWithCode)
        }

    /**
     * Returns the raw response text. The seconds timestamp is sent as a string, and vid and
     * version are added from the device and app.
     */
    fun createOrder(
        timestamp: Long,
        userId: String,
        goodId: String,
        amount: String,
        payChannel: String,
        place: String,
        page: String,
    ): Observable<String> =
        run {
            val params = LinkedHashMap<String, Any>()
            params["timestamp"] = timestamp.toString()
            params["good_id"] = goodId
            params["user_id"] = userId
            params["amount"] = amount
            params["pay_channel"] = payChannel
            params["resource"] = "app"
            params["app_name"] = "guide_android"
            params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
            params["vid"] = DeviceInfo.getVid()
            // trigger_place and trigger_page are added only when non-empty. For example, an empty
            // place with a page set sends trigger_page alone. Signing comes after both checks, so
            // it covers whichever fields were added.
            if (!TextUtils.isEmpty(place)) {
                params["trigger_place"] = place
            }
            if (!TextUtils.isEmpty(page)) {
                params["trigger_page"] = page
            }
            params["sign"] = signer!!.signMap(params)
            userStringService.chargeWholeVip(params)
        }

    /**
     * parsePaymentInfo hides the server's text: any real error_msg becomes the fixed message
     * 获取支付信息失败, while success returns data via optString.
     */
    fun getPaymentInfo(param: MutableMap<String, Any>): Observable<Result2<String>> =
        run {
            param["sign"] = signer!!.signMap(param)
            userStringService.chargeGuide(param).map(::parsePaymentInfo)
        }

    /**
     * Same as getPaymentInfo against the drug charge endpoint; parsePaymentData applies the
     * identical rules.
     */
    fun getPaymentData(param: MutableMap<String, Any>): Observable<Result2<String>> =
        run {
            param["sign"] = signer!!.signMap(param)
            userStringService.chargeDrug(param).map(::parsePaymentData)
        }

    /**
     * 麦粒支付
     */
    fun payByMaili(param: MutableMap<String, Any>): Observable<Result2<Pair<Int, String>>> =
        run {
            // parseMailiPayResult treats an empty body, or the text null, as failure. A real
            // error_msg becomes Error with that text, and success carries Pair(0, ...) with no
            // details from the response.
            param["sign"] = signer!!.signMap(param)
            userStringService.submitGuideMail(param).map(::parseMailiPayResult)
        }

    fun getDrugVipPackages(param: MutableMap<String, Any>): Observable<Result2<List<DrugVipBean>>> =
        run {
            // Same steps as fetchDrugVipList against the drug goods endpoint. It adds vid, signs
            // everything, and parses with DrugVipBean.getVipList.
            param["vid"] = DeviceInfo.getVid()
            param["sign"] = signer!!.signMap(param)
            userStringService.getDrugGoods(param).map(::parseDrugVipPackages)
        }

    fun getGuideExpire(param: MutableMap<String, Any>): Observable<Result2<String>> =
        run {
            // parseOptionalData, unlike the payment parsers, passes the server's own error_msg
            // through to Error.
            param["sign"] = signer!!.signMap(param)
            userStringService.getGuideExpire(param).map(::parseOptionalData)
        }

    /**
     * Forwards to fetchUserInfo unchanged.
     */
    fun getUserInfo(token: String): Observable<Result2<UserProfile>> = fetchUserInfo(token)

    fun fetchUserInfo(token: String): Observable<Result2<UserProfile>> =
        run {
            // A result_code of "20002" in the response calls SearchResultUtils.logout2 before the
            // error is returned.
            userStringService.getUserInfo(token)
                .map(::parseObjectData)
        }

    /**
     * 获取自动续费列表
     */
    fun getAgreementList(): Observable<Result2<List<VipAutoRenewMgmtBean>>> {
        // Five fields are signed: timestamp, user_id, resource, app_name and app_version. sign is
        // added after them.
        val timestamp = System.currentTimeMillis() / 1000
        val params = HashMap<String, Any>()
        params["timestamp"] = timestamp
        params["user_id"] = AppApplication.getUserId()
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        params["sign"] = signer!!.signMap(params)

        // parseAgreementList returns Error with a fixed parse message when getAgreementData gives
        // null, and drops null entries from the list on success.
        return userStringService.getGuideAgreementList(params)
            .map(::parseAgreementList)
    }

    /**
     * 取消自动续费
     */
    fun cancelAgreementData(
        agreementOid: String,
        agreementInfo: String,
    ): Observable<String> {
        val timestamp = System.currentTimeMillis() / 1000
        val params = HashMap<String, Any>()
        // Authenticates by token rather than user_id. The token is signed and sent, but the log
        // line below filters that key out of the printed map.
        params["timestamp"] = timestamp
        params["token"] = AppApplication.getUserToken()
        params["agreement_oid"] = agreementOid
        params["agreement_info"] = agreementInfo
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        params["sign"] = signer!!.signMap(params)
        LogUtil.logInfo(
            "自动续费管理",
            "--> UserRepo cancelAgreementData 请求参数 param = ${params.filterKeys { it != "token" }} ",
        )
        // The result is a String either way: the whole body on success, or the error_msg text on
        // failure. Callers cannot tell the two apart by type alone.
        return userStringService.cancelGuideAgreement(params)
            .map(::cancelAgreementResult)
    }

    /**
     * Same five signed fields as getAgreementList. parseOrdersDynamics drops null entries from the
     * parsed list.
     */
    fun getOrdersDynamics(): Observable<Result2<List<VipGuideOrdersDynamicsBean>>> {
        val params = HashMap<String, Any>()
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["user_id"] = AppApplication.getUserId()
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        params["sign"] = signer!!.signMap(params)

        return userStringService.getSuccessOrderList(params)
            .map(::parseOrdersDynamics)
    }

    /**
     * No timestamp and no signature; log_type is fixed to app_click. The raw response is returned
     * as it is.
     */
    fun logAppClick(): Observable<String> {
        val params = LinkedHashMap<String, Any>()
        params["user_id"] = AppApplication.getUserId()
        params["union_id"] = ""
        params["log_type"] = "app_click"
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        return userStringService.logWecomUser(params)
    }

    /**
     * 推送任务 获取任务信息
     */
    fun getPushTaskInfo(token: String): Observable<Result<PushTaskInfo>> =
        run {
            // Token-only pass-through with no signing and no parsing; the typed Result comes
            // straight from userService.
            userService.getPushTaskInfo(token)
        }

    /**
     * 推送任务 添加任务记录
     */
    fun addPushTask(
        token: String,
        readId: Int,
        taskId: String,
    ): Observable<Result<Any>> =
        run {
            // Token-only pass-through; readId and taskId are passed as named arguments so their
            // order cannot be swapped.
            userService.addPushTask(token, readId = readId, taskId = taskId)
        }

    fun setTaskRead(
        token: String,
        taskId: String,
        title: String,
        bizId: String,
        url: String,
        taskType: String,
        type: String,
    ): Observable<String> {
        // Unsigned; the token travels inside the field map. The origin key here is source, not the
        // resource key that the VIP calls use.
        val params = LinkedHashMap<String, Any>()
        params["token"] = token
        params["task_id"] = taskId
        params["title"] = title
        params["bizid"] = bizId
        params["url"] = url
        params["task_type"] = taskType
        params["type"] = type
        params["app_name"] = "guide_android"
        params["source"] = "app"
        return run {
            userStringService.addTaskLog(params)
        }
    }

    /**
     * 上传指南xfdf文件
     */
    fun uploadFile(
        param: MutableMap<String, Any>,
        file: File,
    ): Observable<Result<Any>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Seconds timestamp, as elsewhere. Before signing, the caller's map gets app_id,
        // timestamp, source, app name, version and user_id, and the log prints the full map.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "注释操作",
            "--> UserRepo uploadFile 请求参数 param = $param",
        )

        // signParams runs after every text field is in param and before the multipart body is
        // built. Since param does not change afterwards, the signature covers exactly the text
        // parts sent, and the file part lies outside it.
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        // Each value is sent as its toString() text; for example, the Long timestamp goes as its
        // decimal digits.
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        val fileName = file.name
        // The file is read when OkHttp writes the body, not here. A file removed between this call
        // and the request therefore fails at send time. It is sent as application/xml under the
        // part name xfdfFile.
        val requestFile = RequestBody.create("application/xml".toMediaTypeOrNull(), file)
        builder.addFormDataPart("xfdfFile", fileName, requestFile)

        // Sets the type explicitly; without this the builder would use its default,
        // multipart/mixed.
        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.uploadCloudXpdf(sign, builder.build())
    }

    fun uploadCertification(
        param: MutableMap<String, Any>,
        qualificationFiles: List<File>,
        idFile: File,
    ): Observable<Result<Any>> {
        // Only app_id is added. The other signed fields are taken from the caller's map as it
        // stands, and signing happens before any image is attached, so the images are not covered.
        param["app_id"] = "YOUR_APP_ID"

        val sign = signer!!.signParams(param)

        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }
        // Each qualification image becomes its own part under the repeated name file. An empty
        // list sends only the identity_card part.
        for (file in qualificationFiles) {
            builder.addFormDataPart("file", file.name, RequestBody.create("image/*".toMediaTypeOrNull(), file))
        }
        builder.addFormDataPart("identity_card", idFile.name, RequestBody.create("image/*".toMediaTypeOrNull(), idFile))

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.applyCertify(sign, builder.build())
    }

    fun downloadFilePath(
        param: MutableMap<String, Any>,
    ): Observable<Result<XfdfBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and log as uploadFile, but the request is an url-encoded FormBody because no
        // file is sent.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "注释操作",
            "--> UserRepo downloadFilePath 请求参数 param = $param",
        )

        // 添加其他参数
        val formBuilder = FormBody.Builder()
        for ((key, value) in param) {
            formBuilder.add(key, value.toString())
        }

        val requestBody = formBuilder.build()

        // 签名
        val sign = signer!!.signParams(param)
        // Signing after the body is built still covers the same fields, because the loop copied
        // param and nothing has changed it since.
        return userService.downloadCloudXpdf(sign, requestBody)
    }

    /**
     * 注释笔记列表
     */
    fun annotNoteList(param: MutableMap<String, Any>): Observable<Result<AnnotNoteListBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and FormBody encoding as downloadFilePath, sent to the annotation note list
        // endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "我的笔记",
            "--> UserRepo annotNoteList 请求参数 param = $param",
        )

        // 添加其他参数
        val formBuilder = FormBody.Builder()
        for ((key, value) in param) {
            formBuilder.add(key, value.toString())
        }

        val requestBody = formBuilder.build()

        // 签名
        val sign = signer!!.signParams(param)
        return userService.listCloudXpdf(sign, requestBody)
    }

    /**
     * 添加/修改摘录笔记
     */
    fun addPickNotes(param: MutableMap<String, Any>): Observable<Result<Any>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Multipart with text parts only, and no file part. Any note content has to travel as a
        // text value inside param.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "摘录笔记",
            "--> UserRepo addPickNotes 添加/修改摘录笔记 请求参数 param = $param",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.uploadNotes(sign, builder.build())
    }

    /**
     * 摘录笔记列表
     */
    fun pickNoteList(param: MutableMap<String, Any>): Observable<Result<PickNoteListBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and FormBody encoding as annotNoteList, sent to the excerpt note list
        // endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "我的笔记",
            "--> UserRepo pickNoteList 请求参数 param = $param",
        )

        // 添加其他参数
        val formBuilder = FormBody.Builder()
        for ((key, value) in param) {
            formBuilder.add(key, value.toString())
        }

        val requestBody = formBuilder.build()

        // 签名
        val sign = signer!!.signParams(param)
        return userService.listNotes(sign, requestBody)
    }

    fun pickNoteFileUrl(fileDownload: String): Observable<Result<AnnotPickNoteFileUrlBean>> {
        // Unsigned pass-through; the argument is handed to the service unchanged.
        return userService.getPickNoteFileUrl(fileDownload)
    }

    fun createCloudDir(param: MutableMap<String, Any>): Observable<Result<CloudV2MkdirBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Cloud-disk v2 calls identify the user by token rather than user_id. The token is signed
        // and sent, but filtered out of the logged map.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2Mkdir 创建目录 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.makeCloudDir(sign, builder.build())
    }

    fun cloudDiskCheck(param: MutableMap<String, Any>): Observable<Results<Map<String, CloudV2CheckFileExistBean>>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Unlike the other cloud-disk calls, no app_version is added here, so it is neither signed
        // nor sent unless the caller put it in param.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo getCloudDiskCheckV2 指南云盘v2-检查 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.checkCloudFileExists(sign, builder.build())
    }

    fun uploadCloudFiles(
        param: MutableMap<String, Any>,
        fileList: List<File>,
    ): Observable<String> {
        // 时间戳
        val time = System.currentTimeMillis()
        // The upload uses the string service, so the response comes back as raw text rather than a
        // typed Result.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        val fileNameArray = mutableListOf<String>()
        // With exactly one file, original_name is that file's plain name, set only when the file
        // exists and can be read. Otherwise any original_name the caller already had stays as it
        // was.
        if (fileList.size == 1) {
            val fileExists = fileList.first()
            if (fileExists.exists() && fileExists.canRead()) {
                fileNameArray.add(fileExists.name)
                // 使用第一个文件名
                param["original_name"] = fileExists.name
            }
        } else {
            // With zero or several files, original_name is a JSON array of the readable names. For
            // example, a.pdf and b.png give ["a.pdf","b.png"], an empty list gives [], and
            // unreadable files are left out of the array.
            for (file in fileList) {
                if (file.exists() && file.canRead()) {
                    fileNameArray.add(file.name)
                }
            }
            param["original_name"] = JSONArray(fileNameArray).toString()
        }

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2Upload 云盘上传 请求参数 param = ${param.filterKeys { it != "token" }}",
        )
        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2Upload 云盘上传 请求参数 fileList.size = ${fileList.size} , fileList = $fileList",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        // The text parts are copied from param after signing, so the form fields and the signed
        // map hold the same entries, including original_name. The file contents are not part of
        // the signature.
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        // Files are checked again while parts are built. A missing or unreadable file is logged
        // and skipped, and an exception for one file is caught and logged while the loop goes on.
        // The request can therefore carry fewer files than fileList.
        for (file in fileList) {
            try {
                if (file.exists() && file.canRead()) {
                    val mimeType = getMimeType(file)
                    val requestFile = RequestBody.create(mimeType, file)

                    // The part name depends on the size of fileList, not on how many files were
                    // readable. A one-element list uses gFiles and any other size uses gFiles[];
                    // for example, two files with one unreadable still send a single gFiles[]
                    // part.
                    val formDataName = if (fileList.size == 1) "gFiles" else "gFiles[]"
                    builder.addFormDataPart(formDataName, file.name, requestFile)
                } else {
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> UserRepo doCloudV2Upload 云盘上传 文件无法访问: ${file.name}",
                    )
                }
            } catch (e: Exception) {
                LogUtil.logInfo(
                    "指南云盘v2",
                    "--> UserRepo doCloudV2Upload 云盘上传 catch 处理文件时出错: ${file.name} , e = $e",
                )
            }
        }

        // Sent on the string service, so the caller receives the raw response text.
        return userStringService.uploadCloudFile(sign, builder.build())
    }

    fun cloudDiskFileList(param: MutableMap<String, Any>): Observable<Results<List<CloudV2FileBean>>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same token-based fields and multipart body as createCloudDir, sent to the file list
        // endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo fetchCloudV2FileListData 指南云盘v2我的文件列表 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.listCloudFiles(sign, builder.build())
    }

    fun cloudDiskDownload(param: MutableMap<String, Any>): Observable<Results<Map<String, CloudV2FileDlinkBean>>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList. The result is a map from string keys to
        // download-link beans, returned unparsed.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo fetchCloudV2FileDlinkData 指南云盘v2获取文件下载地址 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.downloadCloudFiles(sign, builder.build())
    }

    fun cloudDiskRename(param: MutableMap<String, Any>): Observable<Result<Any>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList; the target name and id have to be among the
        // caller's param values.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo fetchCloudV2FileRenameData 指南云盘v2重命名 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.renameCloudFile(sign, builder.build())
    }

    /**
     * 云盘v2删除
     */
    fun deleteCloudData(param: MutableMap<String, Any>): Observable<Result<Any>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList, sent to the delete endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2DeleteData 指南云盘v2删除 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.deleteCloudFile(sign, builder.build())
    }

    /**
     * 云盘v2移动
     */
    fun moveCloudData(param: MutableMap<String, Any>): Observable<Result<Any>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList, sent to the move endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2MoveData 指南云盘v2移动 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.moveCloudFile(sign, builder.build())
    }

    fun getCloudSave(param: MutableMap<String, Any>): Observable<String> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields as the other cloud-disk calls, but sent on the string service, so the
        // response is raw text.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2Save 云盘保存指南附件zhyxh 请求参数 param = ${param.filterKeys { it != "token" }}",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userStringService.saveCloudFile(sign, builder.build())
    }

    fun getCloudShare(param: MutableMap<String, Any>): Observable<Result<CloudV2ShareBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList; the share details come back as a typed
        // Result.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2Share 分享 请求参数 param = ${param.filterKeys { it != "token" }}"
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.shareCloudFile(sign, builder.build())
    }

    fun cloudLastDownloadList(
        param: MutableMap<String, Any>
    ): Observable<Results<List<CloudV2LastDownloadBean>>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Same fields and body as cloudDiskFileList, sent to the recent-downloads endpoint.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo fetchCloudV2LastDownloadListData 指南云盘v2首页最近下载列表 请求参数 param = ${param.filterKeys { it != "token" }}"
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.getLastDownloads(sign, builder.build())
    }

    /**
     * 检查文件笔记是否存在
     */
    fun cloudDiskCheckNote(param: MutableMap<String, Any>): Observable<Result<CloudV2CheckFileNoteBean>> {
        // 时间戳
        val time = System.currentTimeMillis()
        // Identifies the user by user_id instead of token, so the full map, with nothing filtered,
        // is written to the log.
        val timestamp = time / 1000
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["user_id"] = AppApplication.getUserId()

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo checkFileNoteIfExist 检查文件笔记是否存在 请求参数 param = $param",
        )

        // 签名
        val sign = signer!!.signParams(param)

        // 添加其他参数
        val builder = MultipartBody.Builder()
        for ((key, value) in param) {
            builder.addFormDataPart(key, value.toString())
        }

        builder.setType("multipart/form-data".toMediaTypeOrNull()!!)

        return userService.getAnnotNoteCheck(sign, builder.build())
    }

    fun downloadFile(downloadPath: String): Observable<ResponseBody> {
        // Returns the raw ResponseBody. By OkHttp's rules the subscriber has to read or close it
        // to release the connection.
        return userService.downloadFile(downloadPath)
    }

    /**
     * 云盘v2上传文件（带进度）
     */
    fun uploadCloudFileWithProgress(
        param: MutableMap<String, Any?>,
        file: File,
        progressListener: ((Int) -> Unit)?,
    ): Observable<String> {
        // 1. 准备基础参数
        val timestamp = System.currentTimeMillis() / 1000
        // original_name is always overwritten with this file's name, whatever the caller put
        // there.
        param["app_id"] = "YOUR_APP_ID"
        param["timestamp"] = timestamp
        param["source"] = "app"
        param["app_name"] = "guide_android"
        param["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        param["token"] = AppApplication.getUserToken()
        param["original_name"] = file.name

        LogUtil.logInfo(
            "指南云盘v2",
            "--> UserRepo doCloudV2UploadWithProgress 请求参数 param = ${param.filterKeys { it != "token" }}"
        )

        // 2. 生成签名
        val signature = signer!!.signParams(param)

        // 3. 构建 MultipartBody
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        // 4. 添加基础参数
        param.forEach { (key, value) ->
            if (value != null) {
                // Null values are skipped in the form, although they were in the map that
                // signParams received.
                builder.addFormDataPart(key, value.toString())
            }
        }

        // 5. 根据文件类型准备正确的 MediaType
        val fileExtension = file.extension.lowercase()
        // Example: Report.PDF lowercases to pdf and is sent as application/pdf. Any other
        // extension, images included, goes as application/octet-stream here, unlike getMimeType.
        val mediaType = when (fileExtension) {
            "pdf" -> "application/pdf".toMediaType()
            else -> "application/octet-stream".toMediaType()
        }

        // 6. 创建文件请求体（使用进度监听器）
        val progressRequestBody = ProgressRequestBody(file, mediaType, progressListener)

        // 7. 添加文件到 MultipartBody
        builder.addPart(
            MultipartBody.Part.createFormData("gFiles", file.name, progressRequestBody)
        )

        // string() reads and consumes the body, so it can be read only once. A read failure is
        // logged and becomes an empty result, so subscribers get a value rather than an error,
        // while network failures still reach onError.
        return userService.uploadCloudFileRaw(signature, builder.build())
            .map { responseBody ->
                val bodyStr = try {
                    responseBody.string()
                } catch (e: Exception) {
                    LogUtil.logDebug(
                        "指南云盘v2",
                        "--> UserRepo doCloudV2UploadWithProgress 响应 读取 ResponseBody 失败: $e"
                    )
                    ""
                }
                LogUtil.logInfo(
                    "指南云盘v2",
                    "--> UserRepo 响应字符串: $bodyStr"
                )
                bodyStr
            }
    }

    // 按扩展名选择上传文件的 MediaType
    private fun getMimeType(file: File): MediaType {
        // Example: scan.JPG lowercases to jpg and maps to image/jpeg. A file with no extension, or
        // an unknown one, gets application/octet-stream.
        return when (file.extension.lowercase()) {
            "jpg", "jpeg" -> "image/jpeg".toMediaType()
            "pdf" -> "application/pdf".toMediaType()
            "png" -> "image/png".toMediaType()
            else -> "application/octet-stream".toMediaType()
        }
    }

    /**
     * Success only when error_msg is absent or empty; the whole body, not just data, goes to
     * GuideUpgradeBean.getVipList.
     */
    private fun parseGuideVipList(it: String): Result2<GuideUpgradeBean> {
        val msg = JSONObject(it).optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(GuideUpgradeBean.getVipList(it))
        }
        return Result2.Error(msg)
    }

    /**
     * On the success path, data has to be a JSON object: getJSONObject throws when it is missing,
     * and the Observable then errors. A missing collect_flg inside data reads as false.
     */
    private fun parseCollectFlag(it: String): Result2<Boolean> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        return if (TextUtils.isEmpty(msg)) {
            Result2.Success(json.getJSONObject("data").optBoolean("collect_flg", false))
        } else {
            Result2.Error(msg)
        }
    }

    /**
     * Same rules as parseCollectFlag: an empty err_msg reads data.collect_flg, and any other text
     * becomes Error.
     */
    private fun parseCollectStatus(it: String): Result2<Boolean> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        return if (TextUtils.isEmpty(msg)) {
            Result2.Success(json.getJSONObject("data").optBoolean("collect_flg", false))
        } else {
            Result2.Error(msg)
        }
    }

    /**
     * Same reading as parseCollectFlag, but a non-empty err_msg is thrown as ApiException(-1, msg)
     * instead of being wrapped in Error.
     */
    private fun parseCollectFlagOrThrow(it: String): Boolean {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        if (!TextUtils.isEmpty(msg)) {
            throw ApiException(-1, msg)
        }
        return json.getJSONObject("data").optBoolean("collect_flg", false)
    }

    /**
     * A JSON null error_msg comes back from optString as the text null, which the second check
     * treats as no error. data is returned as text, so an object there arrives as its JSON source.
     */
    private fun parsePaymentInfo(it: String): Result2<String> {
        val json = JSONObject(it)
        val msg = json.optString("error_msg")
        if (!TextUtils.isEmpty(msg) && msg != "null") {
            return Result2.Error("获取支付信息失败")
        }
        return Result2.Success(json.optString("data"))
    }

    /**
     * Identical rules to parsePaymentInfo, including the fixed failure message.
     */
    private fun parsePaymentData(it: String): Result2<String> {
        val json = JSONObject(it)
        val msg = json.optString("error_msg")
        if (!TextUtils.isEmpty(msg) && msg != "null") {
            return Result2.Error("获取支付信息失败")
        }
        return Result2.Success(json.optString("data"))
    }

    /**
     * Success when error_msg is absent or empty; the whole body goes to DrugVipBean.getVipList.
     */
    private fun parseDrugVipList(it: String): Result2<List<DrugVipBean>> {
        val msg = JSONObject(it).optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(DrugVipBean.getVipList(it))
        }
        return Result2.Error(msg)
    }

    /**
     * Same rules as parseDrugVipList, used for the drug goods endpoint.
     */
    private fun parseDrugVipPackages(it: String): Result2<List<DrugVipBean>> {
        val msg = JSONObject(it).optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(DrugVipBean.getVipList(it))
        }
        return Result2.Error(msg)
    }

    /**
     * Returns Pair(state, text) and never Error. The state is -2 for 尚未开通VIP服务, -1 with the
     * message for VIP服务已到期, 0 with data when data_list.is_valid is 1, and -1 with data otherwise.
     * Example: no error_msg, is_valid 1 and data X give Pair(0, X). An unrecognised error_msg
     * falls through to the is_valid check.
     */
    private fun parseKnowledgeVipState(it: String): Result2<Pair<Int, String>> {
        LogUtil.logInfo("VIP到期时间", "--> getKnowledgeVipState it = $it")
        val json = JSONObject(it)
        val msg = json.optString("error_msg", "")
        val data = json.optString("data")
        val dataList = json.optJSONObject("data_list")
        val isValid = dataList?.optInt("is_valid") ?: 0
        if (!TextUtils.isEmpty(msg) && "null" != msg) {
            if (msg == "尚未开通VIP服务") {
                return Result2.Success(Pair(-2, ""))
            }
            if (msg == "VIP服务已到期") {
                return Result2.Success(Pair(-1, msg))
            }
        }
        if (isValid == 1) {
            return Result2.Success(Pair(0, data))
        }
        return Result2.Success(Pair(-1, data))
    }

    /**
     * Same state codes and order of checks as parseKnowledgeVipState; only the log text differs.
     */
    private fun parseDrugExpireDate(it: String): Result2<Pair<Int, String>> {
        LogUtil.logInfo("VIP到期时间", "--> getDrugExpireDate it = $it")
        val json = JSONObject(it)
        val msg = json.optString("error_msg", "")
        val data = json.optString("data")
        val dataList = json.optJSONObject("data_list")
        val isValid = dataList?.optInt("is_valid") ?: 0
        if (!TextUtils.isEmpty(msg) && "null" != msg) {
            if (msg == "尚未开通VIP服务") {
                return Result2.Success(Pair(-2, ""))
            }
            if (msg == "VIP服务已到期") {
                return Result2.Success(Pair(-1, msg))
            }
        }
        if (isValid == 1) {
            return Result2.Success(Pair(0, data))
        }
        return Result2.Success(Pair(-1, data))
    }

    /**
     * Never returns Error. No data object gives Pair(-2, not-opened message). is_expired 0, or
     * missing, gives Pair(0, expire_time as text, 0 when absent). Any other is_expired gives
     * Pair(-1, expired message).
     */
    private fun parseVipExpireState(it: String): Result2<Pair<Int, String>> {
        val json = JSONObject(it)
        json.optString("error_msg", "")
        val data = json.optJSONObject("data")
            ?: return Result2.Success(Pair(-2, "尚未开通VIP服务"))
        if (data.optInt("is_expired") == 0) {
            return Result2.Success(Pair(0, data.optLong("expire_time").toString()))
        }
        return Result2.Success(Pair(-1, "VIP服务已到期"))
    }

    /**
     * Same state codes as parseKnowledgeVipState, but the text is data.end_time, and the expired
     * message returns the end time rather than the message.
     */
    private fun parseExpireDate(type: Int, it: String): Result2<Pair<Int, String>> {
        LogUtil.logInfo("VIP到期时间", "--> getExpireDate it = $it")
        val json = JSONObject(it)
        val msg = json.optString("error_msg", "")
        var endTime = json.optJSONObject("data")?.optString("end_time") ?: ""
        val dataList = json.optJSONObject("data_list")
        val isValid = dataList?.optInt("is_valid") ?: 0
        // type 为 1 时把秒级时间戳转换为日期
        if (type == 1 && endTime.isNotEmpty() && TextUtils.isDigitsOnly(endTime)) {
            // end_time is in seconds and is multiplied by 1000 before formatting; for example,
            // 1700000000 becomes 1700000000000 ms. Non-digit text, or any type other than 1, keeps
            // end_time unchanged.
            endTime = DateFormatUtil.formatDate(endTime.toLong() * 1000, "yyyy-MM-dd")
        }
        if (!TextUtils.isEmpty(msg) && "null" != msg) {
            if (msg == "尚未开通VIP服务") {
                return Result2.Success(Pair(-2, ""))
            }
            if (msg == "VIP服务已到期") {
                return Result2.Success(Pair(-1, endTime))
            }
        }
        if (isValid == 1) {
            return Result2.Success(Pair(0, endTime))
        }
        return Result2.Success(Pair(-1, endTime))
    }

    /**
     * A JSON null error_msg reads as the text null and counts as success. Otherwise the server's
     * own message becomes Error.
     */
    private fun parseOptionalData(it: String): Result2<String> {
        val json = JSONObject(it)
        val msg = json.optString("error_msg")
        if (!TextUtils.isEmpty(msg) && msg != "null") {
            return Result2.Error(msg)
        }
        return Result2.Success(json.optString("data"))
    }

    /**
     * getAgreementData returning null gives Error with a fixed parse message. On success, null
     * entries are removed from the list.
     */
    private fun parseAgreementList(it: String): Result2<List<VipAutoRenewMgmtBean>> {
        val msg = JSONObject(it).optString("error_msg", "")
        if (msg.isEmpty()) {
            val agreementData = VipAutoRenewMgmtBean.getAgreementData(it)
                ?: return Result2.Error("数据解析错误")
            return Result2.Success(agreementData.filterNotNull())
        }
        return Result2.Error(msg)
    }

    /**
     * The fallback makes a missing err_msg count as an error; only an err_msg that is present and
     * empty means success. A result_code of "20002" also calls SearchResultUtils.logout2 before the error is
     * returned.
     */
    private fun parseObjectData(it: String): Result2<UserProfile> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg", "出错了")
        if (TextUtils.isEmpty(msg)) {
            // optJSONObject gives UserProfile null when data is missing or not an object.
            return Result2.Success(UserProfile(json.optJSONObject("data")))
        }
        if (json.optString("result_code") == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return Result2.Error(msg)
    }

    /**
     * Logs the raw response, then returns either the whole body, when error_msg is absent or
     * empty, or just the message text.
     */
    private fun cancelAgreementResult(it: String): String {
        val json = JSONObject(it)
        LogUtil.logInfo("自动续费管理", "--> UserRepo cancelAgreementData it = $it")
        val msg = json.optString("error_msg", "")
        if (msg.isEmpty()) {
            return it
        }
        return msg
    }

    /**
     * Success when error_msg is absent or empty, with null entries removed from the parsed list.
     */
    private fun parseOrdersDynamics(it: String): Result2<List<VipGuideOrdersDynamicsBean>> {
        val msg = JSONObject(it).optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(VipGuideOrdersDynamicsBean.getOrdersDynamics(it)!!.filterNotNull())
        }
        return Result2.Error(msg)
    }

    private fun parseResultFlag(it: String): Result2<Boolean> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        if (TextUtils.isEmpty(msg)) {
            // Only result 1 gives true; 0, any other number, or a missing result gives false.
            if (json.optJSONObject("data").optInt("result") == 1) {
                return Result2.Success(true)
            }
            return Result2.Success(false)
        }
        if (json.optString("result_code") == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return Result2.Error(msg)
    }

    /**
     * Logs the raw response, then parses the whole body into a trial-card bean when error_msg is
     * absent or empty.
     */
    private fun parseTrialCard(it: String): Result2<GiftVipTrialCardBean> {
        val json = JSONObject(it)
        LogUtil.logInfo("VIP体验卡", "--> UserRepo getVipHandSelHtml it = $it")
        val msg = json.optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(GiftVipTrialCardBean.getGiftVipTrialCard(it)!!)
        }
        return Result2.Error(msg)
    }

    /**
     * Success when error_msg is absent or empty; the whole body goes to VipBean.getVipList.
     */
    private fun parseVipPackages(it: String): Result2<List<VipBean>> {
        val json = JSONObject(it)
        LogUtil.logInfo("TAG", "--> getVipPackage - root = $json")
        val msg = json.optString("error_msg", "")
        if (msg.isEmpty()) {
            return Result2.Success(VipBean.getVipList(it))
        }
        return Result2.Error(msg)
    }

    /**
     * A result_code of "20002" also calls SearchResultUtils.logout2 before the error is returned.
     */
    private fun parseEmptyResult(it: String): Result2<Any> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        if (TextUtils.isEmpty(msg)) {
            // Success holds a bare Any() and no data from the response.
            return Result2.Success(Any())
        }
        if (json.optString("result_code") == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return Result2.Error(msg)
    }

    /**
     * Same rules as parseEmptyResult: an empty err_msg gives Success, and result_code 20002
     * triggers logout2 before Error.
     */
    private fun parseDeCollectResult(it: String): Result2<Any> {
        val json = JSONObject(it)
        val msg = json.optString("err_msg")
        if (TextUtils.isEmpty(msg)) {
            return Result2.Success(Any())
        }
        if (json.optString("result_code") == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return Result2.Error(msg)
    }

    /**
     * Reads error_msg rather than err_msg; otherwise the same Success, logout and Error rules as
     * parseEmptyResult.
     */
    private fun parseEmptyResultWithCode(it: String): Result2<Any> {
        val json = JSONObject(it)
        val msg = json.optString("error_msg")
        if (TextUtils.isEmpty(msg)) {
            return Result2.Success(Any())
        }
        if (json.optString("result_code") == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return Result2.Error(msg)
    }

    private fun parseMailiPayResult(it: String): Result2<Pair<Int, String>> {
        // The raw body is checked before parsing: an empty body or the text null skips JSON
        // parsing entirely and yields the fixed failure message.
        if (!TextUtils.isEmpty(it) && "null" != it) {
            val msg = JSONObject(it).optString("error_msg")
            if (!TextUtils.isEmpty(msg) && msg != "null") {
                return Result2.Error(msg)
            }
            return Result2.Success(Pair(0, ""))
        }
        return Result2.Error("麦粒支付失败")
    }
}
