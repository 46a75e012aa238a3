/*
 * Display calls for the orders list: a filled list, or a failure.
 */
package vipstatus

import app.ui2.PageView2
import cn.dorvebex.vip.bean.VipGuideOrdersDynamicsBean

interface GuideOrdersView : PageView2 {
    fun showOrders(list: List<VipGuideOrdersDynamicsBean>)
    fun showLoadFailed()
}
