/*
 * Builds a shareable excerpt card image and opens a WeChat share dialog for it. prepareShareImage
 * renders the excerpt text to a bitmap and writes it as a JPEG to the external cache.
 * SaveImageTask then decodes that file off the main thread, and composeShareImage draws it below a
 * 280 px header (avatar, nickname, date) and above a footer (source line, app label, QR code).
 * onPostExecute saves the finished card and shows the dialog, and the imageSaved flag makes later
 * calls go straight to the dialog. composeShareImage must run before saveScaledBitmapToCache,
 * because it sets imageHeight, which the latter reads.
 */
package cn.dorvebex.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Environment
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.mob.onekeyshare.customizeshare.Platform
import app.analytics.AnalyticsEvents
import app.common.prefs.ConfigPreferences
import app.util4.ImageUtil
import app.util4.LogUtil
import app.util4.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max

/**
 * 摘录分享图生成器
 * 封装长图合成（文字→Bitmap→卡片）及分享流程
 */
class ShareImageGenerator(
    private val context: Context,
    private val content: String,
    private val fileName: String,
    private val guidelineId: String,
    private val subtype: Int,
    private val shareUrl: String?
) {
    /**
     * Offsets in raw pixels, not density-scaled; paddingLeft and paddingTop also place the 160×160
     * avatar at the card's top-left.
     */
    private val paddingLeft = 50f
    private val paddingTop = 50f
    private val sidePadding = 50f
    private val gap = 50f
    private val spacing = 20f
    /**
     * Card height in pixels; it holds 200 until composeShareImage sets it from the excerpt's
     * scaled height, and saveScaledBitmapToCache reads it afterward.
     */
    private var imageHeight = 200
    /**
     * Card width is the screen width minus the pixel value ImageUtil gives for 30dp; this runs
     * during construction, which works because the context property is assigned before this
     * initializer.
     */
    private val imageWidth: Int = (getScreenWidth() - ImageUtil.dpToPx(context, 30f)).toInt()

    /**
     * Set in prepareShareImage to the plain text bitmap and replaced by the finished card in
     * onPostExecute; showShareDialog reads it, so it must be assigned before any dialog is shown.
     */
    private lateinit var shareBitmap: Bitmap
    /**
     * Becomes true only after composition returns a non-null card; from then on prepareShareImage
     * and showShareOrGenerate skip composition.
     */
    private var imageSaved: Boolean = false
    /**
     * Path of a JPEG in the external cache: first the text bitmap that composeShareImage decodes,
     * then the saved card handed to the dialog.
     */
    private var imagePath: String? = ""

    /**
     * 生成二维码图片
     */
    private fun createQrCode(content: String?, width: Int, height: Int): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        // Highest error correction and a zero quiet zone make the code fill the whole requested
        // square; UTF-8 covers non-ASCII content.
        val hints = LinkedHashMap<EncodeHintType, Any>().apply {
            put(EncodeHintType.CHARACTER_SET, "UTF-8")
            put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
            put(EncodeHintType.MARGIN, 0)
        }

        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Set modules become 0 (black) and unset ones 0xFFFFFF (white); the zero alpha bits don't
        // matter because RGB_565 stores no alpha. x walks rows and y walks columns, matching
        // get(column, row); the loop bounds assume width equals height, as the only caller passes
        // imageWidth / 6 for both.
        val pixels = IntArray(width * height).also {
            for (x in 0 until width) {
                for (y in 0 until height) {
                    if (bitMatrix.get(y, x)) {
                        it[x * width + y] = 0
                    } else {
                        it[x * width + y] = 0xFFFFFF
                    }
                }
            }
        }
        // The copy yields a mutable ARGB_8888 bitmap, the same config as the card it is drawn
        // onto.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565).copy(
            Bitmap.Config.ARGB_8888, true)
    }

    /**
     * 异步执行分享图合成
     */
    private inner class SaveImageTask : AsyncTask<Void,Void, Bitmap?>(){
        /**
         * Runs on a background thread and reads imagePath, which prepareShareImage set before
         * execute.
         */
        override fun doInBackground(vararg params: Void?): Bitmap? {
            return composeShareImage()
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // A null result leaves imageSaved false and shows no dialog, so the next call composes
            // again.
            if (result != null){
                imageSaved = true
                if (!TextUtils.isEmpty(imagePath)){
                    val f = File(imagePath.toString())
                    if (!f.exists()){
                        f.createNewFile()
                    }
                    // The card is saved as a new timestamped JPEG, and imagePath now points at it
                    // rather than at the text bitmap.
                    imagePath = saveScaledBitmapToCache(result)
                    shareBitmap = result
                    showShareDialog("")
                }
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
        }
    }

    /**
     * 合成摘录卡片长图
     */
    @SuppressLint("WrongThread")
    private fun composeShareImage(): Bitmap? {
        // Returns null when the cached text bitmap can't be decoded.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        if (null != bitmap) {
            // A mutable ARGB_8888 copy is taken so the decoded original can be recycled right
            // after.
            val copyedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
            val matrix = Matrix()
            // Factor that maps the excerpt width onto imageWidth; the vertical positions below use
            // copyedBitmap.height * scaleWidth. Example: a 495 px wide, 800 px tall excerpt on a
            // 990 px card gives scaleWidth 2 and a scaled height of 1600.
            val scaleWidth = imageWidth.toFloat() / copyedBitmap.width
            matrix.postScale(scaleWidth, scaleWidth)
            bitmap?.recycle()

            // A non-empty shareUrl is encoded as is; otherwise the QR target is built from
            // guidelineId, and a subtype above 1 chooses the sub-guideline path.
            val qrCodeContent = if(TextUtils.isEmpty(shareUrl)){
                 if (subtype > 1) {
                    "https://guide.sample-app.example/guidelinesub/${guidelineId}?openinstall=1"
                } else {
                    "https://guide.sample-app.example/guideline/${guidelineId}?openinstall=1"
                }
            }else{
                shareUrl
            }
            // The QR square is a sixth of the card width, e.g. 990 / 6 = 165 px.
            val qrCodeBitmap = createQrCode(qrCodeContent, imageWidth / 6, imageWidth / 6)

            // 裁剪来源文本：去掉文件名中的来源标记和“.pdf”后缀
            val text = "来自: ${fileName.replace(".pdf", "").replace("【样例】", "").replace("【样例-指南】", "").trim()}"
            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            textPaint.color = Color.parseColor("#999999")
            textPaint.textSize = ImageUtil.spToPx(context, 12f)

            // The source line is cut with an end ellipsis to fit imageWidth minus both side
            // paddings, so the layout below, 50 px wider, normally holds it on one line.
            val ellipsizedText =
                TextUtils.ellipsize(text, textPaint, imageWidth - sidePadding * 2, TextUtils.TruncateAt.END).toString()

            val staticLayout = StaticLayout.Builder.obtain(ellipsizedText, 0, ellipsizedText.length, textPaint,
                (imageWidth - sidePadding).toInt()).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1.1f).build()

            val textPaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint2.textSize = ImageUtil.spToPx(context, 11f)
            textPaint2.color = Color.parseColor("#333333")
            textPaint2.textAlign = Paint.Align.CENTER

            val bounds = Rect()
            val title = "查看原文"
            textPaint2.getTextBounds(title, 0, title.length, bounds)

            // The footer body height is whichever is taller: the source text, or the caption plus
            // the QR code.
            val heightGap = max(staticLayout.height,
                bounds.height() + qrCodeBitmap.height)
            // 来源文本单行高度
            val lineHeight = staticLayout.height / staticLayout.lineCount

            // 顶部预留 280 像素的头部区域，摘录图片从此处开始绘制
            imageHeight = (copyedBitmap.height * scaleWidth + heightGap + gap + lineHeight * 2 + 280f).toInt()


            // Example: scaled height 1600, heightGap 200 and lineHeight 40 give imageHeight = 1600
            // + 200 + 50 + 80 + 280 = 2210, so the card is 990 × 2210.
            val destBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            // Starts from solid white so that areas nothing is drawn on are white rather than
            // transparent.
            destBitmap.eraseColor(Color.WHITE)
            val canvas = Canvas(destBitmap).apply {
                val paintPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                val headOrigin = BitmapFactory.decodeResource(context.resources, R.mipmap.default_user_avatar_middle)
                val headBitmap = Bitmap.createScaledBitmap(headOrigin, 160, 160, true)
                drawBitmap(headBitmap, paddingLeft, paddingTop, paintPaint)
                // When the user_avatar preference is non-empty, the avatar file under
                // Pictures/SavedImages is drawn over the default at the same spot; if it can't be
                // loaded, the default stays.
                if (!TextUtils.isEmpty(ConfigPreferences.userConfig.getString("user_avatar", ""))) {
                    val avatarPath = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "SavedImages/avatar").absolutePath
                    val avatarBitmap = ImageUtil.loadBitmap(avatarPath)
                    if (avatarBitmap != null) {
                        drawBitmap(Bitmap.createScaledBitmap(avatarBitmap, 160, 160, true), paddingLeft, paddingTop,
                            paintPaint)
                    }
                }

                val nickNamePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                nickNamePaint.color = Color.parseColor("#333333")
                nickNamePaint.textSize = ImageUtil.spToPx(context, 14f)
                // Falls back to the user id when the nickname is empty.
                val nickName =
                    if (TextUtils.isEmpty(AppApplication.getUserNick())) AppApplication.getUserId() else AppApplication.getUserNick()
                // The nickname baseline sits beside the avatar, one source-text line plus 10 px
                // below the avatar top.
                drawText(nickName, paddingLeft + headBitmap.width + spacing,
                    paddingTop + lineHeight + 10f, nickNamePaint)

                val time = System.currentTimeMillis()
                // The date comes from the system clock at composition time, formatted as
                // year/month/day.
                val dateStr = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(time)
                val textPaint3 = TextPaint(Paint.ANTI_ALIAS_FLAG)
                textPaint3.color = Color.parseColor("#999999")
                textPaint3.textSize = ImageUtil.spToPx(context, 12f)
                val staticLayout3 = StaticLayout(
                    "摘录于$dateStr",
                    textPaint3,
                    imageWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    true
                )
                // StaticLayout draws at the canvas origin, so the canvas is shifted first; restore
                // undoes the shift for the draws that follow.
                save()
                translate(paddingLeft + headBitmap.width + spacing, paddingTop + lineHeight * 2 + 10f)
                staticLayout3.draw(this)
                restore()

                // The caption is center-aligned at this x, below the QR code. Example: 990 - 165 -
                // 20 = 805, close to the QR's center at 725 + 82.5.
                drawText(title, destBitmap.width - qrCodeBitmap.width - 20f,
                    copyedBitmap.height * scaleWidth + qrCodeBitmap.height + bounds.height() + lineHeight * 2 + spacing + 280f, textPaint2)
                save()
                // The source line starts directly below the scaled excerpt.
                translate(paddingLeft, copyedBitmap.height * scaleWidth + 280f)
                staticLayout.draw(this)
                restore()

                val paint = Paint()
                paint.color = Color.parseColor("#DDDDDD")
                paint.strokeWidth = 1f
                paint.style = Paint.Style.STROKE
                // A 1 px grey rule 30 px below the source text separates it from the app label.
                drawLine(paddingLeft, copyedBitmap.height * scaleWidth +
                        staticLayout.height.toFloat() + 30f + 280f,
                    imageWidth - sidePadding, copyedBitmap.height * scaleWidth +
                            staticLayout.height + 30f + 280f ,paint)
                // The app icon is drawn at its decoded size; its width and height position the
                // labels beside it.
                val radius = BitmapFactory.decodeResource(context.resources, R.mipmap.icon)
                drawBitmap(radius, paddingLeft, copyedBitmap.height * scaleWidth +
                        lineHeight * 3 + 280f , paintPaint)

                val mini_custom_title = TextPaint(Paint.ANTI_ALIAS_FLAG)
                mini_custom_title.color = Color.parseColor("#333333")
                mini_custom_title.textSize = ImageUtil.spToPx(context, 14f)
                mini_custom_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                val text33 = "临床指南"
                // End index 4 is the length of the four-character label.
                val staticLayout2 = StaticLayout.Builder.obtain(text33, 0, 4, mini_custom_title, imageWidth).setAlignment(
                    Layout.Alignment.ALIGN_NORMAL
                ).setLineSpacing(0f, 1.1f).build()
                save()
                translate(paddingLeft + radius.width + spacing,
                        copyedBitmap.height * scaleWidth +
                        lineHeight * 3 + 280f)
                staticLayout2.draw(this)
                restore()

                val mini_custom_title2 = TextPaint(Paint.ANTI_ALIAS_FLAG)
                mini_custom_title2.color = Color.parseColor("#999999")
                mini_custom_title2.textSize = ImageUtil.spToPx(context, 12f)
                // End index 8 is the length of the eight-character subtitle.
                val staticLayout4 = StaticLayout.Builder.obtain("专业临床决策工具", 0, 8, mini_custom_title2,
                    imageWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 1.1f).build()
                save()
                // The subtitle's top is the icon's bottom minus the text size minus 10 px, so the
                // text ends near the icon's lower edge.
                translate(paddingLeft + radius.width + spacing,
                    copyedBitmap.height * scaleWidth +
                            lineHeight * 3 + 280f +
                            radius.height -
                            mini_custom_title2.textSize -
                            10f)
                staticLayout4.draw(this)
                restore()

                // The QR code sits 100 px (twice sidePadding) from the right edge and starts two
                // source lines plus spacing below the excerpt.
                drawBitmap(qrCodeBitmap, destBitmap.width - qrCodeBitmap.width - sidePadding * 2,
                    copyedBitmap.height * scaleWidth +
                    lineHeight * 2 + spacing + 280f, paintPaint)
                // The excerpt bitmap is drawn last, at its decoded size, starting at the 280 px
                // header boundary.
                drawBitmap(copyedBitmap, 0f, 280f, paintPaint)
            }
            return destBitmap
        }
        return null
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth(): Int {
        // Returns the default display's width in pixels.
        val outMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 已合成图片则直接分享，否则先生成
     */
    private fun showShareOrGenerate() {
        if (imageSaved) {
            showShareDialog("")
        } else {
            // execute schedules composition on AsyncTask's executor; the dialog is shown from
            // onPostExecute once it finishes.
            SaveImageTask().execute(null)
        }
    }

    /**
     * 将Bitmap保存到缓存目录
     */
    private fun saveBitmapToCache(bitmap: Bitmap): String? {
        try {
            val appDir = File(context.externalCacheDir!!.absolutePath)
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(appDir.absolutePath, fileName)
            val fos = FileOutputStream(file)
            // Saves a quality 100 JPEG, and use closes the stream even if compress throws; an
            // IOException makes the method return null.
            fos.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将Bitmap缩放到指定尺寸后保存到缓存目录
     */
    @SuppressLint("WrongThread")
    private fun saveScaledBitmapToCache(bitmap: Bitmap): String? {
        try {
            val appDir = File(context.externalCacheDir!!.absolutePath)
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(appDir.absolutePath, fileName)
            val fos = FileOutputStream(file)
            // Scales to imageWidth × imageHeight; for a card from composeShareImage these are its
            // own dimensions, so the size stays the same.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false)
            fos.use { scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 公开调用：生成摘录卡片分享图
     */
    fun prepareShareImage() {
        // A call after a successful composition reuses the saved card and path.
        if (imageSaved) {
            showShareDialog("")
            return
        }
        // Renders the excerpt text to a bitmap and caches it, so the background task can decode it
        // from imagePath.
        val originBitmap = ImageUtil.textToBitmap(context, content)
        shareBitmap = originBitmap
        imagePath = saveBitmapToCache(shareBitmap)
        showShareOrGenerate()
    }

    /**
     * 弹出分享框
     */
    private fun showShareDialog(url: String) {
        // Only WeChat friends and Moments are offered.
        val platforms = ArrayList<Platform>().apply {
            add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
            add(Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME,
                false))
        }

        // Every call in this file passes an empty url; shareBitmap, imagePath and content feed the
        // dialog.
        val window = ShareTextImgDialog.Companion.Builder(context).withPlatforms(platforms)
            .withBitmap(shareBitmap).withImagePath(imagePath.toString()).withTagline(content).withTagUrl(fileName)
            .withShareId(guidelineId).withImageType(subtype).withTitle("title").withTitleUrl(url).withUrl(url)
            .withText("description").withSite(context.getString(R.string.app_name))
            .withSiteUrl(context.getString(R.string.app_name)).withWxPath("").withNetImage("0")
            .withListener(object : ShareTextImgDialog.Companion.OnPlatformClickListener {
                override fun onPlatformClick(param: ShareTextImgDialog.Companion.ShareParams,
                                             platform: Platform, dialog: ShareTextImgDialog) {
                    LogUtil.logInfo("分享回流", "--> onPlatformClick - param = $param , platform = $platform")
                    val map = HashMap<String, Any>()
                    // The analytics detail is the Moments label for the WechatMoments tag and the
                    // friends label otherwise.
                    map["detail"] =
                        if (platform.tag == "WechatMoments") "朋友圈" else "微信"
                    AnalyticsEvents.trackEventWithParams("pdf_extractimage_sharetofriend_click",
                        "指南PDF页-摘录分享图-分享给好友点击", map)

                    // The sw value is wechat_moments for Moments; for any other platform it is the
                    // tag lowercased.
                    val tag = if (platform.tag == "WechatMoments") "wechat_moments" else platform.tag.lowercase()

                    val stringBuffer = StringBuilder()
                    stringBuffer.append(url)
                    // Appends the tracking parameters after the right separator. Example: an empty
                    // url yields ?sw=...&su=<user id>&sr=app&sa=guide_android&ts=<seconds>, where
                    // ts is epoch seconds.
                    if (url.contains("?")) {
                        stringBuffer.append("&")
                    } else {
                        stringBuffer.append("?")
                    }
                    stringBuffer.append("sw=$tag")
                    stringBuffer.append("&su=" + AppApplication.getUserId())
                    stringBuffer.append("&sr=app")
                    stringBuffer.append("&sa=guide_android")
                    stringBuffer.append("&ts=" + System.currentTimeMillis() / 1000)

                    LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = $stringBuffer")

                    // The tagged URL overrides both titleUrl and url before sharing, and the
                    // dialog closes afterward.
                    param.titleUrl = stringBuffer.toString()
                    param.url = stringBuffer.toString()

                    dialog.share(param, platform)
                    dialog.dismiss()
                }
            }).withCallback(object : PlatformActionListener {
                override fun onCancel(platform: cn.sharesdk.framework.Platform, action: Int) {
                    ToastUtils.showWithDuration("取消分享", 0)
                }

                override fun onComplete(platform: cn.sharesdk.framework.Platform, action: Int,
                                         result: HashMap<String, Any>?) {
                    ToastUtils.showWithDuration("分享成功", 0)
                }

                override fun onError(platform: cn.sharesdk.framework.Platform, action: Int, throwable: Throwable?) {
                    LogUtil.logInfo("分享图片", "--> showShare onError  throwable = $throwable")
                    ToastUtils.showWithDuration("分享失败 $throwable", 0);
                }
            }).build().window

        // Clears the window background and pins the dialog to the bottom at full display width;
        // the attributes are assigned back so the changes take effect.
        window?.setBackgroundDrawable(null)
        val wl = window?.attributes
        wl?.gravity = Gravity.BOTTOM

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        wl?.width = display.width
        window?.attributes = wl
    }
}
