/*
 * Shows a web page inside a QuickFragment. createIntent stores a URL under the "url" extra, and
 * onCreate reads it back, wraps it in a QuickBean and places the fragment in R.id.container.
 * buildUrl appends each map entry to a base URL as an encoded query parameter.
 */
package cn.dorvebex.guideline.promotion

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R

import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickFragment

class PromotionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion)

        // The key must match the one createIntent writes; if the extra is absent, url is null
        // here.
        val url = intent.getStringExtra("url")
        val quickBean = QuickBean(url)
        quickBean.pageStyle = -1

        val fragment = QuickFragment.newInstance(quickBean)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, "")
            .commit()
    }

    companion object Launcher {
        fun createIntent(context: Context, url: String): Intent {
            val i = Intent(context, PromotionActivity::class.java)
            i.putExtra("url", url)
            return i
        }

        @JvmStatic
        fun buildUrl(baseUrl: String, params: Map<String, String>?): String {
            val builder = Uri.parse(baseUrl).buildUpon()
            if (params != null) {
                // Entries are appended in map iteration order after any query the base URL already
                // has, so base h/p?x=0 with a=1 gives h/p?x=0&a=1, and a null map leaves the query
                // as it was.
                for ((key, value) in params) {
                    builder.appendQueryParameter(key, value)
                }
            }
            return builder.build().toString()
        }
    }
}
