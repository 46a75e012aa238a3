/*
 * Shows an ad image as a dialog-sized window, records a click on it and routes the user to an
 * in-app screen, a browser, a WeChat mini program or an in-app web page, chosen by the ad's
 * fields. The caller builds the launch intent with createIntent, which carries the serialized Ad
 * and the closeable flag that onCreate reads back. Window and image sizes are set in a posted
 * block once the countdown label has been measured. A non-closeable ad runs a five-second
 * countdown that finishes the screen itself, and the shared CompositeDisposable stops that
 * countdown when the screen is destroyed.
 */
package cn.dorvebex.vip

import app.analytics.AnalyticsEvents
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.VipAdMessageBinding
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity
import cn.dorvebex.vip.bean.Ad
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.glide2.Glides
import app.network.gson.ApiObserver
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AdDialogActivity : AppCompatActivity() {
    /**
     * Filled by the app component's inject call in onCreate, so it must not be read before that
     * call runs.
     */
    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    private val disposables = CompositeDisposable()

    /**
     * When true, the close icon's height is added to the window and the countdown label is hidden.
     * When false, no height is reserved for the close icon and the countdown is started instead.
     */
    private var closeable = false

    private lateinit var mBinding: VipAdMessageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = VipAdMessageBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        AppComponentHolder.obtain().appComponent.inject(this)

        closeable = intent.getBooleanExtra("closeable", false)
        // The cast fails if the extra is missing or is not an Ad, so launch this screen through
        // createIntent.
        val ad = intent.getSerializableExtra("ad") as Ad

        Glides.withFragmentActivity(this).load(ad.adImg).placeholder(R.mipmap.default_dialog).into(mBinding.adImage)

        // Window is 70% of the screen width plus the countdown height; the image keeps an 11:15 ratio
        mBinding.countDownText.post {
            // Runs after layout, so measuredHeight is real. Example: a width of 1080 px and a
            // label 60 px high give an image 756 px wide and 1030 px high (integer division), a
            // window of 816 by 1090 px and a top margin of 30 px.
            val metrics = resources.displayMetrics
            val adTimeSize = mBinding.countDownText.measuredHeight

            val attributes = window.attributes
            val imageWidth = (metrics.widthPixels * 0.7).toInt()
            attributes.width = imageWidth + adTimeSize

            val imageLayoutParams = mBinding.adImage.layoutParams as ConstraintLayout.LayoutParams
            imageLayoutParams.width = attributes.width - adTimeSize
            imageLayoutParams.height = imageLayoutParams.width * 15 / 11

            attributes.height = imageLayoutParams.height + adTimeSize

            imageLayoutParams.topMargin = adTimeSize / 2

            // The close button's height and top margin are added only in this branch.
            if (closeable) {
                attributes.height +=
                    mBinding.closeIcon.measuredHeight + (mBinding.closeIcon.layoutParams as ConstraintLayout.LayoutParams).topMargin
                mBinding.countDownText.visibility = View.INVISIBLE
            } else {
                startCountdown()
            }

            window.attributes = attributes

            val closeLayoutParams = mBinding.vipText.layoutParams as ConstraintLayout.LayoutParams
            // Shifts the label right by half the countdown height, the same offset used for the
            // image's top margin.
            closeLayoutParams.leftMargin += imageLayoutParams.topMargin
            mBinding.vipText.layoutParams = closeLayoutParams

            mBinding.adImage.layoutParams = imageLayoutParams
        }

        mBinding.closeIcon.setOnClickListener {
            finish()
        }

        mBinding.adImage.setOnClickListener {
            AnalyticsEvents.trackEvent("home_tanchuang_click", "G-首页-弹窗广告点击")

            // The click is reported before routing. Its request is not added to disposables, so it
            // is not cancelled when finish runs.
            reportClick(ad)

            // bizType is checked before openType, so an ad with a matching bizType opens its
            // native screen whatever its openType says.
            if (TextUtils.equals("interspecial_detail", ad.bizType)) {
                val intent = Intent(this, GuidelineUnscrambleWordDetailsActivity::class.java)
                intent.putExtra("unscrambleId", ad.bizId!!.toInt())
                startActivity(intent)
            } else if (TextUtils.equals("follow_official_task", ad.bizType)) {
                startActivity(Intent(this, WxOfficialBindActivity::class.java))
            } else if (TextUtils.equals("browser", ad.openType)) {
                val intent = Intent(Intent.ACTION_VIEW)
                // The sign-in token goes only to the app's own hosts, as in LoadingAdActivity.
                val ownHost = Uri.parse(ad.url).host?.lowercase()?.endsWith(".clinic.example") == true
                intent.data = Uri.parse(if (ownHost) ad.getUrlWithParams("token" to AppApplication.getUserToken()) else ad.getUrlWithParams())
                // The browser is opened only when some activity can handle the intent. Otherwise
                // the click does nothing except finish the screen.
                val app = packageManager.queryIntentActivities(intent, 0)
                if (app.isNotEmpty()) {
                    startActivity(intent)
                }
            } else if (TextUtils.equals("miniprogram", ad.openType)) {
                val wxappId = "YOUR_WECHAT_APP_ID"
                val wxapi = WXAPIFactory.createWXAPI(this, wxappId)
                val req = WXLaunchMiniProgram.Req()
                req.path = ad.realUrl
                req.userName = ad.miniprogramId
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                wxapi.sendReq(req)
            } else {
                // Every remaining openType opens the in-app web loader. Pages on this host also
                // receive a from parameter alongside the token.
                if (ad.url.contains("casebook.dorvebex.cn")) {
                    val bean = QuickBean(ad.getUrlWithParams("token" to AppApplication.getUserToken(), "from" to "guide_app"))
                    startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", bean))
                } else {
                    val bean = QuickBean(ad.getUrlWithParams("token" to AppApplication.getUserToken()))
                    startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", bean))
                }
            }

            finish()
        }
    }

    @SuppressLint("AutoDispose")
    private fun reportClick(ad: Ad) {
        val map = HashMap<String, String>()
        map["url_to"] = ad.realUrl.orEmpty()
        map["place_id"] = ad.placeId.toString()
        map["advert_id"] = ad.id.toString()
        map["branch"] = ad.branch.orEmpty()
        map["userid"] = ad.userId
        map["user_token"] = AppApplication.getUserToken()
        map["app_name"] = "guide_android"
        map["is_redirect_flg"] = "N"

        mGuideRepo.postStringMap(map).compose(ResultTransformers.schedulerTransformer<String>()).subscribe(object : ApiObserver<String>() {
            override fun onSuccess(t: String) {
                // The click report's response is not used
            }
        })
    }

    @SuppressLint("AutoDispose")
    private fun startCountdown() {
        // Ticks 0, 1, 2 and so on arrive one second apart, so the label reads 5s, 4s and down to
        // 0s. Tick 5 closes the screen about six seconds after the countdown starts.
        val subscribe = Flowable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mBinding.countDownText.text = String.format(Locale.CHINA, "%ds", 5 - it)
                    if (it == 5L) {
                        finish()
                        // Disposing here stops further ticks while the activity is finishing.
                        // Calling dispose again in onDestroy has no further effect.
                        disposables.dispose()
                    }
                }) { it.printStackTrace() }

        disposables.add(subscribe)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, ad: Ad, closeable: Boolean?): Intent {
            return Intent(
                    context,
                    AdDialogActivity::class.java
            )
                    .putExtra("ad", ad)
                    .putExtra("closeable", closeable)
        }
    }
}
