/*
 * Shows the user profile passed in the "dorvebex_user" extra as the second certification step, and
 * lets the user edit it before moving on to the licence upload screen. Name, email and mobile are
 * edited on UserCertifyEditActivity, and onActivityResult writes each returned value both into the
 * view and into the shared user object. School and profession are picked on SelectActivity, which
 * receives the current user and replaces this screen. Next checks the required fields, then
 * forwards the user and spreadFrom to StudentLicenceEditActivity.
 */
package cn.dorvebex.android.account.certify

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import app.binding.AccountCertifyStudentBinding
import app.common.prefs.ConfigPreferences
import app.util2.DialogHelper
import app.util4.showToast
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import model2.UserProfile

class StudentCertifyUserInfoEditActivity : BaseActivity() {

    private val tag = "StudentCertifyUserInfoEditActivity"
    private var user: UserProfile? = null
    private var userToken: String? = null
    /**
     * Overwritten in onCreate by getString, which gives null when the extra is absent, so this can
     * become null despite the empty default.
     */
    private var spreadFrom: String? = ""//广告来源
    private lateinit var binding : AccountCertifyStudentBinding
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountCertifyStudentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mContext = this
        userToken = ConfigPreferences.userConfig.getString("user_token", "")
        val bundle = intent.extras
        if (bundle != null) {
            // The cast to a nullable type throws ClassCastException if the extra holds some other
            // non-null type; an absent extra simply leaves user null.
            user = bundle.getSerializable("dorvebex_user") as UserProfile?
            spreadFrom = bundle.getString("spread_from")
        }
        // finish() does not return from onCreate, so initView and bindClickListeners below still
        // run on a screen that is closing.
        if (user == null) {
            showToast("获取用户信息失败")
            finish()
        } else {
            fillFields()
        }
        initView()
        bindClickListeners()
    }

    //绑定数据
    private fun fillFields() {
        user?.let { user ->
            binding.tvName.text = user.name
            // TextUtils.isEmpty treats null and "" alike, so a schoolOther of "" or null falls
            // back to the catalogue school name, and free text wins only when it has content.
            if (!TextUtils.isEmpty(user.schoolInfo?.schoolOther)){
                binding.tvSchool.text = user.schoolInfo?.schoolOther
            } else {
                binding.tvSchool.text = user.schoolInfo?.name
            }
            binding.tvProfession.text = user.professionInfo?.name
            binding.tvEmail.text = user.email
            binding.tvMobile.text = user.mobile
        }
    }

    private fun openSelectActivity() {
        val bundle = Bundle()
        // Sends the in-memory user, including edits made on this screen, so the selection screen
        // starts from the latest values; type 8 selects profession, and this screen then finishes.
        bundle.putSerializable("dorvebex_user", user)
        val intent = Intent(mContext, SelectActivity::class.java)
        intent.putExtra("type", 8)
        intent.putExtra("from", tag)
        intent.putExtras(bundle)
        startActivityForResult(intent, 8)
        finish()
    }


    private fun initView() {
        setHeaderTitle("认证")
        // Lights the first two steps of the progress indicator; the licence screen lights these
        // plus a third.
        binding.textUserIdentity.isSelected = true
        binding.vLine0.isSelected = true
        binding.icDot0.isSelected = true
        binding.textUserInfo.isSelected = true
        binding.vLine1.isSelected = true
        binding.icDot1.isSelected = true
    }

    //修改失败弹框
    private fun showMessageDialog(message: String) {
        // Each call replaces the dialog field, so the OK handler dismisses whichever dialog was
        // created last.
        dialog = DialogHelper.createTransparentDialog(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.account_user_info_edit_dialog, null)
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.shape_account_user_info_dialog_bg)
        val btn_ok = view.findViewById<Button>(R.id.us_dialog_btn_ok)
        val textView = view.findViewById<TextView>(R.id.us_dialog_message)
        textView.text = message
        btn_ok.setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.setContentView(view)
        dialog!!.show()
    }

    private fun bindClickListeners() {
        // Each edit launch passes the current text as "edit" and uses the same number for the type
        // and the request code (name 0, email 1, mobile 6); onActivityResult matches those numbers
        // as result codes.
        binding.tvName.setOnClickListener {
            val intent = Intent(mContext, UserCertifyEditActivity::class.java)
            intent.putExtra("edit", binding.tvName.text.toString())
            intent.putExtra("type", 0)
            startActivityForResult(intent, 0)
        }
        binding.tvEmail.setOnClickListener {
            // The email is editable only when bindFlag is 0; any other value shows the bound-email
            // message instead.
            if (user!!.bindFlag == 0){
                val intent = Intent(mContext, UserCertifyEditActivity::class.java)
                intent.putExtra("edit", binding.tvEmail.text.toString())
                intent.putExtra("type", 1)
                startActivityForResult(intent, 1)
            } else {
                showMessageDialog("邮箱已绑定，无法修改")
            }
        }
        binding.tvMobile.setOnClickListener {
            // Same rule as email, using mobileBindFlag for the phone number.
            if (user!!.mobileBindFlag == 0){
                val intent = Intent(mContext, UserCertifyEditActivity::class.java)
                intent.putExtra("edit", binding.tvMobile.text.toString())
                intent.putExtra("type", 6)
                startActivityForResult(intent, 6)
            } else {
               showMessageDialog("手机号码已绑定，无法修改")
            }
        }
        binding.tvSchool.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("dorvebex_user", user)
            val intent = Intent(mContext, SelectActivity::class.java)
            // Type 7 selects the school, while openSelectActivity uses 8 for the profession; both
            // hand over the user and finish this screen.
            intent.putExtra("type", 7)
            intent.putExtra("from", tag)
            intent.putExtras(bundle)
            startActivityForResult(intent, 7)
            this@StudentCertifyUserInfoEditActivity.finish()
        }
        binding.tvProfession.setOnClickListener {
            openSelectActivity()
        }
        binding.btnNext.setOnClickListener {
            // Only name, school and profession are required, checked on the displayed text; email
            // and mobile may be empty.
            if (TextUtils.isEmpty(binding.tvName.text.toString())){
                showToast( "信息不完整")
            } else if (TextUtils.isEmpty(binding.tvSchool.text.toString())){
               showToast( "信息不完整")
            } else if (TextUtils.isEmpty(binding.tvProfession.text.toString())){
               showToast( "信息不完整")
            } else {
                // The user object carries all edits applied in onActivityResult, so the licence
                // screen receives the updated profile.
                val bundle = Bundle()
                bundle.putSerializable("dorvebex_user", user)
                bundle.putString("spread_from", spreadFrom)
                val intent = Intent(mContext, StudentLicenceEditActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
        binding.textUserIdentity.setOnClickListener {
            startActivity(Intent(mContext, UserCertifyActivity::class.java))
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result code the edit screen returns, not on the request code.
        when(resultCode){
            0 -> {
                if (data != null){
                    binding.tvName.text = data.getStringExtra("edit")
                    // Updating user as well as the view keeps the profile that Next forwards in
                    // step with what is shown.
                    user!!.name = data.getStringExtra("edit")
                }
            }
            1 -> {
                if (data != null){
                    binding.tvEmail.text = data.getStringExtra("edit")
                    user!!.email = data.getStringExtra("edit")
                }
            }
            6 -> {
                if (data != null){
                    binding.tvMobile.text = data.getStringExtra("edit")
                    user!!.mobile = data.getStringExtra("edit")
                }
            }
            // A result of 101 marks the profile as certifying, passes the same code back to this
            // screen's caller, and closes it.
            101 -> {
                user!!.certifying = "Y"
                setResult(resultCode)
                finish()
            }
        }
    }
}
