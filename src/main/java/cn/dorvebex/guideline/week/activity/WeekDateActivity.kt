/*
 * Lists past weekly update entries for one year and returns the picked week to the caller.
 * onCreate shows the current year, wires the list adapter and calls loadWeeks, which queries
 * GuidelineRepository and switches between the list and an empty view. Tapping the year label
 * opens a grid popup with the current and two previous years; the chosen year is stored in
 * selectedYear and the list reloads. Tapping an entry puts weekId, weekStart and weekEnd into a
 * RESULT_OK intent and finishes.
 */
package cn.dorvebex.guideline.week.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

import app.adapter4.StringPopAdapter
import app.binding.WeekDateBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import weekly.WeeklyItem
import app.network.gson.ApiObserver
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.ToastUtils
import app.util4.bindLifecycle

import java.util.ArrayList
import java.util.Calendar

import javax.inject.Inject

/**
 * 往期周更新
 */
class WeekDateActivity : BaseActivity() {
    private lateinit var mBinding: WeekDateBinding
    private lateinit var dateAdapter: SingleTypeAdapter<WeeklyItem>
    /**
     * Backing list shared with dateAdapter. It is changed in place and the adapter is then
     * notified, so it must not be reassigned.
     */
    private val weekItems: MutableList<WeeklyItem> = ArrayList()
    /**
     * Year string currently shown and loaded; it is also passed to the popup as the highlighted
     * value.
     */
    private var selectedYear = ""
    /**
     * The popup, its adapter, its item list and its grid are built on first use in showFilterPopup
     * and reused after that.
     */
    private var filterPopup: PopupWindow? = null
    private var filterAdapter: StringPopAdapter? = null
    private val filterItems: MutableList<String> = ArrayList()
    private var filterGrid: GridView? = null
    /**
     * Selection callback from the most recent showFilterPopup call. The grid click listener reads
     * it, and it is assigned before the popup is shown.
     */
    private lateinit var mOnPosition: (Int) -> Unit

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WeekDateBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Injection fills mGuidelineRepo and must run before loadWeeks below.
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("往期周更新")
        setHeaderBack()
        val year = Calendar.getInstance()[Calendar.YEAR]
        selectedYear = year.toString()
        mBinding.tvWeekDate.text = year.toString()

        mBinding.tvWeekDate.setOnClickListener {
            updateFilterArrow(true, mBinding.tvWeekDate)
            showYearFilter(mBinding.tvWeekDate, mBinding.rlWeekDate)
        }
        dateAdapter = WeekAdapter(mContext!!, R.layout.item_drug_category, weekItems)

