/*
 * Shows path search results in a paged XRecyclerView fragment and opens a detail screen for a
 * chosen entry. A keyword that arrives through accept or setKeyword triggers a list refresh. The
 * loading listener turns refresh and load-more into presenter getClinics calls with the current
 * page. The presenter reports back through the view callbacks: showResults replaces the shared
 * clinics list, appendResults extends it, and both advance the page. The inner adapter renders
 * each entry's HTML title with a fixed font colour next to its time, and its bindData records
 * analytics and starts PriviTroDetailActivity.
 */
package cn.dorvebex.guideline.search.privitro

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.SearchFragmentBinding
import app.privitro.PriviTroSearchPresenter
import app.privitro.PriviTroSearchView
import cn.dorvebex.android.common.base.BaseLazyFragment
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import app.di.AppComponentHolder
import repository.GuidelineRepository
import io.reactivex.functions.Consumer
import app.util4.showFragmentToast
import javax.inject.Inject

/**
 * Acts both as the presenter's view and as an Rx Consumer, so a keyword can be pushed in through
 * accept.
 */
class SearchPriviTro : BaseLazyFragment(), PriviTroSearchView, Consumer<String> {

    private var _binding: SearchFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var keyword = ""
    /**
     * Next page to request. onRefresh resets it to 1 and every delivered batch adds 1, so after a
     * refresh and one load-more the next request is page 3.
     */
    private var page = 0
    /**
     * Owned here and handed to the adapter, so the result callbacks change this list and then only
     * have to notify the adapter.
     */
    private val clinics = mutableListOf<GuidePriviTroSearchBean>()

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    private lateinit var mPresenter: PriviTroPresenter
    private lateinit var mAdapter: SingleTypeAdapter<GuidePriviTroSearchBean>

    /**
     * 使用统一的颜色
     */
    private fun recolorTitle(title: String) =
        title.replace("color='#[0123456789abcdefABCDEF]{6}'".toRegex(), " color='#DE5757'")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView?.destroy()
        // Dropping the binding releases the view hierarchy while the fragment instance lives on.
        _binding = null
    }

    override fun loadLazyData() {
    }

    /**
     * Like setKeyword, this needs a live view. The refresh fires onRefresh, which restarts paging
     * with the new keyword.
     */
    override fun accept(t: String) {
        keyword = t
        binding.recyclerView?.refresh()
    }

    fun setKeyword(t: String) {
        this.keyword = t
        binding.recyclerView?.refresh()
    }

    override fun showMessage(msg: String) {
        this.showFragmentToast(msg)
    }

    /**
     * Shows the empty-data image in place of the list.
     */
    override fun hideProgress() {
        binding.ivNoneData.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    override fun showNoMoreResults() {
        binding.recyclerView.setNoMore(true)
    }

    /**
     * Only ends the pull-to-refresh and load-more indicators; the list contents and visibility
     * stay as they were.
     */
    override fun showEmpty() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    override fun showResults(mutableList: List<GuidePriviTroSearchBean>) {
        binding.ivNoneData.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // A refresh result replaces the list rather than extending it, so earlier pages are
        // discarded.
        clinics.clear()
        clinics.addAll(mutableList)
        mAdapter.notifyDataSetChanged()
        page += 1
    }

    override fun appendResults(mutableList: List<GuidePriviTroSearchBean>) {
        clinics.addAll(mutableList)
        mAdapter.notifyDataSetChanged()
        page += 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection must run first because the presenter constructor reads the lateinit
        // repository.
        AppComponentHolder.obtain().appComponent.inject(this)
        mPresenter = PriviTroSearchPresenter(this, mGuidelineRepo, this)
        mAdapter = PriviTroAdapter(requireContext(), R.layout.clinic_path_listview_item, clinics)
        binding.recyclerView?.setItemDecoration(null)
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Requests the page that the last delivered batch advanced to, with empty time and
                // sort values.
                mPresenter.getClinics(keyword, "", "", page)
            }

            override fun onRefresh() {
                // Starting at 1 means the first response bumps page to 2, which is the page
                // load-more asks for next.
                page = 1;
                mPresenter.getClinics(keyword, "", "", page)
            }
        })
        // Runs an initial search only when a keyword is already set; otherwise the list waits for
        // accept or setKeyword.
        if (!TextUtils.isEmpty(keyword)) {
            binding.recyclerView.refresh()
        }
    }

    inner class PriviTroAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<GuidePriviTroSearchBean>
    ) : SingleTypeAdapter<GuidePriviTroSearchBean>(context, layoutId, data) {
        override fun bindItem(
            holder: MultiTypeAdapter<GuidePriviTroSearchBean>.ViewHolder,
            position: Int,
            t: GuidePriviTroSearchBean,
            type: Int
        ) {
            val tv = holder.findView<TextView>(R.id.item_tv)
            val tvYear = holder.findView<TextView>(R.id.item_year_tv)
            // A title such as <font color='#1a2B3c'>x</font> has its six-digit colour replaced, so
            // every highlighted term shows in one fixed colour before compact HTML parsing.
            tv.text = Html.fromHtml(recolorTitle(t.file_title), Html.FROM_HTML_MODE_COMPACT)
            tvYear.text = t.file_time
        }

        /**
         * Records the path-content view with detail_from set, then a list detail click, and opens
         * the detail activity with this item's id.
         */
        override fun bindData(t: GuidePriviTroSearchBean, position: Int) {
            val trackEventParamsMap = HashMap<String, Any>()
            trackEventParamsMap["detail_from"] = "precess_search"
            AnalyticsEvents.trackEventWithParams(
                "guide_process_view",
                "G-路径内容点击",
                trackEventParamsMap
            )
            AnalyticsEvents.trackEvent("search_list_road_detail_click", "G-检索列表-路径详情点击")
            val intent = PriviTroDetailActivity.createIntent(requireContext(), t.id)
            startActivity(intent)
        }
    }
}
