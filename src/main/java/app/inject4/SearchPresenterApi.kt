/*
 * Single entry point a search screen calls to run one paged search.
 */
package app.inject4

interface SearchPresenterApi {
    fun search(token: String, appVersion: String, keyword: String, page: Int, pageSize: Int, type: String, isSuggest: Int)
}
