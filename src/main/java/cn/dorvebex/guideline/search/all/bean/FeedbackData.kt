/*
 * Holds two string-to-string maps, zan and cai, in one value.
 */
package cn.dorvebex.guideline.search.all.bean

data class FeedbackData(
    val zan: Map<String, String>,
    val cai: Map<String, String>
)
