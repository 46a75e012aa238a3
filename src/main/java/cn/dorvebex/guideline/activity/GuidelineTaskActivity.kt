/*
 * Shows a reward-task screen with a header (avatar, name, points, maili, coupon count) and two
 * lists of task rows, each row built by inflateTaskView from a Task that holds its texts and a
 * click action. onCreate injects the repositories, asks once for the server task list, user info
 * and coupon count, and may show a one-time follow prompt. onResume calls refreshTasks, which
 * rebuilds the locally defined rows every time the screen comes back. voucherTaskContainer is
 * cleared outright, but missionContainer also holds server rows, so the rows refreshTasks adds
 * there are recorded in missionTaskViews and only those are removed. Network results arrive
 * through Rx streams tied to the activity lifecycle, and a row's action may open another screen, a
 * web view, a share dialog or report the task as read.
 */
package cn.dorvebex.guideline.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat

import app.analytics.AnalyticsEvents
import app.analytics.PrefKeys
import app.binding.ActivityGuidelineTaskBinding
import app.di.AppComponentHolder
import app.glide2.Glides
import repository.GuidelineRepository
import app.util2.AppUtils
import app.util2.DialogHelper
import app.login.SearchResultUtils
import model2.CertifyStatus
import model2.UserProfile
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.result.Result2
import app.network.gson.ApiObserver
import app.network.gson.ErrorHandler
import app.collect.UserRepo
import app.util4.UserManager
import app.util4.bindLifecycle
import app.util4.gone
import cn.dorvebex.android.account.activity.UserInfoActivity
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.ui.CorrectionActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CouponCount
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.guideline.my.activity.download.coupons.CouponsActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxAlreadyBindActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxBindSuccessActivity
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.guideline.translate.TranslateTaskActivity
import cn.dorvebex.mr.model.GuidelineTask
import cn.dorvebex.network.Result
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.bumptech.glide.request.RequestOptions
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.io.File
import java.io.FileOutputStream

import javax.inject.Inject

/**
 * 指南有奖任务页面，展示任务列表与麦粒、下载券等信息。
 */
class GuidelineTaskActivity : BaseActivity() {

    /**
     * Supplies the server task list; like the other injected fields it can only be used after the
     * inject call in onCreate.
     */
    @Inject
    lateinit var mrRepo: GuideRepository

    @Inject
    lateinit var userUtil: UserManager

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    /**
     * Source of user info, push reading stats and task read reports.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Holds the follow prompt dialog so that its own button listeners can dismiss it.
     */
    private var dialog: Dialog? = null
    /**
     * The "from" extra read in onCreate; when it equals "app_push", both back paths open
     * MainActivity before finishing.
     */
    private var from: String? = null
    private lateinit var mBinding: ActivityGuidelineTaskBinding
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Set by saveShareIcon to the cached icon file and read by showShareDialog as the share image
     * path.
     */
    private var shareIconPath: String? = null
    private val sourceType: Int = 1
    /**
     * Mission rows added by refreshTasks, kept so the next refresh can remove exactly these and
     * leave the server-loaded rows in missionContainer.
     */
    private val missionTaskViews = ArrayList<View>()

