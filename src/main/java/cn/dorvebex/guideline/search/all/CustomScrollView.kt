/*
 * Extends ScrollView to share vertical drags with a scrollable parent: it intercepts a move only
 * when the drag so far is mostly vertical and the content is taller than the view, and then stops
 * the parent from intercepting. During touch, scroll and fling it switches
 * requestDisallowInterceptTouchEvent on the parent, releasing it at the top or bottom edge and at
 * the end of the gesture. downX and downY come from the ACTION_DOWN seen by either touch method,
 * and lastY is updated on each move for the edge check.
 */
package cn.dorvebex.guideline.search.all

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 自定义 ScrollView：嵌套在可滑动的父容器中时，避免滚动冲突
 *
 * 规则：
 * 1. 手指横向滑动 → 交给父容器
 * 2. 手指纵向滑动 + ScrollView 有内容可滚 → 交给 ScrollView 自身滚动
 * 3. 手指纵向滑动 + ScrollView 已到顶/底 → 交给父容器（把滑动传递给上级）
 */
class CustomScrollView : ScrollView {

    private var downY = 0f
    private var downX = 0f
    private var lastY = 0f
    private var lastX = 0f
    private var isScrolling = false

    protected constructor() : super(null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 判断 ScrollView 是否有可滚动区域
     * 返回 true 表示有可滚动的内容
     */
    private fun canScrollVertically(): Boolean {
        val scrollY = scrollY
        // The range is content height minus visible height; when the range is above zero, scrollY
        // is either above 0 or below the range, so the result is true whenever the content is
        // taller than the view.
        val scrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent()
        if (scrollRange <= 0) return false // 内容不足以滚动
        return scrollY > 0 || scrollY < scrollRange // 未到顶或未到底
    }

    /**
     * 核心拦截逻辑
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onInterceptTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                lastY = ev.y
                isScrolling = false // 先不拦截，等判断方向后再决定
            }

            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the down point, not from the previous move, so the
                // direction is judged over the whole drag.
                val deltaX = Math.abs(ev.x - downX)
                val deltaY = Math.abs(ev.y - downY)

                // 只有当纵向移动距离 > 横向 且 ScrollView 有内容可滚动时，拦截事件
                if (deltaY > 0 && deltaY > deltaX && canScrollVertically()) {
                    isScrolling = true
                    parent?.requestDisallowInterceptTouchEvent(true) // 告诉父容器别拦
                    return true // 拦截本次事件（自己处理滚动）
                }
                // 否则按 ScrollView 默认逻辑处理
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                // Clearing the request at the end of the gesture lets the parent intercept the
                // next gesture again.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 触摸事件处理（辅助判断边界）
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                lastY = ev.y
                isScrolling = true
            }

            MotionEvent.ACTION_MOVE -> {
                // Measured from the previous event, so it is positive when the finger moves down,
                // which pulls the content toward its top.
                val deltaY = ev.y - lastY

                // 关键：当触及顶部或底部边界时，主动归还事件给父容器
                val scrollY = scrollY
                val scrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent()

                if (scrollRange > 0) {
                    // For example, at scrollY 0 a move from y 300 to 310 gives deltaY 10, so the
                    // parent is allowed to intercept and take the pull.
                    val atTop = scrollY <= 0 && deltaY > 0 // 顶部继续下拉 → 归还
                    val atBottom = scrollY >= scrollRange && deltaY < 0 // 底部继续上拉 → 归还

                    if (atTop || atBottom) {
                        parent?.requestDisallowInterceptTouchEvent(false) // 归还事件
                    } else {
                        parent?.requestDisallowInterceptTouchEvent(true)  // 继续抢占
                    }
                } else {
                    parent?.requestDisallowInterceptTouchEvent(false) // 无可滚动内容 → 归还
                }

                // Stored for the next move so that deltaY covers a single event.
                lastX = ev.x
                lastY = ev.y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 滚动到顶/底边界时，释放事件给父容器
     */
    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        // clampedY means the requested scroll went past 0 or past the range and was held at the
        // edge.
        if (clampedY) {
            // 已经到达顶部或底部边界，把事件还给父容器
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * fling 时禁止父容器拦截事件
     */
    override fun fling(velocityY: Int) {
        super.fling(velocityY)
        // Called after the fling starts, so the parent is held off while it runs; onScrollChanged
        // releases the parent again once the fling reaches an edge.
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * 滚动位置变化时的额外判断
     */
    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        val scrollRange = computeVerticalScrollRange() - computeVerticalScrollExtent()
        // Only content taller than the view can reach an edge, so a zero range leaves the parent's
        // flag as it is.
        if (scrollRange > 0) {
            when {
                y <= 0 -> {
                    // 到达顶部，归还事件
                    parent?.requestDisallowInterceptTouchEvent(false)
                }

                y >= scrollRange -> {
                    // 到达底部，归还事件
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }
}
