/*
 * Binds drug-notice search results in a multi-type list: createViewHolder inflates
 * ItemDrugNoticeSearchBinding, and bindViewHolder casts the item to DrugNoticeSearchBean and shows
 * its name parsed as HTML.
 */
package app.adapter4

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.model.IMultiType

import app.binding.ItemDrugNoticeSearchBinding

class DrugNoticeDelegate:ItemDelegate {

    class DrugNoticeViewHolder(private val binding: ItemDrugNoticeSearchBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(drug: DrugNoticeSearchBean) {
            // 替换高亮颜色后按HTML显示名称
            var html = drug.name.replace("f08200","DE5757")
            // Every f08200 in the name's markup becomes DE5757 before parsing, so those parts
            // render in the second colour.
            binding.drugName.text = Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT)

        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        // The cast throws if the list routes any other IMultiType here.
        val item = t as DrugNoticeSearchBean
        (holder as DrugNoticeViewHolder).bind(item)
    }

    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = ItemDrugNoticeSearchBinding.inflate(inflater, parent, false)
        return DrugNoticeViewHolder(binding)
    }
}
