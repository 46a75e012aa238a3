/*
 * Gson-mapped response envelope holding an error message, an error code and a typed payload.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

data class KnowledgeResult<T>(
    @SerializedName("err_msg")
    val errMsg: String,
    @SerializedName("err_code")
    val errCode: Int,
    @SerializedName("data")
    val data: T
)
