/*
 * Carries one receiver record from JSON, combining the user's identity and contact fields with
 * per-receipt values such as type, score, status, dates and attachment.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class ReceiverInfo(@SerializedName("receive_id")
    val receiveId: Int,
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("user_name")
    val userName: String,
    @SerializedName("user_email")
    val userEmail: String,
    @SerializedName("user_mobile")
    val userMobile: String,
    @SerializedName("user_nick")
    val userNick: String,
    @SerializedName("user_avatar")
    val userAvatar:String,
    @SerializedName("type")
    val type:Int,
    @SerializedName("trans_id")
    val transId: Int,
    val score: String,
    val status: Int,
    @SerializedName("estimated_date")
    val estimateDate:String,
    @SerializedName("actual_date")
    val actualDate:String,
    val attachment: String,
    @SerializedName("score_flg")
    val scoreFlg:String)
