/*
 * Holds the file download address that Gson reads from the JSON key dlink.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-获取文件下载地址-响应数据实体类
 *
 * @param dlink 文件下载地址
 */
data class CloudV2FileDlinkBean  (
    @SerializedName("dlink")
    val dlink: String
) {
    /**
     * Replaces the data class default string so the address appears in quotes.
     */
    override fun toString(): String {
        return "CloudV2FileDlinkBean(dlink='$dlink')"
    }
}
