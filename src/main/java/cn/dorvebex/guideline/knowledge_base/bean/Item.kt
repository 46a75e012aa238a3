/*
 * Named entry holding Detail texts, nested inside AuxiliaryExamination.list.
 */
package cn.dorvebex.guideline.knowledge_base.bean

data class Item(
    val name2 : String,
    val list2 : List<Detail>
)
