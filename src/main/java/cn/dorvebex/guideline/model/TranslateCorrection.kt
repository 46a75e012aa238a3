/*
 * Holds one correction comment on a translation task as parsed by Gson; the reply list nests
 * records of the same type, forming a reply tree.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * Fields without an annotation, like id, map to the JSON key of the same name.
 */
data class TranslateCorrection(
    val id:Int,
    @SerializedName("task_id")
    val taskId:Int,
    @SerializedName("receive_id")
    val receiveId:Int,
    @SerializedName("user_id")
    val userId:Int,
    @SerializedName("parent_id")
    val parentId: Int,
    @SerializedName("content")
    val content:String,
    @SerializedName("resource")
    val resource: String,
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("created_date")
    val createDate: String,
    @SerializedName("user_nick")
    val userNick: String,
    @SerializedName("user_avatar")
    val avatar:String,
    @SerializedName("reply")
    val reply: List<TranslateCorrection>?
)
