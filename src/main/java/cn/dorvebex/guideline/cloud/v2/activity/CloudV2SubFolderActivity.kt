/*
 * Shows one level of a cloud-drive folder tree and lets the user browse into child folders on the
 * same screen, without starting a new activity for each folder. The file list is loaded page by
 * page through mUserRepo.cloudDiskFileList into fileList, which the adapter displays. The fields
 * page, hasMore and folderId together decide whether a request is sent and whether its response is
 * accepted. folderStack, keyed by folderLevel, records the current path: entering a folder pushes
 * an entry, back pops one, and refreshFolderPath redraws the breadcrumb from it. Selection changes
 * drive a bottom bar whose move, delete, share and rename actions send the selected resource ids
 * to the repository as a JSON int array. Opening a PDF first fetches a download link and passes it
 * to PdfDownloadHelper; when the download completes, the file opens in CloudComPDFActivity, or in
 * a share popup of other apps when selectedBean is set.
 */
package cn.dorvebex.guideline.cloud.v2.activity

import app.cloud.adapter.CloudFileAdapter
import app.analytics.AnalyticsEvents
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.push.BroadcastUtil
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileNoteBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2ShareBean
import cn.dorvebex.guideline.cloud.v2.fragment.CloudV2MoveDialogFragment
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bririzo.CloudComPDFActivity
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.quick.core.util.io.FileUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.binding.CloudV2SubFolderBinding
import app.di.AppComponentHolder
import org.json.JSONObject
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.collect.UserRepo
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.ui.EditDialog
import app.ui.SharePopupWindow
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.inject.Inject

/**
 * Log tag shared by every log call in this activity.
 */
private const val TAG = "指南云盘v2"

/**
 * Implements both adapter callbacks, so item taps (onItemClick) and selection-count changes
 * (onSelectionChanged) come back here.
 */
