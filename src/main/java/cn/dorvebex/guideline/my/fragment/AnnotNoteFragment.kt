/*
 * Shows a paged list of the user's underline notes and, when one is tapped, resolves its file URL
 * and either opens the local copy or downloads and then opens it. onCreateView reads is_search,
 * and onViewCreated sets up the databases, a broadcast receiver, the adapter, the
 * refresh/load-more listener, the state layout and the PDF download helper. Refresh and load-more
 * both go through loadData, which uses page and hasMore to replace or extend mList. A tap stores
 * the note in currentNoteBean and calls getRealFileUrl, which records fileUrl; MyReceiver matches
 * download broadcasts against that URL. Acting as a Consumer<String> lets outside code push a
 * search keyword that reloads the list.
 */
package cn.dorvebex.guideline.my.fragment

import app.guideline.ui.NoteAdapter
import app.analytics.AnalyticsEvents
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.push.BroadcastUtil
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.my.model.AnnotNoteBean
import cn.dorvebex.guideline.my.model.AnnotNoteListBean
import cn.dorvebex.guideline.my.model.AnnotPickNoteFileUrlBean
import cn.dorvebex.network.Result
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.binding.FragmentLayoutListBinding
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.di.AppComponentHolder
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.collect.UserRepo
import io.reactivex.functions.Consumer
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.bindLifecycle
import java.lang.ref.WeakReference

/**
 * 我的笔记 - 划线笔记列表 Fragment
 */
class AnnotNoteFragment : BaseFragment(), Consumer<String> {


    private var _binding: FragmentLayoutListBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it, so
     * callbacks that arrive after the view is gone must not touch it.
     */
    private val binding get() = _binding!!
    private lateinit var mLayoutMgr: StateLayoutManager
    private lateinit var mAdapter: NoteAdapter
    private var mSelf: WeakReference<AnnotNoteFragment>? = null
    /**
     * Public lateinit; it must hold a value before loadData or getRealFileUrl runs, otherwise the
     * first request throws UninitializedPropertyAccessException.
     */
    lateinit var mUserRepo: UserRepo
    private lateinit var receiver: MyReceiver
    private lateinit var downloadPdfUtil: PdfDownloadHelper
    private lateinit var mAppDao: LocalDataStore
    /**
     * Both database handles are assigned inside a try in onViewCreated; if that lookup throws they
     * stay unset, and the first findByUrl or helper use throws instead.
     */
    private lateinit var mSdcardDAO: GuidelineOfflineDb
    /**
     * The last tapped note: getRealFileUrl writes its resolved fileUrl, the download helper
     * receives it, and MyReceiver only opens a file while it is non-null.
     */
    private var currentNoteBean: AnnotNoteBean? = null

    // 搜索关键词
    private lateinit var mKeyword: String

    // 为 0 时不自动加载列表（参数 is_search，缺省为 1）
    private var isSearch = 0

    // 笔记列表数据
    private val mList: MutableList<AnnotNoteBean> = ArrayList<AnnotNoteBean>()

    // 当前请求的页码
    private var page = 1

    // 每页请求的数量
    private val pageSize = 15

    // 是否有更多数据
    private var hasMore = true
    /**
     * Resolved URL of the last tapped note; MyReceiver handles only broadcasts whose mUrl equals
     * this value.
     */
    private var fileUrl: String? = ""
    private var isAutoDownloadFinish = true

