/*
 * Drives guideline search for a DirectResultView: it builds the sort, year and category filter
 * lists, turns a chosen category label into request parameters, posts paged search queries through
 * GuidelineRepository and pushes the results back to the view. Search results and a placement ad
 * list are fetched independently and may arrive in either order, so both callbacks merge the
 * cached guidelines with the cached ads before calling showMoreResults. The cache holds every page
 * received since the last page-1 search, and noMoreData blocks further page requests until page 1
 * is asked for again. Both network calls cast the view to LifecycleOwner, so the view must
 * implement it.
 */
package cn.dorvebex.guideline.search

import app.adapter4.SearchResultAdapter
import androidx.lifecycle.LifecycleOwner
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.vip.bean.Ad
import app.network.gson.ApiObserver
import repository.GuidelineRepository
import app.util4.bindLifecycle
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo
import inject.DirectResultView
import java.util.Date

class SearchPresenterImpl(private val view: DirectResultView, private val repository: GuidelineRepository) :
    GuidelineApi {

    private var keyword = ""
    /**
     * Set when a page returns fewer than 20 items; while it is true, any page other than 1 is
     * answered locally without a request.
     */
    private var noMoreData = false
    /**
     * Takes the key of the category chosen in request (1 to 5), or 0 when no category applies;
     * read back through getPlatform.
     */
    private var filterType = 0

    /**
     * Every guideline received since the last page-1 search, kept without ads so that loadAds can
     * merge them again.
     */
    private val guidelines = ArrayList<SearchResultAdapter.TypedItem>()
    /**
     * Ads from the last successful placement call; empty until that call succeeds.
     */
    private val ads = ArrayList<Ad>()
    private var hasAds = false

    /**
     * Each list is built once on first access, so the year list stays fixed at the year current
     * when it is first read.
     */
    private val sortOptions: List<FilterOption> by lazy { createSortOptions() }
    private val categoryOptions: List<FilterOption> by lazy { createCategoryOptions() }
    private val yearOptions: List<FilterOption> by lazy { createYearOptions() }

    init {
        // Starts the ad request during construction, so the view must already be a LifecycleOwner
        // when the presenter is created.
        loadAds()
    }

    private fun loadAds() {
        val observable = repository.getPlaceInfo(
            "guide_app_searchlist", "N",
            AppApplication.getUserId(),
            "guide_android",
            AppUtils.getVersionName(AppApplication.instance), "Y"
        )
            .compose(ResultTransformers.schedulerTransformer())
            .map(Ad.adList())
        // If ads arrive before any search result, guidelines is still empty and the view receives
        // an empty list.
        observable.bindLifecycle(view as LifecycleOwner).subscribe(object : ApiObserver<List<Ad>>() {
            override fun onSuccess(ads: List<Ad>) {
                this@SearchPresenterImpl.ads.clear()
                this@SearchPresenterImpl.ads.addAll(ads)
                val displayList: MutableList<SearchResultAdapter.TypedItem> = ArrayList()
                if (this@SearchPresenterImpl.ads.isNotEmpty()) {
                    hasAds = true
                    var j = 0
                    var i = 0
                    // Each ad goes right after the guideline at 0-based index 1, 5 or 10, so at
                    // most three ads are shown; with 12 guidelines and 2 ads the order is g0, g1,
                    // ad0, g2 to g5, ad1, g6 to g11.
                    for (item in guidelines) {
                        if (i == 1 || i == 5 || i == 10) {
                            displayList.add(item)
                            if (j < this@SearchPresenterImpl.ads.size) {
                                displayList.add(this@SearchPresenterImpl.ads[j])
                                j++
                            }
                        } else {
                            displayList.add(item)
                        }
                        i++
                    }
                } else {
                    displayList.addAll(guidelines)
                }
                view.showMoreResults(displayList)
            }

            // A failed ad request changes nothing here, so the results stay as they were last
            // shown.
            override fun onError(e: Throwable) {}
        })
    }

    private fun createSortOptions(): List<FilterOption> {
        val sortOptionList: MutableList<FilterOption> = ArrayList()
        sortOptionList.add(FilterOption(null, "综合排序"))
        sortOptionList.add(FilterOption(1, "最新发布"))
        sortOptionList.add(FilterOption(2, "最多下载"))
        return sortOptionList
    }

    private fun createCategoryOptions(): List<FilterOption> {
        val categoryOptionList: MutableList<FilterOption> = ArrayList()
        categoryOptionList.add(FilterOption(null, "全部类别"))
        categoryOptionList.add(FilterOption(1, "指南"))
        categoryOptionList.add(FilterOption(2, "共识"))
        categoryOptionList.add(FilterOption(3, "解读"))
        categoryOptionList.add(FilterOption(4, "翻译"))
        categoryOptionList.add(FilterOption(5, "VIP指南"))
        return categoryOptionList
    }

    private fun createYearOptions(): List<FilterOption> {
        val yearOptionsList: MutableList<FilterOption> = ArrayList()
        val currentYear: Int = DateUtils.getCurrentYear(Date())
        // Index 0 is the unfiltered entry with a null key; indexes 1 to 17 give 17 years counting
        // back, so a current year Y yields Y down to Y-16.
        for (i in 0..17) {
            if (i == 0) {
                yearOptionsList.add(FilterOption(null, "全部年份"))
            } else {
                val year = currentYear - (i - 1)
                yearOptionsList.add(FilterOption(year, year.toString()))
            }
        }
        return yearOptionsList
    }

    /**
     * Flag 0 gives the sort options, 1 the years, and 2 or any other value the categories.
     */
    override fun getSearchItems(flag: Int): List<FilterOption> {
        when (flag) {
            0 -> return sortOptions
            1 -> return yearOptions
            2 -> return categoryOptions
            else -> return categoryOptions
        }
    }

    override fun request(name: String?, param: MutableMap<String, Any?>): MutableMap<String, Any?> {
        // All three category keys are removed first, so only the newly chosen category is sent,
        // and the all-categories label or null clears the filter.
        param.remove("guide_sub_type")
        param.remove("guide_pay_money")
        param.remove("guide_category")
        // The labels match those of createCategoryOptions and filterType takes that option's key,
        // but the request value differs per label: guide_sub_type 1, 2 or 3 for 指南, 解读 and 翻译,
        // guide_category 2 for 共识, and guide_pay_money 1 for VIP指南.
        when (name) {
            "指南" -> {
                param.put("guide_sub_type", 1)
                filterType = 1
                return param
            }
            "解读" -> {
                param.put("guide_sub_type", 2)
                filterType = 3
                return param
            }
            "翻译" -> {
                param.put("guide_sub_type", 3)
                filterType = 4
                return param
            }
            "共识" -> {
                param.put("guide_category", 2)
                filterType = 2
                return param
            }
            "VIP指南" -> {
                param.put("guide_pay_money", 1)
                filterType = 5
                return param
            }
            else -> {
                // Any other label leaves param without a category key.
                filterType = 0
            }
        }
        return param
    }

    override fun searchGuidelines(
        token: String,
        key: String,
        appVersion: String,
        param: MutableMap<String, Any?>,
        page: Int,
        isSuggest: Int
    ) {
        // Page 1 starts a new search, so an end-of-results flag from the previous search must not
        // block it.
        if (page == 1) {
            noMoreData = false
        }
        // Once the last page came back short, no request is made and the view is told there is no
        // more data.
        if (noMoreData) {
            view.showEmpty()
            view.showMessage("暂无更多数据")
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()

        val notEmptyParams: MutableMap<String, Any> = LinkedHashMap()
        // Null values are dropped because params holds only non-null values; a caller sets a key
        // to null to leave it out of the query.
        for ((name, value) in param) {
            if (value != null) {
                notEmptyParams.put(name, value)
            }
        }
        params.putAll(notEmptyParams)
        // Fixed keys are put after the caller's entries, so they replace any caller value with the
        // same name.
        params.put("app_version", appVersion)
        params.put("q", key)
        params.put("page", page)
        params.put("pagesize", 20)
        params.put("type", "3")
        params.put("token", token)
        params.put("uuid", DeviceInfo.ConfigLoader.getUuid())
        params.put("is_suggest", isSuggest)
        params.put("resource", "app")
        params.put("app_name", "guide_android")
        // Any filter key left in params, whether set by request or supplied by the caller as
        // guide_sort or guide_year, marks the query as filtered.
        if (params.containsKey("guide_sub_type") || params.containsKey("guide_pay_money") || params.containsKey(
                "guide_sort"
            ) || params.containsKey("guide_year") || params.containsKey("guide_category")
        ) {
            params.put("is_guide_filter", "Y")
        } else {
            params.put("is_guide_filter", "N")
        }
        val observable = repository.postParamsB(params)
            .compose(ResultTransformers.schedulerTransformer())
            .map(Guideline.searchList())
        observable.bindLifecycle(view as LifecycleOwner).subscribe(object : ApiObserver<List<Guideline>>() {
            override fun onSuccess(guidelines: List<Guideline>) {
                // A full page of 20 means another page may exist; with 13 items the next non-first
                // page is refused, and a last page of exactly 20 takes one more request that
                // returns fewer.
                noMoreData = guidelines.size < 20
                val guidelineList: MutableList<SearchResultAdapter.TypedItem> = ArrayList()

                view.showEmpty()
                // Page 1 replaces the cache and merges ads at the same positions loadAds uses;
                // later pages are appended to the cache and sent without ads through
                // showSearchResults.
                if (page == 1) {
                    this@SearchPresenterImpl.guidelines.clear()
                    this@SearchPresenterImpl.guidelines.addAll(guidelines)
                    if (this@SearchPresenterImpl.ads.isNotEmpty()) {
                        hasAds = true
                        var adIndex = 0
                        var j = 0
                        for (item in guidelines) {
                            if (j == 1 || j == 5 || j == 10) {
                                guidelineList.add(item)
                                if (adIndex < ads.size) {
                                    guidelineList.add(ads[adIndex])
                                    adIndex++
                                }
                            } else {
                                guidelineList.add(item)
                            }
                            j++
                        }
                    } else {
                        guidelineList.addAll(guidelines)
                    }
                    view.showMoreResults(guidelineList)
                    // hideProgress is called here only when the first page is empty.
                    if (guidelineList.isEmpty()) {
                        view.hideProgress()
                    }
                } else {
                    guidelineList.addAll(guidelines)
                    view.showSearchResults(guidelineList)
                    this@SearchPresenterImpl.guidelines.addAll(guidelines)
                }
                if (noMoreData) {
                    view.showEmpty3()
                }
            }

            // noMoreData is left unchanged, so the failed page can be requested again.
            override fun onError(e: Throwable) {
                super.onError(e)
                e.printStackTrace()
                view.showEmpty()
            }
        })
    }

    override fun getAppVersion(): String? {
        return keyword
    }

    /**
     * Returns the filterType last set by request.
     */
    override fun getPlatform(): Int {
        return filterType
    }


    /**
     * One selectable filter entry; a null key marks the unfiltered first option of each list.
     */
    class FilterOption(var key: Int?, var label: String) {
        companion object
    }
}
