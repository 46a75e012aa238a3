/*
 * Displays the downloaded guidelines of one type in a list and lets the user open, bulk-delete or
 * search them. The fragment is the view for GuidelineOfflinePresenter: loadOfflines results come
 * back through showGuidelines or showMessage, which fill the offlineList that the inner adapter
 * renders, and a download broadcast triggers another load. Deletion runs either from the
 * long-press context menu for one row or from a delete mode, in which the adapter tracks checked
 * rows by position and the fragment passes them to deleteOfflines. Tapping a row opens the file
 * directly or through an attachment popup, depending on the attachment count and the platform
 * level. Callbacks that can arrive after the view is gone check _binding, which onDestroyView
 * clears.
 */
package cn.dorvebex.guideline.my.fragment.localGuideline

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.SparseArray
import android.view.ContextMenu
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineAttachment
import cn.dorvebex.guideline.model.GuidelineOffline
import cn.dorvebex.guideline.my.activity.MyGuidelineSearchActivity

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import app.binding.FragmentLocalGuidelineBinding
import app.offline.GuidelineOfflinePresenter
import app.offline.GuidelineOfflineView
import app.offline.OfflineActions
import app.offline.onPermissionResult
import app.offline.requestDownload
import app.ui.GuidelineAttachmentPopup
import app.ui.PermissionDialog
import app.ui2.MultiTypeAdapter
import app.ui2.SingleTypeAdapter
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.analytics.AnalyticsEvents
import app.analytics.PrefKeys
import app.push.BroadcastUtil
import app.storage.DbManager
import app.util4.ToastUtils
import app.util4.showToast

import permissions.dispatcher.PermissionRequest

@SensorsDataFragmentTitle(title = "我的下载-本地指南")
class LocalGuideFragment : BaseFragment(), GuidelineOfflineView {

    /**
     * Backing field for binding. It is null before onCreateView and after onDestroyView, so late
     * callbacks test it rather than read binding, which would throw.
     */
    private var _binding: FragmentLocalGuidelineBinding? = null
    private val binding: FragmentLocalGuidelineBinding
        get() = _binding!!

    /**
     * Assigned in onActivityCreated. showGuidelines and setDeleteMode both use it, so no load may
     * report back before it is set.
     */
    private lateinit var adapter: GuidelineOfflineAdapter
    private var presenter: OfflineActions? = null
    /**
     * Category passed to the presenter and to each loadOfflines call. It is read from the
     * arguments and is 1 when none was given.
     */
    private var type = 1
    /**
     * The adapter uses this same list as its data, so showGuidelines mutates it in place rather
     * than replacing it.
     */
    private val offlineList = mutableListOf<GuidelineOffline>()
    /**
     * Fragment-level delete mode that drives the menu items and row taps. The adapter keeps its
     * own copy for checkbox visibility, and setDeleteMode updates both.
     */
    private var deleteMode = false

