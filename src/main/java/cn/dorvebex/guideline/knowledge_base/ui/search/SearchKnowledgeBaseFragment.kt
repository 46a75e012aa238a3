/*
 * Shows knowledge-base search results for one keyword as a single, unpaged list. The keyword
 * arrives through accept or setKeyword, and those call refreshList once the fragment is added.
 * createRequest queries KnowledgeRepository with the current keyword and wraps the response as a
 * success. A tap checks user info, records a view-history entry through GuidelineRepository and
 * then opens the wiki page in QuickWebLoader. The repositories are injected in onCreate.
 * onActivityCreated then installs the state layout and runs the first search if a keyword was
 * already set.
 */
package cn.dorvebex.guideline.knowledge_base.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.result.Result2
import app.ui2.MultiTypeAdapter
import app.util2.AppUtils
import app.util2.DateUtils
import knowledge.KnowledgeRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeResult
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import cn.dorvebex.view.AppRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import statelayout.StateLayoutManager
import java.util.Date
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "知识库搜索结果页")
class SearchKnowledgeBaseFragment : BaseListFragment<SearchKnowledge>(),
    Consumer<String> {
    @Inject
    lateinit var mRepo: KnowledgeRepository

    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    /**
     * Starts empty. A keyword set before attachment is kept here, and onActivityCreated uses it.
     */
    private var keyword: String = ""

    /**
     * Always yields Success, carrying only result.data.
     */
    private fun wrapResult(result: KnowledgeResult<List<SearchKnowledge>>): Result2<List<SearchKnowledge>> {
        return Result2.Success(result.data)
    }

    override fun getItemLayoutId(): Int = R.layout.item_search_knowledge_base


    override fun bindItem(holder: MultiTypeAdapter<SearchKnowledge>.ViewHolder?, position: Int, data: SearchKnowledge?, type: Int) {
        // The !! on holder and data means a null from the adapter throws here.
        val textName = holder!!.findView<TextView>(R.id.textName)
        textName.text = data!!.wikiName
    }

    private fun recordWikiVisit(wikiName:String, wikiId: String) {
        val userId = AppApplication.getCurrentUserid()
        // A current user id of "0" records no history.
        if ("0" == userId) {
            return
        }
        // The timestamp is the current time as yyyy-MM-dd HH:mm:ss. The subscription is disposed
        // at ON_DESTROY, and WikiVisitObserver ignores the response.
        guidelineRepo.addViewHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(),
            wikiName,
            "guidewiki", "detail", wikiId, 0, 0, 0.0, "", "", "",""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(WikiVisitObserver())
    }


    override fun onItemClick(t: SearchKnowledge, position: Int) {
        // If user info is not ensured, no visit is recorded and no page opens.
        if (!ensureUserInfoFrom("disease_read")) return
        recordWikiVisit(t.wikiName,t.wikiId.toString())
        // The page URL carries the wiki id, the current user token and the app version name.
        startActivity(
            Intent(requireContext(), QuickWebLoader::class.java).putExtra(
                "bean",
                QuickBean("https://portal.example/ymt/h5/wiki-detail?wiki_id=${t.wikiId}&token=${AppApplication.getUserToken()}&scene=lczn_app&app_version=${AppUtils.getVersionName(context)}&app_name=guide_android")
            )
        )
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        // Before attachment the refresh is deferred, and onActivityCreated runs it if the keyword
        // is non-empty.
        if (isAdded) {
            refreshList()
        }
    }

    /**
     * A null value is ignored, so the previous keyword stays.
     */
    override fun accept(t: String?) {
        if (t != null) {
            setKeyword(t)
        }
    }

    /**
     * The refresh flag is unused, so each request runs the full search for the current keyword.
     * Load-more is disabled.
     */
    override fun createRequest(refresh: Boolean): Observable<Result2<List<SearchKnowledge>>> {
        return mRepo.searchKnowledge(keyword).map {
            wrapResult(it)
        }
    }

    override fun isAutoRefresh(): Boolean {
        return true
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (recyclerView as AppRecyclerView).setItemDecoration(null)
        // Replaces mLayoutMgr so an empty result shows SearchEmptyCallback's search prompt. The
        // content view shows first.
        mLayoutMgr = StateLayoutManager
            .wrap(recyclerView as AppRecyclerView, SearchEmptyCallback())
        mLayoutMgr.showContent()
        if (!TextUtils.isEmpty(keyword)) {
            refreshList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before any use of mRepo or guidelineRepo, because lateinit
        // access throws if they are still unset.
        AppComponentHolder.obtain().appComponent.inject(this)

    }

}
