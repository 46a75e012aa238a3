/*
 * Shows the user's coupon, maili and download counts, which arrive as Intent extras, and a list of
 * VIP reward records fetched from the repository. onCreate injects dependencies, binds the layout
 * and wires three buttons to tracking events and navigation. It then attaches the adapter to the
 * list and calls loadVipRewardDetails. That method parses the string response into
 * VipRewardDetails and switches between the empty view and the list.
 */
package cn.dorvebex.guideline.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.adapter4.VipRewardAdapter
import app.analytics.AnalyticsEvents
import app.binding.ActivityGuidelineResourceDetailsBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.util2.AppUtils
import app.util4.LogUtil
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.VipRewardDetails
import cn.dorvebex.guideline.my.activity.download.coupons.CouponsActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import javax.inject.Inject
import com.uber.autodispose.AutoDispose

/**
 * 资源明细
 */
class GuidelineResourceDetailsActivity : BaseActivity() {
    /**
     * Starts empty and is passed to the adapter when the adapter is built; onSuccess later points
     * this field at a new list instead of filling the old one.
     */
    private var vipInfoList: MutableList<VipRewardDetails.DataBean> = ArrayList()
    private lateinit var binding: ActivityGuidelineResourceDetailsBinding
    private lateinit var adapter: VipRewardAdapter
    /**
     * Set by the inject call in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var guidelineRepo: GuidelineRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadVipRewardDetails, which reads guidelineRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        binding = ActivityGuidelineResourceDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setHeaderTitle("资源明细")
        setHeaderBack()

        // A missing extra gives null here, and the string templates below then render it
        // literally, e.g. 拥有数量 null.
        val downloadCount = intent.extras?.getString("mDownloadCount")
        val cashCount = intent.extras?.getString("mCashCount")
        val mailiCount = intent.extras?.getString("mMailiCount")

        binding.tvDiscountCount.text = "拥有数量 $cashCount"
        binding.tvMailCount.text = "拥有数量 $mailiCount"
        binding.tvDownloadCount.text = "拥有数量 $downloadCount"

        binding.btnDiscountBuy.setOnClickListener {
            AnalyticsEvents.trackEvent("guide_resources_coupon_buy", "G-资源明细页-抵现券-购买VIP点击")
            startActivity(Intent(mContext, VipCenterActivity::class.java))
        }
        binding.btnDownload.setOnClickListener {
            AnalyticsEvents.trackEvent("guide_resources_download_view", "G-资源明细页-下载券-查看下载券点击")
            startActivity(Intent(this, CouponsActivity::class.java))
        }

        binding.btnMail.setOnClickListener {
            AnalyticsEvents.trackEvent("guide_resources_maili_market", "G-资源明细页-麦粒-麦粒商城点击")
            // The mall address comes from resources, and the current user token is appended to it
            // as a query parameter.
            val url =
                resources.getString(R.string.mail_mall_url) + "?app_name=guide_android&token=" + AppApplication.getCurrentUserToken()
            val bean = QuickBean(url)
            startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
        }
        // The adapter starts with the empty list; the rows only appear after the request succeeds.
        adapter = VipRewardAdapter(mContext, vipInfoList)
        binding.arvGuideVipInfo.setLoadingMoreEnabled(false)
        //禁止下拉刷新
        binding.arvGuideVipInfo.setPullRefreshEnabled(false)
        binding.arvGuideVipInfo.setItemDecoration(null)
        binding.arvGuideVipInfo.setAdapter(adapter)
        loadVipRewardDetails()
    }

    private fun loadVipRewardDetails() {
        val token = AppApplication.getCurrentUserToken()
        val version = AppUtils.getVersionName(AppApplication.instance)
        // The result goes through schedulerTransformer and is bound to this activity's lifecycle
        // with AutoDispose. The observer is therefore disposed at the lifecycle event matching its
        // subscription (onDestroy here), and the callback does not touch binding after that.
        guidelineRepo.getTokenStatus(token, version)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe(object: ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logDebug(
                        TAG,
                        "--> 指南vip获取明细 getVipRewardDetail onSuccess t = $t"
                    )
                    // Parsing can yield null; the safe calls then leave totalCount null, which the
                    // header shows as 已累计获得null天.
                    val vipRewardDetailsInfo = VipRewardDetails.getVipRewardDetailsInfo(t)
                    val totalCount = vipRewardDetailsInfo?.data?.totalCount
                    LogUtil.logDebug(
                        TAG,
                        "--> 指南vip获取明细 getVipRewardDetail onSuccess totalCount = $totalCount"
                    )
                    binding.tvGuideVipDay.text = "已累计获得$totalCount" + "天"
                    val dataListBean = vipRewardDetailsInfo?.dataListBean
                    // A null list and an empty list are handled alike: the empty view is shown and
                    // the list is hidden.
                    if (dataListBean == null || dataListBean.size == 0) {
                        binding.atvEmpty.visibility = View.VISIBLE
                        binding.arvGuideVipInfo.visibility = View.GONE
                    } else {
                        binding.atvEmpty.visibility = View.GONE
                        binding.arvGuideVipInfo.visibility = View.VISIBLE
                        // Empties the list object the field held before the field is reassigned
                        // below.
                        vipInfoList.clear()
                        // The field now refers to a copy of the parsed list, and the adapter is
                        // handed that same copy.
                        vipInfoList = dataListBean.toMutableList()
                        LogUtil.logDebug(
                            TAG,
                            "--> 指南vip获取明细 getVipRewardDetail onSuccess mGuidelineVipInfoList = $vipInfoList"
                        )
                        // The adapter receives the new list after the field has been reassigned,
                        // so both refer to the same copy.
                        adapter.setData(vipInfoList)
                    }
                }
            })
    }

}
