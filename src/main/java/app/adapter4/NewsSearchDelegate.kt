/*
 * Shows one news item as a row in search results. createViewHolder inflates the item layout into a
 * NewsViewHolder, which looks up the thumbnail, title and time views once. bindViewHolder then
 * casts the generic item to News and fills those views: the title is parsed as HTML, inputtime is
 * formatted as a day string and the thumbnail is loaded through Glides.
 */
package app.adapter4

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide2.Glides
import app.util2.DateUtils
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.news.model.News

/**
 * 资讯
 */
class NewsSearchDelegate : ItemDelegate {
    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_base_guide_search_new, parent, false)
        return NewsViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        // Both casts throw ClassCastException for any other holder or item type, so only a
        // NewsViewHolder and a News may reach this method.
        val vh = holder as NewsViewHolder
        val news = t as News
        // Each case-sensitive occurrence of the first literal in the title markup is replaced by
        // the second before parsing, so the rendered text uses the replacement wherever the markup
        // used the original.
        vh.titleView.text = Html.fromHtml(
            news.title.replace(
                "f08200",
                "DE5757",
                false
            ), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_MODE_COMPACT
        )
        vh.timeView.text = DateUtils.formatSeconds(news.inputtime, "yyyy-MM-dd")
        Glides.withView(vh.thumbView)
            .load(news.thumb)
            .into(vh.thumbView)
    }

    class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbView: ImageView = itemView.findViewById(R.id.thumb)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
    }
}
