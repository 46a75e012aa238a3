/*
 * Shows paged FDA label drug results for a keyword. A keyword enters through accept/setKeyword and
 * triggers refresh(). onRefresh and onLoadMore call fetchPage, which forwards to
 * SearchPresenter.search. The presenter answers through the SearchView callbacks, which fill the
 * drugs list shared with FdaDrugAdapter or switch to the empty state. A local searchMode is kept
 * in step with the static GuidelineSearchActivity.searchMode and decides whether the
 * spelling-correction header appears. onCreateView injects and inflates first, and
 * onActivityCreated then builds the presenter, adapter and listeners. Activating a row opens the
 * drug detail screen, logs an analytics event and reports the click through the repository.
 */
package cn.dorvebex.drug.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.binding.DrugSearchListBinding
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import drugsearch.SearchPresenter
import drugsearch.SearchPresenterImpl
import drugsearch.SearchView
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseLazyFragment
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import javax.inject.Inject
import io.reactivex.functions.Consumer

class DrugSearchFDAFragment : BaseLazyFragment(), Consumer<String>, SearchView {
    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    /**
     * Shared by reference with FdaDrugAdapter; the callbacks clear or append to it and then notify
     * the adapter.
     */
    private val drugs: MutableList<Drug> = ArrayList()
    private lateinit var mAdapter: SingleTypeAdapter<Drug>

    /**
     * Reset to 1 on refresh and pre-incremented on load-more; onSearchFailed relies on it to tell
     * a first-page failure from a later one.
     */
    private var page = 1
    private var keyword = ""

    private lateinit var mPresenter: SearchPresenter

