/*
 * The activity receives a PDF through a VIEW intent, copies it into an app-private "upload"
 * folder, and shows its name. When the user taps save, it uploads the copy to a cloud folder named
 * "APP传输". The chain runs from fetchFolderList, optionally through createCloudFolder, and ends in
 * uploadPdfToFolder, which parses the raw JSON reply and switches the status panel to done or
 * failed. globalPdfFile, set by handleIncomingPdf, and uploadFolderId, set by the listing or
 * folder-creation reply, are the state shared along the chain. The file must be copied before the
 * button does anything, and the folder must be found or created before the upload starts.
 */
package cn.dorvebex.guideline.cloud.v2.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.binding.SaveToCloudBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindToLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2MkdirBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2SingleUploadResult
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBeanAdapter
import cn.dorvebex.guideline.cloud.v2.bean.ErrorFileInfo
import cn.dorvebex.guideline.cloud.v2.bean.ValidFileInfo
import cn.dorvebex.network.Result
import cn.dorvebex.network.Results
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

/**
 * 存储PDF到指南云盘
 */
class Save2CloudActivity : BaseActivity() {

    /**
     * Injected in onCreate before any listener can fire; it makes all three network calls (list,
     * create folder, upload).
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Assigned in onCreate right after injection; every UI method, including resetUploadUi from
     * onDestroy and the back callback, reads it.
     */
    private lateinit var mBinding: SaveToCloudBinding

    /**
     * Stays 0 until the folder listing finds "APP传输" or createCloudFolder returns a new id; it is
     * passed straight into uploadPdfToFolder and not read anywhere else.
     */
    private var uploadFolderId = 0

