/*
 * Shows "search all" drug results for a keyword in an XRecyclerView. A keyword arrives through
 * accept (the RxJava Consumer side) and triggers refresh(). The list's onRefresh asks
 * SearchAllViewModel.searchAllDrug for results, and drugSearchResults delivers them to
 * showResults. showResults rewrites the shared items list and toggles the correction header, the
 * list and the no-data layout. page mirrors the static GuidelineSearchActivity.searchMode.
 * onCreateView must inject and inflate before onActivityCreated builds viewModel and then calls
 * setupViews, and binding is unusable after onDestroyView.
 */
package cn.dorvebex.drug.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.adapter4.DrugAdapter
import app.adapter4.DrugNoticeDelegate
import app.adapter4.SearchDelegate
import app.adapter4.MultiTypeAdapter
import app.adapter4.RecommendTitleAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugSearchListBinding
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.pay.SignUtil
import app.storage.GuidelineOfflineDb
import app.util2.AppUtils
import app.util2.DeviceInfo
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.guideline.search.all.SearchAllViewModel
import com.jcodecraeer.xrecyclerview.XRecyclerView
import javax.inject.Inject
import io.reactivex.functions.Consumer

/**
 * Being a Consumer<String> lets an RxJava keyword stream subscribe to this fragment directly;
 * every emission is routed through applyKeyword.
 */
class DrugSearchAllFragment : BaseFragment(), Consumer<String> {
    /**
     * Receives the tapped entry from items with its adapter position; while no listener is set,
     * taps are dropped.
     */
    interface ItemClickListener {
        fun onItemClick(item: IMultiType?, position: Int)
    }

    @Inject
    lateinit var mRepo: GuidelineRepository
    @Inject
    lateinit var mSignUtil: SignUtil
    @Inject
    lateinit var mSdcardDAO: GuidelineOfflineDb

    /**
     * The same list instance is handed to MultiTypeAdapter, so showResults mutates it in place and
     * must never reassign it.
     */
    private val items: MutableList<IMultiType> = ArrayList()
    private lateinit var mAdapter: MultiTypeAdapter

    private var keyword = ""
    private var viewModel: SearchAllViewModel? = null
    /**
     * Never advanced by paging; it is sent as the last argument of searchAllDrug, and showResults
     * allows the correction header only when it is 1. It is copied from
     * GuidelineSearchActivity.searchMode, set to 1 by applyKeyword and to 0 by the "still search"
     * tap.
     */
    private var page = 1

    private var listener: ItemClickListener? = null
    private var _binding: DrugSearchListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!


    private fun setupViews() {
        mAdapter = MultiTypeAdapter(items).also {
            it.registerDelegate(DrugAdapter(), 4)
            it.registerDelegate(DrugNoticeDelegate(), 9)
            it.registerDelegate(RecommendTitleAdapter(), 0)
        }
        binding.recyclerView.adapter = mAdapter
        // With load-more off, refresh is the only path that issues a search, so the empty
        // onLoadMore is never reached.
        binding.recyclerView.setLoadingMoreEnabled(false)
        binding.recyclerView.setNestedScrollingEnabled(true)
        binding.recyclerView.setItemDecoration(null)

        // Tied to the view lifecycle, like listLive below.
        viewModel!!.drugSearchResults.observe(viewLifecycleOwner) { data ->
            showResults(data)
        }
        viewModel!!.listLive.observe(viewLifecycleOwner, ResultObserver())
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
            }

            // Token, device id and version are re-read on every refresh, so each search uses the
            // current login state.
            override fun onRefresh() {
                binding.errorHeader.layout.visibility = View.GONE
                val userToken = AppApplication.getCurrentUserToken()
                val uuid = DeviceInfo.getUuid()
                val versionName = AppUtils.getVersionName(context)
                viewModel!!.searchAllDrug(userToken, uuid, versionName, keyword, 3, 1, page)
            }
        })
        // Covers a keyword that arrived before the view existed: refresh() fires onRefresh and
        // starts the search at once.
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            binding.recyclerView.refresh()
        }
        binding.errorHeader.tvSearchResultError.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(
                "searchresults_still_search_click",
                "搜索结果页-仍搜索关键词点击"
            )
            // page 0 blocks the correction header on the next results. Example: keyword "aspirn"
            // shows the correction header; tapping sets page 0, and the repeated search returns
            // without the header.
            page = 0
            GuidelineSearchActivity.searchMode = 0 // 当前搜索可能存在错别字修正,切换为严格模式搜索
            binding.errorHeader.layout.visibility = View.GONE
            binding.recyclerView.refresh()
        }
        mAdapter.setItemClickListener(object : SearchDelegate {
            override fun onItemClick(position: Int) {
                val item = items[position]
                if (listener != null) {
                    listener!!.onItemClick(item, position)
                }
            }
        })
    }

    /**
     * Empty data hides the list and shows the no-data layout but leaves the old items in place.
     * Non-empty data shows the header only when page is 1, the stored correction is non-empty and
     * it differs from keyword. Example: page 1, keyword "aspirn", stored "aspirin" gives a visible
     * header that shows "aspirin" and puts "aspirn" on the retry text.
     */
    private fun showResults(data: List<IMultiType>) {
        if (data.size > 0) {
            val correctedText = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
            val shouldShowCorrectedNotice: Boolean = page == 1 && correctedText.isNotEmpty() && correctedText != keyword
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
            binding.searchFeedbackButton.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
            binding.noDataLayout.visibility = View.GONE
            this.items.clear()
            this.items.addAll(data)
            mAdapter.notifyDataSetChanged()
            // Called in both branches so the pull-to-refresh indicator always stops.
            binding.recyclerView.refreshComplete()
        } else {
            binding.recyclerView.visibility = View.GONE
            binding.noDataLayout.visibility = View.VISIBLE
            binding.recyclerView.refreshComplete()
        }
    }

    /**
     * The keyword is always stored, but a search starts only when the fragment is visible and
     * added; otherwise setupViews or setUserVisibleHint starts it later.
     */
    private fun applyKeyword(value: String) {
        keyword = value
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            page = 1
            // A new keyword resets the shared mode to 1, so a strict "still search" choice does
            // not carry over to the next query.
            GuidelineSearchActivity.searchMode = 1
            binding.recyclerView.refresh()
            binding.noDataLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    override fun accept(value: String?) {
        applyKeyword(value ?: "")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must exist before setupViews, which dereferences it with !!.
        viewModel = ViewModelProviders.of(
            this,
            SearchAllViewModel.SearchAllViewModelFactory(mRepo, mSdcardDAO, mSignUtil)
        ).get(
            SearchAllViewModel::class.java
        )
        // Follows the mode that may have been changed elsewhere in GuidelineSearchActivity.
        page = GuidelineSearchActivity.searchMode
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection runs before anything uses mRepo, mSdcardDAO or mSignUtil in onActivityCreated.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = DrugSearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.destroy()
        _binding = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the tab becomes visible with a keyword, the search runs again under the
        // current shared mode.
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            page = GuidelineSearchActivity.searchMode
            binding.recyclerView.refresh()
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
