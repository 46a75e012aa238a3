/*
 * Opens the translation task screen and passes zero for each of its three numeric arguments.
 */
package cn.dorvebex.guideline.activity

import cn.dorvebex.guideline.translate.TranslateTaskActivity

/** # 打开翻译任务页 */
internal class TranslateTaskAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    override fun invoke() {
        TranslateTaskActivity.start(0, 0, 0, activity)
    }
}
