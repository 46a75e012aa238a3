package cn.dorvebex.guideline.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import analytics.EventTracker
import di.AppComponentHolder
import dialog.CommonDialog
import guidedata.GuidelineRepo
import mrdata.MrRepo
import mrdata.PushRepo
import repo.GiftRepo
import repo.UserRepo
import storage.SharedManager
import util.LogUtil
import util.UserUtil

import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.account.activity.UserInfoActivity
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.mr.model.GuidelineTask
import java.util.Date
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_guideline_task_center_v1.*

// This file holds the later part of the activity: task list rendering, dialog handling,
// lifecycle callbacks and error callbacks. Members it calls but that are declared elsewhere:
// private fun appendToken(url: String): String
// private fun addGuidelineTask(task: GuidelineTask)
// private fun showShareDialog(url: String)
// private fun submitTask(task: GuidelineTask)
// private fun addTaskView(task: Task, group: ViewGroup)
// private fun bindClickListeners()
// private fun loadCouponCount()
// private fun loadCashCount()
// private fun loadMailCount(token: String)
// private fun loadVipReward()
// private fun doGuideCheckin()
// private fun refreshTaskViews()
// private fun loadVipState()
// private fun adjustToolbarMargin(view: View)
// private fun checkDateFirst(date: Date)
class GuidelineTaskCenterV1Activity : BaseActivity() {

    // ======= Fields =======
    @Inject
    lateinit var userUtil: UserUtil
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepo
    @Inject
    lateinit var mUserRepo: UserRepo
    @Inject
    lateinit var mrRepo: MrRepo
    @Inject
    lateinit var mGiftRepo: GiftRepo
    @Inject
    lateinit var pushRepo: PushRepo
    private var isVip = false
    private var isBindWeChat = false
    private var isCertified = false
    private var hasCheckedIn = false
    private var isReadVipGuide = false
    private var firstShow = true
    private var taskStateChanged = false
    private var firstTask: Task? = null
    private var lastTask: Task? = null
    private var signInDays = 0
    private lateinit var goalAchievementDialog: CommonDialog
    private lateinit var awardSuccessfullyDialog: CommonDialog
    private lateinit var warmTipDialog: CommonDialog
    private lateinit var awardConfirmationDialog: CommonDialog
    private lateinit var openSignNoticeDialog: CommonDialog
    private lateinit var closeSignNoticeConfirmDialog: CommonDialog
    private var downloadCount = "0"
    private var cashCount = "0"
    private var pointsCount = "0"
    private var currentTitle = ""

    // ======= 签到选项 =======
    private var pushTypeSwitchList: PushTypeSwitchListBean? = null
    private var suppressSignListener = false
    private var signSwitchChanged = false
    private var from: String? = null

    /**
     * 任务条目数据类
     */
    data class Task(
        val title: String,
        val dec: String,
        val reward: String,
        val taskDec: String,
        var operate: String,
        val schedule: Int,
        val total: Int,
        val isFinished: Boolean = false,
        private var func: () -> Unit
    ) {
        /**
         * This invokes the click action captured when the Task was built. func is private, so run
         * is the only way to trigger it.
         */
        fun run() = func()
    }

    // ======= 生命周期方法 =======

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field is touched by the loaders called later in
        // onCreate.
        AppComponentHolder.instance().appComponent().inject(this)
        setContentView(R.layout.activity_guideline_task_center_v1)

        // 初始化 Vip 状态
        isVip = SharedManager.userConfig.getBoolean("is_guideline_vip_user", false)
        LogUtil.log(TAG, "--> 签到&任务中心 onCreate - isVipUser = $isVip")
        loadVipState()

        adjustToolbarMargin(rootView)

        // 设置页面标头
        setHeaderTitle("签到&任务中心")
        header_share.visibility = View.VISIBLE

        // 页面跳转来源
        from = intent.extras?.getString("from")

        // 点击事件绑定
        bindClickListeners()

        // 可用优惠券 / 现金总额
        loadCouponCount()
        loadCashCount()
        // 可领取的邮币
        val userId = AppApplication.getCurrentUserToken()
        loadMailCount(userId)

