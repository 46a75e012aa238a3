package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

/**
 *@desc: 知识库收藏数据
 */
data class KnowledgeCollect(
    @SerializedName("wiki_id")
    val wikiId: Int,
    @SerializedName("wiki_name")
    val wikiName: String,
)