    /**
     * Holds the local copy made by copyUriToUploadDir, or null when that copy failed;
     * uploadPdfToFolder dereferences it with !!, so it is reached only through the click handler,
     * which checks it first.
     */
    private var globalPdfFile: File? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /*
    * 从 URI 复制文件到应用内部 upload 文件夹
    * 将外部的 PDF 文件（通过 URI 指向的内容）复制到应用私有的 
    * upload 目录下，并保留原始文件名（或使用默认名）。
    */
    private fun copyUriToUploadDir(uri: Uri): File? {
        // An IOException from directory creation, name resolution, the canonical path check or the
        // copy lands in the outer catch and becomes a null return; other exceptions propagate to
        // handleIncomingPdf.
        try {
            // 1. 获取应用可用的外部文件目录
            val baseDir = getExternalFilesDir(null) ?: filesDir
            val uploadDir = File(baseDir, "upload")

            if (!uploadDir.exists()) {
                val mkdirs = uploadDir.mkdirs()
                // If mkdirs fails there is nowhere to write, and the null return leaves
                // globalPdfFile null, so tapping save only shows a toast.
                if (!mkdirs) {
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> Save2CloudActivity 无法创建 upload 文件夹"
                    )
                    return null
                }
            }

            // 2. 获取文件名
            var fileName = resolveFileName(uri)?.let { File(it).name }

            // File(it).name keeps only the last path segment, so a display name of "a/b/c.pdf"
            // becomes "c.pdf"; blank, "." or ".." would name the folder itself or its parent, so a
            // timestamped name such as imported_pdf_<millis>.pdf is used instead.
            if (fileName.isNullOrBlank() || fileName == "." || fileName == "..") {
                fileName = "imported_pdf_" + System.currentTimeMillis() + ".pdf"
            }

            val destFile = File(uploadDir, fileName)
            // The destination must resolve to a direct child of the upload folder after
            // canonicalisation; any name that still resolves elsewhere is rejected with a log and
            // null.
            if (destFile.canonicalFile.parentFile != uploadDir.canonicalFile) {
                LogUtil.logInfo(
                    "指南云盘v2",
                    "--> Save2CloudActivity 文件名无效: $fileName"
                )
                return null
            }

            // 3. 如果文件已存在，删除旧文件后重新复制
            if (destFile.exists()) {
                // Files are matched by name only. A second PDF with the same display name replaces
                // the earlier copy with its own content.
                destFile.delete()
            }

            // 4. 读取 URI 内容并复制到目标文件
            val inputStream = contentResolver.openInputStream(uri) ?: return null

            // If the copy fails partway, the partial file is deleted before rethrowing, so no
            // truncated PDF stays behind under a real name; the outer catch then returns null.
            try {
                // use closes the input stream even when FileOutputStream cannot be opened.
                inputStream.use {
                    FileOutputStream(destFile).use { outputStream ->
                        val buffer = ByteArray(4096)
                        var length: Int
                        // read returns -1 at end of stream, and only length bytes are written each
                        // pass; a 9192-byte file is written as 4096, 4096 and then 1000 bytes.
                        while ((inputStream.read(buffer).also { length = it }) != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                        outputStream.flush()
                    }
                }
            } catch (e: IOException) {
                destFile.delete()
                throw e
            }

            return destFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /*
    创建目录
     */
    private fun createCloudFolder(folderName: String) {
        val params = mutableMapOf<String, Any>(
            "folder_id" to 0,        // 表示根目录下创建
            "name" to folderName       // 要创建的目录名称
        )

        // A successful reply stores the new folder id and starts the upload at once; a server
        // error or a thrown error ends in the failed panel with no retry.
        mUserRepo.createCloudDir(params)
            .compose(ResultTransformers.schedulerTransformer<Result<CloudV2MkdirBean>>())
            .bindToLifecycle(this)
            .subscribe(
                { it: Result<CloudV2MkdirBean> ->
                    if (it.success()) {
                        uploadFolderId = it.data.id
                        uploadPdfToFolder(uploadFolderId)
                    } else {
                        LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Mkdir it.err = " + it.err)
                        showUploadFailedUi()
                    }
                },
                { error: Throwable ->
                    error.printStackTrace()
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Mkdir error = " + error.message)
                    showUploadFailedUi()
                })
    }

    /*
    执行上传文件到指定的文件夹 ID
     */
    private fun uploadPdfToFolder(folderId: Int, onProgressUpdate: ((Int) -> Unit)? = null) {
        // Reached only from fetchFolderList or createCloudFolder, after the click handler has
        // confirmed globalPdfFile is non-null.
        LogUtil.logInfo(
            "指南云盘v2",
            "--> Save2CloudActivity doCloudV2Upload globalPdfFile = " + globalPdfFile!!.absolutePath + " "
        )

        // The file is checked again because it can be deleted between the tap and the end of the
        // folder lookup; in that case only a toast is shown.
        if (!globalPdfFile!!.exists()) {
            // 文件不存在
            LogUtil.logInfo("指南云盘v2", "上传文件不存在: " + globalPdfFile!!.absolutePath)
            ToastUtils.showWithDuration("上传文件不存在: " + globalPdfFile!!.absolutePath, Toast.LENGTH_SHORT)
            return
        }
        LogUtil.logInfo(
            "指南云盘v2",
            "--> Save2CloudActivity doCloudV2Upload globalPdfFile.name = " + globalPdfFile!!.name + " , globalPdfFile.absolutePath = " + globalPdfFile!!.absolutePath
        )

        // The progress callback posts each value through runOnUiThread so the seek bar is updated
        // on the main thread whichever thread reports it.
        val params: MutableMap<String, Any?> = mutableMapOf(
            "folder_id" to folderId
        )
        // 上传文件，支持进度回调
        mUserRepo.uploadCloudFileWithProgress(params, globalPdfFile!!) { progress ->
            runOnUiThread { mBinding.uploadSeekBar.progress = progress }
        }
            .map { responseBody ->
                if (responseBody.isEmpty()) {
                    // An empty body becomes a failed result here rather than reaching the JSON
                    // parser.
                    return@map CloudV2SingleUploadResult(false, errorMessage = "服务器响应为空")
                }
                LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload 原始响应: $responseBody")

                // The adapter is registered for the map value type; the branches below expect its
                // results to be ValidFileInfo or ErrorFileInfo instances.
                val gsonBuilder = GsonBuilder()
                // 为 map 值类型创建自定义适配器
                gsonBuilder.registerTypeAdapter(CloudV2UploadFileBean::class.java, CloudV2UploadFileBeanAdapter())
                val mGson = gsonBuilder.create()

                // 先解析为 JsonObject 检查是否包含 err_msg
                val jsonObject = try {
                    // Malformed JSON becomes a failed result value, so it reaches the subscriber's
                    // success callback and the failed panel rather than the error callback.
                    JsonParser.parseString(responseBody).asJsonObject
                } catch (jsonEx: JsonParseException) {
                    LogUtil.logDebug("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload map JSON解析错误: $jsonEx ")
                    return@map CloudV2SingleUploadResult(false, errorMessage = "JSON解析失败: ${jsonEx.message}")
                }
                // Any non-empty err_msg ends parsing: {"err_msg":"quota"} gives a failed result
                // with message "quota", while a missing or empty field continues to the full
                // parse.
                val errMsg = jsonObject.get("err_msg")?.asString ?: ""
                if (errMsg.isNotEmpty()) {
                    return@map CloudV2SingleUploadResult(false, errorMessage = errMsg)
                }

                // 手动解析 Results<Map<String, CloudV2UploadFileBean>> 以进行类型转换
                val type = object : TypeToken<Results<Map<String, CloudV2UploadFileBean>>>() {}.type
                // The whole body is parsed again into the Results wrapper, whose data_list is read
                // as a map keyed by file name.
                val resultsMap: Results<Map<String, CloudV2UploadFileBean>> = try {
                    mGson.fromJson(responseBody, type)
                } catch (jsonEx: JsonParseException) {
                    LogUtil.logDebug("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload GSON解析错误: $jsonEx ")
                    return@map CloudV2SingleUploadResult(false, errorMessage = "GSON解析失败: ${jsonEx.message}")
                }

                // A null data_list becomes an empty map, so firstEntry is null and the result
                // falls through to the "文件类型不匹配" branch with a null file name.
                val dataMap: Map<String, CloudV2UploadFileBean> =
                    resultsMap.data_list ?: emptyMap()
                // Only the first entry is examined, since one file is sent per upload.
                val firstEntry = dataMap.entries.firstOrNull()
                val fileBean = firstEntry?.value

                if (fileBean is ValidFileInfo) {
                    // The map key is copied into originName, while the success result carries the
                    // fileName the server returned.
                    fileBean.originName = firstEntry.key
                    CloudV2SingleUploadResult(true, fileBean.fileName, fileBean = fileBean)
                } else if (fileBean is ErrorFileInfo) {
                    val error = fileBean.error ?: "未知错误"
                    CloudV2SingleUploadResult(
                        false,
                        firstEntry?.key,
                        error
                    )
                } else {
                    CloudV2SingleUploadResult(
                        false,
                        firstEntry?.key,
                        "文件类型不匹配"
                    )
                }
            }
            .compose(ResultTransformers.schedulerTransformer<CloudV2SingleUploadResult>())
            .bindToLifecycle(this)
            .subscribe(
                { result: CloudV2SingleUploadResult ->
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload 最终结果 = " + result)

                    // The preference entry maps the local file name to its absolute path; a later
                    // PDF with the same name overwrites it, just as the copy step overwrites the
                    // file.
                    if (result.success && result.fileBean != null) {
                        showUploadDoneUi()

                        // 存储云端存的pdf文件名与文件本地地址
                        val editor = ConfigPreferences.userConfig.edit()
                        try {
                            editor.putString(globalPdfFile!!.name, globalPdfFile!!.absolutePath)
                        } catch (e: Exception) {
                            LogUtil.logInfo("指南云盘v2", "存储文件信息失败: " + globalPdfFile!!.getName() + ", e=" + e.message)
                        }
                        // apply commits the edit asynchronously, and it runs even if putString
                        // threw.
                        editor.apply()
                    } else {
                        // 上传失败
                        val errorMessage = "上传失败：" + (result.errorMessage ?: "无有效返回信息")
                        // The detailed message only goes to the log; the panel shows the generic
                        // failed state.
                        LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload errorMessage = " + errorMessage)
                        showUploadFailedUi()
                    }
                },
                { error: Throwable ->
                    val errorMsg = error.message ?: "未知错误"
                    // Errors thrown anywhere in the request or the map step end here with the same
                    // failed panel.
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity doCloudV2Upload error = " + "上传失败：" + errorMsg)
                    showUploadFailedUi()
                })
    }

    /*
    获取文件列表
     */
    private fun fetchFolderList() {
        LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity fetchListData ")
        // mutableMapOf keeps the last value for a repeated key, so "keyword" is sent as "APP传输" and not
        // as "".
        val params = mutableMapOf<String, Any>(
            "category" to "folder",
            "origin" to "",
            "folder_id" to 0,
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to "",
            "page" to 1,
            "page_size" to 50,
            "keyword" to "APP传输"
        )

        // Lists the first 50 folders in the root by newest update, then requires an exact name and
        // category match. A failed reply, a thrown error, an empty list or no match all fall
        // through to createCloudFolder, so a listing failure still leads to an upload attempt into
        // a new folder.
        mUserRepo.cloudDiskFileList(params)
            .compose(ResultTransformers.schedulerTransformer<Results<List<CloudV2FileBean>>>())
            .bindToLifecycle(this)
            .subscribe(
                { it ->
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity fetchListData it = $it")
                    if (it.success()) {
                        val codeList: List<CloudV2FileBean>? = it.data_list
                        if (codeList != null && codeList.isNotEmpty()) {
                            val appTransBean = codeList.firstOrNull {
                                it.fileName == "APP传输" && it.category == "folder"
                            }
                            // When the list is non-empty but holds no folder named APP传输, a new
                            // folder is created and the upload runs from createCloudFolder.
                            val appTransId = appTransBean?.resourceId
                            // A matching entry without a resourceId is handled as not found, so a
                            // new folder is created.
                            if (appTransId != null) {
                                uploadFolderId = appTransId
                                LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity fetchListData uploadFolderId = $uploadFolderId")
                                uploadPdfToFolder(uploadFolderId)
                            } else {
                                createCloudFolder("APP传输")
                            }
                        } else {
                            createCloudFolder("APP传输")
                        }
                    } else {
                        LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity fetchListData 报错 error = ${it.err}")
                        createCloudFolder("APP传输")
                    }
                },
                {
                    it.printStackTrace()
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity fetchListData 报错 it = $it")
                    createCloudFolder("APP传输")
                })
    }

    private fun initOnBackPressedCallback() {
        // The callback disables itself before calling the dispatcher again, so the dispatcher runs
        // the default back handling instead of re-entering this handler; after that the UI is
        // reset and MainActivity opens on tab 1.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                resetUploadUi()
                // 跳转到主页面
                val intent = Intent(this@Save2CloudActivity, MainActivity::class.java)
                intent.putExtra("selectIndex", 1)
                startActivity(intent)
            }
        }
        // Registering with this activity as lifecycle owner removes the callback when the activity
        // is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /*
    获取应该使用源uri处的文件名
     */
    @Throws(IOException::class)
    private fun resolveFileName(uri: Uri): String? {
        // For content URIs the DISPLAY_NAME column is read from the first row; an empty cursor, a
        // null cursor or a blank name falls through to the timestamped fallback.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            val cursor = contentResolver.query(uri, null, null, null, null)
            val displayName: String? = if (cursor != null) {
                cursor.use { c ->
                    if (c.moveToFirst()) {
                        val index = c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0) c.getString(index) else null
                    } else {
                        null
                    }
                }
            } else {
                LogUtil.logInfo("指南云盘v2", "--> " + "获取文件名失败")
                null
            }
            if (!displayName.isNullOrBlank()) {
                return displayName
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            val path: String? = uri.path
            return File(path ?: "").name
        }
        // 兜底文件名
        return "imported_pdf_" + System.currentTimeMillis() + ".pdf"
    }

