/*
 * Reuses GuidelineGroupFragment's row binding, click handling, injection and loading. It replaces
 * only the data: a paged hot-topic list instead of one group. Successful refresh responses are
 * cached under "group_topic_hot".
 */
package cn.dorvebex.group.fragment

import android.text.TextUtils
import cn.dorvebex.guideline.AppApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import community.model.TopicInfo
import io.reactivex.Observable
import org.json.JSONObject
import app.find.model.CacheGuidelineSource
import app.result.Result2
import app.storage.DbManager

@SensorsDataFragmentTitle(title = "我的-圈子-热门话题")
class HotTopicFragment : GuidelineGroupFragment() {

    override fun createDataSource(): Observable<Result2<List<TopicInfo>>> {
        // Opens the database here because the parent's cache field is private.
        val cache = DbManager.getGuidelineDatabase(AppApplication.instance)
        return CacheGuidelineSource.factory.create(cache)
            .listPage(0, 20)
            .map(TopicInfo.topicListParser())
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<TopicInfo>>> {
        val offset = if (refresh) 0 else items.size
        // Same offset rule as the parent: 0 on refresh, otherwise the count of items already
        // shown, 20 per page.
        return mGuidelineRepo.getPagedList(offset, 20)
            .doOnNext { cacheIfSuccess(refresh, it) }
            .map(TopicInfo.topicListParser())
    }

    companion object {

        // 刷新请求成功时缓存返回数据
        private fun cacheIfSuccess(refresh: Boolean, response: String) {
            val jsonObject = JSONObject(response)
            // Saves only a refresh response whose err_msg is missing or empty.
            if (TextUtils.isEmpty(jsonObject.optString("err_msg")) && refresh) {
                DbManager.getGuidelineDatabase(AppApplication.instance)
                    .saveCache("group_topic_hot", response)
            }
        }
    }
}
