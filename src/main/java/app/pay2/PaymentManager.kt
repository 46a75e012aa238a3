/*
 * Starts a payment by method name and turns its outcome into a Result2 stream. A headless
 * PayDispatcherFragment, attached to an Activity or Fragment before pay is called and detached on
 * teardown, receives the payment result; pay gives it a PaymentResultListener that forwards that
 * result to the emitter of the Observable pay returns. For "pplus" that Observable is returned
 * after the Ping++ payment starts, while "maili" returns the repository request instead. One
 * shared instance is kept through the companion object.
 */
package app.pay2

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.collect.UserRepo
import app.result.Result2
import app.util4.applyTransaction
import cn.dorvebex.vip.pay.PayDispatcherFragment
import kotlin.jvm.internal.Ref
import io.reactivex.Emitter as e_2
import io.reactivex.Observable
import vipstatus.VipManager
import java.lang.ref.WeakReference

/**
 * 发起支付并处理结果
 */
class PaymentManager(
    private val repo: UserRepo
) {
    companion object {
        @Volatile
        private var INSTANCE: PaymentManager? = null

        /**
         * Double-checked locking: repo is used only by the first call; later calls get the
         * existing instance whatever repo they pass.
         */
        fun obtain(repo: UserRepo): PaymentManager = INSTANCE ?: synchronized(PaymentManager::class.java) {
            INSTANCE ?: PaymentManager(repo).also {
                INSTANCE = it
            }
        }
    }

    /**
     * 加载用来处理支付结果的 Fragment
     */
    private var dispatcherFragment: PayDispatcherFragment? = null

    fun pay(method: String, data: String): Observable<Result2<Pair<Int, String>>> {
        // Observable.create runs its block only on subscription, so the emitter lands in this Ref
        // once someone subscribes; until then the listener has no emitter to forward to.
        val emitterRef = Ref.ObjectRef<e_2<Result2<Pair<Int, String>>>>()
        val observable = Observable.create<Result2<Pair<Int, String>>> { emitterRef.element = it }
        // Set before the payment starts so the listener is in place when the result comes back;
        // with no dispatcher attached this does nothing.
        dispatcherFragment?.setResultObservable(PaymentResultListener(emitterRef))

        return when {
            method == "pplus" -> {
                PingppPayment(WeakReference(dispatcherFragment as Fragment)).pay(data)
                observable
            }
            method == "maili" -> {
                MailiPayment(repo).createOrder(data)
            }
            else -> observable
        }
    }

    fun attachToActivity(activity: AppCompatActivity) {
        val fm = activity.supportFragmentManager
        // Reuses a dispatcher already registered under the tag, so repeated attach calls don't add
        // a second one.
        dispatcherFragment = findDispatcherFragment(fm)

        if (dispatcherFragment == null) {
            dispatcherFragment = PayDispatcherFragment()
            fm.applyTransaction {
                add(dispatcherFragment!!, "PayDispatcherFragment")
                show(dispatcherFragment!!)
            }
        }
    }

    fun attachToFragment(fragment: Fragment) {
        val fm = fragment.childFragmentManager
        dispatcherFragment = findDispatcherFragment(fm)

        if (dispatcherFragment == null) {
            dispatcherFragment = PayDispatcherFragment()
            fm.applyTransaction {
                add(dispatcherFragment!!, "PayDispatcherFragment")
                show(dispatcherFragment!!)
            }
        }
    }

    fun detachFromActivity(act: AppCompatActivity) {
        val fragment = dispatcherFragment
        if (fragment != null) {
            act.supportFragmentManager.applyTransaction { remove(fragment) }
        }
        dispatcherFragment = null
    }

    fun detachFromFragment(fragment: Fragment) {
        val dispatcher = dispatcherFragment
        if (dispatcher != null) {
            // The fragments call this from onDestroyView, which comes after onStop when the screen
            // closes: the state is saved by then, and removing the headless dispatcher loses nothing.
            fragment.childFragmentManager.beginTransaction().remove(dispatcher).commitAllowingStateLoss()
        }
        dispatcherFragment = null
    }

    private fun findDispatcherFragment(fm: FragmentManager): PayDispatcherFragment? {
        return fm.findFragmentByTag("PayDispatcherFragment") as PayDispatcherFragment?
    }

    /**
     * 支付结果处理
     */
    class PaymentResultListener(private val emitterRef: Ref.ObjectRef<e_2<Result2<Pair<Int, String>>>>)
        : e_2<Pair<Int, Intent?>> {
        override fun onNext(value: Pair<Int, Intent?>) {
            // Only RESULT_OK with an intent carrying extras is reported; any other result emits
            // nothing.
            if (value.first == Activity.RESULT_OK && value.second != null && value.second!!.extras != null) {
                val result = value.second!!.extras!!.getString("pay_result")
                val errorMsg = value.second!!.extras!!.getString("error_msg")
                var resultMsg = errorMsg ?: "支付失败"
                // Success emits code 0 and returns early, skipping the Error below; fail, invalid,
                // unknown and cancel only pick the message for that Error, and any other value
                // keeps error_msg or the default text.
                if (result != null) {
                    when (result) {
                        "success" -> {
                            resultMsg = "支付成功"
                            VipManager.reset()
                            emitterRef.element!!.onNext(Result2.Success(Pair(0, resultMsg)))
                            return
                        }
                        "fail", "invalid", "unknown" -> resultMsg = "支付失败"
                        "cancel" -> resultMsg = "取消支付"
                    }
                }
                emitterRef.element?.onNext(Result2.Error(resultMsg))
            }
        }

        override fun onComplete() {
            emitterRef.element?.onComplete()
        }

        override fun onError(error: Throwable) {
            emitterRef.element?.onError(error)
        }
    }
}
