/*
 * Runs the user-info step of a doctor certification flow: it takes a DorvebexUser from the
 * launching intent, shows its fields, and lets each field be edited or picked on another screen.
 * Name, email and mobile open UserCertifyEditActivity, while company, car class and profession
 * open SelectActivity. Results come back through onActivityResult, which updates both the shown
 * text and the shared user object. The next button checks that the required fields are filled,
 * then forwards the user and spreadFrom to the licence step. setContentView must run before any
 * findViewById call, and injection must run before presenter is used.
 */
package cn.dorvebex.account.certify

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.account.model.DorvebexUser
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.dialog.DialogUtil
import cn.dorvebex.di.InjectorHolder
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.AppPrefs
import cn.dorvebex.guideline.my.repository.UserRepository
import cn.util.ToastUtil
import javax.inject.Inject

class DoctorCertifyUserInfoEditActivity : BaseActivity() {

    /**
     * Sent as the "from" extra whenever SelectActivity is opened.
     */
    private val tag = "DoctorCertifyUserInfoEditActivity"
    /**
     * Read from user prefs in onCreate, with an empty string when the key is absent.
     */
    private var userToken: String? = null
    private var user: DorvebexUser? = null
    /**
     * Replaced by a new dialog on every showDialog call.
     */
    private var dialog: Dialog? = null
    /**
     * Stays empty when the launching intent has no "spread_from" extra, and is passed on unchanged
     * to the licence step.
     */
    private var spreadFrom: String = ""

