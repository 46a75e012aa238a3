/*
 * Shows drug search results for a keyword in a paged, pull-to-refresh list and opens a drug's
 * detail screen from a row. The keyword arrives through accept, which starts a refresh when the
 * fragment is visible and added. Refresh and load-more both go through searchPage, and the
 * presenter answers through the SearchView callbacks. Those callbacks fill the list and toggle the
 * empty, correction and feedback views. The page counter, the drug list shared with the adapter,
 * and searchMode are the shared state, and searchMode is also copied to and from
 * GuidelineSearchActivity.searchMode.
 */
package cn.dorvebex.guideline.search.drug

import drugsearch.SearchPresenter
import drugsearch.SearchPresenterImpl
import drugsearch.SearchView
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
import app.binding.SearchFragmentBinding2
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
import io.reactivex.functions.Consumer

@SensorsDataFragmentTitle(title = "检索结果-FDA说明书tab")
class MedDrugFDASearchFragment : BaseFragment(), SearchView, Consumer<String> {

    /**
     * Passed to the presenter in onActivityCreated and used by loadSearchResults, so it must be
     * set before then; the inject call in onCreateView runs earlier.
     */
    lateinit var guidelineRepo: GuidelineRepository

    private var _binding: SearchFragmentBinding2? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    private lateinit var presenter: SearchPresenter

    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is what updates the rows.
     */
    private val drugs = mutableListOf<Drug>()
    private lateinit var adapter: SingleTypeAdapter<Drug>
    /**
     * Number of the last page that loaded; it is reset to 1 on refresh.
     */
    private var page: Int = 1

    /**
     * Stays empty until accept gets a non-empty value, and every automatic refresh is skipped
     * while it is empty.
     */
    private var keyword: String = ""

    // 1 allows the spelling-correction header, 0 searches the keyword as typed
    private var searchMode = 1

    /**
     * Reports a tapped result through reportMedSearch with a fixed label; success and error are
     * both ignored and the subscription is not kept.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadSearchResults(
        type: String, subType: Int, utmContent: String, utmIndex: String, utmSearch: String,
        userId: String, uuid: String
    ) {
        guidelineRepo.reportMedSearch(
            type, subType, utmContent, utmIndex, utmSearch,
            userId, uuid, "FDA说明书"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({ }, { })
    }

    /**
     * Asks the presenter for 20 results of the given page, with the current user token, app
     * version and searchMode.
     */
    private fun searchPage(page: Int) {
        val token = AppApplication.getCurrentUserToken()
        val versionName = AppUtils.getVersionName(context)
        presenter.search(token, versionName, keyword, page, 20, "35", searchMode)
    }

    /**
     * Appends the current user id to the mini program path and sends a launch request for the
     * release build.
     */
    private fun openMiniProgramFeedback() {
        val req = WXLaunchMiniProgram.Req()
        req.path =
            "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android"
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.sendReq(req)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = SearchPresenterImpl(this, this, guidelineRepo)

        // Takes up the mode the activity currently holds, so a correction already dismissed
        // elsewhere stays off here.
        searchMode = GuidelineSearchActivity.searchMode

        adapter = DrugAdapter(requireContext(), R.layout.item_drug_search, drugs)
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.adapter = adapter
        // The second text is shown once onNoMore marks the list as finished.
        binding.recyclerView.setFootViewText(
            "搜索中",
            getString(R.string.text_search_all_loaded)
        )
        binding.recyclerView.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh always starts at page 1 without the correction header, which
                // onFirstPageLoaded shows again if it still applies.
                binding.includedLayoutErrorHeader.layout.visibility = View.GONE
                page = 1
                searchPage(page)
            }

