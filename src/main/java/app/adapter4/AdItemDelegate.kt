/*
 * Shows ad entries in a RecyclerView list built from item delegates. createViewHolder inflates
 * ItemAdSearchBinding and wraps it in an AdViewHolder, and bindViewHolder casts the holder and
 * item back before filling in the title and banner image.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAdSearchBinding
import app.glide2.Glides
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.vip.bean.Ad

class AdItemDelegate : ItemDelegate {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        // Both casts throw ClassCastException unless this delegate is given holders it created and
        // Ad items.
        val viewHolder = holder as AdViewHolder
        val ad = t as Ad
        viewHolder.bindAd(ad)
    }

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val binding = ItemAdSearchBinding.inflate(inflater, parent, false)
        return AdViewHolder(binding)
    }

    class AdViewHolder(private val binding: ItemAdSearchBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindAd(ad: Ad) {
            binding.searchAdTitle.text = ad.title


            Glides.withView(binding.searchAdImg)
                .load(ad.adBanner)
                .into(binding.searchAdImg)
        }
    }
}
