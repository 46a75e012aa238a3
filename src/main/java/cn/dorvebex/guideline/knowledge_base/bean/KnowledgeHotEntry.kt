package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

/**
 *知识库热门实体bean
 */
data class KnowledgeHotEntry(
    @SerializedName("intro")
    var intro: String,
    @SerializedName("jump_path")
    var jumpPath: String,
    @SerializedName("wiki_id")
    var wikiId: Int,
    @SerializedName("wiki_name")
    var wikiName: String
)
