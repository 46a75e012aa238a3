/*
 * Renders a section with a disease's Chinese name, English name and alias. parseContent copies the
 * cn, en and cn_alias strings from the "content" array into labels. buildHtml then places each
 * value under a fixed heading inside the expand_fold_page.html template.
 */
package cn.dorvebex.guideline.knowledge_base.ui.detail

import android.os.Bundle

import com.google.gson.Gson

import org.json.JSONObject

class NameFragment : AbsKnowledgeBaseWebDetailFragment() {
    /**
     * Only ever holds the keys cn, en and cn_alias. buildHtml reads it by key, so the insertion
     * order kept by LinkedHashMap does not affect the page.
     */
    private val labels: MutableMap<String?, String?> =
        LinkedHashMap<String?, String?>()

    override fun parseContent(obj: JSONObject) {
        val jsonArray = obj.getJSONArray("content")
        val gson = Gson()

        val num = jsonArray.length()
        // Every element overwrites the same three keys, so only the last element's values survive.
        // For [{cn:A,…},{cn:B,…}] the page shows B.
        for (i in 0..<num) {
            val item = jsonArray.getJSONObject(i)
            // getString throws JSONException when a key is missing, so every element needs all
            // three fields.
            labels.put("cn", item.getString("cn"))
            labels.put("en", item.getString("en"))
            labels.put("cn_alias", item.getString("cn_alias"))
        }
    }

    override fun buildHtml(): String {
        // If parseContent never ran or the array was empty, these lookups return null. Kotlin
        // string concatenation below then prints each one as the text null.
        val cnText = labels.get("cn")
        val enText = labels.get("en")
        val cnAliasText = labels.get("cn_alias")

        val htmlTemplate = readAssetText("knowledgeBase/expand_fold_page.html").toString()

        // Three fixed blocks in order: Chinese name, English name, alias. Unlike
        // ExpandFoldFragment, there is no group title and no phtml_hidebox wrapper around the
        // text.
        val html = "<div class=\"chapter_conlist\">" +
                "<div class=\"conlist_item\">" +
                "<div class=\"conlist_list\">" +
                "<div class=\"conlist\">" +
                "<div class=\"flex-start\">" +
                "<div class=\"title_text\">疾病中文名称</div>" +
                "</div>" +
                "<ul class=\"phtml_list\">" +
                "<li class=\"phtml_item\">" +
                "<p class=\"phtml_text\">" + cnText + "</p>" +
                "</li>" +
                "</ul>" +
                "</div>" +
                "<div class=\"conlist\">" +
                "<div class=\"flex-start\">" +
                "<div class=\"title_text\">疾病英文名称</div>" +
                "</div>" +
                "<ul class=\"phtml_list\">" +
                "<li class=\"phtml_item\">" +
                "<p class=\"phtml_text\">" + enText + "</p>" +
                "</li>" +
                "</ul>" +
                "</div>" +
                "<div class=\"conlist\">" +
                "<div class=\"flex-start\">" +
                "<div class=\"title_text\">疾病别名</div>" +
                "</div>" +
                "<ul class=\"phtml_list\">" +
                "<li class=\"phtml_item\">" +
                "<p class=\"phtml_text\">" + cnAliasText + "</p>" +
                "</li>" +
                "</ul>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>"
        return htmlTemplate.replace("\${content}", html)
    }

    companion object {
        fun newInstance(
            wikiId: Int,
            wikiDetailId: Int,
            wikiDetailName: String
        ): NameFragment {
            val fragment = NameFragment()
            val args = Bundle()
            args.putInt("wiki_detail_id", wikiDetailId)
            args.putInt("wiki_id", wikiId)
            args.putString("wiki_detail_name", wikiDetailName)
            fragment.setArguments(args)
            return fragment
        }
    }
}
