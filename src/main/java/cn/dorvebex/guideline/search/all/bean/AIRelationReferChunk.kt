/*
 * Holds one reference chunk that Gson builds from snake_case JSON keys, and turns two loosely
 * typed fields into usable values. The author value may be a list or a string and is flattened to
 * text. The chunk position may be null, a list of objects or maps, or a JSON string, and is turned
 * into a list of ChunkPosition. Bad input gives empty results or dropped entries instead of
 * exceptions.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class AIRelationReferChunk(
    @SerializedName("random_id")
    val randomId: Int,
    @SerializedName("chunk_id")
    val chunkId: String?,
    @SerializedName("chunk_origin_id")
    val chunkOriginId: Int,
    @SerializedName("chunk_content")
    val chunkContent: String,
    @SerializedName("chunk_title")
    val chunkTitle: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("chunk_position")
    val chunkPositionRaw: Any?,
    @SerializedName("sub_type")
    val subType: String,
    @SerializedName("origin_id")
    val originId: String,
    @SerializedName("author")
    val author: Any?,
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
    val rrfScore: String?,
    @SerializedName("url")
    val url: String,
    @SerializedName("file_url")
    val fileUrl:String,
    @SerializedName("refer_id")
    val referId: Int,
    @SerializedName("year")
    val year: String,
    @SerializedName("magazine")
    val magazine: String,
    @SerializedName("publish_type")
    val publishType: String,
    @SerializedName("factor")
    val factor: String?,
    @SerializedName("from_title")
    val fromTitle: String,
    @SerializedName("copyright_method")
    val copyrightMethod: String
){
    // Works on the value passed in, not on the author field, so callers must pass that field.
    fun formatAuthorText(author: Any?): String {
        return when (author) {
            // Null elements are skipped before joining, so ["A", null, "B"] becomes "A\nB".
            null -> ""
            is List<*> -> author.filterNotNull().joinToString("\n") { it.toString() }
            is String -> if (author.isNotEmpty()) author else ""
            else -> ""
        }
    }
    // Returns an empty list for null, a blank string, unparseable JSON or any other raw type.
    fun getChunkPositionList():List<ChunkPosition>{

        // The raw value is typed Any? because Gson turns an untyped JSON array into a List and an
        // object into a Map, with numbers read as Double. That is why each number goes through
        // Number.toInt().
        return when(chunkPositionRaw){
            // 情况1：null
            null -> emptyList()
            // 情况2：List类型，元素可能是ChunkPosition或Map
            is List<*> -> chunkPositionRaw.mapNotNull { item ->
                when(item) {
                    is ChunkPosition -> item  // 已经是ChunkPosition
                    is Map<*, *> -> {         // 是Map，转换为ChunkPosition
                        try {
                            // A missing page_id stays null. Inner items that are not lists are
                            // dropped, and so are elements that are not numbers.
                            ChunkPosition(
                                pageId = (item["page_id"] as? Number)?.toInt(),
                                positions = (item["positions"] as? List<*>)?.mapNotNull { pos ->
                                    (pos as? List<*>)?.filterIsInstance<Number>()?.map { it.toInt() }
                                }
                            )
                        } catch (e: Exception) {
                            // Returning null here drops only this element, because the outer
                            // mapNotNull skips nulls.
                            null
                        }
                    }
                    else -> null
                }
            }
            // 情况3：String类型，需要解析JSON
            is String -> {
                if(chunkPositionRaw.isBlank()) {
                    emptyList()
                } else {
                    // A JSON string such as "[[1,2],[3,4]]" gives two ChunkPosition values with
                    // pageId null, with positions [[1,2]] and [[3,4]].
                    try {
                        val gson = Gson()
                        // 解析为数组，每个元素包装成 ChunkPosition(positions=[...])
                        val arr = gson.fromJson(chunkPositionRaw, Array<Any>::class.java)

                        // 转换为 List<ChunkPosition>
                        val positions = arr.map { item ->
                            ChunkPosition(
                                pageId = null,
                                positions = listOf((item as List<*>).filterIsInstance<Number>().map { it.toInt() })
                            )
                        }

                        positions
                    } catch (e: Exception) {
                        // If any element is not a list, the cast throws and the whole string
                        // result is discarded. The List branch drops only the bad element.
                        emptyList()
                    }
                }
            }
            // 其他情况
            else -> emptyList()
        }
    }
}
