/*
 * Single-method callback that receives the tapped row's position.
 */
package app.adapter4

fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
