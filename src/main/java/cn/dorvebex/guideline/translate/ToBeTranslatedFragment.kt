/*
 * Shows a paged list of translation tasks; each card shows the guideline's details, how many users
 * took the task, their avatars and a button to take it. On refresh, two requests are zipped: at
 * most one task for the guide from the arguments (or an empty result when guideId is 0) goes ahead
 * of the first page of 20 general tasks. Later pages subtract that prepended count from the
 * offset. The button starts ReceiveActivity for result; when it returns OK, the matching task gets
 * a receiver entry and is marked received, and its row is redrawn.
 */
package cn.dorvebex.guideline.translate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui2.MultiTypeAdapter
import app.ui.DividerItemDecoration
import app.di.AppComponentHolder
import app.glide2.Glides
import repository.GuidelineRepository
import app.result.Result2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.util4.DateFormatUtil
import app.util4.LogUtil
import app.util4.hide
import app.util4.show
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ReceiverInfo
import cn.dorvebex.guideline.model.TranslateTask
import cn.dorvebex.guideline.translate.receive.ReceiveActivity
import cn.dorvebex.guideline.translate.receive.TaskIntroductionActivity
import cn.dorvebex.view.AppRecyclerView
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Subclasses may override guideId, status and hasAttachment; status and hasAttachment are used
 * only when the arguments lack those keys.
 */
open class ToBeTranslatedFragment : BaseListFragment<TranslateTask>() {
    private var offset = 1
    /**
     * Number of leading items that came from the guide-specific request on the last refresh. For
     * example, 1 prepended plus 20 general gives 21 items, so the next page asks for general
     * offset 20.
     */
    private var prependedCount = 0
    /**
     * Set from the "guideId" argument in onCreate; 0 means no guide-specific request is made on
     * refresh.
     */
    open var guideId: Int = 0
    open val status: Int = 0
    open val hasAttachment: Int = 0
    /**
     * Filled by the injection in onActivityCreated, which runs before refreshList, the first path
     * into createRequest.
     */
    lateinit var mGuidelineRepo: GuidelineRepository

    override fun getItemLayoutId(): Int = R.layout.item_to_be_translated_task

    override fun bindItem(
        holder: MultiTypeAdapter<TranslateTask>.ViewHolder?,
        position: Int,
        data: TranslateTask?,
        type: Int
    ) {
        // Both are asserted non-null, so a null from the adapter throws here.
        holder!!
        data!!
        (holder.findView<View>(R.id.textTitle) as TextView).text = data.guideInfo.title
        (holder.findView<View>(R.id.textPublishDate) as TextView).text = getString(R.string.guideline_label_pub_date) +
                DateFormatUtil.formatDate(data.guideInfo.publishDate * 1000, "yyyy/M/d")
        (holder.findView<View>(R.id.textPublisher) as TextView).text =
            getString(R.string.guideline_label_publisher) + data.guideInfo.publisher
        (holder.findView<View>(R.id.textFrom) as TextView).text =
            getString(R.string.guideline_label_reference) + data.guideInfo.reference

        // A null receiver list counts as 0 receivers.
        val receiverCount: Int = data.receiverInfoList?.size ?: 0
        val receiverInfo = "$receiverCount 人领取".let {
            // The fastest-completion suffix is added only when someone has taken the task: 0 gives
            // just the count, 3 gives the count plus data.shortest.
            if (receiverCount == 0) it else "$it,最快${data.shortest}完成"
        }
        (holder.findView<View>(R.id.receiveInfo) as TextView).text = receiverInfo

        val container: LinearLayout = holder.findView<View>(R.id.receiverContainer) as LinearLayout
        val scrollView = holder.findView<View>(R.id.horizontalScrollView)
        // Rows are recycled, so receiver views from the previous binding must be cleared first, or
        // avatars would pile up.
        container.removeAllViews()
        // A null or empty receiver list hides both the container and its scroll view.
        if (null != data.receiverInfoList && data.receiverInfoList!!.isNotEmpty()) {
            container.show()
            scrollView.show()
            data.receiverInfoList?.forEach { info ->
                layoutInflater.inflate(
                    R.layout.layout_translate_task_receiver,
                    container,
                    false
                )?.let { itemView ->
                    itemView.findViewById<TextView>(R.id.textUserName).text = info.userNick
                    // The avatar is cropped to a circle and loaded through the Glides wrapper tied
                    // to this fragment.
                    Glides.withFragment(this)
                        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .load(info.userAvatar)
                        .into(itemView.findViewById<ImageView>(R.id.icAvatar))
                    // The view was inflated with attachToRoot false so that it gets the
                    // container's layout params; it is added here explicitly.
                    container.addView(itemView)
                }

            }
        } else {
            container.hide()
            scrollView.hide()
        }
        val receiveButton = holder.findView<View>(R.id.textReceive) as TextView
        // A taken task disables the button and changes its label; onActivityResult sets receiveFlg
        // before redrawing the row.
        receiveButton.isEnabled = !data.received()
        receiveButton.text = data.received().let {
            if (it) "已领取" else "领取"
        };
        // The listener is set again on every bind so that a recycled row acts on its current task.
        receiveButton.setOnClickListener {
            onReceiveClicked(data, it)
        }
    }

    override fun onItemClick(t: TranslateTask, position: Int) {
        // A tap on the row opens the guideline detail with subType 1; the button goes through
        // onReceiveClicked instead.
        openDetail(t.guideInfo.guideId, 1)
    }

