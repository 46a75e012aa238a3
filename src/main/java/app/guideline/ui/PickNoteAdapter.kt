/*
 * Lists PickNoteBean items using the same item_my_note row layout and the same click flow as
 * NoteAdapter. The difference is that it hides the info line and shows the ic_note_pick icon.
 * onCreateViewHolder inflates the shared layout, and PickNoteViewHolder looks up its title, info,
 * date and icon views once. onBindViewHolder fills them from the bean at that position. A click
 * forwards the bind-time position to the listener set through setOnItemClickListener, if there is
 * one, and is tracked by SensorsDataAutoTrackHelper.
 */
package app.guideline.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DateUtils
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.model.PickNoteBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 重点笔记的适配器
 */
class PickNoteAdapter(private val notes: MutableList<PickNoteBean>) :
    RecyclerView.Adapter<PickNoteAdapter.PickNoteViewHolder>() {

    interface PickNoteClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: PickNoteClickListener? = null

    fun setOnItemClickListener(listener: PickNoteClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    override fun onBindViewHolder(holder: PickNoteViewHolder, position: Int) {
        val itemBean = notes[position]
        holder.title.text = itemBean.fileName.replace(".pdf", "")
        // GONE hides the shared layout's info line and also removes the space it would take in the
        // row.
        holder.info.visibility = View.GONE
        holder.date.text = DateUtils.toDateOnly(itemBean.updatedAt)
        // The icon is set on every bind, so a recycled holder always shows the pick icon.
        holder.icon.setImageResource(R.mipmap.ic_note_pick)

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickNoteViewHolder {
        val layoutInflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return PickNoteViewHolder(layoutInflater.inflate(R.layout.item_my_note, parent, false))
    }

    /**
     * Adds the ivIcon lookup to the three text views that NoteViewHolder also finds.
     */
    class PickNoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val info = itemView.findViewById<TextView>(R.id.tvInfo)
        val date = itemView.findViewById<TextView>(R.id.tvDate)
        val icon = itemView.findViewById<ImageView>(R.id.ivIcon)
    }

}
