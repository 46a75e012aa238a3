/*
 * Maps one translation task list entry from JSON; receiveFlg and receiverInfoList are var so
 * receive state can change after parsing.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * 翻译任务LIST
 */
data class TranslateTask(
    @SerializedName("task_id")
    val taskId: Int,
    @SerializedName("attachment_ct")
    val attachmentCount: Int,
    @SerializedName("score")
    val score: Int,
    @SerializedName("estimated_date_fastest")
    val shortest: String,
    @SerializedName("receive_flg")
    var receiveFlg: String,
    @SerializedName("guide_info")
    val guideInfo: TranslateTaskGuideInfo,
    @SerializedName("receive_info")
    var receiverInfoList: List<ReceiverInfo>?
) {
    /**
     * Only the exact string Y counts as received; lowercase y or any other value returns false.
     */
    fun received(): Boolean {
        return receiveFlg == "Y"
    }
}
