/*
 * Shows a flat list of chapters as a table of contents and highlights the last tapped row.
 * onCreateViewHolder inflates one row layout that holds five level containers, and
 * onBindViewHolder shows only the container that matches the chapter's level string, then sets its
 * title and colour. A tap stores the row index in selectedPosition and rebinds every row through
 * notifyDataSetChanged, so both the old and the new highlight update. The index and the chapter's
 * secId then go to the registered listener. setData swaps the list but keeps selectedPosition.
 */
package app.adapter4

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import com.dramelor.sdk.entry.Chapters

class DirectoryAdapter2(private val context: Context, private var mData: MutableList<Chapters>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the tapped row, or -1 when no row is selected. It is compared with each bound
     * position, so after setData the same index stays highlighted in the new list.
     */
    private var selectedPosition: Int = -1
    /**
     * Assigned by setOnChapterClickListener. A row tap before that call reads the uninitialized
     * lateinit property and throws.
     */
    private lateinit var mListener: OnChapterClickListener

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Receives the tapped row's adapter index and that chapter's secId.
     */
    interface OnChapterClickListener {
        fun onChapterSelected(position:Int, secId: String)
    }

    fun setOnChapterClickListener(onItemClickListener: OnChapterClickListener) {
        mListener = onItemClickListener
    }

    /**
     * Each branch hides the four other containers before showing its own, because a recycled
     * holder may still show a container from an earlier row. Level "0" maps to container 01, and
     * so on up to "4" for container 05. A level outside "0".."4" matches no branch, so the holder
     * keeps its earlier content. The selected row's title uses col_btn_new and every other row
     * uses text_color_333. For example, with selectedPosition 3 only row 3 is coloured.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is DirectoryViewHolder) {
            if (mData.size==0) return
            when (mData[position].level) {
                "0" -> {
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel01.visibility = View.VISIBLE
                    holder.tvDirectoryLevel01Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel01Name.text = mData[position].title
                    if (selectedPosition == position) {
                        holder.tvDirectoryLevel01Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                    } else {
                        holder.tvDirectoryLevel01Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                    }
                }
                "1" -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.VISIBLE
                    holder.tvDirectoryLevel02Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel02Name.text  = mData[position].title
                    if (selectedPosition == position) {
                        holder.tvDirectoryLevel02Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                    } else {
                        holder.tvDirectoryLevel02Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                    }
                }
                "2" -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.VISIBLE
                    holder.tvDirectoryLevel03Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel03Name.text = mData[position].title
                    if (selectedPosition == position) {
                        holder.tvDirectoryLevel03Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                    } else {
                        holder.tvDirectoryLevel03Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                    }
                }
                "3" -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.VISIBLE
                    holder.tvDirectoryLevel04Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel04Name.text = mData[position].title
                    if (selectedPosition == position) {
                        holder.tvDirectoryLevel04Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                    } else {
                        holder.tvDirectoryLevel04Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                    }
                }
                "4" -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.VISIBLE
                    holder.tvDirectoryLevel05Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel05Name.text = mData[position].title
                    if (selectedPosition == position) {
                        holder.tvDirectoryLevel05Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                    } else {
                        holder.tvDirectoryLevel05Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                    }
                }
            }
            // The listener captures the position at bind time. Because each tap calls
            // notifyDataSetChanged, every row is rebound and recaptures its index. The highlight
            // is requested before the callback runs.
            holder.itemLayout.setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
                mListener.onChapterSelected(position, mData[position].secId)
            }
        }
    }

    /**
     * Looks up the root view and the five container and title pairs once per inflated row, so each
     * bind only toggles visibility, text and colour.
     */
    class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 根布局
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.itemLayout)

        // 一级目录
        val rlDirectoryLevel01: RelativeLayout = itemView.findViewById(R.id.rl_directory_level01)
        val tvDirectoryLevel01Name: TextView = itemView.findViewById(R.id.tv_directory_level01_name)

        // 二级目录
        val rlDirectoryLevel02: RelativeLayout = itemView.findViewById(R.id.rl_directory_level02)
        val tvDirectoryLevel02Name: TextView = itemView.findViewById(R.id.tv_directory_level02_name)

        // 三级目录
        val rlDirectoryLevel03: RelativeLayout = itemView.findViewById(R.id.rl_directory_level03)
        val tvDirectoryLevel03Name: TextView = itemView.findViewById(R.id.tv_directory_level03_name)

        // 四级目录
        val rlDirectoryLevel04: RelativeLayout = itemView.findViewById(R.id.rl_directory_level04)
        val tvDirectoryLevel04Name: TextView = itemView.findViewById(R.id.tv_directory_level04_name)

        // 五级目录
        val rlDirectoryLevel05: RelativeLayout = itemView.findViewById(R.id.rl_directory_level05)
        val tvDirectoryLevel05Name: TextView = itemView.findViewById(R.id.tv_directory_level05_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so that the root's layout params resolve.
        val itemView = inflater.inflate(R.layout.item_directory, parent, false)
        return DirectoryViewHolder(itemView)
    }

    /**
     * Keeps the caller's list reference and redraws all rows. Later changes to that list show up
     * at the next bind.
     */
    fun setData(mData: MutableList<Chapters>) {
        this.mData = mData
        notifyDataSetChanged()
    }
}
