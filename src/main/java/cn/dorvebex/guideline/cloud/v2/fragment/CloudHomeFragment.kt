/*
 * Shows a paged list of recently downloaded cloud files, requested in descending updated_at order
 * and grouped by day, and opens a tapped PDF by fetching its download link, downloading it and
 * starting a PDF viewer. onActivityCreated wires the list with its refresh and load-more listener,
 * a broadcast receiver and a PdfDownloadHelper, then starts the first refresh. loadLastDownloads
 * pages results into lastDownloads, which the adapter reads directly, and rebuilds groupedData so
 * each row can draw its date header, divider and rounded corners. fetchDownloadLink stores
 * downloadUrl and pdfFileBean; the helper's openPdf callback and MyReceiver both read these to
 * save the local path under a name from parseFileName and to launch the viewer.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.edit

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SearchActivity
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileDlinkBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2LastDownloadBean
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean

import com.bririzo.CloudComPDFActivity
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import kotlin.math.max

import app.binding.CloudV2HomeBinding
import app.util2.DateUtils
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.push.BroadcastUtil
import javax.inject.Inject

/**
 * <pre>
 *     desc   : 指南云盘 首页 Fragment
 * </pre>
 */
@SensorsDataFragmentTitle(title = "指南云盘v2首页")
class CloudHomeFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; between those two points getBinding
     * returns it, and outside them getBinding throws.
     */
    private var binding: CloudV2HomeBinding? = null
    /**
     * Filled by the injection call at the top of onCreateView, so it is ready before
     * onActivityCreated starts any request.
     */
    @Inject
    lateinit var mUserRepo: UserRepo
    /**
     * Assigned in onActivityCreated and then passed to the PdfDownloadHelper constructor, so it
     * must be assigned before that helper is built.
     */
    private lateinit var mSdcardDAO: GuidelineOfflineDb
    private lateinit var storageHelper: LocalDataStore

    /**
     * Wraps lastDownloads itself rather than a copy, so after the list is mutated in
     * loadLastDownloads, a notifyDataSetChanged call is enough to show the change.
     */
    private lateinit var mAdapter: SingleTypeAdapter<CloudV2LastDownloadBean>
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView with the same instance.
     */
    private lateinit var receiver: CloudHomeFragment.MyReceiver
    /**
     * Keys are yyyy-MM-dd day strings, and each value keeps the items in list order. It is rebuilt
     * before notifyDataSetChanged whenever the list holds items, so bindItem can find each row's
     * place inside its day.
     */
    private lateinit var groupedData: Map<String, List<CloudV2LastDownloadBean>>

    /**
     * Built at the end of onActivityCreated; fetchDownloadLink hands it the PDF to download, and
     * its listener reports progress back here.
     */
    private lateinit var downloadPdfUtil: PdfDownloadHelper  //PDF下载

    /**
     * 指南云盘PDF文件实体
     */
    private var pdfFileBean: CloudV2PdfFileBean? = null

    /**
     * Taken from the tapped item's parentId before the link is fetched, and sent to the viewer as
     * the folder_id extra.
     */
    private var folderId = 0

    /**
     * Shared with the adapter and with bindItem's neighbour lookups. It is cleared only when page
     * 1 returns items, so a failed refresh keeps the old rows.
     */
    private val lastDownloads = mutableListOf<CloudV2LastDownloadBean>()  //所有最近下载文件列表
    /**
     * Holds the next page to request. onRefresh resets it to 1, and it goes up only after a page
     * comes back full.
     */
    private var page = 1
    /**
     * Also the test for whether more pages exist. A page with fewer than 50 items ends paging.
     */
    private val pageSize = 50
    /**
     * Once false, loadLastDownloads only stops the spinners. Only onRefresh sets it back to true.
     */
    private var hasMore = true
    /**
     * Set to false when a download starts, opens or completes, and back to true on an error, a
     * file-missing result or an in-progress broadcast.
     */
    private var downloadEnabled = true
    /**
     * Holds the last dlink picked in fetchDownloadLink. MyReceiver acts only on broadcasts whose
     * mUrl equals this value.
     */
    private var downloadUrl: String? = ""
    private var fileName = ""

    // 省略后标题的缓存
    private val ellipsizeCache = LruCache<String, CharSequence>(100)

    /**
     * Injection runs before inflation so that the injected repository exists before any later
     * lifecycle step uses it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppComponentHolder.obtain().appComponent.inject(this)
        binding = CloudV2HomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Uses a non-null assertion, so it is valid only between onCreateView and onDestroyView.
     */
    private fun getBinding(): CloudV2HomeBinding = binding!!

    /**
     * The order matters here: databases first, then the receiver and list wiring, then the first
     * refresh, and the download helper last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A failure while opening the databases is only printed, and setup continues afterwards.
        try {
            storageHelper = DbManager.getGuidelineDatabase(requireContext())
            mSdcardDAO = DbManager.getUserGuidelineDatabase(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 创建接收器
        receiver = MyReceiver()

        // 动态注册接收器
        BroadcastUtil.register(requireContext(), receiver, "cn.dorvebex.download.adapter.to.guide.cloud.v2.home.BROADCAST")

        // The layout is used for every row, and the adapter is given the live lastDownloads list.
        mAdapter = LastDownloadAdapter(requireContext(), R.layout.item_cloud_v2_home, lastDownloads)
        getBinding().appRecyclerView.setAdapter(mAdapter)
        // Pull-to-refresh and load-more both go through the LoadingListener below.
        getBinding().appRecyclerView.setPullRefreshEnabled(true)
        getBinding().appRecyclerView.setLoadingMoreEnabled(true)
        getBinding().appRecyclerView.setItemDecoration(null)

        // Lets the first refresh request page 1 even if an earlier pass left hasMore false.
        hasMore = true
        getBinding().appRecyclerView.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            // Resets paging so the reply replaces the list instead of adding to it.
            override fun onRefresh() {
                page = 1
                hasMore = true
                loadLastDownloads()
            }
            // Requests the page number left by the last full page; a failed page is not advanced,
            // so the next load-more tries it again.
            override fun onLoadMore() {
                loadLastDownloads()
            }
        })

        // Sets the empty view's text and icon once. showList then swaps visibility back so the
        // list, and its refresh indicator, are what the user sees.
        showEmptyState()

        showList()

        // Starts a pull-refresh, which reaches onRefresh through the listener and loads page 1.
        getBinding().appRecyclerView.refresh()

        // 设置搜索按钮点击时进入的搜索页面
        setupSearchButton()

        // Callbacks from the helper manage the busy dialog opened in fetchDownloadLink and the
        // downloadEnabled flag.
        downloadPdfUtil =
            PdfDownloadHelper(context, mSdcardDAO, object : DownloadListener() {
                override fun onStart() {
                    showBusyDialog()
                    downloadEnabled = false
                }

                override fun setTextviewDownloaded() {
                    dismissBusyDialog()
                }

                override fun setTextviewEnable() {
                    dismissBusyDialog()
                    downloadEnabled = false
                }

                // Runs when the helper reports a file ready to open. It saves a mapping from file
                // name to local path in userConfig, then opens CloudComPDFActivity with the same
                // extras that MyReceiver sends on completion.
                override fun openPdf(mUrl: String) {
                    LogUtil.logInfo("指南云盘v2","--> CloudHomeFragment onCreate downloadPdfUtil openPdf mUrl = $mUrl ")
                    LogUtil.logInfo("指南云盘v2","--> CloudHomeFragment onCreate downloadPdfUtil openPdf mCloudV2PdfFileBean?.fileName = ${pdfFileBean?.fileName} ")

                    dismissBusyDialog()
                    downloadEnabled = false

                    //解析URL得到文件名，保存文件名与本地路径的对应关系
                    val fileName = this@CloudHomeFragment.parseFileName(mUrl)
                    // The key is the name parsed from the URL and the value is downloadRoot plus
                    // that name; for example "guide.pdf" maps to downloadRoot + "guide.pdf".
                    ConfigPreferences.userConfig.edit {
                        putString(fileName, downloadRoot + fileName)
                    }
                    LogUtil.logInfo("指南云盘v2","--> CloudHomeFragment onCreate downloadPdfUtil openPdf DOWNLOAD_FILE_PATH = ${downloadRoot + fileName} ")
                    val intent = Intent(requireContext(), CloudComPDFActivity::class.java)
                    intent.putExtra("folder_id", folderId)
                    intent.putExtra("resource_id", pdfFileBean?.resourceId)
                    intent.putExtra("file_id", pdfFileBean?.fileId)
                    intent.putExtra("file_name", pdfFileBean?.fileName)
                    intent.putExtra("file_uri", "")
                    intent.putExtra("file_path", downloadRoot + fileName)
                    startActivity(intent)
                }

                // Re-enables downloads and only shows a toast; no viewer is opened.
                override fun fileIsNull() {
                    showToast("指南文件不存在")
                    downloadEnabled = true
                }
            })
    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * The recycler is destroyed and the receiver unregistered before binding is nulled, because
     * getBinding cannot be used afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getBinding().appRecyclerView.destroy()
        // 注销接收器
        BroadcastUtil.unregister(requireContext(), receiver)
        binding = null
    }

    private fun setupSearchButton() {
        getBinding().tvSearch.setOnClickListener {
            CloudV2SearchActivity.start(requireContext())
        }
    }

    // 接收PDF下载状态的广播
    inner class MyReceiver : BroadcastReceiver() {
        /**
         * Handles download-status broadcasts. Only those whose mUrl matches downloadUrl are acted
         * on; any other broadcast, including one with no mUrl, closes the dialog and shows a
         * failure toast.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val mUrl = intent.getStringExtra("mUrl")
            LogUtil.logDebug("指南云盘v2", "--> CloudHomeFragment MyReceiver download mUrl = $mUrl")
            // Guards against broadcasts about other downloads.
            if (mUrl != null && mUrl == downloadUrl) {
                val isError = intent.getBooleanExtra("error", false)
                val code = intent.getIntExtra("code", 0)
                val finish = intent.getIntExtra("finish", 0)
                val key = intent.getIntExtra("key", 0)

                // The error flag wins over finish: an error closes the dialog, shows the sent msg
                // and re-enables downloads.
                if (isError) {
                    dismissBusyDialog()
                    val msg = intent.getStringExtra("msg")
                    showToast(msg)
                    downloadEnabled = true
                    LogUtil.logDebug(
                        "指南云盘v2",
                        "--> CloudHomeFragment MyReceiver download err: $msg:$code"
                    )
                } else if (finish == 0) {
                    //下载中
                    dismissBusyDialog()
                    // A finish value of 0 means still in progress: the dialog is closed and the
                    // download button logic is re-enabled.
                    downloadEnabled = true
                } else {
                    //下载完成
                    downloadEnabled = false

                    //解析URL得到文件名，保存文件名与本地路径的对应关系
                    val fileName = this@CloudHomeFragment.parseFileName(mUrl)
                    // Any non-zero finish counts as complete. The file-name-to-path mapping is
                    // saved in the same way openPdf saves it.
                    ConfigPreferences.userConfig.edit {
                        putString(fileName, downloadRoot + fileName)
                    }
                    // The viewer extras are taken from pdfFileBean and folderId as last set by
                    // fetchDownloadLink and bindData.
                    val pdfIntent = Intent(requireContext(), CloudComPDFActivity::class.java)
                    pdfIntent.putExtra("folder_id", folderId)
                    pdfIntent.putExtra("resource_id", pdfFileBean?.resourceId)
                    pdfIntent.putExtra("file_id", pdfFileBean?.fileId)
                    pdfIntent.putExtra("file_name", pdfFileBean?.fileName)
                    pdfIntent.putExtra("file_uri", "")
                    pdfIntent.putExtra("file_path", downloadRoot + fileName)
                    startActivity(pdfIntent)

                    // The dialog is closed only after the viewer activity has been started.
                    dismissBusyDialog()
                }
            } else {
                // Reached for every unmatched broadcast, so a broadcast about another URL also
                // shows the failure toast.
                dismissBusyDialog()
                showToast("下载失败")
            }
        }
    }

    /**
     * The value is read once, when the companion is first used. Its trailing slash lets
     * downloadRoot + fileName form a full path, for example "/dir/" + "a.pdf" gives "/dir/a.pdf".
     */
    companion object {
        /**
         * 默认文件下载根目录
         */
        val downloadRoot: String = "${StorageDirs.getDownloadDirectory()}/"
    }

    private fun containsChinese(str: String): Boolean {
        val regex = Regex(".*[\u4e00-\u9fa5].*")
        return regex.matches(str)
    }

    /**
     * 分页加载最近下载列表
     */
    private fun loadLastDownloads() {
        // Even with nothing left to load, the pull and load-more indicators still have to be
        // stopped.
        if (!hasMore) {
            // 如果没有更多数据，通知控件加载结束
            getBinding().appRecyclerView?.refreshComplete()
            getBinding().appRecyclerView?.loadMoreComplete()
            return
        }

        // Only page and page_size change between calls; the category, sort order and empty keyword
        // stay fixed.
        val params = mutableMapOf<String, Any>(
            "category" to "pdf",
            "origin" to "",
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to "",
            "page" to page,
            "page_size" to pageSize
        )

        // The result is tied to the fragment lifecycle through bindLifecycle, and the transformer
        // sets the threads used by the subscribe callbacks.
        this@CloudHomeFragment.mUserRepo.cloudLastDownloadList(params)
            .compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this@CloudHomeFragment).subscribe(
                { result ->
                    getBinding().appRecyclerView?.refreshComplete()
                    getBinding().appRecyclerView?.loadMoreComplete()
                    // A failed result or an empty page leaves the list and paging state as they
                    // are; only page 1 falls back to the empty view.
                    if (result.success()) {
                        val listItemVOs =
                            result.data_list
                        if (listItemVOs != null && listItemVOs.isNotEmpty()) {

                            // Page 1 replaces the list and any later page is appended, so a
                            // refresh never duplicates rows.
                            if (page == 1) {
                                lastDownloads.clear()
                            }

                            // The list from data_list is cast unchecked to the bean type before it
                            // is appended.
                            lastDownloads.addAll(listItemVOs as List<CloudV2LastDownloadBean>)

                            if (lastDownloads.size == 0) {
                                showEmptyState()
                            } else {

                                // 按日期预先分组
                                groupedData = lastDownloads.groupBy {
                                    // Uses the same yyyy-MM-dd format as bindItem so that the keys
                                    // match. Items updated at 09:00 and 21:00 on one day fall into
                                    // one group, in list order.
                                    DateUtils.formatSeconds(
                                        it.updatedAt.toInt(),
                                        "yyyy-MM-dd"
                                    )
                                }

                                LogUtil.logInfo(
                                    "指南云盘v2",
                                    "--> CloudHomeFragment 最近下载 groupedData = $groupedData"
                                )

                            }

                            // Called after groupedData is rebuilt, so rebinding rows sees the new
                            // grouping.
                            mAdapter.notifyDataSetChanged()

                            // Undoes any earlier empty state once items have arrived.
                            showList()

                            // 判断是否还有更多页
                            if (listItemVOs.size >= pageSize) {
                                // A full page of 50 moves to the next page. For example, 50 items
                                // on page 1 leave page at 2, while 30 items set hasMore to false.
                                page++
                                hasMore = true
                            } else {
                                hasMore = false
                            }

                        } else {
                            // 如果第一页就返回空，显示空视图
                            if (page == 1) showEmptyState()
                        }
                    } else {
                        // 请求失败，显示空视图
                        if (page == 1) showEmptyState()
                    }
                },
                { it ->
                    it.printStackTrace()
                    // The page number is left as it was, so the next load-more asks for the same
                    // page again.
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudHomeFragment 最近下载 error = $it"
                    )
                    // The indicators are stopped on error as well, or the spinner would stay
                    // visible.
                    getBinding().appRecyclerView?.refreshComplete()
                    getBinding().appRecyclerView?.loadMoreComplete()
                    if (page == 1) showEmptyState()
                }
            )
    }

    /**
     * 获取文件下载地址并开始下载
     */
    private fun fetchDownloadLink(resourceId: Int, fileId: String) {
        // The id is sent as a JSON array string, for example resourceId 42 becomes "[42]".
        val params = mutableMapOf<String, Any>(
            "resource_ids"  to Gson().toJson(intArrayOf(resourceId)).toString()
        )

        // Closed by the helper callbacks or by MyReceiver, or at the end of this method when no
        // download started.
        showBusyDialog()

        this@CloudHomeFragment.mUserRepo.cloudDiskDownload(params)
            .compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this@CloudHomeFragment).subscribe(
                { result ->
                    var started = false
                    // Only a map reply is used; its keys are file names and its values carry the
                    // download link.
                    if (result.data_list is Map<*, *>) {
                        val dataList = result.data_list as Map<String, CloudV2FileDlinkBean>
                        // Every entry with a non-empty dlink starts a download and overwrites
                        // downloadUrl and pdfFileBean, so the last such entry is the one
                        // MyReceiver and openPdf match against.
                        dataList.forEach { (fileName, linkBean) ->
                            downloadUrl = linkBean.dlink

                            LogUtil.logInfo(
                                "指南云盘v2",
                                "--> CloudHomeFragment 获取文件下载地址 fileName = $fileName, mDownloadUrl = $downloadUrl"
                            )

                            if (!TextUtils.isEmpty(downloadUrl)) {

                                // Records this screen as the source of the PDF download under the
                                // pdf_download_from key.
                                ConfigPreferences.pdfConfig.edit {
                                    remove("pdf_download_from")
                                    putString("pdf_download_from", "pdf_download_from_cloud_v2_home")
                                }

                                // The non-null assertion holds because the isEmpty check above has
                                // just passed.
                                pdfFileBean = CloudV2PdfFileBean(resourceId, fileId, fileName, downloadUrl!!)
                                downloadPdfUtil.downloadCloudV2PdfChecked(pdfFileBean)
                                started = true
                            }
                        }
                    }
                    // Closes the dialog when the reply was not a map, or when every link was
                    // empty.
                    if (!started) dismissBusyDialog()
                },
                { it ->
                    it.printStackTrace()
                    dismissBusyDialog()
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudHomeFragment 获取文件下载地址 error = $it"
                    )
                }
            )
    }

    private fun parseFileName(urlString: String): String? {
        try {

            var fileName: String? = null

            val isContainsChinese = containsChinese(urlString)
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -0- URL包含中文字符: $isContainsChinese"
            )

            // A malformed URL or unknown protocol throws here and ends in the outer catch, which
            // returns null.
            val url = URL(urlString)
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -1- url = $url"
            )
            val query = url.query
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -2- query = $query"
            )
            if (query != null) {
                // Trailing empty pieces are dropped, so "a=1&" gives only ["a=1"].
                val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                LogUtil.logInfo(
                    "指南云盘v2",
                    "--> CloudHomeFragment MyReceiver getFileName -3- params = ${params.contentToString()}"
                )
                for (str in params) {
                    // "n=" splits to ["n"] once the trailing empty piece is dropped, and a value
                    // containing "=" splits into more than two pieces; neither passes the size
                    // check below.
                    val keyValue = str.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudHomeFragment MyReceiver getFileName -4 for- keyValue = ${keyValue.contentToString()}"
                    )
                    // The first matching n parameter returns at once, and later ones are ignored.
                    if (keyValue.size == 2 && keyValue[0] == "n") {

                        var rawValue = keyValue[1]

                        LogUtil.logInfo(
                            "指南云盘v2",
                            "--> CloudHomeFragment MyReceiver getFileName -5 for- 原始keyValue[1] = $rawValue"
                        )

                        // Raw CJK text is assumed to be unencoded already, so it is not decoded.
                        if (isContainsChinese) {
                            // 包含中文：直接使用原始值
                            LogUtil.logInfo(
                                "指南云盘v2",
                                "--> CloudHomeFragment MyReceiver getFileName -6a for- 检测到中文字符，使用原始值"
                            )
                        } else {
                            // 不包含中文：执行解码
                            rawValue = URLDecoder.decode(rawValue, StandardCharsets.UTF_8.name())
                            LogUtil.logInfo(
                                "指南云盘v2",
                                "--> CloudHomeFragment MyReceiver getFileName -6b for- 未检测到中文字符，解码后值 = $rawValue"
                            )
                        }
                        // A decode failure here is not caught locally; it reaches the outer catch
                        // and the method returns null.
                        return rawValue
                    }
                }
            }
            val path = url.path
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -8- path = $path"
            )
            // With no slash, lastIndexOf gives -1, so the whole path is used; a path ending in "/"
            // gives an empty name.
            var rawFileName = path.substring(path.lastIndexOf('/') + 1)
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -9- 原始fileName = $rawFileName"
            )

            if (isContainsChinese) {
                // 包含中文：不解码，直接使用
                LogUtil.logInfo(
                    "指南云盘v2",
                    "--> CloudHomeFragment MyReceiver getFileName -10a- 检测到中文字符，使用原始路径文件名"
                )
            } else {
                // 不包含中文：尝试解码
                try {
                    // URLDecoder also turns "+" into a space, so "x+y.pdf" becomes "x y.pdf".
                    rawFileName = URLDecoder.decode(rawFileName, StandardCharsets.UTF_8.name())
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudHomeFragment MyReceiver getFileName -10b- 未检测到中文字符，解码后fileName = $rawFileName"
                    )
                } catch (e: IllegalArgumentException) {
                    // 解码失败时使用原始值
                    LogUtil.logInfo(
                        "指南云盘v2",
                        "--> CloudHomeFragment MyReceiver getFileName -10c- 解码失败（可能已明文），使用原始值: ${e.message}"
                    )
                }
            }

            // Reached only through the path branch; the query branch has already returned.
            fileName = rawFileName

            return fileName

        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment MyReceiver getFileName -12- catch e = $e"
            )
        }

        LogUtil.logInfo(
            "指南云盘v2",
            "--> CloudHomeFragment MyReceiver getFileName -13- 返回null"
        )
        // Reached only when an exception was caught above.
        return null
    }

    /**
     * 显示列表
     */
    private fun showList() {
        // Hides the empty layout and shows the list; showEmptyState does the opposite.
        getBinding().rlEmpty.hide()
        getBinding().appRecyclerView.show()
    }

    /**
     * 显示空状态的页面
     */
    fun showEmptyState() {
        // Also resets the empty text and icon on each call, so it can be called again safely.
        getBinding().appRecyclerView.hide()
        getBinding().rlEmpty.show()
        getBinding().includeLayoutEmptyCloud.emptyText.text = "暂无动态"
        getBinding().includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_state)
    }

    /**
     * 省略字符串中间部分
     */
    private fun ellipsizeTitle(textView: TextView, text: String): CharSequence {
        // 1. 定义缓存Key：控件宽度 + 原始文本
        // 这样当控件宽度或文字变化时，Key都会变，自然会重新计算
        val cacheKey = "${textView.width}_$text"

        // 2. 尝试从缓存获取
        ellipsizeCache[cacheKey]?.let {
            // A hit skips the layout measuring below. Because the key includes the width, the same
            // title at a new width is measured again.
            return it
        }
        // 3. 如果缓存没有，执行计算逻辑
        if (text.length == 0 || text.length <= (2)) {
            // Titles of two characters or fewer are returned unchanged and are not cached.
            return text
        }
        // Stays equal to the original text when it fits in two lines, and that original is what
        // gets cached.
        var result = text
        val length = text.length

        // The text is measured over the width inside the padding with the view's own line spacing
        // and font padding, and limited to two lines.
        val layout: StaticLayout =
            StaticLayout.Builder.obtain(text,0,length, textView.paint, textView.width - textView.paddingLeft - textView.paddingRight)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
                .setIncludePad(textView.includeFontPadding)
                .setMaxLines(2).build()
        // The second condition catches text cut off by the two-line limit, because the last
        // laid-out line then ends before the text does.
        if (layout.lineCount > 2
            || layout.getLineEnd(layout.lineCount - 1) < text.length
        ) {
            val ellipsis = "..."
            // The ellipsis and the two-character suffix are measured with the view's paint, so
            // that the prefix gets whatever width remains.
            val ellipsisWidth = textView.paint.measureText(ellipsis)
            val suffix = text.takeLast(2) // 后几个字
            val suffixWidth = textView.paint.measureText(suffix)
            // Measured against one line of width, so a shortened title is sized to fit on a single
            // line.
            val availableW: Float =
                textView.width - textView.paddingLeft - textView.paddingRight - ellipsisWidth - suffixWidth
            var curPrefixLen = 0
            var prefixTotalW = 0f
            // When the ellipsis and suffix already fill the width, only the first character is
            // kept as the prefix.
            if (!(availableW <= 0f)) {
                // 逐字累加前缀宽度，直到放不下为止
                while (curPrefixLen < text.length - 2 && prefixTotalW < availableW) {
                    val nextLen = curPrefixLen + 1
                    prefixTotalW += textView.paint.measureText(text, curPrefixLen, nextLen)
                    // Stops before the character that would overflow, so curPrefixLen counts only
                    // the characters that fit.
                    if (prefixTotalW > availableW) break
                    curPrefixLen = nextLen
                }
                // max keeps at least one leading character even when the first character alone is
                // wider than the space.
                result = text.take(max(1, curPrefixLen)) + ellipsis + suffix
            } else {
                result = text.first() + ellipsis + suffix
            }
        }
        // 4. 存入缓存
        ellipsizeCache.put(cacheKey, result)
        // Returns the cached value, whether it was shortened or not.
        return result
    }

    /**
     * 最近下载列表的适配器，按日期分组显示
     */
    inner class LastDownloadAdapter(
        context: Context,
        layoutId: Int,
        data: MutableList<CloudV2LastDownloadBean>
    ) : SingleTypeAdapter<CloudV2LastDownloadBean>(context, layoutId, data) {

        /**
         * Works out the row's day and its neighbours' days from lastDownloads on each bind. The
         * previous day decides the date header, the next day decides the divider, and groupedData
         * decides the rounded corners.
         */
        override fun bindItem(
            holder: MultiTypeAdapter<CloudV2LastDownloadBean>.ViewHolder,
            position: Int,
            t: CloudV2LastDownloadBean,
            type: Int
        ) {
            // Formatted the same way as the groupedData keys so the lookup below finds this row's
            // day.
            val date = DateUtils.formatSeconds(t.updatedAt.toInt(), "yyyy-MM-dd")
            // The first row has no previous day, so it always shows its date.
            val prevDate = if (position > 0) {
                DateUtils.formatSeconds(lastDownloads[position - 1].updatedAt.toInt(), "yyyy-MM-dd")
            } else {
                null
            }
            // The last row has no next day, so it never shows the divider.
            val nextDate = if (position < lastDownloads.size - 1) {
                DateUtils.formatSeconds(lastDownloads[position + 1].updatedAt.toInt(), "yyyy-MM-dd")
            } else {
                null
            }
            // 与上一项同一天时不重复显示日期
            if (prevDate != null && prevDate == date) {
                (holder.findView<View>(R.id.tvDate) as TextView).visibility = View.GONE
            } else {
                (holder.findView<View>(R.id.tvDate) as TextView).visibility = View.VISIBLE
                (holder.findView<View>(R.id.tvDate) as TextView).text = date
            }
            // 等控件测量出宽度后再计算省略后的标题
            val titleView: View = holder.findView<View>(R.id.tvTitle) as TextView
            // Posting waits until the view has a measured width, which ellipsizeTitle needs for
            // its layout and its cache key.
            titleView.post {
                val title = ellipsizeTitle(
                    holder.findView<View>(R.id.tvTitle) as TextView,
                    t.fileName.replace(".pdf", "")
                )
                (holder.findView<View>(R.id.tvTitle) as TextView).text = title
            }
            // 与下一项同一天时显示分隔线
            if (nextDate != null && nextDate == date) {
                // The divider separates this row from the next one only when both are on the same
                // day.
                holder.findView<View>(R.id.vLine).visibility = View.VISIBLE
            } else {
                holder.findView<View>(R.id.vLine).visibility = View.GONE
            }
            // Missing days give size 0, and no background is set in that case.
            val size = groupedData[date]?.size ?: 0
            // indexOf compares by equals and returns -1 for an item not found, which falls into
            // the plain white branch below.
            val index = groupedData[date]?.indexOf(t) ?: 0
            // 根据在当天分组中的位置设置圆角背景
            if (size == 1) {
                // A day with a single item gets corners rounded on all sides.
                holder.findView<View>(R.id.itemHome).setBackgroundResource(R.drawable.guideline_fillet_bg)
            } else if (size > 1) {
                if (index == 0) {
                    // The first item of a day gets rounded top corners.
                    holder.findView<View>(R.id.itemHome).setBackgroundResource(R.drawable.guideline_fillet_bg_top)
                } else if (index == size - 1) {
                    // The last item of a day gets rounded bottom corners.
                    holder.findView<View>(R.id.itemHome).setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
                } else {
                    // Middle items get a plain white background so the day's rows join into one
                    // block.
                    holder.findView<View>(R.id.itemHome).setBackgroundResource(R.color.white)
                }
            }
        }

        /**
         * Branches on the item's category: pdf starts the link fetch and download, folder opens
         * the sub-folder screen, and any other category does nothing.
         */
        override fun bindData(t: CloudV2LastDownloadBean, position: Int) {

            LogUtil.logInfo(
                "指南云盘v2",
                "--> CloudHomeFragment onItemClick position = $position , CloudV2LastDownloadBean = $t"
            )
            if (t.category == "pdf") {
                // Saved before the request so that the viewer later receives this item's parent as
                // folder_id.
                folderId = t.parentId
                // The resource id goes into the request, and the file id is kept in pdfFileBean
                // for the viewer.
                fetchDownloadLink(t.resourceId, t.fileId)
            } else if (t.category == "folder") {
                // Passes the resource id and name to the sub-folder screen; this path does not
                // change folderId.
                CloudV2SubFolderActivity.launch(requireContext(), t.resourceId, t.fileName)
            }
        }
    }

}
