package app.fennenor

import app.result.Result2
import cn.dorvebex.android.api.DrugApi
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.drug.bean.DrugCategory
import cn.dorvebex.drug.bean.DrugNews
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import io.reactivex.Observable

/**
 * Every call returns the raw response through FenneNorParser.decryptor() before any list parser
 * runs, because the parsers read plain JSON text. getCategoryTree swaps parsers on treeCode: the
 * empty string returns a flat "items" array, and any other code returns an "items" object holding
 * "childNodes".
 */
class FenneNorApi(private val service: DrugApi) {

    /**
     * Unlike the other calls, this result is passed through without decryption or parsing.
     */
    fun fetchWithHeader(header: String, param: Map<String, Any>): Observable<String> = service.addFeedback(header, param)

    /**
     * 查询某父类别下的所有子节点类别
     */
    fun getCategories(treeCode: String): Observable<Result2<List<DrugCategory>>> = service
            .listDrugCategories("guide_android", treeCode)
            .map(FenneNorParser.decryptor())
            .map(FenneNorParser.categoriesParser())

    /**
     * 查询某子类下的药品分页列表
     * @param treeCode 子类编号
     */
    fun getDrugsInCategory(treeCode: String, page: Int, num: Int): Observable<Result2<List<Drug>>> = service
            .listLatestDrugCategories("guide_android", treeCode, page, num)
            .map(FenneNorParser.decryptor())
            .map(FenneNorParser.drugsParser())

    /**
     * 查询某药品的最近动态信息
     * @param preparationId 药品ID
     */
    fun getDrugNews(preparationId: String, start: Int): Observable<Result2<List<DrugNews>>> = service
            .listDrugWarnings(preparationId, start, 20, "guide_android")
            .compose(ResultTransformers.schedulerTransformer())
            .map(FenneNorParser.decryptor())
            .map(FenneNorParser.newsParser())

    /**
     * 查询某父类别下的所有子节点类别,treeCode==""代表查询顶级类别
     */
    fun getCategoryTree(treeCode: String, clientVersion: String): Observable<Result2<List<DrugCategory>>> = service
            .listNoticeCategories("guide_android", treeCode, "1", clientVersion)
            .map(FenneNorParser.decryptor())
            .map(if (treeCode == "") FenneNorParser.categoriesParser() else FenneNorParser.categoryTreeParser())

    /**
     * 查询某子类下的说明书分页列表
     * @param treeCode 子类编号
     */
    fun getDrugNotices(treeCode: String, clientVersion: String): Observable<Result2<List<DrugNoticeSearchBean>>> = service
            .listLatestNotices("guide_android", treeCode, "1", clientVersion)
            .map(FenneNorParser.decryptor())
            .map(FenneNorParser.noticesParser())

    /**
     * 通过指南或者共识获取相关药品列表
     */
    fun getDrugsByGuide(guideId: Long, subType: Int): Observable<Result2<List<Drug>>> = service
            .getGuideDrugs(guideId, subType, "guide_android", 1, 20)
            .compose(ResultTransformers.schedulerTransformer())
            .map(FenneNorParser.decryptor())
            .map(FenneNorParser.genericDrugsParser())

    /**
     * 药品内文详情查询
     */
    fun getContent(id: String, translate: Boolean): Observable<String> = service
            .fetchDrugDetail("guide_android", translate, false, true, id)
            .map(FenneNorParser.decryptor())
}
