package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * GET of a full address with query parameters; the response text as is.
 */
interface UrlApi {
    @GET
    fun fetchUrl(@Url url: String, @QueryMap query: Map<String, String>): Observable<String>
}
