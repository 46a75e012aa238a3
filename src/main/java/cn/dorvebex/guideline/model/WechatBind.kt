/*
 * Holds WeChat binding status; binding counts only when both flags equal "Y".
 */
package cn.dorvebex.guideline.model

data class WechatBind(
    val wechat_bind: String,
    val accounts_bind: String,
    val send_time: Long,
    val status: String
) {
    fun isBinded(): Boolean {
        return wechat_bind == "Y" && accounts_bind == "Y"
    }
}
