/*
 * Smooth-scrolls a RecyclerView so the target item stops aligned with the list's top edge.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller : LinearSmoothScroller {

    constructor(context: Context):super(context) {
    }


    override fun getVerticalSnapPreference():Int{
        return LinearSmoothScroller.SNAP_TO_START;
    }


}
