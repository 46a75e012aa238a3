/*
 * Shows author details for one knowledge-base entry. The companion start method packs the detail
 * id, wiki id and detail name into an Intent, and onCreate reads them back (missing ids become 0,
 * a missing name becomes "") and hands them to loadAuthor. loadAuthor asks the injected repository
 * for the author, parses the reply as a JSON string and, when err_code is 0, fills the name,
 * hospital, introduction and avatar views.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.binding.KnowledgeAuthorBinding
import app.di.AppComponentHolder
import app.glide2.Glides
import knowledge.KnowledgeRepository
import app.util4.autoDispose
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import javax.inject.Inject
import org.json.JSONObject

class AuthorActivity : BaseActivity() {

    private lateinit var mBinding: KnowledgeAuthorBinding

    @Inject
    lateinit var mRepo: KnowledgeRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = KnowledgeAuthorBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)

        // Injection must run before loadAuthor, because mRepo is lateinit and reading it earlier
        // throws.
        AppComponentHolder.obtain().appComponent.inject(this)

        setHeaderTitle("词条作者")

        val intent = intent
        val wikiDetailId = intent.getIntExtra(KEY_WIKI_DETAIL_ID, 0)
        val wikiId = intent.getIntExtra(KEY_WIKI_ID, 0)
        val wikiDetailName = intent.getStringExtra(KEY_WIKI_DETAIL_NAME) ?: ""

        loadAuthor(wikiDetailId, wikiId, wikiDetailName)
    }

    private fun loadAuthor(detailId: Int, wikiId: Int, name: String) {
        // The current user id is passed first, followed by the wiki id, the detail id and the
        // name.
        mRepo.getAuthor(AppApplication.getCurrentUserid(), wikiId, detailId, name)
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({ result ->
                val json = JSONObject(result)
                val errCode = json.getInt("err_code")
                // Any nonzero err_code leaves the views as inflated, with no message.
                if (errCode == 0) {
                    val array = json.getJSONArray("data")
                    // Only the first author in data is shown; an empty array makes
                    // getJSONObject(0) throw.
                    val authorJson = array.getJSONObject(0)
                    mBinding.textAuthorName.text = authorJson.getString("name")
                    mBinding.textHospital.text = authorJson.getString("hospital")
                    mBinding.textBriefContent.text = authorJson.getString("introduction")
                    Glides.withFragmentActivity(this).load(authorJson.getString("thumb")).into(mBinding.avatar)
                }
            }, {
                // Any error delivered to the subscriber shows a short toast, and the views keep
                // their layout defaults.
                Toast.makeText(this, "作者信息加载失败", Toast.LENGTH_SHORT).show()
            })
    }

    companion object Launcher {
        private const val KEY_WIKI_DETAIL_ID = "wiki_detail_id"
        private const val KEY_WIKI_DETAIL_NAME = "wiki_detail_name"
        private const val KEY_WIKI_ID = "wiki_id"

        /**
         * The keys are private, so these extras are written only here and read only in onCreate.
         */
        fun start(context: Context, wikiDetailId: Int, wikiId: Int, wikiDetailName: String) {
            Intent(context, AuthorActivity::class.java).apply {
                putExtra(KEY_WIKI_DETAIL_ID, wikiDetailId)
                putExtra(KEY_WIKI_ID, wikiId)
                putExtra(KEY_WIKI_DETAIL_NAME, wikiDetailName)
            }.let {
                context.startActivity(it)
            }
        }
    }
}
