/*
 * Shows the cloud search history from the local database as clickable tags. History is loaded when
 * the view is created and again each time the fragment is unhidden. Tapping a tag passes its text
 * to `OnLogClickListener`, and the clear dialog deletes the current user's history and empties the
 * tags.
 */
package cn.dorvebex.guideline.cloud.v2.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.binding.CloudSearchLogBinding
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.SearchLog

/**
 * A plain `Fragment` without injection. It reads the local database directly.
 */
class CloudSearchLogFragment : Fragment() {

    private var _binding: CloudSearchLogBinding? = null
    private val binding get() = _binding!!

    private lateinit var mAppDao: LocalDataStore
    /**
     * Optional. Until the host sets it, taps on tags do nothing.
     */
    private var listener: OnLogClickListener? = null

    fun setOnLogClickListener(listener: OnLogClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CloudSearchLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The database is opened here, before `loadLogs` needs it.
        mAppDao = DbManager.getGuidelineDatabase(requireContext())
        bindListeners()
        loadLogs()
    }

    /**
     * Re-queries when the host shows this fragment again, so searches made in between appear.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadLogs()
    }

    private fun bindListeners() {
        binding.textCleanHistory.setOnClickListener { showClearDialog() }
    }

    /**
     * 重新查询检索记录数据库
     */
    private fun loadLogs() {
        // Each call subscribes anew and renders whatever the database returns. The result is cast
        // to `ArrayList` for `renderLogs`.
        mAppDao.observeCloudSearchLogs()
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({ logs ->
                renderLogs(logs as ArrayList<SearchLog>)
            }, { it.printStackTrace() })
    }

    /**
     * Replaces all tags with one `TextView` per log, each with a 10 px margin. The container is
     * made visible only when at least one log exists.
     */
    private fun renderLogs(searchList: ArrayList<SearchLog>) {
        binding.tagHistory.removeAllViews()
        val logCount: Int = searchList.size
        if (searchList.isNotEmpty()) {
            for (j in 0 until logCount) {
                val searchlog: SearchLog = searchList[j]
                val textView = TextView(context)
                textView.text = searchlog.q
                textView.textSize = 14f
                textView.setTextColor(Color.BLACK)
                val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(10, 10, 10, 10)
                textView.layoutParams = layoutParams
                textView.setBackgroundResource(R.drawable.contact_hot_text_background)
                binding.tagHistory.addView(textView)
                binding.tagHistory.visibility = View.VISIBLE
                // Passes the tag's text with `isHotSearch` false, marking it as a history entry.
                textView.setOnClickListener { listener?.onLogSelected(textView.text.toString(), false) }
            }
        }
    }

    /**
     * The dialog is shown before its content view is replaced, and the width is set to 85% of the
     * screen. On a 1080 px wide screen, that is 918 px.
     */
    private fun showClearDialog() {
        val dialog: AlertDialog = AlertDialog.Builder(requireContext()).create()
        dialog.show()
        var window: Window? = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.setContentView(R.layout.show_clear_dialog)

        val dialogWindow: Window = window
        val attributes: WindowManager.LayoutParams = dialogWindow.attributes
        val layoutParams: WindowManager.LayoutParams = attributes
        layoutParams.width = (this.resources.displayMetrics.widthPixels * 0.85).toInt()
        dialogWindow.attributes = attributes
        window = dialogWindow
        (window.findViewById<View>(R.id.btn_ok) as TextView).setOnClickListener {
            // Clears the logs for the current user id and empties the tags straight away, without
            // re-querying.
            mAppDao.clearCloudSearchLog(AppApplication.getUserId())
            binding.tagHistory.removeAllViews()
            binding.tagHistory.visibility = View.GONE
            dialog.cancel()
        }
        (window.findViewById<View>(R.id.btn_cancel) as TextView).setOnClickListener {
            dialog.cancel()
        }
    }

    // 定义接口以通知选中的文本
    interface OnLogClickListener {
        /**
         * Receives the chosen text along with whether it came from hot searches. This fragment
         * always passes false.
         */
        fun onLogSelected(text: String, isHotSearch: Boolean)
    }

}
