/*
 * Screen callbacks that ResearchPresenterImpl drives to replace, append, end loading, hide or
 * report.
 */
package presenter

import cn.dorvebex.guideline.model.ResearchSearchBean

interface ResearchView {
    fun showResults(list: List<ResearchSearchBean>)
    fun appendResults(list: List<ResearchSearchBean>)
    fun onNoMoreData()
    fun finishLoading()
    fun hideResults()
    fun showMessage(msg: String)
}
