/*
 * Search screen that turns the search field's text into one of three states. Empty text shows the
 * history and hot-word page. Text that differs from the last chosen keyword shows prompts. Text
 * equal to the chosen keyword is sent to every result tab and saved as a search log. Every edit
 * passes through a 100 ms debounced RxJava stream into processKeyword. searchWithKeyword only
 * records the keyword and rewrites the field, so the search itself runs when that new text comes
 * back out of the stream. The history and prompt fragments share one container that is shown or
 * hidden, while the ten result fragments sit in the ViewPager.
 */
package cn.dorvebex.guideline.search

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ad.AdRepository
import app.adapter4.TabPagerAdapter
import app.binding.ActivityGuidelineSearchBinding
import app.di.AppComponentHolder
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.applyTransaction
import app.util4.bindLifecycle
import async.QuickLoginUnionCheckTask
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.LoginHandler
import cn.dorvebex.drug.bean.Drug
import cn.dorvebex.drug.ui.DrugDetailActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.AdWebView2
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.activity.PriviTroDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment
import cn.dorvebex.guideline.model.ClassicalSearchBean
import cn.dorvebex.guideline.model.DrugNoticeSearchBean
import cn.dorvebex.guideline.model.GuidePriviTroSearchBean
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.SearchAllGuideline
import cn.dorvebex.guideline.model.SearchLog
import cn.dorvebex.guideline.model.Title
import cn.dorvebex.guideline.model.UnscrambleSearchBean
import cn.dorvebex.guideline.search.all.SearchAllFragment
import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment
import cn.dorvebex.guideline.search.drug.MedDrugFDASearchFragment
import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment
import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment
import cn.dorvebex.guideline.search.privitro.PriviTroSearchFragment
import cn.dorvebex.guideline.search.research.ResearchSearchFragment
import cn.dorvebex.guideline.search.unscramble.MedUnscrambleSearchFragment
import cn.dorvebex.news.activity.NewsDetailActivity
import cn.dorvebex.news.model.News
import cn.dorvebex.vip.bean.Ad
import com.google.android.material.tabs.TabLayout
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import inject.DirectItem
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import repository.GuidelineRepository
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 首页检索页（首页、用药、知识库的搜索框进入，search_type 选默认 tab）。
 * 未检索时显示默认页（检索历史、热门词），输入时显示提示词，检索后各 tab 按关键字显示结果。
 */
class GuidelineSearchActivity : BaseActivity() {

    companion object {
        /**
         * 各检索页共用的检索模式：1 = 纠错检索，0 = 严格检索。一页改了，之后打开的页也按它检索。
         */
        @JvmField
        var searchMode = 1

        @JvmStatic
        fun getSearchMode(): Int = searchMode

        @JvmStatic
        fun setSearchMode(mode: Int) {
            // Any Int is stored unchecked; only 1 and 0 carry a meaning.
            searchMode = mode
        }
    }

    lateinit var promotionRepo: AdRepository

    lateinit var repo: GuidelineRepository

    private lateinit var binding: ActivityGuidelineSearchBinding
    private lateinit var appDao: LocalDataStore
    /**
     * Either restored from the fragment manager by the tag "log" or created in onCreate. It is
     * then only shown or hidden, never removed.
     */
    private lateinit var logFragment: SearchLogFragment
    /**
     * Stays null until showPrompt first needs it, or is restored by the tag "prompt" when the
     * activity is recreated.
     */
    private var promptFragment: DiseasePromptFragment? = null
    // 关键字变化发射器
    private lateinit var keywordChangeEmitter: ObservableEmitter<String>
    // 关键字变化观察者集合：各结果 tab
    private val keywordConsumers = mutableListOf<Consumer<in String>>()
    // 已检索（或选中）的关键字：输入框变成它时检索，不再显示提示词
    private var selectedKeyword = ""
    /**
     * Read from the "search_type" extra. It picks the default tab and is handed to a newly created
     * log fragment.
     */
    private var searchType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGuidelineSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppComponentHolder.obtain().appComponent.inject(this)
        appDao = DbManager.getGuidelineDatabase(this)

