/*
 * Fills news list rows with a title, a date formatted from inputtime, a capped comment count and a
 * thumbnail. Recycled rows are reused through a view holder kept in each row's tag. The list can
 * be swapped with setNews, after which the caller must notify the adapter. getCount treats a null
 * list as empty.
 */
package app.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide2.Glides;
import app.util2.DateUtils;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.model.News;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter{
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<News> news;
    private boolean compact;

    public NewsAdapter(Context context, ArrayList<News> news) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.news = news;
    }

    public void setNews(ArrayList<News> news) {
        this.news = news;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position while news is
        // null.
        return news == null ? 0 : news.size();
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
        NewsViewHolder holder = null;
        // A recycled row without a holder tag is treated like no row at all, and a new one is
        // inflated.
        if (convertView != null) {
            holder = (NewsViewHolder) convertView.getTag();
        }

        if (holder == null) {
            convertView = inflater.inflate(R.layout.news_list_item, parent, false);
            holder = new NewsViewHolder();
            holder.thumbView = convertView.findViewById(R.id.iv_thumb);
            holder.titleView = convertView.findViewById(R.id.news_title);
            holder.timeView = convertView.findViewById(R.id.tv_inputtime);
            holder.commentCountView = convertView.findViewById(R.id.read_num);
            convertView.setTag(holder);
        }

        News n = news.get(position);

        holder.titleView.setText(n.title);
        // inputtime goes to formatSeconds with a day-only pattern, so the time of day is not
        // shown.
        holder.timeView.setText(DateUtils.formatSeconds(n.inputtime, "yyyy-MM-dd"));
        // comment_count above 999 shows "999+" in place of the formatted count, e.g. 1000 shows
        // "999+" and 999 shows "999".
        if (n.comment_count > 999) {
            holder.commentCountView.setText("999+");
        } else {
            // The count is passed as a format argument into the comment_count string resource. For
            // example, 42 is inserted wherever that resource's placeholder sits.
            holder.commentCountView.setText(String.format(context.getResources().getString(R.string.comment_count), n.comment_count));
        }
        // An empty thumb loads the default thumbnail, replacing the recycled row's image.
        if (!TextUtils.isEmpty(n.thumb)) {
            Glides.withContext(context)
                    .load(n.thumb)
                    .placeholder(R.mipmap.app_default_thumb)
                    .into(holder.thumbView);
        } else {
            // Here the default image is the loaded model itself, not only the placeholder used
            // while a real thumbnail loads.
            Glides.withContext(context)
                    .load(R.mipmap.app_default_thumb)
                    .into(holder.thumbView);
        }
        return convertView;
    }
    /**
     * Views looked up once per inflated row and reused on every later bind of that row.
     */
    public class NewsViewHolder {
        public ImageView thumbView;
        public TextView titleView;
        public TextView timeView;
        public TextView commentCountView;
    }
}
