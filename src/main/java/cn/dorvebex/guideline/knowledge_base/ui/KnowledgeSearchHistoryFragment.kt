/*
 * Shows the signed-in user's saved knowledge search terms and a fixed list of hot search terms as
 * tappable tags, and passes a tapped term to a registered OnSearchSelectedListener. onCreateView
 * must run first because it creates the local store and the view binding that every other method
 * uses. onActivityCreated then wires the clear button, loads the history, renders the hot tags and
 * applies the recommendation setting. loadHistory copies names from the store into the shared
 * history list and rebuilds the tags; it runs again on onResume and whenever the fragment is shown
 * after being hidden, so the tags track changes made elsewhere. Clearing goes through a
 * confirmation dialog that deletes the stored terms, empties the list and hides the section.
 */
package cn.dorvebex.guideline.knowledge_base.ui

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
import app.storage.LocalDataStore
import app.util2.DialogHelper
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 搜索历史默认页
 */
@SensorsDataFragmentTitle(title = "知识库搜索默认页")
class KnowledgeSearchHistoryFragment : BaseFragment() {
    /**
     * Set from outside through setOnSearchListener; with no listener, a tag tap only logs its
     * analytics event.
     */
    private var searchListener: OnSearchSelectedListener? = null
    /**
     * In-memory copy of the names last read from the store; renderHistory builds one tag per
     * entry, so it must be filled before rendering.
     */
    private val history = ArrayList<String>()
    private var _binding: DrugSearchHistoryBinding? = null
    /**
     * Valid only after onCreateView has inflated the layout; reading it earlier throws.
     */
    private val binding get() = _binding!!
    private lateinit var mAppDAO: LocalDataStore

    interface OnSearchSelectedListener {
        fun onSearchSelected(query: String)
    }
    /**
     * dialog is declared before the local onClick so the confirm action can dismiss the same
     * dialog once it has been assigned below.
     */
    private fun showClearHistoryDialog() {
        var dialog: Dialog? = null
        fun onClick(v: View) {
            // The store is cleared before the list and section, so a later loadHistory finds no
            // names and keeps the section hidden.
            mAppDAO.deleteKnowledgeSearch(AppApplication.getCurrentUserid())
            history.clear()
            binding.llHistory.visibility = View.GONE
            dialog!!.dismiss()
        }

        dialog = DialogHelper.createCheckboxNoticeDialog(
            context,
            null,
            "您确定要清除历史搜索记录么？",
            "取消",
            "清空",
            null,
            "KnowledgeSearchHistoryFragment",
            ::onClick
        )
        dialog.show()
    }

    private fun loadHistory() {
        val names = mAppDAO.getKnowledgeSearchNames(AppApplication.getCurrentUserid())
        // An empty result leaves history untouched but hides the whole section, so old tags are
        // never visible.
        if (names.isNotEmpty()) {
            binding.llHistory.visibility = View.VISIBLE
            // Replaces rather than appends, because loadHistory runs on every resume and re-show;
            // appending would repeat each term.
            history.clear()
            history.addAll(names)
            renderHistory()
        } else {
            binding.llHistory.visibility = View.GONE
        }
    }

    private fun renderHistory() {
        // Removing old tags first keeps repeated calls from stacking duplicate tags.
        binding.historyTag.removeAllViews()
        if (history.isNotEmpty()) {
            for (s in history) {
                val tagText = TextView(context)
                tagText.text = s
                tagText.textSize = 14f
                tagText.setTextColor(Color.parseColor("#333333"))
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // These margins are raw pixels, not dp, so spacing varies with screen density.
                lp.setMargins(15, 15, 15, 15)
                tagText.layoutParams = lp
                tagText.setBackgroundResource(R.drawable.contact_hot_text_background)
                binding.historyTag.addView(tagText)
                // Each tag gets its own local listener that captures that tag's TextView, so the
                // query sent is the tapped tag's own text.
                @SensorsDataInstrumented
                fun onClick(v: View) {
                    AnalyticsEvents.trackEvent("disease_historysearch_click","G-知识库-历史搜索点击")
                    if (searchListener != null) {
                        searchListener!!.onSearchSelected(tagText.text.toString())
                    }
                }
                tagText.setOnClickListener(::onClick)
            }
        }
    }

    /**
     * Same tag layout as renderHistory, but it fills hotTag from the argument and does not touch
     * the history list.
     */
    private fun renderHotSearch(words: ArrayList<String>) {
        binding.hotTag.removeAllViews()
        if (words.isNotEmpty()) {
            for (i in words.indices) {
                val tv = TextView(context)
                tv.text = words[i]
                tv.textSize = 14f
                tv.setTextColor(Color.parseColor("#333333"))

                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(15, 15, 15, 15)
                tv.layoutParams = lp
                tv.setBackgroundResource(R.drawable.contact_hot_text_background)
                binding.hotTag.addView(tv)
                @SensorsDataInstrumented
                fun onClick(v: View) {
                    AnalyticsEvents.trackEvent("disease_hotsearch_click","G-知识库-热门搜索点击")
                    if (searchListener != null) {
                        searchListener!!.onSearchSelected(tv.text.toString())
                    }
                }
                tv.setOnClickListener(::onClick)
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnSearchListener(l: OnSearchSelectedListener) {
        searchListener = l
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        @SensorsDataInstrumented
        fun onClick(v: View) {
            showClearHistoryDialog()
        }
        binding.deleteAll.setOnClickListener(::onClick)
        loadHistory()
        // Fixed hot terms; they are rendered even when the section is hidden just below.
        var words = ArrayList<String>()
        words.add("鼻咽癌")
        words.add("非小细胞肺癌")
        words.add("霍奇金淋巴瘤")
        words.add("结肠癌")
        words.add("胃癌")
        words.add("子宫肉瘤")
        renderHotSearch(words)
        //是否显示热门搜索
        val isOn = ConfigPreferences.userSetting.getInt("setting_recommendation",1)
        if (isOn == 1) {
            binding.llHot.visibility = View.VISIBLE
        } else {
            binding.llHot.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created here because loadHistory and the clear action need it, and this runs before
        // onActivityCreated and onResume.
        mAppDAO = LocalDataStore(AppApplication.instance)
        _binding = DrugSearchHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a fragment with a hide/show transaction does not call onResume, so the history
        // is reloaded here instead.
        if (!hidden) {
            loadHistory()
        }
    }

    override fun onResume() {
        super.onResume()
        loadHistory()
    }
}
