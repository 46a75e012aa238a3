/*
 * Shows a two-pane knowledge home: a list of departments, a list of that department's diseases
 * with sticky initial-letter headers and a letter sidebar, and a VIP status header.
 * onActivityCreated opens the database, wires up the views, then starts loadData. The fetch
 * downloads one JSON string off the main thread, then parses the department list and the first
 * department's diseases in parallel. Each department click parses that same string again through
 * getData. knowledgeList is shared by the disease adapter, the header decoration, the sidebar
 * search and the change check, so it must be replaced in place and then followed by
 * notifyDataSetChanged. VIP state is checked on every onResume through the presenter, which calls
 * back into the show methods.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.toColorInt

import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.analytics.AnalyticsEvents
import knowledge.KnowledgeRepository
import app.binding.FragmentKnowledgeHomeBinding
import app.di.AppComponentHolder
import knowledge.KnowledgeAdapter
import listener.OnItemClickListener
import app.util4.LogUtil
import app.storage.DbManager
import app.storage.LocalDataStore
import app.ui.HeaderDecoration
import app.ui.TopSmoothScroller
import app.collect.UserRepo
import app.util2.AppUtils
import app.util2.DateUtils

import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.KnowledgeBranchBean
import cn.dorvebex.guideline.search.GuidelineSearchActivity
import cn.dorvebex.vip.ui.VipCenterActivity

import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import vipstatus.VipExpirePresenter
import vipstatus.VipExpireView
import vipstatus.VipStatusCallback2

/**
 * 诊疗知识首页 Fragment
 * 支持缓存和预加载首页数据
 */
@SensorsDataFragmentTitle(title = "诊疗知识库首页")
class KnowledgeFragment : BaseFragment(), VipExpireView {

    companion object {
    }

    /**
     * Filled by appComponent.inject in onCreateView, before any other method reads it.
     */
    @Inject
    lateinit var mKnowledgeRepo: KnowledgeRepository

    /**
     * Injected in onCreateView and handed to VipExpirePresenter in setupViews.
     */
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * Assigned in setupViews, which runs in onActivityCreated, so it is ready before onResume
     * calls checkVipStatus.
     */
    lateinit var mKnowledgeVipPresenter: VipStatusCallback2

    /**
     * Wraps knowledgeList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    lateinit var mAdapter: KnowledgeAdapter

    /**
     * One scroller instance is reused for every sidebar jump; only its targetPosition changes
     * between jumps.
     */
    private lateinit var scroller: TopSmoothScroller

    /**
     * Assigned only when a fetch brings department names different from branchList, and rebuilt
     * each time that happens.
     */
    private lateinit var branchAdapter: SingleTypeAdapter<KnowledgeBranchBean>
    
    // 协程任务管理
    private var loadJob: Job? = null
    /**
     * Holds the latest department-click parse, so a newer click can cancel an older one.
     */
    private var branchJob: Job? = null

    // ViewBinding
    private var _binding: FragmentKnowledgeHomeBinding? = null
    /**
     * Throws after onDestroyView has cleared _binding, so only use it while the view exists.
     */
    private val binding get() = _binding!!

    // 缓存管理器
    private var cacheManager: LocalDataStore? = null

    // 标记 View 是否已创建
    private var isActivityCreated: Boolean = false

    // 标记数据是否已加载，防止重复加载
    private var isDataLoaded: Boolean = false

    /**
     * The diseases of the selected department, flattened across all letter groups; the list
     * position is the adapter position.
     */
    private val knowledgeList: MutableList<KnowledgeBranchBean> = ArrayList()
    /**
     * The departments currently shown; their names decide whether a new fetch rebuilds the
     * department adapter.
     */
    private val branchList: MutableList<KnowledgeBranchBean> = ArrayList()
    /**
     * The index letters passed to the sidebar, one per wiki_list group of the selected department.
     */
    private val letters: MutableList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must happen before setupViews reads mUserRepo.
        val appComponent = AppComponentHolder.obtain().appComponent
        appComponent.inject(this)

