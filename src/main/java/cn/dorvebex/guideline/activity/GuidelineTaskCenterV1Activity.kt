package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsEvents
import app.collect.UserGoldRepository
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.di.AppComponentHolder
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.result.Result2
import app.ui.GuideCheckinDialog
import app.ui.TipDialog
import app.util2.AppUtils
import app.util2.DialogHelper
import app.util2.NetworkUtils
import app.util4.IconSpanUtil
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.UserManager
import app.util4.DateFormatUtil
import app.util4.bindLifecycle
import cn.dorvebex.android.account.activity.UserInfoActivity
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.ui.CorrectionActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.analytics.EventTracker
import cn.dorvebex.guideline.model.CouponCount
import cn.dorvebex.guideline.model.DailySingleTaskStatusInfo
import cn.dorvebex.guideline.model.DailyTaskStatusInfo
import cn.dorvebex.guideline.model.GuideCheckInBean
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.model.VipRewardDetails
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.guideline.translate.TranslateTaskActivity
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.mr.model.GuidelineTask
import cn.dorvebex.network.Result
import cn.dorvebex.vip.ui.VipCenterActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import model2.CertifyStatus
import org.json.JSONException
import org.json.JSONObject
import repository.GuidelineRepository
import vipstatus.VipManager

class GuidelineTaskCenterV1Activity : BaseActivity() {
    @Inject
    lateinit var userUtil: UserManager
    @Inject
    lateinit var mrRepo: GuideRepository
    lateinit var dialogHelper: DialogHelper

    /**
     * Starts from the cached preference in onCreate and is overwritten when the VipManager
     * callback reports. isVipUser in the companion reads this field, so code that runs before the
     * callback sees the cached value.
     */
    private var isVip = false
    private var isBindWeChat = false
    private var isCertified = false
    /**
     * Reset to false by onResume on the first resume of a day; otherwise it is reloaded from the
     * isSharedGuide preference. It is set to true when the share task comes back in state W, and
     * the companion accessors let task actions read and write it.
     */
    private var isSharedGuide = false
    private var isReadVipGuide = false
    /**
     * Mirrors the isShowCheckInSuccessDialog preference that loadCertifyTask reads. When that
     * preference is true, the check-in dialog is shown once and the flag is cleared in both the
     * field and the preference.
     */
    private var awardShown = false

    /**
     * Reassigned in every addDailyReadVipGuideTask response before addTaskView reads it, so the
     * lateinit is never read before it is set within that callback.
     */
    private lateinit var dailyReadVipGuideTask: Task
    private lateinit var dailyShareGuideTask: Task
    /**
     * Daily-task progress in percent. loadDailyTaskStatus clamps it to 0..100, and claiming the
     * reward or confirming the validity dialog resets it to 0. addDailyTaskScore refuses to claim
     * more once it reaches 100.
     */
    private var taskCount = 0

    /**
     * These dialogs are created only when their show method runs, which is why onPause checks
     * isInitialized before it dismisses each one.
     */
    private lateinit var checkInSuccessDialog: GuideCheckinDialog
    private lateinit var goalAchievementDialog: TipDialog
    private lateinit var awardSuccessfullyDialog: TipDialog
    private lateinit var warmTipDialog: TipDialog
    private lateinit var awardConfirmationDialog: TipDialog
    private lateinit var openSignNoticeDialog: TipDialog
    private lateinit var closeSignNoticeConfirmDialog: TipDialog

    /**
     * Holds the "from" extra. When it equals app_push, leaving the screen opens MainActivity with
     * CLEAR_TOP before finishing.
     */
    private var from: String? = null
    /**
     * Set only when checkPushTypeSwitchList parses a reply. Until then it is null, and the
     * checkbox listener and updatePushTypeSwitch fall back to the key sub_sign.
     */
    private var pushTypeSwitchList: PushTypeSwitchListBean? = null
    /**
     * Holds the last state the checkbox listener saw, 1 for checked and 0 for unchecked. It is
     * written to the setting_push_sign preference and sent as the switch flag.
     */
    private var pushSignSwitch = 0
    /**
     * While this is true, the second branch of the checkbox listener does nothing. The shown code
     * only reads it.
     */
    private var suppressSignListener = false
    /**
     * Becomes true after the listener handles any change. Once it is true, unchecking the box asks
     * for confirmation instead of turning the switch off; the confirm button clears it so the next
     * uncheck goes through.
     */
    private var signSwitchChanged = false
    private var extraData: String? = null

    // 签到相关
    private var downloadCount = "0"
    /**
     * downloadCount, mrCount and cashCount hold text filled by loadCouponCount, loadMailCount and
     * loadCashCount. They are passed to the resource-details screen and to the check-in dialog.
     * Until their request returns they stay "0".
     */
    private var mrCount = "0"
    private var cashCount = "0"
    /**
     * Loaded from the isShowGoalAchievementDialog preference, which defaults to true, when
     * progress reaches 100. It is set to false when the goal dialog is shown.
     */
    private var shouldShowGoalDialog = true
    private val toolbarBounds = Rect()
    /**
     * Holds the raw JSON of the last successful check-in reply and is passed as the title argument
     * of GuideCheckinDialog. It stays "" if that reply has not arrived or ended early on a missing
     * bean.
     */
    private var currentTitle = ""

