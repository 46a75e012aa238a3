/*
 * Describes a paged case-list response for Gson to fill. An envelope with a code and a message
 * wraps a Data page, whose CaseItem entries hold nested doctors, images and an optional video.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class MedCaseBean(
    val code: Int,
    val msg: String,
    val data: Data
) {
    /**
     * Paging fields are copied straight from the response, and nothing here checks that the list
     * size agrees with total.
     */
    data class Data(
        val list: List<CaseItem>,
        val total: Int,
        val page: Int,
        val more: Boolean
    ) {
        /**
         * SerializedName maps the server's snake_case keys onto these properties. caseVideo is the
         * only nullable field, so a case that has no video can still be read.
         */
        data class CaseItem(
            val id: Int,
            @SerializedName("content_title") val contentTitle: String,
            @SerializedName("content_publish_time") val contentPublishTime: String,
            @SerializedName("case_type") val caseType: Int,
            @SerializedName("doctor_list") val doctorList: List<Doctor>,
            @SerializedName("img_list") val imgList: List<ImageItem>,
            val diseases: List<String>,
            @SerializedName("level_label") val levelLabel: List<String>,
            @SerializedName("case_video") val caseVideo: VideoItem?
        ) {
            data class Doctor(
                val name: String,
                val image: String,
                val company: String
            )

            data class ImageItem(
                @SerializedName("image_path") val imagePath: String
            )

            data class VideoItem(
                val id: Int,
                @SerializedName("case_id") val caseId: Int,
                @SerializedName("video_vid") val videoVid: String,
                @SerializedName("video_image") val videoImage: String,
                @SerializedName("video_url") val videoUrl: String,
                @SerializedName("video_duration") val videoDuration: String
            )
        }
    }
}
