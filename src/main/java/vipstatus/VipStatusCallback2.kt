/*
 * Same signature as VipStatusCallback; VipExpirePresenter implements this one.
 */
package vipstatus

interface VipStatusCallback2 {
    fun checkVipStatus(userId: String, time: Long)
}
