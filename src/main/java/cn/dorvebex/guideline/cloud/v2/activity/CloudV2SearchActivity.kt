/*
 * Runs a cloud-drive search screen with a search field, a history fragment in a container, and a
 * three-tab pager of result fragments. A non-empty query, from the keyboard's search action, the
 * search button or a tapped history entry, is saved to local history. The history is then hidden,
 * the pager is shown, and the query is pushed to every result fragment through its Consumer
 * interface. Clearing the field brings the history back. The last keyword is re-sent on each
 * resume, and the keyboard is raised once on first window focus.
 */
package cn.dorvebex.guideline.cloud.v2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchAllFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFileFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFolderFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchLogFragment
import cn.dorvebex.guideline.model.SearchLog

import app.adapter4.TabPagerAdapter
import app.binding.CloudSearchBinding
import app.storage.LocalDataStore
import app.util4.LogUtil

import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.lang.ref.WeakReference

import io.reactivex.functions.Consumer

class CloudV2SearchActivity : BaseActivity() {

    private lateinit var binding: CloudSearchBinding
    private var activityRef: WeakReference<CloudV2SearchActivity>? = null
    private lateinit var logFragment: CloudSearchLogFragment
    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Titles line up by index with the fragments added in setupFragments (all, folders, files),
     * and their count bounds selectTab.
     */
    private val tabTitles = arrayOf("全部", "文件夹", "文件")
    private lateinit var appDao: LocalDataStore
    /**
     * Result fragments that get each query, filled in setupFragments in tab order; a query is sent
     * to every one of them.
     */
    private val searchListeners = mutableListOf<Consumer<String>>()

    /**
     * Last trimmed non-empty query; it stays empty until the first search, so onResume sends
     * nothing before then.
     */
    private var keyword = ""
    private var keyboardShown = false

    companion object {
        /**
         * The caller's from value goes into the intent under the "from" key and defaults to an
         * empty string.
         */
        fun start(context: Context, from: String = "") {
            Intent(context, CloudV2SearchActivity::class.java).apply {
                putExtra("from", from)
            }.also { context.startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CloudSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activityRef = WeakReference(this)
        appDao = LocalDataStore(AppApplication.instance)
        setupFragments()
        bindListeners()
    }

    private fun bindListeners() {
        binding.icBack.setOnClickListener { onBackClicked(it) }

        binding.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the search action; any other action returns false
                // and gets default handling.
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        performSearch()
                        true
                    }

                    else -> false
                }
            }

        })

        binding.etSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only clearing the field to empty restores the history, while typing leaves the
                // current results in place until the next submit.
                if (s == null || s.isEmpty()) {
                    showLogFragment()
                }
            }

        })

        binding.btnSearch.setOnClickListener { onSearchClicked(it) }

        // Swipes update the tabs here, and the listener below moves the pager on tab taps; a null
        // tab falls back to page 0.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabs))
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.viewPager.currentItem = tab?.position ?: 0
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

        })
    }

    private fun setupFragments() {
        logFragment = CloudSearchLogFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, logFragment, "log")
            .commit()

        val allFragment = CloudSearchAllFragment.create()

        val folderFragment = CloudSearchFolderFragment.newInstance()
        val fileFragment = CloudSearchFileFragment.newInstance()
        val fragments = mutableListOf<Fragment>()
        fragments.add(allFragment)
        fragments.add(folderFragment)
        fragments.add(fileFragment)

        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        binding.viewPager.adapter = pagerAdapter
        // With three pages and a limit of 3, all result pages are kept alive, so each can take a
        // query while off screen.
        binding.viewPager.offscreenPageLimit = 3
        binding.tabs.setupWithViewPager(binding.viewPager)
        // The screen starts with the history visible and the pager gone.
        binding.viewPager.setVisibility(View.GONE)
        binding.container.setVisibility(View.VISIBLE)
        logFragment.setOnLogClickListener(object : CloudSearchLogFragment.OnLogClickListener {
            override fun onLogSelected(tag: String, hot: Boolean) {
                binding.etSearch.setText(tag)
                binding.etSearch.setSelection(tag.length)
                performSearch()
                if (!hot) {
                    saveSearchLog(tag)
                }
            }
        })

        searchListeners.add(allFragment)
        searchListeners.add(folderFragment)
        searchListeners.add(fileFragment)
    }

    fun selectTab(index: Int) {
        // Out-of-range indexes are ignored, so only 0 to 2 change the page.
        if (index < 0 || index >= tabTitles.size) return
        binding.viewPager.currentItem = index
    }

    private fun performSearch() {
        // Surrounding whitespace is removed, so "  report " becomes "report", and a
        // whitespace-only entry becomes empty and does nothing.
        val query = binding.etSearch.text.toString().trim().toString()
        if (query.isNotEmpty()) {
            keyword = query
            saveSearchLog(query)
            val transaction = supportFragmentManager.beginTransaction()
            if (logFragment != null) {
                transaction.hide(logFragment)
            }
            transaction.commit()
            binding.container.setVisibility(View.GONE)
            binding.viewPager.setVisibility(View.VISIBLE)
            // Each listener is called in its own try, so an exception in one fragment is logged
            // and the rest still get the query.
            searchListeners.forEach {
                try {
                    it.accept(query)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.logDebug("云盘检索", "--> CloudV2SearchActivity performSearch forEach catch e = $e")
                }
            }
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard once results are showing.
            imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        }
    }

    private fun saveSearchLog(query: String) {
        // Blank queries are never stored.
        if (!query.isBlank()) {
            val log = SearchLog()
            log.q = query
            log.userid = AppApplication.getUserId()
            // Each entry records the current user's id and the save time in milliseconds.
            log.time = System.currentTimeMillis()
            appDao.saveCloudSearchLog(log)
        }
    }

    private fun showLogFragment() {
        // Undoes the hide done in performSearch and swaps the pager back for the history
        // container.
        supportFragmentManager.beginTransaction().show(logFragment).commit()
        binding.viewPager.setVisibility(View.GONE)
        binding.container.setVisibility(View.VISIBLE)
    }

    override fun onResume() {
        super.onResume()
        // After the screen returns to the front, the stored keyword is re-sent so the result
        // fragments can reload; each listener's failure is caught as in performSearch.
        if (keyword.isNotEmpty()) {
            searchListeners.forEach {
                try {
                    it.accept(keyword)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.logDebug("云盘检索", "--> CloudV2SearchActivity onResume 发送关键词出错: $e")
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Pop up the keyboard only once, on the first time the window gains focus
        if (hasFocus && !keyboardShown) {
            // Posting onto the field's message queue runs the focus request and keyboard call
            // after the current focus change is handled.
            binding.etSearch.post { showKeyboard(this) }
        }
    }

    @SensorsDataInstrumented
    private fun onBackClicked(v: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onSearchClicked(v: View) {
        performSearch()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showKeyboard(activity: CloudV2SearchActivity) {
        activity.binding.etSearch.requestFocus()
        val imm: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED through toggleSoftInput opens the keyboard even though the user has not
        // touched the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        // Setting this flag stops later focus gains from opening the keyboard again.
        activity.keyboardShown = true
    }

}
