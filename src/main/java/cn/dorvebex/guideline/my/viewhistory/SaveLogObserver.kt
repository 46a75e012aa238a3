/*
 * Observer that accepts any API result and discards it on success.
 */
package cn.dorvebex.guideline.my.viewhistory

import app.network.gson.ApiObserver

class SaveLogObserver : ApiObserver<Any>() {
    override fun onSuccess(result: Any) {
    }
}
