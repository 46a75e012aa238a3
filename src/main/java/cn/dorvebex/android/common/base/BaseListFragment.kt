/*
 * Provides a reusable list screen in which subclasses supply the item layout, a request per load,
 * item binding and click handling, while the base owns the item list, the adapter, a state layout
 * (content, empty, error, loading) and the pull-to-refresh and load-more wiring. onCreateView
 * inflates the binding, and onActivityCreated attaches the state manager, adapter and loading
 * listener, then subscribes createDataSource once if it is non-null. Refresh and load-more events
 * call loadData, which records isRefreshing and subscribes the one shared observer. That observer
 * replaces or appends items and then chooses the empty or content state. The binding exists only
 * between onCreateView and onDestroyView, so every method that uses binding!! must run inside that
 * window.
 */
package cn.dorvebex.android.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListBinding
import app.network.gson.ApiObserver
import app.result.Result2
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.showFragmentToast
import app.util4.subscribeWithLoading
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

abstract class BaseListFragment<T : Any> : BaseLazyFragment() {

    /**
     * Backing list given to the adapter; the observer clears and appends to it and then notifies
     * the adapter.
     */
    protected val items: MutableList<T> = mutableListOf()
    open lateinit var mAdapter: SingleTypeAdapter<T>
    /**
     * Keeps the createDataSource subscription to at most once per fragment instance, even if
     * onActivityCreated runs again for a recreated view.
     */
    private var dataRequested = false
    lateinit var mLayoutMgr: StateLayoutManager

    private var binding: ListBinding? = null

    /**
     * Shared by every request (createDataSource, refresh and load-more), so isRefreshing alone
     * decides whether a result replaces or extends items.
     */
    private val observer: ApiObserver<Result2<List<T>>> = object : ApiObserver<Result2<List<T>>>() {
        override fun onSuccess(result: Result2<List<T>>) {
            // Stops both the refresh and the load-more indicators, whichever one started the
            // request.
            this@BaseListFragment.finishLoading()
            when (result) {
                is Result2.Success -> {
                    // Example: with 20 items shown, a load-more returning 10 leaves 30, while a
                    // refresh returning 10 leaves 10.
                    if (isRefreshing) {
                        items.clear()
                    }
                    items.addAll(result.data)
                    mAdapter.notifyDataSetChanged()
                }
                is Result2.Error -> {
                    this@BaseListFragment.showFragmentToast(result.message)
                }
            }
            // Runs after Error too, so a server error over existing rows keeps them shown, and one
            // over an empty list shows the empty state rather than the error state.
            if (items.isEmpty()) {
                this@BaseListFragment.showEmpty()
            } else {
                this@BaseListFragment.showContent()
            }
        }

        // On a transport failure the error view appears only when nothing is listed; otherwise the
        // current rows stay.
        override fun onError(e: Throwable) {
            super.onError(e)
            this@BaseListFragment.finishLoading()
            if (items.isEmpty()) {
                this@BaseListFragment.showError()
            }
        }
    }

    open fun showEmpty() {
        mLayoutMgr.showEmpty()
    }

    open fun showContent() {
        mLayoutMgr.showContent()
    }

    /**
     * Pairs a drawable resource with a string resource for the empty view; returning null makes
     * setEmptyEvent skip the image, text and click listener.
     */
    open fun getEmptyState(): kotlin.Pair<Int, Int>? {
        return kotlin.Pair(R.drawable.empty_no_data, R.string.empty_no_data)
    }

    open fun getErrorState(): kotlin.Pair<Int, Int>? {
        return kotlin.Pair(R.drawable.empty_no_data, R.string.text_error_msg)
    }

    open fun showError() {
        mLayoutMgr.showError()
    }

    /**
     * When true, loadLazyData starts a header refresh.
     */
    open fun isAutoRefresh(): Boolean = false

    open fun isLoadMoreEnabled(): Boolean = true

