/*
 * Hosts a GuidelineBillBoardFragment for one branch, taking the branch id and name from the
 * branchId and branchName intent extras that GuidelineRankingListActivity.openBranch puts.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.news.activity.GuidelineBillBoardFragment

/**
 * 指南-榜单页面
 *
 */
class GuidelineBillBoardActivity : BaseActivity() {

    private fun FragmentTransaction.showBillBoardFragment(branchId: Int, branchName: String?): FragmentTransaction {
        return this.replace(R.id.container, GuidelineBillBoardFragment.newInstance(branchId, branchName), "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)

        // A missing branchId extra yields 0.
        val branchId = intent.getIntExtra("branchId", 0)
        val branchName = intent.getStringExtra("branchName")
        setHeaderTitle("指南热榜-$branchName")

        // Runs on every onCreate, so after recreation a new fragment replaces the one the system
        // restored.
        supportFragmentManager.applyTransaction {
            showBillBoardFragment(branchId, branchName)
        }
    }
}
