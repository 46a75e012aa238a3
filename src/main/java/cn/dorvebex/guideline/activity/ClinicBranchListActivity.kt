/*
 * Hosts ClinicBranchFragment under the "临床路径" header. Its search image records an analytics event
 * and then opens SearchClinicActivity.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Intent
import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import app.binding.ActivityClinicBranchListBinding
import app.util4.applyTransaction

/**
 * 临床路径-科室选择列表-容器
 */
class ClinicBranchListActivity : BaseActivity() {
    private lateinit var mBinding: ActivityClinicBranchListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before the click listener below reads
        // imageSearch.
        mBinding = ActivityClinicBranchListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("临床路径")
        supportFragmentManager.applyTransaction { replace(R.id.container, ClinicBranchFragment()) }
        mBinding.imageSearch.setOnClickListener {
            // The event is tracked before the search screen starts.
            AnalyticsEvents.trackEvent( "process_search_click", "G-临床路径-搜索框点击")
            startActivity(Intent(this, SearchClinicActivity::class.java))
        }
    }
}
