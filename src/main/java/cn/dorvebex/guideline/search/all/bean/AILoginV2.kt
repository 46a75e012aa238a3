/*
 * Models a v2 login response whose `data` stays raw JSON after Gson reads the envelope; callers
 * then call getDataAsObject to decode it into the nested Data record with the token and account
 * fields.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * v2 登录响应，`data` 保留原始 JSON，可通过 [getDataAsObject] 解析。
 */
data class AILoginV2(
  @SerializedName("data")
  var data: JsonElement?,

  @SerializedName("msg")
  var msg: String,

  @SerializedName("status")
  var status: Boolean,

  @SerializedName("code")
  var code: Int,
) {

  /**
   * `data` 字段解析后的内容
   */
  data class Data(
    @SerializedName("access_token")
    var accessToken: String,
    @SerializedName("token_type")
    var tokenType: String,
    @SerializedName("uuid")
    var uuid: String,
    @SerializedName("account_type")
    var accountType: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("thumb")
    var thumb: String,
    @SerializedName("dorvebex_id")
    var dorvebexId: String,
  )


  /**
   * 将 `data` 解析为 [Data]，不是 JSON 对象或解析失败时返回 null
   * @return Data?
   */
  fun getDataAsObject(): Data?{
    return try {
      // Null, JSON null, arrays and primitives all yield null without reaching Gson.
      if(this.data?.isJsonObject == true){
        Gson().fromJson<Data>(this.data,Data::class.java)
      }else{
        null
      }
    } catch (e: Exception){
      // Any decode exception also yields null, so callers cannot tell a malformed payload from
      // absent data.
      null
    }
  }
}
