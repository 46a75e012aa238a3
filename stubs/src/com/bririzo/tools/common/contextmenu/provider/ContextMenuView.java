package com.bririzo.tools.common.contextmenu.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PDF SDK tools' ContextMenuView (outside code, not in this tree): the pop-up menu row of a selection or annotation: each item is a text button
 */
public class ContextMenuView extends LinearLayout {
    public ContextMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Adds an item with the given text. */
    public void a(int textResId, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(textResId);
        item.setPadding(24, 16, 24, 16);
        item.setOnClickListener(listener);
        addView(item);
    }
}
