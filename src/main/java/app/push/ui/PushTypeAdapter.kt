/*
 * Renders push-message switches grouped by switchType. Each row compares its type with the
 * previous and next items to decide whether to show the group heading and which rounded background
 * to use. It then inflates a fresh switch row into the holder's wrap container. Checkbox changes
 * are passed, with their position, to the listener set through setItemCheckedChangeListener.
 * setData replaces the list and redraws every row.
 */
package app.push.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 显示推送消息类型列表适配器
 */
class PushTypeAdapter(
    private val context: Context,
    mData: List<PushTypeSwitchBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Grouping compares only neighbouring items, so items of one switchType form a single group
     * only when they are adjacent in this list.
     */
    private var data = mData
    /**
     * This must be set through setItemCheckedChangeListener before the first checkbox change.
     * Otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var itemCheckedChangeCallBack: OnItemCheckedChangeListener

    override fun getItemCount(): Int = data.size

    interface OnItemCheckedChangeListener {
        fun onItemCheckedChanged(position: Int, isChecked: Boolean)
    }

    /**
     * 添加监听
     */
    fun setItemCheckedChangeListener(onItemCheckedChangeCallBack: OnItemCheckedChangeListener) {
        this.itemCheckedChangeCallBack = onItemCheckedChangeCallBack
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PushTypeViewHolder) {
            if (data.size == 0) {        //当没有数据时
                return
            }
            val thisType = data[position].switchType
            val nextType: String
            // The first and last rows get "" as their missing neighbour's type, which treats them
            // as group edges.
            val beforeType = if (position >= 1) data[position - 1].switchType else ""
            nextType = if (position < data.size - 1) data[position + 1].switchType else ""
            // The heading shows on the first row and wherever the type differs from the previous
            // row. For types A, A, B, headings appear at rows 0 and 2.
            if (!TextUtils.isEmpty(beforeType)) {
                if (!TextUtils.equals(thisType, beforeType)) {
                    holder.typeText.visibility = View.VISIBLE
                } else {
                    holder.typeText.visibility = View.GONE
                }
            } else {
                holder.typeText.visibility = View.VISIBLE
            }
            // Example with types A, A, A, B: row 0 gets the top background, row 1 plain white, row
            // 2 the bottom background, and row 3, alone in its group, the fully rounded one.
            if (thisType == beforeType && thisType == nextType) {
                holder.wrap.setBackgroundColor(Color.WHITE)
            } else if (thisType != beforeType && thisType == nextType) {
                holder.wrap.setBackgroundResource(R.drawable.guideline_fillet_bg_top)
            } else if (thisType == beforeType && thisType != nextType) {
                holder.wrap.setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
            } else {
                holder.wrap.setBackgroundResource(R.drawable.guideline_fillet_bg)
            }
            holder.typeText.text = data[position].switchType

            //将原有view清空
            holder.wrap.removeAllViews()
            @SuppressLint("InflateParams")
            val linearLayout: LinearLayout = LayoutInflater.from(context)
                .inflate(R.layout.item_push_msg_type_manager, null) as LinearLayout
            val title: TextView =
                linearLayout.findViewById(R.id.tv_push_switch_name)
            val switch: CheckBox =
                linearLayout.findViewById(R.id.cb_push_switch)
            title.text = data[position].switchName
            // Only switchFlg 1 counts as on; every other value leaves the box unchecked.
            switch.isChecked = data[position].switchFlg == 1   //开关选中
            holder.wrap.addView(linearLayout)

            // The listener is attached after isChecked is set on the new checkbox, so setting the
            // initial state does not fire the callback.
            switch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                itemCheckedChangeCallBack.onItemCheckedChanged(
                    position,
                    isChecked
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return PushTypeViewHolder(
            layoutInflater.inflate(
                R.layout.item_push_msg_type_manager_wrap, parent, false
            )
        )
    }

    inner class PushTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wrap: LinearLayout = itemView.findViewById(R.id.ll_item_wrap)
        val typeText: TextView = itemView.findViewById(R.id.tv_push_switch_type)
    }

    /**
     * Every row is rebound because each row's heading and background depend on its neighbours.
     */
    fun setData(mData: List<PushTypeSwitchBean>) {
        data = mData
        notifyDataSetChanged()  //数据改变，重绘
    }
}
