/*
 * Measures the soft keyboard's height with two invisible full-height popups anchored to the
 * bottom-right of the activity's decor view. The bar popup asks to be resized by the input method,
 * so its bottom edge follows the top of the keyboard. Each layout of the bar popup re-shows the
 * text popup and attaches a one-shot listener to that popup's next layout. That listener compares
 * the bottom edges of the two popups and passes the gap to the registered callbacks. Call show()
 * to start measuring; dismiss() removes both popups and resets the reported and notifyNow state.
 */
package app.keyboard

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.max

/**
 * Instances are made only through create in the companion object.
 */
class KeyboardHeightObserver private constructor(
      activity: Activity,
      private val debug: Boolean
) {
  private val density = activity.resources.displayMetrics.density
  private val activityRef = WeakReference(activity)
  private val textPopupLazy = lazy { buildTextPopup(activity) }
  private val barPopupLazy = lazy { buildBarPopup(activity) }
  private val textPopupRect = Rect()
  private val barPopupRect = Rect()
  /**
   * Set on the first text-popup layout after show and cleared by dismiss; it tells whether a
   * baseline height exists yet.
   */
  private var reported = false
  val isReported get() = reported
  /**
   * When true, the first measurement after show goes to the callbacks at once; when false, it only
   * becomes the baseline in lastHeight.
   */
  private var notifyNow = false

  private val textLayoutListener = object : View.OnLayoutChangeListener {
    // Holds the height last delivered or taken as the baseline, so later layouts notify only when
    // the height differs from it.
    private var lastHeight = 0

    override fun onLayoutChange(
          v: View?,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
    ) {
      // Removed at once so this runs a single time per re-show; barLayoutListener adds it again on
      // the next bar layout.
      textPopupLazy.value.contentView.removeOnLayoutChangeListener(this)
      // Read before the flag is set, so the first layout after show or dismiss can be told apart.
      val isReported = isReported
      if (!isReported) reported = true
      // Global rects put both bottoms in screen coordinates; for example, a text bottom of 2400
      // and a bar bottom of 1600 give a height of 800.
      textPopupLazy.value.contentView.getGlobalVisibleRect(textPopupRect)
      barPopupLazy.value.contentView.getGlobalVisibleRect(barPopupRect)
      // The keyboard height is the gap between the bottoms of the two popups
      val height = textPopupRect.bottom - barPopupRect.bottom

      if (notifyNow) {
        if (isReported) {
          if (height != lastHeight) notifyHeight(height)
        } else {
          notifyHeight(height)
        }
      } else if (!isReported) lastHeight = height
      else if (height != lastHeight) notifyHeight(height)

      if (height != lastHeight) notifyHeight(height)

      if (debug) {
        (v as TextView).run {
          text = height.toString()
          // Bottom padding lifts the debug text to sit just above the keyboard; a height of 800
          // with a lineHeight of 50 gives 750, and max clamps to 0 when the height is smaller than
          // one line.
          setPadding(0, 0, 0, max(height - lineHeight, 0))
        }
      }
    }

    private fun notifyHeight(height: Int) {
      if (!callbacks.isEmpty()) {
        // Iterating over a copy lets a callback call addCallback without disturbing the loop over
        // the LinkedList.
        val callbacks = ArrayList(callbacks)
        for (callback in callbacks) {
          callback.onHeightChanged(height)
        }
        callbacks.clear()
      }
      lastHeight = height
    }
  }

  /**
   * Runs whenever the bar window is laid out again, for example when the keyboard resizes it.
   */
  private val barLayoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
    // Re-show the text popup and listen for its next layout
    if (textPopupLazy.value.isShowing) textPopupLazy.value.dismiss()
    textPopupLazy.value.showAtLocation(
          decorView,
          Gravity.BOTTOM or Gravity.END,
          0,
          0
    )
    textPopupLazy.value.contentView.addOnLayoutChangeListener(textLayoutListener)
  }

  private val callbacks = LinkedList<OnHeightChangedListener>()

  private val decorView get() = activityRef.get()?.window?.decorView

  /**
   * Converts dp to whole pixels by truncating; with a density of 2.75, dp(80) gives 220.
   */
  private fun dp(number: Number): Int = (number.toFloat() * density).toInt()

  private fun buildBarPopup(activity: Activity) = PopupWindow(activity).apply {
    contentView =
          (if (debug) {
            FrameLayout(activity).apply {
              addView(
                    View(activity).apply {
                      background = ColorDrawable(Color.RED)
                    },
                    FrameLayout.LayoutParams(
                          ViewGroup.LayoutParams.MATCH_PARENT,
                          dp(1),
                          Gravity.BOTTOM
                    )
              )
            }
          } else {
            View(activity)
          })

    setBackgroundDrawable(null)
    // At one pixel wide the popup spans the full height while staying out of sight; in debug mode
    // it is 80 dp wide and draws a red line at its bottom.
    width = if (debug) dp(80) else 1
    height = ViewGroup.LayoutParams.MATCH_PARENT
    elevation = 0f
    // These two settings let the keyboard resize the bar window, which is what makes its bottom
    // edge move.
    softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    isFocusable = false
    isTouchable = false
    isOutsideTouchable = false
  }

  /**
   * Has no resize or input method settings, so its bottom edge is the fixed reference the bar
   * popup is measured against.
   */
  private fun buildTextPopup(activity: Activity) = PopupWindow(activity).apply {
    contentView =
          activity.run {
            if (debug) {
              TextView(activity).apply {
                background = GradientDrawable().apply { setStroke(dp(1), Color.LTGRAY) }
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                setTextColor(Color.RED)
              }
            } else {
              View(activity)
            }
          }

    setBackgroundDrawable(null)
    width = if (debug) dp(80) else 1
    height = ViewGroup.LayoutParams.MATCH_PARENT
    elevation = 0f
    isFocusable = false
    isTouchable = false
    isOutsideTouchable = false
  }

  fun interface OnHeightChangedListener {
    fun onHeightChanged(height: Int)
  }

  fun addCallback(callback: OnHeightChangedListener) {
    // A callback that is already registered is not added a second time.
    if (!callbacks.contains(callback)) {
      callbacks.add(callback)
    }
  }

  fun dismiss() {
    val barPopup = barPopupLazy.value
    barPopup.contentView.removeOnLayoutChangeListener(barLayoutListener)
    if (barPopup.isShowing) {
      barPopup.dismiss()
    }
    val textPopup = textPopupLazy.value
    textPopup.contentView.removeOnLayoutChangeListener(textLayoutListener)
    if (textPopup.isShowing) {
      textPopup.dismiss()
    }
    notifyNow = false
    reported = false
  }

  fun show(notifyNow: Boolean) {
    this@KeyboardHeightObserver.notifyNow = notifyNow
    // If the bar popup is already showing, only notifyNow changes, so the bar listener is added
    // once per showing.
    if (!barPopupLazy.value.isShowing) {
      barPopupLazy.value.showAtLocation(decorView, Gravity.BOTTOM or Gravity.END, 0, 0)
      barPopupLazy.value.contentView.addOnLayoutChangeListener(barLayoutListener)
    }
  }

  companion object {
    fun create(activity: Activity, debug: Boolean) = KeyboardHeightObserver(activity, debug)
  }
}
