/*
 * Runs a drug search page. Typed text goes through a debounced Observable that either shows a
 * suggestion fragment or passes the text to processKeyword. Direct searches skip the debounce and
 * go through searchWithKeyword: the IME search action, the button, a history tap and the launch
 * keyword. Both paths push the keyword to the four tab fragments kept in keywordConsumers and then
 * record it. The container view stacks the history and prompt fragments, and these are hidden
 * before results show. Opening a drug notice needs a token; without one, a quick-login check task
 * posts back to NoticeHandler, which opens a login screen.
 */
package cn.dorvebex.drug.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.com.chinatelecom.account.api.CtAuth
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.Title
import cn.dorvebex.guideline.model.UserInfo
import cn.dorvebex.guideline.search.DiseasePromptFragment
import com.google.android.material.tabs.TabLayout
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.util4.LogUtil
import app.util4.applyTransaction
import app.util4.bindLifecycle
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import app.adapter4.TabPagerAdapter
import app.util2.AppUtils
import app.util2.DateUtils
import app.binding.DrugSearchBinding
import app.util2.DeviceInfo
import app.storage.LocalDataStore
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import inject.DirectItem
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import app.di.AppComponentHolder
import app.login.LoginHelper
import async.QuickLoginUnionCheckTask
import io.reactivex.android.schedulers.AndroidSchedulers
import app.analytics.AnalyticsEvents
import com.uber.autodispose.AutoDispose
import repository.GuidelineRepository
/**
 * 用药搜索页。
 */
class DrugSearchActivity : BaseActivity(), ObservableOnSubscribe<String> {
    /**
     * Added to the container under tag "history" in onCreate and afterwards only shown or hidden,
     * so every hide call targets this same instance.
     */
    private val historyFragment: DrugSearchHistoryFragment = DrugSearchHistoryFragment()
    // 关键字变化观察者集合
    private val keywordConsumers = mutableListOf<Consumer<String>>()
    // 关键字变化发射器
    private lateinit var keywordChangeEmitter: ObservableEmitter<String>
    /**
     * Built in onCreate. Its create lambda runs only on subscription, and that is what assigns
     * keywordChangeEmitter, so the subscribe call in onCreate must happen before any text change
     * reaches afterTextChanged.
     */
    private lateinit var keywordObservable: Observable<String>
    private var sourceEmitter: ObservableEmitter<String>? = null
    /**
     * The "keyword" intent extra, or empty when absent; searchWithKeyword also uses it as a
     * fallback when the box is empty.
     */
    private var initialKeyword: String = ""
    /**
     * The last keyword picked from the prompt or history list. The debounce filter lets text
     * through only when it equals this value, so picking a suggestion triggers a search instead of
     * new suggestions.
     */
    private var selectedKeyword: String = ""
    /**
     * When non-empty, onCreate prefills the search box with it and searches for it after a delay.
     */
    private var hintKeyword: String = ""
    private lateinit var binding: DrugSearchBinding
    private lateinit var pagerAdapter: TabPagerAdapter
    private var promptFragment: DiseasePromptFragment? = null

    /**
     * Injected by the inject(this) call in onCreate; used only by saveNoticeRecord.
     */
    lateinit var mRepo: GuidelineRepository

    /**
     * Injected in onCreate; recordSearch stores each searched keyword through it.
     */
    lateinit var appDAO: LocalDataStore

    companion object

    /**
     * Holds the activity weakly, so a pending login-check message does not keep a finished
     * activity alive. When the activity is gone the message is ignored.
     */
    private class NoticeHandler(
        private val activityRef: WeakReference<DrugSearchActivity>
    ) :
        Handler() {
        private val ownerRef: WeakReference<DrugSearchActivity> = activityRef

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (activityRef.get() != null) {
                // 1000 carries a UserInfo in obj and opens the quick union login screen for result
                // with request code 12. 1001 opens the code login screen. Both tag the
                // registration source "drag_notice_read".
                if (msg.what == 1000) {
                    val userInfo = msg.obj as UserInfo
                    val intent = Intent(activityRef.get(), UserLoginQuickUnionActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("userInfo", userInfo)
                    bundle.putString(
                        "deviceId",
                        DeviceInfo.deviceId()
                    )
                    bundle.putString(
                        "regSource",
                        "drag_notice_read"
                    )
                    intent.putExtras(bundle)
                    ownerRef.get()?.startActivityForResult(intent, 12)
                } else if (msg.what == 1001) {
                    LoginHelper.startLoginCodeActivity(
                        ownerRef.get(),
                        "drag_notice_read"
                    )
                }
            }
        }
    }

