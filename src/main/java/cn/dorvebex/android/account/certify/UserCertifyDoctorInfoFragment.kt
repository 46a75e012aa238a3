package cn.dorvebex.android.account.certify

/**
 * 用户医生认证：UserCertifyActivity2 adds it after the identity page when a non-student identity
 * is chosen. Like the student page it never calls the listener.
 */
internal class UserCertifyDoctorInfoFragment : UserCertifyActivity2.ICertify()
