/*
 * Lists VIP reward records, each row showing the resource, the length and the creation day. All
 * rows use one layout. setData swaps the backing list and redraws every row.
 */
package app.adapter4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util4.DateFormatUtil
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.VipRewardDetails

/**
 * rewards is kept by reference, not copied, so later changes the caller makes to that list only
 * appear after a notify call.
 */
class VipRewardAdapter (private val context: Context, private var rewards: MutableList<VipRewardDetails.DataBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class VipRewardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val atvResource: AppCompatTextView = itemView.findViewById(R.id.atvResource)
        val atvDayLength: AppCompatTextView = itemView.findViewById(R.id.atvDayLength)
        val atvCreatedDate: AppCompatTextView = itemView.findViewById(R.id.atvCreatedDate)
        private val clItemView: ConstraintLayout = itemView.findViewById(R.id.clItemView)
    }
    override fun getItemCount(): Int {
        return rewards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VipRewardViewHolder){
            // This guard only returns when the list is empty, and in that case getItemCount is
            // zero, so no row is bound anyway.
            if(rewards.size==0)return
            holder.atvResource.text = rewards[position].resource
            holder.atvDayLength.text = rewards[position].length.toString()
            // createdAt is multiplied by 1000 before formatting, which treats it as seconds; 60
            // becomes 60000.
            holder.atvCreatedDate.text = DateFormatUtil.formatDate(1000L * rewards[position].createdAt,"yyyy-MM-dd")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater= parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.item_guideline_resource,parent,false)
        return VipRewardViewHolder(view)
    }

    /**
     * Replaces the list reference and refreshes every row, because no per-item change is computed.
     */
    fun setData(mData: MutableList<VipRewardDetails.DataBean>) {
        this.rewards = mData
        notifyDataSetChanged()
    }
}