    /*
    获取PDF文件地址，然后显示文件标题
     */
    private fun handleIncomingPdf(intent: Intent) {
        val action = intent.action
        val type = intent.type

        // Only a VIEW intent with exactly application/pdf is handled; anything else leaves the
        // current globalPdfFile and title unchanged.
        if (Intent.ACTION_VIEW == action && "application/pdf" == type) {
            val uri = intent.data ?: return
            try {
                // 复制文件到 upload 目录并返回新 File
                val file = copyUriToUploadDir(uri)
                // A failed copy sets globalPdfFile to null but leaves the title and button state
                // as they were, so a later tap only shows the toast.
                globalPdfFile = file
                if (file != null) {
                    mBinding.tvSavePDFTitle.text = file.name
                    LogUtil.logInfo("指南云盘v2", "--> Save2CloudActivity handleIncomingPdf PDF 文件: " + file.name + " , 保存路径: " + file.absolutePath)
                    mBinding.btnSaveToCloud.isEnabled = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // This catches non-IO exceptions such as SecurityException from the content
                // resolver; IO failures were already turned into a null file inside the copy.
                ToastUtils.showWithDuration("处理 PDF 文件时出错", Toast.LENGTH_SHORT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 依赖注入
        AppComponentHolder.obtain().appComponent.inject(this)

        // 初始化 ViewBinding
        mBinding = SaveToCloudBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        val intent = getIntent()
        if (intent == null) {
            return
        }

        val action = intent.action
        val type = intent.type

        if (Intent.ACTION_VIEW == action && "application/pdf" == type) {
            handleIncomingPdf(intent) // 处理传入的 PDF 文件
        }

        // ****************************** 初始化 OnBackPressedCallback ****************************
        initOnBackPressedCallback()

        // ****************************** 按钮点击事件 ****************************
        mBinding.btnSaveToCloud.setOnClickListener(View.OnClickListener { v: View? ->
            val globalPdfFile = globalPdfFile
            if (globalPdfFile != null) {
                if (globalPdfFile.exists()) {
                    // 存储文件
                    showUploadingUi()
                    // showUploadingUi disables the button first, so a second tap cannot start a
                    // parallel chain until the done or failed panel re-enables it.
                    fetchFolderList()
                } else {
                    ToastUtils.showWithDuration("文件不存在或已损坏", Toast.LENGTH_SHORT)
                }
            } else {
                ToastUtils.showWithDuration("文件不存在或已损坏", Toast.LENGTH_SHORT)
            }
        })
        // ****************************** 点击查看上传结果，则跳转到对应的Tab页面
        mBinding.tvUploadResultLook.setOnClickListener(View.OnClickListener { v: View? ->
            // 重置上传状态
            resetUploadUi()
            // Opens cloud tab 2 with the flag that selects the transfer page; the UI is reset
            // first, which also disables save until a new file arrives.
            val intent = Intent(this@Save2CloudActivity, CloudV2MainActivity::class.java)
            intent.putExtra("cloudSelectIndex", 2)
            intent.putExtra("gotoAPPTransferPage", true)
            startActivity(intent)
        })
        // Unlike back, the toolbar navigation starts MainActivity without finishing this activity.
        mBinding.titleBar.toolbar.setNavigationOnClickListener(View.OnClickListener { v: View? ->
            // 重置上传状态
            resetUploadUi()
            // 跳转到主页面
            val intent = Intent(this@Save2CloudActivity, MainActivity::class.java)
            intent.putExtra("selectIndex", 1)
            startActivity(intent)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 重置上传状态
        resetUploadUi()
    }

    /**
     * setIntent is not called, so getIntent keeps returning the first intent; only the newly
     * copied file replaces globalPdfFile.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIncomingPdf(intent)
        } // 处理新的 Intent
    }

    /**
     * Besides hiding the panel, this disables the save button and zeroes progress, so an upload
     * needs a new incoming PDF afterwards.
     */
    private fun resetUploadUi() {
        mBinding.btnSaveToCloud.isEnabled = false
        mBinding.rlUploadStatus.visibility = View.GONE
        mBinding.ivUploadStatus.setImageResource(R.mipmap.ic_upload_ing)
        mBinding.tvUploadStatus.text = "正在上传文件..."
        mBinding.tvUploadResultLook.visibility = View.GONE
        mBinding.uploadSeekBar.progress = 0
    }

    private fun showUploadDoneUi() {
        // The button is re-enabled so the same file can be uploaded again; only this state shows
        // the link that opens the transfer page.
        mBinding.btnSaveToCloud.isEnabled = true
        mBinding.rlUploadStatus.visibility = View.VISIBLE
        mBinding.ivUploadStatus.setImageResource(R.mipmap.ic_upload_done)
        mBinding.tvUploadStatus.text = "上传完成"
        mBinding.tvUploadResultLook.setVisibility(View.VISIBLE)
    }

    private fun showUploadFailedUi() {
        // The button is re-enabled so the user can retry with the same copied file.
        mBinding.btnSaveToCloud.isEnabled = true
        mBinding.rlUploadStatus.visibility = View.VISIBLE
        mBinding.ivUploadStatus.setImageResource(R.mipmap.ic_upload_fail)
        mBinding.tvUploadStatus.text = "上传失败"
        mBinding.tvUploadResultLook.visibility = View.GONE
    }

    private fun showUploadingUi() {
        // The button stays disabled while a request chain is running.
        mBinding.btnSaveToCloud.isEnabled = false
        mBinding.rlUploadStatus.visibility = View.VISIBLE
        mBinding.ivUploadStatus.setImageResource(R.mipmap.ic_upload_ing)
        mBinding.tvUploadStatus.text = "正在上传文件..."
        mBinding.tvUploadResultLook.visibility = View.GONE
    }
}
