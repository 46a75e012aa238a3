/*
 * Shows a check-in success popup. The constructor only stores a JSON string of check-in results,
 * three count strings and a VIP flag. onCreate inflates the binding, parses the JSON into a
 * GuideCheckInBean, reads WeChat-binding and certification flags from user preferences, then calls
 * renderResult. renderResult fills the today-rewards, question-mark, streak-tip and
 * continue-reward views from the bean, then picks a recommended task card from the two flags.
 * Every view write goes through mBinding, so inflation must come first, and each action button
 * starts another activity and then dismisses the dialog.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import app.analytics.AnalyticsEvents
import app.binding.ActivityCheckInSuccessBinding
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil
import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.guideline.activity.GuidelineResourceDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuideCheckInBean
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity

/**
 * All rendering is deferred to onCreate; the constructor gets the Context and data, and no view
 * exists before the dialog is created.
 */
class GuideCheckinDialog : Dialog {

    /**
     * These three strings are never parsed here; they are only forwarded unchanged as intent
     * extras when the question-mark view is tapped.
     */
    private var downloadCount: String
    private var cashCount: String
    private var mailiCount: String
    /**
     * Chooses between the VIP and non-VIP wording in each streak branch, and decides whether the
     * VIP daily maili entry goes into the today-reward list.
     */
    private var vipUser: Boolean
    /**
     * Raw JSON is kept until onCreate, where it is parsed; the constructor does no parsing.
     */
    private var checkinJson: String
    /**
     * Both flags start false and are overwritten from preferences in onCreate before
     * computeTaskType reads them.
     */
    private var bindWeChat: Boolean = false
    private var certified: Boolean = false

    private val shareUrl = "https://guide.example/app/checkin/share"

    /**
     * Assigned in onCreate; any access to it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivityCheckInSuccessBinding
    /**
     * Starts at 3, the value that hides the recommended card, and is replaced by computeTaskType
     * on every render.
     */
    private var taskType = 3

