/*
 * Final certification step: collects a student-card photo and an ID photo, then submits them with
 * the profile through the inherited uploadUserInfo. The two photo fields are filled by
 * onImageChosen and read by the commit button, which refuses to upload until both are set. The
 * overrides supply the repository, the card type and the error and success handling that the
 * upload uses. On success it opens a web page through QuickWebLoader and finishes.
 */
package cn.dorvebex.android.account.certify

import android.content.Intent
import android.os.Bundle
import app.binding.AccountCertifyStudentTwoBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.glide2.Glides
import app.util4.showToast
import cn.dorvebex.guideline.AppApplication
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import model2.UserProfile
import java.io.File
import javax.inject.Inject

class StudentLicenceEditActivity : BaseUserInfoUploadActivity() {

    companion object

    private var user: UserProfile? = null
    private var userToken: String? = null
    private var firstPhoto: File? = null
    private var secondPhoto: File? = null
    private var spreadFrom: String? = null//广告来源
    @Inject lateinit var userRepo: UserRepo
    private lateinit var binding:AccountCertifyStudentTwoBinding

    /**
     * Returns the repository injected in onCreate, so the injection must happen before any upload
     * can run.
     */
    override fun getApi(): UserRepo {
        return userRepo
    }
    override fun showError(msg: String) {
        showToast(msg)
    }

    override fun onUploadSuccess() {
        showToast("上传成功")
        // Appends the token from AppApplication, not the userToken field read in onCreate, to the
        // page's query string, then opens the page and closes this screen.
        val bean = QuickBean("https://activity.portal.example/cert-reward/index?resource=guide_android&token=" + AppApplication.getUserToken())
        startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
        finish()
    }
    /**
     * Card type 4 is the value reported to the inherited upload for this student flow.
     */
    override fun getCardType(): Int = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountCertifyStudentTwoBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        AppComponentHolder.obtain().getAppComponent().inject(this)
        mContext = this
        userToken = ConfigPreferences.userConfig.getString("user_token", "")
        val bundle = intent.extras
        if (bundle != null) {
            // The safe cast turns a missing or wrong-typed extra into null, which leads to the
            // toast and finish below instead of an exception.
            user = bundle.getSerializable("dorvebex_user") as? UserProfile
            // Falls back to "" when the extra is absent.
            spreadFrom = bundle.getString("spread_from") ?: ""
        }
        // finish() does not return from onCreate, so the view setup still runs afterwards.
        if (user == null) {
            showToast("获取用户信息失败")
            finish()
        }
        initView()
        bindClickListeners()
    }

    private fun initView() {
        setHeaderTitle("认证")
        binding.textUserIdentity.isSelected = true
        binding.icDot0.isSelected = true
        binding.vLine0.isSelected = true
        binding.textUserInfo.isSelected = true
        binding.vLine1.isSelected = true
        binding.icDot1.isSelected = true
        // Lights all three progress steps, one more than the info screen.
        binding.textSubmit.isSelected = true
        binding.vLine2.isSelected = true
        binding.icDot2.isSelected = true
    }

    private fun bindClickListeners() {
        binding.btnCommit.setOnClickListener {
            if (firstPhoto != null && secondPhoto != null) {
                // Both photos are required; the first is wrapped in a single-item list, and the
                // second is passed on its own with an empty string as the second argument.
                uploadUserInfo(user!!, "", listOf(firstPhoto!!), secondPhoto!!)
            } else {
                showToast("请上传认证信息")
            }
        }
        binding.textUserIdentity.setOnClickListener {
            val intent = Intent(mContext, UserCertifyActivity::class.java)
            startActivity(intent)
            finish()
        }
        binding.textUserInfo.setOnClickListener {
            val intent = Intent(mContext, StudentCertifyUserInfoEditActivity::class.java)
            startActivity(intent)
            finish()
        }
        binding.imageStudentCard.setOnClickListener {
            // The request code 1000 or 1001 decides which slot onImageChosen fills.
            chooseImage(1000)
        }
        binding.idImage.setOnClickListener {
            chooseImage(1001)
        }
    }

    override fun onImageChosen(requestCode: Int, file: File){
        // Other request codes are ignored; choosing again for a slot replaces both the stored file
        // and its preview.
        when (requestCode) {
                1000 -> {
                    firstPhoto = file
                    Glides.withFragmentActivity(this).load(file).into(binding.imageStudentCard)
                }
                1001 -> {
                    secondPhoto = file
                    Glides.withFragmentActivity(this).load(file).into(binding.idImage)
                }
        }
    }
}
