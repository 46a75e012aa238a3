/*
 * Shows a paged list of guidelines filtered by branch, year and sub-type, with a three-cell filter
 * bar above the list. Each cell restyles the bar through updateFilterState, then fills one shared
 * drop-down popup with options. Picking an option stores it in a field, refreshes the list and
 * collapses the bar again. fetchPage reads those fields into every request and records the
 * server's total count, which later stops paging. The popup, its adapter and its callback are
 * built once and reused, so showPopupList swaps the data, highlight and callback in shared fields
 * before each show.
 */
package cn.dorvebex.guideline.activity

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.GuidelineV2FilterBinding
import app.binding.LatestGuidelineBinding
import app.binding.SearchGuidelineBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.base.AbsListActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.view.AppRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.adapter4.GuidelineAdapter3
import app.di.AppComponentHolder
import app.util4.bindLifecycle
import java.util.Calendar
import javax.inject.Inject
import io.reactivex.Observable
import org.json.JSONObject
import repository.GuidelineRepository
import app.result.Result2
import app.util2.AppUtils

class LatestGuidelineV2Activity : AbsListActivity<Guideline>() {
    @Inject lateinit var mGuidelineRepo: GuidelineRepository
    /**
     * Total from the last response's data.all_count; fetchPage stops loading more once the offset
     * reaches it, and it stays 0 until a response carries it.
     */
    private var totalCount = 0
    /**
     * 0 matches the "全部" entry that loadGuidelines puts at the head of the branch cache; sent as
     * branch_id.
     */
    private var selectedBranchId = 0
    /**
     * Empty until a year is picked; sent unchanged as the year parameter.
     */
    private var selectedYear = ""
    /**
     * Starts as a literal label, then holds the picked position in showTypeFilter's list as a
     * string, e.g. "2".
     */
    private var selectedSubType = "全部"
    private lateinit var mBinding: LatestGuidelineBinding
    private lateinit var mLayoutBinding: GuidelineV2FilterBinding
    private lateinit var mFragmentBinding: SearchGuidelineBinding
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private var popupWindow: PopupWindow? = null
    private var popupAdapter: SingleTypeAdapter<String>? = null
    private val popupItems: MutableList<String> = ArrayList()
    /**
     * Callback for whichever filter opened the popup; replaced on every showPopupList call so the
     * single adapter always reaches the latest one.
     */
    private lateinit var mOnPosition: (Int) -> Unit
    private val itemHelper = GuidelineAdapter3()
    /**
     * Branch cache with the all entry at index 0, filled once on the first successful fetch and
     * reused afterwards.
     */
    private val branches: MutableList<BranchBean> = ArrayList()
    /**
     * Option text the popup draws in the highlight colour.
     */
    private var selectedContent = ""

    override fun getRecyclerView(): AppRecyclerView {
        return mBinding.recyclerView
    }


