package app.util4

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

/**
 * Binds the stream to owner's lifecycle: it is disposed at the event that mirrors the one current
 * when it subscribes (for example ON_DESTROY when subscribed in ON_CREATE).
 */
fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner): ObservableSubscribeProxy<T> =
    `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))

fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): ObservableSubscribeProxy<T> = bindLifecycle(owner)

fun <T> Observable<T>.observeWith(owner: LifecycleOwner): ObservableSubscribeProxy<T> = bindLifecycle(owner)

/**
 * Disposed when owner reaches untilEvent.
 */
fun <T> Observable<T>.bindUntilDestroy(
    owner: LifecycleOwner,
    untilEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): ObservableSubscribeProxy<T> =
    `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, untilEvent)))

/**
 * Runs block on a new transaction and commits it.
 */
inline fun FragmentManager.applyTransaction(block: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.block()
    transaction.commit()
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}
