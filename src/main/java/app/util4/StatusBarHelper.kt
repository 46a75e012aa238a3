/*
 * Adjusts an activity's window so the status bar is transparent with content drawn beneath it,
 * sets the contrast of the bar's icons, or fills the bar with a solid color. It also toggles
 * whether the content root pads itself for the bar. Each method works directly on the activity's
 * window or decor view. @JvmStatic lets Java callers use them as static methods.
 */
package app.util4

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 状态栏：透明、文字深浅、背景色
 */
object StatusBarHelper {

    /**
     * 内容根视图是否为状态栏留出位置
     */
    @JvmStatic
    fun setFitsSystemWindows(activity: Activity, fits: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The first child of the content frame is the layout set by setContentView. If there is
        // none, nothing changes.
        val root = content?.getChildAt(0) ?: return
        root.fitsSystemWindows = fits
        // Asks for insets to be applied again so the new fitsSystemWindows value takes effect at
        // once.
        root.requestApplyInsets()
    }

    /**
     * 内容延伸到状态栏下方，状态栏透明
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        // statusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        // The flags are ORed into the current ones, so an existing light-status-bar flag survives.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏文字设为深色（dark）或浅色；系统不支持时返回 false
     */
    @JvmStatic
    fun setDarkStatusBarText(activity: Activity, dark: Boolean): Boolean {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears just that one bit and leaves the other visibility flags intact.
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        return true
    }

    /**
     * 状态栏背景色（ARGB）
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
