/*
 * Drives an expandable list of gift categories. Each group row shows a category name, and each
 * group with a non-null gift list has exactly one child row holding a nested ListView. That child
 * binds a two-column GiftItemAdapter over the group's gifts and sets the nested list's height from
 * its row count. Tapping a cell opens GiftDetailActivity with the tapped GiftInfo. setGroups only
 * replaces the list reference and triggers no refresh itself.
 */
package app.gift.ui;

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

import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftDetailActivity;

import java.util.List;

public class GiftCategoryAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * May be null. In that case getChild, getChildrenCount, getGroup and getGroupCount report
     * nothing.
     */
    private List<GiftCategoryGroup> groups;
    private final LayoutInflater inflater;
    /**
     * Used below as the per-row item height in dp when the nested list is sized.
     */
    private final int itemWidthDp = 238;
    //每列间隙
    private final int spacingDp = 4;
    /**
     * Passed to each nested GiftItemAdapter, and also used to turn a gift count into a row count.
     */
    private final int columnCount = 2;

    public GiftCategoryAdapter(Context context, List<GiftCategoryGroup> groups){
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }
    public void setGroups(List<GiftCategoryGroup> groups) {
        this.groups = groups;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null) return null;
        List<GiftInfo> gifts = groups.get(groupPosition).gifts;
        // Returns null when either the group list or this group's gift list is null.
        return gifts == null ? null : gifts.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has at most one child (see getChildrenCount), so this is 0 for any valid
        // child.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<GiftInfo> gifts = groups.get(groupPosition).gifts;
        // Rows needed for two columns, rounded up: 5 gifts give ceil(5 / 2.0) = 3 rows, and 4
        // gifts give 2.
        int row = (int)Math.ceil((gifts.size() + 0.0) / columnCount);
        GroupViewHolder holder;
        // A fresh child view is inflated once and its nested ListView is cached in a holder tag.
        // Recycled views reuse that ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gift_home_category_list_item, parent, false
            );
            holder = new GroupViewHolder();
            holder.setListView((ListView) convertView.findViewById(R.id.lv_gift_home_category_list));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A new grid adapter is built on every bind, so the nested list shows this group's current
        // gifts even in a recycled view.
        final ColumnGridAdapter adapter = new GiftItemAdapter(context, gifts);
        adapter.setColumnCount(columnCount);
        LinearLayout footer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.gift_home_category_list_item_subitem_bottom, holder.getListView(), false);
        holder.getListView().setAdapter(adapter);
        // A recycled child view already carries its footer, so only a list with no footers gets
        // one. Otherwise the freshly inflated footer goes unused.
        if (holder.getListView().getFooterViewsCount() == 0) {
            holder.getListView().addFooterView(footer);
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // position is the gift's index in this group's list, passed on by the grid
                // adapter's cell click listener. It is not the row index.
                GiftInfo info = gifts.get(position);
                Bundle b = new Bundle();
                // The GiftInfo travels as a Serializable under the key "data" for the detail
                // screen to read.
                b.putSerializable("data", info);
                Intent intent = new Intent(context, GiftDetailActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        // 列表高度 = 行数 × (商品项高度 + 间隙) + 22dp，单位为像素
        float itemHeight = (float) NetworkUtils.dp2px(context, itemWidthDp) + NetworkUtils.dp2px(context, spacingDp);
        // With 3 rows, this is 3 × (dp2px(238) + dp2px(4)), and dp2px(22) is added next. With zero
        // gifts, only the 22 dp part remains.
        float totalContentHeight = row * itemHeight; // 计算总内容高度
        int extraHeight = NetworkUtils.dp2px(context, 22);
        totalContentHeight += extraHeight;
        // 将列表高度设为内容高度
        ViewGroup.LayoutParams params = holder.getListView().getLayoutParams();
        // The float total is rounded once here and written into the ListView's existing layout
        // params object.
        params.height = Math.round(totalContentHeight);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) return 0;
        // Each group has one child that holds all of its gifts, or none when the gift list is
        // null. An empty list still yields one child, with zero rows.
        return groups.get(groupPosition).gifts == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_home_category_list_group, parent, false);
        }
        final TextView name = (TextView) convertView.findViewById(R.id.tv_gift_home_catename);
        name.setText(groups.get(groupPosition).category.name);
        // Removes every compound drawable from the name view, including any a recycled header may
        // still carry.
        name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids come straight from positions, so they are not declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the nested ListView found in the child layout, so a rebind skips findViewById.
     */
    static class GroupViewHolder {
        private ListView listView;

        ListView getListView() {
            return listView;
        }

        void setListView(ListView listView) {
            this.listView = listView;
        }
    }
}
