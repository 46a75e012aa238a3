package cn.dorvebex.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 通用的 Json 返回值 data_list 是 Model 实例，即每个 JSON 对应的数据对象
 * @param err 错误信息
 */
class Results2<T>(
    @SerializedName("result_code") var resultCode: String,
    @SerializedName("err_msg") var err: String,
    @SerializedName("success_msg") var success: String,
    var data_list: T
) {
    /**
     * Only err_msg and success_msg are mapped here. Success means err is null or empty.
     */
    fun success() = TextUtils.isEmpty(err)
}
