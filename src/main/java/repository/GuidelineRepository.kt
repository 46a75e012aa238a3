/*
 * Wraps a remote guideline API source in Observable-returning calls, and many methods pass their
 * arguments straight through. The rest build request data first. They take a seconds timestamp and
 * put a few keys into a map. They pass that map to one of SignUtil's signers (createHeader,
 * createAuthorization, createSign, createAppSign or createWeworkSign). They then send the
 * signature with either the map itself or a hand-written JSON body. Several AI-related calls also
 * read ai_access_token from ConfigPreferences at call time, and many later methods are aliases
 * that call an earlier method here, so they reach the same endpoint. escapeJson is the shared
 * helper that escapes free text placed inside those JSON bodies.
 */
package repository

import app.find.model.ApiGuidelineSource
import cn.dorvebex.drug.bean.Question
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.model.CouponCount
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.GuidePriviTroBean
import cn.dorvebex.guideline.model.SearchAll
import cn.dorvebex.guideline.model.TranslateCorrection
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.network.Result
import cn.dorvebex.network.Results

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

import weekly.WeeklyItem

import app.util2.AccountValidator

import io.reactivex.Observable

import org.json.JSONObject

import app.pay.SignUtil

import app.common.prefs.ConfigPreferences

import app.result.Result2

import app.login.SearchResultUtils

import app.util2.AppUtils

import app.util2.DeviceInfo

import app.util4.LogUtil

/**
 * remoteSource performs every network call and signUtil supplies signatures and base parameters.
 * The repository holds no mutable fields, so each call builds its own map and body from scratch
 * and nothing carries over between calls.
 */
