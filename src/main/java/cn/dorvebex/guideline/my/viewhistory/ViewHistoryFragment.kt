/*
 * Shows the signed-in user's browsing history as a paged, multi-type list, optionally filtered by
 * a category and a search keyword. onActivityCreated reads the arguments set by newInstance, sets
 * up date headers and the category-to-view-type map, and injects the repository before the first
 * refreshList. createRequest then pages through getViewHistory. HistoryTypeResolver picks each
 * row's view type from its category, and both bindItem and onItemClick branch on that same type.
 * Opening a drug notice or wiki entry also posts a new history record, which is disposed when the
 * fragment is destroyed.
 */
package cn.dorvebex.guideline.my.viewhistory

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import repository.GuidelineRepository

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ViewHistory
import cn.dorvebex.network.Result
import cn.dorvebex.network.Results
import cn.dorvebex.news.activity.NewsDetailActivity
import cn.dorvebex.view.AppRecyclerView

import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import androidx.lifecycle.Lifecycle

import app.network.gson.ApiObserver
import app.result.Result2
import app.util2.AppUtils
import app.util2.DateUtils
import app.util4.DateFormatUtil
import app.util4.LogUtil
import app.ui.HeaderDecoration
import app.ui2.MultiTypeAdapter
import app.ui2.TypeResolver
import com.bumptech.glide.Glide
import com.uber.autodispose.AutoDispose
import app.analytics.AnalyticsEvents
import app.di.AppComponentHolder
import io.reactivex.Observable
import statelayout.StateLayoutManager
import statelayout.RetryCallback

import java.util.Date
import java.util.regex.Pattern

@SensorsDataFragmentTitle(title = "我的-浏览历史分tab页")
class ViewHistoryFragment : BaseListFragment<ViewHistory>() {
    /**
     * Set only by the inject call in onActivityCreated, so createRequest and the record methods
     * must not run before it.
     */
    lateinit var mGuidelineRepo: GuidelineRepository
    /**
     * Category filter sent to getViewHistory; empty means no filter is applied here.
     */
    private var category = ""
    /**
     * Search text sent to getViewHistory; a non-empty value also switches the empty-state message.
     */
    private var keyword = ""
    /**
     * When true, rows get date headers from HeaderDecoration; when false, all item decoration is
     * cleared.
     */
    private var showDate = true

    /**
     * Treats an all-digit string as seconds and multiplies by 1000 for milliseconds, so "86400"
     * becomes 86400000 ms before formatting. Any other non-empty text is returned unchanged, and
     * an empty string stays empty.
     */
    private fun formatDisplayTime(time: String): String {
        var tm = time
        if (time.isNotEmpty() && TextUtils.isDigitsOnly(time)) {
            tm = DateFormatUtil.formatDate(time.toLong() * 1000.toLong(), "yyyy-MM-dd")
        }
        return tm
    }

    /**
     * The non-greedy pattern removes each tag separately, so "<b>A</b>" becomes "A" instead of the
     * whole span being lost. Entities such as &amp; are left as they are.
     */
    private fun stripHtml(content: String): String {
        var content = content
        if (content.isEmpty()) {
            return content
        }
        content =
            Pattern.compile("<.*?>").matcher(content).replaceAll("")
        return content
    }

    /**
     * Records a wiki view under type "guidewiki" with the numeric field set to 0. Nothing is sent
     * when the current user id equals "0". The subscription is disposed on ON_DESTROY, and
     * SuccessObserver ignores the result.
     */
    private fun recordWikiView(wikiName: String, wikiId: String) {
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(
                Date(),
                "yyyy-MM-dd HH:mm:ss"
            ), AppApplication.getCurrentUserid(), wikiName, "guidewiki", "detail", "" + wikiId, 0, 0, 0.0,
            "", "", "", ""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(SuccessObserver())
    }

    /**
     * Same as recordWikiView but with type "drug", the numeric field set to 2, and the title and
     * id in the opposite parameter order. Both outcomes go to the companion no-op handlers.
     */
    private fun recordDrugView(id: String, title: String) {
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        val m = mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(
                Date(),
                "yyyy-MM-dd HH:mm:ss"
            ),
            AppApplication.getCurrentUserid(),
            title,
            "drug",
            "detail",
            id,
            2,
            0,
            0.0,
            "",
            "",
            "",
            ""
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        m.subscribe(
            { result -> onRecordSuccess(result) }
        ) { e -> onRecordError(e) }
    }

