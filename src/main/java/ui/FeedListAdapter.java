/*
 * Feeds a ListView from a list of FeedMessage items, filling rows of the mr_message_item layout.
 * The caller supplies the list, the list width in pixels and the feed type. setConfig hands over
 * the ImageLoader later, and setList only swaps the reference without notifying observers. getView
 * rebinds every field on each call because rows are recycled.
 */
package ui;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.emrandroid.R;
import model.FeedMessage;

/**
 * The user's feed of MR articles of one kind ("all", "unread", "award"): title, account and date, a thumbnail a
 * quarter of the list's width, an unread mark (not in the unread feed, where every row is unread) and the award
 * that reading still earns.
 */
public class FeedListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * May be null; getCount then reports 0, so the list asks for no rows.
     */
    private ArrayList<FeedMessage> list;
    private final int width;
    private final String feedType;
    /**
     * Null until setConfig. Until then, rows still size and show the thumbnail slot but load
     * nothing into it.
     */
    private ImageLoader imageLoader;

    public FeedListAdapter(Activity activity, ArrayList<FeedMessage> list, int width, String feedType) {
        this.activity = activity;
        this.list = list;
        this.width = width;
        this.feedType = feedType;
    }

    public void setConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setList(ArrayList<FeedMessage> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mr_message_item, parent, false);
        }
        FeedMessage item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(Html.fromHtml(item.title));
        // With no mrInfo only the date shows; otherwise it is the name, two spaces, then the date.
        String account = item.mrInfo != null ? item.mrInfo.name + "  " : "";
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(account + item.date);
        // Marks end in two spaces; the trim below drops a trailing pair, so an unread mark alone
        // shows as 未读.
        StringBuilder marks = new StringBuilder();
        // Literal-first equals, so a null feedType counts as not unread.
        if (item.readStatus == 0 && !"unread".equals(feedType)) {
            marks.append("未读  ");
        }
        // creditType 1 picks 麦粒 and any other value picks 积分; credits 5 with type 1 give +5 麦粒.
        if (item.rewardStatus == 1 && item.credits > 0) {
            marks.append(item.creditType == 1 ? "+" + item.credits + " 麦粒" : "+" + item.credits + " 积分");
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(marks.toString().trim());
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
        // Width 1080 gives a 270 by 202 px box (3240 / 16 truncated), a 4:3 shape.
        thumb.getLayoutParams().width = width / 4;
        thumb.getLayoutParams().height = width * 3 / 16;
        thumb.setVisibility(TextUtils.isEmpty(item.thumb) ? View.GONE : View.VISIBLE);
        if (imageLoader != null && !TextUtils.isEmpty(item.thumb)) {
            imageLoader.displayImage(item.thumb, thumb);
        }
        return convertView;
    }
}
