/*
 * Shows a section whose body already arrives as markup. parseContent joins the content string of
 * each array element, and buildHtml places the result in the shared template.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle

import org.json.JSONObject

open class NormalContentFragment : AbsKnowledgeBaseWebDetailFragment() {
    /**
     * Stays null until parseContent assigns it.
     */
    open var content: String? = null

    override fun parseContent(obj: JSONObject) {
        val jsonArray = obj.getJSONArray("content")

        val sb = StringBuilder()
        val num = jsonArray.length()
        for (i in 0..<num) {
            val item = jsonArray.getJSONObject(i)
            // The strings are joined with no separator, so
            // [{content:"<p>a</p>"},{content:"<p>b</p>"}] becomes <p>a</p><p>b</p>.
            sb.append(item.getString("content"))
        }
        this.content = sb.toString()
    }

    override fun buildHtml(): String {
        val htmlTemplate = readAssetText("knowledgeBase/expand_fold_page.html").toString()
        // The !! throws NullPointerException if this runs before parseContent. An empty array
        // instead gives an empty string, so the placeholder is simply removed.
        return htmlTemplate.replace(
            "\${content}",
            this.content!!
        )
    }

    companion object {
        fun newInstance(
            wikiId: Int,
            wikiDetailId: Int,
            wikiDetailName: String
        ): NormalContentFragment {
            val fragment = NormalContentFragment()
            val args = Bundle()
            args.putInt("wiki_detail_id", wikiDetailId)
            args.putInt("wiki_id", wikiId)
            args.putString("wiki_detail_name", wikiDetailName)
            fragment.setArguments(args)
            return fragment
        }
    }
}
