/*
 * Bundles six MutableLiveData holders that start without a value; listLive carries a Status and
 * also accepts null, which observers must handle apart from Done, Failure and Pending.
 */
package app.ui2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class DetailViewModel : ViewModel() {
    val loadingLive: MutableLiveData<Boolean> = MutableLiveData()
    val titleLive: MutableLiveData<String> = MutableLiveData()
    val subtitleLive: MutableLiveData<String> = MutableLiveData()
    val favLive: MutableLiveData<Boolean> = MutableLiveData()
    val shareLive: MutableLiveData<Boolean> = MutableLiveData()
    val listLive: MutableLiveData<Status?> = MutableLiveData<Status?>()
}
