/*
 * Contract for running a knowledge search with paging and request options.
 */
package knowledge.search

interface KnowledgeSearchPresenter {
    fun search(token: String, appVersion: String, keyword: String,
               page: Int, pageSize: Int, type: String, isSuggest: Int)
}
