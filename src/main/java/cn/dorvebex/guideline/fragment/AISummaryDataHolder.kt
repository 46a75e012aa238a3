/*
 * Process-wide holder for AI summary strings: a caller fills every field with setData before the
 * summary fragment is created, and clear resets them all to empty.
 */
package cn.dorvebex.guideline.fragment

object AISummaryDataHolder {
    var content: String = ""
    var relationRefer: String = ""
    var relationReferChunk: String = ""
    var from: String = ""

    fun clear() {
        content = ""
        relationRefer = ""
        relationReferChunk = ""
        from = ""
    }

    fun setData(content: String, relationReferChunk: String, relationRefer: String, from: String) {
        this.content = content
        this.relationReferChunk = relationReferChunk
        this.relationRefer = relationRefer
        this.from = from
    }
}
