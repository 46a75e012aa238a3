package app.find.model

import app.model3.YearItem
import app.result.Result2
import cn.dorvebex.android.api.ApiService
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
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * stringService serves the calls that return raw response text, and service serves those returning
 * typed Result or Results. Method names differ from the ApiService
 * method each one calls, so trace a request by the called method. Arguments are forwarded
 * unchanged and in the order received.
 */
class ApiGuidelineSource(
        private val stringService: ApiService,
        private val service: ApiService
) : GuidelineApi {
    fun fetchProfile(token: String): Observable<String> {
        return stringService.getAdSwitchStatus(token)
    }

    /**
     * token, userId and resource are nullable and are forwarded without defaults. Only appName is
     * required.
     */
    fun fetchAppResource(token: String?, userId: String?, appName: String, resource: String?): Observable<String> {
        return stringService.inviteLogin(
                token, userId, appName, resource
        )
    }

    fun fetchByParams(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getAppVersionCdn(param)
    }

    fun postActionLog(
            token: String,
            actionType: String,
            contentType: String,
            contentId: String,
            contentSubtype: String,
            appVersion: String
    ): Observable<String> {
        return stringService.isShowAppraiseAppDialog(
                token, actionType, contentType, contentId, contentSubtype, appVersion
        )
    }

    fun loadBranchContent(
            branchId: Int,
            type: String,
            limit: Int,
            payFlg: String
    ): Observable<String> {
        // The last two arguments are always "app" and "guide_android". Callers cannot choose them.
        return stringService.getDownloadBillboardList(
                branchId, type, limit, payFlg, "app", "guide_android"
        )
    }

    fun postWithHeaders(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        // The two headers keep their positions. Swapping header1 and header2 would send each value
        // in the other's place. The same holds for every two-header call in this class.
        return stringService.analyzeChatQuery(header1, header2, requestBody)
    }

    fun getBranches(): Observable<Result2<List<BranchBean>>> {
        // The raw branch response goes through D with BranchBean.mapToList(), which yields the
        // declared Result2 list type. getBranchesAll and getBranchesList use the same mapper on
        // other endpoints.
        return stringService.getDiseaseBranch().map(BranchBean.mapToList())
    }

    fun postBody(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.isExternalGuideFriend(header, requestBody)
    }

    fun fetchList(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCashCouponCount(param)
    }

    fun fetchMapped(param: MutableMap<String, Any>): Observable<String> {
        // Unlike the branch calls, this goes through MedTjParser.getParser(), yet the declared type
        // stays Observable<String>.
        return stringService.reportStatistics(param)
                .map(MedTjParser.getParser())
    }

    fun fetchByMap(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getWholeVipCdkHtml(map)
    }

    fun queryMap(param: MutableMap<String, Any>): Observable<String> {
        return stringService.openPushCoupon(param)
    }

    fun fetchResourceVersion(
            token: String,
            resource: String,
            app_name: String,
            app_version: String
    ): Observable<String> {
        return stringService.getCheckinStatus(token, resource, app_name, app_version)
    }

    fun postRequest(requestBody: RequestBody): Observable<String> {
        return stringService.postRequest(requestBody)
    }

    fun getBranchesAll(): Observable<Result2<List<BranchBean>>> {
        return stringService.getClinicalWayBranch()
                .map(BranchBean.mapToList())
    }

    fun fetchParams(param: MutableMap<String, String>): Observable<String> {
        // This map is typed String to String, so values must already be strings. Most other calls
        // here take String to Any.
        return stringService.logAdClick(param)
    }

    fun getCouponCount(token: String): Observable<Result<CouponCount>> {
        // This call and the others on service return typed Result or Results wrappers directly,
        // with no mapper applied here.
        return service.getUserCouponsCount(token)
    }

    fun queryStrings(param: MutableMap<String, String>): Observable<String> {
        return stringService.logAdShow(param)
    }

    fun getCouponCountHint(param: MutableMap<String, Any>): Observable<Result<CouponCountHint>> {
        return service.getCouponCountHint(param)
    }

    fun fetchPage(param: MutableMap<String, Any>): Observable<String> {
        return stringService.addDrugQuestionLog(param)
    }

    fun fetchStatus(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCouponList(param)
    }

    fun getTaskResult(param: MutableMap<String, Any>): Observable<Result<Any>> {
        return service.receiveTranslateTask(param)
    }

    fun getPagedItems(dorvebexId: String, page: Int, pageSize: Int): Observable<String> {
        return stringService.getDailyQas(dorvebexId, page, pageSize)
    }

    fun fetchWithHeader(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.reportReadBehavior(header, param)
    }

    fun getVersionInfo(token: String, app_version: String): Observable<String> {
        return stringService.getDailyTaskReward(token, app_version)
    }

    fun searchAll(token: String, uuid: String, app_version: String, q: String, pageSize: Int, isGroup: Int, isSuggest: Int): Observable<Result2<SearchAll>> {
        // All seven arguments, including the isGroup and isSuggest Int flags, are forwarded in the
        // override's order. GuidelineSearchParser.getParser() produces the Result2<SearchAll> type.
        return stringService
                .searchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
                .map(GuidelineSearchParser.getParser())
    }

    fun getAppConfig(token: String, app_version: String): Observable<String> {
        return stringService.getDailyTaskStatus(token, app_version)
    }

    fun fetchSettings(param: MutableMap<String, Any>): Observable<String> {
        return stringService.searchClinical(param)
    }

    fun fetchHeaderParams(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getAppModuleList(header, param)
    }

    fun fetchByHeader(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getTips(header, param)
    }

    fun fetchHeaderQuery(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getDrugHot(header, param)
    }

    fun fetchMetadata(param: MutableMap<String, Any>): Observable<String> {
        return stringService.searchGuide(param)
    }

    fun getContentDetail(id: Long, subType: Int): Observable<String> {
        return stringService.getTextGuideRelate(id, subType)
    }

    fun fetchHeaderData(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getLabel(header, param)
    }

    fun fetchDrugQuestions(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getDrugQuestionList(param)
    }

    fun postHeaderBody(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.storeTracking(header, requestBody)
    }

    fun fetchDetails(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuidePayType(map)
    }

    fun postDualHeaders(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.submitContentLikeDislike(header1, header2, requestBody)
    }

    fun fetchSummary(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideLabel(map)
    }

    fun submitFeedback(
            token: String,
            logId: String,
            clickType: String?,
            feedbackType: String?,
            appVersion: String
    ): Observable<String> {
        return stringService.uploadAppraiseDialogClickReviewLog(
                token, logId, clickType, feedbackType, appVersion
        )
    }

    fun fetchItems(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideSpeciesTree(map)
    }

    fun reportSearchClick(token: String, searchId: String?, title: String, type: String, position: Int): Observable<String> {
        return stringService.logSearchUserAction(token, searchId, title, type, position)
    }

    fun getUserGuideStatus(user_id: String?, g_id: Int): Observable<String> {
        // The same fixed "app" and "guide_android" pair is appended after g_id. user_id may be
        // null and is passed on as is.
        return stringService.getGuideInterSpecialInfo(user_id, g_id, "app", "guide_android")
    }

    fun fetchOverview(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getPublisherInfo(map)
    }

    fun getGuidelinePayment(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return stringService.getGuideVersionList(guidelineId, payFlg, resource, appName, token)
    }

    fun searchClinicPaths(keyword: String, branch: Int, countryVersion: String, start: Int, limit: Int): Observable<Result2<List<GuidePriviTroBean>>> {
        // GuidePriviTroBean.map2List() is a different mapper from the BranchBean one, and it
        // yields Result2<List<GuidePriviTroBean>>.
        return stringService.getClinicalWayList(keyword, branch, countryVersion, start, limit)
                .map(GuidePriviTroBean.map2List())
    }

    fun syncContent(id: Long, subType: Int, userId: String?, dataMode: Int, thirdSource: String?, thirdId: String?, appVersion: String?): Observable<String> {
        // The fixed "app" and "guide_android" pair goes between dataMode and thirdSource, so this
        // call takes nine arguments while the override takes seven.
        return stringService.recordGuideView(id, subType, userId, dataMode, "app", "guide_android", thirdSource, thirdId, appVersion)
    }

    override fun load(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCmsListInfo(param)
    }

    fun getGuidelineDetail(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return stringService.getGuideSubList(guidelineId, payFlg, resource, appName, token)
    }

    override fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String> {
        return stringService.getGroupTopic(groupId, start, limit)
    }

    fun fetchGuidelineItems(guidelineId: Long, subType: Int, start: Int, limit: Int): Observable<String> {
        return stringService.getGuideRelateCmsList(guidelineId, subType, start, limit)
    }

    override fun listPage(start: Int, limit: Int): Observable<String> {
        return stringService.getLastTopic(start, limit)
    }

    fun getSpeciesGuide(species: String, guideId: String, resource: String, appName: String): Observable<String> {
        return stringService.getGuideRelateBySpecies(species, guideId, resource, appName)
    }

    fun postAuthed(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.createChatSession(header1, header2, requestBody)
    }

    fun getItemDetail(id: Long, subType: Int): Observable<String> {
        return stringService.getTranslatorRelate(id, subType)
    }

    fun getTaskList(token: String, task_type: String, app_version: String): Observable<String> {
        return stringService.addDailyTaskScore(token, task_type, app_version)
    }

    fun fetchRecordsByMap(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getSubscribeTabContent(param)
    }

    fun fetchHeaderMap(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.addShareLog(header, param)
    }

    fun getBranchesList(): Observable<Result2<List<BranchBean>>> {
        return stringService.getInterSpecialBranch().map(BranchBean.mapToList())
    }

    fun postHeaderRequest(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getGuideToc(header, requestBody)
    }

    fun fetchFiltered(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideBranchList(param)
    }

    fun shareGuide(token: String, share_place: String, guide_id: String, sub_type: String, app_version: String): Observable<String> {
        return stringService.addShare(token, share_place, guide_id, sub_type, app_version)
    }

    fun fetchByKeys(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideCdkHtml(map)
    }

    fun submitTaskReply(token: String, taskId: Int, receiveId: Int, content: String, resource: String, appName: String): Observable<Result<Any>> {
        // Shares its layout with rateTaskReply. The only difference is the free-text content here
        // versus a score string there.
        return service.addTranslateCorrection(token, taskId, receiveId, content, resource, appName)
    }

    fun getPlaceConfig(place: String?, needMini: String?, userid: String?, appName: String?, appVersion: String?, addLogFlg: String?): Observable<String> {
        return stringService.getPromotionAd(place, needMini, userid, appName, appVersion, addLogFlg)
    }

    fun rateTaskReply(token: String, taskId: Int, receiveId: Int, score: String, resource: String, appName: String): Observable<Result<Any>> {
        return service.addTranslateScore(token, taskId, receiveId, score, resource, appName)
    }

    /**
     * Map values may be null here, unlike the String and Any maps used by the other calls.
     */
    fun fetchParamsMap(param: MutableMap<String, String?>): Observable<String> {
        return stringService.getAdListV2(param)
    }

    fun getTaskStatus(header: String, param: MutableMap<String, Any>): Observable<Result<Any>> {
        return service.addViewHistory(header, param)
    }

    fun logAction(from: String, appName: String, act: String, id: String): Observable<String> {
        return stringService.getDrugQuestionInfo(from, appName, act, id)
    }

    fun postLinked(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getContentEvaluationOptions(header1, header2, requestBody)
    }

    fun getUpdateInfo(token: String, app_version: String): Observable<String> {
        return stringService.getReadVipGuideTaskStatus(token, app_version)
    }

    fun postCreate(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.submitContentEvaluation(header1, header2, requestBody)
    }

    fun getNotice(token: String, app_version: String): Observable<String> {
        return stringService.getShareTaskStatus(token, app_version)
    }

    fun postFetch(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.addCollection(header1, header2, requestBody)
    }

    fun getById(id: String): Observable<String> {
        return stringService.getTextGuideInfo(id)
    }

    fun postSync(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.processChat(header1, header2, requestBody)
    }

    fun getTaskCorrections(token: String, taskId: Int, receiveId: Int, start: Int, limit: Int): Observable<Results<List<TranslateCorrection>>> {
        // start and limit page through the corrections of one taskId and receiveId pair.
        return service.getTranslateCorrectionList(token, taskId, receiveId, start, limit)
    }

    fun postPayload(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.login(header, requestBody)
    }

    fun fetchSearchHint(param: MutableMap<String, Any>): Observable<String> {
        return stringService.downloadGuideTranslate(param)
    }

    /**
     * This class neither computes nor checks sign and timestamp. They arrive from the caller and
     * are sent as is alongside the ids and mode.
     */
    fun getSignedGuide(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int, mode: Int): Observable<String> {
        return stringService.checkGuideDownload(sign, timestamp, user_id, guide_id, guide_type, mode)
    }

    fun getTranslateTasks(token: String, guideId: Int, status: Int, hasAttachment: Int, start: Int, limit: Int): Observable<Results<List<TranslateTask>>> {
        // guideId, status and hasAttachment are Int filters, and start and limit page the result.
        return service.getTranslateTaskList(token, guideId, status, hasAttachment, start, limit)
    }

    fun postReport(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.checkChatGuide(header1, header2, requestBody)
    }

    fun getViewHistory(header: String, param: MutableMap<String, Any>): Observable<Results<List<ViewHistory>>> {
        return service.getViewHistoryList(header, param)
    }

    fun getSignedGuideBasic(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int): Observable<String> {
        // Same argument layout as getSignedGuide except for mode, which is absent here.
        return stringService.checkGuideOrder(sign, timestamp, user_id, guide_id, guide_type)
    }

    fun fetchExtra(param: MutableMap<String, Any>): Observable<String> {
        return stringService.checkGuideDiscount(param)
    }

    fun getTokenInfo(token: String): Observable<String> {
        return stringService.getUserToken(token)
    }

    fun getAccountInfo(token: String, app_version: String): Observable<String> {
        return stringService.getVipRewardDetail(token, app_version)
    }

    fun getAppInfo(token: String, resource: String, app_name: String, app_version: String): Observable<String> {
        return stringService.doCheckin(token, resource, app_name, app_version)
    }

    fun getWechatBind(token: String, appVersion: String): Observable<Result<WechatBind>> {
        return service.getWechatBind(token, appVersion)
    }

    fun postHeaderOnly(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.sendExternalGuideLog(header, requestBody)
    }

    fun getWeekData(weekId: Int, token: String): Observable<String> {
        return stringService.getWeekCategory(weekId, token)
    }

    fun getGuideAccess(token: String, guideId: Long, subType: Int, appName: String, resource: String): Observable<String> {
        return stringService.downloadCoupon(token, guideId, subType, appName, resource)
    }

    fun getYearResults(year: String, token: String): Observable<Results<List<YearItem>>> {
        return service.getWeekDates(year, token)
    }

    fun updateSwitch(switchStatus: String, token: String): Observable<String> {
        return stringService.editAdSwitchStatus(switchStatus, token)
    }

    fun getWeekCategory(weekId: Int, categoryId: Int, token: String, start: Int, limit: Int): Observable<String> {
        return stringService.getWeekGuidelines(weekId, categoryId, token, start, limit)
    }

    fun postRaw(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.addChatShareRecord(header1, header2, requestBody)
    }

    fun fetchRaw(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getWholeVipPayType(map)
    }

    fun postRequestBody(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getDocSummary(header, requestBody)
    }

    fun getItemByToken(id: Long, subType: Int, token: String): Observable<String> {
        return stringService.guideSpeciesSubscribe(id, subType, token)
    }

}
