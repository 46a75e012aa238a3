/*
 * Wrapper for a JSON object whose "list" field holds PickNoteBean entries.
 */
package cn.dorvebex.guideline.my.model

data class PickNoteListBean(
    val list: List<PickNoteBean>
)
