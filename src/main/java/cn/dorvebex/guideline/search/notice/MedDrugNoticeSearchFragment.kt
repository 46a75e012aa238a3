/*
 * Shows drug-notice search results for a keyword in a pull-to-refresh, load-more list, with the
 * presenter built around this fragment as its view. A keyword arrives through accept and is
 * searched when the tab is visible and added. A refresh resets page to 1 and showDrugNotices
 * replaces the list, while load-more asks for page + 1 and appendDrugNotices adds rows and
 * advances page. searchType is kept in step with GuidelineSearchActivity.searchMode and decides
 * whether a spelling-correction header appears. Tapping a row records a read, opens the notice in
 * a web loader and reports the click.
 */
package cn.dorvebex.guideline.search.notice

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

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.Date

import javax.inject.Inject

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.binding.SearchFragmentBinding2
import app.di.AppComponentHolder
import app.injection2.DrugNoticePresenter
import app.injection2.DrugNoticeSearcher
import app.injection2.DrugNoticeView
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import io.reactivex.functions.Consumer
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo

@SensorsDataFragmentTitle(title = "检索结果-用药须知tab")
class MedDrugNoticeSearchFragment : BaseFragment(), DrugNoticeView, Consumer<String?> {
    private var _binding: SearchFragmentBinding2? = null

    /**
     * Backing list handed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private val drugNotices: MutableList<DrugNoticeSearchBean> = ArrayList()
    /**
     * Stays empty until accept receives a non-empty value, and while empty every automatic refresh
     * path stays silent.
     */
    private var keyword = ""

    /**
     * Number of the last page that loaded: after a refresh it is 1, load-more requests 2, and only
     * on a successful append does it become 2.
     */
    private var page = 1

    /**
     * Assigned in onActivityCreated, so loadPage before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: DrugNoticeSearcher
    private lateinit var mAdapter: SingleTypeAdapter<DrugNoticeSearchBean>
    /**
     * 1 after a new keyword, 0 after the user taps to search the original keyword; only 1 lets
     * showDrugNotices show the correction header.
     */
    private var searchType = 1 //当前检索类型
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * span and the !! then throws NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Filled by the inject call in onCreateView, which runs before onActivityCreated builds the
     * presenter with it.
     */
    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    /**
     * 打开小程序反馈
     */
    private fun openFeedbackMiniProgram() {
        // The mini-program path carries the current user id and a source tag so the feedback page
        // knows who sent it.
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.path = "/pages/index/index?url=/subPackage/pages/searchDiversion/" +
                "searchDiversion-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android"
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
        req.miniprogramType = 0
        api.sendReq(req)

    }
    /**
     * 加载数据
     *
     * @param page 当前页
     */
    private fun loadPage(page: Int) : Unit {
        val userToken: String = AppApplication.getCurrentUserToken()
        val version: String = AppUtils.getVersionName(context)
        // Page size is fixed at 20, and TYPE and the current searchType go with every request,
        // including load-more.
        mPresenter.search(userToken, version, keyword, page, 20, TYPE, searchType)
    }


    /**
     * 搜索提交
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun searchNotices(type: String, action: Int, content: String, index: String, search: String, amiId: String, amiUuid: String?): Unit {
        // The report carries the tab label 用药须知 and a non-null uuid; its result and any error are
        // both discarded.
        val disposable = guidelineRepo
                .reportMedSearch(type, action, content, index, search, amiId, amiUuid.orEmpty(), "用药须知")
                .compose(ResultTransformers.schedulerTransformer())
        disposable.subscribe({  }) { t: Throwable? -> }
    }

    /**
     * 保存阅读记录
     * @param id    阅读id
     * @param title 标题
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun saveReadRecord(id: String, title: String): Unit {
        // A user id of "0" is treated as no logged-in user, so no history is written.
        if (("0" == AppApplication.getCurrentUserid())) {
            return
        }
        // Records the item as a drug detail view stamped with the current local time in yyyy-MM-dd
        // HH:mm:ss.
        val disposable = guidelineRepo
                .addViewHistory(DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"), AppApplication.getCurrentUserid(), title, "drug", "detail", id, 2, 0, 0.0, "","","","")
                .compose(ResultTransformers.schedulerTransformer())
        disposable.subscribe({  }) { t: Throwable? -> }
    }

    /**
     * 展示无数据布局
     */
    override fun hideProgress(): Unit {

       // Despite the method name, this swaps the list and floating feedback button for the no-data
       // layout and hides the correction header.
       binding.btnSearchFeedback?.hide()
        binding.recyclerView?.hide()
        binding.noneDataLayout?.show()
        binding.includedLayoutErrorHeader.layout.visibility = View.GONE

    }

