/*
 * Shows paged case search results for a keyword in a pull-to-refresh list and opens the result the
 * user picks. A keyword arrives through accept, since the class is an RxJava Consumer<String>, and
 * a search starts when the fragment is visible. Every search goes through recyclerView.refresh:
 * onRefresh resets page to 1 and calls fetchPage, which asks the presenter for 20 items of types
 * "4,33". The presenter answers through the SearchView callbacks: showResults replaces the results
 * list, appendResults extends it and advances page, and the others set the empty or finished
 * state. searchMode is copied to and from the static GuidelineSearchActivity.searchMode, and
 * onCreateView must run before onActivityCreated because it injects guidelineRepo and creates the
 * binding.
 */
package cn.dorvebex.guideline.search.classical

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.ui2.SingleTypeAdapter
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.android.view.RoundCornerImageView
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ClassicalSearchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.news.activity.NewsDetailActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.binding.SearchFragmentBinding2
import app.di.AppComponentHolder
import app.glide2.Glides
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.prefs.ConfigPreferences
import app.inject4.SearchPresenter
import app.inject4.SearchPresenterApi
import app.inject4.SearchView
import repository.GuidelineRepository
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.math.max

@SensorsDataFragmentTitle(title = "检索结果-病例tab")
class ClassicalSearchFragment : BaseFragment(), SearchView, Consumer<String> {
    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: SearchFragmentBinding2? =
        null
    /**
     * Number of the last page loaded. onRefresh sets it to 1, and only appendResults raises it, so
     * a failed load-more leaves it unchanged and the next load-more asks for the same page again.
     */
    private var page = 1
    /**
     * Only accept sets this, and only to a non-empty string; while it is empty, activity creation
     * and visibility changes start no search.
     */
    private var keyword = ""
    /**
     * Passed to the presenter on every fetch; showResults shows the correction header only when it
     * is 1, and the "still search" click sets it to 0.
     */
    private var searchMode = 1
    /**
     * Set by the injector call in onCreateView; it must be present before onActivityCreated builds
     * the presenter and before requestSearch runs.
     */
    lateinit var guidelineRepo: GuidelineRepository
    private lateinit var mPresenter: SearchPresenterApi
    /**
     * Handed to the adapter at construction and afterwards only changed in place, each change
     * followed by notifyDataSetChanged.
     */
    private val results: MutableList<ClassicalSearchBean> = ArrayList()

    private lateinit var mAdapter: SingleTypeAdapter<ClassicalSearchBean>

