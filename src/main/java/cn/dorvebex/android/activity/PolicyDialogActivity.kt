/*
 * Shows a user-agreement and privacy-policy dialog in one of two layouts, chosen by an intent
 * extra, and makes the bracketed agreement titles clickable links that open a web view. Agreeing
 * stores "Y" in app preferences, starts a guideline request whose parsed result is written to a
 * local cache, and finishes with RESULT_OK. Disagreeing stores "N", reports refusal to both
 * analytics SDKs and finishes with RESULT_CANCELED; a back press also cancels. The repository is
 * injected in onCreate, so it is ready before the agree button can start a request. allCount is
 * filled in the request's doOnNext step, which runs before the cache write reads it.
 */
package cn.dorvebex.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.analytics.PrefKeys
import app.binding.PolicyBinding
import app.common.prefs.ConfigPreferences
import app.common.prefs.GuidelineUtil
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.network.gson.ApiObserver
import app.storage.DbManager
import app.storage.LocalDataStore
import app.util2.AppUtils
import app.util4.LogUtil
import app.util4.ToastUtils
import cn.dorvebex.android.account.activity.ViewWebActivity
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineWrap
import cn.dorvebex.guideline.model.IMultiType
import com.baidu.mobstat.StatService
import com.google.gson.GsonBuilder
import com.mob.MobSDK
import javax.inject.Inject
import io.reactivex.Observable
import org.json.JSONObject

class PolicyDialogActivity : AppCompatActivity() {

    private val cache: LocalDataStore = DbManager.getGuidelineDatabase(AppApplication.instance)
    private var isFirstShow: String = ""
    private var privacyUrl: String = ""
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Holds data.all_count from the last reply, or 0 when that field is absent, because optInt
     * falls back to 0; it is saved next to the list.
     */
    private var allCount: Int = 0
    private lateinit var binding: PolicyBinding

    @Inject
    lateinit var guidelineRepo: GuidelineRepository

