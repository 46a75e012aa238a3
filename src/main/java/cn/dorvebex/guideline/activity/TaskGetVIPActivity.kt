/*
 * Runs the reward task screen. It loads the user's daily-task score and shows it as a percentage
 * bar with a claim button, then builds one row per daily task, plus a separate row for the WeChat
 * binding task. Loading is chained: loadDailyTaskStatus updates the progress area, clears the
 * daily rows and calls loadDailyShareGuideTask, whose callbacks then call
 * loadDailyReadVipGuideTask, so the share row is added before the read row. Each row is a Task
 * whose button text, counts and click action are chosen from the server status and drawn by
 * addTaskView. Claiming a single task goes through submitTask. Claiming the full-bar reward goes
 * through a confirm or goal dialog to claimDailyTaskReward, and all of these share the progress
 * field and several flags mirrored in ConfigPreferences.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DailySingleTaskStatusInfo
import cn.dorvebex.guideline.model.DailyTaskStatusInfo
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.network.Result
import cn.dorvebex.vip.ui.VipCenterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.binding.GuidelineTaskVipBinding
import app.di.AppComponentHolder
import app.ui.TipDialog
import javax.inject.Inject
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import org.json.JSONException
import org.json.JSONObject
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import com.uber.autodispose.AutoDispose
import app.util4.DateFormatUtil
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util2.AppUtils

/**
 * Every request goes through mGuidelineRepo, so injection in onCreate must happen before any load
 * method runs.
 */
class TaskGetVIPActivity : BaseActivity() {

