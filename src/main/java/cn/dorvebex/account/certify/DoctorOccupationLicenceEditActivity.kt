/*
 * Collects one set of doctor certificate images plus an ID image and hands them to the inherited
 * upload flow. onCreate reads the user from the launching intent and wires the listeners. Each
 * picker calls chooseImage with a request code from 1000 to 1003, and onImageUploaded routes the
 * returned file back by that same code. Checking a certificate view makes it the only checked one
 * and loads its images into selectedImages, while getCardType reports which view is chosen. Commit
 * starts uploadUserInfo, and the result comes back through onUploadSuccess or showError.
 */
package cn.dorvebex.account.certify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.account.model.UserInfo
import cn.dorvebex.di.InjectorHolder
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.ImageLoader
import cn.dorvebex.guideline.activity.WebViewActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.AppPrefs
import cn.dorvebex.guideline.my.repo.UserRepository
import cn.dorvebex.view.UploadImageView
import cn.util.LogUtil
import cn.util.ToastUtil
import java.io.File
import javax.inject.Inject

/**
 * @description 职业医师上传执业资格证书、职业医师等
 */
class DoctorOccupationLicenceEditActivity : BaseUserInfoUploadActivity(){

    /**
     * Filled by the inject call in onCreate and returned from getUserRepo2; reading it before
     * injection throws, because it is lateinit.
     */
    @Inject
    lateinit var mUserRepo: UserRepository

    private var user: UserInfo? = null

    private var userToken: String? = null

    private var inputMethodManager: InputMethodManager? = null

    private var idImageFile: File? = null

    private var spreadFrom = ""

