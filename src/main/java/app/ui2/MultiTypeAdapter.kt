/*
 * Drives a RecyclerView over a mutable list: a TypeResolver picks a view type for each item and a
 * layout resource for each type. onCreateViewHolder inflates the layout that the resolver returns
 * as the id for a type, and onBindViewHolder passes the holder, item and type to the subclass's
 * bindItem. A resolver must be set through setTypeResolver or attachTypeResolver before the first
 * layout pass. A click on a row calls bindData with that row's item and position and reports the
 * click to the Sensors Data tracker.
 */
package app.ui2

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class MultiTypeAdapter<T>(context: Context, private val data: MutableList<T>) : RecyclerView.Adapter<MultiTypeAdapter<T>.ViewHolder>() {
    private var typeResolver: TypeResolver<T>? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    @SensorsDataInstrumented
    private fun onItemClick(adapter:MultiTypeAdapter<T>, item: T, position: Int, view: View?) {
        adapter.bindData(item, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the resolver's value for the row's type, which is also its layout resource, so
        // all rows of one type share an id.
        return typeResolver?.getItemId(getItemViewType(position)) ?: throw IllegalArgumentException("mTypes should not be null")
    }

    override fun getItemViewType(position: Int): Int {
        typeResolver?: throw IllegalArgumentException("mTypes should not be null")
        if (data.size > position && position >= 0) {
            typeResolver?.run {
                return getViewType(position, data[position])
            }
        }
        // Positions outside the list give -1 without reaching the resolver.
        return -1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        bindItem(holder, position, item, getItemViewType(position))
        // The listener captures the item and position at bind time, so if the list changes without
        // a rebind, a click reports the old values.
        holder.itemView.setOnClickListener { view -> onItemClick(this, item, position, view) }
    }

    open fun setTypeResolver(types: TypeResolver<T>) {
        typeResolver = types
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The resolver's id for the type is used as the layout resource, so it must name a real
        // layout; toInt keeps only the lower 32 bits of the Long.
        val view = inflater.inflate(typeResolver!!.getItemId(viewType).toInt(), parent, false)
        return ViewHolder(view)
    }

    protected fun attachTypeResolver(types: TypeResolver<T>?) {
        typeResolver = types
    }

    abstract fun bindData(o: T, position: Int)

    abstract fun bindItem(viewHolder: ViewHolder, position: Int, t: T, type: Int)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views = SparseArray<View>()

        // Caches each found view by id in the holder's SparseArray, so repeated binds skip
        // findViewById; the cast is unchecked, so asking for the wrong view class fails where the
        // caller uses the result.
        fun <T: View> findView(viewId: Int): T {
            var view = views[viewId]
            if (view == null) {
                view = itemView.findViewById(viewId)
                views.put(viewId, view)
            }
            return view as T
        }
    }
}
