/*
 * Gson model for a guide's study overview, which only wraps a nested Overview object.
 */
package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

data class MemoryCardStudyOverviewBean(
    @SerializedName("overview") val overview: Overview? = null
) {
    /**
     * The counts and the added-to-study flag are all nullable strings, so they need converting
     * before arithmetic or comparisons.
     */
    data class Overview(
        @SerializedName("total_cards") val totalCards: String? = null,
        @SerializedName("mastered_count") val masteredCount: String? = null,
        @SerializedName("need_review_count") val needReviewCount: String? = null,
        @SerializedName("is_added_to_study") val isAddedToStudy: String? = null
    )
}
