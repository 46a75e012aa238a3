/*
 * Holds one podcast history row. Only isPlaying is mutable, so the play state can change in place.
 */
package app.adapter4

data class PodcastHistoryItem(
    val guideId: Long,
    val guideName: String,
    val subType: Int?,
    val author: String?,
    val position: String?,
    val duration: Double?,
    val audioUrl: String?,
    val updatedAt: String?,
    var isPlaying: Boolean
)
