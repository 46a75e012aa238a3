/*
 * Searches guidelines by publisher. The activity hosts a single SearchPublisherListFragment, which
 * it finds or adds under a fixed tag. The search button passes the typed keyword to that
 * fragment's search, hides the keyboard and logs an event. The keyboard's search action triggers
 * the same button click. The InputMethodManager is obtained either by the delayed focus task or by
 * the first search, whichever runs first.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import app.analytics.PrefKeys
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import app.binding.GuidelinePublishSearchBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.SearchPublisherListFragment
import app.util4.applyTransaction

class GuidelinePublishSearchActivity : BaseActivity() {
    private lateinit var mBinding: GuidelinePublishSearchBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = GuidelinePublishSearchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("按制定者")
        initSearchFragment()
        mBinding.textSearch.setOnClickListener {
            // searchFragment has already been set by initSearchFragment earlier in onCreate, so
            // the !! holds here.
            searchFragment!!.search(mBinding.etKeyword.text.toString())
            if (!::inputMgr.isInitialized) inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            hidenSoftInput(inputMgr, mBinding.etKeyword)
            AnalyticsEvents.trackEvent("guide_author_drug",
                "G-检索-按制定者页面点击"
            )
        }
        // Only IME_ACTION_SEARCH is consumed (returns true). Other actions return false and keep
        // the default editor handling.
        mBinding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mBinding.textSearch.performClick()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        // inputMgr is assigned in this block, 300 ms after creation, once the field can take
        // focus; a search before then assigns it itself.
        mBinding.etKeyword.postDelayed({
            mBinding.etKeyword.requestFocus()
            inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.showSoftInput(mBinding.etKeyword, InputMethodManager.SHOW_IMPLICIT)
        }, 300)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The activity can be destroyed within 300 ms and before any search, in which case
        // inputMgr is still unassigned and must not be read.
        if (::inputMgr.isInitialized) {
            hidenSoftInput(inputMgr, mBinding.etKeyword)
        }
        dealInputLeak()
    }
    /**
     * Stays null until initSearchFragment runs in onCreate. After that it holds either the
     * restored fragment or the newly added one.
     */
    private var searchFragment: SearchPublisherListFragment? = null
    private lateinit var inputMgr: InputMethodManager
    private fun initSearchFragment() {
        // Reuses a restored fragment if there is one; otherwise adds it once.
        searchFragment = supportFragmentManager.findFragmentByTag("ViewHistoryFragment") as? SearchPublisherListFragment
        // On a fresh start no fragment carries the tag, so a new one is added to R.id.container.
        // After recreation the restored fragment is found, so it is not added a second time.
        if (searchFragment == null) {
            searchFragment = SearchPublisherListFragment.newInstance(PrefKeys.USER_ID)
            supportFragmentManager.applyTransaction {
                add(R.id.container, searchFragment!!, "ViewHistoryFragment")
                show(searchFragment!!)
            }
        }
    }
}
