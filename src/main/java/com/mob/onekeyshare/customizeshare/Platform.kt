package com.mob.onekeyshare.customizeshare

/**
 * Describes one share target for the grid and for OnekeyShare's platform.
 */
data class Platform(
    val resId: Int,
    val name: String,
    val tag: String,
    val hot: Boolean
)
