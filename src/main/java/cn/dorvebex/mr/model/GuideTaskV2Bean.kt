/*
 * Models a task-list server response that Gson parses from JSON: an envelope with a result code
 * and messages, a summary object, and two lists of task entries. Each field is nullable, so a
 * missing key leaves null. Alternate key names let one model read several spellings of the code
 * and message keys.
 */
package cn.dorvebex.mr.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class GuideTaskV2Bean(
    @SerializedName(value = "result_code", alternate = ["code"])
    val resultCode: String?,
    @SerializedName("data")
    val data: DataBean?,
    @SerializedName("data_list")
    val dataList: DataListBean?,
    @SerializedName(value = "err_msg", alternate = ["error_msg", "error"])
    val errMsg: String?,
    @SerializedName(value = "success_msg", alternate = ["success"])
    val successMsg: String?
) {
    /**
     * TextUtils.isEmpty is true for null or "", so a response with no error key counts as success
     * even when resultCode and data are null.
     */
    fun success() = TextUtils.isEmpty(errMsg)

    data class DataBean(
        @SerializedName("show_maili") val showMaili: Int?,
        @SerializedName("daily_task_get_maili") val dailyTaskGetMaili: Int?,
        @SerializedName("daily_task_total_maili") val dailyTaskTotalMaili: Int?,
        @SerializedName("daily_task_progress") val dailyTaskProgress: String?,
        @SerializedName("daily_task_tips") val dailyTaskTips: String?,
        @SerializedName("advanced_task_total_maili") val advancedTaskTotalMaili: Int?,
        @SerializedName("advanced_task_tips") val advancedTaskTips: String?
    )

    /**
     * Daily and advanced tasks share one TaskBean shape, and either list is null rather than empty
     * when its key is absent.
     */
    data class DataListBean(
        @SerializedName("daily_task") val dailyTask: List<TaskBean>?,
        @SerializedName("advanced_task") val advancedTask: List<TaskBean>?
    ) {
        // The var fields (name, title, maili, url, thumb, isFinish, openType) can be changed after
        // parsing, while the rest stay read-only.
        data class TaskBean(
            @SerializedName("id") val id: Int?,
            @SerializedName("task_id") val taskId: Int?,
            @SerializedName("type") val type: String?,
            @SerializedName("name") var name: String?,
            @SerializedName("bizid") val bizid: Int?,
            @SerializedName("title") var title: String?,
            @SerializedName("maili") var maili: Int?,
            @SerializedName("maili_flg") val mailiFlg: Int?,
            @SerializedName("url") var url: String?,
            @SerializedName("thumb") var thumb: String?,
            @SerializedName("headtitle") val headtitle: String?,
            @SerializedName("show_flg") val showFlg: Int?,
            @SerializedName("top_flg") val topFlg: Int?,
            @SerializedName("is_finish") var isFinish: Int?,
            @SerializedName("open_type") var openType: String?,
            @SerializedName("created_at") val createdAt: String?
        )
    }
}
