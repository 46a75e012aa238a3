package cn.dorvebex.guideline.search.all.bean

/**
 * 用户反馈数据类
 */
data class FeedbackOption(val id: String, val title: String, val type: String)
