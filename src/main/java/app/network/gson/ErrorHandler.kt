/*
 * Consumer form of the error mapping used by ApiObserver, for subscribe calls that take an error
 * callback. It prints the trace, shows a toast chosen by exception type and passes an ApiException
 * to showApiError.
 */
package app.network.gson

import app.util4.ToastUtils
import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import io.reactivex.functions.Consumer

open class ErrorHandler<T : Throwable> : Consumer<T> {

    override fun accept(t: T) {
        t.printStackTrace()
        when (t) {
            is ApiException -> {
                showApiError(t.code, t.errMsg)
                ToastUtils.showShort(t.errMsg)
            }
            is JsonSyntaxException -> ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
            is UnknownHostException -> ToastUtils.showShort("当前网络不可用，请检查网络设置")
            is SocketTimeoutException -> ToastUtils.showShort("请求超时")
        }
    }

    /**
     * Does nothing by default, so subclasses override it to react to API error codes.
     */
    open fun showApiError(code: Int, msg: String) {}
}
