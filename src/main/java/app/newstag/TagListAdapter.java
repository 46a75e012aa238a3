/*
 * Shows a list of NewsDetailTag objects as rows, each filled with the tag's title and type text.
 * The list is kept by reference, so later changes to it show up in the next getView calls.
 */
package app.newstag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.drug.bean.NewsDetailTag;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.android.R.id;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsDetailTag> tags;
    private LayoutInflater inflater;

    public TagListAdapter(Context context, ArrayList<NewsDetailTag> tags) {
        this.context = context;
        this.tags = tags;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is requested.
        if(tags == null) {
            return 0;
        }else {
            return tags.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem always yields null and every row has id 0, so position is the only way to
        // identify a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        NewsDetailTag tag = tags.get(position);
        // A new row is inflated on every call, so the recycled convertView is not reused. Passing
        // parent with false takes its layout params without attaching the view.
        convertView = this.inflater.inflate(R.layout.news_tag_list_item,parent,false);
        viewHolder = new ViewHolder();
        // The holder only carries the two text views while this call fills them; it is not stored
        // on the row.
        ViewHolder.setTitleView(viewHolder, (TextView) convertView.findViewById(id.tv_tag));
        ViewHolder.setTypeView(viewHolder, (TextView) convertView.findViewById(id.tv_type));
        ViewHolder.getTitleView(viewHolder).setText(
                tag.getTagTitle()
        );
        ViewHolder.getTypeView(viewHolder).setText(
                tag.getTagType()
        );
        return convertView;
    }

    static class ViewHolder {
        private TextView titleView;
        private TextView typeView;

        static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        static TextView getTypeView(ViewHolder holder) {
            return holder.typeView;
        }

        static void setTitleView(ViewHolder holder, TextView titleView) {
            holder.titleView = titleView;
        }

        static void setTypeView(ViewHolder holder, TextView typeView) {
            holder.typeView = typeView;
        }
    }
}
