/*
 * Lists local PDF files, lets the user pick some, uploads them to a cloud folder and returns a
 * summary string to the caller through setResult under "extra_upload_result". onCreate reads the
 * folder extras, wires the XRecyclerView and triggers a refresh. The refresh path checks the
 * runtime read permission for the API level and then checkStoragePermissionAndLoadFiles chooses
 * between a full scan (MediaStore plus the Downloads/WeiXin folder) and a scan of the app cache
 * directory, possibly after sending the user to the all-files settings screen. loadPdfFiles
 * queries on a background scope and refills the list shared with the adapter. Confirm turns the
 * selection into files, uploads them through mUserRepo, counts per-file results, stores uploaded
 * names against local URIs in ConfigPreferences and finishes.
 */
package cn.dorvebex.guideline.cloud.v2.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Html
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cloud.adapter.CloudLocalPdfAdapter
import app.analytics.AnalyticsEvents
import app.binding.CloudChoosePdfBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2LocalPdfBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBeanAdapter
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadResult
import cn.dorvebex.guideline.cloud.v2.bean.ErrorFileInfo
import cn.dorvebex.guideline.cloud.v2.bean.ValidFileInfo
import cn.dorvebex.network.Results
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.jcodecraeer.xrecyclerview.XRecyclerView
import app.di.AppComponentHolder
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.prefs.ConfigPreferences
import app.collect.UserRepo
import app.ui.EditDialog
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindToLifecycle
import app.util4.hide
import app.util4.show

/**
 * Implements the adapter's SelectionListener so the adapter can report the selected count, which
 * drives whether the confirm button is enabled.
 */
class CloudV2ChooseLocalPdfActivity : BaseActivity(), CloudLocalPdfAdapter.SelectionListener {

    private lateinit var mBinding: CloudChoosePdfBinding
    private lateinit var mAdapter: CloudLocalPdfAdapter
    /**
     * Scratch list that each query clears and refills; loadPdfFiles also uses it as the lock
     * object so two background loads cannot clear and fill it at the same time.
     */
    private val localPdfCache = mutableListOf<CloudV2LocalPdfBean>()
    /**
     * IO scope for list loading; the SupervisorJob keeps one failed load from cancelling later
     * ones, and onDestroy cancels the whole scope.
     */
    private val loadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The same list instance is handed to the adapter in onCreate, so loadPdfFiles changes its
     * contents in place instead of reassigning it.
     */
    private var pdfFiles = mutableListOf<CloudV2LocalPdfBean>()
    private var folderName = ""
    /**
     * Sent as the "folder_id" upload parameter; it is 0 when the starter passed no extra.
     */
    private var folderId = 0
    private var folderLevel = 0
    /**
     * Mode of the last load: true means the full MediaStore scan, false means the cache directory
     * only; onLoadMore repeats whichever mode was used last.
     */
    private var isMESPGranted = false
    /**
     * True after the user chose to open the all-files settings screen; onResume then re-checks,
     * and checkStoragePermissionAndLoadFiles uses it to fall back instead of showing the dialog a
     * second time.
     */
    private var isMESPRequested = false

    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still showing.
     */
    private var permissionDialog: EditDialog? = null

    @Inject
    lateinit var mUserRepo: UserRepo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder.obtain().appComponent
        // Injection must run before any click can reach doCloudV2Upload, which uses mUserRepo.
        appComponent.inject(this)

