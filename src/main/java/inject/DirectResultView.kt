/*
 * Declares the result screen's display calls, two of which take lists of
 * SearchResultAdapter.TypedItem.
 */
package inject

import app.adapter4.SearchResultAdapter

interface DirectResultView {
    fun hideProgress()
    fun showEmpty()
    fun showMessage(msg: String)

    fun showSearchResults(results: List<SearchResultAdapter.TypedItem>)
    fun showMoreResults(results: List<SearchResultAdapter.TypedItem>)
    fun showEmpty3()
}
