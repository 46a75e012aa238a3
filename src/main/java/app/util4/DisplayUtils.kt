/*
 * Singleton screen helper that measures the full display height per orientation and checks whether
 * the activity's decor view holds a navigation bar background child. Heights are cached in a
 * two-slot array, and each slot is filled on its first request.
 */
package app.util4

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DisplayUtils private constructor() {
    @Volatile
    private var cachedSizes = arrayOfNulls<Point>(2)
    private val resourceName = "navigationBarBackground"

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val orientation = context.resources?.configuration?.orientation
        // Slot 0 is portrait. Landscape, undefined or a missing configuration all use slot 1.
        val mConfigIndex: Int = if (orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1
        if (cachedSizes[mConfigIndex] == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val point = Point()
            // getRealSize reports the whole display, including system bar areas, not just the app
            // window.
            display.getRealSize(point)
            cachedSizes[mConfigIndex] = point
        }
        val point = cachedSizes[mConfigIndex]
        return point?.y ?: getScreenHeight(context)
    }

    /**
     * 判断当前页面是否显示导航栏
     */
    fun hasNavigationBar(activity: Activity): Boolean {
        val decorView = activity.window.decorView as ViewGroup
        for (i in 0 until decorView.childCount) {
            decorView.getChildAt(i).context.packageName
            if (decorView.getChildAt(i).id != View.NO_ID) {
                // Only children that have an id are checked, matched by resource entry name. For
                // example, a child whose id resolves to navigationBarBackground makes this return
                // true.
                if (resourceName == activity.resources.getResourceEntryName(decorView.getChildAt(i).id)) {
                    return true
                }
            }
        }
        return false
    }

    private object SingletonHolder {
        val instance = DisplayUtils()
    }

    companion object {
        val instance: DisplayUtils
            get() = SingletonHolder.instance
    }
}