    override fun showGuidelines(guidelines: List<GuidelineOffline>) {
        // Clearing and refilling the same list keeps the adapter's reference valid, and
        // notifyDataSetChanged then redraws every row.
        offlineList.clear()
        offlineList.addAll(guidelines)
        adapter.notifyDataSetChanged()
        binding.recyclerView.refreshComplete()
        // An empty list comes after showMessage, whose empty state stays.
        if (guidelines.isNotEmpty()) {
            binding.emptyLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Empty or error state: hides the list and the delete button and shows the given text and
     * image. It leaves deleteMode unchanged.
     */
    override fun showMessage(msg: String, drawResId: Int) {
        binding.recyclerView.visibility = View.GONE
        binding.btnDelete.visibility = View.GONE
        binding.includedEmpty.icEmpty.setImageResource(drawResId)
        binding.includedEmpty.textEmpty.text = msg
        binding.emptyLayout.visibility = View.VISIBLE
    }

    @SuppressLint("all")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the request code and grant results to the shared offline permission handler.
        onPermissionResult(requestCode, grantResults)
    }

    /**
     * Shows the base class's permission dialog for storage under PERMISSION_STORAGE_CODE. The
     * lambda given to it shows the storage-disabled toast.
     */
    fun requestStoragePermission() {
        super.showPermissionDeniedDialog("存储卡读取权限", PERMISSION_STORAGE_CODE) {
            showStorageDisabledToast()
        }
    }

    fun handlePermissionRequest(request: PermissionRequest) {
        // Continues the pending permission request at once, without showing a rationale first.
        request.proceed()
    }

    private fun downloadGuideline(item: GuidelineOffline) {
        // Explain the storage permission until the user has confirmed it once
        val saveHint = ConfigPreferences.appConfig.getString(PrefKeys.PERMISSION_SAVE_HINT, "Y")
        // The flag reads "Y" when it was never stored, so the first download always goes through
        // the dialog. onNegtiveClick only dismisses the dialog, starting no download and leaving
        // the flag at "Y".
        if ("Y" == saveHint) {
            val html = Html.fromHtml(getString(R.string.permission_save))
            val dialog = PermissionDialog(context)
            dialog.setMessage(html)
                .setTitle(getString(R.string.permission_title))
                .setSingleButton(true)
                .setListener(object : PermissionDialog.PermissionDialogListener {
                    override fun onNegtiveClick() {
                        dialog.dismiss()
                    }

                    override fun onPositiveClick() {
                        dialog.dismiss()
                        // Qualified with the fragment because inside the listener object a bare
                        // this is the listener. The flag turns to "N" only after this request.
                        this@LocalGuideFragment.requestDownload(item)
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.PERMISSION_SAVE_HINT, "N").apply()
                    }
                })
                .show()
        } else {
            requestDownload(item)
        }
    }

    /**
     * Loads the guideline's attachment list in a popup behind a busy dialog. Once loaded, it
     * either opens the downloaded file or shows the list, with the same flow as
     * showAttachmentPopup.
     */
    fun showDownloadPopup(item: GuidelineOffline) {
        showBusyDialog()

        val popup = GuidelineAttachmentPopup(
            context,
            item.guideline_id,
            item.guideline_sub_id,
            item.sub_type
        )
        popup.setDisplayMode(1)
        popup.setLoadListener(object : GuidelineAttachmentPopup.GuidelineLoadListener {
            override fun onLoaded(guideline: Guideline, isEpub: Boolean, ebookId: Long) {
                // The load can finish after onDestroyView. With no view there is nothing to anchor
                // the popup to, so it returns.
                if (_binding == null) return

                dismissBusyDialog()
                // With zero or one attachment there is nothing to choose, so the downloaded item
                // opens directly. For example, size 1 opens the file and size 3 shows the popup.
                if (guideline.list_attachment.size < 2) {
                    GuidelineUtil.openOfflineGuidelineFileSimple(
                        context,
                        DbManager.getGuidelineDatabase(AppApplication.instance),
                        item,
                        null
                    )
                    popup.dismiss()
                } else {
                    // Anchored at the top of contentLayout, with a y offset equal to that layout's
                    // measured height.
                    popup.showAtLocation(
                        binding.contentLayout,
                        Gravity.TOP,
                        0,
                        binding.contentLayout.measuredHeight
                    )
                }
            }

            // Even when the load fails, the item's downloaded file is still opened from the local
            // database.
            override fun onLoadError(msg: String) {
                dismissBusyDialog()
                GuidelineUtil.openOfflineGuidelineFileSimple(
                    context,
                    DbManager.getGuidelineDatabase(AppApplication.instance),
                    item,
                    null
                )
            }
        })
        popup.setActionListener(object : GuidelineAttachmentPopup.AttachmentActionListener {
            override fun onAttachmentAction(
                attachment: GuidelineAttachment,
                isLast: Boolean,
                index: Int,
            ): Boolean {
                // Only the attachment flagged as last dismisses the popup and opens its local
                // copy. Taps on other attachments do nothing here.
                if (isLast) {
                    popup.dismiss()
                    openAttachmentFile(attachment)
                }
                return false
            }

            override fun onGuidelineAction(guideline: Guideline, isSingle: Boolean): Boolean {
                // Takes the first attachment as the guideline's own file, which is opened only
                // when isSingle is set.
                val attachment = guideline.list_attachment[0]
                if (isSingle) {
                    popup.dismiss()
                    openAttachmentFile(attachment)
                }
                return false
            }
        })
    }

