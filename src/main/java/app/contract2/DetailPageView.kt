/*
 * Screen contract for a detail page covering progress and loading, title, collect state, HTML
 * body, section titles and empty state.
 */
package app.contract2

import app.ui2.PageView2

interface DetailPageView : PageView2 {
    fun showProgress2()
    fun hideProgress2()
    fun setLoadingVisible(isShow: Boolean)
    fun clearContent()
    fun setTitle(title: String?)
    fun showEmptyState()
    fun setCollectStatus(collected: Boolean)

    fun showHtmlContent(htmlContent: String?)

    fun showTitles(titles: MutableList<String>)
}
