/*
 * Drives a knowledge-base footprint screen with a row of fixed hot-search tags, the user's view
 * history, disease favorites, hot recommendations and a VIP status header. Views are inflated in
 * onCreateView, onActivityCreated then builds the tags, adapters and click handlers, and onResume
 * fetches data each time the fragment resumes. Each list section starts hidden and is shown only
 * when its request returns a non-empty list; the fragment then refills the list it handed to that
 * adapter and calls notifyDataSetChanged. Item clicks record a view-history entry for signed-in
 * users and open a wiki detail page in QuickWebLoader, with the token and app version added to the
 * URL. The VipExpireView methods at the end restyle the header for the valid, expiring, expired
 * and non-member states, and onResume asks the presenter for that status.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.di.AppComponentHolder
import app.common.prefs.ConfigPreferences
import o3.FragmentKnowledgeFootPrintBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeCollect
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeHotEntry
import cn.dorvebex.guideline.knowledge_base.ui.search.SearchActivity
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.guideline.my.activity.FavActivity
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle
import app.util2.AppUtils
import app.util2.DateUtils
import repository.GuidelineRepository
import app.adapter4.OnItemClickListener
import java.util.Date
import javax.inject.Inject
import knowledgeadapter.KnowledgeCollectAdapter
import knowledgeadapter.KnowledgeHotEntryAdapter
import app.adapter4.HistoryAdapter
import knowledge.KnowledgeRepository
import vipstatus.VipStatusCallback2
import vipstatus.VipExpirePresenter
import vipstatus.VipExpireView
import app.analytics.AnalyticsEvents
import app.network.gson.ApiObserver
import app.util4.bindLifecycle
import app.collect.UserRepo

/**
 * 诊疗知识库-搜索-足迹
 */
@SensorsDataFragmentTitle(title = "诊疗知识库首页-搜索足迹")
class KnowledgeFootPrintFragment : BaseFragment(), VipExpireView {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: FragmentKnowledgeFootPrintBinding? = null
    /**
     * Throws a NullPointerException if read after onDestroyView, so any callback that arrives once
     * the view is gone must not reach it.
     */
    private val binding: FragmentKnowledgeFootPrintBinding
        get() = _binding!!

    /**
     * Set by the inject call in onCreateView, so none of these may be read before that call has
     * run.
     */
    @Inject lateinit var mRepo: KnowledgeRepository
    @Inject lateinit var mUserRepo: UserRepo
    @Inject lateinit var mGuidelineRepo: GuidelineRepository
    @Inject lateinit var guidelineRepo: GuidelineRepository

    /**
     * Created in onActivityCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHisAdapter: HistoryAdapter
    lateinit var mFavAdapter: KnowledgeCollectAdapter
    lateinit var mHotEntryAdapter: KnowledgeHotEntryAdapter

    lateinit var mKnowledgeVipPresenter: VipStatusCallback2

    /**
     * These are the list objects passed to the adapters; the load callbacks clear and refill them
     * in place, and click handlers index into them by adapter position.
     */
    private val historyList: MutableList<ViewHistory> = ArrayList()
    private val collectList: MutableList<KnowledgeCollect> = ArrayList()
    private val hotEntryList: MutableList<KnowledgeHotEntry> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection runs before inflation and before onActivityCreated, which needs mUserRepo to
        // build the presenter.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = FragmentKnowledgeFootPrintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The hot-search tags are a fixed list of six terms built here on every activity creation,
        // not loaded from the network.
        val stringList = ArrayList<String>()
        stringList.add("鼻咽癌")
        stringList.add("非小细胞肺癌")
        stringList.add("霍奇金淋巴瘤")
        stringList.add("结肠癌")
        stringList.add("胃癌")
        stringList.add("子宫肉瘤")
        renderHotList(stringList)


        // Must be created here, because onResume, which runs after onActivityCreated, calls
        // checkVipStatus on it.
        mKnowledgeVipPresenter = VipExpirePresenter(this, mUserRepo, this)

