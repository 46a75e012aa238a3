/*
 * Quiz question that Gson builds from JSON, with companion RxJava Function mappers that turn a raw
 * response string into a Result2 holding one question or a list. Both mappers check for an empty
 * body first, then a non-empty err_msg field, and only then read the payload, so a server error
 * message wins over any data present. Instance members grade a user's selection against answers
 * and derive flags from the answered and type strings. It implements Serializable and IMultiType,
 * reporting group type 3.
 */
package cn.dorvebex.drug.bean

import app.result.Result2
import app.util2.DateUtils
import cn.dorvebex.guideline.model.IMultiType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject
import io.reactivex.functions.Function

data class Question(
  @SerializedName("id")
  var id: Int,
  @SerializedName("title")
  var title: String,
  @SerializedName("type")
  var type: String,
  @SerializedName("options")
  var options: List<String>,
  //正确答案
  @SerializedName("answers")
  var answers: List<String>,
  @SerializedName("content")
  var content: String,
  @SerializedName("analysis")
  var analysis: String,
  //答题人数
  @SerializedName("answer_count")
  var answerCount: Int,
  @SerializedName("right_count")
  var rightCount: Int,
  //访问次数
  @SerializedName("view_count")
  var viewCount: Int,
  //发布时间
  @SerializedName("release_date")
  var releaseDate: String,
  //是否回答过
  @SerializedName("is_answered")
  var answered: String,
  @SerializedName("create_date")
  var createDate: Long
) : Serializable, IMultiType {

  companion object {
    /**
     * Empty input yields Error here, unlike mapToList, which yields an empty Success.
     */
    fun mapToBean() = Function<String, Result2<Question>> {
      val jsonString: String = it

      if (jsonString.isEmpty()) {
        return@Function Result2.Error("请求出错")
      }

      val jsonObject = JSONObject(jsonString)

      val errMsg = jsonObject.optString("err_msg", "")
      if (!errMsg.isNullOrEmpty()) {
        return@Function Result2.Error(errMsg)
      }

      // getJSONObject throws JSONException if data is missing or is not an object.
      val dataObject = jsonObject.getJSONObject("data")

      val bean: Question = Gson().fromJson(dataObject.toString(), Question::class.java)
      return@Function Result2.Success(bean)
    }

    fun mapToList() = Function<String, Result2<List<Question>>> {
      val jsonString: String = it

      if (jsonString.isEmpty()) {
        return@Function Result2.Success(emptyList<Question>())
      }

      val jsonObject = JSONObject(jsonString)

      val errMsg = jsonObject.optString("err_msg", "")
      if (!errMsg.isNullOrEmpty()) {
        return@Function Result2.Error(errMsg)
      }

      val jsonArray = jsonObject.getJSONArray("data_list")
      val size = jsonArray.length()
      val gson = Gson()
      val list = mutableListOf<Question>()
      (0 until size).forEach {
        // Each element is turned back into a string so that Gson can bind it to Question.
        val questionObject = jsonArray.getJSONObject(it)
        val bean: Question = gson.fromJson(questionObject.toString(), Question::class.java)
        list.add(bean)
      }
      return@Function Result2.Success(list)
    }

  }

  //回答正确/错误
  fun checkAnswer(userAnswer: List<String>): Boolean {
    // Order does not matter: answers [A,C] with user [C,A] pass, while [A,B] fails because B is
    // not in answers.
    if (userAnswer.size != answers.size) return false
    val trueAnswer = mutableListOf<String>()
    userAnswer.forEach {
      if (answers.contains(it)) {
        trueAnswer.add(it)
      }
    }
    if (trueAnswer.size != answers.size) {
      return false
    } else {
      return true
    }
  }

  override fun groupType(): Int {
    return 3
  }

  /**
   * Only the exact string Y counts as answered.
   */
  val isAnswered: Boolean
    get() = answered == "Y"

  /**
   * Any type other than exactly multi makes this false.
   */
  val isMulti
    get() = type == "multi"

  //  字符串格式
  val createDate_2: String
    get() = DateUtils.formatSeconds(createDate.toInt(), "yyyy-MM-dd")
}
