/*
 * Shows the drug hot list. onCreate injects the repository, wires a list with refresh and
 * load-more disabled to DrugHotAdapter over the shared hotList, and starts loadHotList, whose JSON
 * response parseHotList turns into DrugHot items. A tap on an item first passes through
 * checkLogin. With a token, it records a view-history entry and opens the drug's web page in
 * QuickWebLoader; without one, it runs QuickLoginUnionCheckTask, whose result LoginResultHandler
 * turns into one of two login screens.
 */
package cn.dorvebex.drug.ui

import cn.dorvebex.android.api.ResultTransformers

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.analytics.AnalyticsEvents
import app.binding.DrugHotBinding
import repository.GuidelineRepository
import app.login.LoginHelper
import app.network.gson.ApiObserver
import app.newstag.DrugHotAdapter
import app.di.AppComponentHolder
import app.util2.AppUtils
import app.util2.DateUtils
import app.util2.DeviceInfo
import app.util4.ToastUtils
import app.util4.bindLifecycle
import async.QuickLoginUnionCheckTask
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.drug.bean.DrugHot
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.UserInfo
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import java.lang.ref.WeakReference
import java.util.Date
import javax.inject.Inject
import org.json.JSONObject

class DrugHotActivity : BaseActivity() {

    @Inject lateinit var mGuidelineRepo: GuidelineRepository
    lateinit var mDrugHotAdapter: DrugHotAdapter
    private lateinit var mBinding: DrugHotBinding

    /**
     * The backing list handed to the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing it.
     */
    private val hotList = mutableListOf<DrugHot>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = DrugHotBinding.inflate(layoutInflater)
        val view = mBinding.root
        setContentView(view)
        setHeaderBack()
        setHeaderTitle("用药热榜")
        mDrugHotAdapter = DrugHotAdapter(hotList)
        mBinding.recyclerView.setAdapter(mDrugHotAdapter)
        mBinding.recyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg)
        mBinding.recyclerView.setItemDecoration(null)
        mBinding.recyclerView.setPullRefreshEnabled(false)
        mBinding.recyclerView.setLoadingMoreEnabled(false)
        // The click handler reads hotList by adapter position, so the list and the adapter must
        // stay in step.
        loadHotList()
        mDrugHotAdapter.setListener(object : DrugHotAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Without a token, the tap only starts the login check and nothing else opens.
                if (checkLogin()) {
                    AnalyticsEvents.trackEvent("drug_popular_charts_click", "G-临床用药-用药热榜-药物点击")
                    val id = hotList[position].bizId
                    val title = hotList[position].title
                    reportDrugClick(id, title)
                    val userApiToken = AppApplication.getUserToken()
                    val version = AppUtils.getVersionName(mContext)
                    // The URL carries the drug id, the user's token and the app version name as
                    // query parameters.
                    val bean = QuickBean("https://drugs.app.example/native/notice_index.do?id=$id&token=$userApiToken&app_name=guide_android&app_version=$version")
                    startActivity(Intent(mContext, QuickWebLoader::class.java).putExtra("bean", bean))
                }
            }
        })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun reportDrugClick(id: String, title: String) {
        // A user id of "0" skips the history write entirely.
        if ("0" == AppApplication.getCurrentUserid()) {
            return
        }
        // Both the success and the error handlers are empty, so the outcome of this write never
        // reaches the UI.
        mGuidelineRepo.addViewHistory(
            DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
            AppApplication.getCurrentUserid(),
            title,
            "drug",
            "detail",
            id,
            2,
            0,
            0.0,
            "",
            "",
            "",
            ""
        ).compose(ResultTransformers.schedulerTransformer()).subscribe({

        }) {}
    }

    private fun loadHotList() {
        // bindLifecycle ties the request to this activity; only onSuccess is overridden here, and
        // everything else is left to ApiObserver.
        mGuidelineRepo.getComplexSearchSign().compose(ResultTransformers.schedulerTransformer()).bindLifecycle(this)
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    parseHotList(t)
                }
            })
    }

    private fun parseHotList(t: String) {
        val obj = JSONObject(t)
        // A non-empty err_msg takes precedence over any data: it is shown as a toast and the list
        // stays unchanged.
        if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
            val err_msg = obj.optString("err_msg")
            ToastUtils.showShort(err_msg)

        } else {
            val array = obj.optJSONArray("data_list")
            // The clear happens only when new rows arrive, so an empty data_list keeps the
            // previous items. For example, three objects yield three DrugHot entries in response
            // order, each built from title and biz_id, with "" for a missing key.
            if (array.length() > 0) {
                hotList.clear()
                for (i in 0 until array.length()) {
                    val title = array.getJSONObject(i).optString("title")
                    val bizId = array.getJSONObject(i).optString("biz_id")
                    val homeDrug = DrugHot(title, bizId)
                    hotList.add(homeDrug)
                }
            }
            if (hotList.size > 0) mDrugHotAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds the activity only through weak references and receives the outcome of the login check
     * that checkLogin starts.
     */
    private class LoginResultHandler(wr: WeakReference<DrugHotActivity>) : Handler() {
        private val activityRef: WeakReference<DrugHotActivity> = wr
        private val backupActivityRef: WeakReference<DrugHotActivity> = wr

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the message once the activity has been garbage-collected.
            if (activityRef.get() == null) {
                return
            }
            when (msg.what) {
                // new user: go to the code login page
                1001 -> LoginHelper.startLoginCodeActivity(
                    backupActivityRef.get(), "drugHot"
                )

                // existing user: open the quick union login page
                1000 -> {
                    // For code 1000, msg.obj must be a UserInfo. It is forwarded together with the
                    // device id and "drugHot" as the registration source, and the screen is
                    // started with request code 12.
                    val userInfo = msg.obj as UserInfo
                    val intent = Intent(activityRef.get(), UserLoginQuickUnionActivity::class.java)
                    val extras = Bundle()
                    extras.putSerializable("userInfo", userInfo)
                    extras.putString("deviceId", DeviceInfo.ConfigLoader.getDeviceId())
                    extras.putString("regSource", "drugHot")
                    intent.putExtras(extras)
                    backupActivityRef.get()?.startActivityForResult(intent, 12)
                }
            }
        }
    }

    /**
     * Returns true only when a user token exists. Otherwise it starts the asynchronous check keyed
     * by device id and returns false at once, leaving navigation to LoginResultHandler.
     */
    private fun checkLogin(): Boolean {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            val handler = LoginResultHandler(WeakReference(this))
            QuickLoginUnionCheckTask(handler).execute(DeviceInfo.ConfigLoader.getDeviceId())
            return false
        }
        return true
    }

}