    open fun isPullRefreshEnabled(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListBinding.inflate(inflater, container, false)
        // ListBinding's root is its contentLayout.
        return binding!!.contentLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mLayoutMgr = StateLayoutManager.attach(
            binding!!.recyclerView,
            object : RetryCallback() {
                override fun setEmptyEvent(emptyView: View?) {
                    super.setEmptyEvent(emptyView)
                    emptyView ?: return
                    val state = this@BaseListFragment.getEmptyState() ?: return
                    emptyView.findViewById<ImageView>(R.id.imgEmpty).setImageResource(state.first)
                    emptyView.findViewById<TextView>(R.id.textEmpty).setText(state.second)
                    // With pull-refresh on, the recycler's refresh fires onRefresh and so
                    // loadData(true); without it there is no header to drive a load, so loading is
                    // shown and reload is called directly.
                    emptyView.setOnClickListener {
                        if (this@BaseListFragment.isPullRefreshEnabled()) {
                            this@BaseListFragment.mLayoutMgr.showContent()
                            this@BaseListFragment.binding!!.recyclerView.refresh()
                        } else {
                            this@BaseListFragment.mLayoutMgr.showLoading()
                            this@BaseListFragment.reload()
                        }
                    }
                }

                // Same retry logic as the empty view, but bound to the retry button instead of the
                // whole view.
                override fun setRetryEvent(retryView: View?) {
                    retryView ?: return
                    val state = this@BaseListFragment.getErrorState() ?: return
                    retryView.findViewById<ImageView>(R.id.imgError).setImageResource(state.first)
                    retryView.findViewById<TextView>(R.id.textMsg).setText(state.second)
                    retryView.findViewById<TextView>(R.id.id_btn_retry).setOnClickListener {
                        if (this@BaseListFragment.isPullRefreshEnabled()) {
                            this@BaseListFragment.mLayoutMgr.showContent()
                            this@BaseListFragment.binding!!.recyclerView.refresh()
                        } else {
                            this@BaseListFragment.mLayoutMgr.showLoading()
                            this@BaseListFragment.reload()
                        }
                    }
                }
            }
        )
        mAdapter = ListAdapter(requireContext(), getItemLayoutId(), items)
        binding!!.recyclerView.adapter = mAdapter
        binding!!.recyclerView.setPullRefreshEnabled(isPullRefreshEnabled())
        binding!!.recyclerView.setLoadingMoreEnabled(isLoadMoreEnabled())
        // Starts in the content state, so the list stays blank until the first result picks empty
        // or content.
        mLayoutMgr.showContent()
        binding!!.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoadMore() {
                loadData(false)
            }
        })

        // createDataSource is called twice here, once to test for null and once to subscribe.
        if (createDataSource() != null && !dataRequested) {
            dataRequested = true
            // isRefreshing still holds its initial true at this point, so the initial data
            // replaces items.
            createDataSource()!!.compose(ResultTransformers.schedulerTransformer())
                .subscribeWithLoading(this)
                .subscribe(observer)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After binding is cleared, every binding!! access throws until onCreateView runs again.
        binding!!.recyclerView.destroy()
        binding = null
    }

    abstract fun getItemLayoutId(): Int

    /**
     * isRefresh tells whether the result will replace (true) or be appended to (false) items; the
     * subclass decides what to fetch for each.
     */
    abstract fun createRequest(isRefresh: Boolean): io.reactivex.Observable<Result2<List<T>>>

    abstract fun bindItem(holder: MultiTypeAdapter<T>.ViewHolder?, pos: Int, item: T?, type: Int)

    abstract fun onItemClick(item: T, pos: Int)

    /**
     * Optional initial data source, subscribed once the list is set up; null means none.
     */
    open fun createDataSource(): io.reactivex.Observable<Result2<List<T>>>? = null

    /**
     * Acts only when isAutoRefresh is true, and goes through the header refresh so that onRefresh
     * performs the load.
     */
    override fun loadLazyData() {
        if (isAutoRefresh()) {
            refreshList()
        }
    }

    open fun finishLoading() {
        binding!!.recyclerView.refreshComplete()
        binding!!.recyclerView.loadMoreComplete()
    }

    /**
     * Set by loadData just before each subscription; if a refresh and a load-more overlap, the
     * later call's value applies to both results.
     */
    private var isRefreshing: Boolean = true

    fun loadData(isRefresh: Boolean) {
        isRefreshing = isRefresh
        createRequest(isRefresh).compose(ResultTransformers.schedulerTransformer())
            .subscribeWithLoading(this)
            .subscribe(observer)
    }

    /**
     * Loads the first page without the refresh header animation.
     */
    fun reload() {
        loadData(true)
    }

    val recyclerView: RecyclerView
        get() = binding!!.recyclerView

    fun refreshList() {
        // Shows the header refresh, which fires onRefresh and so loadData(true).
        binding!!.recyclerView?.refresh()
    }

    /**
     * Forwards bindData to onItemClick and bindItem to the fragment's abstract bindItem; context
     * must be non-null because of the !!.
     */
    inner class ListAdapter(
        context: Context?,
        layoutId: Int,
        items: MutableList<T>
    ) : SingleTypeAdapter<T>(context!!, layoutId, items) {
        override fun bindData(item: T, pos: Int) {
            this@BaseListFragment.onItemClick(item, pos)
        }

        override fun bindItem(holder: MultiTypeAdapter<T>.ViewHolder, pos: Int, item: T, type: Int) {
            this@BaseListFragment.bindItem(holder, pos, item, type)
        }
    }
}
