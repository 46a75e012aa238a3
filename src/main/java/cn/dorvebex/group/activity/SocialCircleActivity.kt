package cn.dorvebex.group.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.group.social.SocialCircleFragment
import cn.dorvebex.guideline.android.R

class SocialCircleActivity : BaseActivity() {

    private fun FragmentTransaction.showCircleFragment(): FragmentTransaction {
        // Runs only on the first onCreate. On recreation the fragment restored into the container
        // is kept as it is.
        return this.replace(R.id.container, SocialCircleFragment(), "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        if (savedInstanceState == null) {
            supportFragmentManager.applyTransaction {
                showCircleFragment()
            }
        }
        setHeaderTitle("圈子")
    }

}
