/*
 * Shows a paged list of memory cards fetched from the user repository, with two drop-down filters
 * (branch and year) that reset paging and reload. The pull-to-refresh list drives loadData, which
 * sends the current branchId, date and page as request parameters, and onDataLoaded either
 * replaces or appends items and decides whether more pages exist. The filter popups share one
 * popup, grid and adapter, and both route the chosen row through the same
 * OnFilterSelectedListener. That listener writes branchId and date back into the fragment's state
 * before reloading from page 1.
 */
package cn.dorvebex.guideline.my.memorycard.fragment

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter4.StringPopAdapter
import app.analytics.AnalyticsEvents
import app.binding.MemoryCardFindBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.memorycard.adapter.MemoryCardFindAdapter
import app.network.gson.ApiResult
import app.result.Result2
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardSearchActivity
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindData
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindListBean
import cn.dorvebex.guideline.view.DropDownPopupWindow
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable

@SensorsDataFragmentTitle(title = "指南记忆卡发现页")
class MemoryCardFindFragment : BaseFragment(), MemoryCardFindAdapter.FindItemClickListener {

    @Inject
    lateinit var mUserRepo: UserRepo

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so view callbacks must not run after the view is destroyed.
     */
    private var _binding: MemoryCardFindBinding? = null
    private val binding get() = _binding!!

    private lateinit var mAdapter: MemoryCardFindAdapter
    private val listItems = mutableListOf<MemoryCardFindListBean>()
    /**
     * One-based page number sent as page_num; it moves forward only after a full page arrives.
     */
    private var page = 1
    private val pageSize = 50
    /**
     * Set to false once a page comes back short or empty, after which loadMore only stops the
     * loading indicators.
     */
    private var hasMore = true

    /**
     * Cached branch list, filled once on first successful load with an "全部" entry of id 0 in
     * front; later popups reuse it without a network call.
     */
    private val branches = ArrayList<BranchBean>()
    /**
     * Zero matches the id given to the "全部" entry, so the branch popup starts with that entry
     * highlighted.
     */
    private var branchId = 0
    /**
     * Holds a year string or "全部"; the empty default is shown as "全部" in the year popup and sent
     * as an empty year.
     */
    private var date = ""

    private var popupWindow: DropDownPopupWindow? = null
    private var gridView: GridView? = null
    private var filterAdapter: StringPopAdapter? = null
    /**
     * Callback for the popup currently shown, replaced on each showFilterPopup so the shared grid
     * click handler acts on the right filter.
     */
    private lateinit var mOnPosition: (Int) -> Unit
    private var selectedContent = ""
    private val filterItems = mutableListOf<String>()

    interface OnFilterSelectedListener {
        fun onFilterSelected(branchId: Int, date: String)
    }
    private var listener: OnFilterSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection runs before the view is built so both repositories are ready by the time
        // onViewCreated starts loading.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = MemoryCardFindBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The recycler view is released while the binding still exists; after _binding is cleared
        // it can no longer be reached.
        binding.appRecyclerView.destroy()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Closing the popup here keeps it from staying attached while the fragment is off screen.
        popupWindow?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        mAdapter = MemoryCardFindAdapter(listItems)
        mAdapter.setListener(this)
        binding.appRecyclerView.adapter = mAdapter
        binding.appRecyclerView.setPullRefreshEnabled(true)
        binding.appRecyclerView.setLoadingMoreEnabled(true)
        binding.appRecyclerView.setItemDecoration(null)

