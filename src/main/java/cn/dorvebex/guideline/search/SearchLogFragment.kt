/*
 * Builds the default search screen: a row of recommended keyword chips, a row of the user's past
 * queries and a four-tab pager of browsing-history pages. Recommended chips come from a JSON
 * keyword list in app preferences (hot entries carry a fire icon), followed by a fixed keyword
 * list taken from the department map. History chips are redrawn each time the local store's
 * search-log stream emits. Every chip tap goes to the registered OnSearchListener, with a flag
 * that tells recommended chips from history chips. onActivityCreated must assign the store and
 * build the tabs before history loading or setSearchType can switch pages.
 */
package cn.dorvebex.guideline.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.SearchLog
import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment

import app.adapter4.TabPagerAdapter
import app.analytics.AnalyticsEvents
import app.analytics.PrefKeys
import databinding.SearchLogBinding
import app.common.prefs.ConfigPreferences
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util4.LogUtil
import app.util4.bindLifecycle

import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import org.json.JSONArray
import org.json.JSONException

@SensorsDataFragmentTitle(title = "首页搜索默认页")
class SearchLogFragment : BaseFragment(){
    /**
     * Stays null until initDepartmentMap runs. The LinkedHashMap keeps insertion order, and each
     * value is one comma-joined string of keywords.
     */
    private var departmentMap: MutableMap<String, String>? = null
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold a destroyed
     * view tree; reads in between go through requireBinding.
     */
    private var binding: SearchLogBinding? = null

    /**
     * Assigned in onActivityCreated. Any call to loadSearchHistory before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appDao: LocalDataStore
    /**
     * Built in setupTabs; setSearchType checks isInitialized on it to tell whether the pager
     * exists yet.
     */
    private lateinit var adapter: TabPagerAdapter
    /**
     * Index order must match the page order added in setupTabs and the indexes chosen there and in
     * setSearchType: 0 all, 1 guideline, 2 drug, 3 knowledge base.
     */
    private val tabTitles = arrayOf("全部", "指南", "用药", "诊疗知识库")
    /**
     * Only "drug" and "medkb" pick a non-first tab. Any other value, including empty, selects tab
     * 0.
     */
    private var searchType = ""
    private var searchListener: OnSearchListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SearchLogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * The order is required: the store is assigned first, the search type is read before setupTabs
     * picks the default tab, and the history subscription starts last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appDao = DbManager.getGuidelineDatabase(requireContext())
        // 从 arguments 获取 search_type，若有则默认选中对应 tab
        searchType = arguments?.getString("search_type", "") ?: ""
        LogUtil.logInfo("检索改版", "--> SearchLogFragment onActivityCreated searchType = $searchType")
        setupTabs()
        loadDepartmentKeywords()
        loadSearchHistory()

