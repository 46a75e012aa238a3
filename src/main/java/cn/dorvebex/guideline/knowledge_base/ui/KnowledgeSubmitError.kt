/*
 * Lets the user send a text correction for a knowledge entry. start passes the entry ids as
 * extras, and onCreate inflates the layout and injects the repository. The always-visible menu
 * item with id 1 calls submitError. submitError rejects empty text, shows a progress indicator and
 * posts the text with the ids, user id, a client tag, device model and app version. The reply is
 * parsed as JSON: err_code 0 closes the screen, another code shows the server's message, and a
 * stream error shows a generic failure.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.analytics.AnalyticsEvents
import app.binding.KnowledgeErrorBinding
import app.di.AppComponentHolder
import app.util4.bindLifecycle
import app.util4.showToast
import knowledge.KnowledgeRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONObject
import javax.inject.Inject

class KnowledgeSubmitError : BaseActivity() {

    @Inject
    lateinit var mRepo: KnowledgeRepository
    private lateinit var mBinding: KnowledgeErrorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = KnowledgeErrorBinding.inflate(layoutInflater)
        val view = mBinding.root
        setContentView(view)
        // mRepo is only used from submitError, which is reachable only from the menu after
        // onCreate has finished.
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderTitle("纠错")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 1 is the value onOptionsItemSelected matches to start a submission.
        menu?.add(0, 1, 1, "提交")
        menu?.findItem(1)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items, such as home, go straight to super; the submit item also falls through
        // after starting the request.
        if(item.itemId == 1){
            submitError()
            // Logged on every tap, even when validation fails or the request later fails.
            AnalyticsEvents.trackEvent(
"disease_detail_corect_submit","G-知识库-疾病详情-纠错提交")
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitError(){
        // Only empty text is rejected; whitespace-only input is still sent.
        if(TextUtils.isEmpty(mBinding.errorEditText.text)){
            showToast("请输入内容")
            return
        }
        showBusyProgress()
        mRepo.submitCorrection(
            intent.getIntExtra("wiki_id", 0),
            intent.getIntExtra("wiki_detail_id", 0),
            AppApplication.getCurrentUserid(),
            mBinding.errorEditText.text.toString(),
            "guide_android",
            Build.MODEL,
            packageManager.getPackageInfo(packageName, 0).versionName.toString()
        )
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe({
                // Progress is dismissed before the reply is examined, so it closes on success and
                // on server-reported errors alike.
                dismissBusyProgress()
                val json = JSONObject(it)
                // err_code 0 means success; finishing returns the user to the calling screen.
                if(json.getInt("err_code") == 0){
                    showToast("提交成功")
                    finish()
                }else{
                    // Uses the server's err_msg when present, otherwise the generic failure text.
                    showToast(json.optString("err_msg","提交失败"))
                }
            }) {
                // Error path for failures in the request stream, for example network errors.
                showToast("提交失败")
                dismissBusyProgress()
            }
    }

    companion object {
        /**
         * The detail id comes before the wiki id here; both are stored under named keys, so only
         * callers depend on this order.
         */
        fun start(context: Context, wikiDetailId: Int, wikiId:Int) {
            val starter = Intent(context, KnowledgeSubmitError::class.java)
            starter.putExtra("wiki_detail_id", wikiDetailId)
            starter.putExtra("wiki_id", wikiId)
            context.startActivity(starter)
        }
    }
}
