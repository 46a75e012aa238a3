/*
 * Shows a full-width share sheet pinned to the bottom of the screen, with a grid of platforms and
 * a cancel button. The Builder fills one ShareParams object and a platform list, and create()
 * builds the dialog and shows it at once. show() binds the grid adapter, the optional tips text
 * and the click listeners only after super.show(), because the views from setView can only be
 * found once the dialog has built its content. A grid tap either goes to the caller's
 * PlatformClickListener or dismisses the dialog and runs share(), which turns the params into a
 * ShareContent for the chosen platform.
 */
package cn.dorvebex.core.onekeyshare.customizeshare

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.dorvebex.core.R
import cn.sharesdk.framework.PlatformActionListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import sharecontent.ShareContent
import shareplatform.Platform
import shareplatform.PlatformGridAdapter

class CustomizedShareDialog private constructor(
    context: Context,
    platforms: List<Platform>,
    val p: ShareParams
) : AlertDialog(context) {
    private val gridAdapter: PlatformGridAdapter = PlatformGridAdapter(platforms, layoutInflater)

    init {
        setView(layoutInflater.inflate(R.layout.layout_customize_dialog, null, false))
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            // This runs in init, before show() installs any content, because a window only accepts
            // feature requests before its content is set.
            requestFeature(Window.FEATURE_NO_TITLE) // 隐藏标题
            decorView.setPadding(0, 0, 0, 0) // 可以设置dialog距离边界的距离
            // The decor view is made transparent and the window background is cleared, so only the
            // inflated layout draws anything.
            decorView.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setBackgroundDrawable(null)
        }
    }

    override fun show() {
        super.show()
        findViewById<GridView>(R.id.grid).adapter = gridAdapter
        if (p.showTips == true) {
            findViewById<TextView>(R.id.tv_share_tips).visibility = View.VISIBLE
        }
        // This runs on every show(), so showing the dialog again replaces the listeners rather
        // than stacking them.
        initListener()
    }

    private fun initListener() {
        // The item comes from PlatformGridAdapter through getItemAtPosition; a null item throws
        // instead of sharing.
        findViewById<GridView>(R.id.grid).setOnItemClickListener { parent, view, position, id ->
            val platform = parent?.getItemAtPosition(position) as Platform? ?: throw NullPointerException("null cannot be cast to non-null type cn.dorvebex.core.onekeyshare.customizeshare.Platform")

            // A custom listener takes over completely: the dialog is not dismissed and share() is
            // not called, so the listener must do both itself, for example by calling share(p,
            // platform).
            if (p.clickListener != null) {
                p.clickListener!!.onPlatformClick(p, platform, this@CustomizedShareDialog)
            } else {
                dismiss()
                share(p, platform)
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        }
        findViewById<TextView>(R.id.cancel).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * A platform named exactly "Wechat" with a non-empty wxPath, such as "pages/index", is shared
     * as a mini program with a fixed cover image. With wxPath "" it takes the normal branch, and
     * every other platform ignores wxPath.
     */
    fun share(p: ShareParams, platform: Platform) {
        val content = ShareContent()

        // 微信平台且有小程序路径时以小程序形式分享
        if (platform.name.equals("Wechat") && (p.wxPath != "")) {
            content.setWxMiniProgram("MINI_PROGRAM_ID", p.wxPath)
            content.setImageUrl("https://upload.example/images/znxcx2.jpg")
        } else {
            // Only when isNetImage is "1" is imagePath used as a URL alone. Any other value,
            // including the default "", sets the same string as both the local path and the URL.
            if (p.isNetImage != "1") {
                content.setImagePath(p.imagePath)
            }
            content.setImageUrl(p.imagePath)
        }
        content.prepare()
        // These fields are lateinit, so any of them left unset by the Builder throws
        // UninitializedPropertyAccessException here, after dismiss() has already run.
        content.setTitle(p.title)
        content.setTitleUrl(p.titleUrl)
        content.setText(p.text)
        content.setUrl(p.url)
        content.setSite(p.site)
        content.setSiteUrl(p.siteUrl)
        content.setPlatformName(platform.name)
        if (p?.actionListener != null) {
            content.setCallback(p?.actionListener)
        }

        // The dialog's own context is used, so a listener calling share() gets the same host.
        content.show(context)
    }

    companion object {
        /**
         * The seven text fields have no default and must be set before share(). wxPath and
         * isNetImage default to "", and showTips defaults to false.
         */
        class ShareParams {
            lateinit var title: String
            lateinit var titleUrl: String
            lateinit var text: String
            lateinit var imagePath: String
            lateinit var url: String
            lateinit var site: String
            lateinit var siteUrl: String
            var wxPath: String = ""
            var isNetImage: String = ""
            var showTips: Boolean = false
            var actionListener: PlatformActionListener? = null
            var clickListener: PlatformClickListener? = null
        }

        /**
         * Each setter returns this typed as Builder?, so a chain of calls needs the ?. operator
         * after the first setter.
         */
        class Builder {
            private val context: Context
            private val params = ShareParams()
            /**
             * withPlatforms must be called before create(), or reading this lateinit field throws.
             */
            lateinit var platforms: List<Platform>

            constructor(context: Context) {
                this.context = context
            }

            /**
             * The dialog gets the Builder's own ShareParams object, not a copy, so a setter called
             * after create() still changes what a later share uses.
             */
            fun create(): CustomizedShareDialog {
                val dialog = CustomizedShareDialog(context, platforms, params)
                dialog.show()
                return dialog
            }

            fun setActionListener(actionListener: PlatformActionListener): Builder? {
                params.actionListener = actionListener
                return this
            }

            fun setImagePath(p: String): Builder? {
                params.imagePath = p
                return this
            }

            fun setIsNetImage(u: String): Builder? {
                params.isNetImage = u
                return this
            }

            fun setShowTips(u: Boolean): Builder? {
                params.showTips = u
                return this
            }

            fun setClickListener(clickListener: PlatformClickListener): Builder? {
                params.clickListener = clickListener
                return this
            }

            fun withPlatforms(platforms: List<Platform>): Builder? {
                this.platforms = platforms
                return this
            }

            fun setSite(s: String): Builder? {
                params.site = s
                return this
            }

            fun setSiteUrl(u: String): Builder? {
                params.siteUrl = u
                return this
            }

            fun setText(t: String): Builder? {
                params.text = t
                return this
            }

            fun setTitle(t: String): Builder? {
                params.title = t
                return this
            }

            fun setTitleUrl(tUrl: String): Builder? {
                params.titleUrl = tUrl
                return this
            }

            fun setUrl(u: String): Builder? {
                params.url = u
                return this
            }

            fun setWxPath(u: String): Builder? {
                params.wxPath = u
                return this
            }
        }

        /**
         * The parameters are nullable, but the dialog always passes its params, the tapped
         * platform and itself.
         */
        interface PlatformClickListener {
            fun onPlatformClick(
                params: ShareParams?,
                platform: Platform?,
                dialog: CustomizedShareDialog?
            )
        }
    }
}
