/*
 * Backs a list of BranchBean entries, one row each, showing the entry's name and a marker image.
 * The marker is visible only on the row whose index equals the selected position set from outside,
 * and the starting value of -1 matches no row, so nothing is marked.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BranchBean;

import java.util.ArrayList;

/**
 * 专科 adapter
 */
public class BranchAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<BranchBean> branches;
    private int selectedPosition = -1;// 选中的位置

    public BranchAdapter(Context context, ArrayList<BranchBean> branches) {
        this.context = context;
        this.branches = branches;
    }

    /**
     * 设置选中的位置
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Only stores the index. The marker moves after the list rebuilds its rows, for example
        // after notifyDataSetChanged. Passing -1, or any index outside the list, leaves every
        // marker hidden.
        selectedPosition = position;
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
        LayoutInflater from = LayoutInflater.from(context);
        // Each call inflates a new row, so no text or marker state from another row can carry
        // over.
        View inflate = from.inflate(R.layout.branch_listview_item, parent, false);
        //1.根据item布局中的id确定控件变量
        TextView item_tv = inflate.findViewById(R.id.item_tv);
        ImageView select_iv = inflate.findViewById(R.id.select_iv);
        //2.根据id设置布局中控件的显示内容
        BranchBean branch = branches.get(position);
        // A null entry keeps the layout's default text but still gets its marker set below.
        if (branch != null) {
            item_tv.setText(branch.name);
        }
        select_iv.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return inflate;
    }
}
