/*
 * Picks the detail fragment that renders a section from the section's type label, and builds it
 * through that class's newInstance with the same three identifiers.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

class FragmentFactory {
    companion object {
        fun createFragment(
            type: String,
            wikiId: Int,
            wikiDetailId: Int,
            wikiDetailName: String
        ): AbsKnowledgeBaseWebDetailFragment {
            // Labels must match exactly, and several labels share one fragment class. An empty
            // label and any unlisted label both get NormalContentFragment, so a new type needs its
            // own branch to get different rendering.
            return when (type) {
                "定义", "诊断标准" -> DiagnosticCriteriaFragment.newInstance(
                    wikiId,
                    wikiDetailId,
                    wikiDetailName
                )

                "名称" -> NameFragment.newInstance(wikiId, wikiDetailId, wikiDetailName)
                "诊断程序", "" -> NormalContentFragment.newInstance(
                    wikiId,
                    wikiDetailId,
                    wikiDetailName
                )

                "辅助检查" -> AuxiliaryExaminationFragment.newInstance(wikiId, wikiDetailId, wikiDetailName)
                "鉴别诊断" -> DifferentialDiagnosisFragment.newInstance(wikiId, wikiDetailId, wikiDetailName)
                "问诊与查体" -> ExpandFoldFragment.newInstance(wikiId, wikiDetailId, wikiDetailName)
                else -> NormalContentFragment.newInstance(wikiId, wikiDetailId, wikiDetailName)
            }
        }
    }
}
