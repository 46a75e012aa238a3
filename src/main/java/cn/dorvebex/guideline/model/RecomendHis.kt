/*
 * Holds one recommended-guideline visit; the secondary constructor fills it and saves the id and
 * subtype to LocalDataStore at once.
 */
package cn.dorvebex.guideline.model

import app.storage.LocalDataStore

/**
 * 推荐指南的访问记录：指南 id 与其子类型
 */
class RecomendHis() {
    var itemId: Long = 0
    var itemType: String = ""
    var userid: String = ""

    /**
     * 记下一次访问，并写入本地库
     */
    constructor(dao: LocalDataStore, guidelineId: Long, subType: Int, guidelineSubId: Long) : this() {
        itemId = guidelineId
        itemType = subType.toString()
        dao.saveRecomendHistory(itemId, itemType)
    }
}
