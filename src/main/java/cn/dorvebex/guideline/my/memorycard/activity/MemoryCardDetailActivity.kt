/*
 * Shows one guideline's memory-card detail screen: a header with the guide's metadata, study
 * counts and join/start buttons, above a paged list of the guide's cards. Each onResume and each
 * pull-to-refresh resets paging and fires three separate UserRepo requests. Guide detail fills the
 * header text, the study overview fills the counts and join state, and the collection list appends
 * pages of items. Those responses write shared fields such as totalCards, masteredCount,
 * firstItemId and studyCardCount, which are read later when a tap on start or on a list item
 * launches MemoryCardStudyActivity. The join button posts a collect toggle and repaints itself
 * through updateJoinState.
 */
package cn.dorvebex.guideline.my.memorycard.activity

import app.memorycard.adapter.MemoryCardDetailAdapter
import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionBean
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionItemBean
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardGuideDetailBean
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardStudyOverviewBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import app.binding.MemoryCardDetailBinding
import app.di.AppComponentHolder
import java.lang.ref.WeakReference
import javax.inject.Inject
import app.collect.UserRepo
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindLifecycle

/**
 * 记忆卡详情页
 */
class MemoryCardDetailActivity : BaseActivity(), MemoryCardDetailAdapter.DetailItemClickListener {

    /**
     * Assigned in onCreate before initViews runs, so every later use sees an inflated layout.
     */
    private lateinit var binding: MemoryCardDetailBinding

    private var selfRef: WeakReference<MemoryCardDetailActivity>? = null

    @Inject
    lateinit var mUserRepo: UserRepo

    private var guideId: String = ""
    private var subType: String = ""
    private var from: String = ""
    private var guideTitle: String = ""
    /**
     * Mirrors the join state last applied by updateJoinState; toggleCollect sends the opposite
     * value to the server.
     */
    private var isCollected = false
    /**
     * Parsed from the overview response and set to 0 when the value is missing or not numeric; the
     * start button compares it with masteredCount.
     */
    private var totalCards = 0
    private var masteredCount = 0
    /**
     * Id of the first item on page 1 of the list, or 0 when that page is empty; passed to the
     * study screen as its starting card.
     */
    private var firstItemId = 0
    /**
     * Always set to totalCards by the overview load, and passed to every study launch.
     */
    private var studyCardCount = 0
    /**
     * Set when a study launch happens; the next overview response shows the finished toast if
     * nothing remains, then clears it.
     */
    private var studyPending = false
    /**
     * Becomes true after the first successful overview response and is not reset anywhere in this
     * class.
     */
    private var overviewLoaded = false

    // 头部View引用
    private var guideTitleView: TextView? = null
    private var pubDateView: TextView? = null
    private var authorLabelView: View? = null
    private var authorView: TextView? = null
    private var referenceView: TextView? = null
    private var cardCountView: TextView? = null
    private var masteredView: TextView? = null
    private var consolidateView: TextView? = null
    private var estimatedTimeView: TextView? = null
    private var joinLearningView: LinearLayout? = null
    private var joinLearningText: TextView? = null
    private var startLearningView: TextView? = null

    // RecyclerView数据
    private var adapter: MemoryCardDetailAdapter? = null
    /**
     * The adapter is built on this same list instance, so it is mutated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private val collectionItems = mutableListOf<MemoryCardCollectionItemBean>()

    // 分页
    private var pageNum = 1
    private val pageSize = 20
    /**
     * False once a short or empty page arrives, so further load-more calls only stop the loading
     * indicators.
     */
    private var hasMore = true

