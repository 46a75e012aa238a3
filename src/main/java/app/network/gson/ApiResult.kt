/*
 * Gson model of a response envelope. The code and message fields each accept several JSON key
 * names, and all three fields stay null when the key is absent.
 */
package app.network.gson

import com.google.gson.annotations.SerializedName

class ApiResult<T> {
    @SerializedName(value = "code", alternate = ["result_code"])
    val code: String? = null

    @SerializedName(value = "message", alternate = ["error_msg", "error", "err_msg"])
    val message: String? = null

    @SerializedName("data")
    val data: T? = null

    override fun toString(): String {
        return "Result(code='$code', message='$message', data=$data)"
    }
}
