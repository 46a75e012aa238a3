/*
 * Callbacks the search presenter drives: first page, appended pages, progress, empty and message
 * states.
 */
package app.inject4

import cn.dorvebex.guideline.model.ClassicalSearchBean

interface SearchView {
    fun hideProgress()
    fun showEmpty()
    fun showMessage(msg: String)

    fun showResults(research: List<ClassicalSearchBean>)
    fun appendResults(research: List<ClassicalSearchBean>)
    fun showNoMoreData()
}
