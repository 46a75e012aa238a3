/*
 * Shows a paged list of guideline interpretation articles that can be narrowed by keyword, branch,
 * year and article category. Each load runs in a LoadTask, which asks ApiClient for one page at
 * offset pageIndex * pageSize on a background thread. Its onPostExecute parses the JSON through
 * parseUnscrambles into the shared items list that the adapter draws. Filter labels open a
 * DropDownPopupWindow through showFilterPopup. A choice there updates branchId, selectedDate or
 * selectedType and calls the FilterListener, which the fragment installs on itself to restart a
 * refresh. Every new load cancels the running task first.
 */
package cn.dorvebex.guideline.fragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.ui.SimpleDividerDecoration
import app.di.AppComponentHolder
import com.uber.autodispose.AutoDispose
import app.glide2.Glides
import app.adapter4.StringPopAdapter
import repository.GuidelineRepository
import app.result.Result2
import io.reactivex.Observable
import app.util4.ToastUtils

import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.model.GuidelineUnscramble
import cn.dorvebex.guideline.view.DropDownPopupWindow
import cn.dorvebex.view.AppRecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Gives this screen its page title for the Sensors Data analytics SDK.
 */
@SensorsDataFragmentTitle(title = "指南解读专栏列表页")
class GuidelineUnscrambleFragment : BaseFragment() {

    /**
     * Set to the hosting activity in onCreateView before bindViews runs, because the delayed
     * keyboard hide in bindViews reads it.
     */
    private var hostContext: Context? = null
    private var adapter: SingleTypeAdapter<GuidelineUnscramble>? = null
    /**
     * Zero-based page counter. First and refresh loads reset it to 0 in onPreExecute, and it grows
     * only when a response brings items.
     */
    private var pageIndex = 0
    private var progressView: View? = null
    private var recyclerView: AppRecyclerView? = null
    private var searchView: TextView? = null
    private var branchFilterText: TextView? = null
    private var dateFilterText: TextView? = null
    private var typeFilterText: TextView? = null
    private var keywordInput: EditText? = null
    private var emptyLayout: RelativeLayout? = null
    private var branchFilterLayout: RelativeLayout? = null
    private var dateFilterLayout: RelativeLayout? = null
    private var typeFilterLayout: RelativeLayout? = null
    private var containerLayout: RelativeLayout? = null
    /**
     * The single in-flight load. Every path that starts a load cancels this one before replacing
     * it, so an older response is not meant to land after a newer one.
     */
    private var loadTask: LoadTask? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Filled by appComponent.inject in onCreateView. Only loadBranchFilter uses it, and only when
     * the branch cache is empty.
     */
    @Inject
    lateinit var guidelineRepo: GuidelineRepository
    /**
     * 0 matches the id of the "全部" entry that loadBranchFilter puts at the head of the branch
     * list, so the default selection is that entry.
     */
    private var branchId: Int = 0
    /**
     * Page size per request. With pageIndex 2 the request asks for 16 rows starting at offset 32.
     */
    private val pageSize = 16
    /**
     * Backing list handed to the adapter. First and refresh loads clear it, and all successful
     * loads append to it.
     */
    private val items = ArrayList<GuidelineUnscramble>()
    /**
     * Branch cache. It stays empty until the first successful fetch, then holds the "全部" entry
     * followed by the fetched branches, so it is fetched at most once per fragment.
     */
    private val branches = ArrayList<BranchBean>()
    /**
     * Holds "全部" or a year string. LoadTask sends an empty date for "全部".
     */
    private var selectedDate: String = "全部"
    /**
     * Holds "全部" or the chosen popup position as a string. LoadTask maps "1" to "key", "2" to
     * "refined" and any other value to an empty type.
     */
    private var selectedType: String = "全部"
    private var selectedContent: String = ""
    /**
     * Labels of the popup that is currently built. Every showFilterPopup call refills it, and the
     * grid click reads it for the analytics detail.
     */
    private val filterItems = ArrayList<String>()
    private var filterPopup: DropDownPopupWindow? = null
    private var filterGrid: GridView? = null
    private var filterAdapter: StringPopAdapter? = null
    /**
     * Assigned by showFilterPopup before the grid gets its click listener, so a grid click always
     * finds it initialized.
     */
    private lateinit var onPositionCallback: (Int) -> Unit
    private var listener: FilterListener? = null

