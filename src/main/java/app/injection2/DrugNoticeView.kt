/*
 * Callbacks a presenter uses to show drug notice results, the end of paging, messages and the
 * empty state.
 */
package app.injection2

import cn.dorvebex.guideline.model.DrugNoticeSearchBean

interface DrugNoticeView {
    fun hideProgress()
    fun showEmpty()
    fun showMessage(msg: String)

    fun showNoMore()

    fun appendDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>)

    fun showDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>)
}
