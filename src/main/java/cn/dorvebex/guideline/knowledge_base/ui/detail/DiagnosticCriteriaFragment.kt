/*
 * Joins the "desc" field of each element in the response's "content" array into the inherited
 * content string, with no separator, and leaves the rendering to NormalContentFragment. For
 * example, descs "<p>a</p>" and "<p>b</p>" give "<p>a</p><p>b</p>", and an empty array gives "".
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle
import org.json.JSONObject

class DiagnosticCriteriaFragment : NormalContentFragment() {
    override fun parseContent(obj: JSONObject) {
        val array = obj.getJSONArray("content")
        content = StringBuilder().apply {
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val name = item.getString("desc")
                append(name)
            }
        }.toString()

    }

    companion object {
        /**
         * Uses the same argument keys that the base class reads.
         */
        fun newInstance(wikiId: Int, wikiDetailId: Int, wikiDetailName: String): DiagnosticCriteriaFragment {
            return DiagnosticCriteriaFragment().apply {
                arguments = Bundle().apply {
                    putInt("wiki_detail_id", wikiDetailId)
                    putInt("wiki_id", wikiId)
                    putString("wiki_detail_name", wikiDetailName)
                }
            }
        }
    }
}
