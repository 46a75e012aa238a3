/*
 * Hosts a SearchPriviTro fragment under a search box and passes typed keywords to it. The fragment
 * is created in onCreate and placed in the container. The keyboard search action and the search
 * button both go through submitSearch, which logs an analytics event, hands the keyword to the
 * fragment and hides the keyboard.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.binding.ActivitySearchClinicBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.privitro.SearchPriviTro
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.applyTransaction
import java.util.HashMap

class SearchClinicActivity : BaseActivity() {
    private lateinit var mBinding: ActivitySearchClinicBinding
    /**
     * Set in onCreate before any listener can fire, which the non-null assertions in onCreate and
     * submitSearch rely on.
     */
    private var searchPath: SearchPriviTro? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySearchClinicBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        searchPath = SearchPriviTro()
        supportFragmentManager.applyTransaction {
            replace(R.id.container, searchPath!!)
        }
        mBinding.searchView.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }

        mBinding.icBack.setOnClickListener { v: View? ->
            ActivityCompat.finishAfterTransition(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mBinding.btnSearch.setOnClickListener { v: View? ->
            submitSearch()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun submitSearch() {
        val map: MutableMap<String, Any> = HashMap()
        // The raw text, empty input included, is logged and then passed to the fragment.
        map["detail"] = mBinding.searchView.getText().toString()
        AnalyticsEvents.trackEventWithParams("process_search_confirm_click","G-临床路径-搜索关键词确认", map)
        searchPath!!.setKeyword(mBinding.searchView.getText().toString())
        val inputMethodManager = mContext
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        hidenSoftInput(inputMethodManager, mBinding.searchView)
    }
}
