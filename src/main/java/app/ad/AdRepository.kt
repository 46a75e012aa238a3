/*
 * Requests one ad for a placement through the injected AdApi and turns the JSON reply into a
 * Result2. The API field is filled from the app component in init, so it is set before fetchAd
 * runs. The scheduler transformer is applied before parseAd maps each reply.
 */
package app.ad

import android.text.TextUtils
import app.di.AppComponentHolder
import app.result.Result2
import app.util2.AppUtils
import cn.dorvebex.android.api.AdApi
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.vip.bean.Ad
import com.google.gson.Gson
import io.reactivex.Observable
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class AdRepository: AdDataSource {
    @Inject
    lateinit var mApiService: AdApi
    init {
        AppComponentHolder.obtain().appComponent.inject(this)
    }

    override fun fetchAd(place: String): Observable<Result2<Ad>> {
        return mApiService.fetchAdList(
                place,
                0,
                0,
                1,
                "Y",
                AppApplication.getUserId(),
                "guide_android",
                AppUtils.getVersionName(AppApplication.instance)
            ).compose(ResultTransformers.schedulerTransformer())
            .map { json -> parseAd(json) }
    }

    private fun parseAd(string: String): Result2<Ad> {
        try {
            val content = JSONObject(string)
            // optString yields an empty string when "error" is missing, so an absent or empty
            // error both count as success.
            if (TextUtils.isEmpty(content.optString("error"))) {
                val ds = content.getJSONArray("data")
                if (ds.length() > 0) {
                    // Only the first element of the data array is decoded; any later ones are
                    // ignored.
                    return Result2.Success(Gson().fromJson(ds.getString(0), Ad::class.java))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached on a non-empty error, an empty data array or malformed JSON.
        return Result2.Error("")
    }
}
