/*
 * Holds one disease entry as Gson maps it from JSON keys via @SerializedName. Unlike
 * DiseaseTreeBean it has no children array, so any hierarchy is carried only by parentId.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class DiseaseFlatBean(

    @SerializedName("id")
    var id: String,

    @SerializedName("species_name")
    var speciesName: String,

    @SerializedName("subscribe_num")
    var subscribeNum: Int,

    @SerializedName("all_num")
    var allNum: Int,

    @SerializedName("update_num")
    var updateNum: Int,

    @SerializedName("last_update_time")
    var lastUpdateTime: Long,

    @SerializedName("type")
    var type: String,

    @SerializedName("parent_id")
    var parentId: String

)
