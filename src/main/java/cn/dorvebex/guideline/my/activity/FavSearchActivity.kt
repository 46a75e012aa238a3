/*
 * Searches the user's saved items across six tabbed lists by handing a keyword to every page
 * fragment at once, each page acting as a string consumer. The search button and the keyboard's
 * search key share one path: it hides the keyboard and pushes the current text to all consumers. A
 * second path sends keywords through a 400 ms debounced stream on the main thread to the same
 * consumers. The keyboard is opened 300 ms after creation and closed again on destroy.
 */
package cn.dorvebex.guideline.my.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.binding.FavSearchBinding
import app.adapter4.FragmentListAdapter
import app.util4.LogUtil
import app.util4.bindToLifecycle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.my.fragment.MarkListFragment
import cn.dorvebex.guideline.my.fragment.UnscrambleFavFragment
import cn.dorvebex.guideline.my.fragment.UserCollectFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class FavSearchActivity : BaseActivity(), ObservableOnSubscribe<String> {
    private lateinit var binding: FavSearchBinding
    /**
     * Titles are read by tab position, so their order must match the order in which fragments are
     * added to fgList.
     */
    private val tabTitles = arrayOf("指南","指南解读","临床路径","资讯","病例","用药","知识库")
    private lateinit var emitter: ObservableEmitter<String>
    private lateinit var keywordObservable:Observable<String>
    private lateinit var keywordEmitter: ObservableEmitter<String>
    /**
     * Filled in onCreate with the six page fragments in page order; both the debounced stream and
     * the search button iterate this list.
     */
    private val consumers = mutableListOf<Consumer<String>>()
    private var keyword = ""
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Keeps the emitter handed over when a subscription uses this activity as its source; each new
     * subscription replaces the stored one.
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        this.emitter = emitter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FavSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setHeaderTitle("收藏搜索")

        //对keyword进行订阅
        keywordObservable = Observable.create<String>(ObservableOnSubscribe { emitter -> keywordEmitter = emitter })
        // A value is delivered only after 400 ms with no further emission: emitting "a" and then
        // "ab" 100 ms later delivers just "ab", at about 500 ms. Errors are only printed.
        keywordObservable.debounce(400,TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).bindToLifecycle(this).subscribe(Consumer<String> { s -> run {
            consumers.forEach { f -> f.accept(s.toString())}
        }}) { obj: Throwable -> obj.printStackTrace() }

        // The order of additions below fixes each page's position, and tabTitles follows it.
        val fgList: MutableList<Fragment> = ArrayList()
        //收藏1
        val fgGuidelineFav = MarkListFragment.newInstance(1,0)
        //收藏解读
        val fgResearchFav = UnscrambleFavFragment.newInstance(0)
        //收藏路径3
        val fgClinicalPathFav = MarkListFragment.newInstance(3,0)
        //收藏资讯2
        val fgNewsFav = MarkListFragment.newInstance(2,0)
        //收藏病例4
        val fgClinicalFav = MarkListFragment.newInstance(4,0)
        //收藏用药drug
        val fgDrugFav = UserCollectFragment.newInstance("drug",0)
        fgList.add(fgGuidelineFav)
        fgList.add(fgResearchFav)
        fgList.add(fgClinicalPathFav)
        fgList.add(fgNewsFav)
        fgList.add(fgClinicalFav)
        fgList.add(fgDrugFav)


        // With six pages, a limit of 5 keeps every other page within reach of whichever page is
        // selected.
        binding.viewPager.offscreenPageLimit = 5
        binding.viewPager.adapter = FragmentListAdapter(this,fgList)
        // Both flags are true, and each tab takes its title from tabTitles at its position; only
        // positions 0 to 5 are requested because the adapter holds six fragments.
        TabLayoutMediator(binding.searchTabLayout,binding.viewPager,true,true,TabLayoutMediator.TabConfigurationStrategy {tab: TabLayout.Tab, position: Int-> tab.setText(tabTitles[position])}).attach()
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Debug logging only; selecting a page changes no state here.
                LogUtil.logDebug(TAG,"滑动得坐标" + position.toString() + MarkListFragment::class.java.name)
            }
        })
        // Each page fragment is also a Consumer<String>, so one keyword reaches all six tabs
        // at once.
        consumers.add(fgGuidelineFav)
        consumers.add(fgResearchFav)
        consumers.add(fgClinicalPathFav)
        consumers.add(fgNewsFav)
        consumers.add(fgClinicalFav)
        consumers.add(fgDrugFav)

        // Turns the keyboard's search key into a tap on the search button, so both run one code
        // path; other actions return false to leave default handling in place.
        binding.etKeyword.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.textSearch.performClick()
                return@setOnEditorActionListener true
            }
            false
        }
        // Runs 300 ms after creation, and this is the only place inputMethodManager is assigned.
        binding.etKeyword.postDelayed({
            binding.etKeyword.requestFocus()
            inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(binding.etKeyword,InputMethodManager.SHOW_IMPLICIT)
        }, 300)
        binding.textSearch.setOnClickListener {
            // Empty input does nothing, but whitespace-only text is still sent; the raw text goes
            // straight to every consumer without passing through the debounce.
            if (binding.etKeyword.text.toString().isNotEmpty())  {
                // A tap within the first 300 ms finds no manager yet, so hiding the keyboard is
                // skipped while the search still goes out.
                if (::inputMethodManager.isInitialized) {
                    hidenSoftInput(inputMethodManager,binding.etKeyword)
                }
                consumers.forEach{f -> f.accept(binding.etKeyword.text.toString())}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the input manager is only set once the delayed focus request has run
        if (::inputMethodManager.isInitialized) {
            hidenSoftInput(inputMethodManager,binding.etKeyword)
        }
        // Calls dealInputLeak from the base activity after the keyboard is hidden.
        dealInputLeak()
    }
}