        // Vip 用户任务领取
        ll_sign_in_one.isSelected = true
        loadVipReward()
        // 任务动态展示
        doGuideCheckin()
        refreshTaskViews()
    }

    override fun onBackPressed() {
        // Back and Up behave the same way. When launched with from == "app_push", MainActivity is
        // started with CLEAR_TOP, which removes the activities above an existing instance. This
        // activity always finishes.
        if ("app_push" == from) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // This mirrors onBackPressed, so the toolbar home button and the system back key leave
            // the same way.
            if ("app_push" == from) {
                val intent = Intent(mContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The dialogs are lateinit and may never have been created. The isInitialized guard avoids
        // an UninitializedPropertyAccessException when pausing before a dialog was shown.
        if (::goalAchievementDialog.isInitialized) {
            goalAchievementDialog.dismiss()
        }
        if (::awardSuccessfullyDialog.isInitialized) {
            awardSuccessfullyDialog.dismiss()
        }
        if (::warmTipDialog.isInitialized) {
            warmTipDialog.dismiss()
        }
        if (::awardConfirmationDialog.isInitialized) {
            awardConfirmationDialog.dismiss()
        }
        if (::openSignNoticeDialog.isInitialized) {
            openSignNoticeDialog.dismiss()
        }
        if (::closeSignNoticeConfirmDialog.isInitialized) {
            closeSignNoticeConfirmDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // This must run before daily_task_first is read below, because that flag decides whether
        // today's task flags are reset.
        checkDateFirst(Date(System.currentTimeMillis()))
        LogUtil.log(TAG, "--> onResume - checkDateFirst SharedManager DAILY_TASK_FIRST = " + SharedManager.userConfig.getBoolean("daily_task_first", false))
        // 重置今日任务未开始，SharedManager 存储的会一直存在（需要每日重置任务进行判断）
        if (SharedManager.userConfig.getBoolean("daily_task_first", false)) {
            hasCheckedIn = false
            isReadVipGuide = false
            val edit = SharedManager.userConfig.edit()
            edit.putBoolean("isSharedGuide", false)
            edit.putBoolean("isReadVipGuide", false)
            edit.commit()
        } else {
            hasCheckedIn = SharedManager.userConfig.getBoolean("isSharedGuide", false)
            isReadVipGuide = SharedManager.userConfig.getBoolean("isReadVipGuide", false)
        }

        // 进入页面未绑定微信-不需要重置
        isBindWeChat = SharedManager.userConfig.getBoolean("isBindWeChat", false)
        // 进入页面未认证-不需要重置
        isCertified = SharedManager.userConfig.getBoolean("isCertified", false)
        LogUtil.log(TAG, "--> onResume - isBindWeChat = $isBindWeChat")
        LogUtil.log(TAG, "--> onResume - isCertified = $isCertified")
    }

    /**
     * 任务渲染
     */
    private fun renderTasks(tasks: List<GuidelineTask>) {
        tasks.forEach { task ->
            val title = task.title
            // Only guide_share_register tasks get a description, a "repeatable" note and the
            // invite label. Every other type gets empty strings and the generic action label.
            val dec = if (task.type == "guide_share_register") "好友通过链接完成注册" else ""
            // A zero maili shows the task name as the reward. Otherwise the amount is formatted,
            // for example maili 20 gives "+ 20麦粒".
            val reward = if (task.maili == 0) task.name else "+ ${task.maili}麦粒"
            val taskDec = if (task.type == "guide_share_register") "可重复完成" else ""
            val operate = if (task.type == "guide_share_register") "去邀请" else "做任务"
            val taskItem = Task(
                title = title,
                dec = dec,
                reward = reward,
                taskDec = taskDec,
                operate = operate,
                schedule = -1,
                total = -1,
                isFinished = task.isFinish != 0,
                func = {
                    when (task.type) {
                        "userinfo" -> {
                            startActivity(Intent(this, UserInfoActivity::class.java))
                            // These three types record the task through addGuidelineTask right
                            // after opening their screen. The invite type uses submitTask instead,
                            // and the fallback branch records nothing.
                            addGuidelineTask(task)
                        }
                        "emr" -> {
                            val intent = Intent(this, WebViewActivity::class.java)
                            intent.putExtra("title", task.title)
                            intent.putExtra("url", task.url)
                            startActivity(intent)
                            addGuidelineTask(task)
                        }
                        "certify" -> {
                            UserCertifyActivity.start(this, "task_center")
                            addGuidelineTask(task)
                        }
                        "guide_share_register" -> {
                            EventTracker.track(EventTracker.INVITE_FRIEND_EVENT, "G-有奖任务-邀请好友点击")
                            // The query is built starting with '?', so task.url is expected to
                            // have no query of its own. For example, a base url with token t gives
                            // "<url>?inviter=t&entrance=guide_android".
                            val shareUrl = "${task.url}?inviter=${AppApplication.getCurrentUserToken()}&entrance=guide_android"
                            showShareDialog(shareUrl)
                            submitTask(task)
                        }
                        else -> {
                            if (task.type == "weekly") {
                                EventTracker.track(EventTracker.READ_WEEKLY_EVENT, "G-有奖任务-阅读周刊点击")
                            }
                            // The token-appended url is only passed to the ACTION_VIEW intent. The
                            // webview branch sends task.url as given.
                            val url = appendToken(task.url)
                            if (task.openType == "webview") {
                                val intent = Intent(this, WebViewActivity::class.java)
                                intent.putExtra("title", task.title)
                                intent.putExtra("url", task.url)
                                startActivity(intent)
                            } else {
                                // An ACTION_VIEW intent with no matching app makes startActivity
                                // throw ActivityNotFoundException, and nothing here catches it.
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                startActivity(intent)
                            }
                        }
                    }
                }
            )
            // Views are appended in list order and the container is not cleared here, so calling
            // renderTasks twice adds duplicates.
            addTaskView(taskItem, containerLimitTask)
        }
    }

    /**
     * 渲染固定任务（永久）
     */
    private fun renderPermanentTasks(taskItem: Task) {
        addTaskView(taskItem, containerPermanentTask)
    }

    private fun onCertifyStatusError(t: Throwable) {
        // This only prints the stack trace; the certify state and UI are left unchanged.
        t.printStackTrace()
    }

    private fun ignoreAddTaskResult(ignored: String) {
        // 特意忽略
    }

    private fun ignoreAddTaskError(t: Throwable) {
        // 特意忽略
    }

    private fun ignorePermanentTaskError(t: Throwable) {
        // 特意忽略
    }

    private fun ignoreSubmitTaskResult(ignored: String) {
        // 特意忽略
    }

    private fun ignoreSubmitTaskError(t: Throwable) {
        // 特意忽略
    }

    private fun logError(t: Throwable) {
        t.printStackTrace()
    }

    private fun ignoreRequestError(t: Throwable) {
        // 特意忽略
    }
}
