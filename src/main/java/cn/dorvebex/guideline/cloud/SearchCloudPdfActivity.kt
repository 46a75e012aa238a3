/*
 * Runs a search screen over the user's cloud-stored PDF guidelines. It pages keyword results into
 * a list, opens an item offline when it is already downloaded and otherwise starts a download,
 * deletes an item after a long press, and shows a VIP banner. Pressing search stores the keyword
 * and refreshes the list; the refresh resets the page and starts a LoadTask, which reads the page
 * and keyword back through a weak reference and fills the shared list. Download results come back
 * as a broadcast that is matched against the URL of the last clicked item. Receivers registered in
 * onCreate are unregistered in onDestroy.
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
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import async.QuickLoginUnionCheckTask
import app.push.BroadcastUtil
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.LoginHandler
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CloudGuideline
import cn.dorvebex.vip.ui.VipCenterActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.binding.ActivitySearchCloudPdfBinding
import app.util2.DeviceInfo
import java.lang.ref.WeakReference
import org.json.JSONObject
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.util4.LogUtil
import app.util4.ToastUtils
import vipstatus.VipManager

class SearchCloudPdfActivity : BaseActivity() {

    /**
     * Backs the adapter. LoadTask clears or extends this list and removeGuideline removes from it,
     * and each change is followed by an adapter or list notification.
     */
    private val guidelines = ArrayList<CloudGuideline>()
    private lateinit var appDao: LocalDataStore
    private lateinit var sdcardDAO: GuidelineOfflineDb
    private lateinit var adapter: CloudGuidelineAdapter
    /**
     * Used as an offset rather than a page index. Load-more sets it to the number of items already
     * held, so with 20 items loaded the next request sends 20; refresh sets it to 0, and LoadTask
     * then clears the list before adding.
     */
    private var page = 0
    /**
     * Changes only when the search button is pressed. Editing the text box alone does not affect
     * later load-more requests.
     */
    private var keyword = ""
    private lateinit var layoutMgr: StateLayoutManager
    private lateinit var inputManager: InputMethodManager
    /**
     * Passed to the tasks and to PayReceiver so they don't hold the activity strongly. Every use
     * calls get() again and skips its step if the activity is gone.
     */
    private lateinit var weakRef: WeakReference<SearchCloudPdfActivity>
    private lateinit var downloadUtil: PdfDownloadHelper
    /**
     * Recorded on item click. MyReceiver uses downloadUrl to filter broadcasts, and openBuyDialog
     * reads the id and sub of this guideline.
     */
    private var currentGuideline: CloudGuideline? = null
    private var downloadUrl: String? = ""
    /**
     * Set to false when a download starts or a file opens, and back to true after an error, an
     * unfinished result or a missing file.
     */
    private var ready = true
    private lateinit var receiver: MyReceiver
    private lateinit var payReceiver: PayReceiver
    private lateinit var binding: ActivitySearchCloudPdfBinding

    companion object {
        /**
         * Fetches one page of search results off the main thread and merges them into the
         * activity's list.
         */
        class LoadTask(private val weakRef: WeakReference<SearchCloudPdfActivity>?) : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void?): String {
                var res = ""
                try {
                    // Reads page and keyword from activity fields on the background thread. Any
                    // exception leaves res empty, and onPostExecute then treats it as no data.
                    val page = this.weakRef?.get()?.page ?: 0
                    val activity = this.weakRef?.get()
                    val keyword = activity?.keyword
                    res = ApiClient.fetchList(page, keyword)
                } catch (e: Exception) {
                }
                return res
            }

            override fun onPreExecute() {
                super.onPreExecute()
                this.weakRef?.get()?.layoutMgr?.showContent()
            }

            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)
                var act = this.weakRef?.get()
                // Both refresh and load-more are completed because the task cannot tell which one
                // started it.
                act?.binding?.recyclerView?.refreshComplete()
                act = this.weakRef?.get()
                act?.binding?.recyclerView?.loadMoreComplete()
                // An empty response shows the empty view only when nothing is loaded yet, so a
                // failed load-more keeps the items already shown.
                if (TextUtils.isEmpty(s)) {
                    if (act?.guidelines?.size == 0) {
                        this.weakRef?.get()?.layoutMgr?.showEmpty()
                    }
                } else {
                    val js = JSONObject(s)
                    // all_count sits under "data" and defaults to 0. A non-empty err_msg or a zero
                    // count shows the empty view without clearing the list.
                    val count: Int = js.optJSONObject("data")?.optInt("all_count") ?: 0
                    val errMsg = js.optString("err_msg")
                    if (!TextUtils.isEmpty(errMsg) || count == 0) {
                        act?.layoutMgr?.showEmpty()
                    } else {
                        // data_list is read from the top level, not from "data". An empty array
                        // ends paging, and the list is left as it was.
                        val arr = js.optJSONArray("data_list")
                        if (arr == null || arr.length() == 0) {
                            if (act?.guidelines?.size == 0) {
                                this.weakRef?.get()?.layoutMgr?.showEmpty()
                            }
                            return
                        }
                        val list = ArrayList<CloudGuideline>()
                        // Each element is turned back into a string and parsed on its own by
                        // CloudGuideline.getInstance.
                        for (i in 0..arr.length() - 1) {
                            list.add(CloudGuideline.getInstance(arr.get(i).toString()))
                        }
                        // On page 0 the list is replaced; any other offset appends. For example,
                        // offset 20 keeps the existing 20 items and adds the new ones after them.
                        if (act?.page == 0) this.weakRef?.get()?.guidelines?.clear()
                        this.weakRef?.get()?.guidelines?.addAll(list)
                        this.weakRef?.get()?.adapter?.notifyDataSetChanged()
                        this.weakRef?.get()?.layoutMgr?.showContent()
                    }
                }
            }
        }

        class DeleteTask(private val weakRef: WeakReference<SearchCloudPdfActivity>?) : AsyncTask<CloudGuideline, Void, String>() {
            private var guideline: CloudGuideline? = null
            override fun doInBackground(vararg params: CloudGuideline?): String {
                // Only the first argument is used. It is kept in a field so onPostExecute knows
                // which item to remove.
                guideline = params[0]
                var res = ""
                try {
                    if (guideline != null) {
                        val id = guideline!!.guideId
                        val sub = guideline!!.guideSub
                        res = ApiClient.deleteGuideline(id, sub)
                    }
                } catch (e: Exception) {
                }
                return res
            }

            override fun onPreExecute() {
                super.onPreExecute()
                weakRef?.get()?.showBusyProgress()
            }

            /**
             * Success means an empty err_msg. In that case the server's success_msg is shown and
             * the item is removed locally by id; otherwise the error text is shown.
             */
            override fun onPostExecute(s: String?) {
                this.weakRef?.get()?.dismissBusyProgress()
                LogUtil.logDebug("del", s)
                if (TextUtils.isEmpty(s)) {
                    this.weakRef?.get()?.showToast("操作失败")
                } else {
                    val js = JSONObject(s)
                    val errMsg = js.optString("err_msg")
                    if (TextUtils.isEmpty(errMsg)) {
                        this.weakRef?.get()?.showToast(js.optString("success_msg"))
                        this.weakRef?.get()?.removeGuideline(guideline)
                    } else {
                        this.weakRef?.get()?.showToast(errMsg)
                    }
                }
            }
        }

        /**
         * Re-runs the VIP check when the pay-success broadcast arrives, so the banner can hide
         * without reopening the screen.
         */
        class PayReceiver(private val weakRef: WeakReference<SearchCloudPdfActivity>?) : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                weakRef?.get()?.registerPayListener()
            }
        }
    }

    /**
     * Scans the whole list and keeps the last index whose guideId matches. A null argument or no
     * match changes nothing, and removing the last item switches to the empty view.
     */
    fun removeGuideline(g: CloudGuideline?) {
        var pos = -1
        if (g != null) {
            for (i in guidelines.indices) {
                if (guidelines[i].guideId == g.guideId) {
                    pos = i
                }
            }
            if (pos >= 0) {
                guidelines.removeAt(pos)
                binding.recyclerView.notifyItemRemoved(guidelines, pos)
                if (guidelines.size == 0) {
                    layoutMgr.showEmpty()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchCloudPdfBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)
        // Must be set before the receivers and tasks that capture it are created.
        this.weakRef = WeakReference(this)
        // If opening either database fails, the error is only printed and the lateinit field stays
        // unset, so later uses of it throw.
        try {
            this.appDao = DbManager.getGuidelineDatabase(this.applicationContext)
            this.sdcardDAO = DbManager.getUserGuidelineDatabase(this.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.payReceiver = PayReceiver(this.weakRef)
        BroadcastUtil.register(this.mContext, this.payReceiver, "cn.dorvebex.vip.pay.success")
        this.receiver = MyReceiver()
        BroadcastUtil.register(this.mContext, this.receiver, "cn.dorvebex.download.adapter.to.guide.cloud.BROADCAST")
        // Runs once at start-up so the banner shows the current VIP state before any payment
        // broadcast.
        this.registerPayListener()

        // Tapping the retry view refreshes the list, which re-runs the search from offset 0.
        layoutMgr = StateLayoutManager.create(binding.recyclerView, object : RetryCallback() {
            override fun setEmptyEvent(view: View?) {
                super.setEmptyEvent(view)
            }
            override fun setRetryEvent(view: View?) {
                view?.setOnClickListener { v ->
                    binding.recyclerView.refresh()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        })
        // The screen starts empty until the first search.
        layoutMgr.showEmpty()

        this.setHeaderTitle(this.getString(R.string.title_search_my_cloud_pdf))
        adapter = CloudGuidelineAdapter(guidelines)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                page = guidelines.size
                LoadTask(weakRef).execute()
            }

            override fun onRefresh() {
                page = 0
                LoadTask(weakRef).execute()
            }
        })
        // The helper records downloads in sdcardDAO, the same store the item click checks before
        // downloading.
        downloadUtil = PdfDownloadHelper(this.mContext, this.sdcardDAO, object : DownloadListener() {
            override fun onStart() {
                ready = false
            }

            override fun setTextviewDownloaded() {
                dismissBusyProgress()
            }

            override fun setTextviewEnable() {
                dismissBusyProgress()
                ready = false
            }

            override fun fileIsNull() {
                showToast("指南文件不存在")
                ready = true
            }

            override fun openPdf(mUrl: String) {
                dismissBusyProgress()
                ready = false
            }
        })
        // A local record with download_flag 2 opens the offline file at once. Any other case
        // writes the download source to preferences and starts a download, and the busy indicator
        // stays up until the listener or MyReceiver dismisses it.
        adapter.setItemClickListener(object : CloudGuidelineAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                val guideline = guidelines[position]
                if (guideline != null) {
                    showBusyProgress()
                    currentGuideline = guideline
                    downloadUrl = guideline.downloadUrl
                    val guide = sdcardDAO.findByUrl(guideline.downloadUrl)
                    if (guide != null && guide.download_flag == 2) {
                        dismissBusyProgress()
                        GuidelineUtil.openOfflineGuidelineFileSimple(this@SearchCloudPdfActivity, appDao, guide, null)
                    } else {
                        val editor = ConfigPreferences.pdfConfig.edit()
                        editor.remove("pdf_download_from")
                        editor.putString("pdf_download_from", "pdf_download_from_cloud")
                        editor.apply()
                        downloadUtil.downloadCloudGuidelineChecked(guideline)
                    }
                }
            }
        })
        // Asks for confirmation before starting DeleteTask. Returning true consumes the long press
        // so it doesn't also count as a click.
        adapter.setLongClickListener(object : CloudGuidelineAdapter.ItemLongClickListener {
            override fun onItemLongClick(position: Int): Boolean {
                val target = guidelines[position]
                MaterialDialog.Builder(this@SearchCloudPdfActivity)
                    .content("您确定要删除选中的指南?")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        // Deletes the guideline that was long-pressed when the dialog was
                        // opened.
                        DeleteTask(weakRef).execute(target)
                    }
                    .show()
                return true
            }
        })
        // Focus and keyboard wait 300 ms for the view to settle. inputManager is assigned only
        // inside this callback, which is why onDestroy checks whether it is initialized.
        binding.etKeyword.postDelayed({
            binding.etKeyword.requestFocus()
            inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(binding.etKeyword, 1)
        }, 300)
        // Only an exactly empty text is rejected, so a keyword of spaces is searched.
        binding.textSearch.setOnClickListener { v: View? ->
            if (binding.etKeyword.text.toString() == "") {
                ToastUtils.showShort("请输入搜索内容")
            } else {
                hidenSoftInput(inputManager, binding.etKeyword)
                keyword = binding.etKeyword.text.toString()
                // Refresh triggers onRefresh, which sets the page to 0 and runs LoadTask with the
                // stored keyword.
                binding.recyclerView.refresh()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // The keyboard's search key reuses the button's handler, so both paths share the same
        // validation.
        binding.etKeyword.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.textSearch.performClick()
                true
            } else {
                false
            }
        }
    }

    /**
     *  注册VIP回调
     */
    private fun registerPayListener() {
        // The banner is shown when the check reports false and hidden when it reports true.
        VipManager.getInstance().checkVip({ b, _ -> this@SearchCloudPdfActivity.showVipBanner(!b) }, this)
    }


    /**
     *  VIP横幅广告显示
     */
    fun showVipBanner(show: kotlin.Boolean) {
        // Resets the text before appending the coloured suffix, so repeated calls don't stack
        // suffixes.
        binding.textVip.text = getString(R.string.text_update_to_vip)
        val tipStr = SpannableString("  去开通 >>")
        val redSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent))
        tipStr.setSpan(redSpan, 0, tipStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textVip.append(tipStr)
        binding.textVip.visibility = if (show) View.VISIBLE else View.GONE
        // With no user token, tapping the banner starts the quick-login task; otherwise it opens
        // the VIP center.
        binding.textVip.setOnClickListener { view: View? ->
            if (TextUtils.isEmpty(AppApplication.getUserToken())) {
                val info = DeviceInfo.ConfigLoader.load()
                QuickLoginUnionCheckTask(LoginHandler(WeakReference(this@SearchCloudPdfActivity), info)).execute(info)
            } else {
                VipCenterActivity.launch(this@SearchCloudPdfActivity)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.recyclerView.destroy()
        // Hides the keyboard only if the delayed focus callback has already run.
        if (this::inputManager.isInitialized) this.hidenSoftInput(this.inputManager, binding.etKeyword)
        this.dealInputLeak()
        // 注销所有广播
        BroadcastUtil.unregister(this.mContext, this.payReceiver)
        BroadcastUtil.unregister(this.mContext, this.receiver)
    }

    /**
     * Receives download-progress broadcasts and either reports an error or opens the finished
     * file.
     */
    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val url = intent.getStringExtra("mUrl")
            // Only broadcasts whose mUrl equals the last clicked item's URL are handled here.
            if (url != null && url == this@SearchCloudPdfActivity.downloadUrl) {
                dismissBusyProgress()
                val err = intent.getBooleanExtra("error", false)
                val code = intent.getIntExtra("code", 0)
                val finish = intent.getIntExtra("finish", 0)
                intent.getIntExtra("key", 0)
                // On an error, the code picks the response. 55001 opens the buy dialog, 55002
                // opens an info dialog, and any other code shows the message as a toast. The first
                // two do nothing when msg is null.
                if (err) {
                    val msg = intent.getStringExtra("msg")
                    when (code) {
                        55001 -> if (msg != null) this@SearchCloudPdfActivity.openBuyDialog(msg, "", "", "")
                        55002 -> if (msg != null) this@SearchCloudPdfActivity.showInfo(msg)
                        else -> this@SearchCloudPdfActivity.showToast(msg)
                    }
                    this@SearchCloudPdfActivity.ready = true
                    LogUtil.logDebug("云盘检索PDF下载", "--> download err: " + msg + ":" + code)
                } else if (finish == 0) {
                    this@SearchCloudPdfActivity.ready = true
                } else {
                    this@SearchCloudPdfActivity.ready = false
                    // reading the lateinit DAOs fails early if they were never set up
                    this@SearchCloudPdfActivity.sdcardDAO
                    this@SearchCloudPdfActivity.appDao
                    this@SearchCloudPdfActivity.sdcardDAO
                    this@SearchCloudPdfActivity.appDao
                    if (this@SearchCloudPdfActivity.currentGuideline != null) {
                        dismissBusyProgress()
                        // Looks the record up again by URL, since the download has just written
                        // it, and opens it through the offline path.
                        val guideline = this@SearchCloudPdfActivity.sdcardDAO.findByUrl(this@SearchCloudPdfActivity.currentGuideline?.downloadUrl)
                        GuidelineUtil.openOfflineGuidelineFileSimple(this@SearchCloudPdfActivity, this@SearchCloudPdfActivity.appDao, guideline, null)
                    }
                }
            } else {
                // Any broadcast without a matching URL, including one with no mUrl, dismisses
                // progress and shows a failure toast.
                dismissBusyProgress()
                this@SearchCloudPdfActivity.showToast("下载失败")
            }
        }
    }

    private fun showInfo(content: String) {
        // Has a single button, and its positive handler adds nothing beyond the dialog's own
        // dismiss.
        MaterialDialog.Builder(this).content(content).positiveText("知道了").onPositive { dialog, which ->

        }.show()
    }

    /**
     * When place equals the preview label, the VIP center opens with zero id and sub. Otherwise it
     * uses the current guideline's id and sub, falling back to 0 when there is none. MyReceiver
     * passes empty strings, so that call always takes the second branch.
     */
    private fun openBuyDialog(content: String, from: String, place: String, page: String) {
        MaterialDialog.Builder(this).content(content).positiveText("购买").negativeText("取消").onPositive { dialog, which ->
            if ("预览" == place) {
                VipCenterActivity
                    .launchWithExtras(this, 0, 0, from, place, page)
            } else {
                VipCenterActivity
                    .launchWithExtras(this, currentGuideline?.guideId ?: 0L, currentGuideline?.guideSub ?: 0, from, place, page)
            }
        }.show()
    }

}
