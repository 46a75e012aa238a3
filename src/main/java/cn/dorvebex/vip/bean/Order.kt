/*
 * Holds one order record mapped from JSON keys by Gson, and turns a list reply into Order objects.
 * getOrderList parses the outer object with org.json and checks its error field. It then passes
 * each element of the data array back to Gson as a string.
 */
package cn.dorvebex.vip.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

open class Order(
    @field:SerializedName("orderid")
    val orderId: String,
    @field:SerializedName("user_id")
    val userId: Int,
    @field:SerializedName("good_id")
    val goodId: Int,
    @field:SerializedName("pay_channel")
    val payChannel: String,
    @field:SerializedName("amount")
    val amount: Float,
    @field:SerializedName("subject")
    val subject: String,
    @field:SerializedName("resource_id")
    val resourceId: String,
    @field:SerializedName("resource_type")
    val resourceType: String,
    @field:SerializedName("cdkey")
    val cdkey: String,
    @field:SerializedName("resource")
    val resource: String,
    @field:SerializedName("app_name")
    val appName: String,
    @field:SerializedName("created_at")
    val createAt: String,
    @field:SerializedName("count")
    val count: Int
) {


    companion object {
        @Throws(JSONException::class)
        fun getOrderList(json: String?): List<Order>? {
            var orders: MutableList<Order>? = null
            if (null == json || json.isEmpty()) {
                return null
            }
            // Invalid JSON throws JSONException to the caller instead of being caught here.
            val jobj = JSONObject(json)
            val err = jobj.optString("error")
            // optString returns an empty string for a missing key and the text "null" for a JSON
            // null, so both count as no error. Any other error text leaves orders null, and the
            // method returns null.
            if (err == null || err.isEmpty() || err == "null") {
                // A reply with no data array gives an empty list, unlike the null returned for
                // empty input or an error.
                val jarr = jobj.optJSONArray("data") ?: return ArrayList()
                orders = ArrayList()
                val gson = Gson()
                for (i in 0 until jarr.length()) {
                    // Array entries that are not objects are skipped, so the list can be shorter
                    // than the array.
                    val item = jarr.optJSONObject(i) ?: continue
                    val order = gson.fromJson(item.toString(), Order::class.java)!!
                    orders.add(order)
                }
            }

            return orders
        }


    }
}
