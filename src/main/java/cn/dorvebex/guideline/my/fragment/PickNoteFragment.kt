/*
 * Lists the user's excerpt notes page by page and opens the PDF that a tapped note belongs to.
 * Pull-to-refresh and accept reset page and hasMore before loading, load-more calls loadData with
 * the same keyword, and each successful page goes into mList, which PickNoteAdapter draws. A tap
 * saves the note in currentNoteBean and asks for the file's real url; a local copy marked finished
 * opens at once, otherwise PdfDownloadHelper downloads it and PickReceiver opens it when a
 * broadcast for that url reports completion.
 */
package cn.dorvebex.guideline.my.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentLayoutListBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.di.AppComponentHolder
import app.guideline.ui.PickNoteAdapter
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.push.BroadcastUtil
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.my.model.AnnotPickNoteFileUrlBean
import cn.dorvebex.guideline.my.model.PickNoteBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import io.reactivex.functions.Consumer
import statelayout.RetryCallback
import statelayout.StateLayoutManager

/**
 * 我的笔记 - 摘录笔记列表 Fragment：分页列出摘录笔记，点击后下载并打开所在的 PDF。
 * 作为 Consumer<String> 接收搜索关键词。
 */
class PickNoteFragment : BaseFragment(), Consumer<String> {

    private var _binding: FragmentLayoutListBinding? = null
    private val binding get() = _binding!!
    private lateinit var mLayoutMgr: StateLayoutManager
    private lateinit var mAdapter: PickNoteAdapter
    lateinit var userRepo: UserRepo
    private lateinit var receiver: PickReceiver
    private lateinit var downloadPdfUtil: PdfDownloadHelper
    private lateinit var mAppDao: LocalDataStore
    private lateinit var mSdcardDAO: GuidelineOfflineDb
    /**
     * The note last tapped; getRealFileUrl stores the resolved url in it before handing it to the
     * download helper.
     */
    private var currentNoteBean: PickNoteBean? = null
    private var mKeyword = ""
    private var isSearch = 0
    private val mList: MutableList<PickNoteBean> = ArrayList()
    /**
     * Next page to request; it advances only after a full page and is reset to 1 by refresh and
     * accept.
     */
    private var page = 1
    private val pageSize = 15
    /**
     * False once a page comes back shorter than pageSize; loadData then only stops the spinners.
     */
    private var hasMore = true
    /**
     * URL resolved for the last tap; PickReceiver ignores download broadcasts for any other file.
     */
    private var fileUrl: String? = ""

