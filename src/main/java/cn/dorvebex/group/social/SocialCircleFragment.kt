/*
 * Builds a two-tab pager inside this fragment. The fragment list and the title array are matched
 * by position, so the first tab holds GuidelineGroupFragment and the second holds
 * HotTopicFragment. setupWithViewPager makes the TabLayout take its tabs and titles from the
 * adapter.
 */
package cn.dorvebex.group.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter4.TabPagerAdapter
import cn.dorvebex.group.fragment.GuidelineGroupFragment
import cn.dorvebex.group.fragment.HotTopicFragment
import cn.dorvebex.guideline.android.R
import com.google.android.material.tabs.TabLayout

/**
 * The circle: the guideline circle's topics and the hot topics, one tab each.
 */
class SocialCircleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_social_circle, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.viewpager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        val fragments = listOf<Fragment>(GuidelineGroupFragment(), HotTopicFragment())
        // childFragmentManager is used because the pages are nested inside this fragment, so their
        // lifecycle follows this fragment's lifecycle.
        viewPager.adapter = TabPagerAdapter(childFragmentManager, fragments, arrayOf("临床指南圈", "热门话题"))
        tabLayout.setupWithViewPager(viewPager)
        return view
    }
}