    /**
     * Fills a row according to the view type returned by HistoryTypeResolver, so each branch must
     * use only the view ids of that type's layout. A null holder or null data leaves the row
     * untouched.
     */
    override fun bindItem(
        holder: MultiTypeAdapter<ViewHistory>.ViewHolder?,
        position: Int,
        data: ViewHistory?,
        type: Int
    ) {
        holder ?: return
        data ?: return
        LogUtil.logDebug("type", type)
        when (type) {
            0 -> {
                (holder.findView<View>(R.id.textTitle) as TextView).text =
                    stripHtml(data.title)
                (holder.findView<View>(R.id.textPublisher) as TextView).text =
                    data.publisher
                (holder.findView<View>(R.id.textDate) as TextView).text =
                    formatDisplayTime(data.updateDate)
                // For guideline rows, subId 2 and 3 pick two specific labels, and every other
                // subId falls back to the default label.
                if (data.subId == 2) {
                    (holder.findView<View>(R.id.tv_sub_name) as TextView).text = "解读"
                } else if (data.subId == 3) {
                    (holder.findView<View>(R.id.tv_sub_name) as TextView).text = "翻译"
                } else {
                    (holder.findView<View>(R.id.tv_sub_name) as TextView).text = "指南"
                }
            }
            // Research rows load data.thumb with Glide into icThumb; classical rows below do the
            // same with the thumb view id.
            1 -> {
                (holder.findView<View>(R.id.textTitle) as TextView).text =
                    stripHtml(data.title)
                (holder.findView<View>(R.id.textDate) as TextView).text =
                    formatDisplayTime(data.updateDate)
                Glide.with(this).load(data.thumb).into(
                    holder.findView<View>(R.id.icThumb) as ImageView
                )
            }
            2 -> {
                (holder.findView<View>(R.id.title) as TextView).text =
                    stripHtml(data.title)
                (holder.findView<View>(R.id.time) as TextView).text =
                    formatDisplayTime(data.updateDate)
                Glide.with(this).load(data.thumb).into(
                    holder.findView<View>(R.id.thumb) as ImageView
                )
            }
            3 -> {
                // subId 1 shows the drug block, where Html.fromHtml keeps the title's formatting,
                // and hides the notice block. Any other subId shows the notice block with a
                // tag-stripped title. Both visibilities are set in each branch because views are
                // recycled between drug and notice rows.
                if (data.subId == 1) {
                    (holder.findView<View>(R.id.llDrug) as LinearLayout).visibility =
                        View.VISIBLE
                    (holder.findView<View>(R.id.llDrugNotice) as LinearLayout).visibility =
                        View.GONE
                    (holder.findView<View>(R.id.tvTitle) as TextView).text =
                        Html.fromHtml(data.title)
                    (holder.findView<View>(R.id.tvPublisher) as TextView).text =
                        data.company
                } else {
                    (holder.findView<View>(R.id.llDrug) as LinearLayout).visibility =
                        View.GONE
                    (holder.findView<View>(R.id.llDrugNotice) as LinearLayout).visibility =
                        View.VISIBLE
                    (holder.findView<View>(R.id.tvDrugNoticeName) as TextView).text =
                        stripHtml(data.title)
                }
            }
            4 -> {
                (holder.findView<View>(R.id.textTitle) as TextView).text =
                    stripHtml(data.title)
            }
            5 -> {
                (holder.findView<View>(R.id.textTitle) as TextView).text =
                    stripHtml(data.title)
            }
            6 -> {
                (holder.findView<View>(R.id.textTitle) as TextView).text =
                    stripHtml(data.title)
                (holder.findView<View>(R.id.textDate) as TextView).text =
                    formatDisplayTime(data.updateDate)
            }
            else -> {}
        }
    }

