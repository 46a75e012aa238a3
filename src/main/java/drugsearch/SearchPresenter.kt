package drugsearch

/**
 * 检索FDA 药品：page 从 1 开始，第 1 页替换列表，之后的页追加。
 */
interface SearchPresenter {
    fun search(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int)
}
