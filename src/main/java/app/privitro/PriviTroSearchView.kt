package app.privitro

import app.ui2.PageView2
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean

interface PriviTroSearchView : PageView2 {
    fun showResults(data: List<GuidePriviTroSearchBean>)

    fun appendResults(data: List<GuidePriviTroSearchBean>)

    /**
     * Called when a page after the first comes back empty.
     */
    fun showNoMoreResults()
}
