/*
 * Shows the home recommended-guideline feed: a paged list of guidelines and daily QA items from
 * the server, with promotion ads and e信使 push ads inserted into it. When it becomes visible, the
 * fragment first paints whatever the local database cache holds and then refreshes from the
 * network. Each successful page is written back to that cache. Both ad kinds live in mrAdList,
 * where promotion ads have an empty emr_title and e信使 ads a non-empty one. mergeAdsIntoData places
 * them into adapterData, the list the adapter shows and the click handlers index by position. When
 * the promotion-ad request ends, it starts the e信使 request unless those ads already arrived, and
 * each request is guarded by a flag so overlapping calls are dropped.
 */
package cn.dorvebex.guideline.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.adapter4.AdDelegate
import app.adapter4.DailyQaDelegate
import app.adapter4.GuidelineDelegate2
import app.adapter4.MultiTypeAdapter
import app.adapter4.SearchDelegate
import app.adapter4.SubscribeNumDelegate
import app.analytics.AnalyticsEvents
import app.binding.GuidelineCaseListBinding
import app.di.AppComponentHolder
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import app.storage.DbManager
import app.util2.AppUtils
import app.util4.LogUtil
import app.util4.autoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.dailyqa.DailyQaActivity
import cn.dorvebex.guideline.dailyqa.DailyQaItem
import cn.dorvebex.guideline.model.DailyQaWrap
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineWrap
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.subscribe.activity.SubscribeV2Activity
import cn.dorvebex.vip.bean.Ad

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONArray
import org.json.JSONObject

