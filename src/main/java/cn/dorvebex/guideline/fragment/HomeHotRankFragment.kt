/*
 * Shows a paged list of recommended or ranked guidelines for one department on the home screen,
 * loaded lazily through a presenter that calls back into the view methods here. onCreateView
 * injects dependencies and builds the adapter, presenter and binding before onActivityCreated
 * reads the arguments and wires up the list, so that order must hold. The offset field is shared
 * state: at zero showGuidelines replaces the list, while load-more sets it to the current item
 * count so new results are appended. A broadcast receiver hides or shows the department header
 * when the home region folds, and the click listener routes guideline, ad and section-title taps
 * to activities or analytics.
 */
package cn.dorvebex.guideline.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.common.base.BaseLazyFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.activity.GuidelineRankingListActivity
import cn.dorvebex.guideline.activity.LatestGuidelineV2Activity
import cn.dorvebex.guideline.activity.VipBranchActivity
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.RecomendHis
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.ad.AdRepository
import app.analytics.AnalyticsEvents
import app.binding.RecommendBinding
import app.di.AppComponentHolder
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import app.guideline.recommend.GuidelineAdapter
import app.guideline.recommend.GuidelineItem
import app.guideline.recommend.GuidelineLoader
import app.guideline.recommend.GuidelinePresenter
import app.guideline.recommend.GuidelineView
import app.push.BroadcastUtil
import app.result.ContentLink
import app.result.MarketingAd
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "首页-指南热榜tab")
class HomeHotRankFragment : BaseLazyFragment(), GuidelineView {
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    @Inject
    lateinit var mrRepo: GuideRepository
    @Inject
    lateinit var promotionRepository: AdRepository
    /**
     * Created in onCreateView; loadData calls it with the offset, branch id, a page size of 20 and
     * the pay flag, and it reports back through the GuidelineView methods in this class.
     */
    private lateinit var mPresenter: GuidelineLoader
    /**
     * Wraps the guides list, so every change to that list must be followed by a notify call on
     * this adapter.
     */
    private lateinit var mAdapter: GuidelineAdapter
    /**
     * Read from the arguments in onActivityCreated and replaced in onResume by the user's saved
     * department id; loadData does nothing while it is null.
     */
    private var branchId: Int? = null
    /**
     * Start position for the next request: 0 means a fresh first page, and any other value is the
     * number of items already shown.
     */
    private var offset = 0

    /**
     * Holds the pay flag from the arguments rather than a display name; it picks the "from" value
     * on clicks, and the value "week" turns off load-more.
     */
    private var branchName: String? = null

    // 是否折叠了学科区域
    private var isFolded = false
    private var rootContainer: ViewGroup? = null
    private var binding: RecommendBinding? = null
    /**
     * Backing list handed to the adapter; it is changed in place rather than replaced, so the
     * adapter always sees the same instance.
     */
    private val guides = mutableListOf<GuidelineItem>()
    /**
     * Assigned in the init block when the fragment is constructed, so it is ready before
     * onCreateView and onResume use it.
     */
    private val mAppDao: LocalDataStore
    protected fun setOffset(offset: Int) {
        this.offset = offset
    }

    /**
     * Ends both the refresh and load-more indicators, so the list can trigger another load-more
     * after an empty page.
     */
    override fun showEmpty() {
        requireBinding().recyclerView.refreshComplete()
        requireBinding().recyclerView.loadMoreComplete()
    }

