/*
 * Runs the gift mall home screen: a pull-to-refresh expandable list whose header holds the login
 * or user area, a promotional slider, shortcut entries and a hot-goods strip, with gift category
 * groups below it. onCreate reads the login token, fills the slider and the category list from the
 * local cache, then starts SlideTask, HotGiftTask and LoadTask, which fetch JSON off the main
 * thread, update views in onPostExecute and write fresh JSON back to the cache. GoldCoinTask loads
 * the coin balance whenever a token is present on resume or after a successful login result. Each
 * task is kept in a field so that a new run cancels the previous one, and onDestroy cancels all of
 * them. The tasks and the click listeners share the token, userId, loggedIn, cateList and
 * promotionAds fields.
 */
package cn.dorvebex.mr.activity

import app.gift.ui.GiftCategoryAdapter
import app.analytics.AnalyticsEvents
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.gift.GiftApi
import cn.dorvebex.android.account.activity.UserInfoActivity
import cn.dorvebex.android.api.PromotionApi
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.view.CircleImageView
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.mr.gift.activity.GiftCollectListActivity
import cn.dorvebex.mr.gift.activity.GiftListActivity
import cn.dorvebex.mr.gift.activity.GiftOrderListActivity
import cn.dorvebex.mr.gift.activity.GoldCoinLotteryActivity
import cn.dorvebex.mr.goldcoin.activity.GoldCoinMyDetailActivity
import cn.dorvebex.mr.model.Advertisement
import cn.dorvebex.mr.model.PromotionAdvertisement
import cn.dorvebex.view.HorizontalScrolGiftView
import cn.dorvebex.emrandroid.widget.PullToRefreshExpendableListView
import cn.util.library.Indicators.PagerIndicator
import cn.util.library.SliderLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.binding.GiftHomeBinding
import app.glide2.Glides
import java.text.DecimalFormat
import java.text.NumberFormat
import app.gift.model.GiftCategoryGroup
import org.json.JSONException
import org.json.JSONObject
import app.gift.util.GiftJsonParser
import app.common.prefs.ConfigPreferences
import app.promotion.PromotionIntentUtil
import slider.SliderItem
import app.ui.slider.BaseSliderView
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util2.DateUtils
import app.util2.NetworkUtils

/**
 * 麦粒商城
 */
class MailiMallActivity : BaseActivity() {
    /**
     * Request code matched in onActivityResult; a RESULT_OK result with this code is treated as a
     * finished login, which rereads the user fields and reloads the coin balance.
     */
    private val REQUEST_LOGIN: Int = 1
    /**
     * Cache key for the raw slide JSON. onCreate reads it to show ads before the network replies,
     * and SlideTask overwrites it after each fetch that parses and displays without throwing.
     */
    private val SLIDE_CACHE_KEY: String = "gift_slide_list"
    /**
     * Cache key for the raw category JSON. onCreate reads it to prefill the list, and LoadTask
     * writes it after a fetch that parses without throwing.
     */
    private val CATE_CACHE_KEY: String = "gift_cate_with_gift_list"
    /**
     * Single instance, registered on the slider in initViews, that pauses auto-cycling while the
     * user swipes.
     */
    private val sliderListener = SliderListener()

    /**
     * Set in onCreate from DbManager. It stays null if opening the database throws, and every save
     * checks for null, so the tasks then skip caching.
     */
    private var cache: LocalDataStore? = null

    // 商品分类列表和详细包含的商品
    private var cateList: List<GiftCategoryGroup>? = null

    /**
     * Current slide ads, replaced from the cache in onCreate and from SlideTask; a null or empty
     * list makes showAds hide the slide section.
     */
    private var promotionAds: MutableList<PromotionAdvertisement>? = null

    /**
     * An empty token means logged out; the order, cart and earn buttons test it directly before
     * navigating.
     */
    private var token: String? = null
    /**
     * Parsed from the string preference "user_id"; it is 0 when that value is missing or not
     * numeric, and SlideTask sends it only when it is positive.
     */
    private var userId: Long = 0

    private lateinit var listView: PullToRefreshExpendableListView

    private lateinit var layoutLogined: LinearLayout
    private lateinit var layoutNologin: LinearLayout
    private lateinit var userNickView: TextView
    private lateinit var goldCoinView: TextView
    private lateinit var goldCoinExpireView: TextView
    private lateinit var getMailiButton: TextView
    private lateinit var avatarView: CircleImageView

