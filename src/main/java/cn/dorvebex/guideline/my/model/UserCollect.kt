package cn.dorvebex.guideline.my.model

import com.google.gson.annotations.SerializedName

/**
 * One favourite from collect/get_collect_list.php; Gson maps the snake_case keys.
 */
data class UserCollect(
    @SerializedName("resource_id")
    val resourceId: String,
    @SerializedName("sub_type")
    val subType: String,
    val info: Info
) {
    data class Info(
        val title: String?,
        val company: String?,
        val url: String?
    )
}
