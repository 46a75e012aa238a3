/*
 * Runs a memory card search screen: with no query, the container shows the search-log fragment;
 * once a query is accepted, the fragment is hidden and a paged result list is shown. Input from
 * the keyboard's search action, the search button or a tapped log tag goes through performSearch.
 * It trims the EditText text, stores it in keyword, resets paging and calls requestSearch, which
 * loads one page from UserRepo. The shared state cards, pageNum and hasMore ties performSearch,
 * pull-refresh, load-more and the response handler together. Clearing the text brings the log
 * fragment back.
 */
package cn.dorvebex.guideline.my.memorycard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import app.memorycard.adapter.MemoryCardFindAdapter
import app.analytics.AnalyticsEvents
import app.binding.MemoryCardSearchBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.storage.LocalDataStore
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.SearchLog
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindData
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindListBean
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardSearchLogFragment
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.lang.ref.WeakReference

/**
 * 记忆卡搜索页
 * 检索词为空：容器显示搜索记录标签列表（MemoryCardSearchLogFragment）
 * 检索词不为空：显示结果列表
 */
class MemoryCardSearchActivity : BaseActivity(), MemoryCardFindAdapter.FindItemClickListener {

    private var selfRef: WeakReference<MemoryCardSearchActivity>? = null

    private lateinit var mBinding: MemoryCardSearchBinding
    /**
     * Filled by the inject call in onCreate; requestSearch dereferences it, so no search may run
     * before injection.
     */
    lateinit var mUserRepo: UserRepo
    private lateinit var mAppDAO: LocalDataStore
    private lateinit var logFragment: MemoryCardSearchLogFragment
    /**
     * Set once showKeyboard runs, so later focus gains do not pop the keyboard again.
     */
    private var keyboardShown = false
    private lateinit var mAdapter: MemoryCardFindAdapter
    /**
     * Last non-empty trimmed query accepted by performSearch; load-more reuses it even if the
     * EditText has changed since.
     */
    private var keyword = ""
    /**
     * False once a short or empty page arrives; requestSearch then only stops the list's refresh
     * and load-more indicators.
     */
    private var hasMore = true
    /**
     * 1-based page to request next; it advances only after a full page comes back.
     */
    private var pageNum = 1
    /** 每页加载数量 */
    private val pageSize = 50

    /**
     * Backing list handed to the adapter; a successful page 1 clears it before appending.
     */
    private val cards = mutableListOf<MemoryCardFindListBean>()


    // ======== 生命周期 ========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any search, since mUserRepo is lateinit and only set here.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = MemoryCardSearchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        selfRef = WeakReference(this)
        mAppDAO = LocalDataStore(AppApplication.instance)

        setupViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        if (keyword.isNotEmpty()) {
            // keyword is empty until the first accepted search, so the resume right after onCreate
            // does nothing. performSearch re-reads the EditText rather than keyword.
            pageNum = 1
            hasMore = true
            performSearch()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !keyboardShown) {
            // Posting defers the focus and keyboard request until the view's message queue runs,
            // after the focus change is handled.
            mBinding.etSearch.post { showKeyboard() }
        }
    }

    // ======== 视图 ========

    private fun setupViews() {

        // 初始显示日志 Fragment
        val restoredLog = supportFragmentManager.findFragmentByTag("log") as? MemoryCardSearchLogFragment
        // After recreation the fragment manager may already hold the tagged fragment; reusing it
        // avoids adding a second copy to the container.
        logFragment = restoredLog ?: MemoryCardSearchLogFragment()
        if (restoredLog == null) supportFragmentManager.beginTransaction()
            .add(R.id.container, logFragment, "log")
            .commitAllowingStateLoss()
        mBinding.rlList.visibility = View.GONE
        mBinding.container.visibility = View.VISIBLE

        // 设置标签点击回调
        logFragment.setListener(object : MemoryCardSearchLogFragment.TagSelectListener {
            override fun onTagSelected(tag: String, isHotSearch: Boolean) {
                // The tag is written into the EditText because performSearch reads its query from
                // there, not from a parameter.
                mBinding.etSearch.setText(tag)
                mBinding.etSearch.setSelection(tag.length)
                performSearch()
                // 保存日志
                if (!isHotSearch) saveSearchLog(tag)
            }
        })

        // 结果列表
        mAdapter = MemoryCardFindAdapter(cards)
        mAdapter.setListener(this) //添加监听
        mBinding.appRecyclerView.adapter = mAdapter
        mBinding.appRecyclerView.setPullRefreshEnabled(true)
        mBinding.appRecyclerView.setLoadingMoreEnabled(true)
        // Passes null so the list draws items without extra decoration.
        mBinding.appRecyclerView.setItemDecoration(null) // 不使用 ItemDecoration
        hasMore = true
        mBinding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Goes through performSearch, so an emptied EditText makes the refresh skip the
            // request entirely.
            override fun onRefresh() {
                pageNum = 1
                hasMore = true
                performSearch()
            }

            override fun onLoadMore() {
                // Uses the stored keyword and the current pageNum; when hasMore is false this only
                // completes the indicators.
                requestSearch(keyword)
            }
        })

        // 默认显示空状态
        showEmptyState()

        // 显示结果 RecyclerView
        showResults()

        // 如果已有搜索词，直接刷新显示
        if (!TextUtils.isEmpty(keyword)) mBinding.appRecyclerView.refresh()
    }

    /**
     * Toggles only inside the result area; whether that area is visible at all is handled
     * separately through rlList and the container.
     */
    private fun showResults() {
        mBinding.rlEmpty.hide()
        mBinding.appRecyclerView.show()
    }

    /** 显示日志 fragment */
    private fun showLogFragment() {
        // Reverse of the hide in performSearch: the fragment is shown again and the result area is
        // gone.
        supportFragmentManager.beginTransaction().show(logFragment).commitAllowingStateLoss()
        mBinding.rlList.visibility = View.GONE
        mBinding.container.visibility = View.VISIBLE
    }

    // ======== 事件绑定 ========

    private fun bindListeners() {
        mBinding.icBack.setOnClickListener {
            finish()
        }
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed here for analytics and the log; performSearch trims again on its own.
                val term = mBinding.etSearch.text.toString().trim()
                val map = HashMap<String, Any>()
                map["detail"] = term
                AnalyticsEvents.trackEventWithParams(
                    "flashcard_home_search_comfirm_click",
                    "记忆卡检索确定",
                    map
                )
                performSearch()
                saveSearchLog(term)
                true
            } else false
        }
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only an empty field restores the log; typing non-empty text never starts a
                // search by itself.
                if (s == null || s.isEmpty()) showLogFragment()
            }
        })
        mBinding.btnSearch.setOnClickListener {
            val term = mBinding.etSearch.text.toString().trim()
            val map = HashMap<String, Any>()
            map["detail"] = term
            AnalyticsEvents.trackEventWithParams("flashcard_home_search_comfirm_click", "记忆卡检索确定", map)
            performSearch()
            saveSearchLog(term)
        }
    }

    // ======== 搜索逻辑 ========

    /** 保存搜索日志 */
    private fun saveSearchLog(keyword: String) {
        // Blank terms are not stored; each saved entry carries the current user id and a
        // millisecond timestamp.
        if (keyword.isBlank()) return
        val log = SearchLog()
        log.q = keyword
        log.userid = AppApplication.getUserId()
        log.time = System.currentTimeMillis()
        mAppDAO.saveMemoryCardSearchLog(log)
    }

    /**
     * 执行搜索
     * 点击搜索后：移出日志 fragment，显示结果列表
     */
    private fun performSearch() {
        val currentText = mBinding.etSearch.text.toString()
        val input = currentText.trim()
        LogUtil.logInfo("记忆卡", "--> performSearch called, keyword = '${input}'")

        if (input.isEmpty()) {
            LogUtil.logInfo("记忆卡", "--> performSearch skipped, keyword is empty")
            return
        }
        // Only non-empty trimmed input replaces keyword, so an empty submit leaves the previous
        // query and list in place.
        keyword = input

        // 移出日志 fragment
        val t = supportFragmentManager.beginTransaction()
        if (logFragment != null) {
            t.hide(logFragment)
        }
        // commitAllowingStateLoss lets the hide go through even after state has been saved, at the
        // cost of it possibly not surviving a restore.
        t.commitAllowingStateLoss()
        mBinding.container.visibility = View.GONE
        mBinding.rlList.visibility = View.VISIBLE

        // 重置分页状态并从第一页开始加载
        pageNum = 1
        // Every new search restarts at page 1, so the response handler will clear cards before
        // adding the new results.
        hasMore = true
        requestSearch(keyword)
        // 隐藏键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the EditText's window token; hiding applies only to that window's input method.
        imm.hideSoftInputFromWindow(mBinding.etSearch.windowToken, 0)
    }

    /** 显示空状态（无搜索结果） */
    fun showEmptyState() {
        // Also sets the empty message and icon each time it runs, so the empty view is filled in
        // whenever it appears.
        mBinding.appRecyclerView.hide()
        mBinding.rlEmpty.show()
        mBinding.includeLayoutEmptyCloud.emptyText.text = "还没有学习内容"
        mBinding.includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_memory_card_empty_state)
    }

    /** 展示键盘 */
    private fun showKeyboard() {
        mBinding.etSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, for example by
        // performSearch.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        keyboardShown = true
    }

    /**
     * Takes the query as a parameter but reads pageNum and hasMore from shared state. Callers
     * reset those first for a fresh search.
     */
    fun requestSearch(keyword: String) {
        if (!hasMore) {
            mBinding.appRecyclerView.refreshComplete()
            mBinding.appRecyclerView.loadMoreComplete()
            return
        }
        // Request body: user id, query, and paging values. The page size is always 50.
        val data = mutableMapOf<String, Any>(
            "user_id" to AppApplication.getUserId()
            , "keyword" to keyword
            , "page_num" to pageNum
            , "page_size" to pageSize
        )
        //请求数据
        mUserRepo.fetchMemoryCardFindList(data)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    mBinding.appRecyclerView.refreshComplete()
                    mBinding.appRecyclerView.loadMoreComplete()
                    // The success code is compared as a string.
                    if (result.code == "200") {
                        val dataList = result.data as MemoryCardFindData?
                        val list = dataList?.list
                        // A non-empty page is appended (page 1 replaces the list). For example, 50
                        // items move pageNum from 1 to 2 and keep hasMore true, while 30 items set
                        // hasMore false and leave pageNum at 1.
                        if (!list.isNullOrEmpty()) {
                            //首页第一页清空数据
                            if (pageNum == 1) {
                                cards.clear()
                            }
                            cards.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            showResults()
                            // 根据返回数量判断是否还有更多
                            if (list.size < pageSize) {
                                hasMore = false
                            } else {
                                pageNum++
                                hasMore = true
                            }
                        } else {
                            //首页第一页且相应数据为空，展示全屏空布局
                            if (pageNum == 1) {
                                // Only an empty first page clears the list and shows the empty
                                // state. An empty later page keeps the cards already shown and
                                // just ends paging.
                                cards.clear()
                                mAdapter.notifyDataSetChanged()
                                showEmptyState()
                            }
                            hasMore = false
                        }
                    } else {
                        // A non-200 reply on a later page leaves the list and hasMore unchanged,
                        // so the next load-more asks for the same page again.
                        if (pageNum == 1) {
                            showEmptyState()
                        }
                    }
                },
                { error ->
                    error.printStackTrace()
                    LogUtil.logInfo("记忆卡", "--> MemoryCardHomeFragment error = $error")
                    mBinding.appRecyclerView.refreshComplete()
                    mBinding.appRecyclerView.loadMoreComplete()
                    // Errors follow the same rule: the empty state only for page 1, and paging
                    // state untouched.
                    if (pageNum == 1) {
                        showEmptyState()
                    }
                }
            )
    }

    override fun onFindItemClick(item: MemoryCardFindListBean) {
        // Passes the item's guideId and subType as strings, plus a fixed source label for this
        // page.
        MemoryCardDetailActivity.start(this, item.guideId.toString(), item.subType.toString(), "memory_card_search_page")
    }

    companion object {
        /**
         * Puts from into the intent under the key "from", with an empty string when the caller
         * omits it.
         */
        fun start(context: Context, from: String = "") {
            val intent = Intent(context, MemoryCardSearchActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
