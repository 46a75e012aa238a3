/*
 * A check-in result dialog: it reads the reward counts and a check-in record passed in as JSON,
 * shows today's rewards and the streak hint, and offers one recommended follow-up task. onCreate
 * loads the intent extras and the stored binding and certification flags, then calls
 * handleCheckinResult, which fills the reward text through showRewardInfo and then picks the task
 * through refreshTaskState. Fields set in onCreate are read later by click handlers. Share taps
 * write an icon file to the cache directory before opening the share sheet.
 */
package cn.dorvebex.guideline.my.activity.checkin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsEvents
import app.binding.ActivityCheckInSuccessBinding
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.di.AppComponentHolder
import app.util4.DateFormatUtil
import app.util4.LogUtil
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.guideline.activity.GuidelineResourceDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuideCheckInBean
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.onekeyshare.OnekeyShare
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

/**
 * Dialog-sized activity; nearly every action button starts another screen or a share and then
 * calls finish(), so the dialog never stays behind the next step.
 */
class CheckInSuccessActivity : AppCompatActivity() {
    private var guideCheckinJsonString: String? = ""
    private var downloadCount: String? = "0"
    private var cashCount: String? = "0"
    private var mailiCount: String? = "0"
    /**
     * Set by saveShareIcon and read by shareToPlatform, so the icon must be saved before the share
     * is built.
     */
    private var shareImagePath: String? = null
    private val shareUrl = "https://share.example/app/checkin/share"

    /**
     * Only the initial value; refreshTaskState overwrites it during onCreate.
     */
    private var taskType = TASK_TYPE_SHARE_AFTER_CERT
    private var isVipUser = false
    private var isBindWeChat = false
    private var isCertified = false

    private lateinit var binding: ActivityCheckInSuccessBinding

    companion object {
        private const val TAG = "CheckInSuccessActivity"

        /**
         * Task codes that bindRecommendedTask switches on; any value not equal to the first two is
         * treated as the share task.
         */
        private const val TASK_TYPE_WECHAT = 0
        private const val TASK_TYPE_CERT = 2
        private const val TASK_TYPE_SHARE_AFTER_CERT = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckInSuccessBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Injection happens after setContentView and before any extras are read.
        AppComponentHolder.obtain().appComponent.inject(this)

//        初始化窗口尺寸
        val attributes: WindowManager.LayoutParams = window.attributes
        // The dialog is 80% of the screen width; on a 1080 px wide screen this gives 864 px, with
        // the fraction truncated by toInt().
        attributes.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        window.attributes = attributes

        //  读取奖励数量
        downloadCount = intent.extras?.getString("mDownloadCount")
        // Each of the three counts becomes null if the intent has no extras or lacks the key,
        // replacing the "0" default. They are only passed on unchanged by the question-mark click.
        cashCount = intent.extras?.getString("mCashCount")
        mailiCount = intent.extras?.getString("mMailiCount")
        isVipUser = intent.getBooleanExtra("isVipUser", false)
        LogUtil.logDebug(TAG, "--> 新签到成功弹窗 onCreate getIntent isVipUser = $isVipUser")

        // The record arrives as a JSON string and is parsed by GuideCheckInBean.getGuideCheckin; a
        // null result skips all reward text.
        guideCheckinJsonString = intent.getStringExtra("guideCheckinBeanJsonString")
        LogUtil.logDebug(
            TAG,
            "--> 新签到成功弹窗 onCreate getIntent guideCheckinJsonString = $guideCheckinJsonString"
        )

        val guideCheckinBean: GuideCheckInBean? =
            GuideCheckInBean.getGuideCheckin(guideCheckinJsonString);
        LogUtil.logDebug(
            TAG,
            "--> 新签到成功弹窗 onCreate totalCheckinTip = ${guideCheckinBean?.totalCheckinTip}"
        )
        // Both flags come from stored user config, defaulting to false, so a user with no stored
        // value is first offered the WeChat task.
        isBindWeChat = ConfigPreferences.userConfig.getBoolean("isBindWeChat", false)
        isCertified = ConfigPreferences.userConfig.getBoolean("isCertified", false)
        LogUtil.logDebug(TAG, "--> 新签到成功弹窗 onCreate isBindWeChat = $isBindWeChat")
        LogUtil.logDebug(TAG, "--> 新签到成功弹窗 onCreate isCertified = $isCertified")

        // Must run after the flags above are loaded, because both the reward text and the task
        // choice read them.
        handleCheckinResult(guideCheckinBean)
    }

