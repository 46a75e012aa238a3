/*
 * Backs ReceiveActivity with two requests: loading the current user's profile and submitting a
 * task-receive form. Both set listLive to Pending before the call and to Done or Failure
 * afterwards. Each delivers its payload through its own LiveData: taskInfo for the profile and
 * submitSuccess for the submit outcome.
 */
package cn.dorvebex.guideline.translate.receive

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.dorvebex.android.api.ResultTransformers
import app.collect.UserRepo
import model2.UserProfile
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.result.Result2
import app.ui2.DetailViewModel
import app.ui2.Status

class ReceiveViewModel(
    private val guidelineRepo: GuidelineRepository,
    private val userRepo: UserRepo
) : DetailViewModel() {

    val submitSuccess = MutableLiveData<Boolean>()
    val taskInfo = MutableLiveData<UserProfile>()

    fun loadTaskInfo(token: String) {
        listLive.value = Status.Pending()
        userRepo.fetchUserInfo(token)
            .compose(ResultTransformers.schedulerTransformer())
            .subscribe({ result ->
                listLive.value = Status.Done()
                when (result) {
                    is Result2.Success -> taskInfo.value = result.data
                    is Result2.Error -> titleLive.value = result.msg
                }
            }, {
                // Only a stream error becomes Failure, with code -1 and the throwable's message.
                listLive.value = Status.Failure(-1, it.localizedMessage)
            })
    }

    fun submitTask(param: MutableMap<String, Any>) {
        listLive.value = Status.Pending()
        // The activity's parameter map is passed on unchanged, and the response goes through
        // resultTransformer before it reaches the observer.
        guidelineRepo.getQuestionInfo(param)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .subscribe(object : ApiObserver<Any>() {

                override fun onSuccess(t: Any) {
                    listLive.value = Status.Done()
                    submitSuccess.value = true
                }

                override fun onError(e: Throwable) {
                    // submitSuccess is set before the Failure state here, whereas onSuccess sets
                    // Done first.
                    submitSuccess.value = false
                    listLive.value = Status.Failure(-1, e.localizedMessage)
                }
            })
    }

    class ReceiveViewModelFactory(
        private val guidelineRepo: GuidelineRepository, private val userRepo: UserRepo
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // modelClass is ignored and every request gets a ReceiveViewModel, which is why the
            // unchecked cast is suppressed.
            return ReceiveViewModel(guidelineRepo, userRepo) as T
        }
    }
}