    /**
     * 结束刷新和加载更多
     */
    override fun showEmpty(): Unit {
        // Both indicators are stopped because the same callback may end either a refresh or a
        // load-more.
        binding.recyclerView?.refreshComplete()
        binding.recyclerView?.loadMoreComplete()
    }

    /**
     * 设置没有更多数据
     */
    override fun showNoMore(): Unit {
        // Switches the footer to the all-loaded text set in onActivityCreated.
        binding.recyclerView?.setNoMore(true)
    }

    /**
     * 追加用药须知数据
     *
     * @param drugNoticeSearch 用药须知
     */
    override fun appendDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>) {
        // Advancing page here rather than in onLoadMore means a failed load leaves page unchanged,
        // so the next load-more asks for the same page again.
        page++
        drugNotices.addAll(drugNoticeSearch)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView?.loadMoreComplete()
    }

    /**
     * Activity创建完成
     *
     * @param savedInstanceState 恢复资源
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so both the injected repository and the binding already exist
        // here.
        mPresenter = DrugNoticePresenter(this, this, guidelineRepo)
        searchType = GuidelineSearchActivity.searchMode
        mAdapter = DrugNoticeAdapter(
                requireContext(),
                R.layout.item_drug_notice_search,
                drugNotices)
        // Footer shows 搜索中 while loading and the all-loaded string once setNoMore is set.
        binding.recyclerView?.setItemDecoration(null)
        binding.recyclerView?.adapter = mAdapter
        binding.recyclerView?.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding.recyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // A refresh clears the correction header and restarts from page 1; showDrugNotices
                // decides whether the header returns.
                binding.includedLayoutErrorHeader.layout.visibility = View.GONE
                page = 1
                loadPage(page)
            }

            override fun onLoadMore() {
                // The next page is requested; page advances only once it has loaded, in
                // appendDrugNotices.
                loadPage(page + 1)
            }
        })
        //存在搜索词并且 选项卡处于显示状态 执行检索操作
        if (TextUtils.isEmpty(keyword) || !userVisibleHint || !isAdded) {
            // 保持静默
        } else {
            //开始刷新
            binding.recyclerView?.refresh()
        }
        // Searches the keyword exactly as typed: searchType 0 is written here and to the activity
        // so the next results skip the correction header.
        binding.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener {
            AnalyticsEvents.trackEvent("searchresults_still_search_click", "搜索结果页-仍搜索关键词点击")
            searchType = 0
            GuidelineSearchActivity.searchMode = 0

            //开始刷新
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
            binding.recyclerView?.refresh()
        }
        // Both feedback entry points send the same event and differ only in the detail value.
        binding.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener {
            val map: MutableMap<String, Any> = HashMap()
            map["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击",map)
           openFeedbackMiniProgram()
        }
        binding.btnSearchFeedback?.setOnClickListener {
            val map: MutableMap<String, Any> = HashMap()
            map["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击" ,map)
            openFeedbackMiniProgram()
        }
    }

    /**
     * Fragment加载视图
     *
     * @param inflater           视图填充
     * @param container          容器
     * @param savedInstanceState 存储实体
     * @return 视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection happens before inflation so guidelineRepo is ready before any later lifecycle
        // step uses it.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before _binding is cleared, since binding throws once it is null.
        binding.recyclerView?.destroy()
        _binding = null
    }

    /**
     * 展示提示
     *
     * @param msg 提示语
     */
    override fun showMessage(msg: String): Unit {
        this.showFragmentToast(msg)
    }

    /**
     * 接收输入数据
     *
     * @param keyword 数据实例
     */
    override fun accept(keyword: String?) {
        // Null or empty input is ignored, leaving the previous keyword in place.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // Stored even while hidden, so setUserVisibleHint can run the search once the tab is
        // shown.
        this.keyword = keyword!!
        if (!userVisibleHint || !isAdded || TextUtils.isEmpty(this.keyword)) {
            // 保持静默
        } else {
            // A new keyword always starts in correction-enabled mode, overriding an earlier tap on
            // the original keyword.
            searchType = 1
            GuidelineSearchActivity.searchMode = 1
            binding.recyclerView?.refresh()
        }
    }

    /**
     * 展示用药须知列表
     *
     * @param drugNoticeSearch 用药须知列表
     */
    override fun showDrugNotices(drugNoticeSearch: List<DrugNoticeSearchBean>) {
        //是否纠错
        val searchCorrection = ConfigPreferences.userConfig.getString("med_search_error_correction", "").toString()
        // Example: keyword asprin with a stored correction aspirin and searchType 1 shows the
        // header, with the corrected term in the formatted string and asprin as the tap target;
        // equal or empty values hide it.
        if (searchType == 1 && searchCorrection.isNotEmpty() && (searchCorrection != keyword)) {
            binding.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            binding.includedLayoutErrorHeader.tvSearchResultCorrection.text =
                    String.format(AppApplication.instance.getString(R.string.guideline_search_result_correction), searchCorrection)
            binding.includedLayoutErrorHeader.tvSearchResultError.text = keyword
        } else {
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
        }
        binding.btnSearchFeedback?.show()
        binding.recyclerView?.show()
        binding.noneDataLayout?.hide()
        // Replaces the whole list, since this path follows a refresh from page 1.
        drugNotices.clear()
        drugNotices.addAll(drugNoticeSearch)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView?.refreshComplete()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!userVisibleHint || !isAdded || TextUtils.isEmpty(keyword)) {
            // 保持静默
        } else {
            // Becoming visible adopts the mode the activity currently holds, so a choice made on
            // another tab carries over.
            searchType = GuidelineSearchActivity.searchMode
            binding?.recyclerView?.refresh()
        }
    }

    /**
     * Wraps the shared drugNotices list; bindData opens an item and bindItem renders a row.
     */
    private inner class DrugNoticeAdapter(context: Context, layoutId: Int, list: MutableList<DrugNoticeSearchBean>) : SingleTypeAdapter<DrugNoticeSearchBean>(context, layoutId, list) {
        override fun bindData(drugNoticeSearch: DrugNoticeSearchBean, position: Int) {
            // If the user check fails, nothing is recorded, opened or reported.
            if(!ensureUserInfoFrom("drag_notice_read")) {
                return
            }
            saveReadRecord(drugNoticeSearch.id, drugNoticeSearch.name)
            // Token, app name and version are added with leading ampersands, as extra query
            // parameters on the notice URL.
            val url = StringBuilder(drugNoticeSearch.noticeUrl)
                    .append("&token=")
                    .append(AppApplication.getCurrentUserToken())
                    .append("&app_name=")
                    .append("guide_android")
                    .append("&app_version=")
                    .append(AppUtils.getVersionName(this@MedDrugNoticeSearchFragment.context))
            val bean = QuickBean(url.toString())
            val intent = Intent(requireContext(), QuickWebLoader::class.java)
                    .putExtra("bean", bean)
            startActivity(intent)

            // Reports action 0 with the row position as the index and the current keyword as the
            // search term.
            searchNotices(TYPE, 0, drugNoticeSearch.id, position.toString(), keyword, AppApplication.getCurrentUserid(), DeviceInfo.ConfigLoader.getUuid())
        }

        override fun bindItem(holder: MultiTypeAdapter<DrugNoticeSearchBean>.ViewHolder, position: Int, drugNoticeSearch: DrugNoticeSearchBean, viewType: Int) {
            // The name is HTML markup; the substring f08200 is swapped for DE5757 before
            // rendering.
            holder.findView<TextView>(R.id.drugName)
                    .text = Html.fromHtml(drugNoticeSearch.name.replace("f08200", "DE5757"), Html.FROM_HTML_MODE_COMPACT)
        }
    }

    companion object {
        /**
         * Passed as the type both to the search and to the click report.
         */
        const val TYPE = "27"

        /**
         * Packs type and keyword into the arguments bundle of a new fragment.
         */
        fun newInstance(type: String, keyword: String): MedDrugNoticeSearchFragment {
            val fragment = MedDrugNoticeSearchFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }
}