@SensorsDataFragmentTitle(title = "首页-指南推荐tab")
class HomeGuidelineRecommendFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; all state is filled in later from preferences, cache and network.
         */
        fun newInstance(): HomeGuidelineRecommendFragment {
            val fragment = HomeGuidelineRecommendFragment()
            return fragment
        }

    }

    /**
     * Overwritten from the user_profession_branchid preference at the start of every getAllData
     * call and sent as branch_id.
     */
    private var branchId = 0 // 所属科室 ID

    /**
     * Branch of the last list request; when the preference differs on a non-refresh load, the
     * stored list cache is dropped and a refresh is forced.
     */
    private var cachedBranchId = 0 // 缓存所属科室 ID

    /**
     * Year and sub_type filters sent with every list request; nothing in this class changes them,
     * so requests send an empty year and "全部".
     */
    private var year: String = ""

    private var subType = "全部"

    /**
     * Server total taken from data.all_count and stored with the list cache.
     */
    private var allCount = 0 // 指南总数

    private var pageIndex = 0 // 页数

    /**
     * Counts raw data_list entries received so far, including guide_qa entries dropped during
     * parsing, so it matches the server offset; e.g. a 20-entry page with 2 guide_qa entries adds
     * 18 rows but advances this by 20.
     */
    private var loadedCount = 0 // 已加载的服务器条目数

    /**
     * Holds guideline, daily QA and ad rows mixed, because mergeAdsIntoData inserts ads into it in
     * place; click handlers read rows from it by adapter position.
     */
    private val adapterData: MutableList<IMultiType> = ArrayList() // 列表 adapter 数据

    /**
     * Pool of both ad kinds, told apart only by emr_title: empty for promotion ads, non-empty for
     * e信使 ads; every replace step removes and re-adds just one kind by that test.
     */
    private var mrAdList: MutableList<IMultiType> = ArrayList() // 广告数据

    /**
     * Created in initView over adapterData, so initView must run before any load callback touches
     * it.
     */
    private lateinit var adapter: MultiTypeAdapter

    private lateinit var subscribeAllGuidelineAdapter: GuidelineDelegate2

    private lateinit var subscribeNumAdapter: SubscribeNumDelegate

    /**
     * Injected in onCreateView; guidelineRepo serves the list and promotion-ad requests, guideRepo
     * the ad-click report.
     */
    lateinit var guidelineRepo : GuidelineRepository

    /**
     * Source of e信使 push ads, fetched by the current user id.
     */
    lateinit var mrRepo : GuideRepository

    lateinit var guideRepo : GuidelineRepository

    /**
     * Local cache store; this class uses the keys home_recommend_guideline for the list, ad_list
     * for promotion ads and mr_ad_list for e信使 ads.
     */
    private val appDao = DbManager.getGuidelineDatabase(AppApplication.instance)

    /**
     * Set in the request's doOnNext and read in onSuccess of the same request, both to advance
     * loadedCount and to cache the raw array.
     */
    private var dataListJson = "" // 原始 data_list JSON 数组字符串，用于缓存时保留 content_type 及动态字段

    /**
     * In-flight guards: a second loadPromotionAds or loadEmrAds call returns at once until the
     * running request completes or fails.
     */
    private var subscribeRequesting = false

    private var emrRequesting = false

    /**
     * Set once a non-empty e信使 list arrives; reset on refresh, resume and visibility so the
     * promotion-ad callback knows whether to start loadEmrAds.
     */
    private var adLoaded = false

    /**
     * Nulled in onDestroyView; callbacks use binding?. so late responses skip the list widget
     * calls, while getBinding throws when no view exists.
     */
    private var binding: GuidelineCaseListBinding? = null

    private val getBinding: GuidelineCaseListBinding
        get() = binding!!

    /**
     * 上报广告点击事件
     */
    @SuppressLint("AutoDispose")
    private fun reportAdClick(ad: Ad) {
        // Fire-and-forget report that is not bound to the fragment lifecycle; a null realUrl or
        // branch is sent as an empty string.
        guideRepo.getStringParams(
            hashMapOf("url_to" to (ad.realUrl ?: ""),
                "place_id" to ad.placeId.toString(),
                "advert_id" to ad.id.toString(),
                "branch" to (ad.branch ?: ""),
                "userid" to ad.userId,
                "user_token" to AppApplication.getUserToken(),
                "app_name" to "guide_android",
                "is_redirect_flg" to "N")
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(AdReportObserver())
    }

    /**
     * 首页指南列表数据加载
     */
    private fun getAllData(isRefresh: Boolean, mStart: Int) {
        // Read on every call, so a branch changed elsewhere is picked up on the next load.
        val mBranchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0)
        branchId = mBranchId

        LogUtil.logInfo(logTag, "--> 推荐 tab 页 getAllData mBranchId = ${mBranchId}")
        // Only non-refresh loads check for a branch change; the nested call passes isRefresh =
        // true, so it skips this check and cannot recurse again.
        if (mBranchId != cachedBranchId && !isRefresh) {
            clearRecommendCache()
            LogUtil.logInfo(logTag, "--> HomeGuidelineRecommendFragment branch_id 发生变化，清除缓存数据：old=${cachedBranchId}, new=${mBranchId}")
            cachedBranchId = mBranchId

            getAllData(true, 0)
            return
        }
        cachedBranchId = mBranchId

        val valueMap: MutableMap<String, Any> = mutableMapOf()
        valueMap["token"] = AppApplication.getUserToken()
        // A refresh always starts from offset 0, and load-more passes loadedCount.
        if (isRefresh) valueMap["start"] = 0
        else valueMap["start"] = mStart
        // Fixed query: newest first by publish_date, 20 entries per page, plus the branch, year
        // and sub_type filters.
        valueMap["sort"] = "publish_date"
        valueMap["limit"] = 20
        valueMap["data_mode"] = 1
        valueMap["is_important"] = 1
        valueMap["pay_flg"] = "Y"
        valueMap["branch_id"] = branchId
        valueMap["year"] = year
        valueMap["sub_type"] = subType
        //指南统一标签
        valueMap["resource"] = "app"
        valueMap["app_name"] = "guide_android"
        valueMap["app_version"] = AppUtils.getVersionName(context)
        guidelineRepo.postParamsF(valueMap)
            .doOnNext {
                val jSONObject = JSONObject(it)
                // all_count sits under data while data_list is at the top level of the response
                // body.
                jSONObject.optJSONObject("data")?.let { data -> allCount = data.optInt("all_count") }
                dataListJson = jSONObject.optJSONArray("data_list")?.toString() ?: ""
            } // 保存原始 data_list JSON（服务器完整返回）
//            转化服务器返回为适配器数据
            .concatMap { response ->
                Observable.create<List<IMultiType>> { emitter ->
                    emitter.onNext(parseGuidelines(response))
                    // Parsing runs inside Observable.create, so the ApiException that
                    // parseGuidelines throws for an err_msg reaches onError rather than the
                    // caller.
                    emitter.onComplete()
                }
            }
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<List<IMultiType>>() {
                // A refresh replaces the rows and resets the offset, while load-more appends; ads
                // are merged again after every page.
                override fun onSuccess(value: List<IMultiType>) {

                    if (isRefresh) {
                        adapterData.clear()
                        loadedCount = 0
                    }
                    adapterData.addAll(value)
                    // The offset advances by raw entry count, not by parsed rows.
                    loadedCount += if (dataListJson.isEmpty()) 0 else JSONArray(dataListJson).length()

                    // mergeAdsIntoData mutates adapterData and returns it, so mergedList is the
                    // same list object as adapterData.
                    val mergedList = mergeAdsIntoData(adapterData, allCount)
                    adapter.setItems(mergedList)
                    adapter.notifyDataSetChanged()
                    if (isRefresh) {
                        binding?.algDataList?.refreshComplete()
                    } else {
                        binding?.algDataList?.loadMoreComplete()
                    }
                    LogUtil.logInfo("首页缓存", "--> HomeGuidelineRecommendFragment getAllData -2- onSuccess loadMoreComplete")

//                    cache data
                    cacheAllGuidelinesData(value, dataListJson)
                }

                override fun onComplete() {
                    super.onComplete()
                    binding?.algDataList?.loadMoreComplete()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Both pull states are ended, since the failed call may have been either kind.
                    binding?.algDataList?.refreshComplete()
                    binding?.algDataList?.loadMoreComplete()
                }

            })
    }

    /**
     * 解析服务器返回的 JSON 字符串中的 data_list 为列表数据
     * @return 解析后的列表数据
     */
    private fun parseGuidelines(dataListJson: String): List<IMultiType> {
        val list = mutableListOf<IMultiType>()
        try {
            // The parameter is the whole response body. A non-empty err_msg throws
            // ApiException(-1, err_msg), and a body without a data_list array yields an empty
            // list.
            val dataListArray = JSONObject(dataListJson)
                .takeIf {
                    TextUtils.isEmpty(it.optString("err_msg")) || throw ApiException(-1, it.optString("err_msg"))
                }
                ?.optJSONArray("data_list")
                ?: return list
            val gson = Gson()
            for (i in 0 until dataListArray.length()) {
                val item = dataListArray.getJSONObject(i)
                val contentType = item.optString("content_type")
                // Dispatch on content_type: guide_daily_qa becomes a DailyQaWrap, guide_qa entries
                // are dropped, and anything else, including a missing type, is built as a
                // Guideline.
                when (contentType) {
                    "guide_daily_qa" -> {
                        list.add(DailyQaWrap(gson.fromJson(item.toString(), DailyQaItem::class.java)!!))
                    }
                    "guide_qa" -> {
                        // 跳过 guide_qa 数据
                    }
                    else -> list.add(
                        GuidelineWrap(
                            Guideline(item, 0)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> getGuidelines parse error: $e")
            // Parse errors are logged and rethrown, so the request fails instead of showing a
            // partial page.
            throw e
        }
        return list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Fills the lateinit repositories before the view is inflated.
        AppComponentHolder.obtain().getAppComponent()
            .inject(this)

        binding = GuidelineCaseListBinding.inflate(inflater, container, false)
        return getBinding.root

    }

    /**
     * 从网络加载 e信使推送的广告数据
     */
    private fun loadEmrAds() {
        if (emrRequesting) {
            return
        }
        emrRequesting = true
        // Uses the current user id as the request token.
        val token = AppApplication.getCurrentUserid()
        mrRepo.fetchNewsStatistics(token)
            .compose(ResultTransformers.schedulerTransformer())
            .map(Ad.emrAdList())
            .autoDispose(this)
            .subscribe(object : ApiObserver<List<Ad>>() {
                override fun onSuccess(value: List<Ad>) {
                    val adList = value.filter { !TextUtils.isEmpty(it.emr_title) }
                    // Only ads with a non-empty emr_title count; an empty result leaves adLoaded
                    // false and keeps any e信使 ads already in the pool.
                    if (adList.isEmpty()) return
                    adLoaded = true
                    // Replaces only e信使 entries, leaving promotion ads in the pool untouched.
                    mrAdList.removeAll { it is Ad && !TextUtils.isEmpty((it as Ad).emr_title) }
                    mrAdList.addAll(adList)
                    cacheMrAdData(adList)
                    // When rows are already shown the new ad is merged in now; otherwise it waits
                    // for the merge after the next page load.
                    if (adapterData.isNotEmpty()) {
                        mergeAdsIntoData(adapterData, allCount)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    emrRequesting = false
                }

                override fun onError(e: Throwable) {
                    // The flag is reset, then a failed e信使 request triggers a list refresh from
                    // offset 0.
                    emrRequesting = false
                    getAllData(true, 0)
                }

            })
    }

    /**
     * 清除 e信使推送缓存
     */
    private fun clearMrAdCache() {
        try {
            // Used when no user token exists: drops the stored e信使 ads and removes them from both
            // the ad pool and the visible rows.
            appDao.deleteCache("mr_ad_list")
            mrAdList.removeAll { it is Ad && !TextUtils.isEmpty((it as Ad).emr_title) }
            if (adapterData.isNotEmpty()) {
                adapterData.removeAll { it is Ad && !TextUtils.isEmpty((it as Ad).emr_title) }
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> clearMrAdCache Failed, e = $e")

        }
    }

    /**
     * 清除推荐tab 缓存数据
     */
    private fun clearRecommendCache() {
        try {
            // Deletes only the list cache; both ad caches are kept.
            appDao.deleteCache("home_recommend_guideline")
            LogUtil.logInfo(logTag, "--> HomeGuidelineRecommendFragment clearRecommendCache Succeed to clear cache data")

        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> HomeGuidelineRecommendFragment clearRecommendCache Failed to clear cache data, e = $e")
        }
    }

    /**
     * zip waits for both sources, so mrAdList is filled from the ad caches before the cached rows
     * are rebuilt and merged with it.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun showAllCachedData() {

        // 在主线程读取广告缓存，在 io 线程读取列表缓存，合并结果后在主线程展示
        Observable.zip(
            Observable.fromCallable {
                try {
                    // This source's own subscribeOn overrides the outer io scheduler, so the ad
                    // caches are read on the main thread; a failure is logged and the list still
                    // shows.
                    showCachedPromotionAdData()
                    showCachedMrAdData()
                } catch (e: Exception) {
                    LogUtil.logDebug("首页缓存", "--> HomeGuidelineRecommendFragment showAllCachedData 广告数据加载异常: $e")
                }
            }.subscribeOn(AndroidSchedulers.mainThread()),
            Observable.fromCallable {
                // Runs on the outer io scheduler; a missing row or a database error yields an
                // empty string.
                var cachedData = ""
                try {
                    val cache = appDao.getCache("home_recommend_guideline")
                    if (cache != null) {
                        cachedData = cache
                    }
                } catch (e: Exception) {
                    LogUtil.logDebug("首页缓存", "--> HomeGuidelineRecommendFragment showAllCachedData 数据库查询异常: $e")
                }
                cachedData
            }
                .onErrorReturn {
                    LogUtil.logDebug("首页缓存", "--> HomeGuidelineRecommendFragment showAllCachedData 数据Callable异常")
                    ""
                },
            { _: Unit, cachedData: String -> cachedData }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    try {
                        // An empty cache is passed as null, and that path still ends in
                        // loadPromotionAds.
                        showCachedAllGuidelinesData(if (it.isEmpty()) null else it)
                    } catch (e: Exception) {
                        LogUtil.logDebug("首页缓存", "--> HomeGuidelineRecommendFragment showAllCachedData 处理缓存数据出错: $e")
                    }
                },
                {
                    LogUtil.logDebug("首页缓存", "--> HomeGuidelineRecommendFragment showAllCachedData 显示缓存数据出错: $it")
                }
            )

    }

    /**
     * 首页缓存数据加载：推荐列表数据，随后从网络加载推广广告
     */
    private fun showCachedAllGuidelinesData(cachedData: String?) {
        try {
            // The cache holds allCount, the raw data_list string and a guidelines fallback array;
            // data_list is used when present because it keeps content_type and the daily QA items.
            if (!cachedData.isNullOrEmpty()) {
                try {
                    val gson = Gson()

                    val jsonObject = JSONObject(cachedData)
                    val allCount = jsonObject.optInt("allCount", 0)

                    val dataListString = jsonObject.optString("data_list", "")

                    val optString = jsonObject.optString("guidelines", "")
                    val guidelines: MutableList<IMultiType> = mutableListOf();
                    if (dataListString.isNotEmpty()) {
                        // 解析 data_list JSON 数组为 guidelines (保留动态字段如 content_type)
                        val itemsArray = JSONArray(dataListString)
                        // Same content_type dispatch as parseGuidelines, so cached and fresh pages
                        // yield the same row kinds.
                        for (i in 0 until itemsArray.length()) {
                            val itemJson = itemsArray.getJSONObject(i)
                            val contentType = itemJson.optString("content_type")
                            when (contentType) {
                                "guide_daily_qa" -> {
                                    val qaItem = gson.fromJson(
                                        itemJson.toString(),
                                        DailyQaItem::class.java
                                    )
                                    guidelines.add(DailyQaWrap(qaItem!!))
                                }
                                "guide_qa" -> {
                                    // 跳过 guide_qa 数据
                                }
                                else -> {
                                    guidelines.add(
                                        GuidelineWrap(
                                            Guideline(
                                                itemJson,
                                                0
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    } else if (optString.isNotEmpty()) {
                        // guidelines: 解析内容，其内容只包括 Guideline 类的 field

                        //第一个参数为要解析的JSON文本 第二个为要封装成什么类型或什么集合的类型
                        val type = GuidelineListTypeToken().type
                        //调用方法进行解析
                        var guideLineList :List<Guideline>? = null
                        try {
                            // The fallback holds bare Guideline objects, so each restored row
                            // becomes a GuidelineWrap; a Gson failure leaves the list empty.
                            guideLineList = gson.fromJson<List<Guideline>>(optString, type)
                        } catch (e: Exception) {
                            LogUtil.logDebug(logTag, "--> showCachedAllGuidelinesData Gson解析异常: $e")
                        }
                        guideLineList?.let {
                            guidelines.addAll(
                                it.map {
                                    GuidelineWrap(it)
                                }
                            )

                        }
                    }

                    // An empty or unreadable cache leaves the current rows as they are.
                    if (guidelines.isNotEmpty()) {
                        adapterData.clear()
                        adapterData.addAll(guidelines)
                        this.allCount = allCount
                        // The offset mirrors the network path: the raw entry count from data_list,
                        // else the number of restored rows.
                        this.loadedCount = if (dataListString.isNotEmpty()) JSONArray(dataListString).length() else guidelines.size

                        // 与最新广告数据合并，过滤已展示广告，展示未展示广告（广告数据由 showCachedMrAdData 提前加载，此处直接使用）
                        val mergedList = mergeAdsIntoData(adapterData, allCount)
                        adapter.setItems(mergedList)
                        adapter.notifyDataSetChanged()
                        // Hides the empty placeholder once cached rows are shown.
                        getBinding.llEmpty.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    LogUtil.logDebug(logTag, "--> showCachedAllGuidelinesData Failed to parse cached all data，e = $e")
                }
            }
        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> showCachedAllGuidelinesData Failed to show cached all data，e = $e")
        }
        // Runs whether or not the cache held anything, so a promotion-ad fetch always follows the
        // cache display.
        loadPromotionAds()
    }

    /**
     * 首页缓存数据加载：e信使推送广告数据
     */
    private fun showCachedMrAdData() {
        try {
            // Reads the JSON written by cacheMrAdData through the same Ad.emrAdList() mapper the
            // network path uses; a parse failure or an empty result leaves the pool unchanged.
            val cachedData: String? = appDao.getCache("mr_ad_list")
            if (cachedData.isNullOrEmpty()) return
            val emrAds = try {
                Ad.emrAdList().apply(cachedData)
            } catch (e: Exception) {
                LogUtil.logDebug(logTag, "--> showCachedMrAdData 解析异常: $e")
                null
            }
            if (!emrAds.isNullOrEmpty()) {
                mrAdList.removeAll { it is Ad && !TextUtils.isEmpty((it as Ad).emr_title) }
                mrAdList.addAll(emrAds)
            }
        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> showCachedMrAdData Failed, e = $e")
        }
    }


    private fun initView() {
        binding!!.branchTitle.visibility = View.GONE

        // The adapter is built over adapterData itself, then the subscription-count, guideline,
        // daily QA and ad delegates are registered with their keys.
        adapter = MultiTypeAdapter(adapterData)

        subscribeNumAdapter = SubscribeNumDelegate()
        subscribeAllGuidelineAdapter = GuidelineDelegate2(appDao) // GuidelineDelegate2 需要非空对象做参数

        adapter.registerDelegate(subscribeNumAdapter, 11)
        adapter.registerDelegate(subscribeAllGuidelineAdapter, 1)
        adapter.registerDelegate(DailyQaDelegate(), 14)
        adapter.registerDelegate(AdDelegate(), 8)

        binding!!.algDataList.adapter = adapter
        binding!!.algDataList.setItemDecoration(null)
        binding!!.algDataList.setPullRefreshEnabled(true)
        binding!!.algDataList.setLoadingMoreEnabled(true)
        binding!!.algDataList.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Pull-to-refresh reloads from offset 0 and clears adLoaded; e信使 ads are requested
            // only when a user token exists.
            override fun onRefresh() {
                pageIndex = 0
                adLoaded = false
                getAllData(true, 0)
                if (!TextUtils.isEmpty(AppApplication.getUserToken())) loadEmrAds()
            }

            override fun onLoadMore() {
                pageIndex++
                getAllData(false, loadedCount)
            }


        })



        subscribeNumAdapter.setOnNumSelectedListener(object : SubscribeNumDelegate.OnNumSelectedListener {
            override fun onItemClick(id: Int) {
                // id -2 tracks the event and opens subscription management; id -1 only runs
                // ensureUserInfo.
                when(id){
                    -2 -> {
//                        打开订阅频道管理页
                        val properties = hashMapOf<String, Any>()
                        properties["detail_from"] = "home"
                        AnalyticsEvents.trackEventWithParams(
                            "guide_subsmanage_open",
                            "G-订阅频道管理页-打开",
                            properties
                        )
                        startActivity(Intent(context, SubscribeV2Activity::class.java))
                    }
                    -1 -> {
                        ensureUserInfo()
                    }
                }
            }

        })
        subscribeAllGuidelineAdapter.setOnItemClickListener(object : GuidelineDelegate2.OnItemClickListener {
            override fun onItemClick(position: Int) {

                // Assumes the row at this position is a GuidelineWrap; any other row type makes
                // the cast throw.
                val item = adapterData[position]
                val guidelineWrap = item as GuidelineWrap
                LogUtil.logInfo(logTag, "--> homeSubscribeAllGuidelineAdapter onItemClick guidelineWrap = ${guidelineWrap.guideline.type}")
                // guide_qa guidelines open detail_url in the in-app web loader; others record the
                // recommendation and open the detail screen with source home_recommend and the row
                // position.
                if (guidelineWrap.guideline.content_type == "guide_qa") {
                    val detailUrl: String? = guidelineWrap.guideline.detail_url
                    LogUtil.logInfo(logTag, "--> homeSubscribeAllGuidelineAdapter onItemClick detailUrl = $detailUrl")
                    val bean = QuickBean(detailUrl)
                    startActivity(
                        Intent(requireContext(), QuickWebLoader::class.java)
                        .putExtra("bean", bean)
                    )
                } else {
                    subscribeAllGuidelineAdapter.addRecommendation(guidelineWrap.guideline)
                    GuidelineDetailActivity.launchDetailWithLocation(requireContext(), -1, "home_recommend", position, guidelineWrap.guideline.guideline_id, guidelineWrap.guideline.guideline_sub_id, guidelineWrap.guideline.sub_type)
                }

            }
        })
        adapter.setItemClickListener(object : SearchDelegate {
            override fun onItemClick(position: Int) {
                // Every row handled here requires ensureUserInfo() to return true first.
                if (!ensureUserInfo()) {
                    return
                }
                val item = adapterData[position]
                if (item is DailyQaWrap) {
                    DailyQaActivity.start(requireContext(), item.item.id, item.item.chooseOption)
                } else if (item is Ad) {
                    // The ad kind is chosen by emr_title: empty means a promotion ad handled by
                    // onAdClicked, and non-empty an e信使 push opened in the web loader.
                    if (TextUtils.isEmpty(item.emr_title)) {
                        //                广告点击事件
                        onAdClicked(item)
                    } else {
//                埋点
                        AnalyticsEvents.trackEvent(
                            AnalyticsEvents.homeMrAdClick,
                            "G-首页-信息流中e信使推送点击"
                        )

                        val url: String
                        // Appends app name, source and user token with & when emr_url already has
                        // a query, else with ?; e.g. /p?a=1 becomes /p?a=1&app_name=..., and /p
                        // becomes /p?app_name=....
                        if (item.emr_url.contains("?")) {
                            url = item.emr_url + "&app_name=guide_android&source=app&token=" + AppApplication.getUserToken()
                        } else {
                            url = item.emr_url + "?app_name=guide_android&source=app&token=" + AppApplication.getUserToken()
                        }
                        startActivity(
                            Intent(requireContext(), QuickWebLoader::class.java)
                            .putExtra("bean", QuickBean(url))
                        )
                    }
                }
            }
        })

    }

    /**
     * 将广告数据插入到列表数据中
     */
    private fun mergeAdsIntoData(mData: MutableList<IMultiType>, mAllCount: Int): MutableList<IMultiType> {

        // Each call inserts at most one e信使 ad and at most one not-yet-shown promotion ad into
        // mData. With 5 rows and a pool of [promo A unshown, e信使 X], X goes to index 1, index
        // becomes 2, and A goes to index 2 and is marked shown, giving row0, X, A, row1..row4. On
        // the next call X already sits at index 1, so that block is skipped and the next unshown
        // promotion ad goes to index 1.
        if (mrAdList.isNotEmpty()) { //广告列表不为空
            var index = 1 //推广广告插入位置
            // When no e信使 ad sits at index 1, all e信使 ads are stripped and the first one in the
            // pool goes to index 1, provided the list has at least two rows.
            if (!(mData.size > 1 && mData[1] is Ad && !TextUtils.isEmpty((mData[1] as Ad).emr_title))) { //判断是否为e信使广告
                mData.removeAll { it is Ad && !TextUtils.isEmpty((it as Ad).emr_title) } //清除列表中e信使广告

                for (adTemp in mrAdList) { //循环
                    val ad = adTemp as Ad
                    if (!TextUtils.isEmpty(ad.emr_title) && mData.size > 1) { //添加e信使广告
                        mData.add(1, ad)
                        index = 2 //添加了e信使广告
                        break
                    }
                }
            }

            //将未展示的推广广告加入到列表中
            if (mData.size > index) {
                // Needs more rows than the insert position; isShow is set on the pooled Ad object,
                // so each promotion ad is placed once until the pool is reloaded.
                for (guideIMultiImpl in mrAdList) {
                    val ad = guideIMultiImpl as Ad
                    if (!ad.isShow && TextUtils.isEmpty(ad.emr_title)) {
                        mData.add(index, ad)
                        ad.isShow = true
                        break
                    }
                }
            }
        }

        return mData
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On becoming visible, the cache is shown and then a refresh runs; logged-in users also
        // get e信使 ads, while logged-out users have them cleared and branchId reset first.
        if (isVisibleToUser && isAdded) {
            showAllCachedData()
            pageIndex = 0
            adLoaded = false
            if (!TextUtils.isEmpty(AppApplication.getUserToken())) {
                getAllData(true, 0)
                loadEmrAds()
            } else {
                clearMrAdCache()
                branchId = 0
                getAllData(true, 0)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view.
        binding = null
    }

    /**
     * Same refresh as on becoming visible, without the cache display; resetting adLoaded lets the
     * next promotion-ad completion request e信使 ads again.
     */
    override fun onResume() {
        super.onResume()
        adLoaded = false
        if (!TextUtils.isEmpty(AppApplication.getUserToken())) {
            getAllData(true, 0)
            loadEmrAds()
        } else {
            clearMrAdCache()
            branchId = 0
            getAllData(true, 0)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before the cache display, which writes through the adapter.
        initView()

        if (userVisibleHint) {
            showAllCachedData()
            pageIndex = 0
            // The cache display also ends in loadPromotionAds; whichever call comes while the
            // other is still running is dropped by subscribeRequesting.
            loadPromotionAds()
        }
    }

    /**
     * 从网络加载首页推广广告数据
     */
    private fun loadPromotionAds() {
        if (subscribeRequesting) {
            return
        }
        // Requests up to 5 ads for place guide_app_index with branch 0.
        subscribeRequesting = true
        val params : MutableMap<String, String> = HashMap(8)
        params.put("place","guide_app_index")
        params.put("branch","0")
        params.put("start", "0")
        params.put("number", "5")
        params.put("add_log_flg", "Y")
        params.put("is_need_mini", "Y")
        params.put("userid", AppApplication.getCurrentUserid())
        params.put("app_name","guide_android")
        params.put("app_version",AppUtils.getVersionName(AppApplication.instance))

        guidelineRepo.postStringMap(params)
            .compose(ResultTransformers.schedulerTransformer())
            .map(Ad.adList())
            .autoDispose(this)
            .subscribe(object : ApiObserver<List<Ad>>() {
                override fun onSuccess(value: List<Ad>) {
                    // New promotion ads replace the old ones at the front of the pool; they reach
                    // the visible rows only on the next merge.
                    mrAdList.removeAll { it is Ad && TextUtils.isEmpty((it as Ad).emr_title) }
                    mrAdList.addAll(0, value)
                    cachePromotionAdData(value)
                }

                override fun onComplete() {
                    super.onComplete()
                    subscribeRequesting = false
                    // Starts the e信使 request unless those ads already arrived; the same is done on
                    // failure.
                    if (!adLoaded) {
                        loadEmrAds()
                    }
                }

                override fun onError(e: Throwable) {
                    subscribeRequesting = false
                    if (!adLoaded) {
                        loadEmrAds()
                    }
                }

            })

    }

    /**
     * 广告点击处理
     *
     * 处理流程:
     * 1. 上报广告点击事件
     * 2. 若 bizType 为 activity_normal, 按照 openType 分类处理
     * 3. 若 bizType 为 其它, 调用 ad.getOpenIntent(context) 获取对象的 Intent 对象, 然后调用 startActivity
     */
    private fun onAdClicked(ad: Ad) {
        // The click is reported before any navigation.
        reportAdClick(ad)
        when (ad.bizType) {
            "activity_normal" -> {
                // An activity_normal ad with an empty or unlisted openType is reported but opens
                // nothing.
                when {
                    (!TextUtils.isEmpty(ad.openType) && ad.openType == "browser")
                    -> {
                        //                    1 浏览器打开 openType = "browser" 即用外部浏览器打开
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(ad.realUrl)
                        startActivity(intent)
                    }
                    !TextUtils.isEmpty(ad.openType) && ad.openType == "webview" -> {
//                    2 内置webview打开 openType = "webview"
                        startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", QuickBean(ad.realUrl)))
                    }
                    !TextUtils.isEmpty(ad.openType) && ad.openType == "miniprogram" -> {
//                    3 小程序打开 openType = "miniprogram"
                        val req = WXLaunchMiniProgram.Req()
                        // The mini program launch takes its page path from realUrl and its target
                        // from miniprogramId.
                        req.path = ad.realUrl
                        req.userName = ad.miniprogramId //拉起的小程序的username
                        req.miniprogramType = 0
                        val msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                        msgApi.sendReq(req)
                    }
                }
            }
            else -> {
                //广告点击事件
                val intent = ad.getOpenIntent(this.context)
                // A null intent from getOpenIntent means nothing is opened.
                if (intent != null) startActivity(intent)
            }
        }
    }

    /**
     * 将广告数据 List<Ad> 序列化为 JSON 字符串并写入数据库 key "mr_ad_list"
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun cacheMrAdData(ads: List<Ad>) {
        try {
            // Serialization and the write run on an io thread, and errors inside reach the error
            // consumer; the outer catch only covers building the chain, and the same holds for the
            // two cache writers below.
            Observable.fromCallable {
                val json = Gson().toJson(ads)
                appDao.saveCache("mr_ad_list", json)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    {
                        LogUtil.logDebug(logTag, "--> cacheMrAdData Failed, e = $it")
                    }
                )
        } catch (e: Exception) {
            LogUtil.logDebug(logTag, "--> cacheMrAdData Failed, e = $e")
        }
    }

    /**
     * 将推广广告数据序列化为 JSON 字符串并写入数据库 key "ad_list"
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun cachePromotionAdData(ads: List<Ad>) {
        try {
            Observable.fromCallable {
                // Fields are copied one by one, including isShow, so the shown flag that
                // mergeAdsIntoData sets is part of the stored record.
                val jsonArray = JSONArray()
                for (ad in ads) {
                    val jsonObject = JSONObject()
                    jsonObject.put("id", ad.id)
                    jsonObject.put("placeId", ad.placeId)
                    jsonObject.put("branch", ad.branch)
                    jsonObject.put("title", ad.title)
                    jsonObject.put("description", ad.description)
                    jsonObject.put("adImg", ad.adImg)
                    jsonObject.put("adBanner", ad.adBanner)
                    jsonObject.put("url", ad.url)
                    jsonObject.put("realUrl", ad.realUrl)
                    jsonObject.put("openType", ad.openType)
                    jsonObject.put("bizType", ad.bizType)
                    jsonObject.put("bizId", ad.bizId)
                    jsonObject.put("viewType", ad.viewType)
                    jsonObject.put("payMailiNumber", ad.payMailiNumber)
                    jsonObject.put("loginFlg", ad.loginFlg)
                    jsonObject.put("miniprogramId", ad.miniprogramId)
                    jsonObject.put("emr_title", ad.emr_title)
                    jsonObject.put("emr_url", ad.emr_url)
                    jsonObject.put("credit_type", ad.credit_type)
                    jsonObject.put("credits", ad.credits)
                    jsonObject.put("userId", ad.userId)
                    jsonObject.put("isShow", ad.isShow)
                    jsonArray.put(jsonObject)
                }
                appDao.saveCache("ad_list", jsonArray.toString())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    {
                        LogUtil.logDebug(logTag, "--> HomeGuidelineRecommendFragment cachePromotionAdData Failed to cache ad data，e = $it")
                    }
                )
        } catch (ignore: Exception) {
            LogUtil.logDebug(
                logTag, "--> HomeGuidelineRecommendFragment cachePromotionAdData Failed to cache ad data，e = $ignore"
            )

        }
    }

    /**
     * 首页缓存数据加载：推广广告数据
     */
    private fun showCachedPromotionAdData() {
        try {
            val cachedData: String? = appDao.getCache("ad_list")
            if (cachedData.isNullOrEmpty()) return
            // Replaces only promotion entries in the pool; a parse failure leaves the pool as it
            // is.
            var result = try {
                Ad.adList().apply(cachedData)
            } catch (e: Exception) {
                LogUtil.logDebug(logTag, "--> HomeGuidelineRecommendFragment showCachedPromotionAdData Ad.adList()解析异常: $e")
                null
            }
            if (result != null) {
                mrAdList.removeAll { it is Ad && TextUtils.isEmpty((it as Ad).emr_title) }
                mrAdList.addAll(result)
            }
        } catch (ignore: Exception) {
            LogUtil.logDebug(logTag, "--> showCachedPromotionAdData Failed to show cached ad data, e = $ignore")
        }
    }

    /**
     * 将列表数据序列化为 JSON 字符串并写入数据库 key "home_recommend_guideline"，缓存db数据
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun cacheAllGuidelinesData(guidelines: List<IMultiType>, rawDataListJson: String) {
        try {
            Observable.fromCallable {
                 val jsonObject = JSONObject()
                 // allCount is read from the field when the callable runs on the io thread, not
                 // when caching was requested.
                 jsonObject.put("allCount", this@HomeGuidelineRecommendFragment.allCount)
                 jsonObject.put("timestamp", System.currentTimeMillis())
                 // The raw array is stored so the reader can redo the content_type dispatch;
                 // guidelines below is only the fallback.
                 jsonObject.put("data_list", rawDataListJson) // 保留原始 data_list JSON 数组字符串
                 // Lets NaN and infinite numbers be written instead of making Gson throw.
                 val gsonExpose = GsonBuilder()
                     .serializeSpecialFloatingPointValues()
                     .create()
                 // Only GuidelineWrap rows go into the fallback, so daily QA rows survive only
                 // through data_list.
                 val filterGuidelines: MutableList<GuidelineWrap> = mutableListOf()
                 for (guideline in guidelines) {
                     if (guideline is GuidelineWrap) {
                         filterGuidelines.add(guideline)
                     }
                 }
                 jsonObject.put("guidelines", gsonExpose.toJson(filterGuidelines.map { guidelineEnd -> guidelineEnd.guideline}))
                 appDao.saveCache("home_recommend_guideline", jsonObject.toString())
                 LogUtil.logInfo(
                     "首页缓存", "--> HomeGuidelineRecommendFragment cacheAllGuidelinesData Succeed to cache all guidelines data "
                 )
             }
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(
                 {
                 },
                 {
                     LogUtil.logDebug(logTag, "--> cacheAllGuidelinesData Failed to cache all guidelines data，e = $it")
                 }
             )
         } catch (ignore: Exception) {
             LogUtil.logDebug(logTag, "--> cacheAllGuidelinesData Failed to cache all guidelines data，e = $ignore")
         }
    }
}