        // A missing setting defaults to 1, so the recommendation block is shown unless the user
        // has explicitly stored another value.
        if (ConfigPreferences.userSetting.getInt("setting_recommendation", 1) == 1)
            requireBinding.hotContainer.visibility = View.VISIBLE
        else
            requireBinding.hotContainer.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Starts a fresh history query each time the fragment is shown again, so queries saved while
     * it was hidden appear. Each call adds another subscription.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadSearchHistory()
        }
    }

    /**
     * Re-checked on every resume, so the history pager appears or disappears as soon as the user
     * logs in or out.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(AppApplication.getUserToken())){
            requireBinding.historyTabLayout.visibility = View.VISIBLE
        }else{
            requireBinding.historyTabLayout.visibility = View.GONE
        }
    }

    /**
     * 初始化科室关键词 Map
     */
    fun initDepartmentMap() {
        // Each call builds a new map and replaces the old one, so repeated calls do not accumulate
        // entries.
        departmentMap = LinkedHashMap()
        departmentMap!!["无科室"] =
            "糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎,心肺复苏,脑出血,冠心病"
        departmentMap!!["心血管内科"] =
            "高血压,房颤,肺栓塞,心肺复苏,冠心病,心衰,心力衰竭,血脂,心肌梗死,华法林,心律失常,肺动脉高压,抗凝,阿司匹林,急性心肌梗死"
        departmentMap!!["神经内科"] =
            "癫痫,脑梗死,脑卒中,重症肌无力,头痛,溶栓,脑膜炎,多发性硬化,脑炎,偏头痛,病毒性脑炎,缺血性脑卒中,自身免疫性脑炎,痴呆,视神经脊髓炎"
        departmentMap!!["消化科"] = "胰腺炎,急性胰腺炎,消化道出血,幽门螺杆菌,炎症性肠病,肠梗阻,上消化道出血,溃疡性结肠炎,腹泻,便秘,溃疡,消化性溃疡,胃炎,慢性胃炎,胆囊炎"
        departmentMap!!["肝病科"] =
            "肝硬化,肝衰竭,肝性脑病,肝炎,脂肪肝,黄疸,自身免疫性肝炎,慢性乙型肝炎,药物性肝损伤,病毒性肝炎,肝移植,胆汁淤积,肝损伤,酒精性肝病,胆管炎"
        departmentMap!!["内分泌科"] =
            "糖尿病,甲亢,胰岛素,2型糖尿病,糖尿病肾病,甲状腺结节,糖尿病足,糖尿病酮症,激素,二甲双胍,甲减,糖尿病酮症酸中毒,甲状腺功能减退,儿童糖尿病,高血糖"
        departmentMap!!["肿瘤科"] =
            "乳腺癌,肺癌,胃癌,淋巴瘤,多发性骨髓瘤,宫颈癌,肝癌,食管癌,卵巢癌,直肠癌,前列腺癌,甲状腺癌,结肠癌,胰腺癌,化疗"
        departmentMap!!["血液科"] = "输血,贫血,白血病,缺铁性贫血,急性白血病,地中海贫血,急性髓系白血病,急性淋巴细胞白血病,血液净化,溶血性贫血,慢性粒细胞白血病,血友病,骨髓增生异常综合征,血小板增多,再生障碍性贫血"
        departmentMap!!["精神科"] =
            "睡眠,抑郁症,焦虑,睡眠障碍,谵妄,精神分裂症,焦虑症,阻塞性睡眠呼吸暂停,自闭症,孤独症,焦虑抑郁症,阿片类物质,多动症,精神病,抑郁障碍"
        departmentMap!!["呼吸科"] =
            "肺炎,哮喘,结核,咳嗽,社区获得性肺炎,支气管哮喘,肺结核,重症肺炎,支气管扩张,雾化,慢性阻塞性肺疾病,呼吸衰竭,肺功能,机械通气,慢性咳嗽"
        departmentMap!!["肾内科"] =
            "肾病,肾病综合征,高尿酸,慢性肾脏病,透析,高尿酸血症,急性肾损伤,紫癜性肾炎,肾结石,腹膜炎,膜性肾病,腹膜透析,尿毒症,肾性贫血,肾衰竭"
        departmentMap!!["风湿免疫科"] =
            "痛风,过敏性紫癜,系统性红斑狼疮,糖皮质激素,风湿,狼疮,类风湿性关节炎,强直性脊柱炎,紫癜,干燥综合征,皮肌炎,风湿性心脏病,骨关节炎,白塞病,风湿热"
        departmentMap!!["感染科"] =
            "感染,感染性休克,禽流感,感染性心内膜炎,艾滋病,H7N9,手足口病,巨细胞病毒,败血症,水痘,念珠菌,上呼吸道感染,流感,真菌感染,破伤风"
        departmentMap!!["普通外科"] =
            "血管炎,痔疮,血管瘤,动脉瘤,腹腔镜,肾移植,下肢静脉曲张,疝,颈动脉狭窄,腹股沟疝,腹主动脉瘤,肛裂,肛周脓肿,海绵状血管瘤,食管裂孔疝"
        departmentMap!!["神经外科"] =
            "颅脑损伤,静脉窦血栓,脑损伤,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎"
        departmentMap!!["胸心外科"] =
            "主动脉夹层,膈疝,心脏移植,冠状动脉旁路移植术,,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风"
        departmentMap!!["泌尿外科"] =
            "尿路感染,泌尿系感染,性早熟,前列腺增生,前列腺炎,血尿,早泄,尿失禁,遗尿,泌尿系结石,压力性尿失禁,精索静脉曲张,神经源性膀胱,儿童尿路感染,男性不育"
        departmentMap!!["骨科"] =
            "骨质疏松,颈椎病,骨折,股骨头坏死,腰痛,骨盆骨折,股骨颈骨折,腰椎间盘突出症,肋骨骨折,脊柱侧弯,原发性骨质疏松,腕管综合征,椎管狭窄,腰背痛,糖尿病"
        departmentMap!!["整形外科"] =
            "烧伤,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫,肺炎,心肺复苏,脑出血"
        departmentMap!!["麻醉科"] =
            "疼痛,镇静,麻醉,气管插管,镇痛镇静,术后镇痛,气道管理,产科麻醉,术前评估,术前禁食,困难气道,小儿麻醉,穿刺术,椎管内麻醉,神经病理性疼痛"
        departmentMap!!["妇产科"] =
            "妊娠,妊娠期,妊娠期糖尿病,早产,子宫内膜癌,子宫肌瘤,胎膜早破,产后出血,剖宫产,引产,前置胎盘,异位妊娠,流产,妊娠剧吐,呕吐"
        departmentMap!!["儿科"] =
            "发热,川崎病,新生儿黄疸,新生儿复苏,新生儿窒息,儿童发热,新生儿败血症,新生儿溶血,佝偻病,不明原因发热,新生儿喂养,新生儿高胆红素血症,新生儿输血,抽动障碍,糖尿病"
        departmentMap!!["眼科"] =
            "白内障,青光眼,结膜炎,激光角膜屈光手术,近视,沙眼,干眼症,弱视,角膜炎,斜视,沙眼衣原体,Graves眼病,屈光不正,翼状胬肉,眼科手术"
        departmentMap!!["耳鼻咽喉科"] =
            "过敏,鼻窦炎,出血,鼻炎,过敏性鼻炎,中耳炎,耳鸣,扁桃体炎,突发性耳聋,耳聋,梅尼埃病,慢性鼻窦炎,鼻出血,变应性鼻炎,儿童鼻窦炎"
        departmentMap!!["口腔科"] =
            "龋齿,牙周病,根管治疗,口腔健康,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌,肝硬化,痛风,癫痫"
        departmentMap!!["皮肤性病科"] =
            "梅毒,带状疱疹,湿疹,荨麻疹,银屑病,痤疮,皮炎,压疮,麻疹,白癜风,淋病,尖锐湿疣,婴儿湿疹,天疱疮,脂溢性皮炎"
        departmentMap!!["急诊/重症"] =
            "脑出血,脓毒症,休克,阑尾炎,中毒,创伤,凝血,胸痛,心源性休克,酒精中毒,蛛网膜下腔出血,一氧化碳中毒,急救,急性阑尾炎,有机磷中毒"
        departmentMap!!["影像科"] =
            "超声,超声心动图,CT扫描,心脏超声,磁共振,冠状动脉造影,血管超声,超声造影,胎儿超声,甲状腺超声,MRI,x线,糖尿病,高血压,妊娠"
        departmentMap!!["检验科"] =
            "肌钙蛋白,肿瘤标志物,抗磷脂综合征,抗磷脂抗体,免疫组化,基因检测,活检,流式细胞,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞"
        departmentMap!!["药学"] =
            "抗生素,抗菌药物,硫酸镁,氯吡格雷,超说明书,药物过敏,中药注射剂,预防性抗生素,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞"
        departmentMap!!["营养学"] =
            "营养,维生素,肠内营养,肠外营养,营养不良,肌营养不良,膳食指南,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌"
        departmentMap!!["护理"] =
            "护理,口腔护理,新生儿护理,临终关怀,围手术期护理,临床护理,老年护理,糖尿病,高血压,妊娠,乳腺癌,肺癌,房颤,肺栓塞,胃癌"
    }

    /**
     * 加载无科室的推荐关键词
     */
    private fun loadDepartmentKeywords() {
        initDepartmentMap()

        // The double-bang throws if the key is absent. initDepartmentMap, called just above,
        // always inserts it.
        val mainKeywords = departmentMap!!["无科室"]!!

        // 按逗号分割无科室的关键词
        val wukeshiwords = mainKeywords.split(",".toRegex()).dropLastWhile { it.isEmpty() // 移除末尾的空字符串
            }
            .toTypedArray()

        // The array passed on is the no-department string split at commas, with only trailing
        // empty strings removed: "a,b," gives [a, b, ""] and then [a, b]. Empty strings between
        // commas would stay.
        loadHotWords(wukeshiwords)
    }

    /**
     * 热门关键词
     */
    private fun showHotWords(hotList: List<String>, addHotMarkStringList: ArrayList<SpannableStringBuilder>) {
        // Clears earlier chips so repeated loads do not duplicate them.
        requireBinding.hotTags.removeAllViews()
        // Chips built from preferences come first, then the fixed keywords. When the fixed list is
        // empty, neither group is drawn.
        if (hotList.isNotEmpty()) {
            // Each builder already ends with the space appended in loadHotWords, with or without
            // an icon on it.
            for (addHostMarkStr in addHotMarkStringList) {
                val flowTags = TextView(requireContext())
                flowTags.text = addHostMarkStr
                flowTags.textSize = 14f
                flowTags.setTextColor(Color.BLACK)
                val flowTagsLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                flowTagsLp.setMargins(10, 10, 10, 10)
                flowTags.layoutParams = flowTagsLp
                flowTags.setBackgroundResource(R.drawable.contact_hot_text_background)
                requireBinding.hotTags.addView(flowTags)
                // The closure captures this chip's own builder, so each tap reports the keyword
                // the chip was built from.
                flowTags.setOnClickListener {
                    if (searchListener != null) {
                        // The trailing space added in loadHotWords only carries the icon, so it
                        // is dropped here.
                        searchListener!!.onSearch(addHostMarkStr.toString().dropLast(1), true)
                    }
                    AnalyticsEvents.trackEvent(
                        "home_search_hotsearch_click",
                        "G-搜索页-热门搜索-点击"
                    )
                }
            }
            // The fixed keywords are shown as plain text, with no trailing space and no icon, so
            // their tap handler can pass the text unchanged.
            for (i in hotList.indices) {
                val hotStr = hotList[i]
                val flowTags = TextView(requireContext())
                flowTags.text = hotStr
                flowTags.textSize = 14f
                flowTags.setTextColor(Color.BLACK)
                val flowTagsLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                flowTagsLp.setMargins(10, 10, 10, 10)
                flowTags.layoutParams = flowTagsLp
                flowTags.setBackgroundResource(R.drawable.contact_hot_text_background)
                requireBinding.hotTags.addView(flowTags)
                flowTags.setOnClickListener {
                    if (searchListener != null) {
                        // true marks the query as coming from a recommended chip rather than from
                        // history.
                        searchListener!!.onSearch(flowTags.text.toString(), true)
                    }
                    AnalyticsEvents.trackEvent(
                        "home_search_hotsearch_click",
                        "G-搜索页-热门搜索-点击"
                    )
                }
            }
        }
        // Requests a redraw after the children change; this also runs when nothing was added.
        requireBinding.hotTags.invalidate()
    }

    /**
     * 显示历史搜索记录
     */
    private fun showSearchHistory(searchList: ArrayList<SearchLog>) {
        // Each emission from the store redraws the whole history row from scratch.
        requireBinding.historyTags.removeAllViews()
        // An empty list leaves the row without children, and its visibility is not changed here.
        if (searchList.isNotEmpty()) {
            for (i in searchList.indices) {
                val searchLog = searchList[i]
                val flowTags = TextView(context)
                flowTags.text = searchLog.q
                flowTags.textSize = 14f
                flowTags.setTextColor(Color.BLACK)
                val flowTagsLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                flowTagsLp.setMargins(10, 10, 10, 10)
                flowTags.layoutParams = flowTagsLp
                flowTags.setBackgroundResource(R.drawable.contact_hot_text_background)
                requireBinding.historyTags.addView(flowTags)
                // The row is made visible as soon as at least one entry exists, undoing the GONE
                // set by the clear dialog.
                requireBinding.historyTags.visibility = View.VISIBLE
                flowTags.setOnClickListener {
                    if (searchListener != null) {
                        // false marks a history tap, in contrast to the true sent by recommended
                        // chips.
                        searchListener!!.onSearch(flowTags.text.toString(), false)
                    }
                    AnalyticsEvents.trackEvent(
                        "home_search_historysearch_click",
                        "G-搜索页-历史搜索-点击"
                    )
                }
            }
        }
    }

    /**
     * 初始化历史搜索记录
     */
    private fun loadSearchHistory() {
        // The stream is run on the schedulers from schedulerTransformer and tied to this fragment
        // through bindLifecycle. Each emitted list replaces the row.
        appDao.observeSearchLogs()
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                {
                    // The double-bang throws if the store ever emits null.
                    showSearchHistory(it!!)
                },
                {
                    // Errors are only printed, so the row keeps whatever it last showed.
                    it.printStackTrace()
                }
            )
    }

    /**
     * 清除历史搜索记录
     */
    private fun showClearDialog() {
        // show() runs before the window is configured, so the dialog's window exists when its
        // content is replaced by the custom layout.
        val alertDialog = AlertDialog.Builder(requireContext()).create()
        alertDialog.show()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent) // 设置窗口背景为透明
        window!!.setContentView(R.layout.show_clear_dialog)
        val lp: WindowManager.LayoutParams = window.attributes // 获取对话框当前的参数值
        // The dialog is 85% of the screen width: 1080 px gives 918 px.
        lp.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        window.attributes = lp
        // 为确认按钮添加事件
        window.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // Deletes the logs for the current user id, then empties and hides the row directly
            // rather than waiting for the store stream.
            appDao.clearSearchLog(AppApplication.getUserId())
            requireBinding.historyTags.removeAllViews()
            requireBinding.historyTags.visibility = View.GONE
            alertDialog.cancel()
        }
        // 为退出按钮添加事件
        window.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            alertDialog.cancel()
        }
    }

    /**
     * 初始化选项卡标签
     * - 根据 search_type 默认选中对应 tab
     */
    private fun setupTabs() {
        // The clear button opens the confirmation dialog; nothing is deleted until its OK button
        // is pressed.
        binding!!.clearHistoryButton.setOnClickListener {
            showClearDialog()
        }

        // 各 tab 对应的浏览历史页
        val newFragments = ArrayList<Fragment>()
        // All three branches add the same four pages in the same order; only the returned default
        // index differs.
        val defaultIndex: Int = when (searchType) {
            "drug" -> {
                newFragments.add(SearchLogViewHistroyFragment.newInstance(current = 0))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guideline", 1))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("drug", 2))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guidewiki",3))
                2  // 用药 tab
            }
            "medkb" -> {
                newFragments.add(SearchLogViewHistroyFragment.newInstance(current = 0))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guideline", 1))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("drug", 2))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guidewiki" ,3))
                3  // 诊疗知识库 tab
            }
            else -> {
                newFragments.add(SearchLogViewHistroyFragment.newInstance(current = 0))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guideline", 1))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("drug", 2))
                newFragments.add(SearchLogViewHistroyFragment.newInstance("guidewiki", 3))
                0  // 全部 tab
            }
        }

        // Uses the child fragment manager so the history pages are nested in this fragment's
        // lifecycle.
        adapter = TabPagerAdapter(childFragmentManager, newFragments, tabTitles)
        // With only four pages, a limit of 4 keeps every page alive while swiping.
        binding!!.viewPager.offscreenPageLimit = 4
        binding!!.viewPager.adapter = adapter
        binding!!.tabLayout.setupWithViewPager(binding!!.viewPager)

        // post 到主线程消息队列后再切换默认 tab
        Handler(android.os.Looper.getMainLooper()).post {
            // Runs after the current call returns, so the tab listener registered below already
            // exists when the selection changes.
            selectDefaultTab(defaultIndex)
        }

        // 添加选项卡切换事件
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The selected tab gets a bold 16sp text view; onTabUnselected removes it so the tab
            // returns to its default look.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 1. 加载选项卡标题视图
                val inflate = LayoutInflater.from(context).inflate(R.layout.tab_text_layout, null)
                // The cast throws ClassCastException if the layout's root is not a TextView.
                val tabTitle = inflate as TextView
                // 2. 设置标题样式
                tabTitle.textSize = 16f
                tabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // 3. 设置选中状态时要显示的标题
                tabTitle.text = tab?.text
                // 4. 给 tab 设置自定义 view
                tab?.customView = tabTitle
                // 收起软键盘
                hideKeyboard(context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager,
                    binding!!.tabLayout
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing the custom view restores the tab's default text rendering.
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, when binding is
     * null.
     */
    private val requireBinding: SearchLogBinding
        get() = binding!!

    /**
     * setTabSelection is needed even if the page does not change. Tab 0 is selected during
     * setupWithViewPager, before the listener exists, so it would never get its bold view
     * otherwise.
     */
    private fun selectDefaultTab(index: Int) {
        binding!!.viewPager.currentItem = index
        setTabSelection(index)
        LogUtil.logInfo("检索改版", "--> SearchLogFragment initViews set default tab to $index")
    }

    private fun setTabSelection(index: Int) {
        // 获取选项卡，如果没获取到，就不执行下面代码
        val tab = binding!!.tabLayout.getTabAt(index)
        if (tab != null) {
            // 加载选项卡标题视图
            val inflate = LayoutInflater.from(context).inflate(R.layout.tab_text_layout, null)
            val tabTitle = inflate as TextView
            // 设置标题样式
            tabTitle.textSize = 16f
            tabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // 设置选中状态时要显示的标题
            tabTitle.text = tab.text
            // 给 tab 设置自定义 view
            tab.customView = tabTitle

            // 切换 ViewPager 到对应 tab，使 TabLayout 高亮与页面内容同步
            binding!!.viewPager.currentItem = index
            // Logs only when the tab exists, so a missing log line means the index was out of
            // range.
            LogUtil.logInfo("检索改版", "--> SearchLogFragment setDefaultTabSelection tab index = $index")
        }
    }

    // 加载热门关键词
    private fun loadHotWords(copyHotlist: Array<String>) {
        // Every configured keyword gets a trailing space. The showHotWords tap handler drops that
        // space before searching.
        val addHotMarkStringList = ArrayList<SpannableStringBuilder>()
        val hotKeywordJson = ConfigPreferences.appConfig.getString(PrefKeys.HOT_KEYWORDS, "")
        // An empty preference skips parsing entirely, so only the fixed keywords are shown.
        if ("" != hotKeywordJson) {
            try {
                val jsonArray = JSONArray(hotKeywordJson)
                for (i in 0 until jsonArray.length()) {
                    // optString returns an empty string when "keyword" is missing, which yields a
                    // chip holding only the space.
                    val hot = jsonArray.getJSONObject(i).optString("keyword")
                    val hotSpanstring = SpannableStringBuilder(hot)
                    hotSpanstring.insert(hotSpanstring.length, " ")
                    val mark = jsonArray.getJSONObject(i).optString("is_hot")
                    // Only the exact string "1" adds the icon. A two-character keyword becomes
                    // three characters, and the icon span covers index 2 to 3, over the trailing
                    // space.
                    if (mark == "1") {
                        val fireSpan = ImageSpan(requireContext(), R.mipmap.ic_fire, ImageSpan.ALIGN_BASELINE)
                        hotSpanstring.setSpan(fireSpan, hotSpanstring.length - 1, hotSpanstring.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    addHotMarkStringList.add(hotSpanstring)
                }
            } catch (e: JSONException) {
                // Entries parsed before the failure stay in the list and are still shown.
                // getJSONObject fails if an element is not an object.
                e.printStackTrace()
            }
        }
        showHotWords(copyHotlist.toList(), addHotMarkStringList)
    }

    // 设置搜索监听器
    fun setSearchListener(l: OnSearchListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        searchListener = l
    }

    // 搜索页传入 search_type，切换本页默认 tab
    fun setSearchType(type: String) {
        // Stored even when the pager does not exist yet; setupTabs reads it later to choose the
        // default tab.
        this.searchType = type
        LogUtil.logInfo("检索改版", "--> SearchLogFragment setSearchType = $type")
        // 切换到对应 tab：其他=0, drug=2, medkb=3
        if (this::adapter.isInitialized) {
            // Uses the same mapping as setupTabs: drug gives 2, medkb gives 3, anything else gives
            // 0.
            val defaultIndex = when (searchType) {
                "drug"  -> 2
                "medkb" -> 3
                else    -> 0
            }
            // Posted so the switch runs on the main thread after the current message, in the same
            // way as the initial default-tab selection.
            Handler(android.os.Looper.getMainLooper()).post {
                requireBinding.viewPager.currentItem = defaultIndex
                setTabSelection(defaultIndex)
            }
        }
    }

    // 处理搜索逻辑
    interface OnSearchListener {
        // hot：是否来自热门关键词
        fun onSearch(tag: String, hot: Boolean)
    }
}
