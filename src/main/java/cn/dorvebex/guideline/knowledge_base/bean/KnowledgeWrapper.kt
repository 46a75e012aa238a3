/*
 * Groups a list of knowledge branch entries under one id and name.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import cn.dorvebex.guideline.model.KnowledgeBranchBean

data class KnowledgeWrapper(
    val id: Int,
    val name: String,
    val list: List<KnowledgeBranchBean>,
)
