/*
 * Builds a cloud guideline record, with its file and download details, from one JSON object.
 * getInstance reads each snake_case key and passes the values by position into the primary
 * constructor. Every property is mutable and has a default, so an empty instance can be made
 * without JSON.
 */
package cn.dorvebex.guideline.model

import org.json.JSONObject

data class CloudGuideline(
        var id: Long = 0, //云指南主键
        var userId: Int = 0,
        var guideId: Long = 0,
        var guideSub: Int = 0,
        var guideTitle: String? = "",
        var fileId: String? = "", //文件ID
        var fileSize: String? = "",
        var fileName: String? = "",
    	var fileType: String? = "",
        var downloadUrl: String? = "",
        var publishDate: String? = ""  //发表日期
) {

    data class CloudAttachment(
            var id: String = "",
            var type: String = "",
            var size: String = "",
            var url: String = "",
            var publishDate: String = ""
    )

    companion object {

        /**
         * 由 JSON 字符串构造指南对象
         */
        fun getInstance(json: String): CloudGuideline {

            // Throws JSONException if the text is not a valid JSON object.
            val jsonObject = JSONObject(json)

            // Each typed getter throws JSONException if its key is missing, so all eleven keys
            // must be present.
            val id = jsonObject.getLong("id")
            val userId = jsonObject.getInt("user_id")
            val guideId = jsonObject.getLong("guide_id")
            val guideSub = jsonObject.getInt("guide_sub")
            val guideTitle = jsonObject.getString("guide_title")
            val fileId = jsonObject.getString("file_id")
            val fileSize = jsonObject.getString("file_size")
            val fileName = jsonObject.getString("file_name")
            val fileType = jsonObject.getString("file_type")
            val publishDate = jsonObject.getString("publish_date")
            val downloadUrl = jsonObject.getString("download_url")



            // Arguments are positional, so downloadUrl must come before publishDate here, even
            // though it is read after it.
            return CloudGuideline(id,
                    userId,
                    guideId,
                    guideSub,
                    guideTitle,
                    fileId,
                    fileSize,
                    fileName,
                    fileType,
                    downloadUrl,
                    publishDate)
        }
    }
}
