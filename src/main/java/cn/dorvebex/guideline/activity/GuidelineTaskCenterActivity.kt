package cn.dorvebex.guideline.activity

import android.content.SharedPreferences
import android.text.Html
import android.text.Spanned
import app.adapter4.GuideTaskAdapter
import app.binding.ActivityGuidelineTaskCenterV2Binding
import app.collect.UserGoldRepository
import app.common.prefs.ConfigPreferences
import app.find.model.GuidelineRepo
import app.ui.GuideCheckinDialog
import app.ui.TipDialog
import app.util4.LogUtil
import app.util4.UserManager
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GuidelineTaskCenterActivity : BaseActivity() {

    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding
    private lateinit var dailyTaskAdapter: GuideTaskAdapter
    private lateinit var advancedTaskAdapter: GuideTaskAdapter
    private var taskTypeCode = 11
    lateinit var collectApi: GuidelineRepo
    lateinit var apiClient: GuideRepository
    lateinit var apiService: SwitchRepository
    lateinit var analytics: UserGoldRepository
    lateinit var appHelper: UserManager


    private var isSignEnabled = false
    private var isBoundWeChat: Boolean = false
    private var isCertified = false
    private var isVipUser = false
    // 下载、积分、产钱
    private var downloadCount = "0"
    private var cashCount = "0"
    private var mailiCount = "0"
    private var checkinDate = ""
    private lateinit var openSignNoticeDialog: TipDialog
    private var closeSignNoticeConfirmDialog: TipDialog? = null

    // 数据是否加载完毕
    private var isLoading = false

    // 是否已完成本地签到信息的拉取
    private var isPointsLoaded = false

    // 是否已拉取礼品数据
    private var giftDataLoaded = false
    private var checkInSuccessDialog: GuideCheckinDialog? = null
    private var isShowCheckInSuccessDialog = false

    private var fromSource: String? = null
    private var pushSwitchList: PushTypeSwitchListBean? = null
    private var pageIndex = 0
    private var isFirstLoad = false
    private var isRefreshing = false
    private var cachedToken: String? = null


    // 标记是否已点击开启提醒（含跳转设置或直接弹窗）
    private var reminderClicked = false

    private var ignoreSwitchChange = false
    private var awaitingSettingsReturn = false
    private lateinit var activityResultLauncher: androidx.activity.h_2

    companion object {
    }

    /**
     * Sets "daily_task_first" to true only when the stored day differs from today, then always
     * stores today. A second call on the same day therefore reads false.
     */
    private fun checkDateFirst(checkDate: Date) {
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The default is yesterday's date, 86,400,000 ms before now, so a missing
        // "daily_task_date" never equals today and the first visit ever counts as a new day.
        val yesterday = Calendar.getInstance().timeInMillis - (1000 * 60 * 60 * 24)
        val lastDate = ConfigPreferences.userConfig.getString(
            "daily_task_date",
            SimpleDateFormat("yyyy-MM-dd").format(Date(yesterday))
        )
        LogUtil.logInfo("签到任务中心V2", "--> checkDateFirst currentDate = $currentDate , lastDate = $lastDate")
        val editor = ConfigPreferences.userConfig.edit()
        editor.putString("daily_task_date", currentDate)
        if (currentDate != lastDate) {
            editor.putBoolean("daily_task_first", true)
        } else {
            editor.putBoolean("daily_task_first", false)
        }
        // commit() writes synchronously, so the new flag and date can be read right after this
        // returns.
        editor.commit()
    }

    private fun showOpenSignNoticeDialog() {
        val content: Spanned = Html.fromHtml(getString(R.string.notice_to_open_sign_content))
        openSignNoticeDialog = TipDialog(this)
        openSignNoticeDialog.setTitleText(getString(R.string.notice_to_open_sign_title))
            .setMessage(content)
            .setSingleButton(false)
            .setRightText("开启")
            .setLeftText("算了")
            .setListener(object : TipDialog.TipDialogListener {
                override fun onNegativeClick() {
                    openSignNoticeDialog.dismiss()
                }

                // Confirming turns the sign switch on. Declining only dismisses and leaves the
                // switch as it was.
                override fun onPositiveClick() {
                    showToast(getString(R.string.notice_to_open_sign_toast))
                    mBinding.signContinuous.switchBtn.isChecked = true
                    openSignNoticeDialog.dismiss()
                }
            })
        // The visit time is stored only when the dialog is actually shown here, not when it is
        // built.
        if (!openSignNoticeDialog.isShowing) {
            openSignNoticeDialog.show()
            val editor: SharedPreferences.Editor = ConfigPreferences.userConfig.edit()
            // Stored with seconds, unlike the day-only "daily_task_date".
            editor.putString("days60_sign_task_date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
            editor.commit()
        }
    }
}
