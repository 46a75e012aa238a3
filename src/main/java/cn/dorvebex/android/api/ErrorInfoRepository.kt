package cn.dorvebex.android.api

import ni.i_2

/**
 * Repository for error logging API
 */
class ErrorInfoRepository(private val service: ErrorInfoApi) {
    
    fun addErrorInfo(data: String): i_2<String> {
        return service.addErrorInfo(data)
    }
}
