/*
 * Renders the comment rows for one piece of content: avatar, nickname, time, support count and the
 * replies each comment carries, through a view holder cached in each row's tag. Clicks leave the
 * adapter in three ways. The reply button records the comment id and calls the ReplyListener. The
 * show-more link opens CommentDetailsActivity with the content and comment ids. The support button
 * starts a CommentCountTask. Whether a comment was already supported is read from user preferences
 * on every bind.
 */
package app.adapter3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsEvents;
import app.comment.Comment;
import app.common.prefs.ConfigPreferences;
import app.glide2.Glides;
import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.CommentDetailsActivity;
import cn.dorvebex.news.model.News;

import comment.task.CommentCountTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表 adapter
 */
public class CommentAdapter extends BaseAdapter{

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<Comment> comments;
    /**
     * Id of the content these comments belong to. It is only passed on to the details screen as an
     * extra.
     */
    private final long contentId;
    private final Drawable supportedIcon;
    private final Drawable unsupportedIcon;
    private ReplyListener replyListener;
    /**
     * Set when a row's reply button is clicked, as the comment id turned into text. The
     * ReplyListener reads it back through getSelectedCommentId.
     */
    private String selectedCommentId;
    /**
     * Only read to build analytics parameters on a support click. While it is null, no event is
     * sent.
     */
    private News news;

