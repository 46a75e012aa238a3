/*
 * Receives the search presenter's results, paging signals, end of loading and error messages.
 */
package app.inject2

import cn.dorvebex.guideline.model.UnscrambleSearchBean

interface SearchView {
    fun showResults(list: List<UnscrambleSearchBean>)
    fun showMoreResults(list: List<UnscrambleSearchBean>)
    fun showNoMore()
    fun onLoadFinished()
    fun showEmptyView()
    fun showError(msg: String)
}
