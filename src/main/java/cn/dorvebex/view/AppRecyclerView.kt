/*
 * Sets up an XRecyclerView subclass with a list divider, a vertical LinearLayoutManager and a
 * white background when it is built. After XML inflation it attaches a footer whose loading
 * indicator is hidden once a refresh completes. A FooterStateListener sets the footer's child
 * views for each load-more state. For context menus it builds an AdapterContextMenuInfo from the
 * pressed child's adapter position and item id, and keeps it until getContextMenuInfo reads it.
 */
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
import app.ui.DividerItemDecoration
import app.util4.show
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView

class AppRecyclerView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : XRecyclerView(context, attrs, defStyle) {

    private lateinit var mLoadingView: AVLoadingIndicatorView
    // Written by showContextMenuForChild and read by getContextMenuInfo; it stays null until a
    // child first asks for a context menu.
    private var menuInfo: AdapterView.AdapterContextMenuInfo? = null

    init {
        addItemDecoration(DividerItemDecoration(this.context, 1,
                R.drawable.guideline_divider_list))

        layoutManager = LinearLayoutManager(context)

        setRefreshProgressStyle(17)
        background = ContextCompat.getDrawable(context, com.dramelor.sdk.R.color.white)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Passing this as parent with attachToRoot false gives the view layout params without
        // adding it, since setFootView takes it.
        val footerView = LayoutInflater.from(context).inflate(
                R.layout.layout_app_recyclerview_footer, this, false)

        // mLoadingView is lateinit and set only here, and onFinishInflate runs only for XML
        // inflation, so refreshComplete() throws if it runs before this.
        mLoadingView = footerView.findViewById(R.id.loadingView)

        mLoadingView.setIndicatorColor(ContextCompat.getColor(context,
                R.color.col_text_aux))
        mLoadingView.setIndicatorId(0)

        footerView.show()

        setFootView(footerView,
                FooterStateListener())
    }

    override fun showContextMenuForChild(originalView: View): Boolean {
        val p = getChildAdapterPosition(originalView)
        val id = getChildItemId(originalView)
        // Stored before calling super, so the info is in place while the menu is being built.
        menuInfo = AdapterView.AdapterContextMenuInfo(originalView, p, id)
        return super.showContextMenuForChild(originalView)
    }

    override fun getContextMenuInfo(): ContextMenu.ContextMenuInfo {
        // Returns the info for the child last passed to showContextMenuForChild; the !! throws if
        // no child has been passed yet.
        return menuInfo!!
    }

    override fun refreshComplete() {
        super.refreshComplete()
        mLoadingView.hide()
    }

    // Removes every existing item decoration, then adds the given one if any
    fun setItemDecoration(decoration: RecyclerView.ItemDecoration?) {
        val decorationCount: Int = itemDecorationCount
        // The count is read once and index 0 is removed each time, because every removal shifts
        // the rest down; with 3 decorations, index 0 is removed three times.
        for (i in 0 until decorationCount) {
            this.removeItemDecorationAt(0)
        }
        if (decoration != null) {
            addItemDecoration(decoration)
        }
    }

    /** Applies the construction defaults again: the list divider and a vertical LinearLayoutManager. */
    fun setUp() {
        setItemDecoration(DividerItemDecoration(context, 1, R.drawable.guideline_divider_list))
        layoutManager = LinearLayoutManager(context)
    }

    /** Ends both a pull-to-refresh and a load-more. */
    fun finishLoading() {
        refreshComplete()
        loadMoreComplete()
    }

    fun showNoMore() {
        setNoMore(true)
    }

    fun release() {
        destroy()
    }

    /** position counts the caller's items, without the header views. */
    fun notifyItemChanged(position: Int) {
        adapter?.notifyItemChanged(position)
    }
}
