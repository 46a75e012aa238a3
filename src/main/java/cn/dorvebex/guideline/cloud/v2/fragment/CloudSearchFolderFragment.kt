/*
 * Lists folders matching a search keyword in a paged, pull-to-refresh list. Keywords arrive
 * through `accept`, since the class is an RxJava `Consumer`. `accept` resets paging and, once the
 * view exists, triggers `refresh()`, which calls `fetchData`. A keyword that arrives before the
 * view is only stored, and `onViewCreated` starts the search later. Tapping a folder opens it as a
 * subfolder.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CloudSearchFolderBinding
import app.cloud.adapter.CloudSearchAdapter
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.util4.LogUtil
import app.util4.bindLifecycle
import app.util4.hide
import app.util4.show
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Implementing `Consumer<String>` lets a keyword stream be subscribed straight to this fragment.
 */
class CloudSearchFolderFragment : BaseFragment(), CloudSearchAdapter.ItemClickListener,
    Consumer<String> {

    companion object {
        /**
         * Takes no arguments. The keyword is supplied later through `accept`.
         */
        fun newInstance(): CloudSearchFolderFragment = CloudSearchFolderFragment()
    }

    @Inject
    lateinit var mUserRepo: UserRepo

    private var _binding: CloudSearchFolderBinding? = null
    private val binding get() = _binding!!

    private lateinit var mAdapter: CloudSearchAdapter
    /**
     * Shared with `mAdapter`. The first page replaces its contents and later pages are appended.
     */
    private val fileList: MutableList<CloudV2FileBean> = ArrayList()

    private var folderId: Int = 0
    /**
     * While empty, `fetchData` returns at once. `onViewCreated` and `setUserVisibleHint` also skip
     * their refresh.
     */
    private var keyword: String = ""
    /**
     * The 1-based page to request next. It advances only after a full page.
     */
    private var page: Int = 1
    private val pageSize: Int = 50
    /**
     * Once false, fetchData makes no request until accept, setUserVisibleHint or a refresh sets it
     * back to true.
     */
    private var hasMore: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection runs before any fetch, because `mUserRepo` is used in `fetchData`.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = CloudSearchFolderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = CloudSearchAdapter(fileList)
        mAdapter.setOnItemClickListener(this)
        binding.appRecyclerView.apply {
            setAdapter(mAdapter)
            setPullRefreshEnabled(true)
            setLoadingMoreEnabled(true)
            setItemDecoration(null)
        }
        hasMore = true
        
        // A pull resets paging and reloads from page 1.
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                hasMore = true
                fetchData(folderId, keyword)
            }

            // 下一页页码已在上次加载成功时递增
            override fun onLoadMore() {
                fetchData(folderId, keyword)
            }
        })

        // Covers a keyword that `accept` stored before the view existed.
        if (keyword.isNotEmpty()) {
            binding.appRecyclerView.refresh()
        }
    }

    /**
     * Reloads page 1 each time this page becomes visible with a keyword, for example when
     * switching tabs back to folder results.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded && keyword.isNotEmpty()) {
            page = 1
            hasMore = true
            binding.appRecyclerView.refresh()
        }
    }

    private fun fetchData(folderId: Int, keyword: String) {
        if (keyword.isEmpty()) return
        // When paging is exhausted, only the spinners are stopped.
        if (!hasMore) {
            binding.appRecyclerView?.refreshComplete()
            binding.appRecyclerView?.loadMoreComplete()
            return
        }

        // Asks for folders only, newest-updated first, matching `keyword`.
        val paramMap: MutableMap<String, Any> = mutableMapOf(
            "category" to "folder",
            "origin" to "",
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to keyword,
            "page" to page,
            "page_size" to pageSize,
        )

        LogUtil.logInfo("云盘检索", "--> CloudSearchFolderFragment fetchData paramMap = $paramMap")
        mUserRepo.cloudDiskFileList(paramMap)

            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ results ->
                binding.appRecyclerView?.refreshComplete()
                binding.appRecyclerView?.loadMoreComplete()
                // A success with items replaces or extends the list and shows it. An empty success
                // or a failure on page 1 shows the empty state, while later pages keep what is
                // loaded.
                if (results.success()) {
                    val list = results.data_list as List<CloudV2FileBean>?
                    if (!list.isNullOrEmpty()) {
                        if (page == 1) fileList.clear()
                        fileList.addAll(list)
                        
                        if (fileList.size == 0) {
                            showEmpty()
                        }

                        mAdapter.notifyDataSetChanged()

                        // 显示内容
                        showContent()

                        // For example, 60 matches arrive as 50 and then 10. After the second page,
                        // `page` stays 2 and `hasMore` becomes false.
                        if (list.size >= pageSize) {
                            page++
                            hasMore = true
                        } else {
                            hasMore = false
                        }
                    } else if (page == 1) {
                        showEmpty()
                    }
                } else if (page == 1) {
                    // A failed result on the first page switches to the empty state; loaded
                    // pages stay.
                    showEmpty()
                }
            }, { it ->
                it.printStackTrace()
                LogUtil.logInfo("云盘检索", "--> CloudSearchFolderFragment fetchData 报错 it = $it")
                binding.appRecyclerView?.refreshComplete()
                binding.appRecyclerView?.loadMoreComplete()
                // The empty state is shown on an error for the first page; loaded pages stay.
                if (page == 1) showEmpty()
            })
    }

    private fun showContent() {
        binding.rlEmpty.hide()
        binding.appRecyclerView.show()
    }

    /**
     * Hides the list and shows the empty layout with its "no files" text and icon.
     */
    fun showEmpty() {
        binding.appRecyclerView.hide()
        binding.rlEmpty.show()
        binding.includeLayoutEmptyCloud.emptyText.text = "暂无文件"
        binding.includeLayoutEmptyCloud.emptyIcon.setBackgroundResource(R.mipmap.ic_cloud_v2_empty_state)

    }

    /**
     * Only folders open. Other items are just logged.
     */
    override fun onItemClick(item: CloudV2FileBean) {
        if ("folder" == item.category) {
            val ctx: Context = requireContext()
            CloudV2SubFolderActivity.launch(ctx, item.resourceId, item.fileName)
        }else{
            LogUtil.logInfo("指南云盘v2", "--> CloudSearchFolderFragment onItemGroupClick 跳转文件夹 else item = $item")
        }
    }

    /**
     * Each new keyword restarts paging. An empty keyword triggers no request and leaves the
     * current results on screen.
     */
    override fun accept(keyword: String) {
        this.keyword = keyword
        this.page = 1
        this.hasMore = true
        if (isAdded) {
            if (!TextUtils.isEmpty(keyword)) {
                binding.appRecyclerView.refresh()
            }
        } else if (!TextUtils.isEmpty(keyword)) {
            // When the fragment is not yet added, the keyword is kept, and `onViewCreated` runs
            // the search once the view exists.
            LogUtil.logInfo("云盘检索", "--> CloudSearchFolderFragment accept Fragment尚未准备好，暂存关键词")
        }
    }

}
