/*
 * Renders search result rows showing a title parsed from HTML markup, a profile, a creation date
 * and an expert name. createViewHolder inflates the binding into UnscrambleViewHolder, and
 * bindViewHolder casts both the holder and the item. It must therefore only receive holders it
 * created and UnscrambleSearchBean items.
 */
package app.adapter4

import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.UnscrambleSearchItemBinding
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.UnscrambleSearchBean

class UnscrambleSearchDelegate : ItemDelegate {
    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val binding = UnscrambleSearchItemBinding.inflate(inflater, parent, false)
        return UnscrambleViewHolder(binding)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        t: IMultiType
    ) {
        (holder as UnscrambleViewHolder).bind(t as UnscrambleSearchBean)
    }

    class UnscrambleViewHolder(
        private val binding: UnscrambleSearchItemBinding,
    ) : RecyclerView.ViewHolder(binding.rootView) {
        fun bind(unscrambleSearchBean: UnscrambleSearchBean) {
            // Swap the highlight colour in the title markup before rendering it
            val title: Spanned = Html.fromHtml(
                unscrambleSearchBean.title.replace(
                    "f08200",
                    "DE5757",
                ),
                Html.FROM_HTML_MODE_COMPACT,
            )
            // Html.fromHtml in compact mode has turned the markup into spans, so tags show as
            // styling rather than literal text. The replace before it swaps every occurrence of
            // the colour string anywhere in the title, not only inside attributes.
            binding.title.text = title
            binding.profile.text = unscrambleSearchBean.interspecial_profile
            binding.date.text = unscrambleSearchBean.created_at
            binding.userName.text = unscrambleSearchBean.expert_name
        }
    }
}
