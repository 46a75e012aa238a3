package app.network.gson

import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor that reports a server-side timeout (HTTP 408 Request Timeout or 504 Gateway
 * Timeout) as a SocketTimeoutException, so it reaches the observers the same way as a timeout of
 * the connection itself (ApiObserver then shows "请求超时").
 */
class TimeoutHelper : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 408 || response.code == 504) {
            response.close()
            throw SocketTimeoutException("HTTP ${response.code} for ${chain.request().url}")
        }
        return response
    }
}
