/*
 * Holds one record parsed from JSON by Gson, with each @SerializedName binding a snake_case key to
 * a camelCase property; the class has no logic of its own.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

/**
 * Only author is declared nullable; chunkPosition is List<Any>, so Gson's default untyped mapping
 * fills it (JSON numbers become Double), and rrfDetail nests RrfDetail records.
 */
data class AIChatRelationReferChunk(
    @SerializedName("chunk_id")
    val chunkId: Int,
    @SerializedName("chunk_origin_id")
    val chunkOriginId: Int,
    @SerializedName("chunk_content")
    val chunkContent: String,
    @SerializedName("chunk_title")
    val chunkTitle: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("chunk_position")
    val chunkPosition: List<Any>,
    @SerializedName("sub_type")
    val subType: String,
    @SerializedName("origin_id")
    val originId: Int,
    @SerializedName("author")
    val author: List<String>?,
    @SerializedName("show_datetime")
    val showDatetime: String,
    @SerializedName("drug_type")
    val drugType: String,
    @SerializedName("is_yuanyan")
    val isYuanyan: String,
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("from")
    val from: String,
    @SerializedName("is_show")
    val isShow: Int,
    @SerializedName("rrf_score")
    val rrfScore: Double,
    @SerializedName("rrf_detail")
    val rrfDetail: List<RrfDetail>,
    @SerializedName("url")
    val url: String,
    @SerializedName("file_url")
    val fileUrl: String,
    @SerializedName("refer_id")
    val referId: Int
)
