/*
 * Shows a GuidelineSpecificBranchFragment, created with 28, under the 指南热榜 title, and handles its
 * branch selections. Picking a branch records two analytics events and then opens
 * GuidelineBillBoardActivity for that branch. The fragment is added on every onCreate, including
 * after recreation.
 */
package cn.dorvebex.guideline.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.analytics.AnalyticsEvents
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment
import cn.dorvebex.guideline.model.BranchBean
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import java.util.HashMap

/**
 * 指南热榜
 *
 */
@SensorsDataFragmentTitle(title = "首页-排行榜")
class GuidelineRankingListActivity : BaseActivity() {

    private fun FragmentTransaction.showBranchFragment(): FragmentTransaction {
        return this.replace(R.id.container, GuidelineSpecificBranchFragment.newInstance(28)
                .apply {
                    // Inside apply, this is the new fragment, so openBranch starts the next screen
                    // from the fragment itself; it is the selected BranchBean.
                    setBranchSelectListener {
                        openBranch(this, it)
                    }
                }, "")
    }

    private fun openBranch(
        fragment: GuidelineSpecificBranchFragment,
        bean: BranchBean
    ) {
        // 其他科室选择
        val param = HashMap<String, Any>()
        param["detail"] = bean.name
        // Both events carry the same label and the same detail parameter holding the branch name.
        AnalyticsEvents.trackEventWithParams(
            AnalyticsEvents.homeHotguideOtherdepartmentselectClick,
            "G-首页-指南热榜tab-其他科室选择",
            param
        )
        AnalyticsEvents.trackEventWithParams(
            AnalyticsEvents.rankDepartmentsClick,
            "G-首页-指南热榜tab-其他科室选择",
            param
        )
        val intent = Intent(fragment.context, GuidelineBillBoardActivity::class.java)
        // These keys must match the ones GuidelineBillBoardActivity reads in its onCreate.
        intent.putExtra("branchId", bean.branch_id)
        intent.putExtra("branchName", bean.name)
        fragment.startActivity(intent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_fragment_container)

        setHeaderTitle("指南热榜")

        supportFragmentManager.applyTransaction {
            showBranchFragment()
        }
    }
}
