/*
 * Builds one search condition row from three controls: an operator label, a field label and a
 * value box that takes the remaining width. Tapping either label opens a drop-down list under it;
 * a pick updates the label and, once setSearchFiled has bound a SearchFiledItem, writes the
 * operator code or field code and name into that item. Each edit of the value box stores its
 * trimmed text in the same item. Choices made before binding change only the labels.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.entry.And_Or_Not_Bean;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;

import java.util.ArrayList;
import java.util.List;

import adapter.SearchFieldAdapter;
import adapter.SearchFieldAdapter2;

/**
 * One row of the advanced search, editing one condition: how it joins the next row (and, or, not),
 * the field and the value.
 */
public class Zh_AdvanceSearch_Item_View extends LinearLayout {

    /**
     * Shows the operator's display name; the code goes to the item only when the user picks one.
     */
    private final TextView operatorView;
    private final TextView fieldView;
    private final EditText valueView;
    /**
     * The bound condition; null until setSearchFiled, and every listener checks it before writing.
     */
    private SearchFiledItem item;

    public Zh_AdvanceSearch_Item_View(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        operatorView = new TextView(context);
        fieldView = new TextView(context);
        valueView = new EditText(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        operatorView.setPadding(padding, padding, padding, padding);
        fieldView.setPadding(padding, padding, padding, padding);
        operatorView.setTextColor(Color.DKGRAY);
        fieldView.setTextColor(Color.DKGRAY);
        addView(operatorView);
        addView(fieldView);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Built once per row and reused by every operator popup of this row.
        final List<And_Or_Not_Bean> operators = new ArrayList<>();
        operators.add(new And_Or_Not_Bean("and", "并且"));
        operators.add(new And_Or_Not_Bean("or", "或者"));
        operators.add(new And_Or_Not_Bean("not", "不含"));
        // The label starts at the first choice, but item's operator is left as it was until a
        // pick.
        operatorView.setText(operators.get(0).getFiledname());
        operatorView.setOnClickListener(v -> {
            SearchFieldAdapter adapter = new SearchFieldAdapter(getContext(), operators);
            final PopupWindow popup = popup(adapter, operatorView);
            // Assigned after the popup is shown, which is still before any row in it can be
            // tapped.
            adapter.listener = (position, bean) -> {
                operatorView.setText(bean.getFiledname());
                if (item != null) {
                    item.setAnd_Or_Not(bean.filedcode);
                }
                popup.dismiss();
            };
        });
        fieldView.setOnClickListener(v -> {
            // The field choices come from the shared SearchFiled.listSearchWhere, read each time
            // the popup opens.
            SearchFieldAdapter2 adapter = new SearchFieldAdapter2(getContext(), SearchFiled.listSearchWhere);
            final PopupWindow popup = popup(adapter, fieldView);
            adapter.itemListener = (position, searchFiled) -> {
                fieldView.setText(searchFiled.getFiledname());
                if (item != null) {
                    item.setFiledcode(searchFiled.getFiledcode());
                    item.filedname = searchFiled.getFiledname();
                }
                popup.dismiss();
            };
        });
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText in setSearchFiled, so the item
                // always holds the trimmed value: " heart " is stored as "heart".
                if (item != null) {
                    item.setFiledvalue(s.toString().trim());
                }
            }
        });
    }

    /** The condition this row edits. */
    public void setSearchFiled(SearchFiledItem item) {
        // Must be assigned before the setText calls below, so the text watcher writes the value
        // back into this item; the operator label is not taken from the item.
        this.item = item;
        fieldView.setText(item.getFiledname());
        valueView.setText(item.getFiledvalue());
    }

    private PopupWindow popup(RecyclerView.Adapter adapter, View anchor) {
        RecyclerView list = new RecyclerView(getContext());
        list.setBackgroundColor(Color.parseColor("#F4F4F4"));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Focusable, so it takes input focus and a touch outside dismisses it, as does a pick.
        PopupWindow popup = new PopupWindow(list, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
