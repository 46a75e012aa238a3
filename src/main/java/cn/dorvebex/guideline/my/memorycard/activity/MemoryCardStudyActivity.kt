/*
 * Shows a paged, swipeable deck of memory cards fetched from UserRepo, lets the user mark the card
 * on screen as mastered or needing review, and then advances to the next card automatically.
 * onCreate reads the intent extras, builds the pager, wires the buttons and requests page 1. Each
 * response appends to the shared items list, which PageAdapter uses for both its count and its
 * fragments. The currentPage, hasMore and loading fields gate pagination, which starts either when
 * the user swipes near the end or when a mark advances the pager. cardId follows the card on
 * screen and is the id that submitLearningStatus reports.
 */
package cn.dorvebex.guideline.my.memorycard.activity

import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.MemoryCardStudyBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionItemBean
import cn.dorvebex.guideline.my.memorycard.bean.UserActionsBean
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment
import app.collect.UserRepo
import app.di.AppComponentHolder
import java.lang.ref.WeakReference
import javax.inject.Inject
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindToLifecycle

class MemoryCardStudyActivity : BaseActivity() {

    private lateinit var mBinding: MemoryCardStudyBinding
    // ── 数据 ──────────────────────────────────────────────────────────────────

    private val items: MutableList<MemoryCardCollectionItemBean> = mutableListOf()
    /**
     * Number of the last page that added cards; the next request asks for currentPage + 1, so
     * starting at 0 makes the first follow-up page 1.
     */
    private var currentPage: Int = 0
    /**
     * Cleared once a page comes back empty or the list reaches the server total; nothing sets it
     * back to true.
     */
    private var hasMore: Boolean = true
    /**
     * Prevents overlapping next-page requests; it is cleared when any response or error arrives.
     */
    private var loading: Boolean = false
    private var pagerAdapter: PageAdapter? = null

    // ── 入参 ──────────────────────────────────────────────────────────────────

    private var guideId: String = ""
    private var subType: String = ""
    private var mode: Int = 0
    /**
     * -1 means no target card; after the first page arrives it holds the id of the card on screen.
     */
    private var cardId: Int = -1
    private var totalCount: Int = 0
    private var from: String = ""
    private var activityRef: WeakReference<MemoryCardStudyActivity>? = null

    /**
     * Filled by the injection call in onCreate, which must run before any request is made.
     */
    @Inject lateinit var mUserRepo: UserRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = MemoryCardStudyBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        activityRef = WeakReference(this)

