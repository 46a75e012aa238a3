/*
 * Acts as a nested-scrolling parent for its children, through CoordinatorLayout, and as a
 * nested-scrolling child of its own parent, through childHelper. Each callback from a child is
 * forwarded in a set order: the start goes upward before the behaviours see it, and the stop goes
 * upward after them. The five NestedScrollingChild2 overrides delegate straight to the helper.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChildHelper

/**
 * CoordinatorLayout that also passes nested scrolling on to its own scrolling parent: the parent
 * consumes first on pre-scroll, and gets what is left after this layout's children scrolled.
 */
class NestedScrollCoordinatorLayout @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : CoordinatorLayout(context, attributeSet), NestedScrollingChild2 {

    /**
     * The helper dispatches nothing unless nested scrolling is enabled, so it is turned on at
     * creation.
     */
    private val childHelper = NestedScrollingChildHelper(this).apply { isNestedScrollingEnabled = true }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        startNestedScroll(axes, type)
        // Always accepted, so the outer parent hears of scrolls that no behaviour here takes.
        super.onStartNestedScroll(child, target, axes, type)
        return true
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val parentConsumed = IntArray(2)
        dispatchNestedPreScroll(dx, dy, parentConsumed, null, type)
        val selfConsumed = IntArray(2)
        super.onNestedPreScroll(target, dx - parentConsumed[0], dy - parentConsumed[1], selfConsumed, type)
        // Reports both shares to the child: for dy 30, the parent takes 10, the behaviours get 20
        // and take 5, so consumed[1] is 15 and the child scrolls the other 15.
        consumed[0] = parentConsumed[0] + selfConsumed[0]
        consumed[1] = parentConsumed[1] + selfConsumed[1]
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int,
                                dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Passes up the child's unconsumed distances as received, with 0 consumed, after the
        // behaviours have seen them.
        dispatchNestedScroll(0, 0, dxUnconsumed, dyUnconsumed, null, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        // Stopped after super, so the behaviours finish before the outer parent is told.
        stopNestedScroll(type)
    }

    override fun startNestedScroll(axes: Int, type: Int) = childHelper.startNestedScroll(axes, type)

    override fun stopNestedScroll(type: Int) = childHelper.stopNestedScroll(type)

    override fun hasNestedScrollingParent(type: Int) = childHelper.hasNestedScrollingParent(type)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                      offsetInWindow: IntArray?, type: Int) =
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int) =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
}