    /**
     * Sends a click analytics event, then routes by the adapter's view type for the position,
     * which is the same type bindItem used.
     */
    override fun onItemClick(t: ViewHistory, position: Int) {

        AnalyticsEvents.trackEvent(
            "account_history_detail_click",
            "G-我的-浏览历史-内容点击"
        )
        when (mAdapter.getItemViewType(position)) {
            // Passes t.position as the progress argument along with mainId and subId.
            0 -> GuidelineDetailActivity.launchDetailWithProgress(
                requireContext(),
                t.position,
                t.mainId.toLong(),
                0L,
                t.subId
            )
            1, 2 -> NewsDetailActivity.launch(
                requireContext(),
                t.mainId.toLong(),
                t.category,
                "history"
            )
            // Drug detail opens natively only for subId 1. Other drug rows are first recorded as
            // viewed, then shown in QuickWebLoader with a URL that carries mainId, the user token
            // and the app version.
            3 -> if (t.subId == 1) {
                startActivity(DrugDetailActivity.newIntent(requireContext(), t.mainId))
            } else {
                recordDrugView(t.mainId, t.title)
                val bean =
                    QuickBean(
                        "https://drugs.example/native/notice_index_app.do?id=" + t.mainId + "&token=" + AppApplication.getUserToken()
                                + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(
                            context
                        )
                    )
                startActivity(
                    Intent(requireContext(), QuickWebLoader::class.java)
                        .putExtra("bean", bean)
                )
            }
            4 -> {
                // Records the view before opening. The web URL uses mainId converted to an Int,
                // plus the token, scene and app version.
                recordWikiView(t.title, t.mainId)
                val bean =
                    QuickBean(
                        "https://wiki.example/ymt/h5/wiki-detail?wiki_id=" + t.mainId.toInt() +
                                "&token=" + AppApplication.getUserToken()
                                + "&scene=lczn_app&app_version=" + AppUtils.getVersionName(context) +
                                "&app_name=guide_android"
                    )
                startActivity(
                    Intent(requireContext(), QuickWebLoader::class.java)
                        .putExtra("bean", bean)
                )
            }
            5 -> {
                // Only the detail_from source is attached to the analytics event before the detail
                // screen opens with mainId and the saved progress.
                val map = HashMap<String, Any?>()
                map["detail_from"] = "account_Browse_history"
                AnalyticsEvents.trackEventWithParams(
                    "guide_process_view",
                    "G-路径内容点击",
                    map
                )
                startActivity(
                    PriviTroDetailActivity.createIntentWithProgress(
                        context,
                        t.mainId.toLong(),
                        t.position
                    )
                )
            }
            6 -> {
                // The clicked title is sent as the "detail" analytics parameter, and the
                // unscramble screen receives mainId converted to an Int.
                val map1 = HashMap<String, Any?>()
                map1["detail"] = t.title
                AnalyticsEvents.trackEventWithParams(
                    "interpret_detail_click",
                    "G-指南解读列表-详情点击",
                    map1
                )
                val intent = Intent(context, GuidelineUnscrambleWordDetailsActivity::class.java)
                intent.putExtra("unscrambleId", t.mainId.toInt())
                startActivity(intent)
            }
            else -> {}
        }
    }

    /**
     * Replaces the current keyword and reloads from the first page, because a refresh makes
     * createRequest use offset 0.
     */
    fun searchKeyword(keyword: String) {
        this.keyword = keyword
        refreshList()
    }

    /**
     * Pages with a fixed size of 20. A refresh asks from offset 0, and a load-more asks from the
     * number of items already held, so 40 loaded rows request offset 40.
     */
    override fun createRequest(refresh: Boolean): Observable<Result2<List<ViewHistory>>> {
        return mGuidelineRepo
            .getViewHistory(
                AppApplication.getCurrentUserid(), category, keyword, if (refresh) 0 else items.size, 20,
                AppUtils.getVersionName(context)
            )
            .map { resultResult -> toPageState(resultResult) }
    }

