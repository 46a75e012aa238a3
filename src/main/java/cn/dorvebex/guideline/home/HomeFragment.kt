/*
 * Builds the home tab: a header with search entries, an ad banner and paged shortcut grids, above
 * a ViewPager of seven fixed tabs followed by one tab per subscribed channel. onCreateView injects
 * the fields and inflates the binding. onViewCreated builds the tabs and header, registers
 * tabReceiver, draws the banner and shortcuts cached by an earlier run, and then asks the
 * presenters for fresh data, which comes back through showBanners and showNavs and is cached
 * again. tabFragments is the single list behind the pager, and loadSubscribeTabs edits its tail in
 * place.
 */
package cn.dorvebex.guideline.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.adapter4.NavAdapter
import app.adapter4.TabPagerAdapter
import app.analytics.AnalyticsEvents
import app.banner.BannerImageAdapter
import app.banner.BannerPresenter
import app.banner.BannerView
import app.banner.OnBannerClickListener
import app.binding.HomeBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.nav.NavPresenter
import app.nav.NavView
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.push.BroadcastUtil
import app.util2.AppUtils
import app.util4.UrlRouter
import app.util4.UserManager
import app.util4.autoDispose
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivity
import cn.dorvebex.guideline.activity.GuidelineSpecificBranchActivity
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.HomeCaseListFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineAllFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragment
import cn.dorvebex.guideline.fragment.HomeGuidelineSubscribeFragment
import cn.dorvebex.guideline.fragment.HomeHotRankFragment
import cn.dorvebex.guideline.fragment.HomeVipGuidelineListFragment
import cn.dorvebex.guideline.fragment.NewsFragment
import cn.dorvebex.guideline.model.Nav
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.subscribe.activity.SubscribeManageActivity
import cn.dorvebex.subscribe.model.AddSubscribeBean
import cn.dorvebex.vip.bean.Ad
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.youth.banner.Banner
import io.reactivex.Observable
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import kotlin.math.abs
import org.json.JSONObject

/**
 * 首页：搜索框、banner 广告、全局导航栏（金刚区）和指南/资讯分类 tab
 */
class HomeFragment : BaseFragment(), BannerView, OnBannerClickListener, NavView {

    // 由 HomeFragmentInjector 注入
    lateinit var guideRepo: GuidelineRepository
    lateinit var guidelineRepo: GuidelineRepository
    lateinit var signUtil: SignUtil
    lateinit var mUserRepo: UserRepo
    lateinit var userRepo: UserManager
    lateinit var guideApi: GuideRepository
    lateinit var pushRepo: SwitchRepository

    /**
     * Non-null only between onCreateView and onDestroyView; homeBinding asserts that, so it is
     * used in setup code, while async callbacks read binding with ?. and do nothing once the view
     * is gone.
     */
    private var binding: HomeBinding? = null
    private val homeBinding
        get() = binding!!

    /**
     * The ads now on the banner, in banner order; onItemClick maps a position back to an ad
     * through it, and showBannerError hides the banner only while it is empty.
     */
    private var ads: List<Ad> = emptyList()
    /**
     * Last fold state that was broadcast, so the offset listener sends ACTION_FOLD_REGION_SCROLL
     * only when the header crosses between collapsed and not collapsed.
     */
    private var isFold = false

    /** tab 顺序与 tabTitles 一一对应，其后是已订阅的频道（频道管理中的顺序） */
    private val tabTitles = arrayOf("推荐", "热榜", "全部", "VIP指南", "进展", "病例", "资讯")
    /**
     * Index of the VIP guide title in tabTitles, which is also the slot where setupTabs places
     * HomeVipGuidelineListFragment; both must change together.
     */
    private val vipTabIndex = 3
    /**
     * setupTabs replaces this with the very list it gives the pager adapter, so the in-place edits
     * in loadSubscribeTabs act on that list, and getItemPosition looks fragments up in it.
     */
    private var tabFragments = mutableListOf<Fragment>()

