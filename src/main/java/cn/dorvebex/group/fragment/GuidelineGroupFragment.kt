/*
 * Shows the topic list of one fixed group. Cached data is shown first through createDataSource,
 * and network pages come next through createRequest. bindItem fills each row with the title plus
 * "顶"/"精" tag spans, the author, the reply count, the group, the date, the summary and the avatar.
 * A tap opens TopicPostListActivity with the topic. onActivityCreated must inject mGuidelineRepo
 * before reload(), because every request goes through it. A successful refresh response is also
 * saved as raw JSON in the shared cache database.
 */
package cn.dorvebex.group.fragment

import app.ui2.MultiTypeAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.android.common.base.BaseListFragment
import cn.dorvebex.group.activity.TopicPostListActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import community.model.TopicInfo
import app.di.AppComponentHolder
import app.glide2.Glides
import javax.inject.Inject
import io.reactivex.Observable
import org.json.JSONObject
import app.find.model.CacheGuidelineSource
import repository.GuidelineRepository
import app.result.Result2
import app.ui.RoundTagSpan
import app.storage.DbManager

@SensorsDataFragmentTitle(title = "我的-圈子-临床指南圈")
open class GuidelineGroupFragment : BaseListFragment<TopicInfo>() {

    /**
     * Opened once per instance from the application rather than the fragment context, so it exists
     * before attachment. createDataSource and cacheIfSuccess share this same handle.
     */
    private val cache = DbManager.getGuidelineDatabase(AppApplication.instance)

    @Inject
    lateinit var mGuidelineRepo: GuidelineRepository

    override fun getItemLayoutId(): Int {
        return R.layout.group_topic_list_item
    }

    override fun bindItem(
        viewHolder: MultiTypeAdapter<TopicInfo>.ViewHolder?,
        pos: Int,
        item: TopicInfo?,
        type: Int
    ) {
        // Both arguments are asserted non-null, so a null holder or item throws
        // NullPointerException here.
        val holder = viewHolder!!
        val t = item!!
        val title = t.title
        val commentCount = t.replyCount
        val tvTitle = holder.findView<TextView>(R.id.app_header_title)
        val tvCommentCount =
            holder.findView<TextView>(R.id.tv_comment_count)
        val tvUserName = holder.findView<TextView>(R.id.tv_user_name)
        val ivThumb = holder.findView<ImageView>(R.id.iv_thumb)
        val tvDate = holder.findView<TextView>(R.id.tv_date_active)
        val tvGroupName = holder.findView<TextView>(R.id.tv_group_name)
        val tvSummary = holder.findView<TextView>(R.id.text_summary)

        // 顶和精标签
        val sb = StringBuilder()
        // Each tag puts its text into sb and its span into tagSpans in the same order, top before
        // star. The loop below pairs them by index.
        val tagSpans = ArrayList<RoundTagSpan>()
        if ("Y" == t.isTop) {
            // textSize is in pixels, so the tag text is drawn 15 px smaller than the title.
            val topSpan = RoundTagSpan.TagBuilder(requireContext())
                .setBorderWidth(3f)
                .setTextColor(R.color.col_text_price)
                .setBackgroundColor(R.color.col_text_price)
                .setStrokeStyle()
                .setTextSize(tvTitle.textSize - 15)
                .addText("顶")
                .setMargin(15)
                .setPadding(8)
                .setRadius(1F)
                .build()
            sb.append(topSpan)
            tagSpans.add(topSpan)
        }
        if ("Y" == t.isStar) {
            val starSpan = RoundTagSpan.TagBuilder(requireContext())
                .setBorderWidth(3f)
                .setTextColor(R.color.col_text_price)
                .setBackgroundColor(R.color.col_text_price)
                .setStrokeStyle()
                .setTextSize(tvTitle.textSize - 15)
                .addText("精")
                .setMargin(15)
                .setPadding(8)
                .setRadius(1F)
                .build()
            sb.append(starSpan)
            tagSpans.add(starSpan)
        }
        val ssb = SpannableStringBuilder(title)
        ssb.append(sb)
        val tagSize = tagSpans.size
        // Each span covers one character after the title. For the title "abc" with both flags "Y",
        // the top span covers [3,4) and the star span covers [4,5). EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        for (i in 0 until tagSize) {
            ssb.setSpan(
                tagSpans[i],
                title.length + i,
                title.length + i + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTitle.text = ssb
        // An empty nick shows "已锁定" instead of a blank name.
        if (t.userCreate.nick == "") {
            tvUserName.text = "已锁定"
        } else {
            tvUserName.text = t.userCreate.nick
        }
        tvCommentCount.text = commentCount.toString()
        tvGroupName.text = t.group.name
        tvDate.text = t.dateActive
        // isEmpty treats null and "" alike. The else branch sets VISIBLE again because a reused
        // row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(t.summary)) {
            tvSummary.visibility = View.GONE
        } else {
            tvSummary.text = t.summary
            tvSummary.visibility = View.VISIBLE
        }
        val avatar = t.userCreate.thumb
        if (!TextUtils.isEmpty(avatar)) {
            // Keeps everything up to and including the first "_", so "a/b_small.jpg" loads
            // "a/b_middle". With no underscore, indexOf gives -1, the prefix is "", and the
            // original avatar URL is loaded unchanged.
            val last = avatar.substring(
                0,
                avatar.indexOf("_", 0, false) + 1
            )
            Glides.withView(holder.itemView)
                .load(if (avatar.contains("_")) "${last}middle" else avatar)
                .into(ivThumb)
        }
    }

    override fun onItemClick(t: TopicInfo, position: Int) {
        val bundle = Bundle()
        // TopicPostListActivity reads the topic back from the "topic" extra.
        bundle.putSerializable("topic", t)
        val j = Intent(context, TopicPostListActivity::class.java)
        j.putExtras(bundle)
        startActivity(j)
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Parsed with the same parser as the network request, so cached and fresh results reach the
     * list as the same type.
     */
    override fun createDataSource(): Observable<Result2<List<TopicInfo>>> {
        return CacheGuidelineSource.factory.create(cache)
            .listByGroup(20000580, 0, 0)
            .map(TopicInfo.topicListParser())
    }

    override fun createRequest(refresh: Boolean): Observable<Result2<List<TopicInfo>>> {
        // A refresh restarts at 0; otherwise the next page starts after the rows already shown.
        // With 20 rows shown, the request asks for offset 20, limit 20.
        val offset = if (refresh) 0 else items.size
        return mGuidelineRepo.getGroupList(20000580, offset, 20)
            .doOnNext { cacheIfSuccess(refresh, this, it) }
            .map(TopicInfo.topicListParser())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before reload(), since createRequest reads the lateinit mGuidelineRepo.
        // Reading it earlier throws UninitializedPropertyAccessException.
        AppComponentHolder.obtain().appComponent.inject(this)
        reload()
    }

    override fun finishLoading() {
        super.finishLoading()
    }

    companion object {

        // 刷新请求成功时缓存返回数据
        private fun cacheIfSuccess(
            refresh: Boolean,
            guidelineGroupFragment: GuidelineGroupFragment,
            response: String
        ) {
            val jsonObject = JSONObject(response)
            // optString returns "" for a missing key, so a response without err_msg counts as
            // success. Only refresh responses are stored, so the cache holds the first page and
            // never appended pages. Non-JSON input makes JSONObject throw, and the stream then
            // ends with an error.
            if (TextUtils.isEmpty(jsonObject.optString("err_msg")) && refresh) {
                guidelineGroupFragment.cache.saveCache("group_guideline", response)
            }
        }
    }
}