        _binding = FragmentKnowledgeHomeBinding.inflate(inflater, container, false)
        val view = binding.root

        // Android 15 及以上：底部边距设为0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.bottomMargin = 0
        }

        return view
    }

    /**
     * 设置 View
     */
    private fun setupViews() {
        scroller = TopSmoothScroller(requireContext())

        mAdapter = KnowledgeAdapter(knowledgeList)
        mAdapter.setHasStableIds(true)
        binding.knowledgeListRecyclerview.adapter = mAdapter
        binding.knowledgeListRecyclerview.setHasFixedSize(true)
        // The second call replaces the first, so 30 off-screen item views are kept.
        binding.knowledgeListRecyclerview.setItemViewCacheSize(20)
        binding.knowledgeListRecyclerview.setItemViewCacheSize(30)
        binding.knowledgeListRecyclerview.isDrawingCacheEnabled = true
        binding.knowledgeListRecyclerview.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        binding.knowledgeListRecyclerview.removeItemDecorationAt(0)
        
        val headerDecor = HeaderDecoration(requireContext())
        headerDecor.backgroundPaint1.color = "#FFFFFF".toColorInt()
        headerDecor.setTextProvider(object : HeaderDecoration.HeaderTextProvider {
            // The header text for a row is that row's initials; out-of-range positions and null
            // initials give an empty header.
            override fun getText(position: Int): String {
                return if (position >= 0 && position < knowledgeList.size)
                    knowledgeList[position].initials?:""
                else
                    ""
            }
        })
        binding.knowledgeListRecyclerview.addItemDecoration(headerDecor)
        binding.knowledgeListRecyclerview.setLoadingMoreEnabled(false)
        binding.knowledgeListRecyclerview.setPullRefreshEnabled(false)
        binding.knowledgeListRecyclerview.setBackgroundResource(R.color.white)

        // Jumps to the first disease whose initials match the touched letter. For initials A, A,
        // B, touching "B" scrolls to position 2. A letter with no match gives -1 and is ignored.
        binding.sideBar.setOnTouchingLetterChangedListener { s ->
            val index = this.findLetterIndex(s)
            if (index < 0) return@setOnTouchingLetterChangedListener
            scroller.targetPosition = index
            val layoutManager = binding.knowledgeListRecyclerview.layoutManager
            layoutManager?.startSmoothScroll(scroller)
        }

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the detail page only when ensureUserInfoFrom returns true.
                if (ensureUserInfoFrom("disease_read")) {
                    // The token, scene, version and app name are joined with "&", so they act as
                    // query parameters only when jump_path already carries a query part.
                    val quickBean = QuickBean(
                        knowledgeList[position].jump_path
                                + "&token=" + AppApplication.getCurrentUserToken()
                                + "&scene=lczn_app&app_version=" + AppUtils.getVersionName(context)
                                + "&app_name=guide_android")
                    startActivity(
                        Intent(requireContext(), QuickWebLoader::class.java)
                            .putExtra("bean", quickBean)
                    )
                    
                    // 神策埋点 - 查看疾病详情
                    AnalyticsEvents.trackEvent("disease_detaial_click", "G-知识库-疾病详情点击")
                }
            }
        })

        // Created here rather than in a field initializer, because it needs the injected
        // mUserRepo.
        mKnowledgeVipPresenter = VipExpirePresenter(this, mUserRepo, this)

        // Opens the search screen with an empty query and search type "medkb".
        binding.llSearch.setOnClickListener { v ->
            AnalyticsEvents.trackEvent("disease_search_click", "G-知识库-搜索框点击")
            val intent = Intent(context, GuidelineSearchActivity::class.java)
            intent.putExtra("search_text", "")
            intent.putExtra("search_type", "medkb")
            startActivity(intent)
        }
        
        // 神策埋点 - 开通知识库VIP
        binding.llHeaderHasKnowledgeVipOpen.setOnClickListener { v ->
            if (ensureUserInfo()) {
                // The VIP purchase event carries detail_from so it can be told apart from other
                // entry points.
                val paramsMap = HashMap<String?, Any?>()
                paramsMap.put("detail_from", "disease_activateVIP")
                AnalyticsEvents.trackEventWithParams(
                    "buy_diseaseVIPtab", "buy_diseaseVIPtab",
                    paramsMap
                )

                val intent = Intent(requireContext(), VipCenterActivity::class.java)
                intent.putExtra("current", 2)
                intent.putExtra("place", "开通知识库VIP")
                intent.putExtra("page", "诊疗知识首页")
                startActivity(intent)
            }
        }
    }

    /**
     * A linear scan that returns the first match, or -1 when no row has that letter.
     */
    private fun findLetterIndex(letter: String): Int {
        for (i in knowledgeList.indices) {
            if (knowledgeList[i].initials == letter) return i
        }
        return -1
    }

    /**
     * 数据比较方法：避免不必要的刷新
     * @param newList 新数据列表
     * @param currentPosition 当前选择的科室位置
     * @return 如果数据相同返回true，否则返回false
     */
    private fun isSameBranchList(newList: List<KnowledgeBranchBean>, currentPosition: Int): Boolean {
        // Returns true only when both lists have the same length and every pair matches on
        // wiki_id, wiki_name, initials and jump_path. Two empty lists count as the same, so an
        // empty result never clears the screen.
        if (newList.size != knowledgeList.size) return false

        for (i in newList.indices) {
            val newItem = newList[i]
            val oldItem = if (i < knowledgeList.size) knowledgeList[i] else null

            // 比较关键字段，如果有任何一个不同就返回false
            if (oldItem == null ||
                newItem.wiki_id != oldItem.wiki_id ||
                newItem.wiki_name != oldItem.wiki_name ||
                newItem.initials != oldItem.initials ||
                newItem.jump_path != oldItem.jump_path
            ) {
                return false
            }
        }

        return true
    }

    @SuppressLint("AutoDispose")
    private fun ensureDataLoaded() {
        // Runs only after onActivityCreated and while the view exists, because loading writes into
        // binding.
        if (isActivityCreated && _binding != null) loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment loadData -1- ")
        // The flag is set before the fetch starts, so a fetch that returns nothing still counts
        // as loaded for later checks. A failed fetch clears it again.
        isDataLoaded = true
        // Its only job is to start the fetch coroutine.
        initBranchList()
    }

    /**
     * 初始化科室列表
     */
    private fun initBranchList() {
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment initBranchList -1- ")
        // 取消之前的加载任务
        loadJob?.cancel()
        
        // This scope is not bound to the view's lifecycle; it is cancelled only through loadJob,
        // in onDestroy or when another load starts. It runs on Main, so the UI updates inside the
        // fetch happen on the main thread.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment initBranchList -2- ")
            fetchKnowledgeList()
        }
    }

    /**
     * 获取知识库列表数据
     */
    private suspend fun fetchKnowledgeList() {
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -1- ")
        try {
            // The network call runs on the IO dispatcher, and the coroutine resumes on Main with
            // the result.
            val jsonStr = withContext(Dispatchers.IO) {
                ApiClient.fetchKnowledgeJson()
            }
            
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -2- jsonStr ")

            if (TextUtils.isEmpty(jsonStr)) {
                LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -3- ")
                return
            }
            
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -4- ")
            
            // 并行解析数据
            val (branches, firstDepartment) = withContext(Dispatchers.IO) {
                val knowledgeListDeferred = async { parseKnowledgeList(jsonStr) }
                // 解析第一个科室的疾病列表
                val firstDepartmentDiseasesDeferred = async {
                    if (!TextUtils.isEmpty(jsonStr)) {
                        val jsonObj = JSONObject(jsonStr)
                        if (jsonObj.optInt("err_code") == 0) {
                            val jsonArrayData = jsonObj.optJSONArray("data")
                            if (jsonArrayData != null && jsonArrayData.length() > 0) {
                                val diseases = parseClassifyList(jsonStr, 0)
                                val letterItems = parseLetterList(jsonStr, 0)
                                return@async Pair(diseases, letterItems)
                            }
                        }
                    }
                    null
                }
                
                Pair(knowledgeListDeferred.await(), firstDepartmentDiseasesDeferred.await())
            }

            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -6- ")

            // 更新科室列表UI
            val newBranchNames = branches.map { it.branchName }
            val currentBranchNames = branchList.map { it.branchName }

            if (newBranchNames != currentBranchNames) {
                branchList.clear()
                branchList.addAll(branches)

                LogUtil.logInfo(
                    "诊疗知识",
                    "--> KnowledgeFragment fetchKnowledgeList -7- listBranch.size = " + branchList.size
                )

                // A new adapter is made every time the names change, so the selection index starts
                // again at 0.
                branchAdapter = BranchAdapter(
                    requireContext(),
                    R.layout.knowledge_branch_list_layout,
                    branchList
                )

                binding.knowledgeBranchList.adapter = branchAdapter
                binding.knowledgeBranchList.setHasFixedSize(true)
                binding.knowledgeBranchList.setItemViewCacheSize(10)
                binding.knowledgeBranchList.setItemViewCacheSize(15)
                binding.knowledgeBranchList.isDrawingCacheEnabled = true
                binding.knowledgeBranchList.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
                binding.knowledgeBranchList.setItemDecoration(null)
                binding.knowledgeBranchList.setLoadingMoreEnabled(false)
                binding.knowledgeBranchList.setPullRefreshEnabled(false)

                (branchAdapter as BranchAdapter).setItemClickListener(object : BranchAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        (branchAdapter as BranchAdapter).setSelectedIndex(position)
                        branchAdapter.notifyDataSetChanged()

                        branchJob?.cancel()
                        branchJob = CoroutineScope(Dispatchers.Main).launch {
                            getData(position, jsonStr)
                        }
                    }
                })
            } else {
                LogUtil.logInfo("诊疗知识", "--> 科室列表数据与当前显示的数据相同，跳过UI更新")
            }

            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment fetchKnowledgeList -8- ")

            // 更新疾病列表UI
            if (firstDepartment != null) {
                val diseases = firstDepartment.first
                val letterItems = firstDepartment.second

                // The preloaded diseases replace the list only when they differ from what is
                // shown, which avoids a full redraw when a refetch returns the same data.
                if (!isSameBranchList(diseases, 0)) {
                    letters.clear()
                    knowledgeList.clear()

                    for (item in letterItems) {
                        letters.add(item.initials)
                    }

                    knowledgeList.addAll(diseases)
                    mAdapter.notifyDataSetChanged()

                    binding.knowledgeListRecyclerview.refreshComplete()

                    binding.sideBar.setIndexText(letters)

                    LogUtil.logInfo("诊疗知识", "--> 疾病数据已预加载并显示，共 ${knowledgeList.size} 条")

                    // The selection goes back to the first department, because the list now holds
                    // department 0's diseases.
                    if (branchAdapter.itemCount > 0) {
                        (branchAdapter as BranchAdapter).setSelectedIndex(0)
                        branchAdapter.notifyDataSetChanged()
                    }
                } else {
                    LogUtil.logInfo("诊疗知识", "--> 疾病列表数据与当前显示的数据相同，跳过UI更新")
                }
            } else {
                LogUtil.logInfo("诊疗知识", "--> 预加载第一个科室疾病数据失败，使用传统方法")
                // Without preloaded data, getData parses department 0 on the main coroutine
                // instead.
                getData(0, jsonStr)
            }

            cacheKnowledgeList(jsonStr, branches)

        } catch (exception: Exception) {
            LogUtil.logDebug(logTag, "--> 获取知识库列表失败 e = $exception")
            // A cancelled job leaves isDataLoaded set, so onResume does not start a new load. Any
            // other failure clears it, so the next onResume retries.
            if (exception !is CancellationException) isDataLoaded = false
        }
    }


    @SuppressLint("AutoDispose")
    private fun cacheKnowledgeList(jsonStr: String, knowledgeList: List<KnowledgeBranchBean>) {
    }

    /**
     * Parses the chosen department on the IO dispatcher and then replaces the disease list and
     * sidebar letters on the caller's dispatcher, which is Main for both callers. Nothing changes
     * when the parsed diseases equal the ones shown.
     */
    private suspend fun getData(pos: Int, jsonStr: String) {
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment getData -1- ")
        
        val startTime = System.currentTimeMillis()
        val (diseases, letterItems) = withContext(Dispatchers.IO) {
            val diseases = parseClassifyList(jsonStr, pos)
            val letterItems = parseLetterList(jsonStr, pos)
            Pair(diseases, letterItems)
        }
        val parseTime = System.currentTimeMillis() - startTime
        LogUtil.logInfo("诊疗知识", "--> JSON解析耗时: ${parseTime}ms")
        
        if (isSameBranchList(diseases, pos)) {
            LogUtil.logInfo("诊疗知识", "--> 数据与当前显示的数据相同，跳过UI更新")
            return
        }
        
        letters.clear()
        knowledgeList.clear()

        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment getData -2- ")

        for (item in letterItems) {
            letters.add(item.initials)
        }

        LogUtil.logInfo(
            "诊疗知识",
            "--> KnowledgeFragment getData -3- letters.size = " + letters.size
        )

        knowledgeList.addAll(diseases)

        LogUtil.logInfo(
            "诊疗知识",
            "--> KnowledgeFragment getData -4- list.size = " + knowledgeList.size
        )

        mAdapter.notifyDataSetChanged()

        binding.knowledgeListRecyclerview.refreshComplete()

        binding.sideBar.setIndexText(letters)

        // 缓存当前科室的数据
        if (!TextUtils.isEmpty(jsonStr)) {
            // The cache write runs on its own IO scope, detached from branchJob. The key holds the
            // department position, for example "knowledge_list_pos_2". Nothing is saved when
            // cacheManager is null because database setup failed.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // 只提取对应位置的科室数据来构建缓存
                    val positionJson = buildPositionJson(jsonStr, pos)
                    cacheManager?.saveCache("knowledge_list_pos_$pos", positionJson)
                    LogUtil.logInfo(
                        logTag,
                        "--> 缓存了第${pos}个分类的疾病数据，共 ${knowledgeList.size} 条"
                    )
                } catch (exception: Exception) {
                    LogUtil.logDebug(logTag, "--> 缓存第${pos}个分类数据失败: $exception")
                }
            }
        }
    }

    /**
     * 构建只包含指定位置科室数据的JSON
     */
    private fun buildPositionJson(originalJson: String, pos: Int): String {
        // Copies err_code and err_msg and keeps only the department at pos. With five departments
        // and pos 2, data becomes a one-element array holding entry 2. A pos at or past the end
        // leaves out the data key, and unparsable or failed input gives "{}".
        try {
            val jsonObject = JSONObject(originalJson)
            if (jsonObject.optInt("err_code") != 0) return "{}"

            // 创建新的JSON对象，只包含目标科室数据
            val resultJson = JSONObject()
            resultJson.put("err_code", jsonObject.optInt("err_code"))
            resultJson.put("err_msg", jsonObject.optString("err_msg"))

            val dataArray = jsonObject.optJSONArray("data")
            if (dataArray != null && pos < dataArray.length()) {
                // 只包含指定位置的对象
                val targetObject = dataArray.getJSONObject(pos)
                val newDataArray = JSONArray()
                newDataArray.put(targetObject)
                resultJson.put("data", newDataArray)
            }

            return resultJson.toString()

        } catch (exception: Exception) {
            LogUtil.logDebug(logTag, "--> 构建列表数据JSON失败: $exception")
            return "{}"
        }
    }
    

    /**
     * 从JSON中解析分类列表数据
     * 
     * 遍历 wiki_list 下的所有 list 数据
     * 
     * @param jsonStr JSON字符串
     * @param pos 科室位置
     * @return 疾病列表
     */
    private fun parseClassifyList(jsonStr: String, pos: Int): List<KnowledgeBranchBean> {
        // Flattens every list under the chosen department's wiki_list in order, so diseases with
        // the same initial sit next to each other. An empty string, a nonzero err_code, or a
        // missing or empty data array gives an empty list.
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment getClassifyListFromJson -1- ")

        if (TextUtils.isEmpty(jsonStr)) return emptyList()
        try {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.optInt("err_code") != 0) return emptyList()

            val jsonArray = jsonObject.optJSONArray("data") ?: return emptyList()
            if (jsonArray.length() == 0) return emptyList()

            // A pos outside data throws JSONException, which the catch turns into an empty list.
            val objectItem = jsonArray.getJSONObject(pos)
            val wikiListArray = objectItem.optJSONArray("wiki_list")

            // 先统计总条数，用于预分配容量
            var totalSize = 0
            for (j in 0 until wikiListArray.length()) {
                val list = wikiListArray.getJSONObject(j).optJSONArray("list")
                if (list != null) {
                    totalSize += list.length()
                }
            }

            // 遍历 wiki_list 下的所有 list 数据
            val arrayList = ArrayList<KnowledgeBranchBean>(totalSize.coerceAtLeast(10))
            for (j in 0 until wikiListArray.length()) {
                val wikiItem = wikiListArray.getJSONObject(j)
                val list = wikiItem.optJSONArray("list")

                if (list != null) {
                    for (k in 0 until list.length()) {
                        arrayList.add(KnowledgeBranchBean(list.getJSONObject(k)))
                    }
                }
            }

            LogUtil.logInfo(
                "诊疗知识",
                "--> KnowledgeFragment getClassifyListFromJson -2- arrayList.size = " + arrayList.size + " "
            )


            return arrayList
        } catch (e: JSONException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * 从JSON中解析知识库科室列表
     * 
     * @param jsonStr JSON字符串
     * @return 科室列表
     */
    private fun parseKnowledgeList(jsonStr: String): List<KnowledgeBranchBean> {
        // Builds one bean per department. The second constructor argument is the 1-based position,
        // so the first department gets 1.
        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment getKnowledgeListFromJson -1- ")

        if (TextUtils.isEmpty(jsonStr)) return emptyList()

        try {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.optInt("err_code") != 0) return emptyList()

            val jsonArray = jsonObject.optJSONArray("data") ?: return emptyList()
            if (jsonArray.length() == 0) return emptyList()

            val list = ArrayList<KnowledgeBranchBean>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                list.add(KnowledgeBranchBean(jsonArray.getJSONObject(i), i + 1))
            }
            
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment getKnowledgeListFromJson -2- ")

            return list
        } catch (e: JSONException) {
            e.printStackTrace()
            return emptyList()
        }
    }
    
    /**
     * 从JSON中解析字母表数据
     * 用于右侧字母导航栏显示
     * @param jsonStr JSON字符串
     * @param pos 科室位置
     * @return 字母列表
     */
    private fun parseLetterList(jsonStr: String, pos: Int): List<KnowledgeBranchBean> {
        // Returns one bean per wiki_list group of the department at pos. Only their initials are
        // used, to fill the sidebar letters.
        LogUtil.logInfo(
            "诊疗知识",
            "--> KnowledgeFragment getLettersListFromJson -1- pos = " + pos
        )

        if (TextUtils.isEmpty(jsonStr)) return emptyList()

        try {
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.optInt("err_code") != 0) return emptyList()

            val jsonArray = jsonObject.optJSONArray("data") ?: return emptyList()
            if (jsonArray.length() == 0) return emptyList()

            val item = jsonArray.getJSONObject(pos)

            val wikiListArray = item.optJSONArray("wiki_list")

            val arrayList = ArrayList<KnowledgeBranchBean>(wikiListArray.length())
            for (j in 0 until wikiListArray.length()) {
                arrayList.add(KnowledgeBranchBean(wikiListArray.getJSONObject(j)))
            }

            LogUtil.logInfo(
                "诊疗知识",
                "--> KnowledgeFragment getLettersListFromJson -2- arrayList.size = " + arrayList.size
            )

            return arrayList
        } catch (e: JSONException) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Clearing the lists and the flag makes the next view start from scratch. The new fetch then
     * sees different department names and an empty disease list, so it rebuilds both panes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清空 ViewBinding 引用
        _binding = null
        isDataLoaded = false
        branchList.clear()
        knowledgeList.clear()
    }
    
    /**
     * loadJob is cancelled only here. branchJob and the cache-writing coroutines are not
     * cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消协程任务
        loadJob?.cancel()
    }

    /**
     * Every resume checks VIP status again, so a purchase made on another screen shows up on
     * return. The log masks the token as "***".
     */
    override fun onResume() {
        super.onResume()
        LogUtil.logInfo(
            "诊疗知识",
            "--> KnowledgeFragment onResume -1- AppApplication.getCurrentUserToken() = " +
                    (if (TextUtils.isEmpty(AppApplication.getCurrentUserToken())) "" else "***")
        )
        if (!TextUtils.isEmpty(AppApplication.getCurrentUserToken())) {
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment onResume -2- getKnowledgeVipState ")
            // The presenter receives the current time in seconds.
            val tmp = System.currentTimeMillis() / 1000
            mKnowledgeVipPresenter.checkVipStatus(AppApplication.getCurrentUserid(), tmp)
        } else {
            LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment onResume -3- onKnowledgeNeverVip ")
            showNotMember()
        }

        LogUtil.logInfo("诊疗知识", "--> KnowledgeFragment onResume -4- ")

        // Retries the load when an earlier fetch failed or the view was recreated.
        if (!isDataLoaded) ensureDataLoaded()
    }

    override fun showMessage(msg: String) {
    }

    override fun showProgress() {}
    override fun hideProgress() {}
    override fun showEmpty() {}


    /**
     * Decides between "valid until" and "expiring soon" by whether DateUtils.daysBetween for now
     * and the expiry, both in seconds, exceeds 7. Both texts keep the first 10 characters of a
     * "yyyy-MM-dd HH:mm:ss" value, which is its date part. A null expireDate throws at the !!.
     */
    override fun showValidUntil(expireDate: String?) {
        val LOGO_VIP_END_DATE = 7

        binding.ivHeaderHasKnowledgeVip.visibility = View.VISIBLE
        // 距到期超过7天显示有效期，否则提示即将到期
        val noew = System.currentTimeMillis() / 1000
        val vipStartDate = DateUtils.parseTime(expireDate, "yyyy-MM-dd HH:mm:ss") / 1000

        if (DateUtils.daysBetween(noew.toString(), vipStartDate.toString()) > LOGO_VIP_END_DATE) {
            binding.ivHeaderHasKnowledgeVip.setBackgroundResource(R.mipmap.icon_knowledge_vip_tag)
            binding.tvHeaderHasKnowledgeVipTitle.text = "尊敬的诊疗知识库VIP用户"
            binding.tvHeaderHasKnowledgeVipTime.text = "有效期至" + expireDate!!.subSequence(0, 10)
        } else {
            binding.ivHeaderHasKnowledgeVip.setBackgroundResource(R.mipmap.icon_knowledge_vip_tag)
            binding.tvHeaderHasKnowledgeVipTitle.text = "您的诊疗知识库VIP即将到期"
            binding.tvHeaderHasKnowledgeVipTime.text =
                "将于" + expireDate!!.subSequence(0, 10) + " 失去3项知识库权限"
        }
        binding.llHeaderKnowledge.setBackgroundResource(R.mipmap.ic_header_knowledge_vip_bg)
        binding.tvHeaderHasKnowledgeVipOpen.text = "去续费"
    }

    /**
     * Same header layout as a valid VIP, but with the expired tag and renewal text.
     */
    override fun showExpired(expireDate: String?) {
        binding.ivHeaderHasKnowledgeVip.visibility = View.VISIBLE
        binding.llHeaderKnowledge.setBackgroundResource(R.mipmap.ic_header_knowledge_vip_bg)
        binding.ivHeaderHasKnowledgeVip.setBackgroundResource(R.mipmap.icon_knowledge_vip_end_tag)
        binding.tvHeaderHasKnowledgeVipTitle.text = "您的诊疗知识库VIP已到期"
        binding.tvHeaderHasKnowledgeVipTime.text = "续费重新开启3项权益"
        binding.tvHeaderHasKnowledgeVipOpen.text = "去续费"
    }

    /**
     * Hides the VIP tag and offers "去开通" instead of "去续费". This state is shown when there is no
     * token and when the presenter reports no membership.
     */
    override fun showNotMember() {
        binding.llHeaderKnowledge.setBackgroundResource(R.mipmap.ic_header_no_knowledge_vip_bg)
        binding.ivHeaderHasKnowledgeVip.visibility = View.GONE
        binding.tvHeaderHasKnowledgeVipTitle.text = "诊疗知识库VIP"
        binding.tvHeaderHasKnowledgeVipTime.text = "开启词条的诊断、治疗及随访内容"
        binding.tvHeaderHasKnowledgeVipOpen.text = "去开通"
    }

    /**
     * The order matters: the flag comes first so ensureDataLoaded will run, the database before
     * any cache write, and setupViews before loadData, because the fetch uses mAdapter and
     * binding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isActivityCreated = true

        // 初始化缓存管理器
        try {

            // When the database cannot be opened, cacheManager stays null and caching is skipped,
            // but the page still loads.
            cacheManager =
                DbManager.getGuidelineDatabase(requireContext())
        } catch (exception: Exception) {
            LogUtil.logDebug(logTag, "--> KnowledgeFragment 初始化数据库失败: $exception")
        }

        setupViews()

        LogUtil.logInfo(
            "诊疗知识",
            "--> KnowledgeFragment onActivityCreated -1- isDataLoaded = " + isDataLoaded
        )

        // 首次加载数据
        if (isActivityCreated && !isDataLoaded) loadData()
    }

    /**
     * 科室列表适配器
     */
    class BranchAdapter(
        private val context: Context,
        layoutId: Int,
        datas: MutableList<KnowledgeBranchBean>
    ) :
        SingleTypeAdapter<KnowledgeBranchBean>(context, layoutId, datas) {
        /**
         * Starts at 0 so the first department is highlighted. setSelectedIndex only stores the
         * index, so callers must call notifyDataSetChanged to redraw.
         */
        private var mSelectedIndex = 0

        /**
         * The selected row gets green text, a white background and a visible indicator line. Every
         * other row gets grey text, a translucent background and a hidden line.
         */
        override fun bindItem(
            holder: MultiTypeAdapter<KnowledgeBranchBean>.ViewHolder,
            position: Int,
            t: KnowledgeBranchBean,
            type: Int
        ) {
            (holder.findView<View>(
R.id.branch_name) as TextView).text = t.branchName

            if (mSelectedIndex == position) {
                (holder.findView<View>(
R.id.branch_name) as TextView).setTextColor("#41C98D".toColorInt())
                (holder.findView<View>(
R.id.knowledge_branch_layout) as RelativeLayout).setBackgroundResource(
                    R.color.white
                )
                holder.findView<View>(
R.id.branch_line).visibility = View.VISIBLE
            } else {
                (holder.findView<View>(
R.id.branch_name) as TextView).setTextColor("#999999".toColorInt())
                (holder.findView<View>(
R.id.knowledge_branch_layout) as RelativeLayout).setBackgroundResource(
                    R.color.color_translate
                )
                holder.findView<View>(
R.id.branch_line).visibility = View.GONE
            }
        }

        /**
         * Forwarding the position here is what reaches the fragment's department click handler.
         * Nothing happens while no listener is set.
         */
        override fun bindData(t: KnowledgeBranchBean, position: Int) {
            mItemClickListener?.onItemClick(position)
        }

        private var mItemClickListener: OnItemClickListener? = null

        fun setItemClickListener(itemClickListener: OnItemClickListener?) {
            this.mItemClickListener = itemClickListener
        }

        fun setSelectedIndex(currentIndex: Int) {
            this.mSelectedIndex = currentIndex
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