        // Reset on each new view, since the fragment instance and its paging fields can outlive a
        // destroyed view.
        hasMore = true

        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A pull-to-refresh always restarts from page 1 and reopens paging, so
                // onDataLoaded will clear the old items.
                page = 1
                hasMore = true
                loadData()
            }

            override fun onLoadMore() {
                loadData()
            }
        })

        // Empty-state text and icon are set once here, and then the list is shown so the refresh
        // indicator is visible while the first page loads.
        showEmptyState()
        updateListVisibility()
        // Triggers the recycler view's refresh, which reaches onRefresh above and loads page 1.
        binding.appRecyclerView.refresh()

        setupListeners()
    }

    private fun setupListeners() {
        binding.tvSearch.setOnClickListener {
            MemoryCardSearchActivity.start(requireContext())
        }

        binding.rlFilterBranch.setOnClickListener {
            setArrowState(true, binding.textFilterBranch)
            showBranchFilter(binding.textFilterBranch, binding.rootContainer)
        }

        binding.rlFilterDate.setOnClickListener {
            setArrowState(true, binding.textFilterDate)
            showDatePopup(binding.textFilterDate, binding.rootContainer)
        }

        // The fragment registers itself as the filter listener; a later setListener call replaces
        // this and filter changes would then no longer reload the list.
        setListener(object : OnFilterSelectedListener {
            override fun onFilterSelected(mBranchId: Int, mDate: String) {
                branchId = mBranchId
                date = mDate
                page = 1
                hasMore = true
                loadData()
            }
        })
    }

    /**
     * Expanded state shows an up arrow with black 15sp bold text; collapsed shows a down arrow
     * with grey 14sp normal text.
     */
    private fun setArrowState(expand: Boolean, target: TextView) {
        if (expand) {
            target.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_arrow_up, 0)
            target.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            target.typeface = Typeface.DEFAULT_BOLD
        } else {
            target.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_arrow_down, 0)
            target.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_999))
            target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            target.typeface = Typeface.DEFAULT
        }
    }

    private fun showBranchFilter(textFilterBranch: TextView, rlContainer: RelativeLayout) {
        // Reuse the cached branches when there are any, otherwise load them
        Observable.create<Result2<List<BranchBean>>> { emitter ->
            emitter.onNext(Result2.Success(branches))
        }.flatMap { result ->
            if (result is Result2.Success && result.data.size > 0) {
                // Non-empty cache: no request is made.
                Observable.just(result)
            } else {
                // On the first open the cache is empty, so the branch list is fetched from the
                // guideline repository.
                mGuidelineRepo.getBranchesV3()
            }
        }.compose(ResultTransformers.schedulerTransformer())
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe({ result ->
            if (result is Result2.Success && branches.isEmpty()) {
                // Guarded by isEmpty so reopening the popup with a cached result does not add "全部"
                // and the branches a second time.
                branches.add(BranchBean(0, "全部"))
                branches.addAll(result.data)
            }

            // Branches with an id above 99 are left out of the filter
            val list = branches.filter { branch ->
                branch.branch_id <= 99
            }
            // Display names of the filtered list, in the same order, so a popup position indexes
            // straight into list.
            val items = mutableListOf<String>()
            var content = ""
            list.forEach { branch ->
                items.add(branch.name)
                // Finds the name for the current branchId to mark as selected; if none matches,
                // content stays empty and no row is highlighted.
                if (branchId == branch.branch_id) {
                    content = branch.name
                }
            }

            showFilterPopup(items, content, rlContainer, textFilterBranch) { position ->
                branchId = list[position].branch_id
                listener?.onFilterSelected(branchId, date)
                setArrowState(false, textFilterBranch)
                textFilterBranch.text = list[position].name
            }
        }, { error ->
            error.printStackTrace()
            // On failure the arrow is collapsed again, since no popup will appear to reset it on
            // dismiss.
            showToast(error.message)
            setArrowState(false, textFilterBranch)
        })
    }

    private fun showDatePopup(textFilterDate: TextView, rlContainer: RelativeLayout) {
        // Year rows run from the current year down to initYear + 1, newest first; for example, if
        // the current year were initYear + 3, the rows are "全部" and then three years.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val initYear = 2021
        val items = mutableListOf<String>()
        items.add("全部")
        for (i in year downTo initYear + 1) {
            items.add(i.toString())
        }
        // An empty date means no year was chosen yet, which the popup shows as "全部".
        val content = if (date == "") "全部" else date
        
        showFilterPopup(items, content, rlContainer, textFilterDate) { position ->
            date = items[position]
            listener?.onFilterSelected(branchId, date)
            setArrowState(false, textFilterDate)
            textFilterDate.text = date
        }
    }

    /**
     * Builds a new popup each call over the shared filterItems list, marks content as selected,
     * and sends the clicked position to callback.
     */
    private fun showFilterPopup(data: MutableList<String>, content: String, rlContainer: RelativeLayout, anchorView: TextView, callback: (Int) -> Unit) {
        mOnPosition = callback
        selectedContent = content
        filterItems.clear()
        filterItems.addAll(data)
        filterAdapter = StringPopAdapter(filterItems, requireContext())

        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.layout_memory_card_filter, rlContainer, false)
        gridView = view.findViewById(R.id.listView)
        gridView?.adapter = filterAdapter

        // Full-size popup with a transparent background, so taps on the area around the grid reach
        // the root view's click listener below.
        popupWindow = DropDownPopupWindow(requireContext(), view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.update()
        
        // Tapping the backdrop outside the grid closes the popup.
        view.setOnClickListener {
            popupWindow?.dismiss()
        }
        
        // Every dismissal path (backdrop, outside touch, item click, pause) collapses the anchor's
        // arrow here.
        popupWindow!!.setOnDismissListener {
            setArrowState(false, anchorView)
        }
        
        // Outside touches are consumed and close the popup instead of being passed on.
        popupWindow!!.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                popupWindow?.dismiss()
                true
            } else false
        }
        
        filterAdapter!!.setSelectedValue(selectedContent)
        
        // The clicked row's text is logged under an event chosen by the anchor's id before the
        // filter callback runs.
        gridView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val map = HashMap<String, Any>()
            map["detail"] = filterItems[position]
            when (anchorView.id) {
                R.id.textFilterBranch -> {
                    AnalyticsEvents.trackEventWithParams("flashcard_discover_department_click", "记忆卡-发现-科室筛选点击", map)
                }
                R.id.textFilterDate -> {
                    AnalyticsEvents.trackEventWithParams("flashcard_discover_releasetime_click", "记忆卡-发现-年份点击", map)
                }
            }
            
            // Invoked before dismiss, so the callback's text and arrow updates apply first and the
            // dismiss listener collapses the arrow again.
            mOnPosition.invoke(position)
            popupWindow?.dismiss()
        }
        
        filterAdapter!!.notifyDataSetChanged()
        if (!popupWindow!!.isShowing)
            popupWindow!!.showAsDropDown(anchorView)
        else
            popupWindow!!.dismiss()
    }

    private fun loadData() {
        // Paging is exhausted: indicators are stopped so the list does not stay in a loading
        // state.
        if (!hasMore) {
            binding.appRecyclerView.refreshComplete()
            binding.appRecyclerView.loadMoreComplete()
            return
        }

        // "全部" is sent as an empty year; with default state the request is category_id 0, year "",
        // page_num 1, page_size 50.
        val mDate = if (date == "全部") "" else date
        val params = mutableMapOf<String, Any>(
            "category_id" to branchId,
            "year" to mDate,
            "page_num" to page,
            "page_size" to pageSize
        )
        mUserRepo.fetchMemoryCardFindList(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ result ->
                onDataLoaded(result)
            }, { error ->
                handleError(error)
            })
    }

    private fun onDataLoaded(result: ApiResult<MemoryCardFindData>) {
        // Both indicators are stopped on every response, whether it came from a refresh or a
        // load-more.
        binding.appRecyclerView.refreshComplete()
        binding.appRecyclerView.loadMoreComplete()

        if (result.code == "200") {
            val data = result.data as MemoryCardFindData?
            val newItems = data?.list
            if (!newItems.isNullOrEmpty()) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    listItems.clear()
                }
                listItems.addAll(newItems)
                mAdapter.notifyDataSetChanged()
                updateListVisibility()

                // A full page means there may be more: 50 items moves page to 2, while 30 items
                // ends paging.
                if (newItems.size >= pageSize) {
                    page++
                    hasMore = true
                } else {
                    hasMore = false
                }
            } else {
                // An empty page 1 clears old items and shows the empty state; an empty later page
                // only ends paging.
                if (page == 1) {
                    listItems.clear()
                    mAdapter.notifyDataSetChanged()
                    showEmptyState()
                }
                hasMore = false
            }
        } else {
            // A non-200 code shows the empty state only on page 1; on later pages the list, page
            // and hasMore are left as they were.
            if (page == 1) {
                showEmptyState()
            }
        }
    }

    private fun handleError(error: Throwable) {
        error.printStackTrace()
        LogUtil.logInfo("记忆卡", "--> MemoryCardFindFragment error = $error")
        binding.appRecyclerView.refreshComplete()
        binding.appRecyclerView.loadMoreComplete()
        // Errors on later pages keep the items already loaded and leave page unchanged, so the
        // next load-more retries the same page.
        if (page == 1) showEmptyState()
    }

    private fun updateListVisibility() {
        binding.rlEmpty.hide()
        binding.appRecyclerView.show()
    }

    fun showEmptyState() {
        binding.appRecyclerView.hide()
        binding.rlEmpty.show()
        binding.includeEmptyCloud.emptyText.text = "还没有学习内容"
        binding.includeEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_memory_card_empty_state)
    }

    override fun onFindItemClick(item: MemoryCardFindListBean) {
        // Opens the detail screen with the item's guide id and sub type as strings, tagged with a
        // fixed source value.
        MemoryCardDetailActivity.start(
            requireContext(),
            item.guideId.toString(),
            item.subType.toString(),
            "flashcard_discover",
            item.guideName
        )
    }

    fun setListener(listener: OnFilterSelectedListener) {
        this.listener = listener
    }
}
