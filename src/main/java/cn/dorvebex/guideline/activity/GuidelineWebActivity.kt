/*
 * Shows a guideline's web page in a WebView and, when the download text is tapped, fetches the
 * guideline detail and starts or resumes downloading its attachments. The fetched JSON replaces
 * mData. initGuidelineData then reads a stored attachment index and either opens that attachment,
 * if the offline database marks it finished, or hands it to PdfDownloadHelper. Download progress
 * arrives by broadcast to MyReceiver, which acts only on messages whose URL matches fileUrl. When
 * a later attachment finishes while downloading is true, MyReceiver calls initGuidelineData again;
 * leaving by back or home finishes with RESULT_OK.
 */
package cn.dorvebex.guideline.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import app.binding.ShareHeaderBinding
import app.binding.ViewGuidelineWebBinding
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineAttachment
import cn.dorvebex.view.UnClickableWebView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.pdfdownload.DownloadListener
import app.pdfdownload.PdfDownloadHelper
import app.di.AppComponentHolder
import app.push.BroadcastUtil
import app.util2.AppUtils
import app.util4.LogUtil
import app.util4.makeInvisible
import app.util4.show
import repository.GuidelineRepository
import app.network.gson.ApiObserver

import javax.inject.Inject

import org.json.JSONObject

import java.util.Locale

class GuidelineWebActivity : BaseActivity() {

    private lateinit var mBinding: ViewGuidelineWebBinding
    private lateinit var titleBinding: ShareHeaderBinding
    /**
     * Page address from the "url" extra, empty when absent; it is loaded once, at the end of
     * WebView setup in onCreate.
     */
    private lateinit var mUrl: String
    /**
     * Passed unchanged to GuidelineUtil.openGuidelineAttachment.
     */
    private lateinit var from: String
    /**
     * Starts as the Serializable "data" extra and is replaced by the response parsed in
     * loadGuidelineDetail before any attachment is handled.
     */
    private lateinit var mData: Guideline
    private lateinit var mPdfUtil: PdfDownloadHelper
    private lateinit var receiver: MyReceiver

    private lateinit var mAppDao: LocalDataStore

    /**
     * Offline records looked up by file URL; their download_flag decides whether an attachment is
     * finished.
     */
    private lateinit var mSdcardDAO: GuidelineOfflineDb

    /**
     * Filled by the inject call at the start of onCreate; it is used only after a tap on the
     * download text.
     */
    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    /**
     * 是否正在进行附件下载。
     */
    private var downloading = false

