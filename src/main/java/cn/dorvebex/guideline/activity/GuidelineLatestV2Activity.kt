/*
 * Empty activity: onCreate only calls the superclass and sets no layout or fragment.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity

class GuidelineLatestV2Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
