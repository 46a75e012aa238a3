/*
 * Presents drill-down through the drug category tree as a scrollable tab strip over a pager, with
 * one tab per level. Each intent, first in onCreate and again in onNewIntent, adds a level built
 * from its tree code, name and leaf flag. A non-leaf level is a DrugCategoryFragment whose click
 * listener calls addCategoryLevel again, and a leaf level is a DrugsFromCategoryFragment. Before a
 * level is added, every level after the current page is dropped, so picking from an earlier tab
 * replaces the deeper tabs. The adapter shares the titles and fragments lists by reference, and
 * the two lists are always changed together so they stay the same length.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.binding.DrugCategoryTreeBinding
import app.ui2.FragmentTabAdapter
import app.ui2.RefreshableFragmentTabAdapter
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugCategory
import com.google.android.material.tabs.TabLayout

class DrugCategoryTreeActivity : BaseActivity() {

    private lateinit var binding: DrugCategoryTreeBinding

    private lateinit var adapter: FragmentTabAdapter

    private val titles = mutableListOf<String>()

    private val fragments = mutableListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DrugCategoryTreeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapter reads these two lists directly, so each change to them is followed by
        // notifyDataSetChanged.
        adapter = RefreshableFragmentTabAdapter(supportFragmentManager, fragments = fragments, titles = titles)
        with(binding) {
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = 0

            with(tabLayout) {
                setTabIndicatorFullWidth(true)
                tabMode = TabLayout.MODE_SCROLLABLE
                setupWithViewPager(binding.viewPager)
            }
        }

        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replaces the stored intent so that handleIntent reads the new extras instead of the ones
        // from the first launch.
        intent?.let { setIntent(it) }
        handleIntent()
    }

    private fun handleIntent() {
        val treeCode = intent.getStringExtra("treeCode") ?: ""
        val categoryName = intent.getStringExtra("categoryName") ?: ""
        val isLeaf = intent.getBooleanExtra("isLeaf", false)

        setHeaderTitle(categoryName)
        addCategoryLevel(treeCode, categoryName, isLeaf)
    }

    private fun addCategoryLevel(treeCode: String, categoryName: String, isLeaf: Boolean) {
        // Example: with levels A, B and C and the user on A (index 0), B and C are removed and the
        // new level becomes index 1. On the last page nothing is trimmed, and the level is simply
        // appended.
        trimFragments(binding.viewPager.currentItem)

        val fragment: BaseFragment = if (isLeaf) {
            DrugsFromCategoryFragment.newInstance(treeCode)
        } else {
            DrugCategoryFragment.newInstance(treeCode)
                    .apply {
                        // The listener calls back into this activity, so a tap at any level adds
                        // the tapped category as the next level.
                        setOnCategoryClickListener(object : DrugCategoryFragment.OnCategoryClickListener {

                            override fun onCategoryClick(category: DrugCategory) {
                                addCategoryLevel(category.treeCode, category.categoryName, category.isLeaf())
                            }
                        })
                    }
        }

        titles.add(categoryName)
        fragments.add(fragment)

        adapter.notifyDataSetChanged()

        // True after every add; scrolls with animation to the tab that was just added.
        if (fragments.size > 0) {
            binding.viewPager.setCurrentItem(fragments.size - 1, true)
        }
    }

    /**
     * 裁剪结尾index之后的Fragment
     */
    private fun trimFragments(index: Int) {
        // Returns when nothing follows the index (the last page) or when the index is out of
        // range; with an empty adapter, count - 1 is -1, so every index returns here.
        if (index < 0 || index >= adapter.count - 1) {
            return
        }

        val endIndex = index + 1

        // The kept prefix is copied before clearing, because subList is a view backed by the same
        // list and clear() would empty it.
        val tmpTitles = ArrayList<String>()
        tmpTitles.addAll(titles.subList(0, endIndex))
        titles.clear()
        titles.addAll(tmpTitles)

        val tmpFragments = ArrayList<Fragment>()
        tmpFragments.addAll(fragments.subList(0, endIndex))
        fragments.clear()
        fragments.addAll(tmpFragments)

        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The extra keys match the ones read in handleIntent.
         */
        fun createIntent(context: Context, treeCode: String, categoryName: String, isLeaf: Boolean): Intent {
            return Intent(context, DrugCategoryTreeActivity::class.java).apply {
                putExtra("treeCode", treeCode)
                putExtra("categoryName", categoryName)
                putExtra("isLeaf", isLeaf)
            }
        }
    }
}
