/*
 * Gson model of a knowledge-base entry: deparmentId reads the jump_path key, and pinyin is mutable
 * and defaults to empty when the object is built in Kotlin.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

data class KnowledgeBase(
    @SerializedName("wiki_id")
    val id:String,
    @SerializedName("jump_path")
    val deparmentId: String,
    @SerializedName("wiki_name")
    val name:String,
    @SerializedName("initials")
    val initials: String,
    var pinyin: String? = ""
)
