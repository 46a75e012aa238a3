/*
 * Binds a list of comments into rows and tracks which comment a new reply answers. getView fills a
 * recycled or new row and wires its reply button. A tap on that button stores the comment's id in
 * sourceId, focuses commentEdit and passes the author name to the OnReplyListener. The adapter
 * holds the comment list by reference, and setComments replaces it whole.
 */
package cn.dorvebex.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.comment.Comment;
import app.glide2.Glides;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.model.News;

/**
 * The comments of one news article. Tapping a comment's reply marks that comment as the one the
 * next comment answers (getSourceId), puts the focus in the comment box and tells the listener whose
 * comment it is.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final EditText commentEdit;
    private ArrayList<Comment> comments;
    private News news;
    /**
     * Holds "0" until the first reply tap, then keeps the last tapped id until another tap
     * replaces it.
     */
    private String sourceId = "0";
    private OnReplyListener replyListener;

    public CommentListAdapter(Context context, EditText commentEdit, ArrayList<Comment> comments) {
        this.context = context;
        this.commentEdit = commentEdit;
        this.comments = comments;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setOnReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /** The id of the comment being answered, or "" for a comment on the article itself. */
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before comments arrive; getItem
        // and getItemId have no such guard and must only be asked for positions below this count.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return comments.get(position).commentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_comment_list_item, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_user_nick)).setText(TextUtils.isEmpty(comment.username) ? "匿名" : comment.username);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.addTime);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.content);
        ((TextView) convertView.findViewById(R.id.tv_support)).setText(String.valueOf(comment.zanCount));
        ImageView avatar = convertView.findViewById(R.id.iv_user_avatar);
        // Both branches set the image, so a recycled row never keeps the previous comment's
        // avatar.
        if (!TextUtils.isEmpty(comment.thumb)) {
            Glides.withContext(context).load(comment.thumb).placeholder(R.mipmap.default_user_avatar_small).into(avatar);
        } else {
            avatar.setImageResource(R.mipmap.default_user_avatar_small);
        }
        // The listener is set again on every bind and captures this position's comment, so a
        // recycled row answers the comment it now shows.
        convertView.findViewById(R.id.tv_reply).setOnClickListener(v -> {
            sourceId = String.valueOf(comment.commentId);
            commentEdit.requestFocus();
            if (replyListener != null) {
                // Gets the raw username, which may be empty, not the 匿名 shown in the row.
                replyListener.onReply(comment.username);
            }
        });
        return convertView;
    }

    public interface OnReplyListener {
        void onReply(String nickName);
    }
}
