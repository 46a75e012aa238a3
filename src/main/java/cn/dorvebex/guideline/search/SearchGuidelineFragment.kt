/*
 * Shows guideline search results for a keyword that arrives through accept, and pages them in
 * through a presenter that calls back into the DirectResultView methods here. Results land in one
 * item list drawn by SearchResultAdapter inside an XRecyclerView, whose refresh and load-more
 * callbacks drive loadPage. Filter popups write sort and year choices into the params map, which
 * goes with every page request, so a filter change only matters once the list is refreshed. The
 * search mode is kept in step with GuidelineSearchActivity: a new keyword sets it to 1, and
 * tapping the original keyword in the correction header sets it to 0. Taps open guideline details,
 * ad pages or guideline sections through the view model, and each tap also sends analytics and
 * report requests.
 */
package cn.dorvebex.guideline.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import app.adapter4.SearchPopAdapter
import app.adapter4.SearchResultAdapter
import app.adapter4.SearchResultAdapter.TypedItem
import app.analytics.AnalyticsEvents
import app.binding.SearchGuidelineBinding
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.storage.GuidelineOfflineDb
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.AdWebView2
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.SearchAllGuideline
import cn.dorvebex.guideline.model.TextBookMenuIndex
import cn.dorvebex.guideline.search.all.SearchAllViewModel
import cn.dorvebex.guideline.view.TagLayoutView
import cn.dorvebex.vip.bean.Ad

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import javax.inject.Inject

import io.reactivex.functions.Consumer
import inject.DirectResultView

@SensorsDataFragmentTitle(title = "检索结果-指南tab")
class SearchGuidelineFragment : BaseFragment(), DirectResultView, Consumer<String> {

    /**
     * Throws a NullPointerException if called while binding is null, that is, before onCreateView
     * has assigned it.
     */
    private fun requireBinding() = binding!!

    companion object {
        /**
         * Observer for the ad click report: onSuccess ignores the result, so the request is only
         * sent and nothing comes back to the screen.
         */
        private class SearchCallback : ApiObserver<String>() {
            override fun onSuccess(t: String) {
            }
        }
    }

    /**
     * Assigned late in onActivityCreated, after bindClicks has registered its listeners. It is
     * safe to use only because those listeners run later, on user taps; any code moved ahead of
     * that assignment must not touch it.
     */
    private lateinit var mPresenter: GuidelineApi
    private lateinit var mViewModel: SearchAllViewModel

    @Inject
    lateinit var mRepo: GuidelineRepository

    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    @Inject
    lateinit var mSign: SignUtil

    @Inject
    lateinit var mSdcardDAO: GuidelineOfflineDb

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    private lateinit var mAdapter: SearchResultAdapter
    /**
     * Passed to the adapter when the adapter is built. Each change to it here is followed by
     * notifyDataSetChanged so the list stays in step with what is shown.
     */
    private val items = mutableListOf<TypedItem>()
    /**
     * Filter values sent with every page request. Keys "guide_sort" and "guide_year" are written
     * by the popup; the map is cleared whenever a new keyword arrives.
     */
    private val params = mutableMapOf<String, Any?>()
    private var keyword = ""
    /**
     * Only 1 or 0 are assigned here. The correction header in showMoreResults is shown only in
     * mode 1.
     */
    private var searchMode = 1

    private var popupWindow: PopupWindow? = null
    private lateinit var popAdapter: SearchPopAdapter
    private var gridView: GridView? = null

    private var binding: SearchGuidelineBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must run before inflation and onActivityCreated, because the repositories and
        // the DAO are read there to build the view model factory and the presenter.
        AppComponentHolder.obtain().appComponent.inject(this)

