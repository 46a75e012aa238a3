package app.banner

/**
 * Implemented by the banner's host to react when an image is tapped.
 */
interface OnBannerClickListener {
    /**
     * 点击某个 Item 的回调
     * @param position 当前点击的索引
     */
    fun onItemClick(position: Int)
}