            override fun onLoadMore() {
                // The next page is requested; page advances only once it has loaded, in
                // onMorePageLoaded.
                searchPage(page + 1)
            }
        })

        // Runs a first search when a keyword arrived before the list and its listener were set up,
        // provided the tab is visible.
        if (keyword.isNotEmpty() && userVisibleHint && isAdded) {
            binding.recyclerView.refresh()
        }

        // Tapping the original keyword turns correction off here and in the activity, then
        // searches again; with searchMode 0, onFirstPageLoaded keeps the header hidden.
        binding.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")
            searchMode = 0
            GuidelineSearchActivity.searchMode = 0
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
            binding.recyclerView.refresh()
        }

        binding.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val properties = HashMap<String, Any?>()
            properties["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams(
                "search_feedback_click",
                "检索-反馈点击",
                properties
            )
            openMiniProgramFeedback()
        }

        binding.btnSearchFeedback.setOnClickListener {
            val properties = HashMap<String, Any?>()
            properties["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams(
                "search_feedback_click",
                "检索-反馈点击",
                properties
            )
            openMiniProgramFeedback()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.destroy()
        _binding = null
    }

    override fun onError(msg: String) {
        showFragmentToast(msg)
    }

    /**
     * Hides the feedback button, list and correction header, and shows the empty layout, whose
     * feedback link opens the mini program.
     */
    override fun showEmpty() {
        binding.btnSearchFeedback.hide()
        binding.recyclerView.hide()
        binding.noneDataLayout.show()
        binding.includedLayoutErrorHeader.layout.visibility = View.GONE
    }

    /**
     * Ends both the refresh and load-more indicators, since either request may be the one that
     * finished.
     */
    override fun stopRefresh() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * The header appears only in mode 1 when the stored correction is non-empty and differs from
     * the keyword. For example, correction "abc" with keyword "abd" shows "abc" in the template
     * and "abd" as the tappable text. A correction equal to the keyword hides it.
     */
    override fun onFirstPageLoaded(drugs: List<Drug>) {
        val corrected =
            ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        if (searchMode == 1 && corrected.isNotEmpty() && corrected != keyword) {
            binding.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            binding.includedLayoutErrorHeader.tvSearchResultCorrection.text =
                String.format(
                    AppApplication.instance.getString(R.string.guideline_search_result_correction),
                    corrected
                )
            binding.includedLayoutErrorHeader.tvSearchResultError.text = keyword
        } else {
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
        }

        binding.btnSearchFeedback.show()
        binding.recyclerView.show()

        binding.noneDataLayout.hide()

        // Replaces the whole list; onMorePageLoaded keeps earlier pages and adds to them.
        this.drugs.clear()
        this.drugs.addAll(drugs)
        adapter.notifyDataSetChanged()

        binding.recyclerView.refreshComplete()
    }

    /**
     * Example: after a refresh page is 1, onLoadMore asks for page 2, and only this success moves
     * page to 2. A failed request leaves page unchanged, so the same page is asked for again.
     */
    override fun onMorePageLoaded(drugs: List<Drug>) {
        page++
        this.drugs.addAll(drugs)
        adapter.notifyDataSetChanged()
        binding.recyclerView.loadMoreComplete()
    }

    override fun onNoMore() {
        binding.recyclerView.setNoMore(true)
    }

    /**
     * Null or empty values are ignored. A new keyword resets searchMode to 1 here and in the
     * activity, so the correction header can show again.
     */
    override fun accept(t: String?) {
        if (!TextUtils.isEmpty(t)) {
            keyword = t!!

            if (userVisibleHint && isAdded && keyword.isNotEmpty()) {
                searchMode = 1
                GuidelineSearchActivity.searchMode = 1
                binding.recyclerView.refresh()
            }
        }
    }

    /**
     * When the tab becomes visible with a keyword, it reloads using the activity's current mode.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && keyword.isNotEmpty()) {
            searchMode = GuidelineSearchActivity.searchMode
            binding.recyclerView.refresh()
        }
    }

    /**
     * Binds each drug row from the shared list, and starts the detail screen and report for a
     * given item.
     */
    inner class DrugAdapter(context: Context, layoutResId: Int, items: MutableList<Drug>) :
        SingleTypeAdapter<Drug>(context, layoutResId, items) {

        override fun bindItem(holder: MultiTypeAdapter<Drug>.ViewHolder, position: Int, item: Drug, type: Int) {
            val nameText = holder.findView<TextView>(R.id.name)
            // The name is parsed as HTML after every "f08200" in it is replaced with "DE5757", so
            // the replacement also applies inside markup.
            nameText.text = Html.fromHtml(
                item.name.replace("f08200", "DE5757"), Html.FROM_HTML_MODE_COMPACT
            )
            // Only the first non-empty of the three names is appended; for example, with no
            // shangPinName but a shangBiaoName, only shangBiaoName is added in full-width
            // brackets.
            when {
                !TextUtils.isEmpty(item.shangPinName) -> nameText.append("（" + item.shangPinName + "）")
                !TextUtils.isEmpty(item.shangBiaoName) -> nameText.append("（" + item.shangBiaoName + "）")
                !TextUtils.isEmpty(item.corporationNameAB) -> nameText.append("（" + item.corporationNameAB + "）")
            }
            if (!TextUtils.isEmpty(item.specificationSimple))
                nameText.append(" " + item.specificationSimple)
            // Both branches set visibility, so a row view that is bound again does not keep the
            // label from an earlier item.
            if (item.chem_yuanyan == 1) {
                holder.findView<TextView>(R.id.drugType).visibility = View.VISIBLE
            } else {
                holder.findView<TextView>(R.id.drugType).visibility = View.GONE
            }
            holder.findView<TextView>(R.id.tradeMarkName).text = item.corporationName
        }

        /**
         * Opens the detail screen for the item's detailId, logs the event, then reports the item
         * with its list position as text and the current keyword.
         */
        override fun bindData(`object`: Drug, position: Int) {
            `object`.let {
                DrugDetailActivity.newIntent(
                    requireContext(),
                    it.detailId
                ).apply { startActivity(this) }
                AnalyticsEvents.trackEvent(
                    "search_list_drug_detail_click",
                    "G-检索列表-用药详情点击"
                )

                loadSearchResults(
                    "35",
                    0,
                    it.detailId,
                    position.toString(),
                    keyword,
                    AppApplication.getCurrentUserid(),
                    DeviceInfo.getUuid()
                )
            }
        }
    }

    /**
     * Stores type and keyword in the arguments Bundle of a new fragment.
     */
    companion object Factory {
        fun newInstance(type: String, keyword: String): MedDrugFDASearchFragment {
            val fragment = MedDrugFDASearchFragment()

            val args = Bundle()
            args.putString("type", type)
            args.putString("keyword", keyword)
            fragment.arguments = args

            return fragment
        }
    }
}
