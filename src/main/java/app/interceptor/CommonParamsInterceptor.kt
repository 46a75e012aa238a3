/*
 * Adds the resource, app_name and token parameters to requests whose full URL contains a fixed API
 * path. GET requests get them in the query string, and form-encoded POST requests get them in the
 * form body. A parameter the request already has is kept as is. Other methods and non-form POST
 * bodies pass through unchanged.
 */
package app.interceptor

import cn.dorvebex.guideline.AppApplication
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 自定义拦截器
 *
 * 添加请求参数：resource=app, token=xx, app_name=guide_android
 */
class CommonParamsInterceptor : Interceptor {
    private fun addParamsToFormBody(body: FormBody, req: Request): Request {
        // The names are compared in encoded form, and encoding leaves the three checked names
        // unchanged.
        val namesAdded = (0 until body.size).map { body.encodedName(it) }.toSet()

        // The common fields go in first, so a body holding only token=x is rebuilt as
        // resource=app, app_name=guide_android, token=x.
        val newBuilder = FormBody.Builder()
        // resource
        if (!namesAdded.contains("resource")) {
            newBuilder.add("resource", "app")
        }
        // app_name
        if (!namesAdded.contains("app_name")) {
            newBuilder.add("app_name", "guide_android")
        }
        // token
        if (!namesAdded.contains("token")) {
            newBuilder.add("token", AppApplication.getCurrentUserToken())
        }

        // Decoded names and values are added back, and the builder encodes them again.
        for (i in 0 until body.size) {
            newBuilder.add(body.name(i), body.value(i))
        }

        // post() swaps in the new body and keeps the original headers.
        return req.newBuilder().post(newBuilder.build()).build()
    }

    private fun addParamsToUrl(url: HttpUrl, req: Request): Request {
        val newUrlBuilder = url.newBuilder()

        // queryParameter is also null for a name present without a value, so a bare ?token still
        // gets a second token appended.
        if (url.queryParameter("resource") == null) {
            newUrlBuilder.addQueryParameter("resource", "app")
        }
        if (url.queryParameter("app_name") == null) {
            newUrlBuilder.addQueryParameter("app_name", "guide_android")
        }
        if (url.queryParameter("token") == null) {
            newUrlBuilder.addQueryParameter("token", AppApplication.getCurrentUserToken())
        }

        return req.newBuilder().url(newUrlBuilder.build()).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val origReq = chain.request()
        val url = origReq.url
        val urlStr = url.toUrl().toString()

        // This is a substring test on the whole URL text, so any URL containing the path
        // qualifies.
        if (urlStr.contains("api.guideapp.example/guideline")) {
            when (origReq.method) {
                "GET" -> return chain.proceed(addParamsToUrl(origReq.url, origReq))
                "POST" -> {
                    val body = origReq.body
                    if (body is FormBody) {
                        return chain.proceed(addParamsToFormBody(body, origReq))
                    }
                    return chain.proceed(origReq)
                }
                else -> return chain.proceed(origReq)
            }
        }
        return chain.proceed(origReq)
    }
}