    // 分页获取笔记列表
    private fun loadData(keyword: String?) {
        // Once a short page has ended paging, load-more only stops the spinners and sends no
        // request; onRefresh resets hasMore before calling here.
        if (!hasMore) {
            binding.recyclerView.refreshComplete()
            binding.recyclerView.loadMoreComplete()
            return
        }
        // A null keyword is sent as an empty string; page and page_size come from the fields, so
        // the request always asks for the current page.
        val filters = mutableMapOf<String, Any>("keyword" to (keyword ?: ""), "page" to this.page, "page_size" to this.pageSize)

        // 显示加载中
        showBusyDialog()

        mUserRepo.annotNoteList(filters)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this).subscribe(object : Consumer<Result<AnnotNoteListBean>> {
                override fun accept(it: Result<AnnotNoteListBean>?) {
                    LogUtil.logInfo("我的笔记", "--> 划线笔记 annotNoteList it = " + it)
                    dismissBusyDialog()
                    binding.recyclerView.refreshComplete()
                    binding.recyclerView.loadMoreComplete()
                    // The non-null assertion makes a null Result throw inside this consumer.
                    if (it!!.success()) {
                        val noteListBean = it.data as AnnotNoteListBean?
                        if (noteListBean != null && noteListBean.list != null && !noteListBean.list.isEmpty()) {
                            // Page 1 replaces the list and later pages append. Example: page 1
                            // returns 15 items, so page becomes 2 and hasMore stays true; page 2
                            // then returns 7 items, the list holds 22, and hasMore turns false.
                            if (page == 1) {
                                mList!!.clear()
                            }
                            mList!!.addAll(noteListBean.list)
                            if (mList!!.size == 0) mLayoutMgr.showEmpty()
                            mAdapter.notifyDataSetChanged()
                            mLayoutMgr.showContent()
                            // A full page (15 or more) means more rows may exist. An empty later
                            // page changes neither page nor hasMore, so each further load-more
                            // asks for the same page again.
                            if (noteListBean.list.size >= pageSize) {
                                page++
                                hasMore = true
                            } else {
                                hasMore = false
                            }
                        } else if (page == 1) {
                            // Only an empty first page switches to the empty view; an empty later
                            // page leaves the rows already shown.
                            mLayoutMgr.showEmpty()
                        }
                    } else if (page == 1) {
                        // A failed result on a later page keeps the current list visible.
                        mLayoutMgr.showEmpty()
                    }
                }
            }, object : Consumer<Throwable?> {
                // Same spinner cleanup as the success path. page was not advanced, so the next
                // load-more retries the same page.
                override fun accept(throwable: Throwable?) {
                    throwable!!.printStackTrace()
                    dismissBusyDialog()
                    binding.recyclerView.refreshComplete()
                    binding.recyclerView.loadMoreComplete()
                    if (page == 1) mLayoutMgr.showEmpty()
                }
            })
    }

    /**
     * 获取下载地址(文件)
     * @param fileDownload
     */
    private fun getRealFileUrl(fileDownload: String) {
        LogUtil.logInfo("指南云盘v2", "--> AnnotNoteFragment getRealFileUrl fileDownload = " + fileDownload)
        // With no download path, the busy dialog opened by the item click is closed and a "file
        // does not exist" toast is shown, with no request sent.
        if (fileDownload.length == 0) {
            dismissBusyDialog()
            showToast("指南文件不存在")
            return
        }
        mUserRepo.pickNoteFileUrl(fileDownload)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this@AnnotNoteFragment).subscribe(object : Consumer<Result<AnnotPickNoteFileUrlBean>> {
                override fun accept(it: Result<AnnotPickNoteFileUrlBean>?) {
                    LogUtil.logInfo("指南云盘v2", "--> AnnotNoteFragment downloadFile onSuccess it = " + it + " ")
                    // The URL is stored both on the fragment, for MyReceiver's match, and on the
                    // current note, which the download helper receives.
                    if (it!!.success() && it.data != null) {
                        this@AnnotNoteFragment.fileUrl = (it.data as AnnotPickNoteFileUrlBean).fileUrl
                        currentNoteBean?.fileUrl = (it.data as AnnotPickNoteFileUrlBean).fileUrl
                        // 判断是否已下载完成
                        val mOffline = mSdcardDAO.findByUrl(this@AnnotNoteFragment.fileUrl)
                        // A record with download_flag 2 is, as the comment below says, already
                        // downloaded, so it is opened directly; any other state or no record
                        // starts a download.
                        if (mOffline != null && mOffline.download_flag == 2) {
                            // 本地已下载，直接打开
                            dismissBusyDialog()
                            val mContext: Context = requireContext()
                            GuidelineUtil.openOfflineGuidelineFileSimple(mContext, mAppDao, mOffline, null)
                        } else {
                            val mSharedPref =
                                ConfigPreferences.pdfConfig
                            // Marks the download as started from the note list before the helper
                            // runs; apply writes asynchronously.
                            val ed = mSharedPref.edit()
                            ed.remove("pdf_download_from")
                            ed.putString("pdf_download_from", "pdf_download_from_note")
                            ed.apply()
                            // 下载文件
                            downloadPdfUtil.downloadAnnotNoteChecked(currentNoteBean)
                        }
                    } else {
                        dismissBusyDialog()
                        showToast("下载失败")
                    }
                }
            }, object : Consumer<Throwable?> {
                // The busy dialog is closed and the throwable's message is shown as a toast; a
                // null throwable would throw at the assertion.
                override fun accept(e: Throwable?) {
                    dismissBusyDialog()
                    val msg = e!!.message
                    LogUtil.logInfo("指南云盘v2", "--> AnnotNoteFragment downloadFile onError - e = " + e + " , e.message = " + msg)
                    ToastUtils.showToast(e.message)
                }
            })
    }


    /**
     * A keyword pushed from outside, with null treated as empty, is stored and the list refreshed,
     * so the refresh listener restarts from page 1 with it.
     */
    override fun accept(t: String?) {
        mKeyword = t ?: ""
        binding.recyclerView.refresh()
    }

    /**
     * Injection runs before any request can fire. is_search is 1 only when there are no arguments
     * at all; a bundle without the key yields 0, which suppresses the initial load.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 注入依赖
        AppComponentHolder.obtain().appComponent.inject(this)

        mKeyword = ""
        val bundle = getArguments()
        if (bundle != null) {
            isSearch = bundle.getInt("is_search")
        } else {
            isSearch = 1
        }

        _binding = FragmentLayoutListBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    /**
     * Runs after super; the recycler view is destroyed and the receiver registered in
     * onViewCreated is unregistered, so each view gets exactly one registration. _binding is
     * cleared last because the lines above still read it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.recyclerView.destroy()

        // 注销消息
        BroadcastUtil.unregister(requireContext(), receiver)

        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        mSelf = WeakReference<AnnotNoteFragment>(this)

        try {
            mAppDao = DbManager.getGuidelineDatabase(requireContext())
            mSdcardDAO = DbManager.getUserGuidelineDatabase(requireContext())
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        // 注册 receiver
        receiver = MyReceiver()
        // The receiver listens only to this action, and download progress from the helper is
        // expected to arrive through it.
        BroadcastUtil.register(requireContext(), receiver, "cn.dorvebex.download.adapter.to.guide.note.BROADCAST")

        // 笔记列表
        mAdapter = NoteAdapter(mList)
        binding!!.recyclerView.setAdapter(mAdapter)
        // 不使用分割线
        binding!!.recyclerView.setItemDecoration(null)
        // Resets paging state for a recreated view, since fields survive while the fragment
        // instance is kept.
        hasMore = true
        binding!!.recyclerView.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            // Resetting page and hasMore lets an exhausted list be fetched again from the first
            // page.
            override fun onRefresh() {
                page = 1
                hasMore = true
                loadData(mKeyword)
            }

            // Uses the page that loadData advanced after the last full page.
            override fun onLoadMore() {
                loadData(mKeyword)
            }
        })

        // 空数据 StateLayout
        mLayoutMgr = StateLayoutManager.create(
            binding!!.recyclerView,
            object : RetryCallback() {
                // Tapping the empty view reloads the list; trackViewOnClick reports the click to
                // analytics.
                override fun setEmptyEvent(emptyView: View?) {
                    super.setEmptyEvent(emptyView)
                    if (emptyView != null) emptyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            binding!!.recyclerView.refresh()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }

                // Switches back to content before refreshing so the list's refresh indicator is
                // visible.
                override fun setRetryEvent(retryView: View?) {
                    if (retryView != null) retryView.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View) {
                            mLayoutMgr.showContent()
                            binding!!.recyclerView.refresh()
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                }
            })

        // Starts empty; when isSearch is non-zero it immediately switches to content and loads.
        // With 0 it stays empty until accept delivers a keyword.
        mLayoutMgr.showEmpty()

        // is_search 不为 0 时立即加载列表
        if (isSearch != 0) {
            mLayoutMgr.showContent()
            binding!!.recyclerView.refresh()
        }

        // PDF 下载器初始化
        var mContext: Context? = getContext()
        // Every callback except onStart closes or leaves the busy dialog from the item click, and
        // fileIsNull also tells the user the file is missing.
        val listener: DownloadListener =
            object : DownloadListener() {
                public override fun fileIsNull() {
                    showToast("指南文件不存在")
                    isAutoDownloadFinish = true
                }

                override fun onStart() {
                    isAutoDownloadFinish = false
                }

                public override fun openPdf(mUrl: String) {
                    dismissBusyDialog()
                    isAutoDownloadFinish = false
                }

                override fun setTextviewDownloaded() {
                    dismissBusyDialog()
                }

                override fun setTextviewEnable() {
                    dismissBusyDialog()
                    isAutoDownloadFinish = false
                }
            }

        // Built after the database lookup so the helper receives mSdcardDAO; getContext may be
        // null here.
        downloadPdfUtil = PdfDownloadHelper(mContext, mSdcardDAO, listener)

        // 列表item点击事件
        mAdapter.setOnItemClickListener(object : NoteAdapter.NoteClickListener {
            // Records an analytics event tagged underline, then uses the adapter position directly
            // as an index into mList.
            override fun onItemClick(position: Int) {
                val mData: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                mData.put("detail", "underline")
                AnalyticsEvents.trackEventWithParams(
                    "mynotes_detail_click",
                    "我的笔记-内容详情点击",
                    mData
                )
                val bean = mList!!.get(position)
                if (bean != null) {
                    // The busy dialog stays open across the URL lookup and the download;
                    // getRealFileUrl, the listener or MyReceiver closes it.
                    showBusyDialog()
                    currentNoteBean = bean
                    getRealFileUrl(bean.fileDownload)
                }
            }
        })
    }


    /**
     * Handles download broadcasts. Any broadcast whose mUrl is missing or differs from fileUrl
     * closes the dialog and shows a download-failed toast.
     */
    inner class MyReceiver : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(
                this,
                context,
                intent
            )
            val mUrl = intent.getStringExtra("mUrl")
            if (mUrl != null && mUrl == this@AnnotNoteFragment.fileUrl) {
                dismissBusyDialog()
                val error = intent.getBooleanExtra("error", false)
                val code = intent.getIntExtra("code", 0)
                val fromZero = intent.getIntExtra("finish", 0)
                val process = intent.getIntExtra("key", 0)

                // Checked in order: an error flag shows the sent message; finish 0 counts as not
                // finished; any other finish value opens the downloaded file. Example: error false
                // and finish 1 leads to findByUrl(fileUrl) and then the open call.
                if (error) {
                    val msg = intent.getStringExtra("msg")
                    showToast(msg)
                    isAutoDownloadFinish = true
                    LogUtil.logDebug("笔记PDF下载", "--> 划线笔记 download err: $msg:$code")
                } else if (fromZero == 0) {
                    isAutoDownloadFinish = true
                } else {
                    isAutoDownloadFinish = false
                    // Opening needs both databases and a tapped note; the record is looked up
                    // again by fileUrl because the download changed it.
                    if (mSdcardDAO != null && mAppDao != null && currentNoteBean != null) {
                        dismissBusyDialog()
                        // 下载完成自动打开PDF文件
                        val mOffline = mSdcardDAO.findByUrl(fileUrl)
                        val context: Context = requireContext()
                        GuidelineUtil.openOfflineGuidelineFileSimple(context, mAppDao, mOffline, null)
                    }
                }
            } else {
                dismissBusyDialog()
                showToast("下载失败")
            }
        }
    }


    companion object {
        /**
         * Creates the fragment with is_search in its arguments; passing 0 makes it wait for a
         * keyword before loading.
         */
        fun newInstance(isSearch: Int): AnnotNoteFragment {
            val fragment: AnnotNoteFragment = AnnotNoteFragment()
            val args = Bundle()
            args.putInt("is_search", isSearch)
            fragment.setArguments(args)
            return fragment
        }
    }
}
