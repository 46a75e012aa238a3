/*
 * Leaf text entry with a name3 heading, nested inside Item.list2.
 */
package cn.dorvebex.guideline.knowledge_base.bean

data class Detail(
    val name3:String,
    val text:String
)
