/*
 * Shows questions in a paged list. fetchPage asks GuidelineRepository.getQuestionList for one
 * page, createItemView inflates item_drug_faq into a QuestionViewHolder, and bindItem fills that
 * holder from a Question. These overrides are supplied to the AbsListActivity base, which drives
 * the list. The repository field is set by injection in onCreate, so that injection must run
 * before anything reads it. Tapping either a row or its answer button opens FaqActivity with that
 * question's id.
 */
package cn.dorvebex.drug.ui.faq

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import repository.GuidelineRepository
import app.di.AppComponentHolder
import cn.dorvebex.base.AbsListActivity
import cn.dorvebex.drug.bean.Question
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import app.result.Result2
import io.reactivex.Observable
import java.util.LinkedHashMap

class FaqListActivity : AbsListActivity<Question>() {
    /**
     * Set by inject(this) in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGuideRepo: GuidelineRepository

    override fun getPageTitle(): String = "用药问答"

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Question) {
        val vh = holder as QuestionViewHolder
        vh.titleView.text = item.title
        vh.dateView.text = item.createDate_2
        vh.viewCountView.text = item.viewCount.toString()
        vh.answerButton.isSelected = true
        // An answered question gets an unselected button labelled 已参与 and an unanswered one a
        // selected button labelled 答题; the state is set on every bind because RecyclerView reuses
        // holders.
        vh.answerButton.text = if (item.isAnswered) {
            vh.answerButton.isSelected = false
            "已参与"
        } else {
            vh.answerButton.isSelected = true
            "答题"
        }
        holder.itemView.setOnClickListener {
            FaqActivity.start(this, item.id.toString())
        }
        holder.answerButton.setOnClickListener {
            FaqActivity.start(this, item.id.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.obtain().appComponent.inject(this)
        init()
        getRecyclerView().setItemDecoration(null)
    }


    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return QuestionViewHolder(
            layoutInflater.inflate(R.layout.item_drug_faq, parent, false)
        )
    }


    override fun fetchPage(refresh: Boolean, start: Int): Observable<Result2<List<Question>>> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["from"] = "app"
        params["app_name"] = "guide_android"
        params["userid"] = AppApplication.getUserId()
        // A refresh always requests from 0; otherwise the caller's start is sent, e.g. start 40
        // sends start=40 with limit=20.
        params["start"] = if (refresh) 0 else start
        params["limit"] = 20
        return mGuideRepo.getQuestionList(params)
    }

    class QuestionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txtTitle)
        val dateView: TextView = itemView.findViewById(R.id.txtDate)
        val viewCountView: TextView = itemView.findViewById(R.id.txtViewCount)
        val answerButton: Button = itemView.findViewById(R.id.btnAnswer)
    }

}
