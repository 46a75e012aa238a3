/*
 * Typed group of Content entries, where type labels the list.
 */
package cn.dorvebex.guideline.knowledge_base.bean

data class ConsultationAndExamination(
    val type: String,
    val list: List<Content>
)
