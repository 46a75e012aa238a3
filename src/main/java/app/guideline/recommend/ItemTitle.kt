/*
 * A guideline list entry carrying a type code, a title and a showMore flag. getType returns the
 * constructor's recommendType, and equals, hashCode and toString all use the three fields, so two
 * titles are equal only when every field matches.
 */
package app.guideline.recommend

class ItemTitle(val recommendType: Int, val title: String,private val showMore: Boolean) : GuidelineItem{

    override fun getType(): Int {
        return this.recommendType
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true

        if (o !is ItemTitle) return false

        if (recommendType != o.recommendType) return false

        return if (title != o.title) false else showMore == o.showMore
    }

    override fun hashCode(): Int {
        var result = recommendType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + showMore.hashCode()
        return result
    }

    override fun toString(): String {
        return "ItemTitle(recommendType=$recommendType, title=$title, showMore=$showMore)"
    }
}
