/*
 * Named group of Item entries, each with its own Detail list.
 */
package cn.dorvebex.guideline.knowledge_base.bean

data class AuxiliaryExamination(
    val name:String,
    val list : List<Item>
)