        binding = SearchGuidelineBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding().recyclerView?.destroy()
    }

    @SuppressLint("AutoDispose")
    private fun reportAdClick(ad: Ad) {
        // Sends the ad's target URL, placement, ids and the current user token as string
        // parameters. Missing url or branch values are sent as empty strings, not nulls.
        mGuideRepo.getStringParams(hashMapOf(
            "url_to" to ad.realUrl.orEmpty(),
            "place_id" to ad.placeId.toString(),
            "advert_id" to ad.id.toString(),
            "branch" to ad.branch.orEmpty(),
            "userid" to ad.userId,
            "user_token" to AppApplication.getCurrentUserToken(),
            "app_name" to "guide_android",
            "is_redirect_flg" to "N",
        )).compose(ResultTransformers.schedulerTransformer()).subscribe(SearchCallback())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindClicks()

        // The view model gets the repository, the offline DB and the signer through this factory;
        // later openGuideline calls go through it.
        val factory = SearchAllViewModel.SearchAllViewModelFactory(mRepo, mSdcardDAO, mSign)
        mViewModel = ViewModelProviders.of(this, factory).get(SearchAllViewModel::class.java)

        // Starts from the mode the hosting activity holds, so the fragment matches whatever mode
        // another tab last set.
        searchMode = GuidelineSearchActivity.getSearchMode()

        mAdapter = SearchResultAdapter(requireContext(), items)
        requireBinding().recyclerView.adapter = mAdapter
        requireBinding().recyclerView?.setItemDecoration(null)
        mAdapter.setItemClickListener(object : SearchResultAdapter.ItemClickListener{
            override fun onItemClick(
                position: Int,
                itemType: Int,
                tag: TypedItem?
            ) {
                // Type 0 rows are guidelines; every other row type is cast to Ad. A new row type
                // would need its own branch to avoid a ClassCastException here.
                if (itemType == 0) {
                    val item = tag as Guideline
                    val bundle = Bundle()
                    bundle.putLong("guideline_id", item.guideline_id)
                    bundle.putLong("guideline_sub_id", item.guideline_sub_id)
                    bundle.putInt("sub_type", item.sub_type)
                    bundle.putString("from", "search")
                    // The searchId extra is filled from the presenter's getAppVersion value.
                    bundle.putString("searchId", mPresenter.getAppVersion())
                    bundle.putInt("position", position)
                    val intent = Intent(context, GuidelineDetailActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    AnalyticsEvents.trackEvent(
                            "search_list_guide_detail_click",
                            "G-检索列表-指南详情点击"
                    )

                    // Type "3" marks a detail click. The report carries the clicked guideline id,
                    // its list position and the current keyword.
                    reportSearch(
                        "3",
                        item.sub_type,
                        item.guideline_id.toString(),
                        position.toString(),
                        keyword,
                        user_id = AppApplication.getCurrentUserid(),
                        uuid = DeviceInfo.getUuid()
                    )
                }
                else {
                    val item = tag as Ad
                    reportAdClick(item)
                    startActivity(AdWebView2.createIntent(requireContext(), item.realUrl, item.title))
                }
            }
        })

        mAdapter.setGuidelineClickListener { view, tag, guide ->
            AnalyticsEvents.trackEvent(
                "search_list_guide_relatedcatalog_click",
                "G-检索列表-指南相关目录点击"
            )

            // The tag for a related-catalog click is always cast to RelativeContent, whose
            // guideStructMenusId becomes the chunk index passed to openGuideline.
            val item = tag as SearchAllGuideline.RelativeContent
            openGuideline(
                requireContext(),
                guide.guideline_id,
                guide.sub_type,
                item.guideStructMenusId,
                guide.payMoney
            )
        }

        mAdapter.setTextBookMenuListener { textBookMenuIndex, guide ->
            AnalyticsEvents.trackEvent(
                "search_list_guide_contentdirectory_click",
                "G-检索列表-指南目录内容点击"
            )

            // guide is nullable in this callback and is force-unwrapped, so the adapter must
            // always pass a guideline with a menu click.
            openGuideline(
                requireContext(),
                guide!!.guideline_id,
                guide.sub_type,
                textBookMenuIndex.index,
                guide.payMoney
            )
        }

        mAdapter.setChunkClickListener { guide, searchChunk ->
            openGuideline(
                requireContext(),
                guide.guideline_id,
                guide.sub_type,
                chunkIndex = searchChunk.orEmpty(),
                payMoney = guide.payMoney
            )
        }

        mPresenter = SearchPresenterImpl(this, mGuidelineRepo)
        requireBinding().recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Works out the next page from the loaded count, assuming 20 items per page: 40 items
            // gives 40/20+1 = 3, and 45 items also gives 3 because integer division drops the
            // rest.
            override fun onLoadMore() = loadPage((items.size / 20) + 1)

            override fun onRefresh() {
                // Hides the correction header before a fresh first page; showMoreResults decides
                // again whether it should show.
                requireBinding().includedLayoutErrorHeader.layout.visibility = View.GONE
                loadPage(1)
            }
        })

        // Covers a keyword that arrived before the view existed: the first load starts only if
        // this tab is visible and attached.
        if (!TextUtils.isEmpty(keyword) && userVisibleHint && isAdded) {
            requireBinding().recyclerView.refresh()
        }

        requireBinding().includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")
            // Tapping the keyword in the correction header switches both this fragment and the
            // activity to mode 0 and reloads, so the same keyword is searched in that mode and the
            // header stays hidden.
            searchMode = 0
            GuidelineSearchActivity.setSearchMode(0)
            requireBinding().includedLayoutErrorHeader.layout.visibility = View.GONE
            requireBinding().recyclerView?.refresh()
        }
    }

    private fun loadPage(page: Int) {
        // Each request carries the current keyword, filter params, page and mode, so any change to
        // these fields takes effect on the next refresh or load-more.
        mPresenter.searchGuidelines(
            AppApplication.getCurrentUserToken(),
            keyword, AppUtils.getVersionName(context), params, page, searchMode
        )
    }

    private fun bindClicks() {
        // Each filter label opens the shared popup with its own flag and flips its arrow to the
        // closed icon. The popup's dismiss listener puts all three arrows back.
        requireBinding().includedLayoutSearchFilter.tvGuidelineSortType.setOnClickListener {
            showFilterPopup(0)
            requireBinding().includedLayoutSearchFilter.tvGuidelineSortType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0)
        }
        requireBinding().includedLayoutSearchFilter.tvPubDate.setOnClickListener {
            showFilterPopup(1)
            requireBinding().includedLayoutSearchFilter.tvPubDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0)
        }
        requireBinding().includedLayoutSearchFilter.tvGuidelineType.setOnClickListener {
            showFilterPopup(2)
            requireBinding().includedLayoutSearchFilter.tvGuidelineType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon_close, 0)
        }

        requireBinding().includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            AnalyticsEvents.trackEventWithParams(
                "search_feedback_click",
                "检索-反馈点击",
                hashMapOf<String, Any>("detail" to "no_result_feedback")
            )
            // 关联小程序
            launchMiniProgram()
        }

        // Sends the same event as the empty-state button with a different detail value, so
        // analytics can tell the floating entry apart from the empty-state one.
        requireBinding().btnSearchFeedback.setOnClickListener {
            AnalyticsEvents.trackEventWithParams(
                "search_feedback_click",
                "检索-反馈点击",
                hashMapOf<String, Any>("detail" to "float_feedback")
            )
            launchMiniProgram()
        }
    }

    @SuppressLint("CheckResult", "AutoDispose")
    private fun reportSearch(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        user_id: String,
        uuid: String,
    ) {
        // Both the success and the error handler are empty, so a failed report is silently dropped
        // and never shown to the user.
        mRepo.reportMedSearch(
            type,
            subType,
            utmContent,
            utmIndex,
            utmSearch,
            user_id,
            uuid,
            "指南"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({ }, { })
    }

    /**
     * Public so adapter callbacks can route guideline, catalog and chunk taps through one path to
     * the view model.
     */
    fun openGuideline(context: Context, guidelineId: Long, subType: Int, chunkIndex: String, payMoney: Double) {
        LogUtil.logDebug("目录id", guidelineId)
        mViewModel.openGuideline(context, guidelineId, subType, chunkIndex, payMoney)
    }

    /**
     * Puts the screen into its empty state: shows the empty layout and hides the result list and
     * the feedback button.
     */
    override fun hideProgress() {
        requireBinding().btnSearchFeedback?.hide()
        requireBinding().rlEmpty?.show()
        requireBinding().recyclerView?.hide()
    }

    override fun showMessage(msg: String) = this.showFragmentToast(msg)

    /**
     * Appends to the loaded items, unlike showMoreResults, which replaces them.
     */
    override fun showSearchResults(list: List<TypedItem>) {
        items.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators.
     */
    override fun showEmpty() {
        requireBinding().recyclerView?.refreshComplete()
        requireBinding().recyclerView?.loadMoreComplete()
    }

    override fun showEmpty3() {
        // Tells the recycler there are no further pages, so scrolling no longer triggers
        // onLoadMore.
        requireBinding().recyclerView.setNoMore(true)
    }

    override fun showMoreResults(list: List<TypedItem>) {
        // Reads the stored correction string and compares it with the typed keyword. For example,
        // with keyword "abc" and stored "abd" in mode 1, the header shows the formatted "abd"
        // message and offers "abc" to tap.
        val errCorrection =
                ConfigPreferences.userConfig.getString("med_search_error_correction", "")
                        .toString()
        if (searchMode == 1 && errCorrection.isNotEmpty() && errCorrection != keyword) {
            requireBinding().includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            requireBinding().includedLayoutErrorHeader.tvSearchResultCorrection.text = String.format(
                    AppApplication.instance.getString(R.string.guideline_search_result_correction),
                    errCorrection)
            requireBinding().includedLayoutErrorHeader.tvSearchResultError.text = keyword
        } else {
            requireBinding().includedLayoutErrorHeader.layout.visibility = View.GONE
        }

        requireBinding().rlEmpty?.hide()
        requireBinding().rlFilter?.show()
        requireBinding().recyclerView?.show()
        requireBinding().btnSearchFeedback?.show()

        // Replaces the whole list. A first page therefore clears earlier results, and the page
        // number in onLoadMore is worked out again from the new size.
        items.clear()
        items.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this tab becomes visible with a keyword already set, it takes the activity's
        // current mode and reloads. Because of this, switching tabs always gives a fresh first
        // page.
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            searchMode = GuidelineSearchActivity.getSearchMode()
            requireBinding().recyclerView?.refresh()
        }
    }

    /**
     * 重置标签
     */
    private fun resetFilterLabels() {
        // The params are cleared before the null check, so filters reset even when the view is
        // gone; only the labels need the binding.
        params.clear()
        if (binding == null) return
        requireBinding().includedLayoutSearchFilter.tvGuidelineSortType?.text = "综合排序"
        requireBinding().includedLayoutSearchFilter.tvGuidelineType?.text = "全部类型"
        requireBinding().includedLayoutSearchFilter.tvPubDate?.text = "全部年限"
    }

    /**
     * Receives a new keyword. The filters and labels are reset first so that old filters are not
     * applied to the new term.
     */
    override fun accept(t: String) {
        keyword = t
        resetFilterLabels()
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            // A new keyword always goes back to mode 1 in the fragment and in the activity,
            // undoing an earlier tap on the correction header.
            searchMode = 1
            GuidelineSearchActivity.setSearchMode(1)
            requireBinding().recyclerView?.refresh()
        }
    }

    private fun launchMiniProgram() {
        val req = WXLaunchMiniProgram.Req()
        // The mini program path carries the current user id and a source tag as path segments.
        req.path =
                "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid.${AppApplication.getCurrentUserid()}-source.guide_android"
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.sendReq(req)

    }

    /**
     * @param flag 0：综合排序，1：发布时间，2：指南类型
     */
    private fun showFilterPopup(flag: Int) {
        // The popup and grid are built once and then reused, so later calls only swap in the item
        // list for the new flag.
        if (popupWindow == null) {
            // 刷新数据
            popAdapter = SearchPopAdapter(mPresenter.getSearchItems(flag), requireContext())

            val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_search_filter, requireBinding().rlFilter, false)

            gridView = view.findViewById(R.id.listView)
            gridView?.adapter = popAdapter
            popupWindow = PopupWindow(view)
            // -1 is MATCH_PARENT, so the popup spans the full width.
            popupWindow!!.width = -1

            // The height comes from the measured views at first open. For example, a 1600px
            // recycler under a 120px filter bar gives 1480, and that value stays even if the
            // layout changes later.
            val height = requireBinding().recyclerView.measuredHeight - requireBinding().rlFilter.measuredHeight
            popupWindow!!.height = height

            val color = ContextCompat.getColor(requireContext(), R.color.transparent)
            popupWindow!!.setBackgroundDrawable(ColorDrawable(color))

            // 点击其它地方消失
            view.setOnClickListener {
                popupWindow?.dismiss()
            }

        } else {
            // 刷新数据
            popAdapter.setItems(mPresenter.getSearchItems(flag))
        }
        // The listener is set again on every call so that its closure captures the current flag; a
        // listener set only once would keep the flag from the first open.
        gridView?.setOnItemClickListener { parent, view, position, _ ->
            val item = parent.adapter.getItem(position) as SearchPresenterImpl.FilterOption

            when (flag) {
                0 -> {
                    params["guide_sort"] = item.key
                    requireBinding().includedLayoutSearchFilter.tvGuidelineSortType.text = item.label
                    requireBinding().includedLayoutSearchFilter.tvGuidelineSortType.setTextColor(ContextCompat.getColor(requireBinding().includedLayoutSearchFilter.tvGuidelineSortType.context, R.color.col_btn_new))
                    // 埋点
                    when(item.key) {
                        null -> AnalyticsEvents.trackEvent(
                                "search_com_rank_com_rank_click",
                                "G-检索-综合排序-综合排序")
                        1 -> AnalyticsEvents.trackEvent(
                                "search_com_rank_recently_click",
                                "G-检索-综合排序-最新发布")
                        2 -> AnalyticsEvents.trackEvent(
                                "search_com_rank_max_click",
                                "G-检索-综合排序-最多下载")
                    }
                }
                1 -> {
                    params["guide_year"] = item.key
                    requireBinding().includedLayoutSearchFilter.tvPubDate.text = item.label
                    requireBinding().includedLayoutSearchFilter.tvPubDate.setTextColor(ContextCompat.getColor(requireBinding().includedLayoutSearchFilter.tvPubDate.context, R.color.col_btn_new))
                    if (item.key == null) {
                        AnalyticsEvents.trackEvent(
                                "search_years_click_all",
                                "G-检索-发布时间-全部")
                    }
                }
                2 -> {
                    // Unlike the other two flags, no params key is written here; the label and the
                    // params map go to the presenter, which applies the type choice.
                    mPresenter.request(item.label, params)
                    requireBinding().includedLayoutSearchFilter.tvGuidelineType.text = item.label
                    requireBinding().includedLayoutSearchFilter.tvGuidelineType.setTextColor(ContextCompat.getColor(requireBinding().includedLayoutSearchFilter.tvGuidelineType.context, R.color.col_btn_new))
                    // 埋点
                    when(item.key) {
                        null -> AnalyticsEvents.trackEvent(
                                "search_guide_type_all_click",
                                "G-检索-文章类别-全部")
                        1 -> AnalyticsEvents.trackEvent(
                                "search_guide_type_guide_click",
                                "G-检索-文章类别-指南")
                        2 -> AnalyticsEvents.trackEvent(
                                "search_guide_type_consensus_click",
                                "G-检索-文章类别-共识")
                        3 -> AnalyticsEvents.trackEvent(
                                "search_guide_type_interpretation_click",
                                "G-检索-文章类别-解读")
                        4 -> AnalyticsEvents.trackEvent(
                                "search_guide_type_trans_click",
                                "G-检索-文章类别-翻译")
                        5 -> AnalyticsEvents.trackEvent(
                                "search_guide_type_vip_click",
                                "G-检索-文章类别-VIP")
                    }
                }
            }
            // Every selection dismisses the popup and reloads from page 1 with the updated params.
            popupWindow?.dismiss()
            requireBinding().recyclerView.refresh()
        }
        var position = -1
        when (flag) {
            0 -> {
                AnalyticsEvents.trackEvent(AnalyticsEvents.searchComRankClick, "G-检索-综合排序")
                // The sort key itself is used as the highlighted index, with 0 when none is set.
                // For example, a stored key of 2 highlights the item at index 2.
                position = (params["guide_sort"] as Int?) ?: 0
            }
            1 -> {
                AnalyticsEvents.trackEvent(AnalyticsEvents.searchYearsClick, "G-检索-发布时间")
                //发布时间
                val  list = mPresenter.getSearchItems(flag)
                // Finds the item whose key matches the stored year, and gives -1 (no highlight) if
                // none matches. A null stored year matches an item whose key is null.
                position = list.indexOfLast {
                    it.key == params["guide_year"]
                }
            }
            2 -> {
                AnalyticsEvents.trackEvent(AnalyticsEvents.searchGuideTypeClick, "G-检索-文章类别")
                //文章类别
                position = mPresenter.getPlatform()
            }
        }
        popAdapter.setSelectedPosition(position)
        // Set on each open. It resets all three arrows whichever filter opened the popup, which
        // undoes the closed icon set in bindClicks.
        popupWindow?.setOnDismissListener {
            requireBinding().includedLayoutSearchFilter.tvGuidelineSortType?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0)
            requireBinding().includedLayoutSearchFilter.tvPubDate?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0)
            requireBinding().includedLayoutSearchFilter.tvGuidelineType?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pull_down_icon, 0)
        }
        popAdapter.notifyDataSetChanged()
        gridView?.requestLayout()
        // Anchored under the filter bar, which is why the height above subtracts that bar from the
        // list height.
        popupWindow?.showAsDropDown(requireBinding().rlFilter, 0, 0)
    }
}