    /**
     * Receives all three filter values after a popup choice, so one call carries the whole filter
     * state.
     */
    interface FilterListener {
        fun onFilterChanged(branchId: Int, date: String, type: String)
    }

    /**
     * Returns an empty list for blank input, a non-empty error_msg, a missing or empty data array,
     * or malformed JSON. Otherwise each array element is built into a GuidelineUnscramble in
     * order.
     */
    private fun parseUnscrambles(jsonStr: String?): List<GuidelineUnscramble> {
        if (TextUtils.isEmpty(jsonStr)) return emptyList()
        try {
            val obj = JSONObject(jsonStr!!)
            // A server error message is treated as "no rows" rather than as a failure, so no toast
            // appears for it.
            if (!TextUtils.isEmpty(obj.optString("error_msg"))) return emptyList()
            val data = obj.optJSONArray("data") ?: return emptyList()
            if (data.length() == 0) return emptyList()
            val result = ArrayList<GuidelineUnscramble>()
            for (i in 0 until data.length()) {
                result.add(GuidelineUnscramble(data.getJSONObject(i)))
            }
            return result
        } catch (e: JSONException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    private fun setupListeners() {
        // Both paging callbacks pass the current keyword text, so paging keeps the active search.
        recyclerView!!.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                loadTask?.cancel(true)
                // load_more leaves pageIndex as it is, so the request continues after the rows
                // already shown.
                loadTask = LoadTask("load_more")
                loadTask!!.execute(keywordInput!!.text.toString())
            }

            override fun onRefresh() {
                loadTask?.cancel(true)
                // load_pull_refresh resets pageIndex in onPreExecute and clears items when the
                // response arrives.
                loadTask = LoadTask("load_pull_refresh")
                loadTask!!.execute(keywordInput!!.text.toString())
            }
        })
        // Confirms a search. It logs the keyword, hides the keyboard, makes the list visible again
        // in case the empty layout was showing, then starts a refresh.
        searchView!!.setOnClickListener {
            val map = HashMap<String, Any>()
            map["detail"] = "${keywordInput?.text}"
            AnalyticsEvents.trackEventWithParams(
                "interpret_confirmsearch_click",
                "G-指南解读列表-搜索确认",
                map
            )
            hideKeyboard(inputMethodManager, keywordInput)
            recyclerView!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
            // refresh() on the list drives the onRefresh callback above, so a search goes through
            // the same load_pull_refresh path.
            recyclerView!!.refresh()
        }
        // The keyboard's search key reuses the search click. Returning false leaves the event to
        // the default editor handling.
        keywordInput!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchView!!.performClick()
            }
            false
        }
        // Each filter label logs a click, hides the keyboard, shows its arrow as expanded and
        // opens its popup. The popup's dismiss listener turns the arrow back.
        if (branchFilterLayout != null) {
            branchFilterLayout!!.setOnClickListener { v ->
                AnalyticsEvents.trackEvent(
                    "interpret_department_click",
                    "指南解读专栏页-科室点击"
                )
                hideKeyboard(inputMethodManager, keywordInput)
                if (branchFilterText != null) setFilterExpanded(true, branchFilterText)
                // The branch popup can appear only after the branch list is fetched, so it may
                // open with a delay the first time.
                loadBranchFilter(branchFilterText, containerLayout)
            }
        }
        if (dateFilterLayout != null) {
            dateFilterLayout!!.setOnClickListener { v ->
                AnalyticsEvents.trackEvent(
                    "interpret_releasetime_click",
                    "指南解读专栏页-发布时间点击"
                )
                hideKeyboard(inputMethodManager, keywordInput)
                if (dateFilterText != null) setFilterExpanded(true, dateFilterText)
                showDateFilter(dateFilterText, containerLayout)
            }
        }
        if (typeFilterLayout != null) {
            typeFilterLayout!!.setOnClickListener { v ->
                AnalyticsEvents.trackEvent(
                    "interpret_article_category_click",
                    "指南解读专栏页-文章类别点击"
                )
                hideKeyboard(inputMethodManager, keywordInput)
                if (typeFilterText != null) setFilterExpanded(true, typeFilterText)
                showTypeFilter(typeFilterText, containerLayout)
            }
        }
        // The fragment is its own filter listener. It copies the three values into its fields and
        // restarts a refresh with the current keyword.
        setFilterListener(object : FilterListener {
            override fun onFilterChanged(branchId: Int, date: String, type: String) {
                this@GuidelineUnscrambleFragment.branchId = branchId
                this@GuidelineUnscrambleFragment.selectedDate = date
                this@GuidelineUnscrambleFragment.selectedType = type
                loadTask?.cancel(true)
                loadTask = LoadTask("load_pull_refresh")
                loadTask!!.execute(keywordInput!!.text.toString())
            }
        })
    }

    /**
     * Looks up the views, sets the divider and attaches the adapter. The adapter must already
     * exist, so initAdapter runs first in onCreateView.
     */
    private fun bindViews(view: View) {
        progressView = view.findViewById(R.id.progress)
        recyclerView = view.findViewById(R.id.ulv_data_list)
        recyclerView!!.setItemDecoration(
            SimpleDividerDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL,
                R.drawable.guideline_divider_list
            )
        )
        searchView = view.findViewById(R.id.unscramble_search)
        keywordInput = view.findViewById(R.id.etKeyword)
        emptyLayout = view.findViewById(R.id.rlEmpty)
        containerLayout = view.findViewById(R.id.rlContainer)
        branchFilterLayout = view.findViewById(R.id.rlFilterBranch)
        dateFilterLayout = view.findViewById(R.id.rlFilterDate)
        typeFilterLayout = view.findViewById(R.id.rlFilterType)
        branchFilterText = view.findViewById(R.id.textFilterBranch)
        dateFilterText = view.findViewById(R.id.textFilterDate)
        typeFilterText = view.findViewById(R.id.textFilterType)
        recyclerView!!.setAdapter(adapter)
        // After 300 ms the keyword field takes focus and the keyboard is hidden, so the field is
        // focused without the keyboard open.
        keywordInput?.postDelayed({
            keywordInput?.requestFocus()
            hideKeyboard(
                hostContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager,
                keywordInput
            )
        }, 300L)
    }

    /**
     * Opens the native detail screen and passes the article id under the "unscrambleId" extra.
     */
    private fun openDetail(unscrambleId: Int) {
        startActivity(
            Intent(requireContext(), GuidelineUnscrambleWordDetailsActivity::class.java).putExtra(
                "unscrambleId",
                unscrambleId
            )
        )
    }

    /**
     * Builds the list adapter over the shared items list, so notifyDataSetChanged after items
     * changes is enough to redraw.
     */
    private fun initAdapter() {
        adapter = object : SingleTypeAdapter<GuidelineUnscramble>(
            requireContext(),
            R.layout.item_unscramble_layout,
            items
        ) {
            // Binds one row. The date shows statusTime when it is non-empty and createTime
            // otherwise.
            override fun bindItem(
                holder: MultiTypeAdapter<GuidelineUnscramble>.ViewHolder,
                position: Int,
                guidelineUnscramble: GuidelineUnscramble,
                type: Int
            ) {
                holder.findView<View>(R.id.ivThumb)
                holder.findView<View>(R.id.title)
                holder.findView<View>(R.id.date)
                holder.findView<View>(R.id.userName)
                holder.findView<View>(R.id.profile)
                holder.findView<View>(R.id.ivExpert)
                (holder.findView(R.id.title) as TextView).text = guidelineUnscramble.title
                (holder.findView(R.id.date) as TextView).text =
                    if (TextUtils.isEmpty(guidelineUnscramble.statusTime)) guidelineUnscramble.createTime else guidelineUnscramble.statusTime
                (holder.findView(R.id.userName) as TextView).text = guidelineUnscramble.expertName
                (holder.findView(R.id.profile) as TextView).text = guidelineUnscramble.interspecialProfile
                // Both images load through Glide with the default thumb as placeholder while
                // loading.
                Glides.withView(holder.itemView).load(guidelineUnscramble.expertImage)
                    .placeholder(R.mipmap.app_default_thumb)
                    .into(holder.findView(R.id.ivExpert) as ImageView)
                Glides.withView(holder.itemView).load(guidelineUnscramble.coverImage)
                    .placeholder(R.mipmap.app_default_thumb)
                    .into(holder.findView(R.id.ivThumb) as ImageView)
            }

            // Acts on an item only when ensureUserInfo() returns true and the item type is "word".
            // Items of other types do nothing here.
            override fun bindData(guidelineUnscramble: GuidelineUnscramble, position: Int) {
                if (ensureUserInfo()) {
                    if ("word" != guidelineUnscramble.type) return
                    AnalyticsEvents.trackEventWithParams(
                        "interpret_detail_click",
                        "G-指南解读列表-详情点击",
                        mapOf("detail" to guidelineUnscramble.title)
                    )
                    // openType 2 with a non-blank openUrl opens the page in QuickWebLoader wrapped
                    // in a QuickBean, and returns before the native detail screen is reached.
                    if (guidelineUnscramble.openType == 2
                        && !guidelineUnscramble.openUrl.isNullOrBlank()
                    ) {
                        val quickBean = QuickBean(guidelineUnscramble.openUrl!!)
                        this@GuidelineUnscrambleFragment.startActivity(
                            Intent(this@GuidelineUnscrambleFragment.requireContext(), QuickWebLoader::class.java).putExtra(
                                "bean",
                                quickBean
                            )
                        )
                        return
                    }
                    // Any other "word" item opens the native detail screen by id.
                    openDetail(guidelineUnscramble.id)
                }
            }
        }
    }

    /**
     * Switches a filter label between expanded (close arrow, highlight colour) and collapsed (down
     * arrow, grey). The target must not be null.
     */
    private fun setFilterExpanded(expand: Boolean, target: TextView?) {
        if (expand) {
            target!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0)
            target.setTextColor(ContextCompat.getColor(requireContext(), R.color.col_btn_new))
        } else {
            target!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0)
            target.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_999))
        }
    }

    /**
     * Builds the branch popup from the cache, fetching from the repository only when the cache is
     * empty. AutoDispose ends the subscription with the fragment's lifecycle.
     */
    private fun loadBranchFilter(textFilterBranch: TextView?, rlContainer: RelativeLayout?) {
        // Emits the current cache wrapped as a Success, so the flatMap below decides between reuse
        // and fetch.
        Observable.create<Result2<List<BranchBean>>> { it.onNext(Result2.Success(branches)) }
            .flatMap { result ->
                // Cached branches are reused, otherwise they are fetched from the repository
                if (result is Result2.Success && result.data.size > 0) Observable.just(result) else guidelineRepo.getBranches()
            }
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ result ->
                if (result is Result2.Success && branches.isEmpty()) {
                    // The cache is filled only while it is empty, with "全部" as id 0 at the front,
                    // so picking position 0 sets branchId back to 0.
                    branches.add(BranchBean(0, "全部"))
                    branches.addAll(result.data)
                }
                val titles = ArrayList<String>()
                var selected = ""
                // Branches with an id above 99 are not offered in the filter
                val offered = branches.filter { branch -> branch.branch_id <= 99 }
                // selected is the name of the offered branch whose id equals branchId. It stays ""
                // when none matches, for example if branchId were above 99.
                for (branch in offered) {
                    titles.add(branch.name)
                    if (branchId == branch.branch_id) selected = branch.name
                }
                // The callback indexes offered rather than branches, so positions line up with
                // titles after the id filter.
                showFilterPopup(
                    titles, selected, rlContainer, textFilterBranch
                ) { position ->
                    branchId = offered[position].branch_id
                    // branchId is already set before the listener runs, and the listener then
                    // stores the same value again before reloading.
                    listener?.onFilterChanged(branchId, selectedDate, selectedType)
                    setFilterExpanded(false, textFilterBranch)
                    textFilterBranch!!.text = offered[position].name
                }
            }) { throwable -> throwable.printStackTrace() }
    }

    private fun showDateFilter(textFilterDate: TextView?, rlContainer: RelativeLayout?) {
        // Field 1 is Calendar.YEAR, so this reads the current year.
        var year = Calendar.getInstance().get(1)
        val dateList = ArrayList<String>()
        dateList.add("全部")
        // Adds years from the current one down to the first year above 2021. When the current year
        // is three above 2021, the list is "全部" plus three years.
        while (2021 < year) {
            dateList.add(year.toString())
            year--
        }
        // Both branches give selectedDate, so the popup highlights the stored choice.
        val selected = if ("全部" == selectedDate) "全部" else selectedDate
        showFilterPopup(dateList, selected, rlContainer, textFilterDate) { position ->
            selectedDate = dateList[position]
            listener?.onFilterChanged(branchId, selectedDate, selectedType)
            setFilterExpanded(false, textFilterDate)
            textFilterDate!!.text = selectedDate
        }
    }

    /**
     * Builds a new full-size popup for each call over a grid of labels. It stores the choice
     * callback and the highlighted label in fields, then drops the popup below the anchor.
     */
    private fun showFilterPopup(
        data: List<String>, selectedContent: String,
        rlContainer: RelativeLayout?, anchorView: TextView?,
        onPosition: (Int) -> Unit
    ) {
        onPositionCallback = onPosition
        this.selectedContent = selectedContent
        filterItems.clear()
        filterItems.addAll(data)
        filterAdapter = StringPopAdapter(filterItems, requireContext())
        val contentView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_home_filter, rlContainer, false)
        filterGrid = contentView.findViewById(R.id.listView)
        filterGrid?.setAdapter(filterAdapter)
        // The popup fills its parent, so taps on its content outside the grid reach the content
        // click listener and dismiss it.
        val popup = DropDownPopupWindow(requireContext(), contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        filterPopup = popup
        // A transparent background together with outside-touchable and focusable lets the popup
        // react to touches outside it.
        popup.setBackgroundDrawable(ColorDrawable(0))
        filterPopup?.setOutsideTouchable(true)
        filterPopup?.setFocusable(true)
        filterPopup?.update()
        contentView.setOnClickListener {
            filterPopup?.dismiss()
        }
        filterPopup?.setOnDismissListener { setFilterExpanded(false, anchorView) }
        // Touches outside the popup dismiss it and are consumed. Other touches pass through.
        filterPopup?.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                filterPopup?.dismiss()
                true
            } else {
                false
            }
        }
        filterAdapter?.setSelectedValue(selectedContent)
        // A grid click logs an analytics event chosen by the anchor's view id, runs the stored
        // callback, then dismisses. The dismiss listener collapses the arrow once more.
        filterGrid?.setOnItemClickListener { parent, view, position, _ ->
            val map = HashMap<String, Any>()
            map["detail"] = filterItems[position]
            when (anchorView?.id) {
                R.id.textFilterBranch -> AnalyticsEvents.trackEventWithParams(
                    "interpret_department_detail_click",
                    "指南解读专栏页-科室筛选详情点击",
                    map
                )
                R.id.textFilterDate -> AnalyticsEvents.trackEventWithParams(
                    "interpret_releasetime_detail_click",
                    "指南解读专栏页-发布时间筛选详情点击",
                    map
                )
                R.id.textFilterType -> AnalyticsEvents.trackEventWithParams(
                    "interpret_article_category_detail_click",
                    "指南解读专栏页-文章类别筛选详情点击",
                    map
                )
            }
            onPositionCallback.invoke(position)
            filterPopup?.dismiss()
        }
        filterAdapter?.notifyDataSetChanged()
        // Without an anchor the popup is built but never shown.
        if (filterPopup!!.isShowing) {
            filterPopup!!.dismiss()
        } else if (anchorView != null) {
            filterPopup!!.showAsDropDown(anchorView)
        }
    }

    /**
     * Category popup with three fixed labels. Their positions are the values stored in
     * selectedType.
     */
    private fun showTypeFilter(textFilterType: TextView?, rlContainer: RelativeLayout?) {
        val typeList = ArrayList<String>()
        typeList.add("全部")
        typeList.add("更新要点")
        typeList.add("精品解读")
        // "全部" is not digits, so it highlights "全部". A stored "2" highlights "精品解读".
        val selected = if (TextUtils.isDigitsOnly(selectedType)) typeList[selectedType.toInt()] else "全部"
        showFilterPopup(typeList, selected, rlContainer, textFilterType) { position ->
            selectedType = position.toString()
            listener?.onFilterChanged(branchId, selectedDate, selectedType)
            setFilterExpanded(false, textFilterType)
            textFilterType!!.text = typeList[position]
        }
    }

    /**
     * Replaces the single listener. setupListeners installs the fragment's own reload listener
     * here.
     */
    fun setFilterListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * The order matters: inject, then adapter, then views, then listeners, then the first load.
     * Each step uses what the previous one set up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.guideline_unscramble_list_fm, container, false)
        hostContext = activity
        val appComponent = AppComponentHolder.obtain().appComponent
        // Injection must happen before loadBranchFilter can touch the lateinit repository.
        appComponent.inject(this)
        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initAdapter()
        bindViews(view)
        setupListeners()
        loadTask = LoadTask("load_first")
        // The first load runs with an empty keyword and shows the progress view.
        loadTask!!.execute("")
        return view
    }

    /**
     * Cancels any running load and releases the list view's resources when the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loadTask != null) {
            loadTask!!.cancel(true)
            loadTask = null
        }
        recyclerView!!.destroy()
    }

    /**
     * Closes any open filter popup when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        filterPopup?.dismiss()
    }

    /**
     * One page request. loadType is "load_first", "load_pull_refresh" or "load_more". The task
     * reads the fragment's filter fields on the background thread and updates views in
     * onPostExecute.
     */
    inner class LoadTask(private val loadType: String) : AsyncTask<String, Int, String>() {
        private var error: Exception? = null
        override fun doInBackground(vararg params: String): String? {
            return try {
                // Maps the stored category position to the API value: "1" becomes "key", "2"
                // becomes "refined", anything else becomes empty.
                val type = if (selectedType == "1") "key" else if (selectedType == "2") "refined" else ""
                val date = if ("全部" == selectedDate) "" else selectedDate
                // Offset is pageIndex * pageSize. params[0] is the keyword passed to execute.
                ApiClient.getUnscrambleList(
                    pageIndex * pageSize, pageSize, branchId, params[0], type, date
                )
            } catch (e: Exception) {
                // Any exception is kept for onPostExecute, and the null result stands for "no
                // response".
                error = e
                null
            }
        }

        /**
         * Applies the response on the main thread. Both the load-more and refresh indicators are
         * stopped first, whichever path started the task.
         */
        override fun onPostExecute(result: String?) {
            if (loadType == "load_first") progressView?.visibility = View.GONE
            recyclerView!!.loadMoreComplete()
            recyclerView!!.refreshComplete()
            // A failed request shows its message as a toast and leaves items and pageIndex
            // untouched.
            if (error != null) {
                ToastUtils.showToast(error!!.message)
                return
            }
            if (TextUtils.isEmpty(result)) return
            val newItems = parseUnscrambles(result!!)
            // First and refresh loads replace the list. The empty layout appears only when nothing
            // came back and the keyword is not empty, so an empty unfiltered result still shows
            // the list.
            if (loadType == "load_first" || loadType == "load_pull_refresh") {
                items.clear()
                if (newItems.size <= 0 && "${keywordInput?.text}" != "") {
                    recyclerView!!.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                } else {
                    recyclerView!!.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                }
            }
            // pageIndex advances only when rows arrive, so after an empty page the next load-more
            // asks for the same offset again.
            if (newItems.size > 0) {
                items.addAll(newItems)
                pageIndex++
            }
            adapter?.notifyDataSetChanged()
        }

        /**
         * First and refresh loads restart at page 0. Only the first load shows the progress view,
         * and load-more keeps the current page.
         */
        override fun onPreExecute() {
            if (loadType == "load_first") {
                progressView?.visibility = View.VISIBLE
                pageIndex = 0
            } else if (loadType == "load_pull_refresh") {
                progressView?.visibility = View.GONE
                pageIndex = 0
            } else if (loadType == "load_more") {
                progressView?.visibility = View.GONE
            }
        }
    }
}
