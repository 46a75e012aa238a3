/*
 * Holds the `has_podcast` flag read by Gson, and a missing key leaves false.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class GuidePodcastHasStatusBean(
    @SerializedName("has_podcast") val hasPodcast: Boolean = false,
)
