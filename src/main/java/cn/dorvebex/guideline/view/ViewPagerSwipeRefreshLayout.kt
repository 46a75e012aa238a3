/*
 * SwipeRefreshLayout that stops intercepting once a drag moves more sideways than up or down. A
 * horizontally scrolling child such as a ViewPager keeps that gesture, while vertical pulls can
 * still start a refresh.
 */
package cn.dorvebex.guideline.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 *
 * 解决ViewPager与SwipeRefreshLayout冲突
 * <cn.dorvebex.guideline.view.ViewPagerSwipeRefreshLayout
 * android:id="@+id/swipeRefreshLayout"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent">
 *
 * <androidx.viewpager.widget.ViewPager
 * android:id="@+id/viewPager"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent" />
 * </cn.dorvebex.guideline.view.ViewPagerSwipeRefreshLayout>
 */
class ViewPagerSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

  /**
   * Touch position of the last ACTION_DOWN, used as the origin for the move deltas.
   */
  var downX = 0f
  var downY = 0f

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = when (ev.action) {
    MotionEvent.ACTION_DOWN -> {

      downX = ev.x
      downY = ev.y
      super.onInterceptTouchEvent(ev)
    }
    MotionEvent.ACTION_MOVE -> {

      val deltaX = Math.abs(ev.x - downX)
      val deltaY = Math.abs(ev.y - downY)
      // Equal deltas go to the superclass, so an exact diagonal drag can still start a refresh.
      if (deltaX > deltaY) false else super.onInterceptTouchEvent(ev)
    }
    else -> {

      super.onInterceptTouchEvent(ev)
    }
  }
}
