package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import account.LoginUtil
import app.AppUtils
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.ui.CorrectionActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.mr.model.GuidelineTask
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import common.Navigator
import common.RxUtil
import dialog.CheckInSuccessDialog
import dialog.TaskDialog
import net.ResponseObserver
import repo.UserRepo
import stats.StatsUtil
import storage.SharedPrefs
import util.LogUtil
import util.UserUtil
import util.bindLifecycle

import org.json.JSONException
import org.json.JSONObject

class GuidelineTaskCenterV1Activity : BaseActivity() {

    lateinit var userUtil: UserUtil
    lateinit var userRepo: UserRepo
    lateinit var navigator: Navigator

    private lateinit var checkInSuccessDialog: CheckInSuccessDialog
    private lateinit var goalAchievementDialog: TaskDialog
    private lateinit var awardSuccessfullyDialog: TaskDialog
    private lateinit var awardConfirmationDialog: TaskDialog
    private lateinit var closeSignNoticeConfirmDialog: TaskDialog

    private var pushTypeSwitchList: PushTypeSwitchListBean? = null
    private var isNoticeToSign = false
    private var isConfirmCloseSignNotice = false
    private var isShowCheckInSuccessDialog = false
    private var isReadVipGuide = false
    private var taskCount = 0
    private var cashCount = "0"
    private var downloadCount = "0"
    private var limitTaskProgress = "0"
    private var enabled = true

