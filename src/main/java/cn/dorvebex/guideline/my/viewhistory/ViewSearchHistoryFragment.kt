/*
 * Shows the current user's saved search keywords in a list inside a state layout that switches
 * between loading, empty and content. The list reloads from local storage when the view is set up,
 * on every resume, and each time the fragment is unhidden. A bound keyword is passed to a listener
 * that the host registers. The delete-all control asks for confirmation, then removes the stored
 * keywords and shows the empty state.
 */
package cn.dorvebex.guideline.my.viewhistory

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.binding.SearchHistoryBinding
import app.storage.LocalDataStore
import app.util2.DialogHelper
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import statelayout.RetryCallback
import statelayout.StateLayoutManager

class ViewSearchHistoryFragment : BaseFragment() {

    private val historyList: MutableList<String> = ArrayList()
    private lateinit var mAppDAO: LocalDataStore
    private lateinit var mAdapter: SingleTypeAdapter<String>
    private var binding: SearchHistoryBinding? = null
    /**
     * Non-null view of the binding, usable only between onCreateView and onDestroyView; outside
     * that window the !! throws.
     */
    private val searchHistoryBinding: SearchHistoryBinding
        get() = binding!!
    private var listener: OnSearchTagListener? = null
    private lateinit var mLayoutMgr: StateLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mAppDAO = LocalDataStore(AppApplication.instance)
        binding = SearchHistoryBinding.inflate(inflater, container, false)
        return searchHistoryBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the binding is nulled, while the list view is still reachable.
        val cRecycler = searchHistoryBinding.recyclerView
        cRecycler.destroy()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // loadHistory uses mLayoutMgr and mAdapter, which are lateinit and set in
        // onActivityCreated, so both must be set before this path runs.
        if (!hidden) {
            loadHistory()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLayoutMgr = StateLayoutManager.wrap(searchHistoryBinding.root, EmptyStateCallback())
        mAdapter = HistoryAdapter(
                this,
                requireContext(),
                R.layout.item_view_search_log,
                historyList
        )
        searchHistoryBinding.recyclerView.setPullRefreshEnabled(false)
        searchHistoryBinding.recyclerView.setLoadingMoreEnabled(false)
        searchHistoryBinding.recyclerView.setItemDecoration(null)
        searchHistoryBinding.recyclerView.setBackgroundResource(R.color.white)
        searchHistoryBinding.recyclerView.setAdapter(mAdapter)
        searchHistoryBinding.deleteAllView.setOnClickListener {
            showClearDialog()
        }
        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        loadHistory()
    }

    /**
     * historyList is the same list object the adapter holds, so it is cleared and refilled in
     * place and the adapter is then notified. The loading state is replaced within this call,
     * because the store read is synchronous.
     */
    private fun loadHistory() {
        mLayoutMgr.showLoading()
        val list = mAppDAO.getViewSearchNames(AppApplication.getUserId())
        historyList.clear()
        historyList.addAll(list)
        mAdapter.notifyDataSetChanged()
        if (historyList.size == 0) {
            mLayoutMgr.showEmpty()
        } else {
            mLayoutMgr.showContent()
        }
    }

    /**
     * The retry hook does nothing. The empty hook puts a "no search history" message into the
     * empty view's textEmpty, if that view exists.
     */
    class EmptyStateCallback : RetryCallback() {
        override fun setRetryEvent(retryView: View?) {
        }

        override fun setEmptyEvent(emptyView: View?) {
            super.setEmptyEvent(emptyView)
            emptyView?.let {
                val textEmpty = it.findViewById<TextView>(R.id.textEmpty)
                textEmpty?.text = "没有搜索历史记录"
            }
        }
    }

    interface OnSearchTagListener {
        fun onTagSelected(tag: String)
    }

    /**
     * The host activity registers itself here; with no listener set, forwarded keywords are
     * dropped.
     */
    fun setListener(l: OnSearchTagListener) {
        listener = l
    }

    @Suppress("NAME_SHADOWING")
    class HistoryAdapter(
            private val fragment: ViewSearchHistoryFragment,
            context: Context, layoutResId: Int, list: MutableList<String>
    ) : SingleTypeAdapter<String>(context, layoutResId, list) {

        override fun bindItem(holder: MultiTypeAdapter<String>.ViewHolder, position: Int, t: String, type: Int) {
            (holder.findView<View>(R.id.name) as TextView).text = t
        }

        /**
         * Forwards the item's keyword to the fragment's listener through the fragment reference
         * this adapter holds.
         */
        override fun bindData(t: String, position: Int) {
            fragment.listener?.onTagSelected(t)
        }
    }

    private fun showClearDialog() {
        // Declared before the assignment so the click handler below can refer to the dialog and
        // dismiss it.
        var dialog: Dialog? = null
        dialog = DialogHelper.createCheckboxNoticeDialog(
                context, null, "您确定要清除历史搜索记录么？",
                "取消", "清空", null, "ViewSearchHistoryFragment", View.OnClickListener {
            // Storage is cleared first and the in-memory list second, so the screen and the store
            // match once the empty state is shown.
            mAppDAO.deleteViewSearch(AppApplication.getUserId())
            historyList.clear()
            mAdapter.notifyDataSetChanged()
            mLayoutMgr.showEmpty()
            dialog!!.dismiss()
        }
        )
        dialog.show()
    }
}