    /**
     * Passed with every search; only value 1 lets onFirstPageLoaded show the correction header,
     * and the "still search" tap sets it to 0.
     */
    private var searchMode = 1
    private var _binding: DrugSearchListBinding? = null
    private val binding get() = _binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = SearchPresenterImpl(this, this, guidelineRepo)
        searchMode = GuidelineSearchActivity.searchMode
        mAdapter = FdaDrugAdapter(
            requireContext(),
            R.layout.item_drug_search, drugs
        )
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Pre-increment: after page 1 has loaded, the next load-more requests page 2 and
                // page keeps that value.
                fetchPage(++page)
            }

            override fun onRefresh() {
                binding.errorHeader.layout.visibility = View.GONE
                fetchPage(1.also { page = it })
            }
        })
        // Handles a keyword that was set before the view and listeners existed.
        if (keyword.isNotEmpty()) {
            binding.recyclerView.refresh()
        }
        if (!TextUtils.isEmpty(keyword) && userVisibleHint && isAdded) {
            binding.recyclerView.refresh()
        }
        binding.errorHeader.tvSearchResultError.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(
                "searchresults_still_search_click",
                "搜索结果页-仍搜索关键词点击"
            )
            // Mode 0 is written locally and to the shared static field, so the repeated search
            // skips correction and no header is shown for it.
            searchMode = 0
            GuidelineSearchActivity.searchMode = searchMode
            binding.errorHeader.layout.visibility = View.GONE
            binding.recyclerView.refresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = DrugSearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.destroy()
        _binding = null
    }

    /**
     * Refreshes even without a keyword; in that case fetchPage just stops both loading indicators.
     */
    override fun loadLazyData() {
        binding.recyclerView.refresh()
    }

    override fun accept(value: String?) {
        setKeyword(value ?: "")
    }

    override fun onError(msg: String) {
        onSearchFailed(msg)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            searchMode = GuidelineSearchActivity.searchMode
            binding.recyclerView.refresh()
        }
    }

    /**
     * Empty input is ignored and the previous keyword is kept. A non-empty keyword resets the mode
     * to 1 and searches at once only when the fragment is visible and added.
     */
    fun setKeyword(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        this.keyword = keyword
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(this.keyword)) {
            searchMode = 1
            GuidelineSearchActivity.searchMode = searchMode
            binding.recyclerView.refresh()
        }
    }

    /**
     * A failure on page 1 with nothing listed switches to the empty state. Otherwise the current
     * rows stay, a toast shows the message, and the list is marked as having no more pages.
     * Example: page 3 fails, so rows from pages 1 and 2 remain and load-more stops.
     */
    private fun onSearchFailed(message: String) {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
        if (page == 1 && drugs.isEmpty()) {
            drugs.clear()
            mAdapter.notifyDataSetChanged()
            showEmpty()
        } else {
            this.showFragmentToast(message)
            binding.recyclerView.setNoMore(true)
        }
    }

    /**
     * The parameter shadows the page field. With an empty keyword the presenter is not called, and
     * both indicators are cleared so the list does not spin forever.
     */
    private fun fetchPage(page: Int) {
        if (TextUtils.isEmpty(keyword)) {
            binding.recyclerView.refreshComplete()
            binding.recyclerView.loadMoreComplete()
            return
        }
        val token = AppApplication.getCurrentUserToken()
        val appVersion = AppUtils.getVersionName(context)
        mPresenter.search(token, appVersion, keyword, page, 20, "35", searchMode)
    }

    /**
     * Reports a result click. Success and error both go to empty handlers, so the report never
     * changes the UI.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun requestSearch(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String
    ) {
        guidelineRepo.reportSearchClick(
            type,
            subType,
            utmContent,
            utmIndex,
            utmSearch,
            userId,
            uuid,
            "FDA说明书"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(
                { s: String -> ignoreResult(s) },
                { e: Throwable -> handleError(e) })
    }

    private fun ignoreResult(value: String) {}
    private fun handleError(throwable: Throwable) {}
    /**
     * Also hides the correction header so it is not left over from an earlier search.
     */
    override fun showEmpty() {
        binding.recyclerView.hide()
        binding.noDataLayout.show()
        binding.errorHeader.layout.visibility = View.GONE
    }

    override fun stopRefresh() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * Replaces the whole list with the first page. The header appears only when searchMode is 1,
     * the stored correction is non-empty and it differs from keyword. Example: mode 1, keyword
     * "aspirn", stored "aspirin" shows the header; after the "still search" tap, mode 0 hides it.
     */
    override fun onFirstPageLoaded(drugs: List<Drug>) {
        val correctedText = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        val shouldShowCorrectedNotice: Boolean = searchMode == 1 && correctedText.isNotEmpty() && correctedText != keyword
        if (shouldShowCorrectedNotice) {
            // 显示错别字
            binding.errorHeader.layout.visibility = View.VISIBLE
            binding.errorHeader.tvSearchResultCorrection.text = String.format(
                AppApplication.instance
                    .getString(R.string.guideline_search_result_correction),
                correctedText
            )
            binding.errorHeader.tvSearchResultError.text = keyword
        } else {
            binding.errorHeader.layout.visibility = View.GONE
        }
        binding.noDataLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        this.drugs.clear()
        this.drugs.addAll(drugs)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.refreshComplete()
    }

    /**
     * Appends to the rows already listed and closes only the load-more indicator.
     */
    override fun onMorePageLoaded(drugs: List<Drug>) {
        this.drugs.addAll(drugs)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * The footer then shows the "all loaded" text set in onActivityCreated.
     */
    override fun onNoMore() {
        binding.recyclerView.setNoMore(true)
    }

    /**
     * An inner class, so bindData can reach startActivity, requireContext and the current keyword.
     */
    inner class FdaDrugAdapter(
        context: Context,
        itemLayoutId: Int,
        data: MutableList<Drug>
    ) : SingleTypeAdapter<Drug>(context, itemLayoutId, data) {
        override fun bindItem(
            holder: MultiTypeAdapter<Drug>.ViewHolder,
            position: Int,
            item: Drug,
            viewType: Int
        ) {
            // The name arrives as HTML markup; one color code is replaced with another before it
            // is rendered in compact mode.
            holder.findView<TextView>(R.id.name).setText(
                Html.fromHtml(
                    item.name.replace(
                        "f08200",
                        "DE5757"
                    ), Html.FROM_HTML_MODE_COMPACT
                )
            )
            // Appends only the first non-empty value among shangPinName, shangBiaoName and
            // corporationNameAB, in full-width parentheses.
            if (!TextUtils.isEmpty(item.shangPinName)) {
                holder.findView<TextView>(R.id.name)
                    .append("（" + item.shangPinName + "）")
            } else if (!TextUtils.isEmpty(item.shangBiaoName)) {
                holder.findView<TextView>(R.id.name)
                    .append("（" + item.shangBiaoName + "）")
            } else if (!TextUtils.isEmpty(item.corporationNameAB)) {
                holder.findView<TextView>(R.id.name)
                    .append("（" + item.corporationNameAB + "）")
            }
            // Both branches set the visibility explicitly, so a recycled row never keeps the label
            // from its previous item.
            if (item.chem_yuanyan == 1) {
                holder.findView<TextView>(R.id.drugType).visibility =
                    View.VISIBLE
            } else {
                holder.findView<TextView>(R.id.drugType).visibility = View.GONE
            }
            holder.findView<TextView>(R.id.tradeMarkName)
                .setText(item.corporationName)
        }

        /**
         * When called, it opens the detail screen for item.detailId, logs an analytics event and
         * sends a click report.
         */
        override fun bindData(item: Drug, position: Int) {
            startActivity(
                DrugDetailActivity.newIntent(
                    requireContext(),
                    item.detailId
                )
            )
            AnalyticsEvents.trackEvent(
                "search_list_drug_detail_click",
                "G-检索列表-用药详情点击"
            )
            // The report carries the detail id as content, the row position as a string index and
            // the current keyword.
            requestSearch(
                "2",
                0,
                item.detailId,
                position.toString(),
                keyword,
                AppApplication.getCurrentUserid(),
                DeviceInfo.getUuid()
            )
        }
    }
}
