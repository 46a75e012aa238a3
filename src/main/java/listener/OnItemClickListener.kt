package listener

/**
 * Tap on the row at position.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int)
}
