/*
 * Shows a list of VIP guidelines for one branch and opens a guideline's detail screen when a row
 * is tapped. The recycler's pull-to-refresh listener starts a background task that fetches the
 * first page from the API. When the task finishes, it writes into the activity's shared guidelines
 * list, which the adapter displays, and then notifies the adapter. The task reaches the activity
 * only through a weak reference, so each result step is skipped once the activity is gone. The
 * state layout switches between content and the empty or retry views, and tapping either of those
 * views returns to content and starts a new refresh.
 */
package cn.dorvebex.guideline.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.adapter4.GuidelineAdapter2
import app.binding.VipListBinding
import app.common.prefs.GuidelineUtil
import app.storage.DbManager
import app.util4.LogUtil
import app.util4.ToastUtils
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference
import statelayout.RetryCallback
import statelayout.StateLayoutManager

class VipGuidelinesActivity : BaseActivity() {

    private val guidelineDao = DbManager.getGuidelineDatabase(
        AppApplication.instance)
    private lateinit var layoutManager: StateLayoutManager
    /**
     * Read from the "branchId" extra that createIntent sets; it stays 0 when the extra is missing.
     */
    private var branchId: Int = 0
    /**
     * Backing list shared by the adapter and the load task. The task clears or appends to this
     * same instance, so it must never be reassigned.
     */
    private val guidelines: MutableList<Guideline> = ArrayList()

    private lateinit var adapter: GuidelineAdapter2
    /**
     * Handed to each load task so a finished request does not keep a destroyed activity alive.
     */
    private lateinit var activityRef: WeakReference<VipGuidelinesActivity>
    private lateinit var binding: VipListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VipListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        branchId = intent.getIntExtra("branchId", 0)
        setHeaderTitle("VIP指南")
        activityRef = WeakReference(this)

        layoutManager = StateLayoutManager.create(binding.recycler, object : RetryCallback() {
            override fun setEmptyEvent(emptyView: View?) {
                emptyView?.setOnClickListener { reloadOnClick(this@VipGuidelinesActivity, it) }
            }

            override fun setRetryEvent(retryView: View?) {
                val text = retryView?.findViewById<TextView>(R.id.textMsg)
                val button = retryView?.findViewById<TextView>(R.id.id_btn_retry)
                text?.text = "请求出错,请重试"
                button?.text = "重试"
                button?.setOnClickListener { retryOnClick(this@VipGuidelinesActivity, it) }
            }
        })
        layoutManager.showContent()

        adapter = GuidelineAdapter2(this, guidelines)
        binding.recycler.setAdapter(adapter)
        binding.recycler.setLoadingMoreEnabled(false)
        binding.recycler.setItemDecoration(null)
        binding.recycler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Every refresh requests offset 0, so the task clears the list before adding rows
                // and a refresh replaces the list instead of paging it.
                GuidelineLoadTask(activityRef, branchId, 0).execute(0)
            }

            override fun onLoadMore() = Unit
        })

        adapter.setOnItemClickListener(object : GuidelineAdapter2.GuidelineItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores taps that arrive while the list is empty.
                if (guidelines.size == 0) return
                val guideline = guidelines[position]
                val bundle = Bundle()
                bundle.putLong("guideline_id", guideline.guideline_id)
                bundle.putLong("guideline_sub_id", guideline.guideline_sub_id)
                bundle.putInt("sub_type", guideline.sub_type)
                bundle.putString("from", "")

                val intent = Intent(mContext, GuidelineDetailActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        // Fires the refresh listener from code, so the first load starts as soon as the screen
        // opens.
        binding.recycler.refresh()
    }

    companion object {
        fun createIntent(context: Context, branchId: Int, branchName: String): Intent {
            return Intent(context, VipGuidelinesActivity::class.java).apply {
                putExtra("branchId", branchId)
                putExtra("branchName", branchName)
            }
        }

        class GuidelineLoadTask(
            activityRef: WeakReference<VipGuidelinesActivity>,
            private val branchId: Int,
            private val startOffset: Int
        ) : AsyncTask<Int, Void, String>() {

            private val activityRef: WeakReference<VipGuidelinesActivity> = activityRef

            /**
             * Any exception from the call becomes an empty string, which onPostExecute handles the
             * same way as an empty response. The page size is fixed at 40.
             */
            override fun doInBackground(vararg params: Int?): String? {
                return try {
                    ApiClient.getVipGuidelines(branchId, startOffset, 40)
                } catch (e: Exception) {
                    ""
                }
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)

                // Both loading indicators are stopped first, so they end even when parsing fails
                // or the result is empty.
                activityRef.get()?.binding?.recycler?.refreshComplete()
                activityRef.get()?.binding?.recycler?.loadMoreComplete()

                if (result.isNullOrEmpty()) {
                    // The empty view appears only for a first-page load while nothing is listed
                    // yet. If rows are still present, they stay visible and only a toast reports
                    // the failure. For example, with 5 rows listed, a failed refresh keeps those 5
                    // rows.
                    if (startOffset == 0 && activityRef.get()?.guidelines?.size == 0) {
                        activityRef.get()?.layoutManager?.showEmpty()
                    } else {
                        ToastUtils.showShort("请求出错,请重试")
                    }
                } else {
                    try {
                        // A null parse result leaves the list untouched. A parse exception is only
                        // logged, so the user sees no message.
                        GuidelineUtil.parseGuidelines(result)?.let { list ->
                            if (startOffset == 0) activityRef.get()?.guidelines?.clear()
                            activityRef.get()?.guidelines?.addAll(list)
                            activityRef.get()?.adapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        LogUtil.logDebug("tag", e.message.toString())
                    }
                }
            }
        }

        @SensorsDataInstrumented
        private fun reloadOnClick(activity: VipGuidelinesActivity, v: View) {
            // Restores the content view before refreshing, so the list area is shown while
            // loading. A failed first load switches to the empty view again.
            activity.layoutManager.showContent()
            activity.binding.recycler.refresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        @SensorsDataInstrumented
        private fun retryOnClick(activity: VipGuidelinesActivity, v: View) {
            activity.layoutManager.showContent()
            activity.binding.recycler.refresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
