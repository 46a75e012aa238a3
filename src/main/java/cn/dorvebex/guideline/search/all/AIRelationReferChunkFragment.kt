/*
 * Shows one source snippet cited by an AI search answer as a card, and opens that source's detail
 * page when the card's title row is tapped. newInstance stores the chunk as Gson JSON, the card
 * kind and the search keyword in the fragment arguments. onCreateView picks a layout from the
 * kind. onViewCreated decodes the chunk, fills the title, source label, text and publisher, and
 * wires the click. On a tap the chunk's from value, and for drugs its drugType, decide which
 * analytics event is sent and whether a native detail screen or a web loader opens.
 */
package cn.dorvebex.guideline.search.all

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.all.bean.AIRelationReferChunk

import com.google.gson.Gson
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader

import app.util2.AppUtils
import app.analytics.AnalyticsEvents
import app.util4.LogUtil

class AIRelationReferChunkFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments fall back to 0, and any value other than 1 or 2 also gets the
        // guideline layout.
        val layoutType = arguments?.getInt("layout_type") ?: 0
        return when (layoutType) {
            1 -> inflater.inflate(R.layout.viewpager_ai_drug, container, false)
            2 -> inflater.inflate(R.layout.viewpager_ai_medkb, container, false)
            else -> inflater.inflate(R.layout.viewpager_ai_guide, container, false)
        }
    }

    companion object {
        /**
         * 创建引用片段卡片
         *
         * @param referenceChunk 引用片段，以JSON字符串存入参数
         * @param layoutType 卡片类型
         *        0:指南卡片，1:药品卡片，2:知识库卡片
         * @param keyword 搜索关键词
         * @return AIRelationReferChunkFragment
         */
        fun newInstance(referenceChunk: AIRelationReferChunk, layoutType: Int, keyword: String): AIRelationReferChunkFragment {
            val fragment = AIRelationReferChunkFragment()
            val args = Bundle()
            // The chunk travels as a JSON string, so the Bundle needs no Parcelable; onViewCreated
            // decodes it with the same class.
            args.putString("reference_chunk", Gson().toJson(referenceChunk))
            args.putInt("layout_type", layoutType)
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chunkBeanJson = arguments?.getString("reference_chunk") ?: ""
        // Every view filled below reads from this decoded object.
        val aiRelationReferChunk = Gson().fromJson(chunkBeanJson, AIRelationReferChunk::class.java)
        val layoutType = arguments?.getInt("layout_type") ?: 0
        val keyword = arguments?.getString("keyword") ?: ""
        // All three layouts must define these ids, because the results are used without null
        // checks.
        val llContainer = view.findViewById<RelativeLayout>(R.id.rlTitle)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvPublisher = view.findViewById<TextView>(R.id.tvPublisher)
        val tvType = view.findViewById<TextView>(R.id.tvType)
        val tvDescribe = view.findViewById<TextView>(R.id.tvDescribe)
        val svDescribeContainer = view.findViewById<ScrollView>(R.id.svDescribeContainer)
        // Keeps only the first ten characters of showDatetime. A null or empty value gives an
        // empty string, so the type label then shows just the source name and a trailing space.
        val showTime = aiRelationReferChunk.showDatetime?.takeIf { it.isNotEmpty() }?.substring(0, 10) ?: ""
        tvTitle.text = aiRelationReferChunk.title
        // The three known source codes map to a label followed by the date; any other code is
        // shown unchanged.
        tvType.text = when (aiRelationReferChunk.from) {
            "guide_rag_guide" -> "指南 $showTime"
            "guide_rag_yzy" -> "医知源 $showTime"
            "guide_rag_drug" -> "说明书 $showTime"
            else -> aiRelationReferChunk.from
        }
        tvDescribe.text = aiRelationReferChunk.chunkContent
        // Reassigning the layout params makes the new height take effect: 214 dp is converted to
        // pixels, for example 642 px at density 3.0.
        svDescribeContainer.layoutParams = svDescribeContainer.layoutParams.also {
            it.height = (214 * resources.displayMetrics.density).toInt()
        }
        // 指南和知识库卡片展示发布者
        if (layoutType==0||layoutType==2) {
            // author is untyped. Its first element is shown only when it is a non-empty list;
            // otherwise the text is empty and the next line hides the view. On drug cards (kind 1)
            // this view keeps the layout's own state.
            tvPublisher.text = (aiRelationReferChunk.author as? List<*>)?.takeIf { it.isNotEmpty() }?.get(0)?.toString() ?: ""
            tvPublisher.visibility = if (tvPublisher.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        llContainer.setOnClickListener {
            LogUtil.logInfo("AI搜索","--> AIRelationReferChunkFragment Title clicked: ${aiRelationReferChunk.title}")
            // detail_from carries the search keyword, and each branch below adds its own type
            // before sending the event.
            val properties = HashMap<String, Any>()
            properties["detail_from"] = keyword
            // A from value outside these three codes sends no event and opens nothing.
            when (aiRelationReferChunk.from) {
                "guide_rag_guide" -> {
                    properties["type"] = "指南"
                    AnalyticsEvents.trackEventWithParams(
                        "home_search_AI_resource_detail_click",
                        "首页-检索-AI结果-来源详情点击",
                        properties
                    )
                    val context = this.requireContext()
                    // 指南详情
                    val intent = Intent(context, GuidelineDetailActivity::class.java)
                    intent.putExtra("from", "guide_ai")
                    intent.putExtra("guide_id", aiRelationReferChunk.originId.toLong())
                    intent.putExtra("sub_type", aiRelationReferChunk.subType.toInt())
                    intent.putExtra("fileid", aiRelationReferChunk.fileId)
                    // pageId counts from 1 while the detail screen takes a 0-based index. A
                    // missing pageId counts as page 1, giving index 0. The full position list is
                    // also passed as JSON.
                    intent.putExtra("page_index", (aiRelationReferChunk.getChunkPositionList()[0].pageId ?: 1) - 1)
                    intent.putExtra("chunkPositionJsonStr", Gson().toJson(aiRelationReferChunk.getChunkPositionList()))
                    startActivity(intent)
                }

                "guide_rag_yzy" -> {
                    properties["type"] = "医知源"
                    AnalyticsEvents.trackEventWithParams(
                        "home_search_AI_resource_detail_click",
                        "首页-检索-AI结果-来源详情点击",
                        properties
                    )
                    // 医知源详情
                    val root = "https://wiki.example//"
                    // The page address carries the origin id, the current token, the app version
                    // name and fixed scene and app-name values. QuickWebLoader receives it wrapped
                    // in a QuickBean under the key bean.
                    val url =
                        "${root}ymt/h5/wiki-detail?wiki_id=${aiRelationReferChunk.originId}&token=${AppApplication.getToken()}&scene=lczn_app&app_version=${AppUtils.getVersionName(this.context)}&app_name=guide_android"
                    val quickBean = QuickBean(url)
                    val intent = Intent(requireContext(), QuickWebLoader::class.java)
                    startActivity(
                        intent.putExtra("bean", quickBean)
                    )
                }

                "guide_rag_drug" -> {
                    // A drugType other than these two labels does nothing on tap, not even the
                    // analytics event.
                    when (aiRelationReferChunk.drugType) {
                        "说明书" -> {
                            properties["type"] = "说明书"
                            AnalyticsEvents.trackEventWithParams(
                                "home_search_AI_resource_detail_click",
                                "首页-检索-AI结果-来源详情点击",
                                properties
                            )
                            // 说明书详情
                            startActivity(
                                Intent(
                                    requireContext(),
                                    DrugDetailActivity::class.java
                                ).apply {
                                    // The drug screen gets the origin id as detailId, plus a
                                    // source tag marking entry from AI search.
                                    putExtra("detailId", aiRelationReferChunk.originId)
                                    putExtra("source", "guide_ai_search")
                                }
                            )
                        }

                        "用药须知" -> {
                            properties["type"] = "用药须知"
                            AnalyticsEvents.trackEventWithParams(
                                "home_search_AI_resource_detail_click",
                                "首页-检索-AI结果-来源详情点击",
                                properties
                            )
                            // 用药须知详情
                            val root = "https://pharma.example//"
                            // This follows the same pattern as the other web branch but uses a
                            // different root and path. The id, token, app name and version name
                            // are passed as query parameters.
                            val url =
                                "${root}native/notice_index_dorvebex.do?id=${aiRelationReferChunk.originId}&token=${AppApplication.getToken()}&app_name=guide_android&app_version=${
                                    AppUtils.getVersionName(
                                        this.context
                                    )
                                }"
                            val quickBean = QuickBean(url)
                            val intent = Intent(requireContext(), QuickWebLoader::class.java)
                            startActivity(
                                intent.putExtra("bean", quickBean)
                            )
                        }
                    }
                }
            }
        }
    }
}
