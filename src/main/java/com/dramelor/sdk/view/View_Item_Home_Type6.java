package com.dramelor.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;

/** An article of the home feed's ranking: its title over its journal and issue. */
public class View_Item_Home_Type6 extends LinearLayout {

    /**
     * A vertical row of two bare TextViews with the ids tv_title and tv_site_time, padded 12dp at
     * the sides and half that above and below. Their text is set by whoever finds them by id.
     */
    public View_Item_Home_Type6(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // Half padding above and below, e.g. 18px at density 3.0 where the sides get 36px.
        setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(context);
        title.setId(R.id.tv_title);
        TextView time = new TextView(context);
        time.setId(R.id.tv_site_time);
        addView(title);
        addView(time);
    }
}
