/*
 * Provides the wizard's student info page, which only inflates its layout; it inherits the
 * ICertify listener hooks but never calls them.
 */
package cn.dorvebex.android.account.certify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dorvebex.guideline.android.R

/**
 * 用户学生认证
 */
internal class UserCertifyStudentInfoFragment : UserCertifyActivity2.ICertify() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_certify_student_info, container, false)
    }
}
