/*
 * Shows one results tab of a search screen: paged search results, a correction hint and feedback
 * entry points. A keyword arrives through accept, and a pull-to-refresh on the list calls
 * loadPage, which asks SearchPresenterImpl for a page. The presenter answers through the
 * SearchView callbacks (showResults, showMoreResults, showEmptyView, showNoMore, showError,
 * onLoadFinished), which update unscrambleList and the views. searchMode is mirrored in
 * GuidelineSearchActivity and sent with every fetch. Tapping a row opens either a web page or a
 * detail activity, then reports the tap through guidelineRepo.
 */
package cn.dorvebex.guideline.search.unscramble

import cn.dorvebex.android.api.ResultTransformers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.binding.SearchFragmentBinding2
import app.di.AppComponentHolder
import app.common.prefs.ConfigPreferences
import app.inject2.SearchPresenter
import app.inject2.SearchPresenterImpl
import app.inject2.SearchView
import repository.GuidelineRepository
import io.reactivex.functions.Consumer
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.UnscrambleSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

@SensorsDataFragmentTitle(title = "检索结果-解读tab")
class MedUnscrambleSearchFragment : BaseFragment(), SearchView, Consumer<String> {

    /**
     * Expected to be filled by the inject call in onCreateView, which runs before
     * onActivityCreated builds the presenter from it.
     */
    lateinit var guidelineRepo: GuidelineRepository
    private lateinit var mPresenter: SearchPresenter
    private var _binding: SearchFragmentBinding2? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!
    private lateinit var mAdapter: SingleTypeAdapter<UnscrambleSearchBean>
    /**
     * The same list object is handed to the adapter, so it is changed in place and the adapter is
     * then notified, never swapped out.
     */
    private val unscrambleList = mutableListOf<UnscrambleSearchBean>()
    private var keyword: String = ""
    /**
     * Number of the last page loaded: reset to 1 on refresh, advanced in showMoreResults.
     */
    private var page: Int = 1
    /**
     * 1 by default, and set back to 1 on each new keyword; 0 once the user asks to search the
     * uncorrected keyword. It is passed to the presenter as-is.
     */
    private var searchMode = 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = SearchPresenterImpl(this, this, guidelineRepo)
        //设置检索模式
        searchMode = GuidelineSearchActivity.getSearchMode()
        // The fragment is passed in so the adapter can reach its private openDetail, search and
        // keyword.
        mAdapter = ResultAdapter(this, requireContext(), R.layout.item_unscramble_search, unscrambleList)
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.adapter = mAdapter
        // Sets the footer text for loading and for the all-loaded state.
        binding.recyclerView.setFootViewText("搜索中", requireContext().getString(R.string.text_search_all_loaded))
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The next page is requested; page advances only once it has loaded, in
                // showMoreResults.
                loadPage(page + 1)
            }

            override fun onRefresh() {
                // A refresh may come from a new keyword, so the old correction header is hidden
                // until showResults decides again.
                binding.includedLayoutErrorHeader.layout.isVisible = false // 隐藏错别字提示
                page = 1
                loadPage(page)
            }
        })
        // Covers a keyword that accept stored while the view was not yet built.
        if (!TextUtils.isEmpty(keyword)) {
            if (userVisibleHint && isAdded) {
                binding.recyclerView.refresh()
            }
        }
        binding.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")

            // Both copies are set so that setUserVisibleHint, which reads the activity copy, keeps
            // mode 0 when the tab is shown again.
            searchMode = 0
            GuidelineSearchActivity.searchMode = 0
            binding.includedLayoutErrorHeader.layout.isVisible = false // 隐藏错别字提示
            binding.recyclerView.refresh()
        }
        binding.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val map: MutableMap<String?, Any?> = HashMap()
            map["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            launchMiniProgram()
        }
        binding.btnSearchFeedback.setOnClickListener {
            val map: MutableMap<String?, Any?> = HashMap()
            map["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            launchMiniProgram()
        }
    }

    /**
     * Sends a request to open a WeChat mini program, with the current user id added to its path.
     */
    private fun launchMiniProgram() {
        val req = WXLaunchMiniProgram.Req()
        //原始id
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.path = "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android"
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = 0
        val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        wxApi.sendReq(req)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection happens before inflation so guidelineRepo is set by the time onActivityCreated
        // uses it.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is released before the binding is cleared, while binding can still be read.
        binding.recyclerView.destroy()
        _binding = null
    }

    /**
     * Null or empty keywords are dropped. A keyword that arrives while the tab is hidden is still
     * stored, so setUserVisibleHint can run the search later.
     */
    override fun accept(keyword: String?) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        this.keyword = keyword!!
        if (userVisibleHint && isAdded) {
            if (!TextUtils.isEmpty(this.keyword)) {
                // A new keyword always starts in mode 1, even after the user chose mode 0 for the
                // last one.
                searchMode = 1
                GuidelineSearchActivity.searchMode = 1
                binding.recyclerView.refresh()
            }
        }
    }

    // 检索结果
    override fun showMoreResults(unscrambleSearch: List<UnscrambleSearchBean>) {
        // Counts the page only on success: if page 2 loads, page goes from 1 to 2 and the next
        // load-more asks for 3. A failed load leaves page unchanged, so the same page is asked for
        // again.
        page += 1
        unscrambleList.addAll(unscrambleSearch)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.loadMoreComplete()
    }

    override fun showNoMore() {
        // After this the list stops calling onLoadMore until a refresh.
        binding.recyclerView.setNoMore(true)
    }

    override fun showError(msg: String) {
        LogUtil.logInfo("首页搜索", "--> 解读tab页 showError msg = $msg")
        showFragmentToast(msg)
    }

    /**
     * Ends both refresh and load-more, since the presenter calls this whichever one was running.
     */
    override fun onLoadFinished() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * Handles the first page. For keyword "abc" and a stored correction "abd" in mode 1, the
     * header shows the formatted correction and "abc" as the tappable original. If the stored
     * value is empty or equals the keyword, the header is hidden.
     */
    override fun showResults(unscrambleSearch: List<UnscrambleSearchBean>) {
        val keyword = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        if (searchMode == 1 && keyword.length > 0 && keyword != this.keyword) {
            // 显示纠错
            binding.includedLayoutErrorHeader.layout.isVisible = true

            binding.includedLayoutErrorHeader.tvSearchResultCorrection.text = String.format(
                AppApplication.instance.getString(R.string.guideline_search_result_correction),
                keyword,
            )

            binding.includedLayoutErrorHeader.tvSearchResultError.text = this.keyword
        } else {
            binding.includedLayoutErrorHeader.layout.isVisible = false
        }

        binding.btnSearchFeedback.show()
        binding.recyclerView.show()
        binding.noneDataLayout.hide()
        // The first page replaces the list rather than adding to it.
        unscrambleList.clear()
        unscrambleList.addAll(unscrambleSearch)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.refreshComplete()
    }

    /**
     * Hides the correction header as well, so it never shows over the empty layout.
     */
    override fun showEmptyView() {
        binding.btnSearchFeedback.hide()
        binding.recyclerView.hide()
        binding.noneDataLayout.show()
        binding.includedLayoutErrorHeader.layout.isVisible = false
    }

    /**
     * Searches each time the tab becomes visible with a keyword, using the mode currently held by
     * GuidelineSearchActivity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded) {
            if (!TextUtils.isEmpty(keyword)) {
                searchMode = GuidelineSearchActivity.getSearchMode()
                binding.recyclerView.refresh()
            }
        }
    }

    /**
     * Always asks for 20 items per page, along with the user token, app version, keyword and
     * current searchMode.
     */
    private fun loadPage(pageNum: Int) {
        mPresenter.fetch(
            AppApplication.getCurrentUserToken(),
            AppUtils.getVersionName(context),
            keyword,
            pageNum,
            20,
            "26",
            searchMode,
        )
    }

    /**
     * Reports a tapped result and ignores the outcome: both callbacks are empty, so errors are
     * swallowed, and the subscription is not kept.
     */
    @SuppressLint("CheckResult", "AutoDispose")
    private fun search(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String,
    ) {
        guidelineRepo.reportMedSearch(type, subType, utmContent, utmIndex, utmSearch, userId, uuid, "解读")
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({}, {})
    }

    companion object {
        /**
         * Adapter for the tab's list. It is nested in the class, so it can call the fragment's
         * private members.
         */
        class ResultAdapter(private val fragment: MedUnscrambleSearchFragment, context: Context, layoutId: Int, dataList: MutableList<UnscrambleSearchBean>) : SingleTypeAdapter<UnscrambleSearchBean>(context, layoutId, dataList) {
            /**
             * Does nothing for items whose type is not "word". For "word" items it logs the tap,
             * opens the item and reports it.
             */
            override fun bindData(item: UnscrambleSearchBean, position: Int) {
                if ("word" != item.type) {
                    return
                }

                AnalyticsEvents.trackEventWithParams("interpret_detail_click", "G-指南解读列表-详情点击", mapOf("detail" to item.title))

                val openUrl = item.open_url
                // open_type 2 with a non-blank open_url opens that URL in QuickWebLoader. Any
                // other case opens the native detail screen by id.
                if (item.open_type == 2 && !openUrl.isNullOrBlank()) {
                    val bean = QuickBean(openUrl)
                    fragment.startActivity(Intent(fragment.requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
                } else {
                    fragment.openDetail(item.id)
                }

                // The report carries the item id, its list position and the fragment's current
                // keyword.
                fragment.search("26", 0, item.id.toString(), position.toString(), fragment.keyword, AppApplication.getCurrentUserid(), DeviceInfo.ConfigLoader.getDeviceId())
            }

            /**
             * Fills the four text views of a row from the item.
             */
            override fun bindItem(holder: MultiTypeAdapter<UnscrambleSearchBean>.ViewHolder, position: Int, item: UnscrambleSearchBean, type: Int) {
                val title = holder.findView(R.id.title) as TextView
                val date = holder.findView(R.id.date) as TextView
                val userName = holder.findView(R.id.userName) as TextView
                val profile = holder.findView(R.id.profile) as TextView

                // Each occurrence of one literal in the title is replaced by another before the
                // title is parsed as HTML.
                title.text = Html.fromHtml(item.title.replace("f08200", "DE5757"), Html.FROM_HTML_MODE_COMPACT)
                // Uses status_time, or created_at when status_time is empty or null.
                date.text = if (TextUtils.isEmpty(item.status_time)) item.created_at else item.status_time
                userName.text = item.expert_name
                profile.text = item.interspecial_profile
            }
        }
    }

    /**
     * The detail activity gets the id under the extra key "unscrambleId".
     */
    private fun openDetail(unscrambleId: Int) {
        val intent = Intent(requireContext(), GuidelineUnscrambleWordDetailsActivity::class.java)
        intent.putExtra("unscrambleId", unscrambleId)
        startActivity(intent)
    }
}
