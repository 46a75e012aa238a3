/*
 * Builds an HTML page from grouped consultation entries. parseContent turns each element of the
 * "content" array into a ConsultationAndExamination with Gson and keeps it in consultations.
 * buildHtml then walks that list to write nested div markup and puts it into the
 * expand_fold_page.html asset template. parseContent has to run first, since buildHtml only reads
 * what it stored.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle
import android.text.TextUtils

import cn.dorvebex.guideline.knowledge_base.bean.ConsultationAndExamination

import com.google.gson.Gson

import org.json.JSONObject

class ExpandFoldFragment : AbsKnowledgeBaseWebDetailFragment() {
    /**
     * Only parseContent fills this list and only buildHtml reads it. Entries pile up across calls,
     * because nothing here clears the list.
     */
    private val consultations: MutableList<ConsultationAndExamination> =
        ArrayList<ConsultationAndExamination>()

    override fun parseContent(obj: JSONObject) {
        // getJSONArray throws JSONException when "content" is missing or is not an array, so such
        // a payload stops parsing before anything is stored.
        val jsonArray = obj.getJSONArray("content")
        val gson = Gson()

        val num = jsonArray.length()
        for (i in 0..<num) {
            val item = jsonArray.getJSONObject(i)
            // Each element is turned back into a JSON string and mapped by Gson. buildHtml later
            // reads type and list from the result, and name, isCommon and desc from each list
            // item.
            val consultation: ConsultationAndExamination =
                gson.fromJson<ConsultationAndExamination>(
                    item.toString(),
                    ConsultationAndExamination::class.java
                )

            this.consultations.add(consultation)
        }
    }

    override fun buildHtml(): String {
        val sb = StringBuilder()
        sb.append("<div class=\"chapter_conlist\">")

        // Each group becomes one conlist_item with a title div holding type, then a conlist_list
        // with one conlist block per entry. For example, groups with three and one entries give
        // two conlist_item divs holding four conlist blocks in all.
        for (consultation in this.consultations) {
            sb.append("<div class=\"conlist_item\">")
            sb.append("<div class=\"conlist_title\">")
            sb.append(consultation.type)
            sb.append("</div>")

            sb.append("<div class=\"conlist_list\">")
            for (content in consultation.list) {
                sb.append("<div class=\"conlist\">")
                sb.append("<div class=\"title_box flex-start\">")
                sb.append("<div class=\"title_text\">")
                sb.append(content.name)
                sb.append("</div>")

                // TextUtils.isEmpty is true for null and for zero length, so the title_common div
                // is written only when isCommon has text.
                if (!TextUtils.isEmpty(content.isCommon)) {
                    sb.append("<div class=\"title_common\">")
                    sb.append(content.isCommon)
                    sb.append("</div>")
                }
                sb.append("</div>")

                // The desc text sits inside a phtml_hidebox wrapper, separate from the title_box
                // row above it.
                sb.append("<div class=\"phtml_hidebox\">")
                sb.append("<ul class=\"phtml_list\">")
                sb.append("<li class=\"phtml_item\">")
                sb.append("<p class=\"phtml_text\">")
                sb.append(content.desc)
                sb.append("</p>")
                sb.append("</li>")
                sb.append("</ul>")
                sb.append("</div>")
                sb.append("</div>")
            }
            sb.append("</div>")

            sb.append("</div>")
        }
        sb.append("</div>")

        val htmlTemplate = readAssetText("knowledgeBase/expand_fold_page.html").toString()
        // replace swaps every occurrence of the literal ${content}; the backslash only stops
        // Kotlin from reading it as a string template.
        return htmlTemplate.replace("\${content}", sb.toString())
    }

    companion object {
        fun newInstance(
            wikiId: Int,
            wikiDetailId: Int,
            wikiDetailName: String
        ): ExpandFoldFragment {
            val fragment = ExpandFoldFragment()
            val args = Bundle()
            args.putInt("wiki_detail_id", wikiDetailId)
            args.putInt("wiki_id", wikiId)
            args.putString("wiki_detail_name", wikiDetailName)
            fragment.setArguments(args)
            return fragment
        }
    }
}
