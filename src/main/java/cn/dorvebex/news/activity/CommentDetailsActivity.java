/*
 * Shows one comment with its replies in a paged list. onCreate reads the comment and content ids,
 * builds the adapter over the shared comments list and starts a first load. Pull-to-refresh and
 * load-more each cancel the current LoadCommentsTask and start one of their own kind. Each task
 * fetches 20 replies at offset page*20 off the main thread. Back on the main thread it parses the
 * response, fills the header on the first page, clears or appends to comments and advances page.
 */
package cn.dorvebex.news.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.CommentSummary;
import app.comment.Reply;
import app.glide2.Glides;
import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情页面
 */
public class CommentDetailsActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView userNameView;
    private TextView contentView;
    private TextView dateView;

    /**
     * Number of pages appended so far. It is reset to 0 before a first load or refresh and raised
     * only after a page that returned replies.
     */
    private int page=0;
    private long contentId;
    private long commentId;

    private SingleTypeAdapter<Reply> adapter;
    private AppRecyclerView recyclerView;
    private final ArrayList<Reply> comments=new ArrayList<>();

    /**
     * Most recent task, kept so a new refresh or load-more can cancel it first. A cancelled
     * AsyncTask skips onPostExecute, so only the newest result is applied.
     */
    private LoadCommentsTask loadTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);

        Intent intent=getIntent();
        // Missing extras default to 0, which is passed to the request unchanged.
        commentId=intent.getLongExtra("commentId", 0);
        contentId=intent.getLongExtra("contentId", 0);

        setHeaderBack();
        setHeaderTitle("评论详情");

        // initAdapter must run before initView, which hands adapter to the recycler view.
        initAdapter();
        initView();

        loadTask=new LoadCommentsTask("load_first");
        loadTask.execute();
    }

    private void initAdapter() {
        adapter = new SingleTypeAdapter<Reply>(mContext, R.layout.item_comment_detail_layout, comments) {
            @Override
            public void bindItem(MultiTypeAdapter<Reply>.ViewHolder holder, int position, Reply item, int viewType) {
                ImageView avatarView= (ImageView) holder.findView(R.id.iv_user_avatar);
                TextView userNameView= (TextView) holder.findView(R.id.tv_user_name);
                TextView dateView= (TextView) holder.findView(R.id.tv_date);
                TextView contentView=(TextView)holder.findView(R.id.tv_content);
                // The lookups come before the null check, so a null item leaves the row's views
                // showing whatever they held before.
                if(item==null)
                    return;

                userNameView.setText(item.username);
                dateView.setText(item.addTime);
                contentView.setText(item.content);
                String thumb=item.thumb;
                if(!TextUtils.isEmpty(thumb)){
                    // Keeps the path up to the last underscore and appends "small", so
                    // "a/b_middle" becomes "a/b_small". With no underscore it is loaded as it is.
                    if(thumb.lastIndexOf("_")>=0) thumb=thumb.substring(0, thumb.lastIndexOf("_")+1)+"small";
                    Glides.withContext(CommentDetailsActivity.this.mContext)
                        .load(thumb)
                        .placeholder(R.mipmap.default_user_avatar_middle)
                        .into(avatarView);
                } else {
                    // Resets the avatar when there is no thumb, so the row does not keep an image
                    // loaded earlier.
                    avatarView.setImageResource(R.mipmap.default_user_avatar_middle);
                }
            }

            @Override
            public void bindData(Reply t, int position) {

            }
        };
    }

    private void initView() {
        avatarView= (ImageView) findViewById(R.id.iv_user_avatar);
        userNameView= (TextView) findViewById(R.id.tv_user_name);
        contentView=(TextView)findViewById(R.id.tv_content);
        dateView= (TextView) findViewById(R.id.tv_date);
        recyclerView= (AppRecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if(loadTask!=null) loadTask.cancel(true);
                loadTask=new LoadCommentsTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if(loadTask!=null) loadTask.cancel(true);
                loadTask=new LoadCommentsTask("load_more");
                loadTask.execute();
            }
        });

    }

    /**
     * 获取回复列表信息
     */
    class LoadCommentsTask extends AsyncTask<String, Integer, String> {
        /**
         * Set in doInBackground when the request throws, and read in onPostExecute to take the
         * failure path.
         */
        private Exception error;
        private final String loadType;

        LoadCommentsTask(final String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                // The offset is page*20 and the count is 20, e.g. page 2 requests rows 40 to 59.
                // The execute params are ignored; loadType decides the behaviour.
                return CmsApi.getCommentReplies(AppApplication.getUserId(),
                        contentId,
                        commentId,
                        page*20,
                        20);
            } catch (final Exception e) {
                error=e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String response) {
            if ("load_first".equals(loadType)) {
                // Only the first load shows the busy progress in onPreExecute, so only it
                // dismisses it.
                dismissBusyProgress();
            }

            // 取消下拉刷新
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();

            // 请求失败
            if (error != null) {
                // On failure, page and comments stay as they were, so a later load-more retries
                // the same offset.
                showToast(error.getMessage());
                return;
            }

            // 解析数据
            if (TextUtils.isEmpty(response))
                return;

            // A null summary means err_msg was set, data_list was missing or the JSON was invalid;
            // the list is then left uncleared.
            CommentSummary detail=parseDetail(response);
            if (detail == null)
                return;
            ArrayList<Reply> replies=detail.replyList;
            // page is still 0 here for a first load or refresh because it is raised only further
            // down. If the first page returns no replies, page stays 0 and the next load-more sets
            // the header again.
            if(page==0){
                userNameView.setText(detail.username);
                contentView.setText(detail.comment);
                dateView.setText(detail.addTime);
                String thumb=detail.thumb;
                if(!TextUtils.isEmpty(thumb)){
                    // Same rewrite as in bindItem, e.g. "a/b_big" becomes "a/b_small". With an
                    // empty thumb the header avatar is left as it is.
                    if(thumb.lastIndexOf("_")>=0) thumb=thumb.substring(0, thumb.lastIndexOf("_")+1)+"small";
                    Glides.withContext(mContext)
                            .load(thumb)
                            .placeholder(R.mipmap.default_user_avatar_middle)
                            .into(avatarView);
                }
            }

            // 如果是刷新，清空旧数据
            if ("load_first".equals(loadType) ||
                    "load_pull_refresh".equals(loadType)) {
                // Clearing waits until a response has been parsed, so the old replies stay visible
                // while a refresh is in flight.
                comments.clear();
            }
            // 添加数据
            if (replies != null && replies.size() > 0) {
                comments.addAll(replies);
                // An empty page leaves page unchanged, so the next load-more asks for the same
                // offset again.
                ++page;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                showBusyProgress();
                // page is reset here, on the main thread before doInBackground reads it, so the
                // request starts at offset 0.
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                page = 0;
            } else if ("load_more".equals(loadType)) {

            }
        }
    }

    /**
     * Returns null for an empty response, a non-empty err_msg, a missing data_list object or
     * malformed JSON; otherwise wraps data_list in a CommentSummary.
     */
    private CommentSummary parseDetail(final String response) {
        if (TextUtils.isEmpty(response))
            return null;

        try {
            JSONObject root=new JSONObject(response);
            String error = root.optString("err_msg");
            if (!TextUtils.isEmpty(error)) {
                return null;
            }
            root = root.optJSONObject("data_list");
            if (root == null)
                return null;
            return new CommentSummary(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
