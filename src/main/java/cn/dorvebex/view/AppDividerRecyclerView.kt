package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.util.ToastUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView

/**
 * Adds a divider decoration and a vertical LinearLayoutManager at construction; setItemDecoration
 * can later replace the divider.
 */
class AppDividerRecyclerView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : XRecyclerView(context, attrs, defStyle) {

    private lateinit var mLoadingView: AVLoadingIndicatorView
    private var menuInfo: AdapterView.AdapterContextMenuInfo? = null

    init {
        a(ListDividerDecoration(this.context, 1,
                R.drawable.guideline_divider_list))

        layoutManager = LinearLayoutManager(context)

        setRefreshProgressStyle(17)
        background = ContextCompat.getDrawable(context, com.dramelor.sdk.R.color.white)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflated against this view without attaching, so its layout params resolve here while
        // setFootView does the attaching.
        val footerView = LayoutInflater.from(context).inflate(
                R.layout.layout_app_recyclerview_footer, this, false)

        // mLoadingView is lateinit and set only here, and onFinishInflate runs only for XML
        // inflation, so y() throws if it runs before this.
        mLoadingView = footerView.findViewById(R.id.loadingView)

        mLoadingView.setIndicatorColor(ContextCompat.getColor(context,
                R.color.col_text_aux))
        mLoadingView.setIndicatorId(0)

        ToastUtil.show(footerView)

        setFootView(footerView,
                FooterStateListener())
    }

    override fun showContextMenuForChild(originalView: View): Boolean {
        val p = g(originalView)
        val id = i(originalView)
        // Stored before the super call, which builds the menu and reads getContextMenuInfo for
        // this child.
        menuInfo = AdapterView.AdapterContextMenuInfo(originalView, p, id)
        return super.showContextMenuForChild(originalView)
    }

    override fun getContextMenuInfo(): ContextMenu.ContextMenuInfo {
        // Throws when no child has requested a context menu yet.
        return menuInfo!!
    }

    override fun y() {
        super.y()
        mLoadingView.a()
    }

    // Removes every existing item decoration, then adds the given one if any
    fun setItemDecoration(decoration: RecyclerView.ItemDecoration?) {
        val decorationCount: Int = itemDecorationCount
        for (i in 0 until decorationCount) {
            this.b(i)
        }
        // A null argument only clears the decorations.
        if (decoration != null) {
            a(decoration)
        }
    }
}
