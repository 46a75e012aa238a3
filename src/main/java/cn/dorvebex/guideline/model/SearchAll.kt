/*
 * Groups the results of one search into a separate list for each category, from guidelines and
 * drugs to knowledge entries and drug notices.
 */
package cn.dorvebex.guideline.model

import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import cn.dorvebex.news.model.News

data class SearchAll(
    val guide: List<SearchAllGuideline>,
    val drug: List<Drug>,
    val fda: List<Drug>,
    val research: List<News>,
    val clinical: List<GuidePriviTroSearchBean>,
    val classical: List<ClassicalSearchBean>,
    val guideline_int: List<UnscrambleSearchBean>,
    val wiki: List<SearchKnowledge>,
    val drug_notice: List<DrugNoticeSearchBean>
)
