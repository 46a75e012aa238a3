package cn.dorvebex.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 通用的 Json 返回值 data_list 是 Model 实例，即每个 JSON 对应的数据对象
 * @param err 错误信息
 */
class Results<T>(
    @SerializedName("result_code") var resultCode: String,
    @SerializedName(value = "err_msg", alternate = ["error_msg"]) var err: String,
    @SerializedName(value = "success", alternate = ["success_msg"]) var success: String,
    var data_list: T
) {
    /**
     * Success depends only on err being null or empty; resultCode and the success text are never
     * checked.
     */
    fun success() = TextUtils.isEmpty(err)
    override fun toString(): String {
        return "Results(resultCode='$resultCode', err='$err', success='$success', data_list=$data_list)"
    }
}
