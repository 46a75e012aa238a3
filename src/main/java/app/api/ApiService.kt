/*
 * Declares a single GET of the case list. The caller supplies the sign, nonce and timestamp
 * headers along with the query map, and the reply is delivered as a raw string.
 */
package app.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * 病例库: the case service, signed over timestamp, nonce and channel.
 */
interface ApiService {
    @Headers("host-header:https://medcase.example/", "channel:app")
    @GET("api/case/list")
    fun getMedCases(
        @Header("sign") sign: String,
        @Header("nonce") nonce: String,
        @Header("timestamp") timestamp: String,
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Observable<String>
}
