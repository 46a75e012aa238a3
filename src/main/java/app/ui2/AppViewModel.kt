/*
 * Holds five independent MutableLiveData holders, all starting without a value, in a view model
 * scoped to the AppApplication instance.
 */
package app.ui2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.dorvebex.guideline.AppApplication

open class AppViewModel(app: AppApplication): AndroidViewModel(app) {
    val enabledLive = MutableLiveData<Boolean>()
    val messageLive = MutableLiveData<String>()
    val titleLive = MutableLiveData<String>()
    val flagLive = MutableLiveData<Boolean>()
    val dialogLive = MutableLiveData<Boolean>()
}