    private val tabReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // 任务中心“阅读VIP指南”：切换到 VIP 指南 tab
                ACTION_VIP_GUIDE_TAB -> binding?.fragmentViewPager?.currentItem = vipTabIndex
                // 频道管理中点击某个已订阅频道：切换到对应 tab
                "action_update_tab_view" -> {
                    // The extra counts subscription tabs only, so it is shifted past the seven
                    // fixed tabs: position 2 gives pager index 9, and a missing extra (-1) gives
                    // 6, which the range check below rejects.
                    val position = tabTitles.size + intent.getIntExtra("position", -1)
                    if (position in tabTitles.size until tabFragments.size) binding?.fragmentViewPager?.currentItem = position
                }
                // 频道管理保存了订阅：重建订阅 tab
                "action_update_tab" -> loadSubscribeTabs()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection runs first so that guideRepo, guidelineRepo and signUtil are set by the time
        // onViewCreated builds the presenters.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        binding = HomeBinding.inflate(inflater, container, false)
        return homeBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        setupHeader()
        BroadcastUtil.register(requireContext(), tabReceiver, arrayListOf(ACTION_VIP_GUIDE_TAB, "action_update_tab_view", "action_update_tab"))

        // 先展示上次缓存的 banner 和导航，再请求最新数据
        val cachedAds = ConfigPreferences.appConfig.getString(KEY_AD_CACHE, "")
        // An empty or missing cache skips this early draw; the cached JSON was written by
        // showBanners or showNavs on an earlier load.
        if (!cachedAds.isNullOrEmpty()) showAds(Gson().fromJson(cachedAds, AdListTypeToken().type))
        val cachedNavs = ConfigPreferences.appConfig.getString(KEY_NAV_CACHE, "")
        if (!cachedNavs.isNullOrEmpty()) showNavList(Gson().fromJson(cachedNavs, NavListTypeToken().type))

