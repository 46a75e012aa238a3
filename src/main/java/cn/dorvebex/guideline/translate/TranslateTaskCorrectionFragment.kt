/*
 * Shows a paged list of correction messages for one task and receive ID pair, and lets the user
 * post a new correction. onCreate reads both IDs from the arguments that create stores.
 * createRequest then pages through the repository 20 at a time, and bindItem fills each row along
 * with its nested replies. submitCorrection posts new text and, on success, appends a locally
 * built item to items instead of reloading. The view binding exists only between onCreateView and
 * onDestroyView, and onActivityCreated relies on it to wire the submit button.
 */
package cn.dorvebex.guideline.translate

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.TranslateCorrection
import cn.dorvebex.network.Results
import app.binding.TranslateCorrectionBinding
import app.di.AppComponentHolder
import app.glide2.Glides
import app.login.SearchResultUtils
import io.reactivex.Observable
import app.network.gson.ApiObserver
import app.common.prefs.ConfigPreferences
import repository.GuidelineRepository
import app.result.Result2
import app.ui2.MultiTypeAdapter
import app.util4.DateFormatUtil
import app.util4.bindToLifecycle
import app.util4.hide
import app.util4.show
import app.util4.showFragmentToast

/**
 * 查看纠错
 */
class TranslateTaskCorrectionFragment : BaseListFragment<TranslateCorrection>() {

    /**
     * Both lateinit fields must be set before createRequest or submitCorrection run; onCreate
     * calls appComponent.inject(this) and assigns mInputManager before either can be reached.
     */
    lateinit var mRepo: GuidelineRepository
    lateinit var mInputManager: InputMethodManager

    //任务ID
    private var taskId: Int = 0

    //接收ID
    private var receiveId: Int = 0

    private var _correctionBinding: TranslateCorrectionBinding? = null
    /**
     * Throws once onDestroyView has cleared _correctionBinding, so it is only valid between
     * onCreateView and onDestroyView.
     */
    private val correctionBinding: TranslateCorrectionBinding
        get() = _correctionBinding!!

    private var submittedTaskId = taskId
    private var submittedReceiveId = receiveId

    /**
     * Maps a repository response to Result2: a successful response yields data_list and any other
     * yields err. When resultCode equals 20002, logout2 is called first, and the response is still
     * mapped by success().
     */
    private fun toResultState(results: Results<List<TranslateCorrection>>): Result2<List<TranslateCorrection>> {
        if (results.resultCode == "20002") {
            SearchResultUtils.logout2(AppApplication.instance)
        }
        return if (results.success()) {
            Result2.Success(results.data_list)
        } else {
            Result2.Error(results.err)
        }
    }

    override fun bindItem(
        holder: MultiTypeAdapter<TranslateCorrection>.ViewHolder?,
        position: Int,
        data: TranslateCorrection?,
        type: Int
    ) {
        // These non-null assertions throw if the adapter ever passes a null holder or item.
        holder!!
        data!!
        // Loads the avatar circle-cropped with a default placeholder, then sets nick, content and
        // date. createDate is a seconds string, converted to Long before multiplying by 1000, so
        // the millisecond value is computed in Long range.
        Glides.withFragment(this)
            .load(data.avatar)
            .placeholder(R.drawable.account_avatar_default)
            .circleCrop()
            .into(holder.findView<View>(R.id.icAvatar) as ImageView)

        (holder.findView<View>(R.id.textUserNick) as TextView).text = data.userNick
        (holder.findView<View>(R.id.textMessage) as TextView).text = data.content
        (holder.findView<View>(R.id.textDate) as TextView).text =
            DateFormatUtil.formatDate(1000 * data.createDate.toLong(), "yyyy.MM.dd")

        val replyContainer: ViewGroup = holder.findView<View>(R.id.replyContainer) as LinearLayout
        // Rows are recycled, so reply views from a previously bound item are cleared first;
        // otherwise replies would pile up across binds.
        replyContainer.removeAllViews()
        // A null or empty reply list hides the container, so the row shows no reply area.
        if (data.reply?.isNotEmpty() == true) {
            replyContainer.show()
            for (correction in data.reply) {
                // Inflated with attachToRoot false so the layout params come from replyContainer,
                // then added explicitly.
                val replyView = layoutInflater.inflate(
                    R.layout.layout_tanslate_correction_reply, replyContainer, false
                )
                replyView.findViewById<TextView>(R.id.textReplyUserNick).text =
                    correction.userNick + ":"
                replyView.findViewById<TextView>(R.id.textReplyContent).text =
                    correction.content
                replyContainer.addView(replyView)
            }
        } else {
            replyContainer.hide()
        }
    }

