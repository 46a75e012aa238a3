/*
 * Shows the user's cloud-stored guidelines as a paged list, opens or downloads an item when it is
 * tapped, deletes it after a long press and confirmation, and shows a VIP upsell line to users who
 * are not VIP. Pull-to-refresh and load-more set offset and start PdfLoadTask, which reads offset
 * through a weak reference, fills the shared guidelines list and notifies the adapter. A tap
 * either opens a finished offline copy or starts a download through PdfDownloadHelper. Download
 * results come back as broadcasts to MyReceiver, which matches them against downloadUrl. Both
 * receivers are registered in onCreate and unregistered in onDestroy.
 */
package cn.dorvebex.guideline.cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import async.QuickLoginUnionCheckTask
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.LoginHandler
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CloudGuideline
import cn.dorvebex.vip.ui.VipCenterActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import app.binding.CloudPdfBinding
import org.json.JSONObject
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.util2.DeviceInfo
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.push.BroadcastUtil
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.util4.LogUtil
import vipstatus.VipManager
import java.lang.ref.WeakReference

/**
 * 云盘指南页面
 */
class CloudPdfListActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter in onCreate, so the adapter and this activity share one
     * list. PdfLoadTask clears it or appends to it, and removeGuideline removes from it. Its size
     * also serves as the next page offset.
     */
    private val guidelines = ArrayList<CloudGuideline>()
    /**
     * Paging offset that PdfLoadTask reads when its background work starts. A value of 0 means a
     * refresh, which replaces the list; any other value appends a page. For example, after 20
     * items are loaded, load-more sets it to 20.
     */
    private var offset = 0
    private lateinit var appDao: LocalDataStore
    private lateinit var sdcardDao: GuidelineOfflineDb
    private lateinit var adapter: CloudGuidelineAdapter
    private lateinit var layoutManager: StateLayoutManager
    /**
     * Item most recently tapped. The buy dialog passes its guideId and guideSub to the VIP center,
     * and MyReceiver uses its downloadUrl to find the offline record once a download finishes.
     */
    private var selectedGuideline: CloudGuideline? = null
    /**
     * URL of the item most recently tapped. MyReceiver compares each broadcast's mUrl extra with
     * this value, so only the tracked download is acted on.
     */
    private var downloadUrl: String? = ""

    /**
     * Weak reference shared by PayReceiver and every async task, so they can reach the activity
     * only while it is still referenced elsewhere. Each use goes through get() and does nothing
     * when get() returns null.
     */
    private lateinit var activityRef : WeakReference<CloudPdfListActivity>
    private lateinit var payReceiver : PayReceiver
    private lateinit var downloadReceiver : MyReceiver
    private var enabled = true
    private lateinit var binding: CloudPdfBinding
    private lateinit var pdfDownloader: PdfDownloadHelper

    /**
     * Runs in onCreate and again whenever PayReceiver fires. The callback shows the hint only when
     * the user is not VIP.
     */
    private fun observeVipState() {
        VipManager.getInstance().checkVip({ isVip, _ -> updateVipHint(!isVip) }, this)
    }

    /**
     * Each call first resets the text to the base string and then appends the accent-coloured
     * suffix, so repeated calls do not add the suffix more than once.
     */
    private fun updateVipHint(show: Boolean) {
        binding.textVip.text = getString(R.string.text_update_to_vip)
        val spannableString = SpannableString("  去开通 >>")
        val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent))
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textVip.append(spannableString)
        binding.textVip.visibility = if (show) View.VISIBLE else View.GONE
        binding.textVip.setOnClickListener {
            // With no user token, a quick-login check runs with a LoginHandler that holds a weak
            // reference to this activity. A logged-in user goes straight to the VIP center.
            if (TextUtils.isEmpty(AppApplication.getUserToken())) {
                val info = DeviceInfo.ConfigLoader.load()
                QuickLoginUnionCheckTask(LoginHandler(WeakReference(this), info)).execute(info)
            } else {
                VipCenterActivity.launch(this)
            }
        }
    }

    private fun showBuyDialog(
        content: String,
        from: String,
        place: String,
        page: String
    ) {
        // Purchase prompt whose positive button opens the VIP center with the given tracking
        // extras.
        val d = MaterialDialog.Builder(this)
            .content(content)
            .positiveText("购买")
            .negativeText("取消")
        d.onPositive { _, _ ->
            if ("预览" == place) {
                VipCenterActivity.launchWithExtras(this, 0L, 0, from, place, page)
            } else {
                VipCenterActivity.launchWithExtras(this, selectedGuideline?.guideId ?: 0L, selectedGuideline?.guideSub ?: 0, from, place, page)
            }
        }.show()
    }

    private fun showInfoDialog(content: String) {
        // Single-button notice. The positive handler is empty and leaves dismissal to the dialog.
        val d = MaterialDialog.Builder(this)
            .content(content)
            .positiveText("知道了")
        d.onPositive { _, _ ->
        }.show()
    }

    /**
     * The nested classes sit in the companion object, so they hold no implicit activity reference.
     * Because they are still nested in the class, they can read its private members through the
     * weak reference.
     */
    companion object {

        /**
         * 网络请求获取指南
         */
        class PdfLoadTask(private val activityRef: WeakReference<CloudPdfListActivity>) : AsyncTask<Void, Void, String>() {

            override fun onPreExecute() {
                super.onPreExecute()
                // Switches to the content state before the request so an earlier empty view is
                // cleared.
                activityRef.get()?.layoutManager?.showContent()
            }

            override fun doInBackground(vararg voids: Void): String? {
                var jsonRe = ""
                try {
                    // If the activity is gone, offset falls back to 0. Any exception leaves an
                    // empty string, which onPostExecute treats like no data.
                    val offset = activityRef.get()?.offset?:0
                    jsonRe = ApiClient.getCloudPdfList(offset, "")
                } catch (ignore: Exception) {
                }
                return jsonRe
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // Both indicators are ended because the same task serves refresh and load-more.
                activityRef.get()?.binding?.recyclerView?.refreshComplete()
                activityRef.get()?.binding?.recyclerView?.loadMoreComplete()
                if (TextUtils.isEmpty(result)) {
                    // The empty state appears only when nothing is listed, so a failed load-more
                    // keeps the items already shown.
                    if (activityRef.get() != null && activityRef.get()?.guidelines?.size == 0) activityRef.get()?.layoutManager?.showEmpty()
                    return
                }
                val jsonObject = JSONObject(result!!)
                val err = jsonObject.optString("err_msg")
                // A non-empty err_msg counts as failure, and the empty state is shown only when
                // nothing is listed yet.
                if (TextUtils.isEmpty(err)) {
                    // 解析数据
                    val jsonArray = jsonObject.optJSONArray("data_list")
                    // An absent or empty data_list ends paging. Items already listed stay, and the
                    // empty state appears only on an empty list.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        // 数据为空
                        if (activityRef.get() != null && activityRef.get()?.guidelines?.size == 0) activityRef.get()?.layoutManager?.showEmpty()
                        return
                    }
                    val addList = ArrayList<CloudGuideline>()
                    var i = 0
                    val len = jsonArray.length()
                    while (i < len) {
                        // Each array element is turned back into JSON text and parsed by
                        // CloudGuideline.getInstance.
                        val guide = CloudGuideline.getInstance(jsonArray.get(i).toString())
                        addList.add(guide)
                        i++
                    }

                    // Offset 0 replaces the list. For example, a refresh returning 10 items clears
                    // the old list and adds those 10, and a load-more at offset 10 appends the
                    // next page after them.
                    if (activityRef.get()!=null && activityRef.get()?.offset == 0) {
                        activityRef.get()?.guidelines?.clear()
                    }
                    activityRef.get()?.guidelines?.addAll(addList)
                    activityRef.get()?.adapter?.notifyDataSetChanged()

                    activityRef.get()?.layoutManager?.showContent()
                } else {
                    // 错误提示
                    if (activityRef.get() != null && activityRef.get()?.guidelines?.size == 0) activityRef.get()?.layoutManager?.showEmpty()
                }
            }
        }

        /**
         * 网络请求删除指南
         */
        class DeleteGuidelineTask(private val activityRef: WeakReference<CloudPdfListActivity>) : AsyncTask<CloudGuideline, Void, String>() {

            /**
             * Saved in doInBackground so onPostExecute knows which local item to remove.
             */
            private var guideline: CloudGuideline? = null

            override fun onPreExecute() {
                super.onPreExecute()
                activityRef.get()?.showBusyProgress()
            }

            override fun doInBackground(vararg cloudGuidelines: CloudGuideline): String? {
                // Only the first argument is used.
                this.guideline = cloudGuidelines[0]
                var jsonRe = ""
                try {
                    if (this.guideline != null) {
                        jsonRe = ApiClient.deleteCloudPdf(
                            guideline!!.guideId,
                            guideline!!.guideSub
                        )
                    }
                } catch (ignore: Exception) {
                }
                return jsonRe
            }

            override fun onPostExecute(result: String?) {
                activityRef.get()?.dismissBusyProgress()
                LogUtil.logDebug("del", result ?: "")
                // An empty result, whether no response or a caught exception, shows a failure
                // toast. An empty err_msg counts as success: the server's success_msg is shown and
                // the item is removed locally.
                if (TextUtils.isEmpty(result)) {
                    activityRef.get()?.showToast("操作失败")
                } else {
                    val jsonObject = JSONObject(result!!)
                    val err = jsonObject.optString("err_msg")
                    if (TextUtils.isEmpty(err)) {
                        activityRef.get()?.showToast(jsonObject.optString("success_msg"))
                        activityRef.get()?.removeGuideline(guideline)
                    } else {
                        activityRef.get()?.showToast(err)
                    }
                }
            }
        }

        /**
         * Listens for the VIP payment-success action and re-runs the VIP check so the hint can
         * hide.
         */
        class PayReceiver(private val activityRef: WeakReference<CloudPdfListActivity>) : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                val activity = activityRef.get()
                activity?.observeVipState()
            }
        }
    }

    // 删除item
    fun removeGuideline(cloudGuideline: CloudGuideline?) {
        // A null item, for example one the delete task never received, is ignored.
        if (cloudGuideline == null)
            return
        var pos = -1
        // Items match on guideId and guideSub, the same pair the server deletes by, and the first
        // match is removed.
        for ((index, item) in guidelines.withIndex()) {
            if (item.guideId == cloudGuideline.guideId && item.guideSub == cloudGuideline.guideSub) {
                pos = index
                break
            }
        }
        // If the item is no longer listed, for example after a refresh, nothing changes.
        if (pos < 0) return
        guidelines.removeAt(pos)
        // Passes the updated list and the removed position to the recycler view.
        binding.recyclerView.notifyItemRemoved(guidelines, pos)
        // Removing the last item switches to the empty view, and tapping that view triggers a
        // refresh.
        if (guidelines.size == 0) {
            layoutManager.showEmpty()
        }
    }

    /**
     * 广播接收器
     */
    inner class MyReceiver : BroadcastReceiver() {

        /**
         * Only broadcasts whose mUrl extra equals downloadUrl reach the first branch. Any other
         * broadcast closes the progress and toasts a failure.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // 服务返回的标识
            val key = intent.getStringExtra("mUrl")
            if (key != null && key == downloadUrl) {
                dismissBusyProgress()
                val isError = intent.getBooleanExtra("error", false)
                val errorCode = intent.getIntExtra("code", 0)
                val what = intent.getIntExtra("finish", 0)
                val downloadId = intent.getIntExtra("key", 0)
                // Code 55001 with a message opens the buy dialog and code 55002 with a message
                // opens the info dialog. With a null message those two codes show nothing, and any
                // other code shows a toast.
                if (isError) {
                    val errorMsg = intent.getStringExtra("msg")
                    when(errorCode) {
                        55001 -> {
                            if (errorMsg != null) {
                                showBuyDialog(errorMsg, "", "", "")
                            }
                        }
                        55002 -> {
                            if (errorMsg != null) {
                                showInfoDialog(errorMsg)
                            }
                        }
                        else -> showToast(errorMsg)
                    }
                    enabled = true
                    LogUtil.logDebug("云盘PDF下载", "--> download err: $errorMsg:$errorCode")
                    return
                }
                // A non-zero finish extra means the file is ready. The offline record is then
                // looked up by the selected item's URL and opened.
                if (what == 0) {
                    // 下载未完成
                    enabled = true
                } else {
                    enabled = false
                    if (selectedGuideline != null) {
                        dismissBusyProgress()
                        val offlineGuideline = sdcardDao.findByUrl(
                            selectedGuideline?.downloadUrl
                        )
                        GuidelineUtil.openOfflineGuidelineFileSimple(this@CloudPdfListActivity, appDao, offlineGuideline, null)
                    }
                }
            } else {
                dismissBusyProgress()
                showToast("下载失败")
            }
        }
    }

    /**
     * Order matters here. The binding and the weak reference must exist before the receivers and
     * tasks use them. layoutManager and adapter are lateinit and are read by PdfLoadTask, so they
     * must be assigned before refresh() starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CloudPdfBinding.inflate(layoutInflater)
        setContentView(binding.rootContainer)
        activityRef = WeakReference(this)
        try {
            // Both DAOs are used later by the tap handler, MyReceiver and pdfDownloader.
            appDao = DbManager.getGuidelineDatabase(applicationContext)
            sdcardDao = DbManager.getUserGuidelineDatabase(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 广播
        payReceiver = PayReceiver(activityRef)
        // PayReceiver reacts to the VIP payment-success action, and MyReceiver receives the
        // download-result broadcasts.
        BroadcastUtil.register(mContext, payReceiver, "cn.dorvebex.vip.pay.success")
        downloadReceiver = MyReceiver()
        BroadcastUtil.register(
            mContext, downloadReceiver,
            "cn.dorvebex.download.adapter.to.guide.cloud.BROADCAST"
        )
        // Initial VIP check; after this, the hint is refreshed only by PayReceiver.
        observeVipState()


        // 加载框架
        layoutManager = StateLayoutManager.create(
            binding.recyclerView,
            object : RetryCallback() {
                // The retry view and the empty view both call refresh(), which runs onRefresh and
                // reloads from offset 0.
                override fun setRetryEvent(retryView: View?) {
                    retryView?.setOnClickListener {
                        binding.recyclerView.refresh()
                    }
                }

                override fun setEmptyEvent(emptyView: View?) {
                    super.setEmptyEvent(emptyView)
                    emptyView?.setOnClickListener {
                        binding.recyclerView.refresh()
                    }
                }
            })
        layoutManager.showContent()
        // toolbar
        setHeaderTitle(getString(R.string.title_my_cloud_pdf))
        // 适配器
        adapter = CloudGuidelineAdapter(guidelines)
        // recyclerView
        binding.recyclerView.setAdapter(adapter)
        // Refresh resets offset to 0 so the list is replaced. Load-more uses the current list size
        // as the offset, so the next page starts after the last listed item.
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                offset = 0
                PdfLoadTask(activityRef).execute()
            }

            override fun onLoadMore() {
                offset = guidelines.size
                PdfLoadTask(activityRef).execute()
            }
        })
        // Starts the first load through onRefresh.
        binding.recyclerView.refresh()
        // The listener callbacks close the busy progress and update enabled as the download moves
        // through its states. A missing file shows a toast.
        pdfDownloader = PdfDownloadHelper(mContext, sdcardDao, object : DownloadListener() {
            override fun setTextviewEnable() {
                dismissBusyProgress()
                enabled = false
            }

            override fun setTextviewDownloaded() {
                dismissBusyProgress()
            }

            override fun fileIsNull() {
                showToast("指南文件不存在")
                enabled = true
            }

            override fun openPdf(mUrl: String) {
                dismissBusyProgress()
                enabled = false
            }

            override fun onStart() {
                enabled = false
            }
        })
        // 点击下载
        adapter.setItemClickListener(object : CloudGuidelineAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // The item is looked up by adapter position in the shared list.
                val guideline = guidelines[position]
                if (guideline != null) {
                    showBusyProgress()
                    this@CloudPdfListActivity.selectedGuideline = guideline
                    downloadUrl = guideline.downloadUrl
                    // 查询是否下载完成
                    val offlineGuideline = sdcardDao.findByUrl(guideline.downloadUrl)
                    // 点击事件
                    if (offlineGuideline != null && offlineGuideline.download_flag == 2) {
                        // 已经下载完成,直接展示
                        dismissBusyProgress()
                        GuidelineUtil.openOfflineGuidelineFileSimple(
                            this@CloudPdfListActivity,
                            appDao,
                            offlineGuideline,
                            null
                        )
                    } else {
                        // 记录下载来源
                        val spr = ConfigPreferences.pdfConfig
                        val downloadFrom = "pdf_download_from_cloud"
                        val ed = spr.edit()
                        ed.remove("pdf_download_from")
                        ed.putString("pdf_download_from", downloadFrom)
                        ed.apply()
                        // 下载
                        pdfDownloader.downloadCloudGuidelineChecked(
                            guideline
                        )
                    }
                }
            }
        })
        // 长按删除
        adapter.setLongClickListener(object : CloudGuidelineAdapter.ItemLongClickListener {
            override fun onItemLongClick(position: Int): Boolean {
                // The item is captured when it is long-pressed, so the delete targets that item
                // even if the list changes before the dialog is confirmed.
                val guideline = guidelines[position]
                val dialog = MaterialDialog.Builder(this@CloudPdfListActivity)
                    .content("您确定要删除选中的指南?")
                    .negativeText("取消")
                    .positiveText("确定")
                dialog.onPositive { materialDialog, _ ->
                    materialDialog.dismiss()
                    // The item is read by position when it is long-pressed, not when the dialog
                    // is confirmed.
                    DeleteGuidelineTask(activityRef).execute(guideline)
                }.show()
                // Returns true to consume the long press.
                return true
            }
        })
        binding.icSearch.setOnClickListener {
            val intent = Intent(this, SearchCloudPdfActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Unregisters both receivers registered in onCreate and releases the recycler view.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.recyclerView.destroy()
        BroadcastUtil.unregister(mContext, payReceiver)
        BroadcastUtil.unregister(mContext, downloadReceiver)
    }
}
