/*
 * Shows a drug's details as HTML in a WebView, with a side drawer listing the section titles, and
 * lets the user favorite, share, report a correction and toggle translation. DrugDetailPresenter
 * fetches the detail for the id in the intent and calls back through the DetailPageView methods,
 * which load the HTML, fill the titles list and set the favorite state. MenuAdapter shares the
 * titles list by reference, and a title's position matches an anchor in the page, so both the
 * drawer and the page's script entries scroll the WebView by index. Page script reaches native
 * code only through PageBridge, whose methods move to the UI thread before they touch views or
 * start screens.
 */
package cn.dorvebex.drug.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsEvents
import app.binding.DrugDetailBinding
import app.collect.UserRepo
import app.contract2.DetailPageView
import app.contract2.DrugDetailPresenter
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import medcase.MedCaseRepository
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.util4.LogUtil
import cn.dorvebex.android.activity.ViewImageActivity
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import java.util.Locale
import javax.inject.Inject

class DrugDetailActivity : BaseActivity(), DetailPageView {

    @Inject
    lateinit var drugRepo: FenneNorApi

    @Inject
    lateinit var mUserRepo: UserRepo

    @Inject
    lateinit var medCaseRepo: MedCaseRepository

    /**
     * Not private because MenuAdapter, a nested class, reads it to close the drawer.
     */
    lateinit var binding: DrugDetailBinding
    private lateinit var presenter: DrugDetailPresenter
    /**
     * Falls back to empty when the extra is missing; that value is still passed to the presenter.
     */
    private var detailId: String = ""
    /**
     * Flipped by each tap on the translate button and sent with every detail request; the first
     * request uses false.
     */
    private var translate = false
    private val titles = mutableListOf<String>()

    /**
     * newIntent stores the id under DETAIL_ID, and onCreate reads it back under the same key.
     */
    companion object companion {
        const val DETAIL_ID = "detailId"

        fun newIntent(context: Context, detailId: String?): Intent =
            Intent(context, DrugDetailActivity::class.java).putExtra(DETAIL_ID, detailId)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DrugDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before the presenter is built, because the lateinit repositories are
        // passed to it three lines down.
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderBack()
        detailId = intent.getStringExtra(DETAIL_ID).orEmpty()
        presenter = DrugDetailPresenter(application, this, drugRepo, mUserRepo, medCaseRepo)

        binding.lvLeft.layoutManager = LinearLayoutManager(this)
        // The activity is passed twice: once as the host the adapter scrolls and whose drawer it
        // closes, and once as the Context.
        binding.lvLeft.adapter = MenuAdapter(titles, this, this, R.layout.drug_detail_menu)
        binding.webView.settings.javaScriptEnabled = true
        // Scripts in the loaded page call the PageBridge methods through the JavaScript object
        // named drug.
        binding.webView.addJavascriptInterface(PageBridge(), "drug")

        binding.menu.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        binding.collectText.setOnClickListener {
            presenter.saveFavorite(AppApplication.getUserToken(), detailId, presenter.getDetailId(),
                presenter.getCorporationName(), presenter.getToken())
        }
        binding.share.setOnClickListener { showShareDialog() }
        binding.correctionText.setOnClickListener {
            CorrectionV2Activity.start(this, detailId, presenter.getCorporationName(), presenter.getToken())
        }
        binding.tvTranslate.setOnClickListener {
            translate = !translate
            presenter.requestDetail(detailId, translate)
        }
        // The initial load; after this, new requests come only from the translate toggle.
        presenter.requestDetail(detailId, translate)
    }

    /**
     * 目录第 position 项对应页面中的锚点 a_position。
     */
    fun scrollWebToItemOf(position: Int) {
        // Example: position 3 runs a script that scrolls the element with id a_3 into view.
        // PageBridge passes indexOf results, which are -1 when the title is absent.
        binding.webView.evaluateJavascript("document.getElementById('a_$position').scrollIntoView()", null)
    }

