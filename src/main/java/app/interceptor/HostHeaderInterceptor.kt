/*
 * Sends a request to another server when it carries a host-header header. The scheme, host and
 * port parsed from that header replace the ones in the request URL, while the path and query stay
 * the same. The header itself is removed before the request proceeds.
 */
package app.interceptor

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 自定义拦截器，从 Request header 中读取自定义的 host-header
 * 以实现服务器端口切换会请求地址切换
 */
class HostHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A request without headers cannot carry host-header, so it is forwarded as is.
        if (chain.request().headers.size <= 0) {
            return chain.proceed(chain.request())
        }

        val builder = chain.request().newBuilder()
        // 读取自定义的 host-header
        if (chain.request().headers["host-header"] != null) {
            val header = chain.request().headers["host-header"]
            builder.removeHeader("host-header")
            if (header != null) {
                val httpUrl = header.toHttpUrlOrNull()
                val urlBuilder = chain.request().url.newBuilder()
                val url = urlBuilder
                        .host(httpUrl!!.host)
                        .port(httpUrl.port)
                        .scheme(httpUrl.scheme)
                        .build()
                builder.url(url)
            }

        }

        return chain.proceed(builder.build())
    }
}
