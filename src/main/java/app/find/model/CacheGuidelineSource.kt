/*
 * Serves the three GuidelineApi calls from strings stored in a LocalDataStore instead of the
 * network. Each call wraps a private loader in Observable.create, and the loader reads one cache
 * entry, emits exactly one string and completes. Only load uses its arguments, and only to build
 * the cache key.
 */
package app.find.model

import app.storage.LocalDataStore
import app.util4.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Built only through factory.create. A null store turns every lookup into a cache miss, so each
 * method emits its fallback value.
 */
class CacheGuidelineSource private constructor(
        private val appDAO: LocalDataStore?
) : GuidelineApi {

    companion object factory {

        fun create(
                appDAO: LocalDataStore?
        ): GuidelineApi {
            return CacheGuidelineSource(
                    appDAO
            )
        }

    }

    override fun load(param: MutableMap<String, Any>): Observable<String> {
        return Observable.create { emitter ->
            run {
                loadNewsCache(param, emitter)
            }
        }
    }

    /**
     * groupId, start and limit are ignored, so every page request gets the same "group_guideline"
     * entry.
     */
    override fun listByGroup(groupId: Int, start: Int, limit: Int): Observable<String> {
        return Observable.create { emitter ->
            loadGuidelineCache(emitter)
        }
    }

    override fun listPage(start: Int, limit: Int): Observable<String> {
        return Observable.create { emitter ->
            loadTopicHotCache(emitter)
        }
    }

    // Without a cached response, an empty successful result is emitted
    private fun loadGuidelineCache(emitter: ObservableEmitter<String>) {
        val cache = appDAO?.getCache("group_guideline")
        LogUtil.logDebug("guide cache", "cache=$cache")
        emitter.onNext(cache
                ?: "{\"result_code\":\"00000\",\"data\":[],\"data_list\":[],\"err_msg\":\"\",\"success_msg\":\"\"}")
        emitter.onComplete()
    }

    private fun loadTopicHotCache(emitter: ObservableEmitter<String>) {
        val cache = appDAO?.getCache("group_topic_hot")
        emitter.onNext(cache
                ?: "{\"result_code\":\"00000\",\"data\":[],\"data_list\":[],\"err_msg\":\"\",\"success_msg\":\"\"}")
        emitter.onComplete()
    }

    private fun loadNewsCache(map: MutableMap<String, Any>, emitter: ObservableEmitter<String>) {
        // The key is "news_" plus map["branch"] as text. For example, branch 12 gives "news_12",
        // and a missing branch gives "news_null".
        val newsCache = appDAO?.getCache("news_" + map["branch"])
        // Unlike the other two loaders, a miss here emits an empty string rather than the empty
        // JSON result.
        emitter.onNext(newsCache ?: "")
        emitter.onComplete()
    }


}
