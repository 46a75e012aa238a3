/*
 * Shows home-page categories as an expandable list whose groups are category titles. Each group
 * has a single child: a nested ListView laying out that category's gifts two per row. getChildView
 * builds a fresh GiftHomeSubitemAdapter for the group, adds a footer once, and wires item clicks
 * to open GiftDetailActivity with the chosen gift. It sets the nested list's height from the row
 * count and fixed dp sizes. Groups whose gift list is null get no child.
 */
package app.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.gift.model.GiftCategoryGroup;
import app.gift.model.GiftInfo;
import app.gift.ui.ColumnGridAdapter;
import app.gift.ui.OnItemClickListener;
import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftDetailActivity;

import java.util.List;

/**
 * 首页分类列表 ExpandableAdapter 适配器
 */
public class GiftHomeCategoryExpandableAdapter extends BaseExpandableListAdapter {
    static class ViewHolder {
        private ListView listView;
    }
    private final int columnCount = 2;
    private final Context context;
    private final LayoutInflater inflater;
    private List<GiftCategoryGroup> groups;
    /**
     * Assumed height in dp of one grid row, used with spacingDp to size the nested list.
     */
    private final int itemHeightDp = 238;
    private final int spacingDp = 4;

    public GiftHomeCategoryExpandableAdapter(Context context, List<GiftCategoryGroup> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<GiftCategoryGroup> groups){
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(this.groups == null){
            return null;
        }else{
            // Returns the gift at childPosition in this group's list, or null when there are no
            // groups or the list is null.
            List<GiftInfo> list = this.groups.get(groupPosition).gifts;
            if(list == null){
                return null;
            }else{
                return list.get(childPosition);
            }
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<GiftInfo> gifts = this.groups.get(groupPosition).gifts;
        // Rounds up so a half-filled last row still counts, e.g. 5 gifts in 2 columns give
        // ceil(2.5) = 3 rows. gifts is non-null here because getChildrenCount reports no child for
        // a null list.
        int rowCount = (int) Math.ceil((double)gifts.size()/(double)this.columnCount);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate( R.layout.gift_home_category_list_item, parent, false);

            holder = new ViewHolder();
            holder.listView = (ListView) convertView.findViewById(R.id.lv_gift_home_category_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ExpandListView 里每个Item的ListView
        ColumnGridAdapter subAdapter = new GiftHomeSubitemAdapter(this.context, gifts);
        subAdapter.setColumnCount(this.columnCount);
        LinearLayout subBottomView = (LinearLayout) LayoutInflater.from(this.context).inflate( R.layout.gift_home_category_list_item_subitem_bottom, holder.listView, false);
        holder.listView.setAdapter(subAdapter);
        // A recycled child view keeps its footer, so one is added only when the list has none;
        // otherwise each bind would stack another footer.
        if (holder.listView.getFooterViewsCount() == 0) {
            holder.listView.addFooterView(subBottomView);
        }
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // The position is used as an index into this group's gifts, which the sub-adapter
                // shows in the same order.
                GiftInfo gift = gifts.get(position);
                Bundle bundle = new Bundle();
                // The gift is passed whole as a Serializable extra under the key "data".
                bundle.putSerializable("data", gift);
                Intent intent = new Intent(GiftHomeCategoryExpandableAdapter.this.context, GiftDetailActivity.class);
                intent.putExtras(bundle);
                GiftHomeCategoryExpandableAdapter.this.context.startActivity(intent);
            }
        });
        float itemHeight = NetworkUtils.dpToPx(this.context, itemHeightDp); // dp -> px
        float spacing = NetworkUtils.dpToPx(this.context, spacingDp); // dp -> px
        // 22 dp (20 + 2) is passed as the footer height.
        float title = NetworkUtils.dpToPx(this.context, 20 + 2);
        layoutSubList(holder.listView, rowCount, itemHeight, spacing, title);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(this.groups == null){
            return 0;
        }else{
            // A group has at most one child, the nested grid; an empty but non-null list still
            // yields one child whose height is just the footer.
            return this.groups.get(groupPosition).gifts == null? 0 : 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups == null? null : this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups == null? 0 : this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null ){
            convertView = this.inflater.inflate(R.layout.gift_home_category_list_group, parent, false);
        }
        TextView groupView = (TextView) convertView.findViewById(R.id.tv_gift_home_catename);
        groupView.setText(this.groups.get(groupPosition).category.name);
        // Clears any drawables the layout puts on the sides of the title.
        groupView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Sizes the nested list to hold every row at once as rows × (row height + spacing) + footer,
     * e.g. 3 rows with 714 px, 12 px and 66 px give 3 × 726 + 66 = 2244 px, rounded to an int. It
     * edits the existing layout params in place, so listView must already have them from
     * inflation.
     */
    private void layoutSubList(ListView listView, int childCount, float subItemHeight, float subItemSpacing, float footerHeight) {
        float totalHeight = childCount * (subItemHeight + subItemSpacing) + footerHeight;
        int itemHeightCenter = Math.round(totalHeight);
        final ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = itemHeightCenter;
    }
}
