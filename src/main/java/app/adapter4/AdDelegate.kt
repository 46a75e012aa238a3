/*
 * Renders an ad row in a multi-type list. createViewHolder inflates the item binding into
 * AdViewHolder, and bindViewHolder casts both the holder and the item before calling bind. It must
 * therefore only receive holders it created and items that are Ad.
 */
package app.adapter4

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SubscribeAdItemBinding
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.vip.bean.Ad

class AdDelegate : ItemDelegate {
    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = SubscribeAdItemBinding.inflate(inflater, parent, false)
        return AdViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        (holder as AdViewHolder).bind(t as Ad)
    }

    class AdViewHolder(private val binding: SubscribeAdItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(ad: Ad) {
            // An empty or null title switches to emr_title, and the description is built from
            // credits. A credits value of exactly "0" blanks the description. Otherwise, "5" with
            // credit_type 1 gives "5麦粒", and any other type gives "5积分".
            if (TextUtils.isEmpty(ad.title)) {
                binding.tvAdTitle.text = ad.emr_title
                if (ad.credits != "0") {
                    binding.tvDesc.text =
                        ad.credits + if (ad.credit_type == 1) "麦粒" else "积分"
                } else {
                    binding.tvDesc.text = ""
                }
            } else {
                binding.tvAdTitle.text = ad.title
                binding.tvDesc.text = ad.description
            }
        }
    }
}