    /**
     * Records the newest child of missionContainer, so it must run right after a synchronous
     * inflateTaskView into that container; called later, it could record some other row, such as a
     * server row appended in between.
     */
    private fun trackLastMissionView() {
        val container = mBinding.missionContainer
        missionTaskViews.add(container.getChildAt(container.childCount - 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first because the loaders below use the injected repositories.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = ActivityGuidelineTaskBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)

        // adjustRootMargin looks the root up with findViewById, so it only works after
        // setContentView.
        adjustRootMargin()
        initRootView(mBinding.rootView)

        setHeaderTitle("有奖任务")

        // The server list is requested only here, not on resume, so its rows survive refreshTasks;
        // they are appended whenever the response arrives, so where they sit relative to the local
        // rows depends on timing.
        loadTaskList()

        loadCouponInfo(AppApplication.getCurrentUserToken())

        loadCouponCount()

        showWechatBindPrompt()


        val bundle = intent.extras
        if (bundle != null) {
            from = bundle.getString("from")
        }

        // Avatar URL cached in the user preferences, empty by default; Glide draws it with a
        // circle crop.
        var userAvatar = ConfigPreferences.userConfig.getString("user_avatar", "")
        Glides.withActivity(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
            .load(userAvatar)
            .into(mBinding.avatarIcon)
        // 下载券跳转
        mBinding.couponIcon.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideRewardDownloadClick, "G-有奖任务-下载券点击")
            startActivity(Intent(this, CouponsActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 商城跳转H5
        mBinding.integralIcon.setOnClickListener { view ->
            val intent = Intent(this, WebViewActivity::class.java)
            val args = Bundle()
            args.putString("title", "麦粒商城")
            args.putString(
                "url",
                resources.getString(R.string.mail_mall_url) + "?app_name=guide_android&token=" +
                    AppApplication.getCurrentUserToken()
            )
            intent.putExtras(args)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 麦粒商城
        mBinding.mailIcon.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideRewardMailiClick, "G-有奖任务-麦粒位置点击")
            val intent = Intent(this, WebViewActivity::class.java)
            val args = Bundle()
            args.putString("title", "麦粒商城")
            args.putString(
                "url",
                resources.getString(R.string.mail_mall_url) + "?app_name=guide_android&token=" +
                    AppApplication.getCurrentUserToken()
            )
            intent.putExtras(args)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 麦粒有效期说明
        mBinding.mailTextView.setOnClickListener { view ->
            val intent = Intent(this, WebViewActivity::class.java)
            val args = Bundle()
            args.putString("title", "麦粒有效期说明")
            args.putString(
                "url",
                "https://m.guide-app.example/helpcenter/app?pid=23&sort=0&type=guide_app&is_maili=1"
            )
            intent.putExtras(args)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        initOnBackPressedCallback()
    }

    private fun adjustRootMargin() {
        // The cast to FrameLayout.LayoutParams requires the root view to sit in a FrameLayout
        // parent; any other parent type throws ClassCastException.
        val layoutParams = findViewById<View>(R.id.rootView).layoutParams
        (layoutParams as FrameLayout.LayoutParams).topMargin = 0
    }

    private fun initRootView(rootView: View) {}

    private fun initOnBackPressedCallback() {
        // Enabled from the start, so every back press while this activity is active lands here
        // instead of the default finish.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // For a launch marked app_push, MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP before this activity finishes, so back leads there; any
                // other origin just finishes.
                if ("app_push" == from) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                finish()
            }
        }
        // Passing this as lifecycle owner makes the dispatcher remove the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun loadTaskList() {
        // resultsTransformer unwraps the response into the task list, delivered on the thread
        // chosen by schedulerTransformer; errors go to an ErrorHandler with no overrides.
        mrRepo.getTaskList(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())
            .bindLifecycle(this)
            .subscribe(
                { list ->
                    for (task in list) {
                        // Each server task becomes one row appended to missionContainer.
                        val taskItem = Task(
                            title = task.getTitle(),
                            reward = if (task.getMaili() == 0) {
                                task.getName()
                            } else {
                                "+ " + task.getMaili() + "麦粒"
                            },
                            operate = "做任务",
                            isFinished = task.isFinish() != 0,
                            func = {
                                when (task.getType()) {
                                    "certify" -> {
                                        UserCertifyActivity.start(this, "")
                                        reportTaskCompletion(task)
                                    }

                                    "userinfo" -> {
                                        startActivity(Intent(this, UserInfoActivity::class.java))
                                        reportTaskCompletion(task)
                                    }

                                    "emr" -> {
                                        val intent = Intent(this, WebViewActivity::class.java)
                                        intent.putExtra("title", task.getTitle())
                                        intent.putExtra("url", task.getUrl())
                                        startActivity(intent)
                                        reportTaskCompletion(task)
                                    }

                                    else -> {
                                        // Weekly tasks only add an analytics event before the
                                        // generic URL handling below.
                                        if (task.getType() == "weekly") {
                                            AnalyticsEvents.trackEvent(
                                                AnalyticsEvents.guideRewardWeeklyClick,
                                                "G-有奖任务-阅读周刊点击",
                                            )
                                        }

                                        val taskUrl = appendTokenParam(task.getUrl())
                                        if (task.getOpenType() == "webview") {
                                            val intent = Intent(this, WebViewActivity::class.java)
                                            intent.putExtra("title", task.getTitle())
                                            intent.putExtra("url", task.getUrl())
                                            startActivity(intent)
                                        } else {
                                            // Any openType other than webview hands the URL, with
                                            // the token appended when it matches, to whichever app
                                            // handles ACTION_VIEW.
                                            val systemIntent = Intent(Intent.ACTION_VIEW)
                                            systemIntent.setData(Uri.parse(taskUrl))
                                            startActivity(systemIntent)
                                        }

                                    }
                                }
                            }
                        )
                        inflateTaskView(taskItem, mBinding.missionContainer)
                    }
                },
                object : ErrorHandler<Throwable>() {}
            )
    }

    private fun loadPushTasks() {
        // Push reading stats become one row in voucherTaskContainer; operate is empty, so its
        // button is hidden and its click action does nothing, and errors are ignored.
        mUserRepo.getPushTaskInfo(AppApplication.getCurrentUserToken())
            .map(ResultTransformers.resultTransformer())
            .map { inputData ->
                Task(
                    title = inputData.reward,
                    reward = "已完成" + inputData.readCompleted + "次",
                    operate = "",
                    isFinished = false,
                    func = { })
            }.compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                { task -> inflateTaskView(task, mBinding.voucherTaskContainer) },
                { }
            )
    }

    /**
     * Adds the current token only to URLs that contain the app's own host string: "…/a?x=1"
     * becomes "…/a?x=1&token=T" and "…/a" becomes "…/a?token=T"; any other URL, and null, come
     * back unchanged.
     */
    private  fun appendTokenParam(url: String?): String? {
        var urlResult = url
        if (url != null && url.contains("guide-app.example")) {
            if (url.contains("?")) {
                urlResult = url + "&token=" + AppApplication.getCurrentUserToken()
            } else {
                urlResult = url + "?token=" + AppApplication.getCurrentUserToken()
            }
            return urlResult
        }
        return urlResult
    }

    private fun loadCouponCount() {
        // Shows the returned count in couponText; failures are left to ApiObserver's handling.
        mGuidelineRepo
            .getCouponCount(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<CouponCount>() {
                override fun onSuccess(data: CouponCount) {
                    mBinding.couponText.text = data.count.toString()
                }
            })
    }

    private fun loadCouponInfo(token: String) {
        // Only a Result2.Success updates points, maili and name; any other result leaves the
        // header as it was.
        mUserRepo
            .fetchUserInfo(token)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result2<UserProfile>>() {
                override fun onSuccess(result: Result2<UserProfile>) {
                    if (result is Result2.Success) {
                        val data = result.data
                        mBinding.integralText.text = data.score
                        mBinding.mailText.text = data.maili.toString()
                        mBinding.userNameText.text = data.name
                    }
                }
            })
    }

