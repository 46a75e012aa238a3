/*
 * Hosts a web page in a bridge fragment built from the "url", "title" and "fromLoading" extras,
 * and opens guideline ebooks from local storage. openGuideline checks the user's offline database
 * for a stored ebook. If one is found, it opens the text detail screen directly. Otherwise it
 * fetches the guideline's ebook record, then fetches the ebook content by that record's id, stores
 * the content offline and opens the detail screen. The repository is injected in onCreate only
 * after the fragment is set up. Back presses go to the page's own handler when one is registered.
 * Leaving through back or the toolbar item returns to the main screen when fromLoading was set.
 */
package cn.dorvebex.guideline.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import app.analytics.AnalyticsEvents
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiException
import app.storage.DbManager
import app.storage.GuidelineOfflineDb
import ebook.EbookInfo
import app.util4.LogUtil
import androidx.activity.OnBackPressedCallback
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.mytree.activity.TextGuideInfoActivity
import com.quick.jsbridge.api.PageApi
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import javax.inject.Inject
import io.reactivex.ObservableSource
import org.json.JSONObject
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

open class WebViewActivity : BaseActivity() {

    /**
     * When true, finishToHome starts the main activity before finishing.
     */
    private var fromLoading = false

    @Inject
    lateinit var repository: GuidelineRepository

    private lateinit var backCallback: OnBackPressedCallback

    private lateinit var fragment: QuickFragment

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_webview)
        setupFragment()

        AppComponentHolder.obtain().getAppComponent().inject(this)
        initOnBackPressedCallback()
    }

    private fun setupFragment() {
        val intent = intent
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        fromLoading = intent.getBooleanExtra("fromLoading", false)
        AnalyticsEvents.trackScreen(title, WebViewActivity::class.java.name)
        LogUtil.logInfo("开屏广告", "--> 打开H5链接地址：$url")

        val bean = QuickBean(url)
        bean.pageStyle = 1
        fragment = QuickFragment.newInstance(bean)

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment, "")
            .commit()

        val api = PageApi().apply {
            setListener { guidelineId, engName, subType ->
                handleGuidelineOpen(this@WebViewActivity, guidelineId, engName, subType)
            }

            setonOpenListener { open ->
                openMainTab(this@WebViewActivity, open)

            }

        }

    }

    companion object {
        @JvmStatic
        private fun handleGuidelineOpen(activity: WebViewActivity, guidelineId: Int, engName: String, subType: String) {
            // The sub type arrives as a string and goes through Integer.parseInt, so a non-numeric
            // value throws NumberFormatException here.
            activity.openGuideline(guidelineId.toLong(), Integer.parseInt(subType), engName)
        }

        @JvmStatic
        private fun openMainTab(activity: WebViewActivity, tabIndex: Int) {
            // Opens the main activity on the given tab through "selectIndex" and finishes this
            // one, so the web page does not stay on the back stack.
            Intent(activity, MainActivity::class.java).let {
                it.putExtra("selectIndex", tabIndex)
                activity.startActivity(it)
                activity.finish()

            }

        }
    }

    fun openGuideline(guidelineId: Long, subType: Int, menuIndex: String) {

        // Check if have local ebook
        val mSdcardDAO: GuidelineOfflineDb = DbManager.getUserGuidelineDatabase(
            applicationContext)
        // The lookup keys on both the id and the sub type, so the same guideline with a different
        // sub type is fetched again.
        if (mSdcardDAO.hasEbook(guidelineId, subType.toLong())) {
            openGuidelineDetail(guidelineId, subType, menuIndex)
        } else {
            fetchAndCacheEbook(guidelineId, subType, menuIndex, mSdcardDAO)
        }

    }

    private fun openGuidelineDetail(guidelineId: Long, subType: Int, menuIndex: String) {
        // Only the guideline id, sub type and menuIndex carry values here; the other arguments are
        // passed as zero.
        val intent = TextGuideInfoActivity.createIntent(
            this, guidelineId, 0L, subType, 0.0, 0, menuIndex
        )
        startActivity(intent)

    }

    private fun fetchAndCacheEbook(guidelineId: Long, subType: Int, menuIndex: String,
        mSdcardDAO: GuidelineOfflineDb) {
        // Chains two requests. The first response must have an empty "err_msg" and a "data"
        // object, and its "id" keys the second request, whose raw string is what gets saved. An
        // ApiException thrown inside flatMap reaches the error consumer, which shows its message
        // or a default text. AutoDispose ties the subscription to this activity's lifecycle.
        repository.getGuidelineEbook(guidelineId, subType.toInt())
            .flatMap(Function<String, ObservableSource<String>> { t ->
                val jsonObject = JSONObject(t)
                val errMsg = jsonObject.optString("err_msg")

                if (!TextUtils.isEmpty(errMsg)) {
                    throw ApiException(-1, errMsg)
                } else {
                    val data = jsonObject.optJSONObject("data")
                    if (data == null) {
                        throw ApiException(-1, "没有电子书")

                    } else {
                        // optLong returns 0 when "id" is missing, so the second request is then
                        // made with "0".
                        val ebookId = data.optLong("id")
                        return@Function repository.getNoticeById(ebookId.toString())

                    }

                }

            })

            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(Consumer<String> { ebookContent -> saveEbookOffline(guidelineId, subType, mSdcardDAO, this@WebViewActivity, menuIndex, ebookContent)}) { throwable ->
                showToast(throwable.localizedMessage ?: "下载失败")
            }
    }

    private fun saveEbookOffline(guidelineId: Long, subType: Int, mSdcardDAO: GuidelineOfflineDb,
        activity: WebViewActivity, menuIndex: String, ebookContent: String) {
        // The stored record keeps the whole second response as ebook content. Title and author
        // come from its "data" object, with "publisher" filling the author field.
        val dataJson = JSONObject(ebookContent).getJSONObject("data")
        val b = EbookInfo(dataJson)
        val offline = GuidelineOffline()
        offline.guideline_id = guidelineId
        offline.title = dataJson.getString("title")
        offline.author = dataJson.getString("publisher")
        offline.sub_type = subType
        offline.ebook_content = ebookContent
        offline.ebook_id = b.id.toLong()
        // Saved before the detail screen opens, so a later openGuideline call for the same id and
        // sub type takes the local path.
        mSdcardDAO.insertEbook(offline)
        activity.openGuidelineDetail(guidelineId, subType, menuIndex)

    }

    private fun initOnBackPressedCallback() {
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val control = fragment.webloaderControl
                // If the page has registered "OnClickBack", back is handed to the page. Otherwise
                // an open fullscreen video is closed first, and only a back press with no video
                // ends the activity.
                if (!control.autoCallbackEvent.isRegist("OnClickBack")) {
                    if (fragment.mInVideo) {
                        fragment.hideCustomView()
                    } else {
                        fragment.goBack()
                        finishToHome()

                    }

                } else {
                    control.autoCallbackEvent.onClickBack()
                }

            }
        }

        // Registered with this activity as the lifecycle owner, so the callback is active only
        // while the activity is started.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    private fun finishToHome() {
        if (fromLoading) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        finish()

    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val onOptionsItemSelected: Boolean
        // The matched item ends the activity through finishToHome, the same way back does. Every
        // other item goes to the superclass. Click tracking runs in both cases.
        if (item.itemId == 16908332) {
            finishToHome()
            onOptionsItemSelected = true
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item)
        }

        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return onOptionsItemSelected

    }

}
