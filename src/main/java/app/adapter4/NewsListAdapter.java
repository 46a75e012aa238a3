/*
 * Shows news titles as a simple list, with one row per News entry. A new row is inflated on every
 * call, with no reuse.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.model.News;

import java.util.List;

/**
 * 新闻列表adapter
 * <p/>
 */
public class NewsListAdapter extends BaseAdapter {
    private List<News> newsList;
    private Context context;

    public NewsListAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the News object itself, so callers can cast it.
        return this.newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every bind costs a fresh inflate.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.guideline_detail_item, parent, false);

        TextView fileName = (TextView) viewItem.findViewById(R.id.tv_file_name);

        News news = newsList.get(position);

        // A null entry leaves the freshly inflated row with its layout's default text.
        if (news != null) {
            fileName.setText(news.title);
        }

        return viewItem;
    }

    private int selectedPosition = -1;

}
