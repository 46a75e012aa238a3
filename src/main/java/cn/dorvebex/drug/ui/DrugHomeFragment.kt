/*
 * Shows two tabs, each a DrugCategoryFragment for a fixed top-level tree code, and opens
 * DrugCategoryTreeActivity when a category is tapped. setupViewPager runs from onActivityCreated,
 * after the view exists. It builds both fragments with one shared listener and gives them to a
 * TabPagerAdapter on the child fragment manager. The selected tab gets a custom bold text view,
 * which is removed when the tab is deselected. Each page change reports a screen view and a click
 * event for analytics, using the same fragments list the adapter holds.
 */
package cn.dorvebex.drug.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapter4.TabPagerAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugBinding
import app.di.AppComponentHolder
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugCategory
import cn.dorvebex.guideline.android.R
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@SensorsDataFragmentTitle(title = "临床用药-药品分类tab页")
class DrugHomeFragment : BaseFragment() {

    private val tabTitles = arrayOf("西药", "中成药")
    private lateinit var adapter: TabPagerAdapter
    private var binding: DrugBinding? = null
    private val requireBinding: DrugBinding
        get() = binding!!

    /**
     * Created on first use and then shared by both category fragments.
     */
    private val categoryListener: DrugCategoryFragment.OnCategoryClickListener by lazy {
        createCategoryListener()
    }

    /**
     * Keeps a reference to the fragment and uses its context at click time; requireContext throws
     * if the fragment is no longer attached.
     */
    private class CategoryListener(private val fragment: DrugHomeFragment) :
            DrugCategoryFragment.OnCategoryClickListener {

        override fun onCategoryClick(category: DrugCategory) {
            // Passes the tapped category's tree code, name and leaf flag, which the activity reads
            // back in handleIntent as its first level.
            fragment.run {
                startActivity(DrugCategoryTreeActivity.createIntent(requireContext(), category.treeCode,
                        category.categoryName, category.isLeaf()))
            }
        }
    }

    private class PageChangeListener(private val fragments: List<Fragment>) : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            // Indexes the same list that was given to the adapter, so the page position and the
            // fragment stay aligned.
            SensorsDataAPI.sharedInstance().trackViewScreen(fragments[position])

            // Example: page 0 reports the first event pair and page 1 the second; any other
            // position produces empty strings.
            val (eventName, eventDesc) = when(position) {
                0 -> "guide_drug_wm_click" to "查药-西药点击"
                1 -> "guide_drug_cm_click" to "查药-中药点击"
                else -> "" to ""
            }
            AnalyticsEvents.trackEvent(eventName, eventDesc)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppComponentHolder.obtain().appComponent.inject(this)

        binding = DrugBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the destroyed view is not kept alive; requireBinding throws until
        // onCreateView runs again.
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView, so requireBinding is already set here.
        setupViewPager()
    }

    private fun setupViewPager() {
        val fragments = mutableListOf<Fragment>()

        with(requireBinding) {

            // Both fragments receive the same lazily created listener.
            DrugCategoryFragment.newInstance("H").run {
                setOnCategoryClickListener(categoryListener)
                fragments.add(this)
            }

            DrugCategoryFragment.newInstance("Z02").run {
                setOnCategoryClickListener(categoryListener)
                fragments.add(this)
            }

            // The child fragment manager ties the pages to this fragment rather than to the
            // activity.
            adapter = TabPagerAdapter(childFragmentManager, fragments, tabTitles)

            viewPager.adapter = adapter
            // Creates the tabs from the adapter's titles, so getTabAt(0) returns a tab only after
            // this call.
            drugTabs.setupWithViewPager(viewPager)

            //更改tabLayout的字体效果
            val view = LayoutInflater.from(context).inflate(R.layout.tab_text_layout, null)
            (view as TextView).run {
                textSize = 15f
                text = drugTabs.getTabAt(0)?.text
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setTextColor(Color.parseColor("#333333"))
                drugTabs.getTabAt(0)?.customView = this
            }

            drugTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                @SensorsDataInstrumented
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A new view is inflated on each selection, because onTabUnselected clears the
                    // previous tab's custom view.
                    val view = LayoutInflater.from(this@DrugHomeFragment.context).inflate(R.layout.tab_text_layout, null)
                    val tv = view as TextView
                    tv.textSize = 15f
                    tv.text = tab?.text
                    tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tv.setTextColor(Color.parseColor("#333333"))
                    tab?.customView = tv

                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Clearing the custom view returns the tab to the default text styling of
                    // TabLayout.
                    tab?.customView = null
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            // Receives the same fragments list as the adapter.
            viewPager.addOnPageChangeListener(PageChangeListener(fragments))
        }
    }

    private fun createCategoryListener(): DrugCategoryFragment.OnCategoryClickListener {
        return CategoryListener(this)
    }
}
