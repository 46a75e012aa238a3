/*
 * Lists drug Q&A questions in a lazily loaded list, where each row shows the title, date, view
 * count and an answer button whose label and selected state reflect whether the question is
 * answered. Both the button and the row open FaqActivity with the question id. Pages are requested
 * by offset through GuidelineRepository, which is injected in onActivityCreated, and the list
 * reloads from the start on every onResume.
 */
package cn.dorvebex.drug.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.result.Result2
import app.ui2.MultiTypeAdapter
import cn.dorvebex.android.common.base.BaseListLazyLoadFragment
import cn.dorvebex.drug.bean.Question
import cn.dorvebex.drug.ui.faq.FaqActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.view.AppRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import io.reactivex.Observable
import javax.inject.Inject

/**
 * 临床用药-用药问答
 */
@SensorsDataFragmentTitle(title = "临床用药-用药问答tab页")
class ClinicalDrugFragment : BaseListLazyLoadFragment<Question>() {

    @Inject
    lateinit var mGuideRepo: GuidelineRepository

    override fun bindItem(holder: MultiTypeAdapter<Question>.ViewHolder?, position: Int, data: Question?, type: Int) {
        // Both arguments are force-unwrapped, so a null holder or item throws here.
        val holder = holder!!
        val data = data!!

        // 标题
        holder.findView<TextView>(R.id.txtTitle).text = data.title

        // 日期
        holder.findView<TextView>(R.id.txtDate).text = data.createDate_2

        // 阅读数量
        holder.findView<TextView>(R.id.txtViewCount).text = data.viewCount.toString()

        // 是否回答
        holder.findView<Button>(R.id.btnAnswer).text = if (data.isAnswered) {
            holder.findView<Button>(R.id.btnAnswer).isSelected = false
            "已答题"
        } else {
            holder.findView<Button>(R.id.btnAnswer).isSelected = true
            "答题"
        }

        // 答题按钮打开问答详情
        holder.findView<Button>(R.id.btnAnswer).setOnClickListener {
            FaqActivity.start(requireContext(), data.id.toString())
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_drug_faq
    }

    override fun onItemClick(t: Question, position: Int) {
        FaqActivity.start(requireContext(), t.id.toString())
    }

    override fun isPullRefreshEnabled(): Boolean {
        // 该页面需要可刷新功能
        return true
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<Question>>> {
        // Offset paging: a refresh starts at 0 and a load-more starts at the current item count;
        // for example, with 40 items shown the next request sends start=40 and limit=20.
        val map = linkedMapOf<String, Any>(
            "from" to "app",
            "app_name" to "guide_android",
            "userid" to AppApplication.getUserId(),
            "start" to if (refresh) 0 else items.size,
            "limit" to 20
        )
        return mGuideRepo.getQuestionList(map)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection happens in this method, so mGuideRepo is uninitialised before it and
        // createRequest would throw if a load ran earlier.
        super.onActivityCreated(savedInstanceState)
        // inject dependencies
        AppComponentHolder.obtain().appComponent.inject(this)

        // set item Decoration null
        if (isAdded && view != null) {
            (recyclerView as AppRecyclerView).setItemDecoration(null)
        }
    }

    override fun onResume() {
        // Reloads from offset 0 whenever the fragment resumes, such as after returning from
        // FaqActivity.
        super.onResume()
        (recyclerView as AppRecyclerView).refresh()
    }
}