        // The VIP header is made visible at once, showing whatever text the layout holds until
        // onResume or a status callback fills it in.
        binding.txFavTitle.setText("病种收藏")
        binding.mBnHeaderVip.visibility = View.VISIBLE

        // The three recycler views get identical setup: white background, no item decoration, and
        // neither load-more nor pull-to-refresh, so each shows only the single batch its request
        // returns.
        mHisAdapter = HistoryAdapter(historyList)
        binding.rvCommentList.setAdapter(mHisAdapter)
        binding.rvCommentList.setBackgroundResource(R.color.white)
        binding.rvCommentList.setItemDecoration(null)
        binding.rvCommentList.setLoadingMoreEnabled(false)
        binding.rvCommentList.setPullRefreshEnabled(false)
        // Hidden until loadData's history callback finds at least one entry.
        binding.linHistory.visibility = View.GONE

        mFavAdapter = KnowledgeCollectAdapter(collectList)
        binding.rvFav.setAdapter(mFavAdapter)
        binding.rvFav.setBackgroundResource(R.color.white)
        binding.rvFav.setItemDecoration(null)
        binding.rvFav.setLoadingMoreEnabled(false)
        binding.rvFav.setPullRefreshEnabled(false)
        binding.linFav.visibility = View.GONE

        mHotEntryAdapter = KnowledgeHotEntryAdapter(hotEntryList)
        binding.rvHotDrug.setAdapter(mHotEntryAdapter)
        binding.rvHotDrug.setBackgroundResource(R.color.white)
        binding.rvHotDrug.setItemDecoration(null)
        binding.rvHotDrug.setLoadingMoreEnabled(false)
        binding.rvHotDrug.setPullRefreshEnabled(false)
        binding.llHotDrug.visibility = View.GONE

        //更多
        binding.txBtnEdit.setOnClickListener {
            // Opens the full view-history screen, passing the fixed "current" extra value 4.
            AnalyticsEvents.trackEvent("disease_hitory_more_click", "G-知识库-浏览历史-更多点击")
            startActivity(
                Intent(requireContext(), ViewHistoryActivity::class.java).putExtra(
                    "current",
                    4
                )
            )
        }
        //更多
        binding.txBtnFavEdit.setOnClickListener {
            AnalyticsEvents.trackEvent("disease_collect_more_click", "G-知识库-病种收藏-更多点击")
            startActivity(
                Intent(requireContext(), FavActivity::class.java).putExtra(
                    "current",
                    3
                )
            )
        }
        //发送切换知识库tab广播
        binding.txBtnHotDrugEdit.setOnClickListener {
            // Instead of opening an activity, this sends an app-internal broadcast; setPackage
            // limits delivery to this app's package.
            val intent = Intent("action_update_tab_view_knowledge")
            intent.setPackage(AppApplication.instance.getPackageName())
            // FLAG_RECEIVER_REGISTERED_ONLY means only receivers registered at runtime get the
            // intent, not ones declared in the manifest.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
            requireContext().sendBroadcast(intent)
        }

        //开通vip
        binding.btHeaderVipBt.setOnClickListener {
            // Neither the analytics event nor the VIP center runs unless ensureUserInfo() returns
            // true.
            if (ensureUserInfo()) {
                // Sends the analytics event with a detail_from parameter, then opens the VIP
                // center with the current, place and page extras.
                val map: MutableMap<String, Any> = HashMap()
                map["detail_from"] = "disease_activateVIP"
                AnalyticsEvents.trackEventWithParams("buy_diseaseVIPtab", "buy_diseaseVIPtab", map)
                val intent = Intent(requireContext(), VipCenterActivity::class.java)
                intent.putExtra("current", 2)
                intent.putExtra("place", "开通知识库VIP")
                intent.putExtra("page", "诊疗知识首页")
                startActivity(intent)
            }
        }


