/*
 * Shows up to five recent view-history entries on the search page's history tab and opens the
 * matching detail screen when one is tapped. Arguments from newInstance set the category filter
 * and the tab index. onActivityCreated wires the shared histories list into HistoryAdapter.
 * fetchHistories runs from onResume and setUserVisibleHint when a user token exists; it refills
 * that list and switches between the list container and the empty view. A tap branches on the
 * entry's category string, and wiki and web drug entries first save a view record through
 * recordWikiView or recordDrugView.
 */
package cn.dorvebex.guideline.my.viewhistory

import app.adapter4.HistoryAdapter
import app.adapter4.OnItemClickListener
import app.analytics.AnalyticsEvents
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.network.Result
import cn.dorvebex.news.activity.NewsDetailActivity
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle
import app.binding.SearchLogViewHistroyLayoutBinding
import app.di.AppComponentHolder
import app.util4.bindLifecycle
import app.network.gson.ApiObserver
import repository.GuidelineRepository
import app.util2.AppUtils
import app.util2.DateUtils
import java.util.Date
import java.util.HashMap

/**
 * 首页搜索默认页浏览历史tab页
 */
@SensorsDataFragmentTitle(title = "首页搜索默认页浏览历史tab页")
class SearchLogViewHistroyFragment : BaseFragment() {
    /**
     * Read only by recordWikiView, while fetchHistories and recordDrugView use mGuidelineRepo; as
     * lateinit, any read before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var guidelineRepo: GuidelineRepository
    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding fails outside that
     * window.
     */
    private var binding: SearchLogViewHistroyLayoutBinding? = null

    lateinit var mHisAdapter: HistoryAdapter
    lateinit var mGuidelineRepo: GuidelineRepository
    /**
     * Tab index from the "current" argument, passed on unchanged to ViewHistoryActivity by the
     * more button.
     */
    private var currentTab = 0 //从0开始

    /**
     * Backing list shared by reference with mHisAdapter; fetchHistories changes it in place, so
     * the adapter shows the new items after notifyDataSetChanged.
     */
    private val histories: MutableList<ViewHistory> = ArrayList()
    /**
     * Category filter sent to getViewHistory; an empty string unless newInstance was given one.
     */
    private var category = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection runs before anything below reads the lateinit repositories.
        AppComponentHolder.obtain().appComponent.inject(this)

        // Without arguments, category stays empty and currentTab stays 0; getInt also returns 0
        // when the key is missing.
        arguments?.let {
            category = it.getString("category") ?: ""
            currentTab = it.getInt("current")
        }

        mHisAdapter = HistoryAdapter(histories)
        // The binding exists here because onCreateView has already run.
        requireBinding().rvViewHistroy.setAdapter(mHisAdapter)
        requireBinding().rvViewHistroy.setBackgroundResource(R.color.white)
        requireBinding().rvViewHistroy.setItemDecoration(null)
        // The list shows one fixed short page, so load-more and pull-to-refresh are turned off.
        requireBinding().rvViewHistroy.setLoadingMoreEnabled(false)
        requireBinding().rvViewHistroy.setPullRefreshEnabled(false)