        mBinding.weekDateOldList.setBackgroundResource(R.drawable.guideline_fillet_bg)
        mBinding.weekDateOldList.setItemDecoration(null)
        mBinding.weekDateOldList.setLoadingMoreEnabled(false)
        mBinding.weekDateOldList.setPullRefreshEnabled(false)
        mBinding.weekDateOldList.setAdapter(dateAdapter)
        loadWeeks(year.toString())
        (dateAdapter as WeekAdapter).setOnItemClickListener(object : WeekAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val weekIntent = Intent(mContext, WeekUpdateActivity::class.java)
                weekIntent.putExtra("weekId", weekItems[position].weekId)
                weekIntent.putExtra("weekStart", weekItems[position].weekStart)
                weekIntent.putExtra("weekEnd", weekItems[position].weekEnd)
                // position indexes weekItems, so the list and the adapter must stay in step.
                setResult(RESULT_OK, weekIntent)
                finish()
            }
        })
    }

    /**
     * Shows a busy indicator and requests the year's items with the current user token. It then
     * applies scheduling and result unwrapping and ties the subscription to this activity's
     * lifecycle.
     */
    private fun loadWeeks(year: String) {
        // 显示等待框
        showBusyProgress()
        val token = AppApplication.getCurrentUserToken()
        mGuidelineRepo.getTranslateTasks(year, token)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<List<WeeklyItem>>() {
                override fun onSuccess(t: List<WeeklyItem>) {
                    // 结束等待框
                    dismissBusyProgress()
                    // Only a non-empty result replaces weekItems. An empty one just shows the
                    // empty view and leaves the old items behind it.
                    if (t.size > 0) {
                        weekItems.clear()
                        mBinding.weekDateOldList.visibility = View.VISIBLE
                        mBinding.llEmptyData.visibility = View.GONE
                        weekItems.addAll(t)
                        dateAdapter.notifyDataSetChanged()
                    } else {
                        mBinding.weekDateOldList.visibility = View.GONE
                        mBinding.llEmptyData.visibility = View.VISIBLE
                    }
                }

                // An error shows its message as a toast and switches to the empty view, leaving
                // weekItems unchanged.
                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    // 结束等待框
                    dismissBusyProgress()
                    ToastUtils.showShort(err)
                    mBinding.weekDateOldList.visibility = View.GONE
                    mBinding.llEmptyData.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Swaps the right-hand arrow icon and the text color: show=true gives the open look, false
     * restores the closed one.
     */
    private fun updateFilterArrow(show: Boolean, filter: TextView) {
        filter.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (show) R.drawable.pull_down_icon_close else R.drawable.pull_down_icon,
            0
        )
        filter.setTextColor(
            ContextCompat.getColor(
                mContext,
                if (show) R.color.col_btn_new else R.color.text_color_999
            )
        )
    }

    /**
     * 按年份筛选
     */
    private fun showYearFilter(textFilterDate: TextView, rlFilter: RelativeLayout) {
        val year = Calendar.getInstance()[Calendar.YEAR]
        val yearItems: MutableList<String> = ArrayList()
        // Three years, newest first: for current year Y the items are Y, Y-1 and Y-2.
        for (i in year downTo year - 2) {
            yearItems.add(i.toString())
        }
        // Runs after a grid tap: stores the year, reloads the list, restores the closed arrow and
        // updates the label.
        showFilterPopup(yearItems, selectedYear, rlFilter, textFilterDate) { position ->
            selectedYear = yearItems[position]
            //刷新列表
            loadWeeks(selectedYear)
            updateFilterArrow(false, textFilterDate)
            textFilterDate.text = selectedYear
        }
    }

    private fun showFilterPopup(
        data: List<String>, selectedContent: String, rlFilter: RelativeLayout,
        rlFilterBranch: TextView, onPosition: (Int) -> Unit
    ) {
        // Stored so the listener on the shared grid always calls the latest callback.
        mOnPosition = onPosition
        filterItems.clear()
        filterItems.addAll(data)
        // The first call builds the popup; later calls only refresh the adapter with the new
        // items.
        if (filterPopup == null) {
            filterAdapter = StringPopAdapter(filterItems, mContext)
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_home_filter, rlFilter, false)
            filterGrid = view.findViewById(R.id.listView)
            filterGrid?.setAdapter(filterAdapter)
            // 设置位置
            val rectgle = Rect()
            rlFilter.getWindowVisibleDisplayFrame(rectgle)
            val rect = Rect()
            rlFilter.getGlobalVisibleRect(rect)
            filterPopup = PopupWindow(view)
            filterPopup!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height runs from the filter row's bottom to the bottom of the visible window frame.
            // For example, a frame bottom of 1800 and a row bottom of 300 give 1500. It is
            // computed only once.
            filterPopup!!.height = rectgle.bottom - rect.bottom
            filterPopup!!.isOutsideTouchable = true
            view.setOnClickListener {
                filterPopup?.dismiss()
            }
        } else {
            filterAdapter?.setItems(filterItems)
        }
        // 设置选中状态
        filterPopup?.setOnDismissListener {
            updateFilterArrow(false, rlFilterBranch)
        }

        filterAdapter?.setSelectedValue(selectedContent)
        filterGrid?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position, id ->
                mOnPosition(position)
                filterPopup?.dismiss()
            }
        filterAdapter?.notifyDataSetChanged()
        // Anchored below the TextView, while the height above was measured from rlFilter.
        filterPopup?.showAsDropDown(rlFilterBranch)
    }

    /**
     * Shows each WeeklyItem as start——end期 in the categoryName view and passes positions on to an
     * OnItemClickListener.
     */
    internal class WeekAdapter(
        context: Context,
        layoutId: Int,
        datas: MutableList<WeeklyItem>
    ) : SingleTypeAdapter<WeeklyItem>(context, layoutId, datas) {

        private val mContext: Context
        private var itemClickListener: OnItemClickListener? = null

        init {
            mContext = context
        }

        override fun bindItem(
            holder: MultiTypeAdapter<WeeklyItem>.ViewHolder,
            position: Int,
            t: WeeklyItem,
            type: Int
        ) {
            val categoryName = holder.findView<TextView>(R.id.categoryName)
            categoryName.text = t.weekStart +
                    "——" +
                    t.weekEnd +
                    "期"
        }

        /**
         * Passes the position to the listener; nothing happens if none is set.
         */
        override fun bindData(t: WeeklyItem, position: Int) {
            itemClickListener?.onItemClick(position)
        }

        fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
            this.itemClickListener = itemClickListener
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