    private fun reportTaskCompletion(task: GuidelineTask) {
        // Marks the task as read on the server with its id, title, bizid, url, type and a fixed
        // "2"; both the response and any error are discarded.
        mUserRepo.setTaskRead(
            AppApplication.getCurrentUserToken(),
            task.getId().toString(),
            task.getTitle(),
            task.getBizid().toString(),
            task.getUrl(),
            "2",
            task.getType()
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { },
                { }
            )
    }

    private fun showWechatBindPrompt() {

        // Defaults are SHOW_WECHAT_PROMPT "Y" until written and WECHAT_PROMPT_ENABLED "N", so
        // nothing happens unless the switch has been stored as "Y".
        val showWechat =
            ConfigPreferences.appConfig.getString(PrefKeys.SHOW_WECHAT_PROMPT, "Y")
        val promptSwitch =
            ConfigPreferences.appConfig.getString(PrefKeys.WECHAT_PROMPT_ENABLED, "N")
        if (promptSwitch == "Y") {
            if (showWechat == "Y") {
                // The bind state is requested only while the show flag is still "Y".
                mGuidelineRepo.getWechatBind(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(mContext))
                    .compose(ResultTransformers.schedulerTransformer())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(object : ApiObserver<Result<WechatBind>>() {
                        override fun onSuccess(wechatBind: Result<WechatBind>) {
                            // For result code "20002" the user is logged out through logout2, and
                            // the code then still goes on to read the bind data.
                            if (wechatBind.resultCode == "20002") {
                                SearchResultUtils.logout2(AppApplication.app)
                            }
                            // The prompt appears only when not bound; confirm opens the bind
                            // screen with from set to task_wechat, and cancel only dismisses.
                            if (!wechatBind.data.isBinded()) {
                                dialog = DialogHelper.createConfirmDialog(
                                    mContext, "福利任务", "关注指南公众号，即可获得3天指南VIP，VIP生效期间万篇指南随意浏览下载",
                                    "残忍拒绝", "去完成",
                                    View.OnClickListener { v: View? ->
                                        dialog?.dismiss()
                                        val notifyDrgDelivery = Intent(
                                            mContext,
                                            WxOfficialBindActivity::class.java
                                        )
                                        notifyDrgDelivery.putExtra("from", "task_wechat")
                                        startActivity(notifyDrgDelivery)
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                    },
                                    View.OnClickListener { v: View? ->
                                        dialog?.dismiss()
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                    })
                                dialog!!.show()
                            }
                        }
                    })
            }
            // The flag is set to "N" as soon as the switch is on, before the request returns and
            // whatever its outcome, so the prompt is requested at most once while that preference
            // lasts.
            ConfigPreferences.appConfig.edit()
                .putString(PrefKeys.SHOW_WECHAT_PROMPT, "N").apply()
        }
    }

