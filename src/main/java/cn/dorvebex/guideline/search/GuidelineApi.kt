package cn.dorvebex.guideline.search

interface GuidelineApi {
    fun getAppVersion(): String?
    fun getPlatform(): Int

    /**
     * Name may be null; the filter keys are set in param, which is returned.
     */
    fun request(name: String?, param: MutableMap<String, Any?>): MutableMap<String, Any?>

    fun searchGuidelines(
        token: String, key: String, appVersion: String,
        param: MutableMap<String, Any?>, page: Int, isSuggest: Int
    )

    fun getSearchItems(flag: Int): List<SearchPresenterImpl.FilterOption>
}
