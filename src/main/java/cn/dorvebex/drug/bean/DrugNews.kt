/*
 * Immutable news entry with title, integer input time, content id and URL.
 */
package cn.dorvebex.drug.bean

data class DrugNews(
  val title: String,
  val inputtime: Int,
  val contentid: String,
  val url: String
)
