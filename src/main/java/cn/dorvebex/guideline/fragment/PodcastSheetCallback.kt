package cn.dorvebex.guideline.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Closes the podcast sheet once it has been dragged down out of sight.
 */
class PodcastSheetCallback(private val fragment: GuidePodcastDialogFragment) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.dismiss()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
