/*
 * Renders auxiliary examinations as a three-level fold-out page. parseContent turns each element
 * of the response's "content" array into an AuxiliaryExamination with Gson. buildHtml then nests
 * group names, their list entries (name2) and each entry's list2 items (name3 and text) into the
 * expand/fold asset template. The base class fills the reference and update-time placeholders
 * afterwards.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle
import cn.dorvebex.guideline.knowledge_base.bean.AuxiliaryExamination
import com.google.gson.Gson
import org.json.JSONObject

class AuxiliaryExaminationFragment : AbsKnowledgeBaseWebDetailFragment() {

    /**
     * Filled by parseContent and read by buildHtml.
     */
    private val examinations = arrayListOf<AuxiliaryExamination>()
    private val titles = arrayListOf<String>()
    override fun parseContent(obj: JSONObject) {
        // getJSONArray throws a JSONException if "content" is missing or is not an array.
        val array = obj.getJSONArray("content")
        val gson = Gson()
        for (i in 0 until array.length()) {
            val examination = gson.fromJson(
                array.getJSONObject(i).toString(),
                AuxiliaryExamination::class.java
            )
            examinations.add(examination)
        }

    }

    override fun buildHtml(): String {
        // The escaped `\${content}` matches the literal placeholder in the asset, and field values
        // are inserted as raw HTML.
        return readAssetText("knowledgeBase/expand_fold_page.html").toString().replace(
            "\${content}",
            StringBuilder().apply {
                append("<div class=\"chapter_conlist\">")
                examinations.forEach {
                    append("<div class=\"conlist_item\">")
                    append("<div class=\"conlist_title\">")
                    append(it.name)
                    append("</div>")
                    append("<div class=\"conlist_list\">")
                    // Second level: each item becomes one foldable conlist, titled by name2.
                    it.list.forEach {
                        append("<div class=\"conlist\">")
                        append("<div class=\"title_box flex-start\">")
                        append("<div class=\"title_text\">")
                        append(it.name2)
                        append("</div>")
                        append("</div>")
                        // Third level: each list2 item gets its own hidden box with a title
                        // (name3) and a text paragraph.
                        it.list2.forEach {
                            append("<div class=\"phtml_hidebox\">")
                            append("<ul class=\"phtml_list\">")
                            append("<li class=\"phtml_item\">")
                            append("<p class=\"phtml_title\">")
                            append(it.name3)
                            append("</p>")
                            append("<p class=\"phtml_text\">")
                            append(it.text)
                            append("</p>")
                            append("</li>")
                            append("</ul>")
                            append("</div>")
                        }

                        append("</div>")
                    }
                    append("</div>")
                    append("</div>")
                }
                append("</div>")
            }.toString()
        )
    }

    companion object {
        /**
         * The argument keys must match those read by the base class's readArguments; a zero id or
         * empty name leads to the error state.
         */
        fun newInstance(wikiId: Int, wikiDetailId: Int, wikiDetailName: String): AuxiliaryExaminationFragment {
            return AuxiliaryExaminationFragment().apply {
                arguments = Bundle().apply {
                    putInt("wiki_detail_id", wikiDetailId)
                    putInt("wiki_id", wikiId)
                    putString("wiki_detail_name", wikiDetailName)
                }
            }
        }
    }
}
