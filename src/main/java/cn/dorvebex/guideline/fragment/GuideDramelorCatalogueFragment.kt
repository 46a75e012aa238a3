/*
 * Shows a chapter list handed in through the fragment arguments and passes chapter taps on to the
 * host activity. newInstance stores the list as a Serializable under the shared key, and onCreate
 * copies it into chapters. onCreateView inflates the binding, and onActivityCreated sets up a
 * LinearLayoutManager and a DirectoryAdapter2 over that same list. A tap reaches
 * onCatalogueItemClick only when the host activity implements OnCatalogueItemClickListener;
 * otherwise it is only logged.
 */
package cn.dorvebex.guideline.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter4.DirectoryAdapter2
import app.binding.PdfCatalogueBinding
import app.util4.LogUtil
import cn.dorvebex.android.common.base.BaseFragment
import com.dramelor.sdk.entry.Chapters

/**
 * 章节目录 Fragment
 */
class GuideDramelorCatalogueFragment : BaseFragment() {

    private var binding: PdfCatalogueBinding? = null
    /**
     * The adapter is built over this list, so onCreate must fill it before onActivityCreated runs.
     */
    private val chapters = arrayListOf<Chapters>()
    private var adapter: DirectoryAdapter2? = null

    interface OnCatalogueItemClickListener {
        fun onCatalogueItemClick(secId: String)
    }

    companion object {
        /**
         * newInstance writes the list under this key and onCreate reads it back with the same key.
         */
        private const val chaptersKey = "directory_list"

        fun getKey(): String = chaptersKey

        fun newInstance(list: ArrayList<Chapters>): GuideDramelorCatalogueFragment {
            return GuideDramelorCatalogueFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(getKey(), list)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is missing or holds something other than an ArrayList, chapters stays empty
        // and no rows are shown.
        arguments?.let { args ->
            args.getSerializable(getKey())?.let { serializable ->
                (serializable as? ArrayList<Chapters>)?.let { list ->
                    chapters.addAll(list)
                    LogUtil.logInfo("AI大纲", "--> GuideDramelorCatalogueFragment Data loaded, size: ${chapters.size}")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PdfCatalogueBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 配置 RecyclerView
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        // 创建并设置 Adapter
        adapter = DirectoryAdapter2(requireContext(), chapters).also {
            binding?.recyclerView?.adapter = it

            // 设置点击事件监听
            it.setOnChapterClickListener(object : DirectoryAdapter2.OnChapterClickListener {
                override fun onChapterSelected(position: Int, secId: String) {
                    // 交给实现了 OnCatalogueItemClickListener 的宿主 Activity 处理
                    LogUtil.logInfo("AI大纲", "--> GuideDramelorCatalogueFragment onItemClick position = $position, secId = $secId")
                    // Negative positions are logged but not passed on to the activity.
                    if (position >= 0) {
                        if (requireActivity() is OnCatalogueItemClickListener) {
                            (requireActivity() as OnCatalogueItemClickListener).onCatalogueItemClick(secId)
                        }
                    }
                }
            })
        }

        // 通知数据变化
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment holding the destroyed view tree, and later
        // binding?. calls do nothing.
        binding = null
    }
}
