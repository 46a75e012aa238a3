/*
 * Screen callbacks for paged search results: replace, append, end of results, progress, empty
 * state and messages.
 */
package app.privitro

import cn.dorvebex.guideline.model.GuidePriviTroSearchBean

interface PriviTroSearchView {
    fun hideProgress()
    fun showEmpty()
    fun showMessage(msg: String)

    fun showResults(data: List<GuidePriviTroSearchBean>)

    fun appendResults(data: List<GuidePriviTroSearchBean>)

    fun showNoMoreResults()
}