    /**
     * Enabled from creation, so every back press goes through finishWithResult.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * URL of the attachment chosen last in initGuidelineData; MyReceiver ignores broadcasts whose
     * "mUrl" differs from it.
     */
    private var fileUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)

        // 附件是否下载完成 监听
        receiver = MyReceiver()
        // Both download actions are registered before the views exist and unregistered in
        // onDestroy.
        val actions = ArrayList<String>()
        actions.add("cn.dorvebex.download.adapter.to.detail.BROADCAST")
        actions.add("cn.dorvebex.download.adapter.to.detail.directory.BROADCAST")
        BroadcastUtil.register(mContext, receiver, actions)

        mBinding = ViewGuidelineWebBinding.inflate(layoutInflater)
        titleBinding = mBinding.toolbar

        setContentView(mBinding.root)

        // 初始化数据库
        initDao()

        val intent = intent
        mUrl = intent.getStringExtra("url") ?: ""
        // The cast throws if the extra is missing or is not a Guideline.
        mData = intent.getSerializableExtra("data") as Guideline
        from = intent.getStringExtra("from") ?: ""

        mBinding.contentWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The loading view stays visible while the page title equals the placeholder text
                // and is hidden for any other title.
                if (view?.title.equals("请稍候…")) {
                    mBinding.loadingView.visibility = View.VISIBLE
                } else {
                    mBinding.loadingView.visibility = View.GONE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start shows the bar again; onProgressChanged hides it at 100.
                mBinding.progress.show()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Any resource error shows the loading view; a later onPageFinished with a real
                // title hides it again.
                mBinding.loadingView.visibility = View.VISIBLE
            }

            // Every navigation is loaded in this same WebView, and returning true keeps the system
            // from handling it; a null url with a non-null view throws at url!!.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                view?.let {
                    val webView = it
                    JSHookAop.loadUrl(webView, url!!)
                    webView.loadUrl(url)
                }
                return true
            }
        }

        mBinding.contentWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                mBinding.progress.progress = newProgress
                if (newProgress == 100) {
                    mBinding.progress.makeInvisible()
                }
            }
        }


        JSHookAop.loadUrl(mBinding.contentWebView, mUrl)
        mBinding.contentWebView.loadUrl(mUrl)

        setHeaderTitle("")

        val webView: UnClickableWebView = mBinding.contentWebView

        // onCreate runs on the main thread, so the looper exists; the bottom fetch layout appears
        // 2000 ms after creation.
        val looper = Looper.myLooper()
        if (null != looper) {
            Handler(looper).postDelayed(
                    { mBinding.bottomFetchLayout.visibility = View.VISIBLE }, 2000
            )
        }

        mBinding.downloadText.setOnClickListener { view ->
            if (!isFinishing) {
                // Uses whatever mData holds at tap time, so a second tap requests the guideline
                // parsed from the previous response.
                loadGuidelineDetail(mData.id, mData.guideline_sub_id, mData.sub_type)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // All listener callbacks are empty; the activity reacts to download state only through
        // MyReceiver.
        mPdfUtil = PdfDownloadHelper(mContext, mSdcardDAO, object : DownloadListener() {
            override fun setTextviewEnable() {}

            override fun setTextviewDownloaded() {}

            override fun openPdf(mUrl: String) {}

            override fun fileIsNull() {}
        })

        initOnBackPressedCallback()
    }

    private fun openAttachment(att: GuidelineAttachment) {
        // Passes 0 and an empty callback along with both databases and from.
        GuidelineUtil.openGuidelineAttachment(this, mSdcardDAO, mAppDao, 0, { }, att, from)
    }

    private fun finishWithResult() {
        // Back, home and a finished attachment all leave through here with RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun initOnBackPressedCallback() {
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithResult()
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers an onCreate that failed before receiver was assigned.
        if (::receiver.isInitialized) {
            BroadcastUtil.unregister(mContext, receiver)
        }
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button behaves like back; tracking runs after handling in both branches.
        if (item.itemId == android.R.id.home) {
            finishWithResult()
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        val handled = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return handled
    }

    private fun loadGuidelineDetail(guideline_id: Long, guideline_sub_id: Long, sub_type: Int) {
        // The sub id wins when positive: sub 0 with id 42 requests 42, sub 7 with id 42 requests
        // 7.
        mGuideRepo.getGuideByThirdId(if (guideline_sub_id > 0) guideline_sub_id else guideline_id, sub_type, AppApplication.getUserId(),
                1, "", "", AppUtils.getVersionName(
                AppApplication.instance
        ))
                .compose(ResultTransformers.schedulerTransformer())
                .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)
                ))
                .subscribe(object : ApiObserver<String>() {
                    override fun onError(e: Throwable) {
                        // Failures are only logged; the UI does not change.
                        LogUtil.logDebug("第三方下载", "--> getGuidelineDetail e = $e")
                    }

                    override fun onSuccess(s: String) {
                        val json: JSONObject = JSONObject(s)
                        // Success means err_msg is empty or missing; then "data" must be an
                        // object, otherwise getJSONObject throws, as JSONObject does for non-JSON
                        // text.
                        if (TextUtils.isEmpty(json.optString("err_msg"))) {
                            val data = json.getJSONObject("data")
                            mData = Guideline(data, 0)
                            initGuidelineData()
                        } else {
                            LogUtil.logInfo("第三方下载", "--> getGuidelineDetail onSuccess err_msg = " + json.optString("err_msg"))
                        }
                    }
                })
    }

    /**
     * 初始化数据库。
     */
    private fun initDao() {
        mAppDao = DbManager.getGuidelineDatabase(applicationContext)
        mSdcardDAO = DbManager.getUserGuidelineDatabase(applicationContext)
    }

    /**
     * 按记录的附件位置，打开已下载完成的附件，或继续下载。
     */
    private fun initGuidelineData() {

        // A null attachment list counts as zero.
        val attachmentSize: Int = mData.list_attachment?.size ?: 0
        if (attachmentSize > 0) {
            // The index under "pdf_attachment_index" defaults to 0; this class only reads it.
            val pdfConfig: SharedPreferences = ConfigPreferences.pdfConfig

            // 拿到之前记录的开始下载位置。
            val position = pdfConfig.getInt("pdf_attachment_index", 0)

            // With 3 attachments, a stored index of 3 or more only logs.
            if (position < attachmentSize) {
                val att: GuidelineAttachment = mData.list_attachment[position]
                // Set before lookup and download so the coming broadcasts match this attachment.
                fileUrl = att.file_url

                // 附件是否已经下载完成
                val sd = mSdcardDAO.findByUrl(fileUrl)
                // Flag 2 counts as finished: the attachment is opened and the activity closes.
                if (sd != null && sd.download_flag == 2) { // 附件已经下载完成。
                    downloading = false
                   openAttachment(att)
                    finishWithResult()
                } else {
                    // 附件未下载完成，继续下载或只显示点击下载。
                    if (position == 0) {
                        // 第一个没有下载完成的附件
                        downloading = false
                        // The whole guideline goes to the helper; downloading stays false, so a
                        // finish broadcast does not call initGuidelineData again.
                        mPdfUtil.downloadGuidelineChecked(mData, 1)

                    } else {
                        // 后面的没有下载完成的附件。
                        downloading = true
                        val attachment: GuidelineAttachment = mData.list_attachment[position]
                        // Guideline ids and the current offline record are copied onto the
                        // attachment before it is handed to downloadAttachmentChecked.
                        attachment.guideline_id = mData.guideline_id
                        attachment.guideline_sub_id = mData.guideline_sub_id
                        attachment.sub_type = mData.sub_type
                        attachment.guideline_offline = mSdcardDAO.findByUrl(attachment.file_url)

                        // 继续下载后面未下载完成的附件
                        mPdfUtil.downloadAttachmentChecked(attachment)

                    }
                }
            } else {
                LogUtil.logInfo("第三方下载", "--> web页 initGuidelineData position 越界 ")

            }
        } else {
            LogUtil.logInfo("第三方下载", "--> initGuidelineData attachmentSize <= 0 ")

        }
    }

    /**
     * 附件下载完成广播，更新状态。
     */
    inner class MyReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val receivedUrl: String? = intent.getStringExtra("mUrl")
            val currentUrl: String? = fileUrl
            // A missing or different URL dismisses the busy progress, shows a failure toast and
            // stops here.
            if (receivedUrl == null || receivedUrl != currentUrl) {
                dismissBusyProgress()
                showToast("下载失败")
                return
            }
            val error: Boolean = intent.getBooleanExtra("error", false)
            val code: Int = intent.getIntExtra("code", 0)


            val finishFlag = intent.getIntExtra("finish", 0)
            val key = intent.getIntExtra("key", 0)
            // On error the message and code are logged and the button is left as it was.
            if (error) {

                val errMsg = intent.getStringExtra("msg")
                LogUtil.logDebug("第三方下载", "--> onReceive - download err = $errMsg:$code")

                return
            }
            // A finish value of 0 means progress: key 45 shows "45%" and the button stays disabled
            // until completion.
            if (finishFlag == 0) {
                mBinding.downloadText.text = String.format(Locale.CHINA, "%d%%", key)
                mBinding.downloadText.isEnabled = false
            } else {
                // 下载完成，重新获取指南附件，检查下一个。
                mBinding.downloadText.text = "100%"
                mBinding.downloadText.isEnabled = true
                // initGuidelineData rereads the stored index, so it moves to another attachment
                // only if that index has changed.
                if (downloading) {
                    // 重新获取指南附件，执行后面的附件下载。
                    initGuidelineData()
                }
            }
        }
    }

    companion object
}
