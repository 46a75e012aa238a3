/*
 * Renders differential diagnoses as fold-out blocks. parseContent maps each element of the
 * response's "content" array to a DifferentialDiagnosis with Gson. buildHtml puts all blocks into
 * the expand/fold asset template in place of `${content}`. Each block is titled by the diagnosis's
 * condition and contains two fixed sub-headings: one over diff_signs_symptoms and one over
 * diff_tests. The base class then fills the reference and update-time placeholders.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle
import cn.dorvebex.guideline.knowledge_base.bean.DifferentialDiagnosis
import com.google.gson.Gson
import org.json.JSONObject

class DifferentialDiagnosisFragment : AbsKnowledgeBaseWebDetailFragment() {
    /**
     * Filled by parseContent and read by buildHtml.
     */
    private val diagnoses = arrayListOf<DifferentialDiagnosis>()

    override fun parseContent(obj: JSONObject) {
        // getJSONArray throws a JSONException if "content" is missing or is not an array.
        val array = obj.getJSONArray("content")
        val gson = Gson()
        for (i in 0 until array.length()) {
            val diagnosis = gson.fromJson(
                array.getJSONObject(i).toString(),
                DifferentialDiagnosis::class.java
            )
            diagnoses.add(diagnosis)
        }
    }

    override fun buildHtml(): String {
        return readAssetText("knowledgeBase/expand_fold_page.html").toString().replace(
            "\${content}",
            StringBuilder().apply {
                append("<div class=\"chapter_conlist\">")
                // Each diagnosis becomes one item holding a single foldable conlist, with no
                // group-title level above it as in the auxiliary examination page.
                diagnoses.forEach {
                    append("<div class=\"conlist_item\">")
                    append("<div class=\"conlist_list\">")
                    append("<div class=\"conlist\">")
                    append("<div class=\"title_box flex-start\">")
                    append("<div class=\"title_text\">")
                    append(it.condition)
                    append("</div>")
                    append("</div>")
                    append("<div class=\"phtml_hidebox\">")
                    append("<ul class=\"phtml_list\">")
                    append("<li class=\"phtml_item\">")
                    append("<p class=\"phtml_title\">")
                    // Fixed heading text shown above diff_signs_symptoms; the second heading below
                    // sits above diff_tests.
                    append("病史/体征/症状的鉴别")
                    append("</p>")
                    append("<p class=\"phtml_text\">")
                    append(it.diff_signs_symptoms)
                    append("</p>")
                    // Separates the two sections inside one list item.
                    append("</br>")
                    append("<p class=\"phtml_title\">")
                    append("辅助检查的鉴别")
                    append("</p>")
                    append("<p class=\"phtml_text\">")
                    append(it.diff_tests)
                    append("</p>")
                    append("</li>")
                    append("</ul>")
                    append("</div>")
                    append("</div>")
                    append("</div>")
                    append("</div>")
                }
                append("</div>")
            }.toString()
        )
    }

    companion object {
        /**
         * The argument keys must match those read by the base class's readArguments.
         */
        fun newInstance(wikiId: Int, wikiDetailId: Int, wikiDetailName: String): DifferentialDiagnosisFragment {
            return DifferentialDiagnosisFragment().apply {
                arguments = Bundle().apply {
                    putInt("wiki_detail_id", wikiDetailId)
                    putInt("wiki_id", wikiId)
                    putString("wiki_detail_name", wikiDetailName)
                }
            }
        }
    }
}
