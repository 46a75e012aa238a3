/*
 * Shows a paged list of guideline publishers, first from a locally cached JSON response and then
 * refreshed from the network. onCreate wires up the binding, the injected repository and the local
 * store, then starts a PublisherLoadTask. Pull-to-refresh, load-more and filter changes each
 * cancel the current task and start a new one. The task builds its request from the shared
 * branchId, zoneId and pageIndex fields, then parses the JSON into the shared publishers list that
 * the adapter displays. Branch and zone filters open a shared drop-down popup whose selection
 * updates the ids and reloads through FilterListener.
 */
package cn.dorvebex.guideline.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.model.GuidelinePublisher
import cn.dorvebex.guideline.model.ZoneBean
import cn.dorvebex.guideline.view.DropDownPopupWindow

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import app.storage.LocalDataStore
import app.storage.DbManager

import app.binding.GuidelinePublisherListBinding

import app.di.AppComponentHolder

import app.adapter4.StringPopAdapter

import app.ui2.SingleTypeAdapter

import io.reactivex.Observable

import java.util.ArrayList

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import repository.GuidelineRepository

import app.result.Result2

class GuidelinePublisherListActivity : BaseActivity() {

    private lateinit var mBinding: GuidelinePublisherListBinding
    /**
     * Holds the most recent load; each new load cancels the previous one through this field before
     * replacing it.
     */
    private var loadTask: PublisherLoadTask? = null
    private var publisherAdapter: SingleTypeAdapter<GuidelinePublisher>? = null
    /**
     * Backing list shared with the adapter; it is cleared and appended in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private val publishers = ArrayList<GuidelinePublisher>()
    /**
     * Filled on the first branch-filter opening with a leading id-0 entry; once non-empty it is
     * reused and the repository is not asked again.
     */
    private val branches = ArrayList<BranchBean>()
    private val zones = ArrayList<ZoneBean>()

