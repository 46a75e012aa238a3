/*
 * Serves as the first wizard page and offers six role buttons. Each button reports step 1 to the
 * host's listener, passing true for every role except student. When its activity is created, the
 * page also fetches the user profile. An error result or a failed request shows a toast and closes
 * the whole host activity. The view binding is held only between onCreateView and onDestroyView.
 */
package cn.dorvebex.android.account.certify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.UserCertifyIdentityBinding
import app.collect.UserRepo
import app.result.Result2
import app.util4.bindLifecycle
import app.util4.showFragmentToast
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import javax.inject.Inject
import model2.UserProfile

/**
 * 用户身份认证
 */
internal class UserCertifyIdentityFragment : UserCertifyActivity2.ICertify() {

    private var _binding: UserCertifyIdentityBinding? = null

    /**
     * Throws if read outside the view lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var mUserRepo: UserRepo

    private var user: UserProfile? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = UserCertifyIdentityBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs after onCreateView, so binding is already set when initView wires the buttons.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        fetchUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy; later reads of binding would
        // throw.
        _binding = null
    }

    private fun initView() {
        binding.icDoctor.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Student is the only button passing false, which makes the host append the student info
        // page instead of the doctor one.
        binding.icStudent.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, false)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.icNurse.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.icPharmacists.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.icTechnicians.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.icOther.setOnClickListener { view ->
            getOnCertifyListener()?.invoke(1, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun fetchUserInfo() {
        showBusyDialog()
        // bindLifecycle(this) ties the subscription to this fragment, and both callbacks dismiss
        // the busy dialog.
        mUserRepo.fetchUserInfo(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                { result -> onUserInfoLoaded(result) },
                { throwable -> onUserInfoLoadFailed(throwable) }
            )
    }

    private fun onUserInfoLoaded(result: Result2<*>) {
        dismissBusyDialog()
        when (result) {
            is Result2.Success<*> -> {
                // The fetched profile is kept in this fragment only; the host receives just the
                // step and the role flag.
                user = result.data as UserProfile?
            }

            is Result2.Error -> {
                showFragmentToast(result.msg)
                // When the fragment is already detached, activity is null and nothing is finished.
                activity?.finish()
            }
        }
    }

    private fun onUserInfoLoadFailed(throwable: Throwable) {
        dismissBusyDialog()
        showFragmentToast("获取用户信息失败")
        activity?.finish()
    }
}