    /**
     * Stores the emitter passed when something subscribes with this activity as the source.
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        sourceEmitter = emitter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 View Binding
        binding = DrugSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 依赖注入
        AppComponentHolder.obtain().appComponent.inject(this)
        
        // 获取 Intent 参数
        initialKeyword = intent.getStringExtra("keyword").orEmpty()
        LogUtil.logInfo("用药医搜", "--> 用药检索 activity onCreate - word = $initialKeyword ")
        // 加载关键字联动功能
        keywordObservable = Observable.create { bindKeywordEmitter(it) }

        if (hintKeyword != "") {
            binding.searchView.hint = hintKeyword
            binding.searchView.setText(hintKeyword)
            // 回显输入的关键字
            binding.searchView.setSelection(hintKeyword.length)
            if (::keywordChangeEmitter.isInitialized) {
                keywordChangeEmitter.onNext(hintKeyword)
            } else {
                // The emitter does not exist yet at this point, so the observable is swapped for
                // one that emits hintKeyword as soon as it is subscribed.
                keywordObservable = Observable.create { bindKeywordEmitterAndEmit(it) }
            }
            Handler(mainLooper).also {
                CtAuth.mHandler = it
                // The search runs 200 ms later on the main looper, after the rest of onCreate has
                // wired the consumers.
                HandlerCompat.postDelayed(it, { searchWithKeyword(hintKeyword) }, "", 200)
            }
        }
        // Typing "a" then "ab" within 100 ms emits only "ab". If "ab" is not selectedKeyword, the
        // prompt is shown and the value is dropped. Empty text or a just-picked keyword gets
        // showPrompt(false) and then processKeyword.
        keywordObservable
            .debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .filter {
                // 输入非空且不同于已选关键字时显示联想词，此时不直接搜索
                val showPrompt = it.isNotEmpty() && selectedKeyword != it
                showPrompt(showPrompt, it)
                LogUtil.logDebug(TAG, "it=$it key=$selectedKeyword")
                !showPrompt
            }
            .bindLifecycle(this)
            .subscribe({ processKeyword(it) }, { it.printStackTrace() })
        // The history fragment must be in the container before showSearchHistory or recordSearch
        // hide or show it.
        supportFragmentManager.beginTransaction().add(R.id.container, historyFragment, "history").commit()


        binding.searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                searchWithKeyword(binding.searchView.text.toString())
            }
            // Returning false leaves the editor action to the default handling after the search.
            false
        }
        binding.btnSearch.setOnClickListener { _ ->
            searchWithKeyword(binding.searchView.text.toString())
        }
        binding.icBack.setOnClickListener { _ ->
            finish()
        }
        binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Fires for programmatic setText as well as typing, so every setText below also
                // feeds the debounce pipeline.
                keywordChangeEmitter.onNext(s.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // List order sets the tab indexes 0 to 3. The titles array, the item-click tab switches
        // and the analytics positions all rely on this order.
        val fragments = mutableListOf<Fragment>()
        val drugSearchAllFragment=DrugSearchAllFragment()
        val drugNoticeSearchFragment = DrugNoticeSearchFragment()
        val drugSearchFragment= DrugSearchFragment()
        val drugSearchFDAFragment = DrugSearchFDAFragment()
        fragments.add(drugSearchAllFragment)
        fragments.add(drugNoticeSearchFragment)
        fragments.add(drugSearchFragment)
        fragments.add(drugSearchFDAFragment)


        pagerAdapter = TabPagerAdapter(
            supportFragmentManager,
            fragments,
            mutableListOf("全部", "用药须知", "用药说明书", "FDA说明书").toTypedArray()
        )
        // With a limit of 4 and four pages, every result fragment stays alive, so each keeps its
        // last results when tabs switch.
        binding.viewPager.offscreenPageLimit = 4
        binding.viewPager.adapter = pagerAdapter
        binding.tabs.setupWithViewPager(binding.viewPager)

        // 以下:解决搜索结果页面TAB选项卡加粗问题
        // 拿到第一个tab
        val textView = LayoutInflater.from(mContext)
            .inflate(R.layout.tab_text_layout, null) as TextView
        textView.setTextSize(16F)
        // 获取到第一个tab的内容
        textView.text = binding.tabs.getTabAt(0)?.text
        // 设置粗体
        binding.tabs.getTabAt(0)?.setCustomView(textView)

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = LayoutInflater.from(mContext)
                    .inflate(R.layout.tab_text_layout, null) as TextView
                textView.setTextSize(16F)
                textView.text = tab?.text
                // 设置粗体
                tab?.setCustomView(textView)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 解决切换粗体问题
                tab?.setCustomView(null)
            }
        })
        // 添加观察者
        keywordConsumers.add(drugSearchAllFragment)
        keywordConsumers.add(drugNoticeSearchFragment)
        keywordConsumers.add(drugSearchFragment)
        keywordConsumers.add(drugSearchFDAFragment)
        // 搜索结果列表项点击事件
        drugSearchAllFragment.setItemClickListener(object : DrugSearchAllFragment.ItemClickListener {
            override fun onItemClick(type: IMultiType?, position: Int) {
                // Title rows act as section headers whose text selects tab 1, 2 or 3, and other
                // titles do nothing. A null or unmatched type falls through every branch.
                when (type) {
                    is Title -> {
                        if (type.title == "用药须知") {
                            binding.viewPager.currentItem = 1
                        } else if (type.title == "用药说明书") {
                            binding.viewPager.currentItem = 2
                        } else if (type.title == "FDA说明书") {
                            binding.viewPager.currentItem = 3
                        }
                    }
                    is DrugNoticeSearchBean -> {
                        openNotice(type)
                    }
                    is Drug -> {
                        openDrugDetail(type)
                    }
                }
            }
        })
        // History shows first; if a launch keyword is searched below, recordSearch hides it again.
        showSearchHistory()
        // 处理启动时携带的关键字
        if (initialKeyword.isNotEmpty()) {
            // The search runs at once, so the keyboard is kept hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            binding.searchView.setText(initialKeyword)
            binding.searchView.setSelection(binding.searchView.text.toString().length)
            searchWithKeyword(initialKeyword)
        }
        // 添加tab页切换的统计事件
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                var eventId = ""
                var eventName = ""
                when (position) {
                    0 -> {
                        eventId = "drug_searchresult_all_click"
                        eventName = "G-临床用药搜索结果-全部tab点击"
                        LogUtil.logDebug(TAG, "G-临床用药搜索结果-全部tab点击")
                    }
                    1 -> {
                        eventId = "drug_searchresult_knowledge_click"
                        eventName = "G-临床用药搜索结果-用药须知tab点击"
                        LogUtil.logDebug(TAG, "G-临床用药搜索结果-用药须知tab点击")
                    }
                    2 -> {
                        eventId = "drug_searchresult_instructions_click"
                        eventName = "G-临床用药搜索结果-用药说明书tab点击"
                        LogUtil.logDebug(TAG, "G-临床用药搜索结果-用药说明书tab点击")
                    }
                }
                AnalyticsEvents.trackEvent(eventId, eventName)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The base class teardown runs first, then dealInputLeak.
     */
    override fun onDestroy() {
        super.onDestroy()
        dealInputLeak()
    }

