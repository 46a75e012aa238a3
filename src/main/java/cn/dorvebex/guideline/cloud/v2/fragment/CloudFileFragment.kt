/*
 * Shows the cloud drive's root file list as a paged, pull-to-refresh list. Selecting items opens a
 * bottom bar with move, delete, share, open-in-other-app and rename actions, and each action calls
 * `mUserRepo` and then reloads or patches the list. The add button opens a menu to upload a PDF,
 * open the WeChat mini program or create a folder. Opening a PDF first asks the server for a
 * download link and hands it to `downloadPdfUtil`. Completion then arrives through the helper's
 * callbacks or through `MyReceiver`, and `currentFile` decides whether the file opens in the
 * viewer or in the share chooser.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import app.cloud.adapter.CloudFileAdapter
import app.analytics.AnalyticsEvents
import android.app.Activity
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.push.BroadcastUtil
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SearchActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2CheckFileNoteBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2ShareBean
import cn.dorvebex.network.Results
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.bririzo.CloudComPDFActivity
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.quick.core.util.io.FileUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.binding.CloudFileBinding
import app.di.AppComponentHolder
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.autoDispose
import app.util4.gone
import app.util4.visible
import app.ui.EditDialog
import app.ui.SharePopupWindow
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.inject.Inject

/**
 * 指南云盘v2
 * 全部文件 -- 根目录
 */
@SensorsDataFragmentTitle(title = "指南云盘v2我的文件")
class CloudFileFragment : BaseFragment(), CloudFileAdapter.ItemClickListener, CloudFileAdapter.SelectionListener {
    /**
     * Backing field for `binding`. It is non-null only between `onCreateView` and `onDestroyView`,
     * so reading `binding` outside that window throws.
     */
    private var _binding: CloudFileBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var mUserRepo: UserRepo
    /**
     * Built in `onActivityCreated` over `fileList`. It also reports clicks and selection changes
     * back to this fragment.
     */
    private lateinit var adapter: CloudFileAdapter
    /**
     * The list handed to the adapter. `resetPaging` empties it and `handleFileList` appends each
     * page to it in place, followed by `notifyDataSetChanged`.
     */
    private val fileList = mutableListOf<CloudV2FileBean>()
    /**
     * The 1-based page to request next. It moves forward only after a full page arrives, so a
     * failed load-more asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * The page size sent to the server, and also the threshold for deciding whether another page
     * exists.
     */
    private val pageSize = 50
    /**
     * While false, `fetchFiles` makes no request and only stops the spinners. Only `resetPaging`
     * and `createFolder` set it back to true.
     */
    private var hasMore = true
    /**
     * Sent as `folder_id` when listing, creating, renaming and moving. It stays 0 in this class,
     * so requests target the root.
     */
    private var folderId = 0
    private var keyword = ""
    private var filePopup: PopupWindow? = null
    private var bottomPopup: PopupWindow? = null
    private var newFolderDialog: EditDialog? = null
    private var renameDialog: EditDialog? = null
    private var deleteDialog: EditDialog? = null
    /**
     * Local path of the icon written by `saveShareIcon`. `showShareDialog` reads it with `!!`
     * immediately after that call.
     */
    private var shareIconPath: String? = null
    private lateinit var sdcardDao: GuidelineOfflineDb
    private var mFileId = ""
    /**
     * The link from the last `openPdfFile` reply. `MyReceiver` acts only on broadcasts whose
     * `mUrl` equals it.
     */
    private var downloadUrl: String? = ""
    /**
     * Created at the end of `onActivityCreated`. Its listener callbacks share the open-or-share
     * routing with `MyReceiver`.
     */
    private lateinit var downloadPdfUtil: PdfDownloadHelper
    private var mIsDownloading = true

    // 当前要操作的文件
    private var currentFile: CloudV2FileBean? = null

    /**
     * Registered in `onActivityCreated` and unregistered in `onDestroyView`, so broadcasts arrive
     * only while the view exists.
     */
    private lateinit var myReceiver: MyReceiver
    /**
     * Set in `openPdfFile` just before a download starts. It supplies `resource_id`, `file_id` and
     * `file_name` to the viewer intent once the file is ready.
     */
    private var mCloudV2PdfFileBean: CloudV2PdfFileBean? = null

    /**
     * Read from the arguments. When true, the first successful non-empty page opens its first
     * entry as a subfolder, and the flag is then flipped off so later reloads stay on this screen.
     */
    private var gotoGuidePage = false

    /**
     * Read from the arguments. When true, the next non-empty page tries to open the "APP传输"
     * folder, and every branch that handles it clears the flag.
     */
    private var gotoAPPTransferPage = false

