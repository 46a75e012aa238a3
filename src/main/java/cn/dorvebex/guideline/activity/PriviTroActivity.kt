/*
 * Hosts GuidelinePriviTroFragment for one branch. The branch id and title come from the extras
 * that createIntent writes, and the title is also used as the header.
 */
package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import app.util4.applyTransaction

/**
 * 临床路径科室进入页面容器
 */
class PriviTroActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        // A missing title becomes "" and a missing branchId becomes 0, so the fragment always gets
        // non-null arguments.
        val title = intent.getStringExtra("title") ?: ""
        val branchId = intent.getIntExtra("branchId",0);
        setHeaderTitle(title)
        supportFragmentManager.applyTransaction {
            replace(
                R.id.container, GuidelinePriviTroFragment.newInstance(branchId,title),
                ""
            )
        }
    }

    companion object {
        /**
         * The "title" and "branchId" keys must match the ones onCreate reads.
         */
        fun createIntent(context: Context, branchId: Int, title: String): Intent {
            val intent = Intent(context,PriviTroActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("branchId",branchId)
            return intent
        }
    }
}
