/*
 * Final step of student certification: collects a student-card photo and an ID photo, then submits
 * them with the user through the upload flow of BaseUserInfoUploadActivity. Tapping an image view
 * calls selectImage with a request code, and the chosen file arrives in onImageSelected, which
 * stores it and shows a preview. Commit requires both files before calling uploadUserInfo.
 * onUploadSuccess opens a reward web page carrying the user token and closes. UserRepository is
 * injected in onCreate and given to the base class through getUserRepo2.
 */
package cn.dorvebex.account.certify

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.account.model.DorvebexUser
import cn.dorvebex.di.InjectorHolder
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.ImageLoader
import cn.dorvebex.guideline.activity.WebViewActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.AppPrefs
import cn.dorvebex.guideline.my.repository.UserRepository
import cn.util.ToastUtil
import java.io.File
import javax.inject.Inject

class StudentLicenceEditActivity : BaseUserInfoUploadActivity() {

    /**
     * Set by inject(this) in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    @Inject
    lateinit var mUserRepo: UserRepository

    override fun getUserRepo2(): UserRepository = mUserRepo

    private var dorvebexUser: DorvebexUser? = null
    private var token: String? = null
    private var spreadFrom: String? = null

    /* 学生证图片 */
    private var studentCardFile: File? = null
    /* 证件图片 */
    private var idImageFile: File? = null

    /**
     * Card type this screen reports to the base upload flow.
     */
    override fun getCardType() = 4

    override fun onUploadSuccess() {
        ToastUtil.show(this, "上传成功")
        // The token is put straight into the query string, and the page title is passed empty.
        WebViewActivity.start(this, "", "https://activity.certify.example/cert-reward/index?resource=guide_android&token=${AppApplication.getUserToken()}")
        finish()
    }

    override fun showError(msg: String) {
        ToastUtil.show(this, msg)
    }

    /**
     * Request codes other than the two constants are ignored; picking again for the same slot
     * replaces the earlier file and preview.
     */
    override fun onImageSelected(requestCode: Int, file: File) {
        when (requestCode) {
            UPLOAD_STUDENT_CARD -> {
                studentCardFile = file
                ImageLoader.with(this).load(file).into(findViewById<ImageView>(R.id.imageStudentCard))
            }
            UPLOAD_ID_IMAGE -> {
                idImageFile = file
                ImageLoader.with(this).load(file).into(findViewById<ImageView>(R.id.idImage))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_certify_student_two)
        InjectorHolder.instance().appComponent().inject(this)

        mContext = this
        token = AppPrefs.preferences.getString("user_token", "")

        intent.extras?.let {
            dorvebexUser = it.getSerializable("dorvebex_user") as DorvebexUser?
            spreadFrom = it.getString("spread_from") ?: ""
        }

        // finish() does not stop onCreate, so the indicator and listeners below are still set up.
        if (dorvebexUser == null) {
            ToastUtil.show(this, "获取用户信息失败")
            finish()
        }

        initStepIndicator()
        bindClickListeners()
    }

    /**
     * All three steps (identity, info, submit) are marked selected, so the progress bar shows this
     * as the last step.
     */
    private fun initStepIndicator() {
        setHeaderTitle("认证")
        setWin4TransparentStatusBar()

        val textUserIdentity = findViewById<TextView>(R.id.textUserIdentity)
        textUserIdentity.isSelected = true
        findViewById<View>(R.id.vLine0).isSelected = true
        findViewById<ImageView>(R.id.icDot0).isSelected = true

        val textUserInfo = findViewById<TextView>(R.id.textUserInfo)
        textUserInfo.isSelected = true
        findViewById<View>(R.id.vLine1).isSelected = true
        findViewById<ImageView>(R.id.icDot1).isSelected = true

        val textSubmit = findViewById<TextView>(R.id.textSubmit)
        textSubmit.isSelected = true
        findViewById<View>(R.id.vLine2).isSelected = true
        findViewById<ImageView>(R.id.icDot2).isSelected = true
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            /* 提交 */
            if (studentCardFile == null || idImageFile == null) {
                ToastUtil.show(this, "请上传认证信息")
                return@setOnClickListener
            }
            // Passes an empty string as the second argument, and only the one student-card file
            // wrapped in a list.
            uploadUserInfo(dorvebexUser!!, "", listOf(studentCardFile!!), idImageFile!!)
        }

        findViewById<TextView>(R.id.textUserIdentity).setOnClickListener {
            val intent = Intent(mContext, cn.dorvebex.account.certify.UserCertifyActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Going back reopens the info step with the current user and spreadFrom, so edits made so
        // far are kept, and closes this screen.
        findViewById<TextView>(R.id.textUserInfo).setOnClickListener {
            val intent = Intent(mContext, StudentCertifyUserInfoEditActivity::class.java)
            intent.putExtra("dorvebex_user", dorvebexUser)
            intent.putExtra("spread_from", spreadFrom)
            startActivity(intent)
            finish()
        }

        /* 学生证上传 */
        findViewById<ImageView>(R.id.imageStudentCard).setOnClickListener {
            selectImage(UPLOAD_STUDENT_CARD)
        }
        findViewById<ImageView>(R.id.idImage).setOnClickListener {
            selectImage(UPLOAD_ID_IMAGE)
        }
    }

    companion object {
        /**
         * Distinct request codes let onImageSelected tell which slot a chosen image belongs to.
         */
        private const val UPLOAD_STUDENT_CARD = 1000
        private const val UPLOAD_ID_IMAGE = 1001
    }
}
