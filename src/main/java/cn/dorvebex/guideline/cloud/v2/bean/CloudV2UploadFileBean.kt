/*
 * Common parent of the two upload entry shapes, ValidFileInfo and ErrorFileInfo.
 */
package cn.dorvebex.guideline.cloud.v2.bean

sealed class CloudV2UploadFileBean {

}
