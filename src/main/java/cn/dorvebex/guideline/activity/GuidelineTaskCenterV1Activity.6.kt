package cn.dorvebex.guideline.activity

import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import account.SessionHelper
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.DailyTaskStatusInfo
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import common.DateUtil
import common.LogUtil
import common.UserUtil
import common.bindLifecycle
import config.AppConfig
import net.Resource
import observer.SimpleObserver

import org.json.JSONException
import org.json.JSONObject

import repository.UserRepo

import source.RxUtil

import util.AppUtil

import widget.CommonDialog

/**
 * Task center screen that loads the cash, coupon, mail and task data, shows daily task progress
 * and claims the daily reward once progress reaches 100.
 */
class GuidelineTaskCenterV1Activity : BaseActivity() {

    lateinit var userRepo: UserRepo

    lateinit var userUtil: UserUtil

    private var isCertified: Boolean = false

    private var awardSuccessfullyDialog: CommonDialog? = null

    private var signNoticeDialog: CommonDialog? = null

    private var downloadCount: String = "0"

    private var limitTaskProgress: String = "0"

    private var from: String? = null

    /** 推送类型开关 */
    private var pushTypeSwitchList: PushTypeSwitchListBean? = null

    private var cashCount: String = "0"

    /**
     * 更新推送类型开关
     */
    private fun updatePushTypeSwitch(switchKey: String, switchFlg: Int) {
        // The timestamp is sent in seconds, not milliseconds.
        pushRepo.setPushTypeSwitch(AppApplication.getCurrentUserid(), (System.currentTimeMillis() / 1000).toString(), switchKey, switchFlg)
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : SimpleObserver<String>() {
                override fun onSuccess(s: String) {
                    LogUtil.d(logTag, "--> doPushTypeSwitch 开启关闭 onSuccess - switchKey = $switchKey , switchFlg = $switchFlg , s = $s")
                    // Turning a switch off never shows the toast.
                    if (switchFlg == 0) {
                        return
                    }
                    // The second subscription's key is compared, with "sub_sign" used when that
                    // key is empty; the toast then shows only if the "daily_task_first" preference
                    // is true.
                    if (switchKey == if (TextUtils.isEmpty(pushTypeSwitchList!!.dataList.subscriptions[1].switchKey)) "sub_sign" else (pushTypeSwitchList!!.dataList.subscriptions[1].switchKey)) {
                        if (AppConfig.preferences.getBoolean("daily_task_first", false)) {
                            showToast(getString(2131821721))
                        }
                    }
                }
            })
    }

    /**
     * 加载现金数
     */
    private fun loadCashCount() {
        mGuidelineRepo.getCashCount().compose(RxUtil.thread()).bindLifecycle(this).subscribe(object : SimpleObserver<String>() {
            override fun onSuccess(t: String) {
                val json = JSONObject(t)
                // An empty "error_msg" means success; on error the shown cash count is left
                // unchanged.
                if (TextUtils.isEmpty(json.optString("error_msg"))) {
                    cashCount = json.optJSONObject("data").optInt("count", 0).toString()
                    (findViewById<TextView>(R.id.tv_cash_count)).text = cashCount
                }
            }
        })
    }

    /**
     * 加载优惠券个数
     */
    private fun loadCouponCount() {
        mGuidelineRepo.getCouponCount(AppApplication.getCurrentUserToken()).compose(RxUtil.thread()).map(RxUtil.getData<CouponCountHint>())
            .bindLifecycle(this)
            .subscribe({
                // The coupon count is kept as a string because the label shows it as is.
                downloadCount = it.count.toString()
                (findViewById<TextView>(R.id.tv_download_count)).text = downloadCount
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 领取每日任务(进度值100%)奖励
     */
    private fun claimDailyTaskReward() {
        mGuidelineRepo.getDailyTaskReward(AppApplication.getCurrentUserToken(), AppUtil.getVerName(mContext))
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : SimpleObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.d(
                        logTag,
                        "--> 领取每日任务(进度值100%)奖励 - getDailyTaskReward onSuccess t = $t"
                    )
                    try {
                        // An empty response is ignored and leaves the progress unchanged.
                        if (TextUtils.isEmpty(t)) {
                            return
                        }
                        val jsonObj = JSONObject(t)
                        // Here an empty "err_msg" means success.
                        if (TextUtils.isEmpty(jsonObj.optString("err_msg"))) {
                            // getString and getJSONObject throw when a key is missing. Without
                            // "success_msg" nothing is reset. Without "data" the progress is
                            // already reset to 0, but onRewardClaimed is skipped.
                            val successMsg = jsonObj.getString("success_msg")
                            LogUtil.d(
                                logTag,
                                "--> 领取每日任务(进度值100%)奖励 getDailyTaskReward successMsg = $successMsg"
                            )
                            // The claim consumes the progress, so the local count and the seek bar
                            // go back to 0 without reloading the status.
                            taskCount = 0
                            findViewById<SeekBar>(R.id.daily_task_seek_bar).progress = taskCount
                            // guide_end_time is in seconds. Multiplying by 1000L keeps the result
                            // a Long, because any value above 2,147,483 seconds would overflow Int
                            // once multiplied by 1000.
                            val guideEndTimeFormat = DateUtil.format(
                                jsonObj.getJSONObject("data").getInt("guide_end_time") * 1000L,
                                "yyyy-MM-dd HH:mm"
                            )
                            onRewardClaimed(guideEndTimeFormat)
                        } else {
                            // Only result code "20002" triggers session handling; other errors are
                            // dropped silently.
                            if (jsonObj.optString("result_code") == "20002") {
                                SessionHelper.handleSessionError(AppApplication.app)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * 加载每日任务完成状态
     */
    private fun loadDailyTaskStatus() {
        mGuidelineRepo.getDailyTaskStatus(AppApplication.getCurrentUserToken(), AppUtil.getVerName(AppApplication.app))
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : SimpleObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.d(
                        logTag,
                        "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onSuccess t = $t"
                    )
                    val dailyTaskStatusInfo = DailyTaskStatusInfo.getDailyTaskStatusInfo(t)
                    val tvGetReward = findViewById<TextView>(R.id.tvGetReward)
                    // When the response cannot be parsed into a status, the previous progress is
                    // kept rather than reset.
                    taskCount = dailyTaskStatusInfo?.score ?: taskCount
                    // Scores above 100 are capped so the seek bar and the 100 branch agree, e.g. a
                    // score of 120 is shown as 100%.
                    taskCount =
                        if (taskCount > 100) {
                            100
                        } else {
                            taskCount
                        }
                    findViewById<SeekBar>(R.id.daily_task_seek_bar).progress = taskCount
                    // Only 0 and multiples of ten up to 100 update the tip texts; any other score
                    // leaves them as they were and only moves the seek bar.
                    when (taskCount) {
                        0 -> {
                            findViewById<TextView>(R.id.tvProgressTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.GONE
                            findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).text =
                                "${taskCount}%"
                            findViewById<TextView>(R.id.tvProgressTip).text =
                                "从零开始，快去做每日任务吧~"
                            findViewById<TextView>(R.id.tvProgressAwardTip).text =
                                Html.fromHtml(getString(2131821788))
                        }

                        10, 20, 30, 40 -> {
                            findViewById<TextView>(R.id.tvProgressTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.GONE
                            findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).text =
                                "${taskCount}%"
                            findViewById<TextView>(R.id.tvProgressTip).text =
                                "已累计${taskCount}%，继续努力！"
                            findViewById<TextView>(R.id.tvProgressAwardTip).text =
                                Html.fromHtml(getString(2131821788))
                        }

                        50, 60, 70 -> {
                            findViewById<TextView>(R.id.tvProgressTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.GONE
                            findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).text =
                                "${taskCount}%"
                            findViewById<TextView>(R.id.tvProgressTip).text =
                                "已经过半，还差几小步~"
                            findViewById<TextView>(R.id.tvProgressAwardTip).text =
                                Html.fromHtml(getString(2131821788))
                        }

                        80, 90 -> {
                            findViewById<TextView>(R.id.tvProgressTip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.GONE
                            findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).text =
                                "${taskCount}%"
                            findViewById<TextView>(R.id.tvProgressTip).text =
                                "就差一点了，冲啊！"
                            findViewById<TextView>(R.id.tvProgressAwardTip).text =
                                Html.fromHtml(getString(2131821788))
                        }

                        // At 100 the progress tip is hidden and the award tip is filled with the
                        // expiry days from the status response.
                        100 -> {
                            findViewById<TextView>(R.id.tvProgressTip).visibility = View.GONE
                            findViewById<TextView>(R.id.tvGoalAchievement).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvProgressPercent).text =
                                "${taskCount}%"
                            findViewById<TextView>(R.id.tvProgressAwardTip).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.progress_award_complete_tip),
                                        dailyTaskStatusInfo?.expire_day
                                    )
                                )
                        }
                    }
                    // The reward button is enabled only at exactly 100; every other value disables
                    // it.
                    if (taskCount == 100) {
                        tvGetReward.text = "领取VIP奖励"
                        tvGetReward.setTextColor(Color.WHITE)
                        tvGetReward.setBackgroundResource(2131231897)
                        tvGetReward.isEnabled = true
                        tvGetReward.isClickable = true

                        // 是否自动弹出提示用户完成目标的弹窗
                        shouldShowGoalDialog =
                            AppConfig.preferences.getBoolean("isShowGoalAchievementDialog", true)
                        // The goal dialog opens automatically unless the
                        // "isShowGoalAchievementDialog" preference has been set to false.
                        if (shouldShowGoalDialog) {
                            showGoalAchievementDialog()
                        }
                    } else {
                        tvGetReward.text = "未满足领取条件"
                        tvGetReward.setTextColor(Color.WHITE)
                        tvGetReward.setBackgroundResource(2131231886)
                        tvGetReward.isEnabled = false
                        tvGetReward.isClickable = false
                    }
                    // Called on both success and error, so whatever follows the status load still
                    // runs when the request fails.
                    onDailyTaskStatusLoaded()
                }

                override fun onError(e: Throwable) {
                    LogUtil.d(
                        logTag,
                        "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onError - e = $e"
                    )
                    onDailyTaskStatusLoaded()
                }
            })
    }

    /**
     * 加载任务列表
     */
    private fun loadTasks() {
        mrRepo.getTasks(AppApplication.getCurrentUserToken()).compose(RxUtil.thread()).map(RxUtil.getDatas())
            .bindLifecycle(this)
            .subscribe(
                {
                    renderTasks(it)
                },
                {
                    it.printStackTrace()
                }
            )
    }

    /**
     * 加载邮箱个数
     */
    private fun loadMailCount(token: String) {
        mailRepo.getMailCount(token).compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                if (it is Resource.Success) {
                    // Only a Success result updates the field and the label; other resource states
                    // are ignored.
                    limitTaskProgress = it.data!!
                    (findViewById<TextView>(R.id.tv_mail_count)).text = limitTaskProgress
                }
            }, {
                it.printStackTrace()
            })
    }

}
