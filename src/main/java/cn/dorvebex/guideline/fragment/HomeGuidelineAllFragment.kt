/*
 * Pages the full guideline list from GuidelineRepository into an XRecyclerView, 20 rows per
 * request, and applies the filters chosen in the adapter. requestGuidelines builds the request
 * from branchId, year, subType and pageIndex, reads all_count from the raw JSON into allCount, and
 * maps the response with Guideline.asDataList. On success it adds the rows, leaving out the two QA
 * content types, and moves pageIndex forward. A filter change resets the paging and reloads from
 * the start, and load-more keeps going until pageIndex * pageSize reaches allCount. The repository
 * is injected in onCreateView, which runs before initView and the first request in
 * onActivityCreated.
 */
package cn.dorvebex.guideline.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter4.GuidelineAdapter
import app.binding.LatestGuidelineBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.result.Result2
import app.storage.DbManager
import app.util2.AppUtils
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.showFragmentToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.model.Guideline
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import org.json.JSONObject
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "首页-全部指南tab")
class HomeGuidelineAllFragment : BaseFragment() {
    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    /**
     * This is 0 when the adapter is built and is replaced each time the filter changes.
     */
    private var branchId: Int = 0
    private lateinit var adapter: GuidelineAdapter
    /**
     * Counts the successful pages since the last reset, and is used both for the request start and
     * for the stop check.
     */
    private var pageIndex: Int = 0

    private var binding: LatestGuidelineBinding? = null

    /**
     * An empty string means no year filter, and "全部" is turned into an empty string before
     * sending.
     */
    private var year = ""

    /**
     * "全部" or an empty value is sent as "0".
     */
    private var subType = "全部"

    /**
     * A value of -1 means the server total is not known yet, so the stop check in
     * requestGuidelines is skipped.
     */
    private var allCount = -1

    private val guidelines = mutableListOf<Guideline>()
    /**
     * The database is opened from the application instance when the fragment is constructed and is
     * handed to the adapter.
     */
    private val appDao = DbManager.getGuidelineDatabase(AppApplication.instance)

