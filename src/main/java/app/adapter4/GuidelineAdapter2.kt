/*
 * Lists guidelines as rows with a title, first author and a date line, which gets an image tag
 * when the item is paid. Constructing the adapter writes spans into the shared EBOOK_TAG and
 * VIP_TAG of GuidelineListAdapter2, so every instance touches that common state. Taps are
 * forwarded by position to the optional listener.
 */
package app.adapter4

import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.CenteredImageSpan
import app.ui.RoundedLabelSpan
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline

class GuidelineAdapter2(
    context: Context,
    private val mutableList: List<Guideline>,
) :
    RecyclerView.Adapter<GuidelineAdapter2.GuidelineViewHolder>() {
    private var listener: GuidelineItemClickListener? = null

    class GuidelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val authorView: TextView = itemView.findViewById(R.id.tv_author)
        val referenceView: TextView = itemView.findViewById(R.id.tv_reference)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
    }

    init {
        // Spans the whole current length of EBOOK_TAG with a rounded label built from the
        // tagBookColor and white colours.
        GuidelineListAdapter2.EBOOK_TAG.setSpan(
            RoundedLabelSpan(
                ContextCompat.getColor(
                    context, R.color.tagBookColor
                ),
                ContextCompat.getColor(context, R.color.white), 0
            ),
            0, GuidelineListAdapter2.EBOOK_TAG.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val drawable =
            AppApplication.instance.getResources()
                .getDrawable(R.mipmap.ic_flg_vip)
        // A drawable needs bounds before it can be drawn inside text, so they are set here to its
        // reported minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        // The span covers characters 0 to 3 of VIP_TAG, so that text must be at least three
        // characters long or setSpan fails.
        GuidelineListAdapter2.VIP_TAG.setSpan(
            CenteredImageSpan(drawable),
            0,
            3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineViewHolder {
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.home_subscribe_guide_item_layout, parent, false)
        return GuidelineViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuidelineViewHolder, position: Int) {
        if (mutableList.size == 0) return
        val guideline = mutableList[position]
        // With more than one attachment, the title is cut from the first file name: the text after
        // the first 】 up to the last .pdf. For example, "【A】Guide.pdf" becomes "Guide". With no 】,
        // start is 0. With no .pdf, end is -1, which is less than start, so the rest of the name
        // is kept.
        if (guideline.list_attachment.size > 1) {
            var fileName =
                guideline.list_attachment[0].file_name!!
            val start = fileName.indexOf("】") + 1
            val end = fileName.lastIndexOf(".pdf")
            fileName = fileName.substring(
                start, if (end < start) fileName.length else end
            )
            holder.titleView.setText(fileName)
        } else {
            holder.titleView.setText(guideline.title)
        }
        if (TextUtils.isEmpty(guideline.author)) {
            holder.authorView.setText("")
        } else {
            // Splits on an opening parenthesis and shows the first piece, so "Panel (ed.)" shows
            // "Panel ". Trailing empty pieces are dropped before the check.
            val authors: List<String> =
                Regex("\\(").split(guideline.author, 0)
            val authorNames: Array<String> = authors.dropLastWhile { it.isEmpty() }.toTypedArray()
            if (authorNames.isNotEmpty()) {
                holder.authorView.setText(authorNames[0])
            } else {
                holder.authorView.setText("")
            }
        }
        // The time line is rebuilt from empty on every bind because holders are reused. Items with
        // payMoney above 0 get VIP_TAG and a separator before publish_date.
        holder.referenceView.setVisibility(View.INVISIBLE)
        holder.timeView.setText("")
        if (guideline.payMoney <= 0) {
            holder.timeView.append("")
        } else {
            holder.timeView.append(GuidelineListAdapter2.VIP_TAG)
            holder.timeView.append(" · ")
        }
        holder.timeView.append(guideline.publish_date)
        holder.itemView.setOnClickListener { v -> listener?.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return mutableList.size
    }

    fun setOnItemClickListener(listener: GuidelineItemClickListener) {
        this.listener = listener
    }

    /**
     * 在recycleView中实现item点击
     */
    interface GuidelineItemClickListener {
        fun onItemClick(position: Int)
    }
}
