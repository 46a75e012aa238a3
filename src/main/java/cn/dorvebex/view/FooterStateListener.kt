/*
 * Implements the footer callbacks that XRecyclerView calls as the load-more state changes. Each
 * one shows or hides the footer's loadingView, textLoadingHint and textNoMore children, and the
 * three callbacks differ only in which of these they show and which they hide. AppRecyclerView
 * registers an instance together with the footer it inflates, so these callbacks act on that
 * footer.
 */
package cn.dorvebex.view

import android.view.View
import app.util4.hide
import app.util4.show
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack

/**
 * Each callback first hides footerView, then looks its children up by id and
 * skips any the layout lacks; a null footerView does nothing.
 */
class FooterStateListener : CustomFooterViewCallBack {

    /**
     * For the no-more state the indicator and hint text are shown and the no-more text is hidden;
     * the animator flag is not read.
     */
    override fun onSetNoMore(footerView: View?,
            animator: Boolean) {
        if (null != footerView) {
            footerView.hide()

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                loadingView.show()
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                textLoadingHint.show()
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                textNoMore.hide()
            }
        }
    }

    /**
     * After a load completes the indicator and hint text are hidden and the no-more text is shown.
     */
    override fun onLoadMoreComplete(footerView: View?) {
        if (null != footerView) {
            footerView.hide()

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                loadingView.hide()
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                textLoadingHint.hide()
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                textNoMore.show()
            }
        }
    }

    /**
     * While more items are loading, all three children are shown.
     */
    override fun onLoadingMore(footerView: View?) {
        if (null != footerView) {
            footerView.hide()

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                loadingView.show()
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                textLoadingHint.show()
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                textNoMore.show()
            }
        }
    }
}
