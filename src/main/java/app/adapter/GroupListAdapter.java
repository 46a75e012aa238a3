/*
 * Fills a list with one row per group, showing the group's name and thumbnail. Callers hand in the
 * group list and an optional search keyword through the setters, and getView reads both each time
 * it binds a row. Rows are recycled through a ViewHolder stored in the view's tag. Every literal
 * occurrence of the keyword in a name is colored, and thumbnails load through Glide after their
 * URL suffix is rewritten.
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

import cn.dorvebex.guideline.android.R;

import community.model.GroupInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Kept by reference as given to setGroups; null makes getCount return 0.
	 */
	private ArrayList<GroupInfo> groups;
	/**
	 * A null or empty keyword shows plain names with no highlighting.
	 */
	private String keyword;

	private final Context context;

	/**
	 * Holds the row's child views in its tag, so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		private ImageView thumbnail;
		private TextView groupName;
	}

	public GroupListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setGroups(ArrayList<GroupInfo> groups) {
		this.groups = groups;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get a group through the adapter.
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
			view = inflater.inflate(R.layout.group_list_item, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = view.findViewById(R.id.iv_thumb);
			holder.groupName = view.findViewById(R.id.tv_group_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		GroupInfo mi = groups.get(position);

		// 群组名称
		if (!TextUtils.isEmpty(keyword)) {
			String text = mi.name;
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.main_color));

			// Pattern.quote makes the keyword match as plain text, so a keyword such as "a.b"
			// matches only "a.b", not "axb".
			Pattern pattern = Pattern.compile(Pattern.quote(keyword));
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				// A span object can cover only one range, so each match gets its own span copying
				// the color.
				spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.groupName.setText(spannableStringBuilder);
		} else {
			holder.groupName.setText(mi.name);
		}

		// icon
		String thumb_url = mi.thumb;
		if (!TextUtils.isEmpty(thumb_url)) {
			// A URL with no underscore is loaded as it is.
			int idx = thumb_url.lastIndexOf("_");
			if (idx >= 0) {
				// The suffix after the last underscore is replaced, extension included:
				// "pic_big.png" has its last underscore at index 3, so it becomes "pic_" + "small"
				// = "pic_small".
				thumb_url = thumb_url.substring(0, idx + 1) + "small";
			}
			Glides.withView(holder.thumbnail).load(thumb_url).into(
					holder.thumbnail);
		} else {
			// An empty URL is loaded as null, which clears the image view.
			Glides.withView(holder.thumbnail).load((String) null).into(
					holder.thumbnail);
		}

		return view;
	}
}