        // Records the view, then opens the wiki page for the clicked history item. mainId goes
        // through toInt(), so a mainId that is not an integer string throws NumberFormatException
        // here.
        mHisAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                AnalyticsEvents.trackEvent("disease_hitory_click", "G-知识库-浏览历史点击")
                //平台内打开百科详情
                recordWikiView(
                    historyList[position].title,
                    historyList[position].mainId
                )
                // The page URL carries the wiki id, login token, scene, app version name and app
                // name as query parameters.
                val bean = QuickBean(
                    "https://wiki.example/h5/wiki-detail?wiki_id=" +
                            historyList[position].mainId.toInt() +
                            "&token=" + AppApplication.getToken() +
                            "&scene=lczn_app&app_version=" +
                            AppUtils.getVersionName(context) + "&app_name=guide_android"
                )
                val intent = Intent(requireContext(), QuickWebLoader::class.java)
                intent.putExtra("bean", bean)
                startActivity(intent)
            }

        })

        // Works like the history click, except that the id comes from wikiId, which is used
        // directly with no integer parse.
        mFavAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                AnalyticsEvents.trackEvent("disease_collect_click", "G-知识库-病种收藏点击")
                //平台内打开百科详情
                recordWikiView(
                    collectList[position].wikiName,
                    collectList[position].wikiId.toString()
                )
                val bean = QuickBean(
                    "https://wiki.example/h5/wiki-detail?wiki_id=" +
                            collectList[position].wikiId +
                            "&token=" + AppApplication.getToken() +
                            "&scene=lczn_app&app_version=" +
                            AppUtils.getVersionName(context) + "&app_name=guide_android"
                )
                val intent = Intent(requireContext(), QuickWebLoader::class.java)
                intent.putExtra("bean", bean)
                startActivity(intent)
            }

        })


        mHotEntryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The analytics event fires before the sign-in check, so a hot-entry click is
                // counted even when ensureUserInfo() returns false and nothing opens.
                val map: MutableMap<String, Any> =
                    HashMap()
                map["detail"] = hotEntryList[position].wikiName
                AnalyticsEvents.trackEventWithParams(
                    "disease_hotrecommend_click",
                    "G-知识库-热门推荐点击", map
                )
                if (ensureUserInfo()) {
                    //平台内打开百科详情
                    recordWikiView(
                        hotEntryList[position].wikiName,
                        hotEntryList[position].wikiId.toString()
                    )
                    // The extra parameters are appended with a leading "&", so jumpPath must
                    // already contain a query string for the URL to stay well formed.
                    val bean = QuickBean(
                        hotEntryList[position].jumpPath +
                                "&token=" + AppApplication.getToken() +
                                "&scene=lczn_app&app_version=" +
                                AppUtils.getVersionName(context) + "&app_name=guide_android"
                    )
                    val intent = Intent(requireContext(), QuickWebLoader::class.java)
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }
            }

        })
    }

    /**
     * Subscriber for the fire-and-forget view-history write; a successful result is ignored.
     */
    private class NoOpSubscriber : ApiObserver<Any>() {
        override fun onSuccess(o: Any) {
            // no-op
        }
    }

    override fun onResume() {
        super.onResume()
        // An empty token is treated as signed out: the user-specific sections are hidden, the
        // header switches to the non-member state, and neither loadData nor the VIP check runs.
        if (!TextUtils.isEmpty(AppApplication.getToken())) {
            loadData()
            mKnowledgeVipPresenter.checkVipStatus(
                AppApplication.getCurrentUserid(),
                System.currentTimeMillis() / 1000
            )
            //获取本地数据 判断展示热门推荐
            if (ConfigPreferences.userSetting.getInt("setting_recommendation", 1) == 1) {
                // The recommendation setting defaults to 1 when absent, so the hot section shows
                // unless the user has stored some other value.
                binding.hotdrug.visibility = View.VISIBLE
            } else {
                binding.hotdrug.visibility = View.GONE
            }
        } else {
            binding.linHistory.visibility = View.GONE
            binding.linFav.visibility = View.GONE
            binding.hotdrug.visibility = View.GONE

            showNotMember()
        }
        // Runs whether or not the user is signed in, so recommendations are requested on every
        // resume; in the signed-out branch the hotdrug container has already been hidden.
        loadHotEntries()
    }

    /**
     * 加载热门推荐数据
     */
    private fun loadHotEntries() {
        // Hot entries are requested for the stored profession branch id, falling back to 0 when
        // none is saved.
        val branchId = ConfigPreferences.userConfig.getInt(
            "user_profession_branchid",
            0
        )
        val observable = mRepo.getHotEntries(branchId)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.knowledgeResultTransformer())

        observable.bindLifecycle(this)
            .subscribe(object : ApiObserver<List<KnowledgeHotEntry>>() {
                override fun onSuccess(data: List<KnowledgeHotEntry>) {
                    // An empty result hides the section but leaves the previous entries in
                    // hotEntryList, so the adapter still holds stale data that simply isn't
                    // visible.
                    if (data.isNotEmpty()) {
                        binding.llHotDrug.visibility = View.VISIBLE
                        hotEntryList.clear()
                        hotEntryList.addAll(data)
                        mHotEntryAdapter.notifyDataSetChanged()
                    } else {
                        binding.llHotDrug.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Rebuilds the tag container from scratch, so calling it twice does not duplicate tags; an
     * empty list leaves the container empty.
     */
    private fun renderHotList(hotList: ArrayList<String>) {
        binding.flHotTextTags.removeAllViews()
        if (hotList.isNotEmpty()) {
            for (hot in hotList) {
                val textView = TextView(context)
                textView.text = hot
                textView.textSize = 14f
                textView.setTextColor(Color.parseColor("#333333"))
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes raw pixels, so the 15-pixel margins look smaller on denser
                // screens.
                params.setMargins(15, 15, 15, 15)
                textView.setLayoutParams(params)
                textView.setBackgroundResource(R.drawable.contact_hot_text_background)
                binding.flHotTextTags.addView(textView)

                // Each tag opens SearchActivity with its own text as the "word" extra, read back
                // from the TextView when clicked.
                textView.setOnClickListener { v ->
                    AnalyticsEvents.trackEvent("disease_hotsearch_click", "G-知识库-热门搜索点击")
                    startActivity(
                        Intent(requireContext(), SearchActivity::class.java)
                            .putExtra("word", textView.text.toString())
                    )
                }
            }
        }
    }

    private fun recordWikiView(wikiName: String, wikiId: String) {
        // A user id of "0" counts as no signed-in user, and no history entry is written for it.
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        } else {
            // Stamps the view with the device's current local time in yyyy-MM-dd HH:mm:ss format
            // before sending it to addViewHistory.
            val viewTime = DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")
            val userId = AppApplication.getCurrentUserid()
            // AutoDispose ties the request to this fragment's ON_DESTROY event, so a write still
            // in flight is disposed when the fragment is destroyed.
            guidelineRepo
                .addViewHistory(
                    viewTime, userId, wikiName,
                    "guidewiki", "detail", wikiId + "",
                    0, 0, 0.0,
                    "", "", "", ""
                )
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(
                    AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
                )
                .subscribe(NoOpSubscriber())
        }
    }

    /**
     * Starts two independent requests, view history and disease favorites, whose callbacks may
     * finish in either order because each one touches only its own list and section.
     */
    private fun loadData() {
        val apiNameHis = "guidewiki"
        val accessProject = ""
        val branchId = 0
        val platform = 5
        val filterWord = ""
        val userId = AppApplication.getCurrentUserid()

        /* 浏览历史 */
        val observableHis = mGuidelineRepo.getViewHistory(
            userId, apiNameHis, accessProject,
            branchId, platform, filterWord
        )
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())

        val observableHisAction: ApiObserver<List<ViewHistory>> = object : ApiObserver<List<ViewHistory>>() {
            override fun onSuccess(history: List<ViewHistory>) {
                // An empty history hides the section without clearing historyList, leaving earlier
                // items in the adapter.
                if (history.isNotEmpty()) {
                    binding.linHistory.visibility = View.VISIBLE
                    historyList.clear()
                    historyList.addAll(history)
                    mHisAdapter.notifyDataSetChanged()
                } else {
                    binding.linHistory.visibility = View.GONE
                }
            }
        }

        observableHis.bindLifecycle(this).subscribe(observableHisAction)

        val apiNameColl = "guide_android"

        /* 病种收藏 */
        val observableColl = mRepo
            .getCollect(AppApplication.getCurrentUserid(), apiNameColl, 0, 5)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.knowledgeResultTransformer())

        val observableCollAction: ApiObserver<List<KnowledgeCollect>> = object : ApiObserver<List<KnowledgeCollect>>() {
            override fun onSuccess(data: List<KnowledgeCollect>) {
                if (data.isNotEmpty()) {
                    binding.linFav.visibility = View.VISIBLE
                    collectList.clear()
                    collectList.addAll(data)
                    mFavAdapter.notifyDataSetChanged()
                } else {
                    binding.linFav.visibility = View.GONE
                }
            }
        }

        observableColl.bindLifecycle(this).subscribe(observableCollAction)
    }

    /**
     * Both times are reduced to seconds before daysBetween compares them. More than 7 days left
     * shows the regular VIP text; 7 or fewer shows the expiring warning. For example, 8 days gives
     * the regular text and 7 gives the warning.
     */
    override fun showValidUntil(expireDate: String?) {
        binding.lvHeaderTitle.visibility = View.VISIBLE
        val now = System.currentTimeMillis() / 1000
        val expTs = DateUtils.parseTime(expireDate, "yyyy-MM-dd HH:mm:ss") / 1000
        val interval = DateUtils.daysBetween(now.toString(), expTs.toString())

        if (interval > 7) {
            binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_knowledge_vip_tag)
            binding.txHeaderTitle.text = "尊敬的诊疗知识库VIP用户"
            // expireDate must be non-null and at least ten characters long; the first ten
            // characters, the yyyy-MM-dd part of the format parsed above, are shown as the date.
            binding.txHeaderDes.text = "有效期至" + expireDate!!.subSequence(0, 10)
        } else {
            binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_knowledge_vip_tag)
            binding.txHeaderTitle.text = "您的诊疗知识库VIP即将到期"
            binding.txHeaderDes.text = "将于" + expireDate!!.subSequence(0, 10) + " 失去3项知识库权限"
        }


        // Both valid branches share this background and the renew label; they differ only in their
        // title and description text.
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_knowledge_vip_bg)
        binding.btHeaderVipBt.text = "去续费"
    }

    /**
     * Hides the date tag and sets the header to invite the user to subscribe; onResume also calls
     * it directly when there is no token.
     */
    override fun showNotMember() {
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_no_knowledge_vip_bg)
        binding.lvHeaderTitle.visibility = View.GONE
        binding.txHeaderTitle.text = "诊疗知识库VIP"
        binding.txHeaderDes.text = "开启词条的诊断、治疗及随访内容"
        binding.btHeaderVipBt.text = "去开通"
    }

    /**
     * Uses the ended tag background and a renewal prompt, and shows no expiry date in the text.
     */
    override fun showExpired(expireDate: String?) {
        binding.lvHeaderTitle.visibility = View.VISIBLE
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_knowledge_vip_bg)
        binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_knowledge_vip_end_tag)
        binding.txHeaderTitle.text = "您的诊疗知识库VIP已到期"
        binding.txHeaderDes.text = "续费重新开启3项权益"
        binding.btHeaderVipBt.text = "去续费"
    }

    /**
     * Messages, progress and empty-state callbacks from the VIP view interface have no visible
     * effect on this screen.
     */
    override fun showMessage(msg: String) {
        // no-op
    }

    override fun showProgress() {}
    override fun hideProgress() {}
    override fun showEmpty() {}
}
