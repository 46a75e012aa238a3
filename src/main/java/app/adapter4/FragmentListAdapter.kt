/*
 * Supplies ViewPager2 with prebuilt fragments, one list entry per page position.
 */
package app.adapter4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter(fragmetActivity: FragmentActivity, private val fragments: MutableList<out Fragment>) :
    FragmentStateAdapter(fragmetActivity) {
    /**
     * Returns the stored instance, not a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
