/*
 * Provides the shared paged coupon list that each coupon tab subclasses. XRecyclerView refresh and
 * load-more events call CouponPresenter, and the presenter reports back through the CouponView
 * methods here, which update the coupons list and stop the loading indicators. The adapter holds
 * the same coupons list, so changes appear after notifyDataSetChanged. Subclasses supply the type
 * filter, row binding and click handling. The binding exists only between onCreateView and
 * onDestroyView, and onActivityCreated must run before any callback because it creates the
 * presenter and adapter.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import com.jcodecraeer.xrecyclerview.XRecyclerView
import app.coupon.CouponPresenter
import app.coupon.CouponView
import app.binding.CouponsListBinding
import app.ui.DividerItemDecoration
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.LogUtil
import app.util4.show
import app.util4.showFragmentToast

abstract class BaseCouponFragment : BaseFragment(), CouponView {

    private lateinit var adapter: SingleTypeAdapter<Coupon>
    private lateinit var presenter: CouponPresenter
    /**
     * The same instance is handed to CouponAdapter, so it must be mutated in place, never
     * reassigned.
     */
    private val coupons = mutableListOf<Coupon>()

    private var binding: CouponsListBinding? = null

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, when binding is
     * null.
     */
    private val getBinding: CouponsListBinding get() = binding!!

    /**
     * Page to request next. onRefresh resets it to 1, and each delivered page increments it: a
     * refresh fetches page 1 and leaves 2, then load-more fetches page 2 and leaves 3.
     */
    private var pageIndex = 0

    private var onCountChanged: ((Int) -> Unit)? = null

    /**
     * Cached because a ViewStub can be inflated only once; inflating it again would throw, so
     * later calls just show the cached view.
     */
    private var emptyView: View? = null

    private fun showEmptyView() {
        val current = emptyView
        if (current == null) {
            emptyView = getBinding.viewStub.inflate()
        } else {
            current.show()
        }
    }

    /**
     * Adds the page to the existing list and advances pageIndex.
     */
    override fun showCoupons(coupons: List<Coupon>) {
        pageIndex++
        this.coupons.addAll(coupons)
        adapter.notifyDataSetChanged()
        getBinding.recyclerView.loadMoreComplete()
    }

    override fun appendCoupons(coupons: List<Coupon>) {
        // Refresh result: the list is replaced rather than appended, and the refresh indicator is
        // stopped.
        pageIndex++
        this.coupons.clear()
        this.coupons.addAll(coupons)
        adapter.notifyDataSetChanged()
        getBinding.recyclerView.refreshComplete()
    }

    override fun hideProgress() {
        // Also shows the empty view when no rows are listed.
        if (coupons.isEmpty()) showEmptyView()
        getBinding.recyclerView.refreshComplete()
    }

    override fun showProgress() {
    }

    override fun showEmpty() {
        // Stops further load-more requests.
        getBinding.recyclerView.setNoMore(true)
        getBinding.recyclerView.refreshComplete()
    }

    override fun showMessage(msg: String) {
        // Shows the empty view even when rows are already listed, ends both loading states so
        // neither indicator keeps spinning, and then shows the message as a toast.
        showEmptyView()
        getBinding.recyclerView.loadMoreComplete()
        getBinding.recyclerView.refreshComplete()
        showFragmentToast(msg)
    }

    override fun showCouponCount(count: Int) {
        LogUtil.logDebug("total", count)
        // Dropped if no listener has been set.
        onCountChanged?.invoke(count)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setCountListener(listener: (Int) -> Unit) {
        onCountChanged = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.view?.setBackgroundColor(Color.parseColor("#f8f8f8"))
        getBinding.recyclerView?.setBackgroundColor(Color.parseColor("#f8f8f8"))

        presenter = CouponPresenter(this)

        adapter = CouponAdapter(requireContext(), R.layout.item_couponn2, coupons)
        getBinding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Requests 20 rows at the current pageIndex for this subclass's coupon type.
                presenter.loadCoupons(AppApplication.getCurrentUserToken(), pageIndex, 20, getCouponType())
            }

            override fun onRefresh() {
                // Restarts paging from page 1; the result comes back through appendCoupons, which
                // replaces the list.
                pageIndex = 1
                presenter.loadMoreCoupons(
                    AppApplication.getCurrentUserToken(),
                    pageIndex,
                    20,
                    getCouponType()
                )
            }
        })

        // Replaces the decoration at index 0 with a transparent divider; removeItemDecorationAt
        // throws if the RecyclerView has no decoration.
        getBinding.recyclerView.removeItemDecorationAt(0)
        getBinding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL,
                R.drawable.dra_transparent_divider
            )
        )
        // The adapter is attached before refresh() so the first page has an adapter to notify.
        getBinding.recyclerView.adapter = adapter
        // Starts the first load through onRefresh.
        getBinding.recyclerView.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CouponsListBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getBinding.recyclerView?.destroy()
        // Releases the binding; any later view callback through getBinding throws.
        binding = null
    }

    abstract fun getCouponType(): String

    abstract fun onItemClick(t: Coupon, position: Int)
    abstract fun bindItem(
        holder: MultiTypeAdapter<Coupon>.ViewHolder,
        position: Int,
        t: Coupon,
        type: Int
    )

    /**
     * Forwards the adapter's row binding and bindData hooks to the fragment's abstract methods, so
     * subclasses never subclass the adapter.
     */
    inner class CouponAdapter(context: Context, layoutId: Int, list: MutableList<Coupon>) :
        SingleTypeAdapter<Coupon>(context, layoutId, list) {
        override fun bindItem(
            holder: MultiTypeAdapter<Coupon>.ViewHolder,
            position: Int,
            t: Coupon,
            type: Int
        ) {
            this@BaseCouponFragment.bindItem(holder, position, t, type)
        }

        override fun bindData(t: Coupon, position: Int) {
            this@BaseCouponFragment.onItemClick(t, position)
        }
    }
}
