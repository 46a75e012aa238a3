package cn.dorvebex.guideline.activity

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import autodispose.AutoDispose
import app.binding.ActivityGuidelineTaskCenterV2Binding
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import app.collect.UserGoldRepository
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.util2.DialogHelper
import app.find.model.GuidelineRepo
import javax.inject.Inject
import app.result.Result2
import app.util4.UserManager

class GuidelineTaskCenterActivity : BaseActivity() {

    @Inject
    lateinit var appHelper: UserManager

    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding

    private var isVipUser: Boolean = false
    /**
     * This is shown until a successful gold fetch replaces it.
     */
    private var mailiCount: String = "0"
    private var cachedToken: String? = null

    @Inject
    lateinit var collectApi: GuidelineRepo

    @Inject
    lateinit var apiClient: GuideRepository

    @Inject
    lateinit var analytics: UserGoldRepository

    companion object

    private fun showShareDialog(url: String) {
        saveShareIcon(mContext)

        val icons = ArrayList<Platform>(2)
        icons.add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
        icons.add(Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false))

        // The cast throws if cachedToken is still null, so a share image path must be stored
        // before this dialog is built.
        val dialog = CustomizedShareDialog.Companion.Builder(this)
            .platforms(icons)
            .imagePath(cachedToken as String)
            .title("临床指南，助力中国医生临床决策")
            .titleUrl(url) // 标题的超链接
            .url(url)
            .text("推荐你一款专业的临床指南查询、下载、阅读APP")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0")
            .show()

        // After show() the window is widened to the full display width, anchored to the bottom and
        // stripped of its background drawable, so it appears as a bottom sheet.
        val window = dialog.window!!
        window.setBackgroundDrawable(null)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        lp.width = display.width
        window.attributes = lp
    }

    private fun updateRemindSwitch(switchKey: String, switchFlg: Int) {
        // The timestamp is sent in seconds, e.g. 1700000000123 ms becomes "1700000000". The
        // subscription is disposed with this activity's lifecycle, and SubSignCallback receives
        // the requested flag and key.
        getPushRepo().fetchSwitch(
            AppApplication.getCurrentUserid(),
            (System.currentTimeMillis() / 1000).toString(),
            switchKey,
            switchFlg
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe(SubSignCallback(switchFlg, this, switchKey))
    }

    /**
     * Only the confirm button does anything, which is to check the remind switch. The second
     * listener is null.
     */
    private fun showSignInRemindDialog() {
        DialogHelper.createMessageDialog(
            this,
            "是否开启签到提醒？",
            "开启后，将以消息通知的形式提醒您签到",
            View.OnClickListener { setRemindSwitchChecked() },
            null
        ).show()
    }

    private fun setRemindSwitchChecked() {
        mBinding.signContinuous.cardView.isChecked = true
    }

    private fun fetchPoints(token: String) {
        getGiftRepo().fetchUserGold(token)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe({ result ->
                if (result is Result2.Success<*>) {
                    // A non-success result leaves the previous count on screen, and errors are
                    // only printed.
                    mailiCount = result.data as String
                    mBinding.mailCount.text = mailiCount
                }
            }, { error -> error.printStackTrace() })
    }

    private fun showNotificationPermissionDialog() {
        DialogHelper.createMessageDialog(
            this,
            "签到提醒需要通知权限",
            "",
            View.OnClickListener { openNotificationSettings() },
            null
        ).show()
    }

}
