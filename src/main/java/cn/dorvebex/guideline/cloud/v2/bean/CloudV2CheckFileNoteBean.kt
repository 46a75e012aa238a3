package cn.dorvebex.guideline.cloud.v2.bean

/**
 * 云文件夹-v2版-检查文件是否有笔记-响应数据实体类
 *
 * @param note 笔记数量
 * @param annotation 批注数量
 */
data class CloudV2CheckFileNoteBean (
    val note: Int,
    val annotation: Int
)
