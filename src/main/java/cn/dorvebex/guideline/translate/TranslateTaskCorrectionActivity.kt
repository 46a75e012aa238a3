/*
 * Hosts TranslateTaskCorrectionFragment for one task and receive id. createIntent packs both ids
 * as extras, and createFragment reads them back, defaulting each to 0 when missing.
 */
package cn.dorvebex.guideline.translate

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.dorvebex.android.common.base.BaseFragmentContainerActivity

class TranslateTaskCorrectionActivity : BaseFragmentContainerActivity() {
    override fun createFragment(): Fragment {
        val taskId = intent?.getIntExtra("taskId", 0) ?: 0
        val receiveId = intent?.getIntExtra("receiveId", 0) ?: 0
        return TranslateTaskCorrectionFragment.create(taskId, receiveId)
    }

    override fun getHeaderTitle(): String {
        return "翻译纠错"
    }

    companion object {
        /**
         * The extra keys here must match the ones createFragment reads.
         */
        fun createIntent(context: Context, taskId: Int, receiveId: Int): Intent {
            return Intent(
                context,
                TranslateTaskCorrectionActivity::class.java
            ).apply {
                putExtra("taskId", taskId)
                putExtra("receiveId", receiveId);
            }
        }
    }
}