    // 移动文件
    private var mCloudV2MoveDialogFragment: CloudV2MoveDialogFragment? = null
    /**
     * True while the move container is shown. `showMoveDialog` uses it to hide a stale container
     * before showing it again.
     */
    private var mIsMoveLinAnimation = false
    /**
     * The lifecycle callbacks from the last `showMoveDialog` call. They are kept so the next call
     * can unregister them before registering new ones, leaving only one listener active.
     */
    private var mMoveFragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    // 上传文档回调
    private val registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        handleUploadResult(result)
    }

    /**
     * 上传文档结果回调处理
     * @param result ActivityResult
     */
    private fun handleUploadResult(result: ActivityResult) {
        // Only an OK result updates the status line. A cancelled picker leaves it as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // 获取回调结果
            val extraUploadResult = intent?.getStringExtra("extra_upload_result")

            // 展示结果
            binding.tvUploadStatus.visibility = View.VISIBLE
            // The status stays visible until a pull-to-refresh or `showEmptyState` hides it. If
            // the extra is missing, the text is set to null and nothing is shown.
            binding.tvUploadStatus.text = extraUploadResult
        }
    }

    // 动态页面
    fun showEmptyState() {
        // Hides the list and the upload status and shows the empty layout with its text and icon.
        // `updateListVisibility` reverses it.
        binding.appRecyclerView?.gone() // 文件列表
        binding.tvUploadStatus.gone() // 上传结果
        binding.rlEmpty?.visible() // 动态
        binding.includeLayoutEmptyCloud.emptyText.text = "暂无动态"
        binding.includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_state)
    }

    /**
     * Runs after `onCreateView`, so `binding` and the injected `mUserRepo` already exist here. The
     * adapter and the loading listener must be in place before `refresh()` triggers the first
     * fetch.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A failure here is only printed, and setup continues.
        try {
            sdcardDao = DbManager.getUserGuidelineDatabase(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 初始化广播接收器
        myReceiver = MyReceiver()

        // Only broadcasts sent with this action string reach `MyReceiver`.
        BroadcastUtil.register(requireContext(), myReceiver, "cn.dorvebex.download.adapter.to.guide.cloud.v2.file.root.BROADCAST")

        // 接收传递过来的参数
        val args = arguments
        // Without arguments, or with a missing key, both jump flags keep their default of false.
        if (args != null) {
            gotoGuidePage = args.getBoolean("gotoGuidePage")
            gotoAPPTransferPage = args.getBoolean("gotoAPPTransferPage")
        }
        LogUtil.logInfo(
            "指南云盘",
            "--> CloudFileFragment onActivityCreated gotoGuidePage = $gotoGuidePage ，gotoAPPTransferPage = $gotoAPPTransferPage"
        )

        // `this` receives item clicks and selection counts. The selection count drives the bottom
        // bar in `onSelectionChanged`.
        adapter = CloudFileAdapter(fileList)
        adapter.setOnSelectionChangedListener(this)
        adapter.setOnItemClickListener(this)
        binding.appRecyclerView.setAdapter(adapter)
        binding.appRecyclerView.setPullRefreshEnabled(true)
        binding.appRecyclerView.setLoadingMoreEnabled(true)
        binding.appRecyclerView.setItemDecoration(null)

        hasMore = true

        // A refresh resets paging and requests page 1. A load-more requests whatever `pageIndex`
        // the last full page advanced it to.
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {

            override fun onRefresh() {
                binding.tvUploadStatus.gone() // 隐藏上传结果
                resetPaging()
                fetchFiles(folderId)
            }

            override fun onLoadMore() {
                fetchFiles(folderId)
            }
        })

        // 初始化底部弹窗
        initBottomPopup()

        // 初始化动态界面
        binding.tvUploadStatus.gone()
        // `showEmptyState` fills in the empty text and icon, and `updateListVisibility`
        // immediately swaps back to the list. The list is therefore what shows while the first
        // refresh runs.
        showEmptyState()

        updateListVisibility()
        // Starts the pull-to-refresh animation and calls `onRefresh`, which performs the first
        // `fetchFiles`.
        binding.appRecyclerView.refresh()

        bindClickListeners()

        // 下载 PDF 工具及回调
        downloadPdfUtil = PdfDownloadHelper(
            requireContext(),
            sdcardDao,
            object : DownloadListener() {
                // The busy dialog shown here is dismissed by `fileIsNull`, `openPdf`, the two
                // text-view callbacks or `MyReceiver`.
                override fun onStart() {
                    showBusyDialog()
                    setDownloadEnabled(false)
                }

                override fun fileIsNull() {
                    showErrorMessage("指南文件不存在")
                    setDownloadEnabled(true)
                }

                // The same routing as `MyReceiver`'s finished branch. A non-null `currentFile`
                // means the user chose "other app", so the share chooser opens; otherwise the
                // viewer opens.
                override fun openPdf(mUrl: String) {
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudFileFragment onCreate downloadPdfUtil openPdf mUrl = $mUrl "
                    )
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudFileFragment onCreate downloadPdfUtil openPdf mCloudV2PdfFileBean?.fileName = ${mCloudV2PdfFileBean?.fileName} "
                    )
                    // 终止 Loading View
                    dismissBusyDialog()
                    setDownloadEnabled(false)

                    // 控制是否使用其他应用打开
                    if (currentFile != null) {
                        openPdfInOtherApp(currentFile!!)
                    } else {
                        // Stores the file name parsed from the URL as a key and its full local
                        // path as the value. The viewer receives the same path.
                        val sharedPdfDownload = ConfigPreferences.pdfConfig
                        val editor = sharedPdfDownload.edit()
                        val urlFileName = parseFileName(mUrl)

                        // 建立文件名和下载地址的关系
                        editor.putString(
                            urlFileName,
                            getDownloadPath() + urlFileName
                        )
                        editor.apply()
                        LogUtil.logInfo(
                            "指南云盘v2",
                            "--> CloudFileFragment onCreate downloadPdfUtil openPdf DOWNLOAD_FILE_PATH = ${getDownloadPath() + urlFileName} "
                        )

                        // 打开
                        val intent = Intent(requireContext(), CloudComPDFActivity::class.java)
                        // 文件夹ID
                        intent.putExtra("folder_id", folderId)
                        // 指南云盘id
                        intent.putExtra("resource_id", mCloudV2PdfFileBean?.resourceId)
                        // 云盘文件id
                        intent.putExtra("file_id", mCloudV2PdfFileBean?.fileId)
                        intent.putExtra("file_name", mCloudV2PdfFileBean?.fileName)
                        intent.putExtra("file_uri", "")
                        intent.putExtra(
                            "file_path",
                            getDownloadPath() + urlFileName
                        )
                        startActivity(intent)
                    }
                }

                // Dismisses the busy dialog without opening anything.
                override fun setTextviewEnable() {
                    dismissBusyDialog()
                    setDownloadEnabled(false)
                }

                override fun setTextviewDownloaded() {
                    dismissBusyDialog()
                }
            })
    }

    /**
     * 绑定视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // 依赖注入
        AppComponentHolder.obtain().appComponent.inject(this)

        // Injection comes first so `mUserRepo` is set before `onActivityCreated` and `onResume`
        // use it.
        _binding = CloudFileBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Releases everything the screen created: dialogs and popups are closed and nulled, the
     * binding is cleared, the receiver is unregistered and an attached move fragment is removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // 取消并释放弹窗
        if (newFolderDialog != null) {
            newFolderDialog?.cancel()
            newFolderDialog = null
        }
        if (filePopup != null) {
            filePopup?.dismiss()
            filePopup = null
        }
        if (bottomPopup != null) {
            bottomPopup?.dismiss()
            bottomPopup = null
        }
        if (renameDialog != null) {
            renameDialog?.cancel()
            renameDialog = null
        }
        if (deleteDialog != null) {
            deleteDialog?.cancel()
            deleteDialog = null
        }
        _binding = null
        // Pairs with the `register` call in `onActivityCreated`.
        BroadcastUtil.unregister(requireContext(), myReceiver)

        // 移除移动文件弹窗
        val moveDialogFragment = mCloudV2MoveDialogFragment
        // Only a fragment still attached to `childFragmentManager` is removed. A null or detached
        // one is skipped.
        if (moveDialogFragment != null && moveDialogFragment.isAdded) {
            childFragmentManager.beginTransaction()
                .remove(moveDialogFragment)
                .commit()
        }
    }

    /**
     * Each resume reloads page 1, so returning from a subfolder, the viewer or the upload picker
     * shows current data. On first start this overlaps with the `refresh()` in
     * `onActivityCreated`, and the page check in `fetchFiles` drops the stale reply.
     */
    override fun onResume() {
        super.onResume()
        resetPaging()
        fetchFiles(folderId)
    }

    // ==================== 分页与加载 ====================
    private fun resetPaging() {
        // Selection is cleared along with the data so the bottom bar does not act on items that
        // are about to be replaced. The list is emptied without notifying the adapter;
        // `handleFileList` notifies it when the reply comes in.
        adapter.clearSelection() // 取消选中效果
        pageIndex = 1
        hasMore = true
        fileList.clear()
    }

    // ==================== 事件绑定 ====================
    private fun bindClickListeners() {
        // 搜索
        binding.llFileSearch.setOnClickListener { v: View? ->
            onSearchClick(v)
        }
        // 新建
        binding.ivCloudFileAdd.setOnClickListener { v: View? ->
            onNewFileClick(v)
        }
        // 取消选择
        binding.llMoveContainer.setOnClickListener { v: View? ->
            onCancelSelectClick(
                v
            )
        }
    }

    // ==================== 事件回调 ====================
    @SensorsDataInstrumented
    private fun onSearchClick(v: View?) {
        // Opens the search screen. The tracking call only records the click.
        CloudV2SearchActivity.start(requireContext())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onNewFileClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileNewaddClick,
            "指南云盘-我的文件-新增点击"
        )
        // Selection is cleared before the add menu opens, so the bottom bar and the menu are not
        // both active.
        adapter.clearSelection()
        showFileMenu()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onCancelSelectClick(v: View?) {
        // Tapping the move container counts as cancelling. It clears the selection, closes the
        // bottom bar and resets the container flag together.
        adapter.clearSelection()
        bottomPopup?.dismiss()
        binding.llMoveContainer.visibility = View.GONE
        mIsMoveLinAnimation = false
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * PDFs clear the selection and set `currentFile` to null, so the download finishes in the
     * viewer rather than the share chooser. Folders open as a subfolder using `resourceId` as its
     * id. Any other category does nothing.
     */
    override fun onItemClick(item: CloudV2FileBean) {
        LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment onItemGroupClick item = $item")
        if (item.category == "pdf") {
            adapter.clearSelection()
            currentFile = null
            openPdfFile(item.resourceId, item.fileId)
        } else if (item.category == "folder") {
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudFileFragment onItemGroupClick 跳转文件夹 item.fileName = ${item.fileName}"
            )
            CloudV2SubFolderActivity.launch(requireContext(), item.resourceId, item.fileName)
        }
    }

    /**
     * Rebuilds the bottom bar for the current selection. Zero items dismisses it. One PDF gets
     * weight sum 5 with "other app" and rename shown. One folder gets 4 with "other app" hidden.
     * Two or more get 3 with rename hidden. For example, selecting one PDF and then a second item
     * drops the weight sum from 5 to 3 and hides rename.
     */
    override fun onSelectionChanged(selectedCount: Int) {
        val selectedData = adapter.getSelectedItems()
        LogUtil.logInfo(
            "指南云盘v2",
            "--> CloudFileFragment onSelectedCountChanged selectedData = $selectedData"
        )
        // 恢复窗口透明度
        val lp = this.requireActivity().window.attributes
        lp.alpha = 1f
        this.requireActivity().window.attributes = lp

        // If `initBottomPopup` has not created the bar, selection changes do not touch it.
        val contentView = bottomPopup?.contentView
        if (contentView != null) {
            val llBottomBar =
                contentView.findViewById<LinearLayout>(R.id.llBottomBar)
            val llDelete = contentView.findViewById<LinearLayout>(R.id.llDelete)
            val llMove = contentView.findViewById<LinearLayout>(R.id.llMove)
            val llShare = contentView.findViewById<LinearLayout>(R.id.llShare)
            val llOtherOpen =
                contentView.findViewById<LinearLayout>(R.id.llOtherOpen)
            val llRename = contentView.findViewById<LinearLayout>(R.id.llRename)

            // 动态设置底部弹出框位置 + 更新底部弹出框按钮显隐状态
            if (selectedCount == 0) {
                bottomPopup?.contentView?.clearFocus()
                bottomPopup?.dismiss()
            } else if (selectedCount == 1) {
                if (selectedData[0].category == "pdf") {
                    // 权重和
                    llBottomBar.weightSum = 5f
                    // 其它应用打开
                    llOtherOpen.visibility = View.VISIBLE
                    // 重命名
                    llRename.visibility = View.VISIBLE
                } else if (selectedData[0].category == "folder") {
                    // 权重和
                    llBottomBar.weightSum = 4f
                    // 其它应用打开
                    llOtherOpen.visibility = View.GONE
                    // 重命名
                    llRename.visibility = View.VISIBLE
                }
                // A single selection shows the bar only if it is hidden. In the multi-select
                // branch the call is repeated, and `PopupWindow` ignores it while the bar is
                // already showing.
                if (!bottomPopup!!.isShowing) {
                    bottomPopup?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
                }
            } else if (selectedCount >= 2) {
                // 权重和
                llBottomBar.weightSum = 3f
                // 重命名
                llRename.visibility = View.GONE
                bottomPopup?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
            }

            // 底层菜单点击事件
            llMove.setOnClickListener { v: View? ->
                onMoveClick(v)
            }
            llDelete.setOnClickListener { v: View? ->
                onDeleteClick(v)
            }
            llShare.setOnClickListener { v: View? ->
                onShareClick(v)
            }
            llOtherOpen.setOnClickListener { v: View? ->
                onOtherAppOpenClick(selectedData, v)
            }
            llRename.setOnClickListener { v: View? ->
                onRenameClick(v)
            }
        }
    }

    @SensorsDataInstrumented
    private fun onMoveClick(v: View?) {
        // Builds a JSON int array of the selected resource ids, for example ids 12 and 34 become
        // "[12,34]". A single item becomes "[12]", which is the same format the move fragment
        // receives.
        val selectedData = adapter.getSelectedItems()
        if (selectedData != null && !selectedData.isEmpty()) {
            if (selectedData.size > 1) {
                val resourceIds: MutableList<Int> =
                    mutableListOf()
                for (i in selectedData.indices) {
                    resourceIds.add(selectedData[i].resourceId)
                }
                val gson = Gson()
                showMoveDialog(gson.toJson(intArrayOf(*resourceIds.toIntArray())).toString())
            } else {
                val gson = Gson()
                showMoveDialog(gson.toJson(intArrayOf(selectedData[0].resourceId)).toString())
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onDeleteClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileDeleteClick,
            "指南云盘-我的文件-删除点击"
        )
        // Two or more items go straight to a confirm dialog with the count formatted into the
        // message. A single PDF is first checked for notes. A single folder is confirmed directly.
        val selectedData = adapter.getSelectedItems()
        if (selectedData != null && !selectedData.isEmpty()) {
            if (selectedData.size > 1) {
                val resourceIds: MutableList<Int> =
                    mutableListOf()
                for (i in selectedData.indices) {
                    resourceIds.add(selectedData[i].resourceId)
                }
                val gson = Gson()
                val s = gson.toJson(intArrayOf(*resourceIds.toIntArray())).toString()
                showDeleteConfirm(
                    String.format(
                        getString(R.string.cloud_v2_delete_single_file_without_note),
                        selectedData.size
                    ), s
                )
            } else {
                if (selectedData[0].category == "pdf") {
                    // For a PDF, the confirm text depends on whether the file carries notes or
                    // annotations.
                    checkFileNoteThenDelete(selectedData[0])
                } else if (selectedData[0].category == "folder") {
                    val gson = Gson()
                    val s =
                        gson.toJson(intArrayOf(selectedData[0].resourceId)).toString()
                    showDeleteConfirm(
                        String.format(
                            getString(R.string.cloud_v2_delete_single_file_without_note),
                            selectedData.size
                        ), s
                    )
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onShareClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileShareClick,
            "指南云盘-我的文件-分享点击"
        )
        // The share title for several items is the first name plus the count, for example
        // "A.pdf等3个文件". A single item keeps its own name.
        val selectedData = adapter.getSelectedItems()
        if (selectedData != null && !selectedData.isEmpty()) {
            if (selectedData.size > 1) {
                val resourceIds: MutableList<Int> =
                    mutableListOf()
                for (i in selectedData.indices) {
                    resourceIds.add(selectedData[i].resourceId)
                }
                val gson = Gson()
                shareFiles(
                    gson.toJson(intArrayOf(*resourceIds.toIntArray())).toString(),
                    selectedData[0].fileName + "等" + selectedData.size + "个文件"
                )
            } else {
                val gson = Gson()
                shareFiles(
                    gson.toJson(intArrayOf(selectedData[0].resourceId)).toString(),
                    selectedData[0].fileName
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onOtherAppOpenClick(selectedData: List<CloudV2FileBean>, v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileOtheropenClick,
            "指南云盘-我的文件-其他应用打开点击"
        )
        // Setting `currentFile` routes the upcoming download completion to `openPdfInOtherApp`
        // instead of the viewer. Only PDFs start a download.
        currentFile = selectedData[0]
        if (!selectedData.isEmpty() && selectedData[0] != null && selectedData[0].category == "pdf") {
            mFileId = selectedData[0].fileId
            openPdfFile(selectedData[0].resourceId, selectedData[0].fileId)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onRenameClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileRenameClick,
            "指南云盘-我的文件-重命名点击"
        )
        val selectedData = adapter.getSelectedItems()
        // The adapter position of the first selected item. `renameFile` later patches the entry at
        // this index in place.
        val selectedPositions = adapter.getSelectedPositions()[0]
        if (selectedData != null && !selectedData.isEmpty()) {
            showRenameDialog(selectedPositions, selectedData[0])
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // 移动指南和文件夹
    private fun showMoveDialog(resourceIds: String) {
        // Reuses an attached move fragment by rewriting its arguments. Otherwise it creates a
        // fresh fragment in `fragment_container_dialog_move`. Either way the bottom bar closes and
        // the move container is shown.
        LogUtil.logInfo(
            "指南云盘v2",
            "--> CloudFileFragment initCloudV2MoveDialogFragment 看看 mCloudV2MoveDialogFragment = $mCloudV2MoveDialogFragment"
        )
        LogUtil.logInfo(
            "指南云盘v2",
            "--> CloudFileFragment initCloudV2MoveDialogFragment resourceIds = $resourceIds , folderId = $folderId"
        )
        // A container left visible from a previous call is hidden first. It is shown again below.
        if (mIsMoveLinAnimation) {
            binding.llMoveContainer.visibility = View.GONE
            mIsMoveLinAnimation = false
        }
        // 使用当前类中的成员变量 mCloudV2MoveDialogFragment
        if (mCloudV2MoveDialogFragment != null && mCloudV2MoveDialogFragment!!.isAdded) {
            // 动态传递 resourceIds 参数
            mCloudV2MoveDialogFragment?.arguments?.putString("resource_ids", resourceIds)
            // 动态传递 folderId 参数
            mCloudV2MoveDialogFragment?.arguments?.putInt("current_folder_id", folderId)
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudFileFragment initCloudV2MoveDialogFragment mCloudV2MoveDialogFragment?.isAdded = ${mCloudV2MoveDialogFragment?.isAdded}"
            )
        } else {
            // `commitAllowingStateLoss` lets the transaction run even after the host state has
            // been saved.
            mCloudV2MoveDialogFragment = CloudV2MoveDialogFragment.newInstance(resourceIds, folderId)
            // 使用 ChildFragmentManager
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container_dialog_move,
                    mCloudV2MoveDialogFragment!!,
                    "cloudV2MoveDialogFragment"
                )
                .commitAllowingStateLoss()
        }
        bottomPopup?.dismiss()
        binding.llMoveContainer.visibility = View.VISIBLE
        mIsMoveLinAnimation = true

        // 添加 Fragment 销毁监听
        mMoveFragmentCallbacks?.let { childFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        // When the move fragment's view is destroyed, the container hides, this callback
        // unregisters itself and page 1 reloads, so moved items leave the list. Only fragments of
        // type `CloudV2MoveDialogFragment` trigger this.
        val callbacks = object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentViewDestroyed(fm, f)
                if (f is CloudV2MoveDialogFragment) {
                    binding.llMoveContainer.visibility = View.GONE
                    mIsMoveLinAnimation = false
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    // 刷新列表
                    resetPaging()
                    fetchFiles(folderId)
                }
            }
        }
        mMoveFragmentCallbacks = callbacks
        // `false` limits the callbacks to direct children of `childFragmentManager`.
        childFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
    }

    /**
     * With `hasMore` false, no request is made and the refresh and load-more spinners are stopped
     * so they do not hang.
     */
    private fun fetchFiles(folderId: Int) {
        if (!hasMore) {
            binding.appRecyclerView?.refreshComplete()
            binding.appRecyclerView?.loadMoreComplete()

            return
        }

        // Requests the folder's files newest-updated first. `category`, `origin` and `keyword` are
        // sent as empty strings.
        val params = mutableMapOf<String, Any>(
            "category" to "",
            "origin" to "",
            "folder_id" to folderId,
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to "",
            "page" to pageIndex,
            "page_size" to pageSize,
        )

        // Captures the page this request is for. For example, the startup `refresh()` and
        // `onResume` both ask for page 1. If the first reply is full it advances `pageIndex` to 2,
        // and the second reply, still tagged 1, only stops the spinners.
        val requestedPage = pageIndex
        mUserRepo.cloudDiskFileList(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ response ->
                // A reply for a page that is no longer the current one is dropped.
                if (requestedPage == pageIndex) {
                    handleFileList(response)
                } else {
                    binding.appRecyclerView?.refreshComplete()
                    binding.appRecyclerView?.loadMoreComplete()
                }
            }) { error ->
                handleFetchError(error)
            }
    }

    /**
     * 文件（pdf、指南夹）列表
     */
    private fun handleFileList(response: Results<List<CloudV2FileBean>>) {
        // The spinners stop before any branch, whatever the reply contains.
        binding.appRecyclerView?.refreshComplete()
        binding.appRecyclerView?.loadMoreComplete()


        // 判断访问是否成功
        if (response.success()) {
            // 判断数据是否为空 -- 显示可能为空
            if (response.data_list != null && !(response.data_list as List<*>).isEmpty()) {
                // On page 1 the list is replaced, and on later pages the new items are appended
                // after the loaded ones.
                val dataList = response.data_list as List<CloudV2FileBean>
                if (pageIndex == 1) {
                    fileList.clear()
                }
                fileList.addAll(dataList)

                // 是否为空动态页面
                // 数据为空视为刷新数据，展示动态
                if (fileList.size == 0) {
                    showEmptyState()
                }
                // Notifies the adapter once after the change, then makes sure the list rather than
                // the empty layout is visible.
                adapter.notifyDataSetChanged()

                // 是否为空展示态
                updateListVisibility()

                // 加载过程中有无更多分页和判断加载更多的逻辑
                if (dataList.size >= pageSize) {
                    pageIndex++
                    hasMore = true
                } else {
                    hasMore = false
                }

                LogUtil.logInfo(
                    "指南云盘",
                    "--> CloudFileFragment fetchData gotoGuidePage = $gotoGuidePage ，gotoAPPTransferPage = $gotoAPPTransferPage"
                )
                // 跳转到列表第一项
                if (gotoGuidePage) {
                    LogUtil.logInfo(
                        "指南云盘",
                        "--> CloudFileFragment fetchData resourceId = ${dataList[0].resourceId} , fileName = ${dataList[0].fileName}"
                    )
                    CloudV2SubFolderActivity.launch(
                        requireContext(),
                        dataList[0].resourceId,
                        dataList[0].fileName
                    )
                    gotoGuidePage = !gotoGuidePage
                }

                // 跳转到“APP传输”文件夹
                if (gotoAPPTransferPage) {
                    // 查找“APP传输”文件夹
                    val appTransferFolder =
                        dataList.firstOrNull { it.fileName == "APP传输"
                                && it.category == "folder" }

                    // The search covers only the page just received, not everything already in
                    // fileList. The fallback reads dataList[1] only when that page has at least two
                    // entries.
                    if (appTransferFolder != null) {
                        LogUtil.logInfo(
                            "指南云盘",
                            "--> CloudFileFragment fetchData resourceId = ${appTransferFolder.resourceId}, fileName = ${appTransferFolder.fileName}"
                        )
                        CloudV2SubFolderActivity.launch(
                            requireContext(),
                            appTransferFolder.resourceId,
                            appTransferFolder.fileName
                        )
                        gotoAPPTransferPage = !gotoAPPTransferPage
                    } else if (dataList.size > 1) {
                        // 处理未找到“APP传输”的情况，fallback 到第二个项目
                        LogUtil.logInfo(
                            "指南云盘",
                            "--> CloudFileFragment fetchData 未找到名为【APP传输】的文件夹 resourceId = ${
                                dataList[1].resourceId
                            } , fileName = ${dataList[1].fileName}"
                        )
                        CloudV2SubFolderActivity.launch(
                            requireContext(),
                            dataList[1].resourceId,
                            dataList[1].fileName
                        )
                        gotoAPPTransferPage = !gotoAPPTransferPage
                    } else {
                        // With no match and fewer than two entries on the page, there is nothing
                        // to fall back to, so the request is dropped without navigating.
                        gotoAPPTransferPage = false
                    }
                }

            } else {
                // A successful but empty reply ends paging. Only on page 1 does it replace the
                // list with the empty state; loaded pages stay.
                hasMore = false
                if (pageIndex == 1) {
                    showEmptyState()
                }
            }
        } else if (pageIndex == 1) {
            // 访问失败视为刷新数据，展示动态
            showEmptyState()
        }
    }

    /**
     * `hasMore` and `pageIndex` are left as they were, so the next pull or scroll retries the same
     * page. Only a first-page failure shows the empty state.
     */
    private fun handleFetchError(error: Throwable) {
        error.printStackTrace()
        LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 我的文件 报错 it = $error")
        binding.appRecyclerView?.refreshComplete()
        binding.appRecyclerView?.loadMoreComplete()

        if (pageIndex == 1) showEmptyState()
    }

    // ==================== 动态态 ====================
    private fun updateListVisibility() {
        // The inverse of `showEmptyState`'s visibility changes. It leaves the upload status
        // untouched.
        binding.rlEmpty?.gone() // 动态
        binding.appRecyclerView?.visible() // 文件列表
    }

    // ==================== 获取下载地址 ====================
    /**
     * 获取文件下载地址并下载
     */
    private fun openPdfFile(resourceId: Int, fileId: String) {
        // The server expects `resource_ids` as a JSON array even for one file, for example "[57]".
        val params = mutableMapOf<String, Any>(
            "resource_ids" to Gson().toJson(
                intArrayOf(resourceId)
            ).toString()
        )

        // 展示加载
        showBusyDialog()
        // The busy dialog stays up while a link is being downloaded. It is dismissed here only
        // when the reply is not a map or a link is empty, and otherwise by the helper callbacks or
        // `MyReceiver`.
        mUserRepo.cloudDiskDownload(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ response ->
                if (response.data_list is Map<*, *>) {
                    // `data_list` is read as a map from file name to link bean. Each entry with a
                    // non-empty `dlink` starts its own download, and `downloadUrl` ends up holding
                    // the last link seen.
                    for ((fileName, bean) in response.data_list as Map<String, CloudV2FileDlinkBean>) {
                        downloadUrl = bean.dlink
                        LogUtil.logInfo(
                            "指南云盘v2",
                            "--> CloudFileFragment 获取文件下载地址 fileName = $fileName, mDownloadUrl = $downloadUrl"
                        )
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            val sharedPdfDownload = ConfigPreferences.pdfConfig
                            // 记录下载来源
                            val editor = sharedPdfDownload.edit()
                            editor.remove("pdf_download_from")
                            // Records this screen as the download origin under
                            // `pdf_download_from`. The key is removed first and then written
                            // again.
                            editor.putString(
                                "pdf_download_from",
                                "pdf_download_from_cloud_v2_file_root"
                            )
                            editor.apply()

                            // Stored before the download starts, because both completion paths
                            // read it to fill the viewer intent.
                            mCloudV2PdfFileBean =
                                CloudV2PdfFileBean(resourceId, fileId, fileName, downloadUrl!!)

                            // Hands the bean to the helper. Its outcome arrives through the
                            // `DownloadListener` callbacks or the broadcast.
                            downloadPdfUtil.downloadCloudV2PdfChecked(mCloudV2PdfFileBean)

                        } else {
                            dismissBusyDialog()
                        }
                    }
                } else {
                    dismissBusyDialog()
                }
            }) { error ->
                error.printStackTrace()
                dismissBusyDialog()
                // Any failure of the link request is reported with the same "empty link" toast.
                ToastUtils.showWithDuration("下载链接为空", 0)
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 获取文件下载地址 error = $error")
            }
    }

    /**
     * The local path is built from the list entry's `fileName`, while the viewer branch uses the
     * name parsed from the download URL.
     */
    private fun openPdfInOtherApp(cloudV2FileBean: CloudV2FileBean) {
        // 补全 path
        val otherAppOpenPdf = DOWNLOAD_FILE_PATH + cloudV2FileBean.fileName
        LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 用其他应用打开PDF otherAppOpenPdf path = $otherAppOpenPdf")

        // The intent from `FileUtil` is the target whose handling apps the share popup lists.
        val targetIntent: Intent = FileUtil.getPdfFileIntent(otherAppOpenPdf)

        val ursShareApp =
            SharePopupWindow(
                requireContext(),
                "分享",
                targetIntent,
                ArrayList<String>()
            )
        ursShareApp.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
        // The dismiss listener restores the window alpha that is dimmed just below, whichever way
        // the popup closes.
        ursShareApp.setOnDismissListener { restoreWindowAlphaAfterShare() }

        // 背景变暗
        val lp = this.requireActivity().window.attributes
        lp.alpha = 0.7f
        this.requireActivity().window.attributes = lp
        ursShareApp.setOnAppClickListener(object : SharePopupWindow.OnAppClickListener {
            override fun onAppClick(resolveInfo: ResolveInfo) {
                // Apps with package "com.tencent.mm" go through ShareSDK with the file's title.
                // Every other app receives a direct send intent.
                if (resolveInfo.activityInfo.packageName == "com.tencent.mm") {
                    shareFileViaWechat(resolveInfo, otherAppOpenPdf, cloudV2FileBean)
                } else {
                    shareFileToApp(resolveInfo, otherAppOpenPdf)
                }
                ursShareApp.dismiss()
            }
        })
    }

    /**
     * 恢复窗口透明度（在分享弹窗关闭时调用）
     */
    private fun restoreWindowAlphaAfterShare() {
        // Sets the window alpha back to 1 after the share chooser closes.
        val lp = this.requireActivity().window.attributes
        lp.alpha = 1f
        this.requireActivity().window.attributes = lp
    }

    /**
     * Asks the server whether the PDF has notes before confirming deletion. Only a successful
     * reply with `note + annotation > 0` uses the with-notes message. A failed reply or an error
     * still shows the plain confirm, so deletion remains possible.
     */
    private fun checkFileNoteThenDelete(cloudV2FileBean: CloudV2FileBean) {
        val gson = Gson()
        val resourceIds =
            gson.toJson(intArrayOf(cloudV2FileBean.resourceId)).toString()
        val params = mutableMapOf<String, Any>(
            "file_id" to cloudV2FileBean.fileId
        )

        // 查询文件是否带笔记
        mUserRepo.cloudDiskCheckNote(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ response ->
                if (response.success()) {
                    // For example, 0 notes and 2 annotations sum to 2, which selects the
                    // with-notes warning.
                    if ((response.data as CloudV2CheckFileNoteBean?)!!.note + (response.data as CloudV2CheckFileNoteBean?)!!.annotation > 0) {
                        showDeleteConfirm(
                            String.format(
                                getString(R.string.cloud_v2_delete_single_file_with_note),
                                1
                            ), resourceIds
                        )
                    } else {
                        showDeleteConfirm(
                            String.format(
                                getString(R.string.cloud_v2_delete_single_file_without_note),
                                1
                            ), resourceIds
                        )
                    }
                } else {
                    showDeleteConfirm(
                        String.format(
                            getString(R.string.cloud_v2_delete_single_file_without_note),
                            1
                        ), resourceIds
                    )
                }
            }) { error ->
                error.printStackTrace()
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment checkFileNoteIfExist error = $error")
                showDeleteConfirm(
                    String.format(
                        getString(R.string.cloud_v2_delete_single_file_without_note),
                        1
                    ), resourceIds
                )
            }
    }

    // ==================== 弹窗交互 ====================
    private fun initBottomPopup() {
        // The bar is created once and reused. Its height is 60 dp, so at density 3 it is 180 px.
        // It is neither focusable nor touchable outside, so taps outside reach the list and the
        // selection can change while the bar stays open.
        if (bottomPopup == null) {
            val view = layoutInflater.inflate(R.layout.dialog_cloud_v2_file_bottom_layout, binding.root, false)
            val popupHeight = (60 * requireActivity().resources.displayMetrics.density).toInt()
            bottomPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
            // A transparent background drawable is set on the bar.
            bottomPopup!!.setBackgroundDrawable(ColorDrawable(0))
            bottomPopup?.isOutsideTouchable = false
            bottomPopup?.isFocusable = false
            // Closing the bar restores full window alpha.
            bottomPopup?.setOnDismissListener { restoreWindowAlphaAfterBottomBar() }
        }
    }

    /**
     * 恢复窗口透明度（在底部操作栏关闭时调用）
     */
    private fun restoreWindowAlphaAfterBottomBar() {
        val lp = this.requireActivity().window.attributes
        lp.alpha = 1f
        this.requireActivity().window.attributes = lp
    }

    /**
     * Each call inflates a new menu and replaces `filePopup`. Being focusable and touchable
     * outside, it closes on an outside tap, and its dismiss listener then undoes the 0.7 dimming.
     */
    private fun showFileMenu() {
        val view = layoutInflater.inflate(R.layout.dialog_cloud_v2_file_layout, binding.root, false)

        // PopupWindow
        filePopup = PopupWindow(
            view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        filePopup!!.setBackgroundDrawable(ColorDrawable())
        filePopup?.isOutsideTouchable = true
        filePopup?.isFocusable = true
        // 在根布局底部弹出
        filePopup?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)

        // 弹窗消失监听
        filePopup?.setOnDismissListener { restoreWindowAlphaAfterMenu() }

        // 背景变暗
        val lp = this.requireActivity().window.attributes
        lp.alpha = 0.7f
        this.requireActivity().window.attributes = lp

        // 底层菜单
        val tvPopFile = view.findViewById<View>(R.id.tvPopFile)
        val tvPopWechat = view.findViewById<View>(R.id.tvPopWechat)
        val tvPopFolder = view.findViewById<View>(R.id.tvPopFolder)

        // 底层菜单点击事件
        tvPopFile.setOnClickListener { v: View? ->
            onUploadFileClick(v)
        }
        tvPopWechat.setOnClickListener { v: View? ->
            onWechatFileClick(v)
        }
        tvPopFolder.setOnClickListener { v: View? ->
            onNewFolderClick(
                v
            )
        }
    }

    /**
     * 恢复窗口透明度（在菜单弹窗关闭时调用）
     */
    private fun restoreWindowAlphaAfterMenu() {
        val lp = this.requireActivity().window.attributes
        lp.alpha = 1f
        this.requireActivity().window.attributes = lp
    }

    @SensorsDataInstrumented
    private fun onUploadFileClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileNewaddUploadDocumentClick,
            "指南云盘-我的文件-新增-上传文档点击"
        )
        // The menu closes before the picker opens. The result returns through
        // `registerForActivityResult` to `handleUploadResult`.
        filePopup?.dismiss()

        // 跳转 Activity 选择 PDF 文档上传
        val intent = Intent(context, CloudV2ChooseLocalPdfActivity::class.java)
        registerForActivityResult.launch(intent)

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onWechatFileClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileNewaddUploadWechatClick,
            "指南云盘-我的文件-新增-上传微信文件点击"
        )
        filePopup?.dismiss()
        // Opens the mini program after the menu closes.
        openMiniProgram()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onNewFolderClick(v: View?) {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guidecloudMyfileNewaddNewFolderClick,
            "指南云盘-我的文件-新增-新建文件夹点击"
        )
        filePopup?.dismiss()
        showNewFolderDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 展示中间新建文件夹对话框
     */
    private fun showNewFolderDialog() {
        // Kept in a field so the listener and `onDestroyView` can close it. Because it cannot be
        // cancelled, only its buttons dismiss it.
        val newFolderDialog = EditDialog(
            requireContext()
        )
        this.newFolderDialog = newFolderDialog

        newFolderDialog.setCancelable(false)
        newFolderDialog
            .setTitle("新建文件夹")
            .setShowEditText(true)
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    this@CloudFileFragment.newFolderDialog?.dismiss()
                }

                // The typed text is tracked and passed on as is. A null text becomes an empty name
                // in `createFolder`.
                override fun onInputDialogConfirmClick(text: String?) {
                    this@CloudFileFragment.newFolderDialog?.dismiss()
                    val properties = HashMap<String, Any>()
                    properties["detail"] = text.toString()
                    AnalyticsEvents.trackEventWithParams(
                        AnalyticsEvents.guidecloudMyfileNewaddNewFolderConfirmClick,
                        "指南云盘-我的文件-新增-新建文件夹确定点击",
                        properties
                    )
                    createFolder(text)
                }

                override fun onNegativeClick() {
                    this@CloudFileFragment.newFolderDialog?.dismiss()
                }
            })
        if (!this.newFolderDialog!!.isShowing) {
            this.newFolderDialog?.show()
        }
    }

    /**
     * 新建文件夹
     */
    private fun createFolder(name: String?) {
        // Creates the folder inside `folderId`. On success it resets paging by hand, leaving the
        // selection untouched, and reloads page 1 so the new folder appears.
        val params = mutableMapOf<String, Any>(
            "folder_id" to folderId,
            "name" to name.orEmpty()
        )

        mUserRepo.createCloudDir(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                if (result.success()) {
                    ToastUtils.showWithDuration("新建成功", 0)
                    // 刷新列表
                    pageIndex = 1
                    hasMore = true
                    fileList.clear()
                    fetchFiles(folderId)
                } else {
                    ToastUtils.showWithDuration("新建失败", 0)
                    LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment doCloudV2Mkdir it.err = ${result.err}")
                }
            }, { error ->
                error.printStackTrace()
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment doCloudV2Mkdir error = ${error.message}")
                ToastUtils.showWithDuration("新建失败", 0)
            })
    }

    /**
     * 重命名文件
     */
    private fun showRenameDialog(selectedPosition: Int, cloudV2FileBean: CloudV2FileBean) {
        // A new dialog each time, stored in `renameDialog` so its listener and `onDestroyView` can
        // reach it.
        renameDialog = EditDialog(
            requireContext()
        )
        renameDialog!!.setCancelable(false)
        renameDialog!!.setTitle("重命名").setShowEditText(true)
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    renameDialog?.dismiss()
                }

                override fun onInputDialogConfirmClick(text: String?) {
                    renameDialog?.dismiss()
                    // An empty or null entry closes the dialog without any request.
                    if (TextUtils.isEmpty(text)) {
                        return
                    }
                    // PDFs get ".pdf" appended, so typing "Guide" sends "Guide.pdf". Folders keep
                    // the text as typed, and other categories are not renamed.
                    if (cloudV2FileBean.category == "pdf") {
                        renameFile(
                            selectedPosition,
                            folderId,
                            cloudV2FileBean.resourceId,
                            "$text.pdf"
                        )
                    } else if (cloudV2FileBean.category == "folder") {
                        renameFile(
                            selectedPosition,
                            folderId,
                            cloudV2FileBean.resourceId,
                            text!!
                        )
                    }
                }

                override fun onNegativeClick() {
                    renameDialog?.dismiss()
                }
            })
        if (!renameDialog!!.isShowing) {
            renameDialog?.show()
        }
    }

    /**
     * 重命名文件夹
     * @param selectedPosition 选中点位
     * @param folderId 文件夹id
     * @param resourceId 资源id
     * @param newName 新名字
     */
    private fun renameFile(selectedPosition: Int, folderId: Int, resourceId: Int, newName: String) {
        // On success only the entry at `selectedPosition` is patched locally; the list is not
        // reloaded from the server.
        val params = mutableMapOf<String, Any>(
            "folder_id" to folderId,
            "resource_id" to resourceId,
            "name" to newName
        )

        mUserRepo.cloudDiskRename(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                if (result.success()) {
                    ToastUtils.showWithDuration("重命名成功", 0)
                    bottomPopup?.dismiss()
                    // 仅更新指定的选中项
                    updateItemName(selectedPosition, newName, adapter.getDataList())
                } else {
                    ToastUtils.showWithDuration("重命名失败", 0)
                    LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 重命名失败 it.err = ${result.err}")
                }
            }, { error ->
                error.printStackTrace()
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 重命名失败 error = ${error.message}")
                ToastUtils.showWithDuration("重命名失败", 0)
            })
    }

    /**
     * 仅更新指定的选中项
     */
    private fun updateItemName(
        selectedPosition: Int,
        newName: String,
        items: MutableList<CloudV2FileBean>,
    ) {
        // 更新模型数据
        if (selectedPosition in items.indices) {
            // `copy` creates a new bean with just the name changed, and `setData` hands the
            // modified list back to the adapter.
            items[selectedPosition] = items[selectedPosition].copy(fileName = newName)
            adapter.setData(items)
        } else {
            // 处理无效位置的情况
            LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 重命名失败 Invalid position: $selectedPosition")
        }
    }

    /**
     * 分享文件（和文件夹）
     * @param resourceIds 资源ids
     * @param shareTitle 分享标题
     */
    private fun shareFiles(resourceIds: String, shareTitle: String) {
        // Requests a share link for the given ids that expires after 30 days.
        val params = mutableMapOf<String, Any>(
            "resource_ids" to resourceIds,
            "expire_day" to 30,
        )

        mUserRepo.getCloudShare(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                if (result.success()) {
                    // On success the selection and bottom bar are cleared before the share dialog
                    // opens. A blank link shows a toast instead.
                    adapter.clearSelection()
                    bottomPopup?.dismiss()
                    if ((result.data as CloudV2ShareBean).shareLink.length > 0) {
                        showShareDialog((result.data as CloudV2ShareBean).shareLink, shareTitle)
                    } else {
                        ToastUtils.showWithDuration("分享链接为空", 0)
                    }
                } else {
                    LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment doCloudV2Share it.err = ${result.err}")
                    // The server's own error text is shown to the user.
                    ToastUtils.showWithDuration(result.err, 0)
                }

            }, { error ->
                error.printStackTrace()
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment doCloudV2Share error = ${error.message}")
                ToastUtils.showWithDuration(error.message.orEmpty(), 0)
            })
    }

    /**
     * 分享到微信好友、微信朋友圈
     * @param shareLink 分享链接
     * @param shareTitle 分享标题
     */
    private fun showShareDialog(shareLink: String, shareTitle: String) {
        // The icon is written first because the dialog builder reads `shareIconPath` with `!!`.
        saveShareIcon(
            requireContext()
        )
        val platformsToShow: MutableList<Platform> =
            mutableListOf()
        // 添加微信好友
        platformsToShow.add(
            Platform(
                R.drawable.ssdk_oks_classic_wechat,
                "微信",
                Wechat.NAME,
                false
            )
        )
        // 添加微信朋友圈
        platformsToShow.add(
            Platform(
                R.drawable.ssdk_oks_classic_wechatmoments,
                "朋友圈",
                WechatMoments.NAME,
                false
            )
        )
        // Offers only the two WeChat targets and shares the link with the app name as the site.
        // The dialog window is then pinned to the bottom and stretched to the full screen width.
        val window =
            CustomizedShareDialog.Companion.Builder(requireContext()).platforms(platformsToShow)
                .imagePath(shareIconPath!!).title(shareTitle)
                .titleUrl(shareLink).url(shareLink)
                .text("打开临床指南app，在线查看")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("").isNetImage("0").from("cloud_v2_share").show()
                .window!!
        window.setBackgroundDrawable(null)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        val wm = this.requireActivity()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        lp.width = width
        window.attributes = lp
    }

    /**
     * 保存分享的图标
     */
    private fun saveShareIcon(mContext: Context) {
        // The icon is written only once and reused afterwards. If encoding fails, the new empty
        // file is deleted and the error is rethrown to the outer catch, so the next call tries
        // again.
        try {
            val destDir = StorageDirs.getCacheDirectory().toString()
            shareIconPath = "$destDir/ic_launcher.png"
            val file_user = File(shareIconPath)
            if (!file_user.exists()) {
                file_user.createNewFile()
                try {
                    val bitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.share_icon_gray)
                    FileOutputStream(file_user).use { fos ->
                        val imgType: String = shareIconPath!!.substring(shareIconPath!!.lastIndexOf(".") + 1).uppercase(Locale.getDefault())
                        if (!imgType.contains("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                        }
                        fos.flush()
                    }
                } catch (th: Throwable) {
                    file_user.delete()
                    throw th
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 分享文件到其他应用
     */
    private fun shareFileToApp(info: ResolveInfo, path: String) {
        // The authority must match the app's `FileProvider` declaration.
        // `FLAG_GRANT_READ_URI_PERMISSION` lets the chosen app read the file through that URI.
        val file = File(path)
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "cn.dorvebex.guideline.android.provider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND)
        // The explicit component sends the file straight to the activity picked in the chooser.
        intent.setPackage(info.activityInfo.packageName)
        intent.setComponent(
            ComponentName(
                info.activityInfo.packageName,
                info.activityInfo.name
            )
        )
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setType("application/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    private fun shareFileViaWechat(info: ResolveInfo, path: String, cloudV2FileBean: CloudV2FileBean) {
        // 分享文件初始化
        val sp = cn.sharesdk.framework.Platform.ShareParams()
        // 设置标题
        sp.setTitle(cloudV2FileBean.fileName)
        // 设置分享文件路径
        sp.setFilePath(path)
        // 设置分享文件类型
        sp.setShareType(8)
        // Shares the local file through ShareSDK's WeChat platform. On error it falls back to a
        // plain send intent to the same app.
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: cn.sharesdk.framework.Platform, i: Int, hashMap: HashMap<String, Any>) {
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 文件分享 onComplete 文件分享完成")
            }

            override fun onError(platform: cn.sharesdk.framework.Platform, i: Int, throwable: Throwable) {
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 文件分享 onError 文件分享失败${throwable.message}")
                shareFileToApp(info, path)
            }

            override fun onCancel(platform: cn.sharesdk.framework.Platform, i: Int) {
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 文件分享 onCancel 文件分享取消 $i")
            }
        }
        // 执行分享
        wechat.share(sp)
    }

    /**
     * 正则匹配是否有中文
     */
    private fun containsChinese(str: String?): Boolean {
        // Matches any string containing a character in U+4E00–U+9FA5 anywhere. A null input
        // returns false.
        val regex = ".*[\u4e00-\u9fa5].*"
        return str?.matches(regex.toRegex()) == true
    }

    private fun parseFileName(urlString: String?): String? {
        try {
            val hasChinese = containsChinese(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -0- URL包含中文字符: $hasChinese")
            val url = URL(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -1- url = $url")
            val query = url.query
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -2- query = $query")
            if (query != null) {
                val params =
                    query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -3- params = ${params.contentToString()}")
                for (param in params) {
                    val keyValue =
                        param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -4 for- keyValue = ${keyValue.contentToString()}")
                    // Exactly two parts are required. "n=" splits to one part and "n=a=b" to
                    // three, and both are skipped.
                    if (keyValue.size == 2 && keyValue[0] == "n") {
                        var value = keyValue[1]
                        LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -5 for- 原始keyValue[1] = $value")
                        // 如果包含汉字，直接返回原始值
                        if (hasChinese) {
                            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -6a for- 检测到中文字符，使用原始值")
                        } else {
                            // 否则进行解码
                            value = URLDecoder.decode(value, StandardCharsets.UTF_8.name())
                            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -6b for- 未检测到中文字符，解码后值 = $value")
                        }
                        return value
                    }
                }
            }
            // 如果没有 'n' 参数，则从路径中提取
            val path = url.path
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -8- path = $path")
            // An empty path yields an empty name, because `lastIndexOf` returns -1 and the
            // substring starts at 0.
            var fileName = path!!.substring(path.lastIndexOf('/') + 1)
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -9- 原始fileName = $fileName")

            // 如果包含汉字，直接使用原始值
            if (hasChinese) {
                LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -10a- 检测到中文字符，使用原始路径文件名")
            } else {
                // An invalid percent sequence, such as "50%.pdf", makes the decoder throw. The raw
                // segment is then kept.
                try {
                    val decodedFileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name())
                    LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -10b- 未检测到中文字符，解码后fileName = $decodedFileName")
                    fileName = decodedFileName
                } catch (e: IllegalArgumentException) {
                    // 如果包含非法字符，使用原始值
                    LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -10c- 解码失败（可能已明文），使用原始值: ${e.message}")
                }
            }
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -11- 最终fileName = $fileName")
            return fileName
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -12- catch e = $e")
            LogUtil.logInfo("指南云盘v2", "--> CloudHomeFragment MyReceiver getFileName -13- 返回null")
            return null
        }
    }

    /**
     * Handles download broadcasts. Any broadcast without `mUrl`, or for a URL other than
     * `downloadUrl`, is reported as a failure. Otherwise `error` and `finish` decide between an
     * error toast, an unfinished download, or opening the file.
     */
    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val mUrl = intent.getStringExtra("mUrl")

            // 没有该参数视为下载失败
            if (mUrl == null) {
                dismissBusyDialog()
                showErrorMessage("下载失败")
                return
            }
            if (mUrl == downloadUrl) {
                val isError = intent.getBooleanExtra("error", false)
                val code = intent.getIntExtra("code", 0)
                val finish = intent.getIntExtra("finish", 0) // 0未完成
                val key = intent.getIntExtra("key", 0)
                if (isError) {
                    // 错误时要终止动画
                    dismissBusyDialog()
                    val msg = intent.getStringExtra("msg")
                    showErrorMessage(msg)
                    setDownloadEnabled(true)
                    LogUtil.logDebug("指南云盘v2", "--> CloudFileFragment MyReceiver download err: $msg:$code")
                } else {
                    // `finish` defaults to 0, so a broadcast without it counts as unfinished. The
                    // busy dialog is dismissed and the download is marked enabled again.
                    if (finish == 0) {
                        // 下载未完成
                        dismissBusyDialog()
                        setDownloadEnabled(true)
                    } else {
                        // 下载完成，也要终止 Loading View
                        setDownloadEnabled(false)

                        // 控制是否使用其他应用打开
                        if (currentFile != null) {
                            openPdfInOtherApp(currentFile!!)
                        } else {
                            val sharedPdfDownload = ConfigPreferences.pdfConfig
                            val editor = sharedPdfDownload.edit()
                            val urlFileName = parseFileName(mUrl)

                            // 建立文件名和下载地址的关系
                            editor.putString(urlFileName, getDownloadPath() + urlFileName)
                            editor.apply()

                            // 打开
                            val intent = Intent(requireContext(), CloudComPDFActivity::class.java)
                            // 文件夹ID
                            intent.putExtra("folder_id", folderId)
                            // 指南云盘id
                            intent.putExtra("resource_id", mCloudV2PdfFileBean?.resourceId)
                            // 云盘文件id
                            intent.putExtra("file_id", mCloudV2PdfFileBean?.fileId)
                            intent.putExtra("file_name", mCloudV2PdfFileBean?.fileName)
                            intent.putExtra("file_uri", "")
                            intent.putExtra(
                                "file_path",
                                getDownloadPath() + urlFileName
                            )
                            startActivity(intent)
                        }
                        // The busy dialog is dismissed after either route has started.
                        dismissBusyDialog()
                    }
                }
            } else {
                dismissBusyDialog()
                showErrorMessage("下载失败")
            }
        }
    }

    private fun showErrorMessage(msg: String?) {
        // Messages go through `BaseFragment.showToast`. A null message is passed along unchanged.
        super.showToast(msg)
    }

    private fun setDownloadEnabled(b: Boolean) {
        mIsDownloading = b
    }

    // ==================== 删除 ====================
    private fun deleteFileOrFolder(resourceIds: String) {
        LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment deleteFileOrFolder 删除单/多个目录 resourceIds = $resourceIds, folderId = $folderId")
        // `resourceIds` is the JSON array built by the caller. On success the bar closes and page
        // 1 reloads so deleted items disappear.
        val params = mutableMapOf<String, Any>(
            "resource_ids" to resourceIds
        )

        mUserRepo.deleteCloudData(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                if (result.success()) {
                    ToastUtils.showWithDuration("删除成功", 0)
                    bottomPopup?.dismiss()
                    resetPaging()
                    fetchFiles(folderId)
                } else {
                    ToastUtils.showWithDuration("删除失败", 0)
                    LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment deleteFileOrFolder it.err = ${result.err}")
                }
            }, { error ->
                error.printStackTrace()
                LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment deleteFileOrFolder error = ${error.message}")
                ToastUtils.showWithDuration("删除失败", 0)
            })
    }

    private fun showDeleteConfirm(msg: String, resourceIds: String) {
        // The message goes through `Html.fromHtml`, so markup in the string resources is rendered.
        // Only the positive button deletes; the other two callbacks just close the dialog.
        deleteDialog = EditDialog(requireContext())
        deleteDialog!!.setCancelable(false)
        deleteDialog!!.setTitle(getString(R.string.cloud_v2_delete_title))
            .setMessage(Html.fromHtml(msg))
            .setShowEditText(false)
            .setListener(object : EditDialog.EditDialogListener {
                override fun onPositiveClick() {
                    deleteDialog?.dismiss()
                    deleteFileOrFolder(resourceIds)
                }

                override fun onInputDialogConfirmClick(text: String?) {
                    deleteDialog?.dismiss()
                }

                override fun onNegativeClick() {
                    deleteDialog?.dismiss()
                }
            })
        if (!deleteDialog!!.isShowing) {
            deleteDialog?.show()
        }
    }

    // ==================== 微信 ====================

    /**
     * 打开小程序
     */
    private fun openMiniProgram() {
        // Opens the release build of the mini program at the given page through the WeChat Open
        // SDK. The result of `sendReq` is not checked.
        val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.path = "/subPackage/pages/cloudDrive/appIndex/appIndex"
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        val api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID")
        api.sendReq(req)
    }

    /**
     * A standalone version of the chooser listener in `openPdfInOtherApp`. Because it is nested
     * rather than inner, it holds the fragment explicitly and calls its share methods through that
     * reference.
     */
    class ShareAppClickListener(private val path: String, private val fragment: CloudFileFragment, private val bean: CloudV2FileBean, private val popupWindow: SharePopupWindow) : SharePopupWindow.OnAppClickListener {
        override fun onAppClick(resolveInfo: ResolveInfo) {
            LogUtil.logInfo("指南云盘v2", "--> CloudFileFragment 文件分享 onAppClick path = $path")
            // Targets with package "com.tencent.mm" go through shareFileViaWechat with the file bean;
            // every other app gets only the path.
            if ("com.tencent.mm" == resolveInfo.activityInfo.packageName) {
                fragment.shareFileViaWechat(resolveInfo, path, bean)
            } else {
                fragment.shareFileToApp(resolveInfo, path)
            }
            popupWindow.dismiss()
        }
    }

    companion object {
        /**
         * Evaluated once, when the companion object is first used. The trailing slash lets file
         * names be appended directly. `getDownloadPath` returns this same value.
         */
        private val DOWNLOAD_FILE_PATH = StorageDirs.getDownloadDirectory().toString() + "/"

        fun getDownloadPath(): String {
            return DOWNLOAD_FILE_PATH
        }
    }
}
