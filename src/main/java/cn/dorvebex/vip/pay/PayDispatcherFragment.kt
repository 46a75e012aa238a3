/*
 * Turns activity results into an RxJava stream: a caller hands over an emitter, and each result
 * that reaches this fragment is passed on as a pair of result code and intent. The fragment is
 * retained across configuration changes. The remaining lifecycle overrides report visibility and
 * view events to the Sensors Data tracking helper.
 */
package cn.dorvebex.vip.pay

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.Emitter
import kotlin.Pair as KeyValue

@SensorsDataFragmentTitle(title = "")
class PayDispatcherFragment : Fragment() {
    private val callbacks = SparseArray<ResultCallback>()

    /**
     * Stays null until setResultObservable is called; any result arriving before then is dropped
     * by the safe calls below.
     */
    private var resultObservable: Emitter<KeyValue<Int, Intent?>>? = null

    fun setResultObservable(emitter: Emitter<KeyValue<Int, Intent?>>) {
        resultObservable = emitter
    }

    /**
     * The request code is not forwarded, so subscribers see only the result code and data.
     * Completion follows the first result, so each emitter serves one request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = callbacks[requestCode]
        // Forward the result once, then complete the stream
        resultObservable?.onNext(KeyValue(resultCode, data))
        resultObservable?.onComplete()
    }

    interface ResultCallback {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 保留实例
        retainInstance = true
    }

    /**
     * Each tracking override calls super first and then reports the event to FragmentTrackHelper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object

}