    override fun onItemClick(item: TranslateCorrection, position: Int) {
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_translate_correction
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<TranslateCorrection>>> {
        val token: String = AppApplication.getCurrentUserToken()
        // A refresh starts at offset 0, while loading more continues from the current item count;
        // with 40 items loaded, the next page requests offset 40 and limit 20.
        val offset: Int = if (refresh) 0 else items.size
        val limit = 20
        return mRepo.getTranslateCorrections(token, taskId, receiveId, offset, limit)
            .map { results -> toResultState(results) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so correctionBinding is valid when the click listener is
        // attached.
        refreshList()
        correctionBinding.textCorrect.setOnClickListener { _ ->
            val content = correctionBinding.etCorrect.text.toString()
            submitCorrection(taskId, receiveId, content)
            submittedTaskId = taskId
            submittedReceiveId = receiveId
        }
    }

    private fun submitCorrection(taskId: Int, receiveId: Int, content: String) {
        // Null or zero-length text shows a toast and sends nothing; whitespace-only text still
        // goes through.
        if (TextUtils.isEmpty(content)) {
            showFragmentToast("请输入内容")
            return
        }

        val token = AppApplication.getCurrentUserToken()
        // Switched onto the scheduler transformer's threads, unwrapped by resultTransformer, and
        // bound to this fragment's lifecycle before subscribing.
        mRepo.postTaskReceive(token, taskId, receiveId, content)
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer<Any>())
            .bindToLifecycle(this)
            .subscribe(object : ApiObserver<Any>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Falls back to a fixed message when the exception has no localized message.
                    showFragmentToast(e.localizedMessage ?: "发布失败")
                }

                override fun onSuccess(data: Any) {
                    showFragmentToast("发布成功")
                    // Hides the keyboard, then clears the text and hint so the field is ready for
                    // another entry.
                    hideKeyboard(mInputManager, correctionBinding.etCorrect)
                    correctionBinding.etCorrect.setText("")
                    correctionBinding.etCorrect.hint = ""

                    //将当前提交的内容添加至列表中(本地展示)
                    val userAvatar = ConfigPreferences.userConfig.getString("user_avatar", null)
                    items.add(
                        TranslateCorrection(
                            0,
                            0,
                            0,
                            0,
                            0,
                            content,
                            "",
                            "",
                            (System.currentTimeMillis() / 1000).toString(),
                            AppApplication.getCurrentUserNick(),
                            "http:$userAvatar",
                            null
                        )
                    )
                    // Rebinds the whole list so the appended item appears at the end.
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder.obtain().appComponent

        appComponent.inject(this)
        mInputManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val args: Bundle? = arguments
        // Without arguments, both IDs stay 0, and getInt also returns 0 for a missing key.
        if (args != null) {
            taskId = args.getInt("taskId")
            receiveId = args.getInt("receiveId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container; the returned contentRoot is attached by the fragment
        // framework.
        _correctionBinding = TranslateCorrectionBinding.inflate(inflater, container, false)
        return correctionBinding.contentRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release the list before _correctionBinding is nulled, because correctionBinding throws
        // afterwards.
        correctionBinding.recyclerView?.release()
        _correctionBinding = null
    }

    companion object {
        /**
         * Stores both IDs under the keys that onCreate reads, so the IDs travel with the
         * fragment's arguments.
         */
        fun create(taskId: Int, receiveId: Int): TranslateTaskCorrectionFragment {
            val fragment = TranslateTaskCorrectionFragment()
            val args = Bundle()
            args.putInt("taskId", taskId)
            args.putInt("receiveId", receiveId)
            fragment.arguments = args
            return fragment
        }
    }
}
