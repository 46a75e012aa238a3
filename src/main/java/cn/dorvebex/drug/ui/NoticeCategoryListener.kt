/*
 * Handles a tap on a top-level category in the notice tab: it logs an analytics event with the
 * category name and opens DrugNoticeActivity with that category's tree code, name and leaf flag,
 * using the host fragment's context.
 */
package cn.dorvebex.drug.ui

import app.analytics.AnalyticsEvents
import cn.dorvebex.drug.bean.DrugCategory

class NoticeCategoryListener(private val fragment: DrugHomeFragment2) :
    DrugNoticeFragment.OnCategoryClickListener {

    override fun onCategoryClick(category: DrugCategory) {
        val params: MutableMap<String, Any> = HashMap()
        params["classify"] = category.categoryName
        AnalyticsEvents.trackEventWithParams(
            "drug_instructions_one_click",
            "G-临床用药-用药须知tab-一级分类项点击",
            params
        )
        val intent = DrugNoticeActivity.createIntent(
            fragment.requireContext(),
            category.treeCode,
            category.categoryName,
            category.isLeaf()
        )
        fragment.startActivity(intent)
    }
}
