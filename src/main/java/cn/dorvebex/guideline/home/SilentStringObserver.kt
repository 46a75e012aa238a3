/*
 * API observer for string responses that discards both results and errors.
 */
package cn.dorvebex.guideline.home

import app.network.gson.ApiObserver

/**
 * 静默观察者 Observer
 */
class SilentStringObserver : ApiObserver<String>() {
    override fun onSuccess(t: String) {}
    override fun onError(e: Throwable) {}
}
