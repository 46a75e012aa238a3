package cn.dorvebex.group.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.group.social.SocialCircleFragment
import cn.dorvebex.guideline.android.R

class SocialCircleActivity : BaseActivity() {

    private fun FragmentTransaction.showCircleFragment(): FragmentTransaction {
        // Runs on every onCreate, including recreation. A fragment restored into the container is
        // replaced by a fresh one with an empty tag.
        return this.replace(R.id.container, SocialCircleFragment(), "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        supportFragmentManager.applyTransaction {
            showCircleFragment()
        }
        setHeaderTitle("圈子")
    }

}
