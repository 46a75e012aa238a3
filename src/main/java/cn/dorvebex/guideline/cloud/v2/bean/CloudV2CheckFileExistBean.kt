package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-检查文件是否存在-响应数据实体类
 *
 * @param resource_id 资源ID
 * @param parent_id 父级ID
 * @param category 类型
 * @param origin 来源
 * @param file_id 文件ID
 * @param file_name 文件名
 * @param size 文件大小
 * @param created_at 创建时间
 * @param updated_at 更新时间
 */
class CloudV2CheckFileExistBean (
    @SerializedName("resource_id")
    val resourceId: String,

    @SerializedName("parent_id")
    val parentId: String,

    @SerializedName("category")
    val category: String,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("file_name")
    val fileName: String,

    @SerializedName("size")
    val size: String,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String
) {
    /**
     * Plain class, not a data class, so this override gives readable output while equals and
     * hashCode stay identity-based. Every field, even size and ids, is a String here, unlike
     * CloudV2FileBean.
     */
    override fun toString(): String {
        return "CloudV2CheckFileExistBean(resourceId='$resourceId', parentId='$parentId', category='$category', origin='$origin', fileId='$fileId', fileName='$fileName', size='$size', createdAt='$createdAt', updatedAt='$updatedAt')"
    }
}
