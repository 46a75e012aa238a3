/*
 * Models a Gson-parsed response in which code and msg wrap a data list of case items, with the
 * JSON key content_title mapped onto contentTitle.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class MedCaseSimpleBean(
    val code: Int,
    val msg: String,
    val data: Data
) {
    data class Data(
        val list: List<CaseItem>
    ) {
        data class CaseItem(
            @SerializedName("id")
            val id: Int,

            @SerializedName("content_title")
            val contentTitle: String,

            val diseases: List<String>
        )
    }
}
