package app.pay2

import app.collect.UserRepo
import app.result.Result2
import cn.dorvebex.guideline.AppApplication
import ni.i_2
import org.json.JSONObject

/**
 * 麦粒支付
 */
class MailiPayment(
    private val repo: UserRepo
) {
    fun createOrder(data: String): i_2<Result2<Pair<Int, String>>> {
        // A missing "orderid" sends an empty string rather than failing here.
        val orderId = JSONObject(data).optString("orderid")
        // Whole seconds, e.g. 1234567 ms becomes 1234.
        val timestamp = System.currentTimeMillis() / 1000
        val params = mapOf<String, Any?>(
            "timestamp" to timestamp.toString(),
            "user_id" to AppApplication.getUserId(),
            "orderid" to orderId,
            "resource" to "app",
            "app_name" to "guide_android",
        )

        return repo.fetchCoinPayInfo(params)
    }
}
