package cn.dorvebex.view

import android.view.View
import cn.dorvebex.guideline.android.R
import cn.util.ToastUtil
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack

/**
 * Each callback first passes footerView to ToastUtil.hide, then looks its children up by id and
 * skips any the layout lacks; a null footerView does nothing.
 */
class FooterStateListener : CustomFooterViewCallBack {

    /**
     * loadingView and textLoadingHint go to show, textNoMore to hide.
     */
    override fun onSetNoMore(footerView: View?,
            animator: Boolean) {
        if (null != footerView) {
            ToastUtil.hide(footerView)

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                ToastUtil.show(loadingView)
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                ToastUtil.show(textLoadingHint)
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                ToastUtil.hide(textNoMore)
            }
        }
    }

    /**
     * The inverse of onSetNoMore: loadingView and textLoadingHint go to hide, textNoMore to show.
     */
    override fun a(footerView: View?) {
        if (null != footerView) {
            ToastUtil.hide(footerView)

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                ToastUtil.hide(loadingView)
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                ToastUtil.hide(textLoadingHint)
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                ToastUtil.show(textNoMore)
            }
        }
    }

    /**
     * Unlike the other two callbacks, all three children go to show, textNoMore included.
     */
    override fun b(footerView: View?) {
        if (null != footerView) {
            ToastUtil.hide(footerView)

            val loadingView = footerView.findViewById<View>(R.id.loadingView)
            if (loadingView != null) {
                ToastUtil.show(loadingView)
            }
            val textLoadingHint = footerView.findViewById<View>(
                    R.id.textLoadingHint)
            if (textLoadingHint != null) {
                ToastUtil.show(textLoadingHint)
            }
            val textNoMore = footerView.findViewById<View>(R.id.textNoMore)
            if (textNoMore != null) {
                ToastUtil.show(textNoMore)
            }
        }
    }
}
