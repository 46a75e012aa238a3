package app.injection2

import app.ui2.PageView2
import cn.dorvebex.guideline.model.DrugNoticeSearchBean

interface DrugNoticeView : PageView2 {
    /**
     * Called when a page after the first returns no items.
     */
    fun showNoMore()

    fun appendDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>)

    fun showDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>)
}
