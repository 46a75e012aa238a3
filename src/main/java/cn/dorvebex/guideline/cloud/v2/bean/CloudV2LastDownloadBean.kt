package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-获取最后一次下载的文件夹-响应数据实体类
 *
 * @param parent_id 父级ID
 * @param resource_id 资源ID
 * @param category 类型
 * @param origin 来源
 * @param file_id 文件ID
 * @param file_name 文件名
 * @param created_at 创建时间
 * @param updated_at 更新时间
 */
data class CloudV2LastDownloadBean  (
    @SerializedName("parent_id")
    val parentId: Int,

    @SerializedName("resource_id")
    val resourceId: Int,

    @SerializedName("category")
    val category: String,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("file_name")
    val fileName: String,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("updated_at")
    val updatedAt: Long
)
