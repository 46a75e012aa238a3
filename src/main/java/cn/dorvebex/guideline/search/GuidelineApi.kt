package cn.dorvebex.guideline.search

interface GuidelineApi {
    val appVersion: String?
    val platform: Int

    /**
     * Name, param and the returned map may each be null.
     */
    fun request(name: String?, param: Map<String, Any>?): Map<String, Any>?

    fun searchGuidelines(
        token: String?, key: String?, appVersion: String?,
        param: Map<String, Any>?, page: Int, isSuggest: Int
    )

    fun searchItems(flag: Int): List<SearchPresenterImpl.FilterOption>?
}
