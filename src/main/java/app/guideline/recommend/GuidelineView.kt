/*
 * Page view that receives the guideline rows the presenter builds.
 */
package app.guideline.recommend

import app.ui2.PageView2

internal interface GuidelineView : PageView2 {
    fun showGuidelines(guides: List<GuidelineItem>?)
}
