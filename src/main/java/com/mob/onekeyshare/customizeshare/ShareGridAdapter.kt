/*
 * Feeds a fixed list of Platform entries to the share grid, filling one item view per position
 * with its icon, name and hot marker.
 */
package com.mob.onekeyshare.customizeshare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.guideline.android.R

class ShareGridAdapter(
    list: List<Platform>,
    layoutInflater: LayoutInflater
) : BaseAdapter() {
    private val platforms: List<Platform> = list
    private val mLayoutInflater: LayoutInflater = layoutInflater

    override fun getCount(): Int {
        return platforms.size
    }

    override fun getItem(position: Int): Platform {
        return platforms[position]
    }

    /**
     * The position doubles as the id, since the list never changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates only when the grid offers no recycled view. Every field is rewritten on each call,
     * and the hot marker is set to GONE explicitly because a recycled view may still be showing
     * it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: mLayoutInflater.inflate(R.layout.item_share_grid, parent, false)

        getItem(position).run {

            val icPlatform = view.findViewById<ImageView>(R.id.icPlatform)
            icPlatform.setImageResource(resId)

            val textPlatformName = view.findViewById<TextView>(R.id.textPlatformName)
            textPlatformName.text = name

            val hotWordView = view.findViewById<TextView>(R.id.hot)
            hotWordView.visibility = if (hot) View.VISIBLE else View.GONE
        }
        return view
    }
}
