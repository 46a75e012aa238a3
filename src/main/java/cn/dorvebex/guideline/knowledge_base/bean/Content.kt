/*
 * Gson model of one content entry; the iscommon and risk_degree JSON keys are both read as
 * strings.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

data class Content(
    val name : String,
    val desc : String,
    @SerializedName("iscommon")
    val isCommon : String,
    @SerializedName("risk_degree")
    val riskDegree : String
)
