package cn.dorvebex.guideline.search.all.bean

/**
 * 反馈接口返回实体类 V2版本
 */
class AIFeedbackBeanV2(
    val status: Boolean,
    val code: Int,
    val msg: String,
    val data: FeedbackData
)
