/*
 * Holds one push reading task decoded from JSON by Gson, where each property takes its value from
 * the snake_case key named in its @SerializedName annotation.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * The key push_type fills the list pushTypes, and both dates stay raw strings with no parsing.
 */
data class PushTaskInfo(@SerializedName("read_id")
    val readId: Int,
    @SerializedName("title")
    val title:String,
    @SerializedName("description")
    val description:String,
    @SerializedName("reward")
    val reward:String,
    @SerializedName("push_type")
    val pushTypes:List<String>,
    @SerializedName("date_start")
    val dateStart:String,
    @SerializedName("date_end")
    val dateEnd:String,
    @SerializedName("read_total")
    val readTotal:Int,
    @SerializedName("read_completed")
    val readCompleted:Int)
