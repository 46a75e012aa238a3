/*
 * Runs the certification flow as pages in a ViewPager2 that begins with a single page. When that
 * page reports a step, every page after the first is replaced by a code-based or an info-based
 * certification page. The pager then moves to that page and the step indicator is highlighted for
 * the reported step. PageFragment is the base type that gives pages this callback, which carries a
 * step index and whether a code is present.
 */
package cn.dorvebex.account.certify

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.adapter.CategoryPagerAdapter
import cn.dorvebex.guideline.android.R

class UserCertifyActivity2 : BaseActivity() {

    /**
     * This starts with a single page. Each time a page reports its step, the pages after the first
     * are replaced by one new page.
     */
    private val fragments: MutableList<PageFragment> = ArrayList()
    /**
     * Assigned in setupPages before any step callback can fire.
     */
    private lateinit var mAdapter: CategoryPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_certify2)
        setHeaderTitle("认证")

        setupPages()
    }
    private fun setupPages() {
        // Start with step 0: user identity selection
        val step0 = audit1Fragment()
        fragments.add(step0)
        mAdapter = CategoryPagerAdapter(this, fragments)

        val vp = findViewById<ViewPager2>(R.id.viewPager2)
        vp.adapter = mAdapter
        updateStepIndicator(0)

        // The loop runs while the list holds only step0, so only the first page gets this
        // listener.
        for (it in fragments) {
            it.setStepListener { index, hasCode ->
                // proceed to the next fragment.
                fragments.subList(1, fragments.size).clear()
                if (hasCode) {
                    val frag = CodeCertifyFragment()
                    fragments.add(frag)
                } else {
                    val frag = InfoCertifyFragment()
                    fragments.add(frag)
                }
                // Called after the list is changed, so the pager rebuilds with the new second page
                // before the jump below.
                mAdapter.notifyDataSetChanged()

                // go to the next page
                vp.currentItem = 1
                // Selections are only ever set, never cleared, so earlier steps stay highlighted;
                // an index outside 0..2 matches no branch and changes nothing.
                updateStepIndicator(index)
            }
        }
    }

    private fun updateStepIndicator(step: Int) {
        when(step) {
            0 -> {
                // step 0: user identity selection fragment.
                findViewById<TextView>(R.id.textUserIdentity).isSelected = true
                findViewById<View>(R.id.vLine0).isSelected = true
                findViewById<ImageView>(R.id.icDot0).isSelected = true
            }
            1 -> {
                // step 1: user info form fragment.
                findViewById<TextView>(R.id.textUserInfo).isSelected = true
                findViewById<View>(R.id.vLine1).isSelected = true
                findViewById<ImageView>(R.id.icDot1).isSelected = true
            }
            2 -> {
                // step 2: submit fragment.
                findViewById<TextView>(R.id.textSubmit).isSelected = true
                findViewById<View>(R.id.vLine2).isSelected = true
                findViewById<ImageView>(R.id.icDot2).isSelected = true
            }
        }
    }

    abstract class PageFragment : BaseFragment() {
        /**
         * Receives the step index and whether a code is present; it is null until setStepListener
         * is called.
         */
        private var listener: ((Int, Boolean) -> Unit)? = null

        /**
         * Subclasses get null here if the page was never given a listener.
         */
        protected fun getStepListener(): ((Int, Boolean) -> Unit)? = listener

        fun setStepListener(l: (Int, Boolean) -> Unit) {
            listener = l
        }
    }
}
