/*
 * Holds the position read by Gson, and a missing key leaves 0f.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class GuidePodcastGetPositionBean(
    @SerializedName("position") val position: Float = 0f,
)
