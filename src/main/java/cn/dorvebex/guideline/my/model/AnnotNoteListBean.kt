/*
 * Wrapper for a JSON object whose "list" field holds AnnotNoteBean entries.
 */
package cn.dorvebex.guideline.my.model

data class AnnotNoteListBean(
    val list: List<AnnotNoteBean>
)
