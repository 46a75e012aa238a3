/*
 * Defers the first list load to the first onResume, using the refresh header when pull-refresh is
 * enabled and otherwise a loading state followed by reload.
 */
package cn.dorvebex.android.common.base

import cn.dorvebex.view.AppRecyclerView

abstract class BaseListLazyLoadFragment<T : Any> : BaseListFragment<T>() {

    private var isFirst = true

    // The first resume triggers the initial load.
    override fun onResume() {
        super.onResume()
        // Runs once per fragment instance, not once per view.
        if (isFirst) {
            isFirst = false
            if (isPullRefreshEnabled()) {
                mLayoutMgr.showContent()
                (recyclerView as AppRecyclerView).refresh()
            } else {
                mLayoutMgr.showLoading()
                reload()
            }
        }
    }

}
