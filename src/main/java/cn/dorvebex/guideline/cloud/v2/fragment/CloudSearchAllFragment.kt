/*
 * Runs the "all" tab of a cloud-disk search: it receives a keyword through accept, pages through
 * cloudDiskFileList and shows at most five folders and five PDFs, plus the total counts. Every
 * fetched page is kept in allItems, and items is rebuilt from it as a short preview that the
 * adapter displays. Tapping a PDF asks for a download link and passes it to PdfDownloadHelper. The
 * finished file reaches either the DownloadListener.openPdf callback or a broadcast to MyReceiver,
 * and both record the local path and open CloudComPDFActivity. onCreateView must inject mUserRepo
 * before onViewCreated builds the receiver, adapter and helper, and onDestroyView unregisters that
 * same receiver.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CloudSearchAllBinding
import app.cloud.adapter.CloudSearchAdapter2
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.di.AppComponentHolder
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.push.BroadcastUtil
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SearchActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean
import cn.dorvebex.view.AppRecyclerView
import com.bririzo.CloudComPDFActivity
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import io.reactivex.functions.Consumer
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import javax.inject.Inject

/**
 * 云盘搜索结果碎片页（全部）
 */
class CloudSearchAllFragment : BaseFragment(), CloudSearchAdapter2.OnFileClickListener, CloudSearchAdapter2.OnFolderModuleListener, Consumer<String> {

    private lateinit var receiver: MyReceiver

    /**
     * Assigned in onViewCreated, inside a try block, and then passed to PdfDownloadHelper.
     */
    private lateinit var mSdcardDAO: GuidelineOfflineDb

    /**
     * Holds what the adapter shows: the first five folders followed by the first five PDFs, taken
     * from allItems.
     */
    private val items: MutableList<CloudV2FileBean> = ArrayList()
    /**
     * Holds every result fetched so far for the current keyword. It is cleared only when page 1 is
     * reloaded.
     */
    private val allItems: MutableList<CloudV2FileBean> = ArrayList()
    private lateinit var mAdapter: CloudSearchAdapter2

    private var binding: CloudSearchAllBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Outside that window binding is null and
     * this throws.
     */
    private fun getBinding(): CloudSearchAllBinding = binding!!

    private var folderId: Int = 0
    private var keyword: String = ""

    // 分页参数
    private var page = 1
    private val pageSize = 50
    /**
     * Becomes false once a page returns fewer than pageSize rows. After that, further load-more
     * calls only stop the list's indicators.
     */
    private var hasMore = true

    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Link of the download in progress. MyReceiver ignores any broadcast whose "mUrl" extra
     * differs from it.
     */
    private var downloadUrl: String? = ""
    /**
     * Describes the PDF being downloaded and supplies the viewer's resource id, file id and name.
     */
    private var pdfFileBean: CloudV2PdfFileBean? = null
    /**
     * Flag updated by the download callbacks and MyReceiver.
     */
    private var isReady = true

    private lateinit var downloadPdfUtil: PdfDownloadHelper

    companion object {

        /**
         * Computed once, when the companion object is initialised. The trailing slash lets callers
         * append a bare file name.
         */
        private val downloadDir: String = "${StorageDirs.getDownloadDirectory()}/"

        fun getDir(): String {
            return downloadDir
        }

        fun create(
        ): CloudSearchAllFragment {
            return CloudSearchAllFragment()
        }

    }

    /**
     * Tests whether any character falls in the CJK range U+4E00–U+9FA5, for example "指南.pdf" →
     * true and "guide.pdf" → false.
     */
    private fun containsChinese(str: String): Boolean {
        val regex = Regex(".*[\u4e00-\u9fa5].*")
        return regex.matches(str)
    }

