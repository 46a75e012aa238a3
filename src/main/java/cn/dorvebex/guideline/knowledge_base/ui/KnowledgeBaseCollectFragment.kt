/*
 * Lists the current user's collected knowledge-base entries page by page and opens a tapped entry
 * in a web view. The page field is set to 1 on pull-to-refresh and incremented on load-more, and
 * createRequest reads it to ask for 20 entries from that page. Tapping an item first records a
 * view-history entry and then starts QuickWebLoader with a URL built from the wiki id, the user
 * token and the app version.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.di.AppComponentHolder
import repository.GuidelineRepository
import knowledge.KnowledgeRepository
import app.network.gson.ApiObserver
import app.result.Result2
import com.uber.autodispose.AutoDispose
import app.ui2.MultiTypeAdapter
import app.util2.AppUtils
import app.util2.DateUtils
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeCollect
import cn.dorvebex.view.AppRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle
import java.util.Date
import javax.inject.Inject

class KnowledgeBaseCollectFragment : BaseListFragment<KnowledgeCollect>() {

    @Inject
    lateinit var mRepo: KnowledgeRepository

    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    private var page = 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection comes before refreshList because createRequest uses mRepo.
        AppComponentHolder.obtain().appComponent.inject(this)

        refreshList()
        (recyclerView as AppRecyclerView).setItemDecoration(null)
        (recyclerView as AppRecyclerView).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                loadData(true)
            }

            override fun onLoadMore() {
                // The page is advanced before loading. For example, if page 3 fails, the rollback
                // in createRequest returns it to 2.
                page++
                loadData(false)
            }
        })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_search_knowledge_base
    }

    override fun bindItem(holder: MultiTypeAdapter<KnowledgeCollect>.ViewHolder?, position: Int, data: KnowledgeCollect?, type: Int) {
        val item = data!!
        // Each row shows only the wiki name.
        holder!!.findView<TextView>(R.id.textName).text = item.wikiName
    }

    override fun onItemClick(t: KnowledgeCollect, position: Int) {
        val item = t
        recordView(item.wikiName, item.wikiId.toString())
        // The URL carries the wiki id, the current user token, a fixed scene and app name, and the
        // app version name.
        val bean = QuickBean("https://wiki.example/ymt/h5/wiki-detail?wiki_id=${item.wikiId}&token=" +
                "${AppApplication.getUserToken()}&scene=lczn_app&app_version=${AppUtils.getVersionName(context)}&app_name=guide_android")
        startActivity(Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean))
    }

    private fun recordView(wikiName: String?, wikiId: String) {
        // When the current user id is "0", no history is recorded.
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }

        // The view time is formatted as yyyy-MM-dd HH:mm:ss, a null wikiName is sent as an empty
        // string, and the remaining arguments are fixed values.
        guidelineRepo.addViewHistory(DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"), AppApplication.getCurrentUserid(),
            wikiName.orEmpty(), "guidewiki", "detail", wikiId, 0, 0, 0.0,
            "", "", "", "").compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(CollectObserver())
    }

    /**
     * The page field alone selects which page is fetched. A failed load-more steps the page back.
     */
    override fun createRequest(refresh: Boolean): io.reactivex.Observable<Result2<List<KnowledgeCollect>>> {

        // The refresh flag does not change the request itself; it only decides whether a failure
        // steps the page back, so a failed refresh leaves page at 1.
        return mRepo.getCollect(AppApplication.getCurrentUserid(), "guide_android", page, 20)
            .map(ResultTransformers.knowledgeResultTransformer())
            .map(this::toResult)
            .doOnError { if (!refresh && page > 1) page-- }
    }

    private fun toResult(it: List<KnowledgeCollect>): Result2<List<KnowledgeCollect>> {
        return Result2.Success(it)
    }

    /**
     * Successful history results are ignored, so recording has no visible effect on this screen.
     */
    class CollectObserver : ApiObserver<Any>() {

        override fun onSuccess(o: Any) {
            // Do nothing
        }
    }
}
