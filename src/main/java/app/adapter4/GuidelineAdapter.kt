/*
 * Shows a guideline list with a header row at position 0 and one row per `mData` entry after it,
 * so data rows read `mData[position - 1]`. The header opens two activities and three filter popups
 * for branch, year and type. Those three filters share one lazily built `PopupWindow`, `GridView`
 * and `StringPopAdapter`; each call of `showFilterPopup` swaps in new labels and a new selection
 * callback. A choice updates `mBranchId`, `mDate` or `mType` and passes all three to
 * `OnFilterChangeListener`. Titles whose guideline matches an entry in `recomendHisList` are drawn
 * in the auxiliary colour; that list is loaded from `LocalDataStore` at construction and grows
 * through `recordRecomend`.
 */
package app.adapter4

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import repository.GuidelineRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivity
import cn.dorvebex.guideline.activity.GuidelineSpecificBranchActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.RecomendHis

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import app.analytics.AnalyticsEvents
import app.result.Result2
import app.storage.LocalDataStore
import app.ui.CenteredImageSpan
import app.ui.RoundedLabelSpan
import app.util2.DateUtils
import app.util4.hide
import app.util4.show

import io.reactivex.Observable

/**
 * `mBranchId` is a `var` because picking a branch in the filter popup overwrites it; the list of
 * guidelines itself is only read, never changed here.
 */
