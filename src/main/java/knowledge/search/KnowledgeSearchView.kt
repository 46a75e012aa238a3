/*
 * Page view extended with calls to replace or append search results, plus showEmpty2.
 */
package knowledge.search

import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import app.ui2.PageView2

interface KnowledgeSearchView: PageView2 {
    fun showResults(research: List<SearchKnowledge>)

    fun showEmpty2()

    fun appendResults(research: List<SearchKnowledge>)
}