    private fun initOnBackPressedCallback() {
        // This callback is enabled from the start, so a back press always cancels the dialog and
        // never falls through to the default back handling.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setResult(Activity.RESULT_CANCELED, null)
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun cacheAllGuidelinesData(data: List<IMultiType>) {
        try {
            val jsonObject = JSONObject().apply {
                put("allCount", allCount)
                put("timestamp", System.currentTimeMillis())
                // Only GuidelineWrap entries reach the cache and any other IMultiType is dropped;
                // serializeSpecialFloatingPointValues lets NaN or Infinity fields be written
                // instead of making Gson throw.
                val list = data.filterIsInstance<GuidelineWrap>().map { it.guideline }
                put(
                    "guidelines",
                    GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(list)
                )
            }
            // Each successful save replaces whatever was stored before under this key, together
            // with a new timestamp.
            cache.saveCache("home_recommend_guideline", jsonObject.toString())
            LogUtil.logInfo(
                "首页缓存",
                "--> PolicyDialogActivity cacheAllGuidelinesData Succeed to cache all guidelines data "
            )
        } catch (e: Exception) {
            LogUtil.logDebug(
                "首页缓存",
                "--> cacheAllGuidelinesData Failed to cache all guidelines data，e = $e"
            )
        }
    }

    @SuppressLint("AutoDispose")
    private fun requestGuidelines() {
        // Asks for the first page of 20 items (start 0, limit 20), sorted by publish_date.
        guidelineRepo.postParamsF(mapOf(
            Pair("token", AppApplication.userToken),
            Pair("start", 0),
            Pair("sort", "publish_date"),
            Pair("limit", 20),
            Pair("data_mode", 1),
            Pair("is_important", 1),
            Pair("pay_flg", "Y"),
            Pair("branch_id", 0),
            Pair("year", ""),
            Pair("sub_type", "全部"),
            Pair("resource", "app"),
            Pair("app_name", "guide_android"),
            Pair("app_version", AppUtils.getVersionName(applicationContext))
        ))
            .doOnNext { result ->
                JSONObject(result).optJSONObject("data")?.let {
                    // Runs for each reply before concatMap, so the count is already set when
                    // onSuccess passes the list to cacheAllGuidelinesData.
                    allCount = it.optInt("all_count")
                }
            }
            .concatMap { resp ->
                Observable.create<List<IMultiType>> { emitter ->
                    // A reply that cannot be parsed emits nothing, so the existing cache is kept.
                    if (parseGuidelines(resp) != null) {
                        // toMultiTypeList parses the same reply again and wraps each guideline in
                        // a GuidelineWrap.
                        emitter.onNext(toMultiTypeList(resp))
                    }
                }
            }.compose(ResultTransformers.schedulerTransformer()).subscribe(object : ApiObserver<List<IMultiType>>() {
                override fun onSuccess(data: List<IMultiType>) {
                    cacheAllGuidelinesData(data)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    // Returns null when the response cannot be parsed
    private fun parseGuidelines(json: String): List<Guideline>? {
        return try {
            // The 0 is passed as given; any exception from the parser turns into null, which
            // callers read as an unparseable reply.
            GuidelineUtil.parseGuidelinesWithId(json, 0)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns an empty list when parsing fails, so it never returns null.
     */
    private fun toMultiTypeList(json: String): List<IMultiType> {
        val list = mutableListOf<IMultiType>()
        parseGuidelines(json)?.forEach { item ->
            list.add(GuidelineWrap(guideline = item))
        }
        return list
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the agree listener below can call requestGuidelines, which
        // uses guidelineRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this)
        binding = PolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initOnBackPressedCallback()
        // The extra key is spelled "is_frist_show" and must match the sender exactly; a missing
        // extra becomes "", which selects the update layout.
        isFirstShow = intent.getStringExtra("is_frist_show") ?: ""
        privacyUrl = intent.getStringExtra("privacy_url") ?: ""
        if (isFirstShow == "Y") {
            binding.showAppLayout.visibility = View.VISIBLE
            binding.showAppScroll.visibility = View.VISIBLE
            binding.showServiceLayout.visibility = View.GONE
            binding.showServiceScroll.visibility = View.GONE
            
            // 用户协议及隐私政策
            val policyContent = getString(R.string.policy)
            // Each span covers 10 characters, the length of a title with both brackets; a title
            // found at index 25 is linked over 25 to 35.
            val userStart = policyContent.indexOf("《临床指南用户协议》")
            val privacyStart = policyContent.indexOf("《临床指南隐私协议》")
            val story = SpannableStringBuilder(policyContent)
            // Link type 0 opens the user agreement and 1 opens the privacy policy, as
            // PolicyLinkSpan.onClick decides.
            story.setSpan(PolicyLinkSpan(0), userStart, userStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            story.setSpan(PolicyLinkSpan(1), privacyStart, privacyStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.contentText.text = story
            binding.contentText.movementMethod = LinkMovementMethod.getInstance()
            
            // 用户协议及隐私政策
            val policyShort = getString(R.string.policy_litle)
            // The short text links only the privacy policy title.
            val privacyShortStart = policyShort.indexOf("《临床指南隐私协议》")
            val policyShortStory = SpannableStringBuilder(policyShort)
            policyShortStory.setSpan(PolicyLinkSpan(1), privacyShortStart, privacyShortStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.policyEndText.text = policyShortStory
            binding.policyEndText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.showAppLayout.visibility = View.GONE
            binding.showAppScroll.visibility = View.GONE
            binding.showServiceLayout.visibility = View.VISIBLE
            binding.showServiceScroll.visibility = View.VISIBLE
            // In this layout the description comes from the caller's "privacy_desc" extra rather
            // than from a string resource.
            binding.showFromServiceText.text = intent.getStringExtra("privacy_desc")
            // 用户协议及隐私政策
            val policyContent = getString(R.string.update_policy_end)
            val userStart = policyContent.indexOf("《临床指南用户协议》")
            val privacyStart = policyContent.indexOf("《临床指南隐私协议》")
            val story = SpannableStringBuilder(policyContent)
            story.setSpan(PolicyLinkSpan(0), userStart, userStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            story.setSpan(PolicyLinkSpan(1), privacyStart, privacyStart + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.policyEndText.text = story
            binding.policyEndText.movementMethod = LinkMovementMethod.getInstance()
        }
        binding.agreeButton.setOnClickListener {
            // Either checkbox counts as consent, whichever layout is currently shown.
            if (binding.agreeCheckBox.isChecked || binding.serviceCheckBox.isChecked) {
                ConfigPreferences.appConfig.edit()
                    .putString(PrefKeys.POLICY_AGREED, "Y")
                    .apply()
                // The request is started right before finish() and its subscription is not
                // disposed here, so fetching and caching can complete after the activity has
                // closed.
                requestGuidelines()
                setResult(Activity.RESULT_OK, null)
                finish()
            } else {
                val hint = getString(R.string.text_hint_agreement)
                ToastUtils.showShort(hint)
            }
        }
        binding.disagreeButton.setOnClickListener {
            // Refusal is saved first, then reported to MobSDK and StatService before the activity
            // closes.
            ConfigPreferences.appConfig.edit()
                .putString(PrefKeys.POLICY_AGREED, "N")
                .apply()
            setResult(Activity.RESULT_CANCELED, null)
            MobSDK.submitPolicyGrantResult(false, null)
            StatService.setAuthorizedState(this@PolicyDialogActivity, false)
            finish()
        }
        binding.knowText.setOnClickListener {
            // Tapping the text only toggles agreeCheckBox; serviceCheckBox is left unchanged.
            binding.agreeCheckBox.isChecked = !binding.agreeCheckBox.isChecked
        }
    }

    /**
     * linkType 0 opens the user agreement at the URL from a string resource; any other value opens
     * privacyUrl, which is "" when the intent carried no "privacy_url" extra.
     */
    inner class PolicyLinkSpan(private val linkType: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (linkType == 0) {
                val intent = Intent(this@PolicyDialogActivity, ViewWebActivity::class.java)
                val arguments = Bundle()
                arguments.putString("title", "临床指南用户协议")
                arguments.putString("url", getString(R.string.register_user_protocol))
                intent.putExtras(arguments)
                startActivity(intent)
            } else {
                val intent =
                        Intent(this@PolicyDialogActivity, ViewWebActivity::class.java)
                val arguments = Bundle()
                arguments.putString("title", "临床指南隐私协议")
                arguments.putString(
                    "url",
                    privacyUrl
                )
                intent.putExtras(arguments)
                startActivity(intent)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Drops the default link underline and colours the link with col_btn, so it looks like
            // a button.
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(this@PolicyDialogActivity, R.color.col_btn)
        }
    }

    companion object
}
