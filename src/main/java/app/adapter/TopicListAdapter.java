/*
 * Renders topic rows. Each row shows the title, with "顶" and "精" tag badges after it and keyword
 * matches colored, plus the author's nick, reply count, group name, active date, an optional
 * summary and the author's avatar. The topic list comes from setTopics or the two-argument
 * constructor, and the keyword comes from setKeyword; getView reads both on every call. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide2.Glides;
import app.ui.RoundTagSpan;

import cn.dorvebex.guideline.android.R;

import community.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Holds the text appended after the title for the tag spans; it is rebuilt at the start of
	 * every getView call.
	 */
	private StringBuilder spanText;

	/**
	 * Null makes getCount return 0.
	 */
	private ArrayList<TopicInfo> topics;

	private String keyword;

	private final Context context;

	/**
	 * Holds the row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		private TextView titleView;
		private TextView commentCountView;
		private TextView userNameView;
		private ImageView avatarView;
		private TextView dateView;
		private TextView groupNameView;
		private TextView summaryView;
	}

	public TopicListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setTopics(ArrayList<TopicInfo> topics) {
		this.topics = topics;
	}

	public void setCompact(boolean compact) {
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.group_topic_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleView = view.findViewById(R.id.app_header_title);
			holder.commentCountView = view.findViewById(R.id.tv_comment_count);
			holder.userNameView = view.findViewById(R.id.tv_user_name);
			holder.avatarView = view.findViewById(R.id.iv_thumb);
			holder.dateView = view.findViewById(R.id.tv_date_active);
			holder.groupNameView = view.findViewById(R.id.tv_group_name);
			holder.summaryView = view.findViewById(R.id.text_summary);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TopicInfo mi = topics.get(position);

		// 置顶、精华标签
		spanText = new StringBuilder();
		// Tags are added in a fixed order, top before star, and the span loop below places tag i
		// at offset title length + i.
		List<RoundTagSpan> imageSpans = new ArrayList<>();
		// Calling equals on the literal "Y" means a null flag simply skips the tag.
		if ("Y".equals(mi.isTop)) {
			RoundTagSpan mTextSpan = new RoundTagSpan.TagBuilder(context).setBorderWidth(3f)
					.setTextColor(R.color.col_text_price)
					.setBackgroundColor(R.color.col_text_price)
					.setStrokeStyle()
					.setTextSize(holder.titleView.getTextSize() - 15)
					.addText("顶")
					.setMargin(15)
					.setPadding(8)
					.setRadius(1f)
					.build();
			spanText.append(mTextSpan);
			imageSpans.add(mTextSpan);
		}
		if ("Y".equals(mi.isStar)) {
			RoundTagSpan mTextSpan = new RoundTagSpan.TagBuilder(context).setBorderWidth(3f)
					.setTextColor(R.color.col_text_price)
					.setBackgroundColor(R.color.col_text_price)
					.setStrokeStyle()
					.setTextSize(holder.titleView.getTextSize() - 15)
					.addText("精")
					.setMargin(15)
					.setPadding(8)
					.setRadius(1f)
					.build();
			spanText.append(mTextSpan);
			imageSpans.add(mTextSpan);
		}
		String text = mi.title;

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		// Appending after the title leaves title offsets unchanged, so keyword matches found in
		// text line up with the builder.
		spannableStringBuilder.append(spanText);
		if (!TextUtils.isEmpty(keyword)) {
			Pattern pattern = Pattern.compile(Pattern.quote(keyword));
			// Only the title is searched, so the tag text is never highlighted.
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				// Each match needs its own span object, because setting one span again only moves
				// it to the new range.
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						context.getResources().getColor(R.color.main_color));
				spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		for (int i = 0; i < imageSpans.size(); i++) {
			// With title "Hi" and both tags, the top span covers 2..3 and the star span 3..4, one
			// character each.
			spannableStringBuilder.setSpan(imageSpans.get(i), text.length() + i, text.length() + i + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.titleView.setText(spannableStringBuilder);

		// 用户名
		if (mi.userCreate.nick.equals("")) {
			holder.userNameView.setText("已锁定");
		} else {
			holder.userNameView.setText(mi.userCreate.nick);
		}
		// Concatenating with "" passes text; an int passed to setText would be read as a string
		// resource id.
		holder.commentCountView.setText("" + mi.replyCount);
		holder.groupNameView.setText(mi.group.name);
		holder.dateView.setText(mi.dateActive);
		// 内容
		if (TextUtils.isEmpty(mi.summary)) {
			// A recycled row may have had its summary hidden, so the other branch must set VISIBLE
			// back.
			holder.summaryView.setVisibility(View.GONE);
		} else {
			holder.summaryView.setVisibility(View.VISIBLE);
			holder.summaryView.setText(mi.summary);
		}
		// icon

		String thumb_url = mi.userCreate.thumb;
		if (!TextUtils.isEmpty(thumb_url)) {
			// A URL with no underscore is loaded as it is.
			int idx = thumb_url.lastIndexOf("_");
			if (idx >= 0) {
				// Same rewrite as for groups but with a "middle" suffix: "u_big.jpg" becomes
				// "u_middle".
				thumb_url = thumb_url.substring(0, idx + 1) + "middle";
			}
			// The small default avatar shows while the image loads.
			Glides.withContext(context).load(thumb_url)
					.placeholder(R.mipmap.default_user_avatar_small)
					.into(
					holder.avatarView
			);
		} else {
			// Loaded through Glide, so a load still pending for the recycled row is cancelled.
			Glides.withContext(context).load(R.mipmap.default_user_avatar_small).into(holder.avatarView);
		}
		return view;
	}

	/**
	 * Sets the topic list at once; same result as the one-argument constructor followed by
	 * setTopics.
	 */
	public TopicListAdapter(Context context, ArrayList<TopicInfo> topics) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.topics = topics;
	}
}