class GuidelineAdapter(
    context: Context,
    private val mData: List<Guideline>,
    private var mBranchId: Int,
    private val appDAO: LocalDataStore,
    private val mGuidelineRepo: GuidelineRepository
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * One extra slot for the header, so an empty `mData` still gives a count of 1 and only the
     * header is shown.
     */
    override fun getItemCount() = mData.size + 1

    /**
     * Built on the first `showFilterPopup` call and then reused by all three filters.
     */
    private var popupWindow: PopupWindow? = null
    private var gridView: GridView? = null
    private val context: Context
    private var itemClickListener: OnItemClickListener? = null
    private var filterChangeListener: OnFilterChangeListener? = null
    /**
     * Any value other than the 0 returned by the default `getItemViewType` would work;
     * `onCreateViewHolder` compares against it.
     */
    private val headViewType = 1001
    /**
     * Entries here are matched by `isRecommended` against each bound guideline to pick its title
     * colour.
     */
    private val recomendHisList = arrayListOf<RecomendHis>()
    /**
     * Empty until the first successful branch fetch; after that it starts with a "全部" entry of id
     * 0 and is served from memory on later openings.
     */
    private val branchList = arrayListOf<BranchBean>()
    /**
     * Holds the chosen label itself, either "全部" or a year string from `showDateFilter`.
     */
    private var mDate: String = "全部"
    /**
     * Starts as the label "全部" but after a choice holds the chosen index as a string, which
     * `showTypeFilter` reads back as an index.
     */
    private var mType: String = "全部"

    /**
     * The spans go onto `EBOOK_TAG` and `VIP_TAG`, which are reached through the class name
     * `GuidelineListAdapter2`, so every new adapter sets spans again on those same shared objects.
     */
    init {
        this.context = context
        GuidelineListAdapter2.EBOOK_TAG.setSpan(
            RoundedLabelSpan(
                ContextCompat.getColor(context, R.color.tagBookColor),
                ContextCompat.getColor(context, R.color.white),
                0
            ),
            0, GuidelineListAdapter2.EBOOK_TAG.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 集成 VIP 标志
        val drawable = AppApplication.instance.resources.getDrawable(R.mipmap.ic_flg_vip)
        // A drawable with no bounds has zero size, so the intrinsic size is set before the image
        // span uses it.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The span covers characters 0 to 3, so `VIP_TAG` must be at least three characters long
        // or `setSpan` throws an `IndexOutOfBoundsException`.
        GuidelineListAdapter2.VIP_TAG.setSpan(
            CenteredImageSpan(drawable),
            0,
            3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The history is read once here; later entries reach this list only through
        // `recordRecomend`.
        recomendHisList.addAll(appDAO.getRecomendHistory())
    }

    /**
     * The value is taken as seconds and multiplied by 1000 for `Date`, so 1 becomes 1000 ms; it is
     * formatted in the default time zone, and any exception gives an empty string.
     */
    private fun formatDate(timestamp: Long): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.format(Date(timestamp * 1000))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Scans the history linearly and returns true on the first entry whose `itemId` equals
     * `guideline_id` and whose `itemType` equals `sub_type` written as a decimal string, e.g.
     * `sub_type` 1 matches `itemType` "1"; both arms of the `sub_type == 1` test apply that same
     * check.
     */
    private fun isRecommended(guideline: Guideline): Boolean {
        for (recomendHis in recomendHisList) {
            if (guideline.sub_type == 1) {
                if (guideline.guideline_id == recomendHis.itemId
                    && guideline.sub_type.toString() == recomendHis.itemType
                ) {
                    return true
                }
            } else {
                if (guideline.guideline_id == recomendHis.itemId
                    && guideline.sub_type.toString() == recomendHis.itemType
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The position passed is the adapter position, which counts the header, so the data index is
     * `position - 1`.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnFilterChangeListener {
        /**
         * Always called with all three current filter values, not just the one that changed.
         */
        fun onFilterChange(mBranchId: Int, mDate: String, mType: String)
    }

    /**
     * One item layout holds both a guideline block and a Q&A block; binding shows one and hides
     * the other, so recycled views may carry either state.
     */
    class GuidelineViewHolder(itemView: View) : ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvAuthor: TextView = itemView.findViewById(R.id.tv_author)
        private val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.itemView)
        val tv_important_tag: TextView = itemView.findViewById(R.id.tvImportantTag)
        val image: ImageView = itemView.findViewById(R.id.ivTagCnEn)
        val guide_line: RelativeLayout = this.itemLayout.findViewById(R.id.rl_item_guide_line)
        val guide_qa: RelativeLayout = this.itemLayout.findViewById(R.id.rl_item_guide_qa)
        val tv_qa_title: TextView = this.itemLayout.findViewById(R.id.tv_qa_title)

        fun getTvTitle(): TextView {
            return tvTitle
        }

        fun getTvAuthor(): TextView {
            return tvAuthor
        }

        fun getTv_time(): TextView {
            return tv_time
        }
    }

    /**
     * Holds the two navigation rows and the three filter buttons; the `rlFilter` row is passed to
     * the popup as the inflation parent.
     */
    class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        val rl_branch: LinearLayout = itemView.findViewById(R.id.ll_branch)
        val rl_publisher: LinearLayout = itemView.findViewById(R.id.ll_publisher)
        val rlFilter: LinearLayout = itemView.findViewById(R.id.rlFilter)
        val rlFilterBranch: RelativeLayout = itemView.findViewById(R.id.rlFilterBranch)
        val rlFilterDate: RelativeLayout = itemView.findViewById(R.id.rlFilterDate)
        val rlFilterType: RelativeLayout = itemView.findViewById(R.id.rlFilterType)
        val textFilterBranch: TextView = itemView.findViewById(R.id.textFilterBranch)
        val textFilterDate: TextView = itemView.findViewById(R.id.textFilterDate)
        val textFilterType: TextView = itemView.findViewById(R.id.textFilterType)
    }

    /**
     * Adds the entry only to the in-memory list and does not notify the adapter, so other rows
     * pick up the new colour only when they are bound again; the clicked row is recoloured by its
     * own click handler.
     */
    fun recordRecomend(guideline: Guideline) {
        val recomendHis = RecomendHis(
            appDAO, guideline.guideline_id, guideline.sub_type,
            guideline.guideline_sub_id
        )
        recomendHisList.add(recomendHis)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun setOnFilterChangeListener(listener: OnFilterChangeListener) {
        this.filterChangeListener = listener
    }

    /**
     * Position 0 is always the header; every other position gets the default type 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return headViewType
        }
        return super.getItemViewType(position)
    }

    /**
     * Listeners are set again on every bind because holders are recycled, and each closure
     * captures the `position` it was bound with.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.rl_branch.setOnClickListener {
                context.startActivity(
                    Intent(context, GuidelineSpecificBranchActivity::class.java)
                )
                AnalyticsEvents.trackEvent("home_department_click", "G-首页-按科室/主题点击")
            }
            holder.rl_publisher.setOnClickListener {
                AnalyticsEvents.trackEvent("home_author_click", "G-首页-按制定者点击")
                context.startActivity(
                    Intent(
                        context,
                        GuidelinePublisherListActivity::class.java
                    )
                )
            }

            // The arrow is switched to its open state first; it is reset by a selection, by the
            // popup's dismiss listener, or by a failed branch load.
            holder.rlFilterBranch.setOnClickListener {
                updateFilterArrow(true, holder.textFilterBranch)
                loadBranches(holder.textFilterBranch, holder.rlFilter)
            }

            holder.rlFilterDate.setOnClickListener {
                updateFilterArrow(true, holder.textFilterDate)
                showDateFilter(holder.textFilterDate, holder.rlFilter)
            }

            holder.rlFilterType.setOnClickListener {
                updateFilterArrow(true, holder.textFilterType)
                showTypeFilter(holder.textFilterType, holder.rlFilter)
            }
        } else if (holder is GuidelineViewHolder) {
            val viewHolder = holder
            // Guard for data rows; with an empty list the count is 1, so only the header would
            // normally be bound.
            if (mData.isEmpty()) return

            // Skips the header slot, e.g. adapter position 3 shows `mData[2]`.
            val item = mData[position - 1]
            if (item.content_type == "guide_qa") {
                viewHolder.guide_line.visibility = GONE
                viewHolder.guide_qa.visibility = VISIBLE
                viewHolder.tv_qa_title.text = item.title
                viewHolder.tv_qa_title.setTextColor(
                    if (isRecommended(item))
                        ContextCompat.getColor(context, R.color.col_text_aux)
                    else
                        ContextCompat.getColor(context, R.color.text_color_333)
                )
                // The title turns to the read colour at once, before the listener handles the
                // click, so the change shows even if nothing else rebinds the row.
                viewHolder.itemLayout.setOnClickListener {
                    viewHolder.tv_qa_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.col_text_aux
                        )
                    )

                    itemClickListener?.onItemClick(position)
                }
            } else {
                viewHolder.guide_line.visibility = VISIBLE
                viewHolder.guide_qa.visibility = GONE

                // 清空复用时残留的标题
                viewHolder.getTvTitle().text = ""
                // The text is cleared first because the VIP branch below builds the title with
                // `append`, which would otherwise add to the old text of a recycled view.
                viewHolder.getTvTitle().setTextColor(
                    if (isRecommended(item))
                        ContextCompat.getColor(context, R.color.col_text_aux)
                    else
                        ContextCompat.getColor(context, R.color.text_color_333)
                )

                // Paid items get "VIP" drawn as an image span, a space, then the title; a new
                // drawable and span are made on every bind.
                if (item.payMoney > 0) {
                    val spanStr = SpannableString("VIP")
                    val drawable = context.resources.getDrawable(R.mipmap.ic_flg_vip)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    spanStr.setSpan(
                        CenteredImageSpan(drawable), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    viewHolder.getTvTitle().append(spanStr)
                    viewHolder.getTvTitle().append(" ")
                    viewHolder.getTvTitle().append(item.title)
                } else {
                    viewHolder.getTvTitle().text = item.title
                }

                viewHolder.getTvAuthor().text = item.author
                viewHolder.getTv_time().text = ""
                // Digits-only dates are treated as seconds; any other date is parsed as
                // "yyyy-MM-dd HH:mm:ss" and cut to its date part, and text that fails to parse is
                // shown as it is.
                if (!TextUtils.isEmpty(item.publish_date)) {
                    var publishDate = ""
                    if (TextUtils.isDigitsOnly(item.publish_date)) {
                        // Returns null when the digits overflow a `Long`, which leaves
                        // `publishDate` empty.
                        val timestamp = item.publish_date.toLongOrNull()
                        if (timestamp != null) {
                            publishDate = try {
                                // `toInt()` on a `Long` truncates rather than throwing; the catch
                                // sends the value to `formatDate` only if `formatSeconds` throws a
                                // `NumberFormatException`.
                                DateUtils.formatSeconds(timestamp.toInt(), "yyyy-MM-dd")
                            } catch (e: NumberFormatException) {
                                formatDate(timestamp)
                            }
                        }
                    } else {
                        try {
                            val fullFormat =
                                java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val dateFormat =
                                java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val date = fullFormat.parse(item.publish_date)
                            publishDate = dateFormat.format(date!!)
                        } catch (e: Exception) {
                            publishDate = item.publish_date
                        }
                    }
                    viewHolder.getTv_time().text = publishDate
                }

                // Checked in order: a translated file shows the Chinese tag, otherwise a
                // Chinese-file flag hides the tag, and anything else shows the English tag.
                if (item.translate_file_flg == "Y") {
                    viewHolder.image.show()
                    viewHolder.image.setImageResource(R.mipmap.ic_tag_cn) // 中文指南
                } else if (!TextUtils.isEmpty(item.cn_file_flg) && item.cn_file_flg == "Y") {
                    viewHolder.image.hide()
                } else {
                    viewHolder.image.show()
                    viewHolder.image.setImageResource(R.mipmap.ic_tag_en) // 英文指南
                }

                // 是否重要
                when {
                    // Only the value 1 shows the tag; any other value hides it, which also clears
                    // it on a recycled view.
                    item.is_important == 1 -> {
                        viewHolder.tv_important_tag.visibility = VISIBLE
                    }
                    else -> {
                        viewHolder.tv_important_tag.visibility = GONE
                    }
                }

                // 设置监听
                viewHolder.itemLayout.setOnClickListener {
                    viewHolder.getTvTitle().setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.col_text_aux
                        )
                    )

                    // Same ordering as the Q&A branch: recolour first, then notify with the bound
                    // adapter position.
                    itemClickListener?.onItemClick(position)
                }
            }
        }
    }

    /**
     * Both layouts are inflated with `attachToRoot` false, because the RecyclerView attaches item
     * views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == headViewType) {
            val view = (parent.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.guideline_all_header_layout, parent, false)

            return HeaderViewHolder(view)
        }

        val view = (parent.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.home_guide_item_layout, parent, false)
        return GuidelineViewHolder(view)
    }

    /**
     * `true` shows the close icon and highlight colour while a popup is open; `false` restores the
     * pull-down icon and grey text.
     */
    private fun updateFilterArrow(expand: Boolean, target: TextView) {
        val drawableRes = if (expand) R.drawable.pull_down_icon_close else R.drawable.pull_down_icon
        target.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)

        val colorRes = if (expand) R.color.col_btn_new else R.color.text_color_999
        target.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Emits the cached branch list first; `flatMap` passes it through when it is non-empty and
     * otherwise replaces it with `mGuidelineRepo.getBranches()`, so the network is used only until
     * a fetch succeeds.
     */
    @SuppressLint("CheckResult")
    private fun loadBranches(textFilterBranch: TextView, rlFilter: LinearLayout) {
        // 获取科室列表
        Observable.create<Result2<*>> {
            it.onNext(Result2.Success(branchList))
        }.flatMap {
            return@flatMap if (it is Result2.Success && (it.data as List<*>).size > 0) {
                Observable.just(it)
            } else {
                mGuidelineRepo.getBranches()
            }
        }.compose(ResultTransformers.schedulerTransformer()).subscribe({
            // The `isEmpty` check stops the cached path from adding the same branches again, since
            // it emits `branchList` itself.
            if (it is Result2.Success && branchList.isEmpty()) {
                branchList.add(BranchBean(0, "全部"))
                branchList.addAll(it.data as List<BranchBean>)
            }

            // 显示科室弹窗，只保留 branch_id 不大于 28 的科室
            val labels = arrayListOf<String>()
            // Positions in the popup index into this filtered list, so the selection callback must
            // read from `list`, not from `branchList`.
            val list = branchList.filter { bean ->
                bean.branch_id <= 28
            }
            // Stays empty when `mBranchId` matches no listed branch, in which case the popup marks
            // nothing as selected.
            var currentLabel = ""
            for (bean in list) {
                labels.add(bean.name)

                if (mBranchId == bean.branch_id) {
                    currentLabel = bean.name
                }
            }

            showFilterPopup(
                0, labels,
                currentLabel, rlFilter, textFilterBranch
            ) { position ->
                // 切换科室
                mBranchId = list[position].branch_id
                // Notifies before the label is updated; the listener gets the new branch id
                // together with the unchanged date and type.
                filterChangeListener?.onFilterChange(mBranchId, mDate, mType)
                updateFilterArrow(false, textFilterBranch)
                textFilterBranch.text = list[position].name
            }

        }, { error ->
            error.printStackTrace()
            // On failure no popup is shown, so the arrow is reset here, because no dismiss
            // listener would do it.
            updateFilterArrow(false, textFilterBranch)
        })
    }

    /**
     * Builds eleven labels, "全部" followed by the current year and the nine before it, e.g. year Y
     * gives Y down to Y-9.
     */
    private fun showDateFilter(textFilterDate: TextView, rlFilter: LinearLayout) {
        val labels = arrayListOf<String>()
        val c = Calendar.getInstance()
        val currentYear = c.get(Calendar.YEAR)
        labels.add("全部")
        for (index in currentYear downTo currentYear - 9) {
            labels.add(index.toString())
        }
        showFilterPopup(
            1,
            labels,
            mDate,
            rlFilter,
            textFilterDate
        ) { position ->
            mDate = labels[position]
            filterChangeListener?.onFilterChange(mBranchId, mDate, mType)
            updateFilterArrow(false, textFilterDate)
            textFilterDate.text = mDate
        }
    }

    /**
     * The label order matters because `mType` stores the chosen position, e.g. picking "翻译" stores
     * "3" and reopening selects `labels[3]`.
     */
    private fun showTypeFilter(textFilterType: TextView, rlFilter: LinearLayout) {
        val labels = arrayListOf("全部", "指南", "解读", "翻译", "中文指南")

        // mType 为数字时按索引取对应标签
        val currentLabel = if (TextUtils.isDigitsOnly(mType)) {
            labels[mType.toInt()]
        } else {
            "全部"
        }

        showFilterPopup(
            2,
            labels,
            currentLabel,
            rlFilter, textFilterType
        ) { position ->
            mType = position.toString()
            filterChangeListener?.onFilterChange(mBranchId, mDate, mType)
            updateFilterArrow(false, textFilterType)
            textFilterType.text = labels[position]
        }
    }

    /**
     * State shared by all three filters; each `showFilterPopup` call overwrites it.
     */
    private val gridData = arrayListOf<String>()
    /**
     * Reassigned on every `showFilterPopup` call, so the grid's click handler always runs the
     * callback of the filter opened last.
     */
    private lateinit var mOnPosition: (position: Int) -> Unit
    private var mSelectedContent = ""
    private var filterAdapter: StringPopAdapter? = null

    /**
     * `typeId` 0, 1 or 2 picks the analytics event for branch, date or type; any other value sends
     * no event but still runs the callback.
     */
    private fun showFilterPopup(
        typeId: Int,
        data: List<String>,
        selectedContent: String,
        rlFilter: LinearLayout,
        rlFilterBranch: TextView,
        mOnPosition: (position: Int) -> Unit
    ) {
        // The parameter shadows the field of the same name, so `this` is needed to store it.
        this.mOnPosition = mOnPosition
        this.mSelectedContent = selectedContent

        // `gridData` is the same list the adapter was built with, so clearing and refilling it
        // changes what the adapter shows.
        gridData.clear()
        gridData.addAll(data)
        // The popup, grid and StringPopAdapter are built only on first use. Later calls just swap in
        // the new items.
        if (popupWindow == null) {
            filterAdapter = StringPopAdapter(gridData, context)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_filter, rlFilter, false)

            gridView = view.findViewById(R.id.listView)
            gridView?.adapter = filterAdapter

            popupWindow = PopupWindow(view)
            popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        R.color.transparent
                    )
                )
            )
            popupWindow?.isOutsideTouchable = true

            // A tap on the popup's root view outside the grid cells closes it.
            view.setOnClickListener { popupWindow?.dismiss() }
        } else {
            filterAdapter?.setItems(gridData)
        }

        // Set on every call so that dismissing resets the arrow of the filter currently open, not
        // the one that built the popup.
        popupWindow?.setOnDismissListener {
            updateFilterArrow(false, rlFilterBranch)
        }

        // The adapter gets the current label so it can mark that item; an empty label marks none.
        filterAdapter?.setSelectedValue(mSelectedContent)
        gridView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val typeNames = mapOf(
                    0 to "G-首页-全部指南-科室点击",
                    1 to "G-首页-全部指南-发布时间点击",
                    2 to "G-首页-全部指南-文章类别点击"
                )

                val events = mapOf(
                    0 to AnalyticsEvents.homeAllguideDepartmentClick,
                    1 to AnalyticsEvents.homeAllguideReleasetimeClick,
                    2 to AnalyticsEvents.homeAllguideCategoryClick
                )

                typeNames[typeId]?.let { name ->
                    events[typeId]?.let { event ->
                        AnalyticsEvents.trackEventWithParams(
                            event,
                            name,
                            hashMapOf<String, Any>(
                                "detail" to gridData[position]
                            )
                        )
                    }
                }

                // The callback runs before `dismiss`, so the callback and then the dismiss
                // listener both reset the arrow.
                this@GuidelineAdapter.mOnPosition(position)
                popupWindow?.dismiss()
            }

        // Refreshes the grid after the items and selection change, then anchors the popup below
        // the tapped filter label.
        filterAdapter?.notifyDataSetChanged()
        popupWindow?.showAsDropDown(rlFilterBranch)
    }
}