        // This fragment is passed as the view, so fresh banners arrive in showBanners or
        // showBannerError, and NavPresenter answers through showNavs or showNavError.
        BannerPresenter(this, guideRepo, viewLifecycleOwner).loadBanners("guide_android", "home", 10)
        NavPresenter(this, guideRepo, signUtil, viewLifecycleOwner).loadAds(AppUtils.getVersionName(context))
    }

    override fun onDestroyView() {
        // Unregistered while the fragment is still attached so requireContext succeeds; binding is
        // cleared last so later callbacks see null.
        BroadcastUtil.unregister(requireContext(), tabReceiver)
        super.onDestroyView()
        binding = null
    }

    private fun setupTabs() {
        // Profession branch id saved for the user, 0 when none is stored, handed to the hot-rank
        // tab.
        val branchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0)
        val fragments = mutableListOf<Fragment>(
            HomeGuidelineRecommendFragment.newInstance(),
            HomeHotRankFragment.newInstance(branchId, "N"),
            HomeGuidelineAllFragment(),
            HomeVipGuidelineListFragment(),
            HomeCaseListFragment.newInstance("research"),
            HomeCaseListFragment.newInstance("classical"),
            NewsFragment.newInstance(9999, "", "news")
        )
        tabFragments = fragments
        // The adapter gets the same fragments list that tabFragments now holds, with only the
        // fixed titles; subscription titles are added later through setTitles.
        homeBinding.fragmentViewPager.adapter = object : TabPagerAdapter(childFragmentManager, fragments, tabTitles) {
            // 刷新时只重建已不在列表中的页面（变化了的订阅 tab）
            override fun getItemPosition(obj: Any) = tabFragments.indexOf(obj).takeIf { it >= 0 } ?: PagerAdapter.POSITION_NONE
        }
        homeBinding.tabLayout.setupWithViewPager(homeBinding.fragmentViewPager)
        loadSubscribeTabs()
    }

    /** 用户订阅的频道列表（与频道管理页同一接口），每项一个订阅指南 tab */
    private fun loadSubscribeTabs() {
        // Without a user token no request is sent and only the seven fixed tabs remain, including
        // when the action_update_tab broadcast arrives.
        if (TextUtils.isEmpty(AppApplication.getUserToken())) return
        // Each element of data_list becomes an AddSubscribeBean; a missing data_list yields an
        // empty list, which removes every subscription tab in onSuccess.
        Observable.fromCallable { ApiClient.getUserSubscribe(AppApplication.getUserToken(), "home") }
            .map { response ->
                val array = JSONObject(response).optJSONArray("data_list")
                (0 until (array?.length() ?: 0)).map { AddSubscribeBean(array!!.getJSONObject(it)) }
            }
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<List<AddSubscribeBean>>() {
                override fun onSuccess(t: List<AddSubscribeBean>) {
                    val adapter = binding?.fragmentViewPager?.adapter as? TabPagerAdapter ?: return
                    // A live view over the subscription part of tabFragments, so clearing it
                    // removes those tabs from the shared list.
                    val old = tabFragments.subList(tabTitles.size, tabFragments.size)
                    // 未变的订阅沿用原来的 tab
                    val subscribed = t.map { item ->
                        old.firstOrNull { it.arguments?.getString("type") == item.type && it.arguments?.getInt("content_id") == item.id }
                            ?: HomeGuidelineSubscribeFragment.newInstance(item.type, item.id)
                    }
                    // Runs only after subscribed is built, because the reuse lookup reads old;
                    // clearing first would recreate every tab.
                    old.clear()
                    // Example: with [seven fixed, A, B] and a response of B then C, subscribed is
                    // [B reused, C new], the list becomes [seven fixed, B, C], and getItemPosition
                    // returns POSITION_NONE for A so the pager drops it.
                    tabFragments.addAll(subscribed)
                    // Titles are the seven fixed ones plus each channel's name, in the same order
                    // as the fragments appended above.
                    adapter.setTitles(tabTitles + t.map { it.name })
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun setupHeader() {
        homeBinding.imageSearch.setOnClickListener {
            AnalyticsEvents.trackEvent(AnalyticsEvents.homeSearchClick, "首页-检索点击")
            startActivity(Intent(context, GuidelineSearchActivity::class.java))
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front and
        // delivers the selectIndex extra to it instead of stacking a second instance.
        homeBinding.llAISearch.setOnClickListener {
            trackingStore("guideapp_home_search", "首页搜索框")
            // 切换到 AI tab
            startActivity(Intent(context, MainActivity::class.java)
                .putExtra("selectIndex", 2)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        homeBinding.btnDisease.setOnClickListener {
            AnalyticsEvents.trackEvent("home_department_click", "G-首页-按科室/主题点击")
            startActivity(Intent(context, GuidelineSpecificBranchActivity::class.java))
        }
        homeBinding.btnWho.setOnClickListener {
            AnalyticsEvents.trackEvent("home_author_click", "G-首页-按制定者点击")
            startActivity(Intent(context, GuidelinePublisherListActivity::class.java))
        }
        homeBinding.btnChannelManage.setOnClickListener {
            startActivity(Intent(context, SubscribeManageActivity::class.java))
        }
        // 头部区域折叠后通知各 tab 隐藏科室标题
        homeBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            val fold = layout.totalScrollRange > 0 && abs(verticalOffset) >= layout.totalScrollRange
            // Collapsed means scrolled by the full range: with totalScrollRange 300, offset -300
            // folds and -299 does not; a header whose range is 0 never counts as folded.
            if (fold != isFold) {
                isFold = fold
                val intent = Intent(ACTION_FOLD_REGION_SCROLL)
                // The package is set so the broadcast reaches only components of this app.
                intent.setPackage(AppApplication.instance.packageName)
                intent.putExtra("isFold", fold)
                requireContext().sendBroadcast(intent)
            }
        })
    }

    override fun showBanners(banners: MutableList<Ad?>) {
        // Null entries are dropped before caching and drawing, so both the cache and ads hold only
        // real ads.
        val list = banners.filterNotNull()
        ConfigPreferences.appConfig.edit().putString(KEY_AD_CACHE, Gson().toJson(list)).apply()
        showAds(list)
    }

    override fun showBannerError() {
        // A failed request leaves a banner drawn from the cache in place and hides it only when
        // nothing is shown.
        if (ads.isEmpty()) binding?.includedHeader?.banner?.visibility = View.GONE
    }

    private fun showAds(list: List<Ad>) {
        @Suppress("UNCHECKED_CAST")
        val banner = binding?.includedHeader?.banner as? Banner<Ad, BannerImageAdapter> ?: return
        // ads is replaced before the empty check, so an empty result also empties what onItemClick
        // can reach.
        ads = list
        banner.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        if (list.isEmpty()) return
        banner.setAdapter(BannerImageAdapter(list.toMutableList(), this))
        banner.addOnPageChangeListener(AdBannerPageListener(list, this))
        banner.addBannerLifecycleObserver(viewLifecycleOwner)
    }

    /** banner 点击 */
    override fun onItemClick(position: Int) {
        val ad = ads.getOrNull(position) ?: return
        AnalyticsEvents.trackEvent(AnalyticsEvents.homeBannerClick, "G-首页-banner点击")
        reportAdClick(ad)
        // Ads with bizType activity_normal go through UrlRouter with their own open and view
        // types, tagged home_banner; any other ad builds its own intent, and a null intent opens
        // nothing.
        val intent = if (ad.bizType == "activity_normal") {
            UrlRouter.buildUrlIntent(context, ad.openType, ad.viewType, ad.url, ad.miniprogramId, "home_banner")
        } else {
            ad.getOpenIntent(context)
        }
        intent?.let { startActivity(it) }
    }

    /**
     * Shared by click and exposure reports; a null realUrl or branch is sent as an empty string.
     */
    private fun adParams(ad: Ad): HashMap<String, String> = hashMapOf(
        "url_to" to (ad.realUrl ?: ""),
        "place_id" to ad.placeId.toString(),
        "advert_id" to ad.id.toString(),
        "branch" to (ad.branch ?: ""),
        "userid" to ad.userId,
        "user_token" to AppApplication.getUserToken(),
        "app_name" to "guide_android",
        "is_redirect_flg" to "N")

    private fun reportAdClick(ad: Ad) {
        guidelineRepo.getStringParams(adParams(ad))
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(SilentStringObserver())
    }

    /** banner 曝光上报（每条广告只报一次，由 AdBannerPageListener 控制） */
    fun reportBannerExposure(ad: Ad) {
        guidelineRepo.queryStrings(adParams(ad))
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(SilentStringObserver())
    }

    /**
     * Cached before drawing, so the next onViewCreated can show these shortcuts before the network
     * answers.
     */
    override fun showNavs(navs: List<Nav>) {
        ConfigPreferences.appConfig.edit().putString(KEY_NAV_CACHE, Gson().toJson(navs)).apply()
        showNavList(navs)
    }

    override fun showNavError() {}

    private fun showNavList(navs: List<Nav>) {
        val header = binding?.includedHeader ?: return
        // 每页 5 个导航入口，页码指示器由 NavPagerAdapter 绘制
        val pages = navs.chunked(5)
        header.gridViewPager.adapter = NavPageAdapter(pages)
        val navigator = CommonNavigator(context)
        navigator.adapter = NavPagerAdapter(navs, this)
        header.indicatorContainer.navigator = navigator
        header.gridViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = header.indicatorContainer.onPageSelected(position)
        })
        header.indicatorContainer.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }

    private fun onNavClick(nav: Nav) {
        // Shortcuts with isLogin 1 first go through ensureUserInfo, and the click does nothing
        // when it returns false.
        if (nav.isLogin == 1 && !ensureUserInfo()) return
        val intent = UrlRouter.buildUrlIntent(context, nav.openType, "", nav.url, nav.appId, "home_nav")
        intent?.let { startActivity(it) }
    }

    private fun trackingStore(section: String, sectionTitle: String) {
        guidelineRepo.trackingStore(section, sectionTitle, "", "", "", "")
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe(TrackingStoreCallback())
    }

    /** 导航分页：每页一个 5 列 GridView */
    private inner class NavPageAdapter(private val pages: List<List<Nav>>) : PagerAdapter() {
        override fun getCount() = pages.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        /**
         * Each page gets a fresh five-column GridView over its chunk; the grid itself is the page
         * key, which is why isViewFromObject compares by identity and destroyItem removes it
         * directly.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val grid = GridView(container.context)
            grid.numColumns = 5
            val adapter = NavAdapter(R.layout.item_home_nav, pages[position], container.context)
            adapter.setListener { nav, _ -> onNavClick(nav) }
            grid.adapter = adapter
            container.addView(grid)
            return grid
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        const val ACTION_VIP_GUIDE_TAB = "cn.dorvebex.guideline.broadcast.HOME_VIP_GUIDE_TAB"
        const val ACTION_FOLD_REGION_SCROLL = "cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL"
        private const val KEY_AD_CACHE = "home_banner_ad_list"
        private const val KEY_NAV_CACHE = "home_nav_list"
    }
}
