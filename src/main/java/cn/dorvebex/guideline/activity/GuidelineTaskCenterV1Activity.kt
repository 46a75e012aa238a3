package cn.dorvebex.guideline.activity

import android.content.Intent
import android.graphics.Rect
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import java.net.URI

import analytics.EventTracker
import certify.CertifyStatus
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.model.VipRewardDetails
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.network.Result
import cn.dorvebex.vip.ui.VipCenterActivity

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import common.MrRepo
import common.Navigator
import common.RxUtil

import data.DialogHelper
import data.UserRepo

import dialog.CheckInSuccessDialog
import dialog.CommonDialog

import observer.ApiObserver

import repository.GuidelineRepo

import session.SessionHelper

import state.Data

import storage.SharedManager

import tools.AppUtil
import tools.MrRecord

import util.ErrorUtil
import util.LogUtil
import util.UserUtil
import util.bindLifecycle

/**
 * Screen for daily check-in and tasks. Task rows are added when the server reports something still
 * to do, and check-in results arrive through the count fields below.
 */
class GuidelineTaskCenterV1Activity : BaseActivity() {

    lateinit var userUtil: UserUtil
    lateinit var apiService: GuidelineRepo

    lateinit var userRepo: UserRepo
    lateinit var mrRepo: MrRepo
    lateinit var dialogHelper: DialogHelper
    lateinit var navigator: Navigator

    private var isVip = false
    private var isBindWeChat = false
    private var isCertified = false
    private var hasCheckedIn = false
    private var isReadVipGuide = false
    private var awardShown = false

    private lateinit var limitTaskItem: TaskItem
    private lateinit var limitTask: TaskItem
    private var taskCount = 0

    private lateinit var checkInSuccessDialog: CheckInSuccessDialog
    private lateinit var goalAchievementDialog: CommonDialog
    private lateinit var awardSuccessfullyDialog: CommonDialog
    private lateinit var warmTipDialog: CommonDialog
    private lateinit var awardConfirmationDialog: CommonDialog
    private lateinit var openSignNoticeDialog: CommonDialog
    private lateinit var closeSignNoticeConfirmDialog: CommonDialog

    private var from: String? = null
    private var pushTypeSwitchList: PushTypeSwitchListBean? = null
    private var pushSignSwitch = 0
    private var suppressSignListener = false
    private var signSwitchChanged = false
    private var extraData: String? = null

    // 签到相关
    private var downloadCount = "0"
    private var mrCount = "0"
    private var cashCount = "0"
    private var enabled = true
    private val toolbarBounds = Rect()
    private var currentTitle = ""

