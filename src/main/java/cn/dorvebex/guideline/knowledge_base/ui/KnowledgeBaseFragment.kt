/*
 * Shows the knowledge base in two panes: a left list of branches, and a right list of diseases
 * with an alphabet index bar and letter headers. onActivityCreated starts KnowledgeListTask, which
 * fetches JSON on a worker thread and then, on the main thread, fills allBranches for the left
 * adapter and calls updateBranchList for the first branch. updateBranchList reparses that same
 * JSON string for the chosen index. It refills branches, which KnowledgeAdapter and the header
 * decoration share, and initials, which the index bar shows. Tapping a left item re-highlights it
 * and repeats the reparse, tapping a disease opens its jump_path page, and the index bar scrolls
 * to a letter's first disease.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import knowledge.KnowledgeAdapter
import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.AppUtils
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.KnowledgeBranchBean
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import databinding.FragmentKnowledgeBaseBinding
import app.di.AppComponentHolder
import listener.OnItemClickListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import knowledge.KnowledgeRepository
import app.util4.LogUtil
import app.ui.HeaderDecoration
import app.ui.TopSmoothScroller

/**
 * 知识库-疾病分类tab页
 */
@SensorsDataFragmentTitle(title = "诊疗知识库-疾病分类tab页")
class KnowledgeBaseFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; onPostExecute and every click handler
     * read it through binding.
     */
    private var _binding: FragmentKnowledgeBaseBinding? = null

    private val binding get() = _binding!!

    /**
     * Created in onActivityCreated and reused for every index-bar jump, with its target position
     * overwritten each time.
     */
    private lateinit var scroller: TopSmoothScroller

    /**
     * 适配器
     */
    lateinit var mAdapter: KnowledgeAdapter
    lateinit var headerAdapter: KnowledgeRepository

    /**
     * 左侧选项适配
     */
    private lateinit var branchAdapter: SingleTypeAdapter<KnowledgeBranchBean>

    /**
     * 当前科室下的疾病列表
     */
    private val branches: ArrayList<KnowledgeBranchBean> = ArrayList<KnowledgeBranchBean>()

    /**
     * 所有科室列表
     */
    private val allBranches: ArrayList<KnowledgeBranchBean> = ArrayList<KnowledgeBranchBean>()
    /**
     * Holds one letter per group of the current branch's wiki_list, in JSON order, for the index
     * bar; it is rebuilt together with branches.
     */
    private val initials: ArrayList<String> = ArrayList<String>()

    /**
     * 异步任务
     */
    private var task: KnowledgeListTask? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppComponentHolder.obtain().appComponent.inject(this)
        _binding = FragmentKnowledgeBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 开始加载数据
        startLoading()

        // startLoading above runs before mAdapter exists, which works because onPostExecute is
        // delivered on the main thread only after this method has returned.
        scroller = TopSmoothScroller(requireContext())
        // The adapter holds the same branches list object, so updateBranchList only mutates that
        // list and calls notifyDataSetChanged.
        mAdapter = KnowledgeAdapter(branches)
        binding.diseaseList.adapter = mAdapter

        // Removes the decoration at index 0 before adding the header decoration, which requires
        // the list to already have a decoration there.
        binding.diseaseList.removeItemDecorationAt(0)
        binding.diseaseList.addItemDecoration(HeaderDecoration(requireContext()).apply {
            backgroundPaint1.color = Color.parseColor("#FFFFFF")
            setTextProvider(object : HeaderDecoration.HeaderTextProvider {
                // The header text is the initials of the disease at that position, or an empty
                // string past the end of branches.
                override fun getText(position: Int): String =
                    branches.getOrNull(position)?.initials ?: ""
            })
        })

        binding.diseaseList.setLoadingMoreEnabled(false)
        binding.diseaseList.setPullRefreshEnabled(false)
        binding.diseaseList.setBackgroundResource(R.color.white)
        binding.indexBar.setOnTouchingLetterChangedListener { s -> scrollToInitial(s) }

        // 列表点击跳转
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The page opens only when ensureUserInfoFrom returns true.
                if (ensureUserInfoFrom("disease_read")) {
                    // Parameters are appended with & and no ?, so they join the query jump_path
                    // already carries; for example, x?id=7 becomes x?id=7&token=…&scene=lczn_app…
                    val bean = QuickBean(branches[position].jump_path + "&token=" + AppApplication.getToken() + "&scene=lczn_app" + "&app_version=" + AppUtils.getVersionName(context) + "&app_name=" + "guide_android")
                    val intent = Intent(requireContext(), QuickWebLoader::class.java).putExtra("bean", bean)
                    startActivity(intent)
                    AnalyticsEvents.trackEvent("disease_detaial_click", "G-知识库-疾病详情点击")
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消异步任务
        task?.cancel(true)
        task = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here as well as in onDestroy keeps a late result from reaching onPostExecute,
        // which reads binding and would find _binding null once the view is gone.
        task?.cancel(true)
        task = null
        _binding = null
    }

    // 请求数据并渲染左侧科室列表
    inner class KnowledgeListTask : AsyncTask<Any?, Int?, String?>() {
        /**
         * Records a fetch failure so that onPostExecute returns without touching any list.
         */
        private var error: Exception? = null

        /**
         * Runs on a worker thread and does only the network call; all parsing and view work waits
         * for onPostExecute.
         */
        override fun doInBackground(vararg params: Any?): String? {
            return try {
                ApiClient.fetchKnowledgeJson()
            } catch (e: Exception) {
                error = e
                null //设置为null，方便在onPostExecute中进行判断
            }
        }

        /**
         * Returns silently, leaving both lists as they were, when the fetch failed, the body is
         * empty, the body is not JSON, or err_code is non-zero. A missing err_code reads as 0 and
         * passes.
         */
        override fun onPostExecute(result: String?) {
            if (error != null) return
            if (TextUtils.isEmpty(result)) return

            val jObj = try { JSONObject(result) } catch (e: JSONException) { return }
            if (jObj.optInt("err_code") != 0) return

            // The body is parsed here for the left list, and the same string is kept and reparsed
            // by updateBranchList on every branch switch.
            val list = parseKnowledgeList(result!!)
            allBranches.clear()
            allBranches.addAll(list)

            // 左侧列表
            branchAdapter = BranchAdapter(
                requireContext(),
                R.layout.knowledge_branch_list_layout, allBranches
            )
            binding.branchList.setAdapter(branchAdapter)
            binding.branchList.setItemDecoration(null)
            binding.branchList.setLoadingMoreEnabled(false)
            binding.branchList.setPullRefreshEnabled(false)

            //加载默认信息
            updateBranchList(0, result)

            (branchAdapter as BranchAdapter).setItemClickListener(object : BranchAdapter.ItemClickListener {
                // Highlights i and redraws the whole left list before refilling the right list, so
                // the selection and the content change together.
                override fun onItemClick(i: Int) {
                    (branchAdapter as BranchAdapter).setSelectedIndex(i)
                    (branchAdapter as BranchAdapter).notifyDataSetChanged()
                    updateBranchList(i, result)
                }
            })
        }

        /**
         * Per AsyncTask, this runs instead of onPostExecute after cancel, so a cancelled load only
         * logs.
         */
        override fun onCancelled() {
            super.onCancelled()
            LogUtil.logDebug(logTag, "--> GetKnowledgeList 知识库列表接口 onCancelled - ")
        }
    }

    /**
     * Flattens one branch: data[separatorPos].wiki_list holds groups, each with its own list, and
     * each entry of each group becomes a bean in order. For example, group A with 2 entries and
     * group B with 3 give 5 beans, with A's entries first. An empty string, a non-zero err_code,
     * an empty data array or a JSONException each give an empty list.
     */
    private fun parseBranches(json: String, separatorPos: Int): List<KnowledgeBranchBean> {
        if (TextUtils.isEmpty(json)) return emptyList()

        try {
            val banner = ArrayList<KnowledgeBranchBean>()

            val jObj = JSONObject(json)
            val errCode = jObj.optInt("err_code")
            if (errCode != 0) return emptyList()

            var jArr = jObj.optJSONArray("data")
            if (jArr == null || jArr.length() == 0) return emptyList()

            jArr = jArr.getJSONObject(separatorPos)?.optJSONArray("wiki_list")
            var entries: JSONArray? = null
            for (i in 0 until jArr!!.length()) {
                entries = jArr?.getJSONObject(i)?.optJSONArray("list")
                for (j in 0 until entries!!.length()) {
                    banner.add(KnowledgeBranchBean(entries.getJSONObject(j)))
                }
            }

            return banner
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    /**
     * 更新右侧疾病列表
     * 根据分隔位置，更新具体内容
     * [pos]：分隔位置
     * [json]：json数据
     */
    private fun updateBranchList(pos: Int, json: String) {
        // Both parses read the same data[pos] element, so branches and initials describe the same
        // branch. initials gets one letter per group while branches gets every disease, so their
        // sizes differ.
        val modelBeans = parseBranches(json, pos)
        val headerModelBeans = parseWikiList(json, pos)
        initials.clear()
        branches.clear()
        for (headerModelBean in headerModelBeans) {
            initials.add(headerModelBean.initials)
        }
        branches.addAll(modelBeans)

        mAdapter.notifyDataSetChanged()
        binding.diseaseList.refreshComplete()

        binding.indexBar.setIndexText(initials)
    }

    /**
     * Turns each element of data into a left-pane bean and passes i + 1 as the second argument, so
     * the first branch gets 1 and the third gets 3. Errors or an empty data array give an empty
     * list.
     */
    private fun parseKnowledgeList(json: String): List<KnowledgeBranchBean> {
        if (TextUtils.isEmpty(json)) return emptyList()

        try {
            val banner = ArrayList<KnowledgeBranchBean>()

            val jObj = JSONObject(json)
            val errCode = jObj.optInt("err_code")
            if (errCode != 0) return emptyList()

            val jsonArray = jObj.optJSONArray("data")
            if (jsonArray == null || jsonArray.length() == 0) return emptyList()

            for (i in 0 until jsonArray.length()) {
                banner.add(KnowledgeBranchBean(jsonArray.getJSONObject(i), i + 1))
            }

            return banner
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    /**
     * Returns one bean per group in data[separatorPos].wiki_list without reading the groups' inner
     * lists; updateBranchList uses only their initials.
     */
    private fun parseWikiList(json: String, separatorPos: Int): List<KnowledgeBranchBean> {
        if (TextUtils.isEmpty(json)) return emptyList()

        try {
            val banner = ArrayList<KnowledgeBranchBean>()

            val jObj = JSONObject(json)
            val errCode = jObj.optInt("err_code")
            if (errCode != 0) return emptyList()

            var jArr = jObj.optJSONArray("data")
            if (jArr == null || jArr.length() == 0) return emptyList()
            jArr = jArr.getJSONObject(separatorPos)?.optJSONArray("wiki_list")
            for (i in 0 until jArr!!.length()) {
                banner.add(KnowledgeBranchBean(jArr.getJSONObject(i)))
            }

            return banner
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return emptyList()
    }

    /**
     * 返回首字母所在的位置
     */
    private fun indexOfInitial(l: String): Int {
        var i = 0
        val len = branches.size
        while (i < len) {
            if (branches[i].initials == l) {
                return i
            }
            i++
        }
        return -1
    }

    private fun startLoading() {
        // 取消异步任务
        task?.cancel(true)
        task = KnowledgeListTask()
        task?.execute()
    }

    private fun scrollToInitial(s: String) {
        // Scrolls to the index that indexOfInitial finds; a letter with no match passes -1 as the
        // target.
        scroller.targetPosition = indexOfInitial(s)
        binding.diseaseList.layoutManager?.startSmoothScroll(scroller)
    }

    /**
     * 左侧科室 Adapter
     */
    class BranchAdapter(
        private val context: Context,
        layoutId: Int,
        datas: MutableList<KnowledgeBranchBean>
    ) : SingleTypeAdapter<KnowledgeBranchBean>(context, layoutId, datas) {
        /**
         * 当前选中的科室
         */
        private var selectedIndex = 0

        /**
         * Set by the fragment once the adapter exists; while it is null, bindData does nothing.
         */
        private var itemClickListener: ItemClickListener? = null
        /**
         * Styles a row by comparing its position with selectedIndex. The selected row gets the
         * highlight text color, a white background and a visible line. Others get grey text, the
         * color_translate background and a hidden line. For example, with selectedIndex 2, only
         * row 2 shows the line.
         */
        override fun bindItem(
            holder: MultiTypeAdapter<KnowledgeBranchBean>.ViewHolder,
            position: Int, t: KnowledgeBranchBean, type: Int
        ) {
            (holder.findView<View>(R.id.branch_name) as TextView).text = t.branchName
            if (selectedIndex == position) {
                (holder.findView<View>(R.id.branch_name) as TextView).setTextColor(Color.parseColor("#41C98D"))
                (holder.findView<View>(R.id.knowledge_branch_layout) as RelativeLayout).setBackgroundResource(R.color.white)
                holder.findView<View>(R.id.branch_line).visibility = View.VISIBLE
            } else {
                (holder.findView<View>(R.id.branch_name) as TextView).setTextColor(Color.parseColor("#999999"))
                (holder.findView<View>(R.id.knowledge_branch_layout) as RelativeLayout).setBackgroundResource(R.color.color_translate)
                holder.findView<View>(R.id.branch_line).visibility = View.GONE
            }
        }

        /**
         * Forwards only the position to the listener; the item t is not used.
         */
        override fun bindData(t: KnowledgeBranchBean, position: Int) {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position)
            }
        }

        fun setItemClickListener(itemClickListener: ItemClickListener?) {
            this.itemClickListener = itemClickListener
        }

        /**
         * Only stores the index, so rows restyle only after notifyDataSetChanged, which the
         * fragment's click handler calls next.
         */
        fun setSelectedIndex(currentIndex: Int) {
            selectedIndex = currentIndex
        }

        interface ItemClickListener {
            fun onItemClick(position: Int)
        }
    }
}
