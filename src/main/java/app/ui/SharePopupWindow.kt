/*
 * Shows a popup grid of the activities that can handle a given intent, leaving out those whose
 * class name is in excludeClassList. The constructor inflates the layout, builds the grid and
 * adapter over appList, then fills that same list from the package manager and refreshes the
 * adapter. A tap on a cell hands the chosen ResolveInfo to the registered OnAppClickListener, and
 * showing the popup widens it to the screen width.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SharePopupWindow(private var context: Context, private var title: String, private val intent: Intent, private val excludeClassList: List<String>) : PopupWindow(context) {

    private val inflater: LayoutInflater
    private lateinit var appGrid: GridView
    private lateinit var mAdapter: AppAdapter
    private val appList: ArrayList<ResolveInfo>

    /**
     * Must be set through setOnAppClickListener before any cell is tapped, since reading an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnAppClickListener

    init {
        this.inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Created before setupGrid because AppAdapter keeps this list instance, and later
        // additions show up through it.
        appList = ArrayList()

        val view = inflater.inflate(R.layout.layout_share_popup_window,
                null, false)

        this.contentView = view

        this.isOutsideTouchable = true

        this.isFocusable = true

        this.animationStyle = R.style.popwin_anim_style

        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // setupGrid has to run first: loadApps calls notifyDataSetChanged on mAdapter, which is
        // unset until setupGrid assigns it.
        setupGrid(view)
        loadApps()
    }

    private fun loadApps() {

        val pm = context.packageManager
        // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT; with no
        // match the grid stays empty.
        val intentApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (intentApps.size > 0) {
            for (info in intentApps) {
                val clsName = info.activityInfo.name
                // Exclusion compares the full activity class name exactly, so a simple name or a
                // package name in the list matches nothing.
                if (!excludeClassList.contains(clsName)) {
                    appList.add(info)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(metrics)
        // Width in pixels of the default display in its current rotation.
        return metrics.widthPixels
    }

    private fun setupGrid(view: View) {
        appGrid = view.findViewById(R.id.grid) as GridView
        mAdapter = AppAdapter(context, appList)
        appGrid.adapter = mAdapter
        appGrid.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            val resolveInfo = adapterView.getItemAtPosition(i) as ResolveInfo
            mListener.onAppClick(resolveInfo)
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i)
        }

    }

    fun setOnAppClickListener(listener: OnAppClickListener) {
        mListener = listener
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // Runs after the popup is shown, resizing it to the full screen width and to its content's
        // height.
        update(this.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Grid adapter that shows each ResolveInfo as an icon with its label, using the list position
     * as the item id.
     */
    class AppAdapter(private val context: Context, private val apps: List<ResolveInfo>) : BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return apps.size
        }

        override fun getItem(i: Int): Any {
            return apps[i]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
            var view = view
            if (view == null) {
                // A recycled view is reused as is; a new one is inflated against the grid for
                // layout params without being attached.
                view = inflater.inflate(R.layout.item_app, viewGroup, false)
            }
            val info = apps[position]

            val icon = view!!.findViewById(R.id.iv_icon) as ImageView
            val name = view.findViewById(R.id.app_name) as TextView

            icon.setImageDrawable(info.activityInfo.loadIcon(context.packageManager))
            name.text = info.loadLabel(context.packageManager)

            return view
        }
    }

    /**
     * Callback receiving the activity the user picked from the grid.
     */
    interface OnAppClickListener {
        fun onAppClick(resolveInfo: ResolveInfo)
    }
}
