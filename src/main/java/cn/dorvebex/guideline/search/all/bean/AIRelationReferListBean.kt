/*
 * Holds one reference entry that Gson fills from the JSON keys named in each SerializedName
 * annotation. The author field is kept untyped because it may arrive as a list or as a string.
 * formatAuthorText turns that raw value into display text: list entries go one per line, a
 * non-empty string is used as is, and anything else becomes an empty string.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class AIRelationReferListBean(
    @SerializedName("id") val id: Int,
    // 原始数据ID
    @SerializedName("origin_id") val originId: String,
    // 文章标题
    @SerializedName("title") val title: String,
    // 文章来源
    @SerializedName("from") val from: String,
    // 文章链接
    @SerializedName("url") val url: String,
    // 文件链接
    @SerializedName("file_url") val fileUrl: String,
    // 子类别
    @SerializedName("sub_type") val subType: String,
    // 作者需要处理下逻辑，使用formatAuthorText方法，否则展示有问题
    @SerializedName("author") val author: Any?,
    // 显示的时间
    @SerializedName("show_datetime") val showDatetime: String,
    // 药物类别
    @SerializedName("drug_type") val drugType: String,
    // 是否是原研
    @SerializedName("is_yuanyan") val isYuanyan: String,
    // 文件ID
    @SerializedName("file_id") val fileId: String,
    // 摘要片段
    @SerializedName("snippet") val snippet: String,
    // 是否显示
    @SerializedName("is_show") val isShow: Int,
    // 标题来源
    @SerializedName("from_title") val fromTitle: String,
    // 发布类型
    @SerializedName("publish_type") val publishType: String,
    // 杂志名
    @SerializedName("magazine") val magazine: String,
    // 影响因子
    @SerializedName("factor") val factor: String?,
    // 是否 FDA
    @SerializedName("is_fda") val isFda: Int,
    // 年
    @SerializedName("year") val year: String,
    // 版权方式
    @SerializedName("copyright_method") val copyrightMethod: String
) {
    /**
     * Reads its argument, not the author field, so callers pass author in themselves. For example,
     * a list of "A", null, "B" gives "A\nB".
     */
    fun formatAuthorText(author: Any?): String {
        var authorText = ""
        when (author) {
            is List<*> -> {
                // 当 author 是 List 时，去掉 null 元素后使用 joinToString 拼接
                authorText = author.filterNotNull().joinToString("\n") { it.toString() } // 将每个元素映射为字符串
            }
            is String -> {
                // An empty string keeps the initial empty result, so it ends the same as null or
                // an unknown type.
                if (author.isNotEmpty()) {
                    authorText = author
                }
            }
            else -> {
                // 其他类型或 null：返回空字符串
            }
        }
        return authorText
    }
}
