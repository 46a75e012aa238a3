/*
 * A full-width heading row for the home RecyclerView: bold, 18sp, with 12dp padding on every side
 * except the bottom, which gets half.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

/** Heading of the home feed's recommended articles. */
public class View_Item_Home_Type2 extends AppCompatTextView {

    public View_Item_Home_Type2(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Bottom padding is half, e.g. 36px top and 18px bottom at density 3.0.
        setPadding(padding, padding, padding, padding / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTypeface(Typeface.DEFAULT_BOLD);
        setText("推荐阅读");
    }
}
