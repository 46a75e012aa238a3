/*
 * Status display calls used by VipExpirePresenter, each taking an optional date.
 */
package vipstatus

import app.ui2.PageView2

interface VipExpireView : PageView2 {
    fun showExpired(expireDate: String?)
    fun showValidUntil(expireDate: String?)
    fun showNotMember()
}
