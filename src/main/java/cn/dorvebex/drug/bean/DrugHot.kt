/*
 * Holds a title paired with a business identifier string.
 */
package cn.dorvebex.drug.bean

class DrugHot (
    val title: String,
    val bizId: String
)