    companion object {
        // Puts type and keyword into the arguments bundle under the keys "type" and "keyword".
        fun newInstance(type: String, keyword: String): ClassicalSearchFragment {
            val fragment = ClassicalSearchFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = SearchPresenter(this, this, guidelineRepo)
        // Starts in whatever mode the search activity last recorded.
        searchMode = GuidelineSearchActivity.searchMode
        // Every row uses item_drug_med_case; bindItem fills the row's views and bindData opens the
        // chosen result and reports the selection.
        mAdapter = object : SingleTypeAdapter<ClassicalSearchBean>(
            this.requireContext(),
            R.layout.item_drug_med_case,
            results
        ) {
            // Each branch sets the visibility of every label, tag and thumbnail, so a reused row
            // never keeps the previous item's state; a bean type other than 0 or 1 leaves the row
            // as it was.
            override fun bindItem(
                holder: ViewHolder,
                position: Int,
                t: ClassicalSearchBean,
                viewType: Int
            ) {
                val rivThumb =
                    holder.findView(R.id.rivThumb) as RoundCornerImageView
                val tvTitle =
                    holder.findView(R.id.tvTitle) as TextView
                val tvDate = holder.findView(R.id.tvDate) as TextView
                val tvLevelLabel =
                    holder.findView(R.id.tvLevelLabel) as TextView
                val tvLevelLabel2 =
                    holder.findView(R.id.tvLevelLabel2) as TextView
                val tvDiseaseTag1 =
                    holder.findView(R.id.tvDiseaseTag1) as TextView
                val tvDiseaseTag2 =
                    holder.findView(R.id.tvDiseaseTag2) as TextView
                val tvDiseaseTag3 =
                    holder.findView(R.id.tvDiseaseTag3) as TextView
                when (t.getBeanType()) {
                    0 -> {
                        val oldTitle = t.title
                        // A null title becomes an empty string; the substring f08200 is replaced
                        // with DE5757 before the markup goes to Html.fromHtml.
                        val changedTitle = oldTitle?.replace(
                            "f08200",
                            "DE5757"
                        ) ?: ""
                        tvTitle.text = Html.fromHtml(
                            changedTitle,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                        var inputtime: String? = ""
                        // A digits-only inputtime is read as seconds and formatted as yyyy-MM-dd;
                        // any other value is parsed as yyyy-MM-dd HH:mm:ss and cut to its date
                        // part.
                        inputtime = if (!TextUtils.isEmpty(t.inputtime) && TextUtils.isDigitsOnly(
                                t.inputtime
                            )
                        ) {
                            // toLongOrNull gives null when the digits overflow a Long, for example
                            // twenty digits, and the date then shows as empty.
                            val time = t.inputtime.toLongOrNull()
                            if (time != null) DateUtils.formatSeconds(time.toInt(), "yyyy-MM-dd") else ""
                        } else {
                            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val sdf2 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            // An empty or unparsable inputtime throws here: "" lands in the catch
                            // and shows as "", and "abc" shows as "abc" unchanged.
                            try {
                                val date = sdf1.parse(t.inputtime)
                                sdf2.format(date!!)
                            } catch (e: Exception) {
                                t.inputtime
                            }
                        }
                        // inputtime can be null only when the catch returns a null t.inputtime, so
                        // the elvis keeps the text view from receiving null.
                        tvDate.text = inputtime ?: ""
                        tvLevelLabel.visibility = View.GONE
                        tvLevelLabel2.visibility = View.GONE
                        // The default thumbnail is set first, so a reused row does not show the
                        // previous image while Glide loads t.thumb.
                        rivThumb.setImageResource(R.mipmap.app_default_thumb)
                        Glides.withView(holder.itemView).load(t.thumb).into(rivThumb)
                        tvDiseaseTag1.visibility = View.GONE
                        tvDiseaseTag2.visibility = View.GONE
                        tvDiseaseTag3.visibility = View.GONE
                    }
                    1 -> {
                        val oldTitle = t.title
                        val changedTitle = oldTitle.replace(
                            "f08200",
                            "DE5757"
                        )
                        tvTitle.text = Html.fromHtml(
                            changedTitle,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                        var inputtime: String? = ""
                        inputtime = if (!TextUtils.isEmpty(t.inputtime) && TextUtils.isDigitsOnly(
                                t.inputtime
                            )
                        ) {
                            val time = t.inputtime.toLongOrNull()
                            if (time != null) DateUtils.formatSeconds(time.toInt(), "yyyy-MM-dd") else ""
                        } else {
                            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val sdf2 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            try {
                                val date = sdf1.parse(t.inputtime)
                                sdf2.format(date!!)
                            } catch (e: Exception) {
                                t.inputtime
                            }
                        }
                        tvDate.text = inputtime ?: ""
                        // At most two level labels are shown: ["A"] shows the first label and
                        // hides the second, and any entries after the second are ignored.
                        if(t.level.isNotEmpty()) {
                            tvLevelLabel.text = t.level[0]
                            tvLevelLabel.visibility = View.VISIBLE
                            if(t.level.size > 1){
                                tvLevelLabel2.text = t.level[1]
                                tvLevelLabel2.visibility = View.VISIBLE
                            } else {
                                tvLevelLabel2.visibility = View.GONE
                            }
                        } else {
                            tvLevelLabel.visibility = View.GONE
                            tvLevelLabel2.visibility = View.GONE
                        }

                        // Only the first image path is loaded, with the default thumbnail as both
                        // placeholder and error image.
                        if(t.image_path.isNotEmpty()) {
                            Glides.withView(holder.itemView).load(t.image_path[0]).error(R.mipmap.app_default_thumb).placeholder(R.mipmap.app_default_thumb).into(rivThumb)
                        } else {
                            rivThumb.setImageResource(R.mipmap.app_default_thumb)
                        }

                        // At most three disease tags are shown: a list of two shows tags 1 and 2
                        // and hides tag 3.
                        if (t.disease.isNotEmpty()){
                            tvDiseaseTag1.text = t.disease[0]
                            tvDiseaseTag1.visibility = View.VISIBLE
                            if(t.disease.size > 1){
                                tvDiseaseTag2.text = t.disease[1]
                                tvDiseaseTag2.visibility = View.VISIBLE

                                if(t.disease.size > 2){
                                    tvDiseaseTag3.text = t.disease[2]
                                    tvDiseaseTag3.visibility = View.VISIBLE
                                } else {
                                    tvDiseaseTag3.visibility = View.GONE
                                }
                            } else {
                                tvDiseaseTag2.visibility = View.GONE
                                tvDiseaseTag3.visibility = View.GONE
                            }
                        } else {
                            tvDiseaseTag1.visibility = View.GONE
                            tvDiseaseTag2.visibility = View.GONE
                            tvDiseaseTag3.visibility = View.GONE
                        }
                    }
                }
            }

            override fun bindData(t: ClassicalSearchBean, pos: Int) {
                when(t.getBeanType()){
                    0 -> {
                        // Type 0 opens the native detail screen and type 1 opens a web page; both
                        // record a click event and then report the selection in the background.
                        AnalyticsEvents.trackEvent("search_list_case_detail_click","G-检索列表-病例详情点击")
                        val bundle = Bundle()
                        bundle.putLong(
                            "contentid",
                            (if (t.getBeanType() == 0) t.contentid else t.case_id).toLong()
                        )
                        bundle.putString("cat", "classical")
                        bundle.putString("from", "search")
                        // The list position is lowered by one and clamped at zero: pos 0 gives 0
                        // and pos 5 gives 4.
                        bundle.putInt("from_list_pos", max(0,pos-1))
                        val intent = Intent(requireContext(), NewsDetailActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)

                        //上报用户点击搜索结果信息
                        CoroutineScope(Dispatchers.IO).launch {
                            // Reports type "4" with the content id, the raw position, the current
                            // keyword, the user id and the device uuid on the IO dispatcher, after
                            // the detail screen has been started.
                            val logItemid = t.contentid.toString()
                            val logPos = pos.toString()
                            val logWord = keyword
                            val logUid = AppApplication.getCurrentUserid()
                            requestSearch("4", 0, logItemid, logPos, logWord, logUid, DeviceInfo.ConfigLoader.getUuid())
                        }
                    }
                    1 -> {
                        AnalyticsEvents.trackEvent("search_list_case_detail_click","G-检索列表-新病例详情点击")
                        // case_type 2 picks the video page and every other value picks the regular
                        // case page; both URLs carry the source, the current user token, the app
                        // name and the version name as query parameters.
                        val url: String =
                            if (t.case_type == 2) {
                                "https://clinic.example/m/case/video/" + t.case_id + "?from=search_result" + "&token=" + AppApplication.getCurrentUserToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(this@ClassicalSearchFragment.requireContext())
                            } else {
                                "https://clinic.example/m/case/" + t.case_id + "?from=search_result" + "&token=" + AppApplication.getCurrentUserToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(this@ClassicalSearchFragment.requireContext())
                            }
                        // Only the part before '?' is logged, so the token query parameter stays
                        // out of the log.
                        LogUtil.logInfo("病例库", "--> ClassicalSearchFragment setAdapter onItemClick url = ${url.substringBefore('?')}")
                        // The URL is wrapped in a QuickBean and passed to QuickWebLoader as the
                        // "bean" extra.
                        val bean = QuickBean(url)
                        val intent = Intent(requireContext(), QuickWebLoader::class.java)
                        intent.putExtra("bean", bean)
                        startActivity(intent)

                        //上报用户点击搜索结果信息
                        CoroutineScope(Dispatchers.IO).launch {
                            // The new-case report uses type "33" and itemid where the type 0
                            // report uses "4" and contentid; these match the two types requested
                            // in fetchPage.
                            val logItemid = t.itemid.toString()
                            val logPos = pos.toString()
                            val logWord = keyword
                            val logUid = AppApplication.getCurrentUserid()
                            requestSearch("33", 0, logItemid, logPos, logWord, logUid, DeviceInfo.ConfigLoader.getUuid())
                        }
                    }
                }
            }
        }
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.setAdapter(mAdapter)
        // The first text is the footer shown while loading; the second is the one setNoMore(true)
        // shows once every page has loaded.
        binding.recyclerView.setFootViewText("搜索中", getString(R.string.text_search_all_loaded))
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The correction header is hidden before each refresh; showResults shows it again
                // if it still applies.
                binding.includedLayoutErrorHeader.layout.visibility = View.GONE
                page = 1
                fetchPage(page)
            }

            override fun onLoadMore() {
                // The next page is fetched; page advances only once it has loaded, in
                // appendResults.
                fetchPage(page + 1)
            }
        })
        //判断fragment是否可见
        if (!TextUtils.isEmpty(keyword) && userVisibleHint && isAdded) {
            // Starts the first search only when a keyword has already arrived and the fragment is
            // visible and added; otherwise accept or setUserVisibleHint starts it later.
            binding.recyclerView.refresh()
        }

        // Runs a search for the keyword as typed: mode 0 is stored both locally and in the
        // activity, so the correction header stays hidden for this and later results.
        binding.includedLayoutErrorHeader.tvSearchResultError.setOnClickListener { v: View? ->
            AnalyticsEvents.trackEvent(
                "searchresults_still_search_click",
                "搜索结果页-仍搜索关键词点击"
            )
            // 标记这次使用传统搜索
            searchMode = 0
            GuidelineSearchActivity.searchMode = 0
            // 隐藏纠错显示
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
            // 搜索
            binding.recyclerView.refresh()
        }

        // Both feedback entries log the same event, told apart only by the "detail" value, and
        // open the same mini program.
        binding.includeLayoutEmptyFeedback.tvFeedback.setOnClickListener { v: View? ->
            val eventMap: MutableMap<String, Any> =
                HashMap()
            eventMap["detail"] = "no_result_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", eventMap)
            openMiniProgram()
        }

