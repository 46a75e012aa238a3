/*
 * Base screen that shows a paged list and leaves page fetching, item views and binding to
 * subclasses. onCreate inflates the binding and sets the title, and a subclass must then call
 * init. init creates the adapter, wires pull-to-refresh and load-more to requestPage, and starts
 * the first refresh. Each successful page lands in the items list that Adapter2 reads: a refresh
 * replaces that list and a load-more appends to it.
 */
package cn.dorvebex.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.BaseListActivityBinding
import app.result.Result2
import app.util4.bindLifecycle
import app.util4.showToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.view.AppRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import io.reactivex.Observable

abstract class AbsListActivity<T> : BaseActivity() {

    private lateinit var mBinding: BaseListActivityBinding
    private lateinit var mAdapter: Adapter2
    /**
     * Backing list for Adapter2. requestPage changes it and then notifies the adapter.
     */
    private val items = mutableListOf<T>()

    open fun isLoadMoreEnabled() = true
    open fun isPullRefreshEnabled() = true

    abstract fun getPageTitle(): String

    abstract fun fetchPage(refresh: Boolean, offset: Int): Observable<Result2<List<T>>>

    abstract fun bindItem(holder: ViewHolder, position: Int, item: T)

    abstract fun createItemView(parent: ViewGroup, viewType: Int): ViewHolder

    /**
     * Subclasses may override this. The default reads mBinding, so it cannot be called before
     * onCreate.
     */
    open fun getRecyclerView(): AppRecyclerView {
        return mBinding.recyclerView
    }

    fun init() {
        mAdapter = Adapter2()
        getRecyclerView().run {
            setAdapter(mAdapter)
            setPullRefreshEnabled(isPullRefreshEnabled())
            setLoadingMoreEnabled(isLoadMoreEnabled())
            // The listener is set before the refresh() call below, so that first refresh reaches
            // onRefresh.
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onLoadMore() {
                    // The offset is the number of items already held: with 20 loaded, the next
                    // request asks for offset 20.
                    requestPage(false, items.size)
                }

                override fun onRefresh() {
                    requestPage(true, 0)
                }
            })
            refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = BaseListActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle(getPageTitle())
    }

    override fun onDestroy() {
        super.onDestroy()
        getRecyclerView().destroy()
    }

    private fun requestPage(refresh: Boolean, offset: Int) {
        fetchPage(refresh, offset).compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this)
            .subscribe({ result ->
                when (result) {
                    is Result2.Success -> {
                        // The old list is cleared only once a refresh succeeds, so a failed
                        // refresh keeps the current items on screen.
                        if (refresh) items.clear()
                        items.addAll(result.data)
                        mAdapter.notifyDataSetChanged()
                    }
                    is Result2.Error -> {
                        showToast(result.message)
                    }
                }
            }, {
                // Both the refresh and load-more indicators are reset here and on completion,
                // whichever kind of load was running.
                resetLoadState()
                it.printStackTrace()
            }, {
                resetLoadState()
            })
    }

    private fun resetLoadState() {
        getRecyclerView().run {
            loadMoreComplete()
            refreshComplete()
        }
    }

    /**
     * Reads the outer items list directly and holds no data of its own.
     */
    inner class Adapter2: RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindItem(holder, position, items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return createItemView(parent, viewType)
        }

    }

}
