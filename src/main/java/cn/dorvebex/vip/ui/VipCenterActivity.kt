/*
 * Runs a membership purchase screen with four tabs in a ViewPager2, and shows the user's status
 * for the selected tab. onCreate injects the repositories, builds four presenters that take this
 * activity as their view, and then calls initContent. initContent wires the tabs, the page
 * callback, the back button and the purchase ticker. Selecting a page asks the matching presenter
 * for status. The presenter answers through the view callbacks, which write the shared tvVipTime
 * and ivVipTag only if their tab is still current. Back presses go through one decision chain.
 * That chain uses stored flags, the ad-driven retainReady flag, a WeChat-bind check and a
 * task-reward dialog.
 */
package cn.dorvebex.vip.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsEvents
import app.analytics.PrefKeys
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.mr.model.GuideTaskV2Bean
import cn.dorvebex.network.Result
import cn.dorvebex.vip.bean.Ad
import cn.dorvebex.vip.bean.VipGuideOrdersDynamicsBean
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.common.prefs.ConfigPreferences
import app.binding.VipCenterBinding2
import app.di.AppComponentHolder
import app.ui.VipMailTaskDialog
import repository.GuidelineRepository
import app.util4.LogUtil
import app.util4.StatusBarHelper
import app.glide2.Glides
import javax.inject.Inject
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import app.network.gson.ErrorHandler
import app.adapter4.FragmentListAdapter
import com.uber.autodispose.AutoDispose as AutoDisposeTransformer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.collect.UserRepo
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util2.DialogHelper
import vipstatus.GiftTrialCallback
import vipstatus.GiftTrialPresenter
import vipstatus.GiftTrialView
import vipstatus.GuideOrdersPresenter
import vipstatus.GuideOrdersView
import vipstatus.VipExpirePresenter
import vipstatus.VipExpireView
import vipstatus.VipGuidePresenter
import vipstatus.VipStatusCallback
import vipstatus.VipStatusCallback2
import vipstatus.VipStatusPresenter
import vipstatus.VipView

/**
 * Each status callback first compares viewPager2.currentItem with its own tab index (1 guideline,
 * 2 knowledge, 3 drug), so an answer for a tab the user has left is dropped rather than written
 * over the shared header views.
 */
class VipCenterActivity : BaseActivity(), GiftTrialView, VipView, VipExpireView, GuideOrdersView {

    /**
     * Assigned in onCreate before initContent; every view access in this class depends on it.
     */
    private lateinit var binding: VipCenterBinding2
    /**
     * All four presenters are assigned in onCreate before refreshDrugVip and initContent run; the
     * page callback calls them, so using them earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var vipPresenter: GiftTrialCallback
    lateinit var drugVipPresenter: VipStatusCallback
    lateinit var knowledgeVipPresenter: VipStatusCallback2
    lateinit var vipGuidePresenter: VipGuidePresenter
    /**
     * Created in initContent and nulled by clearHandler in onDestroy; the safe calls in showOrders
     * and the ticker runnable then post nothing.
     */
    private var handler: Handler? = null
    /**
     * Index of the next ticker entry; it wraps modulo the list size and is not reset when
     * showOrders runs again.
     */
    private var bannerIndex = 0

    /**
     * Set true only when the ad request returns a non-null Ad; the back handlers flip it to false
     * before loading tasks, so a later back press finishes instead.
     */
    private var retainReady = false

    /**
     * Replaced by a new instance on every showBuyRetainDialog call.
     */
    private lateinit var buyRetainDialog: VipMailTaskDialog
    private lateinit var backPressedCallback: OnBackPressedCallback
    @Inject
    lateinit var userRepo: UserRepo
    @Inject
    lateinit var guidelineRepo: GuidelineRepository
    @Inject
    lateinit var mrRepo: GuideRepository
    /**
     * Reset to 0 at the start of each onMailiTasksLoaded before summing.
     */
    private var awardMailiTotal: Int = 0
    private var wechatBindDialog: Dialog? = null
    /**
     * Written by the guideline-tab callbacks: 0 active, -1 expired, -2 never bought.
     */
    private var guidelineVipState: Int? = null //VIP状态
    /**
     * These three hold the exact text last written to tvVipTime for the drug, guideline and
     * knowledge tabs.
     */
    private var drugVipExpire: String? = null
    private var guidelineVipExpire: String? = null
    private var knowledgeVipExpire: String? = null
    /**
     * The three values are read from the intent in initContent, and a missing extra becomes an
     * empty string; from == "app_push" changes back behaviour.
     */
    private var from:String = "" //跳转来源
    private var place:String = "" //位置
    private var page:String = "" //页面

