/*
 * Shows a RecyclerView list with one row per AnnotNoteBean in the given list, using the
 * item_my_note layout. onCreateViewHolder inflates a row, and NoteViewHolder looks up its three
 * text views once. onBindViewHolder fills those views from the bean at that position and attaches
 * a click handler. Clicks go to the listener set through setOnItemClickListener, if there is one,
 * and are also reported to SensorsDataAutoTrackHelper.
 */
package app.guideline.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DateUtils
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.model.AnnotNoteBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 个人笔记的适配器
 */
class NoteAdapter(private val notes: MutableList<AnnotNoteBean>) :
    RecyclerView.Adapter<NoteAdapter.NoteViewHolder>() {

    interface NoteClickListener {
        fun onItemClick(position: Int)
    }

    private var listener: NoteClickListener? = null

    fun setOnItemClickListener(listener: NoteClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return notes.size
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val itemBean = notes[position]
        // replace removes every ".pdf" in the name, not only a trailing one, and is
        // case-sensitive: "a.pdf" shows "a", while "a.PDF" is left unchanged.
        holder.title.text = itemBean.fileName.replace(".pdf", "")
        holder.info.text = "${itemBean.annotationNum}个笔记"
        holder.date.text = DateUtils.toDateOnly(itemBean.updatedAt)

        holder.itemView.setOnClickListener {
            // The position passed is the one captured at bind time. With no listener set, the
            // click is still tracked.
            listener?.onItemClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val layoutInflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return NoteViewHolder(layoutInflater.inflate(R.layout.item_my_note, parent, false))
    }

    /**
     * Looks the views up once per inflated row so that binding does not search the view tree
     * again.
     */
    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val info = itemView.findViewById<TextView>(R.id.tvInfo)
        val date = itemView.findViewById<TextView>(R.id.tvDate)
    }

}