    /**
     * Same popup flow as showDownloadPopup. The adapter uses it for row taps on Android 11 (API
     * 30) and later.
     */
    fun showAttachmentPopup(item: GuidelineOffline) {
        showBusyDialog()

        val popup = GuidelineAttachmentPopup(
            context,
            item.guideline_id,
            item.guideline_sub_id,
            item.sub_type
        )
        popup.setDisplayMode(1)
        popup.setLoadListener(object : GuidelineAttachmentPopup.GuidelineLoadListener {
            override fun onLoaded(guideline: Guideline, isEpub: Boolean, ebookId: Long) {
                if (_binding == null) return

                dismissBusyDialog()
                // Fewer than two attachments: opens the item's file and drops the popup without
                // ever showing it.
                if (guideline.list_attachment.size < 2) {
                    GuidelineUtil.openOfflineGuidelineFileSimple(
                        context,
                        DbManager.getGuidelineDatabase(AppApplication.instance),
                        item,
                        null
                    )
                    popup.dismiss()
                } else {
                    popup.showAtLocation(
                        binding.contentLayout,
                        Gravity.TOP,
                        0,
                        binding.contentLayout.measuredHeight
                    )
                }
            }

            override fun onLoadError(msg: String) {
                // The busy dialog is closed before falling back to opening the local file.
                dismissBusyDialog()
                GuidelineUtil.openOfflineGuidelineFileSimple(
                    context,
                    DbManager.getGuidelineDatabase(AppApplication.instance),
                    item,
                    null
                )
            }
        })
        popup.setActionListener(object : GuidelineAttachmentPopup.AttachmentActionListener {
            override fun onAttachmentAction(
                attachment: GuidelineAttachment,
                isLast: Boolean,
                index: Int,
            ): Boolean {
                if (isLast) {
                    popup.dismiss()
                    openAttachmentFile(attachment)
                }
                return false
            }

            override fun onGuidelineAction(guideline: Guideline, isSingle: Boolean): Boolean {
                val attachment = guideline.list_attachment[0]
                if (isSingle) {
                    popup.dismiss()
                    openAttachmentFile(attachment)
                }
                return false
            }
        })
    }

    private fun showStorageDisabledToast() {
        ToastUtils.showShort("存储卡权限被禁用,无法查看本地指南")
    }

