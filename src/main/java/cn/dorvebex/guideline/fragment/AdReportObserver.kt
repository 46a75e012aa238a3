/*
 * Observer for ad-click report requests that does nothing with a successful result.
 */
package cn.dorvebex.guideline.fragment

import app.network.gson.ApiObserver

class AdReportObserver : ApiObserver<String>() {
    override fun onSuccess(t: String) {
    }

}
