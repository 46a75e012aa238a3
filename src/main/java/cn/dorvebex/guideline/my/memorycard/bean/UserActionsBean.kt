package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 指南卡片用户行为数据模型
 */
data class UserActionsBean(
    @SerializedName("is_collected")
    val isCollected: Int = 0,

    @SerializedName("vote_status")
    val voteStatus: String? = null,

    @SerializedName("learn_status")
    val learnStatus: String? = null
) : Serializable
