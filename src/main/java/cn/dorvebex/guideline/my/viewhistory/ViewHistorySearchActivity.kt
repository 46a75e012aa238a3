/*
 * Runs a search screen over the user's view history by stacking two fragments in one container: a
 * keyword-history list tagged "history" and a result list tagged "search". The history fragment is
 * added first. Each search saves the keyword, hides the keyboard, creates or reuses the result
 * fragment, then shows it and hides the history. Clearing the text field swaps back to the
 * history, and choosing a stored keyword fills the field and runs the same search.
 */
package cn.dorvebex.guideline.my.viewhistory

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.binding.ViewHistorySearchBinding
import app.storage.LocalDataStore
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

class ViewHistorySearchActivity : BaseActivity() {

    private var searchResultFragment: ViewHistoryFragment? = null
    /**
     * Looks up by tag so that a fragment the FragmentManager restored after recreation is reused,
     * and only otherwise builds a new one.
     */
    private val historyFragment: ViewSearchHistoryFragment by lazy {
        supportFragmentManager.findFragmentByTag("history") as ViewSearchHistoryFragment?
                ?: ViewSearchHistoryFragment()
    }
    private lateinit var mAppDAO: LocalDataStore
    private lateinit var mBinding: ViewHistorySearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ViewHistorySearchBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)

        mAppDAO = LocalDataStore(AppApplication.instance)

        val fragmentManager = supportFragmentManager
        // Picks up a result fragment that survived recreation, so showHistory can hide it before
        // any new search runs.
        searchResultFragment = fragmentManager.findFragmentByTag("search") as ViewHistoryFragment?
        val ft1 = fragmentManager.beginTransaction()
        // The isAdded check stops a restored history fragment from being added to the container a
        // second time.
        if (!historyFragment.isAdded) ft1.add(R.id.container, historyFragment, "history").commit()

        mBinding.searchView.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mBinding.searchView.text.toString())
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            return@OnEditorActionListener false
        })

        mBinding.cancel.setOnClickListener {
            ActivityCompat.finishAfterTransition(this)
        }

        mBinding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                               count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only an emptied field switches views; typing non-empty text does not search
                // until the search action is pressed.
                if(TextUtils.isEmpty(s.toString())){
                    showHistory()
                }
            }
        })

        historyFragment.setListener(object : ViewSearchHistoryFragment.OnSearchTagListener {
            override fun onTagSelected(tag: String) {
                mBinding.searchView.setText(tag)
                // Puts the caret after the inserted keyword; for "abc" the selection becomes 3.
                mBinding.searchView.setSelection(mBinding.searchView.text.toString().length)
                search(tag)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        dealInputLeak()
    }

    private fun search(key: String) {
        // The keyword is saved for the current user before any fragment work, so it appears in the
        // history list the next time that list is shown.
        mAppDAO.saveViewSearch(key, AppApplication.getUserId())
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        hidenSoftInput(imm, mBinding.searchView)

        val fm = supportFragmentManager
        // The tag lookup runs again here so a fragment restored by the FragmentManager is reused
        // rather than duplicated.
        searchResultFragment = fm.findFragmentByTag("search") as ViewHistoryFragment?
        if(searchResultFragment == null){
            searchResultFragment = ViewHistoryFragment.newInstance("", key, false)
            val ft1 = fm.beginTransaction()
            ft1.add(R.id.container, searchResultFragment!!, "search").commit()
        }else{
            searchResultFragment!!.searchKeyword(key)
        }
        // A separate transaction from the add above; it shows the results and hides the history
        // list.
        fm.beginTransaction()
                .show(searchResultFragment!!)
                .hide(historyFragment)
                .commit()
    }

    private fun showHistory() {
        val ft1 = supportFragmentManager.beginTransaction()
        ft1.show(historyFragment)
        // The field is null until the first search, so there may be nothing to hide yet.
        if (searchResultFragment != null) ft1.hide(searchResultFragment!!)
        ft1.commit()
    }

    companion object
}
