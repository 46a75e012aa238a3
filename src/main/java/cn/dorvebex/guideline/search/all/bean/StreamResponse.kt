/*
 * Holds one parsed chunk of a streamed reply: an id, a timestamp and choices whose deltas carry
 * role and content text, all nullable.
 */
package cn.dorvebex.guideline.search.all.bean

data class StreamResponse(
    val id: String?,
    val objectValue: String?,
    val created: Long?,
    val choices: List<StreamChoice>?
) {
    data class StreamChoice(
        val index: Int?,
        val delta: StreamDelta?,
        val finish_reason: String?
    )

    data class StreamDelta(
        val role: String?,
        val content: String?
    )
}
