/*
 * Retrofit declaration of one form-encoded POST that sends an error report as its single data
 * field, with a host-header naming the reports host.
 */
package cn.dorvebex.android.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Error logging API interface
 */
interface ErrorInfoApi {
    
    @FormUrlEncoded
    @POST("api/mobile/addErrorInfo.do")
    @Headers("host-header:http://reports.example/")
    fun addErrorInfo(@Field("data") data: String): Observable<String>
}
