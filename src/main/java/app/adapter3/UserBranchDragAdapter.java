/*
 * Lists a user's branches by name for a drag list. The data arrives through setBranches after
 * construction.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserBranch;

import java.util.ArrayList;

/**
 * 拖拽科室 adapter
 */
public class UserBranchDragAdapter extends BaseAdapter {

    private final Context context;
    // 数据
    private ArrayList<UserBranch> branches;

    public UserBranchDragAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the adapter is attached, since getCount and getItem read the list
     * without a null check.
     */
    public void setBranches(ArrayList<UserBranch> branches) {
        this.branches = branches;
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    @Override
    public Object getItem(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the item file's root are not
            // applied. A recycled row is reused as it is.
            convertView = LayoutInflater.from(context).inflate(R.layout.drag_list_item, null);
        }
        UserBranch b = branches.get(position);
        // The text view is looked up on every bind, since no holder is kept.
        TextView tv = convertView.findViewById(R.id.drag_list_item_text);
        tv.setText(b.branch_name);
        return convertView;
    }
}
