/*
 * Lists OutlineItem entries in a RecyclerView, drawing each one in one of five row variants picked
 * by its level and coloring the most recently tapped row differently. Each row inflates
 * item_slideview, and its ViewHolder holds all five variants. onBindViewHolder shows one variant,
 * hides the other four and sets that variant's title and color. The only selection state is
 * currentPosition: a tap stores the row's position, calls notifyDataSetChanged so every row
 * recomputes its color, then passes the position and the item's page to the listener given to
 * setOnItemClickListener. setData replaces the whole list and rebinds.
 */
package com.artifex.mupdfdemo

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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * mList changes only through setData, and mContext is used only to resolve the two text colors.
 */
class DorvebexPDFDirectoryAdapter(
    private val mContext: Context,
    private var mList: List<OutlineItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the tapped row's adapter position and the page stored on that row's OutlineItem.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, page: Int)
    }

    /**
     * Must be set through setOnItemClickListener before any row is tapped, since the tap handler
     * reads it directly and an unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnItemClickListener
    /**
     * Position of the highlighted row. -1 matches no position, so nothing is highlighted before
     * the first tap. setData does not reset it, so after a swap the row at the same index stays
     * highlighted.
     */
    private var currentPosition = -1

    /**
     * The old and new lists are not compared, so notifyDataSetChanged makes RecyclerView recount
     * rows from getItemCount and rebind every visible one.
     */
    fun setData(mData: List<OutlineItem>) {
        this.mList = mData
        notifyDataSetChanged()
    }

    /**
     * Resolves all eleven views once per holder, so binding only toggles visibility and sets text.
     * item_slideview must define every one of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: RelativeLayout
        val rlDirectoryLevel01: RelativeLayout
        val tvDirectoryLevel01Name: TextView
        val rlDirectoryLevel02: RelativeLayout
        val tvDirectoryLevel02Name: TextView
        val rlDirectoryLevel03: RelativeLayout
        val tvDirectoryLevel03Name: TextView
        val rlDirectoryLevel04: RelativeLayout
        val tvDirectoryLevel04Name: TextView
        val rlDirectoryLevel05: RelativeLayout
        val tvDirectoryLevel05Name: TextView

        init {
            itemLayout = itemView.findViewById(R.id.itemLayout)
            rlDirectoryLevel01 = itemView.findViewById(R.id.rl_directory_level01)
            tvDirectoryLevel01Name = itemView.findViewById(R.id.tv_directory_level01_name)
            rlDirectoryLevel02 = itemView.findViewById(R.id.rl_directory_level02)
            tvDirectoryLevel02Name = itemView.findViewById(R.id.tv_directory_level02_name)
            rlDirectoryLevel03 = itemView.findViewById(R.id.rl_directory_level03)
            tvDirectoryLevel03Name = itemView.findViewById(R.id.tv_directory_level03_name)
            rlDirectoryLevel04 = itemView.findViewById(R.id.rl_directory_level04)
            tvDirectoryLevel04Name = itemView.findViewById(R.id.tv_directory_level04_name)
            rlDirectoryLevel05 = itemView.findViewById(R.id.rl_directory_level05)
            tvDirectoryLevel05Name = itemView.findViewById(R.id.tv_directory_level05_name)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the root's layout params are resolved against it.
        val v = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_slideview, parent, false
        )
        return ViewHolder(v)
    }

    /**
     * The lint suppression allows capturing position in the click listener. The captured value is
     * refreshed because every tap and every setData call triggers notifyDataSetChanged, which
     * rebinds all rows.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val index: Int
        if (holder is ViewHolder) {
            // Guards the mList[position] reads below for an empty list.
            if (mList.size == 0) {
                return
            }
            // For example, level 2 selects the third variant, and level 7 or -1 falls to the else
            // branch and uses the fifth.
            index = mList[position].level
            // Level 0 maps to the first variant and level 4 and beyond to the fifth, so deeper
            // entries use the more indented rows.
            when (index) {
                // Every branch hides the other four variants and sets the color in both cases
                // because holders are recycled. A holder last bound to a highlighted level-3 row
                // would otherwise keep its fourth variant visible and in col_btn_new.
                0 -> {
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel01.visibility = View.VISIBLE
                    holder.tvDirectoryLevel01Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel01Name.text = mList[position].title
                    // Only the row whose position equals currentPosition gets col_btn_new; every
                    // other row gets text_color_333.
                    if (currentPosition == position) {
                        holder.tvDirectoryLevel01Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.col_btn_new
                            )
                        )
                    } else {
                        holder.tvDirectoryLevel01Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.text_color_333
                            )
                        )
                    }
                }

                1 -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.VISIBLE
                    holder.tvDirectoryLevel02Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel02Name.text = mList[position].title
                    if (currentPosition == position) {
                        holder.tvDirectoryLevel02Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.col_btn_new
                            )
                        )
                    } else {
                        holder.tvDirectoryLevel02Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.text_color_333
                            )
                        )
                    }
                }

                2 -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.VISIBLE
                    holder.tvDirectoryLevel03Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel03Name.text = mList[position].title
                    if (currentPosition == position) {
                        holder.tvDirectoryLevel03Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.col_btn_new
                            )
                        )
                    } else {
                        holder.tvDirectoryLevel03Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.text_color_333
                            )
                        )
                    }
                }

                3 -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.VISIBLE
                    holder.tvDirectoryLevel04Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel04Name.text = mList[position].title
                    if (currentPosition == position) {
                        holder.tvDirectoryLevel04Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.col_btn_new
                            )
                        )
                    } else {
                        holder.tvDirectoryLevel04Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.text_color_333
                            )
                        )
                    }
                }

                else -> {
                    holder.rlDirectoryLevel01.visibility = View.GONE
                    holder.rlDirectoryLevel02.visibility = View.GONE
                    holder.rlDirectoryLevel03.visibility = View.GONE
                    holder.rlDirectoryLevel04.visibility = View.GONE
                    holder.rlDirectoryLevel05.visibility = View.VISIBLE
                    holder.tvDirectoryLevel05Name.visibility = View.VISIBLE
                    holder.tvDirectoryLevel05Name.text = mList[position].title
                    if (currentPosition == position) {
                        holder.tvDirectoryLevel05Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.col_btn_new
                            )
                        )
                    } else {
                        holder.tvDirectoryLevel05Name.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.text_color_333
                            )
                        )
                    }
                }
            }
            // Example: with row 5 highlighted, tapping row 2 sets currentPosition to 2. The rebind
            // turns row 5 back to text_color_333 and row 2 to col_btn_new, then the listener
            // receives 2 and mList[2].page.
            holder.itemLayout.setOnClickListener { v: View ->
                currentPosition = position
                notifyDataSetChanged()
                mListener.onItemClick(position, mList[position].page)
                // Reports the clicked view to the Sensors Data auto-track helper once the listener
                // has returned.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mListener = onItemClickListener
    }

    /**
     * An empty list yields no rows, so onBindViewHolder is not called.
     */
    override fun getItemCount(): Int {
        return mList.size
    }
}
