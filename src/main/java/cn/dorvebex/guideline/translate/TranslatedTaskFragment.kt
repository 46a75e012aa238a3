/*
 * Lists translation tasks that already have translations, with one row per receiver of each task.
 * From a row the user can open its detail, rate the receiver's work, or view or submit
 * corrections. The fragment plugs into the paging and binding hooks of ToBeTranslatedFragment:
 * createRequest turns each server page into rows, and bindItem wires each row's buttons to the
 * handlers below. Every network action shows the busy dialog before it subscribes and dismisses it
 * in both the success and the error callback. The score dialog is kept in a field so that a
 * successful submitScore can close it.
 */
package cn.dorvebex.guideline.translate

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding.ListBinding
import app.network.gson.ApiObserver
import app.result.Result2
import app.ui.RoundTagSpan
import app.ui2.MultiTypeAdapter
import app.util4.DateFormatUtil
import app.util4.bindToLifecycle
import app.util4.showFragmentToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.TranslateCorrection
import cn.dorvebex.guideline.model.TranslateTask
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.Observable

class TranslatedTaskFragment : ToBeTranslatedFragment() {
    companion object {
        /**
         * Stores the three values in the arguments bundle under the keys status, hasAttachment and
         * guideId.
         */
        fun newInstance(
            status: Int,
            hasAttachment: Int,
            guideId: Int
        ): TranslatedTaskFragment {
            val fragment = TranslatedTaskFragment()
            fragment.arguments = Bundle().apply {
                putInt("status", status)
                putInt("hasAttachment", hasAttachment)
                putInt("guideId", guideId)
            }

            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: ListBinding? = null
    private val binding: ListBinding
        get() = _binding!!

    /**
     * Holds the most recent score dialog so submitScore can dismiss it after success; only
     * showScoreDialog assigns it, and each new dialog replaces the last.
     */
    private var dialog: MaterialDialog? = null

    /**
     * Counts server tasks, not list rows, because rows are expanded per receiver: a page of 20
     * tasks with 2 receivers each gives 40 rows, but the count moves by 20, so the next offset is
     * still correct.
     */
    private var loadedTaskCount = 0

    /**
     * These fixed values are what createRequest sends with every list request.
     */
    override val status = 0
    override val hasAttachment = 1

    override fun createRequest(refresh: Boolean): Observable<Result2<List<TranslateTask>>> {
        // The offset is 0 on refresh and otherwise the number of server tasks already loaded, with
        // a page size of 20.
        val offset = if (refresh) 0 else loadedTaskCount
        return mGuidelineRepo.getTranslateTaskList(
            AppApplication.getCurrentUserToken(),
            guideId, status, hasAttachment, offset, 20
        ).map {
            when (it) {
                is Result2.Success -> {
                    // Updated only on a successful page, inside map, so a failed load leaves the
                    // offset unchanged and a retry asks again from the same place; e.g. offset 20
                    // plus 15 returned tasks makes the next offset 35.
                    loadedTaskCount = offset + it.data.size
                    // One list entry per receiver of each task
                    val tasks = mutableListOf<TranslateTask>()
                    // A task with a null receiver list adds no rows; a task with 3 receivers adds
                    // 3 rows with the same taskId, each holding a one-element receiver list, which
                    // is why every handler reads receiverInfoList[0].
                    it.data.forEach { task ->
                        task.receiverInfoList?.forEach { receiverInfo ->
                            val all = arrayOf(receiverInfo)
                            tasks.add(
                                TranslateTask(
                                    task.taskId,
                                    task.attachmentCount,
                                    task.score,
                                    task.shortest,
                                    task.receiveFlg,
                                    task.guideInfo,
                                    all.asList()
                                )
                            )
                        }
                    }
                    Result2.Success(tasks)
                }
                is Result2.Error -> {
                    // The error is rebuilt with only its message so the result type matches the
                    // expanded List<TranslateTask>.
                    Result2.Error(it.msg)
                }
            }
        }
    }

    override fun getItemLayoutId(): Int = R.layout.item_translated_task

    override fun bindItem(
        holder: MultiTypeAdapter<TranslateTask>.ViewHolder?,
        position: Int,
        data: TranslateTask?,
        type: Int
    ) {
        // Both arguments are asserted non-null; a null holder or item throws here.
        holder!!
        // publishDate is multiplied by 1000 before formatting, so it is treated as seconds and
        // shown with the pattern yyyy/M/d; score and uploader come from the row's single receiver.
        data!!
        (holder.findView<View>(R.id.textPublishDate) as TextView).text =
            getString(R.string.guideline_label_pub_date) +
                    DateFormatUtil.formatDate(data.guideInfo.publishDate * 1000, "yyyy/M/d")
        (holder.findView<View>(R.id.textPublisher) as TextView).text =
            getString(R.string.guideline_label_publisher) + data.guideInfo.publisher
        (holder.findView<View>(R.id.textFrom) as TextView).text =
            getString(R.string.guideline_label_reference) + data.guideInfo.reference
        (holder.findView<View>(R.id.textScore) as TextView).text =
            getString(R.string.guideline_translate_task_score) + data.receiverInfoList!![0].score
        (holder.findView<View>(R.id.textUploader) as TextView).text =
            getString(R.string.guideline_translate_task_upload) + data.receiverInfoList!![0].userName

        // The tag's string form is appended to the title, and the span is then set over two
        // characters starting at the first place that string occurs.
        val title = SpannableStringBuilder(data.guideInfo.title)
        val tag = RoundTagSpan.TagBuilder(requireContext())
            .addText("免费")
            .setBackgroundColor(R.color.col_btn)
            .setTextSize(20f)
            .setPadding(6)
            .setTextColor(R.color.white)
            .setRadius(2f)
            .build()
        title.append(tag.toString())
        val index = title.indexOf(tag.toString())
        title.setSpan(tag, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (holder.findView<View>(R.id.textTitle) as TextView).text = title

        // Listeners are set again on every bind, so a recycled view always acts on the item
        // currently bound to it.
        holder.findView<View>(R.id.textDownload).setOnClickListener {
            onDownloadClick(data)
        }
        holder.findView<View>(R.id.textEvaluation).setOnClickListener {
            onEvaluationClick(data)
        }
        holder.findView<View>(R.id.textCorrect).setOnClickListener {
            onCorrectClick(data)
        }
    }

    /**
     * Tapping a row opens the detail of its receiver's translation, the same action as the
     * download button.
     */
    override fun onItemClick(t: TranslateTask, position: Int) {
        openDetail(t.receiverInfoList!![0].transId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_receive_translate_task, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The list view is the one BaseListFragment inflates; this binding only reads it.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        _binding = ListBinding.bind(root)
        return root
    }

    override fun onDestroyView() {
        // The recycler view is released while the binding still exists; after this the binding
        // getter throws.
        super.onDestroyView()

        binding.recyclerView?.release()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.receiveTask -> {
                // Starts task receiving for the current guide, passing 0 for the first two
                // arguments.
                TranslateTaskActivity.start(0, 0, guideId, requireContext())
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun onDownloadClick(task: TranslateTask) {
        openDetail(task.receiverInfoList!![0].transId)
    }

    private fun onEvaluationClick(task: TranslateTask) {
        // The receiver's receiveId is passed as the transId argument here, and in onCorrectClick
        // too.
        showScoreDialog(task.taskId, task.receiverInfoList!![0].receiveId)
    }

    private fun onCorrectClick(task: TranslateTask) {
        checkCorrections(task.taskId, task.receiverInfoList!![0].receiveId)
    }

    /**
     * Requests offset 0 with page size 1, which is enough to tell whether any correction exists.
     */
    private fun checkCorrections(id: Int, transId: Int) {
        showBusyDialog()
        mGuidelineRepo.getTranslateCorrections(AppApplication.getCurrentUserToken(), id, transId, 0, 1)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultsTransformer())
            .bindToLifecycle(this)
            .subscribe(object : ApiObserver<List<TranslateCorrection>>() {
                override fun onSuccess(data: List<TranslateCorrection>) {
                    dismissBusyDialog()
                    // At least one correction opens the correction screen; none opens the input
                    // dialog so the user can submit the first one.
                    if (data.size > 0) {
                        startActivity(
                            TranslateTaskCorrectionActivity.createIntent(
                                requireContext(),
                                id,
                                transId
                            )
                        )
                    } else {
                        showCorrectionDialog(id, transId)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    dismissBusyDialog()
                    // A fallback text is shown when the error has no localized message.
                    showFragmentToast(t.localizedMessage ?: "纠错失败")
                }
            })
    }

    /**
     * Sends the typed correction text through postTaskReceive; on success or failure a toast is
     * shown and the busy dialog closed, and nothing is reloaded.
     */
    private fun submitCorrection(content: String, id: Int, transId: Int) {
        showBusyDialog()
        mGuidelineRepo.postTaskReceive(AppApplication.getCurrentUserToken(), id, transId, content)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .bindToLifecycle(this)
            .subscribe(object : ApiObserver<Any>() {
                override fun onSuccess(data: Any) {
                    showFragmentToast("纠错成功")
                    dismissBusyDialog()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    showFragmentToast("发布失败")
                    dismissBusyDialog()
                }
            })
    }

    /**
     * The rating is sent as its Float string form, e.g. 3.5 becomes "3.5".
     */
    private fun submitScore(score: Float, id: Int, transId: Int) {
        showBusyDialog()
        mGuidelineRepo.postTaskScore(AppApplication.getCurrentUserToken(), id, transId, score.toString())
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .bindToLifecycle(this)
            .subscribe(object : ApiObserver<Any>() {
                override fun onSuccess(data: Any) {
                    showFragmentToast("评价成功")
                    dismissBusyDialog()
                    // Closes the stored score dialog only on success; the error path leaves it as
                    // it is.
                    dialog?.dismiss()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    showFragmentToast(t.localizedMessage ?: "评价失败")
                    dismissBusyDialog()
                }
            })
    }

    /**
     * Empty input is not allowed, and the input callback does nothing; the text is read from the
     * dialog's edit text when the positive button is pressed.
     */
    private fun showCorrectionDialog(id: Int, transId: Int) {
        MaterialDialog.Builder(requireContext())
            .title("纠错")
            .input("请输入纠错内容", "", false) { _, _ ->

            }
            .positiveText("确定")
            .negativeText("取消")
            .positiveColorRes(R.color.col_btn)
            .negativeColorRes(R.color.col_text_aux)
            .onPositive { dialog, _ ->
                val editText = dialog.inputEditText!!
                submitCorrection(editText.text.toString(), id, transId)
            }
            .build()
            .show()
    }

    private fun showScoreDialog(id: Int, transId: Int) {
        // The layout is inflated against the recycler view without attaching it, so its layout
        // params are resolved; this needs the binding to be alive.
        val view =
            layoutInflater.inflate(
                R.layout.layout_translate_task_score,
                binding.recyclerView,
                false
            )
        // The rating bar is captured by the positive callback, which reads its value when the user
        // confirms.
        val ratingBar = view.findViewById<RatingBar>(R.id.ratingBar)
        val dialog = MaterialDialog.Builder(requireContext())
            .title("评分")
            .customView(view, false)
            .positiveColor(ContextCompat.getColor(requireContext(), R.color.col_btn))
            .negativeColor(ContextCompat.getColor(requireContext(), R.color.col_text_aux))
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->

                submitScore(ratingBar.rating, id, transId)
            }.build()

        // Stored before showing so a later successful submitScore can dismiss this exact dialog.
        this.dialog = dialog
        dialog.show()
    }
}
