/*
 * Shows a bottom-anchored share sheet that previews a bitmap, lists share platforms in a grid, and
 * can save the picture to the device gallery. The nested Builder fills a ShareParams object, and
 * its build() both constructs and shows the dialog. The constructor copies the bitmap and image
 * path out of those params and sets up the window. show() then loads the preview and attaches the
 * grid adapter and click handlers. A platform tap goes either to a caller-supplied
 * OnPlatformClickListener or to share(), which passes the params to OnekeyShare; saving first
 * writes a PNG into the app's own pictures directory and then copies that file into the shared
 * gallery.
 */
package cn.dorvebex.view

import app.analytics.AnalyticsEvents
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.binding.DialogShareTextImgBinding
import cn.sharesdk.framework.PlatformActionListener
import com.bumptech.glide.Glide
import com.mob.onekeyshare.OnekeyShare
import com.mob.onekeyshare.customizeshare.Platform
import com.mob.onekeyshare.customizeshare.ShareGridAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.LogUtil
import app.util4.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 分享摘要dialog
 */
class ShareTextImgDialog(context: Context, platforms: List<Platform>, val p: ShareParams) : AlertDialog(
    context
) {

    /**
     * Inflated once in init and reused by show() and by every click handler.
     */
    private var mBinding: DialogShareTextImgBinding
    /**
     * Built over the constructor's platform list but attached to the grid only in show().
     */
    private var mGridAdapter: ShareGridAdapter
    /**
     * Copied from the params at construction, so a later change to p.bitmap is not seen; both the
     * preview and the save use this copy.
     */
    private val bitmap: Bitmap
    private val mPath: String

    companion object {
        /**
         * 回调
         */
        fun interface OnPlatformClickListener {
            /**
             * The dialog is passed in because, when a listener is set, the grid handler neither
             * dismisses nor calls share(); the listener has to do either itself.
             */
            fun onPlatformClick(params: ShareParams, platform: Platform, dialog: ShareTextImgDialog)
        }

        /**
         * The lateinit fields throw on read if never set. So bitmap and imagePath must be set
         * before the dialog is constructed, and title, titleUrl, text, url, site, siteUrl, wxPath
         * and isNetImage before a tap reaches share().
         */
        class ShareParams {
            var imageType = 0
            lateinit var bitmap: Bitmap
            var callback: PlatformActionListener? = null
            lateinit var tagline: String
            lateinit var tagUrl: String
            lateinit var isNetImage: String   //1代表使用网络图片，其他代表本地路径
            lateinit var shareId: String
            var listener: OnPlatformClickListener? = null

            lateinit var imagePath: String
            lateinit var title: String
            lateinit var titleUrl: String
            lateinit var text: String
            lateinit var url: String
            lateinit var site: String
            lateinit var siteUrl: String
            lateinit var wxPath: String
        }

        class Builder(private val context: Context) {

            private val params: ShareParams = ShareParams()
            lateinit var platforms: List<Platform>
            /**
             * Shows the dialog right away; platforms must have been set through withPlatforms, or
             * reading it here throws.
             */
            fun build(): ShareTextImgDialog {
                val dialog = ShareTextImgDialog(context, platforms, params)
                dialog.show()
                return dialog
            }

            fun withPlatforms(p: List<Platform>): Builder {
                this.platforms = p
                return this
            }

            fun withBitmap(b: Bitmap): Builder {
                params.bitmap = b
                return this
            }

            fun withCallback(c: PlatformActionListener): Builder {
                params.callback = c
                return this
            }

            fun withTagline(s: String): Builder {
                params.tagline = s
                return this
            }

            fun withTagUrl(f: String): Builder {
                params.tagUrl = f
                return this
            }

            fun withShareId(id: String): Builder {
                params.shareId = id
                return this
            }

            fun withImagePath(p: String): Builder {
                params.imagePath = p
                return this
            }

            fun withNetImage(u: String): Builder {
                params.isNetImage = u
                return this
            }

            fun withListener(l: OnPlatformClickListener): Builder {
                params.listener = l
                return this
            }

            fun withSite(s: String): Builder {
                params.site = s
                return this
            }

            fun withSiteUrl(u: String): Builder {
                params.siteUrl = u
                return this
            }

            fun withImageType(i: Int): Builder {
                params.imageType = i
                return this
            }

            fun withText(t: String): Builder {
                params.text = t
                return this
            }

            fun withTitle(t: String): Builder {
                params.title = t
                return this
            }

            fun withTitleUrl(tUrl: String): Builder {
                params.titleUrl = tUrl
                return this
            }

            fun withUrl(u: String): Builder {
                params.url = u
                return this
            }

            fun withWxPath(u: String): Builder {
                params.wxPath = u
                return this
            }

        }
    }

    /**
     * For the "Wechat" tag with a non-empty wxPath, this uses the mini program share type and a
     * fixed cover URL and ignores imagePath. In every other case imagePath goes to setImageUrl,
     * and when isNetImage is not "1" it is also set as a local image path with the image share
     * type. So the same field holds a URL or a file path depending on isNetImage.
     */
    fun share(p: ShareParams, platform: Platform) {
        val oks = OnekeyShare()
        if (platform.tag == "Wechat" && p.wxPath != "") {
            oks.setShareType("MINI_PROGRAM_ID_PLACEHOLDER", p.wxPath)
            oks.setImageUrl("https://static.example/share/cover.jpg")
        } else {
            if (p.isNetImage != "1") {
                oks.setImagePath(p.imagePath)
                oks.setShareTypeImg("MINI_PROGRAM_ID_PLACEHOLDER", p.wxPath)
            }
            oks.setImageUrl(p.imagePath)
        }
        oks.disableSSOWhenAuthorize()
        oks.setTitle(p.title)
        oks.setTitleUrl(p.titleUrl)
        oks.setText(p.text)
        oks.setUrl(p.url)
        oks.setSite(p.site)
        oks.setSiteUrl(p.siteUrl)
        oks.setPlatform(platform.tag)
        // The callback is registered only when one was given; without it no share result reaches
        // the caller.
        if (p.callback != null) {
            oks.setCallback(p.callback)
        }
        oks.show(context)
    }

    /**
     * Runs after the property declarations above, so reading p.bitmap and p.imagePath here throws
     * if the Builder never set them.
     */
    init {
        mBinding = DialogShareTextImgBinding.inflate(layoutInflater)
        mGridAdapter = ShareGridAdapter(platforms, layoutInflater)
        this.bitmap = p.bitmap
        this.mPath = p.imagePath
        // dialog set view
        setView(mBinding.root)
        // dialog set gravity
        window?.run {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Window features must be requested before the dialog installs its content, and doing
            // it in the constructor, before show(), keeps that order.
            requestFeature(Window.FEATURE_NO_TITLE)
            this.decorView.setPadding(0, 0, 0, 0)
            // Zero padding and a transparent decor let the layout's own background span the full
            // width at the bottom edge.
            this.decorView.background = ColorDrawable(Color.TRANSPARENT)
            this.setBackgroundDrawable(null)
        }
    }

    /**
     * Called from every show(), so each call replaces the same handlers rather than adding more.
     */
    private fun initListener() {
        mBinding.grid.onItemClickListener =
            OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, _: Long ->
                val platform = parent.getItemAtPosition(position) as Platform
                // With a listener the dialog stays open and nothing is shared here; without one,
                // it dismisses first and then starts the share flow.
                if (p.listener != null) {
                    p.listener!!.onPlatformClick(p, platform, this)
                } else {
                    dismiss()
                    share(p, platform)
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
            }

        // A tap on the container closes the sheet without sharing.
        mBinding.container.setOnClickListener { v: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Giving the panel a listener makes its taps get handled here, where they only record
        // tracking.
        mBinding.llBottomDialog.setOnClickListener { view: View? ->
            // 不做任何事件
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mBinding.tvStorage.setOnClickListener { v: View? ->
            val map: MutableMap<String, Any> = HashMap()
            map["detail"] = "保存本地"
            AnalyticsEvents.trackEventWithParams(
                "pdf_extractimage_sharetofriend_click",
                "指南PDF页-摘录分享图-分享给好友点击",
                map
            )
            val bitmapTemp = bitmap
            if (bitmapTemp == null) {
                ToastUtils.showWithDuration("图片不存在", Toast.LENGTH_SHORT)
                this.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            // saveInFile deletes the file when encoding fails, so the exists check below tells a
            // failed write from a good one. The path here has to match the one saveInFile writes.
            saveInFile(bitmapTemp)
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shared_image.png")
            if (file.exists()) {
                copyImageToGallery(context, file)
            } else {
                this.dismiss()
                ToastUtils.showWithDuration("图片不存在", Toast.LENGTH_SHORT)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    //适配androidQ存入相册
    private fun copyImageToGallery(context: Context, sourceFile: File) {
        // On Android Q and later the picture is inserted through MediaStore under RELATIVE_PATH.
        // Earlier versions get a plain file Uri in the public Pictures/guideline_picture folder,
        // where RELATIVE_PATH plays no part. The millisecond timestamp keeps saves made in
        // different milliseconds from overwriting each other.
        try {
            val values = ContentValues().apply {
                put(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    "shared_image_${System.currentTimeMillis()}.png"
                )
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/guideline_picture")
            }
            val resolver = context.contentResolver
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                val imagesDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "guideline_picture"
                )
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs()
                }
                Uri.fromFile(File(imagesDir, "shared_image_${System.currentTimeMillis()}.png"))
            }
            // If insert returned null, nothing is written and no toast is shown, but the finally
            // block still dismisses.
            uri?.let {
                resolver.openOutputStream(it).use { outputStream ->
                    sourceFile.inputStream().use { inputStream ->
                        if (outputStream != null) {
                            copyStream(inputStream, outputStream)
                        }
                    }
                }
                // The scan broadcast lets gallery apps list the new file.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it))
                ToastUtils.showWithDuration("图片已保存", Toast.LENGTH_SHORT)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtil.logInfo("分享书摘", "--> ShareTextImgDialog copyImageToGallery catch e = $e ")
        } finally {
            // Dismissal happens on success, on failure and on a null Uri alike.
            dismiss()
        }
    }

    /**
     * Always overwrites the same shared_image.png in the app-specific pictures directory. PNG is
     * lossless, so the quality value 100 does not change the output.
     */
    private fun saveInFile(bitmap: Bitmap) {
        // 将Bitmap保存到文件中
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shared_image.png")
        try {
            FileOutputStream(file).use { fos ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw IOException("PNG encoding failed")
                }
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Removing the partial file is what lets the caller's exists check report the failure.
            file.delete()
        }
    }

    @Throws(IOException::class)
    private fun copyStream(input: InputStream, output: OutputStream) {
        // Copies in chunks until read returns -1; for example, a 2,500-byte file is usually copied
        // as 1024, 1024 and then 452 bytes.
        val buffer = ByteArray(1024)
        var n: Int
        while (input.read(buffer).also { n = it } != -1) {
            output.write(buffer, 0, n)
        }
    }

    /**
     * The preview, adapter and listeners are set only after super.show(), so they take effect each
     * time the dialog is shown.
     */
    override fun show() {
        super.show()
        Glide.with(context).load(bitmap).into(mBinding.photoView)
        mBinding.grid.adapter = mGridAdapter
        initListener()
    }

}