    /**
     * 根据微信绑定状态添加绑定任务，随后添加邀请与上传任务
     */
    private fun loadWechatBindState() {
        // Bound with status "已完成" gives a completed row; bound with "已发放" and WECHAT_REWARD_VIEWED
        // not "Y" gives a view-reward row; bound with any other status adds no bind row; unbound
        // gives a start row. The invite and upload rows follow in both the bound and unbound
        // cases.
        mGuidelineRepo.getWechatBind(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(mContext))
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result<WechatBind>>() {
                override fun onSuccess(wechatBind: Result<WechatBind>) {
                    if (wechatBind.resultCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.app)
                    }
                    if (wechatBind.data.isBinded()) {
                        if (wechatBind.data.status == "已完成") {
                            inflateTaskView(
                                Task(
                                    title = "绑定微信、关注公众号",
                                    reward = "指南VIP将于1小时内发放",
                                    operate = "已完成",
                                ) {
                                    AnalyticsEvents.trackEvent(
                                        AnalyticsEvents.guideTaskWechatCompleted,
                                        "G-有奖任务页绑定关注公众号-已完成-点击"
                                    )
                                    startActivity(Intent(mContext, WxAlreadyBindActivity::class.java))
                                },
                                mBinding.voucherTaskContainer
                            )
                        } else if (wechatBind.data.status == "已发放" &&
                            ConfigPreferences.appConfig.getString(PrefKeys.WECHAT_REWARD_VIEWED, "N") != "Y"
                        ) {
                            inflateTaskView(
                                Task(
                                    title = "绑定微信、关注公众号",
                                    reward = "奖励已发放",
                                    operate = "查看奖励",
                                ) {
                                    AnalyticsEvents.trackEvent(
                                        AnalyticsEvents.guideTaskWechatBonus,
                                        "G-有奖任务页-查看奖励-点击"
                                    )
                                    val intent = Intent(mContext, WxBindSuccessActivity::class.java)
                                    intent.putExtra("sendTime", wechatBind.data.send_time)
                                    startActivity(intent)
                                },
                                mBinding.voucherTaskContainer
                            )
                        }
                        addInviteAndCorrectionTasks()
                    } else {
                        inflateTaskView(
                            Task(
                                title = "绑定微信、关注公众号",
                                reward = "3天指南VIP",
                                operate = "去完成",
                            ) {
                                AnalyticsEvents.trackEvent(
                                    AnalyticsEvents.guideTaskWechatStart,
                                    "G-有奖任务页-绑定关注公众号-去完成-点击"
                                )
                                startActivity(Intent(mContext, WxOfficialBindActivity::class.java))
                            },
                            mBinding.voucherTaskContainer
                        )
                        addInviteAndCorrectionTasks()
                    }
                }
            })
    }


    private fun refreshTasks() {
        // voucherTaskContainer only holds rows added from refreshTasks, so it is emptied whole,
        // while missionContainer loses only the views recorded during the last refresh.
        mBinding.voucherTaskContainer.removeAllViews()
        missionTaskViews.forEach { mBinding.missionContainer.removeView(it) }
        missionTaskViews.clear()
        // Runs asynchronously; its rows land in voucherTaskContainer later and need no tracking,
        // because that container is cleared entirely on the next refresh.
        loadWechatBindState()
        addTranslateTask()
        // Each synchronous add into missionContainer is tracked at once, before any other row can
        // be appended.
        trackLastMissionView()
        inflateTaskView(
            Task(
                title = "纠错说明书",
                reward = "1麦粒",
                operate = "去纠错",
            ) {
                // Rather than opening a screen, this row returns RESULT_OK with an empty Intent to
                // whatever started the activity, then closes it.
                setResult(RESULT_OK, Intent())
                finish()
            },
            mBinding.missionContainer
        )
        trackLastMissionView()
        // The certify row is added only when the status is not CERTIFIED, once the check returns,
        // and is tracked at that point so the next refresh removes it; errors only print a stack
        // trace.
        userUtil.checkCertify(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { certifyStatus ->
                    if (certifyStatus != CertifyStatus.CERTIFIED) {
                        inflateTaskView(
                            Task(
                                title = "完成杏林云认证",
                                reward = "指南VIP/下载券/用药VIP\n麦粒/知识银行优惠券-五选一",
                                operate = "去认证",
                                isFinished = false,
                            ) {
                                UserCertifyActivity.start(
                                    this,
                                    "guide_android_reward"
                                )
                            },
                            mBinding.missionContainer
                        )
                        trackLastMissionView()
                    }
                },
                { throwable ->
                    throwable.printStackTrace()
                }
            )
    }

    /**
     * 指南翻译任务
     */
    private fun addTranslateTask() {
        inflateTaskView(
            Task(
                title = "指南翻译任务",
                reward = "500-1000麦粒",
                operate = "去领取",
                isFinished = false
            ) {
                TranslateTaskActivity.start(0, 0, 0, this)
            },
            mBinding.missionContainer
        )
    }

    /**
     * 添加邀请好友、上传药品说明书任务，并加载推送阅读任务
     */
    private fun addInviteAndCorrectionTasks() {
        inflateTaskView(
            Task(
                title = "邀请好友",
                reward = "2下载券",
                operate = "去邀请",
            ) {
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideRewardInviteClick,
                    "G-有奖任务-邀请好友点击"
                )
                // The share link carries the current user id as the inviter parameter.
                showShareDialog("https://activity.guide-app.example/guide-invite/index?entrance=android&inviter=${AppApplication.getCurrentUserid()}")
            },
            mBinding.voucherTaskContainer
        )
        inflateTaskView(
            Task(
                title = "上传药品说明书",
                reward = "1下载券",
                operate = "去上传",
            ) {
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideRewardUploadDrugClick,
                    "G-有奖任务-上传药品说明书点击"
                )
                CorrectionActivity.start(this)
            },
            mBinding.voucherTaskContainer
        )
        // Started here so that the push row, which arrives later, follows the invite and upload
        // rows.
        loadPushTasks()
    }

    /**
     * 生成任务条目并加入容器
     */
    private fun inflateTaskView(task: Task, parent: ViewGroup) {
        // With attachToRoot false, the parent's layout params are applied but the view is only
        // added by the explicit addView at the end.
        val view = layoutInflater.inflate(
            R.layout.item_guideline_task,
            parent,
            false
        )

        val taskTitle = view.findViewById<TextView>(R.id.textTaskName)
        taskTitle.text = task.title
        val reward = view.findViewById<TextView>(R.id.textTaskReward)
        reward.text = task.reward
        val operate = view.findViewById<TextView>(R.id.textTaskOperate)
        operate.text = task.operate
        // A finished row overrides the operate text with "已完成" and gray styling, whatever operate
        // held.
        if (task.isFinished) {
            operate.background =
                ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_white_gray_l)
            operate.text = "已完成"
            operate.setTextColor(ContextCompat.getColor(this, R.color.col_text_aux))
        }
        // An empty operate hides the button; the check reads task.operate, so it also applies to
        // finished rows.
        if (TextUtils.isEmpty(task.operate)) {
            operate.gone()
        }
        // The whole row is clickable, and its action runs whether or not the task is finished.
        view.setOnClickListener(View.OnClickListener { v: View? ->
            task.runAction()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })
        parent.addView(view)
    }

    /**
     * Writes the gray share icon into the cache directory only when the file is missing, so later
     * calls skip writing; shareIconPath is set even if the write fails.
     */
    private fun saveShareIcon(mContext: Context) {
        try {
            val cacheDir = StorageDirs.getCacheDirectory().toString()
            shareIconPath = "$cacheDir/ic_launcher.png"
            val file = File(shareIconPath!!)
            if (!file.exists()) {
                file.createNewFile()
                try {
                    val appIcon =
                        BitmapFactory.decodeResource(mContext.resources, R.mipmap.share_icon_gray)
                    FileOutputStream(file).use { fos ->
                        val fileSuffix =
                            shareIconPath!!.substring(shareIconPath!!.indexOf(".", 0, false) + 1)
                        if (fileSuffix.uppercase().contains("PNG")) {
                            appIcon.compress(Bitmap.CompressFormat.PNG, 50, fos)
                        } else {
                            appIcon.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                        }
                        fos.flush()
                    }
                } catch (th: Throwable) {
                    // A failed write deletes the partial file so that the next call tries again,
                    // then rethrows to the outer catch, which only prints the stack trace.
                    file.delete()
                    throw th
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 显示分享对话框
     */
    private fun showShareDialog(inviteUrl: String) {
        // The icon has to exist on disk before the builder receives its path.
        saveShareIcon(mContext)
        val platforms = ArrayList<Platform>(2)
        platforms.add(
            Platform(
                R.drawable.ssdk_oks_classic_wechat, "微信",
                Wechat.NAME, false
            )
        )
        platforms.add(
            Platform(
                R.drawable.ssdk_oks_classic_wechatmoments,
                "朋友圈", WechatMoments.NAME, false
            )
        )
        // show() returns the dialog, whose window is restyled below.
        val dl = CustomizedShareDialog.Companion.Builder(this)
            .platforms(platforms)
            .imagePath(shareIconPath!!)
            .title("临床指南，助力中国医生临床决策")
            .titleUrl(inviteUrl)
            .url(inviteUrl)
            .text("推荐你一款专业的临床指南查询、下载、阅读APP")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0")
            .show()
        val alertDialogWindow = dl.window
        // The background is cleared and the window is pinned to the bottom at the default
        // display's width, so the dialog spans the screen width.
        alertDialogWindow!!.setBackgroundDrawable(null)
        val wlp = alertDialogWindow.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width =
            (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
                .width
        alertDialogWindow.setAttributes(wlp)
    }

    /**
     * The toolbar home item mirrors the back callback, and both branches report the item to
     * Sensors tracking before returning.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemOptResult: Boolean
        if (item.itemId == android.R.id.home) {
            if ("app_push" == from) {
                val intent = Intent(mContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            finish()
            itemOptResult = true
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return itemOptResult
        }
        itemOptResult = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return itemOptResult
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again on every return, so rows that depend on certification or
        // bind status reflect changes made on other screens.
        refreshTasks()
    }

    /**
     * Row model: title, reward and operate are shown as text, and isFinished switches the button
     * to the completed style. func is private, so callers can only run it through runAction, and
     * as the last parameter it can be passed as a trailing lambda.
     */
    data class Task(
        val title: String,
        val reward: String,
        val operate: String,
        val isFinished: Boolean = false,
        private val func: () -> Unit
    ) {
        fun runAction() {
            func()
        }

    }
}
