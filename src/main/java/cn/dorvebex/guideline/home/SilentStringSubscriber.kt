/*
 * Another string API observer that ignores every success and error.
 */
package cn.dorvebex.guideline.home

class SilentStringSubscriber : app.network.gson.ApiObserver<String>() {
    override fun onSuccess(t: String) {}

    override fun onError(e: Throwable) {}
}
