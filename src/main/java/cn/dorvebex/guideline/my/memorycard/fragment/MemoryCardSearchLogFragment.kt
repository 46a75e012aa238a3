/*
 * Shows the user's memory-card search history as a row of tappable tags and lets the user clear
 * it. onViewCreated gets the local store, wires the clear button and subscribes to the stored
 * logs, and onHiddenChanged subscribes again whenever the fragment is shown. Each emission
 * rebuilds the tag container, and a tapped tag's text goes to the registered TagSelectListener.
 * The binding exists only between onCreateView and onDestroyView, so bindingInternal throws
 * outside that window.
 */
package cn.dorvebex.guideline.my.memorycard.fragment

import android.graphics.Color.BLACK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.binding.SearchLogBinding
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.SearchLog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 记忆卡检索历史 Fragment。
 */
class MemoryCardSearchLogFragment : Fragment() {

    /**
     * Callback for a tapped history tag; this fragment always passes isHot as false.
     */
    interface TagSelectListener {
        fun onTagSelected(tag: String, isHot: Boolean)
    }

    /**
     * Stays null until setListener is called, so taps made before that are ignored.
     */
    private var listener: TagSelectListener? = null
    /**
     * Assigned in onViewCreated, which must run before loadSearchLogs or the clear button use it.
     */
    private lateinit var mAppDao: LocalDataStore
    private var binding: SearchLogBinding? = null
    /**
     * Keeps the current subscription so that a reload can dispose of it instead of adding another
     * subscriber.
     */
    private var searchLogDisposable: Disposable? = null

    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val bindingInternal: SearchLogBinding
        get() = checkNotNull(binding)

    fun setListener(listener: TagSelectListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SearchLogBinding.inflate(inflater, container, false)
        return bindingInternal.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may live on.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            loadSearchLogs()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAppDao = DbManager.getGuidelineDatabase(requireContext())
        bindClickListeners()
        loadSearchLogs()
    }

    private fun bindClickListeners() {
        bindingInternal.textCleanHistory.setOnClickListener {
            showClearDialog()
        }
    }

    private fun loadSearchLogs() {
        // Without this, every reshow would add a subscriber and rebuild the tags once for each
        // subscriber.
        searchLogDisposable?.dispose()
        searchLogDisposable = mAppDao.observeMemoryCardSearchLogs()
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(
                Consumer<ArrayList<SearchLog>> { searchList ->
                    showSearchLogs(searchList)
                },
                Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                },
            )
    }

    private fun showSearchLogs(searchList: ArrayList<SearchLog>) {
        // Clearing first makes each emission replace the tags instead of appending to them. An
        // empty list leaves the container empty and does not change its visibility.
        bindingInternal.tagHistory.removeAllViews()
        if (searchList.isEmpty()) {
            return
        }
        for (i in searchList.indices) {
            val searchLog = searchList[i]
            val textView = TextView(context)
            textView.text = searchLog.q
            textView.setTextSize(14f)
            textView.setTextColor(BLACK)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            // These margins are raw pixels, not dp.
            layoutParams.setMargins(10, 10, 10, 10)
            textView.layoutParams = layoutParams
            textView.setBackgroundResource(R.drawable.contact_hot_text_background)
            bindingInternal.tagHistory.addView(textView)
            // Set once for each tag, so only a non-empty list shows a container that clearing had
            // set to GONE.
            bindingInternal.tagHistory.visibility = View.VISIBLE
            textView.setOnClickListener {
                // The view's text equals searchLog.q, so the listener receives the stored query.
                listener?.onTagSelected(textView.text.toString(), false)
            }
        }

    }

    private fun showClearDialog() {
        val dialog = AlertDialog.Builder(requireContext()).create()
        // The dialog is shown first so that its window exists before the content and width are
        // replaced below.
        dialog.show()
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        window!!.setContentView(R.layout.show_clear_dialog)
        // Dialog width is 85% of the screen: a screen 1080 px wide gives (1080 * 0.85).toInt() =
        // 918 px.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val params = window.attributes
        params.width = width
        window.attributes = params
        val btnOk = window.findViewById<TextView>(R.id.btn_ok)
        btnOk.setOnClickListener {
            AnalyticsEvents.trackEvent("flashcard_home_search_history_delete_click", "记忆卡检索历史删除")
            // Deletes the current user's stored logs, then empties and hides the tag view at once
            // rather than waiting for the next emission.
            mAppDao.clearMemoryCardSearchLog(AppApplication.getUserId())
            bindingInternal.tagHistory.removeAllViews()
            bindingInternal.tagHistory.visibility = View.GONE
            dialog.cancel()
        }
        val btnCancel = window.findViewById<TextView>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            dialog.cancel()
        }
    }
}
