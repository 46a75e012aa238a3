/*
 * Maps a task's guide details from JSON, including price and publish time.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * 指南信息
 */
data class TranslateTaskGuideInfo(
    @SerializedName("guide_id")
    val guideId: Int,
    val title: String,
    @SerializedName("title_en")
    val titleEn: String,
    val content: String,
    val publisher: String,
    @SerializedName("pay_money")
    val payMoney: Double,
    @SerializedName("publish_date")
    val publishDate: Long,
    val reference: String

){
     /**
      * Recomputed on each read; only a price of exactly 0.0 is free.
      */
     val isFree:Boolean
    get() = payMoney == 0.0
}
