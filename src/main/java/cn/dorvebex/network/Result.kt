package cn.dorvebex.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 通用的 Json 返回值 data 是 Model 实例，即 JSON 中 data 字段对应的数据对象
 * @param err 错误信息
 */
class Result<T>(
    @SerializedName("result_code") var resultCode: String,
    @SerializedName(value = "err_msg", alternate = ["error_msg"]) var err: String,
    @SerializedName(value = "success", alternate = ["success_msg"]) var success: String,
    var data: T
) {
    /**
     * Success depends only on err being null or empty, as for Results.
     */
    fun success() = TextUtils.isEmpty(err)
    override fun toString(): String {
        return "Result(resultCode='$resultCode', err='$err', success='$success', data=$data)"
    }
}