    /**
     * One row of a task list. A schedule and total of -1 mean no counts, which hides the progress
     * text; an empty operate hides the button, and isFinished greys it. func holds the row's click
     * action, chosen when the row is built, and is reached only through execute.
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
         * Runs the captured action. Finished rows are built with an empty lambda, so for them this
         * does nothing.
         */
        fun execute() {
            func()
        }
    }

    /**
     * Assigned in onCreate before any request starts; every network callback that touches the
     * layout depends on it.
     */
    private lateinit var mBinding: GuidelineTaskVipBinding

    /**
     * Holds the "from" extra when the launching intent has extras, and stays null otherwise.
     */
    private var from: String? = null

    /**
     * Filled by AppComponentHolder in onCreate; every network call on this screen is made through
     * it.
     */
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    //每日任务 - 分享指南 任务
    private lateinit var dailyShareGuideTask: Task

    // 每日任务 - 阅读VIP指南 任务
    private lateinit var dailyReadVipGuideTask: Task

    //分享指南
    private var isSharedGuide = false

    //阅读VIP指南
    private var isReadVipGuide = false

    //当前进度值
    private var progress = 0

    /**
     * Read once from ConfigPreferences in onCreate. It decides whether claiming the read-VIP-guide
     * task submits the claim or shows the warm tip dialog.
     */
    private var isVipUser = false

    //是否已展示签到成功弹框
    private var isCheckInSuccessShown = false

    //提示弹框：非VIP用户点击“领取奖励”
    private lateinit var warmTipDialog: TipDialog

    //提示弹框：完成目标确认弹框
    private lateinit var goalAchievementDialog: TipDialog

    //领取奖励后确认弹框
    private lateinit var awardSuccessfullyDialog: TipDialog

    //领取奖励确认提示弹框
    private lateinit var awardConfirmationDialog: TipDialog

    //是否已绑定微信
    private var isBindWeChat = false

    //是否显示目标达成弹框
    private var shouldShowGoalDialog = true

    /**
     * Fetches the WeChat binding state. When the account is unbound, the welfare container is
     * rebuilt with a single binding row; otherwise the whole welfare section is hidden. The result
     * goes into isBindWeChat and is written to ConfigPreferences with commit, which writes
     * synchronously.
     */
    private fun loadWechatBindStatus() {
        //添加绑定微信公众号任务 -> 获取绑定状态、设置绑定数据
        mGuidelineRepo.getWechatBind(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(mContext))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<Result<WechatBind>>() {
                    override fun onSuccess(t: Result<WechatBind>) {
                        // A result code of "20002" calls logout2 before the binding state is read.
                        if (t.resultCode == "20002") {
                            SearchResultUtils.logout2(AppApplication.app)
                        }
                        LogUtil.logInfo("获取VIP", "--> 增加绑定微信公众号任务 addBindWxTask - t.data.isBinded() = " + t.data.isBinded())
                        if (!t.data.isBinded()) {
                            mBinding.llWelfareTaskLayout.setVisibility(View.VISIBLE)
                            // Cleared first so that repeated loads leave exactly one binding row
                            // instead of stacking them.
                            mBinding.containerWelfareTask.removeAllViews()
                            // The counts of -1 make addTaskView hide the progress text, since this
                            // task has no step count.
                            val weChatTask = Task(
                                    "关注公众号/绑定微信号",
                                    "1. 微信-关注“临床指南VIP”公众号\n" +
                                            "2. 一键绑定微信号",
                                    "3天指南VIP",
                                    "限完成一次，两步均完成获得奖励",
                                    "去完成",
                                    -1,
                                    -1,
                                    false,
                                    {
                                        //跳转微信公众号绑定页
                                        AnalyticsEvents.trackEvent(AnalyticsEvents.guideTaskWechatStart, "G-有奖任务页-绑定关注公众号-去完成-点击")
                                        startActivity(Intent(mContext, WxOfficialBindActivity::class.java))
                                    })
                            addTaskView(weChatTask, mBinding.containerWelfareTask)
                        } else {
                            // Once bound, the whole section is hidden, including any row left from
                            // an earlier load.
                            mBinding.llWelfareTaskLayout.setVisibility(View.GONE)
                            //隐藏布局（3天指南VIP）
                        }
                        //false代表未绑定微信号，true代表已绑定微信号
                        isBindWeChat = t.data.isBinded()
                        //保存数据 isBindWeChat
                        ConfigPreferences.userConfig.edit()
                                .putBoolean("isBindWeChat", isBindWeChat)
                                .commit()
                        LogUtil.logInfo("获取VIP", "--> 增加绑定微信公众号任务 addBindWxTask isBindWeChat = $isBindWeChat")
                    }
                })
    }

    //添加每日任务—-阅读VIP指南 addDailyReadVipGuideTask
    private fun loadDailyReadVipGuideTask() {
        // Parses the raw response into a status and picks one of three Task variants by
        // isComplete. "Y" means done but not claimed and offers the claim, "W" means claimed today
        // and shows a finished row, and anything else offers the way to do the task.
        mGuidelineRepo.getLatestVersion(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.app))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<String>() {
                    override fun onSuccess(t: String) {
                        LogUtil.logInfo("获取VIP", "--> 添加每日任务-阅读VIP指南 addDailyReadVipGuideTask onSuccess t = $t")
                        // The parse result may be null; it then fails both string checks and falls
                        // to the not-done branch with -1 counts.
                        val dailySingleTaskStatusInfo = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                        if ("Y" == dailySingleTaskStatusInfo?.isComplete) {
                            //已完成未领取 -> 领取奖励
                            dailyReadVipGuideTask = Task(
                                    "阅读VIP指南",
                                    "阅读任意1篇VIP指南",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次\n(仅VIP用户可完成)",
                                    "领取奖励",
                                    dailySingleTaskStatusInfo.completeCount,
                                    dailySingleTaskStatusInfo.totalCount,
                                    false,
                                    {
                                        //领取奖励
                                        AnalyticsEvents.trackEvent("guide_signin_dailytask_read_receive",
                                                "G-签到&任务中心页-每日任务-阅读VIP指南-领取奖励点击")
                                        // Only VIP users send the claim; others get the warm tip
                                        // dialog pointing to the membership page. isVipUser is not
                                        // reread in onResume, so returning from that page keeps
                                        // the old value until the activity is recreated.
                                        if (isVipUser) {
                                            // The same type string is passed to getTaskList and to
                                            // ScoreCallback inside submitTask.
                                            submitTask("guide_app_download")
                                        } else {
                                            showWarmTipDialog()
                                        }
                                    })
                        } else if ("W" == dailySingleTaskStatusInfo?.isComplete) {
                            //已完成 -> 今日已完成、领取奖励后 isReadVipGuide = true
                            isReadVipGuide = true
                            // Persisted so that onResume reads the same value back; commit blocks
                            // until the write is done.
                            ConfigPreferences.userConfig.edit()
                                    .putBoolean("isReadVipGuide", true)
                                    .commit()
                            LogUtil.logInfo("获取VIP", "--> addTask 阅读VIP指南 完成任务且领取奖励后 isReadVipGuide = $isReadVipGuide")
                            // isFinished true with an empty action: addTaskView greys the button,
                            // and a tap only reaches the click tracking.
                            dailyReadVipGuideTask = Task(
                                    "阅读VIP指南",
                                    "阅读任意1篇VIP指南",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次\n(仅VIP用户可完成)",
                                    "今日已完成",
                                    dailySingleTaskStatusInfo.completeCount,
                                    dailySingleTaskStatusInfo.totalCount,
                                    true,
                                    {})
                        } else {
                            //未完成 -> 去完成
                            dailyReadVipGuideTask = Task(
                                    "阅读VIP指南",
                                    "阅读任意1篇VIP指南",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次\n(仅VIP用户可完成)",
                                    "去完成",
                                    dailySingleTaskStatusInfo?.completeCount ?: -1,
                                    dailySingleTaskStatusInfo?.totalCount ?: -1,
                                    false,
                                    {
                                        //阅读指南 -> 首页VIP指南主题栏
                                        AnalyticsEvents.trackEvent("guide_signin_dailytask_read_explain",
                                                "G-签到&任务中心页-每日任务-阅读VIP指南-去完成点击")
                                        // Asks the home screen to switch to its VIP guide tab. The
                                        // broadcast is limited to this app's package and, through
                                        // FLAG_RECEIVER_REGISTERED_ONLY, to receivers registered
                                        // at runtime, so it is only heard by a receiver already
                                        // registered in a running component. The assignment
                                        // replaces this activity's intent property; then
                                        // MainActivity is started and this screen finishes.
                                        intent = Intent("cn.dorvebex.guideline.broadcast.HOME_VIP_GUIDE_TAB")
                                        intent.setPackage(AppApplication.app.packageName)
                                        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
                                        mContext.sendBroadcast(intent)
                                        startActivity(Intent(mContext, MainActivity::class.java))
                                        finish()
                                    })
                        }
                        //添加进度item布局
                        addTaskView(dailyReadVipGuideTask, mBinding.includedDailyTasks.containerDailyTask)
                    }
                })
    }

    //添加每日任务—-分享指南  addTheDailyTask
    private fun loadDailyShareGuideTask() {
        // Mirrors the read task's three-way choice on isComplete. Here the claim action sets and
        // persists isSharedGuide and submits without any VIP check.
        LogUtil.logInfo("获取VIP", "--> 添加每日任务-分享指南 addTheDailyTask")
        mGuidelineRepo.postVersionCheck(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.app))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<String>() {
                    override fun onSuccess(t: String) {
                        LogUtil.logInfo("获取VIP", "--> 添加每日任务-分享指南 addTheDailyTask onSuccess t = $t")
                        val dailySingleTaskStatusInfo = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                        // A null parse result matches neither "Y" nor "W" and ends in the not-done
                        // branch with -1 counts.
                        if ("Y" == dailySingleTaskStatusInfo?.isComplete) {
                            //已完成未领取 -> 领取奖励
                            dailyShareGuideTask = Task(
                                    "分享指南",
                                    "将指南分享给微信好友/朋友圈共2篇",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次",
                                    "领取奖励",
                                    dailySingleTaskStatusInfo.completeCount,
                                    dailySingleTaskStatusInfo.totalCount,
                                    false,
                                    {
                                        //领取奖励
                                        AnalyticsEvents.trackEvent("guide_signin_dailytask_share_receive",
                                                "G-签到&任务中心页-每日任务-分享指南-领取奖励点击")
                                        // The flag is set and saved when the claim is tapped,
                                        // before the request's outcome is known; submitTask can
                                        // still return early when progress is already full.
                                        isSharedGuide = true
                                        ConfigPreferences.userConfig.edit()
                                                .putBoolean("isSharedGuide", true)
                                                .commit()
                                        LogUtil.logInfo("获取VIP", "--> 添加每日任务-分享指南 addTheDailyTask 点击领取奖励后 isSharedGuide = $isSharedGuide")
                                        //调用分享指南任务接口
                                        submitTask("guide_app_share")
                                    })
                        } else if ("W" == dailySingleTaskStatusInfo?.isComplete) {
                            //已完成 -> 今日已完成、领取奖励后 isSharedGuide = true
                            isSharedGuide = true
                            ConfigPreferences.userConfig.edit()
                                    .putBoolean("isSharedGuide", true)
                                    .commit()
                            LogUtil.logInfo("获取VIP", "--> 添加每日任务-分享指南 addTheDailyTask 今日已完成 isSharedGuide = $isSharedGuide")
                            dailyShareGuideTask = Task(
                                    "分享指南",
                                    "将指南分享给微信好友/朋友圈共2篇",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次",
                                    "今日已完成",
                                    dailySingleTaskStatusInfo.completeCount,
                                    dailySingleTaskStatusInfo.totalCount,
                                    true,
                                    {})
                        } else {
                            //未完成 -> 去完成
                            dailyShareGuideTask = Task(
                                    "分享指南",
                                    "将指南分享给微信好友/朋友圈共2篇",
                                    "累计10%每日任务奖励进度",
                                    "每日可完成一次",
                                    "去完成",
                                    dailySingleTaskStatusInfo?.completeCount ?: -1,
                                    dailySingleTaskStatusInfo?.totalCount ?: -1,
                                    false,
                                    {
                                        //分享指南 -> 任务规则页
                                        AnalyticsEvents.trackEvent("guide_signin_dailytask_share_explain",
                                                "G-签到&任务中心页-每日任务-分享指南-去完成点击")
                                        // Passes signTaskType 2 to the rules page, while the rules
                                        // link set up in bindListeners passes 0.
                                        startActivity(Intent(this@TaskGetVIPActivity, GuideSignInRuleActivity::class.java)
                                                .putExtra("signTaskType", 2))
                                    })
                        }
                        //添加进度item布局
                        addTaskView(dailyShareGuideTask, mBinding.includedDailyTasks.containerDailyTask)
                    }

                    // On failure the read task still loads, so the daily list is not left without
                    // its second row.
                    override fun onError(e: Throwable) {
                        loadDailyReadVipGuideTask()
                    }

                    // Runs the base hook first, then starts the read task load that appends its
                    // row after the share row.
                    override fun onEnd() {
                        super.onEnd()
                        loadDailyReadVipGuideTask()
                    }
                })
    }

    /**
     * Claims one daily task. Once progress has reached 100 it stops locally with a toast and sends
     * no request. Otherwise it posts the task type and hands the response to ScoreCallback, which
     * receives this activity.
     */
    private fun submitTask(taskType: String) {
        if (progress >= 100) {
            showToast("领取失败，您的进度值已满")
            return
        }
        mGuidelineRepo.getTaskList(AppApplication.getCurrentUserToken(), taskType, AppUtils.getVersionName(mContext))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ScoreCallback(taskType, this))
    }

    /**
     * Inflates one row, fills it from task and appends it to parent. It never clears parent, so a
     * caller that rebuilds a list must call removeAllViews first.
     */
    private fun addTaskView(task: Task, parent: ViewGroup) {
        LogUtil.logInfo("获取VIP", "--> 添加任务布局页面 addTask - task.title = ${task.title} ------start-----")
        // Inflated with attachToRoot false, so the row joins parent only through the explicit
        // addView at the end.
        val itemView = layoutInflater.inflate(R.layout.item_guide_task_layout, parent, false)
        //初始化数据
        //icon
        val iconImageView = itemView.findViewById<ImageView>(R.id.iv_icon)
        // The icon is matched on the exact title text. Changing a title in a Task constructor
        // needs the same change here, or the default icon appears.
        when (task.title) {
            "关注公众号/绑定微信号" -> iconImageView.setImageResource(R.mipmap.ic_bind_wechat_ggh)
            "阅读VIP指南" -> iconImageView.setImageResource(R.mipmap.ic_read_vip_guide)
            "分享指南" -> iconImageView.setImageResource(R.mipmap.ic_share_guide)
            else -> iconImageView.setImageResource(R.mipmap.ic_task_default)
        }
        //标题
        val titleTextView = itemView.findViewById<TextView>(R.id.tv_task_title)
        titleTextView.text = task.title
        //描述
        val descriptionTextView = itemView.findViewById<TextView>(R.id.tv_task_dec)
        descriptionTextView.text = task.dec
        // Empty text hides the view. Non-empty text never calls show, so visibility comes from the
        // freshly inflated layout.
        if (TextUtils.isEmpty(task.dec)) {
            descriptionTextView.hide()
        }
        //奖励
        val rewardTextView = itemView.findViewById<TextView>(R.id.tv_task_reward)
        rewardTextView.text = task.reward
        //任务描述
        val taskDescriptionTextView = itemView.findViewById<TextView>(R.id.tv_task_task_dec)
        taskDescriptionTextView.text = task.taskDec
        if (TextUtils.isEmpty(task.taskDec)) {
            taskDescriptionTextView.hide()
        }
        //进度显示
        val scheduleTextView = itemView.findViewById<TextView>(R.id.tv_task_schedule)
        // -1 is the no-count marker. Otherwise, for example, schedule 1 and total 2 render as "进度
        // (1/2)".
        if (task.schedule == -1) {
            scheduleTextView.hide()
        } else {
            scheduleTextView.text = "进度 (" + task.schedule + "/" + task.total + ")"
            scheduleTextView.show()
        }
        //右侧操作按钮
        val operateTextView = itemView.findViewById<TextView>(R.id.textTaskOperate)
        operateTextView.text = task.operate
        LogUtil.logInfo("获取VIP", "--> 添加任务布局页面 addTask operate - task.operate = " + task.operate)
        LogUtil.logInfo("获取VIP", "--> 添加任务布局页面 addTask operate - task.schedule = " + task.schedule
                + ", task.total = " + task.total)
        LogUtil.logInfo("获取VIP", "--> 添加任务布局页面 addTask operate - task.isFinished = " + task.isFinished)
        // Green only when the counts match and are real. For example, 2/2 turns green; -1/-1 is
        // skipped because both sides of the or are false; and 1/2 is skipped.
        if (task.schedule == task.total && (task.total != -1 || task.schedule != -1)) {
            operateTextView.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_green_white_l)
            operateTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        // Checked after the green style, so a finished row ends grey even when its counts match,
        // as with a "W" task at 2/2.
        if (task.isFinished) {
            operateTextView.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_bg_white_gray_l)
            operateTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
            operateTextView.setClickable(false)
        }
        // An empty operate removes the button from view entirely.
        if (TextUtils.isEmpty(task.operate)) {
            operateTextView.hide()
        }
        // Every row gets this listener. Finished rows carry an empty action, so their tap only
        // reaches the tracking in onTaskClick.
        operateTextView.setOnClickListener { v: View -> onTaskClick(task, v) }
        parent.addView(itemView)
    }

    @SensorsDataInstrumented
    private fun onTaskClick(task: Task, view: View) {
        task.execute()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 领取每日任务进度奖励
     */
    private fun claimDailyTaskReward() {
        // Claims the full-bar reward and parses the response by hand. Empty text does nothing, and
        // a non-empty err_msg leads only to the logout check. Success resets the progress area to
        // zero and opens the success dialog with the new VIP end time. Any JSONException, such as
        // a missing success_msg, data or guide_end_time, shows a failure toast and reloads the
        // status.
        mGuidelineRepo.getAppConfig(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(mContext))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<String>() {
                    override fun onSuccess(t: String) {
                        LogUtil.logInfo("获取VIP", "--> 领取每日任务(进度值100%)奖励 - getDailyTaskReward onSuccess t = $t")
                        try {
                            // Returning here leaves the screen untouched and shows no toast for an
                            // empty body.
                            if (TextUtils.isEmpty(t)) return
                            val jsonObject = JSONObject(t)
                            if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                // Only result_code "20002" triggers an action; other error
                                // messages leave the screen as it is.
                                if (jsonObject.optString("result_code") == "20002") {
                                    SearchResultUtils.logout2(AppApplication.app)
                                }
                            } else {
                                // getString throws JSONException when success_msg is absent, which
                                // reaches the catch before any view changes.
                                LogUtil.logInfo("获取VIP", "--> 领取每日任务(进度值100%)奖励 getDailyTaskReward successMsg = " + jsonObject.getString("success_msg"))
                                mBinding.includedDailyTasks.containerDailyTask.setVisibility(View.VISIBLE)
                                mBinding.includedDailyTasks.tvGoalAchievement.setVisibility(View.GONE)
                                mBinding.includedDailyTasks.tvProgressTip.text = "从零开始，快去做每日任务吧~"
                                mBinding.includedDailyTasks.tvProgressPercent.setVisibility(View.VISIBLE)
                                // Progress is zeroed locally, with no new status request; this
                                // also lets submitTask send claims again, since it refuses at 100.
                                progress = 0
                                mBinding.includedDailyTasks.dailyTaskSeekBar.progress = progress
                                mBinding.includedDailyTasks.tvProgressPercent.setText("$progress%")
                                mBinding.includedDailyTasks.tvProgressAwardTip.setText(getString(R.string.progress_award_tip1))
                                mBinding.includedDailyTasks.tvProgressAwardTip.setTextSize(resources.getDimension(R.dimen.px_12))
                                mBinding.includedDailyTasks.tvProgressAwardTip.setTextColor(Color.parseColor("#333333"))
                                mBinding.includedDailyTasks.tvProgressAwardTip2.setText(getString(R.string.progress_award_tip2))
                                mBinding.includedDailyTasks.tvProgressAwardTip2.setTextSize(resources.getDimension(R.dimen.px_14))
                                mBinding.includedDailyTasks.tvProgressAwardTip2.setTextColor(Color.parseColor("#E1BD8B"))
                                //领取VIP奖励按钮
                                mBinding.includedDailyTasks.tvGetReward.setText("未满足领取条件")
                                // -0x1 has all bits set, which as an ARGB color int is opaque
                                // white.
                                mBinding.includedDailyTasks.tvGetReward.setTextColor(-0x1)
                                mBinding.includedDailyTasks.tvGetReward.setBackgroundResource(R.drawable.shape_bind_accounts_grey_bg)
                                mBinding.includedDailyTasks.tvGetReward.setEnabled(false)
                                mBinding.includedDailyTasks.tvGetReward.setClickable(false)


                                //奖励成功弹框
                                val data = jsonObject.getJSONObject("data")
                                //指南VIP有效期截止时间
                                val guideEndTime = data.getInt("guide_end_time")
                                // guide_end_time is read as seconds and scaled to milliseconds.
                                // The 1000L keeps the product in Long, since any value above
                                // 2,147,483 would overflow Int if multiplied by a plain 1000.
                                val guideEndTimeFormat = DateFormatUtil.formatDate(guideEndTime * 1000L, "yyyy-MM-dd HH:mm")
                                showReceivedSuccessDialog(guideEndTimeFormat!!)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showToast("领取失败，请稍后重试")
                            // Reloads the server status so the bar and rows match the server
                            // again. If data or guide_end_time was missing, the zero reset above
                            // has already run, and this reload overwrites it.
                            loadDailyTaskStatus()
                        }
                    }
                })
    }

    /**
     * 加载每日任务状态、设置任务进度
     */
    private fun loadDailyTaskStatus() {
        //添加每日任务进度、奖励 -> 获取任务进度、任务项数据
        mGuidelineRepo.getAppVersionInfo(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.app))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<String>() {
                    // The parsed score replaces progress only when parsing succeeds; a null result
                    // keeps the previous value. The bar, tips and claim button follow. Then the
                    // daily rows are cleared, and the share task load starts the chain that
                    // rebuilds them.
                    override fun onSuccess(t: String) {
                        LogUtil.logInfo("获取VIP", "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onSuccess t = $t")
                        val dailyTaskStatusInfo = DailyTaskStatusInfo.getDailyTaskStatusInfo(t)
                        progress = dailyTaskStatusInfo?.score ?: progress
                        // Clamped so a score of, for example, 130 shows as 100% and enables the
                        // claim button.
                        progress = if (progress > 100) 100 else progress
                        //进度条进度
                        mBinding.includedDailyTasks.dailyTaskSeekBar.progress = progress
                        //进度显示
                        when (progress) {
                            // Only multiples of 10 from 0 to 100 have a branch. A value such as
                            // 15, or a negative one, matches none, so the tip, percent text and
                            // award tips stay as they were while the seek bar still moves.
                            0 -> showProgressTip("从零开始，快去做每日任务吧~")
                            10, 20, 30, 40 -> showProgressTip("已累计${progress}%，继续努力！")
                            50, 60, 70 -> showProgressTip("已经过半，还差几小步~")
                            80, 90 -> showProgressTip("就差一点了，冲啊！")
                            // At 100 the normal tip is replaced by the goal text, and the award
                            // tips come from showCompleteProgressTip.
                            100 -> {
                                mBinding.includedDailyTasks.tvProgressTip.visibility = View.GONE
                                mBinding.includedDailyTasks.tvGoalAchievement.visibility = View.VISIBLE
                                mBinding.includedDailyTasks.tvProgressPercent.visibility = View.VISIBLE
                                mBinding.includedDailyTasks.tvProgressPercent.text = "$progress%"
                                showCompleteProgressTip(dailyTaskStatusInfo)
                            }
                        }
                        //领取VIP奖励按钮
                        if (progress == 100) {
                            // Enabled state; a tap goes to onAwardClick and from there to the
                            // confirm dialog.
                            mBinding.includedDailyTasks.tvGetReward.setText("领取VIP奖励")
                            mBinding.includedDailyTasks.tvGetReward.setTextColor(-0x1)
                            mBinding.includedDailyTasks.tvGetReward.setBackgroundResource(R.drawable.shape_btn_award_vip)
                            mBinding.includedDailyTasks.tvGetReward.setEnabled(true)
                            mBinding.includedDailyTasks.tvGetReward.setClickable(true)

                            //目标达成提示弹框
                            shouldShowGoalDialog = ConfigPreferences.userConfig
                                    .getBoolean("isShowGoalAchievementDialog", true)
                            // The stored flag defaults to true when never written.
                            // showGoalAchievementDialog writes it false, so after the first
                            // showing the enabled button is the way to claim until the flag is
                            // written true again.
                            if (shouldShowGoalDialog) {
                                showGoalAchievementDialog()
                            }
                        } else {
                            //领取VIP奖励按钮
                            mBinding.includedDailyTasks.tvGetReward.setText("未满足领取条件")
                            mBinding.includedDailyTasks.tvGetReward.setTextColor(-0x1)
                            mBinding.includedDailyTasks.tvGetReward.setBackgroundResource(R.drawable.shape_bind_accounts_grey_bg)
                            mBinding.includedDailyTasks.tvGetReward.setEnabled(false)
                            mBinding.includedDailyTasks.tvGetReward.setClickable(false)
                        }
                        // Rows are cleared only on success, right before the rebuild. On the error
                        // path the share task load runs without clearing, so rows from an earlier
                        // load stay in place.
                        mBinding.includedDailyTasks.containerDailyTask.removeAllViews()
                        loadDailyShareGuideTask()
                    }

                    // On failure the bar keeps its previous state, but the task rows are still
                    // loaded.
                    override fun onError(e: Throwable) {
                        LogUtil.logInfo("获取VIP", "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onError - e = $e")
                        loadDailyShareGuideTask()
                    }
                })
    }


    /**
     * Called from onCreate before any load, so the claim button already has its listener when
     * loadDailyTaskStatus enables it.
     */
    private fun bindListeners() {
        mBinding.includedDailyTasks.tvDailyTaskRules.setOnClickListener { view: View -> this.onRulesClick(view) }
        //领取任务奖励
        mBinding.includedDailyTasks.tvGetReward.setOnClickListener { view: View -> this.onAwardClick(view) }
        //禁用进度条拖动
        mBinding.includedDailyTasks.dailyTaskSeekBar.setClickable(false)
        // A disabled seek bar cannot be dragged, so its value changes only when this class assigns
        // progress.
        mBinding.includedDailyTasks.dailyTaskSeekBar.setEnabled(false)
        mBinding.includedDailyTasks.dailyTaskSeekBar.setSelected(false)
    }

    @SensorsDataInstrumented
    private fun onRulesClick(view: View) {
        AnalyticsEvents.trackEvent("guide_signin_task_rules", "G-签到&任务中心页-任务规则点击")
        // signTaskType 0 from this link, against 2 from the share task's action.
        startActivity(Intent(this, GuideSignInRuleActivity::class.java).putExtra("signTaskType", 0))
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onAwardClick(view: View) {
        // The confirm dialog always comes first; the reward request runs only from its positive
        // button.
        showAwardConfirmDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Formats expire_day into the complete-tip string, then colors its first occurrence in the
     * text and sets it to 14sp. For example, an expire_day of 7 styles the first "7" found in the
     * formatted text. The lint suppression covers the format-argument check on that resource.
     */
    @SuppressLint("StringFormatMatches")
    private fun showCompleteProgressTip(dailyTaskStatusInfo: DailyTaskStatusInfo?) {
        val message = getString(R.string.progress_award_complete_tip1)
        val formatMessage = String.format(message, dailyTaskStatusInfo?.expire_day)
        val highlightString = dailyTaskStatusInfo?.expire_day.toString()
        val ssb = SpannableStringBuilder()
        ssb.append(formatMessage)
        ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#E1BD8B")), formatMessage.indexOf(highlightString),
                formatMessage.indexOf(highlightString) + highlightString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(AbsoluteSizeSpan(14, true), formatMessage.indexOf(highlightString),
                formatMessage.indexOf(highlightString) + highlightString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.includedDailyTasks.tvProgressAwardTip.text = ssb
        mBinding.includedDailyTasks.tvProgressAwardTip.textSize = resources.getDimension(R.dimen.px_12)
        mBinding.includedDailyTasks.tvProgressAwardTip2.text = getString(R.string.progress_award_complete_tip2)
        mBinding.includedDailyTasks.tvProgressAwardTip2.textSize = resources.getDimension(R.dimen.px_12)
        mBinding.includedDailyTasks.tvProgressAwardTip2.setTextColor(Color.parseColor("#333333"))

    }

    /**
     * 显示进度文案
     */
    private fun showProgressTip(text: String) {
        // Resets the progress area for a bar that is not full. It shows the row container and
        // percent, hides the goal text, and restores both award tips to their normal text, size
        // and color, undoing what showCompleteProgressTip set.
        mBinding.includedDailyTasks.containerDailyTask.setVisibility(View.VISIBLE)
        mBinding.includedDailyTasks.tvGoalAchievement.setVisibility(View.GONE)
        mBinding.includedDailyTasks.tvProgressPercent.visibility = View.VISIBLE
        mBinding.includedDailyTasks.tvProgressPercent.text = "$progress%"
        mBinding.includedDailyTasks.tvProgressTip.text = text
        mBinding.includedDailyTasks.tvProgressAwardTip.text = getString(R.string.progress_award_tip1)
        mBinding.includedDailyTasks.tvProgressAwardTip.textSize = resources.getDimension(R.dimen.px_12)
        mBinding.includedDailyTasks.tvProgressAwardTip.setTextColor(Color.parseColor("#333333"))
        mBinding.includedDailyTasks.tvProgressAwardTip2.text = getString(R.string.progress_award_tip2)
        mBinding.includedDailyTasks.tvProgressAwardTip2.textSize = resources.getDimension(R.dimen.px_14)
        mBinding.includedDailyTasks.tvProgressAwardTip2.setTextColor(Color.parseColor("#E1BD8B"))
    }

    /**
     * 打开领取奖励确认提示弹框
     */
    private fun showAwardConfirmDialog() {
        // Joins two HTML string resources with a newline. A new TipDialog is built on every call
        // and stored in the field, so onPause dismisses the latest one.
        val firstMessage = getString(R.string.award_confirmation_content)
        val first = Html.fromHtml(firstMessage)
        val secondMessage = getString(R.string.award_confirmation_content2)
        val second = Html.fromHtml(secondMessage)
        val span = SpannableStringBuilder(first)
        span.append("\n")
        span.append(second)
        awardConfirmationDialog = TipDialog(this)
        awardConfirmationDialog.setTitleText(getString(R.string.award_confirmation_title))
                .setMessage(span)
                .setSingleButton(false)
                .setRightText("确认领取")
                .setLeftText("取消")
                .setListener(object : TipDialog.TipDialogListener {
                    override fun onPositiveClick() {
                        //确认领取
                        AnalyticsEvents.trackEvent("guide_signin_dailytask_receive",
                                "G-签到&任务中心页-每日任务奖励-确认领取点击")
                        // The request starts before the dialog closes; its outcome is handled in
                        // claimDailyTaskReward's own callback.
                        claimDailyTaskReward()
                        awardConfirmationDialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        awardConfirmationDialog.dismiss()
                    }
                })
        if (!awardConfirmationDialog.isShowing) {
            awardConfirmationDialog.show()
        }
    }

    /**
     * 显示领取奖励成功提示
     */
    private fun showReceivedSuccessDialog(guideEndTimeFormat: String) {
        // The second line wraps the formatted end time in an HTML font tag, so Html.fromHtml
        // colors the time inside the message.
        val firstMessage = getString(R.string.received_successfully_content)
        val first = Html.fromHtml(firstMessage)
        val secondMessage = "有效期延长至<font color = '#36BBCB'>${guideEndTimeFormat}</font>"
        val second = Html.fromHtml(secondMessage)
        val span = SpannableStringBuilder(first)
        span.append("\n")
        span.append(second)
        awardSuccessfullyDialog = TipDialog(this)
        awardSuccessfullyDialog.setTitleText(getString(R.string.received_successfully_title))
                .setMessage(span)
                .setSingleButton(true)
                .setIconRes(R.mipmap.ic_success)
                .setConfirmText("知道了")
                .setListener(object : TipDialog.TipDialogListener {
                    override fun onPositiveClick() {
                        // Records and persists that the success dialog was confirmed, then repeats
                        // the zero-progress reset that claimDailyTaskReward applied before opening
                        // this dialog.
                        isCheckInSuccessShown = true
                        ConfigPreferences.userConfig.edit()
                                .putBoolean("isShowCheckInSuccessDialog", true)
                                .commit()

                        mBinding.includedDailyTasks.containerDailyTask.setVisibility(View.VISIBLE)
                        mBinding.includedDailyTasks.tvGoalAchievement.setVisibility(View.GONE)
                        mBinding.includedDailyTasks.tvProgressPercent.visibility = View.VISIBLE
                        progress = 0
                        mBinding.includedDailyTasks.dailyTaskSeekBar.progress = progress
                        mBinding.includedDailyTasks.tvProgressPercent.text = "$progress%"
                        mBinding.includedDailyTasks.tvProgressTip.text = "从零开始，快去做每日任务吧~"
                        mBinding.includedDailyTasks.tvProgressAwardTip.text = getString(R.string.progress_award_tip1)
                        mBinding.includedDailyTasks.tvProgressAwardTip.textSize = resources.getDimension(R.dimen.px_12)
                        mBinding.includedDailyTasks.tvProgressAwardTip.setTextColor(Color.parseColor("#333333"))
                        mBinding.includedDailyTasks.tvProgressAwardTip2.text = getString(R.string.progress_award_tip2)
                        mBinding.includedDailyTasks.tvProgressAwardTip2.textSize = resources.getDimension(R.dimen.px_14)
                        mBinding.includedDailyTasks.tvProgressAwardTip2.setTextColor(Color.parseColor("#E1BD8B"))
                        //领取VIP奖励按钮
                        mBinding.includedDailyTasks.tvGetReward.setText("未满足领取条件")
                        mBinding.includedDailyTasks.tvGetReward.setTextColor(-0x1)
                        mBinding.includedDailyTasks.tvGetReward.setBackgroundResource(R.drawable.shape_bind_accounts_grey_bg)
                        mBinding.includedDailyTasks.tvGetReward.setEnabled(false)
                        mBinding.includedDailyTasks.tvGetReward.setClickable(false)
                        awardSuccessfullyDialog.dismiss()
                    }

                    // The dialog has a single button, so the negative callback is left empty.
                    override fun onNegativeClick() {}
                })
        if (!awardSuccessfullyDialog.isShowing) {
            awardSuccessfullyDialog.show()
        }
    }

    /**
     * 显示目标达成弹框
     */
    private fun showGoalAchievementDialog() {
        // Offers to claim at once. Declining re-enables the claim button, so the reward can still
        // be claimed later from the progress area.
        val content1 = getString(R.string.goal_achievement_content)
        val first = Html.fromHtml(content1)
        val content2 = getString(R.string.goal_achievement_content3)
        val second = Html.fromHtml(content2)
        val span = SpannableStringBuilder(first)
        span.append("\n")
        span.append(second)
        goalAchievementDialog = TipDialog(this)
        goalAchievementDialog.setTitleText(getString(R.string.goal_achievement_title))
                .setMessage(span)
                .setSingleButton(false)
                .setIconRes(R.mipmap.ic_goal_achievement)
                .setRightText("立即领取")
                .setLeftText("暂不领取")
                .setListener(object : TipDialog.TipDialogListener {
                    override fun onPositiveClick() {
                        claimDailyTaskReward()
                        goalAchievementDialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        //领取VIP奖励按钮
                        mBinding.includedDailyTasks.tvGetReward.setText("领取VIP奖励")
                        mBinding.includedDailyTasks.tvGetReward.setTextColor(-0x1)
                        mBinding.includedDailyTasks.tvGetReward.setBackgroundResource(R.drawable.shape_btn_award_vip)
                        mBinding.includedDailyTasks.tvGetReward.setEnabled(true)
                        mBinding.includedDailyTasks.tvGetReward.setClickable(true)
                        goalAchievementDialog.dismiss()
                    }
                })
        // The stored flag is cleared before show, so the dialog counts as seen even if the user
        // leaves without choosing, including when onPause dismisses it.
        if (!goalAchievementDialog.isShowing) {
            shouldShowGoalDialog = false
            ConfigPreferences.userConfig.edit()
                    .putBoolean("isShowGoalAchievementDialog", false)
                    .commit()
            goalAchievementDialog.show()
        }
    }

    /**
     * 显示温馨提示弹框
     */
    private fun showWarmTipDialog() {
        // Shown when a non-VIP user taps claim on the read task. The text joins three string
        // resources and is left-aligned.
        val warmTip1 = getString(R.string.warm_tip1)
        val first = Html.fromHtml(warmTip1)
        val warmTip2 = getString(R.string.warm_tip2)
        val second = Html.fromHtml(warmTip2)
        val span = SpannableStringBuilder(first)
        span.append("\n\n")
        span.append(second)
        span.append("\n")
        span.append(getString(R.string.warm_tip3))
        warmTipDialog = TipDialog(this)
        warmTipDialog.setTitleText(getString(R.string.warm_tip_title))
                .setAlertCenter(span, Gravity.LEFT)
                .setSingleButton(false)
                .setRightText("去开通")
                .setLeftText("算了")
                .setListener(object : TipDialog.TipDialogListener {
                    // Opens the membership page while this activity stays open; isVipUser is not
                    // reread when the user returns.
                    override fun onPositiveClick() {
                        //跳转会员开通页面
                        VipCenterActivity.launch(this@TaskGetVIPActivity, 0L, 0)
                        warmTipDialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        warmTipDialog.dismiss()
                    }
                })
        if (!warmTipDialog.isShowing) {
            warmTipDialog.show()
        }
    }

    /**
     * Injection must come before every load call, and bindListeners before loadDailyTaskStatus so
     * the button state set there already has a listener. The status load and the binding load run
     * side by side but fill separate containers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = GuidelineTaskVipBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("获取VIP")
        val extras = intent.extras
        if (extras != null) {
            from = extras.getString("from")
        }
        // Read only here; this value alone picks the claim path of the read task.
        isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false)
        LogUtil.logInfo("获取VIP", "--> 签到&任务中心 onCreate - isVipUser = $isVipUser")
        //事件监听
        bindListeners()
        //加载每日任务状态、设置任务进度
        loadDailyTaskStatus()
        //添加绑定微信公众号任务 -> 获取绑定状态、设置绑定数据
        loadWechatBindStatus()
    }

    /**
     * Dismisses every dialog created so far. The isInitialized checks are needed because each
     * lateinit dialog exists only after its show method has run once.
     */
    override fun onPause() {
        super.onPause()
        if (::warmTipDialog.isInitialized) {
            warmTipDialog.dismiss()
        }

        if (::goalAchievementDialog.isInitialized) {
            goalAchievementDialog.dismiss()
        }

        if (::awardSuccessfullyDialog.isInitialized) {
            awardSuccessfullyDialog.dismiss()
        }

        if (::awardConfirmationDialog.isInitialized) {
            awardConfirmationDialog.dismiss()
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads the two flags from ConfigPreferences, where the task loads and the share claim
        // write them.
        isSharedGuide = ConfigPreferences.userConfig.getBoolean("isSharedGuide", false)
        isReadVipGuide = ConfigPreferences.userConfig.getBoolean("isReadVipGuide", false)
    }

    companion object {
        /**
         * Launches with no extras, so from stays null on this path.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TaskGetVIPActivity::class.java))
        }

        /** Reloads the daily task progress once ScoreCallback has the points added. */
        fun refreshDailyTaskStatusFor(activity: TaskGetVIPActivity) {
            // Runs the full reload, which clears the daily rows and rebuilds them through the
            // share and read task loads.
            activity.loadDailyTaskStatus()
        }
    }
}
