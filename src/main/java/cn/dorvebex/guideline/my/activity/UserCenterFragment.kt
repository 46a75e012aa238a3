/*
 * Builds the account screen: a header with profile, coupon and gold counts, VIP cards and tags,
 * and a grid of entries that each open another screen, web page or mini program. Every onResume
 * re-reads the current token. With a token it starts independent requests through the injected
 * repositories and three presenters, and their callbacks on this fragment's view interfaces
 * repaint only their own widgets. Without a token it resets the header to the signed-out look.
 * Injection happens in onCreateView, so the repositories exist before onActivityCreated builds the
 * presenters, the login handler and two broadcast receivers that rerun the refreshes on logout or
 * after a VIP payment.
 */
package cn.dorvebex.guideline.my.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.analytics.AnalyticsEvents
import app.push.BroadcastUtil
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.group.activity.SocialCircleActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.FeedbackV2Activity
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity
import cn.dorvebex.guideline.activity.SettingActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.UserInfo
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.guideline.my.activity.download.coupons.CouponsActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxAlreadyBindActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxBindSuccessActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardMainActivity
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryActivity
import cn.dorvebex.subscribe.activity.SubscribeManageV2Activity
import cn.dorvebex.vip.OrderActivity
import cn.dorvebex.vip.ui.GiftVipActivity
import cn.dorvebex.vip.ui.VipCenterActivity
import com.google.gson.JsonSyntaxException
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import repository.GuidelineRepository
import app.binding.UserCenterHeaderBinding
import app.di.AppComponentHolder
import app.util4.ToastUtils
import app.util4.autoDispose
import app.glide2.Glides
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import app.login.LoginHelper
import model2.CertifyStatus
import model2.UserProfile
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.common.prefs.ConfigPreferences
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.result.Result2
import async.QuickLoginUnionCheckTask
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo
import app.util2.NetworkUtils
import vipstatus.GiftTrialCallback
import vipstatus.GiftTrialPresenter
import vipstatus.GiftTrialView
import vipstatus.VipExpirePresenter
import vipstatus.VipExpireView
import vipstatus.VipStatusCallback
import vipstatus.VipStatusCallback2
import vipstatus.VipStatusPresenter
import vipstatus.VipView

/**
 * The annotation gives the analytics SDK a page title for this fragment. The class implements
 * three presenter view interfaces, so the presenters report their results by calling methods on
 * it.
 */
@SensorsDataFragmentTitle(title = "我的")
class UserCenterFragment : BaseFragment(), GiftTrialView, VipView, VipExpireView {
    /**
     * Set by appComponent.inject in onCreateView, so it cannot be read earlier. It serves the
     * profile and order-history requests and is handed to all three presenters.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Source of the coupon count hint and the WeChat binding status.
     */
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    /**
     * Supplies the gold count shown in emailCountText.
     */
    @Inject
    lateinit var mGiftRepo: UserGoldRepository

    /**
     * Captured in onCreateView and null before that. It is the context for most intents and for
     * the WeChat API object.
     */
    private var hostContext: Context? = null
    /**
     * Filled by initDeviceId in onActivityCreated. It is passed to QuickLoginUnionCheckTask and
     * forwarded by the handler to the union login screen.
     */
    private var deviceId: String? = null
    /**
     * Refreshed by updateLoginState, initDeviceId and onActivityResult. Most click branches treat
     * a null or empty value as signed out and call promptLogin.
     */
    private var userToken: String? = null
    /**
     * Written only in updateLoginState. Only openUserInfo reads it, while the other gates test
     * userToken directly.
     */
    private var loggedIn = false

    /**
     * Copied from the binding response only when it reports bound, then forwarded to
     * WxBindSuccessActivity.
     */
    private var sendTime: Long = 0
    /**
     * The official bind screen opens unless both this flag and accountsBound are true. Both start
     * false, so a tap before the first binding response goes to that screen.
     */
    private var wechatBound = false
    private var accountsBound = false
    /**
     * Stays empty until a bound response arrives. Only "已完成" and "已发放" route anywhere, and any
     * other value makes a bound user's tap do nothing.
     */
    private var wechatBindStatus: String = ""
    /**
     * Set by showTrialCard. An empty value makes the tvDoGift tap record its event and open
     * nothing.
     */
    private var giftCardUrl: String = ""