    /**
     * Requests download links for a single resource; for id 42 the parameter is the JSON array
     * "[42]".
     */
    private fun requestDownloadUrl(resourceId: Int, fileId: String) {
        val ids = intArrayOf(resourceId)
        val paramMap: MutableMap<String, Any> = mutableMapOf(
            "resource_ids" to Gson().toJson(ids).toString()
        )
        // The busy dialog stays up on success. The download listener or MyReceiver dismisses it
        // later; the branches below dismiss it only when no link is available.
        showBusyDialog()
        mUserRepo.cloudDiskDownload(paramMap).compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this).subscribe({
            if (it.data_list is Map<*, *>) {
                // data_list maps file names to link beans. Each entry overwrites downloadUrl and
                // pdfFileBean, so with several entries the last one wins.
                val map: Map<String, CloudV2FileDlinkBean> = it.data_list as Map<String, CloudV2FileDlinkBean>
                for ((fileName, bean) in map) {
                    downloadUrl = bean.dlink
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment 获取文件下载地址 fileName = $fileName, mDownloadUrl = $downloadUrl")
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // 将下载来源保存到 SharedPreferences
                        val pdfEditor = ConfigPreferences.pdfConfig.edit()
                        // Records where the download started, for code that reads pdfConfig.
                        pdfEditor.remove("pdf_download_from")
                        pdfEditor.putString("pdf_download_from", "pdf_download_from_cloud_v2_search_all_root")
                        pdfEditor.apply()
                        pdfFileBean = CloudV2PdfFileBean(resourceId, fileId, fileName, downloadUrl!!)
                        downloadPdfUtil.downloadCloudV2PdfChecked(pdfFileBean)
                    } else {
                        dismissBusyDialog()
                    }
                }
            } else {
                dismissBusyDialog()
            }
        }, {
            it.printStackTrace()
            dismissBusyDialog()
            ToastUtils.showWithDuration("下载链接为空", 0)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment 获取文件下载地址 error = $it")
        })
    }

    /**
     * Fetches one page of results for keyword, sorted by updated_at descending. Whether this is a
     * fresh search or a load-more depends only on page and hasMore.
     */
    private fun fetchSearchPage(folderId: Int, keyword: String) {
        if (keyword.isEmpty()) return
        // Both refresh and load-more indicators are stopped here, because either gesture can land
        // on an exhausted result set.
        if (!hasMore) {
            getBinding().appRecyclerView?.refreshComplete()
            getBinding().appRecyclerView?.loadMoreComplete()
            return
        }
        val params = mutableMapOf<String, Any>(
            "category" to "",
            "origin" to "",
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to keyword,
            "page" to page,
            "page_size" to pageSize
        )
        LogUtil.logInfo("云盘检索", "--> CloudSearchAllFragment fetchData paramMap = $params")
        mUserRepo.cloudDiskFileList(params).compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this).subscribe({ resp ->
            getBinding().appRecyclerView?.refreshComplete()
            getBinding().appRecyclerView?.loadMoreComplete()
            if (resp.success()) {
                val list = resp.data_list as List<CloudV2FileBean>?
                if (!list.isNullOrEmpty()) {
                    // Page 1 replaces the list; later pages append to what allItems holds.
                    if (page == 1) allItems.clear()
                    allItems.addAll(list)
                    if (allItems.size == 0) {
                        showEmptyState()
                    }
                    // 统计文件夹和pdf
                    val folderCount = allItems.count { it.category == "folder" }
                    val fileCount = allItems.count { it.category == "pdf" }
                    // 取各类型前5
                    val folderItems = allItems.filter { it.category == "folder" }.take(5).toMutableList()
                    val pdfItems = allItems.filter { it.category == "pdf" }.take(5).toMutableList()
                    // 合并，优先文件夹
                    items.clear()
                    items.addAll(folderItems)
                    items.addAll(pdfItems)
                    mAdapter.setCounts(folderCount, fileCount)
                    mAdapter.notifyDataSetChanged()
                    showContent()
                    // 是否还有下一页
                    if (list.size >= pageSize) {
                        page++
                        hasMore = true
                    } else {
                        hasMore = false
                    }
                } else {
                    // An empty later page keeps the rows already shown. Only an empty first page
                    // switches to the empty state.
                    if (page == 1) {
                        showEmptyState()
                    }
                }
            } else if (page == 1) {
                showEmptyState()
            }
        }, {
            it.printStackTrace()
            LogUtil.logInfo("云盘检索", "--> CloudSearchAllFragment fetchData 报错 it = $it")
            getBinding().appRecyclerView?.refreshComplete()
            getBinding().appRecyclerView?.loadMoreComplete()
            if (page == 1) showEmptyState()
        })
    }

    /**
     * Works out a file name from a download URL, preferring a query parameter named "n" over the
     * last path segment. Any exception, such as a malformed URL, ends in a null return.
     */
    private fun getFileNameFromUrl(urlString: String): String? {
        try {
            // 检测URL中是否包含中文字符（判断是否为原始未编码形式）
            val hasChineseChars = containsChinese(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -0- URL包含中文字符: $hasChineseChars")
            val url = URL(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -1- url = $url")
            // 检查查询参数中是否有文件名
            val query = url.query
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -2- query = $query")
            if (query != null) {
                // Pairs such as "n=a=b" split into three parts and are skipped. When no usable "n"
                // pair exists, the file name comes from the path.
                val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -3- params = ${params.contentToString()}")
                for (param in params) {
                    val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -4 for- keyValue = ${keyValue.contentToString()}")
                    if (keyValue.size == 2 && (keyValue[0] == "n")) {
                        val originalValue = keyValue[1]
                        LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -5 for- 原始keyValue[1] = $originalValue")
                        // 如果原始URL包含中文字符，说明可能是未编码的原始中文
                        val finalFileName = if (hasChineseChars) {
                            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -6a for- 检测到中文字符，使用原始值")
                            originalValue
                        } else {
                            val decodedValue = URLDecoder.decode(originalValue, StandardCharsets.UTF_8.name())
                            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -6b for- 未检测到中文字符，解码后值 = $decodedValue")
                            decodedValue
                        }
                        return finalFileName
                    }
                }
            }
            // 在路径中查找文件名
            val path = url.path
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -8- path = $path")
            // Takes the text after the last slash: "/files/report.pdf" → "report.pdf", and a path
            // ending in "/" gives an empty name.
            var fileName = path.substring(path.lastIndexOf('/') + 1)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -9- 原始fileName = $fileName")
            fileName = if (hasChineseChars) {
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -10a- 检测到中文字符，使用原始路径文件名")
                fileName
            } else {
                // 尝试解码，但需要处理异常情况
                try {
                    val decodedFileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name())
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -10b- 未检测到中文字符，解码后fileName = $decodedFileName")
                    decodedFileName
                } catch (e: IllegalArgumentException) {
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -10c- 解码失败（可能已明文），使用原始值: ${e.message}")
                    fileName
                }
            }
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -11- 最终fileName = $fileName")
            return fileName
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -12- catch e = $e")
        }
        LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment MyReceiver getFileName -13- 返回null")
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must happen before mUserRepo is used by any fetch or download request.
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = CloudSearchAllBinding.inflateAttached(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // 反注册广播接收器
        BroadcastUtil.registry.unregister(requireContext(), receiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            mSdcardDAO = DbManager.getUserGuidelineDatabase(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 注册广播接收器
        receiver = MyReceiver()
        // Listens for download progress broadcasts on an action string specific to this screen.
        BroadcastUtil.registry.register(
            requireContext(),
            receiver,
            "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.all.root.BROADCAST"
        )

        // 初始化adapter
        mAdapter = CloudSearchAdapter2(items)
        mAdapter.setOnFileClickListener(this)
        mAdapter.setOnFolderModuleListener(this)
        val list: AppRecyclerView = getBinding().appRecyclerView
        list.adapter = mAdapter
        list.setPullRefreshEnabled(true)
        list.setLoadingMoreEnabled(true)
        list.setItemDecoration(null)
        hasMore = true
        list.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Pull-to-refresh starts again from page 1; page 1 also clears allItems when its
            // response arrives.
            override fun onRefresh() {
                page = 1
                hasMore = true
                fetchSearchPage(folderId, keyword)
            }
            override fun onLoadMore() {
                fetchSearchPage(folderId, keyword)
            }
        })
        // 首次刷新
        if (!keyword.isEmpty()) {
            getBinding().appRecyclerView?.refresh()
        }

        downloadPdfUtil = PdfDownloadHelper(requireContext(), mSdcardDAO, object : DownloadListener() {
            override fun onStart() {
                showBusyDialog()
                isReady = false
            }

            override fun fileIsNull() {
                showToast("指南文件不存在")
                isReady = true
            }

            // Called with the local file's URL. It stores a mapping from file name to full path in
            // userConfig, then opens the viewer using the ids saved in pdfFileBean.
            override fun openPdf(mUrl: String) {
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment onCreate downloadPdfUtil openPdf mUrl = $mUrl ")
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment onCreate downloadPdfUtil openPdf mCloudV2PdfFileBean?.fileName = ${pdfFileBean?.fileName} ")
                dismissBusyDialog()
                isReady = false

                val editor = ConfigPreferences.userConfig.edit()
                val fileName = getFileNameFromUrl(mUrl)
                editor.putString(fileName, getDir() + fileName)
                editor.apply()
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment onCreate downloadPdfUtil openPdf DOWNLOAD_FILE_PATH = ${getDir()}$fileName ")
                val intent = Intent(requireContext(), CloudComPDFActivity::class.java)
                intent.putExtra("folder_id", folderId)
                intent.putExtra("resource_id", pdfFileBean?.resourceId)
                intent.putExtra("file_id", pdfFileBean?.fileId)
                intent.putExtra("file_name", pdfFileBean?.fileName)
                intent.putExtra("file_uri", "")
                intent.putExtra("file_path", getDir() + fileName)
                startActivity(intent)
            }

            override fun setTextviewDownloaded() {
                dismissBusyDialog()
            }

            override fun setTextviewEnable() {
                dismissBusyDialog()
                isReady = false
            }

        })
    }

    /**
     * Each time the tab becomes visible after being added, the search restarts from page 1, as
     * long as a keyword is set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded && !keyword.isEmpty()) {
            page = 1
            hasMore = true
            getBinding().appRecyclerView?.refresh()
        }
    }

    private fun showContent() {
        getBinding().rlEmpty?.hide()
        getBinding().appRecyclerView?.show()
    }

    fun showEmptyState() {
        getBinding().appRecyclerView?.hide()
        getBinding().rlEmpty?.show()
        getBinding().includeLayoutEmptyCloud.emptyText.setText("暂无文件")
        getBinding().includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_state)
    }

    override fun onShowAll(isFolderModule: Boolean) {
        // Does nothing if the host is not a CloudV2SearchActivity. The folder module opens tab 1
        // and the file module opens tab 2.
        val activity: CloudV2SearchActivity? = getActivity() as? CloudV2SearchActivity
        if (isFolderModule) {
            activity?.selectTab(1)
        } else {
            activity?.selectTab(2)
        }
    }

    // 文件夹和文件的点击统一
    override fun onFileClick(item: CloudV2FileBean) {

        // PDFs start the download flow and folders open CloudV2SubFolderActivity. Items of any
        // other category are ignored.
        if (item.category == "pdf") {
            requestDownloadUrl(item.resourceId, item.fileId)
        } else if (item.category == "folder") {
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchAllFragment onItemGroupClick 跳转文件夹 item.fileName = ${item.fileName}")
            // 跳转时传递当前resource_id
            CloudV2SubFolderActivity.launch(requireContext(), item.resourceId, item.fileName)
        }
    }

    /**
     * Called with each new keyword. Paging is reset even for an empty keyword, but only a
     * non-empty keyword triggers a refresh.
     */
    override fun accept(keyword: String) {
        this.keyword = keyword
        page = 1
        hasMore = true
        // Before the fragment is added, the keyword is only stored. The first refresh in
        // onViewCreated picks it up.
        if(isAdded && !TextUtils.isEmpty(keyword)) {
            getBinding().appRecyclerView?.refresh()
        } else if(!TextUtils.isEmpty(keyword)) {
            LogUtil.logInfo("云盘检索", "--> CloudSearchAllFragment accept Fragment尚未准备好，暂存关键词")
        }
    }

    /**
     * 广播接收类
     */
    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val mUrl: String? = intent.getStringExtra("mUrl")
            // Only broadcasts for the current downloadUrl are handled. A broadcast with a missing
            // or different "mUrl" extra dismisses the dialog and shows a failure toast.
            if (mUrl != null && mUrl == downloadUrl) {
                val isError: Boolean = intent.getBooleanExtra("error", false)
                val currCode: Int = intent.getIntExtra("code", 0)
                val fileDownloadFinished: Int = intent.getIntExtra("finish", 0)
                val bundKey: Int = intent.getIntExtra("key", 0)
                // On error, the dialog is dismissed, the message from the "msg" extra is shown,
                // and the method returns before any file is opened.
                if (isError) {
                    dismissBusyDialog()
                    val msg: String? = intent.getStringExtra("msg")
                    showToast(msg)
                    isReady = true
                    LogUtil.logDebug("指南云盘v2", "--> CloudSearchAllFragment MyReceiver download err: $msg:$currCode")
                    return
                }
                // A "finish" value of 0 means the download is not complete, so only the dialog is
                // dismissed. Any other value opens the file, just as openPdf does.
                if (fileDownloadFinished == 0) {
                    dismissBusyDialog()
                    isReady = true
                } else {
                    isReady = false
                    // 设置PDF下载路径
                    val editor = ConfigPreferences.userConfig.edit()
                    // Stores the same file-name-to-path mapping as openPdf, so either completion
                    // route leaves userConfig in the same state.
                    val fileName = getFileNameFromUrl(mUrl)
                    editor.putString(fileName, getDir() + fileName)
                    editor.apply()
                    val pdfIntent = Intent(requireContext(), CloudComPDFActivity::class.java)
                    pdfIntent.putExtra("folder_id", folderId)
                    pdfIntent.putExtra("resource_id", pdfFileBean?.resourceId)
                    pdfIntent.putExtra("file_id", pdfFileBean?.fileId)
                    pdfIntent.putExtra("file_name", pdfFileBean?.fileName)
                    pdfIntent.putExtra("file_uri", "")
                    pdfIntent.putExtra("file_path", getDir() + fileName)
                    startActivity(pdfIntent)
                    dismissBusyDialog()
                }
            } else {
                dismissBusyDialog()
                showToast("下载失败")
            }
        }
    }
}
