/*
 * Lists COutlineData entries in a RecyclerView using the same item_slideview rows: each row shows
 * one of five level variants, and the last tapped row's title gets a distinct color.
 * onBindViewHolder uses the value of c() to choose one of the five bindLevel methods. Each of
 * those methods hides the other four variants, shows its own, sets the title from f() and picks a
 * color by comparing with currentPosition. A tap stores the position, rebinds every row with
 * notifyDataSetChanged, then passes the position and d() to the listener registered through
 * setOnItemClickListener. Nothing in this class reassigns mData after construction.
 */
package com.bririzo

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

class OutlineDirectoryAdapter(
    private val context: Context,
    private var mData: List<COutlineData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 matches no position, so no row is highlighted before the first tap.
     */
    private var currentPosition = -1

    /**
     * Must be set via setOnItemClickListener before a row is tapped; an unset lateinit read by the
     * tap handler throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnItemClickListener

    /**
     * Receives the tapped position and the value of d() for that entry.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, page: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mListener = onItemClickListener
    }

    /**
     * Views are resolved once per holder in property initializers, so item_slideview must define
     * all eleven ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        val v = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_slideview, parent, false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Capturing position in the listener is allowed here because each tap calls
     * notifyDataSetChanged, which rebinds every row with fresh positions.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        if (holder is ViewHolder) {
            // Guards the mData[position] reads for an empty list.
            if (mData.size == 0) {
                return
            }
            // For example, c() returning 2 runs bindLevel03. Only values 0 to 4 match a branch;
            // for any other value this row gets no visibility, text or color update.
            when (mData[position].c()) {
                0 -> {
                    bindLevel01(holder, mData, position)
                }
                1 -> {
                    bindLevel02(holder, mData, position)
                }
                2 -> {
                    bindLevel03(holder, mData, position)
                }
                3 -> {
                    bindLevel04(holder, mData, position)
                }
                4 -> {
                    bindLevel05(holder, mData, position)
                }
            }

            // Example: tapping row 4 while row 1 is highlighted sets currentPosition to 4. The
            // rebind recolors both rows, then the listener receives 4 and mData[4].d().
            holder.itemLayout.setOnClickListener {
                currentPosition = position
                notifyDataSetChanged()
                mListener.onItemClick(position, mData[position].d())
                // Reports the click to the Sensors Data auto-track helper after the listener has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Hides the other variants and sets the color in both branches because recycled holders keep
     * whatever the previous binding left. bindLevel02 to bindLevel05 repeat these steps for their
     * own variant.
     */
    private fun bindLevel01(holder: ViewHolder, list: List<COutlineData>, position: Int) {
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE

        holder.rlDirectoryLevel01.visibility = View.VISIBLE
        holder.tvDirectoryLevel01Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel01Name.text = list[position].f()

        if (currentPosition == position) {
            holder.tvDirectoryLevel01Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
        } else {
            holder.tvDirectoryLevel01Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
        }
    }

    private fun bindLevel02(holder: ViewHolder, list: List<COutlineData>, position: Int) {
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE

        holder.rlDirectoryLevel02.visibility = View.VISIBLE
        holder.tvDirectoryLevel02Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel02Name.text = list[position].f()

        if (currentPosition == position) {
            holder.tvDirectoryLevel02Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
        } else {
            holder.tvDirectoryLevel02Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
        }
    }

    private fun bindLevel03(holder: ViewHolder, list: List<COutlineData>, position: Int) {
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE

        holder.rlDirectoryLevel03.visibility = View.VISIBLE
        holder.tvDirectoryLevel03Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel03Name.text = list[position].f()

        if (currentPosition == position) {
            holder.tvDirectoryLevel03Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
        } else {
            holder.tvDirectoryLevel03Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
        }
    }

    private fun bindLevel04(holder: ViewHolder, list: List<COutlineData>, position: Int) {
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel05.visibility = View.GONE

        holder.rlDirectoryLevel04.visibility = View.VISIBLE
        holder.tvDirectoryLevel04Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel04Name.text = list[position].f()

        if (currentPosition == position) {
            holder.tvDirectoryLevel04Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
        } else {
            holder.tvDirectoryLevel04Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
        }
    }

    private fun bindLevel05(holder: ViewHolder, list: List<COutlineData>, position: Int) {
        holder.rlDirectoryLevel01.visibility = View.GONE
        holder.rlDirectoryLevel02.visibility = View.GONE
        holder.rlDirectoryLevel03.visibility = View.GONE
        holder.rlDirectoryLevel04.visibility = View.GONE

        holder.rlDirectoryLevel05.visibility = View.VISIBLE
        holder.tvDirectoryLevel05Name.visibility = View.VISIBLE
        holder.tvDirectoryLevel05Name.text = list[position].f()

        // The highlight follows the adapter position, not the entry, so whichever entry sits at
        // currentPosition is colored.
        if (currentPosition == position) {
            holder.tvDirectoryLevel05Name.setTextColor(ContextCompat.getColor(context, R.color.col_btn_new))
        } else {
            holder.tvDirectoryLevel05Name.setTextColor(ContextCompat.getColor(context, R.color.text_color_333))
        }
    }
}
