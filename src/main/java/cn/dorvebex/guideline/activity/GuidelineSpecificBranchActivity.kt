/*
 * Shows a GuidelineSpecificBranchFragment created with Int.MAX_VALUE and forwards each selected
 * branch to GuidelineSpecificBranchActivity2. Every selection is logged, but a branch with id 0
 * opens nothing.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.util4.LogUtil
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment
import cn.dorvebex.guideline.model.BranchBean

class GuidelineSpecificBranchActivity : BaseActivity() {

    /**
     * Inside this extension, this is the FragmentTransaction, so the activity is passed in
     * explicitly for the click callback.
     */
    private fun FragmentTransaction.showBranchFragment(activity: GuidelineSpecificBranchActivity): FragmentTransaction {
        return this.replace(
            R.id.container,
            GuidelineSpecificBranchFragment.newInstance(Int.MAX_VALUE).apply {
                setBranchSelectListener {
                    onBranchClick(activity, it)
                }
            }, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)

        // Captured because inside the applyTransaction block this refers to the transaction, not
        // the activity.
        val activity = this

        setHeaderTitle("按科室/主题")
        supportFragmentManager.applyTransaction {
            showBranchFragment(activity)
        }
    }


    private fun onBranchClick(activity: GuidelineSpecificBranchActivity, bean: BranchBean) {
        LogUtil.logInfo(
            "全部科室",
            "--> GuidelineSpecificBranchActivity setOnBranchClickListener branchId = ${bean.branch_id} , branchName = ${bean.name}"
        )
        val branchId = bean.branch_id
        // A branch_id of 0 only produces the log line above; any other id, such as 5, starts the
        // next screen with the branch name.
        if (branchId != 0) {
            GuidelineSpecificBranchActivity2.start(activity, branchId, bean.name)
        }
    }
}
