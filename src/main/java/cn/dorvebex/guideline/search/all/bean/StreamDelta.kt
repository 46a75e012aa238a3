/*
 * Both fields are nullable, so a streamed chunk may carry only role or only content.
 */
package cn.dorvebex.guideline.search.all.bean

data class StreamDelta(
    val role: String?,
    val content: String?
)
