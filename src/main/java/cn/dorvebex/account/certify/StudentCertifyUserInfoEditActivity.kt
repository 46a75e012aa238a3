/*
 * Shows a student's name, school, profession, email and mobile from a DorvebexUser passed in the
 * launching intent, lets the user change them, and then sends the user on to the licence upload
 * step. Name, email and mobile are edited in UserCertifyEditActivity. That screen is launched for
 * a result, and onActivityResult writes the returned "edit" string into both the view and the
 * shared dorvebexUser. School and profession are picked in SelectActivity, which receives the
 * whole user, and this screen finishes right after launching it. The next button checks that name,
 * school and profession are filled in, then hands dorvebexUser and spreadFrom to
 * StudentLicenceEditActivity.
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
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.common.util.AppPrefs
import cn.util.ToastUtil

class StudentCertifyUserInfoEditActivity : BaseActivity() {
    private var userToken: String? = null
    /**
     * Read from the intent extras, changed by onActivityResult, and forwarded to every screen this
     * one opens; the click handlers dereference it with !!.
     */
    private var dorvebexUser: DorvebexUser? = null
    private var loadingDialog: Dialog? = null
    /**
     * Sent as the "from" extra whenever SelectActivity is opened.
     */
    private val tag = "StudentCertifyUserInfoEditActivity"
    /**
     * Starts as "", but becomes null if extras exist without "spread_from"; it is passed to the
     * next step unchanged.
     */
    private var spreadFrom: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_certify_student_one)
        mContext = this
        userToken = AppPrefs.preferences.getString("user_token", "")

        intent.extras?.let { extras ->
            dorvebexUser = extras.getSerializable("dorvebex_user") as DorvebexUser?
            spreadFrom = extras.getString("spread_from")
        }

        // finish() only schedules closing, so onCreate goes on to set up the step indicator and
        // the listeners even when the fields were never filled.
        if (dorvebexUser == null) {
            ToastUtil.show(this, "获取用户信息失败")
            finish()
        } else {
            fillUserInfo()
        }

        initStepIndicator()
        bindClickListeners()
    }

    /**
     * Dispatches on resultCode, not requestCode: 0 updates the name, 1 the email, 6 the mobile, 101 ends
     * certification. Both the view and dorvebexUser are updated so later screens see the edit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Activity.RESULT_CANCELED is also 0; a child closed with back normally returns null
            // data, so the data?.let guard leaves the name as it was.
            0 -> {
                /* 编辑姓名页面返回 */
                data?.let {
                    findViewById<TextView>(R.id.tv_name).text = it.getStringExtra("edit")
                    dorvebexUser!!.name = it.getStringExtra("edit")
                }
            }
            1 -> {
                data?.let {
                    findViewById<TextView>(R.id.tv_email).text = it.getStringExtra("edit")
                    dorvebexUser!!.email = it.getStringExtra("edit")
                }
            }
            6 -> {
                data?.let {
                    findViewById<TextView>(R.id.tv_mobile).text = it.getStringExtra("edit")
                    dorvebexUser!!.mobile = it.getStringExtra("edit")
                }
            }
            // Marks the user certified and passes 101 on as this screen's own result before
            // closing.
            101 -> {
                /* 完成认证 */
                dorvebexUser!!.certifyFlag = "Y"
                setResult(resultCode)
                finish()
            }
        }
    }

    /**
     * Marks the first two steps (identity and info) of the progress bar as selected; each step has
     * a label, a line and a dot.
     */
    private fun initStepIndicator() {
        setHeaderTitle("认证")
        findViewById<TextView>(R.id.textUserIdentity).isSelected = true
        findViewById<View>(R.id.vLine0).isSelected = true
        findViewById<ImageView>(R.id.icDot0).isSelected = true

        findViewById<TextView>(R.id.textUserInfo).isSelected = true
        findViewById<View>(R.id.vLine1).isSelected = true
        findViewById<ImageView>(R.id.icDot1).isSelected = true
    }

    private fun fillUserInfo() {
        dorvebexUser?.let { user ->
            findViewById<TextView>(R.id.tv_name).text = user.name
            // TextUtils.isEmpty treats null as empty, so a missing otherName or schoolInfo falls
            // back to name; a null text just shows an empty field.
            if (!TextUtils.isEmpty(user.schoolInfo?.otherName)) {
                findViewById<TextView>(R.id.tv_school).text = user.schoolInfo?.otherName
            } else {
                findViewById<TextView>(R.id.tv_school).text = user.schoolInfo?.name
            }
            findViewById<TextView>(R.id.tv_profession).text = user.professionInfo?.name
            findViewById<TextView>(R.id.tv_email).text = user.email
            findViewById<TextView>(R.id.tv_mobile).text = user.mobile
        }
    }

    private fun bindClickListeners() {
        // The current text goes in as "edit" so the editor opens prefilled; type and request code
        // are both 0, matching the resultCode branch above.
        findViewById<TextView>(R.id.tv_name).setOnClickListener {
            val intent = Intent(mContext, UserCertifyEditActivity::class.java).apply {
                putExtra("edit", findViewById<TextView>(R.id.tv_name).text.toString())
                putExtra("type", 0)
            }
            startActivityForResult(intent, 0)
        }

        findViewById<TextView>(R.id.tv_email).setOnClickListener {
            dorvebexUser!!.let { user ->
                if (user.emailBound == 0) {
                    val intent = Intent(mContext, UserCertifyEditActivity::class.java).apply {
                        putExtra("edit", findViewById<TextView>(R.id.tv_email).text.toString())
                        putExtra("type", 1)
                    }
                    startActivityForResult(intent, 1)
                } else {
                    showDialog("邮箱已绑定，无法修改")
                }
            }
        }

        findViewById<TextView>(R.id.tv_mobile).setOnClickListener {
            dorvebexUser!!.let { user ->
                if (user.mobileBound == 0) {
                    val intent = Intent(mContext, UserCertifyEditActivity::class.java).apply {
                        putExtra("edit", findViewById<TextView>(R.id.tv_mobile).text.toString())
                        putExtra("type", 6)
                    }
                    startActivityForResult(intent, 6)
                } else {
                    showDialog("手机号码已绑定，无法修改")
                }
            }
        }

        // School picker uses type and request code 7 and carries the full user object; this screen
        // finishes right after starting it.
        findViewById<TextView>(R.id.tv_school).setOnClickListener {
            val bundle = Bundle().apply {
                putSerializable("dorvebex_user", dorvebexUser)
            }
            val intent = Intent(mContext, SelectActivity::class.java).apply {
                putExtra("type", 7)
                putExtra("from", tag)
                putExtras(bundle)
            }
            startActivityForResult(intent, 7)
            finish()
        }

        findViewById<TextView>(R.id.tv_profession).setOnClickListener {
            navigateToSelect()
        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Only name, school and profession are checked, and the check reads the displayed
            // text, not dorvebexUser; email and mobile may be empty.
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_name).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_school).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_profession).text.toString())
            ) {
                val bundle = Bundle().apply {
                    putSerializable("dorvebex_user", dorvebexUser)
                    putString("spread_from", spreadFrom)
                }
                val intent = Intent(mContext, StudentLicenceEditActivity::class.java).apply {
                    putExtras(bundle)
                }
                startActivity(intent)
                finish()
            } else {
                showToast("信息不完整")
            }
        }

        // Tapping the first step label goes back to UserCertifyActivity and closes this screen.
        findViewById<TextView>(R.id.textUserIdentity).setOnClickListener {
            val intent = Intent(mContext, UserCertifyActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Profession picker: same as the school flow, but with type and request code 8.
     */
    private fun navigateToSelect() {
        val bundle = Bundle().apply {
            putSerializable("dorvebex_user", dorvebexUser)
        }
        val intent = Intent(mContext, SelectActivity::class.java).apply {
            putExtra("type", 8)
            putExtra("from", tag)
            putExtras(bundle)
        }
        startActivityForResult(intent, 8)
        finish()
    }

    /**
     * Builds a one-button message dialog. Each call creates a new dialog and stores it in
     * loadingDialog; OK dismisses whatever loadingDialog holds at click time.
     */
    private fun showDialog(msg: String) {
        loadingDialog = DialogUtil.createDialog(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.account_user_info_edit_dialog, null)
        loadingDialog!!.window?.setBackgroundDrawableResource(R.drawable.shape_account_user_info_dialog_bg)
        val btnOk = view.findViewById<Button>(R.id.us_dialog_btn_ok)
        view.findViewById<TextView>(R.id.us_dialog_message).text = msg
        btnOk.setOnClickListener { loadingDialog!!.dismiss() }
        loadingDialog!!.setContentView(view)
        loadingDialog!!.show()
    }
}
