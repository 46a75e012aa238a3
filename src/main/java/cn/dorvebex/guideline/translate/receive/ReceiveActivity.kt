/*
 * Screen for taking on a task. It reads a task id from its launch intent, prefills the contact
 * fields from the current user's profile, lets the user pick a deadline in a calendar popup, and
 * submits the form through ReceiveViewModel. The activity only sends requests and reacts to the
 * view model's LiveData: taskInfo fills the inputs and avatar, listLive drives the loading UI, and
 * submitSuccess ends the screen. On success it returns RESULT_OK to the caller with the task id,
 * the entered name and the avatar.
 */
package cn.dorvebex.guideline.translate.receive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import app.binding.ReceiveTranslateTaskBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import app.collect.UserRepo
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.ui.CalendarPopup
import app.util4.DateFormatUtil
import app.util4.showToast
import java.util.Date
import javax.inject.Inject

class ReceiveActivity : BaseActivity() {

    @Inject
    lateinit var mRepo: GuidelineRepository

    @Inject
    lateinit var mUserRepo: UserRepo

    private lateinit var mViewModel: ReceiveViewModel
    /**
     * Zero when the launching intent carries no taskId extra; sent as task_id and echoed back in
     * the result.
     */
    private var taskId: Int = 0
    private lateinit var mBinding: ReceiveTranslateTaskBinding
    /**
     * Null until a date is picked; the receive button refuses to submit while it is null.
     */
    private var deadline: Date? = null
    private var datePopup: CalendarPopup? = null
    /**
     * Stays empty unless the profile load succeeds; returned as the avatar extra.
     */
    private var avatar: String = ""

    private fun showDatePicker() {
        datePopup = CalendarPopup(this).apply {
            showAt(mBinding.scrollView)
            setDateSelectedListener {
                // The listener dismisses the popup stored in datePopup, which already holds the
                // result of apply by the time a date is picked.
                datePopup!!.dismiss()
                // The label shows an unpadded slash format, while submission reformats the same
                // Date as zero-padded yyyy-MM-dd.
                mBinding.textDDL.text = DateFormatUtil.formatDate(it.time, "yyyy/M/d")
                deadline = it
            }
            setInvalidDateListener {
                showToast("请选择有效日期")
            }
        }
    }

    private fun init() {
        mBinding.textDDL.setOnClickListener {
            showDatePicker()
        }
        mBinding.textReceive.setOnClickListener {
            val mail = mBinding.emailInput.text.toString()
            val name = mBinding.nameInput.text.toString()
            val mobile = mBinding.mobileInput.text.toString()
            // 1 when allRadioButton is checked, otherwise 2.
            val type = if (mBinding.allRadioButton.isChecked) 1 else 2
            // All three text fields must be non-empty before the deadline is checked, so an empty
            // form shows the user-info toast rather than the deadline toast.
            if (!TextUtils.isEmpty(mail) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
                val ddl = deadline
                if (ddl == null) {
                    showToast("请选择截止日期")
                    return@setOnClickListener
                }
                val deadlineFormat = DateFormatUtil.formatDate(ddl.time, "yyyy-MM-dd")
                submitReceive(mail, mobile, name, deadlineFormat, type)
            } else {
                showToast("请输入用户信息")
            }
        }
        mViewModel.taskInfo.observe(this@ReceiveActivity) {
            mBinding.emailInput.setText(it.email)
            mBinding.mobileInput.setText(it.mobile)
            mBinding.nameInput.setText(it.nick)
            avatar = it.thumb
        }
        // listLive carries the Pending, Done and Failure states from both the profile load and the
        // submit.
        mViewModel.listLive.observe(this@ReceiveActivity, UiStateObserver())
        mViewModel.submitSuccess.observe(this@ReceiveActivity) {
            // Only true closes the screen; a failed submit posts false and leaves the form open
            // for another try.
            if (it) {
                val intent = Intent()
                intent.putExtra("taskId", taskId)
                // The name is read from the input at success time, so the caller gets what was
                // submitted, which may differ from the profile nick.
                intent.putExtra("nickName", mBinding.nameInput.text.toString())
                intent.putExtra("avatar", avatar)
                this@ReceiveActivity.setResult(Activity.RESULT_OK, intent)
                this@ReceiveActivity.finish()
            }
        }
    }

    private fun fetchTaskInfo() {
        // The request is keyed only by the current user token; its profile result fills the form
        // through taskInfo.
        val userToken = AppApplication.getCurrentUserToken()
        mViewModel.loadTaskInfo(userToken)
    }

    private fun readTaskId() {
        taskId = intent.getIntExtra("taskId", 0)
    }

    private fun submitReceive(mail: String, mobile: String, name: String, deadline: String, type: Int) {
        // Values mix String and Int, hence Any; resource and app_name are the same fixed values on
        // every submission.
        val map = mutableMapOf<String, Any>()
        val userToken = AppApplication.getCurrentUserToken()
        map["token"] = userToken
        map["task_id"] = taskId
        map["user_name"] = name
        map["user_email"] = mail
        map["user_mobile"] = mobile
        map["type"] = type
        map["estimated_date"] = deadline
        map["resource"] = "app"
        map["app_name"] = "guide_android"
        mViewModel.submitTask(map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ReceiveTranslateTaskBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)
        // Injection must come before the view model factory below, which reads the lateinit
        // repositories and would throw if they were unset.
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("领取任务")
        // taskId is read before init attaches the click handler that sends it.
        readTaskId()
        mViewModel = ViewModelProviders.of(
            this, ReceiveViewModel.ReceiveViewModelFactory(mRepo, mUserRepo)
        ).get(ReceiveViewModel::class.java)
        // Observers and click handlers are attached before the profile load starts.
        init()
        fetchTaskInfo()
    }

    companion object ReceiveLauncher {
        /**
         * The taskId extra key must match the key that readTaskId reads.
         */
        fun createIntent(context: Context, taskId: Int): Intent {
            val intent = Intent(context, ReceiveActivity::class.java)
            intent.putExtra("taskId", taskId)
            return intent
        }
    }
}
