/*
 * Lets the user walk the cloud-disk folder tree and move the given resources into the folder they
 * end on. folderPath is a stack of (id, name) pairs. Tapping a folder pushes onto it, back pops
 * it, and both call showFolder, which resets paging and refetches the top folder. fetchFolders
 * appends each page to folderList, which the adapter shares, and a generation counter drops pages
 * that arrive after the folder has changed. Creating a folder reloads the current one, and
 * confirming moves the resources into folderPath's last id.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CloudV2MoveDialogBinding
import app.cloud.adapter.CloudFileAdapter
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.ui.EditDialog
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean
import com.jcodecraeer.xrecyclerview.XRecyclerView
import javax.inject.Inject

/**
 * 指南云盘v2 移动文件
 * 在文件夹间逐级选择目标文件夹，确定后把参数 resource_ids 中的文件（夹）移入；关闭时移除自身。
 */
class CloudV2MoveDialogFragment : BaseFragment(), CloudFileAdapter.ItemClickListener {

    /**
     * Injected in onCreateView, before any request is made.
     */
    @Inject
    lateinit var mUserRepo: UserRepo
    private var _binding: CloudV2MoveDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why the async callbacks read _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val folderList = mutableListOf<CloudV2FileBean>()
    private lateinit var adapter: CloudFileAdapter
    // 目标文件夹路径（id 与名称），0 为根目录
    private val folderPath = mutableListOf(0 to "全部文件")
    /**
     * The next page to request. It is reset to 1 for each folder and only advanced when a full
     * page came back.
     */
    private var pageIndex = 1
    private val pageSize = 50
    // 每次切换文件夹时递增，用于丢弃上一个文件夹的列表结果
    private var loadGeneration = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = CloudV2MoveDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CloudFileAdapter(folderList)
        adapter.setMoveMode(true)
        adapter.setOnItemClickListener(this)
        binding.appRecyclerView.adapter = adapter
        // Only load-more paging is used; each folder change reloads through showFolder instead.
        binding.appRecyclerView.setPullRefreshEnabled(false)
        binding.appRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}

            override fun onLoadMore() {
                fetchFolders()
            }
        })
        binding.ivMoveBack.setOnClickListener { goBack() }
        binding.ivCloudNewFolder.setOnClickListener { showNewFolderDialog() }
        binding.tvConfirm.setOnClickListener { moveHere() }
        showFolder()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Descending pushes the tapped folder, which becomes the target for moveHere and new folders.
     */
    override fun onItemClick(item: CloudV2FileBean) {
        folderPath.add(item.resourceId to item.fileName)
        showFolder()
    }

    /**
     * Raising the generation before clearing makes responses already in flight for the previous
     * folder be ignored. For example, a request sent at generation 3 is dropped once a tap moves
     * the counter to 4.
     */
    private fun showFolder() {
        binding.tvTitle.text = folderPath.last().second
        pageIndex = 1
        loadGeneration++
        folderList.clear()
        adapter.notifyDataSetChanged()
        fetchFolders()
    }

    private fun fetchFolders() {
        val params = mutableMapOf<String, Any>(
            "category" to "folder",
            "origin" to "",
            "folder_id" to folderPath.last().first,
            "order" to "updated_at",
            "sort" to "DESC",
            "keyword" to "",
            "page" to pageIndex,
            "page_size" to pageSize,
        )
        // Captured per request and compared with the live counter when the response arrives.
        val generation = loadGeneration
        mUserRepo.cloudDiskFileList(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ response ->
                if (generation != loadGeneration) return@subscribe
                // The view may be gone by the time the response arrives.
                val binding = _binding ?: return@subscribe
                binding.appRecyclerView.loadMoreComplete()
                // A failed response counts as an empty page, so loading more is turned off.
                val page = if (response.success()) response.data_list.orEmpty() else emptyList()
                // Only folders are kept, but the full-page check below uses the unfiltered count.
                // With 50 items of which 10 are folders, 10 rows are shown, paging stays on and
                // pageIndex becomes 2.
                folderList.addAll(page.filter { it.category == "folder" })
                adapter.notifyDataSetChanged()
                binding.appRecyclerView.setLoadingMoreEnabled(page.size >= pageSize)
                if (page.size >= pageSize) pageIndex++
                binding.rlEmpty.visibility = if (folderList.isEmpty()) View.VISIBLE else View.GONE
            }) { error ->
                LogUtil.logInfo("指南云盘v2", "--> CloudV2MoveDialogFragment 文件夹列表 error = $error")
                // pageIndex is left as it is, so the next load-more asks for the same page again.
                _binding?.appRecyclerView?.loadMoreComplete()
            }
    }

    /**
     * The root is the only entry when size is 1; back at the root closes the screen instead of
     * popping.
     */
    private fun goBack() {
        if (folderPath.size > 1) {
            folderPath.removeAt(folderPath.size - 1)
            showFolder()
        } else {
            close()
        }
    }

    private fun showNewFolderDialog() {
        val dialog = EditDialog(requireContext())
        dialog.setTitle("新建文件夹").setShowEditText(true).setListener(object : EditDialog.EditDialogListener {
            override fun onInputDialogConfirmClick(titleEdit: String?) {
                dialog.dismiss()
                // The folder is created inside the current folder, and an empty name is sent when
                // the input is null. On success the current folder reloads from page 1.
                val params = mutableMapOf<String, Any>("folder_id" to folderPath.last().first, "name" to titleEdit.orEmpty())
                mUserRepo.createCloudDir(params)
                    .compose(ResultTransformers.schedulerTransformer())
                    .autoDispose(this@CloudV2MoveDialogFragment)
                    .subscribe({ result ->
                        if (result.success()) showFolder() else ToastUtils.showWithDuration(result.err, 0)
                    }) { ToastUtils.showWithDuration("新建失败", 0) }
            }

            override fun onNegativeClick() {
                dialog.dismiss()
            }

            override fun onPositiveClick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The target is the folder on top of the path, where 0 is the root. resource_ids is passed as
     * given, or as an empty string if the argument is missing.
     */
    private fun moveHere() {
        val params = mutableMapOf<String, Any>(
            "resource_ids" to requireArguments().getString("resource_ids", ""),
            "folder_id" to folderPath.last().first,
        )
        mUserRepo.moveCloudData(params)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                if (result.success()) {
                    ToastUtils.showWithDuration("移动成功", 0)
                    close()
                } else {
                    ToastUtils.showWithDuration(result.err, 0)
                }
            }) { ToastUtils.showWithDuration("移动失败", 0) }
    }

    /**
     * Removes itself from the parent manager; commitAllowingStateLoss lets this happen even after
     * state has been saved.
     */
    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        /**
         * resource_ids is the argument that moveHere sends to the server.
         */
        fun newInstance(resourceIds: String, currentFolderId: Int): CloudV2MoveDialogFragment {
            val fragment = CloudV2MoveDialogFragment()
            val args = Bundle()
            args.putString("resource_ids", resourceIds)
            args.putInt("current_folder_id", currentFolderId)
            fragment.arguments = args
            return fragment
        }
    }
}
