/*
 * Shows a list of quiz questions with selectable options, records the user's picks per adapter
 * position, and redraws a question as answered once the caller reports the result. The host
 * supplies three callbacks: submit and AI analysis receive the adapter position, and a caller can
 * read getSelectedOptionsStr for that position and later pass the outcome to
 * updateItemAnswerState. On unanswered items, option taps toggle letters in selectedOptions and
 * restyle only that option in place. Answered items ignore taps and mark the correct options and
 * the wrongly chosen ones. Up to three linked wiki entries are listed under each question.
 */
package cn.dorvebex.guideline.dailyqa

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R

class DailyQaAdapter(
    private val onSubmitClick: (position: Int) -> Unit,
    private val onAiAnalysisClick: (position: Int) -> Unit,
    private val onWikiClick: (associatedWiki: DailyQaAssociatedWiki) -> Unit
) : RecyclerView.Adapter<DailyQaAdapter.DailyQaViewHolder>() {

    /**
     * Questions in display order; updateItemAnswerState changes these objects in place rather than
     * replacing them.
     */
    private val items = mutableListOf<DailyQaItem>()
    /**
     * Chosen option letters keyed by adapter position, not by question; addItems leaves the
     * entries alone and only setItems clears them. Each set keeps the order in which letters were
     * tapped.
     */
    private val selectedOptions = mutableMapOf<Int, MutableSet<String>>()

    fun addItems(newItems: List<DailyQaItem>) {
        // Appends after the current end, so with 5 items and 3 new ones positions 5 to 7 are
        // notified and existing rows keep their selections.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun getItem(position: Int): DailyQaItem = items[position]

    /**
     * Joins the letters in tap order, e.g. tapping C then A gives "C,A"; returns null when the
     * position has no set or every option was toggled off again.
     */
    fun getSelectedOptionsStr(position: Int): String? {
        val selected = selectedOptions[position]
        if (selected == null || selected.isEmpty()) return null
        return selected.joinToString(",")
    }

    /**
     * An empty set left by toggling an option off counts as no selection, matching the null from
     * getSelectedOptionsStr.
     */
    fun hasSelection(position: Int): Boolean {
        return selectedOptions[position]?.isNotEmpty() == true
    }

    fun setItems(newItems: List<DailyQaItem>) {
        items.clear()
        // Selections are cleared along with the list because they are keyed by position and would
        // otherwise attach to the new questions at the same indices.
        selectedOptions.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun updateItemAnswerState(position: Int, isCorrect: Int, chooseOption: String, correctOption: String, analysis: String) {
        // Positions outside the list are ignored without error. Setting isAnswer to 1 makes the
        // rebind hide submit, show the answered tip and switch the options to the marked,
        // non-clickable style.
        if (position in items.indices) {
            val item = items[position]
            item.isAnswer = 1
            item.isCorrect = isCorrect
            item.chooseOption = chooseOption
            item.correctOption = correctOption
            item.analysis = analysis
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyQaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_daily_qa, parent, false)
        return DailyQaViewHolder(view)
    }

    override fun onBindViewHolder(holder: DailyQaViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each holder keeps fixed references to the row's views and rebuilds the option and wiki child
     * views on every bind.
     */
    inner class DailyQaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_qa_title)
        private val llOptions: LinearLayout = itemView.findViewById(R.id.ll_options)
        private val llButtons: View = itemView.findViewById(R.id.ll_buttons)
        private val btnAiAnalysis: TextView = itemView.findViewById(R.id.btn_ai_analysis)
        private val btnSubmit: TextView = itemView.findViewById(R.id.btn_submit)
        private val tvAnsweredTip: TextView = itemView.findViewById(R.id.tv_answered_tip)
        private val llRelatedKnowledge: View = itemView.findViewById(R.id.ll_related_knowledge)
        private val llKnowledgeItems: LinearLayout = itemView.findViewById(R.id.ll_knowledge_items)

        fun bind(item: DailyQaItem, position: Int) {
            val ctx = itemView.context

            tvTitle.text = item.title

            bindOptions(ctx, item, position)

            llButtons.visibility = View.VISIBLE
            btnSubmit.visibility = if (item.isAnswer == 1) View.GONE else View.VISIBLE
            tvAnsweredTip.visibility = if (item.isAnswer == 1) View.VISIBLE else View.GONE
            // Listeners capture the position given at bind time and are replaced on every bind, so
            // a recycled holder never fires for its previous row.
            btnSubmit.setOnClickListener {
                // 未选择任何选项时不提交
                if (hasSelection(position)) {
                    onSubmitClick(position)
                }
            }
            btnAiAnalysis.setOnClickListener { onAiAnalysisClick(position) }

            // The related-knowledge block is hidden for an empty list; otherwise its rows are
            // rebuilt from scratch.
            if (item.associatedWiki.isNotEmpty()) {
                llRelatedKnowledge.visibility = View.VISIBLE
                bindWikiLinks(ctx, item)
            } else {
                llRelatedKnowledge.visibility = View.GONE
            }
        }

        private fun bindOptions(ctx: Context, item: DailyQaItem, position: Int) {
            // Option views are rebuilt on every bind because the holder may come from another
            // question with a different number of options.
            llOptions.removeAllViews()
            val isAnswered = item.isAnswer == 1
            val correctOption = item.correctOption
            val chosenOptions = if (isAnswered) {
                // Parsed only for answered items, e.g. "A, C," gives {"A", "C"} after trimming and
                // dropping blanks; an empty string gives an empty set.
                item.chooseOption.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            } else emptySet()

            item.options.forEachIndexed { idx, opt ->
                val optionView = LayoutInflater.from(ctx)
                    .inflate(R.layout.item_daily_qa_option, llOptions, false) as FrameLayout
                val tvContent = optionView.findViewById<TextView>(R.id.tv_option_content)
                val ivResult = optionView.findViewById<ImageView>(R.id.iv_option_result)

                // Shows the letter, a dot and two spaces before the option text, e.g. "B.  text".
                tvContent.text = "${opt.option}.  ${opt.content}"

                if (isAnswered) {
                    // 已答题状态：显示正确/错误标记
                    optionView.isClickable = false
                    // An option whose letter is one of the comma-separated correctOption entries gets
                    // the correct mark. A chosen correct option takes this branch, not the wrong one.
                    val isCorrectChoice = correctOption.split(",").any { it.trim() == opt.option }
                    val wasChosenWrong = chosenOptions.contains(opt.option) && !isCorrectChoice

                    when {
                        isCorrectChoice -> {
                            // 正确选项
                            optionView.setBackgroundResource(R.drawable.bg_qa_option_correct)
                            tvContent.setTextColor(ContextCompat.getColor(ctx, R.color.col_btn_new))
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            ivResult.visibility = View.VISIBLE
                            ivResult.setImageResource(R.mipmap.ic_daily_qa_right)
                        }
                        wasChosenWrong -> {
                            // 用户选错
                            optionView.setBackgroundResource(R.drawable.bg_qa_option_wrong)
                            tvContent.setTextColor(ContextCompat.getColor(ctx, R.color.col_faq_wrong))
                            tvContent.setTypeface(tvContent.typeface, Typeface.BOLD)
                            ivResult.visibility = View.VISIBLE
                            ivResult.setImageResource(R.mipmap.ic_daily_qa_wrong)
                        }
                        else -> {
                            // 未选中的普通选项
                            optionView.setBackgroundResource(R.drawable.bg_qa_option)
                            tvContent.setTextColor(ContextCompat.getColor(ctx, R.color.text_color_333))
                            // Passing null resets the typeface, so bold left by a previous bind of
                            // this option view does not carry over.
                            tvContent.setTypeface(null, Typeface.NORMAL)
                            ivResult.visibility = View.GONE
                        }
                    }
                } else {
                    // 未答题状态：正常交互
                    optionView.isClickable = true
                    ivResult.visibility = View.GONE
                    // A tap updates only this option's background in place; the row is not
                    // rebound, so the other options keep their views.
                    optionView.setOnClickListener {
                        toggleOption(position, opt.option)
                        applyOptionState(ctx, optionView, tvContent, position, opt.option)
                    }
                    // Applies the stored selection at once, so a rebound row shows the letters
                    // chosen before it scrolled away.
                    applyOptionState(ctx, optionView, tvContent, position, opt.option)
                }

                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Spacing goes only between options, so the first one sits flush at the top of the
                // list.
                if (idx > 0) lp.topMargin = dpToPx(ctx, 16f)
                llOptions.addView(optionView, lp)
            }
        }

        private fun bindWikiLinks(ctx: Context, item: DailyQaItem) {
            llKnowledgeItems.removeAllViews()
            // At most three entries are shown, with a divider before every entry except the first,
            // so three entries give two dividers.
            item.associatedWiki.take(3).forEachIndexed { idx, wiki ->
                if (idx > 0) {
                    val divider = View(ctx).apply {
                        setBackgroundColor(Color.parseColor("#EEEEEE"))
                        // A 0.5dp hairline with 12dp above and below; at density 2, for example,
                        // it rounds to a height of 1px.
                        val lp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            dpToPx(ctx, 0.5f)
                        ).apply {
                            topMargin = dpToPx(ctx, 12f)
                            bottomMargin = dpToPx(ctx, 12f)
                        }
                        layoutParams = lp
                    }
                    llKnowledgeItems.addView(divider)
                }

                val tv = TextView(ctx).apply {
                    text = wiki.content
                    setTextColor(ContextCompat.getColor(ctx, R.color.text_color_333))
                    textSize = 14f
                    // The whole wiki object is passed to the host, not just its id.
                    setOnClickListener { onWikiClick(wiki) }
                }
                llKnowledgeItems.addView(tv)
            }
        }

        private fun applyOptionState(ctx: Context, optionView: FrameLayout, tvContent: TextView, position: Int, optionLetter: String) {
            // A missing set means nothing has been picked yet for this position.
            val selected = selectedOptions[position] ?: emptySet()
            val isSelected = optionLetter in selected

            if (isSelected) {
                optionView.setBackgroundResource(R.drawable.bg_qa_option_selected)
            } else {
                optionView.setBackgroundResource(R.drawable.bg_qa_option)
            }
            // 保持文字默认样式
            tvContent.setTextColor(ContextCompat.getColor(ctx, R.color.text_color_333))
            tvContent.setTypeface(null, Typeface.NORMAL)
        }

        private fun toggleOption(position: Int, option: String) {
            // Creates the set on the first tap; tapping the same letter twice removes it, leaving
            // an empty set rather than deleting the map entry.
            val selected = selectedOptions.getOrPut(position) { mutableSetOf() }
            if (option in selected) {
                selected.remove(option)
            } else {
                selected.add(option)
            }
        }

        private fun dpToPx(ctx: Context, dp: Float): Int {
            // Adds 0.5 before truncating to round to the nearest pixel, e.g. 0.5dp at density 3 is
            // 1.5, plus 0.5 gives 2px.
            return (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
