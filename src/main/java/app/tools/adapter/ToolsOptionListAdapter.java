/*
 * Binds ToolsOption items to list rows built from one fixed layout, showing each option's text and
 * its selected flag; selectOption rewrites the checked flag across the inherited items list and
 * then redraws every row.
 */
package app.tools.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.recycler.BaseListAdapter;
import app.recycler.BaseViewHolder;

import cn.dorvebex.guideline.android.R;

import formoption.ToolsOption;

public class ToolsOptionListAdapter extends BaseListAdapter<ToolsOption, BaseViewHolder> {

    @Override
    protected BaseViewHolder createViewHolder(Context context,
                                              ViewGroup parent, int viewType) {
        return new BaseViewHolder(R.layout.tools_properties_form_option_list_item,
                parent);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder cvh, int position,
                                  ToolsOption option) {
        cvh.setText(R.id.tv_check_box, option.getText());
        cvh.setSelected(R.id.iv_check_box_status, option.isSelected());
    }

    // Marks only the option at the given position as checked.
    public void selectOption(int selectPosition) {
        for (int i = 0; i < items.size(); i++) {
            // A position outside the list, such as -1, leaves every item unchecked; with 4 items
            // and position 2, only index 2 gets true.
            items.get(i).setChecked(selectPosition == i);
        }
        notifyDataSetChanged();
    }
}