class CloudV2SubFolderActivity : BaseActivity(),
    CloudFileAdapter.ItemClickListener,
    CloudFileAdapter.SelectionListener {

    /**
     * Assigned in onCreate right after injection, so every later view access relies on onCreate
     * having run.
     */
    private lateinit var binding: CloudV2SubFolderBinding
    /**
     * Wraps fileList; fetchFiles and renameInList push new contents into it with setData.
     */
    private lateinit var adapter: CloudFileAdapter

    // 当前文件夹ID与名称
    private var folderId = 0
    /**
     * folderId and folderName describe the folder on screen now; onItemClick, onNewIntent and
     * showFolder change them, and fetchFiles drops any response requested for a different
     * folderId.
     */
    private var folderName = ""

    // 删除确认对话框
    private var deleteDialog: EditDialog? = null

    // 重命名确认对话框
    private var renameDialog: EditDialog? = null

    // 创建文件夹对话框
    private var createFolderDialog: EditDialog? = null

    // 文件列表数据 & 分页状态
    private var page = 1
    /**
     * A page that returns fewer than this many items (50) ends paging for the current folder.
     */
    private val pageSize = 50
    /**
     * When false, fetchFiles sends no request and only stops the refresh and load-more indicators;
     * resetList and showFolder set it back to true.
     */
    private var hasMore = true
    /**
     * A var because a page-1 response replaces it with a new list; later pages append to it. In
     * both cases the list is passed to the adapter again.
     */
    private var fileList = mutableListOf<CloudV2FileBean>()

    // 路径栈：记录每级文件夹（folderId 与 folderName）以便后退时精确还原目录
    private val folderStack = mutableMapOf<Int, JSONObject>()
    /**
     * Starts at 0; onCreate raises it to 1 for the launching folder. Level 1 is the top, so back
     * at level 1 leaves the activity instead of popping the stack.
     */
    private var folderLevel = 0

    /**
     * Filled by the inject call in onCreate; every request in this class goes through it, so
     * injection must come before any fetch.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to broadcasts for the
     * URL held in downloadUrl.
     */
    private lateinit var receiver: MyReceiver
    private lateinit var downloadPdfUtil: PdfDownloadHelper
    private var downloadUrl = ""                        //记录当前下载文件url
    private var pdfFileBean: CloudV2PdfFileBean? = null    //记录当前下载文件bean
    /**
     * When non-null, a finished download is shown in the other-apps share popup instead of the
     * internal PDF viewer. onOpenWithOtherAppClick sets it, and a tap on a PDF item clears it.
     */
    private var selectedBean: CloudV2FileBean? = null

    /**
     * Assigned inside the try block in onCreate and passed to the PdfDownloadHelper constructor.
     */
    private lateinit var sdcardDao: GuidelineOfflineDb
    private var fileDao: LocalDataStore? = null

    /**
     * Holds the fileId of the PDF picked for "open with other app".
     */
    private var selectedFileId: String = ""

    /**
     * The create menu built in showCreateMenu; each of its three options dismisses it before
     * acting.
     */
    private var popupWindow: PopupWindow? = null

    // 分享图标路径
    private var shareIconPath: String? = null

    // 移动文件夹对话框
    private var moveDialogFragment: CloudV2MoveDialogFragment? = null
    /**
     * True while llMoveContainer is showing the move fragment; the cancel click, the fragment's
     * view-destroyed callback and a repeated move all reset it.
     */
    private var moveDialogShown = false

    /**
     * Set to false while a download is running or opening, and back to true on failure, on a
     * missing file or when a broadcast reports the download still in progress.
     */
    private var canOpenPdf = true

    /**
     * 返回键回调
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    companion object {
        /**
         * 已下载文件缓存路径
         */
        val CACHE_PATH: String = "${StorageDirs.getDownloadDirectory()}/"

        /**
         * Puts the extras that onCreate and onNewIntent read back: a missing folder_id becomes 0
         * and a null folder_name becomes "".
         */
        fun launch(context: Context, resourceId: Int, folderName: String?) {
            val intent = Intent(context, CloudV2SubFolderActivity::class.java)
            intent.putExtra("folder_id", resourceId)
            intent.putExtra("folder_name", folderName)
            context.startActivity(intent)
        }
    }

    /**
     * 进入页时初始化 UI、RecyclerView、下载监听器（PdfDownloadHelper）和返回键行为：
     * 设置标题、路径栈初始状态并注册广播；
     * 配置 XRecyclerView（分页/下拉刷新、空态）并请求首页数据；
     * 创建 PdfDownloadHelper 注入下载回调（开始/完成/未下载/失败等），用于 PDF 远程下载并在完成后触发打开流程；
     * 绑定底部 BottomBar 按钮点击；
     * 注册返回键回调：
     * 多级目录时先退栈回到上级；
     * 顶层直接 finish。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before mUserRepo is touched, and the refresh started later in
        // onCreate already uses it.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = CloudV2SubFolderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any failure opening either database is only printed, so the activity carries on.
        try {
            fileDao = DbManager.getGuidelineDatabase(this)
            sdcardDao = DbManager.getUserGuidelineDatabase(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 注册广播
        receiver = MyReceiver()
        // Listens on the action string used by the download broadcast; onDestroy unregisters the
        // same receiver.
        BroadcastUtil.register(
            this,
            receiver,
            "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.sub.BROADCAST"
        )

        // 获取传参
        folderName = intent.getStringExtra("folder_name") ?: ""
        folderId = intent.getIntExtra("folder_id", 0)
        LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity onCreate folderId = $folderId , folderName = $folderName")
        setHeaderTitle(folderName)

        // Raises the level from 0 to 1 and stores the launching folder as the root of the
        // breadcrumb.
        folderLevel++
        putFolderEntry(folderStack, folderLevel, folderId, folderName)
        refreshFolderPath(folderStack)

        // 设置适配器
        adapter = CloudFileAdapter(fileList)
        adapter.setOnItemClickListener(this)
        adapter.setOnSelectionChangedListener(this)
        binding.appRecyclerView.adapter = adapter

        binding.appRecyclerView.apply {
            // Pull-to-refresh reloads page 1, and load-more requests the page number that the last
            // full page advanced to.
            setPullRefreshEnabled(true)
            setLoadingMoreEnabled(true)
            setItemDecoration(null)
        }
        // Must be true, or the first fetchFiles call would only stop the indicators.
        hasMore = true
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                binding.tvUploadStatus.hide()
                // resetList must run before fetchFiles so the request asks for page 1 and the
                // response replaces fileList instead of appending to it.
                resetList()
                fetchFiles(folderId)
            }

            override fun onLoadMore() {
                fetchFiles(folderId)
            }
        })

        binding.tvUploadStatus.hide()
        // showEmptyState prepares the empty text and icon and hides the upload status;
        // updateListVisibility then shows the list again, so the empty view appears only when a
        // page-1 load comes back empty or fails.
        showEmptyState()
        updateListVisibility()
        // 触发首次刷新
        binding.appRecyclerView.refresh()

        bindClickListeners()

        // The helper downloads the PDF; its listener callbacks manage the busy indicator and
        // canOpenPdf and, in openPdf, choose how the finished file is shown.
        downloadPdfUtil = PdfDownloadHelper(
            this,
            sdcardDao, object : DownloadListener() {
                override fun onStart() {
                    showBusyProgress()
                    canOpenPdf = false
                }

                // Reached when the helper finds no file to download; this re-enables opening so
                // the user can retry.
                override fun fileIsNull() {
                    showToast("指南文件不存在")
                    canOpenPdf = true
                }

                override fun setTextviewEnable() {
                    dismissBusyProgress()
                    canOpenPdf = false
                }

                override fun setTextviewDownloaded() {
                    dismissBusyProgress()
                }

                // Receives the finished file's URL. With selectedBean set, the file goes to the
                // other-apps popup and the method returns early; otherwise the cache path is saved
                // under the file name and CloudComPDFActivity opens.
                override fun openPdf(mUrl: String) {
                    LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity onCreate downloadPdfUtil openPdf mUrl = $mUrl ")
                    LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity onCreate downloadPdfUtil openPdf mCloudV2PdfFileBean?.fileName = ${pdfFileBean?.fileName} ")
                    dismissBusyProgress()
                    canOpenPdf = false
                    LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity onCreate downloadPdfUtil openPdf selectedBean = $selectedBean ")
                    selectedBean?.let {
                        openPdfWithOtherApp(it)
                        return
                    }
                    // The name comes from the URL's n query parameter or else from its last path
                    // segment. For example, a URL with no query and the path
                    // /files/report%20v2.pdf gives "report v2.pdf".
                    val fileName = getFileNameFromUrl(mUrl)
                    // Saves the full cached path under the file name as key, so the file can be
                    // found later by name alone.
                    ConfigPreferences.userConfig.edit().run {
                        putString(fileName, CACHE_PATH + fileName)
                        apply()
                    }
                    LogUtil.logInfo(
                        TAG,
                        "--> CloudV2SubFolderActivity onCreate downloadPdfUtil openPdf DOWNLOAD_FILE_PATH = ${CACHE_PATH + fileName} "
                    )
                    // The folder id is passed with the resource and file ids from pdfFileBean;
                    // pdfFileBean is set in downloadAndOpenPdf before each download starts.
                    val intent = Intent(this@CloudV2SubFolderActivity, CloudComPDFActivity::class.java).apply {
                        this.putExtra("folder_id", folderId) //传递文件夹id
                        this.putExtra("resource_id", pdfFileBean?.resourceId)//传递id
                        this.putExtra("file_id", pdfFileBean?.fileId)//传递id
                        this.putExtra("file_name", pdfFileBean?.fileName)
                        this.putExtra("file_uri", "")
                        this.putExtra("file_path", CACHE_PATH + fileName)
                    }
                    startActivity(intent)
                }
            }
        )

        // Registered last so the back callback is attached once all state it reads (folderStack,
        // adapter) exists.
        initOnBackPressedCallback()
    }

    /**
     * 再次进入当前页面时，重置分页并按当前 folder 重新拉取数据。
     */
    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1 of the current folder, so changes made on other screens,
        // such as an upload, appear when the user returns.
        resetList()
        fetchFiles(folderId)
    }

    /**
     * 以新的 Intent 复用当前页面时，更新目录、标题与路径后重新拉取列表。
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the shown folder from the new extras, but folderStack and folderLevel are left
        // as they are, so the breadcrumb is redrawn from the existing stack.
        folderId = intent?.getIntExtra("folder_id", 0)!!
        folderName = intent.getStringExtra("folder_name") ?: ""
        setHeaderTitle(folderName)
        refreshFolderPath(folderStack)
        // fileList is not cleared here; a successful page-1 response replaces it anyway.
        page = 1
        hasMore = true
        fetchFiles(folderId)
    }

    override fun onItemClick(item: CloudV2FileBean) {
        // A PDF tap clears the selection and selectedBean, so that the download's completion opens
        // the internal viewer. A folder tap pushes a new stack level and shows the folder in
        // place. Any other category is ignored.
        if (item.category == "pdf") {
            LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity onItemGroupClick 去下载，下载完按ComPDF方式打开 ----")
            adapter.clearSelection()
            selectedBean = null
            downloadAndOpenPdf(item.resourceId, item.fileId)
        } else if (item.category == "folder") {
            folderId = item.resourceId
            folderName = item.fileName
            // Increment before putFolderEntry so the child is stored one level above its parent;
            // back pops exactly this key.
            folderLevel++
            putFolderEntry(folderStack, folderLevel, folderId, folderName)
            // The child folder is shown in place, one level deeper in this page's path.
            showFolder(folderId, folderName)
        }
    }

    /**
     * Rebuilds the bottom bar from the selection. One PDF shows all five actions with weightSum 5;
     * one folder hides other-open, giving 4; two or more also hide rename, giving 3. A single item
     * of any other category leaves the bar as it was.
     */
    override fun onSelectionChanged(selectedCount: Int) {
        val selectedData = adapter.getSelectedItems()
        LogUtil.logInfo(
            TAG,
            "--> CloudV2SubFolderActivity onSelectedCountChanged selectedData = $selectedData"
        )
        if (selectedCount == 0) {
            binding.includedLayoutBottomBar.containerLayout.visibility = View.GONE
        } else if (selectedCount == 1) {
            if (selectedData[0].category == "pdf") {
                binding.includedLayoutBottomBar.containerLayout.weightSum = 5f
                binding.includedLayoutBottomBar.containerLayout.visibility = View.VISIBLE
                binding.includedLayoutBottomBar.otherOpenLayout.visibility = View.VISIBLE
                binding.includedLayoutBottomBar.renameLayout.visibility = View.VISIBLE
            }
            else if (selectedData[0].category == "folder") {
                binding.includedLayoutBottomBar.containerLayout.weightSum = 4f
                binding.includedLayoutBottomBar.containerLayout.visibility = View.VISIBLE
                binding.includedLayoutBottomBar.otherOpenLayout.visibility = View.GONE
                binding.includedLayoutBottomBar.renameLayout.visibility = View.VISIBLE
            }
        } else if (selectedCount >= 2) {
            binding.includedLayoutBottomBar.containerLayout.weightSum = 3f
            binding.includedLayoutBottomBar.containerLayout.visibility = View.VISIBLE
            binding.includedLayoutBottomBar.otherOpenLayout.visibility = View.GONE
            binding.includedLayoutBottomBar.renameLayout.visibility = View.GONE
        }
    }

    /**
     * Cancels any dialog still open, stops listening for download broadcasts and removes the move
     * fragment only if it is still attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        deleteDialog?.cancel()
        deleteDialog = null
        renameDialog?.cancel()
        renameDialog = null
        createFolderDialog?.cancel()
        createFolderDialog = null
        BroadcastUtil.unregister(this, receiver)
        moveDialogFragment?.takeIf { it.isAdded }
            ?.let { d -> supportFragmentManager.beginTransaction().remove(d).commit() }
    }

    /**
     * 处理本地 PDF 上传页返回的上传结果，并显示在上传状态栏中。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1006 is the request code passed to CloudV2ChooseLocalPdfActivity in onPickLocalPdfClick;
        // a missing result string still shows the status bar, with a fallback text.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            val uploadResult = data?.getStringExtra("extra_upload_result")
            if (uploadResult != null) {
                binding.tvUploadStatus.visibility = View.VISIBLE
                binding.tvUploadStatus.text = uploadResult
            } else {
                binding.tvUploadStatus.visibility = View.VISIBLE
                binding.tvUploadStatus.text = "上传结果未知"
            }
        }
    }

    /**
     * 下载结果广播接收器
     */
    inner class MyReceiver : BroadcastReceiver() {
        /**
         * A broadcast whose mUrl matches downloadUrl is handled as progress, error or completion.
         * A broadcast without mUrl, or for any other URL, hides the busy indicator and shows a
         * download-failed toast.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val mUrl = intent.getStringExtra("mUrl")
            if (mUrl != null && mUrl == downloadUrl) {
                val error = intent.getBooleanExtra("error", false)
                val code = intent.getIntExtra("code", 0)
                val finish = intent.getIntExtra("finish", 0)
                val key = intent.getIntExtra("key", 0)
                // The error path shows the broadcast's msg and re-enables opening; code is read
                // only for the log line.
                if (error) {
                    dismissBusyProgress()
                    val msg = intent.getStringExtra("msg")
                    showToast(msg)
                    canOpenPdf = true
                    LogUtil.logDebug(TAG, "--> CloudV2SubFolderActivity MyReceiver download err: $msg:$code")
                    return
                }
                // finish == 0 means the download is still running, so only the indicator is
                // hidden. Any other value treats the file as complete and routes it exactly as the
                // helper's openPdf callback does.
                if (finish == 0) {
                    //下载中
                    dismissBusyProgress()
                    canOpenPdf = true
                } else {
                    canOpenPdf = false
                    // With selectedBean set, the popup is shown. Otherwise run builds the viewer
                    // intent from pdfFileBean and the cached path.
                    selectedBean?.let { openPdfWithOtherApp(it) }
                        ?: run {
                            val fileName = getFileNameFromUrl(mUrl)
                            ConfigPreferences.userConfig.edit().run {
                                putString(fileName, CACHE_PATH + fileName)
                                apply()
                            }
                            val i = Intent(this@CloudV2SubFolderActivity, CloudComPDFActivity::class.java)
                                .apply {
                                    this.putExtra("folder_id", folderId) //传递文件夹id
                                    this.putExtra("resource_id", pdfFileBean?.resourceId)//传递id
                                    this.putExtra("file_id", pdfFileBean?.fileId)//传递id
                                    this.putExtra("file_name", pdfFileBean?.fileName)
                                    this.putExtra("file_uri", "")
                                    this.putExtra("file_path", CACHE_PATH + fileName)
                                }
                            startActivity(i)
                        }
                    dismissBusyProgress()
                }
            } else {
                dismissBusyProgress()
                showToast("下载失败")
            }
        }
    }

    /**
     * Wires each button to its handler through function references. Note that the bottom bar's
     * move button goes to onSendClick, and a tap on the move container cancels the selection.
     */
    private fun bindClickListeners() {
        binding.ivCloudFileAdd.setOnClickListener(::onAddClick)
        binding.includedLayoutTitle.toolbar.setNavigationOnClickListener(::onBackClick)
        binding.includedLayoutBottomBar.moveLayout.setOnClickListener(::onSendClick)
        binding.llMoveContainer.setOnClickListener(::onCancelSelectionClick)
        binding.includedLayoutBottomBar.deleteLayout.setOnClickListener(::onDeleteClick)
        binding.includedLayoutBottomBar.shareLayout.setOnClickListener(::onShareClick)
        binding.includedLayoutBottomBar.otherOpenLayout.setOnClickListener(::onOpenWithOtherAppClick)
        binding.includedLayoutBottomBar.renameLayout.setOnClickListener(::onRenameClick)
    }

    /**
     * Setting selectedBean before the download makes the download's completion show the other-apps
     * popup instead of the viewer. Only a PDF selection starts a download.
     */
    private fun onOpenWithOtherAppClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileOtheropenClick, "指南云盘-我的文件-其他应用打开点击")
        val selectedData = adapter.getSelectedItems()
        selectedBean = selectedData[0]
        LogUtil.logInfo(
            TAG,
            "--> CloudV2SubFolderActivity llOtherOpen selectedData = $selectedData "
        )
        if (selectedData.isEmpty()) return
        if (selectedData[0].category == "pdf") {
            selectedFileId = selectedData[0].fileId
            downloadAndOpenPdf(selectedData[0].resourceId, selectedData[0].fileId)
        }
    }

    private fun onRenameClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileRenameClick, "指南云盘-我的文件-重命名点击")
        val selectedData = adapter.getSelectedItems()
        // The position of the first selected row is later used by renameInList to patch that row
        // after the server confirms the rename.
        val selectedPositions = adapter.getSelectedPositions()

        val position = selectedPositions[0]
        if (selectedData.isNotEmpty()) {
            showRenameDialog(position, selectedData[0])
        }
    }

    /**
     * Clears the selection and closes both the bottom bar and the move area, and resets
     * moveDialogShown so the next move starts from a hidden container.
     */
    private fun onCancelSelectionClick(view: View) {
        adapter.clearSelection()
        binding.includedLayoutBottomBar.containerLayout.visibility = View.GONE
        binding.llMoveContainer.visibility = View.GONE
        moveDialogShown = false
    }

    /**
     * Sends ids as a JSON int array. For example, resources 3 and 7 become "[3,7]", with the title
     * "<first name>等2个文件"; a single item uses its own file name as the title.
     */
    private fun onShareClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileSharechannelClick, "指南云盘-我的文件-分享点击")
        val selectedData = adapter.getSelectedItems()
        if (selectedData.isNotEmpty()) {
            if (selectedData.size > 1) {
                requestCloudShare(
                    Gson().toJson(selectedData.map { it.resourceId }.toIntArray()).toString(),
                    "${selectedData[0].fileName}等${selectedData.size}个文件"
                )
            } else {
                requestCloudShare(
                    Gson().toJson(arrayListOf(selectedData[0].resourceId).toIntArray()).toString(),
                    selectedData[0].fileName
                )
            }
        }
    }

    /**
     * Several items go straight to the confirm dialog with the count in the message. A single PDF
     * first checks for notes, and a single folder is confirmed with count 1.
     */
    private fun onDeleteClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileDeleteClick, "指南云盘-我的文件-删除点击")
        val selectedData = adapter.getSelectedItems()
        if (selectedData.isNotEmpty()) {
            if (selectedData.size > 1) {
                val resourceIds = Gson().toJson(selectedData.map { it.resourceId }.toIntArray()).toString()
                showDeleteConfirm(
                    getString(R.string.cloud_v2_delete_single_file_without_note)
                        .format(selectedData.size), resourceIds
                )
            } else {
                if (selectedData[0].category == "pdf") {
                    checkFileNoteThenDelete(selectedData[0])
                } else if (selectedData[0].category == "folder") {
                    val resourceIds = Gson().toJson(arrayListOf(selectedData[0].resourceId).toIntArray()).toString()
                    showDeleteConfirm(
                        getString(R.string.cloud_v2_delete_single_file_without_note)
                            .format(1), resourceIds
                    )
                }
            }
        }
    }

    /**
     * 显示删除确认对话框。
     * 展示 EditDialog，由用户确认后删除所选资源。
     */
    private fun showDeleteConfirm(msgs: String, resourceIds: String) {
        // A new dialog replaces the field on each call. Only the positive button deletes; the
        // other two callbacks only dismiss. msgs is parsed as HTML, so the string resource can
        // carry markup.
        deleteDialog = EditDialog(this)
        deleteDialog!!.setTitle(getString(R.string.cloud_v2_delete_title))
            .setMessage(Html.fromHtml(msgs))
            .setHideFooterButtonLayout(false)
            .setShowEditText(false)
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    if (deleteDialog != null) {
                        deleteDialog!!.dismiss()
                    }
                    this@CloudV2SubFolderActivity.deleteResources(resourceIds)
                }

                override fun onNegativeClick() {
                    if (deleteDialog != null) {
                        deleteDialog!!.dismiss()
                    }
                }

                override fun onInputDialogConfirmClick(inputText: String?) {
                    if (deleteDialog != null) {
                        deleteDialog!!.dismiss()
                    }
                }
            })
        if (deleteDialog != null && !deleteDialog!!.isShowing) {
            deleteDialog!!.show()
        }
    }

    private fun deleteResources(resourceIds: String) {
        LogUtil.logInfo(
            TAG,
            "--> deleteFileOrFolder 删除单/多个文件/目录 resourceIds = $resourceIds, folderId = $folderId"
        )
        // resource_ids is the JSON array string built by the caller. On success, the list is reset
        // and page 1 is reloaded, so deleted rows disappear.
        mUserRepo.deleteCloudData(
            mutableMapOf<String, Any>("resource_ids" to resourceIds))
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    if (result.success()) {
                        ToastUtils.showWithDuration("删除成功", Toast.LENGTH_SHORT)
                        resetList()
                        fetchFiles(folderId)
                    } else {
                        ToastUtils.showWithDuration("删除失败", Toast.LENGTH_SHORT)
                        LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity deleteFileOrFolder error = $result")
                    }
                },
                { error ->
                    error.printStackTrace()
                    ToastUtils.showWithDuration("删除失败", Toast.LENGTH_SHORT)
                    LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity deleteFileOrFolder error = ${error.message}")
                }
            )
    }

    /**
     * Both branches build the same JSON array form of the selected ids; the single case wraps the
     * one id in a list first.
     */
    private fun onSendClick(view: View) {
        val selectedData = adapter.getSelectedItems()
        if (selectedData.isNotEmpty()) {
            if (selectedData.size > 1) {
                initCloudV2MoveDialogFragment(
                    Gson().toJson(selectedData.map { it.resourceId }.toIntArray()).toString()
                )
            } else {
                initCloudV2MoveDialogFragment(
                    Gson().toJson(arrayListOf(selectedData[0].resourceId).toIntArray()).toString()
                )
            }
        }
    }

    /**
     * 显示移动文件对话框；对话框视图销毁后刷新当前列表。
     */
    private fun initCloudV2MoveDialogFragment(resourceIds: String) {
        LogUtil.logInfo(
            TAG,
            "--> CloudV2SubFolderActivity initCloudV2MoveDialogFragment 看看 mCloudV2MoveDialogFragment = $moveDialogFragment"
        )
        LogUtil.logInfo(
            TAG,
            "--> CloudV2SubFolderActivity initCloudV2MoveDialogFragment resourceIds = $resourceIds , folderId = $folderId"
        )
        // A move already on screen is hidden first, then shown again below with the new ids.
        if (moveDialogShown) {
            binding.llMoveContainer.visibility = View.GONE
            moveDialogShown = false
        }
        // An attached fragment is reused: its arguments bundle receives the new ids and current
        // folder in place of a new fragment and transaction.
        val reuseMoveDialog = moveDialogFragment != null && moveDialogFragment?.isAdded == true
        if (reuseMoveDialog) {
            moveDialogFragment?.arguments?.putString("resource_ids", resourceIds)
            moveDialogFragment?.arguments?.putInt("current_folder_id", folderId)
        } else {
            // A new fragment goes into fragment_container_dialog_move; commitAllowingStateLoss
            // lets the transaction run even after state has been saved.
            moveDialogFragment = CloudV2MoveDialogFragment.newInstance(resourceIds, folderId)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_dialog_move, moveDialogFragment!!, "cloudV2MoveDialogFragment")
                .commitAllowingStateLoss()
        }
        binding.llMoveContainer.visibility = View.VISIBLE
        moveDialogShown = true
        // A callback is registered only with a new fragment. It removes itself the first time a move
        // fragment's view is destroyed, then hides the container and reloads page 1.
        if (!reuseMoveDialog) moveDialogFragment?.parentFragmentManager?.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                // Any CloudV2MoveDialogFragment view destruction counts as the end of the move:
                // the container and bar are hidden, and page 1 is reloaded so moved files leave
                // the list.
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentViewDestroyed(fm, f)
                    if (f is CloudV2MoveDialogFragment) {
                        binding.llMoveContainer.visibility = View.GONE
                        moveDialogShown = false
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        resetList()
                        binding.includedLayoutBottomBar.containerLayout.visibility = View.GONE
                        fetchFiles(folderId)
                    }
                }
            }, false
        )
    }

    /**
     * Follows the same steps as the system back callback. With levels 1=A, 2=B, 3=C, a tap at
     * level 3 removes C, sets the level to 2 and shows B. At level 1, the tap is sent to the
     * dispatcher, whose callback finishes the activity.
     */
    private fun onBackClick(view: View) {
        if (folderLevel > 1) {
            removeFolderEntry(folderStack, folderLevel)
            folderLevel = folderLevel - 1
            adapter.clearSelection()
            this@CloudV2SubFolderActivity.showFolder(
                getFolderEntry(folderStack, folderLevel)?.getInt("folderId")!!,
                getFolderEntry(folderStack, folderLevel)?.optString("folderName")!!
            )
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Clears the selection so the bottom bar cannot act on stale items while the create menu is
     * open.
     */
    private fun onAddClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileNewaddClick, "指南云盘-我的文件-新增点击")
        adapter.clearSelection()
        binding.includedLayoutBottomBar.containerLayout.visibility = View.GONE
        showCreateMenu()
    }

    /**
     * Shows the create menu at the bottom of rootLayout and dims the activity window to 0.7 alpha;
     * the dismiss listener puts alpha back to 1.
     */
    private fun showCreateMenu() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_cloud_v2_file_layout,
            binding.rootLayout, false)

        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow = PopupWindow(layout, width, height)
        with(popupWindow!!) {
            // A background drawable is set together with outside-touchable and focusable, so that
            // the popup takes focus and taps outside it are delivered to it.
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = true
            isFocusable = true

            showAtLocation(binding.rootLayout, Gravity.BOTTOM, 0, 0)
            // 监听pop消失事件
            setOnDismissListener {
                // 背景透明度恢复正常
                with(window.attributes) {
                    alpha = 1f
                    window.attributes = this
                }
            }

            // 改变Activity的透明度
            with(window.attributes) {
                alpha = 0.7f
                window.attributes = this
            }
        }

        val tvPopFile = layout.findViewById<View>(R.id.tvPopFile)
        val tvPopWechat = layout.findViewById<View>(R.id.tvPopWechat)
        val tvPopFolder = layout.findViewById<View>(R.id.tvPopFolder)

        tvPopFile.setOnClickListener(::onPickLocalPdfClick)
        tvPopWechat.setOnClickListener(::onPickWechatFileClick)
        tvPopFolder.setOnClickListener(::onCreateFolderClick)
    }

    private fun onCreateFolderClick(view: View) {
        popupWindow?.dismiss()
        showCreateFolderDialog()
    }

    private fun onPickWechatFileClick(view: View) {
        AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileNewaddUploadWechatClick, "指南云盘-我的文件-新增-上传微信文件点击")
        popupWindow?.dismiss()
        launchMiniProgram()
    }

    /**
     * Opens a WeChat mini program page by path through the WeChat open SDK; the upload itself
     * happens outside this app.
     */
    private fun launchMiniProgram() {
        val req = WXLaunchMiniProgram.Req().apply {
            path = "/subPackage/pages/cloudDrive/appIndex/appIndex"
            userName = "YOUR_MINI_PROGRAM_ID"
            miniprogramType = 0
        }
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req)
    }

    private fun onPickLocalPdfClick(view: View) {
        popupWindow?.dismiss()
        // Request code 1006 is matched in onActivityResult; the folder and level tell the picker
        // where the upload goes.
        CloudV2ChooseLocalPdfActivity.start(this, 1006, folderId, folderName, folderLevel)
    }

    /**
     * Only the edit-text confirm callback creates a folder; the positive and negative buttons just
     * dismiss the dialog.
     */
    private fun showCreateFolderDialog() {
        createFolderDialog = EditDialog(this)
        createFolderDialog!!.setTitle("新建文件夹")
            .setHideFooterButtonLayout(false)
            .setShowEditText(true)
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    if (createFolderDialog != null) {
                        createFolderDialog!!.dismiss()
                    }
                }

                override fun onNegativeClick() {
                    if (createFolderDialog != null) {
                        createFolderDialog!!.dismiss()
                    }
                }

                override fun onInputDialogConfirmClick(inputText: String?) {
                    if (createFolderDialog != null) {
                        createFolderDialog!!.dismiss()
                    }
                    createFolder(inputText)
                }
            })
        if (createFolderDialog != null && !createFolderDialog!!.isShowing) {
            createFolderDialog!!.show()
        }
    }

    private fun createFolder(folderName: String?) {
        // Creates the folder inside the current folderId; a null name is sent as "". On success,
        // page 1 is reloaded to show it.
        mUserRepo.createCloudDir(mutableMapOf<String, Any>("folder_id" to folderId, "name" to folderName.orEmpty()))
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                if (it.success()) {
                    ToastUtils.showWithDuration("新建成功", Toast.LENGTH_SHORT)
                    resetList()
                    fetchFiles(folderId)
                } else {
                    ToastUtils.showWithDuration("新建失败", Toast.LENGTH_SHORT)
                    LogUtil.logInfo(
                        TAG,
                        "--> CloudV2SubFolderActivity doCloudV2Mkdir it.err = ${it.err}"
                    )
                }
            }, {
                it.printStackTrace()
                ToastUtils.showWithDuration("新建失败", Toast.LENGTH_SHORT)
                LogUtil.logInfo(
                    TAG,
                    "--> CloudV2SubFolderActivity doCloudV2Mkdir error = ${it.message}"
                )
            })
    }

    /**
     * Empty input is ignored. A PDF gets ".pdf" appended, so "guide" becomes "guide.pdf", while a
     * folder keeps the text as typed.
     */
    private fun showRenameDialog(selectedPosition: Int, data: CloudV2FileBean) {
        renameDialog = EditDialog(this)
        renameDialog!!
            .setTitle("重命名")
            .setHideFooterButtonLayout(false) // 双按钮
            .setShowEditText(true) // 输入模式
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    if (renameDialog != null) {
                        renameDialog!!.dismiss()
                    }
                }

                override fun onNegativeClick() {
                    if (renameDialog != null) {
                        renameDialog!!.dismiss()
                    }
                }

                override fun onInputDialogConfirmClick(inputText: String?) {
                    if (renameDialog != null) {
                        renameDialog!!.dismiss()
                    }
                    if (TextUtils.isEmpty(inputText)) {
                        return
                    }
                    if (data.category == "pdf") {
                        renameFile(
                            selectedPosition, folderId, data.resourceId,
                            "${inputText}.pdf"
                        )
                    } else if (data.category == "folder") {
                        renameFile(
                            selectedPosition, folderId, data.resourceId,
                            inputText!!
                        )
                    }
                }
            })
        if (renameDialog != null && !renameDialog!!.isShowing) {
            renameDialog!!.show()
        }
    }

    /**
     * Shows the busy indicator for the call. On success, only the local row is patched through
     * renameInList; the list is not reloaded.
     */
    private fun renameFile(selectedPosition: Int, folderId: Int, resourceId: Int, name: String) {
        val params = mutableMapOf<String, Any>("folder_id" to folderId, "resource_id" to resourceId, "name" to name)
        showBusyProgress()
        mUserRepo.cloudDiskRename(params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                dismissBusyProgress()
                if (it.success()) {
                    ToastUtils.showWithDuration("重命名成功", Toast.LENGTH_SHORT)
                    renameInList(selectedPosition, name, adapter.getDataList())
                } else {
                    ToastUtils.showWithDuration("重命名失败", Toast.LENGTH_SHORT)
                    LogUtil.logInfo(
                        TAG,
                        "--> CloudV2SubFolderActivity 重命名失败 it.err = ${it.err}"
                    )
                }
            }, {
                it.printStackTrace()
                dismissBusyProgress()
                ToastUtils.showWithDuration("重命名失败", Toast.LENGTH_SHORT)
                LogUtil.logInfo(
                    TAG,
                    "--> CloudV2SubFolderActivity 重命名失败 error = $it"
                )
            })
    }

    /**
     * Replaces the row with a copy that differs only in fileName, then hands the list back to the
     * adapter. A position outside 0 until size is only logged.
     */
    private fun renameInList(position: Int, newName: String, dataList: MutableList<CloudV2FileBean>) {

        // 检查位置是否有效
        if (position in 0 until dataList.size) {
            val item = dataList[position]
            val newItem = item.copy(fileName = newName)
            dataList[position] = newItem
            adapter.setData(dataList)
        } else {
            LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 重命名失败 Invalid position: $position")
        }
    }

    // -------------------- 分享 --------------------
    private fun requestCloudShare(resourceIds: String, shareTitle: String) {
        // Requests a share link that expires after 30 days. On success, the selection and bottom
        // bar are cleared; an empty link only shows a toast. Server errors show the server's err
        // text.
        mUserRepo.getCloudShare(mutableMapOf<String, Any>("resource_ids" to resourceIds, "expire_day" to 30))
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                if (it.success()) {
                    adapter.clearSelection()
                    binding.includedLayoutBottomBar.containerLayout.visibility = View.GONE
                    if ((it.data as CloudV2ShareBean).shareLink.isNotEmpty()) {
                        showShareDialog((it.data as CloudV2ShareBean).shareLink, shareTitle)
                    } else {
                        ToastUtils.showWithDuration("分享链接为空", Toast.LENGTH_SHORT)
                    }
                } else {
                    LogUtil.logInfo(
                        TAG,
                        "--> CloudV2SubFolderActivity doCloudV2Share it.err = ${it.err}"
                    )
                    ToastUtils.showWithDuration(it.err, Toast.LENGTH_SHORT)
                }
            }, {
                it.printStackTrace()
                LogUtil.logInfo(
                    TAG,
                    "--> CloudV2SubFolderActivity doCloudV2Share error = ${it.message}"
                )
                ToastUtils.showWithDuration(it.message.orEmpty(), Toast.LENGTH_SHORT)
            })
    }

    /**
     * saveShareIcon runs first so shareIconPath is set before the dialog reads it. Two targets are
     * offered, WeChat friends and Moments; the dialog window is then pinned to the bottom at full
     * display width.
     */
    private fun showShareDialog(shareLink: String, shareTitle: String) {
        saveShareIcon(this)
        val platforms = ArrayList<com.mob.onekeyshare.customizeshare.Platform>(2)
        platforms.add(
            com.mob.onekeyshare.customizeshare.Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false)
        )
        platforms.add(
            com.mob.onekeyshare.customizeshare.Platform(
                R.drawable.ssdk_oks_classic_wechatmoments,
                "朋友圈",
                WechatMoments.NAME,
                false
            )
        )
        val dialogWindow = CustomizedShareDialog.Companion.Builder(this)
            .platforms(platforms)
            .imagePath(shareIconPath!!)
            .title(shareTitle)
            .titleUrl(shareLink)
            .url(shareLink)
            .text("打开临床指南app，在线查看")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0")
            .from("cloud_v2_share")
            .show()
            .window!!
        dialogWindow.setBackgroundDrawable(null)
        val wlp = dialogWindow.attributes
        wlp.gravity = Gravity.BOTTOM
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        wlp.width = display.defaultDisplay.width
        dialogWindow.attributes = wlp
    }

    /**
     * 通过微信分享文件，分享失败时改为直接发送给所选应用。
     */
    internal fun shareFileToWechat(info: ResolveInfo, path: String, bean: CloudV2FileBean) {

        val params = Platform.ShareParams()
        params.setTitle(bean.fileName)
        params.setFilePath(path)
        params.setShareType(8)
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        platform.setPlatformActionListener(object : PlatformActionListener {
            override fun onCancel(platform: Platform, i: Int) {
                LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 文件分享 onCancel 文件分享取消 $i")
            }

            override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 文件分享 onComplete 文件分享完成")
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 文件分享 onError 文件分享失败" + throwable.message)
                sendFile(info, path)
            }
        })
        platform.share(params)
    }

    // -------------------- 工具 --------------------
    /**
     * 显示文件列表并隐藏空态。
     */
    private fun updateListVisibility() {
        // Used after a non-empty page; showEmptyState is the reverse.
        binding.rlEmpty.hide()
        binding.appRecyclerView.show()
    }

    private fun showEmptyState() {
        binding.appRecyclerView.hide()
        binding.tvUploadStatus.hide()
        binding.rlEmpty.show()
        binding.includeLayoutEmptyCloud.emptyText.text = "暂无文件"
        binding.includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_file)
    }

    /**
     * Loads one page of the folder. page advances only after a full page, and hasMore = false
     * stops further requests until resetList or showFolder resets it.
     */
    private fun fetchFiles(folderId: Int) {
        LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity fetchData folderId = $folderId")

        if (!hasMore) {
            // 结束刷新与加载更多
            binding.appRecyclerView.refreshComplete()
            binding.appRecyclerView.loadMoreComplete()
            return
        }
        // The page number at request time, compared with page when the response arrives.
        val requestPage = page
        mUserRepo.cloudDiskFileList(
            mutableMapOf<String, Any>(
                "category" to "",
                "origin" to "",
                "folder_id" to folderId,
                "order" to "updated_at",
                "sort" to "DESC",
                "keyword" to "",
                "page" to page,
                "page_size" to pageSize
            )
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                // The indicators stop before the staleness check, so a dropped response still ends
                // the spinner.
                binding.appRecyclerView.refreshComplete()
                binding.appRecyclerView.loadMoreComplete()
                // Drops a response if the page or the folder changed while it was in flight. For
                // example, page 1 of folder 5 is requested, the user opens folder 9, and the late
                // reply for folder 5 is ignored.
                if (requestPage != page || folderId != this.folderId) return@subscribe
                if (it.success()) {
                    val data = it.data_list as List<CloudV2FileBean>?
                    if (data.isNullOrEmpty()) {
                        if (page == 1) {
                            showEmptyState()
                        }
                    } else {
                        // Page 1 replaces the list and later pages append to it; both are pushed
                        // to the adapter.
                        if (page == 1) {
                            fileList = data.toMutableList()
                        } else {
                            fileList.addAll(data)
                        }
                        adapter.setData(fileList)
                        if (fileList.size == 0) {
                            showEmptyState()
                        } else {
                            updateListVisibility()
                        }

                        // A full page (50 items) advances page for the next load-more. For
                        // example, 23 items set hasMore to false, and further load-more calls only
                        // stop the indicator.
                        if (data.size >= pageSize) {
                            page++
                            hasMore = true
                        } else {
                            hasMore = false
                        }
                    }
                } else if (page == 1) {
                    showEmptyState()
                }
            }, {
                it.printStackTrace()
                LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity fetchData 报错 it = $it")
                binding.appRecyclerView.refreshComplete()
                binding.appRecyclerView.loadMoreComplete()
                if (page == 1) showEmptyState()
            })
    }

    /**
     * 获取文件下载地址，并交给 PdfDownloadHelper 下载。
     */
    private fun downloadAndOpenPdf(resourceId: Int, fileId: String) {
        // Asks for a download link for one resource. data_list is expected to be a map from file
        // name to CloudV2FileDlinkBean, and each entry overwrites downloadUrl; a single id gives a
        // single entry.
        showBusyProgress()
        mUserRepo.cloudDiskDownload(
            mutableMapOf<String, Any>("resource_ids" to Gson().toJson(arrayListOf(resourceId).toIntArray()).toString())
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                if (it.data_list is Map<*, *>) {
                    (it.data_list as Map<*, *>).forEach { (fileName, data) ->
                        fileName as String
                        downloadUrl = (data as CloudV2FileDlinkBean).dlink
                        LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 获取文件下载地址 fileName = $fileName, mDownloadUrl = $downloadUrl")
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            // Records in pdfConfig which screen started the download, replacing
                            // any earlier value under the same key.
                            ConfigPreferences.pdfConfig.edit().run {
                                remove("pdf_download_from")
                                putString("pdf_download_from", "pdf_download_from_cloud_v2_file_sub")
                                apply()
                            }
                            // pdfFileBean is saved before the helper starts, because both the
                            // openPdf callback and the receiver read its ids and name for the
                            // viewer intent.
                            pdfFileBean = CloudV2PdfFileBean(resourceId, fileId, fileName, downloadUrl)
                            downloadPdfUtil.downloadCloudV2PdfChecked(pdfFileBean)

                        } else {
                            dismissBusyProgress()
                        }
                    }
                } else {
                    // A response that is not a map only hides the indicator, with no toast.
                    dismissBusyProgress()
                }
            }, {
                it.printStackTrace()
                dismissBusyProgress()
                ToastUtils.showWithDuration("下载链接为空", Toast.LENGTH_SHORT)
                LogUtil.logInfo(TAG, "--> CloudV2SubFolderActivity 获取文件下载地址 error = $it")
            })
    }

    // -------------------- 路径 / 列表 / 文件夹 --------------------
    /**
     * 切换到指定文件夹：更新标题与顶部路径，重置分页后重新拉取列表。
     */
    private fun showFolder(id: Int, name: String) {
        // Switches the shown folder in place: it sets the title, redraws the breadcrumb from
        // folderStack (callers must push or pop before calling), clears the list and fetches page
        // 1.
        folderId = id
        folderName = name
        setHeaderTitle(name)
        refreshFolderPath(folderStack)
        page = 1
        hasMore = true
        fileList.clear()
        fetchFiles(id)
    }

    private fun initOnBackPressedCallback() {
        // Enabled from the start, so system back always comes here. Above level 1, it pops the top
        // entry and shows the parent; at level 1, it finishes the activity.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (folderLevel > 1) {
                    removeFolderEntry(folderStack, folderLevel)
                    folderLevel = folderLevel - 1
                    adapter.clearSelection()
                    // getInt and optString read the parent entry that putFolderEntry stored under
                    // the new folderLevel.
                    showFolder(
                        getFolderEntry(folderStack, folderLevel)?.getInt("folderId")!!,
                        getFolderEntry(folderStack, folderLevel)?.optString("folderName")!!
                    )
                } else {
                    finish()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Clears the selection and the list and returns paging to page 1 with hasMore true; callers
     * follow it with fetchFiles.
     */
    private fun resetList() {
        adapter.clearSelection()
        page = 1
        hasMore = true
        fileList.clear()
    }

    private fun getFolderEntry(map: Map<Int, JSONObject>, level: Int): JSONObject? {
        return map[level]
    }

    private fun removeFolderEntry(map: MutableMap<Int, JSONObject>, level: Int) {
        map.remove(level)
    }

    /**
     * Stores a folder as a JSONObject under its level; putting an existing level replaces that
     * entry.
     */
    private fun putFolderEntry(map: MutableMap<Int, JSONObject>, level: Int, folderId: Int, folderName: String) {
        val jsonObject = JSONObject().apply {
            put("folderId", folderId)
            put("folderName", folderName)
        }
        map[level] = jsonObject
    }

    /**
     * 根据 folderStack 构造 TextView 路径链，并滚动到末尾。
     */
    private fun refreshFolderPath(folderStack: MutableMap<Int, JSONObject>) {
        // Rebuilds the breadcrumb from scratch. mutableMapOf keeps insertion order, and levels are
        // only pushed on top and popped from the top, so entries read from root to current folder.
        binding.pathLayout.removeAllViews()
        val paths = folderStack.entries.toList()
        paths.forEachIndexed { index, (_, v) ->
            val fName = v.getString("folderName")
            val textView = TextView(this).apply {
                text = fName
                gravity = Gravity.CENTER_VERTICAL
                setPadding(9, 0, 0, 0)
                textSize = 13f
                setTextColor(resources.getColorStateList(R.color.text_color_999, theme))
                // 非最后一条路径添加箭头图标
                if (index < paths.lastIndex) {
                    val drawable = resources.getDrawable(R.mipmap.ic_enter_gray, theme)
                    drawable.setBounds(0,0,drawable.intrinsicWidth, drawable.intrinsicHeight)
                    setCompoundDrawables(null, null, drawable, null)
                    compoundDrawablePadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt()
                }
            }
            binding.pathLayout.addView(textView)
        }
        // 延迟滚动到末尾
        binding.hScrollView.post {
            with(binding.hScrollView) {
                fullScroll(View.FOCUS_RIGHT)
            }
        }
    }

    private fun String.containsChinese(): Boolean {
        return ".*[\u4e00-\u9fa5].*".toRegex().matches(this)
    }

    /**
     * Returns the value of the n query parameter, or else the last path segment. The value is
     * URL-decoded unless the whole URL contains characters in that range, in which case it is used
     * raw. Any exception, such as a malformed URL or a bad escape while decoding the query value,
     * returns null.
     */
    private fun getFileNameFromUrl(url: String): String? {
        return try {
            val contains_chinese = url.containsChinese()
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -0- URL包含中文字符: $contains_chinese")
            val uri = URL(url)
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -1- url = $uri")
            val query = uri.query
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -2- query = $query")
            if (query != null) {
                // 方法1：尝试从查询参数获取文件名
                val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -3- params = ${params.contentToString()}")
                for (param in params) {
                    val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -4 for- keyValue = ${keyValue.contentToString()}")
                    // Only a parameter that splits into exactly two parts counts. "n=" drops its
                    // empty tail and is skipped, and so is "n=a=b", which splits into three parts.
                    if (keyValue.size == 2 && keyValue[0] == "n") {
                        var result = keyValue[1]
                        LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -5 for- 原始keyValue[1] = $result")
                        if (contains_chinese) {
                            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -6a for- 检测到中文字符，使用原始值")
                        } else {
                            result = URLDecoder.decode(result, StandardCharsets.UTF_8.name())
                            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -6b for- 未检测到中文字符，解码后值 = $result")
                        }
                        return result
                    }
                }
            }
            // 方法2：尝试从路径获取文件名
            val path = uri.path
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -8- path = $path")
            // Takes the text after the last '/'. For the path /a/b.pdf this gives "b.pdf"; a path
            // ending in '/' gives "".
            var fileName = path!!.substring(path.lastIndexOf('/') + 1)
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -9- 原始fileName = $fileName")
            if (contains_chinese) {
                LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -10a- 检测到中文字符，使用原始路径文件名")
            } else {
                // A decode failure on the path segment keeps the undecoded name instead of
                // returning null.
                try {
                    fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name())
                    LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -10b- 未检测到中文字符，解码后fileName = $fileName")
                } catch (e: IllegalArgumentException) {
                    LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -10c- 解码失败（可能已明文），使用原始值: ${e.message}")
                }
            }
            fileName
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -12- catch e = $e")
            LogUtil.logInfo(TAG, "--> CloudHomeFragment MyReceiver getFileName -13- 返回null")
            null
        }
    }

    /**
     * 将分享图标写入本地文件，供分享对话框使用。
     */
    private fun saveShareIcon(context: Context) {
        // Writes the icon once to the cache directory and reuses the file on later calls. Every
        // error is only printed, so shareIconPath stays set even when writing failed.
        try {
            shareIconPath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png"
            val shareImgFile = File(shareIconPath!!)
            if (!shareImgFile.exists()) {
                shareImgFile.createNewFile()
                try {
                    val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.share_icon_gray)
                    FileOutputStream(shareImgFile).use { fos ->
                        val suffix = shareIconPath!!.substring(shareIconPath!!.lastIndexOf(".") + 1)
                            .uppercase(Locale.getDefault())
                        if (!suffix.contains("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                        }
                        fos.flush()
                    }
                } catch (th: Throwable) {
                    // A failed write deletes the half-written file so the next call tries again
                    // instead of reusing it.
                    shareImgFile.delete()
                    throw th
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 检查文件是否含有笔记，再显示删除确认对话框。
     */
    private fun checkFileNoteThenDelete(bean: CloudV2FileBean) {
        // A confirm dialog always follows. A positive note-plus-annotation count picks the
        // with-note message; any failed check or error falls back to the without-note message.
        val resourceIds = Gson().toJson(arrayListOf(bean.resourceId).toIntArray()).toString()
        mUserRepo.cloudDiskCheckNote(
            mutableMapOf<String, Any>("file_id" to bean.fileId))
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result ->
                    val msgs = getString(R.string.cloud_v2_delete_single_file_without_note)
                        .format(1)
                    if (result.success()) {
                        val data = result.data as CloudV2CheckFileNoteBean
                        // A positive note or annotation count adds to the message that they are
                        // deleted with the file.
                        if (data.note + data.annotation > 0) {
                            this.showDeleteConfirm(getString(R.string.cloud_v2_delete_single_file_with_note).format(1), resourceIds)
                        } else {
                            this.showDeleteConfirm(msgs, resourceIds)
                        }
                    } else {
                        this.showDeleteConfirm(msgs, resourceIds)
                    }
                },
                { error ->
                    error.printStackTrace()
                    LogUtil.logInfo(
                        TAG,
                        "--> CloudV2SubFolderActivity checkFileNoteIfExist error = $error"
                    )
                    showDeleteConfirm(
                        getString(
                            R.string.cloud_v2_delete_single_file_without_note
                        ).format(1), resourceIds
                    )
                }
            )
    }

    /**
     * Runs only when the launching intent has extras, otherwise it shows an error toast. It looks
     * for the file under the bean's file name in CACHE_PATH and offers it through a popup of apps
     * that can handle it, dimming the activity while the popup is open.
     */
    private fun openPdfWithOtherApp(bean: CloudV2FileBean) {
        intent.extras?.let {
            // 缓存目录下的文件路径
            val path = CACHE_PATH + bean.fileName
            LogUtil.logInfo(TAG, "--> 用其他应用打开PDF otherAppOpenPdf path = $path")
            // The !! throws if FileUtil returns no intent for the path.
            val pdfFileIntent = FileUtil.getPdfFileIntent(path)!!
            val titleList = ArrayList<String>()
            val window = SharePopupWindow(this@CloudV2SubFolderActivity, "分享", pdfFileIntent, titleList)
            window.showAtLocation(binding.rootLayout, Gravity.BOTTOM, 0, 0)
            // 监听window消失事件
            window.setOnDismissListener { restoreWindowAlpha(this@CloudV2SubFolderActivity) }
            // 设置window出现时activity的背景
            val wlBackground = this@CloudV2SubFolderActivity.window.attributes
            wlBackground.alpha = 0.7f
            this@CloudV2SubFolderActivity.window.attributes = wlBackground
            // 微信走 ShareSDK 文件分享，其他应用直接发送文件
            window.setOnAppClickListener(ShareAppClickListener(path, this@CloudV2SubFolderActivity, bean, window))
        } ?: run {
            ToastUtils.showWithDuration("PDF文件出了些故障", Toast.LENGTH_SHORT)
        }
    }

    /**
     * 将 PDF 文件封装为 FileProvider Uri，并发送给所选应用。
     */
    internal fun sendFile(resolveInfo: ResolveInfo, filePath: String) {
        // Wraps the file in a content Uri from the app's FileProvider authority. The intent names
        // the chosen app's package and component directly, so no chooser appears, and the read
        // grant lets that app open the Uri.
        val uri = FileProvider.getUriForFile(
            this, "cn.dorvebex.guideline.android.provider",
            File(filePath)
        )
        Intent("android.intent.action.SEND").also { intent ->
            intent.apply {
                setPackage(resolveInfo.activityInfo.packageName)
                component = ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name
                )
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "application/*"
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }
    }

    /**
     * 分享弹窗关闭后恢复页面透明度，以便继续正常交互。
     */
    private fun restoreWindowAlpha(activity: CloudV2SubFolderActivity) {
        // Puts the activity window's alpha back to 1 after the 0.7 dimming set in
        // openPdfWithOtherApp.
        val wlBackground = activity.window.attributes
        wlBackground.alpha = 1f
        activity.window.attributes = wlBackground
    }
}
