/*
 * One wiki link attached to a question; the adapter shows content as the row text and returns this
 * object on tap.
 */
package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

data class DailyQaAssociatedWiki(
    @SerializedName("content") val content: String = "",
    @SerializedName("wiki_id") val wikiId: String = "",
    @SerializedName("chapter_name") val chapterName: String = ""
)
