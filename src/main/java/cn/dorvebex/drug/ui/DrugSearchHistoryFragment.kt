/*
 * Shows the current user's past drug searches from LocalDataStore next to a fixed hot list, both
 * drawn as tappable text tags. Tapping a tag passes its text to the SearchListener, with hot set
 * to true only for hot tags. History is reloaded each time the fragment is shown again through
 * onHiddenChanged. A confirm dialog clears the stored history and hides its section. The hot
 * section is shown only when the setting_recommendation user setting is 1, which is also its
 * default.
 */
package cn.dorvebex.drug.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AnalyticsEvents
import app.binding.DrugSearchHistoryBinding
import app.common.prefs.ConfigPreferences
import app.network.gson.ApiObserver
import app.storage.LocalDataStore
import app.util2.DialogHelper
import app.util4.observeWith
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R

class DrugSearchHistoryFragment : BaseFragment() {

    /**
     * Receives the tapped tag's text; hot tells a hot-list tag (true) from a history tag (false).
     */
    interface SearchListener {
        fun onSearch(tag: String, hot: Boolean)
    }

    /**
     * Created in onCreateView, so loadHistory and the clear dialog need the view to have been
     * created first.
     */
    private lateinit var appDao: LocalDataStore
    private var binding: DrugSearchHistoryBinding? = null
    /**
     * Mirrors the last history result and is replaced in full on every load.
     */
    private val historyDrugs = mutableListOf<Drug>()
    private var listener: SearchListener? = null

    private fun requireBinding(): DrugSearchHistoryBinding = binding!!

    private fun showClearDialog() {
        // The click listener refers to dialog before it is assigned; this works because a click
        // can only happen after the assignment and show().
        lateinit var dialog: Dialog
        val listener = View.OnClickListener {
            // Deletes the stored history for the current user, then clears the in-memory copy and
            // hides the section without reloading.
            appDao.deleteDrugSearch(AppApplication.getCurrentUserid())
            historyDrugs.clear()
            requireBinding().llHistory.visibility = View.GONE
            dialog.dismiss()
        }
        dialog = DialogHelper.createCheckboxNoticeDialog(
            context, null, "您确定要清除历史搜索记录么？",
            "取消", "清空", null, "DrugSearchHistoryFragment", listener
        )
        dialog.show()
    }

    private fun loadHistory() {
        appDao.observeDrugSearch(AppApplication.getCurrentUserid())
            .compose(ResultTransformers.schedulerTransformer())
            .observeWith(this)
            .subscribe(object : ApiObserver<List<Drug>>() {
                override fun onSuccess(t: List<Drug>) {
                    historyDrugs.clear()
                    historyDrugs.addAll(t)
                    // An empty result hides the whole history section, and renderHistory is
                    // skipped.
                    if (historyDrugs.size == 0) {
                        requireBinding().llHistory.visibility = View.GONE
                    } else {
                        requireBinding().llHistory.visibility = View.VISIBLE
                        renderHistory()
                    }
                }
            })
    }

    private fun renderHistory() {
        // Clearing first stops repeated loads from adding duplicate tags.
        requireBinding().historyTag.removeAllViews()
        if (!historyDrugs.isNullOrEmpty()) {
            for (i in 0 until historyDrugs.size) {
                val name = historyDrugs[i].name
                val tv = TextView(context)
                tv.text = name
                tv.textSize = 14f
                tv.setTextColor(Color.parseColor("#333333"))
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so the gap around each tag depends on screen density.
                lp.setMargins(15, 15, 15, 15)
                tv.layoutParams = lp
                tv.setBackgroundResource(R.drawable.contact_hot_text_background)
                requireBinding().historyTag.addView(tv)

                tv.setOnClickListener(View.OnClickListener {
                    AnalyticsEvents.trackEvent(
                        "drug_historysearch_click",
                        "G-临床用药-历史搜索点击"
                    )
                    // Reads the tag's text at click time and sends it with hot false; with no
                    // listener set, the tap is only logged.
                    listener?.onSearch(tv.text.toString(), false)
                })
            }
        }
    }

    /**
     * Same tag layout as renderHistory, but a tap sends hot true.
     */
    private fun renderHotList(hotList: ArrayList<String>) {
        requireBinding().hotTag.removeAllViews()
        if (!hotList.isNullOrEmpty()) {
            for (i in 0 until hotList.size) {
                val text = hotList[i]
                val tv = TextView(context)
                tv.text = text
                tv.textSize = 14f
                tv.setTextColor(Color.parseColor("#333333"))
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(15, 15, 15, 15)
                tv.layoutParams = lp
                tv.setBackgroundResource(R.drawable.contact_hot_text_background)
                requireBinding().hotTag.addView(tv)

                tv.setOnClickListener(View.OnClickListener {
                    AnalyticsEvents.trackEvent("drug_hotsearch_click", "G-临床用药-热门搜索点击")
                    listener?.onSearch(tv.text.toString(), true)
                })
            }
        }
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireBinding().deleteAll.setOnClickListener(View.OnClickListener { showClearDialog() })

        // The hot list is fixed here, and its tags are drawn even when the setting hides the
        // section.
        val hotList = ArrayList<String>()
        hotList.add("甲泼尼龙")
        hotList.add("硫唑嘌呤")
        hotList.add("阿司匹林")
        hotList.add("他克莫司")
        hotList.add("来氟米特")
        hotList.add("环孢素")
        renderHotList(hotList)
        if (ConfigPreferences.userSetting.getInt("setting_recommendation", 1) == 1) {
            requireBinding().llHot.visibility = View.VISIBLE
        } else {
            requireBinding().llHot.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appDao = LocalDataStore(AppApplication.instance)
        binding = DrugSearchHistoryBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only becoming visible triggers a reload; hiding leaves the last tags in place.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadHistory()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    fun setListener(l: SearchListener) {
        listener = l
    }
}
