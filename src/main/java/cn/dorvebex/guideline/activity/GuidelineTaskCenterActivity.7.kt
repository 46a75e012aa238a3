package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.vip.ui.VipCenterActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.binding.ActivityGuidelineTaskCenterV2Binding
import app.ui.TipDialog
import app.find.model.GuidelineRepo
import app.common.prefs.StorageDirs
import app.util4.UserManager
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class GuidelineTaskCenterActivity : BaseActivity() {

    /**
     * The counts are kept as strings, default to "0", and are passed unchanged to the resource
     * details page.
     */
    private var downloadCount: String = "0"
    private var cashCount: String = "0"
    private var mailiCount: String = "0"

    private var isVipUser = false
    private var status = ""
    private var cachedToken: String? = null
    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding

    lateinit var userManager: UserManager
    lateinit var guidelineRepo: GuidelineRepo
    lateinit var guideRepository: GuideRepository
    lateinit var switchRepository: SwitchRepository

    private var isSignEnabled = false

    private var isRefreshing = false
    private var isPageLoaded = false
    private var isFirstLoad = false
    private var switchFlag = 0               // 1=开启签到提醒, 0=关闭签到提醒
    private var pushSwitchList: PushTypeSwitchListBean? = null
    private var tipDialog: TipDialog? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private fun initOnBackPressedCallback() {
        // Passing true means this callback handles every back press while the activity is at least
        // started.
        onBackPressedCallback = object : OnBackPressedCallback(
            true  // 默认开启返回拦截
        ) {
            override fun handleOnBackPressed() {
                // When the page was opened from a push, MainActivity is started with CLEAR_TOP, so
                // going back lands on the main screen instead of leaving the app.
                if ("app_push" == lastUrl) {
                    val intent = Intent(activityContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                finish()
            }

        }
        onBackPressedDispatcher.addCallback(
            this,  // LifecycleOwner
            onBackPressedCallback
        )
    }

    private fun initRecyclerViews() {
        mBinding.rvDailyTask.layoutManager = LinearLayoutManager(this)
        // The lists' height follows their item count, so a fixed size is not declared.
        mBinding.rvDailyTask.setHasFixedSize(false)
        addRecyclerDecoration(mBinding.rvDailyTask)

        mBinding.rvAdvancedTask.layoutManager = LinearLayoutManager(this)
        mBinding.rvAdvancedTask.setHasFixedSize(false)
        addRecyclerDecoration(mBinding.rvAdvancedTask)
    }

    // 点击提醒开关
    @SensorsDataInstrumented
    private fun onReminderClick(view: View) {
        reminderClicked = true

        // An event is sent only when the switch is on at click time. The auto-track click is
        // recorded on every click.
        if (mBinding.signContinuous.signRemindSwitch.isChecked) {
            val map = HashMap<String, Any>()
            map["detail"] = "open"
            AnalyticsEvents.trackEventWithParams(
                AnalyticsEvents.GUIDE_SIGNIN_REMIND_CLICK,
                "G-签到&任务中心页-签到提醒开关点击",
                map
            )
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 提醒开关状态变化：按需弹窗确认，否则保存并提交开关状态
    @SensorsDataInstrumented
    private fun onReminderCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Turning the switch on during first load doesn't save anything. The switch is put back
        // off, and the dialog or the notification permission prompt decides what happens next.
        if (isChecked && isFirstLoad) {
            isFirstLoad = false
            mBinding.signContinuous.signRemindSwitch.isChecked = false
            if (isNotificationEnabled()) {
                showSignInRemindDialog()
            } else {
                showNotificationPermissionDialog()
            }
        } else if (!isChecked && isSignEnabled) {
            isFirstLoad = false
            mBinding.signContinuous.signRemindSwitch.isChecked = true
            showCloseSignNotice()
        } else if (!ignoreSwitchChange) {
            // After any save, a later switch-off goes through the close notice above, even when
            // the value saved here was 0.
            isSignEnabled = true
            switchFlag = if (isChecked) 1 else 0
            // The choice is stored locally as 1 or 0 before the server update is sent.
            putSharedInt("setting_push_sign", if (isChecked) 1 else 0)
            var switchKey = "sub_sign"
            if (pushSwitchList != null) {
                // This expects the second subscription entry to exist. Its key is used when it is
                // non-empty; otherwise the key falls back to "sub_sign".
                if (!TextUtils.isEmpty(pushSwitchList!!.dataList.subscriptions[1].switchKey)) {
                    switchKey = pushSwitchList!!.dataList.subscriptions[1].switchKey
                }
                updateRemindSwitch(switchKey, switchFlag)
            } else {
                updateRemindSwitch("sub_sign", switchFlag)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    // 签到规则点击
    @SensorsDataInstrumented
    private fun onSignRuleClick(view: View) {
        // G-签到&任务中心页-签到规则点击

        AnalyticsEvents.trackEvent(
            "guide_signin_sign_rules",
            "G-签到&任务中心页-签到规则点击"
        )

        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 推取准资源明细点击
    @SensorsDataInstrumented
    private fun onResourcesClick(view: View) {
        // G-签到&任务中心页-查看资源明细点击

        AnalyticsEvents.trackEvent(
            "guide_signin_resources",
            "G-签到&任务中心页-查看资源明细点击"
        )
        this.startActivity(
            Intent(this, GuidelineResourceDetailsActivity::class.java)
                .putExtra("mDownloadCount", downloadCount)
                .putExtra("mCashCount", cashCount)
                .putExtra("mMailiCount", mailiCount)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 分享点击
    @SensorsDataInstrumented
    private fun onShareClick(view: View) {
        // G-签到&任务中心页-分享点击

        AnalyticsEvents.trackEvent(
            "guide_signin_share",
            "G-签到&任务中心页-分享点击"
        )
        showShareDialog("https://share.example/app/checkin/share?type=checkin")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleEntryClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleIconClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleBannerClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleHintClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleTipClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleLabelClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 关闭页面
    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onVipBuyClick(view: View) {
        // G-签到&任务中心页-免费用户-去开通点击

        AnalyticsEvents.trackEvent(
            "guide_signin_free_buy",
            "G-签到&任务中心页-免费用户-去开通点击"
        )
        VipCenterActivity.start(
            this,
            0L,
            0,
            "签到任务中心",
            "VIP签到-去开通",
            "签到&任务中心"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The share icon is written to the cache directory only once. An existing file is kept as it
     * is, and cachedToken always holds its path.
     */
    private fun saveShareIcon(mContext: Context) {
        try {
            val cacheDir = StorageDirs.obtainCacheDirectory().toString()
            cachedToken = "$cacheDir/ic_launcher.png"
            val file = File(cachedToken)
            if (!file.exists()) {
                file.createNewFile()
                val bitmap = BitmapFactory.decodeResource(
                    mContext.resources,
                    R.mipmap.share_icon_gray
                )
                val fos = FileOutputStream(file)
                // The format comes from the file extension. For "ic_launcher.png" it is "PNG", so
                // the PNG branch is taken, and PNG ignores the quality value of 50.
                val fileType = cachedToken!!.substring(
                    cachedToken!!.lastIndexOf(".") + 1
                )
                val upperFileType = fileType.uppercase(Locale.getDefault())
                if (upperFileType.contains("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                }
                fos.flush()
                fos.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * This checks only the app-wide notification setting, not individual channels.
     */
    private fun isNotificationEnabled(): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val isOpened = notificationManagerCompat.areNotificationsEnabled()
        return isOpened
    }


    private var awaitingSettingsReturn = false

    private fun openNotificationSettings() {
        // 打开设置
        awaitingSettingsReturn = true
        // This opens this app's notification settings screen, which is selected by the
        // package-name extra.
        val intents = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intents.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        startActivity(intents)
    }

    private var ignoreSwitchChange = false
    private var reminderClicked = false
}
