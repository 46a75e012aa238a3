/*
 * Builds the clinical-drug "footprint" screen: hot search keyword chips, recent drug view history,
 * drug favourites, hot drug recommendations and a drug VIP header. onCreateView injects the
 * repositories and inflates the binding, and onActivityCreated then wires the adapters and click
 * handlers over three lists the fragment owns. Each onResume fetches the hot drug list and, when a
 * user token exists, also history, favourites and VIP status; the lists are refilled in place and
 * the matching sections are shown or hidden. Item clicks open a native detail screen or a web
 * loader whose URL carries the token and app version, and most of them also record a view-history
 * entry. The VipView overrides rewrite the header for expired, valid and non-member states.
 */
package cn.dorvebex.drug.ui

import cn.dorvebex.android.api.ResultTransformers

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugHot
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.guideline.my.activity.FavActivity
import cn.dorvebex.guideline.my.model.UserCollect
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import repository.GuidelineRepository
import app.adapter4.HistoryAdapter
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import app.util2.AppUtils
import app.util2.DateUtils
import app.adapter4.OnItemClickListener
import o3.FragmentKnowledgeFootPrintBinding
import org.json.JSONObject
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.analytics.AnalyticsEvents
import app.common.prefs.ConfigPreferences
import vipstatus.VipStatusCallback
import vipstatus.VipStatusPresenter
import vipstatus.VipView
import app.newstag.DrugHotAdapter
import y2.FavAdapter
import app.util4.ToastUtils
import app.util4.bindLifecycle
import app.network.gson.ApiObserver

@SensorsDataFragmentTitle(title = "临床用药-搜索足迹")
class DrugFootPrintFragment : BaseFragment(), VipView {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws if it is
     * read outside that window.
     */
    private var _binding: FragmentKnowledgeFootPrintBinding? = null
    lateinit var mFavAdapter: FavAdapter
    lateinit var mDrugHotAdapter: DrugHotAdapter
    lateinit var mHisAdapter: HistoryAdapter
    @Inject
    lateinit var mRepo: UserRepo
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    /**
     * Created in onActivityCreated with this fragment as the VipView, and used in onResume for the
     * status check.
     */
    lateinit var mDrugVipPresenter: VipStatusCallback
    private val binding get() = _binding!!
    /**
     * These three lists back the adapters and are indexed by position in the click handlers; loads
     * refill them in place with clear and addAll, then notify the adapter.
     */
    private val historyList: MutableList<ViewHistory> = mutableListOf()
    private val favList: MutableList<UserCollect> = mutableListOf()
    private val hotDrugList: MutableList<DrugHot> = mutableListOf()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fixed keyword chips; they are not loaded from the server.
        val list = mutableListOf<String>(
            "甲泼尼龙",
            "硫唑嘌呤",
            "阿司匹林",
            "他克莫司",
            "来氟米特",
            "环孢素",
        )
        // The cast succeeds because mutableListOf produces an ArrayList on the JVM.
        showHotKeywords(list as ArrayList<String>)
        // mRepo is already injected here because onCreateView runs before onActivityCreated.
        mDrugVipPresenter = VipStatusPresenter(this, mRepo, this)
        binding.txFavTitle.text = "药品收藏"//收藏 标题
        binding.mBnHeaderVip.visibility = View.VISIBLE

        //历史记录
        mHisAdapter = HistoryAdapter(historyList)
        binding.rvCommentList.adapter = mHisAdapter
        binding.rvCommentList.setBackgroundResource(R.color.white)
        binding.rvCommentList.setItemDecoration(null)
        binding.rvCommentList.setLoadingMoreEnabled(false)
        binding.rvCommentList.setPullRefreshEnabled(false)
        // Sections start hidden and are shown only once a load returns at least one item.
        binding.linHistory.visibility = View.GONE//隐藏历史记录

        //我的收藏
        mFavAdapter = FavAdapter(favList)
        binding.rvFav.adapter = mFavAdapter
        binding.rvFav.setBackgroundResource(R.color.white)
        binding.rvFav.setItemDecoration(null)
        binding.rvFav.setLoadingMoreEnabled(false)
        binding.rvFav.setPullRefreshEnabled(false)
        binding.linFav.visibility = View.GONE

        //底部 更多热门推荐
        mDrugHotAdapter = DrugHotAdapter(hotDrugList)
        binding.rvHotDrug.adapter = mDrugHotAdapter
        binding.rvHotDrug.setBackgroundResource(R.color.white)
        // Hot drugs are laid out as a two-column vertical grid.
        binding.rvHotDrug.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        binding.rvHotDrug.setHasFixedSize(true)
        binding.llHotDrug.visibility = View.GONE//隐藏 热门掌上用药推荐