    fun logShare(platform: String) {
        val params = HashMap<String, Any>()
        params["detail"] = platform
        // Receives the platform string from ShareListener after it has been normalized there.
        AnalyticsEvents.trackEventWithParams("drug_detail_share_click", "G-临床用药-药品说明书-分享", params)
    }

    private fun showShareDialog() {
        // One URL serves as the title URL, the link and the site URL; ShareListener later adds
        // tracking query parameters to it.
        val url = "https://drugs.example/native/notice_index.do?id=$detailId"
        val platforms = listOf(
            Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false),
            Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false)
        )
        // The title and text are read from presenter getters when the dialog opens, so they
        // reflect whatever detail was loaded last.
        CustomizedShareDialog.Companion.Builder(this)
            .platforms(platforms)
            .title(presenter.getCorporationName())
            .text(presenter.getToken())
            .titleUrl(url)
            .url(url)
            .site(getString(R.string.app_name))
            .siteUrl(url)
            .wxPath("")
            .isNetImage("0")
            .onPlatformClick(ShareListener(url, this))
            .show()
    }

    private fun openWeb(url: String) {
        // An empty string starts no screen.
        if (url.isNotEmpty()) {
            startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", QuickBean(url)))
        }
    }

    /**
     * 页面模板 drugs/drug_detail_more.html 中各入口调用的方法。
     */
    inner class PageBridge {
        /**
         * Methods exposed to JavaScript are called on a WebView background thread, so each one
         * wraps its work in runOnUiThread before touching the activity.
         */
        @JavascriptInterface
        fun openGestation() = runOnUiThread { scrollWebToItemOf(titles.indexOf("妊娠分级")) }

        @JavascriptInterface
        fun openLactation() = runOnUiThread { scrollWebToItemOf(titles.indexOf("哺乳期分级")) }

        @JavascriptInterface
        fun openExamination() = runOnUiThread { openWeb(presenter.getGeneralName()) }

        @JavascriptInterface
        fun openDrugNotice() = runOnUiThread { openWeb(presenter.getTradeName()) }

        @JavascriptInterface
        fun openDrugGuideline() = runOnUiThread {
            // Only the first tag is sent; with no tags, the extra is null.
            startActivity(Intent(this@DrugDetailActivity, DrugGuidelineListActivity::class.java)
                .putExtra("drug_name", presenter.getTags().firstOrNull()))
        }

        @JavascriptInterface
        fun openDrugInstructions() = runOnUiThread {
            startActivity(Intent(this@DrugDetailActivity, DrugOffLabelMedicationActivity::class.java)
                .putExtra("list", presenter.getSpecList())
                .putExtra("drug_name", presenter.getCorporationName()))
        }

        @JavascriptInterface
        fun openDrugAlert() = runOnUiThread {
            startActivity(Intent(this@DrugDetailActivity, DrugNewsListActivity::class.java).putExtra("id", presenter.getName()))
        }

        @JavascriptInterface
        fun clickSpecification() = runOnUiThread {
            startActivity(Intent(this@DrugDetailActivity, DrugMedCaseListActivity::class.java)
                .putExtra("kosIdForDrugSubstance", presenter.getShareUrl()))
        }

        @JavascriptInterface
        fun openImage(src: String) = runOnUiThread {
            startActivity(Intent(this@DrugDetailActivity, ViewImageActivity::class.java).putExtra("url", src))
        }
    }

    override fun showProgress() = showBusyProgress()

    override fun hideProgress() = dismissBusyProgress()

    /**
     * An empty result only dismisses the busy indicator; no placeholder is shown.
     */
    override fun showEmpty() = dismissBusyProgress()

    override fun showMessage(msg: String) {
        // Empty messages are dropped, so a callback with an empty string produces no blank toast.
        if (msg.isNotEmpty()) showToast(msg)
    }

    override fun showProgress2() = setCollectStatus(true)

    override fun hideProgress2() = dismissBusyProgress()

    override fun setLoadingVisible(isShow: Boolean) {
        // Hides the translate button completely rather than disabling it.
        binding.tvTranslate.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun clearContent() = setCollectStatus(false)

    override fun setTitle(title: String?) = setHeaderTitle(title)

    override fun showEmptyState() = dismissBusyProgress()

    override fun setCollectStatus(collected: Boolean) {
        binding.collectText.isSelected = collected
        // The selected state drives the styling, and the text switches between the favorited and
        // not-favorited labels.
        binding.collectText.text = if (collected) "已收藏" else "收藏"
    }

    override fun showHtmlContent(htmlContent: String?) {
        // Using the asset folder as the base URL lets relative references in the HTML load files
        // bundled under assets/drugs; a null body loads an empty page.
        binding.webView.loadDataWithBaseURL("file:///android_asset/drugs/", htmlContent.orEmpty(), "text/html", "utf-8", null)
    }

    override fun showTitles(titles: MutableList<String>) {
        // Copies into the existing list instead of replacing it, because MenuAdapter holds this
        // same list object.
        this.titles.clear()
        this.titles.addAll(titles)
        binding.lvLeft.adapter?.notifyDataSetChanged()
    }

    /**
     * Adds tracking parameters for the chosen platform to the share URL, then shares, closes the
     * dialog and records the event.
     */
    class ShareListener(private val url: String, private val activity: DrugDetailActivity) :
            CustomizedShareDialog.Companion.OnPlatformClickListener {

        override fun onPlatformClick(param: CustomizedShareDialog.Companion.ShareParam, platform: Platform, dialog: CustomizedShareDialog) {
            LogUtil.logInfo("分享回流", "--> onPlatformClick - param = $param , platform = $platform")

            // Example: the tag WechatMoments becomes wechat_moments; any other tag is lowercased
            // using the default locale.
            val platformStr = if ("WechatMoments" == platform.tag) "wechat_moments" else platform.tag.lowercase(Locale.getDefault())

            val urlShareParam = StringBuilder(url)

            // Example: a URL without a question mark gets ?sw=wechat followed by the user id, sr,
            // sa and ts pairs joined with ampersands; a URL that already has one starts with an
            // ampersand instead. An empty URL stays empty.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    urlShareParam.append("&")
                }
                else {
                    urlShareParam.append("?")
                }
                urlShareParam.append("sw=$platformStr")
                urlShareParam.append("&su=${AppApplication.getUserId()}")
                urlShareParam.append("&sr=app")
                urlShareParam.append("&sa=guide_android")
                // Seconds since the epoch: the milliseconds value divided by 1000.
                urlShareParam.append("&ts=${System.currentTimeMillis() / 1000}")
            }

            LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = $urlShareParam")

            // Both URL fields get the tagged string, replacing the values the dialog builder set.
            param.titleUrl = urlShareParam.toString()
            param.url = urlShareParam.toString()

            // Shares first, then dismisses, and logs last with the normalized platform name.
            dialog.share(param, platform)
            dialog.dismiss()

            activity.logShare(platformStr)
        }
    }

    class MenuAdapter(list: MutableList<String>, private val activity: DrugDetailActivity, context: Context, itemLayoutId: Int) :
            SingleTypeAdapter<String>(context, itemLayoutId, list) {

        /**
         * The title color is set on every bind, so a recycled row never keeps a different color.
         */
        override fun bindItem(holder: MultiTypeAdapter<String>.ViewHolder, position: Int, menuBean: String, type: Int) {
            holder.findView<TextView>(R.id.item_frist_tv)
            (holder.findView(R.id.item_frist_tv) as TextView).text = menuBean
            (holder.findView(R.id.item_frist_tv) as TextView).setTextColor(activity.resources.getColor(R.color.col_text_title))
        }

        override fun bindData(menuBean: String, position: Int) {
            val params = HashMap<String, Any>()
            params["detail"] = menuBean
            AnalyticsEvents.trackEventWithParams("drug_detail_catalogdetail_click", "G-临床用药-药品说明书-目录点击", params)
            // The row position equals the title's index, which the page uses as the anchor number.
            activity.scrollWebToItemOf(position)

            val binding = activity.binding
            binding.drawerLayout.closeDrawers()
        }
    }

}