    @Inject
    lateinit var presenter: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_certify_doctor_one)
        
        // Fills this activity's @Inject fields, such as presenter, from the user component.
        InjectorHolder.appComponent().userComponent().inject(this)
        mContext = this
        
        userToken = AppPrefs.userPrefs.getString("user_token", "")
        val bundle = intent.extras
        if (bundle != null) {
            // The nullable cast turns a missing extra into null rather than an exception, which
            // lets the null check below handle it.
            user = bundle.getSerializable("dorvebex_user") as DorvebexUser?
            spreadFrom = bundle.getString("spread_from") ?: ""
        }

        // finish() does not return from onCreate, so the indicator and listener setup below still
        // runs after the toast.
        if (user == null) {
            ToastUtil.show(this, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25")
            finish()
        } else {
            fillUserInfo()
        }
        
        setupStepIndicators()
        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // Branches on resultCode, not requestCode, and the numbers match the "type" extras set in
        // bindClickListeners (0 name, 1 email, 6 mobile).
        when (resultCode) {
            0 -> { // 姓名修改
                if (data != null) {
                    findViewById<TextView>(R.id.tv_name).text = data.getStringExtra("edit")
                    // The field is read back from the view, so user.name always matches the
                    // displayed text; a null extra gives an empty string.
                    user!!.name = findViewById<TextView>(R.id.tv_name).text.toString()
                }
            }
            1 -> { // 邮箱修改
                if (data != null) {
                    findViewById<TextView>(R.id.tv_email).text = data.getStringExtra("edit")
                    user!!.email = findViewById<TextView>(R.id.tv_email).text.toString()
                }
            }
            2 -> { // 单位
                if (data != null) {
                    val selectedUser = data.getSerializableExtra("dorvebex_user") as DorvebexUser?
                    if (selectedUser != null) {
                        // Replaces the whole user object with the one returned by the selector, so
                        // any earlier in-memory edits are dropped.
                        user = selectedUser
                        findViewById<TextView>(R.id.tv_company).text = user!!.company.name
                    }
                }
            }
            6 -> { // 手机号码修改
                if (data != null) {
                    findViewById<TextView>(R.id.tv_mobile).text = data.getStringExtra("edit")
                    user!!.mobile = findViewById<TextView>(R.id.tv_mobile).text.toString()
                }
            }
            // Marks the user certified, passes the same 101 code on to the caller, and closes this
            // step.
            101 -> {
                user!!.certifyFlag = "Y"
                setResult(101)
                finish()
            }
        }
    }

    /**
     * Selecting the label, line and dot of the first two steps marks both the identity step and
     * this info step as reached.
     */
    private fun setupStepIndicators() {
        setHeaderTitle("认证")
        setWin4TransparentStatusBar()
        
        findViewById<TextView>(R.id.textUserIdentity).isSelected = true
        findViewById<View>(R.id.vLine0).isSelected = true
        findViewById<ImageView>(R.id.icDot0).isSelected = true
        findViewById<TextView>(R.id.textUserInfo).isSelected = true
        findViewById<View>(R.id.vLine1).isSelected = true
        findViewById<ImageView>(R.id.icDot1).isSelected = true
    }

    private fun fillUserInfo() {
        if (user != null) {
            findViewById<TextView>(R.id.tv_name).text = user!!.name
            
            // Shows the company's displayName when present, otherwise falls back to its name.
            if (user!!.company.displayName != null) {
                findViewById<TextView>(R.id.tv_company).text = user!!.company?.displayName
            } else {
                findViewById<TextView>(R.id.tv_company).text = user!!.company?.name
            }
            
            findViewById<TextView>(R.id.tv_profession).text = user!!.profession?.name
            findViewById<TextView>(R.id.tv_carclass).text = user!!.carClass?.name
            findViewById<TextView>(R.id.tv_email).text = user!!.email
            findViewById<TextView>(R.id.tv_mobile).text = user!!.mobile
        }
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_name).setOnClickListener {
            val intent = Intent(mContext, cn.dorvebex.account.certify.UserCertifyEditActivity::class.java)
            intent.putExtra("edit", findViewById<TextView>(R.id.tv_name).text.toString())
            intent.putExtra("type", 0)
            startActivityForResult(intent, 0)
        }
        
        findViewById<TextView>(R.id.tv_email).setOnClickListener {
            // Only an emailBound value of 0 opens the editor; any other value shows the "already
            // bound" dialog instead.
            if (user!!.emailBound == 0) {
                val intent = Intent(mContext, cn.dorvebex.account.certify.UserCertifyEditActivity::class.java)
                intent.putExtra("edit", findViewById<TextView>(R.id.tv_email).text.toString())
                intent.putExtra("type", 1)
                startActivityForResult(intent, 1)
            } else {
                showDialog("邮箱已绑定，无法修改")
            }
        }
        
        findViewById<TextView>(R.id.tv_mobile).setOnClickListener {
            // Same rule as email: a mobileBound value of 0 allows editing, and anything else shows
            // a dialog.
            if (user!!.mobileBound == 0) {
                val intent = Intent(mContext, cn.dorvebex.account.certify.UserCertifyEditActivity::class.java)
                intent.putExtra("edit", findViewById<TextView>(R.id.tv_mobile).text.toString())
                intent.putExtra("type", 6)
                startActivityForResult(intent, 6)
            } else {
                showDialog("手机号码已绑定，无法修改")
            }
        }
        
        // Sends the current user to SelectActivity in a bundle with type 2, then finishes this
        // screen.
        findViewById<TextView>(R.id.tv_company).setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("dorvebex_user", user)
            }
            val intent = Intent(mContext, SelectActivity::class.java).apply {
                putExtra("type", 2)
                putExtra("from", tag)
                putExtras(bundle)
            }
            startActivityForResult(intent, 2)
            finish()
        }
        
        // Car class selection uses type and request code 4, which has no matching branch in
        // onActivityResult.
        findViewById<TextView>(R.id.tv_carclass).setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("dorvebex_user", user)
            }
            val intent = Intent(mContext, SelectActivity::class.java).apply {
                putExtra("type", 4)
                putExtra("from", tag)
                putExtras(bundle)
            }
            startActivityForResult(intent, 4)
            finish()
        }
        
        findViewById<TextView>(R.id.tv_profession).setOnClickListener {
            openSelectActivity()
        }
        
        // Mobile is not among the required fields. For example, with an empty tv_mobile but all
        // five other fields filled, the user still moves on to
        // DoctorOccupationLicenceEditActivity.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_name).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_company).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_profession).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_carclass).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_email).text.toString())) {
                
                val bundle = Bundle().apply {
                    putSerializable("dorvebex_user", user)
                    putString("spread_from", spreadFrom)
                }
                val intent = Intent(mContext, DoctorOccupationLicenceEditActivity::class.java).apply {
                    putExtras(bundle)
                }
                startActivity(intent)
                finish()
            } else {
                showToast("信息不完整")
            }
        }
        
        // Tapping the identity step label returns to UserCertifyActivity and closes this screen.
        findViewById<TextView>(R.id.textUserIdentity).setOnClickListener {
            val intent = Intent(mContext, cn.dorvebex.account.certify.UserCertifyActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Profession selection follows the same pattern as company, using type and request code 3.
     */
    private fun openSelectActivity() {
        val bundle = Bundle().apply {
            putSerializable("dorvebex_user", user)
        }
        val intent = Intent(mContext, SelectActivity::class.java).apply {
            putExtra("type", 3)
            putExtra("from", tag)
            putExtras(bundle)
        }
        startActivityForResult(intent, 3)
        finish()
    }

    private fun showDialog(msg: String) {
        dialog = DialogUtil.createDialog(mContext)
        // The layout is inflated with a null root and then set as the dialog's content below.
        val view = LayoutInflater.from(mContext).inflate(R.layout.account_user_info_edit_dialog, null)
        
        dialog!!.getWindow()?.setBackgroundDrawableResource(R.drawable.shape_account_user_info_dialog_bg)
        
        val btn = view.findViewById<View>(R.id.us_dialog_btn_ok) as Button
        (view.findViewById<View>(R.id.us_dialog_message) as TextView).text = msg
        // The OK button only dismisses the dialog; no other state changes.
        btn.setOnClickListener { dialog!!.dismiss() }
        
        dialog!!.setContentView(view)
        dialog!!.show()
    }
}
