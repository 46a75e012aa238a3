/*
 * Shows a home tab and a find tab, each backed by a fragment in one container, and remembers the
 * collapsing app bar position separately for each tab. A tab click hides all fragments, adds the
 * tab's fragment the first time (later clicks find it again by tag), shows it, and either restores
 * that tab's saved app bar offset or expands the bar. The offset listener writes into the field
 * that matches currentTab, so each click sets currentTab before it restores the offset. onCreate
 * binds the views, registers listeners, then clicks the default tab in code.
 */
package cn.dorvebex.guideline.my.memorycard.activity

import app.analytics.AnalyticsEvents
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.binding.MemoryCardBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardFindFragment
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardHomeFragment
import com.google.android.material.appbar.AppBarLayout
import java.lang.ref.WeakReference

class MemoryCardMainActivity : BaseActivity() {

    private lateinit var mBinding: MemoryCardBinding
    private lateinit var activityRef: WeakReference<MemoryCardMainActivity>

    /**
     * Read again from the app bar's layout params on every tab click; it stays null when the
     * behavior is not an AppBarLayout.Behavior.
     */
    private var appBarBehavior: AppBarLayout.Behavior? = null
    /**
     * Last app bar offset seen while the home tab was active: 0 when fully expanded, negative as
     * it collapses; 0 is also treated as nothing saved.
     */
    private var homeOffset: Int = 0
    private var findOffset: Int = 0
    private var currentTab = CARD_TAB_HOME // 默认首页

    companion object {
        //几个主要 Tab 参数定义
        // 首页
        private const val CARD_TAB_HOME = 1
        // 发现
        private const val CARD_TAB_FIND = 2
    }

    /**
     * Hides rather than removes each fragment, so their views and state survive a tab switch; this
     * runs in its own transaction, committed before the caller's, so the caller's later show wins
     * for the chosen fragment.
     */
    private fun removeAllFragments() {
        val ft = supportFragmentManager.beginTransaction()
        for (f in supportFragmentManager.fragments) {
            if (f != null) {
                ft.hide(f)
            }
        }
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = MemoryCardBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        activityRef = WeakReference(this)
        initAppBarListener()
        initClickListeners()

        // 默认点击首页tab
        if (currentTab == CARD_TAB_FIND) {
            setTabSelected(mBinding.llMemoryCardFind, true)
            // performClick runs tabClickListener, so the first fragment is added through the same
            // path as a user click.
            mBinding.llMemoryCardFind.performClick()
        } else {
            setTabSelected(mBinding.llMemoryCardHome, true)
            mBinding.llMemoryCardHome.performClick()
        }
    }

    private fun initClickListeners() {
        mBinding.llMemoryCardHome.setOnClickListener(tabClickListener)
        mBinding.llMemoryCardFind.setOnClickListener(tabClickListener)

        mBinding.ivClose.setOnClickListener { finish()}
    }

    private fun initAppBarListener() {
        // remember the app bar offset of the current tab
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->

            if (currentTab == CARD_TAB_FIND) {
                // The offset goes into the field of whichever tab is active when the bar moves.
                findOffset = offset
            } else {
                homeOffset = offset
            }
        })
    }

    private fun setTabSelected(llGroup: ViewGroup?, selected: Boolean) {
        if (llGroup == null) return
        // Only direct children get the selected state, which drives their state-based drawables
        // and colors; a null group is ignored.
        for (i in 0 until llGroup.childCount) {
            llGroup.getChildAt(i).isSelected = selected
        }
    }

    private val tabClickListener = View.OnClickListener { v: View ->
        val ft = supportFragmentManager.beginTransaction()
        when (v.id) {
            R.id.llMemoryCardHome -> {
                AnalyticsEvents.trackEvent("flashcard_home_click","记忆卡首页tab-点击")
                setTabSelected(mBinding.llMemoryCardFind, false)
                removeAllFragments()
                currentTab = CARD_TAB_HOME

                // This cast throws if the app bar's parent is not a CoordinatorLayout.
                val lpCard = mBinding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                appBarBehavior = lpCard.behavior as? AppBarLayout.Behavior
                val behavior = appBarBehavior
                // Example: home is scrolled to -120, then the user switches to find, where
                // findOffset is 0, so the bar expands; switching back to home restores -120.
                if (behavior != null && homeOffset != 0) {
                    behavior.setTopAndBottomOffset(homeOffset)
                    mBinding.appBarLayout.requestLayout()
                } else {
                    mBinding.appBarLayout.setExpanded(true, false)
                }
                mBinding.rlMainHeader.setVisibility(View.VISIBLE)
                // show the header divider
                mBinding.divider.setVisibility(View.VISIBLE)
                // Reuses the fragment already added under this tag; a missing fragment, or one of
                // the wrong type, is replaced by a new one added under the same tag.
                var f = supportFragmentManager.findFragmentByTag("TAG_CARD_HOME")
                if (f == null || f !is MemoryCardHomeFragment) {
                    f = MemoryCardHomeFragment()
                    ft.add(R.id.flContainer, f, "TAG_CARD_HOME")
                }
                ft.show(f)
                setTabSelected(mBinding.llMemoryCardHome, true)
            }

            R.id.llMemoryCardFind -> {
                AnalyticsEvents.trackEvent("flashcard_discover_click","记忆卡-发现tab点击")
                setTabSelected(mBinding.llMemoryCardHome, false)
                removeAllFragments()
                currentTab = CARD_TAB_FIND

                val lpCard = mBinding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
                appBarBehavior = lpCard.behavior as? AppBarLayout.Behavior
                val behavior = appBarBehavior
                if (behavior != null && findOffset != 0) {
                    behavior.setTopAndBottomOffset(findOffset)
                    mBinding.appBarLayout.requestLayout()
                } else {
                    mBinding.appBarLayout.setExpanded(true, false)
                }
                mBinding.rlMainHeader.setVisibility(View.VISIBLE)
                // show the header divider
                mBinding.divider.setVisibility(View.VISIBLE)
                var f = supportFragmentManager.findFragmentByTag("TAG_CARD_FIND")
                if (f == null || f !is MemoryCardFindFragment) {
                    f = MemoryCardFindFragment()
                    ft.add(R.id.flContainer, f, "TAG_CARD_FIND")
                }
                ft.show(f)
                setTabSelected(mBinding.llMemoryCardFind, true)
            }

            else -> {}
        }
        // Commits the show of the chosen fragment; with the else branch, an unknown view id
        // commits an empty transaction.
        ft.commit()
    }

}
