/*
 * Carries a numeric API error code and its message as an IOException.
 */
package app.network.gson

import java.io.IOException

class ApiException(val code: Int, val errMsg: String) : IOException(errMsg) {
    companion object
}
