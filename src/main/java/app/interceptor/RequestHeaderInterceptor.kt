package app.interceptor

import app.network.gson.YmtInfoUtils
import app.util2.HttpUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Http request header 通用拦截器
 * <p>
 * 添加 app 的 User-Agent 和 cookies 到 http request
 */
class RequestHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // 添加 User-Agent 到 header
        val userAgent = HttpUtil.getUserAgent()
        // header() replaces any value already set, so callers' User-Agent and Cookie are always
        // overwritten here.
        builder.header("User-Agent", userAgent)
        // 添加 cookie 到 header
        val cookie = YmtInfoUtils.buildYmtInfo()
        builder.header("Cookie", cookie)
        return chain.proceed(builder.build())
    }
}
