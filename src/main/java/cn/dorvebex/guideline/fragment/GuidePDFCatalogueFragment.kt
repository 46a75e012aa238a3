/*
 * Shows a PDF outline passed in at creation and reports taps to the host activity. newInstance
 * stores the outline as a parcelable list, onCreate copies it into outline once, and onViewCreated
 * binds it to an OutlineAdapter.
 */
package cn.dorvebex.guideline.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter4.OutlineAdapter
import app.binding.PdfCatalogueBinding
import cn.dorvebex.android.common.base.BaseFragment
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData

/**
 * PDF 目录 Fragment：文档大纲，点击条目交给宿主 Activity 跳页
 */
class GuidePDFCatalogueFragment : BaseFragment() {

    private var binding: PdfCatalogueBinding? = null
    /**
     * Filled once in onCreate and shared with the adapter.
     */
    private val outline = arrayListOf<COutlineData>()

    /**
     * The host activity must implement this to receive the page of a tapped entry.
     */
    interface OnCatalogueItemClickListener {
        fun onCatalogueItemClick(pageIndex: Int)
    }

    companion object {
        private const val outlineKey = "directory_list"

        /**
         * Stored in the arguments, so the list is available again when the fragment is recreated.
         */
        fun newInstance(list: ArrayList<COutlineData>): GuidePDFCatalogueFragment {
            return GuidePDFCatalogueFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(outlineKey, list)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the outline empty, which shows an empty list.
        arguments?.getParcelableArrayList<COutlineData>(outlineKey)?.let { outline.addAll(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PdfCatalogueBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.recyclerView?.adapter = OutlineAdapter(requireContext(), outline).also {
            it.setOnItemClickListener(object : OutlineAdapter.OutlineItemClickListener {
                // The safe cast means taps are ignored if the host does not implement the
                // listener; only the page is passed on, not the position.
                override fun onItemClick(position: Int, page: Int) {
                    (requireActivity() as? OnCatalogueItemClickListener)?.onCatalogueItemClick(page)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