    override fun showProgress() {
        requireBinding().progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireBinding().progressBar.visibility = View.GONE
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Replaces the items when the request started at offset 0 and appends them otherwise; a null
     * list only refreshes the view. For example, with 20 items shown, load-more sets offset to 20
     * and the next page is added after them.
     */
    override fun showGuidelines(guides: List<GuidelineItem>?) {
        requireBinding().progressBar.visibility = View.GONE
        requireBinding().recyclerView.visibility = View.VISIBLE
        if (offset == 0) {
            this.guides.clear()
        }
        guides?.let { this.guides.addAll(it) }
        mAdapter.notifyDataSetChanged()
        requireBinding().recyclerView.loadMoreComplete()
    }

    /**
     * Called by the lazy base class on first display; it hides the list behind the progress bar
     * until showGuidelines reveals it.
     */
    override fun loadLazyData() {
        requireBinding().progressBar.visibility = View.VISIBLE
        requireBinding().recyclerView.visibility = View.GONE
        loadData()
    }

    private fun loadData() {

        // The "week" flag only ever gets a single page.
        if ("week" == branchName){
            requireBinding().recyclerView.setLoadingMoreEnabled(false)
        }

        // Both the branch id and the pay flag must be set; if either is missing, no request is
        // made.
        val branchId = branchId ?: return
        val payFlg = branchName?:return
        mPresenter.load(offset, branchId, 20,payFlg)
    }

    /**
     * Relies on onCreateView having already created the binding, adapter and presenter; the
     * receiver registered here is unregistered in onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerFoldReceiver()
        // getInt yields 0 when the key is absent, so a missing branch argument gives branch 0
        // rather than null.
        branchId = arguments?.getInt(getBranchIdKey())
        branchName = arguments?.getString(getPayFlgKey())
        mAdapter.setListener(GuideClickListener())
        requireBinding().selectDepartmentButton.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.homeHotguideOtherdepartmentClick,
                "G-首页-指南热榜tab-其他科室点击"
            )
            startActivity(Intent(context, GuidelineRankingListActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        requireBinding().recyclerView.setItemDecoration(null)
        requireBinding().recyclerView.setAdapter(mAdapter)
        requireBinding().recyclerView.setLayoutManager(LinearLayoutManager(context))
        requireBinding().recyclerView.setPullRefreshEnabled(false)
        requireBinding().recyclerView.setLoadingMoreEnabled(true)
        requireBinding().recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                // The next page starts after the items already held; for example, 40 loaded items
                // means offset 40.
                setOffset(guides.size)
                loadData()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run before the presenter is built, because the presenter takes the
        // injected repositories.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        //用户离线缓存历史数据库
        var db: GuidelineOfflineDb? = null
        // If the user's offline database fails to open, the adapter gets null instead and the
        // fragment still starts.
        try {
            db = DbManager.getUserGuidelineDatabase(AppApplication.instance)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mAdapter = GuidelineAdapter(requireContext(), guides, db, mAppDao)
        val appDao = DbManager.getGuidelineDatabase(AppApplication.instance)
        mPresenter = GuidelinePresenter(this, appDao, promotionRepository, mGuidelineRepo,mrRepo)
        rootContainer = container
        binding = RecommendBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(
            requireContext(), foldReceiver
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared after the list is destroyed, so any requireBinding call after
        // this point throws.
        requireBinding().recyclerView.destroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // A stored value of 0 means no department is saved, and the header then reads all
        // departments.
        val professionBranchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0)
        if (professionBranchId != 0) {
            requireBinding().branchNameText.text =
                mAppDao.getBranchName(professionBranchId)
        } else {
            requireBinding().branchNameText.text = "全部科室"
        }
        // Reloads from the first page only when the saved department differs from the one in use.
        // For example, if the arguments gave 0 and the saved id is 12, branchId becomes 12 and
        // offset 0; if both are 0, nothing is reloaded here.
        if (branchId == null || professionBranchId != branchId) {
            branchId = professionBranchId
            setOffset(0)
            loadData()
        }
    }

    /**
     * Reacts only to the home fold action, and checks isAdded so views are not touched while the
     * fragment is detached.
     */
    private val foldReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
            val action: String = intent.action ?: return
            if (action == "cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL") {
                isFolded = intent.getBooleanExtra("isFold", false)
                if (isAdded) {
                    if (isFolded) {
                        requireBinding().branchTitleLayout.visibility = View.GONE
                    } else {
                        requireBinding().branchTitleLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun registerFoldReceiver() {
        BroadcastUtil.register(
            requireContext(), foldReceiver,
            "cn.dorvebex.guideline.broadcast.BROADCAST_HOME_FOLD_REGION_SCROLL"
        )
    }

    /**
     * Throws if called outside the span between onCreateView and onDestroyView.
     */
    private fun requireBinding(): RecommendBinding {
        return binding!!
    }

    /**
     * Receives item events from the adapter, which attaches it in onActivityCreated.
     */
    inner class GuideClickListener : GuidelineAdapter.OnItemActionListener {
        override fun onGuidelineClick(guideline: Guideline?, position: Int) {
            guideline ?: return
            val bundle = Bundle()
            bundle.putLong("guideline_id", guideline.guideline_id)
            bundle.putLong("guideline_sub_id", guideline.guideline_sub_id)
            bundle.putInt("sub_type", guideline.sub_type)
            // Kotlin equals on a nullable String returns false for null, so a missing flag falls
            // through to home_rank_list; "Z" maps to home_recommend_vip and "Y" to
            // home_recommend_new.
            if (branchName.equals("Z")){
                bundle.putString("from", "home_recommend_vip")
            }else if (branchName.equals("Y")){
                bundle.putString("from", "home_recommend_new")
            }else{
                bundle.putString("from", "home_rank_list")
            }
            // The adapter position is zero-based, while the reported location is one-based.
            bundle.putInt("location", position + 1)
            val recomendHis = RecomendHis(
                mAppDao,guideline.guideline_id,guideline.sub_type,guideline.guideline_sub_id
            )
            // Hands the tapped guideline to the adapter before its detail page opens.
            mAdapter.addRecommend(guideline)
            val intent = Intent(context, GuidelineDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        override fun onEmarketingClick(ad: MarketingAd?) {
            ad ?: return
            AnalyticsEvents.trackEvent("home_infoflow_ad_click", "G-首页-信息流推广点击")
            // Only records analytics; no page is opened for this kind of ad.
            reportPushClick(ad)
        }

        override fun onAdClick(ad: ContentLink?) {
            ad ?: return
            AnalyticsEvents.trackEvent("home_infoflow_ad_click", "G-首页-信息流推广点击")
            handleAdClick(ad)
        }

        /**
         * Only types 3, 4 and 5 open a page; any other value is ignored.
         */
        override fun onPromotionTitleClick(type: Int) {
            when (type) {
                3 -> {
                    startActivity(Intent(context, VipBranchActivity::class.java))
                }
                4 -> {
                    startActivity(Intent(requireContext(), LatestGuidelineV2Activity::class.java))
                    AnalyticsEvents.trackEvent("guide_uptodate_more_click", "G-临床指南-最新指南-更多点击")
                }
                5 -> {
                    startActivity(Intent(context, GuidelineRankingListActivity::class.java))
                }
            }
        }
    }

    /**
     * For "activity_normal", the link type chooses between the system browser, the in-app web
     * loader and a WeChat mini program, and an empty or unknown link type does nothing. Any other
     * action type lets the ad build its own intent, which is skipped when it is null.
     */
    private fun handleAdClick(ad: ContentLink) {
        if (ad.actionType == "activity_normal") {
            if (!TextUtils.isEmpty(ad.linkType) && ad.linkType == "browser") {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(ad.url)
                startActivity(intent)
            } else if (!TextUtils.isEmpty(ad.linkType) && ad.linkType == "webview") {
                var url = ad.url
                val realUrl = ad.realUrl
                // Only links whose realUrl starts with this prefix get the extra from parameter
                // appended to url.
                if (realUrl.startsWith("https://casebook.example")) {
                    url += "&from=guide_app"
                }
                val bean = QuickBean(url)
                val intent = Intent(requireContext(), QuickWebLoader::class.java)
                intent.putExtra("bean", bean)
                startActivity(intent)
            } else if (!TextUtils.isEmpty(ad.linkType) && ad.linkType == "miniprogram") {
                val miniProgramReq = WXLaunchMiniProgram.Req()
                // The mini program path comes from realUrl and its user name from extra.
                miniProgramReq.path = ad.realUrl
                miniProgramReq.userName = ad.extra
                miniProgramReq.miniprogramType = 0
                val wxApi = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID")
                wxApi.sendReq(miniProgramReq)
            }
        } else {
            val intent = ad.buildIntent(context)
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    private fun reportPushClick(data: MarketingAd) {
        val params = HashMap<String, Any>()
        // The ad id is sent under emr_id with the click event.
        params["emr_id"] = data.id
        AnalyticsEvents.trackEventWithParams(
            AnalyticsEvents.homeMrAdClick,
            "首页-信息流中e信使推送点击", params
        )
    }

    init {
        mAppDao = DbManager.getGuidelineDatabase(AppApplication.instance)
    }

    companion object {
        private const val KEY_BRANCH_ID = "branchId"
        fun getBranchIdKey(): String {
            return KEY_BRANCH_ID
        }

        private const val KEY_PAY_FLG = "payFlg"
        fun getPayFlgKey(): String {
            return KEY_PAY_FLG
        }

        /**
         * Stores both values under the keys that onActivityCreated reads back; payFlg becomes
         * branchName.
         */
        fun newInstance(branchId: Int, payFlg:String): HomeHotRankFragment {
            val fragment = HomeHotRankFragment()
            val bundle = Bundle()
            bundle.putInt(getBranchIdKey(), branchId)
            bundle.putString(getPayFlgKey(),payFlg)
            fragment.arguments = bundle
            return fragment
        }

    }
}