    // ViewBinding
    private var _binding: UserCenterHeaderBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView. It is only read inside onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Each widget field is looked up by id in bindViews and used through ?. calls, so an id
     * missing from the layout leaves its updates as no-ops.
     */
    private var nameText: TextView? = null
    private var branchNameText: TextView? = null
    private var userIdText: TextView? = null
    private var downloadCountText: TextView? = null
    private var avatarView: ImageView? = null
    private var centerlyTag: ImageView? = null
    private var useDayText: TextView? = null
    private var emailCountText: TextView? = null
    private var userMsgLayout: LinearLayout? = null
    private var noLoginLayout: LinearLayout? = null
    private var gloryLayout: LinearLayout? = null
    private var vipLayout: LinearLayout? = null
    private var vipBgLayout: LinearLayout? = null
    private var vipItemLayout: LinearLayout? = null
    /**
     * Hidden at lookup and again when signed out. Nothing in this class makes it visible again.
     */
    private var vipWechatComItemLayout: LinearLayout? = null
    private var vipWechatComLayout: LinearLayout? = null
    private var vipNameText: TextView? = null
    private var vipTimeText: TextView? = null
    private var vipOpenText: TextView? = null
    private var vipOpenLayout: LinearLayout? = null
    private var centerlyTagText: TextView? = null
    private var bindTagText: TextView? = null
    private var userInfoLayout: LinearLayout? = null
    private var mailCountLayout: LinearLayout? = null
    private var downloadCountLayout: LinearLayout? = null
    private var lookHistoryLayout: LinearLayout? = null
    private var cloudLayout: LinearLayout? = null
    private var myGuidelineLayout: LinearLayout? = null
    private var favLayout: LinearLayout? = null
    private var applyCenterlyLayout: RelativeLayout? = null
    private var noteLayout: RelativeLayout? = null
    private var pcLayout: LinearLayout? = null
    private var miniProgramLayout: LinearLayout? = null
    private var taskLayout: LinearLayout? = null
    private var mailMallLayout: LinearLayout? = null
    private var shareVipLayout: LinearLayout? = null
    private var settingLayout: LinearLayout? = null
    private var buyHistoryLayout: LinearLayout? = null
    private var subscribeLayout: LinearLayout? = null
    private var circleLayout: LinearLayout? = null
    private var scoreLayout: LinearLayout? = null
    private var feedBackLayout: LinearLayout? = null
    private var wechatBindButton: RelativeLayout? = null
    private var invoiceCenterLayout: LinearLayout? = null
    private var guidelineVipTag: ImageView? = null
    private var drugVipTag: ImageView? = null
    private var superVipTag: ImageView? = null
    private var knowledgeVipTag: ImageView? = null
    private var memoryCardLayout: RelativeLayout? = null
    private var giftCardLayout: RelativeLayout? = null
    private var cardTipText: TextView? = null
    private var doGiftText: TextView? = null

    /**
     * Both receivers are created and registered in onActivityCreated and unregistered with !! in
     * onDestroy.
     */
    private var logoutReceiver: BroadcastReceiver? = null
    private var payReceiver: BroadcastReceiver? = null
    /**
     * Stays null until onActivityCreated. The quick login task reports its outcome through it.
     */
    private var handler: UserCenterHandler? = null

    /**
     * All three presenters are assigned in onActivityCreated. onResume runs later, so the refresh
     * calls from updateLoginState find them set.
     */
    lateinit var mVipPresenter: GiftTrialCallback
    lateinit var mDrugVipPresenter: VipStatusCallback
    lateinit var mKnowledgeVipPresenter: VipStatusCallback2

