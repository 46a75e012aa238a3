/*
 * Gives Java and Kotlin callers one set of analytics event ids and forwards tracking to
 * AnalyticsEvents. Some ids are taken from AnalyticsEvents when the object initialises, others are
 * literal strings sent unchanged.
 */
package cn.dorvebex.guideline.common.analytics

import app.analytics.AnalyticsEvents

/**
 * 埋点事件：上报交给 AnalyticsEvents，事件 id 与 AnalyticsEvents 中同义的事件一致
 */
object EventTracker {
    @JvmField val CATEGORY_HOME: String = AnalyticsEvents.homeScanClick
    @JvmField val CATEGORY_SEARCH: String = AnalyticsEvents.homeSearchClick
    @JvmField val CLICK_EVENT: String = AnalyticsEvents.homeSearchClick
    @JvmField val LOGOUT_CLICK: String = AnalyticsEvents.loginLogoutClick
    @JvmField val SETTING_CLICK: String = AnalyticsEvents.accountSetClick
    @JvmField val FAVORITE_CLICK: String = AnalyticsEvents.accountHomeCollectClick
    @JvmField val LOCAL_GUIDELINE_SEARCH: String = AnalyticsEvents.recentLocalSearchClick
    @JvmField val LOCAL_GUIDELINE_DELETE: String = AnalyticsEvents.recentLocalDeleteClick
    @JvmField val LOCAL_FILE_OPEN: String = AnalyticsEvents.recentLocalOpenClick
    const val VIP_CLICK = "account_vip_click"
    const val AVATAR_CLICK = "account_avatar_click"
    const val LOGIN_CLICK = "account_login_click"
    const val HOME_RECOMMEND = "home_recommend"
    const val HOME_RANKING = "home_ranking"
    const val HOME_PROGRESS = "home_progress"
    const val HOME_NEWS = "home_news"
    const val HOME_CIRCLE = "home_circle"
    const val payConfirmEvent = "pay_confirm_click"
    const val orderConfirmEvent = "order_confirm_click"

    /**
     * The overloads differ only in whether a parameter map goes along with the event.
     */
    @JvmStatic
    fun track(eventId: String, label: String) = AnalyticsEvents.trackEvent(eventId, label)

    @JvmStatic
    fun track(eventId: String, label: String, params: Map<String, Any>) =
        AnalyticsEvents.trackEventWithParams(eventId, label, params)

    /**
     * Behaves exactly like the two-argument track.
     */
    @JvmStatic
    fun sendEvent(eventId: String, label: String) = track(eventId, label)
}
