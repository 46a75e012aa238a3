/*
 * Collects and edits the profile details a doctor must supply before certification, starting from
 * a UserProfile passed in the launch extras. Each tappable field either opens an edit or selection
 * screen for a result, or shows a dialog when that value is locked. onActivityResult copies
 * returned values into both the visible fields and the shared dorvebexUser object, which is the
 * single state every handler reads. When the Next button finds five fields filled, the updated
 * profile moves on to the licence step.
 */
package cn.dorvebex.android.account.certify

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.binding.CertifyDoctorBinding
import app.collect.UserRepo
import app.common.prefs.ConfigPreferences
import app.di.AppComponentHolder
import app.util2.DialogHelper
import app.util4.ToastUtils
import cn.dorvebex.android.account.userinfo.UserInfoCompany1Activity
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import model2.CarClass
import model2.Category
import model2.Profession
import model2.UserProfile

class DoctorCertifyUserInfoEditActivity : BaseActivity() {

    private lateinit var mBinding: CertifyDoctorBinding
    /**
     * Sent as the "from" extra so the company and selection screens can tell which screen launched
     * them.
     */
    private val fromTag = "DoctorCertifyUserInfoEditActivity"

    lateinit var userRepo: UserRepo
    private var spreadFrom = ""

    private var token: String? = null
    /**
     * Holds the profile being edited; result handlers change it in place, and it is what gets
     * passed on to later screens.
     */
    private var dorvebexUser: UserProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = CertifyDoctorBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        AppComponentHolder.obtain().getAppComponent().inject(this)

