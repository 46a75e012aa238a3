/*
 * Hosts the cloud guideline screen with three tabs. The home tab and the file tab are fragments
 * shown in flContainer, while the notes tab opens NoteActivity instead. onCreate reads the
 * starting tab and two boolean flags from the Intent, then calls performClick on that tab, so
 * onTabClick does all the switching. A fragment switch first hides every fragment in its own
 * committed transaction, then adds the target once under a fixed tag and shows it. An AppBarLayout
 * offset listener stores the latest offset for the current tab, so returning to the home or file
 * tab restores the header's collapsed position.
 */
package cn.dorvebex.guideline.cloud.v2.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.analytics.AnalyticsEvents
import app.binding.CloudPdfV2Binding
import app.util4.LogUtil
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment
import cn.dorvebex.guideline.my.activity.NoteActivity
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference

/**
 * 指南云盘v2
 */
class CloudV2MainActivity : BaseActivity() {

    /**
     * These values match the "cloudSelectIndex" extra read in onCreate; any other value falls back
     * to the home tab.
     */
    companion object {
        /**
         * 1 首页；2 我的文件；3 我的笔记
         */
        private const val TAB_LIST: Int = 1
        private const val TAB_FILE: Int = 2
        private const val TAB_NOTE: Int = 3


    }
    private lateinit var mBinding: CloudPdfV2Binding
    private var activityRef: WeakReference<CloudV2MainActivity>? = null
    /**
     * Last AppBar offsets seen while the home tab or the file tab was current; 0 means fully
     * expanded and negative values mean the header is scrolled up.
     */
    private var homeScrollOffset = 0
    private var fileScrollOffset = 0
    private var appBarBehavior: AppBarLayout.Behavior? = null
    /**
     * Copied from the launching Intent and handed to CloudFileFragment as arguments only when that
     * fragment is first created.
     */
    private var gotoGuidePage = false
    private var gotoAPPTransferPage = false
    /**
     * Decides which offset field the AppBar listener writes to; it is set from the Intent in
     * onCreate and updated by home and file tab clicks, but not by the notes tab.
     */
    private var currentTab = TAB_LIST


    /**
     * Commits its own transaction before the caller commits, so the hides are queued ahead of the
     * caller's add and show.
     */
    private fun hideAllFragments() {
        // 隐藏所有Fragment
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        for (f: Fragment? in supportFragmentManager.fragments) {
            if (f != null) {
                transaction.hide(f)
            }
        }
        transaction.commit()
    }

    /**
     * One listener is shared by all three tabs, and onTabClick branches on the clicked view's id.
     */
    private val tabClickListener = View.OnClickListener { v -> this.onTabClick(v) }

    private fun bindClickListeners() {
        mBinding.llCloudV2Home.setOnClickListener(tabClickListener)
        mBinding.llCloudV2File.setOnClickListener(tabClickListener)
        mBinding.llCloudV2Note.setOnClickListener(tabClickListener)
        mBinding.ivClose.setOnClickListener { view -> onBackClick(this, view) }
    }

