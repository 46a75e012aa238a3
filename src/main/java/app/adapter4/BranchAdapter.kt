/*
 * Shows a fixed list of branches as single text rows and reports taps by position to one optional
 * listener. onCreateViewHolder inflates item_branch, and the holder looks up branchName once.
 * onBindViewHolder writes the name and installs a click handler. The handler reads the listener
 * only when the row is tapped, so setOnItemClickListener can be called before or after binding.
 */
package app.adapter4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.model.BranchBean
import cn.dorvebex.guideline.android.R

class BranchAdapter(private val branches: List<BranchBean>) :
    RecyclerView.Adapter<BranchAdapter.BranchViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called, and the safe call drops any click made
     * before then.
     */
    private var listener: OnItemClickListener? = null

    inner class BranchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.branchName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_branch, parent, false)
        return BranchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BranchViewHolder, position: Int) {
        val item = branches[position]
        holder.nameView.text = item.name
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onItemClick(position)
            }
        })
    }

    override fun getItemCount(): Int = branches.size

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.listener = l
    }
}
