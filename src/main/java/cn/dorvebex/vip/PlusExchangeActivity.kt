/*
 * Shows a redeem page in a WebView whose address comes from the server. onCreate inflates the
 * binding, injects the repository, configures the WebView and wraps it in a state layout, then
 * requests the page. The request sends a signed parameter map; a non-empty "url" inside the
 * reply's "data" object is loaded, while an empty one or an error shows the retry view, whose
 * button repeats the request. Back presses walk the WebView history before closing the screen, and
 * a chrome client mirrors load progress into a progress bar.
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
import javax.inject.Inject

class PlusExchangeActivity : BaseActivity() {
    private lateinit var mLayoutMgr: StateLayoutManager
    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    private lateinit var mBinding: VipExchangeBinding
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var vipType: String = "wholevip"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = VipExchangeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Injection must run before loadExchangeUrl, which reads mGuidelineRepo.
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderTitle("兑换中心")
        initWebView()
        // Assigned before the first loadExchangeUrl call, because that method starts with
        // mLayoutMgr.showLoading and the lateinit field would otherwise throw.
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
        // Created enabled, so every back press reaches it; registering it with this activity as
        // owner ties it to the activity's lifecycle.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first steps through page history, and only closes the activity when no
                // earlier page exists.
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
            // Seconds, not milliseconds: 1234567 ms becomes "1234".
            val timeStamp = (System.currentTimeMillis() / 1000).toString()
            put("timestamp", timeStamp)
            put("user_id", AppApplication.getUserId())
            put("resource", "app")
            put("app_name", "guide_android")
            put("app_version",AppUtils.getVersionName(mContext))
            // Inside apply, this is the map, so the signature covers the five entries put above
            // it, before "sign" itself is added.
            val sign = CdkeyApi.signParams(this)
            put("sign", sign)
        }
        mGuidelineRepo.queryByMapV2(paramsMap).compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    val res = JSONObject(t)
                    val data = res.optJSONObject("data")
                    // optJSONObject gives null when "data" is absent and optString gives "" when
                    // "url" is absent, so both cases end on the retry view.
                    val url = data?.optString("url") ?: ""
                    if (url.isNotEmpty()) {
                        JSHookAop.loadUrl(mBinding.webView, url)
                        mBinding.webView.loadUrl(url)
                        // Content is shown as soon as loading starts; the progress bar then tracks
                        // the page itself.
                        mLayoutMgr.showContent()
                    }else{
                        mLayoutMgr.showRetry()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any request failure leaves the retry view up, and its button calls
                    // loadExchangeUrl again.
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
            // At 100 the bar is hidden with INVISIBLE, which keeps its layout space, and any lower
            // value, such as the start of a new navigation, shows it again.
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
            // Each link is loaded again in this same WebView; returning true when a view exists
            // tells WebView the app handled the navigation, and false lets WebView load it itself.
            if (view != null) {
                JSHookAop.loadUrl(view, url!!)
                view.loadUrl(url)
            }
            return view != null
        }
    }
}