        // initData must run first because setupViewPager reads mode and requestPage reads guideId,
        // subType, from and cardId.
        initData()
        setupViewPager()
        bindClickListeners()
        loadFirstPage()
    }

    // ── Binding ────────────────────────────────────────────────────────────────────

    private fun bindClickListeners() {
        mBinding.backIcon.setOnClickListener { finish() }

        mBinding.masteredButton.setOnClickListener {
            AnalyticsEvents.trackEvent("flashcard_detail_flashcard_known_click", "\u8bb0\u5fc6\u5361-\u8be6\u60c5-\u95ee\u9898-\u5df2\u638c\u63e1\u70b9\u51fb")
            submitLearningStatus(BEHAVIOR_MASTERED) }
        mBinding.consolidateButton.setOnClickListener{
            AnalyticsEvents.trackEvent("flashcard_detail_flashcard_review_needed_click", "\u8bb0\u8bb0\u5fc6\u5361-\u8be6\u60c5-\u95ee\u9898-\u9700\u8981\u5de9\u56fa\u70b9\u51fb")
            submitLearningStatus(BEHAVIOR_NEED_REVIEW) }
    }

    // ── ViewPager ──────────────────────────────────────────────────────────────

    private fun setupViewPager() {
        // In quiz mode swiping is disabled, so the pager only moves through moveToNextPage after a
        // mark button is tapped.
        mBinding.pager.setNoScroll(mode == MODE_QUIZ)
        pagerAdapter = PageAdapter(supportFragmentManager)
        mBinding.pager.adapter = pagerAdapter

        mBinding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Keeps cardId on the page the user swiped to, so the mark buttons report that
                // card.
                if (position in items.indices) {
                    this@MemoryCardStudyActivity.cardId = items[position].id
                }
                // 滑到倒数第 3 页时触发分页加载
                if (hasMore && !loading && items.isNotEmpty() && position >= items.size - 3) {
                    loadNextPage()
                }
                // 滑到最后一条时提示已加载全部
                if (!hasMore && items.isNotEmpty() && position == items.size - 1) {
                    ToastUtils.showWithDuration("\u5df2\u52a0\u8f7d\u5168\u90e8", Toast.LENGTH_SHORT)
                }
            }
        })
    }

    // ── 数据加载 ───────────────────────────────────────────────────────────────

    private fun loadFirstPage() {
        // The overlay stays until page 1 responds or onItemLoaded reports the current page.
        showLoading()
        requestPage(1)
    }

    private fun loadNextPage() {
        // This repeats the callers' checks, so any path into the method issues at most one request
        // at a time.
        if (loading || !hasMore) return
        loading = true
        requestPage(currentPage + 1)
    }

    private fun requestPage(targetPage: Int) {
        val params = buildRequestParams(targetPage)
        mUserRepo.fetchMemoryCardCollectionList(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindToLifecycle(this)
            .subscribe({ result ->
                if (result.code == "200") {
                    val bean = result.data
                    val newList = bean?.list ?: emptyList()
                    val total = bean?.total ?: 0
                    // An empty page adds nothing and does not advance currentPage.
                    if (newList.isNotEmpty()) {
                        items.addAll(newList)
                        currentPage = targetPage
                        // Required so the adapter picks up the new size from getCount.
                        pagerAdapter?.notifyDataSetChanged()
                        // 第一页加载完成后，定位到目标卡片
                        if (targetPage == 1 && cardId != -1) {
                            // Example: if cardId 42 sits at index 5, the pager opens on 5 without
                            // animation; if it is not on page 1, idx falls back to 0 and cardId
                            // becomes the first card's id.
                            val idx = items.indexOfFirst { it.id == cardId }.takeIf { it >= 0 } ?: 0
                            if (idx < items.size) {
                                cardId = items[idx].id
                                mBinding.pager.setCurrentItem(idx, false)
                            }
                        }
                    }
                    // Example: with total 65 and 30 per page, page 3 brings items.size to 65,
                    // which is not below 65, so paging stops; a missing total of 0 stops paging
                    // after the first non-empty page.
                    if (newList.isEmpty() || items.size >= total) {
                        hasMore = false
                    }
                }
                hideLoading()
                loading = false
            }, { e ->
                hideLoading()
                loading = false
                e.printStackTrace()
                LogUtil.logInfo("\u8bb0\u5fc6\u5361", "--> loadPage error = ${e.message}")
            })
    }

    private fun buildRequestParams(page: Int): MutableMap<String, Any> {
        // The detail origin adds a filter for pending cards; the catalog origin and any other
        // value send the same four keys.
        return when (from) {
            FROM_CATALOG -> mutableMapOf(
                "guide_id" to guideId,
                "sub_type" to subType,
                "page_size" to PAGE_SIZE,
                "page_num" to page
            )
            FROM_DETAIL -> mutableMapOf(
                "guide_id" to guideId,
                "sub_type" to subType,
                "filter_learning_status" to "pending",
                "page_size" to PAGE_SIZE,
                "page_num" to page
            )
            else -> mutableMapOf(
                "guide_id" to guideId,
                "sub_type" to subType,
                "page_size" to PAGE_SIZE,
                "page_num" to page
            )
        }
    }

    private fun showLoading() {
        mBinding.loadingLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        mBinding.loadingLayout.visibility = View.GONE
    }

    // ── 提交掌握状态 ───────────────────────────────────────────────────────────

    private fun submitLearningStatus(behaviorType: String) {
        // Sends the current cardId, which onPageSelected, moveToNextPage and the first-page jump
        // keep in step with the visible card.
        val params = mutableMapOf<String, Any>(
            "card_id" to cardId,
            "behavior_type" to behaviorType
        )
        mUserRepo.postMemoryCardLearn(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindToLifecycle(this)
            .subscribe({ result ->
                LogUtil.logInfo("\u8bb0\u5fc6\u5361", "--> MemoryCardStudyActivity doMemoryCardLearnData result.code = ${result.code}")
                // 成功/失败都自动翻到下一张
                moveToNextPage()
            }, { e ->
                e.printStackTrace()
                LogUtil.logInfo("\u8bb0\u5fc6\u5361", "--> MemoryCardStudyActivity doMemoryCardLearnData error = $e")
                // 失败也自动翻页
                moveToNextPage()
            })
    }

    private fun moveToNextPage() {
        val current = mBinding.pager.currentItem
        val count = pagerAdapter?.count ?: 0
        // Example: with 30 items at position 29, 29 < 29 is false, so control falls to the
        // end-of-list branches.
        if (current < count - 1) {
            val nextPage = current + 1
            mBinding.pager.setCurrentItem(nextPage, true)
            // 更新 cardId 为下一张卡片
            if (nextPage < items.size) {
                // Set here as well as in onPageSelected, so a mark tapped right after the animated
                // move reports the new card.
                this@MemoryCardStudyActivity.cardId = items[nextPage].id
            }
            // 翻页后隐藏底部按钮，等待下一张答案 reveal
            if (mode == MODE_QUIZ) {
                // Hidden until the next card's reveal listener shows the buttons again.
                mBinding.bottomLayout.visibility = View.GONE
            }
            // Example: moving to position 27 of 30 leaves 3 cards, which requests the next page.
            val remainingItems = items.size - nextPage
            if (hasMore && !loading && remainingItems <= 3) {
                loadNextPage()
            }
        } else if (!hasMore) {
            ToastUtils.showWithDuration("\u5df2\u52a0\u8f7d\u5168\u90e8", Toast.LENGTH_SHORT)
            // The last card with no more pages ends the study session.
            finish()
        } else {
            ToastUtils.showWithDuration("\u6570\u636e\u52a0\u8f7d\u4e2d...", Toast.LENGTH_SHORT)
            // loadNextPage returns at once if a request is already in flight; the user has to mark
            // again to move on once new cards arrive.
            loadNextPage()
        }
    }

    // ── 数据初始化 ─────────────────────────────────────────────────────────────

    private fun initData() {
        // Missing string extras become empty strings, and mode defaults to MODE_QUIZ.
        guideId     = intent.getStringExtra(EXTRA_GUIDE_ID) ?: ""
        subType     = intent.getStringExtra(EXTRA_SUB_TYPE) ?: ""
        mode        = intent.getIntExtra(EXTRA_MODE, MODE_QUIZ)
        cardId      = intent.getIntExtra(EXTRA_CARD_ID, -1)
        totalCount  = intent.getIntExtra(EXTRA_TOTAL_COUNT, 0)
        from        = intent.getStringExtra(EXTRA_FROM) ?: ""

        val paramsMap: MutableMap<String, Any> = HashMap()
        // The analytics event records which screen opened this one.
        paramsMap["detail_from"] = from
        AnalyticsEvents.trackEventWithParams("flashcard_detail_flashcard_view", "\u8bb0\u5fc6\u5361-\u8be6\u60c5--\u95ee\u9898-\u6d4f\u89c8", paramsMap)
    }

    /**
     * 卡片页加载完成后回调，仅当回调的是当前页时隐藏 Loading。
     */
    fun onItemLoaded(position: Int) {
        // Callbacks from neighbouring pages that the pager builds early are ignored, so the
        // overlay stays until the visible card is ready.
        if (position == mBinding.pager.currentItem) {
            hideLoading()
        }
    }

    fun updateVoteStatus(position: Int, voteStatus: String?) {
        // Out-of-range positions are ignored; a card with no userActions gets a new default
        // UserActionsBean holding only the new vote status, and the adapter is not notified.
        if (position in items.indices) {
            val old = items[position]
            val oldActions = old.userActions ?: UserActionsBean()
            items[position] = old.copy(userActions = oldActions.copy(voteStatus = voteStatus))
        }
    }

    // ── ViewPager 适配器 ────────────────────────────────────────────────────────

    // 1：仅当前页进入 RESUMED 状态
    private inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, 1) {
        // 创建指定位置的卡片页
        override fun getItem(position: Int): Fragment {
            // getCount equals items.size, so the pager only asks for positions inside the list.
            val item = items[position]
            val fragment = MemoryCardItemFragment.newInstance(item, this@MemoryCardStudyActivity.mode, position)
            // In quiz mode, revealing a card shows the mark buttons that moveToNextPage hid.
            fragment.setRevealListener {
                if (this@MemoryCardStudyActivity.mode == MODE_QUIZ) {
                    mBinding.bottomLayout.visibility = View.VISIBLE
                }
            }
            return fragment
        }

        /**
         * Reads the shared list directly, so appending plus notifyDataSetChanged exposes the new
         * pages.
         */
        override fun getCount(): Int = items.size
    }

    companion object {
        /**
         * Default mode: it disables swiping and hides the mark buttons until each card is
         * revealed.
         */
        const val MODE_QUIZ = 0

        private const val EXTRA_GUIDE_ID = "guide_id"
        private const val EXTRA_SUB_TYPE = "sub_type"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_CARD_ID = "card_id"
        private const val EXTRA_TOTAL_COUNT = "total_count"
        private const val EXTRA_FROM = "from"
        private const val FROM_DETAIL = "flashcard_detail_study"
        private const val FROM_CATALOG = "catalog_detail"

        /**
         * Packs every argument into the extras that initData reads back under the same keys.
         */
        fun startActivity(context: Context, guideId: String, subType: String,
                          mode: Int, cardId: Int, totalCount: Int, from: String) {
            val intent = Intent(context, MemoryCardStudyActivity::class.java)
            intent.putExtra(EXTRA_GUIDE_ID, guideId)
            intent.putExtra(EXTRA_SUB_TYPE, subType)
            intent.putExtra(EXTRA_MODE, mode)
            intent.putExtra(EXTRA_CARD_ID, cardId)
            intent.putExtra(EXTRA_TOTAL_COUNT, totalCount)
            intent.putExtra(EXTRA_FROM, from)
            context.startActivity(intent)
        }

        /**
         * Cards per request; together with the three-card threshold it decides when the next page
         * is fetched.
         */
        private const val PAGE_SIZE = 30
        /**
         * Values sent as behavior_type by the two mark buttons.
         */
        private const val BEHAVIOR_NEED_REVIEW = "need_review"
        private const val BEHAVIOR_MASTERED = "mastered"

    }
}
