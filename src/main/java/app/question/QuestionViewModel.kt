/*
 * Drives a single quiz question: fetchQuestion loads it into questionLive, selectOption edits the
 * chosen option indices, and submitAnswer grades the selection locally before sending it through
 * the repository. The grading in checkAnswers fills optionResults and correct. markAnswered
 * publishes them only after the server replies, and it flags the question answered so later
 * selections are ignored. Every method after fetchQuestion needs a successful fetch to have set
 * currentQuestion first.
 */
package app.question

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.GuidelineRepository
import app.result.Result2
import app.ui2.DetailViewModel
import app.util4.LogUtil
import cn.dorvebex.drug.bean.Question
import org.json.JSONArray
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class QuestionViewModel(private val repository: GuidelineRepository) : DetailViewModel() {
    val questionLive = MutableLiveData<Question>()
    private var currentQuestion: Question? = null

    val selectedOptionsLive = MutableLiveData<List<Int>>()
    private val selectedOptions = ArrayList<Int>()

    val optionResultsLive = MutableLiveData<Map<Int, Boolean>>()
    private val optionResults = LinkedHashMap<Int, Boolean>()
    private var correct = true
    private val correctLive = MutableLiveData<Boolean>()

    fun fetchQuestion(from: String, appName: String, act: String, id: String): Observable<Result2<Question>> {
        // The request is subscribed on a worker thread (the screen's scheduler transformer): the
        // LiveData are set on the main thread, the subscribe-time one by postValue.
        return repository.getQuestion(from, appName, act, id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { favLive.postValue(true) }
                .doOnNext {
                    when (it) {
                        is Result2.Success -> {
                            // Per-option marks are cleared only when a different question id
                            // arrives, so refetching the same question keeps them.
                            if (currentQuestion?.id != it.data.id) optionResults.clear()
                            currentQuestion = it.data
                            questionLive.value = currentQuestion
                        }
                        is Result2.Error -> subtitleLive.value = it.message
                    }

                }
                .doOnError { subtitleLive.value = "请求出错" }
                .doOnComplete { shareLive.value = true }
    }

    fun selectOption(index: Int) {
        // Throws if no Success result has been received yet.
        val question = currentQuestion!!
        if (question.isAnswered) {
            return
        }
        // Tapping a selected index deselects it, even in single-choice mode.
        if (selectedOptions.contains(index)) {
            selectedOptions.remove(index)
        } else {
            // In single-choice mode the new index replaces the previous one, so the list holds at
            // most one entry.
            if (!question.isMulti) {
                selectedOptions.clear()
            }
            selectedOptions.add(index)
        }
        selectedOptionsLive.postValue(selectedOptions)
        LogUtil.logDebug("select", index)
    }

    fun submitAnswer(userId: String): Observable<String> {
        LogUtil.logDebug("userid", userId)
        // An empty selection returns an empty stream, so nothing is graded, sent or marked.
        if (selectedOptions.isEmpty()) {
            titleLive.postValue("请至少选择一个选项")
            return Observable.empty()
        }
        // Grading runs before the request because the status_answer parameter is built from
        // correct.
        checkAnswers()
        val choices = JSONArray()
        for (i in selectedOptions) {
            choices.put(i)
        }

        val correctAnswers = JSONArray()
        currentQuestion!!.answers.forEach {
            correctAnswers.put(it)
        }
        val params = mapOf<String, Any>(
                "from" to "app",
                "app_name" to "guide_android",
                "user_id" to userId,
                "question_id" to currentQuestion!!.id,
                "status_answer" to if (correct) "correct" else "wrong",
                "option_choice" to choices.toString(),
                "option_correct" to correctAnswers.toString(),
                "ip_address" to "192.168.1.1",
                "useragent" to "abcdefg")
        LogUtil.logDebug("d", userId)
        return repository.postMapParams(params.toMutableMap())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A reply that does not parse as a JSON object throws here, and RxJava routes
                    // that to doOnError, so the question stays unanswered.
                    val msg = JSONObject(it).optString("err_msg", "")
                    if (msg.isEmpty()) {
                        titleLive.value = "提交成功"
                    } else {
                        titleLive.value = msg
                    }
                    // Runs after any parsed reply, whether or not err_msg was present.
                    markAnswered()
                }
                .doOnError { titleLive.value = it.localizedMessage }
                .doFinally { loadingLive.value = false }
    }

    // Answers hold 1-based option numbers, selections are 0-based option indices.
    private fun checkAnswers() {
        val current = currentQuestion!!
        val answers = current.answers
        correct = true
        optionResults.clear()
        selectedOptions.forEach {
            optionResults[it] = false
        }
        // Each digit answer overwrites its slot with true. For answers ["2","4"] and selection
        // [0,1], the map becomes {0:false, 1:true, 3:true}.
        answers.forEach {
            if (TextUtils.isDigitsOnly(it)) {
                optionResults[it.toInt() - 1] = true
            }
        }
        // A count mismatch is wrong without further comparison. `correct` starts each check as
        // true and is only set to false below.
        if (answers.size != selectedOptions.size) {
            correct = false
        } else {
            // Sorting in place reorders the same list that selectOption posts. Sorting both sides
            // makes the comparison order-independent, so with answers ["2","4"] the selection
            // [3,1] becomes [1,3] and matches the sorted indices [1,3].
            selectedOptions.sort()
            // A non-digit answer becomes -1, which never equals a selected index, so the answer is
            // graded wrong.
            val answerIndexes = answers.map { if (TextUtils.isDigitsOnly(it)) it.toInt() - 1 else -1 }
            answerIndexes.sorted().forEachIndexed { index, answerIndex ->
                if (answerIndex != selectedOptions[index]) correct = false
            }
        }
    }

    private fun markAnswered() {
        val current = currentQuestion!!
        // Setting answered makes isAnswered block further calls to selectOption.
        current.answered = "Y"
        questionLive.value = current
        optionResultsLive.value = optionResults
        correctLive.value = correct
        titleLive.value = if (correct) "回答正确" else "回答错误"
    }

    class QuestionViewModelFactory(private val repo: GuidelineRepository) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a QuestionViewModel, so the unchecked cast only
         * succeeds when that class is the one requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QuestionViewModel(repo) as T
        }
    }
}