    private fun loadTranslateTasks() {
        val token = AppApplication.getCurrentUserToken()
        apiService.getTranslateTask(token, 0, 0, 0, 0, 20)
            .compose(RxUtil.thread())
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Data<out List<TranslateTask>>>() {
                override fun onSuccess(result: Data<out List<TranslateTask>>) {
                    LogUtil.log(TAG, "--> getTranslateTask \u83b7\u53d6\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1\u5217\u8868 translateTasks onSuccess t = $result")
                    if (result is Data.Success) {
                        LogUtil.log(TAG, "--> getTranslateTask \u83b7\u53d6\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1\u5217\u8868 translateTasks Data.Success t = ${result.data}")
                        // The translation row is added only when at least one task is returned.
                        if (result.data.isNotEmpty()) {
                            val item = TaskItem(
                                "\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1",
                                "",
                                "500-1000\u9ea6\u7c92",
                                "",
                                "\u53bb\u9886\u53d6",
                                -1,
                                -1
                            ) {
                                startActivity(Intent(this@GuidelineTaskCenterV1Activity, GuidelineTranslateTaskActivity::class.java))
                            }
                            addTaskView(item, findViewById<LinearLayout>(R.id.containerLimitTask))
                        }
                    } else if (result is Data.Error) {
                        ErrorUtil.show(result.error)
                    }
                }
            })
    }

    // Adds the user token to links that point at the app's own site
    private fun appendToken(link: String?): String? {
        // Only links on the app's own host get the token. The separator depends on whether the
        // link already has a query: "path" becomes "path?token=T", and "path?a=1" becomes
        // "path?a=1&token=T".
        if (link != null && isOwnSiteLink(link)) {
            return if (link.contains("?")) "$link&token=${AppApplication.getCurrentUserToken()}"
            else "$link?token=${AppApplication.getCurrentUserToken()}"
        }
        return link
    }

    private fun isOwnSiteLink(link: String): Boolean {
        // A link that cannot be parsed, or that has no host (a relative link), counts as foreign,
        // so the token is never attached to it.
        val host = try {
            URI(link).host
        } catch (e: Exception) {
            null
        } ?: return false
        // The host is compared case-insensitively and must either equal the domain or end with it
        // after a dot. A host that merely ends in the same letters without the dot does not match.
        return host.equals("taskhub.example", true) || host.endsWith(".taskhub.example", true)
    }

    private fun loadVipReward() {
        val token = AppApplication.getCurrentUserToken()
        val verName = AppUtil.getVerName(AppApplication.app)
        apiService.getVipRewardDetail(token, verName)
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.log(TAG, "--> 指南vip获取明细 getVipRewardDetail onSuccess t = $t")
                    val result = VipRewardDetails.getVipRewardDetailsInfo(t)
                    val tvTotalVipReward = findViewById<TextView>(R.id.tvTotalVipReward)
                    val count = result?.data?.totalCount ?: 0
                    // The count falls back to 0 when parsing fails or the response has no data, so
                    // the line still renders as 0 days.
                    tvTotalVipReward.text = Html.fromHtml("累计获得vip奖励<font color = '#36BBCB'>$count</font>天")
                }
            })
    }

    private fun bindClickListeners() {
        val notice_to_sign_cb = findViewById<CheckBox>(R.id.cdNoticeToSign)
        notice_to_sign_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked && signSwitchChanged) {
                notice_to_sign_cb.isChecked = true
                showCloseSignNoticeDialog()
            } else if (!suppressSignListener) {
                signSwitchChanged = true
                pushSignSwitch = if (isChecked) 1 else 0
                // The local preference is written before the server update, so it holds the new
                // value even if that request fails.
                saveIntPreference(
                    "setting_push_sign",
                    pushSignSwitch
                )

                if (pushTypeSwitchList != null) {
                    // This requires the subscriptions list to hold at least two entries, because
                    // index 1 is read directly. A null or empty key there falls back to
                    // "sub_sign", which is the same key used when no switch list has been loaded.
                    val key = if (!TextUtils.isEmpty(pushTypeSwitchList!!.dataList.subscriptions[1].switchKey))
                        pushTypeSwitchList!!.dataList.subscriptions[1].switchKey
                    else
                        "sub_sign"
                    updatePushTypeSwitch(
                        key,
                        pushSignSwitch
                    )
                } else {
                    updatePushTypeSwitch(
                        "sub_sign",
                        pushSignSwitch
                    )
                }
            }

        }
        findViewById<TextView>(R.id.tvGetReward).setOnClickListener {
            showAwardConfirmationDialog()
        }

        findViewById<ImageView>(R.id.header_share).setOnClickListener {

            EventTracker.track("guide_signin_share", "G-签到&任务中心页-分享点击")

            showShareDialog("https://guide.taskhub.example/app/checkin/share?type=checkin")
        }
        findViewById<TextView>(R.id.tv_resource_details).setOnClickListener {

            EventTracker.track(
                "guide_signin_resources",
                "G-签到&任务中心页-查看资源明细点击"
            )

            // The counts are passed as strings under these extra keys, and start as "0" until
            // check-in data sets them.
            val intent = Intent(this, GuidelineResourceDetailsActivity::class.java);
            intent.putExtra("mDownloadCount", downloadCount)
            intent.putExtra("mCashCount", cashCount)
            intent.putExtra("mMailiCount", mrCount)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_sign_in_rules).setOnClickListener {

            EventTracker.track(
                "guide_signin_sign_rules",
                "G-签到&任务中心页-签到规则点击"
            )

            val intent = Intent(this, GuideSignInRuleActivity::class.java);
            // A signTaskType of 1 opens the sign-in rules, and 0 (for the task-rules link below)
            // opens the task rules. The three day-milestone rows open the same sign-in rules.
            intent.putExtra("signTaskType", 1)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_sign_in_three).setOnClickListener {
            val intent = Intent(this, GuideSignInRuleActivity::class.java);
            intent.putExtra("signTaskType", 1)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_sign_in_five).setOnClickListener {
            val intent = Intent(this, GuideSignInRuleActivity::class.java);
            intent.putExtra("signTaskType", 1)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_sign_in_seven).setOnClickListener {
            val intent = Intent(this, GuideSignInRuleActivity::class.java);
            intent.putExtra("signTaskType", 1)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_daily_task_rules).setOnClickListener {

            EventTracker.track(
                "guide_signin_task_rules",
                "G-签到&任务中心页-任务规则点击"
            )

            val intent = Intent(this, GuideSignInRuleActivity::class.java);
            intent.putExtra("signTaskType", 0)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {

            EventTracker.track(
                "guide_signin_free_buy",
                "G-签到&任务中心页-免费用户-去开通点击"
            )

            val intent = Intent(this, VipCenterActivity::class.java);
            startActivity(intent)
        }

        // The seek bar only displays daily-task progress, so it is disabled to keep the user from
        // dragging it.
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isClickable=false
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isEnabled=false
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isSelected=false
    }

    private fun loadWechatBindTask() {
        // The welfare container is cleared once, before the bind request. Both the bind row and
        // the certify row are then added to it, so reloading does not duplicate rows.
        findViewById<LinearLayout>(R.id.containerWelfareTask).removeAllViews()
        val token = AppApplication.getCurrentUserToken()
        val verName = AppUtil.getVerName(mContext)
        apiService.getWechatBindStatus(token, verName)
            .compose(RxUtil.thread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result<WechatBind>>() {
                override fun onSuccess(result: Result<WechatBind>) {
                    // This result code makes the session treat the token as invalid. Processing of
                    // this response still continues afterwards.
                    if (result.resultCode == "20002") {
                        SessionHelper.onTokenInvalid(AppApplication.app)
                    }

                    LogUtil.log(TAG, "--> 增加绑定微信公众号任务 addBindWxTask - t.data.isBinded() = ${result.data.isBinded}")
                    if (!result.data.isBinded) {
                        val item = TaskItem(
                            "关注公众号/绑定微信号",
                            "1. 微信-关注“临床指南VIP”公众号\n2. 一键绑定微信号",
                            "奖励1张下载劵",
                            "限完成一次，两步均完成获得奖励",
                            "去完成",
                            -1,
                            -1
                        ) {
                            startActivity(Intent(this@GuidelineTaskCenterV1Activity, WechatBindActivity::class.java))
                        }
                        addTaskView(item, findViewById<LinearLayout>(R.id.containerWelfareTask))
                    }

                    isBindWeChat = result.data.isBinded
                    val edit = SharedManager.prefs.edit()
                    edit.putBoolean("isBindWeChat",isBindWeChat)
                    // commit writes the preference synchronously before the method continues.
                    edit.commit()

                    LogUtil.log(TAG, "--> 增加绑定微信公众号任务 addBindWxTask isBindWeChat = ${isBindWeChat}")

                    // The certify check runs only after the bind status is known, because hiding
                    // the whole welfare section needs both results.
                    loadCertifyTask(result.data.isBinded)
                }
            })
    }

    private fun loadCertifyTask(wechatBound: Boolean) {
        val token = AppApplication.getCurrentUserToken()
        userUtil.getUserCertifyStatus(token)
            .compose(RxUtil.thread())
            .bindLifecycle(this)
            .subscribe(
                { status ->
                    LogUtil.log(TAG,"--> 添加认证任务 addCertifyTask getUserCertifyStatus - it = $status")
                    if (status != CertifyStatus.CERTIFIED) {
                        isCertified = false
                        val item = TaskItem(
                            "完成身份认证",
                            "上传相关资料，完成个人身份认证",
                            "指南VIP/下载券/用药VIP\n麦粒/知识银行优惠券-五选一",
                            "限完成一次，\n审核通过后获得奖励",
                            "去认证",
                            -1,
                            -1
                        ) {

                            UserCertifyActivity.start(this@GuidelineTaskCenterV1Activity, "guide_android_reward");

                        }
                        addTaskView(item, findViewById<LinearLayout>(R.id.containerWelfareTask))
                    } else {
                        if (status == CertifyStatus.CERTIFIED) {
                            isCertified = true
                            val edit = SharedManager.prefs.edit()
                            edit.putBoolean("isCertified", isCertified)
                            edit.commit()
                        }
                        // The welfare section is hidden only when the user is both certified and
                        // bound to WeChat. Otherwise at least one task row remains in it.
                        if (wechatBound)
                            (findViewById<LinearLayout>(R.id.llWelfareTaskLayout)).visibility = View.GONE
                    }

                    LogUtil.log(TAG, "--> 添加认证任务 addCertifyTask isCertified = $isCertified")
                    LogUtil.log(TAG, "--> addCertifyTask - checkDateFirst SharedManager DAILY_TASK_FIRST = ${SharedManager.prefs.getBoolean("daily_task_first", false)}")
                    LogUtil.log(TAG, "--> addCertifyTask - isShowCheckInSuccessDialog = $awardShown")
                    // The in-memory flag is replaced by the stored one here, so the log line above
                    // shows the value from before this read.
                    awardShown = SharedManager.prefs.getBoolean("isShowCheckInSuccessDialog", false)
                    // The first-daily-task flag takes precedence and is not cleared in this
                    // method. The one-shot flag below is reset before its dialog is shown, so that
                    // path shows the dialog only once.
                    if (SharedManager.prefs.getBoolean("daily_task_first", false)) {
                        showCheckInSuccessDialog(
                            mContext!!,
                            currentTitle,
                            downloadCount,
                            cashCount,
                            mrCount,
                            isVip
                        )
                    } else if (awardShown) {
                        awardShown = false
                        val edit = SharedManager.prefs.edit()
                        edit.putBoolean("isShowCheckInSuccessDialog", awardShown)
                        edit.commit()
                        showCheckInSuccessDialog(
                            mContext!!,
                            currentTitle,
                            downloadCount,
                            cashCount,
                            mrCount,
                            isVip
                        )
                    } else {
                        // Other pending dialogs are checked only when no check-in dialog was shown
                        // on this pass.
                        checkPendingDialogs()
                    }
                },
                { it.printStackTrace() }
            )
    }

    private fun adjustToolbarMargin(view: View) {
        val lp = findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        // The top margin matches the status bar height so the toolbar is not drawn under it.
        lp.topMargin = MrRecord.getStatusBarHeight(this)
    }

}
