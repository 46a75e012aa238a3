/*
 * String API observer that logs the response when the call succeeds and logs the exception when it
 * fails.
 */
package cn.dorvebex.guideline.home

import app.network.gson.ApiObserver
import app.util4.LogUtil

class TrackingStoreCallback : ApiObserver<String>() {
    override fun onSuccess(s: String) {
        LogUtil.logInfo("AI搜索", "--> HomeFragment trackingStore onSuccess - s = $s")
    }

    override fun onError(e: Throwable) {
        LogUtil.logDebug("AI搜索", "--> HomeFragment trackingStore onError - e = $e")
    }
}