    public CommentAdapter(Context context, long contentId, ArrayList<Comment> comments) {
        this.context = context;
        this.contentId = contentId;
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.supportedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_comments_supported);
        this.unsupportedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_comments_unsupport);
        // Bounds are required because setCompoundDrawables draws a drawable at its own bounds,
        // unlike the WithIntrinsicBounds variant. Both icons take their minimum size.
        this.supportedIcon.setBounds(0, 0, supportedIcon.getMinimumWidth(), supportedIcon.getMinimumHeight());
        this.unsupportedIcon.setBounds(0, 0, unsupportedIcon.getMinimumWidth(), unsupportedIcon.getMinimumHeight());
    }

    public String getSelectedCommentId() {
        return selectedCommentId;
    }

    /**
     * Only swaps the list. The caller has to notify the adapter before the list redraws.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any comments arrive.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Views are inflated and looked up only for a fresh row. A recycled row brings its holder
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_comment_list_item, parent, false);
            holder = new CommentViewHolder();
            holder.avatarView = convertView.findViewById(R.id.iv_user_avatar);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.nickView = convertView.findViewById(R.id.tv_user_nick);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.replyView = convertView.findViewById(R.id.tv_reply);
            holder.supportView = convertView.findViewById(R.id.tv_support);
            holder.showMoreView = convertView.findViewById(R.id.tv_show_more_comment);
            holder.moreCommentLayout = convertView.findViewById(R.id.ll_more_comment);
            holder.moreItemLayout = convertView.findViewById(R.id.ll_more_item);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        Comment c = comments.get(position);
        holder.contentView.setText(c.content);
        String u = c.username;
        // A null or empty username shows the anonymous label.
        if (TextUtils.isEmpty(u)) {
            u = "匿名";
        }
        holder.nickView.setText(u);
        holder.timeView.setText(c.addTime);
        String thumb = c.thumb;
        if (!TextUtils.isEmpty(thumb)) {
            // Keeps everything up to and including the last "_" and appends "small", e.g.
            // "a/123_big.jpg" gives "a/123_small". A URL with no "_" is loaded as it is.
            if (thumb.lastIndexOf("_") >= 0) {
                thumb = thumb.substring(0, thumb.lastIndexOf("_") + 1) + "small";
            }
            Glides.withContext(context)
                    .load(thumb)
                    .placeholder(R.mipmap.default_user_avatar_middle)
                    .into(holder.avatarView);
        } else {
            // The load still goes to the avatar view, with a null model and the same placeholder,
            // so a recycled row gets a new request rather than being left untouched.
            Glides.withContext(context)
                    .load((String) null)
                    .placeholder(R.mipmap.default_user_avatar_middle)
                    .into(holder.avatarView);
        }
        holder.supportView.setText(c.zanCount + "");
        // Each bind starts from the unsupported icon, so a row reused from a supported comment
        // drops its icon. The supported branch below overwrites it when needed.
        if (unsupportedIcon != null) {
            holder.supportView.setCompoundDrawables(unsupportedIcon, null, null, null);
        }
        // A new listener is set on each bind and captures this row's comment, so a click acts on
        // the comment the row shows now.
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before onReply runs, so the listener can already read it
                // through getSelectedCommentId.
                selectedCommentId = c.commentId + "";
                if (replyListener != null) {
                    replyListener.onReply();
                }
            }
        });
        //显示评论回复列表
        holder.showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看全部回复跳转到评论回复页面
                Intent intent = new Intent(context, CommentDetailsActivity.class);
                intent.putExtra("contentId", contentId);
                intent.putExtra("commentId", c.commentId);//评论id
                context.startActivity(intent);
            }
        });
        //评论点赞
        String commentSupport = ConfigPreferences.userConfig.getString("cms_" + c.commentId, "");
        if (TextUtils.isEmpty(commentSupport)) {
            final TextView supportView = holder.supportView;
            holder.supportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommentCountTask(context, supportView, c).execute();
                    // The analytics event is sent only when news is set. Branch id and name are
                    // added only when that news has a branch.
                    if (news != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("biz_id", news.contentid);
                        if (news.branch != null) {
                            map.put("branch_id",news.branch.branch_id);
                            map.put("branch_name",news.branch.branch_name);
                        }
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.newsCommentSupport, "G-评论-点赞", map);
                    }
                }
            });
        } else {
            // For an already supported comment, the view stops taking clicks and shows the
            // supported icon. A later bind of this view for an unsupported comment calls
            // setOnClickListener, which makes the view clickable again.
            holder.supportView.setClickable(false);
            if (supportedIcon != null) {
                holder.supportView.setCompoundDrawables(supportedIcon, null, null, null);
            }
        }
        //展示更多评论回复
        //显示评论回复动态添加部分
        if (c.replyList.size() > 0) {
            holder.moreCommentLayout.setVisibility(View.VISIBLE);
            holder.showMoreView.setText("查看全部" + c.replyCount + "条回复>");
            // Clearing comes first because a recycled row still holds the reply TextViews of the
            // comment it showed before. Without it, replies from different comments would pile up.
            holder.moreItemLayout.removeAllViews();
            for (int i = 0; i < c.replyList.size(); i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                // Adds 7dp of padding above and below, converted to pixels for the screen density.
                textView.setPadding(0, NetworkUtils.dip2px(context, 7.0F), 0, NetworkUtils.dip2px(context, 7.0F));
                String u_name = c.replyList.get(i).username;
                // The colon belongs to the name label. For example, "abc" becomes "abc:", and an
                // empty name becomes the anonymous label with a colon.
                if (TextUtils.isEmpty(u_name)) {
                    u_name = "匿名:";
                } else {
                    u_name = u_name + ":";
                }
                String replyList_content = c.replyList.get(i).content;
                SpannableStringBuilder userSpan = new SpannableStringBuilder(u_name);
                // 创建对象，参数colorInt表示颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.col_btn_new));
                // 利用setSpan方法设置前景色
                userSpan.setSpan(foregroundColorSpan, 0, u_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SpannableStringBuilder contentSpan = new SpannableStringBuilder(replyList_content);
                contentSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_333)),0,replyList_content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Name and content are joined on one line, and each part keeps its own color span.
                // The setTextColor below applies only where no span covers the text.
                textView.setText(userSpan);
                //追加评论内容
                textView.append(contentSpan);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(ContextCompat.getColor(context, R.color.col_text_title));
                holder.moreItemLayout.addView(textView);
            }
        } else {
            // GONE makes a comment with no replies take no space, even on a recycled row that
            // showed replies before.
            holder.moreCommentLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * Called after a reply button click. The implementer finds the target comment through
     * getSelectedCommentId.
     */
    public interface ReplyListener {
        void onReply();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and stored as the row's tag.
     */
    static class CommentViewHolder {
        private ImageView avatarView;
        private TextView contentView;
        private TextView nickView;
        private TextView timeView;
        private TextView replyView;
        private TextView supportView;
        private TextView showMoreView;
        private LinearLayout moreCommentLayout;
        private LinearLayout moreItemLayout;
    }
}