    private fun handleCheckinResult(guideCheckinBean: GuideCheckInBean?) {
        guideCheckinBean?.let {
            showRewardInfo(it)
        }

        // Runs even when the record is null, so the recommended task is always bound.
        refreshTaskState()
    }

    /**
     * Builds the reward text from the current streak (continueCnt, cases 1 to 7) and then
     * overrides the layout when the total count is 8 or more. For streak values outside 1 to 7, no
     * streak branch runs and rewardInfoShow stays empty.
     */
    private fun showRewardInfo(guideCheckinBean: GuideCheckInBean) {
        // The cumulative reward text is shown only in the day-7 branch and the total-count branch
        // below.
        var totalCheckinReward = ""
        var rewardInfoShow = ""

//        累计签到奖励
        if (guideCheckinBean.totalCheckin.maili > 0) {
            totalCheckinReward += "\n麦粒*" + guideCheckinBean.totalCheckin.maili
        }

        if (guideCheckinBean.totalCheckin.guide > 0) {
            totalCheckinReward += "\n指南VIP*" + guideCheckinBean.totalCheckin.guide + "天"
        }

        if (guideCheckinBean.totalCheckin.drug > 0) {
            totalCheckinReward += "\n用药VIP*" + guideCheckinBean.totalCheckin.drug + "天"
        }

        if (guideCheckinBean.totalCheckin.downloadTicket > 0) {
            totalCheckinReward += "\n下载券*" + guideCheckinBean.totalCheckin.downloadTicket
        }

        LogUtil.logDebug(TAG, "--> 新签到成功弹窗 rewardInfoShow 累计签到奖励 totalCheckinReward = $totalCheckinReward")
        // Branches on the current streak day. Each branch sets the question-mark visibility,
        // whether today's reward line shows, and how VIP and non-VIP users differ on that day.
        when (guideCheckinBean.continueCnt) {
            1, 2 -> {
                binding.atvQuestionMark.visibility = View.VISIBLE

                // On days 1, 2, 4 and 6 a non-VIP user gets no reward line at all, because the
                // only reward listed for those days is the VIP daily grain.
                if (isVipUser) {
//                    VIP用户
                    binding.atvTodayRewards.visibility = View.VISIBLE
                    rewardInfoShow =
                        "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                    binding.atvTodayRewards.text = rewardInfoShow
                } else {
//                    非VIP用户
                    binding.atvTodayRewards.visibility = View.GONE
                }

                // The number of days still needed is wrapped in a font tag so it renders in
                // colour. For example, day 2 gives "再连续签到 2 天即可获得" with the 2 coloured.
                binding.atvContinueCheckinTip.text = Html.fromHtml(
                    "再连续签到 " + "<font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day +
                            "</font>" + " 天即可获得"
                )
                // The next reward is shown as name*count, for example "X*3".
                binding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                            "*" + guideCheckinBean.continueCheckinTip.count
            }
            // Day 3 always shows the reward line: non-VIP users get only the cash ticket, and VIP
            // users get the daily grain plus the cash ticket on a second line.
            3 -> {
                binding.atvQuestionMark.visibility = View.VISIBLE
                binding.atvTodayRewards.visibility = View.VISIBLE

                if (isVipUser) {
//                    VIP用户
                    rewardInfoShow = "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）" + "\n" +
                            "VIP抵现券*" + guideCheckinBean.continueCheckin.cashTicket
                    binding.atvTodayRewards.text = rewardInfoShow
                } else {
//                    非VIP用户
                    rewardInfoShow = "今日奖励：VIP抵现券*" + guideCheckinBean.continueCheckin?.cashTicket
                    binding.atvTodayRewards.text = rewardInfoShow
                }

                binding.atvContinueCheckinTip.text = Html.fromHtml(
                    "再连续签到 " + "<font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day +
                            "</font>" + " 天即可获得"
                )
                binding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                        "*" + guideCheckinBean.continueCheckinTip.count
            }
            4 -> {
                binding.atvQuestionMark.visibility = View.VISIBLE

                if (isVipUser) {
//                    VIP用户
                    binding.atvTodayRewards.visibility = View.VISIBLE
                    rewardInfoShow =
                        "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                    binding.atvTodayRewards.text = rewardInfoShow
                } else {
//                    非VIP用户
                    binding.atvTodayRewards.visibility = View.GONE
                }

                binding.atvContinueCheckinTip.text = Html.fromHtml(
                    "再连续签到 " + "<font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day +
                            "</font>" + " 天即可获得"
                )
                binding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                        "*" + guideCheckinBean.continueCheckinTip.count
            }
            // On days 5 and 6 the question mark is hidden, unlike days 1 to 4.
            5 -> {
                binding.atvQuestionMark.visibility = View.GONE
                binding.atvTodayRewards.visibility = View.VISIBLE

                if (isVipUser) {
//                    VIP用户
                    rewardInfoShow =
                        "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）" + "\n" +
                                "麦粒*" + guideCheckinBean.continueCheckin?.maili
                    binding.atvTodayRewards.text = rewardInfoShow
                } else {
//                    非VIP用户
                    rewardInfoShow = "今日奖励：麦粒*" + guideCheckinBean.continueCheckin?.maili
                    binding.atvTodayRewards.text = rewardInfoShow
                }

                binding.atvContinueCheckinTip.text = Html.fromHtml(
                    "再连续签到 " + "<font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day +
                            "</font>" + " 天即可获得"
                )
                // On days 5 and 6 the next-reward count has "天" appended, so it reads as a number
                // of days instead of a quantity.
                binding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                        "*" + guideCheckinBean.continueCheckinTip.count + "天"
            }
            6 -> {
                binding.atvQuestionMark.visibility = View.GONE

                if (isVipUser) {
                    binding.atvTodayRewards.visibility = View.VISIBLE
                    rewardInfoShow =
                        "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                    binding.atvTodayRewards.text = rewardInfoShow
                } else {
                    binding.atvTodayRewards.visibility = View.GONE
                }

                binding.atvContinueCheckinTip.text = Html.fromHtml(
                    "再连续签到 " + "<font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day +
                            "</font>" + " 天即可获得"
                )
                binding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                         "*" + guideCheckinBean.continueCheckinTip.count + "天"
            }
//            7天领取完成
            7 -> {
                // Day 7 completes the streak: the next-step hint is hidden and the VIP expiry row
                // is shown in its place.
                binding.atvQuestionMark.visibility = View.GONE
                // INVISIBLE keeps the hint group's space in the layout, unlike the GONE used in
                // the total-count branch.
                binding.groupContinueCheckinTip.visibility = View.INVISIBLE
                binding.groupVipExpiryTip.visibility = View.VISIBLE
                binding.atvTodayRewards.visibility = View.VISIBLE

                if (isVipUser) {
//                    VIP用户
                    rewardInfoShow = "今日奖励：领取完成\n" +
                            "指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天" + "\n" +
                            "麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"

                    // The cumulative reward lines are appended after today's text; each one starts
                    // with a newline, so it lands on its own line.
                    binding.atvTodayRewards.text = rewardInfoShow + totalCheckinReward
                } else {
//                    非VIP用户
                    rewardInfoShow = "今日奖励：领取完成\n" +
                            "指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天"
                    binding.atvTodayRewards.text = rewardInfoShow + totalCheckinReward
                }

                // guideEndTime is multiplied by 1000, so it is taken as seconds and formatted as
                // milliseconds.
                binding.atvGuideVipEndTime.text = DateFormatUtil.formatDate(
                    1000L * guideCheckinBean.guideEndTime,
                    "yyyy-MM-dd HH:mm"
                )
            }
        }

        // Runs after the streak branch and wins over it: for a total of 8 or more, the hint,
        // question mark and expiry row are hidden, and today's text gains the cumulative lines
        // whatever the streak day.
        when (guideCheckinBean.totalCnt) {
            in 8..Int.MAX_VALUE -> {
//                累计签到超过7天
                binding.atvTodayRewards.visibility = View.VISIBLE

                binding.groupContinueCheckinTip.visibility = View.GONE
                binding.atvQuestionMark.visibility = View.GONE
                binding.groupVipExpiryTip.visibility = View.GONE
                // If the streak branch set nothing, the text is only the cumulative lines,
                // starting with a newline, or empty when every cumulative amount is zero.
                binding.atvTodayRewards.text = rewardInfoShow + totalCheckinReward
            }
        }

//        点击问号图标
        binding.atvQuestionMark.setOnClickListener { view ->
            startActivity(
                Intent(this, GuidelineResourceDetailsActivity::class.java)
                    .putExtra("mDownloadCount", downloadCount)
                    .putExtra("mCashCount", cashCount)
                    .putExtra("mMailiCount", mailiCount)
            )
            // The details screen is opened with the three counts, and the dialog closes before the
            // click is recorded for tracking.
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Chooses one task by priority: WeChat binding first, then certification, then sharing. For
     * example, bound but not certified gives TASK_TYPE_CERT.
     */
    private fun refreshTaskState() {
        val recommendedTaskType = when {
            !isBindWeChat -> TASK_TYPE_WECHAT       // 任务类型0：绑定微信
            !isCertified -> TASK_TYPE_CERT          // 任务类型2：实名认证
            else -> TASK_TYPE_SHARE_AFTER_CERT      // 任务类型3：认证后-分享给好友
        }
        taskType = recommendedTaskType
        // The chosen task is bound right away; the flags are read only once, in onCreate, so the
        // choice does not change while the dialog is open.
        bindRecommendedTask(recommendedTaskType)
    }

    /**
     * Fills the shared task card (icon, title, details, reward) from string and mipmap resources.
     * It swaps between the single complete button and the two share buttons, so only one set of
     * click handlers is visible at a time.
     */
    private fun bindRecommendedTask(recommendedTaskType: Int) {
        when (recommendedTaskType) {
            TASK_TYPE_CERT -> {
                binding.atvDoComplete.visibility = View.VISIBLE
                binding.groupShareWeChat.visibility = View.GONE

                binding.aivRecommendedIcon.setImageResource(R.mipmap.ic_certify)
                binding.atvRecommendedTitle.text = getString(R.string.recommended_task_title_certify)
                binding.atvRecommendedDetails.text =
                    getString(R.string.recommended_task_details_certify)
                binding.atvRecommendedReward.text =
                    getString(R.string.recommended_task_reward_certify)

                // Opens certification with a fixed source tag, then closes the dialog.
                binding.atvDoComplete.setOnClickListener { view ->
                    UserCertifyActivity.start(this, "guide_android_signin")
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            TASK_TYPE_WECHAT -> {
                binding.atvDoComplete.visibility = View.VISIBLE
                binding.groupShareWeChat.visibility = View.GONE

                binding.aivRecommendedIcon.setImageResource(R.mipmap.ic_follow_wechat_ggh)
                binding.atvRecommendedTitle.text =
                    getString(R.string.recommended_task_title_bind_wechat)
                binding.atvRecommendedDetails.text =
                    getString(R.string.recommended_task_details_bind_wechat)
                binding.atvRecommendedReward.text =
                    getString(R.string.recommended_task_reward_bind_wechat)

                binding.atvDoComplete.setOnClickListener { view ->
                    startActivity(Intent(this, WxOfficialBindActivity::class.java))
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            else -> {   // TASK_TYPE_SHARE_AFTER_CERT
                // The share task hides the complete button and shows the WeChat friend and moments
                // buttons instead.
                binding.atvDoComplete.visibility = View.GONE
                binding.groupShareWeChat.visibility = View.VISIBLE

                binding.aivRecommendedIcon.setImageResource(R.mipmap.ic_invite_register)
                binding.atvRecommendedTitle.text =
                    getString(R.string.recommended_task_title_invite_register)
                binding.atvRecommendedDetails.text =
                    getString(R.string.recommended_task_details_invite_register)
                binding.atvRecommendedReward.text =
                    getString(R.string.recommended_task_reward_invite_register)

                // Each share button first logs the same analytics event, with detail_from set to
                // the target ("wechat" or "wechat-discover"), and then shares to its platform.
                binding.atvShareWechat.setOnClickListener { view ->
                    val eventParams: MutableMap<String, Any> = HashMap()
                    eventParams.put("detail_from", "wechat")
                    AnalyticsEvents.trackEventWithParams(
                        "guide_sign_in_share",
                        "G-签到-分享",
                        eventParams
                    )
                    shareToPlatform(
                        Wechat.NAME,
                        shareUrl
                    )
                    // finish() is called right after show(), so the share sheet is not tied to
                    // this dialog staying open.
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                binding.atvShareWechatMoment.setOnClickListener { view ->
                    val eventParams: MutableMap<String, Any> = HashMap()
                    eventParams.put("detail_from", "wechat-discover")
                    AnalyticsEvents.trackEventWithParams(
                        "guide_sign_in_share",
                        "G-签到-分享",
                        eventParams
                    )

                    shareToPlatform(
                        WechatMoments.NAME,
                        shareUrl
                    )
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }

    /**
     * Writes the share icon into the cache directory only when no file exists there yet, so a file
     * written earlier is reused as it is. The context parameter is not read.
     */
    private fun saveShareIcon(mContext: Context) {
        var createdFile: File? = null
        try {
            val cacheDirs: File = StorageDirs.getCacheDirectory()
            // Fixed file name, so every share points at the same path.
            shareImagePath = cacheDirs.toString() + "/ic_launcher.png"
            val iconFile = File(shareImagePath!!)
            if (!iconFile.exists()) {
                iconFile.createNewFile()
                createdFile = iconFile
                val bmp =
                    BitmapFactory.decodeResource(resources, R.mipmap.share_icon_gray)
                FileOutputStream(iconFile).use { bos ->
                    var format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
                    // The format is PNG when the text after the first dot in the path contains
                    // "PNG", ignoring case; otherwise it is JPEG.
                    if (shareImagePath!!.substring(shareImagePath!!.indexOf(".") + 1).toUpperCase()
                            .contains("PNG")
                    ) {
                        format = Bitmap.CompressFormat.PNG
                    }
                    // Quality 50 affects only JPEG output, because PNG is lossless and Android
                    // ignores the quality value for it.
                    bmp.compress(format, 50, bos)
                    bos.flush()
                }
                // Cleared after a successful write, so the catch block deletes only a file left
                // half-written by this call.
                createdFile = null
            }
        } catch (e: Throwable) {
            createdFile?.delete()
            // Any failure is printed and a file created here is removed again; sharing continues
            // with whatever file exists at shareImagePath.
            e.printStackTrace()
        }
    }

    /**
     * Builds a OnekeyShare card with a fixed title, text and home link, the shared icon path and
     * the given URL, limited to one platform.
     */
    fun shareToPlatform(platform: String, shareUrl: String) {
        // Must run first, because it sets shareImagePath, which setImagePath reads below.
        saveShareIcon(this@CheckInSuccessActivity)
        val oks = OnekeyShare()
        // Turns off SSO when authorizing.
        oks.disableSSOWhenAuthorize()

        oks.setTitle("你的好友邀你注册【临床指南】")
        oks.setTitleUrl("https://home.example/index.php")
        oks.setText("18000+份指南、解读、翻译可下载")


        oks.setImagePath(shareImagePath)
        oks.setUrl(shareUrl)
        oks.setSite(getString(R.string.app_name))
        oks.setSiteUrl(shareUrl)
        // Setting a platform sends the share straight to that platform rather than to a list of
        // choices.
        oks.setPlatform(platform)
        oks.show(this@CheckInSuccessActivity)
    }
}
