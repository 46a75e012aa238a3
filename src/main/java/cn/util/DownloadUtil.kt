/*
 * Downloads the guideline data package through the system DownloadManager into the app's external
 * files directory. One shared instance keeps the latest download id and completion receiver, and
 * each call to download replaces both.
 */
package cn.util

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import cn.dorvebex.guideline.AppApplication
import java.io.File

/**
 * 指南数据包下载：交给系统 DownloadManager 下载到应用外部存储的 getFolder()/getFileName()
 */
class DownloadUtil private constructor() {

    private var downloadId = -1L
    private var receiver: BroadcastReceiver? = null

    /**
     * showNotification 决定是否在通知栏显示进度；listener 在下载完成后收到文件
     */
    fun download(activity: Activity, url: String, showNotification: Boolean, listener: ((File) -> Unit)?) {
        // The target File is built with the same folder and name as the request's destination, so
        // the listener receives the path where DownloadManager writes.
        val file = File(activity.getExternalFilesDir(getFolder()), getFileName())
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationInExternalFilesDir(activity, getFolder(), getFileName())
            .setNotificationVisibility(
                if (showNotification) DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                else DownloadManager.Request.VISIBILITY_HIDDEN
            )
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = manager.enqueue(request)
        // Called after enqueue, so the previous receiver is dropped. Starting a new download means
        // an earlier download's listener will not be called.
        release(activity)
        if (listener != null) {
            val completeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The broadcast fires for every download in the system. Only this id counts,
                    // and only with a successful status; a failed download never calls the
                    // listener.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) == downloadId && isSuccessful(manager, downloadId)) listener(file)
                }
            }
            receiver = completeReceiver
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // 下载完成广播由系统下载服务发出，Android 13 起注册时须声明可接收外部广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.applicationContext.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                activity.applicationContext.registerReceiver(completeReceiver, filter)
            }
        }
    }

    /**
     * A missing cursor or a missing row counts as not successful. use closes the cursor on every
     * path.
     */
    private fun isSuccessful(manager: DownloadManager, id: Long): Boolean =
        manager.query(DownloadManager.Query().setFilterById(id)).use { c ->
            c != null && c.moveToFirst() &&
                c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
        }

    /** 页面销毁时解除完成监听 */
    fun release(context: Context) {
        // Unregisters through the application context, the same one registered with, and clears
        // the field so a repeated call does nothing.
        receiver?.let { context.applicationContext.unregisterReceiver(it) }
        receiver = null
    }

    companion object {
        /**
         * Created lazily on the first getInstance, then shared by every caller.
         */
        private val holder by lazy { DownloadUtil() }

        @JvmStatic
        fun getInstance(): DownloadUtil = holder

        @JvmStatic
        fun getFolder(): String = "guide_data"

        @JvmStatic
        fun getFileName(): String = "guide_data.zip"

        /** 数据包地址：应用接口根地址（AppApplication.baseUrl，按机器设置）下的固定路径 */
        @JvmStatic
        fun getDownloadUrl(): String = AppApplication.baseUrl + "guideline/data/guide_data.zip"
    }
}
