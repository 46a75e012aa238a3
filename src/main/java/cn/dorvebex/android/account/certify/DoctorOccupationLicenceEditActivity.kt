/*
 * Runs the doctor certification screen. The user picks one of three credential categories,
 * attaches images to it, adds a separate licence photo and then submits. onCreate inflates the
 * layout, injects the repository and reads the user profile and spread source from the intent
 * extras. It then marks the step indicator and wires the listeners. Picked images come back
 * through onImageChosen, routed by request code. Checking one upload view unchecks the other two
 * and copies its images into imageFiles. Commit passes the user, source, images and licence to the
 * inherited uploadUserInfo, and on success this screen opens a web page and closes.
 */
package cn.dorvebex.android.account.certify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.AccountCertifyDoctorBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.glide2.Glides
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil
import app.util4.showToast
import cn.dorvebex.guideline.AppApplication
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import model2.UserProfile
import java.io.File
import javax.inject.Inject

/**
 * 执业资格证认证
 */
class DoctorOccupationLicenceEditActivity : BaseUserInfoUploadActivity() {

    private lateinit var mBinding: AccountCertifyDoctorBinding
    /**
     * 用户信息
     */
    private var user: UserProfile? = null
    /**
     * token
     */
    private var token: String? = null

    /**
     * Holds the images of the category that was checked most recently. updateSelectedImages
     * replaces this list rather than merging into it.
     */
    private var imageFiles: MutableList<File> = mutableListOf()
    /**
     * Only request code 1003 sets this, and commit refuses to upload while it is still null.
     */
    private var licenceFile: File? = null
    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Falls back to an empty string when the extra is missing, so uploadUserInfo always gets a
     * non-null source.
     */
    private var spreadFrom = ""
    @Inject
    lateinit var mUserRepo: UserRepo

    /**
     * 初始化视图
     */
    private fun initView() {
        // header
        setHeaderTitle("认证")

        // title
        mBinding.textUserIdentity.isSelected = true
        // Every label, line and dot of the step indicator is selected, up to and including the
        // submit step.
        mBinding.vLine0.isSelected = true
        mBinding.icDot0.isSelected = true
        mBinding.textUserInfo.isSelected = true
        mBinding.vLine1.isSelected = true
        mBinding.icDot1.isSelected = true
        mBinding.textSubmit.isSelected = true
        mBinding.vLine2.isSelected = true
        mBinding.icDot2.isSelected = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 ends the flow whatever resultCode says: the user is flagged as certifying
        // and result 101 is returned to the caller.
        if (requestCode == 1) {
            user!!.certifying = "Y"
            setResult(101)
            finish()
        }
    }

    private fun setListeners() {
        mBinding.idImage.setOnClickListener {
            chooseImage(1003)
        }

        mBinding.btnCommit.setOnClickListener{
            // Both inputs are required: a checked category that supplied images, and the licence
            // photo from request 1003.
            if (imageFiles.size == 0 || licenceFile == null) {
                showToast("请上传有效凭证")
                return@setOnClickListener
            }

            // The upload itself happens in the base class, and this class receives the outcome
            // through onUploadSuccess or showError.
            uploadUserInfo(user!!, spreadFrom, imageFiles, licenceFile!!)
        }

        // Going back to an earlier step finishes this screen, so it does not stay under the new
        // one.
        mBinding.textUserIdentity.setOnClickListener {
            startActivity(Intent(mContext, UserCertifyActivity::class.java))
            finish()
        }

        mBinding.textUserInfo.setOnClickListener {
            startActivity(Intent(mContext, StudentCertifyUserInfoEditActivity::class.java))
            finish()
        }

        // 三个单选框
        mBinding.viewUploadQualification.setOnChooseImageClickListener {
            chooseImage(1000)
        }
        // Only checking a view rebuilds imageFiles. Unchecking one leaves the previous list in
        // place.
        mBinding.viewUploadQualification.setOnCheckedChangedListener { isChecked, view ->
            if (isChecked) {
                updateSelectedImages(view)
            }
        }
        mBinding.viewUploadPractitionerCertificate.setOnChooseImageClickListener {
            chooseImage(1001)
        }
        mBinding.viewUploadPractitionerCertificate.setOnCheckedChangedListener { isChecked, view ->
            if (isChecked) {
                updateSelectedImages(view)
            }
        }
        mBinding.viewUploadWorkingCard.setOnChooseImageClickListener {
            chooseImage(1002)
        }
        mBinding.viewUploadWorkingCard.setOnCheckedChangedListener { isChecked, view ->
            if (isChecked) {
                updateSelectedImages(view)
            }
        }
    }

