/*
 * Binds one search-result row layout for two kinds of results, chosen by beanType: kind 0 takes
 * its picture from thumb and hides every tag, while kind 1 takes the first image_path entry and
 * fills up to two level tags and three disease tags. createViewHolder inflates the row and wraps
 * it in DrugMedCaseViewHolder. bindViewHolder then casts the holder and item back and writes every
 * view, because rows are recycled and would otherwise keep an earlier item's text, image and
 * visibility. Both kinds share the same title markup handling and date normalisation.
 */
package app.adapter4

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide2.Glides
import app.util2.DateUtils
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ClassicalSearchBean
import cn.dorvebex.guideline.model.IMultiType
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class DrugMedCaseDelegate : ItemDelegate {

    /**
     * Each view is looked up lazily on first use and then cached, so findViewById runs at most
     * once per view for the life of the holder.
     */
    class DrugMedCaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumb: ImageView by lazy { find(R.id.rivThumb) }
        private val title: TextView by lazy { find(R.id.tvTitle) }
        private val date: TextView by lazy { find(R.id.tvDate) }
        
        // 级别标签
        private val levelLabel: TextView by lazy { find(R.id.tvLevelLabel) }
        private val levelLabel2: TextView by lazy { find(R.id.tvLevelLabel2) }
        
        // 病种标签
        private val diseaseTag1: TextView by lazy { find(R.id.tvDiseaseTag1) }
        private val diseaseTag2: TextView by lazy { find(R.id.tvDiseaseTag2) }
        private val diseaseTag3: TextView by lazy { find(R.id.tvDiseaseTag3) }

        fun getThumbView(): ImageView = thumb
        fun getTitleView(): TextView = title
        fun getDateView(): TextView = date
        fun getLevelLabelView(): TextView = levelLabel
        fun getLevelLabel2View(): TextView = levelLabel2
        fun getDiseaseTag1View(): TextView = diseaseTag1
        fun getDiseaseTag2View(): TextView = diseaseTag2
        fun getDiseaseTag3View(): TextView = diseaseTag3

        /**
         * The type argument is taken from the declaring property's type, so a mismatch between the
         * layout id and the declared view class only fails when that property is first read.
         */
        private fun <T : View?> find(id: Int): T {
            return itemView.findViewById<T>(id)
        }
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        bean: IMultiType
    ) {
        // Both casts throw ClassCastException if the delegate is handed a holder it did not create
        // or an item that is not a ClassicalSearchBean.
        val vh = holder as DrugMedCaseViewHolder
        val entity = bean as ClassicalSearchBean

        // Only beanType 0 and 1 are handled; any other value updates no view.
        when (entity.beanType) {
            0 -> {
                // The literal f08200 is replaced with DE5757 in the raw markup before parsing, so
                // every occurrence is swapped wherever it appears in the string.
                val titleText = entity.title.replace("f08200", "DE5757")
                vh.getTitleView().text = Html.fromHtml(titleText, Html.FROM_HTML_MODE_COMPACT)

                // TextUtils.isDigitsOnly is true for an empty string, which toLongOrNull turns
                // into null and so an empty date. Digit strings are treated as epoch seconds and
                // narrowed to Int, so values above 2147483647 wrap before formatting.
                val dateStr: String? = if (TextUtils.isDigitsOnly(entity.inputtime)) {
                    val n = entity.inputtime.toLongOrNull()
                    if (n != null) DateUtils.formatSeconds(n.toInt(), "yyyy-MM-dd") else ""
                } else {
                    // Text such as yyyy-MM-dd HH:mm:ss keeps only its date part. Any text the
                    // parser rejects falls into the catch block and is shown unchanged.
                    val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val outputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val inputDate = inputFormat.parse(entity.inputtime)
                        outputFormat.format(inputDate)
                    } catch (e: Exception) {
                        entity.inputtime
                    }
                }
                // The elvis operator covers a null result from DateUtils.formatSeconds.
                vh.getDateView().text = dateStr ?: ""

                // 图片处理
                Glides.withView(vh.getThumbView())
                    .load(entity.thumb)
                    .placeholder(R.mipmap.app_default_thumb)
                    .error(R.mipmap.app_default_thumb)
                    .into(vh.getThumbView())

                // 隐藏级别和病种标签
                vh.getLevelLabelView().visibility = View.GONE
                // All five tags are hidden for kind 0, so a recycled row that last showed a kind 1
                // item does not keep its tags.
                vh.getLevelLabel2View().visibility = View.GONE
                vh.getDiseaseTag1View().visibility = View.GONE
                vh.getDiseaseTag2View().visibility = View.GONE
                vh.getDiseaseTag3View().visibility = View.GONE
            }
            1 -> {
                val titleText = entity.title.replace("f08200", "DE5757")
                vh.getTitleView().text = Html.fromHtml(titleText, Html.FROM_HTML_MODE_COMPACT)

                // Same normalisation as kind 0: digits are read as seconds, parseable date-time
                // text is cut to its date, and anything else is shown as given.
                val dateStr: String? = if (TextUtils.isDigitsOnly(entity.inputtime)) {
                    val n = entity.inputtime.toLongOrNull()
                    if (n != null) DateUtils.formatSeconds(n.toInt(), "yyyy-MM-dd") else ""
                } else {
                    val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val outputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val inputDate = inputFormat.parse(entity.inputtime)
                        outputFormat.format(inputDate)
                    } catch (e: Exception) {
                        entity.inputtime
                    }
                }
                vh.getDateView().text = dateStr ?: ""

                // 图片处理
                if (entity.image_path.isNotEmpty()) {
                    // Only the first image_path entry is used. An empty list sets the default
                    // picture directly instead of calling Glide with no source.
                    Glides.withView(vh.getThumbView())
                        .load(entity.image_path[0])
                        .placeholder(R.mipmap.app_default_thumb)
                        .error(R.mipmap.app_default_thumb)
                        .into(vh.getThumbView())
                } else {
                    vh.getThumbView().setImageResource(R.mipmap.app_default_thumb)
                }

                // 显示级别标签
                if (entity.level.isNotEmpty()) {
                    // At most two level entries are shown. For example, a level list of three
                    // gives tags for level[0] and level[1], and the third is ignored.
                    vh.getLevelLabelView().text = entity.level[0]
                    vh.getLevelLabelView().visibility = View.VISIBLE

                    // 显示第二个级别标签（如果存在）
                    if (entity.level.size > 1) {
                        vh.getLevelLabel2View().text = entity.level[1]
                        vh.getLevelLabel2View().visibility = View.VISIBLE
                    } else {
                        vh.getLevelLabel2View().visibility = View.GONE
                    }
                } else {
                    vh.getLevelLabelView().visibility = View.GONE
                    vh.getLevelLabel2View().visibility = View.GONE
                }

                // 显示病种标签（最多3个）
                if (entity.disease.isNotEmpty()) {
                    // At most three disease entries are shown. The nested size checks set each
                    // later tag to VISIBLE or GONE, so a list of two shows tags 1 and 2 and hides
                    // tag 3.
                    vh.getDiseaseTag1View().text = entity.disease[0]
                    vh.getDiseaseTag1View().visibility = View.VISIBLE

                    if (entity.disease.size > 1) {
                        vh.getDiseaseTag2View().text = entity.disease[1]
                        vh.getDiseaseTag2View().visibility = View.VISIBLE
                        if (entity.disease.size > 2) {
                            vh.getDiseaseTag3View().text = entity.disease[2]
                            vh.getDiseaseTag3View().visibility = View.VISIBLE
                        } else {
                            vh.getDiseaseTag3View().visibility = View.GONE
                        }
                    } else {
                        vh.getDiseaseTag2View().visibility = View.GONE
                        vh.getDiseaseTag3View().visibility = View.GONE
                    }
                } else {
                    vh.getDiseaseTag1View().visibility = View.GONE
                    vh.getDiseaseTag2View().visibility = View.GONE
                    vh.getDiseaseTag3View().visibility = View.GONE
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies layout params.
        val view = inflater.inflate(R.layout.item_drug_med_case, parent, false)
        return DrugMedCaseViewHolder(view)
    }
}