    /**
     * Holds the fragment through a WeakReference, so a pending login check does not keep a
     * destroyed fragment alive. It is built in onActivityCreated with the no-argument Handler
     * constructor, so messages are handled on that thread's Looper.
     */
    class UserCenterHandler(private val wr: WeakReference<UserCenterFragment>) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (wr.get() == null) return
            val fragment = wr.get()!!
            when (msg.what) {
                // Quick login info is available: continue with the union login screen
                1000 -> {
                    fragment.dismissBusyDialog()
                    // The check must put a UserInfo in obj for code 1000, or this cast throws.
                    val userInfo = msg.obj as UserInfo
                    val intent = Intent(fragment.hostContext, UserLoginQuickUnionActivity::class.java)
                    val b = Bundle()
                    b.putSerializable("userInfo", userInfo)
                    b.putString("deviceId", fragment.deviceId)
                    intent.putExtras(b)
                    // onActivityResult acts only on request codes 0 and 1, so nothing happens for
                    // code 12 there. The signed-in state comes back through updateLoginState when
                    // onResume runs after the login screen closes.
                    fragment.startActivityForResult(intent, 12)
                }
                // The other outcome of the check falls back to LoginHelper.startLoginCodeActivity.
                // Both outcomes close the busy dialog that promptLogin opened.
                1001 -> {
                    fragment.dismissBusyDialog()
                    LoginHelper.startLoginCodeActivity(fragment.hostContext, "")
                }
            }
        }
    }

    /**
     * One listener serves every widget wired in bindViews and dispatches on the view id. Most
     * branches treat an empty userToken as signed out and call promptLogin. btn_task and
     * btn_mail_mall proceed only when ensureUserInfoFrom returns true. ll_user_info checks
     * loggedIn. btn_score, btn_feed_back and ll_vip_wechat_com_item have no gate.
     */
    private var clickListener = object : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            when (v.id) {
                R.id.ll_user_info -> openUserInfo()
                R.id.ll_download_count -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        startActivity(Intent(hostContext, CouponsActivity::class.java))
                        AnalyticsEvents.trackEvent("account_ticket_click", "下载券点击")
                    }
                }
                R.id.ll_mail_count -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        // The token comes from AppApplication, not from the userToken field that
                        // gated the tap, and is appended as a query parameter to the resource URL.
                        val url = (resources.getString(R.string.mail_mall_url) + "?app_name=guide_android&source=app&token=" + AppApplication.getCurrentUserToken())
                        val bean = QuickBean(url)
                        startActivity(Intent(hostContext, QuickWebLoader::class.java).putExtra("bean", bean))
                        AnalyticsEvents.trackEvent("account_gold_click", "麦粒点击")
                    }
                }
                R.id.ll_vip_item -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        val params = HashMap<String, Any>()
                        params["detail_from"] = "information"
                        AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", params)
                        VipCenterActivity.launchWithExtras(requireContext(), 0L, 0, "information", "开通VIP会员", "我的")
                    }
                }
                R.id.ll_vip_wechat_com_item -> {
                    AnalyticsEvents.trackEvent("account_vip_exclusive_assistant_click", "我的-添加会员专属助手点击")
                    // Runs before the mini program launch and without a token check. It starts a
                    // profile fetch whose result and error are both discarded.
                    subscribeUserInfo()
                    val req = WXLaunchMiniProgram.Req()
                    // The path embeds the current user id and a fixed source marker. Type 0
                    // selects the release build among the WeChat SDK's mini program types.
                    req.path = "/pages/index/index?url=/subPackage/pages/exclusiveService/exclusiveService-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android"
                    req.userName = "YOUR_MINI_PROGRAM_ID"
                    req.miniprogramType = 0
                    val api = WXAPIFactory.createWXAPI(hostContext, "YOUR_WECHAT_APP_ID")
                    api.sendReq(req)
                }
                R.id.btn_look_histroy -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("account_history_click", "G-我的-浏览历史")
                        startActivity(Intent(requireContext(), ViewHistoryActivity::class.java))
                    }
                }
                R.id.btn_cloud -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        startActivity(Intent(context, CloudV2MainActivity::class.java))
                        AnalyticsEvents.trackEvent(AnalyticsEvents.accountGuidecloudClick, "我的-指南云盘点击")
                    }
                }
                R.id.btn_my_guideline -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("guide_recent_click", "我的-我的指南点击")
                        startActivity(Intent(context, MyGuidelineHomeActivity::class.java))
                    }
                }
                R.id.btn_fav -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        val i = Intent(hostContext, FavActivity::class.java)
                        startActivity(i)
                        AnalyticsEvents.trackEvent(AnalyticsEvents.accountHomeCollectClick, "G-我的收藏")
                    }
                }
                R.id.btn_apply_centerly -> {
                    if (TextUtils.isEmpty(userToken)) promptLogin() else {
                        val url = (resources.getString(R.string.url_user_certify) + "?token=" + AppApplication.getCurrentUserToken())
                        val bean = QuickBean(url)
                        startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
                    }
                }
                R.id.btn_task -> {
                    // Unlike the token test elsewhere, the decision here belongs to
                    // ensureUserInfoFrom with the key "task".
                    if (ensureUserInfoFrom("task")) {
                        AnalyticsEvents.trackEvent("account_task_click", "G-有奖任务")
                        val i = Intent(hostContext, GuidelineTaskCenterActivity::class.java)
                        // Request code 1 makes onActivityResult send the drug-home broadcast when
                        // the task center returns RESULT_OK.
                        startActivityForResult(i, 1)
                    }
                }
                R.id.btn_mail_mall -> {
                    if (ensureUserInfoFrom("mall")) {
                        AnalyticsEvents.trackEvent("account_gift_click", "G-麦粒商城")
                        val url = (resources.getString(R.string.mail_mall_url) + "?app_name=guide_android&source=app&token=" + AppApplication.getCurrentUserToken())
                        val bean = QuickBean(url)
                        startActivity(Intent(hostContext, QuickWebLoader::class.java).putExtra("bean", bean))
                    }
                }
                R.id.btn_share_vip -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("account_gift_vip_click", "G-我的-赠送好友VIP点击")
                        startActivity(Intent(context, GiftVipActivity::class.java))
                    }
                }
                R.id.btn_setting -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        val i = Intent(hostContext, SettingActivity::class.java)
                        startActivity(i)
                        AnalyticsEvents.trackEvent(AnalyticsEvents.accountSetClick, "G-设置")
                    }
                }
                R.id.btn_buy_histroy -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        val i = Intent(hostContext, OrderActivity::class.java)
                        startActivity(i)
                        AnalyticsEvents.trackEvent(AnalyticsEvents.accountBuynote, "购买记录")
                    }
                }
                R.id.btn_subscribe -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        val params = HashMap<String, Any>()
                        params["detail_from"] = "mine"
                        AnalyticsEvents.trackEventWithParams("guide_subsmanage_open", "G-订阅频道管理页-打开", params)
                        startActivity(Intent(context, SubscribeManageV2Activity::class.java))
                    }
                }
                R.id.btn_circle -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        startActivity(Intent(context, SocialCircleActivity::class.java))
                    }
                }
                R.id.btn_invoice_center -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("account_home_invoice_enter_click", "我的-发票中心点击")
                        val url = (resources.getString(R.string.invoice_center_url) + "?token=" + AppApplication.getCurrentUserToken())
                        val bean = QuickBean(url)
                        startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
                    }
                }
                // Opens the app market page for this app's own package, whether or not anyone is
                // signed in.
                R.id.btn_score -> {
                    val packageName = requireContext().packageName
                    NetworkUtils.openAppMarket(hostContext, packageName)
                    AnalyticsEvents.trackEvent("account_review_click", "G-我的-软件评分")
                }
                R.id.btn_feed_back -> {
                    val i = Intent(hostContext, FeedbackV2Activity::class.java)
                    startActivity(i)
                    AnalyticsEvents.trackEvent("account_Feedback", "意见反馈")
                }
                // Example: before any binding response both flags are false, so the tap opens
                // WxOfficialBindActivity. An unbound response with wechat_bind "Y" and
                // accounts_bind "N" also leads there. A bound response with status "已发放" opens
                // WxBindSuccessActivity with sendTime.
                R.id.btn_wechat_bind -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else if (!accountsBound || !wechatBound) {
                        val it = Intent(hostContext, WxOfficialBindActivity::class.java)
                        startActivity(it)
                        AnalyticsEvents.trackEvent("account_bind", "绑定微信")
                    } else {
                        if ("已完成" == wechatBindStatus) {
                            val it = Intent(hostContext, WxAlreadyBindActivity::class.java)
                            startActivity(it)
                        } else if ("已发放" == wechatBindStatus) {
                            val it = Intent(hostContext, WxBindSuccessActivity::class.java)
                            it.putExtra("sendTime", sendTime)
                            startActivity(it)
                        }
                    }
                }
                R.id.btn_note -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("account_mynotes_click", "我的-我的笔记点击")
                        val it = Intent(hostContext, NoteActivity::class.java)
                        startActivity(it)
                    }
                }
                R.id.llPC -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        AnalyticsEvents.trackEvent("account_guidepc_click", "我的-电脑端点击")
                        val it = Intent(hostContext, PCUseActivity::class.java)
                        startActivity(it)
                    }
                }
                R.id.llMiniProgram -> {
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        openMiniProgram()
                    }
                }
                R.id.rlMemoryCard -> {
                    // The event is recorded before the token test, so signed-out taps are counted
                    // here, unlike the other entries.
                    AnalyticsEvents.trackEvent("account_home_flashcard_click", "G-我的-记忆卡点击")
                    if (TextUtils.isEmpty(userToken)) {
                        promptLogin()
                    } else {
                        startActivity(Intent(context, MemoryCardMainActivity::class.java))
                    }
                }
                R.id.tvDoGift -> {
                    if (TextUtils.isEmpty(userToken)) promptLogin() else {
                        AnalyticsEvents.trackEvent("account_guide_experience_card_go_gift_click", "我的-指南体验卡-去赠送点击")
                        // giftCardUrl stays empty until showTrialCard reports at least one card
                        // with a non-null URL.
                        if (!TextUtils.isEmpty(giftCardUrl)) {
                            val bean = QuickBean(giftCardUrl)
                            bean.pageStyle = -1
                            startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
                        }
                    }
                }
            }
            // Runs after every branch, including those that only prompted login, so each tap is
            // reported to the analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs first, because the lateinit repositories are read by onActivityCreated
        // and the refreshes that follow.
        val appComponent = AppComponentHolder.obtain().appComponent
        appComponent.inject(this)

        hostContext = context

        _binding = UserCenterHeaderBinding.inflate(inflater, container, false)
        val view = binding.rootView
        // Applies only on API 35 and later. The as? cast leaves the layout unchanged when the root
        // has no layoutParams or they are not margin params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }
        // Widgets are found through findViewById on the root rather than through the binding's
        // fields.
        bindViews(view)
        return view
    }

    /**
     * Caches every widget and attaches clickListener to 26 of them. Each attached id has a
     * matching branch in clickListener. A newly attached id without a branch would only trigger
     * the analytics call at the end of onClick.
     */
    private fun bindViews(view: View) {
        nameText = view.findViewById(R.id.tv_user_name)
        branchNameText = view.findViewById(R.id.tv_user_branch_name)
        userIdText = view.findViewById(R.id.tv_user_id)
        downloadCountText = view.findViewById(R.id.tv_download_count)
        avatarView = view.findViewById(R.id.iv_user_avatar)
        centerlyTag = view.findViewById(R.id.iv_user_centerly_tag)
        useDayText = view.findViewById(R.id.tv_use_day)
        emailCountText = view.findViewById(R.id.tv_mail_count)
        userMsgLayout = view.findViewById(R.id.ll_user_msg)
        noLoginLayout = view.findViewById(R.id.ll_no_login)
        gloryLayout = view.findViewById(R.id.ll_glory_layout)
        vipLayout = view.findViewById(R.id.ll_vip)
        vipBgLayout = view.findViewById(R.id.ll_vip_bg)
        vipItemLayout = view.findViewById(R.id.ll_vip_item)
        // The two WeChat service views are hidden as soon as they are found.
        vipWechatComItemLayout = view.findViewById<LinearLayout?>(R.id.ll_vip_wechat_com_item)?.apply { visibility = View.GONE }
        vipWechatComLayout = view.findViewById<LinearLayout?>(R.id.ll_vip_wechat_com)?.apply { visibility = View.GONE }
        vipNameText = view.findViewById(R.id.tv_vip_name)
        vipTimeText = view.findViewById(R.id.tv_vip_time)
        vipOpenText = view.findViewById(R.id.tv_vip_open)
        vipOpenLayout = view.findViewById(R.id.ll_vip_open)
        centerlyTagText = view.findViewById(R.id.tv_centerly_tag)
        bindTagText = view.findViewById(R.id.tv_bind_tag)
        wechatBindButton = view.findViewById(R.id.btn_wechat_bind)
        userInfoLayout = view.findViewById(R.id.ll_user_info)
        mailCountLayout = view.findViewById(R.id.ll_mail_count)
        downloadCountLayout = view.findViewById(R.id.ll_download_count)
        lookHistoryLayout = view.findViewById(R.id.btn_look_histroy)
        cloudLayout = view.findViewById(R.id.btn_cloud)
        myGuidelineLayout = view.findViewById(R.id.btn_my_guideline)
        favLayout = view.findViewById(R.id.btn_fav)
        applyCenterlyLayout = view.findViewById(R.id.btn_apply_centerly)
        taskLayout = view.findViewById(R.id.btn_task)
        mailMallLayout = view.findViewById(R.id.btn_mail_mall)
        shareVipLayout = view.findViewById(R.id.btn_share_vip)
        noteLayout = view.findViewById(R.id.btn_note)
        pcLayout = view.findViewById(R.id.llPC)
        miniProgramLayout = view.findViewById(R.id.llMiniProgram)
        memoryCardLayout = view.findViewById(R.id.rlMemoryCard)
        settingLayout = view.findViewById(R.id.btn_setting)
        buyHistoryLayout = view.findViewById(R.id.btn_buy_histroy)
        subscribeLayout = view.findViewById(R.id.btn_subscribe)
        circleLayout = view.findViewById(R.id.btn_circle)
        scoreLayout = view.findViewById(R.id.btn_score)
        feedBackLayout = view.findViewById(R.id.btn_feed_back)
        invoiceCenterLayout = view.findViewById(R.id.btn_invoice_center)
        guidelineVipTag = view.findViewById(R.id.iv_guideline_vip_tag)
        drugVipTag = view.findViewById(R.id.iv_drug_vip_tag)
        superVipTag = view.findViewById(R.id.iv_super_vip_tag)
        knowledgeVipTag = view.findViewById(R.id.iv_knowledge_vip_tag)
        giftCardLayout = view.findViewById(R.id.rlGiftCard)
        cardTipText = view.findViewById(R.id.tvCardTip)
        doGiftText = view.findViewById(R.id.tvDoGift)

        userInfoLayout?.setOnClickListener(clickListener)
        mailCountLayout?.setOnClickListener(clickListener)
        downloadCountLayout?.setOnClickListener(clickListener)
        vipItemLayout?.setOnClickListener(clickListener)
        vipWechatComItemLayout?.setOnClickListener(clickListener)
        lookHistoryLayout?.setOnClickListener(clickListener)
        cloudLayout?.setOnClickListener(clickListener)
        noteLayout?.setOnClickListener(clickListener)
        pcLayout?.setOnClickListener(clickListener)
        miniProgramLayout?.setOnClickListener(clickListener)
        memoryCardLayout?.setOnClickListener(clickListener)
        myGuidelineLayout?.setOnClickListener(clickListener)
        favLayout?.setOnClickListener(clickListener)
        applyCenterlyLayout?.setOnClickListener(clickListener)
        taskLayout?.setOnClickListener(clickListener)
        mailMallLayout?.setOnClickListener(clickListener)
        shareVipLayout?.setOnClickListener(clickListener)
        settingLayout?.setOnClickListener(clickListener)
        buyHistoryLayout?.setOnClickListener(clickListener)
        subscribeLayout?.setOnClickListener(clickListener)
        circleLayout?.setOnClickListener(clickListener)
        scoreLayout?.setOnClickListener(clickListener)
        feedBackLayout?.setOnClickListener(clickListener)
        wechatBindButton?.setOnClickListener(clickListener)
        invoiceCenterLayout?.setOnClickListener(clickListener)
        doGiftText?.setOnClickListener(clickListener)
    }

    /**
     * Builds the presenters, with this fragment as their view, and runs one round of VIP checks.
     * It then creates the handler before initDeviceId, because that may start the login check
     * which reports through the handler. When signed in, onResume follows and repeats these checks
     * through updateLoginState.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The same WeakReference is given to UserCenterHandler, so the handler never holds the
        // fragment strongly.
        val reference = WeakReference<UserCenterFragment>(this)
        mVipPresenter = GiftTrialPresenter(this, mUserRepo, this)
        mDrugVipPresenter = VipStatusPresenter(this, mUserRepo, this)
        mKnowledgeVipPresenter = VipExpirePresenter(this, mUserRepo, this)

        val uid = AppApplication.getCurrentUserid()
        // The timestamp is in whole seconds. For example, 12345678 ms divides to 12345.
        mVipPresenter.checkGiftTrial(uid, System.currentTimeMillis() / 1000)
        mDrugVipPresenter.checkVipStatus(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
        mKnowledgeVipPresenter.checkVipStatus(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)

        handler = UserCenterHandler(reference)
        logoutReceiver = LogoutReceiver()
        // The action must equal the string that LogoutReceiver tests, or the broadcast would be
        // delivered and ignored.
        BroadcastUtil.register(requireContext(), logoutReceiver!!, "android.action.LOGIN.OUT")

        payReceiver = VipPaySuccessReceiver()
        BroadcastUtil.register(requireContext(), payReceiver!!, "cn.dorvebex.vip.pay.success")

        initDeviceId()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request code 0 re-reads the token whatever the result code. Request code 1 comes from
        // the task center and acts only on RESULT_OK.
        if (requestCode == 0) {
            userToken = AppApplication.getCurrentUserToken()
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The task center asked to switch to the drug home tab
            val openDrugHome = Intent("action_open_drug_home")
            // Limiting the broadcast to this package and to receivers registered at runtime keeps
            // it inside the app, and no manifest-declared receiver is started.
            openDrugHome.setPackage(AppApplication.instance.packageName)
            openDrugHome.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
            requireContext().sendBroadcast(openDrugHome)
        }
    }

    /**
     * Undoes the two registrations made in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(requireContext(), logoutReceiver!!)
        BroadcastUtil.unregister(requireContext(), payReceiver!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is cleared here. The widget fields keep whatever bindViews last
        // assigned.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so changes made elsewhere, such as after login, are
        // painted again here.
        updateLoginState()
    }

    /**
     * Also called by LogoutReceiver. The signed-out branch restores the default VIP card and hides
     * every tag, because the response callbacks only repaint when a request succeeds.
     */
    private fun updateLoginState() {
        userToken = AppApplication.getCurrentUserToken()
        loggedIn = !TextUtils.isEmpty(userToken)

        if (loggedIn) {
            userMsgLayout?.visibility = View.VISIBLE
            branchNameText?.visibility = View.VISIBLE
            gloryLayout?.visibility = View.VISIBLE
            userIdText?.visibility = View.VISIBLE
            centerlyTag?.visibility = View.VISIBLE
            noLoginLayout?.visibility = View.GONE

            // Each call is an independent asynchronous request that finishes in no set order and
            // repaints only its own widgets. Most of them read the token from AppApplication
            // themselves.
            loadUserProfile(AppApplication.getCurrentUserToken())
            loadCouponCount()
            loadMailCount(AppApplication.getCurrentUserToken())
            refreshVip()
            refreshDrugVip()
            refreshKnowledgeVip()
            loadSuperVipTag()
            loadWechatBindStatus()
            requestGiveVip()
        } else {
            userMsgLayout?.visibility = View.GONE
            branchNameText?.visibility = View.GONE
            userIdText?.visibility = View.GONE
            gloryLayout?.visibility = View.GONE
            centerlyTag?.visibility = View.GONE
            bindTagText?.visibility = View.GONE
            noLoginLayout?.visibility = View.VISIBLE
            giftCardLayout?.visibility = View.GONE
            vipWechatComItemLayout?.visibility = View.GONE
            vipWechatComLayout?.visibility = View.GONE

            // Resource id 0 removes the background. The default VIP look is painted onto
            // vipItemLayout and vipOpenLayout.
            vipLayout?.setBackgroundResource(0)
            vipItemLayout?.setBackgroundResource(R.drawable.vip_status_no_bg)
            vipNameText?.setText(R.string.vip_status_never)
            vipTimeText?.text = "精品指南免费阅读"
            vipOpenText?.text = "去开通"
            vipOpenText?.setTextColor(Color.parseColor("#36BBCB"))
            vipOpenLayout?.setBackgroundResource(R.drawable.tv_vip_status_no_bg)
            avatarView?.setImageResource(R.mipmap.default_user_avatar_middle)
            guidelineVipTag?.visibility = View.GONE
            superVipTag?.visibility = View.GONE
            drugVipTag?.visibility = View.GONE
            knowledgeVipTag?.visibility = View.GONE
        }
    }

    /**
     * Gates on loggedIn as of the last updateLoginState, then opens the profile web page with the
     * current token as a query parameter.
     */
    private fun openUserInfo() {
        if (!loggedIn) {
            promptLogin()
        } else {
            val url = (resources.getString(R.string.url_user_info) + "?token=" + AppApplication.getCurrentUserToken())
            val bean = QuickBean(url)
            startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
        }
    }

    /**
     * The busy dialog stays up until UserCenterHandler receives 1000 or 1001 and dismisses it.
     */
    fun promptLogin() {
        showBusyDialog()
        QuickLoginUnionCheckTask(handler).execute(deviceId)
    }

    private fun subscribeUserInfo() {
        // The fetch is tied to the fragment lifecycle, and both its result and its error are
        // ignored.
        mUserRepo.fetchUserInfo(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ _ -> }, { _ -> })
    }

    /**
     * Only a Result2.Success changes the text, and its data must be a String or the cast throws.
     * Other results leave the previous count showing, and errors are only printed.
     */
    private fun loadMailCount(token: String) {
        mGiftRepo.fetchUserGold(token)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ res ->
                if (res is Result2.Success<*>) {
                    val count = res.data as String
                    emailCountText?.text = count
                }
            }, { e ->
                e.printStackTrace()
            })
    }

    /**
     * resultTransformer unwraps the response into a CouponCountHint, whose count becomes the
     * download count text.
     */
    private fun loadCouponCount() {
        val token = AppApplication.getCurrentUserToken()
        mGuidelineRepo.getCouponCountHint(token).compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .autoDispose(this)
            .subscribe({ couponCountHint: CouponCountHint ->
                downloadCountText?.text = couponCountHint.count.toString()
            }, { e ->
                dismissBusyDialog()
                if (e is ApiException) {
                    ToastUtils.showShort(e.errMsg)
                } else if (e is JsonSyntaxException) {
                    ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
                } else if (e is UnknownHostException) {
                    ToastUtils.showShort("当前网络不可用，请检查网络设置")
                } else if (e is SocketTimeoutException) {
                    ToastUtils.showShort("请求超时")
                }
            })
    }

    /**
     * When no token is stored at creation, the login check starts without the busy dialog. Its
     * outcome still makes the handler open a login screen, so a signed-out user is routed to login
     * as soon as the check reports.
     */
    private fun initDeviceId() {
        deviceId = DeviceInfo.getDeviceId()
        userToken = AppApplication.getCurrentUserToken()
        if (TextUtils.isEmpty(userToken)) {
            QuickLoginUnionCheckTask(handler).execute(deviceId)
        }
    }

    /**
     * Asks mDrugVipPresenter again, with the current user id and the time in seconds.
     */
    private fun refreshDrugVip() {
        mDrugVipPresenter.checkVipStatus(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
    }

    private fun refreshKnowledgeVip() {
        mKnowledgeVipPresenter.checkVipStatus(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
    }

    /**
     * An expiry date is ignored, and only the tag's visibility changes. The unsuffixed callbacks
     * drive knowledgeVipTag and the ones ending in 2 drive drugVipTag, each visible only for a
     * valid membership.
     */
    override fun showValidUntil(expireDate: String?) { knowledgeVipTag?.visibility = View.VISIBLE }
    override fun showExpired(expireDate: String?) { knowledgeVipTag?.visibility = View.GONE }
    override fun showNotMember() { knowledgeVipTag?.visibility = View.GONE }
    override fun showValidUntil2(expireDate: String?) { drugVipTag?.visibility = View.VISIBLE }
    override fun showExpired2(expireDate: String?) { drugVipTag?.visibility = View.GONE }
    override fun showNotMember2() { drugVipTag?.visibility = View.GONE }
    /**
     * These presenter callbacks are accepted and do nothing on this screen.
     */
    override fun showMessage(msg: String) {}
    override fun showProgress() {}
    override fun hideProgress() {}
    override fun showEmpty() {}

    /**
     * Fills the expiry date into the resource format string, shows the guideline VIP tag and
     * paints vipItemLayout with the active background.
     */
    override fun showTrialActivated(expireDate: String?) {
        vipNameText?.setText(R.string.vip_status_available)
        vipTimeText?.text = String.format(getString(R.string.vip_status_available_msg), expireDate)
        vipOpenText?.text = "去续费"
        vipOpenText?.setTextColor(Color.parseColor("#E1BD8B"))
        vipOpenLayout?.setBackgroundResource(R.drawable.tv_vip_status_bg)
        guidelineVipTag?.visibility = View.VISIBLE
        vipItemLayout?.setBackgroundResource(R.mipmap.vip_status_bg)
    }

    /**
     * Same colors, backgrounds and hidden tag as showNotEligible. Only the name, the formatted
     * expiry message and the "去续费" label differ.
     */
    override fun showTrialExpired(expireDate: String?) {
        vipNameText?.text = "开通VIP会员"
        vipTimeText?.text = String.format(getString(R.string.vip_status_expire_msg), expireDate)
        vipOpenText?.text = "去续费"
        vipOpenText?.setTextColor(Color.parseColor("#36BBCB"))
        vipOpenLayout?.setBackgroundResource(R.drawable.tv_vip_status_no_bg)
        guidelineVipTag?.visibility = View.GONE
        vipBgLayout?.setBackgroundResource(R.drawable.vip_status_no_bg)
    }

    /**
     * Same values that the signed-out branch of updateLoginState sets, except that the background
     * goes on vipBgLayout.
     */
    override fun showNotEligible() {
        vipNameText?.setText(R.string.vip_status_never)
        vipTimeText?.text = "精品指南免费阅读"
        vipOpenText?.text = "去开通"
        vipOpenText?.setTextColor(Color.parseColor("#36BBCB"))
        vipOpenLayout?.setBackgroundResource(R.drawable.tv_vip_status_no_bg)
        guidelineVipTag?.visibility = View.GONE
        vipBgLayout?.setBackgroundResource(R.drawable.vip_status_no_bg)
    }
    override fun showTrialError() { giftCardLayout?.visibility = View.GONE }
    /**
     * Example: total 3 shows the card with "3" filled into the count string and stores url, or ""
     * when url is null. Total 0 hides the card and keeps the earlier giftCardUrl.
     */
    override fun showTrialCard(total: Int, url: String?) {
        if (total < 1) {
            giftCardLayout?.visibility = View.GONE
        } else {
            giftCardLayout?.visibility = View.VISIBLE
            this@UserCenterFragment.cardTipText?.text = String.format(getString(R.string.user_center_gift_trial_card_count), total.toString())
            giftCardUrl = url ?: ""
        }
    }

    private fun loadUserProfile(token: String) {
        // Errors go to ApiObserver's default handling, since only onSuccess is overridden here.
        mUserRepo.fetchUserInfo(token)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result2<UserProfile>>() {
                override fun onSuccess(t: Result2<UserProfile>) {
                    if (t is Result2.Success<*>) {
                        val curr = System.currentTimeMillis() / 1000
                        val profile = t.data as UserProfile
                        // The day count is computed only when regTime is non-empty, and the
                        // current time is passed to DateUtils.daysBetween as seconds in a string.
                        if (!TextUtils.isEmpty(profile.regTime)) {
                            val day = DateUtils.daysBetween(profile.regTime, curr.toString())
                            this@UserCenterFragment.useDayText?.text = day.toString() + "天"
                        }
                        this@UserCenterFragment.nameText?.text = profile.nick
                        this@UserCenterFragment.userIdText?.text = "id:" + profile.userId + " >"
                        val uri = profile.thumb!!
                        val avatarUrl = if (uri.isNotEmpty() && !uri.startsWith("http")) "http:$uri" else uri
                        this@UserCenterFragment.avatarView?.let {
                            Glides.withContext(AppApplication.instance).load(avatarUrl).into(it)
                        }
                        // Certified as UserProfile.getCertifyStatus decides. Both branches hide
                        // the text tag and differ only in the icon.
                        if (profile.certifyStatus == CertifyStatus.CERTIFIED) {
                            this@UserCenterFragment.centerlyTagText?.visibility = View.GONE
                            this@UserCenterFragment.centerlyTag?.setBackgroundResource(R.mipmap.icon_auth)
                        } else {
                            this@UserCenterFragment.centerlyTagText?.visibility = View.GONE
                            this@UserCenterFragment.centerlyTag?.setBackgroundResource(R.mipmap.icon_no_auth)
                        }

                        // A null profession name writes an empty string, so a previous user's
                        // branch name is not left showing.
                        if (profile.professionInfo.name != null) {
                            this@UserCenterFragment.branchNameText?.text = profile.professionInfo.name
                        } else {
                            this@UserCenterFragment.branchNameText?.text = ""
                        }
                        // Stores branchId in the user preferences. apply() writes asynchronously.
                        ConfigPreferences.userConfig.edit().putInt("user_profession_branchid", profile.branchId).apply()
                    }
                }
            })
    }

    private fun refreshVip() {
        // Rechecks the guideline VIP trial through mVipPresenter with the current time in seconds.
        mVipPresenter.checkGiftTrial(AppApplication.getCurrentUserid(), System.currentTimeMillis() / 1000)
    }

    private fun loadSuperVipTag() {
        // Passes the current time in milliseconds as a string, then the user id, 0 and 1. The
        // super VIP tag is shown only when the returned list has at least one entry.
        mUserRepo.getOrderHistory((System.currentTimeMillis()).toString(), AppApplication.getCurrentUserid(), 0, 1)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ result ->
                if ((result.data as List<*>).size > 0) {
                    superVipTag?.visibility = View.VISIBLE
                } else {
                    superVipTag?.visibility = View.GONE
                }
            }, { e ->
                e.printStackTrace()
            })
    }

    private fun loadWechatBindStatus() {
        val token = AppApplication.getCurrentUserToken()
        val versionName = AppUtils.getVersionName(hostContext)
        // Sends the token together with the app's version name. The response sets the bind tag and
        // the flags and values that the btn_wechat_bind branch reads.
        mGuidelineRepo.getWechatBind(token, versionName).compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<WechatBind>() {
                override fun onSuccess(t: WechatBind) {
                    if (t.isBinded()) {
                        bindTagText?.visibility = View.VISIBLE
                        bindTagText?.text = "已完成"
                        bindTagText?.setBackgroundResource(R.drawable.btn_white_bg)
                        wechatBound = true
                        accountsBound = true
                        // status and sendTime change only on a bound response. An unbound response
                        // leaves the values from any earlier bound response.
                        wechatBindStatus = t.status
                        sendTime = t.send_time
                    } else {
                        bindTagText?.visibility = View.VISIBLE
                        bindTagText?.text = "奖励 VIP"
                        wechatBound = "Y" == t.wechat_bind
                        accountsBound = "Y" == t.accounts_bind
                        bindTagText?.setBackgroundResource(R.drawable.btn_right_bg)
                    }
                }
                // Keeps ApiObserver's error handling and also closes a busy dialog that may be
                // showing.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissBusyDialog()
                }
            })
    }

    /**
     * Asks mVipPresenter with the fixed key "give". It runs on each signed-in resume and after a
     * VIP payment broadcast.
     */
    private fun requestGiveVip() {
        mVipPresenter.checkTrialHtml("give")
    }

    /**
     * Opens the mini program's home page, with no user id in the path, unlike the service entry in
     * clickListener.
     */
    private fun openMiniProgram() {
        AnalyticsEvents.trackEvent("account_guideapplet_click", "我的-小程序点击")
        val req = WXLaunchMiniProgram.Req()
        req.path = "/pages/index/index"
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.miniprogramType = 0
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.sendReq(req)
    }

    /**
     * An inner class, so it can call updateLoginState. The token is read again there, and after a
     * logout the signed-out branch resets the header.
     */
    private inner class LogoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reports the broadcast to the analytics SDK before acting on it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if ("android.action.LOGIN.OUT" == intent.action) {
                updateLoginState()
            }
        }
    }

    /**
     * After a payment it reruns the three VIP checks and the gift request. The profile and the
     * super VIP tag are refreshed only on the next onResume.
     */
    private inner class VipPaySuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if ("cn.dorvebex.vip.pay.success" == intent.action) {
                refreshVip()
                refreshDrugVip()
                refreshKnowledgeVip()
                requestGiveVip()
            }
        }
    }

    companion object {
        private val TAG: String = UserCenterFragment::class.java.name
        private val STORAGE_PERMISSIONS: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