    companion object {
        /**
         * The extra keys written here must match the ones initViews reads; a null title is stored
         * as a null extra.
         */
        fun start(
            context: Context,
            guideId: String = "",
            subType: String = "",
            from: String = "",
            title: String? = ""
        ) {
            val intent = Intent(context, MemoryCardDetailActivity::class.java)
            intent.putExtra("guide_id", guideId)
            intent.putExtra("sub_type", subType)
            intent.putExtra("from", from)
            intent.putExtra("guide_title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Injection runs before anything can touch mUserRepo; data loading is left to onResume, which
     * also runs on first display.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = MemoryCardDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        selfRef = WeakReference(this)
        initViews()
        initClickListeners()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.trackEventWithParams(
            "flashcard_detail_view",
            "记忆卡-详情-浏览",
            HashMap<String, Any>().apply {
                put("detail_from", from)
                put("title", guideTitle)
            }
        )
        // Because this runs on every resume, returning from the study screen reloads the counts
        // and join state.
        refreshData()
    }

    private fun initViews() {
        guideId = intent.getStringExtra("guide_id").toString()
        subType = intent.getStringExtra("sub_type").toString()
        from = intent.getStringExtra("from").toString()
        guideTitle = intent.getStringExtra("guide_title").toString()
        AnalyticsEvents.trackEventWithParams(
            "flashcard_home_search_comfirm_click",
            "记忆卡检索确定",
            HashMap<String, Any>().apply {
                put("detail_from", from)
                put("title", guideTitle)
            }
        )
        // The adapter reports item taps back to onDetailItemClick through the listener set on the
        // next line.
        adapter = MemoryCardDetailAdapter(collectionItems)
        adapter?.setListener(this)

        // Passing the RecyclerView as parent with attach false gives the header proper layout
        // params; addHeaderView attaches it later.
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.layout_memory_card_detail_header,
            binding.appRecyclerView, false
        )

        // Header views are cached once so the asynchronous responses can update them without
        // further lookups.
        guideTitleView = headerView.findViewById(R.id.tvGuideTitle)
        pubDateView = headerView.findViewById(R.id.tvPubDate)
        authorLabelView = headerView.findViewById(R.id.llLabelAuthor)
        authorView = headerView.findViewById(R.id.tvAuthor)
        referenceView = headerView.findViewById(R.id.tvReference)
        cardCountView = headerView.findViewById(R.id.tvCardCount)
        masteredView = headerView.findViewById(R.id.tvMastered)
        consolidateView = headerView.findViewById(R.id.tvConsolidate)
        estimatedTimeView = headerView.findViewById(R.id.tvEstimatedTime)
        joinLearningView = headerView.findViewById(R.id.llJoinLearning)
        joinLearningText = headerView.findViewById(R.id.tvJoinLearning)
        startLearningView = headerView.findViewById(R.id.tvStartLearning)

        binding.appRecyclerView.addHeaderView(headerView)
        binding.appRecyclerView.setAdapter(adapter)
        binding.appRecyclerView.setPullRefreshEnabled(true)
        binding.appRecyclerView.setLoadingMoreEnabled(true)
        binding.appRecyclerView.setItemDecoration(null)

        // Pull-to-refresh restarts all three loads from page 1, while load-more requests only the
        // next list page.
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                refreshData()
            }

            override fun onLoadMore() {
                loadCollectionList()
            }
        })
    }

    private fun initClickListeners() {
        joinLearningView?.setOnClickListener { toggleCollect() }
        startLearningView?.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "flashcard_detail_study_click",
                "记忆卡-详情-学习点击"
            )
            // Study launches unless the remaining count is exactly zero. The counts come from the
            // last overview load; until one has arrived, a tap requests the overview again.
            if (!overviewLoaded) {
                loadStudyOverview()
            } else if (totalCards - masteredCount == 0) {
                ToastUtils.showWithDuration("已完成学习", Toast.LENGTH_SHORT)
            } else {
                // Flags the launch so the overview reload on return can tell the user when every
                // card is mastered.
                studyPending = true
                // Starts with mode 0 at firstItemId, whereas a tap on a list item passes mode 1
                // and that item's id.
                MemoryCardStudyActivity.startActivity(this, guideId, subType, 0, firstItemId, studyCardCount, "flashcard_detail_study")
            }
        }
        binding.ivBack.setOnClickListener { finish() }
    }

    /**
     * The three requests are not chained, so their responses can arrive in any order; each one
     * touches only its own fields and views.
     */
    private fun refreshData() {
        pageNum = 1
        hasMore = true
        loadGuideDetail()
        loadStudyOverview()
        loadCollectionList()
    }

    private fun loadGuideDetail() {
        val params = mutableMapOf<String, Any>(
            "guide_id" to guideId,
            "sub_type" to subType
        )
        mUserRepo.fetchMemoryCardGuideDetail(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    if (result.code == "200") {
                        // This loader uses a hard cast, whereas the other loaders use as? and fall
                        // back to defaults.
                        val bean = result.data as MemoryCardGuideDetailBean
                        guideTitleView?.text = bean.detail?.guideName
                        pubDateView?.text = "发布日期：${bean.detail?.publishDate}"
                        val authors = bean.detail?.author
                        // Authors are joined with commas, and the author label is hidden when the
                        // list is null or empty.
                        if (!authors.isNullOrEmpty()) {
                            authorLabelView?.visibility = View.VISIBLE
                            authorView?.text = authors.joinToString(",")
                        } else {
                            authorLabelView?.visibility = View.GONE
                        }
                        referenceView?.text = "出处：${bean.detail?.reference}"
                        // The prefixed text is set in every case, but the view is hidden when the
                        // reference is null or empty.
                        referenceView?.visibility = if (bean.detail?.reference.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                },
                { e ->
                    e.printStackTrace()
                    showToast(e.message)
                }
            )
    }

    private fun loadStudyOverview() {
        val params = mutableMapOf<String, Any>(
            "guide_id" to guideId,
            "sub_type" to subType
        )
        mUserRepo.fetchMemoryCardStudyOverview(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    if (result.code == "200") {
                        val bean = result.data as? MemoryCardStudyOverviewBean
                        val overview = bean?.overview
                        // Counts arrive as strings; toIntOrNull turns missing or non-numeric
                        // values into 0.
                        totalCards = overview?.totalCards?.toIntOrNull() ?: 0
                        masteredCount = overview?.masteredCount?.toIntOrNull() ?: 0
                        overviewLoaded = true
                        studyCardCount = totalCards
                        cardCountView?.text = "$totalCards"
                        masteredView?.text = "$masteredCount"
                        consolidateView?.text = "${overview?.needReviewCount ?: 0}"
                        val remaining = totalCards - masteredCount
                        // Rounds remaining/2 up, for example 5 remaining gives 3 minutes, 4 gives
                        // 2 and 0 gives 0.
                        val estimatedMinutes = (remaining + 1) / 2
                        estimatedTimeView?.text = "$estimatedMinutes"
                        // Shows the toast only after a study launch, so opening the screen
                        // normally never shows it.
                        if ((totalCards - masteredCount) == 0 && studyPending) {
                            ToastUtils.showWithDuration("已完成学习", Toast.LENGTH_SHORT)
                        }
                        studyPending = false
                        // Applies the server state without the user-action flag, so no analytics
                        // event or dialog fires here.
                        updateJoinState(overview?.isAddedToStudy)
                    }
                },
                { e ->
                    e.printStackTrace()
                    showToast(e.message)
                }
            )
    }

    private fun loadCollectionList() {
        // Indicators are still stopped here, so a pull or load-more after the last page does not
        // leave a spinner running.
        if (!hasMore) {
            binding.appRecyclerView.refreshComplete()
            binding.appRecyclerView.loadMoreComplete()
            return
        }
        val params = mutableMapOf<String, Any>(
            "guide_id" to guideId,
            "sub_type" to subType,
            "data_type" to "simple",
            "page_size" to pageSize,
            "page_num" to pageNum
        )
        // Captures the page this request is for; for example, if a refresh resets pageNum to 1
        // while page 2 is in flight, the page 2 response is dropped.
        val requestPage = pageNum
        mUserRepo.fetchMemoryCardCollectionList(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    binding.appRecyclerView.refreshComplete()
                    binding.appRecyclerView.loadMoreComplete()
                    // A response for a page other than the current one is stale and is dropped.
                    if (requestPage != pageNum) return@subscribe
                    if (result.code == "200") {
                        val bean = result.data as? MemoryCardCollectionBean
                        val items = bean?.list
                        if (pageNum == 1) {
                            // Recorded only from page 1, so later pages never change the study
                            // starting card.
                            firstItemId = bean?.list?.firstOrNull()?.id ?: 0
                        }
                        if (!items.isNullOrEmpty()) {
                            // The old list is cleared only when a new page 1 has arrived, so it
                            // stays visible while a refresh is in progress.
                            if (pageNum == 1) collectionItems.clear()
                            collectionItems.addAll(items)
                            adapter?.notifyDataSetChanged()
                            // A full page means more may exist, for example 20 items moves pageNum
                            // to 2. With 13 items paging stops and the no-more footer shows. If
                            // the last page is exactly full, the next request comes back empty and
                            // ends paging there.
                            if (items.size >= pageSize) {
                                pageNum++
                                hasMore = true
                            } else {
                                hasMore = false
                                binding.appRecyclerView.setNoMore(true)
                            }
                        } else {
                            // An empty first page clears any earlier items so a stale list is not
                            // left on screen.
                            if (pageNum == 1) {
                                collectionItems.clear()
                                adapter?.notifyDataSetChanged()
                            }
                            hasMore = false
                        }
                    } else {
                        // A non-200 result is only logged; pageNum is unchanged, so the next
                        // load-more asks for the same page again.
                        LogUtil.logInfo("记忆卡", "--> loadMemoryCardListData result.message = ${result.message}")
                    }
                },
                { e ->
                    binding.appRecyclerView.refreshComplete()
                    binding.appRecyclerView.loadMoreComplete()
                    e.printStackTrace()
                    LogUtil.logInfo("记忆卡", "--> loadMemoryCardListData error = ${e.message}")
                }
            )
    }

    private fun toggleCollect() {
        // "1" asks the server to add the guide to study and "0" to remove it, chosen from the
        // current local state.
        val collectValue = if (isCollected) "0" else "1"
        val params = mutableMapOf<String, Any>(
            "guide_id" to guideId,
            "sub_type" to subType,
            "collect" to collectValue
        )
        mUserRepo.postMemoryCardCollect(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    if (result.code == "200") {
                        // On success the screen repaints from the value that was sent, not from a
                        // fresh overview, and marks the change as user-driven.
                        updateJoinState(collectValue, true)
                    } else {
                        showToast(result.message)
                    }
                },
                { e ->
                    e.printStackTrace()
                    showToast(e.message)
                }
            )
    }

    /**
     * Only "1" counts as joined; null or any other string shows the not-joined style. The
     * analytics event fires, and for a join the tip dialog opens, only when a user action actually
     * changes the state.
     */
    private fun updateJoinState(isAddedToStudy: String?, isFromUserAction: Boolean = false) {
        val wasCollected = isCollected
        isCollected = isAddedToStudy == "1"
        if (isCollected) {
            joinLearningView?.setBackgroundResource(R.drawable.shape_btn_stroke_r20_999999)
            joinLearningText?.text = "已加入学习"
            joinLearningText?.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
            joinLearningText?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_joined_learning, 0, 0, 0)
            if (isFromUserAction && !wasCollected) {
                AnalyticsEvents.trackEventWithParams(
                    "flashcard_detail_collect_click",
                    "记忆卡-详情-加入学习点击",
                    HashMap<String, Any>().apply { put("type", "collect") }
                )
                showJoinedTipDialog()
            }
        } else {
            joinLearningView?.setBackgroundResource(R.drawable.shape_btn_stroke_r20_36bbcb)
            joinLearningText?.text = "加入学习"
            joinLearningText?.setTextColor(ContextCompat.getColor(this, R.color.col_btn_new))
            joinLearningText?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_join_learning, 0, 0, 0)
            if (isFromUserAction && wasCollected) {
                AnalyticsEvents.trackEventWithParams(
                    "flashcard_detail_collect_click",
                    "记忆卡-详情-加入学习点击",
                    HashMap<String, Any>().apply { put("type", "cancel") }
                )
            }
        }
    }

    /**
     * The content view is set after show(), because AlertDialog fills its window content when
     * shown. The width is 85% of the screen, for example 918 px on a 1080 px display.
     */
    private fun showJoinedTipDialog() {
        val dialog = AlertDialog.Builder(this).create()
        dialog.show()
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setContentView(R.layout.dialog_joined_learning_tip)
        val lp = window?.attributes
        lp?.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        window?.attributes = lp
        window?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onDetailItemClick(item: MemoryCardCollectionItemBean) {
        // Opens the study screen at the tapped card, passing the same studyCardCount the start
        // button uses.
        MemoryCardStudyActivity.startActivity(this, guideId, subType, 1, item.id, studyCardCount, "catalog_detail")
    }

}
