/*
 * Registers and unregisters broadcast receivers. Every register overload ends in the IntentFilter
 * version, which picks the export flag on newer Android. The name-alias methods give the same
 * behaviour under other names, and registry exposes the object itself as a static field for Java
 * callers.
 */
package app.push

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * 注册与注销应用内广播接收器
 */
object BroadcastUtil {

    @JvmField
    val registry = this

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        // From Android 13, registerReceiver takes an explicit export flag. A filter is exported
        // only when it includes the download-complete action, and any other filter is limited to
        // broadcasts from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // DownloadManager's completion comes from the download provider, another app
            val flags = if (filter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) Context.RECEIVER_EXPORTED
                else Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(receiver, filter, flags)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, action: String) {
        register(context, receiver, IntentFilter(action))
    }

    /**
     * An empty list registers a filter with no actions, which matches no broadcast.
     */
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, actions: List<String>) {
        val filter = IntentFilter()
        for (action in actions) {
            filter.addAction(action)
        }
        register(context, receiver, filter)
    }

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, action: String) {
        register(context, receiver, action)
    }

    @JvmStatic
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        // Android throws IllegalArgumentException when the receiver is not registered, so each
        // receiver should be unregistered only once for each registration.
        context.unregisterReceiver(receiver)
    }

    @JvmStatic
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        unregister(context, receiver)
    }
}