    private fun initView() {
        adapter = GuidelineAdapter(requireContext(), guidelines, branchId, appDao, guidelineRepo)
        binding!!.recyclerView.setLoadingMoreEnabled(true)
        binding!!.recyclerView.setPullRefreshEnabled(false)
        binding!!.recyclerView.setItemDecoration(null)
        binding!!.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : GuidelineAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Click positions are one higher than list indices, so position 1 maps to
                // guidelines[0].
                LogUtil.logInfo(logTag, "--> HomeGuidelineAllFragment onItemClick content_type = ${guidelines[position - 1].content_type}")
                if (guidelines[position - 1].content_type == "guide_qa") {
                    val detailUrl = guidelines[position - 1].detail_url
                    LogUtil.logInfo(
                        logTag,
                        "--> HomeGuidelineAllFragment onItemClick detailUrl = $detailUrl"
                    )
                    val quickBean = QuickBean(detailUrl)
                    val intent = Intent(
                        requireContext(),
                        QuickWebLoader::class.java
                    )
                    intent.putExtra("bean", quickBean)
                    startActivity(intent)
                } else {
                    // The item is recorded through the adapter before the detail screen opens, and
                    // the raw click position is passed along as the location.
                    adapter.recordRecomend(guidelines[position - 1])
                    GuidelineDetailActivity.launchDetailWithLocation(
                        requireContext(), -1, "home_allguide", position,
                        guidelines[position - 1].guideline_id, guidelines[position - 1].guideline_sub_id,
                        guidelines[position - 1].sub_type
                    )
                }
            }
        })
        adapter.setOnFilterChangeListener(object :
            GuidelineAdapter.OnFilterChangeListener {
            // Changing a filter makes the total unknown again and restarts at page 0, so the next
            // request replaces the list.
            override fun onFilterChange(mBranchId: Int, mDate: String, mType: String) {
                branchId = mBranchId
                year = mDate
                subType = mType
                allCount = -1
                pageIndex = 0
                requestGuidelines(true, 0)
            }
        })

        binding!!.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull refresh is turned off in initView, so this only resets the page counter.
                pageIndex = 0
            }

            override fun onLoadMore() {
                // Load-more is requested with isRefresh false, so the start comes from pageIndex
                // and the rows are appended.
                requestGuidelines(false, guidelines.size)
            }
        })
    }

    private val pageSize = 20

    private fun requestGuidelines(isRefresh: Boolean, offset: Int) {
        // No request is sent once the pages already requested cover the server total.
        if (this.allCount != -1 && pageIndex * pageSize >= this.allCount) {
            // For example, with all_count 45, three successful pages give pageIndex 3, and 3 * 20
            // = 60 ≥ 45. Both spinners stop and load-more is disabled.
            binding!!.recyclerView.loadMoreComplete()
            binding!!.recyclerView.refreshComplete()
            binding!!.recyclerView.setNoMore(true)
        } else {
            val fetcher = Guideline.asDataList()
            // These checks change the fields themselves, so the normalised values stay in place
            // for later pages.
            if ("全部" == year || "" == year) {
                year = ""
            }
            if ("全部" == subType || "" == subType) {
                subType = "0"
            }

            val params = mutableMapOf<String, Any>().apply {
                put("token", AppApplication.getUserToken())
                // A refresh starts at 0; otherwise, for example, pageIndex 2 gives start 40.
                put("start", if (isRefresh) 0 else pageIndex * pageSize)
                put("sort", "publish_date")
                put("limit", pageSize)
                put("data_mode", 1)
                put("is_important", 0)
                put("pay_flg", "Y")
                put("branch_id", branchId)
                put("year", year)
                put("sub_type", subType)
                put("resource", "app")
                put("app_name", "guide_android")
                put("app_version", AppUtils.getVersionName(context))
            }
            // The token is left out of the logged parameters.
            LogUtil.logInfo(logTag, "--> 获取全部指南 getLatestGuidelinesV2 请求参数 param = ${params.filterKeys { it != "token" }}")
            guidelineRepo.postParamsF(params)
                .doOnNext {
                    // The raw JSON string is read before it is mapped. When all_count is absent,
                    // optInt returns 0, and the next check then stops paging.
                    val json = JSONObject(it)
                    val data = json.optJSONObject("data")
                    data?.let { allCount = data.optInt("all_count") }
                }
                .map(fetcher)
                .compose(ResultTransformers.schedulerTransformer())
                .bindLifecycle(this)
                .subscribe({ result ->
                    when (result) {
                        is Result2.Success -> {
                            // A refresh replaces the list, while load-more appends to it.
                            if (isRefresh) guidelines.clear()
                            guidelines.addAll(result.data.filterNot { it.content_type == "guide_qa" || it.content_type == "guide_daily_qa" })
                            // pageIndex moves forward even when every row of the page was filtered
                            // out, so the start offset still follows the server pages.
                            pageIndex++
                            binding!!.recyclerView.refreshComplete()
                            binding!!.recyclerView.loadMoreComplete()
                            adapter.notifyDataSetChanged()
                        }
                        is Result2.Error -> {
                            // Errors only stop the spinners and show the message. pageIndex stays
                            // the same, so the next load-more asks for the same page.
                            binding?.recyclerView?.refreshComplete()
                            binding?.recyclerView?.loadMoreComplete()
                            this@HomeGuidelineAllFragment.showFragmentToast(result.message)
                        }
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    // A thrown exception is handled like an Error result, with the exception
                    // message or its text shown.
                    binding?.recyclerView?.refreshComplete()
                    binding?.recyclerView?.loadMoreComplete()
                    this@HomeGuidelineAllFragment.showFragmentToast(throwable.message ?: throwable.toString())
                }, {
                    // Complete
                })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run first because requestGuidelines uses the adapter and the recycler view
        // it sets up.
        initView()
        pageIndex = 0
        requestGuidelines(true, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to happen here, before onActivityCreated builds the adapter with
        // guidelineRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        binding = LatestGuidelineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The XRecyclerView is destroyed before the binding reference is dropped.
        binding!!.recyclerView?.destroy()
        binding = null
    }
}
