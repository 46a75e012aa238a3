package inject

import app.adapter4.SearchResultAdapter
import app.ui2.PageView2

/**
 * Results arrive as adapter TypedItem lists; showEmpty3 receives no data.
 */
interface DirectResultView : PageView2 {
    fun showSearchResults(results: List<SearchResultAdapter.TypedItem>)
    fun showMoreResults(results: List<SearchResultAdapter.TypedItem>)
    fun showEmpty3()
}
