/*
 * Load and delete operations implemented by GuidelineOfflinePresenter, which is Serializable like
 * it.
 */
package app.offline

import cn.dorvebex.guideline.model.GuidelineOffline
import java.io.Serializable

interface OfflineActions : Serializable {
    fun loadOfflines(type: Int)
    fun deleteOfflines(offlines: List<GuidelineOffline>)
}
