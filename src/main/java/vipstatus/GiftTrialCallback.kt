/*
 * Two request entry points: one takes a user id and time, one a channel.
 */
package vipstatus

interface GiftTrialCallback {
    fun checkGiftTrial(userId: String, time: Long)
    fun checkTrialHtml(channel: String)
}