        // A missing extra becomes "", and an empty searchText makes the searchWithKeyword call at
        // the end of onCreate return without searching.
        val searchText = intent.getStringExtra("search_text").orEmpty()
        searchType = intent.getStringExtra("search_type").orEmpty()

        // 输入停 100 ms 后：空则显示默认页，不同于已检索的关键字则显示提示词，否则检索
        Observable.create<String> { keywordChangeEmitter = it }
            .debounce(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe({ processKeyword(it) }, { it.printStackTrace() })

        // keywordChangeEmitter is assigned only when the Observable above is subscribed, so this
        // watcher must be registered after that subscription. Each change, including the setText
        // in searchWithKeyword, is pushed into the debounced stream.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only the last value within 100 ms reaches processKeyword. For example, typing
                // "a", "ab" and "abc" quickly yields a single processKeyword("abc").
                keywordChangeEmitter.onNext(s.toString())
            }
        })
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the search is triggered.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchWithKeyword(binding.etSearch.text.toString())
            }
            false
        }
        binding.btnSearch.setOnClickListener { searchWithKeyword(binding.etSearch.text.toString()) }
        binding.icBack.setOnClickListener { finish() }

        // The tabs and their keyword consumers are built before the first searchWithKeyword below,
        // so the debounced dispatch finds every result page.
        setupTabs(searchText)

        // 默认页：检索历史和热门词，按 search_type 选中它的 tab
        val restoredLog = supportFragmentManager.findFragmentByTag("log") as? SearchLogFragment
        // After recreation the framework brings back the fragment tagged "log". It is reused as
        // is, and arguments are set only on a new instance.
        logFragment = restoredLog ?: SearchLogFragment()
        if (restoredLog == null) logFragment.arguments = Bundle().apply { putString("search_type", searchType) }
        // The listener is set on both new and restored instances, because a listener set in code
        // is not part of restored fragment state.
        logFragment.setSearchListener(object : SearchLogFragment.OnSearchListener {
            override fun onSearch(tag: String, hot: Boolean) {
                searchWithKeyword(tag)
            }
        })
        // Only a new fragment is added to the container; a restored one is already attached there.
        if (restoredLog == null) supportFragmentManager.beginTransaction().add(R.id.container, logFragment, "log").commit()
        promptFragment = supportFragmentManager.findFragmentByTag("prompt") as? DiseasePromptFragment
        // promptListener is a property initialised when the activity is constructed, so it is
        // ready for a restored prompt fragment here.
        promptFragment?.setListener(promptListener)

        // 带入的关键字直接检索
        searchWithKeyword(searchText)
    }

    override fun onDestroy() {
        super.onDestroy()
        dealInputLeak()
    }

    /**
     * 结果 tab：全部、指南、说明书、FDA说明书、用药须知、诊疗知识库、解读、进展、病例、路径
     */
    private fun setupTabs(searchText: String) {
        // Some pages receive their type and the initial text as arguments. All ten pages get later
        // keywords through keywordConsumers.
        val searchAllFragment = SearchAllFragment()
        val searchGuidelineFragment = SearchGuidelineFragment()
        val drugSearchFragment = MedDrugSearchFragment.newFragment("drug", searchText)
        val drugFDASearchFragment = MedDrugFDASearchFragment.newInstance("fda", searchText)
        val drugNoticeSearchFragment = MedDrugNoticeSearchFragment.newInstance("drug_notice", searchText)
        val knowledgeSearchFragment = SearchKnowledgeBaseFragment()
        val unscrambleSearchFragment = MedUnscrambleSearchFragment()
        val researchSearchFragment = ResearchSearchFragment.newInstance("research", searchText)
        val classicalSearchFragment = ClassicalSearchFragment.newInstance("classical", searchText)
        val priviTroSearchFragment = PriviTroSearchFragment()
        val fragments = mutableListOf<Fragment>(
            searchAllFragment, searchGuidelineFragment, drugSearchFragment, drugFDASearchFragment,
            drugNoticeSearchFragment, knowledgeSearchFragment, unscrambleSearchFragment,
            researchSearchFragment, classicalSearchFragment, priviTroSearchFragment
        )
        // titles[i] labels fragments[i]. The adapter, the Title lookup below and defaultIndex all
        // rely on this pairing, so both lists must be changed together.
        val titles = arrayOf("全部", "指南", "说明书", "FDA说明书", "用药须知", "诊疗知识库", "解读", "进展", "病例", "路径")
        // 添加观察者
        keywordConsumers.add(searchAllFragment)
        // Every result fragment is also a Consumer<in String>, and processKeyword hands each of
        // them the same keyword in this order.
        keywordConsumers.add(searchGuidelineFragment)
        keywordConsumers.add(drugSearchFragment)
        keywordConsumers.add(drugFDASearchFragment)
        keywordConsumers.add(drugNoticeSearchFragment)
        keywordConsumers.add(knowledgeSearchFragment)
        keywordConsumers.add(unscrambleSearchFragment)
        keywordConsumers.add(researchSearchFragment)
        keywordConsumers.add(classicalSearchFragment)
        keywordConsumers.add(priviTroSearchFragment)
        // 全部页列表项点击：分组标题切到它的 tab，其他行按它所在 tab 的打开方式打开详情，广告同指南 tab 的广告
        searchAllFragment.setItemClickListener(object : SearchAllFragment.ItemClickListener {
            // A null item, or a type with no branch below, does nothing. A UnscrambleSearchBean
            // whose type is not "word" is also ignored.
            override fun onItemClick(item: IMultiType?, position: Int) {
                // For a Title, a group title that contains none of the ten labels gives -1, so the
                // page does not change. News rows pass position - 1 as the list position, and
                // knowledge rows are handed to the knowledge tab's own click handling.
                when (item) {
                    // 分组标题含 tab 标题（临床指南 → 指南，指南解读 → 解读）；FDA说明书 也含「说明书」，取靠后的 tab
                    is Title -> titles.indexOfLast { item.title.contains(it) }.takeIf { it >= 0 }
                        ?.let { binding.viewPager.currentItem = it }
                    is SearchAllGuideline -> openGuideline(item.id.toLong(), item.subType)
                    is Drug -> startActivity(DrugDetailActivity.newIntent(this@GuidelineSearchActivity, item.detailId))
                    is DrugNoticeSearchBean -> openNotice(item)
                    is News -> openNews(item.contentid, "research", position - 1)
                    is ClassicalSearchBean -> openCase(item, position)
                    is GuidePriviTroSearchBean -> startActivity(PriviTroDetailActivity.createIntent(this@GuidelineSearchActivity, item.id))
                    is UnscrambleSearchBean -> if ("word" == item.type) openUnscramble(item)
                    is SearchKnowledge -> knowledgeSearchFragment.onItemClick(item, position)
                    is Ad -> startActivity(AdWebView2.createIntent(this@GuidelineSearchActivity, item.realUrl, item.title))
                }
            }
        })

        // 所有结果页都留在内存里，不在屏幕上的页也收到关键字
        binding.viewPager.offscreenPageLimit = fragments.size
        // The adapter gets the same fragments and titles lists, so the page at index i shows the
        // label titles[i].
        binding.viewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // Tab labels come from the adapter's titles, and selecting a tab moves the pager, and the
        // other way round.
        binding.tabs.setupWithViewPager(binding.viewPager)
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab is drawn with a bold 16 sp TextView built by boldTitle.
                tab?.customView = boldTitle(tab?.text)
            }

            // Dropping the custom view makes the tab fall back to its default, non-bold label.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 解决切换粗体问题
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 用药进入选中说明书，知识库进入选中诊疗知识库，其他为全部
        val defaultIndex = when (searchType) {
            "drug" -> fragments.indexOf(drugSearchFragment)
            "medkb" -> fragments.indexOf(knowledgeSearchFragment)
            else -> 0
        }
        // For example, search_type "drug" selects index 2 (说明书), "medkb" selects index 5 (诊疗知识库),
        // and anything else stays on index 0.
        binding.viewPager.currentItem = defaultIndex
        // 选中已显示的页不会再回调 onTabSelected，这里直接设粗体标题（其他页已由回调设过）
        binding.tabs.getTabAt(defaultIndex)?.takeIf { it.customView == null }?.let { it.customView = boldTitle(it.text) }
    }

    /**
     * 打开检索到的指南详情
     */
    private fun openGuideline(id: Long, subType: Int) {
        // A sub id of 0 and from = "search" are always sent, whether the call comes from an
        // All-tab row or a direct prompt hit.
        startActivity(
            Intent(this, GuidelineDetailActivity::class.java)
                .putExtra("guideline_id", id).putExtra("guideline_sub_id", 0L)
                .putExtra("sub_type", subType).putExtra("from", "search")
        )
    }

    /**
     * 进展、病例打开资讯详情
     */
    private fun openNews(contentId: Long, cat: String, listPosition: Int) {
        // cat tells the detail page which list the item came from, and from_list_pos carries the
        // row index computed by the caller.
        startActivity(
            Intent(this, NewsDetailActivity::class.java).putExtra("contentid", contentId).putExtra("cat", cat)
                .putExtra("from", "search").putExtra("from_list_pos", listPosition)
        )
    }

    /**
     * 病例：旧病例打开资讯详情，新病例打开病例页（视频病例打开视频页）
     */
    private fun openCase(bean: ClassicalSearchBean, position: Int) {
        // A beanType other than 0 or 1 opens nothing. Position 0 is clamped so from_list_pos is
        // never negative.
        when (bean.beanType) {
            0 -> openNews(bean.contentid.toLong(), "classical", maxOf(0, position - 1))
            // A case_type of 2 inserts the video path segment. The current user token, app name
            // and version name are appended as query parameters.
            1 -> openUrl("https://clinic.example/m/case/" + (if (bean.case_type == 2) "video/" else "") + bean.case_id + "?from=search_result"
                    + "&token=" + AppApplication.getCurrentUserToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(this))
        }
    }

    /**
     * 解读：open_type 为 2 且有地址时打开地址，否则打开解读详情
     */
    private fun openUnscramble(bean: UnscrambleSearchBean) {
        // open_type 2 with a blank open_url falls back to the detail activity.
        if (bean.open_type == 2 && bean.open_url.isNotBlank()) {
            openUrl(bean.open_url)
        } else {
            startActivity(Intent(this, GuidelineUnscrambleWordDetailsActivity::class.java).putExtra("unscrambleId", bean.id))
        }
    }

    private fun openUrl(url: String) {
        // Every web address opened from this screen goes through QuickWebLoader, wrapped in a
        // QuickBean.
        startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", QuickBean(url)))
    }

    /**
     * 用药须知打开地址，未登录时先检查快捷登录
     */
    private fun openNotice(bean: DrugNoticeSearchBean) {
        // With no token, the quick-login check task starts instead, and the notice is not opened
        // by this call.
        if (TextUtils.isEmpty(AppApplication.getToken())) {
            val deviceId = DeviceInfo.deviceId()
            QuickLoginUnionCheckTask(LoginHandler(WeakReference(this), deviceId, "drag_notice_read")).execute(deviceId)
        } else {
            // Token, app name and version are appended after noticeUrl with "&" as extra query
            // parameters.
            val url = bean.noticeUrl + "&token=" + AppApplication.getToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(this)
            openUrl(url)
        }
    }

    private fun boldTitle(text: CharSequence?): TextView {
        // The layout is inflated with no parent and is not attached; the caller sets it as the
        // tab's custom view.
        val textView = LayoutInflater.from(this).inflate(R.layout.tab_text_layout, null) as TextView
        textView.textSize = 16f
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.text = text
        return textView
    }

    /**
     * 检索：关键字去掉首尾空格，空则不检索；输入框改为关键字后由关键字联动送到各结果 tab
     */
    private fun searchWithKeyword(keyword: String) {
        // Whitespace-only input trims to empty and leaves the field and every page unchanged.
        val query = keyword.trim()
        if (query.isEmpty()) {
            return
        }
        // Setting selectedKeyword before the field changes makes the debounced text match it. For
        // example, tapping hot word " 高血压 " stores "高血压", rewrites the field, and 100 ms later
        // processKeyword sends it to the tabs.
        selectedKeyword = query
        binding.etSearch.setText(query)
        // Puts the cursor after the last character so further typing appends to the keyword.
        binding.etSearch.setSelection(query.length)
        // Passes the input method manager and the search field to hidenSoftInput.
        hidenSoftInput(getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager, binding.etSearch)
    }

    /**
     * 处理关键字变化的逻辑
     */
    private fun processKeyword(keyword: String) {
        // Uses the untrimmed field text, so the three cases depend on exact string equality with
        // selectedKeyword.
        if (keyword.isEmpty()) {
            showSearchLog()
        } else if (keyword != selectedKeyword) {
            // Any other text, even the chosen keyword with an extra space, counts as new input.
            // For example, after searching "ab", typing "abc" shows prompts for "abc".
            showPrompt(keyword)
        } else {
            // Each of the ten result fragments receives the keyword, including those not on
            // screen.
            for (consumer in keywordConsumers) {
                consumer.accept(keyword)
            }
            // Every debounced value equal to selectedKeyword runs the tabs and saves another log
            // entry.
            recordSearch(keyword)
        }
    }

    /**
     * 保存检索历史，收起默认页和提示词，显示结果 tab
     */
    private fun recordSearch(keyword: String) {
        val log = SearchLog()
        log.q = keyword
        log.userid = AppApplication.getUserId()
        log.time = System.currentTimeMillis()
        // Each entry stores the keyword, the current user id and the time in milliseconds.
        appDao.saveSearchLog(log)
        supportFragmentManager.applyTransaction {
            hide(logFragment)
            promptFragment?.let { hide(it) }
        }
        // Hiding the container after hiding both fragments leaves the result tabs as the visible
        // content.
        binding.container.visibility = View.GONE
    }

    /**
     * 显示默认页（检索历史、热门词）
     */
    private fun showSearchLog() {
        // The container is made visible again before the log fragment is shown, so the history
        // page is not left inside a hidden container.
        binding.container.visibility = View.VISIBLE
        supportFragmentManager.applyTransaction {
            promptFragment?.let { hide(it) }
            show(logFragment)
        }
    }

    // 注册提示词点击事件
    private val promptListener = object : DiseasePromptFragment.SelectionListener {
        // A chosen tip goes through the normal search path, so it ends in the tabs and the search
        // log.
        override fun onTipSelected(keyword: String) {
            searchWithKeyword(keyword)
        }

        // directType is not read; every direct hit opens a guideline with the item's id and sub
        // type.
        override fun onDirectSelected(item: DirectItem, directType: String) {
            // 提示页未设检索类型，直达的都是指南
            openGuideline(item.id, item.subType)
        }
    }

    /**
     * 显示提示词
     */
    private fun showPrompt(keyword: String) {
        binding.container.visibility = View.VISIBLE
        // The prompt fragment is created lazily on the first non-matching input and is kept for
        // the rest of the activity's life.
        if (promptFragment == null) {
            // 不存在联想词fragment。先创建并添加
            promptFragment = DiseasePromptFragment()
            // The "prompt" tag is what onCreate looks up to reuse this fragment after recreation.
            supportFragmentManager.applyTransaction { add(R.id.container, promptFragment!!, "prompt") }
            promptFragment!!.setListener(promptListener)
        }
        supportFragmentManager.applyTransaction {
            hide(logFragment)
            show(promptFragment!!)
        }
        // The keyword is passed after the show transaction is queued, so the prompt page is asked
        // to load on every non-matching debounced value.
        promptFragment!!.setKeyword(keyword)
    }
}