    private lateinit var slideImageLayout: LinearLayout
    private lateinit var slider: SliderLayout
    /**
     * True only while more than one ad is shown; SliderListener checks it, so a single ad is never
     * restarted by swipe state changes.
     */
    private var sliderLoop: Boolean = false

    private lateinit var allGoodsView: TextView
    private lateinit var orderView: TextView
    private lateinit var lotteryView: TextView
    private lateinit var cartView: TextView

    private lateinit var hotLayout: LinearLayout
    private lateinit var hotGiftView: HorizontalScrolGiftView
    private lateinit var adapter: GiftCategoryAdapter

    /**
     * Derived from the token in onCreate, onResume and onActivityResult; the ad click and the
     * avatar or nickname clicks check it.
     */
    private var loggedIn: Boolean = false

    private lateinit var mBinding: GiftHomeBinding

    /**
     * These four fields hold the latest run of each task, so loadData, onResume and
     * onActivityResult can cancel the prior run before starting another, and onDestroy can cancel
     * every one.
     */
    private var goldCoinTask: GoldCoinTask? = null
    private var slideTask: SlideTask? = null
    private var loadTask: LoadTask? = null
    private var hotGiftTask: HotGiftTask? = null

    /**
     * 加载Header视图
     */
    private fun initViews() {
        // Must run before bindClickListeners and the cache load in onCreate, because both use the
        // lateinit views assigned here.
        setHeaderTitle(resources.getString(R.string.gift_home_title))
        setHeaderBack()

        listView = findViewById<View>(R.id.gift_home_list_view) as PullToRefreshExpendableListView

        //view
        val header =
            LayoutInflater.from(mContext).inflate(R.layout.gift_home_header, listView, false)
                    as LinearLayout

        // The header was inflated against the list only to get layout params (attachToRoot false);
        // its child views are looked up here before it is attached.
        layoutLogined = header.findViewById<View?>(R.id.layout_gift_logined) as LinearLayout
        layoutNologin = header.findViewById<View?>(R.id.layout_gift_nologin) as LinearLayout
        avatarView = header.findViewById<View?>(R.id.iv_user_avatar) as CircleImageView
        userNickView = header.findViewById<View?>(R.id.gift_home_content_user_nick) as TextView
        goldCoinView = header.findViewById<View?>(R.id.gift_home_content_gold_coin) as TextView
        goldCoinExpireView =
            header.findViewById<View?>(R.id.gift_home_content_gold_coin_expire) as TextView
        getMailiButton = header.findViewById<View?>(R.id.gift_home_get_maili) as TextView
        slideImageLayout = header.findViewById<View?>(R.id.layout_gift_slide_image) as LinearLayout

        //轮播图
        slider = header.findViewById<View?>(R.id.gift_slider) as SliderLayout
        slider.setCustomIndicator(header.findViewById<View?>(R.id.custom_gift_indicator) as PagerIndicator?)
        slider.setDuration(5000L)
        // Dragging pauses the cycle and idle resumes it, but only while sliderLoop is true.
        slider.addOnPageChangeListener(sliderListener)

        //all item
        allGoodsView = header.findViewById<View?>(R.id.gift_home_all_goods) as TextView
        orderView = header.findViewById<View?>(R.id.gift_home_my_order) as TextView
        lotteryView = header.findViewById<View?>(R.id.gift_home_gold_lottery) as TextView
        cartView = header.findViewById<View?>(R.id.gift_home_shopping_cart) as TextView

        //hot
        hotLayout = header.findViewById<View?>(R.id.layout_hot) as LinearLayout
        hotGiftView = header.findViewById<View?>(R.id.scroll_view_hot_goods) as HorizontalScrolGiftView

        //加载数据等待列表的Header布局
        adapter = GiftCategoryAdapter(mContext, cateList)
        // The header is attached ahead of setAdapter. When called from onCreate, the adapter
        // starts with cateList still null; groups arrive later through setGroups from the cache or
        // LoadTask.
        listView.addHeaderView(header)
        listView.setAdapter(adapter)
    }

