/*
 * Loads a branch's weekly guideline ranking, caches the raw response, turns it into ranked wraps
 * and hands one page to the view. load works out a branch name and then calls loadGuidelines. Its
 * Rx chain caches the response, parses it on the scheduler, binds to the view's lifecycle and
 * finishes in an ApiObserver. The guides list is the shared state: each successful response
 * replaces its content before it is passed to showGuidelines.
 */
package app.guideline.recommend

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.ad.AdRepository
import app.common.prefs.GuidelineUtil
import app.collect.UserRepo
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.storage.LocalDataStore
import app.util4.bindLifecycle
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineRecommendImage
import cn.dorvebex.guideline.model.GuidelineWrap
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * view must also be a LifecycleOwner, because loadGuidelines casts it when binding the request.
 */
internal class GuidelinePresenter(private val view: GuidelineView, private val appDAO: LocalDataStore, private val promotionRepository: AdRepository, private val guidelineRepo: GuidelineRepository, private val mrRepo: GuideRepository) : GuidelineLoader {
    private val guides: MutableList<GuidelineItem>
    private val topGuides: MutableList<GuidelineItem>
    private val newGuides: MutableList<GuidelineItem>
    private val recentGuides: MutableList<GuidelineItem>
    private val mixedGuides: MutableList<GuidelineItem>
    private val images: MutableList<GuidelineRecommendImage>
    var userRepo: UserRepo? = null
    private var branchName: String? = ""
    private fun saveCache(json: String, type: String) {
        // optString falls back to null when err_msg is missing, and isEmpty treats null as empty.
        // So only responses without an error message are cached. Invalid JSON throws inside the Rx
        // map and fails the stream.
        if (TextUtils.isEmpty(JSONObject(json).optString("err_msg", null))) {
            appDAO.saveCache(type, json)
        }
    }

    /**
     * Any parse exception becomes an empty list, so a broken response shows as no rows instead of
     * an error.
     */
    private fun parseGuidelines(json: String): List<Guideline>? {
        var guides: ArrayList<Guideline>?
        try {
            guides = GuidelineUtil.parseGuidelinesWithId(json, 0)
        } catch (e: Exception) {
            guides = ArrayList()
        }
        return guides
    }

    private fun buildWraps(json: String, title: ItemTitle): List<GuidelineItem> {
        val list: MutableList<GuidelineItem> = ArrayList()
        val guides = parseGuidelines(json)
        if (guides != null) {
            var rank = 0
            for (g in guides) {
                // 该类型的列表带排名序号
                if (title.recommendType == GuidelineAdapter.TYPE_TITLE_MIX) {
                    // Ranks are assigned before loadGuidelines drops the leading rows, so they
                    // stay global. With start 20 and limit 20, 40 rows are ranked 0–39, and the 20
                    // kept rows show as 21–40.
                    list.add(GuidelineWrap(g, rank++))
                } else {
                    list.add(GuidelineWrap(g))
                }
            }
        }
        return list
    }

    private fun loadGuidelines(start: Int, branchId: Int, limit: Int, payFlg: String) {
        // The list takes no start, so the rows up to start + limit are asked for and the first
        // start of them dropped. Each response is cached under key "5" before parsing, then its
        // page replaces the whole guides list.
        guidelineRepo.getBranchCoupons(branchId, "week", start + limit, payFlg)
                .map { s: String ->
                    saveCache(s, "5")
                    s
                }
                .concatMap { s: String -> Observable.create<List<GuidelineItem>> { emitter: ObservableEmitter<List<GuidelineItem>> -> emitter.onNext(buildWraps(s, ItemTitle(GuidelineAdapter.TYPE_TITLE_MIX, branchName ?: "", false)).drop(start)) } }
                .compose(ResultTransformers.schedulerTransformer())
                .bindLifecycle(view as LifecycleOwner)
                .subscribe(object : ApiObserver<List<GuidelineItem>>() {
                    override fun onSuccess(items: List<GuidelineItem>) {
                        // The whole list is replaced rather than appended to, so the view always
                        // gets exactly the latest page.
                        view.showEmpty()
                        guides.clear()
                        guides.addAll(items)
                        view.showGuidelines(guides)
                    }
                })
    }

    /**
     * branchName is read when the response arrives, not when the request is made. A second load
     * call before the first response lands changes the title that the first response is built
     * with.
     */
    override fun load(start: Int, branchId: Int, limit: Int, payFlg: String) {
        branchName = appDAO.getBranchName(branchId)
        if (branchName == "") {
            branchName = "全部科室"
        }
        // For pages after the first, the branch name is cleared and no name is carried into the
        // title item.
        if (start != 0) {
            branchName = ""
        }
        loadGuidelines(start, branchId, limit, payFlg)
    }

    init {
        guides = ArrayList()
        topGuides = ArrayList()
        newGuides = ArrayList()
        recentGuides = ArrayList()
        mixedGuides = ArrayList()
        images = ArrayList()
    }
}
