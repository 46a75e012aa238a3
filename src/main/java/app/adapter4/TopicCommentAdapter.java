/*
 * Lists comments on a discussion topic and lets the user start a reply from any row. Tapping a
 * row's reply view records that comment's owner in replyOwnerId. It then passes a prefilled prefix
 * string to OnReplyListener. Callers read the recorded owner through getReplyOwnerId when sending
 * the reply. Rows are reused through CommentViewHolder, and avatars are loaded through Glides with
 * a smaller variant of the URL when one can be built.
 */
package app.adapter4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Topic;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.glide2.Glides;

import java.util.ArrayList;

/**
 * 讨论详情评论/回复列表 adapter
 */
public class TopicCommentAdapter extends BaseAdapter {
    /**
     * Holds the owner of the comment tapped most recently, or null before any reply tap. It is
     * overwritten on each tap.
     */
    private String replyOwnerId;
    private EditText editText;
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Topic> topics;

    /**
     * Both icons are loaded once in the constructor and given their minimum size there, so binding
     * a row does not fetch them again.
     */
    private Drawable supportedIcon;
    private Drawable unsupportedIcon;

    private OnReplyListener replyListener;

    public TopicCommentAdapter(Context context, EditText edit, ArrayList<Topic> topics) {
        this.context = context;
        this.editText = edit;
        inflater = LayoutInflater.from(this.context);
        this.topics = topics;
        this.supportedIcon = ContextCompat.getDrawable(this.context, R.mipmap.ic_comments_supported);
        this.unsupportedIcon = ContextCompat.getDrawable(this.context, R.mipmap.ic_comments_unsupport);
        this.supportedIcon.setBounds(0, 0, this.supportedIcon.getMinimumWidth(), this.supportedIcon.getMinimumHeight());
        this.unsupportedIcon.setBounds(0, 0, this.unsupportedIcon.getMinimumWidth(), this.unsupportedIcon.getMinimumHeight());
    }

    public String getReplyOwnerId() {
        return this.replyOwnerId;
    }

    /**
     * Only swaps the reference. The list view shows the new data after notifyDataSetChanged.
     */
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public void setReplyListener(OnReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called until topics are set.
        return this.topics == null ? 0 : this.topics.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than the Topic, so callers cannot fetch a row's data through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Read before the view branch because the click listener below captures this topic.
        final Topic topic = this.topics.get(i);
        CommentViewHolder viewHolder;

        // The support view is hidden once here, at inflate time. Reused rows keep it hidden
        // because nothing in this adapter shows it again.
        if (view == null) {
            view = inflater.inflate(R.layout.topic_comment_list_item, viewGroup, false);
            viewHolder = new CommentViewHolder();
            viewHolder.setAvatarView((ImageView) view.findViewById(R.id.iv_user_avatar));
            viewHolder.setContentView((TextView) view.findViewById(R.id.tv_content));
            viewHolder.setNickView((TextView) view.findViewById(R.id.tv_user_nick));
            viewHolder.setTimeView((TextView) view.findViewById(R.id.tv_time));
            viewHolder.setReplyView((TextView) view.findViewById(R.id.tv_reply));
            viewHolder.setSupportView((TextView) view.findViewById(R.id.tv_support));
            // APP 端屏蔽点赞功能代码
            viewHolder.getSupportView().setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) view.getTag();
        }
        // 回复
        viewHolder.getReplyView().setOnClickListener(new View.OnClickListener() {
            // The listener is attached again on every bind, so a reused row replies to its current
            // topic and not the one it showed before.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 设置回复评论owner id，记录回复了哪一条评论
                replyOwnerId = String.valueOf(topic.owner);
                // The listener receives this prefix, built from the owner's nickname.
                String text = "回复" + topic.owner_nick + ":";
                if (replyListener != null) {
                    replyListener.onReply(text);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewHolder.getContentView().setText(topic.content);
        viewHolder.getNickView().setText(topic.owner_nick);
        viewHolder.getTimeView().setText(topic.date_create);
        String avatar_url = topic.thumb;
        // Both branches load through Glide, so the target view always gets a new request.
        if (!TextUtils.isEmpty(avatar_url)) {
            // Everything up to and including the last "_" is kept and "small" is appended, e.g.
            // ".../u12_big" becomes ".../u12_small". A URL without "_" is loaded as it is.
            String avatar_small = avatar_url.lastIndexOf("_") < 0 ? avatar_url : avatar_url.substring(0,
                    avatar_url.lastIndexOf("_") + 1) + "small";
            Glides.withContext(this.context).load(avatar_small).placeholder(R.mipmap.default_user_avatar_small).into(viewHolder.getAvatarView());
        } else {
            // Loaded through Glide, so a load still pending for the recycled row is cancelled.
            Glides.withContext(this.context).load(R.mipmap.default_user_avatar_small).into(viewHolder.getAvatarView());
        }
        return view;
    }

    /**
     * Caches a row's child views so getView finds them only once per inflated layout.
     */
    static class CommentViewHolder {
        private ImageView avatarView;
        private TextView contentView;
        private TextView supportView;
        private TextView replyView;
        private TextView nickView;
        private TextView timeView;

        public ImageView getAvatarView() {
            return avatarView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getReplyView() {
            return replyView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getNickView() {
            return nickView;
        }

        public TextView getSupportView() {
            return supportView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        public void setContentView(TextView contentView) {
            this.contentView = contentView;
        }

        public void setReplyView(TextView replyView) {
            this.replyView = replyView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public void setNickView(TextView nickView) {
            this.nickView = nickView;
        }

        public void setSupportView(TextView supportView) {
            this.supportView = supportView;
        }
    }

    /**
     * Implemented by the screen that owns the input box. It receives the reply prefix text when a
     * reply view is tapped.
     */
    public interface OnReplyListener {
        void onReply(String text);
    }
}
