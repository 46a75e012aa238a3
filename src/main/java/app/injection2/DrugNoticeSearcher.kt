/*
 * Contract for starting a paged drug notice search, which DrugNoticePresenter implements.
 */
package app.injection2

interface DrugNoticeSearcher {
    fun search(
        token: String,
        appVersion: String,
        keyword: String,
        page: Int,
        pageSize: Int,
        type: String,
        isSuggest : Int
    )
}
