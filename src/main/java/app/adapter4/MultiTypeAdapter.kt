/*
 * Dispatches rows of different kinds to ItemDelegates keyed by each item's groupType.
 * getItemViewType reads that key, onCreateViewHolder asks the matching delegate for a holder, and
 * onBindViewHolder asks the same delegate to bind. Every groupType in the data must be registered
 * before layout.
 */
package app.adapter4

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvents
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.vip.bean.Ad

class MultiTypeAdapter(private var mData: MutableList<IMultiType>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val delegates:SparseArray<ItemDelegate> = SparseArray()
    private var itemClickListener:SearchDelegate? =null

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int):Int{
        return if (mData.isEmpty()) 0 else mData[position].groupType()
    }

    fun registerDelegate(delegate: ItemDelegate, type: Int) {
        delegates.put(type, delegate)
    }
    fun setItemClickListener(listener: SearchDelegate) {
        itemClickListener = listener
    }
    /**
     * Swaps the list without notifying, so the caller must trigger a notify for the change to
     * show.
     */
    fun setItems(mData: MutableList<IMultiType>){
        this.mData = mData
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       val bean = mData[position]
        // Fires the analytics event on every bind of an Ad with a non-empty emr_title, so a row
        // scrolled back into view counts again.
        if (bean is Ad && !TextUtils.isEmpty(bean.emr_title)) AnalyticsEvents.trackEvent(
            AnalyticsEvents.homeMrAdShow,
            "G-首页-信息流中e信使曝光数据"
        )
        // The click listener is replaced at each bind and reports the bind-time position.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position) }
        delegates[getItemViewType(position)].bindViewHolder(holder, position, bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 获取对应的 ItemDelegate 并创建 ViewHolder
        val delegate = delegates[viewType]
        val inflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return delegate.createViewHolder(parent, inflater)
    }


}
