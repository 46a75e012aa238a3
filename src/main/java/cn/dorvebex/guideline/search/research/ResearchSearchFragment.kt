/*
 * Shows paged search results for a keyword and opens a detail screen when a row is tapped. The
 * keyword comes from the arguments or from accept. A search starts by refreshing the
 * XRecyclerView, whose listener calls loadPage; loadPage passes the token, app version, keyword,
 * page and searchMode to the presenter. The presenter answers through showResults, appendResults,
 * hideResults, onNoMoreData or finishLoading. searchMode is copied to and from
 * GuidelineSearchActivity's static getter and setter. A row tap also sends a report request whose
 * result and error are both dropped.
 */
package cn.dorvebex.guideline.search.research

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.binding.SearchFragmentBinding2
import app.di.AppComponentHolder
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import io.reactivex.functions.Consumer
import app.glide2.Glides
import app.common.prefs.ConfigPreferences
import presenter.ResearchPresenter
import presenter.ResearchPresenterImpl
import presenter.ResearchView
import repository.GuidelineRepository
import app.util2.AppUtils
import app.util2.DeviceInfo.ConfigLoader
import app.util2.DateUtils

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ResearchSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.news.activity.NewsDetailActivity

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import javax.inject.Inject

/**
 * Fragment that is both the presenter's ResearchView and an Rx Consumer of new keywords. The
 * annotation gives the analytics SDK a page title for this fragment.
 */
@SensorsDataFragmentTitle(title = "检索结果-进展tab")
class ResearchSearchFragment : BaseFragment(), ResearchView, Consumer<String> {

