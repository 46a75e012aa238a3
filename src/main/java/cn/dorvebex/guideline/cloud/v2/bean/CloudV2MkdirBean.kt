package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-新建文件夹-响应数据实体类
 *
 * @param id 文件ID
 * @param name 文件名
 * @param parent_id 父级ID
 */
data class CloudV2MkdirBean (

    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("parent_id")
    val parentId: Int
)
