/*
 * Shows a lazily loaded, paged news list whose base class takes items from createDataSource for
 * cached data and from createRequest for the network, then binds each row and handles taps. Both
 * methods share the params map, which createRequest rebuilds with the category, branch, start and
 * limit before each request. A refresh response without an error message is saved under the key
 * news_<branchId>. The category comes from the cat argument when it is set, and otherwise from the
 * branch id.
 */
package cn.dorvebex.guideline.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.find.model.CacheGuidelineSource
import repository.GuidelineRepository
import app.di.AppComponentHolder
import app.result.Result2
import app.storage.DbManager
import app.storage.LocalDataStore
import app.ui2.MultiTypeAdapter
import app.util2.DateUtils
import app.glide2.Glides
import cn.dorvebex.android.common.base.BaseListLazyLoadFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.news.activity.NewsDetailActivity
import cn.dorvebex.news.model.News
import cn.dorvebex.view.AppRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import io.reactivex.Observable
import org.json.JSONObject
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject

@SensorsDataFragmentTitle(title = "首页-医界新闻tab页")
class NewsFragment :
    BaseListLazyLoadFragment<News>() {
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    /**
     * Reused across requests: createRequest clears and refills it, and createDataSource reads
     * whatever it currently holds.
     */
    private var params: MutableMap<String, Any?> = LinkedHashMap()
    private var branchId = 0
    private var branchName: String? = ""
    private var cat: String? = ""
    /**
     * Set in onActivityCreated from the branch id; for example, branch 10000 gives news_10000.
     */
    private var cacheKey: String? = null
    private val appDao: LocalDataStore = DbManager.getGuidelineDatabase(AppApplication.instance)
    override fun getItemLayoutId(): Int {
        return R.layout.news_list_item
    }

    override fun bindItem(
        viewHolder: MultiTypeAdapter<News>.ViewHolder?,
        position: Int,
        item: News?,
        type: Int
    ) {
        // Both the holder and the item are asserted non-null, so the adapter must always pass
        // them.
        val holder = viewHolder!!
        val data = item!!
        val title = holder.findView<TextView>(R.id.news_title)
        title.text = data.title
        val tv_inputtime = holder.findView<TextView>(R.id.tv_inputtime)
        tv_inputtime.text = DateUtils.formatSeconds(data.inputtime, "yyyy-MM-dd")
        //阅读与评论
        if (data.view_count > 999) {
            val tvReadNum = holder.findView<TextView>(R.id.read_num)
            tvReadNum.text = "999+"
        } else {
            val tvReadNum = holder.findView<TextView>(R.id.read_num)
            tvReadNum.text = String.format(
                resources
                    .getString(R.string.comment_count), data.view_count
            )
        }
        //缩略图
        if (!TextUtils.isEmpty(data.thumb)) {
            val imageView = holder.findView<ImageView>(R.id.iv_thumb)
            Glides.withView(holder.itemView).load(data.thumb).into(imageView)
        }
    }

    override fun onItemClick(item: News, position: Int) {
        val b = Bundle()
        b.putLong("contentid", item.contentid)
        b.putInt("branch_id", branchId)
        b.putString("branch_name", branchName)
        var cat = "news"
        // 9999, 10000 and 10001 map to fixed categories and any other branch maps to research; a
        // non-empty cat argument overrides this just below.
        when (branchId) {
            9999 -> cat = "news"
            10000 -> cat = "guideproject"
            10001 -> cat = "classical"
            else -> cat = "research"
        }
        b.putString("cat", cat)
        if (!TextUtils.isEmpty(this.cat)) {
            b.putString("cat", this.cat)
        }
        b.putString("from", "guide_home_news")
        // location is the one-based position.
        b.putInt("location", position + 1)
        b.putInt("from_list_pos", position - 1)
        val intent = Intent(context, NewsDetailActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
    }

    override fun createDataSource(): Observable<Result2<List<News>>> {
        return CacheGuidelineSource.factory.create(appDao).load(params as MutableMap<String, Any>).map(News.mapToList())
    }

    /**
     * start is 0 on refresh and the current item count otherwise; for example, 20 loaded items
     * give start 20 with limit 20.
     */
    override fun createRequest(isRefresh: Boolean): Observable<Result2<List<News>>> {
        params.clear()
        params.putAll(buildParams(isRefresh))
        return mGuidelineRepo.postParamsH(params as MutableMap<String, Any>)
            .doOnNext{ s: String? ->
                // 验证是否需要缓存
                val obj = JSONObject(s)
                // 缓存处理
                if (TextUtils.isEmpty(obj.optString("err_msg"))) {
                    // Only refresh results are cached, and only when err_msg is missing or empty,
                    // since optString returns an empty string for a missing key. A body that is
                    // not JSON makes the JSONObject constructor throw, which fails the stream.
                    if (isRefresh) {
                        appDao.saveCache(
                            cacheKey, s
                        )
                    }
                }
            }.map(News.mapToList())
    }

    // 生成请求参数
    private fun buildParams(isRefresh: Boolean): Map<String, Any?> {
        // Writes the request fields into the fragment's params map, which createRequest has just
        // cleared; the category uses the same branch mapping as onItemClick.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // 请求时服务器必要数据
        if (TextUtils.isEmpty(cat)) {
            var cat = "news"
            when (branchId) {
                9999 -> cat = "news"
                10000 -> cat = "guideproject"
                10001 -> cat = "classical"
                else -> cat = "research"
            }
            this.params["cat"] = cat
        } else {
            this.params["cat"] = cat
        }
        this.params["branch"] = branchId
        this.params["start"] = if (isRefresh) 0 else items.size
        this.params["limit"] = 20
        return params
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mGuidelineRepo is set only from this point on.
        AppComponentHolder.obtain().appComponent.inject(this)
        if (arguments != null) {
            // getInt gives 0 when the key is missing.
            branchId = requireArguments().getInt("branchId")
            branchName = requireArguments().getString("branchName")
            cat = requireArguments().getString("cat")
        }
        cacheKey = "news_$branchId"
        if (isAdded && view != null) {
            (recyclerView as AppRecyclerView).setItemDecoration(null)
        }
    }


    override fun finishLoading() {
        super.finishLoading()
    }

    companion object {
        /**
         * Description: 资讯列表
         *
         */
        @JvmOverloads
        fun newInstance(
            branchId: Int = 9999,
            branchName: String? = "",
            cat: String?
        ): NewsFragment {
            val fragment = NewsFragment()
            val bundle = Bundle()
            bundle.putInt("branchId", branchId)
            bundle.putString("branchName", branchName)
            bundle.putString("cat", cat)
            fragment.arguments = bundle
            return fragment
        }
    }
}
