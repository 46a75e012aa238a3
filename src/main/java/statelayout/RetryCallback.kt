package statelayout

import android.view.View

/**
 * Hooks for the views that StateLayoutManager shows in place of the content. Override
 * setRetryEvent to make the retry view reload; the other hooks are optional.
 */
abstract class RetryCallback {
    /** Called once with the retry (error) view, typically to set its click listener. */
    abstract fun setRetryEvent(retryView: View?)

    open fun setLoadingEvent(loadingView: View?) {}

    open fun setEmptyEvent(emptyView: View?) {}
}
