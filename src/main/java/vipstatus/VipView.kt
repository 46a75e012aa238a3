/*
 * Status display calls used by VipStatusPresenter, each date optional.
 */
package vipstatus

import app.ui2.PageView2

interface VipView : PageView2 {
    fun showExpired2(expireDate: String?)
    fun showValidUntil2(expireDate: String?)
    fun showNotMember2()
}
