/*
 * Guides the user to follow an official account through a WeChat mini program and then checks
 * whether their WeChat account is now bound. The "go follow" button launches the mini program with
 * the WeChat open SDK. The "next" button asks GuidelineRepository for the bind state. A bound
 * result opens WxBindFinishActivity and closes this screen; otherwise a toast asks the user to try
 * again later. onCreate reads the "from" extra into fromSource, which both the system back
 * callback and the toolbar home button use to decide whether to reopen MainActivity first.
 */
package cn.dorvebex.guideline.my.activity.wxbind

import app.analytics.AnalyticsEvents
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import com.uber.autodispose.AutoDispose
import app.binding.WxOfficialBindBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.MainActivity
import cn.dorvebex.guideline.model.WechatBind
import cn.dorvebex.network.Result
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.di.AppComponentHolder
import javax.inject.Inject
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import repository.GuidelineRepository
import app.util4.ToastUtils
import app.util2.AppUtils

class WxOfficialBindActivity : BaseActivity() {

    private lateinit var mBinding: WxOfficialBindBinding

    /**
     * Stays null when the intent has no "from" extra. In that case no enter event is logged and
     * back never reopens MainActivity.
     */
    private var fromSource: String? = ""//来源类型

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private fun initOnBackPressedCallback() {
        // The callback is enabled when it is created, so it handles every system back press.
        // Registering it with this activity as lifecycle owner ties its removal to the activity's
        // lifecycle.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if ("app_push" == fromSource) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task,
                    // so the user lands on it instead of on a new copy stacked above.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * 检查微信是否绑定
     */
    private fun checkWechatBind() {
        val token = AppApplication.getCurrentUserToken()
        val appVer = AppUtils.getVersionName(mContext)
        // AutoDispose is scoped to this activity's lifecycle, so a response that arrives after the
        // matching lifecycle event is not delivered to onSuccess.
        mGuidelineRepo.getWechatBind(token, appVer)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object :
                ApiObserver<Result<WechatBind>>() {
                override fun onSuccess(result: Result<WechatBind>) {
                    // Only a result code of "20002" triggers logout2. Execution still goes on to
                    // the bind check below.
                    if ("20002" == result.resultCode) run {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    // Finishing after starting the finish screen means pressing back there does
                    // not return to this page.
                    if (result.data.isBinded()) {
                        startActivity(
                            Intent(
                                this@WxOfficialBindActivity,
                                WxBindFinishActivity::class.java
                            )
                        )
                        finish()
                    } else {
                        ToastUtils.showShort("您有任务尚未完成，或任务状态有延迟，请稍后再试。")
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before any click can call checkWechatBind, because that method
        // reads the lateinit mGuidelineRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        mBinding = WxOfficialBindBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("微信绑定")
        //页面来源，如app推送
        val loginExtras = intent
        fromSource = loginExtras.getStringExtra("from")
        // The enter event is sent only when the extra exists, and the source value goes in the
        // detail_from attribute.
        fromSource?.let {
            val eventAttributes: MutableMap<String, Any> = LinkedHashMap()
            eventAttributes["detail_from"] = it
            AnalyticsEvents.trackEventWithParams(
                AnalyticsEvents.guideTaskWechatEnter,
                "G-绑定关注公众号任务页-进入",
                eventAttributes
            )
        }

        //选中第一步的步骤标识
        mBinding.wxHeader.wxNumStepOneText.isSelected = true
        mBinding.wxHeader.stepOneText.isSelected = true
        //点击触发去关注公众号
        mBinding.bindButton.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideTaskWechatRegardClick,
                "G-绑定关注公众号任务页-去关注-点击"
            )
            //调起微信小程序，关注公众号
            val miniProgramReq = WXLaunchMiniProgram.Req().apply {
                // The mini program page path includes the current user id, so the mini program
                // gets the identity whose bind state the "next" check later reads.
                path =
                    "/pages/index/index?url=/pages/correlationContact/correlationContact-medliveid." + AppApplication.getUserId() + "-source.guide_android"
                userName = "gh_000000000000" //小程序原始ID
                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE //正式版:0.测试版:1,体验版:2
            }
            // A new API instance is created on each click, using the app id given here.
            val wxApi = WXAPIFactory.createWXAPI(mContext, "wx0000000000000000")
            wxApi.sendReq(miniProgramReq)
        }
        //点击进行下一步
        mBinding.nextButton.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideTaskWechatDetailNext,
                "G-绑定关注公众号任务页-下一步-点击"
            )
            checkWechatBind()
        }

        // The single-argument Html.fromHtml turns the font tags into colored spans, which
        // highlights the two phrases that tell the user what to tap.
        mBinding.bindWxTagText.text = Html.fromHtml(
            "<font color = '#36BBCB'>" +
                    "点击下方“去关注”按钮" + "</font>" +
                    " ，跳转至微信小程序，" +
                    "<font color = '#36BBCB'>"
                    + "“获取并扫描二维码”" + "</font>" +
                    "，最后关注公众号即可完成任务"
        )
        initOnBackPressedCallback()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button repeats the back callback: it reopens MainActivity for the
        // "app_push" source, then finishes the screen.
        if (item.itemId == android.R.id.home) {
            if ("app_push" == fromSource) {
                val intent = Intent(mContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            finish()
            // Menu tracking runs on both paths, so each selection is logged whether it is handled
            // here or by the superclass.
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            return true
        }
        val itemResult = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        return itemResult
    }

}
