/*
 * Search actions a presenter exposes: a paged clinic query, twenty results per page by default,
 * and a clinic path fetch.
 */
package cn.dorvebex.guideline.search.privitro

interface PriviTroPresenter {
    fun getClinics(keyword: String, time: String, sort: String, page: Int, pageNum: Int = 20)

    fun fetchClinicPaths(
        token: String,
        appVersion: String,
        keyword: String,
        page: Int,
        pageSize: Int,
        type: String,
        isSuggest: Int,
    )
}
