package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The rows of the advanced search, one under the other; rows are added and removed at the end. */
public class Zh_AdvanceSearch_Item_ViewGroup extends LinearLayout {

    public Zh_AdvanceSearch_Item_ViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void add_Zh_AdvanceSearch_Item_View(Zh_AdvanceSearch_Item_View view) {
        addView(view);
    }

    public void Remove_Zh_AdvanceSearch_Item_View() {
        if (getChildCount() > 0) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
