/*
 * Hosts the task list fragment chosen by the hasAttachment extra: 0 gives ToBeTranslatedFragment
 * under the default header, and any other value gives TranslatedTaskFragment with a different
 * header. start() puts guideId, status and hasAttachment into the intent; onCreate reads them
 * back, defaulting each to 0, and createFragment passes them to the fragment's newInstance.
 */
package cn.dorvebex.guideline.translate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dorvebex.android.common.base.BaseFragmentContainerActivity

class TranslateTaskActivity : BaseFragmentContainerActivity() {
    private var status = 0
    private var hasAttachment = 0
    private var guideId = 0

    override fun createFragment(): Fragment {
        // A non-zero hasAttachment also replaces the header title before the fragment is returned.
        return if (hasAttachment == 0) {
            ToBeTranslatedFragment.newInstance(status, hasAttachment, guideId)
        } else {
            setHeaderTitle("翻译稿件")
            TranslatedTaskFragment.newInstance(status, hasAttachment, guideId)
        }
    }

    override fun getHeaderTitle(): String {
        return "翻译任务"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        status = intent?.getIntExtra("status", 0) ?: 0
        hasAttachment = intent?.getIntExtra("hasAttachment", 0) ?: 0
        guideId = intent?.getIntExtra("guideId", 0) ?: 0
        // The fields are filled before super.onCreate so they hold the extras if the base class
        // builds the fragment during creation.
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun start(status: Int, hasAttachment: Int?, guideId: Int, context: Context) {
            val intent = Intent(context, TranslateTaskActivity::class.java).apply {
                putExtra("guideId", guideId)
                putExtra("status", status)
                putExtra("hasAttachment", hasAttachment)
            }
            context.startActivity(intent)
        }
    }
}