        //编辑
        binding.txBtnEdit.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "drug_hitory_more_click",
                "G-临床用药-浏览历史-更多点击"
            )
            val intent = Intent(requireContext(), ViewHistoryActivity::class.java)
            intent.putExtra("current", 3)
            startActivity(intent)
        }
        binding.txBtnFavEdit.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "drug_collect_more_click",
                "G-临床用药-药品收藏-更多点击"
            )

            val intent = Intent(requireContext(), FavActivity::class.java)
            intent.putExtra("current", 2)
            startActivity(intent)
        }
        binding.txBtnHotDrugEdit.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "drug_popular_more_click",
                "G-临床用药-热门药物-更多点击"
            )
            startActivity(Intent(requireContext(), DrugHotActivity::class.java))
        }
        binding.btHeaderVipBt.setOnClickListener {
            // The purchase-page event carries detail_from so the VIP page entry can be told apart
            // from the plain click event that follows.
            val map = HashMap<String, Any>()
            map.put("detail_from","drug_activateVIP")
            AnalyticsEvents.trackEventWithParams("buy_drugVIPtab","VIP购买页-临床用药VIPtab进入",map)
            //埋点
            AnalyticsEvents.trackEvent(
                "drug_drugvip_click",
                "G-临床用药-用药VIP-点击"
            )
            // The VIP center opens only when ensureUserInfo() returns true; both analytics events
            // above fire either way.
            if (ensureUserInfo()) {
                val intent = Intent(requireContext(), VipCenterActivity::class.java)
                intent.putExtra("current", 3)
                intent.putExtra("place", "开通用药VIP")
                intent.putExtra("page", "临床用药首页")
                startActivity(intent)
            }
        }


        mHisAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                //埋点
                AnalyticsEvents.trackEvent(
                    "drug_hitory_click",
                    "G-临床用药-浏览历史点击"
                )
                // A subId of 1 opens the native drug detail; any other value records history and
                // opens the web page built from mainId.
                if (historyList[position].subId == 1)
                    startActivity(DrugDetailActivity.newIntent(requireContext(), historyList[position].mainId))
                else {
                    recordViewHistory(
                        historyList[position].mainId,
                        historyList[position].title
                    )
                    // The web page gets the current user token, the app name and the app version
                    // as query parameters.
                    val url = "https://drugs.example/native/notice_index.do?id=" +
                            "${historyList[position].mainId}&token=${AppApplication.getCurrentUserToken()}" +
                            "&app_name=guide_android&app_version=${AppUtils.getVersionName(context)}"
                    val bean = QuickBean(url)
                    startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
                }
            }

        })
        mFavAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                //埋点
                AnalyticsEvents.trackEvent(
                    "drug_collect_click",
                    "G-临床用药-药品收藏点击"
                )
                // Favourites branch on the string subType "1" rather than a number; other types
                // reuse the stored info.url.
                if (favList[position].subType == "1")
                    startActivity(DrugDetailActivity.newIntent(requireContext(), favList[position].resourceId))
                else {
                    recordViewHistory(
                        favList[position].resourceId,
                        favList[position].info.title.orEmpty()
                    )
                    // Parameters are appended with "&", so the stored URL must already contain a
                    // query string.
                    var url = "${favList[position].info.url}"
                    url += "&token=${AppApplication.getCurrentUserToken()}"
                    url += "&app_name=guide_android"
                    url += "&app_version=${AppUtils.getVersionName(context)}"
                    val bean = QuickBean(url)
                    startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))

                }
            }

        })
        mDrugHotAdapter.setListener(object :
            DrugHotAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

                // Hot drug clicks proceed only when ensureUserInfo() returns true; the analytics event
                // and the history record are skipped otherwise.
                if (ensureUserInfo()){
                    //埋点
                    AnalyticsEvents.trackEvent(
                        "drug_popular_click",
                        "G-临床用药-热门药物点击"
                    )
                    recordViewHistory(
                        hotDrugList[position].bizId,
                        hotDrugList[position].title
                    )
                    startActivity(
                        Intent(requireContext(), QuickWebLoader::class.java).putExtra(
                            "bean",
                            QuickBean("https://drugs.example/native/notice_index.do?id=" + hotDrugList[position].bizId
                                    + "&token=${AppApplication.getCurrentUserToken()}&app_name=guide_android&app_version=${AppUtils.getVersionName(context)}"
                            ))
                    )

                }
            }
        })

    }

    /**
     * Injection has to happen before onActivityCreated, because the presenter and repository calls
     * there read the injected fields.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = FragmentKnowledgeFootPrintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Runs on every resume, so returning from history, favourites or VIP screens reloads all
     * sections.
     */
    override fun onResume() {
        super.onResume()
        // The hot drug fetch runs even without a token, but the else branch below still hides the
        // hotdrug container.
        loadVipInfo()
        // An empty token counts as logged out: no personal data is requested and the header shows
        // the non-member offer.
        if (!TextUtils.isEmpty(AppApplication.getCurrentUserToken())) {
            //获取浏览历史
            loadFootPrints()
            //请求 vip会员数据
            mDrugVipPresenter.checkVipStatus(
                AppApplication.getCurrentUserid(),
                System.currentTimeMillis() / 1000
            )

            val recommend =
                ConfigPreferences.appConfig.getInt("setting_recommendation", 1)
            if (recommend == 1) {
                binding.hotdrug.visibility = View.VISIBLE
            } else {
                binding.hotdrug.visibility = View.GONE
            }
        } else {
            binding.linHistory.visibility = View.GONE//隐藏历史记录
            binding.linFav.visibility = View.GONE
            binding.hotdrug.visibility = View.GONE
            binding.llHotDrug.visibility = View.GONE
            binding.lvHeaderTitle.visibility = View.GONE
            binding.txHeaderTitle.text = "临床用药VIP"
            binding.txHeaderDes.text = "阅读万份用药说明书, 用药须知及更多特权"
            binding.btHeaderVipBt.text = "去开通"
            binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_no_drug_vip_bg)
        }

    }

    /**
     * Starts two independent requests, history and favourites, whose results arrive in any order
     * and each touch only their own section.
     */
    private fun loadFootPrints() {
        mGuidelineRepo.getViewHistory(
            AppApplication.getCurrentUserid(),
            "drug",
            "",0,5,""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<List<ViewHistory>>() {
                override fun onSuccess(t: List<ViewHistory>) {
                    // An empty result hides the section but leaves the old list contents in place.
                    if (t.size > 0) {
                        binding.linHistory.visibility = View.VISIBLE
                        historyList.clear()
                        historyList.addAll(t)
                        mHisAdapter.notifyDataSetChanged()
                    } else {
                        binding.linHistory.visibility = View.GONE
                    }
                }
            })

        //我的收藏
        mRepo.fetchCollectList(AppApplication.getCurrentUserToken(),0,5,"")
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.results2Transformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<List<UserCollect>>() {
                // Only the favourites request overrides onError, hiding the section on failure; a
                // history failure leaves its section unchanged.
                override fun onError(e: Throwable) {
                    binding.linFav.visibility = View.GONE
                }

                override fun onSuccess(t: List<UserCollect>) {
                    if (t.size > 0) {
                        binding.linFav.visibility = View.VISIBLE
                        favList.clear()
                        favList.addAll(t)
                        mFavAdapter.notifyDataSetChanged()

                    } else {
                        binding.linFav.visibility = View.GONE
                    }
                }

            })
    }

    /**
     * Rebuilds the keyword chips from scratch; removeAllViews first keeps repeated calls from
     * stacking duplicate chips.
     */
    private fun showHotKeywords(hotList: ArrayList<String>) {
        binding.flHotTextTags.removeAllViews()
        if (hotList.isNotEmpty())
            for (keyword in hotList) {

                val tv = TextView(context)
                tv.text = keyword
                tv.setTextSize(14f)
                tv.setTextColor(Color.parseColor("#333333"))

                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes raw pixels, so the 15 margin is not scaled by screen density.
                layoutParams.setMargins(15, 15, 15, 15)
                tv.layoutParams = layoutParams

                tv.setBackgroundResource(R.drawable.contact_hot_text_background)
                binding.flHotTextTags.addView(tv)


                //跳转热门搜索蕾
                tv.setOnClickListener {
                    //埋点
                    AnalyticsEvents.trackEvent(
                        "drug_hotsearch_click",
                        "G-临床用药-热门搜索点击"
                    )
                    startActivity(
                        Intent(context, DrugSearchActivity::class.java)
                            .putExtra("keyword", tv.text.toString())
                    )
                }
            }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun recordViewHistory(mainId: String, keyword: String) {
        val userId: String = AppApplication.getCurrentUserid()
        // A user id of "0" returns early, so nothing is recorded for it.
        if ("0" == userId) return
        mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(
                Date(),
                "yyyy-MM-dd HH:mm:ss"
            ), userId, keyword, "drug", "detail", mainId, 2, 0, 0.0, "", "","",""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({}, {})
    }

    /**
     * Despite the VIP naming it supplies the hot drug list: the raw string response is handed to
     * parseHotList.
     */
    private fun loadVipInfo() {
        mGuidelineRepo.getComplexSearchSign()
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    parseHotList(t)
                }
            })
    }

    /**
     * JSONObject throws JSONException if the response is not a JSON object.
     */
    private fun parseHotList(t: String) {
        val jsonObject = JSONObject(t)
        // A non-empty err_msg is shown as a toast and hides the hot drug section without touching
        // the list.
        if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
            ToastUtils.showShort(jsonObject.optString("err_msg"))
            binding.llHotDrug.visibility = View.GONE
        } else {
            val arr = jsonObject.optJSONArray("data_list")
            // A missing or empty data_list leaves hotDrugList as it was, so items from an earlier
            // load keep the section visible.
            if (arr != null && arr.length() > 0) {
                hotDrugList.clear()
                for (i in 0 until arr.length()) {
                    val title: String = arr.getJSONObject(i).optString("title")
                    // Each entry keeps only title and biz_id; absent keys become empty strings
                    // through optString.
                    val bizId: String = arr.getJSONObject(i).optString("biz_id")
                    val hotDrug = DrugHot(title, bizId)
                    hotDrugList.add(hotDrug)
                }
            }
            if (hotDrugList.size > 0) {
                binding.llHotDrug.visibility = View.VISIBLE
                mDrugHotAdapter.notifyDataSetChanged()
            } else {
                binding.llHotDrug.visibility = View.GONE
            }
        }
    }

    /**
     * Expired state: the tag stays visible, the header switches to the renewal wording and the
     * expiry date itself is not shown.
     */
    override fun showExpired2(expireDate: String?) {
        binding.lvHeaderTitle.visibility=View.VISIBLE
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_drug_vip_bg)
        binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_drug_vip_end_tag2)
        binding.txHeaderTitle.text="您的临床用药VIP已到期"
        binding.txHeaderDes.text="续费重新开启9项权益"
        binding.btHeaderVipBt.text="去续费"
    }
    override fun showValidUntil2(expireDate: String?) {
        binding.lvHeaderTitle.visibility=View.VISIBLE
        // Both instants are handed to daysBetween as strings of seconds, the expiry after dividing
        // the parsed time by 1000.
        val utcNow=System.currentTimeMillis()/1000
        val utcEndDate= DateUtils.parseTime(expireDate, "yyyy-MM-dd HH:mm:ss")/1000
         // More than seven days left shows the regular member wording; seven or fewer shows the
         // expiring-soon wording, with the same tag image in both branches.
         if (DateUtils.daysBetween(utcNow.toString(),utcEndDate.toString())>7){
             binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_drug_vip_tag2)
             binding.txHeaderTitle.text="尊敬的临床用药VIP用户"
             // subSequence(0,10) keeps the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm:ss" value.
             binding.txHeaderDes.text="有效期至${expireDate!!.subSequence(0,10)}"
        }else{
             binding.lvHeaderTitle.setBackgroundResource(R.mipmap.icon_drug_vip_tag2)
             binding.txHeaderTitle.text="您的临床用药VIP即将到期"
             binding.txHeaderDes.text="将于${expireDate!!.subSequence(0,10)} 到期"
        }
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_drug_vip_bg)
        binding.btHeaderVipBt.text="去续费"

    }
    /**
     * Same texts and background as the logged-out branch in onResume, so both states look
     * identical.
     */
    override fun showNotMember2() {
        binding.mBnHeaderVip.setBackgroundResource(R.mipmap.ic_header_no_drug_vip_bg)
        binding.lvHeaderTitle.visibility=View.GONE
        binding.txHeaderTitle.text="临床用药VIP"
        binding.txHeaderDes.text="阅读万份用药说明书, 用药须知及更多特权"
        binding.btHeaderVipBt.text="去开通"
    }

    /**
     * Messages and progress or empty states are ignored by this screen.
     */
    override fun showMessage(msg: String) {

    }

    override fun showProgress() {}

    override fun hideProgress() {}

    override fun showEmpty() {}
}