    /**
     * Requests the first page of translation tasks using fixed paging arguments. If the reply
     * holds any items, it adds one fixed row to containerLimitTask, not one row per item, and the
     * row's action runs TranslateTaskAction.
     */
    private fun loadTranslateTasks() {
        val token = AppApplication.getCurrentUserToken()
        mGuidelineRepo.getTranslateTask(token, 0, 0, 0, 0, 20)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result2<List<TranslateTask>>>() {
                override fun onSuccess(result: Result2<List<TranslateTask>>) {
                    LogUtil.logInfo(TAG, "--> getTranslateTask \u83b7\u53d6\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1\u5217\u8868 translateTasks onSuccess t = $result")
                    // A success with an empty list adds nothing. An error result shows its message
                    // as a toast. Other Result2 variants are ignored.
                    if (result is Result2.Success) {
                        LogUtil.logInfo(TAG, "--> getTranslateTask \u83b7\u53d6\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1\u5217\u8868 translateTasks Data.Success t = ${result.data}")
                        if (result.data.isNotEmpty()) {
                            // Positional arguments map to title, dec, reward, taskDec, operate,
                            // schedule and total. The trailing lambda fills func and isFinished
                            // keeps its default of false. A schedule of -1 hides the progress
                            // label in addTaskView.
                            val item = Task(
                                "\u6307\u5357\u7ffb\u8bd1\u4efb\u52a1",
                                "",
                                "500-1000\u9ea6\u7c92",
                                "",
                                "\u53bb\u9886\u53d6",
                                -1,
                                -1
                            ) {
                                TranslateTaskAction(this@GuidelineTaskCenterV1Activity).invoke()
                            }
                            addTaskView(item, findViewById<LinearLayout>(R.id.containerLimitTask))
                        }
                    } else if (result is Result2.Error) {
                        showToast(result.msg)
                    }
                }
            })
    }

    // Adds the user token to links that point at the app's own site
    private fun appendToken(link: String?): String? {
        // A null link or a link to another host comes back unchanged. The separator depends on
        // whether a query already exists: a link with no '?' gets "?token=<t>", and a link that
        // already has a query gets "&token=<t>".
        if (link != null && isOwnSiteLink(link)) {
            return if (link.contains("?")) "$link&token=${AppApplication.getCurrentUserToken()}"
            else "$link?token=${AppApplication.getCurrentUserToken()}"
        }
        return link
    }

    /**
     * Parses the link with java.net.URI. A parse failure or a missing host (for example, a
     * relative path) both yield null, and the elvis then returns false.
     */
    private fun isOwnSiteLink(link: String): Boolean {
        val host = try {
            URI(link).host
        } catch (e: Exception) {
            null
        } ?: return false
        // The match ignores case and accepts the host itself or any subdomain. The suffix test
        // includes the leading dot, so a host that only shares the trailing letters, without the
        // dot, does not match.
        return host.equals("taskhub.example", true) || host.endsWith(".taskhub.example", true)
    }

    /**
     * Fetches the VIP reward details and shows the total number of reward days in
     * tvTotalVipReward. A reply that fails to parse, or has no data, shows 0.
     */
    private fun loadVipReward() {
        val token = AppApplication.getCurrentUserToken()
        val verName = AppUtils.getVersionName(AppApplication.instance)
        mGuidelineRepo.getVipRewardDetail(token, verName)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo(TAG, "--> 指南vip获取明细 getVipRewardDetail onSuccess t = $t")
                    val result = VipRewardDetails.getVipRewardDetailsInfo(t)
                    val tvTotalVipReward = findViewById<TextView>(R.id.tvTotalVipReward)
                    // The count falls back to 0 when the parsed result or its data is null, so the
                    // label always shows a number.
                    val count = result?.data?.totalCount ?: 0
                    tvTotalVipReward.text = Html.fromHtml("累计获得vip奖励<font color = '#36BBCB'>$count</font>天")
                }
            })
    }

    /**
     * Wires every static control on the screen. It is called once from onCreate after
     * setContentView, because each lookup needs the inflated layout.
     */
    private fun bindClickListeners() {
        val notice_to_sign_cb = findViewById<CheckBox>(R.id.cdNoticeToSign)
        // Every change to the checkbox runs this listener, whether it comes from a tap or from
        // code setting isChecked. Code elsewhere checks the box on purpose
        // (checkPushTypeSwitchList and the sign-notice dialog), which syncs the switch to the
        // server through the second branch.
        notice_to_sign_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked && signSwitchChanged) {
                notice_to_sign_cb.isChecked = true
                showCloseSignNoticeDialog()
            } else if (!suppressSignListener) {
                signSwitchChanged = true
                pushSignSwitch = if (isChecked) 1 else 0
                saveIntPreference(
                    "setting_push_sign",
                    pushSignSwitch
                )

                if (pushTypeSwitchList != null) {
                    // Reads the entry at index 1 of the subscriptions, which is the same entry
                    // checkPushTypeSwitchList uses for the checkbox state.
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
        // Opens the confirmation dialog before claiming. The button is only enabled when
        // loadDailyTaskStatus sees progress of 100, or after the goal dialog is declined.
        findViewById<TextView>(R.id.tvGetReward).setOnClickListener {
            showAwardConfirmationDialog()
        }

        findViewById<ImageView>(R.id.header_share).setOnClickListener {

            EventTracker.track("guide_signin_share", "G-签到&任务中心页-分享点击")

            // Shares a fixed check-in page address through the same dialog that invite tasks use.
            showShareDialog("https://guide.taskhub.example/app/checkin/share?type=checkin")
        }
        findViewById<TextView>(R.id.tv_resource_details).setOnClickListener {

            EventTracker.track(
                "guide_signin_resources",
                "G-签到&任务中心页-查看资源明细点击"
            )

            // Passes the three counts as they stand when the button is tapped, so they are "0" if
            // their requests have not returned yet.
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

            // signTaskType 1 opens the sign-in rules. The day rows below open the same page, and
            // the daily-task rules link passes 0 instead.
            val intent = Intent(this, GuideSignInRuleActivity::class.java);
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

        // The seek bar only shows progress. Disabling it stops the user from dragging it, so only
        // code sets its value.
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isClickable=false
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isEnabled=false
        findViewById<SeekBar>(R.id.daily_task_seek_bar).isSelected=false
    }

    /**
     * Clears the welfare container, then asks whether the user has bound the social account. After
     * it adds or skips that row, it always continues to loadCertifyTask, so the two welfare rows
     * come out in that order and the container is never cleared halfway through.
     */
    private fun loadWechatBindTask() {
        findViewById<LinearLayout>(R.id.containerWelfareTask).removeAllViews()
        val token = AppApplication.getCurrentUserToken()
        val verName = AppUtils.getVersionName(mContext)
        mGuidelineRepo.getWechatBindStatus(token, verName)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<Result<WechatBind>>() {
                override fun onSuccess(result: Result<WechatBind>) {
                    // On result code 20002 the user is logged out through
                    // SearchResultUtils.logout2, but the method still goes on to read result.data
                    // below.
                    if (result.resultCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }

                    LogUtil.logInfo(TAG, "--> 增加绑定微信公众号任务 addBindWxTask - t.data.isBinded() = ${result.data.isBinded()}")
                    // The bind row is added only while the account is unbound. Its title must
                    // match the icon mapping in addTaskView to get its logo.
                    if (!result.data.isBinded()) {
                        val item = Task(
                            "关注公众号/绑定微信号",
                            "1. 微信-关注“临床指南VIP”公众号\n2. 一键绑定微信号",
                            "奖励1张下载劵",
                            "限完成一次，两步均完成获得奖励",
                            "去完成",
                            -1,
                            -1
                        ) {
                            WxOfficialBindAction(this@GuidelineTaskCenterV1Activity).invoke()
                        }
                        addTaskView(item, findViewById<LinearLayout>(R.id.containerWelfareTask))
                    }

                    // Stores the bound state in userConfig so that onResume can restore it without
                    // a request.
                    isBindWeChat = result.data.isBinded()
                    val edit = ConfigPreferences.userConfig.edit()
                    edit.putBoolean("isBindWeChat",isBindWeChat)
                    edit.commit()

                    LogUtil.logInfo(TAG, "--> 增加绑定微信公众号任务 addBindWxTask isBindWeChat = ${isBindWeChat}")

                    // Passes the bound state forward so the certify step can hide the whole
                    // welfare block when both tasks are done.
                    loadCertifyTask(result.data.isBinded())
                }
            })
    }

    /**
     * Checks the certification status and, if the user is not certified, appends the certify row
     * after the bind row. It then decides what to show next. If this is the first resume of the
     * day, or the isShowCheckInSuccessDialog preference is set, it shows the check-in dialog,
     * whose dismissal then runs checkPushTypeSwitchList. Otherwise it calls
     * checkPushTypeSwitchList directly.
     */
    private fun loadCertifyTask(wechatBound: Boolean) {
        val token = AppApplication.getCurrentUserToken()
        userUtil.checkCertify(token)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { status ->
                    LogUtil.logInfo(TAG,"--> 添加认证任务 addCertifyTask getUserCertifyStatus - it = $status")
                    // Any status other than CERTIFIED, including pending ones, counts as not
                    // certified and adds the row.
                    if (status != CertifyStatus.CERTIFIED) {
                        isCertified = false
                        val item = Task(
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
                            val edit = ConfigPreferences.userConfig.edit()
                            edit.putBoolean("isCertified", isCertified)
                            edit.commit()
                        }
                        // Hides the whole welfare block only when the user is both certified and
                        // bound, because then neither row was added.
                        if (wechatBound)
                            (findViewById<LinearLayout>(R.id.llWelfareTaskLayout)).visibility = View.GONE
                    }

                    LogUtil.logInfo(TAG, "--> 添加认证任务 addCertifyTask isCertified = $isCertified")
                    LogUtil.logInfo(TAG, "--> addCertifyTask - checkDateFirst SharedManager DAILY_TASK_FIRST = ${ConfigPreferences.userConfig.getBoolean("daily_task_first", false)}")
                    LogUtil.logInfo(TAG, "--> addCertifyTask - isShowCheckInSuccessDialog = $awardShown")
                    // The log line above prints the field before this reload, so it shows the old
                    // value, not the stored one.
                    awardShown = ConfigPreferences.userConfig.getBoolean("isShowCheckInSuccessDialog", false)
                    // The daily_task_first preference is written by checkDateFirst in onResume,
                    // and this callback reads whatever is stored when the reply arrives. Both
                    // branches that show the dialog pass downloadCount, cashCount and mrCount as
                    // they stand at that moment.
                    if (ConfigPreferences.userConfig.getBoolean("daily_task_first", false)) {
                        showCheckInSuccessDialog(
                            mContext!!,
                            currentTitle,
                            downloadCount,
                            cashCount,
                            mrCount,
                            isVip
                        )
                    } else if (awardShown) {
                        // Clears the one-shot flag before showing, so the dialog queued by the
                        // validity dialog appears only once.
                        awardShown = false
                        val edit = ConfigPreferences.userConfig.edit()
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
                        // When no check-in dialog is due, the reminder check runs at once rather
                        // than on a dialog dismissal.
                        checkPushTypeSwitchList()
                    }
                },
                { it.printStackTrace() }
            )
    }

    /**
     * Pushes the toolbar below the status bar by setting its top margin to the status-bar height.
     * The layout params object is changed in place during onCreate, so the first layout pass uses
     * the new value.
     */
    private fun adjustToolbarMargin(view: View) {
        val lp = findViewById<Toolbar>(R.id.toolbar).layoutParams as CollapsingToolbarLayout.LayoutParams
        lp.topMargin = NetworkUtils.getStatusBarHeight(this)
    }

    private var launcherIconPath: String? = null

    /**
     * Makes sure a copy of the launcher icon exists as a file in the cache directory, because the
     * share dialog takes an image path rather than a resource. An existing file is reused as it
     * is. Any failure is printed and not rethrown, so sharing still opens.
     */
    private fun ensureLauncherIconCached(context: Context) {
        try {
            val cachePath = StorageDirs.getCacheDirectory()
            // The path is set before the file is checked, so showShareDialog reads it once this
            // line has run.
            launcherIconPath = cachePath.toString() + "/ic_launcher.png"
            val file = File(launcherIconPath)
            // Only a missing file is written. A file left from an earlier run is kept, even if its
            // content is old.
            if (!file.exists()) {
                file.createNewFile()
                try {
                    val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    val fos = FileOutputStream(file)
                    try {
                        // The format follows the file suffix. For ic_launcher.png the suffix is
                        // PNG, so the PNG branch runs, and PNG is lossless so the quality value of
                        // 50 is ignored.
                        val suffix = launcherIconPath!!.substring(launcherIconPath!!.lastIndexOf(".") + 1).uppercase(Locale.getDefault())
                        if (!suffix.endsWith("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                        }
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                } catch (e: Throwable) {
                    // Deletes the file, which may be partly written, before rethrowing. Without
                    // this the next call would find the file and skip writing it.
                    file.delete()
                    throw e
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the state of the read-a-VIP-guide task and appends its row to the daily container. It
     * is called from addDailyShareGuideTask so that this row comes after the share row.
     */
    private fun addDailyReadVipGuideTask() {

        mGuidelineRepo.getLatestVersion(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.instance))
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo(logTag, "--> 添加每日任务-阅读VIP指南 addDailyReadVipGuideTask onSuccess t = $t")
                    val list = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                    // Y builds a claim row whose action is ReceiveRewardAction. W builds a
                    // finished row whose action is ReadVipNoOpAction and sets isFinished. Any
                    // other value, or a null parse, builds a go-do row; when the parse is null its
                    // progress is -1/-1, which hides the label.
                    when (list?.isComplete) {
                        "Y" ->
                            dailyReadVipGuideTask =
                                Task(
                                    title = "阅读VIP指南",
                                    dec = "阅读任意1篇VIP指南",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次\n(仅VIP用户可完成)",
                                    operate = "领取奖励",
                                    schedule = list.completeCount,
                                    total = list.totalCount,
                                    false,
                                    ReceiveRewardAction(this@GuidelineTaskCenterV1Activity)
                                )
                        "W" ->{
                            // Records that today's task is done in both the field and the
                            // preference. onResume clears these on the first resume of a new day.
                            isReadVipGuide = true
                            val editor = ConfigPreferences.userConfig.edit()
                            editor.putBoolean("isReadVipGuide", true)
                            editor.commit()
                            LogUtil.logInfo(logTag, "--> addTask 阅读VIP指南 完成任务且领取奖励后 isReadVipGuide = ${isReadVipGuide}")
                            dailyReadVipGuideTask =
                                Task(
                                    title = "阅读VIP指南",
                                    dec = "阅读任意1篇VIP指南",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次\n(仅VIP用户可完成)",
                                    operate = "今日已完成",
                                    schedule = list.completeCount,
                                    total = list.totalCount,
                                    true,
                                    ReadVipNoOpAction
                                )
                                }
                        else ->
                            dailyReadVipGuideTask =
                                Task(
                                    title = "阅读VIP指南",
                                    dec = "阅读任意1篇VIP指南",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次\n(仅VIP用户可完成)",
                                    operate = "去完成",
                                    schedule = list?.completeCount ?: -1,
                                    total = list?.totalCount ?: -1,
                                    false,
                                    ReadExplainAction(this@GuidelineTaskCenterV1Activity)
                                )
                    }
                    // Appends to the container instead of clearing it, so this row is added after
                    // whatever refreshDailyTasks has already put back.
                    val container = findViewById<LinearLayout>(R.id.containerDailyTask)
                    addTaskView(dailyReadVipGuideTask,container)
                }
            })
    }

    /**
     * Fetches the user's push switches and uses the entry at index 1 as the sign-in reminder. If
     * that switch is on, the checkbox is checked. If it is off, the reminder prompt is shown, but
     * no more than once per sixty days.
     */
    private fun checkPushTypeSwitchList() {
        // The timestamp argument is the current time in whole seconds, sent as a string.
        pushRepo.fetchSwitchList(
            AppApplication.getCurrentUserid(),
            (System.currentTimeMillis() / 1000).toString() + ""
        ).compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object :
                ApiObserver<String>() {
                override fun onSuccess(s: String) {
                    LogUtil.logInfo(
                        logTag,
                        "--> pushTypeSwitchList 列表 - onSuccess s = $s"
                    )
                    try {
                        // An empty body returns before JSON parsing. Only JSONException is caught
                        // below.
                        if (TextUtils.isEmpty(s)) return
                        val obj = JSONObject(s)
                        if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                            LogUtil.logInfo(
                                logTag,
                                "--> pushTypeSwitchList onSuccess - err_msg = " + obj.optString("err_msg")
                            )
                            return
                        }
                        pushTypeSwitchList = Gson().fromJson(
                            obj.toString(),
                            object :
                                TypeToken<PushTypeSwitchListBean>() {}.type
                        )
                        // The reminder state is always read from the second subscription entry.
                        // The checkbox listener and updatePushTypeSwitch use the same entry for
                        // its key.
                        val subscription =
                            pushTypeSwitchList?.dataList?.subscriptions!![1]
                        // Setting isChecked here runs the checkbox listener. With
                        // suppressSignListener false, that sets signSwitchChanged, stores 1 and
                        // sends flag 1 to the server again.
                        if (subscription.switchFlg == 1) {
                            findViewById<CheckBox>(R.id.cdNoticeToSign).isChecked =
                                true
                        } else {
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val sTime = sdf.format(Date(System.currentTimeMillis()))
                            // With no stored date, the default is the time just formatted, so both
                            // parse to the same instant and diff is 0.
                            val sTimeString = ConfigPreferences.userConfig.getString("days60_sign_task_date", sTime)
                            val sd = sdf.parse(sTimeString)
                            val ed = sdf.parse(sTime)
                            LogUtil.logInfo(logTag, "eTime=$ed")
                            // Both values are parsed from strings in whole seconds, so diff is a
                            // multiple of 1000 ms.
                            val diff = ed.time - sd.time //时间差
                            // day, hour, min and sec are only logged. For example, a diff of
                            // 90,061,000 ms gives day 1 (86,400,000 ms), then 1 hour, 1 minute and
                            // 1 second from the remaining 3,661,000 ms.
                            val day = diff / (1000 * 60 * 60 * 24)
                            val hour =
                                diff / (1000 * 60 * 60) - day * 24 //计算差多少小时
                            val min = diff / (1000 * 60) - day * 24 * 60 - hour * 60 //计算差多少分钟
                            val sec =
                                (diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000 //计算差多少秒
                            LogUtil.logInfo(
                                logTag,
                                "差距(秒): " + diff / 1000
                            )
                            LogUtil.logInfo(
                                logTag,
                                day.toString() + " d " + hour + " h " + min + " m " + sec + " s"
                            )
                            //距记录日期不足60天时不处理
                            if (diff != 0L && diff < 60L * 24 * 60 * 60 * 1000) return
                            // Reached when diff is 0 (nothing stored yet) or at least 60 days,
                            // which is 5,184,000,000 ms. A stored prompt from 2 days earlier gives
                            // 172,800,000 ms and returns above. showSignNoticeDialog stores a new
                            // time whenever it shows.
                            showSignNoticeDialog()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // A failed request only logs, so the reminder prompt is skipped on that visit.
                override fun onError(e: Throwable) {
                    LogUtil.logInfo(
                        logTag,
                        "--> pushTypeSwitchList onError - e = $e"
                    )
                }
            })
    }

    /**
     * Loads the state of the share-a-guide task and appends its row to the daily container. Both
     * the error and the end callback go on to addDailyReadVipGuideTask, so the reading row is
     * requested after the share reply has been handled.
     */
    private fun addDailyShareGuideTask() {
        LogUtil.logInfo(TAG, "--> 添加每日任务-分享指南 addTheDailyTask token = " + AppApplication.getCurrentUserToken())
        mGuidelineRepo.postVersionCheck(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.instance)).compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@GuidelineTaskCenterV1Activity)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo(logTag, "--> 添加每日任务-分享指南 addTheDailyTask onSuccess t = $t")
                    val list: DailySingleTaskStatusInfo? = DailySingleTaskStatusInfo.getDailySingleTaskStatusInfo(t)
                    // Y builds a claim row whose action is ShareRewardAction. W builds a finished
                    // row whose action is ShareNoOpAction. Anything else, or a null parse, builds
                    // a go-do row whose action is ShareExplainAction, with progress -1/-1 when the
                    // parse is null.
                    when (list?.isComplete) {
                        "Y" ->
                            dailyShareGuideTask =
                                Task(
                                    title = "分享指南",
                                    dec = "将指南分享给微信好友/朋友圈共2篇",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次",
                                    operate = "领取奖励",
                                    schedule = list.completeCount,
                                    total = list.totalCount,
                                    false,
                                    ShareRewardAction(this@GuidelineTaskCenterV1Activity)
                                )
                        "W" ->{
                            // Stores today's completion. onResume clears it on the first resume of
                            // the next day.
                            isSharedGuide = true
                            val editor = ConfigPreferences.userConfig.edit()
                            editor.putBoolean("isSharedGuide", true)
                            editor.commit()
                            LogUtil.logInfo(logTag, "--> 添加每日任务-分享指南 addTheDailyTask 今日已完成 isSharedGuide = ${isSharedGuide}")
                            dailyShareGuideTask =
                                Task(
                                    title = "分享指南",
                                    dec = "将指南分享给微信好友/朋友圈共2篇",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次",
                                    operate = "今日已完成",
                                    schedule = list.completeCount,
                                    total = list.totalCount,
                                    true,
                                    ShareNoOpAction
                                )
                                }
                        else ->
                            dailyShareGuideTask =
                                Task(
                                    title = "分享指南",
                                    dec = "将指南分享给微信好友/朋友圈共2篇",
                                    reward = "累计10%每日任务奖励进度",
                                    taskDec = "每日可完成一次",
                                    operate = "去完成",
                                    schedule = list?.completeCount ?: -1,
                                    total = list?.totalCount ?: -1,
                                    false,
                                    ShareExplainAction(this@GuidelineTaskCenterV1Activity)
                                )
                    }
                    val container = findViewById<LinearLayout>(R.id.containerDailyTask)
                    addTaskView(dailyShareGuideTask,container)
                }

                // Still requests the reading task, so one failed share request does not leave the
                // daily list without it.
                override fun onError(e: Throwable) {
                    addDailyReadVipGuideTask()
                }

                // Also requests the reading task when the call ends. Whether onEnd runs after
                // onError as well depends on ApiObserver.
                override fun onEnd() {
                    super.onEnd()
                    addDailyReadVipGuideTask()
                }
            })
    }

    private fun resetTopMargin(){
            val w: View = findViewById(R.id.imageView4)
            val layoutParams = w.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = 0
    }

    private var isNoticeToSign = false
    private var isConfirmCloseSignNotice = false
    private var isShowCheckInSuccessDialog = false

    // 领取每日任务进度值
    private fun addDailyTaskScore(taskType: String) {
        // At 100 or more the claim is refused locally and no request is sent, since
        // loadDailyTaskStatus never shows more than 100.
        if (taskCount >= 100) {
            showToast("领取失败，您的进度值已满")
            return
        }
        // Claims the progress points for one task type, which the companion's receiveTaskReward
        // passes in. On success it reloads the status, and through that the daily rows, so both
        // the bar and the row states update.
        mGuidelineRepo.getTaskList(AppApplication.getCurrentUserToken(), taskType, AppUtils.getVersionName(mContext))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable<String>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : ApiObserver<String>() {
                    override fun onSuccess(t: String) {
                        LogUtil.logInfo(TAG, "--> 领取进度值 - addDailyTaskScore onSuccess taskType = " + taskType + ", t = " + t)
                        try {
                            if (TextUtils.isEmpty(t)) {
                                return
                            }
                            val jsonObject = JSONObject(t)
                            // Success is judged by an empty err_msg. In that case success_msg is
                            // read with getString, which throws JSONException if the key is
                            // missing; that exception is caught below.
                            if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                val successMsg = jsonObject.getString("success_msg")
                                LogUtil.logInfo(TAG, "--> 领取进度值 addDailyTaskScore taskType = " + taskType + ", successMsg = " + successMsg)
                                loadDailyTaskStatus()
                            } else {
                                val errMsg = jsonObject.optString("err_msg")
                                LogUtil.logInfo(TAG, "--> 领取进度值 addDailyTaskScore taskType = " + taskType + ", errMsg = " + errMsg)
                                showToast(errMsg)
                                // 没有登录
                                if (jsonObject.optString("result_code") == "20002") {
                                    // Result code 20002 logs the user out after the error toast.
                                    SearchResultUtils.logout2(AppApplication.instance)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Writes to the userSetting store, not the userConfig store that the rest of this class uses.
     */
    private fun saveIntPreference(key: String, value: Int) {
        val editor = ConfigPreferences.userSetting.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * Reports a task to the server with the fixed status argument "2" and ignores the result,
     * printing only errors. submitTask sends the same fields with "1".
     */
    private fun addGuidelineTask(task: GuidelineTask) {
        val observable = mUserRepo.setTaskRead(AppApplication.getCurrentUserToken(), task.id.toString(), task.title,
                task.bizid.toString(), task.url, "2", task.type).compose(ResultTransformers.schedulerTransformer())
        observable.bindLifecycle(this).subscribe({ }, { it.printStackTrace() })
    }

    /**
     * Builds a two-part message from string resources, with the parts joined by a newline, and
     * asks the user to confirm before claiming the daily reward. A new dialog is created on each
     * call and stored in the field that onPause dismisses.
     */
    private fun showAwardConfirmationDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131820669))
        val content2: Spanned = Html.fromHtml(getString(2131820670))
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        awardConfirmationDialog = TipDialog(this)
        awardConfirmationDialog
                .setTitleText(getString(2131820671))
                .setMessage(spannable)
                .setSingleButton(false)
                .setRightText("确认领取")
                .setLeftText("取消")
                .setListener(
                        object : TipDialog.TipDialogListener {
                            override fun onPositiveClick() {
                                // 确认领取
                                AnalyticsEvents.trackEvent("guide_signin_dailytask_receive", "G-签到&任务中心页-每日任务奖励-确认领取点击")
                                // Claims first and then dismisses. The claim result arrives
                                // asynchronously and may open the validity dialog.
                                claimDailyTaskReward()
                                awardConfirmationDialog.dismiss()
                            }

                            override fun onNegativeClick() {
                                // 取消确认
                                awardConfirmationDialog.dismiss()
                            }
                        })
        // The dialog was created just above, so this check only guards the show call.
        if (!awardConfirmationDialog.isShowing) {
            awardConfirmationDialog.show()
        }
    }

    /**
     * Shows the reward result with the new expiry time in the accent colour. Confirming resets the
     * progress area to 0% and disables the claim button.
     */
    private fun showValidityExtendedDialog(nextTime: String) {
        val content1: Spanned = Html.fromHtml(getString(2131821797))
        val content2: Spanned = Html.fromHtml("有效期延长至" + "<font color = '#36BBCB'>" + nextTime + "</font>")
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        awardSuccessfullyDialog = TipDialog(this)
        awardSuccessfullyDialog
                .setTitleText(getString(2131821798))
                .setMessage(spannable)
                .setSingleButton(true)
                .setIconRes(2131624429)
                .setConfirmText("知道了")
                .setListener(
                        object : TipDialog.TipDialogListener {
                            override fun onPositiveClick() {
                                // Queues the check-in dialog for the next time loadCertifyTask
                                // runs; it reads this preference and then clears it.
                                isShowCheckInSuccessDialog = true
                                val editor = ConfigPreferences.userConfig.edit()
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
                                // Sets the same texts and states that loadDailyTaskStatus uses for
                                // a score of 0, so the screen matches a fresh day without a
                                // reload.
                                findViewById<TextView>(R.id.tvProgressPercent).text = taskCount.toString() + "%"
                                findViewById<TextView>(R.id.tvProgressTip).text = "从零开始，快去做每日任务吧~"
                                findViewById<TextView>(R.id.tvProgressAwardTip).text = Html.fromHtml(getString(2131821788))

                                findViewById<TextView>(R.id.tvGetReward).text = "未满足领取条件"
                                findViewById<TextView>(R.id.tvGetReward).setTextColor(Color.parseColor("#FFFFFF"))
                                findViewById<TextView>(R.id.tvGetReward).setBackgroundResource(2131231886)
                                findViewById<TextView>(R.id.tvGetReward).isEnabled = false
                                findViewById<TextView>(R.id.tvGetReward).isClickable = false
                                awardSuccessfullyDialog.dismiss()
                            }

                            override fun onNegativeClick() {
                            }
                        })
        if (!awardSuccessfullyDialog.isShowing) {
            awardSuccessfullyDialog.show()
        }
    }

    /**
     * The arguments go to GuideCheckinDialog in this order: currentTitle (the check-in JSON), then
     * the download, cash and gold counts, then the VIP flag.
     */
    private fun showCheckInSuccessDialog(
            context: Context,
            title: String,
            content: String,
            btn1: String,
            btn2: String,
            isVip: Boolean) {
        // A new dialog is created each time and replaces the field.
        checkInSuccessDialog = GuideCheckinDialog(context, title, content, btn1, btn2, isVip)
        if (!checkInSuccessDialog.isShowing) {
            checkInSuccessDialog.show()
        }
        // The listener is attached after show(); the isShowing check means
        // checkPushTypeSwitchList runs only once the dialog is actually gone.
        checkInSuccessDialog.setOnDismissListener {
            if (!checkInSuccessDialog.isShowing) {
                checkPushTypeSwitchList()
            }
        }
    }

    /**
     * Rebuilds the permanent container. It adds the two fixed rows at once, then adds the
     * read-push row when its data arrives, so that row always comes last.
     */
    private fun initPermanentTasks() {
        // Clears the container first, so calling this again does not duplicate the fixed rows.
        findViewById<LinearLayout>(R.id.containerPermanentTask).removeAllViews()

        val uploadTask = Task("上传药品说明书", "上传APP中未收录的用药说明书", "每篇奖励1张下载券",
                "可重复完成", "去上传", -1, -1) {
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideRewardUploadDrugClick, "G-有奖任务-上传药品说明书点击")
            CorrectionActivity.start(this)
        }
        val taskItemCorrectInstruction = Task(
                "纠错药品说明书", "提交说明书中的出现错误的内容",
                "奖励1麦粒", "可重复完成，\n审核通过后获得奖励",
                "去纠错", -1, -1) {
            // The correction row opens the drug home through an app-internal broadcast, limited by
            // setPackage to this app's package, and then closes this screen.
            val it = Intent("action_open_drug_home")
            it.setPackage(AppApplication.instance.packageName)
            mContext.sendBroadcast(it)
            finish()
        }

        addTaskView(uploadTask, findViewById(R.id.containerPermanentTask))
        addTaskView(taskItemCorrectInstruction, findViewById(R.id.containerPermanentTask))
        // Maps the push-read info into a Task on the way down. readCompleted fills schedule and
        // total is fixed at 6, so a value of 2 shows "进度 (2/6)" and 6 gives the 6/6 background in
        // addTaskView. An error is only printed.
        mUserRepo
                .getPushTaskInfo(AppApplication.getCurrentUserToken())
                .map(ResultTransformers.resultTransformer())
                .map { info ->
                    val taskItemReadPush = Task(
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
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable<Task>(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ taskItemReadPush -> addTaskView(taskItemReadPush, findViewById(R.id.containerPermanentTask)) },
                        { it.printStackTrace() })
    }

    /**
     * Asks the user to confirm turning the sign-in reminder off. The checkbox listener shows it
     * after putting the check back.
     */
    private fun showCloseSignNoticeDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131821712))
        closeSignNoticeConfirmDialog = TipDialog(this@GuidelineTaskCenterV1Activity)
        closeSignNoticeConfirmDialog
                .setTitleText(getString(2131821713))
                .setMessage(content1)
                .setSingleButton(false)
                .setLeftText(getString(2131821639))
                .setRightText(getString(2131821640))
                .setListener(
                        object : TipDialog.TipDialogListener {
                            // signSwitchChanged is cleared before the box is unchecked, so this
                            // uncheck takes the second listener branch: it stores 0 and sends flag
                            // 0 instead of opening this dialog again.
                            override fun onPositiveClick() {
                                // 确认-关闭签到提醒
                                isConfirmCloseSignNotice = true
                                signSwitchChanged = false
                                findViewById<CheckBox>(R.id.cdNoticeToSign).isChecked = false
                                closeSignNoticeConfirmDialog.dismiss()
                            }

                            // The checkbox is already checked again by the listener, so setting it
                            // true causes no change event and no new request.
                            override fun onNegativeClick() {
                                // 取消确定
                                isConfirmCloseSignNotice = false
                                // Cancelling flips isNoticeToSign and keeps cdNoticeToSign checked.
                                isNoticeToSign = !isNoticeToSign
                                showToast(getString(2131821714))
                                closeSignNoticeConfirmDialog.dismiss()
                                val cdNoticeToSign = findViewById<CheckBox>(R.id.cdNoticeToSign)
                                cdNoticeToSign.isChecked = true
                            }
                        })
        if (!closeSignNoticeConfirmDialog.isShowing) {
            closeSignNoticeConfirmDialog.show()
        }
    }

    /**
     * Tells the user the daily goal is reached and offers to claim now. Declining enables the
     * claim button so the user can claim later.
     */
    private fun showGoalAchievementDialog() {
        val content1: Spanned = Html.fromHtml(getString(2131820943))
        val content2: Spanned = Html.fromHtml(getString(2131820944))
        val spannable = SpannableStringBuilder(content1)
        spannable.append("\n")
        spannable.append(content2)
        goalAchievementDialog = TipDialog(this)
        goalAchievementDialog
                .setTitleText(getString(2131820945))
                .setMessage(spannable)
                .setSingleButton(false)
                .setIconRes(2131624234)
                .setRightText("立即领取")
                .setLeftText("暂不领取")
                .setListener(
                        object : TipDialog.TipDialogListener {
                            override fun onPositiveClick() {
                                claimDailyTaskReward()
                                goalAchievementDialog.dismiss()
                            }

                            // Leaves the button enabled with the VIP reward label, the same state
                            // loadDailyTaskStatus sets at 100.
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
        // Stores false so that later status loads read false and skip the automatic popup. The
        // field is updated to match.
        if (!goalAchievementDialog.isShowing) {
            shouldShowGoalDialog = false
            val editor = ConfigPreferences.userConfig.edit()
            editor.putBoolean("isShowGoalAchievementDialog", false)
            editor.commit()
            goalAchievementDialog.show()
        }
    }




    /**
     * Prompts the user to turn on sign-in reminders. The dialog cannot be cancelled, so it closes
     * only through its two buttons.
     */
    private fun showSignNoticeDialog() {

        val html = getString(R.string.open_sign_notice_content)
        val spanned = Html.fromHtml(html)

        openSignNoticeDialog = TipDialog(this)
        openSignNoticeDialog
            .setTitleText(getString(R.string.open_sign_notice_title))
            .setMessage(spanned)
            .also { it.setCancelable(false) }.setRightText("开启").setLeftText("算了")
            .setListener(object : TipDialog.TipDialogListener {
                // Checking the box runs the checkbox listener, which stores 1 and sends the switch
                // to the server. That server call can then show the daily toast in
                // updatePushTypeSwitch.
                override fun onPositiveClick() {
                    showToast(getString(R.string.open_sign_notice_toast))
                    findViewById<CheckBox>(R.id.cdNoticeToSign).isChecked = true
                    openSignNoticeDialog.dismiss()
                }

                override fun onNegativeClick() {
                    openSignNoticeDialog.dismiss()
                }
            })

        // Stores the time each time the prompt is shown, whatever the user chooses, so
        // checkPushTypeSwitchList waits sixty days from this point.
        if (!openSignNoticeDialog.isShowing) {
            openSignNoticeDialog.show()
            val currentDateTime = Date(System.currentTimeMillis())
            val currentDateStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDateTime)
            val editor = ConfigPreferences.userConfig.edit()
            editor.putString("days60_sign_task_date", currentDateStr)
            editor.commit()
        }
    }

    // ---- 数据加载 ----

    private fun refreshTaskViews() {
        // Starts four independent loads. Each one clears or fills its own container: daily through
        // loadDailyTaskStatus, welfare through loadWechatBindTask, and permanent through
        // initPermanentTasks. The limited container is cleared here and then filled by both the
        // translate load and the general task load, in whatever order their replies arrive.
        loadDailyTaskStatus()
        loadWechatBindTask()
        initPermanentTasks()
        val limitList = findViewById<LinearLayout>(R.id.containerLimitTask)
        // Cleared once before both loads that append to it, so neither load clears rows added by
        // the other.
        limitList.removeAllViews()
        loadTranslateTasks()
        loadTasks()
    }

    /**
     * Opens the share sheet with two share platforms, the cached launcher icon and the given page
     * address. It then pins the dialog window to the bottom of the screen at full screen width.
     */
    private fun showShareDialog(shareUrl: String) {
        // Must run before the builder, because imagePath reads launcherIconPath with !!.
        ensureLauncherIconCached(mContext)
        var platforms: MutableList<Platform> = ArrayList(2)
        platforms.add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
        platforms.add(Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false))

        // The image is the launcher icon cached just above.
        var shareDialog = CustomizedShareDialog.Companion.Builder(this).platforms(platforms).imagePath(launcherIconPath!!)
            .title("临床指南，助力中国医生临床决策")
            .titleUrl(shareUrl)
            .url(shareUrl)
            .text("推荐你一款专业的临床指南查询、下载、阅读APP")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0").show()

        // Adjusts the window after show() returns the dialog. Removing the background and setting
        // the width from the default display makes the sheet span the screen at the bottom.
        var window = shareDialog.getWindow()!!
        window.setBackgroundDrawable(null)
        val lp = window.getAttributes()
        lp.gravity = Gravity.BOTTOM; //可设置dialog的位置
        val m = getSystemService(WINDOW_SERVICE) as WindowManager // 获取屏幕尺寸
        lp.width = m.getDefaultDisplay().getWidth();

        window.setAttributes(lp)
    }

    /**
     * Inflates one task row into the container and fills it from the Task. The title chooses the
     * logo, empty descriptions and rewards are hidden, and the action button's look follows
     * progress and the finished state. A tap on the action button runs task.run().
     */
    private fun addTaskView(task: Task, container: ViewGroup) {
        LogUtil.logInfo(TAG,"--> 添加任务布局页面 addTask - task.title = ${task.title} ------start-----")
        val itemView = layoutInflater.inflate(R.layout.item_guide_task, container, false)

        // The logo is chosen by exact title string, so a title that matches none of these gets the
        // default icon.
        when (task.title) {
            "关注公众号/绑定微信号" -> {
                //绑定微信号
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_gzgzh)
            }
            "完成身份认证" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_rz)
            }
            "上传药品说明书" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ysmscsm)
            }
            "纠错药品说明书" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_jcypsm)
            }
            "指南翻译任务" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_yqzp)
            }
            "邀请好友注册" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_yqhyzc)
            }
            "分享指南" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_fxzn)
            }
            "阅读推送消息" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ydtsxx)
            }
            "阅读VIP指南" -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_ydvipzn)
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.imgLogo).setImageResource(R.mipmap.ic_task_qdjf)
            }
        }

        itemView.findViewById<TextView>(R.id.tvTitle).setText(task.title)
        // Hides the line only when the text is empty. tvTask is not hidden, even when taskDec is
        // empty.
        itemView.findViewById<TextView>(R.id.tvDesc).apply {
            text = task.dec
            if (TextUtils.isEmpty(task.dec)) {
                visibility = View.GONE
            }
        }
        itemView.findViewById<TextView>(R.id.tvTask).apply { text = task.taskDec }
        itemView.findViewById<TextView>(R.id.tvAward).apply {
            text = task.reward
            if (TextUtils.isEmpty(task.reward)) {
                visibility = View.GONE
            }
        }
        itemView.findViewById<TextView>(R.id.tvGo).apply {
            // A schedule of -1 means no progress to show. Otherwise, for example, schedule 3 and
            // total 6 show "进度 (3/6)".
            if (task.schedule == -1) {
                visibility = View.GONE
            } else {
                text = "进度 (${task.schedule}/${task.total})"
                visibility = View.VISIBLE
            }
        }
        val tvAction = itemView.findViewById<TextView>(R.id.tvAction)
        tvAction.text = task.operate

        LogUtil.logInfo(TAG,"--> 添加任务布局页面 addTask operate - task.operate = ${task.operate}")
        LogUtil.logInfo(TAG,"--> 添加任务布局页面 addTask operate - task.schedule = ${task.schedule}, task.total = ${task.total}")
        LogUtil.logInfo(TAG,"--> 添加任务布局页面 addTask operate - task.isFinished = ${task.isFinished}")
        // Marks a full task, for example 6/6, with the waiting-to-claim background. The -1 check
        // keeps -1/-1 rows (no progress) from matching, since -1 also equals -1.
        if(task.schedule == task.total && (task.total != -1 || task.schedule != -1) ) {
            tvAction.background = ContextCompat.getDrawable(this, R.drawable.icon_waitdrawing)
            tvAction.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // Checked after the progress case, so a finished row always ends up with the complete
        // background, even when it is also full.
        if(task.isFinished) {
            tvAction.background = ContextCompat.getDrawable(this, R.drawable.icon_complete)
            tvAction.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvAction.setClickable(false)
        }

        // An empty operate hides the button, but its listener is still attached.
        if (TextUtils.isEmpty(task.operate)) {
            tvAction.visibility = View.GONE
        }
        // The row calls task.run(), which runs the lambda held in the private func field.
        tvAction.setOnClickListener { task.run() }
        container.addView(itemView)
    }

    /**
     * Builds a three-part message from string resources and offers to open the VIP centre. The
     * dialog cannot be cancelled. The companion's run method calls this for task actions.
     */
    private fun showWarmTipDialog() {

        val html = getString(R.string.warm_tip_content)
        val spanned = Html.fromHtml(html)

        val html2 = getString(R.string.warm_tip_content2)
        val spanned2 = Html.fromHtml(html2)

        val builder = SpannableStringBuilder(spanned)
        builder.append("\n\n")
        builder.append(spanned2)
        builder.append("\n")
        builder.append(getString(R.string.warm_tip_content3))

        warmTipDialog = TipDialog(this)
        warmTipDialog.setTitleText(getString(R.string.warm_tip_title)).setAlertCenter(builder,3)
            .also { it.setCancelable(false) }.setRightText("去开通").setLeftText("算了")
            .setListener(object : TipDialog.TipDialogListener {
                override fun onPositiveClick() {
                    VipCenterActivity.launch(this@GuidelineTaskCenterV1Activity, 0, 0);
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
     * Clears the daily container and rebuilds it in order: first the share row, then the reading
     * row once the share reply is handled. Both loadDailyTaskStatus callbacks lead here.
     */
    private fun refreshDailyTasks() {
        val container = findViewById<LinearLayout>(R.id.containerDailyTask)
        container.removeAllViews()
        addDailyShareGuideTask()
    }

    /**
     * Reports the invite task with status argument "1" on the io scheduler. Nothing is switched
     * back to the main thread, which is fine because the result is ignored.
     */
    private fun submitTask(task: GuidelineTask) {
        mUserRepo.setTaskRead(
            AppApplication.getCurrentUserToken(),
            task.id.toString(),
            task.title,
            task.bizid.toString(),
            task.url,
            "1",
            task.type
        )
            .subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                { s ->
                    //不处理结果
                },
                { throwable: Throwable ->
                    throwable.printStackTrace()
                }
            )
    }

    /**
     * 是否是当天的第一次启动
     */
    private fun checkDateFirst(date: Date) {
        //今天
        val todayStr = SimpleDateFormat("yyyy-MM-dd").format(Date())

        //昨天
        val calendar = Calendar.getInstance()
        // Subtracts 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an Int. This only supplies
        // the default used before any date has been stored.
        val yesterdayDate = Date(calendar.getTimeInMillis() - 24 * 60 * 60 * 1000)
        val yesterdayStr = SimpleDateFormat("yyyy-MM-dd").format(yesterdayDate)

        // 首次安装时默认取昨天的日期
        val lastDate = ConfigPreferences.userConfig.getString(
            "daily_task_date", yesterdayStr
        )
        LogUtil.logInfo(TAG,"--> checkDateFirst currentDate = $todayStr , lastDate = $lastDate")
        val editor = ConfigPreferences.userConfig.edit()
        editor.putString("daily_task_date", todayStr)
        // Stores today every time and compares it with the previous value. For example, a stored
        // date from yesterday sets daily_task_first to true, and a second resume on the same day
        // finds today stored and sets it to false. The very first call sees the default
        // (yesterday), so it counts as the first of the day.
        if (todayStr != lastDate) {
            editor.putBoolean("daily_task_first", true)
        } else {
            editor.putBoolean("daily_task_first", false)
        }
        editor.commit()
    }

    /**
     * 新指南签到接口
     */
    private fun doGuideCheckin() {
        // Sends the check-in request and draws its result: the streak and total counts, which day
        // rows are ticked, today's reward lines and the hint for the next total reward. On failure
        // it retries every 5 seconds until it succeeds or onDestroy clears the handler.
        LogUtil.logInfo(TAG, "--> 新版签到 doGuideCheckin")
        mGuidelineRepo.getResourceInfo(AppApplication.getCurrentUserToken(),
            "app",
            "guide_android",
            AppUtils.getVersionName(AppApplication.instance))
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                // Hides the busy indicator when the call ends. The retry path shows it again
                // before scheduling the next attempt.
                override fun onEnd() {
                    super.onEnd()
                    dismissBusyProgress()
                }

                // The four exception types only choose the toast, and ApiException is only logged.
                // Every error path then schedules a retry.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtil.logInfo(TAG, "--> 新版签到 doGuideCheckin onError - e = $e")
                    if (e is ApiException) {
                        LogUtil.logInfo(TAG, "--> 新版签到 doGuideCheckin onError - e.code = ${e.code} , e.errMsg = ${e.errMsg}")
                    } else if (e is JsonSyntaxException) {
                        ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
                    } else if (e is UnknownHostException) {
                        ToastUtils.showShort("当前网络不可用，请检查网络设置")
                    } else if (e is SocketTimeoutException) {
                        ToastUtils.showShort("请求超时")
                    }
                    // Shows the busy indicator for the wait; the retried request's onEnd hides it.
                    showBusyProgress()
                    val looper = Looper.myLooper()
                    if (looper != null) {
                        // Each retry creates a new Handler on the current looper and stores it in
                        // the field, so onDestroy clears callbacks through the most recent
                        // handler.
                        checkinRetryHandler = Handler(looper)
                        checkinRetryHandler?.postDelayed({
                            doGuideCheckin()
                        }, 5000)
                    }
                }

                override fun onSuccess(jsonString: String) {
                    LogUtil.logInfo(TAG, "--> 新版签到 doGuideCheckin onSuccess jsonString = $jsonString")

                    // Both count labels are written before the null check, so a reply that does
                    // not parse still shows 0 days for each.
                    val guideCheckinBean = GuideCheckInBean.getGuideCheckin(jsonString)
                    val tvContinueCount = findCachedView(R.id.tvContinueCount) as TextView
                    tvContinueCount.text = Html.fromHtml(
                        "已连续签到 <font color = '#36BBCB'>" + (guideCheckinBean?.continueCnt ?: 0) + "</font> 天")
                    val tvTotalCount = findCachedView(R.id.tvTotalCount) as TextView
                    tvTotalCount.text = Html.fromHtml(
                        "已累计签到 <font color = '#36BBCB'>" + (guideCheckinBean?.totalCnt ?: 0) + "</font> 天")
                    // Ends early when there is no cumulative reward data. In that case
                    // currentTitle is not updated at the end.
                    if (guideCheckinBean == null || guideCheckinBean.totalCheckin == null) return
                    // 累计奖励情况
                    var totalCheckinRewards: ArrayList<String> = ArrayList()
                    // totalCheckinRewards collects each cumulative reward whose count is positive.
                    // leftRewards holds today's streak reward on days 3, 5 and 7. vipRewards holds
                    // the VIP gold line. The block for totals of 8 to 100 below uses all three.
                    var leftRewards: List<String> = ArrayList()
                    var vipRewards = ""

                    // 累计奖励情况
                    if (guideCheckinBean?.totalCheckin?.maili!! > 0) totalCheckinRewards.add("麦粒*${guideCheckinBean.totalCheckin.maili}")
                    if (guideCheckinBean.totalCheckin.guide > 0) totalCheckinRewards.add("指南VIP*${guideCheckinBean.totalCheckin.guide}天")
                    if (guideCheckinBean.totalCheckin.drug > 0) totalCheckinRewards.add("用药VIP*${guideCheckinBean.totalCheckin.drug}天")
                    if (guideCheckinBean.totalCheckin.downloadTicket > 0) totalCheckinRewards.add("下载券*${guideCheckinBean.totalCheckin.downloadTicket}")
                    // Only streak values 1 to 7 change the day rows and reward lines. Any other
                    // value, such as 0 or 8, leaves them as they were.
                    when (guideCheckinBean.continueCnt) {
                        // On day one only the VIP choice matters. VIP users get their gold line
                        // and the buy button is hidden; other users see the upsell text and the
                        // buy button.
                        1 -> {
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        // Each later case ticks days 2 through n with the same image, the text
                        // "已签" and the selected state. Day one is selected in onCreate.
                        2 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        // Day 3 adds a cash-ticket streak reward. VIP users see it next to their
                        // gold line in the two-line layout, and other users see it alone in the
                        // first line.
                        3 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                // Sets leftRewards so that the block for totals of 8 to 100 can
                                // rebuild the same lines if it runs.
                                leftRewards = listOf(*arrayOf("VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayRemainingRewards.text = "VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                leftRewards = listOf(*arrayOf("VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"))
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>VIP抵现券*" + guideCheckinBean.continueCheckin.cashTicket + "</font>")
                            }
                        }
                        // Day 4 has no streak reward, so the layout matches days 1, 2 and 6.
                        4 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        // Day 5 adds a gold streak reward, laid out the same way as day 3.
                        5 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                leftRewards = listOf(*arrayOf("麦粒*${guideCheckinBean.continueCheckin.maili}"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayRemainingRewards.text = "麦粒*${guideCheckinBean.continueCheckin.maili}"
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                leftRewards = listOf(*arrayOf("麦粒*${guideCheckinBean.continueCheckin.maili}"))
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.continueCheckin.maili + "</font>")
                            }
                        }
                        // Day 6 ticks days 2 to 6 and uses the plain layout again.
                        6 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            val ivContinueDay6 = findCachedView(R.id.ivContinueDay6) as ImageView
                            ivContinueDay6.setImageResource(2131624397)
                            val tvContinueDay6 = findCachedView(R.id.tvContinueDay6) as TextView
                            tvContinueDay6.text = "已签"
                            tvContinueDay6.setTextColor(Color.WHITE)
                            val llSignInSix = findCachedView(R.id.ll_sign_in_six) as LinearLayout
                            llSignInSix.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        // Day 7 adds guide-VIP days as the streak reward. Any cumulative rewards
                        // are listed under it.
                        7 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            val ivContinueDay6 = findCachedView(R.id.ivContinueDay6) as ImageView
                            ivContinueDay6.setImageResource(2131624397)
                            val tvContinueDay6 = findCachedView(R.id.tvContinueDay6) as TextView
                            tvContinueDay6.text = "已签"
                            tvContinueDay6.setTextColor(Color.WHITE)
                            val llSignInSix = findCachedView(R.id.ll_sign_in_six) as LinearLayout
                            llSignInSix.isSelected = true
                            val ivContinueDay7 = findCachedView(R.id.ivContinueDay7) as ImageView
                            ivContinueDay7.setImageResource(2131624397)
                            val tvContinueDay7 = findCachedView(R.id.tvContinueDay7) as TextView
                            tvContinueDay7.text = "已签"
                            tvContinueDay7.setTextColor(Color.WHITE)
                            val llSignInSeven = findCachedView(R.id.ll_sign_in_seven) as LinearLayout
                            llSignInSeven.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                leftRewards = listOf(*arrayOf("指南VIP*${guideCheckinBean.continueCheckin.guide}天"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                // For example, with cumulative rewards ["麦粒*2", "下载券*1"] the
                                // joined string is "麦粒*2\n下载券*1\n". trim drops the final newline,
                                // so the label reads the streak line, then those two lines.
                                if (totalCheckinRewards.size > 0) {
                                    var totalCheckinRewardsStr = ""
                                    for (reward in totalCheckinRewards) {
                                        totalCheckinRewardsStr += "$reward\n"
                                    }
                                    tvTodayRemainingRewards.text =
                                        "指南VIP*${guideCheckinBean.continueCheckin.guide}天\n" + totalCheckinRewardsStr.trim()
                                } else {
                                    tvTodayRemainingRewards.text = "指南VIP*${guideCheckinBean.continueCheckin.guide}天"
                                }
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE

                                leftRewards = listOf(*arrayOf("指南VIP*${guideCheckinBean.continueCheckin.guide}天"))
                                // A non-VIP user with cumulative rewards gets the two-line layout.
                                // Without them the streak reward goes into the first line in the
                                // accent colour.
                                if (totalCheckinRewards.size > 0) {
                                    val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                    tvTodayRemainingRewards.visibility = View.VISIBLE
                                    var totalCheckinRewardsStr = ""
                                    for (reward in totalCheckinRewards) {
                                        totalCheckinRewardsStr += "$reward\n"
                                    }
                                    tvTodayFirstReward.text = "今日签到奖励"
                                    tvTodayRemainingRewards.text =
                                        "指南VIP*${guideCheckinBean.continueCheckin.guide}天\n" + totalCheckinRewardsStr.trim()
                                } else {
                                    val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                    tvTodayRemainingRewards.visibility = View.GONE

                                    tvTodayFirstReward.text = Html.fromHtml(
                                        "今日签到奖励 <font color = '#36BBCB'>指南VIP*" + guideCheckinBean.continueCheckin.guide + "天</font>")
                                }
                            }
                        }
                    }

                    // 累计签到奖励提示
                    when {
                        // A total above 100 and a total of exactly 100 both show the same
                        // all-claimed text.
                        guideCheckinBean.totalCnt > 100 -> {
                            val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                            tvTotalCheckinTip.text = "您已获得全部累计签到奖励，继续完成连续签到获得更多奖励"
                        }
                        guideCheckinBean.totalCnt == 100 -> {
                            val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                            tvTotalCheckinTip.text = "您已获得全部累计签到奖励，继续完成连续签到获得更多奖励"
                        }
                        else -> {
                            // For example, day 3, reward 麦粒 and count 5 build "再累计签到3天可获得★麦粒*5".
                            // The ★ is passed to IconSpanUtil as the marker.
                            val totalCheckinTxt = "再累计签到${guideCheckinBean.totalCheckinTip.day}天可获得★${guideCheckinBean.totalCheckinTip.reward}*${guideCheckinBean.totalCheckinTip.count}"
                            // The icon is chosen by the reward name. A name outside the four
                            // listed goes to applyVipIcons, which takes no icon argument.
                            when (guideCheckinBean.totalCheckinTip.reward) {
                                "麦粒" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = IconSpanUtil.applyIcons(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624399)
                                }
                                "下载券" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = IconSpanUtil.applyIcons(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624405)
                                }
                                "指南VIP" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = IconSpanUtil.applyIcons(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624377)
                                }
                                "用药VIP" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = IconSpanUtil.applyIcons(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624188)
                                }
                                else -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = IconSpanUtil.applyVipIcons(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★")
                                }
                            }

                        }
                    }
                    // 连续签到奖励提示
                    if (guideCheckinBean.totalCnt in 8..100) {
                        // Runs only for totals from 8 to 100 inclusive, after the streak cases
                        // above. It sets the reward views again from the three collected lists,
                        // and for VIP users it also sets the visibility of the gold rows.
                        if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                            // VIP users always keep their gold line. The cases differ only in what
                            // goes under it: nothing, the streak rewards, the cumulative rewards,
                            // or both with the streak rewards first.
                            when (totalCheckinRewards.size) {
                                0 -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.VISIBLE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.GONE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>$vipRewards</font>")
                                        }
                                        // The gold line stays in tvVIPMaili2 and the single streak
                                        // reward goes underneath.
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text = leftRewards[0]
                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            // Each reward ends with a newline, and trim removes
                                            // only the last one, so the rewards appear one per
                                            // line.
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = leftRewardsStr.trim()

                                        }
                                    }
                                }
                                1 -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            // With no streak reward, the single cumulative reward
                                            // becomes the second line.
                                            tvTodayRemainingRewards.text = totalCheckinRewards[0]
                                        }
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            // For example, leftRewards ["VIP抵现券*1"] and
                                            // totalCheckinRewards ["麦粒*2"] give "VIP抵现券*1\n麦粒*2".
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewards[0]

                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            // The joined streak string still ends with a newline,
                                            // and that newline separates it from the cumulative
                                            // reward.
                                            tvTodayRemainingRewards.text = leftRewardsStr + totalCheckinRewards[0]
                                        }
                                    }
                                }
                                else -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = totalCheckinRewardsStr.trim()
                                        }
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = leftRewards[0] + "\n" + totalCheckinRewardsStr.trim()
                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewardsStr.trim()
                                        }
                                    }
                                }
                            }
                        } else {
                            // Users without VIP never see the gold rows here. Their rewards go
                            // into the first line alone when there is exactly one, or into the
                            // two-line layout when there are more.
                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                            tvVIPMailiTip.visibility = View.GONE
                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                            llVIPMaili.visibility = View.GONE
                            when (totalCheckinRewards.size) {
                                0 -> {
                                    when (leftRewards.size) {
                                        // With no rewards at all, both reward lines are hidden.
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.GONE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE
                                        }
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>" + leftRewards[0] + "</font>")
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text = leftRewardsStr.trim()
                                        }
                                    }
                                }
                                1 -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>" + totalCheckinRewards[0] + "</font>")
                                        }
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewards[0]
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewards[0]
                                        }
                                    }
                                }
                                else -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = totalCheckinRewardsStr.trim()
                                        }
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewardsStr.trim()
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewardsStr.trim()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stores the raw reply text, not a title. It is handed to the check-in dialog
                    // later as that dialog's title argument.
                    currentTitle = jsonString
                    LogUtil.logInfo(TAG, "--> 新版签到 doGuideCheckin onSuccess - guideCheckinJsonString = $currentTitle")
                }
            })
    }

    private var signNoticeDialog: TipDialog? = null
    private var checkinRetryHandler: Handler? = null






    /**
     * 更新推送类型开关
     */
    private fun updatePushTypeSwitch(switchKey: String, switchFlg: Int) {
        // Sends a push switch change for the given key and flag. Turning a switch on with the
        // sign-in key can show a one-time-per-day toast. The reply body is only logged.
        pushRepo.fetchSwitch(AppApplication.getCurrentUserid(), (System.currentTimeMillis() / 1000).toString(), switchKey, switchFlg)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(s: String) {
                    LogUtil.logInfo(logTag, "--> doPushTypeSwitch 开启关闭 onSuccess - switchKey = $switchKey , switchFlg = $switchFlg , s = $s")
                    // Turning a switch off never shows the toast.
                    if (switchFlg == 0) {
                        return
                    }
                    val signKey = pushTypeSwitchList?.dataList?.subscriptions?.get(1)?.switchKey
                    // The key to match is the second entry's key, or sub_sign when the list is
                    // missing or the key is empty. This is the same rule the checkbox listener
                    // uses.
                    if (switchKey == if (TextUtils.isEmpty(signKey)) "sub_sign" else signKey) {
                        if (ConfigPreferences.userConfig.getBoolean("daily_task_first", false)) {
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
        // Reads the cash count, treating a missing data count as 0, and shows it. This reply
        // checks error_msg, while the other replies in this class check err_msg. A body that is
        // not JSON makes the JSONObject constructor throw in onSuccess, since nothing here catches
        // it.
        mGuidelineRepo.getCashCount().compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this).subscribe(object : ApiObserver<String>() {
            override fun onSuccess(t: String) {
                val json = JSONObject(t)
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
        // Maps the result through resultTransformer and shows the coupon count as the download
        // count. Errors are only printed.
        mGuidelineRepo.getCouponCount(AppApplication.getCurrentUserToken()).compose(ResultTransformers.schedulerTransformer()).map(ResultTransformers.resultTransformer<CouponCount>())
            .bindLifecycle(this)
            .subscribe({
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
        // Claims the reward for 100% daily progress. On success it resets the bar to 0 and shows
        // the new guide expiry time. Result code 20002 logs the user out, and other errors are
        // silent.
        mGuidelineRepo.getDailyTaskReward(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(mContext))
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo(
                        logTag,
                        "--> 领取每日任务(进度值100%)奖励 - getDailyTaskReward onSuccess t = $t"
                    )
                    try {
                        if (TextUtils.isEmpty(t)) {
                            return
                        }
                        val jsonObj = JSONObject(t)
                        if (TextUtils.isEmpty(jsonObj.optString("err_msg"))) {
                            val successMsg = jsonObj.getString("success_msg")
                            LogUtil.logInfo(
                                logTag,
                                "--> 领取每日任务(进度值100%)奖励 getDailyTaskReward successMsg = $successMsg"
                            )
                            // Resets only the field and the bar. The validity dialog's confirm
                            // button resets the labels and the claim button.
                            taskCount = 0
                            findViewById<SeekBar>(R.id.daily_task_seek_bar).progress = taskCount
                            // guide_end_time is in seconds. Multiplying by the Long 1000L avoids
                            // Int overflow: 3,000,000 × 1000 would pass Int's maximum of
                            // 2,147,483,647, but as a Long it becomes 3,000,000,000 ms.
                            val guideEndTimeFormat = DateFormatUtil.formatDate(
                                jsonObj.getJSONObject("data").getInt("guide_end_time") * 1000L,
                                "yyyy-MM-dd HH:mm"
                            )
                            // The formatted time appears in the dialog in the form yyyy-MM-dd
                            // HH:mm.
                            showValidityExtendedDialog(guideEndTimeFormat)
                        } else {
                            // Errors other than 20002 give no feedback to the user.
                            if (jsonObj.optString("result_code") == "20002") {
                                SearchResultUtils.logout2(AppApplication.instance)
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
        // Loads the day's progress score and updates the bar, the tip texts and the claim button.
        // At 100 it may also open the goal dialog. In every case it ends by rebuilding the daily
        // rows through refreshDailyTasks.
        mGuidelineRepo.getDailyTaskStatus(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(AppApplication.instance))
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    LogUtil.logInfo(
                        logTag,
                        "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onSuccess t = $t"
                    )
                    val dailyTaskStatusInfo = DailyTaskStatusInfo.getDailyTaskStatusInfo(t)
                    val tvGetReward = findViewById<TextView>(R.id.tvGetReward)
                    // A reply that does not parse keeps the previous taskCount rather than
                    // resetting it.
                    taskCount = dailyTaskStatusInfo?.score ?: taskCount
                    // Clamps the score at 100. For example, a score of 120 becomes 100, and 100
                    // then enables the claim button.
                    taskCount =
                        if (taskCount > 100) {
                            100
                        } else {
                            taskCount
                        }
                    findViewById<SeekBar>(R.id.daily_task_seek_bar).progress = taskCount
                    // Only the listed multiples of ten change the tip texts. A score such as 35
                    // moves the bar to 35 but leaves every label as it was. Scores below 0 are not
                    // clamped and match no case.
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
                    // Exactly 100 enables the claim button. Any lower value disables it and shows
                    // the not-yet text.
                    if (taskCount == 100) {
                        tvGetReward.text = "领取VIP奖励"
                        tvGetReward.setTextColor(Color.WHITE)
                        tvGetReward.setBackgroundResource(2131231897)
                        tvGetReward.isEnabled = true
                        tvGetReward.isClickable = true

                        // 是否自动弹出提示用户完成目标的弹窗
                        shouldShowGoalDialog =
                            ConfigPreferences.userConfig.getBoolean("isShowGoalAchievementDialog", true)
                        // Auto-opens the goal dialog only while the preference is still true.
                        // showGoalAchievementDialog writes false when it shows.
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
                    // Both the success and the error callback rebuild the daily rows, so the rows
                    // appear even when the status request fails.
                    refreshDailyTasks()
                }

                override fun onError(e: Throwable) {
                    LogUtil.logInfo(
                        logTag,
                        "--> 获取每日任务完成状态 - 每日任务积累进度 getDailyTaskStatus onError - e = $e"
                    )
                    // Keeps the daily rows loading when progress cannot be read.
                    refreshDailyTasks()
                }
            })
    }

    /**
     * 加载任务列表
     */
    private fun loadTasks() {
        // Loads the general task list and renders one row per task into the limited container. The
        // container is cleared by refreshTaskViews, not here.
        mrRepo.getTaskList(AppApplication.getCurrentUserToken()).compose(ResultTransformers.schedulerTransformer()).map(ResultTransformers.resultsTransformer())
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
        // Loads the gold count with the given token. Only a Result2.Success changes the label, and
        // its data is cast to String.
        mGiftRepo.fetchUserGold(token).compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                if (it is Result2.Success<*>) {
                    // The cast throws ClassCastException if data is not a String, and that
                    // exception does not reach the error lambda below.
                    mrCount = it.data as String
                    (findViewById<TextView>(R.id.tv_mail_count)).text = mrCount
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * These repositories are set by the same inject call as the ones at the top of the class, so
     * they are also usable only after onCreate injects.
     */
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    @Inject
    lateinit var mUserRepo: UserRepo
    @Inject
    lateinit var mGiftRepo: UserGoldRepository
    @Inject
    lateinit var pushRepo: SwitchRepository
    private var firstShow = true
    private var taskStateChanged = false
    private var firstTask: Task? = null
    private var lastTask: Task? = null
    private var signInDays = 0
    private var pointsCount = "0"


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
         * A Task holds a row's display texts, its progress (schedule out of total, with -1 meaning
         * none) and its finished flag. func is kept private and run() invokes it, so each row's
         * click behaviour is fixed when the Task is built.
         */
        fun run() = func()
    }

    // ======= 生命周期方法 =======

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before any code that reads the lateinit repositories; every load
        // below depends on it.
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        setContentView(R.layout.activity_guideline_task_center_v1)

        // 初始化 Vip 状态
        isVip = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false)
        // isVip starts from the cached preference, so the first drawing uses the last known value.
        LogUtil.logInfo(TAG, "--> 签到&任务中心 onCreate - isVipUser = $isVip")
        // The check is asynchronous, and its callback replaces isVip later. Check-in text already
        // drawn with the cached value is not redrawn when it changes.
        VipManager.getInstance().checkVip({ vip, _ -> isVip = vip as Boolean }, this)

        adjustToolbarMargin(window.decorView)

        // 设置页面标头
        setHeaderTitle("签到&任务中心")
        findViewById<ImageView>(R.id.header_share).visibility = View.VISIBLE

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
        findViewById<LinearLayout>(R.id.ll_sign_in_one).isSelected = true
        // ll_sign_in_one is selected directly because the streak cases in doGuideCheckin only tick
        // days 2 to 7.
        loadVipReward()
        // 任务动态展示
        doGuideCheckin()
        // The check-in and the task loads are started together and finish in any order. The
        // check-in dialog may show before doGuideCheckin has set currentTitle.
        refreshTaskViews()
    }

    override fun onBackPressed() {
        // When the screen was opened from a push, Back opens MainActivity with CLEAR_TOP first, so
        // the user lands in the app instead of leaving it.
        if ("app_push" == from) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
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
        // Dismisses every lateinit dialog that has been created, so none stays open while the
        // screen is paused. The isInitialized checks are needed because dismissing an uncreated
        // lateinit dialog would throw.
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

    override fun onDestroy() {
        // Removes pending check-in retries posted through the stored handler, so a retry does not
        // start after the activity is destroyed.
        checkinRetryHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Recomputes daily_task_first on every resume. The check-in dialog decision and the daily
        // toast read it later.
        checkDateFirst(Date(System.currentTimeMillis()))
        LogUtil.logInfo(TAG, "--> onResume - checkDateFirst SharedManager DAILY_TASK_FIRST = " + ConfigPreferences.userConfig.getBoolean("daily_task_first", false))
        // 重置今日任务未开始，SharedManager 存储的会一直存在（需要每日重置任务进行判断）
        if (ConfigPreferences.userConfig.getBoolean("daily_task_first", false)) {
            isSharedGuide = false
            isReadVipGuide = false
            val edit = ConfigPreferences.userConfig.edit()
            edit.putBoolean("isSharedGuide", false)
            edit.putBoolean("isReadVipGuide", false)
            edit.commit()
        } else {
            // On the same day the flags come from the preferences. On a new day they are cleared
            // in both the fields and the preferences.
            isSharedGuide = ConfigPreferences.userConfig.getBoolean("isSharedGuide", false)
            isReadVipGuide = ConfigPreferences.userConfig.getBoolean("isReadVipGuide", false)
        }

        // 进入页面未绑定微信-不需要重置
        isBindWeChat = ConfigPreferences.userConfig.getBoolean("isBindWeChat", false)
        // 进入页面未认证-不需要重置
        isCertified = ConfigPreferences.userConfig.getBoolean("isCertified", false)
        LogUtil.logInfo(TAG, "--> onResume - isBindWeChat = $isBindWeChat")
        LogUtil.logInfo(TAG, "--> onResume - isCertified = $isCertified")
    }

    /**
     * 任务渲染
     */
    private fun renderTasks(tasks: List<GuidelineTask>) {
        // Turns each server task into a row in the limited container. The task type decides the
        // texts and the click action, and isFinish is treated as a flag where 0 means not
        // finished.
        tasks.forEach { task ->
            val title = task.title
            // Only guide_share_register gets a description, a repeat note and the invite label.
            // Every other type gets empty texts and "做任务".
            val dec = if (task.type == "guide_share_register") "好友通过链接完成注册" else ""
            // For example, maili 0 shows task.name as the reward, and maili 5 shows "+ 5麦粒".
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
                            // Opens the screen first and then reports the task with
                            // addGuidelineTask. The report's result is ignored.
                            startActivity(Intent(this, UserInfoActivity::class.java))
                            addGuidelineTask(task)
                        }
                        "emr" -> {
                            // Opens the task url in WebViewActivity with the task title, then
                            // reports it.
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
                            EventTracker.track(AnalyticsEvents.guideRewardInviteClick, "G-有奖任务-邀请好友点击")
                            // The query is built starting with '?', so task.url is expected to
                            // have no query of its own. For example, a base url with user id u gives
                            // "<url>?inviter=u&entrance=guide_android".
                            val shareUrl = "${task.url}?inviter=${AppApplication.getCurrentUserid()}&entrance=guide_android"
                            // Shares the invite address and reports the task through submitTask,
                            // not addGuidelineTask.
                            showShareDialog(shareUrl)
                            submitTask(task)
                        }
                        else -> {
                            if (task.type == "weekly") {
                                EventTracker.track(AnalyticsEvents.guideRewardWeeklyClick, "G-有奖任务-阅读周刊点击")
                            }
                            // appendToken adds the token only for the app's own site. Links to
                            // other hosts, or a null url, pass through unchanged.
                            val url = appendToken(task.url)
                            // The webview branch passes task.url as received. The ACTION_VIEW
                            // branch uses the token-appended url.
                            if (task.openType == "webview") {
                                val intent = Intent(this, WebViewActivity::class.java)
                                intent.putExtra("title", task.title)
                                intent.putExtra("url", task.url)
                                startActivity(intent)
                            } else {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                startActivity(intent)
                            }
                        }
                    }
                }
            )
            // Rows are appended in list order after whatever the translate load has already added.
            addTaskView(taskItem, findViewById(R.id.containerLimitTask))
        }
    }

    /**
     * 渲染固定任务（永久）
     */
    private fun renderPermanentTasks(taskItem: Task) {
        addTaskView(taskItem, findViewById(R.id.containerPermanentTask))
    }

    private fun onCertifyStatusError(t: Throwable) {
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

    /**
     * Returns TAG each time it is read.
     */
    private val logTag: String get() = TAG

    /**
     * Looks the view up with findViewById on each call; nothing is stored.
     */
    private fun findCachedView(id: Int): View = findViewById(id)

    /** What the task rows' actions reach of this screen. */
    companion object {
        // Each accessor takes the activity as a parameter and forwards to its private members.
        // This lets the task actions read isVip, read and set the share flag, claim points through
        // addDailyTaskScore, and open the VIP prompt.
        internal fun getContext(activity: GuidelineTaskCenterV1Activity): Context = activity
        internal fun isVipUser(activity: GuidelineTaskCenterV1Activity) = activity.isVip
        internal fun receiveTaskReward(activity: GuidelineTaskCenterV1Activity, taskType: String) = activity.addDailyTaskScore(taskType)
        // run shows the upgrade prompt through showWarmTipDialog.
        internal fun run(activity: GuidelineTaskCenterV1Activity) = activity.showWarmTipDialog()
        // Sets only the field; the isSharedGuide preference is not written here.
        internal fun setSharedGuide(activity: GuidelineTaskCenterV1Activity, shared: Boolean) { activity.isSharedGuide = shared }
        internal fun isSharedGuide(activity: GuidelineTaskCenterV1Activity) = activity.isSharedGuide
        internal fun getLogTag(activity: GuidelineTaskCenterV1Activity) = activity.logTag
    }
}
