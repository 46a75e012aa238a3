/*
 * Shows search suggestions for a typed keyword in two lists: direct matches in directSection
 * above, and tip questions below. setKeyword signs the timestamp, app name, keyword and
 * with_direct flag, then posts them through GuidelineRepository. On success it refills directItems
 * and tipItems in place and notifies the adapters created in onActivityCreated. The direct array
 * is read from direct_data under the current searchType key, so setSearchType should come before
 * setKeyword. Taps in either list log an analytics event and go to the SelectionListener given to
 * setListener.
 */
package cn.dorvebex.guideline.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding.ListWhiteBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.analytics.AnalyticsEvents
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import app.pay.SignUtil
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.LogUtil
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import inject.DirectItem
import inject.TipItem
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

@SensorsDataFragmentTitle(title = "首页检索提示词页")
class DiseasePromptFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the network callback reaches it
     * through safe calls because a response may arrive after the view is gone.
     */
    private var _binding: ListWhiteBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    /**
     * Each adapter holds the same list object as the field below it, so clearing and refilling
     * that list and then calling notifyDataSetChanged is how new results reach the screen.
     */
    private var directAdapter: SingleTypeAdapter<DirectItem>? = null
    private val directItems: MutableList<DirectItem> = ArrayList()

    private var tipAdapter: SingleTypeAdapter<TipItem>? = null
    private val tipItems: MutableList<TipItem> = ArrayList()

    /**
     * Chooses which array under direct_data is read and which icon the direct rows show; the
     * default is guide.
     */
    private var searchType: String = "guide"
    /**
     * Used to colour the first match in each tip row; null skips the colouring.
     */
    private var keyword: String? = ""

    private var listener: SelectionListener? = null

    interface SelectionListener {
        fun onDirectSelected(item: DirectItem, directType: String)
        fun onTipSelected(keyword: String)
    }

    init {
        AppComponentHolder.obtain().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListWhiteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapters exist only from here on. Before that, the notify calls in setKeyword are
        // skipped, but the lists are still filled and are shown once the adapters are attached.
        directAdapter = DirectPromptAdapter(requireContext(), R.layout.guideline_search_direct_item, directItems)
        tipAdapter = TipPromptAdapter(requireContext(), R.layout.guideline_search_list_item, tipItems)
        binding.directRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.directRecyclerView.adapter = directAdapter
        binding.recyclerView.adapter = tipAdapter
        binding.recyclerView.setItemDecoration(null)
        binding.recyclerView.setLoadingMoreEnabled(false)
        binding.recyclerView.setPullRefreshEnabled(false)
        binding.recyclerView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView?.release()
        _binding = null
    }

    fun setSearchType(type: String) {
        searchType = type
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        // Whole seconds: integer division drops the milliseconds, so 1234567 ms becomes 1234.
        val currentTimeMillis = System.currentTimeMillis() / 1000L
        // LinkedHashMap keeps the four entries in insertion order, and the same map that is signed
        // is sent along with the signature.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["timestamp"] = currentTimeMillis
        params["app_name"] = "guide_android"
        params["search"] = keyword.orEmpty()
        params["with_direct"] = 1
        val signature: String = SignUtil().sign(params)
        this.mGuidelineRepo.postHeaderMap(signature, params)
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<String>() {
                // Failures are only logged after the base handling, and both lists keep their
                // previous contents.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.logInfo("检索提示词", "--> setKeyword onError e = $e")
                }

                override fun onSuccess(json: String) {
                    LogUtil.logInfo("检索提示词", "--> setKeyword onSuccess json = $json")
                    try {
                        val jsonObject = JSONObject(json)
                        // An empty info field is treated as success. Otherwise only code 20002
                        // triggers an action, and any other code leaves the lists untouched.
                        if (TextUtils.isEmpty(jsonObject.optString("info"))) {
                            val dataObject = jsonObject.optJSONObject("data")
                            // The list is cleared before parsing, so a response without
                            // direct_data, or without the searchType key, empties the direct list.
                            directItems.clear()
                            val directData = dataObject?.optJSONObject("direct_data")
                            val directArray: JSONArray? = directData?.optJSONArray(searchType)
                            // With searchType drug, for example, only direct_data.drug is read and
                            // arrays under other keys are ignored.
                            if (directArray != null && directArray.length() > 0) {
                                val length = directArray.length()
                                for (j in 0 until length) {
                                    val directJson = directArray.optJSONObject(j)
                                    directItems.add(
                                        DirectItem(
                                            directJson.optLong("id"),
                                            directJson.optInt("sub_type"),
                                            directJson.optString("secret_id"),
                                            directJson.optString("title")
                                        )
                                    )
                                }
                            }
                            // The section is hidden when no direct items were parsed, and the
                            // adapter is notified only when there is something to show.
                            if (directItems.isNotEmpty()) {
                                _binding?.directSection?.visibility = View.VISIBLE
                                directAdapter?.notifyDataSetChanged()
                            } else {
                                _binding?.directSection?.visibility = View.GONE
                            }
                            // Tips are replaced on every successful response. A missing tips array
                            // leaves the list empty but still notifies the adapter.
                            tipItems.clear()
                            val array: JSONArray? = dataObject?.optJSONArray("tips")
                            if (array != null) {
                                val length = array.length()
                                for (i in 0 until length) {
                                    val tipJson = array.optJSONObject(i)
                                    tipItems.add(TipItem(tipJson.optInt("id"), tipJson.optString("question")))
                                }
                            }
                            tipAdapter?.notifyDataSetChanged()
                        } else if (jsonObject.optString("code") == "20002") {
                            SearchResultUtils.logout2(context)
                        }
                    } catch (e: Exception) {
                        // A parse failure partway through lands here, leaving whatever was cleared
                        // or added so far, and shows a toast.
                        LogUtil.logInfo("检索提示词", "--> setKeyword catch e = $e")
                        showToast("网络错误")
                    }
                }
            })
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }

    inner class DirectPromptAdapter(
        context: Context,
        layoutRes: Int,
        items: MutableList<DirectItem>
    ) : SingleTypeAdapter<DirectItem>(context, layoutRes, items) {

        override fun bindItem(holder: MultiTypeAdapter<DirectItem>.ViewHolder, position: Int, item: DirectItem, type: Int) {
            // The icon follows searchType at bind time, not the type in effect when the items were
            // loaded. Any value other than drug or yzy gets the guide icon.
            val icon = when (searchType) {
                "drug" -> R.mipmap.ic_search_tip_drug
                "yzy" -> R.mipmap.ic_search_tip_yzy
                else -> R.mipmap.ic_search_tip_guide
            }
            (holder.findView(R.id.ivDirectIcon) as ImageView).setImageResource(icon)
            (holder.findView(R.id.tvDirectTitle) as TextView).text = Html.fromHtml(
                item.title.replace("f08200", "DE5757"),
                Html.FROM_HTML_MODE_COMPACT
            )
            // The divider is hidden on the last row only, judged against the size of the shared
            // directItems list.
            holder.findView<View>(R.id.divider).visibility =
                if (position == directItems.size - 1) View.GONE else View.VISIBLE
        }

        /**
         * Logs the event, then passes the item and the current searchType to the listener if one
         * is set.
         */
        override fun bindData(item: DirectItem, position: Int) {
            AnalyticsEvents.trackEvent("search_HintWord_click", "G-检索提示词点击")
            listener?.onDirectSelected(item, searchType)
        }
    }

    inner class TipPromptAdapter(
        context: Context,
        layoutRes: Int,
        items: MutableList<TipItem>
    ) : SingleTypeAdapter<TipItem>(context, layoutRes, items) {

        override fun bindItem(holder: MultiTypeAdapter<TipItem>.ViewHolder, position: Int, item: TipItem, type: Int) {
            val question = item.question
            // Empty questions are set unchanged. Non-empty ones are parsed as HTML after the same
            // substring swap used for direct titles.
            if (TextUtils.isEmpty(question)) {
                (holder.findView(R.id.app_header_title) as TextView).text = question
            } else {
                val parsed = Html.fromHtml(
                    question.replace("f08200", "DE5757"),
                    Html.FROM_HTML_MODE_COMPACT
                )
                val sb = SpannableString(parsed)
                // Only the first match is coloured. The search runs on the parsed plain text, so
                // tags in the question don't shift the offsets; keyword ab in xaby colours indices
                // 1 to 3.
                if (keyword != null) {
                    val indexOf: Int = parsed.toString().indexOf(keyword!!)
                    if (indexOf >= 0) {
                        val color = ContextCompat.getColor(requireContext(), R.color.col_faq_wrong)
                        sb.setSpan(
                            ForegroundColorSpan(color),
                            indexOf,
                            keyword!!.length + indexOf,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                (holder.findView(R.id.app_header_title) as TextView).text = sb
            }
            // The same last-row rule as the direct list, checked against tipItems.
            holder.findView<View>(R.id.divider).visibility =
                if (position == tipItems.size - 1) View.GONE else View.VISIBLE
        }

        override fun bindData(item: TipItem, position: Int) {
            AnalyticsEvents.trackEvent("search_HintWord_click", "G-检索提示词点击")
            // Tags are stripped first, so the listener receives plain text rather than the
            // marked-up question.
            val query = Html.fromHtml(item.question, Html.FROM_HTML_MODE_COMPACT).toString()
            listener?.onTipSelected(query)
        }
    }
}
