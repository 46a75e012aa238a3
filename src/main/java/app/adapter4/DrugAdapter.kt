/*
 * Renders one drug search result in a multi-type list. bindViewHolder casts both the holder and
 * the item, so this delegate must be registered only for a type whose items are Drug.
 */
package app.adapter4

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDrugSearchBinding
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.model.IMultiType

class DrugAdapter : ItemDelegate {
    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val binding = ItemDrugSearchBinding.inflate(inflater, parent, false)
        return DrugViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        holder as DrugViewHolder
        val bean = t as Drug
        holder.bind(bean)
    }
    class DrugViewHolder(private val binding: ItemDrugSearchBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Parses the name as HTML after every "f08200" becomes "DE5757". Then it appends, in
         * full-width brackets, only the first non-empty of shangPinName, shangBiaoName and
         * corporationNameAB, followed by specificationSimple after a space. For example, only
         * shangBiaoName "B" with specification "S" gives "name（B） S".
         */
        fun bind(drug: Drug) {
            // 标题 关键字设置颜色
            binding.name.text = Html.fromHtml(
                drug.name.replace(
                    "f08200",
                    "DE5757"
                ), Html.FROM_HTML_MODE_COMPACT
            )
            if (!TextUtils.isEmpty(drug.shangPinName)) {
                binding.name.append("（${drug.shangPinName}）")
            } else if (!TextUtils.isEmpty(drug.shangBiaoName)) {
                binding.name.append("（${drug.shangBiaoName}）")
            } else if (!TextUtils.isEmpty(drug.corporationNameAB)) {
                binding.name.append("（${drug.corporationNameAB}）")
            }
            if (!TextUtils.isEmpty(drug.specificationSimple)) {
                binding.name.append(" " + drug.specificationSimple)
            }
            // The badge shows only when chem_yuanyan is exactly 1. Both branches set visibility
            // because holders are reused.
            if (drug.chem_yuanyan == 1) {
                binding.drugType.visibility = View.VISIBLE
            } else {
                binding.drugType.visibility = View.GONE
            }
            binding.tradeMarkName.text = drug.corporationName
        }
    }
}
