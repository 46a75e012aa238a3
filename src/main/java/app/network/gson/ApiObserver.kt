/*
 * Adapts an RxJava Observer into simpler hooks: subscribing calls onStart, each item calls
 * onSuccess and completion calls onEnd. Errors print their stack trace and then show a toast
 * chosen by exception type, and only ApiException also reaches onApiError.
 */
package app.network.gson

import app.util4.ToastUtils
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class ApiObserver<T : Any> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        onStart()
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // Any other Throwable type matches no branch, so it only gets the printed stack trace.
        when (e) {
            is ApiException -> {
                onApiError(e.code, e.errMsg)
                ToastUtils.showShort(e.errMsg)
            }
            is JsonSyntaxException -> ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
            is UnknownHostException -> ToastUtils.showShort("当前网络不可用，请检查网络设置")
            is SocketTimeoutException -> ToastUtils.showShort("请求超时")
        }
    }

    override fun onComplete() = onEnd()

    open fun onStart() {}
    abstract fun onSuccess(t: T)
    open fun onApiError(code: Int, err: String) {}
    open fun onEnd() {}

}
