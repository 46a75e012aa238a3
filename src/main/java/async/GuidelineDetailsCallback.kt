/*
 * Receives guideline detail results; subclasses must implement success and failure, while the
 * other hooks do nothing.
 */
package async

import cn.dorvebex.guideline.model.GuidelineUnscrambleDetails

abstract class GuidelineDetailsCallback {
    abstract fun onSuccess(result: GuidelineUnscrambleDetails)
    abstract fun onFail(msg: String)
    fun showError(msg: String) {}
    fun onStart() {}
}
