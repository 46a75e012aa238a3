/*
 * Shows drug-instruction search results in a paging XRecyclerView and drives the search through a
 * SearchPresenter that reports back via the SearchView callbacks below. A keyword arrives through
 * accept, and a list refresh then runs onRefresh, loadPage and the presenter. The presenter
 * answers with onFirstPageLoaded, onMorePageLoaded, onNoMore, showEmpty, stopRefresh or onError.
 * The drugs list is owned here and shared with the adapter, so only in-place edits plus notify
 * calls change what is shown. searchFlag is mirrored with GuidelineSearchActivity's search mode,
 * so a mode change made in one tab is picked up when another tab searches.
 */
package cn.dorvebex.guideline.search.drug

import app.analytics.AnalyticsEvents
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util2.AppUtils
import app.util2.DeviceInfo
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.binding.SearchFragmentBinding2
import app.di.AppComponentHolder
import javax.inject.Inject
import app.common.prefs.ConfigPreferences
import drugsearch.SearchPresenter
import drugsearch.SearchPresenterImpl
import drugsearch.SearchView
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import repository.GuidelineRepository
import io.reactivex.functions.Consumer
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast

/**
 * 说明书 此页面展示 说明书
 */

@SensorsDataFragmentTitle(title = "检索结果-说明书tab")
class MedDrugSearchFragment : BaseFragment(),
    SearchView, Consumer<String> {

    private lateinit var mPresenter: SearchPresenter
    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    /**
     * Non-null only from onCreateView until onDestroyView; every binding!! in this class relies on
     * the view existing.
     */
    private var binding: SearchFragmentBinding2? = null
    /**
     * Parsed item names keyed by their raw markup, so each distinct name is parsed once; emptied
     * on refresh and in onDestroyView.
     */
    private val spannedCache = mutableMapOf<String, CharSequence>()

    private var keyword: String = ""
    private var searchFlag: Int = 1
    /**
     * Last page number shown; reset to 1 on refresh and advanced only in onMorePageLoaded.
     */
    private var page: Int = 1
    private lateinit var mAdapter: SingleTypeAdapter<Drug>
    private val drugs = mutableListOf<Drug>()

    companion object {
        // Stores type and keyword under the keys "type" and "keyword" in the fragment arguments.
        fun newFragment(type: String, keyword: String): MedDrugSearchFragment {
            return MedDrugSearchFragment().apply {
                val bundle = Bundle()
                bundle.putString("type", type)
                bundle.putString("keyword", keyword)
                arguments = bundle
            }
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadDrugs(type: String, subType: Int, utmContent: String, utmIndex: String, utmSearch: String, userId: String, uuid: String) {
        // Sends an item-click report tagged with this tab's label; the work runs through the
        // shared scheduler transformer.
        guidelineRepo.reportMedSearch(
            type,
            subType,
            utmContent,
            utmIndex,
            utmSearch,
            userId,
            uuid,
            "说明书"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(
                {

                },
                {

                }
            )
    }

    private fun loadPage(page: Int) {
        val token = AppApplication.getCurrentUserToken()
        val version = AppUtils.getVersionName(context)
        // Requests pages of 20 items, passing the current keyword and searchFlag.
        mPresenter.search(
            token,
            version,
            keyword,
            page,
            20,
            "2",
            searchFlag              // 1 纠错搜索
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run before onActivityCreated, which passes guidelineRepo to the
        // presenter.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter holds this fragment as its view, so every result callback below lands
        // here.
        mPresenter = SearchPresenterImpl(this, this, guidelineRepo)
        searchFlag = GuidelineSearchActivity.getSearchMode()
        // The adapter wraps the same drugs list that the load callbacks clear and extend.
        mAdapter = DrugListAdapter(requireContext(), R.layout.item_drug_search, drugs)

        binding!!.recyclerView.let {
            it.setItemDecoration(null)
            it.adapter = mAdapter
            it.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
            it.setHasFixedSize(true)
            it.setItemViewCacheSize(20)
            it.isDrawingCacheEnabled = true
            it.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
            it.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // A new first page starts clean: the correction bar is hidden, paging restarts
                    // at 1 and cached names are dropped.
                    binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
                    page = 1
                    spannedCache.clear()
                    loadPage(page)
                }

                override fun onLoadMore() {
                    // The next page is requested; page advances only once that page has loaded,
                    // so it always holds the last page shown.
                    loadPage(page + 1)
                }
            })
        }

        // A keyword that arrived before the view existed is searched now, but only if this tab is
        // the visible one.
        if (!TextUtils.isEmpty(keyword) && userVisibleHint && isAdded) {
            // 再次搜索
            binding!!.recyclerView.refresh()
        }
        // The error-header text holds the original keyword (see onFirstPageLoaded). Tapping it
        // switches to mode 0 and shares that mode, so this and later searches skip correction.
        binding!!.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")
            searchFlag = 0
            GuidelineSearchActivity.setSearchMode(searchFlag)
            binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
            binding!!.recyclerView?.refresh()
        }
        // Both feedback entry points log the same event and differ only in the detail value.
        binding!!.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val map = HashMap<String, Any>()
            map["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            // 跳转小程序
            openMiniProgram()
        }
        binding!!.btnSearchFeedback.setOnClickListener {
            val map = HashMap<String, Any>()
            map["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            // 跳转小程序
            openMiniProgram()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On a tab switch, the shared search mode is re-read so this tab matches a choice made in
        // another tab.
        if (userVisibleHint && isAdded) {
            // 切换tab 选中说明书时做搜索
            if (!TextUtils.isEmpty(keyword)) {
                // 再次搜索
                searchFlag = GuidelineSearchActivity.getSearchMode()
                binding!!.recyclerView?.refresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached spans are dropped with the view. After binding is nulled, no callback may touch
        // the view until it is recreated.
        spannedCache.clear()
        binding!!.recyclerView?.destroy()
        binding = null
    }

    override fun accept(t: String) {
        // An empty keyword is ignored and the previous one is kept.
        if (!TextUtils.isEmpty(t)) {
            keyword = t
            if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
                // 再次搜索
                searchFlag = 1
                GuidelineSearchActivity.setSearchMode(searchFlag)
                binding!!.recyclerView?.refresh()
            }
        }
    }

    /**
     * 打开小程序反馈
     */
    private fun openMiniProgram() {
        val req = WXLaunchMiniProgram.Req()
        // The mini-program path carries the current user id and a fixed source tag, and the
        // release build of the mini program is requested.
        req.path = "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android"
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.sendReq(req)
    }

    /**
     * Inner so that items can use the fragment's keyword, startActivity and loadDrugs.
     */
    inner class DrugListAdapter(context: Context, itemLayoutId: Int, list: MutableList<Drug>)
        : SingleTypeAdapter<Drug>(context, itemLayoutId, list) {

        override fun bindItem(
            holder: MultiTypeAdapter<Drug>.ViewHolder,
            position: Int,
            data: Drug,
            type: Int
        ) {
            // 品名+商品名（或商标名、厂家简称）+规格
            var highlighted = spannedCache[data.name]
            // Every occurrence of f08200 in the name markup is replaced with DE5757 before
            // parsing. Items with the same raw name share one parsed result.
            if (highlighted == null) {
                highlighted = Html.fromHtml(
                    data.name.replace("f08200", "DE5757"),
                    Html.FROM_HTML_MODE_COMPACT
                )
                spannedCache[data.name] = highlighted
            }
            (holder.findView(R.id.name) as TextView).let { nameTv ->
                nameTv.text = highlighted
                // 商品名、商标名或厂家简称
                when {
                    // Only the first non-empty of the three names is appended. For example, name
                    // X, empty shangPinName, shangBiaoName Y and spec 10mg give "X（Y） 10mg".
                    !TextUtils.isEmpty(data.shangPinName) -> nameTv.append("（${data.shangPinName}）")
                    !TextUtils.isEmpty(data.shangBiaoName) -> nameTv.append("（${data.shangBiaoName}）")
                    !TextUtils.isEmpty(data.corporationNameAB) -> nameTv.append("（${data.corporationNameAB}）")
                    else -> Unit
                }
                if (!TextUtils.isEmpty(data.specificationSimple)) {
                    nameTv.append(" ${data.specificationSimple}")
                }
            }
            // 原研药时显示标签
            (holder.findView(R.id.drugType) as TextView).let { drugTypeTv ->
                if (data.chem_yuanyan == 1) {
                    // Visibility is set in both branches because recycled views keep the state of
                    // their previous item.
                    drugTypeTv.visibility = View.VISIBLE
                } else {
                    drugTypeTv.visibility = View.GONE
                }
            }
            (holder.findView(R.id.tradeMarkName) as TextView).text = data.corporationName
        }

        override fun bindData(data: Drug, position: Int) {
            // Opens the detail screen for detailId, then reports the click with the list position
            // as text and the current keyword.
            startActivity(DrugDetailActivity.newIntent(requireContext(), data.detailId))
            AnalyticsEvents.trackEvent("search_list_drug_detail_click", "G-检索列表-用药详情点击")
            loadDrugs(
                "2",
                0,
                data.detailId,
                position.toString(),
                keyword,
                AppApplication.getCurrentUserid(),
                DeviceInfo.ConfigLoader.getDeviceId())
        }
    }

    override fun onFirstPageLoaded(drugs: List<Drug>) {
        val correctedTerm = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        // The correction bar appears only in mode 1 with a stored corrected term that differs from
        // the keyword. For example, keyword amoxicilin with stored amoxicillin shows the
        // suggestion plus the original keyword to tap; an equal or empty term hides the bar.
        if (searchFlag == 1 && correctedTerm.isNotEmpty() && correctedTerm != keyword) {
            binding!!.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            binding!!.includedLayoutErrorHeader.tvSearchResultCorrection.text = String.format(AppApplication.instance.getString(R.string.guideline_search_result_correction), correctedTerm)
            binding!!.includedLayoutErrorHeader.tvSearchResultError.text = keyword
        } else {
            binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
        }

        // These three lines undo showEmpty for a result that has items.
        binding!!.btnSearchFeedback?.show()
        binding!!.recyclerView?.show()
        binding!!.noneDataLayout?.hide()

        // A first page replaces the whole list, unlike onMorePageLoaded.
        this.drugs.clear()
        this.drugs.addAll(drugs)
        mAdapter.notifyDataSetChanged()
        binding!!.recyclerView?.refreshComplete()
    }

    override fun onMorePageLoaded(drugs: List<Drug>) {
        // For example, with 20 items shown on page 1, a 20-item page makes page 2 and inserts
        // positions 20 to 39.
        page++
        val start = this.drugs.size
        this.drugs.addAll(drugs)
        mAdapter.notifyItemRangeInserted(start, drugs.size)
        binding!!.recyclerView?.loadMoreComplete()
    }

    override fun onNoMore() {
        // The footer then shows the all-loaded text set in onActivityCreated.
        binding!!.recyclerView?.setNoMore(true)
    }

    /**
     * This only stops the refresh and load-more indicators. The empty layout is toggled in
     * showEmpty.
     */
    override fun stopRefresh() {
        binding!!.recyclerView?.refreshComplete()
        binding!!.recyclerView?.loadMoreComplete()
    }

    /**
     * Swaps the list and floating feedback button for the empty layout and hides the correction
     * bar; onFirstPageLoaded reverses this.
     */
    override fun showEmpty() {
        binding!!.btnSearchFeedback?.hide()
        binding!!.recyclerView?.hide()
        binding!!.noneDataLayout?.show()
        binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
    }

    override fun onError(msg: String) {
        // Only logs and toasts; the refresh and load indicators are left to stopRefresh.
        LogUtil.logInfo("首页搜索", "--> 说明书tab页 showError msg = $msg")
        this.showFragmentToast(msg)
    }
}
