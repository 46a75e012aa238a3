/*
 * Binds article rows in search results. createViewHolder inflates item_emr_article, and
 * bindViewHolder casts both arguments, so this delegate must be registered only for the type whose
 * items are EmrArticleMessage.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.android.view.RoundCornerImageView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.search.all.bean.EmrArticleBean.EmrArticleData.EmrArticleMessage
import com.bumptech.glide.Glide

/**
 * 描述 综合搜索界面的文章列表项
 */
class EmrArticleAdapter: ItemDelegate {

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val itemView: View =
            inflater.inflate(R.layout.item_emr_article, parent, false)
        return EmrArticleViewHolder(itemView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        holder as EmrArticleViewHolder
        val article = t as EmrArticleMessage
        holder.bind(article)
    }

    internal class EmrArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 搜索结果列表 - 文章 Item（中图、标题、阅读数、麦粒数）
        private val thumbView: RoundCornerImageView = itemView.findViewById(R.id.rcivThumb)
        private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        private val readCountView: TextView = itemView.findViewById(R.id.tvReadNum)
        private val creditsView: TextView = itemView.findViewById(R.id.tvMailiCount)
        /**
         * Sets every view on each call, so a recycled holder keeps nothing from its previous
         * article. Credits of 0 or below hide the credits view, while 5 shows "+5". Glide loads
         * mobileThumb tied to the image view's context.
         */
        fun bind(article: EmrArticleMessage) {
            titleView.text = article.title
            readCountView.text = article.readCount.toString()
            if (article.credits > 0) {
                creditsView.visibility = View.VISIBLE
                creditsView.text = "+" + article.credits
            } else {
                creditsView.visibility = View.GONE
            }

            // 加载中图
            Glide.with(thumbView.context).load(article.mobileThumb).into(thumbView)
        }
    }
}
