/*
 * Forwards error report strings to ErrorInfoApi.addErrorInfo and returns its Observable unchanged,
 * so the request goes out only when a caller subscribes.
 */
package cn.dorvebex.android.api

import io.reactivex.Observable

/**
 * Repository for error logging API
 */
class ErrorInfoRepository(private val service: ErrorInfoApi) {
    
    fun addErrorInfo(data: String): Observable<String> {
        return service.addErrorInfo(data)
    }
}
