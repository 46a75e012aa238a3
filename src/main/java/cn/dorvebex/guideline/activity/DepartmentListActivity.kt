/*
 * Lets the user pick a branch for the category passed in "cat". GuidelineSpecificBranchFragment is
 * created with 28 and shows the branches. A selection opens CaseResearchListActivity with that
 * branch and the same category.
 */
package cn.dorvebex.guideline.activity

import android.content.Intent
import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment
import cn.dorvebex.guideline.model.BranchBean
import app.util4.applyTransaction

/**
 * 病例分享/医学进展的科室选择页
 */
class DepartmentListActivity : BaseActivity() {
    /**
     * Stays "" when the "cat" extra is missing. In that case no header title is set, and "" is
     * forwarded with each selection.
     */
    private var category = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        category = intent.getStringExtra("cat") ?: ""
        if (category == "classical") {
            setHeaderTitle("病例分享")
        } else if (category == "research") {
            setHeaderTitle("医学进展")
        }

        supportFragmentManager.applyTransaction {
            replace(
                R.id.container,
                GuidelineSpecificBranchFragment.newInstance(28).apply {
                    // The listener is set on the fragment instance before the transaction commits.
                    setBranchSelectListener { item: BranchBean ->
                        val intent = Intent(this@apply.context, CaseResearchListActivity::class.java)
                        // The id comes from item.branch_id and goes out under the "branchId" key
                        // that CaseResearchListActivity reads.
                        intent.putExtra("branchId", item.branch_id)
                        intent.putExtra("branchName", item.name)
                        // The category is read when the user taps, and the activity starts through
                        // the fragment's startActivity.
                        intent.putExtra("cat", this@DepartmentListActivity.category)
                        this@apply.startActivity(intent)
                    }
                },
                ""
            )
        }
    }

}
