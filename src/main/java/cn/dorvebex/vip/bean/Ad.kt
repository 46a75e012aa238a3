/*
 * Maps an advert record that Gson fills from JSON and that also serves as a list item for
 * SearchResultAdapter and IMultiType lists. getOpenIntent turns the record's bizType and bizId
 * into an Intent for the matching screen. getUrlWithParams appends query parameters to url. The
 * companion object gives RxJava Function mappers that turn a raw response body into ads. adList
 * and first read an object whose "error" field must be empty and whose "data" array holds the ads.
 * emrAdList accepts either a bare array or an object carrying err_code and data.
 */
package cn.dorvebex.vip.bean

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import app.adapter4.SearchResultAdapter
import app.util4.LogUtil

import cn.dorvebex.group.activity.TopicPostListActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.news.activity.NewsDetailActivity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

import community.model.TopicInfo

import kotlin.Pair as KeyValue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import io.reactivex.functions.Function

import java.io.Serializable

/**
 * The alternate names in SerializedName let Gson fill placeId, payMailiNumber, emr_title and
 * emr_url from either key spelling. emr_title reads the JSON key "title", while title reads
 * "advert_title".
 */
class Ad(var id: Int,
         @SerializedName(value = "place_id", alternate = ["placeId"])
         var placeId: Int,
         var branch: String?,
         @SerializedName("advert_title")
         var title: String,
         var description: String,
         @SerializedName("advert_img")
         var adImg: String,
         @SerializedName("advert_banner")
         var adBanner: String,
         var url: String,
         @SerializedName("real_url")
         var realUrl: String?,
         @SerializedName("open_type")
         var openType: String,
         @SerializedName("biz_type")
         var bizType: String,
         @SerializedName("biz_id")
         var bizId: String?,
         @SerializedName("view_type")
         var viewType: String,
         @SerializedName(value = "pay_maili_number", alternate = ["payMailiNumber"])
         var payMailiNumber: Int,
         @SerializedName("login_flg")
         var loginFlg: String,
         @SerializedName("miniprogram")
         var miniprogramId: String,
         @SerializedName(value = "title", alternate = ["emr_title"])
         var emr_title:String,
         @SerializedName(value = "mobile_url", alternate = ["emr_url"])
         var emr_url:String,


         @SerializedName("credit_type")
         var credit_type:Int,
         @SerializedName("sort_place")
         var sortPlace: Int,
         @SerializedName("credits")
         var credits:String,
         @SerializedName("userid")
         var userId:String,

         var isShow: Boolean = false) : Serializable,
                                                   SearchResultAdapter.TypedItem, IMultiType {

    // Builds a screen Intent from bizType and returns null for any bizType not listed. For
    // "emr_msg" it returns a bare Intent with no target class. Every other listed branch
    // dereferences context and bizId with !!, so a null there throws. A bizId that is not numeric
    // throws from toLong().
    fun getOpenIntent(context: Context?): Intent? {
        val intent = Intent()
        val bundle = Bundle()
        when (bizType) {
            "info" -> {
                intent.setClass(context!!, NewsDetailActivity::class.java)
                bundle.putString("cat", "news")
                // Both "info" and "case_classical" pass cat "news" with contentid, while
                // "news_research" passes only contentid.
                bundle.putLong("contentid", bizId!!.toLong())
                intent.putExtras(bundle)
            }
            "guide_guide" -> {
                intent.setClass(context!!,
                        GuidelineDetailActivity::class.java)
                bundle.putLong("guideline_id", bizId!!.toLong())
                intent.putExtras(bundle)
            }
            "guide_subguide" -> {
                intent.setClass(context!!,
                        GuidelineDetailActivity::class.java)
                bundle.putLong("guideline_sub_id", bizId!!.toLong())
                // Both subguide cases use the key guideline_sub_id. They differ only in sub_type,
                // which is 2 here and 3 for "guide_subguide_trans".
                bundle.putInt("sub_type", 2)
                intent.putExtras(bundle)
            }
            "guide_subguide_trans" -> {
                intent.setClass(context!!,
                        GuidelineDetailActivity::class.java)
                bundle.putLong("guideline_sub_id", bizId!!.toLong())
                bundle.putInt("sub_type", 3)
                intent.putExtras(bundle)
            }
            "group_topic" -> {
                intent.setClass(context!!, TopicPostListActivity::class.java)
                val topic = TopicInfo()
                topic.topicId = bizId!!.toLong()
                // The title is copied only when it is non-empty, so otherwise TopicInfo keeps
                // whatever title it starts with.
                if (!TextUtils.isEmpty(title)) {
                    topic.title = title
                }
                bundle.putSerializable("topic", topic)
                intent.putExtras(bundle)
            }
            "news_research" -> {
                intent.setClass(context!!,
                        NewsDetailActivity::class.java)
                bundle.putLong("contentid", bizId!!.toLong())
                intent.putExtras(bundle)
            }
            "case_classical" -> intent.setClass(context!!,
                    NewsDetailActivity::class.java).apply {
                // apply runs on the Intent that setClass returns, so adding the bundle to intent
                // inside it has the same effect as in the other branches.
                bundle.putString("cat", "news")
                bundle.putLong("contentid", bizId!!.toLong())
                intent.putExtras(bundle)
            }
            "emr_msg" -> {
            }

            "maili_gift" -> {
                intent.setClass(context!!, QuickWebLoader::class.java)
                // Opens the web loader on the mall URL from resources, with app_name and the
                // current user token appended as query parameters.
                intent.putExtra("bean",QuickBean(context.resources
                        .getString(R.string.mail_mall_url)
                        + "?app_name=guide_android&token=" + AppApplication.getUserToken()))
            }
            else -> return null
        }
        return intent
    }

    /**
     * 解析跳转Url，支持参数带入
     * @param params 参数键值对集合
     */
    fun getUrlWithParams(vararg params: KeyValue<String,String>): String {
        // The builder starts from url, so with no params the url comes back unchanged.
        val urlBuilder = StringBuilder(url)
        var isFirstParam = true
        params.forEach { keyValue ->
            urlBuilder.apply {
                // The builder is re-checked on each parameter, so once a "?" exists every later
                // pair takes "&". For example, url "a/b" with (x,1),(y,2) gives "a/b?x=1&y=2", and
                // url "a/b?z=0" with (x,1) gives "a/b?z=0&x=1".
                if (contains("?")) {
                    append("&${keyValue.first}=").append(keyValue.second)
                } else if (isFirstParam) {
                    append("?${keyValue.first}=").append(keyValue.second)
                    isFirstParam = false
                } else {
                    append("&${keyValue.first}=").append(keyValue.second)
                }
            }
        }
        return urlBuilder.toString()
    }

    override fun toString(): String {
        return "Ad(id=$id, placeId=$placeId, branch=$branch, title='$title', description='$description', adImg='$adImg', adBanner='$adBanner', url='$url', realUrl=$realUrl, openType='$openType', bizType='$bizType', bizId=$bizId, viewType='$viewType', payMailiNumber=$payMailiNumber, loginFlg='$loginFlg', miniprogramId='$miniprogramId', emr_title='$emr_title', emr_url='$emr_url', credit_type=$credit_type, credits='$credits', userId='$userId', isShow=$isShow)"
    }

    // Every Ad returns the same fixed values from type() and groupType(), whatever its fields
    // hold.
    override fun type(): Int = 1

    override fun groupType(): Int = 8


    companion object {

        /**
         * 广告列表解析
         */
        fun adList(): Function<String, List<Ad>> {
            // Yields an empty list when "error" is non-empty, "data" is empty or the
            // body is not valid JSON.
            return Function {
                try {
                    // Body text that is not a JSON object throws JSONException here, and the catch
                    // turns that into an empty list.
                    val `object` = JSONObject(it)
                    // optString yields an empty string for a missing key, so a body without
                    // "error" counts as success.
                    if (TextUtils.isEmpty(`object`.optString("error"))) {
                        // A missing "data" key throws JSONException, which is caught and gives
                        // an empty list.
                        val jsonArray = `object`.getJSONArray("data")
                        if (jsonArray.length() > 0) {
                            // Gson parses the whole array at once. Gson's own parse errors are not
                            // JSONException, so this catch does not cover them.
                            return@Function Gson().fromJson<List<Ad>>(jsonArray.toString(),
                                    object : TypeToken<List<Ad>>() {}.type)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return@Function emptyList<Ad>()
            }

        }

        /**
         * 云病历首页广告列表解析
         */
        fun emrAdList(): Function<String, List<Ad>> {
            return Function {
                try {
                    // Trimming lets a body with leading whitespace still be recognised as an
                    // array.
                    val trim = it.trim()
                    val jsonArray = if (trim.startsWith("[")){
                        val jsonArray = JSONArray(trim)
                        jsonArray
                    }else{
                        //返回对象形式 {"err_code":0, "data": [...]} 时，需从 data 字段取出列表
                        val jsonObject = JSONObject(trim)
                        // optInt returns 0 for a missing err_code, so an object without it is
                        // treated as success. If "data" is then absent, getJSONArray throws and
                        // the result is an empty list.
                        val jsonArray = if (jsonObject.optInt("err_code") == 0){
                            val jsonArray = jsonObject.getJSONArray("data")
                            jsonArray
                        }else{
                            null
                        }
                        jsonArray
                    }


                    // jsonArray is null only when err_code was non-zero.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        return@Function Gson().fromJson<List<Ad>>(jsonArray.toString(),
                                object : TypeToken<List<Ad>>() {}.type)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    LogUtil.logDebug("首页e信使","--> Ad emrAdList catch e = $e ")
                }
                return@Function emptyList<Ad>()
            }

        }

        /**
         * 获取首个广告
         */
        @JvmStatic
        fun first(): Function<String, Ad> {
            // Returns null instead of an empty value when the body has an "error", an empty or
            // missing "data", or is not a JSON object.
            return Function {
                try {
                    val `object` = JSONObject(it)
                    LogUtil.logDebug("vipPromotion","--> Ad first it = $it")
                    if (TextUtils.isEmpty(`object`.optString("error"))) {
                        val jsonArray = `object`.getJSONArray("data")
                        if (jsonArray.length() > 0) {
                            // getString(0) hands Gson the first element's JSON text, and any
                            // further elements are ignored.
                            val string = jsonArray.getString(0)
                            return@Function Gson().fromJson(string, Ad::class.java)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                return@Function null
            }
        }

    }

}
