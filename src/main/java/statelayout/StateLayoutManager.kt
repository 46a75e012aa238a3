/*
 * The constructor does all the wiring at once. It swaps the target out of its parent for a
 * FrameLayout at the same index with the same layout params, then adds the target and the three
 * state views, each filling the frame. Child order in the frame is content, loading, retry, empty,
 * and show makes its argument visible and every other child gone. The RetryCallback hooks run
 * once, after the views are in place. create, attach and wrap all call the same constructor.
 */
package statelayout

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import cn.dorvebex.guideline.android.R

/**
 * Puts the target view in a frame together with a loading, a retry (error) and an empty view,
 * and shows one of the four at a time. The target keeps its place and layout params in its parent.
 */
class StateLayoutManager private constructor(private val contentView: View, callback: RetryCallback) {

    private val container: FrameLayout = FrameLayout(contentView.context)
    val loadingView: View
    val retryView: View
    val emptyView: View

    init {
        val context = contentView.context
        val parent = contentView.parent as? ViewGroup
        // A target with no parent skips the swap but still moves into the frame.
        if (parent != null) {
            // The index and params are read before removal so the frame takes the target's exact
            // slot.
            val index = parent.indexOfChild(contentView)
            val params = contentView.layoutParams
            // A view can have only one parent, so the target must leave its parent before the
            // frame can add it.
            parent.removeView(contentView)
            parent.addView(container, index, params)
        }
        // The content is added first, so the state views added after it are drawn above it.
        container.addView(contentView, FrameLayout.LayoutParams(MATCH, MATCH))
        loadingView = FrameLayout(context).apply {
            // The loading view is a centred ProgressBar in its own full-size frame.
            addView(ProgressBar(context), FrameLayout.LayoutParams(WRAP, WRAP, Gravity.CENTER))
        }
        // the callers look up imgError/textMsg/id_btn_retry and imgEmpty/textEmpty in these
        retryView = LayoutInflater.from(context).inflate(R.layout.layout_state_retry, container, false)
        // Inflating with the container as parent but attach false gives these views layout params,
        // while the loop below adds them with full-size params.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_state_empty, container, false)
        for (view in listOf(loadingView, retryView, emptyView)) {
            // The state views start hidden; the content keeps whatever visibility it already had.
            view.visibility = View.GONE
            container.addView(view, FrameLayout.LayoutParams(MATCH, MATCH))
        }
        // The hooks run in order loading, retry, empty, and each receives a view already in the
        // frame.
        callback.setLoadingEvent(loadingView)
        callback.setRetryEvent(retryView)
        callback.setEmptyEvent(emptyView)
    }

    private fun show(view: View) {
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            // Matching is by identity; a view that is not a child of the frame would leave every
            // child gone.
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
    }

    fun showLoading() = show(loadingView)

    fun showRetry() = show(retryView)

    /**
     * showError shows the same retry view as showRetry.
     */
    fun showError() = show(retryView)

    fun showEmpty() = show(emptyView)

    fun showContent() = show(contentView)

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        @JvmStatic
        fun create(target: View, callback: RetryCallback) = StateLayoutManager(target, callback)

        @JvmStatic
        fun attach(target: View, callback: RetryCallback) = StateLayoutManager(target, callback)

        @JvmStatic
        fun wrap(target: View, callback: RetryCallback) = StateLayoutManager(target, callback)
    }
}
