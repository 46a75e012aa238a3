/*
 * Shows a centered, title-less dialog that lists share platforms in a grid and shares to the one
 * tapped. Callers fill a ShareParams through Builder, whose build() creates the dialog and shows
 * it at once. show() then attaches the PlatformAdapter, reveals the tips text if asked and wires
 * the click listeners. A tap goes to the caller's PlatformClickListener if one is set; otherwise
 * it dismisses the dialog and calls share(), which copies ShareParams into a ShareRequest.
 */
package onekeyshare.customizeshare

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import share.ShareRequest
import shareplatform.Platform
import shareplatform.PlatformAdapter

import cn.sharesdk.framework.PlatformActionListener

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import quick.com.core.R

/**
 * The constructor is private, so dialogs come only from Builder.build().
 */
class CustomizedShareDialog private constructor(
    context: Context, platforms: List<Platform>,
    val p: ShareParams
) :
    AlertDialog(context) {
    /**
     * Created in init from the platform list, but set on the grid only in show(), once the layout
     * exists.
     */
    private var mGridAdapter: PlatformAdapter

    private fun initListener() {
        val grid: GridView = findViewById<GridView>(R.id.grid)!!
        grid.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            @SensorsDataInstrumented
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val platform = parent.getItemAtPosition(position) as Platform
                // When a PlatformClickListener is set, this code neither dismisses nor shares.
                // onPlatformClick returns Unit, which is non-null, so the run block runs only when
                // no listener is set.
                p.platformClickListener?.onPlatformClick(
                    p,
                    platform,
                    this@CustomizedShareDialog
                ) ?: run {
                    dismiss()
                    share(p, platform)
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
            }
        })
        findViewById<TextView>(R.id.cancel)!!.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    fun share(p: ShareParams, platform: Platform) {
        val sp = ShareRequest()
        // The mini-program branch needs both the platform name "Wechat" and a non-empty wxPath.
        // wxPath is read only for that platform and isNetImage only in the other branch; an unset
        // lateinit read here throws.
        if (platform.name == "Wechat" && p.wxPath != "") {//分享微信小程序
            sp.setMiniProgram(
                "YOUR_MINIPROGRAM_ID",
                p.wxPath
            )//小程序类型
            sp.setImageUrl("https://cdn.example/images/mini-program.jpg")
        } else {
            // A local path is set only when isNetImage is not "1", and the image URL is set to
            // imagePath either way. With "1", the request holds only the URL.
            if (p.isNetImage != "1") {
                sp.setImagePath(p.imagePath)
            }
            sp.setImageUrl(p.imagePath)
        }
        sp.prepare()
        // Each lateinit ShareParams string read below must have been set through Builder,
        // otherwise the read throws UninitializedPropertyAccessException.
        sp.setTitle(p.title)
        sp.setTitleUrl(p.titleUrl)
        sp.setText(p.text)
        sp.setUrl(p.url)
        sp.setSite(p.site)
        sp.setSiteUrl(p.siteUrl)
        sp.setPlatform(platform.name)
        p.actionListener?.let {
            sp.setCallback(it)
        }
        sp.show(context)
    }

    override fun show() {
        // super.show() comes first because AlertDialog installs its view when first shown. Before
        // that, findViewById finds no grid or tips view and the !! would throw.
        super.show()
        val grid = findViewById<GridView>(R.id.grid)!!
        grid.adapter = mGridAdapter
        if (p.showTips) {
            val tips = findViewById<TextView>(R.id.tv_share_tips)!!
            tips.visibility = View.VISIBLE
        }
        // Listeners are set again on each show() call, replacing any set by an earlier call.
        initListener()
    }

    init {
        mGridAdapter = PlatformAdapter(platforms, layoutInflater)
        setView(layoutInflater.inflate(R.layout.layout_customize_dialog, null, false))
        val window = window
        if (null != window) {
            window.setGravity(Gravity.CENTER)
            // requestFeature runs here, before show() installs content, because window features
            // cannot be requested after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        class Builder(private val context: Context) {
            private val params: ShareParams = ShareParams()
            /**
             * Must be set with setPlatforms before build(), or build() throws for an uninitialized
             * lateinit.
             */
            private lateinit var platforms: List<Platform>

            fun setPlatforms(platforms: List<Platform>): Builder {
                this.platforms = platforms
                return this
            }

            fun setTitle(title: String): Builder {
                params.title = title
                return this
            }

            fun setTitleUrl(titleUrl: String): Builder {
                params.titleUrl = titleUrl
                return this
            }

            fun setText(text: String): Builder {
                params.text = text
                return this
            }

            fun setImagePath(imagePath: String): Builder {
                params.imagePath = imagePath
                return this
            }

            /**
             * 只有当图片为网络图片时才调用此方法并传入“1”
             * @param isNetImage String
             * @return Builder
             */
            fun setNetImage(isNetImage: String): Builder {
                params.isNetImage = isNetImage
                return this
            }

            fun setUrl(url: String): Builder {
                params.url = url
                return this
            }

            fun setSite(site: String): Builder {
                params.site = site
                return this
            }

            fun setSiteUrl(siteUrl: String): Builder {
                params.siteUrl = siteUrl
                return this
            }

            fun setWxPath(wxPath: String): Builder {
                params.wxPath = wxPath
                return this
            }

            fun setPlatformClickListener(platformClickListener: PlatformClickListener): Builder {
                params.platformClickListener = platformClickListener
                return this
            }

            fun setActionListener(actionListener: PlatformActionListener): Builder {
                params.actionListener = actionListener
                return this
            }

            fun setShowTips(showTips: Boolean): Builder {
                params.showTips = showTips
                return this
            }

            /**
             * build() both creates and shows the dialog, so callers receive one that is already
             * visible.
             */
            fun build(): CustomizedShareDialog {
                val dialog = CustomizedShareDialog(context, platforms, params)
                dialog.show()
                return dialog
            }
        }

        class ShareParams {
            lateinit var title: String
            lateinit var titleUrl: String
            lateinit var text: String
            lateinit var imagePath: String
            lateinit var url: String
            lateinit var site: String
            lateinit var siteUrl: String
            lateinit var wxPath: String
            var platformClickListener: PlatformClickListener? = null
            var actionListener: PlatformActionListener? = null
            var showTips: Boolean = false
            lateinit var isNetImage: String
        }

        interface PlatformClickListener {
            fun onPlatformClick(params: ShareParams, platform: Platform, dialog: CustomizedShareDialog)
        }
    }
}
