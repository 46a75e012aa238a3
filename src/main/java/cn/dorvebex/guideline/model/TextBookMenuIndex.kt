/*
 * Tag item that pairs a name with an index string; the tag label shows only the name.
 */
package cn.dorvebex.guideline.model

import cn.dorvebex.guideline.view.TagLayoutView

data class TextBookMenuIndex(val name: String, val index: String): TagLayoutView.TagItem {
    override fun getTagName(): String {
        return name
    }
}
