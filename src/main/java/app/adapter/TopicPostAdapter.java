/*
 * Binds a topic's posts to list rows for a discussion thread: the first row shows the topic header
 * and opening post from its own layout, and later rows reuse their views through PostViewHolder.
 * getView turns each post's HTML into styled text. PostImageGetter supplies emoticon drawables or
 * sized placeholders that ImageLoadTask fills in the background, and click spans on images open an
 * image viewer. The same pass sends reply and edit buttons to PostEditActivity, support taps to
 * PostImageTask, and lays out attachments. The posts and topic given to the constructor or setters
 * are read by every getView call and by the click handlers it creates.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.prefs.ConfigPreferences;
import app.emoticon.EmoticonMap;
import app.glide2.Glides;
import app.task.PostImageTask;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;
import app.util2.TextSizeUtils;

import cn.dorvebex.android.activity.ViewImageActivity;
import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.group.activity.PostEditActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.artifex.mupdfdemo.AsyncTask;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import community.model.AttachmentInfo;
import community.model.PostInfo;
import community.model.TopicInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class TopicPostAdapter extends BaseAdapter {
	//非WiFi下不显示图片的设置
	private final int noImageNoWifi = ConfigPreferences.userSetting.getInt("setting_news_no_image_no_wifi", 0);
	private final LayoutInflater inflater;
    private final Context context;

	private ArrayList<PostInfo> posts;
    private boolean firstLoad;
	private TopicInfo topic;
	/**
	 * Computed once in the constructor and used as the target size for every inline image that
	 * ImageLoadTask scales.
	 */
	private final int imageWidth;
	private final int imageHeight;
	private final DisplayMetrics displayMetrics;
	/**
	 * Caches the child views of a non-first row so a recycled row skips findViewById. It is only
	 * attached, as the view tag, to rows inflated from group_topic_post_list_item, never to the
	 * first-row layout.
	 */
	static class PostViewHolder{
        private ImageView avatar;
		private LinearLayout attachmentLayout;
		private RelativeLayout replyLayout;
        private TextView nickname;
		private TextView content;
		private TextView dateCreate;
		private TextView edit;
		private TextView floorNum;
		private TextView reply;
		private TextView replyContent;
		private TextView replyFloorNum;
		private TextView replyNickname;
        private TextView support;

        ImageView getAvatar() {
            return avatar;
        }

        void setAvatar(ImageView avatar) {
            this.avatar = avatar;
        }

        LinearLayout getAttachmentLayout() {
            return attachmentLayout;
        }

        void setAttachmentLayout(LinearLayout attachmentLayout) {
            this.attachmentLayout = attachmentLayout;
        }

        RelativeLayout getReplyLayout() {
            return replyLayout;
        }

        void setReplyLayout(RelativeLayout replyLayout) {
            this.replyLayout = replyLayout;
        }

        TextView getNickname() {
            return nickname;
        }

        void setNickname(TextView nickname) {
            this.nickname = nickname;
        }

        TextView getContent() {
            return content;
        }

        void setContent(TextView content) {
            this.content = content;
        }

        TextView getDateCreate() {
            return dateCreate;
        }

        void setDateCreate(TextView dateCreate) {
            this.dateCreate = dateCreate;
        }

        TextView getEdit() {
            return edit;
        }

        void setEdit(TextView edit) {
            this.edit = edit;
        }

        TextView getFloorNum() {
            return floorNum;
        }

        void setFloorNum(TextView floorNum) {
            this.floorNum = floorNum;
        }

        TextView getReply() {
            return reply;
        }

        void setReply(TextView reply) {
            this.reply = reply;
        }

        TextView getReplyContent() {
            return replyContent;
        }

        void setReplyContent(TextView replyContent) {
            this.replyContent = replyContent;
        }

        TextView getReplyFloorNum() {
            return replyFloorNum;
        }

        void setReplyFloorNum(TextView replyFloorNum) {
            this.replyFloorNum = replyFloorNum;
        }

        TextView getReplyNickname() {
            return replyNickname;
        }

        void setReplyNickname(TextView replyNickname) {
            this.replyNickname = replyNickname;
        }

        TextView getSupport() {
            return support;
        }

        void setSupport(TextView support) {
            this.support = support;
        }
    }

    /**
     * Screen metrics are read here and stay fixed for the adapter's lifetime, so a later rotation
     * does not change the image sizes.
     */
    public TopicPostAdapter(Context context, ArrayList<PostInfo> posts,TopicInfo topic) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.posts = posts;
        this.topic = topic;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		// Inline image width is the screen width minus the pixel value dip2px gives for 32. For
		// example, a 1080px screen where that value is 96 gives 984.
		this.imageWidth = this.displayMetrics.widthPixels - NetworkUtils.dip2px(context, 32);
		// Keeps a 4:3 box, so 984 wide gives 738. ImageLoadTask only uses this height to decide
		// whether a small image should be enlarged.
		this.imageHeight =  (imageWidth*3)/4;
	}
    @Override
    public int getCount() {
		// A null list counts as empty, so the list can exist before any posts are set.
		return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Builds one row. The first row gets the topic header, and every row gets nickname, floor,
     * date, HTML content, avatar, support state, optional reply quote and attachments. Every
     * visibility and listener is set in both branches because recycled rows keep the state of the
     * post they showed before.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
		// position must be below getCount(), so posts is non-null here.
		final PostInfo post = posts.get(position);
        PostViewHolder holder = null;
        // The first row is always inflated fresh and convertView is ignored, so holder stays null
        // for it.
        if(position==0){
            //话题楼主信息
            convertView = inflater.inflate(R.layout.group_topic_post_list_item_first,parent, false);
        }else{
            // A recycled view that came from the first-row layout has no tag, so holder stays null
            // and a normal row is inflated in its place.
            if (convertView != null) {
                holder = (PostViewHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = inflater.inflate(R.layout.group_topic_post_list_item,parent, false);
                holder = new PostViewHolder();
                holder.setAvatar((ImageView) convertView.findViewById(R.id.iv_user_avatar));
				//用户昵称
				holder.setNickname((TextView) convertView.findViewById(R.id.tv_user_nick));
                //楼层号
				holder.setFloorNum((TextView) convertView.findViewById(R.id.tv_floor_num));
                //发布时间
				holder.setDateCreate((TextView) convertView.findViewById(R.id.tv_date_create));
                //帖子内容
				holder.setContent((TextView) convertView.findViewById(R.id.tv_content));
                //附件
				holder.setAttachmentLayout((LinearLayout) convertView.findViewById(R.id.layout_attachment));
                //支持数
				holder.setSupport((TextView) convertView.findViewById(R.id.tv_support));
                //回复按钮
				holder.setReply((TextView) convertView.findViewById(R.id.tv_reply));
                //编辑按钮
				holder.setEdit((TextView) convertView.findViewById(R.id.tv_edit));
                //回复区域
				holder.setReplyLayout((RelativeLayout) convertView.findViewById(R.id.rl_reply));
                //被回复者昵称
				holder.setReplyNickname((TextView) convertView.findViewById(R.id.tv_reply_nickname));
                //被回复者楼层号
				holder.setReplyFloorNum((TextView) convertView.findViewById(R.id.tv_reply_floornum));
                //被回复者内容
				holder.setReplyContent((TextView) convertView.findViewById(R.id.tv_reply_content));
                convertView.setTag(holder);
            }
        }
		// With no holder (first row only), views are looked up directly, and the first-row layout
		// uses different ids for nickname, floor, time and support.
		final ImageView avatar = holder == null ? (ImageView) convertView.findViewById(R.id.iv_user_avatar) : holder.getAvatar();
        final TextView nickname = holder == null ? (TextView) convertView.findViewById(R.id.text_owner) : holder.getNickname();
		final TextView floorNum = holder == null ? (TextView) convertView.findViewById(R.id.text_floor_num) : holder.getFloorNum();
        TextView dateCreate = holder == null ? (TextView) convertView.findViewById(R.id.text_time) : holder.getDateCreate();
        final TextView content = holder == null ? (TextView) convertView.findViewById(R.id.tv_content) : holder.getContent();
        final LinearLayout attachmentLayout = holder == null ? (LinearLayout) convertView.findViewById(R.id.layout_attachment) : holder.getAttachmentLayout();
        final TextView support = holder == null ? (TextView) convertView.findViewById(R.id.text_support) : holder.getSupport();
        // reply, edit, the reply quote views and image_support each exist in only one of the two
        // layouts. Null here marks the layout that lacks them, and later steps test for null.
        TextView reply = null;
        final TextView edit = holder == null ? null : holder.getEdit();
        final RelativeLayout replyLayout = holder == null ? null : holder.getReplyLayout();
        TextView replyNickname = holder == null ? null : holder.getReplyNickname();
        TextView replyCell = holder == null ? null : holder.getReplyFloorNum();
        TextView replyContent = holder == null ? null : holder.getReplyContent();
        ImageView image_support = null;
        // The header fields only exist in the first-row layout. They show the topic title, reply
        // count and view count from the current topic.
        if(position==0){
			((TextView)convertView.findViewById(R.id.app_header_title)).setText(topic.title);
            //话题浏览数和回复数
            ((TextView)convertView.findViewById(R.id.text_comments_num)).setText(String.valueOf(topic.replyCount));
            TextView text_view_num = (TextView)convertView.findViewById(R.id.text_view_num);
			text_view_num.setText("0");
			text_view_num.setText(String.valueOf(topic.viewCount));
            // Found only on the first row. On other rows it stays null, and the support logic
            // below falls back to a compound drawable on the count text.
            image_support = (ImageView) convertView.findViewById(R.id.image_support);
		}else{
            reply = holder.getReply();
		}
		// An empty nickname is shown with a fixed locked label, and the owner suffix is only
		// appended when a real nickname is shown.
		if (post.userCreate.nick.equals("")) {
			nickname.setText("已锁定");
		} else {
			nickname.setText(post.userCreate.nick);
            if (position == 0) {
                nickname.append("   楼主");
            }
		}
		// level is zero-based, so level 0 shows as floor 1.
		floorNum.setText((post.level + 1)+ "楼");
            dateCreate.setText(post.dateCreate);
            // Only normal rows have a reply quote area. It is shown when the post replies to
            // another post and hidden otherwise, so a recycled row does not keep an old quote.
            if ((replyLayout != null)) {
                if ((reply != null) && (replyNickname != null) && (replyCell != null) && (replyContent != null) && (post.reply != null)) {
                    replyNickname.setText(post.replyUser.nick);
                    replyCell.setText((post.reply.level + 1) + "楼");
                    replyContent.setText(Html.fromHtml(post.reply.content));
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyLayout.setVisibility(View.GONE);
                }
            }
            // Only content containing an img tag goes through the image getter and the click-span
            // pass. Plain content is filtered and parsed without images.
            if (post.content.indexOf("<img ") >= 0) {
                content.setText(addImageClickSpans(Html.fromHtml(AccountValidator.filterHtml(post.content), new PostImageGetter(content, context), new ImageTagHandler())));
            } else {
                String contentStr = AccountValidator.filterHtml(post.content);
                content.setText(Html.fromHtml(contentStr));
            }
            // 移除回帖中最后的副本空的换行符
            String content_str = content.getText().toString();
            // Html.fromHtml often ends paragraphs with two newlines. When the text ends with
            // "\n\n", it is cut at the last such pair, so "abc\n\n" becomes "abc" and "abc\n\n\n"
            // keeps one newline. subSequence keeps the spans.
            int n_index = content_str.lastIndexOf("\n\n");
            if (n_index >= 0 && content_str.endsWith("\n\n"))
                content.setText(content.getText().subSequence(0, n_index));
            // Without LinkMovementMethod, neither the link spans nor the ImageClickSpans added
            // above would receive taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // The thumbnail URL is cut after its last underscore and "small" is appended. For
            // example, "x/u1_big.jpg" becomes "x/u1_small", and the extension is dropped as well.
            // A URL with no underscore is loaded unchanged.
            String avatar_url = post.userCreate.thumb;
            if (!TextUtils.isEmpty(avatar_url)) {
                int idx = avatar_url.lastIndexOf("_");
                if (idx >= 0) {
                    avatar_url = avatar_url.substring(0, idx + 1);
                    avatar_url += "small";
                }
                // The placeholder shows while loading, and an empty URL loads the default
                // thumbnail directly so a recycled avatar does not keep the old picture.
                Glides.withView(avatar).load(avatar_url).placeholder(R.drawable.app_default_thumb).into(avatar);
            } else {
                Glides.withView(avatar).load(R.drawable.app_default_thumb).into(avatar);
            }
            // This listener only reports the click through SensorsDataAutoTrackHelper. It is set
            // on both avatar and nickname.
            View.OnClickListener ar = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            avatar.setOnClickListener(ar);
            nickname.setOnClickListener(ar);
            //回复和编辑按钮的点击处理
            OnClickListener os = new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // One listener serves both buttons and branches on the view id. context must
                    // be an Activity because the edit screen is started for a result.
                    int id = v.getId();
                    Intent intent = new Intent();
                    intent.setClass(context, PostEditActivity.class);
                    Bundle bundle = new Bundle();
                    // Reply passes the target floor (level + 1), the post ids and the author's
                    // user id as a string. The group id is only added when the topic has a group.
                    if (id == R.id.tv_reply) {
                        bundle.putLong("topic_id", topic.topicId);
                        bundle.putInt("reply_floor", post.level + 1);
                        bundle.putLong("post_id", post.postId);
                        bundle.putString("reply_users", String.valueOf(post.userCreate.userId));
                        bundle.putLong("reply_postid", post.postIdValue);
                        if (topic.group != null) {
                            bundle.putInt("group_id", topic.group.groupId);
                        }
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 1005);
                    } else if (id == R.id.tv_edit) {
                        bundle.putLong("topic_id", topic.topicId);
                        bundle.putLong("post_id", post.postId);
                        bundle.putLong("reply_postid", post.postIdValue);
                        if (post.level == 0) {
                            bundle.putString("title_edit", topic.title);
                        }
                        bundle.putString("content_edit", post.content);
                        if (topic.group != null) {
                            bundle.putInt("group_id", topic.group.groupId);
                        }
                        bundle.putSerializable("data_edit", post);
                        // The row position goes along so the result can be matched back to this
                        // list entry.
                        bundle.putInt("index_edit", position);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 1006);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            // Shows the raw support count, for example 0 shows as "0".
            String supportStr = post.goodNumber + "";
            support.setText(supportStr);
            // Only normal rows have a reply button, and the first row has none.
            if (reply != null)
                // 回复事件监听器
                reply.setOnClickListener(os);

            // 判断当前回复是否为自己的回复
            if (post.userCreate.userId == Long.parseLong(AppApplication.getUserId())) {
                // The post is the signed-in user's own post when its author id equals
                // AppApplication.getUserId() parsed as a long. Such posts can be edited but not
                // supported.
                if (edit != null) {
                    edit.setVisibility(View.VISIBLE);
                    edit.setOnClickListener(os);
                }
                // INVISIBLE rather than GONE keeps the layout space, and the cleared listener
                // stops a recycled row from keeping an old support handler.
                support.setVisibility(View.INVISIBLE);
                support.setOnClickListener(null);
                if (image_support != null) {
                    image_support.setSelected(false);
                    image_support.setEnabled(false);
                }
            } else {
                // 非楼主，判断是否支持过
                if (edit != null) {
                    // Hiding edit and clearing its listener undoes the own-post state a recycled
                    // row may carry.
                    edit.setVisibility(View.GONE);
                    edit.setOnClickListener(null);
                }
                // Restores visibility that a recycled own-post row may have hidden, and resets the
                // first-row icon to enabled and unselected before the stored state is checked.
                support.setVisibility(View.VISIBLE);
                if (image_support != null) {
                    image_support.setSelected(false);
                    image_support.setEnabled(true);
                }
                // A non-empty value stored under "support_group_post_" plus the post id marks this
                // post as already supported on this device. An empty or missing value means not
                // yet supported.
                String support_str = ConfigPreferences.userConfig.getString("support_group_post_" + post.postId, "");

                if (TextUtils.isEmpty(support_str)) {
                    //未支持过
                    Drawable drawable;
                    // Normal rows show the state as a drawable left of the count text. The first
                    // row uses the separate image_support icon, which gets its own tap handler.
                    if (position != 0) {
                        drawable = ContextCompat.getDrawable(context, R.mipmap.ic_comments_unsupport);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        support.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        // loadImage receives the tapped icon here, so PostImageTask can update
                        // both the count and the icon.
                        image_support.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                loadImage(support, (ImageView) v, post);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                    // The count text is tappable in both layouts, and on these taps no icon is
                    // passed. Setting a listener also makes the view clickable again after an
                    // earlier setClickable(false).
                    support.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            loadImage(support, null, post);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    //已支持过
                    support.setClickable(false);
                    // Supported posts block further taps through setClickable(false) and a
                    // disabled icon, and show the supported drawable or the selected icon.
                    if (image_support != null) {
                        image_support.setEnabled(false);
                    }
                    if (position != 0) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_comments_supported);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        support.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        if (image_support != null) {
                            image_support.setSelected(true);
                        }
                    }
                }
            }
            // Recycled rows still hold the previous post's attachment views, so they are removed
            // before new ones are added.
            attachmentLayout.removeAllViews();
            //清除附件布局原有的view
            ArrayList<AttachmentInfo> attachments = post.attachments;
            if (attachments != null) {
                AttachmentInfo attachment;
                for (Iterator<AttachmentInfo> iterator = attachments.iterator(); iterator.hasNext(); ) {
                    attachment = iterator.next();
                    // Photo attachments become images loaded from previewUrl, and tapping one
                    // opens the full-screen viewer with that same URL.
                    if (attachment.isPhoto) {
                        ImageView imageView = new ImageView(context);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(layoutParams);
                        Glides.withView(imageView).load(attachment.previewUrl).placeholder(R.drawable.app_default_thumb).into(imageView);
                        imageView.setOnClickListener(new ImageClickListener(attachment.previewUrl));
                        attachmentLayout.addView(imageView);
                    } else {
                        // Non-photo attachments with a missing or empty fileType are skipped
                        // entirely.
                        if ((attachment.fileType != null) && (!TextUtils.isEmpty(attachment.fileType))) {
                            TextView attachmentView = new TextView(context);
                            MarginLayoutParams marginLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // These margins are raw pixels, not dp.
                            marginLayoutParams.setMargins(10, 10, 10, 10);
                            attachmentView.setLayoutParams(marginLayoutParams);
                            // Only pdf, ppt, pptx, doc and docx, in any letter case, become
                            // tappable download links. Other types show the file name as plain
                            // text.
                            if (attachment.fileType.equalsIgnoreCase("pdf") || attachment.fileType.equalsIgnoreCase("ppt") || attachment.fileType.equalsIgnoreCase("pptx") || attachment.fileType.equalsIgnoreCase("doc") || attachment.fileType.equalsIgnoreCase("docx")) {
                                String htmlAttach = "<a href='" + attachment.downloadUrl + "'>" + attachment.fileName + "</a>";
                                attachmentView.setText(Html.fromHtml(htmlAttach));
                                attachmentView.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                attachmentView.setText(attachment.fileName);
                            }
                            attachmentLayout.addView(attachmentView);
                        }
                    }
                }
            }
            // Only the post body follows the user's text size setting. The other text views keep
            // their layout sizes.
            applyTextSize(content);
            return convertView;
        }

    private void applyTextSize(TextView tv) {
        tv.setTextSize(TextSizeUtils.getUserTextSize(context));
    }

    /**
     * Copies the parsed text and overlays an ImageClickSpan on exactly the range of each
     * ImageSpan, so tapping an inline picture opens it in the viewer. It needs the
     * LinkMovementMethod set in getView.
     */
    private CharSequence addImageClickSpans(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        ImageTagHandler handler = new ImageTagHandler();
        for (ImageSpan span : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            // ImageClickSpan is an inner class of ImageTagHandler, so a handler instance is needed
            // to create it.
            builder.setSpan(handler.new ImageClickSpan(context, span.getSource()), builder.getSpanStart(span),
                    builder.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Starts a PostImageTask with the support count view, the optional first-row icon and the
     * post. The two support click handlers are its only callers.
     */
    private void loadImage(TextView view, ImageView image, PostInfo post) {
        PostImageTask task = new PostImageTask(context, view, image, post);
        task.execute();
    }

    /**
     * Replaces the list reference without notifying observers, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setPosts(ArrayList<PostInfo> posts) {
        this.posts = posts;
    }

    public void setFirstLoad(boolean b) {
        this.firstLoad = b;
    }

    /**
     * Header rows and click handlers created after this call read the new topic. Handlers already
     * attached keep reading the field, so they also see it.
     */
    public void setTopic(TopicInfo topic) {
        this.topic = topic;
    }

    /**
     * Opens the single-image viewer for one attachment's preview URL.
     */
    private class ImageClickListener implements OnClickListener {
        private final String url;

        ImageClickListener(String url) {
            this.url = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent intent = new Intent(context, ViewImageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Html tag handler that attaches an ImageClickSpan to the image just emitted for an img tag.
     */
    private class ImageTagHandler implements Html.TagHandler {
        /**
         * Override this method to handle a custom tag.
         *
         * @param opening Is true if tag is opening (eg <foo>),
         *                false if closing (eg </foo>).
         * @param tag     Name of custom tag, for example
         *                "foo" for an <foo></foo> custom tag.
         * @param output  Html.fromHtml output created so far.
         * @param xmlReader  XML parser reader positioned at the tag that needs custom handling.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {

            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {

                // The ImageSpan for the current tag covers the last character of the output built
                // so far, so only that one-character range is searched.
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len,
                        ImageSpan.class);
                String imgURL = images[0].getSource();
                output.setSpan(new ImageClickSpan(context, imgURL), len - 1, len,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Tap target for an inline image, holding the image's source URL.
         */
        private class ImageClickSpan extends ClickableSpan {
            private final String url;

            public ImageClickSpan(Context context, String url) {
                this.url = url;
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {

                // With more than one topic label, the gallery viewer opens over all label URLs.
                // Otherwise only the tapped image is shown.
                if (topic.labels != null && topic.labels.size() > 1) {
                    int index = 0;
                    ArrayList<String> urls = new ArrayList<String>();
                    for (int i = 0; i < topic.labels.size(); i++) {
                        String imageUrl = topic.labels.get(i).label;
                        urls.add(imageUrl);
                        // The last label equal to the tapped URL sets the start page, and it stays
                        // 0 when none match. For labels [a, b, c] and tapped b, pageIndex is 1.
                        if (imageUrl.equals(url))
                            index = i;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", urls);
                    bundle.putInt("pageIndex", index);
                    Intent intent = new Intent(context, ViewImageListActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

        }
    }

    /**
     * Supplies drawables to Html.fromHtml. Known emoticons resolve to local resources at once, and
     * other images get a placeholder that ImageLoadTask fills in later.
     */
    private class PostImageGetter implements Html.ImageGetter {
        private final TextView textView;
        private final Context context;

        public PostImageGetter(TextView textView, Context context) {
            this.context = context;
            this.textView = textView;

        }

        /**
         * Returns a drawable resource id for an emoticon image URL, or 0 when the URL does not
         * match or the emoticon is not in EmoticonMap.
         */
        private int getEmoticonResId(String source) {
            // The captured group is the number before ".gif". If several matches occur, the last
            // one wins.
            String regexForEmotion = "https://[\\w{2,}]+.medlive.[\\w{2,}]+/webres/tiny_mce/plugins/_kyemotions/img/1/([\\d]+).gif";
            Pattern patternEmotion = Pattern.compile(regexForEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(source);
            String emoticonId = "";
            while (matcherEmotion.find()) {
                //表情ID
                emoticonId = matcherEmotion.group(1);
            }
            if (TextUtils.isEmpty(emoticonId)) {
                return 0;
            }
            // The key is rebuilt as a fixed img tag string around the captured number, for example
            // id 12 becomes an img tag whose src ends in "/img/1/12.gif", and that string is
            // looked up in EmoticonMap.
            StringBuilder sb = new StringBuilder("<img src=");
            sb.append('\'');
            sb.append("https://group.dorvebex.cn/webres/tiny_mce/plugins/_kyemotions/img/1/").append(emoticonId).append(".gif");
            sb.append('\'');
            sb.append(" />");
            Integer res = EmoticonMap.getEmoticons().get(sb.toString());
            return res != null ? res : 0;
        }


        @Override
        public Drawable getDrawable(String source) {
            // Emoticons are checked first, so they still appear when the off-WiFi image setting
            // blocks other images.
            int emoticonRes = getEmoticonResId(source);
            if (emoticonRes > 0) {
                Drawable drawable = ContextCompat.getDrawable(context, emoticonRes);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }
                return drawable;
            }

            //是否能下载图片判断
            if (noImageNoWifi == 1) {
                // noImageNoWifi is read once when the adapter is built, and value 1 means remote
                // images are skipped when not on WiFi. Returning null here starts no download.
                if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_WIFI) {
                    return null;
                }
            }

            // The placeholder's fixed 160 by 120 bounds reserve space in the text until the
            // download finishes. The same object is handed to the task, which later swaps in the
            // real drawable.
            DrawableWrapper drawableWrapper = new DrawableWrapper();
            drawableWrapper.setBounds(0, 0, 160, 120);
            new ImageLoadTask(drawableWrapper, source).execute();

            // return reference to the placeholder which will asynchronously load the image specified in the src tag
            return drawableWrapper;
        }

        /*
            * Background task to process the bitmap for drawing
            */
        public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
            /**
             * Background loader for one image URL. It blocks on Glides off the main thread and
             * then resizes and installs the result into the placeholder.
             */
            private final String url;
            /**
             * URLs containing this path are treated as emoticons and used at their loaded size
             * without rescaling.
             */
            private final String emoticonPath = "/tiny_mce/plugins/_kyemotions/img/";

            private final DrawableWrapper placeholder;

            public ImageLoadTask(DrawableWrapper placeholder, String source) {
                super();
                this.placeholder = placeholder;
                this.url = source;

            }

            @Override
            protected Drawable doInBackground(String... params) {
                Drawable drawable = null;
                Bitmap bitmap;
                if (url.contains(emoticonPath)) {
                    try {
                        // submit(...).get() blocks until loading ends, which is only allowed on a
                        // background thread. Any failure or interruption yields null, and the
                        // placeholder is left unchanged.
                        drawable = Glides.withContext(context).load(url)
                                .submit(imageWidth, imageHeight).get();
                        return drawable;
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        return null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }

                } else {
                    try {
                        drawable = Glides.withContext(context).load(url)
                                .submit(imageWidth, imageHeight).get();
                        // The loaded drawable is used as a BitmapDrawable so its pixels can be
                        // rescaled below.
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        bitmap = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }


                    // Failed loads return null, and onPostExecute then leaves the empty
                    // placeholder in place.
                    if (bitmap == null) {
                        return null;
                    }
                    // pre-scaling
                    bitmap.setDensity(displayMetrics.densityDpi);

                    // Because the bitmap density was set to the screen density just above, the
                    // intrinsic size equals the bitmap's pixel size.
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // Images smaller than the 4:3 box in both directions, or wider than
                    // imageWidth, are scaled to imageWidth with the aspect ratio kept. With
                    // imageWidth 984 and imageHeight 738, 492x300 becomes 984x600 and 2000x1000
                    // becomes 984x492. 600x900 is left as it is because its height already reaches
                    // 738.
                    if ((width < imageWidth && height < imageHeight) || width > imageWidth) {
                        //小图片放大或大图片缩小到可用宽度
                        width = imageWidth;
                        // Integer division rounds down, so 300 * 984 / 492 gives exactly 600,
                        // while odd ratios lose less than a pixel.
                        height = (height * imageWidth) / drawable.getIntrinsicWidth();
                        drawable = new BitmapDrawable(context.getResources(),
                                Bitmap.createScaledBitmap(bitmap, width, height, true));
                    }
                    // Html uses these bounds to size the image inside the text.
                    drawable.setBounds(0, 0, width, height);
                }
                return drawable;
            }

            /*
                * Once the image is processed, associates it to the placeholder
                */

            @Override
            protected void onPostExecute(Drawable result) {
                // Nothing is replaced on failure, so the text keeps the 160 by 120 empty space.
                if (result == null) {
                    return;
                }
                // Emoticons take their natural size, and other images take their scaled size.
                if (url.contains(emoticonPath)) {
                    placeholder.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                } else {
                    // set the correct bound according to the result from HTTP call
                    int width = result.getIntrinsicWidth();
                    int height = result.getIntrinsicHeight();
                    // This repeats the enlarge-to-width rule. Bitmaps already scaled in the
                    // background usually pass through unchanged.
                    if ((width < imageWidth && height < imageHeight)) {
                        //小图片放大到可用宽度
                        width = imageWidth;
                        height = (result.getIntrinsicHeight() * imageWidth) / result.getIntrinsicWidth();
                    }
                    placeholder.setBounds(0, 0, width, height);
                }

                // The placeholder draws whatever it wraps. Setting the text again makes the
                // TextView lay out the new bounds, because invalidate alone only redraws at the
                // old size.
                placeholder.wrappedDrawable = result;
                // redraw the image by invalidating the container
                textView.invalidate();
                // 重新设置文本以刷新显示的图片
                textView.setText(textView.getText());
            }
        }
    }
}
