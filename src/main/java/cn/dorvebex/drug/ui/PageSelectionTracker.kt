/*
 * Reports each ViewPager page selection to Sensors Data as a screen view of the matching fragment,
 * and also as a named analytics event. Positions index the list passed in, so that list must
 * follow the adapter's page order.
 */
package cn.dorvebex.drug.ui

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsEvents
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 页面选中变换的时候进行埋点
 */
class PageSelectionTracker(private val fragments: MutableList<Fragment>) :
    ViewPager.OnPageChangeListener {
    /**
     * Only page selection is tracked; the scroll callbacks do nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        SensorsDataAPI.sharedInstance().trackViewScreen(fragments[position])
        var event = ""
        var eventMsg = ""
        // Positions 0 to 3 map to the classification, notices, experience and Q&A events, in the
        // same order as DrugHomeFragment2's tab titles.
        when (position) {
            0 -> {
                event = "drug_classification_click"
                eventMsg = "G-临床用药-药品分类tab点击"
            }

            1 -> {
                event = "drug_instructions_click"
                eventMsg = "G-临床用药-用药须知tab点击"
            }

            2 -> {
                event = "drug_experience_click"
                eventMsg = "G-临床用药-用药经验点击"
            }

            3 -> {
                event = "drug_QA_click"
                eventMsg = "G-临床用药-用药问答点击"
            }
        }
        AnalyticsEvents.trackEvent(event, eventMsg)
    }
}
