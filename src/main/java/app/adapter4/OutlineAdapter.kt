/*
 * Renders a flat list of outline entries as rows indented by level and reports taps with a page
 * value. Every row uses one layout that holds five level containers. On bind, the entry's c()
 * value picks which container is shown and filled with f(). A tap stores the tapped position as
 * the selection, rebinds every row so the highlight moves, and then passes the position and the
 * entry's d() to the registered listener.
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
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * items is only read here, so its size and order define the rows and the positions passed to the
 * listener.
 */
class OutlineAdapter(private val context: Context, private var items:List<COutlineData>):RecyclerView.Adapter<RecyclerView.ViewHolder> (){


    /**
     * This is lateinit, so setOnItemClickListener must run before any row can be tapped; otherwise
     * handleItemClick throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OutlineItemClickListener

    /**
     * Starts at NO_POSITION, so no row is highlighted until the first tap; the bindLevel methods
     * compare against it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setOnItemClickListener(onItemClickListener: OutlineItemClickListener) {
        this.mListener = onItemClickListener
    }

    /**
     * Example: tapping row 3 sets selectedPosition to 3. The full refresh rebinds every row, so
     * row 3 gets col_btn_new and the row highlighted before goes back to text_color_333.
     */
    private fun handleItemClick(position: Int,view:View) {
        selectedPosition = position
        notifyDataSetChanged() // Refresh the selected item highlight
        // The listener runs after the refresh has been queued, and the analytics call only runs
        // after the listener returns without throwing.
        mListener.onItemClick(position,items[position].d())
        SensorsDataAutoTrackHelper.trackViewOnClick(view)

    }

    interface OutlineItemClickListener {
        fun onItemClick(position: Int,page: Int)
    }
    /**
     * Looks up all five level containers and their name views once, so each bind only switches
     * visibility and sets text and colour.
     */
    class OutlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.itemLayout)
        val rlDirectoryLevel01: RelativeLayout = itemView.findViewById(R.id.rl_directory_level01)
        val tvDirectoryLevel01Name: TextView = itemView.findViewById(R.id.tv_directory_level01_name)
        val rlDirectoryLevel02: RelativeLayout = itemView.findViewById(R.id.rl_directory_level02)
        val tvDirectoryLevel02Name: TextView = itemView.findViewById(R.id.tv_directory_level02_name)
        val rlDirectoryLevel03: RelativeLayout = itemView.findViewById(R.id.rl_directory_level03)
        val tvDirectoryLevel03Name: TextView = itemView.findViewById(R.id.tv_directory_level03_name)
        val rlDirectoryLevel04: RelativeLayout = itemView.findViewById(R.id.rl_directory_level04)
        val tvDirectoryLevel04Name: TextView = itemView.findViewById(R.id.tv_directory_level04_name)
        val rlDirectoryLevel05: RelativeLayout = itemView.findViewById(R.id.rl_directory_level05)
        val tvDirectoryLevel05Name: TextView = itemView.findViewById(R.id.tv_directory_level05_name)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The position saved here is the one captured by the click lambda below, so a tap reports the
     * position from the most recent bind of this holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if(holder is OutlineViewHolder) {
            if(items.size==0) return
            val item = items[position]
            // Only c() values 0 to 4 are handled; for any other value no container is changed, so
            // a reused row keeps whatever the previous bind showed.
            when(item.c()){
                0-> bindLevel01(holder,items,position)
                1-> bindLevel02(holder,items,position)
                2-> bindLevel03(holder,items,position)
                3-> bindLevel04(holder,items,position)
                4-> bindLevel05(holder,items,position)
            }
            // A new listener replaces the old one on every bind, so a reused holder never reports
            // the entry it showed before.
            holder.itemLayout.setOnClickListener {view->
                handleItemClick(position,view)
            }
        }
    }

    /**
     * Holders are reused between entries of different levels. Each bindLevel method therefore
     * hides the other four containers first; otherwise a row could show a stale name from another
     * level next to the current one. The other four methods follow the same steps with their own
     * container.
     */
    private fun bindLevel01(holder:OutlineViewHolder,items: List<COutlineData>,position: Int){
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE


        holder.rlDirectoryLevel01.visibility = View.VISIBLE
        holder.tvDirectoryLevel01Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel01Name.text = items[position].f()
        // Only the row whose position equals selectedPosition is coloured col_btn_new. Every other
        // row is reset to text_color_333 so that reused rows lose an old highlight.
        if(selectedPosition == position){
            holder.tvDirectoryLevel01Name.setTextColor( ContextCompat.getColor(context,R.color.col_btn_new))
        }else{
            holder.tvDirectoryLevel01Name.setTextColor( ContextCompat.getColor(context,R.color.text_color_333))

        }
    }

    /**
     * Same steps as bindLevel01, for level-02 entries (c() == 1).
     */
    private fun bindLevel02(holder:OutlineViewHolder,items: List<COutlineData>,position: Int){
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE


        holder.rlDirectoryLevel02.visibility = View.VISIBLE
        holder.tvDirectoryLevel02Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel02Name.text = items[position].f()

        if(selectedPosition == position){
            holder.tvDirectoryLevel02Name.setTextColor( ContextCompat.getColor(context,R.color.col_btn_new))
        }else{
            holder.tvDirectoryLevel02Name.setTextColor( ContextCompat.getColor(context,R.color.text_color_333))

        }
    }

    /**
     * Same steps for level-03 entries (c() == 2).
     */
    private fun bindLevel03(holder:OutlineViewHolder,items: List<COutlineData>,position: Int){
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE


        holder.rlDirectoryLevel03.visibility = View.VISIBLE
        holder.tvDirectoryLevel03Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel03Name.text = items[position].f()

        if(selectedPosition == position){
            holder.tvDirectoryLevel03Name.setTextColor( ContextCompat.getColor(context,R.color.col_btn_new))
        }else{
            holder.tvDirectoryLevel03Name.setTextColor( ContextCompat.getColor(context,R.color.text_color_333))

        }
    }

    /**
     * Same steps for level-04 entries (c() == 3).
     */
    private fun bindLevel04(holder:OutlineViewHolder,items: List<COutlineData>,position: Int){
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE


        holder.rlDirectoryLevel04.visibility = View.VISIBLE
        holder.tvDirectoryLevel04Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel04Name.text = items[position].f()

        if(selectedPosition == position){
            holder.tvDirectoryLevel04Name.setTextColor( ContextCompat.getColor(context,R.color.col_btn_new))
        }else{
            holder.tvDirectoryLevel04Name.setTextColor( ContextCompat.getColor(context,R.color.text_color_333))

        }
    }

    /**
     * Same steps for level-05 entries (c() == 4).
     */
    private fun bindLevel05(holder:OutlineViewHolder,items: List<COutlineData>,position: Int){
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE


        holder.rlDirectoryLevel05.visibility = View.VISIBLE
        holder.tvDirectoryLevel05Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel05Name.text = items[position].f()

        if(selectedPosition == position){
            holder.tvDirectoryLevel05Name.setTextColor( ContextCompat.getColor(context,R.color.col_btn_new))
        }else{
            holder.tvDirectoryLevel05Name.setTextColor( ContextCompat.getColor(context,R.color.text_color_333))

        }
    }


    /**
     * viewType is ignored: every row inflates the same layout, and the level is chosen later in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater= parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.item_slideview2,parent,false)
        return OutlineViewHolder(view)
    }
}
