/*
 * Opens a page in a QuickFragment, reading the "url" and "title" extras that createIntent writes.
 */
package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickFragment

class AdWebView2 : BaseActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.layout_fragment_container)
        val stringExtra = intent.getStringExtra("url")
        setHeaderTitle(intent.getStringExtra("title"))
        val bean = QuickBean(stringExtra)
        // Set before newInstance, since the bean is handed to the fragment there.
        bean.pageStyle = -1
        val newInstance = QuickFragment.newInstance(bean) as Fragment
        // replace leaves the new QuickFragment as the container's only fragment.
        supportFragmentManager.beginTransaction().replace(R.id.container, newInstance, "").commit()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, url: String?, title: String?): Intent {
            val intent = Intent(context, AdWebView2::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            return intent
        }
    }
}
