/*
 * Shows one knowledge base entry as a slide-in catalog panel beside a tab strip and pager of web
 * detail pages. onCreate reads the entry id, an optional default detail id and the entry name from
 * the intent, injects the repositories, creates the catalog fragment, then starts the catalog
 * load, wires the buttons and records a view. A loaded catalog goes to selectCatalog, which
 * rebuilds the tabs and pages and hooks the favorite listener onto the new first page. The
 * collected flag is shared by the favorite button, its result handler and that page listener. The
 * catalog panel hides after a selection and on any touch-down outside its frame.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentTransaction
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.Catalog
import cn.dorvebex.guideline.knowledge_base.bean.CatalogTitle
import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment
import cn.dorvebex.guideline.knowledge_base.ui.detail.FragmentFactory
import cn.dorvebex.network.Result
import app.adapter4.FragmentListAdapter
import app.analytics.AnalyticsEvents
import app.binding.KnowledgeBaseDetailBinding
import app.di.AppComponentHolder
import repository.GuidelineRepository
import knowledge.KnowledgeRepository
import app.result.Result2
import app.util2.DateUtils
import app.common.prefs.StorageDirs
import app.util4.autoDispose
import app.util4.showToast
import app.util4.applyTransaction
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

class KnowledgeBaseDetailActivity : BaseActivity() {

    @Inject
    lateinit var mRepo: KnowledgeRepository

    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    private lateinit var mBinding: KnowledgeBaseDetailBinding
    /**
     * Entry id from the intent, 0 when absent; sent with catalog, favorite, error-report and
     * view-history requests and put into the share URL.
     */
    private var wikiId: Int = 0
    private var iconPath: String? = null
    /**
     * Catalog whose titles are shown as tabs; a catalog opened with pos -1 is stored here too, and
     * its detailId is what the error-report button sends.
     */
    private var currentCatalog: Catalog? = null
    /**
     * Local favorite state: flipped only after a successful favorite request, or overwritten by
     * the first page's listener.
     */
    private var collected: Boolean = false
    private lateinit var catalogFragment: KnowledgeBaseCatalogFragment
    /**
     * -1 means no preferred detail; only values above 0 take part in choosing the first catalog.
     */
    private var defaultDetailId = -1

    /**
     * Kept index-aligned with pages: both are cleared and refilled together, and setTabText reads
     * a title by pager position.
     */
    private val tabTitles = mutableListOf<String>()
    private val pages = mutableListOf<AbsKnowledgeBaseWebDetailFragment>()

    /**
     * Only the first page reports favorite changes; this must run after every rebuild because the
     * old page objects are dropped.
     */
    private fun bindCollectCallback() {
        pages.firstOrNull()?.setOnCollectListener {
            collected = it
            updateFavoriteIcon()
        }
    }

    private fun hideCatalog() {
        supportFragmentManager.applyTransaction {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            hide(catalogFragment)
        }
    }

    private fun loadCatalog(wikiId: Int) {
        mRepo.getCatalog(wikiId)
            .map(ResultTransformers.apiResultTransformer())
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                handleCatalogResult(result)
            }, { e ->
                printLoadError(e)
            })
    }

    private fun handleCatalogResult(result: Result2<List<Catalog>>) {
        if (result is Result2.Success) {
            // 通知左侧目录显示内容
            catalogFragment.setCatalogs(result.data)
            // 右侧webview默认显示下标为1的目录内容
            var catalogToLoad = result.data[1]

            // No early exit, so the last catalog holding a matching title wins; e.g.
            // defaultDetailId 42 found in the third catalog loads the third catalog.
            if (defaultDetailId > 0) {
                result.data.forEach { catalog ->
                    val found = catalog.titleList.filter { it.detailId.toInt() == defaultDetailId }
                    if (found.isNotEmpty()) {
                        catalogToLoad = catalog
                    }
                }
            }

            // Always opens the first tab, even when the matching title sits at a later position.
            selectCatalog(catalogToLoad, 0)
        } else {
            showToast("请求失败")
        }
    }

    private fun printLoadError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Writes the share icon into the cache directory once; an existing file is reused as is, so
     * later calls only set iconPath.
     */
    private fun saveShareIcon(mContext: Context) {
        var createdFile: File? = null
        try {
            val file: File?

            iconPath = StorageDirs.getCacheDirectory().toString() + "/" + "ic_launcher.png"

            file = File(iconPath)
            if (file.exists()) return
            else
                file.createNewFile()
            // Tracks the file created by this call so a failed write can remove it.
            createdFile = file

            val bitmap  = BitmapFactory.decodeResource(mContext.resources, R.mipmap.share_icon_gray)
            FileOutputStream(file).use { out ->
                if (iconPath!!.substring(iconPath!!.indexOf(".") + 1).uppercase().contains("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                }
                out.flush()
            }
            // Cleared after a complete write so the catch block keeps the finished file.
            createdFile = null
        } catch (e: Throwable) {
            // Removing the half-written file stops the next call from returning early on a broken
            // icon.
            createdFile?.delete()
            e.printStackTrace()
        }

    }

    private fun bindViews() {
        catalogFragment.setOnItemClickListener { catalog, pos ->
            onCatalogSelected(catalog, pos)
        }

        mBinding.icCatalog.setOnClickListener(this::onCatalogButtonClick)
        mBinding.icShare.setOnClickListener(this::onShareClick)
        mBinding.icError.setOnClickListener(this::onErrorCorrectClick)
        mBinding.icCollect.setOnClickListener(this::onCollectClick)
    }

    private fun onCatalogSelected(catalog: Catalog, pos: Int) {
        selectCatalog(catalog, pos)
        // 目录
        val params = mutableMapOf<String, Any>()
        val wikiName = intent?.getStringExtra("wikiName") ?: "疾病名称"
        params["disease"] = wikiName
        params["catalogTitle"] = catalog.detailName
        // A negative pos means the catalog itself was picked with no sub-title, so its own name is
        // sent as subTitle.
        if (pos < 0) {
            params["subTitle"] = catalog.detailName
        } else {
            params["subTitle"] =  catalog.titleList[pos].detailName
        }
        AnalyticsEvents.trackEventWithParams("disease_detaial_catalog_click", "G-知识库-疾病详情-目录点击", params)
    }

    @SensorsDataInstrumented
    private fun onCatalogButtonClick(view: View) {
        supportFragmentManager.applyTransaction {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            setCustomAnimations(R.anim.menu_slide_in_right, R.anim.slide_out_right)
            // The tag lookup adds the fragment only on first open; later opens just show it.
            if (supportFragmentManager.findFragmentByTag("tag_catalog") == null)
                add(R.id.catalogFrame, catalogFragment, "tag_catalog")
            show(catalogFragment)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onShareClick(view: View) {
        showShareDialog()
        AnalyticsEvents.trackEvent("disease_detaial_share_click", "G-知识库-疾病详情-分享点击")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onErrorCorrectClick(view: View) {
        // 0 is sent when no catalog has been selected yet.
        val detailId = currentCatalog?.detailId?.toInt() ?: 0
        KnowledgeSubmitError.start(this, detailId, wikiId)
        AnalyticsEvents.trackEvent("disease_detail_corect_click", "G-知识库-疾病详情-纠错点击")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCollectClick(view: View) {
        val userId = AppApplication.getCurrentUserid()
        // The request type comes from the local flag, which changes only when a result reports
        // success.
        val task = if (collected)
            mRepo.cancelCollect(userId, wikiId, "guide_android")
        else
            mRepo.addCollect(userId, wikiId, "guide_android")

        task.compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({
                handleCollectResult(it)
            }, {
                onCollectError(it)
            })

        AnalyticsEvents.trackEvent("disease_detaial_collect_click", "G-知识库-疾病详情-收藏点击")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun handleCollectResult(result: Result2<Unit>) {
        when (result) {
            is Result2.Success -> {
                // The message is chosen before the flip: collected true means this was a cancel.
                showToast(if (collected) "取消收藏" else "收藏成功")
                collected = !collected
                updateFavoriteIcon()
            }
            is Result2.Error -> {
                showToast(result.msg)
            }
            else -> {
                showToast("请求出错")
            }
        }
    }

    private fun onCollectError(e: Throwable) {
        showToast("请求出错")
        e.printStackTrace()
    }

    private fun selectCatalog(c: Catalog, pos: Int) {


        // pos -1 opens the author page instead of changing tabs; currentCatalog changes but the
        // shown tabs stay.
        if (pos == -1) {
            currentCatalog = c
            hideCatalog()

            AuthorActivity.start(this, c.detailId.toInt(), wikiId, c.detailName)
            return
        }

        // Identity comparison: only the same String instance counts as the current catalog, in
        // which case just the tab switches; an equal but distinct string rebuilds everything.
        if (currentCatalog?.detailName === c.detailName) {
            mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(pos))
            hideCatalog()
        } else {
            currentCatalog = c

            // Tabs and both lists are emptied before refilling so positions line up with the new
            // catalog's titles.
            mBinding.tabLayout.removeAllTabs()
            tabTitles.clear()
            pages.clear()
            c.titleList.forEach { l: CatalogTitle ->
                tabTitles.add(l.detailName)
                pages.add(FragmentFactory.createFragment(l.detailName, l.id.toInt(), l.detailId.toInt(), l.detailName))
            }

            // A new adapter per rebuild; the mediator then creates one tab per page, with
            // auto-refresh and smooth scroll on, naming each through setTabText.
            mBinding.viewPager2.adapter = FragmentListAdapter(this, pages)
            TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager2, true, true) { tab, position ->
                    this.setTabText(tab, position)
                }.attach()
            mBinding.tabLayout.selectTab(mBinding.tabLayout.getTabAt(pos))
            hideCatalog()
            bindCollectCallback()
        }
    }

    private fun setTabText(tab: TabLayout.Tab, position: Int) {
        tab.setText(tabTitles[position])
    }

    private fun updateFavoriteIcon() {
        mBinding.icCollect.setImageResource(if (collected) R.mipmap.ic_fav_checked else R.mipmap.ic_fav_normal)
    }

    private fun isTouchInsideView(x: Float, y: Float): Boolean {
        // Horizontal test is strict on both edges, e.g. left 100 and width 300 accept x from 101
        // to 399; vertically only the bottom edge is checked, so any y above the frame's bottom
        // counts as inside.
        if (mBinding.catalogFrame.left < x
            && mBinding.catalogFrame.left + mBinding.catalogFrame.measuredWidth > x) {
            if (mBinding.catalogFrame.y + mBinding.catalogFrame.measuredHeight > y) {
                return true
            }
        }
        return false
    }

    /**
     * 疾病详情浏览记录
     */
    private fun recordWikiView() {
        if ("0" == AppApplication.getCurrentUserid()) {
            // 用户未登录，不需要记录用户浏览
            return
        }
        // The current time is sent formatted as yyyy-MM-dd HH:mm:ss along with the user, entry
        // name and id.
        mGuideRepo.addViewHistory(DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(), intent.getStringExtra("wikiName") ?: "", "guidewiki",
            "detail", wikiId.toString(), 0, 0, 0.0, "", "", "", "")
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                onRecordResult(result)
            }, {
                onRecordError(it)
            })
    }

    private fun onRecordResult(result: Result<Any>) {
    }

    private fun onRecordError(e: Throwable) {
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only touch-down is checked, and the event is still passed on, so an outside tap both
        // hides the panel and reaches the view under it.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchInsideView(event.x, event.y)) {
                hideCatalog()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = KnowledgeBaseDetailBinding.inflate(layoutInflater)
        setContentView(mBinding.rootLayout)

        // Must run before loadCatalog and recordWikiView, which use the injected lateinit
        // repositories.
        AppComponentHolder.obtain().appComponent.inject(this)

        // 知识库详情界面接收知识库id
        wikiId = intent?.getIntExtra("wikiId", 0) ?: 0
        defaultDetailId = intent?.getIntExtra("defaultWikiDetailId", -1) ?: -1

        val wikiName  = intent?.getStringExtra("wikiName") ?: "疾病名称"
        setHeaderTitle( wikiName)

        // Created before loadCatalog and bindViews, which both use this lateinit field.
        catalogFragment = KnowledgeBaseCatalogFragment.create(wikiId)

        loadCatalog(wikiId)
        bindViews()
        recordWikiView()
    }

    fun showShareDialog() {
        // Runs before the dialog is built because the builder reads iconPath with !!;
        // saveShareIcon assigns it at the start of its try block.
        saveShareIcon(this)

        val platformList = ArrayList<Platform>(2)
        platformList.add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
        platformList.add(Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false))

        val dia = CustomizedShareDialog.Companion.Builder(this)
            .platforms(platformList)
            .imagePath(iconPath!!)
            .title(intent?.getStringExtra("wikiName") ?: "疾病")
            .titleUrl("https://wiki.example/html/wiki-share?wiki_id=$wikiId")
            .url("https://wiki.example/html/wiki-share?wiki_id=$wikiId")
            .text("点击查看该疾病最新诊治、研究进展，下载APP阅览更多疾病知识以及2万+份指南")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0")
            .show()
        //获取dialog的window对象
        val window = dia.window!!
        // The dialog's window is anchored to the bottom and stretched to the display width.
        window.setBackgroundDrawable(null)
        //设置window的对其方式
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        //将属性设置给窗体
        params.width = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
        window.attributes = params
    }

    companion object
}
