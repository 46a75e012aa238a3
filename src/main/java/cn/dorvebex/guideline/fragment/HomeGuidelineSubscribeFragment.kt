/*
 * Pages through the guidelines of one subscribed item, given by type and content_id.
 * Pull-to-refresh requests page 0 and replaces the list, while load-more requests the current page
 * and appends. The response JSON is parsed in map() before the scheduler transformer, a non-empty
 * err_msg is turned into an error, and the array under data_list keyed by the type becomes
 * GuidelineWrap rows. Success and error both end in showLoaded, which stops the spinners and
 * toggles the empty view.
 */
package cn.dorvebex.guideline.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.adapter4.GuidelineDelegate2
import app.adapter4.MultiTypeAdapter
import app.analytics.PrefKeys
import app.binding.GuidelineCaseListBinding
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.network.gson.ApiObserver
import app.storage.DbManager
import app.util4.autoDispose
import repository.GuidelineRepository
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineWrap
import cn.dorvebex.guideline.model.IMultiType

import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.json.JSONObject

/**
 * 首页订阅指南 tab：一个已订阅的科室/疾病/制定者（频道管理中的一项）的指南列表，依赖由 HomeGuidelineSubscribeFragmentInjector 注入
 */
class HomeGuidelineSubscribeFragment : BaseFragment() {

    companion object {
        /**
         * The type is used both as a request parameter and as the key of the result array.
         */
        fun newInstance(type: String, contentId: Int): HomeGuidelineSubscribeFragment {
            val fragment = HomeGuidelineSubscribeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putInt("content_id", contentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set during injection in onCreateView and used by loadGuidelines.
     */
    lateinit var guidelineRepo: GuidelineRepository
    lateinit var cacheRepo: GuidelineRepository
    lateinit var api: GuideRepository

    private val pageSize = 20

    /**
     * After a refresh this holds 1, and each load-more advances it by one.
     */
    private var page = 0 // 页数，从 0 开始

    private val adapterData: MutableList<IMultiType> = ArrayList()

    private lateinit var adapter: MultiTypeAdapter

    private var binding: GuidelineCaseListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection happens before onViewCreated starts the first load.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        binding = GuidelineCaseListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.branchTitle.visibility = View.GONE
        adapter = MultiTypeAdapter(adapterData)
        val guidelineAdapter = GuidelineDelegate2(DbManager.getGuidelineDatabase(AppApplication.instance))
        adapter.registerDelegate(guidelineAdapter, 1)
        // The cast relies on loadGuidelines adding only GuidelineWrap rows. The detail screen gets
        // "home_subscribe", the position and -1 as context.
        guidelineAdapter.setOnItemClickListener { position ->
            val guideline = (adapterData[position] as GuidelineWrap).guideline
            GuidelineDetailActivity.launchDetailWithLocation(requireContext(), -1, "home_subscribe", position, guideline.guideline_id, guideline.guideline_sub_id, guideline.sub_type)
        }
        binding!!.algDataList.adapter = adapter
        binding!!.algDataList.setItemDecoration(null)
        // Refresh replaces the list, and load more appends to it.
        binding!!.algDataList.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() = loadGuidelines(true)

            override fun onLoadMore() = loadGuidelines(false)
        })
        // The first load is a refresh, so it asks for page 0.
        loadGuidelines(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * 获取该订阅项的指南：返回 data_list 下以订阅类型为键的指南数组
     */
    private fun loadGuidelines(isRefresh: Boolean) {
        val type = requireArguments().getString("type", "")
        val valueMap: MutableMap<String, Any> = mutableMapOf()
        valueMap["token"] = AppApplication.getUserToken()
        // Sent as the stored toggle, or "N" when none is saved.
        valueMap["is_show_blend"] = ConfigPreferences.appConfig.getString(PrefKeys.TOGGLE_SETTING, "N")!!
        valueMap["type"] = type
        valueMap["content_id"] = requireArguments().getInt("content_id")
        // A refresh always asks for page 0, whatever page is now.
        valueMap["page"] = if (isRefresh) 0 else page
        valueMap["limit"] = pageSize
        guidelineRepo.postParamMap(valueMap)
            .map { response ->
                val json = JSONObject(response)
                // A non-empty err_msg becomes an exception, which reaches onError instead of
                // onSuccess.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) throw Exception(json.optString("err_msg"))
                // A missing data_list throws and goes to onError; a missing array under the type
                // gives an empty page.
                val array = json.getJSONObject("data_list").optJSONArray(type)
                val list = mutableListOf<IMultiType>()
                for (i in 0 until (array?.length() ?: 0)) list.add(GuidelineWrap(Guideline(array!!.getJSONObject(i), 0)))
                list
            }
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<MutableList<IMultiType>>() {
                override fun onSuccess(value: MutableList<IMultiType>) {
                    // Old rows are cleared only once a refresh has succeeded, so a failed refresh
                    // keeps them.
                    if (isRefresh) adapterData.clear()
                    adapterData.addAll(value)
                    // Trace: a refresh sets 1, load-more then asks for 1 and sets 2. An empty
                    // load-more result still advances the page.
                    page = if (isRefresh) 1 else page + 1
                    adapter.notifyDataSetChanged()
                    showLoaded()
                }

                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, then the spinners are
                    // stopped.
                    super.onError(e)
                    showLoaded()
                }
            })
    }

    private fun showLoaded() {
        // The response can arrive after onDestroyView; then only adapterData has changed.
        val binding = binding ?: return
        binding.algDataList.refreshComplete()
        binding.algDataList.loadMoreComplete()
        // The empty view shows when there are no rows, including after a failed first load.
        binding.llEmpty.visibility = if (adapterData.isEmpty()) View.VISIBLE else View.GONE
    }
}
