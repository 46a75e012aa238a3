/*
 * Binds daily Q&A entries in a multi-type list. createViewHolder inflates ItemHomeDailyQaBinding
 * and wraps it in DailyQaViewHolder. bindViewHolder casts the holder and the IMultiType entry back
 * to those types, then fills in the title, the answer date and the qaCover image.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.dailyqa.DailyQaItem
import cn.dorvebex.guideline.model.DailyQaWrap
import cn.dorvebex.guideline.model.IMultiType

import app.binding.ItemHomeDailyQaBinding
import app.glide2.Glides

class DailyQaDelegate : ItemDelegate {

    /**
     * Both casts throw ClassCastException if any other holder or entry type is routed here, so
     * this delegate must only be paired with DailyQaWrap entries.
     */
    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        t: IMultiType,
    ) {
        (holder as DailyQaViewHolder).bind(t as DailyQaWrap)
    }

    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = ItemHomeDailyQaBinding.inflate(inflater, parent, false)
        return DailyQaViewHolder(binding)
    }

    class DailyQaViewHolder(private val binding: ItemHomeDailyQaBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(wrap: DailyQaWrap) {
            val item: DailyQaItem = wrap.item
            binding.dailyQaTitle.text = item.title
            binding.date.text = item.answerDate
            Glides.withView(binding.thumbImage)
                .load(item.qaCover)
                .into(binding.thumbImage)
        }
    }
}
