/*
 * One chat turn: ChatRequest sends a list of these as messages.
 */
package cn.dorvebex.guideline.search.all.bean

data class ChatMessage(
    val role: String,
    val content: String
)