    private fun updateSelectedImages(view: View) {
        imageFiles.clear()
        when (view) {
            mBinding.viewUploadQualification -> {
                mBinding.viewUploadPractitionerCertificate.setCheck(false)
                mBinding.viewUploadWorkingCard.setCheck(false)
                // For example, checking the practitioner certificate unchecks the qualification
                // and working card views and loads the practitioner images. Checking qualification
                // then switches imageFiles back to the qualification images.
                imageFiles = mBinding.viewUploadQualification.getImagePaths() as MutableList<File>
            }
            mBinding.viewUploadPractitionerCertificate -> {
                mBinding.viewUploadQualification.setCheck(false)
                mBinding.viewUploadWorkingCard.setCheck(false)
                imageFiles = mBinding.viewUploadPractitionerCertificate.getImagePaths() as MutableList<File>
            }
            mBinding.viewUploadWorkingCard -> {
                mBinding.viewUploadPractitionerCertificate.setCheck(false)
                mBinding.viewUploadQualification.setCheck(false)
                imageFiles = mBinding.viewUploadWorkingCard.getImagePaths() as MutableList<File>
            }
        }
    }

    /**
     * Returns 1, 2 or 3 in the order of the three views, and the first checked view wins. It
     * returns 0 when none is chosen.
     */
    override fun getCardType(): Int {
        return if (mBinding.viewUploadQualification.getChosen()) {
            1
        } else if (mBinding.viewUploadPractitionerCertificate.getChosen()) {
            2
        } else if (mBinding.viewUploadWorkingCard.getChosen()) {
            3
        } else 0
    }

    override fun getApi(): UserRepo = mUserRepo

    override fun showError(msg: String) {
        showToast(msg)
    }

    override fun onUploadSuccess() {
        showToast("上传成功")
        // Uses the token held by the application object, not the token field read in onCreate.
        val url = "https://activity.dorvebex.cn/cert-reward/index?resource=guide_android&token=" + AppApplication.userToken
        val bean = QuickBean(url)
        startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
        finish()
    }

    override fun onImageChosen(requestCode: Int, file: File) {
        LogUtil.logDebug("$requestCode", file.absolutePath)
        // Codes 1000 to 1002 add the image to their upload view, and any other code is ignored. An
        // image added this way reaches imageFiles only through updateSelectedImages, which runs
        // when that view is checked.
        when (requestCode) {
            1000 -> mBinding.viewUploadQualification.addImage(file)
            1001 -> mBinding.viewUploadPractitionerCertificate.addImage(file)
            1002 -> mBinding.viewUploadWorkingCard.addImage(file)
            1003 -> {
                Glides.withFragmentActivity(this).load(file).into(mBinding.idImage)
                licenceFile = file
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AccountCertifyDoctorBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // mUserRepo has to be injected before any upload, because getApi returns it.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        mContext = this
        inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        token = ConfigPreferences.userConfig.getString("user_token", "")
        val extras = intent.extras
        if (extras != null) {
            user = extras.getSerializable("dorvebex_user") as UserProfile?
            spreadFrom = extras.getString("spread_from") ?: ""
        }

        // Calling finish() here does not return from onCreate, so initView and setListeners still
        // run afterwards.
        if (user == null) {
            showToast("获取用户信息失败")
            finish()
        }

        initView()
        setListeners()
    }

    companion object

}
