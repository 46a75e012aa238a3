/*
 * Hosts one fragment, chosen by a numeric id, under a given title. start packs the id, the title
 * and an optional argument bundle into the intent. onCreate reads them back, asks FragmentFactory
 * for the fragment and places it in the container.
 */
package cn.dorvebex.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.fragment.factory.FragmentFactory
import app.util4.applyTransaction
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

@SensorsDataFragmentTitle(title = "按科室/主题筛选-疾病列表页")
class ActivityFragmentContainer: BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context, title: String, fragmentId: Int, bundle: Bundle?) {
            val intent = Intent(context, ActivityFragmentContainer::class.java)
            intent.putExtra("fragmentId", fragmentId)
            intent.putExtra("title", title)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        // A missing id reads as -1. If FragmentFactory returns null for the id, onCreate throws
        // IllegalArgumentException.
        val fragmentId = intent.getIntExtra("fragmentId", -1)
        val title = intent.getStringExtra("title")
        val bundle = intent.getBundleExtra("bundle")
        val fragment = FragmentFactory.createFragment(fragmentId, bundle) ?: throw java.lang.IllegalArgumentException("fragment is null")
        supportFragmentManager.applyTransaction {
            // The fragment id doubles as the fragment tag.
            replace(R.id.container, fragment, fragmentId.toString())
        }
        setHeaderTitle(title)
    }

}
