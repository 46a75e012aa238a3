/*
 * Shows a check-in screen sized to 80% of the display width, with a six-day strip built from the
 * count extra, the count in enlarged colored digits, and a certification block filled from
 * UserManager. Each share button logs a tracking event, writes the share icon to the cache
 * directory if it is absent, opens OnekeyShare for one platform with the given URL, then finishes
 * the activity. The certify button opens UserCertifyActivity and also finishes. userUtil must be
 * injected before the certification request runs, and signDays must be read before the strip is
 * built.
 */
package cn.dorvebex.guideline.my.activity.checkin

import cn.dorvebex.guideline.common.analytics.EventTracker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import model2.CertifyStatus

import cn.dorvebex.android.account.certify.UserCertifyActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.mob.onekeyshare.OnekeyShare

import databinding.ActivityCheckInBinding

import cn.dorvebex.android.api.ResultTransformers

import java.io.File
import java.io.FileOutputStream


import app.common.prefs.StorageDirs

import app.util4.UserManager
import app.di.AppComponentHolder
import app.util4.bindLifecycle
import app.util4.gone
import app.util4.visible

class CheckInActivity : AppCompatActivity() {

    companion object

    /**
     * Holds the cached share-icon path. It stays null until saveShareIcon runs, which assigns it
     * before any file work, so it holds a path even if writing the file then fails.
     */
    private var iconPath: String? = null
    private lateinit var binding: ActivityCheckInBinding
    /**
     * Holds the number of sign-in days from the count extra. It decides how many of the six day
     * cells render as signed and the number shown in tvCount.
     */
    private var signDays = 0
    /**
     * Set by appComponent.inject in onCreate; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userUtil: UserManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before requestCheckInStatus, which reads userUtil.
        AppComponentHolder.obtain().appComponent.inject(this)
        requestCheckInStatus()
        val layoutParams = window.attributes
        // Sets the width to 80% of the screen width, so a 1080 px wide screen gives 864 px.
        layoutParams.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        window.attributes = layoutParams
        // Read before addDayViews and the span code, because both use signDays; a missing extra
        // gives 0, so no day shows as signed.
        signDays = intent.getIntExtra("count", 0)
        val shareUrl = intent.getStringExtra("shareUrl") ?: "https://app.example/index.php"
        addDayViews()
        val builder = SpannableStringBuilder("${signDays}天")
        val textColor = ContextCompat.getColor(this, R.color.col_btn_new)
        // The spans cover only the digits. For signDays 12 the text is "12天" and the span runs
        // from 0 to 2, so the trailing character keeps its default color and size.
        builder.setSpan(ForegroundColorSpan(textColor), 0, signDays.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(2.5f), 0, signDays.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvCount.text = builder
        binding.btnWechat.setOnClickListener { onWechatShareClick(shareUrl) }
        binding.btnWechatMoments.setOnClickListener { onWechatMomentsShareClick(shareUrl) }
        binding.btnWeibo.setOnClickListener { onWeiboShareClick(shareUrl) }
        binding.btnQq.setOnClickListener { onQqShareClick(shareUrl) }
        binding.btnCertify.setOnClickListener { onCertifyClick() }
    }

    /**
     * Runs checkCertify through the scheduler transformer and binds it to this activity's
     * lifecycle. On success the certified block is toggled; a failure goes to the empty error
     * handler and leaves the views as the layout inflated them.
     */
    private fun requestCheckInStatus() {
        userUtil.checkCertify(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ check ->
                updateCertifiedUi(check)
            }) { }
    }

    /**
     * CERTIFIED swaps the invite tip text, hides btnCertify and shows layoutCertified; any other
     * status shows the button and hides the layout.
     */
    private fun updateCertifiedUi(check: CertifyStatus) {
        if (check == CertifyStatus.CERTIFIED) {
            binding.tvInviteTip.text = "邀请好友奖励2张VIP下载券"
        }
        if (check == CertifyStatus.CERTIFIED) {
            binding.btnCertify.gone()
            binding.layoutCertified.visible()
        } else {
            binding.btnCertify.visible()
            binding.layoutCertified.gone()
        }
    }

    /**
     * Adds six cells to layoutDays. The post-increment tests i before raising it, so the body sees
     * i = 1 to 6. Cells with i <= signDays get the signed icon and label, and the rest show "i天"
     * with a per-day icon. For example, signDays 3 gives three signed cells followed by days 4, 5
     * and 6, while signDays of 6 or more marks all six as signed.
     */
    private fun addDayViews() {
        // One params object is shared by every cell, and each pass sets the same margins, so all
        // cells get the same layout.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var i = 0
        while (i++ < 6) {
            if (i <= signDays) {
                val signed = TextView(this)
                val drawable = resources.getDrawable(R.mipmap.ic_sign_signed)
                // setCompoundDrawables draws using the drawable's own bounds, which start empty,
                // so without this the icon would draw at zero size.
                drawable.setBounds(0, 0, 45, 45)
                params.setMargins(20, 0, 20, 0)
                signed.textSize = 12f
                signed.setCompoundDrawables(null, drawable, null, null)
                signed.compoundDrawablePadding = 5
                signed.text = "已签"
                signed.gravity = Gravity.CENTER
                signed.setTextColor(Color.parseColor("#36BBCB"))
                signed.layoutParams = params
                binding.layoutDays.addView(signed)
            } else {
                val day = TextView(this)
                val drawable = getDayDrawable(i)
                drawable.setBounds(0, 0, 45, 45)
                params.setMargins(20, 0, 20, 0)
                day.textSize = 12f
                day.setCompoundDrawables(null, drawable, null, null)
                day.compoundDrawablePadding = 5
                day.text = "${i}天"
                day.gravity = Gravity.CENTER
                day.setTextColor(Color.parseColor("#999999"))
                day.layoutParams = params
                binding.layoutDays.addView(day)
            }
        }
    }

    /**
     * Days 2 to 6 have their own icon; day 1 and any other index fall back to the generic
     * not-signed icon. From addDayViews, day 1 only reaches here when signDays is below 1.
     */
    private fun getDayDrawable(dayIndex: Int): Drawable {
        return when (dayIndex) {
            2 -> resources.getDrawable(R.mipmap.ic_sign_not_signed_2)
            3 -> resources.getDrawable(R.mipmap.ic_sign_not_signed_3)
            4 -> resources.getDrawable(R.mipmap.ic_sign_not_signed_4)
            5 -> resources.getDrawable(R.mipmap.ic_sign_not_signed_5)
            6 -> resources.getDrawable(R.mipmap.ic_sign_not_signed_6)
            else -> resources.getDrawable(R.mipmap.ic_sign_not_signed)
        }
    }

    /**
     * Each share handler tags the same tracking event with its own detail_from value, starts the
     * share, then finishes the activity once show returns.
     */
    private fun onWechatShareClick(shareUrl: String) {
        val param = HashMap<String, Any>()
        param["detail_from"] = "wechat"
        EventTracker.track("guide_sign_in_share", "G-签到-分享", param)
        shareToPlatform(Wechat.NAME, shareUrl)
        finish()
    }

    private fun onWechatMomentsShareClick(shareUrl: String) {
        val param = HashMap<String, Any>()
        param["detail_from"] = "wechat-discover"
        EventTracker.track("guide_sign_in_share", "G-签到-分享", param)
        shareToPlatform(WechatMoments.NAME, shareUrl)
        finish()
    }

    private fun onWeiboShareClick(shareUrl: String) {
        val param = HashMap<String, Any>()
        param["detail_from"] = "weibo"
        EventTracker.track("guide_sign_in_share", "G-签到-分享", param)
        shareToPlatform(SinaWeibo.NAME, shareUrl)
        finish()
    }

    private fun onQqShareClick(shareUrl: String) {
        val param = HashMap<String, Any>()
        param["detail_from"] = "QQ"
        EventTracker.track("guide_sign_in_share", "G-签到-分享", param)
        shareToPlatform(QQ.NAME, shareUrl)
        finish()
    }

    /**
     * Passes a fixed source tag to the certification screen, then closes this one.
     */
    private fun onCertifyClick() {
        UserCertifyActivity.start(this, "guide_android_signin")
        finish()
    }

    /**
     * saveShareIcon runs first so that iconPath is set before setImagePath reads it. The title URL
     * is fixed, while the link and site URL use shareUrl from the intent or its fallback.
     * setPlatform targets the single platform chosen by the click handler.
     */
    fun shareToPlatform(platform: String, shareUrl: String) {
        saveShareIcon(this)
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.setTitle("你的好友邀你注册【临床指南】")
        oks.setTitleUrl("https://app.example/index.php")
        oks.setText("18000+份指南、解读、翻译可下载")
        oks.setImagePath(iconPath)
        oks.setUrl(shareUrl)
        oks.setSite(getString(R.string.app_name))
        oks.setSiteUrl(shareUrl)
        oks.setPlatform(platform)
        oks.show(this)
    }

    /**
     * Writes share_icon_gray to ic_launcher.png in the cache directory only when that file is
     * absent; an existing file is reused as it is. Any error is printed and swallowed, so the
     * share still goes ahead.
     */
    private fun saveShareIcon(mContext: Context) {
        try {
            val cacheDir = StorageDirs.getCacheDirectory().toString()
            val iconPath = "$cacheDir/ic_launcher.png"
            this.iconPath = iconPath
            val iconFile = File(iconPath)
            if (!iconFile.exists()) {
                iconFile.createNewFile()
                try {
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.share_icon_gray)
                    FileOutputStream(iconFile).use { fileOutputStream ->
                        val imageType = iconPath.substring(iconPath.lastIndexOf(".") + 1).uppercase()
                        // The fixed path ends in png, so imageType is "PNG" and the PNG branch
                        // runs; PNG compression ignores the quality value of 50.
                        if (!imageType.endsWith("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream)
                        }
                        fileOutputStream.flush()
                    }
                } catch (th: Throwable) {
                    // Deleting the partly written file before rethrowing makes the exists check
                    // fail next time, so a later share retries the write.
                    iconFile.delete()
                    throw th
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