    /**
     * The order of steps matters: the arguments must be read before the first request, and inject
     * must run before refreshList, because createRequest uses mGuidelineRepo.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments
        if (args != null) {
            category = args.getString("category") ?: ""
            keyword = args.getString("keyword") ?: ""
            showDate = args.getBoolean("showDate")
        }
        // Replaces the decoration at index 0 with a HeaderDecoration whose header text is each
        // item's formatted updateDate.
        if (showDate) {
            (recyclerView as AppRecyclerView).removeItemDecorationAt(0)
            val itemDecoration =
                HeaderDecoration(requireContext(), 14F)
            itemDecoration.backgroundPaint1.color = Color.parseColor("#F8F8F8")
            (recyclerView as AppRecyclerView).addItemDecoration(
                itemDecoration
            )
            itemDecoration.setTextProvider(object :
                HeaderDecoration.HeaderTextProvider {
                override fun getText(position: Int): String {
                    // Out-of-range positions get an empty header instead of indexing past items.
                    return if (position < 0 || position >= items.size) "" else formatDisplayTime(
                        items[position].updateDate
                    )
                }
            })
        } else {
            (recyclerView as AppRecyclerView).setItemDecoration(null)
        }
        (recyclerView as AppRecyclerView).setBackgroundResource(R.color.color_translate)
        // history category -> item view type
        val typeMap: MutableMap<String, Int> =
            LinkedHashMap()
        // Categories not listed here resolve to type 0, so their rows bind and click as
        // guidelines.
        typeMap["guideline"] = 0
        typeMap["research"] = 1
        typeMap["classical"] = 2
        typeMap["clinicalway"] = 5
        typeMap["guidewiki"] = 4
        typeMap["drug"] = 3
        typeMap["interpret_special"] = 6
        mAdapter.setTypeResolver(HistoryTypeResolver(typeMap))
        AppComponentHolder.obtain().appComponent.inject(this)
        refreshList()
        // The retry handler does nothing. The empty handler shows one message when a keyword is
        // set and another otherwise, because keyword is read when the empty view appears.
        mLayoutMgr = (StateLayoutManager.create(
            recyclerView as AppRecyclerView, object : RetryCallback() {
                override fun setRetryEvent(retryView: View?) {
                }

                override fun setEmptyEvent(emptyView: View?) {
                    super.setEmptyEvent(emptyView)
                    if (keyword != "") {
                        emptyView?.findViewById<TextView>(R.id.textEmpty)
                            ?.let { it.text = "未搜索到结果，请修改搜索词后重新搜索" }
                    } else {
                        emptyView?.findViewById<TextView>(R.id.textEmpty)
                            ?.let { it.text = "尚无数据记录，快去浏览指南文献吧~" }
                    }
                }
            }
        )
        )
        // The loading state is shown as soon as the state manager exists, after the first request
        // has already been started.
        mLayoutMgr.showLoading()
    }

    /**
     * Default row layout used by the base list; HistoryTypeResolver supplies a layout per view
     * type.
     */
    override fun getItemLayoutId(): Int {
        return R.layout.item_cloud_guideline
    }

    /**
     * Used by recordWikiView to accept any response without acting on it.
     */
    private class SuccessObserver : ApiObserver<Any>() {
        override fun onSuccess(o: Any) {
            //nothing to do
        }
    }

    /**
     * Maps each row's category to a view type through the supplied map, and maps each view type to
     * its layout id.
     */
    private class HistoryTypeResolver(private val map: Map<String, Int>) :
        TypeResolver<ViewHistory> {
        override fun getItemId(viewType: Int): Long {
            val layoutId: Int
            // Types 0 to 6 each have their own layout, and any other type falls back to the
            // guideline layout, matching the type 0 default in getViewType.
            layoutId = when (viewType) {
                0 -> R.layout.item_view_history_guideline
                1 -> R.layout.item_view_history_research
                2 -> R.layout.item_view_histroy_classsical
                3 -> R.layout.item_view_history_drug
                4 -> R.layout.item_view_history_guide_wiki
                5 -> R.layout.item_view_history_clinical_way
                6 -> R.layout.item_view_history_unscramble
                else -> R.layout.item_view_history_guideline
            }
            // The layout resource id is returned widened to Long as the item id.
            return layoutId.toLong()
        }

        /**
         * A missing or unknown category gives 0, the guideline type.
         */
        override fun getViewType(position: Int, t: ViewHistory): Int {
            val viewType = map[t.category]
            return viewType ?: 0
        }
    }

    companion object {
        /**
         * Stores all three values in the arguments bundle, which onActivityCreated reads back. The
         * defaults mean no category, no keyword, and date headers shown.
         */
        fun newInstance(category: String = "",
                        keyword: String = "",
                        showDate: Boolean = true): ViewHistoryFragment {
            val fragment = ViewHistoryFragment()
            val args = Bundle()
            args.putString("category", category)
            args.putString("keyword", keyword)
            args.putBoolean("showDate", showDate)
            fragment.arguments = args
            return fragment
        }

        /**
         * Success handler for recordDrugView; it deliberately ignores the response.
         */
        private fun onRecordSuccess(result: Result<*>) {
            // nothing to do
        }

        /**
         * Error handler for recordDrugView; failures are ignored and nothing is shown to the user.
         */
        private fun onRecordError(e1: Throwable) {
            //nothing to do
        }

        /**
         * A failed response becomes Result2.Error carrying the server's err value, and a
         * successful one carries data_list.
         */
        private fun toPageState(results: Results<List<ViewHistory>>): Result2<List<ViewHistory>> {
            // The server's success flag alone decides the branch; on failure, data_list is not
            // read.
            return if (results.success())
                Result2.Success(results.data_list)
            else
                Result2.Error(results.err)
        }
    }
}