    companion object {
        /**
         * Stores type and keyword in the arguments; onActivityCreated reads back only "keyword".
         */
        fun newInstance(type: String, keyword: String): ResearchSearchFragment {
            val fragment = ResearchSearchFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var guidelineRepo: GuidelineRepository
    private lateinit var mPresenter: ResearchPresenter
    private lateinit var mAdapter: SingleTypeAdapter<ResearchSearchBean>
    private var binding: SearchFragmentBinding2? = null
    /**
     * This is the same list instance handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how rows change.
     */
    private val mResearchList: MutableList<ResearchSearchBean> = ArrayList()
    private var keywords = ""
    /**
     * Highest page loaded so far. It is 1 after a refresh and goes up only in appendResults, so a
     * failed load-more asks for the same page again.
     */
    private var page = 1
    /**
     * 1 allows the spelling-correction header in showResults; 0 is set when the user insists on
     * the original keyword.
     */
    private var searchMode = 1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must happen before onActivityCreated, which passes guidelineRepo to the
        // presenter.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment is passed as both of the presenter's first two arguments.
        mPresenter = ResearchPresenterImpl(this, this, guidelineRepo)
        // accept may already have set keywords before the view existed, and that value takes
        // priority over the argument.
        if (keywords.isEmpty()) {
            keywords = arguments?.getString("keyword") ?: ""
        }
        searchMode = GuidelineSearchActivity.getSearchMode()
        mAdapter = ResearchListAdapter(
            requireContext(),
            R.layout.item_base_guide_search_new,
            mResearchList
        )

        binding!!.recyclerView.setItemDecoration(null)
        binding!!.recyclerView.adapter = mAdapter
        binding!!.recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding!!.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
                // A refresh always restarts at page 1, so after a refresh the next page requested
                // is 2.
                page = 1
                loadPage(page)
            }

            override fun onLoadMore() {
                // page advances only once the next page has loaded, in appendResults.
                loadPage(page + 1)
            }
        })
        // Searches at once only when there is a keyword and this fragment is added and visible;
        // otherwise setUserVisibleHint or accept starts it later.
        if (!TextUtils.isEmpty(keywords) && userVisibleHint && isAdded) {
            binding!!.recyclerView.refresh()
        }

        //搜索结果关键词纠错，仍搜索x的点击事件
        binding!!.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")
            // Turning the mode off both here and in the activity makes the refresh below search
            // the literal keyword, and showResults then keeps the correction header hidden.
            searchMode = 0
            GuidelineSearchActivity.setSearchMode(0)
            binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
            binding!!.recyclerView?.refresh()
        }
        binding!!.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val map: MutableMap<String, Any> = HashMap()
            map["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            openFeedbackMiniProgram()
        }
        binding!!.btnSearchFeedback.setOnClickListener {
            val map: MutableMap<String, Any> = HashMap()
            map["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", map)
            openFeedbackMiniProgram()
        }
    }

    override fun showMessage(msg: String) {
        this.showFragmentToast(msg)
    }

    override fun showResults(research: List<ResearchSearchBean>) {
        //是否有错别字，有错别字把推荐词展示，让用户知道
        val med_search_error_correction =
            ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        // Example: keywords "abc" with a stored correction "abd" shows the header with "abd" in
        // the message and "abc" as the clickable text. If the correction is empty or equals the
        // keyword, the header is hidden.
        if (searchMode == 1 && med_search_error_correction.isNotEmpty() && med_search_error_correction != keywords) {
            binding!!.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            binding!!.includedLayoutErrorHeader.tvSearchResultCorrection.text = String.format(
                AppApplication.instance.getString(R.string.guideline_search_result_correction),
                med_search_error_correction
            )
            binding!!.includedLayoutErrorHeader.tvSearchResultError.text = keywords
        } else {
            binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
        }
        binding!!.btnSearchFeedback?.show()
        binding!!.recyclerView?.show()
        binding!!.noneDataLayout?.hide()
        // Replaces the whole list, because this is the page-1 response that follows a refresh.
        mResearchList.clear()
        mResearchList.addAll(research)
        mAdapter.notifyDataSetChanged()
        binding!!.recyclerView?.refreshComplete()
    }

    override fun appendResults(research: List<ResearchSearchBean>) {
        // Advancing here, and not in onLoadMore, ties page to data that actually arrived. For
        // example, after page 2 is appended, the next load-more requests 3.
        page++
        mResearchList.addAll(research)
        mAdapter.notifyDataSetChanged()
        binding!!.recyclerView?.loadMoreComplete()
    }

    /**
     * Empty result: hides the list, the floating feedback button and the correction header, and
     * shows the empty layout with its feedback link.
     */
    override fun hideResults() {
        if (binding!!.btnSearchFeedback != null) {
            binding!!.btnSearchFeedback!!.hide()
        }
        if (binding!!.recyclerView != null) {
            binding!!.recyclerView.hide()
        }
        if (binding!!.noneDataLayout != null) {
            binding!!.noneDataLayout.show()
        }
        binding!!.includedLayoutErrorHeader.layout.visibility = View.GONE
    }

    override fun onNoMoreData() {
        binding!!.recyclerView.setNoMore(true)
    }

    /**
     * Ends both spinners, because the callback does not say whether a refresh or a load-more was
     * running.
     */
    override fun finishLoading() {
        binding!!.recyclerView?.run {
            refreshComplete()
            loadMoreComplete()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (binding!!.recyclerView != null) {
            binding!!.recyclerView.destroy()
        }
        // Dropping the binding stops the fragment from holding the old view hierarchy after the
        // view is destroyed.
        binding = null
    }

    //检索
    override fun accept(keyword: String?) {
        // Empty keywords are ignored, so the last search stays on screen.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        keywords = keyword!!
        // The keyword is stored even when hidden, so that setUserVisibleHint can search with it
        // once the fragment becomes visible.
        if (!userVisibleHint || !isAdded) {
            return
        }
        if (keywords.isNotEmpty()) {
            // A new keyword resets the mode to 1 so that a correction can be shown again.
            searchMode = 1
            //搜索词不为空的情况下，重置搜索模式
            GuidelineSearchActivity.setSearchMode(1)
            binding!!.recyclerView?.refresh()
        }
    }

    private fun loadPage(page: Int) {
        val token: String = AppApplication.getCurrentUserToken()
        val versionName: String = AppUtils.getVersionName(context)
        // The page size is fixed at 20 and the type at "7"; the current searchMode goes with every
        // page request.
        mPresenter.search(
            token,
            versionName,
            keywords,
            page,
            20,
            "7",
            searchMode
        )
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun searchResearch(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String
    ) {
        // Reports the tapped result. The subscription is not kept and both callbacks are empty, so
        // any outcome leaves the UI unchanged.
        guidelineRepo.reportMedSearch(
            type,
            subType,
            utmContent,
            utmIndex,
            utmSearch,
            userId,
            uuid,
            "进展"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({ result: String? -> }, { t: Throwable -> })
    }

    internal inner class ResearchListAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<ResearchSearchBean>
    ) : SingleTypeAdapter<ResearchSearchBean>(context, layoutId, data) {
        override fun bindItem(
            holder: MultiTypeAdapter<ResearchSearchBean>.ViewHolder,
            pos: Int,
            cache: ResearchSearchBean,
            viewType: Int
        ) {
            // Looks up the thumbnail, title and time views in the row; the casts assume the item
            // layout uses these view types.
            val thumb = holder.findView(R.id.thumb) as ImageView
            val titleBox = holder.findView(R.id.title) as TextView
            val timeBox = holder.findView(R.id.time) as TextView
            val title = cache.title
            // Replaces every "f08200" in the title markup with "DE5757", then renders the HTML so
            // its tags style the text.
            titleBox.text = Html.fromHtml(
                title.replace("f08200", "DE5757"),
                Html.FROM_HTML_MODE_COMPACT
            )
            // inputTime is read as seconds and formatted as year-month-day.
            timeBox.text = DateUtils.formatSeconds(cache.inputTime.toInt(), "yyyy-MM-dd")
            // Setting the default image first means a recycled row shows the placeholder, not the
            // previous item's picture, until Glide finishes loading.
            thumb.setImageResource(R.mipmap.app_default_thumb)
            Glides.withView(holder.itemView).load(cache.thumb).into(thumb)
        }

        override fun bindData(cache: ResearchSearchBean, pos: Int) {
            val mBundle = Bundle()
            mBundle.putLong("contentid", cache.contentId.toLong())
            mBundle.putString("cat", "research")
            mBundle.putString("from", "search")
            // The detail screen receives pos - 1, while the report below is sent the unadjusted
            // pos.
            mBundle.putInt("from_list_pos", pos - 1)
            val intent = Intent(requireContext(), NewsDetailActivity::class.java)
            intent.putExtras(mBundle)
            this@ResearchSearchFragment.startActivity(intent)
            AnalyticsEvents.trackEvent(
                "search_list_progress_detail_click",
                "G-检索列表-进展详情点击"
            )
            searchResearch(
                "7",
                0,
                cache.contentId.toString(),
                pos.toString(),
                keywords,
                AppApplication.getCurrentUserid(),
                ConfigLoader.getUuid()
            )
        }
    }

    private fun openFeedbackMiniProgram() {
        // Builds a WeChat mini-program launch request for the release build. Its path carries the
        // current user id and an Android source tag.
        val req = WXLaunchMiniProgram.Req()
        //拉起对应 appid 的小程序
        req.userName = "YOUR_MINI_PROGRAM_ID"
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path =
            "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid.${AppApplication.getCurrentUserid()}-source.guide_android"


        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val WX_APP_ID = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        api.sendReq(req)
    }

    /**
     * Each time the fragment becomes visible with a keyword, it re-reads the activity's searchMode
     * and searches again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint || !isAdded) {
            return
        }
        if (!TextUtils.isEmpty(keywords)) {
            //标记是否展示在 仍搜索的纠错搜索词
            searchMode = GuidelineSearchActivity.getSearchMode()
            binding!!.recyclerView?.refresh()
        }
    }
}
