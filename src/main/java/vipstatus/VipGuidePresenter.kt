/*
 * Declares one operation, loadOrders, that an implementing presenter must provide.
 */
package vipstatus

interface VipGuidePresenter {
    fun loadOrders()
}