    /**
     * Only stores arguments; no view is touched here because the layout does not exist until
     * onCreate.
     */
    constructor(
        context: Context,
        guideCheckinJsonString: String,
        downloadCount: String,
        cashCount: String,
        mailiCount: String,
        isVipUser: Boolean,
    ) : super(context) {
        vipUser = isVipUser
        checkinJson = guideCheckinJsonString
        this.downloadCount = downloadCount
        this.cashCount = cashCount
        this.mailiCount = mailiCount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent window background keeps the default dialog background from showing behind
        // the inflated layout.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mBinding = ActivityCheckInSuccessBinding.inflate(
            layoutInflater
        )
        setContentView(mBinding.rootView)
        LogUtil.logInfo(
            "签到任务中心", "--> 新签到成功弹窗 onCreate getIntent isVipUser = $vipUser"
        )
        LogUtil.logInfo(
            "签到任务中心",
            "--> 新签到成功弹窗 onCreate getIntent guideCheckinJsonString = $checkinJson"
        )
        // The parse result is nullable; with null, renderResult skips all reward text and the
        // question-mark listener but still sets up the task card.
        val guideCheckin = GuideCheckInBean.getGuideCheckin(checkinJson)
        LogUtil.logInfo(
            "签到任务中心",
            "--> 新签到成功弹窗 onCreate totalCheckinTip = " + guideCheckin?.totalCheckinTip
        )
        // Read after inflation and before renderResult, so computeTaskType sees current values; a
        // missing key defaults to false, which for isBindWeChat selects the bind-WeChat card.
        bindWeChat = ConfigPreferences.userConfig.getBoolean("isBindWeChat", false)
        certified = ConfigPreferences.userConfig.getBoolean("isCertified", false)
        LogUtil.logInfo(
            "签到任务中心",
            "--> 新签到成功弹窗 onCreate isBindWeChat = " + bindWeChat
        )
        LogUtil.logInfo(
            "签到任务中心",
            "--> 新签到成功弹窗 onCreate isCertified = " + certified
        )
        mBinding.ivClose.setOnClickListener {
            dismiss()
        }
        renderResult(guideCheckin)
    }

    /**
     * Reward views are filled only for a non-null bean. The task card is always configured, so a
     * failed parse still shows the card chosen from the preference flags.
     */
    private fun renderResult(guideCheckinBean: GuideCheckInBean?) {

        guideCheckinBean?.let {
            bindCheckinRewards(it)
        }


        computeTaskType()

    }

    /**
     * The first failing condition wins. Not bound gives 0, bound but not certified gives 2, and
     * both done gives 3. For example, bindWeChat=true and certified=false yields 2 and the certify
     * card.
     */
    private fun computeTaskType() {
        taskType = when {
            !bindWeChat -> 0
            !certified -> 2
            else -> 3
        }
        setupTaskCard(taskType)
    }


    /**
     * Builds two reward lists. fullRewardInfoShow holds cumulative rewards from totalCheckin with
     * positive amounts, and simpleRewardInfoShow holds today's streak rewards set by the
     * continueCnt branch. That branch, for continueCnt 1 to 7, sets the question-mark visibility,
     * the today text and the next-streak tip. When totalCnt exceeds 7, the today text is then
     * rebuilt from both lists. Last, it installs the question-mark click listener.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCheckinRewards(guideCheckinBean: GuideCheckInBean) {
        // Declared as var because most streak branches replace the list with a new one, while the
        // 1-or-2 branch appends to the initial empty list.
        var simpleRewardInfoShow: MutableList<String> = ArrayList()
        val fullRewardInfoShow = ArrayList<String>()
        // Holds the same entries as fullRewardInfoShow, but joined into one string where each
        // entry is preceded by a newline. That lets the continueCnt 7 branch append it directly
        // after its today text.
        var fullRewardInfoShowSB = ""
        var fullRewardInfoShowTemp = ""
        // Each of the four totals is added only when positive. Example: maili 20, guide 3, drug 0
        // and downloadTicket 1 give a three-entry list and a string of three newline-led entries,
        // with drug skipped.
        if (guideCheckinBean.totalCheckin.maili > 0) {
            val mailiReward = "麦粒*" + guideCheckinBean.totalCheckin.maili
            fullRewardInfoShowTemp += "\n$mailiReward"
            fullRewardInfoShow.add(mailiReward)
        }
        if (guideCheckinBean.totalCheckin.guide > 0) {
            val guideCashReward = "指南VIP*" + guideCheckinBean.totalCheckin.guide + "天"
            fullRewardInfoShowTemp += "\n$guideCashReward"
            fullRewardInfoShow.add(guideCashReward)
        }
        if (guideCheckinBean.totalCheckin.drug > 0) {
            val drugReward = "用药VIP*" + guideCheckinBean.totalCheckin.drug + "天"
            fullRewardInfoShowTemp += "\n$drugReward"
            fullRewardInfoShow.add(drugReward)
        }
        if (guideCheckinBean.totalCheckin.downloadTicket > 0) {
            val downloadTicketReward = "下载券*" + guideCheckinBean.totalCheckin.downloadTicket
            fullRewardInfoShowTemp += "\n$downloadTicketReward"
            fullRewardInfoShow.add(downloadTicketReward)
        }
        fullRewardInfoShowSB = fullRewardInfoShowTemp
        LogUtil.logInfo(
            "签到任务中心",
            "--> 新签到成功弹窗 rewardInfoShow 累计签到奖励 totalCheckinReward = $fullRewardInfoShowSB"
        )

        // At most one branch runs, for continueCnt 1 to 7. Any other value changes none of these
        // views here, though the totalCnt block below can still set the today text.
        if (guideCheckinBean.continueCnt == 1 || guideCheckinBean.continueCnt == 2) {
            mBinding.atvQuestionMark.visibility = View.VISIBLE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            // On these days a non-VIP user gets no today line: the view is hidden and the simple
            // list stays empty.
            if (vipUser) {
                mBinding.atvTodayRewards.visibility = View.VISIBLE
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                simpleRewardInfoShow.add("麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）")
                mBinding.atvTodayRewards.text = todayRewards
            } else {
                mBinding.atvTodayRewards.visibility = View.GONE
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )
            mBinding.atvContinueCheckinReward.text =
                guideCheckinBean.continueCheckinTip.reward + "*" + guideCheckinBean.continueCheckinTip.count
        } else if (guideCheckinBean.continueCnt == 3) {
            mBinding.atvQuestionMark.visibility = View.GONE
            mBinding.atvTodayRewards.visibility = View.VISIBLE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            if (vipUser) {
                // For a VIP user on day 3, both vipCheckin and continueCheckin are dereferenced
                // with !!, so the bean must carry both.
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.vipCheckin!!.maili + "（VIP每日专属）\n" + "VIP抵现券*" + guideCheckinBean.continueCheckin!!.cashTicket
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.vipCheckin!!.maili + "（VIP每日专属）",
                    "VIP抵现券*" + guideCheckinBean.continueCheckin!!.cashTicket
                )
                mBinding.atvTodayRewards.text = todayRewards
            } else {
                val todayRewards =
                    "今日奖励：VIP抵现券*" + guideCheckinBean.continueCheckin?.cashTicket
                simpleRewardInfoShow = mutableListOf("VIP抵现券*" + guideCheckinBean.continueCheckin?.cashTicket)
                mBinding.atvTodayRewards.text = todayRewards
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )

            mBinding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                    "*" + guideCheckinBean.continueCheckinTip.count
        } else if (guideCheckinBean.continueCnt == 4) {
            mBinding.atvQuestionMark.visibility = View.GONE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            if (vipUser) {
                mBinding.atvTodayRewards.visibility = View.VISIBLE
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                )
                mBinding.atvTodayRewards.text = todayRewards
            } else {
                mBinding.atvTodayRewards.visibility = View.GONE
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )
            mBinding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                    "*" + guideCheckinBean.continueCheckinTip.count
        } else if (guideCheckinBean.continueCnt == 5) {
            mBinding.atvQuestionMark.visibility = View.GONE
            mBinding.atvTodayRewards.visibility = View.VISIBLE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            if (vipUser) {
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）\n" + "麦粒*" + guideCheckinBean.continueCheckin?.maili
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）",
                    "麦粒*" + guideCheckinBean.continueCheckin?.maili
                )
                mBinding.atvTodayRewards.text = todayRewards
            } else {
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.continueCheckin?.maili
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.continueCheckin?.maili
                )
                mBinding.atvTodayRewards.text = todayRewards
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )
            // Days 5 and 6 append a day unit to the next-streak reward; the branches for days 1 to
            // 4 and 7 do not.
            mBinding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                    "*" + guideCheckinBean.continueCheckinTip.count + "天"
        } else if (guideCheckinBean.continueCnt == 6) {
            mBinding.atvQuestionMark.visibility = View.GONE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            if (vipUser) {
                mBinding.atvTodayRewards.visibility = View.VISIBLE
                val todayRewards =
                    "今日奖励：麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                )
                mBinding.atvTodayRewards.text = todayRewards
            } else {
                mBinding.atvTodayRewards.visibility = View.GONE
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )
            mBinding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                    "*" + guideCheckinBean.continueCheckinTip.count + "天"
        } else if (guideCheckinBean.continueCnt == 7) {
            mBinding.atvQuestionMark.visibility = View.VISIBLE
            mBinding.groupVipExpiryTip.visibility = View.GONE
            mBinding.atvTodayRewards.visibility = View.VISIBLE
            if (vipUser) {
                val todayRewards =
                    "今日奖励：领取完成\n指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天\n麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）"
                simpleRewardInfoShow = mutableListOf(
                    "麦粒*" + guideCheckinBean.vipCheckin?.maili + "（VIP每日专属）",
                    "指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天"
                )
                mBinding.atvTodayRewards.text = todayRewards + fullRewardInfoShowSB
            } else {
                val todayRewards =
                    "今日奖励：领取完成\n指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天"
                simpleRewardInfoShow = mutableListOf("指南VIP*" + guideCheckinBean.continueCheckin?.guide + "天")
                mBinding.atvTodayRewards.text = todayRewards + fullRewardInfoShowSB
            }
            mBinding.atvContinueCheckinTip.text = Html.fromHtml(
                "再连续签到 <font color = '#36BBCB'>" + guideCheckinBean.continueCheckinTip.day + "</font> 天即可获得"
            )
            mBinding.atvContinueCheckinReward.text = guideCheckinBean.continueCheckinTip.reward +
                    "*" + guideCheckinBean.continueCheckinTip.count
        }

        // Past seven total check-ins, the today text set above is overwritten: simple rewards come
        // first, then cumulative ones, each on its own line. Example: simple ["A"] and full
        // ["B","C"] take the else/1 path and give the prefix, then A, a newline, and B newline C,
        // with the trailing newline trimmed.
        if (guideCheckinBean.totalCnt > 7) {
            var rewardInfoText = ""
            when (fullRewardInfoShow.size) {
                // When both lists are empty nothing changes, so the streak branch keeps whatever
                // text and visibility it set.
                0 -> when (simpleRewardInfoShow.size) {
                    0 -> {
                    }

                    1 -> {
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards = "今日奖励：" + simpleRewardInfoShow[0]
                        mBinding.atvTodayRewards.text = todayRewards
                    }

                    else -> {
                        for (reward in simpleRewardInfoShow) {
                            rewardInfoText += "$reward\n"
                        }
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        // trim removes the newline the loop leaves after the last entry.
                        val todayRewards = "今日奖励：" + rewardInfoText.trim()
                        mBinding.atvTodayRewards.text = todayRewards
                    }
                }

                1 -> when (simpleRewardInfoShow.size) {
                    0 -> {
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards = "今日奖励：" + fullRewardInfoShow[0]
                        mBinding.atvTodayRewards.text = todayRewards
                    }

                    1 -> {
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards =
                            "今日奖励：" + simpleRewardInfoShow[0] + "\n" + fullRewardInfoShow[0]
                        mBinding.atvTodayRewards.text = todayRewards
                    }

                    else -> {
                        for (simpleReward in simpleRewardInfoShow) {
                            rewardInfoText += "$simpleReward\n"
                        }
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        // No trim is needed here: the loop's trailing newline separates the last
                        // simple reward from the single cumulative one.
                        val todayRewards =
                            "今日奖励：" + rewardInfoText + fullRewardInfoShow[0]
                        mBinding.atvTodayRewards.text = todayRewards
                    }
                }

                else -> when (simpleRewardInfoShow.size) {
                    0 -> {
                        for (fullReward in fullRewardInfoShow) {
                            rewardInfoText += "$fullReward\n"
                        }
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards = "今日奖励：" + rewardInfoText.trim()
                        mBinding.atvTodayRewards.text = todayRewards
                    }

                    1 -> {
                        for (fullReward in fullRewardInfoShow) {
                            rewardInfoText += "$fullReward\n"
                        }
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards =
                            "今日奖励：" + simpleRewardInfoShow[0] + "\n" + rewardInfoText.trim()
                        mBinding.atvTodayRewards.text = todayRewards
                    }

                    else -> {
                        // Two separate buffers let the simple rewards keep their trailing newlines
                        // as separators while only the final cumulative text is trimmed.
                        var simpleRewardText = ""
                        for (simpleReward in simpleRewardInfoShow) {
                            simpleRewardText += "$simpleReward\n"
                        }
                        for (fullReward in fullRewardInfoShow) {
                            rewardInfoText += "$fullReward\n"
                        }
                        mBinding.atvTodayRewards.visibility = View.VISIBLE
                        val todayRewards =
                            "今日奖励：" + simpleRewardText + rewardInfoText.trim()
                        mBinding.atvTodayRewards.text = todayRewards
                    }
                }
            }
        }

        // The listener is attached only when a bean was parsed. It forwards the three constructor
        // count strings as extras and closes the dialog after starting the activity.
        mBinding.atvQuestionMark.setOnClickListener {
            context.startActivity(
                Intent(
                    context, GuidelineResourceDetailsActivity::class.java
                ).putExtra("mDownloadCount", downloadCount).putExtra("mCashCount", cashCount)
                    .putExtra("mMailiCount", mailiCount)
            )
            dismiss()
        }
    }

    /**
     * Only 0 and 2 show a card. Each sets the icon, three texts from string resources and a click
     * handler on the complete button, and hides the share group. Any other value, including the
     * default 3, hides the whole card.
     */
    private fun setupTaskCard(taskType: Int) {
        when (taskType) {
            0 -> {
                mBinding.clRecommendedTasks.visibility = View.VISIBLE
                mBinding.atvDoComplete.visibility = View.VISIBLE
                mBinding.groupShareWeChat.visibility = View.GONE
                mBinding.aivRecommendedIcon.setImageResource(R.mipmap.ic_follow_wechat_ggh)
                mBinding.atvRecommendedTitle.text =
                    context.resources.getString(R.string.recommended_task_title_bind_wechat)
                mBinding.atvRecommendedDetails.text =
                    context.resources.getString(R.string.recommended_task_details_bind_wechat)
                mBinding.atvRecommendedReward.text =
                    context.resources.getString(R.string.recommended_task_reward_bind_wechat)
                mBinding.atvDoComplete.setOnClickListener { onFollowWechatClick(it) }
            }

            2 -> {
                mBinding.clRecommendedTasks.visibility = View.VISIBLE
                mBinding.atvDoComplete.visibility = View.VISIBLE
                mBinding.groupShareWeChat.visibility = View.GONE
                mBinding.aivRecommendedIcon.setImageResource(R.mipmap.ic_certify)
                mBinding.atvRecommendedTitle.text =
                    context.resources.getString(R.string.recommended_task_title_certify)
                mBinding.atvRecommendedDetails.text =
                    context.resources.getString(R.string.recommended_task_details_certify)
                mBinding.atvRecommendedReward.text =
                    context.resources.getString(R.string.recommended_task_reward_certify)
                mBinding.atvDoComplete.setOnClickListener { onCertifyClick(it) }
            }

            else -> mBinding.clRecommendedTasks.visibility = View.GONE
        }
    }

    /**
     * Records the analytics event before leaving, opens the official-account binding screen, then
     * dismisses so the popup does not remain behind the new screen.
     */
    private fun onFollowWechatClick(view: View?) {
        AnalyticsEvents.trackEvent(
            "recommend_followofficialaccount_complete_click",
            "推荐任务-关注公众号-去完成点击"
        )
        context.startActivity(Intent(context, WxOfficialBindActivity::class.java))
        dismiss()
    }

    /**
     * Follows the same order as onFollowWechatClick: the event, then the certification screen
     * started with a fixed source tag, then dismiss.
     */
    private fun onCertifyClick(view: View?) {
        AnalyticsEvents.trackEvent(
            "recommend_identification_complete_click",
            "推荐任务-完成身份认证-去完成点击"
        )
        UserCertifyActivity.start(context, "guide_android_signin")
        dismiss()
    }

}
