/*
 * Maps a podcast detail JSON response through Gson. `detail` holds the current item with its text,
 * audio and per-word timings, and `prev` and `next` point to the neighbouring items. Every field
 * is mutable and most are nullable, so absent keys leave nulls or defaults.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class GuidePodcastDetailBean(
    @SerializedName("detail") var detail: Detail? = null,
    @SerializedName("prev") var prev: Nav? = null,
    @SerializedName("next") var next: Nav? = null,
) {
    /**
     * Gson accepts `guide_id` or `guideId`, and a missing id stays 0.
     */
    data class Nav(
        @SerializedName(value = "guide_id", alternate = ["guideId"]) var guideId: Long = 0,
        @SerializedName(value = "sub_type", alternate = ["subType"]) var subType: Int? = null,
    )

    /**
     * `guideId` and `subType` have no defaults, so Gson builds `Detail` without a no-arg
     * constructor and skips Kotlin default values.
     */
    data class Detail(
        @SerializedName("guide_id") var guideId: Long,
        @SerializedName("sub_type") var subType: Int,
        @SerializedName("guide_name") var guideName: String? = null,
        @SerializedName("txt") var txt: Txt? = null,
        @SerializedName("audio") var audio: Audio? = null,
        @SerializedName("words") var words: List<Word>? = null,
        @SerializedName(value = "last_position", alternate = ["lastPosition"]) var lastPosition: String? = null,
    )

    data class Txt(
        @SerializedName("id") var id: Long = 0,
        @SerializedName("summary") var summary: String? = null,
        @SerializedName("duration") var duration: Double? = null,
    )

    data class Audio(
        @SerializedName("id") var id: Long = 0,
        @SerializedName(value = "audio_url", alternate = ["audioUrl"]) var audioUrl: String? = null,
        @SerializedName("duration") var duration: Double? = null,
    )

    data class Word(
        @SerializedName("word") var word: String? = null,
        @SerializedName("start") var start: Double? = null,
        @SerializedName("end") var end: Double? = null,
    )
}
