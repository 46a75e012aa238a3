/*
 * Gson reads _id into id; each entry pairs a type string with a Double score.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class RrfDetail(
    @SerializedName("type") val type: String,
    @SerializedName("_id") val id: Int,
    @SerializedName("score") val score: Double
)
