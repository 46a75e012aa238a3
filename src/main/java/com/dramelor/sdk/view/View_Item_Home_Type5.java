/*
 * Builds two equal-width tab TextViews from a fixed title array. A tap restyles both tabs, then
 * tells the listener the tapped position: 0 for the first tab, 1 for the second. The first tab is
 * marked during construction, and the listener is not called for it.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Tabs of the home feed's ranking (this month, this quarter); a tap tells which one is chosen. */
public class View_Item_Home_Type5 extends LinearLayout {

    public interface OnChangePager {
        void onChange(int position);
    }

    /**
     * The size of this array sets the tab count, and the loop indexes titles with it, so both must
     * stay the same length.
     */
    private final TextView[] tabs = new TextView[2];
    private OnChangePager onChangePager;

    public View_Item_Home_Type5(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        String[] titles = {"月度排行", "季度排行"};
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.length; i++) {
            // A fixed copy of i for the lambda, since the changing loop variable cannot be
            // captured.
            final int position = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(padding, padding, padding, padding);
            // Tapping the tab already chosen still calls the listener again.
            tabs[i].setOnClickListener(v -> select(position));
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks tab 0 only; no listener can be set yet inside the constructor.
        mark(0);
    }

    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }

    private void select(int position) {
        mark(position);
        if (onChangePager != null) {
            onChangePager.onChange(position);
        }
    }

    /**
     * Changes only the look: the chosen tab gets dark gray at 18sp and the others lighter gray at
     * 15sp. No field records which tab is chosen.
     */
    private void mark(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            tabs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? 18 : 15);
        }
    }
}
