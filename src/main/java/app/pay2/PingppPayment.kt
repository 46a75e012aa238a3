/*
 * Starts a Ping++ payment from the held fragment and returns an empty Observable; the outcome
 * reaches that fragment, not this return value.
 */
package app.pay2

import androidx.fragment.app.Fragment
import app.result.Result2
import com.pingplusplus.android.Pingpp
import io.reactivex.Observable
import java.lang.ref.WeakReference

/**
 * 发起Ping++支付
 */
class PingppPayment(
    private val wr: WeakReference<Fragment>
) {
    fun pay(data: String): Observable<Result2<Pair<Int, String>>> {
        Pingpp.createPayment(wr.get(), data)
        return Observable.empty()
    }
}