    /**
     * Other callers get subType 3 unless they pass one; the second id is always 0L.
     */
    protected fun openDetail(guideId: Int, subType: Int = 3) {
        GuidelineDetailActivity.launchDetailSimple(
            requireContext(),
            guideId.toLong(),
            0L,
            subType
        )
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<TranslateTask>>> {
        var keepNeverRefresh = refresh
        // Argument values take precedence; the overridable properties are the fallback when
        // arguments are null or lack the key.
        val status = arguments?.getInt("status", this.status) ?: this.status
        val hasAttachment = arguments?.getInt("hasAttachment", this.hasAttachment) ?: this.hasAttachment

        offset = if (keepNeverRefresh) 0 else items.size
        return if (keepNeverRefresh) {
            // Refresh path: zip fires once both sources emit. When guideId is 0, emitEmptyList
            // supplies the first source so the zip still completes. prependedCount is recorded
            // inside the zipper before the merge.
            offset = 0
            // Send two requests and merge their results
            Observable.zip(
                if (guideId == 0)
                    Observable.create { emitter ->
                        emitEmptyList(emitter)
                    }
                else
                    mGuidelineRepo.getTranslateTaskList(
                        AppApplication.getCurrentUserToken(),
                        guideId,
                        status, hasAttachment,
                        0, 1
                    ),
                mGuidelineRepo.getTranslateTaskList(
                    AppApplication.getCurrentUserToken(),
                    0, status, hasAttachment, offset, 20
                )
            ) { t1, t2 ->
                prependedCount = if (t1 is Result2.Success) t1.data.size else 0
                // The merge is always a Success; a failed source contributes nothing. For example,
                // if the guide request fails and the page returns 20, the list gets 20 items and
                // prependedCount is 0.
                mergeResults(t1, t2)
            }
        } else {
            // Paging path: only the general list is requested, so the prepended items are excluded
            // from the offset.
            offset = items.size - prependedCount
            // Just send one request to get the next page
            mGuidelineRepo.getTranslateTaskList(
                AppApplication.getCurrentUserToken(),
                0, status, hasAttachment, offset, 20
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before refreshList below, because createRequest uses mGuidelineRepo.
        AppComponentHolder.obtain().appComponent.inject(this)

        // replace the first item decoration and set the background color
        (recyclerView as AppRecyclerView).removeItemDecorationAt(0)
        (recyclerView as AppRecyclerView).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                1,
                R.drawable.dra_transparent_divider
            )
        )
        (recyclerView as AppRecyclerView).setBackgroundColor(Color.parseColor("#f6f6f6"))
        // The first load starts only after injection and after the divider and background are set
        // up.
        refreshList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1000 matches the one startReceive uses.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives 0; null data gives null, which matches no task.
            val taskId: Int? = data?.getIntExtra("taskId", 0)
            val nickName = data?.getStringExtra("nickName")
            val avatar = data?.getStringExtra("avatar")
            LogUtil.logDebug("taskId", taskId)
            items.forEachIndexed { index, item ->
                if (item.taskId == taskId) {
                    // The receiver list is created when null so that the new receiver can be
                    // appended.
                    if (null == item.receiverInfoList) {
                        item.receiverInfoList = ArrayList<ReceiverInfo>()
                    }
                    (item.receiverInfoList as MutableList<ReceiverInfo>).add(
                        ReceiverInfo(
                            0, 0L, "", "", "",
                            nickName ?: "", avatar ?: "",
                            0, 0, "0.00", 0, "", "", "", ""
                        )
                    )
                    // Marks the task as taken; only this row is rebound, which disables its
                    // button.
                    item.receiveFlg = "Y"
                    (recyclerView as AppRecyclerView).notifyItemChanged(index)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
        // A missing "guideId" key gives 0.
        arguments?.let { arg ->
            guideId = arg.getInt("guideId")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_translate_task_introduction, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // taskIntro opens the introduction screen; every item, including this one, still goes to
        // super and is tracked.
        when (item.itemId) {
            R.id.taskIntro -> {
                startActivity(Intent(requireContext(), TaskIntroductionActivity::class.java))
            }
        }

        // The result of super is kept so that tracking can run before returning it.
        val ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return ret
    }

    /**
     * Request code 1000 routes the result to the handler in onActivityResult.
     */
    private fun startReceive(task: TranslateTask) {
        startActivityForResult(
            ReceiveActivity.createIntent(requireContext(), task.taskId),
            1000
        )
    }

    @SensorsDataInstrumented
    private fun onReceiveClicked(task: TranslateTask, view: View) {
        startReceive(task)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {
        /**
         * Emits a single empty Success and completes, so the zip in createRequest has a value for
         * the guide side.
         */
        private fun emitEmptyList(emitter: ObservableEmitter<Result2<List<TranslateTask>>>
) {
            emitter.onNext(Result2.Success(ArrayList<TranslateTask>()))
            emitter.onComplete()
        }

        /**
         * Guide-specific items come first, then the page, preserving the order that prependedCount
         * assumes.
         */
        private fun mergeResults(
            t1: Result2<List<TranslateTask>>,
            t2: Result2<List<TranslateTask>>
        ): Result2<List<TranslateTask>> {
            val items = ArrayList<TranslateTask>()
            if (t1 is Result2.Success) {
                items.addAll(t1.data)
            }
            if (t2 is Result2.Success) {
                items.addAll(t2.data)
            }
            return Result2.Success(items)
        }

        /**
         * The bundle keys are the ones createRequest and onCreate read back.
         */
        fun newInstance(status: Int, hasAttachment: Int, guideId: Int): ToBeTranslatedFragment {
            val ret = ToBeTranslatedFragment()
            ret.arguments = Bundle().apply {
                putInt("status", status)
                putInt("hasAttachment", hasAttachment)
                putInt("guideId", guideId)
            }
            return ret
        }
    }
}
