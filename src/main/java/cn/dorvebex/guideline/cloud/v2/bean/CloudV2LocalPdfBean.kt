package cn.dorvebex.guideline.cloud.v2.bean

import android.net.Uri

/**
 * 云文件夹-v2版-手机本地pdf-UI
 *
 * @param name pdf文件名称
 * @param uri pdf文件的URI
 * @param path pdf文件路径
 * @param size pdf文件大小
 * @param modifiedTime pdf文件修改时间
 */
data class CloudV2LocalPdfBean(
    val name: String,
    val uri: Uri?,
    val path: String?,
    val size: Long,
    val modifiedTime: Long
) {
    /**
     * Only name is quoted; nullable uri and path print bare, showing absence as null.
     */
    override fun toString(): String {
        return "CloudV2LocalPdfBean(name='$name', uri=$uri, path=$path, size=$size, modifiedTime=$modifiedTime)"
    }
}