    /**
     * Holds the images of whichever certificate view was last checked. It stays empty until a view
     * is checked, and while it is empty commit only shows a toast.
     */
    private var selectedImages = mutableListOf<File>() // 当前选中的证书图片

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_certify_doctor_two)

        // Injection has to run before anything reaches mUserRepo through getUserRepo2.
        InjectorHolder.getInstance().getComponent().inject(this)

        mContext = this

        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        userToken = AppPrefs.sharedPreferences.getString("user_token", "")
        val bundle = intent.extras
        if (bundle != null) {
            // "dorvebex_user" and "spread_from" are the extras this screen reads; spreadFrom falls
            // back to an empty string.
            user = bundle.getSerializable("dorvebex_user") as UserInfo?
            spreadFrom = bundle.getString("spread_from") ?: ""
        }
        // finish() only schedules the close, so the step indicator and listeners below are still
        // set up. The later user!! calls rely on this check having passed.
        if (user == null) {
            ToastUtil.show(this, "获取用户信息失败")
            finish()
        }

        updateStepIndicator()
        bindListeners()
    }

    /**
     * Every label, line and dot of all three steps is marked selected, so the indicator shows this
     * screen as the last step.
     */
    private fun updateStepIndicator() {
        setHeaderTitle("认证")
        setWin4TransparentStatusBar()
        val textUserIdentity = findViewById<TextView>(R.id.textUserIdentity)
        textUserIdentity.isSelected = true
        val vLine0 = findViewById<View>(R.id.vLine0)
        vLine0.isSelected = true
        val imgDot0 = findViewById<ImageView>(R.id.icDot0)
        imgDot0.isSelected = true
        val textUserInfo = findViewById<TextView>(R.id.textUserInfo)
        textUserInfo.isSelected = true
        val vLine1 = findViewById<View>(R.id.vLine1)
        vLine1.isSelected = true
        val imgDot1 = findViewById<ImageView>(R.id.icDot1)
        imgDot1.isSelected = true
        val textSubmit = findViewById<TextView>(R.id.textSubmit)
        textSubmit.isSelected = true
        val vLine2 = findViewById<View>(R.id.vLine2)
        vLine2.isSelected = true
        val imgDot2 = findViewById<ImageView>(R.id.icDot2)
        imgDot2.isSelected = true
    }

    private fun bindListeners() {

        val idImageView = findViewById<ImageView>(R.id.idImage)
        idImageView.setOnClickListener {
            // Request code 1003 marks the ID image; onImageUploaded stores that file in
            // idImageFile.
            this@DoctorOccupationLicenceEditActivity.chooseImage(1003)
        }
        val btnCommit = findViewById<Button>(R.id.btn_commit)
        btnCommit.setOnClickListener {
            // Both parts are required. For example, a checked certificate view with images but no
            // ID photo falls to the toast instead of uploading.
            if (selectedImages.count() != 0 && idImageFile != null) {
                uploadUserInfo(user!!, spreadFrom, selectedImages, idImageFile!!)
            } else {
                ToastUtil.show(this@DoctorOccupationLicenceEditActivity, "请上传有效凭证")
            }
        }
        val textUserIdentity = findViewById<TextView>(R.id.textUserIdentity)
        // The step labels lead back to the earlier step screens and close this one.
        textUserIdentity.setOnClickListener {
            val intent = Intent(mContext, UserCertifyActivity::class.java)
            startActivity(intent)
            finish()
        }
        val textUserInfo = findViewById<TextView>(R.id.textUserInfo)
        textUserInfo.setOnClickListener {
            val intent = Intent(mContext, StudentCertifyUserInfoEditActivity::class.java)
            startActivity(intent)
            finish()
        }
        val viewUploadQualification = findViewById<UploadImageView>(R.id.viewUploadQualification)
        viewUploadQualification.setOnChooseImageClickListener {
            // Codes 1000, 1001 and 1002 belong to the qualification, practitioner certificate and
            // working card views, in that order.
            this@DoctorOccupationLicenceEditActivity.chooseImage(1000)
        }
        // Only a change to checked acts; unchecking a view leaves selectedImages as it was.
        viewUploadQualification.setOnCheckedChangedListener { isChecked, view ->  if (isChecked) selectUploadView(view) }
        val viewUploadPractitionerCertificate = findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate)
        viewUploadPractitionerCertificate.setOnChooseImageClickListener {
            this@DoctorOccupationLicenceEditActivity.chooseImage(1001)
        }
        viewUploadPractitionerCertificate.setOnCheckedChangedListener { isChecked, view ->  if (isChecked) selectUploadView(view) }
        val viewUploadWorkingCard = findViewById<UploadImageView>(R.id.viewUploadWorkingCard)
        viewUploadWorkingCard.setOnChooseImageClickListener {
            this@DoctorOccupationLicenceEditActivity.chooseImage(1002)
        }
        viewUploadWorkingCard.setOnCheckedChangedListener { isChecked, view ->  if (isChecked) selectUploadView(view) }
    }

    override fun getUserRepo2(): UserRepository = mUserRepo

    override fun getCardType(): Int {
        val uploadImageView = findViewById<UploadImageView>(R.id.viewUploadQualification)
        val uploadImageViewCertificate = findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate)
        val uploadImageViewCardView = findViewById<UploadImageView>(R.id.viewUploadWorkingCard)
        // The views are tested in a fixed order. For example, if only the working card is chosen
        // the result is 3, and if none is chosen it is 0.
        return if (uploadImageView.chosen) 1 else if (uploadImageViewCertificate.chosen) 2 else if (uploadImageViewCardView.chosen) 3 else 0
    }

    override fun onUploadSuccess() {
        ToastUtil.show(this, "上传成功")
        // On success, a web page is opened with the current user token in its query, and then this
        // screen closes.
        WebViewActivity.start(this, "", "https://activity.company.example/cert-reward/index?resource=guide_android&token=${AppApplication.getUserToken()}")
        finish()
    }

    override fun showError(msg: String) {
        ToastUtil.show(this, msg)
    }

    /**
     * The file is routed by the code passed to chooseImage; any code other than 1000 to 1003 is
     * ignored.
     */
    override fun onImageUploaded(requestCode: Int, file: File) {
        LogUtil.debug(requestCode.toString(), file.absolutePath)
        when (requestCode) {
            1000 -> {
                val uploadImageView = findViewById<UploadImageView>(R.id.viewUploadQualification)
                uploadImageView.setImage(file)
            }
            1001 -> {
                val uploadImageViewCertificate = findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate)
                uploadImageViewCertificate.setImage(file)
            }
            1002 -> {
                val uploadImageViewCardView = findViewById<UploadImageView>(R.id.viewUploadWorkingCard)
                uploadImageViewCardView.setImage(file)
            }
            // Besides showing the image, this keeps the file, because commit checks idImageFile
            // directly.
            1003 -> {
                ImageLoader.with(this).load(file).into(findViewById<ImageView>(R.id.idImage))
                idImageFile = file
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled. It marks the user as certified, reports 101 to the
        // caller and closes.
        if (requestCode == 1) {
            user!!.certifyStatus = "Y"
            setResult(101)
            finish()
        }
    }

    /**
     * @description
     *  根据不同的view选择不同的 image 数据
     **/
    private fun selectUploadView(view: View) {
        // Clearing first means that a view matching none of the three branches leaves the list
        // empty.
        selectedImages.clear()
        if (view == findViewById<UploadImageView>(R.id.viewUploadQualification)) {
            // Unchecking the other two keeps at most one certificate view checked; each branch
            // does the same for its own pair.
            findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate).setCheck(false)
            findViewById<UploadImageView>(R.id.viewUploadWorkingCard).setCheck(false)
            selectedImages = findViewById<UploadImageView>(R.id.viewUploadQualification).getImagePaths()
        } else if (view == findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate)) {
            findViewById<UploadImageView>(R.id.viewUploadQualification).setCheck(false)
            findViewById<UploadImageView>(R.id.viewUploadWorkingCard).setCheck(false)
            selectedImages = findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate).getImagePaths()
        } else if (view == findViewById<UploadImageView>(R.id.viewUploadWorkingCard)) {
            findViewById<UploadImageView>(R.id.viewUploadPractitionerCertificate).setCheck(false)
            findViewById<UploadImageView>(R.id.viewUploadQualification).setCheck(false)
            selectedImages = findViewById<UploadImageView>(R.id.viewUploadWorkingCard).getImagePaths()
        }
    }

    companion object
}
