package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-获取文件（文件夹）列表-响应数据实体类
 *
 * @param resource_id 资源ID
 * @param parent_id 父级ID
 * @param category 类型
 * @param origin 来源
 * @param file_id 文件ID
 * @param file_name 文件名
 * @param origin_name 原始文件名
 * @param size 文件大小
 * @param created_at 创建时间
 * @param updated_at 更新时间
 * @param is_system_folder 是否系统文件夹
 */
data class CloudV2FileBean (
    @SerializedName("resource_id")
    val resourceId: Int,

    @SerializedName("parent_id")
    val parentId: Int,

    @SerializedName("category")
    val category: String,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("file_name")
    val fileName: String,

    @SerializedName("origin_name")
    val originName: String,

    @SerializedName("size")
    val size: Int,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("updated_at")
    val updatedAt: Long,

    @SerializedName("is_system_folder")
    val isSystemFolder: Int
)