    companion object Launcher {
        private val tabTitles = arrayOf("指南PLUS会员", "指南会员", "知识库会员", "用药会员")
        /**
         * Lives in the companion, so every instance in the process shares it. showExpired2,
         * showNotMember2 and showValidUntil2 update it, and initContent passes whatever value it
         * holds at that moment to GuidelineVipFragment.
         */
        private var drugVipState = -2 //VIP状态 0有效 -1过期 -2未购买
        @JvmStatic
        fun launch(context: Context, guideId: Long = 0L, guideType: Int = 0) {
            val intent = Intent(context, VipCenterActivity::class.java)
            intent.putExtra("guideId", guideId)
            intent.putExtra("guideType", guideType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchWithExtras(context: Context, guideId: Long, guideType: Int, from: String, place: String, page: String) {
            val intent = Intent(context, VipCenterActivity::class.java)
            intent.putExtra("guideId", guideId)
            intent.putExtra("guideType", guideType)
            intent.putExtra("from", from)
            intent.putExtra("place", place)
            intent.putExtra("page", page)
            context.startActivity(intent)
        }

        /**
         * Returns the shared companion value, -2 until a drug status callback has run.
         */
        fun getDrugVipState(): Int {
            return VipCenterActivity.drugVipState
        }
    }

    /**
     * Passing null removes every pending callback and message, including the self-reposting ticker
     * runnable.
     */
    private fun clearHandler() {
        handler?.removeCallbacksAndMessages(null)
        handler = null // 释放对 Handler 的引用
    }

    /**
     * Lets a bitmap stand in for a character in a SpannableString; the span asks for the drawable
     * when it measures and draws, and gets a fresh 14dp square each time.
     */
    class AvatarSpan(private val activity: VipCenterActivity, private val bitmap: Bitmap) : DynamicDrawableSpan() {
        override fun getDrawable(): Drawable {
            val drawable: Drawable = BitmapDrawable(activity.getResources(), bitmap)
            // dpToPx truncates, so at density 2.75 this gives 38 px while the ticker's rounded
            // size gives 39.
            val size: Int = activity.dpToPx(14, activity)
            drawable.setBounds(0, 0, size, size)
            return drawable
        }
    }

    /**
     * Shows entry index modulo list size, so any non-negative index maps into the list; showOrders
     * starts this only for a non-empty list. The avatar is loaded, cropped to a circle, placed as
     * a span on the first of two leading spaces, and pushed into the TextSwitcher, which animates
     * the change.
     */
    private fun showGuideOrderTicker(list: List<VipGuideOrdersDynamicsBean>, index: Int) {
        Glide.with(this).asDrawable()
            .load(list[index % list.size].avatar)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    // 缩放头像
                    val size = (14 * resources.displayMetrics.density + 0.5f).toInt()
                    resource.setBounds(0, 0, size, size)

                    // 创建圆形头像
                    val bitmap = (resource as BitmapDrawable).bitmap
                    // Masks into a fresh ARGB_8888 bitmap of the same size, so pixels outside the
                    // circle stay transparent.
                    val circularBitmap =
                        Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(circularBitmap)
                    val paint = Paint().apply {
                        isAntiAlias = true
                    }
                    // Radius is half the width and the centre is the bitmap centre, so a square
                    // avatar gives an inscribed circle.
                    canvas.drawCircle(
                        bitmap.width / 2f,
                        bitmap.height / 2f,
                        bitmap.width / 2f,
                        paint
                    )
                    // SRC_IN keeps source pixels only where the destination already has alpha, so
                    // only the circle drawn just before keeps avatar pixels.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    canvas.drawBitmap(bitmap, 0f, 0f, paint)
                    // 将圆形头像包装为 Drawable
                    val span = AvatarSpan(this@VipCenterActivity, circularBitmap)
                    // 创建文本
                    val builder2 = SpannableString("  " + list[index % list.size].content)
                    builder2.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // TextSwitcher.setText fills the hidden child and swaps it in with the in/out
                    // animations set in showOrders.
                    binding.tsPurchaseOrders.setText(builder2)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Stores the tab index under vip_tab_position in the user config; the edit extension applies
     * asynchronously by default.
     */
    private fun persistTabPosition(pos: Int) {
        val prefs: SharedPreferences = ConfigPreferences.userConfig
        prefs.edit {
            putInt("vip_tab_position", pos)
        }
    }

    /**
     * Builds a new dialog per call and shows it only from its completion listener. The isShowing
     * guard keeps a repeated completion from logging the exposure event twice or showing the
     * dialog again.
     */
    private fun showBuyRetainDialog() {
        buyRetainDialog = VipMailTaskDialog(this,this)
        buyRetainDialog.setOnCompleteListener {
            if (!buyRetainDialog.isShowing) {
                AnalyticsEvents.trackEvent(
                    "VIP_nopay_return_mailitask_popup_show",
                    "VIP页未购买返回_麦粒任务弹窗曝光"
                )
                buyRetainDialog.show()
            }
        }
        buyRetainDialog.create()
    }

    /**
     * Asks whether the user has bound the WeChat account. If bound, the screen closes; if not, a
     * notice dialog offers the bind screen or leaving. The activity stays open until the response
     * arrives, and a failed request leaves it open.
     */
    private fun checkWechatBind() {
        val userId: String = AppApplication.getCurrentUserToken()
        val versionName: String = AppUtils.getVersionName(mContext)
        guidelineRepo.getWechatBind(userId, versionName)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDisposeTransformer.autoDisposable(AndroidLifecycleScopeProvider.from(this@VipCenterActivity)))
            .subscribe(object : ApiObserver<Result<WechatBind>>() {
                override fun onSuccess(data: Result<WechatBind>) {
                    // This result code triggers logout2, but processing still goes on to read data
                    // below.
                    if (data.resultCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    val wechatBindData = data.data
                    if (wechatBindData.isBinded()) {
                        finish()
                    } else {
                        // The first lambda opens the bind screen without finishing this activity;
                        // the second dismisses and finishes.
                        wechatBindDialog = DialogHelper.createNoticeDialog(mContext,
                            "福利任务",
                            "关注指南公众号，即可获得3天指南VIP，VIP生效期间万篇指南随意浏览下载",
                            "残忍拒绝",
                            "去完成",
                            {
                                wechatBindDialog?.dismiss()
                                val intent = Intent(mContext, WxOfficialBindActivity::class.java)
                                intent.putExtra("from", "payment_exit")
                                startActivity(intent)
                            },
                            {
                                wechatBindDialog?.dismiss()
                                finish()
                            })
                        wechatBindDialog!!.show()
                    }
                }
            })
    }

    /**
     * A null Ad leaves retainReady unchanged, which is false unless a previous load succeeded.
     */
    private fun onRetainAdLoaded(ad: Ad?) {
        LogUtil.logInfo(
            "广告位",
            "--> 挽回弹窗 guide_task_center_info onSuccess ad = $ad"
        )
        if(ad != null){
            retainReady = true
        }
    }

    /**
     * Any request error disables the retention path, so back then finishes directly.
     */
    private fun onRetainAdError(e: Throwable) {
        LogUtil.logInfo(
            "广告位",
            "--> 挽回弹窗 guide_task_center_info onError e = ${e.message}"
        )
        retainReady = false
    }

    /**
     * Requests the retention ad with fixed placement fields plus the user id, device id and app
     * version. The Ad it yields decides retainReady, which the back handlers read.
     */
    private fun getAdTask() {
        val vipBuyRetainMap: HashMap<String, String> = HashMap<String, String>()
        vipBuyRetainMap["place"] = "guide_vip_tab_info"
        vipBuyRetainMap["branch"] = "99"
        vipBuyRetainMap["number"] = "3"
        vipBuyRetainMap["add_log_flg"] = "Y"
        vipBuyRetainMap["is_need_mini"] = "Y"
        vipBuyRetainMap["userid"] = AppApplication.getCurrentUserid()
        vipBuyRetainMap["app_name"] = "guide_android"
        vipBuyRetainMap["device_id"] = DeviceInfo.ConfigLoader.getDeviceId()
        vipBuyRetainMap["app_version"] = AppUtils.getVersionName(mContext)
        LogUtil.logInfo(
            "广告位",
            "--> 挽回弹窗 guide_task_center_info request params vipBuyRetainMap = $vipBuyRetainMap"
        )
        // Ad.first() reduces the response to the single Ad handed to onRetainAdLoaded;
        // auto-dispose ends the subscription when the lifecycle scope started in onCreate ends.
        guidelineRepo.postStringMap(vipBuyRetainMap)
            .compose(ResultTransformers.schedulerTransformer())
            .map(Ad.first())
            .`as`(AutoDisposeTransformer.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(::onRetainAdLoaded, ::onRetainAdError)
    }

    /**
     * The time is sent in whole seconds: 1_700_000_000_123 ms becomes 1_700_000_000.
     */
    private fun refreshDrugVip() {
        drugVipPresenter.checkVipStatus(
            AppApplication.getCurrentUserid(),
            System.currentTimeMillis() / 1000
        )
    }

    /**
     * Answers arrive through the knowledge-tab callbacks showExpired, showNotMember and
     * showValidUntil.
     */
    private fun requestKnowledgeVip() {
        knowledgeVipPresenter.checkVipStatus(
            AppApplication.getCurrentUserid(),
            System.currentTimeMillis() / 1000
        )
    }

    /**
     * Enabled from the start, so it takes every system back press; its chain matches the icBack
     * listener in initContent and both need to change together. The order is app_push first, then
     * the stored retain-popup flag, then retainReady.
     */
    private fun initOnBackPressedCallback() {
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val prefs: SharedPreferences = ConfigPreferences.userConfig
                val userVipFirstBack =
                    prefs.getString("user_vip_frist_back", "N")
                val retainPopupShown =
                    ConfigPreferences.appConfig.getString(
                        PrefKeys.retainPopupShown, "N"
                    )
                if (from == "app_push") {
                    val intent = Intent(mContext, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    startActivity(intent)
                    finish()
                } else if (retainPopupShown == "Y") {
                    if (userVipFirstBack == "Y") {
                        finish()
                    } else {
                        checkWechatBind()
                    }
                    ConfigPreferences.userConfig
                        .edit {
                            putString("user_vip_frist_back", "Y")
                        }
                } else {
                    // Flipping the flag before the request means a second press while tasks load
                    // finishes the activity. If the tasks carry no unclaimed reward, no dialog
                    // appears and the screen stays open.
                    if (retainReady) {
                        retainReady = !retainReady
                        loadMailiTasks()
                    } else {
                        finish()
                    }
                }
            }
        }
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Failures go to ErrorSubscriber; retainReady has already been cleared, so the next back press
     * finishes.
     */
    private fun loadMailiTasks() {
        mrRepo.fetchGuideTaskV2("guide_vip")
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDisposeTransformer.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                ::onMailiTasksLoaded,
                ErrorSubscriber()
            )
    }

    /**
     * Adds up maili over unfinished daily and advanced tasks with a positive reward. Example:
     * daily (unfinished, 10) and (finished, 20), plus advanced (unfinished, null), gives 10. The
     * retention dialog is built only when the total is above 0.
     */
    private fun onMailiTasksLoaded(it: GuideTaskV2Bean) {
        LogUtil.logInfo("挽回弹窗", "--> getMailiTask: it = $it")
        awardMailiTotal = 0

        it.dataList?.dailyTask?.forEach { task ->
            if (task.isFinish == 0 && (task.maili ?: 0) > 0) {
                awardMailiTotal += task.maili!!
            }
        }
        it.dataList?.advancedTask?.forEach { task ->
            if (task.isFinish == 0 && (task.maili ?: 0) > 0) {
                awardMailiTotal += task.maili!!
            }
        }

        LogUtil.logInfo("挽回弹窗", "--> 计算得到的麦粒总数 awardMailiTotal = $awardMailiTotal")

        if (awardMailiTotal > 0) {
            showBuyRetainDialog()
        }
    }

    /**
     * The presenter reports back through the GuideOrdersView callbacks here, such as showOrders
     * and showLoadFailed.
     */
    private fun loadVipGuide() {
        vipGuidePresenter.loadOrders()
    }

    private fun requestVipStatus() {
        vipPresenter.checkGiftTrial(
            AppApplication.getCurrentUserid(),
            System.currentTimeMillis() / 1000
        )
    }

    /**
     * Sets up the status bar, reads the launch extras, fills the header, builds the four tab
     * fragments and wires the page callback, back button, ticker factory and renew link. It runs
     * once from onCreate after the presenters exist.
     */
    private fun initContent() {
        // Above Q the base-class helper handles transparency; older versions use the
        // light-status-bar and layout-fullscreen flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            setWin4TransparentStatusBar(android.R.color.transparent)
        } else {
            val decorView = window.decorView
            val options = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = options
        }

        val guideId = intent.getLongExtra("guideId", 0L)
        val guideType = intent.getIntExtra("guideType", 0)
        // Neither launch helper sets current, so those callers get 0 and the screen opens on tab
        // 1.
        val current = intent.getIntExtra("current", 0)

        from = intent.getStringExtra("from") ?: ""
        place = intent.getStringExtra("place") ?: ""
        page = intent.getStringExtra("page") ?: ""

        with(binding) {
            // 加载头像
            val prefs =
                ConfigPreferences.userConfig
            val avatarUrl =
                prefs.getString("user_avatar", "")
            val nick =
                prefs.getString("user_nick", "")
            // A stored avatar without an http prefix gets "http:" in front, so scheme-less values
            // load; an empty value stays empty.
            val realAvatarUrl = if (avatarUrl!!.isNotEmpty() && !avatarUrl.startsWith("http")) "http:$avatarUrl" else avatarUrl
            Glides.withFragmentActivity(this@VipCenterActivity).load(realAvatarUrl).into(ivUserAvatar)
            tvUserNick.text = nick
        }

        // List order sets the page positions: 0 plus, 1 guideline, 2 knowledge, 3 drug. It must
        // match tabTitles and the branches of onPageSelected.
        val fragments = arrayListOf<Fragment>(
            SuperVipFragment.newInstance(place, page),
            GuidelineVipFragment.newInstance(guideId, guideType,drugVipState,from,place, page),
            GuidelineKnowledgeVipFragment.newInstance(from,place, page),
            GuidelineDrugVipFragment.newInstance(place, page)
        )
        val adapter = FragmentListAdapter(this, fragments)
        binding.viewPager2.setAdapter(adapter)
        // Swiping is off, so pages change only through tab taps or setCurrentItem.
        binding.viewPager2.setUserInputEnabled(false)
        // Both flags are true: titles refresh when the adapter changes, and tab-driven page
        // changes scroll smoothly.
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager2, true,
            true
        ) { tab, position -> configureTab(tab, position) }
            .attach()

        binding.tvVipTime.setVisibility(View.GONE)

        Glide.with(this).resumeRequests()
        // The handler must exist before loadVipGuide, since showOrders posts the ticker on it.
        handler = Handler(Looper.getMainLooper())
        loadVipGuide()
        // Each branch stores the position, restyles the header for that membership and requests
        // its status. Position 0 requests nothing and hides the expiry text. Tabs 1–3 leave
        // ivVipTag to the status callbacks.
        val cb: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 1) { //指南会员
                    persistTabPosition(1)
                    binding.tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#FFFFFF"))
                    binding.tvVipTime.setVisibility(View.VISIBLE)
                    binding.ivVipBg.setBackgroundResource(R.mipmap.vip_guideline_bg)
                    binding.appHeaderTitle.text = "临床指南会员购买"
                    requestVipStatus()
                    binding.llPurchaseDynamics.visibility = View.VISIBLE
                    binding.tvAutoRenewMgmt.visibility = View.VISIBLE
                } else if (position == 2) { //知识库会员
                    persistTabPosition(2)
                    val params = HashMap<String, Any>()
                    params["detail_from"] = "guidevip_diseaseVIPtab_click"
                    AnalyticsEvents.trackEventWithParams(
                        "buy_diseaseVIPtab", "buy_diseaseVIPtab", params
                    )
                    binding.tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#FFFFFF"))
                    binding.tvVipTime.setVisibility(View.VISIBLE)
                    binding.appHeaderTitle.text = "知识库会员购买"
                    binding.ivVipBg.setBackgroundResource(R.mipmap.vip_knowledge_bg)
                    binding.llPurchaseDynamics.setVisibility(View.GONE)
                    binding.tvAutoRenewMgmt.visibility = View.GONE
                    requestKnowledgeVip()
                } else if (position == 3) { //用药会员
                    persistTabPosition(3)
                    val params = HashMap<String, Any>()
                    params["detail_from"] = "guidevip_drugVIPtab_click"
                    AnalyticsEvents.trackEventWithParams(
                        "buy_drugVIPtab", "VIP购买页-临床用药VIPtab进入", params
                    )
                    AnalyticsEvents.trackEvent(
                        "guide_purchase_drugvip_click", "G-临床用药VIP分页点击"
                    )
                    binding.tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#FFFFFF"))
                    binding.tvVipTime.setVisibility(View.VISIBLE)
                    binding.ivVipBg.setBackgroundResource(R.mipmap.vip_drug_bg)
                    binding.appHeaderTitle.text = "临床用药会员购买"
                    binding.llPurchaseDynamics.setVisibility(View.GONE)
                    binding.tvAutoRenewMgmt.visibility = View.GONE
                    refreshDrugVip()
                } else { //指南plus会员
                    persistTabPosition(0)
                    binding.tabLayout.setTabTextColors(Color.parseColor("#ECDFCC"), Color.parseColor("#FFFFFF"))
                    binding.tvVipTime.setVisibility(View.GONE)
                    binding.ivVipTag.visibility = View.VISIBLE
                    binding.ivVipTag.setBackgroundResource(R.mipmap.icon_guide_super_tag)
                    binding.appHeaderTitle.text = "联合会员购买"
                    binding.ivVipBg.setBackgroundResource(R.mipmap.super_vip_guideline_bg)
                    binding.llPurchaseDynamics.visibility = View.GONE
                    binding.tvAutoRenewMgmt.visibility = View.GONE
                    AnalyticsEvents.trackEvent("super_vip_click", "G-超级会员点击")
                }
            }
        }
        binding.viewPager2.registerOnPageChangeCallback(cb)
        // A current of 0 means no explicit tab, so tab 0 can be opened only by tapping it.
        if (current != 0) {
            binding.viewPager2.setCurrentItem(current)
            cb.onPageSelected(current)
        } else {
            binding.viewPager2.setCurrentItem(1)
        }

        // Same decision chain as handleOnBackPressed, for the on-screen back icon.
        binding.icBack.setOnClickListener {
            val userVipFirstBack =
                ConfigPreferences.userConfig.getString(
                    "user_vip_frist_back", "N"
                )
            val retainPopupShown =
                ConfigPreferences.appConfig.getString(
                    PrefKeys.retainPopupShown, "N"
                )
            if (from == "app_push") {
                val intent = Intent(mContext, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(intent)
                finish()
            } else if (retainPopupShown == "Y") {
                if (userVipFirstBack == "Y") {
                    finish()
                } else {
                    checkWechatBind()
                }
                ConfigPreferences.userConfig
                    .edit {
                        putString("user_vip_frist_back", "Y")
                    }
            } else {
                if (retainReady) {
                    retainReady = !retainReady
                    loadMailiTasks()
                } else {
                    finish()
                }
            }
        }

        // TextSwitcher calls this factory for each of its two children, so both share the 10sp
        // white centred style.
        binding.tsPurchaseOrders.setFactory {
            val tv = TextView(mContext)
            tv.textSize = 10f
            tv.setTextColor(Color.WHITE)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv
        }

        binding.tvAutoRenewMgmt.setOnClickListener {
            VipAutoRenewMgmtActivity.start(mContext)
        }
    }

    /**
     * Uses position to index tabTitles, so it relies on exactly four pages. The custom click
     * listener replaces the tab's default selection; the page change then persists the position a
     * second time through onPageSelected.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(tabTitles[position])
        tab.view.setOnClickListener {
            binding.viewPager2.setCurrentItem(position)
            persistTabPosition(position)
        }
    }

    /**
     * Order matters: injection fills userRepo before the presenters are built; the presenters
     * exist before refreshDrugVip and initContent call them; and initContent sets from before the
     * back callback reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VipCenterBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置状态栏透明
        StatusBarHelper.setFitsSystemWindows(this, false)
        StatusBarHelper.setTransparentStatusBar(this)
        // 设置状态栏文字颜色为深色
        if (!StatusBarHelper.setDarkStatusBarText(this, true)) {
            // 如果无法改变状态栏文字颜色，则设置背景颜色
            StatusBarHelper.setStatusBarColor(this, 0x55000000)
        }

        AppComponentHolder.obtain().appComponent.inject(this) // 依赖注入
        vipPresenter =
            GiftTrialPresenter(this, userRepo, this)
        drugVipPresenter =
            VipStatusPresenter(this, userRepo, this)
        knowledgeVipPresenter =
            VipExpirePresenter(this, userRepo, this)
        vipGuidePresenter =
            GuideOrdersPresenter(this, userRepo, this)
        refreshDrugVip()
        initContent()

        initOnBackPressedCallback()
        getAdTask()
    }

    /**
     * Memory clearing runs on the main thread, while clearDiskCache runs on a new thread because
     * Glide rejects it on the main thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory()
        // 在后台线程中执行
        Thread { Glide.get(applicationContext).clearDiskCache() }.start()
        // Stops the ticker so no runnable keeps posting.
        clearHandler()
    }

    override fun onStop() {
        super.onStop()
        // Halts in-flight image loads while the screen is not visible.
        Glide.with(this).pauseRequests()
    }

    override fun showMessage(msg: String) {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showEmpty() {
    }

    /**
     * Guideline tab only: records state -2 and persists the shown text under
     * guideline_vip_expire_date, as the other guideline callbacks do.
     */
    override fun showNotEligible() {
        if (binding.viewPager2.currentItem == 1) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = "尚未开通VIP"
            guidelineVipExpire = "尚未开通VIP"
            guidelineVipState = -2
            ConfigPreferences.userConfig
                .edit()
                .putString("guideline_vip_expire_date", binding.tvVipTime.text.toString())
                .apply()
        }
    }

    /**
     * Drug tab only: shows the raw expiry text and sets the shared drugVipState to -1; nothing is
     * persisted.
     */
    override fun showExpired2(expireDate: String?) {
        if (binding.viewPager2.currentItem == 3) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = expireDate
            drugVipExpire = expireDate
            drugVipState = -1
        }
    }

    /**
     * Knowledge tab only; no state code is kept for this tab, just the text.
     */
    override fun showExpired(expireDate: String?) {
        if (binding.viewPager2.currentItem == 2) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = expireDate
            knowledgeVipExpire = expireDate
        }
    }

    override fun showTrialError() {
    }

    /**
     * Hides the purchase dynamics bar whatever tab is current.
     */
    override fun showLoadFailed() {
        binding.llPurchaseDynamics.visibility = View.GONE
    }

    override fun showNotMember() {
        if (binding.viewPager2.currentItem == 2) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = "尚未开通VIP"
            knowledgeVipExpire = "尚未开通VIP"
        }
    }

    /**
     * Truncates rather than rounds: 14dp at density 2.75 is 38.5, giving 38.
     */
    fun dpToPx(dp: Int, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * Sets state 0, shows the guideline tag and persists the expiry text for the guideline tab.
     */
    override fun showTrialActivated(expireDate: String?) {
        if (binding.viewPager2.currentItem == 1) {
            binding.ivVipTag.visibility = View.VISIBLE
            binding.ivVipTag.setBackgroundResource(R.mipmap.icon_guide_vip_tag)
            binding.tvVipTime.text = "有效期至$expireDate"
            guidelineVipExpire = "有效期至$expireDate"
            guidelineVipState = 0
            ConfigPreferences.userConfig
                .edit()
                .putString("guideline_vip_expire_date", binding.tvVipTime.text.toString())
                .apply()
        }
    }

    override fun showTrialCard(num: Int, url: String?) {
    }

    /**
     * Sets state -1 and persists the expiry text with the date embedded.
     */
    override fun showTrialExpired(expireDate: String?) {
        if (binding.viewPager2.currentItem == 1) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = "VIP已于${expireDate}过期"
            guidelineVipExpire = "VIP已于${expireDate}过期"
            guidelineVipState = -1
            ConfigPreferences.userConfig
                .edit()
                .putString("guideline_vip_expire_date", binding.tvVipTime.text.toString())
                .apply()
        }
    }

    /**
     * Drug tab only; sets the shared drugVipState to -2.
     */
    override fun showNotMember2() {
        if (binding.viewPager2.currentItem == 3) {
            binding.ivVipTag.visibility = View.GONE
            binding.tvVipTime.text = "尚未开通VIP"
            drugVipExpire = "尚未开通VIP"
            drugVipState = -2
        }
    }

    /**
     * Expects a non-null value of at least ten characters and keeps characters 0 to 9 as the shown
     * date.
     */
    override fun showValidUntil(expireDate: String?) {
        if (binding.viewPager2.currentItem == 2) {
            binding.ivVipTag.visibility = View.VISIBLE
            binding.ivVipTag.setBackgroundResource(R.mipmap.icon_knowledge_vip_tag)
            val date = expireDate!!.subSequence(0, 10).toString()
            binding.tvVipTime.text = "有效期至$date"
            knowledgeVipExpire = "有效期至$date"
        }
    }

    /**
     * Same ten-character trim as showValidUntil, for the drug tab, and sets the shared
     * drugVipState to 0.
     */
    override fun showValidUntil2(expireDate: String?) {
        if (binding.viewPager2.currentItem == 3) {
            binding.ivVipTag.visibility = View.VISIBLE
            binding.ivVipTag.setBackgroundResource(R.mipmap.icon_drug_vip_tag)
            val date = expireDate!!.subSequence(0, 10).toString()
            binding.tvVipTime.text = "有效期至$date"
            drugVipExpire = "有效期至$date"
            drugVipState = 0
        }
    }

    /**
     * The bar is visible only on tab 1. A fixed placeholder line with the default avatar shows
     * first, then the animations are set and the ticker starts.
     */
    override fun showOrders(list: List<VipGuideOrdersDynamicsBean>) {
        if (binding.viewPager2.currentItem == 1) {//指南会员加载动态条显示
            binding.llPurchaseDynamics.visibility = View.VISIBLE
        } else {
            binding.llPurchaseDynamics.visibility = View.GONE
        }
        // 缩放头像
        val size = (14 * resources.displayMetrics.density + 0.5f).toInt()
        // 默认普通用户头像
        val drawable: Drawable =
            ContextCompat.getDrawable(mContext, R.mipmap.default_user_avatar_super_small)!!
        // Bounds are required for ImageSpan to measure the drawable; size rounds 14dp to the
        // nearest pixel.
        drawable.setBounds(0, 0, size, size)
        val builder = SpannableString("  d***8刚刚购买了连续包年")
        val drawableSpan = ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
        builder.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.tsPurchaseOrders.setText(builder)
        val inAnim: Animation = AnimationUtils.loadAnimation(
            this@VipCenterActivity, R.anim.slide_in_bottom3000
        )
        val outAnim: Animation = AnimationUtils.loadAnimation(
            this@VipCenterActivity, R.anim.slide_out_up3000
        )
        binding.tsPurchaseOrders.setInAnimation(inAnim) //设置进入动画
        binding.tsPurchaseOrders.setOutAnimation(outAnim) //设置退出动画

        // A delay of 0 starts the ticker at once, but the placeholder line set above stays visible
        // until Glide delivers the first avatar. An empty list starts no ticker.
        if (list.isEmpty()) return
        // The runnable posts itself again every 3000 ms until clearHandler runs. Each showOrders
        // call starts another chain, and all chains advance the shared bannerIndex. With three
        // entries the index goes 0, 1, 2, 0.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                showGuideOrderTicker(list, bannerIndex)
                bannerIndex = (bannerIndex + 1) % list.size
                handler?.postDelayed(this, 3000)
            }
        }, 0)
    }

    /**
     * Passes errors straight to ErrorHandler.accept and adds nothing of its own.
     */
    class ErrorSubscriber : ErrorHandler<Throwable>() {
        override fun accept(t: Throwable) {
            super.accept(t)
        }
    }
}