        // 搜索页-浏览历史-更多点击
        requireBinding().btnHistoryMore.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "home_search_history_more_click",
                "G-搜索页-浏览历史-更多点击"
            )
            // Opens the full history screen on the same tab index; for example, current 3 selects
            // the fourth tab there, the drug page.
            startActivity(
                Intent(
                    requireContext(),
                    ViewHistoryActivity::class.java
                )
                    .putExtra("current", currentTab)
            )
        }

        // 浏览历史点击
        mHisAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                AnalyticsEvents.trackEvent(
                    "home_search_history_click",
                    "G-搜索页-浏览历史点击"
                )
                // The position indexes the same list the adapter renders, so it matches the tapped
                // row.
                val viewHistory = histories[position]
                // A category that matches no branch opens nothing, but the click event above has
                // already been sent.
                if ("guideline" == viewHistory.category) {
                    // Passes the entry's stored position and subId through with a fixed source
                    // tag; mainId is a string, so toLong throws NumberFormatException if it is not
                    // numeric.
                    GuidelineDetailActivity.launchDetailWithSource(
                        requireContext(),
                        viewHistory.position,
                        "serch_history",
                        viewHistory.mainId.toLong(),
                        0L,
                        viewHistory.subId
                    )
                } else if ("research" == viewHistory.category) {
                    // research and classical open the same news detail screen and differ only in
                    // the category passed along.
                    NewsDetailActivity.launch(
                        requireContext(),
                        viewHistory.mainId.toLong(),
                        viewHistory.category,
                        "history"
                    )
                } else if ("classical" == viewHistory.category) {
                    NewsDetailActivity.launch(
                        requireContext(),
                        viewHistory.mainId.toLong(),
                        viewHistory.category,
                        "history"
                    )
                } else if ("clinicalway" == viewHistory.category) {
                    val intent = PriviTroDetailActivity.createIntentWithProgress(
                        context,
                        viewHistory.mainId.toLong(),
                        viewHistory.position
                    )
                    startActivity(intent)
                } else if ("guidewiki" == viewHistory.category) {
                    // The record is saved before the page opens; recordWikiView returns early when
                    // the user id is "0".
                    recordWikiView(viewHistory.title, viewHistory.mainId)
                    // The page address is built from mainId as an int, the current user token and
                    // the app version name.
                    val quickBean = QuickBean(
                        "https://wiki.example/h5/wiki-detail" +
                                "?wiki_id=${viewHistory.mainId.toInt()}" +
                                "&token=${AppApplication.getUserToken()}" +
                                "&scene=lczn_app" +
                                "&app_version=${AppUtils.getVersionName(context)}" +
                                "&app_name=guide_android"
                    )
                    startActivity(
                        Intent(requireContext(), QuickWebLoader::class.java)
                            .putExtra("bean", quickBean)
                    )
                } else if ("interpret_special" == viewHistory.category) {
                    //浏览历史点击
                    val map = HashMap<String, Any>()
                    map["detail"] = viewHistory.title
                    AnalyticsEvents.trackEventWithParams(
                        "interpret_detail_click",
                        "G-指南解读列表-详情点击",
                        map
                    )
                    val unscrambleTestIntent =
                        Intent(context, GuidelineUnscrambleWordDetailsActivity::class.java)
                    // mainId.toInt throws NumberFormatException for a non-numeric id.
                    unscrambleTestIntent.putExtra("unscrambleId", viewHistory.mainId.toInt())
                    startActivity(unscrambleTestIntent)
                } else if ("drug" == viewHistory.category) {
                    // subId 1 opens the native drug detail; any other value saves a view record
                    // and opens the web notice page instead.
                    if (viewHistory.subId == 1) {
                        startActivity(
                            DrugDetailActivity.newIntent(
                                requireContext(),
                                viewHistory.mainId
                            )
                        )
                    } else {
                        recordDrugView(viewHistory.mainId, viewHistory.title)
                        val id = viewHistory.mainId
                        val token = AppApplication.getUserToken()
                        val version = AppUtils.getVersionName(context)
                        val quickBean = QuickBean(
                            "https://medicine.example/native/notice_index.do" +
                                    "?id=${id}" +
                                    "&token=$token" +
                                    "&app_name=guide_android" +
                                    "&app_version=$version"
                        )
                        startActivity(
                            Intent(requireContext(), QuickWebLoader::class.java)
                                .putExtra("bean", quickBean)
                        )
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchLogViewHistroyLayoutBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Without a token the fetch is skipped and the empty view is shown; isAdded keeps the
        // fetch from running while the fragment is detached.
        if (isAdded && !TextUtils.isEmpty(AppApplication.getUserToken())) {
            fetchHistories()
        } else {
            requireBinding().llSearchLogViewHistroy.visibility = View.GONE
            requireBinding().viewEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Pagers that still call this hint trigger a refetch when the page becomes visible with a
     * token, so together with onResume the list may be requested twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(AppApplication.getUserToken())) {
            fetchHistories()
        }
    }

    /**
     * Requests page 0 with page size 5 for the current user and category. The result passes the
     * scheduler transformer, is unwrapped by resultsTransformer and is bound to this fragment's
     * lifecycle.
     */
    private fun fetchHistories() {
        val observable = mGuidelineRepo
            .getViewHistory(
                AppApplication.getCurrentUserid(), category, "",
                0, 5,
                AppUtils.getVersionName(context)
            )
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())
            .bindLifecycle(this)
        observable.subscribe(object : ApiObserver<List<ViewHistory>>() {
            override fun onSuccess(result: List<ViewHistory>) {
                // An empty result hides the list container but leaves the earlier items in
                // histories, because clearing happens only in the non-empty branch.
                if (result.isNotEmpty()) {
                    requireBinding().llSearchLogViewHistroy.visibility = View.VISIBLE
                    requireBinding().viewEmpty.visibility = View.GONE
                    // 注意：清空的意思，在结果不为空时，清空
                    histories.clear()
                    histories.addAll(result)
                    mHisAdapter.notifyDataSetChanged()
                } else {
                    requireBinding().llSearchLogViewHistroy.visibility = View.GONE
                    requireBinding().viewEmpty.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): SearchLogViewHistroyLayoutBinding {
        return binding!!
    }

    /**
     * 保存wiki词条浏览记录
     */
    private fun recordWikiView(wikiName: String, wikiId: String) {
        // 未登陆不存储指南内容浏览记录
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        // Arguments by position: the current time formatted as yyyy-MM-dd HH:mm:ss, the user id,
        // the wiki name, the guidewiki category, the detail type and the id as a string; the
        // remaining numeric and string fields are zero or empty. AutoDispose disposes the request
        // at ON_DESTROY, and SaveLogObserver drops the response.
        guidelineRepo.addViewHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(),
            wikiName,
            "guidewiki",
            "detail",
            "" + wikiId,
            0,
            0,
            0.0,
            "",
            "",
            "",
            ""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(SaveLogObserver())
    }

    /**
     * 保存药品浏览历史
     */
    private fun recordDrugView(id: String, title: String) {
        // A user id of "0" skips saving, as in recordWikiView.
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        // Same call shape as recordWikiView, but with category drug and 2 in the first numeric
        // slot. Both callbacks discard their input, and passing an error consumer keeps a failed
        // save from reaching RxJava's global error handler.
        mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(),
            title, "drug",
            "detail", id,
            2, 0,
            0.0, "", "", "", ""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                { result -> ignoreResult(result) },
                { e -> ignoreError(e) }
            )
    }

    /**
     * No-op callbacks: saving a drug view changes nothing on screen.
     */
    private fun ignoreResult(result: Result<*>) {
    }

    private fun ignoreError(e: Throwable) {
    }

    companion object Factory {
        /**
         * Stores category and current under the keys that onActivityCreated reads; category
         * defaults to an empty string.
         */
        fun newInstance(
            category: String = "",
            current: Int
        ): SearchLogViewHistroyFragment {
            val instance = SearchLogViewHistroyFragment()
            val bundle = Bundle()
            bundle.putString("category", category)
            bundle.putInt("current", current)
            instance.arguments = bundle
            return instance
        }
    }
}