        mBinding = CloudChoosePdfBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)

        folderName = intent.getStringExtra("folder_name") ?: ""
        folderId = intent.getIntExtra("folder_id", 0)
        folderLevel = intent.getIntExtra("folder_level", 0)

        setHeaderTitle("选择文档")

        // The adapter reads the pdfFiles list directly, so later in-place changes followed by
        // notifyDataSetChanged are what update the screen.
        mAdapter = CloudLocalPdfAdapter(pdfFiles)
        // 设置专用的列表变化监听器
        mAdapter.setOnSelectionChangedListener(this)
        mBinding.appRecyclerView.adapter = mAdapter
        // 初始化刷新和加载更多
        mBinding.appRecyclerView.setPullRefreshEnabled(true)
        mBinding.appRecyclerView.setLoadingMoreEnabled(true)
        mBinding.appRecyclerView.setItemDecoration(null)

        // Refresh picks the permission for the running API level; load more reloads the whole list
        // in the current mode rather than appending a page.
        mBinding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRefresh isMESPGranted = $isMESPGranted , loadPdfFiles ------ ")
                // Below API 33 READ_EXTERNAL_STORAGE is requested, on exactly API 33
                // READ_MEDIA_IMAGES, and above 33 no runtime prompt is made; request code 1 is the
                // only one onRequestPermissionsResult acts on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            this@CloudV2ChooseLocalPdfActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // 请求读取外部存储的权限
                        ActivityCompat.requestPermissions(
                            this@CloudV2ChooseLocalPdfActivity,
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            1
                        )
                    } else {
                        LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRefresh checkStoragePermissionAndLoadFiles ------ ")
                        checkStoragePermissionAndLoadFiles()
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            this@CloudV2ChooseLocalPdfActivity,
                            Manifest.permission.READ_MEDIA_IMAGES
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // 请求读取媒体图片的权限
                        ActivityCompat.requestPermissions(
                            this@CloudV2ChooseLocalPdfActivity,
                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                            1
                        )
                    } else {
                        LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRefresh checkStoragePermissionAndLoadFiles ------ ")
                        checkStoragePermissionAndLoadFiles()
                    }
                } else {
                    LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRefresh checkStoragePermissionAndLoadFiles ------ ")
                    checkStoragePermissionAndLoadFiles()
                }
            }

            override fun onLoadMore() {
                LogUtil.logInfo("指南云盘v2","--> 选择文档页 onLoadMore isMESPGranted = $isMESPGranted , loadPdfFiles ------")
                // Uses the stored mode, so after a fallback to the cache directory load more also
                // scans only that directory.
                loadPdfFiles(isMESPGranted)
            }
        })
        // 触发下拉刷新
        mBinding.appRecyclerView.refresh()

        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed so its window does not outlive the activity, and cancelling
        // loadScope makes the isActive check in loadPdfFiles skip any view updates still pending.
        permissionDialog?.dismiss()
        permissionDialog = null
        loadScope.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRequestPermissionsResult requestCode = $requestCode , isMESPGranted = $isMESPGranted ")
        when (requestCode) {
            1 -> {
                // Only one permission is ever requested with code 1, so the first grant result is
                // the one that matters.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRequestPermissionsResult Permission 允许")
                    // 权限被允许，执行相关操作
                    checkStoragePermissionAndLoadFiles()
                } else {
                    // On denial nothing is loaded, so the list keeps whatever it already showed.
                    ToastUtils.showWithDuration("权限拒绝", Toast.LENGTH_SHORT)
                    LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRequestPermissionsResult Permission denied")
                    // 权限被拒绝，提供反馈
                }
            }
            else -> {
                LogUtil.logInfo("指南云盘v2","--> 选择文档页 onRequestPermissionsResult else -------")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 onResume isMESPGranted = $isMESPGranted , isMESPRequested = $isMESPRequested ")
        // Runs when returning from the settings screen opened by requestManageAllFilesAccess; on
        // first start isMESPRequested is still false, so the initial load comes only from the
        // refresh.
        if (isMESPRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkStoragePermissionAndLoadFiles()
        }
    }

    /**
     * 检查存储权限并加载文件
     */
    private fun checkStoragePermissionAndLoadFiles() {
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 checkStoragePermissionAndLoadFiles " +
                "isMESPGranted = $isMESPGranted , isManageExternalStorageGranted(this) = " +
                "${isManageExternalStorageGranted(this)} ")
        // Below Android 11, isManageExternalStorageGranted always returns true, so this branch is
        // the only one taken there. The else branch runs only on Android 11 and above.
        if (isManageExternalStorageGranted(this)) {
            // Clearing the request flag stops later onResume calls from reloading again.
            isMESPGranted = true
            isMESPRequested = false
            // 已获得 MANAGE_EXTERNAL_STORAGE 权限，加载所有 PDF 文件
            loadPdfFiles(true)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // First time without access the dialog is shown; after a trip to settings that did
                // not grant access, the cache-directory list is loaded instead.
                if (!isMESPRequested) {
                    // 显示提示对话框
                    showStoragePermissionDialog()
                } else {
                    // 用户已拒绝请求，加载应用私有目录下的 PDF 文件
                    loadPdfFiles(false)
                }
            } else {
                // Android 11 以下，使用 READ_EXTERNAL_STORAGE 权限，已获得权限
                loadPdfFiles(true)
            }
        }
    }

    /**
     * 上传选中的文件到云盘，并把结果返回给上一页
     * @param fileList 已筛选的文件列表
     * @param selectedFiles 已选真实的文件
     */
    @SuppressLint("UseKtx", "StringFormatInvalid")
    private fun doCloudV2Upload(fileList: List<File>, selectedFiles: List<CloudV2LocalPdfBean>) {
        LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload  fileList = $fileList ")
        // Files that vanished after selection are dropped and logged, so the upload only carries
        // files that still exist.
        val existingFiles = fileList.filter { file ->
            file.exists().also { if (!it) {
                LogUtil.logInfo("指南云盘v2","上传文件不存在: ${file.absolutePath}") } }
        }
        // When nothing is left no request is made; the caller still gets RESULT_OK with an
        // explanatory message.
        if (existingFiles.isEmpty()) {
            val resultIntent = Intent()
            resultIntent.putExtra("extra_upload_result", "所有文件均不存在")
            setResult(RESULT_OK, resultIntent)
            finish()
            return
        }

        val parameters = mutableMapOf<String, Any>("folder_id" to folderId)
        // Both subscribe branches dismiss this progress indicator before finishing.
        showBusyProgress()
        // The map turns the raw response string into a CloudV2UploadResult in two stages: first an
        // err_msg check on the root object, then a typed parse of the per-file map.
        mUserRepo.uploadCloudFiles(parameters, existingFiles).map { result ->
            LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload 云盘上传 map it = $result")
            val secureGson = GsonBuilder()
                .registerTypeAdapter(CloudV2UploadFileBean::class.java,
                    CloudV2UploadFileBeanAdapter())
                .create()

            // === 第一阶段：预解析 JSON 获取系统级错误 ===
            var sysError = ""
            // 首次解析原始JSON，获取最外层的err_msg字段
            val rootJsonObject = try {
                // A JsonParseException yields an empty object, so stage one finds no err_msg and
                // stage two decides the outcome.
                JsonParser.parseString(result).asJsonObject
            } catch (e: JsonParseException) {
                LogUtil.logDebug("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload 云盘上传 map JSON解析错误: $e ")
                JsonObject()
            }
            val errorMsgElement = rootJsonObject.get("err_msg")
            if (errorMsgElement != null) {
                sysError = errorMsgElement.asString ?: ""
            }

            // 如果存在系统级错误，直接返回结果
            if (sysError.isNotEmpty()) {
                // A top-level error marks every existing file as failed, e.g. three files and
                // err_msg "x" give errorCount 3 and errorMessages ["x"].
                return@map CloudV2UploadResult(
                    errorCount = existingFiles.size,
                    errorMessages = listOf(sysError)
                )
            }

            // === 第二阶段：深度解析文件数据 ===
            val typeToken = object: TypeToken<Results<Map<String, CloudV2UploadFileBean>>>() {}
            // The Gson built above has CloudV2UploadFileBeanAdapter registered for the value type;
            // the when below then splits values by ValidFileInfo or ErrorFileInfo. A parse failure
            // produces an empty data_list, which gives zero successes and zero errors.
            val errorBean: Results<Map<String, CloudV2UploadFileBean>> = try {
                secureGson.fromJson(result, typeToken.type)
            } catch (e: JsonParseException) {
                LogUtil.logDebug("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload 云盘上传 map return GSON解析错误: $e ")
                Results(
                    resultCode = rootJsonObject.get("result_code")?.asString ?: "",
                    err = sysError,
                    success = rootJsonObject.get("success_msg")?.asString ?: "",
                    data_list = emptyMap()
                )
            }

            // 统计处理逻辑
            val dataList = errorBean.data_list.toMap()
            var successCount = 0
            val errorMessages = mutableListOf<String>()
            val processedFiles = mutableListOf<CloudV2UploadFileBean>()

            // 遍历数据进行分类处理
            dataList.forEach { (originName, fileInfo) ->
                when (fileInfo) {
                    is ValidFileInfo -> {
                        // The key is copied into the bean so the success handler can match it
                        // against the selected beans by name.
                        fileInfo.originName = originName
                        processedFiles.add(fileInfo)
                        successCount++
                    }
                    is ErrorFileInfo -> {
                        // A missing error text is replaced by a default message.
                        val cleanError = fileInfo.error ?: "未知错误"
                        errorMessages.add("文件 '$originName' 错误: $cleanError")
                        processedFiles.add(fileInfo)
                    }
                    else -> {
                        val errorMsg = "文件 '$originName' 类型不匹配"
                        errorMessages.add(errorMsg)
                        // A value of another type is replaced by an ErrorFileInfo holding the
                        // mismatch message, so processedFiles keeps one entry per key.
                        processedFiles.add(ErrorFileInfo(error = errorMsg))
                    }
                }
            }

            // errorCount equals the number of collected messages; e.g. {a.pdf: valid, b.pdf:
            // error} gives successCount 1 and errorCount 1.
            CloudV2UploadResult(
                successCount = successCount,
                errorCount = errorMessages.size,
                errorMessages = errorMessages,
                processedFiles = processedFiles
            )
        }
            .compose(ResultTransformers.schedulerTransformer())
            .bindToLifecycle(this)
            .subscribe(
                { finalResult ->
                    LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload 最终结果 = $finalResult")
                    dismissBusyProgress()
                   // Example: 2 successes and 1 error take the first branch; 0 successes with an
                   // empty data_list fall to the last branch with a failure count of 0 and no
                   // details.
                   val uploadResult = when {
                        finalResult.successCount > 0 && finalResult.errorCount > 0 ->
                        {
                            "上传成功${finalResult.successCount}个，上传失败${finalResult.errorCount}个"
                        }
                        finalResult.successCount > 0 -> "上传成功${finalResult.successCount}个"
                        else -> "上传失败${finalResult.errorCount}个" +
                                if (finalResult.errorMessages.isNotEmpty())
                                    "：${finalResult.errorMessages.joinToString("；")}"
                                else ""
                    }
                    // 保存到ConfigPreferences
                    if (finalResult.successCount > 0){
                        // Each uploaded server fileName is stored as a key whose value points back
                        // to the local source; matching is by display name, so selected files
                        // sharing a name all match the same response entry.
                        val editor = ConfigPreferences.userConfig.edit()
                        selectedFiles.forEach{ validFile ->
                            finalResult.processedFiles.forEach { fileInfo ->
                                if (fileInfo is ValidFileInfo && fileInfo.originName == validFile.name) {
                                    try {
                                        // 存储URI字符串作为路径，如果URI存在
                                        if (validFile.uri != null) {
                                            // MediaStore items from API 29 and up carry a content
                                            // URI; cache, WeiXin and older items carry only a
                                            // path.
                                            editor.putString(fileInfo.fileName,  validFile.uri.toString())
                                        } else {
                                            // 兼容处理：如果URI不存在则使用文件路径
                                            validFile.path?.let { path ->
                                                editor.putString(fileInfo.fileName, path)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        LogUtil.logInfo("指南云盘v2","存储文件信息失败: ${validFile.name}, e=${e.message}")
                                    }
                                }
                            }
                        }
                        // apply writes asynchronously, so finish below does not wait for disk.
                        editor.apply()
                    }
                    // RESULT_OK is returned for full success, partial success and failure alike;
                    // only the message text tells them apart.
                    val resultIntent = Intent()
                    resultIntent.putExtra("extra_upload_result", uploadResult)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                },
                { e ->
                    e.printStackTrace()
                    // Network or mapping errors also finish the page with RESULT_OK and the
                    // exception message.
                    dismissBusyProgress()
                    LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity doCloudV2Upload error = ${e.message}")
                    val uploadResult = "上传失败：${e.message ?: "未知错误"}"
                    val resultIntent = Intent()
                    resultIntent.putExtra("extra_upload_result", uploadResult)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                }
            )
    }

    /**
     * 查询本地 PDF 文件
     * - 媒体库中的 PDF 文件
     * - 已获得 MANAGE_EXTERNAL_STORAGE 权限时，再加上微信下载目录中的 PDF 文件
     * - 按文件名和大小去重
     */
    private fun queryLocalPdfFiles(context: Context): List<CloudV2LocalPdfBean> {
        // getAllPdfFiles appends into localPdfCache and returns that same list, so otherPdfFiles
        // is the cleared-and-refilled cache.
        localPdfCache.clear()
        val otherPdfFiles = getAllPdfFiles(context, localPdfCache)
        // Below API 30 isManageExternalStorageGranted always returns true, so there the WeiXin
        // folder is always scanned.
        val weixinPdfFiles = if (isManageExternalStorageGranted(context)) {
            mutableListOf<CloudV2LocalPdfBean>().also {
                addWeixinPdfFiles(context, it)
            }
        } else emptyList()

        //过滤完全重复的文件
        val finalPdfFiles = mutableListOf<CloudV2LocalPdfBean>()
        // Duplicates are identified by name and byte size; putIfAbsent keeps the first MediaStore
        // row, which is the newest because the query sorts by modification time descending.
        val uniqueKeyToItemMap = mutableMapOf<Pair<String, Long>, CloudV2LocalPdfBean>()
        otherPdfFiles.forEach { item ->
            uniqueKeyToItemMap.putIfAbsent(item.name to item.size, item)
        }
        // A WeiXin file replaces a matching MediaStore entry that has a URI, but not one that only
        // has a path. For example, on API 30 a MediaStore "a.pdf" of 1200 bytes with a content URI
        // is replaced by the WeiXin "a.pdf" of 1200 bytes, while on API 28 the MediaStore path
        // entry is kept.
        weixinPdfFiles.forEach { weixin ->
            val key = weixin.name to weixin.size
            uniqueKeyToItemMap[key]?.let { existing ->
                if (existing.uri == null) return@forEach
            }
            uniqueKeyToItemMap[key] = weixin
        }
        // mutableMapOf keeps insertion order and replacing a value keeps the key's position, so
        // the newest-first order from MediaStore survives.
        finalPdfFiles.addAll(uniqueKeyToItemMap.values)

        return finalPdfFiles
    }

    /**
     * 从URI获取真实文件名
     */
    private fun getFileNameFromUri(uri: Uri): String {
        // Returned when the path is null or any step throws.
        var fileName = "unknown_file"
        try {
            // 通过ContentResolver获取文件名
            var displayName: String? = null
            // Only content URIs are queried for a display name; cursor.use closes the cursor even
            // when the column lookup throws.
            if (uri.scheme == "content") {
                val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
                displayName = cursor.use {
                    if (cursor != null && cursor.moveToFirst()) {
                        val displayNameIndex =
                            cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        cursor.getString(displayNameIndex)
                    } else null
                }
            }
            // An empty display name falls through to the path-based name.
            if (!displayName.isNullOrEmpty()) {
                return displayName
            }
            // 兼容文件路径形式的URI
            uri.path?.let { path ->
                val lastSlashIndex = path.lastIndexOf('/')
                // Takes the last path segment, e.g. "/external/file/42" gives "42"; a path without
                // a slash is used whole.
                fileName = if (lastSlashIndex != -1) path.substring(lastSlashIndex + 1) else path
            }
        }catch (e: Exception) {
            LogUtil.logInfo("指南云盘v2","--> getFileNameFromUri catch error: $e")
        }
        return fileName
    }

    /**
     * 获取Pdf的文件
     */
    private fun getFilesFromPdfBeans(pdfFiles: List<CloudV2LocalPdfBean>): List<File> {
        val files = mutableListOf<File>()
        // For each bean the URI is tried first and the path only if that gave no file; beans that
        // produce neither are dropped, so the result can be shorter than the selection.
        pdfFiles.forEach { pdfBean ->
            var file: File? = null
            // 尝试使用URI创建文件
            pdfBean.uri?.let { uri ->
                try {
                    // uriToFile copies the whole content into the cache directory, so the upload
                    // works on a real File even for MediaStore URIs.
                    file = uriToFile(uri)
                } catch (e: Exception) {
                    LogUtil.logInfo("指南云盘v2",
                        "--> getFilesFromPdfBeans catch Error converting URI: $uri to file , e = $e ")
                }
            }
            // 如果URI为空或转换失败，尝试使用路径
            pdfBean.path?.let { path ->
                if (file == null) {
                    try {
                        // File(path) does not check that the file exists; doCloudV2Upload filters
                        // missing files later.
                        file = File(path)
                    } catch (e: Exception) {
                        LogUtil.logInfo("指南云盘v2",
                            "--> getFilesFromPdfBeans catch Error creating file from path: $path , e = $e")
                    }
                }
            }
            // 添加文件到列表
            file?.let { files.add(it) }
        }
        return files
    }

    /**
     * 设置空视图显示
     */
    internal fun showEmptyView() {
        // Hides the list and shows the empty layout with its text and icon; showContentLayout
        // reverses this.
        mBinding.appRecyclerView.hide()
        mBinding.let {
            it.rlEmpty.show()
            it.includeLayoutEmptyCloud.emptyText.text = "暂无文件"
            it.includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_file)
        }
    }

    /**
     * 设置点击监听
     */
    private fun setupListeners() {
        // 返回键
        mBinding.includedLayoutTitle.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        //全选
        mBinding.llSelectAll.setOnClickListener{
            // The checkbox is toggled first and its new state decides whether the adapter selects
            // all or clears.
            mBinding.cbSelect.isChecked = !mBinding.cbSelect.isChecked
            if(mBinding.cbSelect.isChecked) mAdapter.selectAll()
            else mAdapter.clearSelection()
        }

        //确定上传
        mBinding.tvConfirm.setOnClickListener{
            val selectedData = mAdapter.getSelectedItems()
            LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity 确定上传按钮点击 selectedData.size = ${selectedData.size} ,selectedData = $selectedData")
            // Guards against an empty selection; the adapter's selection is the source of truth,
            // not the confirm button's enabled state.
            if(selectedData.isEmpty()){
                ToastUtils.showWithDuration("请选择可上传的文件",Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            val  properties= HashMap<String,Any>()
            // The selection size is sent as a string under "amount" with the confirm-click
            // analytics event.
            properties["amount"] = selectedData.size.toString()
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guidecloudMyfileNewaddUploadDocumentConfirmClick,
                "指南云盘-我的文件-新增-上传文档-选择文档确定点击", properties)

            // May copy URI content into the cache directory before the upload starts.
            val fileList =  getFilesFromPdfBeans(selectedData)
            LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity 确定上传按钮点击 fileList = $fileList")
            // Every selected bean failed both URI copy and path conversion, so there is nothing to
            // send.
            if(fileList.isEmpty()){
                LogUtil.logInfo("指南云盘v2","--> CloudV2ChooseLocalPdfActivity 确定上传按钮点击 fileList 空 = $fileList")
                ToastUtils.showWithDuration("没有可上传的文件",Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // 处理上传逻辑
            doCloudV2Upload(fileList, selectedData)
        }
    }

    /**
     * 检查是否获得 MANAGE_EXTERNAL_STORAGE 权限
     */
    private fun isManageExternalStorageGranted(context: Context): Boolean {
        // R is API 30, where all-files access is a separate special permission checked through
        // Environment.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            // 低于 Android 11，假设已获得 READ_EXTERNAL_STORAGE 权限
            true
        }
    }

    /**
     * 加载 PDF 文件逻辑
     * 如果获得 MANAGE_EXTERNAL_STORAGE 权限，查询媒体库及微信下载目录中的 PDF 文件
     * 如果未获得权限，遍历应用私有目录获得 PDF 文件
     */
    private fun loadPdfFiles(isMESPGranted: Boolean) {
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 loadPdfFiles -1- isMESPGranted = $isMESPGranted , this.isMESPGranted = ${this.isMESPGranted} ")
        // Stored so onLoadMore reloads in the same mode.
        this.isMESPGranted = isMESPGranted
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 loadPdfFiles -2- this.isMESPGranted = $isMESPGranted ")
        loadScope.launch {
            // Both queries clear and refill localPdfCache, so the lock stops overlapping refresh
            // and load-more runs on the IO pool from interleaving. The parameter, not the field,
            // selects the query.
            val files = synchronized(localPdfCache) { if (isMESPGranted) {
                // 加载本地 PDF 文件
                queryLocalPdfFiles( mContext)
            } else {
                // 加载应用私有目录下的 PDF 文件
                queryPdfFromCacheDir()
            } }
            LogUtil.logInfo("指南云盘v2","--> 选择文档页 loadPdfFiles files.size = ${files.size} , files = $files ")

            // False once onDestroy has cancelled loadScope, so no views are touched after
            // destruction.
            if (isActive) {
                withContext(Dispatchers.Main) {
                    mBinding.appRecyclerView?.apply {
                        // Both indicators are stopped because this load may have been started by
                        // either a refresh or a load more.
                        refreshComplete()
                        loadMoreComplete()
                    }

                    // A non-empty result replaces the whole list; an empty one shows the empty
                    // view and leaves pdfFiles as it was.
                    if (files.isNotEmpty()){//刷新
                        this@CloudV2ChooseLocalPdfActivity.pdfFiles.clear()
                        this@CloudV2ChooseLocalPdfActivity.pdfFiles.addAll(files)
                        // 更新RecyclerView
                        mAdapter.notifyDataSetChanged()
                        showContentLayout()
                    }else{//空数据
                        showEmptyView()
                    }
                }
            }
        }
    }

    /**
     * 从媒体库查询 MIME 类型为 PDF 或名称以 .pdf 结尾的文件
     */
    private fun getAllPdfFiles(context: Context, pdfFiles: MutableList<CloudV2LocalPdfBean>): List<CloudV2LocalPdfBean> {
        // Both branches use the same "external" files collection.
        val collection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri("external")
        } else {
            MediaStore.Files.getContentUri("external")
        }
        val projection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED)
        // Matches rows whose MIME type is application/pdf or whose display name ends in ".pdf",
        // covering files stored with another MIME type.
        val selection = "${MediaStore.MediaColumns.MIME_TYPE} = ? OR ${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?"
        val selectionArgs = arrayOf("application/pdf", "%.pdf")
        // Newest first; the dedupe in queryLocalPdfFiles relies on this order.
        val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"

        // A null cursor skips the loop and the passed-in list is returned unchanged.
        val cursor = context.contentResolver.query(collection, projection, selection, selectionArgs, sortOrder)
        try {
            cursor?.use { cursor ->
                val storageCount = cursor.count
                LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles Total files found: $storageCount")
                val columns = cursor.columnNames
                LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles Column Names: ${columns.joinToString()}")

                val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                val modifiedTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)

                LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles nameIndex = $nameIndex , idIndex = $idIndex" +
                        " , dataIndex = $dataIndex , sizeIndex = $sizeIndex , " +
                        "modifiedTimeIndex = $modifiedTimeIndex , it.moveToNext() = ${cursor.moveToNext()}")
                // 上面日志中的 moveToNext 会移动游标，需重置到第一行之前
                cursor.moveToPosition(-1)

                while (cursor.moveToNext()) {
                    var name: String? = cursor.getString(nameIndex)
                    // A missing display name falls back to the last segment of the DATA path; if
                    // DATA is also null the name stays null, name!! below throws into the outer
                    // catch, and the scan stops with the rows added so far.
                    if(name.isNullOrEmpty()) {
                        val filePath = cursor.getString(dataIndex)
                        LogUtil.logInfo("指南云盘v2",
                            "--> 选择文档页 getAllPdfFiles 文件名为空，filePath = $filePath")
                        name = filePath?.let{ path ->
                            val lastSlashIndex = path.lastIndexOf('/')
                            path.substring(lastSlashIndex + 1)
                        }
                    }
                    LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles File found name = $name")
                    val size = cursor.getLong(sizeIndex)
                    // DATE_MODIFIED is in seconds, e.g. 1700000000 becomes 1700000000000 ms,
                    // matching File.lastModified used by the other scanners.
                    val modifiedTime = cursor.getLong(modifiedTimeIndex) * 1000 // 转换为毫秒
                    val fileUri: Uri?
                    val path: String?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val id = cursor.getLong(idIndex)
                        // From API 29 the item is addressed by a content URI built from _ID and
                        // its path is left empty, so getFilesFromPdfBeans copies it through the
                        // URI.
                        fileUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                        LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles -while- name = $name , fileUri = $fileUri , size = $size , modifiedTime = $modifiedTime")
                        pdfFiles.add(CloudV2LocalPdfBean(name!!, fileUri, "", size, modifiedTime))
                    } else {
                        // Android 9 及以下,使用传统路径访问
                        path = cursor.getString(dataIndex)
                        val file = File(path)
                        LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles -while- name = $name , Path = $path , size = $size , modifiedTime = $modifiedTime")
                        pdfFiles.add(CloudV2LocalPdfBean(name!!, null, path, size, modifiedTime))
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles 查询出错，错误信息：${e.message}")
        } finally {
            LogUtil.logInfo("指南云盘v2","--> 选择文档页 getAllPdfFiles pdfFiles.size = ${pdfFiles.size} , pdfFiles = $pdfFiles ")
        }
        // Returns the same list that was passed in, now filled.
        return pdfFiles
    }

    /**
     * 遍历应用私有目录下的 PDF 文件
     */
    private fun queryPdfFromCacheDir(): List<CloudV2LocalPdfBean> {
        // uriToFile writes its copies into this directory too, so files copied for earlier uploads
        // appear in this list.
        val cacheDir = mContext.cacheDir
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 queryPdfFromCacheDir cacheDir = $cacheDir ")
        localPdfCache.clear()
        // Only top-level files are scanned; a null listFiles result leaves the list empty.
        cacheDir.listFiles()?.forEach { file ->
            if (file.isFile && file.name.endsWith(".pdf", ignoreCase = true)) {
                localPdfCache.add(CloudV2LocalPdfBean(file.name, null, file.absolutePath, file.length(), file.lastModified()))
            }
        }
        LogUtil.logInfo("指南云盘v2","--> 选择文档页 queryPdfFromCacheDir pdfFiles = $localPdfCache ")
        // This returns a copy of localPdfCache, so the next query clearing it does not affect the
        // result.
        return localPdfCache.toList()
    }

    /**
     * 请求 MANAGE_EXTERNAL_STORAGE 权限
     */
    private fun requestManageAllFilesAccess(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens the system settings screen; the outcome is picked up in onResume because
            // isMESPRequested was set before this call.
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            context.startActivity(intent)
        } else {
            // Below API 30 there is no settings screen to visit, so the full scan runs directly.
            loadPdfFiles(true)
        }
    }

    /**
     * 将URI转换为File的辅助方法
     */
    @Throws(Exception::class)
    private fun uriToFile(uri: Uri): File {
        LogUtil.logInfo("指南云盘v2","--> uriToFile -1- uri = $uri ")
        val contentResolver = mContext.contentResolver
        // A null stream becomes an exception, which getFilesFromPdfBeans catches before trying the
        // path.
        val inputStream = contentResolver.openInputStream(uri) ?:
        throw Exception("Failed to open input stream for URI: $uri")
        val fileName = getFileNameFromUri(uri)
        // The copy is named after the display name, so a later copy with the same name overwrites
        // an earlier one.
        val file = File(mContext.cacheDir, fileName)
        val fileOutputStream = file.outputStream()
        // The finally block closes both streams even when the copy fails partway.
        try {
            inputStream.copyTo(fileOutputStream)
        } finally {
            inputStream.close()
            fileOutputStream.close()
        }
        LogUtil.logInfo("指南云盘v2","--> uriToFile -2- file.absolutePath = ${file.absolutePath} ")
        return file
    }

    private fun addWeixinPdfFiles(context: Context, pdfFiles: MutableList<CloudV2LocalPdfBean>) {
        // 获取Downloads目录
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Only the top level of Downloads/WeiXin is scanned, keeping files whose names end in
        // ".pdf" in any case; a missing folder adds nothing.
        val weixinDir = File(downloadsDir, "WeiXin")
        // 检查WeiXin目录是否存在
        if (weixinDir.exists() && weixinDir.isDirectory) {
            weixinDir.listFiles { file ->
                file.isFile && file.name.endsWith(".pdf", ignoreCase = true)
            }?.forEach { file ->
                pdfFiles.add(CloudV2LocalPdfBean(file.name, null, file.absolutePath, file.length(), file.lastModified()))
            }
        }
    }

    private fun showContentLayout() {
        mBinding.rlEmpty.hide()
        mBinding.appRecyclerView.show()
    }

    //选择数量改变
    override fun onSelectionChanged(selectedCount: Int) {
        LogUtil.logInfo("指南云盘v2",
            "--> CloudV2ChooseLocalPdfActivity onSelectedCountChanged selectedData = ${mAdapter.getSelectedItems()}")
        // Confirm is enabled only while at least one item is selected.
        mBinding.tvConfirm.isEnabled = selectedCount != 0
    }

    /**
     * 显示存储权限请求对话框
     */
    private fun showStoragePermissionDialog() {
        permissionDialog = EditDialog(this).apply {
            setTitle(getString(R.string.cloud_v2_delete_title))
                .setTitle("需要存储权限")
                .setMessage(Html.fromHtml(
                    "需要开启“管理所有文件”权限以访问本地 PDF 文件，请前往设置页授予权限。"
                ))
                .setHideFooterButtonLayout(false)
                .setShowEditText(false)
                .setPositiveDesc("去设置")
                .setListener(object : EditDialog.EditDialogListener {
                    // Declining resets the request flag and falls back to listing the cache
                    // directory.
                    override fun onNegativeClick() {
                        permissionDialog?.dismiss()
                        isMESPRequested = false
                        ToastUtils.showWithDuration("未授权，无法访问文件",Toast.LENGTH_SHORT)
                        loadPdfFiles(false)
                    }

                    // Setting the flag before opening settings lets onResume reload when the user
                    // comes back.
                    override fun onPositiveClick() {
                        permissionDialog?.dismiss()
                        isMESPRequested = true
                        requestManageAllFilesAccess(this@CloudV2ChooseLocalPdfActivity)
                    }

                    override fun onInputDialogConfirmClick(text: String?) {

                        permissionDialog?.dismiss()
                    }
                })
        }
        // The show guard keeps a dialog that is already showing from being shown a second time.
        if(!permissionDialog!!.isShowing) permissionDialog?.show()
    }

    companion object {
        /**
         * resourceId is passed as "folder_id" and becomes the upload target; the caller receives
         * the summary under "extra_upload_result" for the given requestCode.
         */
        fun start(act:Activity, requestCode: Int, resourceId: Int , folderName: String?, folderLevel: Int){
            val intent = Intent(act,CloudV2ChooseLocalPdfActivity::class.java)
            intent.putExtra("folder_id",resourceId)
            intent.putExtra("folder_name",folderName)
            intent.putExtra("folder_level",folderLevel)
            act.startActivityForResult(intent, requestCode)
        }
    }

}
