package pager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment pager whose tabs each have a title.
 */
abstract class BasePagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    /** The title shown on the tab of the page at position. */
    abstract fun getTabTitle(position: Int): String
}
