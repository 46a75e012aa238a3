package app.inject4

import app.ui2.PageView2
import cn.dorvebex.guideline.model.ClassicalSearchBean

/**
 * showResults replaces the list, appendResults adds a page, and showNoMoreData marks the end.
 */
interface SearchView : PageView2 {
    fun showResults(research: MutableList<ClassicalSearchBean?>?)
    fun appendResults(research: MutableList<ClassicalSearchBean?>?)
    fun showNoMoreData()
}
