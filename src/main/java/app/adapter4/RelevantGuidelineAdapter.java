/*
 * Shows related guidelines as rows of title, author and sub-name tag, inflating a new row on each
 * getView call and reading everything from the list passed to the constructor. getItem returns the
 * list entry, and every row id is 0.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.RelevantGuideline;

import java.util.List;

/**
 * 相关指南Adapter
 */

public class RelevantGuidelineAdapter extends BaseAdapter {

    private Context context;
    private List<RelevantGuideline> relevantGuidelines;
    private int selectedPosition = -1;// 选中的位置

    public RelevantGuidelineAdapter(Context context, List<RelevantGuideline> relevantGuidelines) {
        this.context = context;
        this.relevantGuidelines = relevantGuidelines;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null.
        return relevantGuidelines.size();
    }

    @Override
    public Object getItem(int position) {
        return relevantGuidelines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every row starts from the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.relevant_list_item_layout, parent, false);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);// 标题
        TextView tvReference = convertView.findViewById(R.id.tv_reference);// 参考文献
        TextView tvSubName = convertView.findViewById(R.id.tv_sub_name);// Tag标签

        // A null entry keeps the layout's default texts.
        if (relevantGuidelines.get(position) != null) {
            tvTitle.setText(relevantGuidelines.get(position).title);
            // The reference line shows the author field.
            tvReference.setText(relevantGuidelines.get(position).author);
            tvSubName.setText(relevantGuidelines.get(position).getSubName());
        }

        return convertView;
    }
}