        mContext = this@DoctorCertifyUserInfoEditActivity
        // Falls back to an empty string when no token has been stored.
        token =
            ConfigPreferences.userConfig.getString("user_token", "")
        //init data
        val bundle = intent.extras
        if (bundle != null) {
            dorvebexUser =
                bundle.getSerializable("dorvebex_user") as UserProfile?
            spreadFrom = bundle.getString("spread_from") ?: ""
        }
        // finish() does not return from onCreate, so initView and bindListeners still run after
        // the toast.
        if (dorvebexUser == null) {
            ToastUtils.showShort("获取用户信息失败")
            finish()
        } else {
            fillViews()
        }
        initView()
        bindListeners()
    }

    /**
     * Company shows the description when it is non-null, otherwise the name. Text fields show
     * whatever the profile holds, including null.
     */
    private fun fillViews() {
        if (dorvebexUser != null) {
            mBinding.nameText.setText(dorvebexUser!!.name)
            if (dorvebexUser!!.companyInfo.description != null) {
                mBinding.companyText.setText(dorvebexUser!!.companyInfo?.description)
            } else {
                mBinding.companyText.setText(dorvebexUser!!.companyInfo?.name)
            }
            mBinding.professionText.setText(dorvebexUser!!.professionInfo?.name)
            mBinding.carClassText.setText(dorvebexUser!!.carClassInfo?.carClass2)
            mBinding.emailText.setText(dorvebexUser!!.email)
            mBinding.mobileText.setText(dorvebexUser!!.mobile)
        }
    }

    /**
     * Passes the whole profile along so the selection screen receives it. Type 3 and request code
     * 3 both stand for profession, matching the profession branch in onActivityResult.
     */
    private fun openProfessionSelect() {
        val bundle = Bundle()
        bundle.putSerializable("dorvebex_user", dorvebexUser)

        val intent: Intent = Intent(mContext, SelectActivity::class.java)
        intent.putExtra("type", 3)
        intent.putExtra("from", fromTag)
        intent.putExtras(bundle)
        startActivityForResult(intent, 3)

        // Closes this screen right after launching, so the selection screen becomes the one left
        // on the back stack.
        finish()
    }

    private fun initView() {
        setHeaderTitle("认证")

        // Selects the first two steps of the progress indicator (identity and user info) to mark
        // the user's current place.
        mBinding.userIdentityText.isSelected = true
        mBinding.lineZero.isSelected = true
        mBinding.dotZero.isSelected = true
        mBinding.userInfoText.isSelected = true
        mBinding.lineOne.isSelected = true
        mBinding.dotOne.isSelected = true
    }

    /**
     * Holds only the most recently shown dialog; dismissDialog closes that one.
     */
    private var dialog: Dialog? = null

    /**
     * Builds a fresh transparent dialog on every call, shows the message and one OK button, and
     * overwrites the previous reference.
     */
    private fun showMessageDialog(message: String?) {

        dialog = DialogHelper.createTransparentDialog(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.account_user_info_edit_dialog, null)
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.shape_account_user_info_dialog_bg)

        val dialogButton = view.findViewById<View>(R.id.us_dialog_btn_ok) as Button
        val dialogMessage = view.findViewById<View>(R.id.us_dialog_message) as TextView
        dialogMessage.text = message

        dialogButton.setOnClickListener { v -> dismissDialog(v) }
        dialog!!.setContentView(view)
        dialog!!.show()
    }

    private fun dismissDialog(view: View) {
        dialog!!.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindListeners() {
        mBinding.nameText.setOnClickListener { v: View -> onNameEditClick(v) }
        mBinding.emailText.setOnClickListener { v: View -> onEmailEditClick(v) }
        mBinding.mobileText.setOnClickListener { v: View -> onPhoneEditClick(v) }
        mBinding.companyText.setOnClickListener { v: View -> onCompanyClick(v) }
        mBinding.carClassText.setOnClickListener { v: View -> onCarClassClick(v) }
        mBinding.professionText.setOnClickListener { v: View -> onProfessionClick(v) }
        mBinding.nextButton.setOnClickListener { v: View -> onNextClick(v) }
        mBinding.userIdentityText.setOnClickListener { v: View -> onCertifyLaterClick(v) }
    }

    /**
     * Request code 0 and type 0 select the name editor. The edited text comes back under result
     * code 0 with the "edit" key.
     */
    private fun onNameEditClick(view: View) {
        val intent = Intent(
            mContext,
            UserCertifyEditActivity::class.java
        )
        intent.putExtra("edit", mBinding.nameText.text.toString())
        intent.putExtra("type", 0)
        startActivityForResult(intent, 0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onEmailEditClick(view: View) {
        // A bindFlag of 0 means the email can still be edited. Any other value shows the locked
        // message.
        if (dorvebexUser!!.bindFlag == 0) {
            val intent =
                Intent(mContext, UserCertifyEditActivity::class.java)
            intent.putExtra("edit", mBinding.emailText.text.toString())
            intent.putExtra("type", 1)
            startActivityForResult(intent, 1)
        } else {
            showMessageDialog("邮箱已绑定，无法修改")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onPhoneEditClick(view: View) {
        // Phone works like email, but uses mobileBindFlag and code 6. A successful RESULT_OK reply
        // for request 6 sets the flag to 1, so later taps show the locked dialog.
        if (dorvebexUser!!.mobileBindFlag == 0) {
            val intent =
                Intent(mContext, UserCertifyEditActivity::class.java)
            intent.putExtra("edit", mBinding.mobileText.text.toString())
            intent.putExtra("type", 6)
            startActivityForResult(intent, 6)
        } else {
            showMessageDialog("手机号码已绑定，无法修改")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Does nothing but the tracking call when no profile is loaded. Only the company name is
     * passed on, wrapped in a new Category, and the description is dropped.
     */
    private fun onCompanyClick(view: View) {
        dorvebexUser?.let {
            val companyName: String = it.companyInfo?.name ?: ""
            val intent = Intent(
                mContext,
                UserInfoCompany1Activity::class.java
            )
            val bundle = Bundle()
            val company = Category()
            company.name = companyName
            bundle.putSerializable("company", company)
            bundle.putString("from", fromTag)
            intent.putExtras(bundle)
            startActivityForResult(intent, 2)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same pattern as the profession selection, with type and request code 4 for car class. This
     * screen also finishes right after launching.
     */
    private fun onCarClassClick(view: View) {
        val bundle = Bundle()
        bundle.putSerializable("dorvebex_user", dorvebexUser)
        val intent = Intent(mContext, SelectActivity::class.java)
        intent.putExtra("type", 4)
        intent.putExtra("from", fromTag)
        intent.putExtras(bundle)
        startActivityForResult(intent, 4)
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onProfessionClick(view: View) {
        openProfessionSelect()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Requires name, company, profession, car class and email to be non-empty, checked in that
     * order. Mobile is not checked. Any empty field shows the same toast.
     */
    private fun onNextClick(view: View) {
        if (!TextUtils.isEmpty(mBinding.nameText.text.toString())) {
            if (!TextUtils.isEmpty(mBinding.companyText.text.toString())) {
                if (!TextUtils.isEmpty(mBinding.professionText.text.toString())) {
                    if (!TextUtils.isEmpty(mBinding.carClassText.text.toString())) {
                        if (!TextUtils.isEmpty(mBinding.emailText.text.toString())) {
                            val bundle = Bundle()
                            bundle.putSerializable("dorvebex_user", dorvebexUser)
                            bundle.putString("spread_from", spreadFrom)
                            // Carries the edited profile and the original spread_from value to the
                            // licence step, then closes this screen.
                            val intent = Intent(mContext, DoctorOccupationLicenceEditActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        } else showToast("信息不完整")
                    } else showToast("信息不完整")
                } else showToast("信息不完整")
            } else showToast("信息不完整")
        } else showToast("信息不完整")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Opens the certification start screen and closes this one. This handler is attached to the
     * identity step label.
     */
    private fun onCertifyLaterClick(view: View) {
        val intent = Intent(
            mContext,
            UserCertifyActivity::class.java
        )
        startActivity(intent)
        this.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results arrive either as RESULT_OK keyed by request code, or as custom result codes
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Email from the RESULT_OK path is read under the "email" key. The result-code
                // path below reads "edit" instead.
                1 -> if (data != null) {
                    mBinding.emailText.setText(data.getStringExtra("email"))
                    dorvebexUser?.email = mBinding.emailText.text.toString()
                }
                2 -> {
                    // Requires both data and its extras to be non-null for request 2. A returned
                    // Category replaces the whole company, and the label prefers a non-empty
                    // description over the name.
                    val bundle = data!!.extras
                    val category: Category? = bundle!!.getSerializable("company") as Category?
                    if (category != null) {
                        dorvebexUser?.companyInfo = category
                        if (!TextUtils.isEmpty(dorvebexUser?.companyInfo?.description)) {
                            mBinding.companyText.setText(dorvebexUser?.companyInfo?.description)
                        } else {
                            mBinding.companyText.setText(dorvebexUser?.companyInfo?.name)
                        }
                    }
                }
                3 -> {
                    val extras = data!!.extras
                    val profession: Profession? = extras!!.getSerializable("profession") as Profession?
                    if (profession != null) {
                        dorvebexUser?.professionInfo = profession
                        mBinding.professionText.setText(dorvebexUser?.professionInfo?.name)
                    }
                }
                // Label fallback order is carClass2, then carClass, then name. For example, a
                // CarClass with an empty carClass2 and a carClass of "B" shows "B".
                4 -> {
                    val extras = data!!.extras
                    val car: CarClass? = extras!!.getSerializable("car_class") as CarClass?
                    if (car != null) {
                        dorvebexUser?.carClassInfo = car
                        val carClass2: String? = dorvebexUser?.carClassInfo?.carClass2
                        if (!TextUtils.isEmpty(carClass2)) {
                            mBinding.carClassText.setText(carClass2)
                        } else {
                            val carClass: String? = dorvebexUser?.carClassInfo?.carClass
                            if (!TextUtils.isEmpty(carClass)) {
                                mBinding.carClassText.setText(carClass)
                            } else {
                                mBinding.carClassText.setText(dorvebexUser?.carClassInfo?.name)
                            }
                        }
                    }
                }
                // Stores the returned number and marks the mobile as bound.
                6 -> if (data != null) {
                    mBinding.mobileText.setText(data.getStringExtra("mobile"))
                    dorvebexUser?.mobile = mBinding.mobileText.text.toString()
                    dorvebexUser?.mobileBindFlag = 1
                }
                else -> {
                }
            }
        }
        // These are custom result codes set by the editor screens. The codes 0, 1 and 6 match the
        // request codes used in the edit handlers. Code 0 is also the value of RESULT_CANCELED, so
        // it only acts when data is non-null.
        when (resultCode) {
            0 -> if (data != null) {
                mBinding.nameText.setText(data.getStringExtra("edit"))
                dorvebexUser!!.name = mBinding.nameText.text.toString()
            }
            1 -> if (data != null) {
                mBinding.emailText.setText(data.getStringExtra("edit"))
                dorvebexUser!!.email = mBinding.emailText.text.toString()
            }
            // Replaces the whole profile with the one returned, then shows only the company name,
            // never the description.
            2 -> if (data != null) {
                val bean = data.getSerializableExtra("dorvebex_user") as UserProfile?
                if (bean != null) {
                    dorvebexUser = bean
                    mBinding.companyText.setText(dorvebexUser!!.companyInfo.name)
                }
            }
            6 -> if (data != null) {
                mBinding.mobileText.setText(data.getStringExtra("edit"))
                dorvebexUser!!.mobile = mBinding.mobileText.text.toString()
            }
            // Marks the profile as certifying, forwards result code 101 to this screen's caller
            // and closes, so a completed certification propagates back up the chain.
            101 -> {
                dorvebexUser!!.certifying = "Y"
                setResult(101)
                finish()
            }
            else -> {
            }
        }
    }
}
