/*
 * Searches cloud PDF files by keyword, shows the results page by page in an XRecyclerView, and
 * opens a tapped file after fetching its download link and downloading it. A keyword reaches the
 * fragment through accept(), which resets paging and triggers a refresh. The refresh listener
 * calls fetchData, which appends each page to fileList and moves page and hasMore forward. A tap
 * goes through requestPdfDownload to PdfDownloadHelper. Completion arrives either through the
 * DownloadListener's openPdf or through a MyReceiver broadcast whose URL matches downloadUrl, and
 * both paths store the local path and start CloudComPDFActivity.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import app.cloud.adapter.CloudSearchAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.push.BroadcastUtil
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean
import com.bririzo.CloudComPDFActivity
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.di.AppComponentHolder
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.collect.UserRepo
import io.reactivex.functions.Consumer
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.autoDispose
import app.util4.hide
import app.util4.show
import app.binding.CloudSearchFileBinding

/**
 * 指南云盘
 * 搜索文件
 */
class CloudSearchFileFragment : BaseFragment(), CloudSearchAdapter.ItemClickListener,
    Consumer<String> {

    companion object {
        /**
         * Computed once when the companion is first used. The trailing slash lets getRootPath() +
         * fileName form a full path, e.g. directory "/d/Download" plus "a.pdf" gives
         * "/d/Download/a.pdf".
         */
        private val rootPath = "${StorageDirs.getDownloadDirectory()}/"

        fun newInstance(): CloudSearchFileFragment {
            return CloudSearchFileFragment()
        }

        fun getRootPath(): String {
            return rootPath
        }
    }

    /**
     * Assigned in onCreateView and set back to null in onDestroyView. accept() checks it for null
     * before touching the view.
     */
    private var _binding: CloudSearchFileBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding: CloudSearchFileBinding
        get() = _binding!!

    private lateinit var adapter: CloudSearchAdapter

    /**
     * Never reassigned in this class, so fetchData and both viewer intents receive 0.
     */
    private var folderId = 0

    // View和数据类
    @Inject
    lateinit var mUserRepo: UserRepo
    /**
     * Holds the last dlink returned by requestPdfDownload. MyReceiver acts on a broadcast only
     * when its "mUrl" extra equals this value.
     */
    private var downloadUrl: String? = ""
    /**
     * Holds the ids and name of the most recently requested file. Both openPdf and MyReceiver read
     * it for the viewer intent extras, so a newer request replaces what they send.
     */
    private var cloudV2PdfFileBean: CloudV2PdfFileBean? = null

    // 工具类
    private lateinit var downloadPdfUtil: PdfDownloadHelper
    private lateinit var sdcardDao: GuidelineOfflineDb

    // 广播
    private lateinit var receiver: MyReceiver

    // 分页变量
    private var hasMore = true // 是否继续分页加载，回到第一页重置为true
    /**
     * This is the next page to request, not the last one loaded. It only advances after a full
     * page arrives.
     */
    private var page = 1 // 文件列表搜索是第几页，回到第一页重置为1
    private val pageSize = 50 // 文件列表搜索一页显示几项，默认50

    // 数据变量
    private val fileList = ArrayList<CloudV2FileBean>()
    /**
     * Holds the last text passed to accept(). While it is empty, fetchData returns at once.
     */
    private var keyword = ""

    // 控制变量
    private var downloadIdle = true

    // 判断字符串中是否包含中文字符
    private fun containsChinese(str: String): Boolean {
        // The whole string matches when it contains at least one character in the basic CJK
        // ideograph range, e.g. "a中b" gives true and "abc" gives false.
        return str.matches(".*${"[\u4E00-\u9FA5]"}.*".toRegex())
    }

    // 请求下载PDF链接
    private fun requestPdfDownload(resourceId: Int, fileId: String) {
        // 使用Gson序列化数组
        val resourceIds = intArrayOf(resourceId)
        // The id list is sent as a JSON array string, e.g. resourceId 42 is sent as "[42]".
        val map = mutableMapOf<String, Any>(
            "resource_ids" to Gson().toJson(resourceIds).toString()
        )
        // The dialog stays up on success and is closed later by the download listener or
        // MyReceiver. Here it is only closed on an error or an empty link.
        showBusyDialog()
        mUserRepo.cloudDiskDownload(map)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ results ->
                if (results.data_list is Map<*, *>) {
                    run {
                        // Each entry maps a file name to its link bean. Every entry with a link
                        // overwrites downloadUrl and cloudV2PdfFileBean and starts a download, so
                        // the last such entry is the one MyReceiver and openPdf see.
                        for ((fileName, value) in results.data_list as Map<String, CloudV2FileDlinkBean>) {
                            downloadUrl = value.dlink
                            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment 获取文件下载地址 fileName = $fileName, mDownloadUrl = $downloadUrl")
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                // 下载数据
                                val editor = ConfigPreferences.pdfConfig.edit()
                                // Stores the tag for a download started from the cloud search list
                                // under the "pdf_download_from" key in pdfConfig.
                                editor.remove("pdf_download_from")
                                editor.putString("pdf_download_from", "pdf_download_from_cloud_v2_search_file_root")
                                editor.apply()
                                // 手动设置正确的fileName
                                cloudV2PdfFileBean = CloudV2PdfFileBean(
                                    resourceId = resourceId,
                                    fileId = fileId,
                                    fileName = fileName,
                                    dlink = downloadUrl!!
                                )
                                // The helper reports progress back through the DownloadListener
                                // built in onViewCreated.
                                downloadPdfUtil.downloadCloudV2PdfChecked(cloudV2PdfFileBean!!)
                            } else {
                                dismissBusyDialog()
                            }
                        }
                    }
                } else {
                    dismissBusyDialog()
                }
            }) { e: Throwable? ->
                e!!.printStackTrace()
                dismissBusyDialog()
                // The same toast appears for any failure of the link request, whether network or
                // parsing.
                ToastUtils.showWithDuration("下载链接为空", 0)
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment 获取文件下载地址 error = $e")
            }
    }

    // 通过 userRepo 加载文件列表数据
    private fun fetchData(folderId: Int, keyword: String) {
        // 空关键词直接返回
        if (keyword.isEmpty()) {
            // Returns before any refreshComplete or loadMoreComplete call, so the list's loading
            // state is not touched here.
            return
        }
        
        // 如果没有更多数据，直接返回
        if (!hasMore) {
            // With no pages left, the loaders are still completed so the pull or load-more
            // indicator stops, and no request is sent.
            binding.appRecyclerView.refreshComplete()
            binding.appRecyclerView.loadMoreComplete()
            return
        }

        // Requests only the pdf category, newest updated_at first, for the current page and
        // pageSize.
        val paramMap = mutableMapOf<String, Any>(
            "category" to "pdf",
            "origin" to "",
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to keyword,
            "page" to page,
            "page_size" to pageSize
        )
        LogUtil.logInfo("云盘检索", "--> CloudSearchFileFragment fetchData paramMap = $paramMap")
        mUserRepo.cloudDiskFileList(paramMap)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ results ->
                binding.appRecyclerView.refreshComplete()
                // Paging example: page 1 returns 50 items, so page becomes 2 and hasMore stays
                // true. Page 2 then returns 12, so the list holds 62 and hasMore becomes false
                // while page stays 2. Any further load-more only completes the loaders.
                binding.appRecyclerView.loadMoreComplete()

                if (results.success()) {
                    // 检查列表数据是否为空
                    if (results.data_list != null && results.data_list.isNotEmpty()) {
                        // 如果是第一页(下拉刷新)，清空现有数据
                        if (page == 1) {
                            // The list is cleared only for page 1, so load-more appends to the
                            // existing items while refresh replaces them.
                            fileList.clear()
                        }
                        // 添加新数据到现有列表
                        fileList.addAll(results.data_list)
                        // 判断界面是否展示EmptyLayout
                        if (fileList.isEmpty()) {
                            showEmptyState()
                        }
                        // 通知适配器数据已更新
                        adapter.notifyDataSetChanged()
                        // 展示有数据界面
                        showList()

                        // 检查是否还有更多数据
                        if (results.data_list.size >= pageSize!!) {
                            // 如果返回的数据量等于或超过pageSize，说明可能还有更多数据
                            page++
                            hasMore = true
                        } else {
                            // 如果返回的数据量小于pageSize，说明没有更多数据了
                            hasMore = false
                        }
                    } else {
                        // 空数据的情况
                        if (page == 1) {
                            // On a later page an empty result keeps the shown list, and it leaves
                            // page and hasMore unchanged. The next load-more therefore asks for
                            // the same page again.
                            showEmptyState()
                        }
                    }
                } else {
                    // 错误处理，也按照空数据来处理，界面上展示EmptyLayout
                    if (page == 1) {
                        // A non-success result is handled like empty data: the empty layout is
                        // shown only on the first page.
                        showEmptyState()
                    }
                }
            })
            { e: Throwable? ->
                e!!.printStackTrace()
                LogUtil.logInfo("云盘检索", "--> CloudSearchFileFragment fetchData 报错 it = $e")

                // The loaders are completed on error as well, otherwise the indicators would keep
                // spinning.
                binding.appRecyclerView.refreshComplete()
                binding.appRecyclerView.loadMoreComplete()

                // A request error on the first page also falls back to the empty layout.
                if (page == 1) {
                    showEmptyState()
                }
            }
    }

    private fun getFileName(urlString: String): String? {
        return try {
            val hasChinese = containsChinese(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -0- URL包含中文字符: $hasChinese")

            val url = URL(urlString)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -1- url = $url")
            val query = url.query
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -2- query = $query")

            if (query != null) {
                // Trailing empty pieces are dropped, e.g. "n=x&" splits to ["n=x"].
                val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -3- params = " + params.contentToString())

                // 查找名为"n"的参数
                for (param in params) {
                    val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -4 for- keyValue = " + keyValue.contentToString())
                    // Only an exact key=value pair counts. "n=" reduces to ["n"] and "n=a=b" gives
                    // three parts, so both are skipped and the name falls back to the path.
                    if (keyValue.size == 2 && "n" == keyValue[0]) {
                        var fileName = keyValue[1]
                        LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -5 for- 原始keyValue[1] = $fileName")

                        if (hasChinese) {
                            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -6a for- 检测到中文字符，使用原始值")
                        } else {
                            // 如果不含中文，进行URL解码
                            fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name())
                            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -6b for- 未检测到中文字符，解码后值 = $fileName")
                        }
                        return fileName
                    }
                }
            }

            // 如果没有找到"n"参数，则从URL路径获取文件名
            val path = url.path
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -8- path = $path")
            // If there is no slash, lastIndexOf gives -1 and substring(0) keeps the whole path. A
            // URL with an empty path yields an empty name.
            var fileName = path.substring(path.lastIndexOf('/') + 1)
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -9- 原始fileName = $fileName")

            if (hasChinese) {
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -10a- 检测到中文字符，使用原始路径文件名")
            } else {
                try {
                    fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name())
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -10b- 未检测到中文字符，解码后fileName = $fileName")
                } catch (e: IllegalArgumentException) {
                    LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -10c- 解码失败（可能已明文），使用原始值: ${e.message}")
                }
            }

            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -11- 最终fileName = $fileName")
            fileName
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -12- catch e = $e")
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment MyReceiver getFileName -13- 返回null")
            null
        }
    }


    // 展示正常有数据界面
    private fun showList() {
        binding.emptyLayout?.hide()
        binding.appRecyclerView?.show()
    }

    // 展示空数据界面
    fun showEmptyState() {
        binding.appRecyclerView?.hide()
        binding.emptyLayout?.show()
        // The text and icon are set on every call, so the empty layout always shows the file-empty
        // message.
        binding.emptyCloudLayout.emptyText.setText("暂无文件")
        binding.emptyCloudLayout.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_state)
    }

    override fun onItemClick(item: CloudV2FileBean) {
        // Only the "pdf" category starts a download; other categories are just logged.
        if (item.category == "pdf") {
            // 请求下载pdf链接
            requestPdfDownload(item.resourceId, item.fileId)
        } else {
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment onItemGroupClick 跳转文件 else item = $item")
        }
    }

    /**
     * Entry point for a new search keyword. It resets paging before refresh() drives the
     * listener's onRefresh, which calls fetchData.
     */
    override fun accept(keyword: String) {
        this.keyword = keyword
        // 重置分页状态
        page = 1
        hasMore = true

        // When the view does not exist yet, only the keyword is stored. onViewCreated or
        // setUserVisibleHint starts the search later.
        if (isAdded && _binding != null && !TextUtils.isEmpty(keyword)) {
            binding.appRecyclerView?.refresh()
        } else if (!TextUtils.isEmpty(keyword)) {
            // 如果Fragment尚未准备好但有关键词，可以在用户可见时处理
            LogUtil.logInfo("云盘检索", "--> CloudSearchFileFragment accept Fragment尚未准备好，暂存关键词")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Injection happens here, before onViewCreated installs the callbacks that use mUserRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = CloudSearchFileBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered in onViewCreated is removed together with the view, so a later
        // broadcast does not reach it.
        _binding = null
        // 在 Fragment 销毁的时候，注销广播，防止内存泄漏
        BroadcastUtil.unregister(requireContext(), receiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //  获取数据库内容
        try {
            // If opening the database throws, the exception is printed and setup continues.
            sdcardDao = DbManager.getUserGuidelineDatabase(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 初始化下载 Receiver
        receiver = MyReceiver()
        // Every broadcast with this action reaches MyReceiver. The receiver itself filters them by
        // comparing against downloadUrl.
        BroadcastUtil.register(
            requireContext(), receiver,
            "cn.dorvebex.download.adapter.to.guide.cloud.v2.search.file.root.BROADCAST"
        )


        // The adapter is built on the same fileList instance, so fetchData changes it in place and
        // then calls notifyDataSetChanged.
        adapter = CloudSearchAdapter(fileList)
        adapter.setOnItemClickListener(this)
        binding.appRecyclerView.adapter = adapter

        // 加载上拉下拉
        binding.appRecyclerView.setPullRefreshEnabled(true)
        binding.appRecyclerView.setLoadingMoreEnabled(true)
        binding.appRecyclerView.setItemDecoration(null)

        // 初始化分页状态
        hasMore = true

        // 为列表添加上拉下拉加载
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            // 上拉加载下一页，页码在上一页加载成功时已递增
            override fun onLoadMore() {
                // Uses the page value already advanced by the last full page.
                fetchData(folderId, keyword)
            }

            // 下拉刷新，回到第一页
            override fun onRefresh() {
                // Pull-down returns to page 1. fetchData then clears the list when the response
                // has data.
                page = 1
                hasMore = true
                fetchData(folderId, keyword)
            }
        })


        // Starts a search for a keyword that arrived through accept() before the view existed.
        if (!TextUtils.isEmpty(keyword)) {
            binding.appRecyclerView?.refresh()
        }

        // 工具类 下载我的指南
        downloadPdfUtil = PdfDownloadHelper(requireContext(), sdcardDao, object : DownloadListener() {
            override fun fileIsNull() {
                showToast(
"指南文件不存在")
                downloadIdle = true
            }

            override fun onStart() {
                showBusyDialog()
                downloadIdle = false
            }

            override fun openPdf(mUrl: String) {
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment onCreate downloadPdfUtil openPdf mUrl = $mUrl ")
                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment onCreate downloadPdfUtil openPdf mCloudV2PdfFileBean?.fileName = ${cloudV2PdfFileBean?.fileName} ")

                dismissBusyDialog()
                downloadIdle = false
                // 保存路径信息
                val editor: SharedPreferences.Editor = ConfigPreferences.userConfig.edit()
                val fileName = getFileName(mUrl)
                // userConfig maps each file name to its full local path, e.g. "a.pdf" maps to
                // getRootPath() + "a.pdf".
                editor.putString(fileName, getRootPath() + fileName)
                editor.apply()

                LogUtil.logInfo("指南云盘v2", "--> CloudSearchFileFragment onCreate downloadPdfUtil openPdf DOWNLOAD_FILE_PATH = ${getRootPath() + fileName} " )
                val intent = Intent(requireContext(), CloudComPDFActivity::class.java)
                intent.putExtra("folder_id", folderId)
                intent.putExtra("resource_id", cloudV2PdfFileBean?.resourceId)
                intent.putExtra("file_id", cloudV2PdfFileBean?.fileId)
                intent.putExtra("file_name", cloudV2PdfFileBean?.fileName)
                // The viewer gets the local location through file_path, while file_uri is left
                // empty.
                intent.putExtra("file_uri", "")
                intent.putExtra("file_path", getRootPath() + fileName)
                startActivity(intent)
            }

            override fun setTextviewDownloaded() {
                dismissBusyDialog()
            }

            override fun setTextviewEnable() {
                dismissBusyDialog()
                downloadIdle = false
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 当Fragment变为用户可见时，检查是否有待处理的关键词搜索
        if (isVisibleToUser && isAdded && !TextUtils.isEmpty(keyword)) {
            // 重置分页状态
            page = 1
            hasMore = true
            binding.appRecyclerView?.refresh()
        }
    }

    inner class MyReceiver : BroadcastReceiver() {
        // 接收下载进度消息，进行ui更新
        override fun onReceive(context: Context, intent: Intent) {
            // The tracking helper is called before any handling of the broadcast.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

            val broadcastUrl = intent.getStringExtra("mUrl")
            // A broadcast without "mUrl", or for a different URL, goes to the else branch, which
            // closes the dialog and shows a failure toast.
            if (broadcastUrl != null && broadcastUrl == downloadUrl) {
                val error = intent.getBooleanExtra("error", false)
                // Missing extras default to false or 0, so a broadcast without "finish" is treated
                // as not finished.
                val code = intent.getIntExtra("code", 0)
                val finish = intent.getIntExtra("finish", 0)
                val readLength = intent.getIntExtra("key", 0)
                // 下载出错
                if (error) {
                    dismissBusyDialog()
                    val msg = intent.getStringExtra("msg")
                    showToast(
msg)
                    downloadIdle = true
                    LogUtil.logDebug("指南云盘v2", "--> CloudSearchFileFragment MyReceiver download err: $msg:$code")
                } else {
                    // A zero finish value closes the dialog and marks the fragment idle without
                    // opening anything.
                    if (finish == 0) {
                        // 下载未完成
                        dismissBusyDialog()
                        downloadIdle = true
                    } else {
                        // A non-zero finish value stores the path and opens the viewer, using the
                        // same steps as the listener's openPdf.
                        downloadIdle = false
                        // 保存路径信息
                        val editor: SharedPreferences.Editor = ConfigPreferences.userConfig.edit()
                        val fileName = getFileName(broadcastUrl)
                        editor.putString(fileName, getRootPath() + fileName)
                        editor.apply()

                        val intentPdf = Intent(requireContext(), CloudComPDFActivity::class.java)
                        intentPdf.putExtra("folder_id", folderId)
                        intentPdf.putExtra("resource_id", cloudV2PdfFileBean?.resourceId)
                        intentPdf.putExtra("file_id", cloudV2PdfFileBean?.fileId)
                        intentPdf.putExtra("file_name", cloudV2PdfFileBean?.fileName)
                        intentPdf.putExtra("file_uri", "")
                        intentPdf.putExtra("file_path", getRootPath() + fileName)
                        startActivity(intentPdf)
                        dismissBusyDialog()
                    }
                }
            } else {
                dismissBusyDialog()
                showToast(
"下载失败")
            }
        }
    }

}
