/*
 * Holds one push-notification switch entry that Gson fills from JSON keys such as switch_key and
 * switch_flg.
 */
package cn.dorvebex.message.bean

import com.google.gson.annotations.SerializedName

data class PushTypeSwitchBean(
    var switchType: String = "",
    @SerializedName("initial")
    var initial: String?,
    @SerializedName("switch_key")
    var switchKey: String?,
    @SerializedName("switch_name")
    var switchName: String?,
    @SerializedName("switch_flg")
    var switchFlg: Int
)
