/*
 * Hosts GuidelineUnscrambleFragment in a plain container layout, under a titled header and with a
 * white navigation bar. The layout must be set before the transaction runs, because the replace
 * targets R.id.container inside it.
 */
package cn.dorvebex.guideline.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.fragment.GuidelineUnscrambleFragment

class GuidelineUnscrambleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        setHeaderTitle("指南解读专栏")
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        supportFragmentManager.applyTransaction {
            replaceWithUnscrambleFragment(this)
        }
    }

    /**
     * Removes whatever occupies R.id.container and puts a fresh fragment instance there, tagged
     * with an empty string.
     */
    private fun replaceWithUnscrambleFragment(it: FragmentTransaction): FragmentTransaction {
        return it.replace(R.id.container,
            GuidelineUnscrambleFragment()
            , "")
    }
}
