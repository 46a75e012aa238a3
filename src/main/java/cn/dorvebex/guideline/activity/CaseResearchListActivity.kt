/*
 * Shows CaseListFragment for the branch id and category taken from the intent. The header joins
 * the branch name with a label chosen by the category.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.CaseListFragment
import app.util4.applyTransaction

/**
 * 科室下的病例分享/医学进展列表
 */
class CaseResearchListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        // A missing extra gives branch id 0.
        val branchId = intent.getIntExtra("branchId", 0)
        val cat = intent.getStringExtra("cat")
        val branchName = intent.getStringExtra("branchName")
        // A branchName "X" with cat "research" gives "X-医学进展". Any cat other than the two values
        // leaves the header title unset.
        if (cat == "classical") {
            setHeaderTitle("$branchName-病例分享")
        } else if (cat == "research") {
            setHeaderTitle("$branchName-医学进展")
        }

        supportFragmentManager.applyTransaction {
            replace(
                R.id.container,
                CaseListFragment.newInstance(branchId, cat)
            )
        }
    }

}
