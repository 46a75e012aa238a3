/*
 * Backs a pager with a fixed list of fragments and a parallel list of titles; the page count comes
 * from fragments alone, so titles may be shorter.
 */
package app.ui2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pager.BasePagerAdapter

open class FragmentTabAdapter(
    frgMgr: FragmentManager,
    behavior: Int = 1,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : BasePagerAdapter(frgMgr, behavior) {

    override fun getItem(position: Int) = fragments[position]

    /**
     * Indexes titles directly, so it throws when titles has fewer entries than the position
     * requires.
     */
    override fun getTabTitle(position: Int): String = titles[position]

    override fun getCount(): Int = fragments.size

    /**
     * Falls back to the base title when titles is too short; with three fragments and two titles,
     * position 2 gets the base value.
     */
    override fun getPageTitle(position: Int): CharSequence? = if (titles.size > position) titles[position] else super.getPageTitle(position)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }
}
