/*
 * Popup window that, when dropped below an anchor, sets its height to run from the anchor's bottom
 * down to a screen height picked by display size, so it stops short of the navigation bar. The
 * height is recomputed on every showAsDropDown(anchor) call before handing off to PopupWindow, and
 * the window is created non-focusable.
 */
package cn.dorvebex.guideline.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow

import app.util4.DisplayUtils

class DropDownPopupWindow(
    private val context: Context,
    contentView: View,
    width: Int,
    height: Int
) : PopupWindow(contentView, width, height, false) {

    override fun showAsDropDown(anchor: View) {
        //防止弹框挡住导航栏 
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        val dm: DisplayMetrics? = context.resources?.displayMetrics
        val newWidth = dm?.widthPixels
        val newHeight = dm?.heightPixels
        val screenHeight: Int
        val anchorBottom: Int
        // The branch depends on exact pixel sizes. A null DisplayMetrics fails both comparisons
        // and falls to the last branch, and both later branches cast context to Activity, which
        // throws if it is not one.
        if (newWidth == 1080 && newHeight == 1920) {
            screenHeight = anchor.resources.displayMetrics.heightPixels
            anchorBottom = rect.bottom
        } else if (newWidth == 720) {
            if (DisplayUtils.instance.hasNavigationBar(context as Activity)) {
                screenHeight = anchor.resources.displayMetrics.heightPixels
                anchorBottom = rect.bottom - 88
            } else {
                screenHeight = DisplayUtils.instance.getScreenHeight(context)
                anchorBottom = rect.bottom
            }
        } else {
            if (DisplayUtils.instance.hasNavigationBar(context as Activity)) {
                screenHeight = anchor.resources.displayMetrics.heightPixels
                anchorBottom = rect.bottom - 104
            } else {
                screenHeight = DisplayUtils.instance.getScreenHeight(context)
                anchorBottom = rect.bottom
            }
        }
        // Example: on 1080x1920 with an anchor bottom of 400, the height becomes 1520.
        height = screenHeight - anchorBottom
        super.showAsDropDown(anchor, 0, 0)
    }
}
