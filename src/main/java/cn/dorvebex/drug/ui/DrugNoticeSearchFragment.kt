/*
 * Searches drug notices by keyword, shows paged results in an XRecyclerView and opens a tapped
 * notice in QuickWebLoader. A keyword arrives through accept or applyKeyword, and any list refresh
 * resets pageIndex to 1 and calls loadPage. loadPage passes the keyword, page and searchMode to
 * the presenter, which calls back through the DrugNoticeView methods to replace, append or empty
 * the list. searchMode is kept in step with GuidelineSearchActivity: in mode 1 a correction header
 * can appear, and clicking the typed keyword there switches to mode 0 and searches again. The
 * binding exists only between onCreateView and onDestroyView, and every view callback assumes it
 * is set.
 */
package cn.dorvebex.drug.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugSearchListBinding
import app.di.AppComponentHolder
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import app.injection2.DrugNoticePresenter
import app.injection2.DrugNoticeSearcher
import app.injection2.DrugNoticeView
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import app.storage.LocalDataStore
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseLazyFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.network.Result

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

import io.reactivex.functions.Consumer

import java.util.Date

class DrugNoticeSearchFragment : BaseLazyFragment(),
    DrugNoticeView, Consumer<String> {
    /**
     * Created in onActivityCreated, so calling loadPage before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DrugNoticeSearcher

    @javax.inject.Inject
    lateinit var configHelper: LocalDataStore

    /**
     * Injected in onCreateView; it is handed to the presenter and is also used directly for search
     * reporting and browse history.
     */
    @javax.inject.Inject
    lateinit var repository: GuidelineRepository
    private var binding: DrugSearchListBinding? = null
    /**
     * Throws a NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private val drugNotices: MutableList<DrugNoticeSearchBean> = mutableListOf()
    private lateinit var adapter: SingleTypeAdapter<DrugNoticeSearchBean>
    /**
     * Counts from 1. onRefresh sets it back to 1 and onLoadMore pre-increments it, so after two
     * load-mores it is 3.
     */
    private var pageIndex = 1
    private var keyword: String = ""
    private var searchMode = 1

    override fun showMessage(msg: String) {
        loadDataFail(msg)
    }

    override fun showDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>) {
        // An empty value means no correction was stored, and then the header stays hidden.
        val wrongKeyword =
            ConfigPreferences.userConfig.getString("med_search_error_correction", "")
                .toString()
        // the search ran on a corrected keyword: offer to search the typed one instead
        if (searchMode == 1 && wrongKeyword.isNotEmpty() && wrongKeyword != keyword) {
            // For example, with a stored value "X" and a typed keyword "Y", the correction line is
            // formatted with "X" and the clickable error line shows "Y".
            requireBinding.errorHeader.layout.visibility = View.VISIBLE
            requireBinding.errorHeader.tvSearchResultCorrection.text = String.format(
                AppApplication.instance
                    .getString(R.string.guideline_search_result_correction),
                wrongKeyword
            )
            requireBinding.errorHeader.tvSearchResultError.text = keyword
        } else {
            requireBinding.errorHeader.layout.visibility = View.GONE
        }
        requireBinding.recyclerView.show()
        requireBinding.noDataLayout.hide()
        // Replaces the whole list, because this callback carries a fresh first page.
        drugNotices.clear()
        drugNotices.addAll(drugNoticeSearch)
        adapter.notifyDataSetChanged()
        requireBinding.recyclerView.refreshComplete()
    }

    /**
     * If nothing is shown on page 1, the list is cleared and the no-data layout is shown.
     * Otherwise the items on screen stay, the error is shown as a toast and load-more is switched
     * off.
     */
    private fun loadDataFail(error: String) {
        requireBinding.recyclerView.refreshComplete()
        requireBinding.recyclerView.loadMoreComplete()
        if (pageIndex == 1 && drugNotices.isEmpty()) {
            drugNotices.clear()
            adapter.notifyDataSetChanged()
            hideProgress()
        } else {
            showFragmentToast(error)
            requireBinding.recyclerView.setNoMore(true)
        }
    }

    /**
     * Swaps the list for the no-data layout and hides the correction header.
     */
    override fun hideProgress() {
        requireBinding.recyclerView.hide()
        requireBinding.noDataLayout.show()
        requireBinding.errorHeader.layout.visibility = View.GONE
    }

    /**
     * Only stops the refresh and load-more spinners; the list and layout visibility stay as they
     * are.
     */
    override fun showEmpty() {
        requireBinding.recyclerView.refreshComplete()
        requireBinding.recyclerView.loadMoreComplete()
    }

    override fun showNoMore() {
        requireBinding.recyclerView.setNoMore(true)
    }

    /**
     * Adds a later page after the items already shown.
     */
    override fun appendDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>) {
        drugNotices.addAll(drugNoticeSearch)
        adapter.notifyDataSetChanged()
        requireBinding.recyclerView.loadMoreComplete()
    }

    /**
     * refresh() ends in onRefresh, which resets the page and loads it.
     */
    override fun loadLazyData() {
        requireBinding.recyclerView.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter gets this fragment as both of its first two arguments, plus the repository
        // that onCreateView must already have injected.
        presenter = DrugNoticePresenter(this, this, repository)
        // The mode is read from the activity so that it matches the one set there.
        searchMode = GuidelineSearchActivity.getSearchMode()
        adapter = object : SingleTypeAdapter<DrugNoticeSearchBean>(
            requireContext(), R.layout.item_drug_notice_search, drugNotices
        ) {
            override fun bindItem(
                holder: MultiTypeAdapter<DrugNoticeSearchBean>.ViewHolder,
                position: Int,
                t: DrugNoticeSearchBean,
                type: Int
            ) {
                // The FROM_HTML_MODE_COMPACT overload of Html.fromHtml needs API 24 or higher.
                val drugNoticeName = holder.findView<TextView>(R.id.drugName)
                // swap the highlight colour of the matched text
                drugNoticeName.text = Html.fromHtml(
                    t.name.replace(
                        "f08200",
                        "DE5757"
                    ),
                    Html.FROM_HTML_MODE_COMPACT
                )
            }

            override fun bindData(t: DrugNoticeSearchBean, position: Int) {
                // Runs only when ensureUserInfoFrom allows it. It then saves history, opens the
                // notice and reports the event.
                if (ensureUserInfoFrom("drag_notice_read")) {
                    saveBrowseHistory(drugNotices[position].id, drugNotices[position].name)
                    // The parameters are joined with '&', so noticeUrl is expected to carry a
                    // query already; "…?id=5" becomes
                    // "…?id=5&token=…&app_name=guide_android&app_version=…".
                    val url = ("${drugNotices[position].noticeUrl}&token=${AppApplication.getCurrentUserToken()}" +
                            "&app_name=guide_android&app_version=${AppUtils.getVersionName(this@DrugNoticeSearchFragment.context)}"
                            )
                    val quickBean = QuickBean(url)
                    val intent = Intent(requireContext(), QuickWebLoader::class.java)
                    intent.putExtra("bean", quickBean)
                    startActivity(intent)
                    // Uses doc type "27", the same value loadPage sends with the search, and the
                    // item position as a string.
                    logSearchEvent(
                        "27",
                        0,
                        t.id,
                        position.toString(),
                        keyword,
                        AppApplication.getCurrentUserid(),
                        DeviceInfo.getUniqueId()
                    )
                }
            }
        }
        with(requireBinding) {
            recyclerView.setAdapter(adapter)
            recyclerView.setItemDecoration(null)
            // The first text is shown while more items load; the second is shown once all are
            // loaded.
            recyclerView.setFootViewText(
                "搜索中",
                getString(R.string.text_search_all_loaded)
            )
            recyclerView
                .setLoadingListener(object : XRecyclerView.LoadingListener {
                    override fun onLoadMore() {
                        // Pre-incremented so that pageIndex holds the page being asked for; a
                        // failed load-more does not roll it back.
                        loadPage(++pageIndex)
                    }

                    override fun onRefresh() {
                        requireBinding.errorHeader.layout.visibility =
                            View.GONE
                        pageIndex = 1
                        loadPage(pageIndex)
                    }
                })
            // Stores mode 0 both here and in the activity, so the refresh that follows searches
            // the typed keyword as it is.
            errorHeader.tvSearchResultError.setOnClickListener { v: View? ->
                AnalyticsEvents.trackEvent(
                    "searchresults_still_search_click",
                    "搜索结果页-仍搜索关键词点击"
                )
                searchMode = 0
                GuidelineSearchActivity.setSearchMode(0)
                requireBinding.errorHeader.layout.visibility =
                    View.GONE
                requireBinding.recyclerView.refresh()
            }
            // Covers a keyword that was set before the view existed.
            if (keyword.isNotEmpty()) {
                recyclerView.refresh()
            }
        }
        if (keyword.isNotEmpty() && userVisibleHint && isAdded) {
            requireBinding.recyclerView.refresh()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs before inflation so that repository is ready when onActivityCreated
        // builds the presenter.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = DrugSearchListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The recycler view is destroyed while the binding is still set, because the next line
        // clears it.
        requireBinding.recyclerView.destroy()
        binding = null
    }

    /**
     * The parameter hides the field. An empty keyword only stops the spinners; otherwise the
     * search asks for 20 items with doc type "27".
     */
    private fun loadPage(pageIndex: Int) {
        if (TextUtils.isEmpty(keyword)) {
            requireBinding.recyclerView.refreshComplete()
            requireBinding.recyclerView.loadMoreComplete()
            return
        }
        val token = AppApplication.getCurrentUserToken()
        val version =
            AppUtils.getVersionName(context)
        presenter.search(token, version, keyword, pageIndex, 20, "27", searchMode)
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun logSearchEvent(
        docType: String,
        guidelineType: Int,
        docId: String,
        indexOfSearch: String,
        keyword: String,
        userId: String,
        uuid: String
    ) {
        // Fire and forget: the result and any error are both dropped, and the last argument is a
        // fixed category label.
        repository.reportMedSearch(docType, guidelineType, docId, indexOfSearch, keyword, userId, uuid, "用药须知")
            .compose(ResultTransformers.schedulerTransformer<String>())
            .subscribe({ _ -> }, {})
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun saveBrowseHistory(guidelineId: String, name: String) {
        // A user id of "0" skips recording entirely.
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        // Local time in the yyyy-MM-dd HH:mm:ss pattern.
        val createTime = DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")
        val userId = AppApplication.getCurrentUserid()
        val product = "drug"
        val action = "detail"
        val detailId = guidelineId
        val detailType = 2
        repository.addViewHistory(
            createTime,
            userId,
            name,
            product,
            action,
            detailId,
            detailType,
            0,
            0.0,
            "",
            "",
            "",
            ""
        )
            .compose(ResultTransformers.schedulerTransformer<Result<Any>>())
            .subscribe({ _ -> }, {})
    }

    /**
     * RxJava Consumer entry point. A null keyword becomes "", and applyKeyword ignores it.
     */
    override fun accept(keyword: String?) {
        applyKeyword(keyword ?: "")
    }

    /**
     * Stores a non-empty keyword. It refreshes at once only while the fragment is visible and
     * added, and then resets the mode to 1. Otherwise the search waits for setUserVisibleHint or
     * onActivityCreated.
     */
    fun applyKeyword(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        this.keyword = keyword
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(this.keyword)) {
            searchMode = 1
            GuidelineSearchActivity.setSearchMode(1)
            requireBinding.recyclerView.refresh()
        }
    }

    /**
     * On becoming visible with a keyword, it picks up the mode last stored in
     * GuidelineSearchActivity and refreshes with it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded) {
            if (!TextUtils.isEmpty(keyword)) {
                searchMode = GuidelineSearchActivity.getSearchMode()
                requireBinding.recyclerView.refresh()
            }
        }
    }
}
