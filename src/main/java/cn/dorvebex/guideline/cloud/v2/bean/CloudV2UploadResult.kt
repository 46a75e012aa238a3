/*
 * Batch upload summary of counts, messages and per-file entries, all defaulting to zero or empty.
 */
package cn.dorvebex.guideline.cloud.v2.bean

data class CloudV2UploadResult(
    val successCount: Int = 0,
    val errorCount: Int = 0,
    val errorMessages: List<String> = emptyList(),
    val processedFiles: List<CloudV2UploadFileBean> = emptyList()
)