    /**
     * Registered in onActivityCreated and removed in onDestroy, so it can fire between
     * onDestroyView and onDestroy. The _binding check skips reloading in that window.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // A missing extra reads as 0 and skips the reload, while a null intent gives null and
            // reloads. For example, finish=1 reloads and finish=0 does not.
            val finish = intent?.getIntExtra("finish", 0)
            if (_binding != null && (finish == null || finish != 0)) {
                presenter?.loadOfflines(type)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the delete menu, dropping any items the host added.
        menu.clear()
        inflater.inflate(R.menu.menu_guideline_delete, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Called again after invalidateOptionsMenu in setDeleteMode. In delete mode only Select
        // all shows; otherwise only the delete-mode entry shows.
        menu.findItem(R.id.selectAll)?.isVisible = deleteMode
        menu.findItem(R.id.deleteMode)?.isVisible = !deleteMode
        super.onPrepareOptionsMenu(menu)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.deleteMode) {
            setDeleteMode(true)
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        // Select all marks every row, then still falls through to the base handler for the return
        // value.
        if (item.itemId == R.id.selectAll) {
            adapter.selectAll()
        }
        val handled = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return handled
    }

    private fun setDeleteMode(enabled: Boolean) {
        // With no rows the mode is not changed in either direction, and a toast is shown instead.
        if (adapter.itemCount == 0) {
            showToast(getString(R.string.text_no_content_available))
            return
        }
        deleteMode = enabled
        binding.btnDelete.visibility = if (enabled) View.VISIBLE else View.GONE
        // Rebuilds the menu so onPrepareOptionsMenu swaps the two items.
        activity?.invalidateOptionsMenu()
        adapter.setSelectionMode(deleteMode)
    }

    @SensorsDataInstrumented
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        // 100 is the id of the single Delete entry added in onCreateContextMenu. Any other item
        // goes to the base class.
        if (item.itemId != 100) {
            val handled = super.onContextItemSelected(item)
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return handled
        }

        // Positions from the list are one ahead of offlineList indices, so position 3 maps to
        // offlineList[2].
        val offset = info.position - 1
        val selected = offlineList[offset]
        presenter?.deleteOfflines(mutableListOf(selected))
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Options-menu callbacks reach this fragment only after this opt-in.
        setHasOptionsMenu(true)
        type = arguments?.getInt(KEY_TYPE) ?: 1
        // The presenter is built before the binding and receives the same type.
        presenter = GuidelineOfflinePresenter(this, type)
        _binding = FragmentLocalGuidelineBinding.inflate(inflater, container, false)

        return binding.contentLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.recyclerView.setPullRefreshEnabled(false)
        // Must come before loadOfflines below, since showGuidelines calls into the adapter.
        adapter = GuidelineOfflineAdapter(requireContext(), R.layout.item_local_guideline, offlineList)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLoadingMoreEnabled(false)
        presenter?.loadOfflines(type)
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(binding.recyclerView)
        binding.btnDelete.setOnClickListener { view ->
            val selected = adapter.getSelectedGuidelines()
            // An empty selection keeps delete mode on and only shows a toast.
            if (selected.size == 0) {
                showToast("请选择要删除的文件")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            // The selection was already copied into selected. Leaving delete mode here clears the
            // adapter's map, but not the list about to be deleted.
            setDeleteMode(false)
            presenter?.deleteOfflines(selected)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.textSearch.setOnClickListener { view ->
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.recentLocalSearchClick,
                "G-本地指南检索点击"
            )
            val intent = Intent(requireContext(), MyGuidelineSearchActivity::class.java)
            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The receiver on this action reloads the list when the finish extra is non-zero.
        BroadcastUtil.registry.register(
            requireContext(),
            downloadReceiver,
            "cn.dorvebex.download.adapter.to.detail.BROADCAST"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onActivityCreated. It runs after onDestroyView, which is
        // why the receiver checks _binding.
        BroadcastUtil.registry.unregister(requireContext(), downloadReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.destroy()
        // The _binding checks in the receiver and popup listeners rely on this reset.
        _binding = null
    }

    private fun openAttachmentFile(attachment: GuidelineAttachment) {
        // Maps the attachment to its downloaded record by file URL in the user database, then
        // opens that record.
        val offline = DbManager.getUserGuidelineDatabase(AppApplication.instance)
            .findByUrl(attachment.file_url)
        GuidelineUtil.openOfflineGuidelineFileSimple(
            context,
            DbManager.getGuidelineDatabase(AppApplication.instance),
            offline,
            null
        )
    }

    /**
     * Lets callers outside the fragment refresh the list with the current type.
     */
    fun reloadOfflines() {
        presenter?.loadOfflines(type)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        // Group 0, id 100, order 1. onContextItemSelected matches on the id 100.
        menu.add(0, 100, 1, "删除")
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    companion object {
        private const val KEY_TYPE = "type"
        /**
         * Request code passed to showPermissionDeniedDialog in requestStoragePermission.
         */
        private const val PERMISSION_STORAGE_CODE = 1001

        @JvmStatic
        fun newInstance(type: Int): LocalGuideFragment {
            val frag = LocalGuideFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Renders offlineList rows, with a checkbox in delete mode, and keeps the checked rows in a
     * map keyed by position.
     */
    inner class GuidelineOfflineAdapter(
        context: Context,
        layoutId: Int,
        private val data: MutableList<GuidelineOffline>,
    ) : SingleTypeAdapter<GuidelineOffline>(context, layoutId, data) {

        /**
         * Keyed by adapter position and holding the item object captured when it was selected. A
         * later reload does not replace these objects.
         */
        private val selectedItems = SparseArray<GuidelineOffline>()
        private var deleteMode = false
        private var allSelected = false

        override fun bindData(o: GuidelineOffline, pos: Int) {
            // Reads the fragment's deleteMode, not this adapter's copy. setDeleteMode sets both
            // together.
            if (this@LocalGuideFragment.deleteMode) {
                toggleSelection(pos, o)
            } else {
                // Android 11 (API 30) and later go through the attachment popup. Older releases
                // use the permission hint and download request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showAttachmentPopup(o)
                } else {
                    downloadGuideline(o)
                }
            }
        }

        override fun bindItem(holder: MultiTypeAdapter<GuidelineOffline>.ViewHolder, pos: Int, o: GuidelineOffline, bindType: Int) {
            val itemView = holder.findView<View>(R.id.textTitle) as TextView
            itemView.text = o.title
            val authorView = holder.findView<View>(R.id.textAuthor) as TextView
            authorView.text = o.author
            val checkBox = holder.findView<View>(R.id.cbSelect) as CheckBox
            checkBox.visibility = if (deleteMode) View.VISIBLE else View.GONE
            // The old listener is detached before isChecked is set. Otherwise a recycled checkbox
            // would report the change against the row it showed before.
            checkBox.setOnCheckedChangeListener(null)
            // A row is checked exactly when its position has an entry in selectedItems.
            checkBox.isChecked = selectedItems[pos] != null
            checkBox.setOnCheckedChangeListener { cb, isChecked ->
                onItemChecked(pos, o, cb, isChecked)
            }
        }

        fun toggleSelection(pos: Int, o: GuidelineOffline) {
            if (selectedItems[pos] != null) {
                selectedItems.remove(pos)
            } else {
                selectedItems.put(pos, o)
            }
            // A full refresh rebinds every checkbox from selectedItems.
            notifyDataSetChanged()
        }

        fun selectAll() {
            allSelected = true
            // Keys are list indices, so calling this again just overwrites the same entries.
            data.forEachIndexed { index, guidelineOffline ->
                selectedItems.put(index, guidelineOffline)
            }
            notifyDataSetChanged()
        }

        fun setSelectionMode(enabled: Boolean) {
            deleteMode = enabled
            // Leaving delete mode drops every selection, so entering it again starts empty.
            if (!deleteMode) {
                selectedItems.clear()
            }
            notifyDataSetChanged()
        }

        @SensorsDataInstrumented
        private fun onItemChecked(
            pos: Int,
            o: GuidelineOffline,
            buttonView: CompoundButton,
            isChecked: Boolean,
        ) {
            // No refresh is needed here, because the checkbox already shows the new state.
            if (isChecked) {
                selectedItems.put(pos, o)
            } else {
                allSelected = false
                selectedItems.delete(pos)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        fun getSelectedGuidelines(): MutableList<GuidelineOffline> {
            val result = mutableListOf<GuidelineOffline>()
            // SparseArray iterates in ascending key order, so the result follows row order. An
            // empty map gives an empty list.
            for (i in 0..<selectedItems.size()) {
                val item = selectedItems.valueAt(i)
                result.add(item)
            }
            return result
        }
    }
}
