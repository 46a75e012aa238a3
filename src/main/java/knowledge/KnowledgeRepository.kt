/*
 * Gives the knowledge-base screens one place to make their requests. Each method passes its
 * arguments unchanged to one of the two ApiService instances and returns that Observable. The
 * exceptions are addCollect and cancelCollect, which map the reply into a Result2. Catalog,
 * favourites, search and hot entries come back as typed KnowledgeResult values. Author, detail,
 * rating and correction come back as plain strings for the caller to parse. No state is kept
 * between calls.
 */
package knowledge

import app.api2.ApiService
import app.result.Result2
import cn.dorvebex.guideline.knowledge_base.bean.Catalog
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeCollect
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeHotEntry
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeResult
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import io.reactivex.Observable

/**
 * 知识库数据：目录、收藏、检索、热门词条、编者、详情、评价与纠错。
 * api answers JSON through the Gson Retrofit; stringApi answers text through the scalars one.
 */
class KnowledgeRepository(private val api: ApiService, private val stringApi: ApiService) {

    fun getCatalog(wikiId: Int): Observable<KnowledgeResult<List<Catalog>>> = api.getCatalog(wikiId)

    fun getCollect(userId: String, appName: String, page: Int, pageSize: Int): Observable<KnowledgeResult<List<KnowledgeCollect>>> =
        api.getCollect(userId, appName, page, pageSize)

    fun addCollect(userId: String, wikiId: Int, appName: String): Observable<Result2<Unit>> =
        api.addCollect(userId, wikiId, appName).map(::toUnitResult)

    fun cancelCollect(userId: String, wikiId: Int, appName: String): Observable<Result2<Unit>> =
        api.cancelCollect(userId, wikiId, appName).map(::toUnitResult)

    fun searchKnowledge(keyword: String): Observable<KnowledgeResult<List<SearchKnowledge>>> = api.searchKnowledge(keyword)

    fun getHotEntries(branchId: Int): Observable<KnowledgeResult<List<KnowledgeHotEntry>>> = api.getHotEntries(branchId)

    fun getAuthor(userId: String, wikiId: Int, detailId: Int, name: String): Observable<String> =
        stringApi.getAuthor(userId, wikiId, detailId, name)

    fun getWikiDetail(userId: String, wikiId: Int, detailId: Int, detailName: String): Observable<String> =
        stringApi.getWikiDetail(userId, wikiId, detailId, detailName)

    fun evaluateDetail(wikiId: Int, detailId: Int, userId: String, rate: String, appName: String, appVersion: String): Observable<String> =
        stringApi.evaluateDetail(wikiId, detailId, userId, rate, appName, appVersion)

    fun submitCorrection(wikiId: Int, detailId: Int, userId: String, content: String, appName: String, model: String, appVersion: String): Observable<String> =
        stringApi.submitCorrection(wikiId, detailId, userId, content, appName, model, appVersion)

    /**
     * Only errCode 0 counts as success, and any payload in the reply is dropped. For example,
     * errCode 1 with message m becomes Result2.Error(m).
     */
    private fun toUnitResult(result: KnowledgeResult<Any?>): Result2<Unit> =
        if (result.errCode == 0) Result2.Success(Unit) else Result2.Error(result.errMsg)
}