    // 领取每日任务进度值
    private fun addDailyTaskScore(taskType: String) {
        // Progress is a percentage (shown as taskCount + "%"), so at 100 the claim is refused
        // locally and no request is sent.
        if (taskCount >= 100) {
            showToast("领取失败，您的进度值已满")
            return
        }
        guidelineRepo.addDailyTaskScore(AppApplication.getCurrentUserToken(), taskType, AppUtils.getVerName(mContext))
                .compose(RxUtil.thread())
                .`as`(AutoDispose.autoDisposable<String>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ResponseObserver<String>() {
                    override fun onSuccess(t: String) {
                        LogUtil.d(TAG, "--> 领取进度值 - addDailyTaskScore onSuccess taskType = " + taskType + ", t = " + t)
                        try {
                            // An empty body ends the callback silently, with no toast and no
                            // reload.
                            if (TextUtils.isEmpty(t)) {
                                return
                            }
                            val jsonObject = JSONObject(t)
                            // optString returns "" for a missing key, so any reply without err_msg
                            // counts as success.
                            if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                // getString throws when success_msg is absent; the JSONException
                                // catch then skips loadTaskData, so the shown progress stays as it
                                // was.
                                val successMsg = jsonObject.getString("success_msg")
                                LogUtil.d(TAG, "--> 领取进度值 addDailyTaskScore taskType = " + taskType + ", successMsg = " + successMsg)
                                // Reload from the server instead of adding to taskCount, so the
                                // bar shows the server's total.
                                loadTaskData()
                            } else {
                                val errMsg = jsonObject.optString("err_msg")
                                LogUtil.d(TAG, "--> 领取进度值 addDailyTaskScore taskType = " + taskType + ", errMsg = " + errMsg)
                                // The toast is shown first, so the user still sees the message
                                // when the login check below starts a re-login.
                                showToast(errMsg)
                                // 没有登录
                                if (jsonObject.optString("result_code") == "20002") {
                                    LoginUtil.reLogin(AppApplication.app)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    private fun saveIntPreference(key: String, value: Int) {
        val editor = SharedPrefs.appSettings.edit()
        editor.putInt(key, value)
        // commit writes synchronously and returns only after the write finishes.
        editor.commit()
    }

    private fun addGuidelineTask(task: GuidelineTask) {
        val observable = userRepo.addGuidelineTask(AppApplication.getCurrentUserToken(), task.id.toString(), task.title,
                task.bizid.toString(), task.url, "2", task.type).compose(RxUtil.thread())
        // Success is ignored and errors are only printed, so a failed report leaves no trace in
        // the UI.
        observable.bindLifecycle(this).subscribe({ }, { it.printStackTrace() })
    }

    private fun showAwardConfirmationDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131820669))
        val content2: Spanned = Html.fromHtml(getString(2131820670))
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        // Each call builds a new dialog and replaces the field, so the listener dismisses the
        // instance created here.
        awardConfirmationDialog = TaskDialog(this)
        awardConfirmationDialog
                .title(getString(2131820671))
                .content(spannable)
                .singleButton(false)
                .positiveText("确认领取")
                .negativeText("取消")
                .listener(
                        object : TaskDialog.OnButtonClickListener {
                            override fun onPositiveClick() {
                                // 确认领取
                                StatsUtil.onEvent("guide_signin_dailytask_receive", "G-签到&任务中心页-每日任务奖励-确认领取点击")
                                // The claim request starts before the dismiss, so the confirm tap
                                // always triggers it.
                                receiveReward()
                                awardConfirmationDialog.dismiss()
                            }

                            override fun onNegativeClick() {
                                // 取消确认
                                awardConfirmationDialog.dismiss()
                            }
                        })
        if (!awardConfirmationDialog.isShowing) {
            awardConfirmationDialog.show()
        }
    }

    private fun showValidityExtendedDialog(nextTime: String) {
        val content1: Spanned = Html.fromHtml(getString(2131821797))
        val content2: Spanned = Html.fromHtml("有效期延长至" + "<font color = '#36BBCB'>" + nextTime + "</font>")
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        awardSuccessfullyDialog = TaskDialog(this)
        awardSuccessfullyDialog
                .title(getString(2131821798))
                .content(spannable)
                .singleButton(true)
                .icon(2131624429)
                .singleButtonText("知道了")
                .listener(
                        object : TaskDialog.OnButtonClickListener {
                            override fun onPositiveClick() {
                                // The flag is stored in userSettings with a synchronous commit
                                // before the UI is reset, so it is already saved once the dialog
                                // closes.
                                isShowCheckInSuccessDialog = true
                                val editor = SharedPrefs.userSettings.edit()
                                editor.putBoolean("isShowCheckInSuccessDialog", true)
                                editor.commit()
                                // 显示进度-每日任务
                                findViewById<TextView>(R.id.tvProgressTip).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.GONE
                                // 显示任务完成进度提示
                                findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                                // 重置进度
                                taskCount = 0
                                // 显示 任务进度数
                                findViewById<SeekBar>(R.id.daily_task_seek_bar).progress = taskCount
                                findViewById<TextView>(R.id.tvProgressPercent).text = taskCount.toString() + "%"
                                findViewById<TextView>(R.id.tvProgressTip).text = "从零开始，快去做每日任务吧~"
                                findViewById<TextView>(R.id.tvProgressAwardTip).text = Html.fromHtml(getString(2131821788))

                                findViewById<TextView>(R.id.tvGetReward).text = "未满足领取条件"
                                findViewById<TextView>(R.id.tvGetReward).setTextColor(Color.parseColor("#FFFFFF"))
                                findViewById<TextView>(R.id.tvGetReward).setBackgroundResource(2131231886)
                                // Both enabled and clickable are cleared so the claim button
                                // ignores taps until progress fills again.
                                findViewById<TextView>(R.id.tvGetReward).isEnabled = false
                                findViewById<TextView>(R.id.tvGetReward).isClickable = false
                                awardSuccessfullyDialog.dismiss()
                            }

                            // Left empty because singleButton(true) shows only the positive
                            // button.
                            override fun onNegativeClick() {
                            }
                        })
        if (!awardSuccessfullyDialog.isShowing) {
            awardSuccessfullyDialog.show()
        }
    }

    private fun showCheckInSuccessDialog(
            context: Context,
            title: String,
            content: String,
            btn1: String,
            btn2: String,
            isVip: Boolean) {
        checkInSuccessDialog = CheckInSuccessDialog(context, title, content, btn1, btn2, isVip)
        if (!checkInSuccessDialog.isShowing) {
            checkInSuccessDialog.show()
        }
        // The listener is attached after show(); the isShowing check means
        // onCheckInSuccessDialogDismissed runs only once the dialog is actually gone.
        checkInSuccessDialog.setOnDismissListener {
            if (!checkInSuccessDialog.isShowing) {
                onCheckInSuccessDialogDismissed()
            }
        }
    }

    private fun initPermanentTasks() {
        // Clearing first keeps repeated calls from stacking duplicate task rows.
        findViewById<LinearLayout>(R.id.containerPermanentTask).removeAllViews()

        // The last two arguments carry completed count and target; repeatable tasks pass -1 for
        // both.
        val uploadTask = TaskItem("上传药品说明书", "上传APP中未收录的用药说明书", "每篇奖励1张下载券",
                "可重复完成", "去上传", -1, -1) {
            StatsUtil.onEvent(StatsUtil.TASK_UPLOAD_INSTRUCTIONS, "G-有奖任务-上传药品说明书点击")
            CorrectionActivity.start(this)
        }
        val taskItemCorrectInstruction = TaskItem(
                "纠错药品说明书", "提交说明书中的出现错误的内容",
                "奖励1麦粒", "可重复完成，\n审核通过后获得奖励",
                "去纠错", -1, -1) {
            // setPackage limits the broadcast to this app's own receivers; finish() then leaves
            // this screen.
            val it = Intent("action_open_drug_home")
            it.setPackage(AppApplication.app.packageName)
            mContext.sendBroadcast(it)
            finish()
        }

        // The two fixed tasks are added synchronously, so the read-push row, added when the
        // request returns, always comes after them.
        addTaskView(uploadTask, findViewById(R.id.containerPermanentTask))
        addTaskView(taskItemCorrectInstruction, findViewById(R.id.containerPermanentTask))
        userRepo
                .getPushTaskInfo(AppApplication.getCurrentUserToken())
                .map(RxUtil.dataMapper())
                .map { info ->
                    val taskItemReadPush = TaskItem(
                            "阅读推送消息",
                            "6天累计打开推送消息6次（每天仅可完成1次）",
                            "奖励1张下载劵",
                            "每周期可完成一次，\n6天为一周期",
                            "去完成",
                            info.readCompleted,
                            6) {
                        startActivity(Intent(mContext, ReadPushActivity::class.java))
                    }
                    taskItemReadPush
                }
                .compose(RxUtil.thread())
                .`as`(AutoDispose.autoDisposable<TaskItem>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ taskItemReadPush -> addTaskView(taskItemReadPush, findViewById(R.id.containerPermanentTask)) },
                        { it.printStackTrace() })
    }

    private fun showCloseSignNoticeDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131821712))
        closeSignNoticeConfirmDialog = TaskDialog(this@GuidelineTaskCenterV1Activity)
        closeSignNoticeConfirmDialog
                .title(getString(2131821713))
                .content(content1)
                .singleButton(false)
                .negativeText(getString(2131821639))
                .positiveText(getString(2131821640))
                .listener(
                        object : TaskDialog.OnButtonClickListener {
                            override fun onPositiveClick() {
                                // 确认-关闭签到提醒
                                isConfirmCloseSignNotice = true
                                closeSignNoticeConfirmDialog.dismiss()
                            }

                            override fun onNegativeClick() {
                                // 取消确定
                                isConfirmCloseSignNotice = false
                                // Cancelling flips isNoticeToSign and unchecks cdNoticeToSign, so
                                // the flag and the checkbox both change here.
                                isNoticeToSign = !isNoticeToSign
                                showToast(getString(2131821714))
                                closeSignNoticeConfirmDialog.dismiss()
                                val cdNoticeToSign = findViewById<CheckBox>(R.id.cdNoticeToSign)
                                cdNoticeToSign.isChecked = false
                            }
                        })
        if (!closeSignNoticeConfirmDialog.isShowing) {
            closeSignNoticeConfirmDialog.show()
        }
    }

    private fun showGoalAchievementDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131820943))
        val content2: Spanned = Html.fromHtml(getString(2131820944))
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        goalAchievementDialog = TaskDialog(this)
        goalAchievementDialog
                .title(getString(2131820945))
                .content(spannable)
                .singleButton(false)
                .icon(2131624234)
                .positiveText("立即领取")
                .negativeText("暂不领取")
                .listener(
                        object : TaskDialog.OnButtonClickListener {
                            override fun onPositiveClick() {
                                // Same claim path as the confirmation dialog, without its extra
                                // stats event.
                                receiveReward()
                                goalAchievementDialog.dismiss()
                            }

                            override fun onNegativeClick() {
                                // 暂不领取
                                findViewById<TextView>(R.id.tvGetReward).text = "领取VIP奖励"
                                findViewById<TextView>(R.id.tvGetReward).setTextColor(Color.parseColor("#FFFFFF"))
                                findViewById<TextView>(R.id.tvGetReward).setBackgroundResource(2131231897)
                                findViewById<TextView>(R.id.tvGetReward).isEnabled = true
                                findViewById<TextView>(R.id.tvGetReward).isClickable = true
                                goalAchievementDialog.dismiss()
                            }
                        })
        if (!goalAchievementDialog.isShowing) {
            // The dialog is marked as shown in userSettings before show() and whatever button is
            // pressed, so declining does not bring it back.
            enabled = false
            val editor = SharedPrefs.userSettings.edit()
            editor.putBoolean("isShowGoalAchievementDialog", false)
            editor.commit()
            goalAchievementDialog.show()
        }
    }
}
