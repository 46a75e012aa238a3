/*
 * Works like FragmentTabAdapter but reports every page as POSITION_NONE, so the pager drops and
 * recreates all pages on notifyDataSetChanged.
 */
package app.ui2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class RefreshableFragmentTabAdapter(
    frgMgr: FragmentManager,
    behavior: Int = 1,
    fragments: List<Fragment>,
    titles: List<String>
) : FragmentTabAdapter(frgMgr, behavior, fragments, titles) {
    override fun getItemPosition(any: Any) = POSITION_NONE
}
