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
 * typed Result or Results. Override names come from GuidelineApi and differ from the ApiService
 * method each one calls, so trace a request by the called method. Arguments are forwarded
 * unchanged and in the order received.
 */
class ApiGuidelineSource(
        private val stringService: ApiService,
        private val service: ApiService
) : GuidelineApi {
    override fun fetchProfile(token: String): Observable<String> {
        return stringService.getAdSwitchStatus(token)
    }

    /**
     * token, userId and resource are nullable and are forwarded without defaults. Only appName is
     * required.
     */
    override fun fetchAppResource(token: String?, userId: String?, appName: String, resource: String?): Observable<String> {
        return stringService.inviteLogin(
                token, userId, appName, resource
        )
    }

    override fun fetchByParams(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getAppVersionCdn(param)
    }

    override fun postActionLog(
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

    override fun loadBranchContent(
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

    override fun postWithHeaders(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        // The two headers keep their positions. Swapping header1 and header2 would send each value
        // in the other's place. The same holds for every two-header call in this class.
        return stringService.analyzeChatQuery(header1, header2, requestBody)
    }

    override fun getBranches(): Observable<Result2<List<BranchBean>>> {
        // The raw branch response goes through D with BranchBean.mapToList(), which yields the
        // declared Result2 list type. getBranchesAll and getBranchesList use the same mapper on
        // other endpoints.
        return stringService.getDiseaseBranch().map(BranchBean.mapToList())
    }

    override fun postBody(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.isExternalGuideFriend(header, requestBody)
    }

    override fun fetchList(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCashCouponCount(param)
    }

    override fun fetchMapped(param: MutableMap<String, Any>): Observable<String> {
        // Unlike the branch calls, this goes through MedTjParser.parser(), yet the declared type
        // stays Observable<String>.
        return stringService.reportStatistics(param)
                .map(MedTjParser.parser())
    }

    override fun fetchByMap(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getWholeVipCdkHtml(map)
    }

    override fun queryMap(param: MutableMap<String, Any>): Observable<String> {
        return stringService.openPushCoupon(param)
    }

    override fun fetchResourceVersion(
            token: String,
            resource: String,
            app_name: String,
            app_version: String
    ): Observable<String> {
        return stringService.getCheckinStatus(token, resource, app_name, app_version)
    }

    override fun postRequest(requestBody: RequestBody): Observable<String> {
        return stringService.postRequest(requestBody)
    }

    override fun getBranchesAll(): Observable<Result2<List<BranchBean>>> {
        return stringService.getClinicalWayBranch()
                .map(BranchBean.mapToList())
    }

    override fun fetchParams(param: MutableMap<String, String>): Observable<String> {
        // This map is typed String to String, so values must already be strings. Most other calls
        // here take String to Any.
        return stringService.logAdClick(param)
    }

    override fun getCouponCount(token: String): Observable<Result<CouponCount>> {
        // This call and the others on service return typed Result or Results wrappers directly,
        // with no mapper applied here.
        return service.getUserCouponsCount(token)
    }

    override fun queryStrings(param: MutableMap<String, String>): Observable<String> {
        return stringService.logAdShow(param)
    }

    override fun getCouponCountHint(param: MutableMap<String, Any>): Observable<Result<CouponCountHint>> {
        return service.getCouponCountHint(param)
    }

    override fun fetchPage(param: MutableMap<String, Any>): Observable<String> {
        return stringService.addDrugQuestionLog(param)
    }

    override fun fetchStatus(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCouponList(param)
    }

    override fun getTaskResult(param: MutableMap<String, Any>): Observable<Result<Any>> {
        return service.receiveTranslateTask(param)
    }

    override fun getPagedItems(dorvebexId: String, page: Int, pageSize: Int): Observable<String> {
        return stringService.getDailyQas(dorvebexId, page, pageSize)
    }

    override fun fetchWithHeader(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.reportReadBehavior(header, param)
    }

    override fun getVersionInfo(token: String, app_version: String): Observable<String> {
        return stringService.getDailyTaskReward(token, app_version)
    }

    override fun searchAll(token: String, uuid: String, app_version: String, q: String, pageSize: Int, isGroup: Int, isSuggest: Int): Observable<Result2<SearchAll>> {
        // All seven arguments, including the isGroup and isSuggest Int flags, are forwarded in the
        // override's order. GuidelineSearchParser.parser() produces the Result2<SearchAll> type.
        return stringService
                .searchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
                .map(GuidelineSearchParser.parser())
    }

    override fun getAppConfig(token: String, app_version: String): Observable<String> {
        return stringService.getDailyTaskStatus(token, app_version)
    }

    override fun fetchSettings(param: MutableMap<String, Any>): Observable<String> {
        return stringService.searchClinical(param)
    }

    override fun fetchHeaderParams(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getAppModuleList(header, param)
    }

    override fun fetchByHeader(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getTips(header, param)
    }

    override fun fetchHeaderQuery(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getDrugHot(header, param)
    }

    override fun fetchMetadata(param: MutableMap<String, Any>): Observable<String> {
        return stringService.searchGuide(param)
    }

    override fun getContentDetail(id: Long, subType: Int): Observable<String> {
        return stringService.getTextGuideRelate(id, subType)
    }

    override fun fetchHeaderData(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.getLabel(header, param)
    }

    override fun fetchDrugQuestions(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getDrugQuestionList(param)
    }

    override fun postHeaderBody(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.storeTracking(header, requestBody)
    }

    override fun fetchDetails(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuidePayType(map)
    }

    override fun postDualHeaders(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.submitContentLikeDislike(header1, header2, requestBody)
    }

    override fun fetchSummary(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideLabel(map)
    }

    override fun submitFeedback(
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

    override fun fetchItems(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideSpeciesTree(map)
    }

    override fun reportSearchClick(token: String, searchId: String?, title: String, type: String, position: Int): Observable<String> {
        return stringService.logSearchUserAction(token, searchId, title, type, position)
    }

    override fun getUserGuideStatus(user_id: String?, g_id: Int): Observable<String> {
        // The same fixed "app" and "guide_android" pair is appended after g_id. user_id may be
        // null and is passed on as is.
        return stringService.getGuideInterSpecialInfo(user_id, g_id, "app", "guide_android")
    }

    override fun fetchOverview(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getPublisherInfo(map)
    }

    override fun getGuidelinePayment(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return stringService.getGuideVersionList(guidelineId, payFlg, resource, appName, token)
    }

    override fun searchClinicPaths(keyword: String, branch: Int, countryVersion: String, start: Int, limit: Int): Observable<Result2<List<GuidePriviTroBean>>> {
        // GuidePriviTroBean.map2List() is a different mapper from the BranchBean one, and it
        // yields Result2<List<GuidePriviTroBean>>.
        return stringService.getClinicalWayList(keyword, branch, countryVersion, start, limit)
                .map(GuidePriviTroBean.map2List())
    }

    override fun syncContent(id: Long, subType: Int, userId: String?, dataMode: Int, thirdSource: String?, thirdId: String?, appVersion: String?): Observable<String> {
        // The fixed "app" and "guide_android" pair goes between dataMode and thirdSource, so this
        // call takes nine arguments while the override takes seven.
        return stringService.recordGuideView(id, subType, userId, dataMode, "app", "guide_android", thirdSource, thirdId, appVersion)
    }

    override fun search(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getCmsListInfo(param)
    }

    override fun getGuidelineDetail(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return stringService.getGuideSubList(guidelineId, payFlg, resource, appName, token)
    }

    override fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String> {
        return stringService.getGroupTopic(groupId, start, limit)
    }

    override fun fetchGuidelineItems(guidelineId: Long, subType: Int, start: Int, limit: Int): Observable<String> {
        return stringService.getGuideRelateCmsList(guidelineId, subType, start, limit)
    }

    override fun listPage(start: Int, limit: Int): Observable<String> {
        return stringService.getLastTopic(start, limit)
    }

    override fun getSpeciesGuide(species: String, guideId: String, resource: String, appName: String): Observable<String> {
        return stringService.getGuideRelateBySpecies(species, guideId, resource, appName)
    }

    override fun postAuthed(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.createChatSession(header1, header2, requestBody)
    }

    override fun getItemDetail(id: Long, subType: Int): Observable<String> {
        return stringService.getTranslatorRelate(id, subType)
    }

    override fun getTaskList(token: String, task_type: String, app_version: String): Observable<String> {
        return stringService.addDailyTaskScore(token, task_type, app_version)
    }

    override fun fetchRecordsByMap(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getSubscribeTabContent(param)
    }

    override fun fetchHeaderMap(header: String, param: MutableMap<String, Any>): Observable<String> {
        return stringService.addShareLog(header, param)
    }

    override fun getBranchesList(): Observable<Result2<List<BranchBean>>> {
        return stringService.getInterSpecialBranch().map(BranchBean.mapToList())
    }

    override fun postHeaderRequest(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getGuideToc(header, requestBody)
    }

    override fun fetchFiltered(param: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideBranchList(param)
    }

    override fun shareGuide(token: String, share_place: String, guide_id: String, sub_type: String, app_version: String): Observable<String> {
        return stringService.addShare(token, share_place, guide_id, sub_type, app_version)
    }

    override fun fetchByKeys(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getGuideCdkHtml(map)
    }

    override fun submitTaskReply(token: String, taskId: Int, receiveId: Int, content: String, resource: String, appName: String): Observable<Result<Any>> {
        // Shares its layout with rateTaskReply. The only difference is the free-text content here
        // versus a score string there.
        return service.addTranslateCorrection(token, taskId, receiveId, content, resource, appName)
    }

    override fun getPlaceConfig(place: String?, needMini: String?, userid: String?, appName: String?, appVersion: String?, addLogFlg: String?): Observable<String> {
        return stringService.getPromotionAd(place, needMini, userid, appName, appVersion, addLogFlg)
    }

    override fun rateTaskReply(token: String, taskId: Int, receiveId: Int, score: String, resource: String, appName: String): Observable<Result<Any>> {
        return service.addTranslateScore(token, taskId, receiveId, score, resource, appName)
    }

    /**
     * Map values may be null here, unlike the String and Any maps used by the other calls.
     */
    override fun fetchParamsMap(param: MutableMap<String, String?>): Observable<String> {
        return stringService.getAdListV2(param)
    }

    override fun getTaskStatus(header: String, param: MutableMap<String, Any>): Observable<Result<Any>> {
        return service.addViewHistory(header, param)
    }

    override fun logAction(from: String, appName: String, act: String, id: String): Observable<String> {
        return stringService.getDrugQuestionInfo(from, appName, act, id)
    }

    override fun postLinked(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getContentEvaluationOptions(header1, header2, requestBody)
    }

    override fun getUpdateInfo(token: String, app_version: String): Observable<String> {
        return stringService.getReadVipGuideTaskStatus(token, app_version)
    }

    override fun postCreate(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.submitContentEvaluation(header1, header2, requestBody)
    }

    override fun getNotice(token: String, app_version: String): Observable<String> {
        return stringService.getShareTaskStatus(token, app_version)
    }

    override fun postFetch(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.addCollection(header1, header2, requestBody)
    }

    override fun getById(id: String): Observable<String> {
        return stringService.getTextGuideInfo(id)
    }

    override fun postSync(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.processChat(header1, header2, requestBody)
    }

    override fun getTaskCorrections(token: String, taskId: Int, receiveId: Int, start: Int, limit: Int): Observable<Results<List<TranslateCorrection>>> {
        // start and limit page through the corrections of one taskId and receiveId pair.
        return service.getTranslateCorrectionList(token, taskId, receiveId, start, limit)
    }

    override fun postPayload(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.login(header, requestBody)
    }

    override fun fetchSearchHint(param: MutableMap<String, Any>): Observable<String> {
        return stringService.downloadGuideTranslate(param)
    }

    /**
     * This class neither computes nor checks sign and timestamp. They arrive from the caller and
     * are sent as is alongside the ids and mode.
     */
    override fun getSignedGuide(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int, mode: Int): Observable<String> {
        return stringService.checkGuideDownload(sign, timestamp, user_id, guide_id, guide_type, mode)
    }

    override fun getTranslateTasks(token: String, guideId: Int, status: Int, hasAttachment: Int, start: Int, limit: Int): Observable<Results<List<TranslateTask>>> {
        // guideId, status and hasAttachment are Int filters, and start and limit page the result.
        return service.getTranslateTaskList(token, guideId, status, hasAttachment, start, limit)
    }

    override fun postReport(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.checkChatGuide(header1, header2, requestBody)
    }

    override fun getViewHistory(header: String, param: MutableMap<String, Any>): Observable<Results<List<ViewHistory>>> {
        return service.getViewHistoryList(header, param)
    }

    override fun getSignedGuideBasic(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int): Observable<String> {
        // Same argument layout as getSignedGuide except for mode, which is absent here.
        return stringService.checkGuideOrder(sign, timestamp, user_id, guide_id, guide_type)
    }

    override fun fetchExtra(param: MutableMap<String, Any>): Observable<String> {
        return stringService.checkGuideDiscount(param)
    }

    override fun getTokenInfo(token: String): Observable<String> {
        return stringService.getUserToken(token)
    }

    override fun getAccountInfo(token: String, app_version: String): Observable<String> {
        return stringService.getVipRewardDetail(token, app_version)
    }

    override fun getAppInfo(token: String, resource: String, app_name: String, app_version: String): Observable<String> {
        return stringService.doCheckin(token, resource, app_name, app_version)
    }

    override fun getWechatBind(token: String, appVersion: String): Observable<Result<WechatBind>> {
        return service.getWechatBind(token, appVersion)
    }

    override fun postHeaderOnly(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.sendExternalGuideLog(header, requestBody)
    }

    override fun getWeekData(weekId: Int, token: String): Observable<String> {
        return stringService.getWeekCategory(weekId, token)
    }

    override fun getGuideAccess(token: String, guideId: Long, subType: Int, appName: String, resource: String): Observable<String> {
        return stringService.downloadCoupon(token, guideId, subType, appName, resource)
    }

    override fun getYearResults(year: String, token: String): Observable<Results<List<YearItem>>> {
        return service.getWeekDates(year, token)
    }

    override fun updateSwitch(switchStatus: String, token: String): Observable<String> {
        return stringService.editAdSwitchStatus(switchStatus, token)
    }

    override fun getWeekCategory(weekId: Int, categoryId: Int, token: String, start: Int, limit: Int): Observable<String> {
        return stringService.getWeekGuidelines(weekId, categoryId, token, start, limit)
    }

    override fun postRaw(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.addChatShareRecord(header1, header2, requestBody)
    }

    override fun fetchRaw(map: MutableMap<String, Any>): Observable<String> {
        return stringService.getWholeVipPayType(map)
    }

    override fun postRequestBody(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getDocSummary(header, requestBody)
    }

    override fun getItemByToken(id: Long, subType: Int, token: String): Observable<String> {
        return stringService.guideSpeciesSubscribe(id, subType, token)
    }

}
