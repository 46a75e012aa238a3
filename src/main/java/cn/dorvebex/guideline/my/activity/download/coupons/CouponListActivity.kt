/*
 * Shows the user's coupons in a pull-to-refresh list and acts as the view side of a coupon
 * presenter. onCreate wires the presenter, a loading/empty/retry state manager and an adapter over
 * one shared list, then starts a refresh. Presenter callbacks then swap the list contents or
 * switch the state screen.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.base.XAdapter
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import cn.util.empty_page.LoadingAndRetryManager
import kotlinx.android.synthetic.main.layout_list_with_toolbar.*

class CouponListActivity:BaseActivity(),CouponContract.ICouponView {
    private lateinit var mLayoutMgr: LoadingAndRetryManager
    private lateinit var mPresenter: CouponContract.ICouponPresenter
    private lateinit var mAdapter: XAdapter<Coupon>
    // The adapter holds this same list instance, so updates must change it in place rather than
    // replace it.
    private val mCoupons = mutableListOf<Coupon>()
    private var mStart = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_list_with_toolbar)
        setHeaderTitle(getString(R.string.my_coupon))

        mPresenter = CouponPresenterImpl(this)
        mLayoutMgr = LoadingAndRetryManager(this.recyclerView,RetryListener(this))
        // Loading stays visible until a presenter callback switches to content, empty or retry.
        mLayoutMgr.showLoading()
        mAdapter = CouponAdapter(this,this,R.layout.item_couponn,mCoupons)
        this.recyclerView.adapter = mAdapter
        // Only pull-to-refresh is active; paging beyond the first load is turned off.
        this.recyclerView.setLoadingMoreEnabled(false)
        this.recyclerView.setLoadingListener(LoadingListener(this))
        // Triggers the first load through the loading listener
        this.recyclerView.refresh()

    }

    override fun showProgress() {
    }

    override fun showEmpty() {
        mLayoutMgr.showEmpty()
    }

    override fun showError(msg: String) {
        // The message is not shown; the retry screen replaces the list.
        mLayoutMgr.showRetry()
    }

    override fun refreshCoupons(coupons: List<Coupon>) {
        // Clearing before adding replaces the rows: three old coupons and two new ones leave two
        // rows.
        mCoupons.clear()
        mCoupons.addAll(coupons)
        mAdapter.notifyDataSetChanged()
        mLayoutMgr.showContent()
        recyclerView.refreshComplete()
    }

    override fun moreCoupons(coupons: List<Coupon>) {
    }

    override fun dismissProgress() {
        // Both indicators are ended, whichever one is running.
        recyclerView.refreshComplete()
        recyclerView.loadMoreComplete()
    }
}
