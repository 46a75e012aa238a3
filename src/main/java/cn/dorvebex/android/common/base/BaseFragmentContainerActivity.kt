package cn.dorvebex.android.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dorvebex.guideline.android.R

/**
 * A screen that shows one fragment under the header. Subclasses give the fragment and the title;
 * the title is set before createFragment runs, so createFragment may still replace it.
 */
abstract class BaseFragmentContainerActivity : BaseActivity() {

    abstract fun createFragment(): Fragment

    abstract fun getHeaderTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        setHeaderTitle(getHeaderTitle())
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, createFragment())
            .commit()
    }
}
