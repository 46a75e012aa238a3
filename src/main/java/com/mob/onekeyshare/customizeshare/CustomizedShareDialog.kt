/*
 * Shows a bottom-anchored dialog with a grid of share targets and hands the chosen target to
 * OnekeyShare. Callers go through the nested Builder, which fills one ShareParam and a platform
 * list. Builder.show creates the dialog and calls show, which attaches the grid adapter, reveals
 * the tips text if asked and wires the click listeners. A grid tap goes to the caller's
 * OnPlatformClickListener if one is set. Otherwise it dismisses the dialog and runs share, which
 * picks an image mode, logs analytics for two tags, copies the text fields into OnekeyShare and
 * opens it.
 */
package com.mob.onekeyshare.customizeshare

import app.analytics.AnalyticsEvents
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.binding.CustomizeDialogBinding
import cn.sharesdk.framework.PlatformActionListener
import com.mob.onekeyshare.OnekeyShare
import java.util.HashMap

class CustomizedShareDialog private constructor(
    context: Context,
    platforms: List<Platform>,
    val p: ShareParam,
) : AlertDialog(context) {

    private var mGridAdapter = ShareGridAdapter(platforms, layoutInflater)
    /**
     * Property initializers run in declaration order before init, so the binding exists when init
     * passes its root to setView.
     */
    private var mBinding = CustomizeDialogBinding.inflate(layoutInflater)

    init {
        setView(mBinding.root)
        // Makes the dialog full width with wrapped height, pinned to the bottom edge, with zero
        // padding and a transparent background so only the inflated layout is drawn.
        // requestFeature has to run before the dialog's content is set up, which first happens on
        // show.
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            decorView.background = ColorDrawable(Color.TRANSPARENT)
            setBackgroundDrawable(null)
        }
    }

    /**
     * Runs on every show; each setter replaces the previous listener, so repeated shows do not
     * stack handlers.
     */
    private fun initListener() {
        // grid 点击
        mBinding.grid.setOnItemClickListener { parent, view, position, id ->
            val platform = parent.getItemAtPosition(position) as Platform

            // A custom listener receives the dialog but nothing here dismisses it, so closing it
            // is left to the listener.
            if (p.platformClickListener != null) {
                //如果存在自定义的点击事件
                p.platformClickListener!!.onPlatformClick(p, platform, this@CustomizedShareDialog)
            } else {
                // 默认点击事件处理
                dismiss()
                share(p, platform)
            }
        }

        // 取消 点击
        mBinding.cancel.setOnClickListener { dismiss() }
    }

    /**
     * Public, so a custom OnPlatformClickListener can still reach the default path. Branch order
     * matters: tag "Wechat" with a non-empty wxPath wins even when isNetImage is "1". Otherwise,
     * isNetImage "1" sets only the image URL. Any other value passes imagePath as both local path
     * and URL.
     */
    fun share(p: ShareParam, platform: Platform) {
        val oks = OnekeyShare()
        when {
            //微信分享小程序
            (platform.tag == "Wechat" && p.wxPath != "") -> {
                oks.setShareType("MINI_PROGRAM_ID_PLACEHOLDER", p.wxPath)
                oks.setImageUrl("https://static.example/share/mini-program.jpg")
            }
            p.isNetImage == "1" -> {
                oks.setImageUrl(p.imagePath)
            }
            //标准分享
            else -> {
                oks.setImagePath(p.imagePath)
                oks.setImageUrl(p.imagePath)
            }
        }
        // Analytics fire only when from is "cloud_v2_share" and the tag is Wechat or
        // WechatMoments, each with its own detail label. Any other tag or source logs nothing.
        if (platform.tag == "Wechat" && p.from == "cloud_v2_share") {
            val map =
                HashMap<String, Any?>()
            map["detail"] = "微信"
            AnalyticsEvents.trackEventWithParams(
                AnalyticsEvents.guidecloudMyfileSharechannelClick,
                "指南云盘-我的文件-分享渠道选择",
                map
            )
        } else if (platform.tag == "WechatMoments" && p.from == "cloud_v2_share") {
            val map =
                HashMap<String, Any?>()
            map["detail"] = "朋友圈"
            AnalyticsEvents.trackEventWithParams(
                AnalyticsEvents.guidecloudMyfileSharechannelClick,
                "指南云盘-我的文件-分享渠道选择",
                map
            )
        }
        oks.disableSSOWhenAuthorize()
        oks.setTitle(p.title)
        oks.setTitleUrl(p.titleUrl)
        oks.setText(p.text)
        oks.setUrl(p.url)
        oks.setSite(p.site)
        oks.setSiteUrl(p.siteUrl)
        oks.setPlatform(platform.tag)
        // When no callback was supplied, OnekeyShare is left with its own default handling.
        if (p.callback != null) {
            oks.setCallback(p.callback)
        }
        oks.show(context)
    }

    /**
     * The adapter is attached after super.show, on the already created view. The tips text is only
     * ever switched to visible, never hidden here.
     */
    override fun show() {
        super.show()
        mBinding.grid.adapter = mGridAdapter
        if (p.isShowShareTips) mBinding.tvShareTips.visibility = View.VISIBLE
        initListener()
    }

    companion object {
        interface OnPlatformClickListener {
            fun onPlatformClick(
                param: ShareParam,
                platform: Platform,
                dialog: CustomizedShareDialog
            )
        }

        /**
         * Every lateinit field that share reads must be set through the Builder first, or the read
         * throws UninitializedPropertyAccessException. from defaults to empty, so the analytics
         * branches stay off unless it is set.
         */
        class ShareParam {
            lateinit var title: String
            lateinit var titleUrl: String
            lateinit var text: String
            lateinit var imagePath: String
            lateinit var miniImagePath: String
            lateinit var wxPath: String
            lateinit var url: String
            lateinit var site: String
            lateinit var siteUrl: String
            var callback: PlatformActionListener? = null
            var platformClickListener: OnPlatformClickListener? = null
            lateinit var isNetImage: String
            var isShowShareTips: Boolean = false
            var from:String =""
        }


        /**
         * platforms must be supplied before show, or the lateinit read throws. One Builder keeps a
         * single ShareParam, so dialogs from repeated show calls share that same object.
         */
        class Builder(val context: Context) {
            private val shareParam = ShareParam()
            lateinit var platforms: List<Platform>

            fun title(t: String): Builder {
                shareParam.title = t
                return this
            }

            fun titleUrl(tUrl: String): Builder {
                shareParam.titleUrl = tUrl
                return this
            }

            fun text(t: String): Builder {
                shareParam.text = t
                return this
            }

            fun imagePath(p: String): Builder {
                shareParam.imagePath = p
                return this
            }

            fun wxPath(u: String): Builder {
                shareParam.wxPath = u
                return this
            }

            fun url(u: String): Builder {
                shareParam.url = u
                return this
            }

            fun site(s: String): Builder {
                shareParam.site = s
                return this
            }

            fun siteUrl(u: String): Builder {
                shareParam.siteUrl = u
                return this
            }

            fun callback(c: PlatformActionListener): Builder {
                shareParam.callback = c
                return this
            }

            fun onPlatformClick(l: OnPlatformClickListener): Builder {
                shareParam.platformClickListener = l
                return this
            }

            fun platforms(p: List<Platform>): Builder {
                platforms = p
                return this
            }

            fun isNetImage(u: String): Builder {
                shareParam.isNetImage = u
                return this
            }

            fun isShowShareTips(u: Boolean): Builder {
                shareParam.isShowShareTips = u
                return this
            }

            fun from(f: String): Builder {
                shareParam.from = f
                return this
            }

            fun show(): CustomizedShareDialog {
                val dialog = CustomizedShareDialog(context, platforms, shareParam)
                dialog.show()
                return dialog
            }
        }
    }
}
