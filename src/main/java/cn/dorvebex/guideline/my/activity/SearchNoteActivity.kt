/*
 * Runs the note search screen: a keyword field and search button above two tabbed fragments, each
 * of which is also a keyword listener. When the user taps the button or presses the keyboard's
 * search action, a non-empty keyword is passed directly to every listener. A second path, an
 * Observable created in onCreate, debounces anything emitted through keywordEmitter by 400 ms and
 * then forwards it to the same listeners. Listeners are registered in onCreate before any input
 * handler is set, so no keyword can arrive while the list is still empty.
 */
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
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util4.LogUtil
import app.util4.bindToLifecycle
import java.util.concurrent.TimeUnit

/**
 * 笔记搜索
 */
class SearchNoteActivity : BaseActivity(), ObservableOnSubscribe<String> {

    /**
     * Tab titles by page index; the order must match the fragment list built in onCreate.
     */
    private val tabTitles = arrayOf("划线", "摘录")
    /**
     * Receives each keyword, from both the debounced stream and the search button, in insertion
     * order: annotation fragment first, excerpt fragment second.
     */
    private val keywordListeners = arrayListOf<Consumer<String>>()
    private lateinit var keywordChangeObservable: Observable<String>
    /**
     * Assigned when something subscribes to the activity as an ObservableOnSubscribe; stays null
     * until then.
     */
    private var searchEmitter: ObservableEmitter<String>? = null
    private var keywordEmitter: ObservableEmitter<String>? = null
    private lateinit var binding: ActivitySearchNoteBinding
    private lateinit var inputMethodManager: InputMethodManager

    override fun subscribe(emitter: ObservableEmitter<String>) {
        searchEmitter = emitter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchNoteBinding.inflate(layoutInflater)
        setContentView(binding.rootContainer)
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("笔记搜索")

        keywordChangeObservable = Observable.create(
            ObservableOnSubscribe<String> {
                // Captures the emitter when the debounce chain below subscribes, which happens
                // immediately in onCreate.
                keywordEmitter = it
            }
        )
        // A keyword is delivered only after 400 ms pass with no newer one, so fast typing yields a
        // single dispatch on the main thread; the subscription is bound to the activity lifecycle.
        keywordChangeObservable.debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(
            Consumer<String> {
                keywordListeners.forEach { listener ->
                    listener.accept(it.toString())
                }
            },
            Consumer<Throwable> {
                it.printStackTrace()
            }
        )

        val fragments: MutableList<Fragment> = arrayListOf(
            AnnotNoteFragment.newInstance(0), PickNoteFragment.newInstance(0)
        )
        binding.viewPager2.adapter =
            FragmentListAdapter(this, fragments)

        // Keeps the neighbouring page's fragment alive, so with two pages both stay created
        // whichever tab is shown.
        binding.viewPager2.offscreenPageLimit = 2

        // Tab i takes tabTitles[i], so tab 0 reads "划线" for AnnotNoteFragment and tab 1 reads "摘录"
        // for PickNoteFragment.
        TabLayoutMediator(binding.searchTabLayout, binding.viewPager2, true, true) { tab, i ->
            tab.text = tabTitles[i]
        }.attach()
        binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.logDebug(TAG, "滑动得坐标${position}" + AnnotNoteFragment::class.java.name)
            }
        })

        // Both fragments must implement Consumer<String>, or these casts throw when the
        // activity is created.
        keywordListeners.add(fragments[0] as Consumer<String>)
        keywordListeners.add(fragments[1] as Consumer<String>)

        binding.etKeyword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Routes the keyboard's search action through the button, so both paths share the
                // empty check and dispatch; returning true consumes the action, and false leaves
                // other actions to default handling.
                binding.textSearch.performClick()
                return@setOnEditorActionListener true
            }
            false
        }
        inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus and the keyboard are requested 300 ms after layout.
        binding.etKeyword.postDelayed({
            binding.etKeyword.requestFocus()
            inputMethodManager.showSoftInput(
                binding.etKeyword,
                InputMethodManager.SHOW_IMPLICIT
            )
        }, 300)
        binding.textSearch.setOnClickListener {
            // Empty input is ignored: no keyboard hiding and no dispatch.
            if (binding.etKeyword.text.toString().isNotEmpty()) {
                hidenSoftInput(inputMethodManager, binding.etKeyword)
                keywordListeners.forEach { listener ->
                    listener.accept(binding.etKeyword.text.toString())
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // inputMethodManager is assigned late in onCreate, so the check avoids an
        // UninitializedPropertyAccessException if the activity is destroyed before that point.
        if (::inputMethodManager.isInitialized) {
            hidenSoftInput(inputMethodManager, binding.etKeyword)
        }
        dealInputLeak()
    }

}
