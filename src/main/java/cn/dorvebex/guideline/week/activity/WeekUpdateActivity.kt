/*
 * Shows the guideline updates for one weekly issue, grouped by department. It chains requests:
 * onCreate calls loadCurrentWeekInfo, which picks an issue and calls loadWeekDetail; parseBranches
 * rebuilds the department list and calls loadGuideList; parseGuides fills the paged guide list.
 * The branches and guides lists are passed to the two adapters, so the parse methods change them
 * in place and then call notifyDataSetChanged. The fields weekId, branchId, selectedBranch and
 * pageIndex hold the current request state and must be set before loadGuideList runs. Picking a
 * past issue in WeekDateActivity comes back through onActivityResult and restarts the chain at
 * loadWeekDetail.
 */
package cn.dorvebex.guideline.week.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.Calendar
import javax.inject.Inject
import org.json.JSONObject
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import app.binding.WeekUpdateBinding
import app.di.AppComponentHolder
import app.login.SearchResultUtils
import app.model3.CategoryInfo
import app.model3.GuideInfo
import weekly.WeeklyItem
import app.network.gson.ApiObserver
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import app.storage.DbManager
import app.storage.LocalDataStore
import app.ui.CenteredImageSpan
import app.util4.ToastUtils
import app.util4.subscribeWithLoading

class WeekUpdateActivity : BaseActivity() {
    @Inject
    lateinit var guidelineRepo: GuidelineRepository
    /**
     * The onActivityResult parameter has the same name, so that method reads this field as
     * this.requestCode.
     */
    private val requestCode = 1001
    /**
     * This is an item offset, not a page number: 0 marks a fresh request, which parseGuides uses
     * to clear the list, and load-more sets it to the number of guides already loaded.
     */
    private var pageIndex = 0
    private var pageSize = 40 // 每页数量
    /**
     * Index into branches, where 0 is the added "全部科室" entry. While it is 0, parseBranches falls
     * back to the user's stored profession department when it picks which row to select.
     */
    private var selectedBranch = 0
    private var weekId = 0
    /**
     * 0 is the id given to the "全部科室" entry, so it is sent when no single department is chosen.
     */
    private var branchId = 0
    private lateinit var binding: WeekUpdateBinding
    private val branches: ArrayList<CategoryInfo> = ArrayList<CategoryInfo>()
    private val guides: ArrayList<GuideInfo> = ArrayList<GuideInfo>()
    private lateinit var branchAdapter: SingleTypeAdapter<CategoryInfo>
    private lateinit var guideAdapter: SingleTypeAdapter<GuideInfo>
    /**
     * Used only to turn the stored profession branch id into a department name in parseBranches.
     */
    private val dataCache: LocalDataStore =
        DbManager.getGuidelineDatabase(AppApplication.instance)

    /**
     * 获取某一期的科室列表
     */
    private fun loadWeekDetail(weekId: Int) {
        showBusyProgress()
        val userToken = AppApplication.getCurrentUserToken()
        // The result stays a raw JSON string, and parseBranches checks it for err_msg itself.
        val api = guidelineRepo.getWeekInfo(weekId, userToken)
        api.compose(ResultTransformers.schedulerTransformer()).subscribeWithLoading(this).subscribe(object :
            ApiObserver<String>() {
            override fun onSuccess(t: String) {
                dismissBusyProgress()
                parseBranches(t)
            }

            // Any API error at this step closes the page, because there is no department list to
            // show.
            override fun onApiError(code: Int, err: String) {
                super.onApiError(code, err)
                ToastUtils.showShort(err)
                finish()
            }
        })
    }

    /**
     * 某一期某一科室内指南列表
     *
     */
    private fun loadGuideList() {
        showBusyProgress()
        val userToken = AppApplication.getCurrentUserToken()
        // Every argument comes from the activity fields, so callers set branchId and pageIndex
        // first.
        val api = guidelineRepo.getWeekCategoryList(
            weekId, branchId, userToken, pageIndex, pageSize
        )
        api.compose(ResultTransformers.schedulerTransformer()).subscribeWithLoading(this).subscribe(object : ApiObserver<String>() {
            override fun onSuccess(t: String) {
                dismissBusyProgress()
                parseGuides(t)
            }

            override fun onApiError(code: Int, err: String) {
                super.onApiError(code, err)
                dismissBusyProgress()
                ToastUtils.showShort(err)
                // The empty view replaces the list on any error, whatever the current offset.
                binding.llEmptyData.visibility = View.VISIBLE
                binding.weekGuideList.visibility = View.GONE
            }
        })
    }

