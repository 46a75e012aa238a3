/*
 * Single entry point taking a user id and a time; VipStatusPresenter implements it.
 */
package vipstatus

interface VipStatusCallback {
    fun checkVipStatus(userId: String, time: Long)
}
