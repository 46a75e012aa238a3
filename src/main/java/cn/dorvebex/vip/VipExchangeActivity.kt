/*
 * Opens a redeem page in a WebView after asking the server for its address. onCreate builds the
 * binding, runs injection, sets up the WebView, wraps it in a state layout and then fires the
 * request. The request posts a signed parameter map; when the reply's "data" object holds a
 * non-empty "url" that page is loaded, otherwise, or on error, the retry view appears and its
 * button sends the request again. Back presses go through WebView history before finishing, and a
 * chrome client drives the progress bar.
 */
package cn.dorvebex.vip

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import app.binding.VipExchangeBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.pay.CdkeyApi
import statelayout.RetryCallback
import statelayout.StateLayoutManager
import app.util2.AppUtils
import app.util4.bindLifecycle
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import org.json.JSONObject
import java.util.HashMap

class VipExchangeActivity : BaseActivity() {
    private lateinit var mLayoutMgr: StateLayoutManager
    lateinit var mGuidelineRepo: GuidelineRepository
    private lateinit var mBinding: VipExchangeBinding
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = VipExchangeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Must run before loadExchangeUrl, which uses mGuidelineRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderTitle("兑换中心")
        initWebView()
        // The state layout has to exist before loadExchangeUrl runs, since that method begins with
        // mLayoutMgr.showLoading on this lateinit field.
        mLayoutMgr = StateLayoutManager.wrap(mBinding.webView, object : RetryCallback() {
            override fun setRetryEvent(view: View?) {
                if (view != null) {
                    // Set the callback for the retryBtn
                    view.setOnClickListener {
                        loadExchangeUrl()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        })
        initOnBackPressedCallback()
        loadExchangeUrl()
    }

    private fun initOnBackPressedCallback() {
        // Enabled from creation, and added with this activity as owner, so it follows the
        // activity's lifecycle.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Pages visited inside the WebView are undone one by one; the activity closes only
                // once history is empty.
                if (mBinding.webView.canGoBack()) {
                    mBinding.webView.goBack()
                } else {
                    finish()
                }
            }
        }
        this.onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun loadExchangeUrl() {
        mLayoutMgr.showLoading()
        val paramsMap = HashMap<String, Any>().apply {
            // Whole seconds: 1234567 ms becomes "1234".
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            put("timestamp", timeStamp)
            put("user_id", AppApplication.getUserId())
            put("resource", "app")
            put("app_name", "guide_android")
            put("app_version",AppUtils.getVersionName(mContext))
            // Here this is the map, so the signature is computed over the five entries already
            // put, and "sign" is added afterwards.
            val sign = CdkeyApi.signParams(this)
            put("sign", sign)
        }
        mGuidelineRepo.postParamsG(paramsMap).compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    val res = JSONObject(t)
                    val data = res.optJSONObject("data")
                    // A missing "data" object yields null and a missing "url" yields "", so either
                    // one falls through to showRetry.
                    val url = data?.optString("url") ?: ""
                    if (url.isNotEmpty()) {
                        JSHookAop.loadUrl(mBinding.webView, url)
                        mBinding.webView.loadUrl(url)
                        // Content is revealed once loading begins; page progress is then shown by
                        // the progress bar.
                        mLayoutMgr.showContent()
                    }else{
                        mLayoutMgr.showRetry()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Every failed request shows the retry view, whose button starts
                    // loadExchangeUrl over.
                    mLayoutMgr.showRetry()
                }
            })
    }

    private fun initWebView() {
        mBinding.webView.settings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            allowContentAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            builtInZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            loadWithOverviewMode = true
        }
        mBinding.webView.webChromeClient = ProgressChromeClient()
        mBinding.webView.webViewClient = ExchangeWebViewClient()
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mBinding.progressBar.progress = newProgress
            // At 100 the bar becomes INVISIBLE, keeping its space in the layout; any other value,
            // as when a new page starts, makes it visible again.
            if (newProgress == 100) {
                mBinding.progressBar.visibility = View.INVISIBLE
            } else {
                mBinding.progressBar.visibility = View.VISIBLE
            }
        }
    }

    inner class ExchangeWebViewClient : WebViewClient() {
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // With a view present the link is loaded again in this WebView and true marks the
            // navigation as handled by the app.
            if (view != null) {
                JSHookAop.loadUrl(view, url!!)
                view.loadUrl(url)
                return true
            }
            // Without a view, the decision is left to the base WebViewClient.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
