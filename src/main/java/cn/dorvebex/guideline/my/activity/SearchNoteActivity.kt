package cn.dorvebex.guideline.my.activity

import app.adapter4.FragmentListAdapter
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment
import cn.dorvebex.guideline.my.fragment.PickNoteFragment
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.ActivitySearchNoteBinding
import app.di.AppComponentHolder
import functions.ResultConsumer
import rx.Observable
import rx.ResultEmitter
import rx.SearchSubscribeListener
import schedulers.MainScheduler
import app.util4.LogUtil
import utils.bindToLifecycle
import java.util.concurrent.TimeUnit

/**
 * 笔记搜索
 */
class SearchNoteActivity : BaseActivity(), SearchSubscribeListener<String> {

    /**
     * Tab titles are matched by index to the two pages built below: 0 is the annotation page, 1
     * the pick page.
     */
    private val tabTitles = arrayOf("划线", "摘录")
    private val keywordListeners = arrayListOf<ResultConsumer<String>>()
    private lateinit var keywordChangeObservable: Observable<String>
    private var searchEmitter: ResultEmitter<String>? = null
    private var keywordEmitter: ResultEmitter<String>? = null
    private lateinit var binding: ActivitySearchNoteBinding
    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Keeps the emitter handed over when something subscribes through this listener.
     */
    override fun subscribe(emitter: ResultEmitter<String>) {
        searchEmitter = emitter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchNoteBinding.inflate(layoutInflater)
        setContentView(binding.rootContainer)
        AppComponentHolder.getInstance().getAppComponent().inject(this)

        setHeaderTitle("笔记搜索")

        // The emitter given to this source is kept in keywordEmitter, so values pushed through it
        // enter the debounced stream below.
        keywordChangeObservable = Observable.create(
            SearchSubscribeListener<String> {
                keywordEmitter = it
            }
        )
        // A keyword reaches the fragments only after 400 ms with no newer value, and it is
        // delivered on the main thread.
        bindToLifecycle(
            keywordChangeObservable.debounce(400, TimeUnit.MILLISECONDS, MainScheduler.mainThread()), this
        ).subscribe(
            ResultConsumer<String> {
                keywordListeners.forEach { listener ->
                    listener.accept(it.toString())
                }
            },
            ResultConsumer<Throwable> {
                it.printStackTrace()
            }
        )

        val fragments: MutableList<Fragment> = arrayListOf(
            AnnotNoteFragment.newInstance(0), PickNoteFragment.newInstance(0)
        )
        binding.pager.adapter =
            FragmentListAdapter(this, fragments)

        // With only two pages, a limit of 2 keeps both fragments created while the other is shown.
        binding.pager.offscreenPageLimit = 2

        TabLayoutMediator(binding.searchTabs, binding.pager, true, true) { tab, i ->
            tab.text = tabTitles[i]
        }.attach()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.logDebug(TAG, "滑动得坐标${position}" + AnnotNoteFragment::class.java.name)
            }
        })

        // Both fragments must implement ResultConsumer<String>, or these casts throw when the
        // activity is created.
        keywordListeners.add(fragments[0] as ResultConsumer<String>)
        keywordListeners.add(fragments[1] as ResultConsumer<String>)

        // The keyboard's search action reuses the button's click, so both paths apply the same
        // empty-text check.
        binding.keywordInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.searchText.performClick()
                return@setOnEditorActionListener true
            }
            false
        }
        // Focus and the keyboard are requested 300 ms after layout. inputMethodManager is first
        // assigned here, and the search click handler depends on that.
        binding.keywordInput.postDelayed({
            binding.keywordInput.requestFocus()
            inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(
                binding.keywordInput,
                InputMethodManager.SHOW_IMPLICIT
            )
        }, 300)
        binding.searchText.setOnClickListener {
            // Only empty text is ignored. Whitespace-only text is still sent to every listener.
            if (binding.keywordInput.text.toString().isNotEmpty()) {
                hidenSoftInput(inputMethodManager, binding.keywordInput)
                keywordListeners.forEach { listener ->
                    listener.accept(binding.keywordInput.text.toString())
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the input manager is only set once the delayed focus runnable has run
        if (::inputMethodManager.isInitialized) {
            hidenSoftInput(inputMethodManager, binding.keywordInput)
        }
        dealInputLeak()
    }

}
