/*
 * Adapts the GuidelineApi contract, plus a long list of other request methods, onto two instances
 * of the same remote API interface. Most methods forward their arguments to stringService and
 * return the raw text stream. A few methods add a map step: getBranches, getBranchesV2,
 * getBranchesV3, reportMedSearch, getSearchAll and getGuideClinicPaths each pass the response
 * through a parser or mapper. The class keeps no state of its own, and it needs no order of calls.
 * load, listByGroup and listPage are also overridden by CacheGuidelineSource, so a caller can swap
 * the remote source for the cached one for those three calls.
 */
package app.find.model

import weekly.WeeklyItem
import app.result.Result2
import cn.dorvebex.android.api.GuidelineApi as ApiService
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
    /**
     * Returns the stringService observable without subscribing to it, so scheduling, subscription
     * and error handling are left to the caller.
     */
    fun getUserStatus(token: String): Observable<String> {
        return stringService.getAdSwitchStatus(token)
    }

    /**
     * token, userId and resource are nullable; a null one is sent empty. Only appName is
     * required.
     */
    fun getWorkDetail(token: String?, userId: String?, appName: String, resource: String?): Observable<String> {
        // appName keeps its third position even though it is the only required value. For example,
        // getWorkDetail(null, null, "x", null) sends "", "", "x", "".
        return stringService.inviteLogin(
                token.orEmpty(), userId.orEmpty(), appName, resource.orEmpty()
        )
    }

    /**
     * The caller's map is handed over as is and no keys are added here, so the map must already
     * hold every query parameter.
     */
    fun queryByParams(param: Map<String, Any>): Observable<String> {
        return stringService.getAppVersionCdn(param)
    }

    fun postContentAction(
            token: String,
            actionType: String,
            contentType: String,
            contentId: String,
            contentSubtype: String,
            appVersion: String
    ): Observable<String> {
        // All six strings are forwarded in declaration order. None is nullable, so the caller must
        // supply each value, even an empty one.
        return stringService.isShowAppraiseAppDialog(
                token, actionType, contentType, contentId, contentSubtype, appVersion
        )
    }

    fun getBranchCoupons(
            branchId: Int,
            type: String,
            limit: Int,
            payFlg: String
    ): Observable<String> {
        // Two fixed strings are appended after the four caller values. For example,
        // getBranchCoupons(3, t, 10, "1") calls getDownloadBillboardList(3, t, 10, "1", "app",
        // "guide_android").
        return stringService.getDownloadBillboardList(
                branchId, type, limit, payFlg, "app", "guide_android"
        )
    }

    fun checkSimpleQuestion(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        // The two header strings go first and the body last. The body is sent exactly as the
        // caller built it, including its media type.
        return stringService.analyzeChatQuery(header1, header2, requestBody)
    }

    fun getBranches(): Observable<Result2<List<BranchBean>>> {
        // BranchBean.mapToList() turns the raw response into Result2<List<BranchBean>>.
        // getBranchesV2 and getBranchesV3 apply the same mapper to other endpoints, so all three
        // calls give one shape. If the mapper throws, RxJava delivers the exception to subscribers
        // as onError.
        return stringService.getDiseaseBranch().map(BranchBean.mapToList())
    }

    fun checkWeworkFriend(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.isExternalGuideFriend(header, requestBody)
    }

    fun getAppResources(param: Map<String, Any>): Observable<String> {
        // A Map<String, Any> is forwarded unchanged, so non-string values reach the service as the
        // caller supplied them.
        return stringService.getCashCouponCount(param)
    }

    fun reportMedSearch(param: Map<String, Any>): Observable<String> {
        // Unlike the branch calls, this goes through MedTjParser.getParser(), yet the declared type
        // stays Observable<String>.
        return stringService.reportStatistics(param)
                .map(MedTjParser.getParser())
    }

    fun queryByMapV2(map: Map<String, Any>): Observable<String> {
        return stringService.getWholeVipCdkHtml(map)
    }

    fun postDateRecord(param: Map<String, Any>): Observable<String> {
        return stringService.openPushCoupon(param)
    }

    fun getResourceByApp(
            token: String,
            resource: String,
            app_name: String,
            app_version: String
    ): Observable<String> {
        // getResourceByAppV2 takes the same four strings in the same order but calls doCheckin
        // instead of getCheckinStatus.
        return stringService.getCheckinStatus(token, resource, app_name, app_version)
    }

    fun postDailyQaAnswer(requestBody: RequestBody): Observable<String> {
        return stringService.getDailyQasAnswer(requestBody)
    }

    fun getBranchesV2(): Observable<Result2<List<BranchBean>>> {
        // Same mapper and result type as getBranches; only the endpoint differs.
        return stringService.getClinicalWayBranch()
                .map(BranchBean.mapToList())
    }

    fun getStringParams(param: Map<String, String>): Observable<String> {
        // Takes Map<String, String>, not Map<String, Any>, like postStringParams and
        // postStringMap. The value type is fixed by the called service methods.
        return stringService.logAdClick(param)
    }

    fun getCouponCount(token: String): Observable<Result<CouponCount>> {
        // Uses service, not stringService, and returns the typed Result<CouponCount> directly with
        // no map step in this class.
        return service.getUserCouponsCount(token)
    }

    fun postStringParams(param: Map<String, String>): Observable<String> {
        return stringService.logAdShow(param)
    }

    fun getCouponCountHint(param: Map<String, Any>): Observable<Result<CouponCountHint>> {
        // Typed through service like getCouponCount. The caller's map supplies every parameter.
        return service.getCouponCountHint(param)
    }

    fun postMapParams(param: Map<String, Any>): Observable<String> {
        return stringService.addDrugQuestionLog(param)
    }

    fun getPagedByType(param: Map<String, Any>): Observable<String> {
        return stringService.getCouponList(param)
    }

    fun getQuestionInfo(param: Map<String, Any>): Observable<Result<Any>> {
        // The Result<Any> payload type is left open, so callers must inspect or cast its data
        // themselves.
        return service.receiveTranslateTask(param)
    }

    fun getPagedByDorvebexId(dorvebexId: String, page: Int, pageSize: Int): Observable<String> {
        // page and pageSize are not checked here, so zero or negative values reach the service as
        // given.
        return stringService.getDailyQas(dorvebexId, page, pageSize)
    }

    fun postSearchContent(header: String, param: Map<String, Any>): Observable<String> {
        return stringService.reportReadBehavior(header, param)
    }

    fun getAppConfig(token: String, app_version: String): Observable<String> {
        // getAppVersionInfo, queryByToken, queryByTokenV2 and getTokenStatus share this (token,
        // app_version) layout; each calls a different endpoint.
        return stringService.getDailyTaskReward(token, app_version)
    }

    fun getSearchAll(token: String, uuid: String, app_version: String, q: String, pageSize: Int, isGroup: Int, isSuggest: Int): Observable<Result2<SearchAll>> {
        // All seven arguments, including the isGroup and isSuggest Int flags, are forwarded in the
        // override's order. GuidelineSearchParser.getParser() produces the Result2<SearchAll> type.
        return stringService
                .searchAll(token, uuid, app_version, q, pageSize, isGroup, isSuggest)
                .map(GuidelineSearchParser.getParser())
    }

    fun getAppVersionInfo(token: String, app_version: String): Observable<String> {
        return stringService.getDailyTaskStatus(token, app_version)
    }

    fun postSearchParams(param: Map<String, Any>): Observable<String> {
        return stringService.searchClinical(param)
    }

    fun postWithHeader(header: String, param: Map<String, Any>): Observable<String> {
        return stringService.getAppModuleList(header, param)
    }

    fun postHeaderMap(header: String, param: Map<String, Any>): Observable<String> {
        return stringService.getTips(header, param)
    }

    fun getComplexSearchSign(header: String, param: Map<String, Any>): Observable<String> {
        return stringService.getDrugHot(header, param)
    }

    fun postParamsB(param: Map<String, Any>): Observable<String> {
        return stringService.searchGuide(param)
    }

    fun getContentDetail(id: Long, subType: Int): Observable<String> {
        // The id is a Long and the subType an Int. getGuideFiles uses the same pair for
        // getTranslatorRelate.
        return stringService.getTextGuideRelate(id, subType)
    }

    fun postHeaderParams(header: String, param: Map<String, Any>): Observable<String> {
        return stringService.getLabel(header, param)
    }

    fun getQuestionList(param: Map<String, Any>): Observable<String> {
        return stringService.getDrugQuestionList(param)
    }

    fun postSectionLog(header: String, requestBody: RequestBody): Observable<String> {
        return stringService.storeTracking(header, requestBody)
    }

    fun postParamsA(map: Map<String, Any>): Observable<String> {
        return stringService.getGuidePayType(map)
    }

    fun postAiRating(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.submitContentLikeDislike(header1, header2, requestBody)
    }

    fun postParamsC(map: Map<String, Any>): Observable<String> {
        return stringService.getGuideLabel(map)
    }

    fun postFeedback(
            token: String,
            logId: String,
            clickType: String?,
            feedbackType: String?,
            appVersion: String
    ): Observable<String> {
        // clickType and feedbackType become empty strings when null, while logId and appVersion
        // must be given. For example, postFeedback(t, "7", null, "2", v) sends t, "7", "", "2", v.
        return stringService.uploadAppraiseDialogClickReviewLog(
                token, logId, clickType.orEmpty(), feedbackType.orEmpty(), appVersion
        )
    }

    fun postParamsE(map: Map<String, Any>): Observable<String> {
        return stringService.getGuideSpeciesTree(map)
    }

    fun postSearchClick(token: String, searchId: String?, title: String, type: String, position: Int): Observable<String> {
        // Only searchId may be null and is then sent empty. position is forwarded as the Int it
        // was given.
        return stringService.logSearchUserAction(token, searchId.orEmpty(), title, type, position)
    }

    fun getGroupByUserId(user_id: String?, g_id: Int): Observable<String> {
        // The same fixed "app" and "guide_android" pair is appended after g_id. user_id may be
        // null and is sent empty.
        return stringService.getGuideInterSpecialInfo(user_id.orEmpty(), g_id, "app", "guide_android")
    }

    fun postParamsD(map: Map<String, Any>): Observable<String> {
        return stringService.getPublisherInfo(map)
    }

    fun getGuidePayStatus(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        // getGuidePayInfo has the same five-argument layout but calls getGuideSubList, so the two
        // differ only in endpoint.
        return stringService.getGuideVersionList(guidelineId, payFlg, resource, appName, token)
    }

    fun getGuideClinicPaths(keyword: String, branch: Int, countryVersion: String, start: Int, limit: Int): Observable<Result2<List<GuidePriviTroBean>>> {
        // GuidePriviTroBean.map2List() is a different mapper from the BranchBean one, and it
        // yields Result2<List<GuidePriviTroBean>>.
        return stringService.getClinicalWayList(keyword, branch, countryVersion, start, limit)
                .map(GuidePriviTroBean.map2List())
    }

    fun getGuideByThirdId(id: Long, subType: Int, userId: String?, dataMode: Int, thirdSource: String?, thirdId: String?, appVersion: String?): Observable<String> {
        // Nine arguments in fixed order: id, subType, userId (empty if null) and dataMode, then
        // the constants "app" and "guide_android", then thirdSource, thirdId and appVersion, each
        // empty if null. Many positions are strings, so reordering compiles silently.
        return stringService.recordGuideView(id, subType, userId.orEmpty(), dataMode, "app", "guide_android", thirdSource.orEmpty(), thirdId.orEmpty(), appVersion.orEmpty())
    }

    override fun load(param: MutableMap<String, Any>): Observable<String> {
        // Remote side of load. The mutable map goes unchanged to getCmsListInfo, while the cache
        // source reads only its "branch" key from the same kind of map.
        return stringService.getCmsListInfo(param)
    }

    fun getGuidePayInfo(guidelineId: Long, payFlg: String, resource: String, appName: String, token: String): Observable<String> {
        return stringService.getGuideSubList(guidelineId, payFlg, resource, appName, token)
    }

    override fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String> {
        // Remote side of listByGroup. groupId, start and limit are all forwarded, whereas the
        // cache version ignores them.
        return stringService.getGroupTopic(groupId, start, limit)
    }

    fun getGuideSubList(guidelineId: Long, subType: Int, start: Int, limit: Int): Observable<String> {
        // Not the same as ApiService.getGuideSubList, which is reached through getGuidePayInfo;
        // this method calls getGuideRelateCmsList.
        return stringService.getGuideRelateCmsList(guidelineId, subType, start, limit)
    }

    override fun listPage(start: Int, limit: Int): Observable<String> {
        // Remote side of listPage; start and limit select the page on the server.
        return stringService.getLastTopic(start, limit)
    }

    fun getSpeciesGuides(species: String, guideId: String, resource: String, appName: String): Observable<String> {
        return stringService.getGuideRelateBySpecies(species, guideId, resource, appName)
    }

    fun getAiAccessInfo(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.createChatSession(header1, header2, requestBody)
    }

    fun getGuideFiles(id: Long, subType: Int): Observable<String> {
        return stringService.getTranslatorRelate(id, subType)
    }

    fun getTaskList(token: String, task_type: String, app_version: String): Observable<String> {
        // task_type is a String placed between token and app_version.
        return stringService.addDailyTaskScore(token, task_type, app_version)
    }

    fun postParamMap(param: Map<String, Any>): Observable<String> {
        return stringService.getSubscribeTabContent(param)
    }

    fun addShareLog(header: String, param: Map<String, Any>): Observable<String> {
        // One of the few methods whose name matches the ApiService method it calls.
        return stringService.addShareLog(header, param)
    }

    fun getBranchesV3(): Observable<Result2<List<BranchBean>>> {
        // Third branch list, with the same BranchBean mapper and result shape as getBranches.
        return stringService.getInterSpecialBranch().map(BranchBean.mapToList())
    }

    fun getNonceSign(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getGuideToc(header, requestBody)
    }

    fun submitParamMap(param: Map<String, Any>): Observable<String> {
        return stringService.getGuideBranchList(param)
    }

    fun postShareRecord(token: String, share_place: String, guide_id: String, sub_type: String, app_version: String): Observable<String> {
        // Five snake_case strings forwarded in order; guide_id and sub_type are strings here,
        // unlike the numeric ids elsewhere.
        return stringService.addShare(token, share_place, guide_id, sub_type, app_version)
    }

    fun postParamsG(map: Map<String, Any>): Observable<String> {
        return stringService.getGuideCdkHtml(map)
    }

    fun postTaskReceive(token: String, taskId: Int, receiveId: Int, content: String, resource: String, appName: String): Observable<Result<Any>> {
        // Shares its layout with postTaskScore. The only difference is the free-text content here
        // versus a score string there.
        return service.addTranslateCorrection(token, taskId, receiveId, content, resource, appName)
    }

    fun getPlaceInfo(place: String?, needMini: String?, userid: String?, appName: String?, appVersion: String?, addLogFlg: String?): Observable<String> {
        // All six values are nullable and each becomes an empty string when null. For example,
        // getPlaceInfo(null, "1", null, a, v, null) sends "", "1", "", a, v, "".
        return stringService.getPromotionAd(place.orEmpty(), needMini.orEmpty(), userid.orEmpty(), appName.orEmpty(), appVersion.orEmpty(), addLogFlg.orEmpty())
    }

    fun postTaskScore(token: String, taskId: Int, receiveId: Int, score: String, resource: String, appName: String): Observable<Result<Any>> {
        // score is passed as a String, so any number formatting is the caller's job.
        return service.addTranslateScore(token, taskId, receiveId, score, resource, appName)
    }

    fun postStringMap(param: Map<String, String>): Observable<String> {
        return stringService.getAdListV2(param)
    }

    fun addViewHistory(header: String, param: Map<String, Any>): Observable<Result<Any>> {
        // Header first, then the map; the response is a typed Result<Any> from service.
        return service.addViewHistory(header, param)
    }

    fun getQuestion(from: String, appName: String, act: String, id: String): Observable<String> {
        return stringService.getDrugQuestionInfo(from, appName, act, id)
    }

    fun getComplexSearchResult(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getContentEvaluationOptions(header1, header2, requestBody)
    }

    fun queryByToken(token: String, app_version: String): Observable<String> {
        return stringService.getReadVipGuideTaskStatus(token, app_version)
    }

    fun postAiEvaluation(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.submitContentEvaluation(header1, header2, requestBody)
    }

    fun queryByTokenV2(token: String, app_version: String): Observable<String> {
        return stringService.getShareTaskStatus(token, app_version)
    }

    fun postAiLogLookup(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.addCollection(header1, header2, requestBody)
    }

    fun getById(id: String): Observable<String> {
        return stringService.getTextGuideInfo(id)
    }

    fun postChatGroup(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.processChat(header1, header2, requestBody)
    }

    fun getTranslateCorrections(token: String, taskId: Int, receiveId: Int, start: Int, limit: Int): Observable<Results<List<TranslateCorrection>>> {
        // Returns Results, the list-style wrapper, rather than the single-value Result used by
        // getCouponCount. start and limit are forwarded without checks.
        return service.getTranslateCorrectionList(token, taskId, receiveId, start, limit)
    }

    fun getSectionSearchInfo(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.login(header, requestBody)
    }

    fun sendParamMap(param: Map<String, Any>): Observable<String> {
        return stringService.downloadGuideTranslate(param)
    }

    fun getGuideStatusByMode(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int, mode: Int): Observable<String> {
        // sign and timestamp come from the caller; nothing here computes or checks them against
        // the other arguments.
        return stringService.checkGuideDownload(sign, timestamp, user_id, guide_id, guide_type, mode)
    }

    fun getTranslateTaskList(token: String, guideId: Int, status: Int, hasAttachment: Int, start: Int, limit: Int): Observable<Results<List<TranslateTask>>> {
        return service.getTranslateTaskList(token, guideId, status, hasAttachment, start, limit)
    }

    fun getAISummaryV2(header1: String, header2: String, requestBody: RequestBody): Observable<String> {
        return stringService.checkChatGuide(header1, header2, requestBody)
    }

    fun getViewHistory(header: String, param: Map<String, Any>): Observable<Results<List<ViewHistory>>> {
        // Typed list from service. The header and map are forwarded in that order.
        return service.getViewHistoryList(header, param)
    }

    fun getGuideStatus(sign: String, timestamp: String, user_id: Int, guide_id: Long, guide_type: Int): Observable<String> {
        // Same argument layout as getGuideStatusByMode except for mode, which is absent here.
        return stringService.checkGuideOrder(sign, timestamp, user_id, guide_id, guide_type)
    }

    fun uploadParamMap(param: Map<String, Any>): Observable<String> {
        return stringService.checkGuideDiscount(param)
    }

    fun getUserInfo(token: String): Observable<String> {
        return stringService.getUserToken(token)
    }

    fun getTokenStatus(token: String, app_version: String): Observable<String> {
        return stringService.getVipRewardDetail(token, app_version)
    }

    fun getResourceByAppV2(token: String, resource: String, app_name: String, app_version: String): Observable<String> {
        // Same argument layout as getResourceByApp, but it calls doCheckin.
        return stringService.doCheckin(token, resource, app_name, app_version)
    }

    fun getWechatBind(token: String, appVersion: String): Observable<Result<WechatBind>> {
        return service.getWechatBind(token, appVersion)
    }

    fun doSendPdfToWework(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.sendExternalGuideLog(header, requestBody)
    }

    fun getWeekInfo(weekId: Int, token: String): Observable<String> {
        // weekId precedes token. getWeekCategoryList adds categoryId after weekId and start and
        // limit after token.
        return stringService.getWeekCategory(weekId, token)
    }

    fun getGuideInfo(token: String, guideId: Long, subType: Int, appName: String, resource: String): Observable<String> {
        return stringService.downloadCoupon(token, guideId, subType, appName, resource)
    }

    fun getTranslateTasks(year: String, token: String): Observable<Results<List<WeeklyItem>>> {
        // year is a String and the result is a typed Results<List<WeeklyItem>>.
        return service.getWeekDates(year, token)
    }

    fun setSwitchStatus(switchStatus: String, token: String): Observable<String> {
        // switchStatus comes before token here, while getUserStatus reads the status through
        // getAdSwitchStatus with the token alone.
        return stringService.editAdSwitchStatus(switchStatus, token)
    }

    fun getWeekCategoryList(weekId: Int, categoryId: Int, token: String, start: Int, limit: Int): Observable<String> {
        return stringService.getWeekGuidelines(weekId, categoryId, token, start, limit)
    }

    fun getChatRecord(
            header1: String,
            header2: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.addChatShareRecord(header1, header2, requestBody)
    }

    fun queryByMap(map: Map<String, Any>): Observable<String> {
        return stringService.getWholeVipPayType(map)
    }

    fun getAISummary(
            header: String,
            requestBody: RequestBody
    ): Observable<String> {
        return stringService.getDocSummary(header, requestBody)
    }

    fun getSubTypeById(id: Long, subType: Int, token: String): Observable<String> {
        // id and subType come first and token last, the reverse of getGuideInfo, which puts token
        // first.
        return stringService.guideSpeciesSubscribe(id, subType, token)
    }

    fun getGuidelineList(param: Map<String, Any>): Observable<String> {
        // From here to the end, each method has the same name as the ApiService method it calls.
        return stringService.getGuidelineList(param)
    }

    fun checkDevice(token: String): Observable<String> {
        return stringService.checkDevice(token)
    }

    fun submitPoint(token: String, secret: String, time: Long, resource: String, appName: String): Observable<String> {
        // time is a Long and secret is forwarded unchanged with the other strings.
        return stringService.submitPoint(token, secret, time, resource, appName)
    }

    fun saveLoginLog(token: String, userId: String, appName: String, resource: String): Observable<String> {
        return stringService.saveLoginLog(token, userId, appName, resource)
    }

    fun getGuideSpecies(param: Map<String, Any>): Observable<String> {
        return stringService.getGuideSpecies(param)
    }
}