    @SensorsDataInstrumented
    private fun onBackClick(activity: CloudV2MainActivity, view: View) {
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setupAppBarListener() {
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout: AppBarLayout,
                offset: Int ->
            onAppBarOffsetChanged(
                this,
                layout,
                offset
            )
        })
    }


    // 记录当前标签页的 AppBar 偏移，切换回来时恢复
    private fun onAppBarOffsetChanged(
        activity: CloudV2MainActivity,
        layout: AppBarLayout?,
        offset: Int
    ) {
        // Any tab other than TAB_FILE, including TAB_NOTE, writes to homeScrollOffset.
        if (activity.currentTab == TAB_FILE) {
            activity.fileScrollOffset = offset
        } else {
            activity.homeScrollOffset = offset
        }
    }

    /**
     * Opens one transaction up front and commits it at the end, even in the notes branch, where
     * the transaction stays empty.
     */
    @SensorsDataInstrumented
    private fun onTabClick(v: View) {
        val activity = this

        val fm = activity.supportFragmentManager
        val trans = fm.beginTransaction()

        val id = v.id

        if (id == R.id.ll_cloud_v2_home) {
            activity.setTabSelected(activity.mBinding.llCloudV2File, false)
            activity.setTabSelected(activity.mBinding.llCloudV2Note, false)
            activity.hideAllFragments()
            activity.currentTab = TAB_LIST

            // If a non-zero offset was saved and the bar uses AppBarLayout.Behavior, the offset is
            // applied directly and a layout is requested; otherwise the bar expands without
            // animation. For example, a saved homeScrollOffset of -120 puts the header back 120
            // pixels up on return.
            val params = activity.mBinding.appBarLayout.layoutParams
            val behavior = (params as CoordinatorLayout.LayoutParams).behavior
            val appBarBehavior = behavior as? AppBarLayout.Behavior
            activity.appBarBehavior = appBarBehavior
            val offset = activity.homeScrollOffset
            if (appBarBehavior != null && offset != 0) {
                appBarBehavior.setTopAndBottomOffset(offset)
                activity.mBinding.appBarLayout.requestLayout()
            } else {
                activity.mBinding.appBarLayout.setExpanded(true, false)
            }

            activity.mBinding.rlMainHeader.visibility = View.VISIBLE
            activity.mBinding.rootContainer.findViewById<View>(R.id.included_layout_header).visibility = View.VISIBLE

            // Looked up by tag, so the fragment is created and added only on the first visit;
            // later visits just show the existing instance.
            var cloudHome = fm.findFragmentByTag("TAG_CLOUD_HOME") as? CloudHomeFragment
            if (cloudHome == null) {
                cloudHome = CloudHomeFragment()
                trans.add(R.id.flContainer, cloudHome, "TAG_CLOUD_HOME")
            }
            trans.show(cloudHome)

            activity.setTabSelected(activity.mBinding.llCloudV2Home, true)
        }
        else if (id == R.id.ll_cloud_v2_file) {
            // 我的文件
            AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMyfileClick, "指南云盘-我的文件点击")

            activity.setTabSelected(activity.mBinding.llCloudV2Home, false)
            activity.setTabSelected(activity.mBinding.llCloudV2Note, false)
            activity.hideAllFragments()
            activity.currentTab = TAB_FILE

            val params = activity.mBinding.appBarLayout.layoutParams
            val behavior = (params as CoordinatorLayout.LayoutParams).behavior
            val appBarBehavior = behavior as? AppBarLayout.Behavior
            activity.appBarBehavior = appBarBehavior
            val offset = activity.fileScrollOffset
            if (appBarBehavior != null && offset != 0) {
                appBarBehavior.setTopAndBottomOffset(offset)
                activity.mBinding.appBarLayout.requestLayout()
            } else {
                activity.mBinding.appBarLayout.setExpanded(true, false)
            }

            activity.mBinding.rlMainHeader.visibility = View.VISIBLE
            activity.mBinding.rootContainer.findViewById<View>(R.id.included_layout_header).visibility = View.VISIBLE

            // Arguments are set only when the fragment is created, so the two Intent flags reach
            // only the first instance.
            var cloudFile: Fragment? = fm.findFragmentByTag("TAG_CLOUD_FILE") as? CloudFileFragment
            if (cloudFile == null) {
                cloudFile = CloudFileFragment()
                val args = Bundle().apply {
                    putBoolean(
                        "gotoGuidePage",
                        activity.gotoGuidePage
                    )
                    putBoolean(
                        "gotoAPPTransferPage",
                        activity.gotoAPPTransferPage
                    )
                }
                cloudFile.arguments = args
                trans.add(R.id.flContainer, cloudFile, "TAG_CLOUD_FILE")
            }
            trans.show(cloudFile)

            activity.setTabSelected(activity.mBinding.llCloudV2File, true)
        }
        else if (id == R.id.ll_cloud_v2_note) {
            // 我的笔记
            AnalyticsEvents.trackEvent(AnalyticsEvents.guidecloudMynoteClick, "指南云盘-我的笔记点击")

            // This branch leaves tab selection and fragments unchanged and starts NoteActivity;
            // the activity's own intent is replaced by the new one.
            activity.intent = Intent(activity.mContext, NoteActivity::class.java)
            activity.startActivity(activity.intent)
        }

        trans.commit()

        // 让神策知道这是按钮点击
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }



    /**
     * Sets the selected state on each direct child of the tab container rather than on the
     * container itself; a null container is ignored.
     */
    private fun setTabSelected(container: ViewGroup?, selected: Boolean) {
        if (container != null) {
            val count = container.childCount
            for (i in 0 until count) {
                val child = container.getChildAt(i)
                child.isSelected = selected
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = CloudPdfV2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)
        activityRef = WeakReference<CloudV2MainActivity>(this)
        setupAppBarListener()
        bindClickListeners()
        // Defaults to TAB_LIST when the extra is missing; only 2 and 3 are matched below, and
        // every other value selects home.
        currentTab = intent.getIntExtra("cloudSelectIndex", TAB_LIST)
        gotoGuidePage = intent.getBooleanExtra("gotoGuidePage", false)
        gotoAPPTransferPage = intent.getBooleanExtra("gotoAPPTransferPage", false)
        LogUtil.logInfo(
            "指南云盘v2",
            "--> CloudV2MainActivity onCreate cloudSelectIndex = " + currentTab + " , gotoGuidePage = " + gotoGuidePage + " , gotoAPPTransferPage = " + gotoAPPTransferPage
        )
        // performClick goes through onTabClick, so startup and user taps run the same switching
        // code and fire the same analytics events.
        if (currentTab == TAB_FILE) {
            setTabSelected(mBinding.llCloudV2File, true)
            mBinding.llCloudV2File.performClick()
        } else if (currentTab == TAB_NOTE) {
            // For TAB_NOTE the simulated click starts NoteActivity, and no fragment is added to
            // this activity.
            setTabSelected(mBinding.llCloudV2Note, true)
            mBinding.llCloudV2Note.performClick()
        } else {
            setTabSelected(mBinding.llCloudV2Home, true)
            mBinding.llCloudV2Home.performClick()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
