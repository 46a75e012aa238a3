/*
 * Shows a bottom-sheet dialog with up to two pages in a ViewPager2: a chapter list and an AI
 * outline. It also remembers which page was open for each guideId. newInstance packs the inputs
 * into arguments, and onCreate reads them and builds the page list and adapter. onCreateDialog
 * sets a show listener that sizes the sheet to 5/6 of the screen and watches its state.
 * onCreateView binds the pager, sets up the tabs and queues a restore of the saved page.
 * onDestroyView writes the current page back to ConfigPreferences.pdfPage under the same per-guide
 * key.
 */
package cn.dorvebex.guideline.fragment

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
import app.adapter4.FragmentListStateAdapter
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil
import cn.dorvebex.guideline.activity.DramelorReadActivity
import cn.dorvebex.guideline.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.dramelor.sdk.entry.Chapters

/**
 * 指南阅读双tab弹窗，目录 + AI大纲
 */
class DramelorCatalogueDialogFragment : BottomSheetDialogFragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var adapter: FragmentListStateAdapter? = null
    private var chapters: ArrayList<Chapters>? = null
    /**
     * Set only through setActivity and not kept in the arguments, so a fragment rebuilt by the
     * FragmentManager has null here until setActivity is called again.
     */
    private var activity: DramelorReadActivity? = null
    /**
     * Suffix of the preference key that stores the last page, read in onCreate from the "guide_id"
     * argument.
     */
    private var guideId: Long = 0L
    /**
     * Assigned in setupBottomSheet once the dialog is shown; null before that.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    companion object {
        /**
         *
         * @param directoryList 目录列表
         * @param hasMenu 是否有目录
         * @param hasAISummary 是否有AI大纲
         * @param guideId 指南id（用于保存tab位置）
         */
        @JvmStatic
        fun newInstance(
            directoryList: ArrayList<Chapters>?,
            hasMenu: Boolean,
            hasAISummary: Boolean,
            guideId: Long
        ): DramelorCatalogueDialogFragment {
            // Inputs go into the arguments Bundle rather than fields, so onCreate can read them
            // again when the system recreates the fragment.
            val fragment = DramelorCatalogueDialogFragment()
            val bundle = Bundle().apply {
                putSerializable("directory_list", directoryList)
                putBoolean("has_menu", hasMenu)
                putBoolean("has_ai_summary", hasAISummary)
                putLong("guide_id", guideId)
            }

            fragment.arguments = bundle

            return fragment
        }
    }

    fun setActivity(activity: DramelorReadActivity) {
        this.activity = activity
    }

    /**
     * Always uses the same tag, so each call adds a new dialog under that tag.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "DramelorCatalogueDialogFragment")
    }

    /**
     * Integer math multiplies before dividing: a 2400 px screen gives 2400*5/6 = 2000, and 2401 px
     * gives 12005/6 = 2000.
     */
    protected fun getPeekHeight(): Int {
        // 完全展开：占屏幕 5/6 高度
        val displayMetrics = requireContext().resources.displayMetrics
        return displayMetrics.heightPixels * 5 / 6
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when the key is missing or holds another type, and the hasMenu
        // branch then adds no page.
        chapters = arguments?.getSerializable("directory_list") as? ArrayList<Chapters>
        val hasMenu = arguments?.getBoolean("has_menu") ?: false
        val hasAISummary = arguments?.getBoolean("has_ai_summary") ?: false
        // Falls back to 0 when there are no arguments, so all such dialogs share the key
        // "guide_id_key_0".
        guideId = arguments?.getLong("guide_id") ?: 0L

        // Order matters: the chapter page goes first and the AI page second, which matches the
        // titles in configureTabTitle. If hasMenu is true but chapters is null, the AI page moves
        // to index 0.
        val fragments = mutableListOf<Fragment>()
        if (hasMenu) {
            chapters?.let { chapters ->
                fragments.add(GuideDramelorCatalogueFragment.newInstance(chapters))
            }
        }
        if (hasAISummary) {
            fragments.add(GuidePDFAISummaryFragment.newInstance("DramelorReadActivity"))
        }

        // Pages go to this dialog's child fragment manager, so they close and restore with it.
        adapter = FragmentListStateAdapter(this, fragments)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the fragment's own theme, so any style set on the fragment applies to the sheet.
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Sizing waits for the show event, because the sheet container view it looks up is found
        // on the shown dialog.
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheet(this, dialogInterface)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_guide_pdf_catalogue_pop, container, false)

        // 初始化控件
        tabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewPager2)

        viewPager?.adapter = adapter
        viewPager?.isUserInputEnabled = true  // 启用用户输入
        // ViewPager2 rejects a limit of 0. coerceAtLeast(1) keeps the value valid even with no
        // pages, and otherwise keeps every page alive.
        viewPager?.offscreenPageLimit = (adapter?.itemCount ?: 0).coerceAtLeast(1)
        // 根据 hasMenu 和 hasAISummary 设置 tab 显示
        updateTabVisibility()

        // 在 view 创建后恢复之前选中的 tab 位置
        view.post {
            restoreLastSelectedTab()
        }

        return view
    }

    /**
     * 设置底部弹窗
     */
    private fun setupBottomSheet(fragment: DramelorCatalogueDialogFragment, dialogInterface: DialogInterface) {
        // Looks up Material's internal sheet container; if it is not found, the sheet keeps its
        // default size and gets no state listener.
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            fragment.behavior = BottomSheetBehavior.from(it)

            val heightPx = getPeekHeight()

            val layoutParams = it.layoutParams
            // A fixed height makes the sheet exactly 5/6 of the screen whatever the page content
            // measures.
            layoutParams.height = heightPx
            it.layoutParams = layoutParams

            // Peek height equals the full height, so the collapsed and expanded positions
            // coincide. BottomSheetStateListener dismisses on STATE_COLLAPSED, so settling into
            // collapsed closes the dialog.
            fragment.behavior?.peekHeight = heightPx
            fragment.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            it.background = ColorDrawable(Color.TRANSPARENT)

            // 添加状态监听器，用于监听弹窗关闭事件
            fragment.behavior?.addBottomSheetCallback(BottomSheetStateListener(fragment))
            // 确保弹窗可以被手势关闭
            fragment.behavior?.isHideable = true
        }
    }

    override fun onDestroyView() {
        // Must run before viewPager is cleared; afterwards currentItem would fall back to 0 and
        // overwrite the saved page.
        saveCurrentTab()
        tabLayout = null
        viewPager = null
        super.onDestroyView()
    }


    /**
     * This and the following overrides call super first and then report the lifecycle event to
     * FragmentTrackHelper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this@DramelorCatalogueDialogFragment, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this@DramelorCatalogueDialogFragment)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this@DramelorCatalogueDialogFragment)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this@DramelorCatalogueDialogFragment, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this@DramelorCatalogueDialogFragment, isVisibleToUser)
    }

    /**
     * 根据 hasMenu 和 hasAISummary 更新 tab 显示
     */
    private fun updateTabVisibility() {
        // Reads the arguments again instead of keeping the flags from onCreate. When both flags
        // are false, no branch matches and the tab bar keeps its layout visibility.
        val hasMenu = arguments?.getBoolean("has_menu") ?: false
        val hasAISummary = arguments?.getBoolean("has_ai_summary") ?: false

        when {
            hasMenu && hasAISummary -> {
                // 两个都有，显示 tabLayout
                tabLayout?.visibility = View.VISIBLE
                val fragment = this@DramelorCatalogueDialogFragment
                // Attached in a posted runnable; attachTabMediator returns early if the views were
                // cleared before it runs.
                viewPager?.post { attachTabMediator(fragment) }
                tabLayout?.setTabTextColors(
                    Color.parseColor("#999999"),
                    Color.parseColor("#333333")
                )
            }
            hasMenu && !hasAISummary -> {
                // 只有目录
                tabLayout?.visibility = View.GONE
            }
            !hasMenu && hasAISummary -> {
                // 只有 AI 总结
                tabLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * 恢复之前选中的 tab 位置
     */
    private fun restoreLastSelectedTab() {
        // For guideId 42 the key is "guide_id_key_42". A guide never saved before gets 0, the
        // first page.
        val key = "guide_id_key_" + guideId
        val lastTabIndex = ConfigPreferences.pdfPage.getInt(key, 0)
        LogUtil.logInfo("AI大纲", "--> DramelorCatalogueDialogFragment restoreLastSelectedTab guideId: $guideId, lastTabIndex: $lastTabIndex")
        // Deferred again through the pager's queue, so the selection runs on a later pass than
        // onCreateView.
        viewPager?.post {
            applyRestoredTab(this, lastTabIndex)
        }
    }

    private fun applyRestoredTab(fragment: DramelorCatalogueDialogFragment, lastTabIndex: Int) {
        // Guards against a stale index: a saved 1 is applied when two pages exist, but skipped
        // when only one page exists (1 is not < 1), and the pager then stays on page 0.
        if (fragment.viewPager?.adapter != null && fragment.viewPager?.adapter!!.itemCount > 0
            && lastTabIndex >= 0 && lastTabIndex < (fragment.viewPager?.adapter?.itemCount ?: 0)) {
            fragment.viewPager?.setCurrentItem(lastTabIndex)
            // Also selects the tab so the tab bar matches the pager; when the bar is hidden this
            // is a no-op.
            fragment.tabLayout?.getTabAt(lastTabIndex)?.select()
        }
    }

    /**
     * 保存当前选中的 tab 位置
     */
    private fun saveCurrentTab() {
        val fragment = this@DramelorCatalogueDialogFragment
        // Reads 0 if the pager is already gone.
        val currentPage = fragment.viewPager?.currentItem ?: 0
        val key = "guide_id_key_" + fragment.guideId
        LogUtil.logInfo("AI大纲", "--> DramelorCatalogueDialogFragment saveCurrentTab before save, guideId: ${fragment.guideId}, tabIndex: $currentPage")
        val editor = ConfigPreferences.pdfPage.edit()
        // commit writes synchronously and returns whether it succeeded; the value is then read
        // back only to log it next to the expected index.
        val result = editor.putInt(key, currentPage).commit()
        val savedValue = ConfigPreferences.pdfPage.getInt(key, -1)
        LogUtil.logInfo("AI大纲", "--> DramelorCatalogueDialogFragment saveCurrentTab after save, result: $result, saved value: $savedValue, expected: $currentPage")
    }

    private fun attachTabMediator(fragment: DramelorCatalogueDialogFragment) {
        // Either view may be null if the view was destroyed before this posted call ran.
        val tab = fragment.tabLayout ?: return
        val pager = fragment.viewPager ?: return
        // The mediator creates one tab per adapter item and keeps tab selection and pager position
        // in step.
        TabLayoutMediator(tab, pager) { t, position ->
            configureTabTitle(t, position)
        }.attach()
        pager.isUserInputEnabled = true
    }

    private fun configureTabTitle(tab: TabLayout.Tab, position: Int) {
        // 0 为目录，1 为 AI 大纲
        when (position) {
            // Used only when both pages exist, so position 0 is always the chapter page and 1 the
            // AI page.
            0 -> tab.text = "目录"
            1 -> tab.text = "AI大纲"
        }
    }

    /**
     * BottomSheet 状态监听器，用于监听弹窗关闭事件
     */
    private class BottomSheetStateListener(
        private val fragment: DramelorCatalogueDialogFragment
    ) : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Only the collapsed and hidden states end the dialog; all other states are only logged.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // 弹窗关闭
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_COLLAPSED - 关闭弹窗")
                    // Because peek height equals full height, reaching collapsed means the user
                    // let go of a drag, so it is treated as a close like STATE_HIDDEN.
                    fragment.dismiss()
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // 弹窗隐藏
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_HIDDEN - 弹窗已隐藏")
                    fragment.dismiss()
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_EXPANDED")
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_HALF_EXPANDED")
                }
                BottomSheetBehavior.STATE_DRAGGING -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_DRAGGING")
                }
                BottomSheetBehavior.STATE_SETTLING -> {
                    LogUtil.logInfo("目录弹窗", "BottomSheet STATE_SETTLING")
                }
            }
        }

        /**
         * Called for every movement while dragging or settling, so it logs once per frame of
         * motion.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            LogUtil.logInfo("目录弹窗", "BottomSheet slideOffset: $slideOffset")
        }
    }

}
