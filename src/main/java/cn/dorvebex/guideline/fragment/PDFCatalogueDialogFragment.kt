/*
 * Shows a PDF's outline and, optionally, an AI summary as pages of a bottom sheet dialog, with
 * tabs only when both pages exist. The factory packs the outline and flags into arguments;
 * onCreate builds the page list and adapter, onCreateView binds them to the pager, and the show
 * listener sizes the sheet once the dialog appears. The selected tab is stored per guide id in
 * preferences when the view is destroyed and restored after the next view is laid out. Dragging
 * the sheet down to collapsed or hidden dismisses the dialog.
 */
package cn.dorvebex.guideline.fragment

import app.adapter4.FragmentListStateAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import cn.dorvebex.guideline.android.R
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil

class PDFCatalogueDialogFragment(

) : BottomSheetDialogFragment() {

    /**
     * The companion helpers take the fragment as a parameter and reach its private fields, so they
     * act on that instance's current view state.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            directoryList: ArrayList<COutlineData>,
            hasMenu: Boolean,
            hasAISummary: Boolean = false,
            guideId: Long = 0L
        ): PDFCatalogueDialogFragment {
            // Values go through the arguments bundle rather than constructor fields, so they are
            // read again in onCreate after the framework recreates the fragment.
            return PDFCatalogueDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("directory_list", directoryList)
                    putBoolean("has_menu", hasMenu)
                    putBoolean("has_ai_summary", hasAISummary)
                    // Callers that omit guideId all use 0, so they share one saved-tab key,
                    // "guide_id_key_0".
                    putLong("guide_id", guideId)
                }
            }
        }

        /**
         * Runs from the dialog's show listener, because the design_bottom_sheet container is only
         * looked up once the dialog is showing.
         */
        private fun setupBottomSheet(fragment: PDFCatalogueDialogFragment, di: DialogInterface) {
            val bottomSheetDialog = di as BottomSheetDialog
            val designBottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            
            if (designBottomSheet != null) {
                fragment.bottomSheetBehavior = BottomSheetBehavior.from<View>(designBottomSheet)
                
                // 高度取屏幕高度的 5/6
                val peekHeight = fragment.getPeekHeight()
                // Setting the layout height as well as the peek height makes the expanded sheet
                // exactly 5/6 of the screen instead of wrapping its content.
                val lp = designBottomSheet.layoutParams
                lp.height = peekHeight
                designBottomSheet.layoutParams = lp
                
                fragment.bottomSheetBehavior?.peekHeight = peekHeight
                fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                // A transparent container lets the inflated layout's own background and shape show
                // through.
                designBottomSheet.background = ColorDrawable(Color.TRANSPARENT)
                
                // 设置 BottomSheet 状态监听
                fragment.bottomSheetBehavior?.addBottomSheetCallback(BottomSheetStateListener(fragment))
                
                // 设置 BottomSheet 为可取消
                fragment.bottomSheetBehavior?.isHideable = true  // 允许手势关闭 Dialog
            }
        }

        private fun restoreLastSelectedTabLater(fragment: PDFCatalogueDialogFragment) {
            fragment.restoreLastSelectedTab()
        }

        private fun selectTabIndex(fragment: PDFCatalogueDialogFragment, index: Int) {
            // An index read from preferences may exceed the current page count. For example, a
            // saved 1 with only the outline page (itemCount 1) fails index < 1 and nothing is
            // selected.
            if (fragment.viewPager?.adapter != null && (fragment.viewPager?.adapter?.itemCount ?: 0) > 0 &&
                index >= 0 && index < (fragment.viewPager?.adapter?.itemCount ?: 0)) {
                fragment.viewPager?.setCurrentItem(index)
                // 也手动选择 TabLayout 的 tab
                fragment.tabLayout?.getTabAt(index)?.select()
            }
        }

        /**
         * 使用 TabLayoutMediator 关联 TabLayout 和 ViewPager2
         */
        private fun attachTabMediator(fragment: PDFCatalogueDialogFragment) {
            // Only called when both pages exist, so position 0 is the outline and position 1 the
            // AI summary, matching configureTabText.
            if (fragment.tabLayout != null && fragment.viewPager != null) {
                TabLayoutMediator(fragment.tabLayout!!, fragment.viewPager!!) { tab, position ->
                    configureTabText(tab, position)
                }.attach()

                // 重新启用用户输入
                fragment.viewPager!!.isUserInputEnabled = true
            }
        }

        /**
         * 配置 Tab 文字
         */
        private fun configureTabText(tab: TabLayout.Tab, position: Int) {
            // Positions other than 0 and 1 keep no text. Only two pages are ever created.
            when (position) {
                0 -> tab.text = "目录"
                1 -> tab.text = "AI大纲"
            }
        }
    }

    /**
     * Read from the arguments in onCreate. It is only handed to the outline page when has_menu is
     * set.
     */
    private var directoryList: ArrayList<COutlineData>? = null
    /**
     * Forms the preferences key "guide_id_key_<id>". For example, 42 gives "guide_id_key_42".
     */
    private var guide_id: Long = 0
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var adapter: FragmentListStateAdapter? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从 newInstance 传递的 Bundle 中获取数据
        directoryList = arguments?.getParcelableArrayList("directory_list")
        val hasMenu = arguments?.getBoolean("has_menu") ?: false
        val hasAISummary = arguments?.getBoolean("has_ai_summary") ?: false
        guide_id = arguments?.getLong("guide_id") ?: 0

        // 创建 Fragment 列表
        val fragments = mutableListOf<Fragment>()

        // The page list can hold zero, one or two fragments, and list order fixes the tab
        // positions the saved index refers to.
        if (hasMenu && directoryList != null) {
            fragments.add(GuidePDFCatalogueFragment.newInstance(directoryList!!))
        }

        if (hasAISummary) {
            fragments.add(GuidePDFAISummaryFragment.newInstance("DorvebexComPDFActivity"))
        }

        // 创建适配器
        // Pages go to this dialog's child fragment manager, so they close and restore with it.
        adapter = FragmentListStateAdapter(this, fragments)
    }

    /**
     * Sheet setup is deferred to the show listener; at this point the dialog has no shown content
     * to configure.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // 设置Dialog显示时的回调，用于BottomSheet相关配置
        dialog.setOnShowListener { di -> setupBottomSheet(this, di) }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_guide_pdf_catalogue_pop, container, false)

        tabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewPager2)

        // The adapter is created in onCreate, before any view exists, so it is ready to bind here.
        viewPager?.adapter = adapter

        // 确保 ViewPager2 的用户输入是启用的
        viewPager?.isUserInputEnabled = true

        // 设置 offscreen page limit，确保所有页面都被预先创建
        viewPager?.offscreenPageLimit = adapter?.itemCount ?: 0

        // 根据传递的参数显示或隐藏 TabLayout
        setupTabVisibility()

        // 在视图创建后尝试恢复选中的 tab
        view.post {
            restoreLastSelectedTabLater(this)
        }

        return view
    }

    /**
     * 恢复上次选中的 Tab
     */
    private fun restoreLastSelectedTab() {
        // Defaults to 0, the first page, when this guide has never saved a tab.
        val lastTabIndex = ConfigPreferences.pdfPage.getInt("guide_id_key_$guide_id", 0)
        LogUtil.logInfo("AI大纲", "--> PDFCatalogueDialogFragment restoreLastSelectedTab guideId: $guide_id, lastTabIndex: $lastTabIndex")

        // 确保 ViewPager2 已经设置好，使用post确保在主线程中执行
        viewPager?.post {
            // Posting again defers the selection to a later main-thread pass, after the adapter
            // and the posted mediator attach have had a chance to run.
            selectTabIndex(this, lastTabIndex)
        }
    }

    /**
     * 保存当前选中的 Tab
     */
    private fun saveCurrentTab() {
        // Falls back to 0 if the pager is already gone.
        val currentTabIndex = viewPager?.currentItem ?: 0
        LogUtil.logInfo("AI大纲", "--> PDFCatalogueDialogFragment saveCurrentTab before save, guideId: $guide_id, tabIndex: $currentTabIndex")

        // 使用commit()而不是apply()，确保同步写入
        val success = ConfigPreferences.pdfPage.edit().putInt("guide_id_key_$guide_id", currentTabIndex).commit()
        // Reads the value back to log whether the synchronous write took effect.
        LogUtil.logInfo("AI大纲", "--> PDFCatalogueDialogFragment saveCurrentTab after save, result: $success, saved value: ${ConfigPreferences.pdfPage.getInt("guide_id_key_$guide_id", -1)}, expected: $currentTabIndex")
    }

    private fun setupTabVisibility() {
        val hasMenu = arguments?.getBoolean("has_menu") ?: false
        val hasAISummary = arguments?.getBoolean("has_ai_summary") ?: false

        // With exactly one page the tabs are hidden. When neither flag is set, visibility is left
        // as the layout defines it.
        if (hasMenu && hasAISummary) {
            tabLayout?.visibility = View.VISIBLE
            // 使用 TabLayoutMediator 关联 ViewPager2
            viewPager?.post {
                attachTabMediator(this)
            }
            tabLayout?.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#333333"))
        } else if (hasMenu && !hasAISummary) {
            tabLayout?.visibility = View.GONE
        } else if (!hasMenu && hasAISummary) {
            tabLayout?.visibility = View.GONE
        }
    }

    /**
     * The tab must be saved before the pager reference is cleared. Otherwise currentItem would
     * read null and 0 would be stored.
     */
    override fun onDestroyView() {
        // 保存当前选中的 Tab
        saveCurrentTab()

        tabLayout = null
        viewPager = null
        super.onDestroyView()
    }

    protected fun getPeekHeight(): Int {
        // Multiplying before dividing keeps integer precision. For example, 1920 px gives 1920 * 5
        // / 6 = 1600.
        return requireContext().getResources().getDisplayMetrics().heightPixels * 5 / 6
    }

    /**
     * BottomSheet 状态监听器内部类
     */
    private class BottomSheetStateListener(
        private val fragment: PDFCatalogueDialogFragment
    ) : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Because the peek height equals the full sheet height, a downward drag that settles in
         * collapsed or hidden is treated as closing the dialog.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_DRAGGING")
                }
                BottomSheetBehavior.STATE_SETTLING -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_SETTLING")
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_EXPANDED")
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_COLLAPSED - 关闭弹窗")
                    // 用户通过拖动收回，关闭对话框
                    fragment.dismiss()
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_HIDDEN - 弹窗已隐藏")
                    // 弹窗已隐藏，关闭对话框
                    fragment.dismiss()
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_HALF_EXPANDED")
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 拖动过程中的回调，可以用来实现自定义动画
            LogUtil.logInfo("目录弹窗", "BottomSheet slideOffset: $slideOffset")
        }
    }

    /**
     * Uses a fixed tag, so the dialog can be looked up by "PDFCatalogueDialogFragment" in that
     * manager.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "PDFCatalogueDialogFragment")
    }
}