        binding.btnSearchFeedback.setOnClickListener { v: View? ->
            val eventMap: MutableMap<String, Any> =
                HashMap()
            eventMap["detail"] = "float_feedback"
            AnalyticsEvents.trackEventWithParams("search_feedback_click", "检索-反馈点击", eventMap)
            openMiniProgram()
        }
    }

    /**
     * Token, version name, keyword and searchMode are read at call time, so a mode change made
     * before a refresh applies to that fetch; pages hold 20 items of types "4" and "33".
     */
    private fun fetchPage(page: Int) {
        mPresenter.search(AppApplication.getCurrentUserToken(), AppUtils.getVersionName(context), keyword, page, 20, "4,33", searchMode)


    }

    /**
     * Sends the click report and ignores its result: both subscribe callbacks are empty, so a
     * failed report changes nothing on screen.
     */
    @SuppressLint("AutoDispose", "CheckResult")
    private fun requestSearch(
        type: String,
        subType: Int,
        utmContent: String,
        utmIndex: String,
        utmSearch: String,
        userId: String,
        uuid: String
    ) {
        // The trailing "病例" is a fixed category label sent with every report from this fragment.
        guidelineRepo.reportMedSearch(
            type, subType, utmContent, utmIndex, utmSearch, userId, uuid, "病例"
        ).compose(ResultTransformers.schedulerTransformer()).subscribe(
            { },
            { }
        )
    }

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private val binding: SearchFragmentBinding2
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection runs before inflating so that guidelineRepo is set before onActivityCreated
        // uses it.
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = SearchFragmentBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun showMessage(msg: String) {
        showFragmentToast(msg)
    }

    /**
     * Shows the no-result state despite its name: it hides the list, the feedback button and the
     * correction header, and shows the no-data layout.
     */
    override fun hideProgress() {
        if (binding.btnSearchFeedback != null) {
            binding.btnSearchFeedback.hide()
        }
        if (binding.recyclerView != null) {
            binding.recyclerView.hide()
        }
        if (binding.noneDataLayout != null) {
            binding.noneDataLayout.show()
        }
        binding.includedLayoutErrorHeader.layout.visibility = View.GONE
    }

    /**
     * Ends both the refresh and load-more spinners and leaves the list contents as they are.
     */
    override fun showEmpty() {
        binding.recyclerView.refreshComplete()
        binding.recyclerView.loadMoreComplete()
    }

    /**
     * From now on the list footer shows the all-loaded text set in onActivityCreated.
     */
    override fun showNoMoreData() {
        binding.recyclerView.setNoMore(true)
    }

    /**
     * Paging moves forward only here: after page 1 has loaded, load-more fetches page 2, and only
     * once it arrives does page become 2.
     */
    override fun appendResults(research: List<ClassicalSearchBean>) {
        page++
        results.addAll(research)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.loadMoreComplete()
    }

    override fun showResults(research: List<ClassicalSearchBean>) {
        // 根据配置显示错词纠正
        val eReady = "${ConfigPreferences.userConfig.getString("med_search_error_correction", "")}"

        // With keyword "abc", stored word "abd" and mode 1, the header shows the formatted
        // correction with "abd" and puts "abc" on the clickable text; an empty stored word, one
        // equal to the keyword, or mode 0 hides it.
        if (searchMode == 1 && eReady.isNotEmpty() && eReady != keyword) {
            binding.includedLayoutErrorHeader.layout.visibility = View.VISIBLE
            val s = String.format(
                AppApplication.instance
                    .getString(R.string.guideline_search_result_correction), eReady
            )
            binding.includedLayoutErrorHeader.tvSearchResultCorrection.text = s
            binding.includedLayoutErrorHeader.tvSearchResultError.text = keyword
        } else {
            binding.includedLayoutErrorHeader.layout.visibility = View.GONE
        }

        if (binding.btnSearchFeedback != null) {
            binding.btnSearchFeedback.show()
        }
        if (binding.recyclerView != null) {
            binding.recyclerView.show()
        }
        if (binding.noneDataLayout != null) {
            binding.noneDataLayout.hide()
        }
        // The list is replaced, not extended, so a refresh drops all earlier pages.
        results.clear()
        results.addAll(research)
        mAdapter.notifyDataSetChanged()
        binding.recyclerView.refreshComplete()
    }

    /**
     * Null or empty strings are ignored; any other string becomes the keyword even while the
     * fragment is hidden, so that a later setUserVisibleHint(true) searches it.
     */
    override fun accept(s: String?) {
        //去除kw为空情况
        if (!TextUtils.isEmpty(s)) {
            keyword = s!!
            if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
                // 强制刷新时，切换到模糊搜索
                searchMode = 1
                GuidelineSearchActivity.searchMode = 1
                binding.recyclerView.refresh()
            }
        }
    }

    /**
     * Opens the release build of a WeChat mini program at a path that embeds the current user id
     * and the android source tag.
     */
    private fun openMiniProgram() {
        val req = WXLaunchMiniProgram.Req()
        req.path =
            "/pages/index/index?url=/subPackage/pages/searchDiversion/searchDiversion-medliveid." + AppApplication.getCurrentUserid() + "-source.guide_android" //拉起的小程序的路径
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //// 可选打开 开发版，体验版和正式版
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
    }

    /**
     * When the fragment becomes visible with a keyword, it takes the mode the activity holds and
     * refreshes, so each return to this tab runs the search again.
     */
    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint && isAdded && !TextUtils.isEmpty(keyword)) {
            searchMode = GuidelineSearchActivity.searchMode
            binding.recyclerView.refresh()
        }
    }

    /**
     * The list is destroyed before _binding is cleared, because the binding getter throws once
     * _binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.destroy()
        _binding = null
    }

}