    /**
     * 主页幻灯片广告
     */
    private fun showAds() {
        // A null or empty ad list hides the whole slide area and returns without touching the
        // slider.
        if (promotionAds == null || promotionAds!!.size == 0) {
            slideImageLayout.visibility = View.GONE
            return
        }

        slideImageLayout.visibility = View.VISIBLE

        //传递广告数据
        val sliders = ArrayList<SliderItem>()
        // Each ad is stored in a Bundle under "data" so the click listener can get it back; for
        // example, three ads give three SliderItems in list order.
        for (advert in promotionAds!!) {
            val bundle = Bundle()
            bundle.putSerializable("data", advert)
            val slide = SliderItem()
            slide.imageUrl = advert.advert_img
            slide.title = advert.advert_title
            slide.bundle = bundle
            sliders.add(slide)
        }

        // Called with the full list each time showAds has ads, first from the cached JSON in
        // onCreate and then from SlideTask.
        slider.addSlider(sliders, object : BaseSliderView.OnSliderClickListener {
            override fun onSliderClick(slider: BaseSliderView) {
                val bundle = slider.bundle
                // The bundle may carry either an Advertisement, sent to goAdDetail, or a
                // PromotionAdvertisement, which is checked for login first.
                if (bundle != null) {
                    val data = bundle.getSerializable("data")
                    if (data is Advertisement) {
                        goAdDetail(mContext, data)
                    } else if (data is PromotionAdvertisement) {
                        // 判断广告是否需要登录
                        if (data.login_flg == 1 && !loggedIn) {
                            // A login_flg of 1 requires login, so a logged-out tap starts login
                            // instead of opening the ad, and the user must tap again afterwards.
                            login()
                        } else {
                            val intent = PromotionIntentUtil.buildIntent(mContext, data)
                            // buildIntent can return null for an ad it cannot route; the tap then
                            // does nothing.
                            if (intent != null) {
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * base onClick
     */
    private fun bindClickListeners() {
        // Each listener below ends with SensorsDataAutoTrackHelper.trackViewOnClick, so a click is
        // tracked only when the listener runs to its end.
        layoutNologin.setOnClickListener(View.OnClickListener { v: View? ->
            login()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // The balance text itself opens the coin detail screen and logs the search event first.
        goldCoinView.setOnClickListener(View.OnClickListener { v: View? ->
            AnalyticsEvents.trackEvent("gift_searchmaili_click", "M-查麦粒")
            val intent = Intent(mContext, GoldCoinMyDetailActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        allGoodsView.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(mContext, GiftListActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // The order list needs a token. With an empty token the click starts login and returns
        // early, so the tracking call is skipped for that click.
        orderView.setOnClickListener(View.OnClickListener { v: View? ->
            if (TextUtils.isEmpty(token)) {
                login()
                return@OnClickListener
            }
            val intent = Intent(mContext, GiftOrderListActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        lotteryView.setOnClickListener(View.OnClickListener { v: View? ->
            AnalyticsEvents.trackEvent("gift_lottery_click", "M-麦粒页面-抽奖点击")
            val intent = Intent(mContext, GoldCoinLotteryActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // The cart entry opens GiftCollectListActivity and is gated on the token the same way as
        // the order list.
        cartView.setOnClickListener(View.OnClickListener { v: View? ->
            if (TextUtils.isEmpty(token)) {
                login()
                return@OnClickListener
            }
            val intent = Intent(mContext, GiftCollectListActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // The earn button is also gated on the token; the analytics event is sent only after the
        // task center has been started.
        getMailiButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (TextUtils.isEmpty(token)) {
                login()
                return@OnClickListener
            }
            startActivity(
                Intent(
                    mContext,
                    GuidelineTaskCenterActivity::class.java
                )
            )
            AnalyticsEvents.trackEvent("guide_mall_earnmaili_click", "G-麦粒商城-赚麦粒点击")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // Opens the same list as the all-goods entry but adds the "sort" extra "num".
        hotLayout.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(mContext, GiftListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("sort", "num")
            intent.putExtras(bundle)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // Pull-to-refresh restarts all three content tasks; LoadTask later ends the refresh
        // indicator.
        listView.setOnRefreshListener { loadData() }

        // Group positions index cateList directly, which matches the adapter's groups because the
        // two are always set together in onCreate and LoadTask.
        listView.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { parent: ExpandableListView?,
                                                                                   groupView: View?,
                                                                                   groupPosition: Int,
                                                                                   id: Long ->
            val group = cateList!![groupPosition]

            val intent = Intent(mContext, GiftListActivity::class.java)
            intent.putExtra("cateid", group.category.id)
            intent.putExtra("type", "filter")
            startActivity(intent)

            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(
                parent,
                groupView,
                groupPosition
            )
            // Returning true consumes the click, so the group does not collapse and only opens the
            // filtered list for that category id.
            true
        })

        //头像
        userNickView.setOnClickListener(View.OnClickListener { v: View? ->
            if (!loggedIn) {
                login()
            } else {
                mContext!!.startActivity(Intent(mContext, UserInfoActivity::class.java))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // Same behavior as the nickname click: login when logged out, otherwise the user info
        // screen.
        avatarView.setOnClickListener(View.OnClickListener { v: View? ->
            if (!loggedIn) {
                login()
            } else {
                mContext!!.startActivity(Intent(mContext, UserInfoActivity::class.java))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })
    }

    /**
     * 登录后页面更新登录状态
     */
    private fun updateLoginState(isLogin: Boolean) {
        if (isLogin) {
            // Nickname and avatar come from user config, not from a network call, so they show
            // whatever was last stored there.
            val nick = ConfigPreferences.userConfig.getString("user_nick", "")
            layoutLogined.visibility = View.VISIBLE
            layoutNologin.visibility = View.GONE
            userNickView.text = nick
            val avatar = ConfigPreferences.userConfig.getString("user_avatar", "")
            if (!TextUtils.isEmpty(avatar)) {
                // Keeps the URL up to and including the first underscore and appends "big"; for
                // example, "a/b_small.jpg" becomes "a/b_big".
                val avatarBig = avatar!!.substring(0, avatar.indexOf("_", 0, false) + 1)
                Glides.withContext(mContext).load(avatarBig + "big").into(avatarView)
            }
        } else {
            // The logged-out state shows the login prompt layout and blanks the nickname.
            layoutNologin.visibility = View.VISIBLE
            layoutLogined.visibility = View.GONE
            userNickView.text = ""
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on, so a cancelled login leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_LOGIN -> {
                    loggedIn = true
                    updateLoginState(true)
                    // Token and userId are reread from user config so that the gated buttons and
                    // SlideTask see the new login.
                    token = ConfigPreferences.userConfig.getString("user_token", "")
                    try {
                        // A non-numeric string throws NumberFormatException and resets userId to
                        // 0; a null string gives 0 through the elvis operator.
                        userId = ConfigPreferences.userConfig.getString("user_id", "0")
                            ?.toLong() ?: 0
                    } catch (e: Exception) {
                        userId = 0
                    }
                    // 用户登录成功后，重新获取用户抵用金信息
                    if (goldCoinTask != null) {
                        // The previous balance request is cancelled so that only the fresh one,
                        // made with the new token, updates the views.
                        goldCoinTask!!.cancel(true)
                    }
                    goldCoinTask = GoldCoinTask()
                    goldCoinTask!!.execute()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gift_home)

        mBinding = GiftHomeBinding.inflate(layoutInflater)
        setContentView(mBinding.getRoot())

        // Must be set before initViews, which inflates the header through
        // LayoutInflater.from(mContext).
        mContext = this

        // The token is read before initViews so that updateLoginState, called after the views
        // exist, can pick the right header layout.
        token = ConfigPreferences.userConfig.getString("user_token", "")
        try {
            userId = ConfigPreferences.userConfig.getString("user_id", "0")?.toLong() ?: 0
        } catch (e: Exception) {
            userId = 0
        }

        initViews()
        bindClickListeners()

        //判断是否登录
        if (!TextUtils.isEmpty(token)) {
            loggedIn = true
        }
        updateLoginState(loggedIn)

        //加载缓存
        try {
            // One try block covers the database open and both parses: any exception is only
            // logged, the screen continues with network data, and a failure in the ad part also
            // skips the category cache.
            val db = DbManager.getGuidelineDatabase(mContext!!.applicationContext)
            cache = db

            promotionAds = GiftJsonParser.parseAdvertisements(db.getCache(SLIDE_CACHE_KEY))
            // Cycling depends on the count: one ad stops it with sliderLoop false, while two or
            // more, for example three, start it with sliderLoop true.
            if (promotionAds != null && promotionAds!!.size > 0) {
                showAds()

                //如果只有一张图片,则不滚动
                if (promotionAds!!.size == 1) {
                    slider.stopAutoCycle()
                    sliderLoop = false
                }
                if (promotionAds!!.size > 1) {
                    slider.startAutoCycle()
                    sliderLoop = true
                }
            }
            // end 幻灯片数据

            cateList = GiftJsonParser.parseGiftItems(db.getCache(CATE_CACHE_KEY))
            // Every group is expanded; four groups, for example, expand indices 0 to 3.
            if (cateList != null && cateList!!.size > 0) {
                this.adapter.setGroups(cateList)
                this.adapter.notifyDataSetChanged()
                // 自动展开数据
                val count = cateList!!.size
                for (i in 0 until count) {
                    listView.expandGroup(i)
                }
            }
            // end 二级分类列表
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

        // The network tasks start only after the views and cached data are in place; their
        // completion order is not fixed, and each one updates only its own views.
        slideTask = SlideTask()
        slideTask!!.execute()

        hotGiftTask = HotGiftTask()
        hotGiftTask!!.execute()

        // "load_first" makes LoadTask leave the pull-to-refresh state alone.
        loadTask = LoadTask("load_first")
        loadTask!!.execute()
    }

    override fun onDestroy() {
        // cancel(true) means onPostExecute of those tasks is not called, so no view is updated
        // after destroy.
        super.onDestroy()
        if (goldCoinTask != null) {
            goldCoinTask!!.cancel(true)
            goldCoinTask = null
        }
        if (loadTask != null) {
            loadTask!!.cancel(true)
            loadTask = null
        }
        if (hotGiftTask != null) {
            hotGiftTask!!.cancel(true)
            hotGiftTask = null
        }
        if (slideTask != null) {
            slideTask!!.cancel(true)
            slideTask = null
        }
        // Stops the slider's timer so that it does not keep paging a destroyed screen.
        slider.stopAutoCycle()
    }

    override fun onResume() {
        super.onResume()

        // The token is reread on every resume, so any change to the stored token since the last
        // visit shows in loggedIn and the header.
        token = ConfigPreferences.userConfig.getString("user_token", "")
        if (!TextUtils.isEmpty(token)) {
            loggedIn = true
            // Each resume with a token starts a fresh balance request and cancels any one still
            // running; without a token no request is made and the balance text is left as it was.
            if (goldCoinTask != null) {
                goldCoinTask!!.cancel(true)
            }
            goldCoinTask = GoldCoinTask()
            goldCoinTask!!.execute()
        } else {
            loggedIn = false
        }
        updateLoginState(loggedIn)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Each task is cancelled before restarting, so only the latest run delivers a result; a
        // cancelled run's onPostExecute does not fire.
        if (loadTask != null) {
            loadTask!!.cancel(true)
        }
        loadTask = LoadTask("load_pull_refresh")
        loadTask!!.execute()

        if (slideTask != null) {
            slideTask!!.cancel(true)
        }
        slideTask = SlideTask()
        slideTask!!.execute()

        if (hotGiftTask != null) {
            hotGiftTask!!.cancel(true)
        }
        hotGiftTask = HotGiftTask()
        hotGiftTask!!.execute()
    }

    /**
     * mLoadType is either "load_first" or "load_pull_refresh"; only the second one ends the
     * refresh indicator and scrolls to the top.
     */
    private inner class LoadTask(private val mLoadType: String) :
        AsyncTask<Any?, Int?, String?>() {
        /**
         * Set in onPreExecute on the main thread before doInBackground runs; the fetch happens
         * only when it is true.
         */
        private var networkAvailable = false
        private var error: Exception? = null

        override fun doInBackground(vararg params: Any?): String? {
            var josnStr: String? = null
            try {
                if (networkAvailable) {
                    josnStr = GiftApi.getGiftCateListWithItem(4)
                }
            } catch (e: Exception) {
                error = e
            }

            // A reachable network, no exception and an empty body are turned into an error whose
            // message is shown as a toast.
            if (networkAvailable && error == null && TextUtils.isEmpty(josnStr)) {
                error = Exception("服务器开小差了，请耐心等待一会儿")
            }
            return josnStr
        }

        override fun onPostExecute(jsonStr: String?) {
            // The refresh indicator is ended before the error checks, so it stops on every
            // outcome, including the offline one.
            if ("load_first" == mLoadType) {
                /* do nothing */
            } else if ("load_pull_refresh" == mLoadType) {
                listView.onRefreshComplete()
                listView.setSelection(0)
            }

            // Checks run in this order: offline toast, exception message, silent return on an
            // empty body; only a non-empty body reaches parsing.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置")
                return
            }
            if (error != null) {
                showToast(error!!.message)
                return
            }

            if (TextUtils.isEmpty(jsonStr)) {
                return
            }

            try {
                // The adapter is updated and every group expanded before caching, so the JSON is
                // saved only if parsing and the adapter update did not throw.
                cateList = GiftJsonParser.parseGiftItems(jsonStr)
                adapter.setGroups(cateList)
                adapter.notifyDataSetChanged()
                // 自动展开数据
                if (cateList != null && cateList!!.size > 0) {
                    val count = cateList!!.size
                    for (i in 0 until count) {
                        listView.expandGroup(i)
                    }
                }
                // 缓存数据
                if (null != cache && "load_more" != this.mLoadType) {
                    cache!!.saveCache(CATE_CACHE_KEY, jsonStr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onPreExecute() {
            // A network state of 0 is treated as no connection.
            networkAvailable = NetworkUtils.getNetworkState(mContext) != 0
            if (networkAvailable) {
                if ("load_first" == mLoadType) {
                } else if ("load_pull_refresh" == mLoadType) {
                }
            }
        }
    }

    /**
     * 轮播图广告加载
     */
    inner class SlideTask : AsyncTask<Any?, Int?, String?>() {
        private var networkAvailable = false
        private var error: Exception? = null
        /**
         * The user id sent with the ad request: userId when it is positive, otherwise the app
         * config value "promotion_ad_userid", which may be null. It is chosen only when there is a
         * connection.
         */
        private var cacheUserId: String? = null

        override fun doInBackground(vararg params: Any?): String? {
            var josnStr: String? = null
            try {
                if (networkAvailable) {
                    josnStr = PromotionApi.getAdList(
                        "dorvebex_wheat",
                        null,
                        cacheUserId,
                        0,
                        5,
                        "guide_android"
                    )
                }
            } catch (e: Exception) {
                error = e
            }
            return josnStr
        }

        /**
         * This task shows the same offline toast as LoadTask, so an offline start or refresh shows
         * the message from both.
         */
        override fun onPostExecute(json: String?) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置")
                return
            }
            if (error != null) {
                showToast(error!!.message)
                return
            }
            if (TextUtils.isEmpty(json)) {
                return
            }

            try {
                // Parsing, display and the cycling choice come before the cache write; any
                // exception shows the network toast and leaves the cached JSON as it was.
                promotionAds = GiftJsonParser.parseAdvertisements(json)
                showAds()

                if (promotionAds != null && promotionAds!!.size > 0) {
                    //如果只有一张图片,则不滚动
                    if (promotionAds!!.size == 1) {
                        slider.stopAutoCycle()
                        sliderLoop = false
                    }
                    if (promotionAds!!.size > 1) {
                        slider.startAutoCycle()
                        sliderLoop = true
                    }
                }
                if (null != cache) {
                    cache!!.saveCache(SLIDE_CACHE_KEY, json)
                }
            } catch (e: Exception) {
                showToast("您的网络有些问题，请检查网络后重新试试")
            }
        }

        override fun onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkState(mContext) != 0
            if (networkAvailable) {
                if (userId > 0) {
                    // A positive userId always takes precedence over the stored config value.
                    cacheUserId = userId.toString()
                } else {
                    cacheUserId =
                        ConfigPreferences.appConfig.getString("promotion_ad_userid", null)
                }
            }
        }
    }

    /**
     * 热门商品数据
     */
    inner class HotGiftTask : AsyncTask<Any?, Int?, String?>() {
        private var networkAvailable = false
        private var error: Exception? = null

        override fun doInBackground(vararg params: Any?): String? {
            var josnStr: String? = null
            try {
                if (networkAvailable) {
                    josnStr = GiftApi.getGiftHotList()
                }
            } catch (e: Exception) {
                error = e
            }
            return josnStr
        }

        override fun onPostExecute(json: String?) {
            // Returns silently when offline, leaving the offline message to LoadTask and
            // SlideTask.
            if (!networkAvailable) {
                return
            }
            if (error != null) {
                showToast(error!!.message)
                return
            }
            if (TextUtils.isEmpty(json)) {
                return
            }

            try {
                // The parsed list replaces the strip's contents; a parse exception is only printed
                // and the previous strip stays.
                val gs = GiftJsonParser.parseGiftList(json)
                hotGiftView.setAllGift(gs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkState(mContext) != 0
        }
    }

    /**
     * 用户抵用金
     */
    inner class GoldCoinTask : AsyncTask<Any?, Int?, String?>() {
        private var networkAvailable = false
        private var error: Exception? = null

        override fun doInBackground(vararg params: Any?): String? {
            var josnStr: String? = null
            try {
                if (networkAvailable) {
                    // Reads the token field at run time, so a token updated before execute() is
                    // the one sent.
                    josnStr = GiftApi.getMyGoldList(token)
                }
            } catch (e: Exception) {
                error = e
            }
            return josnStr
        }

        override fun onPostExecute(json: String?) {
            // There is no network check here: offline, doInBackground returned null, so the empty
            // check below ends the method silently.
            if (error != null) {
                showToast(error!!.message)
                return
            }

            if (TextUtils.isEmpty(json)) {
                return
            }

            try {
                val data = JSONObject(json)

                // A non-empty server err_msg is shown as a toast and stops processing, leaving the
                // balance views unchanged.
                val err_msg = data.optString("err_msg")
                if (!TextUtils.isEmpty(err_msg)) {
                    showToast(err_msg)
                    return
                }

                val jobj = data.optJSONObject("data")
                // A missing or empty "data" object leaves the balance views unchanged.
                if (jobj != null && jobj.length() != 0) {
                    val accountGold = jobj.optInt("user_account_gold")
                    val goldLastYear = jobj.optInt("gold_last_year")
                    // No fraction digits and groups of three; for example, 1234567 becomes
                    // "1,234,567 麦粒" in a locale that uses commas for grouping.
                    val formatter = NumberFormat.getInstance() as DecimalFormat
                    formatter.setMaximumFractionDigits(0)
                    formatter.groupingSize = 3
                    goldCoinView.setText(formatter.format(accountGold.toLong()) + " 麦粒")
                    // The expiry line is shown only when last year's coins are positive; otherwise
                    // it is hidden.
                    if (goldLastYear > 0) {
                        val expireDay = jobj.optString("expire_day_gold_last_year")
                        var expireDate = ""
                        // A yyyy-MM-dd value is reformatted into the 年月日 pattern; an empty value
                        // leaves the date part of the message blank.
                        if (!TextUtils.isEmpty(expireDay)) {
                            expireDate = DateUtils.formatDate(
                                DateUtils.parseDate(expireDay, "yyyy-MM-dd"),
                                "yyyy年MM月dd日"
                            )
                        }
                        // The format string takes the formatted expiring amount first and the date
                        // second.
                        val info_str = mContext!!.getString(R.string.gift_home_gold_coin_expire_info)
                        val info = String.format(
                            info_str,
                            formatter.format(goldLastYear.toLong()),
                            expireDate
                        )
                        goldCoinExpireView.setText(info)
                        goldCoinExpireView.visibility = View.VISIBLE
                    } else {
                        goldCoinExpireView.visibility = View.GONE
                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here; it is reported with the generic network
                // toast.
                showToast("您的网络有些问题，请检查网络后重新试试")
            }
        }

        override fun onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkState(mContext) != 0
        }
    }

    /**
     * 幻灯片监听
     */
    private inner class SliderListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {
            // With one ad or none, swipe states are ignored, so a stopped cycle is never
            // restarted.
            if (!sliderLoop) {
                return
            }
            when (state) {
                // Dragging or settling pauses the auto-cycle, and returning to idle restarts it,
                // so the timer does not page away during a manual swipe.
                ViewPager.SCROLL_STATE_DRAGGING, ViewPager.SCROLL_STATE_SETTLING -> slider.stopAutoCycle()
                ViewPager.SCROLL_STATE_IDLE -> slider.startAutoCycle()
            }
        }
    }
}