    /**
     * Filter ids sent with every page request; a zoneId of 0 is sent as null, while branchId is
     * always sent as a string.
     */
    private var branchId = 0
    private var zoneId = 0
    /**
     * Zero-based page counter that only advances after a page returns items, so an empty page is
     * requested again on the next load-more.
     */
    private var pageIndex = 0

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    private lateinit var mAppDao: LocalDataStore
    private var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = GuidelinePublisherListBinding.inflate(this.layoutInflater)
        setContentView(mBinding.root)
        AppComponentHolder.obtain().getAppComponent().inject(this)
        userId = AppApplication.getUserToken()
        mAppDao = DbManager.getGuidelineDatabase(mContext.applicationContext)
        // Shows the last cached response before the network load finishes; a missing or
        // unparseable cache leaves the list empty.
        val json = mAppDao.getCache("4")
        publishers.addAll(parsePublisherJson(json))
        initZones()
        val item = R.layout.guideline_publisher_list_item
        // The adapter gets the same publishers list that the load task later fills.
        publisherAdapter = PublisherAdapter(this, mContext, item, publishers)
        mBinding.plvDataList.setItemDecoration(null)
        mBinding.plvDataList.setAdapter(publisherAdapter)
        bindListeners()
        // load_first shows the progress view and resets pageIndex to 0 before the request runs.
        loadTask = PublisherLoadTask("load_first")
        loadTask!!.execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled AsyncTask does not call onPostExecute, so a late result cannot touch the
        // binding after the activity is gone.
        loadTask?.cancel(true)
        loadTask = null
        mBinding.plvDataList.destroy()
    }

    private fun bindListeners() {
        mBinding.btnSearch.setOnClickListener(View.OnClickListener { onSearchClick(this@GuidelinePublisherListActivity, it) })
        mBinding.plvDataList.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh and load-more both cancel any in-flight load so a stale result cannot
                // replace or append to the list; refresh restarts at page 0 while load-more keeps
                // pageIndex.
                loadTask?.cancel(true)
                loadTask = PublisherLoadTask("load_pull_refresh")
                loadTask!!.execute()
            }

            override fun onLoadMore() {
                loadTask?.cancel(true)
                loadTask = PublisherLoadTask("load_more")
                loadTask!!.execute()
            }
        })
        mBinding.rlFilterBranch.setOnClickListener(View.OnClickListener { onBranchFilterClick(this@GuidelinePublisherListActivity, it) })
        mBinding.rlFilterZone.setOnClickListener(View.OnClickListener { onZoneFilterClick(this@GuidelinePublisherListActivity, it) })
        // Filter selections arrive here: the new ids are stored and the list reloads from page 0
        // as a pull refresh, which keeps the progress view hidden.
        setFilterListener(object : FilterListener {
            override fun onFilterChanged(mBranchId: Int, mZoneId: Int) {
                this@GuidelinePublisherListActivity.branchId = mBranchId
                this@GuidelinePublisherListActivity.zoneId = mZoneId
                loadTask?.cancel(true)
                loadTask = PublisherLoadTask("load_pull_refresh")
                loadTask!!.execute()
            }
        })
    }

    /**
     * Opens the search screen and records the click on the pressed view.
     */
    private fun onSearchClick(context: GuidelinePublisherListActivity, _view: View) {
        val intent = Intent(context, GuidelinePublishSearchActivity::class.java)
        context.startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(_view)
    }

    /**
     * Switches the branch label to its open state before branches load; the popup's dismiss
     * listener or the item callback switches it back.
     */
    private fun onBranchFilterClick(context: GuidelinePublisherListActivity, _view: View) {
        updateFilterArrow(true, context.mBinding.textFilterBranch)
        val view = context.mBinding.textFilterBranch
        context.loadBranchFilter(view, context.mBinding.rootLayout)
        SensorsDataAutoTrackHelper.trackViewOnClick(_view)
    }

    private fun onZoneFilterClick(context: GuidelinePublisherListActivity, _view: View) {
        updateFilterArrow(true, context.mBinding.textFilterZone)
        val view = context.mBinding.textFilterZone
        context.showZoneFilter(view, context.mBinding.rootLayout)
        SensorsDataAutoTrackHelper.trackViewOnClick(_view)
    }

    fun interface FilterListener {
        fun onFilterChanged(mBranchId: Int, mZoneId: Int)
    }

    /**
     * Turns a response string into publishers, one per element of data_list in order. Empty input,
     * a non-empty err_msg, a missing or empty data_list, or malformed JSON each give an empty
     * list. It is used both for the cached string and for fresh responses.
     */
    private fun parsePublisherJson(jsonStr: String?): List<GuidelinePublisher> {
        val list = ArrayList<GuidelinePublisher>()
        if (TextUtils.isEmpty(jsonStr)) {
            return list
        }
        try {
            val json = JSONObject(jsonStr)
            // Any non-empty err_msg marks the whole response as failed, even when data_list is
            // present.
            val errCode = json.optString("err_msg")
            if (!TextUtils.isEmpty(errCode)) {
                return list
            }
            val jsonArray = json.optJSONArray("data_list")
            if (jsonArray == null || jsonArray.length() == 0) {
                return list
            }
            val len = jsonArray.length()
            for (index in 0 until len) {
                val jsonObj = jsonArray.getJSONObject(index)
                list.add(GuidelinePublisher(jsonObj))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // If any element is not a JSON object, the items already parsed are dropped and an
            // empty list is returned rather than a partial one.
            return emptyList()
        }
        return list
    }

    /**
     * Zones are a fixed local list rebuilt from scratch, with id 0 first and 99 last, both inside
     * the <= 99 bound that showZoneFilter applies.
     */
    private fun initZones() {
        zones.clear()
        zones.add(ZoneBean(0, "\u5168\u90e8"))
        zones.add(ZoneBean(1, "\u4e2d\u56fd"))
        zones.add(ZoneBean(2, "\u4e9a\u592a"))
        zones.add(ZoneBean(3, "\u6b27\u6d32"))
        zones.add(ZoneBean(4, "\u5317\u7f8e"))
        zones.add(ZoneBean(5, "\u56fd\u9645"))
        zones.add(ZoneBean(99, "\u5176\u4ed6"))
    }

    /**
     * Builds the branch popup and loads branches only when the in-memory list is empty. The first
     * emission wraps the current branches; flatMap passes it through when non-empty and otherwise
     * switches to mGuidelineRepo.getBranches(). Results are scheduled by
     * ResultTransformers.schedulerTransformer and disposed with the activity lifecycle through
     * AutoDispose.
     */
    private fun loadBranchFilter(item: TextView?, menuLayout: RelativeLayout) {
        val context = this
        // Emits the cached branches first; they are fetched from the repository only when none are cached
        val source = Observable.create<Result2<List<BranchBean>>> { emitter ->
            emitter.onNext(Result2.Success(branches))
        }
        val source2 = source.flatMap { response ->
            if (response is Result2.Success && response.data.size > 0) {
                Observable.just(response)
            } else {
                mGuidelineRepo.getBranches()
            }
        }
        source2.compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ response ->
                if (response is Result2.Success && branches.isEmpty()) {
                    // The id-0 entry is prepended only when the list is first filled, so repeated
                    // openings do not duplicate it; a failed result leaves branches empty and the
                    // next opening fetches again.
                    branches.add(BranchBean(0, "\u5168\u90e8"))
                    branches.addAll(response.data)
                }
                val filterList = ArrayList<String>()
                val filterBranches = ArrayList<BranchBean>()
                // Only branches with branch_id up to 99 are offered: ids 0, 5 and 120 give a popup
                // with rows for 0 and 5, and 120 stays in branches but can never be picked.
                branches.forEach { branch ->
                    if (branch.branch_id <= 99) {
                        filterBranches.add(branch)
                    }
                }
                // Holds the label of the current branchId so the popup can highlight it; it stays
                // empty when no offered branch matches.
                var selectedContent = ""
                filterBranches.forEach { branchItem ->
                    filterList.add(branchItem.name)
                    if (branchId == branchItem.branch_id) {
                        selectedContent = branchItem.name
                    }
                }
                // The callback position indexes filterBranches, the filtered list, which has the
                // same row order as the popup.
                context.showFilterPopup(filterList, selectedContent, menuLayout, item) { index ->
                    val brId = filterBranches[index].branch_id
                    branchId = brId
                    // branchId is set before notifying; the listener writes the same values again
                    // and starts a refresh.
                    filterListener?.onFilterChanged(brId, zoneId)
                    updateFilterArrow(false, item)
                    item!!.setText(filterBranches[index].name)
                }
            }, { it.printStackTrace() })
    }

    /**
     * Same popup flow as the branch filter, but it uses the fixed zone list and has no loading
     * step.
     */
    private fun showZoneFilter(item: TextView, menuLayout: RelativeLayout) {
        val filterList = ArrayList<String>()
        val filterZones = ArrayList<ZoneBean>()
        zones.forEach { zone ->
            if (zone.id <= 99) {
                filterZones.add(zone)
            }
        }
        var selectedContent = ""
        filterZones.forEach { zoneItem ->
            filterList.add(zoneItem.name)
            if (zoneId == zoneItem.id) {
                selectedContent = zoneItem.name
            }
        }
        showFilterPopup(filterList, selectedContent, menuLayout, item) { index ->
            val currentIdx = zones[index].id
            zoneId = currentIdx
            filterListener?.onFilterChanged(branchId, currentIdx)
            updateFilterArrow(false, item)
            item.setText(zones[index].name)
        }
    }

    /**
     * Loads a single page. loadType decides the page reset and progress view in onPreExecute, and
     * whether results replace or append in onPostExecute. Each load needs a new instance, since an
     * AsyncTask can be executed only once.
     */
    inner class PublisherLoadTask(mLoadType: String) : AsyncTask<Any, Int, String?>() {

        private val loadType: String
        /**
         * Set on the background thread when the request throws and read in onPostExecute, which
         * then shows the message and leaves the list unchanged.
         */
        private var loadError: Exception? = null

        init {
            this.loadType = mLoadType
        }

        override fun onPreExecute() {
            // Only load_first shows the progress view; load_first and load_pull_refresh both
            // restart at page 0, while load_more keeps pageIndex as the last successful page left
            // it.
            when (loadType) {
                "load_first" -> {
                    mBinding.progress?.setVisibility(View.VISIBLE)
                    pageIndex = 0
                }
                "load_pull_refresh" -> {
                    mBinding.progress?.setVisibility(View.GONE)
                    pageIndex = 0
                }
                "load_more" -> {
                    mBinding.progress?.setVisibility(View.GONE)
                }
            }
        }

        override fun doInBackground(vararg params: Any): String? {
            try {
                // Requests 20 items starting at pageIndex * 20, so pageIndex 2 asks for offset 40;
                // any exception is kept in loadError and the result becomes null.
                return ApiClient.fetchPublishers(
                    userId, pageIndex * 20, 20, "",
                    branchId.toString(), if (zoneId == 0) null else zoneId.toString()
                )
            } catch (e: Exception) {
                loadError = e
                return null
            }
        }

        override fun onPostExecute(json: String?) {
            if ("load_first" == loadType) {
                mBinding.progress?.setVisibility(View.GONE)
            }
            // Both list indicators end before any early return, whatever the loadType, so the list
            // never stays in a refreshing or loading-more state.
            mBinding.plvDataList.loadMoreComplete()
            mBinding.plvDataList.refreshComplete()
            if (loadError != null) {
                showToast(loadError!!.message)
                return
            }
            // An empty response changes nothing, not even clearing the list on a refresh.
            if (TextUtils.isEmpty(json)) {
                return
            }
            val newList = parsePublisherJson(json)
            // On a first load or refresh the list is replaced even when the new page is empty, so
            // a filter with no matches, or an unparseable response, empties the list.
            if ("load_first" == loadType || "load_pull_refresh" == loadType) {
                publishers.clear()
            }
            if (newList.isNotEmpty()) {
                publishers.addAll(newList)
                // pageIndex advances only when the page had items, so the next load_more asks for
                // the following offset.
                pageIndex++
            }
            publisherAdapter?.notifyDataSetChanged()
            // Only page-0 responses are cached, which is the form onCreate reads back at startup.
            if ("load_more" != loadType) {
                mAppDao.saveCache("4", json)
            }
        }
    }

    /**
     * Shared by both filters; each showFilterPopup call replaces it with a new window.
     */
    private var popupWindow: DropDownPopupWindow? = null

    private var filterGridView: GridView? = null
    private var filterAdapter: StringPopAdapter? = null
    private var selectedFilter = ""
    /**
     * Assigned at the start of every showFilterPopup call, before the grid can be clicked, so it
     * is initialized whenever the item listener runs.
     */
    private lateinit var mOnPosition: (Int) -> Unit
    private var filterListener: FilterListener? = null
    private val filterItems = ArrayList<String>()

    /**
     * Inflates a new grid popup for data, highlights selectedContent and shows it below
     * filterText. Picking a row passes its position to callback and then dismisses. Tapping the
     * background or outside the window also dismisses, and every dismissal restores filterText's
     * arrow.
     */
    private fun showFilterPopup(
        data: List<String>, selectedContent: String, layout: RelativeLayout,
        filterText: TextView?, callback: (Int) -> Unit
    ) {
        mOnPosition = callback
        selectedFilter = selectedContent
        filterItems.clear()
        filterItems.addAll(data)
        filterAdapter = StringPopAdapter(filterItems, this)
        val inflater = LayoutInflater.from(this)
        val menuLayoutView = inflater.inflate(R.layout.layout_home_filter, layout, false)
        filterGridView = menuLayoutView.findViewById(R.id.listView)
        filterGridView?.adapter = filterAdapter
        popupWindow = DropDownPopupWindow(this, menuLayoutView, -1, -1)
        // ColorDrawable(0) is a fully transparent background; with outside-touchable and focusable
        // set, outside touches reach the interceptor below.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.update()
        menuLayoutView.setOnClickListener(View.OnClickListener {
            popupWindow?.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        popupWindow?.setOnDismissListener { updateFilterArrow(false, filterText) }
        popupWindow?.setTouchInterceptor(View.OnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                this@GuidelinePublisherListActivity.popupWindow?.dismiss()
                return@OnTouchListener true
            }
            false
        })
        filterAdapter?.setSelectedValue(selectedContent)
        filterGridView?.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            mOnPosition(position)
            popupWindow?.dismiss()
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        })
        filterAdapter?.notifyDataSetChanged()
        if (!popupWindow!!.isShowing) {
            // The popup is only shown when an anchor view is given; a null filterText leaves it
            // unshown.
            if (filterText != null) {
                popupWindow?.showAsDropDown(filterText)
            }
        } else {
            popupWindow!!.dismiss()
        }
    }

    /**
     * true shows the close icon and highlight color while a popup is open; false restores the
     * pull-down icon and grey text. item must be non-null.
     */
    private fun updateFilterArrow(selected: Boolean, item: TextView?) {
        if (selected) {
            item!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0)
            item.setTextColor(ContextCompat.getColor(this, R.color.col_btn_new))
        } else {
            item!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0)
            item.setTextColor(ContextCompat.getColor(this, R.color.text_color_999))
        }
    }

    /**
     * Stores the listener that both filter popups use to report a new selection and trigger a
     * reload.
     */
    private fun setFilterListener(listener: FilterListener) {
        filterListener = listener
    }
}
