/*
 * Turns encrypted response strings into typed result lists. A decrypt step yields JSON text, and
 * one of several parse functions reads its success flag, then wraps either a list of beans in
 * Result2.Success or the server's msg in Result2.Error. The companion object exposes each step as
 * an RxJava Function factory, so FenneNorApi chains decryptor() first and a list parser second on
 * the same Observable. The parsers share no state, and each call builds a fresh ArrayList. Two
 * helpers, filterHtml and linkifyTags, rewrite HTML text for display and are not part of that
 * chain.
 */
package app.fennenor

import app.result.Result2
import app.util4.AesCipher
import app.util4.LogUtil
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.drug.bean.DrugCategory
import cn.dorvebex.drug.bean.DrugNews
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.Collections
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * Holds no instance members; all work lives in the companion object Parsers.
 */
class FenneNorParser {

    /**
     * The factories wrap the private parse functions so FenneNorApi can chain them in
     * Observable.map.
     */
    companion object Parsers {

        fun decryptor(): Function<String, String> = Function { decrypt(it) }

        /**
         * 说明书正文放进带 JS 接口的 WebView 前去掉其中的 script 块；null 视为空串。
         */
        fun filterHtml(html: String?): String =
            (html ?: "").replace(Regex("<script[^>]*>[\\s\\S]*?</script>", RegexOption.IGNORE_CASE), "")

        /**
         * Reads a flat data.items array and keeps each entry's leafNode flag, which is false when
         * absent.
         */
        fun categoriesParser(): Function<String, Result2<List<DrugCategory>>> = Function { parseCategories(it) }

        /**
         * Reads data.items only when data.count is non-zero, and takes the drug name from the name
         * key.
         */
        fun drugsParser(): Function<String, Result2<List<Drug>>> = Function { parseDrugs(it) }

        fun newsParser(): Function<String, Result2<List<DrugNews>>> = Function { parseNews(it) }

        /**
         * Reads the nested data.items.childNodes array rather than a flat items array.
         */
        fun categoryTreeParser(): Function<String, Result2<List<DrugCategory>>> = Function { parseCategoryTree(it) }

        fun noticesParser(): Function<String, Result2<List<DrugNoticeSearchBean>>> = Function { parseNotices(it) }

        /**
         * Builds Drug like drugsParser, except the name comes from genericName and the trademark
         * from trademarkFormat.
         */
        fun genericDrugsParser(): Function<String, Result2<List<Drug>>> = Function { parseGenericDrugs(it) }

        /**
         * The result is the JSON text every parser below starts from. The 22-character secret
         * comes from the guideline.drug_secret setting.
         */
        private fun decrypt(it: String): String =
            AesCipher.decryptToString(it, System.getProperty("guideline.drug_secret", "YOUR_DECRYPT_KEY"))

        /**
         * success is read with optBoolean, so a missing or non-boolean flag counts as failure and
         * takes the msg branch. Text that is not a JSON object makes the JSONObject constructor
         * throw JSONException, which inside Observable.map reaches the subscriber as an error.
         */
        private fun parseCategories(it: String): Result2<List<DrugCategory>> {
            LogUtil.logDebug("parse", it)
            val root = JSONObject(it)
            if (root.optBoolean("success")) {
                val data = root.optJSONObject("data")
                // A missing data object or items array returns an empty Success from the whole
                // function, not an error.
                val categories = data?.optJSONArray("items") ?: return Result2.Success(Collections.emptyList())
                val categoryList = ArrayList<DrugCategory>()
                for (i in 0 until categories.length()) {
                    // getJSONObject throws if an element is not an object, so one bad entry fails
                    // the whole response instead of being skipped.
                    val category = categories.getJSONObject(i)
                    val treeCode = category.optString("treeCode", "")
                    // The key is read as catagoryName; if the response used any other spelling,
                    // optString would return the empty default for every entry.
                    val name = category.optString("catagoryName", "")
                    val leafNode = category.optBoolean("leafNode", false)
                    categoryList.add(DrugCategory(treeCode, name, leafNode))
                }
                return Result2.Success(categoryList)
            } else {
                // Falls back to a fixed message when the response carries no msg.
                val msg = root.optString("msg", "请求失败")
                return Result2.Error(msg)
            }
        }

        private fun parseDrugs(it: String): Result2<List<Drug>> {
            LogUtil.logDebug("parseDrugInCategoryFunction", it)
            val root = JSONObject(it)
            if (root.optBoolean("success", false)) {
                // Unlike parseCategories, data is read with getJSONObject, so a success response
                // without data throws instead of returning an empty list.
                val data = root.getJSONObject("data")
                val total = data.optInt("count", 0)
                // count is checked before items. A count of 0 returns empty even if items holds
                // entries, and a non-zero count with no items array throws.
                if (total == 0) return Result2.Success(Collections.emptyList())
                val drugs = data.getJSONArray("items")
                val drugList = ArrayList<Drug>()
                for (i in 0 until drugs.length()) {
                    val item = drugs.getJSONObject(i)
                    val drugName = item.optString("name", "")
                    val tradeMarkName = item.optString("trademarkName", "")
                    val enterpriseName = item.optString("corporationName", "")
                    val productName = item.optString("shangPinName", "")
                    val brandName = item.optString("shangBiaoName", "")
                    val basicName = item.optString("corporationNameAB", "")
                    // chem_yuanyan and typeid default to 0 when missing or not numeric.
                    val chemYuanYan = item.optInt("chem_yuanyan", 0)
                    val spec = item.optString("specificationSimple", "")
                    val detailUrl = item.optString("url", "")
                    val remoteId = item.optString("detailId", "")
                    val typeId = item.optInt("typeid", 0)
                    // Argument order must match the Drug constructor; parseGenericDrugs passes the
                    // same order.
                    drugList.add(Drug(drugName, tradeMarkName, enterpriseName,
                            productName, brandName, basicName, chemYuanYan, spec,
                            detailUrl, remoteId, typeId))
                }
                return Result2.Success(drugList)
            } else {
                val msg = root.optString("msg", "请求失败,请重试")
                return Result2.Error(msg)
            }
        }

        /**
         * Returns null for null, empty or whitespace-only input. Otherwise it returns the content
         * with each tag span replaced by an anchor that calls entryTagClick with the tag code,
         * copying text outside matches unchanged.
         */
        fun linkifyTags(content: String?): String? {
            if (content.isNullOrBlank()) return null
            // Group 2 captures data-tag and group 4 captures title. Group 6 lazily captures the
            // inner text up to the first closing span, and that text is dropped. For example, a
            // span with data-tag A1, title Fever and inner text x becomes an anchor whose data-tag
            // is A1 and whose title and text are both Fever.
            val pattern = Pattern.compile("(<span data-type=\"tag\" data-tag=\")([^>]+)(\"\\ class=\"richtext-tag\" title=\")([^>]+)(\">)([\\s\\S]*?)(</span>)");
            val matcher = pattern.matcher(content)
            val stringBuffer = StringBuffer()
            while (matcher.find()) {
                // The code is placed both in a double-quoted attribute and in a quoted JS argument
                // of onclick, so both quote kinds and backslashes are removed from it. The name
                // only loses single quotes.
                val tagCode = matcher.group(2).trim().replace("'", "").replace("\"", "").replace("\\", "")
                val tagName = matcher.group(4).trim().replace("'", "")
                val aLink = "<a data-tag=\"$tagCode\" class=\"richtext-tag\" onclick='entryTagClick(\"$tagCode\")' style=\"color:#4372FF;\" title=\"$tagName\">$tagName</a>"
                // quoteReplacement stops any $ or backslash in the anchor from being read by
                // appendReplacement as a group reference.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(aLink))
            }
            // Copies the text after the last match, or the whole input when nothing matched.
            matcher.appendTail(stringBuffer)
            return stringBuffer.toString()
        }

        private fun parseNews(it: String): Result2<List<DrugNews>> {
            val root = JSONObject(it)
            if (root.optBoolean("success", false)) {
                val news = root.getJSONObject("data")
                // The count sits one level deeper, at data.data.count, while the list sits at
                // data.data_list. A missing inner data object throws.
                val count = news.getJSONObject("data").optInt("count", 0)
                if (count == 0) return Result2.Success(Collections.emptyList())
                val newsArray = news.getJSONArray("data_list")
                val newsList = ArrayList<DrugNews>()
                for (i in 0 until newsArray.length()) {
                    val item = newsArray.getJSONObject(i)
                    val newsTitle = item.optString("title", "")
                    // inputtime is read as an Int and defaults to 0 when absent.
                    val newsTime = item.optInt("inputtime")
                    val newsId = item.optString("contentid", "")
                    val newsUrl = item.optString("url", "")
                    newsList.add(DrugNews(newsTitle, newsTime, newsId, newsUrl))
                }
                return Result2.Success(newsList)
            } else {
                val msg = root.optString("msg", "请求失败,请重试")
                return Result2.Error(msg)
            }
        }

        /**
         * FenneNorApi uses this parser only for non-empty tree codes. A missing data, items or
         * childNodes level yields an empty Success.
         */
        private fun parseCategoryTree(it: String): Result2<List<DrugCategory>> {
            LogUtil.logDebug("parse", it)
            val root = JSONObject(it)
            if (root.optBoolean("success")) {
                val data = root.optJSONObject("data")
                val items = data?.optJSONObject("items")
                val categories = items?.optJSONArray("childNodes") ?: return Result2.Success(Collections.emptyList())
                val categoryList = ArrayList<DrugCategory>()
                for (i in 0 until categories.length()) {
                    val category = categories.getJSONObject(i)
                    val treeCode = category.optString("treeCode", "")
                    val name = category.optString("catagoryName", "")
                    // leafNode is not read from the response; every child is built with true.
                    categoryList.add(DrugCategory(treeCode, name, true))
                }
                return Result2.Success(categoryList)
            } else {
                val msg = root.optString("msg", "请求失败")
                return Result2.Error(msg)
            }
        }

        private fun parseNotices(it: String): Result2<List<DrugNoticeSearchBean>> {
            LogUtil.logDebug("parseDrugInCategoryFunction", it)
            val root = JSONObject(it)
            if (root.optBoolean("success", false)) {
                val data = root.getJSONObject("data")
                val total = data.optInt("count", 0)
                // As in parseDrugs, a zero or missing count returns empty before items is read,
                // and a success response without data throws.
                if (total == 0) return Result2.Success(Collections.emptyList())
                val notices = data.getJSONArray("items")
                val noticeList = ArrayList<DrugNoticeSearchBean>()
                for (i in 0 until notices.length()) {
                    val item = notices.getJSONObject(i)
                    val drugName = item.optString("name", "")
                    val drugId = item.optString("id", "")
                    val noticeUrl = item.optString("noticeUrl", "")
                    val noticeShareUrl = item.optString("noticeShareUrl", "")
                    // Entries without noticeUrl or noticeShareUrl get empty strings, never null.
                    noticeList.add(DrugNoticeSearchBean(drugName, drugId, noticeUrl, noticeShareUrl))
                }
                return Result2.Success(noticeList)
            } else {
                val msg = root.optString("msg", "请求失败,请重试")
                return Result2.Error(msg)
            }
        }

        /**
         * Has no debug log call, unlike parseDrugs, but otherwise reads the same keys apart from
         * the two name fields.
         */
        private fun parseGenericDrugs(it: String): Result2<List<Drug>> {
            val root = JSONObject(it)
            if (root.optBoolean("success", false)) {
                val data = root.getJSONObject("data")
                val total = data.optInt("count", 0)
                if (total == 0) return Result2.Success(Collections.emptyList())
                val drugs = data.getJSONArray("items")
                val drugList = ArrayList<Drug>()
                for (i in 0 until drugs.length()) {
                    val item = drugs.getJSONObject(i)
                    val drugName = item.optString("genericName", "")
                    val tradeMarkName = item.optString("trademarkFormat", "")
                    val enterpriseName = item.optString("corporationName", "")
                    val productName = item.optString("shangPinName", "")
                    val brandName = item.optString("shangBiaoName", "")
                    val basicName = item.optString("corporationNameAB", "")
                    val chemYuanYan = item.optInt("chem_yuanyan", 0)
                    val spec = item.optString("specificationSimple", "")
                    val detailUrl = item.optString("url", "")
                    val remoteId = item.optString("detailId", "")
                    val typeId = item.optInt("typeid", 0)
                    drugList.add(Drug(drugName, tradeMarkName, enterpriseName,
                            productName, brandName, basicName, chemYuanYan, spec,
                            detailUrl, remoteId, typeId))
                }
                return Result2.Success(drugList)
            } else {
                // The default message here matches parseDrugs and parseNews, while both category
                // parsers default to a shorter one.
                val msg = root.optString("msg", "请求失败,请重试")
                return Result2.Error(msg)
            }
        }
    }

}
