package cn.dorvebex.guideline.cloud.v2.bean

// 单个文件上传结果
data class CloudV2SingleUploadResult(
    val success: Boolean = false,
    val fileName: String? = null,
    val errorMessage: String? = null,
    val fileBean: CloudV2UploadFileBean? = null,
)
