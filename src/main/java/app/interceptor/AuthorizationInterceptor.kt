/*
 * Signs requests in an OkHttp chain. A request that already has an Authorization header passes
 * through. For POST form bodies and GET query strings, the parameters are collected into a map and
 * signed by SignUtil, and the result is added as the Authorization header. All other requests
 * proceed unsigned.
 */
package app.interceptor

import android.text.TextUtils
import app.pay.SignUtil
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthorizationInterceptor(private val util: SignUtil) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req: Request = chain.request()
        val out: String? = req.header("Authorization")

        // TextUtils.isEmpty treats a missing header and an empty value alike, so only a non-empty
        // header skips signing.
        if (!TextUtils.isEmpty(out)) {
            return chain.proceed(req)
        }

        when {
            req.method.equals("POST", ignoreCase = true) -> {
                // post 请求
                val textMap = hashMapOf<String, Any>()
                // A POST whose body is not a FormBody, or that has no body, leaves this when and
                // proceeds unsigned at the end.
                when (val body = req.body) {
                    is FormBody -> {
                        for (i in 0 until body.size) {
                            textMap[body.name(i)] = body.value(i)
                        }

                        val auth = util.sign(textMap)
                        return chain.proceed(req.newBuilder().addHeader("Authorization", auth).build())
                    }
                }
            }

            req.method.equals("GET", ignoreCase = true) -> {
                // get 请求
                val textMap = mutableMapOf<String, Any?>()
                val url = req.url
                // queryParameter gives only the first value of a repeated name, and null for a
                // name without a value.
                for (q in url.queryParameterNames) {
                    textMap[q] = url.queryParameter(q)
                }

                val auth = util.sign(textMap)
                return chain.proceed(req.newBuilder().addHeader("Authorization", auth).build())
            }
        }

        return chain.proceed(req)
    }
}
