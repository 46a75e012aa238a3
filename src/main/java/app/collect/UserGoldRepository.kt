/*
 * Turns the raw gold-balance response from the service into a Result2: a non-empty err_msg becomes
 * an Error carrying that message, otherwise the user_account_gold number inside data is returned
 * as a string.
 */
package app.collect

import android.text.TextUtils
import app.login.SearchResultUtils
import app.result.Result2
import cn.dorvebex.android.api.GoldApi
import cn.dorvebex.guideline.AppApplication
import io.reactivex.Observable
import org.json.JSONObject

class UserGoldRepository(
    private val service: GoldApi,
) {

    fun fetchUserGold(token: String): Observable<Result2<String>> {
        return service.fetchMyGold(token).map({
            val json = JSONObject(it)
            val errMsg = json.optString("err_msg")
            if (!TextUtils.isEmpty(errMsg)) {
                val resultCode = json.optString("result_code")
                // Only this result_code also logs the user out through the application instance;
                // the Error is returned in either case.
                if ("20002" == resultCode) {
                    val application = AppApplication.instance
                    SearchResultUtils.logout2(application)
                }
                Result2.Error(errMsg)
            } else {
                // 获取金额成功
                val data = json.optJSONObject("data")
                // A missing data object or field gives 0, so success always carries a number.
                val accountGold = data?.optInt("user_account_gold", 0) ?: 0
                Result2.Success(accountGold.toString())
            }

        })
    }
}
