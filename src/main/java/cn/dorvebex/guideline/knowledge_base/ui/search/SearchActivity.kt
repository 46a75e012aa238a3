/*
 * Runs the knowledge base search screen, switching one container between a search history fragment
 * and a results fragment. The keyboard search action, the search button, a tapped history tag and
 * an optional launch keyword all lead into search. search logs an analytics event, saves the
 * keyword for the current user and shows the results fragment with that keyword. Clearing the box
 * calls showHistory to swap back. Both fragments stay attached once added and are only shown or
 * hidden, and each is looked up by its tag so that a re-created activity reuses what the fragment
 * manager restored.
 */
package cn.dorvebex.guideline.knowledge_base.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager

import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSearchHistoryFragment

import app.analytics.AnalyticsEvents
import app.binding.KnowledgeBaseSearchBinding
import app.storage.LocalDataStore

class SearchActivity : BaseActivity() {
    private lateinit var mBinding: KnowledgeBaseSearchBinding

    /**
     * Created in onCreate from the application instance. search uses it to store each submitted
     * keyword together with the user id.
     */
    private lateinit var mAppDAO: LocalDataStore

    /**
     * Added once in onCreate, or the copy the fragment manager restored. Afterwards it is only
     * shown or hidden, never removed.
     */
    private lateinit var historyFragment: KnowledgeSearchHistoryFragment

    /**
     * Null until the first non-empty search adds it, unless a restored copy was found by tag.
     * showHistory allows for it being null.
     */
    private var searchFragment: SearchKnowledgeBaseFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = KnowledgeBaseSearchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // 获取 intent 信息
        val intent = getIntent()
        // Optional. When present, onCreate runs a search for it right away.
        val keyword = intent.getStringExtra("word")

        mAppDAO = LocalDataStore(AppApplication.instance)

        // The tags "history" and "search" used for lookup must match the tags passed to add.
        // Otherwise a restored fragment would not be found and a second one would be added.
        val fragmentManager = getSupportFragmentManager()


        // A re-created activity takes the fragments its fragment manager restored
        searchFragment = fragmentManager.findFragmentByTag("search") as SearchKnowledgeBaseFragment?
        historyFragment = fragmentManager.findFragmentByTag("history") as KnowledgeSearchHistoryFragment?
            ?: KnowledgeSearchHistoryFragment()

        // 初始化 搜索 历史 fragment
        if (!historyFragment.isAdded) fragmentManager.beginTransaction()
            .add(
                R.id.container,
                historyFragment,
                "history"
            )
            .commit()

        // 输入框的 监听器
        mBinding.searchView.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mBinding.searchView.getText().toString())
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }

        mBinding.backIcon.setOnClickListener { v: View? -> ActivityCompat.finishAfterTransition(this) }

        mBinding.searchButtonText.setOnClickListener { v: View? ->
            search(mBinding.searchView.getText().toString())
        }

        mBinding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Only the empty case reacts. Typing text never searches, so results change only when
            // a search is submitted.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    showHistory()
                }
            }
        })

        historyFragment.setOnSearchListener(object : KnowledgeSearchHistoryFragment.OnSearchSelectedListener {
            override fun onSearchSelected(tag: String) {
                // Setting non-empty text does not trigger showHistory, and the selection call puts
                // the cursor after the tag.
                mBinding.searchView.setText(tag)
                mBinding.searchView.setSelection(mBinding.searchView.getText().toString().length)
                this@SearchActivity.search(tag)
            }
        })

        if (keyword != null) {
            // Starts with the soft keyboard hidden, since the launch keyword already fills the box
            // and runs the search.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            mBinding.searchView.setText(keyword)
            mBinding.searchView.setSelection(mBinding.searchView.getText().toString().length)
            this@SearchActivity.search(keyword)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this@SearchActivity.dealInputLeak()
    }

    private fun search(keyword: String) {
        // An empty keyword is ignored entirely: no event is logged, nothing is saved and the view
        // does not switch.
        if (keyword.length > 0) {
            val map: MutableMap<String, Any> = HashMap<String, Any>()
            map.put("detail", keyword)
            AnalyticsEvents.trackEventWithParams(
                "disease_search_confirm_click",
                "G-知识库-搜索关键词确认",
                map
            )
            // The keyword is saved first. The call queued 300 ms later runs focusAndShowKeyboard,
            // which is after the fragment switch below has been committed.
            mAppDAO.saveKnowledgeSearch(keyword, AppApplication.getUserId())

            // 延迟处理输入框焦点与软键盘
            mBinding.searchView.postDelayed({ focusAndShowKeyboard(this@SearchActivity) }, 300)

            // Looking the fragment up by tag each time lets one results fragment be reused across
            // searches.
            val fragmentManager: FragmentManager = getSupportFragmentManager()

            // 2. 查找是否已存在该 Fragment
            searchFragment =
                fragmentManager.findFragmentByTag("search") as SearchKnowledgeBaseFragment?

            // 3. 开启事务
            if (searchFragment == null) {
                // Added to the same container as history. From here on both fragments stay
                // attached.
                searchFragment = SearchKnowledgeBaseFragment()
                fragmentManager
                    .beginTransaction()
                    .add(R.id.container, searchFragment!!, "search")
                    .commit()
            }

            // 设置搜索的关键词
            searchFragment!!.setKeyword(keyword)


            // Shows results and hides history in one transaction, after setKeyword has already
            // received the new keyword.
            fragmentManager
                .beginTransaction()
                .show(searchFragment!!)
                .hide(historyFragment)
                .commit()
        }
    }

    /**
     * 输入框清空后,显示 搜索的 历史
     */
    private fun showHistory() {
        // 开启事务
        val fragmentManager = getSupportFragmentManager()
        fragmentManager
            .beginTransaction()
            .show(historyFragment)
            .apply {
                // searchFragment is null before the first search, so in that case only history is
                // shown.
                searchFragment?.let { hide(it) }
            }
            .commit()
    }

    companion object {
        /**
         * 聚焦输入框并隐藏软键盘
         */
        private fun focusAndShowKeyboard(context: SearchActivity) {
            // Requests focus for the search box, then passes the input method manager and the box
            // to the base class's hidenSoftInput. That is the only keyboard call made here,
            // whatever the method's name suggests.
            context.mBinding.searchView.requestFocus()
            val imm: InputMethodManager =
                context.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            context.hidenSoftInput(imm, context.mBinding.searchView)
        }
    }
}
