/*
 * Shows a paged list of GuidePriviTroSearchBean results for a search keyword that arrives through
 * accept. A new keyword or the tab becoming visible calls recyclerView.refresh(), which reaches
 * onRefresh; onRefresh asks mPresenter.fetchClinicPaths for page 1. The presenter then calls back
 * showResults, appendResults, hideProgress, showEmpty or showNoMoreResults. The items list is
 * shared with the adapter, and pageIndex advances once per delivered page. searchType is kept in
 * step with the search mode stored in GuidelineSearchActivity. Tapping a row opens its detail
 * screen and reports the click through mGuidelineRepo.
 */
package cn.dorvebex.guideline.search.privitro

import cn.dorvebex.android.api.ResultTransformers

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.binding.SearchFragmentBinding2
import app.privitro.PriviTroSearchPresenter
import app.privitro.PriviTroSearchView
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.functions.Consumer

@SensorsDataFragmentTitle(title = "检索结果-路径tab")
class PriviTroSearchFragment : BaseFragment(),
    PriviTroSearchView, Consumer<String> {
    /**
     * This is the adapter's backing list. It is changed in place, so each change must be followed
     * by notifyDataSetChanged.
     */
    private val items: MutableList<GuidePriviTroSearchBean> = ArrayList()
    /**
     * This is the next page to request. onRefresh sets it to 1, and each delivered page adds one.
     * For example, after a refresh delivers page 1 it becomes 2, so the next onLoadMore asks for
     * page 2.
     */
    private var pageIndex = 0
    private var searchType = 1 //检索类型：1=默认，0=仍搜索
    private lateinit var mAdapter: SingleTypeAdapter<GuidePriviTroSearchBean>
    private var keyword: String = ""
    /**
     * Set only by inject(this) in onActivityCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGuidelineRepo: GuidelineRepository
    private lateinit var mPresenter: PriviTroPresenter
    private var _binding: SearchFragmentBinding2? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window this getter throws,
     * which is why accept and setUserVisibleHint use _binding? instead.
     */
    private val binding get() = _binding!!

    /**
     * Reports a result click and does not wait for the outcome. Both the success and the error
     * handlers are empty, and the Disposable is not kept.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadSearchResults(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String
    ) {
        mGuidelineRepo.reportMedSearch(
            type,
            subType,
            utmContent,
            utmIndex,
            utmSearch,
            userId,
            uuid,
            "路径"
        )
            .compose(ResultTransformers.schedulerTransformer<String>())
            .subscribe({ }, { })
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection must run before the presenter is built, because the presenter is given
        // mGuidelineRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        mPresenter =
            PriviTroSearchPresenter(this, mGuidelineRepo, this)
        searchType = GuidelineSearchActivity.getSearchMode()
        mAdapter = object : SingleTypeAdapter<GuidePriviTroSearchBean>(
            requireContext(),
            R.layout.item_clinic_path_listview_search,
            items
        ) {
            override fun bindItem(
                viewHolder: MultiTypeAdapter<GuidePriviTroSearchBean>.ViewHolder,
                position: Int, item: GuidePriviTroSearchBean, type: Int
            ) {
                val title = viewHolder.findView(R.id.item_tv) as TextView
                val time = viewHolder.findView(R.id.item_year_tv) as TextView
                // Every occurrence of "f08200" in the title markup is replaced with "DE5757"
                // before the markup is rendered as HTML.
                title.text = Html.fromHtml(
                    item.file_title.replace("f08200", "DE5757"),
                    Html.FROM_HTML_MODE_COMPACT
                )
                time.text = item.file_time
            }

            // Runs when a row is chosen. It records two analytics events, opens the detail screen
            // for item.id, and reports type "6" with the item id, the row position and the current
            // keyword.
            override fun bindData(item: GuidePriviTroSearchBean, position: Int) {
                val params = HashMap<String,Any>()
                params["detail_from"] = "search"
                AnalyticsEvents.trackEventWithParams("guide_process_view","G-路径内容点击",params)
                AnalyticsEvents.trackEvent("search_list_road_detail_click","G-检索列表-路径详情点击")
                val intent = PriviTroDetailActivity.createIntent(this@PriviTroSearchFragment.requireContext(),item.id)
                this@PriviTroSearchFragment.startActivity(intent)
                loadSearchResults(
                    "6",
                    0,
                    item.id.toString(),
                    position.toString(),
                    keyword,
                    AppApplication.getCurrentUserid(),
                    DeviceInfo.ConfigLoader.getUuid()
                )
            }
        }
        binding.recyclerView?.setItemDecoration(null)
        binding.recyclerView.setAdapter(mAdapter)
        // Sets the footer texts shown while loading and once everything has loaded.
        binding.recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Any old correction header is hidden before a fresh search. showResults decides
                // again whether to show it.
                binding.includedLayoutErrorHeader.layout.visibility = View.GONE
                pageIndex = 1
                // Requests a page of 20 with type "6" and the current searchType.
                mPresenter.fetchClinicPaths(
                    AppApplication.getCurrentUserToken(),
                    AppUtils.getVersionName(context),
                    keyword,
                    pageIndex,
                    20,
                    "6",
                    searchType
                )
            }

            override fun onLoadMore() {
                // Reuses pageIndex unchanged. Only showResults and appendResults advance it, so a
                // failed load retries the same page.
                mPresenter.fetchClinicPaths(
                    AppApplication.getCurrentUserToken(),
                    AppUtils.getVersionName(context),
                    keyword,
                    pageIndex,
                    20,
                    "6",
                    searchType
                )
            }
        })
        // Catches up on a keyword that was stored by accept before this view existed. In that case
        // accept could not refresh, because _binding was null.
        if (!TextUtils.isEmpty(keyword) && userVisibleHint && isAdded) {
            binding.recyclerView.refresh()
        }
        // The "still search" action switches to mode 0, both here and in the activity. It then
        // reruns the search from page 1, so showResults keeps the correction header hidden.
        binding.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener(View.OnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click","搜索结果页-仍搜索关键词点击")
            searchType = 0
            GuidelineSearchActivity.setSearchMode(0)
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
            binding.recyclerView?.refresh()
        })
        // 无结果埋点
        binding.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val params = HashMap<String,Any>()
            params["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click","检索-反馈点击",params)
            openFeedbackMiniProgram()
        }

        // Both feedback entry points send the same event and differ only in the "detail" value.
        binding.btnSearchFeedback.setOnClickListener {
            val params = HashMap<String,Any>()
            params["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click","检索-反馈点击",params)
            openFeedbackMiniProgram()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = SearchFragmentBinding2.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, since the binding getter throws once it is null.
        binding.recyclerView?.destroy()
        this._binding = null
    }

    override fun showMessage(msg: String) {
        LogUtil.logInfo("首页搜索", "--> 搜索路径tab页 showError msg = $msg")
        showFragmentToast(msg)
    }

    /**
     * Shows the no-data state. It hides the feedback button, the list and the correction header,
     * and shows noneDataLayout.
     */
    override fun hideProgress() {
        binding.btnSearchFeedback?.hide()
        binding.noneDataLayout?.show()
        binding.recyclerView?.hide()
        binding.includedLayoutErrorHeader.layout.visibility = View.GONE
    }

    override fun showResults(list: List<GuidePriviTroSearchBean>) {
        // This is a corrected keyword read from user config. An empty value means no correction is
        // shown.
        val correction = ConfigPreferences
            .userConfig
            .getString("med_search_error_correction", "")
            .toString()

        // Example: with keyword "abc", stored correction "abd" and mode 1, the header shows the
        // correction text and lists "abc" as the clickable original. In mode 0, or when the
        // correction equals the keyword, the header is hidden.
        if (searchType == 1 && correction.isNotEmpty() && correction != keyword) {
            binding.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            binding.includedLayoutErrorHeader.tvSearchResultCorrection.text = String.format(
                AppApplication.app.getString(R.string.guideline_search_result_correction),
                correction
            )
            binding.includedLayoutErrorHeader.tvSearchResultError.text = keyword

        } else {
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
        }
        binding.btnSearchFeedback?.show()
        binding.noneDataLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // The first page replaces the list instead of adding to it.
        items.clear()
        items.addAll(list)
        mAdapter.notifyDataSetChanged()
        pageIndex++
    }

    /**
     * Only stops the refresh and load-more indicators. The list and the visibility of the views
     * are left as they are.
     */
    override fun showEmpty() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * A later page is appended to the end of the existing list.
     */
    override fun appendResults(product: List<GuidePriviTroSearchBean>) {
        items.addAll(product)
        mAdapter.notifyDataSetChanged()
        pageIndex++
    }

    override fun showNoMoreResults() {
        // Stops further onLoadMore calls until the list is refreshed again.
        binding.recyclerView.setNoMore(true)
    }

    /**
     * The keyword is always stored. A search runs only when the tab is visible, added and has a
     * non-empty keyword, and each new keyword resets the mode to 1.
     */
    override fun accept(t: String) {
        this.keyword = t
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            searchType = 1
            GuidelineSearchActivity.setSearchMode(1)
            _binding?.recyclerView?.refresh()
        }
    }

    /**
     * Each time the tab becomes visible with a keyword, it reads the mode back from
     * GuidelineSearchActivity and searches again. This happens even if the keyword has not
     * changed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            searchType = GuidelineSearchActivity.getSearchMode()
            _binding?.recyclerView?.refresh()
        }
    }
    // 打开微信小程序反馈页面
    private fun openFeedbackMiniProgram() {
        // Builds a request to open the release build of a WeChat mini-program. The current user id
        // is placed inside the page path.
        val req = WXLaunchMiniProgram.Req()
        val  userId = AppApplication.getCurrentUserid()
        req.path = "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid.${userId}-source.guide_android"
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.sendReq(req)
    }
}
