/*
 * Describes one guideline publisher as Gson maps it from snake_case JSON keys, including its guide
 * count and the URLs of its index page and logo.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so Gson does not call this constructor, and a key missing from the
 * JSON leaves its non-null property holding null.
 */
data class GuidePublisherInfoBean (
        @SerializedName("id")
        var id:Int,
        @SerializedName("name_cn")
        var nameCn:String,
        @SerializedName("name_en")
        var nameEn:String,
        @SerializedName("abb_en")
        var abbEn:String,
        @SerializedName("name_alias")
        var nameAlias:String,
        @SerializedName("guide_cnt")
        var guideCnt:Int,
        @SerializedName("content")
        var content:String,
        @SerializedName("index_url")
        var indexUrl:String,
        @SerializedName("logo_url")
        var logoUrl:String


)