    override fun getPageTitle(): String {
        return "最新指南"
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return itemHelper.createViewHolder(parent, layoutInflater)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Guideline) {
        itemHelper.bindViewHolder(holder, position, item)
        holder.itemView.setOnClickListener { v: View? ->
            cn.dorvebex.guideline.activity.GuidelineDetailActivity.launchDetailWithSource(
                this,
                -1,
                "filter_list",
                item.guideline_id,
                item.guideline_sub_id,
                item.sub_type
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun fetchPage(
        isRefresh: Boolean,
        offset: Int
    ): Observable<Result2<List<Guideline>>> {
        // With all_count 40 and two pages of 20 loaded, a load-more at offset 40 emits nothing
        // instead of requesting again.
        if (!isRefresh && offset == totalCount) {
            return Observable.empty()
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["token"] = AppApplication.getUserToken()
        // A refresh always asks from 0, whatever offset was passed.
        params["start"] = if (isRefresh) 0 else offset
        params["sort"] = "publish_date"
        params["limit"] = 20
        params["data_mode"] = 1
        params["is_important"] = 1
        params["pay_flg"] = "Y"
        params["branch_id"] = selectedBranchId
        params["year"] = selectedYear
        params["sub_type"] = selectedSubType
        params["resource"] = "app"
        params["app_name"] = "guide_android"
        params["app_version"] = AppUtils.getVersionName(this)
        return mGuidelineRepo.postAndParseF(params)
            .doOnNext { raw ->
                val data = JSONObject(raw).optJSONObject("data")
                if (data != null) {
                    totalCount = data.optInt("all_count")
                }
            }
            .map(Guideline.asDataList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bindings are inflated and the component injected before super.onCreate, so the views and
        // repository already exist while the base class sets itself up.
        mBinding = LatestGuidelineBinding.inflate(layoutInflater)
        mLayoutBinding = GuidelineV2FilterBinding.inflate(layoutInflater)
        mFragmentBinding = SearchGuidelineBinding.inflate(layoutInflater)
        AppComponentHolder.obtain().getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        // After super.onCreate, whose base list layout this replaces.
        setContentView(mBinding.root)
        // the filter bar stands above the list (the binding has no getRoot: its root is a row's parent)
        mBinding.root.addView(mLayoutBinding.rlFilterBranch.parent as View, 0)
        setHeaderTitle("指南筛选")
        init()
        setupFilterClicks()
        initOnBackPressedCallback()
    }

    /**
     * Opens the branch popup: the cached list is emitted first, flatMap passes it on when it has
     * entries or calls getBranches otherwise, and the result arrives on the schedulers set by
     * schedulerTransformer.
     */
    private fun loadGuidelines() {
        showBusyProgress()
        // reuse the cached branches, fetch them only while none are cached
        val single = Observable.create<Result2<List<BranchBean>>> { emitter ->
            emitter.onNext(Result2.Success(branches))
        }
            .flatMap { result: Result2<List<BranchBean>> ->
                if (result is Result2.Success && result.data.size > 0) Observable.just(result) else mGuidelineRepo.getBranches()
            }
            .compose(ResultTransformers.schedulerTransformer())
        single.bindLifecycle(this)
            .subscribe({ result: Result2<List<BranchBean>> ->
                dismissBusyProgress()
                if (result is Result2.Success) {
                    // The cache is filled only once; the all entry with id 0 goes first, so it
                    // sits at popup position 0.
                    if (branches.isEmpty()) {
                        branches.add(BranchBean(0, "全部"))
                        branches.addAll(result.data)
                    }
                }
                val data: MutableList<String> = ArrayList()
                var currentBranches = ""
                // Only branches with branch_id up to 28 are offered, and popup positions index
                // into this filtered list, not into branches.
                val shownBranches = branches.filter { it.branch_id <= 28 }
                for (item in shownBranches) {
                    data.add(item.name)
                    // If no shown branch matches selectedBranchId, nothing is highlighted.
                    if (selectedBranchId == item.branch_id) {
                        currentBranches = item.name
                    }
                }
                showPopupList(data, currentBranches, { position: Int ->
                    selectedBranchId = shownBranches[position].branch_id
                    refreshList()
                    updateFilterState(null)
                    mLayoutBinding.textFilterBranch.setText(shownBranches[position].name)
                })
            }, { throwable: Throwable ->
                throwable.printStackTrace()
                // On failure the spinner is hidden and no popup opens.
                dismissBusyProgress()
            })
    }

    private fun showYearFilter() {
        var currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val data: MutableList<String> = ArrayList()
        // i stays fixed while currentYear counts down, so for year Y the list runs Y, Y-1, … Y-9:
        // ten entries, newest first.
        var i = currentYear - 9
        while (i <= currentYear) {
            data.add(currentYear.toString())
            currentYear--
        }
        showPopupList(data, selectedYear, { position: Int ->
            selectedYear = data[position]
            refreshList()
            updateFilterState(null)
            mLayoutBinding.textFilterDate.setText(selectedYear)
        })
    }

    private fun showTypeFilter() {
        val data: MutableList<String> = ArrayList()
        data.add("全部")
        data.add("指南")
        data.add("解读")
        data.add("翻译")
        data.add("中文指南")
        val content =
            if (TextUtils.isDigitsOnly(selectedSubType)) data[selectedSubType.toInt()] else ""
        showPopupList(data, content, { position: Int ->
            selectedSubType = position.toString()
            refreshList()
            updateFilterState(null)
            mLayoutBinding.textFilterType.setText(data[position])
        })
    }

    private fun initOnBackPressedCallback() {
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A back press first closes an open popup and leaves the activity in place.
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow?.dismiss()
                } else {
                    // The callback is disabled before re-dispatching so the dispatcher falls
                    // through to the default back handling instead of calling it again.
                    isEnabled = false
                    getOnBackPressedDispatcher().onBackPressed()
                }
            }
        }
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback)
    }

    private fun showPopupList(
        data: List<String>,
        content: String,
        onPositionCallback: (Int)->Unit
    ) {
        // Kept in fields because the adapter is created once and reads them on every bind.
        this.mOnPosition = onPositionCallback
        this.selectedContent = content
        popupItems.clear()
        popupItems.addAll(data)
        // The popup and its adapter are built only on first use; the adapter wraps popupItems
        // itself, so later calls just refill that list.
        if (popupWindow == null) {
            val customView = LayoutInflater.from(this)
                .inflate(R.layout.layout_list, mFragmentBinding.rlFilter, false)
            popupWindow = PopupWindow(customView)
            popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The height is taken from the list's measured height at first creation and is never
            // updated afterwards.
            popupWindow!!.height = mBinding.recyclerView.getMeasuredHeight()
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.transparent)))
            val recyclerView = customView.findViewById<AppRecyclerView>(R.id.recyclerView)
            popupAdapter = object : SingleTypeAdapter<String>(
                this,
                R.layout.search_pop_listview_item,
                popupItems
            ) {
                // The adapter's bindData hook forwards the position to the current filter callback
                // and then dismisses the popup.
                override fun bindData(obj: String, position: Int) {
                    mOnPosition.invoke(position)
                    popupWindow?.dismiss()
                }

                override fun bindItem(holder: MultiTypeAdapter<String>.ViewHolder, position: Int, item: String, payload: Int) {
                    holder.findView<TextView>(R.id.item_tv).setText(item)
                    // The entry equal to selectedContent gets the button colour, and all others
                    // get the title colour.
                    holder.findView<TextView>(R.id.item_tv).setTextColor(
                        (if (selectedContent == item) ContextCompat.getColor(
                            this@LatestGuidelineV2Activity,
                            R.color.col_btn
                        ) else ContextCompat.getColor(this@LatestGuidelineV2Activity, R.color.col_text_title))
                    )
                    if (selectedContent == item) {
                    }
                }
            }
            recyclerView.setAdapter(popupAdapter)
            recyclerView.setPullRefreshEnabled(false)
            recyclerView.setLoadingMoreEnabled(false)
        } else {
            // On reuse only the items and highlight changed, so the adapter is told to redraw.
            popupAdapter?.notifyDataSetChanged()
        }
        if (popupWindow != null) {
            // All three filters drop down below the branch cell, so they share one position.
            popupWindow!!.showAsDropDown(mLayoutBinding.rlFilterBranch)
        }
    }

    /**
     * Null collapses all three cells; passing one cell expands only that one.
     */
    private fun updateFilterState(target: TextView?) {
        applyExpandedStyle(target == mLayoutBinding.textFilterBranch, mLayoutBinding.textFilterBranch)
        applyExpandedStyle(target == mLayoutBinding.textFilterDate, mLayoutBinding.textFilterDate)
        applyExpandedStyle(target == mLayoutBinding.textFilterType, mLayoutBinding.textFilterType)
    }

    private fun applyExpandedStyle(expand: Boolean, target: TextView) {
        // An expanded cell shows the close arrow and the button colour; a collapsed one shows the
        // down arrow and the title colour.
        target.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (expand) R.drawable.pull_down_icon_close else R.drawable.pull_down_icon,
            0
        )
        target.setTextColor((if (expand) ContextCompat.getColor(this, R.color.col_btn) else ContextCompat.getColor(this, R.color.col_text_title)))
    }

    private fun setupFilterClicks() {
        // Each cell expands its own label before opening its options.
        mLayoutBinding.rlFilterBranch.setOnClickListener { v: View? ->
            updateFilterState(mLayoutBinding.textFilterBranch)
            loadGuidelines()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mLayoutBinding.rlFilterDate.setOnClickListener { v: View? ->
            updateFilterState(mLayoutBinding.textFilterDate)
            showYearFilter()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mLayoutBinding.rlFilterType.setOnClickListener { v: View? ->
            updateFilterState(mLayoutBinding.textFilterType)
            showTypeFilter()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun refreshList() {
        // Every filter change reloads the list from the first page.
        getRecyclerView().refresh()
    }
}
