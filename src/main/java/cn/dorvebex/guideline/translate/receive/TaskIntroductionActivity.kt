/*
 * Activity that only shows the activity_task_introduction layout under a fixed header title, with
 * no logic or state.
 */
package cn.dorvebex.guideline.translate.receive

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R

class TaskIntroductionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_introduction)
        setHeaderTitle("翻译说明")
    }
}
