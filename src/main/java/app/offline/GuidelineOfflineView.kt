/*
 * Screen contract: shows a guideline list, or a message with an icon.
 */
package app.offline

import cn.dorvebex.guideline.model.GuidelineOffline

interface GuidelineOfflineView {
    fun showGuidelines(list: List<GuidelineOffline>)
    fun showMessage(msg: String, iconRes: Int)
}