    private fun loadData(keyword: String) {
        // Both spinners are stopped even though no request is sent, so the list does not keep
        // showing its loading state.
        if (!hasMore) {
            binding.recyclerView.refreshComplete()
            binding.recyclerView.loadMoreComplete()
            return
        }
        val filters = mutableMapOf<String, Any>("keyword" to keyword, "page" to page, "page_size" to pageSize)
        showBusyDialog()
        userRepo.pickNoteList(filters)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ result ->
                dismissBusyDialog()
                binding.recyclerView.refreshComplete()
                binding.recyclerView.loadMoreComplete()
                val list = result.data?.list
                // Example with pageSize 15: page 1 returns 15 rows, so the list is replaced,
                // hasMore stays true and page becomes 2; page 2 returns 4 rows, which are
                // appended, hasMore turns false and page stays 2.
                if (result.success() && !list.isNullOrEmpty()) {
                    if (page == 1) mList.clear()
                    mList.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    mLayoutMgr.showContent()
                    hasMore = list.size >= pageSize
                    if (hasMore) page++
                } else if (page == 1) {
                    mList.clear()
                    mAdapter.notifyDataSetChanged()
                    mLayoutMgr.showEmpty()
                }
            }, { throwable ->
                throwable.printStackTrace()
                dismissBusyDialog()
                binding.recyclerView.refreshComplete()
                binding.recyclerView.loadMoreComplete()
                // Errors on later pages keep the rows already shown.
                if (page == 1) mLayoutMgr.showEmpty()
            })
    }

    /**
     * 获取文件的下载地址，已下载的直接打开，否则开始下载。
     */
    private fun getRealFileUrl(fileDownload: String) {
        if (fileDownload.isEmpty()) return
        userRepo.pickNoteFileUrl(fileDownload)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ result ->
                if (result.success() && result.data != null) {
                    val url = (result.data as AnnotPickNoteFileUrlBean).fileUrl
                    fileUrl = url
                    currentNoteBean?.fileUrl = url
                    // Only an offline record with download_flag 2 is opened directly; a missing
                    // record or any other flag starts a download.
                    val offline = mSdcardDAO.findByUrl(url)
                    if (offline != null && offline.download_flag == 2) {
                        dismissBusyDialog()
                        GuidelineUtil.openOfflineGuidelineFileSimple(requireContext(), mAppDao, offline, null)
                    } else {
                        // The source of this download is written to pdfConfig before the helper
                        // starts it.
                        ConfigPreferences.pdfConfig.edit().putString("pdf_download_from", "pdf_download_from_note_pick").apply()
                        downloadPdfUtil.downloadPickNoteChecked(currentNoteBean)
                    }
                } else {
                    dismissBusyDialog()
                    showToast("下载失败")
                }
            }, { e ->
                dismissBusyDialog()
                showToast(e.message)
            })
    }

    /**
     * A new keyword reloads the list from the first page.
     */
    override fun accept(t: String?) {
        // A null keyword is treated as an empty one.
        mKeyword = t ?: ""
        page = 1
        hasMore = true
        binding.recyclerView.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        // Without arguments isSearch is 1, so the list loads at once; newInstance always sets it.
        isSearch = arguments?.getInt("is_search") ?: 1
        _binding = FragmentLayoutListBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list is destroyed and the receiver unregistered while binding is still set, since it
        // is cleared on the next line.
        binding.recyclerView.destroy()
        BroadcastUtil.unregister(requireContext(), receiver)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mAppDao is only passed on when a file is opened, while mSdcardDAO holds the offline
        // records looked up by url and is shared with the download helper.
        mAppDao = DbManager.getGuidelineDatabase(requireContext())
        mSdcardDAO = DbManager.getUserGuidelineDatabase(requireContext())

        receiver = PickReceiver()
        BroadcastUtil.register(requireContext(), receiver, "cn.dorvebex.download.adapter.to.guide.note.pick.BROADCAST")

        mAdapter = PickNoteAdapter(mList)
        binding.recyclerView.setAdapter(mAdapter)
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                hasMore = true
                loadData(mKeyword)
            }

            override fun onLoadMore() {
                loadData(mKeyword)
            }
        })

        mLayoutMgr = StateLayoutManager.create(binding.recyclerView, object : RetryCallback() {
            override fun setRetryEvent(retryView: View?) {
                retryView?.setOnClickListener {
                    mLayoutMgr.showContent()
                    binding.recyclerView.refresh()
                }
            }
        })
        // The empty state is shown first; with isSearch 0 it stays until accept supplies a
        // keyword.
        mLayoutMgr.showEmpty()
        if (isSearch != 0) {
            mLayoutMgr.showContent()
            binding.recyclerView.refresh()
        }

        // Each listener callback except fileIsNull closes the busy dialog opened by the tap.
        downloadPdfUtil = PdfDownloadHelper(context, mSdcardDAO, object : DownloadListener() {
            override fun fileIsNull() {
                showToast("指南文件不存在")
            }

            override fun openPdf(filePath: String) {
                dismissBusyDialog()
            }

            override fun setTextviewDownloaded() {
                dismissBusyDialog()
            }

            override fun setTextviewEnable() {
                dismissBusyDialog()
            }
        })

        mAdapter.setOnItemClickListener(object : PickNoteAdapter.PickNoteClickListener {
            override fun onItemClick(position: Int) {
                // position indexes mList, the same list the adapter was built on.
                val bean = mList[position]
                showBusyDialog()
                currentNoteBean = bean
                getRealFileUrl(bean.fileDownload)
            }
        })
    }

    /**
     * Opens the file once the download started for the clicked note has finished.
     */
    inner class PickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val url = intent.getStringExtra("mUrl")
            // A broadcast without mUrl or for another file is ignored, so downloads started
            // elsewhere do not open here.
            if (url == null || url != fileUrl) return
            dismissBusyDialog()
            // An error extra takes precedence over finish; a non-zero finish looks the offline
            // record up again by url and opens it, provided a note was tapped.
            if (intent.getBooleanExtra("error", false)) {
                showToast(intent.getStringExtra("msg"))
            } else if (intent.getIntExtra("finish", 0) != 0 && currentNoteBean != null) {
                val offline = mSdcardDAO.findByUrl(fileUrl)
                GuidelineUtil.openOfflineGuidelineFileSimple(requireContext(), mAppDao, offline, null)
            }
        }
    }

    companion object {
        /**
         * Pass 0 to wait for a keyword through accept; any other value loads at once.
         */
        fun newInstance(isSearch: Int): PickNoteFragment {
            val fragment = PickNoteFragment()
            fragment.arguments = Bundle().apply { putInt("is_search", isSearch) }
            return fragment
        }
    }
}
