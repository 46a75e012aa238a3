package app.util4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import cn.dorvebex.android.common.base.BusyDialogHolder
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observable

/**
 * Shows the shared busy dialog from subscription until the stream ends or is disposed, and binds
 * the stream to owner's lifecycle as bindLifecycle does. owner is an activity or a fragment.
 */
fun <T> Observable<T>.subscribeWithLoading(owner: LifecycleOwner): ObservableSubscribeProxy<T> {
    val dialog = BusyDialogHolder.getBusyDialog()
    return doOnSubscribe {
        val fm = when (owner) {
            is Fragment -> owner.childFragmentManager
            is FragmentActivity -> owner.supportFragmentManager
            else -> null
        }
        if (fm != null && BusyDialogHolder.canShow() && !fm.isStateSaved) {
            dialog.show(fm, "BusyDialog")
        }
    }.doFinally {
        if (dialog.isAdded) {
            dialog.dismissAllowingStateLoss()
        }
    }.bindLifecycle(owner)
}
