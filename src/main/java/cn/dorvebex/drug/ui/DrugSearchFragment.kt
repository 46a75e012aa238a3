/*
 * Runs a paged drug search whose results show in an XRecyclerView, using one keyword and a search
 * mode. Every search starts with recyclerView.refresh(): the loading listener resets or advances
 * page, and requestPage hands the keyword to SearchPresenterImpl. The presenter answers through
 * the SearchView methods, which fill the shared drugs list that the adapter draws. The search mode
 * lives both here and in GuidelineSearchActivity, so setKeyword, the correction-header click and
 * becoming visible keep the two in step. The binding exists only between onCreateView and
 * onDestroyView.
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
import drugsearch.SearchPresenter
import drugsearch.SearchPresenterImpl
import drugsearch.SearchView
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseLazyFragment
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import javax.inject.Inject
import io.reactivex.functions.Consumer

class DrugSearchFragment : BaseLazyFragment(), Consumer<String>, SearchView {

    @Inject lateinit var guidelineRepo: GuidelineRepository

    private var binding: DrugSearchListBinding? = null
    private lateinit var presenter: SearchPresenter
    /**
     * Owned here and given to the adapter in onActivityCreated; it is cleared and refilled in
     * place, so the adapter sees every change after notifyDataSetChanged.
     */
    private val drugs = mutableListOf<Drug>()
    private lateinit var adapter: SingleTypeAdapter<Drug>
    /**
     * Page of the latest request: onRefresh sets it to 1 and onLoadMore adds one before asking.
     * showLoadError reads it to tell a first-page failure from a later one.
     */
    private var page = 1
    private var keyword = ""
    /**
     * 1 lets onFirstPageLoaded show the spelling-correction header; 0, set by tapping the original
     * keyword, keeps it hidden.
     */
    private var searchMode = 1

    /**
     * Throws before onCreateView and after onDestroyView, because binding is null then.
     */
    private fun requireBinding(): DrugSearchListBinding = binding!!

    private fun showLoadError(msg: String) {
        requireBinding().recyclerView.refreshComplete()
        requireBinding().recyclerView.loadMoreComplete()
        // A failed first page with no rows falls back to the empty layout. Otherwise the rows
        // already loaded stay, a toast shows msg and load-more is switched off.
        if (page == 1 && drugs.isEmpty()) {
            drugs.clear()
            adapter.notifyDataSetChanged()
            showEmpty()
        } else {
            this.showFragmentToast(msg)
            requireBinding().recyclerView.setNoMore(true)
        }
    }

    private fun requestPage(page: Int) {
        // An empty keyword sends no request. The list gets the same two calls as stopRefresh
        // instead.
        if (TextUtils.isEmpty(keyword)) {
            requireBinding().recyclerView.refreshComplete()
            requireBinding().recyclerView.loadMoreComplete()
            return
        }
        // Asks for 20 rows per page; results come back through onFirstPageLoaded,
        // onMorePageLoaded, onNoMore, onError or showEmpty.
        presenter.search(
            AppApplication.getCurrentUserToken(),
            AppUtils.getVersionName(context),
            keyword, page, 20, "2", searchMode
        )
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun queryDrugs(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String
    ) {
        // Reports a tapped result without waiting: both subscribe handlers are empty, so success
        // and failure are both ignored.
        guidelineRepo.reportMedSearch(type, subType, utmContent, utmIndex, utmSearch, userId, uuid, "用药说明书")
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({}, {})
    }

    override fun showEmpty() {
        val recyclerView = requireBinding().recyclerView
        if (recyclerView != null) {
            recyclerView.hide()
        }
        val noDataLayout = requireBinding().noDataLayout
        noDataLayout.show()
        requireBinding().errorHeader.layout.visibility = View.GONE
    }

    override fun stopRefresh() {
        requireBinding().recyclerView.refreshComplete()
        requireBinding().recyclerView.loadMoreComplete()
    }

    override fun onFirstPageLoaded(drugs: List<Drug>) {
        // Example: keyword "asprin" with a stored correction "aspirin" in mode 1 shows the header
        // with the formatted correction and "asprin" as the tappable text; an empty correction,
        // one equal to the keyword, or mode 0 hides it.
        val errorCorrection = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        if (searchMode == 1
            && errorCorrection.isNotEmpty()
            && errorCorrection != keyword
        ) {
            requireBinding().errorHeader.layout.visibility = View.VISIBLE
            requireBinding().errorHeader.tvSearchResultCorrection.text =
                String.format(AppApplication.instance.getString(R.string.guideline_search_result_correction), errorCorrection)
            requireBinding().errorHeader.tvSearchResultError.text = keyword
        } else {
            requireBinding().errorHeader.layout.visibility = View.GONE
        }
        requireBinding().noDataLayout.visibility = View.GONE
        requireBinding().recyclerView.visibility = View.VISIBLE
        // Replaces the list rather than adding to it, so a refresh never keeps rows from an
        // earlier keyword.
        this.drugs.clear()
        this.drugs.addAll(drugs)
        adapter.notifyDataSetChanged()
        requireBinding().recyclerView.refreshComplete()
    }

    override fun onMorePageLoaded(drugs: List<Drug>) {
        this.drugs.addAll(drugs)
        adapter.notifyDataSetChanged()
        requireBinding().recyclerView.loadMoreComplete()
    }

    override fun onNoMore() {
        requireBinding().recyclerView.setNoMore(true)
    }

    override fun onError(msg: String) {
        showLoadError(msg)
    }

    override fun loadLazyData() {
        requireBinding().recyclerView.refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Becoming visible with a keyword rereads the mode stored in GuidelineSearchActivity and
        // searches again from page 1.
        if (userVisibleHint && isAdded() && !TextUtils.isEmpty(keyword)) {
            searchMode = GuidelineSearchActivity.getSearchMode()
            requireBinding().recyclerView.refresh()
        }
    }

    /**
     * Null becomes an empty string, which setKeyword ignores.
     */
    override fun accept(t: String?) {
        setKeyword(t ?: "")
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter and adapter are made only here, so requestPage and the SearchView
        // callbacks need this method to have run first.
        presenter = SearchPresenterImpl(this, this, guidelineRepo)
        searchMode = GuidelineSearchActivity.getSearchMode()
        adapter = DrugSearchAdapter(requireContext(), R.layout.item_drug_search, drugs)
        val recyclerView = requireBinding().recyclerView
        recyclerView.setAdapter(adapter)
        recyclerView.setItemDecoration(null)
        recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))

        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                requireBinding().errorHeader.layout.visibility = View.GONE
                page = 1
                requestPage(page)
            }

            override fun onLoadMore() {
                page++
                requestPage(page)
            }
        })

        // A keyword stored by setKeyword while the fragment was not visible is searched now.
        if (keyword.length > 0) {
            recyclerView.refresh()
        }

        if (!TextUtils.isEmpty(keyword)
            && userVisibleHint
            && isAdded()) {
            requireBinding().recyclerView.refresh()
        }

        // Tapping the original keyword searches it as typed: mode 0 is stored here and in
        // GuidelineSearchActivity, so the refreshed first page keeps the header hidden.
        requireBinding().errorHeader.tvSearchResultError.setOnClickListener(
            View.OnClickListener {
                AnalyticsEvents.trackEvent(
                    "searchresults_still_search_click",
                    "搜索结果页-仍搜索关键词点击"
                )
                searchMode = 0
                GuidelineSearchActivity.setSearchMode(0)
                requireBinding().errorHeader.layout.visibility = View.GONE
                requireBinding().recyclerView.refresh()
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = DrugSearchListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is destroyed while the binding is still set; after binding is nulled,
        // requireBinding fails.
        requireBinding().recyclerView.destroy()
        binding = null
    }

    fun setKeyword(keyword: String) {
        // Empty input is ignored and the last keyword stays. A new keyword sets the mode back to
        // 1, so a correction can show again. When the fragment is not visible, the keyword is only
        // stored until a later refresh.
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword
            if (userVisibleHint && isAdded() && !TextUtils.isEmpty(this.keyword)) {
                searchMode = 1
                GuidelineSearchActivity.setSearchMode(1)
                requireBinding().recyclerView.refresh()
            }
        }
    }

    private inner class DrugSearchAdapter internal constructor(
        context: Context, itemLayoutResId: Int, data: MutableList<Drug>
    ) : SingleTypeAdapter<Drug>(context, itemLayoutResId, data) {

        /**
         * The name is parsed as HTML after replacing each "f08200" with "DE5757". At most one
         * suffix in full-width brackets is appended.
         */
        override fun bindItem(holder: MultiTypeAdapter<Drug>.ViewHolder, position: Int, t: Drug, viewType: Int) {
            (holder.findView(R.id.name) as TextView).text =
                Html.fromHtml(
                    t.name.replace("f08200", "DE5757", false),
                    Html.FROM_HTML_MODE_COMPACT
                )
            // Uses the first non-empty of shangPinName, shangBiaoName and corporationNameAB.
            // Example: shangPinName empty and shangBiaoName "X" appends "（X）".
            if (!TextUtils.isEmpty(t.shangPinName)) {
                (holder.findView(R.id.name) as TextView).append("（${t.shangPinName}）")
            } else if (!TextUtils.isEmpty(t.shangBiaoName)) {
                (holder.findView(R.id.name) as TextView).append("（${t.shangBiaoName}）")
            } else if (!TextUtils.isEmpty(t.corporationNameAB)) {
                (holder.findView(R.id.name) as TextView).append("（${t.corporationNameAB}）")
            }
            // The drugType label shows only when chem_yuanyan is exactly 1.
            if (t.chem_yuanyan == 1) {
                (holder.findView(R.id.drugType) as TextView).visibility = View.VISIBLE
            } else {
                (holder.findView(R.id.drugType) as TextView).visibility = View.GONE
            }
            (holder.findView(R.id.tradeMarkName) as TextView).text = t.corporationName
        }

        /**
         * Runs for a tapped row: opens DrugDetailActivity for its detailId, logs the click, then
         * reports the row's position in drugs and the current keyword through queryDrugs.
         */
        override fun bindData(t: Drug, position: Int) {
            startActivity(DrugDetailActivity.newIntent(requireContext(), t.detailId))
            AnalyticsEvents.trackEvent(
                "search_list_drug_detail_click",
                "G-检索列表-用药详情点击"
            )
            queryDrugs(
                "2", 0, t.detailId, position.toString(), keyword,
                AppApplication.getCurrentUserid(), DeviceInfo.ConfigLoader.getDeviceId()
            )
        }
    }
}