    /**
     * 获取当前年份的期次，并加载第一期
     *
     */
    private fun loadCurrentWeekInfo() {
        // The year comes from the device calendar and is sent as a string.
        val year = Calendar.getInstance()[Calendar.YEAR]
        val userToken = AppApplication.getCurrentUserToken()
        val api = guidelineRepo.getTranslateTasks(year.toString(), userToken)
        api.compose(ResultTransformers.schedulerTransformer()).map(ResultTransformers.resultsTransformer())
            .subscribeWithLoading(this).subscribe(object : ApiObserver<List<WeeklyItem>>() {
                override fun onSuccess(t: List<WeeklyItem>) {
                    // Only the first returned entry is used. For example, weekStart "a" and
                    // weekEnd "b" give the label "a~b期". With an empty list, weekId stays
                    // unchanged, the label is left as it is, and issue 0 is requested.
                    if (t.isNotEmpty()) {
                        weekId = t[0].weekId
                        binding.tvWeekDate.text =
                            t[0].weekStart + "~" + t[0].weekEnd + "期"
                        loadWeekDetail(t[0].weekId)
                    } else {
                        loadWeekDetail(0)
                    }
                }

                override fun onApiError(code: Int, err: String) {
                    super.onApiError(code, err)
                    ToastUtils.showShort(err)
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the WeekDateActivity launch in onCreate are handled, and only when
        // that screen reports RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // 获取期次选择页面返回的参数信息
            val extras = data!!.extras
            weekId = extras!!.getInt("weekId")
            val weekStart = extras.getString("weekStart")
            val weekEnd = extras.getString("weekEnd")
            binding.tvWeekDate.text = "$weekStart~$weekEnd" + "期"
            // selectedBranch is kept, so parseBranches tries to reselect a department with the
            // same name in the new issue.
            loadWeekDetail(weekId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WeekUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must happen before loadCurrentWeekInfo below uses guidelineRepo.
        AppComponentHolder.obtain().appComponent.inject(this)

        //返回按钮
        binding.icBack.setOnClickListener {
            finish()
        }
        branchAdapter = BranchAdapter(mContext!!, R.layout.knowledge_branch_list_layout, branches)
        binding.weekBranchList.setAdapter(branchAdapter)
        binding.weekBranchList.setPullRefreshEnabled(false)
        binding.weekBranchList.setLoadingMoreEnabled(false)
        binding.weekBranchList.setItemDecoration(null)
        guideAdapter = GuideAdapter(mContext!!, R.layout.week_guide_layout, guides)
        binding.weekGuideList.setAdapter(guideAdapter)
        binding.weekGuideList.setBackgroundResource(R.color.white)
        binding.weekGuideList.setPullRefreshEnabled(false)
        // Only the guide list pages; the department list loads all at once.
        binding.weekGuideList.setLoadingMoreEnabled(true)
        binding.weekGuideList.setItemDecoration(null)
        loadCurrentWeekInfo()
        (branchAdapter as BranchAdapter).setOnItemClickListener(object : BranchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // 统计：G-每周更新页-科室-点击
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideWeekupdateDepartmentClick,
                    "G-每周更新页-科室-点击"
                )
                // Tapping row 0 selects the added all-departments entry, whose id is 0.
                branchId = branches[position].categoryId
                selectedBranch = position
                (branchAdapter as BranchAdapter).setCurrentIndex(position)
                branchAdapter.notifyDataSetChanged()
                // Resetting the offset makes parseGuides replace the list instead of adding to it.
                pageIndex = 0
                loadGuideList()
            }
        })
        (guideAdapter as GuideAdapter).setOnItemClickListener(object : GuideAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                // The guide id is sent as a Long under "guideline_id", together with sub_type and
                // a fixed "from" value.
                bundle.putLong("guideline_id", guides[position].guideId.toLong())
                bundle.putInt("sub_type", guides[position].subType)
                bundle.putString("from", "home_weekupdate")
                val intent = Intent(mContext, GuidelineDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        binding.weekGuideList.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}
            override fun onLoadMore() {
                // The next offset is the count already shown. For example, after one full page of
                // 40 the next request starts at 40.
                pageIndex = guides.size
                loadGuideList()
            }
        })

        //查看往期
        binding.rlOldDate.setOnClickListener {
            // 统计：G-每周更新页-查看往期-点击
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideWeekupdateHistoryClick,
                "G-每周更新页-查看往期-点击"
            )
            startActivityForResult(Intent(mContext, WeekDateActivity::class.java), requestCode)
        }
    }

    /**
     * 科室列表
     *
     */
    class BranchAdapter(
        private val ctx: Context,
        layoutId: Int,
        datas: MutableList<CategoryInfo>
    ) : SingleTypeAdapter<CategoryInfo>(
        ctx, layoutId, datas
    ) {
        private var itemClickListener: OnItemClickListener? = null
        /**
         * Row to highlight. setCurrentIndex only stores it, so the caller must call
         * notifyDataSetChanged to redraw.
         */
        private var currentIndex = 0
        override fun bindItem(
            holder: MultiTypeAdapter<CategoryInfo>.ViewHolder,
            position: Int,
            item: CategoryInfo,
            type: Int
        ) {
            (holder.findView<TextView>(R.id.branch_name)).text = item.categoryName
            // The divider is hidden on every row.
            holder.findView<View>(R.id.branch_line).visibility = View.GONE
            // The selected row gets dark text on white, and every other row gets grey text on
            // color_translate. Both branches set both properties, so recycled views do not keep an
            // old highlight.
            if (currentIndex == position) {
                (holder.findView<TextView>(R.id.branch_name))
                    .setTextColor(Color.parseColor("#222222"))
                (holder.findView<RelativeLayout>(R.id.knowledge_branch_layout))
                    .setBackgroundResource(R.color.white)
            } else {
                (holder.findView<TextView>(R.id.branch_name))
                    .setTextColor(Color.parseColor("#999999"))
                (holder.findView<RelativeLayout>(R.id.knowledge_branch_layout))
                    .setBackgroundResource(R.color.color_translate)
            }
        }

        /**
         * Passes the position to the registered listener, if there is one. In this activity that
         * listener is the department-selection handler.
         */
        override fun bindData(item: CategoryInfo, position: Int) {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position)
            }
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
            itemClickListener = onItemClickListener
        }

        fun setCurrentIndex(currentIndex: Int) {
            this.currentIndex = currentIndex
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }

    /**
     * 指南列表
     *
     */
    class GuideAdapter(
        private val ctx: Context,
        layoutId: Int,
        datas: MutableList<GuideInfo>
    ) : SingleTypeAdapter<GuideInfo>(
        ctx, layoutId, datas
    ) {
        private var itemClickListener: OnItemClickListener? = null
        override fun bindItem(
            holder: MultiTypeAdapter<GuideInfo>.ViewHolder,
            position: Int,
            item: GuideInfo,
            type: Int
        ) {
            // The leading space separates the flag image from the title text that follows it.
            val titleText = " " + item.title
            (holder.findView<TextView>(R.id.tv_week_guide_title)).text = ""
            // Only a cnFileFlag of exactly "Y" shows the Chinese flag. Null, empty or any other
            // value shows the English flag.
            if (!TextUtils.isEmpty(item.cnFileFlag) && item.cnFileFlag == "Y") {
                val cnImg = SpannableString("中文")
                val d1 = ctx.resources.getDrawable(R.mipmap.ic_flg_cn)
                // The bounds are set to the drawable's minimum size, so the span takes up that
                // much space in the line.
                d1.setBounds(0, 0, d1.minimumWidth, d1.minimumHeight)
                val span1 = CenteredImageSpan(d1)
                // The span covers the whole placeholder word, so the image is drawn in place of
                // those characters.
                cnImg.setSpan(span1, 0, cnImg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                (holder.findView<TextView>(R.id.tv_week_guide_title)).append(cnImg)
            } else {
                val enImg = SpannableString("英文")
                val d2 = ctx.resources.getDrawable(R.mipmap.ic_flg_en)
                d2.setBounds(0, 0, d2.minimumWidth, d2.minimumHeight)
                val span1 = CenteredImageSpan(d2)
                enImg.setSpan(span1, 0, enImg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                (holder.findView<TextView>(R.id.tv_week_guide_title)).append(enImg)
            }
            (holder.findView<TextView>(R.id.tv_week_guide_title))
                .append(titleText)
            (holder.findView<TextView>(R.id.tv_week_guide_author)).text = item.author
            // A price above 0 shows the VIP badge; 0 or below hides it.
            val money = item.payMoney.toDouble()
            if (money > 0) {
                (holder.findView<TextView>(R.id.tv_week_guide_vip)).visibility =
                    View.VISIBLE
            } else {
                (holder.findView<TextView>(R.id.tv_week_guide_vip)).visibility =
                    View.GONE
            }
        }

        /**
         * Passes the position to the registered listener, if there is one. The activity's listener
         * opens the guide detail page for that position.
         */
        override fun bindData(item: GuideInfo, position: Int) {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position)
            }
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
            itemClickListener = onItemClickListener
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }

    /**
     * 解析科室列表，并保持之前选中的科室
     */
    private fun parseBranches(t: String) {
        // The name is read before branches is cleared below, because the old selection is matched
        // again by name, not by index.
        val currentBranch: String
        if (selectedBranch != 0) {
            currentBranch = branches[selectedBranch].categoryName!!
        } else {
            // The stored profession branch id defaults to 0, and the !! operator throws if
            // dataCache returns no name for it.
            val userOpenId = ConfigPreferences.userConfig.getInt(
                "user_profession_branchid", 0
            )
            currentBranch = dataCache.getBranchName(userOpenId)!!
        }
        val jsonObject = JSONObject(t)
        // A non-empty err_msg means failure: a toast is shown, result_code "20002" also calls
        // logout2, and the page closes.
        if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
            val err = jsonObject.optString("err_msg")
            ToastUtils.showShort(err)
            if (jsonObject.optString("result_code") == "20002") {
                SearchResultUtils.logout2(AppApplication.instance)
            }
            finish()
            return
        }
        val branchesJson = jsonObject.optJSONArray("data_list")
        // If the array is empty, the old departments and selection stay as they were, and the
        // guide list still reloads below.
        if (branchesJson.length() > 0) {
            // The selection first resets to all departments, and the loop overrides it if a name
            // matches.
            selectedBranch = 0
            branchId = 0
            branches.clear()
            //分类的第一个设置为全部类型  自定义
            val branch = CategoryInfo()
            branch.categoryId = 0
            branch.categoryName = "全部科室"
            branches.add(0, branch)
            for (i in 0 until branchesJson.length()) {
                val _branch = CategoryInfo(branchesJson.getJSONObject(i))
                if (_branch.categoryName == currentBranch) {
                    // The shift is +1 because the added entry sits at 0. For example, a match at i
                    // = 2 selects row 3.
                    selectedBranch = i + 1
                    branchId = _branch.categoryId
                }
                branches.add(_branch)
            }
        }
        (branchAdapter as BranchAdapter).setCurrentIndex(selectedBranch)
        // The list scrolls to one past the selected index.
        binding.weekBranchList.scrollToPosition(selectedBranch + 1)
        branchAdapter.notifyDataSetChanged()
        // The guide list always reloads from the start after the departments are rebuilt.
        pageIndex = 0
        loadGuideList()
    }

    /**
     * 解析某一期某一科室内指南列表
     */
    private fun parseGuides(t: String) {
        val jsonObject = JSONObject(t)
        if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
            val err = jsonObject.optString("err_msg")
            ToastUtils.showShort(err)
            if (jsonObject.optString("result_code") == "20002") {
                SearchResultUtils.logout2(AppApplication.instance)
            }
            // The empty view appears only for a first-page failure, so a failed load-more keeps
            // the rows already shown.
            if (pageIndex == 0) {
                binding.llEmptyData.visibility = View.VISIBLE
                binding.weekGuideList.visibility = View.GONE
            }
            return
        }
        val guidesJson = jsonObject.optJSONArray("data_list")
        if (guidesJson.length() > 0 || pageIndex == 0) {
            // Only a request starting at offset 0 clears the list, an empty one too; later pages append.
            if (pageIndex == 0) {
                guides.clear()
            }
            for (i in 0 until guidesJson.length()) {
                val guide = GuideInfo(guidesJson.getJSONObject(i))
                guides.add(guide)
            }
        }
        // The load-more indicator always stops, and a page shorter than pageSize (for example 25
        // of 40) also calls refreshComplete.
        binding.weekGuideList.loadMoreComplete()
        if (guidesJson.length() < pageSize) {
            binding.weekGuideList.refreshComplete()
        }
        // The result is judged by the total list, not this page, so an empty later page still
        // shows the earlier rows.
        if (guides.size > 0) {
            binding.weekGuideList.visibility = View.VISIBLE
            binding.llEmptyData.visibility = View.GONE
            guideAdapter.notifyDataSetChanged()
        } else {
            binding.llEmptyData.visibility = View.VISIBLE
            binding.weekGuideList.visibility = View.GONE
        }
    }
}
