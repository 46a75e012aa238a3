/*
 * Holds one streamed chat-completion chunk; with no SerializedName, Gson matches JSON keys to the
 * property names exactly as written.
 */
package cn.dorvebex.guideline.search.all.bean

class AIChatCompletionChunk(

    val choices: List<Choice>,
    val created: Long,
    val id: String,
    val model: String,
    val service_tier: String,
    val objectType: String,
    val usage: Any?
) {
    data class Choice(val delta: Delta, val index: Int, val logprobs: Any?, val finish_reason: String?) {

        /**
         * Either text may be null in a given chunk.
         */
        data class Delta(val content: String?, val reasoning_content: String?, val role: String)
    }
}
