/*
 * Shows the list of guideline applications and their status: the activity sets its layout and
 * header, then puts the list fragment in the container view.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.GuidelineApplyListFragment
import app.util4.applyTransaction

class GuidelineApplyListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guideline_apply_list)
        setHeaderTitle("指南申请状态")
        // Runs on every onCreate, so after recreation a new fragment replaces the one the manager
        // restored.
        supportFragmentManager.applyTransaction {
            replace(R.id.container, GuidelineApplyListFragment(), "")
        }
    }

}
