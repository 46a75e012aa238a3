/*
 * Gson model for a zone record pairing a numeric id with its name.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class ZoneBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