class GuidelineRepository(
    private val remoteSource: ApiGuidelineSource,
    private val signUtil: SignUtil
) {
    /**
     * 获取AI大纲摘要
     */
    fun getAISummary(
        guideId: Long,
        subType: Int,
        fileId: String
    ): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        // Only from, timestamp and user_id go into the signed map. guide_id, sub_type and file_id
        // travel in the body alone, so the authorization value does not cover them.
        params["from"] = "guide_android"
        // The one timestamp value feeds both the signed map and the JSON body, so both carry the
        // same second. Reading the clock twice could give two values across a second boundary.
        // Integer division drops milliseconds, e.g. 12345999 ms gives 12345. The map holds it as a
        // Long, while the body writes it as a quoted string.
        params["timestamp"] = timestamp
        params["user_id"] = AppApplication.getUserId()
        // 生成签名
        val authorization = signUtil.createAuthorization(params)
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "from": "guide_android",
            "timestamp": "$timestamp",
            "user_id": "${AppApplication.getUserId()}",
            "guide_id": "$guideId",
            "sub_type": "$subType",
            "file_id": "$fileId"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The logged map holds only the three signed keys, not the guide, sub type or file ids
        // from the body.
        LogUtil.logInfo("AI大纲","--> GuidelineRepo getAISummary 请求参数 param = $params")
        // authorization travels as its own argument and the JSON body as the second; both were
        // derived from the same timestamp above.
        return remoteSource.getAISummary(authorization,requestBody)
    }

    /**
     * Plain pass-through; getVipRewardDetail calls this method, so a change here reaches it too.
     */
    fun getTokenStatus(token: String, app_version: String): Observable<String> {
        return remoteSource.getTokenStatus(token, app_version)
    }
    // 查询用户信息
    fun getUserInfo(token: String): Observable<String> {
        return remoteSource.getUserInfo(token)
    }
    // 查询用户的微信绑定状态
    fun getWechatBind(token: String, appVersion: String): Observable<Result<WechatBind>> {
        // getWechatBindStatus delegates here, so both return the same Result<WechatBind> stream.
        return remoteSource.getWechatBind(token, appVersion)
    }

    fun queryByParams(param: Map<String, Any>): Observable<String> {
        return remoteSource.queryByParams(param)
    }

    // 获取 周更新列表 详情
    fun getWeekInfo(weekId: Int, token: String): Observable<String> {
        // weekId and token go through unchanged; no signing or base parameters are added.
        return remoteSource.getWeekInfo(weekId, token)
    }

    fun getBranchCoupons(branchId: Int, type: String, limit: Int, payFlg: String): Observable<String> {
        return remoteSource.getBranchCoupons(branchId, type, limit, payFlg)
    }

    /**
     * Returns the raw Results wrapper without checking result codes, unlike getTranslateTaskList
     * below.
     */
    fun getTranslateTasks(year: String, token: String): Observable<Results<List<WeeklyItem>>> {
        return remoteSource.getTranslateTasks(year, token)
    }

    // 获取专科属性列表
    fun getBranches(): Observable<Result2<List<BranchBean>>> {
        // getBranches, getBranchesV2 and getBranchesV3 share a return type but call three
        // different remoteSource methods.
        return remoteSource.getBranches()
    }

    // 获取 周更新详情 分类列表
    fun getWeekCategoryList(weekId: Int, categoryId: Int, token: String, start: Int, limit: Int): Observable<String> {
        // start and limit are forwarded as given; paging arithmetic is left to the caller.
        return remoteSource.getWeekCategoryList(weekId, categoryId, token, start, limit)
    }

    fun getAppResources(): Observable<String> {
        val params: MutableMap<String, Any> = HashMap()
        // All four keys are in the map before createSign runs, so the signer sees user_id,
        // timestamp, resource and app_name.
        params["user_id"] = AppApplication.getUserId()
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        // 最后添加 sign
        val signValue = signUtil.createSign(params)
        // sign is added only after createSign returns, so it is not part of its own input; moving
        // this line above the call would change what gets signed. getCashCount delegates to this
        // method.
        params["sign"] = signValue
        return remoteSource.getAppResources(params)
    }

    fun queryByMap(map: Map<String, Any>): Observable<String> {
        return remoteSource.queryByMap(map)
    }

    fun queryByMapV2(map: Map<String, Any>): Observable<String> {
        return remoteSource.queryByMapV2(map)
    }

    fun getSubTypeById(id: Long, subType: Int, token: String): Observable<String> {
        return remoteSource.getSubTypeById(id, subType, token)
    }

    fun getSignStatus(token: String, resource: String, app_name: String, app_version: String): Observable<String> {
        // getSignStatus calls getResourceByApp, while getResourceInfo calls getResourceByAppV2
        // with the same four arguments.
        return remoteSource.getResourceByApp(token, resource, app_name, app_version)
    }

    fun getWorkDetail(token: String?, userId: String?, appName: String, resource: String?): Observable<String> {
        // token, userId and resource are nullable and go through unchanged, without any defaulting
        // here.
        return remoteSource.getWorkDetail(token, userId, appName, resource)
    }

    // 获取专科属性列表 V2
    fun getBranchesV2(): Observable<Result2<List<BranchBean>>> {
        // Same shape as getBranches, routed to the V2 remote method.
        return remoteSource.getBranchesV2()
    }

    fun postContentAction(token: String, actionType: String, contentType: String, contentId: String, contentSubtype: String, appVersion: String): Observable<String> {
        // All six strings are forwarded in order with no signature; the argument order must match
        // the remote method's order.
        return remoteSource.postContentAction(token, actionType, contentType, contentId, contentSubtype, appVersion)
    }

    fun getCouponCount(token: String): Observable<Result<CouponCount>> {
        return remoteSource.getCouponCount(token)
    }

    /**
     * AI搜索：判断是否为简单问题
     */
    fun checkSimpleQuestion(query: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        // The header covers only app_name and timestamp; the query text is in the body alone.
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // The access token is read from ConfigPreferences on every call, so a token stored after
        // this repository was built is picked up at once.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        LogUtil.logInfo("AI搜索","--> GuidelineRepo isSimpleQuestionV2")
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "query": "${escapeJson(query)}"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The query is passed through escapeJson before it goes into the body, so user text
        // containing a quote such as a"b appears as a\"b and stays inside the string value.
        return remoteSource.checkSimpleQuestion(access_token, header, requestBody)
    }

    fun getCouponCountHint(token: String): Observable<Result<CouponCountHint>> {
        // baseParams() returns a mutable map that token is then added to. If that map already
        // holds a token key, this assignment replaces it.
        val query = signUtil.baseParams()
        query["token"] = token
        return remoteSource.getCouponCountHint(query)
    }
    /**
     * 检查当前用户是否是企业微信好友
     */
    fun checkWeworkFriend(): Observable<String> {
        // 加签参数
        val params = HashMap<String, Any>()
        // The wework signer gets app_name and the current user id, and the body repeats those two
        // values. Neither the signed map nor the body has a timestamp.
        params["app_name"] = "guide_android"
        params["dorvebex_id"] = AppApplication.getUserId()
        // 生成签名
        val header = signUtil.createWeworkSign(params)
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "dorvebex_id": "${AppApplication.getUserId()}"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The logged map matches the body fields one to one here, since both hold the same two
        // keys.
        LogUtil.logInfo("企业微信好友","--> GuidelineRepo isWeworkFriend 请求参数 param = $params")
        return remoteSource.checkWeworkFriend(header,requestBody)
    }

    fun getPagedByType(token: String?, page: Int, pageSize: Int, type: String): Observable<String> {
        // LinkedHashMap keeps insertion order, so token, page, page_size and type come first and
        // the baseParams keys follow.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["token"] = token
        params["page"] = page
        params["page_size"] = pageSize
        params["type"] = type
        // putAll replaces any of the four keys above that baseParams also holds, so base values
        // win on a clash.
        params.putAll(signUtil.baseParams())
        // The cast only changes the static type. A null token stays in the map as a null value.
        @Suppress("UNCHECKED_CAST")
        return remoteSource.getPagedByType(params as Map<String, Any>)
    }

    // 上传医搜统计
    fun reportMedSearch(type: String, sub_type: Int, utm_content: String, utm_index: String, utm_search: String, user_id: String, uuid: String, search_result_tab: String): Observable<String> {
        // 获取缓存 search_id
        val search_id = ConfigPreferences.userConfig.getString("med_search_search_id","")
        // search_id comes from preferences rather than from the caller and is read afresh on each
        // report; reportSearchClick reaches this same code.
        LogUtil.logInfo("上传医搜统计","--> GuidelineRepo medSearchTj 从sp取 search_id: $search_id ，search_result_tab = $search_result_tab ， utm_content = $utm_content ， utm_index = $utm_index ， utm_search = $utm_search")
        // LinkedHashMap keeps these ten keys in the order written. No signer is called for this
        // report, so the map goes out as built.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["app_name"] = "guide_android"
        params["type"] = type
        params["sub_type"] = sub_type
        params["utm_content"] = utm_content
        params["utm_search"] = utm_search
        params["utm_index"] = utm_index
        params["user_id"] = user_id
        params["uuid"] = uuid
        params["search_id"] = search_id
        params["search_result_tab"] = search_result_tab
        // As in getPagedByType, the cast keeps any null entry, such as a missing search_id, in the
        // map.
        @Suppress("UNCHECKED_CAST")
        return remoteSource.reportMedSearch(params as Map<String, Any>)
    }

    fun getDailyQas(dorvebexId: String, page: Int, pageSize: Int): Observable<String> {
        // Forwards to the remote paged-by-user call; page and pageSize are passed as given.
        return remoteSource.getPagedByDorvebexId(dorvebexId, page, pageSize)
    }

    fun postDailyQaAnswer(id: String, chooseOption: String,): Observable<String> {
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "dorvebex_id": "${AppApplication.getUserId()}",
            "id": "$id",
            "choose_option": "$chooseOption"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The whole body, including dorvebex_id, is written to the log. No signature or header is
        // sent with this request.
        LogUtil.logInfo("每日答题","--> GuidelineRepo postDailyQasAnswer 请求参数 requestBodyJson = $requestBodyJson")
        // Only the JSON body is sent; the user id, id and chosen option are written into it as
        // quoted strings.
        return remoteSource.postDailyQaAnswer(requestBody)
    }

    // 获取专科属性列表 V3
    fun getBranchesV3(): Observable<Result2<List<BranchBean>>> {
        // Same shape as getBranches, routed to the V3 remote method.
        return remoteSource.getBranchesV3()
    }

    /**
     * getDailyTaskReward delegates here, so both reach the same app-config endpoint.
     */
    fun getAppConfig(token: String, app_version: String): Observable<String> {
        return remoteSource.getAppConfig(token, app_version)
    }

    fun getStringParams(param: Map<String, String>): Observable<String> {
        return remoteSource.getStringParams(param)
    }

    /**
     * getDailyTaskStatus delegates here with the same two arguments.
     */
    fun getAppVersionInfo(token: String, app_version: String): Observable<String> {
        return remoteSource.getAppVersionInfo(token, app_version)
    }

    /**
     * queryStrings posts through postStringParams, whereas getStringParams above uses the remote
     * getStringParams; both take string-only maps.
     */
    fun queryStrings(param: Map<String, String>): Observable<String> {
        return remoteSource.postStringParams(param)
    }

    fun postWithHeader(header:String, param: Map<String, Any>): Observable<String> {
        // The header string is supplied by the caller; this method builds no signature itself.
        return remoteSource.postWithHeader(header, param)
    }

    fun getQuestionInfo(param: MutableMap<String, Any>): Observable<Result<Any>> {
        // The caller's mutable map is handed over as is, without base parameters or a signature.
        return remoteSource.getQuestionInfo(param)
    }

    fun getComplexSearchSign(): Observable<String> {
        val params = HashMap<String, Any>()
        // This map has no timestamp, unlike reportReadBehavior. Its signed input is therefore the
        // same on every call with these fixed values.
        params["app_id"] = "YOUR_APP_ID"
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["type"] = 1
        // 生成签名
        val signValue = signUtil.createAppSign(params)
        return remoteSource.getComplexSearchSign(signValue,params)
    }

    fun reportReadBehavior(content: String): Observable<String> {
        val params = HashMap<String, Any>()
        params["app_id"] = "YOUR_APP_ID"
        // A seconds timestamp and the caller's content are part of the signed map, so calls in
        // different seconds sign different input.
        params["timestamp"] = System.currentTimeMillis() / 1000
        params["source"] = "app"
        params["app_name"] = "guide_android"
        // app_version is read from the application's version name on each call.
        params["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        params["user_id"] = AppApplication.getUserId()
        params["content"] = content
        // 生成签名
        val signValue = signUtil.createAppSign(params)
        // Sent with postSearchContent, using the createAppSign result as the first argument and
        // the full map as the second.
        return remoteSource.postSearchContent(signValue,params)
    }

    fun getContentDetail(id: Long, subType: Int): Observable<String> {
        // getGuidelineEbook and getSubGuidelineId both delegate here with the same two arguments.
        return remoteSource.getContentDetail(id, subType)
    }

    fun getSearchAll(token: String, uuid: String, app_version: String, q: String, pageSize: Int,
                                  isGroup: Int, isSuggest: Int): Observable<Result2<SearchAll>> {
        // All seven arguments go through in order; isGroup and isSuggest are passed as Ints.
        return remoteSource.getSearchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
    }

    fun getQuestionList(param: Map<String, Any>): Observable<Result2<List<Question>>> {
        // map applies Question.mapToList() to each emission, turning the remote response into
        // Result2<List<Question>>.
        return remoteSource.getQuestionList(param).map(Question.mapToList())
    }

    fun postSearchParams(param: Map<String, Any>): Observable<String> {
        return remoteSource.postSearchParams(param)
    }

    fun postMapParams(map: MutableMap<String, Any>): Observable<String> {
        return remoteSource.postMapParams(map)
    }

    fun postHeaderMap(header: String,param: MutableMap<String, Any>): Observable<String> {
        // The header is supplied by the caller; postHeaderParams below takes the same pair but
        // calls a different remote method.
        return remoteSource.postHeaderMap(header,param)
    }
    fun postParamsA(param: Map<String, Any>): Observable<String> {
        return remoteSource.postParamsA(param)
    }
    fun postParamsB(param: MutableMap<String, Any>): Observable<String> {
        return remoteSource.postParamsB(param)
    }
    fun postParamsC(param: Map<String, Any>): Observable<String> {
        return remoteSource.postParamsC(param)
    }
    fun postHeaderParams(header:String, param: MutableMap<String, Any>): Observable<String> {
        return remoteSource.postHeaderParams(header, param)
    }
    fun getGroupByUserId(user_id: String?, g_id: Int): Observable<String> {
        // user_id may be null and is forwarded as is.
        return remoteSource.getGroupByUserId(user_id, g_id)
    }

    // 页面区块埋点，可选字段为空时不上传
    fun postSectionLog(
        secParam: String,
        secTitle: String,
        c_a: String? = "",
        c_b: String? = "",
        c_c: String? = "",
        referUrl: String? = ""
    ): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        // The header is signed over app_name and timestamp only. The dorvebex_id, device_id,
        // section fields and optional fields are in the body alone.
        params["app_name"] = "guide_android"
        // The timestamp in the signed map is reused in the body below, so both carry the same
        // second.
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // 构造 JSON 格式的请求体
        val jsonBuilder = StringBuilder()
        // The body is assembled by hand so that optional fields can be left out entirely rather
        // than sent as empty strings.
        jsonBuilder.append("{")
        jsonBuilder.append("\"app_name\": \"guide_android\",")
        jsonBuilder.append("\"timestamp\": \"$timestamp\",")
        jsonBuilder.append("\"dorvebex_id\": \"${AppApplication.getUserId()}\",")
        // device_id is read from DeviceInfo.ConfigLoader at call time.
        jsonBuilder.append("\"device_id\": \"${DeviceInfo.ConfigLoader.getDeviceId()}\",")
        jsonBuilder.append("\"source_from\": \"guide_android\",")
        jsonBuilder.append("\"source_title\": \"指南app\",")
        jsonBuilder.append("\"section\": \"$secParam\",")
        // section_title is the last fixed field and has no trailing comma. Each optional field
        // below starts with its own leading comma, so the object stays well-formed whatever mix is
        // present.
        jsonBuilder.append("\"section_title\": \"${escapeJson(secTitle)}\"")
        // isNullOrEmpty skips both null and empty values. With all four skipped, the body ends
        // right after section_title, e.g. ...,"section_title": "x"}.
        if (!c_a.isNullOrEmpty()) {
            jsonBuilder.append(",\"c_a\": \"${escapeJson(c_a)}\"")
        }
        if (!c_b.isNullOrEmpty()) {
            jsonBuilder.append(",\"c_b\": \"${escapeJson(c_b)}\"")
        }
        if (!c_c.isNullOrEmpty()) {
            jsonBuilder.append(",\"c_c\": \"${escapeJson(c_c)}\"")
        }
        if (!referUrl.isNullOrEmpty()) {
            jsonBuilder.append(",\"refer_url\": \"${escapeJson(referUrl)}\"")
        }
        // The closing brace is appended last, after any optional fields.
        jsonBuilder.append("}")
        val requestBodyJson = jsonBuilder.toString()
        // 构建 RequestBody 对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // trackingStore delegates here with the same arguments and defaults.
        return remoteSource.postSectionLog(header, requestBody)
    }

    fun getGuidePayStatus(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        // getGuidePayInfo takes the identical five arguments but calls a different remote method.
        return remoteSource.getGuidePayStatus(guidelineId, payFlg, resource, appName, token)
    }

    fun postParamsD(param: MutableMap<String, Any>): Observable<String> {
        return remoteSource.postParamsD(param)
    }

    fun postAiEvaluation(logUuid: String, evaluation: Int): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        // As elsewhere, the header signs only app_name and timestamp; log_uuid and evaluation are
        // in the body alone.
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // Read fresh on each call, like the other AI requests.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造 JSON 格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "log_uuid": "$logUuid",
            "evaluation": "$evaluation"
            }"""
        // 构建 RequestBody 对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The evaluation Int is written into the body as a quoted string, e.g. 1 becomes
        // "evaluation": "1".
        return remoteSource.postAiEvaluation(access_token, header, requestBody)
    }

    fun getGuideClinicPaths(keyword: String,
                            branch: Int,
                            countryVersion: String,
                            start: Int,
                            limit: Int
    ): Observable<Result2<List<GuidePriviTroBean>>> {
        // keyword, branch and countryVersion filter the results, and start and limit page them;
        // all are forwarded unchanged.
        return remoteSource.getGuideClinicPaths(keyword, branch, countryVersion, start, limit)
    }

    fun postFeedback(
        token: String,
        logId: String,
        clickType: String,
        feedbackType: String,
        appVersion: String
    ): Observable<String> {
        // Forwards all five strings in the order the remote method declares.
        return remoteSource.postFeedback(token ,logId ,clickType ,feedbackType , appVersion)
    }

    fun getGuideByThirdId(
        id: Long,
        subType: Int,
        userId: String?,
        dataMode: Int,
        thirdSource: String?,
        thirdId: String?,
        appVersion: String?
    ): Observable<String> {
        // getGuidelineDetail and loadGuideline both delegate here, so all three share one
        // endpoint.
        return remoteSource.getGuideByThirdId(id, subType, userId, dataMode, thirdSource, thirdId, appVersion)
    }

    fun postSearchClick(
        token: String,
        searchId: String?,
        title: String,
        type: String,
        position: Int): Observable<String> {
        // searchId may be null and is forwarded as is, and position is passed as an Int.
        return remoteSource.postSearchClick(token, searchId, title, type, position)
    }

    // 复杂检索
    fun getSectionSearchInfo(): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        // The timestamp is shared with the body, whose section and section_title are fixed
        // constants.
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // 构造 JSON 格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "token": "${AppApplication.getUserToken()}",
            "app_version": "${AppUtils.getVersionName(AppApplication.instance)}",
            "section": "${"guideapp_complex_search"}",
            "section_title": "${"原生复杂检索"}"
            }"""
        // 构建 RequestBody 对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // Unlike getComplexSearchResult, this body carries the user token and no access token is
        // sent. The header still covers only app_name and timestamp.
        return remoteSource.getSectionSearchInfo(header, requestBody)
    }

    fun getGroupList(groupId: Int, start: Int, limit: Int): Observable<String> {
        // Forwards to listByGroup; start and limit page the group's items.
        return remoteSource.listByGroup(groupId, start, limit)
    }

    fun getComplexSearchResult(): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // This request sends the stored access token instead of the user token used by
        // getSectionSearchInfo.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "app_version": "${AppUtils.getVersionName(AppApplication.instance)}",
            "section": "${"guideapp_complex_search"}",
            "section_title": "${"原生复杂检索"}"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The body matches getSectionSearchInfo's except that it has no token field.
        return remoteSource.getComplexSearchResult(access_token, header, requestBody)
    }

    fun getGuidePayInfo(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return remoteSource.getGuidePayInfo(guidelineId, payFlg, resource, appName, token)
    }

    fun getTaskList(
        token: String,
        task_type: String,
        app_version: String
    ): Observable<String> {
        // task_type selects the list, and all three strings are forwarded unchanged.
        return remoteSource.getTaskList(token, task_type, app_version)
    }

    fun getGuideSubList(guidelineId: Long, subType: Int, start: Int, limit: Int): Observable<String> {
        // guidelineId and subType pick the guide, and start and limit page its sub list.
        return remoteSource.getGuideSubList(guidelineId, subType, start, limit)
    }

    /**
     * 用户分享回流的埋点接口
     */
    fun addShareBackLog(
        biz_type: String,
        biz_id: String,
        sub_id: Int,
        title: String,
        back_userid: Int
    ): Observable<String> {
        // A seconds value like the timestamps elsewhere, sent as back_datetime.
        val datatime = System.currentTimeMillis() / 1000
        val params: MutableMap<String, Any> = HashMap()
        params["app_id"] = "YOUR_APP_ID"
        params["s_type"] = "back"
        params["biz_type"] = biz_type
        params["biz_id"] = biz_id
        // 非指南类型时，sub_id固定为0
        params["sub_id"] = sub_id
        // Any biz_type other than "guideline" overwrites sub_id, e.g. biz_type "video" with sub_id
        // 5 sends 0, while "guideline" with 5 sends 5.
        if (biz_type != "guideline") {
            params["sub_id"] = 0
        }
        params["title"] = title
        // back_userid stays an Int in the map, while the other ids are strings.
        params["back_userid"] = back_userid
        params["back_resource"] = "app"
        params["back_app_name"] = "guide_android"
        params["back_datetime"] = datatime
        // Logged before signing; the signature itself does not appear in the log.
        LogUtil.logInfo("分享回流","--> addGuideShareBackLog 分享回流统计 接口请求前传参 - param = $params")
        // createAppSign runs on the finished map, so the sub_id override is part of what is
        // signed. addShareLog below uses the same remote call with s_type share instead of back.
        return remoteSource.addShareLog(signUtil.createAppSign(params), params)
    }

    fun getSpeciesGuides(species: String, guideId: String, resource: String, appName: String): Observable<String> {
        // species and guideId are strings here, and all four values are forwarded unchanged.
        return remoteSource.getSpeciesGuides(species, guideId, resource, appName)
    }

    /**
     * 用户分享后的埋点接口
     */
    fun addShareLog(
        biz_type: String,
        biz_id: String,
        sub_id: Int,
        title: String,
        share_userid: Int,
        share_way: String
    ): Observable<String> {
        // Sent as share_datetime, in seconds like back_datetime above.
        val datatime = System.currentTimeMillis() / 1000
        val params: MutableMap<String, Any> = HashMap()
        params["app_id"] = "YOUR_APP_ID"
        params["s_type"] = "share"
        params["biz_type"] = biz_type
        params["biz_id"] = biz_id
        // sub_id 为 -1 时不上传；非指南类型时，sub_id固定为0
        if (sub_id != -1) {
            params["sub_id"] = sub_id
        }
        if (biz_type != "guideline") {
            // Runs after the -1 check, so it wins for every non-guideline type.
            params["sub_id"] = 0
        }
        params["title"] = title
        params["share_userid"] = share_userid
        params["share_resource"] = "app"
        params["share_app_name"] = "guide_android"
        params["share_datetime"] = datatime
        // share_way is the last key put in, so it is inside the signed map.
        params["share_way"] = share_way
        LogUtil.logInfo(
            "分享回流",
            "--> addGuideShareLog 分享统计 接口请求前传参 - param = $params"
        )
        // Signed after every key is in place, then sent with the signature first and the map
        // second.
        return remoteSource.addShareLog(signUtil.createAppSign(params), params)
    }

    fun getGuideFiles(id: Long, subType: Int): Observable<String> {
        // Forwards id and subType unchanged.
        return remoteSource.getGuideFiles(id, subType)
    }

    fun getGuidelineDirectory(guideId: Int, guideType: Int): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // A fresh randomString(16) on each call gives repeated requests different signed input
        // even within the same second.
        val nonce = AccountValidator.randomString(16)
        // 加签参数
        val params = HashMap<String, Any>()
        params["from"] = "guide_android"
        params["nonce"] = nonce
        // from, nonce and timestamp are the only signed keys; guide_id and guide_type are in the
        // body alone.
        params["timestamp"] = timestamp
        // 生成签名
        val authorization = signUtil.createAuthorization(params)
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "from": "guide_android",
            "nonce": "$nonce",
            "timestamp": "$timestamp",
            "guide_id": "$guideId",
            "guide_type": "$guideType"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The nonce and timestamp in the body are the same values that were signed, since both
        // come from the locals above.
        return remoteSource.getNonceSign(authorization, requestBody)
    }

    fun postParamsE(param: MutableMap<String, Any>): Observable<String> {
        return remoteSource.postParamsE(param)
    }
    fun postShareRecord(token: String, share_place: String, guide_id: String, sub_type: String, app_version: String): Observable<String> {
        // All five strings go through unchanged, including guide_id and sub_type, which are
        // strings here.
        return remoteSource.postShareRecord(token ,share_place ,guide_id, sub_type  ,app_version )
    }

    fun getPagedList(start: Int, limit: Int): Observable<String> {
        // Forwards to listPage with start and limit unchanged.
        return remoteSource.listPage(start, limit)
    }

    fun postTaskReceive(token: String, taskId: Int, receiveId: Int, content: String): Observable<Result<Any>> {
        // resource and app_name are fixed as "app" and "guide_android", and postTaskScore does the
        // same.
        return remoteSource.postTaskReceive(token, taskId, receiveId, content, "app","guide_android")
    }

    fun postTaskScore(token: String, taskId: Int, receiveId: Int, score: String): Observable<Result<Any>> {
        // Same fixed trailing values as postTaskReceive, with score in place of content.
        return remoteSource.postTaskScore(
            token,
            taskId,
            receiveId,
            score,
            "app",
            "guide_android")
    }

    fun postParamMap(param: Map<String, Any>): Observable<String> {
        return remoteSource.postParamMap(param)
    }

    /**
     * 添加浏览记录，参数加签后上传
     */
    fun addViewHistory(
        createTime: String,
        userId: String,
        title: String,
        category: String,
        browseType: String,
        mainId: String,
        subType: Int?,
        position: Int?,
        scale: Double?,
        thumb: String,
        avatar: String,
        publisher: String,
        company: String): Observable<Result<Any>> {
        // The values may be null, hence Any?. subType, position and scale go into the map even
        // when they are null.
        val params = HashMap<String, Any?>()
        params["app_id"] =  "YOUR_APP_ID"
        // 用户 id
        params["user_id"] = userId
        params["resource"] = "app"
        params["user_agent"] = "guide_android"
        params["app_name"] = "guide_android"
        // 分类
        params["category"] = category
        // 浏览类型
        params["browse_type"] = browseType
        // 主ID
        params["main_id"] = mainId
        // sub_id takes its value from subType.
        params["sub_id"] = subType
        params["position"] = position
        params["scale"] = scale
        params["title"] = title
        // 创建时间
        params["created_date"] = createTime

        //非必传项
        // 缩略图
        if(thumb != ""){
            // The four optional keys are added only when their string is not empty, so an empty
            // thumb leaves no thumb key at all rather than an empty value.
            params["thumb"] = thumb
        }
        // 头像
        if(avatar != ""){
            params["avatar"] = avatar
        }
        // 发布者
        if(publisher != ""){
            params["publisher"] = publisher
        }
        // 公司
        if(company != ""){
            params["company"] = company
        }
        // Signed after the optional keys are settled, so the signature covers exactly the keys
        // being sent.
        val parameters = signUtil.createAppSign(params)
        // Logged before the request, without the signature.
        LogUtil.logInfo("浏览记录","--> 添加浏览记录 addViewHistory 请求参数 param = $params")
        // The cast leaves null subType, position or scale entries in place.
        @Suppress("UNCHECKED_CAST")
        return remoteSource.addViewHistory(parameters, params as Map<String, Any>)
    }
    fun postParamsG(map: Map<String, Any>): Observable<String> {
        // Forwards the map unchanged.
        return remoteSource.postParamsG(map)
    }
    fun getAiAccessInfo(): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // Read fresh on each call and sent with the signed header.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The body repeats only the two signed keys, so here the header covers every body field.
        return remoteSource.getAiAccessInfo(access_token, header, requestBody)
    }
    fun postParamsH(param: MutableMap<String, Any>): Observable<String> {
        // postParamsH forwards to the remote load method.
        return remoteSource.load(param)
    }

    fun postAiRating(logUuid: String, evaluation: Int, ratingBreakdown: String, additionalExplanation: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // Read fresh on each call, as in the other AI requests.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "log_uuid": "$logUuid",
            "evaluation": "$evaluation",
            "rating_breakdown": "${escapeJson(ratingBreakdown)}",
            "additional_explanation": "${escapeJson(additionalExplanation)}"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // rating_breakdown and additional_explanation pass through escapeJson, while log_uuid and
        // evaluation are written as given.
        return remoteSource.postAiRating(access_token, header, requestBody)
    }

    fun postDateRecord(token: String?,appId: String?,dateTime: Long,source: String?,appName: String?): Observable<String> {
        // LinkedHashMap keeps the five keys in the order written, and no signer is used.
        val params = LinkedHashMap<String, Any?>()
        params["token"] = token
        params["app_id"] = appId
        // dateTime is supplied by the caller rather than read from the clock here.
        params["date_time"] = dateTime
        params["source"] = source
        params["app_name"] = appName
        @Suppress("UNCHECKED_CAST")
        return remoteSource.postDateRecord(params as Map<String, Any>)
    }

    fun postAiLogLookup(logUuid: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "log_uuid": "$logUuid"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The body differs from postAiEvaluation only in lacking the evaluation field.
        return remoteSource.postAiLogLookup(access_token, header, requestBody)
    }
    fun getPlaceInfo(
        place: String?,
        needMini: String?,
        userid: String?,
        appName: String?,
        appVersion: String?,
        addLogFlg: String?
    ): Observable<String> {
        // All six nullable strings are forwarded as is.
        return remoteSource.getPlaceInfo(place, needMini ,userid ,appName ,appVersion ,addLogFlg)
    }

    fun postChatGroup(chatGroupUuid: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "chat_group_uuid": "$chatGroupUuid"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // getChatRecord builds the same body, with chat_group_uuid, but calls a different remote
        // method.
        return remoteSource.postChatGroup(access_token, header, requestBody)
    }
    fun postStringMap(param: MutableMap<String, String>): Observable<String> {
        // getAds calls the same remote postStringMap method.
        return remoteSource.postStringMap(param)
    }

    fun getQuestion(from: String, appName: String, act: String, id: String): Observable<Result2<Question>> {
        // map applies Question.mapToBean() to each emission to produce a single Result2<Question>.
        return remoteSource.getQuestion(from, appName, act, id).map(Question.mapToBean())
    }

    fun submitParamMap(param: Map<String, Any>): Observable<String> {
        return remoteSource.submitParamMap(param)
    }

    fun getLatestVersion(token: String, app_version: String): Observable<String> {
        // getLatestVersion uses queryByToken, while postVersionCheck below uses queryByTokenV2
        // with the same arguments.
        return remoteSource.queryByToken(token, app_version)
    }

    fun getGuideStatusByMode(mode: Int, timestamp: String, user_id: String, guide_id: Long, guide_type: Int): Observable<String> {
        val params = HashMap<String, Any>()
        params["user_id"] = user_id
        // The timestamp is the caller's string, not the clock, so the caller decides its unit and
        // format.
        params["timestamp"] = timestamp
        params["guide_id"] = guide_id
        params["guide_type"] = guide_type
        // mode is the only key this adds over getGuideStatus.
        params["mode"] = mode
        // user_id.toInt() throws NumberFormatException for text that is not an Int, such as "abc",
        // before any Observable is returned. The signed map keeps user_id as the original string.
        return remoteSource.getGuideStatusByMode(signUtil.createSign(params), timestamp, user_id.toInt(), guide_id, guide_type, mode)
    }

    fun postVersionCheck(token: String, app_version: String): Observable<String> {
        // Same arguments as getLatestVersion, routed to queryByTokenV2.
        return remoteSource.queryByTokenV2(token, app_version)
    }

    fun getAISummaryV2(guideId: String, subType: String, fileId: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "guide_id": "$guideId",
            "sub_type": "$subType",
            "file_id": "$fileId"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // Unlike getAISummary, the ids arrive as strings, the header comes from createHeader over
        // app_name and timestamp instead of createAuthorization, and an access token is sent.
        return remoteSource.getAISummaryV2(access_token, header, requestBody)
    }

    fun getById(id: String): Observable<String> {
        // getNoticeById delegates here.
        return remoteSource.getById(id)
    }

    fun getGuideStatus(timestamp: String, user_id: String, guide_id: Long, guide_type: Int): Observable<String> {
        val params = HashMap<String, Any>()
        params["user_id"] = user_id
        params["timestamp"] = timestamp
        params["guide_id"] = guide_id
        params["guide_type"] = guide_type
        // Same toInt rule as getGuideStatusByMode; the signed map has four keys and no mode.
        return remoteSource.getGuideStatus(signUtil.createSign(params), timestamp, user_id.toInt(), guide_id, guide_type)
    }

    fun getTranslateCorrections(token: String, taskId: Int, receiveId: Int, start: Int, limit: Int): Observable<Results<List<TranslateCorrection>>> {
        // Returns the raw Results wrapper; no result-code handling is applied here.
        return remoteSource.getTranslateCorrections(token, taskId, receiveId, start, limit)
    }

    fun getAdSwitchStatus(token: String): Observable<String> {
        // getAdSwitchStatus forwards to the remote getUserStatus.
        return remoteSource.getUserStatus(token)
    }

    fun sendParamMap(param: Map<String, Any>): Observable<String> {
        // Forwards the map unchanged.
        return remoteSource.sendParamMap(param)
    }

    fun getResourceInfo(token: String, resource: String, app_name: String, app_version: String): Observable<String> {
        // Same arguments as getSignStatus, but this calls getResourceByAppV2.
        return remoteSource.getResourceByAppV2(token, resource, app_name, app_version)
    }

    fun getTranslateTaskList(token: String, guideId: Int, status: Int, hasAttachment: Int, start: Int, limit: Int): Observable<Result2<List<TranslateTask>>> {
        // Built first and then mapped, so every emission passes through toResult below.
        val observable = remoteSource.getTranslateTaskList(token, guideId, status, hasAttachment, start, limit)
        // Result code "20002" calls SearchResultUtils.logout2 each time a result is mapped,
        // and mapping still continues. The same result then becomes Success or Error according to
        // it.success(). On success the list comes from data_list.
        val toResult: (Results<List<TranslateTask>>) -> Result2<List<TranslateTask>> = {
            // 结果码 20002 时交由会话处理
            if (it.resultCode == "20002") {
                SearchResultUtils.logout2(AppApplication.instance)
            }
            if (it.success()) Result2.Success(it.data_list) else Result2.Error(it.err)
        }
        // getTranslateTask delegates here, so it gets the same mapping and the same 20002
        // handling.
        return observable.map(toResult)
    }

    fun doSendPdfToWework(guideId: Long, subType: Int, fileId: String, staffId: String): Observable<String> {
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["dorvebex_id"] = AppApplication.getUserId()
        params["guide_id"] = guideId
        params["sub_type"] = subType
        params["file_id"] = fileId
        // All six keys are signed here, unlike the two in checkWeworkFriend, and the body repeats
        // them as strings.
        params["staff_id"] = staffId
        // 生成签名
        val header = signUtil.createWeworkSign(params)
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "dorvebex_id": "${AppApplication.getUserId()}",
            "guide_id": "$guideId",
            "sub_type": "$subType",
            "file_id": "$fileId",
            "staff_id": "$staffId"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // The logged map holds the same six values as the body.
        LogUtil.logInfo("企业微信好友","--> GuidelineRepo doSendPdfToWework 请求参数 param = $params")
        return remoteSource.doSendPdfToWework(header, requestBody)
    }

    fun getGuideInfo(token: String, guideId: Long, subType: Int, appName: String, resource: String): Observable<String> {
        // useDownloadCoupon delegates here with the same five arguments.
        return remoteSource.getGuideInfo(token, guideId, subType, appName, resource)
    }

    fun postSwitchStatus(switchStatus: String, token: String): Observable<String> {
        // Forwards to setSwitchStatus with switchStatus first and token second.
        return remoteSource.setSwitchStatus(switchStatus, token)
    }

    fun getViewHistory(userId: String, category: String, q: String?, start: Int, limit: Int, appVersion: String): Observable<Results<List<ViewHistory>>> {
        val params = HashMap<String, Any?>()
        params["app_id"] = "YOUR_APP_ID"
        params["user_id"] = userId
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["category"] = category
        // q may be null and then stays in the map as a null entry.
        params["q"] = q
        params["start"] = start
        params["limit"] = limit
        // Logged before signing, and the signature is computed inline in the call below.
        LogUtil.logInfo("浏览记录","--> 获取浏览记录 getViewHistory 请求参数 param = $params")
        // createAppSign receives the map with its possibly null q, and the same map is then cast
        // and sent.
        @Suppress("UNCHECKED_CAST")
        return remoteSource.getViewHistory(signUtil.createAppSign(params), params as Map<String, Any>)
    }

    fun getChatRecord(chatId: String): Observable<String> {
        // 保留10位秒级Unix时间戳
        val timestamp = System.currentTimeMillis() / 1000
        // 加签参数
        val params = HashMap<String, Any>()
        params["app_name"] = "guide_android"
        params["timestamp"] = timestamp
        // 生成签名
        val header = signUtil.createHeader(params)
        // Read fresh on each call.
        val access_token = "${ConfigPreferences.userConfig.getString("ai_access_token","")}"
        // 构造JSON格式的请求体
        val requestBodyJson = """{
            "app_name": "guide_android",
            "timestamp": "$timestamp",
            "chat_group_uuid": "$chatId"
            }"""
        // 构建RequestBody对象
        val requestBody = requestBodyJson.toRequestBody("application/json".toMediaType())
        // chatId fills chat_group_uuid, the same field that postChatGroup sends.
        return remoteSource.getChatRecord(access_token, header, requestBody)
    }

    fun uploadParamMap(param: Map<String, Any>): Observable<String> {
        // Forwards the map unchanged.
        return remoteSource.uploadParamMap(param)
    }

    fun getDailyTaskReward(token: String, app_version: String): Observable<String> {
        // An alias for getAppConfig; both reach the same endpoint.
        return getAppConfig(token, app_version)
    }

    fun getDailyTaskStatus(token: String, app_version: String): Observable<String> {
        // An alias for getAppVersionInfo.
        return getAppVersionInfo(token, app_version)
    }

    fun getVipRewardDetail(token: String, app_version: String): Observable<String> {
        // An alias for getTokenStatus.
        return getTokenStatus(token, app_version)
    }

    fun getWechatBindStatus(token: String, appVersion: String): Observable<Result<WechatBind>> {
        // An alias for getWechatBind.
        return getWechatBind(token, appVersion)
    }

    fun getCashCount(): Observable<String> {
        // An alias for getAppResources, so it carries that method's signed parameters.
        return getAppResources()
    }

    fun getTranslateTask(token: String, guideId: Int, status: Int, hasAttachment: Int, start: Int, limit: Int): Observable<Result2<List<TranslateTask>>> {
        // An alias for getTranslateTaskList, including its result-code mapping.
        return getTranslateTaskList(token, guideId, status, hasAttachment, start, limit)
    }

    // 广告位的广告列表
    fun getAds(param: Map<String, String>): Observable<String> {
        // Uses the same remote call as postStringMap, taking a read-only map.
        return remoteSource.postStringMap(param)
    }

    fun trackingStore(
        secParam: String,
        secTitle: String,
        c_a: String? = "",
        c_b: String? = "",
        c_c: String? = "",
        referUrl: String? = ""
    ): Observable<String> {
        // Passes every argument, including the nullable defaults, to postSectionLog, so the
        // empty-field skipping there applies.
        return postSectionLog(secParam, secTitle, c_a, c_b, c_c, referUrl)
    }

    fun reportSearchClick(type: String, sub_type: Int, utm_content: String, utm_index: String, utm_search: String, user_id: String, uuid: String, search_result_tab: String): Observable<String> {
        // An alias for reportMedSearch, reading the same stored search_id.
        return reportMedSearch(type, sub_type, utm_content, utm_index, utm_search, user_id, uuid, search_result_tab)
    }

    fun saveHistory(
        createTime: String,
        userId: String,
        title: String,
        category: String,
        browseType: String,
        mainId: String,
        subType: Int?,
        position: Int?,
        scale: Double?,
        thumb: String,
        avatar: String,
        publisher: String,
        company: String): Observable<Result<Any>> {
        // An alias for addViewHistory, so the optional-key and signing rules there apply.
        return addViewHistory(createTime, userId, title, category, browseType, mainId, subType, position, scale,
            thumb, avatar, publisher, company)
    }

    // 指南详情
    fun getGuidelineDetail(id: Long, subType: Int, userId: String?, dataMode: Int, thirdSource: String?, thirdId: String?, appVersion: String?): Observable<String> {
        // One of two aliases for getGuideByThirdId.
        return getGuideByThirdId(id, subType, userId, dataMode, thirdSource, thirdId, appVersion)
    }

    fun loadGuideline(id: Long, subType: Int, userId: String?, dataMode: Int, thirdSource: String?, thirdId: String?, appVersion: String?): Observable<String> {
        // The same delegation as getGuidelineDetail.
        return getGuideByThirdId(id, subType, userId, dataMode, thirdSource, thirdId, appVersion)
    }

    // 指南列表（最新指南）
    fun postParamsF(param: Map<String, Any>): Observable<String> {
        // postParamsF and postAndParseF both call getGuidelineList and do no parsing here.
        return remoteSource.getGuidelineList(param)
    }

    fun postAndParseF(param: Map<String, Any>): Observable<String> {
        return remoteSource.getGuidelineList(param)
    }

    // 校验当前登录设备
    fun checkDevice(token: String): Observable<String> {
        // Forwards the token unchanged.
        return remoteSource.checkDevice(token)
    }

    // 开启通知后提交积分
    fun submitPoint(token: String, secret: String, time: Long, resource: String, appName: String): Observable<String> {
        // secret and time are forwarded as given; no signature is computed here.
        return remoteSource.submitPoint(token, secret, time, resource, appName)
    }

    // 上报登录信息
    fun saveLoginLog(token: String, userId: String, appName: String, resource: String): Observable<String> {
        // All four strings go through unchanged.
        return remoteSource.saveLoginLog(token, userId, appName, resource)
    }

    // 指南的电子书
    fun getGuidelineEbook(guideId: Long, subType: Int): Observable<String> {
        // An alias for getContentDetail.
        return getContentDetail(guideId, subType)
    }

    fun getSubGuidelineId(guideId: Long, subType: Int): Observable<String> {
        // Another alias for getContentDetail, with the same arguments.
        return getContentDetail(guideId, subType)
    }

    fun useDownloadCoupon(token: String, guideId: Long, subType: Int, appName: String, resource: String): Observable<String> {
        // An alias for getGuideInfo.
        return getGuideInfo(token, guideId, subType, appName, resource)
    }

    // 电子书内容
    fun getNoticeById(id: String): Observable<String> {
        // An alias for getById.
        return getById(id)
    }

    // 指南相关的疾病专题
    fun getRelativeDiseaseTopics(param: Map<String, Any>): Observable<String> {
        // Forwards to the remote getGuideSpecies with the map unchanged.
        return remoteSource.getGuideSpecies(param)
    }

    // 转义 JSON 字符串值中的特殊字符
    private fun escapeJson(value: String): String {
        // JSONObject.quote escapes quotes, backslashes and control characters and wraps the result
        // in double quotes, e.g. a"b becomes "a\"b".
        val quoted = JSONObject.quote(value)
        // Drops the first and last characters, the added quotes, leaving a\"b ready to sit inside
        // a quoted field. An empty input quotes to two quote marks, so substring(1, 1) returns an
        // empty string.
        return quoted.substring(1, quoted.length - 1)
    }

}
