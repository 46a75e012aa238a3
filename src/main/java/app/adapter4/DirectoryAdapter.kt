/*
 * Shows a table-of-contents list in a RecyclerView, indents each entry by its level, highlights
 * the last tapped entry and reports taps with a page index. Each inflated item_directory row holds
 * five level layouts. onBindViewHolder shows only the layout matching the entry's level (0 to 4),
 * fills in its title and page, and colours the title by whether its position equals
 * selectedPosition. A tap stores the position, redraws every row so the old highlight clears, then
 * calls the listener. setData swaps the list and redraws, and setOnItemClickListener must be
 * called before the first tap.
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
import cn.dorvebex.guideline.model.GuidelineDirectoryItemBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * @ Description 目录item适配器。
 */
class DirectoryAdapter(private val context: Context, mData: List<GuidelineDirectoryItemBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the shared click target plus one layout, title and page TextView for each of levels 01
     * to 05. All are looked up once per inflated row, and the bind code dereferences them with !!,
     * so item_directory must contain every one of these ids or binding throws.
     */
    class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout  = itemView.findViewById<RelativeLayout>(R.id.itemLayout)

        val rlDirectoryLevel01 = itemView.findViewById<RelativeLayout>(R.id.rl_directory_level01)
        val tvDirectoryLevel01Name = itemView.findViewById<TextView>(R.id.tv_directory_level01_name)
        val tvDirectoryLevel01Page = itemView.findViewById<TextView>(R.id.tv_directory_level01_page)

        val rlDirectoryLevel02 = itemView.findViewById<RelativeLayout>(R.id.rl_directory_level02)
        val tvDirectoryLevel02Name = itemView.findViewById<TextView>(R.id.tv_directory_level02_name)
        val tvDirectoryLevel02Page = itemView.findViewById<TextView>(R.id.tv_directory_level02_page)

        val rlDirectoryLevel03 = itemView.findViewById<RelativeLayout>(R.id.rl_directory_level03)
        val tvDirectoryLevel03Name = itemView.findViewById<TextView>(R.id.tv_directory_level03_name)
        val tvDirectoryLevel03Page = itemView.findViewById<TextView>(R.id.tv_directory_level03_page)

        val rlDirectoryLevel04 = itemView.findViewById<RelativeLayout>(R.id.rl_directory_level04)
        val tvDirectoryLevel04Name = itemView.findViewById<TextView>(R.id.tv_directory_level04_name)
        val tvDirectoryLevel04Page = itemView.findViewById<TextView>(R.id.tv_directory_level04_page)

        val rlDirectoryLevel05 = itemView.findViewById<RelativeLayout>(R.id.rl_directory_level05)
        val tvDirectoryLevel05Name = itemView.findViewById<TextView>(R.id.tv_directory_level05_name)
        val tvDirectoryLevel05Page = itemView.findViewById<TextView>(R.id.tv_directory_level05_page)
    }

    /**
     * lateinit with no default, so a tap before setOnItemClickListener has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener:OnItemClickListener
    private var mData:List<GuidelineDirectoryItemBean>
    /**
     * Position of the highlighted entry. -1 matches no position, so nothing is highlighted until
     * the first tap.
     */
    private var selectedPosition:Int = -1

    //点击事件接口
    interface OnItemClickListener{
        /**
         * Called on each tap, after the highlight has moved to the tapped position.
         */
        fun onItemClick(position:Int,page:Int)
    }

    init {
        this.mData = mData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row that parent's layout params.
        var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_directory,parent,false)
        return DirectoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Rows held by any other holder type are left untouched.
        if(holder !is DirectoryViewHolder){
            return
        }
        if(mData.size == 0){
            return
        }

        // Each branch hides the other four level layouts before showing its own, because rows are
        // recycled: a row last bound at level 3 and now bound at level 0 would otherwise show
        // both. Level 0 uses the level01 views, level 1 the level02 views, and so on up to level
        // 4.
        when(mData[position].level){
            0->{
                holder.rlDirectoryLevel02!!.visibility = View.GONE
                holder.rlDirectoryLevel03!!.visibility = View.GONE
                holder.rlDirectoryLevel04!!.visibility = View.GONE
                holder.rlDirectoryLevel05!!.visibility = View.GONE

                holder.rlDirectoryLevel01!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel01Name!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel01Page!!.visibility = View.VISIBLE

                holder.tvDirectoryLevel01Name!!.text = mData[position].title
                holder.tvDirectoryLevel01Page!!.text = mData[position].page.toString()
                // The selected title gets col_btn_new, and every other title is set back to
                // text_color_333 explicitly, so a recycled row that was highlighted loses the
                // highlight.
                if (selectedPosition==position){
                    holder.tvDirectoryLevel01Name!!.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                }else{
                    holder.tvDirectoryLevel01Name!!.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                }
            }
            1->{
                holder.rlDirectoryLevel01!!.visibility = View.GONE
                holder.rlDirectoryLevel03!!.visibility = View.GONE
                holder.rlDirectoryLevel04!!.visibility = View.GONE
                holder.rlDirectoryLevel05!!.visibility = View.GONE

                holder.rlDirectoryLevel02!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel02Name!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel02Page!!.visibility = View.VISIBLE

                holder.tvDirectoryLevel02Name!!.text = mData[position].title
                holder.tvDirectoryLevel02Page!!.text = mData[position].page.toString()
                if (selectedPosition==position){
                    holder.tvDirectoryLevel02Name!!.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                }else{
                    holder.tvDirectoryLevel02Name!!.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                }
            }
            2->{

                holder.rlDirectoryLevel01!!.visibility = View.GONE
                holder.rlDirectoryLevel02!!.visibility = View.GONE
                holder.rlDirectoryLevel04!!.visibility = View.GONE
                holder.rlDirectoryLevel05!!.visibility = View.GONE

                holder.rlDirectoryLevel03!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel03Name!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel03Page!!.visibility = View.VISIBLE

                holder.tvDirectoryLevel03Name!!.text = mData[position].title
                holder.tvDirectoryLevel03Page!!.text = mData[position].page.toString()
                if (selectedPosition==position){
                    holder.tvDirectoryLevel03Name!!.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                }else{
                    holder.tvDirectoryLevel03Name!!.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                }
            }
            3->{

                holder.rlDirectoryLevel01!!.visibility = View.GONE
                holder.rlDirectoryLevel02!!.visibility = View.GONE
                holder.rlDirectoryLevel03!!.visibility = View.GONE
                holder.rlDirectoryLevel05!!.visibility = View.GONE

                holder.rlDirectoryLevel04!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel04Name!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel04Page!!.visibility = View.VISIBLE

                holder.tvDirectoryLevel04Name!!.text = mData[position].title
                holder.tvDirectoryLevel04Page!!.text = mData[position].page.toString()
                if (selectedPosition==position){
                    holder.tvDirectoryLevel04Name!!.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                }else{
                    holder.tvDirectoryLevel04Name!!.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                }
            }
            4->{
                holder.rlDirectoryLevel01!!.visibility = View.GONE
                holder.rlDirectoryLevel02!!.visibility = View.GONE
                holder.rlDirectoryLevel03!!.visibility = View.GONE
                holder.rlDirectoryLevel04!!.visibility = View.GONE

                holder.rlDirectoryLevel05!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel05Name!!.visibility = View.VISIBLE
                holder.tvDirectoryLevel05Page!!.visibility = View.VISIBLE

                holder.tvDirectoryLevel05Name!!.text = mData[position].title
                holder.tvDirectoryLevel05Page!!.text = mData[position].page.toString()
                if (selectedPosition==position){
                    holder.tvDirectoryLevel05Name!!.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
                }else{
                    holder.tvDirectoryLevel05Name!!.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
                }
            }
        }
        // The lambda captures this bind's position. That capture stays current because
        // notifyDataSetChanged rebinds every row and replaces the listener. selectedPosition is
        // set before the redraw so the rebind reads the new value.
        holder.itemLayout!!.setOnClickListener { view ->
            selectedPosition = position
            notifyDataSetChanged()
            // Reports page minus one, so an entry showing page 1 is reported as 0 and page 12 as
            // 11.
            mListener.onItemClick(position,mData[position].page-1)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    override fun getItemCount() = mData.size

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.mListener = onItemClickListener
    }

    /**
     * Keeps the given list itself and redraws all rows. selectedPosition is not reset, so the same
     * index stays highlighted in the new list.
     */
    fun setData(mData:List<GuidelineDirectoryItemBean>){
        this.mData = mData
        notifyDataSetChanged()
    }


}
