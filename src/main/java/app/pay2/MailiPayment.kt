/*
 * Pays an order with maili: the orderid from the JSON data is sent with a seconds timestamp, the
 * current user id and fixed app fields through UserRepo.payByMaili, whose Observable is returned.
 */
package app.pay2

import app.collect.UserRepo
import app.result.Result2
import cn.dorvebex.guideline.AppApplication
import io.reactivex.Observable
import org.json.JSONObject

/**
 * 麦粒支付
 */
class MailiPayment(
    private val repo: UserRepo
) {
    fun createOrder(data: String): Observable<Result2<Pair<Int, String>>> {
        val orderId = JSONObject(data).optString("orderid")
        val timestamp = System.currentTimeMillis() / 1000
        val params = mutableMapOf<String, Any>(
            "timestamp" to timestamp.toString(),
            "user_id" to AppApplication.getUserId(),
            "orderid" to orderId,
            "resource" to "app",
            "app_name" to "guide_android",
        )

        return repo.payByMaili(params)
    }
}
