/*
 * Gson model of a JSON response: an envelope with a result code and messages wraps one Data
 * record, which holds article and expert fields plus a flat list of Menu entries.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each property from the JSON key named in its SerializedName annotation, so renaming a
 * Kotlin property is safe but changing an annotation string breaks the mapping.
 */
data class GuideInterSpecialInfoBean(
        @SerializedName("data")
        var data: Data,
        @SerializedName("error_msg")
        var errorMsg: String,
        @SerializedName("result_code")
        var resultCode: String,
        @SerializedName("success_msg")
        var successMsg: String
) {
    data class Data(
            @SerializedName("article_type")
            var articleType: Any,
            @SerializedName("authorizer")
            var authorizer: String,
            @SerializedName("content_level")
            var contentLevel: String,
            @SerializedName("cover_image")
            var coverImage: String,
            @SerializedName("created_at")
            var createdAt: String,
            @SerializedName("expert_hospital")
            var expertHospital: String,
            @SerializedName("expert_image")
            var expertImage: String,
            @SerializedName("expert_name")
            var expertName: String,
            @SerializedName("expert_position")
            var expertPosition: String,
            @SerializedName("expert_profile")
            var expertProfile: String,
            @SerializedName("guide_id")
            var guideId: Int,
            @SerializedName("id")
            var id: Int,
            @SerializedName("interspecial_profile")
            var interspecialProfile: String,
            @SerializedName("is_collection")
            var isCollection: Int,
            @SerializedName("menu_list")
            var menuList: List<Menu>,
            @SerializedName("new_cover_image")
            var newCoverImage: String,
            @SerializedName("sort")
            var sort: Int,
            @SerializedName("status")
            var status: String,
            @SerializedName("status_time")
            var statusTime: String,
            @SerializedName("title")
            var title: String,
            @SerializedName("type")
            var type: String,
            @SerializedName("type_association")
            var typeAssociation: Int,
            @SerializedName("updated_at")
            var updatedAt: String,
            @SerializedName("user_id")
            var userId: Int,
            @SerializedName("video_id")
            var videoId: String,
            @SerializedName("video_url")
            var videoUrl: Any
    ) {
        // Each entry has only scalar fields, so a nested object under one of these keys would fail
        // to parse.
        data class Menu(
                @SerializedName("id")
                var id: Int,
                @SerializedName("level")
                var level: Int,
                @SerializedName("name")
                var name: String,
                @SerializedName("parent_id")
                var parentId: Int
        )
    }
}
