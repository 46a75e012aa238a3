/*
 * Shows the user's notes in two swipeable tabs, annotations and picks. The pager starts on the
 * page given by the "current" intent extra, which defaults to 0. The selected tab is drawn with an
 * inflated bold 15sp dark-grey text view. Tab clicks, page changes and the search icon each send
 * an analytics event, and the icon opens SearchNoteActivity.
 */
package cn.dorvebex.guideline.my.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.adapter4.FragmentListAdapter
import app.binding.NoteBinding
import app.di.AppComponentHolder
import app.analytics.AnalyticsEvents
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment
import cn.dorvebex.guideline.my.fragment.PickNoteFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class NoteActivity: BaseActivity() {
    private lateinit var binding:NoteBinding
    /**
     * Index-aligned with fragmentList: position 0 is the annotation page and position 1 the pick
     * page.
     */
    val tabTitles = arrayOf("划线","摘录")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NoteBinding.inflate(layoutInflater)
        setContentView(binding.rootContainer)
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderTitle("我的笔记")
        // ViewPager2 clamps an out-of-range value to the available pages, so an extra of 5 lands
        // on page 1.
        val current = intent.getIntExtra("current",0)
        val fragmentList = mutableListOf<Fragment>()
        fragmentList.add(AnnotNoteFragment.newInstance(1))
        fragmentList.add(PickNoteFragment.newInstance(1))
        binding.pager.adapter = FragmentListAdapter(this,fragmentList)
        // With two pages, a limit of 2 keeps both fragments alive.
        binding.pager.offscreenPageLimit = 2
        binding.pager.setCurrentItem(current)
        // getTabAt returns null when index 0 does not exist yet, and the safe calls below then do
        // nothing.
        val slideOnNoTextView:TextView = LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout,null) as TextView
        slideOnNoTextView.textSize = 15f
        slideOnNoTextView.text = binding.tabLayout.getTabAt(0)?.text
        slideOnNoTextView.setTypeface( Typeface.defaultFromStyle(Typeface.BOLD))
        slideOnNoTextView.setTextColor(Color.parseColor("#333333"))
        binding.tabLayout.getTabAt(0)?.setCustomView(slideOnNoTextView)
        binding.tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A fresh view is inflated on every selection rather than reused.
                val slideNoTextView:TextView = LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout,null) as TextView
                slideNoTextView.textSize = 15f
                slideNoTextView.text = tab?.text
                slideNoTextView.setTypeface( Typeface.defaultFromStyle(Typeface.BOLD))
                slideNoTextView.setTextColor(Color.parseColor("#333333"))
                tab?.customView = slideNoTextView

                val properties = HashMap<String,Any>()
                // Only a tab whose text is "摘录" reports extract; every other tab, including "划线",
                // reports underline.
                properties["detail"] = if (tab?.text == "摘录") "extract" else  "underline"
                AnalyticsEvents.trackEventWithParams("mynotes_tab_click","我的笔记-划线or摘录tab点击",properties)

            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Unselecting leaves the old custom view in place, while reselecting the current tab
            // clears it, so that tab falls back to its plain text.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }
        })
        // Both flags are true, so tabs are rebuilt when the adapter changes and a tab click
        // scrolls the pager smoothly; titles come from tabTitles by position.
        TabLayoutMediator(binding.tabLayout,binding.pager,true,true,TabLayoutMediator.TabConfigurationStrategy {tab: TabLayout.Tab, position: Int-> tab.setText(tabTitles[position])}).attach()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The screen name joins a prefix with the tab title, so page 1 is logged as
                // "我的笔记-摘录".
                AnalyticsEvents.trackScreen("我的笔记-" + tabTitles[position],NoteActivity::class.java.name)
            }
        })
        binding.icSearch.setOnClickListener {
            AnalyticsEvents.trackEvent("mynotes_search_click","我的笔记-搜索图标点击")
            startActivity(Intent(this,SearchNoteActivity::class.java))
        }
    }
}
