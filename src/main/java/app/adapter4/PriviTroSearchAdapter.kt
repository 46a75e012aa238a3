package app.adapter4

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import cn.dorvebex.guideline.model.IMultiType

/**
 * 描述 临床路径搜索列表
 */
class PriviTroSearchAdapter : ItemDelegate {
    /**
     * Casts throw unless this delegate is registered for GuidePriviTroSearchBean items. The
     * title is HTML: every "f08200" substring becomes "DE5757" before parsing, and the
     * two-argument Html.fromHtml needs API 24.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        val pathHolder = holder as PriviTroViewHolder
        val bean = t as GuidePriviTroSearchBean
        // 标题 关键字设置颜色
        pathHolder.getTitleView().text = Html.fromHtml(
            bean.file_title.replace("f08200", "DE5757"),
            Html.FROM_HTML_MODE_COMPACT
        )
        pathHolder.getYearView().text = bean.file_time
    }

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val itemView: View =
            inflater.inflate(R.layout.item_clinic_path_listview_search, parent, false)
        return PriviTroViewHolder(itemView)
    }

    /**
     * Nested, not inner, so holders keep no reference to the adapter.
     */
    class PriviTroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 标题
        private val titleView: TextView = itemView.findViewById(R.id.item_tv)

        // 年份
        private val yearView: TextView = itemView.findViewById(R.id.item_year_tv)
        fun getTitleView(): TextView {
            return titleView
        }

        fun getYearView(): TextView {
            return yearView
        }
    }
}
