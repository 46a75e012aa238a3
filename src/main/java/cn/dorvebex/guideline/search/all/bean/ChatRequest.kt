package cn.dorvebex.guideline.search.all.bean

/**
 * ai 问答接口参数
 */
data class ChatRequest(
    val model: String,
    val messages: List<ChatMessage>,
    val stream: Boolean = true
)
