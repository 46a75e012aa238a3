/*
 * Trial display calls; the showMessage used by GiftTrialPresenter is inherited from PageView2.
 */
package vipstatus

import app.ui2.PageView2

interface GiftTrialView : PageView2 {
    fun showTrialCard(total: Int, url: String?)
    fun showTrialExpired(expireDate: String?)
    fun showTrialActivated(expireDate: String?)
    fun showNotEligible()
    fun showTrialError()
}