    /**
     * 跳转到药品详情
     * @param drug Drug
     */
    private fun openDrugDetail(drug: Drug) {
        startActivity(DrugDetailActivity.newIntent(this, drug.detailId))
    }

    /**
     * 用药须知打开地址，未取得 token 时先检查快捷登录
     * @param bean DrugNoticeSearchBean
     */
    private fun openNotice(bean: DrugNoticeSearchBean) {
        // Without a token, no click record is saved and the notice is not opened; the check task
        // reports through NoticeHandler.
        if (TextUtils.isEmpty(AppApplication.getToken())) {
            QuickLoginUnionCheckTask(NoticeHandler(WeakReference(this))).execute(DeviceInfo.deviceId())
        } else {
            saveNoticeRecord(bean.id, bean.name)
            // Token, app name and app version are appended as '&' query parameters to the notice
            // URL.
            val builder = StringBuilder(bean.noticeUrl).append("&token=").append(AppApplication.getToken())
                .append("&app_name=").append("guide_android").append("&app_version=")
                .append(AppUtils.getVersionName(this))
            val quickBean = QuickBean(builder.toString())
            startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", quickBean))
        }
    }

    /**
     * 显示提示联想词
     * @param show Boolean
     * @param keyword String
     */
    private fun showPrompt(show: Boolean, keyword: String) {
        // Hides history and any existing prompt, so after this only the prompt is visible when
        // show is true. When show is false, the container is visible but empty.
        hideResultFragments()
        binding.container.visibility = View.VISIBLE
        // Looked up by tag so that an instance already in the fragment manager is reused instead
        // of being added twice.
        promptFragment = supportFragmentManager.findFragmentByTag("prompt") as DiseasePromptFragment?
        if (promptFragment == null) {
            // 不存在联想词fragment。先创建并添加
            promptFragment = DiseasePromptFragment()
            supportFragmentManager.applyTransaction {
                add(
                    R.id.container,
                    promptFragment!!, "prompt"
                )
            }
            // 注册提示词点击事件
            promptFragment!!.setListener(object : DiseasePromptFragment.SelectionListener {
                override fun onTipSelected(keyword: String) {
                    // Set before setText, so the emission from afterTextChanged equals
                    // selectedKeyword, passes the filter and runs a search.
                    selectedKeyword = keyword
                    binding.searchView.setText(keyword)
                    binding.searchView.setSelection(binding.searchView.text?.length?:0)

                }

                override fun onDirectSelected(item: DirectItem, directType: String) {
                    // directType picks the target screen; any other value does nothing.
                    when (directType) {
                        "drug" -> {
                            startActivity(DrugDetailActivity.newIntent(this@DrugSearchActivity, item.secretId))
                        }
                        "guide" -> {
                            val guidelineId = item.id
                            // Guideline detail always opens at sub id 0 with "search" as the
                            // origin.
                            val deepLevel = 0
                            val bundle = Bundle()
                            bundle.putLong("guideline_id", guidelineId)
                            bundle.putLong("guideline_sub_id", deepLevel.toLong())
                            bundle.putInt("sub_type", item.subType)
                            bundle.putString("from", "search")
                            val intent = Intent(this@DrugSearchActivity, GuidelineDetailActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        "yzy" -> {
                            // Opens the wiki detail page in the web loader, passing the token and
                            // app version.
                            val url = "https://wiki.example/h5/wiki-detail?wiki_id=" + (item.id) +
                                    "&token=" + AppApplication.getToken() +
                                    "&scene=lczn_app&app_version=" + AppUtils.getVersionName(this@DrugSearchActivity) +
                                    "&app_name=guide_android"
                            val quickBean = QuickBean(url)
                            startActivity(
                                Intent(this@DrugSearchActivity, QuickWebLoader::class.java)
                                    .putExtra("bean", quickBean)
                            )
                        }
                    }
                }
            })
        }
        // The keyword is set on every call, even when show is false.
        promptFragment!!.setKeyword(keyword)
        if (show) {
            supportFragmentManager.applyTransaction { show(promptFragment!!) }
        }
    }

    /**
     * 隐藏结果区可能存在的fragment
     */
    private fun hideResultFragments() {
        // Both hides go in one committed transaction; the prompt is hidden only if it has been
        // created.
        with(supportFragmentManager.beginTransaction()) {
            hide(historyFragment)
            promptFragment?.let { hide(it) }
            commit()
        }
    }

    /**
     * 搜索历史
     */
    private fun showSearchHistory() {
        hideResultFragments()
        binding.container.visibility = View.VISIBLE
        // 显示搜索历史fragment
        with(supportFragmentManager.beginTransaction()) {
            show(historyFragment)
            commit()
        }
        // The listener is reassigned every time history is shown.
        historyFragment.setListener(object : DrugSearchHistoryFragment.SearchListener {
            override fun onSearch(tag: String, hot: Boolean) {
                // Set before setText, so the debounced emission also passes the filter and reaches
                // processKeyword, in addition to the direct search on the next lines.
                selectedKeyword = tag
                binding.searchView.setText(tag)
                binding.searchView.setSelection(binding.searchView.text.toString().length)
                searchWithKeyword(tag)
            }
        })
    }

    /**
     * 搜索
     * @param keyword String
     */
    private fun searchWithKeyword(keyword: String) {
        // The keyboard is hidden even when the keyword is empty.
        hidenSoftInput(mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager, binding.searchView)

        if (keyword.isNotEmpty()) {
            for (consumer in keywordConsumers ) {
                // The consumers get the box text, not the keyword argument. Only when the hint
                // differs from the default string and the box is empty do they get initialKeyword
                // instead. For example, with a changed hint, an empty box and initialKeyword "x",
                // every consumer receives "x".
                if (binding.searchView.hint.toString() != getString(R.string.hint_drug_search)) {
                    if (binding.searchView.text.toString().isEmpty()) {
                        consumer.accept(initialKeyword)
                    } else {
                        consumer.accept(binding.searchView.text.toString())
                    }
                } else {
                    consumer.accept(binding.searchView.text.toString())
                }
            }
            // The keyword argument is used only for the emptiness check and this record.
            recordSearch(keyword)
        }
    }

    /**
     * 处理关键字变化的逻辑
     */
    private fun processKeyword(it: String?) {
        // Null or empty text brings back the history list; any other text is sent to every tab and
        // recorded.
        if (it.isNullOrEmpty()) {
            showSearchHistory()
        } else {
            for (consumer in keywordConsumers) {
                consumer.accept(it)
            }
            recordSearch(it)
        }
    }

    /**
     * 保存搜索记录
     * @param keyword String
     */
    private fun recordSearch(keyword: String) {
        // Saved under the current user id, together with the keyword.
        appDAO.saveSearchHistory(keyword, AppApplication.getCurrentUserid())
        // 记录完之后隐藏历史搜索
        binding.container.visibility = View.GONE
        with(supportFragmentManager.beginTransaction()) {
            hide(historyFragment)
            commit()
        }
        // After 300 ms the box takes focus again and the keyboard is hidden once more.
        binding.searchView.postDelayed({
            binding.searchView.requestFocus()
            hidenSoftInput(mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager, binding.searchView)
        }, 300)

        // 添加搜索按钮点击事件
        val map = HashMap<String, Any>()
        map["detail"] = keyword
        AnalyticsEvents.trackEventWithParams("drug_search_confirm_click", "G-临床用药-搜索关键词确认", map)
    }

    /**
     * 保存用药须知点击记录
     * @param drugId String
     * @param drugName String
     */
    private fun saveNoticeRecord(drugId: String, drugName: String) {
        // 未登录不记录点击记录
        if ("0" == AppApplication.getCurrentUserid()) return
        // The timestamp is formatted from the current time. The result is ignored and errors are
        // swallowed; AutoDispose ends the call with the activity lifecycle.
        mRepo.saveHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"), AppApplication.getCurrentUserid(),
            drugName, "drug", "detail", drugId,
            2, 0, 0.0, "",
            "", "", ""
        ).compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe({ }, { })
        
    }

    /**
     * 绑定关键字变化发射器
     * @param it
     */
    private fun bindKeywordEmitter(it: ObservableEmitter<String>) {
        // Runs on subscription to keywordObservable, giving afterTextChanged an emitter to push
        // into.
        keywordChangeEmitter = it
    }

    /**
     * Like bindKeywordEmitter, but also emits hintKeyword immediately, so the prefilled hint
     * enters the debounce pipeline.
     */
    private fun bindKeywordEmitterAndEmit(it: ObservableEmitter<String>) {
        keywordChangeEmitter = it
        it.onNext(hintKeyword)
    }

}
